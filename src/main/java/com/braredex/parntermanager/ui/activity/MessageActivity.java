package com.braredex.parntermanager.ui.activity;

import android.os.Bundle;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;

/**
 * 消息(第三个标签)：消息功能暂未开放
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
	}
}
