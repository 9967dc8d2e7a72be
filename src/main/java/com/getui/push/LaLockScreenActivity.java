package com.getui.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * 自定义锁屏层：锁屏时收到推送，锁屏消息页（ShowMessageWhenLockActvity）在这一层之上显示。
 * 只在系统锁屏没有密码时使用（见ImageLoadListener.isLockScreenAllowed），这一层代替系统锁屏，
 * 点一下即解锁；在消息页点"查看"时由消息页关掉它，好直接进入目标页面。
 */
public class LaLockScreenActivity extends Activity {

	/** 锁屏层是否在显示（已请求显示且还没关掉） */
	private static boolean showCustomLayer = false;
	private static LaLockScreenActivity current;
	/** 请求锁屏层之前最后显示的页面，锁屏层出来后把它放回最前 */
	private static Activity lastResumed;
	private static boolean tracking = false;

	public static void showLaLockScreen(Context context) {
		if (showCustomLayer || context == null) {
			return;
		}
		trackResumedActivities(context);
		showCustomLayer = true;
		Intent intent = new Intent(context, LaLockScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			showCustomLayer = false;
		}
	}

	public static void closeLaLockScreen(Context context) {
		showCustomLayer = false;
		if (current != null) {
			current.finish();
			current = null;
		}
	}

	public static boolean isShowCustomLayer() {
		return showCustomLayer;
	}

	private static void trackResumedActivities(Context context) {
		if (tracking || !(context.getApplicationContext() instanceof Application)) {
			return;
		}
		tracking = true;
		((Application) context.getApplicationContext())
				.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityResumed(Activity activity) {
						if (!(activity instanceof LaLockScreenActivity)) {
							lastResumed = activity;
						}
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
						if (lastResumed == activity) {
							lastResumed = null;
						}
					}

					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!showCustomLayer) {
			// 启动前已被关掉
			finish();
			return;
		}
		current = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		Date now = new Date();
		TextView time = new TextView(this);
		time.setTextColor(Color.WHITE);
		time.setTextSize(48);
		time.setText(DateFormat.getTimeFormat(this).format(now));
		layout.addView(time);
		TextView date = new TextView(this);
		date.setTextColor(Color.WHITE);
		date.setText(DateFormat.getLongDateFormat(this).format(now));
		layout.addView(date);
		TextView hint = new TextView(this);
		hint.setTextColor(Color.LTGRAY);
		hint.setPadding(0, 60, 0, 0);
		hint.setText("点击解锁");
		layout.addView(hint);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLaLockScreen(LaLockScreenActivity.this);
			}
		});
		setContentView(layout);

		// 锁屏消息页要留在这一层之上
		Activity requester = lastResumed;
		if (requester instanceof ShowMessageWhenLockActvity && !requester.isFinishing()
				&& requester.getIntent() != null) {
			Intent front = new Intent(requester.getIntent());
			front.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(front);
		}
	}

	@Override
	public void onBackPressed() {
		// 锁屏层不随返回键消失
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
			showCustomLayer = false;
		}
		super.onDestroy();
	}
}
