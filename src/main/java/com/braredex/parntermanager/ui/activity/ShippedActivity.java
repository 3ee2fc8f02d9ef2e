/*
 * Shows a paged, filterable list of orders fetched from a sales query service. Three tabs set the
 * payment filter, and pull-to-refresh gestures reload the list or fetch the next page. Every load
 * goes through getrefundlist, which builds a PaymentListReq from the current page counter, the
 * chosen filter and the partner id saved in shared preferences, then sends it through
 * RequestControl. The callback accepts only the response to the most recent request, parses it
 * into RefundRep, and replaces or extends mylist, which MyAdapter renders directly. A single
 * progress dialog is shown before each load and dismissed when the callback finishes.
 */
package com.braredex.parntermanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.braredex.parntermanager.utils.UtilImage;
import com.braredex.parntermanager.widget.CustomProgressDialog;
import com.braredex.parntermanager.widget.PullToRefreshView;
import com.braredex.parntermanager.widget.TitleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talmerio.mycommons.android.log.McLog;

public class ShippedActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TextView tv_all;
	private TextView tv_COD;
	private TextView tv_Online_Pay;
	private TitleModule titleModule;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	CustomProgressDialog progDialog = null;
	private MyAdapter myAdapter;
	/**
	 * Backing list for MyAdapter. Every change to it must be followed by notifyDataSetChanged so
	 * the ListView matches it.
	 */
	private List<RefundRep.SvcBodyBean.OrderList> mylist = new ArrayList<RefundRep.SvcBodyBean.OrderList>();
	/**
	 * Payment filter sent as paymentMethodId. It starts as "0", and the tab handlers replace it
	 * with "02" or "01".
	 */
	private String type = "0";
	/**
	 * One-based number of the last requested page. A fresh load resets it to 1, and a footer
	 * refresh moves it forward.
	 */
	private int pager;
	/**
	 * Most recent request sent. Responses to any other request are dropped, so a slow reply for a
	 * previous tab or page cannot overwrite newer results.
	 */
	private BaseRequest lastReq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipped);
		// Views must be looked up before the adapter is attached and the first load starts, since
		// both use listView and the tab views.
		init();
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		titleModule = new TitleModule(this, "发货处理");
		showProgressDialog();
		getrefundlist(true,type);
	}

	@Override
	protected void onRestart() {
		// Reloads the first page each time the activity returns to the foreground, so the list is
		// refreshed after coming back from another screen, such as the order detail opened from a
		// row.
		showProgressDialog();
		getrefundlist(true,type);
		super.onRestart();
	}
	@Override
	public void onClick(View v) {
		// Each tab clears the highlight on all three tabs and switches the filter. It empties the
		// list at once so orders from the old filter are not shown while loading, reloads from
		// page 1, and then highlights itself.
		switch (v.getId()) {
		case R.id.tv_all:
			selec();
			type = "0";
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			showProgressDialog();
			getrefundlist(true,type);
			tv_all.setSelected(true);
			break;
		case R.id.tv_COD:
			selec();
			type = "02";
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			showProgressDialog();
			getrefundlist(true,type);
			tv_COD.setSelected(true);
			break;
		case R.id.tv_Online_Pay:
			mylist.clear();
			myAdapter.notifyDataSetChanged();
			selec();
			type = "01";
			showProgressDialog();
			getrefundlist(true,type);
			tv_Online_Pay.setSelected(true);
			break;
		}
	}

	public void init() {
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_COD = (TextView) findViewById(R.id.tv_COD);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		tv_Online_Pay = (TextView) findViewById(R.id.tv_Online_Pay);
		listView = (ListView) findViewById(R.id.listView);
		tv_all.setSelected(true);
		
		tv_all.setOnClickListener(this);
		tv_COD.setOnClickListener(this);
		tv_Online_Pay.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

	}

	/**
	 * Clears the highlight on all tabs so that onClick can then set exactly one.
	 */
	public void selec() {
		tv_all.setSelected(false);
		tv_COD.setSelected(false);
		tv_Online_Pay.setSelected(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The dialog appears at once, but the next page is requested 2000 ms later.
		// getrefundlist(false, ...) advances pager, and its exception path steps pager back so a
		// failed page is retried on the next pull.
		showProgressDialog();
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				getrefundlist(false, type);
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		showProgressDialog();
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clears the rows before reloading page 1. The header indicator is reset as soon
				// as the request is sent, while the dialog stays until the response callback
				// dismisses it.
				mylist.clear();
				myAdapter.notifyDataSetChanged();
				getrefundlist(true, type);
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * Example: after the first load pager is 1. A footer pull sets it to 2 and requests page 2; if
	 * that call throws, pager returns to 1 so the next pull asks for page 2 again. A start load
	 * always resets pager to 1.
	 */
	private void getrefundlist(Boolean start,String paymentMethodId) {
		if (start) {
			pager = 1;
		} else {
			pager++;
		}
		SharedPreferences sharedPreferences = getSharedPreferences("id", MODE_PRIVATE);
		// Partner id saved under "id". A fixed default string is sent when none is stored.
		// StartActivity clears this file when the login check fails.
		String id = sharedPreferences.getString("id", "没有");
		PaymentListReq req = new PaymentListReq();
		req.pageflag = pager + "";
		// Each request carries the page number in pageflag, a fixed reqnum of 5 and the fixed
		// queryOrderState.
		req.reqnum = "5";
		req.paymentMethodId = paymentMethodId;// 自定义参数
		req.customerpartnerid = id;
		req.queryOrderState = "002";
		lastReq = req;
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (request != lastReq) {
					return;
				}
				if (jsonResponse.isSuccess()) {

					JsonObjResponse<RefundRep> res = JsonObjResponse
							.newInstance(RefundRep.class, jsonResponse);
					List<RefundRep.SvcBodyBean.OrderList> list = Arrays
							.asList(res.jsonObj.SvcBody.orderList);
					// A start load clears the list again here because onCreate and onRestart do
					// not empty it beforehand. A paging load appends to the rows already shown.
					if (start) {
						mylist.clear();
					}
					mylist.addAll(list);
					// The toast fires only when the whole list is empty after merging, not when a
					// later page simply returns no rows.
					if (mylist.size() == 0) {
						Toast.makeText(ShippedActivity.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
					myAdapter.notifyDataSetChanged();
					dissmissProgressDialog();
				} else {
					dissmissProgressDialog();
					Toast.makeText(ShippedActivity.this, jsonResponse.error,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				dissmissProgressDialog();
				// Only paging loads move pager back; a start load has already fixed it at 1.
				if (!start) {
					pager--;
				}
				Toast.makeText(ShippedActivity.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 接口请求的参数实体类
	 * 
	 */
	class PaymentListReq extends BaseRequest {

		private static final long serialVersionUID = 1L;
		public String paymentMethodId;
		public String orderType;
		public String customerpartnerid;
		public String queryOrderState;
		public String pageflag;
		public String reqnum;

		/**
		 * Every instance targets the same sales query endpoint; callers only fill in the public
		 * fields.
		 */
		public PaymentListReq() {
			this.url = "http://api.shop.example/sales/infoQuery";
		}
	}

	/**
	 * 接口返回的对象的实体类
	 */
	class RefundRep implements IJsonObj {

		private static final long serialVersionUID = 1L;

		public SvcBodyBean SvcBody;

		class SvcBodyBean {
			public OrderList[] orderList;

			/**
			 * Of these fields, the adapter reads only orderId, grandTotal, orderState and
			 * orderItems.
			 */
			class OrderList {
				public String onlineUid;

				public String returnConfirmDate;

				public String payDate;

				public String orderMemo;

				public OrderItems[] orderItems;

				public String paymentMethodId;

				public String createDate;

				public String keeperName;

				public String accoutingOrgCode;

				public String uid;

				public String keeperId;

				public String orderName;

				public String userProvince;

				public String isTimeout;

				public String userCounty;

				public String orderType;

				public String deliveryType;

				public String paymentOrderId;

				public String orderState;

				public String deliveryDate;

				public String userTelephone;

				public String productStoreId;

				public String orderId;

				public String onlineUname;

				public String currencyUom;

				public String userCity;

				public String totalAmount;

				public String bill_charge_name;

				public String userAddress;

				public String userMobile;

				public String userName;

				public String returnComment;

				public String userStreet;

				public String isReturn;

				public String productStoreName;

				public String grandTotal;

				public String orderTimeoutDate;

				public String settleDate;

				public String uname;

				public String userPostcode;

				/**
				 * A row shows only goodsName and imageUrl, and only for the first one or two
				 * items.
				 */
				class OrderItems {
					public String goodsId;

					public String quantity;

					public String salePrice;

					public String goodsName;

					public String imageUrl;
					public String amount;
				}
			}
		}
	}

	/**
	 * Reads mylist directly instead of holding a copy, so its count and rows always reflect the
	 * activity's current list.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, so the findViewById lookups
			// run only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShippedActivity.this,
						R.layout.item_refund, null);
				holder.iv_food1 = (ImageView) convertView
						.findViewById(R.id.iv_food1);
				holder.iv_food2 = (ImageView) convertView
						.findViewById(R.id.iv_food2);
				holder.tv_food1 = (TextView) convertView
						.findViewById(R.id.tv_food1);
				holder.tv_food2 = (TextView) convertView
						.findViewById(R.id.tv_food2);
				holder.tv_OrderID = (TextView) convertView
						.findViewById(R.id.tv_OrderID);
				holder.tv_Disbursements = (TextView) convertView
						.findViewById(R.id.tv_Disbursements);
				holder.rl_all = (RelativeLayout) convertView
						.findViewById(R.id.rl_all);
				holder.linearLayout1 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				holder.tv_dispose = (TextView) convertView
						.findViewById(R.id.tv_dispose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_OrderID.setText("订单号："
					+ mylist.get(position).orderId);
			holder.tv_Disbursements.setText("实付款:¥" + BusinessUtils
					.StringToPrice(mylist.get(position).grandTotal));
			holder.tv_dispose.setText(mylist.get(position).orderState);
			// With a single item, the second-item block is hidden. Otherwise the first two items
			// are shown and any further items are left out. Because rows are recycled, both
			// branches set the block's visibility explicitly.
			if (mylist.get(position).orderItems.length == 1) {
				holder.linearLayout1.setVisibility(View.GONE);
				holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
				UtilImage
						.loadImage(
								mylist.get(position).orderItems[0].imageUrl,
								R.drawable.images1, holder.iv_food1);
			} else {
				holder.linearLayout1.setVisibility(View.VISIBLE);
				holder.tv_food1.setText(mylist.get(position).orderItems[0].goodsName);
				holder.tv_food2.setText(mylist.get(position).orderItems[1].goodsName);
				UtilImage
						.loadImage(
								mylist.get(position).orderItems[0].imageUrl,
								R.drawable.images1, holder.iv_food1);
				UtilImage
						.loadImage(
								mylist.get(position).orderItems[1].imageUrl,
								R.drawable.images1, holder.iv_food2);
			}
			// The listener is replaced on every bind so the captured position belongs to the order
			// now shown in this row. The detail screen receives that order's orderId, type "V" and
			// an empty title.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShippedActivity.this,Sales_Order_Status_Enquiry_itemActivity.class);
					intent.putExtra("orderId", mylist.get(position).orderId);
					intent.putExtra("type", "V");
					intent.putExtra("title", "");
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private LinearLayout linearLayout1;
			private RelativeLayout rl_all;
			private TextView tv_OrderID;
			private TextView tv_Disbursements;
			private TextView tv_food1;
			private TextView tv_food2;
			private TextView tv_dispose;
			private ImageView iv_food1;
			private ImageView iv_food2;
		}

	}

	/**
	 * 关闭进度条
	 */
	void dissmissProgressDialog() {
		// The dialog exists only after the first showProgressDialog call, so dismissing before
		// then does nothing.
		if (progDialog != null)
			progDialog.dismiss();
	}

	void showProgressDialog() {
		// The dialog is created once and reused for every later load.
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			progDialog.getDialog().setCancelable(false);// 不让废弃
			progDialog.getDialog().setCanceledOnTouchOutside(true);// 点击空白处dialog消失
		}
		progDialog.show();
	}
}
