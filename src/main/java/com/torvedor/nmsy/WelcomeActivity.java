/*
 * Splash screen that loads taxpayer info, makes sure a stored random device identifier exists and
 * the background service is running, then opens the main screen after two seconds and closes
 * itself.
 */
package com.torvedor.nmsy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.torvedor.nmsy.data.LocalDataDao;

import java.util.List;
import java.util.Random;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why the window feature is requested first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		// 数据库操作
		LocalDataDao ld = new LocalDataDao(this);
		MyApplication.loadTaxpayerInfo(this);

		// 从后台被带到前台时直接关闭欢迎页
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Returning here skips the identifier, service and delayed-launch steps, so no further
			// MainActivity is started from this path.
			finish();
			return;
		}

		SharedPreferences settings = getSharedPreferences("SelfIMEI",
				MODE_PRIVATE);
		// An empty string means no identifier has been stored yet; saveImei then writes one, so
		// later launches keep the same value.
		String IMEI = settings.getString("IMEI", "");
		if ("".equals(IMEI)) {// 生成随机串并存下来
			saveImei();
		}
		
		
		// The return value is ignored; the call is made to start BackgroundService when it is not
		// found among running services.
		isServiceRunning();
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(WelcomeActivity.this,
						com.torvedor.nmsy.temp.MainActivity.class);
				mainIntent.putExtra("fromTag", "WelcomeActivity");
				WelcomeActivity.this.startActivity(mainIntent);
				WelcomeActivity.this.finish();
			}

		};
		// The Handler is bound to the looper of the thread running onCreate, so the launch runs
		// there 2000 ms later.
		handler.postDelayed(runnable, 2000);

	}

	/**
	 * Appends len independent digits from 0 to 9, so leading zeros are kept; len 15 always yields
	 * a 15-character all-digit string.
	 */
	private String randoumIMEI(int len) {
		String str = "";
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			sb.append(r.nextInt(10));
		}
		str = sb.toString();
		return str;
	}

	private void saveImei() {
		SharedPreferences imei = getSharedPreferences("SelfIMEI", MODE_PRIVATE);
		SharedPreferences.Editor localEditor = imei.edit();
		// commit writes synchronously, so the value is stored before onCreate goes on.
		localEditor.putString("IMEI", randoumIMEI(15));
		localEditor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private static final String serviceClassName = BackgroundService.class
			.getCanonicalName();

	// 后台服务未运行时启动它
	public boolean isServiceRunning() {
		// Scans at most 100 running services and compares each one's class name with
		// serviceClassName; on a match it returns true without starting anything, otherwise it
		// starts the service and returns false.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceClassName.equals(serviceList.get(i).service
					.getClassName().toString())) {
				return true;
			}
		}
		Intent service = new Intent(WelcomeActivity.this,
				BackgroundService.class);
		startService(service);
		return false;

	}

}
