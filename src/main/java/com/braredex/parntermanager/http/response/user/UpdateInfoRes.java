/*
 * Holds the udid, uid and flag returned after a profile update, filled by Gson from JSON keys with
 * the same names.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class UpdateInfoRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	
	public String udid;
	public String uid;
	public String flag;
	@Override
	public String toString() {
		return "UpdateInfoRes [udid=" + udid + ", uid=" + uid + ", flag="
				+ flag + "]";
	}
	
}
