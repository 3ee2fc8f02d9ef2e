/*
 * Builds a full-screen dialog from the sex_dialog layout with three buttons and sends each button
 * click to one registered callback, passing itself so the receiver can reach the dialog. Labels
 * given to setButtonText are only stored and are applied when create runs, so they must be set
 * before create. Each create call inflates a new view and Dialog and replaces the ones held.
 */
package com.braredex.parntermanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.braredex.parntermanager.R;

public class ThirdDialog implements View.OnClickListener {

	Context mContext;
	View contentView;
	Button btnMan, btnWomen, btnCancel;

	OnDialogCalback onDialogCalback;
	Dialog dialog;

	public ThirdDialog(Context context) {
		this.mContext = context;
	}

	public Dialog create() {
		init();
		// The view must already be inflated here, because setContentView needs it.
		dialog = new Dialog(mContext, R.style.dialog_full_screen);
		dialog.setContentView(contentView);
		setValues();
		return dialog;
	}

	private void init() {
		contentView = View.inflate(mContext, R.layout.sex_dialog, null);
		findViewById();
		setListener();
	}

	private void findViewById() {
		btnMan = (Button) contentView.findViewById(R.id.btn_man);
		btnWomen = (Button) contentView.findViewById(R.id.btn_women);
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
	}

	private void setListener() {
		btnMan.setOnClickListener(this);
		btnWomen.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * A null label keeps the text from the layout, so a caller can change just one button.
	 */
	private void setValues() {
		if (manText != null)
			btnMan.setText(manText);
		if (womanText != null)
			btnWomen.setText(womanText);
		if (cancelText != null)
			btnCancel.setText(cancelText);
	}

	String manText;
	String womanText;
	String cancelText;

	public void setButtonText(String man, String woman, String cancel) {
		this.manText = man;
		this.womanText = woman;
		this.cancelText = cancel;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields from the latest create. With no
		// callback registered, clicks do nothing.
		if (v == btnMan) {
			if (null != onDialogCalback) {
				onDialogCalback.onMan(this);
			}
		} else if (v == btnWomen) {
			if (null != onDialogCalback) {
				onDialogCalback.onWomen(this);
			}
		} else if (v == btnCancel) {
			if (null != onDialogCalback) {
				onDialogCalback.onCancel(this);
			}
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setOnDialogCalback(OnDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public interface OnDialogCalback {
		void onMan(ThirdDialog dialog);

		void onWomen(ThirdDialog alertDialog);

		void onCancel(ThirdDialog alertDialog);
	}
}
