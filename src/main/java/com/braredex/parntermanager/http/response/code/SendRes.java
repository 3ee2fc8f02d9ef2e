/*
 * Reply to the send-code request, holding udid and flag as plain strings; toString prints both.
 */
package com.braredex.parntermanager.http.response.code;

import com.braredex.parntermanager.http.response.IJsonObj;

/**
 * 发送验证码
 */
public class SendRes implements IJsonObj{

	private static final long serialVersionUID = 1L;

	public String udid;
	public String flag;
	
	@Override
	public String toString() {
		return "SendRes [udid=" + udid + ", flag=" + flag + "]";
	}
}
