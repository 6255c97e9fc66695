/*
 * Screen that only inflates the setup layout and adds nothing beyond ActivityBase.
 */
package kr.co.wa1004.ams3;

import android.os.Bundle;

public class ActivitySetup extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }
}
