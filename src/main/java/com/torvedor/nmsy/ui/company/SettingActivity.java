/*
 * Runs the settings screen: onCreate loads the login id, client-user flag, stored user and client
 * type, then builds the views and shows the stored font size and four on/off settings through
 * their button backgrounds. Which rows are visible depends on whether the stored client type is
 * "2" or anything else. One inner click listener, chosen by view id, opens other screens, clears
 * an image cache in the background, switches the stored client type and restarts MainActivity,
 * starts a manual sync, sets the sync frequency and toggles settings. Order matters: onCreate must
 * load clientUser, clientType and sgUser before initViews, and initViews must find the views
 * before the init methods set their backgrounds.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.SgUserEn;
import com.torvedor.nmsy.ui.AlterPasswordActivity;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.nsliding.NsrSyncTask;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.FlagUtils;
import com.torvedor.nmsy.utils.PrefUtils;

import java.io.File;

public class SettingActivity extends Activity {
	private ImageButton backButton;
	private TextView titleText;
	/**
	 * confirmButton and cancelButton are found in the switch-version dialog each time it is built,
	 * not in the activity layout.
	 */
	private Button switchVersionButton, attentionButton, bindOthersButton, alterPasswordButton, clearCacheButton, aboutButton,confirmButton,cancelButton;
	private ImageView smallFontImage,midFontImage,bigFontImage;
	private View textSizeRow;
	private Button newsPushButton,outLineButton,downImageButton,listGetMoreButton;
	private Dialog switchVersionDialog, clearUpDialog;
	/**
	 * Holds the size read from AppSettings; only 20, 17 and 15 map to a highlighted font image.
	 */
	private int fontSize;
	/**
	 * Cached copies of the stored flags. Each toggle case reads its flag to pick the new value,
	 * then calls the matching init method, which reads the stored value back so the cache and the
	 * button image match.
	 */
	private boolean newsPushEnabled,outLineEnabled,downImageEnabled,listGetMoreEnabled;
	private LocalDataDao localDataDao;
	private String loginId;
	private boolean clientUser;
	/**
	 * Each preferences file is opened by the same name as the single key read from it.
	 */
	private SharedPreferences clientTypePrefs,deptTimePrefs,userTimePrefs,updateRoutePrefs;
	private SharedPreferences.Editor clientTypeEditor,userTimeEditor,deptTimeEditor,updateRouteEditor;
	private String clientType,deptUpdateTime,userUpdateTime,updateRoute;
	private LinearLayout systemSettingLayout, accountLayout, contactLayout, alterPasswordLayout, attentionLayout, bindOthersLayout, autoUpdateLayout, selfUpdateLayout, fansLayout, clearLayout,aboutLayout;
	private TextView selfUpdateText, autoUpdateText;
	private ProgressDialog progressDialog;
	private SgUserEn sgUser;
	private String loginName, password, deviceId;

	/**
	 * display supplies the screen width that both dialogs are stretched to; dialogParams is reused
	 * for whichever dialog is being shown.
	 */
	private WindowManager windowManager;
	private Display display;
	private WindowManager.LayoutParams dialogParams;

	/**
	 * Finds every view and gives each its own ClickHandler; the instances behave alike because
	 * rateNames, their only field, is set again before each use. Needs clientUser and clientType
	 * to be loaded first.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ClickHandler());

		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("设置");

		alterPasswordLayout = (LinearLayout) findViewById(R.id.alterPassword_linear);
		alterPasswordLayout.setOnClickListener(new ClickHandler());

		attentionLayout = (LinearLayout) findViewById(R.id.toAttention_linear);
		attentionLayout.setOnClickListener(new ClickHandler());

		bindOthersLayout = (LinearLayout) findViewById(R.id.bindOthers_linear);
		bindOthersLayout.setOnClickListener(new ClickHandler());

		autoUpdateLayout = (LinearLayout) findViewById(R.id.autoUpdate_linear);
		autoUpdateLayout.setOnClickListener(new ClickHandler());

		selfUpdateLayout = (LinearLayout) findViewById(R.id.selfUpdate_linear);
		systemSettingLayout = (LinearLayout) findViewById(R.id.system_setting);
		selfUpdateLayout.setOnClickListener(new ClickHandler());

		fansLayout = (LinearLayout) findViewById(R.id.fans_linear);
		fansLayout.setOnClickListener(new ClickHandler());

		clearLayout = (LinearLayout) findViewById(R.id.clear_linear);
		clearLayout.setOnClickListener(new ClickHandler());

		aboutLayout = (LinearLayout) findViewById(R.id.about_linear);
		aboutLayout.setOnClickListener(new ClickHandler());

		accountLayout = (LinearLayout) findViewById(R.id.setting_account);
		switchVersionButton = (Button) findViewById(R.id.switch_version);
		switchVersionButton.setVisibility(View.VISIBLE);
		switchVersionButton.setOnClickListener(new ClickHandler());
		
		textSizeRow = findViewById(R.id.setting_textSize_tr);
		textSizeRow.setOnClickListener(new ClickHandler());
		
		newsPushButton = (Button) findViewById(R.id.setting_yaowentuisong_btn);
		newsPushButton.setOnClickListener(new ClickHandler());
		outLineButton = (Button) findViewById(R.id.setting_outLine_btn);
		outLineButton.setOnClickListener(new ClickHandler());
		downImageButton = (Button) findViewById(R.id.setting_downImage_btn);
		downImageButton.setOnClickListener(new ClickHandler());
		listGetMoreButton = (Button)findViewById(R.id.setting_listGetMore_btn);
		listGetMoreButton.setOnClickListener(new ClickHandler());
		
		attentionButton = (Button) findViewById(R.id.toAttention);
		attentionButton.setOnClickListener(new ClickHandler());

		bindOthersButton = (Button) findViewById(R.id.bindOthers);
		bindOthersButton.setOnClickListener(new ClickHandler());

		alterPasswordButton = (Button) findViewById(R.id.alterPassword);
		alterPasswordButton.setOnClickListener(new ClickHandler());

		clearCacheButton = (Button) findViewById(R.id.clearCache);
		clearCacheButton.setOnClickListener(new ClickHandler());

		aboutButton = (Button) findViewById(R.id.about);
		aboutButton.setOnClickListener(new ClickHandler());

		contactLayout = (LinearLayout) findViewById(R.id.contactLinear);

		selfUpdateText = (TextView) findViewById(R.id.selfUpdate);
		autoUpdateText = (TextView) findViewById(R.id.autoUpdate);

		selfUpdateText.setOnClickListener(new ClickHandler());
		autoUpdateText.setOnClickListener(new ClickHandler());

		// Client users lose the attention row whatever their client type.
		if (clientUser) {
			attentionLayout.setVisibility(View.GONE);
		}
		// Fresh full-width params whose top margin is set below; the margin is in pixels.
		LayoutParams paramsls = new LayoutParams(
				  LayoutParams.FILL_PARENT,
				  LayoutParams.WRAP_CONTENT);
		// Client type "2" hides the account, binding, attention and password rows and uses a
		// 2-pixel top margin. Any other value, including the default "0", hides the contact row
		// and both update rows and uses a 20-pixel margin.
		if ("2".equals(clientType)) {
			bindOthersLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
			attentionLayout.setVisibility(View.GONE);
			paramsls.setMargins(0, 2, 0, 0);
			systemSettingLayout.setLayoutParams(paramsls);

			alterPasswordLayout.setVisibility(View.GONE);
		} else {
			contactLayout.setVisibility(View.GONE);
			paramsls.setMargins(0, 20, 0, 0);
			systemSettingLayout.setLayoutParams(paramsls);
			bindOthersLayout.setVisibility(View.GONE);
			selfUpdateLayout.setVisibility(View.GONE);
			autoUpdateLayout.setVisibility(View.GONE);
		}
		
		// The font images are found last, and initFontSize uses them, so it must run after this
		// method.
		bigFontImage = (ImageView)findViewById(R.id.set_zihao_big);
		bigFontImage.setOnClickListener(new ClickHandler());
		midFontImage = (ImageView)findViewById(R.id.set_zihao_mid);
		midFontImage.setOnClickListener(new ClickHandler());
		smallFontImage = (ImageView)findViewById(R.id.set_zihao_sml);
		smallFontImage.setOnClickListener(new ClickHandler());
}

	/**
	 * Maps the stored size to the pressed image: 20 to big, 17 to mid, 15 to small. Any other
	 * value marks none. Only the pressed image is set, so the other two keep their layout
	 * backgrounds.
	 */
	private void initFontSize(){
		fontSize = new AppSettings().getTextSize(this);
		if(20 == fontSize){
			bigFontImage.setBackgroundResource(R.drawable.press_zihao_da);
		}else if(17 == fontSize){
			midFontImage.setBackgroundResource(R.drawable.press_zihao_zhong);
		}else if(15 == fontSize){
			smallFontImage.setBackgroundResource(R.drawable.press_zihao_xiao);
		}
	}
	
	/**
	 * btn_gongkai marks a setting as on and btn_bugongkai marks it as off; the three methods below
	 * follow the same pattern for their own flags.
	 */
	private void initNewsPushSwitch(){
		newsPushEnabled = new AppSettings().isYaowenPushEnabled(this);
		if(newsPushEnabled){
			newsPushButton.setBackgroundResource(R.drawable.btn_gongkai);
		}else {
			newsPushButton.setBackgroundResource(R.drawable.btn_bugongkai);
		}
	}
	
	private void initOutLineSwitch(){
		outLineEnabled = new AppSettings().isOutlineEnabled(this);
		if(outLineEnabled){
			outLineButton.setBackgroundResource(R.drawable.btn_gongkai);
		}else {
			outLineButton.setBackgroundResource(R.drawable.btn_bugongkai);
		}
	}
	
	private void initDownImageSwitch(){
		downImageEnabled = new AppSettings().isDownImageEnabled(this);
		if(downImageEnabled){
			downImageButton.setBackgroundResource(R.drawable.btn_gongkai);
		}else {
			downImageButton.setBackgroundResource(R.drawable.btn_bugongkai);
		}
	}
	
	private void initListGetMoreSwitch(){
		listGetMoreEnabled = new AppSettings().isListLoadMoreEnabled(this);
		if(listGetMoreEnabled){
			listGetMoreButton.setBackgroundResource(R.drawable.btn_gongkai);
		}else {
			listGetMoreButton.setBackgroundResource(R.drawable.btn_bugongkai);
		}
	}
	/**
	 * Only passes the call on; the result of the password screen, started with request code 0, is
	 * not used here.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		MyApplication.addActivity(this);

		localDataDao = new LocalDataDao(this);
		loginId = localDataDao.getLoginId();
		clientUser = localDataDao.isClientUser(loginId);
		sgUser = localDataDao.getSgUser(loginId);
		clientTypePrefs = getSharedPreferences("clienttype", Activity.MODE_PRIVATE);
		// Defaults to "0" when never stored. "0" takes the non-"2" layout branch and neither
		// branch of the switch dialog.
		clientType = clientTypePrefs.getString("clienttype", "0");
		TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		// getDeviceId may give null or an empty string; in that case the id stored under
		// "SelfIMEI" is used, which itself defaults to an empty string.
		deviceId = tm.getDeviceId();
		if (deviceId == null || "".equals(deviceId)) {
			deviceId = PrefUtils.getString(this, "SelfIMEI", "IMEI", "");
		}
		// These dereference sgUser, so getSgUser must return a user for loginId. The name and
		// password are later passed to the manual sync.
		loginName = sgUser.getLoginname();
		password = sgUser.getPassword();

		initViews();// 初始化基本设置
		initFontSize();// 设置页面字号初始化
		initNewsPushSwitch();//初始化要闻推送开关
		initOutLineSwitch();//初始化离线缓存开关
		initDownImageSwitch();//初始化图片下载开关
		initListGetMoreSwitch();//初始化列表是否显示更多开关
	}

	/**
	 * A row and the button inside it share one case, so tapping either does the same thing. Cases
	 * that only build an intent break to the startActivity at the end.
	 */
	private class ClickHandler implements OnClickListener {
		/**
		 * Set only by the sync-frequency case, just before its dialog is built.
		 */
		private String[] rateNames;
		@Override
		public void onClick(View view) {
			Intent intent = null;
			switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// isComp is added only for non-client users; the username and moblie extras are sent
			// empty. This case returns because it starts the screen itself, for a result.
			case R.id.alterPassword:
			case R.id.alterPassword_linear:
				intent = new Intent(SettingActivity.this,AlterPasswordActivity.class);
				if (!clientUser) {
					intent.putExtra("isComp", true);
				}
				intent.putExtra("username", "");
				intent.putExtra("moblie","");
				startActivityForResult(intent, 0);
				return;
			case R.id.bindOthers:
			case R.id.bindOthers_linear:
				intent = new Intent(SettingActivity.this, BindOthersActivity.class);
				break;
			case R.id.toAttention:
			case R.id.toAttention_linear:
				intent = new Intent(SettingActivity. this, GroupAttentionActivity.class);
				intent.putExtra("typeid", "2");
				intent.putExtra("isTopShow", true);
				break;
			case R.id.clear_linear:
			case R.id.clearCache:
				// onPreExecute shows a cancelable progress dialog on the UI thread. doInBackground
				// deletes the cached image files and then sleeps 2 seconds, so the dialog stays up
				// at least that long. onPostExecute runs on the UI thread again.
				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();

						progressDialog = ProgressDialog.show(SettingActivity.this, "",
								"数据处理中，请稍后···", true, true);
					}

					@Override
					protected String doInBackground(String... params) {
						// 清理SD卡中图片缓存
						FlagUtils.deleteFiles(new File("/sdcard/nmsy/images/"));
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						progressDialog.dismiss();
						// Skips the success dialog when the activity is finishing, because showing
						// a dialog on a finishing activity can fail.
						if (SettingActivity.this.isFinishing()) {
							return;
						}

						showClearUp();
					}
				};
				task.execute();
				break;
			case R.id.about_linear:
			case R.id.about:
				intent = new Intent(SettingActivity.this, AboutActivity.class);
				break;
			// Reads the client type again when the button is clicked, so the dialog acts on the
			// stored value. The editor is kept in a field for the confirm listener.
			case R.id.switch_version:
				clientTypePrefs = getSharedPreferences("clienttype",Activity.MODE_PRIVATE);
				clientTypeEditor = clientTypePrefs.edit();
				clientType = clientTypePrefs.getString("clienttype", "0");
				switchVersionDialog = new Dialog(SettingActivity.this, R.style.MyDialog);
				switchVersionDialog.setContentView(R.layout.switch_version_layout);
				confirmButton = (Button) switchVersionDialog.findViewById(R.id.confirm);
				cancelButton = (Button) switchVersionDialog.findViewById(R.id.cancle);
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						
						
						// Type "1" becomes "2": the type is written first, then the user login is
						// cleared, auto login is set to "1" and non-user items are deleted.
						if ("1".equals(clientType)) {
							clientTypeEditor.putString("clienttype", "2");
							clientTypeEditor.commit();
							new LocalDataDao(SettingActivity.this).clearUserLogin();
							new LocalDataDao(SettingActivity.this).toggleAutoLogin("1");
							new LocalDataDao(SettingActivity.this).deleteNonUserItems();
						} else if ("2".equals(clientType)) {
							new LocalDataDao(SettingActivity.this).clearSgLogin();
							new LocalDataDao(SettingActivity.this).clearUserInfoAndDept();
							localDataDao.updateItemShowingByStatus(0, "0");
							localDataDao.updateItemShowingByStatus(0, "2");
							clientTypeEditor.putString("clienttype", "1");
							clientTypeEditor.commit();

							deptTimePrefs = getSharedPreferences("updatetimedept", 0);
							deptTimeEditor = deptTimePrefs.edit();
							deptTimeEditor.putString("updatetimedept", "1909-01-01 01:01:01");
							deptTimeEditor.commit();
							userTimePrefs = getSharedPreferences("updatetimeuser", 0);
							userTimeEditor = userTimePrefs.edit();
							userTimeEditor.putString("updatetimeuser", "1909-01-01 01:01:01");
							userTimeEditor.commit();
							updateRoutePrefs = getSharedPreferences("updateRoute", 0);
							updateRouteEditor = updateRoutePrefs.edit();
							updateRoute = updateRoutePrefs.getString("updateRoute", "3");
						}
						// Dismisses the dialog and starts MainActivity, then finishes this screen
						// 3000 ms later through a Handler on the main thread. Any type other than
						// "1" or "2" still takes this path, with nothing changed.
						switchVersionDialog.dismiss();

						Intent intent = new Intent(SettingActivity.this,MainActivity.class);
						startActivity(intent);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								SettingActivity.this.finish();
							}
						}, 3000);
					}
				});
				cancelButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						switchVersionDialog.dismiss();
					}
				});
				// Stretches the dialog window to the full display width before it is shown.
				dialogParams = switchVersionDialog.getWindow().getAttributes();
				dialogParams.width = display.getWidth();
				switchVersionDialog.getWindow().setAttributes(dialogParams);
				switchVersionDialog.show();
				break;
			// Reads both stored update times, each defaulting to "0", then starts NsrSyncTask with
			// the login name, password, device id, user update time, and sgUser's layer and dept,
			// plus two flags and this activity.
			case R.id.selfUpdate_linear:
			case R.id.selfUpdate:
				deptTimePrefs = getSharedPreferences("updatetimedept", Activity.MODE_PRIVATE);
				deptUpdateTime = deptTimePrefs.getString("updatetimedept", "0");
				userTimePrefs = getSharedPreferences("updatetimeuser", Activity.MODE_PRIVATE);
				userUpdateTime = userTimePrefs.getString("updatetimeuser", "0");
				NsrSyncTask nsrSyncTask = new NsrSyncTask(true, SettingActivity.this);
				nsrSyncTask.execute(loginName, password, deviceId, userUpdateTime, sgUser.getMyLayer(),
						sgUser.getMyDept(), true, false, SettingActivity.this, null);
				break;
			case R.id.autoUpdate:
			case R.id.autoUpdate_linear:
				// Names and values come from two arrays matched by position. The stored route
				// defaults to "3" and index - 1 preselects its entry, so "3" checks the third
				// name. Picking row which stores cloudSyncRateValues[which]. A stored value that
				// is not a number makes Integer.valueOf throw.
				rateNames = getResources().getStringArray(R.array.cloudSyncRateName);
				final String cloudSyncRateValues[] = getResources().getStringArray(R.array.cloudSyncRateValue);
				updateRoutePrefs = getSharedPreferences("updateRoute",Activity.MODE_PRIVATE);
				updateRouteEditor = updateRoutePrefs.edit();
				updateRoute = updateRoutePrefs.getString("updateRoute", "3");
				int index = Integer.valueOf(updateRoute);
				new AlertDialog.Builder(SettingActivity.this)
				.setTitle("同步频率设置")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(rateNames, index - 1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateRouteEditor.putString("updateRoute", cloudSyncRateValues[which]);
						updateRouteEditor.commit();
						dialog.dismiss();
					}
				})

				.setNegativeButton("取消", null)
				.show();
				break;
			// Each font case stores its size, using the same 20/17/15 mapping as initFontSize, and
			// resets the other two images, so only one shows as pressed.
			case R.id.set_zihao_big:
				new AppSettings().setTextSize(SettingActivity.this, 20);
				midFontImage.setBackgroundResource(R.drawable.btn_zihao_zhong);
				smallFontImage.setBackgroundResource(R.drawable.btn_zihao_xiao);
				bigFontImage.setBackgroundResource(R.drawable.press_zihao_da);
				break;
			case R.id.set_zihao_mid:
				new AppSettings().setTextSize(SettingActivity.this, 17);
				smallFontImage.setBackgroundResource(R.drawable.btn_zihao_xiao);
				bigFontImage.setBackgroundResource(R.drawable.btn_zihao_da);
				midFontImage.setBackgroundResource(R.drawable.press_zihao_zhong);
				break;
			case R.id.set_zihao_sml:
				new AppSettings().setTextSize(SettingActivity.this, 15);
				bigFontImage.setBackgroundResource(R.drawable.btn_zihao_da);
				midFontImage.setBackgroundResource(R.drawable.btn_zihao_zhong);
				smallFontImage.setBackgroundResource(R.drawable.press_zihao_xiao);
				break;
			// Each toggle stores the opposite of the cached flag, then refreshes both the flag and
			// its button through its init method.
			case R.id.setting_yaowentuisong_btn:
				if(newsPushEnabled){
					new AppSettings().setYaowenPushEnabled(SettingActivity.this, false);
					
				}else {
					new AppSettings().setYaowenPushEnabled(SettingActivity.this, true);
					
				}
				initNewsPushSwitch();
				break;
			case R.id.setting_outLine_btn:
				if(outLineEnabled){
					new AppSettings().setOutlineEnabled(SettingActivity.this, false);
				}else {
					new AppSettings().setOutlineEnabled(SettingActivity.this, true);
				}
				initOutLineSwitch();
				break;
			case R.id.setting_downImage_btn:
				if (downImageEnabled) {
					new AppSettings().setDownImageEnabled(SettingActivity.this, false);
				} else {
					new AppSettings().setDownImageEnabled(SettingActivity.this, true);
				}
				initDownImageSwitch();
				break;
			case R.id.setting_listGetMore_btn:
				if(listGetMoreEnabled){
					new AppSettings().setListLoadMoreEnabled(SettingActivity.this, false);
				}else {
					new AppSettings().setListLoadMoreEnabled(SettingActivity.this, true);
				}
				initListGetMoreSwitch();
				break;
			default:
				break;
			}
			// Reached only by cases that built an intent and did not return.
			if (intent != null)
				startActivity(intent);
		}

		/**
		 * Shows a full-width success dialog and dismisses it 1500 ms later. Only onPostExecute
		 * calls this, on the UI thread, so the new Handler posts to the main looper.
		 */
		private void showClearUp() {
			clearUpDialog = new Dialog(SettingActivity.this, R.style.MyDialog);
			clearUpDialog.setContentView(R.layout.dialog_clearup_success);

			dialogParams = clearUpDialog.getWindow().getAttributes();
			dialogParams.width = display.getWidth();
			clearUpDialog.getWindow().setAttributes(dialogParams);

			clearUpDialog.show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					clearUpDialog.dismiss();
				}
			}, 1500);
		}
	}
}
