/*
 * Base response holding a respId and a raw json string, both public and unset here; toString
 * prints both, showing null when unset.
 */
package com.braredex.parntermanager.http.response;

public class BaseResponse implements IResponse {

	private static final long serialVersionUID = 1L;
	public String respId;

	public String json;

	@Override
	public String toString() {
		return "BaseResponse [respId=" + respId + ", json=" + json + "]";
	}

}
