/*
 * Registration request whose four fields are all tagged SecurityType.Des. The constructor stores
 * the endpoint in the url field inherited from BaseRequest, so a new instance is ready to send
 * once the fields are filled.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * 注册
 */
public class RegisterReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	@ReqParam(security = SecurityType.Des)
	public String phonenum;
	@ReqParam(security = SecurityType.Des)
	public String password;
	/**
	 * The annotation names this parameter verify_code rather than the Java field name verifyCode.
	 */
	@ReqParam(security = SecurityType.Des,value="verify_code")
	public String verifyCode;
	@ReqParam(security = SecurityType.Des)
	public String udid;
    
	public RegisterReq() {
		url = "http://172.16.6.83:4080/user/registry";
	}
}
