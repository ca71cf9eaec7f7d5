/*
 * Exposed to page JavaScript as a bridge object; each string passed to changeTitleAjax is logged
 * and forwarded to the owning SSLWebViewClient's PinningListener.
 */
package com.torvedor.nmsy.ui.naturalperson;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 接收页面通过JS接口提交的数据，并转交给SSLWebViewClient的回调
 */
public class PostInterceptBridge {
    private static String logTag;

    private SSLWebViewClient webViewClient = null;

    public PostInterceptBridge(SSLWebViewClient client){
            webViewClient = client;
    }

    /**
     * 接收页面提交的数据
     */
    @JavascriptInterface
    public void changeTitleAjax(final String data){
        Log.i("PostInterceptJavascriptInterface","Submit data: " + data + " " + data);

        // A null or throwing listener is caught and printed here, so the exception never
        // propagates back into the JavaScript call.
        try {
            webViewClient.callback.onMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
