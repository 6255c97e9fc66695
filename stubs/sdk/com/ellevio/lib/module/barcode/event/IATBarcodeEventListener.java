// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.module.barcode.event;

import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.types.BarcodeType;

public interface IATBarcodeEventListener {
    void onBarcodeReadData(ATBarcode atBarcode, BarcodeType barcodeType, String symbology, String barcodeData, Object tag);
}
