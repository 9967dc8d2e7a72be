/*
 * Counts RongIM messages as they arrive and sends broadcasts once the last message of a batch is
 * in. If the stoppull preference is off, it broadcasts a message-centre update that carries the
 * count; if it is on, it sends new private and new dating message broadcasts instead.
 */
package com.belretix.im;

import android.content.Intent;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import app.util.Logger;

/**
 * 接收消息监听器
 */
public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	/**
	 * Number of messages received since the last batch ended; it goes back to zero only when left
	 * reaches zero.
	 */
	private int count;

	@Override
	public boolean onReceived(Message message, int left) {
		count++;
		
		Logger.error("123456", "left--"+left);
		
		// 剩余未接收消息数为0时才发送广播
		if(left==0){
			Logger.debug("123456", "是否暂停拉取--"+PrefsDataProvider.getPrefBoolean(LaApplication.getAppContext(), "stoppull", false));
			if(!PrefsDataProvider.getPrefBoolean(LaApplication.getAppContext(), "stoppull", false)){
				Intent intent = new Intent("com.ralnetia.action_la_msg_list");//消息中心广播
				// Example: three messages ending with left 0 give
				// {"result":0,"reason":"","count":3}.
				intent.putExtra("msg", "{\"result\":0,\"reason\":\"\",\"count\":" + count + "}");
				LaApplication.getAppContext().sendBroadcast(intent);
			}else{
				Intent intent = new Intent("com.ralnetia.action_la_get_new_private_msg");
				LaApplication.getAppContext().sendBroadcast(intent);
				
				Intent datingMsgIntent = new Intent("com.ralnetia.action_la_get_new_dating_msg");
				LaApplication.getAppContext().sendBroadcast(datingMsgIntent);
			}
			count = 0;
		}
		return false;
	}


}
