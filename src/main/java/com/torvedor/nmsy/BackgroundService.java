/*
 * Runs the app's background work by sending broadcasts to itself and handling them in one
 * receiver. onCreate registers the receiver for every action and at once sends the message-polling
 * and welcome broadcasts. Polling arms a five-minute repeating alarm whose message action fetches
 * pushed news and posts notifications. Other actions upload per-session usage counts, arm a
 * usage-tick alarm, refresh online time, or run a version check that replies to the UI through one
 * of two broadcasts. The receiver stores the action it handles in a shared field that the
 * version-check task reads later, so results depend on the order in which broadcasts arrive.
 */
package com.torvedor.nmsy;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LogEn;
import com.torvedor.nmsy.entity.NotificationEn;
import com.torvedor.nmsy.entity.VersionEn;
import com.torvedor.nmsy.ui.home.NewsDetailActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DateUtil;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.cache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/*
 * 后   台   服    务
 */
public class BackgroundService extends Service {
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; both calls must use this
	 * same instance.
	 */
	private BackgroundReceiver receiver;
	/**
	 * The first notification id. News item i is posted under this base plus i, so item 0 of a
	 * later batch replaces item 0 of an earlier one.
	 */
	private int notificationIdBase = 19172440;

	public static MemoryCache updateHelper = new MemoryCache();

	/**
	 * Every action name declared here must also be added to the filter in onCreate, or its
	 * broadcasts never reach the receiver.
	 */
	private String exitUpdateAction = "action_exit_update";
	private String timeCountInitAction = "action_timecount_init";
	private String timeCountAction = "action_timecount";
	private String timeCountUpdateAction = "action_timecount_update";
	private String autoUpdateAction = "com.torvedor.nmsy.auto.update";
	private String settingAutoUpdateAction = "com.torvedor.nmsy.setting.auto.update";
	private String messagePollingAction = "com.torvedor.nmsy.message.polling";
	private String messageAction = "com.torvedor.nmsy.message";
	private String welcomeBackgroundAction = "com.torvedor.nmsy.welcome.background";
	private String forceUpdateAction = "com.torvedor.nmsy.force.update";
	/**
	 * The last action the receiver handled. VersionCheckTask.onPostExecute reads it to pick a
	 * reply intent, so another broadcast arriving during a check changes which intent gets the
	 * reply.
	 */
	private String currentAction;

	/**
	 * These intents are reused for every check. Extras from an earlier check, such as isCompulsory
	 * or updateInfo, stay on them unless a later check overwrites them.
	 */
	private Intent updateVersionIntent = new Intent("updateVersionMsg");
	private Intent settingUpdateVersionIntent = new Intent("settingUpdateVersionMsg");

	public static String sessionCode = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Only starting the service is supported; any bind attempt throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

		receiver = new BackgroundReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(exitUpdateAction);
		filter.addAction(timeCountInitAction);
		filter.addAction(timeCountAction);
		filter.addAction(timeCountUpdateAction);
		filter.addAction(autoUpdateAction);
		filter.addAction(messagePollingAction);
		filter.addAction(messageAction);
		filter.addAction(welcomeBackgroundAction);
		filter.addAction(forceUpdateAction);
		filter.addAction(settingAutoUpdateAction);
		registerReceiver(receiver, filter);

		Intent pollingIntent = new Intent(messagePollingAction);
		// setPackage limits delivery to receivers inside this app.
		pollingIntent.setPackage("com.torvedor.nmsy");
		// Sent right after registration, so the message alarm is armed as soon as the service
		// exists.
		sendBroadcast(pollingIntent);

		Intent welocomeIntent = new Intent(welcomeBackgroundAction);
		welocomeIntent.setPackage("com.torvedor.nmsy");
		sendBroadcast(welocomeIntent);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class BackgroundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Assigned before the null check; the thread and task branches below read this field
			// later.
			currentAction = intent.getAction();
			// The code extra serves as the session id for log lookup, upload and tick counting;
			// broadcasts without it give null.
			String code = intent.getStringExtra("code");

			if (currentAction == null) {
				return;
			}
			if (currentAction.equals(exitUpdateAction)) {
				// Runs on a separate thread because the database read and the upload block, and
				// onReceive runs on the main thread.
				Thread exitUpdateTimeThread = new Thread(){
					public void run() {
						LogEn en = new LocalDataDao(BackgroundService.this)
								.getLog(code);
						String userId = new LocalDataDao(BackgroundService.this).getLoginId();
						JSONObject json = new JSONObject();
						try {
							json.put("sessionId", code);
							json.put("userId", userId);
							// If any put throws, the remaining counters are skipped but the partly
							// filled JSON is still uploaded.
							json.put("ttCount", en.getTtCount());
							json.put("szxcCount", en.getSzxcCount());
							json.put("zhzxCount", en.getZhzxCount());
							json.put("swfcCount", en.getSwfcCount());
							json.put("kjksCount", en.getKjksCount());
							json.put("fpcxCount", en.getFpcxCount());
							json.put("fgcxCount", en.getFgcxCount());
							json.put("wjcxCount", en.getWjcxCount());
							json.put("lccxCount", en.getLccxCount());
							json.put("sxtCount", en.getSxtCount());
						} catch (Exception e) {
							e.printStackTrace();
						}
						new WangbaoSoapClient().updateLog(code, json.toString());
					}
				};
				exitUpdateTimeThread.start();
			} else if (currentAction.equals(timeCountInitAction)) {
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				long triggerAtTime = DateUtil.getCurrentTime();
				// The session code travels on the alarm intent, so each tick is counted against
				// the session that started the timer.
				Intent intentToFire = new Intent(timeCountAction).setPackage(getPackageName()).putExtra("code", code);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intentToFire, PendingIntent.FLAG_CANCEL_CURRENT);
				// The first fire is 5 * 60 * 1000 = 300000 ms from now, then every 300000 ms after
				// that; RTC_WAKEUP wakes the device for it.
				am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime + (5 * 60 * 1000), 5 * 60 * 1000,
						pendingIntent);
			} else if (currentAction.equals(timeCountAction)) {
				Thread timeCountThread = new Thread(){
					public void run(){
						LocalDataDao ld = new LocalDataDao(BackgroundService.this);
						ld.incrementLogCount(code, 11);
					}
				};
				timeCountThread.start();
			} else if (currentAction.equals(timeCountUpdateAction)) {
				Thread updateTimeCountThread = new Thread(){
					public void run() {
						LogEn en = new LocalDataDao(BackgroundService.this)
								.getLastLog();
						UcServiceClient client = new UcServiceClient();
						// Sends the code and time count of the most recently stored log entry.
						client.onlineRefresh(en.getCode(), en.getTimeCount());
					}
				};
				updateTimeCountThread.start();
			} else if (currentAction.equals(autoUpdateAction)) {
				// Both update actions run the same check; only the currentAction value decides
				// which reply intent is used.
				VersionCheckTask versionCheckTask = new VersionCheckTask();
				versionCheckTask.execute();
			} else if (currentAction.equals(settingAutoUpdateAction)) {
				VersionCheckTask versionCheckTask = new VersionCheckTask();
				versionCheckTask.execute();
			} else if (currentAction.equals(messagePollingAction)) {
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				long triggerAtTime = DateUtil.getCurrentTime();
				Intent intentToFire = new Intent(messageAction).setPackage(getPackageName());
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intentToFire, PendingIntent.FLAG_CANCEL_CURRENT);
				// This has the same five-minute schedule as the tick alarm, and the same
				// replacement of any earlier message alarm.
				am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime + (5 * 60 * 1000), 5 * 60 * 1000,
						pendingIntent);
			} else if (currentAction.equals(messageAction)) {
				AppSettings mSettings = new AppSettings();
				// When the user has turned pushes off, nothing is fetched and no alarm is changed.
				if (mSettings.isYaowenPushEnabled(context)) {
					NotificationPushTask notiPushTask = new NotificationPushTask();
					// Asks for news sent since the stored time; before any fetch has stored a
					// value, the current date is used.
					String notificationTime = PrefUtils.getString(context,
							"key_notification_time", com.torvedor.nmsy.utils.calendar.DateUtil.getCurrentDate());
					notiPushTask.execute(notificationTime);
				} else {
					return;
				}
			} else if (currentAction.equals(welcomeBackgroundAction)) {
				WelcomeTask weclomeTask = new WelcomeTask(context);
				String lastWelcomeName = PrefUtils.getString(BackgroundService.this,
						"key_welcome_name", "");
				weclomeTask.execute(lastWelcomeName);
			}
		}

		private class VersionCheckTask extends AsyncTask<String, Void, VersionEn> {
			private int newVersionCode;
			private int compulsoryFlag;

			@Override
			protected VersionEn doInBackground(String... arg0) {
				UcServiceClient client = new UcServiceClient();
				VersionEn version = client.fetchClientVersionCompulsory();
				return version;
			}

			@Override
			protected void onPostExecute(VersionEn result) {
				super.onPostExecute(result);
				new NetworkUtils();

				// Network availability is checked only after the fetch. When offline, the reply
				// says there is no new version and the outline-error alert is shown.
				if (!NetworkUtils.isNetworkAvailable(BackgroundService.this)) {
					if (currentAction.equals(settingAutoUpdateAction)) {
						settingUpdateVersionIntent.putExtra("hasNewVersion",
								false);
						settingUpdateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(settingUpdateVersionIntent);
					} else {
						updateVersionIntent.putExtra("hasNewVersion", false);
						updateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(updateVersionIntent);
					}
					DialogHelper.showSystemAlert(BackgroundService.this,
							getResources().getString(R.string.error_outline),
							R.drawable.send_success);
					return;
				}

				// A null result replies that there is no new version, without any alert.
				if (result == null) {
					if (currentAction.equals(settingAutoUpdateAction)) {
						settingUpdateVersionIntent.putExtra("hasNewVersion",
								false);
						settingUpdateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(settingUpdateVersionIntent);
					} else {
						updateVersionIntent.putExtra("hasNewVersion", false);
						updateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(updateVersionIntent);
					}
					return;
				}

				String newVersion = result.getVersionCode();

				// An empty version code replies that there is no new version and shows the
				// server-error alert.
				if (newVersion == null || newVersion.equals("")) {
					if (currentAction.equals(settingAutoUpdateAction)) {
						settingUpdateVersionIntent.putExtra("hasNewVersion",
								false);
						settingUpdateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(settingUpdateVersionIntent);
					} else {
						updateVersionIntent.putExtra("hasNewVersion", false);
						updateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(updateVersionIntent);
					}
					DialogHelper.showSystemAlert(BackgroundService.this, getResources()
							.getString(R.string.error_server), R.drawable.send_success);
					return;
				}

				// Both values are parsed as decimal integers. compulsoryFlag keeps its previous
				// value, 0 for a new task, when is_compulsory is absent.
				newVersionCode = Integer.valueOf(result.getVersionCode());
				if (result.getIs_compulsory() != null) {
					compulsoryFlag = Integer.valueOf(result.getIs_compulsory());
				}

				// Example: with an installed versionCode of 12, a server value of "13" with
				// is_compulsory "1" sends hasNewVersion true, isCompulsory true and updateInfo. A
				// server value of "12" sends hasNewVersion false.
				if (getVersionCode() < newVersionCode) {
					if (currentAction.equals(settingAutoUpdateAction)) {
						settingUpdateVersionIntent.putExtra("hasNewVersion",
								true);
					} else {
						updateVersionIntent.putExtra("hasNewVersion", true);
					}
					if (1 == compulsoryFlag) {
						if (currentAction.equals(settingAutoUpdateAction)) {
							settingUpdateVersionIntent.putExtra("isCompulsory",
									true);
							settingUpdateVersionIntent.putExtra("updateInfo", result.getVersionInfo());
							settingUpdateVersionIntent.setPackage("com.torvedor.nmsy");
							sendBroadcast(settingUpdateVersionIntent);
						} else {
							updateVersionIntent.putExtra("isCompulsory", true);
							updateVersionIntent.putExtra("updateInfo", result.getVersionInfo());
							updateVersionIntent.setPackage("com.torvedor.nmsy");
							sendBroadcast(updateVersionIntent);
						}
					} else {
						if (currentAction.equals(settingAutoUpdateAction)) {
							settingUpdateVersionIntent.putExtra("hasNewVersion", true);
							settingUpdateVersionIntent.putExtra("isCompulsory",
									false);
							settingUpdateVersionIntent.setPackage("com.torvedor.nmsy");
							sendBroadcast(settingUpdateVersionIntent);
						} else {
							updateVersionIntent.putExtra("hasNewVersion", true);
							updateVersionIntent.putExtra("isCompulsory", false);
							updateVersionIntent.setPackage("com.torvedor.nmsy");
							sendBroadcast(updateVersionIntent);
						}
					}
				} else {
					if (currentAction.equals(settingAutoUpdateAction)) {
						settingUpdateVersionIntent.putExtra("hasNewVersion",
								false);
						settingUpdateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(settingUpdateVersionIntent);
					} else {
						updateVersionIntent.putExtra("hasNewVersion", false);
						updateVersionIntent.setPackage("com.torvedor.nmsy");
						sendBroadcast(updateVersionIntent);
					}
				}
			}
		}

		/**
		 * Returns versionCode of this app's installed package as reported by PackageManager.
		 */
		@SuppressWarnings("deprecation")
		private int getVersionCode() {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo;
			HashMap<String, Object> item = new HashMap<String, Object>();
			try {
				packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			} catch (Exception e) {
				e.printStackTrace();
				packInfo = null;
			}

			String versionName = packInfo.versionName;
			return packInfo.versionCode;
		}

		private class NotificationPushTask extends
				AsyncTask<String, Void, ArrayList<NotificationEn>> {

			@Override
			protected ArrayList<NotificationEn> doInBackground(
					String... arg0) {
				NmsyServiceClient client = new NmsyServiceClient();
				// Only the first parameter is used: the time from which sent news are requested.
				ArrayList<NotificationEn> notifications = client.getSendedNewsList(arg0[0]);
				return notifications;
			}

			@Override
			protected void onPostExecute(ArrayList<NotificationEn> notifications) {
				super.onPostExecute(notifications);
				new NetworkUtils();
				if (!NetworkUtils.isNetworkAvailable(BackgroundService.this)) {
					return;
				}

				if (notifications == null || notifications.size() <= 0) {
					return;
				}
				// The first item's date is saved as the next request time, so the next poll asks
				// for news from that point on.
				String current = notifications.get(0).getDate();
				PrefUtils.putString(BackgroundService.this,
						"key_notification_time", current);

				// Posts one notification per item, with ids base+0, base+1 and so on, each opening
				// that item's detail screen.
				for (int i = 0; i < notifications.size(); i++) {
					showNotification(R.mipmap.ico,
							BackgroundService.this.getString(R.string.app_name),
							"新闻推送", notifications.get(i).getName(),
							notificationIdBase + i, notifications.get(i)
									.getId());
				}
			}
		}

		private void showNotification(int icon, String ticker,
									  String title, String content, int id, String newsId) {
			NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notif = buildNotification(icon, ticker, false);
			Intent intent = new Intent(BackgroundService.this,
					NewsDetailActivity.class);
			intent.putExtra("newsName", content);
			intent.putExtra("newsID", newsId);
			intent.putExtra("isMessage", true);
			// Using id as the request code gives each item its own PendingIntent;
			// FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
			PendingIntent pi = PendingIntent.getActivity(BackgroundService.this, id,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Sets the title, text and tap action through the older Notification API that this
			// method builds on.
			notif.setLatestEventInfo(BackgroundService.this, title, content, pi);
			mNM.notify(id, notif);
		}

		/**
		 * Sound and vibration are set only when ongoing is true; the only caller shown passes
		 * false, so those notifications get auto-cancel and the blue light.
		 */
		private Notification buildNotification(int icon, String ticker,
											   boolean ongoing) {
			Notification notif = new Notification(icon, ticker,
					System.currentTimeMillis());

			AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int vibrate = audiomanage
					.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
			if (ongoing) {
				switch (vibrate) {
					case AudioManager.VIBRATE_SETTING_ON:
						if (audiomanage.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
							notif.defaults = Notification.DEFAULT_SOUND;
						notif.vibrate = new long[] { 1000, 1000, 1000 };
						notif.defaults = notif.defaults | Notification.DEFAULT_VIBRATE;
						break;
					case AudioManager.VIBRATE_SETTING_OFF:
						if (audiomanage.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
							notif.defaults = Notification.DEFAULT_SOUND;
						break;
				}
			}

			// Plain assignment drops any earlier flags; FLAG_SHOW_LIGHTS is added on top below.
			notif.flags = Notification.FLAG_AUTO_CANCEL;
			notif.ledARGB = Color.BLUE;
			// With an off time of 0 and an on time of 1 ms, the LED stays lit instead of blinking.
			notif.ledOffMS = 0;
			notif.ledOnMS = 1;
			notif.flags = notif.flags | Notification.FLAG_SHOW_LIGHTS;

			return notif;
		}

		private class WelcomeTask extends AsyncTask<String, Void, String> {
			private Context context;

			public WelcomeTask(Context context) {
				this.context = context;
			}

			@Override
			protected String doInBackground(String... arg0) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				new NetworkUtils();

				if (!NetworkUtils.isNetworkAvailable(BackgroundService.this)) {
					return;
				}

				// onPostExecute returns early when offline, on a null or empty result, or on "0".
				if (result == null || result.equals("")) {
					return;
				}

				if (result.equals("0")) {
					return;
				}
			}
		}
	}
}
