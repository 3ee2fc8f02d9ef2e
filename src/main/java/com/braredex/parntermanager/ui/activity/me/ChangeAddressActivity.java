/*
 * Lets the user edit an address and send it to the server. The current value arrives in the
 * "address" intent extra and pre-fills the field. The title bar's right button, restyled as a
 * check icon, calls updateInfo. updateInfo builds the token and uid from the stored user info and
 * posts the URL-encoded address together with the device udid. It closes the screen only when the
 * decrypted response flag starts with "1". Otherwise it shows the server error, or a network
 * message on exception.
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

import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener{
    TitleModule titlemModule;
    EditText edtTxtAdress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeadress);
        InjectHelper.init(this,this);
        init();
    }
    private void init() {
        titlemModule = new TitleModule(this,"地址");
        McViewUtil.show(titlemModule.btn_left);
        McViewUtil.show(titlemModule.btn_right);
        // Clears the label so that only the check drawable set next shows on the button.
        titlemModule.btn_right.setText("");
        titlemModule.btn_right.setBackgroundResource(R.drawable.check_white);
        findViewById();
        setListener();
        // If the extra is absent, getStringExtra returns null and the field simply stays empty.
        edtTxtAdress.setText(getIntent().getStringExtra("address"));
    }

    private void findViewById() {
        edtTxtAdress =(EditText)findViewById(R.id.edtTxt_adress);
    }

    private void setListener() {
        titlemModule.btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the right title button's id, and it is the only click source that
            // setListener registers.
            case R.id.title_btn_right:
                String address = edtTxtAdress.getText().toString();
                updateInfo(address);
                break;
            default:
                break;
        }
    }

    /**
     * 完善资料
     */
    public void updateInfo(String address){
        // The stored token is RSA-decrypted first because the plain token then serves as the DES
        // key for the uid and for the response flag below.
        String token = AppSecurityManager.getInstance().rsaDecrypt(
                UserInfoPreference.getInstance().getUserInfoObj(mActivity, "userinfo").token);
        String uid = AppSecurityManager.getInstance().desEncrypt(token,
                UserInfoPreference.getInstance().getUserInfoObj(mActivity, "userinfo").uid);
        SharedPreferences sp = AppSharePreference.getDefaultSharedPreferences();
        final PostRequest request = new PostRequest();
        request.url = "http://172.16.6.83:4080/user/updateInfo";
        try {
            // UTF-8 is always supported, so this catch is not reached in practice. If it were, the
            // request would go out without the address parameter.
            request.addPostParam(new KeyValue("address", URLEncoder.encode(address,"utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.udid = sp.getString("udid", "");
        request.uid = uid;
        request.token = token;
        RequestControl.getInstance().doPost(request, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                if (jsonResponse.isSuccess()) {
                    JsonObjResponse<UpdateInfoRes> jsonObjResponse = JsonObjResponse.newInstance(UpdateInfoRes.class, jsonResponse);
                    McLog.i("jsonResponse  " + jsonResponse);
                    McLog.i("dataStr = " + jsonObjResponse.jsonObj);
                    // The flag is DES-decrypted with the same plain token used for the uid. Only a
                    // leading "1" counts as success; any other value leaves the screen open with
                    // no message.
                    String respFlag = AppSecurityManager.getInstance().desDecrypt(token,jsonObjResponse.jsonObj.flag);
                    if ("1".equals(respFlag.substring(0, 1))) {
                        McToastUtil.show("成功!");
                        finish();
                    }



                } else {
                    McToastUtil.show(jsonResponse.error);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                McToastUtil.show("网络异常，请稍后重试");
            }
        });
    }


}
