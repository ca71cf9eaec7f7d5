/*
 * Shows the page at AppConfig.QUERY_OTHERS_URL in a WebView with zoom, text scaling and download
 * handoff, and closes on the back key, the back button or a rightward swipe. onCreate reads the
 * intent extras and the saved client type, creates the progress dialog and the Handler, then calls
 * initViews and loadNewsUrl. onResume runs after onCreate too and repeats both calls, so the views
 * are reconfigured and the page is reloaded each time the activity comes to the foreground. The
 * Handler is shared by the loaders: message 0 shows the spinner as a load starts, and message 1
 * hides it when the chrome client reports progress 100. A swipe that ends right of where it began
 * reports a user action for the client type before finishing.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.email.EmailActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 查询页面<br>
 * 以网页形式展示查询内容，支持邮件发送
 */
public class QueryOthersWebViewActivity extends Activity {

	/* 车轮图的高度 */
	int galleryHeight;

	/** 标题栏返回按钮 */
	private ImageButton backButton;

	/** 标题栏标题 */
	private TextView titleText;

	/** 邮件发送按钮 */
	private Button emailButton;

	/** 车轮图控件 */
	private Gallery detailGallery;

	/** 车轮图布局 */
	private LinearLayout galleryLayout;

	/** 公文描述：文本 */
	private TextView descText;

	/** 公文描述：网页 */
	private static WebView detailWebView;

	/** 网页设置 */
	private WebSettings webSettings;

	/** 公文描述：备注 */
	private TextView remarkText;

	/** 公文分页显示时/邮件发送标示：要显示的公文ID */
	private String newsID;

	/** 公文分页显示时/邮件发送标示：要显示的公文名称 */
	private String newsName;

	/** 公文分页显示时/邮件发送标示：要显示的公文序号 */
	private int newsIndex;

	/** 标识公文明细是从 从消息界面跳转过来的 */
	private boolean fromMessage;

	/**
	 * Receives message 0 to show progressDialog and 1 to hide it; it must exist before initViews
	 * and loadNewsUrl run, because their callbacks post to it.
	 */
	private Handler handler;

	private ProgressDialog progressDialog;

	private int deviceType;

	private boolean isConnected;

	private boolean isTablet;

	/** 客户端类型 */
	private String clientType;

	/** 存放客户端类型的配置 */
	private SharedPreferences clientTypePrefs;

	private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();

	/**
	 * Supplies the office code looked up for the client type when a swipe closes the screen.
	 */
	private LocalDataDao userDataManager;

	@SuppressLint("NewApi")
	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new NavigationClickListener());

		titleText = (TextView) findViewById(R.id.top_text);

		emailButton = (Button) findViewById(R.id.sendEmailIcon);
		if (newsIndex != 8) {
			emailButton.setVisibility(View.VISIBLE);
		}
		emailButton.setVisibility(View.GONE);
		emailButton.setOnClickListener(new NavigationClickListener());

		detailGallery = (Gallery) findViewById(R.id.detail_gallery);
		galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
		descText = (TextView) findViewById(R.id.detail_desc);
		remarkText = (TextView) findViewById(R.id.detail_remark);

		Display display = getWindowManager().getDefaultDisplay();
		// One third of the display height fixes the gallery layout's height, for example 640
		// pixels on a display 1920 pixels high.
		galleryHeight = display.getHeight() / 3;
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, galleryHeight));

		detailWebView = (WebView) findViewById(R.id.detail_desc_web);
		webSettings = detailWebView.getSettings();
		// 设置内置缩放控件的在手机上的支持。
		webSettings.setSupportZoom(true);
		webSettings.setDefaultFontSize(8);
		// setTextZoom exists only from API 14, so a 120 percent zoom is used there and the older
		// TextSize.NORMAL setting on earlier versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setTextZoom(120);
		} else {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}
		detailWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		detailWebView.setDownloadListener(new DownloadStartListener());

		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		detailWebView.setWebChromeClient(new WebChromeClient());

		// 增加对flash支持
		detailWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 添加客户端支持
		detailWebView.setWebViewClient(new WebViewClient() {

			// 网页加载完成执行的操作
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				// Replaces the failed page with the offline page bundled in the app's assets.
				view.loadUrl("file:///android_asset/offline.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView rather than in another app; unlike
				// loadUrlAsync, this path sends no spinner message.
				view.loadUrl(url);
				return true;
			}
		});

		Set<String> flashURL = new HashSet<String>();
		flashURL.add("");

		// This chrome client replaces the one set above and is the one in effect; at progress 100
		// it sends message 1 to hide the spinner.
		detailWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {

					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

		});
	}

	/**
	 * Always loads the same configured query URL; newsID and newsName do not change it.
	 */
	private void loadNewsUrl() {
		String url = AppConfig.QUERY_OTHERS_URL;

		loadUrlAsync(detailWebView, url);
	}

	public void loadUrlAsync(final WebView webView, final String url) {
		// Posting defers the show-spinner message and the load to the UI thread queue, so the
		// spinner is requested just before loading begins.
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
		setContentView(R.layout.fa_gui_query_web);
		MyApplication.addActivity(this);

		userDataManager = new LocalDataDao(this);

		// 以下是初始化的一些数值
		try {
			// A missing extra yields null, -1 or false from the getters themselves; the catch
			// blocks supply fallbacks only if reading the intent throws.
			newsID = getIntent().getStringExtra("newsID");
		} catch (Exception e) {
			newsID = "";
		}
		try {
			newsIndex = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			newsIndex = -1;
		}
		try {
			newsName = getIntent().getStringExtra("newsName");
		} catch (Exception e) {
			newsName = "";
		}
		// 标识公文明细是从 从消息界面跳转过来的
		try {
			fromMessage = getIntent().getBooleanExtra("isMessage", false);
		} catch (Exception e) {
			fromMessage = false;
		}

		// 读取客户端类型
		clientTypePrefs = getSharedPreferences("clienttype", 0);
		// Falls back to "0" when no client type has been saved; the value feeds the office-code
		// lookup and the user-action report on swipe.
		clientType = clientTypePrefs.getString("clienttype", "0");

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("");
 
		// 初始化消息处理器
		handler = new Handler() {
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
			};
		};

		deviceType = new AppSettings().getTextSize(this);
		isTablet = new AppSettings().isOutlineEnabled(this);
		isConnected = new NetworkUtils().isConnected(this);

		// ① 先加载基本框架
		initViews();

		loadNewsUrl();

	}

	/**
	 * 按钮点击监听事件处理器
	 * 
	 *
	 */
	private class NavigationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			/*
			 * 返回按钮：返回之前的界面
			 */
			case R.id.back_btn:
				// 标识公文明细是从 从消息界面跳转过来的
				if (fromMessage) {
					finish();
					intent = new Intent(QueryOthersWebViewActivity.this,
							MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
				break;
			/*
			 * 发送邮件按钮：跳转至邮箱发送页面
			 */
			case R.id.sendEmailIcon:
				intent = new Intent(QueryOthersWebViewActivity.this,
						EmailActivity.class);
				// EmailActivity receives type 1 and the newsID read from the launching intent.
				intent.putExtra("type", 1);
				intent.putExtra("newsID", newsID);
				startActivity(intent);
				break;

			case R.id.backToFirstPage_btn:
				intent = new Intent(QueryOthersWebViewActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private class DownloadStartListener implements DownloadListener {
		public void onDownloadStart(
				/* URL of the download file */
				String url,
				/* Agent information */
				String userAgent,
				/* Content-Disposition http header */
				String contentDisposition,
				/* MIME Type */
				String mimetype,
				/* Content Length */
				long contentLength) {

			// Hands the download URL to any app that handles ACTION_VIEW for it; the user agent,
			// disposition, MIME type and length are not used.
			Uri uri1 = Uri.parse(url);
			Intent i = new Intent("android.intent.action.VIEW", uri1);
			startActivity(i);
		}
	}

	// 复写keyDown方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Unlike the WebView-based back handling elsewhere, this ignores page history and finishes
		// at once, reopening MainActivity when opened from a message; super still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMessage) {
				finish();
				Intent intent = new Intent(QueryOthersWebViewActivity.this,
						MainActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public static WebView getDetailWebView() {
		// Returns the WebView of the most recently initialised instance, since each initViews call
		// overwrites this static field.
		return detailWebView;
	}

	@Override
	protected void onResume() {
		// Runs after onCreate as well, so on first start the settings are read and the page is
		// loaded twice.
		super.onResume();
		deviceType = new AppSettings().getTextSize(this);
		isTablet = new AppSettings().isOutlineEnabled(this);
		isConnected = new NetworkUtils().isConnected(this);

		// ① 先加载基本框架
		initViews();
		loadNewsUrl();
	}

	float downX = 0;
	float downY = 0;
	float upX = 0;
	float upY = 0;

	// 复写onTouch方法
	public boolean onTouchEvent(MotionEvent event) {
		float X = 0;
		float Y = 0;
		X = event.getX();
		Y = event.getY();

		float moveX = 0;
		float moveY = 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = X;
			downY = Y;

			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			upX = X;
			upY = Y;
			moveX = downX;
			moveY = upX;

			// A zero X or Y at touch-down is treated as no recorded press, and the event passes on
			// untouched.
			if (downX == 0 || downY == 0) {
				return super.onTouchEvent(event);
			}

			// A release to the right of the press, for example down at x=100 and up at x=400,
			// counts as a swipe back: it reports the user action and finishes. Leftward or purely
			// vertical moves do nothing.
			if (downX < upX) {
				String officeCode = userDataManager.getOfficeCode(clientType);
				UcServiceClient ucServiceClient = new UcServiceClient();
				// 用户行为分析
				ucServiceClient.userAction(officeCode, clientType);
				finish();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
