/*
 * Shows one refund request for a store order and lets the user approve it or move on to a refusal
 * screen. onCreate builds the views, reads returnId and orderId from the Intent, shows a progress
 * dialog and calls getrefundlist. The getrefundlist callback parses the reply into bean and
 * listorder, attaches MyAdapter for the goods rows, and runs setValues to fill the footer with
 * order, payment and customer details. Tapping tv_sure disables both buttons and sends
 * getrefund("Y"), which closes the activity on success and re-enables the buttons on failure.
 * Tapping tv_refuse hands both ids to popActivity and finishes.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.common.UIHelper;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.response.IJsonObj;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.utils.BusinessUtils;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

public class RefundDetailsActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	/**
	 * Inflated footer appended below the goods list. Most detail TextViews live inside it rather
	 * than in the activity layout, so init looks them up on this view.
	 */
	private LinearLayout footViewLayout;
	private LinearLayout linearLayout1;
	
	private RelativeLayout relativeLayout_tv_returnMoney;
	private TextView tv_Order_time,tv_state, tv_name, tv_phone, tv_addres, tv_num, tv_price, tv_sure,
			tv_refuse, tv_sure_time, tv_cause, tv_returnMoney, tv_explain,
			tv_Delivery, tv_pay_way, tv_pay_time, tv_all_price, tv_cause_s,
			tv_titlename;
	/**
	 * Both ids come from the launching Intent and are copied into every request and into the
	 * refusal screen's Intent.
	 */
	private String returnId, orderId;
	
	/**
	 * Set only by a successful getrefundlist reply. setValues reads it, so setValues must not run
	 * before that reply arrives.
	 */
	RefundRep.SvcBodyBean bean;
	TitleModule titlemModule;
	/**
	 * Backing list for MyAdapter, which reads this list directly instead of keeping its own copy.
	 */
	private List<RefundRep.SvcBodyBean.orderItems> listorder = new ArrayList<RefundRep.SvcBodyBean.orderItems>();
	private MyAdapter myAdapter;
	CustomProgressDialog progDialog = null;
	
	/**
	 * Lookup tables indexed by the numeric code in the reply. Slot 0 is empty, so codes 1 and 2,
	 * as described on paymentMethodId and deliveryType, land on slots 1 and 2.
	 */
	private String[] paytype = { "", "\u5feb\u6377\u652f\u4ed8", "\u8d27\u5230\u4ed8\u6b3e" };
	private String[] deliveryType = { "", "\u81ea\u63d0", "\u914d\u9001" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_details);
		// init must come first: it inflates the footer and binds tv_num, which is written a few
		// steps below, and the footer it creates is attached here.
		init();
		titlemModule = new TitleModule(this, "\u9000\u6b3e\u8ba2\u5355\u660e\u7ec6");
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		// The footer is added before any adapter is set, which is the order older Android versions
		// require for addFooterView.
		listView.addFooterView(footViewLayout);
		returnId = getIntent().getStringExtra("returnId");
		orderId = getIntent().getStringExtra("orderId");
		tv_num.setText("\u8ba2\u5355\u53f7\uff1a" + returnId);
		showProgressDialog();
		getrefundlist(true);
	}

	public void init() {
		footViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listitem_feet, null);
		linearLayout1 = (LinearLayout) this.findViewById(R.id.linearLayout1);
		relativeLayout_tv_returnMoney = (RelativeLayout) footViewLayout.findViewById(R.id.relativeLayout_tv_returnMoney);
		// The Intent must carry a "type" extra, since equals is called on it directly and a
		// missing extra would throw. Only the value "GONE" hides linearLayout1.
		String state = getIntent().getStringExtra("type");
		if (state.equals("GONE")) {
			linearLayout1.setVisibility(View.GONE);
		}
		tv_refuse = (TextView) this.findViewById(R.id.tv_refuse);
		tv_sure = (TextView) this.findViewById(R.id.tv_sure);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_titlename = (TextView) this.findViewById(R.id.tv_titlename);

		tv_state = (TextView) this.findViewById(R.id.tv_state);
		tv_pay_time = (TextView) footViewLayout.findViewById(R.id.tv_pay_time);
		tv_pay_way = (TextView) footViewLayout.findViewById(R.id.tv_pay_way);
		tv_Delivery = (TextView) footViewLayout.findViewById(R.id.tv_Delivery);
		tv_all_price = (TextView) footViewLayout.findViewById(R.id.tv_all_price);
		tv_price = (TextView) footViewLayout.findViewById(R.id.tv_price);
		tv_name = (TextView) footViewLayout.findViewById(R.id.tv_body_name);
		tv_phone = (TextView) footViewLayout.findViewById(R.id.tv_phone);
		tv_addres = (TextView) footViewLayout.findViewById(R.id.tv_addres);
		tv_Order_time = (TextView) footViewLayout.findViewById(R.id.tv_Order_time);
		tv_sure_time = (TextView) footViewLayout.findViewById(R.id.tv_sure_time);
		tv_cause = (TextView) footViewLayout.findViewById(R.id.tv_cause);
		tv_explain = (TextView) footViewLayout.findViewById(R.id.tv_explain);
		tv_cause_s = (TextView) footViewLayout.findViewById(R.id.tv_cause_s);
		tv_returnMoney = (TextView) footViewLayout.findViewById(R.id.tv_returnMoney);
		// The activity is the listener for both buttons, and onClick tells them apart by view id.
		tv_refuse.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	/**
	 * Copies fields from bean into the header and footer views. Prices, names and dates are
	 * written unconditionally, while the state-dependent lines are shown only for two specific
	 * returnState values.
	 */
	public void setValues() {
		tv_name.setText(bean.productStoreName);
		if (bean.paymentMethodId != null) {
			// Expects a numeric code from 0 to 2; for example, "2" picks paytype[2]. A non-numeric
			// value makes parseInt throw, and a larger code falls outside the array.
			int paytypes = Integer.parseInt(bean.paymentMethodId);
			tv_pay_way.setText(paytype[paytypes]);
		}
		if (bean.deliveryType != null) {
			int deliveryTypes = Integer.parseInt(bean.deliveryType);
			tv_Delivery.setText(deliveryType[deliveryTypes]);
		}
		if (bean.returnState != null) {
			this.tv_state.setText(bean.returnState);
		}
		// Both branches reuse tv_pay_time for the confirm date, each with its own label. Any other
		// state leaves tv_pay_time and tv_cause_s as the layout defines them.
		if ("\u9000\u6b3e\u6210\u529f".equals(bean.returnState)) {
			tv_pay_time.setVisibility(View.VISIBLE);
			tv_pay_time.setText("\u540c\u610f\u9000\u6b3e\u65f6\u95f4\uff1a" + bean.returnConfirmDate);
		}
		if ("\u9000\u6b3e\u62d2\u7edd".equals(bean.returnState)) {
			tv_pay_time.setVisibility(View.VISIBLE);
			tv_pay_time.setText("\u62d2\u7edd\u9000\u6b3e\u65f6\u95f4\uff1a" + bean.returnConfirmDate);
			tv_cause_s.setVisibility(View.VISIBLE);
			tv_cause_s.setText("\u9000\u6b3e\u539f\u56e0\uff1a" + bean.confirmMemo);
		}
		// Amounts arrive as strings, are formatted by BusinessUtils.StringToPrice, and are then
		// prefixed with the currency sign.
		tv_all_price.setText("\u00A5"+ BusinessUtils.StringToPrice(bean.totalAmount));
		tv_price.setText("\u00A5"+ BusinessUtils.StringToPrice(bean.grandTotal));

		tv_cause.setText(bean.returnReason);
		tv_explain.setText(bean.returnMemo);
		tv_returnMoney.setText("\u00A5"+ BusinessUtils.StringToPrice(bean.returnAmount));

		tv_name.setText(bean.userName);
		tv_phone.setText(bean.userMobile);
		tv_addres.setText(bean.userAddress);
		tv_Order_time.setText("\u4e0b\u5355\u65f6\u95f4\uff1a" + bean.orderCreateDate);
		tv_sure_time.setText("\u7533\u8bf7\u9000\u6b3e\u65f6\u95f4\uff1a" + bean.returnCreateDate);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// Both buttons are disabled before the request so a second tap cannot submit twice.
			// getrefund re-enables them on an error reply or an exception.
			tv_sure.setEnabled(false);
			tv_refuse.setEnabled(false);
			getrefund("Y");
			break;
		case R.id.tv_refuse:
			// Refusal is handled in popActivity, which receives both ids. This screen finishes so
			// that going back does not return to it.
			Intent intent = new Intent(this, popActivity.class);
			intent.putExtra("returnId", returnId);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Loads the refund detail for returnId and orderId, and the callback updates the list and
	 * views directly. The progress dialog is dismissed on success, on an error reply and on an
	 * exception.
	 */
	private void getrefundlist(Boolean start) {
		final RefundistReq req = new RefundistReq();
		req.returnId = returnId;
		req.orderId = orderId;

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				// On an error reply, only a toast with the server's error text is shown. bean
				// stays unset and the list stays empty.
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
					bean = res.jsonObj.SvcBody;
					// A response without orderItems makes Arrays.asList throw
					// NullPointerException.
					// Appends rather than replaces, so a second successful load would show every
					// item twice.
					listorder.addAll(Arrays.asList(bean.orderItems));
					// A new adapter is built and set on every successful load rather than
					// notifying an existing one.
					myAdapter = new MyAdapter();
					listView.setAdapter(myAdapter);
					tv_titlename.setText(bean.productStoreName);
					setValues();
					dissmissProgressDialog();
				} else {
					Toast.makeText(RefundDetailsActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
				}
				dissmissProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
				Toast.makeText(RefundDetailsActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates the dialog once and reuses it on later calls. It is made non-cancelable so the back
	 * key does not close it while loading.
	 */
	void showProgressDialog() {
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			progDialog.getDialog().setCancelable(false);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created, so it can be called on every callback path.
	 */
	void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	// 商品listview适配器
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listorder.size();
		}

		@Override
		public Object getItem(int position) {
			return listorder.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and stores its child views in the tag. A recycled row
			// reads them back from the tag, which avoids repeating the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(RefundDetailsActivity.this,
						R.layout.item_details_refund, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_body_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.iv_food = (ImageView) convertView.findViewById(R.id.iv_food);
				holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(listorder.get(position).goodsName);
			holder.tv_price.setText("\u00A5"+ BusinessUtils.StringToPrice(listorder.get(position).salePrice));
			// Quantity is shown after an asterisk; for example, quantity "3" renders as "*3".
			holder.tv_num.setText("*" + listorder.get(position).quantity);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_food;
			TextView tv_name;
			TextView tv_num;
			TextView tv_price;
			RelativeLayout rl_all;
		}
	}

	// 提交退款确认结果
	private void getrefund(String confirmResult) {
		// Sends the confirm decision for the current return, and this class only ever passes "Y".
		// On success it shows a toast and closes the activity. On an error reply or an exception
		// it re-enables both buttons so the user can try again.
		final RefundReq req = new RefundReq();
		req.returnId = returnId;
		req.orderId = orderId;
		req.confirmResult = confirmResult;
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {
					McToastUtil.show("操作成功!");
					RefundDetailsActivity.this.finish();
				} else {
					tv_sure.setEnabled(true);
					tv_refuse.setEnabled(true);
					Toast.makeText(RefundDetailsActivity.this, jsonResponse.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				tv_sure.setEnabled(true);
				tv_refuse.setEnabled(true);
				Toast.makeText(RefundDetailsActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Request for the confirm endpoint. The url field is inherited from BaseRequest and set by the
	 * instance initializer, and the public fields hold the values for the call.
	 */
	class RefundReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String returnId;
		public String orderId;
		// 同意退款(Y)
		public String confirmResult;
		{
			url = "https://api.example/service/ReturnConfirm";
		}
	}

	/**
	 * Request for the detail query, keyed by the same two ids as the confirm request.
	 */
	class RefundistReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String returnId;
		public String orderId;
		{
			url = "https://api.example/sales/returnItemQuery";
		}
	}

	// 退款返回字段
	class RefundRep implements IJsonObj {
		private static final long serialVersionUID = 1L;
		/**
		 * Holds the whole reply body. JsonObjResponse.newInstance builds this class from the raw
		 * response, and getrefundlist reads only this field.
		 */
		public SvcBodyBean SvcBody;

		class SvcBodyBean {
			// 账体代码
			public String accoutingOrgCode;
			// 确认后备注
			public String confirmMemo;
			// 创建时间
			public String createDate;
			// 币种
			public String currencyUom;
			// 配送方式, 1: 自提, 2: 配送
			public String deliveryType;
			// 订单合计金额
			public String grandTotal;
			// 店员Id
			public String keeperId;
			// 店员姓名
			public String keeperName;
			// 外卖订单号
			public String onlineUid;
			// 外卖平台名称
			public String onlineUname;
			// 订单创建时间
			public String orderCreateDate;
			// 订单号
			public String orderId;
			/**
			 * Goods lines of the order. getrefundlist appends them to listorder, and MyAdapter
			 * shows them one per row.
			 */
			public orderItems[] orderItems;
			// 订单备注
			public String orderMemo;
			// 订单名称
			public String orderName;
			// 订单状态
			public String orderState;
			// 订单类型
			public String orderType;
			// 支付类型, 1: 快捷支付, 2: 货到付款
			public String paymentMethodId;
			// 前置支付号
			public String paymentOrderId;
			// 店铺代码
			public String productStoreId;
			// 店铺名称
			public String productStoreName;
			// 退货金额
			public String returnAmount;
			// 退货确认时间
			public String returnConfirmDate;
			// 退货确认结果
			public String returnConfirmResult;
			// 退货申请时间
			public String returnCreateDate;
			// 退货单号
			public String returnId;
			// 备注
			public String returnMemo;
			// 退货原因
			public String returnReason;
			// 退款状态
			public String returnState;
			// 订单总额
			public String totalAmount;
			// 下单用户ID
			public String uid;
			// 下单用户名称
			public String uname;
			// 用户地址
			public String userAddress;
			// 区
			public String userCounty;
			// 联系电话
			public String userMobile;
			// 联系人
			public String userName;
			// 邮编
			public String userPostcode;
			// 省
			public String userProvince;
			// 街道
			public String userStreet;
			// 联系电话
			public String userTelephone;

			/**
			 * One goods line. quantity and salePrice stay strings and are formatted only when a
			 * row is drawn.
			 */
			class orderItems {
				public String amount;
				public String goodsId;
				public String goodsName;
				public String quantity;
				public String salePrice;
			}
		}
	}
}
