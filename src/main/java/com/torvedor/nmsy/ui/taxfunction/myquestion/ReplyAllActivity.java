/*
 * Lists every reply to one question, fetched page by page from NmsyServiceClient for the id passed
 * in the intent. LoadTask appends each fetched page to replies. Pulling up (when the setting
 * allows) or tapping the get-more row fetches later pages, and pulling down reloads page 1 and
 * replaces the list. The page counter, replies and the last fetched page newReplies are shared by
 * all these paths, and a page shorter than pageSize turns load-more off.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.entity.ReplyEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.taxfunction.adapter.ReplyAdapter;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.xlistview.XListView;

import java.util.ArrayList;

/**
 * 全部跟帖列表
 */
public class ReplyAllActivity extends Activity{
	private XListView listView;
	private ImageButton backButton;
	private Button backToFirstPageButton;
	private TextView topText;
	private String id;
	private ReplyAdapter adapter;
	private LinearLayout loadingLayout;
	/**
	 * Re-read from AppSettings in every onResume, so a changed setting applies when the user comes
	 * back.
	 */
	private boolean loadMoreEnabled;
	private LinearLayout getMoreLayout;
	private ProgressDialog progressDialog;
	/**
	 * One-based page number sent to the service. It is raised before each next-page fetch and
	 * reset to 1 by a successful pull-down refresh.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Everything shown so far; the adapter wraps this list.
	 */
	private ArrayList<ReplyEn> replies = new ArrayList<ReplyEn>();
	/**
	 * The most recently fetched page; null or empty is read as nothing more to load.
	 */
	private ArrayList<ReplyEn> newReplies = new ArrayList<ReplyEn>();
	
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		backToFirstPageButton = (Button)findViewById(R.id.backToFirstPage_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		backToFirstPageButton.setOnClickListener(new ButtonClickListener());
		topText = (TextView)findViewById(R.id.top_text);
		topText.setText("全部跟帖");
		listView = (XListView)findViewById(R.id.replyAll_listview);
		listView.setXListViewListener(new PullRefreshListener());
		listView.setPullLoadEnable(true);

		getMoreLayout = (LinearLayout)findViewById(R.id.getMore);
		getMoreLayout.setOnClickListener(new ButtonClickListener());
		loadingLayout = (LinearLayout)findViewById(R.id.loading);
	}
	
	private class ButtonClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				ReplyAllActivity.this.finish();
				break;
			case R.id.backToFirstPage_btn:
				Intent intent = new Intent(ReplyAllActivity.this, MainActivity.class);
				startActivity(intent);
				ReplyAllActivity.this.finish();
				break;
			case R.id.getMore:
				// With no items on the last page the tap is ignored. Otherwise the next page loads
				// through loadReplies, which rebuilds the adapter.
				if(newReplies == null || newReplies.size() == 0){
					return;
				}
				page++;
				loadReplies();
				break;
			}
		}
	}
	
	private class PullRefreshListener implements XListView.XListViewListener{
		public void onRefresh() {
			new AsyncTask(){
				protected String fetchReplies(String... params) {
					NmsyServiceClient client = new NmsyServiceClient();
					// Always asks for page 1. page and replies are replaced only when the call
					// returns a list, so a failed refresh keeps the current list and page.
					ArrayList<ReplyEn> fetched = client.getQuestionReplyList(id, 1, pageSize);
					if (fetched != null) {
						page = 1;
						replies = fetched;
					}
					// The empty string is only a success marker for onResult; null signals that
					// the service returned nothing.
					return fetched == null ? null : "";
				}
				protected void onResult(String result) {
					super.onPostExecute(result);
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.updateRefreshTime();
					
					NetworkUtils networkUtils = new NetworkUtils();
					// The network check comes first, so being offline shows the offline message
					// rather than the server error.
					if(!networkUtils.isNetworkAvailable(ReplyAllActivity.this)){
						DialogHelper.showSendFailedDialog(ReplyAllActivity.this, getResources().getString(R.string.error_outline),
								R.drawable.send_success);
						return;
					}
					
					if(result == null){
						DialogHelper.showSendFailedDialog(ReplyAllActivity.this, getResources().getString(R.string.error_server),
								R.drawable.send_success);
						return;
					}
					
					// adapter is created only by showReplies, so a refresh that finishes before
					// the first load has shown anything stops here without displaying.
					if(adapter == null){
						return;
					}
					
					// newReplies now points at the same list as replies, so the size check below
					// measures page 1. With pageSize 10, a refresh returning 7 items turns
					// load-more off.
					newReplies = replies;
					
					if(newReplies.size() < pageSize){
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.disableLoadMore();
					}
					
					showReplies();
				}
				@Override
				protected Object doInBackground(Object... params) {
					return fetchReplies((String[])params);
				}
				@Override
				protected void onPostExecute(Object result) {
					onResult((String) result);
				}
			}.execute(new String[0]);
		}
		
		public void onLoadMore() {
			if(!loadMoreEnabled){
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			
			if(newReplies == null || newReplies.size() == 0){
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.disableLoadMore();
				return;
			}
			
			page++;
			new LoadTask(false).execute(new String[0]);
		}
		
		public void clickLoadMore(){
			if(newReplies == null || newReplies.size() == 0){
				DialogHelper.showSendFailedDialog(ReplyAllActivity.this, "没有更多内容",
						R.drawable.send_success);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.disableLoadMore();
				return;
			}
			
			progressDialog = ProgressDialog.show(ReplyAllActivity.this, "", "数据加载中，请稍后···", true, true);
			page++;
			new LoadTask(false).execute(new String[0]);
		}
	}
	
	/**
	 * Fetches page number page into newReplies and appends it to replies. With isRefresh true it
	 * rebuilds the adapter through showReplies; with false it only notifies the existing adapter.
	 */
	private class LoadTask extends AsyncTask{
		
		private boolean isRefresh;
		
		public LoadTask(boolean isRefresh){
			this.isRefresh = isRefresh;
		}
		
		protected String fetchReplies(String... params) {
			NmsyServiceClient client = new NmsyServiceClient();
			// The page goes straight into the shared field and the method returns null, so
			// onResult judges success from newReplies, not from its argument.
			newReplies = client.getQuestionReplyList(id, page, pageSize);
			return null;
		}
		protected void onResult(String result) {
			super.onPostExecute(result);
			listView.stopRefresh();
			listView.stopLoadMore();
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			NetworkUtils networkUtils = new NetworkUtils();
			if(!networkUtils.isNetworkAvailable(ReplyAllActivity.this)){
				DialogHelper.showSendFailedDialog(ReplyAllActivity.this, getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			
			if(newReplies == null){
				DialogHelper.showSendFailedDialog(ReplyAllActivity.this, getResources().getString(R.string.error_server),
						R.drawable.send_success);
				return;
			}
			
			if(newReplies.size() == 0){
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.disableLoadMore();
				return;
			}
			
			for(int i=0; i<newReplies.size(); i++){
				replies.add(newReplies.get(i));
			}
			
			// For example, with pageSize 10, a third page of 4 replies is appended and load-more
			// is switched off.
			if(newReplies.size() < pageSize){
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.disableLoadMore();
			}
			
			if(isRefresh){
				showReplies();
			}else{
				listView.requestLayout();
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			return fetchReplies((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}
	}
	
	private void loadReplies(){
		progressDialog = ProgressDialog.show(ReplyAllActivity.this, "", "数据加载中，请稍后···", true, true);
		new LoadTask(true).execute(new String[0]);
	}
	
	/**
	 * Builds a new adapter over replies on every call and registers it both as the list's adapter
	 * and through setBaseAdapter. The loading placeholder is hidden once data is shown.
	 */
	private void showReplies(){
		adapter = new ReplyAdapter(replies, ReplyAllActivity.this);
		listView.setAdapter(adapter);
		listView.setBaseAdapter(adapter);
		loadingLayout.setVisibility(View.GONE);
		
		if(newReplies.size() < pageSize){
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.disableLoadMore();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.reply_all);
		MyApplication.addActivity(this);
		
		try{
			id = this.getIntent().getStringExtra("id");
		}catch(Exception e){
			id = "";
		}
		
		initViews();
		loadReplies();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AppSettings appSettings = new AppSettings();
		loadMoreEnabled = appSettings.isListLoadMoreEnabled(this);
	}
}
