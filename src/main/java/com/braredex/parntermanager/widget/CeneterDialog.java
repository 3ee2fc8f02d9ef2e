/*
 * Builds a Dialog from the ceneter_dialog layout with OK and cancel buttons and reports clicks
 * through OnCDialogCalback. Button texts must be set before create(). create() inflates the views,
 * attaches the listeners, builds the dialog and only then copies the texts, so later setButtonText
 * calls do not reach buttons that already exist. A click never dismisses the dialog; the callback
 * receives this wrapper and can close it through getDialog().
 */
package com.braredex.parntermanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.braredex.parntermanager.R;

/**
 * 自定义中心Dialog
 */
public class CeneterDialog implements View.OnClickListener {

	Context mContext;

	Dialog dialog;
    Button btnOk;
    Button btnCancel;
    
    String okText;
    String cancelText;

	View contentView;

	OnCDialogCalback onDialogCalback;

	public CeneterDialog(Context context) {
		this.mContext = context;
	}

	public Dialog create() {
		init();
		// Each call inflates new views and replaces the button fields, so onClick only recognizes
		// the buttons from the latest create().
		dialog = new Dialog(mContext, R.style.dialog_full_screen);
		dialog.setContentView(contentView);
		setValues();
		return dialog;
	}

	private void init() {
		contentView = View.inflate(mContext, R.layout.ceneter_dialog, null);
		findViewById();
		setListener();
	}

	private void findViewById() {
		btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
	}

	private void setListener() {
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void setValues() {
		// A null text keeps the label from the layout.
		if (okText != null) {
			btnOk.setText(okText);
		}
		if (cancelText != null) {
			btnCancel.setText(cancelText);
		}
	}

	public void setButtonText(String ok, String cancel) {
		okText = ok;
		cancelText = cancel;
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			if (onDialogCalback != null) {
				onDialogCalback.onOk(this);
			}
		} else if (v == btnCancel) {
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
	public void setOnCDialogCalback(OnCDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public interface OnCDialogCalback {
		void onOk(CeneterDialog dialog);

		void onCancel(CeneterDialog dialog);
	}

}
