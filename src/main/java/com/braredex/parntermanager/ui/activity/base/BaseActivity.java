package com.braredex.parntermanager.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.braredex.parntermanager.AppApplication;

/**
 * 界面基类：记录到AppApplication的界面列表，exit()时一起结束
 */
public class BaseActivity extends Activity {
	protected Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		AppApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppApplication.getInstance().destorySelf(this);
		super.onDestroy();
	}
}
