package com.zalrara.la.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听Home键
 * 
 * Between start() and stop() it listens for the system's close-system-dialogs broadcast: the
 * reason "homekey" is a press of the Home key, "recentapps" a long press (the recent apps list).
 */
public class HomeKeyWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	public interface OnHomeKeyListener {
		public void onHomeKeyPressed();

		public void onHomeKeyLongPressed();
	}

	private final Context context;
	private final IntentFilter filter;
	private OnHomeKeyListener listener;
	private HomeKeyReceiver receiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setListener(OnHomeKeyListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始监听
	 */
	public void start() {
		if (receiver != null) {
			return;
		}
		receiver = new HomeKeyReceiver();
		if (Build.VERSION.SDK_INT >= 33) {
			// The broadcast comes from the system, outside this app.
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			receiver = null;
		}
	}

	class HomeKeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || listener == null) {
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				listener.onHomeKeyPressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				listener.onHomeKeyLongPressed();
			}
		}
	}
}
