/*
 * Shows a one-row list whose single entry is picked by the boolean "isAttention" intent extra.
 * onCreate reads that flag, adds the matching entry to newsList, and only then attaches a
 * GroupNewsAdapter, so the adapter sees the entry from the start.
 */
package com.torvedor.nmsy.ui.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.MyGroupNewsEn;
import com.torvedor.nmsy.ui.home.adapter.GroupNewsAdapter;

import java.util.ArrayList;

public class ClientAttentionActivity extends Activity {

	private ListView listView;
	private ArrayList<MyGroupNewsEn> newsList = new ArrayList<MyGroupNewsEn>();
	private boolean attentionMode = false;//判断是从关注还是群组过来

	private void initListView() {
		listView = (ListView) findViewById(R.id.attention_listview);
		listView.setAdapter(new GroupNewsAdapter(newsList, this, listView));
	}

	private void addNewsItem() {
		MyGroupNewsEn en;
		if (attentionMode) {
			en = new MyGroupNewsEn();
			// The image path is the drawable resource id turned into a string, not a file path.
			en.setImagePath(R.drawable.neimenggudaxue + "");
			en.setName("内蒙古大学");
			en.setDesc("内蒙古大学");
		} else {
			en = new MyGroupNewsEn();
			en.setImagePath(R.drawable.shuwutouzi + "");
			en.setName("内蒙古水务投资");
			en.setDesc("内蒙古水务投资");
		}
		// onCreate calls this once, so the list holds exactly one entry.
		newsList.add(en);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_attention);
		MyApplication.loadTaxpayerInfo(this);
		
		try {
			// If reading the extra throws, the flag falls back to false, which selects the else
			// branch's entry.
			attentionMode = getIntent().getBooleanExtra("isAttention", false);
		} catch (Exception e) {
			attentionMode = false;
		}
		// The item is added before initListView so the adapter is built over a filled list and
		// needs no notifyDataSetChanged call.
		addNewsItem();
		initListView();

	}

}
