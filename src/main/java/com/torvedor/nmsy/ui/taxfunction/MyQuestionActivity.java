/*
 * Tabbed screen that hosts three embedded activities in a TabHost, switched by a horizontally
 * scrolling RadioGroup. onCreate creates a LocalActivityManager, binds the views and calls
 * setupTabs, which adds two FunctionExchangeActivity tabs (typeId "0" and "1") and one
 * FunctionVoteActivity tab, then checks the first radio button. Each check scrolls the chosen
 * button toward the middle of the screen and switches to the tab with the matching tag. The
 * lifecycle overrides pass resume, pause and destroy on to the manager, so the embedded activities
 * follow this one.
 */
package com.torvedor.nmsy.ui.taxfunction;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.torvedor.nmsy.ui.taxfunction.myquestion.FunctionExchangeActivity;
import com.torvedor.nmsy.ui.taxfunction.myquestion.FunctionVoteActivity;

@SuppressWarnings("deprecation")
public class MyQuestionActivity extends Activity {
    private ImageButton backButton;
    private Button backToFirstPageButton;
    private TextView titleView;
    /**
     * Public and static, so it can be reached without an instance; each onCreate overwrites it
     * with the current screen's TabHost.
     */
    public static TabHost tabHost;
    private LocalActivityManager activityManager;
    private static RadioGroup radioGroup;
    private static TabWidget tabWidget;
    /**
     * Half the display width in pixels, used as the target x position for the checked radio
     * button.
     */
    private int halfScreenWidth;
    private HorizontalScrollView scrollView;

    public MyQuestionActivity() {
    }

    /**
     * Each tab shows its label string with an icon and runs the given Intent as its content, which
     * requires tabHost.setup with the activity manager beforehand.
     */
    private TabHost.TabSpec buildTab(String tag, int labelRes, int iconRes, Intent intent) {
        return tabHost.newTabSpec(tag).setIndicator(getString(labelRes), getResources()
                .getDrawable(iconRes)).setContent(intent);
    }

    private void initNavBar() {
        this.backButton = (ImageButton) this.findViewById(R.id.back_btn);
        this.backToFirstPageButton = (Button) this.findViewById(R.id.backToFirstPage_btn);
        this.backButton.setOnClickListener(new MyQuestionActivity.NavClickListener());
        this.backToFirstPageButton.setOnClickListener(new MyQuestionActivity.NavClickListener());
        this.titleView = (TextView) this.findViewById(R.id.top_text);
        this.titleView.setText(R.string.my_question);
    }

    private void initViews() {
        tabHost = (TabHost) this.findViewById(R.id.myQuestion_tabhost);
        radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
        this.scrollView = (HorizontalScrollView) this.findViewById(R.id.scrollview);
        this.initNavBar();
    }

    private void setupTabs() {
        // Passing the manager is what allows Intent content in tabs; TabHost throws when such a
        // tab is added without it.
        tabHost.setup(this.activityManager);
        tabWidget = tabHost.getTabWidget();
        tabHost.addTab(buildTab("tab_question", R.string.tools_persional_tax, R.drawable.right_bg1, new Intent(this, FunctionExchangeActivity.class).putExtra("typeId", "0").putExtra("isRefresh", true)));
        tabHost.addTab(buildTab("tab_exchange", R.string.tools_social_security, R.drawable.right_bg1, new Intent(this, FunctionExchangeActivity.class).putExtra("typeId", "1").putExtra("isRefresh", true)));
        tabHost.addTab(buildTab("tab_vote", R.string.tools_car_tax, R.drawable.right_bg1, new Intent(this, FunctionVoteActivity.class)));
        // The listener is attached before the first button is checked, so that check runs
        // onCheckedChanged and opens tab_question.
        radioGroup.setOnCheckedChangeListener(new MyQuestionActivity.CheckedChangeListener());
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.my_question);
        MyApplication.addActivity(this);
        this.activityManager = new LocalActivityManager(this, false);
        // The saved state is handed to the manager before setupTabs creates any tab activity.
        this.activityManager.dispatchCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.halfScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
        this.initViews();
        this.setupTabs();
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        CheckedChangeListener() {
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Worked example: button left 600, scrollX 100 and half width 360 give offset 500 and
            // a scroll of 140, which leaves the button's left edge at 360, the middle of the
            // screen.
            int scrollX = MyQuestionActivity.this.scrollView.getScrollX();
            int left = ((RadioButton) MyQuestionActivity.this.findViewById(checkedId)).getLeft();
            int offset = left - scrollX;
            MyQuestionActivity.this.scrollView.smoothScrollBy(offset - MyQuestionActivity.this.halfScreenWidth, 0);
            // The tags must match those given in setupTabs; an unmatched id still scrolls but
            // keeps the current tab.
            switch (checkedId) {
                case R.id.radio_button0:
                    MyQuestionActivity.tabHost.setCurrentTabByTag("tab_question");
                    break;
                case R.id.radio_button1:
                    MyQuestionActivity.tabHost.setCurrentTabByTag("tab_exchange");
                    break;
                case R.id.radio_button2:
                    MyQuestionActivity.tabHost.setCurrentTabByTag("tab_vote");
                    break;
            }
        }
    }

    private class NavClickListener implements View.OnClickListener {
        NavClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_btn:
                    MyQuestionActivity.this.finish();
                    break;
                case R.id.backToFirstPage_btn:
                    Intent intent = new Intent(MyQuestionActivity.this, MainActivity.class);
                    MyQuestionActivity.this.startActivity(intent);
                    MyQuestionActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded so the tab's embedded activity stays in step with this
        // one; isFinishing tells the manager whether those activities are ending for good.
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
