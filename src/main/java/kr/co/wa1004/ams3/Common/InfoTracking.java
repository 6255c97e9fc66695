/*
 * Holds one history-lookup record as text fields and lets Android carry it between components as a
 * Parcelable. Fields are written to and read from the Parcel in one fixed order. mIsCheck is not
 * part of that order, so a rebuilt record always starts unchecked.
 */
package kr.co.wa1004.ams3.Common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 이력조회 용 정보
 */
public class InfoTracking implements Parcelable {

	public String mStrSerial, mStrTagID;
	public String mStrProductName;			// 제품명
	public String mStrUsage;				// 용도
	public String mStrVolume;				// 용적
	public String mStrStore;				// 보관장소
	public String mStrHistory;				// 이력
	public String mStrStoreNumber;
	public String mStrOrigin;
	public String mStrWorkDate;
	public String mStrTM;
	public boolean mIsCheck = false;		// 체크 여부 (Parcel 에는 저장하지 않음)

	/**
	 * Fills placeholders instead of null: "-" for the product name, "없음" for usage and store, "0"
	 * for volume, and empty strings for the rest.
	 */
	public InfoTracking() {
		mStrSerial = "";
		mStrTagID = "";
		mStrProductName = "-";
		mStrUsage = "없음";
		mStrVolume = "0";
		mStrStore = "없음";
		mStrHistory = "";
		mStrStoreNumber = "";
		mStrOrigin = "";
		mStrWorkDate = "";
		mStrTM = "";
	}

	/**
	 * Reads the eleven strings in exactly the order writeToParcel writes them. Reordering, adding
	 * or removing a field on one side only shifts every later value into the wrong field.
	 */
	public InfoTracking(Parcel in) {
		mStrSerial = in.readString();
		mStrTagID = in.readString();
		mStrProductName = in.readString();
		mStrUsage = in.readString();
		mStrVolume = in.readString();
		mStrStore = in.readString();
		mStrHistory = in.readString();
		mStrStoreNumber = in.readString();
		mStrOrigin = in.readString();
		mStrWorkDate = in.readString();
		mStrTM = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mStrSerial);
		out.writeString(mStrTagID);
		out.writeString(mStrProductName);
		out.writeString(mStrUsage);
		out.writeString(mStrVolume);
		out.writeString(mStrStore);
		out.writeString(mStrHistory);
		out.writeString(mStrStoreNumber);
		out.writeString(mStrOrigin);
		out.writeString(mStrWorkDate);
		out.writeString(mStrTM);
	}

	/**
	 * Android uses this to rebuild records from a Parcel; newArray gives it typed arrays of the
	 * requested size.
	 */
	public static final Parcelable.Creator<InfoTracking> CREATOR = new Parcelable.Creator<InfoTracking>() {
		@Override
		public InfoTracking createFromParcel(Parcel in) {
			return new InfoTracking(in);
		}

		@Override
		public InfoTracking[] newArray(int size) {
			return new InfoTracking[size];
		}
	};

}
