/*
 * Checks whether the GPS location provider is enabled and, only when it is not, shows a toast
 * asking the user to turn it on.
 */
package com.braredex.parntermanager.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import org.talmerio.mycommons.android.util.McToastUtil;

public class GPSUtil {
	/**
	 * GPS未开启时提示用户打开GPS
	 */
	public static void openGPSSettings(Activity activity) {
		LocationManager alm = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		McToastUtil.show("请打开GPS！");
	}
	
}
