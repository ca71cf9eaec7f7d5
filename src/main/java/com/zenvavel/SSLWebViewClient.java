/*
 * WebViewClient that opens every link in the same WebView and stops any page load whose SSL
 * certificate check fails.
 */
package com.zenvavel;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义WebViewClient类,在当前WebView中加载链接
 */

public class SSLWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() aborts the load rather than continuing with the page.
        handler.cancel();  //证书校验失败时取消加载
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
