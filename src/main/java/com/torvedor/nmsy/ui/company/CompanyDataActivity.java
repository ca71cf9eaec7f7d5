/*
 * Hosts two tabs of GroupAttentionActivity, told apart by a typeid extra, inside a TabHost driven
 * by a RadioGroup, and loads following and fan counts for the logged-in user. onCreate reads the
 * login id from LocalDataDao, creates a LocalActivityManager that owns the embedded tab
 * activities, sets up views and tabs, and then starts CompanyDataLoadTask, whose result fills the
 * two radio labels. The lifecycle overrides forward resume, pause and destroy to that manager so
 * the tab activities follow this one. Choosing a radio button switches the tab, restyles both
 * buttons and scrolls the strip toward the checked one.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.UcServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.DialogHelper;

import java.util.ArrayList;

/**
 * 个人资料activity
 * 
 * 
 */
public class CompanyDataActivity extends Activity {

	/**
	 * Static and public, and reassigned in initViews each time an instance is created.
	 */
	public static TabHost tabHost;
	private static TabWidget tabWidget;
	private static RadioGroup radioGroup;
	private LocalActivityManager activityManager;
	/**
	 * Half the display width in pixels, used to scroll a checked button toward the screen centre.
	 */
	private int screenHalfWidth;
	private ProgressDialog progressDialog;
	private HorizontalScrollView scrollView;
	private RadioButton attentionButton, fansButton;
	private String userId;
	private LocalDataDao session;
	/**
	 * Replaced as a whole by the load task, and only element 0 is read for the counts.
	 */
	private ArrayList<CompanyEn> companies = new ArrayList<CompanyEn>();

	/**
	 * 设置Tab物件
	 * 
	 */
	private TabHost.TabSpec createTabSpec(String tag, int lableResId, int drawableId,
			Intent intent) {
		// Each tab shows its label string and drawable, and it hosts the Activity started by the
		// given Intent inside the LocalActivityManager.
		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec(tag)
				.setIndicator(getString(lableResId),
						getResources().getDrawable(drawableId))
				.setContent(intent);
		return tabSpec;
	}

	/**
	 * 初始化各控件
	 * 
	 */
	private void initViews() {
		tabHost = (TabHost) this.findViewById(R.id.groupData_tabhost);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		attentionButton = (RadioButton) findViewById(R.id.radio_button0);
		fansButton = (RadioButton) findViewById(R.id.radio_button1);

	}

	/**
	 * 数据加载
	 * 
	 */
	private void loadData() {
		progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍后···", true,
				true);
		new CompanyDataLoadTask().execute();
	}

	/**
	 * 更新数字
	 * 
	 */
	private void updateCounts() {
		// Reads only the first element, so it must run only for a non-empty list, which showResult
		// ensures.
		attentionButton.setText("关注(" + companies.get(0).getAttCount() + ")");
		fansButton.setText("粉丝(" + companies.get(0).getFansCount() + ")");
	}

	/**
	 * 初始化
	 * 
	 */
	private void setupTabs() {
		// setup needs the LocalActivityManager because the tab contents are Intents, and onCreate
		// has already called dispatchCreate on that manager.
		tabHost.setup(this.activityManager);
		tabWidget = tabHost.getTabWidget();
		addTabs();

		// The listener is registered before the first button is checked so that the check can go
		// through the same tab switch. The styling below sets the first-tab look either way.
		radioGroup.setOnCheckedChangeListener(new TabCheckedListener());
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		attentionButton.setTextColor(Color.parseColor("#F8FBFE"));
		attentionButton.setBackgroundResource(R.drawable.press_daanniu);
		fansButton.setTextColor(Color.parseColor("#333333"));
		fansButton.setBackgroundColor(Color.parseColor("#E2E2E2"));
	}

	private void addTabs() {

		// Both tabs start the same activity class and differ only in the typeid extra: "1" for the
		// attention tab and "2" for the fans tab.
		tabHost.addTab(createTabSpec("tab_attention",
				R.string.tools_persional_tax,
				R.drawable.right_bg1,
				new Intent(this, GroupAttentionActivity.class).putExtra(
						"typeid", "1")));
		tabHost.addTab(createTabSpec("tab_fans",
				R.string.tools_social_security,
				R.drawable.right_bg1,
				new Intent(this, GroupAttentionActivity.class).putExtra(
						"typeid", "2")));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_data);
		MyApplication.addActivity(this);
		session = new LocalDataDao(this);
		// userId must be read before loadData, because the background task uses it.
		userId = session.getLoginId();
		this.activityManager = new LocalActivityManager(this, false);
		// The manager receives the saved state before the tabs are set up, and the lifecycle
		// overrides below keep it in step afterwards.
		this.activityManager.dispatchCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// For example, a display 720 pixels wide gives 360.
		screenHalfWidth = display.getWidth() / 2;
		// Order matters here: initViews finds the tabHost and radio buttons that setupTabs uses,
		// and loadData comes last so that updateCounts has its buttons.
		initViews();
		setupTabs();
		loadData();

	}

	/**
	 * 数据加载后台线程
	 * 
	 */
	private class CompanyDataLoadTask extends AsyncTask<String, Integer, String> {

		/**
		 * 根据ID获取个人信息
		 * 
		 */
		@Override
		protected String doInBackground(String... params) {
			// Assigns the shared field from the background thread, and showResult reads it later
			// on the UI thread. The returned "0" is fixed and carries no status.
			companies = new UcServiceClient().fetchCompSummary(userId);
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		/**
		 * 对用户资料返回值的处理
		 * 
		 */
		protected void showResult(String ucReturn) {
			super.onPostExecute(ucReturn);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			new NetworkUtils();
			// Connectivity is checked after the fetch, so the offline message takes priority over
			// the list check below.
			if (!NetworkUtils.isNetworkAvailable(CompanyDataActivity.this)) {
				DialogHelper.showSendFailedDialog(CompanyDataActivity.this,
						getResources().getString(R.string.error_outline),
						R.drawable.send_success);
				return;
			}
			// A null or empty list is treated as a server error; otherwise the counts are updated.
			if (companies == null || companies.isEmpty()) {
				DialogHelper.showSendFailedDialog(CompanyDataActivity.this,
						getResources().getString(R.string.error_server),
						R.drawable.send_success);
			} else {
				updateCounts();
			}

		}
	}

	private class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int scrollX = scrollView.getScrollX();
			// The button's left edge is relative to its parent, and subtracting scrollX gives its
			// on-screen position. For example, left 500, scrollX 100 and half width 360 give dis
			// 400 and x 40, so the strip scrolls 40 pixels right and the button's left edge lands
			// at the screen centre.
			int left = ((RadioButton) CompanyDataActivity.this.findViewById(checkedId))
					.getLeft();
			int dis = left - scrollX;
			int x = dis - screenHalfWidth;
			scrollView.smoothScrollBy(x, 0);
			switch (checkedId) {
			case R.id.radio_button0:
				// Each case switches the tab by tag and swaps colours, giving the checked button
				// the pressed background with light text and the other the grey look.
				tabHost.setCurrentTabByTag("tab_attention");
				attentionButton.setTextColor(Color.parseColor("#F8FBFE"));
				attentionButton
						.setBackgroundResource(R.drawable.press_daanniu);
				fansButton.setTextColor(Color.parseColor("#333333"));
				fansButton.setBackgroundColor(Color.parseColor("#E2E2E2"));
				break;
			case R.id.radio_button1:
				fansButton.setTextColor(Color.parseColor("#F8FBFE"));
				fansButton.setBackgroundResource(R.drawable.press_daanniu);
				attentionButton.setTextColor(Color.parseColor("#333333"));
				attentionButton.setBackgroundColor(Color.parseColor("#E2E2E2"));
				tabHost.setCurrentTabByTag("tab_fans");
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding keeps the embedded tab activities resumed and paused along with this one.
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing tells the manager whether this is a final destroy for the embedded
		// activities.
		activityManager.dispatchDestroy(isFinishing());
	}
}
