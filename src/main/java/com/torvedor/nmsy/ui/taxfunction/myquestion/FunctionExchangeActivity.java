/*
 * Shows a paged list of question or exchange posts for the type passed in the "typeId" extra,
 * fetched from NmsyServiceClient.getQuestionList. onCreate reads the extras, builds the views and
 * runs a first DataTask. That task appends one page to items and builds the adapter through
 * showList. Each onResume, pull-to-refresh and refresh broadcast resets pageNo to 1 and replaces
 * items with a fresh first page, while load-more requests raise pageNo and append the next page.
 * All tasks share items, pageItems, pageNo, adapter and the single progressDialog field, and
 * long-pressing a row deletes that post on the server and then removes it from items.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ExchangeEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.taxfunction.adapter.ExchangeAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

/**
 *
 *	"纳民交流"功能界面
 *
 */

public class FunctionExchangeActivity extends Activity{
	private LinearLayout topLayout;
	private TextView topText;
	private ImageButton backButton;
	private TextView newText; // 发帖按钮
	private LinearLayout loadingLayout;
	private LinearLayout getMoreLayout;
	private XListView listView;
	/**
	 * Running list shown by the adapter; appended to by DataTask and replaced wholesale by the
	 * refresh paths.
	 */
	private ArrayList<ExchangeEn> items = new ArrayList<ExchangeEn>(); // 列表展示的数据集
	private ExchangeAdapter adapter;
	private boolean topShowing = false;
	private int pageNo = 1; // 页号,默认第一页
	private int pageSize = 10; // 每页显示10条
	/**
	 * Most recently fetched page; its size decides whether more pages exist (fewer than pageSize,
	 * or zero, hides the footer).
	 */
	private ArrayList<ExchangeEn> pageItems = new ArrayList<ExchangeEn>();
	private String typeId; // 类型——问题或交流主页面
	private String userToken; // 登录用户的id
	private LocalDataDao userSession; // 本地数据访问层
	private boolean loggedIn; // 是否已登录
	/**
	 * When true, requests send userToken; otherwise they pass null for that argument.
	 */
	private boolean isRefresh;
	private RefreshReceiver refreshReceiver; // 刷新广播
	private boolean showLoading;
	private boolean networkOk;


	// 初始化控件
	private void initViews() {
		listView = (XListView) findViewById(R.id.exchange_listview);
		listView.setPullLoadEnable(true);
		getMoreLayout = (LinearLayout) findViewById(R.id.getMore);
		getMoreLayout.setOnClickListener(new onClick());

		AppSettings setting = new AppSettings();
		// Read again in onResume; onLoadMore only fetches when this setting is enabled.
		networkOk = setting.isListLoadMoreEnabled(this);

		listView.setOnItemClickListener(new itemClick());
		listView.setOnItemLongClickListener(new itemLongClikc());
		listView.setXListViewListener(new xlistlistener());
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new onClick());
		topText = (TextView) findViewById(R.id.top_text);
		newText = (TextView) findViewById(R.id.exchange_new);
		newText.setOnClickListener(new onClick());
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		// Title is set only for "0" and "1"; any other typeId keeps the layout's own title text.
		if (typeId.equals("0")) {
			topText.setText("问题");
		} else if (typeId.equals("1")) {
			topText.setText("交流");
		}

		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// The top bar is only ever made visible here, never hidden, so its default visibility
		// comes from the layout.
		if (topShowing) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}	

	// 加载当前页数据，按需显示进度框
	private void loadData() {
		// 显示进度
		if (showLoading) {
			progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true, true);
		}
		new DataTask(true).execute();

	}	

	/**
	 * Reloads the first page and replaces items with it; used on every resume and on
	 * pull-to-refresh.
	 */
	private class refreshTask extends AsyncTask<String, Void, String> {
		private ArrayList<ExchangeEn> fetched;

		@Override
		protected String doInBackground(String... params) {
			// Resets paging so that later load-more requests continue from page 2.
			pageNo = 1;
			if (isRefresh) {
				fetched = new NmsyServiceClient().getQuestionList(typeId, pageNo, pageSize, userToken);
			} else {
				fetched = new NmsyServiceClient().getQuestionList(typeId, pageNo, pageSize, null);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Indicators are stopped before any checks so they end even when the fetch fails.
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.updateRefreshTime();
			if (NetworkUtils.hasNetworkConnection(FunctionExchangeActivity.this) == false) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			// A null result is reported as a server error; items keep their previous contents.
			if (fetched == null) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			items = fetched;
			// items has already been replaced, but the list is only rebuilt once an earlier
			// showList has created an adapter.
			if (adapter == null) {
				return;
			}
			pageItems = items;
			// Example: 7 rows with pageSize 10 means this was the last page, so the load-more
			// footer is hidden.
			if (pageItems.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			}
			showList();

		}


	}

	// 展示数据到ListView中
	private void showList() {
		adapter = new ExchangeAdapter(typeId,FunctionExchangeActivity.this, items);
		listView.setAdapter(adapter);
		listView.setBaseAdapter(adapter);
		// Hides the inline loading placeholder once the first data is shown.
		loadingLayout.setVisibility(View.GONE);
		if (pageItems.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.hideFooter();
		}
	}

	/**
	 * Shared by all tasks and click handlers; each new dialog overwrites the reference, and
	 * whichever task finishes dismisses the one stored here.
	 */
	private ProgressDialog progressDialog;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.function_exchange);
		MyApplication.addActivity(this);
		// Each extra falls back to a default: no top bar, loading dialog shown, token sent.
		try {
			typeId = getIntent().getStringExtra("typeId");
		} catch (Exception e) {
			typeId = "";
		}
		try {
			topShowing = getIntent().getBooleanExtra("isTopShowing", false);
		} catch (Exception e) {
			topShowing = false;
		}
		try {
			showLoading = getIntent().getBooleanExtra("isLoading", true);
		} catch (Exception e) {
			showLoading = true;
		}
		userSession = new LocalDataDao(this);
		// Read once here; requests in this activity reuse it for its whole lifetime.
		userToken = userSession.getLoginId();
		try {
			isRefresh = getIntent().getBooleanExtra("isRefresh", true);
		} catch (Exception e) {
			isRefresh = true;
		}

		initViews();
		// The first page is requested here, and onResume immediately starts a first-page refresh
		// as well, so two requests can be in flight at start.
		loadData();
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter("com.torvedor.nmsy.exchange.refresh");
		// Registered after views exist so a refresh broadcast can update the list; it is
		// unregistered in onDestroy.
		registerReceiver(refreshReceiver, intentFilter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume because login state can change on other screens.
		loggedIn = userSession.hasLoginId();
		networkOk = new AppSettings().isListLoadMoreEnabled(this);
		new refreshTask().execute();
	}

	/**
	 * On the refresh broadcast, reloads the first page like refreshTask, but with a progress
	 * dialog and without stopping the list indicators.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.torvedor.nmsy.exchange.refresh")) {
				new AsyncTask<String, ProgressDialog, String>() {
					private ArrayList<ExchangeEn> fetched;

					@Override
					protected String doInBackground(String... params) {
						pageNo = 1;
						if (isRefresh) {
							fetched = new NmsyServiceClient().getQuestionList(typeId, pageNo, pageSize, userToken);
						} else {
							fetched = new NmsyServiceClient().getQuestionList(typeId, pageNo, pageSize, null);
						}
						return null;

					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (NetworkUtils.hasNetworkConnection(FunctionExchangeActivity.this) == false) {
							DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
									getResources().getString(R.string.error_outline),
									R.drawable.send_success);
							return;
						}
						if (fetched == null) {
							DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
									getResources().getString(R.string.error_server),
									R.drawable.send_success);
							return;
						}
						items = fetched;
						if (adapter == null) {
							return;
						}
						pageItems = items;
						showList();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						try {
							// Parented to the hosting activity; a failure to show it is only
							// logged and the reload still runs.
							progressDialog = ProgressDialog.show(FunctionExchangeActivity.this.getParent(), "", "数据加载中，请稍后···", true, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute();
			}
		}
	}

	// 请求数据
	private class DataTask extends AsyncTask<String, Void, String> {

		private boolean isReload;
		private ArrayList<ExchangeEn> page;

		public DataTask(boolean isReload) {
			this.isReload = isReload;
		}

		@Override
		protected String doInBackground(String... params) {
			if (isRefresh) {
				page = new NmsyServiceClient().getQuestionList(typeId, pageNo, pageSize, userToken);
			} else {
				page = new NmsyServiceClient().getQuestionList(typeId, pageNo, pageSize, null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			listView.stopRefresh();
			listView.stopLoadMore();

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (NetworkUtils.hasNetworkConnection(FunctionExchangeActivity.this) == false) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			if (page == null) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			pageItems = page;
			// 所有资源已加载完，不在请求网络
			if (pageItems.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			for (int i = 0; i < pageItems.size(); i++) {
				items.add(pageItems.get(i));
			}
			if (pageItems.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			}

			// The initial load and the getMore button pass true and rebuild the adapter; the
			// load-more listeners pass false and rely on the adapter already existing.
			if (isReload) {
				showList();
			} else {
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Connects the list's pull-to-refresh and load-more gestures to the tasks above.
	 */
	private class xlistlistener implements XListView.XListViewListener {

		@Override
		public void clickLoadMore() {
			// An empty last page stops paging, so pageNo is not advanced.
			if (pageItems.size() == 0) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						"没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			// The dialog is stored in the shared field and dismissed by DataTask.onPostExecute.
			progressDialog = ProgressDialog.show(FunctionExchangeActivity.this, "", "数据处理中，请稍后···", true, true);
			pageNo++;
			new DataTask(false).execute();
		}

		@Override
		public void onRefresh() {
			new refreshTask().execute();
		}

		@Override
		public void onLoadMore() {
			// When load-more is disabled in settings, only the spinners are stopped and the footer
			// stays.
			if (!networkOk) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			if (pageItems.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			pageNo++;
			new DataTask(false).execute();
		}
	}

	// 每页数据列表的监听事件
	private class itemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row is read from the view's adapter, so the position needs no offset here.
			ExchangeEn exEn = (ExchangeEn)parent.getAdapter().getItem(position);
			Intent intent = new Intent(FunctionExchangeActivity.this, ExchangeDetailActivity.class);
			intent.putExtra("typeId", typeId);
			intent.putExtra("id", exEn.getId());
			intent.putExtra("name", exEn.getName());
			intent.putExtra("replyCount", exEn.getPostNumber());
			startActivity(intent);
		}

	}

	// 删除主题
	private class DeleteTask extends AsyncTask<String, Void, String> {

		String pos;
		@Override
		protected String doInBackground(String... params) {
			pos = params[1];
			return new NmsyServiceClient().delQuestion(userToken, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null || result.equals("")) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			if (result.equals("error")) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			if (result.equals("0")) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						"删除失败,不能删除其他用户提出的问题",
						R.drawable.ico_shibai);
				return;
			}
			if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						"删除失败",
						R.drawable.ico_shibai);
				return;
			}
			if (result.equals("2")) {
				DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
						"删除成功",
						R.drawable.send_success);
			}
			// Results other than the ones handled above fall through to this point, so the row is
			// removed for "2" and for any other unmatched reply.
			int position = Integer.valueOf(pos);
			items.remove(position);
			listView.requestLayout();
			adapter.notifyDataSetChanged();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(FunctionExchangeActivity.this, "", "数据处理中，请稍后···", true, true);
		}

	}

	private class itemLongClikc implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			String[] functionItems = { "删除" };
			// The list position is one more than the items index, so position 1 maps to
			// items.get(0).
			final String questionId = items.get((position-1)).getId();
			final String pos = String.valueOf(position-1);

			new AlertDialog.Builder(FunctionExchangeActivity.this)
			.setTitle("选择")
			.setItems(functionItems,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new DeleteTask().execute(questionId,pos);
							dialog.dismiss();
						}
					}).show();

			return true;            
		}

	}

	private class onClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn: {
				finish();
			}
			break;
			case R.id.backToFirstPage_btn: {
				Intent intent = new Intent(FunctionExchangeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			case R.id.exchange_new: {
				if (!userSession.hasLoginId()) {
					DialogHelper.showSendFailedDialog(FunctionExchangeActivity.this,
							"本功能登录后开放",
							R.drawable.send_success);
					return;
				}
				Intent intent = new Intent(FunctionExchangeActivity.this, ExchangeNewActivity.class);
				intent.putExtra("typeId", typeId);
				// Request code 0; onActivityResult does nothing with it, so the list updates
				// through onResume or the refresh broadcast.
				startActivityForResult(intent, 0);
			}
			break;
			case R.id.getMore: {
				// After an empty page, the button does nothing; otherwise it loads the next page
				// and rebuilds the adapter.
				if (pageItems.size() == 0) {
					return;
				}
				pageNo++;
				loadData();
			}
			break;
			}
		}

	}

}
