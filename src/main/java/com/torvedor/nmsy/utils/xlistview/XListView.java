/*
 * Wraps a ListView with a pull-to-refresh header as row 0 and a load-more footer as the last row,
 * both built in init. onTouchEvent turns vertical finger movement into header height or footer
 * bottom margin. On release it either starts a refresh or a load and calls the XListViewListener,
 * or it collapses them. The flags refreshing, loading and noMore gate these gestures. The caller
 * ends each cycle with stopRefresh or refreshComplete, and with stopLoadMore or showNoMore.
 */
package com.torvedor.nmsy.utils.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 * 头部占列表第0行，底部为最后一行
 */
public class XListView extends ListView {

	private final static float OFFSET_RADIO = 1.8f; // 手指移动距离与头部/底部伸缩距离之比
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离松开即加载更多

	/**
	 * Raw Y of the previous touch event. -1 means no gesture is in progress, so a gesture whose
	 * ACTION_DOWN was not seen here starts from its first event.
	 */
	private float lastY = -1;
	private XListViewListener listViewListener;
	/**
	 * Used only for notifyDataSetChanged after a refresh or load ends. Setting it does not call
	 * setAdapter.
	 */
	private BaseAdapter baseAdapter;

	// 头部
	private LinearLayout headerContainer;
	private TextView headerHint, headerTime;
	private int headerHeight;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;

	// 底部
	private LinearLayout footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean pullLoadEnabled = false;
	private boolean loading = false;
	private boolean noMore = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// This is the release threshold and the resting height of the header while refreshing: 60
		// dp, for example 120 px at density 2.
		headerHeight = (int) (60 * density);

		// 头部：容器高度即露出的高度，初始为0
		LinearLayout headerView = new LinearLayout(context);
		headerContainer = new LinearLayout(context);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTime.setPadding(0, 0, 0, (int) (8 * density));
		headerContainer.addView(headerHint);
		headerContainer.addView(headerTime);
		// Height 0 hides the header. setHeaderVisibleHeight changes this height to reveal it, and
		// getHeaderVisibleHeight reads it back.
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		// 底部：点击调用clickLoadMore
		LinearLayout footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		int pad = (int) (10 * density);
		footerContent.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerContent.addView(footerProgress);
		footerContent.addView(footerHint);
		footerContent.setVisibility(View.GONE);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A tap goes through only while load-more is enabled and no load is running. Unlike a
		// released pull, it sets no flag and changes no hint itself.
		footerContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (pullLoadEnabled && !loading && listViewListener != null) {
					listViewListener.clickLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setBaseAdapter(BaseAdapter adapter) {
		this.baseAdapter = adapter;
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listViewListener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	/** 是否允许加载更多，允许时底部显示“查看更多” */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Enabling or disabling always clears noMore and loading and restores the hint, so a list
		// left in the no-more state can start over.
		noMore = false;
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		setHeaderVisibleHeight(0);
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		if (!noMore) {
			footerHint.setText("查看更多");
		}
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
	}

	/** 没有更多数据：底部提示，不再上拉加载 */
	public void showNoMore() {
		noMore = true;
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("没有更多数据了");
	}

	/** 恢复可加载更多状态 */
	public void resetLoadMore() {
		noMore = false;
		if (!loading) {
			footerHint.setText("查看更多");
		}
	}

	/** 头部显示的最后更新时间 */
	public void setRefreshTime() {
		headerTime.setText("最后更新："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** 同 setRefreshTime */
	public void updateRefreshTime() {
		setRefreshTime();
	}

	/** 刷新完成：收起头部并记下刷新时间 */
	public void refreshComplete() {
		stopRefresh();
		setRefreshTime();
	}

	/** 同 showNoMore */
	public void showNoMoreData() {
		showNoMore();
	}

	/** 同 showNoMore */
	public void setNoMoreData() {
		showNoMore();
	}

	/** 关闭加载更多，底部隐藏 */
	public void setPullLoadDisable() {
		setPullLoadEnable(false);
	}

	/** 同 setPullLoadDisable */
	public void disableLoadMore() {
		setPullLoadEnable(false);
	}

	/** 隐藏底部，不再提供加载更多 */
	public void hideFooter() {
		// Setting noMore makes onTouchEvent ignore upward pulls while the footer is hidden;
		// resetFooter clears it again.
		noMore = true;
		footerContent.setVisibility(View.GONE);
	}

	/** 底部恢复为可加载更多的常态（被隐藏的底部重新显示） */
	public void resetFooter() {
		resetLoadMore();
		footerContent.setVisibility(pullLoadEnabled ? View.VISIBLE : View.GONE);
	}

	/** 初始化加载状态 */
	public void initLoadState() {
		loading = false;
		resetLoadMore();
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer
				.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		headerContainer.setLayoutParams(lp);
	}

	private int getFooterPull() {
		// The footer's bottom margin holds the upward pull in pixels, and setFooterPull clamps it
		// at 0.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent
				.getLayoutParams();
		lp.bottomMargin = pull < 0 ? 0 : pull;
		footerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header responds only with the first row at the top and either a header already
			// open or a downward move, so an upward move shrinks an open header. For example, a 90
			// px drag at OFFSET_RADIO 1.8 opens it by 50 px.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行可见时下拉，露出头部
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				headerHint.setText(getHeaderVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps row 0 at the top so the list does not scroll while the header grows.
				setSelection(0);
			} else if (pullLoadEnabled && !loading && !noMore
					&& getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// 最后一行可见时上拉
				setFooterPull((int) (getFooterPull() - deltaY / OFFSET_RADIO));
				// The footer branch runs only when the header branch does not apply, the last row
				// is visible, and the finger moves up or a pull is already open. For example, a 90
				// px upward drag adds 50 px, which passes the same threshold checked on release.
				footerHint.setText(getFooterPull() > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A header opened past headerHeight starts a refresh and stays at headerHeight until
			// stopRefresh. refreshing stays true even when no listener is set. Otherwise the
			// header collapses, unless a refresh is already showing.
			if (pullRefreshEnabled && !refreshing
					&& getHeaderVisibleHeight() > headerHeight) {
				refreshing = true;
				setHeaderVisibleHeight(headerHeight);
				headerHint.setText("正在刷新...");
				if (listViewListener != null) {
					listViewListener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderVisibleHeight(0);
			}
			// A footer pull beyond PULL_LOAD_MORE_DELTA starts a load. loading stays true until
			// stopLoadMore, showNoMore, setPullLoadEnable or initLoadState clears it.
			if (pullLoadEnabled && !loading && !noMore
					&& getFooterPull() > PULL_LOAD_MORE_DELTA) {
				loading = true;
				footerProgress.setVisibility(View.VISIBLE);
				footerHint.setText("正在加载...");
				if (listViewListener != null) {
					listViewListener.onLoadMore();
				}
			} else if (!loading && !noMore) {
				footerHint.setText("查看更多");
			}
			// The footer margin is always released, whether or not a load started.
			setFooterPull(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载更多、点击底部加载更多的回调
	 */
	public interface XListViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void clickLoadMore();
	}

	/** 监听接口的另一名称 */
	public interface IXListViewListener extends XListViewListener {
	}
}
