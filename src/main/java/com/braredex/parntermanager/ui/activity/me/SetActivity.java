/*
 * Shows the settings screen with the installed version label and two rows: tapping the version row
 * asks the server for the latest Android release, and tapping the about row opens AboutUsActivity.
 * onCreate sets the layout before init, because init looks up the views and wires the listeners.
 * When the server's version code is higher than the installed one, showUpdateDialog offers the
 * update, and its confirm button hands the code, name and download link to AppUpdate. The dialog
 * is kept in a field so onDestroy can close it if it is still open when the activity goes away.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.AppUpdate;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.app.VersionReq;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.app.VersionRes;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.NormalDialog;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McApkUtil;
import org.talmerio.mycommons.android.util.McToastUtil;
import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    TitleModule titlemModule;
    LinearLayout llayoutVersion;
    LinearLayout llayoutAboutUs;
    TextView txtVersion;
    /**
     * Last dialog built by showUpdateDialog. It is null until an update has been offered, and
     * onDestroy dismisses it so it does not outlive the activity window.
     */
    Dialog upateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init, or the findViewById lookups there would return
        // null.
        setContentView(R.layout.activity_set);
        init();
    }

    private void init() {
        titlemModule = new TitleModule(this, "设置");
        McViewUtil.show(titlemModule.btn_left);
        findViewById();
        setListener();
        // The label shows the installed version name with a "v" prefix, so a version name of 1.2.0
        // is displayed as v1.2.0.
        txtVersion.setText("v" + McApkUtil.getVersionName(mActivity));
    }

    private void setListener() {
        llayoutVersion.setOnClickListener(this);
        llayoutAboutUs.setOnClickListener(this);
    }

    private void findViewById() {
        llayoutVersion = (LinearLayout) findViewById(R.id.llayout_version);
        llayoutAboutUs = (LinearLayout) findViewById(R.id.llayout_about_us);
        txtVersion = (TextView) findViewById(R.id.txt_version);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; only the two rows registered in setListener send
        // clicks here.
        switch (v.getId()) {
            case R.id.llayout_version:
                getVersion();
                break;

            case R.id.llayout_about_us:
                Intent about = new Intent(mActivity, AboutUsActivity.class);
                startActivity(about);
                break;
        }
    }

    private void getVersion() {
        VersionReq req = new VersionReq();
        // Requests only the Android release entry from the version service.
        req.appType = "android";
        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    JsonObjResponse<VersionRes> res = JsonObjResponse.newInstance(VersionRes.class, jsonResponse);
                    // The server sends the version code as a string, so it is parsed to an int for
                    // a numeric comparison with the installed code.
                    int newVerCode = Integer.parseInt(res.jsonObj.versionCode);
                    String newVerName = res.jsonObj.versionName;
                    String versionInfo = res.jsonObj.versionInfo;
                    McLog.i("newVerCode~~~~~~~" + newVerCode);
                    McLog.i("newVerName~~~~~~~" + newVerName);
                    McLog.i("oldVerCode~~~~~~~" + McApkUtil.getVersionCode(mActivity));
                    String downloadUrl = res.jsonObj.url;

                    // An update is offered only when the server code is strictly greater. For
                    // example, server 13 against installed 12 shows the dialog, while 12 against
                    // 12 shows the already-latest toast.
                    if (newVerCode > McApkUtil.getVersionCode(mActivity)) {
                        showUpdateDialog(newVerCode, newVerName, downloadUrl, versionInfo);
                    } else {
                        McToastUtil.show("当前已经是最新版本了!");
                    }
                } else {
                    // On a non-success response, the server's own error text is shown as is.
                    McToastUtil.show(jsonResponse.error);
                }
            }

            @Override
            public void onException(Exception e) {
                // Only the base callback's exception handling runs; this screen adds no message of
                // its own.
                super.onException(e);
            }
        });
    }

    /**
     * 弹出版本更新对话框，确认后开始下载更新
     */
    void showUpdateDialog(final int versionCode, final String versionName, final String downloadUrl, String versionInfo) {
        NormalDialog normalDialog = new NormalDialog(mActivity);
        // The heading is "v" plus the new version name followed by the update label, with the
        // server's release notes as the body.
        normalDialog.setContentText("v" + versionName + "版本更新", versionInfo);
        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

            @Override
            public void onOk(NormalDialog dialog) {
                // The dialog is closed first, then AppUpdate starts with the values captured from
                // the server response.
                dialog.getDialog().dismiss();
                new AppUpdate(mActivity, versionCode, versionName, downloadUrl).doUpdate();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.getDialog().dismiss();
            }
        });
        // Stored in the field so that onDestroy can reach it later.
        upateDialog = normalDialog.create();
        upateDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Null when no update dialog was ever created.
        if (upateDialog != null) {
            upateDialog.dismiss();
        }
        super.onDestroy();
    }

}
