/*
 * Keeps one shared Toast and reuses it for every message, so a new message replaces the text being
 * shown. init must run before any show, because show uses the toast without a null check.
 */
package org.talmerio.mycommons.android.util;

import android.widget.Toast;

import org.talmerio.mycommons.android.McApplication;

public class McToastUtil {
	private static Toast toast = null;

	public static void init() {
		if (toast == null) {
			toast = Toast.makeText(McApplication.getMcAppInstance(), "",
					Toast.LENGTH_SHORT);
		}
	}

	public static void show(String text) {
		// Plain text defaults to the long duration and resource ids to the short one.
		McToastUtil.show(text, Toast.LENGTH_LONG);
	}

	public static void show(int textres) {
		McToastUtil.show(textres, Toast.LENGTH_SHORT);
	}

	public static void show(String text, int t) {
		toast.setDuration(t);
		toast.setText(text);
		toast.show();
	}

	public static void show(int textres, int t) {
		toast.setDuration(t);
		toast.setText(textres);
		toast.show();
	}
}
