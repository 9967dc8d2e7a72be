package util;

import app.util.Logger;

/**
 * 日志输出，交给{@link Logger}，受Logger.enabled控制。
 */
public class LaUtil {

	public static void debug(String tag, String message) {
		Logger.debug(tag, message);
	}

	public static void info(String tag, String message) {
		Logger.info(tag, message);
	}
}
