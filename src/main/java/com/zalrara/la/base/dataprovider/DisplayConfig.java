package com.zalrara.la.base.dataprovider;

/**
 * 通话记录页弹框使用的屏幕尺寸，取自AppConstants2。
 */
public class DisplayConfig {

	public static float density = AppConstants2.DENSITY;

	public static int screenWidth = AppConstants2.SCREEN_WIDTH;

	public static int screenHeight = AppConstants2.SCREEN_HEIGHT;
}
