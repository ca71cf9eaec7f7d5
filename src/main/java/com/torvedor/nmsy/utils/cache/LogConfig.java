/*
 * Holds logging settings: a global level and enabled flag, plus a per-instance tag that defaults
 * to "CommonLog".
 */
package com.torvedor.nmsy.utils.cache;

import android.util.Log;

/**
 * Log默认选项配置类
 * 
 */
public class LogConfig {

	public static int level = Log.VERBOSE;

	public static boolean enabled = true;

	private String tag = "CommonLog";

	public void setTag(String tag) {
		this.tag = tag;
	}

}
