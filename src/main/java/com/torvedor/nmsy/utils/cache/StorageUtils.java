/*
 * Reports whether external storage is mounted and derives the image directory from that state.
 */
package com.torvedor.nmsy.utils.cache;

import android.os.Environment;

/**
 * 判断ＳＤ卡是否挂载
 * 
 */
public class StorageUtils {
	private static final LogConfig logConfig = LogConfigProvider
			.getLogConfig();

	/**
	 * SDCard是否可用
	 */
	public static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 图片根目录，有SD卡则使用SDCARD，否则使用data目录
	 */
	public static String getImageDirectory() {
		// External storage gives the storage root plus /nmsy/images/; otherwise it is the data
		// directory plus /data/nmsy/images/. Both end in a slash, which ImageFileCache.buildPath
		// relies on when appending names.
		String imageCache = null;
		if (isExternalStorageMounted()) {
			imageCache = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/nmsy/images/";
		} else {
			imageCache = Environment.getDataDirectory().getAbsolutePath()
					+ "/data/nmsy/images/";
		}
		return imageCache;

	}
}
