// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.module.rfid.uhf;

import com.ellevio.lib.module.rfid.uhf.event.IATRfidUhfEventListener;

import java.util.ArrayList;
import java.util.List;

public class ATRfidUhf {
    private final List<IATRfidUhfEventListener> mListeners = new ArrayList<>();

    public void addListener(IATRfidUhfEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IATRfidUhfEventListener listener) {
        mListeners.remove(listener);
    }

    /** The device read a tag (PC word followed by the EPC, in hex): every listener gets it. */
    public void readTag(String epcData) {
        for (IATRfidUhfEventListener listener : new ArrayList<>(mListeners)) {
            listener.onRfidUhfReadTag(this, epcData, null);
        }
    }
}
