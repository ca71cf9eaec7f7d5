/*
 * Shows one declaration entry taken from MyApplication.dqdeList, lets the user edit sales income,
 * deduction and exemption, and recomputes the amounts that depend on them. onCreate reads the
 * entry at the intent's index, bindViews looks up the widgets, then fillForm fills them and either
 * builds the exemption spinner from the entry's own list or fetches that list with QueryTask,
 * whose reply feeds setupJmxzSpinner. When an amount field gains focus, FocusWatcher attaches an
 * AmountWatcher to it; that watcher validates each edit and calls recalculate or recalcExemption,
 * which write results both into the entry and into the on-screen fields. Submit stores the entry
 * back at its index and finishes with that index as result code; leaving is refused while income
 * is below the assessed tax basis.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.SBDqdeSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Handles its own button clicks through onClick; every edited amount is written into declaration,
 * and the on-screen fields mirror it.
 */
public class Wbdqdesbdetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Greedy capture between the first <xh> and the last </xh> on a line; onPostExecute reads
	 * group 1 as the reply's status code.
	 */
	public static Pattern		statusPattern	= Pattern.compile("<xh>(.*)</xh>");
	public static Pattern				altPattern	= Pattern.compile("");
	private ProgressDialog progressDialog;

	private SsjmxzAdapter ssjmxzAdapter;// 减免性质代码适配器
	private double savedXssr;
	public EditText zspmEditText;// 征收品目
	private EditText zsxmEditText;// 征税项目
	private EditText skssqqEditText;// 税款所属期起
	private EditText skssqzEditText;// 税款所属期止
	private ExtendedEditText xssrEditText;// 销售收入
	private ExtendedEditText jsxEditText;// 减除项
	private TextView yssdlTextView;
	private EditText yssdlEditText;
	private EditText jsyjEditText;// 计税依据
	private EditText hdjsyjEditText;// 核定计税依据
	
	private EditText slEditText;// 税率
	private TextView sskcsTextView;//速算扣除数标题
	private EditText sskcsEditText;// 速算扣除数
	private EditText ynseEditText;// 应纳税额
	private EditText hdynseEditText;// 核定应纳税额
	private ExtendedEditText jmseEditText;// 减免税额
	private EditText yjseEditText;// 预缴税额
	private EditText bqybseEditText;// 本期应补税额

	private Spinner ssjmxzSpinner;// 减免性质代码下拉框
	private TextView	topText;
	private ImageButton	backButton;
	private Button		submitButton;

	/**
	 * The entry read from MyApplication.dqdeList in onCreate; setters change it in place, and
	 * submit puts it back at itemIndex. It stays null when the shared list is null, and then
	 * fillForm fills nothing.
	 */
	private SBDqdeSbxxkzJhVO		declaration;
	/**
	 * Position of declaration in MyApplication.dqdeList, read from the "index" extra with -1 as
	 * default; onClick also uses it as the result code.
	 */
	private int						itemIndex;
	
	/**
	 * Set only in fillForm; when true, payable tax comes from calcTaxByPeriod instead of basis ×
	 * rate − quick deduction, both in fillForm and in recalculate.
	 */
	private boolean yssdlApplies  =false;

	// 应纳税额减去预缴税额和减免税额
	private String subtractAmounts(String income, String debt, String tax) {
		// Computes income − tax − debt, so the third argument is the first one subtracted;
		// fillForm passes (payable, exemption, prepaid). Example: "540.00", "100.0", "40.0" gives
		// 400.00, rounded half-up to two places.
		BigDecimal bi = new BigDecimal(income)
				.subtract(new BigDecimal(tax))
				.subtract(new BigDecimal(debt));
		bi = bi.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		return bi.toString();
	}


	// 按纳税期限计算应纳税额
	private String calcTaxByPeriod(String income, String yssdl, String rate,
			String quickDeduction, String taxOption) {
		// Picks the formula by the period code in taxOption; each known branch divides the quick
		// deduction by 12 at scale 10 before the final two-place rounding, and an unknown code
		// returns an empty string, which callers take as no result and fall back to other values.
		BigDecimal now;

		switch (taxOption) {
		case "06":
			// 收入×yssdl×税率-速算扣除数/12
			now = new BigDecimal(income)
			.multiply(new BigDecimal(yssdl))
			.multiply(new BigDecimal(rate));
			BigDecimal bd_sskcs12 = new BigDecimal(quickDeduction).divide(new BigDecimal("12"),
					10, BigDecimal.ROUND_HALF_UP);

			now = now.subtract(bd_sskcs12);
			
			break;
		// Example for 08: income 30000, yssdl 0.1, rate 0.05 and deduction 120 give 30000 / 3 =
		// 10000, then × 0.1 × 0.05 = 50, minus 120 / 12 = 10 leaves 40, and × 3 gives 120.00.
		case "08":
			// （收入/3×yssdl×税率-速算扣除数/12）×3
			now = new BigDecimal(income)
			.divide(new BigDecimal("3"), 10,
					BigDecimal.ROUND_HALF_UP);
			
			now = now
					.multiply(new BigDecimal(yssdl))
					.multiply(new BigDecimal(rate));

			BigDecimal bd_sskcs31 = new BigDecimal(quickDeduction).divide(new BigDecimal("12"),
					10, BigDecimal.ROUND_HALF_UP);
			now = now.subtract(bd_sskcs31);

			now = now.multiply(new BigDecimal("3"));
			break;

		// Same shape as 08 with six parts: income 60000 with the same yssdl, rate and deduction
		// goes 10000 → 50 → 40 → 240.00.
		case "09":
			// （收入/6×yssdl×税率-速算扣除数/12）×6
			now = new BigDecimal(income)
					.divide(new BigDecimal("6"), 10,
							BigDecimal.ROUND_HALF_UP);
			
			now = now
					.multiply(new BigDecimal(yssdl))
					.multiply(new BigDecimal(rate));

			BigDecimal bd_sskcs61 = new BigDecimal(quickDeduction).divide(new BigDecimal("12"),
					10, BigDecimal.ROUND_HALF_UP);
			now = now.subtract(bd_sskcs61);

			now = now.multiply(new BigDecimal("6"));
			break;
		// Unlike the other codes, the whole quick deduction is subtracted here, not a twelfth of
		// it.
		case "10":
			// 收入×yssdl×税率-速算扣除数
			now = new BigDecimal(income)
			.multiply(new BigDecimal(yssdl))
			.multiply(new BigDecimal(rate))
					.subtract(new BigDecimal(quickDeduction));
			break;
		default:
			return "";
		}

		return now.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Modal alert whose single button handler does nothing, so pressing it only closes the dialog;
	 * callers return right after showing it, keeping whatever value they reset.
	 */
	private void showErrorDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
         builder.setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(mess);
		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    	 return;
                     }
				});
		builder.create().show();
	}

	/**
	 * Must run after setContentView and before fillForm, which dereferences every field set here.
	 */
	private void bindViews() {
		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		
		
		zsxmEditText = (EditText) findViewById(R.id.zsxm_et);
		zspmEditText = (EditText) findViewById(R.id.zspm_et);
		skssqqEditText = (EditText) findViewById(R.id.skssqq_et);
		skssqzEditText = (EditText) findViewById(R.id.skssqz_et);
		xssrEditText = (ExtendedEditText) findViewById(R.id.xssr_et);
		jsxEditText = (ExtendedEditText) findViewById(R.id.jsx_et);
		yssdlTextView =(TextView)findViewById(R.id.yssdl_tv);
		yssdlEditText = (EditText) findViewById(R.id.yssdl_et);
		jsyjEditText = (EditText) findViewById(R.id.jsyj_et);
		hdjsyjEditText = (EditText) findViewById(R.id.hdjsyj_et);
		slEditText = (EditText) findViewById(R.id.sl_et);
		sskcsTextView =(TextView)findViewById(R.id.sskcs_tv);
		sskcsEditText = (EditText) findViewById(R.id.sskcs_et);
		ynseEditText = (EditText) findViewById(R.id.ynse_et);
		hdynseEditText = (EditText) findViewById(R.id.hdynse_et);
		jmseEditText = (ExtendedEditText) findViewById(R.id.jmse_et);
		yjseEditText = (EditText) findViewById(R.id.yjse_et);
		bqybseEditText = (EditText) findViewById(R.id.bqybse_et);
		ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);
	}

	/**
	 * Fills the form from declaration and wires the listeners; the lint suppression covers the new
	 * Double(...) constructor used for the assessed basis below.
	 */
	@SuppressLint("UseValueOf")
	private void fillForm() {
		topText.setText(R.string.wb_dqdesb);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		if (declaration != null) {
			// yssdlApplies needs a non-null, nonzero yssdl and an item code equal to the literal
			// tested here; the null test comes first so the != 0 comparison never unboxes null.
			if(declaration.getYssdl()!=null){  
				if(declaration.getYssdl()!=0){    
					if("".equals(declaration.getZspmDm())){
						yssdlApplies=true;
					}
				}
			}
			// The quick-deduction and yssdl rows are shown under a looser test than yssdlApplies:
			// a zero yssdl still shows them.
			if(declaration.getYssdl()!=null){  
				if("".equals(declaration.getZspmDm())){
					savedXssr = declaration.getXssr();
					sskcsTextView.setVisibility(View.VISIBLE);
					sskcsEditText.setVisibility(View.VISIBLE);
					yssdlTextView.setVisibility(View.VISIBLE);
					yssdlEditText.setVisibility(View.VISIBLE);
				}
			}
			
			zsxmEditText.setText(declaration.getZsxmMc());
			zspmEditText.setText(declaration.getZspmMc());
			skssqqEditText.setText(declaration.getSkssqq());
			skssqzEditText.setText(declaration.getSkssqz());

			// Money fields go through formatAmount to two places, while yssdl and rate are shown
			// as raw doubles.
			xssrEditText.setText(""+(formatAmount((declaration.getXssr()))));
			jsxEditText.setText("" + formatAmount(declaration.getJsx()));
			yssdlEditText.setText(""+declaration.getYssdl());
			
			jsyjEditText.setText("" + formatAmount(declaration.getJsyj()));
			Double dd = new Double(""+declaration.getHdynsjye());
			hdjsyjEditText.setText("" +   (formatAmount(dd)));
			
			slEditText.setText("" + declaration.getZsl());
			// A null quick deduction is shown as "0.0" so that recalculate can parse this field
			// with Double.valueOf.
			sskcsEditText.setText(declaration.getSskcs() == null?"0.0": ""+ declaration.getSskcs());
			hdynseEditText.setText(""+(formatAmount(declaration.getHdse())));
			jmseEditText.setText("" + (formatAmount(declaration.getJmse())));
			yjseEditText.setText("" + formatAmount(declaration.getYjse()));
			// The period formula replaces the stored payable tax only when yssdlApplies; the
			// amount due is then derived from it, otherwise both come from the stored ynse and
			// bqybtse.
			String YnseText = yssdlApplies ? calcTaxByPeriod(String.valueOf(declaration.getXssr()),
					String.valueOf(declaration.getYssdl()), String.valueOf(declaration.getZsl()), String.valueOf(declaration.getSskcs()),declaration.getNsqxDm()) : "";
			if(!"".equals(YnseText)){
				ynseEditText.setText(YnseText);
				String bqybse = subtractAmounts(YnseText,String.valueOf(declaration.getJmse()),String.valueOf(declaration.getYjse()));
				bqybseEditText.setText(bqybse);
			}else{
				ynseEditText.setText("" + formatAmount(declaration.getYnse()));
				bqybseEditText.setText("" + formatAmount(declaration.getBqybtse()));
			}
			// With a list already on the entry the spinner is built now; otherwise QueryTask
			// fetches the list and setupJmxzSpinner builds the spinner later.
			List<SsjmxzVO> jmxzDmList = declaration.getSsjmxzVOList();
			if (jmxzDmList != null) {
				// 适配下拉列表
				ssjmxzAdapter = new SsjmxzAdapter(Wbdqdesbdetail.this,
						(ArrayList) jmxzDmList);
				Spinner ssjmxz = (Spinner) findViewById(R.id.ssjmxz);
				ssjmxz.setAdapter(ssjmxzAdapter);
				ssjmxz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int posotion, long id) {
						// Position 0 is treated as no exemption type; choosing any later row only
						// records its exemption code and leaves the exemption amount as it is.
						if(posotion > 0){
							SsjmxzVO jmxz = (SsjmxzVO) parent
									.getItemAtPosition(posotion);
							if (jmxz != null) {
								declaration
										.setSsjmxzDm(jmxz.getSSJMXZ_DM());
							}
						}else {
							// Android reports the initial selection after setAdapter, so the first
							// position-0 call keeps the stored exemption and only recomputes the
							// amount due; later returns to position 0 zero the exemption.
							// spinnerInitialized is shared with the listener in setupJmxzSpinner.
							if(spinnerInitialized==false){
								jmseEditText.setText(""+ declaration.getJmse());
								declaration.setJmse(declaration.getJmse());
								recalcExemption();
								declaration.setSsjmxzDm("");
								spinnerInitialized=true;
							}else{
								jmseEditText.setText("0.0");
								declaration.setJmse(0.00);
								recalcExemption();
								declaration.setSsjmxzDm("");
							}

							
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				ssjmxzSpinner = ssjmxz;
				// Restores the saved choice by selecting the first row whose exemption code and
				// item code both match the entry, which also reaches the listener above.
				if (declaration.getSsjmxzDm() != null && declaration.getSsjmxzVOList() != null) {
					for (int i = 0; i < declaration.getSsjmxzVOList().size(); i++) {
						SsjmxzVO jmxz = declaration
								.getSsjmxzVOList().get(i);
						if (jmxz.getSSJMXZ_DM().equals(
								declaration.getSsjmxzDm())) {
							if (jmxz.getZSXM_DM().equals(
									declaration.getZsxmDm())) {
								ssjmxzSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			} else {
				// The dialog can be cancelled, but not by an outside touch; QueryTask's
				// onPostExecute closes it when it handles a reply.
				progressDialog = ProgressDialog.show(Wbdqdesbdetail.this, "",
						"数据加载中，请稍后···", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				new QueryTask().execute(new String[] { declaration.getZsxmDm(),
						declaration.getZspmDm() });

			}
			// 为输入金额的输入框添加焦点变化监听器:
			xssrEditText.setOnFocusChangeListener(new FocusWatcher(xssrEditText, jsxEditText, jmseEditText, ""));
			jsxEditText.setOnFocusChangeListener(new FocusWatcher(xssrEditText, jsxEditText, jmseEditText, ""));
			jmseEditText.setOnFocusChangeListener(new FocusWatcher(xssrEditText, jsxEditText, jmseEditText,
							"jmse"));
			// Marks the entry as edited as soon as the screen opens, even if the user changes
			// nothing.
			declaration.setIsEdit(true);// 该条记录已经被编辑
		}
	}

	/**
	 * Recomputes everything from income: validates income and deduction, then derives basis,
	 * payable tax, the automatic exemption and the amount due, writing each into declaration and
	 * into its field. A negative value stops before anything later is touched; a deduction above
	 * income is reset to 0 and also stops.
	 */
	private void recalculate() {
		// 销售收入为空或空串时按"0.00"处理
		String xssrstr = xssrEditText.getText().toString();
		if (xssrstr == null || xssrstr.equals("")) {
			xssrstr = "0.00";
		}
		Double xssr = Double.valueOf(xssrstr).doubleValue();
		if (xssr < 0) {
			showErrorDialog("输入的数字不能为负值!");
			return;
		} else {
			declaration.setXssr(xssr);

		}
		String jsxEditTextstr = jsxEditText.getText().toString();
		if (jsxEditTextstr == null || jsxEditTextstr.equals("")) {
			jsxEditTextstr = "0.00";
		}
		Double jsx = Double.valueOf(jsxEditTextstr).doubleValue();

		if (jsx < 0) {
			showErrorDialog("输入的数字不能为负值!");
			return;
		}
		// Example: income 100 with deduction 150 zeroes the deduction in both entry and field and
		// returns without recomputing the basis.
		if (jsx > xssr) {

			declaration.setJsx(0.00);
			jsxEditText.setText("0.0");
			showErrorDialog("减除项不能大于应税项!");
			return;
		} else {
			declaration.setJsx(jsx);

		}
		// 计算计税依据：
		Double yysdl = Double.valueOf("1").doubleValue();
		Double fnum = (xssr - jsx) * yysdl;
	
		// Rounding goes through the double's printed string, so 17999.999999999996 becomes
		// 18000.00.
		fnum  =new BigDecimal(String.valueOf(fnum)).setScale(2,4).doubleValue();
		
		
		// 显示计税依据值
		declaration.setJsyj(fnum);
		String fnumstr = formatAmount(fnum);
		jsyjEditText.setText("" + fnumstr);

		Double sl = Double.valueOf(slEditText.getText().toString()).doubleValue();
		Double sskcs = Double.valueOf(sskcsEditText.getText().toString()).doubleValue();
		// Payable tax = basis × rate − quick deduction; e.g. basis 18000, rate 0.03 and deduction
		// 0 give 540.0. Rate and deduction are parsed from their fields, not taken from
		// declaration.
		double ynse = fnum * sl - sskcs;
		ynse = new BigDecimal(String.valueOf(ynse)).setScale(2,4).doubleValue();
		// The period formula takes income rather than the computed basis, plus yssdl, rate and
		// deduction as typed in their fields.
		String ynseByPeriod = yssdlApplies ? calcTaxByPeriod(String.valueOf(xssr),
				String.valueOf(yssdlEditText.getText().toString()), String.valueOf(slEditText.getText().toString()), String.valueOf(sskcsEditText.getText().toString()),String.valueOf(declaration.getNsqxDm())) : "";
		if(!"".equals(ynseByPeriod)){
			ynse = Double.valueOf(ynseByPeriod);
		}
		declaration.setYnse(ynse);
		String ynsestr = formatAmount(ynse);
		ynseEditText.setText("" + ynsestr);
		
		// Automatic exemption by income band: for the item codes tested below, the matching
		// exemption row is selected and the exemption set to the whole payable tax. Example:
		// income 18000 under code 10103 with payable 540.0 sets the exemption to 540.0. Above
		// 30000 the exemption is cleared and the spinner reset to row 0.
		if (xssr <= 30000 && xssr > 20000) {//  20000-30000之间
			if (declaration.getZsxmDm().equals("10103")) {
				// The registration type code is parsed as a number; inside and outside the 400–499
				// range, both arms make the same selection and set the same exemption.
				if ((Double.valueOf(MyApplication.taxpayerInfo.getDjzclx_dm()) >= 400 && Double
						.valueOf(MyApplication.taxpayerInfo.getDjzclx_dm()) <= 499)) {
					if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
						for (int i = 0; i < declaration.getSsjmxzVOList()
								.size(); i++) {
							SsjmxzVO jmxz = declaration
									.getSsjmxzVOList().get(i);
							if (jmxz.getSSJMXZ_DM().equals("")) {
								if (jmxz.getZSXM_DM().equals("10103")) {
									ssjmxzSpinner.setSelection(i);
									break;
								}
							}

						}
					}
					declaration.setJmse(ynse);
					jmseEditText.setText("" + ynse + "");
				}else{
					if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
						for (int i = 0; i < declaration.getSsjmxzVOList()
								.size(); i++) {
							SsjmxzVO jmxz = declaration
									.getSsjmxzVOList().get(i);
							if (jmxz.getSSJMXZ_DM().equals("")) {
								if (jmxz.getZSXM_DM().equals("10103")) {
									ssjmxzSpinner.setSelection(i);
									break;
								}
							}

						}
					}
					declaration.setJmse(ynse);
					jmseEditText.setText("" + ynse + "");

				}
			}
		}else if(xssr <= 20000){// 不超过20000
			if (declaration.getZsxmDm().equals("10103")) {
				if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
					for (int i = 0; i < declaration.getSsjmxzVOList()
							.size(); i++) {
						SsjmxzVO jmxz = declaration
								.getSsjmxzVOList().get(i);
						if (jmxz.getSSJMXZ_DM().equals("")) {
							if (jmxz.getZSXM_DM().equals("10103")) {
								ssjmxzSpinner.setSelection(i);
								break;
							}
						}

					}
				}
				declaration.setJmse(ynse);
				jmseEditText.setText("" + ynse + "");
			}
		}else{
			// Selecting row 0 can reach the spinner listener, which zeroes the exemption again
			// once spinnerInitialized is set.
			ssjmxzSpinner.setSelection(0);
			declaration.setSsjmxzDm(null);
			declaration.setJmse(0.00);
			jmseEditText.setText("0.0" + "");
		}

		// Runs after the band checks, so for codes 10101 and 30138 with income up to 30000 the
		// exemption again equals the payable tax, whatever the band step did.
		if(xssr<=30000){	
			if (declaration.getZsxmDm().equals("10101")) {
				if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
					for (int i = 0; i < declaration.getSsjmxzVOList()
							.size(); i++) {
						SsjmxzVO jmxz = declaration
								.getSsjmxzVOList().get(i);
						if (jmxz.getSSJMXZ_DM().equals("")) {
							if (jmxz.getZSXM_DM().equals("10101")) {
								ssjmxzSpinner.setSelection(i);
								break;
							}
						}

					}
				}
				declaration.setJmse(ynse);
				jmseEditText.setText("" + ynse + "");
			}else if (declaration.getZsxmDm().equals("30138")) {
				if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
					for (int i = 0; i < declaration.getSsjmxzVOList()
							.size(); i++) {
						SsjmxzVO jmxz = declaration
								.getSsjmxzVOList().get(i);
						if (jmxz.getSSJMXZ_DM().equals("")) {
							if (jmxz.getZSXM_DM().equals("30138")) {
								ssjmxzSpinner.setSelection(i);
								break;
							}
						}
					}
				}
				declaration.setJmse(ynse); 
				jmseEditText.setText("" + ynse + "");
			}
			
		}
		
		// The amount due uses the exemption as shown in its field, which the steps above may just
		// have set; the locals below shadow the field names. Example: payable 540.0, exemption 100
		// and prepaid 40 give 400.0.
		String jmse = jmseEditText.getText().toString();
		if(jmse==null || jmse.equals("")){
			jmse = "0.00";
		}
		Double jmseEditText = Double.valueOf(jmse).doubleValue();
		String yjse = yjseEditText.getText().toString();
		Double yjseEditText = Double.valueOf(yjse).doubleValue();

		double bqybse = ynse - jmseEditText - yjseEditText;
		bqybse = new BigDecimal(String.valueOf(bqybse)).setScale(2,4).doubleValue();
		declaration.setBqybtse(bqybse);
		String bqybsestr = formatAmount(bqybse);
		bqybseEditText.setText("" + bqybsestr);// 本期应补税额

	}

	// 重新计算本期应补税额
	private void recalcExemption() {
		// Checks the exemption field against the stored payable tax. An exemption above it is
		// clamped to it with an error, and the amount due keeps its old value. Otherwise the
		// amount due becomes payable − exemption − prepaid, e.g. 540.0 − 100 − 40 = 400.0, shown
		// without formatAmount.
		String jmse = jmseEditText.getText().toString();
		if(jmse==null || jmse.equals("")){
			jmse = "0.00";
		}
		Double jmsenum = Double.valueOf(jmse).doubleValue();
		String yjse = yjseEditText.getText().toString();
		Double yjsenum = Double.valueOf(yjse).doubleValue();

		Double ynsn = declaration.getYnse();
		if (jmsenum > ynsn) {
			declaration.setJmse(ynsn);
			jmseEditText.setText("" + ynsn);
			showErrorDialog("本期减免税费额不能大于本期应纳税额!");
		} else {

			declaration.setJmse(jmsenum);

			double bqybse = ynsn - jmsenum - yjsenum;
			bqybse = new BigDecimal(String.valueOf(bqybse)).setScale(2,4).doubleValue();
			declaration.setBqybtse(bqybse);
			bqybseEditText.setText("" + bqybse);
		}

	}

	/**
	 * Builds the spinner once QueryTask has stored the list, with the same listener logic as
	 * fillForm. For income up to 30000 it then preselects the row matching item code 10103, 10101
	 * or 30138. Unlike recalculate, it only selects the row and leaves the exemption amount
	 * unchanged.
	 */
	private void setupJmxzSpinner() {
		List<SsjmxzVO> jmxzDmList = declaration.getSsjmxzVOList();
		if (jmxzDmList != null) {

			// 适配下拉列表
			ssjmxzAdapter = new SsjmxzAdapter(Wbdqdesbdetail.this,
					(ArrayList) jmxzDmList);
			Spinner ssjmxz = (Spinner) findViewById(R.id.ssjmxz);
			ssjmxz.setAdapter(ssjmxzAdapter);
			ssjmxz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int posotion, long id) {
					if (posotion > 0) {
						SsjmxzVO jmxz = (SsjmxzVO) parent
								.getItemAtPosition(posotion);
						if (jmxz != null) {
							declaration.setSsjmxzDm(jmxz.getSSJMXZ_DM());
						}
					} else {
						if(spinnerInitialized==false){
							jmseEditText.setText(""+ declaration.getJmse());
							declaration.setJmse(declaration.getJmse());
							recalcExemption();
							declaration.setSsjmxzDm("");
							spinnerInitialized=true;
						}else{
							jmseEditText.setText("0.0");
							declaration.setJmse(0.00);
							recalcExemption();
							declaration.setSsjmxzDm("");
						}

					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			ssjmxzSpinner = ssjmxz;
				if(declaration.getXssr()<=30000){
					
					if (declaration.getZsxmDm().equals("10103")) {
						if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
							for (int i = 0; i < declaration.getSsjmxzVOList()
									.size(); i++) {
								SsjmxzVO jmxz = declaration
										.getSsjmxzVOList().get(i);
								if (jmxz.getSSJMXZ_DM().equals("")) {
								if (jmxz.getZSXM_DM().equals("10103")) {
								ssjmxzSpinner.setSelection(i);
								break;
								}
								}

							}
						}
					}else if(declaration.getZsxmDm().equals("10101")){
						if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
							for (int i = 0; i < declaration.getSsjmxzVOList()
									.size(); i++) {
								SsjmxzVO jmxz = declaration
										.getSsjmxzVOList().get(i);
								if (jmxz.getSSJMXZ_DM().equals("")) {
								if (jmxz.getZSXM_DM().equals("10101")) {
								ssjmxzSpinner.setSelection(i);
								break;
								}
								}

							}
						}
					}else if(declaration.getZsxmDm().equals("30138")){
						if (declaration.getSsjmxzVOList() != null) {// 在减免性质列表中查找对应项
							for (int i = 0; i < declaration.getSsjmxzVOList()
									.size(); i++) {
								SsjmxzVO jmxz = declaration
										.getSsjmxzVOList().get(i);
								if (jmxz.getSSJMXZ_DM().equals("")) {
								if (jmxz.getZSXM_DM().equals("30138")) {
								ssjmxzSpinner.setSelection(i);
								break;
								}
								}

							}
						}
					}
				}
		}

	}

	/**
	 * Rounds half-up to two places through the double's decimal string, so 1234.5 becomes
	 * "1234.50" and 0.125 becomes "0.13"; zero returns "0.00" directly.
	 */
	public String formatAmount(double tstr) {

		BigDecimal bd = null;

		if (tstr != 0) {
			bd = new BigDecimal(Double.toString(tstr));
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			return bd.toString();
		} else
			return "0.00";
	}

	/**
	 * Does nothing when the dialog was never created or is already closed.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Back applies the same rule as onKeyDown and stays on screen while income is below the
	 * assessed basis; submit stores the entry back. Both reach finish at the end when they pass,
	 * and other ids return early.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if (declaration.getXssr() < declaration.getHdynsjye()) {
				// 应税额小于核定计税额
				xssrEditText.setText(formatAmount((declaration.getXssr())));
				showErrorDialog("应税项不能小于核定计税依据!");
				return;
			}
			break;
		case R.id.button_submit:
			declaration.setIsEdit(true);
			MyApplication.dqdeList.set(itemIndex, declaration);
			Intent intent = new Intent();
			// The result carries an empty Intent, so the caller learns which entry changed only
			// from the result code.
			setResult(itemIndex, intent);
			break;

		default:
			return;
		}
		finish();
	}

	/**
	 * Order matters: the layout must be set before bindViews, and declaration loaded before
	 * fillForm, which skips its work when declaration is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dqdesb_detail);

		try {
			itemIndex = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			itemIndex = -1;
		}
		if (MyApplication.dqdeList != null) {
			declaration = MyApplication.dqdeList
					.get(itemIndex);
		}
		bindViews();
		fillForm();
	}

	
	
	/**
	 * Caps the combined length at 16 and trims typed text once the existing text has a decimal
	 * point: with "12.345" present, v2 = 3 + 1 − 3 = 1 and a typed "6" is cut to nothing; with
	 * "12.34", v2 = 0 and input passes. Past 16 characters the last typed character is dropped.
	 */
	InputFilter decimalFilter = new InputFilter() {
		int maxLength = 16;

		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			if ("".equals(source.toString())) {
				return null;
			}
			if ((dest.toString().length() + source.toString().length()) <= maxLength) {
				String[] v = dest.toString().split("\\.");
				if (v.length <= 1) {
					return null;
				}
				int dl = 0;
				dl = v[1].length() + 1;
				int v2 = dl - 3;
				if (v2 <= 0) {
					return null;
				}
				return source.subSequence(start, end - v2);
			} else {
				return source.subSequence(start, end - 1);
			}
		}
	};

	// 后台查询减免性质列表与征收品目名称
	private class QueryTask extends AsyncTask {

		/**
		 * Fetches the exemption list and item name off the main thread; onPostExecute runs on the
		 * UI thread, so it may update views and declaration. result keeps the raw reply.
		 */
		String result = "";

		/**
		 * Expects the String[] built in fillForm, holding the entry's project code and item code;
		 * these are sent with the taxpayer registration number and a fixed "1", and the raw reply
		 * goes on to onPostExecute.
		 */
		@Override
		protected Object doInBackground(Object[] request) {
			String[] params = (String[]) request;
			WangbaoSoapClient xmjClient = new WangbaoSoapClient();
			result = xmjClient.queryXmj(MyApplication.nsrDjxh, params[0],
					params[1], "1");
			return result;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			String result = (String) o;
			// Connectivity is checked only after the call returns; without a network the reply is
			// dropped and a toast is shown.
			if (!NetworkUtils.isNetworkAvailable(Wbdqdesbdetail.this)) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!result.equals("")) {
				// An error reply starts with <reason>; it is parsed as XML and the text of the
				// first reason element is shown, or a generic failure dialog when parsing throws.
				if (result.startsWith("<reason>")) {// 说明出现了异常。
					dismissProgressDialog();
					InputStream in = new ByteArrayInputStream(result.getBytes()); // 将字符串转成流
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(in, "UTF-8");
						NodeList nodeList = doc.getElementsByTagName("reason");
						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							if (null != node && node instanceof Element) {
								Element tmp = (Element) node;
								if (null != tmp
										&& tmp.getTagName().equals("reason")) {
									DialogHelper
											.showSendFailedDialog(
													Wbdqdesbdetail.this,
													tmp.getTextContent(),
													R.drawable.ico_shibai);
									in.close();
									return;
								}
							}
						}
						return;
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					DialogHelper.showSendFailedDialog(Wbdqdesbdetail.this, "",
							R.drawable.ico_shibai);
					return;
				}
				// The status is the first <xh> group; a reply without one is ignored.
				Matcher mc = statusPattern.matcher(result);
				String status = "";
				if (mc.find()) {
					status = mc.group(1);
				} else {
					return;// 可能不是需要的数据，直接返回
				}
				System.out.println("Status=" + status);
				if (status.equals("1")) {
					// Strips the result, xh and xb wrappers and the XML declaration so
					// TaxDataParser gets the inner content; the two parses run separately, and a
					// failure leaves the list null or the name empty.
					result = result.replace(
							"<result><xh>1</xh>", "").replace("<xb>",
							"").replace("</xb></result>", "").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
					// 刷新减免性质list
					ArrayList<SsjmxzVO> list =null;
					try {
						list = new
							  TaxDataParser().parseSsjmxzList(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String zspmmc ="";
					try {
						zspmmc =new TaxDataParser().parseZspmmc(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (list != null) {
						// 默认选项
						SsjmxzVO mrssjmxz = new SsjmxzVO();
						mrssjmxz.setSSJMXZMC("");
						mrssjmxz.setSSJMXZ_DM("-1");
						mrssjmxz.setSWSX_DM("-1");
						mrssjmxz.setSWSXMC("");
						mrssjmxz.setZSXM_DM("-1");
						list.add(0, mrssjmxz);

						// The list is stored on the entry before the spinner is built, because
						// setupJmxzSpinner reads it from there.
						declaration.setSsjmxzVOList(list);
						setupJmxzSpinner();
					}
					if(!zspmmc.equals("")){
						declaration.setZspmMc(zspmmc);// 征收品目名称
						zspmEditText.setText(zspmmc);
					}
					
					dismissProgressDialog();

				} else if (status.equals("0")) {
					dismissProgressDialog();
					DialogHelper.showSendFailedDialog(Wbdqdesbdetail.this, "",
							R.drawable.ico_shibai);
				} else if (status.equals("2")) {

					dismissProgressDialog();
					DialogHelper.showSendFailedDialog(Wbdqdesbdetail.this, "",
							R.drawable.ico_shibai);
				} else if (status.equals("3")) {

					dismissProgressDialog();
					DialogHelper.showSendFailedDialog(Wbdqdesbdetail.this, "",
							R.drawable.ico_shibai);
				} else if (status.equals("9")) {
					dismissProgressDialog();
					DialogHelper.showSendFailedDialog(Wbdqdesbdetail.this, "",
							R.drawable.ico_shibai);

				}

			} else {
				dismissProgressDialog();
				DialogHelper.showSendFailedDialog(Wbdqdesbdetail.this, "",
						R.drawable.ico_shibai);
			}

		}
	}

	/**
	 * False until the spinner's first position-0 callback; both spinner listeners share it, so
	 * only that first callback keeps the stored exemption.
	 */
	boolean spinnerInitialized =false;
	/**
	 * Acts only on the first back press of a key repeat. When income is below the assessed basis,
	 * it restores the stored income text, shows an error and returns false without passing the key
	 * on. Otherwise it finishes without calling setResult.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (declaration.getXssr() < declaration.getHdynsjye()) {
				// 应税额小于核定计税额
				xssrEditText.setText("" + declaration.getXssr());
				showErrorDialog("应税项不能小于核定计税依据!");
				return false;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Validates one amount field after each edit; fieldTag selects the branch of afterTextChanged,
	 * and FocusWatcher passes "jmse" for the exemption field. Every rejection puts back the last
	 * value from declaration and shows an error before any recalculation.
	 */
	class AmountWatcher implements TextWatcher {
		private String fieldTag;

		public AmountWatcher(String fieldTag) {
			super();
			this.fieldTag = fieldTag;
		}

		/**
		 * An empty field is validated as "0.00"; this creates a new Editable, so the field itself
		 * keeps its text.
		 */
		public void afterTextChanged(Editable s) {
			if (s.toString().equals(""))
				s = Editable.Factory.getInstance().newEditable("0.00");
			// 先按数字解析，解析异常则视为无效输入
			if (fieldTag.equals("")) {
				if (s.toString().equals(".")) {
					xssrEditText.clearWatchers();
					xssrEditText.setText("" + declaration.getXssr());
					xssrEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("请输入有效数字!");
					return;
				}
				Double standardAmount = 0.00D;
				try {
					standardAmount = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					xssrEditText.clearWatchers();
					xssrEditText.setText("" + declaration.getXssr());
					xssrEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("请输入有效数字!");
					return;
				}
				if (standardAmount < 0) {
					xssrEditText.clearWatchers();
					xssrEditText.setText("" + declaration.getXssr());
					xssrEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("输入的数字不能为负值!");
					return;

				}
				// Rejects a leading 0 followed by a digit, such as "05" or "007"; "0.5" passes
				// because its first two characters are "0.".
				if (s.toString().length() >= 2) {
					if (s.toString().substring(0, 2).equals("00")
							|| s.toString().substring(0, 2).equals("01")
							|| s.toString().substring(0, 2).equals("02")
							|| s.toString().substring(0, 2).equals("03")
							|| s.toString().substring(0, 2).equals("04")
							|| s.toString().substring(0, 2).equals("05")
							|| s.toString().substring(0, 2).equals("06")
							|| s.toString().substring(0, 2).equals("07")
							|| s.toString().substring(0, 2).equals("08")
							|| s.toString().substring(0, 2).equals("09")) {
						// The watcher is removed before the restore and a new one added after it,
						// so the restored text is in place before validation is attached again.
						xssrEditText.clearWatchers();
						xssrEditText.setText("" + declaration.getXssr());
						xssrEditText
								.addTextChangedListener(new AmountWatcher(""));
						showErrorDialog("请输入有效数字!");
						return;
					}
				}
				// Amounts above 10^15 are refused; the restore goes through BigDecimal of the
				// double's string, so 12.5 shows as "12.5".
				if (Double.valueOf(s.toString()) > 1000000000000000.00D) {
					xssrEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(declaration
							.getXssr()));
					xssrEditText.setText("" + bd.toString());
					xssrEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("输入的整数不能超过15位!");
					return;
				}
				String str = s.toString().toString();
				String[] strs = str.split("\\.");
				if (strs.length > 1) {
					// strs[1].length() + 1 − 3 > 0 means more than two fraction digits: "1.234"
					// gives 3 + 1 − 3 = 1 and is refused, while "1.23" gives 0 and passes.
					if (strs[1].length() + 1 - 3 > 0) {
						xssrEditText.clearWatchers();
						BigDecimal bd = new BigDecimal(Double
								.toString(declaration.getXssr()));
						xssrEditText.setText("" + bd.toString());
						xssrEditText
								.addTextChangedListener(new AmountWatcher(""));
						showErrorDialog("输入的小数位不能超过2位!");
						return;
					}
				}
				recalculate();
			} else if (fieldTag.equals("")) {
				// 判断是否是数字
				if (s.toString().equals(".")) {
					jsxEditText.clearWatchers();
					jsxEditText.setText("" + declaration.getJsx());
					jsxEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("请输入有效数字!");
					return;
				}
				Double standardAmount = Double.valueOf(s.toString())
						.doubleValue();
				if (standardAmount < 0) {
					jsxEditText.clearWatchers();
					jsxEditText.setText("" + declaration.getJsx());
					jsxEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("输入的数字不能为负值!");
					return;

				}
				if (s.toString().length() >= 2) {
					if (s.toString().substring(0, 2).equals("00")
							|| s.toString().substring(0, 2).equals("01")
							|| s.toString().substring(0, 2).equals("02")
							|| s.toString().substring(0, 2).equals("03")
							|| s.toString().substring(0, 2).equals("04")
							|| s.toString().substring(0, 2).equals("05")
							|| s.toString().substring(0, 2).equals("06")
							|| s.toString().substring(0, 2).equals("07")
							|| s.toString().substring(0, 2).equals("08")
							|| s.toString().substring(0, 2).equals("09")) {
						jsxEditText.clearWatchers();
						jsxEditText.setText("" + declaration.getJsx());
						jsxEditText.addTextChangedListener(new AmountWatcher(
								""));
						showErrorDialog("请输入有效数字!");
						return;
					}
				}
				if (Double.valueOf(s.toString()) > 1000000000000000.00D) {
					jsxEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(declaration
							.getJsx()));
					jsxEditText.setText("" + bd.toString());
					jsxEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("输入的整数不能超过15位!");
					return;
				}
				String str = s.toString().toString();
				String[] strs = str.split("\\.");
				if (strs.length > 1) {
					if (strs[1].length() + 1 - 3 > 0) {
						jsxEditText.clearWatchers();
						BigDecimal bd = new BigDecimal(Double
								.toString(declaration.getJsx()));
						jsxEditText.setText("" + bd.toString());
						jsxEditText
								.addTextChangedListener(new AmountWatcher(""));
						showErrorDialog("输入的小数位不能超过2位!");
						return;
					}
				}
				recalculate();
			} else if (fieldTag.equals("jmse")) {
					// 判断是否是数字
					if (s.toString().equals(".")) {
						jmseEditText.clearWatchers();
						jmseEditText.setText("" + declaration.getJmse());
						jmseEditText.addTextChangedListener(new AmountWatcher(
								"jmse"));
						showErrorDialog("请输入有效数字!");
						return;
					}
					Double standardAmount = 0.00D;
					try {
						standardAmount = Double.valueOf(s.toString())
								.doubleValue();
					} catch (Exception e) {
						jmseEditText.clearWatchers();
						jmseEditText.setText("" + declaration.getJmse());
						jmseEditText.addTextChangedListener(new AmountWatcher(
								"jmse"));
						showErrorDialog("请输入有效数字!");
						return;
					}
					if (standardAmount < 0) {
						jmseEditText.clearWatchers();
						jmseEditText.setText("" + declaration.getJmse());
						jmseEditText.addTextChangedListener(new AmountWatcher(
								"jmse"));
						showErrorDialog("输入的数字不能为负值!");
						return;

					}
					if (s.toString().length() >= 2) {
						if (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08")
								|| s.toString().substring(0, 2).equals("09")) {
							jmseEditText.clearWatchers();
							jmseEditText.setText("" + declaration.getJmse());
							jmseEditText
									.addTextChangedListener(new AmountWatcher(
											"jmse"));
							showErrorDialog("请输入有效数字!");
							return;
						}
					}
					if (Double.valueOf(s.toString()) > 1000000000000000.00D) {
						jmseEditText.clearWatchers();
						BigDecimal bd = new BigDecimal(Double
								.toString(declaration.getJmse()));
						jmseEditText.setText("" + bd.toString());
						jmseEditText
								.addTextChangedListener(new AmountWatcher(
										"jmse"));
						showErrorDialog("输入的整数不能超过15位!");
						return;
					}
					String str = s.toString().toString();
					String[] strs = str.split("\\.");
					if (strs.length > 1) {
						if (strs[1].length() + 1 - 3 > 0) {
							jmseEditText.clearWatchers();
							BigDecimal bd = new BigDecimal(Double
									.toString(declaration.getJmse()));
							jmseEditText.setText("" + bd.toString());
							jmseEditText
									.addTextChangedListener(new AmountWatcher(
											"jmse"));
							showErrorDialog("输入的小数位不能超过2位!");
							return;
						}
					}
					// A nonzero exemption is refused unless the spinner reports a positive
					// selected item id, as numbered by SsjmxzAdapter, for the chosen exemption
					// row.
					if(Double.valueOf(s.toString())!=0.00D&&ssjmxzSpinner.getSelectedItemId()<=0){
						jmseEditText.clearWatchers();
						jmseEditText.setText("" + declaration.getJmse());
						jmseEditText
								.addTextChangedListener(new AmountWatcher(
										"jmse"));
						showErrorDialog("");
						return;
					}
					// A valid exemption edit recomputes only the amount due; payable tax stays as
					// it was.
					recalcExemption();
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * On gaining focus, removes watchers from the other two amount fields and adds a new
	 * AmountWatcher to the focused one. Values that recalculation writes into the other fields
	 * then do not run their validation.
	 */
	class FocusWatcher implements View.OnFocusChangeListener {
		ExtendedEditText xssrtext;
		ExtendedEditText jsxtext;
		ExtendedEditText jmsetext;
		public FocusWatcher(ExtendedEditText xssrtext, ExtendedEditText jsxtext,
				ExtendedEditText jmsetext, String itemCode) {
			super();
			this.xssrtext = xssrtext;
			this.jsxtext = jsxtext;
			this.jmsetext = jmsetext;
		}




		/**
		 * Matches the view by reference against the three fields given to the constructor; losing
		 * focus and any other view do nothing.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {// 失去焦点时不处理
			
			} else {
				if (xssrtext == (ExtendedEditText) v) {
					jsxtext.clearWatchers();
					jmsetext.clearWatchers();
					xssrtext.addTextChangedListener(new AmountWatcher(""));
				} else if (jsxtext == (ExtendedEditText) v) {
					xssrtext.clearWatchers();
					jmsetext.clearWatchers();
					jsxtext.addTextChangedListener(new AmountWatcher(""));
				} else if (jmsetext == (ExtendedEditText) v) {
					xssrtext.clearWatchers();
					jsxtext.clearWatchers();
					jmsetext.addTextChangedListener(new AmountWatcher("jmse"));
				} else
					return;
			}
		}
	}
}
