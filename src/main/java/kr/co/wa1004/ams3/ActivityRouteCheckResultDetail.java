/*
 * Shows one tracking record received as Intent extras and loads an image for its tag in the
 * background. onCreate copies the extras into an InfoTracking, fills the text views, starts the
 * loading animation and builds a ThreadBaseBonImage with mHandlerBonImage and the tag ID. The
 * image reaches the screen in two steps: SetBitmapProduct stores it in mBitmapBon, then a
 * MSG_BONIMAGE_COMPLETE message to the handler displays it. The handler's outcomes and onDestroy
 * each destroy the loader and null its field, and onDestroy also recycles the stored bitmap.
 */
package kr.co.wa1004.ams3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.Common.CommonDialog;
import kr.co.wa1004.ams3.Common.InfoTracking;
import kr.co.wa1004.ams3.Thread.ThreadBaseBonImage;

public class ActivityRouteCheckResultDetail extends ActivityBase {

    /**
     * Static reference to the most recently created instance, assigned in onCreate and cleared
     * when it is destroyed.
     */
    public static ActivityRouteCheckResultDetail mActivity;

    ImageView mImageBon;
    ImageView mImageLoadingBon;
    FrameLayout mFFLoadingBon;
    TextView mTextHistory;
    TextView mTextName;
    TextView mTextSerial;
    TextView mTextVolume;
    TextView mTextStore;
    TextView mTextTagID;
    TextView mTextUse;

    /**
     * Non-null while an image load is pending; once it is null the handler drops every message.
     */
    ThreadBaseBonImage mThreadBaseBonImage;

    /**
     * Created before the Intent check, so it exists even when no Intent is present.
     */
    InfoTracking mInfoTracking;
    /**
     * Written only by SetBitmapProduct; displayed on completion and recycled in onDestroy.
     */
    Bitmap mBitmapBon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_check_result_detail);

        mActivity = this;

        // Only the back button is handled, and it closes the screen; mOnClickListener and mBtnBack
        // are not declared here, so they come from the base class.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == mBtnBack)
                {
                    finish();
                }
            }
        };

        mBtnBack = findViewById(R.id.routecheckresultdetail_btn_back);
        mBtnBack.setOnClickListener(mOnClickListener);

        mInfoTracking = new InfoTracking();
        Intent intent = getIntent();
        if(intent != null) {
            // Each extra is keyed by a string resource resolved through CommonData.GetStrRes, so
            // the sender must use the same resource strings; an absent extra leaves its field
            // null.
            mInfoTracking.mStrHistory = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_history));
            mInfoTracking.mStrProductName = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_productname));
            mInfoTracking.mStrSerial = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_serial));
            mInfoTracking.mStrVolume = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_volume));
            mInfoTracking.mStrStore = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_store));
            mInfoTracking.mStrStoreNumber = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_storenumber));
            mInfoTracking.mStrTagID = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_tagid));
            mInfoTracking.mStrTM = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_tm));
            mInfoTracking.mStrUsage = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_usage));
            mInfoTracking.mStrOrigin = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_origin));
            mInfoTracking.mStrWorkDate = intent.getStringExtra(CommonData.GetStrRes(R.string.str_trans_workdate));
        }

        mTextHistory = findViewById(R.id.routecheckresultdetail_tv_route);
        mTextHistory.setText(mInfoTracking.mStrHistory);
        // Lets a long route history scroll inside its own text view.
        mTextHistory.setMovementMethod(new ScrollingMovementMethod());

        mTextName = findViewById(R.id.routecheckresultdetail_tv_product);
        mTextName.setText(mInfoTracking.mStrProductName);

        // A serial of 16 or more characters is shown as four groups of four, e.g.
        // "ABCD1234EFGH5678" becomes "ABCD-1234-EFGH-5678"; 12 to 15 characters give two groups of
        // six, e.g. "ABC123DEF456" becomes "ABC123-DEF456"; a shorter serial is shown unchanged.
        // Characters after the 16th or the 12th are dropped.
        if(mInfoTracking.mStrSerial.length() >= 16)
        {
            mTextSerial = findViewById(R.id.routecheckresultdetail_tv_serialnumber);
            mTextSerial.setText(mInfoTracking.mStrSerial.substring(0,4) + "-" + mInfoTracking.mStrSerial.substring(4,8) + "-" + mInfoTracking.mStrSerial.substring(8,12) + "-" + mInfoTracking.mStrSerial.substring(12, 16));
        }
        else if(mInfoTracking.mStrSerial.length() >= 12)
        {
            mTextSerial = findViewById(R.id.routecheckresultdetail_tv_serialnumber);
            mTextSerial.setText(mInfoTracking.mStrSerial.substring(0,6) + "-" + mInfoTracking.mStrSerial.substring(6,12));
        }
        else
        {
            mTextSerial = findViewById(R.id.routecheckresultdetail_tv_serialnumber);
            mTextSerial.setText(mInfoTracking.mStrSerial);
        }

        mTextVolume = findViewById(R.id.routecheckresultdetail_tv_volume);
        mTextVolume.setText(mInfoTracking.mStrVolume);

        mTextStore = findViewById(R.id.routecheckresultdetail_tv_storename);
        // Shows the store name followed by its number in parentheses, e.g. "Central (07)".
        mTextStore.setText(mInfoTracking.mStrStore + " (" + mInfoTracking.mStrStoreNumber + ")");

        mTextTagID = findViewById(R.id.routecheckresultdetail_tv_tagid);
        mTextTagID.setText(mInfoTracking.mStrTagID);

        mTextUse = findViewById(R.id.routecheckresultdetail_tv_usage);
        mTextUse.setText(mInfoTracking.mStrUsage);

        mImageBon = findViewById(R.id.routecheckresultdetail_iv_bon);
        mImageLoadingBon = findViewById(R.id.routecheckresultdetail_iv_loading);
        mFFLoadingBon = findViewById(R.id.routecheckresultdetail_ff_loading);

        // The animation is already running when the loader is built, so the handler's first
        // message finds it running and stops it.
        StartLoadingBon();

        mThreadBaseBonImage = new ThreadBaseBonImage(mHandlerBonImage, mInfoTracking.mStrTagID);

    }

    /**
     * The loading view's background must be an AnimationDrawable, or the cast throws
     * ClassCastException; StopLoadingBon makes the same cast.
     */
    protected void StartLoadingBon()
    {
        mFFLoadingBon.setVisibility(View.VISIBLE);

        // Animation Drawable
        AnimationDrawable adAnimatedDrawable = (AnimationDrawable)mImageLoadingBon.getBackground();
        adAnimatedDrawable.start();
    }

    protected void StopLoadingBon()
    {
        mFFLoadingBon.setVisibility(View.GONE);

        // Animation Drawable
        AnimationDrawable adAnimatedDrawable = (AnimationDrawable)mImageLoadingBon.getBackground();
        adAnimatedDrawable.stop();
    }

    /**
     * Created on the UI thread with no looper argument, so it runs on the main looper and may
     * change views directly.
     */
    Handler mHandlerBonImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages the thread still sends after the screen was closed are dropped.
            if (mThreadBaseBonImage == null) return;
            try {

                // The loader is destroyed and its field nulled before the bitmap is shown, so any
                // later message is dropped by the null check above.
                if(msg.what == CommonDefine.MSG_BONIMAGE_COMPLETE)
                {
                    mThreadBaseBonImage.Destroy();
                    mThreadBaseBonImage = null;

                    StopLoadingBon();

                    mImageBon.setImageBitmap(mBitmapBon);
                }
                else if(msg.what == CommonDefine.MSG_ERROR)
                {
                    mThreadBaseBonImage.Destroy();
                    mThreadBaseBonImage = null;

                    StopLoadingBon();
                }
            } catch (Exception e) {
                // Any failure in the branches above becomes an alert; String.valueOf turns a null
                // message into the text "null".
                CommonDialog.DialogAlert(ActivityRouteCheckResultDetail.this, getResources().getString(R.string.str_error), String.valueOf(e.getLocalizedMessage()));
                // The null check is needed because the completion or error branch may already have
                // nulled the field before the exception.
                if (mThreadBaseBonImage != null) mThreadBaseBonImage.Destroy();
                mThreadBaseBonImage = null;
                StopLoadingBon();
            }
        }
    };

    /**
     * Only stores the bitmap; it is displayed when the handler receives MSG_BONIMAGE_COMPLETE.
     */
    public void SetBitmapProduct(Bitmap bitmap)
    {
        mBitmapBon = bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loader is waited for, so a bitmap it delivers is recycled below.
        if (mThreadBaseBonImage != null) {
            mThreadBaseBonImage.Destroy();
            mThreadBaseBonImage = null;
        }
        // The static reference is cleared only while it still points to this instance, so a newer
        // instance keeps its reference.
        if (mActivity == this) mActivity = null;

        if(mBitmapBon != null)
        {
            mBitmapBon.recycle();
            mBitmapBon = null;
        }
    }
}
