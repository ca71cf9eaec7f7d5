/*
 * Covers the service menu grid, the tax-list check page reached through a scan, and the no-login
 * web page. Started activities are read back from the shadow activity. waitFor from TestSupport
 * polls until an alert carries the expected message.
 */
package com.torvedor.nmsy.ui.taxfunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Service menu, the personal tax-list check page and the common no-login page. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest extends TestSupport {

	@Test
	public void serviceMenuOpensCheckPageAndQuery() {
		Activity a = Robolectric.buildActivity(TaxGzfwActivity.class).setup().get();
		GridView menu = (GridView) a.findViewById(R.id.gzfw_menu);
		assertEquals(2, menu.getAdapter().getCount());
		// Position and id are passed equal. Position 0 leads to the check page and position 1 to
		// the query screen. getNextStartedActivity removes the intent it returns, so the second
		// lookup sees only the second start.
		menu.performItemClick(null, 0, 0);
		assertEquals(TaxGrnsqdyzActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 1, 1);
		assertEquals(TaxQueryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkPageRejectsABadScanAndReportsAFailedCheck() throws Exception {
		ActivityController<TaxGrnsqdyzActivity> c = Robolectric.buildActivity(TaxGrnsqdyzActivity.class).setup();
		Activity a = c.get();
		a.findViewById(R.id.btn_saoyisao).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		// The scan button starts the capture screen by its short class name. The test keeps that
		// intent so it can feed results back as if the scanner had returned them.
		assertEquals("activity.CaptureActivity", scan.getComponent().getClassName());
		// a code that is not "a,b,c" never reaches the server
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "only,two"));
		// Idling the main looper runs the work the result posted before the alert is read.
		ShadowLooper.idleMainLooper();
		assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// without a session token the check is not sent and the page reports it as a failure
		MyApplication.taxpayerInfo = null;
		// A three-part code passes the format check and goes on to the send step, which fails
		// without a signed-in taxpayer.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "1501,2025,A1"));
		waitFor(() -> "当前网络不稳定,请稍后重试".equals(alertMessage()));
		assertEquals("当前网络不稳定,请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void commonNoLoginPageOpensItsPortal() {
		Activity a = Robolectric.buildActivity(CommonNoLoginActivity.class).setup().get();
		// The page loads its address only once queued main-thread work has run, so the URL is read
		// after idling.
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) a.findViewById(R.id.shuixintong_webview);
		assertEquals(AppConfig.commonNoLoginUrl, shadowOf(web).getLastLoadedUrl());
	}
}
