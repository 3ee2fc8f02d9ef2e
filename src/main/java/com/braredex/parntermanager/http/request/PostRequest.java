/*
 * POST request base. It carries the login uid, udid and token as reflected parameters, plus a list
 * of extra form pairs that RequestControl appends after them.
 */
package com.braredex.parntermanager.http.request;

import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * POST请求：登录用户的uid、udid、token加上附加的表单参数
 */
public class PostRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String udid;
	/**
	 * token is RSA-encrypted with the stored server key before sending; uid and udid go as plain
	 * text.
	 */
	@ReqParam(security = SecurityType.Rsa)
	public String token;

	/**
	 * Excluded from reflection and sent entry by entry instead. addPostParam keeps insertion order
	 * and duplicates.
	 */
	@ReqParam(asParam = false)
	public List<KeyValue> postParams = new ArrayList<KeyValue>();

	public void addPostParam(KeyValue keyValue) {
		postParams.add(keyValue);
	}
}
