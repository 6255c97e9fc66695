/*
 * Common base for screens. It registers each activity in CommonData as the current one on create
 * and resume, and it drives a shared loading overlay found by fixed view IDs. Subclasses whose
 * layout has ff_loading and iv_loading can call StartLoading and StopLoading once those views are
 * looked up.
 */
package kr.co.wa1004.ams3;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.wa1004.ams3.Common.CommonData;

public class ActivityBase extends Activity {
	protected View.OnClickListener mOnClickListener;
	protected FrameLayout     mFfLoading;
	protected ImageView       mIvLoading;
	protected Button          mBtnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CommonData.SetActivityCurrent(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
    	CommonData.SetActivityCurrent(this);
    	
    	// The overlay views are looked up again on every resume, and a layout without them leaves
    	// these fields null.
    	mFfLoading = (FrameLayout)findViewById(R.id.ff_loading);
    	// Swallow clicks so the views below the loading overlay stay inactive
    	if(mFfLoading != null) mFfLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    	mIvLoading = (ImageView)findViewById(R.id.iv_loading);
        super.onResume();
    }
    
    protected  void StartLoading() {
    	mFfLoading.setVisibility(View.VISIBLE);

		// The background of iv_loading must be an AnimationDrawable, or this cast fails.
		AnimationDrawable adAnimatedDrawable = (AnimationDrawable)mIvLoading.getBackground();
    	adAnimatedDrawable.start();
    }
    
    protected  void StopLoading() {
    	mFfLoading.setVisibility(View.GONE);

		AnimationDrawable adAnimatedDrawable = (AnimationDrawable)mIvLoading.getBackground();
    	adAnimatedDrawable.stop();
    }
    
}
