/*
 * Covers AlterPasswordActivity for a signed-in company and PasswordFindActivity for a client; both
 * submit to StandInServer and report through dialogs. The @Before sets the mobileNumber and
 * clientType statics. submit fills the three fields, clears recorded dialogs and waits until a
 * dialog other than the submitting one shows, so each call returns the text of one submission's
 * outcome. The company submissions run in order against one server account, and only the last
 * changes the password.
 */
package com.torvedor.nmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.company.TcompSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Changing the password of a signed-in company, and finding a client's password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends TcompSupport {

	@Before
	public void companyClient() {
		MyApplication.mobileNumber = "13800000001";
		// A company client: the tax tab, on the way to the company screens, sets it.
		MyApplication.clientType = "1";
	}

	/**
	 * The whole text becomes the failure message, so a mismatch shows what the dialogs actually
	 * said.
	 */
	static void assertContains(String part, String text) {
		assertTrue(text, text.contains(part));
	}

	static String submit(Activity a, String old, String pw, String confirm) throws Exception {
		((EditText) a.findViewById(R.id.oldPassword)).setText(old);
		((EditText) a.findViewById(R.id.newPassword)).setText(pw);
		((EditText) a.findViewById(R.id.newPassword_enter)).setText(confirm);
		// Reset before the click, so the wait cannot be satisfied by the previous submission's
		// dialog.
		ShadowDialog.reset();
		a.findViewById(R.id.enter).performClick();
		// Waits while no dialog shows or the submitting text is still up, giving up after about 10
		// s and leaving the assertion to fail.
		waitFor(() -> !dialogText().isEmpty() && !dialogText().contains("数据提交中"));
		return dialogText();
	}

	@Test
	public void signedInCompanyChangesPassword() throws Exception {
		// As the company login stores it.
		new LocalDataDao(RuntimeEnvironment.getApplication()).insertUserLogin("C0001", "91150100MA0N000001", "呼和浩特市青城商贸有限公司");
		Intent open = new Intent().putExtra("isComp", true).putExtra("username", "91150100MA0N000001").putExtra("moblie", "13800000001");
		// For a company opened with isComp, the old-password field is expected to be visible.
		Activity a = Robolectric.buildActivity(AlterPasswordActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.oldPassword).getVisibility());

		assertContains("请输入至少6位新密码", submit(a, "Comp@123", "12345", "12345"));
		assertContains("两次新密码不一致", submit(a, "Comp@123", "Comp@456", "Comp@457"));
		assertContains("修改密码失败，旧密码错误", submit(a, "Wrong@1", "Comp@456", "Comp@456"));
		assertContains("修改密码成功", submit(a, "Comp@123", "Comp@456", "Comp@456"));
		// After the change, the server's accounts record no longer contains the old password
		// value.
		assertFalse(StandInServer.get("accounts").contains("\"password\":\"Comp@123\""));
		// The stored login is dropped: the next change asks for account and phone again.
		assertEquals(null, new LocalDataDao(a).getLoginId());
	}

	@Test
	public void passwordFindSendsNewPasswordToTheAccountPhone() throws Exception {
		Intent open = new Intent().putExtra("typeId", "1");
		Activity a = Robolectric.buildActivity(PasswordFindActivity.class, open).setup().get();
		EditText account = (EditText) a.findViewById(R.id.accountname);
		EditText mobile = (EditText) a.findViewById(R.id.mobile);
		// Empty fields are rejected without a server call, so one idle is enough to show the
		// message.
		a.findViewById(R.id.enter).performClick();
		ShadowLooper.idleMainLooper();
		assertContains("请填写用户名", dialogText());

		account.setText("13700000003");
		mobile.setText("13900000009");
		ShadowDialog.reset();
		a.findViewById(R.id.enter).performClick();
		waitFor(() -> !dialogText().isEmpty() && !dialogText().contains("数据提交中"));
		// The mismatched phone is answered by the server, and the reply is read once the
		// submitting text has gone.
		assertContains("账号未激活", dialogText());

		// Only the phone changes, now matching the account; dialogs are not reset, so the wait is
		// on the activity finishing instead.
		mobile.setText("13700000003");
		a.findViewById(R.id.enter).performClick();
		waitFor(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		// The reset id comes back as a result extra, and smsCode shows that a message was recorded
		// for the account's phone.
		assertTrue(shadowOf(a).getResultIntent().getStringExtra("passwordId").startsWith("RP"));
		assertTrue(StandInServer.smsCode("13700000003") != null);
	}
}
