/*
 * Shows last month's declaration records for the registered taxpayer and lets the user submit the
 * checked ones. On create it builds a COUNT request covering the previous calendar month and sends
 * it on a background task through the SOAP client. The reply is parsed into SBB_INFO rows and
 * bound to the list through SbbAdapter. Tapping a row opens the detail screen, and the send area
 * collects checked rows into SBB_TJ entries, asks for confirmation, then posts them in a second
 * background task whose first result is shown in an alert. Request text and raw replies pass
 * between the UI thread and the tasks through fields, and both flows share one progress dialog and
 * one set of message dialog fields.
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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.protocolJson.TaxML_GS_BBBS_RESULTLIST;
import com.torvedor.nmsy.protocolJson.TaxML_GS_BWSBLIST;
import com.torvedor.nmsy.protocolJson.TaxML_SBB_TJList;
import com.torvedor.nmsy.ui.personaltax.adapter.SbbAdapter;
import com.torvedor.nmsy.ui.personaltax.entity.GS_BBBS_RESULT_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBB_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.personaltax.entity.SBB_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.SBB_TJ;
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

public class Activity_Pertax_SBBBS extends BaseActivity implements View.OnClickListener {
	private ImageButton backbtn;
	private ListView sbbbs_lv;
	private SbbAdapter adapter;
	private RelativeLayout sbbbs_sendlayout;
	private ArrayList<SBB_INFO> GS_SBXX_list = new ArrayList<SBB_INFO>();// 查询接口返回的申报数据
	/**
	 * Shared by the load and submit flows; each flow replaces it when it starts, and every result
	 * branch dismisses it if it is still showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created in onCreate before loadList runs; both tasks call it off the UI thread.
	 */
	private WangbaoSoapClient requestClient;
	private Context context;
	/** 大对话框 **/
	private Button confirm;// 确定按钮
	private Button cancle;// 取消按钮
	/**
	 * Reused by showMessageDialog and showConfirmDialog; each call replaces it and re-binds
	 * confirm, cancle and the text views to the new dialog's views.
	 */
	private Dialog dialog;
	/** 对话框标题 **/
	private TextView msg_top_text;
	private TextView msg_content_text;// 对话框内容
	/**
	 * Written on the background thread by sendLoad and read in handleResult after the task
	 * finishes; sendLoad itself returns null, so this field is the only channel for the reply.
	 */
	private String res;// 刷新请求结果
	private String resub;// 申报请求结果
	/**
	 * Built by buildSubmit on the UI thread before SubmitTask starts, so the task only reads it.
	 */
	private String sumbitReq;
	/**
	 * Built by loadRequest on the UI thread before LoadTask starts, so the task only reads it.
	 */
	private String loadReq;
	private TextView toptext;
	private ArrayList<GS_BBBS_RESULT_INFO> RESULT_INFO_lis = new ArrayList<GS_BBBS_RESULT_INFO>();// 请求申报记录接口返回的结果
	private List<SBB_TJ> gS_BWSBLIST_li = new ArrayList<SBB_TJ>();// 要申报记录的列表

	/**
	 * 根据年份和月份来获取其下的天数 如：getDaysInMonth(2012, 2); 返回 29, 将返回2012年2月有29天
	 * 
	 * @param year
	 * @param month
	 * @return 返回天数
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);// 设定年份
		calendar.set(Calendar.MONTH, month - 1);// 设定月份, 从0开始算
		calendar.set(Calendar.DAY_OF_MONTH, 1);// 设定为1号
		// Unlike add, roll does not carry into the previous month, which is what makes this land
		// on the month's last day; for example (2012, 2) gives 29 and (2023, 12) gives 31.
		calendar.roll(Calendar.DAY_OF_MONTH, -1);// 在本月内往前滚动1天，即本月最后一天
		return calendar.get(Calendar.DAY_OF_MONTH);// 返回该月最大的天数
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_sbbbs);
		// context and requestClient must be set before loadList, since the load task sends through
		// requestClient and its result handler reads context.
		context = this;
		requestClient = new WangbaoSoapClient();
		MyApplication.addActivity(this);
		initView();
		loadList();
		
	}

	// 初始化控件
	private void initView() {
		backbtn = (ImageButton) findViewById(R.id.back_btn);
		toptext = (TextView)findViewById(R.id.top_text);
		sbbbs_lv = (ListView) findViewById(R.id.lv_pertax_sbbbs);
		sbbbs_sendlayout = (RelativeLayout) findViewById(R.id.layout_sbb_send);
		// Each row click hands the adapter's item to startSbbDetail.
		sbbbs_lv.setOnItemClickListener(new ItemClickListener());
		
		backbtn.setOnClickListener(this);
		sbbbs_sendlayout.setOnClickListener(this);
		toptext.setText("");
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the item from the adapter bound by refreshList, so it reflects the most
			// recently loaded list.
			SBB_INFO li = (SBB_INFO) parent.getAdapter().getItem(position);
			startSbbDetail(li);
		}

	}

	private void startSbbDetail(SBB_INFO pdsinfo) {
		Intent s = new Intent(this, Activity_Pertax_SBB_Details.class);
		// The record travels as an extra, so SBB_INFO must match one of Intent's putExtra
		// overloads, such as Serializable or Parcelable, and the detail screen must read the same
		// key.
		s.putExtra("", pdsinfo);// 传递数据

		startActivity(s);
	}

	/** 设置大消息对话框显示样式 **/
	private void showMessageDialog(String msg) {
		// 获取屏幕宽高
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// Builds a one-button message dialog from msg_dialog: the cancel button is hidden and
		// confirm only dismisses.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.msg_dialog);

		msg_top_text = (TextView) dialog.findViewById(R.id.tv_head);
		msg_content_text = (TextView) dialog.findViewById(R.id.tv_msg);
		confirm = (Button) dialog.findViewById(R.id.confirm);
		cancle = (Button) dialog.findViewById(R.id.cancle);
		
		cancle.setVisibility(View.GONE);
		msg_top_text.setText("");
		msg_content_text.setText(msg);
		
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Stretches the dialog window to the display width.
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		// Not cancelable, so the back key does not close it; only the confirm button does.
		dialog.setCancelable(false);
		dialog.show();
	}

	// 请求查询记录
	private void loadList() {

		LoadTask loadTask = new LoadTask();
		// The request text is built before the task starts and is stored in loadReq, which
		// sendLoad reads on the background thread.
		loadReq = loadRequest();
		// 显示正在加载的对话框
		progressDialog = ProgressDialog
				.show(this, "", "加载中···", true, true);
		// 刷新申报记录
		loadTask.execute(new String[0]);

	}

	private void showErrorDialog(String msg) {
		// Shows the submission outcome whether it succeeded or not; the positive button has an
		// empty listener, so it only closes the alert.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(msg);

		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		int apiLevel = Build.VERSION.SDK_INT;
		// isDestroyed exists only from API 17, so older devices check isFinishing alone; showing a
		// dialog on a finishing or destroyed activity can fail with a BadTokenException.
		if (apiLevel >= 17) {
			if (this != null && !this.isFinishing()
					&& !this.isDestroyed()) {
				alert.show();
			}
		} else {
			if (this != null && !this.isFinishing()) {
				alert.show();
			}
		}
		
	}

	// 刷新申报记录
	private class LoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return sendLoad((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		protected String sendLoad(String... params) {
			// Runs off the UI thread; the reply goes into res, which handleResult reads once the
			// task completes.
			res = requestClient.submitGsServ(MyApplication.nsrDjxh,
					loadReq);
			return null;
		}

		protected void handleResult(String s) {
			// Calls AsyncTask's empty default onPostExecute, which has no effect on the result.
			super.onPostExecute(s);

			NetworkUtils netuitls = new NetworkUtils();
			// Connectivity is checked after the request has returned, so an offline device first
			// waits for the client call, then gets the offline message whatever res holds.
			boolean isConnented = netuitls.isNetworkAvailable(context);
			if (!isConnented) {

				// 隐藏加载对话框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String resString = context.getResources().getString(
						R.string.error_outline);
				DialogHelper.showSendFailedDialog(context, resString,
						R.drawable.send_success);
				return;
			}

			// 服务器请求结果为空
			if (null == res) {
				// 隐藏加载对话框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				String resString = context.getResources().getString(
						R.string.error_server);
				DialogHelper.showSendFailedDialog(context, resString,
						R.drawable.send_success);
				return;
			}
			// 服务器没有数据返回，返回空
			else if ("".equals(res)) {
				// 隐藏加载对话框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				String resString = "";
				DialogHelper.showSendFailedDialog(context, resString,
						R.drawable.send_success);
				return;
			} else {// 服务器正常

				// 收到响应，隐藏加载对话框
				if (res != null && progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if ("error".equals(res)) {
					String resString = context.getResources().getString(
							R.string.error_server);
					DialogHelper.showSendFailedDialog(context, resString,
							R.drawable.send_success);
					return;
				} else if (res.equals("")) {
					return;
				}
				// json转对象
				// 解析头信息判断是不是错误信息！
				try {
					// Parses the reply as a Result_Per first; xh equal to "0" means the server
					// sent an error, and its reason is shown. Any parse failure, including a
					// missing xb, is swallowed and the reply is treated as data.
					Result_Per rs = GsonUtil.fromJson2(
							Result_Per.class, res);
					String xh = rs.getXh();
					String msg = rs.getXb().getReason();
					if ("0".equals(xh)) {// 显示错误信息
						showMessageDialog(msg);
						return;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				System.out.println("" + res);
				// Maps JSON keys to the classes JsonUtils should build: the body and each
				// DJ_GRNSRGRID element.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
				map.put("body", TaxML_DJ_GRNSRGRList.class);
				JsonProtocol fromJson = (JsonProtocol) JsonUtils.fromJson(res,
						JsonProtocol.class, map);
				System.out.println("====head=====");
				System.out.println(fromJson.getHead().getTran_id());
				System.out.println(fromJson.getHead().getAction());
				System.out.println(fromJson.getHead().getPageSize());
				System.out.println(fromJson.getHead().getTotalPages());
				System.out.println("====body=====");

				Object body = fromJson.getBody();
				System.out.println("" + body);
				// json转对象
				String bodyJson = new Gson().toJson(body);
				GS_SBXX_list = GsonUtil.fromJsonList(bodyJson, SBB_INFO.class);

				System.out.println("" + String.valueOf(GS_SBXX_list));
				// 填充页面
				refreshList();
			}

		}

	}

	// 刷新申报记录
	private void refreshList() {
		// 隐藏加载对话框
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A new adapter is built on every load; prepareSubmit later reads the rows and their
		// checked state back from this adapter.
		adapter = new SbbAdapter(context, GS_SBXX_list);

		sbbbs_lv.setAdapter(adapter);

	}

	private String loadRequest() {
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so the current month's index, read as a 1-based month, is
		// last month: in March MONTH is 2, that is February. January gives 0, which becomes
		// December of the previous year.
		int month = calendar.get(Calendar.MONTH);
		if (month == 0) {
			year = year - 1;
			month = 12;
		}
		// For February of a leap year lastDay is 29, giving a range from year-2-01 to year-2-29;
		// month and day are not zero-padded here.
		int lastDay = Activity_Pertax_SBBBS.getDaysInMonth(year, month);
		// 生成head部分
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("BBBSCOUNT");
		head.setChannel_id("");
		head.setAction("COUNT");
		head.setCurrentPage("0");
		head.setPageSize("0");
		head.setTotalPages("");
		head.setTotalRecords("");

		// body
		GS_SBB_INFO s = new GS_SBB_INFO();
		s.setDJXH(MyApplication.nsrDjxh);
		s.setSkssqq(year + "-" + month + "-01");// 上个月1号
		s.setSkssqz(year + "-" + month + "-" + lastDay);// 上个月最大日期
		// Requires MyApplication.taxpayerInfo to be set before this screen opens, otherwise this
		// throws a NullPointerException.
		s.setSlswjgDm(MyApplication.taxpayerInfo.getZgswskfjDm());
		List<GS_SBB_INFO> SBB_l = new ArrayList<GS_SBB_INFO>();
		SBB_l.add(s);

		TaxML_GS_BWSBLIST GS_LIST_h = new TaxML_GS_BWSBLIST();
		GS_LIST_h.setGS_SBXXLIST(SBB_l);

		// The body is stored as a JSON string, not as an object, which is why the serialized
		// result is post-processed below.
		String body = JsonUtils.toJson(GS_LIST_h);

		// 整合为protocol
		JsonProtocol pro = new JsonProtocol();
		// After the whole protocol is serialized, body appears as an escaped string such as
		// "{\"GS_SBXXLIST\":...}"; removing every backslash and the quotes next to braces turns it
		// into a nested object. Any backslash inside a field value is removed too.
		pro.setBody(body);
		pro.setHead(head);
		// 去掉转义，使body成为嵌套的json对象
		return JsonUtils.toJson(pro)
				.replace("\\", "")
				.replace("\"{", "{")
				.replace("}\"", "}");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_sbb_send:// 补税申报
			prepareSubmit();
			break;

		default:
			break;
		}
	}

	// 弹出申报对话框
	private void showConfirmDialog() {

		// Shows only the first selected entry's period and amount, even when several are selected;
		// prepareSubmit calls this only when the list is not empty.
		SBB_TJ li1 = gS_BWSBLIST_li.get(0);
		String sksqq = li1.getSkssqq();
		String sksqz = li1.getSkssqz();
		String ybtse = li1.getYbtse();

		// 获取屏幕宽高
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.msg_dialog);
		confirm = (Button) dialog.findViewById(R.id.confirm);
		cancle = (Button) dialog.findViewById(R.id.cancle);
		msg_content_text = (TextView) dialog.findViewById(R.id.tv_msg);
		// From here on toptext points at the dialog header, no longer at the screen's title view
		// set in initView.
		toptext = (TextView) dialog.findViewById(R.id.tv_head);
		toptext.setText("");
		// 显示消息

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Add 1 because Calendar months are 0-based; the date string is not zero-padded.
		month = month + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String curDate = year + "-" + month + "-" + day;

		String content = "税款所属期起：" + sksqq + "；税款所属期止：" + sksqz + "；申报日期："
				+ curDate + "" + ybtse;
		msg_content_text.setText(content);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits first, then closes the dialog; the request is built from gS_BWSBLIST_li
				// as it is at this moment.
				startSubmit();
				dialog.dismiss();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		dialog.setCancelable(false);
		dialog.show();

	}

	// 准备提交申报数据
	private void prepareSubmit() {
		// Cleared on each tap so entries from an earlier tap are not sent again.
		gS_BWSBLIST_li.clear();
		// 提交表信息数据
		SBB_TJ gS_BWSBLIST_BEAN = null;
		// 获取申报记录
		List<SBB_INFO> sbdj_list;
		// Before the first load has finished no adapter exists, so the empty-data toast is shown.
		if (adapter != null) {
			sbdj_list = adapter.getSbbList();
		} else {
			sbdj_list = null;
		}
		if (sbdj_list != null) {

			for (int i = 0; i < sbdj_list.size(); i++) {
				// 选择了对应的申报就添加到list中
				if (sbdj_list.get(i).isCHECKEDSTATE() == true) {
					// The period is always the previous calendar month, recomputed for each
					// checked row: in March, cal goes back to February and is set to the 1st.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式 
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MONTH, -1);//月份减一 
					cal.set(Calendar.DATE, 1);//设置为1号,即上月第一天 
					String nextMonthFist = df.format(cal.getTime());
					
					Calendar ca = Calendar.getInstance();
					// Day 0 is read leniently as the day before the 1st, that is last month's last
					// day, such as February 28 or 29.
					ca.set(Calendar.DATE, 0);//设置为0号,即上月最后一天
					String lastMonthEnd = df.format(ca.getTime());
					
					gS_BWSBLIST_BEAN = new SBB_TJ();
					gS_BWSBLIST_BEAN.setDJXH(MyApplication.nsrDjxh);
					gS_BWSBLIST_BEAN.setSblxDm("0");// 正常申报
					gS_BWSBLIST_BEAN.setSkssqq(nextMonthFist);
					gS_BWSBLIST_BEAN.setSkssqz(lastMonthEnd);
					gS_BWSBLIST_BEAN.setSlswjgDm(MyApplication.taxpayerInfo
							.getZgswskfjDm());
					// Only the business type code and the amount due come from the selected row;
					// every other field is the same for all entries.
					gS_BWSBLIST_BEAN.setYwlxDm(sbdj_list.get(i).getYWLX_DM());// 业务类型代码
					gS_BWSBLIST_BEAN.setYzpzxh("");
					gS_BWSBLIST_BEAN.setYzpzzlDm("");
					gS_BWSBLIST_BEAN.setYbtse(sbdj_list.get(i).getYBTSE());
					gS_BWSBLIST_li.add(gS_BWSBLIST_BEAN);
				}

			}
			System.out.println("" + gS_BWSBLIST_li);

		} else {
			Toast.makeText(context, "数据为空，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
		// When nothing is checked or no data was found, the no-items toast is shown instead of the
		// dialog.
		if (gS_BWSBLIST_li.size() > 0) {
			showConfirmDialog();
		} else {
			Toast.makeText(context, "没有要申报的项", Toast.LENGTH_SHORT).show();
		}

	}

	// 开始申报
	private void startSubmit() {
		// 开始提交
		SubmitTask st = new SubmitTask();
		// Built on the UI thread and stored in sumbitReq for the background task.
		sumbitReq = buildSubmit();
		progressDialog = ProgressDialog.show(this, "", "申报中···", true, true);
		st.execute(new String[0]);
	}

	/**
	 * Follows the same pattern as LoadTask: the reply goes into resub, and handleResult1 checks
	 * connectivity, null, empty and "error" in that order before parsing.
	 */
	private class SubmitTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return sendDeclaration((String[]) params);
		}
		

		@Override
		protected void onPostExecute(Object result) {
			handleResult1((String) result);
		}

		protected String sendDeclaration(String... params) {
			resub = requestClient.submitGsServ(MyApplication.nsrDjxh,
					sumbitReq);
			return null;
		}

		protected void handleResult1(String s) {
			super.onPostExecute(s);

			// 隐藏加载对话框
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils netuitls = new NetworkUtils();
			boolean isConnented = netuitls.isNetworkAvailable(context);
			if (!isConnented) {

				// 隐藏加载对话框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				String s1 = context.getResources().getString(
						R.string.error_outline);
				DialogHelper.showSendFailedDialog(context, s1,
						R.drawable.send_success);
				return;
			}

			// 服务器请求结果为空
			if (null == resub) {
				// 隐藏加载对话框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String s2 = context.getResources().getString(
						R.string.error_server);
				DialogHelper.showSendFailedDialog(context, s2,
						R.drawable.send_success);
				return;
			}
			// 服务器没有数据返回，返回空
			else if ("".equals(resub)) {
				// 隐藏加载对话框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				String s3 = "";
				DialogHelper.showSendFailedDialog(context, s3,
						R.drawable.send_success);
				return;
			} else {// 服务器正常

				// 收到响应，隐藏加载对话框
				if (resub != null && progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if ("error".equals(resub)) {
					String s5 = context.getResources().getString(
							R.string.error_server);
					DialogHelper.showSendFailedDialog(context, s5,
							R.drawable.send_success);
					return;
				} else if (resub.equals("")) {
					return;
				}
				// json转对象
				// 解析头信息判断是不是错误信息！
				try {
					// As in the load path, xh equal to "0" shows the server's reason and stops;
					// parse errors fall through to the result parsing.
					Result_Per rs = GsonUtil.fromJson2(
							Result_Per.class, resub);
					String xh = rs.getXh();
					String msg = rs.getXb().getReason();
					if ("0".equals(xh)) {// 显示错误信息
						showMessageDialog(msg);
						return;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				System.out.println("" + resub);

				Map<String, Object> map = new HashMap<String, Object>();
				// Maps the body and each GS_BWSBLIST element to the result classes.
				map.put("GS_BWSBLIST", GS_BBBS_RESULT_INFO.class);
				map.put("body", TaxML_GS_BBBS_RESULTLIST.class);
				JsonProtocol fromJson = (JsonProtocol) JsonUtils.fromJson(resub,
						JsonProtocol.class, map);
				System.out.println("====head=====");
				System.out.println(fromJson.getHead().getTran_id());
				System.out.println(fromJson.getHead().getAction());
				System.out.println(fromJson.getHead().getPageSize());
				System.out.println(fromJson.getHead().getTotalPages());
				System.out.println("====body=====");

				Object body = fromJson.getBody();
				System.out.println("" + body);
				
				// 解析json字符串,获得申报结果列表对象
				Gson gs = new Gson();
				String gsonString = gs.toJson(body);
				// Cleared so results from a previous submission are not mixed in.
				if (RESULT_INFO_lis.size() > 0) { 
					RESULT_INFO_lis.clear(); 
				}  
				try { 
					// The body is serialized again and walked with org.json, and each GS_BWSBLIST
					// element is converted with Gson. A missing array raises JSONException and
					// leaves the list empty, so no alert is shown.
					JSONObject jsonObject = new JSONObject(gsonString);
					JSONArray resultJlist = jsonObject.getJSONArray("GS_BWSBLIST");
					int count = resultJlist.length();
					for(int i = 0; i < count; i++) {
						JSONObject result = resultJlist.getJSONObject(i);
						GS_BBBS_RESULT_INFO ll = gs.fromJson(result.toString(), GS_BBBS_RESULT_INFO.class);
						RESULT_INFO_lis.add(ll);
						System.out.println("-----"+ll);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

				// 填充结果
				System.out.println(""+String.valueOf(RESULT_INFO_lis));
				
				if (RESULT_INFO_lis != null && RESULT_INFO_lis.size() > 0) {
					// 提交结果代码
					String result = RESULT_INFO_lis.get(0).getRtn_code();
					// 返回结果原因
					String resultmsg = RESULT_INFO_lis.get(0).getReason();
					// A null or empty reason becomes an empty string, so the message never
					// contains the text null.
					if ("".equals(resultmsg) || resultmsg == null) {
						resultmsg = "";
					}
					String title = RESULT_INFO_lis.get(0).getYzpzxh();
					String msg;
					// Return code "0" appends the yzpzxh value to the reason; any other code shows
					// the reason alone.
					if ("0".equals(result)) {
						msg = "" + resultmsg + "" + title;
					} else {
						msg = "" + resultmsg;
					}
					// Only the first result is shown, through showErrorDialog, whatever its code.
					showErrorDialog(msg);

				}
			}
		}
	}

	/**
	 * Wraps a copy of the pending entries in a TaxML_SBB_TJList; unlike loadRequest, the body is
	 * set as an object, so the output needs no string clean-up.
	 */
	private String buildSubmit() {
		// 生成head部分
		JsonHead head = new JsonHead();
		head.setTran_id("");
		head.setStran_id("");
		head.setChannel_id("");
		head.setAction("");
		head.setCurrentPage("0");
		head.setPageSize("0");
		head.setTotalPages("");
		head.setTotalRecords("");

		// body部分
		// 集合
		List<SBB_TJ> sbb_list = new ArrayList<SBB_TJ>();
		for (int i = 0; i < gS_BWSBLIST_li.size(); i++) {
			sbb_list.add(gS_BWSBLIST_li.get(i));
		}
		TaxML_SBB_TJList s = new TaxML_SBB_TJList();

		s.setGS_BWSBLIST(sbb_list);// 集合

		// 整合为protocol
		JsonProtocol pro = new JsonProtocol();
		pro.setBody(s);
		pro.setHead(head);

		return JsonUtils.toJson(pro);

	}
}
