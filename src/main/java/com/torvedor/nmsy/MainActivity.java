/*
 * Hosts the main screen inside a two-sided sliding menu and, when created, restores the last login
 * from local storage. onCreate reads the device identifier and the stored preferences, then picks
 * a login path by the stored client type: "1" runs NsrLoginTask, and any other logged-in type runs
 * LoginTask and possibly NsrSyncTask. It then fills the side and center frames and starts
 * background tasks for the session, user data and sensitive words. Each task makes its network
 * call in doInBackground and writes results to MyApplication statics, local storage or broadcasts
 * in onPostExecute on the UI thread. The back key closes an open menu first, and a second press
 * within two seconds opens the exit dialog.
 */
package com.torvedor.nmsy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.misarel.ahsdk.AHUtil;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginEn;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.entity.SensitiveWordEn;
import com.torvedor.nmsy.entity.SgUserEn;
import com.torvedor.nmsy.entity.UserEn;
import com.torvedor.nmsy.ui.home.nsliding.NRightFragment;
import com.torvedor.nmsy.ui.home.nsliding.NsrSyncTask;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.ui.home.sliding.LeftFragment;
import com.torvedor.nmsy.ui.home.sliding.RightFragment;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.Encryptor;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends the SlidingMenu library's SlidingFragmentActivity. onCreate uses its getSlidingMenu and
 * setBehindContentView to build the left panel and the secondary right panel.
 */
public class MainActivity extends SlidingFragmentActivity {

	/**
	 * sliding layout
	 */
	SlidingMenu slidingMenu;
	/**
	 * Each fragment field points to the instance most recently created by showSideFragments or
	 * showCenterFragment. rightFragment and nRightFragment stay null until a matching client type
	 * selects them.
	 */
	LeftFragment leftFragment;
	RightFragment rightFragment;
	NRightFragment nRightFragment;
	CenterFragment centerFragment;
	
	private LocalDataDao dataStore;
	/**
	 * DES-encrypted device identifier sent with both login calls. It stays null if encryption
	 * throws in onCreate.
	 */
	private String encryptedImei;

	private SharedPreferences clientTypePrefs;
	private Editor clientTypeEditor;
	/**
	 * "0" means nobody is logged in; "1" and "2" select the right panel. showSideFragments
	 * re-reads it, and the exit dialog checks this field.
	 */
	private String clientType;
	
	private SharedPreferences updateDeptPrefs;
	private Editor updateDeptEditor;
	private String updateDept;
	private SharedPreferences updateUserPrefs;
	private Editor updateUserEditor;
	private String updateUser;
	
	
	private Editor routeSharedEditor;
	private SharedPreferences routeSharedPrefs;
	/**
	 * Stored as yyyyMMdd and written with today's date on first launch. onCreate compares it with
	 * updateRoute through daysSince.
	 */
	private String autoUpStartDate;				//自动更新开始日期
	
	
	//更新路由
	private SharedPreferences updateRoutePrefs;
	private Editor updateRouteEditor;
	/**
	 * Auto-update interval in days, kept as a string. First launch writes "3".
	 */
	private String updateRoute;

	/**
	 * Written by the login tasks on a background thread and read in their onPostExecute. A null
	 * value means the service call returned no list.
	 */
	ArrayList<LoginEn> loginList = null;
	ArrayList<LoginNEn> loginNList = null;

	private static final String backgroundServiceName = BackgroundService.class.getCanonicalName();
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long lastBackPressTime = 0;
	private Dialog exitDialog;
	private RadioButton excelRadio;
	private RadioButton pdfRadio;
	private Button confirmButton;
	private Button cancelButton;
	
	
	private String autoUpdateAction = "com.torvedor.nmsy.auto.update";
	
	//获取当前时间
	private String currentDateString(){
		// Formats today as yyyyMMdd, the same pattern daysSince parses, so both ends of the
		// difference fall at midnight.
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(d);
	}
	//计算日期天数差
	private int daysSince(String startDate){
		// If startDate cannot be parsed, both values stay 0 and the method returns 0 days.
		long start = 0l;
		long endTime = 0l;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = format.parse(startDate);
			start = date.getTime();
			endTime = format.parse(currentDateString()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Whole days between the two midnights: a start date three days before today gives 3 ×
		// 86,400,000 ms / 86,400,000 = 3.
		return (int) ((endTime - start)/(1000* 3600 * 24));
	}
	
	
	/**
	 * center_frame load
	 */
	private void showCenterFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		centerFragment = new CenterFragment();
		transaction.replace(R.id.main_center_frame, centerFragment);
		// commitAllowingStateLoss lets the commit go through after the activity state has been
		// saved, so calling this from a lifecycle callback does not throw IllegalStateException.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * right & left fragment load
	 */
	private void showSideFragments() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Re-read on every call, so a value written in the meantime takes effect on the next
		// resume.
		clientType = clientTypePrefs.getString("clienttype", "0");
		
		// "1" gets RightFragment and "2" gets NRightFragment. Any other value, including the
		// default "0", leaves the right frame as it was.
		if ("1".equals(clientType)) {
			rightFragment = new RightFragment();
			transaction.replace(R.id.main_right_frame, rightFragment);
		} else if ("2".equals(clientType)) {
			nRightFragment = new NRightFragment();
			transaction.replace(R.id.main_right_frame, nRightFragment);
		}

		// The left panel is replaced whatever the client type.
		leftFragment = new LeftFragment();
		transaction.replace(R.id.main_left_frame, leftFragment);
		transaction.commitAllowingStateLoss();
		
		
	}
	
	/**
	 * show dialog when exit
	 */
	private void showExitDialog() {
		// The display width is applied to the dialog window below, so the dialog spans the full
		// screen width.
		Display display = getWindowManager().getDefaultDisplay();
		exitDialog = new Dialog(this, R.style.MyDialog);
		exitDialog.setContentView(R.layout.exit_dialog);
		// excel_group is checked by default, so confirming without touching the radios takes the
		// exit path.
		excelRadio = (RadioButton) exitDialog.findViewById(R.id.excel_group);
		excelRadio.setChecked(true);
		pdfRadio = (RadioButton) exitDialog.findViewById(R.id.pdf_group);

		confirmButton = (Button) exitDialog.findViewById(R.id.confirm);
		cancelButton = (Button) exitDialog.findViewById(R.id.cancle);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (excelRadio.isChecked()) {
					// Broadcasts the current session code, limited to this package, before the app
					// exits.
					Intent intent = new Intent("action_exit_update");
					intent.putExtra("code", BackgroundService.sessionCode);
					intent.setPackage("com.torvedor.nmsy");
					sendBroadcast(intent);
					
					// 未登录时重置客户端类型
					if (!dataStore.hasLoginId()) {
						// With no stored login id, the stored client type is reset to "0".
						clientTypePrefs = getSharedPreferences("clienttype", Context.MODE_PRIVATE);
						clientTypeEditor = clientTypePrefs.edit();
						clientTypeEditor.putString("clienttype", "0");
						clientTypeEditor.commit();

					} else if (clientType.equals("2")) {

						// Only type "2" users are logged out on the server, using the userId set
						// by an earlier LoginTask. The call runs in the background while exitApp
						// goes ahead.
						new LogoutTask().execute(new String[] { MyApplication.userId });
						
					}
					
					
					MyApplication.exitApp();

				}
				// Checked separately from the first radio. pdf_group opens VersionChooseActivity
				// and finishes this activity instead of exiting the app.
				if (pdfRadio.isChecked()) {
					Intent intent = new Intent(MainActivity.this, VersionChooseActivity.class);
					startActivity(intent);
					MainActivity.this.finish();

				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

			}
		});
		WindowManager.LayoutParams layoutParams = exitDialog.getWindow().getAttributes();
		layoutParams.width = display.getWidth();
		exitDialog.getWindow().setAttributes(layoutParams);
		exitDialog.show();
	}

	/**
	 * toggle left menu
	 */
	public void toggleLeftMenu() {
		// Branches on slidingMenu.d() to call c() or a(). dispatchKeyEvent calls this when
		// CenterFragment reports the left menu open.
		if (slidingMenu.d()) {
			slidingMenu.c();
		} else {
			slidingMenu.a();
		}
	}

	/**
	 * toggle right menu
	 */
	public void toggleRightMenu() {
		// Same pattern for the right side, keyed on e(). The login tasks also call this when a
		// login fails.
		if (slidingMenu.e()) {
			slidingMenu.c();
		} else {
			slidingMenu.b();
		}
	}

	/**
	 * dispatch key event
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the BACK key's ACTION_DOWN is intercepted. Its ACTION_UP and every other key go
		// straight to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Static flags in CenterFragment track the open menus. Closing a menu consumes the
				// press, so it never counts toward exiting.
				if (CenterFragment.isLeftMenuOpen) {
					toggleLeftMenu();
					return true;
				} else if (CenterFragment.isRightMenuOpen) {
					toggleRightMenu();
					return true;
				} else {
					// Two presses within 2000 ms open the exit dialog. Example: a press at 10,000
					// ms with the last at 0 shows the toast and records 10,000; a press at 11,500
					// ms is 1,500 ms later and opens the dialog.
					if (System.currentTimeMillis() - lastBackPressTime > 2000) {
						lastBackPressTime = System.currentTimeMillis();
						Toast.makeText(getApplicationContext(), "再按一次退出该应用！", Toast.LENGTH_SHORT).show();
						return true;
					}
					// After the dialog is shown, the event still falls through to
					// super.dispatchKeyEvent.
					showExitDialog();
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * onCreate
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if the feature is
		// requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 强制为无标题样式隐藏标题栏

		setContentView(R.layout.main_center_frame);
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The left menu is the behind view; the right menu is attached below with
		// setSecondaryMenu.
		setBehindContentView(R.layout.main_left_frame);
		MyApplication.addActivity(this);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setSecondaryMenu(R.layout.main_right_frame);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.drawer_shadow);
		slidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// TOUCHMODE_MARGIN lets the menus be dragged open only from the screen edge.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		
		// Uses the telephony device id when there is one. Otherwise it falls back to the value
		// saved under IMEI in the SelfIMEI preferences, which defaults to empty.
		String keyImei = telephonyManager.getDeviceId();
		if (keyImei == null || "".equals(keyImei)) {

			keyImei = PrefUtils.readString(MainActivity.this, "SelfIMEI", "IMEI", "");

		}

		MyApplication.deviceImei = keyImei;

		// 加密IMEI
		try {

			// Read again with the same fallback, so the encrypted copy matches keyImei.
			String imei = telephonyManager.getDeviceId();
			if (imei == null || "".equals(imei)) {

				imei = PrefUtils.readString(MainActivity.this, "SelfIMEI", "IMEI", "");
			}
			DesEncryptor des = new DesEncryptor();
			encryptedImei = des.encrypt(imei);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dataStore = new LocalDataDao(this);
		String userId = dataStore.getLoginId();

		// 0 表示没有登陆用户
		clientTypePrefs = getSharedPreferences("clienttype", Context.MODE_PRIVATE);
		// Read once here and published to MyApplication.clientType.
		clientType = clientTypePrefs.getString("clienttype", "0");
		
		MyApplication.clientType = clientType;
		
		//更新网点
		updateDeptPrefs = getSharedPreferences("updatetimedept", Context.MODE_PRIVATE);
		updateDeptEditor = updateDeptPrefs.edit();
		// Both update times default to "0", meaning never set. The not-logged-in branch below
		// writes them for type "2".
		updateDept = updateDeptPrefs.getString("updatetimedept", "0");
		//更新用户
		updateUserPrefs = getSharedPreferences("updatetimeuser", Context.MODE_PRIVATE);
		updateUserEditor = updateUserPrefs.edit();
		updateUser = updateUserPrefs.getString("updatetimeuser", "0");
		
		
		//自动更新路由
		updateRoutePrefs = getSharedPreferences("updateRoute", Context.MODE_PRIVATE);
		updateRouteEditor = updateRoutePrefs.edit();
		updateRoute = updateRoutePrefs.getString("updateRoute", "0");
		// First launch stores an interval of 3 days. The updateRoute field keeps the value read
		// above.
		if("0".equals(updateRoute)){
			updateRouteEditor.putString("updateRoute", "3");
			updateRouteEditor.commit();
		}
		//自动更新开始日期
		routeSharedPrefs = getSharedPreferences("updateRouteShared", Context.MODE_PRIVATE);
		routeSharedEditor = routeSharedPrefs.edit();
		autoUpStartDate = routeSharedPrefs.getString("autoUpStartDate", "0");
		if("0".equals(autoUpStartDate)){			//首次为开机当前时间
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String currentDate = format.format(d);
			// Stored in the same yyyyMMdd form that daysSince parses.
			routeSharedEditor.putString("autoUpStartDate", currentDate);
			routeSharedEditor.commit();
		}
			
		
		
		
		if (dataStore.hasLoginId()) {
			// Type "1" logs in again through NsrLoginTask with the stored taxpayer id, the stored
			// password and the mobile number, in that parameter order. Every other type with a
			// login id goes through LoginTask.
			if (clientType.equals("1")) {

				UserEn ue = dataStore.getUserSummary(userId);
				String[] userLoginInfo = dataStore.getUserLoginCredentials();
				// With no stored credentials, no automatic login runs.
				if (userLoginInfo != null) {
					new NsrLoginTask().execute(
							new String[] { userLoginInfo[0], ue.getUserPassword(), userLoginInfo[1] });
				}
			} else {
				SgUserEn se = dataStore.getSgUser(userId);
				if (se != null) {
					String pwd = se.getPassword();
					String loginName = "";
					try {
						DesEncryptor des = new DesEncryptor();
						// LoginTask expects an encrypted login name and decrypts it again to set
						// officerCode. If encryption throws, an empty name is sent.
						loginName = des.encrypt(se.getLoginname());
					} catch (Exception e) {
						e.printStackTrace();
					}
					new LoginTask().execute(new String[] { loginName, pwd });
					
					//自动更新
					int updateRouteNum = Integer.parseInt(updateRoute);		//自动更新间隔天数
					int daysSince = daysSince(autoUpStartDate);				//当前时间与启动时间的差
					// The sync runs only when the day count is strictly greater than the interval.
					// With interval 3, a start date 4 days back triggers it, but 3 days back does
					// not.
					if(daysSince > updateRouteNum){							//差值大于设定值自动更新
						new NsrSyncTask(false,this).execute(se.getLoginname(), se.getPassword(), keyImei,updateDept,
								se.getMyLayer(), se.getMyDept(),false,false,this,null);
					}
				}

			}

		} else {
			
			if("2".equals(clientType)){
				// Writes a fixed early timestamp into each stored update time, but only while it
				// is still unset.
				if("0".equals(updateDept)){			//快照更新网点
					updateDeptEditor.putString("updatetimedept", "1909-01-01 01:01:01");
					updateDeptEditor.commit();
				}
				if("0".equals(updateUser)){			//快照更新用户
					updateUserEditor.putString("updatetimeuser", "1909-01-01 01:01:01");
					updateUserEditor.commit();
				}
			}
		}

		// The fragment fields are set here synchronously. The login tasks' onPostExecute runs
		// later on the UI thread, so it finds the fragment that matches the client type.
		showSideFragments();
		showCenterFragment();
		
		//init timecount
		new TimeCountInitTask().execute(new String[]{userId,keyImei});
		new FetchDeptTimeTask().execute(new String[]{userId});
		new SensitiveWordTask().execute(new String[]{});
		
		// AHUtil is initialised after the rest of the setup. onPause then calls its checkRisk
		// before super.onPause.
		AHUtil.initSDK(this);

	}
	
	@Override
    protected void onPause() {
        AHUtil.checkRisk(this);
        super.onPause();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the side fragments on every resume, so a client type changed while paused
		// selects the matching right panel.
		showSideFragments();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class TimeCountInitTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			UcServiceClient service = new UcServiceClient();
			// Called with the login id and the device identifier. Below, an empty reply or "error"
			// is treated as failure.
			String sessionCode = service.createSession(params[0], params[1]);
			return sessionCode;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null, empty and "error" are all ignored and leave BackgroundService.sessionCode
			// unchanged. The exit dialog later broadcasts that same static.
			if(result != null){
				if(result.equals("")){
					return;
				}
				if(result.equals("error")){ 
					return;
				}
				BackgroundService.sessionCode = result;
				dataStore.insertLog(result);
				// The init broadcast goes out before the update broadcast, and both are limited to
				// this package.
				Intent intent = new Intent("action_timecount_init");
				intent.setPackage("com.torvedor.nmsy");
				sendBroadcast(intent);
				Intent intent2 = new Intent("action_timecount_update");
				intent2.setPackage("com.torvedor.nmsy");
				sendBroadcast(intent2);
			}
		}
		
	}
	
	private class FetchDeptTimeTask extends AsyncTask<String, Void, String>{
		private String loginName;
		@Override
		protected String doInBackground(String... params) {
			UcServiceClient service = new UcServiceClient();
			// params[0] is the login id from onCreate. It keys both the service call and the later
			// updateUserCert.
			loginName = params[0];
			String clientDate = service.compUserLogin(params[0]);
			
			return clientDate;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				if(result.equals("")){
					return;			
				}
				if(result.equals("error")){
					return;
				}
				// A non-empty reply other than "error" is logged and stored against that login id.
				dataStore.insertLog(result);			
				dataStore.updateUserCert(loginName, result);
			}
		}
		
	}
	
	private class SensitiveWordTask extends AsyncTask<String, Void,ArrayList<SensitiveWordEn>>{
		@Override
		protected ArrayList<SensitiveWordEn> doInBackground(String... params) {
			NmsyServiceClient service = new NmsyServiceClient();
			// Asks only for words newer than the latest date already stored. onPostExecute then
			// passes the list to the data store on the UI thread.
			ArrayList<SensitiveWordEn> latestList = 
					service.getSensitiveWordList(dataStore.getLatestSensitiveWordDate());
			return latestList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<SensitiveWordEn> result) {
			super.onPostExecute(result);
			dataStore.insertSensitiveWords(result);
		}
		
	}
	
	private class LogoutTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String outResult = "";
			String userId = params[0];
			NmsyServiceClient nmsyClient = new NmsyServiceClient();
			// The result is only logged; onPostExecute does nothing with it.
			outResult = nmsyClient.userLogout(userId);
			Log.i("SgLoginOutTask", outResult);
			return outResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}
	
	

	private class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The reply lands in the shared loginNList field, which onPostExecute reads. loginName
			// is recorded after the call.
			loginNList = new NmsyServiceClient().userLogin(params[0], params[1],
					encryptedImei);
			loginName = params[0];
			try {
				DesEncryptor decryptor = new DesEncryptor();
				// officerCode becomes the decrypted form of the encrypted name passed in by
				// onCreate.
				MyApplication.officerCode = decryptor.decrypt(loginName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		private String loginName;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The network check runs after the call. A connection lost during the request shows
			// the network message even if a list arrived.
			if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
				DialogHelper.showSendFailedDialog(MainActivity.this, "登录失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}
			if (loginNList == null) {
				DialogHelper.showSendFailedDialog(MainActivity.this, "当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				return;
			}

			// Only the first entry's result code is read. "0" publishes the user to MyApplication.
			// "1", "2" and "3" hide the left content, switch to the right menu and show the login
			// panel. Any other code does nothing.
			if (loginNList.get(0).getResult().equals("0")) {// 登陆成功
				MyApplication.loginInfo = loginNList.get(0);
				MyApplication.taxpayerName = loginNList.get(0).getUserName();
				MyApplication.userId = loginNList.get(0).getSid();
				MyApplication.mobileNumber = loginNList.get(0).getMobile();

			} else if (loginNList.get(0).getResult().equals("2")) {
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				if(nRightFragment != null){
					nRightFragment.showLoginPanel();
				}

			} else if (loginNList.get(0).getResult().equals("1")) {
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				if(nRightFragment != null){
					nRightFragment.showLoginPanel();
				}

			} else if (loginNList.get(0).getResult().equals("3")) {
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				if(nRightFragment != null){
					nRightFragment.showLoginPanel();
				}

			}
		}

	}
	
	// 后台执行登录操作
	private class NsrLoginTask extends AsyncTask<String, Void, String> {
		private String nsrsbh;// 纳税识别号
		private String password; // 密码
		private String mobile;

		@Override
		protected String doInBackground(String... params) {

			// officerCode is the taxpayer id followed by the mobile number as one string; for
			// example, id A and mobile B give AB.
			MyApplication.officerCode = params[0] + params[2];
			nsrsbh = params[0];
			MyApplication.taxpayerId = params[0];
			String encryptedMobile = "";
			String encryptedUserId = "";
			try {
				DesEncryptor des = new DesEncryptor();
				encryptedUserId = des.encrypt(params[0]);
				encryptedMobile = des.encrypt(params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Id and mobile are sent DES-encrypted and the password as received. If encryption
			// fails, empty strings are sent.
			loginList = new UcServiceClient().compLogin(encryptedUserId, params[1], encryptedImei, encryptedMobile);
			mobile = params[2];
			password = params[1];
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
				DialogHelper.showSendFailedDialog(MainActivity.this, "登录失败,请检查网络是否正常", R.drawable.ico_shibai);
				return;
			}
			if (loginList == null) {
				DialogHelper.showSendFailedDialog(MainActivity.this, "当前网络不稳定,请稍后重试", R.drawable.ico_shibai);
				return;
			}
			// Everything down to the result-code switch runs for every code, so the account data
			// is stored even when login failed.
			String loginResult = loginList.get(0).getResult();
			
			MyApplication.loginAccount = password;
			MyApplication.userId = loginList.get(0).getUserId();

			PrefUtils.saveString(MainActivity.this, "ssid", MyApplication.userId);
			MyApplication.loginInfo = new LoginNEn();
			MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);
			MyApplication.loginInfo.setUserName(loginList.get(0).getCompanyName());
			MyApplication.nsrDjxh = loginList.get(0).getTmpdjxh();
			// 保存登陆的登记序号
			try {
				// Each SecurePreferences write has its own try, so a failure in one leaves the
				// others in effect. The password is stored only after Encryptor encrypts it.
				SecurePreferences safeprefdjxh = SecurePreferences.getInstance(MainActivity.this);
				Editor Editsafeprefdjxh = safeprefdjxh.edit();

				Editsafeprefdjxh.putString("nsrDjxh", loginList.get(0).getTmpdjxh());
				Editsafeprefdjxh.putString("mobbile", mobile);
				Editsafeprefdjxh.putString("nsrsbh", nsrsbh);
				Encryptor encryptor = new Encryptor();
				String pwd = encryptor.encrypt(password);
				Editsafeprefdjxh.putString("loginPassWord", pwd);
				Editsafeprefdjxh.commit();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyApplication.taxpayerName = loginList.get(0).getCompanyName();
			MyApplication.loginUsername = loginList.get(0).getUserName();
			MyApplication.mobileNumber = mobile;
			try {
				SecurePreferences safeprefdjxh = SecurePreferences.getInstance(MainActivity.this);
				Editor Editsafeprefdjxh = safeprefdjxh.edit();
				// Stores the same djxh and mobile values again under keys prefixed with key_nsr_.
				Editsafeprefdjxh.putString("key_nsr_djxh", MyApplication.nsrDjxh);
				Editsafeprefdjxh.commit();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SecurePreferences safeprefdjxh = SecurePreferences.getInstance(MainActivity.this);
				Editor Editsafeprefdjxh = safeprefdjxh.edit();
				Editsafeprefdjxh.putString("key_nsr_mobbile", MyApplication.mobileNumber);
				Editsafeprefdjxh.commit();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// "0" keeps the stored session. Codes "1" to "7" clear the saved login, call
			// toggleAutoLogin with "1", hide the left content, switch to the right menu and show
			// the login layout. Other codes do nothing.
			if (loginResult.equals("0")) {// 登陆成功
				return;
			} else if (loginResult.equals("2")) {
				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				if (rightFragment != null) {
					rightFragment.showLoginLayout();
				}

			} else if (loginResult.equals("1")) {

				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				rightFragment.showLoginLayout();
				return;
			} else if (loginResult.equals("3")) {
				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				rightFragment.showLoginLayout();
				return;
			} else if (loginResult.equals("4")) {
				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				rightFragment.showLoginLayout();
				return;
			} else if (loginResult.equals("5")) {
				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				rightFragment.showLoginLayout();
				return;
			} else if (loginResult.equals("6")) {
				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				rightFragment.showLoginLayout();
				return;
			} else if (loginResult.equals("7")) {
				new LocalDataDao(MainActivity.this).clearUserLogin();
				new LocalDataDao(MainActivity.this).toggleAutoLogin("1");
				if(LeftFragment.contentView.isShown()){
					LeftFragment.contentView.setVisibility(View.GONE);
				}
				toggleRightMenu();
				rightFragment.showLoginLayout();
				return;
			}
		}
	}


}
