/*
 * Shows a remote web page in a full-screen activity with an optional title bar that holds back and
 * settings buttons. onCreate wires the views, reads the isTopShowing and title extras, configures
 * the WebView, and then loads the address returned by pageUrl; subclasses override pageUrl to show
 * other pages. The back key first walks back through the WebView history and leaves the activity
 * only when there is none.
 */
package com.torvedor.nmsy.ui.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.SettingActivity;

/**
 * 
 * 12366纳税服务
 * 
 */
public class WebView12366 extends Activity {

	private static final String URL_12366 = "https://portal.example:8602/app/12366/index.htm";

	private ConstraintLayout titleBar;
	/**
	 * Protected so subclasses can replace the title after onCreate has set it from the intent.
	 */
	protected TextView titleView;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shebao_web);
		MyApplication.addActivity(this);

		titleBar = (ConstraintLayout) findViewById(R.id.title_parent_cl);
		titleView = (TextView) findViewById(R.id.title_tv);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		ImageButton settingButton = (ImageButton) findViewById(R.id.setting_ib);
		backButton.setOnClickListener(new NavClickListener());
		settingButton.setOnClickListener(new NavClickListener());

		Intent intent = getIntent();
		// The title bar is shown unless the caller passes isTopShowing as false.
		titleBar.setVisibility(intent.getBooleanExtra("isTopShowing", true) ? View.VISIBLE : View.GONE);
		// With no title extra, the text is set to null, which the TextView shows as empty.
		titleView.setText(intent.getStringExtra("title"));

		webView = (WebView) findViewById(R.id.detail_desc_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the bundled offline page from the app
				// assets.
				view.stopLoading();
				view.loadUrl("file:///android_asset/offline.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(pageUrl());
	}

	/**
	 * Called once from onCreate; subclasses return their own address.
	 */
	protected String pageUrl() {
		return URL_12366;
	}

	private class NavClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.setting_ib:
				startActivity(new Intent(WebView12366.this, SettingActivity.class));
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history, so the activity closes only when the WebView
		// cannot go back.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
