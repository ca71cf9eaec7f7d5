/*
 * Single-button message dialog. The constructor builds the layout, fixes the heading, hides the
 * cancel button and makes confirm dismiss. Callers then set the text with setMessage and call
 * show.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvedor.nmsy.R;

/**
 * 提示信息对话框（系统提示 + 内容 + 确定）
 */
public class AlertMessageDialog extends Dialog {

	private TextView msgText;

	public AlertMessageDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.msg_dialog);
		((TextView) findViewById(R.id.tv_head)).setText("系统提示");
		msgText = (TextView) findViewById(R.id.tv_msg);
		findViewById(R.id.cancle).setVisibility(View.GONE);
		((Button) findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Works before or after show, since the text view exists once construction returns.
	 */
	public void setMessage(String message) {
		msgText.setText(message);
	}
}
