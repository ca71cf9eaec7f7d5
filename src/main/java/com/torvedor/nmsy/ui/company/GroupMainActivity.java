/*
 * Hosts four child activities in a TabHost driven by a horizontally scrollable RadioGroup.
 * Checking a radio button switches the tab by tag and scrolls the strip. The publish button is
 * shown only for "tab_publish". A LocalActivityManager runs the embedded activities: onCreate
 * creates it from the saved state, and the lifecycle overrides pass resume, pause and destroy on
 * to it. The "index" extra picks which radio button is checked at start. tabHost and radioGroup
 * are static, so checkRadioButton can be called without an instance but acts on the views stored
 * by the most recently created instance.
 */
package com.torvedor.nmsy.ui.company;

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

public class GroupMainActivity extends Activity {

    /**
     * Static and assigned in initViews, so it holds the last created instance's TabHost.
     */
    public static TabHost tabHost;
    private static RadioGroup radioGroup;
    private LocalActivityManager activityManager;
    private static TabWidget tabWidget;
    /**
     * Half the display width in pixels, used to scroll the checked button toward the middle. A
     * 1080-pixel-wide display gives 540.
     */
    private int halfWidth;

    private HorizontalScrollView scrollView;
    private Button publishButton;
    private TextView titleText;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_main);
        MyApplication.addActivity(this);

        // With singleMode false, the manager can keep several embedded activities alive at once.
        activityManager = new LocalActivityManager(this, false);
        // Passes the saved state to the manager before the tabs that start embedded activities are
        // added.
        activityManager.dispatchCreate(savedInstanceState);
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        halfWidth = display.getWidth() / 2;
        initViews();

        // setupTabs depends on tabHost and radioGroup, which initViews assigns.
        setupTabs();
        int index = 0;
        try {
            index = getIntent().getIntExtra("index", 0);
        } catch (Exception e) {
            // 使用默认的第一个标签
        }
        // index must be the position of an existing RadioButton child of radioGroup. The switch
        // below handles four button ids.
        checkRadioButton(index);
    }

    private TabHost.TabSpec createTabSpec(String tab, int strId, int drawble, Intent intent) {
        // Builds a spec whose indicator uses the string and drawable resources and whose content
        // is an activity intent run by the LocalActivityManager.
        return tabHost.newTabSpec(tab).setIndicator(getString(strId), getResources().getDrawable(drawble)).setContent(intent);
    }

    private void initViews() {

        tabHost = (TabHost) findViewById(R.id.groupMain_tabhost);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ClickListener());
        publishButton = (Button) this.findViewById(R.id.guangBoIcon);
        publishButton.setOnClickListener(new ClickListener());

        titleText = (TextView) this.findViewById(R.id.top_text);
        titleText.setText(R.string.group_my);

    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.guangBoIcon:
                    Intent intent = new Intent(GroupMainActivity.this, PublishNewActivity.class);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // itemX is the button's left edge relative to the visible window, and subtracting
            // halfWidth moves that edge to mid-screen. For example, left 600, scrollX 100 and
            // halfWidth 540 give itemX 500 and newX -40, a 40-pixel scroll to the left.
            int scrollX = scrollView.getScrollX();
            RadioButton rb = (RadioButton) findViewById(checkedId);

            int itemX = rb.getLeft() - scrollX;
            int newX = itemX - halfWidth;

            scrollView.smoothScrollBy(newX, 0);
            // These tags must match the ones given in addTabs.
            switch (checkedId) {
                case R.id.radio_button0:
                    tabHost.setCurrentTabByTag("tab_my_group");
                    publishButton.setVisibility(View.GONE);
                    break;
                case R.id.radio_button1:
                    tabHost.setCurrentTabByTag("tab_group");
                    publishButton.setVisibility(View.GONE);
                    break;
                case R.id.radio_button2:
                    tabHost.setCurrentTabByTag("tab_publish");
                    publishButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.radio_button3:
                    tabHost.setCurrentTabByTag("tab_data");
                    publishButton.setVisibility(View.GONE);
                    break;

            }
        }
    }

    public static void checkRadioButton(int index) {
        // Static, so it works on whichever radioGroup the last onCreate stored. Checking a
        // different button fires CheckedChangeListener, which switches the tab.
        RadioButton rb = (RadioButton) radioGroup.getChildAt(index);

        rb.setChecked(true);
    }

    private void setupTabs() {
        // setup with the manager has to come before addTab, because the tab contents are activity
        // intents.
        tabHost.setup(activityManager);
        tabWidget = tabHost.getTabWidget();
        addTabs();
        // The listener is attached before the first child is checked, so that check fires it and
        // selects "tab_my_group".
        radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());

        RadioButton rb = (RadioButton) radioGroup.getChildAt(0);

        rb.setChecked(true);
    }

    private void addTabs() {

        // Both of the first two tabs open GroupActivity. Only the first passes isMyGroup as true.
        // The last two tabs share the same label resource.
        tabHost.addTab(createTabSpec("tab_my_group", R.string.tools_persional_tax, R.drawable.right_bg1, new Intent(GroupMainActivity.this, GroupActivity.class).putExtra("isMyGroup", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(createTabSpec("tab_group", R.string.tools_social_security, R.drawable.right_bg1, new Intent(GroupMainActivity.this, GroupActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(createTabSpec("tab_publish", R.string.tools_car_tax, R.drawable.right_bg1, new Intent(GroupMainActivity.this, PublishActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(createTabSpec("tab_data", R.string.tools_car_tax, R.drawable.right_bg1, new Intent(GroupMainActivity.this, CompanyDataActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }

    // 发布页面返回时切换到发布标签
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the publish button's startActivityForResult. The tab is switched
        // whatever the result code, and the radio selection is not changed here.
        if (requestCode == 0) {
            tabHost.setCurrentTabByTag("tab_publish");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the embedded tab activities are resumed, paused and destroyed
        // along with this host.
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
        activityManager.dispatchDestroy(isFinishing());
    }
}
