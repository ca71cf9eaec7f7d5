/*
 * Settings screen with rows for news notices, cache clearing, about, version check, message
 * center, help, a hotline and account shutdown. A version check sends a broadcast, and
 * UpdateReceiver, registered in onCreate and unregistered in onDestroy, receives intents that say
 * whether a new version exists and whether it is compulsory. Account shutdown goes through two
 * popups: a confirmation, then a captcha popup whose code button uses CaptchaButtonListener.
 * LogoutTask sends the entered code with the taxpayer token, and a success reply wipes the login
 * data held in MyApplication fields, the secured preference store, the local database and the
 * saved taxpayer info. Cache clearing runs on a background thread and removes internal and
 * external cache files plus WebView cookies.
 */
package com.torvedor.nmsy.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torvedor.nmsy.BackgroundService;
import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.service.VersionUpdateService;
import com.torvedor.nmsy.temp.SettingAboutActivity;
import com.torvedor.nmsy.ui.bean.PersonCenterShutdownReqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.home.ActivityHomeWeb;
import com.torvedor.nmsy.ui.home.WebveiwMsgCenterActivity;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.securedpreferencestore.SecuredPreferenceStore;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton settingButton;

	// 新闻公告
	private RelativeLayout newsNoticeLayout;
	/**
	 * Its checked state mirrors the "news_notice" boolean in the "setting" preferences, and
	 * onCheckedChanged writes every change back.
	 */
	private Switch newsNoticeSwitch;

	// 清除缓存
	private RelativeLayout clearCacheLayout;
	
	//关于税易办
	private RelativeLayout aboutLayout;
	
	//版本信息
	private RelativeLayout versionLayout;
	
	//消息中心
	private RelativeLayout newsCenterLayout;
	
	//注销账号
	private RelativeLayout shutdownAccountLayout;
	
	//使用帮助
	private RelativeLayout helpLayout;
	
	//版本号
	private TextView versionText;
	
	//客服热线
	private TextView hotLineText;
	
	//更新提示框
	private ProgressDialog progressDialog;

	// 广播Receiver
	private UpdateReceiver receiver;

	// 新闻提示状态保存
	private SharedPreferences preferences;

	/**
	 * 初始化UI组件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_setting);
	    
	    // In this class the "setting" file holds only the news notice flag.
	    preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
	    
	    receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("settingUpdateVersionMsg");
    	// Paired with unregisterReceiver in onDestroy; without that call the receiver would
    	// outlive the activity.
    	registerReceiver(receiver, filter);
		
		initViews();
	}
	
	/**
	 * 初始化UI组件
	 */
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_tv);
		settingButton = (ImageButton) findViewById(R.id.setting_ib);
		
		//新闻公告
		newsNoticeLayout = (RelativeLayout) findViewById(R.id.news_notice_parent_rl);
		newsNoticeSwitch = (Switch) findViewById(R.id.news_notice_switch);
		
		//清除缓存
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_parent_rl);
		
		//关于税易办
		aboutLayout = (RelativeLayout) findViewById(R.id.about_parent_rl);
		
		//版本相关
		versionLayout = (RelativeLayout) findViewById(R.id.setting_version_parent_rl);
		
		//消息中心
		newsCenterLayout = (RelativeLayout) findViewById(R.id.news_center_parent_rl);
		
		//注销账号
		shutdownAccountLayout = (RelativeLayout) findViewById(R.id.shutdown_account_parent_rl);
		
		//使用帮助
		helpLayout = (RelativeLayout) findViewById(R.id.help_parent_rl);
		
		//版本号
		versionText = (TextView) findViewById(R.id.setting_version_tv);
		
		//客服热线
		hotLineText = (TextView) findViewById(R.id.hotLine_tv);
		
		titleText.setText("设置");
		settingButton.setVisibility(View.GONE);
		
		//设置版本号
		versionText.setText("2.0.6");
		
		//设置注销账号可见行
		if(MyApplication.taxpayerInfo==null||MyApplication.taxpayerInfo.getDjxh()==null||"".equals(MyApplication.taxpayerInfo.getDjxh())){
			// The shutdown row is hidden when no taxpayer record or registration number is known,
			// because the captcha request needs that number.
			shutdownAccountLayout.setVisibility(View.GONE);
		}
		
		//设置新闻公告选中状态
		boolean isChecked = preferences.getBoolean("news_notice", true);
		// Writing the value back stores the default of true on first open, so the key exists
		// before the switch is ever touched.
		preferences.edit().putBoolean("news_notice", isChecked).commit();
		newsNoticeSwitch.setChecked(isChecked);
		
		//设置监听
		backButton.setOnClickListener(this);
		newsNoticeLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		newsCenterLayout.setOnClickListener(this);
		shutdownAccountLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		hotLineText.setOnClickListener(this);
		
		// Attached after setChecked, so setting the initial state does not trigger a write.
		newsNoticeSwitch.setOnCheckedChangeListener(this);
		
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Cases that break fall through to the shared startActivity at the end, so each of them
		// must give intent a target first. Cases that return handle their own navigation or do
		// nothing.
		switch (v.getId()) {
		//返回按钮
		case R.id.back_btn:
			finish();
			return;
			
		case R.id.news_notice_parent_rl:
			// The row itself does nothing; only toggling the switch changes the stored flag.
			return;
		//清除缓存
		case R.id.clear_cache_parent_rl:
			new ClearCacheTask().execute();
			return;
		//更新
		case R.id.setting_version_parent_rl:
			checkForUpdate();
			return;
		//消息中心
		case R.id.news_center_parent_rl:
			intent.setClass(this, WebveiwMsgCenterActivity.class);
			break;
		//注销账号
		case R.id.shutdown_account_parent_rl:
			showLogoutDialog();
			return;
		//帮助
		case R.id.help_parent_rl:
			Intent helpIntent = new Intent(this, ActivityHomeWeb.class);
			helpIntent.putExtra("url", ServerConfig.getHelpUrl());
			startActivity(helpIntent);
			return;
		//关于税易办
		case R.id.about_parent_rl:
			intent.setClass(this, SettingAboutActivity.class);
			break;
		//客服电话
		case R.id.hotLine_tv:
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:0000-0000000"));
			break;    
		default:
			return;
		}
		startActivity(intent);
	}
	
	/**
	 * Shows a blocking progress dialog, deletes caches and cookies off the UI thread, then
	 * dismisses the dialog and reports success. The back key can cancel the dialog but touching
	 * outside cannot, and cancelling does not stop the deletion.
	 */
	private class ClearCacheTask extends AsyncTask<String, Integer, String>{
		private ProgressDialog d;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d = ProgressDialog.show(SettingActivity.this, "", "清除中，请稍后···", true, true);
			d.setCanceledOnTouchOutside(false);
		}
		@Override
		protected String doInBackground(String... params) {
			clearCache();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog may already be gone if the user cancelled it with back.
			if(d!=null&&d.isShowing()){
				d.dismiss();
			}
			// The toast appears whatever clearCache managed to delete, because clearCache reports
			// nothing back.
			ToastUtil.showToast(SettingActivity.this, "清除成功");
		}
		
	}
	
	/**
	 * 版本更新
	 */
	private void checkForUpdate() {
		//检测服务是否开启
		boolean running = isServiceRunning(this,"com.torvedor.nmsy.service.VersionUpdateService");
		// If the update service is already running, no broadcast is sent and no dialog appears, so
		// a second tap during an update shows nothing.
		if(!running){
			//发送广播
			Intent intentBroadcast = new Intent("com.torvedor.nmsy.setting.auto.update");
			sendBroadcast(intentBroadcast);
			//弹出进度框
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("检查更新中...");
			boolean dead = false;
			// isDestroyed exists only from API 17 on, so older versions check only isFinishing.
			// Either way the dialog is shown only on a live activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				if(this != null && !isFinishing() && !isDestroyed()){
					dead = true;
				}
			}else {
				if(this != null && !isFinishing()){
					dead = true;
				}
			}
			if(dead){
				// The dialog stays up until UpdateReceiver dismisses it.
				progressDialog.show();
			}
		}
	}
	
	/**
	 * 清除缓存文件
	 */
	private void clearCache() {
		// 清除cache值（网页的缓存）
		File cacheFile = getCacheDir();
		// Only the contents are deleted; the cache directory itself remains.
		if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
			for (File file : cacheFile.listFiles()) {
				deleteRecursively(file);
			}
		}
		// 清除SD卡中缓存(程序缓存)
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdCatchFile = getExternalCacheDir();
			if (sdCatchFile != null && sdCatchFile.exists()
					&& sdCatchFile.isDirectory()) {
				for (File file : sdCatchFile.listFiles()) {
					deleteRecursively(file);
				}
			}
		}

		// 清除Cookie值
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();

	}

	/**
	 * 删除子文件夹
	 * 
	 * @param fileOrDirectory
	 *            待删除的文件
	 */
	private void deleteRecursively(File fileOrDirectory) {
		// Children go first because File.delete fails on a non-empty directory.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursively(child);
		fileOrDirectory.delete();
	}

	/**
	 * 新闻提示状态监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously, so the flag is stored before this method returns.
		preferences.edit().putBoolean("news_notice", isChecked).commit();
	}
	
	
	/**
	 * Closes the "checking" dialog, then shows the compulsory or the optional update dialog
	 * according to the intent extras, or toasts that the app is current. A missing hasNewVersion
	 * extra counts as no new version.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean hasNesVersion = intent.getBooleanExtra("hasNewVersion", false);
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			if (hasNesVersion) {
				//隐藏dialog
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				boolean isCompulsory = intent
						.getBooleanExtra("isCompulsory", false);
				if (isCompulsory) {
					// Shown unchanged as the dialog message.
					String updateInfo = intent.getStringExtra("updateInfo");  
					showForceUpdateDialog(updateInfo);
				} else {
					showOptionalUpdateDialog();
				}
			} else {
				ToastUtil.showToast(SettingActivity.this, "已更新至最新版本");
			}

		}
	}
	
	/**
	 * 强制更新对话框
	 */
	private void showForceUpdateDialog(String updateInfo) {
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage(updateInfo);
		builder.setPositiveButton("退出程序",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//停后台监听服务
						Intent intent = new Intent(SettingActivity.this, BackgroundService.class);
						stopService(intent);
						dialog.dismiss();
						// The process ends only after the background service is stopped, so
						// nothing keeps running on the old version.
						System.exit(0);
					}
				});
		builder.setNegativeButton("马上升级", null);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		// A listener set on the button itself does not dismiss the dialog. Together with
		// setCancelable(false), it keeps the user from returning to the app.
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, VersionUpdateService.class);
				// Each tap starts the update service again while the dialog stays open.
				startService(intent);
			}
		});
	}
	
	/**
	 * 非强制更新对话框
	 */
	private void showOptionalUpdateDialog(){
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage("检测到有新版版本，是否升级软件");
		builder.setPositiveButton("马上升级",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SettingActivity.this, VersionUpdateService.class);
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
		// Unlike the compulsory dialog, this one can be dismissed with back.
		builder.setCancelable(true);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	
	/**
	 * 注销对话框
	 */
	private void showLogoutDialog(){
		// Full-screen popup that dims the activity with a translucent background. Confirming
		// closes it and opens the captcha popup; cancelling just closes it.
		View logoutView = LayoutInflater.from(this).inflate(R.layout.layout_shutdown_account, null);
		Button confirmBtn = (Button) logoutView.findViewById(R.id.confirm_btn);
		Button cancelBtn = (Button) logoutView.findViewById(R.id.cancel_btn);
		final PopupWindow window = new PopupWindow(logoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable together with the background drawable lets the back key and outside
		// touches dismiss the popup.
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0x66000000));
		window.setAnimationStyle(R.style.PopupAnimation);
		// Anchored to the activity root, so the popup fills the screen and slides in from the
		// bottom.
		window.showAtLocation((View) findViewById(R.id.setting_activity_parent_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				showCaptchaDialog();
			}
		});
		
	}
	
	/**
	 * 注销——验证码对话框
	 */
	private void showCaptchaDialog(){
		View captchaView = LayoutInflater.from(this).inflate(R.layout.layout_shutdown_account_captcha, null);
		LinearLayout captchaLayout = (LinearLayout) captchaView.findViewById(R.id.shutdown_account_parent_ll);
		final EditText captchaInputView = (EditText) captchaView.findViewById(R.id.captcha_input_et);
		Button getCaptchaBtn = (Button) captchaView.findViewById(R.id.get_captcha_btn);
		Button confirmBtn = (Button) captchaView.findViewById(R.id.confirm_btn);
		Button cancelBtn = (Button) captchaView.findViewById(R.id.cancel_btn);
		final PopupWindow window = new PopupWindow(captchaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0x66000000));
		window.setAnimationStyle(R.style.PopupAnimation);
		window.showAtLocation((View) findViewById(R.id.setting_activity_parent_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		
		//点击获取验证码
		getCaptchaBtn.setOnClickListener(new CaptchaButtonListener(this, getCaptchaBtn));
		
		//点击确定
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or blank code shows the hint and keeps the popup open.
				if(captchaInputView.getText().toString().trim().equals("")){
					ToastUtil.showToast(SettingActivity.this, getString(R.string.shutdown_account_captcha_name_hint));
				}else{
					window.dismiss();
					
					// Reloads the taxpayer info from saved config when it is missing in memory. If
					// it still cannot be loaded, the popup has already closed and no request is
					// sent.
					if(MyApplication.taxpayerInfo==null){
						MyApplication.taxpayerInfo = new ConfigLoader().loadTaxpayerInfo(SettingActivity.this);
					}
					
					if(MyApplication.taxpayerInfo != null){
						//创建PersonCenterShutdownReqBean bean对象
						PersonCenterShutdownReqBean reqbean = new PersonCenterShutdownReqBean();
						//创建ReqBean
						reqbean.setToken(MyApplication.taxpayerInfo.getToken());
						// The same trimmed text that passed the blank check above.
						reqbean.setSmscode(captchaInputView.getText().toString().trim());
						reqbean.setVersion("v10");
						ReqBean logoutReq = new ReqBean("ydbs.unioncas.user.zhzxdisable", reqbean);
						String jsonReuest = JsonUtils.toJson(logoutReq);
						new LogoutTask().execute(jsonReuest);
					}
				}
			}

		});
		
		//点击取消
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}
	
	/**
	 * Same flow as CaptchaTask: a blocking dialog, the request on a background thread, then result
	 * handling on the UI thread.
	 */
	private class LogoutTask extends AsyncTask<String, Integer, String>{
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SettingActivity.this, "", "注销中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... commands) {
			return new HttpRequester().sendRequest(commands[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onLogoutResult(result);	
		}
		
		protected void onLogoutResult(String result){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The dialog is dismissed first, so it closes even when the network check then ends
			// the method.
			if (!NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
				ToastUtil.showToast(SettingActivity.this, getResources()
						.getString(R.string.error_outline));
				return;
			}
			if (!"".equals(result)) {
				try {
					JSONObject resultObject = new JSONObject(result);
					String resultString = resultObject.getString("xh");
					// An xh of "0" keeps the user logged in: code 4100 is dropped without a toast,
					// and any other code is shown with its content. Any other xh is taken as a
					// successful shutdown.
					if (resultString.equals("0")) {
						String code = resultObject.getString("code");
						String content = resultObject.getString("content");
						if(code.equals("4100")){
							return;
						}else{
							ToastUtil.showToast(SettingActivity.this,
									"【" + code + "】 " + content);
						}
					} else {
						//清空缓存的用户信息
						clearLoginData();
						// Login data is cleared before the toast, and the row is hidden so
						// shutdown cannot be started again from this screen.
						ToastUtil.showToast(SettingActivity.this,
								"注销成功");
						//隐藏注销布局
						shutdownAccountLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(SettingActivity.this, "解析异常，请稍后重试");
				}
			} else {
				ToastUtil.showToast(SettingActivity.this, "请求失败，请稍后重试");
			}
		}
	}
	
	/**
	 * 注销——清空缓存数据
	 */
	private void clearLoginData(){
		// Resets every place this class keeps the login: MyApplication fields, the secured
		// preference keys, the "ssid" preference, the mobile entry in the local database and the
		// saved taxpayer info. Each write to the secured store has its own try, so a failure in
		// one still lets the others run.
		MyApplication.taxpayerId = "";
		MyApplication.nsrDjxh = "";
		MyApplication.officerCode = "";
		//加密文件
		try {
			SharedPreferences.Editor editor = SecuredPreferenceStore.getSharedInstance(SettingActivity.this).edit();
			editor.putString("nsrDjxh", "");
			editor.putString("mobbile", "");
			editor.putString("nsrsbh", "");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//loginInfo
		MyApplication.loginInfo = new LoginNEn();
		MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);
		MyApplication.loginInfo.setUserName("");
		MyApplication.taxpayerName = "";
		MyApplication.loginUsername = "";
		MyApplication.userId = "";
		PrefUtils.putString(this, "ssid", MyApplication.userId);
		MyApplication.mobileNumber = "";
		
		//sp
		try {
			SharedPreferences.Editor editor = SecuredPreferenceStore.getSharedInstance(SettingActivity.this).edit();
			// Stores the values that were just cleared, so both keys end up empty.
			editor.putString("key_nsr_djxh", MyApplication.nsrDjxh);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//sp
		try {
			SharedPreferences.Editor editor = SecuredPreferenceStore.getSharedInstance(SettingActivity.this).edit();
			editor.putString("key_nsr_mobbile", MyApplication.mobileNumber);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//数据库
		LocalDataDao dataDao = new LocalDataDao(this);
		dataDao.insertUserInfoMobile("");
		// A blank NsrxxiVO with every field emptied replaces the in-memory record and is saved.
		// Later checks of getDjxh then see "" instead of the old number, which hides the shutdown
		// row the next time this screen opens.
		NsrxxiVO taxpayerInfo = new NsrxxiVO();
		//清空新信息实体
		if (taxpayerInfo != null) {
			taxpayerInfo.setUserid("");
			taxpayerInfo.setUsername("");
			taxpayerInfo.setSwjgjc("");
			taxpayerInfo.setDjxh("");
			taxpayerInfo.setDjzclx_dm("");
			taxpayerInfo.setDjzclxmc("");
			taxpayerInfo.setFddbrxm("");
			taxpayerInfo.setHyDm("");
			taxpayerInfo.setHymc("");
			taxpayerInfo.setJyfw("");
			taxpayerInfo.setLxfs("");
			taxpayerInfo.setNsrmc("");
			taxpayerInfo.setNsrsbh("");
			taxpayerInfo.setNsrzt_dm("");
			taxpayerInfo.setNsrztmc("");
			taxpayerInfo.setScjydz("");
			taxpayerInfo.setShxydm("");
			taxpayerInfo.setSsglyDm("");
			taxpayerInfo.setSwryxm("");
			taxpayerInfo.setToken("");
			taxpayerInfo.setZcdz("");
			taxpayerInfo.setZgswskfjDm("");
			taxpayerInfo.setZgswskfjMc("");
			//清空内存
			MyApplication.taxpayerInfo = taxpayerInfo;
			//保存清空后的纳税人信息
			new ConfigLoader().saveTaxpayerInfo(this,taxpayerInfo);
			// Both read "" from the blank record.
			MyApplication.nsrDjxh = taxpayerInfo.getDjxh();
			MyApplication.taxpayerId = taxpayerInfo.getNsrsbh();
		}
	}

	/**
	 * 判断服务是否启动,context上下文对象 ，className服务的name
	 * @param context
	 * @param className
	 * @return
	 */
	public boolean isServiceRunning(Context context,String className) {
		// Compares fully qualified class names against at most 40 running services from
		// ActivityManager and stops at the first match. An empty list returns false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(40);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString()
					.equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
