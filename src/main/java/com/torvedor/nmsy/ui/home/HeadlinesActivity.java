/*
 * Shows a paged news list for the category number passed in the intent extra "index", with
 * pull-to-refresh, load-more, and optional sub-category tab rows. Startup runs onCreate, then
 * initViews, then loadData: cached rows may be shown first, and a NewsLoadTask then fetches page 1
 * from NmsyServiceClient. Refresh, load-more, the "get more" view and tab clicks all drive the
 * same shared fields: pageNumber, subCategory, pageItems and newsList. The background tasks write
 * those fields, and their onPostExecute steps rebuild or notify the NewsListAdapter. The options
 * menu opens a dialog that stores a server address in preferences and AppConfig.serverUrl.
 */
package com.torvedor.nmsy.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.BackgroundService;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.adapter.NewsListAdapter;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class HeadlinesActivity extends Activity {

	private XListView listView;
	private NewsListAdapter adapter;
	private RelativeLayout noDataLayout;
	private LinearLayout loadingLayout;
	private NmsyServiceClient newsService;
	/**
	 * Top stories fetched with request code "5". They are fetched only for category 0 (at start
	 * and on pull-to-refresh) and are handed to each new adapter.
	 */
	private ArrayList<NewsEn> topNews = new ArrayList<NewsEn>();
	/**
	 * The full list the adapter shows. Tab clicks and refreshes replace it, and later pages are
	 * appended to it.
	 */
	private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
	/**
	 * The most recent page returned by the service. Null marks a failed request, and fewer than
	 * pageSize items marks the last page.
	 */
	private ArrayList<NewsEn> pageItems = new ArrayList<NewsEn>();

	/**
	 * Read from the "index" extra, with -1 when absent. It picks the request code, the cache key
	 * and the header title.
	 */
	private int category;
	/**
	 * A two-digit tab code such as "01" appended to the category for the request code and the
	 * cache key. It is empty when no tab applies.
	 */
	private String subCategory = "";
	/**
	 * One-based page index. Load-more increments it before starting a task, and pull-to-refresh
	 * sets it back to 1.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private LocalDataDao newsCache;
	private ProgressDialog progressDialog;
	/**
	 * Set from newsCache.isNewsEmpty(). While false, loadData shows cached rows first and the next
	 * NewsLoadTask replaces newsList rather than appending, then flips this to true.
	 */
	private boolean hasCache;
	/**
	 * Refreshed on every resume from AppSettings. While false, onLoadMore only stops the spinners.
	 */
	private boolean online;

	private LinearLayout getMoreLayout;
	private View headerView;
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * Passed into each new adapter. NewsLoadTask sets it when the request id spells "702", and
	 * setupAdapter clears it once it has been used.
	 */
	private Boolean needsRefresh = false;
	/**
	 * Limits the log counter increment to the first item tap in this activity instance.
	 */
	private int clickCount = 0;
	private boolean topShow = false;

	// 分类 1 的子栏目标签
	private LinearLayout ssxcLayout;
	private RadioButton dsdtButton;
	private RadioButton scyjButton;
	private RadioButton ssxcButton;

	// 办税服务专用
	private HorizontalScrollView serviceScrollView;
	private LinearLayout serviceLayout;
	private RadioButton publicNoticeButton;
	private RadioButton guideButton;
	private RadioButton newsFocusButton;
	private RadioButton policyButton;
	private RadioButton taxInfoButton;
	private RadioButton serviceNewsButton;
	/**
	 * Half the display width in pixels, used to center a tapped tab in the scroll view.
	 */
	private int halfScreenWidth;

	/***
	 * 修改服务器IP地址和端口
	 */
	private Dialog createServerSettingsDialog(Context context) {

		View layout = LayoutInflater.from(HeadlinesActivity.this).inflate(
				R.layout.ip_setting, null);

		PreferenceManager.getDefaultSharedPreferences(context);

		final EditText ipEdit = (EditText) layout.findViewById(R.id.etx_ip);
		// Fields are pre-filled from stored preferences, falling back to the defaults shown when a
		// key is unset.
		String mIp = PrefUtils.getString(HeadlinesActivity.this, "ip",
				"192.168.1.100");
		ipEdit.setText(mIp);
		final EditText portEdit = (EditText) layout.findViewById(R.id.etx_port);
		String mPort = PrefUtils.getString(HeadlinesActivity.this, "port",
				"9999");
		portEdit.setText(mPort);

		final EditText projectEdit = (EditText) layout
				.findViewById(R.id.project_name);
		String mProject = PrefUtils.getString(HeadlinesActivity.this,
				"project", "/nmsy/ws/nmsyService");
		projectEdit.setText(mProject);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("服务器地址设置");
		builder.setView(layout);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// Input is only trimmed, with no format check, so blank fields are stored as empty
				// strings.
				String ip = ipEdit.getText().toString().trim();
				String port = portEdit.getText().toString().trim();
				String project = projectEdit.getText().toString().trim();

				PrefUtils.putString(HeadlinesActivity.this, "ip", ip);
				PrefUtils.putString(HeadlinesActivity.this, "port", port);
				PrefUtils.putString(HeadlinesActivity.this, "project", project);
				AppConfig.serverUrl = "http://" + ip + ":" + port + project;
			}
		});
		// With a null listener, the cancel button just closes the dialog without saving.
		builder.setNegativeButton("取消", null);

		return builder.create();
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ViewClickListener());

		titleText = ((TextView) findViewById(R.id.top_text));

		headerView = findViewById(R.id.headlines_top);

		listView = (XListView) findViewById(R.id.headLines_listview);

		noDataLayout = (RelativeLayout) findViewById(R.id.noDataView);

		// Enables the list footer for loading further pages. setupAdapter hides it again when a
		// page comes back short.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setXListViewListener(new PullRefreshListener());

		getMoreLayout = (LinearLayout) findViewById(R.id.getMore);

		// Tapping this view loads the next page through ViewClickListener.
		getMoreLayout.setOnClickListener(new ViewClickListener());
		loadingLayout = (LinearLayout) findViewById(R.id.loading);

		// 分类 1 的子栏目标签
		ssxcLayout = (LinearLayout) findViewById(R.id.ssxc_layout);
		dsdtButton = (RadioButton) findViewById(R.id.ssxc_dsdt);
		scyjButton = (RadioButton) findViewById(R.id.ssxc_scyj);
		ssxcButton = (RadioButton) findViewById(R.id.ssxc_ssxc);
		dsdtButton.setOnClickListener(new ViewClickListener());
		scyjButton.setOnClickListener(new ViewClickListener());
		ssxcButton.setOnClickListener(new ViewClickListener());

		// 办税服务专用
		serviceScrollView = (HorizontalScrollView) findViewById(R.id.bsfw_scroll);
		serviceLayout = (LinearLayout) findViewById(R.id.bsfw_layout);
		publicNoticeButton = (RadioButton) findViewById(R.id.bsfw_gsgg);
		guideButton = (RadioButton) findViewById(R.id.bsfw_bszn);
		newsFocusButton = (RadioButton) findViewById(R.id.bsfw_nsfd);
		policyButton = (RadioButton) findViewById(R.id.bsfw_ssyhzc);
		taxInfoButton = (RadioButton) findViewById(R.id.bsfw_sszs);
		serviceNewsButton = (RadioButton) findViewById(R.id.bsfw_bsdt);
		publicNoticeButton.setOnClickListener(new ViewClickListener());
		guideButton.setOnClickListener(new ViewClickListener());
		newsFocusButton.setOnClickListener(new ViewClickListener());
		policyButton.setOnClickListener(new ViewClickListener());
		taxInfoButton.setOnClickListener(new ViewClickListener());
		serviceNewsButton.setOnClickListener(new ViewClickListener());

		// The header bar shows for category 6 or when the "isTopShow" extra is true. Only
		// categories 6 and 8 get a fixed title.
		if (category == 6 || topShow) {
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
		}
		if (category == 6) {
			titleText.setText("要闻推广");
		} else if (category == 8) {
			titleText.setText("帮助");
		}
	}

	/**
	 * 办税服务专用 ScrollView 移动当前选中的tab到中间位置
	 */
	private void scrollTabIntoView(View view) {
		// Takes the tab's left edge relative to the visible area and scrolls by its distance past
		// mid-screen plus 65 pixels. For example, scrollX 100, left 500 and halfScreenWidth 360
		// give 500-100-360+65 = 105 pixels to the right.
		int scrollX = serviceScrollView.getScrollX();
		RadioButton selectedTab = (RadioButton) findViewById(view.getId());
		int left = selectedTab.getLeft();
		int relativeLeft = left - scrollX;
		serviceScrollView.smoothScrollBy((relativeLeft - halfScreenWidth) + 65,
				0);
	}

	/**
	 * 清空并刷新适配器内容
	 */
	private void refreshAdapter() {
		// A fresh empty list clears the old tab's rows at once. The following NewsLoadTask then
		// fills this same list.
		newsList = new ArrayList<NewsEn>();
		if (adapter == null) {
			adapter = new NewsListAdapter(HeadlinesActivity.this, newsList,
					String.valueOf(category), topNews, listView, needsRefresh);
		}
		// The adapter is pointed at the new list before notifying, otherwise it would keep drawing
		// the previous list.
		adapter.setNewsList(newsList);
		adapter.notifyDataSetChanged();
	}

	private void setupAdapter() {
		// Builds a new adapter on every call from the current newsList, topNews and needsRefresh,
		// so those must be assigned before calling.
		adapter = new NewsListAdapter(HeadlinesActivity.this, newsList,
				String.valueOf(category), topNews, listView, needsRefresh);
		listView.setAdapter(adapter);
		listView.setBaseAdapter(adapter);
		// Cleared after use so that only the adapter built for the "702" request receives the
		// flag.
		needsRefresh = false;
		loadingLayout.setVisibility(View.GONE);
		// A short page counts as the last one. For example, 4 items against pageSize 10 stops both
		// spinners and hides the footer.
		if (pageItems.size() < pageSize) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.hideFooter();
		} else {
			// A full page brings back a footer that the cached list hid.
			listView.resetFooter();
		}
	}

	/***
	 * 加载缓存数据并从网络加载数据
	 */
	private void loadData() {
		// Category 0 also loads top stories in parallel with the main list.
		if (category == 0) {
			TopNewsLoadTask topTask = new TopNewsLoadTask();
			topTask.execute();
		}
		// The cached list is shown before the network answers. pageItems is still empty here, so
		// setupAdapter hides the footer until a full page arrives.
		if (!hasCache) {
			newsList = newsCache.getNews(category);
			setupAdapter();
		}
		// Passing true makes the result rebuild the adapter rather than just notify it.
		NewsLoadTask newsTask = new NewsLoadTask(true);
		newsTask.execute(String.valueOf(category));
	}

	/**
	 * 页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_headlines);
		MyApplication.addActivity(this);

		newsService = new NmsyServiceClient();

		try {
			// A missing extra gives -1, so the request code begins with "-1".
			category = getIntent().getIntExtra("index", -1);
		} catch (Exception ex) {
			category = -1;
		}
		newsCache = new LocalDataDao(this);

		try {
			topShow = getIntent().getBooleanExtra("isTopShow", false);
		} catch (Exception ex) {
			topShow = false;
		}

		hasCache = newsCache.isNewsEmpty();

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Width is in pixels. The DisplayMetrics filled above are not used for it.
		halfScreenWidth = display.getWidth() / 2;

		// Views must exist before loadData, which uses listView and loadingLayout.
		initViews();
		loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled; any other item returns false.
		if (item.getItemId() == R.id.menu_settings) {
			Dialog dialog = createServerSettingsDialog(this);
			dialog.show();
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppSettings appSettings = new AppSettings();
		// Read on each resume, so a settings change takes effect when returning to this screen.
		online = appSettings.isListLoadMoreEnabled(this);
		if (adapter != null) {
			adapter.resetPager();
		}

		// Categories other than 1 and 7 request with an empty suffix. For example, category 3
		// requests "3" and caches under 3.
		if (category != 1 && category != 7) {
			subCategory = "";
		}
		// Both tab rows stay hidden in either branch. For categories 1 and 7 the first tab is
		// checked without firing its click.
		if (category != 1) {
			ssxcLayout.setVisibility(View.GONE);
		} else {
			ssxcLayout.setVisibility(View.GONE);
			dsdtButton.setChecked(true);
		}
		if (category != 7) {
			serviceScrollView.setVisibility(View.GONE);
		} else {
			serviceScrollView.setVisibility(View.GONE);
			publicNoticeButton.setChecked(true);
		}
	}

	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any click first restores the list in case the no-data view was showing.
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.getMore:
				// With no items on the last page there is nothing further to request, so the click
				// is ignored.
				if (pageItems == null || pageItems.size() == 0) {
					return;
				}
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				// The page number is advanced before the task starts because doInBackground reads
				// the field directly.
				pageNumber += 1;
				new NewsLoadTask(false).execute(String.valueOf(category));
				break;
			// 分类 1 的子栏目标签
			case R.id.ssxc_dsdt:
				scrollTabIntoView(v);
				// The clear happens first, then the tab's code is stored, and then a task with
				// resetList true rebuilds the adapter.
				refreshAdapter();
				subCategory = "01";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.ssxc_scyj:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "02";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.ssxc_ssxc:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "03";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			// 首页专用
			case R.id.backToFirstPage_btn:
				// The static flag is set before MainActivity starts, and this activity then
				// closes.
				CenterFragment.backToFirstPage = true;
				Intent mainIntent = new Intent(HeadlinesActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
				finish();
				break;
			// 办税服务专用
			case R.id.bsfw_gsgg:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "01";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.bsfw_bszn:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "02";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.bsfw_nsfd:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "03";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.bsfw_ssyhzc:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "04";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.bsfw_sszs:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "05";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			case R.id.bsfw_bsdt:
				scrollTabIntoView(v);
				refreshAdapter();
				subCategory = "06";
				progressDialog = ProgressDialog.show(HeadlinesActivity.this,
						"", "数据加载中，请稍后···", true, true);
				new NewsLoadTask(true).execute(String.valueOf(category));
				break;
			}
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NewsEn news = null;
			String newsId = "";
			// For category 0 the tapped position is shifted down by one before lookup, so a tap at
			// position 3 reads adapter item 2.
			if (category == 0) {
				position -= 1;
			}
			news = (NewsEn) parent.getAdapter().getItem(position);
			newsId = news.getId();

			Intent intent = new Intent(HeadlinesActivity.this,
					NewsDetailActivity.class);
			intent.putExtra("newsID", newsId);
			intent.putExtra("index", category);
			intent.putExtra("newsName", news.getTitle());
			startActivity(intent);

			// Only the first tap per activity instance logs, using the session code and category +
			// 1. For example, category 0 logs under 1.
			if (clickCount < 1) {
				clickCount++;
				String serverCode = BackgroundService.sessionCode;
				newsCache.incrementLogCount(serverCode, category + 1);
			}
		}
	}
	
	
	private class PullRefreshListener implements XListView.XListViewListener {

		@Override
		public void onRefresh() {
			new AsyncTask<String, Void, String>() {
				protected String doInBackground(String... params) {
					// Restarts paging at page 1, and newsList is replaced by the fetched page
					// rather than appended to.
					pageNumber = 1;
					newsList = new ArrayList<NewsEn>();
					// This uses the same request-code mapping as NewsLoadTask: 1 becomes "103", 7
					// becomes "704", 5 becomes "706", and any other category is followed by
					// subCategory.
					if (category == 1) {
						newsList = newsService.getNewsList(params[0] + "03",
								pageNumber, pageSize);
					} else if (category == 7) {
						newsList = newsService.getNewsList(params[0] + "04",
								pageNumber, pageSize);
					} else if (category == 5) {
						newsList = newsService.getNewsList("706", pageNumber,
								pageSize);
					} else {
						newsList = newsService.getNewsList(
								params[0] + subCategory, pageNumber, pageSize);
					}

					if (category == 0) {
						topNews = newsService.getNewsList(String.valueOf(5),
								pageNumber, pageSize);
					}
					return null;
				}

				protected void onPostExecute(String results) {
					super.onPostExecute(results);
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.updateRefreshTime();
					// Nothing is shown until loadData or a tab has built an adapter, so an early
					// refresh only stops the spinners.
					if (adapter == null) {
						return;
					}
					NetworkUtils netUtils = new NetworkUtils();
					if (!netUtils.isNetworkAvailable(HeadlinesActivity.this)) {
						DialogHelper.showSendFailedDialog(
								HeadlinesActivity.this,
								getResources().getString(R.string.error_outline),
								R.drawable.send_success);
						return;
					}
					if (newsList == null) {
						DialogHelper.showSendFailedDialog(
								HeadlinesActivity.this,
								getResources().getString(R.string.error_server),
								R.drawable.send_success);
						return;
					}
					// Copied into pageItems so that load-more and the footer logic judge the first
					// page.
					pageItems = newsList;
					if (pageItems.size() < pageSize) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.hideFooter();
					}
					setupAdapter();
				}
			}.execute(String.valueOf(category));
		}

		@Override
		public void onLoadMore() {
			if (online == false) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			// A failed earlier request leaves pageItems null, and then load-more does nothing.
			if (pageItems == null) {
				return;
			}
			// An empty last page means no further pages, so the footer is removed.
			if (pageItems.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			// Advanced before the task starts, and resetList false appends the page to newsList.
			pageNumber += 1;

			new NewsLoadTask(false).execute(String.valueOf(category));
		}

		@Override
		public void clickLoadMore() {
			if (pageItems == null) {
				return;
			}
			if (pageItems.size() == 0) {
				// Same checks as onLoadMore, but a message tells the user there is no more content
				// and a progress dialog covers the load.
				DialogHelper.showSendFailedDialog(HeadlinesActivity.this,
						"没有更多内容", R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			}
			progressDialog = ProgressDialog.show(HeadlinesActivity.this, "",
					"数据加载中，请稍后···", true, true);
			pageNumber += 1;

			new NewsLoadTask(false).execute(String.valueOf(category));
		}

	}

	private class NewsLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * True rebuilds the adapter through setupAdapter, and false only notifies the existing
		 * one.
		 */
		private boolean resetList;

		public NewsLoadTask(boolean resetList) {
			this.resetList = resetList;
		}

		protected String doInBackground(String... params) {
			// Categories 7, 1 and 5 use fixed codes "704", "103" and "706" regardless of
			// subCategory. Other categories send category followed by subCategory.
			if (params[0].toString().equals("7")) {
				pageItems = newsService.getNewsList(params[0] + "04",
						pageNumber, pageSize);
			} else if (params[0].toString().equals("1")) {
				pageItems = newsService.getNewsList(
						params[0] + "03", pageNumber,
						pageSize);
			} else if (params[0].toString().equals("5")) {
				pageItems = newsService.getNewsList("706", pageNumber, pageSize);
			} else {
				pageItems = newsService.getNewsList(params[0] + subCategory, pageNumber,
						pageSize);
			}

			// The id "702" (category 7 with subCategory "02") marks that the adapter should get
			// needsRefresh. The check uses subCategory even though the request above for category
			// 7 did not.
			String mID = params[0] + subCategory;
			if ("702".equals(mID)) {
				needsRefresh = true;
			}
			return null;
		}

		protected void onPostExecute(String results) {
			super.onPostExecute(results);
			listView.stopRefresh();
			listView.stopLoadMore();
			// Dismisses the progress dialog shown by get-more, tab or click-load actions. Loads
			// without one skip this.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils netUtils = new NetworkUtils();
			if (!netUtils.isNetworkAvailable(HeadlinesActivity.this)) {
				DialogHelper
						.showSendFailedDialog(HeadlinesActivity.this,
								getResources()
										.getString(R.string.error_outline),
								R.drawable.send_success);
				return;
			}
			if (pageItems == null) {
				DialogHelper.showSendFailedDialog(HeadlinesActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			} else if (pageItems.size() == 0 && newsList.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
				return;
			} else {
				// The first page after a cache view replaces the list. Later pages append, so 10
				// shown rows plus a page of 4 become 14 rows, and the footer hides because 4 < 10.
				if (!hasCache) {
					newsList = pageItems;
					hasCache = !hasCache;
				} else {
					for (int i = 0; i < pageItems.size(); i++) {
						newsList.add(pageItems.get(i));
					}
				}
			}
			if (pageItems.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.hideFooter();
			}
			if (resetList) {
				setupAdapter();
			} else {
				// Notifying alone works only while the adapter holds the same newsList object that
				// was appended to.
				adapter.notifyDataSetChanged();
			}
			// Only page 1 rewrites the cache. Rows of type category + subCategory are deleted, and
			// newsList is stored under that string parsed as an int, so category 7 with "03"
			// becomes 703.
			if (pageNumber == 1) {
				newsCache.deleteNewsByType(category + subCategory);
				String string = category + subCategory;
				newsCache.insertNews(newsList, Integer.valueOf(string));
			}
		}
	}

	private class TopNewsLoadTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			// Uses request code "5" with the current pageNumber, which is 1 when loadData starts
			// it.
			topNews = newsService.getNewsList(String.valueOf(5), pageNumber,
					pageSize);
			return null;
		}

		protected void onPostExecute(String results) {
			super.onPostExecute(results);
			NetworkUtils netUtils = new NetworkUtils();
			if (!netUtils.isNetworkAvailable(HeadlinesActivity.this)) {
				DialogHelper
						.showSendFailedDialog(HeadlinesActivity.this,
								getResources()
										.getString(R.string.error_outline),
								R.drawable.send_success);
				return;
			} else if (topNews == null) {
				DialogHelper.showSendFailedDialog(HeadlinesActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}

			// The redraw happens only if an adapter already exists. Otherwise the next
			// setupAdapter picks up topNews.
			if (adapter != null) {
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
}
