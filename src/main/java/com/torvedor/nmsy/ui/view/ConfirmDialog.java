/*
 * Builds a full-screen confirm popup from a message and two buttons, shown anchored to a view of
 * the owning activity. The caller sets texts and listeners before show(). The buttons do nothing
 * else, so each listener must call dismiss() itself. Unlike the other popups here, a tap on the
 * backdrop does not close it.
 */
package com.torvedor.nmsy.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvedor.nmsy.R;

/**
 * 确认对话框：全屏半透明弹窗，显示在 anchorViewId 所指控件的底部
 */
public class ConfirmDialog extends PopupWindow
{
	private Activity activity;
	/**
	 * Kept as an id and resolved in show(), so the anchor only has to exist when the popup is
	 * shown.
	 */
	private int anchorViewId;
	private TextView messageText;
	private Button positiveButton;
	private Button negativeButton;

	public ConfirmDialog(Activity activity, int anchorViewId)
	{
		super(activity);
		this.activity = activity;
		this.anchorViewId = anchorViewId;
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_my_confirm_dialog, null);
		messageText = (TextView) view.findViewById(R.id.my_confirm_message_tv);
		positiveButton = (Button) view.findViewById(R.id.my_confirm_positive_btn);
		negativeButton = (Button) view.findViewById(R.id.my_confirm_negative_btn);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x66000000));
		setAnimationStyle(R.style.PopupAnimation);
	}

	public void setMessage(String message)
	{
		messageText.setText(message);
	}

	public void setPositiveText(String text)
	{
		positiveButton.setText(text);
	}

	public void setNegativeText(String text)
	{
		negativeButton.setText(text);
	}

	public void setPositiveListener(View.OnClickListener listener)
	{
		positiveButton.setOnClickListener(listener);
	}

	public void setNegativeListener(View.OnClickListener listener)
	{
		negativeButton.setOnClickListener(listener);
	}

	/**
	 * Alias of setPositiveListener; a later call to either one replaces the listener set by the
	 * other.
	 */
	public void setOnConfirmListener(View.OnClickListener listener)
	{
		setPositiveListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener)
	{
		setNegativeListener(listener);
	}

	public void show()
	{
		// The anchor must already be attached to a window, so showing before the activity window
		// is up fails inside PopupWindow. Gravity has little visible effect because the popup
		// fills the screen.
		showAtLocation((View) activity.findViewById(anchorViewId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
