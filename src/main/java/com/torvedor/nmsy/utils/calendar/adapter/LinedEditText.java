/*
 * Draws a horizontal line under each line of text in an editable text box, then lets the normal
 * drawing put the text on top of those lines.
 */
package com.torvedor.nmsy.utils.calendar.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义记事本的横线
 */
public class LinedEditText extends EditText {

	private Rect bounds;
	private Paint paint;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounds = new Rect();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x800000FF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		Rect r = bounds;
		Paint paint = this.paint;

		for (int i = 0; i < count; i++) {
			// getLineBounds fills r with the line's rectangle and returns its baseline, so each
			// rule is drawn one pixel below the text and spans the line's full width.
			int baseline = getLineBounds(i, r);
			canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
		}

		// The superclass draws after the lines, so the text is painted over them rather than under
		// them.
		super.onDraw(canvas);
	}

}
