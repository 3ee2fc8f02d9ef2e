/*
 * Version check model holding a code, name, info text, url, force-update flag and udid, all as
 * Strings. isForceUpdate and versionCode therefore need converting before use as a boolean or
 * number.
 */
package com.braredex.parntermanager.http.response.app;

import com.braredex.parntermanager.http.response.IJsonObj;

/**
 * 检查是否有新版本
 */
public class VersionRes implements IJsonObj{

	private static final long serialVersionUID = 1L;

	public String versionCode;
	public String versionName;
	public String versionInfo;
	public String url;
	public String isForceUpdate;
	public String udid;
	
	@Override
	public String toString() {
		return "VersionRes [versionCode=" + versionCode + ", versionName="
				+ versionName + ", versionInfo=" + versionInfo + ", url=" + url
				+ ", isForceUpdate=" + isForceUpdate + ", udid=" + udid + "]";
	}
}
