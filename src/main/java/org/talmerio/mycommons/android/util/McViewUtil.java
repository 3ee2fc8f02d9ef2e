package org.talmerio.mycommons.android.util;

import android.view.View;

/**
 * 控件显示和隐藏
 */
public class McViewUtil {
	public static void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hiden(View view) {
		view.setVisibility(View.GONE);
	}
}
