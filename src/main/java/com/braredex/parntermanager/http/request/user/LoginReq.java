/*
 * Login request sending a customerpartnerid and password, both tagged with SecurityType.Des, to
 * the endpoint set in the constructor. Unlike the uid/udid/token requests, it carries no token.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

public class LoginReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	@ReqParam(security = SecurityType.Des)
	public String customerpartnerid;
	@ReqParam(security = SecurityType.Des)
	public String password;

	public LoginReq() {
		url = "http://merchant-api.example/user/login";
	}
}
