/*
 * Shows a screen of four external account platforms to bind, each as a clickable layout. initViews
 * runs from onCreate after the layout is set, and it attaches BindClickListener to the back and
 * home buttons and to the four layouts. Tapping any platform only shows a "feature not open"
 * message dialog. Back closes the screen, and home opens MainActivity before closing it.
 */
package com.torvedor.nmsy.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.utils.DialogHelper;

/**
 * 绑定其它帐号activity
 * 
 * 
 */
public class BindOthersActivity extends Activity {

	private ImageButton backButton;
	private Button homeButton;
	private TextView titleText;
	private LinearLayout xinlangLayout;
	private LinearLayout tengxunLayout;
	private LinearLayout renrenLayout;
	private LinearLayout wangyiLayout;

	/**
	 * 初始化各界面元素
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		homeButton = (Button) findViewById(R.id.backToFirstPage_btn);
		// Each view gets its own listener instance. The listener holds no state, so every instance
		// behaves the same.
		backButton.setOnClickListener(new BindClickListener());
		homeButton.setOnClickListener(new BindClickListener());

		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("绑定平台");
		wangyiLayout = (LinearLayout) findViewById(R.id.wangyi_layout);
		xinlangLayout = (LinearLayout) findViewById(R.id.xinlang_layout);
		tengxunLayout = (LinearLayout) findViewById(R.id.tengxun_layout);
		renrenLayout = (LinearLayout) findViewById(R.id.renren_layout);
		wangyiLayout.setOnClickListener(new BindClickListener());
		xinlangLayout.setOnClickListener(new BindClickListener());
		tengxunLayout.setOnClickListener(new BindClickListener());
		renrenLayout.setOnClickListener(new BindClickListener());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bind_others);
		MyApplication.addActivity(this);
		initViews();
	}

	/**
	 * 为各按钮设置监听器
	 * 
	 * 
	 */
	private class BindClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id, and ids not listed fall through with no action.
			switch (v.getId()) {

			case R.id.wangyi_layout:
			case R.id.xinlang_layout:
			case R.id.tengxun_layout:
			case R.id.renren_layout:
				// All four platform layouts share one case, so every platform tap gives the same
				// message.
				DialogHelper.showSendFailedDialog(BindOthersActivity.this, "本功能暂不开放",
						R.drawable.send_success);
				break;

			case R.id.back_btn:
			case R.id.backToFirstPage_btn:
				// Home is tested inside the shared case so both paths finish this activity, with
				// home launching MainActivity first.
				if (v.getId() == R.id.backToFirstPage_btn) {
					Intent intent = new Intent(BindOthersActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			}
		}

	}
}
