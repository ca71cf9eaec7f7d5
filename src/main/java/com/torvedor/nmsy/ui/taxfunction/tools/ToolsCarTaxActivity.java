/*
 * Computes the taxes due on buying a car from a typed price and engine displacement. onCreate
 * reads the top-bar flag from the Intent and then calls initViews, which binds every field, puts a
 * two-decimal limiter on each edit box and shares one click handler among the buttons. On the
 * calculate click, the handler parses both inputs and derives the purchase tax from the price and
 * the vehicle tax from getConsumptionTax's displacement bands. It then writes both taxes and their
 * sum back as two-decimal text.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;

import java.text.DecimalFormat;

/**
 * 购车税计算页面
 */
public class ToolsCarTaxActivity extends Activity {

	private EditText priceEdit;
	private EditText displacementEdit;
	private EditText vatEdit;
	private EditText consumptionTaxEdit;
	private EditText totalEdit;
	private Button countButton;
	/**
	 * Pattern "#.00" prints exactly two decimals and no forced integer digit: 10000 becomes
	 * "10000.00" and 0 becomes ".00".
	 */
	private DecimalFormat decimalFormat;
	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout topLayout;
	/**
	 * Read from the "isTopShowing" extra in onCreate before initViews uses it; initViews only ever
	 * turns the bar on, so false keeps the layout's own visibility.
	 */
	private boolean topShowing = false;

	/**
	 * 按排量获取车船使用税额
	 * 
	 * @param displacement
	 *            汽车排量，单位：升
	 */
	private double getConsumptionTax(double displacement) {
		// Bands include their upper bound: 2.5 L gives 900 and 2.51 L gives 1800. An empty
		// displacement field arrives as 0 and yields 300, and NaN matches no branch and returns
		// this 0.
		double consumptionTax = 0;

		if (displacement <= 1) {
			consumptionTax = 300;
		} else if (displacement > 1 && displacement <= 1.6) {
			consumptionTax = 360;
		} else if (displacement > 1.6 && displacement <= 2) {
			consumptionTax = 420;
		} else if (displacement > 2 && displacement <= 2.5) {
			consumptionTax = 900;
		} else if (displacement > 2.5 && displacement <= 3) {
			consumptionTax = 1800;
		} else if (displacement > 3 && displacement <= 4) {
			consumptionTax = 3000;
		} else if (displacement > 4) {
			consumptionTax = 4500;
		}

		return consumptionTax;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 购车价格
		priceEdit = (EditText) findViewById(R.id.carTax_gck_edittext);
		// Every field, the three result fields included, gets its own limiter instance.
		priceEdit.addTextChangedListener(new DecimalTextWatcher());
		// 排量
		displacementEdit = (EditText) findViewById(R.id.carTax_pl_et);
		displacementEdit.addTextChangedListener(new DecimalTextWatcher());
		// 购置税
		vatEdit = (EditText) findViewById(R.id.carTax_gzs_et);
		vatEdit.addTextChangedListener(new DecimalTextWatcher());
		// 车船使用税
		consumptionTaxEdit = (EditText) findViewById(R.id.carTax_ccsys_et);
		consumptionTaxEdit.addTextChangedListener(new DecimalTextWatcher());
		// 合计
		totalEdit = (EditText) findViewById(R.id.carTax_jshj_et);
		totalEdit.addTextChangedListener(new DecimalTextWatcher());
		// 点击计算
		countButton = (Button) findViewById(R.id.carTax_count_btn);
		countButton.setOnClickListener(new ButtonClickListener());
		// 点击返回按钮
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("购车税计算");
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		if (topShowing) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_car_tax);

		MyApplication.loadTaxpayerInfo(this);

		decimalFormat = new DecimalFormat("#.00");
		try {
			topShowing = getIntent().getBooleanExtra("isTopShowing", false);
		} catch (Exception e) {
			topShowing = false;
		}

		initViews();
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.carTax_count_btn:
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) ToolsCarTaxActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the clicked button's window token to close the keyboard before the results
				// are written.
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				String price = priceEdit.getText().toString();
				double priceNum;
				// Empty text or a lone "." counts as 0, since Double.valueOf throws
				// NumberFormatException on both.
				if (price != null && price.length() > 0 && !price.equals(".")) {
					priceNum = Double.valueOf(price);
				} else {
					priceNum = 0;
				}

				String displacement = displacementEdit.getText().toString();
				double displacementNum;
				if (displacement != null && displacement.length() > 0 && !displacement.equals(".")) {
					displacementNum = Double.valueOf(displacement);
				} else {
					displacementNum = 0;
				}

				// 购置税
				double vat = (priceNum / 1.17) * 0.1;
				// 车船使用税
				double consumptionTax = getConsumptionTax(displacementNum);

				vatEdit.setText(decimalFormat.format(vat));
				consumptionTaxEdit
						.setText(decimalFormat.format(consumptionTax));

				totalEdit.setText(decimalFormat.format(vat + consumptionTax));

				break;
			case R.id.dec:
				showDisclaimer(getString(R.string.dec));
				break;
			case R.id.back_btn:
				finish();
				break;
			case R.id.backToFirstPage_btn:
				CenterFragment.backToFirstPage = true;
				Intent intent = new Intent(ToolsCarTaxActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

	private class DecimalTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

			// index <= 0 skips text without a dot (-1) or text starting with one (0). For
			// "12.345", index is 2 and 6 - 2 - 1 = 3 > 2, so the character at index 5 goes,
			// leaving "12.34". Each call removes at most one character.
			String text = arg0.toString();
			int index = text.indexOf(".");
			if (index <= 0) {
				return;
			}
			if (text.length() - index - 1 > 2) {
				arg0.delete(index + 3, index + 4);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	}

	private void showDisclaimer(String dec) {
		// Builds and shows a dialog titled as a disclaimer whose single button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("免责声明");
		builder.setMessage(dec);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
