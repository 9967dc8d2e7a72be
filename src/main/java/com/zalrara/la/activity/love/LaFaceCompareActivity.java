/*
 * Runs a full-screen face-compare screen between the current user and another user. onCreate reads
 * both users' ids, sex codes and picture URLs from the launching Intent, shows their heads, and
 * after 500 ms starts two arc animations that carry copies of the heads across the screen. When
 * the right-hand arc ends, MSG_START_SCAN records a start time, sends the compare request and
 * loops two scan lines. resultReceiver turns the reply broadcast into a success or failure
 * message, and handleDelayedMessage holds either one back until nine seconds of scanning have
 * passed. Success slides the heads apart, shows the similarity grade, plays a heart burst and
 * saves a cropped screenshot; the tell button then passes the result text and file path to
 * LaMessageDetailActivity, while failure shows a reason and closes after three seconds.
 */
package com.zalrara.la.activity.love;

import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * Acts as its own click listener, but only for the tell button and its surrounding layout; the
 * close controls get their own anonymous listeners.
 */
public class LaFaceCompareActivity extends LaBaseActivity implements OnClickListener {
	// 动画基础时长(ms)
	private static final int SHORT_ANIM_DURATION = 90;
	/**
	 * 90 × 20 = 1800 ms, shared by every flying heart in animateHearts, so all nine fade out and
	 * are hidden at the same moment.
	 */
	private static final int HEART_ANIM_DURATION = SHORT_ANIM_DURATION * 20;
	/**
	 * Time for one sweep of a scan line in either direction, so a full down-and-up cycle takes
	 * 3000 ms.
	 */
	private static final int SCAN_ANIM_DURATION = 1500;
	/**
	 * Duration of the 40 dp sideways slide in slideHead1ThenShowResult and slideHead2Out; the
	 * result appears only when head1's slide ends.
	 */
	private static final int SLIDE_ANIM_DURATION = 1500;
	/**
	 * Shortest time the scan is shown, measured from scanStartTime; a reply that arrives after
	 * 2000 ms is reposted with a 7000 ms delay, so results never appear before 9000 ms.
	 */
	private static final long MIN_COMPARE_DURATION = 9 * 1000;

	// 当前用户信息
	private String fromUserId = "";
	/**
	 * Sex code as a string: onCreate uses manOptions for "1" and womanOptions for "2", and any
	 * other value means no picture is loaded into that user's head views.
	 */
	private String fromSex = "";
	/**
	 * Loaded into head2 and head4, and sent with the compare request.
	 */
	private String fromPicUrl = "";

	// 对方用户信息
	private String toUserId = "";
	/**
	 * Built from toUserInfo.getOrder() and follows the same "1"/"2" rule as fromSex.
	 */
	private String toSex = "";
	/**
	 * Built from toUserInfo.getIconUrl() and loaded into head1 and head3.
	 */
	private String toPicUrl = "";
	/**
	 * Read from the Intent's "toUserInfo" extra; onClick later copies more of its getters into the
	 * chat Intent.
	 */
	private EditSessionInfo toUserInfo = null;

	// 整个匹配结果布局（用于截屏）
	private LinearLayout matchResultLayout;

	// 用户头像
	private RelativeLayout userHeadsLayout;
	/**
	 * head1 and head3 show the other user's picture, head2 and head4 the current user's; all four
	 * are filled in onCreate.
	 */
	private ImageView head1;
	private ImageView head2;
	private ImageView head3;
	private ImageView head4;
	/**
	 * The containers the animations act on; the ImageViews inside them only receive pictures.
	 */
	private RelativeLayout headLayout1;
	private RelativeLayout headLayout2;
	private RelativeLayout headLayout3;
	private RelativeLayout headLayout4;

	// 关闭文字及提示文字
	private TextView closeText1;
	private TextView closeText2;
	/**
	 * Shows the scanning text during the scan, then the congratulation string on success or the
	 * sorry string on failure.
	 */
	private TextView congratulationText;

	// 扫描线
	private ImageView scanDown;
	/**
	 * The down and up sweeps use two separate views; each sweep shows its own view and hides it
	 * again when it ends.
	 */
	private ImageView scanUp;

	// 匹配爱心群
	private ImageView matchHeart1;
	/**
	 * matchHeart1 is the pulsing centre heart; hearts 2 to 10 only appear when its pulse chain
	 * finishes.
	 */
	private ImageView matchHeart2;
	private ImageView matchHeart3;
	private ImageView matchHeart4;
	private ImageView matchHeart5;
	private ImageView matchHeart6;
	private ImageView matchHeart7;
	private ImageView matchHeart8;
	private ImageView matchHeart9;
	private ImageView matchHeart10;

	// 匹配分数
	private TextView matchGradeText;

	// 匹配提示
	private TextView matchResultHint;
	/**
	 * Made visible on success only; showFailure leaves it hidden.
	 */
	private TextView holdLotHint;

	// 告诉Ta按钮
	private Button tellHimButton;
	/**
	 * Besides taking clicks, its top edge marks the bottom of the screenshot crop in
	 * saveResultScreenshot.
	 */
	private RelativeLayout tellHimLayout;

	// 关闭按钮
	private ImageView noHeadCloseButton;

	// DisplayImageOptions
	private DisplayImageOptions manOptions;
	/**
	 * Both option sets are built once in onCreate and differ only in the placeholder drawable used
	 * while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions womanOptions;

	// 消息类型
	private final char MSG_COMPARE_SUCCESS = 'y';
	/**
	 * These char codes widen to int for msg.what and the switch; all are nonzero, so a message the
	 * receiver could not classify (what left at 0) falls to the default case.
	 */
	private final char MSG_COMPARE_FAILED = 'z';
	private final char MSG_ANIM_HEAD_INWARD = '\u0599';
	/**
	 * Carries the same "msg" bundle as MSG_COMPARE_SUCCESS but skips the time check, because its
	 * delay already covered the remainder.
	 */
	private final char MSG_COMPARE_SUCCESS_DELAYED = '\u059a';
	private final char MSG_START_SCAN = '\u059b';
	private final char MSG_CLOSE_ACTIVITY = '\u059c';
	private final char MSG_COMPARE_FAILED_DELAYED = '\u059d';
	/**
	 * Posted by animateHearts so that the screenshot is taken once the result views are visible.
	 */
	private final char MSG_SAVE_SCREENSHOT = '\u059e';

	// 扫描动画停止标志
	private boolean animationCancelled = false;

	// 插值器
	private LinearInterpolator interpolator = new LinearInterpolator();

	// 发送匹配请求时间戳，用于判断是否显示动画，避免发送请求时间过短导致直接显示结果
	private long scanStartTime = 0;
	// 获取匹配结果时间戳，用于判断是否显示动画，避免发送请求时间过短导致直接显示结果
	private long scanEndTime = 0;
	// 匹配结果
	private String compareMessage = "";
	// 截图文件路径
	private String photoPath = "";

	/**
	 * The receiver is registered before the parameter check, so even the early-finish path leaves
	 * a registration for onDestroy to remove.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen flags are set before setContentView so the layout is measured against the
		// whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.la_dialog_pop_lovers_match_result);

		// 初始化view
		initViews();

		// 初始化默认头像
		womanOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_empty)
				.showImageForEmptyUri(R.drawable.la_women_empty).showImageOnFail(R.drawable.la_women_empty)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();

		// RGB_565 stores two bytes per pixel instead of four, halving the memory of each cached
		// head picture.
		manOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_empty)
				.showImageForEmptyUri(R.drawable.la_man_empty).showImageOnFail(R.drawable.la_man_empty)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// This action string must equal the one passed to requestFaceCompare in MSG_START_SCAN and
		// the one checked in resultReceiver, or replies are never turned into messages.
		filter.addAction("com.ralnetia.action_la_face_compare_heart");
		AppUtils.registerAppReceiver(activity, resultReceiver, filter);

		Intent intent = getIntent();
		// Extras under "fromUid", "fromSex" and "fromPicUrl" are read as strings; a missing key
		// yields null, which the empty check below catches.
		fromUserId = intent.getStringExtra("fromUid");
		fromSex = intent.getStringExtra("fromSex");
		fromPicUrl = intent.getStringExtra("fromPicUrl");
		toUserInfo = (EditSessionInfo) intent.getSerializableExtra("toUserInfo");
		// Concatenating with "" turns whatever getCode and getOrder return into strings for the
		// empty check and for the request.
		toUserId = toUserInfo.getCode() + "";
		toSex = toUserInfo.getOrder() + "";
		toPicUrl = toUserInfo.getIconUrl();

		// Any one of the six values null or empty shows a toast and finishes; MSG_ANIM_HEAD_INWARD
		// is never posted, so no animation or request starts.
		if (TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(fromSex) || TextUtils.isEmpty(fromPicUrl)
				|| TextUtils.isEmpty(toUserId) || TextUtils.isEmpty(toSex) || TextUtils.isEmpty(toPicUrl)) {
			activityHelper.showToast("对不起，匹配参数不完整");
			finish();
			return;
		}

		// The heads layout is shown only after validation passes.
		userHeadsLayout.setVisibility(View.VISIBLE);

		// 当前用户已有，可直接显示
		if ("1".equals(fromSex)) {
			// Each user's picture goes into two views: the static head and the copy that travels
			// along an arc.
			imageLoader.displayImage(fromPicUrl, head2, manOptions, null);
			imageLoader.displayImage(fromPicUrl, head4, manOptions, null);
		} else if ("2".equals(fromSex)) {
			imageLoader.displayImage(fromPicUrl, head2, womanOptions, null);
			imageLoader.displayImage(fromPicUrl, head4, womanOptions, null);
		}

		// 对方用户头像由前向页带过来，可直接显示
		if ("1".equals(toSex)) {
			imageLoader.displayImage(toPicUrl, head1, manOptions, null);
			imageLoader.displayImage(toPicUrl, head3, manOptions, null);
		} else if ("2".equals(toSex)) {
			imageLoader.displayImage(toPicUrl, head1, womanOptions, null);
			imageLoader.displayImage(toPicUrl, head3, womanOptions, null);
		}

		// The 500 ms delay lets the screen appear before the arcs begin.
		handler.sendEmptyMessageDelayed(MSG_ANIM_HEAD_INWARD, 500);

		// 归零
		scanStartTime = 0;
		// Both timestamps start at zero; scanStartTime gets its real value when MSG_START_SCAN
		// runs.
		scanEndTime = 0;
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// 整个匹配结果布局（用于截屏）
		matchResultLayout = (LinearLayout) findViewById(R.id.la_ll_match_result);

		// 关闭按钮
		noHeadCloseButton = (ImageView) findViewById(R.id.la_nohead_close);

		// 关闭文字及提示文字
		closeText1 = (TextView) findViewById(R.id.la_tv_close1);
		closeText2 = (TextView) findViewById(R.id.la_tv_close2);
		congratulationText = (TextView) findViewById(R.id.la_congratulation_hint);

		// 头像
		head1 = (ImageView) findViewById(R.id.la_userinfo_head1);
		head2 = (ImageView) findViewById(R.id.la_userinfo_head2);
		head3 = (ImageView) findViewById(R.id.la_userinfo_head3);
		head4 = (ImageView) findViewById(R.id.la_userinfo_head4);
		headLayout1 = (RelativeLayout) findViewById(R.id.ll_userinfo_head1);
		headLayout2 = (RelativeLayout) findViewById(R.id.ll_userinfo_head2);
		headLayout3 = (RelativeLayout) findViewById(R.id.ll_userinfo_head3);
		headLayout4 = (RelativeLayout) findViewById(R.id.ll_userinfo_head4);

		// 扫描线
		scanDown = (ImageView) findViewById(R.id.la_scan_down);
		scanUp = (ImageView) findViewById(R.id.la_scan_up);

		// 匹配爱心群
		matchHeart1 = (ImageView) findViewById(R.id.la_match_heart1);
		matchHeart2 = (ImageView) findViewById(R.id.la_match_heart2);
		matchHeart3 = (ImageView) findViewById(R.id.la_match_heart3);
		matchHeart4 = (ImageView) findViewById(R.id.la_match_heart4);
		matchHeart5 = (ImageView) findViewById(R.id.la_match_heart5);
		matchHeart6 = (ImageView) findViewById(R.id.la_match_heart6);
		matchHeart7 = (ImageView) findViewById(R.id.la_match_heart7);
		matchHeart8 = (ImageView) findViewById(R.id.la_match_heart8);
		matchHeart9 = (ImageView) findViewById(R.id.la_match_heart9);
		matchHeart10 = (ImageView) findViewById(R.id.la_match_heart10);

		// 匹配分数
		matchGradeText = (TextView) findViewById(R.id.la_match_grade);

		// 匹配提示
		matchResultHint = (TextView) findViewById(R.id.la_match_result_hint);
		holdLotHint = (TextView) findViewById(R.id.la_hold_lot_hint);

		// 告诉Ta按钮
		tellHimButton = (Button) findViewById(R.id.la_match_tell_him);
		tellHimLayout = (RelativeLayout) findViewById(R.id.la_match_tell_him_rl);

		// 用户头像及匹配字符布局
		userHeadsLayout = (RelativeLayout) findViewById(R.id.rl_user_heads);
	}

	/**
	 * Dispatches the MSG_ codes this class posts; the whole switch sits in a try with an empty
	 * catch, so an exception in any case silently drops that message.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			case MSG_COMPARE_SUCCESS: {
				// The elapsed time is measured from scanStartTime, which MSG_START_SCAN sets just
				// before it sends the request.
				scanEndTime = System.currentTimeMillis();
				long scanDuration = scanEndTime - scanStartTime;
				// Example: a reply 3000 ms into the scan gives scanDuration 3000, which is under
				// 9000, so it is reposted with a 6000 ms delay.
				if (scanDuration < MIN_COMPARE_DURATION) {
					Message myMsg = handler.obtainMessage();
					myMsg.what = MSG_COMPARE_SUCCESS_DELAYED;
					Bundle data = new Bundle();
					String retStr = msg.getData().getString("msg");
					// Null is stored as an empty string so the reposted bundle always holds a
					// String under "msg".
					if (retStr == null) {
						retStr = "";
					}
					data.putString("msg", retStr);
					myMsg.setData(data);
					// The delay is the remaining time, so the delayed message lands exactly 9000
					// ms after scanStartTime.
					handler.sendMessageDelayed(myMsg, MIN_COMPARE_DURATION - scanDuration);
				} else {
					// Scanning is stopped first so the cancel flag prevents another sweep once the
					// heads begin to slide.
					stopScanAnimations();

					try {
						// The raw reply is parsed again here; if it does not parse, the empty
						// catch skips both slides and showMatchResult.
						JsonObject obj = new JsonObject(msg.getData().getString("msg"));
						// Both slides start in the same call; only head1's slide carries the end
						// callback that shows the result.
						slideHead2Out();
						slideHead1ThenShowResult(obj);
					} catch (Exception e2) {
					}
				}

				break;
			}
			case MSG_COMPARE_SUCCESS_DELAYED: {
				stopScanAnimations();

				try {
					JsonObject obj = new JsonObject(msg.getData().getString("msg"));
					slideHead2Out();
					slideHead1ThenShowResult(obj);
				} catch (Exception e2) {
				}

				break;
			}
			// Both arcs start together and take the same time; head4's arc posts MSG_START_SCAN at
			// its end, head3's only fades a head.
			case MSG_ANIM_HEAD_INWARD:
				animateHead4Arc();
				animateHead3Arc();
				break;
			case MSG_START_SCAN:
				// The start time is recorded before the request so that any reply, however fast,
				// is measured from this moment.
				scanStartTime = System.currentTimeMillis();
				congratulationText.setVisibility(View.VISIBLE);
				congratulationText.setText(resources.getString(R.string.la_scanning));
				// The action argument matches the filter registered in onCreate, tying the reply
				// broadcast to resultReceiver.
				BizUtil.getInstance().requestFaceCompare(activity, fromUserId, fromSex, fromPicUrl, toUserId, toSex,
						toPicUrl, "com.ralnetia.action_la_face_compare_heart");
				// Starts the scan loop: the end of each down sweep starts an up sweep and vice
				// versa until stopScanAnimations sets the flag.
				animateScanDown();
				break;
			case MSG_CLOSE_ACTIVITY:
				finish();
				break;
			// The failure path mirrors success: an early failure is held back until nine seconds
			// of scanning have passed.
			case MSG_COMPARE_FAILED: {
				scanEndTime = System.currentTimeMillis();
				long scanDuration = scanEndTime - scanStartTime;
				if (scanDuration < MIN_COMPARE_DURATION) {
					Message myMsg = handler.obtainMessage();
					myMsg.what = MSG_COMPARE_FAILED_DELAYED;
					Bundle data = new Bundle();
					// For failures the "msg" entry holds the "reason" text that resultReceiver
					// extracted, not the whole reply.
					String retStr = msg.getData().getString("msg");
					if (retStr == null) {
						retStr = "";
					}
					data.putString("msg", retStr);
					myMsg.setData(data);
					handler.sendMessageDelayed(myMsg, MIN_COMPARE_DURATION - scanDuration);
				} else {
					stopScanAnimations();
					// showFailure substitutes default text when this string is null or empty.
					showFailure(msg.getData().getString("msg"));
				}
				break;
			}
			case MSG_COMPARE_FAILED_DELAYED:
				stopScanAnimations();
				showFailure(msg.getData().getString("msg"));
				break;
			// Triggered from animateHearts, after showMatchResult has made the result views
			// visible.
			case MSG_SAVE_SCREENSHOT:
				saveResultScreenshot();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called only from the end of head1's slide; stores the reply's "message" in compareMessage
	 * for onClick and reads the grade from the "similarity" field of the reply's "data" object.
	 */
	private void showMatchResult(JsonObject obj) {
		// 解析返回数据
		compareMessage = JsonUtils.getString(obj, "message");
		JsonObject data = JsonUtils.getJsonObject(obj, "data");
		String grade = JsonUtils.getString(data, "similarity");

		congratulationText.setText(resources.getString(R.string.la_congratulation));
		noHeadCloseButton.setVisibility(View.VISIBLE);
		closeText1.setVisibility(View.VISIBLE);
		closeText2.setVisibility(View.VISIBLE);
		matchGradeText.setVisibility(View.VISIBLE);
		try {
			// An empty grade is passed as the integer 0, otherwise as the string; the catch keeps
			// a format mismatch from leaving the method, so the listeners and hearts below are
			// still set up.
			matchGradeText.setText(String.format(resources.getString(R.string.la_match_grade),
					TextUtils.isEmpty(grade) ? 0 : grade));
		} catch (Exception e) {
		}
		matchResultHint.setVisibility(View.VISIBLE);
		holdLotHint.setVisibility(View.VISIBLE);
		tellHimLayout.setVisibility(View.VISIBLE);

		// The close image and both close texts all simply finish the activity.
		noHeadCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeText1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeText2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both the button and its layout route to onClick, which treats the two ids the same.
		tellHimButton.setOnClickListener(this);
		tellHimLayout.setOnClickListener(this);

		// Hearts are started last because animateHearts also posts the screenshot, which should
		// include every view made visible above.
		animateHearts();
	}

	/**
	 * Shows the same close controls as the success path, replaces the heading with the sorry
	 * string, shows the reason, and closes itself after three seconds.
	 */
	private void showFailure(String message) {
		noHeadCloseButton.setVisibility(View.VISIBLE);
		closeText1.setVisibility(View.VISIBLE);
		closeText2.setVisibility(View.VISIBLE);
		noHeadCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeText1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeText2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The catch repeats the default message so a failure while setting the texts still leaves
		// a visible hint.
		try {
			congratulationText.setText(resources.getText(R.string.la_sorry));
			matchResultHint.setTextSize(16);
			matchResultHint.setVisibility(View.VISIBLE);
			// An empty or null message falls back to the fixed default failure text.
			matchResultHint.setText(TextUtils.isEmpty(message) ? "对不起，匹配失败，请重试" : message);
		} catch (Exception e) {
			matchResultHint.setTextSize(16);
			matchResultHint.setVisibility(View.VISIBLE);
			matchResultHint.setText("对不起，匹配失败，请重试");
		}

		// Closes the screen after 3000 ms unless a close control is tapped first.
		handler.sendEmptyMessageDelayed(MSG_CLOSE_ACTIVITY, 3000);
	}

	/**
	 * 结束扫描动画播放
	 */
	private void stopScanAnimations() {
		// The flag is set before the animations are cleared, so any end callback that still runs
		// does not start another sweep.
		animationCancelled = true;

		// Both lines are cleared and hidden, since either may be mid-sweep when the result
		// arrives.
		scanDown.clearAnimation();
		scanDown.setVisibility(View.INVISIBLE);
		scanUp.clearAnimation();
		scanUp.setVisibility(View.INVISIBLE);
	}

	/**
	 * 结果广播接收器
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		// Converts each reply broadcast into a handler message: "result" equal to "0" means
		// success, anything else failure.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The reply arrives as a JSON string under the "msg" extra.
			String msg = intent.getStringExtra("msg");

			// obtainMessage leaves what at 0; if parsing throws, "result" is missing or the action
			// differs, the message goes out with what 0 and an empty bundle, the switch ignores it
			// and scanning keeps looping.
			Message myMsg = handler.obtainMessage();
			Bundle data = new Bundle();
			try {
				JsonObject obj = new JsonObject(msg);
				String retStr = JsonUtils.getString(obj, "result");

				Logger.info("FaceCompare", "retStr ====" + retStr + "  " + "返回内容===" + obj.toString());
				if (action.equals("com.ralnetia.action_la_face_compare_heart")) {

					// The comparison is on "0" as a string; any other value, including a numeric
					// code in a different form, is treated as failure.
					if (retStr.equals("0")) {
						myMsg.what = MSG_COMPARE_SUCCESS;
						// Success forwards the whole raw reply so handleDelayedMessage can parse
						// it again and read "message" and "data".
						data.putString("msg", msg);
					} else {
						myMsg.what = MSG_COMPARE_FAILED;
						// Failure forwards only the "reason" text, which showFailure displays.
						data.putString("msg", JsonUtils.getString(obj, "reason"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message is sent in every case, even when classification failed and the bundle is
			// empty.
			myMsg.setData(data);
			handler.sendMessage(myMsg);
		}
	};

	@Override
	protected void onDestroy() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not
		// hold, so the call is wrapped and super.onDestroy still runs.
		try {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 头像3入场动画
	 */
	public void animateHead3In() {
		// Chains three sets on headLayout3, each started from the previous translate's end
		// callback; every step lasts 90 ms and grows the head from 0.4 to 1.0 scale. Example with
		// screenWidth 1080 and density 3: x goes 0 → −390 → −780 → −468 px while y goes 0 → −45 →
		// 0 → 45 px.
		AnimationSet shrink1 = new AnimationSet(true);
		AnimationSet shrink2 = new AnimationSet(true);
		AnimationSet shrink3 = new AnimationSet(true);

		// First step: half of (screenWidth − 100 dp) to the left while rising 15 dp.
		TranslateAnimation shift1 = new TranslateAnimation(0, (int) (-AppConstants2.screenWidth
				+ AppConstants2.density * 100) / 2, 0, (int) (-AppConstants2.density * 15));
		shift1.setDuration(SHORT_ANIM_DURATION);
		shift1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chaining through the end callback makes the three sets play strictly one after
				// another on the same view.
				headLayout3.startAnimation(shrink2);
			}
		});

		TranslateAnimation move2 = new TranslateAnimation((int) (-AppConstants2.screenWidth
				+ AppConstants2.density * 100) / 2, (int) (-AppConstants2.screenWidth + AppConstants2.density * 100),
				(int) (-AppConstants2.density * 15), 0);
		move2.setDuration(SHORT_ANIM_DURATION);
		move2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout3.startAnimation(shrink3);
			}
		});

		// 此动画未加入任何动画集合
		TranslateAnimation move3 = new TranslateAnimation((int) (-AppConstants2.screenWidth
				+ AppConstants2.density * 100) * 3 / 5, (int) (-AppConstants2.screenWidth + AppConstants2.density
				* 100) / 2, (int) (AppConstants2.density * 15), 0);
		move3.setDuration(SHORT_ANIM_DURATION);
		move3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout3.setVisibility(View.INVISIBLE);
			}
		});
		move3.setInterpolator(interpolator);
		move3.setFillAfter(true);

		// Third step: from the far-left point back to three fifths of that distance while dropping
		// 15 dp.
		TranslateAnimation shift4 = new TranslateAnimation((int) (-AppConstants2.screenWidth + AppConstants2.density
				* 100), (int) (-AppConstants2.screenWidth + AppConstants2.density * 100) * 3 / 5, 0,
				(int) (AppConstants2.density * 15));
		shift4.setDuration(SHORT_ANIM_DURATION);
		shift4.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end of the chain head3 is hidden and the static head1 is shown in its
				// place.
				headLayout3.setVisibility(View.INVISIBLE);
				headLayout1.setVisibility(View.VISIBLE);
			}
		});

		// Scales pivot on the view centre so the head grows in place while it moves.
		ScaleAnimation scale1 = new ScaleAnimation(0.4f, 0.6f, 0.4f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(SHORT_ANIM_DURATION);

		ScaleAnimation scale2 = new ScaleAnimation(0.6f, 0.8f, 0.6f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setDuration(SHORT_ANIM_DURATION);

		ScaleAnimation scale3 = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale3.setDuration(SHORT_ANIM_DURATION);

		shrink1.addAnimation(shift1);
		shrink1.addAnimation(scale1);
		shrink1.setInterpolator(interpolator);
		shrink2.addAnimation(move2);
		shrink2.addAnimation(scale2);
		shrink2.setInterpolator(interpolator);
		shrink3.addAnimation(shift4);
		shrink3.addAnimation(scale3);
		shrink3.setInterpolator(interpolator);

		// The layout is made visible just before the first set starts so it does not appear at its
		// resting position first.
		headLayout3.setVisibility(View.VISIBLE);
		headLayout3.startAnimation(shrink1);
	}

	/**
	 * 头像4入场动画
	 */
	public void animateHead4In() {
		// Same three-step chain for headLayout4 moving right, with the scale easing from 1.15 down
		// to 1.0. With screenWidth 1080 and density 3, x goes 20 → 390 → 520 → 468 px and y goes 0
		// → 45 → 0 → −45 px.
		AnimationSet shrink1 = new AnimationSet(true);
		AnimationSet shrink2 = new AnimationSet(true);
		AnimationSet shrink3 = new AnimationSet(true);

		TranslateAnimation shift1 = new TranslateAnimation(20, (int) (AppConstants2.screenWidth - AppConstants2.density * 100) / 2,
				0, (int) (AppConstants2.density * 15));
		shift1.setDuration(SHORT_ANIM_DURATION);
		shift1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(shrink2);
			}
		});

		// The second step's end point uses 186.5 dp rather than 100 dp, so it is not simply twice
		// the first step.
		TranslateAnimation move2 = new TranslateAnimation((int) (AppConstants2.screenWidth - AppConstants2.density * 100) / 2,
				(int) (AppConstants2.screenWidth - AppConstants2.density * 186.5), (int) (AppConstants2.density * 15), 0);
		move2.setDuration(SHORT_ANIM_DURATION);
		move2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(shrink3);
			}
		});

		TranslateAnimation move3 = new TranslateAnimation((int) (AppConstants2.screenWidth - AppConstants2.density * 186.5),
				(int) (AppConstants2.screenWidth - AppConstants2.density * 100) * 3 / 5, 0,
				(int) (-AppConstants2.density * 15));
		move3.setDuration(SHORT_ANIM_DURATION);
		move3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The chain ends by swapping head4 for head2 and posting the scan start, the same
				// trigger the arc path uses.
				headLayout4.setVisibility(View.INVISIBLE);
				headLayout2.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(MSG_START_SCAN, 600);
			}
		});

		ScaleAnimation scale1 = new ScaleAnimation(1.15f, 1.1f, 1.15f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(SHORT_ANIM_DURATION);

		ScaleAnimation scale2 = new ScaleAnimation(1.1f, 1.05f, 1.1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setDuration(SHORT_ANIM_DURATION);

		ScaleAnimation scale3 = new ScaleAnimation(1.05f, 1f, 1.05f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale3.setDuration(SHORT_ANIM_DURATION);

		shrink1.addAnimation(shift1);
		shrink1.addAnimation(scale1);
		shrink1.setInterpolator(interpolator);
		shrink2.addAnimation(move2);
		shrink2.addAnimation(scale2);
		shrink2.setInterpolator(interpolator);
		shrink3.addAnimation(move3);
		shrink3.addAnimation(scale3);
		shrink3.setInterpolator(interpolator);

		headLayout4.setVisibility(View.VISIBLE);
		headLayout4.startAnimation(shrink1);
	}

	/**
	 * 扫描线向下动画
	 */
	public void animateScanDown() {
		TranslateAnimation scanShift1 = new TranslateAnimation(0, 0, 0, (int) (AppConstants2.density * 75));
		scanShift1.setDuration(SCAN_ANIM_DURATION);
		scanShift1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scanDown.clearAnimation();
				scanDown.setVisibility(View.INVISIBLE);
				// The loop continues only while animationCancelled is false; once set, the flag is
				// never cleared in this class.
				if (!animationCancelled) {
					animateScanUp();
				}
			}
		});
		scanShift1.setFillAfter(true);

		scanDown.setVisibility(View.VISIBLE);
		// Any earlier animation is cleared first; setAnimation followed by startNow begins the
		// sweep immediately.
		scanDown.clearAnimation();
		scanDown.setAnimation(scanShift1);
		scanShift1.startNow();
	}

	/**
	 * 扫描线向上动画
	 */
	public void animateScanUp() {
		TranslateAnimation scanShift2 = new TranslateAnimation(0, 0, 0, (int) (-AppConstants2.density * 75));
		scanShift2.setDuration(SCAN_ANIM_DURATION);
		scanShift2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scanUp.clearAnimation();
				scanUp.setVisibility(View.INVISIBLE);
				if (!animationCancelled) {
					animateScanDown();
				}
			}
		});
		scanShift2.setFillAfter(true);

		scanUp.setVisibility(View.VISIBLE);
		scanUp.clearAnimation();
		scanUp.setAnimation(scanShift2);
		scanShift2.startNow();
	}

	/**
	 * 爱心群动画
	 */
	public void animateHearts() {
		// 爱心1渐变
		AnimationSet start1 = new AnimationSet(true);
		{
			{
				// Each outer heart's set shares one linear interpolator and combines a move, a
				// rotation, a scale and a fade, all lasting 1800 ms.
				start1.setInterpolator(interpolator);
				// Every outer heart starts at y = −(76+68+11) dp = −155 dp; with density 3 this
				// heart moves from (0, −465) to (165, −945) px.
				TranslateAnimation start1Shift = new TranslateAnimation(0, (int) (AppConstants2.density * 55),
						(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 315));
				start1Shift.setDuration(HEART_ANIM_DURATION);
				start1Shift.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The translate's end hides its heart, so no heart stays at its final,
						// fully transparent position.
						matchHeart2.setVisibility(View.INVISIBLE);
					}
				});
				// The two-argument RotateAnimation pivots at the view's top-left corner; rotations
				// used are 15, 12, 8 and 4 degrees on one side and −8, −12, −15 on the other.
				RotateAnimation start1Rotate = new RotateAnimation(0, 3 * 5);
				start1Rotate.setDuration(HEART_ANIM_DURATION);
				// 0.6f × 1 / 3 = 0.2 and 0.6f × 1 / 2 = 0.3, so each heart grows from 0.2 to 0.3
				// of its size while it fades from opaque to invisible.
				ScaleAnimation start1Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				start1Scale.setDuration(HEART_ANIM_DURATION);
				AlphaAnimation start1Alpha = new AlphaAnimation(1.0f, 0);
				start1Alpha.setDuration(HEART_ANIM_DURATION);

				start1.addAnimation(start1Shift);
				start1.addAnimation(start1Rotate);
				start1.addAnimation(start1Scale);
				start1.addAnimation(start1Alpha);
			}
		}

		// 爱心2渐变
		AnimationSet start2 = new AnimationSet(true);
		{
			start2.setInterpolator(interpolator);
			TranslateAnimation start2Shift = new TranslateAnimation(0, (int) (AppConstants2.density * 45),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 345));
			start2Shift.setDuration(HEART_ANIM_DURATION);
			start2Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart3.setVisibility(View.INVISIBLE);
				}
			});
			RotateAnimation start2Rotate = new RotateAnimation(0, 4 * 3);
			start2Rotate.setDuration(HEART_ANIM_DURATION);
			ScaleAnimation start2Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start2Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start2Alpha = new AlphaAnimation(1.0f, 0);
			start2Alpha.setDuration(HEART_ANIM_DURATION);

			start2.addAnimation(start2Shift);
			start2.addAnimation(start2Rotate);
			start2.addAnimation(start2Scale);
			start2.addAnimation(start2Alpha);
		}
		// 爱心3渐变
		AnimationSet start3 = new AnimationSet(true);
		{
			start3.setInterpolator(interpolator);
			TranslateAnimation start3Shift = new TranslateAnimation(0, (int) (AppConstants2.density * 35),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 285));
			start3Shift.setDuration(HEART_ANIM_DURATION);
			start3Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart4.setVisibility(View.INVISIBLE);
				}
			});
			RotateAnimation start3Rotate = new RotateAnimation(0, 8);
			start3Rotate.setDuration(HEART_ANIM_DURATION);
			ScaleAnimation start3Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start3Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start3Alpha = new AlphaAnimation(1.0f, 0);
			start3Alpha.setDuration(HEART_ANIM_DURATION);

			start3.addAnimation(start3Shift);
			start3.addAnimation(start3Rotate);
			start3.addAnimation(start3Scale);
			start3.addAnimation(start3Alpha);
		}

		// 爱心4渐变
		AnimationSet start4 = new AnimationSet(true);
		{
			start4.setInterpolator(interpolator);
			TranslateAnimation start4Shift = new TranslateAnimation(0, (int) (AppConstants2.density * 20),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 325));
			start4Shift.setDuration(HEART_ANIM_DURATION);
			start4Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart5.setVisibility(View.INVISIBLE);
				}
			});
			RotateAnimation start4Rotate = new RotateAnimation(0, 4);
			start4Rotate.setDuration(HEART_ANIM_DURATION);
			ScaleAnimation start4Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start4Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start4Alpha = new AlphaAnimation(1.0f, 0);
			start4Alpha.setDuration(HEART_ANIM_DURATION);

			start4.addAnimation(start4Shift);
			start4.addAnimation(start4Rotate);
			start4.addAnimation(start4Scale);
			start4.addAnimation(start4Alpha);
		}

		// 爱心5渐变
		AnimationSet start5 = new AnimationSet(true);
		{
			start5.setInterpolator(interpolator);
			// Heart 6 rises straight up with no rotation; its scale and fade are added after the
			// nine blocks, through rotateCenter and vanish2.
			TranslateAnimation start5Shift = new TranslateAnimation(0, (int) (AppConstants2.density * 0),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 305));
			start5Shift.setDuration(HEART_ANIM_DURATION);
			start5Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart6.setVisibility(View.INVISIBLE);
				}
			});

			start5.addAnimation(start5Shift);
		}
		// 爱心6渐变
		AnimationSet start6 = new AnimationSet(true);
		{
			start6.setInterpolator(interpolator);
			// Heart 7 drifts 20 dp left and has a scale and a fade but no rotation.
			TranslateAnimation start6Shift = new TranslateAnimation(0, (int) (AppConstants2.density * (-20)),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 305));
			start6Shift.setDuration(HEART_ANIM_DURATION);
			start6Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart7.setVisibility(View.INVISIBLE);
				}
			});
			ScaleAnimation start6Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start6Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start6Alpha = new AlphaAnimation(1.0f, 0);
			start6Alpha.setDuration(HEART_ANIM_DURATION);

			start6.addAnimation(start6Shift);
			start6.addAnimation(start6Scale);
			start6.addAnimation(start6Alpha);
		}

		// 爱心7渐变
		AnimationSet start7 = new AnimationSet(true);
		{
			start7.setInterpolator(interpolator);
			TranslateAnimation start7Shift = new TranslateAnimation(0, (int) (AppConstants2.density * (-35)),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 285));
			start7Shift.setDuration(HEART_ANIM_DURATION);
			start7Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart8.setVisibility(View.INVISIBLE);
				}
			});
			RotateAnimation start7Rotate = new RotateAnimation(0, -8);
			start7Rotate.setDuration(HEART_ANIM_DURATION);
			ScaleAnimation start7Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start7Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start7Alpha = new AlphaAnimation(1.0f, 0);
			start7Alpha.setDuration(HEART_ANIM_DURATION);

			start7.addAnimation(start7Shift);
			start7.addAnimation(start7Rotate);
			start7.addAnimation(start7Scale);
			start7.addAnimation(start7Alpha);
		}

		// 爱心8渐变
		AnimationSet start8 = new AnimationSet(true);
		{
			start8.setInterpolator(interpolator);
			TranslateAnimation start8Shift = new TranslateAnimation(0, (int) (AppConstants2.density * (-45)),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 345));
			start8Shift.setDuration(HEART_ANIM_DURATION);
			start8Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart9.setVisibility(View.INVISIBLE);
				}
			});
			RotateAnimation start8Rotate = new RotateAnimation(0, -4 * 3);
			start8Rotate.setDuration(HEART_ANIM_DURATION);
			ScaleAnimation start8Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start8Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start8Alpha = new AlphaAnimation(1.0f, 0);
			start8Alpha.setDuration(HEART_ANIM_DURATION);

			start8.addAnimation(start8Shift);
			start8.addAnimation(start8Rotate);
			start8.addAnimation(start8Scale);
			start8.addAnimation(start8Alpha);
		}

		// 爱心9渐变
		AnimationSet start9 = new AnimationSet(true);
		{
			start9.setInterpolator(interpolator);
			TranslateAnimation start9Shift = new TranslateAnimation(0, (int) (AppConstants2.density * (-55)),
					(int) (-AppConstants2.density * (76 + 68 + 11)), (int) (-AppConstants2.density * 315));
			start9Shift.setDuration(HEART_ANIM_DURATION);
			start9Shift.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					matchHeart10.setVisibility(View.INVISIBLE);
				}
			});
			RotateAnimation start9Rotate = new RotateAnimation(0, -3 * 5);
			start9Rotate.setDuration(HEART_ANIM_DURATION);
			ScaleAnimation start9Scale = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			start9Scale.setDuration(HEART_ANIM_DURATION);
			AlphaAnimation start9Alpha = new AlphaAnimation(1.0f, 0);
			start9Alpha.setDuration(HEART_ANIM_DURATION);

			start9.addAnimation(start9Shift);
			start9.addAnimation(start9Rotate);
			start9.addAnimation(start9Scale);
			start9.addAnimation(start9Alpha);
		}

		// Despite its name this is a scale from 0.2 to 0.3, identical to the other hearts' scales,
		// completing start5.
		ScaleAnimation rotateCenter = new ScaleAnimation(0.6f * 1 / 3, 0.6f * 1 / 2, 0.6f * 1 / 3, 0.6f * 1 / 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateCenter.setDuration(HEART_ANIM_DURATION);
		AlphaAnimation vanish2 = new AlphaAnimation(1.0f, 0);
		vanish2.setDuration(HEART_ANIM_DURATION);

		start5.addAnimation(rotateCenter);
		start5.addAnimation(vanish2);

		// 中间的爱心
		ScaleAnimation center1 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 60 × 5 / 2 = 150 ms per step, so the five-step pulse takes 750 ms: scale 0.8 → 1.0 → 1.2
		// → 1.0 → 0.8 → 1.0.
		center1.setDuration(60 * 5 / 2);
		ScaleAnimation center2 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		center2.setDuration(60 * 5 / 2);
		ScaleAnimation center3 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		center3.setDuration(60 * 5 / 2);
		ScaleAnimation center4 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		center4.setDuration(60 * 5 / 2);
		ScaleAnimation center5 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		center5.setDuration(60 * 5 / 2);

		center1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each pulse step starts the next from its end callback, all on matchHeart1.
				matchHeart1.startAnimation(center2);
			}
		});
		center2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				matchHeart1.startAnimation(center3);
			}
		});
		center3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				matchHeart1.startAnimation(center4);
			}
		});
		center4.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				matchHeart1.startAnimation(center5);
			}
		});
		center5.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the pulse finishes, all nine outer hearts are shown and launched together,
				// so they fly out as one burst.
				matchHeart2.setVisibility(View.VISIBLE);
				matchHeart2.startAnimation(start1);
				matchHeart3.setVisibility(View.VISIBLE);
				matchHeart3.startAnimation(start2);
				matchHeart4.setVisibility(View.VISIBLE);
				matchHeart4.startAnimation(start3);
				matchHeart5.setVisibility(View.VISIBLE);
				matchHeart5.startAnimation(start4);
				matchHeart6.setVisibility(View.VISIBLE);
				matchHeart6.startAnimation(start5);
				matchHeart7.setVisibility(View.VISIBLE);
				matchHeart7.startAnimation(start6);
				matchHeart8.setVisibility(View.VISIBLE);
				matchHeart8.startAnimation(start7);
				matchHeart9.setVisibility(View.VISIBLE);
				matchHeart9.startAnimation(start8);
				matchHeart10.setVisibility(View.VISIBLE);
				matchHeart10.startAnimation(start9);
			}
		});

		matchHeart1.setVisibility(View.VISIBLE);
		// sendEmptyMessage only queues the screenshot request, so it runs after this method and
		// showMatchResult return, with the result views already set to visible.
		handler.sendEmptyMessage(MSG_SAVE_SCREENSHOT);
		matchHeart1.startAnimation(center1);
	}

	@Override
	public void onClick(View v) {

		// A second tap in quick succession is ignored, so only one chat screen is opened.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.la_match_tell_him_rl:
		case R.id.la_match_tell_him:
			// A blocked action leaves this screen open rather than finishing it.
			if (AppUtils.isActionBlocked(activity)) {
				break;
			}
			Intent intent = new Intent(activity, LaMessageDetailActivity.class);
			intent.putExtra("toUid", toUserId);
			intent.putExtra("messageType", "1001");
			// Each extra key is filled from a toUserInfo getter as paired here; age and height are
			// concatenated with "" and travel as strings, while sex keeps getOrder's own type.
			intent.putExtra("nickname", toUserInfo.getThumbUrl());
			intent.putExtra("picurl", toUserInfo.getIconUrl());
			intent.putExtra("province", toUserInfo.getTag());
			intent.putExtra("sex", toUserInfo.getOrder());
			intent.putExtra("frompage", "12007");
			intent.putExtra("age", toUserInfo.getWidth() + "");
			intent.putExtra("height", toUserInfo.getHeight() + "");
			intent.putExtra("photos", toUserInfo.getSortKey());
			intent.putExtra("income", toUserInfo.getRevision());
			// compareMessage was set by showMatchResult before this listener was attached;
			// photoPath is whatever saveResultScreenshot last built, or empty if it never ran.
			intent.putExtra("compareresult", compareMessage);
			intent.putExtra("filepath", photoPath);
			startActivity(intent);
			// Finishing after starting the chat screen means Back does not return to the result.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 头像3弧线动画--左半圆
	 */
	public void animateHead3Arc() {
		// Moves headLayout3 through six chained linear steps of 90 ms each (540 ms in all): left
		// across one screen width along an arc rising 30 dp, then two steps back right along an
		// arc below the start line. Each TranslateAnimation takes absolute pixel offsets from the
		// view's laid-out position.
		int arcR = AppConstants2.screenWidth / 2;
		int arcMaxH = (int) (AppConstants2.density * 30);
		int arcMinH = 0;
		// Horizontal start offset of 63.25 dp; with density 3 this truncates to 189 px.
		int staticXLeft = (int) (AppConstants2.density * 63.25);

		// Per-step duration, kept local to this method.
		int FULL_ARC_DURATION = 90;

		int rX45 = AppConstants2.screenWidth / 4;
		// Height of an ellipse with half-width screenWidth/2 and half-height 30 dp at a quarter of
		// the width: 30 dp × √0.75. Example: width 1080, density 3 gives √(0.75 × 90²) ≈ 77.9,
		// truncated to 77.
		int rY45 = (int) Math.sqrt((1 - Math.pow(AppConstants2.screenWidth / 4, 2) / Math.pow(AppConstants2.screenWidth / 2, 2))
				* Math.pow(AppConstants2.density * 30, 2));
		// With width 1080 and density 3, x runs 189 → −81 → −351 → −621 → −891 px while y runs 0 →
		// −77 → −90 → −77 → 0.
		TranslateAnimation anim1 = new TranslateAnimation(staticXLeft, rX45 * (-1) + staticXLeft, 0, rY45 * (-1));
		TranslateAnimation anim2 = new TranslateAnimation(rX45 * (-1) + staticXLeft, rX45 * (-2) + staticXLeft, rY45 * (-1), arcMaxH * (-1));
		TranslateAnimation anim3 = new TranslateAnimation(rX45 * (-2) + staticXLeft, rX45 * (-3) + staticXLeft, arcMaxH * (-1), rY45 * (-1));
		TranslateAnimation anim5 = new TranslateAnimation(rX45 * (-3) + staticXLeft, rX45 * (-4) + staticXLeft, rY45 * (-1), 0);

		// The return steps go back to −621 and −351 px with y dipping to +77 and back to 0, so the
		// head ends a half width short of its start.
		TranslateAnimation anim6 = new TranslateAnimation(rX45 * (-4) + staticXLeft, rX45 * (-3) + staticXLeft, 0, rY45);
		TranslateAnimation anim7 = new TranslateAnimation(rX45 * (-3) + staticXLeft, rX45 * (-2) + staticXLeft, rY45, arcMinH);

		anim1.setDuration(FULL_ARC_DURATION);
		anim1.setInterpolator(interpolator);
		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each step's end starts the next on the same layout; no step sets fillAfter, so
				// the view snaps back only after the final step hides it.
				headLayout3.startAnimation(anim2);
			}
		});
		anim2.setDuration(FULL_ARC_DURATION);
		anim2.setInterpolator(interpolator);
		anim2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout3.startAnimation(anim3);
			}
		});
		anim3.setDuration(FULL_ARC_DURATION);
		anim3.setInterpolator(interpolator);
		anim3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout3.startAnimation(anim5);
			}
		});
		anim5.setDuration(FULL_ARC_DURATION);
		anim5.setInterpolator(interpolator);
		anim5.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout3.startAnimation(anim6);
			}
		});
		anim6.setDuration(FULL_ARC_DURATION);
		anim6.setInterpolator(interpolator);
		anim6.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout3.startAnimation(anim7);
			}
		});
		anim7.setDuration(FULL_ARC_DURATION);
		anim7.setInterpolator(interpolator);
		anim7.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The travelling copy is removed and headLayout2 fades to half opacity.
				headLayout3.setVisibility(View.GONE);
				fadeOutHead1();
			}
		});
		// Made visible just before the first step so it does not show at its resting position
		// first.
		headLayout3.setVisibility(View.VISIBLE);
		headLayout3.startAnimation(anim1);
	}

	/**
	 * 头像4弧线动画--右半圆
	 * 
	 */
	public void animateHead4Arc() {
		// Mirror of animateHead3Arc for headLayout4: same six 90 ms steps, moving right and first
		// downward. With width 1080 and density 3, x runs −189 → 81 → 351 → 621 → 891 → 621 → 351
		// px and y runs 0 → 77 → 90 → 77 → 0 → −77 → 0.
		int arcR = AppConstants2.screenWidth / 2;
		int arcMaxH = (int) (AppConstants2.density * 30);
		int arcMinH = 0;
		// Negative start offset, −63.25 dp, mirroring animateHead3Arc.
		int staticXLeft = (int) (-AppConstants2.density * 63.25);

		int FULL_ARC_DURATION = 90;

		int rX45 = AppConstants2.screenWidth / 4;
		int rY45 = (int) Math.sqrt((1 - Math.pow(AppConstants2.screenWidth / 4, 2) / Math.pow(AppConstants2.screenWidth / 2, 2))
				* Math.pow(AppConstants2.density * 30, 2));
		TranslateAnimation anim1 = new TranslateAnimation(staticXLeft, rX45 + staticXLeft, 0, rY45 * (1));
		TranslateAnimation anim2 = new TranslateAnimation(rX45 + staticXLeft, rX45 * (2) + staticXLeft, rY45 * (1), arcMaxH * (1));
		TranslateAnimation anim3 = new TranslateAnimation(rX45 * (2) + staticXLeft, rX45 * (3) + staticXLeft, arcMaxH * (1), rY45 * (1));
		TranslateAnimation anim5 = new TranslateAnimation(rX45 * (3) + staticXLeft, rX45 * (4) + staticXLeft, rY45 * (1), 0);

		TranslateAnimation anim6 = new TranslateAnimation(rX45 * (4) + staticXLeft, rX45 * (3) + staticXLeft, 0, -rY45);
		TranslateAnimation anim7 = new TranslateAnimation(rX45 * (3) + staticXLeft, rX45 * (2) + staticXLeft, -rY45, arcMinH);

		anim1.setDuration(FULL_ARC_DURATION);
		anim1.setInterpolator(interpolator);
		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(anim2);
			}
		});
		anim2.setDuration(FULL_ARC_DURATION);
		anim2.setInterpolator(interpolator);
		anim2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(anim3);
			}
		});
		anim3.setDuration(FULL_ARC_DURATION);
		anim3.setInterpolator(interpolator);
		anim3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(anim5);
			}
		});
		anim5.setDuration(FULL_ARC_DURATION);
		anim5.setInterpolator(interpolator);
		anim5.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(anim6);
			}
		});
		anim6.setDuration(FULL_ARC_DURATION);
		anim6.setInterpolator(interpolator);
		anim6.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.startAnimation(anim7);
			}
		});
		anim7.setDuration(FULL_ARC_DURATION);
		anim7.setInterpolator(interpolator);
		anim7.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headLayout4.setVisibility(View.GONE);
				fadeOutHead2();
				// Both arcs start in the same call and take 540 ms, so when this runs head3's arc
				// is also done; scanning begins 600 ms later.
				handler.sendEmptyMessageDelayed(MSG_START_SCAN, 600);
			}
		});
		headLayout4.setVisibility(View.VISIBLE);
		headLayout4.startAnimation(anim1);
	}

	/**
	 * head1滑动显示匹配度结果
	 */
	public void slideHead1ThenShowResult(final JsonObject msg) {

		// The set shares its linear interpolator and keeps its final state, so head1 stays shifted
		// 40 dp right and half transparent after the slide.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(interpolator);
		set.setFillAfter(true);

		TranslateAnimation anim1 = new TranslateAnimation(0, (int) (AppConstants2.density * 40), 0, 0);
		anim1.setDuration(SLIDE_ANIM_DURATION);
		anim1.setInterpolator(interpolator);
		anim1.setFillAfter(true);
		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The only caller of showMatchResult, so the result appears 1500 ms after the
				// slides begin.
				showMatchResult(msg);
			}
		});

		// The fade finishes after 90 ms while the move runs 1500 ms; the set's fillAfter holds
		// both end states.
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.5f);
		alphaAnimation1.setDuration(SHORT_ANIM_DURATION);
		anim1.setFillAfter(true);
		alphaAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		set.addAnimation(alphaAnimation1);
		set.addAnimation(anim1);

		headLayout1.startAnimation(set);

	}

	/**
	 * 头像布局2渐变为半透明
	 */
	private void fadeOutHead1() {
		// Acts on headLayout2, not headLayout1; fillAfter keeps it at half opacity after 90 ms.
		AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.5f);
		anim1.setDuration(SHORT_ANIM_DURATION);
		anim1.setFillAfter(true);
		headLayout2.startAnimation(anim1);
	}

	/**
	 * head2滑动
	 */
	public void slideHead2Out() {
		// Mirror of slideHead1ThenShowResult for headLayout2, moving 40 dp left, with no follow-up
		// when it ends.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(interpolator);
		set.setFillAfter(true);

		TranslateAnimation anim1 = new TranslateAnimation(0, (int) (-AppConstants2.density * 40), 0, 0);
		anim1.setDuration(SLIDE_ANIM_DURATION);
		anim1.setInterpolator(interpolator);
		anim1.setFillAfter(true);
		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.5f);
		alphaAnimation1.setDuration(SHORT_ANIM_DURATION);
		anim1.setFillAfter(true);
		alphaAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		set.addAnimation(alphaAnimation1);
		set.addAnimation(anim1);

		headLayout2.startAnimation(set);

	}

	/**
	 * 头像布局1渐变为半透明
	 */
	private void fadeOutHead2() {
		// Acts on headLayout1; fillAfter keeps it at half opacity.
		AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.5f);
		anim1.setDuration(SHORT_ANIM_DURATION);
		anim1.setFillAfter(true);
		headLayout1.startAnimation(anim1);
	}

	/**
	 * 保存截图
	 */
	private void saveResultScreenshot() {
		// 生成文件路径
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		// The extension and size suffix are appended below, once the crop height is known.
		photoPath = AppUtils.getPhotoDir(activity) + "/match_" + formatter.format(new Date());

		// 获取截屏Bitmap
		View v1 = matchResultLayout.getRootView();
		// The drawing cache of the root view holds the whole window's current contents as one
		// bitmap.
		v1.setDrawingCacheEnabled(true);
		v1.buildDrawingCache();
		int[] myPos = new int[2];
		// The window-relative top of rl_shot_top becomes the top edge of the crop.
		findViewById(R.id.rl_shot_top).getLocationInWindow(myPos);

		Bitmap bitmap = v1.getDrawingCache();
		if (bitmap != null) {
			Logger.info("LaUtil", "bitmap got!");
			FileOutputStream fos = null;
			try {
				// 切除上下多余部分
				int[] bottomPos = new int[2];
				tellHimLayout.getLocationInWindow(bottomPos);
				// Example: bitmap width 1080, crop top 200 and tell layout top 1400 give a name
				// ending in "_1080_1200.jpg".
				photoPath = photoPath + "_" + bitmap.getWidth() + "_" + (bottomPos[1] - myPos[1]) + ".jpg";
				fos = new FileOutputStream(photoPath);
				// The crop runs from the top of rl_shot_top down to the top of tellHimLayout, so
				// the tell button is left out of the saved image.
				Bitmap cacheBmp = Bitmap.createBitmap(bitmap, myPos[0], myPos[1], bitmap.getWidth(), bottomPos[1] - myPos[1]);

				// Written as JPEG at quality 100 through the stream opened above.
				cacheBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				Logger.info("LaUtil", "file:" + photoPath + "output done.");
			} catch (Exception e) {
				Logger.info("LaUtil", e.toString());
				e.printStackTrace();
			} finally {
				// 释放资源
				if (fos != null) {
					// The stream is closed in finally whether or not writing succeeded; a failing
					// close is ignored.
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			// With no drawing cache nothing is written, and photoPath keeps the name built above
			// without size or extension.
			Logger.info("LaUtil", "bitmap is NULL!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking through Umeng's MobclickAgent; onPause ends the same page label,
		// so the two calls stay paired.
		MobclickAgent.onPageStart("情侣脸");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("情侣脸");
		MobclickAgent.onPause(this);
	}
}
