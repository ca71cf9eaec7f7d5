/*
 * A horizontal scroll view that stops its parent from intercepting touches on down and on move.
 * When the finger lifts at exactly its down point, it returns false instead of passing the release
 * to the normal scroll handling. It stores a listener, but that interface declares no methods, so
 * nothing is ever called on it.
 */
package com.torvedor.nmsy.utils.custom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 自定义ScrollView
 */
public class CustomScrollView extends HorizontalScrollView {
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
			// Exact float equality: only a release at the very same coordinates skips the scroll
			// view's own release handling.
			if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
				return false;
			}
		}

		return super.onTouchEvent(event);
	}

	public interface OnSingleTouchListener {
		
	}

	OnSingleTouchListener listener;

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.listener = onSingleTouchListener;
	}

}
