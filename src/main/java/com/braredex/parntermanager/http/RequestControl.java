/*
 * Entry point for every HTTP call. doGet and doPost first turn a request object's public fields
 * into a URL-encoded query on the calling thread; a failure there is reported at once on that
 * thread. A cached thread pool then sends the query to the configured server, reads the body and
 * parses the JSON envelope. That outcome is posted to the main looper through OnRequestCallback2.
 * Codes known to FailResponse go to onException with that code's shared exception; every other
 * response, success or not, goes to onJsonResponse. Network and JSON errors also go to
 * onException. execute calls init itself, so callers never have to.
 */
package com.braredex.parntermanager.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.braredex.parntermanager.AppApplication;
import com.braredex.parntermanager.annotation.ReqParam;
import com.braredex.parntermanager.annotation.SecurityType;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.PostRequest;
import com.braredex.parntermanager.http.response.FailResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.ui.activity.DialogActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.talmerio.mycommons.android.log.McLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有接口请求的入口：在后台线程发送请求，在主线程回调
 */
public class RequestControl {
	/**
	 * 服务器地址的设置(系统属性)。请求只保留原地址的路径，发往这个服务器。
	 */
	public static final String SERVER_PROPERTY = "partner.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";

	private static RequestControl instance;

	private ExecutorService executor;
	private Handler handler;

	public static RequestControl getInstance() {
		if (instance == null) {
			instance = new RequestControl();
		}
		return instance;
	}

	public void init() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		// The handler is recreated on every call, but it always targets the main looper, so
		// posting behaves the same each time.
		handler = new Handler(Looper.getMainLooper());
	}

	public void doGet(BaseRequest request, OnRequestCallback2 callback) {
		execute(request, false, callback);
	}

	public void doPost(PostRequest request, OnRequestCallback2 callback) {
		execute(request, true, callback);
	}

	private void execute(final BaseRequest request, final boolean post, final OnRequestCallback2 callback) {
		init();
		final String query;
		try {
			// Parameters are built before the thread hop, so reflection or encryption failures
			// reach the callback synchronously on the caller's thread, not through the handler.
			query = encode(params(request));
		} catch (RuntimeException e) {
			callback.onException(e);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The request's own host is discarded; only its path and query go to the
					// configured server.
					String body = send(serverUrl(request.url), query, post);
					final JsonStrResponse response = parse(body);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only the codes listed in FailResponse are diverted. Any other
							// failure code still reaches onJsonResponse, which must check
							// isSuccess itself.
							FailResponse fail = FailResponse.forCode(response.code);
							if (fail != null) {
								callback.onException(fail.exception);
							} else {
								callback.onJsonResponse(request, response);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onException(e);
						}
					});
				}
			}
		});
	}

	/**
	 * 把请求地址的主机换成设置的服务器，保留路径
	 */
	public static String serverUrl(String url) {
		// Example: for a url whose path and query are /api/list?a=1, the result is the server base
		// followed by api/list?a=1. A missing trailing slash on the base is added first, so the
		// two never run together.
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		if (!server.endsWith("/")) {
			server = server + "/";
		}
		try {
			return server + new URL(url).getFile().replaceFirst("^/", "");
		} catch (java.net.MalformedURLException e) {
			// Rethrown unchecked. From execute it lands in the worker's catch and reaches
			// onException.
			throw new IllegalArgumentException(url, e);
		}
	}

	/**
	 * 请求的public属性即参数：@ReqParam的value改名，asParam=false不发送，security指定加密
	 */
	public static List<KeyValue> params(BaseRequest request) {
		List<KeyValue> list = new ArrayList<KeyValue>();
		// getFields returns public fields, inherited ones included, so subclass fields and
		// PostRequest's uid, udid and token all count. BaseRequest's own url is skipped. The order
		// of parameters follows getFields, which promises no particular order.
		for (Field field : request.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getDeclaringClass() == BaseRequest.class) {
				continue;
			}
			ReqParam param = field.getAnnotation(ReqParam.class);
			// This keeps the postParams list itself from being sent as one stringified value; its
			// entries are appended separately below.
			if (param != null && !param.asParam()) {
				continue;
			}
			Object value;
			try {
				field.setAccessible(true);
				value = field.get(request);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			// Null fields are left out entirely rather than sent empty.
			if (value == null) {
				continue;
			}
			// An empty annotation value means the Java field name is the parameter name.
			String name = param == null || param.value().length() == 0 ? field.getName() : param.value();
			String text = String.valueOf(value);
			SecurityType security = param == null ? SecurityType.None : param.security();
			if (security == SecurityType.Des) {
				// desEncrypt is given an empty key here, which des replaces with the application
				// key.
				text = AppSecurityManager.getInstance().desEncrypt("", text);
			} else if (security == SecurityType.Rsa) {
				text = AppSecurityManager.getInstance().rsaEncrypt(text);
			}
			list.add(new KeyValue(name, text));
		}
		if (request instanceof PostRequest) {
			// Extra form pairs are appended after the reflected fields and are never encrypted. A
			// name equal to a field name is sent twice.
			list.addAll(((PostRequest) request).postParams);
		}
		return list;
	}

	private static String encode(List<KeyValue> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (KeyValue kv : params) {
				// Pairs are joined with & and each key and value is UTF-8 URL-encoded. Example:
				// key a with value x y gives a=x+y.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(kv.key, "UTF-8")).append('=')
						.append(URLEncoder.encode(kv.value, "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String send(String url, String query, boolean post) throws IOException {
		McLog.i((post ? "POST " : "GET ") + url + "?" + query);
		HttpURLConnection conn = (HttpURLConnection) new URL(
				post || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		int status = conn.getResponseCode();
		// For status 400 and above the error body is read instead, so a server's JSON error
		// envelope can still be parsed. If there is no body, only the status is reported, as an
		// IOException.
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the stream in 4 KB chunks until read signals the end.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return bytes.toString("UTF-8");
	}

	static JsonStrResponse parse(String body) throws JSONException {
		// A body that isn't a JSON object throws JSONException, which execute reports through
		// onException.
		JSONObject obj = new JSONObject(body);
		JsonStrResponse response = new JsonStrResponse();
		response.json = body;
		// Missing code or msg become empty strings, so isSuccess is false and forCode finds no
		// match. data is null when absent; otherwise it holds the raw JSON text of whatever type
		// it has.
		response.code = obj.optString("code");
		response.error = obj.optString("msg");
		response.data = obj.has("data") ? obj.get("data").toString() : null;
		return response;
	}

	/**
	 * 请求回调，在主线程执行
	 */
	public static abstract class OnRequestCallback2 {
		public abstract void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse);

		/**
		 * 网络出错或服务器返回需特别处理的失败；应用运行中token失效时提示重新登录
		 */
		public void onException(Exception e) {
			McLog.i("onException " + e);
			// Exception uses identity equals, so only the exact TOKEN_EX instance handed over by
			// forCode starts the logout. Subclasses that override this method must call super to
			// keep it.
			if (FailResponse.TOKEN_EX.exception.equals(e) && AppApplication.isRunning) {
				// Stored user info and the "id" preferences are cleared before DialogActivity
				// opens. The activity is started from the application context, so it needs
				// FLAG_ACTIVITY_NEW_TASK.
				UserInfoPreference.getInstance().removeUserInfo(AppApplication.getInstance(), "userinfo");
				AppApplication.getInstance().getSharedPreferences("id", Context.MODE_PRIVATE).edit().clear().commit();
				Intent intent = new Intent(AppApplication.getInstance(), DialogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppApplication.getInstance().startActivity(intent);
			}
		}
	}
}
