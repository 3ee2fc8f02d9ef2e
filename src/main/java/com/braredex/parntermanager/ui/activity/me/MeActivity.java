/*
 * Shows the signed-in store's profile and lets the user view its settlement account, open
 * commodity management, reset the password or log out. onCreate binds the views, registers this
 * activity as the click listener for every row, and starts a store-info request under a progress
 * dialog; onRestart repeats the request each time the screen comes back. The response is parsed
 * into RefundRep and kept in bean. setbody copies bean to the text views, and the account-type
 * popup and the password reset read it later. The "id" shared preferences file supplies the store
 * id for each request and is cleared on logout.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.braredex.parntermanager.http.response.user.UserInfoObj;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.ui.activity.My_commodityActivity;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.CustomProgressDialog;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;

/**
 * @ClassName: MeActivity
 * @Description: 【个人 界面】
 * 
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout llayoutSet;
	LinearLayout llayoutPhoto;
	LinearLayout llayoutSaosao;
	LinearLayout llayoutPhone;
	LinearLayout llayoutComment;
	ImageView imgviewSex;
	ImageView imgviewTwoDimensionCode;
	Dialog cDialog;
	/**
	 * Created on the first showProgressDialog call and reused for every later request.
	 */
	CustomProgressDialog progDialog = null;
	@ViewInject(R.id.txt_name)
	TextView txtName;
	UserInfoObj userInfo;
	private RelativeLayout rl_account_type;// 账户类型
	private RelativeLayout rl_alter;// 修改密码
	private RelativeLayout rl_merchandise_news;// 我的商品管理
	private LinearLayout uc_panel;
	private RelativeLayout rl_site;
	private RelativeLayout rl_Plane;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_name;
	private RelativeLayout rl_scale;
	private PopupWindow mPopupWindow;
	TextView tv_back;
	/**
	 * Store record from the latest successful response; it stays null until then, so click
	 * handlers that need it check for null first.
	 */
	public RefundRep.SvcBodyBean bean;
	TextView tv_namedp;
	TextView tv_id;
	TextView tv_business_id;
	TextView tv_name;
	TextView tv_phone;
	TextView tv_site;
	TextView tv_Plane;
	TextView tv_scale;
	String matter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		InjectHelper.init(this, this);
		init();
		// The dialog is shown before the request so that getStoreInfo's callbacks have something
		// to dismiss on success, failure or exception.
		showProgressDialog();
		getStoreInfo();
	}

	@Override
	protected void onRestart() {
		// Refetches so that changes made on screens opened from here appear on return; no progress
		// dialog is shown for this refresh, though the callback still calls dismiss.
		getStoreInfo();
		super.onRestart();
	}

	private void init() {
		findViewById();
		setListener();
	}

	private void findViewById() {
		rl_account_type = (RelativeLayout) findViewById(R.id.rl_account_type);
		uc_panel = (LinearLayout) findViewById(R.id.uc_panel);
		rl_alter = (RelativeLayout) findViewById(R.id.rl_alter);
		rl_merchandise_news = (RelativeLayout) findViewById(R.id.rl_merchandise_news);
		rl_site = (RelativeLayout) findViewById(R.id.rl_site);
		rl_Plane = (RelativeLayout) findViewById(R.id.rl_Plane);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_scale = (RelativeLayout) findViewById(R.id.rl_scale);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_site = (TextView) findViewById(R.id.tv_site);
		tv_Plane = (TextView) findViewById(R.id.tv_Plane);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_namedp = (TextView) findViewById(R.id.tv_namedp);
		// tv_name is bound to the tv_body_name view and receives the first contact, while the
		// store name goes to tv_namedp.
		tv_name = (TextView) findViewById(R.id.tv_body_name);
		tv_scale = (TextView) findViewById(R.id.tv_scale);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_business_id = (TextView) findViewById(R.id.tv_business_id);
	}

	/**
	 * Requires bean and bean.address to be non-null; it is only called from a successful response,
	 * after bean has been assigned.
	 */
	private void setbody() {

		tv_namedp.setText(bean.name);
		tv_phone.setText(bean.telephone);
		tv_id.setText(bean.id);
		tv_business_id.setText(bean.business_id);
		tv_scale.setText(bean.scale);
		tv_Plane.setText(bean.telNum);
		tv_name.setText(bean.firstContact);
		tv_site.setText(bean.address.city);

	}

	private void setListener() {
		rl_account_type.setOnClickListener(this);
		uc_panel.setOnClickListener(this);
		rl_alter.setOnClickListener(this);
		rl_merchandise_news.setOnClickListener(this);
		rl_site.setOnClickListener(this);
		rl_Plane.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_scale.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	/**
	 * 
	 * onClick 点击事件集中地
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account_type:
			// The popup reads settlementList[0], so the tap is ignored until a store with at least
			// one settlement entry has loaded; a response with an empty list leaves the row inert.
			if (bean == null || bean.settlementList == null || bean.settlementList.length == 0) {
				break;
			}
			// 弹出
			initPopuptWindow();
			// A new popup is built on every tap and replaces any previous mPopupWindow.
			mPopupWindow.showAtLocation(uc_panel, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.rl_merchandise_news:
			Intent intent = new Intent(mActivity, My_commodityActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_alter:
			if (bean == null) {
				break;
			}
			// The "login" extra makes ResetPwdActivity leave the phone field editable; telephone
			// and id are forwarded so that screen can prefill the number and pass the id on.
			Intent reset = new Intent(mActivity, ResetPwdActivity.class);
			reset.putExtra("login", "login");
			reset.putExtra("telephone", bean.telephone);
			reset.putExtra("id", bean.id);
			startActivity(reset);
			break;
		case R.id.tv_back:
			// Clears the same "id" preferences that getStoreInfo reads and then removes the stored
			// user info, so no later request finds this session's id.
			SharedPreferences sp = getSharedPreferences("id", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			UserInfoPreference.getInstance().removeUserInfo(mActivity, "userinfo");

			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
			// Finishing keeps the back key on the login screen from returning to this profile.
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onDestroy() {
		if (cDialog != null) {
			cDialog.dismiss();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initPopuptWindow() {
		// Only the first settlement entry is displayed, even when settlementList holds several.
		View popupView = LayoutInflater.from(this).inflate(R.layout.item_account_type, null);
		RelativeLayout ll_all = (RelativeLayout) popupView.findViewById(R.id.ll_all1);
		TextView tv_bank_name = (TextView) ll_all.findViewById(R.id.tv_bank_name);
		TextView tv_name = (TextView) ll_all.findViewById(R.id.tv_body_name);
		TextView tv_bank_id = (TextView) ll_all.findViewById(R.id.tv_bank_id);
		TextView tv_age = (TextView) ll_all.findViewById(R.id.tv_age);
		tv_bank_name.setText(bean.settlementList[0].bankName);
		tv_name.setText(bean.settlementList[0].acctName);
		tv_bank_id.setText(bean.settlementList[0].cardCode);
		tv_age.setText(bean.settlementList[0].settlementType);
		// The listener reads mPopupWindow at click time, so it sees the popup assigned below even
		// though that popup is created afterwards.
		ll_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// The popup is sized to the whole display, so it covers the screen until the ll_all area
		// is tapped.
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindow = new PopupWindow(popupView, mScreenWidth, mScreenHeight);
		// Focusable lets the popup take input focus instead of leaving key events to the activity
		// underneath.
		mPopupWindow.setFocusable(true);
	}

	/**
	 * 店铺资料
	 */
	private void getStoreInfo() {
		// Store id saved under the key "id"; when it is absent, the fixed fallback string is sent
		// as the id instead.
		SharedPreferences sp = getSharedPreferences("id", Context.MODE_PRIVATE);
		String id = sp.getString("id", "没有");
		PaymentListReq req = new PaymentListReq();
		req.customerpartnerid = id;
		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request, JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				// On success the parsed SvcBody replaces bean and is shown; on failure the
				// server's error text is toasted and the previous bean is kept.
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<RefundRep> res = JsonObjResponse.newInstance(RefundRep.class, jsonResponse);
					bean = res.jsonObj.SvcBody;

					setbody();

				} else {
					Toast.makeText(MeActivity.this, jsonResponse.error, Toast.LENGTH_LONG).show();
				}

				// Reached on both branches, so the dialog never stays up after a reply.
				dissmissProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				// An exception skips parsing and only closes the dialog, leaving bean unchanged.
				dissmissProgressDialog();
			}
		});
	}

	// ====================================get========================================

	class PaymentListReq extends BaseRequest {
		private static final long serialVersionUID = 1L;
		public String customerpartnerid;

		public PaymentListReq() {
			url = "http://merchant.example/service/storeinfo";
		}
	}

	// ====================================RESPONSE========================================
	class RefundRep implements IJsonObj {
		private static final long serialVersionUID = 1L;
		public SvcBodyBean SvcBody;

		public class SvcBodyBean {
			public String acceptOrgCode;
			public String acceptOrgName;
			public Address address;
			public String avg_price;
			public String busInfo;
			public String business_id;
			public String business_name;
			public String business_shop_num;
			public String category_id;
			public String desc;
			public String firstContact;
			public String has_coupon;
			public String has_deal;
			public String id;
			public String latitude;
			public String longitude;
			public String name;
			public String pageflag;
			public String parking;
			public Photo_list[] photo_list;
			public String photo_url;
			public String region_id;
			public String reqnum;
			public String scale;
			public SettlementList[] settlementList;
			public String shophours;
			public String special;
			public Tag_list[] tag_list;
			public String telNum;
			public String telephone;
			public String total_count;

			class Address {
				public String address;
				public String city;
				public String region;
				public String street;
			}

			class Photo_list {
				public String seq_no;
				public String title;
				public String type;
				public String url;
			}

			class SettlementList {
				public String acctName;
				public String bankCode;
				public String bankName;
				public String cardCode;
				public String pid;
				public String settlementType;
			}

			class Tag_list {
				public String id;
				public String name;
				public String rating;
			}
		}
	}

	/**
	 * The dialog is built once and reused; repeated calls only show it again.
	 */
	void showProgressDialog() {
		if (progDialog == null) {
			progDialog = UIHelper.newNormalProgressDialog(this, "");
			progDialog.getDialog().setCancelable(false);
			progDialog.getDialog().setCanceledOnTouchOutside(true);
		}
		progDialog.show();
	}

	void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

}
