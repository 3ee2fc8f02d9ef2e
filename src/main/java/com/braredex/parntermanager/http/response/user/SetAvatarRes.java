/*
 * Holds the reply to an avatar update: udid, uid, flag and the avatar value, each filled by Gson
 * from the same-named JSON key.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class SetAvatarRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public String udid;
	public String uid;
	public String flag;
	public String avatar;
	
	@Override
	public String toString() {
		return "SetAvatarRes [udid=" + udid + ", uid=" + uid + ", flag=" + flag
				+ ", avatar=" + avatar + "]";
	}
	
}
