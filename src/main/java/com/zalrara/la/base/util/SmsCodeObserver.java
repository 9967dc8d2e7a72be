/*
 * Watches for SMS content changes and looks at the newest outbox and inbox messages that contain a
 * fixed keyword. If the inbox message passes AppUtils.isRecent, its verification-code digits are
 * sent to the handler after 2 seconds as message 32, with the code under the key "code". If the
 * outbox message passes the same check, an empty message 101 follows after the same delay. Each
 * change first cancels any pending timers, so a burst of changes within 2 seconds yields only the
 * last scheduled messages.
 */
package com.zalrara.la.base.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrara.la.base.application.LaApplication;

import app.util.AppUtils;
import app.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeObserver extends ContentObserver {
	Timer sentTimer,codeTimer;
    public SmsCodeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    private Handler handler = null;

    public void onChange(boolean selfChange) {
    	// Cancels both delayed sends so a new change replaces, rather than adds to, the messages
    	// still waiting.
    	if(sentTimer!=null){
			sentTimer.cancel();
			sentTimer = null;
		}
    	if(codeTimer!=null){
    		codeTimer.cancel();
    		codeTimer = null;
    	}
        Cursor cursor = null,inboxCursor = null;
        try {
            ContentResolver cr = LaApplication.getAppContext().getContentResolver();
            // "limit 1" is appended to the sort order so each query returns only the newest
            // matching row.
            cursor = cr.query(Uri.parse("content://sms/outbox"),new String[] { "body","date" }, "body like ?", new String[] { "%猎爱%" }, "date desc limit 1");
            inboxCursor = cr.query(Uri.parse("content://sms/inbox"),new String[] { "body","date" }, "body like ?", new String[] { "%猎爱%" }, "date desc limit 1");
            if (inboxCursor != null && inboxCursor.moveToFirst()&&AppUtils.isRecent(inboxCursor.getLong(inboxCursor.getColumnIndex("date")),30)) {
                // Column 0 is "body" because of the projection order.
                String smsContent = inboxCursor.getString(0);
                if(smsContent!=null&&smsContent.length()>2){
                	int s = smsContent.indexOf("验证码");
                	if(s>=0){
                		// The code ends at the first full-width comma after the marker. Example:
                		// for "…验证码123456，…", substring(s+2, e) gives "码123456", and run() strips
                		// the non-digits, leaving "123456".
                		int e = smsContent.indexOf("，", s);
                		if(e>=0){
                			final String code = smsContent.substring(s+2,e);
                			if(code!=null){
                				codeTimer = new Timer();
                				codeTimer.schedule(new TimerTask() {
                					@Override
                					public void run() {
                						// Runs on the Timer thread; sendMessage delivers the
                						// message on the handler's own looper thread.
                						Message message = handler.obtainMessage();
                						Bundle bundle = new Bundle();
                						bundle.putString("code", code.replaceAll("[^0-9]", ""));
                						message.setData(bundle);
                						message.what = 32; // 收到验证码
                						handler.sendMessage(message);
                					}
                				}, 2000);
                			}
                		}
                	}
                }
            }
            if(cursor != null && cursor.moveToFirst()&&AppUtils.isRecent(cursor.getLong(cursor.getColumnIndex("date")),30)){
            	Logger.info("kcdebug", "捕获短信发送成功-----");
            	sentTimer = new Timer();
            	sentTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(101); // 短信已发送
					}
				}, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	if (cursor != null) {
        		cursor.close();
        	}
        	if (inboxCursor != null) {
        		inboxCursor.close();
        	}
        }
    }

}
