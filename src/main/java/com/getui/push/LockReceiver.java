/*
 * Logs screen-on, screen-off and user-present broadcasts, and on screen-off calls
 * ImageLoadListener.markScreenOff. Other actions are ignored.
 */
package com.getui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;

public class LockReceiver extends BroadcastReceiver {

	private String lastAction = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Holds only the latest action seen by this receiver instance.
		lastAction = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
			Logger.error("islock", "开屏");
		} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
			Logger.error("islock", "锁屏");
			ImageLoadListener.markScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
			Logger.error("islock", "解锁");
		}
	}

}
