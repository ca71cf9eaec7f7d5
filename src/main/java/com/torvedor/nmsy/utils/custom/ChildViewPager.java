/*
 * A pager that stops its parent from intercepting touches on down and on move, so an enclosing
 * scroller does not take the swipe. When the finger lifts at exactly the point where it went down,
 * it reports a tap to the registered listener and consumes the release. Every other event goes to
 * the normal paging handling.
 */
package com.torvedor.nmsy.utils.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager
 */
public class ChildViewPager extends ViewPager {

	private float lastX;
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// Requests a redraw after each scroll position change.
		postInvalidate();
	}

	/**
	 * With no listener set, the tap is dropped.
	 */
	public void dispatchSingleTap() {
		if (this.listener != null) {
			listener.onSingleTap();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentPoint.x = event.getX();
		currentPoint.y = event.getY();
		float currentX = event.getX();
		event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = currentX;
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {

			// Exact float equality: any difference in either coordinate, however small, makes the
			// release count as a drag. Returning true keeps the release from the pager's own
			// handling.
			if (downPoint.x == currentPoint.x
					&& downPoint.y == currentPoint.y) {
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
