/*
 * Wraps one serial string so it can be passed between Android components as a Parcelable. The
 * string is the only value written to and read back from the parcel, and toString returns it as
 * is.
 */
package kr.co.wa1004.ams3.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoSerial implements Parcelable{

    public InfoSerial(String str){
        this.mStrSerial = str;
    }

    public String GetStrSerial(){return this.mStrSerial;}
    public void SetStrSerial(String str){this.mStrSerial = str;}

    private String mStrSerial;

    /**
     * Used by CREATOR to rebuild an instance. It reads values in the same order writeToParcel
     * writes them, so the two must change together.
     */
    private InfoSerial(Parcel in){
        mStrSerial = in.readString();
    }

    public static final Parcelable.Creator<InfoSerial> CREATOR
            = new Parcelable.Creator<InfoSerial>(){

        @Override
        public InfoSerial createFromParcel(Parcel in){
            return new InfoSerial(in);
        }

        @Override
        public InfoSerial[] newArray(int size){
            return new InfoSerial[size];
        }
    };

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public String toString(){
        return mStrSerial;
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeString(mStrSerial);
    }
}
