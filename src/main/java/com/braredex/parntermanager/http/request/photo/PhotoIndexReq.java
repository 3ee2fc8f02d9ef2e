/*
 * Request for the photo index endpoint, which the constructor stores in the inherited url field.
 * udid and fid are tagged SecurityType.Des, while lastId and limit carry no security type.
 */
package com.braredex.parntermanager.http.request.photo;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

public class PhotoIndexReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	@ReqParam(security = SecurityType.Des)
	public String udid;
	@ReqParam(security = SecurityType.Des)
	public String fid;
	/**
	 * The annotation gives this parameter the name last_id, which differs from the Java field name
	 * lastId.
	 */
	@ReqParam(value = "last_id")
	public String lastId;
	public String limit;
    
	public PhotoIndexReq() {
		url = "http://172.16.6.83:4080/photo/index";
	}
}
