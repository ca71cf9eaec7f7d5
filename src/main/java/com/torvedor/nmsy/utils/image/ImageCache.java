/*
 * Keeps decoded bitmaps in one shared, weakly keyed map, backed by JPEG files in an nmsy/images
 * directory on external storage. isCached checks memory first and then falls back to
 * restoreFromDisk, which turns the key into a file name and decodes that file into memory only.
 * saveBitmap writes the file and then fills the map, and put is overridden to go through
 * saveBitmap, so plain map writes also reach disk.
 */
package com.torvedor.nmsy.utils.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

/**
 * 图片缓存, 单例模式
 */
public class ImageCache extends WeakHashMap {
	private static ImageCache instance = new ImageCache();
	private Bitmap lastBitmap = null;
	
	/**
	 * 私有构造函数
	 */
	private ImageCache() {
	}

	/**
	 * 获取实例
	 * @return ImageCache
	 */
	public static ImageCache getInstance() {
		return instance;
	}
	
	/**
	 * 加载文件
	 * @param file
	 * @param key
	 * @return
	 */
	private boolean loadFromFile(File file,String key) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			
			// Size bounds handed to BitmapHelper.decodeFile for every image read from disk.
			int outWidth = 1024;
			int outHeight = 1024;
			Bitmap bitmap = BitmapHelper.decodeFile(file.getPath(), outWidth, outHeight);
			lastBitmap = bitmap;
			// 保存到缓存
			if (bitmap != null) {
				// Passes false so the file that was just read is not written back again.
				storeBitmap(key,bitmap,false);
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				fis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 建立文件夹并返回路径
	 * @return cachePath
	 */
	private String ensureCacheDir() {
		String cachePath = "";
		// When external storage is not mounted, cachePath stays empty and the result is the
		// absolute path "/nmsy/images/".
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			cachePath = android.os.Environment.getExternalStorageDirectory().toString();
		}
		cachePath += "/nmsy/images/";
		// 创建文件夹
		File chacheDir = new File(cachePath);
		if (!chacheDir.exists()) {
			chacheDir.mkdirs();
		}

		return cachePath;
	}
	
	/**
	 * 加载缓存
	 * @param key
	 * @return
	 */
	private boolean restoreFromDisk(String key) {
		String filename = toSafeFileName(key);
		String cachePath = ensureCacheDir();
		
		File f = new File(cachePath, filename);
		// 读缓存
		if (f.exists()) {
			return loadFromFile(f,key);
		}
		
		return false;
	}
	
	/**
	 * 缓存后文件名称
	 * @param url
	 * @return
	 */
	private String toSafeFileName(String url) {
		String name = url.replaceAll(":", "_").replaceAll("//", "_").replaceAll("/", "_").replaceAll("=", "_")
				.replaceAll(",", "_").replaceAll("&", "_").replaceAll("[?]", "_");
		return name;
	}

	/**
	 * 存储到SD卡及内存中
	 * @param key
	 * @param	bitmap
	 */
	public Bitmap saveBitmap(String key, Bitmap bitmap) {
		String cachePath = ensureCacheDir();
		
		// 检查缓存文件
		FileOutputStream fos = null;
		
		String fileName = toSafeFileName(key);
		File f = new File(cachePath, fileName);
		try {
			// If the file cannot be opened, nothing is written, but the bitmap is still put in
			// memory below.
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if(fos != null){
			// Always writes JPEG at quality 100, whatever extension the key carries.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(fos != null){
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Calls super.put because this class's put calls saveBitmap, so this.put would recurse;
		// returns the previous value for the key.
		return (Bitmap) super.put(key, bitmap);
	}

	/**
	 * 保存图片
	 * @param key
	 * @param bitmap
	 * @param saveToDisk 是否保存到SDCard
	 */
	public void storeBitmap(String key, Bitmap bitmap, boolean saveToDisk) {
		if (bitmap == null) {
			return;
		}
		
		if (saveToDisk) {
			saveBitmap(key, bitmap);
		} else {
			// 仅存储到内存中
			super.put(key, bitmap);
		}
	}

	/**
	 * 判断图片是否已缓存, 内存中没有时尝试从SD卡加载
	 * @param key
	 * @return boolean
	 */
	public boolean isCached(String key) {
		// 从Map中获取
		boolean cached = this.containsKey(key);
		// Entries in a weak map can drop out, and then the disk copy is tried.
		if (cached) {
			return cached;
		}
		
		// On success the bitmap is now in memory, so a following get finds it.
		return restoreFromDisk(key);
	}

	/**
	 * 重写Map方法
	 */
	@Override
	public Object put(Object key, Object value) {
		// Throws ClassCastException when the key is not a String or the value is not a Bitmap.
		return saveBitmap((String) key, (Bitmap) value);
	}
	
}
