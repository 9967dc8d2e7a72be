// Stand-in for the umeng analytics SDK (not served): keeps page and session start times in
// memory, logs their durations in debug mode and sends nothing anywhere.
package com.umeng.analytics;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode = false;
	/** When on, every resumed activity is also counted as a page under its class name. */
	private static boolean activityDurationTrack = true;
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
	private static final Map<String, Long> sessionStarts = new HashMap<String, Long>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean open) {
		activityDurationTrack = open;
	}

	public static synchronized void onPageStart(String page) {
		pageStarts.put(page, SystemClock.elapsedRealtime());
	}

	public static synchronized void onPageEnd(String page) {
		Long start = pageStarts.remove(page);
		if (debugMode && start != null) {
			Log.d(TAG, "page " + page + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	public static synchronized void onResume(Context context) {
		String name = context.getClass().getName();
		sessionStarts.put(name, SystemClock.elapsedRealtime());
		if (activityDurationTrack) {
			onPageStart(name);
		}
	}

	public static synchronized void onPause(Context context) {
		String name = context.getClass().getName();
		Long start = sessionStarts.remove(name);
		if (debugMode && start != null) {
			Log.d(TAG, "session " + name + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
		if (activityDurationTrack) {
			onPageEnd(name);
		}
	}

	/** The process is about to die: open pages and sessions are dropped. */
	public static synchronized void onKillProcess(Context context) {
		pageStarts.clear();
		sessionStarts.clear();
	}
}
