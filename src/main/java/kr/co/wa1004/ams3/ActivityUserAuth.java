/*
 * Screen that only inflates the user authentication layout and adds nothing beyond ActivityBase.
 */
package kr.co.wa1004.ams3;

import android.os.Bundle;

public class ActivityUserAuth extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth);
    }
}
