/*
 * Static helpers shared across the process: a slot for the current activity, a lazily created
 * Native object, asset and string resource lookup, a version label, and a parser that splits a hex
 * tag string into InfoTag fields. GetStrRes and GetStrVersion read through the current activity,
 * so SetActivityCurrent must run before them; until it does, they catch the resulting exception
 * and return an empty string.
 */
package kr.co.wa1004.ams3.Common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import com.example.nativetest.Native;

import java.math.BigInteger;

import kr.co.wa1004.ams3.ActivityBase;
import kr.co.wa1004.ams3.R;

public class CommonData {

    static private ActivityBase mActivityBaseCurrent;

    static public void SetActivityCurrent(ActivityBase activity)
    {
        mActivityBaseCurrent = activity;
    }

    static public ActivityBase GetActivityCurrent()
    {
        return mActivityBaseCurrent;
    }

    static private Native mNative;
    static private AssetManager mAssetManager;

    /**
     * The object is created on the first call and the same instance is returned on later calls.
     */
    static public Native GetNative()
    {
        if(mNative == null)
        {
            mNative = new Native();
        }

        return mNative;
    }

    /**
     * Reads the assets of the given activity on every call and overwrites the stored field.
     */
    static public AssetManager GetAssetManager(Activity activity)
    {
        mAssetManager = activity.getAssets();
        return mAssetManager;
    }


    static public String GetStrVersion()
    {
        String strVersion;
        try {
            PackageInfo packageInfo = GetActivityCurrent().getPackageManager().getPackageInfo(GetActivityCurrent().getPackageName(), 0);
            // The result is the str_ver text, a space, then the package's versionName.
            strVersion = GetStrRes(R.string.str_ver) + ' ' + packageInfo.versionName;
        }
        catch (Exception e)
        {
            strVersion = "";
        }

        return strVersion;
    }

    /**
     * Returns true only when every step completes. A null infoTag returns false at once; bad hex,
     * a null string, or a byte array too short for the indexes read (9 bytes when the header is
     * 0x31, 12 otherwise) throw inside the try and also give false.
     */
    static public boolean ParseTag(String strTag, InfoTag infoTag)
    {
        boolean res = false;

        if(infoTag == null)
            return res;

        try {
            byte[] arTagHex = new BigInteger(strTag, 16).toByteArray();
            long[] arTagHexLong = new long[arTagHex.length];

            for(int i=0; i<arTagHex.length; i++)
                arTagHexLong[i] = arTagHex[i] & 0xFF;


            infoTag.mByteHeader = arTagHex[0];
            // Byte 1 holds the filter in bits 7–5 and the partition in bits 4–2.
            infoTag.mByteFilter = (byte)((arTagHex[1] >> 5) & (7));
            infoTag.mBytePartition = (byte)((arTagHex[1] >> 2) & (7));

            // Each listed case gives CP and Item sizes that add up to 44. Partition 7 keeps
            // whatever sizes infoTag already holds.
            switch (infoTag.mBytePartition) {
                case 6:
                    infoTag.mPartitionSizeCP = 20;
                    infoTag.mPartitionSizeItem = 24;
                    break;
                case 7:
                    break;
                case 5:
                    infoTag.mPartitionSizeCP = 24;
                    infoTag.mPartitionSizeItem = 20;
                    break;
                case 4:
                    infoTag.mPartitionSizeCP = 27;
                    infoTag.mPartitionSizeItem = 17;
                    break;
                case 3:
                    infoTag.mPartitionSizeCP = 30;
                    infoTag.mPartitionSizeItem = 14;
                    break;
                case 2:
                    infoTag.mPartitionSizeCP = 34;
                    infoTag.mPartitionSizeItem = 10;
                    break;
                case 1:
                    infoTag.mPartitionSizeCP = 37;
                    infoTag.mPartitionSizeItem = 7;
                    break;
                case 0:
                    infoTag.mPartitionSizeCP = 40;
                    infoTag.mPartitionSizeItem = 4;
                    break;
                default:
                    break;
            }

            // Packs 44 bits: the low 2 bits of byte 1, bytes 2 to 6 in full, and the top 2 bits of
            // byte 7; the company is what remains above the item width.
            long lValue = (((arTagHexLong[1] & 3) << 42) | (arTagHexLong[2] << 34) | (arTagHexLong[3] << 26) | (arTagHexLong[4] << 18) | (arTagHexLong[5] << 10) | (arTagHexLong[6] << 2) | ((arTagHexLong[7] & 0xC0) >> 6));
            infoTag.mCompany = (lValue >> infoTag.mPartitionSizeItem);

            long lMask = 0;
            // The mask keeps the low item-width bits: with partition 6 it is 24 bits wide, and an
            // item field of 3000045 splits into item 45 and distribution 3.
            for(int i=0; i<infoTag.mPartitionSizeItem; i++)
                lMask = (lMask << 1) | 1;
            infoTag.mItem = ((lValue & lMask) % 1000000);
            infoTag.mDistribution = ((lValue & lMask) / 1000000);

            // With header 0x31 the serial is bytes 5 to 8, 32 bits; otherwise it is the low 6 bits
            // of byte 7 and bytes 8 to 11, 38 bits in all.
            if(infoTag.mByteHeader == 0x31)
                infoTag.mSerial = ((arTagHexLong[5] << 24) | (arTagHexLong[6] << 16) | (arTagHexLong[7] << 8) | arTagHexLong[8]);
            else
                infoTag.mSerial = (((arTagHexLong[7] & 0x3F) << 32) | (arTagHexLong[8] << 24) | (arTagHexLong[9] << 16) | (arTagHexLong[10] << 8) | arTagHexLong[11]);


            res = true;
        }
        catch (Exception e)
        {
            res = false;
        }

        return res;
    }

    static public String GetStrRes(int nID)
    {
        String strRes;

        // Gives "" when no current activity is set or the ID cannot be resolved.
        try { strRes = CommonData.GetActivityCurrent().getResources().getString(nID); }
        catch (Exception e) { strRes = ""; }

        return strRes;
    }
}
