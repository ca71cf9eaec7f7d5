/*
 * Returns the image directory path from StorageUtils, which picks external storage when mounted,
 * else the data directory.
 */
package com.torvedor.nmsy.utils.cache;

/**
 * 选择sd卡存储目录
 * 
 */
public class ImageDirectory {

	public static String getImageDirectory() {
		String imageCache = null;
		if (StorageUtils.isExternalStorageMounted()) {
			imageCache = StorageUtils.getImageDirectory();
		} else {
			imageCache = StorageUtils.getImageDirectory();
		}
		return imageCache;

	}
}
