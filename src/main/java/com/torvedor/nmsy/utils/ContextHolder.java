/*
 * Eager singleton keeping one Context; init stores the application context, so passing an Activity
 * does not keep that Activity alive.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;

/**
 * 保存应用的全局 Context
 */
public class ContextHolder {

	private static final ContextHolder instance = new ContextHolder();

	private Context context;

	public static ContextHolder getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
