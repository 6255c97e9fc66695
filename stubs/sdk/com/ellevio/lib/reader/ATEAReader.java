// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.reader;

import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;

import java.util.ArrayList;
import java.util.List;

/** A reader device: it keeps its listeners, state and operation mode. */
public class ATEAReader {
    private final List<IATEAReaderEventListener> mListeners = new ArrayList<>();
    private final ATRfidUhf mRfidUhf = new ATRfidUhf();
    private final ATBarcode mBarcode = new ATBarcode();
    private final NotifyMethod mAlertNotify = new NotifyMethod();
    private ConnectState mState = ConnectState.Disconnected;
    private OperationMode mOperationMode = OperationMode.Normal;
    private boolean mUseActionKey;

    public void addListener(IATEAReaderEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IATEAReaderEventListener listener) {
        mListeners.remove(listener);
    }

    public void connect() {
        setState(ConnectState.Connecting);
        setState(ConnectState.Connected);
    }

    public void disconnect() {
        setState(ConnectState.Disconnected);
    }

    private void setState(ConnectState state) {
        mState = state;
        for (IATEAReaderEventListener listener : new ArrayList<>(mListeners)) {
            listener.onReaderStateChanged(this, state, null);
        }
    }

    public ConnectState getState() {
        return mState;
    }

    public ATRfidUhf getRfidUhf() {
        return mRfidUhf;
    }

    public ATBarcode getBarcode() {
        return mBarcode;
    }

    public OperationMode getOperationMode() {
        return mOperationMode;
    }

    public void setOperationMode(OperationMode mode) {
        mOperationMode = mode;
    }

    public void setUseActionKey(boolean use) {
        mUseActionKey = use;
    }

    public ActionState getAction() {
        return ActionState.Stop;
    }

    public NotifyMethod getAlertNotify() {
        return mAlertNotify;
    }
}
