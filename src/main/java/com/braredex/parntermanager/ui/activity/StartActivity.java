/*
 * Decides where the app goes after the launch screen. On the first launch, or when the stored
 * version name differs from the installed one, it opens GuideActivity. Otherwise it opens
 * MainActivity directly or, if user info is saved, first checks the login with the server. The
 * check rebuilds the token and uid from the saved user info through AppSecurityManager. The
 * server's encrypted flag then decides whether MainActivity opens with the "checkLogin" extra, or
 * with the "login" extra after the saved user data is cleared. Every path to MainActivity starts
 * the logo animation and switches screens 2000 ms later.
 */
package com.braredex.parntermanager.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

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
import com.braredex.parntermanager.ui.activity.base.BaseActivity;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McApkUtil;
import org.talmerio.mycommons.android.util.McToastUtil;

public class StartActivity extends BaseActivity {
	private ImageView imageviewStart;
	/**
	 * Holds the launch count and the version name from the last launch.
	 */
	private SharedPreferences preferences;
	/**
	 * Default app preferences; only the saved udid is read from them here.
	 */
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		sp = AppSharePreference.getDefaultSharedPreferences();
		init();
		
	}

	@SuppressLint("WorldReadableFiles")
	private void init() {
		findViewById();
		preferences = getSharedPreferences("count",
				MODE_WORLD_READABLE);
		int count = preferences.getInt("count", 0);
		String versionrep = preferences.getString("version", "");
		//Toast的初始化
		McToastUtil.init();
		// Example: a fresh install reads count 0 and goes to the guide. A later launch of the same
		// version reads count 1 and a matching version name, so it takes the login path.
		// startActivity and finish both return at once, so the counter update below still runs on
		// the guide path.
		if (count == 0 || !versionrep.equals(McApkUtil.getVersionName(mActivity))) {
			Intent intent = new Intent();
			// 如果是第一次启动或版本变化，则先进入功能引导页
			intent.setClass(mActivity, GuideActivity.class);
			startActivity(intent);
			finish();
		}
		else{
			
			if(!TextUtils.isEmpty(UserInfoPreference.getInstance().getUserInfo(mActivity, "userinfo")))
			{
				checkLogin();
			}
			else
			{
				start();
			}
		}
		
		// Runs on every launch, storing the incremented count and the current version name, so the
		// guide appears only once per installed version.
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
        editor.putInt("count", ++count);
        editor.putString("version", McApkUtil.getVersionName(mActivity));
        editor.commit();
        
	}

	private void findViewById() {
		imageviewStart = (ImageView) findViewById(R.id.imageview_start);
	}

	private void checkLogin()
	{
		// The saved token is RSA-decrypted. The decrypted token then serves as the DES key for
		// encrypting the saved uid and, in the callback, for decrypting the returned flag.
		final String token = AppSecurityManager.getInstance().rsaDecrypt(UserInfoPreference.getInstance().getUserInfoObj(mActivity, "userinfo").token);
		final String uid = AppSecurityManager.getInstance().desEncrypt(token,UserInfoPreference.getInstance().getUserInfoObj(mActivity, "userinfo").uid);
		
		CheckLoginReq req = new CheckLoginReq();
        // An empty udid is sent when none has been saved.
        req.udid = sp.getString("udid", "");
        req.uid = uid;
        req.token = token;
        
        RequestControl rc = RequestControl.getInstance();
		rc.doGet(req, new RequestControl.OnRequestCallback2() {
			
			@Override
			public void onJsonResponse(BaseRequest request,
					JsonStrResponse jsonResponse) {
				McLog.m(this, "onJsonResponse");
				McLog.i("jsonResponse = " + jsonResponse);
				
				if(jsonResponse.isSuccess()){
					JsonObjResponse<CheckLoginRes> res = JsonObjResponse
							.newInstance(CheckLoginRes.class, jsonResponse);
					
					String flag =AppSecurityManager.getInstance().desDecrypt(token,res.jsonObj.flag);
					
					McLog.i("flag = "+flag);
					final String communityName = res.jsonObj.communityName;
					// Only the first character of the decrypted flag is checked. "1" keeps the
					// session; anything else clears the saved user data before MainActivity opens.
					if("1".equals(flag.substring(0, 1))){
						imageviewStart.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_logo));
						new Handler().postDelayed(new Runnable() {
							@SuppressLint("WorldReadableFiles")
							public void run() {
								if(TextUtils.isEmpty(communityName)){
								Intent it = new Intent(mActivity,MainActivity.class);
								it.putExtra("checkLogin", "checkLogin");
								startActivity(it);
										finish();
								}else{
									Intent it = new Intent(mActivity,MainActivity.class);
									it.putExtra("checkLogin", "checkLogin");
									startActivity(it);
									finish();
								}
							}
						}, 2000);						
					}
					else{
						imageviewStart.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_logo));
						new Handler().postDelayed(new Runnable() {
							@SuppressLint("WorldReadableFiles")
							public void run() {
								// Clears the saved user info and the "id" file that
								// ShippedActivity reads the partner id from, so the next screen
								// starts without a logged-in user.
								UserInfoPreference.getInstance().removeUserInfo(mActivity, "userinfo");
								getSharedPreferences("id", MODE_PRIVATE).edit().clear().commit();
								if(TextUtils.isEmpty(communityName)){
									Intent it = new Intent(mActivity,MainActivity.class);
									it.putExtra("login", "login");
									startActivity(it);
									finish();
								}else{
									Intent it = new Intent(mActivity,MainActivity.class);
									it.putExtra("login", "login");
									startActivity(it);
									finish();
								}
							}
						}, 2000);		
					}					
				}
				else{
					// A response that is not a success falls back to the plain launch, without the
					// login extras.
					start();
				}
			}

			@Override
			public void onException(Exception e) {
				// A token exception is handled like a rejected flag. Any other failure shows a
				// network toast and launches normally.
				if(FailResponse.TOKEN_EX.exception.equals(e))
				{
					onFailToken2Mainlayout();
				}
				else
				{
					McToastUtil.show("网络异常，请稍后重试");
					start();
				}
				super.onException(e);
			}
		});
	}
	
	
	/**
	 * Same path as a rejected flag: after the delay it clears the saved user data and opens
	 * MainActivity with the "login" extra.
	 */
	public void onFailToken2Mainlayout()
	{
		//not login
		
		
		imageviewStart.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_logo));
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("WorldReadableFiles")
			public void run() {
				UserInfoPreference.getInstance().removeUserInfo(mActivity, "userinfo");
				getSharedPreferences("id", MODE_PRIVATE).edit().clear().commit();
				Intent it = new Intent(mActivity,MainActivity.class);
				it.putExtra("login", "login");
				startActivity(it);
				finish();
			}
		}, 2000);
	}
	
	/**
	 * Plain launch, used when no user info is saved or when the check fails without a token
	 * exception. MainActivity gets no extras.
	 */
	private void start() {
		imageviewStart.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_logo));
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("WorldReadableFiles")
			public void run() {
				Intent it = new Intent(mActivity,MainActivity.class);
				startActivity(it);
				finish();
			}
		}, 2000);
	}
	

}
