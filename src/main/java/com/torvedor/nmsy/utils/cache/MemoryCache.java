/*
 * In-memory bitmap cache bounded by total pixel bytes rather than by entry count. A synchronized,
 * access-ordered LinkedHashMap keeps entries from least to most recently used, currentSize tracks
 * their summed sizes, and each put evicts from the oldest end until the total fits within maxSize.
 */
package com.torvedor.nmsy.utils.cache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	// 图片缓存
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last
																				// argument
																				// true
																				// for
																				// LRU
																				// ordering
	// 缓存的当前大小
	private long currentSize = 0;
	// 缓存的最大大小
	private long maxSize = 1000000; // 1Mb

	/**
	 * The limit becomes a tenth of the VM's maximum heap, replacing the 1 MB default; a 256 MB
	 * heap gives about 25.6 MB.
	 */
	public MemoryCache() {
		// use 10% of available heap size
		setMaxSize(Runtime.getRuntime().maxMemory() / 10);
	}

	/**
	 * 超出最大大小时按LRU顺序清除缓存
	 */
	private void evictIfNeeded() {
		Log.i("MemoryCache", "cache size=" + currentSize + " length="
				+ cache.size());
		if (currentSize > maxSize) {
			// 按访问顺序迭代，最久未使用的元素在前
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				currentSize -= sizeOf(entry.getValue());
				iter.remove();
				if (currentSize <= maxSize) {
					break;
				}
			}
			Log.i("MemoryCache", "Clean cache. New size " + cache.size());
		}
	}

	/**
	 * Bytes per row times height; a 100x100 ARGB_8888 bitmap has 400 row bytes, so 40000.
	 */
	long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public Bitmap get(String key) {
		try {
			if (!cache.containsKey(key))
				return null;
			return cache.get(key);

		} catch (NullPointerException e) {
			return null;
		}
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
		Log.i("MemoryCache", "MemoryCache will use up to " + maxSize / 1024.0
				/ 1024.0 + "MB");
	}

	/**
	 * Replacing a key first subtracts the old bitmap's size, so currentSize keeps matching the
	 * stored entries.
	 */
	public void put(String key, Bitmap bitmap) {
		try {
			if (cache.containsKey(key))
				currentSize -= sizeOf(cache.get(key));
			cache.put(key, bitmap);
			currentSize += sizeOf(bitmap);
			evictIfNeeded();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
