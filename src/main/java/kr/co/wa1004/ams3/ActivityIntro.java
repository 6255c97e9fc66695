/*
 * Splash screen that shows the version string and starts ThreadBaseIntro with a handler. The first
 * message the handler receives moves the app on to ActivityRouteCheck.
 */
package kr.co.wa1004.ams3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Thread.ThreadBaseIntro;

public class ActivityIntro extends Activity {
    
	ThreadBaseIntro    mThreadBaseIntro;
	/**
	 * The handler is created on the main thread, so messages run there. It ignores msg.what, and
	 * each step swallows its exceptions so the thread is still destroyed if the launch fails.
	 */
	Handler mHandlerIntro = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				Intent intent = new Intent(ActivityIntro.this, ActivityRouteCheck.class);
				startActivityForResult(intent, 0);
				
				finish();
			}
			catch(Exception e) {}
			
			try {
				mThreadBaseIntro.Destroy();
				mThreadBaseIntro = null;
			}
			catch(Exception e) {}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        
        TextView tvVersion = (TextView)findViewById(R.id.intro_tv_version);
        tvVersion.setText(CommonData.GetStrVersion());
        
        mThreadBaseIntro = new ThreadBaseIntro(mHandlerIntro);
    }
}
