/*
 * Shows a caller-supplied list of pre-built views as ViewPager pages; pages must be assigned
 * before the pager asks for a count. Pages are added and removed by position, and each page's key
 * is the view itself.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    public List<View> pages;

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(pages.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {  //how to instantiate your view
        ((ViewPager) arg0).addView(pages.get(arg1));
        return pages.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-add all pages on each
        // notifyDataSetChanged, so changes to pages show up.
        return POSITION_NONE;//刷新
    }
}
