/*
 * A relative layout that stacks a left view, a right view and a center SlidingView that is given
 * both side views. setLeftView and setRightView must be called before setCenterView, which passes
 * on the side-view fields as they are at that moment, null if not yet set. Children added later
 * draw above earlier ones, so the center, added last, sits on top of both menus.
 */
package com.torvedor.nmsy.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 左右滑动菜单类
 * 
 */
public class SlidingMenu extends RelativeLayout {
	// SlideView
	private SlidingView slidingView;
	private View leftView;
	private View rightView;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置中间的View
	 * 
	 * @param view
	 */
	public void setCenterView(View view) {
		// 中间层
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Each call creates and adds a new SlidingView, so calling it twice leaves two center
		// layers.
		slidingView = new SlidingView(getContext());
		this.addView(slidingView, lp);
		slidingView.setView(view);
		slidingView.invalidate();
		slidingView.setMenuView(leftView);
		slidingView.setDetailView(rightView);
	}

	public void setLeftView(View view) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		this.addView(view, lp);
		leftView = view;
	}

	public void setRightView(View view) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// Only the right view is pinned to the right edge; the left view keeps the default
		// top-left position.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(view, lp);
		rightView = view;
	}
}
