/*
 * Static helper that creates the shared progress dialog by constructing a CustomProgressDialog
 * with the given context and message.
 */
package com.braredex.parntermanager.common;

import android.content.Context;

import com.braredex.parntermanager.widget.CustomProgressDialog;

/**
 * 界面公共方法
 */
public class UIHelper {
	public static CustomProgressDialog newNormalProgressDialog(Context context, String message) {
		return new CustomProgressDialog(context, message);
	}
}
