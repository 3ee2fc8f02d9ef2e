package com.braredex.parntermanager.ui.activity.monpons;

import com.braredex.parntermanager.ui.activity.base.BaseActivity;

// SKELETON: to be written
public class CaptureActivity extends BaseActivity {
}
