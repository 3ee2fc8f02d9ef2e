/*
 * Wraps the typed form of a response's data part. It keeps the original respId and stores only the
 * data JSON, not the whole envelope.
 */
package com.braredex.parntermanager.http.response;

import com.google.gson.Gson;

/**
 * 把返回的data部分解析成界面的返回类
 */
public class JsonObjResponse<T> extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public T jsonObj;

	public static <T> JsonObjResponse<T> newInstance(Class<T> clazz, JsonStrResponse jsonStrResponse) {
		JsonObjResponse<T> response = new JsonObjResponse<T>();
		response.respId = jsonStrResponse.respId;
		response.json = jsonStrResponse.data;
		// Gson maps the data JSON onto clazz. If data was absent (null), jsonObj is null;
		// malformed data makes Gson throw to the caller.
		response.jsonObj = new Gson().fromJson(jsonStrResponse.data, clazz);
		return response;
	}
}
