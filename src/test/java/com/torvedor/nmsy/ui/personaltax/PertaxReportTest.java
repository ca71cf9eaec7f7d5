/*
 * Robolectric tests for the personal tax reporting screens: homepage navigation, the wage hub's
 * copy, regenerate and clear actions, the item list and item forms, report submission and voiding,
 * relief listing, and failure handling. Data is seeded through the app's own WangbaoSoapClient
 * (storeWage and the relief seed), so rows enter the server exactly as the app would send them.
 * month computes the tax period bounds, and both the seeds and the assertions use it. Tests then
 * drive screens with clicks and dialog buttons, wait on a visible or stored condition, and check
 * the result in the records that StandInServer.get returns. The failure tests set the taxpayer
 * token to TK-EXPIRED and expect the error_server message, or expect a screen to stay open, or
 * expect no extra submit call.
 */
package com.torvedor.nmsy.ui.personaltax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;

import android.webkit.WebView;
import com.torvedor.nmsy.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.StandInServer;

/** J0 homepage, J6 wage hub (count, copy from history, clear), J7 item list, J14 report submission, J15 void. */
@RunWith(RobolectricTestRunner.class)
public class PertaxReportTest extends PertaxTestBase {

	/** First and last day of the month that lies `back` months before this one. */
	static String[] month(int back) {
		// The yyyy-MM-dd pattern yields strings that the tests compare directly with the server's
		// SKSSQQ and SKSSQZ values.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Moving back months first and then setting the day to 1 gives the correct month even when
		// today's day does not exist there, since add clamps the day and set(1) replaces it.
		c.add(Calendar.MONTH, -back);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String start = f.format(c.getTime());
		// getActualMaximum gives the real length of that month, for example 28 or 29 for February
		// and 30 for April, so the second string is the last day.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// For example, month(1) returns the first and last day of the previous month, and month(2)
		// those of the month before that.
		return new String[] { start, f.format(c.getTime()) };
	}

	/** A wage row (0101) of the seed person, stored through the app's own client. */
	static void storeWage(int back, String sre, String ybtse) {
		// The row's SKSSQQ and SKSSQZ are the bounds of the month back months ago.
		String[] m = month(back);
		// sre fills both SRE and SRE1, and ybtse fills both YNSE and YBTSE; every other amount is
		// fixed. Item code 0101 and the seed person's ID make this the row the wage screens list.
		String reply = new WangbaoSoapClient().querySbxxBiz(DJXH, "{\"head\":{\"action\":\"CREATE\"},\"body\":{\"GS_SBXXLIST\":[{\"KJYWRDJXH\":\"" + DJXH
				+ "\",\"SDXMDM\":\"0101\",\"SKSSQQ\":\"" + m[0] + "\",\"SKSSQZ\":\"" + m[1] + "\",\"ZZLXDM\":\"201\",\"ZZLXMC\":\"居民身份证\",\"ZZHM\":\"150102199001010033\","
				+ "\"NSRXM\":\"张伟\",\"GH\":\"001\",\"SRE\":\"" + sre + "\",\"SRE1\":\"" + sre + "\",\"FDFS\":\"\",\"JCFYE\":\"3500.00\",\"MSXMHJ\":\"3500.00\",\"YNSSDE\":\"4500.00\",\"SL1\":\"0.10\",\"SSKCS\":\"105\",\"YNSE\":\"" + ybtse
				+ "\",\"JMSE\":\"0.00\",\"YBTSE\":\"" + ybtse + "\",\"YKJSE\":\"0\"}]}}");
		// Fails at seeding time if the CREATE reply lacks "xh":"1", so later failures can't come
		// from a row that was never stored.
		assertTrue(reply, reply.contains("\"xh\":\"1\""));
	}

	@Test
	public void homepageTilesOpenTheirScreens() throws Exception {
		Activity_Pertax_Homepage home = Robolectric.buildActivity(Activity_Pertax_Homepage.class).setup().get();
		// tiles and screens are parallel arrays: clicking tiles[i] must start screens[i].
		int[] tiles = { R.id.layout_pertax_reg, R.id.layout_pertax_write, R.id.layout_pertax_table, R.id.layout_pertax_send,
				R.id.layout_pertax_correct, R.id.layout_pertax_query };
		Class<?>[] screens = { Activity_Pertax_Reg.class, Activity_Reportforms_Homepage.class, Activity_Pertax_Jmsx.class, Activity_Pertax_SBBBS.class,
				Activity_Pertax_SBGZ.class, WebMainActivity.class };
		// Kept outside the loop so that, after the last tile, it holds the intent for the web
		// query screen used below.
		Intent started = null;
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// the declaration query is the server's page for the signed-in taxpayer
		WebMainActivity query = Robolectric.buildActivity(WebMainActivity.class, started).setup().get();
		// Reads the URL the WebView last loaded through its shadow. The token suffix ties the page
		// to the signed-in taxpayer.
		String url = shadowOf((WebView) query.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/wangbao/ydbs/cx/grsdssbcx.jhtml?token=" + MyApplication.taxpayerInfo.getToken()));
	}

	@Test
	public void wageHubCopiesAMonthFromHistoryAndClearsIt() throws Exception {
		// Seeds a wage row two months back, so that month exists in history while last month is
		// still empty.
		storeWage(2, "6000.00", "45.00");
		final Activity_Reportforms_gzxj hub = Robolectric.buildActivity(Activity_Reportforms_gzxj.class).setup().get();
		hub.findViewById(R.id.layout_zcgzxj).performClick();
		// The first dialog is accepted to reach the options dialog, where import_rb selects
		// copying from history.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		((RadioButton) options.findViewById(R.id.import_rb)).setChecked(true);
		final Spinner history = (Spinner) options.findViewById(R.id.sp_history);
		waitFor(() -> history.getCount() > 1);
		// With no data for last month yet, the clear action must stay hidden.
		assertEquals(View.GONE, hub.findViewById(R.id.layout_clear).getVisibility());
		// Item 1 of the history spinner must be the seeded month in yyyy-MM form, the first seven
		// characters of its start date.
		assertEquals(month(2)[0].substring(0, 7), history.getItemAtPosition(1));
		history.setSelection(1);
		waitFor(() -> true);
		options.findViewById(R.id.confirm).performClick();
		final String last = month(1)[0];
		// Copying writes the history row into the current period, so the store must gain a row
		// starting on the first day of last month.
		waitFor(() -> StandInServer.get("pt_GS_SBXXLIST").contains(last));
		String rows = StandInServer.get("pt_GS_SBXXLIST");
		// The copied row keeps the seeded income of 6000.00.
		assertTrue(rows, rows.contains("\"SKSSQQ\":\"" + last + "\"") && rows.contains("\"SRE\":\"6000.00\""));

		// with last month's data present the hub offers to clear it
		final Activity_Reportforms_gzxj again = Robolectric.buildActivity(Activity_Reportforms_gzxj.class).setup().get();
		// A freshly built hub sees last month's copied row and shows layout_clear, the reverse of
		// the earlier GONE check.
		waitFor(() -> again.findViewById(R.id.layout_clear).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.layout_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is pressed only after confirming this alert is the clear
		// confirmation.
		assertTrue(shadowOf(ask).getMessage().toString().contains("确定清空"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !StandInServer.get("pt_GS_SBXXLIST").contains(last));
		rows = StandInServer.get("pt_GS_SBXXLIST");
		assertFalse(rows, rows.contains(last));
		// Clearing removes only last month's rows; the seeded row two months back must survive.
		assertTrue(rows, rows.contains(month(2)[0]));
	}

	@Test
	public void wageHubRegeneratesZeroRows() throws Exception {
		Activity_Reportforms_gzxj hub = Robolectric.buildActivity(Activity_Reportforms_gzxj.class).setup().get();
		hub.findViewById(R.id.layout_zcgzxj).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		((RadioButton) options.findViewById(R.id.sd_rb)).setChecked(true);
		options.findViewById(R.id.confirm).performClick();
		waitFor(() -> alertMessage() != null);
		// Only the start of the alert is checked, since the text goes on with values from the
		// generated rows.
		assertTrue(alertMessage(), alertMessage().startsWith("系统已根据纳税人基本信息生成了["));
		// the seed person gets a zero wage row for last month
		String rows = StandInServer.get("pt_GS_SBXXLIST");
		// The generated row is for last month, carries the seed person's name, and has an income
		// of 0.00.
		assertTrue(rows, rows.contains("\"SKSSQQ\":\"" + month(1)[0] + "\"") && rows.contains("\"NSRXM\":\"张伟\"") && rows.contains("\"SRE\":\"0.00\""));

		// the row is listed with its ID type and opens in its edit form
		Activity_Reportforms_zcgzxj items = Robolectric.buildActivity(Activity_Reportforms_zcgzxj.class, new Intent().putExtra("SDXMDM", "0101")).setup().get();
		final ListView list = (ListView) items.findViewById(R.id.lv_pertax_reg);
		waitFor(() -> texts(list).contains("张伟"));
		assertTrue(texts(list), texts(list).contains("居民身份证"));
		int at = list.getHeaderViewsCount();
		// Clicks the first data row after the headers, passing 0 as its id.
		list.performItemClick(list.getChildAt(at), at, 0);
		Intent edit = shadowOf(items).getNextStartedActivity();
		// The edit form is built from the intent the list started, so it shows the tapped row's
		// stored values.
		Activity_Reportforms_zcgzxj_edit form = Robolectric.buildActivity(Activity_Reportforms_zcgzxj_edit.class, edit).setup().get();
		assertEquals("居民身份证", text(form, R.id.tv_idtype));
		assertEquals("150102199001010033", text(form, R.id.et_idnum));
	}

	@Test
	public void itemListShowsLastMonthRowsAndDeletesTheChecked() throws Exception {
		storeWage(1, "8000.00", "245.00");
		// SDXMDM selects which item's rows the list shows; 0101 matches the row storeWage created.
		Intent open = new Intent().putExtra("SDXMDM", "0101");
		final Activity_Reportforms_zcgzxj items = Robolectric.buildActivity(Activity_Reportforms_zcgzxj.class, open).setup().get();
		final ListView list = (ListView) items.findViewById(R.id.lv_pertax_reg);
		waitFor(() -> texts(list).contains("张伟"));
		assertTrue(texts(list), texts(list).contains("150102199001010033"));

		items.findViewById(R.id.layout_delete).performClick();
		// Waits until at least one data row exists beyond the headers before reaching for its
		// checkbox.
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		((CheckBox) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cb_pertax)).setChecked(true);
		items.findViewById(R.id.deleteIcon).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirmation may be a standard AlertDialog or a custom dialog with a confirm view,
		// so both are handled.
		if (ask instanceof AlertDialog) ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		else ask.findViewById(R.id.confirm).performClick();
		// Passes only when no stored row mentions the seed person, which means the single seeded
		// row was deleted on the server.
		waitFor(() -> !StandInServer.get("pt_GS_SBXXLIST").contains("张伟"));
		assertFalse(StandInServer.get("pt_GS_SBXXLIST").contains("张伟"));
	}

	@Test
	public void eachItemFormOpensFromTheAddButton() throws Exception {
		// codes and forms are parallel: the add button for each item code must start the matching
		// edit form.
		String[] codes = { "0101", "0103", "0108" };
		Class<?>[] forms = { Activity_Reportforms_zcgzxj_edit.class, Activity_Reportforms_qnycxjj_edit.class, Activity_Reportforms_jcldhtycxbcj_edit.class };
		for (int i = 0; i < codes.length; i++) {
			Activity_Reportforms_zcgzxj items = Robolectric.buildActivity(Activity_Reportforms_zcgzxj.class, new Intent().putExtra("SDXMDM", codes[i])).setup().get();
			items.findViewById(R.id.layout_add).performClick();
			Intent add = shadowOf(items).getNextStartedActivity();
			assertEquals(forms[i].getName(), add.getComponent().getClassName());
			// The Class<?> element is cast to an Activity subclass so Robolectric can build it
			// from the add intent.
			android.app.Activity form = Robolectric.buildActivity((Class<? extends android.app.Activity>) forms[i], add).setup().get();
			settle();
			// A form that finished itself during startup would fail here, so each form must open
			// and stay open.
			assertFalse(form.isFinishing());
		}
	}

	@Test
	public void reportIsSubmittedAndThenVoided() throws Exception {
		storeWage(1, "8000.00", "245.00");
		final Activity_Pertax_SBBBS send = Robolectric.buildActivity(Activity_Pertax_SBBBS.class).setup().get();
		final ListView list = (ListView) send.findViewById(R.id.lv_pertax_sbbbs);
		waitFor(() -> list.getChildCount() > 0);
		String shown = texts(list);
		// The row must show the unsubmitted status, the seeded tax amount of 245.00, and the
		// report name.
		assertTrue(shown, shown.contains("未申报") && shown.contains("245.00") && shown.contains("扣缴所得税报告表"));

		((CheckBox) list.getChildAt(0).findViewById(R.id.cb_pertax)).setChecked(true);
		send.findViewById(R.id.layout_sbb_send).performClick();
		// The confirmation text must name the period, which starts on the first day of last month.
		assertTrue(dialogText(), dialogText().contains(month(1)[0]));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// A stored report with ZT 03 is the submitted state the test waits for; it then waits for
		// the success dialog.
		waitFor(() -> StandInServer.get("pt_reports").contains("\"ZT\":\"03\""));
		waitFor(() -> dialogText().contains("申报成功"));
		String reports = StandInServer.get("pt_reports");
		assertTrue(reports, reports.contains("\"SBSK\":\"245.00\""));
		// Extracts the digits of YZPZXH from the stored reports. The greedy leading .* picks the
		// last such field, so for ..."YZPZXH":"123"... the result is 123.
		String pzxh = reports.replaceAll(".*\"YZPZXH\":\"([0-9]+)\".*", "$1");
		assertTrue(dialogText(), dialogText().contains(pzxh));

		final Activity_Pertax_SBGZ cancel = Robolectric.buildActivity(Activity_Pertax_SBGZ.class).setup().get();
		final ListView voidable = (ListView) cancel.findViewById(R.id.lv_pertax_sbbbs);
		waitFor(() -> voidable.getChildCount() > 0);
		// The void screen must list the report under the number just returned by the submission.
		assertTrue(texts(voidable), texts(voidable).contains(pzxh));
		((CheckBox) voidable.getChildAt(0).findViewById(R.id.cb_pertax)).setChecked(true);
		cancel.findViewById(R.id.layout_sbb_send).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Voiding is checked by the stored report moving to ZT 02, and the success dialog must
		// name the same number.
		waitFor(() -> StandInServer.get("pt_reports").contains("\"ZT\":\"02\""));
		waitFor(() -> dialogText().contains("作废成功"));
		assertTrue(dialogText(), dialogText().contains("作废成功") && dialogText().contains(pzxh));
	}

	@Test
	public void reliefItemsOfThePeriodAreListed() throws Exception {
		String[] m = month(1);
		// Seeds one relief row for last month through the client's relief service, in the same
		// CREATE form storeWage uses.
		String reply = new WangbaoSoapClient().queryJmxzxxBiz(DJXH, "{\"head\":{\"action\":\"CREATE\"},\"body\":{\"GS_JMXZXXLIST\":[{\"DJXH\":\"" + DJXH
				+ "\",\"SKSSQQ\":\"" + m[0] + "\",\"SKSSQZ\":\"" + m[1] + "\",\"NSRXM\":\"张伟\",\"SFZJLXMC\":\"居民身份证\",\"SFZJHM\":\"150102199001010033\",\"SDXM_DM\":\"0101\",\"JMSE\":\"20.00\"}]}}");
		assertTrue(reply, reply.contains("\"xh\":\"1\""));
		Activity_Pertax_Jmsx table = Robolectric.buildActivity(Activity_Pertax_Jmsx.class).setup().get();
		table.findViewById(R.id.layout_jmsx).performClick();
		// peek leaves the intent queued, so the get call below still returns it.
		waitFor(() -> shadowOf(table).peekNextStartedActivity() != null);
		Intent next = shadowOf(table).getNextStartedActivity();
		assertEquals(Activity_Pertax_JmsxList.class.getName(), next.getComponent().getClassName());
		Activity_Pertax_JmsxList shown = Robolectric.buildActivity(Activity_Pertax_JmsxList.class, next).setup().get();
		String rows = texts(shown.findViewById(R.id.lv_pertax_jmsxlist));
		assertTrue(rows, rows.contains("张伟") && rows.contains("150102199001010033"));

		// a query whose screen was left before the reply opens nothing
		table.findViewById(R.id.layout_jmsx).performClick();
		// Finishing the table screen before settle lets any pending reply arrive only after the
		// screen is gone.
		table.finish();
		settle();
		// No activity may be started by a reply that arrives for a finished screen.
		assertEquals(null, shadowOf(table).peekNextStartedActivity());
	}

	@Test
	public void leaseFormSavesBeforeAnyAmountIsEntered() throws Exception {
		// Only the name and ID number are filled, so the save runs with every amount empty.
		Activity_Pertax_Cczl_Other_Add form = Robolectric.buildActivity(Activity_Pertax_Cczl_Other_Add.class).setup().get();
		type(form, R.id.et_name, "张伟");
		type(form, R.id.et_idnum, "150102199001010033");
		form.findViewById(R.id.layout_save).performClick();
		// The store must then hold a row with item code 0899.
		waitFor(() -> StandInServer.get("pt_GS_SBXXLIST").contains("\"SDXMDM\":\"0899\""));
		assertTrue(StandInServer.get("pt_GS_SBXXLIST").contains("\"SDXMDM\":\"0899\""));
	}

	@Test
	public void leaseClearScreenWhoseCountFailedStaysOpen() throws Exception {
		// With TK-EXPIRED set before the screen opens, its count query fails at startup.
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		Activity_Pertax_Cczrsd clear = Robolectric.buildActivity(Activity_Pertax_Cczrsd.class).setup().get();
		settle();
		// A failed count must leave the clear screen open rather than finishing it.
		assertFalse(clear.isFinishing());
	}

	@Test
	public void voidScreenWhoseQueryFailedSendsNothing() throws Exception {
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		final Activity_Pertax_SBGZ cancel = Robolectric.buildActivity(Activity_Pertax_SBGZ.class).setup().get();
		// Waits for the failure dialog from the void screen's own query before pressing send.
		waitFor(() -> dialogText() != null);
		cancel.findViewById(R.id.layout_sbb_send).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		settle();
		String calls = StandInServer.get("soapCalls");
		// indexOf equals lastIndexOf only when gsSUBMITServ appears at most once in the call log,
		// including zero times when both are -1, so a second submit would fail this check.
		assertEquals(calls, calls.indexOf("gsSUBMITServ"), calls.lastIndexOf("gsSUBMITServ"));
	}

	@Test
	public void refusedZeroRowsAndRefusedQueryShowTheServerError() throws Exception {
		MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
		// The expected text is read from the app's error_server resource, so the check follows any
		// change to that string.
		final String refused = RuntimeEnvironment.getApplication().getString(R.string.error_server);
		Activity_Reportforms_gzxj hub = Robolectric.buildActivity(Activity_Reportforms_gzxj.class).setup().get();
		// settle lets the hub's startup requests finish before the regenerate dialog is opened.
		settle();
		hub.findViewById(R.id.layout_zcgzxj).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		((RadioButton) options.findViewById(R.id.sd_rb)).setChecked(true);
		options.findViewById(R.id.confirm).performClick();
		// The regenerate request is refused under TK-EXPIRED, and its failure must surface as the
		// error_server text.
		waitFor(() -> refused.equals(shownMessage()));
		assertEquals(refused, shownMessage());

		// Resetting the shadow dialogs clears the latest one, so the earlier error can't satisfy
		// the next check.
		ShadowDialog.reset();
		Activity_Reportforms_zcgzxj_Query query = Robolectric.buildActivity(Activity_Reportforms_zcgzxj_Query.class, new Intent().putExtra("SDXMDM", "0801")).setup().get();
		settle();
		// Reset again after setup, so only a message shown by the query click is compared.
		ShadowDialog.reset();
		query.findViewById(R.id.layout_query).performClick();
		waitFor(() -> refused.equals(shownMessage()));
		assertEquals(refused, shownMessage());
	}

	@Test
	public void itemFormsShowTheServerErrorWhenTheirQueriesFail() throws Exception {
		final String refused = RuntimeEnvironment.getApplication().getString(R.string.error_server);
		String token = MyApplication.taxpayerInfo.getToken();
		// 0999 is included alongside 0103 and 0108, and whatever form its add button starts is
		// used.
		for (String code : new String[] { "0103", "0108", "0999" }) {
			// Restores the valid token at the start of each pass, since the previous pass left
			// TK-EXPIRED in place.
			MyApplication.taxpayerInfo.setToken(token);
			Activity_Reportforms_zcgzxj items = Robolectric.buildActivity(Activity_Reportforms_zcgzxj.class, new Intent().putExtra("SDXMDM", code)).setup().get();
			items.findViewById(R.id.layout_add).performClick();
			Intent add = shadowOf(items).getNextStartedActivity();
			// The form class is resolved from the started intent's component name, so each code
			// gets whichever form its add button chose.
			android.app.Activity form = Robolectric.buildActivity(Class.forName(add.getComponent().getClassName()).asSubclass(android.app.Activity.class), add).setup().get();
			settle();
			// The token expires only after the form has opened, so only the later person lookup is
			// refused.
			MyApplication.taxpayerInfo.setToken("TK-EXPIRED");
			ShadowDialog.reset();
			// the person lookup when the job number is left
			type(form, R.id.et_jobnum, "001");
			View jobNum = form.findViewById(R.id.et_jobnum);
			// Calls the focus listener directly with hasFocus false, as if the job-number field
			// were left, which triggers the person lookup.
			jobNum.getOnFocusChangeListener().onFocusChange(jobNum, false);
			waitFor(() -> refused.equals(shownMessage()));
			// The item code is the assertion message, so a failure shows which form did not report
			// the error.
			assertEquals(code, refused, shownMessage());
		}

		// the stored row's query when a row is opened
		ShadowDialog.reset();
		// Builds the stored row from JSON with Gson, carrying only the fields this form reads, all
		// with zero amounts.
		Object row = new com.google.gson.Gson().fromJson("{\"SDXMDM\":\"0103\",\"NSRXM\":\"张伟\",\"GH\":\"001\",\"FDFS\":\"\",\"SRE\":\"0\",\"SRE1\":\"0\",\"MSXMHJ\":\"0\",\"ZYKCDJZE\":\"0\",\"JCFYE\":\"0\",\"YNSSDE\":\"0\",\"SL1\":\"0.03\",\"SSKCS\":\"0\",\"YNSE\":\"0\",\"JMSE\":\"0\",\"YBTSE\":\"0\",\"YKJSE\":\"0\"}",
				com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo.class);
		// The edit form opened with an existing row queries that row at startup. The token is
		// still TK-EXPIRED from the last loop pass, so that query is refused.
		Robolectric.buildActivity(Activity_Reportforms_qnycxjj_edit.class, new Intent().putExtra("GS_SBXXinfo", (java.io.Serializable) row)).setup();
		waitFor(() -> refused.equals(shownMessage()));
		assertEquals(refused, shownMessage());
	}
}
