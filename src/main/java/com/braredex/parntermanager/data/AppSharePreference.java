/*
 * Wraps the app's default SharedPreferences, taken from the application singleton, and keeps the
 * key names in DefaultConst. resetDefaultSharedPreferencesValue removes only the RSA key, app
 * version and udid entries and leaves every other key in place. setLastJson stores a raw JSON
 * string under LAST_JSON. Both write with commit, so each blocks until the write is done.
 */
package com.braredex.parntermanager.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.braredex.parntermanager.AppApplication;

public class AppSharePreference {
	public static SharedPreferences getDefaultSharedPreferences(){
		// Fetches the preferences again on every call. It depends on AppApplication.getInstance()
		// returning the live application context.
		return PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance());
	}
	
	public static void resetDefaultSharedPreferencesValue(){
		SharedPreferences sharedPreferences = getDefaultSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(DefaultConst.RSAKEY);
		editor.remove(DefaultConst.APP_VERSION);
		editor.remove(DefaultConst.UDID);
		// commit writes synchronously and returns whether it succeeded. That result is not checked
		// here.
		editor.commit();
	}
	
	public static void setLastJson(String json) {
		SharedPreferences sharedPreferences = getDefaultSharedPreferences();
		sharedPreferences.edit().putString(DefaultConst.LAST_JSON, json)
				.commit();
	}

	/**
	 * Key strings for the default preferences. Changing a value here leaves data saved under the
	 * old key unread.
	 */
	public static class DefaultConst {
		public static final String APP_VERSION = "version";
		public static final String LOCATION_ADDRESS = "address";
		public static final String ACCOUNT = "account";
		public static final String NICKNAME = "nickname";
		public static final String RSAKEY = "rsakey";
		public static final String UDID = "udid";
		public static final String IS_INIT = "is_init";
		public static final String LAST_JSON = "last_json";
		public static final String LAST_LOGIN_JSON = "last_login_json";
		public static final String IS_SET_JPUSH_ALIAS = "is_set_jpush_alias";
		public static final String TOKEN = "token";
		public static final String UID="uid";
		public static final String LAST_LOG_UPLOAD_TIME="last_log_upload_time";
	}
}
