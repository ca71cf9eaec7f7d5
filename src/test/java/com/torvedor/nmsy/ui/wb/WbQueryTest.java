/*
 * Opens the read-only screens one at a time and checks what each shows from the server's data:
 * notices, taxpayer details, reminders and calendar, the three-party agreement, and a web page.
 * Each screen loads asynchronously, so every test waits for a view to fill before asserting.
 */
package com.torvedor.nmsy.ui.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The read-only jobs of online filing: notices, taxpayer details, reminders, calendar, agreement. */
@RunWith(RobolectricTestRunner.class)
public class WbQueryTest extends WbTestBase {

	@Test
	public void noticesListAndDetail() throws Exception {
		final Wbgg list = open(Wbgg.class, null);
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// The notice is found by id instead of by position because the list may hold other rows.
		// pos stays −1 if GG0001 is absent, and the assertion below fails.
		int pos = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof com.torvedor.nmsy.entity.NewsEn && "GG0001".equals(((com.torvedor.nmsy.entity.NewsEn) o).getId())) pos = i;
		}
		assertTrue("notice GG0001 listed", pos >= 0);
		lv.performItemClick(lv, pos, 0);
		final Wbggxq detail = follow(list, Wbggxq.class);
		final TextView content = (TextView) detail.findViewById(R.id.detail_desc);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("关于开展2024年度个人所得税综合所得汇算清缴的公告", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		assertTrue(content.getText().toString().contains("2024年度汇算办理时间为2025年3月1日至6月30日"));
		assertEquals("时间：2025-02-20", ((TextView) detail.findViewById(R.id.detail_remark)).getText().toString());
	}

	@Test
	public void noticeTheServerLacksShowsTheServerError() throws Exception {
		final Wbggxq detail = open(Wbggxq.class, new Intent().putExtra("id", "GG9999"));
		// An unknown notice id makes the screen show the generic server-error string, which is
		// compared with the latest message shown.
		waitFor(() -> detail.getString(R.string.error_server).equals(shownMessage()));
		// On error the title is left empty.
		assertEquals("", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
	}

	@Test
	public void taxpayerDetailsShown() throws Exception {
		final WbnsrxxDetail a = open(WbnsrxxDetail.class, null);
		final EditText name = (EditText) a.findViewById(R.id.nsrmc);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("呼和浩特市青城商贸有限公司", name.getText().toString());
		assertEquals("私营有限责任公司", ((EditText) a.findViewById(R.id.djzclxmc)).getText().toString());
		assertEquals("王明", ((EditText) a.findViewById(R.id.fddbrxm)).getText().toString());
		assertEquals("国家税务总局呼和浩特市新城区税务局", ((EditText) a.findViewById(R.id.swjgmc)).getText().toString());
	}

	@Test
	public void remindersAndCalendar() throws Exception {
		final Wbsstx reminders = open(Wbsstx.class, null);
		final TextView due = (TextView) reminders.findViewById(R.id.tv_wsb);
		waitFor(() -> due.getText().length() > 0);
		// seven registered items, nothing filed this month
		assertTrue(due.getText().toString(), due.getText().toString().contains("7"));

		final Wbzq calendar = open(Wbzq.class, null);
		final ListView lv = (ListView) calendar.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// With two entries the empty-state view is hidden.
		assertEquals(View.GONE, calendar.findViewById(R.id.noDataView).getVisibility());
	}

	@Test
	public void threePartyAgreement() throws Exception {
		Wbsfxycx query = open(Wbsfxycx.class, null);
		query.findViewById(R.id.button_submit).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(query).peekNextStartedActivity() != null);
		Wbsfxyxq detail = follow(query, Wbsfxyxq.class);
		assertEquals("6222000000000000001", ((EditText) detail.findViewById(R.id.yhzh)).getText().toString());
		assertEquals("中国工商银行", ((EditText) detail.findViewById(R.id.yhhb)).getText().toString());
		assertEquals("有效", ((EditText) detail.findViewById(R.id.sfxyzzt)).getText().toString());
		assertEquals("2023-01-10", ((EditText) detail.findViewById(R.id.sfxyyztgr)).getText().toString());
	}

	@Test
	public void taxTypeIdentificationPageOpensWithTheSessionToken() throws Exception {
		Wbsfzrdxx a = open(Wbsfzrdxx.class, new Intent().putExtra("title", "税（费）种认定信息"));
		android.webkit.WebView web = (android.webkit.WebView) a.findViewById(R.id.webview);
		// The page is loaded with the session token added to its query string.
		assertEquals("https://app.example:9100/wangbao/ydbs/cx/sfzrdxx.jhtml?token=TK-DEMO-0001", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
	}
}
