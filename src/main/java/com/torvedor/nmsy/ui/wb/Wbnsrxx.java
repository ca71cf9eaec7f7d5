/*
 * Prepares the parameters for the filing list. It shows the taxpayer's id and name from
 * MyApplication.taxpayerInfo, today's date as the filing date, and the previous calendar month as
 * the tax period. Submitting passes the two period fields to WbsbList as the "Skssqq" and "Skssqz"
 * extras and finishes this activity, so going back from the list skips this screen.
 */
package com.torvedor.nmsy.ui.wb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Wbnsrxx extends BaseActivity implements View.OnClickListener{
	private TextView top_text;
	private ImageButton back_btn;
	private Button buttonButton;
	private EditText nsrnameEditText, nsridEditText, skssqqEditText,
			skssqzEditText, sbrqEditText;
	private NsrxxiVO nsrxx;
	
	private void bindViews(){
		top_text = (TextView) findViewById(R.id.top_text);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		buttonButton = (Button) findViewById(R.id.button_submit);
		nsridEditText = (EditText) findViewById(R.id.nsrsbh);
		nsrnameEditText = (EditText) findViewById(R.id.nsrmc);
		sbrqEditText = (EditText) findViewById(R.id.sbrq);
		skssqzEditText = (EditText) findViewById(R.id.sbssqz);
		skssqqEditText = (EditText) findViewById(R.id.sbssqq);
	}
	/**
	 * Needs bindViews first; a null nsrxx leaves the id and name empty, while the dates are still
	 * filled.
	 */
	private void init(){
		top_text.setText(R.string.paytaxes_taxpayerinfo);
		back_btn.setOnClickListener(this);
		buttonButton.setOnClickListener(this);
		if (null != nsrxx) {
			nsridEditText.setText(nsrxx.getNsrsbh());
			nsrnameEditText.setText(nsrxx.getNsrmc());
		}
		
		// 申报日期为当天的日期
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1, and the parts are not zero-padded, so month
		// 3, day 7 ends in "-3-7", unlike the yyyy-MM-dd period fields.
		String date_today = calendar.get(Calendar.YEAR) +"-"
				+ (calendar.get(Calendar.MONTH) + 1) +"-"+calendar.get(Calendar.DATE);
		sbrqEditText.setText(date_today);
		
		//往期的第一天
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		// Stepping back one month before setting day 1 gives the first day of the previous month;
		// in January Calendar also rolls the year back, giving the previous December.
		calendar1.add(Calendar.MONTH, -1);
		calendar1.set(Calendar.DATE ,1);  
		String nextMonthFirstDay  = sdf.format(calendar1.getTime());    
		skssqqEditText.setText(nextMonthFirstDay);
		
		//往期的最后一天
		Calendar calendar2 = Calendar.getInstance();
		// A lenient Calendar resolves day 0 to the last day of the previous month, so in March
		// this yields February 28 or 29.
		calendar2.set(Calendar.DATE ,0);  
		String nextMonthLastDay  = sdf.format(calendar2.getTime());
		skssqzEditText.setText(nextMonthLastDay);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_nsrxxi);
		nsrxx = MyApplication.taxpayerInfo;
		bindViews();
		init();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.button_submit:
			Intent intent = new Intent(Wbnsrxx.this,WbsbList.class);
		    // The values are read from the edit boxes at click time, so any edit to the period is
		    // what WbsbList receives.
		    intent.putExtra("Skssqq", skssqqEditText.getText().toString());
		    intent.putExtra("Skssqz", skssqzEditText.getText().toString());
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}
}
