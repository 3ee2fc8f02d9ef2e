/*
 * Sends phonenum and udid, both tagged with SecurityType.Des, to the Checkphonenum endpoint that
 * the constructor stores in the inherited url field.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

/**
 * 校验手机号
 */
public class CheckphonenumReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	@ReqParam(security = SecurityType.Des)
	public String phonenum;
	@ReqParam(security = SecurityType.Des)
	public String udid;
    
	public CheckphonenumReq() {
		url = "http://172.16.6.83:4080/user/Checkphonenum";
	}
}
