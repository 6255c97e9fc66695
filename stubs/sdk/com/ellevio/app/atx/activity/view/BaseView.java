// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.app.atx.activity.view;

import com.ellevio.lib.reader.ATEAReader;

public class BaseView {
    public interface IATEAReader {
        ATEAReader getReader();
    }
}
