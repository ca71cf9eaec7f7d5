/*
 * Opens the home screens one at a time and checks what each loads or starts: the URL each WebView
 * loads, the intents the buttons start, and what the notice popup, the industry news search and
 * the shortcut picker send or write. loaded builds a screen and waits for its WebView's last
 * loaded URL. Lists are read through items from TcompSupport, and AlertDialog picks are made
 * through ShadowAlertDialog.
 */
package com.torvedor.nmsy.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.ui.company.CompanyDetailActivity;
import com.torvedor.nmsy.ui.company.TcompSupport;
import com.torvedor.nmsy.ui.email.EmailActivity;
import com.torvedor.nmsy.ui.naturalperson.SSLWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Home screens: web pages, news detail, message centre and popup, industry news, exchange, customer service, items. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest extends TcompSupport {

	private static String loaded(Class<? extends Activity> c, Intent i, int webId) throws Exception {
		// Without a given intent the screen is built from a plain intent for its class, which is
		// how screens that need no extras are opened.
		Activity a = Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
		final WebView web = (WebView) a.findViewById(webId);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void webPagesOpenTheirAddresses() throws Exception {
		String help = "https://app.example:9100/wangbao/helpv/helpv.jhtml";
		Intent web = new Intent(RuntimeEnvironment.getApplication(), ActivityHomeWeb.class).putExtra("url", help);
		// The url extra is loaded unchanged.
		assertEquals(help, loaded(ActivityHomeWeb.class, web, R.id.webview));
		assertEquals(AppConfig.webUrl, loaded(BssxgzWebView.class, null, R.id.detail_desc_web));
		Activity centre = Robolectric.buildActivity(WebveiwMsgCenterActivity.class).setup().get();
		WebView cw = (WebView) centre.findViewById(R.id.detail_desc_web);
		waitFor(() -> shadowOf(cw).getLastLoadedUrl() != null);
		assertEquals("https://app.example:9100/wangbao/noticeList.jhtml", shadowOf(cw).getLastLoadedUrl());
		// the message centre's client: the stand-in's client certificate, the page's bridge
		assertTrue(shadowOf(cw).getWebViewClient() instanceof SSLWebViewClient);

		// News detail: the news page by id; its mail button sends this news.
		Intent news = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsID", "N0001").putExtra("newsName", "税务要闻");
		Activity d = Robolectric.buildActivity(NewsDetailActivity.class, news).setup().get();
		final WebView dw = (WebView) d.findViewById(R.id.detail_desc_web);
		waitFor(() -> shadowOf(dw).getLastLoadedUrl() != null);
		// The news URL is built from AppConfig host and port plus the news id extra.
		assertEquals("https://" + AppConfig.host + ":" + AppConfig.port + "/nmsy/nmsy/clientNews.spr?action=getNews&id=N0001", shadowOf(dw).getLastLoadedUrl());
		d.findViewById(R.id.sendEmailIcon).performClick();
		Intent mail = shadowOf(d).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("N0001", mail.getStringExtra("newsID"));
	}

	@Test
	public void noticePopupShowsTheNoticeAndNeverNoticeTellsTheServer() throws Exception {
		// The device id is static; it is set so that the noticed record can be checked for it.
		MyApplication.deviceImei = "860000000000001";
		Intent pop = new Intent(RuntimeEnvironment.getApplication(), MsgPopActivity.class).putExtra("SID", "GG0001")
				.putExtra("Json", "{\"GGBT\":\"汇算清缴公告\"}");
		final Activity a = Robolectric.buildActivity(MsgPopActivity.class, pop).setup().get();
		final WebView web = (WebView) a.findViewById(R.id.detail_desc_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The notice is shown through a bundled asset page, not a remote URL.
		assertEquals("file:///android_asset/detail1.html", shadowOf(web).getLastLoadedUrl());

		a.findViewById(R.id.lay_nevernotice).performClick();
		waitFor(() -> a.isFinishing());
		assertTrue(a.isFinishing());
		// The never-notice button reports the device to the server and finishes the popup.
		assertTrue(StandInServer.get("noticed"), StandInServer.get("noticed").contains("860000000000001"));
	}

	@Test
	public void industryNewsFindsPostsOfTheChosenIndustry() throws Exception {
		// A post is seeded directly through the client, so the industry list has one entry to
		// find.
		new NmsyServiceClient().publishInfo("C0001", "批发新品上市", "日用百货批发新品。", "png", "{\"image\":[]}");
		final Activity a = Robolectric.buildActivity(IndustryNewsActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.industryNews_listview);
		waitFor(() -> items(list).size() > 0);
		assertEquals(1, items(list).size());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("呼和浩特市青城商贸有限公司", ((android.widget.TextView) row.findViewById(R.id.item_name_tv)).getText().toString());

		// A filter is picked from its list; the search by it shows the post again in a new list.
		a.findViewById(R.id.industryNews_area_et).performClick();
		// Clicking the area field opens an AlertDialog list; the entry is clicked by its index in
		// the shown names.
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> names = Arrays.asList(shadowOf(pick).getItems());
		shadowOf(pick).clickOnItem(names.indexOf("呼和浩特"));
		assertEquals("呼和浩特", ((EditText) a.findViewById(R.id.industryNews_area_et)).getText().toString());
		// The search installs a new adapter, so waiting for a different adapter object marks that
		// the search has finished.
		final Object before = list.getAdapter();
		a.findViewById(R.id.industryNews_search_btn).performClick();
		waitFor(() -> list.getAdapter() != before);
		assertEquals(1, items(list).size());

		// Clicking a post opens the detail of the company that published it, passing companyId.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("C0001", detail.getStringExtra("companyId"));
	}

	@Test
	public void exchangeTabsCustomerServiceCallAndItemPicker() throws Exception {
		Activity ex = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		TabHost tabs = (TabHost) ex.findViewById(R.id.homeExchange_tabhost);
		// Each tab's content intent carries a typeId, 0 for questions and 1 for the exchange.
		assertEquals("0", shadowOf(shadowOf(tabs).getSpecByTag("tab_question")).getContentAsIntent().getStringExtra("typeId"));
		assertEquals("1", shadowOf(shadowOf(tabs).getSpecByTag("tab_exchange")).getContentAsIntent().getStringExtra("typeId"));

		Activity cs = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		String number = ((android.widget.TextView) cs.findViewById(R.id.phone_number)).getText().toString();
		cs.findViewById(R.id.phone_btn).performClick();
		Intent call = shadowOf(cs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials exactly the number the screen shows.
		assertEquals("tel:" + number, call.getData().toString());

		// The item picker lists the shortcuts shown; the ones picked are taken off.
		LocalDataDao dao = new LocalDataDao(RuntimeEnvironment.getApplication());
		// Prepares the item table so the picker lists exactly one entry, checked below.
		dao.updateItemShowing(1, 25, "");
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddItemActivity.class).putExtra("isShortcuts", true);
		Activity add = Robolectric.buildActivity(AddItemActivity.class, pick).setup().get();
		ListView list = (ListView) add.findViewById(R.id.addItem_listview);
		assertEquals(1, items(list).size());
		assertEquals("地税通讯录", ((ItemEn) items(list).get(0)).getName());
		list.performItemClick(null, 0, 0);
		add.findViewById(R.id.addItem_enter_btn).performClick();
		assertTrue(add.isFinishing());
		// After the pick is confirmed, the query for shown shortcuts returns nothing; it is the
		// same query the shortcut settings test uses to find shown items.
		assertEquals(0, dao.queryItems(2, 1, "", -1).size());
	}
}
