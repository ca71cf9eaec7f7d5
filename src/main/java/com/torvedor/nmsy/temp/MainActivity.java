/*
 * Builds a four-tab bottom navigation in which each tab embeds a whole activity through a TabHost
 * backed by a LocalActivityManager. The arrays tabTags, tabTitles, tabIcons and tabIntents are
 * indexed together, so they must keep the same length and order. Embedded activities only get
 * lifecycle events through the manager, so onCreate, onPause, onResume, onStop and onDestroy each
 * forward to it. onCreate also stores the device ID in MyApplication.deviceImei.
 */
package com.torvedor.nmsy.temp;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.homepage.HomepageActivity;
import com.torvedor.nmsy.ui.my.MyActivity;
import com.torvedor.nmsy.ui.payment.PaymentActivity;
import com.torvedor.nmsy.ui.tax.TaxActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    private TabHost tabHost;
    private TabWidget tabWidget;
    private LocalActivityManager localActivityManager;

    /**
     * These strings become the TabHost tab ids that onTabChanged receives.
     */
    private String[] tabTags = new String[]{
        "homepage_tag",
        "tax_tag",
        "payment_tag",
        "my_tag"
    };

    private String[] tabTitles = null;
    private int[] tabIcons = new int[]{
        R.drawable.homepage_bottom_item_bg,
        R.drawable.tax_bottom_item_bg,
        R.drawable.payment_bottom_item_bg,
        R.drawable.my_bottom_item_bg
    };

    /**
     * Sized for four tabs; the loop in initTabs runs over this array's length.
     */
    private Intent[] tabIntents = new Intent[4];

    /**
     * Holds each tab's label and icon, added in tab order during initTabs.
     */
    private List<Pair<TextView, ImageView>> tabViews = new ArrayList<>();

    private void initTabIntents() {
        tabIntents[0] = new Intent(this, HomepageActivity.class);
        tabIntents[1] = new Intent(this, TaxActivity.class);
        tabIntents[2] = new Intent(this, PaymentActivity.class);
        tabIntents[3] = new Intent(this, MyActivity.class);
    }

    private void selectTab(String tag) {
    }

    private void initTabs(Bundle savedInstanceState) {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabWidget.setDividerDrawable(null);
        // The true flag puts the manager in single mode, keeping only one embedded activity
        // resumed at a time.
        localActivityManager = new LocalActivityManager(this, true);
        // dispatchCreate restores embedded activity state and must run before setup hands the
        // manager to the TabHost.
        localActivityManager.dispatchCreate(savedInstanceState);
        // Setting up with the manager is what lets tabs take an Intent as content.
        tabHost.setup(localActivityManager);

        // Titles are read from resources here because resources are only reachable once the
        // activity exists.
        tabTitles = new String[]{
            getResources().getString(R.string.homepage_name),
            getResources().getString(R.string.tax_name),
            getResources().getString(R.string.payment_name),
            getResources().getString(R.string.my_name)
        };
        tabHost.setOnTabChangedListener(this);
        initTabIntents();
        for (int i = 0; i < tabIntents.length; i++) {
            // Each tab inflates its own indicator view with no parent, so the label and icon views
            // are never shared.
            View bottomTabItem = this.getLayoutInflater().inflate(R.layout.layout_bottom_tab_item, null);

            TextView titleTextView = (TextView) bottomTabItem.findViewById(R.id.item_tv);
            ImageView imageView = (ImageView) bottomTabItem.findViewById(R.id.image_iv);

            tabViews.add(new Pair<>(titleTextView, imageView));

            titleTextView.setText(tabTitles[i]);
            imageView.setImageResource(tabIcons[i]);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTags[i]);
            tabSpec.setIndicator(bottomTabItem);
            // The Intent is launched through localActivityManager when the tab is first shown.
            tabSpec.setContent(tabIntents[i]);
            tabHost.addTab(tabSpec);
        }
    }

    private void readDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and throws a SecurityException without
        // it.
        MyApplication.deviceImei = telephonyManager.getDeviceId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.addActivity(this);
        initTabs(savedInstanceState);
        readDeviceId();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells the manager whether embedded activities should be finished as well.
        localActivityManager.dispatchDestroy(isFinishing());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the visible embedded activity pauses together with this host.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwarded so the embedded activity stops with this host.
        localActivityManager.dispatchStop();
    }

    @Override
    public void onTabChanged(String tabId) {
        // Every tab switch is logged with its tag before it is handed to selectTab.
        Log.d("smct", "onTabChanged " + tabId);
        selectTab(tabId);
    }
}
