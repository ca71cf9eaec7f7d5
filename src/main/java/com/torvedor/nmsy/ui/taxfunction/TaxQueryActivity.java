/*
 * Shows a set of query screens as tabs. A TabHost holds the screens, and this activity's own
 * LocalActivityManager runs the child activity behind each tab. A horizontally scrolling
 * RadioGroup acts as the visible tab bar. onCreate loads taxpayer info, reads the login state and
 * client type, creates and restores the manager, and measures half the screen width before binding
 * views and building tabs. Checking a radio button scrolls the strip and switches tabs by tag. The
 * back button walks the web view history on tab index 1 before finishing, and resume, pause and
 * destroy are forwarded to the manager.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.taxfunction.taxquery.QueryOthersActivity;

public class TaxQueryActivity extends Activity {

	/**
	 * Static, so it holds the TabHost of whichever instance last ran bindViews; tabWidget and
	 * radioGroup below have the same lifetime.
	 */
	public static TabHost tabHost;
	private static TabWidget tabWidget;
	private static RadioGroup radioGroup;
	/**
	 * Created in onCreate and passed to tabHost.setup; it starts the tab content activities and
	 * receives this activity's resume, pause and destroy calls.
	 */
	private LocalActivityManager activityManager;
	private HorizontalScrollView scrollView;
	private RadioButton secondRadio;
	/**
	 * Half the display width in pixels, used by TabCheckListener to move a checked button toward
	 * the middle of the strip.
	 */
	private int centerX;
	private ImageButton backButton;
	private TextView titleView;
	private ImageButton settingButton;
	private boolean isLoggedIn=false;       //判断是否已登陆
	private LocalDataDao loginHelper;
	private SharedPreferences preferences;
	/**
	 * Read from the "clienttype" preferences file in onCreate; it is "0" when the key is absent.
	 */
	private String clientType;

	/**
	 * 根据提供的参数设定tab页
	 */
	private TabSpec createTabSpec(String tag, int label, int icon, Intent intent) {
		// Label and icon are resource ids resolved here, and the intent becomes the tab's content,
		// so tabHost must already be set up with the activity manager.
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(label), getResources().getDrawable(icon))
				.setContent(intent);
	}

	private void bindViews() {
		tabHost = (TabHost) findViewById(R.id.taxSearch_tabhost);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		secondRadio = (RadioButton) findViewById(R.id.radio_button1);
		backButton=(ImageButton) findViewById(R.id.back_btn);
		settingButton = (ImageButton) findViewById(R.id.setting_ib);
		backButton.setOnClickListener(new NavClickListener());
		settingButton.setOnClickListener(new NavClickListener());
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(this.getString(R.string.app_name));
		
		this.firstRadio=(RadioButton) findViewById(R.id.radio_button0);
		this.zskRadio=(RadioButton) findViewById(R.id.radio_button4);
	}

	private RadioButton firstRadio=null;
	private RadioButton zskRadio=null;
	/**
	 * 建立tabhost
	 */
	private void setupTabs() {
		// Must come before addTabs, because tabs whose content is an intent need a
		// LocalActivityManager to start their activities.
		tabHost.setup(this.activityManager);
		tabWidget = tabHost.getTabWidget();
		addTabs();
		// Registered before the first button is checked, so that initial check also runs through
		// onCheckedChanged and scrolls the strip.
		TabCheckListener listener = new TabCheckListener();
		radioGroup.setOnCheckedChangeListener(listener);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * 将各tab加入tabhost
	 */
	private void addTabs() {
		// Add order fixes the indexes: zsk is 0 and is shown first by default, the web view tab is
		// 1 (which NavClickListener tests), then files is 2 and process is 3. The "status" extra
		// tells the shared QueryOthersActivity which content to show.
		tabHost.addTab(createTabSpec("tab_query_zsk", R.string.integrated_information, R.drawable.right_bg1,
				new Intent(this,QueryOthersActivity.class).putExtra("status", "4")));
		
		tabHost.addTab(createTabSpec("tab_query_statute", R.string.headlines, R.drawable.right_bg1,
				new Intent(this,QueryOthersWebViewActivity.class).putExtra("status", "1")));
		
		tabHost.addTab(createTabSpec("tab_query_files", R.string.tax_propaganda, R.drawable.right_bg1,
				new Intent(this,QueryOthersActivity.class).putExtra("status", "2")));
		
		tabHost.addTab(createTabSpec("tab_query_process", R.string.integrated_information, R.drawable.right_bg1,
				new Intent(this,QueryOthersActivity.class).putExtra("status", "3")));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_query);
		MyApplication.loadTaxpayerInfo(this);
		loginHelper = new LocalDataDao(this);
		isLoggedIn = loginHelper.hasLoginId();
		// Passing false means not single mode, so the child activities of several tabs can stay
		// alive together.
		activityManager = new LocalActivityManager(this, false);
		// Restores child state from savedInstanceState; it must run before setupTabs starts any
		// child.
		activityManager.dispatchCreate(savedInstanceState);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// For example, a 720-pixel-wide display gives centerX 360.
		centerX = display.getWidth() / 2;
		preferences=getSharedPreferences("clienttype", 0);
		clientType=preferences.getString("clienttype", "0");
		bindViews();
		setupTabs();
	}

	/**
	 * 设定tab的切换方式，及scrollview的滚动
	 */
	private class TabCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int left = scrollView.getScrollX();
			int right = ((RadioButton) findViewById(checkedId)).getLeft();
			// Scrolls so the checked button's left edge lands 10 pixels left of centre: left 600,
			// scrollX 100 and centerX 360 give a scroll of 150, leaving the edge at 600 − 250 =
			// 350.
			scrollView.smoothScrollBy(right - left - centerX + 10, 0);
			// An id with no case here only scrolls the strip and leaves the current tab unchanged.
			switch (checkedId) {

			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("tab_query_statute");
				break;

			case R.id.radio_button2:
				tabHost.setCurrentTabByTag("tab_query_files");
				break;

			case R.id.radio_button3:
				tabHost.setCurrentTabByTag("tab_query_process");
				break;
			case R.id.radio_button4:
				tabHost.setCurrentTabByTag("tab_query_zsk");
				break;
			}
		}
	}
	
	private class NavClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				// Index 1 is the tab holding QueryOthersWebViewActivity; back first steps through
				// that web view's history and finishes only when no history is left.
				if (tabHost.getCurrentTab() == 1)
				{
					// Until the web view exists, a back press on this tab does nothing, not even
					// finish.
					if(QueryOthersWebViewActivity.getDetailWebView()==null)
						return;
					if(QueryOthersWebViewActivity.getDetailWebView().canGoBack())
						QueryOthersWebViewActivity.getDetailWebView().goBack();
					else
						finish();
						
				}
				else
					finish();
				break;
			case R.id.setting_ib:
				startActivity(new Intent(TaxQueryActivity.this, SettingActivity.class));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the child activities, which otherwise would not follow the
		// host.
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children should be finished along with the
		// host.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}
}
