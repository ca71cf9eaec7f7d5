/*
 * Runs a form screen where the user picks a zspm item and enters jsje, yjse and jmse amounts, and
 * bqynsfe and bqybtse are computed into read-only fields. Submitting appends the filled YhsVO to
 * MyApplication.yhsList. On start, initData builds the reportData record and fills the form. It
 * then launches two AsyncTasks that query WangbaoSoapClient for the zspm list and the ssjmxz list;
 * each task parses an XML reply whose status sits in an xh tag. Focus changes decide which amount
 * field carries an AmountWatcher, which validates each edit, restores the last accepted value from
 * reportData on bad input, and recomputes the totals. Both spinners put a placeholder at position
 * 0, and every selection handler treats position 0 as no choice.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import com.torvedor.nmsy.ui.wb.adapter.ZspmDropdownAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;
import com.torvedor.nmsy.wb.entity.YhsVO;
import com.torvedor.nmsy.wb.entity.YjxxGridlb;
import com.torvedor.nmsy.wb.entity.ZspmVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every listener, watcher and task on this screen reads and writes the one reportData record; it
 * reaches the shared yhsList only through a successful submit in onClick.
 */
public class Wbyhssbadddetail extends BaseActivity implements View.OnClickListener {
	
	private TextView titleView;
	private ImageButton backButton;
	private EditText zsxmEdit;
	private EditText slEdit;
	private EditText bqybtseEdit;
	private EditText hdyjEdit;
	private EditText bqynseEdit;
	private EditText hdblEdit;
	private Button submitButton;
	private YhsVO reportData;
	/**
	 * Sent as the zsxm code to both server queries and stamped into reportData by initData.
	 */
	public String zsxmCode = "10111";
	public String zsxmName = "";
	public Spinner zspmSpinner;
	private ZspmDropdownAdapter zspmAdapter;
	private SsjmxzAdapter exemptionAdapter;
	private ArrayList<ZspmVO> zspmList;
	private ProgressDialog progressDialog;
	public EditText yypzEdit;
	/**
	 * The three editable amount inputs use ExtendedEditText because the focus and watcher logic
	 * calls clearWatchers on them.
	 */
	private ExtendedEditText jsjeEdit;
	private ExtendedEditText jmseEdit;
	private ExtendedEditText yjseEdit;
	/**
	 * Reassigned to the spinner found by id once an exemption adapter is attached, in fillForm or
	 * setupExemptionSpinner.
	 */
	private Spinner ssjmxzSpinner;

	/**
	 * Greedy group, so find spans from the first opening xh tag to the last closing one; for a
	 * reply with a single xh tag, group 1 is its status text, such as 1 for success.
	 */
	public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");// 定义状态位正则表达式
	public static Pattern altPattern = Pattern.compile("");

	// 点击确定关闭
	private void showAlert(String text) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				Wbyhssbadddetail.this);
		alertDialog.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		alertDialog.setMessage(text);
		alertDialog.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		alertDialog.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yhssbadd_detail);
		try {
			getIntent().getStringExtra("");
		} catch (Exception ex) {

		}
		try {
			getIntent().getStringExtra("");
		} catch (Exception ex) {

		}
		// bindViews must run before initData, which writes into and attaches listeners to the
		// views it finds.
		bindViews();
		initData();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);

		zsxmEdit = (EditText) findViewById(R.id.zsxm_et);
		zspmSpinner = (Spinner) findViewById(R.id.zspm_et);
		yypzEdit = (EditText) findViewById(R.id.yypz_et);
		jsjeEdit = (ExtendedEditText) findViewById(R.id.jsje_et);
		hdyjEdit = (EditText) findViewById(R.id.hdyj_et);
		hdblEdit = (EditText) findViewById(R.id.hdbl_et);
		bqynseEdit = (EditText) findViewById(R.id.bqynse_et);
		slEdit = (EditText) findViewById(R.id.sl_et);
		jmseEdit = (ExtendedEditText) findViewById(R.id.jmse_et);
		yjseEdit = (ExtendedEditText) findViewById(R.id.yjse_et);
		bqybtseEdit = (EditText) findViewById(R.id.bqybtse_et);
		ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);

		// The amount inputs and the exemption spinner start disabled; the zspm listener enables
		// them once a real item above position 0 is chosen.
		zspmSpinner.setEnabled(true);
		jsjeEdit.setEnabled(false);
		yjseEdit.setEnabled(false);
		jmseEdit.setEnabled(false);
		ssjmxzSpinner.setEnabled(false);
	}

	@SuppressLint("UseValueOf")
	private void initData() {
		titleView.setText("");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// A fresh record each time the screen opens, with the zsxm code and name stamped in before
		// fillForm copies its values into the views.
		reportData = new YhsVO();
		reportData.setZsxmDm(zsxmCode);
		reportData.setZsxmMc(zsxmName);
		fillForm();

		// Non-cancelable; it is dismissed by whichever task first reaches hideProgress or one of
		// the failure paths.
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···",
				true, false);
		// Both queries run at the same time. Their onPostExecute runs on the UI thread only after
		// initData returns, so zspmList and zspmAdapter, created just below, are already assigned
		// when LoadItemsTask fills them.
		LoadItemsTask lt = new LoadItemsTask();
		lt.execute(zsxmCode, "");
		LoadExemptionTask le = new LoadExemptionTask();
		// The zspm code is passed as read from the new record; LoadExemptionTask sends an empty
		// code when it is null.
		le.execute(reportData.getZsxmDm(), reportData.getZspmDm());
		zspmList = new ArrayList<ZspmVO>();
		zspmAdapter = new ZspmDropdownAdapter(this, zspmList);

		zspmSpinner.setAdapter(zspmAdapter);
		zspmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder row that LoadItemsTask inserts with code -1, so
				// only higher positions carry a real item.
				if (position > 0) {
					ZspmVO obj = (ZspmVO) parent.getItemAtPosition(position);
					String zspmDm = obj.getZspmdm();
					String zspmMc = obj.getZspmmc();
					// The item's rate is stored as sl1, which computeTax multiplies into bqynsfe,
					// and is echoed into the read-only rate field.
					double sl = Double.valueOf(obj.getSl_1());
					reportData.setZspmDm(zspmDm);
					reportData.setZspmMc(zspmMc);
					reportData.setSl1(sl);
					slEdit.setText("" + sl);
					jsjeEdit.setEnabled(true);
					yjseEdit.setEnabled(true);
					jmseEdit.setEnabled(true);
					zspmSpinner.setEnabled(true);
					
				} else {
					// Returning to the placeholder sets jmse to zero and reruns computeReduction
					// so bqybtse drops the old reduction, then clears the exemption code before
					// disabling the inputs.
					jmseEdit.setText("0.00");
					reportData.setJmse(0.0d);
					computeReduction();
					reportData.setSsjmxzDm("");
					jsjeEdit.setEnabled(false);
					yjseEdit.setEnabled(false);
					jmseEdit.setEnabled(false);
				}
				// The exemption spinner follows the zspm choice, usable only while a real item is
				// selected.
				ssjmxzSpinner.setEnabled(position > 0);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Every amount goes through formatAmount, so zero shows as 0.00. After that the exemption
	 * spinner is wired if a list is present, and focus listeners go on the three amount inputs.
	 */
	private void fillForm() {
		if (reportData != null) {
			zsxmEdit.setText(reportData.getZsxmMc());
			jsjeEdit.setText("" + formatAmount(reportData.getJsje()));
			hdyjEdit.setText("" + formatAmount(reportData.getHdse()));
			bqynseEdit.setText("" + formatAmount(reportData.getBqynsfe()));
			slEdit.setText("" + formatAmount(reportData.getSl1()));
			yjseEdit.setText("" + formatAmount(reportData.getBqyjse()));
			jmseEdit.setText("" + formatAmount(reportData.getJmse()));
			yjseEdit.setText("" + formatAmount(reportData.getBqyjse()));
			bqybtseEdit.setText("" + formatAmount(reportData.getBqybtse()));
			hdblEdit.setText("" + formatAmount(reportData.getHdbl()));
			// When reportData already has an exemption list, the spinner is built here;
			// LoadExemptionTask later rebuilds it through setupExemptionSpinner.
			List<SsjmxzVO> ssjmxzVOList = reportData.getSsjmxzVOList();
			if (ssjmxzVOList != null) {
				exemptionAdapter = new SsjmxzAdapter(this,
						(ArrayList<SsjmxzVO>) ssjmxzVOList);
				Spinner sp = (Spinner) findViewById(R.id.ssjmxz);
				sp.setAdapter(exemptionAdapter);
				sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 is the placeholder, so choosing it clears the stored code
						// instead of saving its -1 code.
						if (position > 0) {
							SsjmxzVO obj = (SsjmxzVO) parent
									.getItemAtPosition(position);
							if (obj != null) {
								String code = obj.getSSJMXZ_DM();
								reportData.setSsjmxzDm(code);
							}
						} else {
							reportData.setSsjmxzDm("");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				ssjmxzSpinner = sp;
				// Preselects the first row whose ssjmxz code and zsxm code both equal the
				// record's; with no match the spinner keeps its default row.
				if (reportData.getSsjmxzDm() != null
						&& reportData.getSsjmxzVOList() != null) {
					for (int i = 0; i < reportData.getSsjmxzVOList().size(); i++) {
						if (reportData.getSsjmxzVOList().get(i).getSSJMXZ_DM()
								.equals(reportData.getSsjmxzDm())
								&& reportData.getSsjmxzVOList().get(i)
										.getZSXM_DM()
										.equals(reportData.getZsxmDm())) {
							ssjmxzSpinner.setSelection(i);
							break;
						}

					}
				}
			}
			// FocusWatcher does not keep its fourth argument; which AmountWatcher a field receives
			// is fixed inside onFocusChange.
			jsjeEdit.setOnFocusChangeListener(new FocusWatcher(jsjeEdit,
					yjseEdit, jmseEdit, ""));
			yjseEdit.setOnFocusChangeListener(new FocusWatcher(jsjeEdit,
					yjseEdit, jmseEdit, ""));
			jmseEdit.setOnFocusChangeListener(new FocusWatcher(jsjeEdit,
					yjseEdit, jmseEdit, "jmse"));
			reportData.setIsEdit(true);
		}
	}

	/**
	 * Keeps watchers only on the focused amount field: on gaining focus it strips watchers from
	 * the other two inputs and adds a new AmountWatcher to the focused one. Losing focus does
	 * nothing.
	 */
	class FocusWatcher implements View.OnFocusChangeListener {
		ExtendedEditText jsjeEt;
		ExtendedEditText yjseEt;
		ExtendedEditText jmseEt;

		public FocusWatcher(ExtendedEditText jsjeEt, ExtendedEditText yjseEt,
				ExtendedEditText jmseEt, String be) {
			this.jsjeEt = jsjeEt;
			this.yjseEt = yjseEt;
			this.jmseEt = jmseEt;

		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Compares by reference against the three stored fields; the cast requires that
				// only ExtendedEditText views register this listener.
				if (jsjeEt == (ExtendedEditText) v) {
					yjseEt.clearWatchers();
					jmseEt.clearWatchers();
					jsjeEt.addTextChangedListener(new AmountWatcher(""));

				} else if (yjseEt == (ExtendedEditText) v) {
					jsjeEt.clearWatchers();
					jmseEt.clearWatchers();
					yjseEt.addTextChangedListener(new AmountWatcher(""));

				} else if (jmseEt == (ExtendedEditText) v) {
					jsjeEt.clearWatchers();
					yjseEt.clearWatchers();
					// Only the jmse input gets the jmse-tagged watcher, whose branch ends in
					// computeReduction instead of computeTax.
					jmseEt.addTextChangedListener(new AmountWatcher("jmse"));
				}

			}
		}
	}

	/**
	 * 计算本期应补(退)税额
	 */
	private void computeTax() {
		// Reads jsje and then yjse, stopping silently if either is blank and with an alert if
		// either is negative. It then derives bqynsfe, and only when jmse is not blank does it
		// derive bqybtse.
		String jsjeValue = jsjeEdit.getText().toString();
		double jsje = 0.00;
		if (jsjeValue != null) {
			if (jsjeValue.equals("")) {
				return;
			}
			jsje = Double.valueOf(jsjeValue);
		} else {
			return;
		}
		if(jsje < 0.0){
			showAlert("输入的数字不能为负值!");
			return;
		}
		// Each amount is saved to reportData only after it passes its checks, which is what lets
		// AmountWatcher roll a field back to the last good value.
		reportData.setJsje(jsje);

		String bqyjseValue = yjseEdit.getText().toString();
		double bqyjse = 0.00d;
		if (bqyjseValue != null) {
			if (bqyjseValue.equals("")) {
				return;
			}
			bqyjse = Double.valueOf(bqyjseValue);
		} else {
			return;
		}
		if(bqyjse < 0.0){
			showAlert("输入的数字不能为负值!");
			return;
		}
		reportData.setBqyjse(bqyjse);

		// 本期应纳税费额计算
		double bqynsfe = 0.00d;
		double hdbl = reportData.getHdbl();
		double sl = reportData.getSl1();
		// With hdbl zero the tax is jsje times sl; otherwise it is jsje times hdbl times sl,
		// rounded half up to 3 places. For example, jsje 1000 with sl 0.0003 gives 0.300.
		if (hdbl == 0.00) {
			bqynsfe = new BigDecimal(String.valueOf(jsje))
					.multiply(new BigDecimal(String.valueOf(sl)))
					.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		} else {
			bqynsfe = new BigDecimal(String.valueOf(jsje)).multiply(new BigDecimal(hdbl))
					.multiply(new BigDecimal(sl))
					.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		// Rounded again to 2 places through formatAmount and parsed back, so 0.300 becomes 0.3 and
		// a three-place 1.235 becomes 1.24.
		bqynsfe = Double.valueOf(formatAmount(bqynsfe));
		reportData.setBqynsfe(bqynsfe);
		String bq = formatAmount(bqynsfe);
		bqynseEdit.setText("" + bq);

		// 本期应补（退）税额计算
		String jmseVlaue = jmseEdit.getText().toString();
		double jmse = 0.00d;
		if (jmseVlaue != null) {
			if (jmseVlaue.equals("")) {
				return;
			}
			jmse = Double.valueOf(jmseVlaue);
		} else {
			return;
		}
		double bqybtse = 0.00;
		// Example: bqynsfe 0.3, bqyjse 0.1 and jmse 0.05 subtract in double to about 0.1499999,
		// and the half-up rounding to 2 places turns that into 0.15.
		bqybtse = new BigDecimal(String.valueOf(bqynsfe - bqyjse - jmse)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		reportData.setBqybtse(bqybtse);
		bq = formatAmount(bqybtse);
		bqybtseEdit.setText("" + bq);

	}

	/**
	 * 根据减免税金额计算
	 */
	private void computeReduction() {
		// Updates only jmse and bqybtse and reuses the bqynsfe last stored by computeTax without
		// recomputing it; when yjse is blank it just stores jmse and stops.
		String jmseValue = jmseEdit.getText().toString();
		double jmse = 0.00;
		if (jmseValue != null) {
			if (jmseValue.equals("")) {
				return;
			}
			jmse = Double.valueOf(jmseValue);
		} else {
			return;
		}
		if (yjseEdit.getText().toString().equals("")) {
			reportData.setJmse(jmse);
			return;
		}
		double bqyjse = Double.valueOf(yjseEdit.getText().toString());
		double bqynsfe = reportData.getBqynsfe();
		reportData.setJmse(jmse);
		// 本期应补（退）税额
		double bqybtse = new BigDecimal(String.valueOf(bqynsfe - bqyjse - jmse)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		reportData.setBqybtse(bqybtse);
		double bq = reportData.getBqybtse();
		bqybtseEdit.setText("" + formatAmount(bq));

	}

	/**
	 * Validates the whole text after each edit of one amount field. The source tag picks the
	 * branch: the empty tag runs the jsje checks, the jmse tag runs the jmse checks that end in
	 * computeReduction, and any other tag runs the yjse checks with the prepayment lookup. Every
	 * rejection clears watchers before its restoring setText, so the restore does not re-enter
	 * this method. It then re-adds a watcher with the same tag and alerts.
	 */
	class AmountWatcher implements TextWatcher {

		private String source;

		public AmountWatcher(String be) {
			this.source = be;

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field is allowed and leaves reportData unchanged.
			if (s.toString().equals("")) {
				return;
			}
			if (source.equals("")) {
				// A lone dot passes the split checks below but cannot be parsed, so it is rejected
				// up front.
				if (s.toString().equals(".")) {
					jsjeEdit.clearWatchers();
					jsjeEdit.setText("" + reportData.getJsje());
					jsjeEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("请输入有效数字!");
					return;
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
					// A leading 0 followed by a digit, such as 05 or 007, is rejected; 0.5 passes
					// because its second character is the dot.
					jsjeEdit.clearWatchers();
					jsjeEdit.setText("" + reportData.getJsje());
					jsjeEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("请输入有效数字!");
					return;
				} else {

					String formatString = s.toString().toString();
					// Splitting on the dot: 1.2.3 gives three parts and is rejected. For 12.345
					// the fraction has 3 digits and (3 + 1) - 3 > 0 rejects it, while 12.34 gives
					// 0 and passes. A trailing dot as in 12. leaves one part, because split drops
					// trailing empty strings.
					String[] floatParts = formatString.split("\\.");
					if (floatParts.length > 2) {
						jsjeEdit.clearWatchers();
						BigDecimal bm = new BigDecimal(Double
								.toString(reportData.getJsje()));
						jsjeEdit.setText("" + bm.toString());
						jsjeEdit.addTextChangedListener(new AmountWatcher(""));
						showAlert("请输入有效数字!");
						return;

					} else if (floatParts.length > 1) {
						if ((floatParts[1].length() + 1) - 3 > 0) {
							jsjeEdit.clearWatchers();
							jsjeEdit.setText("" + reportData.getJsje());
							jsjeEdit.addTextChangedListener(new AmountWatcher(
									""));
							showAlert("输入的小数位不能超过2位!");
							return;

						}

					}
					double jsjeDouble = 0.00;
					// Catches text that got past the checks above but still is not a number, such
					// as a lone minus sign.
					try {
						jsjeDouble = Double.valueOf(s.toString());
					} catch (final Exception e) {
						jsjeEdit.clearWatchers();
						BigDecimal bm = new BigDecimal(Double
								.toString(reportData.getJsje()));
						jsjeEdit.setText("" + bm.toString());
						jsjeEdit.addTextChangedListener(new AmountWatcher(""));
						showAlert("请输入有效数字!");
						return;
					}
					if(jsjeDouble < 0.0){
						jsjeEdit.clearWatchers();
						jsjeEdit.setText("" + reportData.getJsje());
						jsjeEdit.addTextChangedListener(new AmountWatcher(""));
						showAlert("输入的数字不能为负值!");
						return;
					}

					// Values above 1E15 are rejected; this rollback goes through formatAmount, so
					// the field shows two decimals.
					if (Double.valueOf(s.toString()) > 1E15) {
						jsjeEdit.clearWatchers();
						jsjeEdit.setText(""
								+ formatAmount(reportData.getJsje()));
						jsjeEdit.addTextChangedListener(new AmountWatcher(""));
						showAlert("输入的整数不能超过15位!");
						return;
					}

				}

			} else if (source.equals("jmse")) {
				// Same checks as the jsje branch, but the leading-zero test comes after parsing; a
				// passing value goes to computeReduction and returns, so computeTax is not reached
				// for jmse edits.
				if (s.toString().equals(".")) {
					jmseEdit.clearWatchers();
					jmseEdit.setText("" + reportData.getJmse());
					jmseEdit.addTextChangedListener(new AmountWatcher("jmse"));
					showAlert("请输入有效数字!");
					return;
				}

				String formatString = s.toString().toString();
				String[] floatParts = formatString.split("\\.");
				if (floatParts.length > 2) {
					jmseEdit.clearWatchers();
					BigDecimal bm = new BigDecimal(Double.toString(reportData
							.getJmse()));
					jmseEdit.setText("" + bm.toString());
					jmseEdit.addTextChangedListener(new AmountWatcher("jmse"));
					showAlert("请输入有效数字!");
					return;

				} else if (floatParts.length > 1) {
					if ((floatParts[1].length() + 1) - 3 > 0) {
						jmseEdit.clearWatchers();
						jmseEdit.setText("" + reportData.getJmse());
						jmseEdit.addTextChangedListener(new AmountWatcher(
								"jmse"));
						showAlert("输入的小数位不能超过2位!");
						return;

					}

				}
				double jmseDouble = 0.00;
				try {
					jmseDouble = Double.valueOf(s.toString());
				} catch (final Exception e) {
					jmseEdit.clearWatchers();
					BigDecimal bm = new BigDecimal(Double.toString(reportData
							.getJmse()));
					jmseEdit.setText("" + bm.toString());
					jmseEdit.addTextChangedListener(new AmountWatcher("jmse"));
					showAlert("请输入有效数字!");
					return;
				}
				if(jmseDouble < 0.0){
					jmseEdit.clearWatchers();
					jmseEdit.setText("" + reportData.getJmse());
					jmseEdit.addTextChangedListener(new AmountWatcher("jmse"));
					showAlert("输入的数字不能为负值!");
					return;
				}

				if (s.toString().length() >= 2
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
					jmseEdit.clearWatchers();
					jmseEdit.setText("" + reportData.getJmse());
					jmseEdit.addTextChangedListener(new AmountWatcher("jmse"));
					showAlert("请输入有效数字!");
					return;
				}

				if (Double.valueOf(s.toString()) > 1E15) {
					jmseEdit.clearWatchers();
					BigDecimal bm = new BigDecimal(Double.toString(reportData
							.getJmse()));
					jmseEdit.setText("" + bm.toString());
					jmseEdit.addTextChangedListener(new AmountWatcher("jmse"));
					showAlert("输入的整数不能超过15位!");
					return;
				}
				// Recomputes bqybtse from the new reduction against the stored bqynsfe.
				computeReduction();
				return;

			}
			
			else {
				// Mirrors the jsje checks, then also bounds the entry by the taxpayer's prepayment
				// balance.
				if (s.toString().equals(".")) {
					yjseEdit.clearWatchers();
					yjseEdit.setText("" + reportData.getBqyjse());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("请输入有效数字!");
					return;
				}
				String formatString = s.toString().toString();
				String[] floatParts = formatString.split("\\.");
				if (floatParts.length > 2) {
					yjseEdit.clearWatchers();
					yjseEdit.setText("" + reportData.getBqyjse());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("请输入有效数字!");
					return;

				} else if (floatParts.length > 1) {
					if ((floatParts[1].length() + 1) - 3 > 0) {
						yjseEdit.clearWatchers();
						BigDecimal bm = new BigDecimal(Double
								.toString(reportData.getBqyjse()));
						yjseEdit.setText("" + bm.toString());
						yjseEdit.addTextChangedListener(new AmountWatcher(""));
						showAlert("输入的小数位不能超过2位!");
						return;

					}

				}
				double yjseDouble = 0.00;
				try {
					yjseDouble = Double.valueOf(s.toString());
				} catch (final Exception e) {
					yjseEdit.clearWatchers();
					BigDecimal bm = new BigDecimal(Double.toString(reportData
							.getBqyjse()));
					yjseEdit.setText("" + bm.toString());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("请输入有效数字!");
					return;
				}
				if(yjseDouble < 0.0){
					yjseEdit.clearWatchers();
					yjseEdit.setText("" + reportData.getBqyjse());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("输入的数字不能为负值!");
					return;
				}

				if (s.toString().length() >= 2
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
					yjseEdit.clearWatchers();
					yjseEdit.setText("" + reportData.getBqyjse());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("请输入有效数字!");
					return;
				}
				if (Double.valueOf(s.toString()) > 1E15) {
					yjseEdit.clearWatchers();
					BigDecimal bm = new BigDecimal(Double.toString(reportData
							.getBqyjse()));
					yjseEdit.setText("" + bm.toString());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
					showAlert("输入的整数不能超过15位!");
					return;
				}

				// Looks for the first entry in MyApplication.yjxxList with the taxpayer's djxh and
				// the record's zspm code; its yjye is the balance used as the cap.
				double yjye = 0.00;
				boolean flag = false;
				if (MyApplication.yjxxList != null) {
					for (int i = 0; i < MyApplication.yjxxList.size(); i++) {
						YjxxGridlb obj = MyApplication.yjxxList.get(i);
						if (obj != null
								&& obj.getDjxh().equals(
										MyApplication.taxpayerInfo.getDjxh())
								&& obj.getZspmDm().equals(
										reportData.getZspmDm())
								&& obj.getZspmDm().equals(
										reportData.getZspmDm())) {
							yjye = obj.getYjye();
							flag = true;
							break;
						}
					}
				}

				// With no matching entry the field is rolled back after the alert, and control
				// then reaches computeTax with the restored text.
				if (!flag) {
					showAlert("没有查询到纳税人的已缴款信息,不能录入本期已缴税款!");
					yjseEdit.clearWatchers();
					BigDecimal bm = new BigDecimal(Double.toString(reportData
							.getBqyjse()));
					yjseEdit.setText("" + bm.toString());
					yjseEdit.addTextChangedListener(new AmountWatcher(""));

				} else {
					// A yjye of zero skips the cap; otherwise an entry above yjye is rejected, so
					// yjye 50 rejects 60 but accepts 50.
					if (yjye != 0.00) {
						if (Double.valueOf(s.toString()) > yjye) {
							showAlert("本期已缴税费不能大于预缴余额(" + yjye + ")");
							yjseEdit.clearWatchers();
							BigDecimal bm = new BigDecimal(
									Double.toString(reportData.getBqyjse()));
							yjseEdit.setText("" + bm.toString());
							yjseEdit.addTextChangedListener(new AmountWatcher(
									""));
							return;
						}
					}

				}

			}

			// Reached after a passing jsje edit or after the yjse checks, since the jmse branch
			// has already returned.
			computeTax();

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}

	/**
	 * Rounds half up to 2 places through Double.toString, so 2.345 gives 2.35 by its decimal text
	 * rather than its binary value; zero, including negative zero, returns 0.00.
	 */
	public String formatAmount(double d) {
		if (d != 0.00) {

			BigDecimal bm = new BigDecimal(Double.toString(d));
			return bm.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else {
			return "0.00";
		}
	}

	/**
	 * Fetches the zspm items with rates for the taxpayer's djxh and the given codes, then fills
	 * the zspm spinner on the UI thread.
	 */
	private class LoadItemsTask extends AsyncTask<String, Integer, String> {
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			String zsxmDm = params[0];
			String zspmDm = params[1];
			WangbaoSoapClient wbc = new WangbaoSoapClient();
			result = wbc.queryZspmInpl(MyApplication.taxpayerInfo.getDjxh(),
					zsxmDm, zspmDm);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Network availability is checked only after the call returns; when it is missing,
			// progress is dismissed and the failure dialog shown.
			if (!NetworkUtils.isNetworkAvailable(Wbyhssbadddetail.this)) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"",
						R.drawable.ico_shibai);
				return;
			}
			if (result.equals("")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"",
						R.drawable.ico_shibai);
				return;
			}
			// Only the first xh match is read; with no match the method returns without touching
			// the list or the dialog.
			Matcher m = statusPattern.matcher(result);
			// 如果返回结果中根据正则表达式未找到状态位
			if (!m.find()) {
				return;
			}
			String statusData = m.group(1);
			System.out.println("Status=" + statusData);

			// 状态码为成功时：返回相应字段给客户端显示
			if (statusData.equals("1")) {
				// Literal replacements strip the wrapper and XML declaration so TaxDataParser
				// receives only the inner records; the first replacement matches only when the
				// status is exactly 1 right after the result tag.
				result = result.replace("<result><xh>1</xh>", "");
				result = result.replace("<xb>", "");
				result = result.replace("</xb></result>", "");
				result = result.replace(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

				ArrayList<ZspmVO> zspmReportDataList = null;
				try {

					zspmReportDataList = new TaxDataParser()
							.parseZspmSlList(result);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// A parse failure leaves the list null, so the spinner keeps its earlier rows.
				if (zspmReportDataList != null) {
					ZspmVO obj = new ZspmVO();
					obj.setZspmmc("");
					obj.setZspmdm("-1");
					// Placeholder row with code -1 at index 0, which the zspm listener treats as
					// no choice.
					zspmReportDataList.add(0,obj);

					// Refills the list object that was passed to zspmAdapter, then notifies the
					// adapter so the spinner redraws.
					zspmList.clear();
					for (int i = 0; i < zspmReportDataList.size(); i++) {
						String zspmdm = zspmReportDataList.get(i)
								.getZspmdm();
						zspmList.add(zspmReportDataList.get(i));

					}
					zspmAdapter.notifyDataSetChanged();
					zspmSpinner.setSelection(0);

				}
				hideProgress();
				return;
			} else if (statusData.equals("0")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			} else if (statusData.equals("2")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			} else if (statusData.equals("3")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			} else if (statusData.equals("9")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			}

		}

	}

	/**
	 * Fetches the ssjmxz options for the zsxm and zspm codes, rebuilds the exemption spinner from
	 * them, and may also replace the record's zspm name.
	 */
	private class LoadExemptionTask extends AsyncTask<String, Integer, String> {
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			String zsxmDm = params[0];
			String zspmDm = params[1];

			WangbaoSoapClient wbc = new WangbaoSoapClient();
			// A null zspm code is sent as empty so the query covers the whole zsxm.
			if (zspmDm == null) {
				result = wbc.queryXmj(MyApplication.nsrDjxh, zsxmDm, "", "1");
			} else {
				result = wbc
						.queryXmj(MyApplication.nsrDjxh, zsxmDm, zspmDm, "1");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Unlike LoadItemsTask, a missing network here shows a toast instead of the failure
			// dialog.
			if (!NetworkUtils.isNetworkAvailable(Wbyhssbadddetail.this)) {
				hideProgress();
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.equals("")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this, "",
						R.drawable.ico_shibai);
				return;
			}
			Matcher m = statusPattern.matcher(result);
			// 如果返回结果中根据正则表达式未找到状态位
			if (!m.find()) {
				return;
			}
			String statusData = m.group(1);
			System.out.println("Status=" + statusData);

			// 状态码为成功时：返回相应字段给客户端显示
			if (statusData.equals("1")) {
				result = result.replace("<result><xh>1</xh>", "");
				result = result.replace("<xb>", "");
				result = result.replace("</xb></result>", "");
				result = result.replace(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

				ArrayList<SsjmxzVO> exemptionReportDataList = null;
				String csMc = "";
				// Two separate parses of the same text; either can fail alone, leaving the list
				// null or the name empty.
				try {
					exemptionReportDataList = new TaxDataParser()
							.parseSsjmxzList(result);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					csMc = new TaxDataParser().parseZspmmc(result);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (exemptionReportDataList != null) {
					// 添加选择项
					SsjmxzVO obj = new SsjmxzVO();
					obj.setSSJMXZMC("");
					obj.setSSJMXZ_DM("-1");
					obj.setSWSX_DM("-1");
					obj.setSWSXMC("");
					obj.setZSXM_DM("-1");
					exemptionReportDataList.add(0, obj);
					// Stored on reportData so fillForm and setupExemptionSpinner read the same
					// list.
					reportData.setSsjmxzVOList(exemptionReportDataList);
					setupExemptionSpinner();

				}
				// An empty parsed name keeps the current zspm name.
				if(!csMc.equals("")){
					reportData.setZspmMc(csMc);
				}
				hideProgress();
				return;
			} else if (statusData.equals("0")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			} else if (statusData.equals("2")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			} else if (statusData.equals("3")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			} else if (statusData.equals("9")) {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbyhssbadddetail.this,
						"", R.drawable.ico_shibai);
			}

		}

	}

	/**
	 * Hide progress if exists
	 */
	public void hideProgress() {
		// Checked before dismissing, so both tasks can call it in either order.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Set up exemption spinner
	 */
	private void setupExemptionSpinner() {
		// Builds the exemption spinner from reportData's list. Unlike fillForm, its listener
		// checks the jmxx records, and it makes no preselection.
		List<SsjmxzVO> ssjmxzVOList = reportData.getSsjmxzVOList();
		if (ssjmxzVOList != null) {
			exemptionAdapter = new SsjmxzAdapter(this,
					(ArrayList<SsjmxzVO>) ssjmxzVOList);
			Spinner sp = (Spinner) findViewById(R.id.ssjmxz);
			sp.setAdapter(exemptionAdapter);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					if (position > 0) {
						// Counts MyApplication.jmxxList entries with the taxpayer's djxh and the
						// record's zspm code; a count of zero triggers an alert, but the chosen
						// code is still stored below.
						int jmxxgridCount = 0;
						if(MyApplication.jmxxList!=null){
							for(int i=0;i<MyApplication.jmxxList.size();i++){
								JmxxGridlb obj = MyApplication.jmxxList.get(i);
								if(obj!=null && obj.getDjxh().equals(MyApplication.taxpayerInfo.getDjxh())){
									if(obj.getZspmDm().equals(reportData.getZspmDm())){
										jmxxgridCount+=1;
									}
								}
							}
						}
						if(jmxxgridCount<1){
							showAlert("所选择的税收减免性质没有进行税收减免备案");
						}
						SsjmxzVO obj = (SsjmxzVO) parent
								.getItemAtPosition(position);
						if (obj != null) {
							String code = obj.getSSJMXZ_DM();
							reportData.setSsjmxzDm(code);
						}
					}else{
						// The placeholder clears jmse to zero, reruns computeReduction so bqybtse
						// drops the reduction, and clears the stored code.
						jmseEdit.setText("0.00");
						reportData.setJmse(0.0d);
						computeReduction();
						reportData.setSsjmxzDm("");
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			ssjmxzSpinner = sp;
		}
	}

	/**
	 * Back closes the screen without saving; submit validates reportData and appends it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.button_submit:
			// The zspm code is set only for a real item, since the placeholder's -1 code is never
			// stored.
			if(reportData.getZspmDm()==null || reportData.getZspmDm().equals("")){
				showAlert("");
				break;
			}
			// Uses the bqybtse last stored by computeTax or computeReduction; any negative value
			// blocks submit.
			if(reportData.getBqybtse() < 0){
				showAlert("本期应补(退)税额必须大于等于0");
				break;
			}

			// 判断征收品目是否已经存在列表中
			Boolean flag = false;// true存在，false不存在
			// Rejects a duplicate of any non-deleted entry with the same zsxm and zspm codes;
			// entries flagged as deleted are ignored.
			for (int i = 0; i < MyApplication.yhsList.size(); i++) {
				if (MyApplication.yhsList.get(i).getZsxmDm()
						.equals(reportData.getZsxmDm())
						&& MyApplication.yhsList.get(i).getZspmDm()
								.equals(reportData.getZspmDm())
						&& !MyApplication.yhsList.get(i).getIsDel()) {
					flag = true;
					break;
				}
			}
			if (flag) {
				showAlert("申报列表已存在相同的征收项目和征收品目!");
			} else {
				// The reportData object itself is appended, and finish closes the screen so it is
				// not edited further here.
				MyApplication.yhsList.add(reportData);
				finish();
			}

			break;
		}
	}

}
