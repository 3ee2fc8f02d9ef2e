/*
 * Holds the parsed envelope that RequestControl.parse fills. json keeps the whole body, while
 * code, error and data hold the split-out parts.
 */
package com.braredex.parntermanager.http.response;

/**
 * 服务器返回的JSON：{"code":"0","msg":"...","data":{...}}，code为"0"时成功，否则msg为错误提示
 */
public class JsonStrResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public static final String SUCCESS = "0";

	public String code;
	/** 失败时的提示 */
	public String error;
	/** data部分的JSON */
	public String data;

	public boolean isSuccess() {
		// Only an exact match with SUCCESS counts. Calling equals on the constant side also
		// tolerates a null code.
		return SUCCESS.equals(code);
	}

	@Override
	public String toString() {
		return "JsonStrResponse [code=" + code + ", error=" + error + ", data=" + data + "]";
	}
}
