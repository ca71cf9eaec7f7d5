/*
 * Shows a titled list built from two string lists passed in the starting Intent, with a back
 * button that closes the screen.
 */
package com.torvedor.nmsy.utils.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.calendar.adapter.AlarmSettingAdapter;

import java.util.ArrayList;

/**
 * 闹钟设置：列出编辑记事传来的各项设置（labels）及其取值（values）
 */
public class AlarmSettingActivity extends Activity {

	private ListView listView;
	private ImageButton backButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_setting);
		MyApplication.addActivity(this);

		// Both extras are used as given: a missing extra arrives as null and is handed to the
		// adapter as is.
		ArrayList<String> labels = getIntent().getStringArrayListExtra("labels");
		ArrayList<String> values = getIntent().getStringArrayListExtra("values");
		listView = (ListView) findViewById(R.id.alarm_setting_list);
		listView.setAdapter(new AlarmSettingAdapter(this, labels, values));

		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("闹钟设置");
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish closes only this screen and returns to the one that started it.
				finish();
			}
		});
	}
}
