/*
 * Static switch around android.util.Log. Every method logs only when enabled is true and the
 * message is not null; enabled starts false, so nothing is written until setEnabled(true) is
 * called. The switch is global and shared by all callers.
 */
package app.util;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * 简单的Log封装，通过enabled决定是否要Log
 *
 */
@SuppressLint("SimpleDateFormat")
public class Logger {

    /**
     * Public, so callers can also flip it directly without going through setEnabled.
     */
    public static boolean enabled = false;

    public static void info(String tag, String message) {
        // A null message is dropped even when logging is enabled; the tag is passed on unchecked.
        if (!(message == null) && enabled) {
            Log.i(tag, message);
        }
    }

    public static void info(String tag, String message, Throwable t) {
        if (!(message == null) && enabled) {
            Log.i(tag, message, t);
        }
    }

    public static void debug(String tag, String message) {
        if (!(message == null) && enabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (!(message == null) && enabled) {
            Log.e(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (!(message == null) && enabled) {
            Log.v(tag, message);
    	}
    }

    public static void warn(String tag, String message) {
        if (!(message == null) && enabled) {
            Log.w(tag, message);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
