/*
 * Holds the udid, uid and flag of a nickname-update reply, filled by Gson from JSON keys that
 * match the field names.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class SetNicknameRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public String udid;
	public String uid;
	public String flag;
	
	@Override
	public String toString() {
		return "SetNicknameRes [udid=" + udid + ", uid=" + uid + ", flag="
				+ flag + "]";
	}
	
}
