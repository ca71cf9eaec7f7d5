/*
 * ListView that asks a listener for more data when scrolling stops at the bottom. onScroll records
 * the scroll position, and onScrollStateChanged fires onLoadMore once and shows a loading footer.
 * The caller must call finishLoadMore when its load ends, or no further load is ever triggered.
 */
package com.torvedor.nmsy.ui.wb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑动到底部时加载更多的ListView
 */
public class ReFlashListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout footer;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean isLoading;
	private OnLoadMoreListener loadMoreListener;

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	// 底部加载布局
	private void initFooter(Context context) {
		// The footer sits inside an outer layout, so hiding the inner footer collapses it while
		// the list footer itself stays attached. It is added as not selectable.
		LinearLayout footerView = new LinearLayout(context);
		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		footer.addView(text);
		footer.setVisibility(View.GONE);
		footerView.addView(footer);
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// First visible plus visible count equals the total, footer included, only when the last
		// row is on screen: first 10, visible 5 and total 15 trigger a load.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滑动且到达底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount == lastVisibleItem
				&& !isLoading && loadMoreListener != null) {
			// isLoading blocks repeat calls until finishLoadMore resets it.
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	public void setInterface(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * 加载完毕,隐藏底部布局
	 */
	public void finishLoadMore() {
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
