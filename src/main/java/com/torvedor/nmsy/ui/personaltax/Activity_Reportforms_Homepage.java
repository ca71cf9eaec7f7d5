/*
 * Shows a report menu screen: the back button closes it and the layout_kjsdsbgb row opens
 * Activity_Reportforms_kjsds, with onCreate registering the activity and wiring the listeners.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

/**
 * 报表界面
 */
public class Activity_Reportforms_Homepage extends BaseActivity implements OnClickListener{
	
	private ImageButton backButton;
	private LinearLayout kjsdsLayout;
	private TextView titleText;
	
	/**
	 * 初始化UI
	 */
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		kjsdsLayout = (LinearLayout) findViewById(R.id.layout_kjsdsbgb);
		
		kjsdsLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		titleText.setText("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: // 返回
			finish();
			break;
		case R.id.layout_kjsdsbgb:
			Intent kjsdsIntent = new Intent(Activity_Reportforms_Homepage.this, Activity_Reportforms_kjsds.class);
			startActivity(kjsdsIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);	
		setContentView(R.layout.layout_pertax_perform_list);
		// initViews must run before initData, because initData writes to titleText, which
		// initViews looks up.
		initViews();
		initData();
	}
	
}
