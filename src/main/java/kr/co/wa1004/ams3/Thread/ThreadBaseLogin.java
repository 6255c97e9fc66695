/*
 * Logs a user in on a background daemon thread and reports each stage to a Handler through
 * SendMessage. The constructor starts the worker at once. After an optional delay, the runnable
 * builds a length-prefixed request from the stored TI, ID and password in CommonDataUser, posts it
 * as EUC-KR and parses the reply. It then copies the returned fields back into CommonDataUser. A
 * reply whose TM contains "success" yields MSG_LOGIN_COMPLETE followed by MSG_USERINFO_COMPLETE,
 * while lost network, an exception, a failing TM or a missing TM end in an error message.
 * SetProcessUserInfo posts the stored EI in the same format to a second endpoint.
 */
package kr.co.wa1004.ams3.Thread;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDataUser;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.Common.CommonNetwork;
import kr.co.wa1004.ams3.R;

public class ThreadBaseLogin extends ThreadBase
{
    /**
     * Milliseconds the worker sleeps before the login request; it is assigned before the thread
     * starts, so the runnable sees the value.
     */
    int mDelayTime = 0;

    public ThreadBaseLogin(Handler handler, int nDelayTime)
    {
        super(handler);

        mDelayTime = nDelayTime;

        // The thread is created and started inside the constructor, so every field the runnable
        // reads must already be assigned above this point.
        mRunnableBase = new RunnableBaseLogin(this);
        mThreadBase = new ThreadBase(mRunnableBase);
        mThreadBase.setPriority(Thread.MIN_PRIORITY);
        // As a daemon, the worker does not keep the process alive by itself.
        mThreadBase.setDaemon(true);
        mThreadBase.start();
    }

    class RunnableBaseLogin extends RunnableBase
    {
        public RunnableBaseLogin(ThreadBase threadbase) 
        {
            super(threadbase);
        }

        @Override
        public void run() 
        {
            super.run();

            try
            {
                // A zero delay returns at once; an interruption, or a negative delay that makes
                // sleep throw, is swallowed and the login goes ahead anyway.
                Thread.sleep(mDelayTime);
            }
            catch(Exception e)
            {
            }

            // SetProcessLogin has already sent its own success or error message; this second
            // message, with a null map, follows only on success, so the handler sees
            // MSG_LOGIN_COMPLETE before MSG_USERINFO_COMPLETE.
            if(SetProcessLogin() == true)
            {
                HashMap<String, String> hashmapReturn = null;
                mThreadBase.SendMessage(CommonDefine.MSG_USERINFO_COMPLETE, hashmapReturn);
            }
        }

        boolean SetProcessLogin()
        {
            try
            {
                // Without a connection nothing is posted, and the handler gets MSG_ERROR instead
                // of the progress message.
                if(CommonNetwork.IsNetworkConnected() == false)
                {
                    mThreadBase.SendMessage(CommonDefine.MSG_ERROR, "네트워크가 연결되어 있지 않습니다.");
                    return false;
                }

                mThreadBase.SendMessage(CommonDefine.MSG_PROCESS, "인증처리중...");

                // 0. SetParam 
                String  strUrl = "https://www.tracking-service.example/serialnumber/IF_DK_302.jsp";
                String  strReturn = "";

                // reqComm
                String  strTI = CommonDataUser.getTI();
                // Each field is a two-letter code, a three-digit zero-padded length and the value,
                // e.g. a TI of 'ab12' becomes 'TI004AB12'.
                String  strTILen = String.format("%03d", strTI.length());
                String  strParam1 = "reqComm=TI" + strTILen + strTI.toUpperCase();
                String  strParam2 = "&reqSecu=PK000&reqBody=";

                // For ID 'kim' and password 'pw1' this yields 'EC003KIMPW003PW1', a 16-character
                // body; both values are upper-cased after their lengths are taken.
                String  strParam3 = "EC" + String.format("%03d", CommonDataUser.getInputID().length()) + CommonDataUser.getInputID().toUpperCase()
                        + "PW" + String.format("%03d", CommonDataUser.getInputPW().length()) + CommonDataUser.getInputPW().toUpperCase(); // EC, PW

                // ML carries the body length as the number of its digits, padded to three, then
                // the length itself: a 16-char body gives 'ML00216', a 150-char body 'ML003150'.
                String  strParam4 = "ML" + String.format("%03d%d", Integer.toString(strParam3.length()).length(), strParam3.length());
                // The final order is reqComm (TI then ML), then reqSecu, then reqBody, which is
                // why strParam4 is appended before strParam2.
                strParam1 += strParam4;

                strParam1 += strParam2;
                strParam1 += strParam3;

                // 1. Post
                URL url = new URL(strUrl);
                HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
                urlConn.setUseCaches(false);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConn.setRequestProperty("User-Agent", "OIS/1.0");
                urlConn.connect();

                OutputStream os = urlConn.getOutputStream();
                // The form body is written as EUC-KR bytes without URL-encoding, and the reply
                // below is decoded with the same charset.
                os.write(strParam1.getBytes("EUC-KR"));
                os.flush();
                os.close();

                // 2. Read
                InputStreamReader isr = new InputStreamReader(urlConn.getInputStream(), "EUC-KR");
                BufferedReader br = new BufferedReader(isr);

                String  strLine = "";

                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before parsing.
                while((strLine = br.readLine()) != null) 
                {
                    strReturn += strLine;
                }
                br.close();
                urlConn.disconnect();

                // 3. Parse Return
                HashMap<String, String>  hashmapReturn = mCommonHashMapDataResponse.parseBodyNoSeed(strReturn);

                // Each returned field overwrites the stored user value before TM is examined, so
                // these values are saved even when the login then fails; keys that are absent keep
                // their previous value.
                if(hashmapReturn.containsKey("TI"))
                {
                    CommonDataUser.setTI(hashmapReturn.get("TI"));
                }

                if(hashmapReturn.containsKey("KN"))
                {
                    CommonDataUser.setKN(hashmapReturn.get("KN"));
                }

                if(hashmapReturn.containsKey("EN"))
                {
                    CommonDataUser.setEN(hashmapReturn.get("EN"));
                }

                if(hashmapReturn.containsKey("EI"))
                {
                    CommonDataUser.setEI(hashmapReturn.get("EI"));
                }

                if(hashmapReturn.containsKey("DI"))
                {
                    CommonDataUser.setDI(hashmapReturn.get("DI"));
                }

                if(hashmapReturn.containsKey("KI"))
                {
                    CommonDataUser.setKI(hashmapReturn.get("KI"));
                }

                if(hashmapReturn.containsKey("MI"))
                {
                    CommonDataUser.setMI(hashmapReturn.get("MI"));
                }

                if(hashmapReturn.containsKey("LI"))
                {
                    CommonDataUser.setLI(hashmapReturn.get("LI"));
                }

                if(hashmapReturn.containsKey("TY"))
                {
                    CommonDataUser.setTY(hashmapReturn.get("TY"));
                }

                if(hashmapReturn.containsKey("TM"))
                {
                    String  strValue = hashmapReturn.get("TM").toString();

                    // Success is a substring test, so any TM text containing 'success' counts; the
                    // full parsed map goes to the handler with MSG_LOGIN_COMPLETE.
                    if(strValue.indexOf("success") >= 0)
                    {
                        mThreadBase.SendMessage(CommonDefine.MSG_LOGIN_COMPLETE, hashmapReturn);
                        return true;
                    }
                    else
                    {
                        // The failure text is the str_msg_01 resource followed by the server's TM
                        // text.
                        mThreadBase.SendMessage(CommonDefine.MSG_LOGIN_ERROR, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_01) + strValue);
                        return false;
                    }
                }

            }
            catch(Exception e)
            {
                // Any exception from the URL, connection, I/O or parsing reports MSG_ERROR with
                // str_msg_01 plus the exception's message.
                mThreadBase.SendMessage(CommonDefine.MSG_ERROR, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_01) + e.getLocalizedMessage());
                return false;
            }
            // An answer without TM confirms nothing.
            mThreadBase.SendMessage(CommonDefine.MSG_ERROR, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_01));
            return false;
        }

        /**
         * Fetches user information for the EI saved by a prior login and sends
         * MSG_USERINFO_COMPLETE with the parsed reply; TM is not inspected, so any readable reply
         * returns true.
         */
        boolean SetProcessUserInfo()
        {
            try
            {
                if(CommonNetwork.IsNetworkConnected() == false)
                {
                    mThreadBase.SendMessage(CommonDefine.MSG_ERROR, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_02));
                    return false;
                }

                mThreadBase.SendMessage(CommonDefine.MSG_PROCESS, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_03));

                // 0. SetParam 
                String  strUrl = "https://www.tracking-service.example/serialnumber/IF_DK_002.jsp";
                String  strReturn = "";

                // reqComm
                String  strTI = CommonDataUser.getTI();
                String  strTILen = String.format("%03d", strTI.length());
                String  strParam1 = "reqComm=TI" + strTILen + strTI.toUpperCase();
                String  strParam2 = "&reqSecu=PK000&reqBody=";

                // Only EI is sent, and it is not upper-cased: EI 'x9' gives 'EC002x9'.
                String  strParam3 = String.format("EC" + String.format("%03d", CommonDataUser.getEI().length()) + CommonDataUser.getEI()); // EC

                String  strParam4 = "ML" + String.format("%03d%d", Integer.toString(strParam3.length()).length(), strParam3.length());
                strParam1 += strParam4;

                strParam1 += strParam2;
                strParam1 += strParam3;

                // 1. Post
                URL url = new URL(strUrl);
                HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
                urlConn.setUseCaches(false);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConn.setRequestProperty("User-Agent", "OIS/1.0");
                urlConn.connect();

                OutputStream os = urlConn.getOutputStream();
                os.write(strParam1.getBytes("EUC-KR"));
                os.flush();
                os.close();

                // 2. Read
                InputStreamReader isr = new InputStreamReader(urlConn.getInputStream(), "EUC-KR");
                BufferedReader br = new BufferedReader(isr);

                String  strLine = "";

                while((strLine = br.readLine()) != null) 
                {
                    strReturn += strLine;
                }
                br.close();
                urlConn.disconnect();

                // 3. Parse Return
                HashMap<String, String>  hashmapReturn = mCommonHashMapDataResponse.parseBodyNoSeed(strReturn);

                // The parsed map is handed over without checking its contents.
                mThreadBase.SendMessage(CommonDefine.MSG_USERINFO_COMPLETE, hashmapReturn);
            }
            catch(Exception e)
            {
                // Errors here use str_msg_04 as the prefix, which tells them apart from login
                // errors.
                mThreadBase.SendMessage(CommonDefine.MSG_ERROR, CommonData.GetActivityCurrent().getResources().getString(R.string.str_msg_04) + e.getLocalizedMessage());
                return false;
            }
            return true;
        }
    }
}
