package com.braredex.parntermanager.utils;

import android.webkit.URLUtil;

/**
 * 通用工具
 */
public class Utils {
	/** 是否是http或https链接 */
	public static boolean checkURlValid(String url) {
		return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && url.length() > "https://".length()
				&& android.util.Patterns.WEB_URL.matcher(url).matches();
	}
}
