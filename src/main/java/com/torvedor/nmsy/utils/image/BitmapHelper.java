/*
 * Turns image bytes or files into bitmaps, downsampling large files while decoding. It also draws
 * avatars with rounded corners into a new ARGB_8888 bitmap.
 */
package com.torvedor.nmsy.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理工具
 */
public class BitmapHelper {

	/** 字节数组转为位图 */
	public static Bitmap toBitmap(byte[] data) {
		// A null array throws at data.length, and bytes that cannot be decoded give null from
		// BitmapFactory.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap decodeBitmap(byte[] data) {
		return toBitmap(data);
	}

	/** 按最大宽高缩小采样读取图片文件 */
	public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The first pass reads only the size. The sample size then doubles until both sides fit:
		// 4000x3000 with limits of 1000x1000 gives 4, which decodes at 1000x750.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 头像显示处理：圆角 */
	public static Bitmap process(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is a tenth of the width, for example 20 px for a 200 px avatar. SRC_IN
		// then keeps source pixels only inside the rounded shape drawn first.
		float radius = bitmap.getWidth() / 10f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
