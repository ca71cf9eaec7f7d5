/*
 * Checks the filing home's header and menu labels, then taps grid items. Query items start their
 * screen at once, while declare items first run a server check and open the form only when it
 * passes. The last step changes MyApplication.nsrDjxh so that the same check fails.
 */
package com.torvedor.nmsy.ui.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filing home: header, menus, and the filing-window check before each declaration form. */
@RunWith(RobolectricTestRunner.class)
public class WbHomeTest extends WbTestBase {

	@Test
	public void homeMenusAndFilingWindowCheck() throws Exception {
		final Wbhome home = home("QiYeBanShui");
		assertTrue(texts(home).containsAll(java.util.Arrays.asList("企业办税", "呼和浩特市青城商贸有限公司", "通用申报", "附加税申报")));

		// query grid: 申报信息查询 opens without a check
		tapMenu(home, R.id.cx_defind_menu, 1);
		// Query items need no server check, so the started intent can be read without waiting.
		assertEquals(Wbsbxxcx.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// declare grid, 附加税申报: the check passes and the surcharge form opens
		tapMenu(home, R.id.sb_defind_menu, 4);
		// Declare items are checked with the server first, so the intent shows up only after the
		// reply.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Wbfjsnsrxx.class.getName(), next.getComponent().getClassName());

		// a registration number the session may not act for: the server's reason is shown, nothing opens
		MyApplication.nsrDjxh = "10111500000000000002";
		tapMenu(home, R.id.sb_defind_menu, 0);
		waitFor(() -> dialogText().contains("纳税人信息不存在"));
		assertTrue(dialogText(), dialogText().contains("纳税人信息不存在"));
		// A failed check starts nothing, so the shadow's queue stays empty.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
