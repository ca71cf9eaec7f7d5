/*
 * Presents the consecutive integers from minValue to maxValue, both inclusive, as wheel items.
 * Each item can be formatted with a format string and followed by a label.
 */
package com.torvedor.nmsy.ui.view.wheelview.adapter;

import android.content.Context;

/**
 * 数字滚轮适配器, 范围[minValue, maxValue], 可设格式和单位标签
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so min 1 and max 12 give 12 items. If max is below min, the
		// count is zero or negative and getItemText returns null for every index.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 maps to minValue. With format "%02d" and label "月", min 1 and index 2 give
			// "03月".
			int value = minValue + index;
			String text = format != null ? String.format(format, value) : Integer
					.toString(value);
			return label != null ? text + label : text;
		}
		return null;
	}
}
