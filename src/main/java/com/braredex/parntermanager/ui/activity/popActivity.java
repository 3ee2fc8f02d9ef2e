/*
 * Collects a memo and sends a return confirmation for one return and order, then closes. onCreate
 * reads returnId and orderId from the launching intent. tv_next disables itself and calls
 * getrefund with "N", which sends a RefundReq with the trimmed memo through RequestControl.
 * tv_back and the hardware back key both set result code 6 with an empty "code" extra and finish.
 * Any response finishes the screen after a toast, while an exception re-enables tv_next so the
 * user can try again.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.JsonStrResponse;

import org.talmerio.mycommons.android.log.McLog;

public class popActivity extends Activity implements View.OnClickListener {

    private TextView tv_back;
    private EditText et_put;
    TextView tv_next;
    private int num = 0;
    String returnId ;
    String orderId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypop);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_put = (EditText) findViewById(R.id.et_put);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // getStringExtra returns null when the caller passed no such extra. Both values are copied
        // unchanged into every request.
        returnId = getIntent().getStringExtra("returnId");  // 退单id
        orderId = getIntent().getStringExtra("orderId");    // 订单id
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                Intent intent6 = new Intent();
                intent6.putExtra("code", "");
                // This is the same result that onKeyDown sets for the back key, so both exits look
                // alike to the caller.
                setResult(6, intent6);
                finish();
                break;
            case R.id.tv_next://下一步
                // Blocks repeat submissions. The activity finishes once a response arrives; only a
                // request that fails to get one re-enables the button.
                tv_next.setEnabled(false);
                getrefund("N");

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as tv_back before finishing. Other keys go straight to
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent6 = new Intent();
            intent6.putExtra("code", "");
            setResult(6, intent6);
            finish();
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * confirmResult is passed through as given. The memo is trimmed, so input of only whitespace
     * is sent as an empty string.
     */
    private void getrefund(String confirmResult) {
        RefundReq req = new RefundReq();
        req.returnId = returnId;
        req.orderId = orderId;
        req.confirmResult = confirmResult;
        req.confirmMemo = et_put.getText().toString().trim();
        RequestControl rc = RequestControl.getInstance();
        rc.doGet(req, new RequestControl.OnRequestCallback2() {
            @Override
            public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
                McLog.m(this, "onJsonResponse");
                McLog.i("jsonResponse = " + jsonResponse);
                if (jsonResponse.isSuccess()) {
                    // Finishes on success and on an unsuccessful response alike, so a refused
                    // confirmation cannot be retried from this screen.
                    finish();
                    Toast.makeText(popActivity.this, "拒绝退款成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(popActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // Only this path re-enables the button, since every response path finishes the
                // activity.
                tv_next.setEnabled(true);
                Toast.makeText(popActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * getrefund fills all four fields before the request is sent. The endpoint is fixed in the
     * constructor.
     */
    class RefundReq extends BaseRequest {
        public String returnId;
        public String orderId;
        public String confirmResult;
        public String confirmMemo;
        private static final long serialVersionUID = 1L;

        public RefundReq(){
            url = "https://merappsrv.example/service/ReturnConfirm";
        }

    }

}
