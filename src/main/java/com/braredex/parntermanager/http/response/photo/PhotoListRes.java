/*
 * Top-level photo list reply combining an array of PhotoDynamicListArray entries, a UserInfoObj
 * and a udid. toString uses Arrays.toString, so a null dynamic_list prints as null.
 */
package com.braredex.parntermanager.http.response.photo;

import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.user.UserInfoObj;

import java.util.Arrays;

public class PhotoListRes implements IJsonObj {

	private static final long serialVersionUID = 1L;
	
	public PhotoDynamicListArray[] dynamic_list;
	public UserInfoObj userinfo;
	public String udid;
	
	@Override
	public String toString() {
		return "PhotoListRes [dynamic_list=" + Arrays.toString(dynamic_list) + ", userinfo=" + userinfo + ", udid="
				+ udid + "]";
	}
}
