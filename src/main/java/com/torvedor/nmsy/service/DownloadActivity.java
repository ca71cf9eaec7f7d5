/*
 * Shows a dialog-style screen that mirrors a download run by VersionUpdateService and lets the
 * user retry it. A receiver for "downloadProgress" broadcasts fills in the progress bar, percent
 * and size labels while isDownload is true. When isDownload is false it hides them and shows a
 * tap-to-retry label. Tapping that label starts the service only if it is not already listed as
 * running. The receiver is registered in onCreate and removed in onDestroy. Back and outside
 * touches are blocked, so the screen closes itself only when progress reaches exactly 100.
 */
package com.torvedor.nmsy.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.ActivityHelper;

import java.util.List;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
	
	private ProgressBar progressBar; //下载进度条
	private TextView  tipView; //提示信息
	private TextView  percentView; //下载百分比
	private TextView  fileSizeView; //下载的文件大小
	private TextView  totalFileSizeView; //文件总大小
	/**
	 * Serves as both the retry button and a status line; this activity is its click listener.
	 */
	private TextView  failView; //重新下载
	
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private ProgressReceiver progressReceiver; //接受显示下载进程广播
	
	/**
	 * 判断服务是否开启
	 */
	public boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services are returned, so a match beyond that count is missed
		// and the method reports false.
		List<ActivityManager.RunningServiceInfo> serviceList= activityManager.getRunningServices(40);
		// An empty list means nothing is running, so the name cannot match.
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			// The comparison is against the full class name, so callers must pass a fully
			// qualified name such as com.torvedor.nmsy.service.VersionUpdateService.
			if (serviceList.get(i).service.getClassName().toString().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	@Override
	public void onClick(View v) {		
		ActivityHelper.prepare(this);
		// A stopped service means the last attempt ended, so a start begins a new download; while
		// it still runs, only a wait message is shown.
		if(!isServiceRunning(this,"com.torvedor.nmsy.service.VersionUpdateService")){
			Intent intent = new Intent(DownloadActivity.this,VersionUpdateService.class);
			startService(intent);
		}else{
			failView.setText("下载已开始，请稍后");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);  
		setContentView(R.layout.layout_dialog_downloadfile);
		//设置window宽高
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		
		progressBar = (ProgressBar)findViewById(R.id.download_file_pb);
		tipView = (TextView)findViewById(R.id.download_progress_tip_tv);
		percentView = (TextView)findViewById(R.id.download_percent_tv);
		fileSizeView = (TextView)findViewById(R.id.download_filesize_tv);
		totalFileSizeView = (TextView)findViewById(R.id.download_total_filesize_tv);
		failView = (TextView)findViewById(R.id.download_fail_tv);
		failView.setOnClickListener(this);
		
		// Together with onKeyDown, this keeps the dialog up until the download finishes or fails.
		setFinishOnTouchOutside(false);
		
		progressReceiver = new ProgressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action of the Intent that VersionUpdateService broadcasts, or no updates
		// arrive.
		intentFilter.addAction("downloadProgress");
		registerReceiver(progressReceiver,intentFilter);
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(progressReceiver);
	}


	private class ProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to false, 0 and null, so a broadcast without isDownload is
			// handled as a failure.
			boolean isDownload = intent.getBooleanExtra("isDownload", false);
			int progress = intent.getIntExtra("progress", 0);
			String totalFileSize = intent.getStringExtra("totalFileSize");
			String downloadFileSize = intent.getStringExtra("DownloadFileSize");


			if (isDownload) { 
				// 正在下载
				if (failView != null) {
					failView.setVisibility(View.GONE);
				}
				if (tipView != null) {
					tipView.setVisibility(View.VISIBLE);
					tipView.setText("正在下载中，请稍后");
				}
				
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				if (percentView != null) {
					percentView.setVisibility(View.VISIBLE);
					percentView.setText(progress + "%");
				}
				
				if (fileSizeView != null) {
					fileSizeView.setVisibility(View.VISIBLE);
					// A missing or empty size shows as 0KB; otherwise the pair reads, for example,
					// "512KB/" followed by "2048KB".
					if (downloadFileSize == null || "".equals(downloadFileSize)) {
						downloadFileSize = "0KB";
					}
					fileSizeView.setText( downloadFileSize + "/");
				}
				
				if (totalFileSizeView != null) {
					totalFileSizeView.setVisibility(View.VISIBLE);
					if (totalFileSize == null || "".equals(totalFileSize)) {
						totalFileSize = "0KB";
					}
					totalFileSizeView.setText("" + totalFileSize);
				}

				// Only an exact 100 closes the screen; for example, 2,048,000 of 2,048,000 bytes
				// gives 100 and finishes.
				if (progress == 100) {
					//下载完成后，关闭此Activity
					finish();
				}
			} else {
				// The failure branch hides every progress widget and turns the retry label back
				// on, so a click can start the service again.
				tipView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				percentView.setVisibility(View.GONE);
				totalFileSizeView.setVisibility(View.GONE);
				fileSizeView.setVisibility(View.GONE);
				failView.setVisibility(View.VISIBLE);
				failView.setText("下载失败，点击重试");//如果下载异常
			}

		}
	}

	//屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super swallows Back, so the default finish never runs.
		if (keyCode==KeyEvent.KEYCODE_BACK) {//back按钮按下事件处理
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
}
