/*
 * Carries the udid, uid and flag of a phone-number check reply, filled by Gson from JSON keys
 * named like the fields.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class CheckphonenumRes implements IJsonObj {
	
	private static final long serialVersionUID = 1L;
	public String udid;
	public String uid;
	public String flag;
	
	@Override
	public String toString() {
		return "CheckphonenumRes [udid=" + udid + ", uid=" + uid + ", flag="
				+ flag + "]";
	}	
}
