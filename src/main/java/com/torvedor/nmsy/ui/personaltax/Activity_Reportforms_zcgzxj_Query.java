/*
 * Lets a user filter one income item's declaration records by job number, name, ID number and ID
 * type, then returns the matching records to the screen that opened it. On creation it reads the
 * item code from the launching intent and sets the title from it. It then loads the ID-type list
 * by working through the zjlxDM queue of template codes, one LoadZJListTask at a time; the last
 * step fills the spinner and closes the loading dialog. A query builds a one-record paged JSON
 * request on the UI thread and stores it in sbxxJSON for QueryFormDatasTask to send. Each task's
 * background step writes a response field that its onPostExecute later reads.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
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

public class Activity_Reportforms_zcgzxj_Query extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Static, so the value is shared by every instance of this screen; each onCreate overwrites it
	 * with the current intent's item code.
	 */
	private static String itemCode = "";
	private Context context;
	/**
	 * 定义网络访问的一些方法所在类的对象
	 */
	private WangbaoSoapClient wSoapClient;
	/**
	 * 保存申报查询信息的Json字符串
	 */
	private String sbxxJSON;
	/**
	 * 定义本页面返回按钮
	 */
	private ImageButton backimg;

	/**
	 * 定义一些控件
	 */
	private TextView tv_title;
	private EditText et_gh, et_xm, et_zjhm;
	private LinearLayout ll_query, ll_reset;// 查询、重填按钮
	private Spinner sp_zjlx;// 证件类型的下拉列表
	/**
	 * 空标识符
	 */
	private String kbz = "";

	/**
	 * 空字符串数组
	 */
	private String[] strKongs = { "", "", "", "", "", "", "", "", "", "", "",
			"" };

	/**
	 * 证件类型的类对象的集合
	 */
	private List<Codelist_ZZLX> zjlxlists = new ArrayList<Codelist_ZZLX>();

	/**
	 * 证件类字符串的集合
	 */
	private List<String> zjlxliststr = new ArrayList<String>();

	/**
	 * 待下载的代码列表
	 */
	private List<String> zjlxDM = new ArrayList<String>();
	/**
	 * 保存选中的证件类型代码
	 */
	private String bhzjlxdm;
	/**
	 * 显示证件类型
	 */
	private ArrayAdapter<String> adapter_zjlx;

	/**
	 * 保存返回的响应字符串
	 */
	private String responseStr;

	/**
	 * 保存响应的其它字符串
	 */
	private String otherResponseStr;

	/**
	 * 保存返回的申报信息的集合
	 */
	private ArrayList<GS_SBXXinfo> perfromItems = new ArrayList<GS_SBXXinfo>();

	/**
	 * Views are bound and listeners set before changeTitleName and the first load, because both of
	 * those touch tv_title, sp_zjlx and the progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pertax_perform_zcgzxj_query);
		context = this;
		MyApplication.addActivity(this);
		MyApplication.loadTaxpayerInfo(context);
		Intent intent = getIntent();
		try {
			// The item code is sent in the request body and also picks the screen title in
			// changeTitleName.
			itemCode = intent.getStringExtra("SDXMDM");
		} catch (Exception e) {
			itemCode = "";
		}
		// 基础信息的初始化
		wSoapClient = new WangbaoSoapClient();
		backimg = (ImageButton) findViewById(R.id.back_btn);
		tv_title = (TextView) findViewById(R.id.top_text);
		et_gh = (EditText) findViewById(R.id.et_jobnum);// 工号
		et_xm = (EditText) findViewById(R.id.et_name);// 姓名
		et_zjhm = (EditText) findViewById(R.id.et_idnum);// 证件号码
		sp_zjlx = (Spinner) findViewById(R.id.sp_idtype);// 证件类型
		ll_query = (LinearLayout) findViewById(R.id.layout_query);
		ll_reset = (LinearLayout) findViewById(R.id.layout_reset);
		// 返回键的监听事件
		backimg.setOnClickListener(this);
		ll_query.setOnClickListener(this);
		ll_reset.setOnClickListener(this);
		changeTitleName();
		// The dialog is cancelable; showZJLXSP dismisses it after the last ID-type download.
		dialog = ProgressDialog.show(this, "", "加载中···", true, true);
		startLoadZJLXList();// 开始获取证件类型列表
	}

	/**
	 * Downloads the template for the code at the head of zjlxDM. onPostExecute either finishes the
	 * chain or starts the next download, so only one download runs at a time.
	 */
	private class LoadZJListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The head of the queue is only read here, not removed; onPostExecute still needs
			// GsmbCode to tell which list arrived, and it removes the head afterwards.
			GsmbCode = zjlxDM.get(0);
			otherResponseStr = wSoapClient.queryGsmb(GsmbCode, "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 如果网络连接未打开，提示对话框
			if (!new NetworkUtils().isNetworkAvailable(context)) {
				// On each of these failure branches the queue is left as it is, so nothing more is
				// downloaded and the spinner is not filled.
				DialogHelper.showSendFailedDialog(
						context,
						getResources()
								.getString(R.string.error_outline),
						R.drawable.send_success);
			}
			// 返回结果为空时提示服务出错
			else if (otherResponseStr == null) {
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
			}
			// 返回结果为空字符串或error字符串时的提示
			else if (otherResponseStr.equals("")
					|| otherResponseStr.equals("error")) {
				DialogHelper.showSendFailedDialog(context, "",
						R.drawable.send_success);
			} else {
				// 是xb的json对象的情况下，解析json对象的字符串，取得说明
				if (!otherResponseStr.equals("")) {
					String jsonString = otherResponseStr;
					if (!otherResponseStr.equals("")) {
						// The response is first parsed as a Result_Per. If that parse succeeds and
						// xh is "0", the reason is shown as a toast and the queue stops there. The
						// ID-type list is handled only when this parse throws.
						try {
							// 先解析一次向，以确定是否为xb对象
							Result_Per mResult_Per = GsonUtil
									.fromJson2(Result_Per.class,
											otherResponseStr);
							String xh = mResult_Per.getXh();
							// If the parsed object has no xb part, this call throws inside the
							// try, and control moves to the list path in the catch.
							String reason = mResult_Per.getXb().getReason();
							if ("0".equals(xh)) {
								Toast.makeText(context, reason,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// 如果解析出错，则继续解析成明细数据
							if ("".equals(GsmbCode)) {
								// The response is read only as an ID-type list when the code just
								// downloaded is the one startLoadZJLXList seeds from strKongs[0].
								// Any other code is dropped from the queue without being parsed.
								List<Codelist_ZZLX> mList = GsonUtil.fromJsonList(otherResponseStr,
										Codelist_ZZLX.class);
								zjlxlists = mList;
								// The blank kbz entry goes first, so spinner position 0 means no
								// type chosen and each real type sits one place after its index in
								// zjlxlists.
								zjlxliststr.add(kbz);
								for (int i = 0; i < zjlxlists.size(); i++) {
									zjlxliststr.add(zjlxlists.get(i)
											.getSFZJLXMC());
								}
							}
							// 移除已执行下载的Gsmb对应的code
							zjlxDM.remove(0);
							// 判断此时是否还有GSMB,有则再次执行
							if (zjlxDM.size() > 0) {
								// Restarting here keeps the downloads in order, so GsmbCode always
								// matches the response being handled.
								startLoadZJLXList();
							} else {
								showZJLXSP();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 当前下载的代码
	 */
	private String GsmbCode = "";

	/**
	 * 开始下载证件类型列表
	 */
	private void startLoadZJLXList() {
		// An empty queue is seeded with strKongs[0] before anything is downloaded. zjlxDM is
		// created with the field, so the null check never matters here.
		if (zjlxDM == null || zjlxDM.size() == 0) {
			zjlxDM.add(strKongs[0]);
		}
		// 还有待下载的代码时执行下载
		if (zjlxDM.size() > 0) {
			new LoadZJListTask().execute();
		}
	}

	/**
	 * 将证件类型在页面上显示
	 */
	private void showZJLXSP() {
		// This is the end of the load chain, so the "加载中" dialog opened in onCreate is dismissed
		// here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The adapter is backed by zjlxliststr itself, which is the list of names built in
		// LoadZJListTask.
		adapter_zjlx = new ArrayAdapter<String>(
				Activity_Reportforms_zcgzxj_Query.this,
				android.R.layout.simple_spinner_item, zjlxliststr);
		// 设置下拉列表框的下拉选项样式
		adapter_zjlx
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		sp_zjlx.setAdapter(adapter_zjlx);
		//添加事件Spinner事件监听
		sp_zjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Because of the blank first entry, the index is shifted by one. For example,
				// position 3 reads zjlxlists.get(2). Position 0 sets an empty code, which is the
				// same as no ID-type filter.
				if (position > 0) {
					bhzjlxdm = zjlxlists.get(position - 1).getSFZJLX_DM();
				} else {
					bhzjlxdm = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * 开始查询申报数据
	 */
	private void startQueryFormDatas() {
		// The request JSON is built here on the UI thread because it reads the EditText fields. It
		// must be stored in sbxxJSON before execute, since doInBackground reads that field.
		QueryFormDatasTask querySbData = new QueryFormDatasTask();
		sbxxJSON = createSendSBXXJSONStr();
		dialog = ProgressDialog.show(Activity_Reportforms_zcgzxj_Query.this, "",
				"查询中···", true, true);
		querySbData.execute();
	}

	/**
	 * 创建要发送的json字符串
	 * 
	 * @return
	 */
	private String createSendSBXXJSONStr() {
		// The head asks for a paged select: page 1 with 20 records per page. The transaction and
		// total fields are left empty.
		JsonHead mHead = new JsonHead();
		mHead.setTran_id("");
		mHead.setStran_id("");
		mHead.setChannel_id("");
		mHead.setAction("SELPAGE");
		mHead.setCurrentPage("1");
		mHead.setPageSize("20");
		mHead.setTotalPages("");
		mHead.setTotalRecords("");
		// The body holds one GS_SBXXinfo whose filled fields act as the query conditions.
		List<GS_SBXXinfo> having = new ArrayList<GS_SBXXinfo>();
		having.add(createTaxBodyJson());
		// 封装Body
		TaxML_GS_SBXXList mBody = new TaxML_GS_SBXXList();
		mBody.setGS_SBXXLIST(having);
		JsonUtils.toJson(mBody);
		// The protocol object wraps the head and body and is serialized to the JSON string that is
		// returned.
		JsonProtocol mProtocol = new JsonProtocol();
		mProtocol.setBody(mBody);
		mProtocol.setHead(mHead);
		String jsonStr = JsonUtils.toJson(mProtocol);
		return jsonStr;
	}

	/**
	 * 创建申报的主体部分
	 * 
	 * @return
	 */
	private GS_SBXXinfo createTaxBodyJson() {
		// 得到当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The start date is the first day of the previous month. Adding -1 month also rolls the
		// year back, so a January query starts on 1 December of the prior year.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DATE, 1);// 上个月的第一天
		String startDate = sdf.format(cal.getTime());

		cal = Calendar.getInstance();
		// With a lenient Calendar, day 0 resolves to the last day of the previous month. In March
		// this gives 28 or 29 February, depending on the year.
		cal.set(Calendar.DATE, 0);// 上个月的最后一天
		String endDate = sdf.format(cal.getTime());

		GS_SBXXinfo mGS_SBXXinfo = new GS_SBXXinfo();
		mGS_SBXXinfo.setDJXH("");// 登记序号
		mGS_SBXXinfo.setUSERID("");// USERID
		// The withholding agent's registration number comes from the taxpayer info that onCreate
		// loads into MyApplication.
		mGS_SBXXinfo.setKJYWRDJXH(MyApplication.nsrDjxh);// 扣缴义务人登记序号
		mGS_SBXXinfo.setSDXMDM(itemCode);// 所得项目代码
		mGS_SBXXinfo.setUUID("");// 报文唯一标识
		mGS_SBXXinfo.setKJYWRSBH("");// 扣缴义务人识别号
		// Name, job number and ID number are trimmed, so input made only of spaces is sent as an
		// empty condition.
		mGS_SBXXinfo.setNSRXM(et_xm.getText().toString().trim());// 纳税人名称
		mGS_SBXXinfo.setGH(et_gh.getText().toString().trim());// 职工工号
		mGS_SBXXinfo.setZZHM(et_zjhm.getText().toString().trim());// 证件号码
		// This stays null until the spinner listener has run; reset and position 0 set it to an
		// empty string.
		mGS_SBXXinfo.setZZLXDM(bhzjlxdm);// 证件类型代码
		mGS_SBXXinfo.setKJYWRMC("");// 扣缴义务人名称
		mGS_SBXXinfo.setHYDM("");// 国民经济行业代码
		mGS_SBXXinfo.setDJZCLXDM("");// 登记注册类型代码
		// These two values limit the query to the tax period of the previous calendar month.
		mGS_SBXXinfo.setSKSSQQ(startDate);// 税款所属期起
		mGS_SBXXinfo.setSKSSQZ(endDate.replace(" ", ""));// 税款所属期止
		mGS_SBXXinfo.setTBRQ1("");// 填报日期
		mGS_SBXXinfo.setSBRQ("");// 申报日期
		mGS_SBXXinfo.setDLSBRQ("");// 代理申报日期
		mGS_SBXXinfo.setKJRS("");// 扣缴人数
		mGS_SBXXinfo.setFDDBRFZRXM("");// 法定代表人（负责人）姓名
		mGS_SBXXinfo.setJBRXM("");// 经办人姓名
		mGS_SBXXinfo.setSLRXM("");// 受理人名称
		mGS_SBXXinfo.setSLRDM("");// 受理人代码
		mGS_SBXXinfo.setDLJGBSRXM("");// 代理机构办税人姓名
		mGS_SBXXinfo.setDLJBRZYZJHM("");// 代理经办人执业证件号码
		mGS_SBXXinfo.setSLRQ("");// 受理日期
		mGS_SBXXinfo.setLRRQ("");// 录入日期
		mGS_SBXXinfo.setSLSWJGDM("");// 受理税务机关代码
		mGS_SBXXinfo.setSLSWJGMC("");// 受理税务机关名称
		mGS_SBXXinfo.setSBLXDM("");// 申报类型代码
		mGS_SBXXinfo.setKJYWRSSHYBZ("");// 扣缴义务人所属行业标志
		mGS_SBXXinfo.setDLJG("");// 代理机构
		mGS_SBXXinfo.setSSGLYDM("");// 税收管理员代码
		mGS_SBXXinfo.setYKWK("");
		mGS_SBXXinfo.setYWDX("");// 业务对象
		mGS_SBXXinfo.setSFFBMSB("");// 是否分部门申报
		mGS_SBXXinfo.setBMBH("");// 部门编码
		mGS_SBXXinfo.setBMMC("");// 部门名称
		mGS_SBXXinfo.setXH("");
		mGS_SBXXinfo.setSFMXSB("");
		mGS_SBXXinfo.setSFHGT("");
		mGS_SBXXinfo.setSSGSNSRSBH("");// 上级公司的纳税人的识别号
		mGS_SBXXinfo.setSSGSNSRMC("");// 上级公司的纳税人名称
		mGS_SBXXinfo.setSSGSDJXH("");// 上级公司的登记序号
		mGS_SBXXinfo.setSSGSJDXZDM("");// 上级公司的街道乡镇代码
		mGS_SBXXinfo.setSSGSZGSWSKFJDM("");// 上级公司的主管税务机关代码
		mGS_SBXXinfo.setGJHDQSZDM("");// 国籍和地区代码
		mGS_SBXXinfo.setGJHDQMC("");// 国籍和地区名称
		mGS_SBXXinfo.setZZLXMC("");// 证件类型名称
		mGS_SBXXinfo.setNSRSBH("");// 纳税人识别号
		mGS_SBXXinfo.setSDXMMC("");// 所得项目名称
		mGS_SBXXinfo.setSDQJQ("");// 所得期间起
		mGS_SBXXinfo.setSDQJZ("");// 所得期间至
		mGS_SBXXinfo.setSRE("");// 收入额
		mGS_SBXXinfo.setMSSDJE("");// 免税所得金额
		mGS_SBXXinfo.setYLBXJE("");// 允许扣除的养老保险金缴费基数
		mGS_SBXXinfo.setYILBXJE("");// 允许扣除的医疗保险金缴费基数
		mGS_SBXXinfo.setSYBXJE("");// 允许扣除的失业保险金缴费基数
		mGS_SBXXinfo.setZFGJJJE("");// 允许扣除的住房公积金缴费基数
		mGS_SBXXinfo.setCCYZJE("");// 允许扣除的财产原值
		mGS_SBXXinfo.setYXKCDFYE("");// 允许扣除的费用额
		mGS_SBXXinfo.setSQKCXMQTJE("");// 允许扣除的其他金额
		mGS_SBXXinfo.setSQKCXMJEHJ("");// 允许扣除的项目金额合计
		mGS_SBXXinfo.setJCFYE("");// 减除费用额
		mGS_SBXXinfo.setZYKCDJZE("");// 准予扣除的项目捐赠总额
		mGS_SBXXinfo.setYNSSDE("");// 应纳税所得额
		mGS_SBXXinfo.setSL1("");// 税率
		mGS_SBXXinfo.setSSKCS("");// 速算扣除额
		mGS_SBXXinfo.setZSPMDM("");// 征收品目代码
		mGS_SBXXinfo.setYNSE("");// 应纳税额
		mGS_SBXXinfo.setJMSE("");// 减免税额
		mGS_SBXXinfo.setYINGKJSE("");// 应扣缴税额
		mGS_SBXXinfo.setYKJSE("");// 已扣缴税额
		mGS_SBXXinfo.setYBTSE("");// 应补（退）税额
		mGS_SBXXinfo.setBZ("");// 备注
		mGS_SBXXinfo.setSBZTDM("");// 申报状态代码
		mGS_SBXXinfo.setYXBZ("");// 有效标志
		return mGS_SBXXinfo;
	}

	/**
	 * 加载和查询时的等待对话框
	 */
	private ProgressDialog dialog;

	/**
	 * 发送查询数据到服务器的异步线程
	 */
	private class QueryFormDatasTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The agent's registration number is sent alongside the JSON built in
			// startQueryFormDatas. The reply is kept in responseStr for onPostExecute to read.
			responseStr = wSoapClient.querySbxxBiz(MyApplication.nsrDjxh, sbxxJSON);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 如果网络连接未打开，提示对话框
			if (!new NetworkUtils().isNetworkAvailable(context)) {
				// The network check runs after the request has finished, so a connection lost
				// during the call is also reported as offline.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(
						context,
						getResources()
								.getString(R.string.error_outline),
						R.drawable.send_success);
			}
			// 返回结果为空字符串时的提示
			else if ("".equals(responseStr)) {
				DialogHelper.showSendFailedDialog(context, "",
						R.drawable.send_success);
			} else if (!"error".equals(responseStr)) {
				if (responseStr != null && !responseStr.equals("")) {
					System.out.println("" + responseStr);
					// 解析json对象的字符串
					Map<String, Class<?>> sumMap = new HashMap<String, Class<?>>();
					// The type map tells JsonUtils which class to use for the body and for the
					// GS_SBXXLIST items when reading the response.
					sumMap.put("GS_SBXXLIST", GS_SBXXinfo.class);
					sumMap.put("body", TaxML_GS_SBXXList.class);
					JsonProtocol josnProtocol = (JsonProtocol) JsonUtils
							.fromJson(responseStr, JsonProtocol.class,
									sumMap);
					// 取得head的所有信息
					System.out.println("====head=====");
					// 取得body的所有信息
					System.out.println("====body=====");
					Object body = josnProtocol.getBody();
					System.out.println("" + body);
					// The body is written back to JSON with Gson so that JSONObject can pull out
					// the GS_SBXXLIST array. Each element is then turned into a GS_SBXXinfo.
					Gson gson = new Gson();
					// 将body对象转换成Json字符串
					String Str = gson.toJson(body);
					// 进行总的json的解析
					if(perfromItems.size() >0){
						// Clearing the list first keeps records from an earlier query on this
						// screen out of the new result.
						perfromItems.clear();
					}
					try {
						JSONObject jo = new JSONObject(Str);
						JSONArray ja = jo.getJSONArray("GS_SBXXLIST");
						int lenth = ja.length();
						for (int i = 0; i < lenth; i++) {
							JSONObject o = ja.getJSONObject(i);
							GS_SBXXinfo perform = gson.fromJson(
									o.toString(), GS_SBXXinfo.class);
							perfromItems.add(perform);
						}
					} catch (JSONException e) {
						// If the array is missing or malformed, the error is only logged. The
						// records read before the failure, possibly none, are still returned.
						e.printStackTrace();
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// returnResults finishes the activity, so a successful parse always leaves
					// this screen even when the list is empty.
					returnResults();
				}
				// For a non-empty response this only dismisses the dialog, because the empty
				// string was handled earlier. A null response gets the server-error dialog.
				if (responseStr != null) {
					if ("".equals(responseStr)) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						DialogHelper.showSendFailedDialog(context,
								"", R.drawable.send_success);
					} else {
						if (responseStr != null && dialog != null
								&& dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(context,
							getResources().getString(R.string.error_server),
							R.drawable.send_success);
				}
			}
			// 返回结果为error字符串时提示服务出错
			else {
				// This branch handles the literal "error" reply.
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
			}
		}
	}
	/**
	 * 返回到之前的页面，并将查询结果传递
	 */
	private void returnResults(){
		Intent data = new Intent();
		// The ArrayList is passed through the Serializable overload of putExtra. The caller reads
		// it under "pertaxSbxxList" in its onActivityResult.
		data.putExtra("pertaxSbxxList", perfromItems);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 点击重填按钮时清空输入
	 */
	private void reset() {
		et_gh.setText("");
		et_xm.setText("");
		et_zjhm.setText("");
		// Selecting position 0 picks the blank entry, which the spinner listener maps to an empty
		// ID-type code.
		sp_zjlx.setSelection(0, true);
	}

	@Override
	public void onClick(View v) {
		// The three clickable views are told apart by resource id. Query runs a search, reset
		// clears the filters, and back closes the screen without setting a result.
		switch (v.getId()) {
		case R.id.layout_query:
			startQueryFormDatas();
			break;
		case R.id.layout_reset:
			reset();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * 查询页面的上面更换标题
	 */
	private void changeTitleName() {
		// Each known item code gets its own title. Code 0101 clears the title, and any other code
		// keeps the title from the layout.
		if (itemCode.equals("0101")) {
			tv_title.setText("");
		} else if (itemCode.equals("0103")) {// 全年一次性奖金收入
			tv_title.setText("全年一次性奖金收入查询");
		} else if (itemCode.equals("0108")) {// 解除劳动合同一次性补偿金
			tv_title.setText("解除劳动合同一次性补偿金查询");
		} else if (itemCode.equals("0902")) {// 财产转让-房屋
			tv_title.setText("个人房屋转让所得查询");
		} else if (itemCode.equals("0999")) {// 财产转让- 其他
			tv_title.setText("其他财产转让所得查询");
		} else if (itemCode.equals("0801")) {// 财产租赁-房屋
			tv_title.setText("个人房屋租赁所得查询");
		} else if (itemCode.equals("0899")) {// 财产租赁 -其他
			tv_title.setText("其他财产租赁所得查询");
		}
	}
}
