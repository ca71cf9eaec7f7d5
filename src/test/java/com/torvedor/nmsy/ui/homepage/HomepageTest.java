/*
 * Tests the home page's start-up path. HomepageActivity broadcasts a version check, and the test
 * answers it by broadcasting "updateVersionMsg" itself. With no new version, the home page goes on
 * to the unread-notice check and opens MsgPopActivity, until this device asks never to see that
 * notice again. With a new version, its dialog starts VersionUpdateService, and a receiver records
 * the progress broadcasts up to the end of the download. The test also checks that links on the
 * home page open in their own screen.
 */
package com.torvedor.nmsy.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.WebView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.service.DownloadActivity;
import com.torvedor.nmsy.service.VersionUpdateService;
import com.torvedor.nmsy.ui.home.ActivityHomeWeb;
import com.torvedor.nmsy.ui.home.MsgPopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Homepage: the answer to the start-up version check (notice tip, or the new-version dialog and the download); its links. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest extends TestSupport {

	/** What BackgroundService answers to the check the homepage broadcasts. */
	static void answerVersionCheck(boolean hasNewVersion) {
		// Only hasNewVersion varies between tests; the update is never compulsory here, so the
		// dialog can be accepted or declined.
		Intent reply = new Intent("updateVersionMsg").putExtra("hasNewVersion", hasNewVersion).putExtra("isCompulsory", false)
				.putExtra("updateInfo", "2.0.7");
		RuntimeEnvironment.getApplication().sendBroadcast(reply);
	}

	@Test
	public void noVersionThenUnreadNoticeOpensMsgPopUntilThisPhoneSaysNever() throws Exception {
		// the tab host reads the phone's device id, which the notice check sends
		Robolectric.buildActivity(com.torvedor.nmsy.temp.MainActivity.class).setup();
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// Index 0 is the first broadcast sent in this test, which is the check the home page sends
		// during setup.
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.torvedor.nmsy.auto.update", check.getAction());
		answerVersionCheck(false);
		// A one-element array lets the lambda store the intent, because a lambda can only capture
		// effectively final locals. getNextStartedActivity also removes the intent, so it must be
		// kept when first seen.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertNotNull("no notice popup", started[0]);
		assertEquals(MsgPopActivity.class.getName(), started[0].getComponent().getClassName());
		// The notice popup is given the notice id and a URL that ends with that id.
		assertEquals("GG0001", started[0].getStringExtra("SID"));
		assertTrue(started[0].getStringExtra("URL").endsWith("id=GG0001"));

		// "never notice" (signed in) on this phone: the next check, with the same device id, finds nothing unread
		signInTaxpayer();
		Activity pop = Robolectric.buildActivity(MsgPopActivity.class, started[0]).setup().get();
		pop.findViewById(R.id.lay_nevernotice).performClick();
		waitFor(() -> pop.isFinishing());
		// The device id sent with "never notice" is recorded by the server; the whole record is
		// the failure message.
		assertTrue(StandInServer.get("noticed"), StandInServer.get("noticed").contains(DEVICE_ID));
		// A second "no new version" answer starts the notice check again.
		answerVersionCheck(false);
		// Splitting the call log around the method name gives one more piece than there are calls
		// when text follows the last one, so 3 pieces mean the second noticeTip call has been
		// made.
		waitFor(() -> StandInServer.get("soapCalls").split("noticeTip").length == 3); // its second noticeTip
		settle();
		// The second check finds nothing unread for this device, so no popup starts.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aLinkOnTheHomePageOpensInItsOwnScreen() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		WebView web = (WebView) home.findViewById(R.id.webview);
		// The page's "interception" bridge is registered when the home page is set up.
		assertNotNull(shadowOf(web).getJavascriptInterface("interception"));
		String link = "https://tax-portal.example:8606/wangbao/cms/news.jhtml?id=N0001";
		// Returning true means the WebView does not load the link itself; the home page starts
		// ActivityHomeWeb with it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityHomeWeb.class.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getStringExtra("url"));
		// The WebView still shows the index it loaded first.
		assertEquals("https://tax-portal.example:8606/wangbao/cms/index.jhtml", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void newVersionDialogDownloadsWithProgress() throws Exception {
		// Sets the server's version code, which the update flow reads.
		standin.StandInServer.set("version", "VER_CODE", "207");
		// Marks external storage as mounted, so the update has somewhere to write the package.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		answerVersionCheck(true);
		// Runs the pending main-looper work, so the receiver handles the broadcast and shows the
		// dialog.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到有新版版本，是否升级软件", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button starts the update service; Robolectric only records the start, so
		// the service is created by hand below.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionUpdateService.class.getName(), service.getComponent().getClassName());

		final List<Intent> progress = new ArrayList<>();
		// The receiver is registered before the service starts, so no progress broadcast is
		// missed.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent);
			}
		}, new IntentFilter("downloadProgress"));
		// The progress screen the service opens is made first here, so it hears the download from its start.
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// create() alone does not deliver the start intent, so onStartCommand is called next with
		// the recorded intent, flags 0 and startId 1.
		VersionUpdateService updater = Robolectric.buildService(VersionUpdateService.class, service).create().get();
		updater.onStartCommand(service, 0, 1);
		// The service opens the progress screen, which the test already built.
		Intent dialogIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), dialogIntent.getComponent().getClassName());
		// getBooleanExtra defaults to true, so only a broadcast that explicitly sets isDownload to
		// false ends the wait.
		waitFor(() -> !progress.isEmpty() && !progress.get(progress.size() - 1).getBooleanExtra("isDownload", true));

		// The package (FILE_SIZE 4096 bytes) arrived in full and the progress screen closed at 100%.
		Intent done = progress.get(progress.size() - 2);
		assertEquals(100, done.getIntExtra("progress", 0));
		assertEquals("4KB", done.getStringExtra("totalFileSize"));
		assertTrue(download.isFinishing());
		// The stand-in package is not signed like the app, so the install is refused.
		assertEquals(false, progress.get(progress.size() - 1).getBooleanExtra("isDownload", true));
	}
}
