package com.zalrara.la.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 * 
 * Draws like an ImageView (any scale type) clipped to a rounded rectangle. setRadious sets the
 * corner radius in pixels; setBackgroundAlpha lays a black veil of that alpha (0-255) over the
 * picture, as on photos still under review.
 */
public class RoundCornerImageView extends ImageView {

	private static final float DEFAULT_RADIUS_DP = 4f;

	private float radius;
	private int backgroundAlpha = 0;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundCornerImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
		veilPaint.setColor(0xFF000000);
	}

	/**
	 * 圆角半径（像素）
	 */
	public void setRadious(int radius) {
		this.radius = Math.max(0, radius);
		invalidate();
	}

	/**
	 * 图片上黑色蒙层的透明度（0-255）
	 */
	public void setBackgroundAlpha(int alpha) {
		backgroundAlpha = Math.max(0, Math.min(255, alpha));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (backgroundAlpha > 0) {
			veilPaint.setAlpha(backgroundAlpha);
			canvas.drawRoundRect(rect, radius, radius, veilPaint);
		}
	}
}
