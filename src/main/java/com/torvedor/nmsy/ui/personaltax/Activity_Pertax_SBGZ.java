/*
 * Queries declaration records for the previous calendar month for MyApplication.nsrDjxh and lets
 * the user submit the checked ones for voiding. onCreate builds the query JSON and starts
 * QueryTask, whose onPostExecute turns the reply into queryResults and rebuilds the list adapter.
 * Tapping the send area asks for confirmation; confirming runs submitCancel, which copies the
 * checked rows into cancelItems, builds the void request and starts CancelTask, whose reply
 * becomes a result dialog. The request and response strings, progressDialog and the dialog view
 * fields are activity fields shared by the UI thread and both tasks.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBGZ_RESULT_INFO;
import com.torvedor.nmsy.protocolJson.TaxML_SBBZF_QUERYList;
import com.torvedor.nmsy.protocolJson.TaxML_SBBZF_TJList;
import com.torvedor.nmsy.ui.personaltax.adapter.PertaxSbbZfAdapter;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBGZ_RESULT_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.ui.personaltax.entity.SBB_INFO;
import com.torvedor.nmsy.ui.personaltax.entity.SBB_ZF_QUERY;
import com.torvedor.nmsy.ui.personaltax.entity.SBB_ZF_QUERY_RESULT;
import com.torvedor.nmsy.ui.personaltax.entity.SBB_ZF_TJ;
import com.torvedor.nmsy.ui.personaltax.entity.SBZF_SELECT_INFO;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请作废界面
 */
public class Activity_Pertax_SBGZ extends BaseActivity implements OnClickListener {

	private ImageButton backButton;
	private ListView listView;
	private Context context;
	private TextView headText, msgText, titleText;
	private Button cancelButton,confirmButton;
	private PertaxSbbZfAdapter listAdapter;

	private Dialog msgDialog;

	private ArrayList<SBB_INFO> sbbList = new ArrayList<SBB_INFO>();
	/**
	 * Rows shown in the list, replaced by a new list on each successful query; refreshList hands
	 * this list to the adapter, and submitCancel reads each row's checked flag from it.
	 */
	private ArrayList<SBB_ZF_QUERY_RESULT> queryResults = new ArrayList<SBB_ZF_QUERY_RESULT>();
	private ArrayList<SBB_ZF_QUERY_RESULT> tempResults = new ArrayList<SBB_ZF_QUERY_RESULT>();
	/**
	 * Per-item outcomes of the latest void submission, cleared before each parse; only the first
	 * entry is shown to the user.
	 */
	private ArrayList<GS_SBGZ_RESULT_INFO> gsResults = new ArrayList<GS_SBGZ_RESULT_INFO>();
	private RelativeLayout sendLayout;

	/**
	 * Each request string is set just before its task executes; each response is written by that
	 * task's doInBackground and read in its onPostExecute.
	 */
	private String queryRequest, queryResponse, cancelRequest, cancelResponse;

	private WangbaoSoapClient netClient;
	/**
	 * Shared by both tasks: shown by loadQueryData or submitCancel as a cancelable spinner and
	 * dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Rebuilt from the checked rows on every submitCancel call, then serialized by
	 * buildCancelJson.
	 */
	private List<SBB_ZF_TJ> cancelItems = new ArrayList<SBB_ZF_TJ>();

	/**
	 * Takes a 1-based month, moves to its first day and rolls DATE back by one; roll wraps within
	 * the month without changing MONTH or YEAR, so day 1 becomes the last day, e.g. month 4 gives
	 * 30 and month 2 gives 28 or 29.
	 */
	public static int getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DATE, -1);
		int maxDate = cal.get(Calendar.DATE);
		return maxDate;
	}

	/**
	 * Must run after setContentView because it looks the views up; item taps open details and taps
	 * on the send layout reach onClick.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		listView = (ListView) findViewById(R.id.lv_pertax_sbbbs);
		sendLayout = (RelativeLayout) findViewById(R.id.layout_sbb_send);

		// 设置点击监听
		listView.setOnItemClickListener(new ItemClickListener());
		backButton.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		titleText.setText("");
	}

	private void openDetail(SBB_INFO info) {
		// The row's SBB_INFO travels as an Intent extra, so SBB_INFO has to be Serializable or
		// Parcelable for putExtra to accept it.
		Intent intent = new Intent(Activity_Pertax_SBGZ.this, Activity_Pertax_SBB_Details.class);
		intent.putExtra("", info);
		startActivity(intent);
	}

	/**
	 * Shows a one-button message at full screen width; setCancelable(false) means Back does not
	 * close it, so the confirm button is the only way out. It reassigns msgDialog and the shared
	 * dialog view fields.
	 */
	private void showMessageDialog(String text) {
		// 获取Dialog布局
		Display display = getWindowManager().getDefaultDisplay();
		msgDialog = new Dialog(context,R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		headText = (TextView) msgDialog.findViewById(R.id.tv_head);
		msgText = (TextView) msgDialog.findViewById(R.id.tv_msg);
		confirmButton = (Button) msgDialog.findViewById(R.id.confirm);
		cancelButton = (Button) msgDialog.findViewById(R.id.cancle);
		// The layout has two buttons; hiding cancel leaves only confirm.
		cancelButton.setVisibility(View.GONE);

		// 设置文本内容
		headText.setText("");
		msgText.setText(text);
		confirmButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
		
		// Reads the current window attributes, sets the width to the display width and writes them
		// back; the change applies only through setAttributes.
		WindowManager.LayoutParams param = msgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		param.width = display.getWidth();
		msgDialog.getWindow().setAttributes(param);
		msgDialog.setCancelable(false);
		msgDialog.show();
	}

	/**
	 * 查询作废申报信息
	 */
	private void loadQueryData() {
		QueryTask queryTask = new QueryTask();
		// The spinner is cancelable, but cancelling it only closes the dialog and does not stop
		// QueryTask.
		progressDialog = ProgressDialog.show(Activity_Pertax_SBGZ.this, "",
				"加载中···",true,true);
		queryRequest = buildQueryJson();
		// The task takes no real parameters; it reads queryRequest from the field instead.
		queryTask.execute(new String[0]);
	}

	/**
	 * 对话框
	 * 
	 * @param msg
	 */
	private void showErrorDialog(String msg) {
		// Used for the void result text; the positive button's handler is empty because
		// AlertDialog closes itself when a button is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_Pertax_SBGZ.this);
		builder.setTitle("").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(msg);
		builder.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();

		
		// A dialog is not shown for a finishing or destroyed activity, which would fail to attach
		// a window; isDestroyed exists only from API 17, hence the version split.
		if (Build.VERSION.SDK_INT >= 17) {
			if (Activity_Pertax_SBGZ.this != null
					&& !Activity_Pertax_SBGZ.this.isFinishing()
					&& !Activity_Pertax_SBGZ.this.isDestroyed()) {
				dialog.show();
			}
		} else {
			if (Activity_Pertax_SBGZ.this != null
					&& !Activity_Pertax_SBGZ.this.isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * 查询作废申报信息json拼装
	 * 
	 * @return
	 */
	private String buildQueryJson() {

		Calendar now = Calendar.getInstance();
		// Moves back one month before reading fields, so a run in January queries December and
		// Calendar carries the year back by one.
		now.add(Calendar.MONTH, -1);
		int year = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so +1 gives the 1-based month getLastDayOfMonth expects.
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int last = Activity_Pertax_SBGZ.getLastDayOfMonth(year, month);

		JsonHead jsonHead = new JsonHead();
		jsonHead.setTran_id("");
		jsonHead.setStran_id("");
		jsonHead.setChannel_id("");
		jsonHead.setAction("");
		jsonHead.setCurrentPage("0");
		jsonHead.setPageSize("0");
		jsonHead.setTotalPages("");
		jsonHead.setTotalRecords("");
		
		SBB_ZF_QUERY query = new SBB_ZF_QUERY();
		// Requires MyApplication.nsrDjxh to be set before this screen opens; the same value is
		// passed to submitGsServ.
		query.setDJXH(MyApplication.nsrDjxh);
		// The month is not zero-padded, so month 3 gives the range year-3-01 through year-3-31.
		query.setSkssqq(year + "-" + month + "-01");
		query.setSkssqz(year + "-" + month + "-" + last);

		List<SBB_ZF_QUERY> listSBBZF=new ArrayList<SBB_ZF_QUERY>();
		listSBBZF.add(query);
		TaxML_SBBZF_QUERYList taxML_SBBZF_QUERYList=new TaxML_SBBZF_QUERYList();
		// The body wraps a one-element query list.
		taxML_SBBZF_QUERYList.setGS_BWSBLIST(listSBBZF);
		
		JsonProtocol jsonProtocol=new JsonProtocol();
		jsonProtocol.setBody(taxML_SBBZF_QUERYList);
		jsonProtocol.setHead(jsonHead);

		return JsonUtils.toJson(jsonProtocol);
		
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Dismisses the query spinner, then builds a fresh adapter, because onPostExecute replaces
		// the queryResults object rather than changing it in place.
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		listAdapter = new PertaxSbbZfAdapter(context, queryResults);
		listView.setAdapter(listAdapter);

	}



	// 提交作废时用确定框
	private void showCancelConfirm() {
		// 获取Dialog布局
		Display display = getWindowManager().getDefaultDisplay();
		// Reuses msg_dialog with both buttons visible; titleText is reassigned to the dialog
		// header here, so afterwards it no longer refers to the screen's top bar text.
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		confirmButton = (Button) msgDialog.findViewById(R.id.confirm);
		cancelButton = (Button) msgDialog.findViewById(R.id.cancle);
		msgText = (TextView) msgDialog.findViewById(R.id.tv_msg);
		titleText = (TextView) msgDialog.findViewById(R.id.tv_head);
		titleText.setText("");
		msgText.setText("确定要作废这些数据吗？");

		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// submitCancel runs first and may start the spinner or show a toast; the
				// confirmation is then dismissed either way.
				submitCancel();
				msgDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});

		WindowManager.LayoutParams param = msgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		param.width = display.getWidth();
		msgDialog.getWindow().setAttributes(param);
		msgDialog.setCancelable(false);
		msgDialog.show();

	}

	/**
	 * 提交作废申请 动态获取选中见cancelItems 封装成json 调用接口
	 */
	private void submitCancel() {
		// Cleared first so a repeated submit does not resend earlier selections.
		if (cancelItems.size() > 0)
			cancelItems.clear();
		List<SBB_ZF_QUERY_RESULT> queryResults2 = queryResults;
		// Only rows whose checked flag is set are copied field by field into request items;
		// checking 2 of 5 rows gives 2 items.
		for (int i = 0; i < queryResults2.size(); i++) {
			if (queryResults2.get(i).isCHECKEDSTATE()) {
				SBB_ZF_TJ sbbziftj = new SBB_ZF_TJ();
				sbbziftj.setDJXH(queryResults2.get(i).getDJXH());
				sbbziftj.setSblxDm(queryResults2.get(i).getSBLXDM());
				sbbziftj.setSkssqq(queryResults2.get(i).getSKSSQQ());
				sbbziftj.setSkssqz(queryResults2.get(i).getSKSSQZ());
				sbbziftj.setSlswjgDm(queryResults2.get(i).getSLSWJGDM());
				sbbziftj.setYwlxDm(queryResults2.get(i).getYWLXDM());
				sbbziftj.setYzpzxh(queryResults2.get(i).getYZPZXH());
				sbbziftj.setYzpzzlDm(queryResults2.get(i).getYZPZZLDM());
				sbbziftj.setUuid(queryResults2.get(i).getUUID());
				cancelItems.add(sbbziftj);
			}
		}
		System.out.println("" + cancelItems);
		// With nothing checked no request is sent and only a toast appears.
		if (cancelItems.size() > 0) {
			// 存在选中的数据，开始提交申请
			CancelTask cancelTask = new CancelTask();
			// 拼装json
			cancelRequest = buildCancelJson();
			progressDialog = ProgressDialog.show(Activity_Pertax_SBGZ.this, "",
					"申报作废中···",true,true);
			cancelTask.execute(new String[0]);
		} else {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 构造作废json
	 * 
	 * @return
	 */
	private String buildCancelJson() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MONTH, -1);
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int last = getLastDayOfMonth(year, month);
		
		JsonHead jsonHead = new JsonHead();
		jsonHead.setTran_id("");
		jsonHead.setStran_id("");
		jsonHead.setChannel_id("");
		jsonHead.setAction("");
		jsonHead.setCurrentPage("0");
		jsonHead.setPageSize("0");
		jsonHead.setTotalPages("");
		jsonHead.setTotalRecords("");
		
		List<SBB_ZF_TJ> sbb_ZF_TJs=new ArrayList<SBB_ZF_TJ>();
		// Copies the items into a new list that holds the same objects as cancelItems.
		for (int i = 0; i < cancelItems.size(); i++) {
			
			SBB_ZF_TJ  sbb_ZF_TJ=cancelItems.get(i);
			sbb_ZF_TJs.add(sbb_ZF_TJ);
		}
		
		TaxML_SBBZF_TJList taxML_SBBZF_TJList=new TaxML_SBBZF_TJList();
		taxML_SBBZF_TJList.setGS_BWSBLIST(sbb_ZF_TJs);
		
		JsonProtocol jsonProtocol=new JsonProtocol();
		jsonProtocol.setBody(taxML_SBBZF_TJList);
		jsonProtocol.setHead(jsonHead);
		
		return JsonUtils.toJson(jsonProtocol);
		
	}

	/**
	 * listview的点击监听类
	 * 
	 */
	private class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Maps the tapped row onto a new SBB_INFO for the details screen; SBSK fills SRE,
			// YBTSE and YKJSE alike, and the checked flag is set to true.
			SBB_INFO info = new SBB_INFO();
			SBB_ZF_QUERY_RESULT treeNode = (SBB_ZF_QUERY_RESULT) parent
					.getAdapter().getItem(position);

			info.setCHECKEDSTATE(true);
			info.setNSRS("");
			info.setSBLXDM(treeNode.getSBLXDM());
			info.setSBZTDM(treeNode.getZT());
			info.setSRE(treeNode.getSBSK());
			info.setYBTSE(treeNode.getSBSK());
			info.setYKJSE(treeNode.getSBSK());
			info.setYWLX_DM(treeNode.getYWLXDM());
			info.setZJBSRQ(treeNode.getLRSJ());

			openDetail(info);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		// Only opens the confirmation; nothing is submitted until its confirm button is pressed.
		case R.id.layout_sbb_send:
			showCancelConfirm();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pertax_sbgz);
		// 获取上下文
		context = Activity_Pertax_SBGZ.this;
		netClient = new WangbaoSoapClient();
		MyApplication.addActivity(this);
		// 绑定控件
		initViews();
		
		// Starts the query at once; the list stays empty until QueryTask finishes.
		loadQueryData();
		
		
	}

	/**
	 * Calls submitGsServ off the UI thread and handles the reply on it; the result travels through
	 * queryResponse, and doInBackground always returns null.
	 */
	private class QueryTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			queryResponse = netClient.submitGsServ(
					MyApplication.nsrDjxh, queryRequest);
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			NetworkUtils nu = new NetworkUtils();

			// Network state is checked after the call returns, so being offline at that moment
			// shows the offline message even if a reply arrived; checks run as offline, null,
			// empty, error, and the first match wins.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_outline), R.drawable.send_success);
			}else if (queryResponse==null) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server), R.drawable.send_success);
			}else  if ("".equals(queryResponse)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context, "",R.drawable.send_success);
			}
			else if ("error".equals(queryResponse)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),R.drawable.send_success);
			}else if (queryResponse != null){
				if (queryResponse!=null && progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
				if (queryResponse.equals(""))
				return;
				try {
					// First reads the reply as a Result_Per status: an xh of "0" toasts the reason
					// and stops with the list unchanged. Any exception, such as a missing xb, is
					// printed and parsing falls through to the list path.
					Result_Per result_Per = GsonUtil.fromJson2(
							Result_Per.class, queryResponse);
					String xh = result_Per.getXh();
					String reason = result_Per.getXb().getReason();
					if ("0".equals(xh)) {
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						return;
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				System.out.println("" + queryResponse);
				// Tells JsonUtils which class to build for the body and for GS_BWSBLIST entries
				// when it creates the JsonProtocol.
				Map<String,Class<?>> classMap=new HashMap<String,Class<?>>();
				classMap.put("GS_BWSBLIST", SBZF_SELECT_INFO.class);
				classMap.put("body", SBZF_SELECT_INFO.class);
				
				JsonProtocol jsonProtocol = (JsonProtocol) JsonUtils.fromJson(queryResponse, JsonProtocol.class, classMap);
				System.out.println("====head=====");
				System.out.println(jsonProtocol.getHead().getTran_id());
				System.out.println(jsonProtocol.getHead().getAction());
				System.out.println(jsonProtocol.getHead().getPageSize());
				System.out.println(jsonProtocol.getHead().getTotalPages());
				
				System.out.println("====body=====");
				Object object=jsonProtocol.getBody();
				System.out.println(""+object);
				
				Gson gson = new Gson();
				// The body is serialized back to JSON with Gson and parsed again as a list of
				// SBB_ZF_QUERY_RESULT, which replaces queryResults.
				String bodySBZF_SELECT_INFOStr = gson.toJson(object);
				queryResults = GsonUtil.fromJsonList(bodySBZF_SELECT_INFOStr, SBB_ZF_QUERY_RESULT.class);
				System.out.println("" + String.valueOf(sbbList));
				// 刷新列表
				refreshList();
			}
		}
	}

	/**
	 * Same pattern as QueryTask, but sends cancelRequest and reports the outcome in dialogs
	 * instead of refreshing the list.
	 */
	private class CancelTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			cancelResponse = netClient.submitGsServ(
					MyApplication.nsrDjxh, cancelRequest);
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Dismissed up front, so the later per-branch dismiss checks find it already closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils nu = new NetworkUtils();
			if (!NetworkUtils.isNetworkAvailable(context)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_outline), R.drawable.send_success);
			}else if (cancelResponse==null) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server), R.drawable.send_success);
			}else if ("error".equals(cancelResponse)) {
				DialogHelper.showSendFailedDialog(context,getResources().getString(R.string.error_server), R.drawable.send_success);
			}else if ("".equals(cancelResponse)) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
			}else {
			if (cancelResponse!=null && progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (cancelResponse==null || "error".equals(cancelResponse)
					|| cancelResponse.equals(""))
				return;
			try {
				// An xh of "0" shows the reason in a non-cancelable message dialog and stops;
				// exceptions fall through to result parsing.
				Result_Per result_Per = GsonUtil.fromJson2(
						Result_Per.class, cancelResponse);
				String xh = result_Per.getXh();
				String reason = result_Per.getXb().getReason();
				if ("0".equals(xh)) {
					showMessageDialog(reason);
					return;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
				System.out.println("" + cancelResponse);
				// 处理返回结果
				Map<String,Class<?>> classMap=new HashMap<String,Class<?>>();
				// Unlike the query, body maps to TaxML_GS_SBGZ_RESULT_INFO and list entries to
				// GS_SBGZ_RESULT_INFO.
				classMap.put("GS_BWSBLIST", GS_SBGZ_RESULT_INFO.class);
				classMap.put("body", TaxML_GS_SBGZ_RESULT_INFO.class);
				
				JsonProtocol jsonProtocol = (JsonProtocol) JsonUtils.fromJson(cancelResponse, JsonProtocol.class, classMap);
				System.out.println("====head=====");
				System.out.println("====body=====");
				Object object=jsonProtocol.getBody();
				System.out.println(""+object);
				
				Gson gson = new Gson();
				String bodySBZF_SELECT_INFOStr = gson.toJson(object);
				
				// Cleared before parsing so only this submission's results are read.
				if (gsResults.size() > 0)
				gsResults.clear();
			// 将body转成的json字符串再解析，获得提交结果
			String bodyStr = bodySBZF_SELECT_INFOStr;
			try {
				// Reads the re-serialized body with org.json to get the GS_BWSBLIST array and
				// converts each element with Gson; if the key is missing, JSONException is
				// printed, gsResults stays empty and no result dialog appears.
				JSONObject obj2 = new JSONObject(bodyStr);
				JSONArray jArr = obj2.getJSONArray("GS_BWSBLIST");
				int count = jArr.length();
				for (int i = 0; i < count; i++) {
					GS_SBGZ_RESULT_INFO result = gson.fromJson(
							jArr.getJSONObject(i).toString()
									, GS_SBGZ_RESULT_INFO.class);
					gsResults.add(result);
					System.out.println("-----" + result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("" + String.valueOf(gsResults));
			// 提取结果执行相应处理
			if (gsResults != null && gsResults.size() > 0) {
				// Only the first result is reported; an rtn_code of "0" appends its yzpzxh to the
				// message.
				String retCode = gsResults.get(0).getRtn_code();
				String message = gsResults.get(0).getMessage();
				String yzpzxh = gsResults.get(0).getYzpzxh();
				if ("0".equals(retCode)) {
					showErrorDialog("申报作废结果：" + message + " 凭证序号为：" + yzpzxh);
				} else {
					showErrorDialog("申报作废结果：" + message);
				}
			}

		}

		}
	}

}
