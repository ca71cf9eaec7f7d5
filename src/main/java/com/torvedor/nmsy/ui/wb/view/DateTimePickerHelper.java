/*
 * Opens a date picker for a given EditText and writes the chosen day back to it as yyyy-MM-dd. One
 * helper can serve several fields, because each call binds its dialog to the field passed in.
 */
package com.torvedor.nmsy.ui.wb.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择窗口, 选择的年月日(yyyy-MM-dd)写入输入框
 */
public class DateTimePickerHelper {
	private Activity activity;
	private String initDate;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public DateTimePickerHelper(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	/**
	 * 弹出日期选择框
	 * 
	 * @param dateEdit 显示日期的输入框
	 * @param date 当前日期, 为空时取初始日期或今天
	 */
	public void showDialog(final EditText dateEdit, String date) {
		Calendar calendar = Calendar.getInstance();
		// A null or empty date falls back to initDate, and then to today if initDate is empty too.
		if (date == null || date.equals("")) {
			date = initDate;
		}
		if (date != null && !date.equals("")) {
			try {
				calendar.setTime(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar selected = Calendar.getInstance();
						// monthOfYear is zero-based like Calendar.MONTH, so it passes straight
						// through. The time of day left in the calendar is never formatted.
						selected.set(year, monthOfYear, dayOfMonth);
						dateEdit.setText(dateFormat.format(selected.getTime()));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
