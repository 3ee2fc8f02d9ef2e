/*
 * Base of every request. Public subclass fields become parameters, while url here only selects the
 * path and is never sent.
 */
package com.braredex.parntermanager.http.request;

/**
 * 请求基类：子类的public属性就是请求参数，由@ReqParam决定参数名、是否发送和加密方式
 */
public class BaseRequest implements IRequest {
	private static final long serialVersionUID = 1L;

	/** 请求地址 */
	public String url;
}
