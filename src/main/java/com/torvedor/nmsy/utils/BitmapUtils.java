/*
 * Decodes a gallery result in two passes: the first reads only the image size, the second decodes
 * with a power-of-two sample size so the sides end near or under MAX_SIZE. compressBitmap scales
 * an already decoded bitmap exactly, and the other public methods just forward to these two.
 */
package com.torvedor.nmsy.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 读取相册返回的图片，并缩小到适合上传的尺寸
 */
public class BitmapUtils {

	private static final int MAX_SIZE = 1024;

	/** 读取相册选择结果中的图片（按 MAX_SIZE 缩小采样），失败时返回 null */
	public static Bitmap getBitmapFromIntent(Activity activity, Intent data) {
		Uri uri = data.getData();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
			// allocates no pixels.
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			// Doubling stops at the first power of two that brings both sides to MAX_SIZE or
			// below: 4000x3000 needs 4, since 2000 is still over 1024 but 1000 and 750 fit.
			while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(uri);
			// The first stream was consumed and closed, so a fresh one is opened for the real
			// decode.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getBitmapFromIntentLegacy(Activity activity, Intent data) {
		return getBitmapFromIntent(activity, data);
	}

	public static Bitmap getBitmapFromUriKitKat(Activity activity, Intent data) {
		return getBitmapFromIntent(activity, data);
	}

	public static Bitmap getBitmapFromUri(Activity activity, Intent data) {
		return getBitmapFromIntent(activity, data);
	}

	/** 等比缩小到最长边不超过 MAX_SIZE */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= MAX_SIZE) {
			return bitmap;
		}
		// A 2048x1536 bitmap gets scale 0.5 and becomes 1024x768, while a bitmap already within
		// MAX_SIZE comes back as the same instance.
		float scale = (float) MAX_SIZE / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	public static Bitmap normalizeBitmap(Bitmap bitmap) {
		return compressBitmap(bitmap);
	}
}
