/*
 * Exercises the invoice query, the file query and the knowledge-base search against StandInServer.
 * QueryOthersActivity serves both list screens, chosen by the status extra: "2" for files and "4"
 * for the knowledge base. Rows are opened at the first position after the list header, and each
 * detail screen is built from the intent its list started.
 */
package com.torvedor.nmsy.ui.taxfunction.taxquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.TestSupport;
import com.torvedor.nmsy.utils.CaptchaGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Tax queries against the stand-in nmsyService: invoice, file query with its detail, knowledge base with its detail. */
@RunWith(RobolectricTestRunner.class)
public class TaxQueryTest extends TestSupport {

	@Test
	public void invoiceQueryShowsTheServersAnswer() throws Exception {
		final Activity a = Robolectric.buildActivity(QueryInvoiceActivity.class).setup().get();
		((EditText) a.findViewById(R.id.invoice_fapiaodaima)).setText("150001900111");
		((EditText) a.findViewById(R.id.invoice_fapiaohaoma)).setText("00000001");
		// a wrong captcha stops before the server
		((EditText) a.findViewById(R.id.et_phoneCodes)).setText("####");
		a.findViewById(R.id.invoice_search_btn).performClick();
		ShadowLooper.idleMainLooper();
		// The error message begins with the text that was typed, and the result field stays empty.
		assertEquals("####验证码错误", shownMessage());
		assertEquals("", text(a, R.id.invoice_result));

		((EditText) a.findViewById(R.id.et_phoneCodes)).setText(CaptchaGenerator.getInstance().getCode());
		a.findViewById(R.id.invoice_search_btn).performClick();
		// The answer arrives asynchronously. The test polls until the result field has text, then
		// expects the seller name and the amount 1030.00 in it.
		waitFor(() -> text(a, R.id.invoice_result).length() > 0);
		assertTrue(text(a, R.id.invoice_result), text(a, R.id.invoice_result).contains("呼和浩特市青城商贸有限公司"));
		assertTrue(text(a, R.id.invoice_result).contains("1030.00"));
	}

	@Test
	public void fileQueryListsAndOpensTheDetail() throws Exception {
		Intent start = new Intent().putExtra("status", "2");
		final Activity a = Robolectric.buildActivity(QueryOthersActivity.class, start).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.others_listview);
		// The file list counts as ready once the existData view becomes visible.
		waitFor(() -> list.getAdapter() != null && a.findViewById(R.id.existData).getVisibility() == View.VISIBLE);
		assertEquals("文件查询", text(a, R.id.top_text));
		int row = firstRow(list);
		list.performItemClick(null, row, row);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(QueryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("F0002", open.getStringExtra("id"));

		final Activity d = Robolectric.buildActivity(QueryDetailActivity.class, open).setup().get();
		waitFor(() -> text(d, R.id.detail_desc).length() > 0);
		assertEquals("增值税发票领用流程", text(d, R.id.detail_name));
		assertEquals("纳税人可通过电子税务局申领发票。", text(d, R.id.detail_desc));
		// The remark field shows the date behind a fixed prefix.
		assertEquals("时间：2024-02-01", text(d, R.id.detail_remark));
	}

	@Test
	public void knowledgeBaseSearchAndDetail() throws Exception {
		Intent start = new Intent().putExtra("status", "4");
		final Activity a = Robolectric.buildActivity(QueryOthersActivity.class, start).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.others_listview);
		// The knowledge base lists entries before any search. The first adapter is kept so that
		// the search can be detected by the list receiving a new one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		((EditText) a.findViewById(R.id.zsk_keyword_et)).setText("个体");
		final android.widget.ListAdapter old = list.getAdapter();
		a.findViewById(R.id.zsk_btn).performClick();
		waitFor(() -> list.getAdapter() != old);
		int row = firstRow(list);
		list.performItemClick(null, row, row);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ZSKDetailActivity.class.getName(), open.getComponent().getClassName());
		// After the keyword search, Z0002 is in the first row.
		assertEquals("Z0002", open.getStringExtra("id"));

		Activity d = Robolectric.buildActivity(ZSKDetailActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("个体工商户减半征收个人所得税", text(d, R.id.detail_name));
		assertEquals("时间：2024-02-10", text(d, R.id.detail_remark));
		// The description is not text but a web page, whose address carries the entry id as zlbm.
		String url = shadowOf((WebView) d.findViewById(R.id.detail_desc_web)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/nmsy/nmsy/clientNews.spr?action=zskInfo&zlbm=Z0002"));
	}

	/** Position of the first data row (XListView puts a header before it). */
	private static int firstRow(ListView list) {
		return list.getHeaderViewsCount();
	}
}
