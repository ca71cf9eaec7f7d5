/*
 * Shows a screen with three income-item entries, under the codes 0101, 0103 and 0108, and sends
 * each tapped item on to Activity_Reportforms_zcgzxj with its code as the SDXMDM extra. On start,
 * initData fires one LoadHistoryTask per code to ask the server for existing records, and each
 * reply sets a has…Data flag and shows or hides that item's clear button. When 0101 has no record
 * for last month, tapping it opens a confirm dialog and then an options dialog: either copy a
 * chosen history month (ImportHistoryTask) or generate a zeroed set (ImportZeroTask).
 * ClearDataTask deletes one item's records and resets its flag. The static period fields written
 * by the history spinner must be set before buildImportRecord reads them.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.ui.personaltax.entity.GS_Historyinfo;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.google.gson.Gson;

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
 * 个人所得税 - 扣缴所得税报告表：正常工资薪金、全年一次性奖金收入、解除劳动合同一次性补偿金
 */
public class Activity_Reportforms_gzxj extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TextView titleView;
	private ImageView dotZcgzxj, dotJcldhtycxbcj, dotQnycxjjsr;
	private ImageButton backButton;
	private LinearLayout layoutZcgzxj, layoutJcldhtycxbcj, layoutQnycxjjsr;
	/**
	 * Selected item as "0", "1" or "2"; it only drives which dot updateTabIndicators highlights,
	 * and null is replaced by "0" in initData.
	 */
	private String currentTab;
	
	/**
	 * These period strings are static, so they are shared by every instance and are read by the
	 * static buildImportRecord; the spinner listener in showImportOptionsDialog is their only
	 * writer apart from currentMonth.
	 */
	private static String selectedPeriod;
	private static String periodStart;
	private static String periodEnd;
	/**
	 * First and last day (yyyy-MM-dd) of the month before today, computed when a history month is
	 * picked and sent as the NEW_ period of an import.
	 */
	private static String lastMonthStart;
	private static String lastMonthEnd;
	/**
	 * Number of the month before today as text without padding, set by showImportConfirmDialog and
	 * reused in the success messages of both import tasks.
	 */
	private static String currentMonth;
	
	/**
	 * Backs the history spinner; it wraps historyMonths directly, so the list must be changed in
	 * place and followed by notifyDataSetChanged.
	 */
	private ArrayAdapter<String> historyAdapter;
	private RadioButton importRadio, sdRadio;
	private LinearLayout layoutClear, layoutQnycxjClear, layoutJcldhtClear;
	private Spinner historySpinner;
	private Button importConfirmButton, importCancelButton;
	private Button confirmButton, cancelButton;
	private ProgressDialog progressDialog;
	private Dialog messageDialog, importDialog;
	
	/**
	 * Filled only by the 0101 history reply: an empty first entry followed by the history months
	 * that are not last month.
	 */
	private List<String> historyMonths = new ArrayList<String>();
	private TextView messageText;
	
	private Boolean loaded = false;
	/**
	 * True once the server has reported a record for last month under that code; it decides
	 * whether tapping the item opens the entry screen or the import wizard, and whether its clear
	 * button is visible.
	 */
	private Boolean hasMainData = false;
	private Boolean hasQnyData = false;
	private Boolean hasJcldData = false;

	/**
	 * Returns the last day of a 1-based month as yyyy-MM-dd: month 2 becomes Calendar month 1, and
	 * getActualMaximum gives 29 in a leap year or 28 otherwise, which is then set as the day.
	 */
	public static String getMonthEndDate(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);

		int maximumDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, maximumDay);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(cal.getTime());
	}

	/**
	 * Looks up the views of R.layout.layout_pertax_perform_gzxj and routes their clicks to
	 * onClick; it must run after setContentView or findViewById returns null.
	 */
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.top_text);
		dotZcgzxj = (ImageView) findViewById(R.id.iv_dot_zcgzxj);
		dotJcldhtycxbcj = (ImageView) findViewById(R.id.iv_dot_jcldhtycxbcj);
		dotQnycxjjsr = (ImageView) findViewById(R.id.iv_dot_qnycxjjsr);
		layoutZcgzxj = (LinearLayout) findViewById(R.id.layout_zcgzxj);
		layoutJcldhtycxbcj = (LinearLayout) findViewById(R.id.layout_jcldhtycxbcj);
		layoutQnycxjjsr = (LinearLayout) findViewById(R.id.layout_qnycxjjsr);
		layoutClear = (LinearLayout) findViewById(R.id.layout_clear);
		layoutQnycxjClear=(LinearLayout)findViewById(R.id.layout_qnycxjj_clear);
		layoutJcldhtClear= (LinearLayout)findViewById(R.id.layout_jcldht_clear);

		// All clear buttons start hidden; only a history reply showing last month's record makes
		// one visible.
		layoutClear.setVisibility(View.GONE);
		layoutQnycxjClear.setVisibility(View.GONE);
        layoutJcldhtClear.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		layoutZcgzxj.setOnClickListener(this);
		layoutJcldhtycxbcj.setOnClickListener(this);
		layoutQnycxjjsr.setOnClickListener(this);
		layoutClear.setOnClickListener(this);
		layoutQnycxjClear.setOnClickListener(this);
		layoutJcldhtClear.setOnClickListener(this);
	}

	/**
	 * Sets the title and tab dot, builds the spinner adapter, then starts the three history
	 * lookups; it needs bindViews to have run first because the tasks toggle the clear layouts.
	 */
	private void initData() {
		titleView.setText("扣缴所得税报告表");
		// Keeps a tab that was already set and falls back to the first item otherwise.
		if (currentTab == null) {
			currentTab = "0";
		}
		updateTabIndicators();

		// The adapter is created before any task is started so that the 0101 reply can call
		// notifyDataSetChanged on it.
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, historyMonths);

		// 先获取纳税人信息
		if (MyApplication.taxpayerInfo == null) {
			// Restores taxpayer details from preferences when the application object has lost
			// them; nsrDjxh is sent as the withholder id in every request of this screen.
			MyApplication.taxpayerInfo = PrefUtils.loadTaxpayerInfo(this);
			MyApplication.nsrDjxh = MyApplication.taxpayerInfo.getDjxh();
			MyApplication.taxpayerId = MyApplication.taxpayerInfo.getNsrsbh();
		}
		// 请求是否有全年一次性奖金收入历史数据
		new LoadHistoryTask().execute("0103");
		// 请求是否有解除劳动合同一次性补偿金历史数据
		new LoadHistoryTask().execute("0108");
		// 请求是否有正常工资薪金历史数据
		progressDialog = ProgressDialog.show(Activity_Reportforms_gzxj.this, "",
				"数据获取中，请稍后···", true, true);
		// The progress dialog is shown only for the 0101 lookup, and LoadHistoryTask dismisses it
		// only when the 0101 reply arrives or the network is down.
		new LoadHistoryTask().execute("0101");
	}

	/**
	 * First step of the import wizard, shown when the 0101 item has no record for last month;
	 * confirming opens the options dialog and cancelling goes straight to the entry screen for
	 * 0101 and closes this one.
	 */
	private void showImportConfirmDialog() {
		Display display = getWindowManager().getDefaultDisplay();

		messageDialog = new Dialog(this, R.style.MyDialog);

		messageDialog.setContentView(R.layout.msg_dialog);
		confirmButton = (Button) messageDialog.findViewById(R.id.confirm);
		cancelButton = (Button) messageDialog.findViewById(R.id.cancle);
		messageText = (TextView) messageDialog.findViewById(R.id.tv_msg);

		int year, month;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so its value is already the 1-based number of the previous
		// month: a value of 4 (May) gives 4, April.
		month = calendar.get(Calendar.MONTH);
		// In January the value is 0, so the message falls back to month 12 of the previous year.
		if (month == 0) {
			year--;
			month = 12;
		}
		// Stored for the result messages of ImportHistoryTask and ImportZeroTask.
		currentMonth = "" + month;
		String message = "" + year + "" + month + "月】还没有生成过正常的工薪金明细数据。需要使用自动导入正常工薪金数据向导吗?";
		messageText.setText(message);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showImportOptionsDialog();
				messageDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				messageDialog.dismiss();
				// Resets the tab before leaving for the entry screen with code 0101; finish()
				// removes this screen from the back stack.
				currentTab = "0";
				Intent intent = new Intent(Activity_Reportforms_gzxj.this,
						Activity_Reportforms_zcgzxj.class);
				intent.putExtra("SDXMDM", "0101");
				startActivity(intent);
				finish();
			}
		});

		// Widens the dialog to the full display width, and setCancelable(false) makes the two
		// buttons the only way out.
		WindowManager.LayoutParams params = messageDialog.getWindow().getAttributes();
		params.width = display.getWidth();
		messageDialog.getWindow().setAttributes(params);
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/**
	 * Second step of the wizard: the radio buttons choose between copying a history month and
	 * generating a zeroed set, and the spinner lists the months from the 0101 history reply.
	 */
	private void showImportOptionsDialog() {
		Display display = getWindowManager().getDefaultDisplay();

		importDialog = new Dialog(this, R.style.MyDialog);

		importDialog.setContentView(R.layout.zcgxj_import_dialog);
		importConfirmButton = (Button) importDialog.findViewById(R.id.confirm);
		importCancelButton = (Button) importDialog.findViewById(R.id.cancle);
		importRadio = (RadioButton) importDialog.findViewById(R.id.import_rb);
		sdRadio = (RadioButton) importDialog.findViewById(R.id.sd_rb);
		historySpinner = (Spinner) importDialog.findViewById(R.id.sp_history);

		// The spinner shares historyAdapter, so months loaded by LoadHistoryTask show up here
		// without a reload.
		historySpinner.setAdapter(historyAdapter);

		// Preselects the import option only when a main record exists; otherwise the zeroed option
		// is chosen and the spinner is locked.
		if (hasMainData) {
			importRadio.setChecked(true);
			historySpinner.setEnabled(true);
		} else {
			sdRadio.setChecked(true);
			historySpinner.setEnabled(false);
		}

		RadioGroup radioGroup = (RadioGroup) importDialog.findViewById(R.id.caozuo_group);
		// Keeps the spinner enabled only while the import option is checked.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.import_rb:
					historySpinner.setEnabled(true);
					break;
				case R.id.sd_rb:
					historySpinner.setEnabled(false);
					break;
				}
			}
		});

		historySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first spinner entry is the empty placeholder added in LoadHistoryTask, so
				// selecting it leaves all period fields as they were.
				selectedPeriod = (String) historySpinner.getSelectedItem();
				if (!selectedPeriod.equals("")) {
					// 所选年月（yyyy-MM）中的月份
					String monthText = selectedPeriod.substring(5, 7);
					int month;
				
				// Turns the two-digit month taken at offset 5–7 of a yyyy-MM entry into a number:
				// "07" gives 7, and any text outside "01"–"12" gives 0.
				if (monthText.equals("01")) {
					month = 1;
				} else if (monthText.equals("02")) {
					month = 2;
				} else if (monthText.equals("03")) {
					month = 3;
				} else if (monthText.equals("04")) {
					month = 4;
				} else if (monthText.equals("05")) {
					month = 5;
				} else if (monthText.equals("06")) {
					month = 6;
				} else if (monthText.equals("07")) {
					month = 7;
				} else if (monthText.equals("08")) {
					month = 8;
				} else if (monthText.equals("09")) {
					month = 9;
				} else if (monthText.equals("10")) {
					month = 10;
				} else if (monthText.equals("11")) {
					month = 11;
				} else if (monthText.equals("12")) {
					month = 12;
				} else {
					month = 0;
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				// The year is the first four characters of the entry, so the selected period
				// becomes periodStart and periodEnd, its first and last day.
				int year = Integer.parseInt(selectedPeriod.substring(0, 4));
				// With a month of 0 the lenient Calendar in getMonthStartDate resolves year and
				// month -1 to December of the year before.
				periodStart = getMonthStartDate(Integer.valueOf(year),
						Integer.valueOf(month));
				periodEnd = getMonthEndDate(year, month);

				calendar = Calendar.getInstance();
				// Steps back one month and pins day 1, giving the first day of the previous month
				// as lastMonthStart.
				calendar.add(Calendar.MONTH, -1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);

				lastMonthStart = simpleDateFormat.format(calendar.getTime());

				calendar = Calendar.getInstance();
				// Setting day 0 makes the lenient Calendar roll back to the last day of the
				// previous month, so lastMonthEnd closes the same month that lastMonthStart opens.
				calendar.set(Calendar.DAY_OF_MONTH, 0);

				lastMonthEnd = simpleDateFormat.format(calendar.getTime());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Runs the chosen action; the import path needs a non-empty selectedPeriod because
		// buildImportRecord reads the period fields that the spinner set.
		importConfirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (importRadio.isChecked()) {

					// With the placeholder selected, a toast is shown and the method returns
					// early, so the dialog stays open for another choice.
					if("".equals(selectedPeriod)){
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					return;
					}else{
					new ImportHistoryTask().execute();
					}
				}
				// The zeroed option ignores the spinner and builds its own period in
				// ImportZeroTask.
				if (sdRadio.isChecked()) {
					// 清零重新生成
					new ImportZeroTask().execute();
				}
				// Dismissed after either task starts; the tasks show their own progress dialogs.
				importDialog.dismiss();

			}

		});
		importCancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				currentTab = "0";
				importDialog.dismiss();
			}
		});

		WindowManager.LayoutParams params = importDialog.getWindow().getAttributes();
		params.width = display.getWidth();
		importDialog.getWindow().setAttributes(params);

		importDialog.show();

	}

	/**
	 * Asks for confirmation before clearing one income item; only the positive button shows the
	 * progress dialog and starts ClearDataTask with the given code, and the negative button just
	 * logs.
	 */
	private void confirmClear(final String Code) {
		new AlertDialog.Builder(this).setTitle("").setMessage(
				"确定清空该所得项目数据吗?").setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						progressDialog = ProgressDialog.show(
								Activity_Reportforms_gzxj.this, "",
								"数据处理中，请稍后···", true, true);

						new ClearDataTask().execute(Code);

					}
				}).setNegativeButton("",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", "");
					}
				}).show();
	}

	/**
	 * Wraps one record from buildClearRecord in a JsonProtocol with action CLEARDB and serializes
	 * it to the request body.
	 */
	private String buildClearDbJson(String code) {
		JsonHead jh = new JsonHead();
		jh.setTran_id("");
		jh.setStran_id("");
		jh.setChannel_id("");
		// The action in the head selects the server operation; the same envelope is used with
		// IMPORTDB and COUNT in the two builders below.
		jh.setAction("CLEARDB");
		jh.setCurrentPage("1");
		jh.setPageSize("20");
		jh.setTotalPages("");
		jh.setTotalRecords("");

		List<GS_SBXXinfo> list_GsSBXXinfo = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo gs_SBXXinfo = buildClearRecord(code);
		list_GsSBXXinfo.add(gs_SBXXinfo);
		TaxML_GS_SBXXList taxML_GS_SBXXList = new TaxML_GS_SBXXList();
		taxML_GS_SBXXList.setGS_SBXXLIST(list_GsSBXXinfo);
		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(taxML_GS_SBXXList);
		jsonProtocol.setHead(jh);

		return JsonUtils.toJson(jsonProtocol);
	}

	/**
	 * 根据当前选项卡刷新各选项的圆点指示
	 */
	private void updateTabIndicators() {
		// Highlights the dot of the current tab and resets the other two; values other than "0",
		// "1" and "2" leave all dots unchanged.
		if ("0".equals(currentTab)) {
			dotZcgzxj.setImageResource(R.drawable.ic_dot_press);
			dotQnycxjjsr.setImageResource(R.drawable.ic_dot_common);
			dotJcldhtycxbcj.setImageResource(R.drawable.ic_dot_common);
		} else if ("1".equals(currentTab)) {
			dotQnycxjjsr.setImageResource(R.drawable.ic_dot_press);
			dotJcldhtycxbcj.setImageResource(R.drawable.ic_dot_common);
			dotZcgzxj.setImageResource(R.drawable.ic_dot_common);
		} else if ("2".equals(currentTab)) {
			dotJcldhtycxbcj.setImageResource(R.drawable.ic_dot_press);
			dotQnycxjjsr.setImageResource(R.drawable.ic_dot_common);
			dotZcgzxj.setImageResource(R.drawable.ic_dot_common);
		}
	}
	
	/**
	 * Builds the record for clearing one item: the withholder id, the code in SDXMDM and last
	 * month's first and last day as the tax period, with every other field set to an empty string.
	 */
	private static GS_SBXXinfo buildClearRecord(String hdbxDm) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// As in the spinner listener, step back one month then pin day 1 for the start, and use
		// day 0 of this month for the end.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		String startDate = simpleDateFormat.format(calendar.getTime());

		calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 0);

		String endDate = simpleDateFormat.format(calendar.getTime());

		GS_SBXXinfo gs_SBXXinfo = new GS_SBXXinfo();

		gs_SBXXinfo.setDJXH("");
		gs_SBXXinfo.setUSERID("");
		// nsrDjxh is static state filled in initData, so this builder needs initData to have run.
		gs_SBXXinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		gs_SBXXinfo.setSDXMDM(hdbxDm);
		gs_SBXXinfo.setUUID("");
		gs_SBXXinfo.setKJYWRSBH("");
		gs_SBXXinfo.setKJYWRMC("");
		gs_SBXXinfo.setHYDM("");
		gs_SBXXinfo.setDJZCLXDM("");
		gs_SBXXinfo.setSKSSQQ(startDate);
		gs_SBXXinfo.setSKSSQZ(endDate);
		gs_SBXXinfo.setTBRQ1("");
		gs_SBXXinfo.setSBRQ("");
		gs_SBXXinfo.setDLSBRQ("");
		gs_SBXXinfo.setKJRS("");
		gs_SBXXinfo.setFDDBRFZRXM("");
		gs_SBXXinfo.setJBRXM("");
		gs_SBXXinfo.setSLRXM("");
		gs_SBXXinfo.setSLRDM("");
		gs_SBXXinfo.setDLJGBSRXM("");
		gs_SBXXinfo.setDLJBRZYZJHM("");
		gs_SBXXinfo.setSLRQ("");
		gs_SBXXinfo.setLRRQ("");
		gs_SBXXinfo.setSLSWJGDM("");
		gs_SBXXinfo.setSLSWJGMC("");
		gs_SBXXinfo.setSBLXDM("");
		gs_SBXXinfo.setKJYWRSSHYBZ("");
		gs_SBXXinfo.setDLJG("");
		gs_SBXXinfo.setSSGLYDM("");
		gs_SBXXinfo.setYKWK("");
		gs_SBXXinfo.setYWDX("");
		gs_SBXXinfo.setSFFBMSB("");
		gs_SBXXinfo.setBMBH("");
		gs_SBXXinfo.setBMMC("");
		gs_SBXXinfo.setXH("");
		gs_SBXXinfo.setSFMXSB("");
		gs_SBXXinfo.setSFHGT("");
		gs_SBXXinfo.setSSGSNSRSBH("");
		gs_SBXXinfo.setSSGSNSRMC("");
		gs_SBXXinfo.setSSGSDJXH("");
		gs_SBXXinfo.setSSGSJDXZDM("");
		gs_SBXXinfo.setSSGSZGSWSKFJDM("");
		gs_SBXXinfo.setNSRXM("");
		gs_SBXXinfo.setGJHDQSZDM("");
		gs_SBXXinfo.setGJHDQMC("");
		gs_SBXXinfo.setZZLXDM("");
		gs_SBXXinfo.setZZLXMC("");
		gs_SBXXinfo.setZZHM("");
		gs_SBXXinfo.setNSRSBH("");
		gs_SBXXinfo.setSDXMMC("");
		gs_SBXXinfo.setSDQJQ("");
		gs_SBXXinfo.setSDQJZ("");
		gs_SBXXinfo.setSRE("");
		gs_SBXXinfo.setMSSDJE("");
		gs_SBXXinfo.setYLBXJE("");
		gs_SBXXinfo.setYILBXJE("");
		gs_SBXXinfo.setSYBXJE("");
		gs_SBXXinfo.setZFGJJJE("");
		gs_SBXXinfo.setCCYZJE("");
		gs_SBXXinfo.setYXKCDFYE("");
		gs_SBXXinfo.setSQKCXMQTJE("");
		gs_SBXXinfo.setSQKCXMJEHJ("");
		gs_SBXXinfo.setJCFYE("");
		gs_SBXXinfo.setZYKCDJZE("");
		gs_SBXXinfo.setYNSSDE("");
		gs_SBXXinfo.setSL1("");
		gs_SBXXinfo.setSSKCS("");
		gs_SBXXinfo.setZSPMDM("");
		gs_SBXXinfo.setYNSE("");
		gs_SBXXinfo.setJMSE("");
		gs_SBXXinfo.setYINGKJSE("");
		gs_SBXXinfo.setYKJSE("");
		gs_SBXXinfo.setYBTSE("");
		gs_SBXXinfo.setBZ("");
		gs_SBXXinfo.setSBZTDM("");
		gs_SBXXinfo.setYXBZ("");

		return gs_SBXXinfo;
	}

	/**
	 * Same envelope as buildClearDbJson but with action IMPORTDB and the record from
	 * buildImportRecord.
	 */
	private String buildImportDbJson() {
		JsonHead jh = new JsonHead();
		jh.setTran_id("");
		jh.setStran_id("");
		jh.setChannel_id("");
		jh.setAction("IMPORTDB");
		jh.setCurrentPage("1");
		jh.setPageSize("20");
		jh.setTotalPages("");
		jh.setTotalRecords("");

		List<GS_SBXXinfo> list_GsSBXXinfo = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo gs_SBXXinfo = buildImportRecord();
		list_GsSBXXinfo.add(gs_SBXXinfo);
		TaxML_GS_SBXXList taxML_GS_SBXXList = new TaxML_GS_SBXXList();
		taxML_GS_SBXXList.setGS_SBXXLIST(list_GsSBXXinfo);
		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(taxML_GS_SBXXList);
		jsonProtocol.setHead(jh);

		return JsonUtils.toJson(jsonProtocol);
	}
	
	/**
	 * Builds the import request: the SKSSQ fields carry the history month picked in the spinner
	 * (the source) and the NEW_ fields carry last month and today's date (the target).
	 */
	private static GS_SBXXinfo buildImportRecord() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -3);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 0);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String sj = formatter.format(new Date());

		GS_SBXXinfo gs_SBXXinfo = new GS_SBXXinfo();

		gs_SBXXinfo.setDJXH("");
		gs_SBXXinfo.setUSERID("");
		gs_SBXXinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		// lastMonthStart and lastMonthEnd come from the spinner listener, so these stay null if no
		// month was ever picked.
		gs_SBXXinfo.setNEW_SKSSQQ(lastMonthStart);
		gs_SBXXinfo.setNEW_SKSSQZ(lastMonthEnd);

		gs_SBXXinfo.setNEW_TBRQ1(sj);
		gs_SBXXinfo.setNEW_SBRQ(sj);
		gs_SBXXinfo.setNEW_SLRQ(sj);
		gs_SBXXinfo.setNEW_DLSBRQ("");
		gs_SBXXinfo.setNEW_LRRQ(sj);

		gs_SBXXinfo.setNEW_SDQJQ(lastMonthStart);
		gs_SBXXinfo.setNEW_SDQJZ(lastMonthEnd);

		// The import always targets code 0101.
		gs_SBXXinfo.setSDXMDM("0101");
		gs_SBXXinfo.setUUID("");
		gs_SBXXinfo.setKJYWRSBH("");
		gs_SBXXinfo.setKJYWRMC("");
		gs_SBXXinfo.setHYDM("");
		gs_SBXXinfo.setDJZCLXDM("");
		// periodStart and periodEnd are the first and last day of the selected history month.
		gs_SBXXinfo.setSKSSQQ(periodStart);
		gs_SBXXinfo.setSKSSQZ(periodEnd);
		gs_SBXXinfo.setTBRQ1("");
		gs_SBXXinfo.setSBRQ("");
		gs_SBXXinfo.setDLSBRQ("");
		gs_SBXXinfo.setKJRS("");
		gs_SBXXinfo.setFDDBRFZRXM("");
		gs_SBXXinfo.setJBRXM("");
		gs_SBXXinfo.setSLRXM("");
		gs_SBXXinfo.setSLRDM("");
		gs_SBXXinfo.setDLJGBSRXM("");
		gs_SBXXinfo.setDLJBRZYZJHM("");
		gs_SBXXinfo.setSLRQ("");
		gs_SBXXinfo.setLRRQ("");
		gs_SBXXinfo.setSLSWJGDM("");
		gs_SBXXinfo.setSLSWJGMC("");
		gs_SBXXinfo.setSBLXDM("");
		gs_SBXXinfo.setKJYWRSSHYBZ("");
		gs_SBXXinfo.setDLJG("");
		gs_SBXXinfo.setSSGLYDM("");
		gs_SBXXinfo.setYKWK("");
		gs_SBXXinfo.setYWDX("");
		gs_SBXXinfo.setSFFBMSB("");
		gs_SBXXinfo.setBMBH("");
		gs_SBXXinfo.setBMMC("");
		gs_SBXXinfo.setXH("");
		gs_SBXXinfo.setSFMXSB("");
		gs_SBXXinfo.setSFHGT("");
		gs_SBXXinfo.setSSGSNSRSBH("");
		gs_SBXXinfo.setSSGSNSRMC("");
		gs_SBXXinfo.setSSGSDJXH("");
		gs_SBXXinfo.setSSGSJDXZDM("");
		gs_SBXXinfo.setSSGSZGSWSKFJDM("");
		gs_SBXXinfo.setNSRXM("");
		gs_SBXXinfo.setGJHDQSZDM("");
		gs_SBXXinfo.setGJHDQMC("");
		gs_SBXXinfo.setZZLXDM("");
		gs_SBXXinfo.setZZLXMC("");
		gs_SBXXinfo.setZZHM("");
		gs_SBXXinfo.setNSRSBH("");
		gs_SBXXinfo.setSDXMMC("");

		gs_SBXXinfo.setSDQJQ("");
		gs_SBXXinfo.setSDQJZ("");

		gs_SBXXinfo.setSRE("");
		gs_SBXXinfo.setMSSDJE("");
		gs_SBXXinfo.setYLBXJE("");
		gs_SBXXinfo.setYILBXJE("");
		gs_SBXXinfo.setSYBXJE("");
		gs_SBXXinfo.setZFGJJJE("");
		gs_SBXXinfo.setCCYZJE("");
		gs_SBXXinfo.setYXKCDFYE("");
		gs_SBXXinfo.setSQKCXMQTJE("");
		gs_SBXXinfo.setSQKCXMJEHJ("");
		gs_SBXXinfo.setJCFYE("");
		gs_SBXXinfo.setZYKCDJZE("");
		gs_SBXXinfo.setYNSSDE("");
		gs_SBXXinfo.setSL1("");
		gs_SBXXinfo.setSSKCS("");
		gs_SBXXinfo.setZSPMDM("");
		gs_SBXXinfo.setYNSE("");
		gs_SBXXinfo.setJMSE("");
		gs_SBXXinfo.setYINGKJSE("");
		gs_SBXXinfo.setYKJSE("");
		gs_SBXXinfo.setYBTSE("");
		gs_SBXXinfo.setBZ("");
		gs_SBXXinfo.setSBZTDM("");
		gs_SBXXinfo.setYXBZ("");

		return gs_SBXXinfo;
	}

	

	/**
	 * Shows a server message and, on confirm, opens the 0101 entry screen and finishes this one;
	 * it is used after an import whether or not it succeeded.
	 */
	private void showResultDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 点击确定后跳转到工资薪金
						Intent intent = new Intent(
								Activity_Reportforms_gzxj.this,
								Activity_Reportforms_zcgzxj.class);
						// 将点击的标识传递
						intent.putExtra("SDXMDM", "0101");
						startActivity(intent);
						finish();
					}
				});
		AlertDialog dialog = builder.create();
		// isDestroyed exists only from API 17, so older versions check isFinishing alone; showing
		// a dialog on a finished activity would throw.
		if (Build.VERSION.SDK_INT >= 17) {
			if (this != null && !this.isFinishing()&& !this.isDestroyed()) {
			dialog.show();
			}
        }else{	
		if (this != null && !this.isFinishing()) {
			dialog.show();
			}
		}
	}
	
	/**
	 * Same guarded error dialog as showResultDialog, but the button only closes it and the screen
	 * stays.
	 */
	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		AlertDialog dialog = builder.create();
		if (Build.VERSION.SDK_INT >= 17) {
			if (this != null && !this.isFinishing()&& !this.isDestroyed()) {
			dialog.show();
			}
        }else{	
		if (this != null && !this.isFinishing()) {
			dialog.show();
			}
		}	
	}

	/**
	 * Same envelope with action COUNT, used by LoadHistoryTask to list the months that already
	 * have records for a code.
	 */
	private String buildCountDbJson(String code) {
		JsonHead jh = new JsonHead();
		jh.setTran_id("");
		jh.setStran_id("");
		jh.setChannel_id("");
		jh.setAction("COUNT");
		jh.setCurrentPage("1");
		jh.setPageSize("20");
		jh.setTotalPages("");
		jh.setTotalRecords("");

		List<GS_SBXXinfo> list_GsSBXXinfo = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo gs_SBXXinfo = buildCountRecord(code);
		list_GsSBXXinfo.add(gs_SBXXinfo);
		TaxML_GS_SBXXList taxML_GS_SBXXList = new TaxML_GS_SBXXList();
		taxML_GS_SBXXList.setGS_SBXXLIST(list_GsSBXXinfo);
		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(taxML_GS_SBXXList);
		jsonProtocol.setHead(jh);

		return JsonUtils.toJson(jsonProtocol);
	}

	/**
	 * Builds the count query for one code over a window of three months back to last month.
	 */
	private static GS_SBXXinfo buildCountRecord(String request) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// For a current month M the start is the first day of month M-3.
		calendar.add(Calendar.MONTH, -3);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		String startDate = simpleDateFormat.format(calendar.getTime());

		calendar = Calendar.getInstance();
		// Day 0 rolls back to the last day of month M-1, so the window covers M-3 through M-1.
		calendar.set(Calendar.DAY_OF_MONTH, 0);

		String endDate = simpleDateFormat.format(calendar.getTime());

		GS_SBXXinfo gs_SBXXinfo = new GS_SBXXinfo();

		gs_SBXXinfo.setDJXH("");
		gs_SBXXinfo.setUSERID("");
		gs_SBXXinfo.setKJYWRDJXH(MyApplication.nsrDjxh);
		gs_SBXXinfo.setSDXMDM(request);
		gs_SBXXinfo.setUUID("");
		gs_SBXXinfo.setKJYWRSBH("");
		gs_SBXXinfo.setKJYWRMC("");
		gs_SBXXinfo.setHYDM("");
		gs_SBXXinfo.setDJZCLXDM("");
		gs_SBXXinfo.setSKSSQQ(startDate);
		gs_SBXXinfo.setSKSSQZ(endDate);
		gs_SBXXinfo.setTBRQ1("");
		gs_SBXXinfo.setSBRQ("");
		gs_SBXXinfo.setDLSBRQ("");
		gs_SBXXinfo.setKJRS("");
		gs_SBXXinfo.setFDDBRFZRXM("");
		gs_SBXXinfo.setJBRXM("");
		gs_SBXXinfo.setSLRXM("");
		gs_SBXXinfo.setSLRDM("");
		gs_SBXXinfo.setDLJGBSRXM("");
		gs_SBXXinfo.setDLJBRZYZJHM("");
		gs_SBXXinfo.setSLRQ("");
		gs_SBXXinfo.setLRRQ("");
		gs_SBXXinfo.setSLSWJGDM("");
		gs_SBXXinfo.setSLSWJGMC("");
		gs_SBXXinfo.setSBLXDM("");
		gs_SBXXinfo.setKJYWRSSHYBZ("");
		gs_SBXXinfo.setDLJG("");
		gs_SBXXinfo.setSSGLYDM("");
		gs_SBXXinfo.setYKWK("");
		gs_SBXXinfo.setYWDX("");
		gs_SBXXinfo.setSFFBMSB("");
		gs_SBXXinfo.setBMBH("");
		gs_SBXXinfo.setBMMC("");
		gs_SBXXinfo.setXH("");
		gs_SBXXinfo.setSFMXSB("");
		gs_SBXXinfo.setSFHGT("");
		gs_SBXXinfo.setSSGSNSRSBH("");
		gs_SBXXinfo.setSSGSNSRMC("");
		gs_SBXXinfo.setSSGSDJXH("");
		gs_SBXXinfo.setSSGSJDXZDM("");
		gs_SBXXinfo.setSSGSZGSWSKFJDM("");
		gs_SBXXinfo.setNSRXM("");
		gs_SBXXinfo.setGJHDQSZDM("");
		gs_SBXXinfo.setGJHDQMC("");
		gs_SBXXinfo.setZZLXDM("");
		gs_SBXXinfo.setZZLXMC("");
		gs_SBXXinfo.setZZHM("");
		gs_SBXXinfo.setNSRSBH("");
		gs_SBXXinfo.setSDXMMC("");

		gs_SBXXinfo.setSDQJQ("");
		gs_SBXXinfo.setSDQJZ("");

		gs_SBXXinfo.setSRE("");
		gs_SBXXinfo.setMSSDJE("");
		gs_SBXXinfo.setYLBXJE("");
		gs_SBXXinfo.setYILBXJE("");
		gs_SBXXinfo.setSYBXJE("");
		gs_SBXXinfo.setZFGJJJE("");
		gs_SBXXinfo.setCCYZJE("");
		gs_SBXXinfo.setYXKCDFYE("");
		gs_SBXXinfo.setSQKCXMQTJE("");
		gs_SBXXinfo.setSQKCXMJEHJ("");
		gs_SBXXinfo.setJCFYE("");
		gs_SBXXinfo.setZYKCDJZE("");
		gs_SBXXinfo.setYNSSDE("");
		gs_SBXXinfo.setSL1("");
		gs_SBXXinfo.setSSKCS("");
		gs_SBXXinfo.setZSPMDM("");
		gs_SBXXinfo.setYNSE("");
		gs_SBXXinfo.setJMSE("");
		gs_SBXXinfo.setYINGKJSE("");
		gs_SBXXinfo.setYKJSE("");
		gs_SBXXinfo.setYBTSE("");
		gs_SBXXinfo.setBZ("");
		gs_SBXXinfo.setSBZTDM("");
		gs_SBXXinfo.setYXBZ("");

		return gs_SBXXinfo;
	}

	/**
	 * Returns the first day of a 1-based month as yyyy-MM-dd; a null argument takes the current
	 * year or the 0-based current month, which after the -1 falls on the previous month.
	 */
	public String getMonthStartDate(Integer year, Integer month) {
		Calendar calendar = Calendar.getInstance();
		if (year == null) {
			year = calendar.get(Calendar.YEAR);
		}
		if (month == null) {
			month = calendar.get(Calendar.MONTH);
		}
		// Calendar months are 0-based, hence month - 1; month 1 gives January 1.
		calendar.set(year, month - 1, 1);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String firstDayOfMonth = format.format(calendar.getTime());
		return firstDayOfMonth;
	}

	//历史数据导入
	private class ImportHistoryTask extends AsyncTask<String, Integer, String> {

		/**
		 * Copies a chosen history month of code 0101 into last month on the server and reports the
		 * outcome.
		 */
		String response = "";

		@Override
		protected String doInBackground(String... params) {
			// Builds the body off the UI thread from the static period fields, so they must have
			// been set by the spinner first.
			String jsonString = buildImportDbJson();
			response = new WangbaoSoapClient().querySbxxBiz(MyApplication.nsrDjxh, jsonString);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Network status is checked after the call returns; without a network only a toast is
			// shown and the reply is ignored.
			if (!NetworkUtils.isNetworkAvailable(Activity_Reportforms_gzxj.this)) {
				Toast.makeText(getApplicationContext(), "",
						Toast.LENGTH_SHORT).show();
           
			}else{
			// An empty reply gives a toast; a non-empty one is parsed as JSON with a status xh and
			// a nested xb object.
			if(!result.equals("")){
			try {		
				JSONObject jsonObject = new JSONObject(result);
				// Replies without xh are ignored; with it, INTCOUNT is the number of rows that
				// were copied.
				if(!jsonObject.isNull("xh")){
				String xh = jsonObject.getString("xh");
					String aString = jsonObject.getJSONObject("xb").getString("INTCOUNT");
				String message = (GsonUtil.fromJson2(Result_Per.class, result)).getXb().getReason();
				// Status 1 with a nonzero count reports the source and target months and leads to
				// the entry screen; status 1 with a zero count means nothing was copied and the
				// screen stays; status 0 shows the server reason.
				if(xh.equals("1")){
					if (!"0".equals(aString)) {
						message = "" + selectedPeriod + "]月份数据生成了["
								+ currentMonth + "";
						showResultDialog(message);
					} else {
						showMessageDialog("没有复制到历史数据，无历史数据或历史数据有误。");
					}
				}else if(xh.equals("0")){
					showResultDialog(message);
				}					
			}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
          }else {
			Toast.makeText(getApplicationContext(), "",Toast.LENGTH_SHORT).show();
		}	
			// The text "error" is treated as a server failure and gets its own failure dialog.
			if ("error".equals(result)) {
        		String errorMsg=getResources().getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
		    				errorMsg, R.drawable.send_success);
					}			
           } 							
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared progressDialog field, which onPostExecute dismisses.
			progressDialog = ProgressDialog.show(Activity_Reportforms_gzxj.this,
					"", "数据获取中，请稍后···", true, true);
		}

	}
	
	//点击清零重新生成
	private class ImportZeroTask extends AsyncTask<String, Integer, String> {

		String response = "";

		@Override
		protected String doInBackground(String... params) {

			// Generates a zeroed set of code 0101 data for last month from the stored taxpayer
			// details, with no history source.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");

			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			String startDate = simpleDateFormat.format(calendar.getTime());

			calendar = Calendar.getInstance();
			// Day 0 gives the last day of last month, closing the window opened by day 1 one month
			// back.
			calendar.set(Calendar.DAY_OF_MONTH, 0);

			String endDate = simpleDateFormat.format(calendar.getTime());
			String kjywrdjxh = MyApplication.nsrDjxh;
			String newUserId = MyApplication.userId;
			String nsrsbh = MyApplication.taxpayerId;
			String nsrmc = MyApplication.taxpayerInfo.getNsrmc();
			String hydm = MyApplication.taxpayerInfo.getHyDm();
			String djzclxDm = MyApplication.taxpayerInfo.getDjzclx_dm();
			String fddbrxm = MyApplication.taxpayerInfo.getFddbrxm();
			String zgswskfjDm = MyApplication.taxpayerInfo.getZgswskfjDm();
			String zgswskfjMc = MyApplication.taxpayerInfo.getZgswskfjMc();
			
			// The body is built by string concatenation with action IMPZERO; taxpayer values are
			// inserted as they are, so a value containing a quote character changes the JSON text.
			String strbody = "{\"body\":{\"GS_SBXXLIST\":[{\"KJYWRDJXH\":\"" + kjywrdjxh + "\",\"DJZCLXDM\":\"" + djzclxDm
	        + "\",\"FDDBRFZRXM\":\"" + fddbrxm + "\",\"HYDM\":\"" + hydm
	        + "\",\"KJYWRMC\":\"" + nsrmc + "\",\"KJYWRSBH\":\"" + nsrsbh + "\",\"SKSSQQ\":\"" + startDate
	        + "\",\"SKSSQZ\":\"" + endDate + "\",\"SSGLYDM\":\"" + MyApplication.taxpayerInfo.getSsglyDm()
	        + "\",\"NEW_USERID\":\"" + newUserId + "\",\"SLSWJGDM\":\"" + zgswskfjDm
	        + "\",\"SLSWJGMC\":\"" + zgswskfjMc
	        + "\"}]},\"head\":{\"action\":\"IMPZERO\",\"channel_id\":\"NMDS.NMSYAPP.GSSB\",\"currentPage\":\"1\",\"pageSize\":\"20\",\"stran_id\":\"GS_SBXX\",\"totalPages\":\"\",\"totalRecords\":\"\",\"tran_id\":\"NMSY.GS.APP.GS_SBXX\"}}";
		
			// Same client call as the other tasks, keyed by the withholder id.
			response = new WangbaoSoapClient().querySbxxBiz(MyApplication.nsrDjxh,strbody);
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}			
			if (!NetworkUtils.isNetworkAvailable(Activity_Reportforms_gzxj.this)) {
				Toast.makeText(getApplicationContext(), "",Toast.LENGTH_SHORT).show();	
				
			}else {
			// Only a reply that is neither empty nor "error" is parsed; a reply of "error" gets a
			// toast here and then the failure dialog below.
			if (!result.equals("") && !"error".equals(result)) {
				if (result.length() >= 9) {
					String truncated = result.substring(0, 8) + "}";
				}
				String xh = "";
				String message = "";
				Result_Per restul = null;
				// The reply is read as Result_Per, whose xh is the status and whose xb reason is
				// the server's message.
				restul = GsonUtil.fromJson2(Result_Per.class, result);
				xh = restul.getXh();
				message = restul.getXb().getReason();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int i = calendar.get(Calendar.MONTH);
				// In January (month index 0) the year is stepped back, matching the year and
				// currentMonth that showImportConfirmDialog computed.
				if(i == 0){
					year = year - 1;
				}		
				// Status 1 builds a success message from year and currentMonth; any other status
				// shows the server reason; both lead to the entry screen.
				if ("1".equals(xh)) {
					message = "系统已根据纳税人基本信息生成了[" + year
							+ currentMonth + "";
					showResultDialog(message);
				} else {
					showResultDialog(message);

				}
				
			} else { // 出错或者服务器异常
				Toast.makeText(getApplicationContext(), "",
						Toast.LENGTH_SHORT).show();
			}
			if ("error".equals(result)) {
        		String errorMsg=getResources().getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
		    				errorMsg, R.drawable.send_success);
						}			

				}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Activity_Reportforms_gzxj.this,
					"", "数据处理中，请稍后···", true, true);	
		}
	}

	// 判断是否有历史数据的任务
	private class LoadHistoryTask extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the code of this lookup so that onPostExecute knows which flag and clear button to
		 * update; three instances run, one per code.
		 */
		String response = "";
		String period = "";

		@Override
		protected String doInBackground(String... params) {

			// Sends a COUNT request for the code passed in, over the window that buildCountRecord
			// computes.
			String jsonString = buildCountDbJson(params[0]);
			period = params[0];
			response = new WangbaoSoapClient().querySbxxBiz(MyApplication.nsrDjxh, jsonString);
			return response;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Without a network the progress dialog is closed whatever the code and the reply is
			// not used.
			if (!NetworkUtils.isNetworkAvailable(Activity_Reportforms_gzxj.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				return;
				}
			// Only the 0101 lookup closes the progress dialog, since initData opened it for that
			// one.
			if (period.equals("0101")) {
				if (progressDialog != null&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				}	
				
			// A reply of "error" shows the server failure dialog and stops; an empty reply gives a
			// toast.
			if(!result.equals("")){
				if ("error".equals(result)) {
	        		String errorMsg=getResources().getString(R.string.error_server);
						DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
			    				errorMsg, R.drawable.send_success);
	        		return;
						}
				 Result_Per restul = null;
				 // When the reply converts to Result_Per, a status of 0 shows its reason and the
				 // method returns in every case; the history parsing below runs only when this
				 // conversion throws.
				 try {	
				  restul = GsonUtil.fromJson2(Result_Per.class, result);		
				  String xh = "";
				  String message = "";
				  xh = restul.getXh();
				  message = restul.getXb().getReason();
				  if ("0".equals(xh)) {
						Toast.makeText(Activity_Reportforms_gzxj.this, message,
								Toast.LENGTH_SHORT).show();
							} 
				  // This return is reached whenever the conversion above does not throw.
				  return;				
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Maps the list field and the body to their classes so that JsonUtils can build
				// typed objects from the reply.
				Map map = new HashMap();
				map.put("GS_SBXXLIST", GS_SBXXinfo.class);
				map.put("body", TaxML_GS_SBXXList.class);
				JsonProtocol jp = (JsonProtocol) JsonUtils.fromJson(result,
						JsonProtocol.class, map);
				System.out.println( "====head=====");
				System.out.println("====body=====");
				Object obj = jp.getBody();
				List<GS_Historyinfo> list = new ArrayList<GS_Historyinfo>();
				// The body is turned back into JSON and each element of GS_SBXXLIST is read as a
				// GS_Historyinfo with a YEARMONTH field; a parse error leaves the list empty or
				// partly filled.
				Gson gson = new Gson();  
		        String json = gson.toJson(obj); 
				
               JSONArray jsonArray = null;
			 	try {
					JSONObject	jsonObject = new JSONObject(json);				    
								
			 	  jsonArray = jsonObject.getJSONArray("GS_SBXXLIST");		
					int len = jsonArray.length();	
					for (int i = 0; i < len; i++) {
						JSONObject ob = jsonArray.getJSONObject(i);
						GS_Historyinfo g = gson.fromJson(ob.toString(),GS_Historyinfo.class);					
						list.add(g);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				
				System.out.println("====entity=====");

				if (list != null) {
					if (list.size() != 0) {
						int index = 0;
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM");
						// Last month as yyyy-MM, the same format as YEARMONTH, so the two can be
						// compared as strings.
						Calendar calendar = Calendar.getInstance();				
						calendar.add(Calendar.MONTH, -1);
						calendar.set(Calendar.DAY_OF_MONTH, 1);

						String startDate = simpleDateFormat.format(calendar.getTime());

						Boolean flag = false;
						// Looks for last month among the returned months; a match sets this code's
						// flag, shows its clear button and ends the search with index pointing at
						// the match.
						for (index = 0; index < list.size(); index++) {
							if (startDate.equals(list.get(index).getYEARMONTH())) {
								flag = true;
								if (period.equals("0101")) {
									hasMainData = true;
									layoutClear.setVisibility(View.VISIBLE);

								} else if (period.equals("0103")) {
									hasQnyData = true;
									layoutQnycxjClear.setVisibility(View.VISIBLE);

								} else if (period.equals("0108")) {
									hasJcldData = true;
									layoutJcldhtClear.setVisibility(View.VISIBLE);

								}
								break;
							}
						}
						// 未找到上月数据时按第一条处理
						if (!flag) {
							// Without a match index is reset to 0, but in that case the flag stays
							// false and the 0101 branch below removes nothing.
							index = 0;
						}
						// For 0101 with a match, last month is taken out of the list so it can't
						// be picked as an import source; otherwise each clear button stays hidden.
						if (period.equals("0101")) {
							if (hasMainData) {
								list.remove(index);
							}else{
								layoutClear.setVisibility(View.GONE);
							}
						}
						else if (period.equals("0103")) {
							if (!hasQnyData) {
								layoutQnycxjClear.setVisibility(View.GONE);
							}
						}
						else if (period.equals("0108")) {
							if (!hasJcldData) {
								layoutJcldhtClear.setVisibility(View.GONE);
							}
						}
						
						
						// Only the 0101 list feeds the spinner: it is rebuilt in place with an
						// empty first entry, which the import button treats as nothing chosen.
						if (period.equals("0101")) {
							historyMonths.clear();
							// This placeholder is the value the spinner listener and the import
							// button test for.
							historyMonths.add("");
							for (int i = 0; i < list.size(); i++) {
								historyMonths.add(list.get(i).getYEARMONTH());
								historyAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// 没有历史数据，隐藏对应的清空按钮
						if (period.equals("0101")) {
							// An empty history list clears that code's flag and hides its clear
							// button.
							hasMainData = false;
							layoutClear.setVisibility(View.GONE);
						} else if (period.equals("0103")) {
							hasQnyData = false;
							layoutQnycxjClear.setVisibility(View.GONE);
						} else if (period.equals("0108")) {
							hasJcldData = false;
							layoutJcldhtClear.setVisibility(View.GONE);
						}
					}
			
		}
		
	  } else {
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
	  }
}
}

	// 点击清空的任务
	private class ClearDataTask extends AsyncTask<String, Integer, String> {

		String type = "";

		@Override
		protected String doInBackground(String... params) {
			// The code is kept in a field so that onPostExecute can hide the matching clear
			// button.
			type = params[0];
			String jsonString = buildClearDbJson(type);
			WangbaoSoapClient client = new WangbaoSoapClient();
			return client.querySbxxBiz(MyApplication.nsrDjxh, jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils();
			String massage = "";
			// Without a network the failure dialog uses the offline message, and the server reply
			// is not looked at.
			if (!NetworkUtils.isNetworkAvailable(Activity_Reportforms_gzxj.this)) {
				massage = getResources().getString(
						R.string.error_outline);
				DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
						massage, R.drawable.send_success);

			} else {
				// Null or "error" replies show the server error message; an empty reply shows the
				// failure dialog with an empty message.
				if (result != null) {
					if ("".equals(result)) {

						massage = "";

						DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
								massage, R.drawable.send_success);

					} else if (!"error".equals(result)) {
						if (result != null) {							
							
							String scc="";
							String message="";							
							Result_Per restul =null;		
							
							// The reply is read as Result_Per; status 1 means the records were
							// deleted.
							restul = GsonUtil.fromJson2(Result_Per.class, result);
							scc = restul.getXh();
							message = restul.getXb().getReason();
							
							// On success the clear button for that code is hidden and its flag
							// reset, so tapping the 0101 item afterwards opens the import wizard
							// again.
							if ("1".equals(scc)) {
								showMessageDialog("");
								if (type.equals("0101")) {
									layoutClear.setVisibility(View.GONE);
									hasMainData = false;
									
								}
								if (type.equals("0103")) {
									layoutQnycxjClear.setVisibility(View.GONE);
									hasQnyData = false;
								}
								if (type.equals("0108")) {
									layoutJcldhtClear.setVisibility(View.GONE);
									hasJcldData = false;
								}							
							} else{
								showMessageDialog(message);
							}
							}
						}
					 else {
						
						 massage = getResources().getString(
									R.string.error_server);
						DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
									massage, R.drawable.send_success);
					
					}
				}else {
					massage = getResources().getString(
							R.string.error_server);
					DialogHelper.showSendFailedDialog(Activity_Reportforms_gzxj.this,
								massage, R.drawable.send_success);
				
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	public void onClick(View v) {
		// The three item layouts all open Activity_Reportforms_zcgzxj with their code and finish
		// this screen; the three clear layouts confirm before deleting.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_jcldhtycxbcj:
			currentTab = "2";
			Intent jcldhtycxbcj = new Intent(this,
					Activity_Reportforms_zcgzxj.class);
			jcldhtycxbcj.putExtra("SDXMDM", "0108");
			startActivity(jcldhtycxbcj);
			finish();
			break;
		case R.id.layout_qnycxjjsr:
			currentTab = "1";
			Intent qnycxjjsr = new Intent(this,
					Activity_Reportforms_zcgzxj.class);
			qnycxjjsr.putExtra("SDXMDM", "0103");
			startActivity(qnycxjjsr);
			finish();
			break;
		case R.id.layout_zcgzxj:
			currentTab = "0";
			// With last month's 0101 record present the entry screen opens at once; otherwise the
			// import wizard runs first.
			if (hasMainData) {
				// 转到已经申报录入
				Intent intent = new Intent(this,
						Activity_Reportforms_zcgzxj.class);
				// 将点击的标识传递
				intent.putExtra("SDXMDM", "0101");
				startActivity(intent);
				finish();

			} else {
				showImportConfirmDialog();
			}
			break;
		case R.id.layout_clear:
			// Exceptions raised while building or showing the confirm dialog are logged and the
			// click is ignored.
			try {
				confirmClear("0101");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_qnycxjj_clear:
			try {
				confirmClear("0103");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_jcldht_clear:
			try {
				confirmClear("0108");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		// The layout must be set before bindViews looks up its views.
		setContentView(R.layout.layout_pertax_perform_gzxj);
		MyApplication.addActivity(this);
		context = Activity_Reportforms_gzxj.this;
		MyApplication.addActivity(this);
		// bindViews must come before initData, which updates the tab dots and starts the tasks
		// that touch the bound layouts.
		bindViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the tab dots whenever the screen comes back to the front, so they match
		// currentTab.
		updateTabIndicators();
	}

}
