/*
 * Shows two income-item entries, the per entry tied to item code "0902" and the other entry to
 * "0999". For each code, QueryTask asks the SOAP service whether last month already has records,
 * and reveals that item's clear row when one is found. Tapping an entry records the selection,
 * opens the report form with the code as SDXMDM and closes this screen. Tapping a visible clear
 * row asks for confirmation and runs ClearTask. Both tasks send a JSON protocol message (JsonHead
 * plus a one-item GS_SBXXLIST) with the taxpayer number from MyApplication, and both share the
 * single progressDialog field.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财产转让所得：查询上月是否已有申报数据，并可清空对应所得项目的数据
 */

public class Activity_Pertax_Cczrsd extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout perLayout;
	private LinearLayout otherLayout;
	private ImageView perDot;
	private ImageView otherDot;
	private Context context;
	private Boolean pendingFlag = false;
	/**
	 * "0" marks the per entry as current; any other value marks the other entry. refreshDots reads
	 * it to choose which dot is pressed.
	 */
	private String selectedType;
	/**
	 * Shared by the load and clear flows; whichever callback finishes dismisses it only if it is
	 * still showing.
	 */
	private ProgressDialog progressDialog;

	private LinearLayout perClearLayout;
	private LinearLayout otherClearLayout;
	/**
	 * Set true when a last-month record for "0902" is found, and set back to false after a
	 * successful clear of that code; the "0999" flag below follows the same rule.
	 */
	private Boolean perHasRecords = false;
	private Boolean otherHasRecords = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_cczrsd);
		context = this;
		MyApplication.addActivity(this);
		// initViews must run before loadData, because loadData writes to titleText and the dot
		// views that initViews looks up.
		initViews();
		loadData();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		perDot = (ImageView) findViewById(R.id.iv_dot_per);
		otherDot = (ImageView) findViewById(R.id.iv_dot_other);
		perLayout = (LinearLayout) findViewById(R.id.layout_per);
		otherLayout = (LinearLayout) findViewById(R.id.layout_other);
		perClearLayout = (LinearLayout) findViewById(R.id.layout_grfwzrsd_clear);
		otherClearLayout = (LinearLayout) findViewById(R.id.layout_qtcczrsd_clear);

		// Both clear rows start hidden and become visible only when QueryTask finds a last-month
		// record for their code.
		perClearLayout.setVisibility(View.GONE);
		otherClearLayout.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		perLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		perClearLayout.setOnClickListener(this);
		otherClearLayout.setOnClickListener(this);
	}

	private void loadData() {
		titleText.setText("财产转让所得");
		// A fresh instance has no selection yet, so the per entry is shown as selected by default.
		if (selectedType == null) {
			selectedType = "0";
		}
		refreshDots();
		new QueryTask().execute("0902");
		progressDialog = ProgressDialog.show(this, "", "数据获取中，请稍后···", true, true);
		// Two count queries are started. The progress dialog is dismissed only by the "0999"
		// callback or by a no-network result, so the "0902" result arriving does not close it.
		new QueryTask().execute("0999");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the dot images from selectedType each time the screen comes back to the
		// foreground.
		refreshDots();
	}
	private void refreshDots() {
		if ("0".equals(selectedType)) {
			perDot.setImageResource(R.drawable.ic_dot_press);
			otherDot.setImageResource(R.drawable.ic_dot_common);
		} else {
			perDot.setImageResource(R.drawable.ic_dot_common);
			otherDot.setImageResource(R.drawable.ic_dot_press);
		}
	}

	@Override
	public void onClick(View v) {
		// Entry taps and back_btn leave the switch with break and reach finish(). The clear rows
		// and unknown ids return early, so the screen stays open.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			break;
		case R.id.layout_per:
			selectedType = "0";
			intent = new Intent(this, Activity_Reportforms_zcgzxj.class);
			intent.putExtra("SDXMDM", "0902");
			startActivity(intent);
			break;
		case R.id.layout_other:
			selectedType = "1";
			intent = new Intent(this, Activity_Reportforms_zcgzxj.class);
			intent.putExtra("SDXMDM", "0999");
			startActivity(intent);
			break;
		case R.id.layout_grfwzrsd_clear:
			showClearConfirm("0902");
			return;
		case R.id.layout_qtcczrsd_clear:
			showClearConfirm("0999");
			return;
		default:
			return;
		}
		finish();
	}
	/**
	 * sbzldm is the item code to clear. The positive button shows the progress dialog and starts
	 * ClearTask with that code; the negative button only logs.
	 */
	private void showClearConfirm(final String sbzldm) {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("确定清空该所得项目数据吗?")
				.setPositiveButton("",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog = ProgressDialog.show(
										Activity_Pertax_Cczrsd.this, "",
										"数据处理中，请稍后···", true, true);
								new ClearTask().execute(sbzldm);
							}
						}).setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", "");
					}
				}).show();
	}

	/**
	 * clearCode is saved on the background thread and read in onPostExecute, so the callback knows
	 * which clear row and flag to reset.
	 */
	private class ClearTask extends AsyncTask<String, String, String> {
		String clearCode = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			return requestClear(strings);
		}

		/**
		 * Builds a CLEARDB request for the code and sends it synchronously on the worker thread,
		 * returning the raw response string or whatever the client returns on failure.
		 */
		protected String requestClear(String... strings) {
			clearCode = strings[0];
			String request = buildClearRequest(clearCode);
			WangbaoSoapClient taxback = new WangbaoSoapClient();
			return taxback.querySbxxBiz(MyApplication.nsrDjxh, request);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			onClearResult(resultStr);
		}

		/**
		 * Dismisses the dialog first, then sorts the response. With no network, the message comes
		 * from error_outline. A null response uses error_server, and "" or "error" use an empty
		 * message. Any other response is parsed as Result_Per and returns early, so the failure
		 * dialog at the end appears only for those three failure cases.
		 */
		protected void onClearResult(String resultStr) {
			super.onPostExecute(resultStr);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			String result = null;

			new NetworkUtils();
			if (!NetworkUtils.isNetworkAvailable(Activity_Pertax_Cczrsd.this)) {
				result = Activity_Pertax_Cczrsd.this.getResources().getString(R.string.error_outline);
			} else {
				if (resultStr != null) {
					if (!"".equals(resultStr)) {
						if (!"error".equals(resultStr)) {
							if (resultStr != null) {
								String sb = resultStr.substring(0, 8) + "}";
								Result_Per resultPer = GsonUtil
										.fromJson2(Result_Per.class, resultStr);
								// 处理返回数据
								String xh = resultPer.getXh();

								// An xh of "1" counts as success. For example, clearCode "0999"
								// hides otherClearLayout and sets otherHasRecords to false, so the
								// row stays hidden until a later query finds records again.
								if ("1".equals(xh)) {
									Toast.makeText(Activity_Pertax_Cczrsd.this, "", Toast.LENGTH_SHORT).show();
									if (clearCode.equals("0902")) {
										perClearLayout.setVisibility(View.GONE);
										perHasRecords = false;
									}
									if (clearCode.equals("0999")) {
										otherClearLayout.setVisibility(View.GONE);
										otherHasRecords = false;
									}
								} else {
									Toast.makeText(Activity_Pertax_Cczrsd.this, "", Toast.LENGTH_SHORT).show();
								}
							}
							return;
						} else {
							result = "";
						}
					} else {
						result = "";
					}
				} else {
					result = Activity_Pertax_Cczrsd.this.getResources().getString(R.string.error_server);
				}
			}
			// Reached only from the no-network, null, empty or "error" branches, each of which has
			// filled in result.
			DialogHelper.showSendFailedDialog(Activity_Pertax_Cczrsd.this, result, R.drawable.send_success);
		}
	}
	/**
	 * requestCode records which item code this instance queried. onCountResult uses it both to
	 * decide whether to dismiss the shared dialog and to pick which clear row to update.
	 */
	private class QueryTask extends AsyncTask<String, String, String> {
		String responseText = "";
		String requestCode="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			return requestCount(strings);
		}

		/**
		 * Sends a COUNT request covering the last three full months for the given code.
		 */
		protected String requestCount(String... strings) {
			String request = buildCountRequest(strings[0]);
			requestCode=strings[0];
			WangbaoSoapClient taxback = new WangbaoSoapClient();
			responseText = taxback.querySbxxBiz(MyApplication.nsrDjxh, request);
			return responseText;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			onCountResult(resultStr);
		}

		/**
		 * With no network, it dismisses any dialog, shows a toast and returns before the response
		 * is examined.
		 */
		protected void onCountResult(String resultStr) {
			super.onPostExecute(resultStr);
			if (!NetworkUtils.isNetworkAvailable(Activity_Pertax_Cczrsd.this)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (requestCode.equals("0999")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (resultStr.equals("")) {
				Toast.makeText(context, "",
						Toast.LENGTH_SHORT).show();
			}
			if (resultStr.equals("error")) {
				Toast.makeText(context, "", Toast.LENGTH_SHORT)
						.show();
			}
			if (!resultStr.equals("") && !resultStr.equals("error")) {
				// The response is first read as Result_Per, and a "0" xh shows the server's
				// reason. If that parse or getXb() throws, the catch block below treats the same
				// string as a record list, which is the only place where last-month records are
				// detected.
				try {
					Result_Per resultper = GsonUtil.fromJson2(
							Result_Per.class, resultStr);
					String xh = resultper.getXh();
					String sbxx = resultper.getXb().getReason();
					// 处理返回数据
					if ("0".equals(xh)) {
						Toast.makeText(context, sbxx,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Tells JsonUtils which classes to build for the "body" object and for the
					// items in its "GS_SBXXLIST" array.
					Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
					classMap.put("GS_SBXXLIST", GS_SBXXinfo.class);
					classMap.put("body", TaxML_GS_SBXXList.class);
					JsonProtocol result = (JsonProtocol) JsonUtils.fromJson(
							resultStr, JsonProtocol.class, classMap);
					System.out.println("====head=====");
					System.out.println("====body=====");
					Object body = result.getBody();
					ArrayList<GS_Historyinfo> entity = new ArrayList<GS_Historyinfo>();
					Gson gson = new Gson();
					// The typed body is serialized back to JSON with Gson, then walked with
					// org.json so each array element becomes a GS_Historyinfo. If a JSONException
					// occurs, entity keeps only the elements added before the failure.
					String bodyStr = gson.toJson(body);
					try {
						JSONObject bodyObj = new JSONObject(bodyStr);
						JSONArray array = bodyObj.getJSONArray("GS_SBXXLIST");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							GS_Historyinfo spTaxlist = gson.fromJson(
									obj.toString(), GS_Historyinfo.class);
							entity.add(spTaxlist);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					System.out.println("====entity=====");
					if (entity != null) {
						if (entity.size() != 0) {
							// lastMonth is the previous month in yyyy-MM form, which must match
							// getYEARMONTH() exactly. If today is in January, Calendar rolls back
							// to December of the previous year.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM");
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.MONTH, -1);
							cal.set(Calendar.DAY_OF_MONTH, 1);// 设置起始日期：上月第一天
							String lastMonth = sdf.format(cal.getTime());
							Boolean isExist = false;
							// The first item whose month equals lastMonth sets the matching flag
							// and shows the matching row, and the loop stops at that item.
							for (int i = 0; i < entity.size(); i++) {
								if (lastMonth.equals(entity.get(i)
										.getYEARMONTH())) {
									if (requestCode.equals("0902")) {
										perHasRecords = true;
										perClearLayout.setVisibility(View.VISIBLE);
									}
									if (requestCode.equals("0999")) {
										otherHasRecords = true;
										otherClearLayout.setVisibility(View.VISIBLE);
									}
									break;
								}
							}
							// When no item matched and the flag is still false, the row is hidden.
							// A flag already true from an earlier run leaves the row as it is.
							if (requestCode.equals("0902")) {
								if (perHasRecords) {

								} else {
									perClearLayout.setVisibility(View.GONE);
								}
							}
							if (requestCode.equals("0999")) {
								if (otherHasRecords) {

								} else {
									otherClearLayout.setVisibility(View.GONE);
								}
							}
						} else {
							// An empty list means there are no records in the window, so the
							// matching flag is cleared and its row hidden.
							if (requestCode.equals("0902")) {
								perHasRecords = false;
								perClearLayout.setVisibility(View.GONE);
							} else if (requestCode.equals("0999")) {
								otherHasRecords = false;
								otherClearLayout.setVisibility(View.GONE);
							}
						}

					}
				}
			}

		}
	}

	/**
	 * The message head carries action CLEARDB with page 1 and page size 20. The body holds a
	 * single GS_SBXXinfo for the given item code, and the whole protocol object is serialized to
	 * JSON.
	 */
	private String buildClearRequest(String code){
		// 封装请求报文头
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CLEARDB");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		/**
		 * 将参数设置到报文体中，其中value为各个参数。 封装各个参数到实体类中，然后添加到TaxML_GS_SBXXList中
		 */
		List<GS_SBXXinfo> sblist = new ArrayList<GS_SBXXinfo>();
		sblist.add(buildClearItem(code));
		TaxML_GS_SBXXList TaxMl = new TaxML_GS_SBXXList();
		TaxMl.setGS_SBXXLIST(sblist);
		JsonUtils.toJson(TaxMl);

		/**
		 * 将请求体和请求头设置到消息协议体中，再将其报文转为json格式
		 */
		JsonProtocol jsonContent = new JsonProtocol();
		jsonContent.setBody(TaxMl);
		jsonContent.setHead(head);// 设置请求报文头
		String json = JsonUtils.toJson(jsonContent);
		return json;
	}
	/**
	 * Built the same way as buildClearRequest, except the head action is COUNT and the single item
	 * comes from buildCountItem, which uses a wider date range.
	 */
	private String buildCountRequest(String code) {
		// 封装请求报文头
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("COUNT");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");

		/**
		 * 将参数设置到报文体中，其中value为各个参数。 封装各个参数到实体类中，然后添加到TaxML_GS_SBXXList中
		 */
		List<GS_SBXXinfo> sblist = new ArrayList<GS_SBXXinfo>();
		sblist.add(buildCountItem(code));
		TaxML_GS_SBXXList TaxMl = new TaxML_GS_SBXXList();
		TaxMl.setGS_SBXXLIST(sblist);
		JsonUtils.toJson(TaxMl);

		/**
		 * 将请求体和请求头设置到消息协议体中，再将其报文转为json格式
		 */
		JsonProtocol jsonContent = new JsonProtocol();
		jsonContent.setBody(TaxMl);
		jsonContent.setHead(head);// 设置请求报文头
		String json = JsonUtils.toJson(jsonContent);
		return json;
	}


	/**
	 * The item covers exactly the previous month: SKSSQQ is its first day and SKSSQZ its last day,
	 * both in yyyy-MM-dd. Only KJYWRDJXH, SDXMDM and these two dates carry values; every other
	 * field is an empty string.
	 */
	private static GS_SBXXinfo buildClearItem(String code){
		String skssqq = "" ;//所属期起
		String skssqz = "" ;//所属期止
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal4 = Calendar.getInstance();
		cal4.add(Calendar.MONTH , -1);
		cal4.set(Calendar.DAY_OF_MONTH, 1);// 设置起始日期：上月第一天
		skssqq = formatter.format(cal4.getTime());

		Calendar cal5 = Calendar.getInstance();
		// Calendar is lenient by default, so day 0 of the current month resolves to the last day
		// of the previous month, including 28 or 29 in February.
		cal5.set(Calendar.DAY_OF_MONTH, 0);// 设置截止日期：上月最后一天
		skssqz = formatter.format(cal5.getTime());
		GS_SBXXinfo declareStart = new GS_SBXXinfo();
		declareStart.setDJXH("");
		declareStart.setUSERID("");
		declareStart.setKJYWRDJXH(MyApplication.nsrDjxh);
		declareStart.setSDXMDM(code);
		declareStart.setUUID("");
		declareStart.setKJYWRSBH("");
		declareStart.setKJYWRMC("");
		declareStart.setHYDM("");
		declareStart.setDJZCLXDM("");
		declareStart.setSKSSQQ(skssqq);
		declareStart.setSKSSQZ(skssqz);
		declareStart.setTBRQ1("");
		declareStart.setSBRQ("");
		declareStart.setDLSBRQ("");
		declareStart.setKJRS("");
		declareStart.setFDDBRFZRXM("");
		declareStart.setJBRXM("");
		declareStart.setSLRXM("");
		declareStart.setSLRDM("");
		declareStart.setDLJGBSRXM("");
		declareStart.setDLJBRZYZJHM("");
		declareStart.setSLRQ("");
		declareStart.setLRRQ("");
		declareStart.setSLSWJGDM("");
		declareStart.setSLSWJGMC("");
		declareStart.setSBLXDM("");
		declareStart.setKJYWRSSHYBZ("");
		declareStart.setDLJG("");
		declareStart.setSSGLYDM("");
		declareStart.setYKWK("");
		declareStart.setYWDX("");
		declareStart.setSFFBMSB("");
		declareStart.setBMBH("");
		declareStart.setBMMC("");
		declareStart.setXH("");
		declareStart.setSFMXSB("");
		declareStart.setSFHGT("");
		declareStart.setSSGSNSRSBH("");
		declareStart.setSSGSNSRMC("");
		declareStart.setSSGSDJXH("");
		declareStart.setSSGSJDXZDM("");
		declareStart.setSSGSZGSWSKFJDM("");
		declareStart.setNSRXM("");
		declareStart.setGJHDQSZDM("");
		declareStart.setGJHDQMC("");
		declareStart.setZZLXDM("");
		declareStart.setZZLXMC("");
		declareStart.setZZHM("");
		declareStart.setNSRSBH("");
		declareStart.setSDXMMC("");
		declareStart.setSDQJQ("");
		declareStart.setSDQJZ("");
		declareStart.setSRE("");
		declareStart.setMSSDJE("");
		declareStart.setYLBXJE("");
		declareStart.setYILBXJE("");
		declareStart.setSYBXJE("");
		declareStart.setZFGJJJE("");
		declareStart.setCCYZJE("");
		declareStart.setYXKCDFYE("");
		declareStart.setSQKCXMQTJE("");
		declareStart.setSQKCXMJEHJ("");
		declareStart.setJCFYE("");
		declareStart.setZYKCDJZE("");
		declareStart.setYNSSDE("");
		declareStart.setSL1("");
		declareStart.setSSKCS("");
		declareStart.setZSPMDM("");
		declareStart.setYNSE("");
		declareStart.setJMSE("");
		declareStart.setYINGKJSE("");
		declareStart.setYKJSE("");
		declareStart.setYBTSE("");
		declareStart.setBZ("");
		declareStart.setSBZTDM("");
		declareStart.setYXBZ("");
		return declareStart;

	}
	/**
	 * SKSSQQ is the first day of the month three months back, and SKSSQZ is the last day of the
	 * previous month. If the current month is M, the range covers the three whole months M−3, M−2
	 * and M−1, which is wide enough to include the last month that onCountResult looks for.
	 */
	private static GS_SBXXinfo buildCountItem(String code){
		String skssqq = "" ;//所属期起
		String skssqz = "" ;//所属期止
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal4 = Calendar.getInstance();
		cal4.add(Calendar.MONTH , -3);
		cal4.set(Calendar.DAY_OF_MONTH, 1);// 设置起始日期：三个月前的第一天
		skssqq = formatter.format(cal4.getTime());

		Calendar cal5 = Calendar.getInstance();
		// Day 0 rolls back to the last day of the previous month, in the same way as in
		// buildClearItem.
		cal5.set(Calendar.DAY_OF_MONTH, 0);// 设置截止日期：上月最后一天
		skssqz = formatter.format(cal5.getTime());
		GS_SBXXinfo declareStart = new GS_SBXXinfo();
		declareStart.setDJXH("");
		declareStart.setUSERID("");
		declareStart.setKJYWRDJXH(MyApplication.nsrDjxh);
		declareStart.setSDXMDM(code);
		declareStart.setUUID("");
		declareStart.setKJYWRSBH("");
		declareStart.setKJYWRMC("");
		declareStart.setHYDM("");
		declareStart.setDJZCLXDM("");
		declareStart.setSKSSQQ(skssqq);
		declareStart.setSKSSQZ(skssqz);
		declareStart.setTBRQ1("");
		declareStart.setSBRQ("");
		declareStart.setDLSBRQ("");
		declareStart.setKJRS("");
		declareStart.setFDDBRFZRXM("");
		declareStart.setJBRXM("");
		declareStart.setSLRXM("");
		declareStart.setSLRDM("");
		declareStart.setDLJGBSRXM("");
		declareStart.setDLJBRZYZJHM("");
		declareStart.setSLRQ("");
		declareStart.setLRRQ("");
		declareStart.setSLSWJGDM("");
		declareStart.setSLSWJGMC("");
		declareStart.setSBLXDM("");
		declareStart.setKJYWRSSHYBZ("");
		declareStart.setDLJG("");
		declareStart.setSSGLYDM("");
		declareStart.setYKWK("");
		declareStart.setYWDX("");
		declareStart.setSFFBMSB("");
		declareStart.setBMBH("");
		declareStart.setBMMC("");
		declareStart.setXH("");
		declareStart.setSFMXSB("");
		declareStart.setSFHGT("");
		declareStart.setSSGSNSRSBH("");
		declareStart.setSSGSNSRMC("");
		declareStart.setSSGSDJXH("");
		declareStart.setSSGSJDXZDM("");
		declareStart.setSSGSZGSWSKFJDM("");
		declareStart.setNSRXM("");
		declareStart.setGJHDQSZDM("");
		declareStart.setGJHDQMC("");
		declareStart.setZZLXDM("");
		declareStart.setZZLXMC("");
		declareStart.setZZHM("");
		declareStart.setNSRSBH("");
		declareStart.setSDXMMC("");
		declareStart.setSDQJQ("");
		declareStart.setSDQJZ("");
		declareStart.setSRE("");
		declareStart.setMSSDJE("");
		declareStart.setYLBXJE("");
		declareStart.setYILBXJE("");
		declareStart.setSYBXJE("");
		declareStart.setZFGJJJE("");
		declareStart.setCCYZJE("");
		declareStart.setYXKCDFYE("");
		declareStart.setSQKCXMQTJE("");
		declareStart.setSQKCXMJEHJ("");
		declareStart.setJCFYE("");
		declareStart.setZYKCDJZE("");
		declareStart.setYNSSDE("");
		declareStart.setSL1("");
		declareStart.setSSKCS("");
		declareStart.setZSPMDM("");
		declareStart.setYNSE("");
		declareStart.setJMSE("");
		declareStart.setYINGKJSE("");
		declareStart.setYKJSE("");
		declareStart.setYBTSE("");
		declareStart.setBZ("");
		declareStart.setSBZTDM("");
		declareStart.setYXBZ("");
		return declareStart;
	}

}
