package com.zalrara.la.view.widgets;

import android.content.Context;
import android.graphics.Typeface;

/**
 * CustomTextView的字体
 * 
 * The typeface is the first font file (.ttf or .otf) in the app's assets/fonts folder, loaded
 * once; without one the default typeface is used.
 */
public class FontCustom {

	private static final String FONT_DIR = "fonts";
	private static Typeface typeface;

	public static synchronized Typeface setFont(Context context) {
		if (typeface == null) {
			typeface = loadFont(context);
		}
		return typeface;
	}

	private static Typeface loadFont(Context context) {
		try {
			String[] files = context.getAssets().list(FONT_DIR);
			if (files != null) {
				for (String file : files) {
					String name = file.toLowerCase();
					if (name.endsWith(".ttf") || name.endsWith(".otf")) {
						return Typeface.createFromAsset(context.getAssets(), FONT_DIR + "/" + file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Typeface.DEFAULT;
	}
}
