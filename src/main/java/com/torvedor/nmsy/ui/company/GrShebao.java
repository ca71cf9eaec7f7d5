/*
 * Shows the personal or company social-insurance payment web page in a WebView and bridges it to
 * WeChat Pay. onCreate registers a receiver for the pay-result broadcast and builds the loading
 * dialog. It then calls initViews to configure the WebView and its clients, after which
 * loadShebaoPage picks the URL from the "title" extra. Page JavaScript calls client.WeixinPay with
 * a JSON payload, and that method fills a PayReq, stores backurl and domain in fields, and sends
 * the request. When the broadcast arrives, PayResultReceiver loads backUrl for the two known
 * domains. uiHandler shows the progress dialog on message 0 and hides it on 1.
 */
package com.torvedor.nmsy.ui.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社保缴费
 * 
 */
public class GrShebao extends Activity {

	int thirdHeight;
	private TextView titleView;
	private ImageButton backButton, settingButton;
	private WebView webView;
	private WebSettings webSettings;
	float xStart = 0, yStart = 0, xEnd = 0, yEnd = 0;
	private ProgressDialog progressDialog;
	private ConstraintLayout titleBar;
	private IWXAPI wxApi;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the broadcast reaches this screen
	 * only while it exists.
	 */
	private PayResultReceiver payResultReceiver;
	
	/**
	 * Written by WeixinPay on the JavaScript bridge thread and read by PayResultReceiver on the
	 * main thread, so a broadcast that arrives before any WeixinPay call finds them null.
	 */
	private String backUrl;
	private String domain;
	

	@SuppressLint("NewApi")
	private void initViews() {
		titleBar = (ConstraintLayout) findViewById(R.id.title_parent_cl);

		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title_tv);
		settingButton = (ImageButton) findViewById(R.id.setting_ib);

		backButton.setOnClickListener(new NavClickListener());
		settingButton.setOnClickListener(new NavClickListener());
		
		titleView.setText("社保缴费");

		int height = getWindowManager().getDefaultDisplay().getHeight();
		thirdHeight = height / 3;
		webView = (WebView) findViewById(R.id.detail_desc_web);

		webSettings = webView.getSettings();

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Wide viewport plus overview mode make the page scale to fit the screen width.
		webSettings.setUseWideViewPort(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);

		webView.setDownloadListener(new FileDownloadListener());
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes WeixinJsBridge to page scripts as the global object "client", and only its
		// @JavascriptInterface method WeixinPay is callable from there.
		webView.addJavascriptInterface(new WeixinJsBridge((Activity) GrShebao.this), "client");

		// Replaced by the progress-tracking client set at the end of initViews.
		webView.setWebChromeClient(new WebChromeClient());

		// 支持插件
		webView.getSettings().setPluginState(PluginState.ON);
		
	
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
				// On a load error the page is stopped and cleared before a fallback loads: a fixed
				// payment menu page when the current URL equals the payment gateway address,
				// otherwise the bundled offline.html.
				view.stopLoading();
				view.clearView();
				String url = view.getUrl();
				String errorPath;
				if(url.equals("https://gateway.95516.com")){
					errorPath = "http://203.0.113.10:20003/payfee_web/jsp/jffw_menu.jsp";
				}else{
					errorPath = "file:///android_asset/offline.html";
				}
				view.loadUrl(errorPath);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null) {
					return false;
				}

				try {
					// These app schemes go to the system as ACTION_VIEW, and returning true stops
					// the WebView from trying to load them itself; every other URL returns false
					// and loads in place.
					if (url.startsWith("weixin://")//微信协议
							|| url.startsWith("alipays://")//支付宝协议
							|| url.startsWith("mailto://")//邮件协议
							|| url.startsWith("tel://")//电话协议
							|| url.startsWith("dianping://")//大众点评
					)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
					// When no installed app handles the scheme, startActivity throws; returning
					// true still keeps the WebView off the URL.
					return true;
				}

				return false;
			}
		});

		Set <String> set = new HashSet<String>();
		set.add("a");

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress reaching 100 sends message 1, which hides the dialog that loadUrl
				// showed with message 0.
				if (progress == 100) {

					uiHandler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread;
	 * message 0 shows the dialog, 1 hides it, and any other value is ignored.
	 */
	private Handler uiHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:

					progressDialog.show();
					break;
				case 1:
					progressDialog.hide();
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 判断是否安装微信客户端
	 */
	public static boolean isWeixinInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager

		// Scans every installed package for WeChat's package name, returning true on the first
		// match and false when the list is null or nothing matches.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

	private void loadShebaoPage() {
		String url = AppConfig.personalUrl;
		Intent intent=this.getIntent();
		String title=intent.getStringExtra("title");
		// The "title" extra picks the page: "个人社保" keeps the personal URL, and any other value
		// switches to the company URL.
		if(title.equals("个人社保")){
			titleBar.setVisibility(View.VISIBLE);
			titleView.setText("个人社保");
		}else{
			url = AppConfig.companyUrl;
			titleBar.setVisibility(View.VISIBLE);
			titleView.setText("企业社保");
		}

		
		loadUrl(webView, url);
	}

	public void loadUrl(final WebView view, final String url) {
		
		// The dialog's show message is queued just before the load, so the progress-100 callback
		// hides it afterwards.
		webView.post(new Runnable() {
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(0);
				view.loadUrl(url);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shebao_web);
		
		MyApplication.addActivity(this);

		// Used by WeixinPay for both the version check and sending the payment request.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		payResultReceiver = new PayResultReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.torvedor.nmsy.broadcast.WeiXinPayResult");
		registerReceiver(payResultReceiver, intentFilter);

		progressDialog = new ProgressDialog(GrShebao.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中，请稍候！");
		
		new AppSettings().getTextSize(this);
		new AppSettings().isOutlineEnabled(this);
		NetworkUtils networkUtils = new NetworkUtils();
		networkUtils.initNetwork(this);	
		// Must run before loadShebaoPage, which relies on the titleBar, titleView and webView
		// assigned here.
		initViews();
		
		loadShebaoPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(payResultReceiver != null){
			unregisterReceiver(payResultReceiver);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			String currentUrl = webView.getUrl();
			// The back key steps through page history, but on the personal start page or with no
			// history it closes the screen; the key is consumed either way.
			if(webView.canGoBack() && !currentUrl.equals(AppConfig.personalUrl))
				webView.goBack();
			else{
				finish();

			}
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	// 微信支付
	class WeixinJsBridge {

		Activity activity;
		public WeixinJsBridge(Activity activity){
			this.activity=activity;
		}

		@JavascriptInterface
		public void WeixinPay(String data) {

			if (isWeixinInstalled(GrShebao.this)) {

				// The installed WeChat counts as able to pay only when its reported API level is
				// at least PAY_SUPPORTED_SDK_INT.
				boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
				if(isPaySupported) {
					try {
						// Every key up to "domain" is read with getString, so any missing key
						// throws JSONException and shows the toast before sendReq, leaving no
						// request sent.
						JSONObject weiData = new JSONObject(data);

						PayReq req = new PayReq();

						req.appId = weiData.getString("appid");

						req.packageValue = weiData.getString("package");
						req.partnerId = weiData.getString("partnerid");

						req.prepayId = weiData.getString("prepayid");

						req.nonceStr = weiData.getString("noncestr");

						req.timeStamp = weiData.getString("timestamp");

						req.sign = weiData.getString("sign");
						
						try {
							// backurl arrives URL-encoded and is decoded as UTF-8 before being
							// stored for the pay-result reload.
							backUrl=URLDecoder.decode(weiData.getString("backurl"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							backUrl="";
						}
						
						domain=weiData.getString("domain");

						wxApi.sendReq(req);

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GrShebao.this, "参数异常，唤起微信失败", Toast.LENGTH_SHORT).show();
					} 
				}else{
					Toast.makeText(GrShebao.this, "微信版本不支持支付", Toast.LENGTH_SHORT).show();	
				}				

			} else {
				Toast.makeText(GrShebao.this, "微信未安装", Toast.LENGTH_SHORT).show();
			}

		}
	}

	private class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("data");


			// Reloads only when WeixinPay stored a backUrl and the domain is "sbgr" or "sbqy",
			// otherwise the page is left as it is.
			if (backUrl != null && ("sbgr".equals(domain)||"sbqy".equals(domain))) {
				webView.loadUrl(backUrl);
			}
		}
	}
	
	private class FileDownloadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whichever system app views the URL instead of being fetched
			// in the WebView.
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	}

    private class NavClickListener implements OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    // Unlike the back key, the title back button goes back whenever there is
                    // history, even from the personal start page.
                    if(webView.canGoBack())
                        webView.goBack();
                    else
                        finish();
                    break;
                case R.id.setting_ib:
                    Intent intent = new Intent(GrShebao.this, SettingActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
