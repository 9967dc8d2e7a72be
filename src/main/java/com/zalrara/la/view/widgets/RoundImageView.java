package com.zalrara.la.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * 
 * Draws its image cropped to a circle inside the padding. setmBorderInsideColor adds a ring of
 * that colour along the circle's inner edge (0, the default, draws none); setImg_alpha lays a
 * black veil of that alpha (0-255) over the image.
 */
public class RoundImageView extends ImageView {

	private static final float BORDER_DP = 2f;

	private int mBorderInsideColor = 0;
	private int img_alpha = 0;
	private final int borderWidth;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private Drawable drawnDrawable;
	private Bitmap drawnBitmap;

	public RoundImageView(Context context) {
		super(context);
		borderWidth = (int) (BORDER_DP * context.getResources().getDisplayMetrics().density);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderWidth = (int) (BORDER_DP * context.getResources().getDisplayMetrics().density);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = (int) (BORDER_DP * context.getResources().getDisplayMetrics().density);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		veilPaint.setColor(0xFF000000);
	}

	/**
	 * 头像内圈边框颜色；0为无边框
	 */
	public void setmBorderInsideColor(int color) {
		mBorderInsideColor = color;
		invalidate();
	}

	/**
	 * 头像上黑色蒙层的透明度（0-255）
	 */
	public void setImg_alpha(int alpha) {
		img_alpha = Math.max(0, Math.min(255, alpha));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		Bitmap bitmap = toBitmap(getDrawable(), (int) (radius * 2));
		if (bitmap != null) {
			// Centre-crop the image onto the circle.
			float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
			shaderMatrix.reset();
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		}
		if (img_alpha > 0) {
			veilPaint.setAlpha(img_alpha);
			canvas.drawCircle(cx, cy, radius, veilPaint);
		}
		if (mBorderInsideColor != 0) {
			borderPaint.setColor(mBorderInsideColor);
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * The drawable's bitmap, or the drawable drawn into a bitmap (kept until the drawable
	 * changes).
	 */
	private Bitmap toBitmap(Drawable drawable, int size) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				return bitmap;
			}
		}
		if (drawable == drawnDrawable && drawnBitmap != null) {
			return drawnBitmap;
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		drawnDrawable = drawable;
		drawnBitmap = bitmap;
		return bitmap;
	}
}
