/*
 * Base for wheel adapters: subclasses supply the item count and the text for each index, while
 * this class holds one text color and size shared by all items, starting at the defaults and
 * changed only through the setters.
 */
package com.torvedor.nmsy.ui.view.wheelview.adapter;

import android.content.Context;

/**
 * 滚轮文字适配器基类: 项数、项文字、文字颜色和大小(sp)
 */
public abstract class AbstractWheelTextAdapter {
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 24;

	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	/**
	 * The Context argument isn't kept, but subclasses still pass one through.
	 */
	protected AbstractWheelTextAdapter(Context context) {
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);
}
