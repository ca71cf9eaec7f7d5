/*
 * Lists the declaration records of one income item type, whose code arrives in the SDXMDM intent
 * extra. It sends paged JSON queries through WangbaoSoapClient.querySbxxBiz and shows the
 * GS_SBXXinfo results in an XListView through PertaxSbxxAdapter. loadData binds the adapter and
 * starts a LoadTask, which appends a page to the shared items list and refreshes totalPages;
 * pulling up raises pageNo and loads the next page. Tapping the delete layout enters edit mode,
 * and the delete button collects the checked records and sends them in a DeleteTask, after which
 * the list reloads from page one. Add, edit and query pages are opened for a result, and
 * onActivityResult either reloads or swaps in the list the query page returns.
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
import android.view.KeyEvent;
import android.view.View;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//综合所得申报表_列表

public class Activity_Reportforms_zcgzxj extends BaseActivity implements View.OnClickListener{
	private ImageButton backButton; // 返回按钮
	private Button fileOutButton; // 导出按钮
	private Button fileInButton; // 导入按钮
	private Button searchButton; // 查询按钮
	private Button deleteButton; // 删除按钮

	private TextView titleText; // 标题布局
	private LinearLayout addLayout; // 添加布局
	private LinearLayout deleteLayout; // 删除布局
	private LinearLayout bottomLayout; // 底部菜单布局 （首次进入页面的菜单集合布局）
	/**
	 * Item type code for the page, set from the intent in onCreate. Being static, it is shared by
	 * every instance and readable by the static builders buildQueryInfo and copyForDelete.
	 */
	private static String sdxmdm = ""; 
	/**
	 * Request codes for startActivityForResult: openEditPage and openAddPage use 2 to 6 to pick
	 * the edit page for each type, the search button passes a literal 0, and onActivityResult
	 * reloads the list for 1 to 6.
	 */
	private final int requestCode0 = 0 ; //回调使用
	private final int requestCode1 = 1 ; //回调使用
	private final int requestCode2 = 2 ; //回调使用
	private final int requestCode3 = 3 ; //回调使用
	private final int requestCode4 = 4 ; //回调使用
	private final int requestCode5 = 5 ; //回调使用
	private final int requestCode6 = 6 ; //回调使用
	private PertaxSbxxAdapter adapter; // 数据适配器
	private ProgressDialog progressDialog; // 提交信息提示条
	private String text = ""; // 提示信息
	private Context context; // 上下文内容
	private XListView listView; // 扩展的XListerView
	private WangbaoSoapClient netClient; // WebService访问服务
	/**
	 * Written on the background thread by LoadTask and read in its onPostExecute; loadRequest
	 * returns null, so the reply travels through this field rather than through the task result.
	 */
	private String listResponse; // 返回查询信息
	private String deleteResponse; // 删除响应结果
	/**
	 * Starts at 1, is raised before each load-more, is rolled back by LoadTask when that page
	 * fails, and is reset to 1 by reload.
	 */
	private int pageNo = 1; // 页码
	/**
	 * Replaced from the response head on each list reply that parses; onLoadMore stops once the
	 * next pageNo would pass it.
	 */
	private int totalPages = 1; // 总页数
	private int pageSize = 10; // 每页显示条数
	/**
	 * Backing list of the adapter: LoadTask appends each page to it, reload clears it, and a query
	 * result replaces it with another list.
	 */
	private ArrayList<GS_SBXXinfo> items = new ArrayList<GS_SBXXinfo>();
	/**
	 * Records picked for deletion; confirmDelete fills it, and buildDeleteJson reads it when
	 * DeleteTask runs.
	 */
	private List<GS_SBXXinfo> checkedItems = new ArrayList<GS_SBXXinfo>();; //选中的数据单元
	private boolean hasMore = true; // 是否有更多数据
	private Boolean loading = false; // 用于标记是否正在加载数据
	private String lastRequest = ""; // 上次请求的JSON串
	private String lastResponse = ""; // 上次请求的响应串
	/**
	 * True while rows can be picked for deletion; it is passed into each new adapter and switches
	 * the toolbar in updateEditMode.
	 */
	private boolean editMode = false; //进入编辑模式


	/**
	 * Sends the DELETE request for checkedItems off the main thread and, when the server reports
	 * success, reloads the list.
	 */
	private class DeleteTask extends AsyncTask {
		/**
		 * Builds the request from checkedItems and stores the raw reply in deleteResponse; the
		 * null return means onDeleteResult judges the outcome from the field, not from its
		 * argument.
		 */
		protected String deleteRequest(String... params) {
			String jsonRequest = buildDeleteJson();
			deleteResponse = netClient.querySbxxBiz(MyApplication.nsrDjxh,
					jsonRequest);
			return null;
		}

		protected void onDeleteResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Failure checks run in this order: no network, null reply, empty reply (shown as a
			// timeout), then the literal error reply. Each shows a dialog and stops before any
			// parsing.
			NetworkUtils nu = new NetworkUtils();
			boolean isConnect = nu.isNetworkConnected(Activity_Reportforms_zcgzxj.this.context);
			if (!isConnect) {
				DialogHelper
						.showSendFailedDialog(
								Activity_Reportforms_zcgzxj.this.context,
								Activity_Reportforms_zcgzxj.this.getResources()
										.getString(R.string.error_outline),
								R.drawable.send_success);
				return;
			}

			if (deleteResponse == null) {
				DialogHelper
						.showSendFailedDialog(
								Activity_Reportforms_zcgzxj.this.context,
								Activity_Reportforms_zcgzxj.this.getResources()
										.getString(R.string.error_server),
								R.drawable.send_success);
				return;
			}

			if ("".equals(deleteResponse)) {
				DialogHelper.showSendFailedDialog(
						Activity_Reportforms_zcgzxj.this.context, "请求超时",
						R.drawable.send_success);
				return;
			}
			if ("error".equals(deleteResponse)) {
				DialogHelper
						.showSendFailedDialog(
								Activity_Reportforms_zcgzxj.this.context,
								Activity_Reportforms_zcgzxj.this.getResources()
										.getString(R.string.error_server),
								R.drawable.send_success);
				return;
			}

			if (deleteResponse != null) {
				if (deleteResponse.equals("error")) {
					Toast.makeText(context, "当前网络不稳定,请稍后重试", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The reply is read as a result message: flag "1" means the records were
					// deleted, and any other flag shows the reason text the message carries.
					Result_Per result_Per = GsonUtil.fromJson2(
							Result_Per.class, deleteResponse);
					String successFlag = result_Per.getXh(); // 删除成功标
					// 失败原因
					String message = result_Per.getXb().getReason();
					if ("1".equals(successFlag)) { // 删除成功标志
						showMessage("删除成功");
						
						// Starting again from page one drops the deleted records from the list.
						reload();	// 重新加载数据
					}else{
						showMessage(message);
						
						}
				}
			}
		}

		/**
		 * The raw AsyncTask hands its parameters over as Object[]; execute is called with a
		 * String[], so the cast holds.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return deleteRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable progress dialog; onDeleteResult closes it when the reply arrives.
			progressDialog = ProgressDialog.show(Activity_Reportforms_zcgzxj.this,
					"", "数据加载中，请稍后···", true, true);
		}
	}

	/**
	 * Fetches one page of records. With isRefresh true the adapter is rebuilt after the page is
	 * added; with false the existing adapter is only told that rows were appended.
	 */
	private class LoadTask extends AsyncTask {
		private boolean isRefresh; // 标记是否是刷新操作

		public LoadTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		/**
		 * The reply goes to listResponse and the method returns null, in the same way as
		 * DeleteTask.
		 */
		protected String loadRequest(String... params) {
			String jsonRequest = buildListJson();
			listResponse = netClient.querySbxxBiz(MyApplication.nsrDjxh,
					jsonRequest);
			return null;
		}

		protected void onLoadResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			NetworkUtils nu = new NetworkUtils();
			boolean isConnect = nu.isNetworkConnected(Activity_Reportforms_zcgzxj.this.context);
			// 加载更多失败时恢复页码,以便重新加载该页
			if (pageNo > 1 && (!isConnect || listResponse == null
					|| "".equals(listResponse) || "error".equals(listResponse))) {
				pageNo = pageNo - 1;
				listView.stopLoadMore();
			}
			if (!isConnect) {
				DialogHelper
						.showSendFailedDialog(
								Activity_Reportforms_zcgzxj.this.context,
								Activity_Reportforms_zcgzxj.this.getResources()
										.getString(R.string.error_outline),
								R.drawable.send_success);
				return;
			}
			if (listResponse == null) {
				DialogHelper
						.showSendFailedDialog(
								Activity_Reportforms_zcgzxj.this.context,
								Activity_Reportforms_zcgzxj.this.getResources()
										.getString(R.string.error_server),
								R.drawable.send_success);
				return;
			}
			if ("".equals(listResponse)) {
				DialogHelper.showSendFailedDialog(
						Activity_Reportforms_zcgzxj.this.context, "请求超时",
						R.drawable.send_success);
				return;
			}
			if ("error".equals(listResponse)) {
				DialogHelper
						.showSendFailedDialog(
								Activity_Reportforms_zcgzxj.this.context,
								Activity_Reportforms_zcgzxj.this.getResources()
										.getString(R.string.error_server),
								R.drawable.send_success);
				return;
			}
			if (listResponse != null) {
				JSONArray jsonArray;
				// The reply is first tried as a result message; when it parses and its flag is
				// "0", the server's reason is toasted and nothing is listed. Any exception in this
				// attempt, including one from reading the reason, sends the reply to the list
				// parsing in the catch block. If no exception occurs and the flag is not "0", the
				// method ends without changing the list.
				try {
					Result_Per result_Per = GsonUtil.fromJson2(
							Result_Per.class, listResponse);
					String successFlag = result_Per.getXh(); // 获取成功标志
					String message = result_Per.getXb().getReason(); // 失败原因
					if ("0".equals(successFlag)) { // 查询失败
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
						return;
					}

				} catch (Exception e) {
					// 响应不是结果报文时按列表报文解析
					e.printStackTrace();
					try {
						
						// The class map tells JsonUtils which type to build for the body and which
						// for the elements of GS_SBXXLIST.
						HashMap<String, Class> classMap = new HashMap<String, Class>();        
						classMap.put("GS_SBXXLIST", GS_SBXXinfo.class);

						classMap.put("body", TaxML_GS_SBXXList.class);

						JsonProtocol jsonResponse = (JsonProtocol) JsonUtils.fromJson(listResponse, JsonProtocol.class, classMap);
						System.out.println("====body=====");
						Object body = jsonResponse.getBody();	//获取body部分
						// totalPages arrives in the head as a string and is parsed to an int here.
						totalPages = Integer.valueOf(jsonResponse.getHead()	//获得返回总页数
								.getTotalPages());
					     
						// The body is turned back into JSON with Gson, and each GS_SBXXLIST entry
						// is decoded into a GS_SBXXinfo and appended to items, so earlier pages
						// stay in place.
						Gson gson = new Gson();
						String jsonstr = gson.toJson(body);
						JSONObject object = new JSONObject(jsonstr);
						jsonArray = object.getJSONArray("GS_SBXXLIST");
						for (int i = 0, len = jsonArray.length(); i < len; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							GS_SBXXinfo  tempbean = gson.fromJson(json.toString(), GS_SBXXinfo.class);
							items.add(tempbean);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// This step also runs when the JSON parsing above threw a JSONException, so
					// the list is redrawn with whatever items already holds.
					if (isRefresh) {
						bindAdapter();
					} else {
						listView.requestLayout();
						adapter.notifyDataSetChanged();
						listView.stopLoadMore();
					
					}
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Activity_Reportforms_zcgzxj.this,
					"", "数据加载中，请稍后···", true, true);
		}
	}

	/**
	 * 初始化视图布局
	 */
	private void initViews() {
		// Looks up the views and wires their listeners. It must run after setContentView and
		// before loadData, because bindAdapter uses listView.
		backButton = (ImageButton) findViewById(R.id.back_btn); // 返回按钮
		titleText = (TextView) findViewById(R.id.top_text); // 标题

		fileOutButton = (Button) findViewById(R.id.fileoutIcon);
		fileInButton = (Button) findViewById(R.id.fileinIcon);
		searchButton = (Button) findViewById(R.id.searchIcon);
		deleteButton = (Button) findViewById(R.id.deleteIcon);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
		addLayout = (LinearLayout) findViewById(R.id.layout_add);
		listView = (XListView) findViewById(R.id.lv_pertax_reg); // 列表
		// Pull-down refresh is off, so only the load-more footer drives paging.
		listView.setPullRefreshEnable(false); // 禁用下拉刷新
		listView.setPullLoadEnable(true); // 开启上拉加载
		listView.setOnItemClickListener(new ItemClickListener()); // 列表行点击事件
		listView.setXListViewListener(new LoadListener()); // 列表滑动事件
		backButton.setOnClickListener(this); // 返回按钮事件
		fileOutButton.setOnClickListener(this);
		fileInButton.setOnClickListener(this);
		fileInButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this); // 删除事件
		deleteLayout.setOnClickListener(this); // 删除图标事件
		addLayout.setOnClickListener(this); // 添加事件

		// The title starts as the type name; setDeleteTitle replaces it while in edit mode.
		setTitleForType();
	}

	/**
	 * 显示自定义消息提醒对话框
	 * 
	 * @param Message
	 *            提示信息
	 */
	private void showMessage(String Message) {
		// Modal dialog with a single OK button that only closes it; used to report delete
		// outcomes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 对话框
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(Message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 对话框确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 关闭对话框
					}
				});
		builder.create().show();
	}

	/**
	 * 列表行点击事件
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The record is taken from the adapter by position. In edit mode a tap opens no page;
			// otherwise it opens the edit page for that record's type.
			GS_SBXXinfo item = (GS_SBXXinfo) parent.getAdapter().getItem(
					position);
			if (editMode) {
				CheckBox checkbox = (CheckBox) view
						.findViewById(R.id.cb_pertax);
			} else
				openEditPage(item);
		}
	}

	/**
	 * 滑动监听器，实现列表的上拉加载与下拉刷新功能
	 */
	private class LoadListener implements XListView.XListViewListener {
		@Override
		public void clickLoadMore() {
			// With no items there is nothing to page past, so the footer is reset. Otherwise
			// pageNo is raised and loadData runs, which rebinds the adapter and loads with
			// isRefresh true while still appending the new page to items.
			if (items == null) {
				return;
			}

			if (items.size() == 0) {
				DialogHelper.showSendFailedDialog(context, "没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.resetFooter();
				return;
			}

			// 页码加1后重新查询
			pageNo = pageNo + 1;
			loadData();
		}

		@Override
		public void onRefresh() { // 由于禁用了下拉刷新，该方法不会被调用
			// 下拉刷新返回第一页
			reload();
		}

		@Override
		public void onLoadMore() {
			// Checks run in order: hasMore, then an empty list, then the page bound.
			if (!hasMore) { // 没有更多内容
				listView.stopRefresh();
				listView.stopLoadMore(); // 停止上拉刷新
				return;
			}

			if (items == null) {
				return;
			}

			if (items.size() == 0) { // 加载未完成,忽略本次操作
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.resetFooter();
				return;
			}

			// 页码加1
			pageNo = pageNo + 1;
			// Example: with totalPages 2 and pageNo 2, the increment gives 3, which is past the
			// last page, so a toast shows and no request is made; pageNo stays at 3 in this
			// branch.
			if (pageNo > totalPages) {
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.resetFooter();
				return;
			}

			// 加载更多
			new LoadTask(false).execute(new String[0]);
		}
	}

	/**
	 *  执行数据查询(即刷新工作) 
	 */
	private void loadData() {
		// 绑定适配器
		bindAdapter();

		// 异步加载数据
		new LoadTask(true).execute(new String[0]);
	}

	/**
	 * 根据传入的GS_SBXXinfo,打开相应的编辑页面;
	 * 
	 * 回调方法(onActivityResult)进行刷新；
	 * 
	 * 1.如果编辑数据 -> 重新查找 -> 
	 * 
	 * 2.如果已经添加数据 -> 重新查找 -> 
	 * 
	 * 3.如果没有操作 -> 操作结束
	 * 
	 * @param Bean
	 */
	private void openEditPage(GS_SBXXinfo Bean) {
		// The record's SDXMDM picks one of five edit pages, using the same codes setTitleForType
		// names, together with the request code that onActivityResult answers with a reload. The
		// record goes along in the GS_SBXXinfo extra; any other code returns without opening a
		// page.
		Intent detailIntent = null;
		int sign = 0;

		if (Bean.getSDXMDM().equals("0101")) {
			detailIntent = new Intent(Activity_Reportforms_zcgzxj.this,
					Activity_Reportforms_zcgzxj_edit.class);
			detailIntent.putExtra("GS_SBXXinfo", Bean);
			sign = requestCode5;
		} else if (Bean.getSDXMDM().equals("0103")) {
			detailIntent = new Intent(Activity_Reportforms_zcgzxj.this,
					Activity_Reportforms_qnycxjj_edit.class);
			detailIntent.putExtra("GS_SBXXinfo", Bean);
			sign = requestCode3;
		} else if (Bean.getSDXMDM().equals("0108")) {
			detailIntent = new Intent(Activity_Reportforms_zcgzxj.this,
					Activity_Reportforms_jcldhtycxbcj_edit.class);
			detailIntent.putExtra("GS_SBXXinfo", Bean);
			sign = requestCode4;
		} else if (Bean.getSDXMDM().equals("0902")) {
			detailIntent = new Intent(Activity_Reportforms_zcgzxj.this,
					Activity_Reportforms_grfwzrsd_edit.class);
			detailIntent.putExtra("GS_SBXXinfo", Bean);
			sign = requestCode2;
		} else if (Bean.getSDXMDM().equals("0999")) {
			detailIntent = new Intent(Activity_Reportforms_zcgzxj.this,
					Activity_Reportforms_qtcczrsd_edit.class);
			detailIntent.putExtra("GS_SBXXinfo", Bean);
			sign = requestCode6;
		} else {
		
		    return;
			}
		startActivityForResult(detailIntent, sign);
	}

	/**
	 * Closes the progress dialog first; loadData calls this before LoadTask shows a new dialog.
	 */
	private void bindAdapter() {
		// 关闭进度提示条
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// A fresh adapter is built over the same items list each time, so it receives the current
		// editMode.
		adapter = new PertaxSbxxAdapter(context, items,editMode);
		listView.setAdapter(adapter);
		loading = false;

		// 判断是否应该加载完所有页面
		if (items.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.resetFooter(); // 重置footer view
		}
	}

	/**
	 * Same as bindAdapter except that the progress dialog is left alone. It is used after
	 * onActivityResult has pointed items at a new list, so the adapter must be rebuilt around that
	 * list.
	 */
	private void rebindAdapter() {
		adapter = new PertaxSbxxAdapter(context, items,editMode);
		listView.setAdapter(adapter);
		loading = false;

		// 判断是否应该加载完所有页面
		if (items.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.resetFooter(); // 重置footer view
		}
	}

	/**
	 * Edit mode hides export, search and the bottom menu and shows delete; leaving edit mode
	 * restores them. The import button stays hidden either way, and bindAdapter then rebuilds the
	 * rows with the new editMode.
	 */
	private void updateEditMode(){
		if(editMode){
			fileOutButton.setVisibility(View.GONE);
			fileInButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			
			bottomLayout.setVisibility(View.GONE);
			setDeleteTitle();
		}else{
			fileOutButton.setVisibility(View.VISIBLE);
			fileInButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			
			bottomLayout.setVisibility(View.VISIBLE);
			setTitleForType();
		}
		bindAdapter();
	}
	
	/**
	 * Leaves edit mode before collecting, which rebuilds the adapter. The checked flag is then
	 * read from each record that adapter.getItems() returns.
	 */
	private void confirmDelete(){
		editMode =false;
		updateEditMode();
		// Cleared first so that selections from an earlier attempt are not sent again.
		checkedItems.clear();
		List itemList = adapter.getItems();
		for(int i =0; i <itemList.size();i++){
			if(((GS_SBXXinfo) itemList.get(i)).isCHECKEDSTATE()){
				checkedItems.add((GS_SBXXinfo) itemList.get(i));
			}
		}
		System.out.println("" +checkedItems);
		
		// Deletion starts only after the user confirms; cancel only writes a log line, and an
		// empty selection shows a toast instead.
		if(checkedItems.size()>0){
			new AlertDialog.Builder(Activity_Reportforms_zcgzxj.this)
					.setTitle("确认信息").setMessage("确定要删除这条数据吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteTask().execute(new String[0]);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("alertdialog", " 请保存数据！");
						}
					}).show();
		}else{
			Toast.makeText(context, "无选中项", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 构建分页查询列表JSON串
	 * 
	 * @return 新建的JSON串
	 */
	private String buildListJson() {
		// Request for one page: the head carries the SELPAGE action with pageNo and pageSize, and
		// the body holds a list with a single query record from buildQueryInfo. The total fields
		// go out empty; the reply's head supplies totalPages.
		JsonHead head = new JsonHead();

		head.setTran_id("NMSY.GS.APP.GS_SBXX");
		head.setStran_id("GS_SBXX");
		head.setChannel_id("NMDS.NMSYAPP.GSSB");

		head.setAction("SELPAGE");
		head.setCurrentPage(pageNo + "");
		head.setPageSize(pageSize + "");
		head.setTotalPages("");
		head.setTotalRecords("");
		
		//新建一个 	综合所得申报组件list
		List<GS_SBXXinfo> listData = new ArrayList<GS_SBXXinfo>();
		
		GS_SBXXinfo queryGS_SBXXinfo = buildQueryInfo();
		
		listData.add(queryGS_SBXXinfo);
		
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();  //body part

		body.setGS_SBXXLIST(listData);

		JsonUtils.toJson(body);
		// 转换 JSON串
		JsonProtocol protocol = new JsonProtocol();

		protocol.setBody(body);
		protocol.setHead(head);

		String listRequest = JsonUtils.toJson(protocol);

		return listRequest;
	}// method:: buildListJson - end
	
	/**
	 * 创建查询请求的报文对象
	 *  
	 * @return 带请求参数报文对象
	 */
	private static GS_SBXXinfo buildQueryInfo() {
		// The query covers the previous calendar month. The start date moves back one month and
		// sets day 1. The end date sets day 0 of the current month, which the lenient Calendar
		// rolls to the last day of the previous month, e.g. the 30th when that month has 30 days.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar       cal = Calendar.getInstance();
		cal.add(cal.MONTH, -1);   //cal.MONTH,-1 表示上月
		cal.set(cal.DATE, 1);    //设置为上月的第一天
		String  qshrq1  = format.format(cal.getTime());	
		
		cal = Calendar.getInstance();	    //还原 Calendar类型
		cal.set(cal.DATE, 0);    //设置为上月的最后一天
		String  qzhrq1  = format.format(cal.getTime());
		qzhrq1 =qzhrq1.replace( " ",""); //解决时间中的空格问题

		// Only KJYWRDJXH (from MyApplication.nsrDjxh), SDXMDM and the two date fields SKSSQQ and
		// SKSSQZ carry values; every other field is sent empty.
		GS_SBXXinfo bean = new GS_SBXXinfo();			
		bean.setDJXH("");
		bean.setUSERID("");
		bean.setKJYWRDJXH(MyApplication.nsrDjxh);
		bean.setSDXMDM(sdxmdm);
		bean.setUUID("");
		bean.setKJYWRSBH("");
		bean.setKJYWRMC("");
		bean.setHYDM("");
		bean.setDJZCLXDM("");
		bean.setSKSSQQ(qshrq1);
		bean.setSKSSQZ(qzhrq1);
		bean.setTBRQ1("");
		bean.setSBRQ("");
		bean.setDLSBRQ("");
		bean.setKJRS("");
		bean.setFDDBRFZRXM("");
		bean.setJBRXM("");
		bean.setSLRXM("");
		bean.setSLRDM("");
		bean.setDLJGBSRXM("");
		bean.setDLJBRZYZJHM("");
		bean.setSLRQ("");
		bean.setLRRQ("");
		bean.setSLSWJGDM("");
		bean.setSLSWJGMC("");
		bean.setSBLXDM("");
		bean.setKJYWRSSHYBZ("");
		bean.setDLJG("");
		bean.setSSGLYDM("");
		bean.setYKWK("");
		bean.setYWDX("");
		bean.setSFFBMSB("");
		bean.setBMBH("");
		bean.setBMMC("");
		bean.setXH("");
		bean.setSFMXSB("");
		bean.setSFHGT("");
		bean.setSSGSNSRSBH("");
		bean.setSSGSNSRMC("");
		bean.setSSGSDJXH("");
		bean.setSSGSJDXZDM("");
		bean.setSSGSZGSWSKFJDM("");
		bean.setNSRXM("");
		bean.setGJHDQSZDM("");
		bean.setGJHDQMC("");
		bean.setZZLXDM("");
		bean.setZZLXMC("");
		bean.setZZHM("");
		bean.setNSRSBH("");
		bean.setSDXMMC("");
		bean.setSDQJQ("");
		bean.setSDQJZ("");
		bean.setSRE("");
		bean.setMSSDJE("");
		bean.setYLBXJE("");
		bean.setYILBXJE("");
		bean.setSYBXJE("");
		bean.setZFGJJJE("");
		bean.setCCYZJE("");
		bean.setYXKCDFYE("");
		bean.setSQKCXMQTJE("");
		bean.setSQKCXMJEHJ("");
		bean.setJCFYE("");
		bean.setZYKCDJZE("");
		bean.setYNSSDE("");
		bean.setSL1("");
		bean.setSSKCS("");
		bean.setZSPMDM("");
		bean.setYNSE("");
		bean.setJMSE("");
		bean.setYINGKJSE("");
		bean.setYKJSE("");
		bean.setYBTSE("");
		bean.setBZ("");
		bean.setSBZTDM("");
		bean.setYXBZ("");
		return bean;
	}
	
	/**
	 * 构建删除JSON串
	 * 
	 * @return 新建的JSON串
	 */
	private String buildDeleteJson() {
		// Uses the same envelope as buildListJson but with the DELETE action and a fixed page 1 of
		// size 20 in the head. The body holds one record per checked item, in selection order,
		// each built by copyForDelete.
		JsonHead head = new JsonHead();

		head.setTran_id("NMSY.GS.APP.GS_SBXX");
		head.setStran_id("GS_SBXX");
		head.setChannel_id("NMDS.NMSYAPP.GSSB");
		
		head.setAction("DELETE");
		head.setCurrentPage(1+"");
		head.setPageSize(20+"");
		head.setTotalPages("");
		head.setTotalRecords("");

		List<GS_SBXXinfo> listData = new ArrayList();
		for(int i = 0;i<checkedItems.size();i++){
			listData.add(copyForDelete(checkedItems.get(i)));
		}
		
		TaxML_GS_SBXXList body = new TaxML_GS_SBXXList();  //body part

		body.setGS_SBXXLIST(listData);

		JsonUtils.toJson(body);
		// 转换 JSON串
		JsonProtocol protocol = new JsonProtocol();

		protocol.setBody(body);
		protocol.setHead(head);

		String deleteRequest = JsonUtils.toJson(protocol);

		return deleteRequest;
	}
	
	/**
	 * 由选中的数据构建删除请求的报文对象
	 */
	private static GS_SBXXinfo copyForDelete(GS_SBXXinfo Bean) {
		// Builds a new record instead of sending the selected one. It uses the same previous-month
		// range, KJYWRDJXH and SDXMDM as buildQueryInfo and copies only SBRQ, NSRXM, ZZLXDM and
		// ZZHM from the selection; all other fields are empty.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar       cal = Calendar.getInstance();
		cal.add(cal.MONTH, -1);   //cal.MONTH,-1 表示上月
		cal.set(cal.DATE, 1);    //设置为上月的第一天
		String  qshrq1  = format.format(cal.getTime());	
		
		cal = Calendar.getInstance();	    //还原 Calendar类型
		cal.set(cal.DATE, 0);    //设置为上月的最后一天
		String  qzhrq1  = format.format(cal.getTime());	
		
		GS_SBXXinfo vo = new GS_SBXXinfo();			// INFO报文
		vo.setDJXH("");
		vo.setUSERID("");
		vo.setKJYWRDJXH(MyApplication.nsrDjxh);
		vo.setSDXMDM(sdxmdm);
		vo.setUUID("");

		vo.setKJYWRSBH("");
		vo.setKJYWRMC("");
		vo.setHYDM("");
		vo.setDJZCLXDM("");
		vo.setSKSSQQ(qshrq1);
		vo.setSKSSQZ(qzhrq1);

		vo.setTBRQ1("");
		vo.setSBRQ(Bean.getSBRQ());
		vo.setDLSBRQ("");
		vo.setKJRS("");
		vo.setFDDBRFZRXM("");

		vo.setJBRXM("");
		vo.setSLRXM("");
		vo.setSLRDM("");
		vo.setDLJGBSRXM("");
		vo.setDLJBRZYZJHM("");

		vo.setSLRQ("");
		vo.setLRRQ("");
		vo.setSLSWJGDM("");
		vo.setSLSWJGMC("");
		vo.setSBLXDM("");

		vo.setKJYWRSSHYBZ("");
		vo.setDLJG("");
		vo.setSSGLYDM("");
		vo.setYKWK("");
		vo.setYWDX("");

		vo.setSFFBMSB("");
		vo.setBMBH("");
		vo.setBMMC("");
		vo.setXH("");
		vo.setSFMXSB("");

		vo.setSFHGT("");
		vo.setSSGSNSRSBH("");
		vo.setSSGSNSRMC("");
		vo.setSSGSDJXH("");
		vo.setSSGSJDXZDM("");

		vo.setSSGSZGSWSKFJDM("");
		vo.setNSRXM(Bean.getNSRXM());
		vo.setGJHDQSZDM("");
		vo.setGJHDQMC("");
		vo.setZZLXDM(Bean.getZZLXDM());
		vo.setZZLXMC("");
		vo.setZZHM(Bean.getZZHM());
		vo.setNSRSBH("");
		vo.setSDXMMC("");
		vo.setSDQJQ("");
		vo.setSDQJZ("");
		vo.setSRE("");
		vo.setMSSDJE("");
		vo.setYLBXJE("");
		vo.setYILBXJE("");
		vo.setSYBXJE("");
		vo.setZFGJJJE("");
		vo.setCCYZJE("");
		vo.setYXKCDFYE("");
		vo.setSQKCXMQTJE("");
		vo.setSQKCXMJEHJ("");
		vo.setJCFYE("");
		vo.setZYKCDJZE("");
		vo.setYNSSDE("");
		vo.setSL1("");
		vo.setSSKCS("");
		vo.setZSPMDM("");
		vo.setYNSE("");
		vo.setJMSE("");
		vo.setYINGKJSE("");
		vo.setYKJSE("");
		vo.setYBTSE("");
		vo.setBZ("");
		vo.setSBZTDM("");
		vo.setYXBZ("");
		return vo;
	}
	
	
	/**
	 * Starts over from page one. Clearing items before loadData makes bindAdapter show an empty
	 * list while the first page loads.
	 */
	private void reload() {
		// 重置查询参数
		pageNo = 1;

		// 清空并重新绑定适配器
		items.clear();

		loadData();
	}


	/**
	 * 选择项目类型后,点击添加;
	 * 根据sdxmdm,打开相应的编辑页面;(创建)
	 * 
	 * 回调方法(onActivityResult)进行刷新
	 * 
	 * 1.如果编辑数据 -> 重新查找 -> 
	 * 2.如果已经添加数据 -> 重新查找 -> 
	 * 
	 * 3.如果没有操作 -> 操作结束
	 */
	private void openAddPage() {
		    // Uses the same routing as openEditPage, but keyed on this page's own sdxmdm and with
		    // no record extra, so no existing record is passed. Unknown codes open nothing.
		    Intent addIntent = null;
			int sign = 0;
			if (sdxmdm.equals("0101"))  // 0101:正常工资薪金
			{
				addIntent = new Intent(Activity_Reportforms_zcgzxj.this,
						Activity_Reportforms_zcgzxj_edit.class);
				sign=requestCode5;
			}
			else if (sdxmdm.equals("0103")) {
				addIntent = new Intent(Activity_Reportforms_zcgzxj.this,
						Activity_Reportforms_qnycxjj_edit.class);
				sign=requestCode3;
			} else if (sdxmdm.equals("0108")) {
				addIntent = new Intent(Activity_Reportforms_zcgzxj.this,
						Activity_Reportforms_jcldhtycxbcj_edit.class);
				sign=requestCode4;
			} else if (sdxmdm.equals("0902")) {
				addIntent = new Intent(Activity_Reportforms_zcgzxj.this,
						Activity_Reportforms_grfwzrsd_edit.class);
				sign=requestCode2;
			} else if (sdxmdm.equals("0999")) {
				addIntent = new Intent(Activity_Reportforms_zcgzxj.this,
						Activity_Reportforms_qtcczrsd_edit.class);
				sign=requestCode6;
			}else{
				
				return;
			}
			startActivityForResult(addIntent, sign);
    	}
	
	
	/**
	 * 设置标题栏的名称
	 */
	private void setTitleForType() {
		// Codes outside the five listed here leave the title unchanged.
		if (sdxmdm.equals("0101"))
			titleText.setText("正常工资薪金");
		else if (sdxmdm.equals("0103"))
			titleText.setText("全年一次性奖金收入");
		else if (sdxmdm.equals("0108"))
			titleText.setText("解除劳动合同一次性补偿金");
		else if (sdxmdm.equals("0902"))
			titleText.setText("个人房屋转让所得");
		else if (sdxmdm.equals("0999"))
			titleText.setText("其他财产转让所得");
		else
			return;
	}

	/**
	 * Edit-mode counterpart of setTitleForType, covering the same five codes.
	 */
	private void setDeleteTitle() {
		if (sdxmdm.equals("0101"))
			titleText.setText("正常工资薪金删除");
		else if (sdxmdm.equals("0103"))
			titleText.setText("全年一次性奖金收入删除");
		else if (sdxmdm.equals("0108"))
			titleText.setText("解除劳动合同一次性补偿金删除");
		else if (sdxmdm.equals("0902"))
			titleText.setText("个人房屋转让所得删除");
		else if (sdxmdm.equals("0999"))
			titleText.setText("其他财产转让所得删除");
		else
			return;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are acted on. Code 0 is the query page, whose pertaxSbxxList
		// extra replaces items after the old list is cleared. Codes 1 to 6 come from add and edit
		// pages and reload from page one.
		if (resultCode == RESULT_OK) {
		
		switch (requestCode) {
		case 0:
			items.clear();
			items = (ArrayList<GS_SBXXinfo>) data.getSerializableExtra("pertaxSbxxList");
			// items now refers to a different list, so a new adapter must wrap it.
			rebindAdapter();
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// 重置查询参数
			pageNo = 1;
			// 清空并重新绑定适配器
			items.clear();
			loadData();
			
		}
		
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In edit mode, back only leaves edit mode; otherwise it opens the parent list page,
		// chosen by type, and finishes this page.
		case R.id.back_btn:
			if(editMode){
				editMode =false;
				updateEditMode();
			}else{
                Intent intent = null;
                
                if(sdxmdm.equals("0902")||sdxmdm.equals("0999"))
                	intent = new Intent(this, Activity_Pertax_Cczrsd.class);
                else
                	intent = new Intent(this, Activity_Reportforms_gzxj.class);
                startActivity(intent);
			    finish();
			}
			break;
		// The export and import buttons do nothing here.
		case R.id.fileoutIcon:
			break;
		case R.id.fileinIcon:
			break;
		case R.id.searchIcon:
			// The query page receives the item code and replies with request code 0.
			Intent intent = new Intent(this,
					Activity_Reportforms_zcgzxj_Query.class); // 查询页面
			intent.putExtra("SDXMDM", sdxmdm);
			// 启动子活动
			startActivityForResult(intent, 0);
			break;
		case R.id.deleteIcon:
			confirmDelete();
			break;
		case R.id.layout_delete:
			// Entering edit mode rebuilds the rows through updateEditMode.
			editMode =true;
			updateEditMode();
			break;
		case R.id.layout_add:
			openAddPage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context and netClient must be set before loadData, because the tasks and bindAdapter use
		// them; initViews must also run first, since bindAdapter needs listView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_perform_zcgzxj_list);
		context = this;
		netClient = new WangbaoSoapClient();
		MyApplication.addActivity(this);

		MyApplication.loadTaxpayerInfo(context); // 准备好登录信息

		// 获取传递数据
		try {
			// The item code drives the title, the page routing and every request; the catch
			// supplies a placeholder code if reading the intent throws.
			sdxmdm = getIntent().getStringExtra("SDXMDM");
		} catch (Exception e) {
			sdxmdm = "SDXMDM";
		}
		
		initViews();
		// load data
		loadData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   // 返回键
		// Only the first back press, not a held repeat, is handled here, with the same logic as
		// the back button. Returning true keeps the system from running its default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(editMode){
				editMode =false;
				updateEditMode();
			}else{
                Intent intent = null;
                
                if(sdxmdm.equals("0902")||sdxmdm.equals("0999"))
                	intent = new Intent(this, Activity_Pertax_Cczrsd.class);
                else
                	intent = new Intent(this, Activity_Reportforms_gzxj.class);
                startActivity(intent);
			    finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Adds nothing to the base behaviour; the list is loaded in onCreate and refreshed through
		// onActivityResult.
		super.onResume();
	}
}
