/*
 * Login screen for a partner account, and also the way into password reset. Login reads the
 * account id, rejects an empty one, shows a progress dialog and asks the base class for a random
 * value. Its callback passes the id and rsaPassWordText to login. On success, login stores the
 * user info and the id, refreshes the store info and opens MainActivity. Forgot-password looks up
 * the store through getStoreInfo(true) and opens ResetPwdActivity with the store phone. Back
 * navigation depends on which marker extra the opening screen set.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.user.LoginReq;
import com.braredex.parntermanager.http.response.FailResponse;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.user.LoginRegisterRes;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.MainActivity;
import com.braredex.parntermanager.ui.activity.base.PwdKeyBoardActivity;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

public class LoginActivity extends PwdKeyBoardActivity implements View.OnClickListener {
    EditText edtTxtUsername;

    Button btnSure;

    TextView txtForgetpwd;// 忘记密码

    TitleModule titlemModule;
    String idname;
    /**
     * Created lazily by showProgressDialog and then reused, so repeated calls show the same
     * dialog.
     */
    CustomProgressDialog progDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }


    @Override
    protected void onRestart() {
        // Buttons stay disabled after successful requests, because those paths start another
        // screen without re-enabling them. Enabling them here lets the user try again after coming
        // back.
        btnSure.setEnabled(true);
        txtForgetpwd.setEnabled(true);
        super.onRestart();
    }

    @Override
    public void setid(String id) {
        super.setid(id);
    }

    private void init() {
        titlemModule = new TitleModule(this, "登录");
        McViewUtil.show(titlemModule.btn_left);

        findViewById();

        setOnClickListener();
    }

    private void findViewById() {
        edtTxtUsername = (EditText) findViewById(R.id.edtTxt_username);// 用户名

        btnSure = (Button) findViewById(R.id.btn_sure);// 登录

        txtForgetpwd = (TextView) findViewById(R.id.txt_forgetpwd);// 忘记密码

        // The inherited password-input setup runs together with the view lookups, before any
        // listeners are attached.
        passGuardEditInit();
    }

    private void setOnClickListener() {
        titlemModule.btn_right.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        txtForgetpwd.setOnClickListener(this);
        titlemModule.btn_left.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:// 登录
                // Read once here. The random callback passes idname, not the current field text,
                // to login.
                idname = edtTxtUsername.getText().toString();
                setid(idname);
                // An empty id stops here, before any dialog or request, so the only effect is
                // verify's toast.
                if (!verify()) {
                    return;
                }
                showProgressDialog();
                // Login waits for the random value, because the password is only available as
                // rsaPassWordText once this callback runs.
                getReqestRandom(new RandomCallBack() {

                    @Override
                    public void getRandom() {
                        login(idname, rsaPassWordText);
                    }
                });

                break;

            case R.id.txt_forgetpwd:// 忘记密码
                showProgressDialog();
                // Stays disabled until getStoreInfo ends in a failure, an exception or a missing
                // phone. After a successful lookup it is enabled again only in onRestart.
                txtForgetpwd.setEnabled(false);
                getStoreInfo(true);
                break;

            case R.id.title_btn_left:
                // Each marker extra's value equals its key, so each check asks whether the opener
                // set that marker. Every marker except "meNOlogin" just closes this screen.
                // "meNOlogin" and the no-marker case open MainActivity with a marker of their own.
                if ("like".equals(getIntent().getStringExtra("like"))) {
                    finish();
                } else if ("pubState".equals(getIntent().getStringExtra("pubState"))) {
                    finish();
                } else if ("pubComment".equals(getIntent().getStringExtra("pubComment"))) {
                    finish();
                } else if ("meNOlogin".equals(getIntent().getStringExtra("meNOlogin"))) {
                    Intent login = new Intent(mActivity, MainActivity.class);
                    login.putExtra("meNOlogin", "meNOlogin");
                    startActivity(login);
                    finish();
                } else if ("commentDetail".equals(getIntent().getStringExtra("commentDetail"))) {
                    finish();
                } else if ("commentService".equals(getIntent().getStringExtra("commentService"))) {
                    finish();
                } else if ("PhotoList".equals(getIntent().getStringExtra("PhotoList"))) {
                    finish();
                } else if ("pubCommenityState".equals(getIntent().getStringExtra("pubCommenityState"))) {
                    finish();
                } else {
                    Intent login = new Intent(mActivity, MainActivity.class);
                    login.putExtra("login", "login");
                    startActivity(login);
                    finish();
                }
                break;
        }
    }

    /**
     * 验证
     */
    private boolean verify() {
        // Returns true only for a non-empty id. A whitespace-only id passes, because
        // TextUtils.isEmpty checks null and length alone.
        boolean ret = false;
        if (TextUtils.isEmpty(edtTxtUsername.getText().toString())) {
            McToastUtil.show(R.string.username_empty);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 登录
     */
    private void login(final String phonenum, final String password) {

        // Blocks a second login tap while the request is pending; every failure path below enables
        // the button again.
        btnSure.setEnabled(false);
        AppSharePreference.getDefaultSharedPreferences();
        LoginReq req = new LoginReq();
        req.customerpartnerid = phonenum;
        req.password = password;
        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {

            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    dissmissProgressDialog();
                    // The raw JSON of the login response is stored under "userinfo". The address
                    // screen reads token and uid from that entry.
                    UserInfoPreference.getInstance().putUserInfo(mActivity, "userinfo",
                            JsonObjResponse.newInstance(LoginRegisterRes.class, jsonResponse).json);
                    SharedPreferences sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The typed id goes into the "id" preferences file, the same file where
                    // getStoreInfo saves the store name and business id.
                    editor.putString("id", phonenum);
                    editor.commit();
                    // With toReset false, the lookup only caches the store name and business id
                    // and never opens ResetPwdActivity.
                    getStoreInfo(false);
                    // This screen is not finished on success, so returning from MainActivity lands
                    // here again and onRestart re-enables the buttons.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    dissmissProgressDialog();
                    btnSure.setEnabled(true);
                    Toast.makeText(mActivity, jsonResponse.error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Exception e) {
                // Only the exception equal to FailResponse.PWD_EX opens the locked-account dialog.
                // Every exception still closes the progress dialog and re-enables login.
                if (FailResponse.PWD_EX.exception.equals(e)) {
                    dialog();
                }
                dissmissProgressDialog();
                btnSure.setEnabled(true);

            }
        });
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("您的账号已锁定，1小时后自动解锁，或重置密码立即解锁。");
        builder.setTitle("您的账号被锁定");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm starts the reset lookup for the id still in the input field; a
                // successful lookup opens ResetPwdActivity.
                getStoreInfo(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the same way as the default back route, opening MainActivity with
                // the "login" marker.
                Intent login = new Intent(mActivity, MainActivity.class);
                login.putExtra("login", "login");
                startActivity(login);
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Same routing as the title back button in onClick, so a change to one branch list must be
        // copied to the other.
        if ("like".equals(getIntent().getStringExtra("like"))) {
            finish();
        } else if ("pubState".equals(getIntent().getStringExtra("pubState"))) {
            finish();
        } else if ("pubComment".equals(getIntent().getStringExtra("pubComment"))) {
            finish();
        } else if ("meNOlogin".equals(getIntent().getStringExtra("meNOlogin"))) {
            Intent login = new Intent(mActivity, MainActivity.class);
            login.putExtra("meNOlogin", "meNOlogin");
            startActivity(login);
            finish();
        } else if ("commentDetail".equals(getIntent().getStringExtra("commentDetail"))) {
            finish();
        } else if ("commentService".equals(getIntent().getStringExtra("commentService"))) {
            finish();
        } else if ("PhotoList".equals(getIntent().getStringExtra("PhotoList"))) {
            finish();
        } else if ("pubCommenityState".equals(getIntent().getStringExtra("pubCommenityState"))) {
            finish();
        } else {
            Intent login = new Intent(mActivity, MainActivity.class);
            login.putExtra("login", "login");
            startActivity(login);
            finish();
        }
    }

    /**
     * 查询店铺信息，toReset为true时进入重置密码
     */
    private void getStoreInfo(Boolean toReset) {
        final SharedPreferences idPrefernces = getSharedPreferences("id", Context.MODE_PRIVATE);
        idPrefernces.getString("id", "没有");
        PaymentListReq req = new PaymentListReq();
        // The lookup key is read from the input field at call time, not from idname, so it
        // reflects any edit made since the last login tap.
        req.customerpartnerid = edtTxtUsername.getText().toString();

        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {

            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    dissmissProgressDialog();
                    JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);

                    bean = res.jsonObj.SvcBody;
                    // A response with no store phone is treated as an unknown account. Null and ""
                    // both give the same toast as a failed request.
                    if (bean.telephone == null || bean.telephone.equals("")) {
                        Toast.makeText(mActivity, "请填写正确的店铺号", Toast.LENGTH_SHORT).show();
                        txtForgetpwd.setEnabled(true);
                    } else {


                        SharedPreferences.Editor editor = idPrefernces.edit();
                        editor.putString("name", bean.name);
                        editor.putString("business_id", bean.business_id);
                        editor.commit();
                        // The store name and business id are cached on every successful lookup.
                        // Only a reset request goes on to ResetPwdActivity, carrying the store
                        // phone and the typed id.
                        if (toReset) {
                            Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
                            intent.putExtra("telephone", bean.telephone);
                            intent.putExtra("id", edtTxtUsername.getText().toString());
                            startActivity(intent);
                        }
                    }
                } else {
                    dissmissProgressDialog();
                    txtForgetpwd.setEnabled(true);
                    Toast.makeText(mActivity, "请填写正确的店铺号", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Exception e) {
                // An exception only closes the dialog and re-enables forgot-password; this class
                // shows no toast for it.
                super.onException(e);
                dissmissProgressDialog();
                txtForgetpwd.setEnabled(true);
            }

        });


    }

    RefundRep.SvcBodyBean bean;


    /**
     * Request for the store-info lookup; customerpartnerid is the only field it adds to the base
     * request.
     */
    class PaymentListReq extends BaseRequest {
        private static final long serialVersionUID = 1L;


        public PaymentListReq() {
            url = "http://api.example/service/storeinfo";
        }

        public String customerpartnerid;


    }


    /**
     * Shape of the store-info response. SvcBody holds the store's name, business id and phone,
     * which getStoreInfo reads; acceptOrgCode is not read in this class.
     */
    class RefundRep implements IJsonObj {
        private static final long serialVersionUID = 1L;
        public SvcBodyBean SvcBody;


        class SvcBodyBean {
            public String acceptOrgCode;
            public String name;
            public String business_id;
            public String telephone;
        }
    }

    @Override
    protected void showProgressDialog() {

        // Built once with empty text and reused on later calls.
        if (progDialog == null) {
            progDialog = UIHelper.newNormalProgressDialog(this, "");
            progDialog.getDialog().setCancelable(false);
            progDialog.getDialog().setCanceledOnTouchOutside(true);
        }

        progDialog.show();
    }

    @Override
    protected void dissmissProgressDialog() {

        // Does nothing if no dialog has been created yet, so failure paths can call it without
        // checking.
        if (progDialog != null) {
            progDialog.dismiss();
        }

    }
}
