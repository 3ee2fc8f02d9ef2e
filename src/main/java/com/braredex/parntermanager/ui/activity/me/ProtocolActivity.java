/*
 * Shows an agreement page in a WebView and copies the page's own title into the title bar; both
 * the title's back button and the back key step through the WebView's history before closing the
 * screen.
 */
package com.braredex.parntermanager.ui.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.http.RequestControl;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.braredex.parntermanager.widget.TitleModule;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McViewUtil;

/**
 * @ClassName: ProtocolActivity
 * @Description: 【协议 界面】
 * 
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.webview)
	WebView webview;
	TitleModule titlemModule;
	String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		InjectHelper.init(this, this);
		init();
	}

	private void init() {
		titlemModule = new TitleModule(this, "");
		McViewUtil.show(titlemModule.btn_left);
		setListener();

		loadWebview();
	}

	private void setListener() {
		titlemModule.btn_left.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebview() {
		// The address goes through RequestControl.serverUrl before loading, and JavaScript is
		// switched on so the page's scripts run.
		webview.loadUrl(RequestControl.serverUrl("http://172.16.6.83:4080/html/dist/agreement/"));
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webview.setWebViewClient(new WebViewClient());
		final WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// The title starts empty and is filled only when the page reports its own title.
				mTitle = title;
				titlemModule.title_text.setText(title);
			}
		};

		webview.setWebChromeClient(wvcc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// The left title button mirrors the back key: it steps back in the page history and
			// finishes only when there is none.
			if (webview.canGoBack())
				webview.goBack();
			else {
				finish();
			}

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key with history left is consumed; every other key, and back on the first
		// page, falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
