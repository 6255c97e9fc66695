// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.reader.event;

import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

public interface IATEAReaderEventListener {
    void onReaderActionChanged(ATEAReader reader, ResultCode code, ActionState action, Object tag);

    void onReaderBatteryState(ATEAReader reader, int nPowerState, Object tag);

    void onReaderKeyChanged(ATEAReader reader, KeyType key, KeyState keyState, Object tag);

    void onReaderOperationModeChanged(ATEAReader reader, OperationMode mode, Object tag);

    void onReaderStateChanged(ATEAReader reader, ConnectState state, Object tag);
}
