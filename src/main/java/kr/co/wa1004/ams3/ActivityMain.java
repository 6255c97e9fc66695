/*
 * Menu screen whose four buttons open ActivityRouteCheck, ActivityUserAuth or ActivitySetup, or
 * close the menu. One shared listener matches each click by identity against the button fields, so
 * a new button needs both a field and a branch.
 */
package kr.co.wa1004.ams3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActivityMain extends ActivityBase {
	Button                    mBtnRouteCheck;
	Button                    mBtnUserAuth;
	Button                    mBtnSetup;
	Button                    mBtnLogout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Opened screens start without finishing this one, so returning from them lands back on
        // the menu.
        mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( v == mBtnRouteCheck ) {
					Intent intent = new Intent(ActivityMain.this, ActivityRouteCheck.class);
					startActivity(intent);
				}
				else if ( v == mBtnUserAuth ) {
					Intent intent = new Intent(ActivityMain.this, ActivityUserAuth.class);
					startActivity(intent);
				}
				else if ( v == mBtnSetup ) {
					Intent intent = new Intent(ActivityMain.this, ActivitySetup.class);
					startActivity(intent);
				}
				else if ( v == mBtnLogout ) {
					// Logout only finishes this activity, returning to whatever screen lies
					// beneath it in the back stack. No session data is cleared here.
					finish();
				}
			}
		};
		
		//----------------------------------------------------------------------------
		// Component
		//----------------------------------------------------------------------------
		mBtnRouteCheck = (Button)findViewById(R.id.main_btn_route_check);
		mBtnRouteCheck.setOnClickListener(mOnClickListener);
		
		mBtnUserAuth = (Button)findViewById(R.id.main_btn_user_auth);
		mBtnUserAuth.setOnClickListener(mOnClickListener);
		
		mBtnSetup = (Button)findViewById(R.id.main_btn_setup);
		mBtnSetup.setOnClickListener(mOnClickListener);
		
		mBtnLogout = (Button)findViewById(R.id.main_btn_logout);
		mBtnLogout.setOnClickListener(mOnClickListener);
    }
    
}
