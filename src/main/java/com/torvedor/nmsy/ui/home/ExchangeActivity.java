/*
 * Hosts two tabs that each run FunctionExchangeActivity with a different typeId extra, and
 * switches between them from a radio group rather than the tab widget. onCreate creates a
 * LocalActivityManager before the views are set up, because TabHost.setup needs it to run
 * intent-based tab content. The lifecycle overrides pass resume, pause and destroy on to that
 * manager so the embedded activities follow this one. The isLoading flag is read from the
 * launching intent before the tabs are built, so both tab intents carry it.
 */
package com.torvedor.nmsy.ui.home;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.taxfunction.myquestion.FunctionExchangeActivity;

public class ExchangeActivity extends Activity {

	/**
	 * Static, so the TabHost can be reached without an instance; each instance replaces it when
	 * initViews runs.
	 */
	public static TabHost tabHost;
	private static TabWidget tabWidget;
	private static RadioGroup radioGroup;
	private LocalActivityManager localActivityManager;
	private boolean isLoading;

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private void initViews() {
		tabHost = (TabHost) this.findViewById(R.id.homeExchange_tabhost);
		radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
	}

	private void initTabHost() {
		tabHost.setup(localActivityManager);
		tabWidget = tabHost.getTabWidget();
		addTabs();
		// The listener is attached before the first button is checked, so checking it fires
		// onCheckedChanged and selects tab_question.
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener());
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	private class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb = (RadioButton) ExchangeActivity.this.findViewById(checkedId);
			// Each radio id maps to a tag added in addTabs; any other id leaves the current tab
			// unchanged.
			switch (checkedId) {
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag("tab_question");
				break;
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("tab_exchange");
				break;
			}
		}
	}

	private void addTabs() {
		tabHost.addTab(this.buildTabSpec("tab_question", R.string.tools_persional_tax,
				R.drawable.right_bg1, new Intent(this, FunctionExchangeActivity.class)
						.putExtra("typeId", "0").putExtra("isLoading", isLoading)));
		tabHost.addTab(this.buildTabSpec("tab_exchange",
				R.string.tools_social_security, R.drawable.right_bg1, new Intent(
						this, FunctionExchangeActivity.class).putExtra("typeId", "1")
						.putExtra("isLoading", isLoading)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_exange);
		MyApplication.addActivity(this);
		localActivityManager = new LocalActivityManager(this, false);
		// Restores the embedded activities' state from savedInstanceState; this has to happen
		// before the tabs start their activities in initTabHost.
		localActivityManager.dispatchCreate(savedInstanceState);
		
		try {
			// Defaults to true when the extra is absent, and any exception while reading it also
			// falls back to true.
			isLoading = this.getIntent().getBooleanExtra("isLoading", true);
		} catch (Exception e) {
			isLoading = true;
		}
		initViews();
		initTabHost();
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
	}
}
