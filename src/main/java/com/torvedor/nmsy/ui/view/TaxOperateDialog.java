/*
 * Shows the operating notes for the filing details page as a dialog-styled activity that closes
 * when confirm is clicked.
 */
package com.torvedor.nmsy.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torvedor.nmsy.R;

/**
 * 申报明细页面的操作说明(对话框样式的Activity)
 */
public class TaxOperateDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_operate_dialog);
		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
