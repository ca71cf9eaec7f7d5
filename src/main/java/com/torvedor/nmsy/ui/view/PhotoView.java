/*
 * Adds pinch zoom to an ImageView. It starts fit-centred, switches to matrix mode on the first
 * pinch and resets for each new bitmap.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看图片：可双指缩放的 ImageView
 */
public class PhotoView extends ImageView
{
	private static final float MAX_SCALE = 4f;
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;

	public PhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// 第一次缩放时从当前的居中显示矩阵开始
				if (getScaleType() != ScaleType.MATRIX)
				{
					// Copying the current image matrix first keeps the picture where FIT_CENTER
					// placed it, instead of jumping to the top-left.
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// Scale stays between 1 and MAX_SCALE, and the matrix gets only the ratio. For
				// example, at 3.5 a gesture factor of 1.5 gives 5.25, clamped to 4, so the matrix
				// scales by about 1.14.
				float next = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				float factor = next / scale;
				scale = next;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// 换图时恢复原始大小
		scale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		// Always consumes the event and never calls super, so click listeners on this view never
		// fire and there is no panning.
		return true;
	}
}
