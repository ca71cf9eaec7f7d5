/*
 * Date picker dialog that clears the picker's focus before it handles a button press.
 */
package com.torvedor.nmsy.ui.wb.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确定前清除日期控件焦点, 使手工输入的日期生效
 */
public class ClearFocusDatePickerDialog extends DatePickerDialog {

	public ClearFocusDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing focus first commits a value still being typed into a picker field, so
		// super.onClick and the date listener see that value instead of the old one.
		getDatePicker().clearFocus();
		super.onClick(dialog, which);
	}
}
