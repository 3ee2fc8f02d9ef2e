/*
 * Process-wide in-memory cache reached through a lazily created singleton. It holds device info,
 * the app init response, the logged-in user's response and the database helper. Callers set the
 * fields, and they are read back as they are, with no persistence. The helper field must be
 * assigned before a UserInfoDao is constructed, because that class reads it while initializing its
 * fields.
 */
package com.braredex.parntermanager.data;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.braredex.parntermanager.base.ILife;
import com.braredex.parntermanager.db.control.AppDbHelper;
import com.braredex.parntermanager.http.response.app.AppInitRes;
import com.braredex.parntermanager.http.response.user.LoginRegisterRes;

/**
 * 程序运行缓存数据
 * 
 */
public class DataCache implements ILife {

	private static DataCache instance = null;

	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}
	
	// 设备信息配置
	DeviceInfo deviceInfo;

	// 应用初始化配置
	public AppInitRes appInitRes;

	public AppDbHelper helper;
	
	// 清除缓存
	public void clearAllBitmap() {
		// Clears only Universal Image Loader's disk cache. Bitmaps held in memory are not touched.
		ImageLoader.getInstance().clearDiscCache();
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public AppInitRes getAppInitRes() {
		return appInitRes;
	}

	public void setAppInitRes(AppInitRes appInitRes) {
		this.appInitRes = appInitRes;
	}

	
	public LoginRegisterRes info;
	
	/**
	 * init and unInit are empty, so lifecycle calls leave the cached data as it is.
	 */
	@Override
	public void init() {

	}

	@Override
	public void unInit() {

	}

	/**
	 * @return the info
	 */
	public LoginRegisterRes getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(LoginRegisterRes info) {
		this.info = info;
	}
}
