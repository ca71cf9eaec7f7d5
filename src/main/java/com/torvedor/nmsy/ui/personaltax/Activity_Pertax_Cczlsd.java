/*
 * Shows the two entries of a property-lease income screen, codes 0801 and 0899, and a clear button
 * for each code whose data covers last month. At start it sends one COUNT query per code through
 * the SOAP client, covering the three full months before the current one. Each reply turns into
 * history records, and the clear button for that code appears only if a record's YEARMONTH matches
 * last month. A clear button asks for confirmation, sends a CLEARDB request for last month and
 * hides the button when the server reports success. Both background tasks share the progressDialog
 * field and the per-code flags and layouts.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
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
import com.torvedor.nmsy.api.WangbaoSoapClient;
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
 * On creation the history load runs once; onResume only refreshes the two dots from clickedType.
 */
public class Activity_Pertax_Cczlsd extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private Context context;
	private ImageView dotPer, dotOther;
	private LinearLayout layoutPer, layoutOther,grfwClearLayout,qtClearLayout;
	/**
	 * Is "0" for the 0801 entry or "1" for the 0899 entry; it selects which dot is drawn as
	 * pressed and is set just before the matching detail screen opens.
	 */
	private String clickedType;
	/**
	 * True while the last reply showed data for last month for 0801 (grfw) or 0899 (qt); the load
	 * task checks them before hiding a button.
	 */
	private Boolean grfwFlag=false,qtFlag=false;
	private TextView headText, messageText;
	private Button confirmButton, cancelButton;
	private Dialog dialog;
	/**
	 * Shared by both loads and by a clear; whichever task dismisses it closes the dialog that was
	 * opened last.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run after the layout is set, and loadData after initViews, because
		// loadData writes the title and dots and the tasks later toggle the clear layouts.
		setContentView(R.layout.layout_pertax_cczlsd);
		context = this;
		MyApplication.addActivity(this);
		initViews();
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again when a detail screen closes, so the dot matches the entry the user opened
		// last.
		updateDots();
	}
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		dotPer = (ImageView) findViewById(R.id.iv_dot_per);
		dotOther = (ImageView) findViewById(R.id.iv_dot_other);
		layoutPer = (LinearLayout) findViewById(R.id.layout_per);
		layoutOther = (LinearLayout) findViewById(R.id.layout_other);
		grfwClearLayout=(LinearLayout)findViewById(R.id.layout_grfwzlsd_clear);
		qtClearLayout=(LinearLayout)findViewById(R.id.layout_qtcczlsd_clear);
		// Both clear buttons stay hidden until a load reply shows last-month data for their code.
		grfwClearLayout.setVisibility(View.GONE);
		qtClearLayout.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		layoutPer.setOnClickListener(this);
		layoutOther.setOnClickListener(this);
		grfwClearLayout.setOnClickListener(this);
		qtClearLayout.setOnClickListener(this);
	}
	private  void loadData(){
		titleText.setText("财产租赁所得");
		// Defaults to the 0801 entry on the first load.
		if (null == clickedType) {
			clickedType = "0";
		}
		updateDots();
		// The 0801 load starts before the progress dialog opens, and only the 0899 task dismisses
		// it on the normal path. AsyncTask.execute runs tasks one after another on current
		// platform versions, so the 0899 reply comes last and the dialog covers both loads.
		new LoadHistoryTask().execute("0801");
		progressDialog = ProgressDialog.show(context, "", "数据获取中，请稍后···", true, true);
		new LoadHistoryTask().execute("0899");
	}
	private void updateDots() {
		if ("0".equals(clickedType)) {
			dotPer.setImageResource(R.drawable.ic_dot_press);
			dotOther.setImageResource(R.drawable.ic_dot_common);
		} else {
			dotPer.setImageResource(R.drawable.ic_dot_common);
			dotOther.setImageResource(R.drawable.ic_dot_press);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// clickedType is updated before the new screen starts, so onResume highlights this entry
		// on return.
		case R.id.layout_per:
			clickedType = "0";
			intent = new Intent(this,Activity_Pertax_Cczl_Per.class);
			startActivity(intent);
			break;
		case R.id.layout_other:
			clickedType = "1";
			intent = new Intent(this,Activity_Pertax_Cczl_Other.class);
			startActivity(intent);
			break;

		// Each clear button passes its own item code, and the confirmation then clears only that
		// code.
		case R.id.layout_grfwzlsd_clear://个人清空操作 项目代码0801
            showClearConfirm("0801");
			break;
		case R.id.layout_qtcczlsd_clear://其他清空操作 项目代码0899
            showClearConfirm("0899");
			break;
		}
	}

	/**
	 * code is final because the positive-button listener captures it. Only the positive button
	 * does work: it opens the progress dialog and starts ClearDataTask. The negative button only
	 * writes a log line.
	 */
	private void showClearConfirm(final String code){

		new AlertDialog.Builder(this.context).setTitle("")
				.setMessage("确定清空该所得项目数据吗?")
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = ProgressDialog.show(context, "", "数据处理中，请稍后···", true,true);
						new Activity_Pertax_Cczlsd.ClearDataTask().execute(code);
					}
				})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", "");
					}
				}).show();
	}


 	/**
 	 * Sends the clear request off the main thread and updates the clear buttons from the reply.
 	 */
 	private class ClearDataTask extends AsyncTask<String, Void, String> {
 		/**
 		 * Written in doInBackground and read in onPostExecute of the same task instance, so each
 		 * task remembers which code it cleared.
 		 */
 		String code = "";//项目代码
 		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			code = params[0];
 			// The request body is built on the worker thread from the code passed to execute.
 			String jsonRe = buildClearRequest(code);
 			WangbaoSoapClient soapClient = new WangbaoSoapClient();
 			String result = soapClient.querySbxxBiz(MyApplication.nsrDjxh, jsonRe);
 			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog closes before any result handling, so every outcome below leaves
			// it dismissed.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils();

			// A lost connection is reported before the reply is looked at, even if the server did
			// answer.
			if (!networkUtils.isNetworkAvailable(context)) {
				String notic = getResources().getString(R.string.error_outline);
				DialogHelper.showSendFailedDialog(context, notic, R.drawable.send_success);
				return;
			}
			// The string "error" and the empty string each get their own failure dialog. Any other
			// text is parsed as a Result_Per.
			if (result != null) {
				if ("error".equals(result)) {
					String notic = getResources().getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(context, notic, R.drawable.send_success);
				} else if ("".equals(result)) {
					DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
				} else if (result != null) {
					Result_Per result_Per = GsonUtil.fromJson2(Result_Per.class, result);
					String xh = result_Per.getXh();
					String reason = result_Per.getXb().getReason();
					// Only an xh of "1" counts as success. The button and flag for the cleared
					// code reset, so a later load can show the button again only if last-month
					// data reappears.
					if ("1".equals(xh)) {//成功
						showMessageDialog("");
						if(code.equals("0801")){
							grfwClearLayout.setVisibility(View.GONE);//隐藏个人按钮
							grfwFlag=false;
						}
						if(code.equals("0899")) {
							qtClearLayout.setVisibility(View.GONE);//隐藏其他按钮
							qtFlag=false;
						}
					} else {
						// Any other xh shows the server's reason text in the message dialog.
						showMessageDialog(reason);//失败
					}

				}
			} else {
				String notic = context.getResources().getString(R.string.error_server);
				DialogHelper.showSendFailedDialog(context, notic, R.drawable.send_success);
			}
		}
	}

	/**
	 * Wraps one clear item in the list body under a CLEARDB head with page 1 and page size 20, and
	 * returns the whole protocol object as JSON.
	 */
	private String buildClearRequest(String code) {
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("CLEARDB");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		List<GS_SBXXinfo> infoList = new ArrayList<>();
		GS_SBXXinfo info1 = buildClearItem(code);
		infoList.add(info1);
		TaxML_GS_SBXXList taxML_GS_SBXXList = new TaxML_GS_SBXXList();
		taxML_GS_SBXXList.setGS_SBXXLIST(infoList);
		String payloadPlan = JsonUtils.toJson(taxML_GS_SBXXList);
		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(taxML_GS_SBXXList);
		jsonProtocol.setHead(head);
		String sendMessage = JsonUtils.toJson(jsonProtocol);
		return sendMessage;
	}

	/**
	 * Builds a record that carries only the withholding agent's registration number, the item code
	 * and the tax period. Every other field is an empty string. The period is last month: run on
	 * any day of March, start is the first of February and end is its last day.
	 */
	private static GS_SBXXinfo buildClearItem(String code) {
		SimpleDateFormat sdh = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Subtracting a month before setting the day still lands in the previous month: from the
		// 31st of March, add gives the last day of February, and setting day 1 gives the first of
		// February.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String sksyqQ = sdh.format(c.getTime());//开始日期
		Calendar ca = Calendar.getInstance();
		// Day 0 is read as the day before the 1st because Calendar is lenient by default, so ca
		// becomes the last day of the previous month whatever today's date is.
		ca.set(Calendar.DAY_OF_MONTH, 0);
		String sksyqZ = sdh.format(ca.getTime());//结束日期

		GS_SBXXinfo item = new GS_SBXXinfo();
		item.setDJXH("");
		item.setUSERID("");
		item.setKJYWRDJXH(MyApplication.nsrDjxh);//扣缴义务人登记序号
		item.setSDXMDM(code);
		item.setUUID("");
		item.setKJYWRSBH("");
		item.setKJYWRMC("");
		item.setHYDM("");
		item.setDJZCLXDM("");
		item.setSKSSQQ(sksyqQ);
		item.setSKSSQZ(sksyqZ);
		item.setTBRQ1("");
		item.setSBRQ("");
		item.setDLSBRQ("");
		item.setKJRS("");
		item.setFDDBRFZRXM("");
		item.setJBRXM("");
		item.setSLRXM("");
		item.setSLRDM("");
		item.setDLJGBSRXM("");
		item.setDLJBRZYZJHM("");
		item.setSLRQ("");
		item.setLRRQ("");
		item.setSLSWJGDM("");// 受理税务机关代码
		item.setSLSWJGMC("");// 受理税务机关名称
		item.setSBLXDM("");// 申报类型代码
		item.setKJYWRSSHYBZ("");
		item.setDLJG("");// 代理机构
		item.setSSGLYDM("");// 税收管理员代码
		item.setYKWK("");
		item.setYWDX("");// 业务对象
		item.setSFFBMSB("");// 是否分部门申报
		item.setBMBH("");// 部门编号
		item.setBMMC("");// 部门名称
		item.setXH("");// 序号
		item.setSFMXSB("");// 是否明细申报
		item.setSFHGT("");
		item.setSSGSNSRSBH("");// 税收归属纳税人识别号
		item.setSSGSNSRMC("");// 税收归属纳税人名称
		item.setSSGSDJXH("");// 税收归属登记序号
		item.setSSGSJDXZDM("");// 税收归属街道乡镇代码
		item.setSSGSZGSWSKFJDM("");// 税收归属主管税务所代码
		item.setNSRXM("");
		item.setGJHDQSZDM("");
		item.setGJHDQMC("");
		item.setZZLXDM("");
		item.setZZLXMC("");
		item.setZZHM("");
		item.setNSRSBH("");//纳税人识别号
		item.setSDXMMC("");
		item.setSDQJQ("");
		item.setSDQJZ("");
		item.setSRE("");//金额
		item.setMSSDJE("");
		item.setYLBXJE("");
		item.setYILBXJE("");
		item.setSYBXJE("");
		item.setZFGJJJE("");
		item.setCCYZJE("");
		item.setYXKCDFYE("");
		item.setSQKCXMQTJE("");
		item.setSQKCXMJEHJ("");
		item.setJCFYE("");
		item.setZYKCDJZE("");
		item.setYNSSDE("");
		item.setSL1("");
		item.setSSKCS("");
		item.setZSPMDM("");
		item.setYNSE("");
		item.setJMSE("");
		item.setYINGKJSE("");
		item.setYKJSE("");
		item.setYBTSE("");
		item.setBZ("");
		item.setSBZTDM("");
		item.setYXBZ("");
		return item;
	}



	/**
	 * Loads the history for one item code and shows or hides that code's clear button.
	 */
	private class LoadHistoryTask extends AsyncTask<String, Void, String> {
		String result ="";
		String code="";//项目代码
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * code is stored here and read by onPostExecute to decide which button and flag the reply
		 * affects.
		 */
		@Override
		protected String doInBackground(String... params) {
			String jsonRe =buildCountRequest(params[0]);
			code=params[0];
			WangbaoSoapClient soapClient = new WangbaoSoapClient();
			result = soapClient.querySbxxBiz(MyApplication.nsrDjxh, jsonRe);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// With no connection the progress dialog is closed here, so it does not stay open when
			// the 0899 branch below is never reached.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Only the 0899 reply closes the shared progress dialog; the 0801 reply leaves it
				// open.
				if(code.equals("0899")) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
			// null and "error" both get the server-error dialog, while an empty reply gets its own
			// dialog. Each of these returns before any parsing.
			if(result == null || "error".equals(result)){
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}else if("".equals(result)){
				DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
				return;
			}else if (!result.equals("")) {
				// A failure flag of "0" shows the reason and stops. Any exception while reading
				// the status is only printed, and parsing of the record list goes on.
				try {
					Result_Per result_Per = GsonUtil.fromJson2(Result_Per.class, result);
					String xh = result_Per.getXh();
					String reason = result_Per.getXb().getReason();
					if ("0".equals(xh)) {//失败
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();;
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The class map tells JsonUtils which types to build for the body and for the
				// elements of its GS_SBXXLIST array.
				Map map1 = new HashMap();
				map1.put("GS_SBXXLIST", GS_SBXXinfo.class);
				map1.put("body", TaxML_GS_SBXXList.class);
				JsonProtocol jp = (JsonProtocol) JsonUtils.fromJson(result, JsonProtocol.class, map1);
				System.out.println("====head=====");
				System.out.println(jp.getHead().getTran_id());
				System.out.println(jp.getHead().getAction());
				System.out.println(jp.getHead().getPageSize());
				System.out.println(jp.getHead().getTotalPages());
				System.out.println("====body=====");
				Object body = jp.getBody();
				List<GS_Historyinfo> entity = new ArrayList<GS_Historyinfo>();
				// The body is written back to JSON with Gson and walked with org.json, and each
				// array element is read as a GS_Historyinfo. If a JSONException occurs, entity
				// keeps only the records read before it.
				Gson g = new Gson();
				String entityListJson = g.toJson(body);
				try {
					JSONObject jsonObject = new JSONObject(entityListJson);
					JSONArray restArray = jsonObject.getJSONArray("GS_SBXXLIST");
					int len = restArray.length();
					for (int i = 0; i < len; i++) {
						String json = restArray.getJSONObject(i).toString();
						GS_Historyinfo gsHistoryinfo = g.fromJson(json, GS_Historyinfo.class);
						entity.add(gsHistoryinfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("====entity=====");

				if(entity!=null){
					// An empty list means no data for this code in the queried period, so its flag
					// resets and its button hides.
					if(entity.size()==0){
						if(code.equals("0801")) {
							grfwFlag=false;
							grfwClearLayout.setVisibility(View.GONE);//隐藏个人按钮
						}else if(code.equals("0899")){
							qtFlag=false;
							qtClearLayout.setVisibility(View.GONE);//隐藏其他按钮
						}
						return;
					}
					//上个月的年月
					SimpleDateFormat sdh2 = new SimpleDateFormat("yyyy-MM");
					// Same shift as in buildClearItem, formatted as year and month. Run in March,
					// syear is February's "yyyy-MM", and it is compared with each record's
					// YEARMONTH.
					Calendar c = Calendar.getInstance();
					c.add(Calendar.MONTH, -1);
					c.set(Calendar.DAY_OF_MONTH, 1);
					String syear = sdh2.format(c.getTime());
					Boolean flagTime=false;
					// The first matching record sets the flag, shows the button and ends the
					// search.
					for (int i = 0; i < entity.size(); i++) {
						if(syear.equals(entity.get(i).getYEARMONTH())){
							 if(code.equals("0801")) {
								grfwFlag=true;
								grfwClearLayout.setVisibility(View.VISIBLE);//显示个人按钮
							}else if(code.equals("0899")){
								qtFlag=true;
								qtClearLayout.setVisibility(View.VISIBLE);//显示其他按钮
							}
							break;
						}
					}
					// Without a match the button is hidden, unless that code's flag is already
					// true.
					if(code.equals("0801")){
                        if(grfwFlag){
                            return;
                        }
						grfwClearLayout.setVisibility(View.GONE);
					}else if(code.equals("0899")) {
                        if(qtFlag){
                            return;
                        }
                        qtClearLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Same envelope as buildClearRequest, but with a COUNT action and a query item whose period
	 * spans three months.
	 */
	private String buildCountRequest(String code) {
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("COUNT");
		head.setCurrentPage("1");
		head.setPageSize("20");
		head.setTotalPages("");
		head.setTotalRecords("");
		List<GS_SBXXinfo> infoList = new ArrayList<>();
		GS_SBXXinfo info1 = buildQueryItem(code);
		infoList.add(info1);
		TaxML_GS_SBXXList taxML_GS_SBXXList = new TaxML_GS_SBXXList();
		taxML_GS_SBXXList.setGS_SBXXLIST(infoList);
		String payloadPlan = JsonUtils.toJson(taxML_GS_SBXXList);
		JsonProtocol jsonProtocol = new JsonProtocol();
		jsonProtocol.setBody(taxML_GS_SBXXList);
		jsonProtocol.setHead(head);
		String sendMessage = JsonUtils.toJson(jsonProtocol);
		return sendMessage;
	}

	/**
	 * Same empty-field record as buildClearItem, but the start date goes back three months. Run on
	 * any day of March, the period runs from the first of December to the last day of February.
	 */
	private static GS_SBXXinfo buildQueryItem(String code) {
		SimpleDateFormat sdh = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -3);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String sksyqQ = sdh.format(c.getTime());//开始日期
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.DAY_OF_MONTH, 0);
		String sksyqZ = sdh.format(ca.getTime());//结束日期

		GS_SBXXinfo item = new GS_SBXXinfo();
		item.setDJXH("");
		item.setUSERID("");
		item.setKJYWRDJXH(MyApplication.nsrDjxh);//扣缴义务人登记序号
		item.setSDXMDM(code);
		item.setUUID("");
		item.setKJYWRSBH("");
		item.setKJYWRMC("");
		item.setHYDM("");
		item.setDJZCLXDM("");
		item.setSKSSQQ(sksyqQ);
		item.setSKSSQZ(sksyqZ);
		item.setTBRQ1("");
		item.setSBRQ("");
		item.setDLSBRQ("");
		item.setKJRS("");
		item.setFDDBRFZRXM("");
		item.setJBRXM("");
		item.setSLRXM("");
		item.setSLRDM("");
		item.setDLJGBSRXM("");
		item.setDLJBRZYZJHM("");
		item.setSLRQ("");
		item.setLRRQ("");
		item.setSLSWJGDM("");// 受理税务机关代码
		item.setSLSWJGMC("");// 受理税务机关名称
		item.setSBLXDM("");// 申报类型代码
		item.setKJYWRSSHYBZ("");
		item.setDLJG("");// 代理机构
		item.setSSGLYDM("");// 税收管理员代码
		item.setYKWK("");
		item.setYWDX("");// 业务对象
		item.setSFFBMSB("");// 是否分部门申报
		item.setBMBH("");// 部门编号
		item.setBMMC("");// 部门名称
		item.setXH("");// 序号
		item.setSFMXSB("");// 是否明细申报
		item.setSFHGT("");
		item.setSSGSNSRSBH("");// 税收归属纳税人识别号
		item.setSSGSNSRMC("");// 税收归属纳税人名称
		item.setSSGSDJXH("");// 税收归属登记序号
		item.setSSGSJDXZDM("");// 税收归属街道乡镇代码
		item.setSSGSZGSWSKFJDM("");// 税收归属主管税务所代码
		item.setNSRXM("");
		item.setGJHDQSZDM("");
		item.setGJHDQMC("");
		item.setZZLXDM("");
		item.setZZLXMC("");
		item.setZZHM("");
		item.setNSRSBH("");//纳税人识别号
		item.setSDXMMC("");
		item.setSDQJQ("");
		item.setSDQJZ("");
		item.setSRE("");//金额
		item.setMSSDJE("");
		item.setYLBXJE("");
		item.setYILBXJE("");
		item.setSYBXJE("");
		item.setZFGJJJE("");
		item.setCCYZJE("");
		item.setYXKCDFYE("");
		item.setSQKCXMQTJE("");
		item.setSQKCXMJEHJ("");
		item.setJCFYE("");
		item.setZYKCDJZE("");
		item.setYNSSDE("");
		item.setSL1("");
		item.setSSKCS("");
		item.setZSPMDM("");
		item.setYNSE("");
		item.setJMSE("");
		item.setYINGKJSE("");
		item.setYKJSE("");
		item.setYBTSE("");
		item.setBZ("");
		item.setSBZTDM("");
		item.setYXBZ("");
		return item;
	}
	//提示信息对话框
	private void showMessageDialog( String msg) {
		Display display = this.getWindowManager().getDefaultDisplay();
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.msg_dialog);
		headText = (TextView) dialog.findViewById(R.id.tv_head);
		messageText = (TextView) dialog.findViewById(R.id.tv_msg);
		confirmButton = (Button) dialog.findViewById(R.id.confirm);
		cancelButton = (Button) dialog.findViewById(R.id.cancle);
		// The layout has a cancel button, but this dialog only confirms.
		cancelButton.setVisibility(View.GONE);
		headText.setText("");
		messageText.setText(msg);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Width is set to the display's full width after the content view is set, because the
		// window attributes are taken from the dialog built here.
		attributes.width = display.getWidth();
		dialog.getWindow().setAttributes(attributes);
		dialog.setCancelable(false);

		dialog.show();
	}
}
