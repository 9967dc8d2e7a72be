// Stand-in for the Getui push SDK (not served): remembers that push was started; no push
// service is behind it.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static PushManager instance;
	private Context context;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public boolean initialize(Context context) {
		this.context = context.getApplicationContext();
		return true;
	}
}
