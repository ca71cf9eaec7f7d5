/*
 * Base class and static helpers for the Robolectric tests. JUnit runs startServer once per
 * subclass, then resetServer and phone before each test, so every test sees fresh StandInServer
 * state, a device id and a real wall clock. waitFor and settle pump the main looper while
 * background work finishes. The texts, dialogText, shownMessage, alertMessage and popup helpers
 * read back what Robolectric's shadows recorded. signInTaxpayer writes the same stored and static
 * state a login leaves, so tests usually sign in, build an activity, click, then wait and read.
 */
package com.torvedor.nmsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared by the tests: the stand-in server (started once, reset before each test) and the small helpers. */
public abstract class TestSupport {
	/**
	 * Used both by signInTaxpayer and by tests that compare server data with the signed-in
	 * taxpayer; NSRSBH also fills the shxydm field.
	 */
	public static final String DJXH = "10111500000000000001";
	public static final String NSRSBH = "91150100MA0N000001";
	/** The phone's device id (IMEI), as the host reports it. */
	public static final String DEVICE_ID = "867530000000017";

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	public void resetServer() {
		StandInServer.reset();
	}

	/**
	 * The host as a phone: a device id, and a clock at the real time. Robolectric hands the framework's
	 * System.currentTimeMillis() (what android.text.format.Time reads) its own clock, which starts at 100 ms
	 * after 1970-01-01; this moves that clock to now.
	 */
	@Before
	public void phone() {
		Application app = RuntimeEnvironment.getApplication();
		// Set on the TelephonyManager shadow, so app code asking that system service for the
		// device id gets DEVICE_ID.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** Signs the seed company in as the login screen leaves the app: its taxpayer record (token TK-DEMO-0001) stored and current, djxh, nsrsbh, user id. */
	public static void signInTaxpayer() {
		NsrxxiVO t = new NsrxxiVO();
		t.setToken("TK-DEMO-0001");
		t.setDjxh(DJXH);
		t.setNsrsbh(NSRSBH);
		t.setShxydm(NSRSBH);
		t.setNsrmc("呼和浩特市青城商贸有限公司");
		t.setSwryxm("李税");
		t.setZgswskfjDm("11501020100");
		t.setSsglyDm("21501000001");
		t.setHyDm("5191");
		t.setDjzclx_dm("173");
		t.setFddbrxm("王明");
		t.setUserid("U0001");
		// The record is stored through ConfigLoader and then the MyApplication statics are set, so
		// code reading either place sees a signed-in taxpayer.
		new ConfigLoader().saveTaxpayerInfo(RuntimeEnvironment.getApplication(), t);
		MyApplication.taxpayerInfo = t;
		MyApplication.nsrDjxh = DJXH;
		MyApplication.taxpayerId = NSRSBH;
		MyApplication.userId = "U0001";
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		// The condition is checked before each pass, and 200 passes of 50 ms end the wait after
		// about 10 s without failing. A timeout therefore shows up as the caller's next assertion
		// failing. The last idle runs work posted by the final change.
		for (int i = 0; i < 200 && !c.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Idles the main looper for 1.5 s, for work that leaves nothing to wait on. */
	public static void settle() throws Exception {
		// 30 passes of 50 ms give background threads time to post their results, and each idle
		// then runs them on the main thread.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** All texts the view tree holds, joined. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// Each text is followed by '|', so a tree holding "a" and "b" yields "a|b|"; an empty
		// TextView still adds its separator.
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The texts the screen shows (visible, not empty). */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view cuts off its whole subtree, unlike texts(View), which reads invisible
		// views too.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The texts of every dialog now showing. */
	public static String dialogText() {
		StringBuilder b = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The isShowing check skips dialogs that were recorded as shown but have since been
			// dismissed.
			if (d.isShowing()) b.append(texts(d.getWindow().getDecorView()));
		}
		return b.toString();
	}

	/** The text of the message dialog DialogHelper shows last, or null. */
	public static String shownMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or when the latest one has no dadui_context view.
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.dadui_context);
		return t == null ? null : t.getText().toString();
	}

	/** The message of the latest AlertDialog that is not a progress spinner, or null. */
	public static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is an AlertDialog subclass, so it is excluded, and polling code keeps
		// waiting while only a spinner is up.
		return d == null || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The content of the latest popup window, or null. */
	public static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null ? null : p.getContentView();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * WeChat's answer to a payment: opens the screen WeChat started (the app's callback), as Android does, and returns
	 * the "data" of the pay result it broadcast.
	 */
	@SuppressWarnings("unchecked")
	public static String weChatAnswer() throws Exception {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started class is loaded by name and driven through setup, so its onCreate handles
		// the intent and sends the broadcast read below.
		Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
		ShadowLooper.idleMainLooper();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Takes the last broadcast; an empty broadcast list makes get(-1) throw
		// IndexOutOfBoundsException.
		return sent.get(sent.size() - 1).getStringExtra("data");
	}

	/** Asks for an SMS code on a screen with the usual code button and field, and types the code the server sent. */
	public static void enterSmsCode(Activity a, final String phone) throws Exception {
		a.findViewById(R.id.register_verificationCode_btn).performClick();
		// Waits until StandInServer has recorded a code for this phone, then lets the screen
		// finish handling the reply before the code is typed.
		waitFor(() -> standin.StandInServer.smsCode(phone) != null);
		settle();
		type(a, R.id.register_verificationCode_et, standin.StandInServer.smsCode(phone));
	}

	/** Clicks the view; the activity it started, if any. */
	public static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Null when the click started nothing; the intent is consumed, so a second call does not
		// return it again.
		return shadowOf(a).getNextStartedActivity();
	}
}
