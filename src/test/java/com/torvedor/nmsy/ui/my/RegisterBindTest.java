/*
 * Checks, through Robolectric, that a new person can register and that a signed-in person can bind
 * another company, with all server answers coming from StandInServer. signIn walks the account
 * login form of MyActivity, reading the SMS code back from StandInServer. company() appends a
 * taxpayer record to the list that StandInServer.state() returns, so a test can register a company
 * no earlier record names. click and popupText read the toast or real-name popup that one action
 * leaves behind. Tests then check the result both on screen and in StandInServer's stored records.
 */
package com.torvedor.nmsy.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.bean.PersonCenterCompanyInfo;
import com.torvedor.nmsy.ui.bean.RealNameBondedCompanyBean;
import com.tencent.authsdk.AuthSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** Registration (agreement page, face check) and binding another company from the person centre. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBindTest extends TestSupport {
	/**
	 * The same NSRSBH prefix is used by company(), but company() appends n = size + 1, which is at
	 * least 2 because it reads get(0), so a made company never takes this value.
	 */
	static final String COMPANY = "91150100MA0N000001";

	/** Signs the seed person in through the account login screen (slide puzzle, SMS code, company). */
	public static MyActivity signIn() throws Exception {
		// setup() runs the activity through create, start and resume, so the login fragment and
		// its views exist before requestCode looks for them.
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Reuses MyAccountTest's steps up to the point where a code has been requested; the
		// returned view is the login form that the next lines fill.
		View login = MyAccountTest.requestCode(activity, MyAccountTest.PHONE);
		((EditText) login.findViewById(R.id.captcha_input_et)).setText(StandInServer.smsCode(MyAccountTest.PHONE));
		// Tapping the company row fetches the person's companies; the wait below holds until the
		// name field shows the expected company, so login is not pressed before a company is
		// chosen.
		login.findViewById(R.id.select_company_name_parent_rl).performClick();
		TextView company = (TextView) login.findViewById(R.id.company_name_tv);
		waitFor(() -> company.getText().toString().contains("青城商贸"));
		login.findViewById(R.id.login_btn).performClick();
		TextView title = (TextView) activity.findViewById(R.id.title_tv);
		// The title changing to the person-centre text is the only sign of finished login that
		// this code checks, so the method returns only once it has changed.
		waitFor(() -> "个人中心".equals(title.getText().toString()));
		return activity;
	}

	static void waitIdle() throws Exception {
		// The condition holds both when no dialog was ever shown and when the latest one has been
		// dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static String click(View v) {
		// Resetting first means the returned text belongs to this click alone, never to a toast
		// left by an earlier step.
		ShadowToast.reset();
		v.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** A company made for the run whose legal representative holds this identity number; its taxpayer record. */
	static JsonObject company(String legalRepId, String legalRep, String name) {
		// The list comes from the server state and is changed in place below, so the new record is
		// visible to later lookups in the same run.
		JsonArray all = StandInServer.state().list("taxpayers");
		// deepCopy keeps every other field of the first record and leaves that record itself
		// untouched when the identity fields are overwritten.
		JsonObject t = all.get(0).getAsJsonObject().deepCopy();
		// With one record already present, n is "2", giving DJXH "10111500000000000002" and NSRSBH
		// and SHXYDM "91150100MA0N000002".
		String n = String.valueOf(all.size() + 1);
		t.addProperty("DJXH", "1011150000000000000" + n);
		t.addProperty("NSRSBH", "91150100MA0N00000" + n);
		t.addProperty("SHXYDM", "91150100MA0N00000" + n);
		t.addProperty("NSRMC", name);
		t.addProperty("FDDBRXM", legalRep);
		// The registration test sets this to the same identity that it later hands to
		// AuthSDKApi.present, which is how the face-checked person comes to be offered this
		// company.
		t.addProperty("FDDBR_SFZJHM", legalRepId);
		all.add(t);
		return t;
	}

	/**
	 * A person with no account goes from the login fragment's register button to the agreement
	 * page and the face check, picks the made company on the first card, and ends on the person
	 * centre of the first MyActivity, signed in as that company.
	 */
	@Test
	public void registrationOfANewPersonRunsTheFaceCheckAndLogsIn() throws Exception {
		// The company is made before any screen starts, so the server already holds it when the
		// card looks the number up.
		String nsrsbh = company("150102199604040052", "高峰", "赛罕区高峰五金店").get("NSRSBH").getAsString();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.getSupportFragmentManager().findFragmentByTag("LoginFragment").getView().findViewById(R.id.register_btn).performClick();
		Intent open = shadowOf(my).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), open.getComponent().getClassName());

		// Building from the started intent hands its extras to the agreement screen, as a real
		// start would.
		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, open).setup().get();
		WebView web = (WebView) agreement.findViewById(R.id.webView);
		assertEquals("https://tax.example:8602/nmsy/static/zhucexy.html", shadowOf(web).getLastLoadedUrl());
		// The page's "agree" button: the signature is fetched, the face check verifies the person, whose companies are offered.
		AuthSDKApi.present("150102199604040052", "高峰", "13700000007");
		((UserAgreementActivity.JsBridge) shadowOf(web).getJavascriptInterface("kill")).jump();
		// jump() is called on the bridge object the WebView registered under "kill", as page
		// script would call it; the test waits until the agreement screen is finishing, by which
		// time it has started the next screen.
		waitFor(() -> agreement.isFinishing());
		// Built from the intent the agreement screen started, so the registration screen receives
		// whatever that screen put into it.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(agreement).getNextStartedActivity()).setup().get();
		View card = reg.getSupportFragmentManager().getFragments().get(0).getView();
		((EditText) card.findViewById(R.id.naShuiRenShiBieMa_name_et)).setText(nsrsbh);
		card.findViewById(R.id.complete_input_btn).performClick();
		// Lets the posted lookup result fill the RecyclerView, so child 0 exists before its
		// checkbox is tapped.
		ShadowLooper.idleMainLooper();
		((RecyclerView) card.findViewById(R.id.company_detail_info_rv)).getChildAt(0).findViewById(R.id.company_checkbox_cb).performClick();
		reg.findViewById(R.id.complete_btn).performClick();
		// The wait is on `my`, the MyActivity built earlier, so completion has to reach the screen
		// that was already open.
		waitFor(() -> "个人中心".equals(text(my, R.id.title_tv)));
		assertEquals(nsrsbh, MyApplication.taxpayerId);
		// The users record found by identity number must carry the phone number that was handed to
		// the face check.
		assertEquals("13700000007", StandInServer.state().find("users", "SFZJHM", "150102199604040052").get("SJHM").getAsString());
	}

	/**
	 * Unbinds the signed-in company at the server, then binds it again through management, add and
	 * RegisterActivity; RegisterActivity's result is passed back to management, which must then
	 * show the company on a card.
	 */
	@Test
	public void addCompanyFromManagementBindsItAtTheServer() throws Exception {
		signInTaxpayer();
		// The person's only company is unbound, so it can be bound again.
		String r = new HttpRequester().request("{\"method\":\"ydbs.unioncas.user.jcbdnsr\",\"biz_content\":{\"token\":\"TK-DEMO-0001\",\"djxh\":\"10111500000000000001\"}}");
		// The reply is printed as the failure message if the expected "xh" value is missing.
		assertTrue(r, r.contains("\"xh\":\"1\""));

		// An empty company list means the management screen starts with no cards, so the card
		// found later can only be the one just added.
		Intent manageIntent = new Intent().putExtra("CompanyInfoData", new ArrayList<PersonCenterCompanyInfo>());
		CompanyInfoManagementActivity manage = Robolectric.buildActivity(CompanyInfoManagementActivity.class, manageIntent).setup().get();
		manage.findViewById(R.id.add_btn).performClick();
		// getNextStartedActivityForResult keeps the request, so the same intent can be handed back
		// through receiveResult below.
		Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, add).setup().get();
		assertEquals("添加单位信息", ((TextView) reg.findViewById(R.id.title_tv)).getText().toString());
		// Waits until the screen's start-up dialog is gone before typing into the card.
		waitIdle();

		View card = reg.getSupportFragmentManager().getFragments().get(0).getView();
		((EditText) card.findViewById(R.id.naShuiRenShiBieMa_name_et)).setText(COMPANY);
		card.findViewById(R.id.complete_input_btn).performClick();
		RecyclerView rows = (RecyclerView) card.findViewById(R.id.company_detail_info_rv);
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows.getChildCount());
		assertEquals("呼和浩特市青城商贸有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.company_name_tv)).getText().toString());
		// Submitting with no row ticked only toasts; the screen does not finish.
		assertEquals("请选择单位信息", click(reg.findViewById(R.id.complete_btn)));
		rows.getChildAt(0).findViewById(R.id.company_checkbox_cb).performClick();
		reg.findViewById(R.id.complete_btn).performClick();
		waitFor(() -> reg.isFinishing());

		assertEquals(202, shadowOf(reg).getResultCode());
		assertTrue(StandInServer.get("users").contains("\"bound\":[\"10111500000000000001\"]"));
		// Robolectric does not pass results between activities built separately, so the result
		// code and intent are handed to the management screen by hand.
		shadowOf(manage).receiveResult(add, 202, shadowOf(reg).getResultIntent());
		ShadowLooper.idleMainLooper();
		// "CompanyInfo1" is the tag the management screen gives the card it adds for the returned
		// company.
		Fragment shown = manage.getSupportFragmentManager().findFragmentByTag("CompanyInfo1");
		assertEquals(COMPANY, ((TextView) shown.getView().findViewById(R.id.naShuiRenShiBieMa_tv)).getText().toString());
	}

	/**
	 * Starts RegisterActivity with the extras the agreement page would pass, but with a token the
	 * server rejects. It checks each card rule in turn: an empty number, an unknown number, no
	 * chosen company, and a number repeated in a second card. It then submits and follows the
	 * real-name popup.
	 */
	@Test
	public void companyCardsCheckTheirInputAndAStaleRegistrationAsksForRealName() throws Exception {
		RealNameBondedCompanyBean known = new RealNameBondedCompanyBean();
		known.setDJXH("10111500000000000002");
		known.setNSRSBH("92150100MA0N000002");
		known.setSHXYDM("92150100MA0N000002");
		known.setNSRMC("新城区丽华便利店");
		ArrayList<RealNameBondedCompanyBean> list = new ArrayList<>();
		list.add(known);
		// What the agreement page hands on after the face check, with a registration token the server no longer knows.
		Intent start = new Intent().putExtra("fromTag", "LoginFragment").putExtra("zctoken", "ZC-EXPIRED").putExtra("CompanyInfos", list);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
		// The "fromTag" extra being "LoginFragment" makes the screen title itself for registration
		// rather than for adding a company.
		assertEquals("注册", ((TextView) reg.findViewById(R.id.title_tv)).getText().toString());
		View first = reg.getSupportFragmentManager().getFragments().get(0).getView();
		EditText id = (EditText) first.findViewById(R.id.naShuiRenShiBieMa_name_et);

		// Adding another card while the first is still empty is refused with a toast.
		assertEquals("请输入纳税人识别码", click(reg.findViewById(R.id.continue_add_btn)));
		// Looking up an empty field toasts the hint string from resources.
		assertEquals(reg.getString(R.string.regtister_nashuirenzhibiema_name_hint), click(first.findViewById(R.id.complete_input_btn)));
		id.setText("91150100MA0N000009");
		assertEquals("未查询到纳税人信息", click(first.findViewById(R.id.complete_input_btn)));
		// After a failed lookup no company is selected, so adding a card is still refused, now
		// with a different toast.
		assertEquals("请选择单位信息", click(reg.findViewById(R.id.continue_add_btn)));
		id.setText("92150100MA0N000002");
		first.findViewById(R.id.complete_input_btn).performClick();
		// A successful lookup disables the number field, fixing the number this card holds.
		assertFalse(id.isEnabled());

		reg.findViewById(R.id.continue_add_btn).performClick();
		// Lets the fragment transaction commit, so the second card is in the fragment manager
		// before it is counted.
		ShadowLooper.idleMainLooper();
		assertEquals(2, reg.getSupportFragmentManager().getFragments().size());
		View second = reg.getSupportFragmentManager().getFragments().get(1).getView();
		((EditText) second.findViewById(R.id.naShuiRenShiBieMa_name_et)).setText("92150100MA0N000002");
		// A number already held by another card is refused on that second card.
		assertEquals("纳税人识别号不能重复", click(second.findViewById(R.id.complete_input_btn)));
		second.findViewById(R.id.clear_input_btn).performClick();
		// The clear button removes that card's fragment; the looper is run so the removal commits
		// before the count.
		ShadowLooper.idleMainLooper();
		assertEquals(1, reg.getSupportFragmentManager().getFragments().size());

		RecyclerView rows = (RecyclerView) first.findViewById(R.id.company_detail_info_rv);
		rows.getChildAt(0).findViewById(R.id.company_checkbox_cb).performClick();
		reg.findViewById(R.id.complete_btn).performClick();
		// The answer to the submission arrives later, so the test waits until the popup has text.
		waitFor(() -> popupText() != null);
		assertEquals("注册信息已失效，请重新认证", popupText());
		popup().findViewById(R.id.realname_authenticate_btn).performClick();
		// The popup's button must start ZMCerFunctionSelectActivity and close registration.
		assertEquals(ZMCerFunctionSelectActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	/**
	 * Returns null while no popup or no text view exists, so waitFor can call it safely before the
	 * dialog appears.
	 */
	static String popupText() {
		View p = popup();
		TextView t = p == null ? null : (TextView) p.findViewById(R.id.realname_authenticate_text_tv);
		return t == null ? null : t.getText().toString();
	}
}
