/*
 * Turns an incoming broadcast into a status-bar notification. The content, topage and msgid extras
 * become the notification text, the page opened on tap, and the notification id. The content is
 * also passed on to that page as "messagebody". Icon, ticker, sound and auto-cancel values are
 * first gathered in a plain Notification, then copied into the builder from AppUtils, and the
 * built result is posted.
 */
package com.zalrara.la.netphone.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnetia.R;

import app.util.AppUtils;

public class LaNoticeBroadcast extends BroadcastReceiver {
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent pendingIntent;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        // The intent must carry extras, since getExtras() returns null otherwise and the reads
        // below throw before anything is posted.
        Bundle bundle = intent.getExtras();

        String tiker = "";
        String content = bundle.getString("content");
        String topage = bundle.getString("topage");
        String msgid = bundle.getString("msgid");

        if (tiker.length() == 0) {
            tiker = "猎爱消息";
        }
        content = AppUtils.nullToEmpty(content);
        topage = AppUtils.nullToEmpty(topage);
        msgid = AppUtils.nullToEmpty(msgid);
        // Only a holder for icon, ticker, defaults and flags; the builder result replaces it
        // further down.
        notification = new Notification();
        notification.tickerText = tiker;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.la_icon;
        Intent bintent = AppUtils.getLinkIntent(topage, context);
        bintent.putExtra("messagebody", content);
        // The request code follows msgid, so each notification keeps its own extras and opens
        // with its own content.
        pendingIntent = PendingIntent.getActivity(context, msgid.hashCode(), bintent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = AppUtils.newPushNotificationBuilder(context, notificationManager).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                .setDefaults(notification.defaults).setAutoCancel(true)
                .setContentTitle("猎爱"+context.getResources().getString(R.string.point)).setContentText(content)
                .setContentIntent(pendingIntent).build();
        notification.contentIntent = pendingIntent;
        try {
            // msgid is also the notification id: "42" gives id 42, and a later broadcast with
            // msgid "42" replaces that notification. A non-numeric msgid makes parseInt throw,
            // which is caught here, so nothing is shown.
            notificationManager.notify(Integer.parseInt(msgid),
                    notification);
        } catch (Exception e) {
        }
    }

}
