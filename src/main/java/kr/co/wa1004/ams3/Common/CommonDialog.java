package kr.co.wa1004.ams3.Common;

import android.app.Activity;
import android.app.AlertDialog;

public class CommonDialog {

    /**
     * Shows a message box with the given title and message and one OK button that closes it.
     */
    public static void DialogAlert(Activity activity, String strTitle, String strMessage)
    {
        new AlertDialog.Builder(activity)
                .setTitle(strTitle)
                .setMessage(strMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
