/*
 * Shows a paged list of declaration records (GS_SBXXinfo) fetched from a SOAP service for the
 * registration number held in MyApplication.nsrDjxh, and opens a detail screen for a tapped row.
 * onCreate sets up the views and calls loadData, which rebinds the adapter to the shared items
 * list and starts LoadPageTask. The task builds a JSON request for currentPage on a worker thread,
 * then parses the reply in onPostExecute, updating totalPages and replacing or appending rows. The
 * load-more listeners advance currentPage and repeat the cycle, so currentPage, totalPages, items
 * and response are state shared between the listeners and the task.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_GS_SBXXList;
import com.torvedor.nmsy.ui.personaltax.adapter.PertaxSbbDetailAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Pertax_SBB_Details extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	private ImageButton backButton;
	private XListView listView;
	private Context context;
	private PertaxSbbDetailAdapter adapter;
	private WangbaoSoapClient dataClient;
	/**
	 * Raw service reply, written by doInBackground and read by onPostExecute; AsyncTask makes the
	 * worker's write visible before onPostExecute runs, so no extra synchronization is used.
	 */
	private String response;
	private ProgressDialog progressDialog;
	// 分页参数
	private int currentPage = 1;
	/**
	 * Upper bound for currentPage, starting at 1 so no second page is requested until a reply sets
	 * it from the response head's TotalPages.
	 */
	private int totalPages = 1;
	/**
	 * Sent as a string in every request head; the server is expected to page by it.
	 */
	private int pageSize = 10;
	/**
	 * When false, onLoadMore only stops the list's indicators and requests nothing.
	 */
	private boolean canLoadMore = true;
	/**
	 * Backing list shared by the adapter, ItemClickListener and LoadPageTask; a page-1 reply
	 * clears it, later pages append to it.
	 */
	private ArrayList<GS_SBXXinfo> items = new ArrayList<GS_SBXXinfo>();
	/*********************************************/
	/******** Initialization methods ********/
	/*********************************************/
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		listView = (XListView) findViewById(R.id.lv_pertax_sbb_list);
		// Pull-to-refresh is off, so new pages only come from the footer's load-more actions.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		// new item detail listener
		listView.setOnItemClickListener(new ItemClickListener());
		// new load more listener
		listView.setXListViewListener(new LoadMoreListener());

		// new back button click listener
		backButton.setOnClickListener(this);

		// set text
		titleText.setText("申报表报送");

	}
 

	private Dialog messageDialog;
	private Button confirmButton;
	private Button cancelButton;
	private TextView headText;
	private TextView messageText;

	/**
	 * Builds a one-button notice dialog sized to the screen width; onPostExecute uses it to show
	 * the server's reason when the reply's xh is "0".
	 */
	private void showMessageDialog(String msg) {
		 
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		messageDialog = new Dialog(context,
				R.style.MyDialog);
		messageDialog.setContentView(R.layout.msg_dialog);

		headText = (TextView) messageDialog
				.findViewById(R.id.tv_head);
		messageText = (TextView) messageDialog
				.findViewById(R.id.tv_msg);

		confirmButton = (Button) messageDialog
				.findViewById(R.id.confirm);
		cancelButton = (Button) messageDialog
				.findViewById(R.id.cancle);

		
		// With cancel hidden and setCancelable(false) below, the confirm button is the only way to
		// close the dialog.
		cancelButton.setVisibility(View.GONE);
		headText.setText("系统提示");
		messageText.setText(msg);


		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				messageDialog.dismiss();
			}
		});

		android.view.WindowManager.LayoutParams p = messageDialog
				.getWindow().getAttributes(); // 获取对话框当前的参数值
		 
		// Overrides the width from the dialog style so the notice spans the full display width.
		p.width = (display.getWidth()); // 宽度设置为屏幕宽度
		messageDialog.getWindow().setAttributes(p); // 设置生效

		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/*********************************************/
	/******** Data methods ********/
	/*********************************************/
	private void loadData() {
		// The adapter is rebuilt on every load, but it wraps the same items list, so rows from
		// earlier pages are kept.
		bindAdapter();
		new LoadPageTask().execute();
	}
 

	private void bindAdapter() {
		adapter = new PertaxSbbDetailAdapter(this.context, this.items);
		listView.setAdapter(adapter);
	}

	/**
	 * Called from doInBackground, so it reads currentPage as it stands when the worker runs;
	 * TotalPages and TotalRecords are sent empty and only read back from the reply.
	 */
	private String buildRequestJson() {
		JsonHead tmpHead = new JsonHead();
		tmpHead.setTran_id("NMSY.GS.APP.GS_SBXX");
		tmpHead.setStran_id("GS_SBXX");
		tmpHead.setChannel_id("NMDS.NMSYAPP.GSSB");
		tmpHead.setAction("SELPAGE");
		tmpHead.setCurrentPage(currentPage + "");
		tmpHead.setPageSize(pageSize + "");
		tmpHead.setTotalPages("");
		tmpHead.setTotalRecords("");
		 
		List<GS_SBXXinfo> GS_SBXXinfolist = new ArrayList<GS_SBXXinfo>();
		GS_SBXXinfolist.add(buildQueryItem());

		// 报文体
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();
		body.setGS_SBXXLIST(GS_SBXXinfolist);

		JsonUtils.toJson(body);
		JsonProtocol tempProtocol = new JsonProtocol();
		tempProtocol.setBody(body);
		tempProtocol.setHead(tmpHead);
		return  JsonUtils.toJson(tempProtocol);
	}

	/**
	 * Builds the single query record; apart from the registration number, only the period dates
	 * and YXBZ are filled in, and every other field is sent as an empty string.
	 */
	private static GS_SBXXinfo buildQueryItem() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Step back one month, then pin to day 1; for any day in month M this yields the 1st of
		// month M-1, and Calendar.add rolls the year back when M is January.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DATE, 1);
		String useStartDate = df.format(calendar.getTime());

		calendar = Calendar.getInstance();
		// On the lenient default Calendar, day 0 resolves to the last day of the previous month,
		// so the period ends on the last day of month M-1 (e.g. the 28th or 29th when M is March).
		calendar.set(Calendar.DATE, 0);
		String useEndDate = df.format(calendar.getTime());

		GS_SBXXinfo item = new GS_SBXXinfo();
		item.setDJXH("");// 登记序号
		item.setUSERID("");
		// The same value is passed separately to querySbxxBiz in doInBackground.
		item.setKJYWRDJXH(MyApplication.nsrDjxh);// 扣缴义务人登记序号
		item.setSDXMDM("");// 所得项目代码
		item.setUUID("");
		item.setKJYWRSBH("");// 扣缴义务人识别号
		item.setKJYWRMC("");// 扣缴义务人名称
		item.setHYDM("");// 行业代码
		item.setDJZCLXDM("");// 登记注册类型代码
		item.setSKSSQQ(useStartDate);// 税款所属期起
		item.setSKSSQZ(useEndDate.replace(" ", ""));// 税款所属期止

		item.setTBRQ1("");// 填表日期
		item.setSBRQ("");// 申报日期
		item.setDLSBRQ("");// 代理申报日期
		item.setKJRS("");// 扣缴人数
		item.setFDDBRFZRXM("");// 法定代表人(负责人)姓名
		item.setJBRXM("");// 经办人姓名
		item.setSLRXM("");// 受理人姓名
		item.setSLRDM("");// 受理人代码
		item.setDLJGBSRXM("");// 代理机构办税人姓名
		item.setDLJBRZYZJHM("");

		item.setSLRQ("");// 受理日期
		item.setLRRQ("");// 录入日期
		item.setSLSWJGDM("");// 受理税务机关代码
		item.setSLSWJGMC("");// 受理税务机关名称
		item.setSBLXDM("");// 申报类型代码
		item.setKJYWRSSHYBZ("");
		item.setDLJG("");// 代理机构
		item.setSSGLYDM("");
		item.setYKWK("");
		item.setYWDX("");

		item.setSFFBMSB("");// 是否分部门申报
		item.setBMBH("");// 部门编号
		item.setBMMC("");// 部门名称
		item.setXH("");// 序号
		item.setSFMXSB("");// 是否明细申报
		item.setSFHGT("");
		item.setSSGSNSRSBH("");// 所属公司纳税人识别号
		item.setSSGSNSRMC("");// 所属公司纳税人名称
		item.setSSGSDJXH("");// 所属公司登记序号
		item.setSSGSJDXZDM("");// 所属公司街道乡镇代码

		item.setSSGSZGSWSKFJDM("");// 所属公司主管税务所(科、分局)代码
		item.setNSRXM("");
		item.setGJHDQSZDM("");
		item.setGJHDQMC("");
		item.setZZLXDM("");
		item.setZZLXMC("");
		item.setZZHM("");
		item.setNSRSBH("");
		item.setSDXMMC("");
		item.setSDQJQ("");

		item.setSDQJZ("");
		item.setSRE("");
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
		item.setYXBZ("Y");

		return item;
	}

	/*********************************************/
	/******** View methods ********/
	/*********************************************/
	private void refresh() {
		// Resetting to page 1 makes onPostExecute clear items before adding the new rows.
		currentPage = 1;
		loadData();
	}
 

	/**
	 * open item detail page
	 * 
	 * @param obj
	 */
	public void openItemDetail(GS_SBXXinfo obj) {
		// Passing the record as an extra requires GS_SBXXinfo to be Serializable or Parcelable.
		Intent intent = new Intent(this,
				Activity_Pertax_SBB_ItemDetails.class);
		intent.putExtra("gs_sbxxinfo", obj);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, so it is the only case handled.
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/*********************************************/
	/******** Private Classes ********/
	/*********************************************/
	private class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions run one ahead of items, so position 1 maps to items.get(0).
			GS_SBXXinfo item = items.get(position - 1);
			openItemDetail(item);
		}
	}

	private class LoadMoreListener implements XListView.XListViewListener {
		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void clickLoadMore() {
			if (items == null) {
				return;
			}
			if (items.size() == 0) {
				DialogHelper.showSendFailedDialog(context, "没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.resetFooter();
			} else {
				// The page is advanced before the bound check; with totalPages 3 and currentPage 3
				// it becomes 4, the toast shows, and currentPage stays 4 until refresh resets it.
				currentPage++;
				if (currentPage > totalPages) {
					Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT)
							.show();
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.resetFooter();
				} else {
					loadData();
				}
			}
		}

		@Override
		public void onLoadMore() {
			if (!canLoadMore) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			if (items == null) {
				return;
			}
			// An empty list means the first page brought no rows, so nothing further is requested.
			if (items.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.resetFooter();
			} else {
				currentPage++;
				if (currentPage > totalPages) {
					Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT)
							.show();
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.resetFooter();
				} else {
					loadData();
				}
			}
		}
	}

	/**
	 * The String result is not used; the reply travels through the response field instead.
	 */
	private class LoadPageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... strings) {
			String json = buildRequestJson();

			// Blocking network call, safe to make here only because doInBackground runs off the UI
			// thread; dataClient must already exist, which onCreate ensures.
			response =
			 dataClient.querySbxxBiz(MyApplication.nsrDjxh,json);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog is cancelable, so the user can close it while the request keeps running.
			progressDialog = ProgressDialog.show(context, "",
					"数据加载中，请稍后···", true, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// 加载更多失败时恢复页码,以便重新加载该页
			if (currentPage > 1 && (!NetworkUtils.isNetworkAvailable(context) || response == null
					|| "".equals(response) || "error".equals(response))) {
				// Example: a failed request for page 3 sets currentPage back to 2, so the next
				// load-more asks for page 3 again.
				currentPage--;
			}


			// Connectivity is checked again at this point, so the error chosen reflects the
			// network state after the request, not before it.
			if (NetworkUtils.isNetworkAvailable(context)) {
				if (response != null) {
					if ("".equals(response)) {
						DialogHelper.showSendFailedDialog(context,
								"数据查询失败", R.drawable.send_success);
					} else if ("error".equals(response)) {
						DialogHelper.showSendFailedDialog(context,
								getResources().getString(R.string.error_server),
								R.drawable.send_success);
					} else {


						if (response == null) return;

						// 返回数据xh的值为0时，提示原因并结束处理
						try {
							// First tries the reply as a Result_Per; if xh is "0" the server's
							// reason is shown and the rows are left untouched. Any exception here,
							// such as a reply of another shape or a missing xb, is printed and
							// processing falls through to the full protocol parse.
							Result_Per result_Per = GsonUtil
									.fromJson2(
											Result_Per.class,
											response);

							String xh = result_Per.getXh();
							String msg = result_Per.getXb().getReason();

							if ("0".equals(xh)) {
								showMessageDialog(msg);

								return;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}



						// Tells JsonUtils which classes to build for the body object and for the
						// entries of the GS_SBXXLIST array.
						Map<String,Class<?>> classMap = new HashMap<String, Class<?>>();
						classMap.put("GS_SBXXLIST", GS_SBXXinfo.class);
						classMap.put("body", TaxML_GS_SBXXList.class);
						JsonProtocol responseProtocol =
								(JsonProtocol) JsonUtils.fromJson(response ,JsonProtocol.class ,classMap);

						//处理报文头head
						System.out.println("====head=====");
						System.out.println(responseProtocol.getHead().getTran_id());
						System.out.println(responseProtocol.getHead().getAction());
						System.out.println(responseProtocol.getHead().getPageSize());
						System.out.println(responseProtocol.getHead().getTotalPages());
						// A missing or non-numeric TotalPages makes this throw outside any try
						// block.
						totalPages = Integer.valueOf(responseProtocol.getHead().getTotalPages());

						//处理报文体body
						System.out.println("====body=====");
						Object obj = responseProtocol.getBody();

						Gson gson = new Gson();
						// The body is re-serialized and each GS_SBXXLIST element is parsed again
						// with Gson, so rows become GS_SBXXinfo whatever type JsonUtils produced
						// for them.
						String rootStr = gson.toJson(obj);

						// Page 1 replaces the list; later pages are appended after the rows
						// already shown.
						if(currentPage==1) items.clear();
						try
						{
							JSONObject root = new JSONObject(rootStr);

							JSONArray jsonArray = root.getJSONArray("GS_SBXXLIST");
							int len = jsonArray.length();
							for (int j = 0; j < len; j++)
							{
								JSONObject obj2 = jsonArray.getJSONObject(j);
								String strTemp = obj2.toString();
								GS_SBXXinfo SBXXinfo = gson.fromJson(strTemp , GS_SBXXinfo.class);

								items.add(SBXXinfo);
							}
							// Notified once after the whole page is added, so the list redraws a
							// single time.
							adapter.notifyDataSetChanged();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				} else {
					DialogHelper
							.showSendFailedDialog(context, getResources()
									.getString(R.string.error_server),
									R.drawable.send_success);
				}

			} else {
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);
			}
		}
	}

	/*********************************************/
	/******** Override methods ********/
	/*********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: context and dataClient must be set, and initViews must create listView,
		// before loadData binds the adapter and starts the task that uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_sbb_details_list);
		// set context
		context = this;
		dataClient = new WangbaoSoapClient();
		MyApplication.addActivity(this);
		// init views
		initViews();

		// load data
		loadData();
	}
}
