/*
 * Shows one company's published items in a paged pull-to-refresh list and opens an item's detail
 * screen on tap. onCreate reads the login id and intent extras, builds the views, then runs
 * CompanyLoadTask, which fetches the company record and one page of items off the main thread and
 * appends that page to publishList before binding or refreshing the adapter. The load-more paths
 * bump pageNo before starting the same task. Pull-to-refresh and returning from a pause run
 * PublishLoadTask, which refetches page one and replaces the list. The tasks share pageNo,
 * publishList, lastLoaded and companyList as fields, and lastLoaded decides whether further pages
 * are requested.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.company.adapter.CompanyDetailAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class CompanyDetailActivity extends Activity {
	
	private ImageButton backButton;
	private TextView topTextView;
	private ArrayList<CompanyEn> companyList;
	private CompanyDetailAdapter adapter;
	private boolean isPaused;
	
	private XListView listview;
	/**
	 * One-based page index sent to the server; it is incremented before a load-more request and
	 * reset to 1 by a successful PublishLoadTask.
	 */
	private int pageNo;
	private int pageSize = 10;
	private ArrayList<PublishEn> publishList = new ArrayList<PublishEn>();
	/**
	 * Holds the most recently fetched page; null after a failed fetch, and empty or shorter than
	 * pageSize when there are no more pages.
	 */
	private ArrayList<PublishEn> lastLoaded=new ArrayList<PublishEn>();
	private String companyId = null;
	private String companyName = null;
	private ProgressDialog progressDialog;
	private boolean isLoading;
	/**
	 * Gates onLoadMore only; when false, scrolling to the end just stops the footer spinners.
	 */
	private boolean isNetworkOk;
	private String userId;
	private boolean isDiscuss;
	private boolean isMyNews = false;
	private MyApplication app = null;
	private LocalDataDao session;
	
	public CompanyDetailActivity() {
		isLoading = false;
		isPaused = false;
		pageNo = 1;
		companyList = new ArrayList<CompanyEn>();
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		
		topTextView = (TextView) findViewById(R.id.top_text);
		topTextView.setText("公司详情");
		
		listview = (XListView) findViewById(R.id.detail_listview2);
		listview.setXListViewListener(new LoadMoreListener());
		listview.setPullLoadEnable(true);
		
		AppSettings appSettings = new AppSettings();
		// Read once here, so a change in the setting takes effect only when the activity is
		// recreated.
		isNetworkOk = appSettings.isListLoadMoreEnabled(this);
		listview.setOnItemClickListener(new PublishItemClickListener());
		
		int windowPadding = 0;
		Display display = this.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		ViewGroup.LayoutParams lp = listview.getLayoutParams();
		// With windowPadding at 0, the list is stretched to the full display height.
		lp.height = height - windowPadding;
		listview.setLayoutParams(lp);

		// Binds an empty publishList first, so the list is visible before the first fetch returns.
		bindAdapter();
	}
	
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.getMore:
				if (lastLoaded == null || lastLoaded.size() == 0) {
					break;
				}
				pageNo++;
				loadData();
				break;
			// Falls through to the back_btn case, so after opening MainActivity this screen also
			// finishes.
			case R.id.backToFirstPage_btn:
				Intent loginIntent = new Intent(CompanyDetailActivity.this, MainActivity.class);
				startActivity(loginIntent);
			case R.id.back_btn:
				CompanyDetailActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	private void loadData() {
		// Cancelable dialog; it is dismissed in CompanyLoadTask.onPostExecute.
		progressDialog = ProgressDialog.show(CompanyDetailActivity.this, "","数据加载中，请稍后···",true,true);
		CompanyLoadTask task = new CompanyLoadTask(true);
		task.execute();
	}
	
	private class CompanyLoadTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * When true, onPostExecute builds a new adapter; when false it reuses the current one and
		 * only notifies it.
		 */
		private boolean isRefresh;
		
		public CompanyLoadTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}
		
		@Override
		protected String doInBackground(String... params) {
			UcServiceClient ucClient = new UcServiceClient();
			// Both fetches run on the background thread and write straight into activity fields
			// that onPostExecute reads afterwards.
			companyList = ucClient.fetchUserInfo(userId, companyId);
			
			NmsyServiceClient client = new NmsyServiceClient();
			lastLoaded = client.getInfoList(companyId, pageNo, pageSize);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listview.stopRefresh();
			listview.stopLoadMore();
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			NetworkUtils networkUtils = new NetworkUtils();
			if (!networkUtils.isNetworkAvailable(CompanyDetailActivity.this)) {
				DialogHelper.showSendFailedDialog(CompanyDetailActivity.this,
						getResources().getString(R.string.error_outline), R.drawable.send_success);
				return;
			}
			// A null page marks a server failure, while an empty list is a valid last page.
			if (lastLoaded == null) {
				DialogHelper.showSendFailedDialog(CompanyDetailActivity.this,
						getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}
			networkUtils = new NetworkUtils();
			if (!networkUtils.isNetworkAvailable(CompanyDetailActivity.this)) {
				DialogHelper.showSendFailedDialog(CompanyDetailActivity.this,
						getResources().getString(R.string.error_outline), R.drawable.send_success);
				return;
			}
			if (companyList != null) {
				if (lastLoaded.size() == 0) {
					listview.stopRefresh();
					listview.stopLoadMore();
					// An empty page marks the end of the data, but the loop below still runs with
					// nothing to append.
					listview.showNoMoreData();
				}
				for (int i = 0; i < lastLoaded.size(); i++) {
					// Pages are appended, so publishList grows as page 1, page 2 and so on.
					publishList.add(lastLoaded.get(i));
				}
				// With pageSize 10, a page of 7 items gives 7 < 10 and switches the footer to the
				// no-more-data state.
				if (lastLoaded.size() < pageSize) {
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.showNoMoreData();
				}
				if (isRefresh) {
					bindAdapter();
				} else {
					listview.requestLayout();
					adapter.notifyDataSetChanged();
				}
				
				// An attention flag of "0" on the first company record turns off discussion and
				// marks items as own news for the detail screen.
				if(companyList.get(0).getIsAttention().equals("0")){
					isDiscuss = false;
					isMyNews  = true;
				}
			} else {
				DialogHelper.showSendFailedDialog(CompanyDetailActivity.this,
						getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}
		}
	}
	
	private void bindAdapter() {
		adapter = new CompanyDetailAdapter(this, publishList, listview,companyList,companyName,companyId,userId,app);
		listview.setAdapter(adapter);
		listview.setBaseAdapter(adapter);

		// Repeats the short-page check so a freshly bound adapter shows the right footer state;
		// lastLoaded starts empty, so the first bind in initViews shows no-more-data.
		if (lastLoaded.size() < pageSize) {
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.showNoMoreData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.company_detail);
		MyApplication.addActivity(this);
		
		session = new LocalDataDao(CompanyDetailActivity.this);
		userId = session.getLoginId();
		
		// Discussion defaults to enabled when the extra is absent.
		try {
			isDiscuss = getIntent().getBooleanExtra("isDiscuss", true);
		} catch (Exception ex) {
			isDiscuss = true;
		}
		
		try {
			companyId = getIntent().getStringExtra("companyId");
		} catch (Exception ex) {
			companyId = "";
		}
		try{
			companyName = getIntent().getStringExtra("companyName");
		}catch(Exception ex){
			companyName = "";
		}
		
		app = (MyApplication)this.getApplication();
		
		// The views must exist before loadData, because CompanyLoadTask.onPostExecute uses
		// listview and the adapter.
		initViews();
		
		loadData();
	}
	
	private class LoadMoreListener implements XListView.XListViewListener {

		@Override
		public void onRefresh() {
			PublishLoadTask task = new PublishLoadTask();
			task.execute();
		}

		@Override
		public void onLoadMore() {
			if (!isNetworkOk) {
				listview.stopRefresh();
				listview.stopLoadMore();
				return;
			}
			// An empty or failed last page means the end was reached, so pageNo is left unchanged.
			if (lastLoaded == null || lastLoaded.size() == 0) {
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.showNoMoreData();
				return;
			}
			// Example: after the first load pageNo is 1, so this requests page 2.
			pageNo++;
			CompanyLoadTask task = new CompanyLoadTask(false);
			task.execute();
		}

		@Override
		public void clickLoadMore() {
			// Same end check as onLoadMore, but it also tells the user there is nothing more.
			if (lastLoaded == null || lastLoaded.size() == 0) {
				DialogHelper
						.showSendFailedDialog(CompanyDetailActivity.this,
								"没有更多内容",
								R.drawable.send_success);
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.showNoMoreData();
				return;
			}
			progressDialog = ProgressDialog.show(
					CompanyDetailActivity.this, "", "数据加载中，请稍后···",
					true, true);
			pageNo++;
			CompanyLoadTask task = new CompanyLoadTask(false);
			task.execute();
		}
	}
	
	private class PublishItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Shifts the clicked position down by one before the adapter lookup.
			if (position != 1 || position != 0) {
				position = position - 1;
			}

			PublishEn pObj = (PublishEn) parent.getAdapter().getItem(position);
			adapter.notifyDataSetChanged();

			Intent intent = new Intent(CompanyDetailActivity.this, PublishDetailActivity.class);
			intent.putExtra("id", pObj.getId());
			// Passes the flags as they stand after the latest CompanyLoadTask, which may have
			// cleared isDiscuss.
			intent.putExtra("isDiscuss", isDiscuss);
			intent.putExtra("isStateShow", false);
			intent.putExtra("isMyNews", isMyNews);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Never reset, so after the first pause every later resume reloads page one.
		isPaused = true;
	}
	
	//返回本页面时重新读取列表
	@Override
	protected void onResume() {
		super.onResume();
		
		if(this.isPaused){
			PublishLoadTask refreshTask = new PublishLoadTask();
			refreshTask.execute();
		}
	}
	
	private class PublishLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			NmsyServiceClient client = new NmsyServiceClient();
			// Always fetches page one, whatever pageNo currently is.
			ArrayList<PublishEn> firstPage = client.getInfoList(companyId, 1, pageSize);
			if (firstPage == null) {
				return "error";
			}
			// Paging state changes only on success, so a failed refresh keeps the current list and
			// page.
			pageNo = 1;
			publishList = firstPage;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.resetLoadMore();
			
			// No adapter yet means initViews has not bound one, so there is nothing to update.
			if(adapter==null){
				return;
			}
			if (result != null) {
				return;
			}
			
			// Treats the refreshed first page as the latest load, so the load-more checks apply to
			// it.
			lastLoaded = publishList;
			if (lastLoaded.size() < pageSize) {
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.showNoMoreData();
			}
			
			adapter.updateData(publishList, companyList);
			adapter.notifyDataSetChanged();
		}
	}
}
