/*
 * Reuses the parent's whole web page screen and only swaps the loaded address and the title text.
 */
package com.torvedor.nmsy.ui.company;

import android.os.Bundle;

/**
 * 
 * 税收数据统计: 与 WebView12366 同样的网页页面, 地址和标题不同
 * 
 */
public class SssjfxActivity extends WebView12366 {

	private static final String URL_SSSJFX = "https://portal.example:8602/app/sssjfx/index.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so this title replaces the one the parent took from the
		// intent extra.
		titleView.setText("税收数据统计");
	}

	@Override
	protected String pageUrl() {
		// Read inside the parent's onCreate, so it must not depend on anything this subclass sets
		// afterwards.
		return URL_SSSJFX;
	}
}
