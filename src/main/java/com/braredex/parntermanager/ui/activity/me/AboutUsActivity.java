/*
 * Shows a page bundled in the app's assets inside a WebView, under a title bar whose back button
 * is made visible. onCreate inflates the layout and then calls init. init sets up the title, looks
 * up the WebView, loads the asset page and turns on JavaScript for it.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * 关于我们
 */
@SuppressLint("SetJavaScriptEnabled")
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	TitleModule titlemModule;

	//用于显示html文件
	WebView webview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init();		
	}

	private void init() {
		titlemModule = new TitleModule(this, "关于我们");
		McViewUtil.show(titlemModule.btn_left);

		// Must run before loadUrl, which uses the webview field that this lookup fills.
		findViewById();

		setListener();

		//通过assets/setting下的about.html加载页面内容
		webview.loadUrl("file:///android_asset/setting/about.html");
        //使webview可以运行javascript
        webview.getSettings().setJavaScriptEnabled(true);

	}

	private void setListener() {

	}

	private void findViewById() {
		//获取webviewID
		webview=(WebView)findViewById(R.id.webview);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}

}
