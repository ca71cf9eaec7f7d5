/*
 * Serves a ViewPager from the pageViews and pageTitles lists of the Wbhome set in home. Each
 * page's key object is its own View, so instantiateItem adds and returns it and isViewFromObject
 * compares by identity. Both lists must stay the same length.
 */
package com.torvedor.nmsy.ui.wb;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class HomePagerAdapter extends PagerAdapter {
	Wbhome home;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(home.pageViews.get(position));
	}

	@Override
	public int getCount() {
		return home.pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return home.pageTitles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(home.pageViews.get(position));
		return home.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
