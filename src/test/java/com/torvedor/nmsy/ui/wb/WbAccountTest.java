/*
 * Walks two SMS-confirmed flows against StandInServer: resetting the payment password on Wbset,
 * and activating online filing on Smsyz. Each test asks for a code and reads the code the server
 * recorded for the phone. It then fills in the new password twice and waits until the server's
 * users data holds it before checking the dialog.
 */
package com.torvedor.nmsy.ui.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torvedor.nmsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The payment password reset (SMS code, new password) and online-filing activation. */
@RunWith(RobolectricTestRunner.class)
public class WbAccountTest extends WbTestBase {

	@Test
	public void resetPaymentPassword() throws Exception {
		Wbset a = open(Wbset.class, null);
		((EditText) a.findViewById(R.id.register_mobile_et)).setText("13800000001");
		a.findViewById(R.id.register_verificationCode_btn).performClick();
		// The code request is answered asynchronously, and the dialog reports the send before the
		// code is read.
		waitFor(() -> dialogText().contains("发送成功"));
		assertTrue(dialogText(), dialogText().contains("发送成功"));
		// smsCode returns the code the server recorded for that number.
		String code = StandInServer.smsCode("13800000001");
		assertNotNull(code);
		((EditText) a.findViewById(R.id.register_verificationCode_et)).setText(code);
		((EditText) a.findViewById(R.id.register_kqpwd_et)).setText("246810");
		((EditText) a.findViewById(R.id.register_qrkqpwd_et)).setText("246810");
		a.findViewById(R.id.register_enter_btn).performClick();
		// Polling stops once the users data contains a paypw entry. settle is then called before
		// the result dialog is read.
		waitFor(() -> StandInServer.get("users").contains("paypw"));
		settle();
		assertTrue(dialogText(), dialogText().contains("重置密码成功"));
		// The stored paypw must equal the six digits typed into both fields.
		assertTrue(StandInServer.get("users").contains("\"paypw\":\"246810\""));
	}

	@Test
	public void activation() throws Exception {
		// the device's IMEI goes with the SMS request
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		org.robolectric.Shadows.shadowOf(tm).setDeviceId("860000000000001");
		// what the login step stored before the server asked for activation (code 42)
		android.content.SharedPreferences.Editor e = com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences
				.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).edit();
		// commit writes these values at once, before the screen is built, so they are present when
		// it starts. The key "mobbile" is used as spelled.
		e.putString("nsrDjxh", "10111500000000000002");
		e.putString("nsrsbh", "92150100MA0N000002");
		e.putString("mobbile", "13900000002");
		e.putString("loginPassWord", new com.torvedor.nmsy.utils.Encryptor().encrypt("Lh@12345"));
		e.commit();
		Smsyz a = open(Smsyz.class, null);
		((EditText) a.findViewById(R.id.register_mobile_et)).setText("13900000002");
		a.findViewById(R.id.register_verificationCode_btn).performClick();
		waitFor(() -> StandInServer.smsCode("13900000002") != null);
		String code = StandInServer.smsCode("13900000002");
		assertNotNull(code);
		((EditText) a.findViewById(R.id.register_verificationCode_et)).setText(code);
		((EditText) a.findViewById(R.id.register_kqpwd_et)).setText("135790");
		((EditText) a.findViewById(R.id.register_qrkqpwd_et)).setText("135790");
		a.findViewById(R.id.register_enter_btn).performClick();
		// Two things must both happen: the users data holds the new password, and a dialog
		// mentions binding a company.
		waitFor(() -> StandInServer.get("users").contains("135790") && dialogText().contains("关联企业"));
		// activated: login password and payment password stored for the user
		assertTrue(StandInServer.get("users"), StandInServer.get("users").contains("\"paypw\":\"135790\""));
		// The login password is stored as well, so no user entry is left with an empty password
		// field.
		assertTrue(!StandInServer.get("users").contains("\"password\":\"\""));
		// the login that follows is refused: this user has no company bound yet
		assertTrue(dialogText(), dialogText().contains("请先完成实名认证并关联企业"));
	}
}
