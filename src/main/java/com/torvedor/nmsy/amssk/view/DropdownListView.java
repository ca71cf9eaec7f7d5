/*
 * Adds pull-to-refresh to a ListView. A header with a progress bar sits above the first row and is
 * hidden by a negative top padding equal to its measured height. onTouchEvent follows a drag that
 * starts while the first item is visible and moves a state machine through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, showing the header by a third of the finger travel. Releasing
 * past the header height shows the whole header and calls the OnRefreshListener, and the caller
 * must then call onRefreshComplete to hide it. Touch handling stays off until
 * setOnRefreshListenerHead installs a listener.
 */
package com.torvedor.nmsy.amssk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torvedor.nmsy.R;

public class DropdownListView extends ListView implements AbsListView.OnScrollListener {

	
	/**
	 * Y of the touch where the current drag began; every padding value is computed from the
	 * distance to it.
	 */
	private int startY;
	/**
	 * Holds one of the constants below; it starts as DONE in initHeader, and only onTouchEvent and
	 * onRefreshComplete change it after that.
	 */
	private int state;
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 实际的padding的距离与界面上偏移距离的比例，增加下拉松手时的“视觉落差”
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headerContent;

	/**
	 * Measured once in initHeader; both the hidden padding and the release threshold are based on
	 * it.
	 */
	private int headerHeight;

	private int headerWidth;

	/**
	 * Copied from onScroll; a drag can only start while it is 0, that is, while the header row is
	 * in view.
	 */
	private int firstVisibleItem;
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean dragging;

	// 是否可以刷新
	private boolean refreshEnabled;
	// 是否由松开刷新状态转变而来
	private boolean refreshPending;

	private FrameLayout header;

	private ProgressBar progressBar;

	public DropdownListView(Context context) {
		super(context);
		initHeader(context);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}



	/**
	 * 更新头部视图
	 */
	private void updateHeaderView() {
		// Only REFRESHING and DONE set the padding here; in the two pull states onTouchEvent sets
		// the padding itself after calling this.
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.VISIBLE);
			
			// 是由RELEASE_To_REFRESH状态转变来的
			if (refreshPending) {
				// Clears the flag set when the header passed the release threshold; ACTION_UP
				// clears it as well.
				refreshPending = false;
			}
			break;

		case REFRESHING:
			headerContent.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerContent.setPadding(0, headerHeight * -1, 0, 0);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	// 初始化头部,headView
	private void initHeader(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		// 填充布局
		header = (FrameLayout) inflater.inflate(R.layout.dropdown_lv_head, null);
		headerContent = (LinearLayout) header.findViewById(R.id.drop_down_head);
		progressBar = (ProgressBar)header.findViewById(R.id.loading);


		// 为了确定头部的尺寸，先调此方法
		measureHeader(headerContent);
		// Read right after measuring, because before layout the view's height would still be 0.
		headerHeight = headerContent.getMeasuredHeight();
		headerWidth = headerContent.getMeasuredWidth();

		// A top padding of minus the height pulls the content up by its full height, so the header
		// starts hidden.
		headerContent.setPadding(0, headerHeight * -1, 0, 0);
		headerContent.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// Added as not selectable, so the header takes no selection or clicks and occupies list
		// position 0.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
		state = DONE;
		refreshEnabled = false;
	}

	/**
	 * 在此处获取headerContent的宽高
	 */
	private void measureHeader(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width comes from an unbounded parent spec of 0, and any height that is not a fixed
		// positive size is measured UNSPECIFIED, so wrap-content lets the content report its
		// natural height.
		int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int heightMeasureSpec;
		int height = layoutParams.height;
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		view.measure(widthMeasureSpec, heightMeasureSpec);
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnabled) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start is recorded only when the list is at the top, and dragging stops later
				// DOWN or MOVE events in the same gesture from resetting it.
				if (firstVisibleItem == 0 && !dragging) {
					dragging = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// A gesture that began lower in the list can still start a drag once scrolling
				// brings the first item into view.
				if (!dragging && firstVisibleItem == 0) {
					dragging = true;
					startY = tempY;
				}
				// The blocks below run one after another on the same event, so a state set by one
				// block is handled by the next: from DONE, a downward move switches to
				// PULL_TO_REFRESH and gets its padding in that same event.
				if (state != REFRESHING && dragging && state != LOADING) {
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at the top while the header is being pulled.
						setSelection(0);
						// Moving back under the threshold returns to PULL_TO_REFRESH, and moving
						// back to or above the start point hides the header.
						if ((tempY - startY) / RATIO < headerHeight && (tempY - startY) > 0) {

							state = PULL_TO_REFRESH;
							updateHeaderView();
						}

						else if (tempY - startY <= 0) {
							state = DONE;
							updateHeaderView();
							Log.v("listview", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u7f02\u6751\u5c05\u93b7\u5cf0\u57db\u95bf\u71b8\u67bb\u93b7\u98ce\u59f8\u93ac\u4f7d\u6d46\u95bf\u71b8\u579d\u9352\u7672one\u9418\u8235\ufffd");
						}

					}

					if (state == PULL_TO_REFRESH) {
						setSelection(0);

						// With a 60 px header the threshold is reached at 180 px of travel, since
						// 180 / 3 = 60.
						if (((tempY - startY) / RATIO >= headerHeight)) {
							state = RELEASE_TO_REFRESH;
							refreshPending = true;
							updateHeaderView();
							Log.v("listview", "\u95bf\u71b8\u67bb\u93b7\u7a4cone\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u9352\u70fd\u6553\u93c2\u3086\u5af9\u9418\u8235\ufffd\u675e\ue104\u6553\u93b4\u6391\u57cc\u95bf\u71ba\u5373\u9356\u2103\u5af9\u9352\u70fd\u6553\u93c2\u3086\u5af9");
						}

						else if (tempY - startY <= 0) {
							state = DONE;
							updateHeaderView();
							Log.v("listview", "\u95bf\u71b8\u67bb\u93b7\u7a24One\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u9352\u70fd\u6553\u93c2\u3086\u5af9\u9418\u8235\ufffd\u675e\ue104\u6553\u93b4\u6391\u57ccdone\u9418\u8235\ufffd");
						}

					}

					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderView();
						}
					}

					if (state == PULL_TO_REFRESH) {
						// With a 60 px header, 90 px of travel gives 90 / 3 - 60 = -30, so half
						// the header shows; integer division drops any remainder.
						headerContent.setPadding(0, -1 * headerHeight + (tempY - startY) / RATIO, 0, 0);

					}

					if (state == RELEASE_TO_REFRESH) {

						// Same formula, but past the threshold the padding turns positive: 240 px
						// of travel gives 80 - 60 = 20, pushing the content further down.
						headerContent.setPadding(0, (tempY - startY) / RATIO - headerHeight, 0, 0);
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				if (state != REFRESHING && state != LOADING) {
					// Released before the threshold: the header hides again and no refresh starts.
					if (state == PULL_TO_REFRESH) {

						state = DONE;
						updateHeaderView();
						Log.v("listview", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u5cf0\u57db\u95bf\u71b8\u67bb\u93b7\u98ce\u59f8\u93ac\u4f80\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u7a4cone\u9418\u8235\ufffd");
					}
					// Released past the threshold: the header stays fully shown and the listener
					// runs, and the REFRESHING state blocks further pulls until onRefreshComplete.
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						updateHeaderView();
						notifyRefresh();

						Log.v("listview", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u7f02\u6751\u5c05\u93b7\u5cf0\u57db\u95bf\u71b8\u67bb\u93b7\u98ce\u59f8\u93ac\u4f80\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u7a4cone\u9418\u8235\ufffd");
					}

				}

				// Reset on every release, so the next gesture records a new start point.
				dragging = false;
				refreshPending = false;
				break;
			}
		}
		// The event always goes on to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Installing a listener is what enables pull handling in onTouchEvent; without one the view
	 * acts as a plain ListView.
	 */
	public void setOnRefreshListenerHead(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/**
	 * Hides the header again once the refresh started by the listener has finished.
	 */
	public void onRefreshComplete() {
		// DONE restores the negative padding and hides the progress bar; if no refresh is running,
		// this only hides the header.
		state = DONE;
		updateHeaderView();
	}

	/**
	 * Called on the UI thread from ACTION_UP when a pull is released past the threshold.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener refreshListener;
}
