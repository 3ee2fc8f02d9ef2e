/*
 * An AlertDialog that shows one message with a confirm area and reports confirmation through
 * onMessageAlertDialogEventLisenter. The layout, size and text are applied in onCreate, so
 * setAlertTipText must be called before the dialog is first shown.
 */
package com.braredex.parntermanager.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;

/**
 * 温馨提示规范
 */
public class MessageAlertDialog extends AlertDialog {
	public Context context;
	private TextView textView;
	// 确认
	private LinearLayout confirmlly;
	private onMessageAlertDialogEventLisenter listener;
	private String contentStr;

	public MessageAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Runs once, when the dialog is first created, so text changes after that do not reach
		// textView.
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_messagealert, null);

		setContentView(v);
		textView = (TextView) v.findViewById(R.id.messageAlert_tv);
		confirmlly = (LinearLayout) v.findViewById(R.id.messageAlert_confirm);
		confirmlly.setOnClickListener(onclick);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Multiplication comes before subtraction, so the width is the screen width minus 50dp. At
		// 1080px and density 3.0 that is 1080 - 150 = 930px, and the height is 120 × 3.0 = 360px.
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels - 50
				* context.getResources().getDisplayMetrics().density);
		lp.height = (int) (120 * context.getResources().getDisplayMetrics().density);
		window.setAttributes(lp);
		
		textView.setText(contentStr);
	}

	/**
	 * 描述：提供出来外部访问</br>
	 * 
	 * @param item
	 */
	public void setOnMessageAlertDialogEventLisenter(
			onMessageAlertDialogEventLisenter item) {
		listener = item;
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismisses first and then notifies the listener, so the listener runs with the dialog
			// already closed.
			dismiss();
			if (listener != null) {
				listener.onMessageAlertDialogConfirm();
			}
		}
	};

	public void setAlertTipText(String alertMsg) {
		this.contentStr = alertMsg;
	}

	/**
	 * 描述：自定义消息提示</br>
	 */
	public interface onMessageAlertDialogEventLisenter {
		/**
		 * 描述：确认</br>
		 */
		public void onMessageAlertDialogConfirm();
	}
}
