/*
 * Mutable name/value pair sent as one form field. Both parts are URL-encoded later, so neither may
 * be null.
 */
package com.braredex.parntermanager.http;

/**
 * POST请求的附加参数
 */
public class KeyValue {
	public String key;
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
