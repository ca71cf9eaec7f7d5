/*
 * Hosts six tool screens as tabs inside an ActivityGroup, whose inherited LocalActivityManager
 * runs each tab's activity. A scrolling RadioGroup selects tabs by tag and keeps the checked
 * button near the screen centre. The new-record button appears only on the calendar tab and opens
 * EditNoteActivity for a result with request code 0. When a result arrives, onActivityResult first
 * switches to the calendar tab for that code and then forwards the result to the current child if
 * it implements ActivityResultListener.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsCarTaxActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsDailyNumberActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsHouseTaxActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsPersonalTaxActivity;
import com.torvedor.nmsy.ui.taxfunction.tools.ToolsSocialSecurityActivity;
import com.torvedor.nmsy.utils.calendar.CalendarRecordActivity;
import com.torvedor.nmsy.utils.calendar.EditNoteActivity;

public class ToolsActivity extends ActivityGroup {

	/**
	 * Static, so it holds the TabHost of whichever instance last ran bindViews; this field is
	 * separate from TaxQueryActivity.tabHost.
	 */
	public static TabHost tabHost;
	private static TabWidget tabWidget;
	private static RadioGroup radioGroup;
	private LocalActivityManager activityManager;
	private HorizontalScrollView scrollView;
	/**
	 * Half the display width in pixels, used to centre the checked radio button in the strip.
	 */
	private int centerX;
	private ImageButton backButton;
	private TextView titleView;
	/**
	 * Made visible only by the calendar case in ToolsTabCheckListener; clicking it opens the note
	 * editor for a result.
	 */
	private Button newRecordButton;

	/**
	 * 根据提供的参数设定tab页
	 */
	private TabSpec createTabSpec(String tag, int label, int icon, Intent intent) {
		// Label and icon are resource ids; the intent becomes the tab content, which the group's
		// manager starts when the tab is shown.
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(label), getResources().getDrawable(icon))
				.setContent(intent);
	}

	private void bindViews() {
		tabHost = (TabHost) findViewById(R.id.tools_tabhost);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ToolsClickListener());
		newRecordButton = (Button) findViewById(R.id.newRecoderBtn);
		newRecordButton.setOnClickListener(new ToolsClickListener());
		titleView = (TextView) findViewById(R.id.top_text);
		// A fixed title string, set here rather than taken from resources.
		titleView.setText("个税计算");
	}

	/**
	 * 建立tabhost
	 */
	private void setupTabs() {
		// Uses the group's own manager, so unlike TaxQueryActivity this class does not forward
		// resume, pause or destroy itself.
		tabHost.setup(this.activityManager);
		tabWidget = tabHost.getTabWidget();
		addTabs();
		ToolsTabCheckListener listener = new ToolsTabCheckListener();
		radioGroup.setOnCheckedChangeListener(listener);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * 将各tab加入tabhost
	 */
	private void addTabs() {
		// Six tabs in this order: personal tax, social security, car tax, house tax, daily numbers
		// and calendar. Their tags must match those used in ToolsTabCheckListener.
		tabHost.addTab(createTabSpec("tab_tools_personal_tax", R.string.tools_persional_tax,
				R.drawable.right_bg1, new Intent(this,ToolsPersonalTaxActivity.class)));

		tabHost.addTab(createTabSpec("tab_tools_social_security",
				R.string.tools_social_security, R.drawable.right_bg1,
				new Intent(this,ToolsSocialSecurityActivity.class)));

		tabHost.addTab(createTabSpec("tab_tools_car_tax", R.string.tools_car_tax,
				R.drawable.right_bg1, new Intent(this,ToolsCarTaxActivity.class)));

		tabHost.addTab(createTabSpec("tab_tools_house_tax", R.string.tools_house_tax,
				R.drawable.right_bg1, new Intent(this,ToolsHouseTaxActivity.class)));
		
		tabHost.addTab(createTabSpec("tab_tools_dialy_number", R.string.tools_daily_number,
				R.drawable.right_bg1, new Intent(this,ToolsDailyNumberActivity.class)));
		
		tabHost.addTab(createTabSpec("tab_tools_calendar", R.string.tools_calendar,
				R.drawable.right_bg1, new Intent(this,CalendarRecordActivity.class)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Request code 0 is the code ToolsClickListener uses for the note editor. Switching to the
		// calendar tab first makes its activity the current child when the result is forwarded
		// below.
		if (requestCode == 0) {
				tabHost.setCurrentTabByTag("tab_tools_calendar");
		}
		// The result is delivered to the group, not to the tab's child activity; passing it on
		// here is how the child learns of it.
		Activity currentActivity = getLocalActivityManager().getCurrentActivity();
		// A child that does not implement ActivityResultListener receives nothing.
		if (currentActivity instanceof ActivityResultListener) {
			((ActivityResultListener) currentActivity).dispatchResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Implemented by tab activities that need the results of activities started through this
	 * group.
	 */
	public static interface ActivityResultListener {
		public void dispatchResult(int requestCode, int resultCode, Intent intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools);
		MyApplication.loadTaxpayerInfo(this);
		// The group's own manager, which ActivityGroup creates, resumes, pauses and destroys; set
		// before setupTabs, which hands it to tabHost.setup.
		activityManager = getLocalActivityManager();
		// Only the display width is used below; centerX is half of it.
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		centerX = display.getWidth() / 2;
		bindViews();
		setupTabs();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设定tab的切换方式，及scrollview的滚动
	 */
	private class ToolsTabCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int left = scrollView.getScrollX();
			int right = ((RadioButton) findViewById(checkedId)).getLeft();
			// There is no 10-pixel offset here: left 600, scrollX 100 and centerX 360 scroll by
			// 140, putting the button's left edge exactly at the centre.
			scrollView.smoothScrollBy(right - left - centerX, 0);
			switch (checkedId) {

			// Every case also sets newRecordButton, so its visibility follows the selected tab.
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag("tab_tools_personal_tax");
				newRecordButton.setVisibility(View.GONE);
				break;

			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("tab_tools_social_security");
				newRecordButton.setVisibility(View.GONE);
				break;

			case R.id.radio_button2:
				tabHost.setCurrentTabByTag("tab_tools_car_tax");
				newRecordButton.setVisibility(View.GONE);
				break;
			case R.id.radio_button3:
				tabHost.setCurrentTabByTag("tab_tools_house_tax");
				newRecordButton.setVisibility(View.GONE);
				break;
				
			case R.id.radio_button4:
				tabHost.setCurrentTabByTag("tab_tools_dialy_number");
				newRecordButton.setVisibility(View.GONE);
				break;
			// Of the six cases, this is the only one that makes the new-record button visible.
			case R.id.radio_button5:
				tabHost.setCurrentTabByTag("tab_tools_calendar");
				newRecordButton.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	private class ToolsClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				ToolsActivity.this.finish();
				break;
			case R.id.newRecoderBtn:
				Intent intent=new Intent(ToolsActivity.this, EditNoteActivity.class);
				// Started from the group rather than from the child, so the result returns to
				// onActivityResult with code 0.
				ToolsActivity.this.startActivityForResult(intent,0);
				break;
			default:
				break;
			}
		}
	}
}
