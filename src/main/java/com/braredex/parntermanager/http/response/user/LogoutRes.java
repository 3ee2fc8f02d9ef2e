/*
 * Holds the udid and flag of a logout reply, filled by Gson from matching JSON keys; toString
 * prints both.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

public class LogoutRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	
	public String udid;
	public String flag;
	
	@Override
	public String toString() {
		return "LogoutRes [udid=" + udid + ", flag=" + flag + "]";
	}	
}
