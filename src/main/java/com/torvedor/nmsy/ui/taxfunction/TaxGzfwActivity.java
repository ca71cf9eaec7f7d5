/*
 * Shows a grid menu of tax service entries and opens the matching screen when one is tapped.
 * initMenu builds one DefindMenuInfo per icon from the parallel menuIcons and menuNames arrays,
 * and the item listener maps grid positions to activities. The back button opens MainActivity and
 * finishes this screen.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.DefindMenuInfo;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.wb.adapter.MenuGridAdapter;
import com.torvedor.nmsy.ui.wb.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能菜单页面
 */

public class TaxGzfwActivity extends BaseActivity implements View.OnClickListener {

	/** 返回按钮 */
	private ImageButton backButton;

	private List<DefindMenuInfo> menuItems;

	/** 标题文本 */
	private TextView titleText;

	// 菜单项图标
	private int[] menuIcons = { R.drawable.ic_grnsqdyz_common,
			R.drawable.ic_taxquery_common
	};

	// 菜单标题
	private String[] menuNames = { "个人纳税清单验证", "" };
	private MenuGridAdapter menuAdapter;

	/**
	 * 加载界面内容
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);

		titleText.setText("");
		backButton.setOnClickListener(this);

		// 加载menu
		initMenu();
	}

	private void initMenu() {
		MyGridView myGridView = (MyGridView) findViewById(R.id.gzfw_menu);
		menuItems = new ArrayList<DefindMenuInfo>();

		for (int i = 0; i < menuIcons.length; i++) {
			DefindMenuInfo item = new DefindMenuInfo();
			// Ids are the position as text, "0" and "1", matching the positions handled in
			// MenuItemClickListener.
			item.setId(i + "");

			item.setMenuLogo(menuIcons[i]);
			item.setMenuName(menuNames[i]);

			menuItems.add(item);
		}

		menuAdapter = new MenuGridAdapter(this, menuItems);
		myGridView.setAdapter(menuAdapter);

		myGridView.setOnItemClickListener(new MenuItemClickListener());
		myGridView.setAdapter(menuAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_gzfw);
		initViews();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent(TaxGzfwActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;

		}
	}

	class MenuItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = null;
			// Position 0 opens personal tax list verification and 1 the tax query screen; any
			// other position leaves intent null, so nothing starts.
			switch (position) {
			case 0:
				intent = new Intent(TaxGzfwActivity.this,
						TaxGrnsqdyzActivity.class);
				break;
			case 1:
				intent = new Intent(TaxGzfwActivity.this,
						TaxQueryActivity.class);
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
}
