/*
 * Shows a contact screen where the phone row, the number text and the call button each start a
 * phone call to the number currently on screen. onCreate drops the title bar, inflates the layout
 * and then wires all three views to this activity's one click handler, which reads the number text
 * at the moment of the click.
 */
package com.torvedor.nmsy.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;

/**
 * 联系我们
 * 
 * */
public class CustomerServiceActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout phoneLayout;

	private TextView phoneNumberView;

	private ImageButton phoneButton;

	/**
	 * Must run after setContentView, because each lookup searches the inflated layout; the
	 * activity itself is the listener for all three views.
	 */
	private void initViews() {
		phoneLayout = (LinearLayout) findViewById(R.id.phone_ly);
		phoneNumberView = (TextView) findViewById(R.id.phone_number);
		phoneButton = (ImageButton) findViewById(R.id.phone_btn);
		phoneLayout.setOnClickListener(CustomerServiceActivity.this);
		phoneNumberView.setOnClickListener(CustomerServiceActivity.this);
		phoneButton.setOnClickListener(CustomerServiceActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_service);

		initViews();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.phone_btn:
			// The number is read from the text view on every click, so a change to that text
			// changes the number dialled; text 12345 becomes the URI tel:12345.
			String phoneNumber = phoneNumberView.getText().toString();
			intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
			break;
		case R.id.phone_ly:
			String phoneLy = phoneNumberView.getText().toString();
			intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phoneLy));
			startActivity(intent);
			break;
		case R.id.phone_number:
			String phoneNum = phoneNumberView.getText().toString();
			intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phoneNum));
			startActivity(intent);
			break;
		}
	}
}
