/*
 * Shows a paged list of companies, either the ones the user follows (mode "1", when the intent
 * extra isMyGroup is true) or keyword search results (mode "2"). Pages are fetched off the main
 * thread by LoadMoreTask, which appends to companies, and by RefreshTask, which replaces it with
 * page 1. GroupListAdapter renders companies. The follow and unfollow methods change the list at
 * once and then send the request. A Handler registered with MyApplication lets other screens
 * remove the last clicked row. The first load must rebuild the adapter, because a refresh does
 * nothing until an adapter exists.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.ui.company.adapter.GroupListAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

/**
 * 企业列表
 */
public class GroupActivity extends Activity {

	private XListView listView;
	private GroupListAdapter adapter;
	private Button searchButton;
	private EditText keywordEdit;
	/**
	 * Backing list bound to the adapter. It is appended to by paging, replaced on refresh or
	 * search, and shrunk by follow, unfollow and the handler.
	 */
	private ArrayList<CompanyEn> companies = new ArrayList<CompanyEn>();
	/**
	 * Result of the most recent page fetch. It is null when that fetch failed, and its size
	 * decides whether more pages are requested or the footer is hidden.
	 */
	private ArrayList<CompanyEn> newCompanies = new ArrayList<CompanyEn>();
	/**
	 * One-based page number sent to the server. It is incremented before a load-more fetch and
	 * reset to 1 by refresh and search.
	 */
	private int page = 1;
	/**
	 * A page with fewer rows than this is treated as the last one.
	 */
	private int pageSize = 10;
	/**
	 * Read from AppSettings; when false, pull-to-load-more only stops the indicators.
	 */
	private boolean canLoadMore;
	/**
	 * Index into companies of the last clicked row, used by the handler to remove it.
	 */
	private int selectedPosition;
	private ProgressDialog progressDialog;
	private LinearLayout getMoreLayout;
	private LinearLayout loadingLayout;
	private LocalDataDao userSession;
	private String userToken;
	private boolean isMyGroup; // 是否是我的企业列表
	private String mode; // 1=我的关注，得到我关注的企业信息; 2=企业搜索
	private RelativeLayout keywordLayout; // 关键词的布局元素，我的企业时无需显示
	/**
	 * Index of the row last followed or unfollowed; refreshAdapter scrolls back to it after
	 * rebuilding.
	 */
	private int position = 0;
	private RelativeLayout noDataLayout;
	private RelativeLayout existDataLayout;
	
	/**
	 * Obtained in onCreate so the handler below can be registered with the application.
	 */
	private MyApplication app=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group);
		MyApplication.loadTaxpayerInfo(this);

		// A failing or absent extra falls back to the search mode.
		try {
			isMyGroup = getIntent().getBooleanExtra("isMyGroup", false);
		} catch (Exception e) {
			isMyGroup = false;
		}

		userSession = new LocalDataDao(GroupActivity.this);
		userToken = userSession.getLoginId();
		// isMyGroup true gives "1" (followed companies); otherwise "2" (search).
		mode = (isMyGroup ? "1" : "2");
		
		
		app=(MyApplication) this.getApplication(); // 初始化application对象并注册handler
		// Registering here lets messages sent through the application reach this screen's handler.
		app.setHandler(handler);

		initViews();
		// The first load uses LoadMoreTask with refresh true because RefreshTask returns early
		// while no adapter exists.
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		keywordLayout = (RelativeLayout) findViewById(R.id.group_keyword_layout);
		if (isMyGroup) {
			// 我的企业列表设置
			keywordLayout.setVisibility(View.GONE);
		}

		listView = (XListView) findViewById(R.id.group_listview2);
		getMoreLayout = (LinearLayout) findViewById(R.id.getMore);
		getMoreLayout.setOnClickListener(new ClickListener());
		// This only gates pull-to-load-more; the getMore view and clickLoadMore do not check it.
		canLoadMore = (new AppSettings()).isListLoadMoreEnabled(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setXListViewListener(new PullListener());
		// Pull-load stays enabled here; onLoadMore applies the canLoadMore setting itself.
		listView.setPullLoadEnable(true);

		keywordEdit = (EditText) findViewById(R.id.group_keyword_et);
		searchButton = (Button) findViewById(R.id.group_keyword_searchBtn);
		searchButton.setOnClickListener(new ClickListener());

		noDataLayout = (RelativeLayout) findViewById(R.id.noDataView);
		existDataLayout = (RelativeLayout) findViewById(R.id.existData);

	}

	private void loadData(boolean refreshAdapter) {
		// The dialog is cancelable and is dismissed in showMoreCompanies when the fetch returns.
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true, true);
		new LoadMoreTask(refreshAdapter).execute(new String[0]);
	}

	private void refreshAdapter() {
		// A new adapter is built over the current companies list, so later replacements of that
		// list need this call again.
		adapter = new GroupListAdapter(GroupActivity.this, companies, mode, null);
		listView.setAdapter(adapter);
		listView.setBaseAdapter(adapter);
		listView.setSelection(position);
		loadingLayout.setVisibility(View.GONE);
		// For example, a last page of 4 rows with pageSize 10 hides the footer, since no further
		// page is expected.
		if (newCompanies.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.hideFooter();
		}
	}

	/**
	 * 重点关注
	 */
	public void follow(int position) {
		try {

			this.position = position;

			// A position from a row drawn before a refresh may no longer exist in companies.
			if (this.position >= companies.size()) {
				DialogHelper.showSendFailedDialog(GroupActivity.this, "请等待列表刷新完毕再试", R.drawable.send_success);
				return;
			}

			// The id is read before the row is removed, because the background request needs it
			// after the list has changed.
			final String companyId = companies.get(position).getId();
			// The row disappears before the server replies, and the result handler below only
			// shows a message.
			companies.remove(position);
			listView.requestLayout();
			adapter.notifyDataSetChanged();

			new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					return request((String[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					handleResult((String) result);
				}

				protected String request(String... params) {
					NmsyServiceClient client = new NmsyServiceClient();
					return client.attendComp(userToken, companyId);
				}

				protected void handleResult(String result) {
					super.onPostExecute(result);
					NetworkUtils networkUtils = new NetworkUtils();
					boolean connected = networkUtils.isNetworkConnected(GroupActivity.this);

					String message = null;
					int iconId = R.drawable.send_success;
					// Connectivity is checked first, so a lost network masks any server reply.
					if (!connected) {
						message = "请检查网络是否正常";
					} else if (result == null || result.equals("error")) {
						message = "当前网络不稳定,请稍后重试";
					} else if (result.equals("0")) {
						message = "关注失败";
						iconId = R.drawable.ico_shibai;
					} else if (result.equals("1")) {
						message = "关注成功";
					} else {
						// Replies other than "0", "1", "error" or null show no dialog.
						return;
					}

					DialogHelper.showSendFailedDialog(GroupActivity.this, message, iconId);

				}

			}.execute(new String[0]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取消关注
	 */
	public void unfollow(String mode, int position) {
		try {

			this.position = position;

			if (this.position >= companies.size()) {
				DialogHelper.showSendFailedDialog(GroupActivity.this, "请等待列表刷新完毕再试", R.drawable.send_success);
				return;
			}

			CompanyEn company = companies.get(position);
			final String companyId = company.getId();
			// The local flag is cleared at once so the adapter shows the row as unfollowed without
			// waiting for the server.
			company.setIsAttention("0");
			// In the followed list the row is removed; in search mode it stays, with its flag
			// changed.
			if (mode.equals("1")) {
				companies.remove(position);
			} else if (mode.equals("2")) {
			}

			listView.requestLayout();
			adapter.notifyDataSetChanged();

			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					return request((String[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					handleResult((String) result);
				}

				protected String request(String... params) {
					NmsyServiceClient client = new NmsyServiceClient();
					return client.cancelAttention(userToken, companyId);
				}

				protected void handleResult(String result) {
					super.onPostExecute(result);
					NetworkUtils networkUtils = new NetworkUtils();
					boolean connected = networkUtils.isNetworkConnected(GroupActivity.this);

					String message = null;
					int iconId = R.drawable.send_success;
					if (!connected) {
						message = "请检查网络是否正常";
					} else if (result == null || result.equals("error")) {
						message = "当前网络不稳定,请稍后重试";
					} else if (result.equals("0")) {
						message = "取消关注失败";
						iconId = R.drawable.ico_shibai;
					} else if (result.equals("1")) {
						message = "取消关注成功！";
					} else {
						return;
					}

					DialogHelper.showSendFailedDialog(GroupActivity.this, message, iconId);

				}

			}.execute(new String[0]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 下拉刷新、上拉加载
	 */
	private class PullListener implements XListView.XListViewListener {

		public void onRefresh() {
			// A pull-down refresh reloads page 1 in the background and replaces companies.
			new RefreshTask().execute(new String[0]);
		}

		public void onLoadMore() {
			// Stopping both indicators keeps the list from staying in its loading state when
			// paging is disabled.
			if (!canLoadMore) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			} else {
				// A null result means the last fetch failed, so no next page is requested.
				if (newCompanies == null) {
					return;
				}
				if (newCompanies.size() == 0) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.hideFooter();
					return;
				}
				// For example, after page 1 returned 10 rows, page becomes 2, and the task appends
				// those rows without rebuilding the adapter.
				page++;
				LoadMoreTask loadMoreTask = new LoadMoreTask(false);
				loadMoreTask.execute(new String[0]);
			}
		}

		public void clickLoadMore() {
			if (newCompanies == null) {
				return;
			}

			// An empty last page means the list has reached its end, so the user is told and the
			// footer is hidden.
			if (newCompanies.size() == 0) {
				DialogHelper.showSendFailedDialog(GroupActivity.this, "没有更多内容", R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			} else {
				// Clicking shows the same progress dialog as loadData; the task dismisses it when
				// it finishes.
				progressDialog = ProgressDialog.show(GroupActivity.this, "", "数据加载中，请稍后···", true, true);
				page++;
				LoadMoreTask loadMoreTask = new LoadMoreTask(false);
				loadMoreTask.execute(new String[0]);
			}
		}
	}

	/**
	 * 企业列表刷新
	 */
	private class RefreshTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return loadCompanies((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showCompanies((String) result);
		}

		/**
		 * Runs on the background thread and assigns companies directly. On success it resets page
		 * to 1; a null result leaves both untouched and yields "error".
		 */
		protected String loadCompanies(String... params) {
			NmsyServiceClient client = null;
			String keyword = null;

			ArrayList<CompanyEn> loaded = null;
			if (mode.equals("1")) { // 加载我关注的企业列表
				client = new NmsyServiceClient();
				loaded = client.getCircleUserList(userToken, 1, pageSize);
			} else if (mode.equals("2")) { // 企业搜索列表
				client = new NmsyServiceClient();
				keyword = keywordEdit.getText().toString().trim();
				loaded = client.getCompUserList(keyword, userToken, 1, pageSize);
			}
			if (loaded == null) {
				return "error";
			}
			page = 1;
			companies = loaded;
			return null;
		}

		protected void showCompanies(String result) {
			super.onPostExecute(result);

			listView.stopRefresh();
			listView.stopLoadMore();
			// The indicators stop before the adapter check below, so a refresh that arrives before
			// the first load has built a list still ends its animation.
			listView.resetFooter();

			// 列表尚未加载
			if (adapter == null)
				return;
			// 检查网络
			NetworkUtils networkUtils = new NetworkUtils();
			if (networkUtils.isNetworkConnected(GroupActivity.this) == false) {
				DialogHelper.showSendFailedDialog(GroupActivity.this, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			// 与服务器通信失败
			if ("error".equals(result)) {
				DialogHelper.showSendFailedDialog(GroupActivity.this, getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}

			// newCompanies now refers to the same list as companies, so its size is the size of
			// the refreshed page.
			newCompanies = companies;
			if (newCompanies.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			}
			refreshAdapter();
		}
	}

	/**
	 * 企业列表翻页加载
	 */
	private class LoadMoreTask extends AsyncTask {

		private boolean refresh;

		public LoadMoreTask(boolean refreshAdapter) {
			refresh = refreshAdapter;
		}

		/**
		 * Stores the fetched page in newCompanies and always returns null; failure is signalled by
		 * newCompanies being null.
		 */
		protected String loadMoreCompanies(String... params) {
			NmsyServiceClient client = null;
			String keyword = null;
			if (mode.equals("1")) { // 加载我关注的企业列表
				client = new NmsyServiceClient();
				// The same page argument serves both modes; page 1 also serves the first load and
				// a search.
				newCompanies = client.getCircleUserList(userToken, page, pageSize);
			} else if (mode.equals("2")) { // 企业搜索列表
				client = new NmsyServiceClient();
				keyword = keywordEdit.getText().toString().trim();
				newCompanies = client.getCompUserList(keyword, userToken, page, pageSize);
			}

			return null;
		}

		protected void showMoreCompanies(String result) {
			super.onPostExecute(result);

			listView.stopRefresh();
			listView.stopLoadMore();

			// Pull-triggered loads show no dialog, so the check avoids dismissing one that is
			// absent.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// 检查网络
			NetworkUtils networkUtils = new NetworkUtils();
			if (networkUtils.isNetworkConnected(GroupActivity.this) == false) {
				DialogHelper.showSendFailedDialog(GroupActivity.this, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			// 与服务器通信失败
			if (newCompanies == null) {
				// A null page is reported as a server error, and companies is left unchanged.
				DialogHelper.showSendFailedDialog(GroupActivity.this, getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			// 翻页没有数据
			if (newCompanies.size() == 0) {
				// The empty-state view appears only when nothing at all has been loaded, not when
				// a later page is empty.
				if (companies.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					existDataLayout.setVisibility(View.GONE);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			} else {
				noDataLayout.setVisibility(View.GONE);
				existDataLayout.setVisibility(View.VISIBLE);
			}

			// 合并
			for (int i = 0; i < newCompanies.size(); i++) {
				// The new rows are appended after the existing ones, so page order is kept.
				companies.add(newCompanies.get(i));
			}

			if (newCompanies.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			}

			// With refresh false, an adapter must already exist from an earlier refresh-true load,
			// since only a change notification is sent.
			if (refresh) {
				refreshAdapter();
			} else {
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadMoreCompanies((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showMoreCompanies((String) result);
		}
	}

	/**
	 * 按钮点击监听
	 */
	private class ClickListener implements OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.group_keyword_searchBtn: // 企业名称搜索

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard of whichever view currently has focus.
				imm.hideSoftInputFromWindow(GroupActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Both lists are cleared and page returns to 1, so the search results replace the
				// old list instead of being appended to it.
				newCompanies = new ArrayList<CompanyEn>();
				companies = new ArrayList<CompanyEn>();
				page = 1;
				break;
			case R.id.getMore:
				// Without a non-empty last page, a click on getMore does nothing.
				if (newCompanies == null || newCompanies.size() == 0) {
					return;
				} else {
					page++;
				}
				break;
			default:
				return;
			}
			// Both buttons reload through loadData(true), so the adapter is rebuilt even when a
			// page is only appended.
			loadData(true);
		}
	}

	/**
	 * 企业列表项点击监听
	 */
	private class ItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The raw position goes to the list's own adapter, while selectedPosition keeps
			// position minus one for later removal from companies.
			selectedPosition = position - 1;
			CompanyEn item = (CompanyEn) parent.getAdapter().getItem(position);

			Intent intent = new Intent(GroupActivity.this, CompanyDetailActivity.class);
			intent.putExtra("companyId", item.getId());
			intent.putExtra("companyName", item.getName());
			startActivity(intent);
		}
	};
	
	/*
	 * 自定义handler类
	 */
	public Handler handler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg)
		{
			// Each what value removes the last clicked row in only one mode and keeps it in the
			// other; other values are ignored.
			switch(msg.what)
			{
				case 0:
					if(mode.equals("1")){
					}else if(mode.equals("2")){
						// This relies on selectedPosition still being a valid index into companies
						// when the message arrives.
						companies.remove(selectedPosition);
					}
					adapter.notifyDataSetChanged();
					break;
				case 1:
					if(mode.equals("1")){
						companies.remove(selectedPosition);
					}else if(mode.equals("2")){
					}
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

}
