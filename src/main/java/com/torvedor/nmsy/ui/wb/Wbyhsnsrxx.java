/*
 * Prefills a filing form with the taxpayer's number, name, registration type and industry from
 * MyApplication.taxpayerInfo, plus today's date and a default tax period covering the whole
 * previous month. Choosing a period type in the spinner recomputes the period start and end, which
 * are held in startDate and endDate and copied into the two edit fields. Submitting requires a
 * period type and passes the two date fields and the chosen type to WbyhsSbList. onCreate must
 * assign taxpayerInfo before calling initViews and then initData, because initData reads both the
 * views and the taxpayer.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Wbyhsnsrxx extends BaseActivity implements View.OnClickListener{

	private ImageButton backButton;
	private TextView titleText;
	private Button submitButton;
	private NsrxxiVO taxpayerInfo;
	
	private EditText nsrsbhEdit;
	private EditText nsrmcEdit;
	private EditText sbrqEdit;//申报日期
	private EditText skssqzEdit;//税款所属期止
	private EditText skssqqEdit;//税款所属期起
	private EditText djzclxEdit;
	private EditText sshyEdit;	
	private Spinner nsqxSpinner;//纳税期限
	
	/**
	 * Empty until the spinner reports a selection; onClick rejects both an empty value and the
	 * placeholder '请选择'.
	 */
	private String taxPeriod = "";
	private String startDate = "";
	private String endDate = "";
	/**
	 * Current month, 1 to 12, fixed when initData runs. Both the presence of the quarter option
	 * and the quarter ranges depend on it.
	 */
	private int month;
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		
		nsrsbhEdit = (EditText) findViewById(R.id.nsrsbh);
		nsrmcEdit = (EditText) findViewById(R.id.nsrmc);
		sbrqEdit = (EditText) findViewById(R.id.sbrq);
		skssqzEdit = (EditText) findViewById(R.id.sbssqz);
		skssqqEdit = (EditText) findViewById(R.id.sbssqq);
		djzclxEdit = (EditText) findViewById(R.id.djzclx);
		sshyEdit = (EditText) findViewById(R.id.sshy);
		nsqxSpinner = (Spinner) findViewById(R.id.nsqx);
	}
	
	private void showMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	
	private void initData() {
		
		titleText.setText(R.string.paytaxes_taxpayerinfo);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		if(taxpayerInfo!=null){
			nsrsbhEdit.setText(taxpayerInfo.getNsrsbh());
			nsrmcEdit.setText(taxpayerInfo.getNsrmc());
		}			
		
		Calendar calendar = Calendar.getInstance();
		// Unpadded, so 5 March 2024 shows as '2024-3-5', unlike the padded yyyy-MM-dd period
		// dates.
		String sbrq = calendar.get(Calendar.YEAR) + "-"+ (calendar.get(Calendar.MONTH)+1) + "-"+ calendar.get(Calendar.DAY_OF_MONTH);
		sbrqEdit.setText(sbrq);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();  
		// Going back one month and then setting day 1 gives the first day of the previous month:
		// on 2024-03-15 this yields 2024-02-01.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		startDate = sdf.format(c.getTime());	
		skssqqEdit.setText(startDate);
		
		c = Calendar.getInstance(); 
		// Under the lenient Calendar, day 0 rolls back to the last day of the previous month: on
		// 2024-03-15 this gives 2024-02-29.
		c.set(Calendar.DAY_OF_MONTH, 0); 
		endDate = sdf.format(c.getTime());
		skssqzEdit.setText(endDate);
		month=calendar.get(Calendar.MONTH)+1;
		
		if(taxpayerInfo!=null){
			djzclxEdit.setText(taxpayerInfo.getDjzclxmc());
			sshyEdit.setText(taxpayerInfo.getHymc());
		}
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(Wbyhsnsrxx.this,
				android.R.layout.simple_spinner_item);
		adapter.add("请选择");
		adapter.add("次");
		adapter.add("月");
		// The quarter option appears only in the first month of a quarter, right after the
		// previous quarter has ended.
		if(month ==1 ||month ==4 ||month ==7 ||month ==10){
			adapter.add("季");
		}
		nsqxSpinner.setAdapter(adapter);
		nsqxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {				
				
				// Selecting '请选择' matches no branch, so the current startDate and endDate are
				// written back to the fields unchanged.
				taxPeriod = adapter.getItem(position);
				if (taxPeriod.equals("次")) {
					Calendar calendar = Calendar.getInstance();
					String sysJobDate = calendar.get(Calendar.YEAR)
							+ "-"
							+ (calendar
									.get(Calendar.MONTH) + 1) + "-"
									+ calendar.get(Calendar.DAY_OF_MONTH);				
					startDate = sysJobDate;
					endDate = sysJobDate;
					
					skssqqEdit.setText(startDate);
					skssqzEdit.setText(endDate);
				} else if (taxPeriod.equals("月")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();  
					c.add(Calendar.MONTH, -1);
					c.set(Calendar.DAY_OF_MONTH, 1);
					startDate = sdf.format(c.getTime());	
					skssqqEdit.setText(startDate);
					
					c = Calendar.getInstance(); 
					c.set(Calendar.DAY_OF_MONTH, 0); 
					endDate = sdf.format(c.getTime());
					
				} else if (taxPeriod.equals("季")) {
					Calendar calendar = Calendar.getInstance();
					// Each month maps to the quarter just ended, and January maps to October
					// through December of the previous year: in January 2025 the period is
					// 2024-10-01 to 2024-12-31.
					if (month == 4) {
						startDate = calendar.get(Calendar.YEAR)
								+ "-"+"01"+"-"+"01";
						endDate = calendar.get(Calendar.YEAR)
								+ "-"+"03"+"-"+"31";
					} else if (month == 7) {
						startDate = calendar.get(Calendar.YEAR)
								+ "-"+"04"+"-"+"01";
						endDate = calendar.get(Calendar.YEAR)
								+ "-"+"06"+"-"+"30";
					} else if (month == 10) {
						startDate = calendar.get(Calendar.YEAR)
								+ "-"+"07"+"-"+"01";
						endDate = calendar.get(Calendar.YEAR)
								+ "-"+"09"+"-"+"30";
					} else if (month == 1) {
						startDate = (calendar.get(Calendar.YEAR) - 1)
								+ "-"+"10"+"-"+"01";
						endDate = (calendar.get(Calendar.YEAR) - 1)
								+ "-"+"12"+"-"+"31";
					}

				} else if (taxPeriod.equals("半年")) {
					Calendar calendar = Calendar.getInstance();
					if (month == 7) {
						startDate = calendar.get(Calendar.YEAR)
								+ "-"+"01"+"-"+"01";
						endDate = calendar.get(Calendar.YEAR)
								+ "-"+"06"+"-"+"30";
					} else if (month == 1) {
						startDate = (calendar.get(Calendar.YEAR) - 1)
								+ "-"+"07"+"-"+"01";
						endDate = (calendar.get(Calendar.YEAR) - 1)
								+ "-"+"12"+"-"+"31";
					}
					 skssqqEdit.setText(startDate);
				} else if (taxPeriod.equals("年")) {
					Calendar calendar = Calendar.getInstance();
					startDate = (calendar.get(Calendar.YEAR) - 1)
							+ "-"+"01"+"-"+"01";
					endDate = (calendar.get(Calendar.YEAR) - 1)
							+ "-"+"12"+"-"+"31";
				}
				skssqqEdit.setText(startDate);
				skssqzEdit.setText(endDate);	
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});		
		
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_submit:
			
			if (taxPeriod.equals("") || taxPeriod.equals("请选择")) {
				showMessage("请选择纳税期限!");
				return;
			} else {
				Intent intent = new Intent(Wbyhsnsrxx.this, WbyhsSbList.class);
				// The extras come from the edit fields rather than from startDate and endDate, so
				// whatever text the fields hold is sent.
				intent.putExtra("Skssqq", skssqqEdit.getText().toString());
				intent.putExtra("Skssqz", skssqzEdit.getText().toString());	
				intent.putExtra("nsqx", taxPeriod);
				startActivity(intent);
			}
			
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_yhsnsrxxi);
		taxpayerInfo = MyApplication.taxpayerInfo;
		
		initViews();
		initData();
	}
}
