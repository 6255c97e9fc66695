// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.module.rfid.uhf.event;

import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

public interface IATRfidUhfEventListener {
    void onRfidUhfAccessResult(ATRfidUhf atRfidUhf, ResultCode resultCode, ActionState actionState, String epcId, String data, Object tag);

    void onRfidUhfPowerGainChanged(ATRfidUhf atRfidUhf, int powerGain, Object tag);

    void onRfidUhfReadTag(ATRfidUhf atRfidUhf, String epcData, Object tag);
}
