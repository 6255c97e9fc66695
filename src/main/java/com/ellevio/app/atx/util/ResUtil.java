/*
 * Maps device models and connection types to drawable resource IDs for display. Both lookups are
 * plain switches with no state, and any enum constant not listed falls through to the shared
 * unknown icon.
 */
package com.ellevio.app.atx.util;

import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.DeviceType;

import kr.co.wa1004.ams3.R;

public class ResUtil {

    /**
     * Paired model variants share one image, e.g. AT188 and AT188N both return the AT188 drawable.
     * A null argument throws NullPointerException, as switching on a null enum does.
     */
    public static int getProductImage(DeviceType productType) {
        switch (productType) {
            case AT188: case AT188N:
                return R.drawable.atid_ic_product_at188;
            case AT288: case AT288N:
                return R.drawable.atid_ic_product_at288;
            case AT388:
                return R.drawable.atid_ic_product_at388;
            case RFBlaster: case RFPrisma:
                return R.drawable.atid_ic_product_rfprisma;
            case ATS100:
                return R.drawable.atid_ic_product_ats100;
            default:
                return R.drawable.atid_ic_unknown;
        }
    }

    public static int getConnectTypeImage(ConnectType type) {
        switch (type) {
            case Bluetooth:
                return R.drawable.atid_ic_connect_type_bluetooth;
            case Wifi:
                return R.drawable.atid_ic_connect_type_wifi;
            case USB:
                return R.drawable.atid_ic_connect_type_usb;
            case UART:
                return R.drawable.atid_ic_connect_type_uart;
            default:
                return R.drawable.atid_ic_unknown;
        }
    }
}
