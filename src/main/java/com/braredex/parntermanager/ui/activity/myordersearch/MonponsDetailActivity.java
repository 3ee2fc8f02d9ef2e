/*
 * Fetches one order item's details for the goods id passed in the launching intent and shows it on
 * a single screen. onCreate sets the layout, init binds the views and reads the id, and
 * getOrderInfo sends the request through RequestControl. The callback parses the reply into
 * MonponsDetailRes, copies its items into orderItemList and fills the views from the first item. A
 * lazily created progress dialog is shown before the request and dismissed on every callback path
 * and again in onDestroy.
 */
package com.braredex.parntermanager.ui.activity.myordersearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class MonponsDetailActivity extends Activity {
	/**
	 * Null until showProgressDialog first runs; after that the same dialog is reused for every
	 * show and dismiss.
	 */
	CustomProgressDialog progDialog = null;
	TitleModule titlemModule;
	private ImageView title_image_detail;
	private TextView monpon_goodsName_detail,monpon_price_detail,
	monpon_normal_price_detail,start_end_date_monpon_detail,monpon_sale_detail,monpon_yanzheng_detail;
	private TextView use_form;
	private String goodsId;
	/**
	 * Items from each successful reply are appended, never cleared, so only element 0 of the first
	 * reply is ever displayed.
	 */
	List<MonponsDetailRes.SvcBody.OrderItems> orderItemList = new ArrayList<MonponsDetailRes.SvcBody.OrderItems>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_myconpons_order_item_detail);
		init();
	}
	/**
	 * The views are bound before getOrderInfo is called because the response callback writes
	 * straight into them.
	 */
	private void init() {
		titlemModule = new TitleModule(this,"订单详情");
		
		this.title_image_detail = (ImageView) findViewById(R.id.title_image_detail);
		this.monpon_goodsName_detail = (TextView) findViewById(R.id.monpon_goodsName_detail);
		this.monpon_price_detail = (TextView) findViewById(R.id.monpon_price_detail);
		this.monpon_normal_price_detail = (TextView) findViewById(R.id.monpon_normal_price_detail);
		this.start_end_date_monpon_detail = (TextView) findViewById(R.id.start_end_date_monpon_detail);
		this.monpon_sale_detail = (TextView) findViewById(R.id.monpon_sale_detail);
		this.monpon_yanzheng_detail = (TextView) findViewById(R.id.monpon_yanzheng_detail);
		this.use_form = (TextView) findViewById(R.id.use_form);
		// Null when the intent carries no "goodsId" extra; the value is copied into the request
		// unchanged.
		goodsId = getIntent().getStringExtra("goodsId");
		getOrderInfo();
	}
	private void getOrderInfo() {
		showProgressDialog();
		MonponsDetailReq req = new MonponsDetailReq();
		// The store id comes from the private preference file "id" under key "id"; when that key
		// is absent a fixed fallback text is sent instead.
		req.productStoreId = this.getSharedPreferences("id", Context.MODE_PRIVATE).getString("id", "没有");
		req.goodsId = this.goodsId;
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2(){
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = "+jsonResponse);
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<MonponsDetailRes> res = JsonObjResponse
							.newInstance(MonponsDetailRes.class,
									jsonResponse);
					// Everything below reads index 0, so a reply without order items stops here.
					if (res.jsonObj.svcBody.orderItems == null || res.jsonObj.svcBody.orderItems.length == 0) {
						McToastUtil.show("暂无数据");
						dissmissProgressDialog();
						return;
					}
					// Example of the conversion below: a salePrice of "1990" cents goes through
					// moneyRMB to "19.90", shown as "￥19.90".
					for (MonponsDetailRes.SvcBody.OrderItems item : res.jsonObj.svcBody.orderItems) {
						orderItemList.add(item);
					}//价格由分为单位转换成以元为单位，经过moneyRMB()方法转换
					UtilImage.loadImage(orderItemList.get(0).urlImages, R.drawable.ic_launcher, title_image_detail);
					monpon_goodsName_detail.setText(orderItemList.get(0).goodsName);
					monpon_price_detail.setText("￥"+BusinessUtils.moneyRMB(orderItemList.get(0).salePrice));
					monpon_normal_price_detail.setText("￥"+BusinessUtils.moneyRMB(orderItemList.get(0).amount));
					// Each date keeps only the text before its first space, which drops any
					// time-of-day part; a null date would throw here.
					start_end_date_monpon_detail.setText("优惠券有效时间："
							+ orderItemList.get(0).expirateStartDate
									.split(" ")[0] + " 至 "
							+ orderItemList.get(0).expirateEndDate.split(" ")[0]);
					monpon_sale_detail.setText("    "+orderItemList.get(0).quantity+"张");
					monpon_yanzheng_detail.setText(orderItemList.get(0).consumeQuantity+"张");
					// The usage rules arrive as HTML, so they are parsed to styled text rather
					// than shown with their tags.
					use_form.setText(Html.fromHtml(orderItemList.get(0).description));
					dissmissProgressDialog();
				} else {
					// The server's error text is toasted and the views keep their layout defaults.
					McToastUtil.show(jsonResponse.error);
					dissmissProgressDialog();
				}
			}
			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
			}
		});
	}
	/**
	 * The dialog can be cancelled by the back key or a touch outside it, which only hides it and
	 * does not stop the request.
	 */
	private void showProgressDialog() {
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			progDialog.getDialog().setCancelable(true);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the parent teardown so the dialog is not left attached to a window that
		// is being destroyed.
		dissmissProgressDialog();
		super.onDestroy();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}

	}
	/**
	 * Carries the store id and goods id that getOrderInfo sets; the endpoint is fixed when the
	 * request is constructed.
	 */
	public class MonponsDetailReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public MonponsDetailReq() {
			this.url = "http://appgw.partner-gateway.example/app_gw/film/bip/SkmOrderItemQuery";
		}
		public String productStoreId;
		public String goodsId;
	}
	/**
	 * Nested to match the reply read in the callback, svcBody then an array of orderItems; every
	 * item field, prices and counts included, is a string.
	 */
	public class MonponsDetailRes implements IJsonObj{
		private static final long serialVersionUID = 1L;
		public SvcBody svcBody;
		
		public class SvcBody {
			public OrderItems[] orderItems;
			public class OrderItems implements IJsonObj{
				private static final long serialVersionUID = 1L;
				public String goodsId;
				public String goodsName;
				public String description;//使用规则
				public String urlImages;
				public String salePrice;//折扣价
				public String quantity;//可销售数量
				public String consumeQuantity;//已验证消费的数量
				public String expirateStartDate;//有效开始时间
				public String expirateEndDate;//有效结束时间
				public String amount;//挂牌价
			}
		}
	}

}
