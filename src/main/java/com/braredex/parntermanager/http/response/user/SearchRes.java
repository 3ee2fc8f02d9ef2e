/*
 * Holds a search reply's udid, uid, flag and userinfo. userinfo is declared as a plain String
 * rather than a nested type.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class SearchRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	
	public String udid;
	public String uid;
	public String userinfo;
	public String flag;
	
	
	@Override
	public String toString() {
		return "SearchRes [udid=" + udid + ", uid=" + uid + ", userinfo="
				+ userinfo + ", flag=" + flag + "]";
	}
	
}
