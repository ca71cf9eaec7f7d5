/*
 * Loads one detail item by id and type, shows its name, content and a time label built from the
 * launching Intent, and lets a logged-in user forward it to the email screen. onCreate reads the
 * extras and the stored text size, binds the views and starts LoadDetailTask, whose onPostExecute
 * checks connectivity and the reply before calling bindData. The news field is shared by that task
 * and the email button, which reads its first element only once it is non-empty.
 */
package com.torvedor.nmsy.ui.taxfunction.taxquery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.email.EmailActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * @ClassName: QueryDetailActivity
 * @Description: 查询详情
 * 
 */
public class QueryDetailActivity extends BaseActivity {
	private ImageButton backBtn;
	private TextView topText;
	private TextView name, remark, fileNum, desc;
	private Button emailBtn;
	/**
	 * remarks arrives as an extra; bindData shows its first ten characters, so it needs at least
	 * that many.
	 */
	private String newsId, remarks;
	/**
	 * Starts empty, so the email button does nothing until a fetch fills it.
	 */
	private ArrayList<NewsEn> news = new ArrayList<NewsEn>();
	private ProgressDialog progressDialog;
	/**
	 * typeId is parsed from a string extra; textSize comes from AppSettings and sets the body text
	 * size.
	 */
	private int typeId, textSize;
	private LocalDataDao session;
	private String topTextStr;

	private void initViews(){
		backBtn=(ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new QueryDetailClickListener());
		
		topText=(TextView) findViewById(R.id.top_text);
		topText.setText(topTextStr);
		
		name=(TextView) findViewById(R.id.detail_name);
		remark=(TextView) findViewById(R.id.detail_remark);
		fileNum=(TextView) findViewById(R.id.fileNum);
		desc=(TextView) findViewById(R.id.detail_desc);
		
		
		// The body size is applied once at creation, so a setting changed later shows on the next
		// opening of this screen.
		desc.setTextSize(textSize);
		
		emailBtn=(Button) findViewById(R.id.sendEmailIcon);
		emailBtn.setOnClickListener(new QueryDetailClickListener());
	
	}
	
	private void loadData(){
		progressDialog = ProgressDialog.show(QueryDetailActivity.this, "",
				"数据加载中，请稍后···", true, true);
		new LoadDetailTask().execute();
	}
	
	private void bindData(){
		// Only the first returned item is shown. Null and empty lists are rejected before this is
		// called.
		name.setText(news.get(0).getName());
		desc.setText(news.get(0).getContent());
		// substring(0, 10) requires remarks to hold at least ten characters; the time label is put
		// in front of them.
		remark.setText("时间："+remarks.substring(0, 10));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query_detail);
		MyApplication.loadTaxpayerInfo(this);
		// 获取登录用户
		session = new LocalDataDao(this);
		
		try {
			newsId = getIntent().getStringExtra("id");
		} catch (Exception e) {
			newsId = "";
		}
		try {
			// Integer.valueOf throws on a missing or non-numeric extra, which falls back to type
			// 0.
			typeId = Integer.valueOf(getIntent().getStringExtra("typeid"));
		} catch (Exception e) {
			typeId = 0;
		}
		try {
			remarks = getIntent().getStringExtra("remark");
		} catch (Exception e) {
			remarks = "";
		}
		
		textSize=new AppSettings().getTextSize(QueryDetailActivity.this);
		try {
			topTextStr = getIntent().getStringExtra("title");
		} catch (Exception e) {
			topTextStr = "";
		}
		// initViews reads topTextStr and textSize, so both are set first; loadData then needs
		// typeId and newsId.
		initViews();
		loadData();
	}
	
	/**
	 * 点击事件监听器
	 */
	private class QueryDetailClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.back_btn:
				case R.id.backToFirstPage_btn:
					if (v.getId() == R.id.backToFirstPage_btn) {
						intent = new Intent(QueryDetailActivity.this, MainActivity.class);
						startActivity(intent); 
					}
					finish();
					break;
				case R.id.sendEmailIcon:
					// Emailing needs a stored login and a loaded item; before a successful fetch
					// the tap does nothing.
					if (session.hasLoginId()) {					
						if (news == null || news.isEmpty()) {
							break;
						}
						// 邮件客户端
						intent = new Intent(QueryDetailActivity.this, EmailActivity.class);
						// The subject is the item name behind a forwarded-from tag built from the
						// app name; the body is the item's content.
						String title = "【转自"+getString(R.string.app_name)+"客户端】"+
								news.get(0).getName();
						intent.putExtra("title", title);
						intent.putExtra("content", news.get(0).getContent());
						startActivity(intent);
					} else {
						DialogHelper.showSendFailedDialog(QueryDetailActivity.this,
								"请登录之后使用", R.drawable.send_success);
					}
					break;
				default:
					break;
			}
		}
	}
	
	private class LoadDetailTask extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			String result = null;

			NmsyServiceClient client = new NmsyServiceClient();
			// Fetches by type, then id; the String returned is always null, so onPostExecute
			// judges the outcome from news.
			news = client.getFileDetail(typeId, newsId);
 
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Connectivity is tested after the call, so an offline message takes precedence over
			// an empty or null reply.
			NetworkUtils network = new NetworkUtils();
			boolean networkState = network.isNetworkConnected(QueryDetailActivity.this);
			if (networkState == false) {
				DialogHelper.showSendFailedDialog(QueryDetailActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);

				return;
			}

			// Null and empty replies both count as server errors, which is what lets bindData read
			// element 0.
			if (news == null || news.isEmpty()) {
				DialogHelper.showSendFailedDialog(QueryDetailActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);

				return;
			}
			
			bindData();
		}
	}
}
