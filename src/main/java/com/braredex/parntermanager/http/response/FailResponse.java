/*
 * Fixed table of response codes that need special handling. Each code is bound to one shared
 * Exception instance, which RequestControl passes on unchanged.
 */
package com.braredex.parntermanager.http.response;

/**
 * 需要特别处理的失败返回码，RequestControl遇到时把对应的exception交给onException
 */
public class FailResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	/** token失效，需重新登录 */
	public static final FailResponse TOKEN_EX = new FailResponse("1001", "登录已失效，请重新登录");
	/** 密码多次错误，账号被锁定 */
	public static final FailResponse PWD_EX = new FailResponse("1002", "账号已锁定");

	/**
	 * forCode scans only this array, so a new constant is recognised only once it is listed here.
	 */
	private static final FailResponse[] ALL = { TOKEN_EX, PWD_EX };

	public final String code;
	public final Exception exception;

	private FailResponse(String code, String message) {
		this.code = code;
		// The exception is created once per constant, so callers can compare by identity, as
		// OnRequestCallback2 does with TOKEN_EX.
		this.exception = new Exception(message);
	}

	/**
	 * A null or unknown code returns null, since equals is called on the stored code and never on
	 * the argument.
	 */
	public static FailResponse forCode(String code) {
		for (FailResponse fail : ALL) {
			if (fail.code.equals(code)) {
				return fail;
			}
		}
		return null;
	}
}
