/*
 * Collects a coupon number and looks it up on the server before handing the result to the
 * confirmation screen. The number is built in strBuffer, either from the on-screen digit pad or
 * from a CaptureActivity scan, and strBuffer is mirrored into the text field. The soft keyboard is
 * suppressed, so the pad and the scanner are the only ways to enter text. The verify button
 * requires exactly 12 characters and then calls checkCard. checkCard sends the number together
 * with two ids stored in SharedPreferences. On success it starts MonponsCodeInfo with the returned
 * coupon fields as extras; on failure it shows the server's error message as a toast.
 */
package com.braredex.parntermanager.ui.activity.monpons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class TakeMonponsCode extends Activity implements View.OnClickListener {
	/**
	 * ed_content is looked up by this same id in init, so both fields point to one view. The
	 * keypad writes through ed_content, and the verify button reads through this field.
	 */
	@ViewInject(R.id.monpons_code_text)
	EditText monpons_code_text;
	@ViewInject(R.id.monpons_scan_code_click)
	TextView monpons_scan_code_click;
	private EditText ed_content;
	private ImageButton ed_clear;
	private ImageButton ed_num_0;
	private ImageButton ed_num_1;
	private ImageButton ed_num_2;
	private ImageButton ed_num_3;
	private ImageButton ed_num_4;
	private ImageButton ed_num_5;
	private ImageButton ed_num_6;
	private ImageButton ed_num_7;
	private ImageButton ed_num_8;
	private ImageButton ed_num_9;
	private ImageButton ed_yanzheng;
	TitleModule titlemModule;
	CustomProgressDialog progDialog = null;
	private LinearLayout ll;
	/**
	 * Holds what the keypad builds, and every change is copied into ed_content. Digit presses keep
	 * it at 12 characters or fewer. A long press on clear empties it, and a scan result replaces
	 * it completely.
	 */
	private String strBuffer = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_scan_myconpons_code);
		InjectHelper.init(this, this);
		init();
		setListener();
	}

	private void init() {
		titlemModule = new TitleModule(this, "优惠券验证");
		ll = (LinearLayout) findViewById(R.id.ll);

		ed_content = (EditText) findViewById(R.id.monpons_code_text);
		ed_clear = (ImageButton) findViewById(R.id.ed_clear);
		ed_num_0 = (ImageButton) findViewById(R.id.ed_num_0);
		ed_num_1 = (ImageButton) findViewById(R.id.ed_num_1);
		ed_num_2 = (ImageButton) findViewById(R.id.ed_num_2);
		ed_num_3 = (ImageButton) findViewById(R.id.ed_num_3);
		ed_num_4 = (ImageButton) findViewById(R.id.ed_num_4);
		ed_num_5 = (ImageButton) findViewById(R.id.ed_num_5);
		ed_num_6 = (ImageButton) findViewById(R.id.ed_num_6);
		ed_num_7 = (ImageButton) findViewById(R.id.ed_num_7);
		ed_num_8 = (ImageButton) findViewById(R.id.ed_num_8);
		ed_num_9 = (ImageButton) findViewById(R.id.ed_num_9);
		ed_yanzheng = (ImageButton) findViewById(R.id.ed_yanzheng);
	}

	private void setListener() {
		monpons_scan_code_click.setOnClickListener(this);
		// Switching the input type to TYPE_NULL for the duration of the native touch handling lets
		// the tap move focus and the cursor without opening the soft keyboard. The original type
		// is restored straight afterwards. Returning true stops any further default handling of
		// the touch.
		ed_content.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int inType = ed_content.getInputType(); // backup the input type
				ed_content.setInputType(InputType.TYPE_NULL); // disable soft input
				ed_content.onTouchEvent(event); // call native handler
				ed_content.setInputType(inType); // restore input type
				return true; // consume touch event
			}
		});
		ed_clear.setOnClickListener(this);
		ed_num_0.setOnClickListener(this);
		ed_num_1.setOnClickListener(this);
		ed_num_2.setOnClickListener(this);
		ed_num_3.setOnClickListener(this);
		ed_num_4.setOnClickListener(this);
		ed_num_5.setOnClickListener(this);
		ed_num_6.setOnClickListener(this);
		ed_num_7.setOnClickListener(this);
		ed_num_8.setOnClickListener(this);
		ed_num_9.setOnClickListener(this);
		ed_yanzheng.setOnClickListener(this);
		// Clears the whole buffer. When the buffer is already empty it returns false, so the event
		// is not consumed and the normal click (a no-op on an empty buffer) may still follow.
		ed_clear.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!TextUtils.isEmpty(strBuffer)) {
					strBuffer = "";
					ed_content.setText(strBuffer);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed_clear:
			if (!TextUtils.isEmpty(strBuffer)) {
				// Removes only the last character, so "123" becomes "12".
				strBuffer = strBuffer.substring(0, strBuffer.length() - 1);
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				// Moves the cursor to the end, because setText would otherwise leave it at the
				// start.
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.monpons_scan_code_click:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ed_num_1:
			// Appending is allowed while the length is 0 through 11, so the buffer can reach
			// exactly 12 characters. At 12 characters, further presses are ignored, matching the
			// 12-character check at verify.
			if (strBuffer.length() <= 11) {
				strBuffer += "1";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_2:
			if (strBuffer.length() <= 11) {
				strBuffer += "2";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}

			break;
		case R.id.ed_num_3:
			if (strBuffer.length() <= 11) {
				strBuffer += "3";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_4:
			if (strBuffer.length() <= 11) {
				strBuffer += "4";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_5:
			if (strBuffer.length() <= 11) {
				strBuffer += "5";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_6:
			if (strBuffer.length() <= 11) {
				strBuffer += "6";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_7:
			if (strBuffer.length() <= 11) {
				strBuffer += "7";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_8:
			if (strBuffer.length() <= 11) {
				strBuffer += "8";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_9:
			if (strBuffer.length() <= 11) {
				strBuffer += "9";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_num_0:
			if (strBuffer.length() <= 11) {
				strBuffer += "0";
				ed_content.setText(strBuffer);
				ed_content.requestFocus();
				ed_content.setSelection(strBuffer.length());
			}
			break;
		case R.id.ed_yanzheng:
			// The check reads the text field rather than strBuffer, so a scanned number goes
			// through the same empty and length rules. The trimmed text must have exactly 12
			// characters; "12345" is rejected with a toast.
			if (TextUtils.isEmpty(monpons_code_text.getText())) {
				McToastUtil.show("输入的优惠券号不能为空");
				return;
			} else {
				if (monpons_code_text.getText().toString().trim().length() != 12) {
					McToastUtil.show("请输入正确的券号");
					return;
				} else {
					checkCard(monpons_code_text.getText().toString().trim());
				}

			}
			break;
		}
	}

	/**
	 * The context is cast to Activity, so passing any other kind of Context throws
	 * ClassCastException.
	 */
	public static int getScreenWidth(Context context) {
		// 为了获取屏幕宽度 Android开发提供了一个 DisplayMetrics 类供开发人员使用
		DisplayMetrics metric = new DisplayMetrics();
		// 获取窗口管理器
		WindowManager manager = ((Activity) context).getWindowManager();
		// 从默认显示器中获取显示参数保存到 metric 中
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metric);
		return metric.widthPixels;
	}

	private void checkCard(final String cardNo) {
		showProgressDialog();
		// Reads the private preferences file "id". The value under "id" is sent as productStoreId
		// and the value under "business_id" as keeperId. When a key is absent, the fixed default
		// string is sent as it is.
		SharedPreferences idPrefernces = TakeMonponsCode.this.getSharedPreferences(
				"id", Context.MODE_PRIVATE);
		final String id = idPrefernces.getString("id", "没有");
		final String business_id = idPrefernces.getString("business_id","没有");
		OrderIdReq orderReq = new OrderIdReq();
		orderReq.cardNo = cardNo;
		orderReq.productStoreId = id;
		orderReq.keeperId = business_id;
		RequestControl requestControl = RequestControl.getInstance();
		requestControl.doGet(orderReq, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {// 请求数据---成功
					JsonObjResponse<OrderIdRes> res = JsonObjResponse.newInstance(
							OrderIdRes.class, jsonResponse);
					// These extra keys must match what MonponsCodeInfo.init reads. cardNo is the
					// locally entered number and business_id comes from preferences.
					// productStoreId is the value returned by the server, not the stored id.
					Intent myintent=new Intent(TakeMonponsCode.this, MonponsCodeInfo.class);
					myintent.putExtra("goodsName", res.jsonObj.svcBody.goodsName);
					myintent.putExtra("salePrice", res.jsonObj.svcBody.salePrice);
					myintent.putExtra("expirateStartDate", res.jsonObj.svcBody.expirateStartDate);
					myintent.putExtra("expirateEndDate", res.jsonObj.svcBody.expirateEndDate);
					myintent.putExtra("productStoreId", res.jsonObj.svcBody.productStoreId);
					myintent.putExtra("cardNo", cardNo);
					myintent.putExtra("business_id", business_id);
					startActivity(myintent);
				} else {
					McToastUtil.show(jsonResponse.error);
				}
				// Runs after either the new screen is started or the error toast is shown, so the
				// dialog is always closed once a reply arrives.
				dissmissProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
			}
		});
	}

	private void showProgressDialog(){
		if(progDialog == null){
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			progDialog.getDialog().setCancelable(true);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}
	
	private void dissmissProgressDialog(){
		if(progDialog != null){
			progDialog.dismiss();
		}
	}
	
	/**
	 * The target shape into which JsonObjResponse.newInstance parses a successful lookup. Only the
	 * svcBody fields are read, and all of them are passed on as strings without conversion.
	 */
	class OrderIdRes implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBody svcBody;
		
		public class SvcBody implements IJsonObj {
			private static final long serialVersionUID = 1L;
			public String goodsName;
			public String salePrice;
			public String expirateStartDate;
			public String expirateEndDate;
			public String productStoreId;
		}
	}
	
	/**
	 * Holds the three values checkCard sets. The instance initializer assigns url, so every
	 * request built from this class goes to the same endpoint.
	 */
	class OrderIdReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String cardNo;

		public String productStoreId;
		public String keeperId;
		{
			url = "http://appgw.example/app_gw/film/bip/CheckCardCustome";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the scan launch in onClick. Only RESULT_FIRST_USER is accepted,
		// so any other result, including RESULT_OK, leaves the current input unchanged. Because
		// strBuffer is replaced by the scanned value, a value longer than 12 characters blocks
		// further digit presses until it is shortened with clear.
		if (requestCode == 1 && resultCode == RESULT_FIRST_USER) {
			ed_content.setText(data.getStringExtra("cardNo"));
			strBuffer = data.getStringExtra("cardNo");
			// The trimmed length is never longer than the text itself, so this always puts the
			// cursor at or before the end of the scanned text.
			ed_content.setSelection(ed_content.getText().toString().trim()
					.length());
		}
	}
}
