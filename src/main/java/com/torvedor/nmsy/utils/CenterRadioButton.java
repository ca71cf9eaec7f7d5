/*
 * Draws a RadioButton's button image itself, centred horizontally and placed vertically by the
 * view's gravity. setButtonDrawable keeps the image in its own field and never passes it to
 * RadioButton, so the base class draws no button and onDraw paints it over the text and
 * background; drawableStateChanged keeps the image's checked or pressed look current.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 控件：按钮图片水平居中绘制的RadioButton，垂直方向按gravity对齐（顶部、居中、底部）。
 */
public class CenterRadioButton extends RadioButton {
	private Drawable buttonDrawable;
	private int buttonDrawableResId;
	public CenterRadioButton(Context context) {
		super(context);
	}
	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable buttonDrawable = this.buttonDrawable;
		if (buttonDrawable != null) {
			// Only the vertical gravity bits matter; TOP or any unlisted value leaves top at 0.
			// Example: height 60 and image 40 give top 10 for CENTER_VERTICAL and 20 for BOTTOM.
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int drawableHeight = buttonDrawable.getIntrinsicHeight();
			final int drawableWidth = buttonDrawable.getIntrinsicWidth();

			int top = 0;
			switch (verticalGravity) {
			// 中间位置
			case Gravity.CENTER_VERTICAL:
				top = (getHeight() - drawableHeight) / 2;
				break;
			case Gravity.BOTTOM:
				top = getHeight() - drawableHeight;
				break;
			// 顶部
			case Gravity.TOP:
				break;
			}
			//居中
			 int left = (getWidth()-drawableWidth)/2;
			 // With width 100 and image 40, left is 30, so the image spans 30 to 70.
			 buttonDrawable.setBounds(left, top, drawableWidth+left,drawableHeight+ top);
			 buttonDrawable.draw(canvas);
		    }
		}
	@Override
	public void setButtonDrawable(int resid) {
		// 资源未变化时不重复设置
		if (resid != 0 && resid == buttonDrawableResId)
			return;
		// 按钮图片资源id
		buttonDrawableResId = resid;
		Drawable d = null;
		// Id 0 passes null, which only refreshes state and leaves the current image in place.
		if (buttonDrawableResId != 0) {
			d = getResources().getDrawable(buttonDrawableResId);
		}
		setButtonDrawable(d);
	}
	@Override
	public void setButtonDrawable(Drawable d) {
		if (d != null) {
			if (buttonDrawable != null) {
				// Detach the old image so it can no longer invalidate or schedule animation on
				// this view.
				buttonDrawable.setCallback(null);
				unscheduleDrawable(buttonDrawable);
			}
			d.setCallback(this);
			d.setState(getDrawableState());
			d.setVisible(getVisibility() == VISIBLE, false);
			buttonDrawable = d;
			buttonDrawable.setState(getDrawableState());
			// Keeps the view at least as tall as the image so the centred top does not go
			// negative.
			setMinHeight(buttonDrawable.getIntrinsicHeight());
		}
		refreshDrawableState();
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());
			invalidate();
		}
	}
}
