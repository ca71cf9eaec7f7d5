/*
 * Lets network calls on the calling thread pass StrictMode checks.
 */
package com.torvedor.nmsy.utils;

import android.os.StrictMode;

/**
 * 网络访问前的准备：允许当前线程访问网络
 */
public class HttpUtils {

	public static void prepare() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
