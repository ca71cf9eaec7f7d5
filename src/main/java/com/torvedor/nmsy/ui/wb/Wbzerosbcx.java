/*
 * Fills a taxpayer form from the application-wide taxpayer record, works out the filing period,
 * and passes that period to WbzerosbList. onCreate must load taxpayerInfo before initViews and
 * setupViews run, because setupViews reads it to fill the ID and name fields. The period start and
 * end are written as yyyy-MM-dd strings. When submit is clicked they are sent on as the "Skssqq"
 * and "Skssqz" extras.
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

public class Wbzerosbcx extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageButton backButton;
	private Button submitButton;
	private EditText taxpayerIdField;
	private EditText taxpayerNameField;
	private EditText declareDateField;

	private EditText periodStartField;
	private EditText periodEndField;
	/**
	 * Copied from MyApplication in onCreate; when it is null the ID and name fields stay blank.
	 */
	private NsrxxiVO taxpayerInfo;

	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		taxpayerIdField = (EditText) findViewById(R.id.nsrsbh);
		taxpayerNameField = (EditText) findViewById(R.id.nsrmc);
		declareDateField = (EditText) findViewById(R.id.sbrq);
		periodEndField = (EditText) findViewById(R.id.sbssqz);
		periodStartField = (EditText) findViewById(R.id.sbssqq);
	}



	private void setupViews() {
		titleView.setText(R.string.paytaxes_taxpayerinfo);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		//设置基础信息
		if(taxpayerInfo!=null){
			taxpayerIdField.setText(taxpayerInfo.getNsrsbh());
			taxpayerNameField.setText(taxpayerInfo.getNsrmc());			
		}
		// 设置申报期信息
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. There is no zero padding here, so a
		// single-digit month or day prints as one digit, unlike the yyyy-MM-dd period fields.
		String dateTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH);
		declareDateField.setText(dateTime);

		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
		Calendar start = Calendar.getInstance();

		// Stepping back one month before pinning day 1 gives the first day of the previous month.
		// A January date yields the first of December of the prior year.
		start.add(Calendar.MONTH, -1);
		start.set(Calendar.DATE, 1);
		String beginTime = dft.format(start.getTime());

		periodStartField.setText(beginTime);
		// 设置申报期止
		Calendar ca = Calendar.getInstance();
		// Day 0 makes the lenient Calendar roll back to the last day of the previous month, so
		// start and end together span exactly the previous calendar month.
		ca.set(Calendar.DATE, 0);
		String endTime = dft.format(ca.getTime());
		periodEndField.setText(endTime);

	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_submit:
			intent = new Intent(this,WbzerosbList.class);
			// The extras carry the field text, so any edit the user made to the period fields is
			// what the list screen receives.
			intent.putExtra("Skssqq", periodStartField.getText().toString());
			intent.putExtra("Skssqz", periodEndField.getText().toString());
			startActivity(intent);
		case R.id.back_btn:
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.wb_nsrxxi);
		//获取基础信息
		taxpayerInfo = MyApplication.taxpayerInfo;

		initViews();
		setupViews();
	}

}
