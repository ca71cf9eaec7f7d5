/*
 * Lets the user edit one declaration row taken from the shared MyApplication.yhsList, chosen by
 * the "index" intent extra, and writes it back on submit. onCreate binds the views and then calls
 * populateForm, which fills the fields from the record and binds the exemption spinner. If the
 * record carries no exemption list, populateForm fetches one with TaxItemLoadTask, whose result
 * goes to bindExemptionSpinner. Focus listeners attach an AmountTextWatcher to whichever amount
 * field has focus. The watcher checks each edit and then calls calculateSupplement or
 * recalculateFromExemption, which update both taxRecord and the read-only result fields. The back
 * and submit handlers validate against the values stored in taxRecord, not the text on screen.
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
import com.torvedor.nmsy.ui.view.TaxOperateDialog;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;
import com.torvedor.nmsy.wb.entity.YhsVO;
import com.torvedor.nmsy.wb.entity.YjxxGridlb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申报明细页面，可编辑计税金额、本期已缴税额与减免税额
 */
public class Wbyhssbdetail extends BaseActivity implements View.OnClickListener {
	/** 申报明细对象 */
	private YhsVO taxRecord;
	private ImageButton backButton;
	private TextView titleView;
	public EditText taxItemName;// 征收品目名称
	private ExtendedEditText receivableAmountInput;// 计税金额
	private EditText rateInput; // 税率
	private EditText assessedTaxInput; // 核定依据
	private EditText assessedRateInput;// "核定比例"
	private ExtendedEditText exemptionAmountInput;// "减免税额"
	private ExtendedEditText prepaidTaxInput; // "本期已缴税额"
	private EditText currentPayableTaxInput; // "本期应纳税额"
	private EditText supplementTaxInput;// "本期应补退税额
	/**
	 * Assigned in bindViews and reassigned to the same view when the spinner is bound; the
	 * exemption watcher reads its selection.
	 */
	private Spinner exemptionSpinner;
	/**
	 * Only created when the exemption list has to be fetched; dismissLoading checks for null
	 * before using it.
	 */
	private ProgressDialog loadingDialog;
	private Button submitButton;
	/**
	 * Read from the "index" extra with -1 as the default; used both to look up and write back the
	 * row in MyApplication.yhsList and as the result code on submit.
	 */
	private int itemIndex;//点击列表时的索引号
	/** 纳税申报减免性质列表适配器 */
	private SsjmxzAdapter ssjmxzAdapter;
	/**
	 * Input filter that keeps amounts to two decimals and at most 16 characters in total; it
	 * returns null to accept an insertion unchanged, or a shortened slice of it.
	 */
	InputFilter decimalInputFilter = new InputFilter() {
		int maxLength = 16;// 最大长度

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source is a deletion and is always accepted.
			if ("".equals(source.toString())) {
				return null;
			}
			int thisEnd;
			// 原字符加上新输入的字符不超过最大长度时，只截掉超出两位小数的部分
			if ((dest.toString().length() + source.toString().length()) <= maxLength) {
				String dValue = dest.toString();// 原字符
				// Only the existing text (dest) is measured, not where the insertion goes; if dest
				// has no "." there is no fraction to limit and the insertion is accepted.
				String[] splitArray = dValue.split("\\.");
				if (splitArray.length <= 1) {
					return null;
				}
				String dotValue = splitArray[1];
				// diff is the number of fraction digits beyond two. Example: dest "3.14" with
				// source "5" gives diff 1, thisEnd 0, and an empty result, so the keystroke is
				// dropped.
				int diff = dotValue.length() + 1 - 3;
				if (diff <= 0) {
					return null;
				}
				thisEnd = end - diff;
			} else {
				// Over the 16-character budget, the last character of the inserted text is cut; a
				// single typed character becomes an empty insertion.
				thisEnd = end - 1;
			}
			return source.subSequence(start, thisEnd);
		}
	};

	/**
	 * 填写的金额不合法时弹出错误信息
	 */
	private void showErrorDialog(String str) {
		// Builds an alert with the error icon and one button whose listener does nothing, so the
		// button only closes the dialog. show() does not block, which is why every caller returns
		// right after calling this.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(str);
		builder.setPositiveButton("",
				// 监听点击事件
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		// 显示弹出框
		builder.create().show();
	}

	/** 正则表达式提取返回结果状态 */
	public static Pattern resultPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern amountPattern = Pattern.compile("");

	/**
	 * 展现控件视图
	 * 
	 */
	private void bindViews() {
		// Must run after setContentView and before populateForm, because populateForm dereferences
		// every one of these fields.
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		taxItemName = (EditText) findViewById(R.id.yypz_et);
		receivableAmountInput = (ExtendedEditText) findViewById(R.id.jsje_et);
        assessedTaxInput = (EditText) findViewById(R.id.hdyj_et);
        assessedRateInput = (EditText) findViewById(R.id.hdbl_et);	
        currentPayableTaxInput = (EditText) findViewById(R.id.bqynse_et);	
        rateInput = (EditText) findViewById(R.id.sl_et);
        exemptionAmountInput = (ExtendedEditText) findViewById(R.id.jmse_et);
        prepaidTaxInput = (ExtendedEditText) findViewById(R.id.yjse_et);
        supplementTaxInput = (EditText) findViewById(R.id.bqybtse_et);
        exemptionSpinner = (Spinner) findViewById(R.id.ssjmxz);
	}

	/** 格式化表单以及一些监听事件 */
	@SuppressLint("UseValueOf")
	private void populateForm() {

		titleView.setText("");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		if (taxRecord != null) {
			taxItemName.setText(taxRecord.getZspmMc());//名称
			// formatAmount always yields two decimals, e.g. 1234.5 is shown as "1234.50".
			receivableAmountInput.setText("" + formatAmount(taxRecord.getJsje()));//计税金额(计税基数)
			assessedTaxInput.setText("" + formatAmount(taxRecord.getHdse()));//核定依据
			currentPayableTaxInput.setText("" + formatAmount(taxRecord.getBqynsfe()));//本期应纳税额
			// Rate is shown with five decimals via a String-built BigDecimal, e.g. 0.0003 becomes
			// "0.00030", so small rates are not cut to 0.00.
			BigDecimal bd1=new BigDecimal(String.valueOf(taxRecord.getSl1()));
			String rate=bd1.setScale(5, BigDecimal.ROUND_HALF_UP).toPlainString();
			rateInput.setText("" + rate);//税率
			prepaidTaxInput.setText("" + formatAmount(taxRecord.getBqyjse()));//本期已缴税额
			assessedRateInput.setText("" + formatAmount(taxRecord.getHdbl()));//核定比例
			exemptionAmountInput.setText("" + formatAmount(taxRecord.getJmse()));//减免税额
			prepaidTaxInput.setText("" + formatAmount(taxRecord.getBqyjse()));//本期已缴税额
			supplementTaxInput.setText("" + formatAmount(taxRecord.getBqybtse()));//本期应补退税额

			// A record that already holds its exemption list is bound locally; otherwise the list
			// is fetched over the network.
			List<SsjmxzVO> ssjmxzVOList = taxRecord.getSsjmxzVOList();
			if (ssjmxzVOList != null) {
				ssjmxzAdapter = new SsjmxzAdapter(Wbyhssbdetail.this, (ArrayList<SsjmxzVO>) ssjmxzVOList);
				Spinner ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);

				ssjmxzSpinner.setAdapter(ssjmxzAdapter);
				ssjmxzSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 is treated as "no exemption type". Choosing it zeroes the
						// exemption in the field and in the record, then recomputes the supplement
						// from the stored payable amount.
						if (position > 0) {
							SsjmxzVO ssjmxzVO = (SsjmxzVO) parent
									.getItemAtPosition(position);
							if (ssjmxzVO != null) {
								taxRecord.setSsjmxzDm(ssjmxzVO.getSSJMXZ_DM());
							}
						} else {// 选择的是空的选项
							exemptionAmountInput.setText("0.00");
							taxRecord.setJmse(0d);
							recalculateFromExemption();
							taxRecord.setSsjmxzDm("");
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// Keeps the field pointing at the spinner that now has the adapter and listener.
				exemptionSpinner = ssjmxzSpinner;
				// 选择减免税性质
				if (taxRecord.getSsjmxzDm() != null
						&& taxRecord.getSsjmxzVOList() != null) {
					// Restores the earlier choice by selecting the first entry whose exemption
					// code and item code both match the record; with no match the spinner keeps
					// its default position.
					for (int i = 0; i < taxRecord.getSsjmxzVOList().size(); i++) {
						if (taxRecord.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals(taxRecord.getSsjmxzDm())
							&& taxRecord.getSsjmxzVOList().get(i).getZSXM_DM().equals(taxRecord.getZsxmDm())) {
							exemptionSpinner.setSelection(i);
							break;
						}
					}
				}
			} else {
				// 如果减免性质列表为空，从网络重新加载
				loadingDialog = ProgressDialog.show(this, "","数据加载中，请稍后···", true, true);
				// 查询征收项目名称、减免性质列表
				new TaxItemLoadTask().execute(taxRecord.getZsxmDm(), taxRecord.getZspmDm());
			}
			// AmountFocusListener does not store its last argument. The watcher it attaches is
			// chosen only by which of the three fields gains focus.
			receivableAmountInput.setOnFocusChangeListener(
					new AmountFocusListener(
							receivableAmountInput,
							prepaidTaxInput,
							exemptionAmountInput,
							""));
			prepaidTaxInput.setOnFocusChangeListener(
					new AmountFocusListener(
							receivableAmountInput,
							prepaidTaxInput,
							exemptionAmountInput,
							""));
			exemptionAmountInput.setOnFocusChangeListener(
					new AmountFocusListener(
							receivableAmountInput,
							prepaidTaxInput,
							exemptionAmountInput,
							"jmse"));
			
			// The edited flag is set as soon as the page opens with a record, not only when the
			// user submits.
			taxRecord.setIsEdit(true);
		}
		// Started on top of this activity after the form is filled, whether or not a record was
		// found.
		startTaxOperateActivity();
	}

	/** 征税项目名称、减免性质列表加载 */
	private class TaxItemLoadTask extends AsyncTask<String, Void, String> {
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			// 查询征收品目名称、减免性质列表
			WangbaoSoapClient webServiceClient = new WangbaoSoapClient();
			// Runs off the UI thread; the taxpayer id comes from MyApplication.nsrDjxh, followed
			// by the two codes and the fixed "1".
			result = webServiceClient.queryXmj(MyApplication.nsrDjxh,
					params[0], params[1], "1");
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Connectivity is checked only here, after the request has finished. With no network
			// the reply is ignored and a toast is shown instead.
			if (NetworkUtils.hasNetwork(Wbyhssbdetail.this)) {
				// An empty reply is treated as a failed call.
				if (!result.equals("")) {
					// The greedy group spans from the first <xh> to the last </xh> in the text; a
					// group equal to "1" means success.
					Matcher matcher = resultPattern.matcher(result);
					if (matcher.find()) {
						String resultStr = matcher.group(1);
						System.out.println("Status=" + resultStr);
						if (resultStr.equals("1")) {// 调用成功
							// These literal replacements remove the wrapper around the payload
							// before parsing; text that does not match them exactly is left in
							// place.
							result = result
									.replace("<result><xh>1</xh>", "")
									.replace("<xb>", "")
									.replace("</xb></result>", "")
									.replace(
											"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
											"");
							ArrayList<SsjmxzVO> ssjmxzList = null;
							String zspmmc = "";
							// 解析减免性质
							try {
								TaxDataParser win8Js = new TaxDataParser();
								ssjmxzList = win8Js
										.parseSsjmxzList(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 解析征收品名称
							try {
								TaxDataParser win8Js = new TaxDataParser();
								zspmmc = win8Js.parseZspmmc(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (ssjmxzList != null) {
								// 添加空的选项
								SsjmxzVO emptyVO = new SsjmxzVO();
								emptyVO.setSSJMXZMC("");
								emptyVO.setSSJMXZ_DM("-1");
								emptyVO.setSWSX_DM("-1");
								emptyVO.setSWSXMC("");
								emptyVO.setZSXM_DM("-1");
								ssjmxzList.add(0, emptyVO);

								// Storing the list on the record lets a later visit bind the
								// spinner without fetching again.
								taxRecord.setSsjmxzVOList(ssjmxzList);
								// 页面绑定适配器
								bindExemptionSpinner();
							}
							// The item name is replaced only when the parser returned something
							// non-empty.
							if (!zspmmc.equals("")) {// 重新获取到征收品名称
								taxRecord.setZspmMc(zspmmc);
								taxItemName.setText(zspmmc);
							}
							dismissLoading();
						} else if (resultStr.equals("0")) {
							dismissLoading();
							DialogHelper.showSendFailedDialog(Wbyhssbdetail.this,
									"", R.drawable.ico_shibai);
						} else if (resultStr.equals("2")) {
							dismissLoading();
							DialogHelper.showSendFailedDialog(Wbyhssbdetail.this,
									"", R.drawable.ico_shibai);
						} else if (resultStr.equals("3")) {
							dismissLoading();
							DialogHelper.showSendFailedDialog(Wbyhssbdetail.this,
									"", R.drawable.ico_shibai);
						} else if (resultStr.equals("9")) {
							dismissLoading();
							DialogHelper.showSendFailedDialog(Wbyhssbdetail.this,
									"", R.drawable.ico_shibai);
						}
					}
				} else {
					dismissLoading();
					DialogHelper.showSendFailedDialog(Wbyhssbdetail.this, "",
							R.drawable.ico_shibai);
				}
			} else {// 无法连接互联网
				dismissLoading();
				Toast.makeText(getApplicationContext(), "",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 本期应补退三项金额改变的时候重新计算本期应补退金额
	 */
	private void calculateSupplement() {
		// Called from the calculation-amount watcher once the input has passed its checks. An
		// empty field counts as 0.00, and a negative value shows an error and returns before the
		// record is touched.
		String jsje = receivableAmountInput.getText().toString();
		double dJsje = Double.valueOf((jsje == null || jsje.equals("")) ? "0.00"
				: jsje);
		if (dJsje < 0) {
			showErrorDialog("输入的数字不能为负值!");
			return;
		} else {
			// The taxable amount is stored before prepaid tax is read, so a negative prepaid value
			// still leaves the new jsje in the record.
			taxRecord.setJsje(dJsje);
		}
		String bqyjse = prepaidTaxInput.getText().toString();
		double dbqyjse = Double.valueOf((bqyjse == null || bqyjse.equals("")) ? "0.00"
				: bqyjse);
		if (dbqyjse < 0) {
			showErrorDialog("输入的数字不能为负值!");
			return;
		} else {
			taxRecord.setBqyjse(dbqyjse);;
		}

		double bqynsfe = 0.0;
		BigDecimal bigb1;
		double hdbl = taxRecord.getHdbl();// 核定比例
		double hdse = taxRecord.getHdse();// 核定税额
		double sl = taxRecord.getSl1();
		bigb1 = new BigDecimal(String.valueOf(dJsje));//添加计税金额
		if (hdbl == 0&&hdse ==0) {// 不存在核定
			BigDecimal sl1 = new BigDecimal(String.valueOf(sl));
			bigb1= bigb1.multiply(sl1);
			bqynsfe = bigb1.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		}else if(hdbl == 0||hdse == 0){/*如果核定比例/核定税额其中之一为0,应纳税额=0*/
			bqynsfe = 0.0;
		}else{//同时存在税额和比例才计算
			// With both set, the taxable amount is ignored. Example: hdbl 0.5, hdse 20000, sl
			// 0.001 gives 10.000.
			BigDecimal hdbl1 = new BigDecimal(String.valueOf(hdbl));
			BigDecimal hdse1 = new BigDecimal(hdse);
			BigDecimal sl1 = new BigDecimal(sl);
			bigb1 =hdbl1.multiply(hdse1).multiply(sl1);
			bqynsfe =bigb1.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

        // The round trip through formatAmount cuts the value to two decimals, so the stored
        // payable amount matches the displayed one.
        bqynsfe = Double.valueOf(formatAmount(bqynsfe));
		taxRecord.setBqynsfe(bqynsfe);//本期应纳税额
		String bqynsfemoney = formatAmount(bqynsfe);
		currentPayableTaxInput.setText("" + bqynsfemoney);

		
		// An empty exemption field is written back as "0.00" so the screen shows what was used.
		String jmse = exemptionAmountInput.getText().toString();
		if (jmse == null || jmse.equals("")) {
			jmse = "0.00";
			exemptionAmountInput.setText("0.00");
		}
		double dJmse = Double.valueOf(jmse);
		// Supplement (bqybtse) = payable − prepaid − exemption, before rounding.
		double bqybtse = bqynsfe - dbqyjse - dJmse;

		// With an empty item code, one decimal is kept. Traces: 0.35 becomes 1.0, 0.05 becomes
		// 0.0, 3.46 becomes 3.5, and zero or negative values are left as they are.
		if (taxRecord.getZspmDm().equals("")) {
			// 保留1位小数
			if (bqybtse >= 0.1 && bqybtse < 1) {
				bqybtse = 1.0f;
			} else if (bqybtse > 0 && bqybtse < 0.1) {
				bqybtse = 0.0f;
			} else if (bqybtse >= 1) {
				bqybtse = new BigDecimal(String.valueOf(bqynsfe-dbqyjse -dJmse)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		} else {
			// 保留2位
			if ( bqybtse <0.1) {
				bqybtse = 0.0f;
			} else{
				bqybtse = new BigDecimal(String.valueOf(bqynsfe -dbqyjse-dJmse)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}           
		}

		
		// The record and the display field are updated together so the onClick checks see the same
		// number the user sees.
		taxRecord.setBqybtse(bqybtse);//本期应补(退)税
		String bqybtsemoney = formatAmount(bqybtse);
		supplementTaxInput.setText("" + bqybtsemoney);
		return;

	}

	/**
	 *减免税额改变时本期应补退税额随着发生变化
	 */
	private void recalculateFromExemption() {
		// Unlike calculateSupplement, this does not recompute payable tax; it uses taxRecord's
		// stored bqynsfe. It stores the exemption but not the prepaid amount it reads from the
		// field.
		String jmse = exemptionAmountInput.getText().toString();
		if (jmse == null || jmse.equals("")) {
			jmse = "0.00";
		}
		double dJmse = Double.valueOf(jmse);
		String bqyjse = prepaidTaxInput.getText().toString();
		if (bqyjse == null || bqyjse.equals("")) {
			bqyjse = "0.00";
		}
		double dbqyjse = Double.valueOf(bqyjse);
		Double bqynse = taxRecord.getBqynsfe();
		taxRecord.setJmse(dJmse);
		double bqybtse = bqynse - dbqyjse - dJmse;
		// Same rounding rules as in calculateSupplement: one decimal with rounding up into 1.0 for
		// an empty item code, otherwise two decimals with values below 0.1 set to 0.
		if (taxRecord.getZspmDm().equals("")) {
			// 保留1位小数
			if (bqybtse >= 0.1  &&  bqybtse <1) {
				bqybtse = 1.0f;
			} else if ( bqybtse>0 && bqybtse  <0.1) {
				bqybtse = 0.0f;
			} else if (bqybtse >= 1) {
				bqybtse = new BigDecimal(String.valueOf(bqynse-dbqyjse - dJmse)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		} else {        
			// 保留2位
			if ( bqybtse <0.1) {
				bqybtse = 0.0f;
			} else{
				bqybtse = new BigDecimal(String.valueOf(bqynse -dbqyjse- dJmse)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
		taxRecord.setBqybtse(bqybtse);
		String bqybtsemoney = formatAmount(bqybtse);
		supplementTaxInput.setText("" + bqybtsemoney);

	}

	/**适配减免性质下拉框*/
	private void bindExemptionSpinner() {
		// Called after the exemption list has been fetched; it rebinds the spinner with a listener
		// that also checks the exemption filing records.
		List<SsjmxzVO> ssjmxzVOList = taxRecord.getSsjmxzVOList();
		if (ssjmxzVOList != null) {
			ssjmxzAdapter = new SsjmxzAdapter(Wbyhssbdetail.this,(ArrayList<SsjmxzVO>) ssjmxzVOList);
			Spinner ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);
			ssjmxzSpinner.setAdapter(ssjmxzAdapter);
			ssjmxzSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// For a real choice, counts entries in MyApplication.jmxxList for this
					// taxpayer (taxpayerInfo's djxh) and this item code; the chosen exemption code
					// itself is not compared.
					if (position > 0) {
						int i = 0;
						if (MyApplication.jmxxList != null) {
							for (int j = 0; j < MyApplication.jmxxList.size(); j++) {
								JmxxGridlb jmxxGridlb = MyApplication.jmxxList.get(j);
								if (jmxxGridlb != null&& jmxxGridlb.getDjxh().equals(MyApplication.taxpayerInfo.getDjxh())&& jmxxGridlb.getZspmDm().equals(taxRecord.getZspmDm())) {
									i++;
								}
							}
						}
						// When no filing record matches, the user is warned, but the chosen code
						// is still stored on the record.
						if (i < 1) {
							showErrorDialog("所选择的税收减免性质没有进行税收减免备案");
						}

						SsjmxzVO ssjmxzVO = (SsjmxzVO) parent.getItemAtPosition(position);
						if (ssjmxzVO != null) {
							taxRecord.setSsjmxzDm(ssjmxzVO.getSSJMXZ_DM());
						}
					} else {// 选择的是空的选项
						exemptionAmountInput.setText("0.00");
						taxRecord.setJmse(0d);
						// 触发重新计算本期应补退税（费）额方法
						recalculateFromExemption();
						taxRecord.setSsjmxzDm("");
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			exemptionSpinner = ssjmxzSpinner;
		}
	}

	/** 启动TaxOperateDialog页面 */
	private void startTaxOperateActivity() {
		// No extras are passed; the dialog activity starts on top of this page.
		Intent intent = new Intent(this, TaxOperateDialog.class);
		startActivity(intent);
	}

	/**
	 * Returns "0.00" for zero. Otherwise it builds the BigDecimal from Double.toString so that it
	 * rounds the short decimal form: 2.675 becomes "2.68", whereas the raw binary value 2.67499…
	 * would give 2.67. Ties go away from zero, so -0.005 becomes "-0.01".
	 */
	public String formatAmount(double d) {
		String money = null;
		if (d != 0) {
			BigDecimal b = new BigDecimal(Double.toString(d));
			money = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else {
			money = "0.00";
		}
                                return money;
	}

	/** 删除等待进度条 */
	public void dismissLoading() {
		// Safe to call when the dialog was never created or is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// All checks read the values stored in taxRecord; text that never passed a watcher has not
		// reached the record.
		String errorDialogMessage = "";
		switch (v.getId()) {
		// Back runs the same three checks but then finishes without writing to the list. Because
		// taxRecord is the object held by MyApplication.yhsList, values already set on it stay
		// changed there.
		case R.id.back_btn:
			if (taxRecord.getBqyjse() > taxRecord.getBqynsfe()) {
				errorDialogMessage = "本期已缴税额不能大于本期应纳税额";
				showErrorDialog(errorDialogMessage);
				return;
			}
			if(taxRecord.getJmse() > taxRecord.getBqynsfe()){
				errorDialogMessage = "减免额（本期减免税额）不能大于本期应纳税额";
				showErrorDialog(errorDialogMessage);
				return;
			}
			if (taxRecord.getBqybtse()<0) {
				errorDialogMessage = "本期应补(退)税(费)额必须大于等于0";
				showErrorDialog(errorDialogMessage);
				return;
			}
			break;
		case R.id.button_submit:
			if (taxRecord.getBqyjse() > taxRecord.getBqynsfe()) {
				errorDialogMessage = "本期已缴税额不能大于本期应纳税额";
				showErrorDialog(errorDialogMessage);
				return;
			}
			if(taxRecord.getJmse() > taxRecord.getBqynsfe()){
				errorDialogMessage = "减免额（本期减免税额）不能大于本期应纳税额";
				showErrorDialog(errorDialogMessage);
				return;
			}
			if (taxRecord.getBqybtse() < 0) {
				errorDialogMessage = "本期应补(退)税额必须大于等于0";
				showErrorDialog(errorDialogMessage);
				return;
			}
			// 标记当前数据已编辑并写回列表
			taxRecord.setIsEdit(true);
			// Writes the record back at its row. The caller gets the row index as the result code,
			// and the intent carries no extras.
			MyApplication.yhsList.set(itemIndex, taxRecord);
			Intent in = new Intent();
			setResult(itemIndex, in);
			break;
		// Clicks from any other view return without finishing the activity.
		default:
			return;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yhssb_detail);
		try {
			// A missing extra leaves the index at -1.
			itemIndex = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			itemIndex = -1;
		}
		// If the shared list is null, taxRecord stays null and populateForm skips filling the
		// fields.
		if (MyApplication.yhsList != null) {
			taxRecord = MyApplication.yhsList
					.get(itemIndex);
		}
		bindViews();
		populateForm();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back-key event (repeat count 0), and checks only the supplement
		// sign, not the two other rules that onClick applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (taxRecord.getBqybtse() <0) {
				String errorDialogMessage = "本期应补(退)税(费)额必须大于等于0";
				showErrorDialog(errorDialogMessage);
				// Returns false without finishing, so the page stays open behind the error dialog.
				return false;
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decides, on focus, which field's edits are validated; the key passed to the constructor is
	 * not kept.
	 */
	class AmountFocusListener implements View.OnFocusChangeListener {
		ExtendedEditText receivableInput;// 计税金额
		ExtendedEditText prepaidInput;// 已缴税额
		ExtendedEditText exemptionAmountInput;// 减免税额

		public AmountFocusListener(ExtendedEditText receivableInput,
				ExtendedEditText prepaidInput,
				ExtendedEditText exemptionAmountInput, String key) {
			this.receivableInput = receivableInput;
			this.prepaidInput = prepaidInput;
			this.exemptionAmountInput = exemptionAmountInput;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus acts; losing focus changes nothing, so a field keeps its watcher
			// until another of the three gains focus.
			if (hasFocus == true) {
				// Reference comparison identifies which of the three fields this event is for.
				if (receivableInput == (ExtendedEditText) v) {
					prepaidInput.clearWatchers();
					exemptionAmountInput.clearWatchers();
					// The other two fields' watchers are removed, so only the focused field is
					// validated. A new watcher is added each time a field gains focus.
					receivableInput.addTextChangedListener(new AmountTextWatcher(""));
				} else if (prepaidInput == (ExtendedEditText) v) {
					receivableInput.clearWatchers();
					exemptionAmountInput.clearWatchers();
					prepaidInput.addTextChangedListener(new AmountTextWatcher(""));
				} else if (exemptionAmountInput == (ExtendedEditText) v) {
					receivableInput.clearWatchers();
					prepaidInput.clearWatchers();
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
				}
			}
		}
	}

	/**
	 * fieldKey picks the checks: "" runs the amount checks and then calculateSupplement, "jmse"
	 * runs the exemption checks and then recalculateFromExemption, and any other key does nothing.
	 */
	class AmountTextWatcher implements TextWatcher {
		private String fieldKey;

		public AmountTextWatcher(String key) {
			fieldKey = key;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the local Editable is replaced, so the field can still show empty text; the
			// calculation methods also read an empty field as 0.00.
			if (s.toString().equals("")) {
				// 输入框清空时改变文字值
				s = Editable.Factory.getInstance().newEditable("0.00");
			}
			String errorDialogMessage = "";

			boolean hasYjxx = false;
			double yjye = 0.0;
			String[] splitArray = null;

			// Watchers created with "" land in this branch.
			if (fieldKey.equals("")) {

				// Each failed check follows the same steps: clear the watchers, put back the value
				// stored in the record, re-add a watcher, then show the error. Restoring with the
				// watchers cleared keeps the restored text from being checked again.
				if (s.toString().equals(".")) {
					receivableAmountInput.clearWatchers();
					receivableAmountInput.setText(taxRecord
							.getJsje() + "");
					receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				} else {
					// A leading zero followed by a digit is rejected: "05" fails, while "0.5"
					// passes because its second character is ".".
					if (s.toString().length() >= 2
							&& (s.toString().substring(0, 2).equals("00")
									|| s.toString().substring(0, 2).equals("01")
									|| s.toString().substring(0, 2).equals("02")
									|| s.toString().substring(0, 2).equals("03")
									|| s.toString().substring(0, 2).equals("04")
									|| s.toString().substring(0, 2).equals("05")
									|| s.toString().substring(0, 2).equals("06")
									|| s.toString().substring(0, 2).equals("07")
									|| s.toString().substring(0, 2).equals("08")
									|| s.toString().substring(0, 2).equals("09"))) {
						receivableAmountInput.clearWatchers();
						receivableAmountInput.setText(taxRecord
								.getJsje() + "");
						receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
						errorDialogMessage = "请输入有效数字!";
						showErrorDialog(errorDialogMessage);
						return;
					} else {
						// More than one "." gives more than two parts, e.g. "1.2.3". A trailing
						// dot such as "12." splits into one part and is accepted.
						splitArray = (s.toString() + "").toString().split("\\.");
						if (splitArray.length > 2) {
							receivableAmountInput.clearWatchers();
							BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getJsje()));
							receivableAmountInput.setText(bd.toString()+"");// 之前的值
							receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
							errorDialogMessage = "请输入有效数字!";
							showErrorDialog(errorDialogMessage);
							return;
						} else {
							if (splitArray.length > 1) {
								String dotValue = splitArray[1];
								// diff counts fraction digits beyond two: "12.345" gives 1 and is
								// rejected, while "12.34" gives 0 and passes.
								int diff = dotValue.length() + 1 - 3;
								if (diff > 0) {
									receivableAmountInput.clearWatchers();
									receivableAmountInput.setText(taxRecord
											.getJsje() + "");
									receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
									errorDialogMessage = "输入的小数位不能超过2位!";
									showErrorDialog(errorDialogMessage);
									return;
								}
							}
						}
					}
				}
				
				Double inputValue = Double.valueOf(0d);
				// Text that still is not a number, such as a lone "-", makes Double.valueOf throw,
				// and the stored value is restored.
				try {
					inputValue = Double.valueOf(s.toString());
				} catch (Exception e) {
					receivableAmountInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getJsje()));
					receivableAmountInput.setText(""+bd.toString());// 之前的值
					receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				if (inputValue < 0) {
					receivableAmountInput.clearWatchers();
					receivableAmountInput.setText(""+ taxRecord.getJsje());// 之前的值
					receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "输入的数字不能为负值!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				
				// Values above 10^15 are rejected, while 10^15 itself passes.
				if (Double.valueOf(s.toString()) > 1000000000000000d) {
					receivableAmountInput.clearWatchers();
					receivableAmountInput.setText((formatAmount(taxRecord.getJsje()))+ "");// 之前的值
					receivableAmountInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "输入的整数不能超过15位!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				
			} else if (fieldKey.equals("")) {

				if (s.toString().equals(".")) {
					prepaidTaxInput.clearWatchers();
					prepaidTaxInput.setText(taxRecord.getBqyjse() + "");
					prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				} else {
					splitArray = (s.toString() + "").toString().split("\\.");
					if (splitArray.length > 2) {
						prepaidTaxInput.clearWatchers();
						prepaidTaxInput.setText(taxRecord.getBqyjse() + "");// 之前的值
						prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
						errorDialogMessage = "请输入有效数字!";
						showErrorDialog(errorDialogMessage);
						return;
					} else {
						if (splitArray.length > 1) {
							String dotValue = splitArray[1];
							int diff = dotValue.length() + 1 - 3;
							if (diff > 0) {
								prepaidTaxInput.clearWatchers();
								prepaidTaxInput.setText(taxRecord.getBqyjse() + "");// 之前的值
								prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
								errorDialogMessage = "输入的小数位不能超过2位!";
								showErrorDialog(errorDialogMessage);
								return;
							}
						}
					}
				}

				Double inputValue = Double.valueOf(0d);
				try {
					inputValue = Double.valueOf(s.toString());
				} catch (Exception e) {
					prepaidTaxInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getBqyjse()));
					prepaidTaxInput.setText(""+bd.toString());// 之前的值
					prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				if (inputValue < 0) {
					prepaidTaxInput.clearWatchers();
					prepaidTaxInput.setText(taxRecord.getBqyjse() + "");// 之前的值
					prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "输入的数字不能为负值!";
					showErrorDialog(errorDialogMessage);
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
					prepaidTaxInput.clearWatchers();
					prepaidTaxInput.setText(taxRecord.getBqyjse() + "");// 之前的值
					prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				
				if (Double.valueOf(s.toString()) > 1000000000000000d) {
					prepaidTaxInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getBqyjse()));
					prepaidTaxInput.setText(""+bd.toString());// 之前的值
					prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
					errorDialogMessage = "输入的整数不能超过15位!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				
				// 要通过本地查询相应的预缴已缴款额
				
				if (MyApplication.yjxxList != null) {
					// The first entry for this taxpayer and item supplies yjye, the prepaid
					// balance that bounds the entered amount.
					for (int i = 0; i < MyApplication.yjxxList.size(); i++) {
						YjxxGridlb yjxxGridlb = MyApplication.yjxxList.get(i);
						if (yjxxGridlb != null 
								&& yjxxGridlb.getDjxh().equals(MyApplication.taxpayerInfo.getDjxh())
								&& yjxxGridlb.getZspmDm().equals(taxRecord.getZspmDm())
								&& yjxxGridlb.getZspmDm().equals(taxRecord.getZspmDm())) {
							hasYjxx = true;// 表示此纳税人有已缴款信息
							yjye = yjxxGridlb.getYjye();
							break;
						}
					}
				}

				if (hasYjxx) {
					// A balance of zero puts no upper bound on the amount.
					if (yjye != 0.0 && inputValue > yjye) {
						errorDialogMessage = "本期已缴税费不能大于预缴余额(" + yjye
								+ ")";
						showErrorDialog(errorDialogMessage);
						prepaidTaxInput.clearWatchers();
						BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getBqyjse()));
						prepaidTaxInput.setText( "" +bd.toString());// 之前的值
						prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
						return;
					}
				} else {
					// Without a matching entry, the error is shown and the stored prepaid amount
					// is put back.
					errorDialogMessage = "没有查询到纳税人的已缴款信息,不能录入本期已缴税款!";
					showErrorDialog(errorDialogMessage);
					prepaidTaxInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getBqyjse()));
					prepaidTaxInput.setText( "" +bd.toString());// 之前的值
					prepaidTaxInput.addTextChangedListener(new AmountTextWatcher(""));
				}

			} else if (fieldKey.equals("jmse")) {

				// Exemption branch: the same format checks as the amount fields, restoring
				// taxRecord's jmse on failure.
				if(s.toString().equals(".")){
					exemptionAmountInput.clearWatchers();
					exemptionAmountInput.setText(taxRecord.getJmse() + "");
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				
				// 减免税额(本期减免金额)
				// 要判断小数位数并且即时更正设置
				splitArray = (s.toString() + "").toString().split("\\.");
				if (splitArray.length > 2) {
					exemptionAmountInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getJmse()));
					exemptionAmountInput.setText(""+bd.toString());
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				} else {
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						int diff = dotValue.length() + 1 - 3;
						if (diff > 0) {
							exemptionAmountInput.clearWatchers();
							exemptionAmountInput.setText(taxRecord.getJmse()+"");// 之前的值
							exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
							errorDialogMessage = "输入的小数位不能超过2位!";
							showErrorDialog(errorDialogMessage);
							return;
						}
					}
				}

				Double inputValue = Double.valueOf(0d);
				try {
					inputValue = Double.valueOf(s.toString());
				} catch (Exception e) {
					exemptionAmountInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getJmse()));
					exemptionAmountInput.setText(""+bd.toString());
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				if (inputValue < 0) {
					exemptionAmountInput.clearWatchers();
					exemptionAmountInput.setText( taxRecord.getJmse()+"");// 之前的值
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "输入的数字不能为负值!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				// Here the leading-zero check runs after parsing, but the accepted inputs are the
				// same.
				if (s.toString().length() >= 2 && (s.toString().substring(0, 2).equals("00")
												|| s.toString().substring(0, 2).equals("01")
												|| s.toString().substring(0, 2).equals("02")
												|| s.toString().substring(0, 2).equals("03")
												|| s.toString().substring(0, 2).equals("04")
												|| s.toString().substring(0, 2).equals("05")
												|| s.toString().substring(0, 2).equals("06")
												|| s.toString().substring(0, 2).equals("07")
												|| s.toString().substring(0, 2).equals("08") 
												|| s.toString().substring(0, 2).equals("09"))) {
					exemptionAmountInput.clearWatchers();
					exemptionAmountInput.setText(taxRecord.getJmse()+"");// 之前的值
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "请输入有效数字!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				
				if (Double.valueOf(s.toString()) > 1000000000000000d) {
					exemptionAmountInput.clearWatchers();
					BigDecimal bd=new BigDecimal(Double.toString(taxRecord.getJmse()));
					exemptionAmountInput.setText(""+bd.toString());// 之前的值
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "输入的整数不能超过15位!";
					showErrorDialog(errorDialogMessage);
					return;
				}
				// 减免税额不为零但减免性质选择的是空选项时恢复原值
				if (Double.valueOf(s.toString()) != 0.0
						&& exemptionSpinner.getSelectedItemId() <= 0) {
					exemptionAmountInput.clearWatchers();
					exemptionAmountInput.setText(taxRecord.getJmse()+"");
					exemptionAmountInput.addTextChangedListener(new AmountTextWatcher("jmse"));
					errorDialogMessage = "";
					showErrorDialog(errorDialogMessage);
					return;
				}

				// Returns right after so calculateSupplement is not run; the stored payable tax
				// stays unchanged.
				recalculateFromExemption();
				return;
			} else {
				return;
			}
			// Reached only from the "" branch once every check has passed; it rebuilds payable and
			// supplement amounts from the three fields.
			calculateSupplement();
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
}
