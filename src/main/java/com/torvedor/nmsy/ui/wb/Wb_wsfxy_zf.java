/*
 * Shows a web page for paying taxes inside a WebView. onCreate sets the layout and calls
 * initWebView, which wires the title and back button, opens a loading dialog, picks a
 * WebViewClient by API level and loads the pay URL from ServerConfig with the current taxpayer
 * token appended. The chrome client dismisses the loading dialog when progress reaches 100. Both
 * the back button and the system back key step back through web history before closing the screen.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.utils.CertWebViewClient;
import com.torvedor.nmsy.utils.PinnedWebViewClient;

/**
 * 第三方支付缴税(无三方协议), 加载支付网页
 */
public class Wb_wsfxy_zf extends BaseActivity {
	private TextView titleText;
	private ImageButton backButton;
	private ProgressDialog loadingDialog;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		webView = (WebView) findViewById(R.id.webview);
		titleText.setText("第三方支付缴税");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// The dialog is cancelable, so the user can dismiss it before the page finishes loading.
		loadingDialog = ProgressDialog.show(this, "", "加载中···", true, true);
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			// Devices below KitKat get PinnedWebViewClient and later ones get CertWebViewClient.
			// If either constructor throws, the stack trace is printed and no client is set here.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				webView.setWebViewClient(new PinnedWebViewClient(webView));
			} else {
				webView.setWebViewClient(new CertWebViewClient(this, webView));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					loadingDialog.dismiss();
				}
			}
		});
		// Depends on MyApplication.taxpayerInfo having been set before this screen starts.
		webView.loadUrl(ServerConfig.getPayUrl()
				+ MyApplication.taxpayerInfo.getToken());
	}

	@Override
	public void onBackPressed() {
		// Back steps through the pages visited inside the WebView first; the activity finishes
		// only when no history is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_sfzrdxx);
		initWebView();
	}
}
