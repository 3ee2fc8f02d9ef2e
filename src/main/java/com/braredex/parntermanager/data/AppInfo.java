/*
 * Plain holder of per-session values: token, user id, main-program flag, RSA key, located address
 * and udid. It has no behavior.
 */
package com.braredex.parntermanager.data;

/**
 * 应用程序基本信息
 */
public class AppInfo {
	public String token;             //"token":"String", //密钥
	public String uid;               //"uid":"String"   //用户名
	public boolean isMainRun;        // 是否为主程序
	public String rsakey;            // RSA 加密秘钥
	public String address;            // 定位地址
	public String udid;               // udid
	
}
