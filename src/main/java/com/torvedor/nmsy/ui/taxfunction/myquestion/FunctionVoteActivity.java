/*
 * Shows a remote web page inside a full-screen WebView and reloads it with a fresh random query
 * parameter each time the activity resumes or restarts. Link clicks load back into the same
 * WebView. Any load error replaces the content with a bundled offline page. An intent extra
 * decides whether the top bar is made visible.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

public class FunctionVoteActivity extends Activity{

	private LinearLayout topLayout;
	private WebView voteWebView;
	private boolean topShowing = false;
	private int page = 1;
	private int pageSize = 10;
	
	private void initViews(){
		topLayout = (LinearLayout)findViewById(R.id.top_layout);
		voteWebView = (WebView)findViewById(R.id.voteWebView);
		// Taking focus on each press and release lets inputs on the page receive keyboard focus.
		// Returning false leaves the touch for the WebView to scroll and click as usual.
		voteWebView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					v.requestFocus();
					break;
				}
				return false;
			}
		});
		
		voteWebView.getSettings().setJavaScriptEnabled(true);
		voteWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		voteWebView.setWebViewClient(new WebViewClient() { 
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Loading is stopped and the view cleared before the asset page loads, so none of
				// the failed page's partial content stays on screen.
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/offline.html");
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				openUrl(view, url);
				return true;
			}
			
		});
		
		voteWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		// When the extra is false, the top bar keeps whatever visibility the layout gives it.
		if(topShowing){
			topLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void openUrl(WebView webView, String url){
		webView.loadUrl(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.vote_view);
		MyApplication.addActivity(this);
		
		try{
			// The extra defaults to false when the starting intent does not carry it.
			topShowing = this.getIntent().getBooleanExtra("isTopShowing", false);
		}catch(Exception e){
			topShowing = false;
		}
		
		
		initViews();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// random query parameter keeps the page from being served from cache
		int random = (int)(Math.random()*100);
		openUrl(voteWebView, "http://203.0.113.10:8002/index.htm?r=" + random);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Math.random() is below 1, so the suffix runs from 0 to 99; for example, 0.537 times 100
		// truncates to r=53.
		int random = (int)(Math.random()*100);
		openUrl(voteWebView, "http://203.0.113.10:8002/index.htm?r=" + random);
	}
	
}
