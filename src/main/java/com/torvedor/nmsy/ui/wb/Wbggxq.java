/*
 * Shows one notice in full. onCreate reads the notice id from the intent and the user's text size,
 * builds the views, and loadDetail starts DetailLoadTask behind a progress dialog. The task asks
 * WangbaoSoapClient for the notice by id, and its onPostExecute checks the network and the result
 * before showDetail fills in the first item's name, content and date. The email button forwards
 * that item to EmailActivity only after it has loaded and only for a logged-in user.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.email.EmailActivity;
import com.torvedor.nmsy.utils.AppSettings;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 公告详情
 */
public class Wbggxq extends Activity {
	private ImageButton backButton;
	private TextView titleText;
	private Button sendEmailButton;
	private TextView nameText;
	private TextView remarkText;
	private TextView contentText;

	/**
	 * Starts empty so an email tap before loading finds nothing to send; DetailLoadTask then
	 * replaces it with the client's result, which may be null.
	 */
	private ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
	private String newsId;

	private ProgressDialog progressDialog;
	
	/**
	 * Set in onCreate before initViews, which applies it to the content text.
	 */
	private int textSize; // 字体大小
	private LocalDataDao loginHelper;
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ClickHandler());
		
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText(R.string.wb_gg);

		nameText = (TextView) findViewById(R.id.detail_name);
		remarkText = (TextView) findViewById(R.id.detail_remark);

		contentText = ((TextView) findViewById(R.id.detail_desc));
		contentText.setTextSize(textSize);

		sendEmailButton = (Button) findViewById(R.id.sendEmailIcon);
		sendEmailButton.setOnClickListener(new ClickHandler());
	}

	private void loadDetail() {
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true,true);
		progressDialog.setCanceledOnTouchOutside(false);
		DetailLoadTask task = new DetailLoadTask();
		task.execute();
	}

	private void showDetail() {
		nameText.setText(newsList.get(0).getName());
		// The two full-width spaces indent the content's first line like a paragraph.
		String out = "　　"+newsList.get(0).getContent();
		contentText.setText(out);
		// Keeps at most the first ten characters, e.g. the yyyy-MM-dd part of a timestamp, or
		// nothing if the remark is null.
		String remark = newsList.get(0).getRemark();
		remarkText.setText("时间："+(remark == null ? "" : remark.substring(0, Math.min(10, remark.length()))));
	}

	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View btn) {

			switch (btn.getId()) {
			case R.id.back_btn:
				Wbggxq.this.finish();
				break;

			case R.id.backToFirstPage_btn:// 返回首页
				Intent intent = new Intent(Wbggxq.this, MainActivity.class);
				startActivity(intent);
				Wbggxq.this.finish();
				break;
			case R.id.sendEmailIcon:

				// Ignores the tap until a notice has loaded.
				if (newsList == null || newsList.isEmpty()) {
					break;
				}
				if(loginHelper.hasLoginId())
				{
					String subject = getString(R.string.app_name);
					Intent i = new Intent(Wbggxq.this, EmailActivity.class);
					// The subject puts the app name in brackets ahead of the notice name.
					i.putExtra("title", "【转自" + subject + "客户端】" + newsList.get(0).getName());
					i.putExtra("content", newsList.get(0).getContent());
					startActivity(i);
				}else
				{
					DialogHelper.showSendFailedDialog(
							Wbggxq.this,
							"请登录之后使用",
							R.drawable.send_success);
					break;
				}				
				break;
			}
		}
	}

	/**
	 * 异步加载数据
	 */
	private class DetailLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			WangbaoSoapClient client = new WangbaoSoapClient();
			// Assigned on the background thread; onPostExecute reads it on the main thread after
			// this step ends.
			newsList = client.listNotices(MyApplication.userId, newsId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			NetworkUtils networkHelper = new NetworkUtils();
			// The network check runs before the result check, so an empty list while offline shows
			// the offline message rather than the server error.
			if (!networkHelper.isNetworkConnected(Wbggxq.this)) {
				DialogHelper.showSendFailedDialog(
								Wbggxq.this,
								getResources().getString(
										R.string.error_outline),
								R.drawable.send_success);
				return;
			}

			// 接口
			if (newsList == null || newsList.isEmpty()) {
				DialogHelper.showSendFailedDialog(
								Wbggxq.this,
								getResources().getString(
										R.string.error_server),
								R.drawable.send_success);
				return;
			}
			showDetail();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gonggao_detial);
		MyApplication.addActivity(Wbggxq.this);
		loginHelper = new LocalDataDao(this);
		
		try {
			Intent intent = getIntent();
			// getStringExtra returns null when the extra is missing; newsId becomes empty only if
			// reading the intent throws.
			newsId = intent.getStringExtra("id");

		} catch (Exception e) {
			newsId = "";
		}

		AppSettings appSettings = new AppSettings();
		textSize = appSettings.getTextSize(this);

		try {
			
			Intent intent = getIntent();
			intent.getStringExtra("title");
		} catch (Exception e) {
		}

		initViews();

		loadDetail();
	}
}
