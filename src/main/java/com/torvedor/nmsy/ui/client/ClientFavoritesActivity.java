/*
 * Lists the logged-in user's saved items page by page in an XListView, fetched with
 * NmsyServiceClient.infoCollectionList(userId, page, pageSize). onCreate reads userId, then starts
 * the first load. LoadFavoritesTask appends each page to favorites and builds the adapter when
 * asked to rebind. Pull-to-refresh refetches page 1 and replaces the list, while the load-more
 * paths increment page first. A long-press runs DeleteFavoriteTask, which removes the row locally.
 * pageResults, the latest page, decides whether more data may exist.
 */
package com.torvedor.nmsy.ui.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.torvedor.nmsy.ui.client.publish.FavoritesAdapter;
import com.torvedor.nmsy.ui.company.PublishDetailActivity;
import com.torvedor.nmsy.ui.company.PublishNewActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class ClientFavoritesActivity extends Activity {

	private LinearLayout loadingLayout;
	private XListView listView;
	private TextView publishNewText;

	private FavoritesAdapter adapter;

	/**
	 * When this is false, onLoadMore only stops the spinners and fetches nothing.
	 */
	private boolean networkOk;// 网络状况(决定当前是否可加载更多)

	private ArrayList<PublishEn> favorites = new ArrayList<PublishEn>();
	/**
	 * Holds the most recent page: null means the fetch failed, and a size below pageSize means it
	 * was the last page.
	 */
	private ArrayList<PublishEn> pageResults = new ArrayList<PublishEn>();

	/**
	 * A 1-based page number, incremented before each load-more and reset to 1 by refresh.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String userId;// 用户标识
	private LinearLayout getMoreLayout;

	private ProgressDialog progressDialog;
	private LocalDataDao session;

	private void initViews() {
		publishNewText = (TextView) findViewById(R.id.publish_new_tv);
		publishNewText.setOnClickListener(new ActionClickListener());
		publishNewText.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.publish_listview2);
		listView.setXListViewListener(new LoadMoreListener());
		listView.setPullLoadEnable(true);

		getMoreLayout = (LinearLayout) findViewById(R.id.getMore);
		getMoreLayout.setOnClickListener(new ActionClickListener());
		networkOk = new AppSettings().isListLoadMoreEnabled(this);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setOnItemLongClickListener(new ItemLongClickListener());
		listView.setXListViewListener(new LoadMoreListener());
		loadingLayout = (LinearLayout) findViewById(R.id.loading);

	}

	private void loadFavorites() {
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···",
				true, true);
		// rebind=true makes the result get a fresh adapter over the whole favorites list.
		new LoadFavoritesTask(true).execute();
	}

	/**
	 * 绑定适配器
	 */
	private void bindAdapter() {
		// A new adapter is built on each call, because refresh replaces the favorites object the
		// previous adapter was built on.
		adapter = new FavoritesAdapter(this, favorites, listView);
		listView.setAdapter(adapter);
		listView.setBaseAdapter(adapter);
		loadingLayout.setVisibility(View.GONE);
		// With pageSize 10, a last fetch of 7 items shows the no-more-data footer.
		if (pageResults.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.showNoMoreData();
		}
	}

	/**
	 * 删除收藏
	 */
	private class DeleteFavoriteTask extends AsyncTask<String, Void, String> {
		String position;

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the item id and params[1] its index in favorites, as text.
			position = params[1];
			return new NmsyServiceClient().delCollection(userId, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss(); // 关闭加载提示
			if (result == null || result.equals("")) {
				DialogHelper.showSendFailedDialog(ClientFavoritesActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);

			} else if (result.equals("error")) {
				DialogHelper.showSendFailedDialog(ClientFavoritesActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
			} else if (result.equals("1")) {
				DialogHelper.showSendFailedDialog(
						ClientFavoritesActivity.this, "删除失败",
						R.drawable.ico_shibai);
			} else {
				// Any result other than null, "", "error" or "1" removes the row, but only "0"
				// also shows a success message.
				if (result.equals("0")) {
					DialogHelper.showSendFailedDialog(
							ClientFavoritesActivity.this, "删除成功",
							R.drawable.send_success);
				}
				// The index was already shifted by one in the long-click handler, so it points
				// into favorites, not at the list view row.
				int index = Integer.valueOf(position);
				favorites.remove(index);
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ClientFavoritesActivity.this,
					"", "数据处理中，请稍后···", true, true);
		}
	}

	/**
	 * 收藏加载
	 */
	private class LoadFavoritesTask extends AsyncTask<String, Void, String> {
		private boolean rebind;// 是否对数据重新绑定(联动绑定)

		public LoadFavoritesTask(boolean rebind) {
			this.rebind = rebind;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and replaces pageResults with the new page, or with null on
			// failure.
			pageResults = new NmsyServiceClient().infoCollectionList(userId,
					page, pageSize);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listView.stopRefresh();
			listView.stopLoadMore();

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss(); // 关闭加载提示
			}

			new NetworkUtils();
			// The network check runs after the fetch, so the offline message wins even when data
			// came back.
			if (!NetworkUtils.isNetworkAvailable(ClientFavoritesActivity.this)) {
				DialogHelper.showSendFailedDialog(ClientFavoritesActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
			} else if (pageResults == null) {
				DialogHelper.showSendFailedDialog(ClientFavoritesActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
			} else if (pageResults.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.showNoMoreData();
				if (rebind) {
					bindAdapter();
				}
			} else {
				/** 查询到数据后进行适配器绑定 **/
				for (int i = 0; i < pageResults.size(); i++) {
					favorites.add(pageResults.get(i));
				}
				if (pageResults.size() < pageSize) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.showNoMoreData();
				}
				if (rebind) {
					bindAdapter();
				} else {
					listView.requestLayout();
					// The rebind=false path assumes adapter already exists. It only runs after a
					// non-empty earlier page, and that page's load already bound an adapter.
					adapter.notifyDataSetChanged();
				}

			}
		}

	}

	/**
	 * 加载更多点击监听
	 */
	private class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.getMore:
				// An empty or failed last page blocks further paging.
				if (pageResults == null || pageResults.size() == 0) {
					return; // 不存在更多 直接返回
				}
				page++;
				loadFavorites();
				break;

			case R.id.publish_new_tv:
				Intent newAct = new Intent(ClientFavoritesActivity.this,
						PublishNewActivity.class);
				startActivity(newAct);
				break;
			}
		}
	}

	/**
	 * 简报列表数据项点击事件监听
	 * */
	private class ItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
			PublishEn entity = (PublishEn) parent.getAdapter().getItem(position);
			Intent intent = new Intent(ClientFavoritesActivity.this,
					PublishDetailActivity.class);
			intent.putExtra("id", entity.getId());
			intent.putExtra("isMyNews", true);
			intent.putExtra("isStateShow", false);
			startActivity(intent);
		}
	}

	/**
	 * 简报列表快捷菜单监听
	 */
	private class ItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final String[] items = { "删除" };
			// position − 1 assumes one header row above the data, so row 1 maps to favorites[0].
			final String publishId = favorites.get(position - 1).getId();
			final String positionText = String.valueOf(position - 1);
			new AlertDialog.Builder(ClientFavoritesActivity.this).setTitle("选择")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteFavoriteTask().execute(publishId,
									positionText);
							dialog.dismiss();
						}
					}).show();
			return false;
		}
	}

	/**
	 * 下拉刷新 、加载更多监听监听
	 */
	private class LoadMoreListener implements XListView.XListViewListener {

		@Override
		public void onRefresh() {
			new AsyncTask<String, Void, String>() {
				private ArrayList<PublishEn> refreshed;

				@Override
				protected String doInBackground(String... arg0) {
					// Always fetches page 1, whatever page currently holds.
					refreshed = new NmsyServiceClient().infoCollectionList(
							userId, 1, pageSize);
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.updateRefreshTime();
					// Before the first bind there is no adapter, so a failed refresh at that point
					// only stops the spinners.
					if (adapter == null && refreshed == null) {
						return;
					}
					new NetworkUtils();
					if (!NetworkUtils.isNetworkAvailable(ClientFavoritesActivity.this)) {
						DialogHelper.showSendFailedDialog(
								ClientFavoritesActivity.this,
								getResources().getString(R.string.error_outline),
								R.drawable.send_success);
					} else if (refreshed == null) {
						DialogHelper.showSendFailedDialog(
								ClientFavoritesActivity.this,
								getResources().getString(R.string.error_server),
								R.drawable.send_success);
					} else {
						page = 1;
						favorites = refreshed;
						// pageResults and favorites share one list object until the next fetch
						// reassigns pageResults.
						pageResults = favorites;
						if (pageResults.size() < pageSize) {
							listView.stopRefresh();
							listView.stopLoadMore();
							listView.showNoMoreData();
						}
						bindAdapter();
						listView.requestLayout();
					}
				}

			}.execute();
		}

		@Override
		public void onLoadMore() {
			// Load-more is skipped when AppSettings disabled it at startup.
			if (networkOk == false) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			} else if (pageResults == null || pageResults.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.showNoMoreData();
				return;
			} else {
				page++;
				new LoadFavoritesTask(false).execute();
			}
		}

		@Override
		public void clickLoadMore() {
			if (pageResults == null || pageResults.size() == 0) {
				DialogHelper.showSendFailedDialog(ClientFavoritesActivity.this, "没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.showNoMoreData();
				return;
			}
			// This dialog is dismissed in LoadFavoritesTask.onPostExecute.
			progressDialog = ProgressDialog.show(ClientFavoritesActivity.this, "",
					"数据加载中，请稍后···", true, true);
			page++;
			new LoadFavoritesTask(false).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish);
		MyApplication.loadTaxpayerInfo(this);
		/* 初始化会话 */
		session = new LocalDataDao(ClientFavoritesActivity.this);
		// userId must be set before loadFavorites, because every task reads it.
		userId = session.getLoginId();
		// This runs before initViews. That is safe because the task's onPostExecute runs on the
		// main thread after onCreate returns, when listView is already assigned.
		loadFavorites();
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
