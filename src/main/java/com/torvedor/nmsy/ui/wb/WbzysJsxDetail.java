/*
 * Edits one reduction or exemption row (Zysjsxsj) of the resource tax return form: onCreate reads
 * an "index" extra, binds the views, picks the row from MyApplication.zysjsxsjList, then
 * populateForm fills the fields and spinners from that row. The four number fields get a
 * FieldTextWatcher only once they gain focus; the watcher checks the typed text, writes the value
 * into the row and calls one of the calcFrom methods. Each calcFrom method computes the exemption
 * as (quantity + amount) × rate-or-unit-tax × reduction ratio, rounded to two places, and writes
 * it to the row and the exemption field. The back button first checks the quantity or amount
 * against totals summed from two shared lists and only then finishes. Submit appends the row to
 * the shared list and finishes.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.view.TaxOperateDialog;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/****
 * 资源税申报(附表三)-减免税项目信息
 */
public class WbzysJsxDetail extends BaseActivity implements OnClickListener {
	// 顶部文字框、回退、新增按钮
	private TextView topTextView;
	private ImageButton backButton;
	/**
	 * Hidden in onCreate when an index extra points at an existing row, so it shows only when no
	 * row was loaded.
	 */
	private Button submitButton;

	/**
	 * Shows the row's ZSPM_MC; nothing here writes it back.
	 */
	private EditText smEditText;
	/**
	 * Shows the row's ZSZM_MC; nothing here writes it back.
	 */
	public EditText zmEditText;

	/**
	 * Holds a placeholder at position 0, then "0211|吨" and "0511|立方米(方)"; the code before the bar
	 * is what gets stored in JLDW_DM.
	 */
	private Spinner unitSpinner;

	/**
	 * Quantity and amount fields: populateForm enables exactly one of them, based on the row's
	 * CJCLBZ flag.
	 */
	private ExtendedEditText quantityEditText;
	private ExtendedEditText amountEditText;
	/**
	 * Shows SLHDWSE, the multiplier in every calcFrom formula; it gets no watcher, so the
	 * calculation only reads it.
	 */
	private EditText totalQuantityEditText;

	/**
	 * Reduction ratio; its watcher accepts only values from 0 to 1.
	 */
	private ExtendedEditText rateEditText;
	/**
	 * Exemption result: the calcFrom methods overwrite it, or the user can type a value that is
	 * stored after rounding to two places.
	 */
	private ExtendedEditText exemptEditText;

	/**
	 * Lists the row's SsjmxzVO options; position 0 counts as "nothing chosen" in its listener.
	 */
	private Spinner jmxzSpinner;

	private SsjmxzAdapter jmxzAdapter;
	// 记录类
	private Zysjsxsj currentRecord;
	// 索引号
	private int recordIndex;
	// 匹配xml中的<xh>、<xb>节点内容
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	/**
	 * Both patterns capture everything between the tags with a greedy (.*), so on a line with two
	 * <xh> pairs the group runs from the first opening tag to the last closing tag.
	 */
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");

	// 初始化时已预选减免性质，此时不弹出未备案提示
	public boolean jmxzPreselected = false;

	// 限制输入长度和小数位数
	InputFilter decimalFilter = new InputFilter() {
		// Limit applied to the existing text length plus the inserted text length, not to the
		// final text.
		int maxLength = 16;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source is a deletion, so returning null lets it through unchanged.
			if ("".equals(source.toString())) {
				return null;
			} else if (source.toString().length() + dest.toString().length() <= maxLength) {
				String dest1 = dest.toString();
				// Splitting "12." gives just ["12"], because split drops trailing empty parts, so
				// text ending in a dot counts as having no decimals yet.
				String arr[] = dest1.split("\\.");
				if (arr.length > 1) {
					// now is the number of existing decimals plus one. For dest "1.23" now is 3,
					// so nothing is trimmed; for dest "1.234" now is 4, so one character is cut
					// from the end of the inserted text.
					int now = arr[1].length() + 1;
					if (now - 3 > 0) {
						return source.subSequence(start, end - (now - 3));
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				// Over the limit, the last inserted character is dropped. With 16 characters
				// already present, one typed character gives an empty result, so typing is
				// blocked.
				return source.subSequence(start, end - 1);
			}

		}
	};

	// 初始化各种控件
	private void initViews() {
		// Must run after setContentView, which onCreate calls first, and before populateForm,
		// which uses every field assigned here.
		topTextView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);

		smEditText = (EditText) findViewById(R.id.sm_et);
		zmEditText = (EditText) findViewById(R.id.zm_et);

		unitSpinner = (Spinner) findViewById(R.id.jldwText);

		quantityEditText = (ExtendedEditText) findViewById(R.id.jmsxsl_et);
		amountEditText = (ExtendedEditText) findViewById(R.id.jmsxse_et);
		totalQuantityEditText = (EditText) findViewById(R.id.sysl_et);

		jmxzSpinner = (Spinner) findViewById(R.id.jmxzSpinner);

		exemptEditText = (ExtendedEditText) findViewById(R.id.bqjmsfe_et);
		rateEditText = (ExtendedEditText) findViewById(R.id.jzbl_et);

	}

	// 显示提示对话框
	private void showMessageDialog(String message) {
		// The dialog is not modal for the caller: show returns at once, so the caller's later
		// steps, such as the watcher's return, run while the message is still up.
		AlertDialog.Builder tDialog = new AlertDialog.Builder(
				WbzysJsxDetail.this);

		tDialog.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		tDialog.setMessage(message);
		// The empty listener only lets the button close the dialog; dismissing needs no extra
		// code.
		tDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
			}
		});
		AlertDialog ad = tDialog.create();
		ad.show();

	}

	/**
	 * Wires the header and buttons for every case, but fills fields, attaches listeners and marks
	 * the row edited only when a row was loaded. The TaxOperateDialog activity is opened in either
	 * case.
	 */
	@SuppressLint("UseValueOf")
	private void populateForm() {
		topTextView.setText("资源税申报(附表三)");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// 单位
		final ArrayList<String> jldwList = new ArrayList<String>();
		final ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);
		// Spinner positions must match the branches below: 1 maps to "0211", 2 maps to "0511", and
		// anything else maps to an empty code.
		adapter.add("请选择");
		adapter.add("0211" + "|" + "吨");
		adapter.add("0511" + "|" + "立方米(方)");
		unitSpinner.setAdapter(adapter);
		if (currentRecord != null) {
			smEditText.setText(currentRecord.getZSPM_MC());
			zmEditText.setText(currentRecord.getZSZM_MC());
			// A null JLDW_DM leaves the spinner at its default first entry, the placeholder.
			if (currentRecord.getJLDW_DM() != null) {
				if (currentRecord.getJLDW_DM().equals("0211")) {
					unitSpinner.setSelection(1);
				} else if (currentRecord.getJLDW_DM().equals("0511")) {
					unitSpinner.setSelection(2);
				} else {
					unitSpinner.setSelection(0);
				}
			}

			// 设置可编辑状态
			if (currentRecord.getCJCLBZ().equals("Y")) {
				// With CJCLBZ equal to "Y" only the amount can be typed, otherwise only the
				// quantity. onClick's back check branches on the same flag, so the limit is
				// checked on whichever value was editable.
				quantityEditText.setEnabled(false);
				amountEditText.setEnabled(true);
			} else {
				quantityEditText.setEnabled(true);
				amountEditText.setEnabled(false);
			}
			// 设置初始值
			totalQuantityEditText.setText("" + this.formatAmount(currentRecord.getSLHDWSE() ));
			// formatAmount turns 0 into "0.00", so empty numbers still show as valid text that the
			// calcFrom methods can parse.
			quantityEditText.setText("" + this.formatAmount(currentRecord.getJmxsl() ));
			amountEditText.setText("" + this.formatAmount(currentRecord.getJmxse()) );
			totalQuantityEditText.setText("" + this.formatAmount(currentRecord.getSLHDWSE() ));
			rateEditText.setText("" + this.formatAmount(currentRecord.getJzbl()) );
			exemptEditText.setText("" + this.formatAmount(currentRecord.getBqjmse() ));
			// 单位选择项输出
			unitSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						public void onNothingSelected(AdapterView<?> parent) {
						}

						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// A Spinner also reports its first selection after layout, so this
							// listener may rewrite JLDW_DM on open. For example, a null or unknown
							// code sits at position 0 and is stored back as "".
							String unit = (String) (adapter.getItem(position));
							if (unit.equals("0211" + "|" + "吨")) {
								currentRecord.setJLDW_DM("0211");
							} else if (unit.equals("0511" + "|" + "立方米(方)")) {
								currentRecord.setJLDW_DM("0511");
							} else {
								currentRecord.setJLDW_DM("");
							}
						}
					});
			// 减免性质下拉框加载
			List<SsjmxzVO> list = currentRecord.getSsjmxzVOList();
			// Without an option list the spinner gets no adapter and no listener, so the row's
			// JmxzDm is left as it is.
			if (list != null) {
				// The cast requires the row to hold an ArrayList at runtime; any other List type
				// would throw ClassCastException here.
				jmxzAdapter = new SsjmxzAdapter(WbzysJsxDetail.this,
						(ArrayList<SsjmxzVO>) list);
				jmxzSpinner.setAdapter(jmxzAdapter);
				jmxzSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onNothingSelected(AdapterView<?> parent) {
							}

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								// Choosing a real option only sets JmxzDm. Choosing position 0
								// also clears the exemption, both on screen and in the row.
								if (position > 0) {
									// Counts MyApplication.jmxxList entries with the taxpayer's
									// djxh and this row's ZSPM_DM. Only whether the count is zero
									// matters, and the chosen option's code plays no part in the
									// match.
									int pdflag = 0;// 验证是否定义减免性质
									if (MyApplication.jmxxList != null) {
										for (int i = 0; i < MyApplication.jmxxList
												.size(); i++) {
											JmxxGridlb jmgrid = MyApplication.jmxxList
													.get(i);
											if (jmgrid != null
													&& jmgrid
															.getDjxh()
															.equals(MyApplication.taxpayerInfo
																	.getDjxh())
													&& jmgrid
															.getZspmDm()
															.equals(currentRecord
																	.getZSPM_DM())) {
												pdflag++;
											}
										}
									}

									if (pdflag < 1) {
										// The flag hides the warning for the one selection event
										// caused by preselection below. Resetting it afterwards
										// means every later unmatched choice shows the warning.
										if (!jmxzPreselected) {
											showMessageDialog("所选择的税收减免性质没有进行税收减免备案");
										}
										jmxzPreselected = false;
									}
									// 获取对像的值
									SsjmxzVO xzvo = (SsjmxzVO) parent
											.getItemAtPosition(position);
									if (xzvo != null) {
										currentRecord.setJmxzDm(xzvo
												.getSSJMXZ_DM());
									}
								} else {
									// The exemption field gets "0.0" here. Its watcher, if still
									// attached from an earlier focus, parses this text as 0.
									exemptEditText.setText("0.0");
									currentRecord.setBqjmse(0.0);
									currentRecord.setJmxzDm("");
								}
							}
						});
				// Preselects the first option whose code equals the stored JmxzDm and whose
				// ZSXM_DM is "10107". The flag is set here, before the listener receives the
				// resulting selection event.
				if (currentRecord.getJmxzDm() != null
						&& currentRecord.getSsjmxzVOList() != null) {
					for (int i = 0; i < currentRecord.getSsjmxzVOList().size(); i++) {
						if (currentRecord.getSsjmxzVOList().get(i).getSSJMXZ_DM().equals(currentRecord.getJmxzDm())
								&& currentRecord.getSsjmxzVOList().get(i).getZSXM_DM().equals("10107")){
							jmxzSpinner.setSelection(i);
							jmxzPreselected = true;
							break;
						}
					}
				}
			}

			// 获得焦点时为对应输入框添加输入监听
			// 改动时触发afterTextChange事件
			quantityEditText.setOnFocusChangeListener(new FocusListener(
					quantityEditText, amountEditText, rateEditText,
					exemptEditText, "bqyjse"));
			// Watchers are attached only when a field gains focus, so the setText calls above fill
			// the form without validation or recalculation. The "bqyjse" argument is not used to
			// choose the watcher.
			amountEditText.setOnFocusChangeListener(new FocusListener(
					quantityEditText, amountEditText, rateEditText,
					exemptEditText, "bqyjse"));
			rateEditText.setOnFocusChangeListener(new FocusListener(
					quantityEditText, amountEditText, rateEditText,
					exemptEditText, "bqyjse"));
			exemptEditText.setOnFocusChangeListener(new FocusListener(
					quantityEditText, amountEditText, rateEditText,
					exemptEditText, "bqyjse"));

			// The row is flagged as edited as soon as the form is bound, even if nothing is
			// changed.
			currentRecord.setIsEdit(true);
		}
		// Starts TaxOperateDialog on top of this screen each time the form is populated.
		openTaxDialog();
	}

	// 输入变化时自动计算本期减免税额
	// 按数量计算
	private void calcFromQuantity() {
		// Reached from the quantity watcher after its checks pass. An empty quantity returns
		// before anything is stored.
		String str = quantityEditText.getText().toString();
		if (str == null || str.equals("")) {
			return;
		} else {
			// The quantity is stored first, so an early return below still keeps it in the row
			// while the exemption stays as it was.
			Double jmxsl = Double.valueOf(str).doubleValue();
			currentRecord.setJmxsl(jmxsl);

			// 减免销售额
			str = amountEditText.getText().toString();
			// The amount is parsed without an empty check, so this relies on the field holding
			// number text, such as the "0.00" populateForm writes.
			Double jmxse = Double.valueOf(str).doubleValue();

			// 税率或单位税额
			str = totalQuantityEditText.getText().toString();
			if (str == null || str.equals("")) {
				return;
			}
			Double slhdwse = Double.valueOf(str).doubleValue();
			// 减征比例
			str = rateEditText.getText().toString();
			if (str == null || str.equals("")) {
				return;
			}
			Double jzbl = Double.valueOf(str).doubleValue();
			// Example: quantity 10, amount 0, unit tax 5 and ratio 0.5 give 10×5×0.5 + 0×5×0.5 =
			// 25. Quantity and amount are both counted, and the disabled one normally holds 0.
			double bqjzse_numb = jmxsl * slhdwse * jzbl + jmxse * slhdwse * jzbl;
			// Rounding through formatAmount's text keeps the stored value at two places; for
			// example, 12.345 becomes "12.35" and then 12.35.
			double bqjzse = Double.valueOf(this.formatAmount(bqjzse_numb));
			currentRecord.setBqjmse(bqjzse);
			// If the exemption field has had focus before, its watcher is still attached and
			// parses this text again into Bqjmse, giving the same value.
			exemptEditText.setText("" + this.formatAmount(bqjzse));
		}

	}

	// 按金额计算
	private void calcFromAmount() {
		// Same formula as calcFromQuantity, reached from the amount watcher; it stores Jmxse
		// before the other fields are read.
		String str = amountEditText.getText().toString();
		if (str == null || str.equals("")) {
			return;
		} else {
			Double jmxse = Double.valueOf(str).doubleValue();
			currentRecord.setJmxse(jmxse);

			str = quantityEditText.getText().toString();
			// The quantity is parsed without an empty check; populateForm fills it with formatted
			// text, so it normally holds a number.
			Double jmxsl = Double.valueOf(str).doubleValue();

			str = totalQuantityEditText.getText().toString();
			if (str == null || str.equals("")) {
				return;
			}
			Double slhdwse = Double.valueOf(str).doubleValue();

			str = rateEditText.getText().toString();
			if (str == null || str.equals("")) {
				return;
			}
			Double jzbl = Double.valueOf(str).doubleValue();
			double bqjzse_numb = jmxsl * slhdwse * jzbl + jmxse * slhdwse * jzbl;
			double bqjzse = Double.valueOf(this.formatAmount(bqjzse_numb));

			currentRecord.setBqjmse(bqjzse);
			exemptEditText.setText("" + this.formatAmount(bqjzse));
		}
	}

	// 按比例计算
	private void calcFromRate() {
		// Same formula, reached from the ratio watcher after its 0 to 1 check; it stores Jzbl
		// first.
		String str = rateEditText.getText().toString();
		if (str == null || str.equals("")) {
			return;
		} else {
			Double jzbl = Double.valueOf(str).doubleValue();
			currentRecord.setJzbl(jzbl);

			str = amountEditText.getText().toString();
			if (str == null || str.equals("")) {
				return;
			}
			Double jmxse = Double.valueOf(str).doubleValue();

			str = quantityEditText.getText().toString();
			// Unlike amount and unit tax, the quantity gets no empty check before parsing here.
			Double jmxsl = Double.valueOf(str).doubleValue();

			str = totalQuantityEditText.getText().toString();
			if (str == null || str.equals("")) {
				return;
			}
			Double slhdwse = Double.valueOf(str).doubleValue();

			double bqjzse_numb = jmxsl * slhdwse * jzbl + jmxse * slhdwse * jzbl;
			double bqjzse = Double.valueOf(this.formatAmount(bqjzse_numb));

			currentRecord.setBqjmse(bqjzse);
			exemptEditText.setText("" + this.formatAmount(bqjzse));
		}
	}

	private void openTaxDialog() {
		// Passes no extras, so TaxOperateDialog gets nothing about this row through the intent.
		Intent intent;
		intent = new Intent(WbzysJsxDetail.this, TaxOperateDialog.class);
		startActivity(intent);
	}
	
	// 四舍五入保留两位小数
		public String formatAmount(double amount) {
			// Zero skips BigDecimal and gives "0.00" directly.
			String formatAmount = "0.00";
			if(amount != 0){
				// Going through Double.toString rounds the printed decimal rather than the exact
				// binary value. For example, 2.675 prints as "2.675" and rounds HALF_UP to "2.68",
				// while new BigDecimal(2.675) would give 2.67.
				BigDecimal b = new BigDecimal(Double.toString(amount));
				formatAmount = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			}
			return formatAmount;
		}

	@Override
	public void onClick(View v) {
		// Only the back and submit buttons reach finish; any other view returns at the default
		// case without closing.
		switch (v.getId()) {
		case R.id.back_btn:
			if(currentRecord.getCJCLBZ().equals("Y")){

				// In the CJCLBZ "Y" branch the row's amount is checked against the summed Jsxse of
				// matching entries in the two shared lists.
				double jmxcs = currentRecord.getJmxse();

				double dynWbJsxSe = 0.0D;
				if (MyApplication.zyssjList != null) {
					// The loop does not break, so if several entries share the ZSPM_DM, the last
					// one's value is used.
					for (int i = 0; i < MyApplication.zyssjList.size(); i++) {
						if (MyApplication.zyssjList.get(i).getZSPM_DM().equals(currentRecord.getZSPM_DM())) {
							dynWbJsxSe = MyApplication.zyssjList.get(i).getJsxse();
						}
					}
				}

				double czWbJmxx = 0.0D;
				if (MyApplication.zyssjBackupList != null) {
					for (int i = 0; i < MyApplication.zyssjBackupList.size(); i++) {
						if (MyApplication.zyssjBackupList.get(i).getZSPM_DM().equals(currentRecord.getZSPM_DM())) {
							czWbJmxx = MyApplication.zyssjBackupList.get(i).getJsxse();
						}
					}
				}
				// Example: amount 150, current-list Jsxse 100 and backup-list Jsxse 40 give 150 >
				// 140, so the message shows and the screen stays open. Exactly 140 passes.
				if (jmxcs > dynWbJsxSe + czWbJmxx) {
					showMessageDialog("减免税销售额必须小于等于资源税纳税申报表附表（一）（原矿类税目适用）中该品目的计税销售额+资源税纳税申报表附表（二）（精矿类税目适用）的计税销售额!");
					return;
				}
			}else{
				// Otherwise the row's quantity is checked against the summed Jsxsl values, with
				// the same last-match rule.
				double jmxcs = currentRecord.getJmxsl();

				double dynWbJsxSe = 0.0D;
				if (MyApplication.zyssjList != null) {
					for (int i = 0; i < MyApplication.zyssjList.size(); i++) {
						if (MyApplication.zyssjList.get(i).getZSPM_DM().equals(currentRecord.getZSPM_DM())) {
							dynWbJsxSe = MyApplication.zyssjList.get(i).getJsxsl();
						}
					}
				}

				double czWbJmxx = 0.0D;
				if (MyApplication.zyssjBackupList != null) {
					for (int i = 0; i < MyApplication.zyssjBackupList.size(); i++) {
						if (MyApplication.zyssjBackupList.get(i).getZSPM_DM().equals(currentRecord.getZSPM_DM())) {
							czWbJmxx = MyApplication.zyssjBackupList.get(i).getJsxsl();
						}
					}
				}
				if (jmxcs > dynWbJsxSe + czWbJmxx) {
					showMessageDialog("减免税销售量必须小于等于资源税纳税申报表附表（一）（原矿类税目适用）中该品目的计税销售量+资源税纳税申报表附表（二）（精矿类税目适用）的计税销售量!");
					return;
				}
			}
			break;
		case R.id.button_submit:
			// Appends the row object itself to the shared list, then records its new position.
			// Submit is visible only when no index was passed.
			MyApplication.zysjsxsjList.add(currentRecord);
			recordIndex = MyApplication.zysjsxsjList.size() - 1;
			break;
		default:
			return;
		}
		// Reached after a passing back check or a submit; the row's edits are already in the
		// shared object, since the fields write to it directly.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_zysjsx_detail);

		try {
			// A missing extra yields -1, which means no existing row; the catch also maps a failed
			// read to -1.
			recordIndex = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			recordIndex = -1;
		}

		initViews();

		// 用于修改操作时，根据传入的index获取之前的record
		if (recordIndex > -1 && MyApplication.zysjsxsjList != null) {
			// The index is a position in MyApplication.zysjsxsjList and must be in range, or get
			// throws. The loaded row is the shared object itself, so edits change the list entry
			// in place.
			currentRecord = MyApplication.zysjsxsjList.get(recordIndex);
			submitButton.setVisibility(View.GONE);
		}

		// 初始化表单
		populateForm();
	}

	// 自定义的输入监听类
	class FieldTextWatcher implements TextWatcher {
		/**
		 * Chooses the checks run in afterTextChanged: "jmsxsl" quantity, "jmsxse" amount, "jzbl"
		 * ratio, "bqjmse" exemption. Any other name does nothing after the empty check.
		 */
		private String fieldName;

		public FieldTextWatcher(String fieldName) {
			super();
			this.fieldName = fieldName;
		}

		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}

		// 改动时触发
		public void afterTextChanged(Editable s) {
			// Clearing a field returns early, so the row keeps its previous value until valid text
			// is typed.
			if (s.toString().equals("")) {
				return;
			}

			// 减免销售数量
			if (fieldName.equals("jmsxsl")) {
				if (s.toString().equals(".")) {
					// Every rejection removes the watchers, restores the row's last value and
					// re-adds the watcher. Without the removal, setText inside afterTextChanged
					// would re-enter this same watcher; re-adding keeps later typing checked.
					quantityEditText.clearWatchers();
					quantityEditText.setText("" + currentRecord.getJmxsl());
					quantityEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 以0开头的多位数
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
					// Any two-character start of 0 followed by a digit is rejected, for example
					// "05" or "00.5", while "0.5" passes because its second character is a dot.
					quantityEditText.clearWatchers();
					quantityEditText.setText("" + currentRecord.getJmxsl());
					quantityEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 校验小数点个数及小数位数
				String str = s.toString().toString();
				String strarry[] = str.split("\\.");
				// More than one dot, as in "1.2.3", is rejected. "1.234" has three decimals, so
				// now is 4 and the next check rejects it. "1." splits to one part and passes.
				if (strarry.length > 2) {
					quantityEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getJmxsl()));
					quantityEditText.setText("" + b.toString());
					quantityEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
					showMessageDialog("请输入有效数字!");
					return;
				} else if (strarry.length > 1) {
					int deu = strarry[1].length();
					int now = deu + 1;
					if (now - 3 > 0) {
						quantityEditText.clearWatchers();
						quantityEditText.setText("" + currentRecord.getJmxsl());
						quantityEditText.addTextChangedListener(new FieldTextWatcher(
								"jmsxsl"));
						showMessageDialog("输入的小数位不能超过2位!");
						return;
					}
				}

				Double qce;
				try {
					qce = Double.valueOf(0.0);
					// Text that passes the checks above can still fail to parse; a lone "-" is one
					// case, and it restores the last value.
					qce = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					quantityEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getJmxsl()));
					quantityEditText.setText("" + b.toString());
					quantityEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// A negative value such as "-3" gets past the character checks, so the sign is
				// tested only after parsing.
				if (qce < 0) {
					quantityEditText.clearWatchers();
					quantityEditText.setText("" + currentRecord.getJmxsl());
					quantityEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
					showMessageDialog("输入的数字不能为负值!");
					return;
				}
				// Rejects oversized values, for example 12345678901234567. The fallback text is
				// the row value formatted to two places, unlike the other restores.
				if (Double.valueOf(s.toString()) > 999999999999999.99d) {
					quantityEditText.clearWatchers();
					quantityEditText.setText("" + formatAmount(currentRecord.getJmxsl()));
					quantityEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
					showMessageDialog("输入的整数不能超过15位!");
					return;
				}
				// Recalculation runs only after every check has passed, so a rejected edit leaves
				// the exemption unchanged.
				calcFromQuantity();
			} else if (fieldName.equals("jmsxse")) {
				// The amount branch repeats the quantity checks against Jmxse and ends in
				// calcFromAmount.
				if (s.toString().equals(".")) {
					amountEditText.clearWatchers();
					amountEditText.setText("" + currentRecord.getJmxse());
					amountEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 以0开头的多位数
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
					amountEditText.clearWatchers();
					amountEditText.setText("" + currentRecord.getJmxse());
					amountEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 校验小数点个数及小数位数
				String str = s.toString().toString();
				String strarry[] = str.split("\\.");
				if (strarry.length > 2) {
					amountEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getJmxse()));
					amountEditText.setText("" + b.toString());
					amountEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
					showMessageDialog("请输入有效数字!");
					return;
				} else if (strarry.length > 1) {
					int deu = strarry[1].length();
					int now = deu + 1;
					if (now - 3 > 0) {
						amountEditText.clearWatchers();
						amountEditText.setText("" + currentRecord.getJmxse());
						amountEditText.addTextChangedListener(new FieldTextWatcher(
								"jmsxse"));
						showMessageDialog("输入的小数位不能超过2位!");
						return;
					}
				}

				Double qce;
				try {
					qce = Double.valueOf(0.0);
					qce = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					amountEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getJmxse()));
					amountEditText.setText("" + b.toString());
					amountEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				if (qce < 0) {
					amountEditText.clearWatchers();
					amountEditText.setText("" + currentRecord.getJmxse());
					amountEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
					showMessageDialog("输入的数字不能为负值!");
					return;
				}
				if (Double.valueOf(s.toString()) > 999999999999999.99d) {
					amountEditText.clearWatchers();
					amountEditText.setText("" + formatAmount(currentRecord.getJmxse()));
					amountEditText.addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
					showMessageDialog("输入的整数不能超过15位!");
					return;
				}
				calcFromAmount();
			}

			// 减征比例
			else if (fieldName.equals("jzbl")) {
				// The ratio branch adds a range check after the shared checks. For example, "1.5"
				// is rejected, while "1" and "0" are accepted.
				if (s.toString().equals(".")) {
					rateEditText.clearWatchers();
					rateEditText.setText("" + currentRecord.getJzbl());
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 以0开头的多位数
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
					rateEditText.clearWatchers();
					rateEditText.setText("" + currentRecord.getJzbl());
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 校验小数点个数及小数位数
				String str = s.toString().toString();
				String strarry[] = str.split("\\.");
				if (strarry.length > 2) {
					rateEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getJzbl()));
					rateEditText.setText("" + b.toString());
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("请输入有效数字!");
					return;
				} else if (strarry.length > 1) {
					int deu = strarry[1].length();
					int now = deu + 1;
					if (now - 3 > 0) {
						rateEditText.clearWatchers();
						rateEditText.setText("" + currentRecord.getJzbl());
						rateEditText.addTextChangedListener(new FieldTextWatcher(
								"jzbl"));
						showMessageDialog("输入的小数位不能超过2位!");
						return;
					}
				}

				Double qce;
				try {
					qce = Double.valueOf(0.0);
					qce = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					rateEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getJzbl()));
					rateEditText.setText("" + b.toString());
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				if (qce < 0) {
					rateEditText.clearWatchers();
					rateEditText.setText("" + currentRecord.getJzbl());
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("输入的数字不能为负值!");
					return;
				}
				if (Double.valueOf(s.toString()) > 999999999999999.99d) {
					rateEditText.clearWatchers();
					rateEditText.setText("" + formatAmount(currentRecord.getJzbl()));
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("输入的整数不能超过15位!");
					return;
				}

				// Values above 1 restore the row's ratio formatted to two places.
				if (qce > 1) {
					rateEditText.clearWatchers();
					rateEditText.setText("" + formatAmount(currentRecord.getJzbl()));
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("减征比例项必须大于0，小于等于1！");
					return;
				}
				if (qce < 0) {
					rateEditText.clearWatchers();
					rateEditText.setText("" + formatAmount(currentRecord.getJzbl()));
					rateEditText.addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
					showMessageDialog("减征比例项必须大于0，小于等于1！");
					return;
				}
				calcFromRate();
			}

			// 本期减免税额
			else if (fieldName.equals("bqjmse")) {
				// The exemption branch runs the same checks but triggers no recalculation.
				if (s.toString().equals(".")) {
					exemptEditText.clearWatchers();
					exemptEditText.setText("" + currentRecord.getBqjmse());
					exemptEditText.addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 以0开头的多位数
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
					exemptEditText.clearWatchers();
					exemptEditText.setText("" + currentRecord.getBqjmse());
					exemptEditText.addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				// 校验小数点个数及小数位数
				String str = s.toString().toString();
				String strarry[] = str.split("\\.");
				if (strarry.length > 2) {
					exemptEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getBqjmse()));
					exemptEditText.setText("" + b.toString());
					exemptEditText.addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
					showMessageDialog("请输入有效数字!");
					return;
				} else if (strarry.length > 1) {
					int deu = strarry[1].length();
					int now = deu + 1;
					if (now - 3 > 0) {
						exemptEditText.clearWatchers();
						exemptEditText.setText("" + currentRecord.getBqjmse());
						exemptEditText.addTextChangedListener(new FieldTextWatcher(
								"bqjmse"));
						showMessageDialog("输入的小数位不能超过2位!");
						return;
					}
				}

				Double qce;
				try {
					qce = Double.valueOf(0.0);
					qce = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					exemptEditText.clearWatchers();
					BigDecimal b = new BigDecimal(Double.toString(currentRecord.getBqjmse()));
					exemptEditText.setText("" + b.toString());
					exemptEditText.addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
					showMessageDialog("请输入有效数字!");
					return;
				}
				if (qce < 0) {
					exemptEditText.clearWatchers();
					exemptEditText.setText("" + currentRecord.getBqjmse());
					exemptEditText.addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
					showMessageDialog("输入的数字不能为负值!");
					return;
				}
				if (Double.valueOf(s.toString()) > 999999999999999.99d) {
					exemptEditText.clearWatchers();
					exemptEditText.setText("" + formatAmount(currentRecord.getBqjmse()));
					exemptEditText.addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
					showMessageDialog("输入的整数不能超过15位!");
					return;
				}

				// A typed exemption is stored after rounding, for example "3.5" becomes 3.5. It
				// stays until a later quantity, amount or ratio edit recalculates over it.
				String bqjze = s.toString();
				qce = Double.valueOf(bqjze).doubleValue();
				qce = Double.valueOf(formatAmount(qce));
				currentRecord.setBqjmse(qce);
			}
		}
	}

	/**
	 * Watchers are added when a field gains focus and never removed when it loses focus. A field
	 * that has had focus keeps checking later programmatic text, such as calcFrom results written
	 * into the exemption field.
	 */
	class FocusListener implements OnFocusChangeListener {
		ExtendedEditText quantityEditText;
		ExtendedEditText amountEditText;
		ExtendedEditText rateEditText;
		ExtendedEditText exemptEditText;

		public FocusListener(ExtendedEditText quantityEditText,
				ExtendedEditText amountEditText, ExtendedEditText rateEditText,
				ExtendedEditText exemptEditText, String field) {
			// These references are compared with the focused view by identity, so they must be the
			// same four instances populateForm passes in.
			this.quantityEditText = quantityEditText;
			this.amountEditText = amountEditText;
			this.rateEditText = rateEditText;
			this.exemptEditText = exemptEditText;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Each focus gain replaces the field's watchers with a new one. v is compared by reference to pick
			// the watcher name, and the constructor's field argument is not stored.
			if (hasFocus) {
				((ExtendedEditText) v).clearWatchers();
				// A view that matches none of the four fields has its watchers cleared and gets
				// none.
				if (quantityEditText == (ExtendedEditText) v) {
					((ExtendedEditText) v).addTextChangedListener(new FieldTextWatcher(
							"jmsxsl"));
				} else if (amountEditText == (ExtendedEditText) v) {
					((ExtendedEditText) v).addTextChangedListener(new FieldTextWatcher(
							"jmsxse"));
				} else if (rateEditText == (ExtendedEditText) v) {
					((ExtendedEditText) v).addTextChangedListener(new FieldTextWatcher(
							"jzbl"));
				} else if (exemptEditText == (ExtendedEditText) v) {
					((ExtendedEditText) v).addTextChangedListener(new FieldTextWatcher(
							"bqjmse"));
				}
			}
		}
	}
}
