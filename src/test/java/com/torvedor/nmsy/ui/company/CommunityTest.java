/*
 * Exercises the community screens and the social insurance screens. Posts are published straight
 * through NmsyServiceClient. The tests then sign in, build activities with Robolectric, and wait
 * on list adapters, dialogs or WebView loads to read what StandInServer answered. The cases cover:
 * post detail and comments; a company's post rows; favourites with long-press removal; follow
 * counts and tabs; feedback; the WeChat payment bridge of the social insurance page; and the SMS
 * phone check that opens its mobile page. An @After hook resets the WeChat pay answer, so one
 * test's setting does not reach the next.
 */
package com.torvedor.nmsy.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.ui.client.ClientFavoritesActivity;
import com.torvedor.nmsy.ui.payment.PaymentActivity;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** The circle around a post (detail, comments, favourites), a company's fans, feedback; social insurance payment and phone check. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends TcompSupport {

	/**
	 * The order JSON handed to the page's WeixinPay bridge. backurl is percent-encoded, and after
	 * WeChat answers, the page is expected to load it in decoded form.
	 */
	private static final String PAY = "{\"appid\":\"wx01\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\","
			+ "\"package\":\"Sign=WXPay\",\"sign\":\"s1\",\"backurl\":\"https%3A%2F%2Fapp.example%3A9100%2Fwangbao%2Fshebao%2Fdone.jhtml\",\"domain\":\"sbgr\"}";

	/** A post of 青城商贸 (as PublishNewActivity sends it); its id on the server. */
	private static String postOfC0001() {
		// Publishes as company C0001 with a "png" image type and an empty array. The new post's id
		// is read from the last entry of the server's posts array.
		new NmsyServiceClient().publishInfo("C0001", "新品到货", "本周日用百货新品到货。", "[\"png\"]", "[]");
		JsonArray posts = JsonParser.parseString(StandInServer.get("posts")).getAsJsonArray();
		return posts.get(posts.size() - 1).getAsJsonObject().get("ID").getAsString();
	}

	private static Activity detail(String id) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishDetailActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(PublishDetailActivity.class, open).setup().get();
	}

	private static View row(ListView list, int i) {
		// Offsets by the header views, so i counts data rows only: row(list, 0) is the first data
		// row, not a header.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void postDetailShowsThePostAndACommentJoinsItsReplies() throws Exception {
		String id = postOfC0001();
		signIn("P0001", "13700000003", "CLIENT");
		final Activity detail = detail(id);
		final ListView list = (ListView) detail.findViewById(R.id.publishDetail_listview);
		waitFor(() -> items(list).size() > 0);
		View head = row(list, 0);
		assertEquals("新品到货", ((TextView) head.findViewById(R.id.detail_name)).getText().toString());
		assertEquals("本周日用百货新品到货。", ((TextView) head.findViewById(R.id.detail_desc)).getText().toString());

		// The reply button opens the comment screen for this post.
		head.findViewById(R.id.mypublish_reply).performClick();
		Intent discuss = shadowOf(detail).getNextStartedActivity();
		// The reply button passes the post's id to the comment screen.
		assertEquals(id, discuss.getStringExtra("id"));
		Activity d = Robolectric.buildActivity(DiscussNewActivity.class, discuss).setup().get();
		// Saving with empty content shows the empty-content message, and nothing is saved.
		d.findViewById(R.id.save_btn).performClick();
		waitFor(() -> shownMessage() != null);
		assertEquals("内容不能为空", shownMessage());
		((EditText) d.findViewById(R.id.discussNew_content)).setText("请问周末营业吗？");
		d.findViewById(R.id.save_btn).performClick();
		// Result code 1 marks a saved comment. Passing it back to the detail through receiveResult
		// is what makes the detail list the reply.
		waitFor(() -> shadowOf(d).getResultCode() == 1);
		assertEquals(1, shadowOf(d).getResultCode());
		assertTrue(StandInServer.get("discussions"), StandInServer.get("discussions").contains("\"USERID\":\"P0001\""));

		// Back on the detail, the comment is listed under the post.
		shadowOf(detail).receiveResult(discuss, 1, null);
		// Counts data rows only, leaving out headers and footers. More than one row means the post
		// plus at least one reply.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 1);
		View reply = row(list, 1);
		assertEquals("请问周末营业吗？", ((TextView) reply.findViewById(R.id.item_content_tv)).getText().toString());
		assertEquals("小税", ((TextView) reply.findViewById(R.id.item_user_tv)).getText().toString());
	}

	@Test
	public void companyDetailOpensThePostClicked() throws Exception {
		postOfC0001();
		// A second post is added, so the company detail must show more than two data rows: the
		// company row and both posts.
		new NmsyServiceClient().publishInfo("C0001", "周末促销", "周末全场九折。", "png", "{\"image\":[]}");
		signIn("P0001", "13700000003", "CLIENT");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("companyId", "C0001");
		final Activity a = Robolectric.buildActivity(CompanyDetailActivity.class, open).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.detail_listview2);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() > list.getHeaderViewsCount() + 2);

		// Row 0 is the company; each post row opens the post it shows.
		JsonArray posts = JsonParser.parseString(StandInServer.get("posts")).getAsJsonArray();
		// Rows 1 and 2 are the posts. Each click's started intent id is looked up in the server's
		// posts, and its TITLE must equal the name the row shows. This proves a click opens the
		// post the row displays, whatever the order.
		for (int i = 1; i <= 2; i++) {
			View row = row(list, i);
			list.performItemClick(row, list.getHeaderViewsCount() + i, 0);
			String id = shadowOf(a).getNextStartedActivity().getStringExtra("id");
			String title = null;
			for (int p = 0; p < posts.size(); p++) {
				if (posts.get(p).getAsJsonObject().get("ID").getAsString().equals(id)) title = posts.get(p).getAsJsonObject().get("TITLE").getAsString();
			}
			assertEquals(((TextView) row.findViewById(R.id.item_name_tv)).getText().toString(), title);
		}
	}

	@Test
	public void favouritePostIsListedAndRemovedByLongPress() throws Exception {
		String id = postOfC0001();
		signIn("P0001", "13700000003", "CLIENT");
		Activity detail = detail(id);
		View add = detail.findViewById(R.id.publish_addFavorites_tv);
		assertEquals(View.VISIBLE, add.getVisibility());
		// Clearing the dialogs makes the wait below see the add-favourite result, not an earlier
		// message.
		ShadowDialog.reset();
		add.performClick();
		waitFor(() -> "提交成功".equals(shownMessage()));
		assertEquals("提交成功", shownMessage());

		Activity fav = Robolectric.buildActivity(ClientFavoritesActivity.class).setup().get();
		final ListView list = (ListView) fav.findViewById(R.id.publish_listview2);
		waitFor(() -> items(list).size() > 0);
		assertEquals(1, items(list).size());
		assertEquals("新品到货", ((PublishEn) items(list).get(0)).getTitle());

		// Long-presses the first data row (its position equals the header count); the dialog's
		// first item deletes it. The list empties, and the server's collections no longer contain
		// the post id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "删除成功".equals(shownMessage()));
		assertEquals("删除成功", shownMessage());
		assertEquals(0, items(list).size());
		assertFalse(StandInServer.get("collections").contains(id));
	}

	@Test
	public void companyDataCountsFollowsAndFansListsWhoFollows() throws Exception {
		NmsyServiceClient nc = new NmsyServiceClient();
		// attendComp answers "1" on success. P0001 follows C0001 and C0001 follows C0002, so C0001
		// has one follow and one fan.
		assertEquals("1", nc.attendComp("P0001", "C0001"));
		assertEquals("1", nc.attendComp("C0001", "C0002"));
		signIn("C0001", "91150100MA0N000001", "COMPANY");

		Activity data = Robolectric.buildActivity(CompanyDataActivity.class).setup().get();
		final TextView fans = (TextView) data.findViewById(R.id.radio_button1);
		// The tab labels only gain their bracketed counts once the counts arrive, so the wait
		// looks for "(".
		waitFor(() -> fans.getText().toString().contains("("));
		assertEquals("关注(1)", ((TextView) data.findViewById(R.id.radio_button0)).getText().toString());
		assertEquals("粉丝(1)", fans.getText().toString());

		// Its tabs: typeid "1" the companies it follows, "2" its fans.
		String[] expect = { "1", "新城区丽华便利店", "2", "13700000003" };
		for (int t = 0; t < expect.length; t += 2) {
			Intent tab = new Intent(data, GroupAttentionActivity.class).putExtra("typeid", expect[t]);
			Activity a = Robolectric.buildActivity(GroupAttentionActivity.class, tab).setup().get();
			final ListView list = (ListView) a.findViewById(R.id.attention_listview2);
			waitFor(() -> items(list).size() > 0);
			assertEquals(1, items(list).size());
			assertEquals(expect[t + 1], ((CompanyEn) items(list).get(0)).getName());
		}
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		signIn("C0001", "91150100MA0N000001", "COMPANY");
		Activity a = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		a.findViewById(R.id.data_save).performClick();
		waitFor(() -> shownMessage() != null);
		// Empty feedback shows a message, but no addFeedback call is recorded on the server.
		assertFalse(StandInServer.get("soapCalls").contains("addFeedback"));

		((TextView) a.findViewById(R.id.select_edittext)).setText("希望增加发票查询。");
		a.findViewById(R.id.data_save).performClick();
		waitFor(() -> "提交成功!".equals(shownMessage()));
		assertEquals("提交成功!", shownMessage());
		assertTrue(StandInServer.get("feedback"), StandInServer.get("feedback").contains("\"name\":\"C0001\",\"text\":\"希望增加发票查询。\""));
	}

	@After
	public void unpaid() {
		// After every test, the WeChat pay answer for PAY_SUPPORTED_SDK_INT is set back to false.
		WXAPIFactory.setTestAnswer(Build.PAY_SUPPORTED_SDK_INT, false);
	}

	/** The payment tab's social insurance entry; its page. */
	private static WebView open(int entry) throws Exception {
		// click presses the payment tab's entry and returns the intent it started. GrShebao is
		// built from that intent, and the WebView is returned once it has loaded a URL.
		Intent i = click(Robolectric.buildActivity(PaymentActivity.class).setup().get(), entry);
		Activity a = Robolectric.buildActivity(GrShebao.class, i).setup().get();
		WebView web = (WebView) a.findViewById(R.id.detail_desc_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	private static void pay(WebView web) throws Exception {
		// Fetches the object registered under "client" and calls its WeixinPay(String) with PAY by
		// reflection. setAccessible allows the call even if the class is not public. Idling the
		// main looper then runs the work the call posted.
		Object bridge = shadowOf(web).getJavascriptInterface("client");
		Method m = bridge.getClass().getMethod("WeixinPay", String.class);
		m.setAccessible(true);
		m.invoke(bridge, PAY);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void paymentPageHandsTheOrderToWeChatAndShowsTheResultPage() throws Exception {
		assertEquals(AppConfig.companyUrl, shadowOf(open(R.id.qiYeSheBao_parent_ll)).getLastLoadedUrl());
		WebView web = open(R.id.geRenSheBao_parent_ll);
		assertEquals(AppConfig.personalUrl, shadowOf(web).getLastLoadedUrl());

		// No WeChat on the phone: nothing is sent, nothing is paid.
		pay(web);
		assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
		// With no WeChat package present, only a toast appears, and the application starts
		// nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With WeChat on the phone, the page's order goes out as a PayReq; WeChat answers unpaid (-2, cancelled)
		// through the app's callback, and the page goes to its back address.
		PackageInfo wx = new PackageInfo();
		// Installing a package named com.tencent.mm is enough for WeChat to count as installed.
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		pay(web);
		// weChatAnswer gives the code the app's callback received: "-2" while the test answer is
		// false, and "0" once it is set to true.
		assertEquals("-2", weChatAnswer());
		assertEquals("https://app.example:9100/wangbao/shebao/done.jhtml", shadowOf(web).getLastLoadedUrl());
		// paid, as this test's own call says
		WXAPIFactory.setTestAnswer(Build.PAY_SUPPORTED_SDK_INT, true);
		pay(web);
		assertEquals("0", weChatAnswer());
	}

	@Test
	public void phoneCheckSendsACodeOnlyToAValidNumberRefusesAWrongCodeThenOpensTheMobilePage() throws Exception {
		// The IMEI is stored in the "SelfIMEI" preferences before the screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("SelfIMEI", Context.MODE_PRIVATE).edit().putString("IMEI", "860000000000001").commit();
		final Activity a = Robolectric.buildActivity(ShebaoShoJiYanZheng.class).setup().get();
		((EditText) a.findViewById(R.id.register_mobile_et)).setText("1380000000");
		a.findViewById(R.id.register_verificationCode_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(StandInServer.smsCode("1380000000"));

		((EditText) a.findViewById(R.id.register_mobile_et)).setText("13800000001");
		a.findViewById(R.id.register_verificationCode_btn).performClick();
		waitFor(() -> StandInServer.smsCode("13800000001") != null);
		String code = StandInServer.smsCode("13800000001");

		// A wrong code: the server answers "0", the failure shows and the screen stays.
		ShadowDialog.reset();
		((EditText) a.findViewById(R.id.register_verificationCode_et)).setText("000000".equals(code) ? "111111" : "000000");
		a.findViewById(R.id.register_enter_btn).performClick();
		waitFor(() -> shownMessage() != null);
		assertNull(shadowOf(a).peekNextStartedActivity());

		((EditText) a.findViewById(R.id.register_verificationCode_et)).setText(code);
		a.findViewById(R.id.register_enter_btn).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Shebao.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isRegister", false));
		// A passed check records the "shebaoUpdate" key and starts Shebao with isRegister set to
		// true.
		assertTrue(a.getSharedPreferences("shebaoUpdate", Context.MODE_PRIVATE).contains("shebaoUpdate"));

		Activity page = Robolectric.buildActivity(Shebao.class, next).setup().get();
		final WebView web = (WebView) page.findViewById(R.id.detail_desc_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(AppConfig.startUrl, shadowOf(web).getLastLoadedUrl());

		// Back on the first page, with no history, leaves the screen.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
