/*
 * Counts RongIM push messages per sender, shows one summary notification for them, and handles the
 * tap on it. Each push adds to the static senderCounts map and posts a notification whose intent
 * broadcasts com.ralnetia.rongim.push.notification back to this receiver. onReceive clears the map
 * on that action, so counts build up across pushes until a tap, and then opens link page 14001
 * directly or through the splash screen.
 */
package com.belretix.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

import io.rong.imlib.RongIMClient;
import io.rong.notification.PushNotificationMessage;

import java.util.Iterator;
import java.util.TreeMap;

import app.util.AppUtils;
import app.util.Logger;

public class MyRongPushReceiveListener extends BroadcastReceiver implements RongIMClient.OnReceivePushMessageListener {

	/**
	 * Static, so both callbacks and every instance share it; keyed by sender user id, each value
	 * is the number of pushes from that sender since the last tap.
	 */
	private static TreeMap<String, Integer> senderCounts = new  TreeMap<String, Integer>();
	@Override
	public boolean onReceivePushMessage(PushNotificationMessage message) {
		
		Logger.debug("6666", "onReceivePushMessage--" );
		PrefsDataProvider.getPrefStringOrDefault(LaApplication.getAppContext(), "uid", "");
		if(senderCounts.containsKey(message.getSenderUserId())){
			senderCounts.put(message.getSenderUserId(), senderCounts.get(message.getSenderUserId())+1);
		}else{
			senderCounts.put(message.getSenderUserId(), 1);
		}
		
		// Example: pushes from A, A and B leave {A=2, B=1}, so target is 2 senders and the loop
		// sums count to 3; both numbers fill the rongpush_notification_content format string.
		int target = senderCounts.size();
		int count = 0;
		Iterator iter = senderCounts.values().iterator();
		while (iter.hasNext()) {
			count+=Integer.valueOf(iter.next()+"");
		}
		String content =  String.format(LaApplication.getAppContext().getResources().getString(R.string.rongpush_notification_content), target, count);
		
		Logger.debug("6666", "onReceivePushMessage--" );
		Logger.debug("6666", "onReceived-onPushMessageArrive getPushContent:" + message.getPushContent());
		Logger.debug("6666", "onReceived-onPushMessageArrive getPushId:" + message.getPushId());
		Logger.debug("6666", "onReceived-onPushMessageArrive getSenderUserId:" + message.getSenderUserId());
		Logger.debug("6666", "onReceived-onPushMessageArrive getSenderName:" + message.getSenderName());
		Logger.debug("6666", "onReceived-onPushMessageArrive getTargetId:" + message.getTargetId());

		
		Notification note = new Notification(); 
		note.tickerText = "";

		note.defaults = Notification.DEFAULT_SOUND;
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		note.icon = R.drawable.la_icon;
		Intent intent = new Intent("com.ralnetia.rongim.push.notification");
		// The message id is both the PendingIntent request code and the notification id, so a
		// repeated id replaces the earlier notification.
		int pushid = message.getMessageId();
		PendingIntent contentIntent = PendingIntent.getBroadcast(LaApplication.getAppContext(), pushid, intent, PendingIntent.FLAG_IMMUTABLE);
		NotificationManager notificationManager = (NotificationManager) LaApplication.getAppContext()
				.getSystemService(LaApplication.getAppContext().NOTIFICATION_SERVICE);
		// The builder output replaces note; the icon, ticker and defaults set above only serve as
		// holders for these builder calls.
		note = AppUtils.newPushNotificationBuilder(LaApplication.getAppContext(), notificationManager).setSmallIcon(note.icon).setTicker(note.tickerText)
				.setDefaults(note.defaults).setAutoCancel(true)
				.setContentTitle(LaApplication.getAppContext().getResources().getString(R.string.point)+"").setContentText(content)
				.setContentIntent(contentIntent).build();
		note.contentIntent = contentIntent;
		notificationManager.notify(pushid, note);
		
		return true;
	}

	@Override
	public  void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.ralnetia.rongim.push.notification")){
			
			// Reset on tap so the next push starts a fresh summary at one sender.
			senderCounts.clear();
			
			Intent i = AppUtils.getLinkIntent("14001", context);
			// When no link intent comes back nothing is opened, although the counts are already
			// cleared.
			if (null != i) {
				int activityCount = LaApplication.getInstance().getActivityCount();
				Logger.info("6666", activityCount+"");
				// A positive count means the app already has live activities; NEW_TASK is required
				// because a receiver's context is not an activity.
				if (activityCount > 0) {
					//程序已在运行，直接跳转
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
						Logger.info("6666","");
						
						
					
				} else {
					 // 程序未运行，需先启动程序再执行跳转操作
					Intent splash_intent = new Intent(context, LaSplashActivity.class);
					// The splash activity receives the same link code in the linkpage extra.
					splash_intent.putExtra("linkpage", "14001");
					splash_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(splash_intent);
					Logger.info("6666","");
				}

			}
		}
	
	}
	
	
	
	
}
