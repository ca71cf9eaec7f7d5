/*
 * Exercises client sign-up and login against the StandInServer. register opens the registration
 * screen and asks for an SMS code, fillAndSubmit fills in the rest and submits, and login fills in
 * the login screen and submits; each test then waits on shownMessage or on the activity finishing.
 * Whether the server's soapCalls log contains a call tells apart a rule checked on the screen (no
 * call) from one the server refused.
 */
package com.torvedor.nmsy.ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.company.TcompSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Client (personal) accounts: registration by SMS code, then login; the rules each screen checks. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest extends TcompSupport {

	/**
	 * Returns straight after the code button is tapped; the code is sent asynchronously, so
	 * callers poll smsCode.
	 */
	private static Activity register(String mobile) {
		Activity a = Robolectric.buildActivity(ClientRegisterActivity.class).setup().get();
		type(a, R.id.register_mobile_et, mobile);
		a.findViewById(R.id.register_verificationCode_btn).performClick();
		return a;
	}

	private static Activity login(String account, String password) {
		Activity a = Robolectric.buildActivity(ClientLoginActivity.class).setup().get();
		type(a, R.id.login_accountname, account);
		type(a, R.id.login_password, password);
		a.findViewById(R.id.clientLogin_login_btn).performClick();
		return a;
	}

	private static void fillAndSubmit(Activity a, String code, String pw, String pwAgain, String nick) {
		// Clears earlier dialogs so a message left by a previous submit on the same screen cannot
		// satisfy the next wait.
		ShadowDialog.reset();
		type(a, R.id.register_verificationCode_et, code);
		type(a, R.id.register_password_et, pw);
		type(a, R.id.register_passowrdRe_et, pwAgain);
		type(a, R.id.register_nickName_et, nick);
		a.findViewById(R.id.register_enter_btn).performClick();
	}

	@Test
	public void registeredClientCanLogIn() throws Exception {
		final Activity reg = register("13700000009");
		waitFor(() -> StandInServer.smsCode("13700000009") != null);
		settle();
		fillAndSubmit(reg, StandInServer.smsCode("13700000009"), "Abc@1234", "Abc@1234", "新用户");
		waitFor(() -> "注册成功".equals(shownMessage()));
		assertEquals("注册成功", shownMessage());
		// A successful registration closes the screen.
		assertTrue(reg.isFinishing());

		final Activity a = login("13700000009", "Abc@1234");
		waitFor(() -> a.isFinishing());
		// A successful login finishes the screen with result code 2.
		assertEquals(2, shadowOf(a).getResultCode());
		// The login id stored on the device must belong to a stored user of type CLIENT, which
		// ties local state to the new account.
		LocalDataDao dao = new LocalDataDao(a);
		String id = dao.getLoginId();
		assertNotNull(id);
		assertEquals("CLIENT", dao.getUserById(id).getType());
		// The id is matched together with its quoted USERID key, so a longer id that contains it
		// cannot pass.
		assertTrue(StandInServer.get("accounts"), StandInServer.get("accounts").contains("\"USERID\":\"" + id + "\""));
	}

	@Test
	public void registrationRulesAndServerRefusals() throws Exception {
		Activity reg = register("13700000009");
		waitFor(() -> StandInServer.smsCode("13700000009") != null);
		String code = StandInServer.smsCode("13700000009");

		// Checked on the screen: the two passwords must agree.
		fillAndSubmit(reg, code, "Abc@1234", "Abc@1235", "新用户");
		waitFor(() -> shownMessage() != null);
		assertEquals("两次填写密码不一致,请重新填写", shownMessage());
		// No userRegister call proves the mismatch was caught before any request went out.
		assertFalse(StandInServer.get("soapCalls").contains("userRegister"));

		// Checked by the server: a wrong SMS code, then a nickname already taken.
		fillAndSubmit(reg, "000000".equals(code) ? "111111" : "000000", "Abc@1234", "Abc@1234", "新用户");
		waitFor(() -> "注册失败,验证码错误".equals(shownMessage()));
		assertEquals("注册失败,验证码错误", shownMessage());
		// Uses the real code with the seed client's nickname, so the duplicate name is the only
		// thing that can fail.
		fillAndSubmit(reg, code, "Abc@1234", "Abc@1234", "小税");
		waitFor(() -> "注册失败,昵称重复".equals(shownMessage()));
		assertEquals("注册失败,昵称重复", shownMessage());
		// After server refusals the screen stays open, so the user can try again.
		assertFalse(reg.isFinishing());

		// An account already registered gets no code.
		register("13700000003");
		waitFor(() -> "该账号已激活，请登录".equals(shownMessage()));
		assertEquals("该账号已激活，请登录", shownMessage());
	}

	@Test
	public void clientLoginFailureKeepsNoLogin() throws Exception {
		// No password: a message, no request.
		Activity a = login("13700000003", "");
		waitFor(() -> shownMessage() != null);
		// An empty password is stopped on the screen, so no userLogin call is logged.
		assertFalse(StandInServer.get("soapCalls").contains("userLogin"));

		// Wrong password: the server answers "2" and the failure message shows.
		ShadowDialog.reset();
		a = login("13700000003", "Wrong@123");
		waitFor(() -> shownMessage() != null);
		assertTrue(StandInServer.get("soapCalls").contains("userLogin"));
		assertNotNull(shownMessage());
		assertFalse(a.isFinishing());
		// A refused login leaves no login id stored on the device.
		assertNull(new LocalDataDao(a).getLoginId());

		// No taxpayer token: the client gets no reply and says so.
		MyApplication.taxpayerInfo = null;
		ShadowDialog.reset();
		login("13700000003", "Abc@1234");
		waitFor(() -> shownMessage() != null);
		assertEquals("当前网络不稳定,请稍后重试", shownMessage());
	}
}
