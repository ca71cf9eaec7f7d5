/*
 * Draws a slide puzzle over its image: a square gap at a random spot, and a piece cut from the
 * image that moves along the gap's row. resetCaptcha runs on every size change; it picks the gap
 * and clears the cached piece. onDraw cuts the piece lazily from the current drawable.
 * matchCaptcha compares the piece's x with the gap's and reports the result to the listener.
 */
package com.torvedor.nmsy.ui.view.slideverifyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * 滑动拼图验证：在图片上随机挖出一块，拼块随滑动值水平移动，
 * matchCaptcha 时拼块与缺口对齐（误差内）即验证成功
 */
public class SwipeCaptchaView extends ImageView
{
	public interface SwipeListener
	{
		void onMatchSuccess(SwipeCaptchaView swipeCaptchaView);

		void onMatchFailed(SwipeCaptchaView swipeCaptchaView);
	}

	private SwipeListener swipeListener;
	private Random random = new Random();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pieceSize;
	private int targetX;
	private int targetY;
	private int swipeValue;
	private Bitmap piece;
	private Drawable pieceSource;

	public SwipeCaptchaView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSwipeListener(SwipeListener swipeListener)
	{
		this.swipeListener = swipeListener;
	}

	/**
	 * 重新生成缺口位置，拼块回到最左侧
	 */
	public void resetCaptcha()
	{
		int w = getWidth();
		int h = getHeight();
		// The piece is a third of the shorter side. Until the view has a size this is 0, so onDraw
		// draws no puzzle and matchCaptcha always reports failure.
		pieceSize = Math.min(w, h) / 3;
		swipeValue = 0;
		piece = null;
		if (pieceSize > 0)
		{
			// 缺口在右侧三分之二范围内，避免一开始就与拼块重合
			targetX = w / 3 + random.nextInt(Math.max(1, w - w / 3 - pieceSize));
			targetY = random.nextInt(Math.max(1, h - pieceSize));
		}
		invalidate();
	}

	public void setCurrentSwipeValue(int value)
	{
		// The value is the piece's left x in pixels, clamped to 0..getMaxSwipeValue(). A slider
		// that uses that maximum maps one step to one pixel.
		swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
		invalidate();
	}

	public int getMaxSwipeValue()
	{
		return Math.max(0, getWidth() - pieceSize);
	}

	public void matchCaptcha()
	{
		if (swipeListener == null)
		{
			return;
		}
		// The tolerance is an eighth of the piece, but at least 8 px: a 50 px piece gives 8, and a
		// 120 px piece gives 15.
		int tolerance = Math.max(8, pieceSize / 8);
		if (pieceSize > 0 && Math.abs(swipeValue - targetX) <= tolerance)
		{
			swipeListener.onMatchSuccess(this);
		}
		else
		{
			swipeListener.onMatchFailed(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		resetCaptcha();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null || pieceSize <= 0)
		{
			return;
		}
		// The piece is cut again after a reset, or when a different drawable object is set.
		if (piece == null || pieceSource != drawable)
		{
			piece = cutPiece(drawable);
			pieceSource = drawable;
		}
		// 缺口
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawRect(targetX, targetY, targetX + pieceSize, targetY + pieceSize, paint);
		// 拼块
		canvas.drawBitmap(piece, swipeValue, targetY, null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(swipeValue, targetY, swipeValue + pieceSize, targetY + pieceSize, paint);
	}

	/**
	 * 按当前显示方式画出整图，取缺口处的一块
	 */
	private Bitmap cutPiece(Drawable drawable)
	{
		Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(full);
		canvas.translate(getPaddingLeft(), getPaddingTop());
		if (getImageMatrix() != null)
		{
			canvas.concat(getImageMatrix());
		}
		drawable.draw(canvas);
		return Bitmap.createBitmap(full, targetX, targetY, pieceSize, pieceSize);
	}
}
