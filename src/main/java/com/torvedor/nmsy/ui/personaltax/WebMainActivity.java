/*
 * Shows the personal income tax filing query page in a WebView and keeps the top bar and back
 * button in step with it. onCreate sets up the view and opens a loading dialog. It then loads a
 * page on the configured server with the session token in the query. The chrome client closes the
 * dialog at 100% progress and copies each page title into the bar. Back presses walk the WebView
 * history before the screen closes.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ServerConfig;

import java.io.IOException;

/**
 * 个税申报查询（网页）
 */
public class WebMainActivity extends BaseActivity {

	private WebView webView;
	private TextView titleText;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_webmain);
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("申报查询");
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		try {
			// The client's constructor declares IOException. If it throws, the trace is printed
			// and the WebView keeps its default client.
			webView.setWebViewClient(new SslPinningWebViewClient(new PinningListener() {
			}, webView));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The dialog is cancelable, so the user can close it with back before loading ends. The
		// isShowing check below then skips a second dismiss.
		loadingDialog = ProgressDialog.show(this, "", "加载中···", true, true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100 && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleText.setText(title);
			}
		});
		webView.loadUrl("https://" + ServerConfig.getHost() + ":" + ServerConfig.getPort()
				+ "/wangbao/ydbs/cx/grsdssbcx.jhtml?token=" + MyApplication.taxpayerInfo.getToken());
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
	}
}
