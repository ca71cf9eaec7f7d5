/*
 * Hosts a web tax-filing page in a WebView and lets that page's scripts drive native
 * identity-check and payment flows. onCreate sets up the view, registers a receiver for WeChat pay
 * results and exposes a JsBridge to page scripts. Bridge methods either open an external app
 * directly or run an AsyncTask that fetches a server-signed request and then hands off to the
 * Alipay or Tencent SDK. Results go back to the page as javascript: URLs loaded into the same
 * WebView, or, for WeChat pay, as a broadcast that loads the stored backUrl. The static appContext
 * and the shared m_pDialog1 link the tasks to whichever instance last ran onCreate.
 */
package com.torvedor.nmsy.ui.naturalperson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.bean.AuthResult;
import com.torvedor.nmsy.ui.bean.PayResult;
import com.torvedor.nmsy.ui.bean.ReqAlipaySignatureBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqWxSignatureBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.bean.RspXbZmrz;
import com.torvedor.nmsy.utils.AlipaySignUtil;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_12wzrr_Sb extends BaseActivity{
	private WebView webView;
	/**
	 * Set in onCreate to the newest instance; the tasks and showMessage build their dialogs on it,
	 * so it must be set before any bridge call arrives.
	 */
	public static Context appContext;
	private ImageButton backImageButton;

	/**
	 * Loaded as the last step of onCreate; its login and home paths are also the URLs that show
	 * the header and let back close the screen.
	 */
	private String homeUrl = "https://tax-service.example/wechat/#/login";
	private TextView title_tv;
	private ConstraintLayout title_parent_cl;
	/**
	 * Read from the "title" extra of the starting Intent, so it is null when that extra is absent;
	 * it is shown in the header and in the exit prompt.
	 */
	private String title="";

	private ImageButton setting_ib;
    /**
     * Written by WeixinPay before the pay request is sent and read later by WeixinPayReceiver, so
     * it holds the page for the most recent payment.
     */
    private String backUrl;
    private IWXAPI wxApi;
    private WeixinPayReceiver receiver;
    /**
     * Taken from the "domain" key of the pay JSON; the receiver only navigates when this equals
     * "gs".
     */
    private String payDomain;
	private ProgressDialog loadingDialog;
	/**
	 * Shared by both task types: each onPreExecute replaces it and each handleResponse dismisses
	 * it if still showing.
	 */
	private ProgressDialog m_pDialog1;

	@Override
	@SuppressLint({"NewApi", "WrongConstant"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_12wzrr_sb);
		appContext = this;
		title= getIntent().getStringExtra("title");
		backImageButton = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);

		setting_ib = (ImageButton) findViewById(R.id.setting_ib);
		title_parent_cl = (ConstraintLayout) findViewById(R.id.title_parent_cl);
		// Hidden at start; onPageFinished shows it again only on the login or home pages.
		title_parent_cl.setVisibility(View.GONE);
		title_tv.setText(title);
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setting_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_12wzrr_Sb.this, SettingActivity.class);
				startActivity(intent);
			}
		});

		// Cancelable spinner that stays until the chrome client installed below reports progress
		// 100.
		loadingDialog = ProgressDialog.show(this, "", "加载中···",
				true, true);
		// Kept for WeixinPay, which uses it to check the installed WeChat API level and to send
		// the pay request.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 广播接收支付 结果反馈
		receiver = new WeixinPayReceiver();
		// The action string must match the one broadcast with the pay result, or onReceive never
		// runs; onDestroy unregisters this receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvedor.nmsy.broadcast.WeiXinPayResult");
		registerReceiver(receiver, filter);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		String ua = webView.getSettings().getUserAgentString();
		// Appends a marker to the default user agent so the served pages can tell they run inside
		// this app.
		webView.getSettings().setUserAgentString(ua+"nmdsdzswjAPP");
		String dir = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setDatabasePath(dir);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Temporary: the chrome client set further down replaces this one, and only that one is
		// active.
		webView.setWebChromeClient(new WebChromeClient());
		// Publishes JsBridge to page scripts as the global "client"; only its @JavascriptInterface
		// methods can be called.
		webView.addJavascriptInterface(new JsBridge(this), "client");
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		try {
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Matches on substrings of the hash route, so any URL containing either path,
					// with extra query or suffix, still shows the header.
					if(url.contains("wechat/#/login") || url.contains("wechat/#/app/home")) {
						title_parent_cl.setVisibility(View.VISIBLE);
					} else {
						title_parent_cl.setVisibility(View.GONE);
					}
					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// On a load error, the failed page is stopped and blanked and the bundled
					// offline page is shown in its place.
					view.stopLoading();
					view.clearView();
					view.loadUrl("file:///android_asset/offline.html");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url == null) return false;
                    if (url.startsWith("tel:")) {
                        Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                        return true;
                    }
					try {

						// Schemes owned by other apps are passed to the system; if no app handles
						// one, startActivity throws, and the catch returns true so the WebView
						// does not try to load it.
						if (url.startsWith("weixin://") //微信
								||url.startsWith("alipays://") //支付宝
								|| url.startsWith("mailto://") //邮件
								||url.startsWith("tel://") //电话
								||url.startsWith("dianping://")//大众点评
								) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							return true;
						}

						//处理http和https开头的url
						if("4.4.3".equals(Build.VERSION.RELEASE)||"4.4.4".equals(Build.VERSION.RELEASE)) {
							view.loadDataWithBaseURL("http://pay.tax-service.example", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
						} else {
							Map<String, String> extraHeaders = new HashMap<String, String>();
							extraHeaders.put("Referer", "http://pay.tax-service.example");
							view.loadUrl(url, extraHeaders);
						}
					} catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
						return true;
					}
					// Always claims the URL, so the WebView never navigates on its own; every web
					// load goes through one of the two calls above.
					return true;

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Replaces the earlier chrome client; dismissing the loading dialog at 100 percent ties it
		// to the first full page load and to every later one.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress==100) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});

		webView.loadUrl(homeUrl);
	}


	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			// On the login or home routes the screen closes even if the history still has entries.
			if(webView.getUrl().contains("wechat/#/app/home") || webView.getUrl().contains("wechat/#/login")) {
				finish();
			}
			else{
				webView.goBack();
			}
		}else {
			if (title_tv.getText().toString().equals("个人申报纳税")) {
				finish();
			}
			confirmExit();
		}
	}

	/**
	 * Asks before closing; the prompt embeds the title from the starting Intent, and cancel only
	 * closes the dialog.
	 */
	private void confirmExit() {
		new AlertDialog.Builder(this)
				.setTitle("确认")
				.setMessage("确定要退出" + title + "吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is routed to onBackPressed; returning false skips the
		// default key handling, while held-key repeats fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}




	/***
	 * 启动实名认证页
	 *
	 * @param intent
	 * @param token
	 */
	private void startIdentityAuth(Intent intent, String token) {
		// 启动实名认证页
		AuthSDKApi.getInstance().startMainPage(this, intent, token, identityCallback);

	}

	/***
	 * 实名认证回调
	 */
	private IdentityCallback identityCallback = new IdentityCallback() {
		// Hands the SDK's token and status back to the page's wxAuth function as three quoted
		// string arguments; the boolean arrives as "true" or "false".
		@Override
		public void onIdentityResult(Intent data) {
			// 从data中获取认证token
			String token = data.getStringExtra("extra_token");
			// 从data中获取认证结果
			boolean verifyStatus = data.getBooleanExtra("extra_identity_status", false);
			// 根据认证结果做相应回调处理
			String message = buildAuthMessage(verifyStatus);
			webView.loadUrl("javascript:wxAuth('" + token + "','" + verifyStatus + "','" + message + "')");
		}
	};
	/**
	 * For example, false yields the prefix followed by the failure text; the page receives this as
	 * wxAuth's third argument.
	 */
	private String buildAuthMessage(boolean verifyStatus) {
		StringBuilder msg = new StringBuilder();
		msg.append("实名认证结果: ");
		if (verifyStatus) {
			msg.append("验证成功");
		} else {
			msg.append("验证失败");
		}
		return msg.toString();
	}

	/**
	 * The page-supplied string is URL-encoded into the url parameter of an alipays launch link;
	 * without a handler for that scheme, a dialog offers the download page instead.
	 */
	private void openAlipay(String s) {
		if(isAlipayInstalled()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("alipays://platformapi/startapp"
					+ "?appId=20000067"
					+ "&url=" + URLEncoder.encode(s)));
			startActivity(intent);
		}else {
			new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://m.alipay.com"));
							startActivity(intent);
						}
					}).setNegativeButton("算了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	// 判断是否有应用能处理 alipays:// 协议
	private boolean isAlipayInstalled() {
		// Checks for any activity that resolves the alipays scheme rather than for a package name,
		// so whichever app registers that scheme counts.
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
		return list != null && list.size() > 0;
	}

	/**
	 * Scans every installed package for an exact package-name match and stops at the first hit; a
	 * null list counts as not installed.
	 */
	public static boolean isWeixinInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				final String abcdePackageName = pinfo.get(i).packageName;

				if (abcdePackageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}


	/**
	 * Each method is invoked from page script by name; AlipayAuthV2 and weixinAuthV2 only start a
	 * task, so their results reach the page later through javascript: URLs.
	 */
	class JsBridge {
		Activity activity;

		public JsBridge(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void call(String s){
			openAlipay(s);
		}


		@JavascriptInterface
		public void AlipayAuthV2(){
			// The second argument "1" tells AlipayAuthTask to send the reply to handleAlipayAuth
			// instead of passing it to the page.
			ReqAlipaySignatureBean reqAlipaySignatureBean = new ReqAlipaySignatureBean();
			reqAlipaySignatureBean.setAppname("GRSDS");
			String requestXml = JsonUtils.toJson(new ReqBean("app.ali.oauth2.gsignature", reqAlipaySignatureBean));
			new AlipayAuthTask().execute(new String[]{requestXml, "1"});
		}

		@JavascriptInterface
		public void weixinAuthV2(){
			// Sends the signature request with an empty appid; the reply is routed through
			// WeixinAuthTask to handleWeixinAuth.
			ReqWxSignatureBean reqBean = new ReqWxSignatureBean();
			reqBean.setAppid("");
			reqBean.setAppname("appauth");
			String requestXml = JsonUtils.toJson(new ReqBean("smbs.user.personCertInfocj.wxsignature", reqBean));
			new WeixinAuthTask().execute(new String[]{requestXml});
		}

		@JavascriptInterface
		public void WeixinPay(String requestJson) {
			if (isWeixinInstalled(Activity_12wzrr_Sb.this)) {
				int wxSdkVersion = wxApi.getWXAppSupportAPI();
				if (wxSdkVersion >= 570425345) { // 微信版本需支持支付
					try {
						JSONObject json = new JSONObject(requestJson);
						PayReq request = new PayReq();
						request.appId = json.getString("appid");
						request.packageValue = json.getString("package");
						request.partnerId = json.getString("partnerid");
						request.prepayId = json.getString("prepayid");
						request.nonceStr = json.getString("noncestr");
						request.timeStamp = json.getString("timestamp");
						request.sign = json.getString("sign");
						try {
							// backUrl and payDomain are stored before sendReq so the receiver can
							// use them when the result broadcast arrives.
							backUrl = URLDecoder.decode(json.getString("backurl"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							backUrl = "";
						}
						payDomain = json.getString("domain");
						wxApi.sendReq(request);

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(Activity_12wzrr_Sb.this, "参数异常，唤起微信失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Activity_12wzrr_Sb.this, "微信版本不支持支付", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Activity_12wzrr_Sb.this, "微信未安装", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * args[0] is the request body and args[1] the auth type; type "1" routes the reply to
	 * handleAlipayAuth, and any other type sends it raw to the page through notifyAlipayAuth.
	 */
	public class AlipayAuthTask extends AsyncTask{
		public String authType = "";
		protected String requestData(String... args) {

			String requestXml = args[0];
			authType = args[1];
			// An empty request is not sent; the null it returns shows the server-error dialog.
			if (!"".equals(requestXml)) {
				return new HttpRequester().request(requestXml);
			} else {
				return null;
			}
		}

		// 对访问结果进行处理
		protected void handleResponse(String response) {
			super.onPostExecute(response);
			if (m_pDialog1 != null && m_pDialog1.isShowing()) {
				m_pDialog1.dismiss();
			}
			// Connectivity is checked after the request finishes; when offline, the offline dialog
			// is shown whatever the response was.
			if (NetworkUtils.isNetworkAvailable(appContext)) {
				// A null reply and the literal "error" are treated alike as a server failure.
				if (response == null) {
					DialogHelper.showSendFailedDialog(
							appContext,
							getResources().getString(R.string.error_server),
							R.drawable.ico_shibai);
				} else if (response.equals("error")) {
					DialogHelper.showSendFailedDialog(
							appContext,
							getResources().getString(R.string.error_server),
							R.drawable.ico_shibai);
				} else {
					try {
						if (authType.equals("1")) {
							handleAlipayAuth(response);
						} else {
							notifyAlipayAuth(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								appContext,
								getResources().getString(R.string.error_server),
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				DialogHelper.showSendFailedDialog(appContext,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);

			}
		}

		@Override
		protected Object doInBackground(Object... args) {
			// execute receives a String[] as its Object varargs, so args here is that String[]
			// itself and the cast succeeds.
			return requestData((String[])args);
		}

		@Override
		protected void onPostExecute(Object response) {
			handleResponse((String) response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示ProgressDialog
			m_pDialog1 = ProgressDialog.show(appContext, "", "数据处理中，请稍后···",
					true, true);
			m_pDialog1.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Same dialog and error flow as AlipayAuthTask, but it sends the single request argument
	 * through the SOAP client and always routes the reply to handleWeixinAuth.
	 */
	private class WeixinAuthTask extends AsyncTask {
		protected String requestData(String... args) {

			String requestXml = args[0];
			if (!"".equals(requestXml)) {
				return new WangbaoSoapClient().querySmbNsrcjxx(requestXml);
			} else {
				return null;
			}
		}

		// 对访问结果进行处理
		protected void handleResponse(String response) {
			super.onPostExecute(response);
			if (m_pDialog1 != null && m_pDialog1.isShowing()) {
				m_pDialog1.dismiss();
			}
			if (NetworkUtils.isNetworkAvailable(appContext)) {
				if (response == null) {
					DialogHelper.showSendFailedDialog(
							appContext,
							getResources().getString(R.string.error_server),
							R.drawable.ico_shibai);
				} else if (response.equals("error")) {
					DialogHelper.showSendFailedDialog(
							appContext,
							getResources().getString(R.string.error_server),
							R.drawable.ico_shibai);
				} else {
					try {
						handleWeixinAuth(response);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								appContext,
								getResources().getString(R.string.error_server),
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				DialogHelper.showSendFailedDialog(appContext,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);

			}
		}

		@Override
		protected Object doInBackground(Object... args) {
			return requestData((String[])args);
		}

		@Override
		protected void onPostExecute(Object response) {
			handleResponse((String) response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示ProgressDialog
			m_pDialog1 = ProgressDialog.show(appContext, "", "数据处理中，请稍后···",
					true, true);
			m_pDialog1.setCanceledOnTouchOutside(false);
		}
	}

	private void handleWeixinAuth(String response) {
		RspBean rspBean = JsonUtils.fromJson(response,RspBean.class);
		// A status of "1" means success: the returned signature becomes the token for the identity
		// page, started with identity type 0 and a null intent; any other status shows the
		// server's content text.
		if(rspBean.getXh().equals("1")){
			String token = rspBean.getXb().getSignature();
			AuthSDKApi.getInstance().setIdentityType(0);
			startIdentityAuth(null, token);
		}  else {
			showMessage(rspBean.getContent());
		}
	}

	// 对访问结果进行处理
	private void handleAlipayAuth(String response) {
		RspBean rspBean = JsonUtils.fromJson(response,RspBean.class);
		if(rspBean.getXh().equals("1")){
			RspXbZmrz rspXbZmrz = rspBean.getXb();
			String signature = rspXbZmrz.getSignature();
			// The rsa2 flag arrives as text, and only the exact string "true" selects RSA2; any
			// other value passes false.
			startAlipayAuth(
					rspXbZmrz.getPid(),
					rspXbZmrz.getApp_id(),
					rspXbZmrz.getTarget_id(),
					rspXbZmrz.getRsa2().equals("true") ? Boolean.TRUE : Boolean.FALSE,
					signature);
		}  else {
			showMessage(rspBean.getContent());
		}
	}

	private void notifyAlipayAuth(String response) {
		// The raw reply is placed inside a single-quoted script argument for the page's
		// alipay.aliAuth function.
		webView.loadUrl("javascript:alipay.aliAuth('"+response+"')");
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					// Case 1 reads a pay result map, and only status "9000" shows the success
					// toast.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(Activity_12wzrr_Sb.this, "支付成功",
								Toast.LENGTH_SHORT).show();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						Toast.makeText(Activity_12wzrr_Sb.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case 2: {
					// Case 2 passes the auth code, user id and result code to the page's aliAuth
					// only when both checks match; otherwise nothing is reported, and control
					// falls into default, which just breaks.
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();
					// 状态码为9000且结果码为200时，将授权结果回传给页面
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						webView.loadUrl("javascript:aliAuth('"+authResult.getAuthCode()+"','"+authResult.getUserid()+"','"+authResult.getResultCode()+"')");
					}
				}
				default:
					break;
			}
		};
	};

	/**
	 * The auth string is the query built from the four parameters joined to the server signature
	 * with "&"; authV2 blocks until the user finishes, so it runs on a new thread and posts its
	 * map as message 2.
	 */
	public void startAlipayAuth(String pid,String appId,String targetId,Boolean isRsa2,String signature) {
		// 构造AuthInfo对象
		final String authInfo = AlipaySignUtil.buildQuery(AlipaySignUtil.buildAuthParams(pid, appId, targetId, isRsa2))+"&"+signature;
		/**
		 * 同步调用授权接口，返回授权结果
		 */
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 调用授权接口，获取授权结果
				Map<String, String> result = new AuthTask(Activity_12wzrr_Sb.this).authV2(authInfo, true);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				messageHandler.sendMessage(msg);
			}
		};
		// 必须异步的调用授权接口
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}


	private void showMessage(String msg) {
		// Uses appContext rather than this, so the dialog appears on the newest instance of this
		// screen.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(appContext);
		localBuilder.setTitle("消息").setIcon(
				android.R.drawable.stat_notify_error);
		localBuilder.setMessage(msg);
		localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {}});
		AlertDialog alertDialog = localBuilder.create();
		alertDialog.show();
	}


    private class WeixinPayReceiver extends BroadcastReceiver {
        public WeixinPayReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String payResult = intent.getStringExtra("data");
            //如果有backurl,则回调页面
            if (backUrl != null && "gs".equals(payDomain)) {
                webView.loadUrl(backUrl);
            }
        }
    }


/**
 * Takes a View so it can be bound as a layout click handler; it opens a new instance of this
 * activity with a "url" extra.
 */
public void h5Pay(View view) {

	Intent intent = new Intent(this, Activity_12wzrr_Sb.class);
	Bundle bundle = new Bundle();
	bundle.putString("url", "http://m.taobao.com");
	intent.putExtras(bundle);
	this.startActivity(intent);

}


}
