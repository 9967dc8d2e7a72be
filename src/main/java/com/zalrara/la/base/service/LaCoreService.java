/*
 * Keeps a long-running background service that, when created, registers a LockReceiver for
 * screen-on, screen-off and user-present broadcasts and posts an ongoing, non-clearable
 * notification through startForeground. onDestroy undoes both steps in reverse: it leaves the
 * foreground state and then unregisters the same receiver instance. LocalBinder hands back the
 * enclosing service instance when asked.
 */
package com.zalrara.la.base.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.getui.push.LockReceiver;

import app.util.AppUtils;
import app.util.Logger;

public class LaCoreService extends Service {
	private final String TAG = "BaseCoreService";
	public Context context = this;

	public static final String MSG_KEY = "msg"; // 广播里有关信息的key

	public static final String ACTION_LOGIN = "com.kc.logic.login";
	public static final String ACTION_HEARTBEAT = "com.zalrara.tcp.heartbear";
	public static final String ACTION_ALARM = "com.zalrara.alarm.activity.broadcastreceiver";
	public static final String ACTION_LOGIN_SUCCESS = "kc_action_login_succ";

	public static boolean started = false;
	public final String resultKey = "result";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.info(TAG, "onCreate()... this.toString() = " + this.toString());
		registerScreenReceiver();
		Notification notification = new Notification();
	     notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
	     notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
	     // Marks the notification as belonging to a running foreground service, on top of the
	     // ongoing and no-clear flags above.
	     notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
	     this.startForeground(0, notification);
	}

	public class LocalBinder extends Binder {
		public LaCoreService getService() {
			Logger.info(TAG, "getService....");
			return LaCoreService.this;
		}
	}

	/**
	 * Created with the service, and this same instance is the one onDestroy later unregisters, so
	 * it must not be replaced between registration and destroy.
	 */
	private LockReceiver lockReceiver = new LockReceiver();

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Registration goes through the AppUtils helper rather than calling registerReceiver
		// directly.
		AppUtils.registerAppReceiver(this, lockReceiver, filter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent,START_STICKY,startId);	
	}

	@Override
	public void onDestroy() {
		Logger.info(TAG, "onDestroy()");
		super.onDestroy();
		this.stopForeground(true);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch swallows that so onDestroy still completes.
		try {
			if(lockReceiver!=null){
				unregisterReceiver(lockReceiver);
			}
		} catch (Exception e) {

		}
	}
}
