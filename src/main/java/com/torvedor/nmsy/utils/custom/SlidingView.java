/*
 * Lets the user drag this frame sideways to reveal the menu on the left or the detail on the
 * right. On release it snaps to the nearest of three positions. Only the widths of the menu and
 * detail views are read here, and setView swaps in the single child that moves.
 */
package com.torvedor.nmsy.utils.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 中间层：左右拖动露出下层的左侧菜单或右侧详情，松手后停在最近的位置
 */
public class SlidingView extends FrameLayout {
	private View menuView;
	private View detailView;
	private float lastX;

	public SlidingView(Context context) {
		super(context);
	}

	public void setView(View view) {
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuView(View view) {
		menuView = view;
	}

	public void setDetailView(View view) {
		detailView = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int menuWidth = menuView == null ? 0 : menuView.getWidth();
		int detailWidth = detailView == null ? 0 : detailView.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging right lowers scrollX, so the content follows the finger. The range runs
			// from minus the menu width to the detail width, and both widths are 0 while a view is
			// null or not laid out.
			int x = getScrollX() + (int) (lastX - event.getX());
			scrollTo(Math.max(-menuWidth, Math.min(detailWidth, x)), 0);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int scroll = getScrollX();
			// A drag past half a width snaps open. With a 300 px menu, a release at -160 opens it
			// and a release at -140 closes it.
			if (scroll < -menuWidth / 2) {
				scrollTo(-menuWidth, 0);
			} else if (scroll > detailWidth / 2) {
				scrollTo(detailWidth, 0);
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
