/*
 * Drives the tax-officer screens through Robolectric: password login, the officer's detail screen,
 * device binding and first activation by SMS code, password recovery and change, and the old
 * sliding MainActivity shell with its left and right menus. Every test types into real views and
 * clicks real buttons, then polls with waitFor until StandInServer's answer reaches the screen.
 * The `login` helper is shared by most tests. A successful login finishes the activity with result
 * code 1 and an intent that carries the officer's name, code and sid, and later steps read that
 * intent or the LocalDataDao record the login leaves behind.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.torvedor.nmsy.MainActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.company.TcompSupport;
import com.torvedor.nmsy.ui.home.sliding.LeftFragment;
import com.torvedor.nmsy.ui.taxfunction.ToolsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

/** Tax-officer screens (login, my details, device activation, password finding and change) and the old sliding shell they live in. */
@RunWith(RobolectricTestRunner.class)
public class OfficerTest extends TcompSupport {

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		// Both preference files are written with commit rather than apply, so the values are
		// stored before any activity in the test is built.
		app.getSharedPreferences("SelfIMEI", Context.MODE_PRIVATE).edit().putString("IMEI", "860000000000001").commit();
		app.getSharedPreferences("clienttype", Context.MODE_PRIVATE).edit().putString("clienttype", "2").commit();
	}

	/**
	 * Builds a fresh login screen each time, fills it and clicks login, then returns at once
	 * without waiting. Each caller waits for its own outcome: a shown message on failure, or
	 * isFinishing on success.
	 */
	private static Activity login(String account, String password) {
		Activity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(a, R.id.login_accountname, account);
		type(a, R.id.login_password, password);
		a.findViewById(R.id.clientLogin_login_btn).performClick();
		return a;
	}

	@Test
	public void officerLogsInAndSeesHisDetails() throws Exception {
		// An empty password is refused on the screen, with the message asking for a password.
		login("officer01", "");
		waitFor(() -> shownMessage() != null);
		assertEquals("请输入密码", shownMessage());
		// Clears the record of dialogs already shown, so the next wait cannot pass at once on the
		// previous message.
		ShadowDialog.reset();
		final Activity bad = login("officer01", "Wrong@999");
		waitFor(() -> shownMessage() != null);
		assertEquals("登录失败", shownMessage());
		// A wrong password keeps the login screen open and stores no local record for the account.
		assertFalse(bad.isFinishing());
		assertNull(new LocalDataDao(bad).getLoginNByLoginName("officer01"));

		final Activity a = login("officer01", "Sg@12345");
		waitFor(() -> a.isFinishing());
		// Result code 1 is the success answer; NRightFragment receives it in the shell test below.
		assertEquals(1, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("李税", back.getStringExtra("userName"));
		assertEquals("21501000001", back.getStringExtra("sgCode"));
		assertEquals("S0001", back.getStringExtra("sid"));

		// The "myDetail" extra together with a loginName asks the detail screen for this officer's
		// own details, not the directory list.
		Intent mine = new Intent(a, SgInfoDisplayActivity.class).putExtra("myDetail", "myDetail").putExtra("loginName", "officer01");
		final Activity info = Robolectric.buildActivity(SgInfoDisplayActivity.class, mine).setup().get();
		waitFor(() -> text(info, R.id.detailName).length() > 0);
		assertEquals("李税", text(info, R.id.detailName));
		assertEquals("科员", text(info, R.id.detailJob));
		assertEquals("纳税服务科", text(info, R.id.detailDeptmentTextV));
		assertEquals("21501000001", text(info, R.id.detailOfficeCode));
		assertEquals("13600000004", text(info, R.id.detailMobile));
	}

	@Test
	public void activeOfficerBindsThisDeviceBySmsCode() throws Exception {
		final Activity reg = Robolectric.buildActivity(SgRegisterActivity.class).setup().get();
		type(reg, R.id.register_taxCode_et, "21501000001");
		type(reg, R.id.register_mobile_et, "13900000002");
		reg.findViewById(R.id.register_verificationCode_btn).performClick();
		// This tax code with an unknown mobile number is refused before any SMS is sent.
		waitFor(() -> "没有找到税务人员信息或手机号信息".equals(shownMessage()));
		assertEquals("没有找到税务人员信息或手机号信息", shownMessage());

		type(reg, R.id.register_mobile_et, "13600000004");
		reg.findViewById(R.id.register_verificationCode_btn).performClick();
		// Waits until the server has issued a code for this number; settle() then lets the
		// activity finish handling the reply before the code field is used.
		waitFor(() -> StandInServer.smsCode("13600000004") != null);
		settle();
		String code = StandInServer.smsCode("13600000004");
		// Types a code that is certain to differ from the issued one: if the issued code is
		// "000000" it types "111111", otherwise "000000".
		type(reg, R.id.register_verificationCode_et, "000000".equals(code) ? "111111" : "000000");
		reg.findViewById(R.id.register_enter_btn).performClick();
		waitFor(() -> "鉴权失败".equals(shownMessage()));
		assertEquals("鉴权失败", shownMessage());

		// Retyping the real code on the same screen shows the first failure left the form usable.
		type(reg, R.id.register_verificationCode_et, code);
		reg.findViewById(R.id.register_enter_btn).performClick();
		// peekNextStartedActivity only looks and leaves the intent queued, so
		// getNextStartedActivity on the next line still finds it.
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isRegister", false));
		// Binding writes a "device" field into the officers record; the whole record is the
		// failure message, so a failed run shows what was stored.
		assertTrue(StandInServer.get("officers"), StandInServer.get("officers").contains("\"device\""));
	}

	@Test
	public void firstActivationSetsThePasswordThenTheOfficerLogsIn() throws Exception {
		final Activity reg = Robolectric.buildActivity(SgRegisterActivity.class).setup().get();
		type(reg, R.id.register_taxCode_et, "21501000002");
		type(reg, R.id.register_mobile_et, "13600000006");
		enterSmsCode(reg, "13600000006");
		reg.findViewById(R.id.register_enter_btn).performClick();
		// This officer has no password yet, so a correct code reveals the second layout for
		// choosing one instead of going straight to login.
		waitFor(() -> reg.findViewById(R.id.register_layout2).getVisibility() == View.VISIBLE);
		type(reg, R.id.register_password_et, "Zz@24680");
		type(reg, R.id.register_passowrdRe_et, "Zz@24680");
		reg.findViewById(R.id.register_enter_btn2).performClick();
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		// The activation message is checked after the next screen has been queued, so it is read
		// at the end of the flow.
		assertEquals("激活成功", shownMessage());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		final Activity a = login("officer02", "Zz@24680");
		waitFor(() -> a.isFinishing());
		assertEquals("张征", shadowOf(a).getResultIntent().getStringExtra("userName"));
	}

	@Test
	public void forgottenPasswordIsResetAfterTheSmsCheck() throws Exception {
		final Activity find = Robolectric.buildActivity(SgPasswordFindActivity.class).setup().get();
		type(find, R.id.accountname, "officer01");
		type(find, R.id.mobile, "13600000004");
		enterSmsCode(find, "13600000004");
		find.findViewById(R.id.enter).performClick();
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(SgAlterPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("officer01", next.getStringExtra("username"));

		// The recovery screen's intent is passed on unchanged, so the change screen gets the
		// "username" extra checked above.
		Activity alter = Robolectric.buildActivity(SgAlterPasswordActivity.class, next).setup().get();
		type(alter, R.id.newPassword, "Sg@67890");
		// The confirmation differs in its last digit on purpose, to trigger the mismatch message
		// before the matching retry.
		type(alter, R.id.newPassword_enter, "Sg@67891");
		alter.findViewById(R.id.enter).performClick();
		waitFor(() -> shownMessage() != null);
		assertEquals("两次新密码不一致", shownMessage());
		type(alter, R.id.newPassword_enter, "Sg@67890");
		alter.findViewById(R.id.enter).performClick();
		waitFor(() -> "修改密码成功".equals(shownMessage()));
		assertEquals("修改密码成功", shownMessage());

		// the old password no longer logs in, the new one does
		ShadowDialog.reset();
		// The old password now fails like any wrong one.
		login("officer01", "Sg@12345");
		waitFor(() -> shownMessage() != null);
		assertEquals("登录失败", shownMessage());
		final Activity a = login("officer01", "Sg@67890");
		waitFor(() -> a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
	}

	private static MainActivity shell() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns whichever fragment the shell's fragment manager holds in that container, or null if
	 * there is none.
	 */
	private static Fragment at(MainActivity m, int frame) {
		return m.getSupportFragmentManager().findFragmentById(frame);
	}

	@Test
	public void officerLogsInFromTheRightMenuAndCentreButtonsOpenTheMenus() throws Exception {
		MainActivity m = shell();
		assertTrue(at(m, R.id.main_left_frame) instanceof LeftFragment);
		final WebView web = (WebView) m.findViewById(R.id.webviewff);
		// The shell's WebView loads the news index on its own; the wait covers a load that does
		// not happen during setup.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("https://portal.example:8602/app/news/index.htm", shadowOf(web).getLastLoadedUrl());

		m.findViewById(R.id.main_showLeft).performClick();
		assertTrue(m.getSlidingMenu().d());
		m.findViewById(R.id.main_showLeft).performClick();
		assertFalse(m.getSlidingMenu().d());
		m.findViewById(R.id.main_showRight).performClick();
		assertTrue(m.getSlidingMenu().e());

		// Right menu: the login button opens the officer login; its answer shows the officer.
		NRightFragment right = (NRightFragment) at(m, R.id.main_right_frame);
		// The login button starts UserLoginActivity for a result; the test drives that screen
		// itself below.
		m.findViewById(R.id.main_right_userLoginRegistred_btn).performClick();
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), open.getComponent().getClassName());
		final Activity login = login("officer01", "Sg@12345");
		waitFor(() -> login.isFinishing());
		// The login activity is built on its own rather than returned to the shell, so its result
		// is handed to the right fragment by hand, with the request code 1 the fragment expects.
		right.onActivityResult(1, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("李税", ((TextView) m.findViewById(R.id.userName_tv)).getText().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.userlogged_user_layout).getVisibility());
		// Besides the on-screen name, the result leaves a login id in local storage.
		assertTrue(new LocalDataDao(m).hasLoginId());

		// Logging out clears the officer and reopens the shell.
		m.findViewById(R.id.logged_back).performClick();
		// Logout clears the stored login id and starts a new activity, checked below, which
		// reopens the shell.
		assertFalse(new LocalDataDao(m).hasLoginId());
		assertTrue(shadowOf(m).getNextStartedActivity() != null);
	}

	@Test
	public void leftMenuOpensToolsAndSyncsTheStaffDirectory() throws Exception {
		MainActivity m = shell();
		m.findViewById(R.id.tools_btn).performClick();
		assertEquals(ToolsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// The directory needs a login.
		m.findViewById(R.id.main_left_dstxl_btn).performClick();
		// With no one logged in, the directory button starts nothing.
		assertEquals(null, shadowOf(m).getNextStartedActivity());

		final Activity login = login("officer01", "Sg@12345");
		waitFor(() -> login.isFinishing());
		// A fresh shell is built after the login, so its left menu is created with the officer
		// already stored.
		final MainActivity m2 = shell();
		m2.findViewById(R.id.main_left_dstxl_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The directory first asks for confirmation; only the positive answer syncs and opens it.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(m2).peekNextStartedActivity() != null);
		Intent dir = shadowOf(m2).getNextStartedActivity();
		assertEquals(SgInfoDisplayActivity.class.getName(), dir.getComponent().getClassName());
		// The sync stores the directory locally before the directory screen opens.
		assertTrue(new LocalDataDao(m2).hasSyncedData());

		Activity book = Robolectric.buildActivity(SgInfoDisplayActivity.class, dir).setup().get();
		final ListView list = (ListView) book.findViewById(R.id.sginfo_listview);
		waitFor(() -> items(list).size() > 0);
		// The synced directory holds exactly one entry.
		assertEquals(1, items(list).size());
	}
}
