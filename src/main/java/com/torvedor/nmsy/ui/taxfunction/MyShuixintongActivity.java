/*
 * Shows the user's tax messaging web page in a WebView, choosing between a public entry page and a
 * login page whose query string carries the taxpayer code and a derived encrypted key. onCreate
 * builds the Handler before calling initViews, because the WebView clients and loadUrlAsync post
 * messages to it. Message 0 shows the spinner before a load, and message 1 hides it when progress
 * reaches 100. Every in-page link goes back through loadUrlAsync so the spinner appears for it
 * too. Load errors swap in the bundled offline page.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.Encryptor;

/**
 * 我的税信通 窗口
 */

public class MyShuixintongActivity extends Activity {

	private WebView webView;

	private TextView titleText;

	// 上一步按钮
	private ImageButton backButton;

	// 数据等待框
	ProgressDialog progressDialog;

	private LocalDataDao userDataManager;

	private String userId;

	private String taxpayerCode;

	private String encryptedKey;

	private String encryptedCode;

	/**
	 * Constant suffix appended to the taxpayer code and the encrypted password before the combined
	 * string is encrypted into encryptedKey.
	 */
	private String fixedKey = "123456";

	Handler handler;

	/**
	 * 加载界面内容
	 */
	private void initViews() {
		webView = (WebView) this.findViewById(R.id.shuixintong_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 添加客户端支持
		webView.setWebViewClient(new WebViewClient() {

			// 重载请求
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app handles the URL itself; loadUrlAsync
				// then loads it after posting the spinner message.
				loadUrlAsync(view, url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				// Replaces whatever partial content the failed request left with a page bundled in
				// the app's assets.
				view.loadUrl("file:///android_asset/offline.html");
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only the final progress value hides the spinner, so a load that never reaches
				// 100 leaves it visible.
				if (progress == 100) {

					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});

		progressDialog = new ProgressDialog(MyShuixintongActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("");

		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackButtonListener());

		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("");
	}

	/**
	 * 实现异步加载网页
	 * 
	 * @param webView
	 * @param url
	 */
	public void loadUrlAsync(final WebView webView, final String url) {

		// Posting to the view defers both the spinner message and the load to the UI thread's
		// queue, so they run after the caller's current callback returns.
		webView.post(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				webView.loadUrl(url);

			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_shuixintong);
		MyApplication.addActivity(this);
		userDataManager = new LocalDataDao(MyShuixintongActivity.this);
		userId = userDataManager.getLoginId();

		// 初始化消息处理器
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					// Codes: 0 is sent before each load and 1 at full progress.
					switch (msg.what) {
					case 0:
						progressDialog.show();
						break;
					case 1:
						progressDialog.hide();
						break;
					case 2:
						DialogHelper.showSendFailedDialog(
								MyShuixintongActivity.this,
								getResources().getString(R.string.error_outline),
								R.drawable.send_success);
						break;
					}
				}

				super.handleMessage(msg);
			};
		};
		// 初始化界面
		initViews();

		String url = "";
		// 判断该用户是否已登录并通过校验
		if ((userId == null || userId.equals(""))
				|| (!userDataManager.isUserCertified(userId))) {
			// 根据是否登录 ==> 跳转相应页面
			url = AppConfig.SHUIXINTONG_URL;
		} else {
			// 根据是否登录 ==> 跳转相应页面
			url = AppConfig.SHUIXINTONG_LOGIN_URL;
			// The stored password is read and encrypted, then the taxpayer code, encrypted
			// password and constant suffix are joined and encrypted again to form the key sent as
			// ENCRYPTCODE.
			encryptedCode = userDataManager.getUserPassword(userId);
			taxpayerCode = MyApplication.nsrDjxh;

			try {
				encryptedCode = new Encryptor().encrypt(encryptedCode);
				// 生成 验证码：
				encryptedKey = new Encryptor().encrypt(taxpayerCode + encryptedCode
						+ fixedKey);
			} catch (Exception e) {
				// On failure the exception is only printed; encryptedKey then stays null, and
				// string concatenation writes the text null into the query string.
				e.printStackTrace();
			}
			url += "?TAXPAYERCODE=" + taxpayerCode + "&ENCRYPTCODE="
					+ encryptedKey;
		}

		loadUrlAsync(webView, url);
	}

	/* 监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks back through the WebView history first and only leaves the activity
		// when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按钮点击监听事件处理器
	 *
	 */
	private class BackButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			case R.id.backToFirstPage_btn:
				// Sets the shared flag read by CenterFragment before MainActivity starts, then
				// closes this screen.
				CenterFragment.backToFirstPage = true;
				Intent intent = new Intent(MyShuixintongActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
