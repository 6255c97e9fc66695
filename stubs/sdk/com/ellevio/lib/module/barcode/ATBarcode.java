// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.lib.module.barcode;

import com.ellevio.lib.module.barcode.event.IATBarcodeEventListener;

import java.util.ArrayList;
import java.util.List;

public class ATBarcode {
    private final List<IATBarcodeEventListener> mListeners = new ArrayList<>();

    public void addListener(IATBarcodeEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IATBarcodeEventListener listener) {
        mListeners.remove(listener);
    }

    /** The device read a barcode: every listener gets it. */
    public void read(String barcodeData) {
        for (IATBarcodeEventListener listener : new ArrayList<>(mListeners)) {
            listener.onBarcodeReadData(this, null, null, barcodeData, null);
        }
    }
}
