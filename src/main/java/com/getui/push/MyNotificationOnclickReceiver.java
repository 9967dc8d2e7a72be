/*
 * Handles a tap on a push notification: it reads the link fields from the intent, reports a click
 * and opens the target. For jumptype "in", a user with no stored uid is sent to login. Otherwise,
 * topage "19002" or "19003" opens one of four dating detail screens, chosen by owner and dating
 * type, and any other topage is resolved by AppUtils.getLinkIntent. For "web" and "wap", the link
 * is opened as a page.
 */
package com.getui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

public class MyNotificationOnclickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		final String topage = intent.getStringExtra("topage");
		String jumpType = intent.getStringExtra("jumptype");
		String fromsys = intent.getStringExtra("fromsys");

		// -1 marks a missing msgid and is sent unchanged in the click report.
		final int msgid = intent.getIntExtra("msgid", -1);

		String showposition = intent.getStringExtra("showposition");// 消息展示位置

		String messageBody = intent.getStringExtra("messagebody");

		final String datingId = intent.getStringExtra("datingid");
		final String datatype = intent.getStringExtra("datatype");

		final String uid = intent.getStringExtra("uid");

		final String datingtype = intent.getStringExtra("datingtype");

		Logger.info("uuuj", "datingId-onReceive->" + datingId);
		Logger.info("uuuj", "datatype-onReceive->" + datatype);
		Logger.info("uuuj", "uid-onReceive->" + uid);
		Logger.info("uuuj", "datingtype-onReceive->" + datingtype);
		// An empty stored uid counts as logged out in the "in" branch below.
		String myuid = PrefsDataProvider.getUserInfoValue(
				context.getApplicationContext(), "uid");

		Logger.info("uuuj", "myUid-onReceive->" + myuid);
		// With an empty jumptype, no click is reported and nothing opens.
		if (!TextUtils.isEmpty(jumpType)) {// 上报消息点击

			// The trailing fields 2,0,2 are the same in every click report.
			BizUtil.getInstance().sendRealtimeLog(
					context,
					AppConstants2.PUSH_CLICK_LOG_TYPE + "," + fromsys + "," + msgid + ","
							+ showposition + ",2,0,2");
			if ("in".equals(jumpType)) {

				if (TextUtils.isEmpty(myuid)) {
					Intent loginIntent = new Intent(context,
							LaLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginIntent);
				} else {

					Intent targetIntent = null;
					Logger.info("uuuj", "jude-onReceive->"
							+ (!TextUtils.isEmpty(topage) && (topage
									.equals("19002") || topage
									.equals("19003"))));
					if (!TextUtils.isEmpty(topage)
							&& (topage.equals("19002") || topage
									.equals("19003"))) {
						// If uid, datingtype or datingId is empty, no target is built and the tap
						// opens nothing.
						if (!TextUtils.isEmpty(uid)
								&& !TextUtils.isEmpty(datingtype)
								&& !TextUtils.isEmpty(datingId)) {
							Logger.info("uuuj", "myUid-onReceive->"
									+ myuid);
							// If the stored uid equals the dating's uid, the "my dating" screens
							// open; otherwise the public ones do. datingtype "0" gives the normal
							// screen and "1" the competition screen; any other value leaves
							// targetIntent null, so nothing opens.
							if (myuid.equals(uid)) {
								if (datingtype.equals("0")) {
									targetIntent = new Intent(context,
											LaMyDatingDetailNormalActivity.class);
									targetIntent.putExtra("datingid", datingId);

								} else if (datingtype.equals("1")) {
									targetIntent = new Intent(
											context,
											LaMyDatingDetailCompetitionActivity.class);
									targetIntent.putExtra("datingid", datingId);

								}
							} else {
								if (datingtype.equals("0")) {
									targetIntent = new Intent(context,
											LaDatingDetailNormalActivity.class);
									targetIntent.putExtra("datingid", datingId);

								} else if (datingtype.equals("1")) {
									targetIntent = new Intent(
											context,
											LaDatingDetailCompetitionActivity.class);
									targetIntent.putExtra("datingid", datingId);

								}
							}

						}
					} else {
						targetIntent = AppUtils.getLinkIntent(topage, context);
					}
					if (targetIntent != null) {
						LaApplication ab = LaApplication.getInstance();
						int activitycount = ab.getActivityCount();
						Logger.info("topage", "页面数量-->" + activitycount);
						// With at least one activity running, the target starts directly.
						// Otherwise the splash screen is started with topage as linkpage, plus
						// datinguid, datingtype and datingid when topage is 19002 or 19003.
						if (activitycount > 0) {

							targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(targetIntent);

							Logger.info("topage", "页面跳转");
						} else {
							Intent gotoStartUpIntent = new Intent(context,
									LaSplashActivity.class);
							gotoStartUpIntent.putExtra("linkpage", topage);

							if (!TextUtils.isEmpty(topage)
									&& (topage.equals("19002") || topage
											.equals("19003"))) {

								gotoStartUpIntent.putExtra("datinguid", uid);
								gotoStartUpIntent
										.putExtra("datingtype", datingtype);
								gotoStartUpIntent
										.putExtra("datingid", datingId);
							}

							gotoStartUpIntent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(gotoStartUpIntent);
							Logger.info("topage", "跳闪屏页");
						}

					}
				}
			} else if ("web".equals(jumpType)) {

				AppUtils.openWebPage(topage, context, true);

			} else if ("wap".equals(jumpType)) {
				AppUtils.openWapPage(topage, "", context, 2, true);
			}
		}
	}
}
