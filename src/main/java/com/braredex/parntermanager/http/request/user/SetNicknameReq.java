/*
 * Sends uid, nickname and udid to the setNickname endpoint set in the constructor. Unlike the
 * token-bearing user requests, it has no token and tags all three fields with SecurityType.Des.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

public class SetNicknameReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	@ReqParam(security = SecurityType.Des)
	public String uid;
	@ReqParam(security = SecurityType.Des)
	public String nickname;
	@ReqParam(security = SecurityType.Des)
	public String udid;
    
	public SetNicknameReq() {
		url = "http://172.16.6.83:4080/user/setNickname";
	}
}
