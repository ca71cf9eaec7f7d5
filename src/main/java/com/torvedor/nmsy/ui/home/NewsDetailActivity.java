/*
 * Shows one news item from the server in a WebView that is built in onResume. initViews configures
 * the view and picks a WebViewClient by API level, then loadDetail loads the clientNews page for
 * the newsID extra. onCreate only reads the intent extras and prepares a spinner dialog, so index
 * and fromMessage are set before onResume uses them. The handler shows the spinner when a load is
 * posted and hides it when progress reaches 100. Back, the back button and a left-to-right swipe
 * close the screen, and the swipe also reports a user action.
 */
package com.torvedor.nmsy.ui.home;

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
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NewsDetailActivity extends Activity
{
	private TextView titleView;
	private TextView detailTextView;
	private TextView remarkTextView;
	private Button emailButton;
	private Gallery gallery;
	private LinearLayout galleryLayout;
	private ImageButton backButton;
	private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
	private String newsName;
	private String newsId;
	/**
	 * Taken from the "index" extra and set to -1 when absent. A value of 8 leaves the email button
	 * at its layout visibility.
	 */
	private int index;
	private boolean fromMessage;

	private WebSettings webSettings;
	private WebView detailWebView;
	private SharedPreferences clientTypePrefs;
	private String clientType;
	int thirdScreenHeight;

	@SuppressLint("NewApi")
	private void initViews()
	{
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener());
		titleView = (TextView) findViewById(R.id.top_text);
		titleView.setText(R.string.app_name);
		emailButton = (Button) findViewById(R.id.sendEmailIcon);
		// The email button is forced visible for every index except 8, including the default of
		// -1.
		if (index != 8)
		{
		emailButton.setVisibility(View.VISIBLE);
		}
		emailButton.setOnClickListener(new BackClickListener());
		gallery = (Gallery) findViewById(R.id.detail_gallery);
		galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
		detailTextView = (TextView) findViewById(R.id.detail_desc);
		remarkTextView = (TextView) findViewById(R.id.detail_remark);
		// One third of the display height, truncated. For example, 1920 px gives 640 for the
		// gallery layout.
		thirdScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, thirdScreenHeight));

		detailWebView = (WebView) findViewById(R.id.detail_desc_web);
		webSettings = detailWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setDefaultFontSize(8); // 字体显示的大小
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
		//5.0以上打开webView中的http资源
		if (Build.VERSION.SDK_INT >= 21) {
	         detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	    }
		// API 21 and above use an SSLWebViewClient subclass that adds an error fallback and
		// in-view link handling. Older releases use SslPinningWebViewClient.
		if (Build.VERSION.SDK_INT >= 21) {
	         try {
			detailWebView.setWebViewClient(new SSLWebViewClient(this, null, detailWebView) {
			      public void onPageFinished(WebView view, String url)
			      {
					super.onPageFinished(view, url);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				// On error the page is stopped and cleared, and the bundled offline page is shown
				// instead.
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					view.stopLoading();
					view.clearView();
					view.loadUrl("file:///android_asset/offline.html");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return true;

				}

			});
	         	} catch (Exception e) {
					e.printStackTrace();
				}

	    } else {
	         SslPinningWebViewClient client = null;
			// If construction throws IOException, the trace is printed and client remains null
			// when it is set on the view.
			try {
				client = new SslPinningWebViewClient(null);
		    	} catch (IOException e) {
		         	e.printStackTrace();
		    	}
	         detailWebView.setWebViewClient(client);
	    }
		Set<String> requests = new HashSet<String>();
		String url = "";
		requests.add(url);
		
		// This replaces the WebChromeClient set above. Full progress posts message 1, which hides
		// the spinner.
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
	}

	private void loadDetail()
	{
		// With newsId 42 the URL ends in clientNews.spr?action=getNews&id=42. A null id is
		// concatenated as the text null.
		String detailUrl = "https://" + AppConfig.host + ":" + AppConfig.port + "/nmsy/nmsy/clientNews.spr?";
		detailUrl = detailUrl + "action=getNews&id=" + newsId;
		loadPageInView(detailWebView, detailUrl);
	}

	public void loadPageInView(final WebView internalWebView, final String url)
	{
		internalWebView.post(new Runnable()
		{
			public void run()
			{
				// Message 0 shows the spinner before the load starts.
				handler.sendEmptyMessage(0);
				internalWebView.loadUrl(url);
			}
		});
	}

	/**
	 * This method only reads the extras and prepares the dialog. The page itself is configured and
	 * loaded in onResume.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_news_detail);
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
			index = this.getIntent().getIntExtra("index", -1);
		} catch (Exception ex)
		{
			index = -1;
		}
		try
		{
			newsName = this.getIntent().getStringExtra("newsName");
		} catch (Exception ex)
		{
			newsName = "";
		}
		try
		{
			fromMessage = this.getIntent().getBooleanExtra("isMessage", false);
		} catch (Exception ex)
		{
			fromMessage = false;
		}
		clientTypePrefs = this.getSharedPreferences("clienttype", Context.MODE_PRIVATE);
		clientType = clientTypePrefs.getString("clienttype", "0");

		// The spinner has an empty message, and the handler shows and hides it around each load.
		progressDialog = new ProgressDialog(NewsDetailActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// When the screen was opened from a message, Back also starts MainActivity so the user
			// lands on the main screen.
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

	/**
	 * initViews and loadDetail run on every resume. The WebView is therefore reconfigured and the
	 * news page reloaded each time the screen returns to the foreground.
	 */
	protected void onResume()
	{
		super.onResume();
		AppSettings settings = new AppSettings();
		sessionCode = settings.getTextSize(this);
		sessionValid = settings.isOutlineEnabled(this);
		NetworkUtils networkUtils = new NetworkUtils();
		networkOk = networkUtils.isNetworkAvailable(this); //用于判断系统网络是否已链接
		initViews();
		loadDetail();
	}

	/**
	 * Filled in onResume from the app settings and the current network availability.
	 */
	private int sessionCode;
	private boolean sessionValid;
	private boolean networkOk;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
				// STYLE_SPINNER equals 0, so this case handles the message sent when a load is
				// posted.
				case ProgressDialog.STYLE_SPINNER:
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
	private LocalDataDao dataHelper;
	
	private class BackClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Intent intent=null;
			switch(v.getId()){
			case R.id.backToFirstPage_btn:
				intent = new Intent(NewsDetailActivity.this,MainActivity.class);
				NewsDetailActivity.this.startActivity(intent);
				NewsDetailActivity.this.finish();
				break;
			case R.id.back_btn:
				// The back button follows the same rule as the Back key: from a message it reopens
				// MainActivity, otherwise it only finishes.
				if(fromMessage){
					NewsDetailActivity.this.finish();
					intent = new Intent(NewsDetailActivity.this,MainActivity.class);
					NewsDetailActivity.this.startActivity(intent);
				}else{
					NewsDetailActivity.this.finish();
				}
				break;
			// Starts EmailActivity with type 1 and this news id. The detail screen stays open
			// behind it.
			case R.id.sendEmailIcon:
				intent = new Intent(NewsDetailActivity.this,EmailActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("newsID", newsId);
				NewsDetailActivity.this.startActivity(intent);
				break;
			}
		}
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
			// A zero down position counts as no press. A left-to-right swipe reports a user action
			// with the office code for the stored client type, then finishes.
			if (downX != (float) 0.0 && downY != (float) 0.0)
			{
				if (downX < upX)
				{
					String organID = "";
					organID = dataHelper.getOfficeCode(clientType) ;
					(new UcServiceClient()).userAction(organID,clientType);
					finish();
				}
			}

			break;
		}
		return super.onTouchEvent(event);

	}

	/**
	 * Downloads are handed to whichever app handles ACTION_VIEW for the URL, instead of being
	 * handled in the WebView.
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
}
