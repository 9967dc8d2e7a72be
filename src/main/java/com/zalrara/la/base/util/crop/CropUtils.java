package com.zalrara.la.base.util.crop;

import java.io.InputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 头像裁剪的图片工具
 */
public class CropUtils {

	/**
	 * 读出裁剪结果的图片；图片宽于屏幕时按2的倍数缩小。读不出时返回null
	 */
	public static Bitmap decodeBitmap(Activity activity, Uri uri) {
		if (activity == null || uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
			int sampleSize = 1;
			while (maxWidth > 0 && bounds.outWidth / (sampleSize * 2) >= maxWidth) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
