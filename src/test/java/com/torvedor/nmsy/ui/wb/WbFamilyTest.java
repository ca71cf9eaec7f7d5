package com.torvedor.nmsy.ui.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

import com.torvedor.nmsy.ui.wb.adapter.YhsAdapter;
import com.torvedor.nmsy.wb.entity.YhsVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.StandInServer;

/** Surcharge, stamp-duty and resource-tax declarations. */
@RunWith(RobolectricTestRunner.class)
public class WbFamilyTest extends WbTestBase {

	@Test
	public void surchargeDeclaration() throws Exception {
		home("QiYeBanShui");
		Wbfjsnsrxx form = open(Wbfjsnsrxx.class, null);
		settle();
		((EditText) form.findViewById(R.id.phone)).setText("13800000001");
		form.findViewById(R.id.button_submit).performClick();
		final WbfjsSbList list = follow(form, WbfjsSbList.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		settle();
		assertTrue(texts(list).contains("城市维护建设税"));
		// a row whose relief list failed to load refuses a relief amount
		lv.performItemClick(lv, 0, 0);
		withoutReliefList(list, Wbfjssbdetail.class);
		list.findViewById(R.id.btn_sbmit_paytax).performClick();
		String msg = WbDeclareTest.confirmAndWaitResult();
		assertTrue(msg, msg.startsWith("申报成功，应征凭证序号为:"));
		String stored = StandInServer.get("declarations");
		assertTrue(stored, stored.contains("\"YZPZZL_DM\":\"BDA0610678\"") && stored.contains("\"ZSPM_DM\":\"302160100\""));
	}

	/** Opens the row's detail form while its relief list can't load; a relief amount typed there goes back to 0. */
	static <T extends android.app.Activity> T withoutReliefList(android.app.Activity list, Class<T> form) throws Exception {
		String token = MyApplication.taxpayerInfo.getToken();
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		T detail = follow(list, form);
		settle();
		EditText jmse = (EditText) detail.findViewById(R.id.jmse_et);
		jmse.requestFocus();
		jmse.setText("5");
		assertEquals(0.0, Double.parseDouble(jmse.getText().toString()), 0);
		MyApplication.taxpayerInfo.setToken(token);
		return detail;
	}

	@Test
	public void stampDutyDeclaration() throws Exception {
		home("QiYeBanShui");
		Wbyhsnsrxx form = open(Wbyhsnsrxx.class, null);
		((Spinner) form.findViewById(R.id.nsqx)).setSelection(2);
		settle();
		form.findViewById(R.id.button_submit).performClick();
		final WbyhsSbList list = follow(form, WbyhsSbList.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		settle();
		assertTrue(texts(list).contains("(买卖合同)"));
		// a large contract's tax keeps its cents: 1234567890 × 0.0003 = 370370.367
		lv.performItemClick(lv, 0, 0);
		Wbyhssbdetail row = withoutReliefList(list, Wbyhssbdetail.class);
		EditText jsje = (EditText) row.findViewById(R.id.jsje_et);
		jsje.requestFocus();
		jsje.setText("1234567890");
		assertEquals("370370.37", ((EditText) row.findViewById(R.id.bqybtse_et)).getText().toString());
		// a row view reused for an item not edited hides the edited item's amount
		ArrayList<YhsVO> two = new ArrayList<>();
		two.add((YhsVO) lv.getAdapter().getItem(0));
		two.add(new YhsVO());
		YhsAdapter rows = new YhsAdapter(list, two, lv);
		View reused = rows.getView(1, rows.getView(0, null, lv), lv);
		assertEquals(View.GONE, reused.findViewById(R.id.ybtse).getVisibility());
		list.findViewById(R.id.btn_sbmit_paytax).performClick();
		String msg = WbDeclareTest.confirmAndWaitResult();
		assertTrue(msg, msg.startsWith("申报成功，应征凭证序号为:"));
		assertTrue(StandInServer.get("declarations").contains("\"ZSPM_DM\":\"101110200\""));

		// the add screen keeps a relief typed while the prepaid field is empty
		list.findViewById(R.id.jia_layout).performClick();
		Wbyhssbadddetail add = follow(list, Wbyhssbadddetail.class);
		final Spinner items = (Spinner) add.findViewById(R.id.zspm_et);
		waitFor(() -> items.getCount() > 1);
		items.setSelection(1);
		settle();
		((EditText) add.findViewById(R.id.yjse_et)).setText("");
		EditText relief = (EditText) add.findViewById(R.id.jmse_et);
		relief.requestFocus();
		relief.setText("5");
		assertEquals("5", relief.getText().toString());
	}

	@Test
	public void resourceTaxDeclaration() throws Exception {
		home("QiYeBanShui");
		Wbzysnsrxx form = open(Wbzysnsrxx.class, null);
		settle();
		((Spinner) form.findViewById(R.id.yhzh)).setSelection(1);
		((Spinner) form.findViewById(R.id.khyh)).setSelection(1);
		settle();
		((EditText) form.findViewById(R.id.phone)).setText("13800000001");
		form.findViewById(R.id.button_submit).performClick();
		settle();
		final WbzysSbList list = follow(form, WbzysSbList.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		settle();
		// the main table and its three schedules; the main table takes its rows from schedules 1/2
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("资源税纳税申报表", "附表(一)(原矿类税目适用)", "附表(三)(减免税明细)")));
		assertTrue(StandInServer.get("soapCalls").contains("getzyssj"));

		// 附表(二) (concentrate): the original-ore sales volume typed on a row stays on that row
		lv.performItemClick(lv, 2, 2);
		WbzysJkSbList schedule = follow(list, WbzysJkSbList.class);
		ListView rows = (ListView) schedule.findViewById(R.id.listView1);
		rows.performItemClick(rows, 0, 0);
		WbzysJkSbDetail row = follow(schedule, WbzysJkSbDetail.class);
		EditText ykxsl = (EditText) row.findViewById(R.id.ykxsl_et);
		ykxsl.requestFocus();
		ykxsl.setText("120");
		assertEquals("60.00", ((EditText) row.findViewById(R.id.jkzswykxsl_et)).getText().toString());
		assertEquals(120.0, MyApplication.zyssjBackupList.get(0).getYkxsl(), 0);

		// 附表(三): with the amount cleared, a ratio typed leaves the relief as it was
		lv.performItemClick(lv, 3, 3);
		WbzysJsxSbList reliefs = follow(list, WbzysJsxSbList.class);
		reliefs.findViewById(R.id.jia_layout).performClick();
		WbzysAddJsxDetail relief = follow(reliefs, WbzysAddJsxDetail.class);
		((Spinner) relief.findViewById(R.id.smSpinner)).setSelection(1);
		settle();
		EditText amount = (EditText) relief.findViewById(R.id.jmsxse_et);
		amount.requestFocus();
		amount.setText("");
		EditText ratio = (EditText) relief.findViewById(R.id.jzbl_et);
		ratio.requestFocus();
		ratio.setText("0.5");
		assertEquals("0.00", ((EditText) relief.findViewById(R.id.bqjmsfe_et)).getText().toString());

		// the main table gets the bank account chosen on the first screen
		lv.performItemClick(lv, 0, 0);
		android.content.Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(WbzysZbSbList.class.getName(), main.getComponent().getClassName());
		assertEquals(list.getIntent().getStringExtra("yhzh") + "|" + list.getIntent().getStringExtra("khyh"),
				main.getStringExtra("yhzh") + "|" + main.getStringExtra("khyh"));
	}

	/** 定期定额户自行申报 from the filing home, through its period screen: the list of last month's items. */
	static WbdqdesbList openFixedQuotaList() throws Exception {
		Wbhome home = home("ShuangDingHuBanShui");
		tapMenu(home, R.id.sb_defind_menu, 0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Wbdqdesbcx period = follow(home, Wbdqdesbcx.class);
		period.findViewById(R.id.button_submit).performClick();
		final WbdqdesbList list = follow(period, WbdqdesbList.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		settle();
		return list;
	}

	/** 定期定额户自行申报 from the filing home, through its period screen: last month, checked against today's date. */
	@Test
	public void fixedQuotaDeclaration() throws Exception {
		final WbdqdesbList list = openFixedQuotaList();
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("增值税", "城市维护建设税")));

		// VAT's form: the seeded rate and quota; sales above the quota give the tax at that rate
		lv.performItemClick(null, 0, 0);
		android.content.Intent edit = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
		Wbdqdesbdetail detail = open(Wbdqdesbdetail.class, edit);
		assertEquals("增值税", ((EditText) detail.findViewById(R.id.zsxm_et)).getText().toString());
		assertEquals("30000.00", ((EditText) detail.findViewById(R.id.hdjsyj_et)).getText().toString());
		EditText xssr = (EditText) detail.findViewById(R.id.xssr_et);
		xssr.requestFocus();
		xssr.setText("40000");
		assertEquals("1200.00", ((EditText) detail.findViewById(R.id.ynse_et)).getText().toString());
		detail.findViewById(R.id.button_submit).performClick();
		org.robolectric.Shadows.shadowOf(list).receiveResult(edit, 0, new android.content.Intent());
		list.findViewById(R.id.btn_sbmit_paytax).performClick();
		String msg = WbDeclareTest.confirmAndWaitResult();
		assertTrue(msg, msg.startsWith("申报成功，应征凭证序号为:"));
		String stored = StandInServer.get("declarations");
		assertTrue(stored, stored.contains("\"TRAN\":\"SWZJ.HXZG.SB.DQDEHZXSBBC\"") && stored.contains("\"YBTSE\":\"1200.00\""));
	}

	/** The form whose relief list could not be loaded still takes sales above 30000 and a relief amount, which it refuses with no relief chosen. */
	@Test
	public void fixedQuotaFormWithoutReliefListTakesSales() throws Exception {
		final WbdqdesbList list = openFixedQuotaList();
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		lv.performItemClick(null, 0, 0);
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		Wbdqdesbdetail detail = open(Wbdqdesbdetail.class, shadowOf(list).getNextStartedActivity());
		settle();
		EditText xssr = (EditText) detail.findViewById(R.id.xssr_et);
		xssr.requestFocus();
		xssr.setText("40000");
		assertEquals("1200.00", ((EditText) detail.findViewById(R.id.ynse_et)).getText().toString());
		EditText jmse = (EditText) detail.findViewById(R.id.jmse_et);
		jmse.requestFocus();
		jmse.setText("5");
		assertEquals("0.0", jmse.getText().toString());
	}
}
