/*
 * Shows the installed app's version code and name and lets the user check a server for a newer
 * build. Pressing the update button runs VersionCheckTask, which shows a cancelable progress
 * dialog and fetches a VersionEn from UcServiceClient on a background thread. Back on the UI
 * thread it dismisses the dialog, checks connectivity and compares the server's version code with
 * the installed one. A higher server code opens a dialog whose confirm button starts
 * VersionUpdateService, and every other outcome ends in a DialogHelper message dialog.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.entity.VersionEn;
import com.torvedor.nmsy.service.VersionUpdateService;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.HashMap;

/**
 * 关于，可检查更新
 * 
 * 
 */

public class AboutActivity extends Activity {

	private ImageButton backButton;
	private TextView titleText;
	private TextView versionCodeText,versionNameText;
	private Button updateButton;

	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		// The back and update buttons each get their own AboutClickListener instance, which
		// dispatches on the tapped view's id.
		backButton.setOnClickListener(new AboutClickListener());
		titleText = (TextView) this.findViewById(R.id.top_text);
		titleText
				.setText("关于");
		versionCodeText = (TextView)this.findViewById(R.id.packgeVersionCode);
		int versionCode = getVersionCode();
		versionCodeText.setText("当前版本号是："+versionCode);
		updateButton = (Button)this.findViewById(R.id.update_btn);
		updateButton.setOnClickListener(new AboutClickListener());
		versionNameText = (TextView)this.findViewById(R.id.packgeNum);
		versionNameText.setText("版本信息："+getVersionName());
	}

	/**
	 * A new dialog is built for each positive check. Confirming starts VersionUpdateService, the
	 * other button only dismisses, and since the dialog is cancelable the back key closes it
	 * without starting the service.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage("检测到有新版版本，是否升级软件");
		builder.setPositiveButton("马上升级",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AboutActivity.this,VersionUpdateService.class);
						startService(intent);
					}
				});
		builder.setNegativeButton("待会再说",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * 获取当前应用程序的版本号
	 * 
	 */
	private int getVersionCode() {
		PackageManager pm = this.getPackageManager();

		new HashMap();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String versionName = packageInfo.versionName;
		int versionCode = packageInfo.versionCode;
		return versionCode;
	}
	
	/**
	 * Does the same lookup as getVersionCode but returns the readable version name shown on the
	 * screen.
	 */
	private String getVersionName() {
		PackageManager pm = this.getPackageManager();

		new HashMap();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * 检测服务器版本开启的线程
	 * 
	 *
	 */
	private class VersionCheckTask extends
			AsyncTask<String, Integer, VersionEn> {
		private ProgressDialog progressDialog;

		private int versionCode;

		/**
		 * 获取服务器的版本
		 * 
		 */
		@Override
		protected VersionEn doInBackground(String... params) {
			VersionEn versionEn = null;
			UcServiceClient ucClient = new UcServiceClient();
			versionEn = ucClient.fetchClientVersion();
			return versionEn;
		}

		@Override
		protected void onPostExecute(VersionEn result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable, so the user can close it while the
			// request keeps running. For that reason showResult checks isShowing before dismissing
			// it.
			progressDialog = ProgressDialog.show(AboutActivity.this, "",
					"新版本检测中，请稍后···", true, true);
		}
		
		/**
		 * 对检测新版本的结果进行处理
		 * 
		 */
		protected void showResult(VersionEn versionEn) {
			super.onPostExecute(versionEn);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			new NetworkUtils();
			// Connectivity is checked only after the request returns, so when offline the offline
			// message takes priority over whatever the fetch returned.
			if(!NetworkUtils.isNetworkAvailable(AboutActivity.this)){
				DialogHelper.showSendFailedDialog(AboutActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			
			// A missing object, or a null or empty code, counts as a server error before any
			// parsing happens.
			if(versionEn==null||versionEn.getVersionCode()==null||versionEn.getVersionCode().equals("")){
				DialogHelper.showSendFailedDialog(AboutActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
			}else{
				// The code string must be a decimal integer for Integer.valueOf. For example, a
				// server code of "12" against an installed 10 opens the update dialog, while "10"
				// against 10 reports that the build is current, because equal codes do not count
				// as newer.
				versionCode = Integer.valueOf(versionEn.getVersionCode());
				int thisVersionCode = getVersionCode();
				if(versionCode>thisVersionCode){
					showUpdateDialog();
				}else{
					DialogHelper.showSendFailedDialog(AboutActivity.this,"当前版本已经是最新的了",R.drawable.send_success);
				}
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.about);
		MyApplication.addActivity(this);
		initViews();
	}

	private class AboutClickListener implements View.OnClickListener {

		Intent intent = null;

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.update_btn:

				new VersionCheckTask().execute();
				break;

			case R.id.back_btn:
			case R.id.backToFirstPage_btn:
				// Both the back and home ids end in finish(), and only the home id opens
				// MainActivity first.
				if (v.getId() == R.id.backToFirstPage_btn) {
					intent = new Intent(AboutActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			}
		}
	}
}
