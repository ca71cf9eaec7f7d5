/*
 * Shows a paged, filterable list of industry news fetched from NmsyServiceClient and opens a
 * company detail screen when an item is tapped. Four filter fields each open a choice dialog fed
 * by one of the option lists, which come from LocalDataDao or fixed entries, and a keyword field
 * is read as typed. Search, pull-to-refresh and load-more all send the current field text to
 * getIndustryInfo, so they share pageIndex, pageSize, newsList (everything shown) and fetchedNews
 * (the latest page). The size of fetchedNews decides whether more pages are offered. Search and
 * refresh restart at page 1, while load-more advances pageIndex and appends.
 */
package com.torvedor.nmsy.ui.home;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.MyGroupNewsEn;
import com.torvedor.nmsy.ui.company.CompanyDetailActivity;
import com.torvedor.nmsy.ui.home.adapter.GroupNewsAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

/**
 * 行业动态
 */
public class IndustryNewsActivity extends Activity {
	private Button searchButton, toggleButton;
	private XListView newsListView;
	private GroupNewsAdapter newsAdapter;
	private LinearLayout toggleLayout;
	private LinearLayout filterLayout;
	private EditText industryText, areaText, productText, scopeText,
			keywordText;
	private ImageView toggleArrow;

	/**
	 * Holds the array shown by the most recent filter dialog; the item callback indexes into it
	 * with the chosen position, so it must still be the array that dialog was built from.
	 */
	private String[] dialogItems;
	private ArrayList<String> industryList = new ArrayList<String>();
	private ArrayList<String> areaList = new ArrayList<String>();
	private ArrayList<String> productList = new ArrayList<String>();
	private ArrayList<String> scopeList = new ArrayList<String>();
	private ArrayList<MyGroupNewsEn> newsList = new ArrayList<MyGroupNewsEn>();
	/**
	 * The page from the latest service call; null means the call failed. Its size, not the size of
	 * newsList, decides whether the footer is hidden and whether load-more fetches again.
	 */
	private ArrayList<MyGroupNewsEn> fetchedNews = new ArrayList<MyGroupNewsEn>();
	private LocalDataDao dataProvider;

	/**
	 * One-based page number sent as a string; search and refresh set it back to 1, and each
	 * load-more request adds 1 before fetching.
	 */
	private int pageIndex = 1;
	/**
	 * Any page shorter than this is treated as the last one.
	 */
	private int pageSize = 20;
	private ProgressDialog progressDialog;
	private LinearLayout loadingLayout;
	private LinearLayout failureLayout;

	// 网络加载判断
	private boolean hasNetwork;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		industryText = (EditText) findViewById(R.id.industryNews_industry_et);
		areaText = (EditText) findViewById(R.id.industryNews_area_et);
		productText = (EditText) findViewById(R.id.industryNews_product_et);
		scopeText = (EditText) findViewById(R.id.industryNews_scope_et);
		keywordText = (EditText) findViewById(R.id.industryNews_keyword_et);
		searchButton = (Button) findViewById(R.id.industryNews_search_btn);
		newsListView = (XListView) findViewById(R.id.industryNews_listview);
		newsListView.setXListViewListener(new PullRefreshListener());
		newsListView.setOnItemClickListener(new ItemClickListener());
		newsListView.setPullLoadEnable(true);

		industryText.setOnClickListener(new FilterClickListener());
		areaText.setOnClickListener(new FilterClickListener());
		productText.setOnClickListener(new FilterClickListener());
		scopeText.setOnClickListener(new FilterClickListener());

		searchButton.setOnClickListener(new ButtonClickListener());

		filterLayout = (LinearLayout) findViewById(R.id.industryNews_layout);
		toggleButton = (Button) findViewById(R.id.industryNews_up_btn);
		toggleLayout = (LinearLayout) findViewById(R.id.industryNews_up_layout);
		toggleLayout.setOnClickListener(new ButtonClickListener());
		toggleButton.setOnClickListener(new ButtonClickListener());
		toggleArrow = (ImageView) findViewById(R.id.industryNews_up_imageview);

		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		failureLayout = (LinearLayout) findViewById(R.id.searchFailure);
	}

	/**
	 * Always runs NewsLoadTask with refresh true, so the result is rebound through bindAdapter
	 * instead of appended to an old adapter. onCreate passes false and shows no dialog; search
	 * passes true for a cancelable spinner that onPostExecute dismisses.
	 */
	private void loadData(boolean status) {
		if (status) {
			progressDialog = ProgressDialog.show(IndustryNewsActivity.this, "",
					"数据加载中，请稍后···", true, true);
		}
		new NewsLoadTask(true).execute();
	}

	/**
	 * AlertDialog.setItems needs an array, so the option list is copied in order; an empty list
	 * gives an empty dialog.
	 */
	private String[] toStringArray(ArrayList<String> arrayList) {
		String[] data = new String[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			data[i] = arrayList.get(i);
		}
		return data;
	}

	/**
	 * Builds a new adapter over the current newsList on every call, so a list object replaced by
	 * search or refresh reaches the view. It also hides the initial loading view.
	 */
	private void bindAdapter() {
		newsAdapter = new GroupNewsAdapter(newsList, this, newsListView);

		newsListView.setAdapter(newsAdapter);
		newsListView.setBaseAdapter(newsAdapter);
		loadingLayout.setVisibility(View.GONE);
		// The failure view is driven by an empty list or a flag on the first item; the list is
		// still bound either way.
		if (newsList.isEmpty() || newsList.get(0).getFlag().equals("0")) {
			failureLayout.setVisibility(View.VISIBLE);
		} else {
			failureLayout.setVisibility(View.GONE);
		}
		// Example: with pageSize 20, a page of 12 items hides the footer, and a page of exactly 20
		// shows it again even if the next page turns out to be empty.
		if (fetchedNews.size() < pageSize) {
			// 不足一页，不允许加载
			newsListView.stopRefresh();
			newsListView.stopLoadMore();
			newsListView.hideFooter();
		} else {
			// A full page brings back a footer that an earlier short list hid.
			newsListView.resetFooter();
		}
	}

	/**
	 * industryList is replaced by the DAO result, but the other three lists are appended to, so
	 * calling this twice would duplicate entries; onCreate calls it once. The area, product and
	 * scope lists each start with the "all" entry 所有.
	 */
	private void loadFilterOptions() {
		// 行业
		industryList = dataProvider.getBigCodeNames();
		// 区域
		areaList.add("所有");
		areaList.add("呼和浩特");
		areaList.add("包头市");
		areaList.add("乌海市");
		areaList.add("赤峰市");
		areaList.add("通辽市");
		areaList.add("鄂尔多斯");
		areaList.add("呼伦贝尔");
		areaList.add("巴彦淖尔");
		areaList.add("乌兰察布");
		areaList.add("兴安盟");
		areaList.add("锡林郭勒盟");
		areaList.add("阿拉善盟");
		// 经营产品
		productList.add("所有");
		productList.add("图书");
		productList.add("家用电器");
		productList.add("手机、数码");
		productList.add("电脑、办公");
		productList.add("家居、家具、家装、厨具");
		productList.add("服装鞋帽");
		productList.add("个护化妆");
		productList.add("礼品箱包");
		productList.add("运动健康");
		productList.add("汽车用品");
		productList.add("母婴、玩具乐器");
		productList.add("食品饮料、保健食品");
		productList.add("彩票");
		productList.add("旅行");
		productList.add("充值");
		productList.add("游戏");
		// 经营范围
		scopeList.add("所有");
		scopeList.add("五金交电");
		scopeList.add("日用百货");
		scopeList.add("针纺织品");
		scopeList.add("洗涤用品");
		scopeList.add("电脑图文设计");
		scopeList.add("景观设计制作");
		scopeList.add("保洁服务");
		scopeList.add("内装潢及设计");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_industry_news);
		MyApplication.addActivity(this);
		dataProvider = new LocalDataDao(this);
		// 加载筛选选项
		this.loadFilterOptions();
		// 初始化界面
		this.initViews();
		// 网络动态加载
		loadData(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//网络动态加载
		AppSettings settings=new AppSettings();
		// Read again on every resume, so a settings change takes effect when the user returns to
		// this screen.
		hasNetwork=settings.isListLoadMoreEnabled(this);
	}

	/*********** 选项点击事件监听器 *************/
	class FilterClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {

			// 根据所选的文本组件加载数据源
			switch (view.getId()) {
			case R.id.industryNews_industry_et: {
				dialogItems = toStringArray(industryList);
				break;
			}
			case R.id.industryNews_area_et: {
				dialogItems = toStringArray(areaList);
				break;
			}
			case R.id.industryNews_product_et: {
				dialogItems = toStringArray(productList);
				break;
			}
			case R.id.industryNews_scope_et: {
				dialogItems = toStringArray(scopeList);
				break;
			}
			}

			new AlertDialog.Builder(IndustryNewsActivity.this)
					.setTitle("选择区域")
					.setItems(dialogItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 根据所选的文本组件设置内容
									switch (view.getId()) {
									case R.id.industryNews_industry_et: {
										industryText.setText(dialogItems[which]);
										break;
									}
									case R.id.industryNews_area_et: {
										areaText.setText(dialogItems[which]);
										break;
									}
									case R.id.industryNews_product_et: {
										productText.setText(dialogItems[which]);
										break;
									}
									case R.id.industryNews_scope_et: {
										scopeText.setText(dialogItems[which]);
										break;
									}
									}
									dialog.dismiss();
								}
							}).show();
		}
	}

	/*********** 按钮点击事件监听器 *************/
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 点击搜索，首先加载数据，再设置适配器，最后绑定适配器
			case R.id.industryNews_search_btn: {
				// A new list object is made instead of clearing the old one; the old adapter keeps
				// its data until bindAdapter swaps in a new adapter.
				pageIndex = 1;
				newsList = new ArrayList<MyGroupNewsEn>();
				loadData(true);
				break;
			}
			case R.id.industryNews_up_layout:
			case R.id.industryNews_up_btn: {
				// isShown is also false when an ancestor is hidden; here it decides which way to
				// toggle the filter panel, the arrow icon and the button text.
				if (filterLayout.isShown()) {
					filterLayout.setVisibility(View.GONE);
					toggleArrow.setBackgroundResource(R.drawable.jtx);
					toggleButton.setText("点击展开");
				} else {
					filterLayout.setVisibility(View.VISIBLE);
					toggleButton.setText("点击收起");
					toggleArrow.setBackgroundResource(R.drawable.jts);
				}
				break;
			}
			}
		}
	}

	/*********** 行业新闻项点击事件监听器 *************/
	private class ItemClickListener implements XListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter the list view reports, and the detail screen gets
			// the company id and name plus two false flags.
			MyGroupNewsEn news = (MyGroupNewsEn) parent.getAdapter().getItem(
					position);
			Intent intent = new Intent(IndustryNewsActivity.this,
					CompanyDetailActivity.class);
			boolean isMyNews = false;
			boolean isDiscuss = false;
			intent.putExtra("isMyNews", isMyNews);
			intent.putExtra("isDiscuss", isDiscuss);
			intent.putExtra("companyId", news.getCompanyId());
			intent.putExtra("companyName", news.getName());
			startActivity(intent);
		}
	}

	/****************** 新闻加载进程 *******************/
	private class NewsLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * True makes onPostExecute rebind through bindAdapter; false appends into the existing
		 * newsList and calls notifyDataSetChanged on the existing adapter.
		 */
		private boolean refresh;

		public NewsLoadTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Reads the filters and pageIndex as they are when the task starts, and stores the
			// page in the shared fetchedNews for onPostExecute to read on the UI thread.
			fetchedNews = new NmsyServiceClient().getIndustryInfo(industryText
					.getText().toString().trim(), areaText.getText().toString()
					.trim(), productText.getText().toString().trim(), scopeText
					.getText().toString().trim(), keywordText.getText()
					.toString().trim(), String.valueOf(pageIndex),
					String.valueOf(pageSize));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 判断网络是否可用
			NetworkUtils networkUtils = new NetworkUtils();
			// Connectivity is checked only after the call, and an offline result shows an error
			// and leaves the list as it was.
			if (!networkUtils.isNetworkConnected(IndustryNewsActivity.this)) {
				DialogHelper.showSendFailedDialog(IndustryNewsActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
			} else {
				if (fetchedNews == null) {
					DialogHelper.showSendFailedDialog(IndustryNewsActivity.this,
							getResources().getString(R.string.error_server),
							R.drawable.send_success);
				} else {
					// An empty page hides the footer. On a refresh it still binds, so an empty
					// newsList shows the failure view, while on load-more nothing is added.
					if (fetchedNews.size() == 0) {
						// 无新数据
						newsListView.stopRefresh();
						newsListView.stopLoadMore();
						newsListView.hideFooter();
						if (refresh) {
							bindAdapter();
						}
					} else {
						// Appends the page; for example, a second full page of 20 grows newsList
						// from 20 to 40 items before notifyDataSetChanged.
						for (int i = 0; i < fetchedNews.size(); i++) {
							newsList.add(fetchedNews.get(i));
						}
						if (fetchedNews.size() < pageSize) {
							// 不足一页，即最后一页，停止加载更多
							newsListView.stopRefresh();
							newsListView.stopLoadMore();
							newsListView.hideFooter();
						}
						if (refresh) {
							// 判断使用适配器数据绑定还是数据刷新
							bindAdapter();
						} else {
							newsListView.requestLayout();
							newsAdapter.notifyDataSetChanged(); // 数据更新
						}
					}
				}
			}
		}
	}

	/****************** 下拉刷新 *******************/
	private class PullRefreshListener implements XListView.XListViewListener {
		@Override
		public void onRefresh() {
			// Always fetches page 1 into its own field, so newsList, fetchedNews and pageIndex
			// stay unchanged unless the call succeeds.
			new AsyncTask<String, Void, String>() {
				private ArrayList<MyGroupNewsEn> refreshed;

				@Override
				protected String doInBackground(String... arg0) {
					refreshed = new NmsyServiceClient().getIndustryInfo(
							industryText.getText().toString().trim(),
							areaText.getText().toString().trim(), productText
									.getText().toString().trim(), scopeText
									.getText().toString().trim(), keywordText
									.getText().toString().trim(),
							String.valueOf(1), String.valueOf(pageSize));
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					newsListView.stopRefresh();
					newsListView.stopLoadMore();
					// Stops the spinners first, then skips everything if the first load has not
					// yet created an adapter.
					if (newsAdapter == null) {
						return;
					}
					// 判断网络是否可用
					NetworkUtils networkUtils = new NetworkUtils();
					if (!networkUtils.isNetworkConnected(IndustryNewsActivity.this)) {
						DialogHelper.showSendFailedDialog(IndustryNewsActivity.this,
								getResources().getString(R.string.error_outline),
								R.drawable.send_success);
					} else {
						if (refreshed == null) {
							DialogHelper.showSendFailedDialog(IndustryNewsActivity.this,
									getResources().getString(R.string.error_server),
									R.drawable.send_success);
						} else {
							// The refreshed page replaces the whole list. fetchedNews points to
							// the same object, so bindAdapter and load-more judge by this page's
							// size until the next NewsLoadTask replaces it.
							pageIndex = 1;
							newsList = refreshed;
							fetchedNews = newsList;
							if (fetchedNews.size() < pageSize) {
								newsListView.stopRefresh();
								newsListView.stopLoadMore();
								newsListView.hideFooter();
							}
							bindAdapter();
						}
					}
				}
			}.execute();
		}

		@Override
		public void onLoadMore() {
			//是否允许使用网络加载更多
			if (hasNetwork) {
				// An empty or failed last page ends paging and hides the footer. When loading is
				// turned off in settings, the spinners stop but the footer stays.
				if (fetchedNews == null || fetchedNews.size() == 0) {
					newsListView.stopRefresh();
					newsListView.stopLoadMore();
					newsListView.hideFooter();
				} else {
					pageIndex++;
					new NewsLoadTask(false).execute();
				}
			}else {
				newsListView.stopRefresh();
				newsListView.stopLoadMore();
			}
		}

		@Override
		public void clickLoadMore() {
			// Same paging rule as onLoadMore, but it ignores hasNetwork and tells the user there
			// is no more content when the last page was empty or failed.
			if (fetchedNews == null || fetchedNews.size() == 0) {
				DialogHelper.showSendFailedDialog(IndustryNewsActivity.this,
						"没有更多内容", R.drawable.send_success);
				newsListView.stopRefresh();
				newsListView.stopLoadMore();
				newsListView.hideFooter();
			} else {
				pageIndex++;
				new NewsLoadTask(false).execute();
			}
		}
	}
}
