/*
 * Shows a paged list of the persons registered under the taxpayer held in MyApplication.nsrDjxh,
 * and lets the user open, delete, import and export them. Each list load builds a JSON request
 * from currentPage and pageSize, and QueryTask sends it through WangbaoSoapClient on a background
 * thread. The response is parsed into the shared records list, which either replaces the adapter
 * or is appended to it. Delete mode flips selectMode, collects the checked records and sends a
 * DELETE request, then reloads page one. Export fetches a Base64 file into exportBytes, which a
 * confirm dialog writes to external storage. onResume reloads page one unless the search screen
 * has just supplied results.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.ui.personaltax.adapter.PeopleAdapter;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.base64.Base64Decoder;
import com.torvedor.nmsy.utils.xlistview.XListView;
import com.torvedor.nmsy.utils.xlistview.XListView.XListViewListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个税 - 人员登记主界面
 */
public class Activity_Pertax_Reg extends BaseActivity implements OnClickListener {
	private final int firstPage = 0x00; // 查询首页
	/**
	 * One-based page number sent in the request head. Load-more raises it before requesting, and a
	 * failed load-more lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * Page count taken from the last response head. Load-more compares the raised currentPage
	 * against it to decide whether another page exists.
	 */
	private int totalPages = 1;
	/**
	 * Rows requested per page. refreshAdapter and rebindAdapter also use it as the threshold below
	 * which the load-more footer is hidden.
	 */
	private int pageSize = 10;

	private XListView listView; // 列表主控件
	private PeopleAdapter adapter; // Listview数据适配器
	private ProgressDialog progressDialog;
	/**
	 * List shared by the adapter, the query task and the search result. A page-one response clears
	 * and refills it, later pages append to it, and onActivityResult replaces it outright.
	 */
	private ArrayList<GS_DJ_GRNSRINFO> records = new ArrayList<GS_DJ_GRNSRINFO>();// 列表中的数据
	private Context context;
	private boolean canLoadMore = true;
	private Boolean loading = false;
	private ImageButton backButton; // 返回按钮
	private String keyword = "";
	private WangbaoSoapClient netService; // 网络服务客户端
	private String lastKeyword = "";
	private TextView titleText; // 标题
	/**
	 * Built on the UI thread just before a QueryTask runs, and read by that task's doInBackground.
	 */
	private String queryRequest; // 查询请求参数
	/**
	 * Written by QueryTask.doInBackground and read in onPostExecute, because the task returns null
	 * instead of the response.
	 */
	private String queryResponse; // 查询结果
	/**
	 * When true, the adapter is built in check-box mode, the toolbar shows only the delete button,
	 * and back leaves the mode instead of closing the screen.
	 */
	private boolean selectMode = false; // 是否列表为可选状态
	private Button exportButton; // 文件导出
	private Button importButton; // 文件导入
	private Button searchButton; // 查询按钮
	private Button deleteButton; // 删除按钮
	private LinearLayout deleteLayout; // 删除批量按钮
	/**
	 * Built by deleteSelected before DeleteTask runs. The matching response field is filled by the
	 * task in the background.
	 */
	private String deleteRequest; // 批量删除请求参数
	private String deleteResponse; // 批量删除结果
	private RadioButton importRadio; // 文件导入
	private RadioButton sdRadio; // sd卡
	private Button importConfirmButton; // 导入对话框确定
	private Button importCancelButton; // 导入对话框取消
	private LinearLayout bottomLayout;// 底部LAYOUT
	private LinearLayout addLayout;// 添加LAYOUT
	private Dialog importDialog;
	private Dialog msgDialog;
	private TextView headText;
	private TextView msgText;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Set to "query" when search results arrive, so the onResume that follows skips its reload.
	 * onResume then clears it.
	 */
	private String lastAction = ""; // 最后一次动作：query
	/**
	 * Used both in the file name written by saveExcelFile and in the path shown in the export
	 * confirmation. It yields hyphen-separated year-to-second fields.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * Handles taps on list rows. The row's record is taken from the parent's adapter, and outside
	 * select mode it opens the edit screen for that record.
	 */
	private class ItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GS_DJ_GRNSRINFO pertaxPersonInfo = (GS_DJ_GRNSRINFO) parent
					.getAdapter().getItem(position);
			if (selectMode == true) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_pertax);
			} else {
				openEditPage(pertaxPersonInfo);
			}
		}
	}

	/**
	 * Handles the XListView callbacks. Pull refresh is disabled in initViews, so in practice only
	 * the load-more paths are driven by the list.
	 */
	private class LoadMoreListener implements XListViewListener {

		public void onRefresh() {// 刷新
			reloadFirstPage();
		}

		/**
		 * Raises currentPage first, then tests it. With currentPage 2 and totalPages 2, it becomes
		 * 3, which exceeds 2, so a toast appears, the footer hides and no request is sent.
		 * currentPage stays at 3 until reloadFirstPage resets it.
		 */
		public void onLoadMore() {// 加载更多
			if (canLoadMore == false) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			if (records == null) {
				return;
			}
			if (records.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			// 执行加载更多
			currentPage++;
			// 先将当前页加1
			if (currentPage > totalPages) {// 如果
				// currentPage
				// >
				// totalPages
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			} else {
				// false makes the task append the new page and notify the existing adapter,
				// instead of creating a new one.
				QueryTask task = new QueryTask(false);
				queryRequest = buildQueryRequest();
				progressDialog = ProgressDialog.show(Activity_Pertax_Reg.this,
						"", "加载中···", true, true);
				task.execute();
			}
			// Runs whether or not a request was started, and it is posted before any response
			// arrives.
			scrollToLast();
		}

		/**
		 * Same page check as onLoadMore. The difference is that it goes through loadData, so the
		 * result rebuilds the adapter. Because currentPage is above 1, records is not cleared, and
		 * the new page is still appended before the rebind.
		 */
		public void clickLoadMore() {// 点击加载更多
			if (records == null) {
				return;
			}
			if (records.size() == 0) {
				DialogHelper.showSendFailedDialog(context, "没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			// 执行加载更多
			currentPage++;
			// 先将当前页加1
			if (currentPage > totalPages) {// 如果
				// currentPage
				// >
				// totalPages
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			} else {
				loadData();
			}
		}

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Must run after setContentView in onCreate, because every lookup here reads the layout
		// set there.
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		exportButton = (Button) findViewById(R.id.fileoutIcon);
		importButton = (Button) findViewById(R.id.fileinIcon);
		searchButton = (Button) findViewById(R.id.searchIcon);
		deleteButton = (Button) findViewById(R.id.deleteIcon);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
		addLayout = (LinearLayout) findViewById(R.id.layout_add);
		listView = (XListView) findViewById(R.id.lv_pertax_reg);
		// Only the footer load-more gesture is active, so onRefresh is not reached by pulling.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setXListViewListener(new LoadMoreListener()); // xListView
		// 的监听

		backButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		titleText.setText("人员登记");
	}

	/**
	 * A record whose SFJWRY is "1" opens the Out form. Any other value, including null, opens the
	 * In form. Both forms receive the record and the "update" tag.
	 */
	private void openEditPage(GS_DJ_GRNSRINFO info) {
		Intent intent = null;
		if ("1".equals(info.getSFJWRY()))
			intent = new Intent(Activity_Pertax_Reg.this,
					Activity_Pertax_Perreg_Out.class);
		else
			intent = new Intent(Activity_Pertax_Reg.this,
					Activity_Pertax_Perreg_In.class);
		intent.putExtra("fromTag", "update");
		intent.putExtra("pertaxPersonInfo", info);
		startActivity(intent); // 启动编辑界面
	}

	/**
	 * 弹出文件导入/导出对话框
	 */
	private void showImportDialog(final String mode) {
		// mode "Imp" means import, and any other value means export. onClick passes "Omp" for
		// export. The checked radio button picks the code: import_rb gives "JN" and sd_rb gives
		// "JW".
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		importDialog = new Dialog(this, R.style.MyDialog);
		importDialog.setContentView(R.layout.rydj_import_dialog);
		importConfirmButton = (Button) importDialog.findViewById(R.id.confirm); // 对话框确定按钮
		importCancelButton = (Button) importDialog.findViewById(R.id.cancle); // 对话框取消按钮
		importRadio = (RadioButton) importDialog.findViewById(R.id.import_rb);
		// Preselecting the first option means the confirm button always has a choice to act on.
		importRadio.setChecked(true);
		sdRadio = (RadioButton) importDialog.findViewById(R.id.sd_rb);
		// 操作选择
		RadioGroup queryGroup = (RadioGroup) importDialog
				.findViewById(R.id.caozuo_group);
		queryGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.import_rb:
							break;

						default:
							break;
						}
					}
				});

		// The two isChecked tests are independent. The radio group allows only one to be checked,
		// so exactly one branch runs and the dialog closes afterwards.
		importConfirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (importRadio.isChecked()) {
					if (mode.equals("Imp")) { // 文件导入
						Intent i = new Intent(Activity_Pertax_Reg.this,
								FileImpActivity.class); // 做跳转
						i.putExtra("JNW", "JN");
						startActivity(i);
					} else {// 文件导出
						new ExportTask().execute(new String[] { "JN" });
					}
				}
				if (sdRadio.isChecked()) {
					if (mode.equals("Imp")) { // 文件导入
						Intent i = new Intent(Activity_Pertax_Reg.this,
								FileImpActivity.class); // 做跳转
						i.putExtra("JNW", "JW");
						startActivity(i);
					} else {// 文件导出
						new ExportTask().execute(new String[] { "JW" });
					}
				}
				importDialog.dismiss();
			}
		});

		importCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				importDialog.dismiss();
			}
		});

		Window window = importDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// Stretches the dialog to the display width. The same step is repeated in each dialog
		// builder in this class.
		lp.width = display.getWidth(); // 宽度为屏幕宽度
		importDialog.getWindow().setAttributes(lp);
		importDialog.show();
	}

	// 保存文件到sd卡
	private void saveExcelFile(byte[] buffer) {

		// When external storage is not mounted, the method returns without writing anything and
		// without showing any message.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		// The millisecond value is appended after the formatted timestamp. Two exports within the
		// same second therefore still get different names, in the form
		// 登记信息-<timestamp>-<millis>.xls.
		long fileNmae = System.currentTimeMillis();

		String fileName = "登记信息-" + dateFormat.format(new Date()) + "-"
				+ fileNmae + ".xls";

		File file = new File(Environment.getExternalStorageDirectory(),
				fileName);

		FileOutputStream fos = null;

		try {

			// Any existing file with the same name is removed, so the new file starts empty.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);

			fos.write(buffer);
			fos.flush();

			if (file.exists()) {
				Toast.makeText(context, "导出成功", 1000).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released even when the write throws. A
			// failed write only prints the stack trace.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// true makes the response rebuild the adapter through refreshAdapter. The request captures
		// currentPage at this moment, so callers must set the page before calling.
		QueryTask task = new QueryTask(true);
		queryRequest = buildQueryRequest();
		progressDialog = ProgressDialog.show(Activity_Pertax_Reg.this, "",
				"加载中···", true, true);
		task.execute();
	}

	/**
	 * 弹出简单消息提示框
	 */
	private void showMessageDialog(String msg) {
		// Shows a one-button notice. It reuses the shared msgDialog, headText and msgText fields,
		// as the delete and export confirmations do.
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		headText = (TextView) msgDialog.findViewById(R.id.tv_head);
		msgText = (TextView) msgDialog.findViewById(R.id.tv_msg);

		confirmButton = (Button) msgDialog.findViewById(R.id.confirm); // 确定按钮
		cancelButton = (Button) msgDialog.findViewById(R.id.cancle); // 取消按钮
		cancelButton.setVisibility(View.GONE);

		headText.setText("系统提示");
		msgText.setText(msg);
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});

		Window window = msgDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth(); // 宽度为屏幕宽度
		msgDialog.getWindow().setAttributes(lp);
		msgDialog.setCancelable(false);
		// isDestroyed exists only from API 17, so older devices check isFinishing alone. This
		// avoids showing a dialog on a finishing Activity.
		if (Build.VERSION.SDK_INT >= 17) {
			if (this != null && !isFinishing() && !isDestroyed()) {
				msgDialog.show();
			}
		} else {
			if (this != null && !isFinishing()) {
				msgDialog.show();
			}
		}
	}

	/**
	 * 刷新列表Lsitview
	 */
	private void refreshAdapter() {

		// Creates a new adapter with the current selectMode, so entering or leaving delete mode
		// changes how rows are drawn.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		adapter = new PeopleAdapter(context, records, selectMode);
		listView.setAdapter(adapter);
		loading = false;
		// Checks the whole list size, not the size of the last page. For example, 7 records is
		// below 10, so the footer is hidden, while 10 or more keeps it.
		if (records.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.hideFooter();
		}

	}

	/**
	 * ListView滚到到底部
	 */
	private void scrollToLast() {
		// Posting defers the selection until the list has laid out its rows. The adapter must
		// already exist when the runnable runs.
		listView.post(new Runnable() {
			public void run() {
				listView.setSelection(adapter.getCount() - 1);
			}
		});
	}

	/**
	 * 重新加载第一页数据
	 */
	private void reloadFirstPage() {
		// Page 1 makes the query task clear records before filling it, so the list is replaced
		// rather than extended.
		currentPage = 1;
		loadData();
	}

	/**
	 * 创建查询请求JSON报文
	 * 
	 * @return 查询请求报文
	 */
	private String buildQueryRequest() {
		// The head carries the page number and page size as strings. totalPages and totalRecords
		// go out empty and are read from the server's reply.
		JsonHead header = new JsonHead();
		header.setTran_id("NMSY.GS.APP.GS_DJ_GRNSRINFO");
		header.setStran_id("test");
		header.setChannel_id("NMDS.NMSYAPP.GSSB");
		header.setAction("SELPAGE");
		header.setCurrentPage("" + currentPage);
		header.setPageSize("" + pageSize);
		header.setTotalPages("");
		header.setTotalRecords("");
		// 生成Body
		List<GS_DJ_GRNSRINFO> pertaxPersonList = new ArrayList<GS_DJ_GRNSRINFO>();
		// The body list holds exactly one record, which acts as the query condition.
		GS_DJ_GRNSRINFO pertaxPersonInfo = buildQueryCondition();
		pertaxPersonList.add(pertaxPersonInfo);
		TaxML_DJ_GRNSRGRList body = new TaxML_DJ_GRNSRGRList();
		body.setDJ_GRNSRGRID(pertaxPersonList);
		String json = JsonUtils.serialize(body);
		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(header);
		// The head and body are serialized together as one protocol object. That string is what
		// the query task sends.
		String result = JsonUtils.serialize(protocol);
		return result;
	}

	// 生成查询条件
	private GS_DJ_GRNSRINFO buildQueryCondition() {
		// Every field is empty except DJXH, set to the current taxpayer's id, and YXBZ, set to
		// "Y".
		GS_DJ_GRNSRINFO pertaxPersonInfo = new GS_DJ_GRNSRINFO();
		pertaxPersonInfo.setBMID("");
		pertaxPersonInfo.setCJGZSJ("");
		pertaxPersonInfo.setCSNY("");
		pertaxPersonInfo.setDJXH(MyApplication.nsrDjxh);
		pertaxPersonInfo.setDZYX("");
		pertaxPersonInfo.setGH("");
		pertaxPersonInfo.setGJ("");
		pertaxPersonInfo.setGRGBZE("");
		pertaxPersonInfo.setGZDW("");
		pertaxPersonInfo.setJNZW("");
		pertaxPersonInfo.setJRDWSJ("");
		pertaxPersonInfo.setJWZFDGJ("");
		pertaxPersonInfo.setJWZW("");
		pertaxPersonInfo.setLHSJ("");
		pertaxPersonInfo.setLRRQ("");
		pertaxPersonInfo.setLRR_DM("");
		pertaxPersonInfo.setLXDH("");
		pertaxPersonInfo.setLXDZ("");
		pertaxPersonInfo.setNSRSBH("");
		pertaxPersonInfo.setNSRZT("");
		pertaxPersonInfo.setRYLB("");
		pertaxPersonInfo.setRZQX("");
		pertaxPersonInfo.setSFCJLSGL("");
		pertaxPersonInfo.setSFGD("");
		pertaxPersonInfo.setSFGY("");
		pertaxPersonInfo.setSFTDHY("");
		pertaxPersonInfo.setSID("");
		pertaxPersonInfo.setSJHM("");
		pertaxPersonInfo.setSWJGDM("");
		pertaxPersonInfo.setXB("");
		pertaxPersonInfo.setXGRQ("");
		pertaxPersonInfo.setXGR_DM("");
		pertaxPersonInfo.setXM("");
		pertaxPersonInfo.setXMZW("");
		pertaxPersonInfo.setYHZH("");
		pertaxPersonInfo.setYJLJDD("");
		pertaxPersonInfo.setYJLJSJ("");
		pertaxPersonInfo.setYXBZ("Y");
		pertaxPersonInfo.setZFD("");
		pertaxPersonInfo.setZZHM("");
		pertaxPersonInfo.setZZLX("");
		return pertaxPersonInfo;
	}

	/**
	 * 根据查询结果获取Json，解析后显示在Listview
	 * 
	 */
	private class QueryTask extends AsyncTask<String, Integer, String> {

		/**
		 * true rebuilds the adapter when the result arrives. false appends the result and notifies
		 * the current adapter.
		 */
		private boolean refresh; // 是否刷新，true：刷新，false:加载更多

		public QueryTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the main thread and hands the reply back through the shared queryResponse
			// field.
			queryResponse = netService.queryGrNsrBiz(MyApplication.nsrDjxh,
					queryRequest);

			return null;
		}

		// 解析查询结果
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils(); // 网络检测
			// 加载更多失败时恢复页码,以便重新加载该页
			if (currentPage > 1 && (!NetworkUtils.isConnected(context) || queryResponse == null
					|| "".equals(queryResponse) || "error".equals(queryResponse))) {
				// A load-more that finds no connection, a null, an empty or an "error" reply steps
				// the page back. For example, a failed request for page 3 sets currentPage to 2,
				// so the next load-more asks for page 3 again.
				currentPage--;
				listView.stopLoadMore();
			}
			// The connection is checked again after the call, when the result is handled. A
			// disconnect at that point wins over any reply that was received.
			if (!NetworkUtils.isConnected(context)) { // 网络断开
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);
			} else if (queryResponse != null) { // 网络正常
				// 检测查询的结果是否正确
				if ("".equals(queryResponse)) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Both the empty reply and the literal "error" reply produce the same failure
					// notice.
					DialogHelper.showSendFailedDialog(context, "数据查询失败",
							R.drawable.send_success);
				} else if ("error".equals(queryResponse)) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					DialogHelper.showSendFailedDialog(context, "数据查询失败",
							R.drawable.send_success);
				} else if (!queryResponse.equals("")) {
					if (queryResponse != null) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					System.out.println("" + queryResponse);
					// Tells JsonUtils which classes to build for the body and for the DJ_GRNSRGRID
					// elements.
					Map<String, Class> classMap = new HashMap<String, Class>();
					classMap.put("DJ_GRNSRGRID", GS_DJ_GRNSRINFO.class);
					classMap.put("body", TaxML_DJ_GRNSRGRList.class);
					JsonProtocol pro = (JsonProtocol) JsonUtils.parse(
							queryResponse, JsonProtocol.class, classMap);

					System.out.println("====head=====");
					System.out.println(pro.getHead().getTran_id());
					System.out.println(pro.getHead().getAction());
					System.out.println(pro.getHead().getPageSize());
					System.out.println(pro.getHead().getTotalPages());
					// A missing or non-numeric totalPages in the head makes Integer.valueOf throw.
					totalPages = Integer.valueOf(pro.getHead().getTotalPages());// 总页数
					System.out.println("====body=====");
					Object body = pro.getBody();
					System.out.println("" + body);
					// The body is turned back into JSON with Gson, walked with org.json, and each
					// array element is deserialized to GS_DJ_GRNSRINFO on its own.
					Gson gson = new Gson();
					String jsonBodyString = gson.toJson(body);
					// Only a page-one reply clears the old rows. Any later page is appended behind
					// them.
					if (currentPage == 1)
						records.clear();
					try {

						JSONObject jsonBodyObject = new JSONObject(
								jsonBodyString);

						JSONArray jsonDJ_GRNSRGRID = jsonBodyObject
								.getJSONArray("DJ_GRNSRGRID");

						int len = jsonDJ_GRNSRGRID.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = jsonDJ_GRNSRGRID
									.getJSONObject(i);
							String stringObject = jsonObject.toString();
							GS_DJ_GRNSRINFO grnsrInfo = gson.fromJson(
									stringObject, GS_DJ_GRNSRINFO.class);
							records.add(grnsrInfo);
							System.out.println("-----" + grnsrInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// A refresh replaces the adapter, picking up selectMode. Load-more keeps the
					// adapter and notifies it that records has grown.
					if (refresh) {
						refreshAdapter();
					} else {
						listView.requestLayout();
						adapter.notifyDataSetChanged();
						listView.stopLoadMore();
					}
				}
				return;
			} else { // 网络正常，网络未连接上服务器异常
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
			}

		}
	}

	/**
	 * 批量删除
	 * 
	 */
	private class DeleteTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Uses the same service call as the query. The DELETE action in the request head is
			// what distinguishes the two requests.
			deleteResponse = netService.queryGrNsrBiz(MyApplication.nsrDjxh,
					deleteRequest);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils();
			if (!NetworkUtils.isConnected(context)) { // 网络断开
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);
			} else if (deleteResponse != null) { // 网络正常
				// 检测查询的结果是否正确
				if ("".equals(deleteResponse)) {
					DialogHelper.showSendFailedDialog(context, "数据查询失败",
							R.drawable.send_success);
				} else if ("error".equals(deleteResponse)) {
					DialogHelper.showSendFailedDialog(context, getResources()
							.getString(R.string.error_server),
							R.drawable.send_success);
				} else {
					if (!deleteResponse.equals("")) {// 成功返回值
						// The reply is read as Result_Per. An xh of "1" means the delete succeeded
						// and page one is reloaded; any other value shows the reason text from the
						// reply.
						Result_Per deletePertaxPersonInfo = GsonUtil.fromJson2(
								Result_Per.class, deleteResponse);
						String xh = deletePertaxPersonInfo.getXh();
						String msg = deletePertaxPersonInfo.getXb().getReason();
						if ("1".equals(xh)) {
							showMessageDialog("删除成功");
							reloadFirstPage(); // 刷新列表
						} else {
							showMessageDialog(msg);
						}
					}
				}
			} else { // 网络正常，网络未连接上服务器异常
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
			}
		}
	}

	/**
	 * 弹出删除确认对话框
	 */

	private void showDeleteConfirm() {
		// Asks for confirmation before deleting. Only the confirm button triggers deleteSelected,
		// and the dialog cannot be dismissed by tapping outside it.
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		confirmButton = (Button) msgDialog.findViewById(R.id.confirm); // 确定按钮
		cancelButton = (Button) msgDialog.findViewById(R.id.cancle); // 取消按钮
		msgText = (TextView) msgDialog.findViewById(R.id.tv_msg); // 提示内容
		headText = (TextView) msgDialog.findViewById(R.id.tv_head); // 对话框标题
		headText.setText("系统提示");
		msgText.setText("确定要删除这条数据吗？");
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				deleteSelected();
				msgDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});

		Window window = msgDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth(); // 宽度为屏幕宽度
		msgDialog.getWindow().setAttributes(lp);
		msgDialog.setCancelable(false);
		msgDialog.show();
	}

	// 显示或隐藏导入导出Layout
	private void updateSelectMode() {
		// Switches the toolbar between delete mode and normal mode. It then rebuilds the adapter,
		// so the rows show or hide their check boxes.
		if (selectMode == true) {
			exportButton.setVisibility(View.GONE);
			importButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			titleText.setText("删除");
		} else {
			exportButton.setVisibility(View.VISIBLE);
			importButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			titleText.setText("人员登记");
		}
		refreshAdapter();
	}

	/*
	 * 批量删除
	 */
	private void deleteSelected() {
		// Leaving select mode first rebuilds the adapter. The checked flags are then read from
		// each record in the new adapter's list through isCHECKEDSTATE.
		selectMode = false;
		updateSelectMode();
		// Clears the selection from any earlier delete. With nothing checked, the request still
		// goes out with an empty list.
		checkedRecords.clear();
		List<GS_DJ_GRNSRINFO> list = adapter.getPeopleList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isCHECKEDSTATE()) {
				checkedRecords.add(list.get(i));
			}
		}
		System.out.println("" + checkedRecords);
		DeleteTask task = new DeleteTask();
		deleteRequest = buildDeleteRequest();
		task.execute();
	}

	/**
	 * Filled by deleteSelected and copied into the body by buildDeleteRequest.
	 */
	private List<GS_DJ_GRNSRINFO> checkedRecords = new ArrayList<GS_DJ_GRNSRINFO>();// 选中的数据
	/**
	 * 创建删除请求JSON报文
	 * 
	 * @return 删除请求报文
	 */
	private String buildDeleteRequest() {
		// The head uses the DELETE action and leaves all page fields empty. The body copies every
		// checked record in list order.
		JsonHead header = new JsonHead();
		header.setTran_id("NMSY.GS.APP.GS_DJ_GRNSRINFO");
		header.setStran_id("test");
		header.setChannel_id("NMDS.NMSYAPP.GSSB");
		header.setAction("DELETE");
		header.setCurrentPage("");
		header.setPageSize("");
		header.setTotalPages("");
		header.setTotalRecords("");
		List<GS_DJ_GRNSRINFO> list = new ArrayList<GS_DJ_GRNSRINFO>();
		for (int i = 0; i < checkedRecords.size(); i++) {
			list.add(checkedRecords.get(i));
		}
		TaxML_DJ_GRNSRGRList body = new TaxML_DJ_GRNSRGRList();
		body.setDJ_GRNSRGRID(list);
		String json = JsonUtils.serialize(body);
		JsonProtocol protocol = new JsonProtocol();
		protocol.setBody(body);
		protocol.setHead(header);
		String result = JsonUtils.serialize(protocol);
		return result;
	}

	/**
	 * Fetches the person list as a Base64-encoded file for the "JN" or "JW" code passed as its
	 * only parameter.
	 */
	private class ExportTask extends AsyncTask<String, Integer, String> {

		String result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the background call starts.
			progressDialog = ProgressDialog.show(context, "",
					"数据获取中，请稍后···", true, true);
		}

		@Override
		protected String doInBackground(String... params) {
			String JNW = params[0];
			// 导出请求报文
			String bodyString = "{\"Tran_id\":\"NMSY_GS_APP_GS_DJ_GRNSRINFO\",\"DJXH\":\""
					+ MyApplication.nsrDjxh + "\",\"JNW\":\"" + JNW
					+ "\",\"action\":\"OMP\"}";
			// The request body is a hand-built JSON string with the taxpayer id, the JNW code and
			// action "OMP".
			result = netService.processOmpFile(MyApplication.nsrDjxh,
					bodyString);
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils();
			if (!NetworkUtils.isConnected(context)) { // 网络断开
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_outline),
						R.drawable.send_success);
			} else if (result != null) { // 网络正常
				// 检测查询的结果是否正确
				if ("".equals(result)) {
					DialogHelper.showSendFailedDialog(context, "超时",
							R.drawable.send_success);
				} else if ("error".equals(result)) {
					DialogHelper.showSendFailedDialog(context, "超时",
							R.drawable.send_success);
				} else {
					if (result != null) {
						// The decoded bytes are stored in exportBytes. The confirm dialog reads
						// them later when it saves the file.
						Base64Decoder decoder = new Base64Decoder();
						try {
							exportBytes = decoder.decode(result);
						} catch (IOException e) {
							e.printStackTrace();
						}
						String filePath = "";
						String status = Environment.getExternalStorageState();
						// The target path is filled in only when storage is mounted. Otherwise the
						// confirmation text ends with an empty path.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							filePath = "/sdcard/nmsy/"
									+ "个人登记信息-"
									+ dateFormat.format(new Date()) + ".xlsx";
						}
						String msg = "确认数据导出到" + filePath;
						showExportConfirm(msg);
					}
					return;
				}
			} else { // 网络正常，网络未连接上服务器异常
				DialogHelper.showSendFailedDialog(context, getResources()
						.getString(R.string.error_server),
						R.drawable.send_success);
			}
		}
	}

	/**
	 * Shared between ExportTask, which fills it, and showExportConfirm, whose confirm button
	 * passes it to saveExcelFile.
	 */
	private byte[] exportBytes;

	/**
	 * Two-button confirmation. Confirm writes exportBytes to storage and cancel discards the
	 * export.
	 */
	private void showExportConfirm(String msg) {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		msgDialog = new Dialog(context, R.style.MyDialog);
		msgDialog.setContentView(R.layout.msg_dialog);
		headText = (TextView) msgDialog.findViewById(R.id.tv_head);
		msgText = (TextView) msgDialog.findViewById(R.id.tv_msg);

		confirmButton = (Button) msgDialog.findViewById(R.id.confirm); // 确定按钮
		cancelButton = (Button) msgDialog.findViewById(R.id.cancle); // 取消按钮
		cancelButton.setVisibility(View.VISIBLE);

		headText.setText("系统提示");
		msgText.setText(msg);
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveExcelFile(exportBytes);
				msgDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});

		Window window = msgDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth(); // 宽度为屏幕宽度
		msgDialog.getWindow().setAttributes(lp);
		msgDialog.setCancelable(false);
		msgDialog.show();
	}

	public void onClick(View v) {
		// Carries the dialog mode, "Imp" for import or "Omp" for export, into showImportDialog.
		String JNW = "";
		switch (v.getId()) {
		case R.id.back_btn:
			// In delete mode, back leaves the mode and rebuilds the list instead of closing the
			// screen.
			if (selectMode == true) { // 批量删除---》取消
				selectMode = false;
				updateSelectMode();
			} else { // 返回首页
				finish();
			}
			break;
		case R.id.searchIcon: // 查询
			Intent intent = new Intent(this, Activity_Pertax_Query.class);
			// Request code 0 is the one onActivityResult handles to take the search results.
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_add: // 添加人员
			Intent iContent = new Intent(this, Activity_Pertax_Add.class);
			startActivity(iContent);
			break;
		case R.id.layout_delete: // 批量删除
			selectMode = true;
			updateSelectMode();
			break;
		case R.id.fileinIcon: // 文件导入
			JNW = "Imp";
			showImportDialog(JNW);
			break;
		case R.id.fileoutIcon: // 文件导出
			JNW = "Omp";
			showImportDialog(JNW);
			break;
		case R.id.deleteIcon: // 批量删除--》真正删除
			showDeleteConfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建Activity时，加载UI,初始化控件
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// context and netService are set before any dialog or task can use them. The first load
		// happens in onResume, which follows onCreate.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_reg);
		context = this;
		netService = new WangbaoSoapClient();
		MyApplication.addActivity(this);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key. The key is consumed either way,
		// with the same behavior as the back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (selectMode) {
				selectMode = false;
				updateSelectMode();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查询返回，用查询结果刷新List视图
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the current list untouched.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case 0:
				records.clear();
				// Replaces the records reference itself with the list returned by the search
				// screen. The next adapter is built over this new list.
				records = (ArrayList<GS_DJ_GRNSRINFO>) data
						.getSerializableExtra("pertaxPersonList");
				// onResume runs after this method, so this flag stops it from reloading page one
				// and overwriting the search results.
				lastAction = "query"; // 最后一次动作标记为查询
				// The search result is one page, so load-more appends no unfiltered page to it.
				totalPages = 1;
				rebindAdapter();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 数据发生变化，重新绑定
	 */
	private void rebindAdapter() {
		// Does the same work as refreshAdapter without dismissing the progress dialog, since no
		// request is pending here.
		adapter = new PeopleAdapter(context, records, selectMode);
		listView.setAdapter(adapter);
		loading = false;
		if (records.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.hideFooter();
		}
	}

	protected void onResume() {
		super.onResume();
		// Reloads page one on every return to this screen, for example after the add or edit
		// screens. The single resume after a search is skipped, and the flag is then cleared.
		if (!"query".equals(lastAction)) { // 如果最后一次动作非查询则刷新
			currentPage = 1;
			loadData();
		} else {
			lastAction = "";
		}
	}

}
