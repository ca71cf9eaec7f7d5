/*
 * Process-wide crash logger: init installs the singleton as the default uncaught-exception
 * handler, and uncaughtException logs the error, then passes it to the handler that was there
 * before.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.util.Log;

/**
 * 应用启动时的初始化：登记未捕获异常处理，记录崩溃日志后交给系统默认处理
 */
public class AppInitializer implements Thread.UncaughtExceptionHandler {

	private static final AppInitializer instance = new AppInitializer();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The check stops a second init from storing this object as its own previous handler,
		// which would loop forever on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("nmsy", "uncaught exception in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
