/*
 * Entry screen where the user picks one of six services; each image button opens its own activity,
 * and only one of them stores a client type. When it is opened with fromTag "WelcomeActivity" and
 * VersionUpdateService is not running, it broadcasts an auto-update request and shows a spinner.
 * The receiver registered in onCreate then handles the "updateVersionMsg" broadcast. That
 * broadcast opens a forced or optional upgrade dialog, or, when there is no new version, starts
 * NoticeTipTask. NoticeTipTask queries a notice through WangbaoSoapClient and opens MsgPopActivity
 * when the reply reports data. The receiver is unregistered in onDestroy, matching its single
 * registration.
 */
package com.torvedor.nmsy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.service.VersionUpdateService;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.company.GrShebao;
import com.torvedor.nmsy.ui.company.WebView12366;
import com.torvedor.nmsy.ui.home.MsgPopActivity;
import com.torvedor.nmsy.ui.naturalperson.Activity_12wzrr_Sb;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChooseActivity extends Activity implements View.OnClickListener {

	private ImageButton qyButton, sgButton, ydsbButton, dskfButton, qysbButton,
			gssbButton;
	private SharedPreferences.Editor clientTypeEditor;
	private SharedPreferences clientTypePrefs;
	private SharedPreferences.Editor autoUpdateEditor;
	private SharedPreferences autoUpdatePrefs;
	private static final String backgroundServiceName = com.torvedor.nmsy.BackgroundService.class
			.getCanonicalName();
	private TextView callPhoneText;
	private ProgressDialog progressDialog;
	private VersionUpdateReceiver updateReceiver;
	private String fromTag = "";

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_choose);
		// Registering here lets MyApplication.exitApp finish this screen together with the others.
		MyApplication.addActivity(this);

		clientTypePrefs = getSharedPreferences("clienttype", 0);
		clientTypeEditor = clientTypePrefs.edit();
		String clientTypeFlag = clientTypePrefs.getString("clienttype", "0");
		try {
			// getStringExtra returns null when the extra is absent, so fromTag can be null; the
			// later "WelcomeActivity".equals(fromTag) test handles null.
			fromTag = getIntent().getStringExtra("fromTag");
		} catch (Exception e) {
			fromTag = "";
		}

		initViews();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This value is later sent as IME_CODE in the notice request that NoticeTipTask builds.
		MyApplication.deviceImei = tm.getDeviceId();

		updateReceiver = new VersionUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateVersionMsg");
		if (Build.VERSION.SDK_INT >= 33) {
			// 仅接收本应用发出的广播
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}

		autoUpdatePrefs = getSharedPreferences("autoUpdate", 0);
		autoUpdateEditor = autoUpdatePrefs.edit();
		// Both conditions must hold, so returning here from other screens, or while the update
		// service is already running, skips the update request and the spinner.
		if ("WelcomeActivity".equals(fromTag)&&!isServiceRunning(this,
					"com.torvedor.nmsy.service.VersionUpdateService")) {
			String autoUpdateTime = autoUpdatePrefs.getString("autoUpdate", "0");

			 Intent intent = new Intent("com.torvedor.nmsy.auto.update");
			 // Setting the package limits delivery of this broadcast to receivers inside this app.
			 intent.setPackage("com.torvedor.nmsy");
			 sendBroadcast(intent);

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据载入中...");
			// 判断系统的版本
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (this == null || isFinishing() || isDestroyed()) {
				} else {
					progressDialog.show();
				}
			} else {
				if (this == null || isFinishing()) {
				} else {
					progressDialog.show();
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		/** 注销版本更新广播接收器 **/
		unregisterReceiver(updateReceiver);
	}

	/**
	 * The six buttons are routed to ButtonClickListener, while the phone text uses this activity's
	 * own onClick.
	 */
	public void initViews() {
		qyButton = (ImageButton) findViewById(R.id.qyChoose);
		qyButton.setOnClickListener(new ButtonClickListener());
		sgButton = (ImageButton) findViewById(R.id.sgChoose);
		sgButton.setOnClickListener(new ButtonClickListener());
		ydsbButton = (ImageButton) findViewById(R.id.ydsbChoose);
		ydsbButton.setOnClickListener(new ButtonClickListener());
		dskfButton = (ImageButton) findViewById(R.id.dskfChoose);
		dskfButton.setOnClickListener(new ButtonClickListener());
		qysbButton = (ImageButton) findViewById(R.id.qysbChoose);
		qysbButton.setOnClickListener(new ButtonClickListener());
		gssbButton = (ImageButton) findViewById(R.id.gssbChoose);
		gssbButton.setOnClickListener(new ButtonClickListener());
		callPhoneText = (TextView) findViewById(R.id.txt_callphone);
		callPhoneText.setOnClickListener(this);
	}

	 /**
	  * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
	  * call permission is needed.
	  */
	 public void dialPhone(String phoneNumber) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
			
		}
	/**
	 * Only the qyChoose branch stores client type "1", sets MyApplication.clientType and finishes
	 * this screen. The other branches leave it on the back stack, so pressing Back returns here.
	 */
	public class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.qyChoose:
				clientTypeEditor.putString("clienttype", "1");
				// commit writes synchronously, so the stored type is on disk before MainActivity
				// starts.
				clientTypeEditor.commit();
				MyApplication.clientType = "1";
				intent = new Intent(VersionChooseActivity.this,
						com.torvedor.nmsy.ui.MainActivity.class);
				startActivity(intent);
				VersionChooseActivity.this.finish();
				break;
			case R.id.sgChoose:
				intent = new Intent(VersionChooseActivity.this,
						ZMCerFunctionSelectActivity.class);
				startActivity(intent);
				break;
			case R.id.ydsbChoose: 
				intent = new Intent(VersionChooseActivity.this,
						GrShebao.class);
				intent.putExtra("isTopShowing", true);
				intent.putExtra("title", "个人社保");
				startActivity(intent);
				break;
			case R.id.dskfChoose:
				intent = new Intent(VersionChooseActivity.this,
						WebView12366.class);
				intent.putExtra("isTopShowing", true);
				intent.putExtra("title", "12366");
				startActivity(intent);
				break;
			case R.id.qysbChoose:

				// Opens the same GrShebao screen as ydsbChoose; only the title extra differs.
				intent = new Intent(VersionChooseActivity.this,
						GrShebao.class);
				intent.putExtra("isTopShowing", true);
				intent.putExtra("title", "企业社保缴税");
				startActivity(intent);
				break;
			case R.id.gssbChoose:
				intent = new Intent(VersionChooseActivity.this,
						Activity_12wzrr_Sb.class);
				intent.putExtra("isTopShowing", true);
				intent.putExtra("title", "个人申报缴税");
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Looks at no more than 40 running services and compares full class names exactly. On newer
	 * Android versions getRunningServices returns only the caller's own services, which still
	 * covers this app's update service.
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(40);
		// An empty list returns false early; the loop would give the same result.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString()
					.equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_callphone:
			dialPhone("000-00000000");
			break;
		}
	}

	/** 广播接收器 **/
	private class VersionUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// In the new-version case the spinner is dismissed here. In the other case
			// NoticeTipTask dismisses it in onPostExecute.
			if (intent.getBooleanExtra("hasNewVersion", false)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (intent.getBooleanExtra("isCompulsory", false)) {
					// 强制更新
					String updateInfo = intent.getStringExtra("updateInfo");
					showForceUpdateDialog(updateInfo);
				} else {
					// 升级对话框
					showUpgradeDialog();
				}
			} else {
				new NoticeTipTask().execute();

			}

		}
	}

	/***
	 * 强制升级对话框
	 * 
	 * @param updateInfo
	 */
	private void showForceUpdateDialog(String updateInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage(updateInfo);
		builder.setPositiveButton("退出程序",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(VersionChooseActivity.this,
								BackgroundService.class);
						stopService(intent);
						dialog.dismiss();
						System.exit(0);

					}
				});

		builder.setNegativeButton("马上升级", null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		// A listener set on the button itself does not dismiss the dialog, so it stays up.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This relies on autoUpdateEditor, which onCreate assigns.
				autoUpdateEditor.putString("autoUpdate",
						getCurrentDate());
				autoUpdateEditor.commit();
				Intent intent = new Intent(VersionChooseActivity.this,
						VersionUpdateService.class);
				startService(intent);
			}
		});
	}

	/***
	 * 普通升级对话框
	 */
	private void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage("检测到有新版版本，是否升级软件");
		builder.setPositiveButton("马上升级",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						autoUpdateEditor.putString("autoUpdate",
								getCurrentDate());
						autoUpdateEditor.commit();
						Intent intent = new Intent(VersionChooseActivity.this,
								VersionUpdateService.class);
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
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private String getCurrentDate() {
		Date date = new Date(System.currentTimeMillis());
		// A new formatter is built on each call and uses the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMdd");
		String dateString = format.format(date);
		return dateString;
	}

	/**
	 * Runs the notice query off the main thread and handles the reply on it. Any exception during
	 * the call is swallowed, so doInBackground returns an empty string on failure.
	 */
	private class NoticeTipTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String jsonrq = "";
			// The JSON is built by string concatenation; a null deviceImei becomes the literal
			// text null inside the quotes.
			jsonrq = "{\"action\":\"noticeTip\",\"IME_CODE\":\""
					+ MyApplication.deviceImei + "\",\"channel_id\":\""
					+ "NMDS.NMSYAPP.GSSB"
					+ "\",\"tran_id\":\"NMSY.GS.APP.noticeTip\"}";
			String strReturn = "";
			try {
				WangbaoSoapClient wbsc_gs = new WangbaoSoapClient();
				strReturn = wbsc_gs.queryNoticeTip(jsonrq);

			} catch (Exception e) {
			}
			return strReturn;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			/** 关闭进度条动画 **/
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			/** 判断设备网络是否断开 **/
			if (!NetworkUtils
					.isNetworkConnected(VersionChooseActivity.this)) {
				DialogHelper.showSendFailedDialog(VersionChooseActivity.this,
						"接口访问失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}

			try {
				// A reply that is not a JSON object containing a "head" object throws
				// JSONException and lands in the catch below. That includes the empty string left
				// by a failed call.
				JSONObject headArrays = new JSONObject(result)
						.getJSONObject("head");

				// num 为 "0" 时没有数据
				if (!headArrays.isNull("action")
						&& !headArrays.getString("num").equals("0")) {
					// When body is an array, its first element is used, e.g.
					// {"body":[{"SID":"x"}]} yields {"SID":"x"}; an object body is used
					// as is.
					JSONObject root = new JSONObject(result);
					Object bodyValue = root.get("body");
					JSONObject head = bodyValue instanceof JSONArray
							? ((JSONArray) bodyValue).getJSONObject(0)
							: root.getJSONObject("body");

					String sid = null;
					if (!head.isNull("SID")) {
						sid = head.getString("SID");
					} else {
						sid = "";
					}
					String murl = null;
					// The URL is taken from head, while SID comes from the body element chosen
					// above.
					if (!headArrays.isNull("url")) {
						murl = headArrays.getString("url");
					} else {
						murl = "";
					}

					Intent intent = new Intent(VersionChooseActivity.this,
							MsgPopActivity.class);
					intent.putExtra("URL", murl);
					intent.putExtra("SID", sid);
					// The whole raw response is passed along as "Json" so MsgPopActivity can read
					// fields beyond URL and SID.
					intent.putExtra("Json", result);

					startActivity(intent);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				/** 返回内容无法解析时提示连接超时 **/
				DialogHelper.showSendFailedDialog(VersionChooseActivity.this,
						"连接超时，请稍后重试！", R.drawable.ico_shibai);

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
