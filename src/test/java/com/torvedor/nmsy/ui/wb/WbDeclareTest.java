package com.torvedor.nmsy.ui.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.adapter.SbzfAdapter;
import com.torvedor.nmsy.wb.entity.Sbzf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import standin.StandInServer;

/** Declarations filed through the screens and then found by the declaration query. */
@RunWith(RobolectricTestRunner.class)
public class WbDeclareTest extends WbTestBase {

	/** Presses 确定 on the confirmation dialog and waits for the next AlertDialog (the result). */
	static String confirmAndWaitResult() throws Exception {
		// The confirmation dialog is captured before the click, so the wait below can tell a newly
		// shown dialog from this one.
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ProgressDialog is a subclass of AlertDialog, so without the second check a progress
		// dialog shown while submitting would be taken as the result.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// String.valueOf turns a null message into the text "null", so the callers' startsWith
		// fails with a message instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * The "01" in the pattern is literal text, so any day of the current month formats to that
	 * month's first day.
	 */
	static String thisMonthStart() {
		return new SimpleDateFormat("yyyy-MM-01").format(Calendar.getInstance().getTime());
	}

	@Test
	public void zeroDeclarationThenFoundByQueryNotMailed() throws Exception {
		Wbzerosbcx period = open(Wbzerosbcx.class, null);
		period.findViewById(R.id.button_submit).performClick();
		final WbzerosbList list = follow(period, WbzerosbList.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The wait polls until four rows arrive; the assertion below then reports the screen
		// texts, dialog and SOAP calls if they never did.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		// the items of the general form: VAT (10101) and its three surcharges
		assertEquals(texts(list) + dialogText() + StandInServer.get("soapCalls"), 4, lv.getAdapter().getCount());
		list.findViewById(R.id.btn_sbmit_paytax).performClick();
		String msg = confirmAndWaitResult();
		assertTrue(msg, msg.startsWith("申报成功，应征凭证序号为:1001"));
		String stored = StandInServer.get("declarations");
		// The stored declarations are checked as raw JSON text: the VAT item must be present with
		// a payable amount of 0.00.
		assertTrue(stored, stored.contains("\"ZSPM_DM\":\"101010101\"") && stored.contains("\"YBTSE\":\"0.00\""));

		// the same period again: the server's refusal reason is shown, nothing to submit
		final WbzerosbList again = open(WbzerosbList.class, lastMonth());
		waitFor(() -> dialogText().contains("已申报"));
		assertTrue(dialogText(), dialogText().contains("没有需要申报的税种或已申报"));
		assertTrue(!again.findViewById(R.id.btn_sbmit_paytax).isEnabled());

		// 申报信息查询 for the month of filing
		Intent in = new Intent().putExtra("Startd", thisMonthStart()).putExtra("Endd", "");
		// Startd is the first day of this month and Endd is empty, so the query covers
		// declarations filed this month.
		final Wbsbcxxq result = open(Wbsbcxxq.class, in);
		final ListView rl = (ListView) result.findViewById(R.id.listView1);
		waitFor(() -> rl.getAdapter() != null && rl.getAdapter().getCount() == 4);
		assertEquals(4, rl.getAdapter().getCount());
		// The 元 suffix and spaces are stripped so that only the amount is compared.
		assertEquals("0.00", ((TextView) result.findViewById(R.id.hj)).getText().toString().replace("元", "").trim());

		// 清缴税费查询: a zero declaration owes nothing, so its items count as settled
		Wbqjsfcx settled = open(Wbqjsfcx.class, null);
		((EditText) settled.findViewById(R.id.skssqq)).setText(thisMonthStart());
		((EditText) settled.findViewById(R.id.skssqz)).setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
		// The settled-tax query runs from this month's first day to today, the day the zero
		// declaration was filed.
		settled.findViewById(R.id.button_submit).performClick();
		final ListView sl = (ListView) settled.findViewById(R.id.listView1);
		waitFor(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 4);
		assertEquals(4, sl.getAdapter().getCount());

		// The e-mail button opens a dialog; the latest shown dialog is taken as that mail dialog.
		result.findViewById(R.id.btn_email).performClick();
		android.app.Dialog mail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) mail.findViewById(R.id.edit_email)).setText("qc@app.example");
		mail.findViewById(R.id.confirm).performClick();
		// the first commit's e-mail pattern is blank: the report is not mailed
		assertEquals("邮箱地址格式不正确！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Pending work is drained first, so a send that happens late would still reach the outbox
		// before it is checked.
		settle();
		assertEquals("null", StandInServer.get("outbox"));
	}

	static Intent lastMonth() {
		// The period runs from the first to the last day of the previous calendar month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// The day is set to 1 only after the month step, so stepping back from a long month's last
		// day still lands in the previous month.
		c.set(Calendar.DATE, 1);
		String q = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		// getActualMaximum gives the month's real length: 28 to 31 days, leap February included.
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new Intent().putExtra("Skssqq", q).putExtra("Skssqz", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
	}

	/** 通用申报 from the filing home: the list of the taxpayer's items for last month. */
	static WbsbList openList() throws Exception {
		// The enterprise home's first menu entry leads to the period screen, and its submit leads
		// to the item list.
		Wbhome home = home("QiYeBanShui");
		tapMenu(home, R.id.sb_defind_menu, 0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Wbnsrxx period = follow(home, Wbnsrxx.class);
		period.findViewById(R.id.button_submit).performClick();
		final WbsbList list = follow(period, WbsbList.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The wait also checks MyApplication.sbList, because the detail and add screens opened
		// later read their items from it.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4 && MyApplication.sbList.size() == 4);
		settle();
		assertTrue(texts(list).contains("城市维护建设税(月)"));
		return list;
	}

	/** Taps the VAT row; the started intent. */
	static Intent openVatDetailRequest(WbsbList list) {
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// Position 0 is the VAT row.
		lv.performItemClick(lv, 0, 0);
		// getNextStartedActivity removes the intent from the queue, so the caller opens it and a
		// later check sees only newer starts.
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void salesInputRules() throws Exception {
		Wbsbdetail detail = open(Wbsbdetail.class, openVatDetailRequest(openList()));
		EditText xssr = (EditText) detail.findViewById(R.id.xssr_et);
		EditText jsx = (EditText) detail.findViewById(R.id.jsx_et);
		EditText ynse = (EditText) detail.findViewById(R.id.ynse_et);
		xssr.requestFocus();
		xssr.setText("20000");
		// The VAT due is 3% of sales: 20000 × 0.03 = 600.0.
		assertEquals("600.0", ynse.getText().toString());
		String[][] bad = { { "012", "请输入有效数字!" }, { "1.234", "输入的小数位不能超过2位!" }, { "-5", "输入的数字不能为负值!" } };
		for (String[] b : bad) {
			xssr.setText(b[0]);
			assertTrue(b[0] + " → " + dialogText(), dialogText().contains(b[1]));
			// Each rejected input raises a dialog, and the field goes back to the last valid
			// value, now formatted as a double.
			assertEquals("20000.0", xssr.getText().toString());
		}
		// the deduction may not exceed the sales; it goes back to 0
		jsx.requestFocus();
		jsx.setText("30000");
		assertTrue(dialogText(), dialogText().contains("减除项不能大于应税项!"));
		assertEquals("0.0", jsx.getText().toString());
		jsx.setText("5000");
		// The tax is figured on sales minus the deduction: (20000 − 5000) × 0.03 = 450.0.
		assertEquals("450.0", ynse.getText().toString());
	}

	/** The general and zero forms whose relief list failed to load take sales above 30000 and refuse a relief amount. */
	@Test
	public void formsWithoutReliefListTakeSales() throws Exception {
		Intent req = openVatDetailRequest(openList());
		Wbzerosbcx period = open(Wbzerosbcx.class, null);
		period.findViewById(R.id.button_submit).performClick();
		final WbzerosbList zero = follow(period, WbzerosbList.class);
		final ListView lv = (ListView) zero.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		lv.performItemClick(null, 0, 0);
		Intent zeroReq = shadowOf(zero).getNextStartedActivity();
		// With an expired token the forms' relief-list request fails, which is the case this test
		// covers.
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		android.app.Activity[] forms = { open(Wbsbdetail.class, req), open(Wbzerosbdetail.class, zeroReq) };
		settle();
		for (android.app.Activity form : forms) {
			EditText xssr = (EditText) form.findViewById(R.id.xssr_et);
			xssr.requestFocus();
			xssr.setText("40000");
			// startsWith accepts both "1200.0" and "1200.00"; 40000 × 0.03 = 1200.
			assertTrue(((EditText) form.findViewById(R.id.ynse_et)).getText().toString().startsWith("1200.0"));
			EditText jmse = (EditText) form.findViewById(R.id.jmse_et);
			jmse.requestFocus();
			jmse.setText("5");
			// With no relief list loaded, any relief amount typed is reset to 0.0.
			assertEquals("0.0", jmse.getText().toString());
		}
	}

	@Test
	public void generalDeclarationEditAndSubmit() throws Exception {
		WbsbList list = openList();
		Intent req = openVatDetailRequest(list);
		Wbsbdetail detail = open(Wbsbdetail.class, req);
		EditText xssr = (EditText) detail.findViewById(R.id.xssr_et);
		xssr.requestFocus();
		xssr.setText("50000");
		// The tax base mirrors the sales, shown with two decimals.
		assertEquals("50000.00", ((EditText) detail.findViewById(R.id.jsyj_et)).getText().toString());
		assertEquals("1500.0", ((EditText) detail.findViewById(R.id.ynse_et)).getText().toString());
		detail.findViewById(R.id.button_submit).performClick();
		// Delivering the detail's result makes the list recompute its total: 1500 + 105 + 45 + 30
		// = 1680.00.
		shadowOf(list).receiveResult(req, 0, new Intent());
		// the surcharges follow the VAT due: 7% + 3% + 2% of 1500
		assertEquals("￥1680.00", ((TextView) list.findViewById(R.id.hj)).getText().toString());

		list.findViewById(R.id.btn_sbmit_paytax).performClick();
		String msg = confirmAndWaitResult();
		assertTrue(msg, msg.startsWith("申报成功"));
		String stored = StandInServer.get("declarations");
		// 105.00 is the 7% surcharge on 1500, so the VAT row and at least one surcharge row were
		// both stored.
		assertTrue(stored, stored.contains("\"YBTSE\":\"1500.00\"") && stored.contains("\"YBTSE\":\"105.00\""));
	}

	/**
	 * After a declaration with tax due: the reminders show it filed and owed, nothing paid; the void query finds its voucher. The unpaid-tax query of
	 * 移动缴税 (WbnsList) is sent, but its body's element names are blank in the source, so the
	 * server cannot read it: only the request is checked.
	 */
	@Test
	public void unpaidTaxAndVoidQueryAfterDeclaring() throws Exception {
		// This runs the whole general declaration first, so every check below depends on it
		// passing.
		generalDeclarationEditAndSubmit();
		Wbsstx reminders = open(Wbsstx.class, null);
		final TextView sums = (TextView) reminders.findViewById(R.id.tv_ysbyjskhj);
		waitFor(() -> sums.getText().length() > 0);
		// The 1680.00 filed this month is reported as owed, with nothing cleared.
		assertEquals("3、本月已申报应纳税款合计：1680.00元(其中往期已申报欠税1680.00元),已清缴费0.00元(其中扣款状态不明税费0.00元)", sums.getText().toString());

		Wbbscx pay = open(Wbbscx.class, null);
		pay.findViewById(R.id.button_submit).performClick();
		final WbnsList unpaid = follow(pay, WbnsList.class);
		// soapCalls is a JSON array held as text, so the suffix check means getServo was the last
		// call made.
		waitFor(() -> StandInServer.get("soapCalls").endsWith("\"getServo\"]"));
		assertTrue(StandInServer.get("soapCalls").endsWith("\"getServo\"]"));

		Wbsbzfcx voidQuery = open(Wbsbzfcx.class, new Intent().putExtra("fromTag", "QiYeBanShui"));
		Intent period = lastMonth();
		((EditText) voidQuery.findViewById(R.id.skssqq)).setText(period.getStringExtra("Skssqq"));
		((EditText) voidQuery.findViewById(R.id.skssqz)).setText(period.getStringExtra("Skssqz"));
		voidQuery.findViewById(R.id.button_submit).performClick();
		final WbsbzfList vl = follow(voidQuery, WbsbzfList.class);
		final ListView vlv = (ListView) vl.findViewById(R.id.listView1);
		// The wait checks only for a non-empty list; the exact count of one voucher is asserted
		// afterwards.
		waitFor(() -> vlv.getAdapter() != null && vlv.getAdapter().getCount() > 0);
		// one voucher, its four items summed
		assertEquals(1, vlv.getAdapter().getCount());
		// The voucher row carries the sum of its four items, 1680.
		assertTrue(texts(vl).toString(), texts(vl).toString().contains("1680"));

		// a row view reused for another voucher shows that voucher and voids it
		Sbzf other = new Sbzf();
		other.setPzxh("10099");
		other.setSbrq("2026-01-15");
		other.setSkssqq("2025-12-01");
		other.setSkssqz("2025-12-31");
		ArrayList<Sbzf> two = new ArrayList<>();
		two.add((Sbzf) vlv.getAdapter().getItem(0));
		two.add(other);
		SbzfAdapter rows = new SbzfAdapter(vl, two);
		// The view built for row 0 is passed back as the convertView for row 1, as a ListView does
		// when it recycles rows.
		View reused = rows.getView(1, rows.getView(0, null, vlv), vlv);
		assertEquals("10099", ((EditText) reused.findViewById(R.id.pzxh)).getText().toString());
		// The void button's tag must be the second voucher itself, so a tap voids the voucher
		// shown and not the one the view was first built for.
		assertTrue(reused.findViewById(R.id.button_submit).getTag() == other);
	}

	/** 添加申报税种: the add screen lists the taxpayer's unregistered items. */
	@Test
	public void addItemScreenOpensAndAddsAnItem() throws Exception {
		WbsbList list = openList();
		list.findViewById(R.id.jia_layout).performClick();
		Intent req = shadowOf(list).getNextStartedActivity();
		Wbsbadddetail add = open(Wbsbadddetail.class, req);
		settle();
		((Spinner) add.findViewById(R.id.zsxm_et)).setSelection(1);
		final Spinner zspm = (Spinner) add.findViewById(R.id.zspm_et);
		// The sub-item spinner refills after the item is chosen, so the test waits until it holds
		// two entries.
		waitFor(() -> zspm.getCount() == 2);
		zspm.setSelection(1);
		settle();
		EditText xssr = (EditText) add.findViewById(R.id.xssr_et);
		xssr.requestFocus();
		// A lone "." is not a number and raises the same dialog as other invalid input.
		xssr.setText(".");
		assertTrue(dialogText(), dialogText().contains("请输入有效数字!"));
		xssr.setText("10000");
		// a relief within the tax due is kept with the item
		((Spinner) add.findViewById(R.id.ssjmxz)).setSelection(1);
		EditText jmse = (EditText) add.findViewById(R.id.jmse_et);
		jmse.requestFocus();
		jmse.setText("5");
		add.findViewById(R.id.button_submit).performClick();
		// A valid submit finishes the add screen.
		assertTrue(add.isFinishing());
		shadowOf(list).receiveResult(req, 0, new Intent());
		settle();
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The list now holds the four seeded items plus the one added.
		assertEquals(5, lv.getAdapter().getCount());
		assertTrue(texts(lv.getAdapter().getView(4, null, lv)).contains("房产税(月)|(从价计征)"));
		// The fifth entry of sbList keeps the relief of 5 typed on the add screen.
		assertEquals(5.0, MyApplication.sbList.get(4).getJmse(), 0);
	}
}
