package com.torvedor.nmsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** BackgroundService's version check: the auto.update broadcast, answered with updateVersionMsg. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	private final List<Intent> answers = new ArrayList<Intent>();

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	@After
	public void resetServer() {
		StandInServer.reset();
	}

	@Test
	public void autoUpdateBroadcastAnswersFromTheServerVersion() throws Exception {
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

	/** Sends the broadcast HomepageActivity sends and waits for the service's answer. */
	private Intent ask(Application app) throws InterruptedException {
		int before = answers.size();
		app.sendBroadcast(new Intent("com.torvedor.nmsy.auto.update"));
		for (int i = 0; i < 200 && answers.size() == before; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(before + 1, answers.size());
		return answers.get(before);
	}
}
