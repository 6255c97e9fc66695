// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.app.atx.data;

import com.ellevio.lib.reader.ATEAReader;

import java.util.ArrayList;

public class GlobalData {
    /** Connected readers; an activity gets one by the index passed as "selected reader". */
    public static final ArrayList<ATEAReader> ReaderManager = new ArrayList<>();
}
