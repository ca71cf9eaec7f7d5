/*
 * Shows one zero-return declaration, taken by the intent's "index" extra from the shared
 * MyApplication.sbList, as a form, and recomputes the derived tax amounts as the user edits sales,
 * deduction or exemption fields. onCreate must run bindViews before populateForm, because
 * populateForm fills the widgets that bindViews looks up. The exemption choices come from the
 * declaration itself or, if it has none yet, from a background SOAP query in LoadSsjmxzTask, which
 * then builds the spinner. Text watchers and spinner listeners write every accepted value straight
 * into the shared declaration object, and submit stores it back at the same index.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 零申报详情界面活动控制类
 */
public class Wbzerosbdetail extends BaseActivity implements OnClickListener{
	/**
	 * Public, unlike the other fields, and rewritten by LoadSsjmxzTask when the query returns a
	 * name.
	 */
	public EditText zspmEditText;
	/**
	 * The only three user-editable amounts; they are ExtendedEditText so FieldFocusListener can
	 * strip their watchers.
	 */
	private ExtendedEditText xssrEditText,// 销售收入
	        jsxEditText,// 减税项目
	        jmseEditText;// 减免税额
	/**
	 * Display fields, either filled from the declaration or written by recalculateAmounts and
	 * updateExemptionTax.
	 */
	private EditText zsxmEditText,// 征收项目
	        skssqqEditText,// 税款所属时期起
	        skssqzEditText,// 税款所属时期止
	        yssdlEditText,// 预算收入率
	        jsyjEditText,// 计税依据
	        slEditText,// 税率
	        ynseEditText,// 本期应纳税额
	        yjseEditText,// 已缴税额
	        bqybseEditText,// 本期应补（退）税额
	        sskcsEditText;// 速算扣除数
	/**
	 * Captures the status code between the xh tags of a query reply; the greedy group relies on
	 * the reply holding one such element.
	 */
	public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern xmlPattern = Pattern.compile("");
	private Button submitButton;
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * The element object from MyApplication.sbList itself, not a copy, so every setter call below
	 * already changes the shared list entry.
	 */
	private SBSbxxkzJhVO declaration;
	/**
	 * Position in MyApplication.sbList, used both to read the declaration and as the result code
	 * on submit.
	 */
	private int index;
	/**
	 * Shown while LoadSsjmxzTask runs; created only on that path, so dismissProgress checks it for
	 * null.
	 */
	private ProgressDialog progressDialog;
	private SsjmxzAdapter ssjmxzAdapter;
	private Spinner ssjmxzSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zerosb_detail);
		try {
			// Falls back to -1 if reading the extra throws.
			index = getIntent().getIntExtra("index", -1);

		} catch (Exception e) {
			index = -1;
		}
		// With no shared list the declaration stays null and populateForm only wires the buttons.
		if (MyApplication.sbList != null) {
			declaration = MyApplication.sbList.get(index);
		}
		bindViews();
		populateForm();
	}

	/**
	 * 错误对话框封装
	 */
	private void showErrorDialog(String errorMessage) {
		// The positive button has an empty listener, so pressing it just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(errorMessage);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Casts assume the layout types; the three amount fields must be ExtendedEditText or the cast
	 * throws.
	 */
	private void bindViews() {
		titleText = (TextView) this.findViewById(R.id.top_text);
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		submitButton = (Button) this.findViewById(R.id.button_submit);

		zsxmEditText = (EditText) this.findViewById(R.id.zsxm_et);
		zspmEditText = (EditText) this.findViewById(R.id.zspm_et);
		skssqqEditText = (EditText) this.findViewById(R.id.skssqq_et);
		skssqzEditText = (EditText) this.findViewById(R.id.skssqz_et);
		xssrEditText = (ExtendedEditText) this.findViewById(R.id.xssr_et);
		jsxEditText = (ExtendedEditText) this.findViewById(R.id.jsx_et);
		yssdlEditText = (EditText) this.findViewById(R.id.yssdl_et);
		jsyjEditText = (EditText) this.findViewById(R.id.jsyj_et);
		slEditText = (EditText) this.findViewById(R.id.sl_et);
		sskcsEditText = (EditText) this.findViewById(R.id.sskcs_et);
		ynseEditText = (EditText) this.findViewById(R.id.ynse_et);
		jmseEditText = (ExtendedEditText) this.findViewById(R.id.jmse_et);
		yjseEditText = (EditText) this.findViewById(R.id.yjse_et);
		bqybseEditText = (EditText) this.findViewById(R.id.bqybse_et);
		ssjmxzSpinner = (Spinner) this.findViewById(R.id.ssjmxz);

	}

	/**
	 * Fills the form once from the declaration, then attaches the spinner and focus listeners;
	 * nothing here runs the recalculation, so derived values shown are those stored in the
	 * declaration.
	 */
	@SuppressLint("UseValueOf")
	private void populateForm() {
		titleText.setText(R.string.zero_tysb);// 设置标题
		backButton.setOnClickListener(this);// 设置返回按钮的点击事件
		submitButton.setOnClickListener(this);// 设置提交按钮的点击事件
		if (declaration != null) {
			zsxmEditText.setText(declaration.getZsxmMc());
			zspmEditText.setText(declaration.getZspmMc());
			skssqqEditText.setText(declaration.getSkssqq());
			skssqzEditText.setText(declaration.getSkssqz());

			// One decimal place: a stored sales figure of 1234.56 shows as 1234.6.
			DecimalFormat decimalFormat = new DecimalFormat("0.0");

			Double d = new Double("" + declaration.getXssr());
			xssrEditText.setText("" + decimalFormat.format(d));
			jsxEditText.setText("" + declaration.getJsx());
			yssdlEditText.setText("" + declaration.getYssdl());
			// Calculation base starts equal to sales, not to the stored base; recalculateAmounts
			// replaces it on the first valid edit.
			jsyjEditText.setText(""
					+ decimalFormat.format(new Double("" + declaration.getXssr())));
			slEditText.setText("" + declaration.getSl());
			// A null quick-deduction value shows as 0.0 so the later Double.valueOf of this field
			// does not fail.
			sskcsEditText
					.setText(declaration.getSskcs() == null ? "0.0" : ""
							+ declaration.getSskcs());
			ynseEditText.setText("" + formatAmount(declaration.getYnse()));
			jmseEditText.setText("" + declaration.getJmse());
			yjseEditText.setText("" + formatAmount(declaration.getYjse()));
			bqybseEditText.setText("" + formatAmount(declaration.getBqybtse()));

			List<SsjmxzVO> ssjmxzVOlist = declaration.getSsjmxzVOList();

			// A stored list means the choices were loaded before; otherwise they must be fetched
			// before the spinner can be built.
			if (ssjmxzVOlist != null) {
				ssjmxzAdapter = new SsjmxzAdapter(Wbzerosbdetail.this,
						(ArrayList<SsjmxzVO>) ssjmxzVOlist);
				Spinner spinner = (Spinner) findViewById(R.id.ssjmxz);
				spinner.setAdapter(ssjmxzAdapter);
				spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 means no exemption; the list built in LoadSsjmxzTask puts a
						// placeholder entry there.
						if (position > 0) {
							SsjmxzVO s = (SsjmxzVO) parent
									.getItemAtPosition(position);
							if (s != null)
								declaration.setSsjmxzDm(s.getSSJMXZ_DM());
						} else {
							// Choosing no exemption zeroes the exempt amount first, so
							// updateExemptionTax recomputes the balance due from zero.
							jmseEditText.setText("0.0");
							declaration.setJmse(0.0);
							updateExemptionTax();
							declaration.setSsjmxzDm("");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				ssjmxzSpinner = spinner;
				// Restores an earlier choice by selecting the first entry whose exemption code and
				// item code both match the declaration's.
				if (declaration.getSsjmxzDm() != null
						&& declaration.getSsjmxzVOList() != null) {
					for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
						if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM()
								.equals(declaration.getSsjmxzDm())
								&& declaration.getSsjmxzVOList().get(i)
										.getZSXM_DM()
										.equals(declaration.getZsxmDm())) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
			} else {
				// Cancelable, indeterminate progress dialog; the query runs off the UI thread and
				// the spinner is set up in onPostExecute.
				this.progressDialog = ProgressDialog.show(Wbzerosbdetail.this,
						"",
						"数据加载中，请稍后···", true,
						true);
				new LoadSsjmxzTask().execute(declaration.getZsxmDm(),
						declaration.getZspmDm());
			}
			// One listener per amount field; whichever field gains focus gets the only live
			// watcher among the three.
			xssrEditText.setOnFocusChangeListener(new FieldFocusListener(
					xssrEditText, jsxEditText, jmseEditText, ""));
			jsxEditText.setOnFocusChangeListener(new FieldFocusListener(
					xssrEditText, jsxEditText, jmseEditText, ""));
			jmseEditText.setOnFocusChangeListener(new FieldFocusListener(
					xssrEditText, jsxEditText, jmseEditText, "jmse"));

			// Marks the declaration as edited as soon as it is opened, before any change is made.
			declaration.setIsEdit(true);
		}

	}

	/**
	 * Moves the text watcher to the focused amount field, so typing there recomputes while the
	 * other two fields, which the code rewrites, run no watcher.
	 */
	class FieldFocusListener implements OnFocusChangeListener {
		ExtendedEditText xssrView;
		ExtendedEditText jsxView;
		ExtendedEditText jmseView;

		public FieldFocusListener(ExtendedEditText xssrView,
				ExtendedEditText jsxView, ExtendedEditText jmseView, String key) {
			this.xssrView = xssrView;
			this.jsxView = jsxView;
			this.jmseView = jmseView;

		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {

			if (hasFocus) {
				// Views are compared by reference against the three fields this listener was built
				// with.
				if (xssrView == (ExtendedEditText) view) {
					jsxView.clearWatchers();
					jmseView.clearWatchers();
					xssrView.addTextChangedListener(new AmountTextWatcher(""));
				} else if (jsxView == (ExtendedEditText) view) {
					xssrView.clearWatchers();
					jmseView.clearWatchers();
					jsxView.addTextChangedListener(new AmountTextWatcher(""));
				} else if (jmseView == (ExtendedEditText) view) {
					xssrView.clearWatchers();
					jsxView.clearWatchers();
					jmseView.addTextChangedListener(new AmountTextWatcher(
							"jmse"));
				}
			}
		}
	}

	/**
	 * Checks each text change in an amount field and either rolls it back to the stored value with
	 * an error dialog or starts a recalculation.
	 */
	class AmountTextWatcher implements TextWatcher {
		private String fieldKey;// 每个输入框显示的key，用来确定是哪个输入框调用了beforeTextChanged，onTextChanged，afterTextChanged方法

		public AmountTextWatcher(String key) {
			fieldKey = key;

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cleared input is ignored, so a field may be empty while typing; recalculateAmounts
			// also returns early on empty text.
			if (s.toString().equals(""))
				return;
			if (fieldKey.equals("")) {
				if (s.toString().equals(".")) {
					// A lone "." is rejected before Double.valueOf, which would throw on it;
					// watchers are removed around the rollback so writing the stored value skips
					// this check.
					xssrEditText.clearWatchers();
					xssrEditText.setText("" + declaration.getXssr());
					xssrEditText.addTextChangedListener(new AmountTextWatcher(
							""));
					showErrorDialog("请输入有效数字!");
				} else if (Double.valueOf(s.toString()) < 0) {
					xssrEditText.clearWatchers();
					xssrEditText.setText("" + declaration.getXssr());
					xssrEditText.addTextChangedListener(new AmountTextWatcher(
							""));
					showErrorDialog("输入的数字不能为负值!");
				} else if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					// A leading zero followed by a digit, e.g. "05", is rejected, while "0.5"
					// passes because its second character is a dot.
					xssrEditText.clearWatchers();
					xssrEditText.setText("" + declaration.getXssr());
					xssrEditText.addTextChangedListener(new AmountTextWatcher(
							""));
					showErrorDialog("请输入有效数字!");
				} else {
					// Valid sales or deduction text recomputes the whole chain from the
					// calculation base down to the balance due.
					recalculateAmounts();
				}

			} else if (fieldKey.equals("")) {
				if (s.toString().equals(".")) {
					jsxEditText.clearWatchers();
					jsxEditText.setText("" + declaration.getJsx());
					jsxEditText
							.addTextChangedListener(new AmountTextWatcher(""));
					showErrorDialog("请输入有效数字!");
				} else if (Double.valueOf(s.toString()) < 0) {
					jsxEditText.clearWatchers();
					jsxEditText.setText("" + declaration.getJsx());
					jsxEditText
							.addTextChangedListener(new AmountTextWatcher(""));
					showErrorDialog("输入的数字不能为负值!");
				} else if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					jsxEditText.clearWatchers();
					jsxEditText.setText("" + declaration.getJsx());
					jsxEditText
							.addTextChangedListener(new AmountTextWatcher(""));
					showErrorDialog("请输入有效数字!");
				} else {
					recalculateAmounts();
				}

			} else if (fieldKey.equals("jmse")) {
				if (s.toString().equals(".")) {
					jmseEditText.clearWatchers();
					jmseEditText.setText("" + declaration.getJmse());
					jmseEditText
							.addTextChangedListener(new AmountTextWatcher(
									"jmse"));
					showErrorDialog("请输入有效数字!");
				} else if (Double.valueOf(s.toString()) < 0) {
					jmseEditText.clearWatchers();
					jmseEditText.setText("" + declaration.getJmse());
					jmseEditText
							.addTextChangedListener(new AmountTextWatcher(
									"jmse"));
					showErrorDialog("输入的数字不能为负值!");
				} else if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					jmseEditText.clearWatchers();
					jmseEditText.setText("" + declaration.getJmse());
					jmseEditText
							.addTextChangedListener(new AmountTextWatcher(
									"jmse"));
					showErrorDialog("请输入有效数字!");
				} else {
					// 未选择减免性质时不允许输入非零减免税额
					if (Double.valueOf(s.toString()) != 0.0
							&& ssjmxzSpinner.getSelectedItemId() <= 0) {
						// A non-zero exempt amount while the spinner's selected item id is not
						// positive is rolled back; zero is always accepted.
						jmseEditText.clearWatchers();
						jmseEditText.setText("" + declaration.getJmse());
						jmseEditText
								.addTextChangedListener(new AmountTextWatcher(
										"jmse"));
						showErrorDialog("");
					} else {
						// A valid exempt amount only changes the balance due, not the base or tax
						// payable.
						updateExemptionTax();
					}
				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * 重新计算相应金额(包括应纳税费和本期应缴(不缴)税费)
	 */
	private void recalculateAmounts() {
		// Rebuilds the calculation base, tax payable, exempt amount and balance due from the form,
		// storing each into the declaration; it stops early on empty or negative input, leaving
		// later fields as they were.
		String xssr = xssrEditText.getText().toString();
		if (xssr == null)
			return;
		if (xssr.equals(""))// 输入内容为空时直接返回
			return;
		double xssrDbl = Double.valueOf(xssr);
		if (xssrDbl < 0) {
			showErrorDialog("输入的数字不能为负值!");
			return;
		}
		// Sales is saved before the deduction is validated, so a rejected deduction still keeps
		// the new sales value.
		declaration.setXssr(xssrDbl);
		String jsxStr = jsxEditText.getText().toString();
		if (jsxStr == null)
			return;
		if (jsxStr.equals(""))// 输入内容为空时直接返回
			return;
		double jsxDbl = Double.valueOf(jsxStr);
		if (jsxDbl < 0) {
			showErrorDialog("输入的数字不能为负值!");
			return;
		}
		// A deduction larger than sales is reset to zero in both the declaration and the field.
		if (jsxDbl > xssrDbl) {
			declaration.setJsx(0.0);
			jsxEditText.setText("0.0");
			showErrorDialog("减除项不能大于应税项!");
			return;
		}
		declaration.setJsx(jsxDbl);
		// 计算计税依据:计税依据=(销售收入-减税项)*预算收入率
		double yssdlDbl = Double.valueOf(yssdlEditText.getText().toString());
		// Example: sales 20000, deduction 0, rate 1 gives a base of 20000.00.
		double jsyjDbl = (xssrDbl - jsxDbl) * yssdlDbl;
		BigDecimal b = new BigDecimal(jsyjDbl);
		// BigDecimal of the raw double, rounded half-up to cents, so 600.004 becomes 600.00.
		jsyjDbl = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		declaration.setJsyj(jsyjDbl);
		String jsyj = formatAmount(jsyjDbl);
		jsyjEditText.setText("" + jsyj);
		// 当前应纳税额(费)=计税依据*税率-速算扣除数
		double slPrecentDbl = Double.valueOf(slEditText.getText().toString());
		double sskcsDbl = Double.valueOf(sskcsEditText.getText().toString());
		// Example: base 20000.00 times tax rate 0.03 minus deduction 0 gives 600.00 payable.
		double ynse = jsyjDbl * slPrecentDbl - sskcsDbl;
		b = new BigDecimal(ynse);
		ynse = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		declaration.setYnse(ynse);
		String ynseStr = formatAmount(ynse);
		ynseEditText.setText("" + ynseStr);
		// At or below 30000 sales, for the two item codes matched below, the matching exemption
		// entry is selected and the whole payable amount becomes exempt, so 600.00 payable leaves
		// 0.00 due.
		if (xssrDbl <= 30000) { // 如果满足月销售额不超过3万,根据情况,自动适用相应的减免性质
			if (declaration.getZsxmDm().equals("10103")) {
				if (declaration.getSsjmxzVOList() != null) {
					for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
						if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM()
								.equals("")
								&& declaration.getSsjmxzVOList().get(i)
										.getZSXM_DM().equals("10103")) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
				// The exemption amount is set even when no matching spinner entry was found.
				declaration.setJmse(ynse);
				jmseEditText.setText("" + ynse);
			} else if (declaration.getZsxmDm().equals("10101")) {
				if (declaration.getSsjmxzVOList() != null) {
					for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
						if (declaration.getSsjmxzVOList().get(i).getSSJMXZ_DM()
								.equals("")
								&& declaration.getSsjmxzVOList().get(i)
										.getZSXM_DM().equals("10101")) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
				declaration.setJmse(ynse);
				jmseEditText.setText("" + ynse);
			}
		} else {
			// Above the threshold the exemption is cleared; the code is set to null here, while
			// the spinner's placeholder handler uses an empty string.
			ssjmxzSpinner.setSelection(0);
			declaration.setSsjmxzDm(null);
			declaration.setJmse(0.0);
			jmseEditText.setText("0.0");
		}
		String jmseStr = jmseEditText.getText().toString();
		if (jmseStr == null)
			return;
		if (jmseStr.equals(""))// 输入内容为空时直接返回
			return;
		double jmseDbl = Double.valueOf(jmseStr);
		double yjse = Double.valueOf(yjseEditText.getText().toString());
		// Balance due = payable − exempt − already paid; 600 − 600 − 0 gives 0.00.
		double bqybtse = ynse - jmseDbl - yjse;
		b = new BigDecimal(bqybtse);
		bqybtse = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		declaration.setBqybtse(bqybtse);
		String bqybtseStr = formatAmount(bqybtse);
		bqybseEditText.setText("" + bqybtseStr);

	}

	/**
	 * 减免性质或减免税额发生变化时重新计算本期应补(退)税费
	 */

	private void updateExemptionTax() {
		// Recomputes only the balance due from the exempt field, already-paid field and the stored
		// payable amount.
		String jmseStr = jmseEditText.getText().toString();
		if (jmseStr == null)
			return;
		if (jmseStr.equals(""))// 输入内容为空时直接返回
			return;
		double jmseDbl = Double.valueOf(jmseStr);// 减免税额
		double yjse = Double.valueOf(yjseEditText.getText().toString());// 已缴税额
		double ynse = declaration.getYnse();// 本期应纳税额
		// Example: payable 600 and typed exemption 700 resets the field and declaration to 600 and
		// stops without updating the balance.
		if (jmseDbl > ynse) {
			declaration.setJmse(ynse);
			jmseEditText.setText("" + ynse);
			showErrorDialog("本期减免税费额不能大于本期应纳税额!");
			return;
		}
		double bqybtse = ynse - jmseDbl - yjse;
		BigDecimal b = new BigDecimal(bqybtse);
		bqybtse = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		declaration.setBqybtse(bqybtse);
		// Unlike recalculateAmounts this shows the rounded double directly, not through
		// formatAmount, so 0.0 appears as "0.0".
		bqybseEditText.setText("" + bqybtse);
	}

	/**
	 * 格式化到人民币格式，精确到分
	 */
	public String formatAmount(double input) {
		// Zero is special-cased because the pattern below has no required integer digit and would
		// render it as ".00".
		if (input == 0.0) {
			return "0.00";
		} else {
			// Two fixed decimals: 1234.5 becomes "1234.50".
			DecimalFormat df = new DecimalFormat("########.00");
			String str = df.format(input);
			return str;
		}
	}

	/**
	 * 加载减免性质
	 */
	private class LoadSsjmxzTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fetches exemption choices for the item codes passed to execute, then builds the spinner
		 * list and may update the item name.
		 */
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; the taxpayer id comes from MyApplication and the two params
			// are the item codes.
			WangbaoSoapClient wangbaoSoapClient = new WangbaoSoapClient();
			result = wangbaoSoapClient.queryXmj(
					MyApplication.nsrDjxh, params[0], params[1], "1");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Network state is checked only after the call returns, on the UI thread.
			if (!NetworkUtils.isNetworkConnected(Wbzerosbdetail.this)) {
				dismissProgress();
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
						.show();
			} else if (!result.equals("")) {
				// Without a status element the method returns and the progress dialog stays open.
				Matcher matcher = statusPattern.matcher(result);
				if (!matcher.find())
					return;
				String status = matcher.group(1);
				System.out.println("Status=" + status);
				if (status.equals("1")) {

					// Strips the envelope tags and XML header so the parsers get the inner
					// payload.
					String mysbxmlStr = result
							.replace(
									"<result><xh>1</xh>",
									"")
							.replace(
									"<xb>",
									"")
							.replace(
									"</xb></result>",
									"")
							.replace(
									"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
									"");

					// Each parse is caught on its own, so a failed list parse still lets the name
					// be read, and the reverse.
					ArrayList<SsjmxzVO> ssjmxzVOlist = null;
					try {
						ssjmxzVOlist = new TaxDataParser().parseSsjmxzList(mysbxmlStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String zspmmc = "";
					try {
						zspmmc = new TaxDataParser().parseZspmmc(mysbxmlStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A placeholder entry with code "-1" is put at position 0, which the spinner
					// listeners treat as no exemption.
					if (ssjmxzVOlist != null) {
						SsjmxzVO ssjmxzVO = new SsjmxzVO();
						ssjmxzVO.setSSJMXZMC("");
						ssjmxzVO.setSSJMXZ_DM("-1");
						ssjmxzVO.setSWSX_DM("-1");
						ssjmxzVO.setSWSXMC("");
						ssjmxzVO.setZSXM_DM("-1");
						ssjmxzVOlist.add(0, ssjmxzVO);

						// Storing the list on the declaration lets a later populateForm use it
						// instead of querying again.
						declaration.setSsjmxzVOList(ssjmxzVOlist);
						setupExemptionSpinner();
					}
					if (!zspmmc.equals("")) {
						declaration.setZspmMc(zspmmc);
						zspmEditText.setText("" + zspmmc);
					}
					// Status codes other than those handled leave the progress dialog open.
					dismissProgress();
				} else if (status.equals("0")) {
					dismissProgress();
					DialogHelper.showSendFailedDialog(Wbzerosbdetail.this, "",
							R.drawable.ico_shibai);
				} else if (status.equals("2")) {
					dismissProgress();
					DialogHelper.showSendFailedDialog(Wbzerosbdetail.this, "",
							R.drawable.ico_shibai);
				} else if (status.equals("3")) {
					dismissProgress();
					DialogHelper.showSendFailedDialog(Wbzerosbdetail.this, "",
							R.drawable.ico_shibai);
				} else if (status.equals("9")) {
					dismissProgress();
					DialogHelper.showSendFailedDialog(Wbzerosbdetail.this, "",
							R.drawable.ico_shibai);
				}
			} else {
				dismissProgress();
				DialogHelper.showSendFailedDialog(Wbzerosbdetail.this, "",
						R.drawable.ico_shibai);
			}
		}

	}

	/**
	 * 设置减免性质界面
	 */
	private void setupExemptionSpinner() {
		// Builds the spinner from the loaded list with the same selection handling as
		// populateForm, but does not restore a prior choice.
		List<SsjmxzVO> ssjmxzVOlist = declaration.getSsjmxzVOList();

		if (ssjmxzVOlist != null) {
			ssjmxzAdapter = new SsjmxzAdapter(Wbzerosbdetail.this,
					(ArrayList<SsjmxzVO>) ssjmxzVOlist);
			Spinner spinner = (Spinner) findViewById(R.id.ssjmxz);
			spinner.setAdapter(ssjmxzAdapter);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position > 0) {
						SsjmxzVO s = (SsjmxzVO) parent
								.getItemAtPosition(position);
						if (s != null)
							declaration.setSsjmxzDm(s.getSSJMXZ_DM());

					} else {
						jmseEditText.setText("0.0");
						declaration.setJmse(0.0);
						updateExemptionTax();
						declaration.setSsjmxzDm("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			ssjmxzSpinner = spinner;
		}
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgress() {

		// Safe to call when no query was started or the dialog was already dismissed.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Back finishes without storing, though field edits have already changed the shared
		// declaration object; other views return without finishing.
		switch (v.getId()) {
		case R.id.back_btn:
			break;
		case R.id.button_submit:
			declaration.setIsEdit(true);
			// Re-stores the same object at its original position in the shared list.
			MyApplication.sbList.set(index, declaration);
			Intent intent2 = new Intent();
			// The list index is passed as the result code, so the caller can tell which entry was
			// submitted.
			setResult(index, intent2);
			break;

		default:
			return;
		}
		this.finish();
	}

}
