/*
 * Scans CODE_93 and QR barcodes with the camera, collects each new decoded value of length 12 or
 * 16 into a serial list, and returns that list to the caller as a string array when OK is pressed.
 * The scanner view calls handleResult for each decode. That goes through returnData to
 * SetProcessDisplay, and both read and update the shared mListSerialNumber and the on-screen text.
 * The camera runs only between onResume and onPause. The list survives recreation through
 * onSaveInstanceState and onCreate.
 */
package kr.co.wa1004.ams3;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.InfoSerial;
import kr.co.wa1004.ams3.CoreScan.ZXingScannerView;

/**
 * Acts as the scanner's ResultHandler; it is registered again on every onResume.
 */
public class ActivityQrscan extends ActivityBase implements ZXingScannerView.ResultHandler {

    private static final int PERMISSIONS_REQUEST = 100;

    private ZXingScannerView mScannerView;
    ArrayList<BarcodeFormat> mListBarcodeFormat;
    /**
     * Accepted serials in scan order. returnData never adds a value equal to an existing one
     * ignoring case, and it adds only values of length 12 or 16.
     */
    ArrayList<InfoSerial> mListSerialNumber;

    Button mBtnOk;
    Button mBtnCancel;
    ToggleButton mBtnFlash;
    ImageView mIvCapture;
    /**
     * Copy of the latest new-scan image shown in mIvCapture; it is recycled before being replaced
     * and again in onDestroy.
     */
    Bitmap mBitmapCapture;
    TextView mTextMsg;
    /**
     * Created lazily on the first beep.
     */
    ToneGenerator mToneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);

        // Keeps the screen from timing out while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set OnClickListener
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == mBtnBack){
                    finish();
                }
                else if(v == mBtnCancel){
                    finish();
                }
                else if(v == mBtnOk){
                    // With an empty list no result is set, so the caller gets the default
                    // RESULT_CANCELED with no data. Otherwise each serial goes, in scan order,
                    // into a String array stored under the key from str_trans_listserial.
                    if(mListSerialNumber.size() > 0){
                        String[] arrayStrList = new String[mListSerialNumber.size()];
                        for (int i = 0; i < mListSerialNumber.size(); i++) {
                            arrayStrList[i] = mListSerialNumber.get(i).GetStrSerial();
                        }

                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putStringArray(CommonData.GetStrRes(R.string.str_trans_listserial), arrayStrList);
                        intent.putExtras(b);
                        setResult(RESULT_OK, intent);
                    }

                    finish();
                }
                else if(v == mBtnFlash){
                    // A ToggleButton has already flipped its checked state when onClick runs, so a
                    // checked toggle means the torch should now be on.
                    if(mBtnFlash.isChecked()){
                        mBtnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.qrscan_btn_off_pressed));
                        mScannerView.setFlash(true);
                    }
                    else{
                        mBtnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.qrscan_btn_on));
                        mScannerView.setFlash(false);
                    }
                }
            }
        };

        // After recreation (rotation, or the recreate after a permission grant) the list saved by
        // onSaveInstanceState is restored, so earlier scans are kept.
        if(savedInstanceState != null && savedInstanceState.containsKey("ListSerial")){
            mListSerialNumber = savedInstanceState.getParcelableArrayList("ListSerial");
        }
        else{
            mListSerialNumber = new ArrayList<>();
        }

        // Permission is granted yet?
        if(!isPermissionGranted()){
            requestPermission();
        }

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.qrscan_fl_camera);
        mScannerView = new ZXingScannerView(this);

        // The scanner is given only CODE_93 and QR_CODE.
        mListBarcodeFormat = new ArrayList<>();
        mListBarcodeFormat.add(BarcodeFormat.CODE_93);
        mListBarcodeFormat.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(mListBarcodeFormat);

        contentFrame.addView(mScannerView);

        mIvCapture = (ImageView)findViewById(R.id.overview_iv_capture);

        mTextMsg = (TextView)findViewById(R.id.overview_tv_msg);
        // Shows the count header, plus any restored serials, before the first scan.
        mTextMsg.setText(GetStrList());

        mBtnOk = (Button)findViewById(R.id.qrscan_btn_ok);
        mBtnOk.setOnClickListener(mOnClickListener);

        mBtnCancel = (Button)findViewById(R.id.qrscan_btn_cancel);
        mBtnCancel.setOnClickListener(mOnClickListener);

        mBtnFlash = (ToggleButton)findViewById(R.id.qrscan_btn_flash);
        mBtnFlash.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("ListSerial", mListSerialNumber);
        super.onSaveInstanceState(outState);
    }

    /**
     * Left empty; the serial list is already restored in onCreate from the same bundle.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and camera are set up on every resume and the camera is stopped in onPause,
        // so the camera is held only while the activity is in the foreground.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // Frees the scanner, the captured bitmap copy and the tone generator created during the
        // session.
        super.onDestroy();

        mScannerView.Release();
        mScannerView = null;

        if(mBitmapCapture != null){
            mBitmapCapture.recycle();
            mBitmapCapture = null;
        }

        if(mToneGenerator != null){
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    private boolean isPermissionGranted(){
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                // An empty grantResults, as on an interrupted request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // recreate saves the list and reruns onCreate, so the scanner is rebuilt
                        // with the permission now held. Below Honeycomb the activity simply
                        // continues.
                        recreate();
                    }
                } else {
                    Toast.makeText(this, "This application needs Camera permission to read QR codes", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    private void playBeep(){
        // Play a beep; the one tone generator is released in onDestroy
        if(mToneGenerator == null) mToneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        mToneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
    }

    /**
     * Called for each decode. A value already in the list (compared ignoring case) gives no beep
     * and no new image, only the redrawn list. A new value always beeps and shows its image, but
     * it is stored only when it has 12 or 16 characters. A value of any other length is never
     * stored, so scanning it again beeps again.
     */
    private void returnData(String data, Bitmap bitmap) {
        if(data != null){
            boolean isExist = false;
            for(int i=0;i<mListSerialNumber.size();i++){
                InfoSerial infoSerial = mListSerialNumber.get(i);
                if(infoSerial.GetStrSerial().compareToIgnoreCase(data) == 0){
                    isExist = true;
                    break;
                }
            }

            if(!isExist){
                // Play beep sound
                playBeep();

                if((data.length() == 12) || (data.length() == 16)){
                    InfoSerial infoSerialNew = new InfoSerial(data);
                    mListSerialNumber.add(infoSerialNew);
                }
            }

            if(isExist){
                SetProcessDisplay(data, null);
            }
            else{
                SetProcessDisplay(data, bitmap);
            }
        }
    }

    /**
     * Builds the text for mTextMsg: the count header, then one line per serial, newest first, each
     * numbered by its position in scan order; with three serials the lines read 03., 02., 01. from
     * top to bottom.
     */
    public String GetStrList(){
        String strTemp = GetStrListTitle();

        // Serial Number List Add
        if(mListSerialNumber.size() > 0){
            for(int i = mListSerialNumber.size() - 1; i >= 0 ; i--){
                try{
                    if(mListSerialNumber.get(i).GetStrSerial().length() == 12){
                        // A 12-character serial is split 6-6, so ABCDEF123456 becomes 01.
                        // ABCDEF-123456; a 16-character one is split into four groups of four.
                        strTemp += String.format("%02d",  i+1) + ". " + mListSerialNumber.get(i).GetStrSerial().substring(0, 6) + "-" + mListSerialNumber.get(i).GetStrSerial().substring(6, 12) + "\n";
                    }
                    else if(mListSerialNumber.get(i).GetStrSerial().length() == 16){
                        strTemp += String.format("%02d",  i+1) + ". " + mListSerialNumber.get(i).GetStrSerial().substring(0, 4) + "-" + mListSerialNumber.get(i).GetStrSerial().substring(4, 8) + "-" + mListSerialNumber.get(i).GetStrSerial().substring(8, 12) + "-" + mListSerialNumber.get(i).GetStrSerial().substring(12, 16) + "\n";
                    }
                    else{
                        strTemp += String.format("%02d",  i+1) + ". " + mListSerialNumber.get(i).GetStrSerial()+ "\n";
                    }
                }
                catch(Exception e){
                    strTemp = mListSerialNumber.get(i).GetStrSerial();
                }
            }
        }

        return strTemp;
    }

    public String GetStrListTitle(){
        // Header line made of the str_read_count string, the list size and a newline;
        // SetProcessDisplay searches the list text for exactly this string to color it.
        String strTemp = getResources().getString(R.string.str_read_count) + mListSerialNumber.size() + "\n";
        return strTemp;
    }

    @Override
    public void handleResult(Result rawResult, Bitmap bitmap) {
        returnData(rawResult.getText(), bitmap);

        // Resume scanning
        mScannerView.resumeCameraPreview(this);
    }

    /**
     * Redraws the list text with the header and the scanned serial colored white, and shows the
     * given image. The bitmap is null for a repeat scan, so the earlier image stays.
     */
    public void SetProcessDisplay(String strSerial, Bitmap bitmap){
        String strTag;
        String strTotal = GetStrList();
        String strTitle = GetStrListTitle();

        try{
            // The tag gets the same dash grouping as GetStrList so that indexOf can find it in the
            // list text.
            strTag = strSerial;
            if(strTag.length() == 12){
                strTag = strTag.substring(0, 6) + "-" + strTag.substring(6, 12);
            }
            else if(strTag.length() == 16){
                strTag = strTag.substring(0, 4) + "-" + strTag.substring(4, 8) + "-" + strTag.substring(8, 12) + "-" + strTag.substring(12, 16);
            }
        }
        catch (Exception e){
            strTag = strSerial;
        }

        Spannable spannable = new SpannableString(strTotal);

        if(strTag != null && strTag.length() > 0){
            int nIndexTitle = strTotal.indexOf(strTitle);
            if(nIndexTitle >= 0){
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), nIndexTitle, nIndexTitle + strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A value whose length was not stored does not appear in the text, so indexOf gives -1
            // and only the header is colored. A stored serial always follows the header, so its
            // index is past the four-character prefix.
            int nIndexTag = strTotal.indexOf(strTag);
            if(nIndexTag > 0) {
                // Highlight includes the "NN. " prefix before the serial
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), nIndexTag - 4, nIndexTag + strTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mTextMsg.setText(spannable, TextView.BufferType.SPANNABLE);
        mTextMsg.invalidate();

        // Bitmap
        if(bitmap != null){
            if(mBitmapCapture != null){
                mBitmapCapture.recycle();
                mBitmapCapture = null;
            }

            // A mutable copy is kept so this activity owns the bitmap it recycles on the next
            // capture and in onDestroy.
            mBitmapCapture = bitmap.copy(bitmap.getConfig(), true);

            mIvCapture.setImageBitmap(mBitmapCapture);
        }
    }
}
