/*
 * Constants for the app: a debug switch, a log tag, two base URLs, Bluetooth connection states,
 * request and result codes, and the message codes that handlers compare with Message.what.
 */
package kr.co.wa1004.ams3.Common;

public class CommonDefine {

    /**
     * Fixed at false and separate from the generated BuildConfig.DEBUG.
     */
    public static final boolean DEBUG       = false;

    public static final String TAG          = "AMS3";

    /**
     * Both URLs end in a slash, so a value appended directly becomes the last path segment.
     */
    public static final String STR_SERVER_URL   = "http://www.tracking-server.example/serialnumber/";
    public static final String STR_IMAGE_URL   = "http://www.image-server.example/Genuine/";

    // Bluetooth Connect Status
    public static final int BLUETOOTH_STATUS_OFF                =    0;
    public static final int BLUETOOTH_STATUS_RETRY              =    1;
    public static final int BLUETOOTH_STATUS_CONNECTING         =    2;
    public static final int BLUETOOTH_STATUS_CONNECTED          =    3;
    public static final int BLUETOOTH_STATUS_LEADER             =    4;

    public static final int RESULT_PERMISSION_REQUEST           =    10000;

    /**
     * This shares 10000 with RESULT_PERMISSION_REQUEST, so the code alone cannot tell the two
     * apart.
     */
    public static final int RESULTCODE_QRSCAN                   =    10000;
    public static final int REQUEST_ENABLE_BT                   =    0;


    // Message Define
    public static final int MSG_PROCESS                         =   100;
    public static final int MSG_LOGIN_COMPLETE                  =   200;
    public static final int MSG_LOGIN_ERROR                     =   201;
    public static final int MSG_USERINFO_COMPLETE               =   300;
    public static final int MSG_ROUTECHECK_TAGID_COMPLETE       =   400;
    public static final int MSG_ROUTECHECK_NTS_COMPLETE         =   401;
    public static final int MSG_BONIMAGE_COMPLETE               =   500;
    public static final int MSG_ERROR                           =   99999;

}
