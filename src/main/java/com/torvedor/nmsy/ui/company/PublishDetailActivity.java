/*
 * Shows one publish with its paged reply list in an XListView, plus a follow action and an entry
 * to the discussion screen. onCreate reads the intent extras, builds the views and calls loadData,
 * which starts LoadPublishTask and LoadRepliesTask(true) back to back under one loading dialog;
 * that dialog is dismissed only after both tasks have set their loaded flags. Pulling up raises
 * page and appends the next page to replies, while pulling down, or a result code of 1 from
 * DiscussNewActivity, reloads page 1 through RefreshTask. The tasks write the shared lists and
 * page fields from background threads, and the UI thread reads them in onPostExecute.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.entity.ReplyEn;
import com.torvedor.nmsy.ui.company.adapter.PublishDetailAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

public class PublishDetailActivity extends Activity {

	private ImageButton backButton;

	private TextView titleText;

	private TextView addFavoritesView;
	private TextView discussView;

	private XListView listView;
	private PublishDetailAdapter listAdapter;
	// 本地用户类
	private LocalDataDao userHelper;
	private String publishId;
	private boolean isMyNews;
	private boolean isDiscuss;
	private String userId;
	private ProgressDialog loadingDialog;
	/**
	 * Replaced by LoadPublishTask; bindAdapter does nothing while it is empty, so no adapter
	 * exists until the publish arrives.
	 */
	private ArrayList<PublishEn> publishes = new ArrayList<PublishEn>();
	/**
	 * The accumulated reply list shown by the adapter: LoadRepliesTask appends each page to it and
	 * RefreshTask replaces it with a fresh first page.
	 */
	private ArrayList<ReplyEn> replies = new ArrayList<ReplyEn>();
	/**
	 * Holds the most recently fetched page; an empty list means nothing more to load, so the
	 * listeners disable pull-up instead of fetching.
	 */
	private ArrayList<ReplyEn> moreReplies = new ArrayList<ReplyEn>();
	/**
	 * 1-based number of the last page requested; it is raised before a load-more fetch and lowered
	 * again if that fetch fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int statusHeight;
	/** 标志是否是自动进入评论界面 */
	private boolean autoStart = false;
	/** 标志是否显示评论状态 */
	private boolean showState = true;
	/**
	 * Re-read from AppSettings on every onResume; when false, onLoadMore only stops the list
	 * animations.
	 */
	private boolean stateShown;

	private boolean paused = false;

	/**
	 * Set by the two initial tasks so that whichever finishes second closes the shared loading
	 * dialog.
	 */
	private boolean publishLoaded = false;
	private boolean repliesLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.publish_detail);
		// 实例化
		userHelper = new LocalDataDao(this);
		userId = userHelper.getLoginId();
		MyApplication.addActivity(PublishDetailActivity.this);
		// Each extra is read inside its own try and falls back to the same default; a missing "id"
		// still yields null from getStringExtra, since the catch only runs on an exception.
		try {
			publishId = getIntent().getStringExtra("id");
		} catch (Exception e) {
			publishId = "";
		}
		try {
			isMyNews = getIntent().getBooleanExtra("isMyNews", false);
		} catch (Exception e) {
			isMyNews = false;
		}
		try {
			isDiscuss = getIntent().getBooleanExtra("isDiscuss", true);
		} catch (Exception e) {
			isDiscuss = true;
		}
		try {
			autoStart = getIntent().getBooleanExtra("isStart", false);
		} catch (Exception e) {
			autoStart = false;
		}
		try {
			showState = getIntent().getBooleanExtra("isStateShow", true);
		} catch (Exception e) {
			showState = true;
		}
		statusHeight = (new AppSettings()).getTextSize(PublishDetailActivity.this);
		initViews();
		loadData();

		// Opens the comment screen straight away while loading continues; returning with result
		// code 1 triggers a refresh in onActivityResult.
		if (autoStart) {
			Intent intent = new Intent(PublishDetailActivity.this, DiscussNewActivity.class);
			// 通过Intent传递参数
			intent.putExtra("id", publishId);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		stateShown = (new AppSettings()).isListLoadMoreEnabled(PublishDetailActivity.this);

		if (paused) {

		}
	}

	// 自定义XListView的监听器类
	private class PublishListListener implements XListView.IXListViewListener {

		// 下拉刷新Listener
		@Override
		public void onRefresh() {
			new RefreshTask().execute();
		}

		// 加载更多Listener
		@Override
		public void clickLoadMore() {

			// 提示已全部加载
			if ((moreReplies != null) && (moreReplies.size() == 0)) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, "没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullLoadDisable();
			}
			// 加載更多
			else {
				loadingDialog = ProgressDialog.show(PublishDetailActivity.this, "",
						"数据加载中，请稍后···", true, true);
				// Example: page 2 becomes 3; if the fetch then fails, LoadRepliesTask puts it back
				// to 2 so the same page is requested next time.
				page++;
				new LoadRepliesTask(false).execute();
			}
		}

		@Override
		public void onLoadMore() {
			// 不允许加载更多时直接停止
			if (!stateShown) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			// 已全部加载，不再提示
			if ((moreReplies != null) && (moreReplies.size() == 0)) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullLoadDisable();
			}
			// 加載更多
			else {
				page++;
				new LoadRepliesTask(false).execute();
			}
		}

	}

	private class RefreshTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultStr = null;
			NmsyServiceClient client = new NmsyServiceClient();
			// Refresh always asks for page 1; on a null result it returns "error" and leaves page
			// and replies untouched.
			ArrayList<ReplyEn> firstPage = client.infoDiscussList(publishId, 1, pageSize);
			if (firstPage == null) {
				return "error";
			}
			page = 1;
			replies = firstPage;
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);

			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime();
			// 关闭加载对话框
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// 判断网络状态
			NetworkUtils nu = new NetworkUtils();
			// The network check runs before the result check, so the offline message wins over the
			// server error.
			if (!nu.isNetworkAvailable(PublishDetailActivity.this)) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, getResources()
						.getString(R.string.error_outline), R.drawable.send_success);
				return;
			}
			if (resultStr != null) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, getResources()
						.getString(R.string.error_server), R.drawable.send_success);
				return;
			}
			// With no adapter yet (publish not loaded), the new replies are kept but are not shown
			// until bindAdapter runs.
			if (listAdapter == null) {
				return;
			}
			// Pointing moreReplies at the fresh page re-arms load-more; a short page (for example
			// 7 < 10) is treated as the last one.
			moreReplies = replies;
			if (moreReplies.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullLoadDisable();
			}
			// 更新列表数据
			listAdapter.updateData(replies, publishes);
			listAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 后台访问线程
	 */
	private class LoadPublishTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultStr = null;
			NmsyServiceClient client = new NmsyServiceClient();
			// params[0] is the publishId passed in by loadData.
			publishes = client.getInfoDetail(params[0]);
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);

			// The flag is set before the check, so the dialog closes here only if the replies have
			// already arrived.
			publishLoaded = true;
			// 两项数据都加载完后关闭加载对话框
			if (loadingDialog != null && loadingDialog.isShowing() && publishLoaded
					&& repliesLoaded) {
				loadingDialog.dismiss();
			}
			// 判断网络状态
			NetworkUtils nu = new NetworkUtils();
			if (!nu.isNetworkAvailable(PublishDetailActivity.this)) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, getResources()
						.getString(R.string.error_outline), R.drawable.send_success);
				return;
			}
			if (publishes == null) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, getResources()
						.getString(R.string.error_server), R.drawable.send_success);
				return;
			}
			// Builds the adapter from whatever replies have been fetched so far.
			bindAdapter();
		}

	}

	private class LoadRepliesTask extends AsyncTask<String, Integer, String> {
		// 是否是初次加载
		private boolean initial;

		public LoadRepliesTask(boolean initial) {
			this.initial = initial;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultStr = null;
			NmsyServiceClient client = new NmsyServiceClient();
			// The result may be null or empty; onPostExecute handles both cases.
			moreReplies = client.infoDiscussList(publishId, page, pageSize);
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);

			listView.stopRefresh();
			listView.stopLoadMore();
			repliesLoaded = true;
			// 两项数据都加载完后关闭加载对话框
			if (loadingDialog != null && loadingDialog.isShowing() && publishLoaded
					&& repliesLoaded) {
				loadingDialog.dismiss();
			}
			// 判断网络状态
			NetworkUtils nu = new NetworkUtils();
			if (!nu.isNetworkAvailable(PublishDetailActivity.this)) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, getResources()
						.getString(R.string.error_outline), R.drawable.send_success);
				// 加载失败时恢复页码,以便重新加载该页
				if (page > 1) page--;
				return;
			}
			if (moreReplies == null) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, getResources()
						.getString(R.string.error_server), R.drawable.send_success);
				if (page > 1) page--;
				return;
			}
			// An empty page adds nothing and skips bindAdapter even on the initial load, so in
			// that case the adapter comes only from LoadPublishTask.
			if (moreReplies.size() == 0) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullLoadDisable();
				return;
			}
			// New rows are appended to replies, and the adapter is then notified below (or rebuilt
			// on the initial load).
			for (int i = 0; i < moreReplies.size(); i++) {
				replies.add(moreReplies.get(i));
			}
			// A page shorter than pageSize is the last one, so pull-up is turned off.
			if (moreReplies.size() < pageSize) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullLoadDisable();
			}
			// 如果是初次加载
			if (this.initial) {
				bindAdapter();
			}
			// 如果是更多加载
			else {
				listView.requestLayout();
				listAdapter.notifyDataSetChanged();
			}

		}

	}

	private class SubmitTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultStr = null;
			NmsyServiceClient client = new NmsyServiceClient();
			// The server answer is read as "1" for success and "0" for failure, with null or
			// "error" treated as an unstable network; any other value shows no dialog.
			resultStr = client.collectInfo(userId, publishId);
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);

			// 关闭加载对话框
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// 判断网络状态
			NetworkUtils nu = new NetworkUtils();
			if (!nu.isNetworkAvailable(PublishDetailActivity.this)) {
				DialogHelper.showSendFailedDialog(PublishDetailActivity.this, "提交失败，请检查网络是否正常",
						R.drawable.ico_shibai);
				return;
			}
			String submit = "";
			int img = 0;
			if (resultStr == null || resultStr.equals("error")) {
				submit = "提交失败，当前网络不稳定,请稍后重试";
				img = R.drawable.ico_shibai;
			} else if (resultStr.equals("0")) {
				submit = "提交失败";
				img = R.drawable.ico_shibai;
			} else if (resultStr.equals("1")) {
				submit = "提交成功";
				img = R.drawable.send_success;
			} else {
				return;
			}
			DialogHelper.showSendFailedDialog(PublishDetailActivity.this, submit, img);
		}

	}

	/**
	 * 绑定适配器
	 */
	private void bindAdapter() {
		// 验证数据是否被加载
		if (publishes.size() == 0) {
			return;
		}
		listAdapter = new PublishDetailAdapter(PublishDetailActivity.this, publishes, listView,
				replies, showState);
		listView.setAdapter(listAdapter);
		listView.setBaseAdapter(listAdapter);
	}

	/**
	 * 进入评论界面
	 */
	public void openDiscuss(String content) {

		Intent intent = new Intent(PublishDetailActivity.this, DiscussNewActivity.class);
		// 通过Intent传递参数
		intent.putExtra("id", content);
		startActivityForResult(intent, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回结果为1时重新加载评论
		if (resultCode == 1) {
			try {
				loadingDialog = ProgressDialog.show(PublishDetailActivity.this, "",
						"数据加载中，请稍后···", true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new RefreshTask().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {
		/*
		 * 导航條
		 */
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ClickHandler());

		titleText = (TextView) this.findViewById(R.id.top_text);
		titleText.setText("我的发布");

		addFavoritesView = (TextView) findViewById(R.id.publish_addFavorites_tv);
		addFavoritesView.setOnClickListener(new ClickHandler());

		discussView = (TextView) findViewById(R.id.publish_discuss_tv);
		discussView.setOnClickListener(new ClickHandler());
		// 我的发布不显示加入关注
		if (isMyNews || !userHelper.isClientUser(userId)) {
			addFavoritesView.setVisibility(View.GONE);
		} else {
			addFavoritesView.setVisibility(View.VISIBLE);
		}
		if (userHelper.hasLoginId() && isDiscuss) {

		}

		// The discuss entry is set to GONE here regardless of the login check above.
		discussView.setVisibility(View.GONE);
		// 佈局XListview
		listView = (XListView) findViewById(R.id.publishDetail_listview);
		listView.setXListViewListener(new PublishListListener());
		// Pull-up starts enabled; the tasks disable it once an empty or short page arrives.
		listView.setPullLoadEnable(true);

	}

	/**
	 * One handler type serves all three views and dispatches on the clicked view's id; each view
	 * gets its own instance.
	 */
	private class ClickHandler implements ImageButton.OnClickListener {
		@Override
		public void onClick(View sourceBtn) {

			switch (sourceBtn.getId()) {

			case R.id.back_btn:
				finish();
				break;

			// 加入關注
			case R.id.publish_addFavorites_tv:
				// SubmitTask closes this dialog in onPostExecute before reporting the outcome.
				loadingDialog = ProgressDialog.show(PublishDetailActivity.this, "",
						"数据提交中，请稍后···", true, true);
				new SubmitTask().execute();
				break;

			// 評論
			case R.id.publish_discuss_tv:
				Intent intent = new Intent(PublishDetailActivity.this, DiscussNewActivity.class);
				// 通过Intent传递参数
				intent.putExtra("id", publishId);
				startActivityForResult(intent, 0);
				break;

			}

		}
	}

	/**
	 * The loading dialog is cancelable and is shared by both tasks, which close it only after both
	 * have finished.
	 */
	private void loadData() {
		try {
			loadingDialog = ProgressDialog.show(PublishDetailActivity.this, "",
					"数据加载中，请稍后···", true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new LoadPublishTask().execute(publishId);
		new LoadRepliesTask(true).execute();
	}

}
