/*
 * Tests VersionChooseActivity. Each entry button starts its screen with the expected title extra,
 * and the company entry also stores clienttype "1" and finishes. A forced-update broadcast opens
 * an alert whose negative button records today's date, starts VersionUpdateService and leaves the
 * dialog open. click pops each started intent in turn, so every assertion sees only the intent its
 * own click produced.
 */
package com.torvedor.nmsy;

import static com.torvedor.nmsy.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.torvedor.nmsy.service.VersionUpdateService;

import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.company.GrShebao;
import com.torvedor.nmsy.ui.naturalperson.Activity_12wzrr_Sb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The entry chooser, opened from the old main screen's exit dialog (not from the splash). */
@RunWith(RobolectricTestRunner.class)
public class VersionChooseTest {

	@Test
	public void entriesOpenTheirScreens() {
		VersionChooseActivity a = Robolectric.buildActivity(VersionChooseActivity.class).setup().get();
		assertEquals(ZMCerFunctionSelectActivity.class.getName(), click(a, R.id.sgChoose).getComponent().getClassName());
		Intent sb = click(a, R.id.gssbChoose);
		assertEquals(Activity_12wzrr_Sb.class.getName(), sb.getComponent().getClassName());
		assertEquals("个人申报缴税", sb.getStringExtra("title"));
		Intent shebao = click(a, R.id.qysbChoose);
		assertEquals(GrShebao.class.getName(), shebao.getComponent().getClassName());
		assertEquals("企业社保缴税", shebao.getStringExtra("title"));
		// This entry is checked only by its title extra, not by its target class.
		assertEquals("个人社保", click(a, R.id.ydsbChoose).getStringExtra("title"));

		Intent company = click(a, R.id.qyChoose);
		// Fully qualified because this test's package has its own MainActivity, which is a
		// different class.
		assertEquals(com.torvedor.nmsy.ui.MainActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("1", a.getSharedPreferences("clienttype", 0).getString("clienttype", "0"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void forcedUpdateStartsTheDownloadAndKeepsTheDialogUp() {
		VersionChooseActivity a = Robolectric.buildActivity(VersionChooseActivity.class).setup().get();
		// The receiver runs only when the main looper is idled, so the dialog is read after the
		// idle.
		a.sendBroadcast(new Intent("updateVersionMsg").putExtra("hasNewVersion", true)
				.putExtra("isCompulsory", true).putExtra("updateInfo", "必须升级"));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The expected value is today in yyyyMMdd form from the JVM clock.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				a.getSharedPreferences("autoUpdate", 0).getString("autoUpdate", ""));
		assertEquals(VersionUpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(dialog.isShowing());
	}
}
