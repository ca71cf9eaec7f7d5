/*
 * A list view with a pull-to-refresh header that is hidden by a negative top padding equal to its
 * measured height. Dragging down while the first item is at the top moves through DONE,
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH, with the header padding following a third of the drag.
 * Releasing past the threshold shows the full header and calls the listener, and the caller must
 * call onRefreshComplete to hide it again. None of this pull handling runs until
 * setonRefreshListener has been called.
 */
package com.torvedor.nmsy.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvedor.nmsy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  可下拉刷新的ListView控件
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * state holds one of these values; while it is REFRESHING or LOADING, moves and releases leave
	 * the header untouched.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 下拉刷新头部控件
	private ImageView arrowImage;
	private LinearLayout headView;
	private ProgressBar progressBar;
	private TextView lastUpdatedView, tipsView;

	private LayoutInflater inflater;

	/**
	 * Set once the current gesture has recorded startY with the list at its top; cleared on
	 * release.
	 */
	private boolean touchAtTop;
	private int firstVisibleItem;
	private int startY;
	private int state;
	private int headHeight, headWidth;

	/**
	 * bounced is set on entering RELEASE_TO_REFRESH, so a later drop back to PULL_TO_REFRESH plays
	 * the arrow's flip-down animation.
	 */
	private boolean refreshEnabled, bounced;

	private RotateAnimation flipDownAnimation, flipUpAnimation;
	private RefreshListener refreshListener;

	private GestureDetector gestureDetector;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new ScrollGestureListener());

		setFadingEdgeLength(0);
		initHeader(context);
	}

	public CustomListView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(new ScrollGestureListener());
		initHeader(context);
	}

	/**
	 * 手势识别
	 */
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// A scroll counts for interception only when its vertical distance is at least its
			// horizontal one.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}

	/**
	 * 初始化
	 */
	private void initHeader(Context context) {
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater
				.inflate(R.layout.listview_head, null);

		arrowImage = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header must be measured before layout so its height is known for the hiding padding
		// below.
		measureView(headView);

		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();

		// Passing false makes the header unselectable.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		// The arrow turns from 0 to -180 degrees about its centre in 250 ms, and fillAfter keeps
		// it at the final angle until it is cleared.
		flipUpAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		state = DONE;
		refreshEnabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector's vertical test only counts when the list would intercept anyway; because
		// of &&, the detector is also fed an event only in that case.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY is recorded only if the press lands while the first item is at the top.
				if (firstVisibleItem == 0) {
					if (!touchAtTop) {
						touchAtTop = true;
						startY = (int) event.getY();
					}
				}
				break;
			// 松开
			case MotionEvent.ACTION_UP:
				// A release below the threshold snaps the header back to DONE.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						refreshHeaderView();
					}

					if (state == RELEASE_TO_REFRESH) {
						// Only a release past the threshold reaches REFRESHING and calls the
						// listener; the header then stays fully shown until onRefreshComplete.
						state = REFRESHING;
						refreshHeaderView();
						notifyRefresh();
					}
				}
				touchAtTop = false;
				bounced = false;

				break;
			// 滑动
			case MotionEvent.ACTION_MOVE:
				// If the list reaches its top during a drag, the pull starts from the current
				// point instead of the original press.
				int currentY = (int) event.getY();
				if ((!touchAtTop) && (firstVisibleItem == 0)) {
					touchAtTop = true;
					startY = currentY;
				}
				if ((state != REFRESHING) && touchAtTop
						&& (state != LOADING)) {
					if (state == RELEASE_TO_REFRESH) {
						// Dragged distance is divided by 3 against the header height. With a
						// header 60 high, 180 of finger travel reaches RELEASE_TO_REFRESH, and
						// dragging back up under that returns to PULL_TO_REFRESH.
						if ((currentY - startY) / 3 < headHeight
								&& currentY - startY > 0) {
							state = PULL_TO_REFRESH;
							refreshHeaderView();
						} else if (currentY - startY <= 0) {
							state = DONE;
							refreshHeaderView();
						}
					}

					if (state == PULL_TO_REFRESH) {
						if ((currentY - startY) / 3 >= headHeight) {
							state = RELEASE_TO_REFRESH;
							bounced = true;
							refreshHeaderView();
						} else if (currentY - startY <= 0) {
							state = DONE;
							refreshHeaderView();
						}
					}

					// These checks run in order within one event, so a single move can take DONE
					// to PULL_TO_REFRESH and set the padding at once.
					if ((state == DONE) && (currentY - startY > 0)) {
						state = PULL_TO_REFRESH;
						refreshHeaderView();
					}
					if (state == PULL_TO_REFRESH) {
						// With headHeight 60 and a drag of 90, the padding is -60+30 = -30, so
						// half the header shows.
						headView.setPadding(0, -1 * headHeight
								+ (currentY - startY) / 3, 0, 0);
					}
					if (state == RELEASE_TO_REFRESH) {
						// Past the threshold the padding goes above zero, so the header keeps
						// stretching with the finger.
						headView.setPadding(0,
								(currentY - startY) / 3 - headHeight, 0, 0);
					}
				}

				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Updates the header's widgets for the current state. Only REFRESHING and DONE change its
	 * padding; the move handler sets padding for the pull states.
	 */
	private void refreshHeaderView() {
		switch (state) {
		/* 下拉刷新 */
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 若是从“松开刷新”退回“下拉刷新”
			if (bounced) {
				bounced = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}
			tipsView.setText("下拉刷新");
			break;

		/* 松开刷新 */
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			tipsView.setText("松开刷新");
			break;

		/* 正在刷新 */
		case REFRESHING:
			// Zero padding keeps the whole header visible while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsView.setText("正在刷新...");
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;

		case LOADING:
			break;

		case DONE:
			// Hides the header again and resets the arrow's image and rotation.
			headView.setPadding(0, -1 * headHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow_down);

			tipsView.setText("下拉刷新");
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured from the layout parameters with no parent size. Height is exact when a
		// positive height is set, and unspecified otherwise, so the header reports its natural
		// height.
		int childWidth = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		int lpHeight = p.height;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidth, childHeightSpec);
	}

	public interface RefreshListener {
		public void onRefresh();

	}

	private void notifyRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * This overloads rather than overrides ListView.setAdapter, so it runs only when the
	 * argument's static type is BaseAdapter. It stamps the current time into the last-updated
	 * label.
	 */
	public void setAdapter(BaseAdapter adapter) {
		String lastRefresh = new SimpleDateFormat("yyyy年MM月dd日  HH:mm")
				.format(new Date());
		lastUpdatedView.setText("最近更新:" + lastRefresh);
		super.setAdapter(adapter);
	}

	public void setonRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
		// Pull handling in onTouchEvent stays off until a listener is given here.
		refreshEnabled = true;
	}

	/**
	 * Hides the header again once the refresh started by the listener has finished.
	 */
	public void onRefreshComplete() {
		state = DONE;
		refreshHeaderView();
	}

}
