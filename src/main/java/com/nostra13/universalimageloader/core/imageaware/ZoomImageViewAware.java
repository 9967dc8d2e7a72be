/*
 * Adapts a ZoomImageView to the loader's ImageAware contract, holding it only through a weak
 * reference so a pending load never keeps the view alive. Size queries blend the laid-out size
 * with the layout parameters, the scale type is fixed to fit-inside, and the view's hash code acts
 * as its id. Both setters touch the view only on the main thread and return false otherwise or
 * once the view is gone.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.widget.ZoomImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ZoomImageViewAware implements ImageAware {

	protected Reference<ZoomImageView> zImageViewRef;
	protected boolean checkActualViewSize;
	
	public static final String WARN_CANT_SET_DRAWABLE = "Can't set a drawable into view. You should call ImageLoader on UI thread for it.";
	public static final String WARN_CANT_SET_BITMAP = "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.";

	public ZoomImageViewAware(ZoomImageView imageView) {
		this(imageView, true);
	}

	/**
	 * Constructor.
	 * 
	 * @param zImageView
	 *            {@link ZoomImageView} image view
	 * @param checkActualViewSize
	 *            <b>true</b> - then {@link #getWidth()} and {@link #getHeight()} will check actual
	 *            view params. But views with wrap_content
	 *            will work wrong whereas if <b>checkActualViewSize = false</b> then views with wrap_content are
	 *            supported but you have to reserve memory for {@link ImageView} by yourself
	 */
	public ZoomImageViewAware(ZoomImageView zImageView, boolean checkActualViewSize) {
		// Once the view is garbage-collected, the getters fall back to 0, null or the wrapper's
		// own hash, and isCollected turns true.
		this.zImageViewRef = new WeakReference<ZoomImageView>(zImageView);
		this.checkActualViewSize = checkActualViewSize;
	}

	@Override
	public int getWidth() {
		ZoomImageView zImageView = zImageViewRef.get();
		if (zImageView != null) {
			final ViewGroup.LayoutParams params = zImageView.getLayoutParams();
			int width = 0;
			// The measured width is used only when checking is on and the view is not
			// wrap_content; before layout it is 0, so the next line falls back to params.width,
			// e.g. 300 gives 300, while MATCH_PARENT yields its negative constant.
			if (checkActualViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = zImageView.getWidth(); // Get actual image width
			}
			if (width <= 0 && params != null) width = params.width; // Get layout width parameter
			return width;
		}
		return 0;
	}

	@Override
	public int getHeight() {
		ZoomImageView zImageView = zImageViewRef.get();
		if (zImageView != null) {
			final ViewGroup.LayoutParams params = zImageView.getLayoutParams();
			int height = 0;
			// Same fallback rule as getWidth, applied to height.
			if (checkActualViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = zImageView.getHeight(); // Get actual image height
			}
			if (height <= 0 && params != null) height = params.height; // Get layout height parameter
			return height;
		}
		return 0;
	}

	@Override
	public ViewScaleType getScaleType() {
		ZoomImageView zImageView = zImageViewRef.get();
		if (zImageView != null) {
			// Fit-inside is reported whatever scale type the view itself has, as long as it is
			// still alive.
			return ViewScaleType.FIT_INSIDE;
		}
		return null;
	}

	@Override
	public ZoomImageView getWrappedView() {
		return zImageViewRef.get();
	}

	@Override
	public boolean isCollected() {
		return zImageViewRef.get() == null;
	}

	@Override
	public int getId() {
		ZoomImageView zImageView = zImageViewRef.get();
		// Two wrappers of one live view share an id; after collection the wrapper's own identity
		// hash is used.
		return zImageView == null ? super.hashCode() : zImageView.hashCode();
	}

	private static int getImageViewFieldValue(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		// Comparing the current looper with the main one detects the UI thread; other threads only
		// log a warning and get false.
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			ZoomImageView zImageView = zImageViewRef.get();

			if (zImageView != null) {
				Log.e("ntnt","zImageView==null-->"+(zImageView == null));
				Log.e("ntnt","drawable==null-->"+(drawable == null));
				zImageView.setImageDrawable(drawable);
				return true;
			}
		} else {
			L.w(WARN_CANT_SET_DRAWABLE);
		}
		return false;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			ZoomImageView zImageView = zImageViewRef.get();
			if (zImageView != null) {
				zImageView.setImageBitmap(bitmap);
				return true;
			}
		} else {
			L.w(WARN_CANT_SET_BITMAP);
		}
		return false;
	}

}
