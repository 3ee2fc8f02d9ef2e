/*
 * Password reset request combining a phone number, verification code, customerpartnerid and
 * password, all tagged SecurityType.Des, with the endpoint fixed in the constructor.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * 重置密码
 */
public class ResetPasswordReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	@ReqParam(security = SecurityType.Des)
	public String phonenum;
	/**
	 * As in RegisterReq, the annotation gives verify_code as the parameter name instead of
	 * verifyCode.
	 */
	@ReqParam(security = SecurityType.Des,value="verify_code")
	public String verifyCode;
	@ReqParam(security = SecurityType.Des)
	public String customerpartnerid;
	@ReqParam(security = SecurityType.Des)
	public String password;

	public ResetPasswordReq() {
		url = "http://merchant-api.example/user/resetPassword";
	}
}
