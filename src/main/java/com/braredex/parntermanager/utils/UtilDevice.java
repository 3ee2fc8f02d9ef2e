package com.braredex.parntermanager.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.braredex.parntermanager.AppApplication;

import java.util.Locale;

/**
 * 设备信息
 */
public class UtilDevice {
	private static Context context() {
		return AppApplication.getInstance();
	}

	/** WLAN的MAC地址，取不到时为"" */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** 设备唯一标识 */
	public static String getDeviceSerialNumber() {
		String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** IMEI，无权限读取时为"" */
	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 有蓝牙为"1"，否则"0" */
	public static String getBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() == null ? "0" : "1";
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static String getKernelVersion() {
		return String.valueOf(System.getProperty("os.version"));
	}

	/** 分辨率，如"1080*1920" */
	public static String getWeithAndHeight() {
		DisplayMetrics dm = context().getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 系统语言为中文时"1"，否则"0" */
	public static String isZh() {
		return "zh".equals(Locale.getDefault().getLanguage()) ? "1" : "0";
	}
}
