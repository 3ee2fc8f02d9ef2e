/*
 * Response model with udid and a flag, both plain strings without annotations; toString prints
 * both.
 */
package com.braredex.parntermanager.http.response.app;

import com.braredex.parntermanager.http.response.IJsonObj;

/**
 * 检查是否有新版本
 */
public class UpdateversionRes implements IJsonObj{

	private static final long serialVersionUID = 1L;

	public String udid;
	public String flag;
	
	@Override
	public String toString() {
		return "UpdateversionRes [udid=" + udid + ", flag=" + flag + "]";
	}
}
