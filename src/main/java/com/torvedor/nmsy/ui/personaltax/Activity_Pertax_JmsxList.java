/*
 * Shows the records handed over by the query screen in a ListView through JmsxItemAdapter; tapping
 * a row sends that record to the detail screen and closes this list.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.personaltax.adapter.JmsxItemAdapter;
import com.torvedor.nmsy.ui.personaltax.entity.JMSX_ITEM_INFO;

import java.util.ArrayList;
import java.util.List;

public class Activity_Pertax_JmsxList extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Replaced in onCreate by the list from the intent; never null after onCreate, because a
	 * missing or unreadable extra yields an empty list.
	 */
	private List<JMSX_ITEM_INFO> pertaxJmsxList = new ArrayList<JMSX_ITEM_INFO>();
	private JmsxItemAdapter jmsxItemAdapter;
	private Context context;

	private ImageButton back_btn;
	private TextView top_text;
	private LinearLayout layout_right;
	private WangbaoSoapClient client;

	private void initView()  // 初始化页面
	{
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		top_text = (TextView) findViewById(R.id.top_text);
		
		listView = (ListView) findViewById(R.id.lv_pertax_jmsxlist);

		listView.setOnItemClickListener(new ItemClickListener());

		layout_right.setVisibility(View.GONE);

		back_btn.setOnClickListener(this);
		top_text.setText("减免事项附表");
	}

	/**
	 * Because this finishes right after starting the detail screen, going back from the detail
	 * does not return to this list.
	 */
	private void openDetail(JMSX_ITEM_INFO   pertaxJmsxList) {
		Intent intent = new Intent(context, Activity_Pertax_JmsxShow.class);
		intent.putExtra("jmsx_item_info", pertaxJmsxList);
		startActivity(intent);
		finish();
	}
	
	private void initAdapter()  //初始化适配器
	{
		jmsxItemAdapter = new JmsxItemAdapter(context, pertaxJmsxList);
		listView.setAdapter(jmsxItemAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_jmsxlist);
		context = this;
		client = new WangbaoSoapClient();
		MyApplication.addActivity(this);
		if (pertaxJmsxList.size() > 0) {
			pertaxJmsxList.clear();
		}

		// getSerializableExtra returns null when the key is absent, and a wrong type makes the
		// cast throw; both cases fall back to an empty list, so the adapter always gets a list.
		try {
			@SuppressWarnings("unchecked")
			ArrayList<JMSX_ITEM_INFO> testList = (ArrayList<JMSX_ITEM_INFO>) getIntent()
					.getSerializableExtra("pertaxJmsxList");   //从初始页面传来的数据
			pertaxJmsxList = testList;

			if (null == pertaxJmsxList) {
				pertaxJmsxList = new ArrayList<JMSX_ITEM_INFO>();
			}
		} catch (Exception e) {
			pertaxJmsxList = new ArrayList<JMSX_ITEM_INFO>();
		}

		// initView must precede initAdapter, which sets the adapter on the ListView that initView
		// looks up.
		initView();
		initAdapter();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Takes the record from the adapter at the tapped position, so it is the one that row
			// displays.
			JMSX_ITEM_INFO  info = (JMSX_ITEM_INFO) parent.getAdapter().getItem(position);
			openDetail(info); //打开选中项的详情
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
}
