/*
 * Runs the launch screen, which picks where the user goes next from stored preferences and from
 * replies that arrive as broadcasts. onCreate records device, channel and version data and
 * registers a receiver, then takes one of three paths: the start screen after a logout, swipeable
 * guide pages on a first launch, or an automatic login. The login runs in BizUtil and answers
 * through loginReceiver, which turns each reply into a handler message with a status code and a
 * shared extras Bundle. handleDelayedMessage acts on that code by asking for the user's info, or
 * by opening the login, gender or main screens. The "la_reg_log" preference holds the step-code
 * pairs already posted, so each pair is sent at most once until the log is cleared.
 */
package com.zalrara.la.activity.loading;

import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.activity.login.LaSexActivity;
import com.zalrara.la.activity.login.LaStartActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.service.LaCoreService;
import com.zalrara.la.view.widgets.OnViewChangeListener;
import com.zalrara.la.view.widgets.ScrollLayout;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.Rc4Cipher;

/**
 * 应用启动的界面 1，判断用户状态 2，跳转到相应的界面
 */
public class LaSplashActivity extends LaBaseActivity implements
		OnViewChangeListener {

	private ScrollLayout scrollLayout;
	/**
	 * One indicator per guide page, taken by index from indicatorLayout's children, so the
	 * indicator layout needs at least as many children as scrollLayout has pages.
	 */
	private ImageView[] indicatorViews;
	private LinearLayout indicatorLayout;
	private ImageView startNowButton;

	// 总的页数
	private int pageCount;
	// 当前显示的是第几页
	private int currentPage;
	//前一页
	private int previousPage;

	/**
	 * Deep-link extras read from the launch intent in onCreate and used only by jumpToMain.
	 */
	private String linkPage;
	private String datingUid;
	private String datingId;
	private String datingType;

	/**
	 * Set from the my-info reply before jumpToMain runs; jumpToMain compares it with datingUid to
	 * choose between the own-dating and other-dating detail screens.
	 */
	private String myUid;
	/**
	 * Message codes placed in Message.what by loginReceiver and matched in handleDelayedMessage; a
	 * reply that sets none of them leaves what at 0, which no case handles.
	 */
	private final char statusCodeOne = 0x01;
	private final char statusCodeTwo = 0x02;
	private final char statusCodeThree = 0x03;
	private final char statusCodeFour = 0x04;
	private final char statusCodeFive = 0x05;

	private String pendingValue = "";
	private String userId = "";
	private String password = "";
	private boolean isRegistered = false;
	/**
	 * Guards jumpToMain so that a repeated my-info reply cannot start the main screen twice.
	 */
	private boolean hasJumpedHome = false;
	/**
	 * Guards the gender screen launch in the same way for the "41" reply.
	 */
	private boolean sexPageShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Global values are filled in before anything else, so later requests and logs can read
		// them.
		AppConstants2.networkType = NetworkUtil.getNetworkType(activity);
		AppUtils.setActivityStyle(LaSplashActivity.this);

		PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(),
				"stoppull", false);
		AppConstants2.deviceModel = Build.MODEL;

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Replies from the BizUtil calls made below come back as broadcasts with these actions;
		// loginReceiver handles the login and my-info actions.
		filter.addAction("com.ralnetia.action_la_login");
		filter.addAction("com.ralnetia.action_la_check_user");
		filter.addAction("com.ralnetia.action_la_my_info_splash");
		AppUtils.registerAppReceiver(this, loginReceiver, filter);

		// All of the launch logic, including the service start, runs only when the package name
		// matches this literal.
		String packageName = getApplication().getPackageName();
		if (packageName.equals("com.ralnetia")
				|| packageName.equals("com.ralnetia")) {
			startService(new Intent(LaSplashActivity.this, LaCoreService.class));

			try {
				String channel = getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("UMENG_CHANNEL");
				Logger.info("tttt", "channel-->" + channel);
				// Strips the "channel_" prefix from the manifest channel: "channel_abc" becomes
				// "abc", and a missing or empty value falls back to "1209". If the metadata lookup
				// throws, SOURCE_ID keeps its earlier value.
				AppConstants.SOURCE_ID = channel == null || channel.equals("") ? "1209"
						: channel.replace("channel_", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.setEnabled(false);
			Logger.info("tttt", "启动闪屏页");
			AppConstants2.appVersion = AppUtils.getVersionName(activity);
			PrefsDataProvider
					.setPrefString(activity, "invited", AppConstants.SOURCE_ID);

			// isFirstLogin is read here, before the version check below can set
			// "la_jkey_first_login" back to true, so a version change can bring up the guide pages
			// while isFirstLogin stays false.
			if (PrefsDataProvider.getPrefBoolean(activity, "la_jkey_first_login", true)) {
				AppUtils.createShortcut(activity,
						getString(R.string.app_name), R.drawable.icon);
				isFirstLogin = true;
			}

			linkPage = getIntent().getStringExtra("linkpage");
			datingId = getIntent().getStringExtra("datingid");
			datingUid = getIntent().getStringExtra("datinguid");
			datingType = getIntent().getStringExtra("datingtype");

			BizUtil.getInstance().syncServerConfig(activity);
			BizUtil.getInstance().getGoodsConfig(activity, "beans");
			// 当前版本号，不等于上次版本则视作安装
			if (!AppConstants2.appVersion.equals(PrefsDataProvider
					.getPrefStringOrDefault(activity, "DfineV", ""))) {
				// Runs only when the stored version differs from the running one. It clears the
				// update time and re-arms the first-login and both install-record flags, so the
				// guide pages and install records run again after an update.
				PrefsDataProvider.setPrefString(activity, "la_rnms_update_time", "");
				PrefsDataProvider.setPrefString(activity, "DfineV",
						AppConstants2.appVersion);
				PrefsDataProvider.setPrefBoolean(activity,
						"la_jkey_first_login", true);
				PrefsDataProvider.setPrefBoolean(activity,
						"recordinstall_no_uid", true);
				PrefsDataProvider.setPrefBoolean(activity,
						"recordinstall_with_uid", true);
				if (PrefsDataProvider.getPrefBoolean(activity,
						"recordinstall_no_uid", true)) {
					BizUtil.getInstance().postRealtimeLog(activity,
							AppConstants2.installLogCode + "");
				}
			}

			// Install records are sent by uid only for a logged-in user, and by key whenever the
			// no-uid flag is still set.
			if (AppUtils.isLoggedIn(activity)
					&& PrefsDataProvider.getPrefBoolean(activity,
							"recordinstall_with_uid", true)) {
				BizUtil.getInstance().recordInstall(activity, "uid");
			}

			if (PrefsDataProvider.getPrefBoolean(activity,
					"recordinstall_no_uid", true)) {
				BizUtil.getInstance().recordInstall(activity, "key");
			}

			// After an explicit logout with no current login, the user goes straight to the start
			// screen and this screen closes.
			if (PrefsDataProvider.getPrefBoolean(activity,
					PrefsDataProvider.logoutButtonKey, false)
					&& !AppUtils.isLoggedIn(activity)) {
				startActivity(new Intent(LaSplashActivity.this,
						LaStartActivity.class));

				String log = PrefsDataProvider.getPrefStringOrDefault(
						activity, "la_reg_log", "");
				Logger.info("reg_log", "sex已存在的日志-->" + log);
				// The pair is posted and appended with a leading "|" only if the stored log lacks
				// it, so a repeat launch does not post it again.
				if (TextUtils.isEmpty(log) || !log.contains("11001,11013")) {
					BizUtil.getInstance().postRealtimeLog(
							activity,
							AppConstants2.regLogPrefix + ",11001,11013");
					PrefsDataProvider
							.setPrefString(activity, "la_reg_log", log
									+ "|11001,11013");
				}
				finish();
			} else {
				// First launch after install or update shows the guide pages; any other launch
				// goes through checkAutoLogin(true).
				if (PrefsDataProvider.getPrefBoolean(activity,
						"la_jkey_first_login", true)) {// 安装第一次启动，呈滑屏页

					BizUtil.getInstance().postRealtimeLog(
							activity,
							AppConstants2.firstLoginLogCode + "");
					initGuidePages();

				} else {
					// // 非第一次登陆
					checkAutoLogin(true);
				}
			}

		}

	}

	/**
	 * 初始化引导页
	 */

	private void initGuidePages() {
		// Swaps in the pager layout, wires the start button, builds the indicators from the page
		// count and posts the first-page step code once.
		setContentView(R.layout.la_viewpager_image);
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);

		indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
		startNowButton = (ImageView) findViewById(R.id.iv_start_now);
		startNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Pressing the button clears the first-launch flag, so the next launch skips the
				// guide pages.
				PrefsDataProvider.setPrefBoolean(activity,
						"la_jkey_first_login", false);
				// Only when onCreate saw the first-login flag already set does the button open the
				// start screen; otherwise it runs the normal auto-login without the register view.
				if (isFirstLogin) {
					Logger.info("key",
							"IS_FIRST===" + errorCode);
					// 第一次安装跳转至LaStartActivity
					Intent intent = new Intent(activity,
							LaStartActivity.class);
					startActivity(intent);

					String log = PrefsDataProvider.getPrefStringOrDefault(
							activity, "la_reg_log", "");
					Logger.info("reg_log", "sex已存在的日志-->" + log);
					if (TextUtils.isEmpty(log) || !log.contains("11012,11013")) {
						BizUtil.getInstance()
								.postRealtimeLog(
										activity,
										AppConstants2.regLogPrefix
												+ ",11012,11013");
						PrefsDataProvider.setPrefString(
								activity, "la_reg_log", log
										+ "|11012,11013");
					}

					finish();
				} else {
					// // 非第一次登陆
					checkAutoLogin(false);
				}
			}
		});

		// The page count comes from the pager's children, and the indicator array is sized to
		// match it.
		pageCount = scrollLayout.getChildCount();
		indicatorViews = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			indicatorViews[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicatorViews[i].setEnabled(true);
			indicatorViews[i].setTag(i);
		}

		currentPage = 0;
		previousPage = 0;
		// A disabled indicator marks the current page; every other indicator is enabled.
		indicatorViews[currentPage].setEnabled(false);
		
		Logger.info("savelog-", "滑屏第一页-->");
		String log = PrefsDataProvider.getPrefStringOrDefault(activity,
				"la_reg_log", "");
		Logger.info("savelog-", "sex已存在的日志-->" + log);
		// The check is for ",11010" with its leading comma because this entry is stored as
		// "|,11010".
		if (TextUtils.isEmpty(log) || !log.contains(",11010")) {
			BizUtil.getInstance().postRealtimeLog(activity,
					AppConstants2.regLogPrefix + "," + "," + "11010");
			PrefsDataProvider.setPrefString(activity, "la_reg_log", log
					+ "|,11010");
		Logger.info("savelog-", "sex已存在的日志-->"
				+ PrefsDataProvider.getPrefStringOrDefault(activity,
						"la_reg_log", ""));
		}

		// Page changes after this point reach OnViewChange, which updates the indicators.
		scrollLayout.SetOnViewChangeListener(this);
	}

	/**
	 * 自动检查账号是否存在，否则进入注册界面
	 * 
	 */
	private void checkAutoLogin(boolean needcheck) {
		// Stored credentials; the password is kept RC4-encrypted as hex and is decrypted here
		// before it is used for login.
		userId = PrefsDataProvider.getPrefString(activity,
				"PREFS_ID_OF_LA");
		password = PrefsDataProvider.getPrefString(activity,
				"PREFS_PASSWORD_OF_LA");

		password = Rc4Cipher.decryptHex(password, "YOUR_PASSWORD_KEY");
		// Only the direct launch path clears the step log, starts a background log upload when
		// there is pending log content, and shows the register layout while login runs; the guide
		// button path skips all three.
		if (needcheck) {
			try {
				PrefsDataProvider.setPrefString(activity, "la_reg_log", "");
				if (!TextUtils.isEmpty(BizUtil.getInstance().getLogContent(
						activity))) {
					syncInBackground();
				}
			} catch (Exception e) {
			}
			showRegisterView();
		}
		// 值存在则进入自动登录
		if (!AppUtils.isBlank(userId)
				&& !AppUtils.isBlank(password)) {
			// The result arrives later as the login broadcast handled by loginReceiver, which
			// re-encrypts the password field and stores it.
			BizUtil.getInstance().loginNoBind(activity, userId,
					password);
			BizUtil.getInstance().postRealtimeLog(activity,
					AppConstants2.loginLogCode + "");
		} else {
			try {
				// Falls back to an account file when no credentials are stored; a null or empty
				// read sends the user to the start screen.
				String choosedType = AppUtils.readAccountFile(activity, "la");
				if (choosedType != null && choosedType.length() > 0) {
					// Each marker is three characters long, with one character between the fields
					// and one after the password. For "账号:1001\n密码:xyz\n", indexa is 0 and indexb
					// is 8, so userId is substring(3,7) "1001" and password is substring(11,14)
					// "xyz". A missing marker gives -1, and the substring that throws is caught
					// below.
					int indexa = choosedType.indexOf("账号:");
					int indexb = choosedType.indexOf("密码:");
					userId = choosedType.substring(indexa + 3,
							indexb - 1);
					password = choosedType.substring(indexb + 3,
							choosedType.length() - 1);

					BizUtil.getInstance().loginNoBind(activity, userId,
							password);
				} else {
					// This login-fails path, the empty-file path and the catch path all post
					// "11001,11013" once, open the start screen and close this screen.
					startActivity(new Intent(LaSplashActivity.this,
							LaStartActivity.class));

					String log = PrefsDataProvider.getPrefStringOrDefault(
							activity, "la_reg_log", "");
					Logger.info("reg_log", "sex已存在的日志-->" + log);
					if (TextUtils.isEmpty(log)
							|| !log.contains("11001,11013")) {
						BizUtil.getInstance().postRealtimeLog(
								activity,
								AppConstants2.regLogPrefix + ",11001,11013");
						PrefsDataProvider.setPrefString(activity,
								"la_reg_log", log + "|11001,11013");
					}

					finish();
				}
			} catch (Exception e) {
				// Any exception while reading or parsing the account file ends up here.
				startActivity(new Intent(LaSplashActivity.this,
						LaStartActivity.class));

				String log = PrefsDataProvider.getPrefStringOrDefault(
						activity, "la_reg_log", "");
				Logger.info("reg_log", "sex已存在的日志-->" + log);
				if (TextUtils.isEmpty(log) || !log.contains("11001,11013")) {
					BizUtil.getInstance().postRealtimeLog(
							activity,
							AppConstants2.regLogPrefix + ",11001,11013");
					PrefsDataProvider
							.setPrefString(activity, "la_reg_log", log
									+ "|11001,11013");
				}

				finish();
				e.printStackTrace();
			}
		}
	}

	private void showRegisterView() {
		setContentView(R.layout.la_splashregister);
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		// The text shown in the toast comes from the shared extras field, which is the same Bundle
		// that loginReceiver attached to the message.
		switch (msg.what) {
		// A successful login leads to a user-info request; its reply comes back to loginReceiver
		// under the splash my-info action.
		case statusCodeOne:
			try {
				Logger.info("bb",
						"获取个人信息");
				BizUtil.getInstance().getMyInfo(activity,
						"com.ralnetia.action_la_my_info_splash");
			} catch (Exception e) {
			}
			break;
		// Failed login, an unusable info reply and a parse error all open the login screen,
		// pre-filled with the user id and the decrypted password held in the fields.
		case statusCodeTwo:
		case statusCodeFour:
		case statusCodeFive:
			try {
				String statuscode = extras.getString("msg");
				if (!TextUtils.isEmpty(statuscode)) {
					activityHelper.showToast(statuscode);
				}
				Intent intent = new Intent(LaSplashActivity.this, LaLoginActivity.class);
				intent.putExtra("phonenumber", userId);
				intent.putExtra("pppp", password);
				startActivity(intent);

				String log = PrefsDataProvider.getPrefStringOrDefault(
						activity, "la_reg_log", "");
				Logger.info("reg_log", "sex已存在的日志-->" + log);
				if (TextUtils.isEmpty(log) || !log.contains("11001,11014")) {
					BizUtil.getInstance().postRealtimeLog(activity,
							AppConstants2.regLogPrefix + ",11001,11014");
					PrefsDataProvider.setPrefString(activity,
							"la_reg_log", log + "|11001,11014");
				}

				finish();
			} catch (Exception e) {
			}
			break;
		// Code three comes from the "41" info reply; it opens the gender screen with isRegistered,
		// which is true on that path.
		case statusCodeThree:
			try {
				String statuscode = extras.getString("msg");
				if (!TextUtils.isEmpty(statuscode)) {
					activityHelper.showToast(statuscode);
				}
				if (!sexPageShown) {
					sexPageShown = true;

					String log = PrefsDataProvider.getPrefStringOrDefault(
							activity, "la_reg_log", "");
					Logger.info("reg_log", "sex已存在的日志-->" + log);
					if (TextUtils.isEmpty(log) || !log.contains("11001,11002")) {
						BizUtil.getInstance().postRealtimeLog(
								activity,
								AppConstants2.regLogPrefix + ",11001,11002");
						PrefsDataProvider.setPrefString(activity,
								"la_reg_log", log + "|11001,11002");
					}

					Intent intent = new Intent(activity, LaSexActivity.class);
					intent.putExtra("isRegistered", isRegistered);
					AppUtils.saveRegisteredState(activity, isRegistered);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Chooses the first screen after login from linkPage, and runs only once.
	 */
	private void jumpToMain() {
		Logger.info("tttt", "闪屏跳主页");
		if (!hasJumpedHome) {
			hasJumpedHome = true;
			// These four link codes open only their link target, without the main screen behind
			// it.
			if (!TextUtils.isEmpty(linkPage)) {
				if (linkPage.equals("12001") || linkPage.equals("14001")
						|| linkPage.equals("16001") || linkPage.equals("19001")) {

					startActivity(AppUtils.getLinkIntent(linkPage, activity));
					finish();
				} else {
					// mainLoaded is cleared before each start of the main screen.
					AppConstants2.mainLoaded = false;
					Intent intent = new Intent(activity, LaMainActivity.class);
					startActivity(intent);
					// For 19002 and 19003 the main screen starts first and the dating detail opens
					// on top of it. The detail needs uid, type and id all present, and type "0" or
					// "1"; otherwise no detail opens.
					if (!TextUtils.isEmpty(linkPage)
							&& (linkPage.equals("19002") || linkPage.equals("19003"))) {
						Intent detailintent = null;
						if (!TextUtils.isEmpty(datingUid)
								&& !TextUtils.isEmpty(datingType)
								&& !TextUtils.isEmpty(datingId)) {
							// A dating owned by the logged-in user (myUid equal to datingUid)
							// opens the own-dating detail screens; any other uid opens the
							// other-dating ones.
							if (myUid.equals(datingUid)) {// 我的约会详情
								if (datingType.equals("0")) {// 普通
									detailintent = new Intent(activity,
											LaMyDatingDetailNormalActivity.class);
									detailintent.putExtra("datingid", datingId);
								} else if (datingType.equals("1")) {
									detailintent = new Intent(activity,
											LaMyDatingDetailCompetitionActivity.class);
									detailintent.putExtra("datingid", datingId);
								}

							} else {
								if (datingType.equals("0")) {// 普通
									detailintent = new Intent(activity,
											LaDatingDetailNormalActivity.class);
									detailintent.putExtra("datingid", datingId);
								} else if (datingType.equals("1")) {
									detailintent = new Intent(activity,
											LaDatingDetailCompetitionActivity.class);
									detailintent.putExtra("datingid", datingId);
								}

							}

							if (detailintent != null) {
								startActivity(detailintent);
							}
						}
						// This screen closes whether or not a detail screen opened.
						finish();
					} else {

						startActivity(AppUtils.getLinkIntent(linkPage, activity));
						finish();
					}

				}
			} else {
				// With no link at all, the main screen starts on its own.
				AppConstants2.mainLoaded = false;
				Intent intent = new Intent(activity, LaMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering is wrapped in try because the call can throw; the exception is printed
			// and ignored.
			if (loginReceiver != null) {
				unregisterReceiver(loginReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	JsonObject jsonData = null;
	/**
	 * One Bundle is reused for every reply, so "msg" is overwritten on each put and keeps its last
	 * value.
	 */
	Bundle extras = new Bundle();
	/**
	 * Only ever set to 4, and read just by a log line in the guide button handler.
	 */
	private int errorCode = 0;

	/**
	 * Parses each reply as JSON and reads "result". The login and my-info actions map that value
	 * to a status code, then every path sends a message to the handler.
	 */
	BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取从广播传递过来的消息
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			// what starts at 0, so a successful info reply or an unhandled action sends a message
			// that no case in handleDelayedMessage matches.
			Message msgMessage = handler.obtainMessage();
			try {
				JsonObject jsonObject = new JsonObject(msg);
				String retStr = JsonUtils
						.getString(jsonObject, "result");
				Logger.info("splash",
						"retStr ====" + retStr + "  返回内容===" + jsonObject.toString());

				if (action.equals("com.ralnetia.action_la_login")) {

					// A "0" login result stores the returned uid, the re-encrypted password and
					// the phone number; the "check" flag decides which of the two phone keys gets
					// the mobile number and which is cleared.
					if (retStr.equals("0")) {
						PrefsDataProvider.setPrefString(activity, "PREFS_ID_OF_LA",
								JsonUtils.getString(jsonObject, "uid"));
						PrefsDataProvider.setPrefString(activity, "PREFS_PASSWORD_OF_LA",
								Rc4Cipher.encryptAndEncode(password, "YOUR_PASSWORD_KEY"));
						if ("true".equals(JsonUtils.getString(
								jsonObject, "check"))) {
							PrefsDataProvider.setPrefString(activity, "LA_PREFS_PHONE_NUMBER",
									JsonUtils.getString(jsonObject, "mobile"));
							PrefsDataProvider.setPrefString(activity, "JKey_PBPhoneNumber", "");
						} else {
							PrefsDataProvider.setPrefString(activity, "JKey_PBPhoneNumber",
									JsonUtils.getString(jsonObject,"mobile"));
							PrefsDataProvider.setPrefString(activity, "LA_PREFS_PHONE_NUMBER", "");
						}

						AppUtils.saveAccount(JsonUtils.getString(jsonObject,"uid"), password);

						Logger.info("bb", "登录成功");
						// The success path clears the "is_need_validate_login" flag and later
						// triggers the info request through code one.
						msgMessage.what = statusCodeOne;
						PrefsDataProvider.setPrefBoolean(activity, "is_need_validate_login",
								false);

					} else {
						// 失败
						msgMessage.what = statusCodeTwo;

					}
					extras.putString(
							"msg",
							JsonUtils.getString(jsonObject, "reason"));
				} else if (action.equals("com.ralnetia.action_la_my_info_splash")) {
					try {
						Logger.info("bb",
								"获取个人信息返回内容" + jsonObject.toString());
					} catch (Exception e) {
					}

					// A "0" info result caches the user data and status fields. Sex, callflag,
					// isay and uid are read from "data"; the identity, car, nickname and video
					// fields are read from the top-level object.
					if (retStr.equals("0")) {
						try {
							// 获取成功
							JsonObject data = JsonUtils
									.getJsonObject(jsonObject, "data");
							PrefsDataProvider.setPrefString(activity, "la_jkey_get_userinfo",
									data.toString());
							Logger.info("userinfo", " sh我的性别===="
									+ JsonUtils.getInt(data, "sex"));
							PrefsDataProvider.setPrefInt(activity, "PREFS_SEX_OF_LA",
									JsonUtils.getInt(data, "sex"));
							PrefsDataProvider.setPrefInt(activity, "la_action_callflag", JsonUtils.getInt(data, "callflag"));
							PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_MONOLOGUE_OF_LA",
									JsonUtils.getString(data, "isay"));
							PrefsDataProvider.setPrefInt(activity, "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
									JsonUtils.getInt(data, "isaystatus"));
							// myUid is set here so that jumpToMain can compare it with the
							// deep-link uid.
							myUid = JsonUtils.getString(data, "uid");
							PrefsDataProvider.setPrefString(context,
									"PREFS_INTERIOR_ID_CARD_STATUS",
									"" + JsonUtils.getInt(jsonObject,
											"realnameauth"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_INTERIOR_CAR_STATUS",
									"" + JsonUtils.getInt(jsonObject,
											"carcertifystatus"));
							PrefsDataProvider
									.setPrefString(context,
											"PREFS_INTERIOR_CAR_BRAND",
											JsonUtils.getString(jsonObject,
													"carcertify"));
							PrefsDataProvider
									.setPrefString(context,
											"PREFS_INTERIOR_CAR_BRAND_REVIEW",
											JsonUtils.getString(jsonObject,
													"carbrand"));

							PrefsDataProvider.setPrefString(context,
									"PREFS_ID_CARD_FRONT",
									JsonUtils.getString(jsonObject, "frontpic"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_ID_CARD_BACK",
									JsonUtils.getString(jsonObject, "backpic"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_CAR_PIC",
									JsonUtils.getString(jsonObject, "carpic"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_LICENCE_PIC", JsonUtils.getString(
											jsonObject, "dirvingpermitpic"));
							PrefsDataProvider.setPrefInt(context,
									"PREFS_INTERIOR_NICK_STATUS",JsonUtils.getInt(jsonObject,
													"nicknamestatus"));
							PrefsDataProvider.setPrefInt(context,
									"PREFS_INTERIOR_NICK_EDITABLE",JsonUtils.getInt(jsonObject,
													"nicknameupdate"));

							PrefsDataProvider.setPrefInt(context,
									"PREFS_INTERIOR_VIDEO_STATUS",JsonUtils.getInt(jsonObject,
													"videostatus"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_AUTHENTICATE_VIDEO_URL",JsonUtils.getString(jsonObject,
													"videourl"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_AUTHENTICATE_VIDEO_POSTER",JsonUtils.getString(jsonObject,
													"posterurl"));
							PrefsDataProvider.setPrefInt(context,
									"PREFS_AUTHENTICATE_VIDEO_DURATION",JsonUtils.getInt(jsonObject,"duration"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_AUTHENTICATE_VIDEO_URL_NEW",JsonUtils.getString(jsonObject,
													"newvideourl"));
							PrefsDataProvider.setPrefString(context,
									"PREFS_AUTHENTICATE_VIDEO_POSTER_NEW",JsonUtils.getString(jsonObject,
													"newposterurl"));
							PrefsDataProvider.setPrefInt(context,
									"PREFS_AUTHENTICATE_VIDEO_DURATION_NEW",JsonUtils.getInt(jsonObject,"newduration"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs even when the caching above throws, so a partial profile still
						// leads to the main screen.
						jumpToMain();
					} else if (retStr.equals("41")) {
						// "41" sends the user to the gender screen, marked as registered.
						msgMessage.what = statusCodeThree;
						isRegistered = true;
					} else if (retStr.equals("-99")
							|| retStr.equals("500")) {
						// 跳转至登录界面
						msgMessage.what = statusCodeFour;
						// Every non-zero result other than "41", including "-99" and "500", leads
						// to code four and the login screen.
						errorCode = 4;
					} else {
						msgMessage.what = statusCodeFour;
						errorCode = 4;
					}
					try {
						extras.putString("msg",
								JsonUtils.getString(jsonObject, "reason"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// A null or malformed reply, or any other exception, becomes code five with the
				// server-busy text as the toast.
				e.printStackTrace();
				extras.putString("msg",
						getResources().getString(R.string.servicer_busying));
				msgMessage.what = statusCodeFive;

			}
			// The shared extras Bundle is attached to the message before it is sent.
			msgMessage.setData(extras);
			handler.sendMessage(msgMessage);

		}
	};

	/**
	 * True only when onCreate found the first-login flag already set; it decides what the guide
	 * page start button does.
	 */
	public boolean isFirstLogin = false;

	@Override
	public void OnViewChange(int position) {

		updateIndicator(position);

	}

	/**
	 * 更新当前状态
	 * 
	 * @param position
	 */
	private void updateIndicator(int position) {
		// Ignores out-of-range positions and repeats of the current page. For example, with 3
		// pages, positions -1 and 3 are rejected.
		if (position < 0 || position > pageCount - 1 || currentPage == position) {
			return;
		}
		// Re-enables the old indicator and disables the new one, keeping exactly one indicator
		// disabled.
		indicatorViews[currentPage].setEnabled(true);
		indicatorViews[position].setEnabled(false);
		
		previousPage = currentPage;
		currentPage = position;
		

		// Only the forward moves 0→1 and 1→2 post step codes, each once; moving back or jumping
		// from 0 to 2 posts nothing.
		if (previousPage == 0 && currentPage == 1) {
			String log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
			Logger.info("reg_log", "sex已存在的日志-->"
					+ log);
			if (TextUtils.isEmpty(log)
					|| !log.contains("11010,11011")) {
				BizUtil.getInstance().postRealtimeLog(activity,
						AppConstants2.regLogPrefix + ","
								+ "11010,11011");
				PrefsDataProvider.setPrefString(activity, "la_reg_log",
						log + "|11010,11011");
			}
		} else if (previousPage == 1 && currentPage == 2) {
			String log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
			Logger.info("reg_log", "sex已存在的日志-->"
					+ log);
			if (TextUtils.isEmpty(log)
					|| !log.contains("11011,11012")) {
				BizUtil.getInstance().postRealtimeLog(activity,
						AppConstants2.regLogPrefix + ","
								+ "11011,11012");
				PrefsDataProvider.setPrefString(activity, "la_reg_log",
						log + "|11011,11012");
			}
		}
		// Page index 2 hides the indicator row and any other page shows it.
		if (position == 2) {
			indicatorLayout.setVisibility(View.GONE);
		} else {

			indicatorLayout.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Posts the pending log on a new thread so the upload does not block the UI thread.
	 */
	public void syncInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BizUtil.getInstance().postLog(activity, false);
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking in the Umeng analytics library: each start here is paired with an end
		// under the same "闪屏" name in onPause.
		MobclickAgent.onPageStart("闪屏");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page session that onResume opened.
		MobclickAgent.onPageEnd("闪屏");
		MobclickAgent.onPause(this);
	}
}
