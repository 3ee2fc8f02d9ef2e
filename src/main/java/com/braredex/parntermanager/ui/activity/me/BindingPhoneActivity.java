/*
 * Screen for re-binding the account's phone number. It inflates the layout, sets the title and
 * shows the back button. It then looks up the phone and verification-code inputs and the get-code
 * and confirm buttons. init must call findViewById before setOnClickListener, because attaching
 * listeners uses the button fields that the lookup fills.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * 重新绑定手机号
 */

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    EditText edtTxtPhone;
    EditText edtTxtCode;
    Button btnGetcode;
    Button btnSure;
    TitleModule titlemModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        init();
    }

    private void init() {
        titlemModule = new TitleModule(this, "新绑定手机");
        McViewUtil.show(titlemModule.btn_left);

        findViewById();

        setOnClickListener();
    }

    private void findViewById() {
        edtTxtPhone = (EditText) findViewById(R.id.edtTxt_phone);// 手机号
        edtTxtCode = (EditText) findViewById(R.id.edtTxt_code);// 验证码
        btnGetcode = (Button) findViewById(R.id.btn_getcode); // 获取验证码
        btnSure = (Button) findViewById(R.id.btn_sure);// 确定
    }

    private void setOnClickListener() {
        // Both buttons send their clicks to this activity's onClick, which switches on the view
        // id.
        btnGetcode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
