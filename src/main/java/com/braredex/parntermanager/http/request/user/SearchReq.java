/*
 * Search request that adds search and searchtype to the uid, udid and token fields. Only the token
 * is tagged SecurityType.Rsa, and the constructor sets the endpoint.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

public class SearchReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	public String uid;
	public String udid;
	@ReqParam(security = SecurityType.Rsa)
	public String token;
	public String search;
	public String searchtype;
    
	public SearchReq() {
		url = "http://172.16.6.83:4080/user/search";
	}
}
