/*
 * Shows the details of one coupon and, when the user confirms, asks the server to mark it as used.
 * The coupon name, card number, price, dates, product store id and business id all arrive as
 * intent extras from TakeMonponsCode.checkCard. Pressing the sure button sends the card number,
 * business id and product store id in a commit request. On success a dialog confirms the card
 * number, and its OK button returns to TakeMonponsCode. One lazily created progress dialog is
 * shown when the request starts and dismissed in both response callbacks.
 */
package com.braredex.parntermanager.ui.activity.monpons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.monpons.MonponsCodeCommitReq;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.monpons.MonponsCodeCommitRes;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.widget.ContentDialog;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class MonponsCodeInfo extends Activity implements View.OnClickListener {
	@ViewInject(R.id.monpons_code_number)
	TextView monpons_code_number;
	@ViewInject(R.id.monpons_code_price)
	TextView monpons_code_price;
	@ViewInject(R.id.monpons_code_date)
	TextView monpons_code_date;
	@ViewInject(R.id.monpons_sure)
	TextView monpons_sure;
	@ViewInject(R.id.monpons_cancel)
	TextView monpons_cancel;
	@ViewInject(R.id.monpons_name)
	TextView monpons_name;
	private TitleModule titlemModule;
	/**
	 * Filled only in init from extras of the same names, so the caller's keys must match these
	 * names exactly.
	 */
	String  goodsName,salePrice,expirateStartDate,expirateEndDate,productStoreId,cardNo;
	private String business_id;
	/**
	 * Created on the first showProgressDialog call and reused for every later request from this
	 * screen.
	 */
	CustomProgressDialog progDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_myconpons_code_commit);
		// The @ViewInject fields are never assigned in this class, so this call must come after
		// setContentView and before init(), which reads them.
		InjectHelper.init(this, this);
		init();
		setListener();
	}

	private void init() {
		titlemModule = new TitleModule(this, "确认消费");
		goodsName=getIntent().getStringExtra("goodsName");
		salePrice=getIntent().getStringExtra("salePrice");
		expirateStartDate=getIntent().getStringExtra("expirateStartDate");
		expirateEndDate=getIntent().getStringExtra("expirateEndDate");
		productStoreId=getIntent().getStringExtra("productStoreId");
		cardNo=getIntent().getStringExtra("cardNo");
		business_id=getIntent().getStringExtra("business_id");
		monpons_name.setText(goodsName);
		monpons_code_number.setText(cardNo);
		// The raw price string goes through BusinessUtils.moneyRMB, and the currency sign is put
		// in front of the result.
		monpons_code_price.setText("￥"+BusinessUtils.moneyRMB(salePrice));
		// Only the text before the first space is shown, so "A B" displays as "A". A missing
		// expirateStartDate extra throws NullPointerException here, so the caller must always
		// supply it.
		monpons_code_date.setText(expirateStartDate.split(" ")[0]);
	}

	private void setListener() {
		monpons_sure.setOnClickListener(this);
		monpons_cancel.setOnClickListener(this);
	}
	
	private void getOrderResult() {
		showProgressDialog();
		MonponsCodeCommitReq orderReq = new MonponsCodeCommitReq();
		orderReq.cardNo=cardNo;
		orderReq.keeperId=business_id;
		orderReq.productStoreId=productStoreId;
		RequestControl requestControl = RequestControl.getInstance();
		// Both callback paths end by dismissing the progress dialog, so the screen is never left
		// blocked after a reply or a failure.
		requestControl.doGet(orderReq, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {// 请求数据---成功
					JsonObjResponse<MonponsCodeCommitRes> res = JsonObjResponse.newInstance(
							MonponsCodeCommitRes.class, jsonResponse);
					ContentDialog dialog= new ContentDialog(MonponsCodeInfo.this);
					dialog.setContentText("券号"+cardNo+"已成功验证");
					dialog.setButtonText("确定");
					dialog.setOnDialogCalback(new ContentDialog.OnDialogCalback() {
						@Override
						public void onOk(ContentDialog dialog) {
							dialog.getDialog().dismiss();
							Intent intent=new Intent(MonponsCodeInfo.this,TakeMonponsCode.class);
							// If TakeMonponsCode is already in the task, every activity above it,
							// including this one, is closed. Back navigation then no longer
							// reaches the coupon that was just used.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					dialog.create().show();
					
				} else {
					// On failure the user stays on this screen and can press sure again to retry.
					McToastUtil.show(jsonResponse.error);
				}
				dissmissProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monpons_sure:
			getOrderResult();
			break;
		case R.id.monpons_cancel:
			finish();
			break;
		}
	}

	private void showProgressDialog() {
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			// Because the dialog is cancelable, the user can dismiss it while the request is still
			// running; the callback still runs later and shows its result.
			progDialog.getDialog().setCancelable(true);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}
	
	private void dissmissProgressDialog(){
		// Guards against a dismiss that arrives before any request ever created the dialog.
		if(progDialog != null){
			progDialog.dismiss();
		}
	}
	
}
