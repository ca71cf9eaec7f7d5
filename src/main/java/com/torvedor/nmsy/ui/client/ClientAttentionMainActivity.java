/*
 * Hosts three tabs in a TabHost backed by a LocalActivityManager: two GroupActivity screens that
 * differ only in the "isMyGroup" extra, and ClientFavoritesActivity. A RadioGroup inside a
 * HorizontalScrollView is the visible tab bar. Checking a button scrolls the strip and switches
 * the TabHost by tag. onCreate must create and dispatchCreate the manager before setupTabs calls
 * tabHost.setup. The lifecycle overrides then forward each state change to the embedded
 * activities. tabHost, radioGroup and tabWidget are static, so each new instance overwrites them.
 */
package com.torvedor.nmsy.ui.client;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.company.GroupActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;

public class ClientAttentionMainActivity extends Activity {

	private ImageButton backButton; // 上页
	private Button backToFirstButton;// 回到主页面
	private TextView titleText;

	private static RadioGroup radioGroup;

	private HorizontalScrollView scrollView; // 头部导航条

	/**
	 * Half the display width in pixels, set in onCreate and used to centre the checked button in
	 * the scroll strip.
	 */
	private int halfScreenWidth;

	private LocalActivityManager activityManager;

	/**
	 * Public and static, so it points at the host of the most recently created instance.
	 */
	public static TabHost tabHost;
	private static TabWidget tabWidget;

	/**
	 * text is a string resource id and imageId a drawable id. The tag is the key
	 * TabCheckedChangeListener later passes to setCurrentTabByTag.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int text, int imageId,
			Intent intent) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(text), getResources().getDrawable(imageId))
				.setContent(intent);
	}

	private void initViews() {
		tabHost = (TabHost) findViewById(R.id.clientMain_tabhost);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

		backButton = (ImageButton) findViewById(R.id.back_btn);
		backToFirstButton = (Button) findViewById(R.id.backToFirstPage_btn);

		backButton.setOnClickListener(new BackClickListener());
		backToFirstButton.setOnClickListener(new BackClickListener());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText(R.string.group_my);
	}

	private void setupTabs() {
		// The manager must already have received dispatchCreate, which is why onCreate builds it
		// before calling setupTabs.
		tabHost.setup(activityManager);

		tabWidget = tabHost.getTabWidget();
		// 添加选项卡
		addTabs();
		// The listener is attached before the first button is checked, so that check fires
		// onCheckedChanged, selects "tab_attention" and scrolls the strip.
		radioGroup.setOnCheckedChangeListener(new TabCheckedChangeListener());
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	// 添加选项卡
	private void addTabs() {
		// These tags must match the strings in TabCheckedChangeListener's switch, or the radio
		// buttons will not switch tabs.
		tabHost.addTab(createTabSpec("tab_attention", R.string.tools_persional_tax,
				R.drawable.right_bg1, new Intent(
						ClientAttentionMainActivity.this, GroupActivity.class)
						.putExtra("isMyGroup", true)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(createTabSpec("tab_group", R.string.tools_social_security,
				R.drawable.right_bg1, new Intent(
						ClientAttentionMainActivity.this, GroupActivity.class)
						.putExtra("isMyGroup", false)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(createTabSpec("tab_favorites", R.string.tools_car_tax,
				R.drawable.right_bg1, new Intent(
						ClientAttentionMainActivity.this, ClientFavoritesActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_attention_main);
		MyApplication.loadTaxpayerInfo(this);
		// false creates the manager in multiple-activity mode, so the three tab activities can
		// coexist.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// For example, a 720-pixel-wide display gives halfScreenWidth 360.
		halfScreenWidth = display.getWidth() / 2;
		initViews();
		setupTabs();

	}

	private class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int scrollPosition = scrollView.getScrollX(); // 当前滚动位置
			// This gives the button's left edge relative to the visible area. For example, left
			// 500 with scrollX 100 gives 400, and 400 − 360 = 40 scrolls the strip so that edge
			// lands at mid-screen.
			int toScrollX = ((RadioButton) findViewById(checkedId)).getLeft() - scrollPosition;
			scrollView.smoothScrollBy(toScrollX - halfScreenWidth, 0); // 滚动相应的间距
			switch (checkedId) {
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag("tab_attention");
				break;
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("tab_group");
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag("tab_favorites");
				break;
			default:
				break;
			}
		}
	}

	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.backToFirstPage_btn:
				// The static flag on CenterFragment is set before MainActivity is started.
				CenterFragment.backToFirstPage = true;
				Intent intent = new Intent(ClientAttentionMainActivity.this,
						MainActivity.class);
				startActivity(intent);
			// The case above has no break, so it falls through to here and this activity finishes
			// after starting MainActivity.
			case R.id.back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Embedded tab activities only get lifecycle events through the manager, so each callback
		// here forwards to it.
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() tells the manager whether the child activities are being closed for good.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}
}
