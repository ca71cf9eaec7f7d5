/*
 * Shows a withholding-report screen whose entries each open a separate report activity, with a row
 * of dot images marking the last chosen entry. onCreate binds the views, registers this activity
 * as their click listener and sets the default selection. onClick stores the choice in tabTag
 * before starting the next screen, and onResume then redraws the dots, so the picked entry is
 * highlighted on return. The back button finishes the activity.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

public class Activity_Reportforms_kjsds extends BaseActivity implements OnClickListener{
	/**
	 * Index of the selected entry, "0" to "4", read by updateDots. It lives only in this field, so
	 * the selection goes back to the default whenever the activity is recreated.
	 */
	private String tabTag;
	
	//头部控件
	private ImageButton backbutton;
	private TextView   textView;
	
	//用于控制标签条选中和未选中状态
	private ImageView iv_dot_gzxj;
	private ImageView iv_dot_cczlsd;
	private ImageView iv_dot_cczrsd;
	private ImageView iv_dot_orsd;
	private ImageView iv_dot_qtsd;
	
	//标签条导航指示
	private LinearLayout layout_gzxj;
	private LinearLayout layout_cczlsd;
	private LinearLayout layout_cczrsd;
    
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.layout_pertax_perform_kjsds);
		MyApplication.addActivity(this);
		// initViews must run before initData, because initData calls updateDots, which uses the
		// dot views found in initViews.
		initViews();
		initData();
	}

	private void initViews() {
		
		backbutton = (ImageButton) findViewById(R.id.back_btn);
		textView = (TextView) findViewById(R.id.top_text);
		iv_dot_gzxj = (ImageView) findViewById(R.id.iv_dot_gzxj);
		iv_dot_cczlsd = (ImageView) findViewById(R.id.iv_dot_cczlsd);
		iv_dot_cczrsd = (ImageView) findViewById(R.id.iv_dot_cczrsd);
		iv_dot_orsd = (ImageView) findViewById(R.id.iv_dot_orsd);
		iv_dot_qtsd = (ImageView) findViewById(R.id.iv_dot_qtsd);
		
		layout_gzxj = (LinearLayout) findViewById(R.id.layout_gzxj);
		layout_cczlsd = (LinearLayout) findViewById(R.id.layout_cczlsd);
		layout_cczrsd = (LinearLayout) findViewById(R.id.layout_cczrsd);
	
		//返回
		backbutton.setOnClickListener(this);
		
		layout_gzxj.setOnClickListener(this);
		layout_cczlsd.setOnClickListener(this);
		layout_cczrsd.setOnClickListener(this);
	}
	
	private void initData() {
		
		textView.setText("扣缴所得税报告表");
		// A fresh activity has no selection yet, so the first entry is marked by default.
		if(tabTag == null){
			tabTag = "0";
		}
		updateDots();
	}
	
	/**
	 * One dot gets the pressed image and the other four get the common image; for example, tabTag
	 * "2" presses iv_dot_cczrsd. A value outside "0" to "4" matches no branch and leaves the
	 * images unchanged.
	 */
	private void updateDots()
	{  
		// 选中当前标签，其余标签置为未选中
		if ("0".equals(tabTag)) {
			iv_dot_gzxj.setImageResource(R.drawable.ic_dot_press);
			iv_dot_cczlsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_cczrsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_orsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_qtsd.setImageResource(R.drawable.ic_dot_common);
		}else if ("1".equals(tabTag)) {
			iv_dot_cczlsd.setImageResource(R.drawable.ic_dot_press);
			iv_dot_gzxj.setImageResource(R.drawable.ic_dot_common);
			iv_dot_cczrsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_orsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_qtsd.setImageResource(R.drawable.ic_dot_common);
		}else if ("2".equals(tabTag)) {
			iv_dot_cczrsd.setImageResource(R.drawable.ic_dot_press);
			iv_dot_cczlsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_gzxj.setImageResource(R.drawable.ic_dot_common);
			iv_dot_orsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_qtsd.setImageResource(R.drawable.ic_dot_common);
		}
		else if ("3".equals(tabTag)) {
			iv_dot_orsd.setImageResource(R.drawable.ic_dot_press);
			iv_dot_gzxj.setImageResource(R.drawable.ic_dot_common);
			iv_dot_cczrsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_cczlsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_qtsd.setImageResource(R.drawable.ic_dot_common);
		}
		else if ("4".equals(tabTag)) {
			iv_dot_qtsd.setImageResource(R.drawable.ic_dot_press);
			iv_dot_orsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_gzxj.setImageResource(R.drawable.ic_dot_common);
			iv_dot_cczrsd.setImageResource(R.drawable.ic_dot_common);
			iv_dot_cczlsd.setImageResource(R.drawable.ic_dot_common);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		 Intent intent;
		switch (v.getId()) {
		
			case R.id.back_btn:
				 finish();
				break;
			
			// Each entry case stores its index first and then starts its activity. The dots are
			// not redrawn here; onResume redraws them when this screen returns to the foreground.
			case R.id.layout_gzxj:
				tabTag = "0";
			
				 intent = new Intent(Activity_Reportforms_kjsds.this, Activity_Reportforms_gzxj.class);
				 startActivity(intent);
				 
				
				break;
				
			case R.id.layout_cczlsd:
				tabTag = "1";
				 intent = new Intent(Activity_Reportforms_kjsds.this, Activity_Pertax_Cczlsd.class);
				 startActivity(intent);
				break;
				
			case R.id.layout_cczrsd:
				tabTag = "2";
				 intent = new Intent(Activity_Reportforms_kjsds.this, Activity_Pertax_Cczrsd.class);
				 startActivity(intent);
				break;
				
			// These two cases only update the index and start no activity.
			case R.id.layout_orsd:
				tabTag = "3";
				break;
				
			case R.id.layout_qtsd:
				tabTag = "4";
				break;

		
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first launch and again on each return, reflecting the tabTag set
		// by the last click.
		updateDots();
		
	
	}


}
