/*
 * Tests the digital tax check menu reached from the home page. The test calls the page's
 * JavaScript bridge directly, follows the intents each menu entry starts, and checks that the
 * payment-proof entry is refused until RegisterBindTest.signIn has set a taxpayer. After sign-in
 * it checks that the token is put into the proof page's address and that the proof page hands its
 * share parameters to ShareBoardDialog.
 */
package com.torvedor.nmsy.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.ui.my.RegisterBindTest;
import com.torvedor.nmsy.ui.taxfunction.TaxGrnsqdyzActivity;
import com.torvedor.nmsy.ui.taxfunction.taxquery.QueryInvoiceActivity;
import com.torvedor.nmsy.ui.view.ShareBoardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The digital tax check menu the home page opens and the payment proof behind the login. */
@RunWith(RobolectricTestRunner.class)
public class DigitalTaxTest extends TestSupport {

	/** Calls a method of the JavaScript interface a WebView page reaches under this name, as the page would. */
	static void callPage(Activity a, String name, String method, String arg) throws Exception {
		// Robolectric's shadow keeps each object added with addJavascriptInterface under its name.
		// Here that name is "kill" on the home page and "client" on the proof page.
		Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface(name);
		// Looks up a public method that takes one String, the shape both bridge calls in this file
		// use.
		Method m = bridge.getClass().getMethod(method, String.class);
		// Lets invoke succeed even when the bridge's own class is not public.
		m.setAccessible(true);
		m.invoke(bridge, arg);
	}

	@Test
	public void taxTicketMenuOpensItsChecksAndTheProofOnceSignedIn() throws Exception {
		// Clearing the taxpayer makes the proof entry see a signed-out user.
		MyApplication.taxpayerInfo = null;
		Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// Acts like the page asking the app to jump to "TaxTicket", which opens the check menu.
		callPage(home, "kill", "homeJump", "TaxTicket");
		Intent menu = shadowOf(home).getNextStartedActivity();
		assertEquals(DigitalTaxCheckActivity.class.getName(), menu.getComponent().getClassName());

		Activity check = Robolectric.buildActivity(DigitalTaxCheckActivity.class, menu).setup().get();
		assertEquals(TaxGrnsqdyzActivity.class.getName(), click(check, R.id.personal_tax_check_parent_ll).getComponent().getClassName());
		assertEquals(QueryInvoiceActivity.class.getName(), click(check, R.id.invoice_query_parent_ll).getComponent().getClassName());
		// click returns the intent the click started. When signed out, the proof entry starts
		// nothing and shows a toast asking the user to log in first.
		assertNull(click(check, R.id.perfect_tax_prove_parent_ll));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		RegisterBindTest.signIn();
		Intent proof = click(check, R.id.perfect_tax_prove_parent_ll);
		assertEquals(PerfectTaxProveActivity.class.getName(), proof.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(PerfectTaxProveActivity.class, proof).setup().get();
		// The token comes from the sign-in above, and the proof page must append it as the token
		// query parameter.
		String token = MyApplication.taxpayerInfo.getToken();
		assertEquals("https://tax-portal.example:9100/wangbao/wszm/index.jhtml?token=" + token,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page's share button hands its parameters to the share board.
		String params = "{\"title\":\"完税证明\",\"targeturl\":\"https://tax-portal.example:9100/wangbao/wszm/p.pdf\"}";
		// The same share parameters must arrive unchanged in the "params" extra.
		callPage(page, "client", "sharestart", params);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(ShareBoardDialog.class.getName(), share.getComponent().getClassName());
		assertEquals(params, share.getStringExtra("params"));
	}
}
