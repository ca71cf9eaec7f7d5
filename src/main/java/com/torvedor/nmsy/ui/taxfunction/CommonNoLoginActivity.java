/*
 * Full-screen WebView page that loads AppConfig.commonNoLoginUrl and keeps link navigation inside
 * the WebView. Each load goes through openUrl, which sends message 0 to messageHandler to show a
 * spinner dialog, and the chrome client sends message 1 at 100% progress to hide it. The back key
 * walks the WebView history before it leaves the activity.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

public class CommonNoLoginActivity extends Activity {

	private WebView webView;
	private String defaultCode;
	ProgressDialog progressDialog;
    Handler messageHandler;
	
	public CommonNoLoginActivity() {
		this.defaultCode = "123456";
	}
	private void initWebView(){
		webView = (WebView) findViewById(R.id.shuixintong_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);		
		// Each clicked link is loaded again through openUrl so that it shows the spinner, and
		// returning true stops the WebView from loading it a second time itself.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openUrl(view, url);
				return true;
			}						
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){
					messageHandler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}			
		});
		
		
		progressDialog = new ProgressDialog(CommonNoLoginActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中，请稍候！");
	}
	
	/**
	 * Posts to the WebView's queue so that the dialog show and loadUrl run on the UI thread in
	 * that order, even when called from another thread.
	 */
	public void openUrl(final WebView webView,final String url){
		webView.post(new Runnable() {
			
			@Override
			public void run() {
				messageHandler.sendEmptyMessage(0);
				webView.loadUrl(url);
			}
		});
		 
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonnologin);
        
        MyApplication.addActivity(this);
        
        
		
		// Created before initWebView and the first openUrl, because openUrl and both WebView
		// callbacks send messages to it.
		messageHandler = new Handler(){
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
		
		initWebView();
    	String url = AppConfig.commonNoLoginUrl;
    	openUrl(webView, url);
		

    }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; only when there is none does the
		// key close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); 
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
				
	}
   
}
