/*
 * Describes the request that sends a verification code. The constructor fixes the endpoint in the
 * inherited url field, and both public fields are tagged with SecurityType.Des.
 */
package com.braredex.parntermanager.http.request.code;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * 发送验证码
 */
public class SendReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	@ReqParam(security = SecurityType.Des)
	public String phonenum;
	@ReqParam(security = SecurityType.Des)
	public String type;

	public SendReq() {
		url = "http://merchant-api.example/sms/send";
	}
}
