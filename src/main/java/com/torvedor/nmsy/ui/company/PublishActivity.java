/*
 * Shows the logged-in user's published entries in a paged pull list and opens a detail screen for
 * a tapped entry. onCreate starts LoadPublishTask, which fetches one page into pageList on a
 * background thread. Back on the main thread, the task appends that page to publishList and either
 * rebuilds or notifies the adapter. Load-more gestures and the get-more button advance page and
 * run the same task, while pull-to-refresh and the refresh broadcast fetch page 1 again and
 * replace publishList. All of these paths share the fields page, pageList and publishList.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.ui.company.adapter.PublishListAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class PublishActivity extends Activity {

	private LinearLayout loadingView;
	private TextView newPublishView;
	private XListView listView;
	private PublishListAdapter adapter;
	/**
	 * Every entry loaded so far, in page order; the adapter shows this list, and a refresh swaps
	 * in a different list object.
	 */
	private ArrayList<PublishEn> publishList = new ArrayList<PublishEn>();
	/**
	 * Only the most recently fetched page; null means the fetch failed, and an empty or short page
	 * means there is nothing further to load.
	 */
	private ArrayList<PublishEn> pageList = new ArrayList<PublishEn>();
	private ProgressDialog progressDialog;
	private int page = 1;//页数
	private int pageSize = 10;//页面大小
	private String userId;
	private LocalDataDao userSession;
	private boolean hasNetwork;
	private LinearLayout moreView;
	private RefreshReceiver refreshReceiver;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 新任务
		newPublishView = (TextView) findViewById(R.id.publish_new_tv);
		newPublishView.setOnClickListener(new ButtonClickListener());

		listView = (XListView) findViewById(R.id.publish_listview2);
		listView.setPullLoadEnable(true);

		// 获取更多按钮
		moreView = (LinearLayout) findViewById(R.id.getMore);
		moreView.setOnClickListener(new ButtonClickListener());

		AppSettings appSettings = new AppSettings();
		// onLoadMore checks this flag before fetching another page; it is read once here and not
		// reread.
		hasNetwork = appSettings.isListLoadMoreEnabled(this);

		// 单击
		listView.setOnItemClickListener(new ItemClickListener());
		// 上拉刷新
		listView.setXListViewListener(new ListViewListener());

		loadingView = (LinearLayout) findViewById(R.id.loading);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The last argument makes the dialog cancelable; LoadPublishTask.onPostExecute dismisses
		// it.
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true, true);
		
		// Passing true makes the task rebuild the adapter through showList instead of only
		// notifying it.
		new LoadPublishTask(true).execute();

	}

	/**
	 * 显示列表
	 */
	private void showList() {

		// Each call builds a new adapter over publishList, which replaces any adapter set earlier.
		adapter = new PublishListAdapter(this, publishList, listView);
		listView.setAdapter(adapter);
		listView.setBaseAdapter(adapter);
		loadingView.setVisibility(View.GONE);

		// 如果数据小于页面大小，显示“没有更多数据”标签，并不显示“点击获取更多”
		if (pageList.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.showNoMoreData();
		}
	}

	/**
	 * Like openDetailPreview, but it also sends isStart as true; both pass the entry id as a
	 * string extra.
	 */
	public void openDetail(String pText) {
		// Bundle 也可以
		Intent intent = new Intent(this, PublishDetailActivity.class);
		intent.putExtra("id", pText);
		intent.putExtra("isMyNews", true);

		intent.putExtra("isStart", true);
		startActivity(intent);
	}
	
	public void openDetailPreview(String pText) {
		// Bundle 也可以
		Intent intent = new Intent(this, PublishDetailActivity.class);
		intent.putExtra("id", pText);
		intent.putExtra("isMyNews", true);
		
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request above has to come before setContentView, since Android rejects
		// window feature requests once content is set.
		setContentView(R.layout.publish);

		MyApplication.loadTaxpayerInfo(this);

		userSession = new LocalDataDao(this);
		userId = userSession.getLoginId();
		
		// 接收广播刷新
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter("com.torvedor.nmsy.publish.refresh");
		// Registered here and unregistered in onDestroy; the broadcast makes the list reload page
		// 1.
		registerReceiver(refreshReceiver, filter);

		// loadData can run before initViews because the task's onPostExecute runs later on the
		// main thread, after onCreate has returned and the views are assigned.
		loadData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * 单击事件
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 获取更多
			case R.id.getMore:
				// A null or empty last page means the end was reached, so page is not advanced.
				if (pageList == null || pageList.size() == 0) {
					return;
				}

				page++;
				// This path uses LoadPublishTask(true), so the new page is appended and the
				// adapter is rebuilt via showList.
				loadData();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 点击事件监听器
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the view's adapter rather than from publishList, and only its id
			// is passed to the detail screen.
			PublishEn publish = (PublishEn) parent.getAdapter().getItem(position);

			// Bundle 也可以
			Intent intent = new Intent(PublishActivity.this, PublishDetailActivity.class);
			intent.putExtra("id", publish.getId());
			intent.putExtra("isMyNews", true);
			
			startActivity(intent);
		}

	}

	/**
	 * 拉动列表监听器
	 */
	private class ListViewListener implements XListView.IXListViewListener {
			@Override
		public void clickLoadMore() {
				// Unlike onLoadMore, this path also tells the user in a dialog that there is no
				// more content.
				if (pageList == null || pageList.size() == 0) {
					DialogHelper.showSendFailedDialog(PublishActivity.this, "没有更多内容", R.drawable.send_success);

					listView.stopRefresh();
					listView.stopLoadMore();
					listView.showNoMoreData();
					
					return;
				}

				progressDialog = ProgressDialog.show(PublishActivity.this, "", "数据加载中，请稍后···", true, true);
				
				page++;
				
				new LoadPublishTask(false).execute();

		}

		@Override
		public void onLoadMore() {

			if (!hasNetwork) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}

			if (pageList == null || pageList.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.showNoMoreData();
				return;
			}

			// Example: after a full first page of 10, page becomes 2 and the task appends the next
			// 10 entries, then calls notifyDataSetChanged.
			page++;

			new LoadPublishTask(false).execute();
		}

		@Override
		public void onRefresh() {

			new AsyncTask<String, String, String>() {
				private ArrayList<PublishEn> refreshed;

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					listView.stopRefresh();
					listView.stopLoadMore();
					// resetLoadMore undoes an earlier showNoMoreData, so loading more works again
					// once page 1 is refetched.
					listView.resetLoadMore();

					NetworkUtils netUtils = new NetworkUtils();
					if (!netUtils.isNetworkAvailable(PublishActivity.this)) {
						DialogHelper.showSendFailedDialog(PublishActivity.this, getResources().getString(R.string.error_outline), R.drawable.send_success);
						return;
					}

					if (refreshed == null) {
						DialogHelper.showSendFailedDialog(PublishActivity.this, getResources().getString(R.string.error_server), R.drawable.send_success);
						return;
					}
					// Paging restarts here, so the next load-more asks for page 2.
					page = 1;
					publishList = refreshed;

					// With no adapter the initial list has not been shown yet, so only the data is
					// replaced.
					if (adapter == null) {
						return;
					}

					// pageList now points at the same list as publishList, so the get-more guards
					// and showList's short-page check see the refreshed first page. The next
					// LoadPublishTask assigns a fresh list to pageList.
					pageList = publishList;

					if (pageList.size() < pageSize) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.showNoMoreData();
					}

					showList();
				}

				@Override
				protected String doInBackground(String... params) {
					NmsyServiceClient vmcServiceClient = new NmsyServiceClient();
					refreshed = vmcServiceClient.getAllInfoList(userId, 1, pageSize);

					return null;
				}

			}.execute();
		}

	}

	private class LoadPublishTask extends AsyncTask<String, String, String> {
		/**
		 * True for the first load and the get-more button, false for load-more gestures.
		 */
		private boolean reload;
		
		public LoadPublishTask(boolean reload) {
			this.reload = reload;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			listView.stopRefresh();
			listView.stopLoadMore();
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			NetworkUtils netUtils = new NetworkUtils();
			// Connectivity is checked after the fetch, so an offline failure is reported as
			// offline rather than as a server error.
			if (!netUtils.isNetworkAvailable(PublishActivity.this)) {
				DialogHelper.showSendFailedDialog(PublishActivity.this, getResources().getString(R.string.error_outline), R.drawable.send_success);
				return;
			}
			
			if (pageList == null) {
				DialogHelper.showSendFailedDialog(PublishActivity.this, getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}
			
			// An empty page adds nothing and leaves page at its advanced value.
			if (pageList.size() == 0) {
				
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.showNoMoreData();
				return;
				
			}
			
			for (int i=0;i<pageList.size();i++) {
				publishList.add(pageList.get(i));
			}
			
			// Example: with pageSize 10, a page of 3 items is appended and the footer then shows
			// that there is no more data.
			if (pageList.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.showNoMoreData();
			}
			
			if (reload) {
				showList();
			} else {
				// For appended pages the existing adapter already holds publishList, so notifying
				// it is enough.
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		protected String doInBackground(String... params) {
			
			NmsyServiceClient vmcServiceClient = new NmsyServiceClient();
			// page and pageSize are read on the background thread when the task runs, after the
			// caller has advanced page.
			pageList = vmcServiceClient.getAllInfoList(userId, page, pageSize);
			
			return null;
		}
		
	}
	
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction().toString();
			// Only the action this receiver was registered for triggers a reload.
			if (action != null && action.equals("com.torvedor.nmsy.publish.refresh")) {
				new AsyncTask<String, String, String>() {
					private ArrayList<PublishEn> refreshed;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();

						try {
							// getParent() is null unless this activity is embedded in another; the
							// try lets the reload continue without a dialog if showing one throws.
							progressDialog = ProgressDialog.show(PublishActivity.this.getParent(), "", "数据加载中，请稍后···", true,
									true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						NetworkUtils netUtils = new NetworkUtils();
						if (!netUtils.isNetworkAvailable(PublishActivity.this)) {
							DialogHelper.showSendFailedDialog(PublishActivity.this, getResources().getString(R.string.error_outline),
									R.drawable.send_success);
							return;
						}

						if (refreshed == null) {
							DialogHelper.showSendFailedDialog(PublishActivity.this, getResources().getString(R.string.error_server),
									R.drawable.send_success);
							return;
						}
						// This is the same reset as in onRefresh, but the list footer is not
						// stopped or reset here.
						page = 1;
						publishList = refreshed;

						if (adapter == null) {
							return;
						}
						
						pageList = publishList;
						// 显示最新列表
						showList();
					}

					@Override
					protected String doInBackground(String... params) {
						NmsyServiceClient vmcServiceClient = new NmsyServiceClient();
						// Always fetches page 1 at the current pageSize, whatever page the user
						// had reached.
						refreshed = vmcServiceClient.getAllInfoList(userId, 1, pageSize);

						return null;
					}

				}.execute();
			}
		}
	}
}
