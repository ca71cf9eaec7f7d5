/*
 * Every read and write looks up its preference file again on each call, and nothing is cached.
 * Writes exist only for the default file, and each one uses commit, so the value is stored before
 * the method returns. Taxpayer info is read from ConfigLoader's encrypted store, not from these
 * files.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvedor.nmsy.wb.entity.NsrxxiVO;

/**
 * SharedPreferences 读写工具：三参数方法读写默认配置文件，四参数方法读指定名称的配置文件。
 * 同一操作的其他方法名都交给同一个实现。
 */
public class PrefUtils {

	private static SharedPreferences prefs(Context context) {
		// Returns the default preference file for the context's package.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static String getPref(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// Each write opens its own editor and commits a single key.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void put(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void savePref(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void saveString(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		// A key stored with another type makes getBoolean throw ClassCastException.
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** 读取指定配置文件中的值 */
	public static String readString(Context context, String fileName, String key, String defValue) {
		// MODE_PRIVATE opens or creates fileName for this app only, and a missing key returns
		// defValue.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/**
	 * The extra fileName argument selects this overload; leaving it out calls the default-file
	 * getString.
	 */
	public static String getString(Context context, String fileName, String key, String defValue) {
		return readString(context, fileName, key, defValue);
	}

	public static String getPref(Context context, String fileName, String key, String defValue) {
		return readString(context, fileName, key, defValue);
	}

	public static String getValue(Context context, String fileName, String key, String defValue) {
		return readString(context, fileName, key, defValue);
	}

	public static String getPreference(Context context, String fileName, String key, String defValue) {
		return readString(context, fileName, key, defValue);
	}

	/**
	 * Reads only, like the other four-argument getters, and nothing is written.
	 */
	public static String getOrSavePref(Context context, String fileName, String key, String defValue) {
		return readString(context, fileName, key, defValue);
	}

	/** 读取已保存的纳税人信息 */
	public static NsrxxiVO getTaxpayerInfo(Context context) {
		// A new ConfigLoader is made for each call, and it holds no state.
		return new ConfigLoader().loadTaxpayerInfo(context);
	}

	public static NsrxxiVO loadTaxpayerInfo(Context context) {
		return getTaxpayerInfo(context);
	}
}
