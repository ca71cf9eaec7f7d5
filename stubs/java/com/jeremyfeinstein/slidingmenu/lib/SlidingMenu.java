// Stand-in for SlidingMenu 1.3 (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, not served): records its settings; a menu shows over the content, no sliding
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;

	private View menu;
	private View secondaryMenu;
	/**
	 * These are only recorded: no code here reads the mode, touch mode, shadow, offset or fade, so
	 * they change nothing on screen, whereas the SlidingMenu library draws shadows, offsets and
	 * fading from them.
	 */
	int mode;
	int touchModeAbove;
	int shadowDrawableRes;
	int secondaryShadowDrawableRes;
	int shadowWidthRes;
	int behindOffsetRes;
	float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** 左侧菜单（SlidingFragmentActivity.setBehindContentView） */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu.setVisibility(View.GONE);
	}

	/** 右侧菜单 */
	public void setSecondaryMenu(int layoutResId) {
		if (secondaryMenu != null) {
			removeView(secondaryMenu);
		}
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		addView(secondaryMenu);
		secondaryMenu.setVisibility(View.GONE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		this.shadowDrawableRes = resId;
	}

	public void setSecondaryShadowDrawable(int resId) {
		this.secondaryShadowDrawableRes = resId;
	}

	public void setShadowWidthRes(int resId) {
		this.shadowWidthRes = resId;
	}

	public void setBehindOffsetRes(int resId) {
		this.behindOffsetRes = resId;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** showMenu */
	public void a() {
		show(menu, secondaryMenu);
	}

	/** showSecondaryMenu */
	public void b() {
		show(secondaryMenu, menu);
	}

	/** showContent */
	public void c() {
		show(null, menu);
		show(null, secondaryMenu);
	}

	/** isMenuShowing */
	public boolean d() {
		return isShowing(menu);
	}

	/** isSecondaryMenuShowing */
	public boolean e() {
		return isShowing(secondaryMenu);
	}

	private void show(View shown, View hidden) {
		if (hidden != null) {
			hidden.setVisibility(View.GONE);
		}
		if (shown != null) {
			shown.setVisibility(View.VISIBLE);
		}
	}

	private boolean isShowing(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
