// Stand-in for the umeng social share SDK, pre-5.0 API (not served): an image to share, from a
// drawable resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public class UMImage {

	private final Context context;
	private final int resId;
	private final Bitmap bitmap;

	public UMImage(Context context, int resId) {
		this.context = context;
		this.resId = resId;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.context = context;
		this.resId = 0;
		this.bitmap = bitmap;
	}

	/** The drawable's resource name; null for a bitmap, which has no file. */
	public String getFileName() {
		if (bitmap != null || resId == 0) {
			return null;
		}
		try {
			return context.getResources().getResourceEntryName(resId);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
