/*
 * Sends empty message 0 to the activity's handler, then loads url into webView.
 */
package com.torvedor.nmsy.ui.shuiganban;

import android.webkit.WebView;

class LoadUrlTask implements Runnable {
	
	  WebView webView;
	  String url;
	  StudyUpActivity activity;

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
		webView.loadUrl(url);		
	}


}
