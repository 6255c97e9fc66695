/*
 * Resolves each tracking entry's serial to a 24-character tag ID, then queries encrypted product
 * and route history for it, filling the entry and reporting it to a Handler. The constructor
 * starts a daemon worker that walks the shared list in order and stops early once GetExit reports
 * true. For each entry, SetProcessSerialToTagID either takes a 24-char serial as the tag or looks
 * the serial up as JSON over HTTP. SetProcessNts then builds a seed-encrypted request, picks an
 * endpoint by the serial or tag form, decrypts ENC_MESSAGE with the same seed key and lets
 * tagInfoParse copy the fields into the entry. Each entry goes out as MSG_PROCESS, and the run
 * ends with MSG_ROUTECHECK_NTS_COMPLETE.
 */
package kr.co.wa1004.ams3.Thread;

import android.os.Handler;
import android.util.Log;

import com.telnodor.util.OisMessageHandler;
import com.telnodor.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.wa1004.ams3.ActivityRouteCheck;
import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDataUser;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.Common.CommonNetwork;
import kr.co.wa1004.ams3.Common.InfoTracking;
import kr.co.wa1004.ams3.R;
import kr.co.wa1004.ams3.Seed.CryptoBox;

import org.json.JSONObject;

public class ThreadBaseSerialToTagID extends ThreadBase
{
    /**
     * The list is shared with the caller: its entries are modified in place on the worker thread,
     * and those same objects are sent in messages.
     */
    ArrayList<InfoTracking> mArrayInfoTracking = null;

    public ThreadBaseSerialToTagID(Handler handler, ArrayList<InfoTracking> arrayInfoTracking)
    {
        super(handler);

        mArrayInfoTracking = arrayInfoTracking;

        // The list is assigned before the thread starts, so the runnable can read it from its
        // first step.
        mRunnableBase = new RunnableBaseSerialToTagID(this);
        mThreadBase = new ThreadBase(mRunnableBase);
        mThreadBase.setPriority(Thread.MIN_PRIORITY);
        mThreadBase.setDaemon(true);
        mThreadBase.start();
    }

    class RunnableBaseSerialToTagID extends RunnableBase
    {
        public RunnableBaseSerialToTagID(ThreadBase threadbase)
        {
            super(threadbase);
        }

        @Override
        public void run() 
        {
            super.run();

            // GetExit is checked before each entry, so a stop request ends the loop between
            // entries, not during one; MSG_ROUTECHECK_NTS_COMPLETE is still sent afterwards.
            for(int nCount = 0; nCount < mArrayInfoTracking.size() && !mThreadBase.GetExit(); nCount++)
            {
                InfoTracking    infoTracking = mArrayInfoTracking.get(nCount);

                if(SetProcessSerialToTagID(infoTracking) == true)
                {
                    // A false return replaces any text SetProcessNts itself put in mStrTM, such as
                    // str_msg_05 or str_msg_06, with str_msg_07.
                    if(SetProcessNts(infoTracking) == false)
                    {
                        infoTracking.mStrTM = CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_07);
                    }
                }
                else
                {
                    // Lookup failures, including no network, mark the entry with str_msg_14 and
                    // skip the history query.
                    infoTracking.mStrTM = CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_14);
                }

                // Every entry is reported, whether it succeeded or not, so the handler can update
                // one entry at a time.
                mThreadBase.SendMessage(CommonDefine.MSG_PROCESS, infoTracking);

            }
            mThreadBase.SendMessage(CommonDefine.MSG_ROUTECHECK_NTS_COMPLETE);
        }

        boolean SetProcessNts(InfoTracking infoTracking)
        {
            try
            {
                // 0. Check Argument
                if(infoTracking.mStrTagID.length() < 1)
                {
                    infoTracking.mStrTM = CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_06);
                    return false;
                }

                // 1. Param
                String strSeedKey = OisMessageHandler.getInstance().getBoxSeedKey();

                // The key is prefixed with 'PK016', and the whole prefixed string with its length
                // goes to the native RSA encrypt; the result is upper-cased.
                String strPublicKey = "PK016" + strSeedKey;
                String strReqSecu = CommonData.GetNative().get_RSA_Public_Encrypt(CommonData.GetAssetManager(ActivityRouteCheck.mActivity), strPublicKey, strPublicKey.length()).toUpperCase();

                URL url = null;
                String strReqBody = OisMessageHandler.getInstance().getBoxReqBody(infoTracking.mStrTagID);
                strReqBody = CryptoBox.getBoxSeedEncryptionStr(strReqBody, strSeedKey);
                // ML here always uses '003' as the digit count and pads the encrypted body length
                // to three digits, e.g. a 48-char body gives 'ML003048'.
                String strReqComm = OisMessageHandler.getInstance().getBoxReqComm() + String.format("ML003%03d", strReqBody.length());
                // The parameters travel in the URL query string; the POST below writes no body.
                String strParam = "reqComm=" + strReqComm + "&reqSecu=" + strReqSecu + "&reqBody=" + strReqBody;

                // A 12-char serial goes to the bottle history endpoint and a 16-char serial to the
                // box endpoint; the tag ID's form decides only for other serial lengths.
                if(infoTracking.mStrSerial.length() == 12)
                {
                    url = new URL(OisMessageHandler.getInstance().getBottleHistoryUrlString()+"?"+strParam);
                }
                else
                if(infoTracking.mStrSerial.length() == 16)
                {
                    url = new URL(OisMessageHandler.getInstance().getBoxUrlString()+"?"+strParam);
                }
                else
                if(infoTracking.mStrTagID.length() == 24)
                {
                    // For a 24-char tag starting with '30', the third character read as hex picks
                    // the endpoint: 0-3 means bottle history and 4-F means box, so '302...' goes
                    // to bottle history and '30A...' to box. A non-hex third character throws, and
                    // the method returns false.
                    if(infoTracking.mStrTagID.substring(0, 2).equals("30") == true)
                    {
                        if(Integer.parseInt(infoTracking.mStrTagID.substring(2, 3), 16) <= 3)
                        {
                            url = new URL(OisMessageHandler.getInstance().getBottleHistoryUrlString()+"?"+strParam);
                        }
                        else
                        {
                            url = new URL(OisMessageHandler.getInstance().getBoxUrlString()+"?"+strParam);
                        }
                    }
                }
                else 
                {
                    infoTracking.mStrTM = CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_05);
                    return false;
                }

                    // When a 24-char tag does not start with '30', url is still null here, so this
                    // call throws and the catch returns false.
                    HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("POST");
                    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConn.setRequestProperty("User-Agent", "OIS/1.0");
                    urlConn.connect();

                    // 2. Read
                    InputStream is = urlConn.getInputStream();
                    // The outer reply is parsed first; its ENC_MESSAGE value is then decrypted and
                    // parsed again as EUC-KR bytes to get the product fields.
                    HashMap<String, String> hashMapReqParam = OisMessageHandler.getInstance().parseResponse(Utils.streamToByteArray(is));
                    is.close();
                    urlConn.disconnect();
                    if (hashMapReqParam != null)
                    {
                        if(hashMapReqParam.containsKey("ENC_MESSAGE") == true)
                        {
                            String Decrypt = CryptoBox.getBoxSeedDecryptionStr(hashMapReqParam.get("ENC_MESSAGE"), strSeedKey);
                            Log.d("AMS3", "TrackingCheck DoInBackgroundBottleHistory Decrypt: " + Decrypt.length());
                            HashMap<String, String> hashMapProductInfo = OisMessageHandler.getInstance().parseResponse(Decrypt.getBytes("EUC-KR"));
                            Log.d("AMS3", "TrackingCheck DoInBackgroundBottleHistory productInfo: " + hashMapProductInfo.size());
                            tagInfoParse(infoTracking, hashMapProductInfo);


                        }
                        // TM, when present, is stored after the product fields and overwrites any
                        // earlier text in mStrTM.
                        if(hashMapReqParam.containsKey("TM") == true)
                        {
                            infoTracking.mStrTM = hashMapReqParam.get("TM");
                        }

                    }
                    else
                    {
                        // A null parse result still returns true, leaving str_msg_07 as the
                        // entry's message.
                        infoTracking.mStrTM = CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_07);
                    }
            }
            catch(Exception e)
            {
                // Exceptions return false without setting mStrTM; run then supplies str_msg_07.
                return false;
            }
            return true;
        }

        /**
         * Gives the entry a tag ID and returns false only for no network or an exception; a lookup
         * that yields no valid tag still returns true and leaves mStrTagID as it was.
         */
        boolean SetProcessSerialToTagID(InfoTracking infoTracking)
        {
            try
            {
                if(CommonNetwork.IsNetworkConnected() == false)
                {
                    mThreadBase.SendMessage(CommonDefine.MSG_ERROR, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_02));
                    return false;
                }

                // A 24-char serial is already in tag form and needs no lookup.
                if(infoTracking.mStrSerial.length() == 24)
                {
                    infoTracking.mStrTagID = infoTracking.mStrSerial;
                    return true;
                }
                else
                {
                    // 0. SetParam 
                    String  strReturn = "";

                    // reqComm
                    String  strTI = CommonDataUser.getTI();
                    String  strTILen = String.format("%03d", strTI.length());
                    String  strParam1 = "reqComm=TI" + strTILen + strTI.toUpperCase();
                    String  strParam2 = "&reqSecu=PK000&reqBody=";

                    String  strBS = infoTracking.mStrSerial;

                    String  strParam3 = String.format("SERIAL_NUMBER" + String.format("%03d", strBS.length()) + strBS + "SS000");

                    String  strParam4 = "ML" + String.format("%03d%d", Integer.toString(strParam3.length()).length(), strParam3.length());
                    strParam1 += strParam4;

                    strParam1 += strParam2;
                    strParam1 += strParam3;

                    // 1. Request
                    URL url = new URL("http://www.tracking-service.example/serialnumber/" + infoTracking.mStrSerial);
                    HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
                    urlConn.setUseCaches(false);
                    urlConn.connect();

                    // 2. Read
                    InputStreamReader isr = new InputStreamReader(urlConn.getInputStream(), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);

                    String  strLine = "";

                    while((strLine = br.readLine()) != null)
                    {
                        strReturn += strLine;
                    }
                    br.close();
                    urlConn.disconnect();

                    // 3. Parse Return (JSON with SERIAL and TAGID)
                    if(strReturn != null && strReturn.length() > 0)
                    {
                        JSONObject  jsonObject = new JSONObject(strReturn);

                        String  strSerial = GetStrJsonValue(jsonObject, "SERIAL");
                        String  strTagID = GetStrJsonValue(jsonObject, "TAGID");

                        // The tag is accepted only if the echoed SERIAL matches the entry's
                        // serial, ignoring case, and TAGID is exactly 24 chars. A missing key
                        // comes back as an empty string from GetStrJsonValue and fails the length
                        // checks, keeping the old value.
                        if(strSerial != null && strTagID != null &&
                                strSerial.length() > 0 && strTagID.length() > 0 &&
                                strSerial.compareToIgnoreCase(infoTracking.mStrSerial) == 0 && strTagID.length() == 24)
                        {
                            infoTracking.mStrTagID = strTagID;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                return false;
            }
            return true;
        }

        /**
         * Returns the string for strKey, or an empty string when the object or key is null, the
         * key is empty, or getString throws, for example because the key is absent.
         */
        protected String GetStrJsonValue(JSONObject jsonObj, String strKey)
        {
            // 0. Result
            String  strValue = "";

            // 1. Valid
            if(jsonObj == null || strKey == null)
            {
                return strValue;
            }

            if(strKey.length() < 1)
            {
                return strValue;
            }

            try
            {
                strValue = jsonObj.getString(strKey);
            }
            catch(Exception e)
            {
            }

            return strValue;
        }

        /**
         * Copies product fields into the entry, falling back to '-', str_empty, '0' or '' when a
         * key is missing, and builds a multi-line route history from the numbered fields.
         */
        private void tagInfoParse(InfoTracking itCurrent, HashMap<String, String> hm) {
            String productName = "-";
            String usage = CommonData.GetActivityCurrent().getResources().getString(R.string.str_empty);
            String size = "0";
            String store = CommonData.GetActivityCurrent().getResources().getString(R.string.str_empty);
            String history = "";
            String storeNumber = "";
            String origin = "";
            String workDate = "";

            if (hm.containsKey("GN")) {
                productName = hm.get("GN").trim();
            }
            if (hm.containsKey("US")) {
                usage = hm.get("US").trim();
            }
            if (hm.containsKey("GQ")) {
                size = hm.get("GQ").trim();
            }
            if (hm.containsKey("DN")) {
                store = hm.get("DN").trim();
            }
            if (hm.containsKey("PO")) {
                origin = hm.get("PO").trim();
            }
            if (hm.containsKey("TD")) {
                workDate = hm.get("TD").trim();
            }

            // CT is the count of history entries, numbered from 1; with CT=2 the loop reads TD1,
            // WG1, WN1 and WR1, then TD2 and so on, joining lines with a newline but none after
            // the last. A non-numeric CT or WG throws up to SetProcessNts, which returns false.
            if (hm.containsKey("CT")) {
                int historyCount = Integer.parseInt(hm.get("CT").trim());
                StringBuilder sb = new StringBuilder();
                // last keeps the latest WG value across entries, so an entry without WG is judged
                // by the previous entry's state.
                int last = 0;
                for (int i = 1; i < historyCount + 1; i++) {
                    if (hm.containsKey("TD" + i)) {
                        sb.append(formatDate(hm.get("TD" + i).trim()) + " ");
                    }
                    if (hm.containsKey("WG" + i)) {
                        last = Integer.parseInt(hm.get("WG" + i).trim());
                        sb.append(historyState(last) + " ");
                    }
                    if (hm.containsKey("WN" + i)) {
                        // Entries with state 4 overwrite store and storeNumber, so the last such
                        // entry wins over the DN value read above.
                        if (last == 4) {
                            store = hm.get("WN" + i).trim();
                        }
                        // Each line reads as date, state, then name with its number in
                        // parentheses, e.g. '1234-56-78 <state> name(123)'.
                        sb.append(hm.get("WN" + i).trim() + "(");
                    }
                    if (hm.containsKey("WR" + i)) {
                        if (last == 4) {
                            storeNumber = hm.get("WR" + i).trim();
                        }
                        sb.append(hm.get("WR" + i).trim() + ")");
                    }

                    if (i != historyCount) {
                        sb.append("\n");
                    }
                }
                history = sb.toString();
            }
            itCurrent.mStrProductName = productName;
            itCurrent.mStrUsage = usage;
            itCurrent.mStrVolume = size;
            itCurrent.mStrStore = store;
            itCurrent.mStrHistory = history;
            itCurrent.mStrStoreNumber = storeNumber;
            itCurrent.mStrOrigin = origin;
            itCurrent.mStrWorkDate = workDate;
        }

        // Formats yyyyMMdd as yyyy-MM-dd
        private String formatDate(String td) {
            // Needs at least eight characters, or substring throws; extra characters are dropped,
            // so '1234567899' gives '1234-56-78'.
            String data = td.substring(0, 4) + "-" + td.substring(4, 6) + "-" + td.substring(6, 8);
            return data;
        }


        /**
         * Maps a WG code from 0 to 7 to its route-kind resource string; any other code gives an
         * empty string, which leaves only a space in the history line.
         */
        private String historyState(int wg) {
            String result = "";
            switch (wg) {
                case 0:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_00);
                    break;
                case 1:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_01);
                    break;
                case 2:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_02);
                    break;
                case 3:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_03);
                    break;
                case 4:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_04);
                    break;
                case 5:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_05);
                    break;
                case 6:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_06);
                    break;
                case 7:
                    result = CommonData.GetActivityCurrent().getResources().getString(R.string.str_route_kind_07);
                    break;
            }
            return result;
        }
    }
}
