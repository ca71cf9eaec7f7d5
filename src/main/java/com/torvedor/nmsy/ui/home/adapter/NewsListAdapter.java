/*
 * Backs a news ListView. When type is "0", position 0 is a header carousel of the headLines items
 * and every news row shifts down by one. The header's ViewPager gets a fresh AwesomeImageAdapter
 * on each bind, a CirclePageIndicator showing headline names, and an AutoScrollTask loop that
 * advances a page every 4000 ms. News rows are inflated anew on every call: a placeholder image is
 * set, then ImageLoader is asked to load by the item id. AutoScrollTask and PageChangeListener
 * both reach the pager through the shared headerHolder field, so they rely on getView having bound
 * the header first.
 */
package com.torvedor.nmsy.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.home.NewsDetailActivity;
import com.torvedor.nmsy.utils.cache.ImageLoader;
import com.torvedor.nmsy.utils.custom.ChildViewPager1;
import com.torvedor.nmsy.utils.image.NetImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
	private ListView listView;
	private Context context;
	private ArrayList<NewsEn> newsList;
	private ImageLoader imageLoader;
	private String type;
	
	/**
	 * Stays null until the first header bind; once set, later binds skip the null check, so only
	 * one self-reposting scroll chain is ever started from here.
	 */
	private AutoScrollTask autoScrollTask = null;
	private AwesomeImageAdapter pagerAdapter;
	
	private ArrayList<NewsEn> headLines = new ArrayList<NewsEn>();
	/**
	 * Shared with AutoScrollTask and PageChangeListener, which read its viewPager. It is replaced
	 * by the tag of a recycled header view, so it always points at the last bound header.
	 */
	private HeaderHolder headerHolder = new HeaderHolder();
	private CirclePageIndicator indicator;
	private Boolean hasHeader;
	
	/**
	 * Written only by PageChangeListener and read when the pager goes idle.
	 */
	private Boolean dragging;

	/**
	 * Works only when the drawable is a BitmapDrawable; any other Drawable makes the cast throw
	 * ClassCastException.
	 */
	private Bitmap toBitmap(Drawable d) {  
        return ((BitmapDrawable) d).getBitmap();  
    } 
	
	// constructor
	public NewsListAdapter(Context context, ArrayList<NewsEn> newsList, String type, ArrayList<NewsEn> headLines, ListView listView, Boolean hasHeader) {
		this.context = context;
		this.newsList = newsList;
		this.type = type;
		this.headLines = headLines;
		this.imageLoader = new ImageLoader(context);
		this.listView = listView;
		this.hasHeader = hasHeader;
	}
	
	/**
	 * The indicator field is set only after a header bind with at least one headline, so before
	 * that this does nothing.
	 */
	public void resetPager(){
		if(indicator!=null)
			indicator.setCurrentItem(0);
	}

	public void setNewsList(ArrayList<NewsEn> newsList) {
		this.newsList = newsList;
	}

	/**
	 * Type "0" reserves one extra slot for the header, e.g. 10 news items give 11 rows.
	 */
	public int getCount() {
		newsList.size();
		if (type.equals("0")){
			return newsList.size() + 1;
		}else{
			return newsList.size();
		}
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ItemHolder {
		private NetImageView imageView;
		private TextView nameText;
		private TextView contentText;
		private TextView remarkText;
	}
	
	private class HeaderHolder {
		private RelativeLayout pageLayout;
		private ChildViewPager1 viewPager;
		private FrameLayout layout;
		private TextView nameText;
		private CirclePageIndicator indicator;
	}
	
	/**
	 * Position 0 reports type 1 and all others type 0; with getViewTypeCount returning 2, the
	 * ListView hands position 0 only recycled views of its own type.
	 */
	@Override
	public int getItemViewType (int position) {        
        if (position > 0) {
        	return 0;
        }else {
        	return 1;
        }        
    }
	
	@Override
	public int getViewTypeCount() {
        return 2;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		NewsEn en = null;
		if (type.equals("0") && position == 0){
			// The header layout is inflated once and its views cached in headerHolder through the
			// tag; a recycled header just reads the holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_viewpager_item, null);
			
				headerHolder.pageLayout = (RelativeLayout) convertView.findViewById(R.id.page_layout);
				headerHolder.viewPager = (ChildViewPager1) convertView.findViewById(R.id.headLines_viewpager);
				headerHolder.nameText = (TextView) convertView.findViewById(R.id.headLines_name);
				headerHolder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.headLines_indicator);
				headerHolder.layout = (FrameLayout) convertView.findViewById(R.id.headLines_layout);
				convertView.setTag(headerHolder);				
			    	
			}else{
				headerHolder = (HeaderHolder)convertView.getTag();

			}
			
			final ChildViewPager1 viewPager = headerHolder.viewPager;
			
			// A new pager adapter is built on every bind, so the carousel always reflects the
			// current headLines list.
			pagerAdapter = new AwesomeImageAdapter(context, headLines,
					headerHolder.nameText); 
			headerHolder.viewPager.setAdapter(pagerAdapter);
			// Keeps up to five pages on each side of the current one alive.
			headerHolder.viewPager.setOffscreenPageLimit(5);
			headerHolder.viewPager.setPageMargin(15);

			if (autoScrollTask == null){
				autoScrollTask = new AutoScrollTask();
				headerHolder.viewPager.postDelayed(autoScrollTask, 4000);	
			}
			
			double width = 0.5 * ((Activity)context).getWindowManager()
				    .getDefaultDisplay()
				    .getHeight();
			
			// Only this half of the screen width is used, as the header height: a 720 px wide
			// screen gives a 360 px tall header, a 2:1 frame.
			width = 0.5 * ((Activity)context).getWindowManager()
			    .getDefaultDisplay()
			    .getWidth();


			headerHolder.layout
					.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, (int)(width)));
			
			//引用自定义类 CirclePageIndicator
			final CirclePageIndicator indicator = headerHolder.indicator;
			indicator.setOnPageChangeListener(new PageChangeListener());
			
			// A single tap opens NewsDetailActivity for the headline on the current page, passing
			// its id, title and index 5.
			headerHolder.viewPager.setOnSingleTouchListener(new ChildViewPager1.OnSingleTouchListener() {
				public void onSingleTap() {
					// 获取当前页面
					int curr = viewPager.getCurrentItem();
					
					String newsID = headLines.get(curr).getId();
					Intent itNewsDetail = new Intent(context, NewsDetailActivity.class);
					itNewsDetail.putExtra("newsID", newsID);
					itNewsDetail.putExtra("index", 5);
					itNewsDetail.putExtra("newsName", headLines.get(curr).getTitle());

					context.startActivity(itNewsDetail);					
				}
			});
			
			// The first headline's name is shown at once. The indicator is wired to the pager and
			// remembered for resetPager only when there is at least one headline.
			if (headLines != null && headLines.size() > 0){
				headerHolder.nameText.setText(headLines.get(0).getName());
				ArrayList<String> headNameList = new ArrayList<String>();
				for (int i = 0; i < headLines.size(); i++){
					headNameList.add(headLines.get(i).getName());
				}
				indicator.setNameTv(headerHolder.nameText, headNameList);
				indicator.setViewPager(headerHolder.viewPager);
				this.indicator = indicator;
			}						

			return convertView;
		}else{
			// Rows ignore convertView and inflate a new layout on every call.
			ItemHolder holder = new ItemHolder();			
			if (type.equals("0")){
				// Subtracts one to skip the header slot: row 1 shows newsList entry 0.
				en = newsList.get(position - 1);
			}else{
				en = newsList.get(position);
			}
			
			view = LayoutInflater.from(context).inflate(
					R.layout.newslist_item, null);
			
			holder.imageView = (NetImageView) view.findViewById(R.id.item_imageView);
			holder.nameText = (TextView) view.findViewById(R.id.item_name_tv);
			holder.contentText = (TextView) view.findViewById(R.id.item_content_tv);
			
			// 取图片
			String md5 = en.getId();
			if (md5 != null && md5.length() > 0) {
				holder.imageView.setTag(md5);
				
				Drawable dr = context.getResources().getDrawable(R.drawable.tibutupian);
				holder.imageView.setImageBitmap(toBitmap(dr));
            	imageLoader
        				.displayImage(null, md5, holder.imageView, false, "0", null);
			
			} else {
				holder.imageView.setImageBitmap(toBitmap(context.getResources()
						.getDrawable(R.drawable.tibutupian)));
			}

			holder.nameText.setText(en.getName());
			holder.contentText.setText(en.getSummary());
			
			//兑换活动重新绑定，holder.nameText 和 holder.contentText
			if (type.equals("8")) {
				view = LayoutInflater.from(context).inflate(
						R.layout.exchangelist_item, null);
				
				holder.nameText = (TextView) view.findViewById(R.id.item_name_tv);
				holder.contentText = (TextView) view.findViewById(R.id.item_content_tv);
				holder.remarkText = (TextView) view.findViewById(R.id.item_remark_tv);
				
				holder.nameText.setSingleLine(false);
				holder.nameText.setText(en.getName());
				holder.contentText.setVisibility(View.GONE);
				holder.remarkText.setVisibility(View.GONE);
			} 
		}
	
		return view;
	}
	
	/**
	 * Wraps from the last page to page 0 and otherwise moves one page forward, but only when there
	 * are at least two headlines. It always posts a fresh instance 4000 ms later, so the loop
	 * keeps checking even while the list is short.
	 */
	private class AutoScrollTask implements Runnable {
		public void run() {
			if (headLines.size() > 1){
				if (headerHolder.viewPager.getCurrentItem() == headerHolder.viewPager.getAdapter().getCount() - 1)
					headerHolder.viewPager.setCurrentItem(0, true);
				else
					headerHolder.viewPager.setCurrentItem(headerHolder.viewPager.getCurrentItem() + 1, true);
			}
			headerHolder.viewPager.postDelayed(new AutoScrollTask(), 4000);		
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The values are ViewPager's scroll states: 1 dragging, 2 settling, 0 idle.
			switch (state) {
			case 1:
					dragging = false;
				break;
			case 2:
				dragging = true;
				break;
			// On reaching idle after a drag with no settling phase, the pager jumps from the last
			// page to the first or from the first page to the last. For example, with 4 pages,
			// idling on page 3 moves to page 0.
			case 0:
				if(headerHolder.viewPager.getCurrentItem()==(headerHolder.viewPager.getAdapter().getCount()-1)&&!dragging){
					headerHolder.viewPager.setCurrentItem(0, true);
				}else if(headerHolder.viewPager.getCurrentItem()==0&&!dragging){
					headerHolder.viewPager.setCurrentItem(headerHolder.viewPager.getAdapter().getCount()-1, true);
				}
				break;
			default:
				break;
			}
			
		}

	}

}
