/*
 * Request that sends a card number with keeper and store ids to the endpoint set in the
 * constructor. None of its fields has a ReqParam annotation or a security type.
 */
package com.braredex.parntermanager.http.request.monpons;

import com.braredex.parntermanager.http.request.BaseRequest;

public class MonponsCodeCommitReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public String cardNo;
	public String keeperId;
	public String productStoreId;

	public MonponsCodeCommitReq() {
		url = "http://gateway.example/app_gw/film/bip/CardCustome";
	}
}
