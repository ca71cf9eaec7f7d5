/*
 * Shows a WebView page that starts at AppConfig.startUrl and keeps every followed link inside the
 * same view. A load error swaps in the bundled offline page, and a Handler hides the progress
 * dialog once page progress reaches 100. The back button and back key step through WebView
 * history. Other buttons return to MainActivity, and the exit path first clears cookies and resets
 * the "shebaoUpdate" preference. A rightward swipe closes the screen. onCreate must run initViews
 * before loadStartPage, because loading uses the webView field set there.
 */
package com.torvedor.nmsy.ui.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.HashSet;
import java.util.Set;

public class Shebao extends Activity {

	/* 顶部导航信息相关已经声明 */
	private ImageButton backButton;
	/**
	 * Hidden in initViews, so with the shown layout setup only the back and exit buttons can be
	 * tapped.
	 */
	private Button firstPageButton;
	private Button exitButton;
	private TextView topText;
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * One third of the display height in pixels, computed in initViews; for example a
	 * 1920-pixel-high display gives 640.
	 */
	int thirdScreenHeight;
	private boolean hasPolicy;

	private int statusCode;
	private boolean hasNetwork;

	private SharedPreferences updatePrefs;
	private SharedPreferences.Editor prefsEditor;
	private ProgressDialog progressDialog;

	/* 滑动手势的按下与抬起坐标 */
	float downX = 0.0F;
	float downY = 0.0F;
	float upX = 0.0F;
	float upY = 0.0F;

	/**
	 * Finds the views, attaches one ButtonClickListener class to the buttons, and configures the
	 * WebView's settings and clients; must run before any page load.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		firstPageButton = (Button) findViewById(R.id.backToFirstPage_btn);
		firstPageButton.setVisibility(View.GONE);
		firstPageButton.setOnClickListener(new ButtonClickListener());

		exitButton = (Button) findViewById(R.id.shebaoexit_btn);
		exitButton.setVisibility(View.VISIBLE);
		exitButton.setOnClickListener(new ButtonClickListener());

		backButton.setOnClickListener(new ButtonClickListener());

		topText = (TextView) findViewById(R.id.top_text);

		topText.setText("");
		thirdScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;

		webView = (WebView) findViewById(R.id.detail_desc_web);

		webSettings = webView.getSettings();
		// 设置WebView文字缩放比例
		webSettings.setSupportZoom(true);
		webSettings.setDefaultFontSize(8);
		// setTextZoom exists from API 14; 120 renders text at 120% of normal, while older devices
		// fall back to the NORMAL text size.
		if (Build.VERSION.SDK_INT >= 14) {
			webSettings.setTextZoom(120);
		} else {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		}

		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// File downloads are not fetched here; DownloadStarter hands the URL to whichever app
		// handles ACTION_VIEW.
		webView.setDownloadListener(new DownloadStarter());
		/** 当webview与javascript交互时，必须要设置如下的语句 */
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(0);
		webView.setWebChromeClient(new WebChromeClient());
		// 设置WebView支持插件
		webView.getSettings()
				.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops the failed load and replaces the error page with the local asset, so the
				// user sees app content instead of the WebView's own error screen.
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/offline.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of opening an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		Set<String> ss = new HashSet<String>();
		ss.add("");

		// Replaces the plain WebChromeClient set above; only the last client set receives
		// callbacks.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// Intermediate progress values are ignored; only completion sends message 1, which
				// messageHandler turns into hiding the dialog.
				if (progress == 100) {
					messageHandler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	private void loadStartPage() {
		String url = AppConfig.startUrl;
		loadUrlInView(webView, url);
	}

	/**
	 * Removes all WebView cookies and writes "0" to the "shebaoUpdate" key of the same preferences
	 * file that ShebaoShoJiYanZheng reads and stamps after registration; commit writes
	 * synchronously before the caller moves on.
	 */
	public void clearCookies(){  
        CookieSyncManager.createInstance(this);  
        CookieManager cookieManager = CookieManager.getInstance(); 
        cookieManager.removeAllCookie(); 
        updatePrefs = getSharedPreferences("shebaoUpdate", Context.MODE_PRIVATE);
		prefsEditor = updatePrefs.edit();
		prefsEditor.putString("shebaoUpdate", "0");
		prefsEditor.commit();
    } 
	
	/**
	 * post queues the load on the view's UI thread, so this method can be called from any thread.
	 */
	public void loadUrlInView(final WebView webView, final String url) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	private class DownloadStarter implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Back returns early when history exists and otherwise falls through to finish. The
			// two navigation cases start MainActivity and then finish, and unknown ids return
			// without finishing.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_btn:
				if (webView.canGoBack()) {
					webView.goBack();
					return;
				}
				break;
			case R.id.backToFirstPage_btn:
				intent = new Intent(Shebao.this, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.shebaoexit_btn:
				clearCookies();
				intent = new Intent(Shebao.this, MainActivity.class);
				startActivity(intent);
				break;
			default:
				return;
			}
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shebao_web);
		MyApplication.addActivity(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("");
		statusCode = new AppSettings().getTextSize(this);

		hasPolicy = new AppSettings().isOutlineEnabled(this);
		hasNetwork = new NetworkUtils().isConnected(this);
		initViews();
		loadStartPage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key only while WebView history exists; otherwise default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();

			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			upX = x;
			upY = y;
			// 向右滑动时关闭页面
			if (downX != 0.0F && downY != 0.0F) {
				if (downX < upX) {
					finish();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Built during construction on the main thread, so messages run on the UI thread. A what of 0
	 * shows the progress dialog, 1 hides it, and other values are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressDialog.show();
					break;
				case 1:
					progressDialog.hide();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
