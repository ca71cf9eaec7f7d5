/*
 * Runs a calculator screen for personal income tax on ten income types. Tapping the selector opens
 * a dialog listing the types. Picking one shows one of six input panels, empties most fields and
 * attaches a click listener to that panel's calculate button. The listener reads the amounts,
 * computes the tax with TaxCalculator or a flat 20% rate, and writes results formatted by df back
 * into the panel's fields. This class attaches no calculate listener until a type is picked, and
 * each listener needs df and inputMethodManager, which onCreate sets.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.TaxCalculator;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 工具：工具类个人所得税
 */

public class ToolsPersonalTaxActivity extends Activity {
	/**
	 * Tapping this view makes btnListeners build and show the dialog from layout personal_mzsm.
	 */
	TextView dec;
	TextView title;
	/**
	 * Shared by both listener classes and reassigned each time either one opens a dialog; the
	 * close handlers reach the dialog through this field rather than a local copy.
	 */
	Dialog dialog;
	ListView listView;
	TextView dialogtitle;
	ImageButton fanhuijianButton;
	/**
	 * Six input panels; five of the ten income types share mView4 and differ only in the type code
	 * passed to setupIncidentCalculation.
	 */
	View mView1, mView2, mView3, mView4, mView5, mView6;
	EditText et_texstyle;
	EditText et_scal_sfe;// 工资薪金所得-税前金额
	EditText et_scal_shf;// 工资薪金所得-税后工资
	EditText et_scal_sde;// 工资薪金所得-税收金额
	EditText et_scal_jcfy;// 工资薪金所得-减除费用标准
	EditText et_scal_sfg;// 工资薪金所得-减除社保费
	EditText et_yebo;// 年终奖-全年奖金
	EditText et_yea_sfe1;
	EditText et_yeb_sde;
	EditText et_yeb_sfg;
	EditText et_sbpe1;// 征税业务-个体工商户-全年收入金额
	EditText et_sbpe2;// 征税业务-个体工商户-全年成本
	EditText et_sbpe3;
	EditText et_sbpe4;
	EditText et_uics1;// 征税业务-偶然所得-收入
	EditText et_uics2;
	EditText et_uics3;
	EditText oneEt;// 征税业务-转让财产-财产收入
	EditText twoEt;
	EditText threEt;// 征税业务-转让财产-合理税费
	EditText foueEt;
	EditText fiveEt;
	EditText sixEt;
	EditText sevenEt;
	/**
	 * Holds the six panels so that showPanel can hide every panel except the chosen one.
	 */
	ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * Each entry's index is the position handled by the switch in highListener's item listener, so
	 * reordering or inserting entries requires moving the matching cases too.
	 */
	String[] shouruleixingString = { "工资薪金所得（月薪）", "年终奖", "个体工商户的生产经营所得", "偶然所得", "劳务报酬",
			"稿酬所得", "财产租赁所得", "财产转入所得", "利息、股息、红利所得", "对企事业单位的承包经营、承租经营所得" };
	private boolean isTopShowing = false;// 判断顶部是否显示，默认为不显示
	LinearLayout toplayout;
	/**
	 * Pattern "#.00" always prints two decimals and no leading zero, so 0 is shown as ".00" and
	 * 0.5 as ".50"; DecimalFormat rounds half-even by default.
	 */
	DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_personal_tax);
		MyApplication.loadTaxpayerInfo(this);
		df = new DecimalFormat("#.00");
		// 接收从主界面传过来的参数，判断是否需要显示头布局
		try {
			Intent intent = this.getIntent();
			// The extra defaults to false when absent, and the catch also falls back to false, so
			// the header stays in its layout default unless the caller passes true.
			this.isTopShowing = intent.getBooleanExtra("isTopShowing", false);
		} catch (Exception ex) {
			this.isTopShowing = false;
		}
		// Must be assigned before any calculate button is tapped, because every calculate listener
		// calls toggleSoftInput on it first.
		inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

		initViews();
	}

	/** 初始化控件 */
	private void initViews() {
		fanhuijianButton = (ImageButton) findViewById(R.id.back_btn);
		fanhuijianButton.setOnClickListener(new btnListeners());
		title = (TextView) findViewById(R.id.top_text);
		title.setText("个税计算");
		toplayout = (LinearLayout) findViewById(R.id.top_layout);
		// Only switches the header on; when the flag is false, the layout's own visibility is left
		// as it is.
		if (this.isTopShowing) {
			this.toplayout.setVisibility(View.VISIBLE);
		}
		dec = (TextView) findViewById(R.id.dec);
		dec.setOnClickListener(new btnListeners());

		// panels, used for showing and hiding when different item is selected
		mView1 = findViewById(R.id.personalTax_salary_view);
		mView2 = findViewById(R.id.personalTax_yearend_view);
		mView3 = findViewById(R.id.personalTax_smallprivatebusiness_view);
		mView4 = findViewById(R.id.personalTax_incidentincome_view);
		mView5 = findViewById(R.id.personalTax_transferofproperty_view);
		mView6 = findViewById(R.id.personalTax_cbcz_view);
		mViews.add(mView1);
		mViews.add(mView2);
		mViews.add(mView3);
		mViews.add(mView4);
		mViews.add(mView5);
		mViews.add(mView6);

		// 初始化个税计算选择器(itemselector)
		et_texstyle = (EditText) findViewById(R.id.personalTax_selector_et);
		// Each tap builds a fresh selection dialog, see highListener.
		et_texstyle.setOnClickListener(new highListener());

		// 0 personalTax_salary_view - initialize
		et_scal_sfe = (EditText) findViewById(R.id.personalTax_salary_before_etext);
		// Every field, including the result fields, gets its own watcher, so text put in by
		// setText is trimmed to two decimals the same way as typed text.
		et_scal_sfe.addTextChangedListener(new MyTextWatcher());
		et_scal_shf = (EditText) findViewById(R.id.personalTax_salary_after_et);
		et_scal_shf.addTextChangedListener(new MyTextWatcher());
		et_scal_sde = (EditText) findViewById(R.id.personalTax_salary_tax_et);
		et_scal_sde.addTextChangedListener(new MyTextWatcher());
		et_scal_jcfy = (EditText) findViewById(R.id.personalTax_salary_threshold_et);
		et_scal_jcfy.addTextChangedListener(new MyTextWatcher());
		et_scal_sfg = (EditText) findViewById(R.id.personalTax_salary_socialsecurity_et);
		et_scal_sfg.addTextChangedListener(new MyTextWatcher());
		// 1 personalTax_yearend_view
		et_yebo = (EditText) findViewById(R.id.personalTax_yearend_bonus_et);
		et_yebo.addTextChangedListener(new MyTextWatcher());
		et_yea_sfe1 = (EditText) findViewById(R.id.personalTax_yearend_salary_et);
		et_yea_sfe1.addTextChangedListener(new MyTextWatcher());
		et_yeb_sde = (EditText) findViewById(R.id.personalTax_yearend_tax_et);
		et_yeb_sde.addTextChangedListener(new MyTextWatcher());
		et_yeb_sfg = (EditText) findViewById(R.id.personalTax_yearend_after_et);
		et_yeb_sfg.addTextChangedListener(new MyTextWatcher());
		// 2 personalTax_smallprivatebusiness_view
		et_sbpe1 = (EditText) findViewById(R.id.personalTax_smallprivatebusiness_allyear_et);
		et_sbpe1.addTextChangedListener(new MyTextWatcher());
		et_sbpe2 = (EditText) findViewById(R.id.personalTax_smallprivatebusiness_cost_et);
		et_sbpe2.addTextChangedListener(new MyTextWatcher());
		et_sbpe3 = (EditText) findViewById(R.id.personalTax_smallprivatebusiness_tax_et);
		et_sbpe3.addTextChangedListener(new MyTextWatcher());
		et_sbpe4 = (EditText) findViewById(R.id.personalTax_smallprivatebusiness_after_et);
		et_sbpe4.addTextChangedListener(new MyTextWatcher());
		// 3 personalTax_incidentincome_view
		et_uics1 = (EditText) findViewById(R.id.personalTax_incidentincome_before_et);
		et_uics1.addTextChangedListener(new MyTextWatcher());
		et_uics2 = (EditText) findViewById(R.id.personalTax_incidentincome_tax_et);
		et_uics2.addTextChangedListener(new MyTextWatcher());
		et_uics3 = (EditText) findViewById(R.id.personalTax_incidentincome_after_et);
		et_uics3.addTextChangedListener(new MyTextWatcher());
		// 4 personalTax_transferofproperty_view
		oneEt = (EditText) findViewById(R.id.personalTax_transfer_total_et);
		oneEt.addTextChangedListener(new MyTextWatcher());
		twoEt = (EditText) findViewById(R.id.personalTax_transfer_before_et);
		twoEt.addTextChangedListener(new MyTextWatcher());
		threEt = (EditText) findViewById(R.id.personalTax_transfer_hlsf_et);
		threEt.addTextChangedListener(new MyTextWatcher());
		foueEt = (EditText) findViewById(R.id.personalTax_transfer_tax_et);
		foueEt.addTextChangedListener(new MyTextWatcher());
		// 5 personalTax_cbcz_view
		fiveEt = (EditText) findViewById(R.id.personalTax_cbcz_total_et);
		fiveEt.addTextChangedListener(new MyTextWatcher());
		sixEt = (EditText) findViewById(R.id.personalTax_cbcz_byfy_et);
		sixEt.addTextChangedListener(new MyTextWatcher());
		sevenEt = (EditText) findViewById(R.id.personalTax_cbcz_tax_et);
		sevenEt.addTextChangedListener(new MyTextWatcher());
	}

	/** 个税的计算，收入所得为“偶然所得、劳务报酬、稿酬所得、财产租赁所得、利息股息红利所得”时 */
	private void setupIncidentCalculation(final int type) {

		// Every call replaces the listener on the same button, and the closure keeps the given
		// type, so the most recent selection decides which formula runs.
		Button btn_cal = (Button) findViewById(R.id.personalTax_incidentincome_count_btn);

		btn_cal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				double before = 0;
				// An empty field skips parsing and leaves the amount at 0; text that does not
				// parse also yields 0, via parseAmount.
				if (et_uics1.getText().toString() != null && et_uics1.getText().toString().length() > 0) {
					before = parseAmount(et_uics1);
				}
				double tax = 0;
				// Codes 1 and 5 use a flat 20% rate, codes 2 and 4 use remunerationTax, and code 3
				// uses reducedRemunerationTax. For example, code 1 with 1000 gives tax 200 and
				// after-tax 800, shown as "200.00" and "800.00".
				switch (type) {
				case 1:
					tax = before * 0.2;
					break;
				case 2:
					tax = TaxCalculator.remunerationTax(before);
					break;
				case 3:
					tax = TaxCalculator.reducedRemunerationTax(before);
					break;
				case 4:
					tax = TaxCalculator.remunerationTax(before);
					break;
				case 5:
					tax = before * 0.2;
					break;
				}
				double after = before - tax;

				et_uics2.setText(df.format(tax));
				et_uics3.setText(df.format(after));
			}
		});
	}

	/** 控制显示帧 */
	private void showPanel(View panelToBeShow) {

		// The target is made visible before the loop, and the loop skips it by reference identity,
		// so exactly the passed panel remains shown.
		panelToBeShow.setVisibility(View.VISIBLE);
		for (int j = 0; j < mViews.size(); j++) {
			View anotherView = mViews.get(j);
			if (panelToBeShow == anotherView)
				continue;
			anotherView.setVisibility(View.GONE);
		}
	}

	/**
	 * Setting "" triggers each field's watcher, which returns at once on text with no dot. The
	 * deduction-standard field et_scal_jcfy is not emptied here, so its value carries over when
	 * the income type changes.
	 */
	private void clearInputs() {
		et_scal_sfe.setText("");
		et_scal_shf.setText("");
		et_scal_sde.setText("");
		et_scal_sfg.setText("");
		et_yebo.setText("");
		et_yea_sfe1.setText("");
		et_yeb_sde.setText("");
		et_yeb_sfg.setText("");
		et_sbpe1.setText("");
		et_sbpe2.setText("");
		et_sbpe3.setText("");
		et_sbpe4.setText("");
		et_uics1.setText("");
		et_uics2.setText("");
		et_uics3.setText("");
		oneEt.setText("");
		twoEt.setText("");
		threEt.setText("");
		foueEt.setText("");
		fiveEt.setText("");
		sixEt.setText("");
		sevenEt.setText("");
	}

	/**
	 * Attaches the monthly-salary formula to the salary panel's button; taxable income is pre-tax
	 * pay minus social insurance minus the deduction standard.
	 */
	private void bindSalaryCalculation() {
		Button btn_cal = (Button) findViewById(R.id.personalTax_salary_count_btn);

		btn_cal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				double preTax = 0;
				if (et_scal_sfe.getText().toString() != null && et_scal_sfe.getText().toString().length() > 0) {
					preTax = parseAmount(et_scal_sfe);
				}

				double insurance = 0;
				if (et_scal_sfg.getText().toString() != null && et_scal_sfg.getText().toString().length() > 0) {
					insurance = parseAmount(et_scal_sfg);
				}

				double threshold = 0;
				if (et_scal_jcfy.getText().toString() != null && et_scal_jcfy.getText().toString().length() > 0) {
					threshold = parseAmount(et_scal_jcfy);
				}

				// Example: pre-tax 10000, insurance 1000 and standard 3500 give incomeTax(5500);
				// the after-tax line then subtracts both that tax and the 1000 insurance from
				// 10000.
				double tax = TaxCalculator.incomeTax(preTax - insurance - threshold);

				double afterTax = preTax - tax - insurance;

				et_scal_sde.setText(df.format(tax));
				et_scal_shf.setText(df.format(afterTax));
			}
		});
	}

	/**
	 * Attaches the year-end-bonus formula; the bonus and a base derived from it and the monthly
	 * salary are passed to incomeTaxByBase.
	 */
	private void bindYearEndCalculation() {

		Button btn_cal = (Button) findViewById(R.id.personalTax_yearend_count_btn);

		btn_cal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				double preTax = 0;
				if (et_yebo.getText().toString() != null && et_yebo.getText().toString().length() > 0) {
					preTax = parseAmount(et_yebo);
				}

				double monthlySalary = 0;
				if (et_yea_sfe1.getText().toString() != null && et_yea_sfe1.getText().toString().length() > 0) {
					monthlySalary = parseAmount(et_yea_sfe1);
				}

				double tax = 0;

				// When the monthly salary is at most 3500, the shortfall below 3500 is taken off
				// the base: a bonus of 12000 with salary 3000 gives base 12000 - 3500 + 3000 =
				// 11500. An empty salary field counts as 0 and so lowers the base by 3500.
				if (monthlySalary <= 3500) {
					tax = TaxCalculator.incomeTaxByBase(preTax, preTax - 3500 + monthlySalary);
				} else {
					tax = TaxCalculator.incomeTaxByBase(preTax, preTax);
				}

				double afterTax = preTax - tax;

				et_yeb_sde.setText(df.format(tax));
				et_yeb_sfg.setText(df.format(afterTax));
			}
		});

	}

	/**
	 * Attaches the sole-proprietor formula, where taxable income is annual revenue minus annual
	 * cost.
	 */
	private void bindSmallBusinessCalculation() {

		Button btn_cal = (Button) findViewById(R.id.personalTax_smallprivatebusiness_count_btn);

		btn_cal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				double amount = 0;
				if (et_sbpe1.getText().toString() != null && et_sbpe1.getText().toString().length() > 0) {
					amount = parseAmount(et_sbpe1);
				}

				double cost = 0;
				if (et_sbpe2.getText().toString() != null && et_sbpe2.getText().toString().length() > 0) {
					cost = parseAmount(et_sbpe2);
				}

				double income = amount - cost;
				double tax = TaxCalculator.progressiveTaxSmall(income);

				// After-tax is measured from income net of cost, not from revenue: revenue 200000
				// and cost 50000 give income 150000, and the tax is subtracted from that.
				double afterTax = income - tax;

				et_sbpe3.setText(df.format(tax));
				et_sbpe4.setText(df.format(afterTax));
			}
		});

	}

	/**
	 * Attaches the property-transfer formula, which writes only a tax amount because this panel
	 * has no after-tax field.
	 */
	private void bindTransferCalculation() {

		Button btn_cal = (Button) findViewById(R.id.personalTax_transfer_count_btn);

		btn_cal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				double total = 0;
				if (oneEt.getText().toString() != null && oneEt.getText().toString().length() > 0) {
					total = parseAmount(oneEt);
				}

				double before = 0;
				if (twoEt.getText().toString() != null && twoEt.getText().toString().length() > 0) {
					before = parseAmount(twoEt);
				}

				double reasonable = 0;
				if (threEt.getText().toString() != null && threEt.getText().toString().length() > 0) {
					reasonable = parseAmount(threEt);
				}

				// Flat 20% of the first amount minus the second and the fees: 500000 - 300000 -
				// 20000 = 180000 gives 36000. The result goes negative when the deductions exceed
				// the total.
				double tax = (total - before - reasonable) * 0.2;

				foueEt.setText(df.format(tax));
			}
		});

	}

	/**
	 * Attaches the contracting and leasing formula; the taxable amount goes through the same
	 * progressiveTaxSmall as the sole-proprietor panel, and only the tax is written.
	 */
	private void bindCbczCalculation() {

		Button btn_cal = (Button) findViewById(R.id.personalTax_cbcz_count_btn);

		btn_cal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				double total = 0;
				if (fiveEt.getText().toString() != null && fiveEt.getText().toString().length() > 0) {
					total = parseAmount(fiveEt);
				}

				double deduction = 0;
				if (sixEt.getText().toString() != null && sixEt.getText().toString().length() > 0) {
					deduction = parseAmount(sixEt);
				}

				double taxt = TaxCalculator.progressiveTaxSmall(total - deduction);

				sevenEt.setText(df.format(taxt));
			}
		});

	}

	/** 返回、免责声明等按钮的事件处理 */
	private final class btnListeners implements OnClickListener {

		@Override
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.dec:
				// The dialog is stretched to the full display width via the deprecated
				// Display.getWidth, which is why deprecation warnings are suppressed.
				Display display = getWindowManager().getDefaultDisplay();
				dialog = new Dialog(ToolsPersonalTaxActivity.this, R.style.MyDialog);
				dialog.setContentView(R.layout.personal_mzsm);
				dialog.setCanceledOnTouchOutside(true);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

				lp.width = display.getWidth(); // 设置宽度
				dialog.getWindow().setAttributes(lp);
				dialog.show();
				// 关闭窗口
				Button btn_dismiss = (Button) dialog.findViewById(R.id.dismissBtn);
				btn_dismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			// back button : jump to first page in center
			case R.id.backToFirstPage_btn:
				// The static flag is set before MainActivity starts, presumably so that
				// CenterFragment can read it; this activity then finishes.
				CenterFragment.backToFirstPage = true;
				Intent intent = new Intent(ToolsPersonalTaxActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	/**
	 * Opens the income-type picker. Its item listener is the only place that switches panels and
	 * binds the calculate buttons, so it drives the whole screen.
	 */
	private final class highListener implements OnClickListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			Display display = getWindowManager().getDefaultDisplay();
			dialog = new Dialog(ToolsPersonalTaxActivity.this, R.style.MyDialog);
			dialog.setContentView(R.layout.income_style);
			dialog.setCanceledOnTouchOutside(true);
			dialogtitle = (TextView) dialog.findViewById(R.id.dialog_title);
			dialogtitle.setText("选择收入类型");
			listView = (ListView) dialog.findViewById(R.id.shouruleixing);

			listView.setAdapter(new ArrayAdapter<String>(ToolsPersonalTaxActivity.this, R.layout.income_item,
					shouruleixingString));
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

			lp.width = display.getWidth(); // 设置宽度
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			// listview的监听事件
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					// arg2 is the tapped row's position in shouruleixingString. Each case shows a
					// panel, labels the selector, empties the fields and then binds the formula.
					// Clearing comes first so that no result from the previous type stays visible
					// next to the new listener.
					switch (arg2) {
					case 0:
						showPanel(mView1);
						et_texstyle.setText("工资薪金所得（月薪）");

						clearInputs();
						bindSalaryCalculation();
						break;

					case 1:
						showPanel(mView2);
						et_texstyle.setText("年终奖");

						clearInputs();
						bindYearEndCalculation();
						break;

					case 2:

						showPanel(mView3);
						et_texstyle.setText("个体工商户的生产经营所得");

						clearInputs();
						bindSmallBusinessCalculation();
						break;
					case 3:
						showPanel(mView4);
						et_texstyle.setText("偶然所得");

						clearInputs();
						setupIncidentCalculation(1);
						break;

					case 4:
						// 劳务报酬

						showPanel(mView4);
						et_texstyle.setText("劳务报酬");
						clearInputs();
						setupIncidentCalculation(2);
						break;
					case 5:
						// 稿酬所得

						showPanel(mView4);
						et_texstyle.setText("稿酬所得");

						clearInputs();
						setupIncidentCalculation(3);
						break;
					case 6:
						// 财产租赁所得
						showPanel(mView4);
						et_texstyle.setText("财产租赁所得");

						clearInputs();
						setupIncidentCalculation(4);
						break;
					case 7:
						// 财产转入所得

						showPanel(mView5);
						et_texstyle.setText("财产转入所得");

						clearInputs();
						bindTransferCalculation();
						break;
					case 8:
						// 利息、股息、红利所得

						showPanel(mView4);
						et_texstyle.setText("利息、股息、红利所得");

						clearInputs();
						setupIncidentCalculation(5);
						break;

					case 9:
						showPanel(mView6);
						et_texstyle.setText("对企事业单位的承包经营、承租经营所得");

						clearInputs();
						bindCbczCalculation();
						break;

					}
					// Runs after every tap, so a position with no case would still close the
					// dialog without changing the panel.
					dialog.dismiss();

				}
			});
		}
	}

	/**
	 * Double.valueOf trims surrounding whitespace and accepts forms such as "1e3"; any
	 * NumberFormatException, for example from "." or "-", yields 0 instead of propagating.
	 */
	private double parseAmount(EditText et) {
		try {
			return Double.valueOf(et.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Initialised in onCreate; it stays null until then, and every calculate listener dereferences
	 * it.
	 */
	private InputMethodManager inputMethodManager = null;

	/**
	 * 一个过滤器，限制输入框最多只能输入两位小数
	 * 
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Trims the text to at most two digits after the first dot by deleting the third decimal
		 * digit. Changing the Editable here fires this method again, so longer tails are cut one
		 * digit per pass: "1.23456" becomes "1.2356", then "1.236", then "1.23".
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();

			int pointIndex = str.indexOf(".");
			// A return for -1 (no dot) or 0 (leading dot), so text such as ".123" is left
			// untouched.
			if (pointIndex <= 0)
				return;

			if (str.length() - pointIndex - 1 > 2) {
				s.delete(pointIndex + 3, pointIndex + 4);
			}
		}
	}

}
