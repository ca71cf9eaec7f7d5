/*
 * Runs the five tool screens as a user would, through two helpers. type focuses a field before
 * filling it, and pick opens a field's selector dialog and chooses a row. Each test then presses a
 * count button and checks formatted results, mostly with two decimal places, each traced from the
 * typed inputs.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import static com.torvedor.nmsy.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torvedor.nmsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The five tools as a user runs them: type values, press the count button, read the result fields. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCalculatorsTest {

	private static void type(Activity a, int id, String value) {
		EditText e = (EditText) a.findViewById(id);
		// Focus is moved to the field in both the view tree and Robolectric's record before
		// setText. That way the field is already the current focus when its text changes.
		e.requestFocus();
		shadowOf(a).setCurrentFocus(e); // Robolectric keeps its own focus record
		e.setText(value);
	}

	/** Opens a picker dialog by clicking its field and chooses the row at position. */
	private static void pick(Activity a, int fieldId, int listId, int position) {
		// Clicking the field shows a dialog. getLatestDialog returns that most recently shown
		// dialog, and the row click inside it sets the field's choice.
		a.findViewById(fieldId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(listId);
		list.performItemClick(null, position, position);
	}

	@Test
	public void personalIncomeTaxOnMonthlySalary() {
		Activity a = Robolectric.buildActivity(ToolsPersonalTaxActivity.class).setup().get();
		// Row 0 of the income-type list shows the salary panel.
		pick(a, R.id.personalTax_selector_et, R.id.shouruleixing, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.personalTax_salary_view).getVisibility());
		type(a, R.id.personalTax_salary_before_etext, "8000");
		type(a, R.id.personalTax_salary_socialsecurity_et, "1000");
		type(a, R.id.personalTax_salary_threshold_et, "3500");
		// The taxable base is 8000 − 1000 social insurance − 3500 threshold = 3500.
		a.findViewById(R.id.personalTax_salary_count_btn).performClick();
		// base 3500 → 10% bracket: 350 − 105
		assertEquals("245.00", text(a, R.id.personalTax_salary_tax_et));
		// After-tax pay is 8000 − 1000 − 245 = 6755.
		assertEquals("6755.00", text(a, R.id.personalTax_salary_after_et));

		// 劳务报酬 on the shared panel: 10000 → 8000 × 20%
		pick(a, R.id.personalTax_selector_et, R.id.shouruleixing, 4);
		type(a, R.id.personalTax_incidentincome_before_et, "10000");
		a.findViewById(R.id.personalTax_incidentincome_count_btn).performClick();
		assertEquals("1600.00", text(a, R.id.personalTax_incidentincome_tax_et));
		assertEquals("8400.00", text(a, R.id.personalTax_incidentincome_after_et));

		// 承包承租 takes the operating-income table of 个体工商户: 20000 → 20000 × 10% − 750
		pick(a, R.id.personalTax_selector_et, R.id.shouruleixing, 9);
		type(a, R.id.personalTax_cbcz_total_et, "20000");
		// A lone decimal point in the expense field adds nothing, since the tax equals exactly
		// 20000 × 10% − 750.
		type(a, R.id.personalTax_cbcz_byfy_et, ".");
		a.findViewById(R.id.personalTax_cbcz_count_btn).performClick();
		assertEquals("1250.00", text(a, R.id.personalTax_cbcz_tax_et));
	}

	@Test
	public void socialSecurityCappedAtUpperLimit() {
		Activity a = Robolectric.buildActivity(ToolsSocialSecurityActivity.class).setup().get();
		type(a, R.id.socialSecurity_sbjfjs_et, "8000");
		type(a, R.id.socialSecurity_gjjjfjs_et, "5000");
		type(a, R.id.socialSecurity_fds_et, "6000");
		type(a, R.id.socialSecurity_grylaob_et, "8");
		type(a, R.id.socialSecurity_gryliaob_et, "2");
		type(a, R.id.socialSecurity_grsyb_et, "0.5");
		type(a, R.id.socialSecurity_grgjjb_et, "12");
		type(a, R.id.socialSecurity_dwylaob_et, "20");
		type(a, R.id.socialSecurity_dwyliaob_et, "8");
		type(a, R.id.socialSecurity_dwsyeb_et, "1");
		type(a, R.id.socialSecurity_dwgsb_et, "0.5");
		type(a, R.id.socialSecurity_dwsyub_et, "0.8");
		type(a, R.id.socialSecurity_dwgjjb_et, "12");
		a.findViewById(R.id.count_btn).performClick();
		// The pension base is held at the 6000 upper limit: 6000 × 8% = 480, where the 8000 base
		// would have given 640.
		assertEquals("480.00", text(a, R.id.socialSecurity_grylao_et));
		// The housing fund uses its own base of 5000: 5000 × 12% = 600.
		assertEquals("600.00", text(a, R.id.socialSecurity_grgjj_et));
		// The personal total is 6000 × (8 + 2 + 0.5)% = 630, plus the fund's 600.
		assertEquals("1230.00", text(a, R.id.socialSecurity_grcd_et));
		// The employer total is 6000 × (20 + 8 + 1 + 0.5 + 0.8)% = 1818, plus 5000 × 12% = 600.
		assertEquals("2418.00", text(a, R.id.socialSecurity_dwcd_et));
		// The grand total is 1230 personal + 2418 employer.
		assertEquals("3648.00", text(a, R.id.socialSecurity_jfhj_et));
	}

	@Test
	public void carPurchaseTaxAndVehicleTaxByDisplacement() {
		Activity a = Robolectric.buildActivity(ToolsCarTaxActivity.class).setup().get();
		type(a, R.id.carTax_gck_edittext, "117000");
		type(a, R.id.carTax_pl_et, "1.6");
		a.findViewById(R.id.carTax_count_btn).performClick();
		// 117000 / 1.17 × 10% = 10000, and a 1.6 L engine falls in the 360 band.
		assertEquals("10000.00", text(a, R.id.carTax_gzs_et));
		assertEquals("360.00", text(a, R.id.carTax_ccsys_et));
		// The total is the purchase tax plus the vehicle tax: 10000 + 360.
		assertEquals("10360.00", text(a, R.id.carTax_jshj_et));
		// band edges: 1.61 L moves up to 420, over 4 L to 4500
		type(a, R.id.carTax_pl_et, "1.61");
		a.findViewById(R.id.carTax_count_btn).performClick();
		assertEquals("420.00", text(a, R.id.carTax_ccsys_et));
		type(a, R.id.carTax_pl_et, "4.5");
		a.findViewById(R.id.carTax_count_btn).performClick();
		assertEquals("4500.00", text(a, R.id.carTax_ccsys_et));
		// a lone decimal point counts as nothing typed
		type(a, R.id.carTax_gck_edittext, ".");
		type(a, R.id.carTax_pl_et, ".");
		a.findViewById(R.id.carTax_count_btn).performClick();
		// With both fields reduced to a lone point, the purchase tax is formatted as ".00", with
		// no digit before the point.
		assertEquals(".00", text(a, R.id.carTax_gzs_et));
	}

	@Test
	public void houseTaxFirstHandApartment() {
		Activity a = Robolectric.buildActivity(ToolsHouseTaxActivity.class).setup().get();
		pick(a, R.id.houseTax_gflx_et, R.id.goufangleixing, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.houseTax_FirstHandHousing_view).getVisibility());
		pick(a, R.id.houseTax_FirstHandHousing_fclx_et, R.id.yishoufangchanleixing, 1);
		type(a, R.id.houseTax_FirstHandHousing_gfk_et, "1000000");
		a.findViewById(R.id.houseTax_FirstHandHousing_count_btn).performClick();
		// On a price of 1000000, deed tax of 40000 is 4%, the maintenance fund of 20000 is 2%, and
		// stamp duty of 500 is 0.05%.
		assertEquals("40000.00", text(a, R.id.houseTax_FirstHandHousing_qs_et));
		assertEquals("20000.00", text(a, R.id.houseTax_FirstHandHousing_wxjj_et));
		assertEquals("500.00", text(a, R.id.houseTax_FirstHandHousing_yhs_et));
	}

	@Test
	public void dailyNumberCallsTheChosenNumber() {
		Activity a = Robolectric.buildActivity(ToolsDailyNumberActivity.class).setup().get();
		ListView emergency = (ListView) a.findViewById(R.id.dailNumber_listview1);
		// The emergency list has eleven numbers. A row click first asks for confirmation, and only
		// the dialog's confirm button starts the call intent.
		assertEquals(11, emergency.getAdapter().getCount());
		emergency.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12366", call.getDataString());
	}
}
