/*
 * Draws a pill-shaped on/off switch that flips on each click and tells the listener the new state.
 * setChecked changes the state without telling anyone.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，切换时通知 OnForeverCheckListener
 */
public class SlipButton extends View
{
	private boolean checked = false;
	private OnForeverCheckListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
	}

	public void setOnForeverCheckListener(OnForeverCheckListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 只改变显示状态，不通知监听
	 */
	public void setChecked(boolean checked)
	{
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean performClick()
	{
		// The state flips and the listener runs before super.performClick, so any OnClickListener
		// already sees the new state.
		checked = !checked;
		invalidate();
		if (listener != null)
		{
			listener.setValidityForever(checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		// 开：蓝色底，滑块在右；关：灰色底，滑块在左
		paint.setColor(checked ? 0xFF1E6FBF : 0xFFBBBBBB);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is half the height minus 3 px. For a 100×40 view, the knob centre is at
		// x 20 when off and 80 when on, with radius 17.
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}
}
