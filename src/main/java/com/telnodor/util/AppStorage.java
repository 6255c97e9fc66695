/*
 * Eagerly created singleton that holds the terminal ID and app ID as strings shared across the
 * app. Both start empty and change only through the setters.
 */
package com.telnodor.util;

public class AppStorage {
	
	private static final AppStorage mInstance = new AppStorage();
	
	private AppStorage() {
		mTermID = "";
		mAppID = "";
	}
	
	public static AppStorage getInstance() {
		return mInstance;
	}
	
	private String mTermID;
	public String getTermID() { return mTermID; }
	public void setTermID(String termID) {
		mTermID = termID;
	}
	
	private String mAppID;
	public String getAppID() { return mAppID; }
	public void setAppID(String appID) {
		mAppID = appID;
	}
	
}
