/*
 * Date picker dialog that hides the day spinner so only a year and month are picked. The title
 * always shows the currently selected year and month.
 */
package com.torvedor.nmsy.ui.wb.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 只选择年月的日期对话框(隐藏日)
 */
public class YearMonthDatePickerDialog extends DatePickerDialog {

	public YearMonthDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year,
				monthOfYear, dayOfMonth);
		// getIdentifier returns 0 when the platform has no "day" id; in that case, or when the
		// view isn't found, the day spinner stays visible.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		if (dayId != 0) {
			View dayView = getDatePicker().findViewById(dayId);
			if (dayView != null) {
				dayView.setVisibility(View.GONE);
			}
		}
		// Months are zero-based, hence the +1: monthOfYear 0 is shown as month 1.
		setTitle(year + "年" + (monthOfYear + 1) + "月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年" + (month + 1) + "月");
	}
}
