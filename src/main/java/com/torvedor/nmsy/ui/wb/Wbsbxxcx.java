/*
 * Lets the user pick a tax month and opens Wbsbcxxq for that month's date range. Tapping the
 * right-hand drawable of the period field posts message 0 to the handler, which shows dialog 1.
 * onCreateDialog builds that dialog once, and onPrepareDialog resets it to the stored date each
 * time it is shown. The picker's callback stores the chosen date, and updateDateFields writes the
 * displayed month and the start and end dates that submit passes on.
 */
package com.torvedor.nmsy.ui.wb;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.wb.view.YearMonthDatePickerDialog;
import com.torvedor.nmsy.utils.DialogHelper;

import java.util.Calendar;

/**
 * 申报信息查询——查询条件
 * 
 */
public class Wbsbxxcx extends BaseActivity implements OnClickListener {

	// TextView instance
	private TextView topText;
	private ImageButton backButton;
	private Button submitButton;
	private EditText taxOfficeEdit, periodEdit;

	// Date instance
	private int year, month, day;

	/**
	 * Stays empty until a month is picked; the submit handler relies on this to know whether a
	 * month has been chosen.
	 */
	private String startDate = "";
	private String endDate = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.button_submit:
			// No month has been picked yet, so the query screen is not opened.
			if (startDate.equals("")) {
				DialogHelper.showSendFailedDialog(Wbsbxxcx.this,
						"", R.drawable.send_success);
			} else {
				Intent intent = new Intent(Wbsbxxcx.this, Wbsbcxxq.class);
				intent.putExtra("Startd", startDate);
				intent.putExtra("Endd", endDate);
				startActivity(intent);
				// This screen closes after handing off, so going back from the results skips it.
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_sbxxcx);
		initViews();
		initListeners();
	}

	// 初始化view视图
	private void initViews() {
		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		taxOfficeEdit = (EditText) findViewById(R.id.swjg);
		periodEdit = (EditText) findViewById(R.id.sbyf);
	}

	/**
	 * 更新日期
	 */
	private void updateDateFields(int type) {
		// month is zero-based. For month 8 of year Y the period shows "Y-09", the start is Y-09-01
		// and the end is Y-10-01. For month 11 the end rolls over to (Y+1)-01-01, so the range
		// always ends on the first day of the next month.
		if (type == 1) {
			periodEdit.setText(year
					+ ((month + 1) < 10 ? "-0" + (month + 1) : "-"
							+ (month + 1)));
			startDate = year
					+ ((month + 1) < 10 ? "-0" + (month + 1) : "-"
							+ (month + 1)) + "-01";
			endDate = (month + 1) == 12 ? (year + 1) + "-01-01" : year
					+ ((month + 1 + 1) < 10 ? "-0" + (month + 1 + 1) : "-"
							+ (month + 1 + 1)) + "-01";
		}
	}

	// 初始化监听器
	private void initListeners() {
		topText.setText(R.string.wb_sbcx);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		Calendar c = java.util.Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Seeds the picker with the current date; the fields stay empty until a date is chosen.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		// Not focusable, so the period field opens no keyboard and the month can only be set
		// through the picker.
		periodEdit.setFocusable(false);
		periodEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = periodEdit.getCompoundDrawables()[2];
				if (drawable == null) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a release inside the right-hand drawable counts: x must exceed the
					// width minus the right padding and the drawable's width.
					if (event.getX() > periodEdit.getWidth()
							- periodEdit.getPaddingRight()
							- drawable.getIntrinsicWidth()) {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
				// Returning false lets the field process the touch normally.
				return false;
			}
		});
		if (MyApplication.taxpayerInfo != null) {
			taxOfficeEdit.setText(MyApplication.taxpayerInfo
					.getZgswskfjMc());
		}

	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			year = y;
			month = m;
			day = d;
			updateDateFields(1);
		}
	};
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// showDialog caches the dialog by id, so onCreateDialog runs once and
				// onPrepareDialog runs before every showing.
				Wbsbxxcx.this.showDialog(1);
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new YearMonthDatePickerDialog(this, dateSetListener, year,
					month, day);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((YearMonthDatePickerDialog) dialog).updateDate(year, month, day);
			break;
		}
	}
}
