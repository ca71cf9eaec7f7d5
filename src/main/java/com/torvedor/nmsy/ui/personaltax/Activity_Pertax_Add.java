/*
 * Shows the person registration screen with two options, each opening its own registration
 * activity, and marks the last chosen one with a pressed dot. govType holds the choice as "0" or
 * "1": initData sets it to "0", onClick updates it before starting the next activity, and onResume
 * redraws the dots so the mark matches the choice when the user comes back.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

public class Activity_Pertax_Add extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout govInLayout;
	private LinearLayout govOutLayout;
	
	private ImageView dotIn;
	private ImageView dotOut;
	
	// 当前选中项 0:layout_govin 1:layout_govout
	private String govType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_add);
        MyApplication.addActivity(this);

		// initViews must run first, because initData writes to titleView and updateDots uses the
		// dot views.
		initViews();
		initData();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateDots();
	}
	
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		titleView = (TextView)findViewById(R.id.top_text);
		dotIn = (ImageView)findViewById(R.id.iv_dot_in);
		dotOut = (ImageView)findViewById(R.id.iv_dot_out);
		govInLayout = (LinearLayout)findViewById(R.id.layout_govin);
		govOutLayout = (LinearLayout)findViewById(R.id.layout_govout);
		
		backButton.setOnClickListener(this);
		govInLayout.setOnClickListener(this);
		govOutLayout.setOnClickListener(this);
	}
	
	private void initData(){
		titleView.setText("人员登记");
		// A new instance always starts with govType null, so this check always sets "0" when
		// called from onCreate.
		if (govType == null) {
			govType = "0";
		}
		updateDots();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout_govin:
			// Set before startActivity so that onResume, which runs on return, highlights this
			// option.
			govType = "0";
			intent = new Intent(Activity_Pertax_Add.this, Activity_Pertax_Perreg_In.class);
			startActivity(intent);
			break;
		case R.id.layout_govout:
			govType = "1";
			intent = new Intent(Activity_Pertax_Add.this, Activity_Pertax_Perreg_Out.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	private void updateDots(){
		// Any value other than "0", including null, marks the out option as pressed.
		if ("0".equals(govType)) {
			dotIn.setImageResource(R.drawable.ic_dot_press);
			dotOut.setImageResource(R.drawable.ic_dot_common);
		} else {
			dotIn.setImageResource(R.drawable.ic_dot_common);
			dotOut.setImageResource(R.drawable.ic_dot_press);
		}
	}

}
