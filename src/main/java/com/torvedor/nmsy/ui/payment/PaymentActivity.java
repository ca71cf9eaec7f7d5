/*
 * Shows the payment menu with the back button hidden and a fixed title, and turns clicks into
 * navigation: settings opens SettingActivity, while the enterprise and personal social insurance
 * entries both open GrShebao with isTopShowing set to true and their own title extra.
 */
package com.torvedor.nmsy.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.company.GrShebao;

public class PaymentActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton backButton;
	private TextView titleView;
	
	private ImageButton settingButton;
	
	private LinearLayout tempParent;
	private LinearLayout enterpriseParent;
	private LinearLayout personalParent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

        // Registers this activity with MyApplication before its views are built.
        MyApplication.addActivity(this);
		
		initViews();
	}
	
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		titleView = (TextView)findViewById(R.id.title_tv);
		
		settingButton = (ImageButton)findViewById(R.id.setting_ib);
		
		enterpriseParent = (LinearLayout)findViewById(R.id.qiYeSheBao_parent_ll);
		personalParent = (LinearLayout)findViewById(R.id.geRenSheBao_parent_ll);
		tempParent = (LinearLayout)findViewById(R.id.temp_parent_ll);
		
		titleView.setText("缴费");
		// With the back button hidden, this screen offers no in-page way back.
		backButton.setVisibility(View.GONE);
		
		// Only these three views get this listener, so onClick never sees any other view id from
		// this class.
		settingButton.setOnClickListener(this);
		enterpriseParent.setOnClickListener(this);
		personalParent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is filled by the matching case; the default case returns so that a click on
		// any other view starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_ib:
			intent.setClass(PaymentActivity.this, SettingActivity.class);
			break;
		case R.id.qiYeSheBao_parent_ll:
			intent.setClass(PaymentActivity.this, GrShebao.class);
			// Both social insurance entries open the same GrShebao class and differ only in the
			// title extra.
			intent.putExtra("isTopShowing", true);
			intent.putExtra("title", "企业社保缴税");
			break;
		case R.id.geRenSheBao_parent_ll:
			intent.setClass(PaymentActivity.this, GrShebao.class);
			intent.putExtra("isTopShowing", true);
			intent.putExtra("title", "个人社保");
			break;
		default:
			return;
		}
		startActivity(intent);
	}
	
}
