/*
 * Writes a bitmap as a JPEG file and hands back its path for later use.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缓存到文件
 */
public class ImageFileUtils {

	/** 以 JPEG 保存到应用的文件目录，返回文件路径；失败时返回 null */
	public static String saveImage(Context context, String fileName, Bitmap bitmap) {
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			// An existing file with the same name is overwritten.
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
