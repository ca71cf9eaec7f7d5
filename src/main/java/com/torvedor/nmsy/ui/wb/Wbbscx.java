/*
 * Mobile tax entry screen: it shows the taxpayer id and name from the shared
 * MyApplication.taxpayerInfo and opens WbnsList on submit. onCreate sets the layout and then runs
 * initViews before setupViews, because setupViews uses the views that initViews looks up.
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

/**
 * 移动缴税: 显示纳税人信息, 查询进入未缴税款列表WbnsList
 */
public class Wbbscx extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageButton backButton;
	private Button submitButton;
	private EditText taxpayerIdField;
	private EditText taxpayerNameField;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		taxpayerIdField = (EditText) findViewById(R.id.nsrsbh);
		taxpayerNameField = (EditText) findViewById(R.id.nsrmc);
	}

	private void setupViews() {
		titleView.setText(R.string.paytaxes_baoshui);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		NsrxxiVO taxpayerInfo = MyApplication.taxpayerInfo;
		// Both fields stay empty when no taxpayer info has been loaded yet.
		if (taxpayerInfo != null) {
			taxpayerIdField.setText(taxpayerInfo.getNsrsbh());
			taxpayerNameField.setText(taxpayerInfo.getNsrmc());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			// Finishing right after starting the list removes this screen from the back stack, so
			// pressing back in WbnsList does not return here.
			startActivity(new Intent(this, WbnsList.class));
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_bscx);
		initViews();
		setupViews();
	}
}
