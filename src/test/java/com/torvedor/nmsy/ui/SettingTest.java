/*
 * Opens SettingActivity for a signed-in taxpayer and checks that its rows start the right screens.
 * It then runs the account-shutdown flow through its popup with an empty code, a wrong code and
 * the right code taken from StandInServer. confirmCode types into the latest popup, clicks confirm
 * and returns the next toast, so each attempt's outcome is read from the toast alone.
 */
package com.torvedor.nmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.temp.SettingAboutActivity;
import com.torvedor.nmsy.ui.home.ActivityHomeWeb;
import com.torvedor.nmsy.ui.home.WebveiwMsgCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Settings: the rows that open other screens, and shutting the signed-in account with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends TestSupport {

	static String confirmCode(String code) throws Exception {
		// The latest popup is the code-entry one, opened by the confirm click that follows each
		// row click.
		View sms = popup();
		((EditText) sms.findViewById(R.id.captcha_input_et)).setText(code);
		// Cleared so the wait below sees a toast raised by this click, not an earlier one.
		ShadowToast.reset();
		sms.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rowsOpenTheirScreensAndTheAccountIsShut() throws Exception {
		signInTaxpayer();
		MyApplication.mobileNumber = "13800000001";
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.about_parent_rl).performClick();
		assertEquals(SettingAboutActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.news_center_parent_rl).performClick();
		assertEquals(WebveiwMsgCenterActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.help_parent_rl).performClick();
		android.content.Intent help = shadowOf(s).getNextStartedActivity();
		assertEquals(ActivityHomeWeb.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getStringExtra("url").endsWith("/wangbao/helpv/helpv.jhtml"));

		View row = s.findViewById(R.id.shutdown_account_parent_rl);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		popup().findViewById(R.id.confirm_btn).performClick();
		assertEquals(s.getString(R.string.shutdown_account_captcha_name_hint), confirmCode(""));
		row.performClick();
		popup().findViewById(R.id.confirm_btn).performClick();
		popup().findViewById(R.id.get_captcha_btn).performClick();
		waitFor(() -> StandInServer.smsCode("13800000001") != null);
		String code = StandInServer.smsCode("13800000001");
		// The wrong code can never equal the real one: 000000, or 111111 when the server sent
		// 000000.
		assertEquals("【1003】 短信验证码错误", confirmCode("000000".equals(code) ? "111111" : "000000"));
		// A rejected code leaves U0001 among the server's users.
		assertTrue(StandInServer.get("users").contains("U0001"));

		row.performClick();
		popup().findViewById(R.id.confirm_btn).performClick();
		// The code fetched earlier is reused without asking again, so it must still be accepted
		// after the failed attempt.
		assertEquals("注销成功", confirmCode(code));
		assertEquals(View.GONE, row.getVisibility());
		assertFalse(StandInServer.get("users").contains("U0001"));
	}
}
