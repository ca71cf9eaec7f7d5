/*
 * Shows an "about" screen on a shared title bar: it sets the title, hides the settings button,
 * shows a version string and closes when back is tapped.
 */
package com.torvedor.nmsy.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton settingButton;
    private TextView versionView;

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);
        versionView = (TextView) findViewById(R.id.about_version_tv);

        titleView.setText("关于");
        settingButton.setVisibility(View.GONE);
        // The version text is fixed in code, so it must be edited here for each release.
        versionView.setText("V2.0.6");

        backButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Only back_btn is handled, and a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
