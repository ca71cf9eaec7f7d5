/*
 * Per-screen setup: prepare delegates to init, and both end in a call to HttpUtils.prepare.
 */
package com.torvedor.nmsy.utils;

import android.app.Activity;

/**
 * 界面创建时的准备：允许界面线程访问网络
 */
public class ActivityHelper {

	public static void init(Activity activity) {
		HttpUtils.prepare();
	}

	public static void prepare(Activity activity) {
		init(activity);
	}
}
