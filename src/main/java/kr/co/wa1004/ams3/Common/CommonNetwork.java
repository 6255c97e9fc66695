/*
 * Reports whether an active network is connected, asking the connectivity service through the
 * activity returned by CommonData. It returns false when there is no active network.
 */
package kr.co.wa1004.ams3.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonNetwork {
	
	public static boolean IsNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)CommonData.GetActivityCurrent().getSystemService(Context.CONNECTIVITY_SERVICE);
			 		 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnected());
	}
}
