/*
 * Downloads an update APK in the background and hands it to the system installer. onStartCommand
 * picks a file on external storage, opens DownloadActivity, and runs DownloadTask on a new thread.
 * The task calls downloadFile, which first fetches a short text body holding the real download
 * address. It then streams that address to disk and broadcasts "downloadProgress" intents. After
 * the APK's package name and signatures match the installed app, the task posts to handler;
 * handler starts the installer or broadcasts a failure, then stops the service.
 */
package com.torvedor.nmsy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

/*版本升级服务*/
public class VersionUpdateService extends Service {

	/**
	 * A fixed name, and the file is opened without append, so every download overwrites the same
	 * file.
	 */
	private String apkFileName = "nmsy.apk";//下载APK文件名
	private int titleId = 0;

	/**
	 * Both stay null when external storage is not mounted; DownloadTask then throws on first use,
	 * and its catch reports a failure.
	 */
	private File downloadDir = null;
	private File apkFile = null;
	/**
	 * One instance is reused for every progress and failure broadcast, so extras put earlier stay
	 * on it.
	 */
	private Intent progressIntent = new Intent("downloadProgress"); //用来显示和隐藏 下载进程
																						
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	/**
	 * Held so handler can stop this service once the download ends either way.
	 */
	private Intent serviceIntent = null;
	private PendingIntent pendingIntent = null;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The intent is null when the system restarts the service, so titleId falls back to 0.
		titleId = intent != null ? intent.getIntExtra("titleId", 0) : 0;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downloadDir = new File(Environment.getExternalStorageDirectory(), "/nmsy/download");
			apkFile = new File(downloadDir.getPath(), apkFileName);
		}
		
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		serviceIntent = new Intent(this, VersionUpdateService.class);
		
		final Intent dialogActIntent = new Intent();
		dialogActIntent.setClass(VersionUpdateService.this, DownloadActivity.class);
		dialogActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK is required because the activity is started from a Service context.
		startActivity(dialogActIntent);

		DownloadTask downloadTask = new DownloadTask();
		// Network and file work run off the main thread, and each start command spawns its own
		// thread.
		new Thread(downloadTask).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 先从 urlStr 读取实际下载地址，再从该地址下载文件并保存到 file
	 * 
	 * @param urlStr 获取下载地址的URL
	 * @param file 保存的文件
	 * @return 已下载的字节数
	 * @throws Exception 请求失败时
	 */
	public long downloadFile(final String urlStr, final File file) throws Exception {
		long downloadCount = 0;// 已经下载好的大小
		InputStream in = null;
		FileOutputStream fos = null;
		HttpsURLConnection conn = null;
		HttpURLConnection conn2 = null;

		try {
			URL url = new URL(urlStr);
			// The cast means the first URL must be HTTPS; any other scheme fails here with a
			// ClassCastException.
			conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// 访问失败
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("fail!");
			}
			in = conn.getInputStream(); // 获得读取的内容
			// The first response body, up to 500 chars, is used as the address of the actual file.
			String redirectUrl = readText(in,500);//返回的内容是实际的下载地址
			if(conn!=null){
				// The first connection and stream are closed here because the finally block only
				// covers conn2 and the later stream.
				conn.disconnect();
			}
			if(in!=null){
				in.close();
			}

			URL nUrl = new URL(redirectUrl);
			conn2 = (HttpURLConnection) nUrl.openConnection();
			conn2.setRequestProperty("User-Agent", "PacificHttpClient");
			HttpUtils.prepare();
			// Only 404 is rejected here; other error codes reach getInputStream, which throws for
			// them.
			if (conn2.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}

			HttpUtils.prepare();
			in = conn2.getInputStream();
			int totalSize = conn2.getContentLength(); // 获得整个文件的大小
			// Opening with append false truncates any file left from an earlier attempt.
			fos = new FileOutputStream(file, false);
			byte[] buf = new byte[4096];
			int ch = -1;
			while ((ch = in.read(buf)) > 0) {
				fos.write(buf, 0, ch);
				downloadCount += ch;
				// Multiplying by 100L keeps the math in long; for example, 1,000,000 of 4,000,000
				// bytes gives 25.
				int progress = (int) (100L * downloadCount / totalSize);
				progressIntent.putExtra("progress", progress);
				progressIntent.putExtra("isDownload", true);
				// Integer division floors sizes; for example, 1,536 bytes shows as 1KB.
				progressIntent.putExtra("totalFileSize", (totalSize/1024) + "KB");
				progressIntent.putExtra("DownloadFileSize", (downloadCount/1024) + "KB");
				// setPackage limits delivery to receivers in this app's package.
				progressIntent.setPackage("com.torvedor.nmsy");
				sendBroadcast(progressIntent);
			}
		} finally {
			// The stream and file are closed even when a read or write throws, and the exception
			// still reaches DownloadTask.
			if (conn2 != null) {
				conn2.disconnect();
			}
			if (in != null) {
				in.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return downloadCount;
	}

	/**
	 * A single read fills at most len chars, and the String is always len long; any unfilled slots
	 * stay as the char zero value.
	 */
	public String readText(final InputStream in,int len) throws IOException {
		Reader reader = new InputStreamReader(in, "UTF-8"); 
		char[] chars = new char[len];
		reader.read(chars);
		String text = new String(chars);
		return text;
	}

	/**
	 * Returns true only if the archive parses, has this app's package name, and has a non-empty
	 * signature array equal in order to the installed app's.
	 */
	private boolean hasMatchingSignature(final File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 下载任务内嵌类
	class DownloadTask implements Runnable {
		/**
		 * Obtained once when the task is built; what starts at 0 for success and becomes 1 on any
		 * exception.
		 */
		Message message = handler.obtainMessage();

		@Override
		public void run() {
			message.what = 0;
			try {
				// 创建下载文件目录
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				}
				// 下载文件
				long totalSize = downloadFile(AppConfig.CLIENT_UPDATE_URL, apkFile);
				// When zero bytes were written, no message is posted, so handler does not run for
				// this task.
				if (totalSize > 0) {
					// A mismatch is thrown so it takes the same failure path as a network error.
					if (!hasMatchingSignature(apkFile)) {
						throw new Exception("fail!");
					}
					handler.sendMessage(message);
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("smct", "version update Exception ex " + ex);
				for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
					Log.d("smct", "stacktraceelement " + stackTraceElement);
				}
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Built while the service is constructed on the main thread, so handleMessage runs there even
	 * though DownloadTask posts from a worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// 下载完毕后，开启安装器进行安装
			switch (msg.what) {
			case 0:
				// The installer gets a file URI pointing at the downloaded APK.
				Uri uri = Uri.fromFile(apkFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
				break;
			case 1://下载异常
				//发广播隐藏下载进程，提示下载失败
				progressIntent.putExtra("isDownload", false);
				progressIntent.setPackage("com.torvedor.nmsy");
				sendBroadcast(progressIntent);
				break;
			 default:
				 break;
			}
			// Runs after either outcome, so each download attempt ends the service.
			stopService(serviceIntent);
		}
	};

}
