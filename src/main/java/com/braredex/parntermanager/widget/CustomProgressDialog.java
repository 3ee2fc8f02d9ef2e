package com.braredex.parntermanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.braredex.parntermanager.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog {
	private final Dialog dialog;

	public CustomProgressDialog(Context context, String message) {
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
		if (!TextUtils.isEmpty(message)) {
			msg.setText(message);
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
