/*
 * Lets the user choose which items are shown, in one of two modes chosen by the isShortcuts extra.
 * onCreate reads that flag, the login id and the stored client type, then sets the title and hint
 * text. onResume rebuilds the list from LocalDataDao through refreshList and queryItems and gives
 * SettingsAdapter a new list each time. Commit writes the adapter's collected changes back through
 * the DAO and then closes the screen.
 */
package com.torvedor.nmsy.ui.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.adapter.SettingsAdapter;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;

import java.util.ArrayList;

public class HomeItemSettingActivity extends Activity {

	private ListView listView;
	private ArrayList<ItemEn> items;
	private SettingsAdapter adapter;
	public ArrayList<ContentValues> selectedItems;
	private TextView titleView, contentView;
	private Button commitButton;
	private ImageButton backButton;
	private String currentUser;
	private LocalDataDao itemDao;
	private SharedPreferences prefs;
	private String clientType;
	private boolean isShortcuts;

	/**
	 * items starts non-null so that initItems can append to it in shortcut mode.
	 */
	public HomeItemSettingActivity() {
		items = new ArrayList<ItemEn>();
	}

	private void initViews() {
		contentView = (TextView) findViewById(R.id.item_context);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		commitButton = (Button) findViewById(R.id.item_commit);
		commitButton.setOnClickListener(new ButtonClickListener());
		titleView = (TextView) findViewById(R.id.top_text);
		if (isShortcuts) {
			contentView.setText("添加的栏目将在“税务功能”中");
			if ("1".equals(clientType)) {
				titleView.setText("快捷方式");
			} else if ("2".equals(clientType)) {
				titleView.setText("功能菜单");
			} 
		} else {
			contentView.setText("添加的栏目将在“首页”中");
			titleView.setText("栏目按钮定制");
		}
		listView = (ListView) findViewById(R.id.itemSetting_listView);
	}

	/**
	 * onResume runs after onCreate, so the list built here is replaced by queryItems before it is
	 * shown.
	 */
	private void initItems() {
		ItemEn item = new ItemEn();
		if (isShortcuts) {		
			item.setName("发票查询");
			items.add(item);			
		} else {
			items = itemDao.queryItems(0, 0, "", 0);
		}
		
	}

	public void refreshList() {
		// For client type 1, a user with no stored items first gets a copy, so the user-filtered
		// query below has rows to return.
		if (!itemDao.hasItemsForUser(currentUser)
				&& "1".equals(clientType)) {
			itemDao.copyItemsForUser(currentUser);
		}
		queryItems();
		adapter = new SettingsAdapter(this, items);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Picks the DAO query from two switches: shortcut mode passes 2 for any client type other than
	 * 1 and 1 for type 1, while home mode passes 0. Only client type 1 passes currentUser; the
	 * others pass an empty string. For example, isShortcuts true with clientType 0 queries (2, -1,
	 * empty, -1).
	 */
	public void queryItems() {
		if (isShortcuts) {
			if (!"1".equals(clientType)) {
				items = itemDao.queryItems(2,
						-1, "", -1);
			} else {
				items = itemDao.queryItems(1,
						-1, currentUser, -1);				
			}
		} else {
			if (!"1".equals(clientType)) {
				items = itemDao.queryItems(0, -1,
						"", -1);
			} else {
				items = itemDao.queryItems(0, -1,
						currentUser, -1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_item_setting);
		MyApplication.addActivity(this);
		itemDao = new LocalDataDao(this);
		try {
			isShortcuts = this.getIntent().getBooleanExtra("isShortcuts", false);
		} catch (Exception e) {
			isShortcuts = false;
		}
		currentUser = itemDao.getLoginId();
		prefs = this.getSharedPreferences("clienttype", Context.MODE_PRIVATE);
		// When no client type was stored, the default 0 applies, which sends every check to its
		// non-1 branch.
		clientType = prefs.getString("clienttype", "0");
		initViews();
		initItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_commit:
				// There is no break here: after saving, control falls through to the back case, so
				// commit also closes the screen. A null or empty change list skips the update.
				selectedItems = adapter.changes;
				if (selectedItems != null && selectedItems.size() > 0) {
					itemDao.updateItemsShowing(selectedItems);
				}
			case R.id.back_btn:
				HomeItemSettingActivity.this.finish();
				break;
			case R.id.backToFirstPage_btn:
				// The static flag is set before MainActivity is started and before this screen
				// finishes.
				CenterFragment.backToFirstPage = true;
				Intent intent = new Intent(HomeItemSettingActivity.this,
						MainActivity.class);
				startActivity(intent);
				HomeItemSettingActivity.this.finish();
				break;
			}
		}

	}
}
