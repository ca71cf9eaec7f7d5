/*
 * Fetches a list of ZqVO records over SOAP for the current taxpayer and shows it either in a list
 * or in an empty-state view. setupViews shows a cancelable progress dialog and starts LoadZqTask.
 * Its doInBackground stores the result in the activity's zqList field. onPostExecute runs on the
 * UI thread, reads that field, dismisses the dialog and picks which view to show.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.wb.adapter.ZqAdapter;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.ZqVO;

import java.util.ArrayList;

public class Wbzq extends BaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private ImageButton backButton;
	private ProgressDialog progressDialog;
	private RelativeLayout  noDataView;
	private ListView listView;	
	private ArrayList<ZqVO> zqList;
	private ZqAdapter adapter;

	
	private void initViews(){
		titleView=(TextView) findViewById(R.id.top_text);
		backButton=(ImageButton) findViewById(R.id.back_btn);		
		noDataView = (RelativeLayout) this.findViewById(R.id.noDataView);
	}
	private void setupViews() {
		titleView.setText(R.string.wb_zq);
		backButton.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listView1);
		
		// The dialog is indeterminate and cancelable, so the user can dismiss it with back before
		// the task ends; onPostExecute checks isShowing before dismissing.
		progressDialog = ProgressDialog.show(this, "", "数据获取中，请稍后···",true, true);		
		new LoadZqTask().execute();
	}

private class LoadZqTask extends AsyncTask<String, Void, String>{

	@Override
	protected String doInBackground(String... params) {

		WangbaoSoapClient client = new WangbaoSoapClient();
		// Writes the activity field from the worker thread. The task's return value is always
		// null, so results reach onPostExecute only through zqList.
		zqList = client.listJjr(MyApplication.nsrDjxh,MyApplication.taxpayerId);
		return null;
	}	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Dismiss the progress dialog
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Checked after the request has finished. With no network, only a toast appears, and
		// neither the list nor the empty view is changed.
		if (!NetworkUtils.isNetworkAvailable(Wbzq.this)) {
			Toast.makeText(getApplicationContext(), "无网络！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 没有数据
		if (zqList == null) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		// A non-null but empty list still takes this branch, so the list is shown empty rather
		// than the no-data view.
		if (zqList != null) {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new ZqAdapter(Wbzq.this, zqList, listView);
			listView.setAdapter(adapter);
		}
		
	}

	
}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();

		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_zq);
		
		initViews();
		setupViews();
	}	
	


}
