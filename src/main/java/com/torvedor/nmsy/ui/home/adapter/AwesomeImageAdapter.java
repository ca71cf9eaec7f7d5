/*
 * Feeds a ViewPager one page per entry of the news list it was given, so the page count follows
 * that list's size. instantiateItem builds a page through buildItemView, adds it to the pager and
 * returns the page view itself as the key, which isViewFromObject checks by identity. destroyItem
 * removes that same view from the pager and from itemViews. Each page's image is requested from
 * ImageLoader by the entry's id, and a tap on it opens NewsDetailActivity for that entry. No page
 * state is saved or restored.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.home.NewsDetailActivity;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.image.NetImageView;

import java.util.ArrayList;

public class AwesomeImageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<NewsEn> newsList;
    /**
     * Pages currently built: buildItemView appends each new page and destroyItem removes it again,
     * so it holds only pages the pager has not yet destroyed.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();
    private TextView titleView = null;

    public AwesomeImageAdapter(Context context, ArrayList<NewsEn> newsList, TextView titleView) {
        this.context = context;
        this.newsList = newsList;
        this.titleView = titleView;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void finishUpdate(View arg0) {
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

    @Override
    public void setPrimaryItem(View arg0, int arg1, Object arg2) {
        super.setPrimaryItem(arg0, arg1, arg2);
    }

    @Override
    public void setPrimaryItem(ViewGroup arg0, int arg1, Object arg2) {
        super.setPrimaryItem(arg0, arg1, arg2);
    }

    @Override
    public Object instantiateItem(View arg0, final int arg1) {
        // The container is cast to ViewPager, so this adapter only works with a ViewPager parent.
        ViewPager viewPager = (ViewPager) arg0;
        View itemView = buildItemView(arg1, context);
        viewPager.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        View view = (View) arg2;
        ((ViewPager) arg0).removeView(view);
        itemViews.remove(view);
    }

    private View buildItemView(final int index, Context context) {
        // A fresh ImageLoader is created for every page built.
        final ImageLoader imageLoader = new ImageLoader(context);
        HeadlineHolder holder = new HeadlineHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.home_headlines_galleryitem, null);
        holder.imageView = (NetImageView) itemView.findViewById(R.id.headLines_galleryItem_iv);
        itemView.setTag(holder);
        String id = newsList.get(index).getId();
        holder.imageView.setTag(id);
        // The image is requested by news id with type "6"; the same id is also set as the image
        // view's tag just above.
        imageLoader.displayImage(null, id, holder.imageView, false, "6", null);

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is looked up again at click time through the captured index, so the id
                // and name sent are those in the list when the page is tapped.
                String id = newsList.get(index).getId();
                Intent intent = new Intent(AwesomeImageAdapter.this.context, NewsDetailActivity.class);
                intent.putExtra("newsID", id);
                // The index extra is always 5 here, whichever page was tapped.
                intent.putExtra("index", 5);
                intent.putExtra("newsName", newsList.get(index).getName());
                AwesomeImageAdapter.this.context.startActivity(intent);
            }
        });
        itemViews.add(itemView);
        return itemView;
    }

    private class HeadlineHolder {
        private NetImageView imageView;
    }
}
