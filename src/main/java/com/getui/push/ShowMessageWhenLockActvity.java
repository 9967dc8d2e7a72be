/*
 * Shows a dialog-styled activity over the lock screen for an incoming push message, with a title,
 * a body and two buttons. The extras of the launching intent fill the fields, and the positive
 * button routes to a target: the login screen when no user uid is stored, a dating detail screen
 * chosen by owner and dating type, a page resolved by AppUtils, or a web or wap page. When the app
 * has no live activities, the target is reached through the splash screen, which gets the link
 * data as extras. Both buttons send a realtime log line and finish the activity; a later intent
 * with a different msgid wakes the screen and replaces the shown text and both button handlers.
 */
package com.getui.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 锁屏页消息
 * **/
public class ShowMessageWhenLockActvity extends Activity {

	/** 对话框标题 **/
	private TextView titleView;
	/** 消息体 **/
	private TextView messageView;
	/** 取消按钮 **/
	private Button negativeButton;
	/** 确定按钮 **/
	private Button positiveButton;
	/**
	 * Extras of the intent that created the activity; msgId stays -1 when that intent has no
	 * "msgid" extra.
	 */
	private String linkPage;// 跳转页面
	private String jumpType;// 跳转类型
	private String title;
	private String content;
	private int msgId = -1;
	private String srcSystem;
	private String showPosition;
	private String datingId;
	private String uid;
	private String dataType;
	private String datingType;

	/**
	 * Extras of a later intent delivered through onNewIntent; the handlers installed there read
	 * only these fields.
	 */
	private String newLinkPage;// 跳转页面
	private String newJumpType;// 跳转类型
	private String newTitle;
	private String newContent;
	private int newMsgId = -1;
	private String newSrcSystem;
	private String newShowPosition;
	private String newDatingId;
	private String newUid;
	private String newDataType;
	private String newDatingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the window appear above the keyguard and switch the screen on, so the message is
		// readable without unlocking; the flags are added before setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.la_lock_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.message);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		linkPage = getIntent().getStringExtra("topage");
		jumpType = getIntent().getStringExtra("jumptype");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		msgId = getIntent().getIntExtra("msgid", -1);
		srcSystem = getIntent().getStringExtra("srcsystem");
		showPosition = getIntent().getStringExtra("showposition");
		datingId = getIntent().getStringExtra("datingid");
		uid = getIntent().getStringExtra("uid");
		dataType = getIntent().getStringExtra("datatype");
		datingType = getIntent().getStringExtra("datingtype");
		// Empty or missing title and content fall back to fixed default texts, so the dialog never
		// shows blank lines.
		if (TextUtils.isEmpty(title)) {
			titleView.setText("猎爱");
		} else {
			titleView.setText(title);
		}
		if (TextUtils.isEmpty(content)) {
			messageView.setText("猎爱消息");
		} else {
			messageView.setText(content);
		}
		negativeButton.setText(getString(R.string.la_cancel));
		positiveButton.setText("查看");
		// 显示自定义锁屏
		LaLockScreenActivity.showLaLockScreen(getApplicationContext());

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LaLockScreenActivity.isShowCustomLayer()) {
					Logger.info("islock", "手动隐藏锁屏");
					// 交互成功，去掉锁屏
					LaLockScreenActivity
							.closeLaLockScreen(getApplicationContext());
				}
				// A null or empty jumpType skips all routing, but the log line is still sent and
				// the activity still finishes.
				if (!TextUtils.isEmpty(jumpType)) {
					if ("in".equals(jumpType)) {// 跳转自定义页面
						// The stored uid tells whether a user is logged in; when it is empty the
						// login screen opens instead and the message target is dropped.
						String my_uid = PrefsDataProvider.getUserInfoValue(
								getApplicationContext(),
								"uid");
						if (TextUtils.isEmpty(my_uid)) {// 未登录
							Intent intent = new Intent(
									getApplicationContext(),
									LaLoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getApplicationContext().startActivity(intent);
						} else {
							Intent inTent = null;
							// The two link codes lead to a dating detail screen chosen here; every
							// other code, null included, is resolved by AppUtils.getLinkIntent.
							if (!TextUtils.isEmpty(linkPage)
									&& (linkPage
											.equals("19002")
									|| linkPage
											.equals("19003"))) {
								// Without the sender uid, dating type and dating id no intent is
								// built, so inTent stays null and nothing is started.
								if (TextUtils.isEmpty(uid)
										|| TextUtils.isEmpty(datingType)
										|| TextUtils.isEmpty(datingId)) {
									// 没有跳转的发起人UID、约会的约会类型、约会的约会ID
								} else {
									// A match between the logged-in uid and the sender uid picks
									// the "My" detail screens; datingType "0" picks the normal
									// screen and "1" the competition screen, and any other type
									// leaves inTent null. Example: my_uid "8", uid "8", datingType
									// "1" opens LaMyDatingDetailCompetitionActivity with datingid
									// set.
									if (my_uid.equals(uid)) {
										if (datingType
												.equals("0")) {
											inTent = new Intent(
													getApplicationContext(),
													LaMyDatingDetailNormalActivity.class);
											inTent.putExtra("datingid", datingId);
										} else if (datingType.equals("1")) {
											inTent = new Intent(getApplicationContext(), LaMyDatingDetailCompetitionActivity.class);
											inTent.putExtra("datingid", datingId);
										}
									} else {
										if (datingType.equals("0")) {
											inTent = new Intent(
													getApplicationContext(),
													LaDatingDetailNormalActivity.class);
											inTent.putExtra("datingid", datingId);
										} else if (datingType.equals("1")) {
											inTent = new Intent(getApplicationContext(), LaDatingDetailCompetitionActivity.class);
											inTent.putExtra("datingid", datingId);
										}
									}
								}
							} else {
								// A null result here also means no screen is started.
								inTent = AppUtils.getLinkIntent(
										linkPage,
										getApplicationContext());
							}
							if (inTent != null) {
								// A count above zero means some app activity is alive, so the
								// target starts directly; at zero the splash screen is started
								// instead and carries the link data.
								int count = LaApplication.getInstance().getActivityCount();
								Logger.debug("topage", "页面数量-->"
										+ count);
								if (count > 0) {
									// FLAG_ACTIVITY_NEW_TASK is required because the start call
									// goes through the application context, not an activity.
									inTent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getApplicationContext().startActivity(
											inTent);
									Logger.debug("topage", "页面跳转");
								} else {
									Intent spIntent = new Intent(
											getApplicationContext(),
											LaSplashActivity.class);
									// The splash intent renames the extras: the link goes under
									// "linkpage" and, for the dating codes, the sender uid under
									// "datinguid".
									spIntent.putExtra(
											"linkpage",
											linkPage);
									if (!TextUtils.isEmpty(linkPage)
											&& (linkPage
													.equals("19002")
											|| linkPage
													.equals("19003"))) {
										// 需要传递UID、datingType、dataid
										spIntent.putExtra(
												"datinguid",
												uid);
										spIntent.putExtra(
												"datingtype",
												datingType);
										spIntent.putExtra(
												"datingid",
												datingId);
									}
									spIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getApplicationContext().startActivity(
											spIntent);
									Logger.debug("topage", "跳闪屏页");
								}
							}
						}
					} else if (jumpType.equals("web")) {
						// jumpType is known to be non-empty here; "web" opens linkPage through
						// openWebPage, "wap" through openWapPage, and any other value only logs
						// and finishes.
						AppUtils.openWebPage(
								linkPage,
								getApplicationContext(),true);
					} else if (jumpType.equals("wap")) {
						AppUtils.openWapPage(linkPage,
								"",getApplicationContext(),2,true);
					}
				}
				// The log line is LOG_PREFIX followed by source, msgid and position, then ",3,0,2"
				// for the positive button. Example: srcSystem "a", msgId 12, showPosition "b"
				// gives LOG_PREFIX + ",a,12,b,3,0,2"; a null field is written as "null" by string
				// concatenation.
				BizUtil.getInstance().sendRealtimeLog(
						ShowMessageWhenLockActvity.this, AppConstants2.LOG_PREFIX
								+ "," + srcSystem + "," + msgId + ","
								+ showPosition + ",3,0,2");
				// Finishes whether or not a target was started.
				finish();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same log format with ",3,1,2" marking the negative button; this handler neither
				// routes nor touches the custom lock layer.
				BizUtil.getInstance().sendRealtimeLog(
						ShowMessageWhenLockActvity.this, AppConstants2.LOG_PREFIX
								+ "," + srcSystem + "," + msgId + ","
								+ showPosition + ",3,1,2");

				finish();
			}
		});

	}

	/**
	 * onStart and onResume only log before delegating to the framework.
	 */
	@Override
	protected void onStart() {
		Logger.debug("uuuj", "showmessagewhenlock onStart--");
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("uuuj", "showmessagewhenlock onNewIntent--");
		// A missing "msgid" extra reads as -1.
		newMsgId = intent.getIntExtra("msgid", -1);
		Logger.debug("uuuj", "showmessagewhenlock newmsgid--" + newMsgId);
		Logger.debug("uuuj", "showmessagewhenlock msgid--" + msgId);
		// Only a msgid different from the current one counts as a new message; msgId then takes
		// the new id so the next intent is compared with it. Example: showing 5, an intent with 5
		// is ignored, one with 6 refreshes the dialog and sets msgId to 6.
		if (msgId != newMsgId) {
			wakeScreen();
			msgId = newMsgId;
			Logger.debug("uuuj", "新消息--");
			newLinkPage = intent.getStringExtra("topage");
			newJumpType = intent.getStringExtra("jumptype");
			newTitle = intent.getStringExtra("title");
			newContent = intent.getStringExtra("content");
			newSrcSystem = intent.getStringExtra("srcsystem");
			newShowPosition = intent.getStringExtra("showposition");
			newDatingId = intent.getStringExtra("datingid");
			newUid = intent.getStringExtra("uid");
			newDataType = intent.getStringExtra("datatype");
			newDatingType = intent.getStringExtra("datingtype");
			if (TextUtils.isEmpty(newTitle)) {
				titleView.setText("猎爱");
			} else {
				titleView.setText(newTitle);
			}
			if (TextUtils.isEmpty(newContent)) {
				messageView.setText("猎爱消息");
			} else {
				messageView.setText(newContent);
			}
			negativeButton.setText(getString(R.string.la_cancel));
			positiveButton.setText("查看");
			// 显示自定义锁屏
			LaLockScreenActivity.showLaLockScreen(getApplicationContext());

			// Replaces the onCreate handler with the same routing over the new* fields, so the
			// buttons act on the latest message only.
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LaLockScreenActivity.isShowCustomLayer()) {
						Logger.info("islock", "手动隐藏锁屏");
						// 交互成功，去掉锁屏
						LaLockScreenActivity
								.closeLaLockScreen(getApplicationContext());
					}
					if (!TextUtils.isEmpty(newJumpType)) {
						if (newJumpType.equals("in")) {// 跳转自定义页面
							String my_uid = PrefsDataProvider.getUserInfoValue(
									getApplicationContext(),
									"uid");
							if (TextUtils.isEmpty(my_uid)) {// 未登录
								Intent intent = new Intent(
										getApplicationContext(),
										LaLoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(intent);
							} else {
								Intent inTent = null;
								if (!TextUtils.isEmpty(newLinkPage)
										&& (newLinkPage
												.equals("19002")
										|| newLinkPage
												.equals("19003"))) {
									// Missing dating data again leaves inTent null and nothing is
									// started.
									if (TextUtils.isEmpty(newUid)
											|| TextUtils.isEmpty(newDatingType)
											|| TextUtils.isEmpty(newDatingId)) {
										// 没有跳转的uid、datingType、dataId
									} else {
										if (my_uid.equals(newUid)) {
											if (newDatingType
													.equals("0")) {
												inTent = new Intent(
														getApplicationContext(),
														LaMyDatingDetailNormalActivity.class);
												inTent.putExtra("datingid", newDatingId);
											} else if (newDatingType
													.equals("1")) {
												inTent = new Intent(
														getApplicationContext(),
														LaMyDatingDetailCompetitionActivity.class);
												inTent.putExtra("datingid", newDatingId);
											}
										} else {
											if (newDatingType
													.equals("0")) {
												inTent = new Intent(
														getApplicationContext(),
														LaDatingDetailNormalActivity.class);
												inTent.putExtra("datingid", newDatingId);
											} else if (newDatingType
													.equals("1")) {
												inTent = new Intent(
														getApplicationContext(),
														LaDatingDetailCompetitionActivity.class);
												inTent.putExtra("datingid", newDatingId);
											}
										}
									}
								} else {
									inTent = AppUtils.getLinkIntent(
											newLinkPage,
											getApplicationContext());
								}
								if (inTent != null) {
									int count = LaApplication.getInstance()
											.getActivityCount();
									Logger.debug("topage", "页面数量-->"
											+ count);
									if (count > 0) {
										inTent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplicationContext().startActivity(
												inTent);
										Logger.debug("topage", "页面跳转");
									} else {
										Intent spIntent = new Intent(
												getApplicationContext(),
												LaSplashActivity.class);
										spIntent.putExtra(
												"linkpage",
												newLinkPage);
										if (!TextUtils.isEmpty(newLinkPage)
												&& (newLinkPage
														.equals("19002")
												|| newLinkPage
														.equals("19003"))) {
											// 需要传递UID、datingType、dataid
											spIntent.putExtra(
													"datinguid",
													newUid);
											spIntent.putExtra(
													"datingtype",
													newDatingType);
											spIntent.putExtra(
													"datingid",
													newDatingId);
										}
										spIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplicationContext().startActivity(
												spIntent);
										Logger.debug("topage", "跳闪屏页");
									}
								}
							}
						} else if (newJumpType.equals("web")) {
							AppUtils.openWebPage(
									newLinkPage,
									getApplicationContext(),true);
						} else if (newJumpType.equals("wap")) {
							AppUtils.openWapPage(newLinkPage,
									"",getApplicationContext(),2,true);
						}
					}
					// The log uses the latest message's source, id and position.
					BizUtil.getInstance().sendRealtimeLog(
							ShowMessageWhenLockActvity.this, AppConstants2.LOG_PREFIX
									+ "," + newSrcSystem + "," + newMsgId + ","
									+ newShowPosition + ",3,0,2");
					finish();
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BizUtil.getInstance().sendRealtimeLog(
							ShowMessageWhenLockActvity.this, AppConstants2.LOG_PREFIX
									+ "," + newSrcSystem + "," + newMsgId + ","
									+ newShowPosition + ",3,1,2");

					finish();
				}
			});

		}
		// getIntent() still returns the creating intent because setIntent is not called; the new
		// values live only in the new* fields.
		super.onNewIntent(intent);
	}

	/**
	 * Briefly holds a full wake lock so the screen lights up for the refreshed dialog.
	 */
	private void wakeScreen() {
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it lit for a short while after release.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE
				| PowerManager.FULL_WAKE_LOCK,
				"");
		wl.acquire();
		wl.acquire(5000);
		wl.release();
	}

	@Override
	protected void onResume() {
		Logger.debug("uuuj", "showmessagewhenlock onResume--");
		super.onResume();
	}

	/**
	 * Adds nothing to the framework's own teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
