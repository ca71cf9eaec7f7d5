/*
 * Lists, pages through and deletes one taxpayer's declaration records under income code "0899",
 * using a web service and a pull-up list. Each onResume resets to page 1 and calls loadData, which
 * rebinds an adapter over the shared list and starts GetDataTask. That task sends a SELPAGE
 * request from getQueryRequest off the UI thread, then on the UI thread clears the list for page 1
 * or appends later pages. In edit mode, checked rows go into checklist, DeleteDataTask sends a
 * DELETE request built from them, and a successful delete reloads page 1. A search screen's result
 * replaces the list and sets tranState so the next onResume skips its reload.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
import com.torvedor.nmsy.ui.personaltax.adapter.PertaxSbxxAdapter;
import com.torvedor.nmsy.ui.personaltax.entity.GS_SBXXinfo;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;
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
 * 其它财产租赁界面
 */
public class Activity_Pertax_Cczl_Other extends BaseActivity implements View.OnClickListener {
	private ImageButton goBack;// 返回
	private TextView title;// 标题
	private Button fileoutBT;
	private Button fileinBT;// 上传
	private Button searchBT;// 查询
	private Button deleteBT;// 删除
	/**
	 * Created once in onCreate and called from both tasks' background threads.
	 */
	private WangbaoSoapClient webServiceClient; // 网络服务协助类

	private PertaxSbxxAdapter adapter; // 适配器

	private Context context; // 上下文
	private LinearLayout layoutDelete; // 删除布局
	private LinearLayout layoutAdd; // 添加布局
	private LinearLayout layoutbottom; // 编辑布局

	private XListView xListView;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
	 * the reply is there when it is parsed.
	 */
	private String result, deleteresult; // 服务器返回结果
	/**
	 * Pages are 1-based here, so firstIndex + 1 is the first page sent to the server.
	 */
	private final int firstIndex = 0; // 第1页

	/**
	 * Sent as the request's page number; load-more raises it, and refresh or resume sets it back
	 * to 1.
	 */
	private int currentPage = 1; // 当前页
	/**
	 * Taken from the reply head after each page load and set to 1 after a search result; load-more
	 * stops once currentPage would pass it.
	 */
	private int totalPages = 1; // 总页数
	/**
	 * Used both as the page size sent to the server and as the row count below which the list
	 * footer shows no more.
	 */
	private int pageRecords = 10; // 每页记录数

	/**
	 * The adapter wraps this same object, so GetDataTask changes it in place and calls
	 * notifyDataSetChanged; onActivityResult replaces it with the search result.
	 */
	private ArrayList<GS_SBXXinfo> list = new ArrayList<GS_SBXXinfo>(); // 纳税申报信息列表
	/**
	 * Filled on the UI thread by deleteSelectedRecord before DeleteDataTask starts, then read in
	 * the background by getDeleteRequest.
	 */
	private List<GS_SBXXinfo> checklist = new ArrayList<GS_SBXXinfo>(); // 选中的列表

	/**
	 * When false, onLoadMore ends the load without sending a request.
	 */
	private boolean skipRequest = true; // 是否允许加载更多
	private Boolean xlvLoadingFlag = false;// 刷新flag

	/**
	 * Passed into each new adapter, so rows show check boxes only while true; item clicks and the
	 * back key branch on it too.
	 */
	private boolean isedit = false; // 编辑状态
	/**
	 * Set to "query" when a search result arrives, so that the onResume which follows does not
	 * overwrite the filtered list.
	 */
	private String tranState = "";
	/**
	 * One progress dialog shared by both tasks; it is dismissed in onPostExecute and also in
	 * refreshlist.
	 */
	private ProgressDialog dialog;
	/**
	 * These dialog views are reassigned each time either message dialog is built, so they always
	 * refer to the latest dialog.
	 */
	private Dialog msgDialog;
	private TextView tv_head;
	private TextView tv_msg;
	private Button btn_confirm, btn_calcle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_reg);
		context = this;
		webServiceClient = new WangbaoSoapClient();
		// 添加到Activity栈中管理
		MyApplication.addActivity(this);
		// No data is loaded here; the first request comes from onResume, which always follows
		// onCreate.
		initViews();

	}

	// 初始化界面控件组件
	private void initViews() {
		goBack = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.top_text);
		fileoutBT = (Button) findViewById(R.id.fileoutIcon);
		fileinBT = (Button) findViewById(R.id.fileinIcon);
		searchBT = (Button) findViewById(R.id.searchIcon);
		deleteBT = (Button) findViewById(R.id.deleteIcon);
		layoutbottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
		layoutAdd = (LinearLayout) findViewById(R.id.layout_add);

		xListView = (XListView) findViewById(R.id.lv_pertax_reg);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new onItemClick());
		xListView.setXListViewListener(new xlistlistener());
		// Hidden only at start; leaving edit mode in setequeryModeer makes it visible again.
		fileinBT.setVisibility(View.GONE);
		goBack.setOnClickListener(this);
		fileoutBT.setOnClickListener(this);
		fileinBT.setOnClickListener(this);
		searchBT.setOnClickListener(this);
		deleteBT.setOnClickListener(this);
		layoutDelete.setOnClickListener(this);
		layoutAdd.setOnClickListener(this);
		title.setText("其它财产租赁所得");
	}

	/**
	 * Builds a one-button notice as wide as the screen. It cannot be cancelled, so only the
	 * confirm button closes it.
	 */
	private void showSendFailedDialog(String msg) {
		
		Display d = getWindowManager().getDefaultDisplay();
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		tv_head = (TextView) msgDialog.findViewById(R.id.tv_head);
		tv_msg = (TextView) msgDialog.findViewById(R.id.tv_msg);
		btn_confirm = (Button) msgDialog.findViewById(R.id.confirm);
		btn_calcle = (Button) msgDialog.findViewById(R.id.cancle);
		
		btn_calcle.setVisibility(View.GONE);
		tv_head.setText("系统提示");
		tv_msg.setText(msg);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				msgDialog.dismiss();
			}
		});
		WindowManager.LayoutParams localLayoutParams = msgDialog.getWindow().getAttributes();
		localLayoutParams.width = d.getWidth();

		msgDialog.getWindow().setAttributes(localLayoutParams);
		msgDialog.setCancelable(false);
		msgDialog.show();
	}

	// 获取初始数据
	private void loadData() {
		// 刷新list并重新查询
		refreshlist();
		// The adapter is rebuilt first so that the notifyDataSetChanged call in onPostExecute
		// reaches the adapter that is on screen.
		new GetDataTask().execute();
	}

	/**
	 * Dismisses any progress dialog, then binds a fresh adapter over list. If fewer than
	 * pageRecords rows are loaded, for example 7 of 10, the footer switches to no more and both
	 * loading states stop.
	 */
	private void refreshlist() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		adapter = new PertaxSbxxAdapter(context, list, isedit);
		xListView.setAdapter(adapter);
		xlvLoadingFlag = false;
		if (list.size() < pageRecords) {
			xListView.showNoMore(); // 没更多内容
			xListView.stopRefresh(); // 刷新结束
			xListView.stopLoadMore(); // 上拉结束
		}
	}

	/**
	 * Same rebinding as refreshlist but leaves the progress dialog alone; used when a search
	 * result replaces the list.
	 */
	private void refreshlist2() {
		adapter = new PertaxSbxxAdapter(context, list, isedit);
		xListView.setAdapter(adapter);
		xlvLoadingFlag = false;
		if (list.size() < pageRecords) {
			xListView.showNoMore(); // 没更多内容
			xListView.stopRefresh(); // 刷新结束
			xListView.stopLoadMore(); // 上拉结束
		}
	}

	/**
	 * Fetches one page with the current currentPage. The reply is left in the result field and not
	 * passed as the task's value.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(context, "", "数据加载中，请稍后···",
					true, true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// 获取查询请求
			String queryStr = getQueryRequest();
			// Blocking web service call on the background thread; the return value of null means
			// onPostExecute's argument is always null.
			result = webServiceClient.querySbxxBiz(MyApplication.nsrDjxh, queryStr);
			return null;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			new NetworkUtils();
			String errMsg;
			// 加载更多失败时恢复页码,以便重新加载该页
			if (currentPage > 1 && (!NetworkUtils.isNetworkAvailable(context) || result == null
					|| "".equals(result) || "error".equals(result))) {
				// For example, if loading page 3 fails, currentPage goes back to 2, so the next
				// load-more asks for page 3 again; page 1 is never rolled back.
				currentPage--;
				xListView.stopLoadMore();
			}
			// Connectivity is checked after the call returns, so the message reflects the network
			// state when the reply arrives.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				errMsg = getResources().getString(R.string.error_outline);
				DialogHelper.showSendFailedDialog(context, errMsg, R.drawable.send_success);
			} else {
				if (result != null) {
					if("".equals(result)||result==null){
						//超时错误
						errMsg = "数据查询失败";
						DialogHelper.showSendFailedDialog(context, errMsg, R.drawable.send_success);
					}else{
						if ("error".equals(result)) {
							errMsg = getResources().getString(R.string.error_server);
							DialogHelper.showSendFailedDialog(context, errMsg, R.drawable.send_success);
						} else {
							if (result != null) {
								// The reply is first read as a status object. An xh of "0" shows
								// the server's reason as a toast and skips page parsing. A parse
								// failure, or a missing xb that throws inside the try, is only
								// logged, and the reply is then parsed as a page.
								try {
									// 返回值解析
									Result_Per resultxml = GsonUtil
											.fromJson2(Result_Per.class, result);
									// 通知ID
									String xh = resultxml.getXh();
									// 提示信息
									String reason = resultxml.getXb().getReason();
									if ("0".equals(xh)) {
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Tells JsonUtils which classes to use for the GS_SBXXLIST entries
								// and for the body.
								Map<String, Object> classMap2 = new HashMap<String, Object>();
								classMap2.put("GS_SBXXLIST", GS_SBXXinfo.class);
								classMap2.put("body",TaxML_GS_SBXXList.class);
								JsonProtocol jsonProt2 = (JsonProtocol)
										JsonUtils.fromJson(result,
												JsonProtocol.class, classMap2);
								System.out
										.println("====head=====");
								System.out
										.println(jsonProt2
												.getHead().getTran_id());
								System.out
										.println(jsonProt2
												.getHead().getAction());
								System.out
										.println(jsonProt2
												.getHead().getPageSize());
								System.out
										.println(jsonProt2
												.getHead().getTotalPages());
								// The head's totalPages must be a decimal integer string here,
								// because it becomes the limit for load-more.
								totalPages = Integer.valueOf(jsonProt2.getHead().getTotalPages());
								System.out
										.println("====body=====");
								Object body2 =jsonProt2.getBody();
								// The typed body is written back to JSON with Gson and read again
								// with org.json, so the GS_SBXXLIST array can be walked entry by
								// entry.
								Gson gson = new Gson();
								String jsonBody = gson.toJson(body2);
								try {
									JSONObject jsonObj1 = new JSONObject(jsonBody);
									JSONArray array_p = jsonObj1.getJSONArray("GS_SBXXLIST");
									int len1 = array_p.length();
									// Page 1 replaces the rows and later pages append, so a second
									// page of 10 rows takes the list from 10 to 20.
									if (currentPage == firstIndex + 1) {
										list.clear();
									}
									for (int i = 0; i < len1; i++) {
										JSONObject json = array_p.getJSONObject(i);
										GS_SBXXinfo person = gson.fromJson(json.toString(), GS_SBXXinfo.class);
										list.add(person);
									}
									adapter.notifyDataSetChanged();
									xListView.stopLoadMore();
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				} else {
					errMsg = getResources().getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(context, errMsg, R.drawable.send_success);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private String getQueryRequest() {
		
		//创建Head层
		JsonHead queryJsonHead = new JsonHead();
		queryJsonHead.setTran_id("NMSY.GS.APP.GS_SBXX");
		queryJsonHead.setStran_id("GS_SBXX");
		queryJsonHead.setChannel_id("NMDS.NMSYAPP.GSSB");
		queryJsonHead.setAction("SELPAGE");
		queryJsonHead.setCurrentPage(currentPage+"");
		queryJsonHead.setPageSize(pageRecords+"");
		queryJsonHead.setTotalPages("");
		queryJsonHead.setTotalRecords("");
		
		//创建Body层
        //申报信息数据
		List<GS_SBXXinfo> qryList  = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfo queryData = getYearMonth();
		qryList.add(queryData);
		//根据qryList  创建Body
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList(); 
		body.setGS_SBXXLIST(qryList);
		JsonUtils.toJson(body);
		
		//创建root层
		JsonProtocol jsonRoot = new JsonProtocol();
		jsonRoot.setBody(body);
		jsonRoot.setHead(queryJsonHead);
		//转换为json
		String json = JsonUtils.toJson(jsonRoot);
		
		return json;
		
		
	}

	@SuppressWarnings("deprecation")
	private static GS_SBXXinfo getYearMonth() {
		String beginStr;
		String endStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 上月第一天
		Calendar c = Calendar.getInstance();
		// The month goes back first and the day is then set to 1. Even on the 31st, where the
		// month change clamps the day, the start is the first day of the previous month.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		Date date1 = c.getTime();
		beginStr = format.format(date1);

		// 上月最后一天
		Calendar c1 = Calendar.getInstance();
		// A day of 0 on the lenient default Calendar rolls back to the last day of the previous
		// month, for example day 28 or 29 when that month is February.
		c1.set(Calendar.DAY_OF_MONTH, 0);
		Date date2 = c1.getTime();
		endStr = format.format(date2);

		GS_SBXXinfo queryData = new GS_SBXXinfo(); 
		queryData.setDJXH("");
		queryData.setUSERID("");
		queryData.setKJYWRDJXH(MyApplication.nsrDjxh);
		queryData.setSDXMDM("0899");
		queryData.setUUID("");
		queryData.setKJYWRSBH("");
		queryData.setKJYWRMC("");
		queryData.setHYDM("");
		queryData.setDJZCLXDM("");
		queryData.setSKSSQQ(beginStr)	;
		queryData.setSKSSQZ(endStr.replace(" ", "")) ;
		queryData.setTBRQ1("");
		queryData.setSBRQ("");
		queryData.setDLSBRQ("");
		queryData.setKJRS("");
		queryData.setFDDBRFZRXM("");
		queryData.setJBRXM("");
		queryData.setSLRXM("");
		queryData.setSLRDM("");
		queryData.setDLJGBSRXM("");
		queryData.setDLJBRZYZJHM("");
		queryData.setSLRQ("");
		queryData.setLRRQ("");
		queryData.setSLSWJGDM("");
		queryData.setSLSWJGMC("");
		queryData.setSBLXDM("") ;
		queryData.setKJYWRSSHYBZ("");
		queryData.setDLJG("");
		queryData.setSSGLYDM("");
		queryData.setYKWK("");
		queryData.setYWDX("");
		queryData.setSFFBMSB("");
		queryData.setBMBH("");
		queryData.setBMMC("");
		queryData.setXH("");
		queryData.setSFMXSB("");
		queryData.setSFHGT("");
		queryData.setSSGSNSRSBH("");
		queryData.setSSGSNSRMC("");
		queryData.setSSGSDJXH("");
		queryData.setSSGSJDXZDM("");
		queryData.setSSGSZGSWSKFJDM("");
		queryData.setNSRXM("");
		queryData.setGJHDQSZDM("");
		queryData.setGJHDQMC("");
		queryData.setZZLXDM("");
		queryData.setZZLXMC("");
		queryData.setZZHM("");
		queryData.setNSRSBH("");
		queryData.setSDXMMC("");
		queryData.setSDQJQ("");
		queryData.setSDQJZ("");
		queryData.setSRE("");
		queryData.setMSSDJE("");
		queryData.setYLBXJE("");
		queryData.setYILBXJE("");
		queryData.setSYBXJE("");
		queryData.setZFGJJJE("");
		queryData.setCCYZJE("");
		queryData.setYXKCDFYE("");
		queryData.setSQKCXMQTJE("");
		queryData.setSQKCXMJEHJ("");
		queryData.setJCFYE("");
		queryData.setZYKCDJZE("");
		queryData.setYNSSDE("");
		queryData.setSL1("");
		queryData.setSSKCS("");
		queryData.setZSPMDM("");
		queryData.setYNSE("");
		queryData.setJMSE("");
		queryData.setYINGKJSE("");
		queryData.setYKJSE("");
		queryData.setYBTSE("");
		queryData.setBZ("");
		queryData.setSBZTDM("");
		queryData.setYXBZ("Y");
		
		
		return queryData;
	}

	// 列表Item点击监听器
	private class onItemClick implements AdapterView.OnItemClickListener {

		/**
		 * Outside edit mode a click opens the record's detail screen. In edit mode it does not
		 * navigate; the selection is read later from each item's isCHECKEDSTATE in
		 * deleteSelectedRecord.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 获取当前点击的item对象
			GS_SBXXinfo pertaxitem = (GS_SBXXinfo) parent.getAdapter()
					.getItem(position);
			CheckBox ck;
			if (isedit) {
				// 获取checkBox
				ck = (CheckBox) v.findViewById(R.id.cb_pertax);
			} else {
				// 跳转
				Skip_Detail(pertaxitem);

			}

		}
	}

	// 列表item刷新
	public class xlistlistener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// A refresh always restarts from page 1.
			refreshPage();
		}

		@Override
		public void clickLoadMore() {

			// Same paging rule as onLoadMore, but it ignores skipRequest and also shows a dialog
			// when the list is empty.
			if (list == null) {
				return;
			}
			if (list.size() == 0) {
				DialogHelper.showSendFailedDialog(context, "没有更多内容",
						R.drawable.send_success);
				xListView.showNoMore(); // 没更多内容
				xListView.stopRefresh(); // 刷新结束
				xListView.stopLoadMore(); // 上拉结束
				return;
			}
			// 下一页
			currentPage = currentPage + 1;

			// With totalPages 3 and currentPage 3, the counter becomes 4, the toast shows, and no
			// request is sent. currentPage stays raised until a refresh or resume sets it back to
			// 1.
			if (currentPage > totalPages) {
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
				xListView.showNoMore(); // 没更多内容
				xListView.stopRefresh(); // 刷新结束
				xListView.stopLoadMore(); // 上拉结束
				return;
			}
			loadData();
		}

		@Override
		public void onLoadMore() {
			if (!skipRequest) {
				xListView.showNoMore(); // 没更多内容
				xListView.stopRefresh(); // 刷新结束
				return;
			}

			if (list == null) {
				return;
			}
			if (list.size() == 0) {
				xListView.showNoMore(); // 没更多内容
				xListView.stopRefresh(); // 刷新结束
				xListView.stopLoadMore(); // 上拉结束
				return;
			}
			// 下一页
			currentPage = currentPage + 1;

			if (currentPage > totalPages) {
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
				xListView.showNoMore(); // 没更多内容
				xListView.stopRefresh(); // 刷新结束
				xListView.stopLoadMore(); // 上拉结束
				return;
			}
			loadData();
		}
	}

	/**
	 * 刷新list页面
	 */
	private void refreshPage() {
		// 初始化currentPage=1
		currentPage = 1;
		// loadData also rebinds the adapter, so the list still shows its old rows until the page-1
		// reply replaces them.
		loadData();

	}

	@Override
	public void onClick(View v) {
		// Leaving or entering edit mode uses break to reach setequeryModeer below; every other
		// case returns, and the back button outside edit mode closes the screen.
		switch (v.getId()) {
		case R.id.back_btn:
			// 返回按钮
			if (isedit) {
				isedit = false;
			} else {
				finish();
				return;
			}

			break;
		case R.id.layout_delete:

			isedit = true;
			break;
		case R.id.layout_add:
			Intent intent1 = new Intent(this,
					Activity_Pertax_Cczl_Other_Add.class);
			startActivity(intent1);
			return;
		case R.id.fileoutIcon:
			return;
		case R.id.fileinIcon:
			// 上传
			return;
		case R.id.searchIcon:
			// 查询
			Intent intent3 = new Intent(this,
					Activity_Reportforms_zcgzxj_Query.class);
			// The search screen gets the same income code, and its result comes back through
			// onActivityResult with request code 0.
			intent3.putExtra("SDXMDM", "0899");
			startActivityForResult(intent3, 0);
			return;
		case R.id.deleteIcon:
			// 删除
			showDeleteConfirm();
			return;
		default:
			return;
		}
		setequeryModeer();
	}
	
	/**
	 * Confirmation dialog for deleting the checked rows; the confirm button calls
	 * deleteSelectedRecord and then closes the dialog. Neither choice is skipped, because the
	 * dialog cannot be cancelled.
	 */
	private void showDeleteConfirm() {

		Display d = getWindowManager().getDefaultDisplay();
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		btn_confirm = (Button) msgDialog.findViewById(R.id.confirm);
		btn_calcle = (Button) msgDialog.findViewById(R.id.cancle);
		tv_msg = (TextView) msgDialog.findViewById(R.id.tv_msg);
		tv_head = (TextView)msgDialog.findViewById(R.id.tv_head);
		tv_head.setText("系统提示");
		tv_msg.setText("确定要删除这条数据吗？");
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				deleteSelectedRecord();
				
				msgDialog.dismiss();
			}
		});
		btn_calcle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				msgDialog.dismiss();
			}
		});
		WindowManager.LayoutParams localLayoutParams = msgDialog.getWindow()
				.getAttributes();
		localLayoutParams.width = d.getWidth();
		msgDialog.getWindow().setAttributes(localLayoutParams);
		msgDialog.setCancelable(false);
		msgDialog.show();
		
	}

	/**
	 * Switches the toolbar and title between delete mode and normal mode according to isedit. It
	 * then rebuilds the adapter through refreshlist, so the rows pick up the new mode.
	 */
	private void setequeryModeer() {
		if (isedit) {

			fileoutBT.setVisibility(View.GONE);
			fileinBT.setVisibility(View.GONE);
			searchBT.setVisibility(View.GONE);
			deleteBT.setVisibility(View.VISIBLE);
			layoutbottom.setVisibility(View.GONE);
			title.setText("删除");
		} else {

			fileoutBT.setVisibility(View.VISIBLE);
			fileinBT.setVisibility(View.VISIBLE);
			searchBT.setVisibility(View.VISIBLE);
			deleteBT.setVisibility(View.GONE);
			layoutbottom.setVisibility(View.VISIBLE);

			title.setText("其它财产租赁所得");
		}

		refreshlist();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of -1 is Activity.RESULT_OK, the only case handled here.
		switch (resultCode) {
		case -1:// 查询
			if (requestCode == 0) {
				// The old list object is emptied before the field is pointed at the search result
				// list.
				list.clear();
				list = (ArrayList<GS_SBXXinfo>) data
						.getSerializableExtra("pertaxSbxxList");
				tranState = "query";
				// The search result is one page, so load-more appends no unfiltered page to it.
				totalPages = 1;
				refreshlist2();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means a held back key acts only once. Returning true
		// keeps the system's default back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(isedit){
				isedit = false;
				setequeryModeer();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again after returning from the add, detail or search screens.
		// onActivityResult runs before onResume, so after a search this branch skips one reload
		// and clears the flag.
		if (!"query".equals(tranState)) {
			currentPage = 1;
			loadData();
		} else {
			tranState = "";
		}
	}
	//启动税款明细页面
			private void Skip_Detail(GS_SBXXinfo pertaxitem) {
			
			// Opens the same screen used for adding, with the tapped record passed as the
			// "GS_SBXXinfo" extra.
			Intent intent = new Intent(this,
					Activity_Pertax_Cczl_Other_Add.class);
			intent.putExtra("GS_SBXXinfo", pertaxitem);
			startActivity(intent);
	}
	
	/**
	 * 删除选中的纳税人信息接口调用
	 */
	private void deleteSelectedRecord() {

		// Edit mode is left before the selection is gathered; the checked flag is read from the
		// items themselves, not from the rebuilt adapter's views.
		isedit = false;
		setequeryModeer();

		checklist.clear();
		List<GS_SBXXinfo> itemlist = adapter.getItems();
		for (int i = 0; i < itemlist.size(); i++) {
			if (itemlist.get(i).isCHECKEDSTATE()) {
				checklist.add(itemlist.get(i));

			}
		}
		System.out.println("" + checklist);
		// With nothing checked, no request is sent and only a toast appears.
		if (checklist.size() > 0) {
			new DeleteDataTask().execute();
		} else {
			Toast.makeText(context, "无选中项", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sends the DELETE request for checklist. On success it reloads page 1 through refreshPage.
	 */
	private class DeleteDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(context, "", "数据加载中，请稍后···",
					true, true);
		}

		@Override
		protected String doInBackground(String... arg01) {
			String str = getDeleteRequest();
			// The delete uses the same service method as the query; the DELETE action in the
			// request head tells them apart.
			deleteresult = webServiceClient.querySbxxBiz(MyApplication.nsrDjxh, str);

			return null;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			new NetworkUtils();

			String errMsg;
			if (!NetworkUtils.isNetworkAvailable(context)) {
				errMsg = getResources().getString(R.string.error_outline);
				DialogHelper.showSendFailedDialog(context, errMsg,
						R.drawable.send_success);
			} else {
				if (deleteresult != null) {
					// An empty reply is reported as a timeout.
					if ("".equals(deleteresult)) {
						errMsg = "超时";
						DialogHelper.showSendFailedDialog(context, errMsg,
								R.drawable.send_success);
					} else {
						if (deleteresult != null) {
							// 返回值解析
							Result_Per resultxml = null;
							try {
								resultxml = GsonUtil
										.fromJson2(Result_Per.class,
												deleteresult);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If the reply cannot be parsed, or lacks its xb part, the server
							// error message is shown and nothing is reloaded.
							if (resultxml == null || resultxml.getXb() == null) {
								errMsg = getResources().getString(R.string.error_server);
								DialogHelper.showSendFailedDialog(context, errMsg,
										R.drawable.send_success);
								return;
							}

							// 通知ID
							String xh = resultxml.getXh();
							// 提示信息
							String reason = resultxml.getXb().getReason();

							// Only an xh of "1" counts as success; any other value shows the
							// server's reason in the one-button dialog.
							if ("1".equals(xh)) {

								showSendFailedDialog("删除成功");
								refreshPage();
							} else {
								showSendFailedDialog(reason);
							}
						}

					}
				} else {
					errMsg = getResources().getString(R.string.error_server);
					DialogHelper.showSendFailedDialog(context, errMsg,
							R.drawable.send_success);
				}
			}

		}
	}

	@SuppressWarnings("deprecation")
	private String getDeleteRequest() {
		
		//创建Head层
		JsonHead jsonHead = new JsonHead();
		jsonHead.setTran_id("NMSY.GS.APP.GS_SBXX");
		jsonHead.setStran_id("GS_SBXX");
		jsonHead.setChannel_id("NMDS.NMSYAPP.GSSB");
		jsonHead.setAction("DELETE");
		jsonHead.setCurrentPage("");
		jsonHead.setPageSize("");
		jsonHead.setTotalPages("");
		jsonHead.setTotalRecords("");
		
		List<GS_SBXXinfo> delList = new ArrayList<GS_SBXXinfo>();
        for(int i = 0;i<checklist.size();i++){
        	GS_SBXXinfo  delinfo = buildDelinfo(checklist.get(i)); 
        	delList.add(delinfo);
        }
		
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList(); 
		body.setGS_SBXXLIST(delList);
		JsonUtils.toJson(body);        
		//创建root层
		JsonProtocol jsonRoot = new JsonProtocol();
		jsonRoot.setBody(body);
		jsonRoot.setHead(jsonHead);
		//转换为json
		String json = JsonUtils.toJson(jsonRoot);
		
		return json;
	}

	@SuppressWarnings("deprecation")
	private static GS_SBXXinfo buildDelinfo(GS_SBXXinfo gs_SBXXinfo) {
		String beginStr;
		String endStr;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 上月第一天
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		Date date1 = c.getTime();
		beginStr = format.format(date1);

		// 上月最后一天
		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.DAY_OF_MONTH, 0);
		Date date2 = c1.getTime();
		endStr = format.format(date2);

		GS_SBXXinfo delData = new GS_SBXXinfo(); 
		delData.setDJXH("");
		delData.setUSERID("");
		delData.setKJYWRDJXH(MyApplication.nsrDjxh);
		delData.setSDXMDM("0899");
		delData.setUUID("");
		delData.setKJYWRSBH("");
		delData.setKJYWRMC("");
		delData.setHYDM("");
		delData.setDJZCLXDM("");
		delData.setSKSSQQ(beginStr);
		delData.setSKSSQZ(endStr);
		delData.setTBRQ1("");
		delData.setSBRQ(gs_SBXXinfo.getSBRQ());
		delData.setDLSBRQ("");
		delData.setKJRS("");
		delData.setFDDBRFZRXM("");
		delData.setJBRXM("");
		delData.setSLRXM("");
		delData.setSLRDM("");
		delData.setDLJGBSRXM("");
		delData.setDLJBRZYZJHM("");
		delData.setSLRQ("");
		delData.setLRRQ("");
		delData.setSLSWJGDM("");
		delData.setSLSWJGMC("");
		delData.setSBLXDM("") ;
		delData.setKJYWRSSHYBZ("");
		delData.setDLJG("");
		delData.setSSGLYDM("");
		delData.setYKWK("");
		delData.setYWDX("");
		delData.setSFFBMSB("");
		delData.setBMBH("");
		delData.setBMMC("");
		delData.setXH("");
		delData.setSFMXSB("");
		delData.setSFHGT("");
		delData.setSSGSNSRSBH("");
		delData.setSSGSNSRMC("");
		delData.setSSGSDJXH("");
		delData.setSSGSJDXZDM("");
		delData.setSSGSZGSWSKFJDM("");
		delData.setNSRXM(gs_SBXXinfo.getNSRXM());
		delData.setGJHDQSZDM("");
		delData.setGJHDQMC("");
		delData.setZZLXDM(gs_SBXXinfo.getZZLXDM());
		delData.setZZLXMC("");
		delData.setZZHM(gs_SBXXinfo.getZZHM());
		delData.setNSRSBH("");
		delData.setSDXMMC("");
		delData.setSDQJQ("");
		delData.setSDQJZ("");
		delData.setSRE("");
		delData.setMSSDJE("");
		delData.setYLBXJE("");
		delData.setYILBXJE("");
		delData.setSYBXJE("");
		delData.setZFGJJJE("");
		delData.setCCYZJE("");
		delData.setYXKCDFYE("");
		delData.setSQKCXMQTJE("");
		delData.setSQKCXMJEHJ("");
		delData.setJCFYE("");
		delData.setZYKCDJZE("");
		delData.setYNSSDE("");
		delData.setSL1("");
		delData.setSSKCS("");
		delData.setZSPMDM("");
		delData.setYNSE("");
		delData.setJMSE("");
		delData.setYINGKJSE("");
		delData.setYKJSE("");
		delData.setYBTSE("");
		delData.setBZ("");
		delData.setSBZTDM("");
		delData.setYXBZ("");		
		return delData;
	}

}
