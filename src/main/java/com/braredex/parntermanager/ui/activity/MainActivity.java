/*
 * Runs the app's main screen as a four-tab TabActivity whose tabs embed the home, login, message
 * and "me" activities, and which switches between them with its own bottom buttons and a shared
 * title bar. onCreate builds the views and tabs once. Each onResume then picks a tab from the
 * latest intent, checks any stored login with a server request, and registers broadcast receivers
 * that onPause removes. showTabHost is the one place that sets the title text, the title buttons
 * and the selected bottom button for a tab. A back press must be repeated within two seconds to
 * close the whole app.
 */
package com.braredex.parntermanager.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.braredex.parntermanager.AppApplication;
import com.braredex.parntermanager.R;
import com.braredex.parntermanager.data.AppSharePreference;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.http.request.BaseRequest;
import com.braredex.parntermanager.http.request.user.CheckLoginReq;
import com.braredex.parntermanager.http.response.FailResponse;
import com.braredex.parntermanager.http.response.JsonObjResponse;
import com.braredex.parntermanager.http.response.JsonStrResponse;
import com.braredex.parntermanager.http.response.user.CheckLoginRes;
import com.braredex.parntermanager.preferences.UserInfoPreference;
import com.braredex.parntermanager.security.AppSecurityManager;
import com.braredex.parntermanager.ui.activity.homepage.HomePageActivity;
import com.braredex.parntermanager.ui.activity.me.LoginActivity;
import com.braredex.parntermanager.ui.activity.me.MeActivity;
import com.braredex.parntermanager.ui.activity.monpons.TakeMonponsCode;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McViewUtil;

@SuppressLint("InlinedApi")
public class MainActivity extends TabActivity implements OnClickListener {
	/**
	 * Holds the four tabs in the order tabHost() adds them; the indices 0 to 3 used by showTabHost
	 * and currentTag follow that order.
	 */
	TabHost tabHost;

	/**
	 * Tab tags, also used as indicator text; each must be unique within the TabHost.
	 */
	static final String MODULE_ONE = "module_one";
	static final String MODULE_TWO = "module_two";
	static final String MODULE_THREE = "module_three";
	static final String MODULE_FOUR = "module_four";
	// 首页图层
	RelativeLayout llayoutHomepage;

	// 消息提示
	RelativeLayout rlayoutMessage;
	RadioGroup rg;
	ImageView ivNumberTip, iv_numberMsgTip;

	// 邻居预留图层
	RelativeLayout llayoutNeighbor;
	View view;

	LinearLayout llayoutMe;

	/**
	 * Injected by InjectHelper.init in onCreate, so these buttons stay null until then;
	 * setListeners and refreshTab depend on that having run.
	 */
	@ViewInject(R.id.btn_homepage)
	Button mBtn_homepage;
	@ViewInject(R.id.btn_me)
	Button mBtn_me;
	@ViewInject(R.id.btn_circum)
	Button mBtn_circum;
	@ViewInject(R.id.btn_supermarket)
	Button mBtn_supermarket;
	TitleModule titlemModule;
	/**
	 * Index of the tab shown last, from 0 to 3. showPage falls back to it when the intent carries
	 * neither extra, so returning to the activity restores the same tab.
	 */
	private int currentTag;
	public static boolean InAppLayout = false;
	/**
	 * 退出时间
	 */
	private long exitTime = 0L;

	Activity mActivity;
	Dialog upateDialog;
	String isForceUpdateFlag = "";
	/**
	 * The private "id" preferences file; id caches its "id" entry, and "没有" (the default when
	 * nothing is stored) is what the title buttons treat as logged out.
	 */
	SharedPreferences idPrefernces;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InjectHelper.init and init(), which both look up views in
		// it.
		setContentView(R.layout.activity_main);
		AppApplication.isRunning = true;
		InjectHelper.init(this, this);
		mActivity = this;
		// Registers with the application object, whose exit() is called from this class's exit().
		AppApplication.getInstance().addActivity(mActivity);
		idPrefernces = getSharedPreferences("id", Context.MODE_PRIVATE);
		id = idPrefernces.getString("id", "没有");

		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// The order matters: TitleModule must exist before tabHost() sets its title and hides its
		// buttons, and findViewById must run before setListeners attaches listeners to the layouts
		// it finds.
		InAppLayout = true;
		titlemModule = new TitleModule(MainActivity.this, "");
		titlemModule.btn_left.setImageResource(R.drawable.login);
		tabHost();
		findViewById();
		setListeners();
	}

	/**
	 * With extra "login" equal to "login", tab 0 opens; with extra "meNOlogin" equal to
	 * "meNOlogin", tab 3 opens; otherwise the previous currentTag is shown again.
	 */
	private void showPage() {
		if ("login".equals(getIntent().getStringExtra("login"))) {
			currentTag = 0;
		} else if ("meNOlogin".equals(getIntent().getStringExtra("meNOlogin"))) {
			currentTag = 3;
		}
		showTabHost(currentTag);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a login completed in LoginActivity is picked up when the user
		// comes back, because showTabHost re-reads the saved id.
		showPage();
		// A login check is only made when a non-empty user info string is stored, since checkLogin
		// reads its token and uid.
		if (!TextUtils.isEmpty(UserInfoPreference.getInstance().getUserInfo(
				mActivity, "userinfo"))) {
			checkLogin();
		}

		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("CommunityServiceBroadcast");
		dynamic_filter.addAction("CommunityServiceBroadcastNewFriend");
		// Registered here and unregistered in onPause, so the receivers are active only while the
		// activity is in the foreground; each receiver also checks its own action in onReceive.
		this.registerReceiver(dynamicReceiver, dynamic_filter);
		this.registerReceiver(newFriendReceiver, dynamic_filter);

		super.onResume();

	}

	@Override
	protected void onPause() {
		// Both receivers are final fields set when the object is built, so these checks always
		// pass.
		if (dynamicReceiver != null) {
			this.unregisterReceiver(dynamicReceiver);
		}
		if (newFriendReceiver != null) {
			this.unregisterReceiver(newFriendReceiver);
		}
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so that the next onResume's showPage reads the extras of the
		// newest launch, not the first one.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	private void findViewById() {
		llayoutHomepage = (RelativeLayout) findViewById(R.id.llayout_homepage);
		// 消息预留图层
		rlayoutMessage = (RelativeLayout) findViewById(R.id.rlayout_message);
		llayoutNeighbor = (RelativeLayout) findViewById(R.id.llayout_neighbor);
		llayoutMe = (LinearLayout) findViewById(R.id.llayout_me);
		// 消息提醒
		iv_numberMsgTip = (ImageView) findViewById(R.id.iv_numberMsgTip);
		view = findViewById(R.id.view);

	}

	/**
	 * Every click lands in onClick and is routed by view id; for tab 0, showTabHost later replaces
	 * the left and right title button listeners with its own.
	 */
	private void setListeners() {
		mBtn_homepage.setOnClickListener(this);
		mBtn_circum.setOnClickListener(this);
		mBtn_supermarket.setOnClickListener(this);
		mBtn_me.setOnClickListener(this);
		titlemModule.title_text.setOnClickListener(this);
		titlemModule.btn_right.setOnClickListener(this);
		titlemModule.btn_left.setOnClickListener(this);
		llayoutHomepage.setOnClickListener(this);
		llayoutMe.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void tabHost() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec(MODULE_ONE)
				.setIndicator(MODULE_ONE)
				.setContent(new Intent(this, HomePageActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(MODULE_TWO)
				.setIndicator(MODULE_TWO)
				.setContent(new Intent(this, LoginActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(MODULE_THREE)
				.setIndicator(MODULE_THREE)
				.setContent(new Intent(this, MessageActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(MODULE_FOUR)
				.setIndicator(MODULE_FOUR)
				.setContent(new Intent(this, MeActivity.class)));
		tabHost.setCurrentTab(0);
		currentTag = 0;

		if (!TextUtils.isEmpty(UserInfoPreference.getInstance().getUserInfo(
				mActivity, "userinfo"))) {
			titlemModule.title_text.setText("首页");
		} else {
			titlemModule.title_text.setText("首页");
		}
		McViewUtil.hiden(titlemModule.btn_left);
		McViewUtil.hiden(titlemModule.btn_right);

	}

	/**
	 * Each case re-reads the saved id, sets the title, highlights one bottom button and switches
	 * the TabHost; a value outside 0 to 3 changes nothing.
	 */
	private void showTabHost(int currentTab) {
		switch (currentTab) {
		case 0:
			id = idPrefernces.getString("id", "没有");
			titlemModule.title_text.setText("首页");
			refreshTab(mBtn_homepage);
			titlemModule.title_text.setClickable(true);

			McViewUtil.show(titlemModule.btn_left);
			McViewUtil.show(titlemModule.btn_right);
			// The listener reads the id field at click time, so it uses the value loaded by the
			// latest showTabHost call.
			titlemModule.btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (id.equals("没有")) {
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(mActivity, "已经登录", Toast.LENGTH_SHORT).show();
					}

				}
			});
			titlemModule.btn_right.setText("");
			titlemModule.btn_right.setBackgroundResource(R.drawable.saosao);
			// The scan button opens TakeMonponsCode when an id is saved; otherwise it sends the
			// user to LoginActivity.
			titlemModule.btn_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (id.equals("没有") || id.equals(null) || id.equals("")) {
						Intent reset = new Intent(mActivity, LoginActivity.class);
						startActivity(reset);
					} else {
						Intent intent = new Intent(mActivity,
								TakeMonponsCode.class);
						startActivity(intent);
					}
				}
			});

			tabHost.setCurrentTab(0);
			break;
		case 1:
			id = idPrefernces.getString("id", "没有");
			refreshTab(mBtn_circum);
			titlemModule.title_text.setText("开通");
			titlemModule.title_text.setClickable(false);
			titlemModule.title_text.setCompoundDrawables(null, null, null, null);
			McViewUtil.show(titlemModule.btn_left);
			McViewUtil.show(titlemModule.btn_right);

			tabHost.setCurrentTab(1);
			break;
		case 2:
			id = idPrefernces.getString("id", "没有");
			refreshTab(mBtn_supermarket);
			titlemModule.title_text.setText("消息");
			titlemModule.title_text.setClickable(false);
			McViewUtil.hiden(titlemModule.btn_left);
			titlemModule.title_text.setCompoundDrawables(null, null, null, null);
			McViewUtil.show(titlemModule.btn_right);
			McViewUtil.show(titlemModule.btn_left);

			tabHost.setCurrentTab(2);
			break;
		case 3:
			id = idPrefernces.getString("id", "没有");
			refreshTab(mBtn_me);
			titlemModule.title_text.setText("店铺基本信息");
			titlemModule.title_text.setClickable(false);
			McViewUtil.hiden(titlemModule.btn_left);
			McViewUtil.hiden(titlemModule.btn_right);

			titlemModule.title_text.setCompoundDrawables(null, null, null, null);
			tabHost.setCurrentTab(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Works only when the stored user info object exists and both its token and uid are non-empty;
	 * every step reads the object again from UserInfoPreference.
	 */
	private void imNeighborState() {
		if (UserInfoPreference.getInstance().getUserInfoObj(this,
				"userinfo") != null) {
			if (!TextUtils.isEmpty(UserInfoPreference.getInstance()
					.getUserInfoObj(this, "userinfo").token)) {
				if (UserInfoPreference.getInstance().getUserInfoObj(this,
						"userinfo") != null
						&& !TextUtils.isEmpty(UserInfoPreference
								.getInstance()
								.getUserInfoObj(this, "userinfo").uid)) {
					// 解密得到token
					String token = AppSecurityManager.getInstance().rsaDecrypt(
							UserInfoPreference.getInstance()
									.getUserInfoObj(this, "userinfo").token);
					// 用token加密uid
					AppSecurityManager
							.getInstance()
							.desEncrypt(
									token,
									UserInfoPreference.getInstance()
											.getUserInfoObj(this,
													"userinfo").uid);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// llayout_homepage and btn_homepage both lead to tab 0.
		switch (v.getId()) {
		case R.id.llayout_homepage:
		case R.id.btn_homepage:

			refreshTab(mBtn_homepage);
			showTabHost(0);

			currentTag = 0;

			break;
		// With no stored user info, this opens LoginActivity instead of switching tabs, yet
		// currentTag is still set, so the next showPage shows tab 1.
		case R.id.rlayout_message:
			// 登录
			if (TextUtils.isEmpty(UserInfoPreference.getInstance().getUserInfo(
					mActivity, "userinfo"))) {
				Intent reset = new Intent(mActivity, LoginActivity.class);
				startActivity(reset);
			} else {
				showTabHost(1);
			}
			currentTag = 1;

			break;
		// These two bottom buttons only show a toast; here tabs 1 and 2 are reached through the
		// layout cases.
		case R.id.btn_circum:
			Toast.makeText(this, "开通功能暂未开放！", Toast.LENGTH_LONG).show();
			break;
		case R.id.llayout_neighbor:
			// 登录
			if (TextUtils.isEmpty(UserInfoPreference.getInstance().getUserInfo(
					mActivity, "userinfo"))) {
				Intent reset = new Intent(mActivity, LoginActivity.class);
				startActivity(reset);
			} else {
				showTabHost(2);
			}
			currentTag = 2;
			break;
		case R.id.btn_supermarket:
			Toast.makeText(this, "消息功能暂未开放！", Toast.LENGTH_LONG).show();
			break;
		// Reads the id preferences afresh. The button is highlighted before the check, so it stays
		// selected even when LoginActivity opens instead.
		case R.id.btn_me:
			refreshTab(mBtn_me);
			SharedPreferences idPrefernces;
			idPrefernces = getSharedPreferences("id", Context.MODE_PRIVATE);
			String cardid = idPrefernces.getString("id", "没有");
			if (cardid.equals("没有") || cardid.equals(null) || cardid.equals("")) {
				Intent reset = new Intent(mActivity, LoginActivity.class);
				startActivity(reset);
			} else {
				showTabHost(3);
			}

			currentTag = 3;
			break;
		default:
			break;
		}

	}

	/**
	 * Clears all four buttons first so that exactly one stays selected.
	 */
	private void refreshTab(View v) {
		mBtn_homepage.setSelected(false);
		mBtn_circum.setSelected(false);
		mBtn_supermarket.setSelected(false);

		mBtn_me.setSelected(false);
		v.setSelected(true);
	}

	/**
	 * 检测是否登录
	 */
	private void checkLogin() {
		// 解密token并加密uid
		String token = AppSecurityManager.getInstance().rsaDecrypt(
				UserInfoPreference
						.getInstance()
						.getUserInfoObj(mActivity, "userinfo").token);
		// The uid sent is the stored uid DES-encrypted with the RSA-decrypted token, and the same
		// token goes in the request, so the server can tie the two together.
		String uid = AppSecurityManager
				.getInstance()
				.desEncrypt(
						token,
						UserInfoPreference
								.getInstance()
								.getUserInfoObj(mActivity, "userinfo").uid);

		CheckLoginReq req = new CheckLoginReq();
		// The device id comes from the default shared preferences, or an empty string when none is
		// saved.
		req.udid = AppSharePreference.getDefaultSharedPreferences().getString(
				"udid", "");
		req.uid = uid;
		req.token = token;

		RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {

			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				if (jsonResponse.isSuccess()) {
					JsonObjResponse<CheckLoginRes> res = JsonObjResponse
							.newInstance(CheckLoginRes.class, jsonResponse);
					// The response flag is decrypted with the same token, and only a first
					// character of "1" counts as valid. For example, a flag that decrypts to
					// "1..." passes, while "0..." sends TOKEN_EX to onException, which uses the
					// base handling.
					if (!"1".equals(AppSecurityManager
							.getInstance()
							.desDecrypt(token, res.jsonObj.flag)
							.substring(0, 1))) {
						onException(FailResponse.TOKEN_EX.exception);
					}
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is consumed. Its ACTION_UP, auto-repeats and
		// all other keys go to the default dispatch.
		boolean ret;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exit();
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	public void exit() {
		// Example: with exitTime 0, a press at 10000 ms shows the hint and stores 10000. A press
		// at 11500 (gap of 1500, not over 2000) exits, while a press at 12500 would show the hint
		// again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(mActivity, R.string.app_exit, Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			AppApplication.getInstance().exit();

		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any update dialog before the activity is destroyed so that its window is not
		// left attached.
		if (upateDialog != null) {
			upateDialog.dismiss();
		}
		super.onDestroy();
	}

	private final BroadcastReceiver newFriendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This receiver is registered with the shared filter, so it also gets
			// CommunityServiceBroadcast; this check limits the work to new-friend events.
			if (intent.getAction().equals("CommunityServiceBroadcastNewFriend")) {
				imNeighborState();
			}
		}
	};

	private final BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CommunityServiceBroadcast")) {
				String msg = intent.getStringExtra("CommunityServiceNotify");
				intent.getIntExtra("CommunityServiceNotifyNum", 0);
				// The message badge shows when the notify text is present and non-empty, and hides
				// when it is missing or empty.
				if (!TextUtils.isEmpty(msg)) {
					iv_numberMsgTip.setVisibility(View.VISIBLE);
				} else {
					iv_numberMsgTip.setVisibility(View.GONE);
				}
			}
		}
	};

}
