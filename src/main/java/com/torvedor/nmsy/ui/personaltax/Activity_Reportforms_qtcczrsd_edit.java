/*
 * Lets a user create or edit one income declaration record (a GS_SBXXinfo) for the fixed income
 * item in itemCode, recalculating the dependent amounts as inputs change and submitting the record
 * to the server. Focus listeners attach text watchers to the input that gains focus; a watcher
 * validates the text, stores it in info and runs the chain updateTaxableTotal, updateTaxDue,
 * updateTax, updateTaxPayable, where each step reads the text the previous step wrote. Leaving the
 * job number, name or ID field can start a background taxpayer lookup whose answer fills the
 * identity fields and the static type and country codes. Saving runs checkForm and then a
 * background task that sends a CREATE or UPDATE envelope, chosen by addOrChg, and shows the
 * server's reply. onCreate must run findViews and create the client before initData, which sets
 * defaults and attaches the listeners last.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_PJGZ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_SL1;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.NumberFormatUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他财产转让所得申报
 * 
 */
public class Activity_Reportforms_qtcczrsd_edit extends BaseActivity implements
		View.OnClickListener {

	private TextView top_text, tv_idtype;
	private TextView tv_srssqq, tv_srssqz;
	private ImageButton back_btn;
	/**
	 * et_sre holds the typed income; et_hssre only mirrors it through updateIncome and is what
	 * buildAllInfo and buildUpdateInfo send as SRE.
	 */
	private ExtendedEditText et_jobnum, et_name, et_idnum, et_sre, et_hssre,et_ccyz;
	/**
	 * These inputs form the calculation chain: et_yxkcdsf, et_ccyz and et_zykcdjze sum into
	 * et_msxmhj, income minus that gives et_ynsdse, times the rate gives et_ynse, which is copied
	 * to et_sjynse.
	 */
	private ExtendedEditText et_yxkcdsf;
	private ExtendedEditText et_zykcdjze;
	private ExtendedEditText et_msxmhj;
	private ExtendedEditText et_ynsdse;
	private ExtendedEditText et_sskcs;
	private ExtendedEditText et_ynse;
	private ExtendedEditText et_jmse;
	private ExtendedEditText et_sjynse;
	private Spinner sp_sl;
	private LinearLayout layout_save, layout_back;
	/**
	 * Record being edited; it comes from the launching intent, or from buildAllInfo for a new
	 * entry, and watchers write accepted amounts into it so rejected input can be reverted to its
	 * stored value.
	 */
	private GS_SBXXinfo info;
	private ArrayAdapter<String> adapter;
	private Context context;
	/**
	 * Written by SBXXSubmitTask.doInBackground on the worker thread and read back in its
	 * onPostExecute.
	 */
	private String serverResponse;
	private LinearLayout lay_tishi;
	/**
	 * Shared by all three background tasks; each onPreExecute replaces it, so it refers only to
	 * the most recently shown dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Hand-off from queryZK to TaxpayerQueryTask.doInBackground, which reads it instead of taking
	 * parameters; it must be set before execute().
	 */
	private static String pendingRequest = "";
	private String name = "";
	/**
	 * Static identity codes filled by TaxpayerQueryTask and copied into new records by
	 * buildAllInfo; onCreate resets them so one screen's lookup does not carry over to the next.
	 */
	private static String zzlxdm = "", gjdm = "", zzlxmc = "", gjmc = "",
			zspmdm = "";

	/**
	 * Rate text chosen in sp_sl; updateTax parses it with Double.valueOf and buildAllInfo sends it
	 * as SL1.
	 */
	private static String sl1 = "";
	/**
	 * Set by CodelistLoadTask as the first PJGZ value times 3 times 0.04, e.g. 5000 gives 600.0.
	 */
	private static double pjgzTax;
	private List<String> datas = new ArrayList<String>();
	private List<String> sls = new ArrayList<String>();

	/**
	 * 0 sends the picked date to the start label tv_srssqq, 1 to the end label tv_srssqz; onClick
	 * sets it before the date dialog opens.
	 */
	private static int startOrEnd;
	/**
	 * true when the screen creates a new record, picking buildAddContent (CREATE) on save; false
	 * when editing, picking buildChgContent (UPDATE).
	 */
	private static boolean addOrChg = false;
	/**
	 * Code-list service names; CodelistLoadTask receives one as params[0] and compares it with
	 * entries 0, 1, 8 and 9 to decide which list the response fills.
	 */
	private String[] cldm = { "", "", "", "",
			"", "", "",
			"", "", "",
			"", "" };
	private RelativeLayout layout_srssqq;
	private RelativeLayout layout_srssqz;
	private WangbaoSoapClient client;
	/**
	 * Written into every new record as SDXMDM and SDXMMC, and shown as the screen title.
	 */
	protected String itemCode = "0999", itemName = "其他财产转让所得"; // 所得项目

	/**
	 * Works in two modes: the three-field constructor serves the job number, name and ID group,
	 * the one-field constructor serves a single amount input. On focus gain it moves the text
	 * watcher onto the focused field; on focus loss the group starts a lookup and a single field
	 * gets a default.
	 */
	class FocusChangeListener implements View.OnFocusChangeListener {
		ExtendedEditText et_A;
		ExtendedEditText et_B;
		ExtendedEditText et_C;
		ExtendedEditText et_D;

		String sfdj = "";

		/**
		 * Group mode; et_D stays null so the single-field branches never match.
		 */
		public FocusChangeListener(ExtendedEditText et1, ExtendedEditText et2,
				ExtendedEditText et3, String sfdj) {
			et_A = et1;
			et_B = et2;
			et_C = et3;
			this.sfdj = sfdj;
		}

		/**
		 * Single mode; et_A, et_B and et_C stay null, so only the et_D comparisons can match the
		 * view.
		 */
		public FocusChangeListener(ExtendedEditText et1, String sfdj) {
			et_D = et1;
			this.sfdj = sfdj;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus) {
				if (et_A == (ExtendedEditText) v) {
					// Removing the watchers from the other two group fields means only the focused
					// field reacts to typing, so a lookup filling the others cannot trigger their
					// clearing logic.
					et_C.clearWatchers();
					et_B.clearWatchers();
					et_A.addTextChangedListener(new AmountTextWatcher(""));

				} else if (et_B == (ExtendedEditText) v) {
					et_A.clearWatchers();
					et_C.clearWatchers();
					et_B.addTextChangedListener(new AmountTextWatcher(""));

				} else if (et_C == (ExtendedEditText) v) {
					et_A.clearWatchers();
					et_B.clearWatchers();
					et_C.addTextChangedListener(new AmountTextWatcher(""));
				} else if (et_D == (ExtendedEditText) v) {
					et_D.addTextChangedListener(new AmountTextWatcher(sfdj));

				}

				return;
			} else {
				// Any group member losing focus runs queryZK with this listener's tag, which
				// selects the field that keys the lookup.
				if (et_A == (ExtendedEditText) v || et_B == (ExtendedEditText) v
						|| et_C == (ExtendedEditText) v) {
					queryZK(sfdj);
				} else if (et_D == (ExtendedEditText) v) {
					// An emptied amount becomes "0.0" so the later Double.valueOf calls in the
					// calculation chain get a parseable value instead of throwing.
					String etTxt = et_D.getText().toString();
					if (etTxt==null || etTxt.equals("")) {
						et_D.setText("0.0");
					}
				}
			}

		}

	}

	// 文本变化监听
	class AmountTextWatcher implements TextWatcher {
		/**
		 * Tag that picks which field this watcher serves; the branches in afterTextChanged are
		 * keyed on it.
		 */
		private String sfdj = "";

		public AmountTextWatcher(String sfdj) {
			this.sfdj = sfdj;
		}

		/**
		 * Returns "" when the text is an acceptable amount, otherwise the message to show.
		 * Rejected: a lone ".", two leading characters "0" plus a digit ("05" fails, "0.5" passes
		 * because its prefix is "0."), more than one dot, more than two decimals, a negative
		 * value, text Double.valueOf cannot parse, or a value above 1E15.
		 */
		private String checkNumber(String str) {
			String str2 = "";

			if (str.toString().equals(".")) {
				str2 = "请输入有效数字!";

			} else if ((str.toString().length() >= 2)
					&& ((str.toString().substring(0, 2).equals("00"))
							|| (str.toString().substring(0, 2).equals("01"))
							|| (str.toString().substring(0, 2).equals("02"))
							|| (str.toString().substring(0, 2).equals("03"))
							|| (str.toString().substring(0, 2).equals("04"))
							|| (str.toString().substring(0, 2).equals("05"))
							|| (str.toString().substring(0, 2).equals("06"))
							|| (str.toString().substring(0, 2).equals("07"))
							|| (str.toString().substring(0, 2).equals("08")) || (str
							.toString().substring(0, 2).equals("09")))) {
				str2 = "请输入有效数字!";
			} else {
				// split drops trailing empty pieces, so "12." yields one piece and is parsed as
				// 12.0 by the whole-number branch.
				String[] cs = str.toString().toString().split("\\.");
				if (cs.length > 2) {
					str2 = "请输入有效数字!";
				} else {

					double db = 0;

					if (cs.length > 1) {
						// w2 is the decimal count minus 2: "12.345" gives w1 = 4, w2 = 1 and is
						// rejected; "12.34" gives w2 = 0 and goes on to parsing.
						int w1 = cs[1].length() + 1;
						int w2 = w1 - 3;
						if (w2 > 0) {
							str2 = "输入的小数位不能超过2位!";
						} else {
							try {

								db = Double.valueOf(str.toString())
										.doubleValue();

							} catch (Exception e) {
								str2 = "请输入有效数字!";
								return str2;
							}
							// Checked after parsing, e.g. "-5" parses to -5.0 and is refused as
							// negative.
							if (db < 0) {
								str2 = "输入的数字不能为负值!";
							} else if (Double.valueOf(str.toString()) > 1E15) {
								str2 = "输入的整数不能超过15位!";
							}
						}
					} else {
						try {

							db = Double.valueOf(str.toString()).doubleValue();

						} catch (Exception e) {
							str2 = "请输入有效数字!";
							return str2;
						}
						if (db < 0) {
							str2 = "输入的数字不能为负值!";
						} else if (Double.valueOf(str.toString()) > 1E15) {
							str2 = "输入的整数不能超过15位!";
						}
					}

				}
			}

			return str2;
		}

		/**
		 * Empty text is ignored so clearing a field never triggers validation. Identity tags clear
		 * the other identity fields and the ID type, dropping a previous match when one key is
		 * retyped. Amount tags validate the text; valid text is stored in info and the chain
		 * rerun, invalid text is replaced with the last stored value and the error dialog shown.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().equals("")) {
				return;
			}
			String str = "";
			// Identity branches return at once, so they never reach the error dialog at the end.
			if (sfdj.equals("")) {
				et_name.setText("");
				et_idnum.setText("");
				tv_idtype.setText("");
				return;

			} else if (sfdj.equals("")) {
				et_jobnum.setText("");
				et_idnum.setText("");
				tv_idtype.setText("");
				return;
			} else if (sfdj.equals("")) {
				et_jobnum.setText("");
				et_name.setText("");
				tv_idtype.setText("");
				return;
			}
			// Each amount branch returns after a successful update, so only failed validation
			// falls through to the error dialog.
			if (sfdj.equals("")) {
				String etTxt = et_sre.getText().toString();
				str = checkNumber(etTxt);
				if (str.equals("")) {
					// updateIncome must run first: updateTaxDue reads et_sre, and updateIncome
					// stores SRE before SRE1 is set from the same value.
					updateIncome();
					updateTaxDue();
					double sre = Double.valueOf(etTxt.toString()).doubleValue();
					info.setSRE1(""+sre);
					return;
				} else {
					// The watcher is removed during setText; otherwise restoring the old value
					// would call afterTextChanged again on the restored text.
					et_sre.clearWatchers();
					et_sre.setText("" + info.getSRE());
					et_sre.addTextChangedListener(new AmountTextWatcher(""));
				}

			} else if (sfdj.equals("")) {
				String etTxt = et_ccyz.getText().toString();
				str = checkNumber(etTxt);
				if (str.equals("")) {
					// The raw text is stored before recomputing, so a later rejection can restore
					// exactly this value.
					info.setCCYZJE(etTxt);
					updateTaxableTotal();
					return;
				} else {
					et_ccyz.clearWatchers();
					et_ccyz.setText("" + info.getCCYZJE());
					et_ccyz.addTextChangedListener(new AmountTextWatcher(""));
				}

			} else if (sfdj.equals("")) {
				String etTxt = et_zykcdjze.getText().toString();
				str = checkNumber(etTxt);
				if (str.equals("")) {
					info.setZYKCDJZE(etTxt);
					updateTaxableTotal();
					return;
				} else {
					et_zykcdjze.clearWatchers();
					et_zykcdjze.setText("" + info.getZYKCDJZE());
					et_zykcdjze.addTextChangedListener(new AmountTextWatcher(
							""));
				}
			} else if (sfdj.equals("")) {
				String etTxt = et_yxkcdsf.getText().toString();
				str = checkNumber(etTxt);
				if (str.equals("")) {
					info.setYXKCDFYE(etTxt);
					updateTaxableTotal();
					return;
				} else {
					et_yxkcdsf.clearWatchers();
					et_yxkcdsf.setText("" + info.getYXKCDFYE());
					et_yxkcdsf.addTextChangedListener(new AmountTextWatcher(""));
				}
			} else {
				// A tag that matches no branch leaves the text as typed and shows nothing.
				return;
			}

			// str holds the message from checkNumber for the branch that failed.
			DialogHelper.showSendFailedDialog(context, str,
					R.drawable.send_success);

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

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Kept so onPrepareDialog reopens the picker on the last chosen date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDateDisplay();
		}
	};

	/**
	 * monthOfYear is 0-based, so 1 is added; month and day are zero-padded, e.g. mMonth 2 and mDay
	 * 7 become "03" and "07".
	 */
	private void updateDateDisplay() {

		String year = mYear + "", month = (mMonth + 1 < 10) ? ("0" + (mMonth + 1))
				: (mMonth + 1) + "";
		String date = (mDay < 10) ? ("0" + mDay) : mDay + "";
		if (startOrEnd == 0) {
			tv_srssqq.setText(year + "-" + month + "-" + date);
		} else {
			tv_srssqz.setText(year + "-" + month + "-" + date);
		}
	}

	/**
	 * Reports RESULT_OK with an empty intent whether or not anything was saved.
	 */
	private void finishBysure() {
		Intent intent = new Intent();
		Activity_Reportforms_qtcczrsd_edit.this.setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * These stay 0 until a date is picked, and the picker is created from them.
	 */
	private int mYear, mMonth, mDay;
	static final int DATE_DIALOG_ID = 0x01;
	/**
	 * onClick posts message 0x00 here rather than opening the date dialog directly; the dialog
	 * then opens from the handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
				// Managed dialog: onCreateDialog builds it once and onPrepareDialog refreshes it
				// on every later show.
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.back_btn:
		case R.id.layout_back:
			finishBysure();
			break;
		case R.id.layout_save:
			// Moving focus to the save button makes the edited field lose focus first, so its
			// focus-loss handler (default "0.0" or lookup) runs before checkForm reads the fields.
			layout_save.setFocusable(true);
			layout_save.setFocusableInTouchMode(true);
			layout_save.requestFocus();
			// Submission only starts when the form passes; a failing check has already shown its
			// dialog.
			if (this.checkForm()) {
				this.queryData();
			} else {
				return;
			}
			break;
		case R.id.layout_srssqq:
			// Set before the message is posted so updateDateDisplay writes to the start label.
			startOrEnd = 0;
			Message msg = new Message();
			msg.what = 0x00;
			mHandler.sendMessage(msg);
			break;
		case R.id.layout_srssqz:
			startOrEnd = 1;
			Message msg2 = new Message();
			msg2.what = 0x00;
			mHandler.sendMessage(msg2);
			break;
		default:
			break;
		}

	}

	/**
	 * Binds every view by id, marks the computed or read-only fields disabled, and registers click
	 * handling for back and save.
	 */
	@SuppressLint("UseValueOf")
	private void findViews() {
		// 返回
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		top_text = (TextView) findViewById(R.id.top_text);

		// 工号姓名证件号码

		et_jobnum = (ExtendedEditText) findViewById(R.id.et_jobnum);
		et_name = (ExtendedEditText) findViewById(R.id.et_name);// 姓名

		et_idnum = (ExtendedEditText) findViewById(R.id.et_idnum);// 身份证号
		tv_idtype = (TextView) findViewById(R.id.tv_idtype);

		// 时间

		tv_srssqq = (TextView) findViewById(R.id.tv_srssqq);
		// The period labels are disabled so they cannot be edited directly.
		tv_srssqq.setEnabled(false);
		tv_srssqz = (TextView) findViewById(R.id.tv_srssqz);
		tv_srssqz.setEnabled(false);

		// 收入

		et_sre = (ExtendedEditText) findViewById(R.id.et_sre);
		et_hssre = (ExtendedEditText) findViewById(R.id.et_hssre);
		et_ccyz = (ExtendedEditText) findViewById(R.id.et_ccyz);
		et_yxkcdsf = (ExtendedEditText) findViewById(R.id.et_yxkcdsf);
		et_zykcdjze = (ExtendedEditText) findViewById(R.id.et_zykcdjze);
		et_msxmhj = (ExtendedEditText) findViewById(R.id.et_msxmhj);
		et_ynsdse = (ExtendedEditText) findViewById(R.id.et_ynsdse);
		sp_sl = (Spinner) findViewById(R.id.sp_sl);
		et_sskcs = (ExtendedEditText) findViewById(R.id.et_sskcs);
		et_ynse = (ExtendedEditText) findViewById(R.id.et_ynse);
		// The quick deduction and relief amounts are display-only; buildAllInfo sends "0.0" for
		// both.
		et_sskcs.setEnabled(false);
		et_jmse = (ExtendedEditText) findViewById(R.id.et_jmse);
		et_jmse.setEnabled(false);
		et_sjynse = (ExtendedEditText) findViewById(R.id.et_sjynse);
		layout_srssqq = (RelativeLayout) findViewById(R.id.layout_srssqq);
		layout_srssqz = (RelativeLayout) findViewById(R.id.layout_srssqz);
		layout_save = (LinearLayout) findViewById(R.id.layout_save);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		lay_tishi = (LinearLayout) findViewById(R.id.lay_tishi);

		back_btn.setOnClickListener(this);
		layout_save.setOnClickListener(this);
		layout_back.setOnClickListener(this);

		top_text.setText(itemName);

	}

	/**
	 * The three identity fields each get a group listener with its own tag; the four amount inputs
	 * get single-field listeners that validate and recompute.
	 */
	private void setListeners() {

		// 工号姓名证件号码

		et_jobnum.setOnFocusChangeListener(new FocusChangeListener(et_jobnum,
				et_name, et_idnum, ""));
		et_name.setOnFocusChangeListener(new FocusChangeListener(et_jobnum,
				et_name, et_idnum, ""));
		et_idnum.setOnFocusChangeListener(new FocusChangeListener(et_jobnum,
				et_name, et_idnum, ""));

		// 收入
		et_sre.setOnFocusChangeListener(new FocusChangeListener(et_sre,
				""));
		et_ccyz.setOnFocusChangeListener(new FocusChangeListener(et_ccyz, ""));
		et_yxkcdsf.setOnFocusChangeListener(new FocusChangeListener(
				et_yxkcdsf, ""));
		et_zykcdjze.setOnFocusChangeListener(new FocusChangeListener(
				et_zykcdjze, ""));

	}

	/**
	 * 初始化 Spinner
	 */
	private void setSp_sl() {
		// 初始化列表数据
		datas.add("0.20");

		// Called once from initData; each call would append another copy of the rate to datas.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, datas);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_sl.setAdapter(adapter);
		sp_sl.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Selection writes the static rate that updateTax and buildAllInfo read.
				sl1 = datas.get(arg2);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/** 初始化界面数据 */
	private void initData() {

		// Default period is the whole previous month: stepping back a month and setting day 1
		// gives its first day, and setting day 0 on the current month rolls back to the previous
		// month's last day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(cal.DAY_OF_MONTH, 1);
		String tvt_1 = sdf.format(cal.getTime());
		cal = Calendar.getInstance();
		cal.set(cal.DAY_OF_MONTH, 0);

		String tvt_2 = sdf.format(cal.getTime());

		tv_srssqq.setText(tvt_1);
		tv_srssqz.setText(tvt_2);

		setSp_sl();

		// A record from the intent means editing, so change() fills and locks the fields;
		// otherwise a default record is built from the still-empty inputs.
		if (info != null) {
			addOrChg = false;
			change();
		} else {
			// 如果是新增的话，设置好默认值
			info = buildAllInfo();
			addOrChg = true;

		}
		// The hint layout is shown only when creating a record.
		if (addOrChg) {
			lay_tishi.setVisibility(View.VISIBLE);
		}

		// Focus listeners are attached only after the fields hold their initial text.
		setListeners();

	}

	/**
	 * Runs a lookup keyed on one identity field chosen by otherCode. It returns without querying
	 * when that key is empty or when both other fields are already filled; otherwise it builds a
	 * request carrying only that key and starts TaxpayerQueryTask.
	 */
	private void queryZK(String otherCode) {

		TaxpayerQueryTask qt;
		if ("".equals(otherCode)) {
			String jobname = et_jobnum.getText().toString();
			if ("".equals(jobname)) {
				return;
			}
			String name = et_name.getText().toString();
			String idcard = et_idnum.getText().toString();
			if (!"".equals(name) && !"".equals(idcard)) {
				return;
			}
			// The request goes through the static pendingRequest because TaxpayerQueryTask takes
			// no parameters.
			pendingRequest = buildSelContent(jobname, "", "");
			qt = new TaxpayerQueryTask();
		} else if ("".equals(otherCode)) {
			String name = et_name.getText().toString();
			if ("".equals(name)) {
				return;
			}
			String jobname = et_jobnum.getText().toString();
			String idcard = et_idnum.getText().toString();
			if (!"".equals(jobname) && !"".equals(idcard)) {
				return;
			}
			pendingRequest = buildSelContent("", name, "");
			qt = new TaxpayerQueryTask();
		} else {
			String idcard = et_idnum.getText().toString();
			if ("".equals(idcard)) {
				return;
			}
			String jobname = et_jobnum.getText().toString();
			String name = et_name.getText().toString();
			if (!"".equals(jobname) && !"".equals(name)) {
				return;
			}
			pendingRequest = buildSelContent("", "", idcard);
			qt = new TaxpayerQueryTask();
		}
		qt.execute();
	}

	/**
	 * 更新显示数据
	 */
	private void change() {

		// The identity fields are shown but disabled and unfocusable, so an edited record keeps
		// its taxpayer and no lookup can start from them.
		et_name.setText(info.getNSRXM());
		et_name.setEnabled(false);
		et_name.setFocusable(false);
		et_idnum.setText(info.getZZHM());
		et_idnum.setEnabled(false);
		et_idnum.setFocusable(false);
		et_jobnum.setText(info.getGH());
		et_jobnum.setEnabled(false);
		et_jobnum.setFocusable(false);
		tv_idtype.setText(info.getZZLXMC());
		tv_srssqq.setText(info.getSKSSQQ());
		tv_srssqz.setText(info.getSKSSQZ());
		et_sre.setText(NumberFormatUtil.formatAmount(info.getSRE()));
		// et_hssre shows the same SRE value as et_sre.
		et_hssre.setText(NumberFormatUtil.formatAmount(info.getSRE()));
		et_ccyz.setText(NumberFormatUtil.formatAmount(info.getCCYZJE()));
		et_yxkcdsf.setText(NumberFormatUtil.formatAmount(info.getYXKCDFYE()));
		et_zykcdjze.setText(NumberFormatUtil.formatAmount(info.getZYKCDJZE()));
		et_ynsdse.setText(NumberFormatUtil.formatAmount(info.getYNSSDE()));
		et_sskcs.setText(NumberFormatUtil.formatAmount(info.getSSKCS()));
		et_ynse.setText(NumberFormatUtil.formatAmount(info.getYNSE()));
		et_jmse.setText(NumberFormatUtil.formatAmount(info.getJMSE()));
		et_sjynse.setText(NumberFormatUtil.formatAmount(info.getYBTSE()));

	}

	// 保留两位小数（四舍五入）
	private double checkNumber(double value) {
		// Rounds half up to two decimals from the double's exact binary value, e.g. 12.125
		// (exactly representable) becomes 12.13.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	// 计算应纳税额
	private void updateTaxPayable() {
		// Last step of the chain: copies the rounded tax from et_ynse into et_sjynse and into info
		// as YBTSE, e.g. "1200.0" stays 1200.0.
		double etValue = 0.0;
		etValue = Double.valueOf(et_ynse.getText().toString());
		etValue = new BigDecimal(etValue).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();

		etValue = checkNumber(etValue);
		et_sjynse.setText("" + etValue);
		info.setYBTSE("" + etValue);

	}

	/**
	 * Mirrors the typed income into et_hssre and info.SRE, e.g. "1500" becomes "1500.0".
	 */
	private void updateIncome() {
		double etValue = 0.0;
		etValue = Double.valueOf(et_sre.getText().toString().toString());
		et_hssre.setText(etValue + "");
		info.setSRE("" + etValue);

	}

	/**
	 * Taxable amount is income minus the deduction total, rounded and clamped at zero, then
	 * updateTax runs on it. Example: 10000 minus 4000 gives 6000.0; if deductions exceed income
	 * the result is 0.0.
	 */
	private void updateTaxDue() {
		double etValue = 0.0;
		double inValue = 0.0;
		double detValue = 0.0;
		inValue = Double.valueOf(et_sre.getText().toString().toString());
		detValue = Double.valueOf(et_msxmhj.getText().toString().toString());
		etValue = inValue - detValue;
		etValue = checkNumber(etValue);
		if (etValue < 0)
			etValue = 0.0;
		et_ynsdse.setText("" + etValue);
		info.setYNSSDE("" + etValue);
		updateTax();

	}

	/**
	 * Tax is the taxable amount times the rate in sl1, rounded, e.g. 6000.0 times 0.20 gives
	 * 1200.0; the formatted text is stored as YNSE before updateTaxPayable reads it back.
	 */
	private void updateTax() {

		double etValue = 0.0;
		double inValue = 0.0;
		double detValue = 0.0;
		inValue = Double.valueOf(et_ynsdse.getText().toString().toString());
		detValue = Double.valueOf(sl1);
		etValue = inValue * detValue;
		etValue = checkNumber(etValue);
		if (etValue < 0)
			etValue = 0.0;
		String str = NumberFormatUtil.formatNumber(etValue);
		et_ynse.setText("" + str);
		info.setYNSE("" + str);
		updateTaxPayable();

	}

	/**
	 * Sums the three deduction inputs, e.g. 1000 + 2500 + 500 gives 4000.0, shows it in et_msxmhj,
	 * stores it as MSSDJE, then reruns the rest of the chain; each input must hold parseable text,
	 * which the focus-loss default ensures.
	 */
	private void updateTaxableTotal() {
		double etValue = 0.0;
		etValue = Double.valueOf(et_yxkcdsf.getText().toString().toString())
				+ Double.valueOf(et_ccyz.getText().toString().toString())
				+ Double
						.valueOf(et_zykcdjze.getText().toString().toString());
		etValue = new BigDecimal(etValue).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();

		String str = NumberFormatUtil.formatNumber(etValue);
		et_msxmhj.setText("" + str);
		info.setMSSDJE("" + str);
		updateTaxDue();
	}

	/**
	 * 表单检查
	 * 
	 */
	private boolean checkForm() {
		// Name and ID number are both required; the job number alone is not enough.
		if (et_name.getText().toString().equals("")
				|| et_idnum.getText().toString().equals("")) {
			DialogHelper.showSendFailedDialog(
					context, "",
					R.drawable.send_success);
			return false;
		}

		// A negative payable amount blocks submission.
		if (Double.valueOf(et_sjynse.getText().toString()) < 0) {
			DialogHelper.showSendFailedDialog(
					context, "",
					R.drawable.send_success);
			return false;
		}
		return true;

	}

	/**
	 * 提交资源
	 */
	private void queryData() {

		// The task reads addOrChg at run time to choose between create and update.
		new SBXXSubmitTask().execute();

	}

	/**
	 * 申报信息提交
	 * 
	 */
	private class SBXXSubmitTask extends AsyncTask<String, Void, String> {

		/**
		 * Shows a cancelable progress dialog; it is dismissed again in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute(); // 显示进度条
			progressDialog = ProgressDialog.show(
					Activity_Reportforms_qtcczrsd_edit.this, "", "数据加载中，请稍后···",
					true, true);
		}

		@Override
		protected String doInBackground(String... params) {

			String requestTxt = "";
			// The request is built on the worker thread from the current view text and the shared
			// info.
			if (addOrChg) {
				requestTxt = buildAddContent();
			} else {
				requestTxt = buildChgContent();
			}
			// The reply goes into the serverResponse field; the method itself returns null.
			serverResponse = client.querySbxxBiz(MyApplication.nsrDjxh,
					requestTxt);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Checks run in order: no network, null reply, empty reply, "error" result; each shows
			// its dialog and stops.
			NetworkUtils nw = new NetworkUtils();
			// 检测网络错误
			boolean b = nw.isNetworkAvailable(context);
			if (!b) {
				String message = Activity_Reportforms_qtcczrsd_edit.this
						.getResources().getString(R.string.error_outline);
				DialogHelper.showSendFailedDialog(
						context, message,
						R.drawable.send_success);
				return;
			}
			if (serverResponse == null) {
				String message = Activity_Reportforms_qtcczrsd_edit.this
						.getResources().getString(R.string.error_server);
				DialogHelper.showSendFailedDialog(
						context, message,
						R.drawable.send_success);
				return;
			}
			if ("".equals(serverResponse)) {
				String message = "";
				DialogHelper.showSendFailedDialog(
						context, message,
						R.drawable.send_success);
				return;
			}
			if ("error".equals(result)) {
				String message = Activity_Reportforms_qtcczrsd_edit.this
						.getResources().getString(R.string.error_server);
				DialogHelper.showSendFailedDialog(
						context, message,
						R.drawable.send_success);
				return;
			}
			if (serverResponse != null) {

				// The reply is parsed as Result_Per; xh "1" shows the first message, anything else
				// shows the reason the server gave in xb.
				Result_Per result_Per = GsonUtil.fromJson2(Result_Per.class,
						serverResponse);

				String xh = result_Per.getXh();
				String si = result_Per.getXb().getReason();

				if ("1".equals(xh)) {
					showErrorDialog("");

				} else {
					showErrorDialog(si);
				}

			}

		}

	}

	// 返回显示对话框
	private void showErrorDialog(String message) {
		// Simple alert with one button that only dismisses it; it is used to show both outcomes of
		// a submission.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();
	}

	/** 构造新增字符串 */
	private String buildAddContent() {
		// Envelope header for a new record: action CREATE, page 1, page size 20.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CREATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		List<GS_SBXXinfo> list01 = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo temp = null;

		// A fresh record is built from the current inputs rather than reusing info.
		temp = buildAllInfo();

		list01.add(temp);
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
		body.setGS_SBXXLIST(list01);

		JsonUtils.toJson(body);
		JsonProtocol pmsg = new JsonProtocol();
		pmsg.setBody(body);
		pmsg.setHead(head);

		return JsonUtils.toJson(pmsg);

	}

	/** 构造变更字符串 */
	private String buildChgContent() {
		// Same envelope shape as buildAddContent but with action UPDATE and the edited record.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		List<GS_SBXXinfo> list = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo temp = null;
		temp = buildUpdateInfo();

		list.add(temp);
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
		body.setGS_SBXXLIST(list);

		JsonUtils.toJson(body);
		JsonProtocol pmsg = new JsonProtocol();
		pmsg.setBody(body);
		pmsg.setHead(head);

		return JsonUtils.toJson(pmsg);

	}

	/** 构建申报修改信息中包含的信息 */
	private GS_SBXXinfo buildUpdateInfo() {

		// Copies the current inputs into the edited record; the dates computed here are not
		// written into it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(cal.DAY_OF_MONTH, 1);
		String tvt_1 = sdf.format(cal.getTime());
		cal = Calendar.getInstance();

		cal.set(cal.DAY_OF_MONTH, 0);

		String tvt_2 = sdf.format(cal.getTime());

		// 当前时间
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		tvt_1 = formatter.format(date);

		GS_SBXXinfo temp = new GS_SBXXinfo();

		// temp now refers to info itself, so the setters below change the shared record in place.
		temp = info;

		temp.setSRE1(et_sre.getText().toString());
		temp.setMSXMHJ(et_msxmhj.getText().toString());
		temp.setSRE(et_hssre.getText().toString());
		temp.setCCYZJE(et_ccyz.getText().toString());
		temp.setZYKCDJZE(et_zykcdjze.getText().toString());
		temp.setYNSSDE(et_ynsdse.getText().toString());
		temp.setZSPMDM(Activity_Reportforms_qtcczrsd_edit.zspmdm);
		temp.setYNSE(et_ynse.getText().toString());
		// YKJSE is sent as "0" and YINGKJSE repeats the payable amount from et_sjynse.
		temp.setYKJSE("" + "0");
		temp.setYBTSE(et_sjynse.getText().toString());
		temp.setYINGKJSE(et_sjynse.getText().toString());
		return temp;
	}

	/** 构建申报新增信息中包含的信息 */
	private GS_SBXXinfo buildAllInfo() {

		// Builds a complete new record: the period is the previous month as in initData, today's
		// date fills the filing and entry dates, withholder fields come from
		// MyApplication.taxpayerInfo, identity codes from the static lookup fields, and amounts
		// from the inputs.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(cal.DAY_OF_MONTH, 1);
		String tvt_1 = sdf.format(cal.getTime());
		cal = Calendar.getInstance();

		cal.set(cal.DAY_OF_MONTH, 0);

		String tvt_2 = sdf.format(cal.getTime());

		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		String Ttoday = sdf2.format(today);

		GS_SBXXinfo temp = new GS_SBXXinfo();
		temp.setDJXH("");
		// MyApplication.taxpayerInfo must already be loaded, which onCreate does before initData
		// calls this.
		temp.setUSERID(MyApplication.userId);
		temp.setSRE1(et_sre.getText().toString());
		temp.setMSXMHJ(et_msxmhj.getText().toString());
		temp.setSDXMDM(itemCode);
		temp.setUUID("");
		temp.setKJYWRSBH(MyApplication.taxpayerId);
		temp.setKJYWRMC(MyApplication.taxpayerInfo.getNsrmc());
		temp.setHYDM(MyApplication.taxpayerInfo.getHyDm());
		temp.setDJZCLXDM(MyApplication.taxpayerInfo.getDjzclx_dm());
		temp.setKJYWRDJXH(MyApplication.nsrDjxh);
		temp.setSKSSQQ(tvt_1);
		temp.setSKSSQZ(tvt_2);
		temp.setTBRQ1(Ttoday);
		temp.setSBRQ("" + Ttoday);
		temp.setDLSBRQ("");
		temp.setKJRS("1");
		temp.setFDDBRFZRXM(MyApplication.taxpayerInfo.getFddbrxm());
		temp.setJBRXM("");
		temp.setSLRXM("");
		temp.setSLRDM("");
		temp.setDLJGBSRXM("");
		temp.setDLJBRZYZJHM("");
		temp.setSLRQ("" + Ttoday);
		temp.setLRRQ("" + Ttoday);
		temp.setSLSWJGDM(MyApplication.taxpayerInfo.getZgswskfjDm());
		temp.setSLSWJGMC(MyApplication.taxpayerInfo.getZgswskfjMc());
		temp.setSBLXDM("0");
		temp.setKJYWRSSHYBZ("0");
		temp.setDLJG("");
		temp.setSSGLYDM("");
		temp.setYKWK("");
		temp.setYWDX("");
		temp.setSFFBMSB("");
		temp.setBMBH("");
		temp.setBMMC("");
		temp.setXH("");
		temp.setSFMXSB("");
		temp.setSFHGT("");
		temp.setSSGSNSRSBH("");
		temp.setSSGSNSRMC("");
		temp.setSSGSDJXH("");
		temp.setSSGSJDXZDM("");
		temp.setSSGSZGSWSKFJDM("");
		// These static codes are only non-empty after a successful taxpayer lookup on this screen.
		temp.setGJHDQSZDM(Activity_Reportforms_qtcczrsd_edit.gjdm);
		temp.setGJHDQMC(Activity_Reportforms_qtcczrsd_edit.gjmc);
		temp.setZZLXDM(Activity_Reportforms_qtcczrsd_edit.zzlxdm);
		temp.setZZLXMC(Activity_Reportforms_qtcczrsd_edit.zzlxmc);

		// ZZHM is set again below from the ID input; the later value is the one sent.
		temp.setZZHM("");
		temp.setNSRSBH(MyApplication.taxpayerId);
		temp.setFDFS("");

		temp.setGH(et_jobnum.getText().toString());
		temp.setNSRXM(et_name.getText().toString());
		temp.setNJ("0.0");
		temp.setZZHM(et_idnum.getText().toString());
		temp.setSDXMMC(itemName);
		temp.setSDQJQ(tvt_1);
		temp.setSDQJZ(tvt_2);
		temp.setSRE(et_hssre.getText().toString());
		temp.setMSSDJE("0.0");

		temp.setYLBXJE("0.0");
		temp.setYILBXJE("0.0");
		temp.setSYBXJE("0.0");
		temp.setZFGJJJE("0.0");
		temp.setCCYZJE(et_ccyz.getText().toString());
		temp.setYXKCDFYE(et_yxkcdsf.getText().toString());
		temp.setSQKCXMQTJE("0.0");
		temp.setSQKCXMJEHJ("0.0");
		temp.setJCFYE("0.0");
		temp.setZYKCDJZE(et_zykcdjze.getText().toString());
		temp.setYNSSDE(et_ynsdse.getText().toString());

		// Whatever rate the spinner last selected.
		temp.setSL1(sl1);

		temp.setSSKCS("0.0");
		temp.setZSPMDM(Activity_Reportforms_qtcczrsd_edit.zspmdm);
		temp.setYNSE(et_ynse.getText().toString());
		temp.setJMSE("0.0");
		temp.setYINGKJSE("0");
		temp.setYKJSE("0");
		temp.setYBTSE(et_sjynse.getText().toString());
		temp.setBZ("");
		temp.setSBZTDM("");
		temp.setYXBZ("");
		return temp;
	}

	/** 构造查询字符串 */
	private String buildSelContent(String jobName, String name, String idcard) {

		// Builds a SELPAGE request holding one query record whose only filled keys are the
		// registration number and the job number, name or ID passed in.
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		List<GS_DJ_GRNSRINFO> list02 = new ArrayList<GS_DJ_GRNSRINFO>();
		GS_DJ_GRNSRINFO temp = null;

		temp = new GS_DJ_GRNSRINFO();
		temp.setBMID("");
		temp.setCJGZSJ("");
		temp.setCSNY("");
		// Scopes the lookup to the withholder's registration number.
		temp.setDJXH(MyApplication.nsrDjxh);
		temp.setDZYX("");
		temp.setGH(jobName);
		temp.setGJ("");
		temp.setGRGBZE("");
		temp.setGZDW("");
		temp.setJNZW("");
		temp.setJRDWSJ("");
		temp.setJWZFDGJ("");
		temp.setJWZW("");
		temp.setLHSJ("");
		temp.setLRRQ("");
		temp.setLRR_DM("");
		temp.setLXDH("");
		temp.setLXDZ("");
		temp.setNSRSBH("");
		temp.setNSRZT("");
		temp.setRYLB("");
		temp.setRZQX("");
		temp.setSFCJLSGL("");
		temp.setSFGD("");
		temp.setSFGY("");
		temp.setSFTDHY("");
		temp.setSID("");
		temp.setSJHM("");
		temp.setSWJGDM("");
		temp.setXB("");
		temp.setXGRQ("");
		temp.setXGR_DM("");
		temp.setXM(name);
		temp.setXMZW("");
		temp.setYHZH("");
		temp.setYJLJDD("");
		temp.setYJLJSJ("");
		temp.setYXBZ("");
		temp.setZFD("");
		temp.setZZHM(idcard);
		temp.setZZLX("");

		list02.add(temp);

		TaxML_DJ_GRNSRGRList body = new TaxML_DJ_GRNSRGRList();
		body.setDJ_GRNSRGRID(list02);

		JsonUtils.toJson(body);

		JsonProtocol pmsg = new JsonProtocol();
		pmsg.setBody(body);
		pmsg.setHead(head);

		return JsonUtils.toJson(pmsg);

	}

	/**
	 * Runs the lookup in pendingRequest; on a usable reply it takes the first matching person, and
	 * only when its NSRZT is "001" fills the identity fields, the ID type and the static code
	 * fields.
	 */
	private class TaxpayerQueryTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					Activity_Reportforms_qtcczrsd_edit.this, "", "数据加载中，请稍后···",
					true, true);
		}

		@Override
		protected String doInBackground(String... params) {

			// Reads the static request set by queryZK just before execute().
			return client.queryGrNsrBiz(MyApplication.nsrDjxh, pendingRequest);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			/* 隐藏进度窗口 */
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 判断Internet连接是否正常
			NetworkUtils nw = new NetworkUtils();
			// A missing network shows its message and skips parsing.
			boolean b = nw.isNetworkAvailable(context);
			if (!b) {
				String message = Activity_Reportforms_qtcczrsd_edit.this
						.getResources().getString(R.string.error_outline);
				DialogHelper.showSendFailedDialog(
						context, message,
						R.drawable.send_success);
				return;
			}
			// Parsing runs only for a non-null, non-empty reply other than "error"; the checks
			// below show dialogs for the other cases.
			if (result != null && !result.equals("") && !"error".equals(result)) {
				System.out.println("" + result);
				// Tells JsonUtils which classes to use for the nested "body" and "DJ_GRNSRGRID"
				// values.
				Map<String, Class<?>> m = new HashMap<String, Class<?>>();
				m.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
				m.put("body", TaxML_DJ_GRNSRGRList.class);

				JsonProtocol res = (JsonProtocol) JsonUtils.fromJson(result,
						JsonProtocol.class, m);

				System.out.println("====head=====");
				System.out.println(res.getHead().getTran_id());
				System.out.println(res.getHead().getAction());
				System.out.println(res.getHead().getPageSize());
				System.out.println(res.getHead().getTotalPages());

				System.out.println("====body=====");
				Object m2 = res.getBody();
				System.out.println("" + m2);
				// The body is turned back into JSON text so org.json can pull the DJ_GRNSRGRID
				// array out of it.
				Gson gson = new Gson();
				String jsonstr = gson.toJson(m2);

				try {
					JSONObject jsonobj = new JSONObject(jsonstr);
					JSONArray list = jsonobj.getJSONArray("DJ_GRNSRGRID");

					int len = list.length();
					GS_DJ_GRNSRINFO mxq = null;
					// Only the first entry is used; an empty array leaves mxq null and the fields
					// unchanged.
					if (len > 0) {

						mxq = gson.fromJson(list.getJSONObject(0).toString(),
								GS_DJ_GRNSRINFO.class);

					}

					String xm = "";
					String zzhm = "";

					String zzlx = "";
					String jobnum = "";
					String gj = "";
					String nsrzt = "";
					if (mxq != null) {

						xm = mxq.getXM();
						zzhm = mxq.getZZHM();
						zzlx = mxq.getZZLX();
						jobnum = mxq.getGH();
						gj = mxq.getGJ();
						nsrzt = mxq.getNSRZT();

						// A person whose NSRZT is not "001" fills nothing.
						if (!nsrzt.equals("001")) {
							return;
						}

						// Stored statically so buildAllInfo can send it with a new record.
						gjdm = gj;


						// Watchers are removed while filling so the identity branches of
						// afterTextChanged do not wipe the other fields being filled; they are
						// added back afterwards.
						et_jobnum.clearWatchers();
						et_jobnum.setText(jobnum);
						et_jobnum.addTextChangedListener(new AmountTextWatcher(
								""));

						et_name.clearWatchers();
						et_name.setText(xm);
						et_name.addTextChangedListener(new AmountTextWatcher(
								""));
						et_idnum.clearWatchers();
						et_idnum.setText(zzhm);
						et_idnum.addTextChangedListener(new AmountTextWatcher(
								""));
						// 获取证件类型
						for (int i = 0; i < MyApplication.zzlxList.size(); i++) {
							if (MyApplication.zzlxList.get(i).getSFZJLX_DM()
									.equals(zzlx)) {
								tv_idtype.setText(MyApplication.zzlxList
										.get(i).getSFZJLXMC());
								zzlxdm = MyApplication.zzlxList.get(i)
										.getSFZJLX_DM();
								zzlxmc = MyApplication.zzlxList.get(i)
										.getSFZJLXMC();


								break;
							}
						}
						// 获取国籍
						for (int i = 0; i < MyApplication.gjList.size(); i++) {
							if (MyApplication.gjList.get(i).getGJHDQSZ_DM()
									.equals(gj)) {

								gjmc = MyApplication.gjList.get(i).getGJHDQJC();
								break;
							}
						}

					}

				} catch (JSONException e) {

					e.printStackTrace();

				}

			}
			// Reached after a successful parse as well; for a good reply neither branch matches
			// and nothing more is shown.
			if (result == null || "error".equals(result)) {
				String message = Activity_Reportforms_qtcczrsd_edit.this
						.getResources().getString(R.string.error_server);

				DialogHelper.showSendFailedDialog(
						context, message,
						R.drawable.send_success);

				return;
			} else if ("".equals(result)) {
				String msg = "";
				DialogHelper.showSendFailedDialog(
						context, msg,
						R.drawable.send_success);
				return;
			}

		}
	}

	/**
	 * 执行代码服务查询
	 * 
	 */
	private class CodelistLoadTask extends AsyncTask<String, Void, String> {

		/**
		 * Service name from params[0], kept so onPostExecute knows which list the reply fills.
		 */
		private String flag = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					Activity_Reportforms_qtcczrsd_edit.this, "", "数据加载中，请稍后···",
					true, true);
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the service name and params[1] the query date passed to queryGsmb.
			flag = params[0];
			String service_method = params[0];
			String cxrq = params[1];

			return client.queryGsmb(service_method, cxrq);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The whole handler is wrapped in a catch of Exception, so a malformed reply is only
			// printed and leaves the lists as they were.
			try {
				/* 隐藏进度窗口 */
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 判断Internet连接是否正常
				NetworkUtils nw = new NetworkUtils();
				boolean b = nw.isNetworkAvailable(context);
				if (!b) {
					String message = Activity_Reportforms_qtcczrsd_edit.this
							.getResources().getString(R.string.error_outline);
					DialogHelper.showSendFailedDialog(
							context, message,
							R.drawable.send_success);
					return;
				}

				if (result == null) {
					String message = Activity_Reportforms_qtcczrsd_edit.this
							.getResources().getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(
							context, message,
							R.drawable.send_success);
					return;
				} else if ("".equals(result)) {
					String msg = "";
					DialogHelper.showSendFailedDialog(
							context, msg,
							R.drawable.send_success);
					return;
				}

				if (!result.equals("")) {
					// Entry 0 fills the ID type list and does not return, so the later comparisons
					// are still checked.
					if (flag.equals(cldm[0])) {
						MyApplication.zzlxList = GsonUtil.fromJsonList(result,
								Codelist_ZZLX.class);
					}

					// Entry 1 fills the country list used by the lookup.
					if (flag.equals(cldm[1])) {
						MyApplication.gjList = GsonUtil.fromJsonList(result,
								Codelist_GJ.class);
						return;
					}
					if (flag.equals(cldm[8])) {
						MyApplication.pjgzList = GsonUtil.fromJsonList(result,
								Codelist_PJGZ.class);
						if (MyApplication.pjgzList == null) {
							return;
						}
						// Only the first PJGZ row is used; see pjgzTax.
						pjgzTax = Double.valueOf(MyApplication.pjgzList.get(0)
								.getPJGZ()) * 3 * (0.04);
						return;
					}
					// Entry 9 fills sl1List row by row from the JSON, then derives sl1AltList from
					// it.
					if (flag.equals(cldm[9])) {
						MyApplication.sl1List = new ArrayList<Codelist_SL1>();

						// This constructor sits outside the inner try, so a reply that is not an
						// array is caught by the outer handler.
						JSONArray jsonArray = new JSONArray(result);
						try {

							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								Codelist_SL1 sl1_1 = new Codelist_SL1();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								if (!jsonObject.isNull("")) {
									sl1_1.setFDXX(jsonObject.getString(""));
								}

								if (!jsonObject.isNull("")) {
									sl1_1.setFDSX(jsonObject.getString(""));
								}
								if (!jsonObject.isNull("")) {
									sl1_1.setSL_1(jsonObject.getString(""));
								}
								if (!jsonObject.isNull("")) {
									sl1_1.setSSKCS(jsonObject.getString(""));
								}
								if (!jsonObject.isNull("")) {
									sl1_1.setZSXM_DM(jsonObject.getString(""));
								}
								if (!jsonObject.isNull("")) {
									sl1_1.setZSPM_DM(jsonObject.getString(""));
								}
								// Fields absent or null in a row stay unset on the entry.
								MyApplication.sl1List.add(sl1_1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (MyApplication.sl1List == null) {
							return;
						}
						// Rebuilt on each load; one derived entry per sl1List row.
						MyApplication.sl1AltList = new ArrayList<Codelist_SL1>();
						for (int i = 0; i < MyApplication.sl1List.size(); i++) {
							Codelist_SL1 sl1Alt = new Codelist_SL1();
							String fdxx = MyApplication.sl1List.get(i)
									.getFDXX();
							String fdsx = MyApplication.sl1List.get(i)
									.getFDSX();
							String sl1 = MyApplication.sl1List.get(i).getSL_1();
							String sskcs = MyApplication.sl1List.get(i)
									.getSSKCS();
							String zsxm_dm = MyApplication.sl1List.get(i)
									.getZSXM_DM();
							String zspm_dm = MyApplication.sl1List.get(i)
									.getZSPM_DM();
							double sxx = Double.valueOf(fdxx);
							// A missing upper bound is treated as 1E12.
							double sdx = fdsx == null ? 1E12 : Double.valueOf(fdsx);
							double sl = Double.valueOf(sl1);

							double skcs = Double.valueOf(sskcs);
							sl1Alt.setZSXM_DM(zsxm_dm);
							sl1Alt.setZSXM_DM(zspm_dm);
							sl1Alt.setSL_1(sl1);
							// Each bound becomes the bound less (bound × rate − deduction), e.g.
							// 20000 with rate 0.2 and deduction 0 gives 20000 − 4000 = 16000.0.
							double dx2 = sdx - (sl * sdx - skcs);
							sl1Alt.setFDSX("" + dx2);
							// Same formula on the lower bound, e.g. 5000 with rate 0.2 and
							// deduction 0 gives 4000.0.
							double xx2 = sxx - (sxx * sl - skcs);
							sl1Alt.setFDXX("" + xx2);
							sl1Alt.setSSKCS("" + skcs);
							MyApplication.sl1AltList.add(sl1Alt);

						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);
		setContentView(R.layout.layout_pertax_perform_grfwzrsd_add);

		context = Activity_Reportforms_qtcczrsd_edit.this;
		// Loads the withholder data that buildAllInfo reads when initData builds a default record.
		MyApplication.loadTaxpayerInfo(context);

		try {
			Intent in = getIntent();
			// getSerializableExtra gives null when no record was passed, which initData treats as
			// a new entry.
			info = (GS_SBXXinfo) in.getSerializableExtra("GS_SBXXinfo");
		} catch (Exception e) {
			info = new GS_SBXXinfo();
		}
		// Clears the static lookup results left by an earlier instance.
		zspmdm = zzlxdm = gjdm = zzlxmc = gjmc = "" ;

		findViews();
		client = new WangbaoSoapClient();
		// Code lists are fetched only when the cache is empty; their replies arrive after initData
		// has run.
		if (MyApplication.zzlxList == null || MyApplication.zzlxList.size() == 0) {
			CodelistLoadTask dt = new CodelistLoadTask();
			dt.execute(cldm[0], "");
		}

		if (MyApplication.gjList == null || MyApplication.gjList.size() == 0) {
			CodelistLoadTask dt = new CodelistLoadTask();
			dt.execute(cldm[1], "");
		}

		// Runs after findViews and client creation, since it reads views and may start lookups
		// later.
		this.initData();
	}

	/**
	 * Creates the date picker once for DATE_DIALOG_ID from the stored date; any other id has no
	 * dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);
		}
		return null;
	}

	/**
	 * Resets the cached picker to the stored date on every show.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
}
