// Stand-in for the Bluetooth reader SDK (a device that cannot be had here): only the members the app calls.
package com.ellevio.app.atx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellevio.app.atx.data.GlobalData;
import com.ellevio.lib.reader.ATEAReader;

import kr.co.wa1004.ams3.ActivityRouteCheck;

/**
 * The device manager: it "connects" a stand-in reader, keeps it in GlobalData.ReaderManager and
 * opens the route check again with the reader index as "selected reader".
 */
public class DeviceManageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ATEAReader reader = new ATEAReader();
        reader.connect();
        GlobalData.ReaderManager.add(reader);

        Intent intent = new Intent(this, ActivityRouteCheck.class);
        intent.putExtra("selected reader", GlobalData.ReaderManager.size() - 1);
        startActivity(intent);
        finish();
    }
}
