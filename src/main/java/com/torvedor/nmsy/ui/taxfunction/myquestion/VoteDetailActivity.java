/*
 * Shows the options of one vote, lets the user pick them under single- or multi-choice rules,
 * submits the picks and then replaces the list with the returned results. onCreate reads the vote
 * id, name and type from the launching Intent, binds the views and starts LoadOptionsTask, whose
 * onPostExecute attaches a VoteOptionAdapter over the options list. toggleOption changes the
 * status flags in that same list and redraws it; the confirm button requires a stored login, hides
 * the confirm area and runs SubmitVoteTask, which sends the ids of the options whose status is "1"
 * and shows the reply through a VoteResultAdapter. Type id "0" gives single-choice rules and "1"
 * gives multi-choice.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.OptionEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.taxfunction.adapter.VoteOptionAdapter;
import com.torvedor.nmsy.ui.taxfunction.adapter.VoteResultAdapter;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * @ClassName: VoteDetailActivity
 * @Description: 投票
 * 
 */
public class VoteDetailActivity extends Activity {
	private ImageButton backBtn;
	private TextView topText;
	private Button enterBtn;
	private ListView lst;
	/**
	 * Replaced as a whole by LoadOptionsTask with the server's list; the adapter, toggleOption and
	 * SubmitVoteTask all work on this one list, so the status flags set while tapping are exactly
	 * what gets submitted.
	 */
	private ArrayList<OptionEn> options = new ArrayList<OptionEn>();
	/**
	 * Filled by SubmitVoteTask from the vote reply; a null value after submission is reported as a
	 * server error.
	 */
	private ArrayList<OptionEn> options_result = new ArrayList<OptionEn>();
	/**
	 * typeid picks the selection rules and the label suffix, id names the vote for both service
	 * calls, and userNo is taken from the session only at submit time.
	 */
	private String typeid, name, id, userNo;
	/**
	 * Shared by both tasks; each onPostExecute dismisses whichever dialog is held here at that
	 * moment.
	 */
	private ProgressDialog progressDialog;
	private VoteOptionAdapter adapter;
	private LocalDataDao session;
	private LinearLayout enterLayout;
	private TextView voteName;

	private void initViews(){
		backBtn=(ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new VoteDetailClickListener());
		
		topText=(TextView) findViewById(R.id.top_text);
		topText.setText("投票");
		
		lst=(ListView) findViewById(R.id.item_list);	
		
		voteName=(TextView) findViewById(R.id.vote_name);
		enterBtn=(Button) findViewById(R.id.detail_enter_btn);
	    // Both buttons use the same listener class, which dispatches on the clicked view id.
	    enterBtn.setOnClickListener(new VoteDetailClickListener());
	    
	    enterLayout=(LinearLayout) findViewById(R.id.detail_enter_layout);
	}
	
	private void loadVoteData(){
		// The indeterminate, cancelable dialog is shown before the task starts so it covers the
		// whole fetch; the label below is set at once from the Intent name, without waiting for
		// the options.
		progressDialog = ProgressDialog.show(VoteDetailActivity.this, "",
				"数据加载中，请稍后···", true, true);
		new LoadOptionsTask().execute();
		
		// "1" appends the multi-choice marker and "0" the single-choice marker; any other type
		// leaves voteName as the layout set it.
		if(typeid.equals("1")){
			voteName.setText(name+"[多选]");
		} else if(typeid.equals("0")){
			voteName.setText(name+"[单选]");
		}
	}
	
	private void setupAdapter(){
		// Called only after options has been replaced by a non-null server list, so the adapter
		// wraps the fetched options.
		adapter = new VoteOptionAdapter(this, options);
		lst.setAdapter(adapter);
	}
	
	/**
	 * 切换选择（单选多选规则）
	 * 
	 * @param position
	 */
	public void toggleOption(int position) {
		// Single-choice: selecting an option clears every other selected one, so at most one
		// status is "1" afterwards; e.g. statuses 1,0,0 with position 2 become 0,0,1. The position
		// must be a valid index into options.
		if (typeid.equals("0")) {
			OptionEn option = options.get(position);
			String currentSelectStatus = option.getStatus();

			if(currentSelectStatus.equals("0")){
				option.setStatus("1");
				
				for(int i = 0;i < options.size();i++){
					if(position == i){
						continue;
					}
					
					OptionEn opt= options.get(i);
					String status=opt.getStatus();
					
					if(status.equals("1")){
						opt.setStatus("0");
					}
				}
			} else if(currentSelectStatus.equals("1")){
				option.setStatus("0");
				
				// Removing and re-adding the same object at the same index leaves the list's
				// contents and order as they were; the deselect itself is the setStatus call
				// above.
				options.remove(position);
				options.add(position, option);
			}
		} else if (typeid.equals("1")) {
			OptionEn option = options.get(position);
			String currentSelectStatus = option.getStatus();

			if(currentSelectStatus.equals("0")){
				option.setStatus("1");
			} else if(currentSelectStatus.equals("1")){
				option.setStatus("0");
			}
		}
		
		// Runs whatever typeid is, so the list is redrawn after every tap.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_detail);
		MyApplication.loadTaxpayerInfo(this);
		// 获取登录用户
		session = new LocalDataDao(this);
		
		// Each extra is read in its own try block so a failure on one still lets the others be
		// read, falling back to an empty string.
		try {
			typeid = getIntent().getStringExtra("typeid");
		} catch (Exception e) {
			typeid = "";
		}
		try {
			name = getIntent().getStringExtra("name");
		} catch (Exception e) {
			name = "";
		}
		try {
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
			id = "";
		}
		
		// Views must be bound before loadVoteData, which writes to voteName and later sets the
		// adapter on lst.
		initViews();
		loadVoteData();
	}
	
	/**
	 * 点击事件监听器
	 */
	private class VoteDetailClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			// back_btn and backToFirstPage_btn share one case: both finish this screen, and the
			// second first opens MainActivity.
			switch (v.getId()) {
				case R.id.back_btn:
				case R.id.backToFirstPage_btn:
					if (v.getId() == R.id.backToFirstPage_btn) {
						intent = new Intent(VoteDetailActivity.this, MainActivity.class);
						startActivity(intent); 
					}
					finish();
					break;
				case R.id.detail_enter_btn:
					// 确认登录
					if (session.hasLoginId() == false) {
						DialogHelper.showSendFailedDialog(VoteDetailActivity.this,
								"未登录用户不能投票", R.drawable.send_success);
						return;
					}
					
					// Reached only with a stored login; the confirm area is hidden and the title
					// switched before the request is sent, so the screen is already in its result
					// state while the request runs.
					enterLayout.setVisibility(View.GONE);
					
					userNo = session.getLoginId();
					topText.setText("投票结果");
					
					progressDialog = ProgressDialog.show(VoteDetailActivity.this, "",
							"数据提交中，请稍后···", true, true);
					new SubmitVoteTask().execute();
					
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Fetches the vote's options off the UI thread into the options field; the String returned is
	 * always null, so onPostExecute judges the outcome from options instead.
	 */
	private class LoadOptionsTask extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			String result = null;

			NmsyServiceClient client = new NmsyServiceClient();
			options = client.getVoteOptions(id);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed first so every exit path below leaves it dismissed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Connectivity is tested after the request, so with no network an offline message is
			// shown whatever the fetch returned.
			NetworkUtils network = new NetworkUtils();
			boolean networkState = network.isNetworkConnected(VoteDetailActivity.this);
			if (networkState == false) {
				DialogHelper.showSendFailedDialog(VoteDetailActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);

				return;
			}

			// A null list from the client is reported as a server error and no adapter is set.
			if (options == null) {
				DialogHelper.showSendFailedDialog(VoteDetailActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);

				return;
			}
			
			setupAdapter();
		}
	}
	
	private class SubmitVoteTask extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String optionIds = "";
			
			// Builds a comma-terminated list of selected ids, e.g. ids 3 and 7 selected give
			// "3,7,"; with nothing selected an empty string is sent.
			for(int i = 0;i<options.size();i++){
				OptionEn option=options.get(i);
				
				if(option.getStatus().equals("1")){
					optionIds += option.getId()+",";
				}
			}
			
			NmsyServiceClient client = new NmsyServiceClient();
			// The reply list is kept apart from options, which stays as it was after submission.
			options_result=client.voteQuestion(id, userNo, optionIds);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			NetworkUtils network = new NetworkUtils();
			boolean networkState = network.isNetworkConnected(VoteDetailActivity.this);
			if (networkState == false) {
				DialogHelper.showSendFailedDialog(VoteDetailActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);

				return;
			}

			// On a null reply the confirm area stays hidden and the option list stays on screen
			// under the result title.
			if (options_result == null) {
				DialogHelper.showSendFailedDialog(VoteDetailActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);

				return;
			}
			
			VoteResultAdapter adapter_result = new VoteResultAdapter(VoteDetailActivity.this, options_result);
			// Swapping the ListView's adapter replaces the selectable options with the results
			// view.
			lst.setAdapter(adapter_result);
		}
	}
}
