/*
 * Holds a user-info reply with udid, uid, token and a userinfo field typed as String, filled by
 * Gson from matching JSON keys.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class UserInfoRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	

	public String udid;
	public String uid;
	public String token;
	public String userinfo;
	@Override
	public String toString() {
		return "UserInfoRes [udid=" + udid + ", uid=" + uid + ", token="
				+ token + ", userinfo=" + userinfo + "]";
	}
	
}
