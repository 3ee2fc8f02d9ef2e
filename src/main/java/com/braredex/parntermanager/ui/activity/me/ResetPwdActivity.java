/*
 * Collects a phone number and an SMS verification code and passes them to GetPwdActivity to set a
 * new password. A code is requested only after the number passes a length check. The server's
 * encrypted flag decides whether the send succeeded; on success a background thread counts down
 * once a second, posting ticks to mHandler, which relabels the button and finally re-enables it.
 * The confirm button forwards telephone, id and the typed code once the code has at least six
 * characters.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.Constant;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.code.SendReq;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.code.SendRes;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * @ClassName: ResetPwdActivity
 * @Description: 【重置密码 界面】
 * 
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	String id;
	/**
	 * Set from the caller's extra, then overwritten by the number a code was successfully sent to,
	 * so GetPwdActivity gets the number that received the code.
	 */
	String telephone;
	LoginActivity.RefundRep.SvcBodyBean bean;
	TitleModule titlemModule;
	EditText edtPhone;
	EditText edtTxtCode;
	Button btnGetcode;
	Button btnSure;
	boolean mIsInCountDown = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		init();
		// Runs after init, so a "telephone" extra replaces any "username" text that init placed in
		// the field.
		telephone = getIntent().getStringExtra("telephone");
		id = getIntent().getStringExtra("id");

		if (telephone != null) {
			edtPhone.setText(telephone);
		}
	}

	private void init() {
		titlemModule = new TitleModule(this, "重置密码");
		McViewUtil.show(titlemModule.btn_left);
		findViewById();
		setOnClickListener();

		// Only callers that pass "login" get an editable phone field; for all others the prefilled
		// number is fixed.
		if ("login".equals(getIntent().getStringExtra("login"))) {
			edtPhone.setEnabled(true);
		} else {
			edtPhone.setEnabled(false);
		}
		edtPhone.setText(getIntent().getStringExtra("username"));
	}

	private void findViewById() {
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtTxtCode = (EditText) findViewById(R.id.edtTxt_code);
		btnGetcode = (Button) findViewById(R.id.btn_getcode);
		btnSure = (Button) findViewById(R.id.btn_sure);
	}

	private void setOnClickListener() {
		btnGetcode.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	/**
	 * 
	 * onClick
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			if (verifyPhone()) {
				sendCode(edtPhone.getText().toString());
			}
			break;
		case R.id.btn_sure:

			// Only the length of the code is checked here: five characters are refused, and six or
			// more pass on to GetPwdActivity unchanged.
			if (edtTxtCode.getText().toString().length() >= 6) {
				Intent intent = new Intent(this, GetPwdActivity.class);
				// telephone is sent rather than the current field text, so editing the field after
				// a code arrives does not change the number passed on.
				intent.putExtra("telephone", telephone);
				intent.putExtra("id", id);
				intent.putExtra("Code", edtTxtCode.getText().toString());
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, "请检查验证码", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码前校验手机号
	 * 
	 * @return
	 */
	private boolean verifyPhone() {
		boolean ret = false;
		// Checks only emptiness and length: a 10- or 12-character entry is refused, and any 11
		// characters pass without a digit check.
		if (TextUtils.isEmpty(edtPhone.getText().toString())) {
			Toast.makeText(mActivity, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!(edtPhone.getText().toString().length() == 11)) {
			Toast.makeText(mActivity, "手机号码不存在！", Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}

	private boolean verifyReset() {
		boolean ret = false;
		if (TextUtils.isEmpty(edtPhone.getText().toString())) {
			Toast.makeText(mActivity, "手机号码不存在！", Toast.LENGTH_SHORT).show();
		} else if (!(edtPhone.getText().toString().length() == 11)) {
			Toast.makeText(mActivity, "手机号码不存在！", Toast.LENGTH_SHORT).show();
		} else if (!edtPhone.getText().toString().matches("^((\\+86)|(86))?(1)\\d{10}$")) {
			Toast.makeText(mActivity, "手机号码不存在！", Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what counts the seconds elapsed; with a duration of 60, the first tick shows 59
			// and the 60th restores the label and re-enables the button.
			btnGetcode.setText(String.valueOf(Constant.IDENTIFY_CODE_DURATION - msg.what));
			if (msg.what >= Constant.IDENTIFY_CODE_DURATION) {
				mIsInCountDown = false;
				btnGetcode.setEnabled(true);
				btnGetcode.setText("获取验证码");
			}
			super.handleMessage(msg);
		}
	};

	private void startIdentifyCode() {
		mIsInCountDown = true;
		btnGetcode.setEnabled(false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				int duration = Constant.IDENTIFY_CODE_DURATION;
				// Posts ticks 1 through duration, one per second; the pre-increment in the
				// condition makes i start at 1 and end equal to duration.
				for (int i = 0; ++i <= duration;) {
					try {
						// An interrupted sleep is only logged, so that tick arrives early and the
						// countdown does not stop.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.obtainMessage(i).sendToTarget();
				}
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * 
	 * sendCode 获取验证码
	 * 
	 * @param phonenum
	 */
	private void sendCode(String phonenum) {
		SendReq req = new SendReq();
		req.phonenum = phonenum;
		req.type = "2";
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);

				if (jsonResponse.isSuccess()) {
					JsonObjResponse<SendRes> res = JsonObjResponse.newInstance(SendRes.class, jsonResponse);

					// The flag is decrypted with the app key and only its first character is
					// compared; "1" counts as a successful send.
					String flag = AppSecurityManager.desDecryptWithAppKey(res.jsonObj.flag).substring(0, 1);
					if ("1".equals(flag)) {
						// Records the number that actually received the code, for use by the
						// confirm step.
						telephone = phonenum;
						startIdentifyCode();
						McToastUtil.show("请查收验证码!");
					} else {
						Toast.makeText(mActivity, "验证码发送失败", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mActivity, jsonResponse.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Exception e) {
				// A network failure gets only the base handling: no toast is shown and the
				// countdown is not started.
				super.onException(e);

			}
		});
	}
}
