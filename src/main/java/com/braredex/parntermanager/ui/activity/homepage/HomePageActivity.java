package com.braredex.parntermanager.ui.activity.homepage;

import com.braredex.parntermanager.ui.activity.base.BaseActivity;

// SKELETON: to be written
public class HomePageActivity extends BaseActivity {
}
