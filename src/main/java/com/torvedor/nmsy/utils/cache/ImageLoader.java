/*
 * Loads images into ImageViews in the background, trying three sources in turn: a shared in-memory
 * bitmap cache, a file under the image directory, and a SOAP getImageData call whose Base64
 * response is decoded into a bitmap. displayImage records which key each view wants in
 * imageViewTags, shows a memory hit at once, and otherwise submits a PhotoLoadTask to a
 * five-thread pool. The task fetches the bitmap, stores it in memory and on disk, then posts a
 * BitmapDisplayer to the UI thread. Both the task and the displayer call isImageViewReused, so a
 * view rebound to a newer key is not overwritten with a stale image.
 */
package com.torvedor.nmsy.utils.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.BackgroundService;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.base64.Base64Decoder;
import com.torvedor.nmsy.utils.image.BitmapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.HttpsTransportSE;

public class ImageLoader {
	private AbstractFileCache fileCache;
	private MemoryCache memoryCache;
	/**
	 * Latest key requested per view; weak keys let collected views drop out, and the synchronized
	 * wrapper allows access from both pool threads and the UI thread.
	 */
	private Map<ImageView, String> imageViewTags = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;

	public ImageLoader(Context context) {
		fileCache = new ImageFileCache(context);
		// At most five fetches run at once; further tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
		// Takes the MemoryCache held in BackgroundService.updateHelper instead of creating one, so
		// every loader built after that field is set shares the same bitmaps.
		memoryCache = BackgroundService.updateHelper;
	}

	/**
	 * Returns null when the file cannot be opened or its bytes do not decode as an image.
	 */
	private Bitmap decodeFile(File f) {
		try {
			return BitmapFactory.decodeStream(new FileInputStream(f), null, null);

		} catch (FileNotFoundException e) {
		}
		return null;

	}

	/**
	 * Tries the file at image directory + prefix + name first; the web service is called, with
	 * name as arg0 and prefix as arg1, only when no file exists or it fails to decode. Any failure
	 * yields null rather than an exception.
	 */
	private Bitmap getBitmap(String prefix, String name) {
		// 文件缓存中存在图片
		File f = fileCache.getFile(prefix + name);
		Bitmap bitmap = null;
		if (f != null && f.exists()) {
			bitmap = decodeFile(f);
		}
		if (bitmap != null) {
			return bitmap;
		}
		try {
			// 从WebService获取图片
			Bitmap img = null;
			String url = "http://soap.vendor.example/" + "getImageData";
			String userId = AppConfig.userId;

			SoapObject rpc = new SoapObject("http://soap.vendor.example/",
					"getImageData");
			// WebService的参数
			rpc.addProperty("arg0", name);// image name
			rpc.addProperty("arg1", prefix);// folder

			// 创建SoapSerializationEnvelope 对象，同时指定soap版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;

			// HTTPS transport to the configured host, port and path with a 30000 ms timeout; if
			// the port string does not parse as an integer, the outer catch returns null.
			HttpsTransportSE transport = new HttpsTransportSE(AppConfig.serviceHost,
					Integer.parseInt(AppConfig.servicePort), AppConfig.servicePath, 30000);

			try {
				transport.call(url, envelope);
				if (envelope.getResponse() != null) {
					String xml = envelope.getResponse().toString();

					// The response text is Base64; an empty decoded array counts as no image and
					// falls through to return null.
					byte[] b = new Base64Decoder().decode(xml);
					if (b.length > 0) {
						img = BitmapHelper.toBitmap(b);
						return img;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} catch (Exception e) {
			Log.e("", "getBitmap catch Exception...\nmessage = "
					+ e.getMessage());
			return null;
		}
	}

	/**
	 * Uses the external storage root when mounted, otherwise an empty prefix, giving the bare
	 * /nmsy/images/; the directory is created if absent, and the result of mkdirs is not checked.
	 */
	private String getCacheDirectory() {
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().toString();
		}

		path += "/nmsy/images/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	private String toFileName(String path) {
		String tempPath = path;
		tempPath = tempPath.replaceAll(":", "_");
		tempPath = tempPath.replaceAll("//", "_");
		tempPath = tempPath.replaceAll("/", "_");
		tempPath = tempPath.replaceAll("=", "_");
		tempPath = tempPath.replaceAll(",", "_");
		tempPath = tempPath.replaceAll("&", "_");
		tempPath = tempPath.replaceAll("[?]", "_");
		return tempPath;
	}

	private void queuePhoto(Context context, String prefix, ImageView imageView,
			String name, ListView listView, String key) {
		PhotoToLoad p = new PhotoToLoad(context, prefix, imageView, name,
				listView, key);
		executor.submit(new PhotoLoadTask(p));

		// 一般情况下，提交的任务将被拒绝，是因为超出了工作队列的容量，不过，也可以是由于 Executor 被关闭了
	}

	/**
	 * Writes the bitmap as a PNG at quality 100 into getCacheDirectory under toFileName(url_path);
	 * every path returns null, including when the file cannot be opened.
	 */
	public Bitmap saveBitmap(String url_path, Bitmap saveBitmap) {
		// 取得Sd路径
		String dirPath = getCacheDirectory();
		// 对路径进行处理
		String fileName = toFileName(url_path);
		File f = new File(dirPath, fileName);
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
		}
		if (stream == null) {
			return null;
		}
		// 生成图片文件
		saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		try {
			stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Does nothing for a null or empty prefix. The view's tag is updated before the cache lookup,
	 * so any task still running for the view's previous key sees the view as reused.
	 */
	public void displayImage(Context context, String prefix,
			ImageView imageView, boolean isMainPic, String name, ListView listView) {
		String key = prefix + name;
		if (prefix == null) {
			return;
		}
		if (prefix.equals("")) {
			return;
		}
		imageViewTags.put(imageView, key);
		// 内存缓存中有该图片，直接使用
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!isMainPic) {
			queuePhoto(context, prefix, imageView, name, null, key);
		}
	}

	/**
	 * Task for the queue
	 */
	private class PhotoToLoad {
		public String prefix;
		public ImageView imageView;
		public String name;
		public ListView listView;
		public String key;
		public Context context;

		public PhotoToLoad(Context context, String prefix, ImageView imageView,
				String photoUrl, ListView listView, String id) {
			this.prefix = prefix;
			this.imageView = imageView;
			name = photoUrl;
			this.listView = listView;
			key = id;
			this.context = context;
		}
	}

	class PhotoLoadTask implements Runnable {
		PhotoToLoad photo;

		PhotoLoadTask(PhotoToLoad photoToLoad) {
			photo = photoToLoad;
		}

		@Override
		public void run() {
			// Skips the fetch if the view was rebound to another key while this task waited in the
			// queue.
			if (isImageViewReused(photo))
				return;
			Bitmap bmp = getBitmap(photo.prefix, photo.name);
			if (photo.name.equals("7")) {
				PrefUtils.saveString(photo.context, "key_welcome_name",
						photo.prefix);
			}
			// A null result is still stored in memory with size 0; only non-null bitmaps are
			// written to disk.
			memoryCache.put(photo.key, bmp);
			if (bmp != null)
				saveBitmap(photo.key, bmp);
			if (isImageViewReused(photo))
				return;
			BitmapDisplayer bd = new BitmapDisplayer(bmp, photo);
			// The view's context must be an Activity, because the displayer is posted with
			// runOnUiThread.
			Activity a = (Activity) photo.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}

	/**
	 * Used to display bitmap in the UI thread
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		@Override
		public void run() {
			// Runs on the UI thread; a null bitmap leaves the view unchanged, and with a list view
			// the target is the view tagged with prefix, skipped if none exists.
			if (isImageViewReused(photoToLoad))
				return;
			if (bitmap != null) {
				ImageView img = null;
				if (photoToLoad.listView != null) {
					img = (ImageView) photoToLoad.listView
							.findViewWithTag(photoToLoad.prefix);
					if (img == null)
						return;
				} else {
					img = photoToLoad.imageView;
				}
				img.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Reused means the view's latest requested key is missing or differs from this request's
	 * prefix + name.
	 */
	boolean isImageViewReused(PhotoToLoad photoToLoad) {
		String tag = imageViewTags.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.prefix + photoToLoad.name))
			return true;
		return false;
	}
}
