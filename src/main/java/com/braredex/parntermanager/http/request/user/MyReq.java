/*
 * Request sending money and phone to a servlet endpoint set in the constructor. Only phone is
 * tagged SecurityType.Des; money has no annotation at all.
 */
package com.braredex.parntermanager.http.request.user;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;

public class MyReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String money;
	@ReqParam(security = SecurityType.Des)
	public String phone;
    
	public MyReq() {
		url = "http://192.168.1.102:8080/sht/BusServlet";
	}
}
