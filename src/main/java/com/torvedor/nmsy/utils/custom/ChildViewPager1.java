/*
 * Works like the other pager but claims every touch from its children and treats a release within
 * less than 10 of the down point on each axis as a tap. A tap goes to the listener and is
 * consumed. Releases farther away, and all other events, go to normal paging. Down and move also
 * stop the parent from intercepting.
 */
package com.torvedor.nmsy.utils.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager1 extends ViewPager {

	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();

	public ChildViewPager1(Context context) {
		super(context);
	}

	public ChildViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void dispatchSingleTap() {
		if (this.listener != null) {
			listener.onSingleTap();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true for every event means child views never receive touches after the down;
		// all events arrive at this view's onTouchEvent.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentPoint.x = event.getX();
		currentPoint.y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {

			double w = downPoint.x - currentPoint.x;
			double h = downPoint.y - currentPoint.y;

			// The bounds are strict. For example, a down at (100,200) and an up at (108,195) give
			// w=-8 and h=5, which is a tap. An up at (110,200) gives w=-10, which fails and goes
			// to the pager.
			if (-10 < w && w < 10 && -10 < h && h < 10) {
				dispatchSingleTap();
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	public interface OnSingleTouchListener {
		public void onSingleTap();
	}

	OnSingleTouchListener listener;

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.listener = onSingleTouchListener;
	}

}
