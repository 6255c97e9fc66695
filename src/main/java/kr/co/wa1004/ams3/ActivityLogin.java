/*
 * Login screen that keeps ID-save and auto-login options in activity-private preferences and runs
 * ThreadBaseLogin. Both a login click and auto-login on creation go through StartLogin, which
 * saves preferences, puts the ID and password into CommonDataUser, shows the loading overlay and
 * starts the thread. The handler then shows an error or opens ActivityRouteCheck. For every
 * message except login-complete it destroys the thread and hides the overlay.
 */
package kr.co.wa1004.ams3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDataUser;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.Common.CommonDialog;
import kr.co.wa1004.ams3.Thread.ThreadBaseLogin;

public class ActivityLogin extends ActivityBase {
	
	Button           mBtnLogin;
	ToggleButton     mToggleIDSave;
	ToggleButton     mToggleAutoLogin;
	TextView         mTextVer;
	TextView         mTextIDSave;
	TextView         mTextAutoLogin;

	EditText         mEditID;
	EditText         mEditPW;

	FrameLayout      mFfBase;

	ThreadBaseLogin  mThreadBaseLogin;

	TextView.OnEditorActionListener mOnEditorActionListener;

	/**
	 * MSG_LOGIN_COMPLETE does nothing, so the overlay stays up until MSG_USERINFO_COMPLETE or an
	 * error arrives. Nulling mThreadBaseLogin afterwards lets StartLogin begin a new attempt.
	 */
	Handler mHandlerLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if ( msg.what == CommonDefine.MSG_LOGIN_COMPLETE ) {

				}
				else if ( msg.what == CommonDefine.MSG_LOGIN_ERROR ) {
					CommonDialog.DialogAlert(ActivityLogin.this, CommonData.GetStrRes(R.string.str_error), CommonData.GetStrRes(R.string.str_msg_12) );

					mThreadBaseLogin.Destroy();
					mThreadBaseLogin = null;

					StopLoading();
				}
				else if ( msg.what == CommonDefine.MSG_USERINFO_COMPLETE ) {
					mThreadBaseLogin.Destroy();
					mThreadBaseLogin = null;

					StopLoading();
					
					// This screen is not finished, so going back returns to the login screen.
					Intent intentMain = new Intent(ActivityLogin.this, ActivityRouteCheck.class);
					startActivity(intentMain);
				}
				else if ( msg.what == CommonDefine.MSG_ERROR ) {
					CommonDialog.DialogAlert(ActivityLogin.this, CommonData.GetStrRes(R.string.str_error), CommonData.GetStrRes(R.string.str_msg_13) );
					
					mThreadBaseLogin.Destroy();
					mThreadBaseLogin = null;
					
					StopLoading();
				}
			}
			catch (Exception e) {
				// Any exception in the branches ends the attempt the same way. The null check
				// covers a failure after the thread field was already cleared.
				CommonDialog.DialogAlert(ActivityLogin.this, ActivityLogin.this.getResources().getString(R.string.str_error), String.valueOf(e.getLocalizedMessage()));

				if (mThreadBaseLogin != null) mThreadBaseLogin.Destroy();
				mThreadBaseLogin = null;

				StopLoading();
			}
		}   	
	};
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        // Keeps the toggles consistent: turning auto-login on also turns ID-save on, and turning
        // ID-save off turns auto-login off. The text labels flip their toggle here, while a toggle
        // button has already flipped itself when clicked. Every change is saved at once.
        mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( v == mBtnLogin ) {
					StartLogin( 0 );
				}
				else if( v == mTextIDSave ) {
					mToggleIDSave.setChecked( !mToggleIDSave.isChecked() );
					if ( !mToggleIDSave.isChecked() ) mToggleAutoLogin.setChecked( false );
					SaveSharedPref();
				}
				else if( v == mToggleIDSave ) {
					if ( !mToggleIDSave.isChecked() ) mToggleAutoLogin.setChecked( false );
					SaveSharedPref();
				}
				else if( v == mTextAutoLogin ) {
					mToggleAutoLogin.setChecked( !mToggleAutoLogin.isChecked() );
					if ( mToggleAutoLogin.isChecked() ) mToggleIDSave.setChecked( true );
					SaveSharedPref();
				}
				else if( v == mToggleAutoLogin ) {
					if ( mToggleAutoLogin.isChecked() ) mToggleIDSave.setChecked( true );
					SaveSharedPref();

				}
				else if( v == mFfBase ) {
					HideKeyboard();

				}

			}
		};
		
		// Done on the ID field moves focus to the password field, and Done on the password field
		// hides the keyboard. Returning true consumes the action, and false leaves other actions
		// to the default handling.
		mOnEditorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ( v == mEditPW ) {
					if ( actionId == EditorInfo.IME_ACTION_DONE) {
						HideKeyboard();
						return true;
			        }
				}
				else if ( v == mEditID ) {
					if ( actionId == EditorInfo.IME_ACTION_DONE) {
						mEditPW.requestFocus();
						return true;
			        }
				}
				return false;
			}
		};
		
		
		mFfBase = (FrameLayout)findViewById(R.id.login_ff_base);
		mFfBase.setOnClickListener(mOnClickListener);
		
		//----------------------------------------------------------------------------
		// Component
		//----------------------------------------------------------------------------
		mBtnLogin = (Button)findViewById(R.id.login_btn_login);
		mBtnLogin.setOnClickListener(mOnClickListener);

		mToggleIDSave = (ToggleButton)findViewById(R.id.login_toggle_idsave);
		mToggleIDSave.setOnClickListener(mOnClickListener);
		
		mToggleAutoLogin = (ToggleButton)findViewById(R.id.login_toggle_autologin);
		mToggleAutoLogin.setOnClickListener(mOnClickListener);
		
		mTextVer = (TextView)findViewById(R.id.login_tv_ver);
		
		mTextIDSave = (TextView)findViewById(R.id.login_tv_idsave);
		mTextIDSave.setOnClickListener(mOnClickListener);
		
		mTextAutoLogin = (TextView)findViewById(R.id.login_tv_autologin);
		mTextAutoLogin.setOnClickListener(mOnClickListener);

		mEditID = (EditText)findViewById(R.id.login_et_id);
		mEditID.setOnEditorActionListener(mOnEditorActionListener);
			
		mEditPW = (EditText)findViewById(R.id.login_et_pw);
		mEditPW.setOnEditorActionListener(mOnEditorActionListener);
		
		// These views are looked up here because ActivityBase only does so in onResume. An
		// auto-login started below calls StartLoading before onResume runs.
		mFfLoading = (FrameLayout)findViewById(R.id.ff_loading);
    	mIvLoading = (ImageView)findViewById(R.id.iv_loading);
		
    	// If the lookup fails, the version label keeps its layout text.
    	try {
    		PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);	
			mTextVer.setText( CommonData.GetStrRes(R.string.str_ver) + packageInfo.versionName);
		}
		catch(Exception e) {
		}
    	
    	// This must run before the check below, since the auto-login toggle state comes from the
    	// saved preferences.
    	LoadSharedPref();

    	if ( mToggleAutoLogin.isChecked() ) {
			StartLogin( 1000 );
		}
    }
    
    /**
     * Writes the ID-save flag and the ID, or an empty string when the option is off, so unchecking
     * the option also erases a stored ID. commit writes synchronously.
     */
    private void SaveSharedPrefIDSave() {
    	SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putBoolean(CommonData.GetStrRes(R.string.str_save_idsave), mToggleIDSave.isChecked() ); 
			if ( mToggleIDSave.isChecked() ) {
				editor.putString(CommonData.GetStrRes(R.string.str_save_id), mEditID.getText().toString() ); 
			}
			else {
				editor.putString(CommonData.GetStrRes(R.string.str_save_id), "" ); 
			}
			editor.commit();
	}
	
	/**
	 * Same pattern for the auto-login flag and the password.
	 */
	private void SaveSharedPrefAutoLogin() {
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putBoolean(CommonData.GetStrRes(R.string.str_save_autologin), mToggleAutoLogin.isChecked() ); 
			if ( mToggleAutoLogin.isChecked() ) {
				editor.putString(CommonData.GetStrRes(R.string.str_save_pw), mEditPW.getText().toString() ); 
			}
			else {
				editor.putString(CommonData.GetStrRes(R.string.str_save_pw), "" ); 
			}
			editor.commit();
	}
	
	private void SaveSharedPref() {
		SaveSharedPrefIDSave();
		SaveSharedPrefAutoLogin();
	}
	
	/**
	 * When a flag is false, its field is left unchanged rather than cleared. Missing keys read as
	 * false and as an empty string.
	 */
	private void LoadSharedPref() {
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			boolean bCheck = sharedPref.getBoolean(CommonData.GetStrRes(R.string.str_save_idsave ), false);
			mToggleIDSave.setChecked( bCheck );
			if ( bCheck ) {
				String strID = sharedPref.getString(CommonData.GetStrRes(R.string.str_save_id ), "" );
				mEditID.setText( strID );
			}

			bCheck = sharedPref.getBoolean(CommonData.GetStrRes(R.string.str_save_autologin ), false);
			mToggleAutoLogin.setChecked( bCheck );
			if ( bCheck ) {
				String strPW = sharedPref.getString(CommonData.GetStrRes(R.string.str_save_pw ), "" );
				mEditPW.setText( strPW );
			}
		
	}
	
    /**
     * Only one attempt runs at a time: while mThreadBaseLogin is set, a call only hides the
     * keyboard. The preferences are saved from the same field values that go into CommonDataUser.
     */
    private void StartLogin( int nDelayTime ) {
		HideKeyboard();

		if ( mThreadBaseLogin == null ) {
			SaveSharedPref();
			
			CommonDataUser.setInputID( mEditID.getText().toString() );
			CommonDataUser.setInputPW( mEditPW.getText().toString() );
			
			StartLoading();
			
			mThreadBaseLogin = new ThreadBaseLogin( mHandlerLogin, nDelayTime );
		}
	}
    
    /**
     * Hides the soft keyboard for both fields and clears focus from both.
     */
    void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditPW.getWindowToken(), 0);

		mEditID.clearFocus();
		mEditPW.clearFocus();
    }

}
