/*
 * Collects serial numbers into a checkable list, runs a background lookup over the whole list, and
 * opens a result screen with it. Serials can be typed, returned by the QR screen, or read by a
 * Bluetooth reader in barcode or RFID mode, and every path ends in AddSerialNumber.
 * AddSerialNumber accepts only 12, 16 or 24 characters and drops case-insensitive duplicates. The
 * list mArrayInfoTracking is shared by the adapter, the buttons and the lookup thread, and the
 * thread reports back through mHandlerSerialToTagID. A separate set of static buffers, filled by
 * filteringdata, tallies decoded tag data per product.
 */
package kr.co.wa1004.ams3;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ellevio.lib.reader.ATEAReader;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigInteger;
import java.util.ArrayList;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.Common.CommonDialog;
import kr.co.wa1004.ams3.Common.InfoTracking;
import kr.co.wa1004.ams3.Data.Bitprocess;
import kr.co.wa1004.ams3.Manager.ManagerBluetoothAtid;
import kr.co.wa1004.ams3.Thread.ThreadBaseSerialToTagID;
import kr.co.wa1004.ams3.Util.Shared;

///경로확인 화면
public class ActivityRouteCheck extends ActivityBase {
    /**
     * Set in onCreate to the newest instance; the click handler reaches the Bluetooth manager
     * through this static rather than through the enclosing instance.
     */
    public static ActivityRouteCheck mActivity;
    public static final int ID = 34607104;
    public Shared mShared;

    private ATEAReader mReader;
    /**
     * Created in onCreate and released in onDestroy; its mReader being null is how this screen
     * decides no reader is connected before switching modes.
     */
    public ManagerBluetoothAtid mManagerBluetooth;
    public BluetoothManager bluetoothManager;

    public ATEAReader GetReader() {
        return mReader;
    }

    ToggleButton mToggleAllCheck;
    Button mBtnSerialSearch;
    Button mBtnDelete;
    Button mBtnCancel;
    Button mBtnQrscan;
    ToggleButton mBtnRfidscan;
    Button mBtnAdd;
    EditText mEditSerial;
    TextView mTextSerialList;
    TextView.OnEditorActionListener mOnEditorActionListener;

    ListView mListViewSerialNumber;
    AdapterInfoSerialNumber mAdapterInfoSerialNumber;
    /**
     * The adapter holds this same list object, so adding, removing or changing entries here
     * followed by notifyDataSetChanged is enough to redraw the rows.
     */
    ArrayList<InfoTracking> mArrayInfoTracking;
    /**
     * Non-null exactly while a lookup is in progress; the search button uses it as a busy flag and
     * the handler uses it to ignore messages.
     */
    ThreadBaseSerialToTagID mThreadBaseSerialToTagID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_check);
        mActivity = this;
        mShared = new Shared(this);

        // Runs before any view is bound; its boolean result is ignored here, so the screen is
        // built whether or not the permission is already granted.
        SetPermission();

        // A single listener serves every button and dispatches by comparing the clicked view with
        // each field, so a button must be assigned to its field before clicks can match it.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBtnBack) {
                    finish();
                } else if (v == mBtnAdd) {
                    HideKeyboard();
                    // Manual entry checks the length itself to pick the message: a wrong length
                    // such as "ABC" (3 chars) gives str_msg_09, while a right-length value that
                    // AddSerialNumber still refuses can only be a duplicate, which gives
                    // str_msg_10.
                    if (mEditSerial.getText().toString().length() != 12 && mEditSerial.getText().toString().length() != 16 && mEditSerial.getText().toString().length() != 24) {
                        CommonDialog.DialogAlert(ActivityRouteCheck.this, getResources().getString(R.string.str_notice), getResources().getString(R.string.str_msg_09));
                    } else {
                        boolean bRet = AddSerialNumber(mEditSerial.getText().toString());
                        if (bRet) {
                            mAdapterInfoSerialNumber.notifyDataSetChanged();
                        } else {
                            CommonDialog.DialogAlert(ActivityRouteCheck.this, getResources().getString(R.string.str_notice), getResources().getString(R.string.str_msg_10));
                        }
                    }
                } else if (v == mBtnQrscan) {
                    Intent intent = new Intent(ActivityRouteCheck.this, ActivityQrscan.class);
                    // RESULTCODE_QRSCAN has the value of the permission request code too. The two
                    // arrive through different callbacks.
                    startActivityForResult(intent, CommonDefine.RESULTCODE_QRSCAN);
                } else if (v == mToggleAllCheck) {
                    // The header toggle's new state is copied to every entry, then the rows are
                    // redrawn so each row toggle shows it.
                    boolean bCheck = mToggleAllCheck.isChecked();
                    for (int i = 0; i < mArrayInfoTracking.size(); i++) {
                        InfoTracking infoTracking = mArrayInfoTracking.get(i);
                        infoTracking.mIsCheck = bCheck;
                    }
                    ResetSerialListText();
                } else if (v == mBtnRfidscan) {


                    // Checked means RFID mode and unchecked means barcode mode. The background
                    // drawable follows the toggle even when no reader is connected; only the mode
                    // call is skipped in that case.
                    if (mBtnRfidscan.isChecked()) {

                        mBtnRfidscan.setBackgroundDrawable(getResources().getDrawable(R.drawable.routecheck_btn_rfidscan_click));

                        if (mActivity.mManagerBluetooth.mReader != null) {
                            mActivity.mManagerBluetooth.setModeRfid();
                        } else {
                            Toast.makeText(getApplicationContext(), "리더기를 연결해주세요", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        mBtnRfidscan.setBackgroundDrawable(getResources().getDrawable(R.drawable.routecheck_btn_rfidscan));
                        if (mActivity.mManagerBluetooth.mReader != null) {
                            mActivity.mManagerBluetooth.SetModeBarcode();
                        } else {
                            Toast.makeText(getApplicationContext(), "리더기를 연결해주세요", Toast.LENGTH_LONG).show();
                        }

                    }


                } else if (v == mBtnDelete) {
                    // Removing at index i shifts the next entry into i, so each removal stops the
                    // pass and the scan restarts from the start until a pass removes nothing.
                    // Example: rows A and B checked, C not: pass one removes A, pass two removes
                    // B, pass three removes nothing and ends.
                    boolean bReLoop;
                    do {
                        bReLoop = false;
                        for (int i = 0; i < mArrayInfoTracking.size(); i++) {
                            InfoTracking infoTracking = mArrayInfoTracking.get(i);
                            if (infoTracking.mIsCheck) {
                                mArrayInfoTracking.remove(i);
                                bReLoop = true;
                                break;
                            }
                        }
                    } while (bReLoop);

                    // No checked rows remain after the loop, so the select-all toggle is reset to
                    // match.
                    mToggleAllCheck.setChecked(false);
                    ResetSerialListText();
                } else if (v == mBtnCancel) {

                    // Cancel only clears the check marks; every row stays in the list.
                    for (int i = 0; i < mArrayInfoTracking.size(); i++) {
                        InfoTracking infoTracking = mArrayInfoTracking.get(i);
                        if (infoTracking != null) {
                            infoTracking.mIsCheck = false;
                        }
                    }

                    ResetSerialListText();

                } else if (v == mBtnSerialSearch) {
                    // Only one lookup runs at a time. The field stays non-null until the handler
                    // clears it on MSG_ROUTECHECK_NTS_COMPLETE, on MSG_ERROR or on an exception.
                    if (mThreadBaseSerialToTagID == null) {
                        // Clearing each result string makes getView show an empty result text, so
                        // results from an earlier search are not mixed with the new run.
                        if (mArrayInfoTracking.size() > 0) {
                            for (int i = 0; i < mArrayInfoTracking.size(); i++) {
                                InfoTracking infoTracking = mArrayInfoTracking.get(i);
                                infoTracking.mStrTM = "";
                            }
                            mAdapterInfoSerialNumber.notifyDataSetChanged();

                            StartLoading();

                            // The thread gets the handler and the live list itself, and reports
                            // progress, completion or errors only through messages to
                            // mHandlerSerialToTagID.
                            mThreadBaseSerialToTagID = new ThreadBaseSerialToTagID(mHandlerSerialToTagID, mArrayInfoTracking);
                        } else {
                            CommonDialog.DialogAlert(ActivityRouteCheck.this, getResources().getString(R.string.str_notice), getResources().getString(R.string.str_msg_00));
                        }
                    }
                }
            }
        };

        // The keyboard Done action repeats the add button's checks and messages. Returning true
        // consumes Done; any other action returns false and keeps its default handling.
        mOnEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //Soft Keyboard Done/Action button Callback.

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    HideKeyboard();
                    if (mEditSerial.getText().toString().length() != 12 && mEditSerial.getText().toString().length() != 16 && mEditSerial.getText().toString().length() != 24) {
                        CommonDialog.DialogAlert(ActivityRouteCheck.this, getResources().getString(R.string.str_notice), getResources().getString(R.string.str_msg_09));
                    } else {
                        boolean bRet = AddSerialNumber(mEditSerial.getText().toString());
                        if (bRet) {
                            mAdapterInfoSerialNumber.notifyDataSetChanged();
                        } else {
                            CommonDialog.DialogAlert(ActivityRouteCheck.this, getResources().getString(R.string.str_notice), getResources().getString(R.string.str_msg_10));
                        }
                    }
                    return true;
                }
                return false;
            }
        };

        // Views are bound only after both listeners exist, so each setOnClickListener call
        // receives a non-null listener.
        mBtnBack = (Button) findViewById(R.id.routecheck_btn_back);
        mBtnBack.setOnClickListener(mOnClickListener);
        mBtnAdd = (Button) findViewById(R.id.routecheck_btn_serialadd);
        mBtnAdd.setOnClickListener(mOnClickListener);
        mBtnQrscan = (Button) findViewById(R.id.routecheck_btn_qrscan);
        mBtnQrscan.setOnClickListener(mOnClickListener);
        mBtnRfidscan = (ToggleButton) findViewById(R.id.routecheck_btn_rfidscan);
        mBtnRfidscan.setOnClickListener(mOnClickListener);
        mBtnSerialSearch = (Button) findViewById(R.id.routecheck_btn_serialsearch);
        mBtnSerialSearch.setOnClickListener(mOnClickListener);
        mBtnDelete = (Button) findViewById(R.id.routecheck_btn_delete);
        mBtnDelete.setOnClickListener(mOnClickListener);
        mBtnCancel = (Button) findViewById(R.id.routecheck_btn_cancel);
        mBtnCancel.setOnClickListener(mOnClickListener);
        mToggleAllCheck = (ToggleButton) findViewById(R.id.routecheck_toggle_check);
        mToggleAllCheck.setOnClickListener(mOnClickListener);
        mEditSerial = (EditText) findViewById(R.id.routecheck_edit_serial);
        mEditSerial.setOnEditorActionListener(mOnEditorActionListener);
        mTextSerialList = (TextView) findViewById(R.id.routecheck_tv_seriallist);
        mListViewSerialNumber = (ListView) findViewById(R.id.routecheck_lv_serialnumber);

        mArrayInfoTracking = new ArrayList<InfoTracking>();
        // Rows are built by getView from cell_routecheck, which never calls the superclass view
        // code, so the layout id passed here is not what draws the rows.
        mAdapterInfoSerialNumber = new AdapterInfoSerialNumber(this, android.R.layout.simple_list_item_single_choice, mArrayInfoTracking);
        mListViewSerialNumber.setAdapter(mAdapterInfoSerialNumber);
        mListViewSerialNumber.setDividerHeight(0);
        mAdapterInfoSerialNumber.notifyDataSetInvalidated();

        // Built after the list and adapter exist, so reads the manager delivers can already be
        // added. When a reader is present the screen starts in barcode mode, which matches the
        // unchecked RFID toggle.
        mManagerBluetooth = new ManagerBluetoothAtid(this, getIntent());
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mActivity.mManagerBluetooth.mReader != null)
        {
            Log.d("-------------" , "mReader연결됨");
            Log.d("-------------" , "mReader상태" + mActivity.mManagerBluetooth.getReader().getState());
            mActivity.mManagerBluetooth.SetModeBarcode();

        }
        else
        {
            Log.d("-------------" , "mReader연결안됨");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still running is ended with the screen.
        if (mThreadBaseSerialToTagID != null) {
            mThreadBaseSerialToTagID.Destroy();
            mThreadBaseSerialToTagID = null;
        }
        // The reader manager is released only after any running lookup has been stopped.
        mManagerBluetooth.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QR results come back as a string array. Each code goes through AddSerialNumber, so wrong
        // lengths and duplicates are dropped silently here, unlike manual entry, which shows a
        // notice.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == CommonDefine.RESULTCODE_QRSCAN) {
                Bundle b = data.getExtras();
                String[] arrayCodeList = b.getStringArray(CommonData.GetStrRes(R.string.str_trans_listserial));

                Log.d("AMS3" , arrayCodeList.toString());

                for (int i = 0; i < arrayCodeList.length; i++) {
                    AddSerialNumber(arrayCodeList[i]);
                }


            } else if (requestCode == 1) {

                Log.d("디바이스에서" , "메인");

           }
      }

        // Every result, including the QR one, is also offered to the ZXing integrator. It returns
        // null for request codes other than its own, and only then is the result passed on to the
        // superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "You cancelled the scanning", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Created while the activity is being built on the main thread, so messages from the lookup
     * thread are handled on the UI thread and may touch views and the list directly.
     */
    Handler mHandlerSerialToTagID = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages the thread still sends after the search was ended are dropped.
            if (mThreadBaseSerialToTagID == null) return;
            try {
                // On MSG_ROUTECHECK_NTS_COMPLETE the thread is ended and the whole list, now holding
                // results, is passed to the result screen.
                if (msg.what == CommonDefine.MSG_ROUTECHECK_NTS_COMPLETE) {
                    mThreadBaseSerialToTagID.Destroy();
                    mThreadBaseSerialToTagID = null;
                    StopLoading();
                    Intent intent = new Intent(ActivityRouteCheck.this, ActivityRouteCheckResult.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(CommonData.GetStrRes(R.string.str_trans_listtracking), mArrayInfoTracking);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (msg.what == CommonDefine.MSG_ERROR) {
                    String strErrorMsg = (String) msg.obj;
                    CommonDialog.DialogAlert(ActivityRouteCheck.this, "오류", strErrorMsg);
                    mThreadBaseSerialToTagID.Destroy();
                    mThreadBaseSerialToTagID = null;
                    StopLoading();
                } else if (msg.what == CommonDefine.MSG_PROCESS) {
                    // Progress messages carry the entry just processed; the list is redrawn so its
                    // result appears, and the list scrolls to the matching row.
                    InfoTracking it = (InfoTracking) msg.obj;
                    if (it != null) {
                        for (int i = 0; i < mArrayInfoTracking.size(); i++) {
                            InfoTracking itCurrent = mArrayInfoTracking.get(i);
                            if (itCurrent.mStrSerial == it.mStrSerial) {
                                mAdapterInfoSerialNumber.notifyDataSetChanged();
                                mListViewSerialNumber.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while handling a message gets the same cleanup as MSG_ERROR: the
                // message is shown, the thread is ended, the busy flag is cleared and loading
                // stops.
                CommonDialog.DialogAlert(ActivityRouteCheck.this, getResources().getString(R.string.str_error), String.valueOf(e.getLocalizedMessage()));
                if (mThreadBaseSerialToTagID != null) mThreadBaseSerialToTagID.Destroy();
                mThreadBaseSerialToTagID = null;
                StopLoading();
            }
        }
    };

    /**
     * A positive answer empties the input field and the whole list, then refreshes both the count
     * and the rows.
     */
    DialogInterface.OnClickListener mOnClickListenerDialog = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mEditSerial.setText("");
                mArrayInfoTracking.clear();
                ResetSerialListText();
                mAdapterInfoSerialNumber.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns true only when a new entry is appended. Null input or any length other than 12, 16
     * or 24 returns false, as does a case-insensitive match with an existing serial: after
     * "abcdef123456", adding "ABCDEF123456" returns false. Input is not trimmed, so a trailing
     * space changes the length and the value is refused.
     */
    private boolean AddSerialNumber(String strSerialNumber){
        if(strSerialNumber != null && (strSerialNumber.length() == 12 || strSerialNumber.length() == 16 || strSerialNumber.length() == 24)){
            boolean bIsExist = false;
            for(int i = 0 ; i < mArrayInfoTracking.size() ; i++){
                InfoTracking itCurrent = mArrayInfoTracking.get(i);
                if(itCurrent != null && itCurrent.mStrSerial != null){
                    if(itCurrent.mStrSerial.compareToIgnoreCase(strSerialNumber) == 0){
                        bIsExist = true;
                        break;
                    }
                }
            }

            if(!bIsExist){
                InfoTracking itNew = new InfoTracking();
                itNew.mStrSerial = strSerialNumber;
                mArrayInfoTracking.add(itNew);
                ResetSerialListText();
                mAdapterInfoSerialNumber.notifyDataSetChanged();
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Reply to DoRequestPermission. grantResults is read in parallel with permissions, one entry
     * per requested permission, to count how many were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This is the code DoRequestPermission uses.
        if (requestCode == CommonDefine.RESULT_PERMISSION_REQUEST) {
            if (permissions != null && permissions.length > 0) {
                int nCountOk = 0;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        nCountOk++;
                    }
                }
            }
        }
    }

    /**
     * Same rules as AddSerialNumber, but it takes only 24 characters and checks duplicates against
     * the tag ID field; the new entry gets a tag ID and no serial.
     */
    private boolean AddTagId(String strTagId){
        if(strTagId != null && strTagId.length() == 24){
            boolean bIsExist = false;

            for(int i = 0 ; i < mArrayInfoTracking.size() ; i++){
                InfoTracking itCurrent = mArrayInfoTracking.get(i);
                if(itCurrent != null && itCurrent.mStrTagID != null){
                    if(itCurrent.mStrTagID.compareToIgnoreCase(strTagId) == 0){
                        bIsExist = true;
                        break;
                    }
                }
            }

            if(!bIsExist){
                InfoTracking itNew = new InfoTracking();
                itNew.mStrTagID = strTagId;
                mArrayInfoTracking.add(itNew);
                ResetSerialListText();
                mAdapterInfoSerialNumber.notifyDataSetChanged();
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Removes only the first case-insensitive match and returns whether anything was removed; on
     * success the count and rows are refreshed.
     */
    private boolean DeleteSerialNumber(String strSerialNumber){

        for(int i = 0 ; i < mArrayInfoTracking.size() ; i++){
            InfoTracking itCurrent = mArrayInfoTracking.get(i);
            if(itCurrent != null && itCurrent.mStrSerial != null){
                if(itCurrent.mStrSerial.compareToIgnoreCase(strSerialNumber) == 0){
                    mArrayInfoTracking.remove(i);
                    ResetSerialListText();
                    mAdapterInfoSerialNumber.notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the serial field's window token, so it closes the keyboard opened for that field.
     */
    void HideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditSerial.getWindowToken(), 0);
    }

    /**
     * Shows the entry count as plain text, for example "3" for three entries, then redraws the
     * rows so check states stay in step.
     */
    void ResetSerialListText(){
        mTextSerialList.setText("" + mArrayInfoTracking.size());
        mAdapterInfoSerialNumber.notifyDataSetChanged();
    }

    /**
     * Rows are recycled through convertView, so getView sets the check state, tags, icon and both
     * texts on every call. Otherwise a reused row would keep the values of the entry it showed
     * before.
     */
    private class AdapterInfoSerialNumber extends ArrayAdapter<InfoTracking>{
        private Context mContext;
        private ArrayList<InfoTracking> mArrayList;
        public AdapterInfoSerialNumber(Context context, int textViewResourceId, ArrayList<InfoTracking> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mArrayList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_routecheck, parent, false);
            }

            final InfoTracking itCurrent = mArrayList.get(position);

            LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.cell_ll);
            ll.setTag(itCurrent);
            ll  .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getTag();
                }
            });

            ToggleButton toggleCheck = (ToggleButton)convertView.findViewById(R.id.cell_toggle_check);
            toggleCheck.setChecked(itCurrent.mIsCheck);
            // The tag is refreshed on every bind, so a click writes to the entry the row shows
            // now, not to the entry the recycled view was first built for.
            toggleCheck.setTag(itCurrent);
            toggleCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoTracking infoTrackingCheck = (InfoTracking)v.getTag();
                    if(infoTrackingCheck != null){
                        infoTrackingCheck.mIsCheck = ((ToggleButton)v).isChecked();
                    }
                }
            });

            LinearLayout linear_cell_tv_id_result = (LinearLayout)convertView.findViewById(R.id.linear_cell_tv_id_result);
            ImageView ivKind = (ImageView)convertView.findViewById(R.id.cell_iv);
            TextView tvSerialNumber = (TextView)convertView.findViewById(R.id.cell_tv_id);
            TextView tvSerialNumberResult = (TextView)convertView.findViewById(R.id.cell_tv_id_result);
            String strSerialOut = "";
            String strSerialResult = "";

            // This formats the serial for display. For example, "123456789012" becomes
            // "123456-789012", 16 characters become four groups of 4, and 24 characters become six
            // groups of 4 only when they start with "30"; other 24 characters are shown as they are.
            if(itCurrent.mStrSerial.length() == 12){
                strSerialOut = itCurrent.mStrSerial.substring(0, 6) + "-" + itCurrent.mStrSerial.substring(6, 12);
                ivKind.setImageResource(R.drawable.icon_bon);
            }else if(itCurrent.mStrSerial.length() == 16){
                strSerialOut = itCurrent.mStrSerial.substring(0, 4) + "-" + itCurrent.mStrSerial.substring(4, 8) + "-" + itCurrent.mStrSerial.substring(8, 12) + "-" + itCurrent.mStrSerial.substring(12, 16);
                ivKind.setImageResource(R.drawable.icon_box);
            }else if(itCurrent.mStrSerial.length() == 24){
                if(itCurrent.mStrSerial.substring(0, 2).equals("30")){
                    // The third character is read as a hex digit: 0 to 3 gives the bon icon and 4
                    // to F the box icon. For example, "301..." shows bon and "30A..." shows box. A
                    // non-hex character yields -1, which also gives bon.
                    if(Character.digit(itCurrent.mStrSerial.charAt(2), 16) <= 3){
                        ivKind.setImageResource(R.drawable.icon_bon);
                    }else{
                        ivKind.setImageResource(R.drawable.icon_box);
                    }

                    strSerialOut = itCurrent.mStrSerial.substring(0, 4) + "-" + itCurrent.mStrSerial.substring(4, 8) + "-" + itCurrent.mStrSerial.substring(8, 12) + "-" + itCurrent.mStrSerial.substring(12, 16) + "-" + itCurrent.mStrSerial.substring(16, 20) + "-" + itCurrent.mStrSerial.substring(20, 24);
                }else{
                    strSerialOut = itCurrent.mStrSerial;
                    ivKind.setImageBitmap(null);
                }
            }else{
                // Any other length shows no icon and, since strSerialOut stays empty, no serial
                // text.
                ivKind.setImageBitmap(null);
            }

            // The result line is filled only after the lookup has set mStrTM. "success" in any
            // case means the search completed; otherwise a non-empty tag ID selects str_nts_fail,
            // and no tag ID selects str_search_fail.
            if(itCurrent.mStrTM.length() > 0){
                linear_cell_tv_id_result.setVisibility(View.VISIBLE);

                if(itCurrent.mStrTM.compareToIgnoreCase("success") == 0){
                    strSerialResult = getResources().getString(R.string.str_search_complete);

                }	// nts
                else if (itCurrent.mStrTagID != null && itCurrent.mStrTagID.length() != 0)
                {
                    strSerialResult = getResources().getString(R.string.str_nts_fail);
                }
                // error
                else{
                    strSerialResult = getResources().getString(R.string.str_search_fail);
                }
            }

            tvSerialNumber.setText(strSerialOut);
            tvSerialNumberResult.setText(strSerialResult);

            return convertView;
        }
    }

    //bluetooth

    private BluetoothAdapter mBluetoothAdapter;

    //여기에 읽어들인 태그ID 가공
    public boolean ReceiveAtidBarcode(String str) {
        if (str != null && str.length() > 0) {

            ReceiveBarcode(str);
            return true;
        }

        return false;
    }

    /**
     * Returns true even when AddSerialNumber refuses the value, so callers cannot tell an added
     * serial from a dropped one.
     */
    public boolean ReceiveBarcode(String str)
    {
        AddSerialNumber(str);
        return true;
    }

    public boolean ReceiveRfid(String str)
    {
        AddSerialNumber(str);
        return true;
    }

    /**
     * Same gate as ReceiveAtidBarcode for RFID reads; the value then goes through the same
     * AddSerialNumber rules.
     */
    public boolean ReceiveAtidRfid(String str) {
        if (str != null && str.length() > 0) {
            ReceiveRfid(str);
            return true;
        }

        return false;
    }

    /**
     * These tallies are static, so they are shared by every instance of the screen and outlive a
     * single screen. They hold 1000 slots each and are filled only by filteringdata.
     */
    private static String[] bufferlistepc = new String[1000];        //	태그 멀티 버퍼저장 값
    private static int[]      buffercountBon      = new int[1000] ;	//	본단위 개수 저장값
    private static int[]      buffercountBox      = new int[1000] ;	//	박스단위 개수 저장값

    private Bitprocess Pinfo  = new Bitprocess();
    private String itemproduct="";  //	제품코드 저장하는 부분
    private String productname=""; //	제품명코드 저장하는 부분
    private int boxcount=0;           //	버퍼에 저장되는 갯수(FLAG용)
    private int boxitemcount=0;       //	제품마다 갯수담는 버퍼
    public int productitemcount=0;    //	제품 갯수 파싱한 값(리스트)
    public String[] ProductCode=new String[1000];  //제품코드 값 저장
    public String[] ProductName=new String[1000];  //제품명 값 저장

    private String[] bproductname = new String[1000];
    private String[] itembuffer= new String[1000];
    private String[] bdi= new String[1000];

    boolean typeBon = false;
    boolean typeBox = false;

    /**
     * Decodes one hex tag string and tallies it per product. BigInteger parsing throws
     * NumberFormatException on non-hex input, and toByteArray adds a leading zero byte when the
     * first hex digit is 8 or more. The return is false only when the exact string, compared
     * case-sensitively, was seen before; every new string reaches ReceiveBarcode and returns true.
     */
    private boolean filteringdata(String strData) {

        byte[] arraStrData = new BigInteger(strData, 16).toByteArray();

        //제품코드/회사코드 파싱

        itemproduct = Pinfo.getitemcode(arraStrData);
        Pinfo.getcompanycode(arraStrData);
        boolean bIsBon = false;

        typeBon = false;
        typeBox = false;

        Log.d("strData", strData);

            // The bon/box split follows getView: prefix "30" with a third hex digit of 0 to 3 is
            // bon, and any other third digit is box. A string without the "30" prefix leaves
            // bIsBon false, so it is later counted as box.
            if(strData.substring(0,2).equals("30")) {
                if (Integer.parseInt(strData.substring(2,3),16) <= 3) {
                    bIsBon = true;
                    typeBon = true;
                } else {
                    typeBox = true;
                }
            }

        setProductName(itemproduct);

        for(int i=0;i<boxcount;i++){

            if(strData.equals(bufferlistepc[i])) return false;

        }

        // Only the last value matters: flag ends false exactly when some known product code occurs
        // inside itemproduct, and only then is the tag buffered and counted. With no product codes
        // loaded, flag is true and the tag is passed on without being counted.
        boolean flag = false;
        int index = 0;

            if(productitemcount==0){  // 초기 조건
                flag = true;
            }
            for(int i=0;i<productitemcount;i++){
                if(itemproduct.indexOf(ProductCode[i])>=0){
                    flag = false;


                    Log.i("AMS3","===== SAMPLE itemp code = "+itemproduct+"Productcount = FALSE INSERT"+ProductCode[i]);
                    break;
                }
                flag = true;
                Log.i("AMS3","===== SAMPLE itemp code = "+itemproduct+"Productcount = TRUE "+ProductCode[i]);

            }

        // ADD
        if(!flag){

            bufferlistepc[boxcount]=strData;
            boxcount = boxcount + 1;
            Log.i("boxcount",String.valueOf(boxcount));

            //bon/box check
            flag = false;
            index=0;

            // index ends at the slot holding the current product name, or at boxitemcount when the
            // name is new. Example: the first tag of product A has no slots to scan, so it opens
            // slot 0; a second A tag finds slot 0 and increments it.
            for(int i=0;i<boxitemcount;i++){
                if(bproductname[i].equals(productname)){
                    flag=true;
                    Log.i("trace : bproductname : 3985",bproductname[i]);
                    break;
                }

                index=index+1;

            }

            if(flag){

                if (bIsBon) {
                    buffercountBon[index]++;
                } else {
                    buffercountBox[index]++;
                }
                Log.i("buffercountBon",String.valueOf(buffercountBon[index]));
                Log.i("buffercountBox",String.valueOf(buffercountBox[index]));

            }else
            {
                Log.i("AMS3","----------------TAG MULTI = name"+productname+"itemprodut = "+itemproduct +"BoxCount = "+Integer.toString(boxcount));


                if (bIsBon) {
                    buffercountBon[index]++;
                } else {
                    buffercountBox[index]++;
                }

                // A new product name takes the slot index already points to, so its first count
                // and its name share the same slot.
                bproductname[boxitemcount]=productname;
                itembuffer[boxitemcount]=itemproduct;
                bdi[boxitemcount] = "Box";
                boxitemcount = boxitemcount + 1 ;

            }
        }
       ReceiveBarcode(strData);

        return true;


    }

    /**
     * The code goes through Integer.parseInt, so leading zeros are dropped before matching:
     * "00123" is matched as "123". A code of two characters or fewer never matches, and when
     * nothing matches productname keeps the value from the previous call. A non-decimal code
     * throws NumberFormatException.
     */
    private void setProductName(String strName){

        int nProductCode = Integer.parseInt(strName);
        String s = Integer.toString(nProductCode);

        for(int i=0;i<productitemcount;i++){
            if(s.compareToIgnoreCase(ProductCode[i])==0 && s.length()>2){
                productname= ProductName[i];
                break;
            }
        }
    }

    /**
     * On API 23 and above only the first permission in the list is checked. If it is granted the
     * method returns true without checking the rest; otherwise all of them are requested and false
     * is returned. Older versions, and any exception, return true.
     */
    protected boolean SetPermission() {
        try {
            String[] arStrPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_SMS
            };

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && arStrPermissions.length > 0 )
            {
                String strPermission = arStrPermissions[0];
                int nResult = PermissionChecker.checkSelfPermission( CommonData.GetActivityCurrent(), strPermission );
                if( nResult == PackageManager.PERMISSION_GRANTED )
                {
                    return true;
                }
                else
                {
                    DoRequestPermission();
                    return false;
                }
            }
        }
        catch(Exception e )
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Static, so the request goes to CommonData.GetActivityCurrent(); the reply reaches this
     * class's onRequestPermissionsResult only when that activity is this screen.
     */
    private static void DoRequestPermission()
    {
        // The first entry of this array must match the first entry in SetPermission, because that
        // one permission alone decides whether this request is made.
        String[] arStrPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS
        };


        // The request code must stay RESULT_PERMISSION_REQUEST for onRequestPermissionsResult to
        // handle the reply.
        ActivityCompat.requestPermissions(CommonData.GetActivityCurrent(), arStrPermissions, CommonDefine.RESULT_PERMISSION_REQUEST );
    }

}
