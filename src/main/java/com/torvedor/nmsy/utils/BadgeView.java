/*
 * Small text label drawn over a corner of another view. The constructor wraps the target in a
 * FrameLayout placed where the target was, stacks the badge over it and keeps the badge hidden
 * until show is called. The position and margin setters rebuild the layout params each time,
 * placing the badge by gravity with a dip margin converted to pixels.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 依附在目标控件角上的提醒数字（红圈）。
 * 构造时把目标控件包进一个FrameLayout，徽标叠在其上，默认隐藏，show()后显示。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * The badge defaults to the top right with a margin of 0 dp.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(target);
		}
	}

	// 把目标控件替换成 FrameLayout(目标控件 + 徽标)
	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		LayoutParams lp = target.getLayoutParams();
		if (parent != null) {
			// The container takes the target's index and layout params, so sibling order and
			// sizing stay the same. Without a parent, the container is built but not attached
			// anywhere.
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			parent.addView(container, index, lp);
		}
		container.addView(target);
		container.addView(this);
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin = dipToPixels(badgeMargin);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(margin, margin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(margin, 0, 0, margin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, margin, margin);
			break;
		// A centered badge gets no margin.
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		// Unknown position values fall through to here and behave as top right.
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, margin, margin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private int dipToPixels(int dip) {
		// The cast truncates, so 5 dp at density 1.5 gives 7.5, which becomes 7 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
		applyLayoutParams();
	}

	public void setBadgeMargin(int margin) {
		this.badgeMargin = margin;
		applyLayoutParams();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
