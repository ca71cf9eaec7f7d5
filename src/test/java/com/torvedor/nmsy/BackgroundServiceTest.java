/*
 * Runs BackgroundService under Robolectric and checks what it sends out. The test sets server
 * answers with StandInServer.set, reads received bodies with StandInServer.get, and polls results
 * that arrive later with waitFor. The checks cover the updateVersionMsg answer to an auto.update
 * broadcast, the usage log uploaded on action_exit_update, and the notifications raised when the
 * polling alarm fires.
 */
package com.torvedor.nmsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/** BackgroundService: the version check (auto.update answered with updateVersionMsg), the news polling and the usage log sent on exit. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest extends TestSupport {

	/**
	 * Copies of every updateVersionMsg broadcast received, in arrival order; ask reads the entry
	 * its own broadcast added.
	 */
	private final List<Intent> answers = new ArrayList<Intent>();

	@After
	public void resetAfter() {
		// Drops the values set with StandInServer.set so one test's server answers do not carry
		// into the next.
		StandInServer.reset();
	}

	@Test
	public void autoUpdateBroadcastAnswersFromTheServerVersion() throws Exception {
		// Created before the receiver and the first broadcast, since the answer to auto.update
		// comes from the service.
		Robolectric.buildService(BackgroundService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add(new Intent(intent));
			}
		}, new IntentFilter("updateVersionMsg"));

		// Server version 206 = the app's versionCode: nothing new.
		Intent answer = ask(app);
		assertFalse(answer.getBooleanExtra("hasNewVersion", true));

		// 207, compulsory: the forced update with its text.
		StandInServer.set("version", "VER_CODE", "207");
		StandInServer.set("version", "IS_COMPULSORY", "1");
		StandInServer.set("version", "VER_INFO", "必须升级");
		answer = ask(app);
		assertTrue(answer.getBooleanExtra("hasNewVersion", false));
		assertTrue(answer.getBooleanExtra("isCompulsory", false));
		assertEquals("必须升级", answer.getStringExtra("updateInfo"));

		// 207, optional.
		StandInServer.set("version", "IS_COMPULSORY", "0");
		answer = ask(app);
		assertTrue(answer.getBooleanExtra("hasNewVersion", false));
		assertFalse(answer.getBooleanExtra("isCompulsory", true));
	}

	@Test
	public void exitUploadsTheSessionsUsageLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalDataDao dao = new LocalDataDao(app);
		// Stores a log row for the session with count 1, which the upload must then carry.
		dao.insertLog("S-exit");
		dao.incrementLogCount("S-exit", 1);
		Robolectric.buildService(BackgroundService.class).create();
		// the old shell's exit dialog sends this with the session code
		app.sendBroadcast(new Intent("action_exit_update").putExtra("code", "S-exit"));
		waitFor(() -> StandInServer.get("updateLog").contains("S-exit"));
		String uploaded = StandInServer.get("updateLog");
		// The body carries the log as JSON escaped inside a string, hence the backslash-quoted
		// keys. ttCount arrives as the string "1", not as a number.
		assertTrue(uploaded, uploaded.contains("\\\"sessionId\\\":\\\"S-exit\\\"") && uploaded.contains("\\\"ttCount\\\":\\\"1\\\""));
	}

	@Test
	public void pollingAlarmPushesTheNewsAsNotifications() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A last-notification time far in the past makes every news item count as new, which is
		// why more than one notification is asserted.
		PrefUtils.putString(app, "key_notification_time", "2000-01-01 00:00:00");
		Robolectric.buildService(BackgroundService.class).create();
		ShadowLooper.idleMainLooper();

		// onCreate's polling broadcast sets the 5-minute alarm; when it fires, the news since the
		// last time become notifications that open the news detail.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sends the alarm's PendingIntent directly instead of advancing the clock by 5 minutes.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() > 0);
		assertTrue(shadowOf(notifications).size() > 1);
		// The stored time must have moved on from the seed value after the push.
		assertFalse("2000-01-01 00:00:00".equals(PrefUtils.getString(app, "key_notification_time", "")));
		// each notification opens its own news
		Set<String> opened = new HashSet<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			opened.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("newsID"));
		}
		// Equal counts mean no two notifications open the same newsID.
		assertEquals(shadowOf(notifications).size(), opened.size());
	}

	/** Sends the broadcast HomepageActivity sends and waits for the service's answer. */
	private Intent ask(Application app) throws Exception {
		// Recording the size first lets several asks share one receiver, and exactly one new
		// answer is required for each broadcast.
		int before = answers.size();
		app.sendBroadcast(new Intent("com.torvedor.nmsy.auto.update"));
		waitFor(() -> answers.size() != before);
		assertEquals(before + 1, answers.size());
		return answers.get(before);
	}
}
