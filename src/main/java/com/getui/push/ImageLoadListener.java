package com.getui.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * 锁屏状态记录：推送消息据此决定是否显示锁屏页面。
 */
public class ImageLoadListener {

	private static boolean screenLocked = false;
	private static boolean lockScreenAllowed = false;

	/**
	 * 读取系统锁屏状态。有密码的锁屏不能被覆盖，此时不允许显示锁屏页面。
	 */
	public static void refreshState(Context context) {
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguard == null) {
			return;
		}
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// 关屏标记保持到屏幕再次点亮
		boolean screenOff = power != null && !power.isInteractive();
		screenLocked = keyguard.isKeyguardLocked() || (screenLocked && screenOff);
		lockScreenAllowed = !keyguard.isKeyguardSecure();
	}

	public static boolean isScreenLocked() {
		return screenLocked;
	}

	public static boolean isLockScreenAllowed() {
		return lockScreenAllowed;
	}

	/**
	 * 关屏即视为锁屏，直到屏幕再次点亮。
	 */
	public static void markScreenOff() {
		screenLocked = true;
	}
}
