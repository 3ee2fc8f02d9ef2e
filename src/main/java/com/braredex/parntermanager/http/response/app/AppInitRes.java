/*
 * Holds udid and rsakey, both tagged with RespText and SecurityType.Des, the response-side
 * counterpart of the ReqParam markers on requests. toString prints both values.
 */
package com.braredex.parntermanager.http.response.app;

import com.braredex.parntermanager.annotation.RespText;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.response.IJsonObj;

/**
 *  初始化回复
 */
public class AppInitRes implements IJsonObj{
	private static final long serialVersionUID = 1L;
	@RespText(security = SecurityType.Des)
	public String udid;
	@RespText(security = SecurityType.Des)
	public String rsakey;
	
	@Override
	public String toString() {
		return "AppInitRes [udid=" + udid + ", rsakey=" + rsakey + "]";
	}
}
