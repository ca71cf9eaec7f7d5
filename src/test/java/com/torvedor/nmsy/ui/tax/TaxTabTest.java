/*
 * Checks the tax and payment tabs with no taxpayer signed in. The click helper from TestSupport
 * yields the intent a button started, or null when it started none. Enterprise filing buttons give
 * null plus a sign-in toast. The personal buttons and both social-insurance buttons open their
 * screens with a title extra.
 */
package com.torvedor.nmsy.ui.tax;

import static com.torvedor.nmsy.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.company.GrShebao;
import com.torvedor.nmsy.ui.naturalperson.Activity_12wzrr_Sb;
import com.torvedor.nmsy.ui.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tax and payment tabs' buttons, signed out. */
@RunWith(RobolectricTestRunner.class)
public class TaxTabTest {

	@Test
	public void tabButtonsOpenFilingOnlyWhenSignedIn() {
		// Clearing the static taxpayer record is what makes the app count as signed out. Nothing
		// in this test sets it again.
		MyApplication.taxpayerInfo = null;
		Activity tax = Robolectric.buildActivity(TaxActivity.class).setup().get();
		// Building TaxActivity leaves the static client type at "1".
		assertEquals("1", MyApplication.clientType);
		assertNull(click(tax, R.id.qiYeBanshui_parent_ll));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(click(tax, R.id.shuangDingHuBanShui_parent_ll));
		// Personal filing is not gated by sign-in. Both personal buttons open Activity_12wzrr_Sb
		// and differ only in their title extra.
		Intent personal = click(tax, R.id.nianShouRu12Wuan_parent_ll);
		assertEquals(Activity_12wzrr_Sb.class.getName(), personal.getComponent().getClassName());
		assertEquals("薪金个人所得税", personal.getStringExtra("title"));
		assertEquals("两处及以上所得工资", click(tax, R.id.liangChuJiYiShangGongZhi_parent_ll).getStringExtra("title"));

		// The payment tab opens the company social-insurance screen even though the taxpayer
		// record is still null.
		Activity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		Intent company = click(payment, R.id.qiYeSheBao_parent_ll);
		assertEquals(GrShebao.class.getName(), company.getComponent().getClassName());
		assertEquals("企业社保缴税", company.getStringExtra("title"));
		assertEquals("个人社保", click(payment, R.id.geRenSheBao_parent_ll).getStringExtra("title"));
	}
}
