/*
 * Shows a fixed pending-items layout whose title and top bar come from the launching intent. The
 * back button closes the screen.
 */
package com.torvedor.nmsy.ui.shuiganban;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

/**
 * 待办事项 / 移动开票：标题取自 "title"，"isTopShowing" 为 true 时显示顶部标题栏
 */
public class DaiBanShiXiangActivity extends Activity {

	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.daibanshixiang);
		MyApplication.addActivity(this);

		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// This only ever makes the bar visible. When the extra is absent or false, the layout's
		// own visibility stays.
		if (getIntent().getBooleanExtra("isTopShowing", false)) {
			topLayout.setVisibility(View.VISIBLE);
		}
		titleText = (TextView) findViewById(R.id.top_text);
		// A missing title extra gives null, which TextView shows as empty text.
		titleText.setText(getIntent().getStringExtra("title"));
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
