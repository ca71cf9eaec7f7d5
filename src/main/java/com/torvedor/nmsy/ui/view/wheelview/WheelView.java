/*
 * Draws a vertical picker whose middle row is the selected item, with texts from an
 * AbstractWheelTextAdapter. Dragging builds up a pixel offset that shifts the rows. Each half-row
 * of travel steps currentItem through setCurrentItem, which wraps indexes when cyclic and notifies
 * listeners only on a real change. Row height is twice the text size, and the view's height is
 * that times visibleItems plus padding.
 */
package com.torvedor.nmsy.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.torvedor.nmsy.ui.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动切换当前项, 中间一项为选中项
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Listeners are called in the order they were added; one added twice runs twice per change.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint linePaint;
	private float lastTouchY;
	private float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项, 改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Floor modulo keeps negatives in range: with 5 items, -1 becomes 4 and 7 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	private float getTextSizePx() {
		int size = viewAdapter != null ? viewAdapter.getTextSize()
				: AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// For example, 16 sp at a scale of 2 gives 32 px text and 64 px rows.
		return (int) (getTextSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize(getItemHeight() * visibleItems
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		textPaint.setTextSize(getTextSizePx());
		int color = viewAdapter.getTextColor();
		// One extra row is drawn beyond each visible end, so rows sliding in during a drag appear.
		// With 5 visible items, half is 3 and rows -3..3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!isCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			// 离中间越远越淡
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
			textPaint.setColor(color);
			textPaint.setAlpha((int) (Color.alpha(color) * (1f - distance * 0.7f)));
			// ascent is negative, so subtracting the mean of descent and ascent centres the glyphs
			// vertically on y.
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text.toString(), centerX, baseline, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			scrollByOffset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no settle animation: the offset is dropped and the rows jump back to the
			// current item.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	// 拖动超过半项时切换当前项
	private void scrollByOffset() {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		// Dragging down moves to the previous item. With 64 px rows, an offset of 40 exceeds 32,
		// becomes -24, and currentItem drops by one. The loops handle a drag spanning several rows
		// in one move event.
		while (scrollOffset > itemHeight / 2f) {
			// At the first item of a non-cyclic wheel the offset is zeroed, so the rows do not
			// slide past the end.
			if (!isCyclic && currentItem == 0) {
				scrollOffset = 0;
				return;
			}
			scrollOffset -= itemHeight;
			setCurrentItem(currentItem == 0 ? count - 1 : currentItem - 1);
		}
		while (scrollOffset < -itemHeight / 2f) {
			if (!isCyclic && currentItem == count - 1) {
				scrollOffset = 0;
				return;
			}
			scrollOffset += itemHeight;
			setCurrentItem(currentItem == count - 1 ? 0 : currentItem + 1);
		}
	}
}
