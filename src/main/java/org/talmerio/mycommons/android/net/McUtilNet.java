/*
 * Reports whether the device has a usable network by asking the application's ConnectivityManager.
 */
package org.talmerio.mycommons.android.net;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.talmerio.mycommons.android.McApplication;

public class McUtilNet {
	/**
	 * 当前是否可以连网
	 */
	public static boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) McApplication
				.getMcAppInstance().getSystemService(
						Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// A null active network counts as offline, as does one that reports itself unavailable.
		if (networkInfo != null && networkInfo.isAvailable())
			return true;
		else
			return false;
	}
}
