/*
 * Extends BaseResponse with a public InputStream, so a download response carries respId, json and
 * a stream.
 */
package com.braredex.parntermanager.http.response;

import java.io.InputStream;

/**
 * 通用下载表现层
 */
public class DownLoadResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public InputStream inputStream;
}
