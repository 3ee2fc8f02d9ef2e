/*
 * Gson target for user info. It declares no fields, so parsing fills nothing.
 */
package com.braredex.parntermanager.http.response.user;

import com.braredex.parntermanager.http.response.IJsonObj;

/**
 * 用户信息
 */
public class UserInfoObj implements IJsonObj {
	private static final long serialVersionUID = 1L;
}
