/*
 * Lazily creates a single LogConfig and resets its tag to "CommonLog" on every call.
 */
package com.torvedor.nmsy.utils.cache;

/**
 * Log管理类
 * 
 */
public class LogConfigProvider {
	private static LogConfig instance;

	public static LogConfig getLogConfig() {
		if (instance == null) {
			instance = new LogConfig();
		}
		instance.setTag("CommonLog");
		return instance;
	}

}
