/*
 * Builds a Dialog with one message and one OK button from the dialog_contentl layout, and reports
 * the OK click through OnDialogCalback. Set the message and button text before create(), because
 * they are copied into the views only there. The OK click does not dismiss the dialog; the
 * callback receives this wrapper.
 */
package com.braredex.parntermanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braredex.parntermanager.R;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;

/**
 * 内容Dialog
 * 
 * 
 */
public class ContentDialog implements View.OnClickListener {
	
	Context context;

	Dialog dialog;
	@ViewInject(id = R.id.tv_dialog_message)
	TextView tvMessage;
	@ViewInject(id = R.id.btn_dialog_ok)
	Button btnOk;

	String messageText;
	String okText;

	View contentView;

	OnDialogCalback onDialogCalback;

	public ContentDialog(Context context) {
		this.context = context;
	}

	void init() {

		contentView = View.inflate(context, R.layout.dialog_contentl, null);
		// This class never assigns btnOk or tvMessage anywhere else, and both are used right after
		// this call, so it must come before them.
		InjectHelper.init(this, contentView);

		btnOk.setOnClickListener(this);
	}

	void setValues() {
		// The message is set even when null, unlike the button text, which keeps the layout label
		// when null.
		tvMessage.setText(messageText);
		if (okText != null) {
			btnOk.setText(okText);
		}
	}

	public Dialog create() {
		init();
		// The dialog is created only after init(), because setContentView needs the inflated view.
		dialog = new Dialog(context, R.style.AppTheme_Dialog_NoTitleBar);
		dialog.setContentView(contentView);
		setValues();
		return dialog;
	}

	public void setContentText(String message) {
		this.messageText = message;
	}

	public void setButtonText(String ok) {
		this.okText = ok;
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			if (onDialogCalback != null) {
				onDialogCalback.onOk(this);
			}
		}
	}

	// 获取dialog
	public Dialog getDialog() {
		return dialog;
	}

	// 对话框回调接口
	public void setOnDialogCalback(OnDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public interface OnDialogCalback {
		void onOk(ContentDialog dialog);
	}
}
