/*
 * Shows a two-button dialog screen. OK opens LoginActivity in a new task, and Cancel goes to
 * MainActivity with a login extra. Both paths finish this activity, so it is not left on the back
 * stack.
 */
package com.braredex.parntermanager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.ui.activity.me.LoginActivity;

public class DialogActivity extends BaseActivity implements View.OnClickListener {

	Button btn_dialogOk;
	Button btn_dialogCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		// init must run after setContentView, because the view lookups need the inflated
		// activity_dialog layout and return null before it exists.
		init();
	}

	private void init() {
		findViewById();
		setListener();
	}

	/**
	 * This private no-argument overload only groups the lookups. The calls inside pass an int, so
	 * they resolve to Activity's findViewById(int) and do not recurse.
	 */
	private void findViewById() {
		btn_dialogOk = (Button) findViewById(R.id.btn_dialog_ok);
		btn_dialogCancel = (Button) findViewById(R.id.btn_dialog_cancel);
	}

	private void setListener() {
		btn_dialogOk.setOnClickListener(this);
		btn_dialogCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ok:
			Intent intent = new Intent(mActivity, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK starts the login screen as the root of a task, or brings its
			// existing task forward, instead of stacking it on this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_dialog_cancel:
			Intent login = new Intent(mActivity, MainActivity.class);
			// MainActivity receives this extra under the key login with the value login, so any
			// code reading it must use the same key.
			login.putExtra("login", "login");
			startActivity(login);
			finish();
			break;
		default:
			break;
		}

	}

}
