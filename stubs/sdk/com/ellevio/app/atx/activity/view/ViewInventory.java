// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.app.atx.activity.view;

public class ViewInventory {
    public interface ISetWriteMemoryListener {
        void onSetWriteMemory(String data);
    }
}
