/*
 * Shows a pushed message as a popup: a bundled HTML page is loaded into a WebView and, each time a
 * page finishes, the JSON text from the launching intent is passed to that page's load function as
 * an escaped string literal. onCreate reads the intent extras before calling initViews, so
 * jsonData and messageKey are set before the page can finish or the never-notify request is built.
 * The close button finishes the popup. The never-notify controls send a request on a background
 * task and finish the popup only if the device then reports a network connection. Layout sizes are
 * taken from the display size so the popup covers a fixed share of the screen.
 */
package com.torvedor.nmsy.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MsgPopActivity extends BaseActivity {
	private LinearLayout galleryLayout;
	private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
	private ImageButton closeButton;
	private LinearLayout neverNoticeLayout;
	private LinearLayout webLayout;
	private LinearLayout mainLayout;
	private TextView titleView;
	private TextView neverNoticeText;
	private String newsId;
	/**
	 * JSON text from the "Json" extra. It is read again on every onPageFinished, so a new value
	 * only reaches the page after the next load finishes.
	 */
	private String jsonData;
	
	/**
	 * Set from the "isMessage" extra, false when absent. When true, Back also opens MainActivity
	 * after finishing.
	 */
	private boolean fromMessage;
	
	/**
	 * Value of the "SID" extra, sent unchanged as the SID field of the never-notify request.
	 */
	private String messageKey;
	private LocalDataDao dataHelper;
	
	private WebSettings webSettings;
	private WebView detailWebView;
	private SharedPreferences clientTypePrefs;
	private String clientType;
	/**
	 * One third of the display height in pixels, used as the gallery layout's height.
	 */
	int thirdScreenHeight;
	
	@SuppressLint(
	{ "NewApi", "JavascriptInterface" })
	private void initViews()
	{
		closeButton = (ImageButton) findViewById(R.id.close_btn);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new ButtonClickListener());
		neverNoticeLayout=(LinearLayout) findViewById(R.id.lay_nevernotice);
		neverNoticeLayout.setOnClickListener(new ButtonClickListener());
		webLayout=(LinearLayout) findViewById(R.id.lay_web);
		mainLayout = (LinearLayout) findViewById(R.id.lay_main);
		
		//titleView
		titleView=(TextView) findViewById(R.id.top_text);
		titleView.setText(getString(R.string.app_name));
		
		//never notice text view
		neverNoticeText = (TextView) findViewById(R.id.tv_nevernotice);
		neverNoticeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线用
		neverNoticeText.getPaint().setAntiAlias(true);//抗锯齿
		neverNoticeText.setOnClickListener(new ButtonClickListener());//从不再通知点击事件
		
		galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
		// Integer division truncates: a display 1920 px tall gives 640, and one 1001 px tall gives
		// 333.
		thirdScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, thirdScreenHeight));

		detailWebView = (WebView) findViewById(R.id.detail_desc_web);
		
		webSettings = detailWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setDefaultFontSize(8); // 字体显示的大小
		// setTextZoom needs API 14, so older releases fall back to the fixed NORMAL text size.
		if (Build.VERSION.SDK_INT >= 14)
		{
			webSettings.setTextZoom(120);
		} else
		{
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}
		detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 会重新布局网页，以适应字体大小的变化
		detailWebView.setDownloadListener(new DownloadHandler());
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		detailWebView.setWebChromeClient(new WebChromeClient());// WebChromeClient
																// 处理消息、弹窗
		detailWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Every page that finishes in this view triggers the load call below. That includes the
		// error fallback pages and pages reached through links.
		detailWebView.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{

				super.onPageFinished(view, url);
				// The JSON is turned into a quoted JavaScript literal, so quotes, backslashes or
				// newlines in it cannot break out of the javascript: URL before the page's global
				// load function receives it.
				detailWebView.loadUrl("javascript:load(" + toJsStringLiteral(jsonData) + ")");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// On a load error the view is stopped and cleared before a fallback is loaded. One
			// exact gateway URL maps to its own fallback page, and any other URL shows the bundled
			// offline page.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				view.stopLoading();
				view.clearView();
				String urlc = view.getUrl();
				if (urlc.equals("https://gateway.95516.com"))
				{
					view.loadUrl("http://203.0.113.10:20003/payfee_web/jsp/jffw_menu.jsp");
				} else
				{
					view.loadUrl("file:///android_asset/offline.html");
				}
			}

			// Returning true after loading the URL here keeps every followed link inside this
			// WebView rather than handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;

			}

		});

		Set<String> requests = new HashSet<String>();
		String url = "";
		requests.add(url);
		// This replaces the plain WebChromeClient set above, so only this one stays active.
		// Reaching 100% progress posts message 1 to the handler.
		detailWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView istance, int value)
			{
				if (value == 100)
				{
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(istance, value);
			}
		});
		loadDetail();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		// The web area is set to 60% of the display height and the main layout to 90% of its
		// width, both truncated. For example, 1080x1920 gives 1152 and 972.
		int num = (int) (height * 0.6);
		ViewGroup.LayoutParams params1 = webLayout.getLayoutParams();  
        params1.height = num;  
        webLayout.setLayoutParams(params1); 
        
        num = (int) (width * 0.9);
		ViewGroup.LayoutParams params2 = mainLayout.getLayoutParams();  
		params2.width = num;  
        mainLayout.setLayoutParams(params2); 
		
	}

	private static String toJsStringLiteral(String value)
	{
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			{
				sb.append(c);
			} else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	@SuppressLint("JavascriptInterface")
	private void loadDetail()
	{
		String detailFileUrl = "file:///android_asset/detail1.html";
		loadPageInView(detailWebView, detailFileUrl);
	}

	/**
	 * Posting to the view's queue makes the load run on the UI thread after pending view work.
	 * Message 0 goes to the handler just before loadUrl.
	 */
	public void loadPageInView(final WebView internalWebView, final String url)
	{
		internalWebView.post(new Runnable()
		{
			public void run()
			{
				handler.sendEmptyMessage(0);
				internalWebView.loadUrl(url);
			}
		});
	}
	
	/**
	 * The extras must be read before initViews, because initViews starts the page load, and that
	 * load later reads jsonData.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msgpop);

		MyApplication.addActivity(this);
		dataHelper = new LocalDataDao(this);
		try
		{
			newsId = this.getIntent().getStringExtra("newsID");
		} catch (Exception ex)
		{
			newsId = "";
		}
		try
		{
			int index = this.getIntent().getIntExtra("index", -1);
		} catch (Exception ex)
		{

		}
		try
		{
			String newsName = this.getIntent().getStringExtra("newsName");
		} catch (Exception ex)
		{

		}
		try
		{
			fromMessage = this.getIntent().getBooleanExtra("isMessage", false);
		} catch (Exception ex)
		{
			fromMessage = false;
		}
		try
		{
			messageKey = this.getIntent().getStringExtra("SID");
		} catch (Exception ex)
		{
			messageKey="";
		}
		try
		{
			String URL = this.getIntent().getStringExtra("URL");
		} catch (Exception ex)
		{

		}
		try
		{
			jsonData = this.getIntent().getStringExtra("Json");
		} catch (Exception ex)
		{
			jsonData = "";
		}
		clientTypePrefs = this.getSharedPreferences("clienttype", Context.MODE_PRIVATE);
		// The client type falls back to "0" when it was never stored. The swipe handler uses it to
		// look up an office code.
		clientType = clientTypePrefs.getString("clienttype", "0");
		initViews();
		loadDetail();

	}

	//按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When the screen was opened from a message, Back also starts MainActivity so the user
		// lands on the main screen. Otherwise the popup just finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (fromMessage)
			{
				this.finish();
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
			} else
			{
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onResume()
	{
		super.onResume();
		AppSettings settings = new AppSettings();
		int sessionCode = settings.getTextSize(this);
		boolean sessionValid = settings.isOutlineEnabled(this);
		NetworkUtils networkUtils = new NetworkUtils();
		boolean networkOk = networkUtils.isNetworkAvailable(this); 
		
	}

	float downX = (float) 0.0;
	float downY = (float) 0.0;
	float upX = (float) 0.0;
	float upY = (float) 0.0;
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			upX = x;
			upY = y;
			// A zero down position is treated as no recorded press. Only a left-to-right swipe,
			// where the down x is smaller than the up x, reaches the office-code lookup.
			if (downX != (float) 0.0 && downY != (float) 0.0)
			{
				if (downX < upX)
				{
					String organID = "";
					organID = dataHelper.getOfficeCode(clientType);
				}
			}

			break;
		}
		return super.onTouchEvent(event);

	}

	/**
	 * Downloads are not handled inside the WebView. The URL is handed to whichever app handles
	 * ACTION_VIEW for it.
	 */
	private class DownloadHandler implements DownloadListener
	{
		@SuppressLint("NewApi")
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Receives 0 when a load is posted and 1 when progress reaches 100. Both fall through to break
	 * here without further handling.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
				case 0:
				case 1:
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The underlined text and its surrounding layout both send the never-notify request, while the
	 * close button just finishes the popup.
	 */
	private class ButtonClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()){
			case R.id.tv_nevernotice:
				new NeverNoticeTask().execute();//提交从不再通知请求
				break;
			case R.id.lay_nevernotice:
				new NeverNoticeTask().execute();//提交从不再通知请求
				break;
			case R.id.close_btn:
				MsgPopActivity.this.finish();
				break;
			}
		}
	}
	
	/**
	 * Sends the never-notify request off the UI thread, then on the UI thread either reports a
	 * failure or closes the popup.
	 */
	private class NeverNoticeTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... params){
			String result = "";
			// The JSON is built by string concatenation: USERID is always empty, IME_CODE is the
			// stored device IMEI and SID is messageKey inserted as is.
			String paramsString = "{\"action\":\"noticedUser\","
					+ "\"USERID\":\""+""+"\","
					+ "\"IME_CODE\":\""+MyApplication.deviceImei+"\",\"SID\":\""+messageKey+"\"}";
			WangbaoSoapClient service=new WangbaoSoapClient();
			result=service.noticeUser(paramsString);
			return result;
		}
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			NetworkUtils netConnect=new NetworkUtils();
			boolean b=netConnect.isNetworkConnected(MsgPopActivity.this);
			// With no connection a failure dialog is shown and the popup stays open. With a
			// connection the popup finishes, whatever the service returned.
			if(!b){
				DialogHelper.showSendFailedDialog(MsgPopActivity.this, "", R.drawable.ico_shibai);
				return;
			}
			try{
				MsgPopActivity.this.finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
