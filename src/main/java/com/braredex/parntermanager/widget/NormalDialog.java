/*
 * Builds a Dialog from the dialog_normal layout with a title, a message, an OK button and a cancel
 * button, and reports clicks through OnDialogCalback. All texts are stored by the setters and
 * copied into the views only inside create(), so the setters must be called before it. create()
 * inflates the layout, fills the annotated fields through InjectHelper, attaches the listeners,
 * builds the dialog and then applies the texts. Neither button dismisses the dialog; the callback
 * receives this wrapper and can use getDialog() to close it.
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
 * 普通Dialog
 * 
 * 
 */
public class NormalDialog implements View.OnClickListener {
	
	Context context;

	Dialog dialog;
	@ViewInject(id = R.id.tv_dialog_title)
	TextView tvTitle;
	@ViewInject(id = R.id.tv_dialog_message)
	TextView tvMessage;
	@ViewInject(id = R.id.btn_dialog_ok)
	Button btnOk;
	@ViewInject(id = R.id.btn_dialog_cancel)
	Button btnCancnel;

	String titleText;
	String messageText;
	String okText;
	String cancelText;

	View contentView;

	OnDialogCalback onDialogCalback;

	public NormalDialog(Context context) {
		this.context = context;
	}

	void init() {

		contentView = View.inflate(context, R.layout.dialog_normal, null);
		// The annotated view fields are never assigned elsewhere in this class and are used right
		// after this call, so it must run first.
		InjectHelper.init(this, contentView);

		btnCancnel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	void setValues() {
		// The title and message are set even when null; the button texts keep their layout labels
		// when null.
		tvTitle.setText(titleText);
		tvMessage.setText(messageText);
		if (okText != null) {
			btnOk.setText(okText);
		}
		if (cancelText != null) {
			btnCancnel.setText(cancelText);
		}
	}

	public Dialog create() {
		init();
		dialog = new Dialog(context, R.style.AppTheme_Dialog_NoTitleBar);
		dialog.setContentView(contentView);
		setValues();
		return dialog;
	}

	public void setContentText(String title, String message) {
		this.titleText = title;
		this.messageText = message;
	}

	public void setButtonText(String ok, String cancel) {
		this.okText = ok;
		this.cancelText = cancel;
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			if (onDialogCalback != null) {
				onDialogCalback.onOk(this);
			}
		} else if (v == btnCancnel) {
			if (onDialogCalback != null) {
				onDialogCalback.onCancel(this);
			}
		}
	}

	// 获取dialog
	public Dialog getDialog() {
		// Null until create() has been called.
		return dialog;
	}

	// 对话框回调接口
	public void setOnDialogCalback(OnDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public interface OnDialogCalback {
		void onOk(NormalDialog dialog);

		void onCancel(NormalDialog dialog);
	}
}
