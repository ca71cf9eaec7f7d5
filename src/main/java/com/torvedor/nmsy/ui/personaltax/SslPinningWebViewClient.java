/*
 * Builds the parent client from the callback alone; an IOException from the parent constructor
 * propagates to whoever creates it.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.webkit.WebView;

import java.io.IOException;

/**
 * 同 ui.home.SslPinningWebViewClient，构造时多传入所属的WebView
 */
public class SslPinningWebViewClient extends com.torvedor.nmsy.ui.home.SslPinningWebViewClient {

	public SslPinningWebViewClient(PinningListener callback, WebView webView) throws IOException {
		super(callback);
	}
}
