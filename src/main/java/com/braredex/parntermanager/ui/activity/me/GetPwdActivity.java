/*
 * Last step of a password reset. The phone number, verification code and partner id arrive as
 * intent extras, and the new password is typed into the input that passGuardEditInit sets up.
 * Tapping tv_pwd first hands the id to setid and then asks the base class for a random value. When
 * that callback fires, resetPassword sends rsaPassWordText along with the extras. A flag starting
 * with "1" opens LoginActivity with the phone as "username" and closes this screen.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.user.ResetPasswordReq;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.user.ResetPasswordRes;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.ui.activity.base.PwdKeyBoardActivity;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.log.McLog;

public class GetPwdActivity extends PwdKeyBoardActivity implements View.OnClickListener {
    private TextView tv_pwd;
    private ImageView img_sv;
    private String Phone;
    private String Code;
    private String id;
    TitleModule titlemModule;
    Boolean type = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpwd);
        titlemModule = new TitleModule(this, "重置密码");
        this.Code = getIntent().getStringExtra("Code");
        this.Phone = getIntent().getStringExtra("telephone");
        this.id = getIntent().getStringExtra("id");
        this.img_sv = (ImageView) findViewById(R.id.img_sv);
        this.tv_pwd = (TextView) findViewById(R.id.tv_pwd);
        this.tv_pwd.setOnClickListener(this);
        img_sv.setOnClickListener(this);
        passGuardEditInit();
    }

    private void resetPassword(String pwd) {
        ResetPasswordReq req = new ResetPasswordReq();
        req.customerpartnerid = id;
        req.phonenum = Phone;
        req.verifyCode = Code;
        req.password = pwd;
        RequestControl rc = RequestControl.getInstance();
        // Sent as a GET through the shared RequestControl. The callback receives either a JSON
        // response or an exception.
        rc.doGet(req, new RequestControl.OnRequestCallback2() {

            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    JsonObjResponse<ResetPasswordRes> res = JsonObjResponse.newInstance(ResetPasswordRes.class, jsonResponse);
                    // Unlike the address screen, this decrypts the flag with the app key rather
                    // than a user token.
                    String respFlag = AppSecurityManager.desDecryptWithAppKey(res.jsonObj.flag);
                    if ("1".equals(respFlag.substring(0, 1))) {
                        Toast.makeText(GetPwdActivity.this, "成功!", Toast.LENGTH_SHORT).show();
                        Intent reset = new Intent(GetPwdActivity.this, LoginActivity.class);
                        reset.putExtra("username", Phone);
                        reset.putExtra("resetActivity", "resetActivity");
                        startActivity(reset);
                        finish();
                    }
                } else {
                    Toast.makeText(GetPwdActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

        });
    }

    @Override
    public void setid(String id) {
        super.setid(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd:
                // The id from the intent reaches the base class before the random request starts.
                setid(id);
                getReqestRandom(new RandomCallBack() {

                    @Override
                    public void getRandom() {
                        // Runs only once the random value has arrived, so rsaPassWordText is read
                        // here rather than at tap time.
                        resetPassword(rsaPassWordText);
                    }
                });
                break;


        }
    }
}
