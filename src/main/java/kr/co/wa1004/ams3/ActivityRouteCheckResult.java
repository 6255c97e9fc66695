/*
 * Shows a list of tracking records received in the launching intent's extras. Tapping a record
 * whose mStrTM is "success" (ignoring case) opens a detail screen. onCreate copies the received
 * records into a second list that backs AdapterInfoTracking, which inflates one row per record and
 * formats its serial with dashes. The detail screen receives every field of the tapped record as a
 * separate string extra. The static mActivity gives other code a handle to the live instance.
 */
package kr.co.wa1004.ams3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.InfoTracking;

public class ActivityRouteCheckResult extends ActivityBase {

    /**
     * Points at the most recently created instance and is set in onCreate, until it is destroyed.
     */
    public static ActivityRouteCheckResult mActivity;

    /**
     * Records as received from the bundle under the str_trans_listtracking key.
     */
    ArrayList<InfoTracking> mArrayInfoTracking;
    /**
     * Field-by-field copies of mArrayInfoTracking; this is the list the adapter displays.
     */
    ArrayList<InfoTracking> mArrayInfoTrackingTemp;
    AdapterInfoTracking mAdapterInfoTracking;
    ListView mListViewInfoTracking;
    TextView mTextTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_check_result);

        mActivity = this;

        // Set OnClickListener
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == mBtnBack){
                    finish();
                }
            }
        };

        mBtnBack = (Button)findViewById(R.id.routecheckresult_btn_back);
        mBtnBack.setOnClickListener(mOnClickListener);

        mTextTitle = (TextView)findViewById(R.id.routecheckresult_tv_title);

        mListViewInfoTracking = (ListView)findViewById(R.id.routecheckresult_lv);

        // Without extras no adapter is attached and the title keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mArrayInfoTracking = bundle.getParcelableArrayList(CommonData.GetStrRes(R.string.str_trans_listtracking));
            Log.d("AMS3", "InfoTracking Size = " + mArrayInfoTracking.size());

            mArrayInfoTrackingTemp = new ArrayList<>();

            for(int i=0;i<mArrayInfoTracking.size();i++){
                InfoTracking it = mArrayInfoTracking.get(i);

                // Each record is copied into a new InfoTracking so the adapter works on its own
                // objects. The eleven fields copied are the same eleven passed on to the detail
                // screen.
                InfoTracking itNew = new InfoTracking();
                itNew.mStrSerial = it.mStrSerial;
                itNew.mStrTagID = it.mStrTagID;
                itNew.mStrHistory = it.mStrHistory;
                itNew.mStrProductName = it.mStrProductName;
                itNew.mStrVolume = it.mStrVolume;
                itNew.mStrStore = it.mStrStore;
                itNew.mStrStoreNumber = it.mStrStoreNumber;
                itNew.mStrUsage = it.mStrUsage;
                itNew.mStrTM = it.mStrTM;
                itNew.mStrOrigin = it.mStrOrigin;
                itNew.mStrWorkDate = it.mStrWorkDate;

                mArrayInfoTrackingTemp.add(itNew);
            }

            // The single-choice layout id only reaches ArrayAdapter. getView below always inflates
            // cell_routecheckresult, so rows never use that layout.
            mAdapterInfoTracking = new AdapterInfoTracking (this,
                    android.R.layout.simple_list_item_single_choice,
                    mArrayInfoTrackingTemp);
            mListViewInfoTracking.setAdapter(mAdapterInfoTracking);
            mListViewInfoTracking.setDividerHeight(0);
            mAdapterInfoTracking.notifyDataSetChanged();
            mAdapterInfoTracking.notifyDataSetInvalidated();

            // The title ends with the record count; five records give str_route_result followed by
            // " ( TOTAL : 5 )".
            mTextTitle.setText(getResources().getString(R.string.str_route_result) + " ( TOTAL : " + mArrayInfoTrackingTemp.size() + " )");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this instance, so destroying an older instance does
        // not drop a newer one.
        if (mActivity == this) mActivity = null;
    }

    private class AdapterInfoTracking extends ArrayAdapter<InfoTracking> {
        private Context mContext;
        private ArrayList<InfoTracking> mArrayList;

        public AdapterInfoTracking(Context context, int textViewResourceId, ArrayList<InfoTracking> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mArrayList = objects;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoTracking itCurrent = mArrayList.get(position);

            // Rows are recycled, and a reused view keeps its old tag, listener and texts. Each of
            // these is set again below for the current record.
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = vi.inflate(R.layout.cell_routecheckresult, parent, false);
            }

            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.cell_ll);
            // The record rides on the view's tag, so the click handler reads the record that the
            // row shows at tap time.
            ll.setTag(itCurrent);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoTracking itCurrent = (InfoTracking)v.getTag();

                    // Only records whose mStrTM is non-empty and equals success ignoring case open
                    // the detail screen; taps on any other row do nothing.
                    if(itCurrent.mStrTM.length() > 0){
                        if(itCurrent.mStrTM.compareToIgnoreCase("success") == 0){
                            Intent intent = new Intent(ActivityRouteCheckResult.this, ActivityRouteCheckResultDetail.class);

                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_history), itCurrent.mStrHistory);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_productname), itCurrent.mStrProductName);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_serial), itCurrent.mStrSerial);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_volume), itCurrent.mStrVolume);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_store), itCurrent.mStrStore);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_storenumber), itCurrent.mStrStoreNumber);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_tagid), itCurrent.mStrTagID);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_tm), itCurrent.mStrTM);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_usage), itCurrent.mStrUsage);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_origin), itCurrent.mStrOrigin);
                            intent.putExtra(CommonData.GetStrRes(R.string.str_trans_workdate), itCurrent.mStrWorkDate);

                            startActivity(intent);
                        }
                    }
                }
            });

            TextView tvProduct = (TextView)convertView.findViewById(R.id.cell_tv_product);
            TextView tvVolume = (TextView)convertView.findViewById(R.id.cell_tv_volume);
            TextView tvUsage = (TextView)convertView.findViewById(R.id.cell_tv_usage);
            TextView tvStoreName = (TextView)convertView.findViewById(R.id.cell_tv_storename);
            TextView tvSerialNumber = (TextView)convertView.findViewById(R.id.cell_tv_serialnumber);

            tvProduct.setText(itCurrent.mStrProductName);
            tvVolume.setText(itCurrent.mStrVolume);
            tvUsage.setText(itCurrent.mStrUsage);
            tvStoreName.setText(itCurrent.mStrStore);

            // Serials of 12, 16 and 24 characters get dashes: 6-6, then groups of four. Any other
            // length, including empty, shows a single dash. A 24-character serial becomes six
            // groups of four joined by five dashes.
            String strSerialOutput = "-";
            if(itCurrent.mStrSerial.length() == 12){
                strSerialOutput = itCurrent.mStrSerial.substring(0, 6) + "-" + itCurrent.mStrSerial.substring(6, 12);
            }
            else if(itCurrent.mStrSerial.length() == 16){
                strSerialOutput = itCurrent.mStrSerial.substring(0, 4) + "-" + itCurrent.mStrSerial.substring(4, 8) + "-" + itCurrent.mStrSerial.substring(8, 12) + "-" + itCurrent.mStrSerial.substring(12, 16);
            }
            else if(itCurrent.mStrSerial.length() == 24){
                strSerialOutput = itCurrent.mStrSerial.substring(0, 4) + "-" + itCurrent.mStrSerial.substring(4, 8) + "-" + itCurrent.mStrSerial.substring(8, 12) + "-" + itCurrent.mStrSerial.substring(12, 16) + "-" + itCurrent.mStrSerial.substring(16, 20) + "-" + itCurrent.mStrSerial.substring(20, 24);
            }
            tvSerialNumber.setText(strSerialOutput);

            return convertView;
        }
    }
}
