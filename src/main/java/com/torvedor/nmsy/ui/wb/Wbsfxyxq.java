/*
 * Shows the three-party agreement passed by Wbsfxycx under the "sfxy" extra as read-only form
 * fields, with a back button as the only action.
 */
package com.torvedor.nmsy.ui.wb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.wb.entity.Sfxycx;

public class Wbsfxyxq extends BaseActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView titleTv;
	private EditText bankEt, nameEt, accountEt, taxOfficeEt, stateEt,
			authorityEt, dateEt;
	private Sfxycx agreement;

	private void initViews() {
		titleTv = (TextView) findViewById(R.id.top_text);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		accountEt = (EditText) findViewById(R.id.yhzh);
		bankEt = (EditText) findViewById(R.id.yhhb);
		nameEt = (EditText) findViewById(R.id.yhmc);
		taxOfficeEt = (EditText) findViewById(R.id.swjg);
		stateEt = (EditText) findViewById(R.id.sfxyzzt);
		authorityEt = (EditText) findViewById(R.id.sfxyzjg);
		dateEt = (EditText) findViewById(R.id.sfxyyztgr);
	}

	private void fillViews() {
		titleTv.setText(R.string.paytaxes_sanfangxieyichaxun);
		backBtn.setOnClickListener(this);
		// With no agreement, the fields stay blank but the title and back listener are still set.
		if (agreement != null) {
			accountEt.setText(agreement.getJKZH());
			bankEt.setText(agreement.getYHHBMC());
			nameEt.setText(agreement.getYHYYWDMC());
			taxOfficeEt.setText(agreement.getSWJGMC());
			stateEt.setText(agreement.getSFXYZTMC());
			authorityEt.setText(agreement.getSFXYYZXX());
			// At most the first 10 characters of the verification date are shown.
			String date = agreement.getSFXYYZTG_RQ();
			// For example, a 19-character value is cut to its first 10 characters, while a
			// 6-character value is shown whole.
			dateEt.setText(date == null ? "" : date.substring(0, Math.min(10, date.length())));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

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
		setContentView(R.layout.wb_sfxycxxq);
		try {
			// A missing extra yields null, not an exception, so fillViews leaves the fields blank;
			// only a failed read or cast falls back to an empty Sfxycx.
			agreement = (Sfxycx) getIntent().getSerializableExtra("sfxy");
		} catch (Exception e) {
			agreement = new Sfxycx();
		}
		initViews();
		fillViews();
	}

}
