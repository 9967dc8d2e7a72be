// Stand-in for ZoomImageView, a widget the app places in the image loader's package but which no
// Universal-Image-Loader release has: an ImageView that, once tapped, sends message 3333 to the
// handler it was given, which the photo viewers take as "close".
package com.nostra13.universalimageloader.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	private static final int MSG_TAPPED = 3333;

	private Handler handler;

	public ZoomImageView(Context context) {
		super(context);
		setClickable(true);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (handler != null) {
			handler.sendEmptyMessage(MSG_TAPPED);
			return true;
		}
		return handled;
	}
}
