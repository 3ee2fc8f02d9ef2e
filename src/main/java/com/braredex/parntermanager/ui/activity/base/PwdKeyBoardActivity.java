package com.braredex.parntermanager.ui.activity.base;

import android.widget.EditText;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.UrlSH;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.security.AppSecurityManager;

/**
 * 密码输入界面基类：密码和服务器下发的一次性随机数一起用服务器公钥加密后才发送
 */
public class PwdKeyBoardActivity extends BaseActivity {
	/** 加密后的密码，getRandom()回调时可用 */
	protected String rsaPassWordText;
	protected EditText passGuardEdit;
	private String partnerId;

	public void setid(String id) {
		partnerId = id;
	}

	protected void passGuardEditInit() {
		passGuardEdit = (EditText) findViewById(R.id.edtTxt_pwd);
	}

	/**
	 * 取一次性随机数(app/random)，加密密码后回调
	 */
	protected void getReqestRandom(final RandomCallBack callBack) {
		RandomReq req = new RandomReq();
		req.customerpartnerid = partnerId;
		RequestControl.getInstance().doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				if (jsonResponse.isSuccess()) {
					String random = JsonObjResponse.newInstance(RandomRes.class, jsonResponse).jsonObj.random;
					rsaPassWordText = AppSecurityManager.getInstance().rsaEncrypt(
							random + passGuardEdit.getText().toString());
					callBack.getRandom();
				} else {
					dissmissProgressDialog();
					Toast.makeText(PwdKeyBoardActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
			}
		});
	}

	protected void showProgressDialog() {
	}

	protected void dissmissProgressDialog() {
	}

	public interface RandomCallBack {
		void getRandom();
	}

	static class RandomReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String customerpartnerid;

		RandomReq() {
			url = UrlSH.APP_RANDOM;
		}
	}

	static class RandomRes implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public String random;
	}
}
