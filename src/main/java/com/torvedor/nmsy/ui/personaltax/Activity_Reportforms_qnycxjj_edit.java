/*
 * Lets the user enter or edit one annual one-off bonus income record for a taxpayer, working out
 * the tax fields from the amounts typed in and sending the record through WangbaoSoapClient. On
 * creation the code lists are fetched and cached in MyApplication, and the screen is filled either
 * from a GS_SBXXinfo passed in the Intent or from a freshly built one. Leaving the job number,
 * name or ID number field looks the person up, and that lookup then queries their last declaration
 * for income figures. Changes to the bonus, deduction, relief or pay mode run one chain of compute
 * methods, which write into both the input fields and the shared declaration object. Saving sends
 * that data as a CREATE or UPDATE request, chosen by the static isNewRecord flag.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import android.widget.Toast;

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
 * Background work uses raw AsyncTask subclasses that call dataService. Their results are read back
 * on the UI thread through fields such as response and submitResult, or through static fields such
 * as requestBody.
 */
public class Activity_Reportforms_qnycxjj_edit extends BaseActivity implements View.OnClickListener {
	/* 个人信息查询的请求报文 */
	private static String requestBody = "";

	/**
	 * Only indexes 0, 1, 8 and 9 are read. They act as the code type sent to queryGsmb, and
	 * handleCodeList compares against the same entries to decide which MyApplication list to fill.
	 */
	private String[] codeTypes = { "", "", "", "", "", "",
			"", "", "", "", "", "" };
	private Context context;
	private List<String> itemList = new ArrayList<String>();
	private List<String> payModeItems = new ArrayList<String>();
	private ArrayAdapter<String> payModeAdapter;
	private WangbaoSoapClient dataService;

	/**
	 * These are static, so their values outlive one instance of the screen. For that reason
	 * onCreate resets the ID type, tax item and country fields. The person lookup fills them, and
	 * buildNewDeclaration copies them into a new record.
	 */
	private static String idTypeCode = "";
	private static String idTypeName = "";
	private static String taxItemCode = "";
	private static String countryName = "";
	private static String countryCode = "";
	/**
	 * Set from the SRE, MSXMHJ and ZYKCDJZE values of the queried declaration. The last two feed
	 * computeExpense, which parses them with Double.valueOf, so they must stay numeric strings.
	 * That is why they start as "0.00".
	 */
	private static String incomeAmount = "0.00";
	private static String exemptTotal = "0.00";
	private static String deductionTotal = "0.00";

	private ProgressDialog progressDialog;
	/**
	 * Static and set only by initView: true when no declaration came in the Intent. SubmitTask
	 * reads it to choose between a CREATE request and an UPDATE request.
	 */
	private static boolean isNewRecord = false;

	private TextView startDateText;
	private TextView endDateText;
	private TextView idTypeText;
	private TextView titleText;
	private ImageButton backButton;

	private ExtendedEditText jobNumInput;
	private ExtendedEditText idNumInput;
	private ExtendedEditText nameInput;

	private Spinner payModeSpinner;
	private ExtendedEditText annualBonusInput;
	private ExtendedEditText deductionInput;
	private ExtendedEditText annualTotalInput;
	private ExtendedEditText incomeInput;
	private ExtendedEditText deductExpenseInput;
	private ExtendedEditText exemptInput;
	private ExtendedEditText taxableInput;
	private ExtendedEditText rateInput;
	private ExtendedEditText quickDeductInput;
	private ExtendedEditText taxPayableInput;
	private ExtendedEditText reliefInput;
	private ExtendedEditText paidTaxInput;

	/**
	 * Filled by SubmitTask on its background thread and read in its post-execute handler. A null
	 * value means no answer came back.
	 */
	private String submitResult;
	/**
	 * The record being edited. It is either the Intent extra or one built by buildNewDeclaration.
	 * Every compute method writes its result into it, and updateDeclaration sends this same object
	 * back to the server.
	 */
	private GS_SBXXinfo declaration;

	/**
	 * Holds the selected spinner entry, initially the first item. computeIncome and
	 * computeExemptAmount compare it against the two spinner strings to choose the plain branch or
	 * the gross-up branch.
	 */
	private static String payMode = "";
	private static String bonusAmount = "0.00";

	private RelativeLayout startDateLayout;
	private RelativeLayout endDateLayout;

	private LinearLayout saveLayout;
	private LinearLayout backLayout;
	/**
	 * Decides which date text updateDateText writes: 0 means the start date, and any other value
	 * means the end date.
	 */
	private static int dateFieldIndex = 0;
	private int pickedYear;
	private int pickedMonth;
	private int pickedDay;
	private LinearLayout tipLayout;

	private String pendingId = "";

	/* 查询申报数据 */
	private void queryDeclaration() {
		// The dialog is cancelable (last argument true), and the task's result handler dismisses
		// it. execute gets a String[] because doInBackground casts its parameters to String[].
		DeclarationQueryTask task = new DeclarationQueryTask();
		// 显示进度条
		progressDialog = ProgressDialog.show(this, "", "查询中···", true, true);
		// 执行异步任务
		task.execute(new String[0]);
	}

	/**
	 * fetchDeclaration stores the server reply in the response field and returns null, so
	 * handleDeclarationResult reads the field rather than its argument.
	 */
	private class DeclarationQueryTask extends AsyncTask {
		String response = "";

		/**
		 * Runs off the UI thread. It builds a SELPAGE request for the people in the form and keeps
		 * the raw reply, or "error", in response.
		 */
		protected String fetchDeclaration(String... params) {
			String str = buildQueryJson();
			// 调用API发送请求，返回数据
			response = dataService.querySbxxBiz(MyApplication.nsrDjxh, str);
			return null;
		}

		/**
		 * Order of checks: no network, then the submitResult test, then an "error" reply, then a
		 * non-empty reply that gets parsed. Only the first entry of GS_SBXXLIST is used. The
		 * progress dialog is dismissed on each path before a dialog is shown.
		 */
		protected void handleDeclarationResult(String result) {
			// 调用父类的方法
			super.onPostExecute(result);

			// 判断网络是否连接
			NetworkUtils networkUtils = new NetworkUtils();
			// If there is no network, the dialog is dismissed first so it does not stay over the
			// error dialog.
			boolean flag = NetworkUtils.isNetworkAvailable(context);
			if (flag == false) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 弹出对话框，提示用户
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			if ("".equals(submitResult)) {
				// 弹出对话框
				DialogHelper.showSendFailedDialog(context, "",
						R.drawable.send_success);
				return;
			}

			// The string "error" marks a server failure and gets the server error message, not the
			// generic failure.
			if ("error".equals(response)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 弹出对话框
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}

			// The reply is mapped through JsonUtils with a class map, serialized back to JSON with
			// Gson, and then walked with org.json to get GS_SBXXLIST.
			if (response != null && !response.equals("")) {

				// 系统返回的响应不为空
				System.out.println("" + response);

				// 将Json数据映射成Java类
				Map clsMap = new HashMap();
				// Keys in this map name the JSON members that JsonUtils should turn into these
				// entity classes.
				clsMap.put("GS_SBXXLIST", GS_SBXXinfo.class);
				clsMap.put("body", TaxML_GS_SBXXList.class);
				JsonProtocol bean = (JsonProtocol) JsonUtils.fromJson(response,
						JsonProtocol.class, clsMap);
				// head部分
				System.out.println("====head=====");
				// body部分
				System.out.println("====body=====");
				Object body = bean.getBody();
				System.out.println("" + body);
				Gson gson = new Gson();
				String strBody = gson.toJson(body);

				// This local shadows the declaration field. The queried record only provides
				// income figures and is never stored as the record being edited.
				GS_SBXXinfo declaration = null;
				try {
					JSONObject jsonObject = new JSONObject(strBody);
					JSONArray jsonArray = jsonObject
							.getJSONArray("GS_SBXXLIST");
					// If the list is empty, no field changes and only the dialog is dismissed.
					if (jsonArray.length() > 0) {
						declaration = gson.fromJson(jsonArray.getJSONObject(0)
								.toString(), GS_SBXXinfo.class);
						// incomeInput holds the queried SRE. computeExemptAmount later subtracts
						// it from the expense deduction.
						incomeAmount = declaration.getSRE();
						incomeInput.setText(incomeAmount);

						exemptTotal = declaration.getMSXMHJ();
						deductionTotal = declaration.getZYKCDJZE();
						// computeExpense must run before computeIncome, because in the
						// employer-pays mode computeIncome adds the tax payable that the expense
						// chain has just written into taxPayableInput.
						computeExpense();
						computeIncome();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}

			// After a successful parse this block only dismisses the dialog and returns. An empty
			// reply shows the generic failure, and a null reply shows the server error message.
			if (response != null) {

				if (!"".equals(response)) {
					if (response != null) {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
					return;
				}
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				// 弹出对话框
				DialogHelper.showSendFailedDialog(context, "",
						R.drawable.send_success);
			} else {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				// 弹出对话框
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
				return;

			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Casting to String[] works because execute was passed a String[], which arrives as
			// the varargs array itself. Any other array type would throw ClassCastException.
			return fetchDeclaration((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleDeclarationResult((String) result);
		}
	}

	/**
	 * The request has a head with action SELPAGE, page 1 and page size 20. Its body is a
	 * TaxML_GS_SBXXList holding exactly one query record built by buildQueryDeclaration.
	 */
	private String buildQueryJson() {
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		// body部分
		List<GS_SBXXinfo> list = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo inf = buildQueryDeclaration();
		list.add(inf);
		TaxML_GS_SBXXList bodyInfo = new TaxML_GS_SBXXList();
		bodyInfo.setGS_SBXXLIST(list);

		// 将Java对象/对象列表转换成Json数据（Json串）
		String jsonStr = null;
		jsonStr = JsonUtils.toJson(bodyInfo);

		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(bodyInfo);
		jsonProtocol.setHead(head);

		return JsonUtils.toJson(jsonProtocol);
	}

	/**
	 * Makes a query record: most fields are blank, plus the form's name, job number and ID number,
	 * the ID type code and the previous calendar month as the tax period.
	 */
	private GS_SBXXinfo buildQueryDeclaration() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Going back one month and then setting the day to 1 gives the first day of the previous
		// month.
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DATE, 1);
		String startDate = dateFormat.format(cal.getTime());
		cal = Calendar.getInstance();
		// With a lenient Calendar, day 0 rolls back to the last day of the month before, so the
		// end date is the last day of the previous month.
		cal.set(Calendar.DATE, 0);
		String endDate = dateFormat.format(cal.getTime());

		GS_SBXXinfo declaration = new GS_SBXXinfo();

		declaration.setDJXH("");
		declaration.setUSERID("");
		declaration.setKJYWRDJXH(MyApplication.nsrDjxh);
		declaration.setSDXMDM("0101");
		declaration.setUUID("");
		declaration.setKJYWRSBH("");
		declaration.setNSRXM(nameInput.getText().toString().trim());
		declaration.setGH(jobNumInput.getText().toString().trim());// 工号
		declaration.setZZHM(idNumInput.getText().toString().trim());
		declaration.setZZLXDM(idTypeCode);
		declaration.setKJYWRMC(idTypeName);
		declaration.setHYDM("");
		declaration.setDJZCLXDM("");
		declaration.setSKSSQQ(startDate);
		declaration.setSKSSQZ(endDate.replace(" ", ""));
		declaration.setTBRQ1("");
		declaration.setSBRQ("");
		declaration.setDLSBRQ("");
		declaration.setKJRS("");
		declaration.setFDDBRFZRXM("");
		declaration.setJBRXM("");
		declaration.setSLRXM("");
		declaration.setSLRDM("");
		declaration.setDLJGBSRXM("");
		declaration.setDLJBRZYZJHM("");
		declaration.setSLRQ("");
		declaration.setLRRQ("");
		declaration.setSLSWJGDM("");
		declaration.setSLSWJGMC("");
		declaration.setSBLXDM("");
		declaration.setKJYWRSSHYBZ("");
		declaration.setDLJG("");
		declaration.setSSGLYDM("");
		declaration.setYKWK("");
		declaration.setYWDX("");
		declaration.setSFFBMSB("");
		declaration.setBMBH("");
		declaration.setBMMC("");
		declaration.setXH("");
		declaration.setSFMXSB("");
		declaration.setSFHGT("");
		declaration.setSSGSNSRSBH("");
		declaration.setSSGSNSRMC("");
		declaration.setSSGSDJXH("");
		declaration.setSSGSJDXZDM("");
		declaration.setSSGSZGSWSKFJDM("");
		declaration.setGJHDQSZDM("");
		declaration.setGJHDQMC("");
		declaration.setZZLXMC("");
		declaration.setNSRSBH("");
		declaration.setSDXMMC("");
		declaration.setSDQJQ("");
		declaration.setSDQJZ("");
		declaration.setSRE("");// 收入额
		declaration.setMSSDJE("");
		declaration.setYLBXJE("");
		declaration.setYILBXJE("");
		declaration.setSYBXJE("");
		declaration.setZFGJJJE("");
		declaration.setCCYZJE("");
		declaration.setYXKCDFYE("");
		declaration.setSQKCXMQTJE("");
		declaration.setSQKCXMJEHJ("");
		declaration.setJCFYE("");
		declaration.setZYKCDJZE("");
		declaration.setYNSSDE("");// 应纳税所得额
		declaration.setSL1("");
		declaration.setSSKCS("");
		declaration.setZSPMDM("");
		declaration.setYNSE("");// 应纳税额
		declaration.setJMSE("");// 减免税额
		declaration.setYINGKJSE("");
		declaration.setYKJSE("");
		declaration.setYBTSE("");
		declaration.setBZ("");
		declaration.setSBZTDM("");
		declaration.setYXBZ("");

		return declaration;
	}

	/**
	 * Same envelope as buildQueryJson, but the body is a TaxML_DJ_GRNSRGRList with one person
	 * record. The caller passes only one of the three search values; the other two are empty
	 * strings.
	 */
	private String buildPersonQueryJson(String ygh, String ygxm, String zjhm) {
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("test");
		head.setChannel_id("");
		head.setAction("SELPAGE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		// body部分
		List<GS_DJ_GRNSRINFO> list = new ArrayList<GS_DJ_GRNSRINFO>();
		GS_DJ_GRNSRINFO inf = buildPersonInfo(ygh, ygxm, zjhm);
		list.add(inf);
		TaxML_DJ_GRNSRGRList bodyInfo = new TaxML_DJ_GRNSRGRList();
		bodyInfo.setDJ_GRNSRGRID(list);

		String jsonStr = null;
		jsonStr = JsonUtils.toJson(bodyInfo);

		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(bodyInfo);
		jsonProtocol.setHead(head);

		return JsonUtils.toJson(jsonProtocol);
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored as
	 * 2.67499…, so it rounds to 2.67, where formatAmount, which goes through Double.toString,
	 * gives 2.68.
	 */
	private double roundTwo(double a) {
		BigDecimal b = new BigDecimal(a);
		a = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return a;
	}

	/**
	 * Builds a person search record. Only DJXH (from MyApplication.nsrDjxh), GH, XM and ZZHM carry
	 * values; every other field is an empty string.
	 */
	private GS_DJ_GRNSRINFO buildPersonInfo(String ygh, String ygxm, String zjhm) {
		GS_DJ_GRNSRINFO grxx = new GS_DJ_GRNSRINFO();
		grxx.setBMID("");
		grxx.setCJGZSJ("");
		grxx.setCSNY("");
		grxx.setDJXH(MyApplication.nsrDjxh);
		grxx.setDZYX("");
		grxx.setGH(ygh);
		grxx.setGJ("");
		grxx.setGRGBZE("");
		grxx.setGZDW("");
		grxx.setJNZW("");
		grxx.setJRDWSJ("");
		grxx.setJWZFDGJ("");
		grxx.setJWZW("");
		grxx.setLHSJ("");
		grxx.setLRRQ("");
		grxx.setLRR_DM("");
		grxx.setLXDH("");
		grxx.setLXDZ("");
		grxx.setNSRSBH("");
		grxx.setNSRZT("");
		grxx.setRYLB("");
		grxx.setRZQX("");
		grxx.setSFCJLSGL("");
		grxx.setSFGD("");
		grxx.setSFGY("");
		grxx.setSFTDHY("");
		grxx.setSID("");
		grxx.setSJHM("");
		grxx.setSWJGDM("");
		grxx.setXB("");
		grxx.setXGRQ("");
		grxx.setXGR_DM("");
		grxx.setXM(ygxm);
		grxx.setXMZW("");
		grxx.setYHZH("");
		grxx.setYJLJDD("");
		grxx.setYJLJSJ("");
		grxx.setYXBZ("");
		grxx.setZFD("");
		grxx.setZZHM(zjhm);
		grxx.setZZLX("");
		return grxx;
	}

	/**
	 * Returns SL_1 of the first row in sl1List whose closed range FDXX..FDSX contains a. If the
	 * list is null or no row matches, it returns 0. For a row 0–3000 with rate 0.1, an input of
	 * 708.33 gives 0.1. FDXX, SL_1 and SSKCS must parse as numbers, because Double.valueOf throws
	 * otherwise.
	 */
	private double lookupRate(double a) {
		double result = 0L;

		if (MyApplication.sl1List == null) {
			return 0L;
		}

		for (int i = 0; i < MyApplication.sl1List.size(); i++) {
			String s1 = MyApplication.sl1List.get(i).getFDXX();
			String s2 = MyApplication.sl1List.get(i).getFDSX();
			String s3 = MyApplication.sl1List.get(i).getSL_1();
			String s4 = MyApplication.sl1List.get(i).getSSKCS();
			String s5 = MyApplication.sl1List.get(i).getZSXM_DM();
			String s6 = MyApplication.sl1List.get(i).getZSPM_DM();

			double d1 = Double.valueOf(s1).doubleValue();
			// A missing upper bound means the top bracket, so it is replaced by 1e12, which in
			// effect has no limit.
			double d2 = s2 == null ? 1000000000000L : Double.valueOf(s2).doubleValue();
			double d3 = Double.valueOf(s3).doubleValue();
			double d4 = Double.valueOf(s4).doubleValue();

			// Rows are scanned in list order, and the first match wins. Where one row's upper
			// bound equals the next row's lower bound, the lower row takes that value.
			if (a >= d1 && a <= d2) {
				result = d3;
				break;
			}

		}
		return result;
	}

	/**
	 * Same lookup as lookupRate, but over sl1AltList, the ranges derived in handleCodeList.
	 * computeTaxableMonthly uses it to get the rate for gross-up.
	 */
	private double lookupRateAlt(double a) {
		double result = 0L;

		if (MyApplication.sl1AltList == null) {
			return 0L;
		}

		for (int i = 0; i < MyApplication.sl1AltList.size(); i++) {
			String s1 = MyApplication.sl1AltList.get(i).getFDXX();
			String s2 = MyApplication.sl1AltList.get(i).getFDSX();
			String s3 = MyApplication.sl1AltList.get(i).getSL_1();
			String s4 = MyApplication.sl1AltList.get(i).getSSKCS();
			String s5 = MyApplication.sl1AltList.get(i).getZSXM_DM();
			String s6 = MyApplication.sl1AltList.get(i).getZSPM_DM();

			double d1 = Double.valueOf(s1).doubleValue();
			double d2 = s2 == null ? 1000000000000L : Double.valueOf(s2).doubleValue();
			double d3 = Double.valueOf(s3).doubleValue();
			double d4 = Double.valueOf(s4).doubleValue();

			if (a >= d1 && a <= d2) {
				result = d3;
				break;
			}

		}
		return result;
	}

	/**
	 * Returns the SSKCS of the matching row from sl1List. The variable is updated before the range
	 * test, so a value above every range returns the last row's SSKCS. An empty list returns 0.
	 */
	private double lookupQuickDeduct(double a) {
		double result = 0L;

		if (MyApplication.sl1List == null) {
			return 0L;
		}

		for (int i = 0; i < MyApplication.sl1List.size(); i++) {
			String s1 = MyApplication.sl1List.get(i).getFDXX();
			String s2 = MyApplication.sl1List.get(i).getFDSX();
			String s3 = MyApplication.sl1List.get(i).getSL_1();
			String s4 = MyApplication.sl1List.get(i).getSSKCS();
			String s5 = MyApplication.sl1List.get(i).getZSXM_DM();
			String s6 = MyApplication.sl1List.get(i).getZSPM_DM();

			double d1 = Double.valueOf(s1).doubleValue();
			double d2 = s2 == null ? 1000000000000L : Double.valueOf(s2).doubleValue();
			double d3 = Double.valueOf(s3).doubleValue();
			double d4 = Double.valueOf(s4).doubleValue();

			// 未命中任何级距时返回最后一档的速算扣除数
			result = d4;
			if (a >= d1 && a <= d2) {
				break;
			}

		}
		return result;
	}

	/**
	 * Unlike lookupQuickDeduct, this returns 0 when no row of sl1AltList matches, because the
	 * result is only assigned inside the range check.
	 */
	private double lookupQuickDeductAlt(double a) {
		double result = 0L;

		if (MyApplication.sl1AltList == null) {
			return 0L;
		}

		for (int i = 0; i < MyApplication.sl1AltList.size(); i++) {
			String s1 = MyApplication.sl1AltList.get(i).getFDXX();
			String s2 = MyApplication.sl1AltList.get(i).getFDSX();
			String s3 = MyApplication.sl1AltList.get(i).getSL_1();
			String s4 = MyApplication.sl1AltList.get(i).getSSKCS();
			String s5 = MyApplication.sl1AltList.get(i).getZSXM_DM();
			String s6 = MyApplication.sl1AltList.get(i).getZSPM_DM();

			double d1 = Double.valueOf(s1).doubleValue();
			double d2 = s2 == null ? 1000000000000L : Double.valueOf(s2).doubleValue();
			double d3 = Double.valueOf(s3).doubleValue();
			double d4 = Double.valueOf(s4).doubleValue();

			if (a >= d1 && a <= d2) {
				result = d4;
				break;
			}

		}
		return result;
	}

	/**
	 * Binds the layout's views to fields and routes the back, save and date-row clicks to onClick.
	 * It must run before loadCodeLists and initView, which both read these fields.
	 */
	@SuppressLint("UseValueOf")
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);

		jobNumInput = (ExtendedEditText) findViewById(R.id.et_jobnum);
		nameInput = (ExtendedEditText) findViewById(R.id.et_name);
		idNumInput = (ExtendedEditText) findViewById(R.id.et_idnum);
		idTypeText = (TextView) findViewById(R.id.tv_idtype);
		startDateText = (TextView) findViewById(R.id.tv_srssqq);
		endDateText = (TextView) findViewById(R.id.tv_srssqz);
		tipLayout = (LinearLayout) findViewById(R.id.lay_tishi);

		annualBonusInput = (ExtendedEditText) findViewById(R.id.et_qnycxjjje);
		payModeSpinner = (Spinner) findViewById(R.id.sp_skfdfs);
		annualTotalInput = (ExtendedEditText) findViewById(R.id.et_qnjje);
		incomeInput = (ExtendedEditText) findViewById(R.id.et_sre);
		deductExpenseInput = (ExtendedEditText) findViewById(R.id.et_gzxjjcfy);
		deductionInput = (ExtendedEditText) findViewById(R.id.et_zykcdjze);
		exemptInput = (ExtendedEditText) findViewById(R.id.et_msxmhj);
		taxableInput = (ExtendedEditText) findViewById(R.id.et_ynsdse);
		rateInput = (ExtendedEditText) findViewById(R.id.et_sl);
		quickDeductInput = (ExtendedEditText) findViewById(R.id.et_sskcs);
		taxPayableInput = (ExtendedEditText) findViewById(R.id.et_ynse);
		reliefInput = (ExtendedEditText) findViewById(R.id.et_jmse);
		paidTaxInput = (ExtendedEditText) findViewById(R.id.et_sjynse);

		startDateLayout = (RelativeLayout) findViewById(R.id.layout_srssqq);
		endDateLayout = (RelativeLayout) findViewById(R.id.layout_srssqz);
		saveLayout = (LinearLayout) findViewById(R.id.layout_save);
		backLayout = (LinearLayout) findViewById(R.id.layout_back);

		// The activity itself is the click listener, so onClick tells the sources apart by view
		// id.
		backButton.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		startDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);

		titleText.setText("全年一次性奖金收入");
	}

	/**
	 * Watchers are not attached here. FocusListener attaches them when a field gains focus, so
	 * setText calls made before the user touches a field never start a recalculation.
	 */
	private void bindFocusListeners() {

		jobNumInput.setOnFocusChangeListener(new FocusListener(jobNumInput,
				nameInput, idNumInput, ""));
		nameInput.setOnFocusChangeListener(new FocusListener(jobNumInput,
				nameInput, idNumInput, ""));
		idNumInput.setOnFocusChangeListener(new FocusListener(jobNumInput,
				nameInput, idNumInput, ""));

		annualBonusInput.setOnFocusChangeListener(new FocusListener(
				annualBonusInput, ""));
		deductionInput.setOnFocusChangeListener(new FocusListener(
				deductionInput, ""));
		// The "jmse" tag is the one afterTextChanged checks to pick the relief branch, which
		// recomputes only the remaining tax.
		reliefInput.setOnFocusChangeListener(new FocusListener(reliefInput, "jmse"));
	}

	/**
	 * Has two modes. The three-field constructor groups job number, name and ID number, where
	 * focusing one removes the watchers on the other two. The single-field constructor wraps one
	 * amount input and its watcher key.
	 */
	class FocusListener implements View.OnFocusChangeListener {
		ExtendedEditText l1Input;
		ExtendedEditText l2Input;
		ExtendedEditText l3Input;
		ExtendedEditText input;
		String tag = "";

		/**
		 * Identity mode: input stays null, so onFocusChange compares the focused view with
		 * l1Input, l2Input and l3Input.
		 */
		public FocusListener(ExtendedEditText jobNumInput,
				ExtendedEditText nameInput, ExtendedEditText idNumInput,
				String arg) {
			l1Input = jobNumInput;
			l2Input = nameInput;
			l3Input = idNumInput;
			this.tag = arg;
		}

		/**
		 * Amount mode: l1Input to l3Input stay null, so only the input comparison can match.
		 */
		public FocusListener(ExtendedEditText input, String arg) {
			this.input = input;
			this.tag = arg;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// On focus gain a new InputWatcher is added. Clearing the other identity fields'
			// watchers means that text set into them by afterTextChanged or by a lookup does not
			// start their own handlers.
			if (hasFocus) {
				if (l1Input == (ExtendedEditText) view) {
					l3Input.clearWatchers();
					l2Input.clearWatchers();

					l1Input.addTextChangedListener(new InputWatcher(""));
				} else if (l2Input == (ExtendedEditText) view) {
					l1Input.clearWatchers();
					l3Input.clearWatchers();

					l2Input.addTextChangedListener(new InputWatcher(""));
				} else if (l3Input == (ExtendedEditText) view) {
					l1Input.clearWatchers();
					l2Input.clearWatchers();

					l3Input.addTextChangedListener(new InputWatcher(""));
				} else if (input == (ExtendedEditText) view) {
					// Amount fields get a watcher carrying their tag, which afterTextChanged uses
					// to choose the branch that validates and recomputes that field.
					input.addTextChangedListener(new InputWatcher(tag));
				}
			} else {
				if (l1Input == (ExtendedEditText) view
						|| l2Input == (ExtendedEditText) view
						|| l3Input == (ExtendedEditText) view) {
					// Leaving any identity field starts a person lookup. queryPerson returns early
					// when the field is empty or the other two are already filled.
					queryPerson(tag);
				} else if (input == (ExtendedEditText) view) {
					String s = input.getText().toString();
					// An emptied amount becomes "0.0". The compute methods parse these fields with
					// Double.valueOf, which would throw on an empty string.
					if (s == null || s.equals("")) {
						input.setText("0.0");
					}
				}
			}
		}
	}

	/**
	 * Validates the edited amount and runs the matching part of the compute chain. For identity
	 * fields it clears the other identity fields, so a new lookup does not mix with old values.
	 */
	class InputWatcher implements TextWatcher {
		private String key;

		public InputWatcher(String key) {
			this.key = key;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Returns an empty string when s is valid, otherwise a message to show. It rejects "."
		 * alone, two-character prefixes "00" to "09", more than one dot, more than two decimals,
		 * values that fail to parse, negatives and values above 1e15. For example, "05" and
		 * "1.234" fail, while "0.5" and "1." pass.
		 */
		private String validateAmount(String s) {
			if (s.toString().equals(".")) {
				return "请输入有效数字!";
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
				return "请输入有效数字!";
			}
			// split drops trailing empty strings, so "1." gives one part and passes the dot check.
			String[] str = s.toString().toString().split("\\.");
			if (str.length > 2) {
				return "请输入有效数字!";
			} else {
				if (str.length > 1) {
					// This is the decimal count minus 2, so "1.234" gives 3 + 1 − 3 = 1 and is
					// rejected, while "1.23" gives 0.
					int d = str[1].length() + 1 - 3;
					if (d > 0) {
						return "输入的小数位不能超过2位!";
					}
				}
			}
			Double d = 0.0;
			try {
				d = Double.valueOf(s.toString()).doubleValue();
			} catch (Exception e) {
				return "请输入有效数字!";
			}

			// A leading minus is not caught by the prefix check, so "-5" reaches this point and is
			// rejected here.
			if (d < 0.0) {
				return "输入的数字不能为负值!";
			} else if (Double.valueOf(s.toString()) > 1E15) {// 如果整数位大于15位
				return "输入的整数不能超过15位!";
			}
			return "";
		}

		/**
		 * Empty text is skipped, so clearing a field does not recompute until the field loses
		 * focus and FocusListener writes "0.0".
		 */
		public void afterTextChanged(Editable s) {
			String ls = "";
			// 不为空时才能进行校验
			if (s.toString().equals("")) {
				return;
			}
			if (key.equals("")) {
				nameInput.setText("");
				idNumInput.setText("");
				idTypeText.setText("");
			} else if (key.equals("")) {
				jobNumInput.setText("");
				idNumInput.setText("");
				idTypeText.setText("");
			} else if (key.equals("")) {
				jobNumInput.setText("");
				nameInput.setText("");
				idTypeText.setText("");
			} else if (key.equals("")) {
				// When valid, the bonus is stored as SRE1 after the expense and income chain runs.
				// When invalid, the field goes back to the last stored SRE1.
				String d = annualBonusInput.getText().toString();
				ls = validateAmount(d);
				if(ls.equals("")){
					Double x = Double.valueOf(d).doubleValue();
					if (payMode.equals("") || payMode.equals("雇主全额负担")) {
						computeExpense();
						computeIncome();
					}
					declaration.setSRE1(""+x);
					return;
				}else{
					// The watcher is removed around setText, because restoring the old value would
					// otherwise run this handler again on that value.
					annualBonusInput.clearWatchers();
					annualBonusInput.setText(""+declaration.getSRE1());
					annualBonusInput.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, ls,R.drawable.send_success);
					return;
				}
			} else if (key.equals("")) {
				String d = deductionInput.getText().toString();
				ls = validateAmount(d);
				if(ls.equals("")){
					declaration.setZYKCDJZE(d);
					computeExemptAmount();
					computeIncome();
					return;
				}else{
					deductionInput.clearWatchers();
					deductionInput.setText(""+declaration.getZYKCDJZE());
					deductionInput.addTextChangedListener(new InputWatcher(""));
					DialogHelper.showSendFailedDialog(context, ls,R.drawable.send_success);
					return;
				}
			} else if (key.equals("jmse")) {
				String d = reliefInput.getText().toString();
				ls = validateAmount(d);
				if(ls.equals("")){
					// The typed relief value is written to YBTSE and then overwritten by
					// computeRemainingTax with tax payable minus relief.
					declaration.setYBTSE(d);
					computeRemainingTax();
				}else{
					// An invalid relief restores the field from JMSE, with the same watcher
					// removal and re-adding as the other branches.
					reliefInput.clearWatchers();
					reliefInput.setText(""+declaration.getJMSE());
					reliefInput.addTextChangedListener(new InputWatcher(key));
					DialogHelper.showSendFailedDialog(context, ls,R.drawable.send_success);
					return;
				}
			}
		}
	}

	/**
	 * Sets up the two pay mode spinner items and the SOAP client, then fetches only the code lists
	 * that MyApplication does not already hold. The lists are static, so later screens reuse them
	 * without a new request.
	 */
	private void loadCodeLists() {

		// 税款负担方式
		payModeItems.add("");
		payModeItems.add("雇主全额负担");

		// dataService must exist before any task runs. initView, called after this method, may
		// start queryDeclaration right away.
		dataService = new WangbaoSoapClient();
		if (MyApplication.zzlxList == null || MyApplication.zzlxList.size() == 0) {
			new CodeListTask()
					.execute(new String[] { codeTypes[0], "" });
		}

		if (MyApplication.sl1List == null || MyApplication.sl1List.size() == 0) {
			new CodeListTask()
					.execute(new String[] { codeTypes[9], "" });
		}

		// The derived table asks for the same code type as sl1List, because handleCodeList
		// rebuilds both tables from any reply for that type.
		if (MyApplication.sl1AltList == null || MyApplication.sl1AltList.size() == 0) {
			new CodeListTask()
					.execute(new String[] { codeTypes[9], "" });
		}

		if (MyApplication.gjList == null || MyApplication.gjList.size() == 0) {
			new CodeListTask()
					.execute(new String[] { codeTypes[1], "" });
		}

	}

	/**
	 * The code type is kept in a field on the worker thread so handleCodeList can tell which list
	 * the reply belongs to.
	 */
	private class CodeListTask extends AsyncTask {
		String codeType = "";

		protected String fetchCodeList(String... params) {

			// params[0] is the code type and params[1] is the second argument passed to queryGsmb.
			codeType = params[0];
			// 调用API发送请求，返回数据
			return dataService.queryGsmb(codeType, params[1]);
		}

		/**
		 * Stops with a dialog on no network, a null reply or an empty reply. Otherwise it parses
		 * the reply into the MyApplication list matching codeType. Any exception during parsing is
		 * caught at the end and only printed.
		 */
		protected void handleCodeList(String result) {
			// 调用父类的方法
			super.onPostExecute(result);

			try {

				// 判断网络是否连接
				NetworkUtils networkUtils = new NetworkUtils();
				boolean flag = NetworkUtils
						.isNetworkAvailable(context);
				if (flag == false) {
					// 弹出对话框
					DialogHelper.showSendFailedDialog(
							context,
							getResources().getString(
									R.string.error_outline),
							R.drawable.send_success);
					return;
				}
				if (result == null) {
					// result为null，JSON解析时会报空指针
					DialogHelper
							.showSendFailedDialog(
									context,
									getResources()
											.getString(R.string.error_server),
									R.drawable.send_success);
					return;
				}

				if ("".equals(result)) {
					// 弹出对话框
					DialogHelper.showSendFailedDialog(context, "",
							R.drawable.send_success);
					return;
				}

				if (!result.equals("")) {

					// These checks are separate ifs, so one reply can match more than one code
					// type entry; the return after the country list ends the handling there.
					if (codeType.equals(codeTypes[0])) {
						// 将JSON格式的字符串转换成实体类的列表
						MyApplication.zzlxList = GsonUtil
								.fromJsonList(result, Codelist_ZZLX.class);
					}

					if (codeType.equals(codeTypes[1])) {
						// 将JSON格式的字符串转换成实体类的列表
						MyApplication.gjList = GsonUtil.fromJsonList(
								result, Codelist_GJ.class);
						return;
					}

					if (codeType.equals(codeTypes[8])) {
						// 将JSON格式的字符串转换成实体类的列表
						MyApplication.pjgzList = GsonUtil
								.fromJsonList(result, Codelist_PJGZ.class);
						if (MyApplication.pjgzList == null) {
							return;
						}

					} else if (codeType.equals(codeTypes[9])) {

						// sl1List is replaced by a new empty list before parsing, so a failed
						// parse leaves an empty or partial table, not the previous one.
						MyApplication.sl1List = new ArrayList<Codelist_SL1>();

						JSONArray arr = new JSONArray(result);
						// A JSONException stops the loop, but rows already added stay in sl1List.
						try {

							int l = arr.length();
							for (int i = 0; i < l; i++) {
								Codelist_SL1 c = new Codelist_SL1();
								JSONObject object = arr.getJSONObject(i);
								if (!object.isNull("")) {
									c.setFDXX(object.getString(""));
								}
								if (!object.isNull("")) {
									c.setFDSX(object.getString(""));
								}
								if (!object.isNull("")) {
									c.setSL_1(object.getString(""));
								}
								if (!object.isNull("")) {
									c.setSSKCS(object.getString(""));
								}
								if (!object.isNull("")) {
									c.setZSXM_DM(object
											.getString(""));
								}
								if (!object.isNull("")) {
									c.setZSPM_DM(object
											.getString(""));
								}
								// A field missing from a row stays unset. Later Double.valueOf
								// calls on a null FDXX, SL_1 or SSKCS would throw, both here and
								// in the lookup methods.
								MyApplication.sl1List.add(c);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (MyApplication.sl1List == null) {
							return;
						}
						// 由税率表换算出另一套级距表
						MyApplication.sl1AltList = new ArrayList<Codelist_SL1>();
						// Each alternative row keeps the rate and quick deduction and shifts each
						// bound b to b − (b·rate − quickDeduct). For example, bounds 3000–12000
						// with rate 0.1 and deduction 210 become 2910–11010.
						for (int i = 0; i < MyApplication.sl1List.size(); i++) {
							Codelist_SL1 cl = new Codelist_SL1();
							String s1 = MyApplication.sl1List.get(i).getFDXX();
							String s2 = MyApplication.sl1List.get(i).getFDSX();
							String s3 = MyApplication.sl1List.get(i).getSL_1();
							String s4 = MyApplication.sl1List.get(i).getSSKCS();
							String s5 = MyApplication.sl1List.get(i).getZSXM_DM();
							String s6 = MyApplication.sl1List.get(i).getZSPM_DM();
							double d1 = Double.valueOf(s1).doubleValue();
							double d2 = s2 == null ? 1000000000000L : Double.valueOf(s2).doubleValue();
							double d3 = Double.valueOf(s3).doubleValue();
							double d4 = Double.valueOf(s4).doubleValue();
							cl.setZSXM_DM(s5);
							cl.setZSXM_DM(s6);
							cl.setSL_1(s3);
							// A missing upper bound is first turned into 1e12, so the derived
							// upper bound stays very large, not null.
							cl.setFDSX(""+(d2 - (d3 * d2 - d4)));
							cl.setFDXX(""+(d1 - (d1 * d3 - d4)));
							cl.setSSKCS(""+d4);
							MyApplication.sl1AltList.add(cl);
						}

					}

				}
			} catch (Exception ex) {
				// Any failure in parsing, including a NumberFormatException from a bad rate value,
				// is only printed, and the lists stay as far as they were built.
				ex.printStackTrace();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchCodeList((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleCodeList((String) result);
		}

	}

	/* 查询个人信息 */
	private void queryPerson(String key) {
		// Each branch checks one field: job number, name, or ID number. It does nothing if that
		// field is empty or the other two are both filled; otherwise it searches by that one value
		// alone. The request goes into the static requestBody for the task to read.
		PersonQueryTask task = null;
		if (key.equals("")) {
			final String ygh = jobNumInput.getText().toString();
			if (ygh.equals("")) {
				return;
			}
			String ygxm = nameInput.getText().toString();
			String zjhm = idNumInput.getText().toString();

			// A lookup only runs while at least one of the other identity fields is still empty.
			if (ygxm.equals("") || zjhm.equals("")) {
				requestBody = buildPersonQueryJson(ygh, "", "");
				task = new PersonQueryTask();
			} else {
				return;
			}

		} else if (key.equals("")) {
			final String ygxm = nameInput.getText().toString();
			if (ygxm.equals("")) {
				return;
			}
			String ygh = jobNumInput.getText().toString();
			String zjhm = idNumInput.getText().toString();

			if (ygh.equals("") || zjhm.equals("")) {
				requestBody = buildPersonQueryJson("", ygxm, "");
				task = new PersonQueryTask();
			} else {
				return;
			}

		} else {
			final String zjhm = idNumInput.getText().toString();
			if (zjhm.equals("")) {
				return;
			}
			String ygh = jobNumInput.getText().toString();
			String ygxm = nameInput.getText().toString();

			if (ygh.equals("") || ygxm.equals("")) {
				requestBody = buildPersonQueryJson("", "", zjhm);
				task = new PersonQueryTask();
			} else {
				return;
			}

		}
		// 执行异步任务
		task.execute(new String[0]);
	}

	/**
	 * Fetches the person matching requestBody, fills the identity fields and the ID type and
	 * country fields, and then starts the declaration query.
	 */
	private class PersonQueryTask extends AsyncTask {

		/**
		 * Reads the static requestBody set by queryPerson just before execute.
		 */
		protected String fetchPerson(String... params) {
			// 调用API发送请求，返回数据
			return dataService.queryGrNsrBiz(MyApplication.nsrDjxh, requestBody);
		}

		/**
		 * Only the first DJ_GRNSRGRID entry is used. People with SFGY "0" or SFJWRY "1", or with
		 * an NSRZT other than "001", are ignored without any message.
		 */
		protected void handleCreateResult(String result) {
			// 调用父类的方法
			super.onPostExecute(result);
			// The dialog is dismissed before the network check so it never stays open behind an
			// error dialog.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// 判断网络是否连接
			NetworkUtils networkUtils = new NetworkUtils();
			boolean flag = NetworkUtils
					.isNetworkAvailable(context);
			if (flag == false) {
				// 弹出对话框
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}

			// Only a non-empty reply other than "error" is parsed. The block after the parse still
			// shows the matching error dialog for the other cases.
			if (result != null && !result.equals("") && !"error".equals(result)) {
				// 系统返回的响应不为空
				System.out.println("" + result);

				// 将Json数据映射成Java类
				Map clsMap = new HashMap();
				clsMap.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
				clsMap.put("body", TaxML_DJ_GRNSRGRList.class);
				JsonProtocol bean = (JsonProtocol) JsonUtils.fromJson(result,
						JsonProtocol.class, clsMap);
				// head部分
				System.out.println("====head=====");
				System.out.println(bean.getHead().getTran_id());
				System.out.println(bean.getHead().getAction());
				System.out.println(bean.getHead().getPageSize());
				System.out.println(bean.getHead().getTotalPages());
				// body部分
				System.out.println("====body=====");
				Object body = bean.getBody();
				System.out.println("" + body);
				Gson gson = new Gson();
				String strBody = gson.toJson(body);

				GS_DJ_GRNSRINFO info = null;
				try {
					JSONObject jsonObject = new JSONObject(strBody);
					JSONArray jsonArray = jsonObject
							.getJSONArray("DJ_GRNSRGRID");
					int l = jsonArray.length();
					if (l > 0) {
						info = gson.fromJson(jsonArray.getJSONObject(0)
								.toString(), GS_DJ_GRNSRINFO.class);
					}

					if (info != null) {
						String ygxm = info.getXM();
						String zjhm = info.getZZHM();
						String zjlx = info.getZZLX();
						String ygh = info.getGH();
						String sfgy = info.getSFGY();
						String nsrzt = info.getNSRZT();
						String sfjwry = info.getSFJWRY();
						if(sfgy.equals("0") || sfjwry.equals("1")){
							return;
						}
						if(!nsrzt.equals("001")){
							// 仅处理状态为001的人员
							return;
						}
						// Each identity field is refilled with its watchers removed, so the fill
						// does not run afterTextChanged, which would blank the other identity
						// fields. A fresh watcher is added afterwards.
						jobNumInput.clearWatchers();
						jobNumInput.setText(ygh);
						jobNumInput.addTextChangedListener(new InputWatcher(""));

						nameInput.clearWatchers();
						nameInput.setText(ygxm);
						nameInput.addTextChangedListener(new InputWatcher(""));

						idNumInput.clearWatchers();
						idNumInput.setText(zjhm);
						idNumInput.addTextChangedListener(new InputWatcher(""));

						countryCode = info.getGJ();
						// The ID type code from the person is matched against zzlxList to show its
						// name and keep the code and name for the new record. This needs zzlxList
						// to be loaded already.
						for (int i = 0; i < MyApplication.zzlxList.size(); i++) {
							if (MyApplication.zzlxList.get(i).getSFZJLX_DM().equals(zjlx)) {
								idTypeText.setText(MyApplication.zzlxList.get(i)
										.getSFZJLXMC());
								idTypeCode = MyApplication.zzlxList.get(i).getSFZJLX_DM();
								idTypeName = MyApplication.zzlxList.get(i).getSFZJLXMC();
								break;
							}
						}

						for (int i = 0; i < MyApplication.gjList.size(); i++) {
							if (MyApplication.gjList.get(i).getGJHDQSZ_DM()
									.equals(countryCode)) {
								countryName = MyApplication.gjList.get(i).getGJHDQJC();
								break;
							}
						}

						// With the person known, the declaration query supplies the income, exempt
						// and deduction figures that start the compute chain.
						queryDeclaration();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A successful reply returns here. An empty reply gets the generic failure, and a null
			// reply or "error" gets the server error message.
			if (result != null && !"error".equals(result)) {

				if (!"".equals(result)) {
					return;
				}
				DialogHelper.showSendFailedDialog(context, "",
						R.drawable.send_success);
			} else {
				// result为null，JSON解析时会报空指针
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}

		}

		/**
		 * Shows a cancelable progress dialog on the UI thread before the request. The result
		 * handler dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			progressDialog = ProgressDialog.show(Activity_Reportforms_qnycxjj_edit.this, "",
					"数据加载中，请稍后···", true, true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchPerson((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleCreateResult((String) result);
		}

	}

	/**
	 * Copies the passed-in record into the form and locks name, ID number and job number, so an
	 * existing record's person cannot change. Numeric fields go through
	 * NumberFormatUtil.formatString.
	 */
	private void fillFromDeclaration() {

		nameInput.setText(declaration.getNSRXM());
		nameInput.setEnabled(false);
		nameInput.setFocusable(false);

		idNumInput.setText(declaration.getZZHM());
		idNumInput.setEnabled(false);
		idNumInput.setFocusable(false);

		jobNumInput.setText(declaration.getGH());
		jobNumInput.setEnabled(false);
		jobNumInput.setFocusable(false);

		idTypeText.setText(declaration.getZZLXMC());

		startDateText.setText(declaration.getSKSSQQ());

		endDateText.setText(declaration.getSKSSQZ());

		annualTotalInput.setText(NumberFormatUtil.formatString(declaration
				.getSRE()));
		annualBonusInput.setText(NumberFormatUtil.formatString(declaration.getSRE1()));

		// An empty FDFS selects the first spinner entry, and any other value selects the second.
		payModeSpinner.setSelection(declaration.getFDFS().equals("") ? 0 : 1);

		exemptInput.setText(NumberFormatUtil.formatString(declaration
				.getMSXMHJ()));

		deductionInput.setText(NumberFormatUtil.formatString(declaration
				.getZYKCDJZE()));

		deductExpenseInput.setText(NumberFormatUtil.formatString(declaration
				.getJCFYE()));

		taxableInput.setText(NumberFormatUtil.formatString(declaration
				.getYNSSDE()));

		rateInput
				.setText(NumberFormatUtil.formatString(declaration.getSL1()));

		quickDeductInput.setText(NumberFormatUtil.formatString(declaration
				.getSSKCS()));

		taxPayableInput.setText(NumberFormatUtil.formatString(declaration
				.getYNSE()));

		reliefInput
				.setText(NumberFormatUtil.formatString(declaration.getJMSE()));

		paidTaxInput
				.setText(NumberFormatUtil.formatString(declaration.getYBTSE()));
		
	}

	/**
	 * Shows a plain alert whose only button dismisses it. SubmitTask uses it to show the server's
	 * answer.
	 */
	private void showErrorDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setTitle("")
				.setIcon(android.R.drawable.stat_notify_error);

		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Setup order matters: the window feature before setContentView, the declaration extra before
	 * initView reads it, and bindViews before loadCodeLists and initView use the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);
		setContentView(R.layout.layout_pertax_perform_qnycxjj_add);
		context = this;
		MyApplication.loadTaxpayerInfo(context);

		// 获取Activity传过来的申报数据
		try {
			Intent intent = getIntent();
			// getSerializableExtra returns null when there is no extra. initView then treats the
			// screen as a new record, while the catch only covers an extra that fails to cast.
			declaration = (GS_SBXXinfo) intent.getSerializableExtra("GS_SBXXinfo");
		} catch (Exception e) {
			declaration = new GS_SBXXinfo();
		}
		// 征收品目代码
		idTypeCode = idTypeName = taxItemCode = countryName = countryCode = "";

		// The static ID type and country fields are reset just above, so values from an earlier
		// instance of this screen do not leak into the new record.
		bindViews();
		loadCodeLists();
		initView();
	}

	/**
	 * Always returns RESULT_OK with an empty Intent, whether or not anything was saved.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Sends the form as a create or update request and shows the server's answer in a dialog. The
	 * screen stays open afterwards.
	 */
	private class SubmitTask extends AsyncTask {
		protected String fetchSubmit(String... params) {
			String requestBody;
			// A new record is rebuilt from the form by buildNewDeclaration, while an existing one
			// is updated in place by updateDeclaration.
			if (isNewRecord) {
				requestBody = buildCreateJson();
			} else {
				requestBody = buildUpdateJson();
			}
			// 调用API发送请求，返回数据
			submitResult = dataService.querySbxxBiz(MyApplication.nsrDjxh,
					requestBody);
			return null;
		}

		/**
		 * Dismisses progress, checks the network, then handles a null or empty submitResult.
		 * Otherwise it parses the reply as Result_Per, and any parse failure shows a short toast.
		 */
		protected void handleSubmitResult(String result) {
			// 调用父类的方法
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// 判断网络是否连接
			NetworkUtils networkUtils = new NetworkUtils();
			boolean flag = NetworkUtils
					.isNetworkAvailable(context);
			if (flag == false) {
				// 弹出对话框
				DialogHelper.showSendFailedDialog(
						context,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}

			// submitResult, not the result argument, carries the reply, because fetchSubmit
			// returns null.
			if (submitResult != null) {

				if ("".equals(submitResult)) {
					// 弹出对话框
					DialogHelper.showSendFailedDialog(context, "",
							R.drawable.send_success);
					return;
				}

				if ("error".equals(result)) {
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),R.drawable.send_success);
					return;
				}
				if (submitResult != null) {
					try {
						// An xh of "1" shows a dialog with an empty message, and any other xh
						// shows the reason from the reply's xb part.
						Result_Per rp = GsonUtil.fromJson2(Result_Per.class, submitResult);
						String xh = rp.getXh();
						String reason = rp.getXb().getReason();
						if("1".equals(xh)){
							String message = "";
							showErrorDialog(message);
							return;
						} else {
							showErrorDialog(reason);
							return;
						}
					} catch (Exception e) {
						Toast.makeText(context,"当前网络不稳定,请稍后重试",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}
			} else {

				// result为null，JSON解析时会报空指针
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}

		}

		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			progressDialog = ProgressDialog.show(Activity_Reportforms_qnycxjj_edit.this, "",
					"数据加载中，请稍后···", true, true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchSubmit((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSubmitResult((String) result);
		}

	}

	/**
	 * Starts the submit. onClick calls it only after validateInput passes.
	 */
	private void submitDeclaration() {
		SubmitTask task = new SubmitTask();
		task.execute(new String[0]);
	}

	/**
	 * Same envelope as the query, with action CREATE, around a single record from
	 * buildNewDeclaration.
	 */
	private String buildCreateJson() {

		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CREATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		// body部分

		List<GS_SBXXinfo> list = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo inf = buildNewDeclaration();
		list.add(inf);
		TaxML_GS_SBXXList bodyInfo = new TaxML_GS_SBXXList();
		bodyInfo.setGS_SBXXLIST(list);

		String jsonStr = null;
		jsonStr = JsonUtils.toJson(bodyInfo);

		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(bodyInfo);
		jsonProtocol.setHead(head);

		return JsonUtils.toJson(jsonProtocol);
	}

	/**
	 * Same envelope with action UPDATE, around the edited declaration field as changed by
	 * updateDeclaration.
	 */
	private String buildUpdateJson() {

		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("UPDATE");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		// body部分

		List<GS_SBXXinfo> list = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo inf = updateDeclaration();
		list.add(inf);
		TaxML_GS_SBXXList bodyInfo = new TaxML_GS_SBXXList();
		bodyInfo.setGS_SBXXLIST(list);

		String jsonStr = null;
		jsonStr = JsonUtils.toJson(bodyInfo);

		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(bodyInfo);
		jsonProtocol.setHead(head);

		return JsonUtils.toJson(jsonProtocol);
	}

	/**
	 * Builds a full record from the form, the taxpayer details in MyApplication and today's date,
	 * with the previous month as the period. initView also calls it when no record was passed in,
	 * so every parsed field must hold a number at that point.
	 */
	private GS_SBXXinfo buildNewDeclaration() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DATE, 1);
		String startDate = dateFormat.format(cal.getTime());
		cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 0);
		String endDate = dateFormat.format(cal.getTime());

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String today = f.format(new Date());

		GS_SBXXinfo declaration = new GS_SBXXinfo();

		declaration.setDJXH("");
		// Filer and taxpayer details come from MyApplication, which onCreate loads with
		// loadTaxpayerInfo before this can run.
		declaration.setUSERID(MyApplication.userId);
		declaration.setSRE1(annualBonusInput.getText().toString());
		declaration.setMSXMHJ(exemptInput.getText().toString());
		declaration.setSDXMDM("0103");
		
		declaration.setUUID("");

		declaration.setKJYWRSBH(MyApplication.taxpayerId);
		declaration.setKJYWRMC(MyApplication.taxpayerInfo
				.getNsrmc());
		declaration.setHYDM(MyApplication.taxpayerInfo.getHyDm());

		declaration.setDJZCLXDM(MyApplication.taxpayerInfo
				.getDjzclx_dm());
		declaration.setKJYWRDJXH(MyApplication.nsrDjxh);
		declaration.setSKSSQQ(startDate);
		declaration.setSKSSQZ(endDate);
		declaration.setTBRQ1(today);
		declaration.setSBRQ(today);
		declaration.setDLSBRQ("");
		declaration.setKJRS("1");
		declaration.setFDDBRFZRXM(MyApplication.taxpayerInfo
				.getFddbrxm());
		declaration.setJBRXM("");
		declaration.setSLRXM("");
		declaration.setSLRDM("");
		declaration.setDLJGBSRXM("");
		declaration.setDLJBRZYZJHM("");
		declaration.setSLRQ(today);
		declaration.setLRRQ(today);
		declaration.setSLSWJGDM(MyApplication.taxpayerInfo
				.getZgswskfjDm());
		declaration.setSLSWJGMC(MyApplication.taxpayerInfo
				.getZgswskfjMc());
		declaration
				.setSBLXDM("0");
		declaration.setKJYWRSSHYBZ("0");
		declaration.setDLJG("");
		declaration.setSSGLYDM("");
		declaration.setYKWK("");
		declaration.setYWDX("");
		declaration.setSFFBMSB("");
		declaration.setBMBH("");
		declaration.setBMMC("");
		declaration.setXH("");
		declaration.setSFMXSB("");
		declaration.setSFHGT("");
		declaration.setSSGSNSRSBH("");
		declaration.setSSGSNSRMC("");
		declaration.setSSGSDJXH("");
		declaration.setSSGSJDXZDM("");
		declaration.setSSGSZGSWSKFJDM("");
		declaration.setGJHDQSZDM(countryCode);
		declaration.setGJHDQMC(countryName);

		declaration.setZZLXDM(idTypeCode);
		declaration.setZZLXMC(idTypeName);
		declaration.setZZHM("");
		declaration.setNSRSBH(MyApplication.taxpayerId);


		declaration.setFDFS(payMode);
		declaration.setGH(jobNumInput.getText().toString());
		declaration.setNSRXM(nameInput.getText().toString());
		declaration.setNJ("0.00");
		declaration.setZZHM(idNumInput.getText().toString());
		declaration.setSDXMMC("全年一次性奖金收入");
		declaration.setSDQJQ(startDate);
		declaration.setSDQJZ(endDate);

		// SRE and SRE1 are rounded with roundTwo, while JCFYE is stored as the raw double string.
		// Double.valueOf throws NumberFormatException if any of these fields is empty.
		double x = Double.valueOf(annualTotalInput.getText().toString()).doubleValue();
		declaration.setSRE("" + roundTwo(x));// 收入额

		x = Double.valueOf(annualBonusInput.getText().toString()).doubleValue();
		declaration.setSRE1("" + roundTwo(x));
		declaration.setMSSDJE("0.00");
		declaration.setYLBXJE("0.00");
		declaration.setYILBXJE("0.00");
		declaration.setSYBXJE("0.00");
		declaration.setZFGJJJE("0.00");

		declaration.setCCYZJE("0.00");

		x = Double.valueOf(deductExpenseInput.getText().toString()).doubleValue();
		declaration.setJCFYE("" + x);

		declaration.setYXKCDFYE("0.0");
		declaration.setSQKCXMQTJE("0.00");
		declaration.setSQKCXMJEHJ("0.00");
		declaration.setZYKCDJZE(deductionInput.getText().toString());
		declaration.setYNSSDE(taxableInput.getText().toString());
		declaration.setSL1(rateInput.getText().toString());
		declaration.setSSKCS(quickDeductInput.getText().toString());

		declaration.setZSPMDM(taxItemCode);
		declaration.setYNSE(taxPayableInput.getText().toString());
		declaration.setJMSE(reliefInput.getText().toString());
		declaration.setYKJSE("0.00");
		// The remaining tax shown in paidTaxInput goes into both YBTSE and YINGKJSE.
		String d = paidTaxInput.getText().toString();
		declaration.setYBTSE(d);
		declaration.setYINGKJSE(d);

		declaration.setBZ("");
		declaration.setSBZTDM("");
		declaration.setYXBZ("");
		return declaration;
	}

	/**
	 * Writes the current form values into the existing declaration field and returns it. Identity,
	 * period and filer fields stay as they were received.
	 */
	private GS_SBXXinfo updateDeclaration() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DATE, 1);
		String startDate = dateFormat.format(cal.getTime());
		cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 0);
		String endDate = dateFormat.format(cal.getTime());

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String today = f.format(new Date());

		GS_SBXXinfo declaration = new GS_SBXXinfo();
		// From here on the local and the field are the same object, so every setter below changes
		// this.declaration.
		declaration = this.declaration;

		// 基本信息
		declaration.setSRE1(annualBonusInput.getText().toString());
		declaration.setSRE(annualTotalInput.getText().toString());
		declaration.setMSXMHJ(exemptInput.getText().toString());
		declaration.setFDFS(payMode);
		declaration.setCCYZJE("0.00");
		declaration.setJCFYE(deductExpenseInput.getText().toString());
		declaration.setZYKCDJZE(deductionInput.getText().toString());
		declaration.setYNSSDE(taxableInput.getText().toString());
		declaration.setSL1(rateInput.getText().toString());
		declaration.setSSKCS(quickDeductInput.getText().toString());
		declaration.setZSPMDM(taxItemCode);
		declaration.setYNSE(taxPayableInput.getText().toString());
		declaration.setJMSE(reliefInput.getText().toString());
		declaration.setYKJSE("0.00");
		String d = paidTaxInput.getText().toString();
		declaration.setYBTSE(d);
		declaration.setYINGKJSE(d);

		declaration.setBZ("");
		declaration.setSBZTDM("");
		declaration.setYXBZ("");
		return declaration;
	}

	/**
	 * Returns a two-decimal string, rounding half up from the Double.toString value; for example,
	 * 12.5 gives "12.50". Zero returns "0.00" directly.
	 */
	public String formatAmount(double a) {
		String result = "0.00";
		if (a != 0) {
			BigDecimal num1 = new BigDecimal(Double.toString(a));
			num1 = num1.setScale(2, BigDecimal.ROUND_HALF_UP);
			result = num1.toString();
		}
		return result;
	}

	/**
	 * Back and layout_back finish with RESULT_OK. Save moves focus away from the inputs,
	 * validates, and then submits.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.layout_back:

			finishWithResult();
			break;

		case R.id.layout_save:

			// 让保存按钮获得焦点，触发输入框失去焦点时的处理
			saveLayout.setFocusable(true);
			saveLayout.setFocusableInTouchMode(true);
			saveLayout.requestFocus();

			// Validation runs after the focus change, so an emptied amount has already become
			// "0.0" and can be parsed.
			boolean b = validateInput();

			if (!b) {
				return;
			}
			submitDeclaration();

			break;

		default:
			break;
		}
	}

	/**
	 * Requires a name and an ID number, and a remaining tax that is not negative. For example, tax
	 * 100.00 with relief 150.00 leaves −50.00, which is rejected.
	 */
	private boolean validateInput() {

		if (nameInput.getText().toString().equals("")
				|| idNumInput.getText().toString().equals("")) {
			// 弹出对话框
			DialogHelper
					.showSendFailedDialog(
							context,
							"",
							R.drawable.send_success);
			return false;
		}

		// paidTaxInput must hold a number here, otherwise Double.valueOf throws.
		double d = Double.valueOf(paidTaxInput.getText().toString()).doubleValue();
		if (d < 0) {
			// 弹出对话框
			DialogHelper
					.showSendFailedDialog(
							context,
							"",
							R.drawable.send_success);
			return false;
		}

		return true;
	}

	/**
	 * The first press of back, with a repeat count of 0, finishes with RESULT_OK. Returning true
	 * keeps the default back handling from also running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills default dates and the pay mode spinner, then either loads the passed-in record and
	 * queries its figures, or builds a new one and shows the tip layout. Focus listeners are bound
	 * last.
	 */
	private void initView() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DATE, 1);
		String startDate = dateFormat.format(cal.getTime());
		cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 0);
		String endDate = dateFormat.format(cal.getTime());

		startDateText.setText(startDate);

		endDateText.setText(endDate);

		// The adapter is backed by payModeItems, so the index from onItemSelected maps straight
		// back to the payMode string.
		payModeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, payModeItems);
		payModeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payModeSpinner.setAdapter(payModeAdapter);

		// 有传入的申报数据时，用传过来的数据初始化界面
		// 否则表示新增申报，需要重新创建declaration对象
		if (declaration != null) {
			// An existing record shows its stored values first. queryDeclaration then refreshes
			// the income figures and recomputes on top of them.
			isNewRecord = false;

			// 用传过来的数据初始化界面
			fillFromDeclaration();

			queryDeclaration();
		} else {
			// A new record is built from whatever the form holds at this point, and the compute
			// methods then update it.
			declaration = buildNewDeclaration();

			isNewRecord = true;
		}


		if (isNewRecord) {
			tipLayout.setVisibility(LinearLayout.VISIBLE);
		}
		// Each spinner change stores the mode and recomputes expense and then income, in the same
		// order as after a declaration query.
		payModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				payMode = payModeItems.get(index);

				computeExpense();
				computeIncome();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// Bound after the form is filled, so none of the setText calls above reach a watcher.
		bindFocusListeners();
		
	}

	// 计算全年奖金总额
	private void computeIncome(){
		// Total income is the bonus, plus the current tax payable in the employer-pays mode. For
		// example, a bonus of 10000 with tax 309.28 gives 10309.28, and the default mode gives
		// 10000. The result also goes into SRE.
		Double y = Double.valueOf(annualBonusInput.getText().toString()).doubleValue();
		Double x = y;
		double amount = 0;
		if (payMode.equals("")) {
			amount = x;
		} else if (payMode.equals("雇主全额负担")) {
			double taxPayable = Double.valueOf(taxPayableInput.getText().toString()).doubleValue();
			amount = x + taxPayable;
		}
		String d = NumberFormatUtil.formatDouble(amount);
		annualTotalInput.setText(d);
		declaration.setSRE(d);
	}
	
	// 计算减除费用
	private void computeExpense(){
		// The expense deduction is exemptTotal minus deductionTotal, both taken from the last
		// queried declaration; for example, 5000 − 1000 gives 4000. The rest of the chain
		// continues from computeExemptAmount.
		Double incomeFromWages = Double.valueOf(exemptTotal).doubleValue();
		Double deductionTotal_1 = Double.valueOf(deductionTotal).doubleValue();
		double result = incomeFromWages - deductionTotal_1;
		String  d = NumberFormatUtil.formatDouble(result);
		deductExpenseInput.setText(d);
		declaration.setJCFYE(d);
		computeExemptAmount();
	}
	
	/**
	 * The remaining tax is tax payable minus relief; for example, 255.00 − 0 gives 255.00. It is
	 * not floored, so validateInput is what rejects a negative result.
	 */
	private void computeRemainingTax() {
		//计算应补退税额
		String x = taxPayableInput.getText().toString();
		double taxPayable = Double.valueOf(x).doubleValue();
		
		double taxRelief = Double.valueOf(reliefInput.getText().toString()).doubleValue();
		double remaningTax = taxPayable - taxRelief;
		
		String d = NumberFormatUtil.formatDouble(remaningTax);
		paidTaxInput.setText(d + "");
		declaration.setYBTSE(d + "");
	}
	
	/**
	 * Default mode: taxable income is the bonus minus the exempt amount, floored at 0. For
	 * example, 10000 − 1500 gives 8500. The tax then comes from computeTaxPayableAlt.
	 */
	private void computeTaxableIncome() {
		double taxableIncome = Double.valueOf(annualBonusInput.getText().toString()) - Double.valueOf(exemptInput.getText().toString()).doubleValue();
		
		if(taxableIncome < 0.0){
			taxableIncome = 0.0;
		}
		
		String d = NumberFormatUtil.formatDouble(taxableIncome);
		taxableInput.setText(d + "");
		declaration.setYNSSDE(d + "");
		computeTaxPayableAlt();
	}
	
	/**
	 * Employer-pays mode: the bonus is grossed up so that the tax becomes part of income. The
	 * bracket is looked up in the derived table using one twelfth of the net amount.
	 */
	private void computeTaxableMonthly() {
		//计算应纳税所得额，按(收入 - 速算扣除数) / (1 - 税率)换算
		double taxableIncome = Double.valueOf(annualBonusInput.getText().toString()) - Double.valueOf(exemptInput.getText().toString()).doubleValue();
		double taxableMonthly = taxableIncome / 12.0;
		double rate = lookupRateAlt(taxableMonthly);
		double quickDeduct = lookupQuickDeductAlt(taxableMonthly);
		// For example, a net amount of 10000 gives a monthly 833.33; with a rate of 0.1 and a
		// deduction of 0 the result is 10000 / 0.9 = 11111.11. With no matching row, rate and
		// deduction are 0 and the net amount is used unchanged.
		double d = (taxableIncome - quickDeduct) / (1.0 - rate);
		if(d < 0.0){
			d = 0.0;
		}
		String s = NumberFormatUtil.formatDouble(d);
		taxableInput.setText(s);
		declaration.setYNSSDE(s);
		computeTaxPayable();
	}

	/**
	 * The bracket comes from one twelfth of the taxable amount, and the tax is taxable × rate −
	 * quick deduction, floored at 0. For example, 8500 gives 708.33 a month; with a rate of 0.1
	 * and a deduction of 0 the tax is 850. The chain then runs computeRemainingTax.
	 */
	private void computeTaxPayable() {
		double taxable = Double.valueOf(taxableInput.getText().toString());
		double monthlyTaxable = taxable / 12.0;
		double rate = lookupRate(monthlyTaxable);
		double quickDeduct = lookupQuickDeduct(monthlyTaxable);
		// The raw doubles are shown, so a rate reads like "0.1" and a deduction like "0.0",
		// without the two-decimal formatting.
		rateInput.setText(rate + "");
		quickDeductInput.setText(quickDeduct + "");
		double result = taxable * rate - quickDeduct;
		if(result < 0.0){
			result = 0.0;
		}
		String d = NumberFormatUtil.formatDouble(result);
		taxPayableInput.setText(d);
		declaration.setYNSE(d + "");
		computeRemainingTax();
	}

	/**
	 * Runs the same calculation as computeTaxPayable on the regular table. It is the step reached
	 * from computeTaxableIncome in the default mode.
	 */
	private void computeTaxPayableAlt() {
		double taxable = Double.valueOf(taxableInput.getText().toString());
		double monthlyTaxable = taxable / 12.0;
		double rate = lookupRate(monthlyTaxable);
		double quickDeduct = lookupQuickDeduct(monthlyTaxable);
		rateInput.setText(rate + "");
		quickDeductInput.setText(quickDeduct + "");
		double result = taxable * rate - quickDeduct;
		if(result < 0.0){
			result = 0.0;
		}
		String d = NumberFormatUtil.formatDouble(result);
		taxPayableInput.setText(d + "");
		declaration.setYNSE(d + "");
		computeRemainingTax();
	}

	// 计算免税项目合计，再按负担方式计算应纳税所得额
	private void computeExemptAmount(){
		// The three fields must hold numbers. FocusListener writes "0.0" into emptied amount
		// fields, which keeps this parsing from failing.
		double jcfy = Double.valueOf(deductExpenseInput.getText().toString());
		double incomeFromWages = Double.valueOf(incomeInput.getText().toString()).doubleValue();
		double deductionTotal = Double.valueOf(deductionInput.getText().toString()).doubleValue();
		// The exempt amount is the deduction plus any part of the expense deduction above income.
		// For example, expense 4000, income 3000 and deduction 500 give 1500; with income 5000 the
		// difference is negative, so the result is just 500.
		double result = jcfy - incomeFromWages;
		if (result < 0.0) {
			result = deductionTotal;
		} else {
			result = deductionTotal + result;
		}
		
		// The result is rounded to two places here and again through formatAmount. It is shown as
		// a Double string such as "1500.0" and also stored as MSSDJE.
		BigDecimal num = new BigDecimal(result);
		num = num.setScale(2,BigDecimal.ROUND_HALF_UP);
		result = num.doubleValue();
		
		exemptInput.setText("" + Double.valueOf(formatAmount(result)).doubleValue());
		declaration.setMSSDJE("" + Double.valueOf(formatAmount(result)).doubleValue());
		
		// The pay mode decides the next step: plain taxable income, or the gross-up through the
		// derived table.
		if (payMode.equals("")) {
			computeTaxableIncome();
		} else if (payMode.equals("雇主全额负担")) {
			computeTaxableMonthly();
		}
	}
	
	/**
	 * DatePicker months start at 0, so 1 is added, and the month and day are zero-padded. For
	 * example, month 2 and day 5 become "03" and "05".
	 */
	private void updateDateText() {
		String year = "" + pickedYear;
		String month = "" + ((pickedMonth + 1 < 10) ? "0" + (pickedMonth + 1) : (pickedMonth + 1));
		String day = "" + ((pickedDay < 10) ? "0" + pickedDay : pickedDay);

		if (dateFieldIndex == 0) {
			startDateText.setText(year + "-" + month + "-" + day);
		} else {
			endDateText.setText(year + "-" + month + "-" + day);
		}
	}

	/**
	 * The callback received when the user "picks" a date in the dialog
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked year, month and day in fields, then formats them into the date text
		// chosen by dateFieldIndex.
		public void onDateSet(DatePicker view, int year, int month, int day) {
			pickedYear = year;
			pickedMonth = month;
			pickedDay = day;
			updateDateText();
		}
	};

}
