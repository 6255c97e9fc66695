/*
 * Wraps one app-private Android preferences file in typed getters and setters, with each setter
 * committing its single change at once.
 */
package kr.co.wa1004.ams3.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {

    SharedPreferences pref;

    public Shared(Context pContext) {
        // Every instance opens the same named file, so values written through one instance are
        // read by any other in the app.
        this.pref = pContext.getSharedPreferences("right_now_shared", pContext.MODE_PRIVATE);
    }

    public void clearPref() {
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, not only keys written by this class.
        editor.clear();
        // commit() writes synchronously and blocks the caller until the write finishes.
        editor.commit();
    }

    public void setString(String pKey, String pValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(pKey, pValue);
        editor.commit();
    }

    public String getString(String pKey, String pDefValue) {
        // Returns the default when the key is absent; a key stored under another type throws
        // ClassCastException.
        return pref.getString(pKey, pDefValue);
    }

    public void setInt(String pKey, int pValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(pKey, pValue);
        editor.commit();
    }

    public int getInt(String pKey, int pDefValue) {
        return pref.getInt(pKey, pDefValue);
    }

    public void setBoolean(String pKey, boolean pValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(pKey, pValue);
        editor.commit();
    }

    public boolean getBoolean(String pKey, boolean pDefValue) {
        return pref.getBoolean(pKey, pDefValue);
    }

    public void setLong(String pKey, Long pValue) {
        SharedPreferences.Editor editor = pref.edit();
        // The boxed Long is unboxed here, so a null value throws NullPointerException.
        editor.putLong(pKey, pValue);
        editor.commit();
    }

    public long getLong(String pKey, long pDefValue) {
        return pref.getLong(pKey, pDefValue);
    }

}
