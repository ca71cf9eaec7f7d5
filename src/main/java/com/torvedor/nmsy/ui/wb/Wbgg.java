/*
 * Shows notices as a paged list. onCreate sets up the title and back button and starts the first
 * NewsLoadTask, and when the list reaches its end onLoadMore fetches the next page after a delay.
 * Each task fetches pageSize items for pageNo through WangbaoSoapClient, reads the status from the
 * <xh> tag, strips the envelope around the <xb> payload and parses the rest into NewsEn items.
 * showNews binds the list view and adapter on its first call and passes later pages to the same
 * adapter. Tapping a notice opens Wbggxq with its id and remark.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.wb.adapter.NewsAdapter;
import com.torvedor.nmsy.ui.wb.view.ReFlashListView;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公告
 */
public class Wbgg extends Activity implements ReFlashListView.OnLoadMoreListener{
	/**
	 * Captures the status code; onPostExecute acts only on "1" (a page follows) and "3".
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern xbPattern =Pattern.compile("<xb>(.*)</xb>");
	private TextView titleText;
	private ImageButton backButton;
	ReFlashListView listView;

	private ArrayList<NewsEn> newsList;
	private NewsAdapter newsAdapter;

	private ProgressDialog progressDialog;

	/**
	 * 1-based; onLoadMore raises it before each further fetch.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private Boolean canLoadMore = true;

	/**
	 * listView stays null until this first call, and load-more requests come only from its
	 * callback, so it exists whenever a load-more task ends.
	 */
	private void showNews(ArrayList<NewsEn> dataList) {
		if (newsAdapter == null) {
			listView = (ReFlashListView) findViewById(R.id.listview);
			listView.setInterface(this);
			listView.setOnItemClickListener(new ItemClickListener());
			newsAdapter = new NewsAdapter(this, dataList);
			listView.setAdapter(newsAdapter);
		} else {
			newsAdapter.setNews(dataList);
			
		}
	}

	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener());
		
		titleText = (TextView) this.findViewById(R.id.top_text);
		titleText.setText(R.string.wb_gg);
	}

	private void loadFirstPage() {
			NewsLoadTask task = new NewsLoadTask(false);
			task.execute(new String[] {});
	}

	// OnItemClickListener 内部类
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NewsEn selected = (NewsEn) parent.getAdapter().getItem(position);
			Intent itemIntent = new Intent(Wbgg.this, Wbggxq.class);
			itemIntent.putExtra("id", selected.getId());
			// Passes this screen's title, not the notice name, as "title".
			itemIntent.putExtra("title", titleText.getText().toString());
			itemIntent.putExtra("remark", selected.getRemark());
			startActivity(itemIntent);
		}
	}

	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_btn:
				Wbgg.this.finish();
				break;
			}
		}
	}

	/**
	 * 异步加载数据
	 */
	private class NewsLoadTask extends AsyncTask<String, Void, String> {
		private boolean loadMore;

		public NewsLoadTask(boolean loadMore) {
			this.loadMore = loadMore;
		}

		@Override
		protected String doInBackground(String... params) {
			
				WangbaoSoapClient client = new WangbaoSoapClient();
				String data = client.fetchNoticeList(MyApplication.userId, pageNo, pageSize);
				return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			NetworkUtils networkHelper = new NetworkUtils();
			if (!networkHelper.isNetworkConnected(Wbgg.this)) {
				DialogHelper.showSendFailedDialog(
						Wbgg.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}

			// An empty response shows nothing and raises no error.
			if (!result.equals("")) {
				try {
					String status = "";
					//解析xh
					Matcher m= xhPattern.matcher(result);
					if(m.find())
					{
					  status = m.group(1);
					  System.out.println("Status=" + status);
					}

					// For example "<result><xh>1</xh><xb>ITEMS</xb></result>" becomes "ITEMS". The
					// replacements match only this exact layout, so extra whitespace between tags
					// would leave wrapper text in front of the parser.
					if (status.equals("1")) {
						//解析xbxml
						
						result = result.replace("<result><xh>1</xh>","");
						result = result.replace("<xb>","");
						result = result.replace("</xb></result>","");
						result = result.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>","");
						
						newsList = new TaxDataParser()
								.parseNewsEnList(result);
						showNews(newsList);
						// The first page has no loading footer to close; load-more tasks also stop
						// the list's loading indicator.
						if(!this.loadMore)
							return;
						listView.finishLoadMore();
					} else if (status.equals("3")) {
						canLoadMore = true;
						listView.finishLoadMore();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Activity.isDestroyed exists only from API 17, so older devices check only
			// isFinishing; no dialog is shown while the activity is going away.
			if (Build.VERSION.SDK_INT >= 17){
				if (Wbgg.this == null || Wbgg.this.isFinishing() || Wbgg.this.isDestroyed())
					return;
			} else {
				if (Wbgg.this == null || Wbgg.this.isFinishing())
					return;
			}
			progressDialog = ProgressDialog.show(Wbgg.this, "",
					"数据加载中，请稍后···", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gonggao_list);
		MyApplication.addActivity(Wbgg.this);

		initViews();

		loadFirstPage();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onLoadMore() {
		// The fetch starts 2000 ms after the list asks, and only while canLoadMore is true; pageNo
		// is incremented first, so the task requests the following page.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(!canLoadMore){
					return ;
				}
				pageNo++;
				new NewsLoadTask(true).execute();
			}
		};
		handler.postDelayed(r, 2000);
	}

}
