package com.braredex.parntermanager.ui.activity;

import com.braredex.parntermanager.ui.activity.base.BaseActivity;

// SKELETON: to be written
public class MessageActivity extends BaseActivity {
}
