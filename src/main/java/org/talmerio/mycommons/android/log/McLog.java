package org.talmerio.mycommons.android.log;

import android.util.Log;

/**
 * 统一日志输出
 */
public class McLog {
	private static final String TAG = "McLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 输出调用对象的类名和方法名
	 */
	public static void m(Object obj, String method) {
		Log.d(TAG, obj.getClass().getName() + "." + method);
	}
}
