/*
 * Tests the My tab on MyActivity: account login through the slide puzzle and SMS code, then
 * company choice. Also covered are the person centre it leads to, company unbinding, logout and a
 * simulated process restart. A second group goes through real-name login, changing the phone and
 * adding an ID number, which all pass through the face check that AuthSDKApi.present sets up.
 * Every test begins signed out. Login state lives in MyApplication statics and SecurePreferences,
 * and StandInServer's state is read or edited directly to set up and check the server side.
 * RegisterBindTest.signIn is the short way to a signed-in MyActivity.
 */
package com.torvedor.nmsy.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.tax.TaxActivity;
import com.torvedor.nmsy.ui.wb.Wbhome;
import com.torvedor.nmsy.ui.view.slideverifyview.SwipeCaptchaView;
import com.torvedor.nmsy.ui.view.wheelview.WheelView;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.tencent.authsdk.AuthSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** My tab: account login with the slide puzzle and SMS code, the person centre, logout; real-name login, change phone and add ID number through the face check. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends TestSupport {
	/**
	 * The seeded person's phone and ID number, which the face-check calls and the server lookups
	 * in this file use.
	 */
	static final String PHONE = "13800000001";
	static final String ID = "150102198001010014";

	@Before
	public void signedOut() {
		// Each test starts signed out, whatever an earlier test left in these statics.
		MyApplication.taxpayerInfo = null;
		MyApplication.taxpayerId = "";
		MyApplication.userId = "";
	}

	/** Types the account, solves the slide puzzle and waits for the SMS code; returns the login fragment's view. */
	static View requestCode(MyActivity activity, String phone) throws Exception {
		// The login fragment is found by its tag, and its view is searched so the right login
		// form's fields are used.
		View login = activity.getSupportFragmentManager().findFragmentByTag("LoginFragment").getView();
		((EditText) login.findViewById(R.id.account_number_input_et)).setText(phone);
		login.findViewById(R.id.get_captcha_btn).performClick();
		// Lets the click's posted work run, so the puzzle popup is showing before it is read.
		ShadowLooper.idleMainLooper();
		View puzzle = popup();
		SwipeCaptchaView captcha = (SwipeCaptchaView) puzzle.findViewById(R.id.swipeCaptchaView);
		SeekBar bar = (SeekBar) puzzle.findViewById(R.id.dragBar);
		// The user drags the piece onto the gap the picture shows.
		int gap = ReflectionHelpers.getField(captcha, "targetX");
		// The bar's maximum is set to the captcha's maximum, so a progress value equal to the gap
		// puts the piece exactly on it.
		bar.setMax(captcha.getMaxSwipeValue());
		bar.setProgress(gap);
		captcha.matchCaptcha();
		// A correct match sends the SMS request; the wait ends once the server has issued a code
		// for this phone.
		waitFor(() -> standin.StandInServer.smsCode(phone) != null);
		return login;
	}

	@Test
	public void accountChangedAfterTheCompanyIsChosenNeedsItsOwnCompany() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		View login = requestCode(activity, PHONE);
		((EditText) login.findViewById(R.id.captcha_input_et)).setText(standin.StandInServer.smsCode(PHONE));
		login.findViewById(R.id.select_company_name_parent_rl).performClick();
		TextView company = (TextView) login.findViewById(R.id.company_name_tv);
		waitFor(() -> company.getText().toString().contains("青城商贸"));
		((EditText) login.findViewById(R.id.account_number_input_et)).setText("13900000002");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(activity.getString(R.string.company_name_hint), ShadowToast.getTextOfLatestToast());
		assertEquals("用户中心", text(activity, R.id.title_tv));
	}

	@Test
	public void accountLoginShowsPersonCentreAndLogoutReturns() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.title_tv);
		assertEquals("用户中心", title.getText().toString());
		View login = requestCode(activity, PHONE);
		((EditText) login.findViewById(R.id.captcha_input_et)).setText(standin.StandInServer.smsCode(PHONE));
		login.findViewById(R.id.select_company_name_parent_rl).performClick();
		TextView company = (TextView) login.findViewById(R.id.company_name_tv);
		waitFor(() -> company.getText().toString().contains("青城商贸"));
		// Choosing the company also fills in its taxpayer identification number.
		assertEquals("91150100MA0N000001", ((TextView) login.findViewById(R.id.naShuiRenShiBieMa_name_tv)).getText().toString());
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "个人中心".equals(title.getText().toString()));

		assertEquals("91150100MA0N000001", MyApplication.taxpayerId);
		assertEquals("10111500000000000001", MyApplication.taxpayerInfo.getDjxh());
		// The phone is stored under the key "mobbile" as spelled; it must match the key the app
		// reads.
		assertEquals(PHONE, SecurePreferences.getInstance(activity).getString("mobbile", ""));
		// The token is kept so that, after logout, the server can be asked whether this session
		// still exists.
		String token = MyApplication.taxpayerInfo.getToken();
		View centre = activity.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").getView();
		TextView name = (TextView) centre.findViewById(R.id.person_name_tv);
		waitFor(() -> "王明".equals(name.getText().toString()));
		assertEquals("呼和浩特市青城商贸有限公司", ((TextView) centre.findViewById(R.id.company_name_tv)).getText().toString());

		// Signed in, the tax tab opens online filing.
		android.app.Activity tax = Robolectric.buildActivity(TaxActivity.class).setup().get();
		tax.findViewById(R.id.qiYeBanshui_parent_ll).performClick();
		Intent filing = shadowOf(tax).getNextStartedActivity();
		assertEquals(Wbhome.class.getName(), filing.getComponent().getClassName());
		assertEquals("QiYeBanShui", filing.getStringExtra("fromTag"));

		// Company management: the bound company is unbound at the server and its card removed.
		centre.findViewById(R.id.companyInfo_management_btn).performClick();
		Intent manage = shadowOf(activity).getNextStartedActivity();
		CompanyInfoManagementActivity m = Robolectric.buildActivity(CompanyInfoManagementActivity.class, manage).setup().get();
		m.getSupportFragmentManager().findFragmentByTag("CompanyInfo1").getView().findViewById(R.id.delete_btn).performClick();
		popup().findViewById(R.id.my_confirm_positive_btn).performClick();
		waitFor(() -> m.getSupportFragmentManager().findFragmentByTag("CompanyInfo1") == null);
		assertNull(m.getSupportFragmentManager().findFragmentByTag("CompanyInfo1"));
		assertTrue(standin.StandInServer.get("users").contains("\"bound\":[]"));

		// Log out: confirm, the server drops the session and the login screen comes back.
		logout(activity);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// Replays a user-centre request with the old token. A reply containing 4100 shows the
		// server ended the session.
		String reply = new HttpRequester().request("{\"method\":\"ydbs.unioncas.user.ugrcenter\",\"biz_content\":{\"token\":\"" + token + "\"}}");
		assertTrue(reply, reply.contains("4100"));
		assertEquals("", MyApplication.taxpayerId);

		// Real-name login after an account login: the face check verifies the stored identity, which has no company left.
		AuthSDKApi.present(ID, "王明", PHONE);
		((android.widget.RadioButton) activity.findViewById(R.id.real_name_login_rb)).setChecked(true);
		waitFor(() -> "没有查询到单位信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有查询到单位信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restartKeepsTheSignedInTaxpayer() throws Exception {
		// Without a sign-in, a restart shows the login title.
		restart();
		assertEquals("用户中心", text(Robolectric.buildActivity(MyActivity.class).setup().get(), R.id.title_tv));

		RegisterBindTest.signIn();
		// After sign-in, a restart must bring back the taxpayer from storage. The centre and the
		// filing entry both work again without signing in anew.
		restart();
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("个人中心", text(activity, R.id.title_tv));
		View centre = activity.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment").getView();
		waitFor(() -> "王明".equals(((TextView) centre.findViewById(R.id.person_name_tv)).getText().toString()));
		assertEquals("呼和浩特市青城商贸有限公司", ((TextView) centre.findViewById(R.id.company_name_tv)).getText().toString());
		android.app.Activity tax = Robolectric.buildActivity(TaxActivity.class).setup().get();
		assertEquals(Wbhome.class.getName(), click(tax, R.id.qiYeBanshui_parent_ll).getComponent().getClassName());
	}

	/** A new process: the app's login state in memory is gone, and Android creates the application again. */
	static void restart() {
		MyApplication.taxpayerInfo = null;
		MyApplication.loginInfo = null;
		MyApplication.taxpayerId = MyApplication.nsrDjxh = MyApplication.userId = "";
		MyApplication.mobileNumber = MyApplication.officerCode = MyApplication.taxpayerName = MyApplication.loginUsername = null;
		// Runs the application's start-up again, with the statics above cleared.
		RuntimeEnvironment.getApplication().onCreate();
	}

	@Test
	public void realNameLoginOpensTheOnlyCompanyOrPicksOneOnTheWheel() throws Exception {
		MyActivity activity = RegisterBindTest.signIn();
		// Real-name login needs an earlier account login, so the test signs in first and logs out.
		logout(activity);
		AuthSDKApi.present(ID, "王明", PHONE);
		((android.widget.RadioButton) activity.findViewById(R.id.real_name_login_rb)).setChecked(true);
		waitFor(() -> "个人中心".equals(text(activity, R.id.title_tv)));
		assertEquals("10111500000000000001", MyApplication.taxpayerInfo.getDjxh());

		logout(activity);
		String djxh = RegisterBindTest.company(ID, "王明", "新城区明达日杂店").get("DJXH").getAsString();
		// Adding a second company to the person's bound list makes real-name login offer a wheel
		// instead of opening the only company.
		StandInServer.state().find("users", "SFZJHM", ID).getAsJsonArray("bound").add(djxh);
		AuthSDKApi.present(ID, "王明", PHONE);
		((android.widget.RadioButton) activity.findViewById(R.id.real_name_login_rb)).setChecked(true);
		waitFor(() -> popup() != null && popup().findViewById(R.id.company_name_wv) != null);
		((WheelView) popup().findViewById(R.id.company_name_wv)).setCurrentItem(1);
		popup().findViewById(R.id.confirm_tv).performClick();
		// The login button is inside the "realnameLogin" child fragment, so it is reached through
		// the login fragment's child manager.
		activity.getSupportFragmentManager().findFragmentByTag("LoginFragment").getChildFragmentManager().findFragmentByTag("realnameLogin").getView()
				.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "个人中心".equals(text(activity, R.id.title_tv)));
		assertEquals(djxh, MyApplication.taxpayerInfo.getDjxh());
	}

	@Test
	public void changePhoneTakesTheVerifiedPersonsNewNumber() throws Exception {
		MyActivity activity = RegisterBindTest.signIn();
		View change = activity.findViewById(R.id.change_phone_num_btn);
		AuthSDKApi.present(ID, "王明", PHONE);
		// The toast record is cleared, so the wait below needs a new toast.
		ShadowToast.reset();
		change.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The face check reports the phone already on record, so the server refuses with error
		// 1011.
		assertEquals("【1011】 新手机号码与原手机号码相同", ShadowToast.getTextOfLatestToast());
		AuthSDKApi.present(ID, "王明", "13800000009");
		change.performClick();
		// A different verified number is saved on the server, and the user is signed out to log in
		// again.
		waitFor(() -> "用户中心".equals(text(activity, R.id.title_tv)));
		assertEquals("更换成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000009", StandInServer.state().find("users", "SFZJHM", ID).get("SJHM").getAsString());
	}

	@Test
	public void addIdNumberStoresTheVerifiedNumber() throws Exception {
		// The person has no ID number on record.
		StandInServer.state().find("users", "SFZJHM", ID).addProperty("SFZJHM", "");
		MyActivity activity = RegisterBindTest.signIn();
		View add = activity.findViewById(R.id.add_idcard_num_btn);
		waitFor(() -> add.getVisibility() == View.VISIBLE);
		// No phone is given to the face check; only the ID number is verified here.
		AuthSDKApi.present(ID, "王明", null);
		add.performClick();
		waitFor(() -> popup().findViewById(R.id.add_idcard_num_result_text_tv) != null);
		assertEquals("您已完成添加身份证号！", ((TextView) popup().findViewById(R.id.add_idcard_num_result_text_tv)).getText().toString());
		// Looked up by user id, because the ID-number field was blank when the test began.
		assertEquals(ID, StandInServer.state().find("users", "USERID", "U0001").get("SFZJHM").getAsString());
	}

	static void logout(MyActivity activity) throws Exception {
		activity.findViewById(R.id.logout_account_btn).performClick();
		// Logout first asks for confirmation; the helper confirms, then waits for the login title.
		popup().findViewById(R.id.my_confirm_positive_btn).performClick();
		waitFor(() -> "用户中心".equals(text(activity, R.id.title_tv)));
	}

	@Test
	public void loginRefusesMissingInputWrongCodeAndUnknownPhone() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		View login = activity.getSupportFragmentManager().findFragmentByTag("LoginFragment").getView();
		login.findViewById(R.id.get_captcha_btn).performClick();
		// Requesting a code with no phone shows the account hint.
		assertEquals(activity.getString(R.string.account_number_name_hint), ShadowToast.getTextOfLatestToast());
		// Real-name login needs an account login first.
		((android.widget.RadioButton) activity.findViewById(R.id.real_name_login_rb)).setChecked(true);
		waitFor(() -> "首次登录请使用账号登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("首次登录请使用账号登录", ShadowToast.getTextOfLatestToast());

		requestCode(activity, PHONE);
		EditText code = (EditText) login.findViewById(R.id.captcha_input_et);
		login.findViewById(R.id.select_company_name_parent_rl).performClick();
		// Choosing a company with no code entered shows the code hint.
		assertEquals(activity.getString(R.string.captcha_name_hint), ShadowToast.getTextOfLatestToast());
		// Types a code that is certain to differ from the issued one: "111111" if the issued code
		// is "000000", otherwise "000000".
		code.setText("000000".equals(standin.StandInServer.smsCode(PHONE)) ? "111111" : "000000");
		login.findViewById(R.id.select_company_name_parent_rl).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("1003"));
		assertEquals("【1003】 短信验证码错误", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.login_btn).performClick();
		// After the code error no company was chosen, so login stops at the company hint.
		assertEquals(activity.getString(R.string.company_name_hint), ShadowToast.getTextOfLatestToast());

		// After the 60 s countdown the button takes another number; an unknown one gets no code.
		TextView button = (TextView) login.findViewById(R.id.get_captcha_btn);
		// Advances the clock past the 60-second countdown, so the code button can be clicked
		// again.
		ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(button.isClickable());
		((EditText) login.findViewById(R.id.account_number_input_et)).setText("13911112222");
		button.performClick();
		ShadowLooper.idleMainLooper();
		View puzzle = popup();
		SwipeCaptchaView captcha = (SwipeCaptchaView) puzzle.findViewById(R.id.swipeCaptchaView);
		// Sets the swipe value on the captcha view directly, instead of moving the bar, to land on
		// the gap.
		captcha.setCurrentSwipeValue((Integer) ReflectionHelpers.getField(captcha, "targetX"));
		captcha.matchCaptcha();
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("1001"));
		assertEquals("【1001】 该手机号码未注册", ShadowToast.getTextOfLatestToast());
		// Without a code sent for the unknown number, the button goes back to its idle label.
		assertEquals(" 获取验证码 ", button.getText().toString());
	}
}
