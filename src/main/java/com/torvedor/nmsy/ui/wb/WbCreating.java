/*
 * Placeholder screen for features still being built: it shows the title passed in the launching
 * intent's "title" extra and closes when the back button is tapped.
 */
package com.torvedor.nmsy.ui.wb;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;

/**
 * 建设中的功能页面, 标题取自"title"
 */
public class WbCreating extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_creating);
		TextView titleText = (TextView) findViewById(R.id.top_text);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText.setText(getIntent().getStringExtra("title"));
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
