/*
 * Loads the NativeTest library, opens ActivityIntro and finishes at once, so this screen does not
 * stay in the back stack.
 */
package kr.co.wa1004.ams3;

import android.content.Intent;
import android.os.Bundle;

public class ActivityAms3 extends ActivityBase {
	
	static {
		System.loadLibrary("NativeTest");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ams3);
		
		Intent intent = new Intent(ActivityAms3.this, ActivityIntro.class);
		startActivity(intent);
		
		finish();
	}

}
