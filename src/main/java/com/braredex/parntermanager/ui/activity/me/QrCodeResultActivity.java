/*
 * Shows the text of a scanned QR code passed in the "qrcodeMsg" extra. Text that
 * Utils.checkURlValid accepts is shown as a tappable link that opens a browser. Otherwise, when
 * the "qrcode" extra equals "qrcode", the content is hidden behind a login prompt whose confirm
 * button hands the scanned text on to LoginActivity; any other text is shown as it is.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.utils.Utils;
import com.braredex.parntermanager.widget.NormalDialog;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * @ClassName: QrCodeResultActivity
 * @Description: 【二维码扫描结果】
 * 
 */
public class QrCodeResultActivity extends BaseActivity implements View.OnClickListener {
	TitleModule titlemModule;
	TextView txtAccount;
	TextView txtLink;
	LinearLayout llayoutLink;
	Dialog noLoginDialog;
	/**
	 * Scanned text from the "qrcodeMsg" extra; read in init and reused by the link tap and the
	 * login dialog.
	 */
	String qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_result);
		init();
	}

	private void init() {
		titlemModule = new TitleModule(this, "扫描结果");
		McViewUtil.show(titlemModule.btn_left);
		// The views must be looked up before setListener and the branches below touch them.
		findViewById();
		setListener();

		qrcode = getIntent().getStringExtra("qrcodeMsg");

		if (Utils.checkURlValid(qrcode)) {
			llayoutLink.setVisibility(View.VISIBLE);
			txtLink.setText(qrcode);
			txtAccount.setText(qrcode);
		} else {

			// Marks a scan that needs a signed-in user; the raw text is then not shown.
			if ("qrcode".equals(getIntent().getStringExtra("qrcode"))) {
				llayoutLink.setVisibility(View.GONE);
				txtAccount.setText("用户详情，需登录后才能查看。");
				noLoginDialogDialog();
			} else {
				llayoutLink.setVisibility(View.GONE);
				txtAccount.setText(qrcode);
			}

		}

	}

	private void setListener() {
		llayoutLink.setOnClickListener(this);
	}

	private void findViewById() {
		txtAccount = (TextView) findViewById(R.id.txt_account);
		txtLink = (TextView) findViewById(R.id.txt_link);
		llayoutLink = (LinearLayout) findViewById(R.id.llayout_link);
	}

	/**
	 * 
	 * noLoginDialogDialog 未登陆提示
	 * 
	 */
	private void noLoginDialogDialog() {

		NormalDialog normalDialog = new NormalDialog(mActivity);
		normalDialog.setContentText("未登录状态！", "登陆后就可以查看用户详情");
		normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

			@Override
			public void onOk(NormalDialog dialog) {
				dialog.getDialog().dismiss();

				Intent noLogin = new Intent(mActivity, LoginActivity.class);
				// Both extras are forwarded so that LoginActivity receives the same marker and
				// scanned text that opened this screen.
				noLogin.putExtra("qrcode", "qrcode");
				noLogin.putExtra("qrcodeMsg", qrcode);
				startActivity(noLogin);
			}

			@Override
			public void onCancel(NormalDialog dialog) {
				dialog.getDialog().dismiss();

			}
		});
		noLoginDialog = normalDialog.create();
		noLoginDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The link row is visible only when qrcode passed the URL check, so only accepted URLs
		// reach Uri.parse here.
		case R.id.llayout_link:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri content_url = Uri.parse(qrcode);
			intent.setData(content_url);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
