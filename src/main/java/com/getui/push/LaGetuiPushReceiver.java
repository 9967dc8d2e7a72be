/*
 * Handles broadcasts from the push service and turns pass-through messages into alerts the user
 * can see. For action 10001 it decodes the payload, parses it as JSON and passes the title,
 * content, link, show position, id, source and dating fields to dispatchMessage. dispatchMessage
 * picks a notification, a lock-screen page or a dialog from showposition and reports each display
 * through sendStatistic. For action 10002 it uploads the client id only when the
 * is_need_validate_login preference is false.
 */
package com.getui.push;

import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.widget.CustomNoticeDialogActivity;

/**
 * 个推的消息接收，用于接收个推服务器发来的透传消息
 */

public class LaGetuiPushReceiver extends BroadcastReceiver {

	private static final String TAG = "LaGetuiPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras can return null. The null check below guards the switch, and the debug log has
		// its own try block so a missing bundle does not end the method there.
		Bundle bundle = intent.getExtras();
		try {
			Logger.debug(TAG, "onReceive() action=" + bundle.getInt("action"));
		} catch (Exception e) {
		}
		if (bundle != null) {
			switch (bundle.getInt("action")) {

			case 10001:

				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				if (payload != null) {

					// new String(payload) uses the platform default charset and never returns
					// null, so only the empty check below can stop processing.
					String data = new String(payload);
					Logger.debug(
							TAG,
							"Got Payload:" + ((data == null) ? "" : data));
					if (TextUtils.isEmpty(data)) {
						return;
					} else {
						try {
							// Any parse or field error is caught below and printed, so a malformed
							// payload produces no alert and no statistic.
							JsonObject jsonObject = new JsonObject(data);

							Logger.info("uuuj", "新消息11");
							if (jsonObject != null) {
								String title = JsonUtils.getString(jsonObject,
										"title");
								String content = JsonUtils.getString(jsonObject,
										"content");
								Logger.info("uuuj", "新消息22");
								String jumpType = JsonUtils.getString(
										jsonObject, "topage");
								String infoType = JsonUtils.getString(
										jsonObject, "infotype");

								String jumptype = JsonUtils.getString(
										jsonObject, "jumptype");
								// 消息展示位置：2 通知栏，3 锁屏，4 弹窗
								String showposition = JsonUtils.getString(
										jsonObject, "showposition");
								// msgid is read as an int and later appended as text, so 42
								// becomes "42" in the push_id extra and in the statistics record.
								int msgId = JsonUtils.getInt(jsonObject,
										"msgid");

								// 消息来源
								String srcsystem = JsonUtils.getString(
										jsonObject, "srcsystem");
								String datingId = JsonUtils.getString(
										jsonObject, "dataid");
								String datatype = JsonUtils.getString(
										jsonObject, "datatype");
								String Uid = JsonUtils.getString(jsonObject,
										"uid");
								String datingtype = JsonUtils.getString(
										jsonObject, "datingtype");
								
								Logger.info("uuuj", "datingId-->" + datingId);
								Logger.info("uuuj","datatype-->" + datatype);
								Logger.info("uuuj","uid-->" + Uid);
								Logger.info("uuuj","datingtype-->" + datingtype);
								Logger.info("uuuj", "新消息33");
								dispatchMessage(context, msgId, jumpType,
										jumptype, title, content, showposition,
										srcsystem, datingId, datatype, Uid,datingtype);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 10002:

				// A missing preference defaults to true, so nothing is uploaded until the
				// preference has been stored as false. The upload passes an empty second argument.
				String cid = bundle.getString("clientid");
				Logger.debug(TAG, "获取cid--->" + cid);
				boolean isNeedValidateLogin = PrefsDataProvider
						.getPrefBoolean(context,
								"is_need_validate_login",
								true);
				if (!isNeedValidateLogin) {
					BizUtil.getInstance().uploadPushInfo(context, cid, "");
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Routes by showposition. Any value other than "2", "3" or "4", including null, shows nothing
	 * and sends no statistic.
	 */
	private void dispatchMessage(Context context, int msgId, String jumpType,
			String jumptype, String title, String content,
			String showposition, String srcsystem, String datingId,String datatype,String uid,String datingtype) {
		Logger.info("uuuj", "处理新消息");
		if ("2".equals(showposition)) {
			AppUtils.showNotification(context, jumpType, msgId, content, title,
					jumptype, srcsystem, showposition, datingId, datatype,uid,datingtype);

			sendStatistic(context, srcsystem, msgId, srcsystem, "2", 2);
		} else if ("3".equals(showposition)) {

			// Refreshes the lock state before reading it. The lock-screen page appears only when
			// the screen is locked and lock-screen display is allowed; otherwise a notification is
			// shown and reported with position "2", not "3".
			ImageLoadListener.refreshState(context);
			if (ImageLoadListener.isScreenLocked()
					&& ImageLoadListener.isLockScreenAllowed()) {
				// 显示锁屏页面
				showLockScreenMessage(context, msgId, jumpType,
						jumptype, title, content, srcsystem,
						showposition, datingId, datatype,uid,datingtype);

				sendStatistic(context, srcsystem, msgId, srcsystem,
						"3", 2);
			} else {
				AppUtils.showNotification(context, jumpType, msgId, content, title,
						jumptype, srcsystem, showposition, datingId,
						datatype,uid,datingtype);
				sendStatistic(context, srcsystem, msgId, srcsystem,
						"2", 2);
			}
		} else if ("4".equals(showposition)) {
			Intent msgIntent = new Intent(context,
					CustomNoticeDialogActivity.class);
			msgIntent.putExtra("messagebody", content);
			// An empty title is replaced by a fixed default title in the dialog.
			msgIntent.putExtra("messagetitle", title.equals("") ? "猎爱" : title);
			msgIntent.putExtra("messagelink", jumpType);
			msgIntent.putExtra("messagebuttontext", "查看");

			msgIntent.putExtra("messagelinktype", jumptype);
			msgIntent.putExtra("push_id", msgId + "");
			msgIntent.putExtra("srcsystem", srcsystem);
			msgIntent.putExtra("showposition", showposition);
			msgIntent.putExtra("datatype", datatype);
			msgIntent.putExtra("uid", uid);
			msgIntent.putExtra("datingid", datingId);
			msgIntent.putExtra("datingtype", datingtype);

			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(msgIntent);

			sendStatistic(context, srcsystem, msgId, srcsystem, "4", 2);
		}
	}

	/**
	 * 上报推送统计
	 */
	private void sendStatistic(Context context, String messageBody, int msgId,
			String srcsystem, String position, int isDelievered) {
		// Joins one comma-separated record: the log type, the first argument, msgId, srcsystem,
		// position and the delivered flag. For example, srcsystem "abc", id 42 and position "3"
		// give type,abc,42,abc,3,2.
		BizUtil.getInstance().postRealtimeLog(
				context,
				AppConstants2.PUSH_ARRIVE_LOG_TYPE + "," + messageBody + "," + msgId + ","
						+ srcsystem + "," + position + "," + isDelievered);
	}

	// 显示锁屏页面
	private void showLockScreenMessage(Context context, int msgId,
			String jumpType, String jumptype, String title, String content,
			String srcsystem, String showposition, String datingId,String datatype,String uid,String datingtype) {
		// Passes msgid as an int and the link under topage, unlike the dialog intent, which sends
		// push_id as text and the link as messagelink.
		Intent msgIntent = new Intent(context, ShowMessageWhenLockActvity.class);
		msgIntent.putExtra("msgid", msgId);
		msgIntent.putExtra("topage", jumpType);
		msgIntent.putExtra("jumptype", jumptype);
		msgIntent.putExtra("title", title);
		msgIntent.putExtra("content", content);
		msgIntent.putExtra("srcsystem", srcsystem);
		msgIntent.putExtra("showposition", showposition);
		msgIntent.putExtra("datatype", datatype);
		msgIntent.putExtra("uid", uid);
		msgIntent.putExtra("datingid", datingId);
		msgIntent.putExtra("datingtype", datingtype);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(msgIntent);
	}

}
