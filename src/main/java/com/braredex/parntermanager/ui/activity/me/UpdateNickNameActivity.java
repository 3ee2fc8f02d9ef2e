/*
 * Lets the user edit their nickname. The current value arrives in the "nickName" intent extra, and
 * the check-mark button in the title bar sends the trimmed text to the user update endpoint. The
 * stored token is RSA-decrypted and then used as the DES key to encrypt the uid; both are sent
 * with the device udid. The reply's flag is DES-decrypted with the same token. When it starts with
 * "1", the new nickname is written to the local user info and the screen closes.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.http.KeyValue;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.PostRequest;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.user.UpdateInfoRes;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.TitleModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * @Description:个人中心昵称
 * @Title: UpdateNickNameActivity.java
 */

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {
	TitleModule titlemModule;
	EditText edtName;
	/**
	 * Default app preferences, read only for the device "udid" when the request is built.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		init();
	}

	private void init() {
		titlemModule = new TitleModule(UpdateNickNameActivity.this, "修改昵称");
		McViewUtil.show(titlemModule.btn_left);
		McViewUtil.show(titlemModule.btn_right);
		// The right button shows an icon instead of text: its label is cleared and a check
		// drawable is set as its background.
		titlemModule.btn_right.setText("");
		titlemModule.btn_right.setBackgroundResource(R.drawable.check_white);
		sp = AppSharePreference.getDefaultSharedPreferences();
		findViewById();
		setListener();
		// Prefills the field with the nickname passed by the caller; a missing extra leaves it
		// blank.
		edtName.setText(getIntent().getStringExtra("nickName"));
	}

	private void findViewById() {
		edtName = (EditText) findViewById(R.id.edt_name);
	}

	private void setListener() {
		titlemModule.btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			// Surrounding whitespace is trimmed before sending, so "  Tom " is sent as "Tom".
			updateInfo(edtName.getText().toString().trim());
			break;
		}

	}

	public void updateInfo(final String nickname) {
        // The decrypted token serves three purposes: it is the request token, the DES key for the
        // uid, and later the key for the reply flag. It is final so the callback can use it.
        final String token = AppSecurityManager.getInstance().rsaDecrypt(UserInfoPreference.getInstance().getUserInfoObj(mActivity, "userinfo").token); 
        // The uid is sent encrypted, keyed by the plain token.
        final String uid = AppSecurityManager.getInstance().desEncrypt(token,UserInfoPreference.getInstance().getUserInfoObj(mActivity, "userinfo").uid);
        
        PostRequest request = new PostRequest();
        request.url = "http://172.16.6.83:4080/user/updateInfo";
        
        try {
            // The nickname is URL-encoded as UTF-8 before it is added as the post parameter.
            request.addPostParam(new KeyValue("nickname", URLEncoder.encode(nickname, "utf-8")));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        // An empty udid is sent when none is stored.
        request.udid = sp.getString("udid", "");
        request.uid = uid;
        request.token = token;
        RequestControl.getInstance().doPost(request, new RequestControl.OnRequestCallback2() {

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // After the base handling runs, a retry-later network toast is shown.
                McToastUtil.show("网络异常，请稍后重试");
            }

            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                if (jsonResponse.isSuccess()) {
                    JsonObjResponse<UpdateInfoRes> jsonObjResponse = JsonObjResponse.newInstance(UpdateInfoRes.class,jsonResponse);
                    McLog.i("jsonResponse  " + jsonResponse);
                    McLog.i("dataStr = " + jsonObjResponse.jsonObj);
                    // 返回的 flag 解密后以 "1" 开头表示修改成功
                    if ("1".equals(AppSecurityManager.getInstance().desDecrypt(token, jsonObjResponse.jsonObj.flag).substring(0, 1))) {                            
                        // The flag is decrypted with the same token that encrypted the uid, and
                        // only its first character is checked. Any value starting with "1" counts
                        // as success; otherwise nothing is shown and the screen stays open.
                        McToastUtil.show("修改成功!");
                        // The local copy changes only after the server confirms, so the stored
                        // profile follows the server.
                        UserInfoPreference.getInstance().putNickName(mActivity, "nickname", nickname);
                        UpdateNickNameActivity.this.finish();
                    }
                } else{
                    // On a non-success response, the server's error text is shown and the edit
                    // stays on screen.
                    McToastUtil.show(jsonResponse.error);
                }
            }
        });
	}
}
