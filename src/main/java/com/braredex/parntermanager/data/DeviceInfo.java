/*
 * Flat container of device and client descriptors, all kept as strings: identifiers,
 * brand/model/version, OS type code, browser details, resolution and locale.
 */
package com.braredex.parntermanager.data;

public class DeviceInfo {
	
	// 网络地址
	public String mac;
	// udid
	public String udid;
	// 手机串号
	public String imei;
	
	// 蓝牙
	public String bluetooth;
	
	// 客户端信息 品牌 型号 版本
	public String clientInfo;
	// 0 android 1 iphone 2 其他
	public String osType;
	//浏览器类型
	public String broType;
	//浏览器内核
	public String broKernel;
	// 客户端分辨率
	public String clientRes;
	// 国家 语言
	public String langInfo;
	
	/**
	 * Includes every field, so identifiers such as imei and mac appear verbatim wherever this
	 * string is logged.
	 */
	@Override
	public String toString() {
		return "DeviceInfo [mac=" + mac + ", udid=" + udid + ", imei=" + imei
				+ ", bluetooth=" + bluetooth + ", clientInfo=" + clientInfo
				+ ", osType=" + osType + ", broType=" + broType
				+ ", broKernel=" + broKernel + ", clientRes=" + clientRes
				+ ", langInfo=" + langInfo + "]";
	}
	
}
