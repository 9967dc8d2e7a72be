package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.getui.push.MyNotificationOnclickReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnetia.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.zalrara.la.activity.geek.LaGeekListActivity;
import com.zalrara.la.activity.gift.LaReceivedGiftGroupActivityFemale;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.love.LaScreeningActivity;
import com.zalrara.la.activity.me.HeartHistoryActivity;
import com.zalrara.la.activity.me.LaMyAccountActivity;
import com.zalrara.la.activity.me.VisitorActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.callback.LaCallScreenActivity;
import com.zalrara.la.base.callback.LaCalllogActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.service.LaCoreService;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.base.widget.CheckboxDialog;
import com.zalrara.la.base.widget.MessageDialog;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.ListItemData;
import com.zalrara.la.bean.Post;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.bean.UserProfile;
import com.zalrara.la.weibo.LaWeiboShareWebViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import json.JsonArray;
import json.JsonObject;

/**
 * App-wide static helpers: tap and login guards, network state, dialogs, text checks, time
 * formats, profile option lookups, the saved account file, links into the app, sharing and
 * parsing of dating replies.
 */
public final class AppUtils {

	/** Taps closer together than this count as one. */
	private static final long CLICK_INTERVAL_MS = 500;

	/** The saved account file is this prefix plus ACCOUNT_FILE_SUFFIX in getDataDirPath(). */
	private static final String ACCOUNT_FILE_PREFIX = "la";
	private static final String ACCOUNT_FILE_SUFFIX = "_2.txt";
	private static final String ACCOUNT_LABEL = "账号:";
	private static final String PASSWORD_LABEL = "密码:";

	private static final String PUSH_CHANNEL_ID = "la_push";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	/** Status code a share listener gets when the share screen could not be opened. */
	private static final int SHARE_FAILED = 40000;
	private static final int SHARE_OK = 200;

	private static final String[] CONSTELLATIONS = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** First day of each sign, starting with 水瓶座 on 1-20. */
	private static final int[][] CONSTELLATION_STARTS = { { 1, 20 }, { 2, 19 }, { 3, 21 },
			{ 4, 20 }, { 5, 21 }, { 6, 22 }, { 7, 23 }, { 8, 23 }, { 9, 23 }, { 10, 24 },
			{ 11, 23 }, { 12, 22 } };

	private static final String SPECIAL_CHARS = "<>'\"\\&%$#@^*|`~{}[]";

	private static long lastClickTime = 0;

	/** Share content waiting for postShare, one slot per platform. */
	private static final ShareContent smsShare = new ShareContent();
	private static final ShareContent qqShare = new ShareContent();
	private static final ShareContent weixinShare = new ShareContent();
	private static final ShareContent weixinCircleShare = new ShareContent();

	private AppUtils() {
	}

	// ---------------------------------------------------------------- taps and login

	/**
	 * True when this tap follows the previous one within CLICK_INTERVAL_MS; the caller then drops
	 * it. A tap that is let through starts a new interval.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long passed = now - lastClickTime;
		if (passed >= 0 && passed < CLICK_INTERVAL_MS) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** An account is logged in when its uid and password are stored. */
	public static boolean isLoggedIn(Context context) {
		if (context == null) {
			return false;
		}
		return !isEmpty(PrefsDataProvider.getPrefString(context, "PREFS_ID_OF_LA"))
				&& !isEmpty(PrefsDataProvider.getPrefString(context, "PREFS_PASSWORD_OF_LA"));
	}

	/**
	 * True when actions that need an account (opening profiles, calls, chats, joining, sharing)
	 * must be dropped, that is while no account is logged in. Nothing is shown here.
	 */
	public static boolean isActionBlocked(Context context) {
		return !isLoggedIn(context);
	}

	// ---------------------------------------------------------------- network

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** True when no network is connected. Nothing is shown. */
	public static boolean isNetworkUnavailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null || !info.isConnected();
	}

	/** Same as isNetworkUnavailable(Context), for the application context. */
	public static boolean isNetworkUnavailable() {
		return isNetworkUnavailable(LaApplication.getAppContext());
	}

	/** 0 when no network is connected, 1 for Wi-Fi, 2 for mobile data, 3 for any other link. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 3;
	}

	/**
	 * Requests go direct, not through the system proxy, on Wi-Fi or when no proxy host is set;
	 * the proxy is meant for mobile access points.
	 */
	@SuppressWarnings("deprecation")
	public static boolean shouldBypassProxy(Context context) {
		if (getNetworkType(context) == 1) {
			return true;
		}
		return TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
	}

	// ---------------------------------------------------------------- dialogs

	/**
	 * A dialog from a layout with the ids dialog_title, message, positiveButton and negativeButton
	 * (la_myself_dialog_yes, la_myself_dialog_no). A null button text hides that button, an empty
	 * title or message hides its view.
	 */
	public static Dialog createCustomDialog(String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable, Context context,
			int layout) {
		MessageDialog.Builder builder = new MessageDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, positiveListener);
		builder.setNegativeButton(negativeText, negativeListener);
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		}
		MessageDialog dialog = builder.create(layout);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * A dialog from a layout with a close icon (la_custom_dialog_with_closebtn): ids
	 * iv_dialog_close, la_dialog_title, la_dialog_content, la_btn_left and la_btn_right. An empty
	 * text hides its view; a literal "\n" in the message becomes a line break. The dismiss
	 * listener, if any, runs on every dismiss.
	 */
	public static Dialog createCustomDialog(String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable, Context context,
			int layout, DialogInterface.OnDismissListener dismissListener) {
		CheckboxDialog.Builder builder = checkboxBuilder(title, message, positiveText,
				negativeText, positiveListener, negativeListener, cancelListener, context);
		builder.setOnDismissListener(dismissListener);
		CheckboxDialog dialog = builder.create(layout, false, null, false, 0, 0);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * The close-icon dialog with a "do not remind" box (la_custom_dialog_with_closebtn_checkbox).
	 * When showCheckbox holds, a positive click sends checkedWhat or uncheckedWhat to handler,
	 * depending on the box. hideCheckbox hides the box row when showCheckbox is false.
	 */
	public static Dialog createCustomDialog(String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable, Context context,
			int layout, String checkboxText, boolean showCheckbox, Handler handler,
			int checkedWhat, int uncheckedWhat, boolean hideCheckbox) {
		CheckboxDialog.Builder builder = checkboxBuilder(title, message, positiveText,
				negativeText, positiveListener, negativeListener, cancelListener, context);
		builder.setCheckboxText(checkboxText);
		CheckboxDialog dialog = builder.create(layout, showCheckbox, handler, hideCheckbox,
				checkedWhat, uncheckedWhat);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	private static CheckboxDialog.Builder checkboxBuilder(String title, String message,
			String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, Context context) {
		CheckboxDialog.Builder builder = new CheckboxDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, positiveListener);
		builder.setNegativeButton(negativeText, negativeListener);
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		}
		return builder;
	}

	/** Shows the close-icon dialog asking for a head picture. */
	public static void showNoHeadDialog(Activity activity, String message, String buttonText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		createCustomDialog("", message, buttonText, "", positiveListener, negativeListener, null,
				true, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
	}

	// ---------------------------------------------------------------- text

	/** Null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Null, "" or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/** True when the text holds an emoji or other pictograph (表情). */
	public static boolean containsEmoji(String text) {
		if (text == null) {
			return false;
		}
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			if (isEmojiCodePoint(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmojiCodePoint(int cp) {
		return cp >= 0x1F000 && cp <= 0x1FAFF // pictographs, emoticons, transport, flags
				|| cp >= 0x2600 && cp <= 0x27BF // miscellaneous symbols, dingbats
				|| cp >= 0x2B00 && cp <= 0x2BFF // arrows and stars used as emoji
				|| cp >= 0xFE00 && cp <= 0xFE0F // variation selectors
				|| cp == 0x200D || cp == 0x20E3 // joiner, keycap
				|| cp >= 0xE000 && cp <= 0xF8FF // private-use emoji of old keyboards
				|| Character.getType(cp) == Character.SURROGATE;
	}

	/** True when the text holds an emoji or one of the characters in SPECIAL_CHARS. */
	public static boolean containsSpecialChars(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (SPECIAL_CHARS.indexOf(text.charAt(i)) >= 0) {
				return true;
			}
		}
		return containsEmoji(text);
	}

	/** Length as shown: a character outside ASCII (e.g. Chinese) counts 2, ASCII counts 1. */
	public static int getDisplayLength(String text) {
		if (text == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	/** The first maxLength characters followed by "...", or the whole text when it fits. */
	public static String truncateText(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		if (maxLength < 0 || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength) + "...";
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/** 6 to 12 characters without white space, as login and register take. */
	public static boolean isValidPassword(String text) {
		return text != null && text.matches("\\S{6,12}");
	}

	/** True for a picture address the image loader can open (http, https or file). */
	public static boolean isValidPicUrl(String url) {
		if (isBlank(url)) {
			return false;
		}
		String lower = url.trim().toLowerCase(Locale.US);
		return lower.startsWith("http://") || lower.startsWith("https://")
				|| lower.startsWith("file://");
	}

	// ---------------------------------------------------------------- time

	/** The device time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * A server time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", or seconds or milliseconds since
	 * 1970) as shown in lists: "今天 HH:mm", "昨天 HH:mm", "明天 HH:mm", "MM-dd HH:mm" within
	 * the year, else "yyyy-MM-dd HH:mm". Text that is not a time comes back unchanged, null as "".
	 */
	public static String formatTime(String time) {
		if (isBlank(time)) {
			return "";
		}
		Date date = parseTime(time.trim());
		if (date == null) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		String hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		int dayDiff = dayDifference(today, then);
		if (dayDiff == 0) {
			return "今天 " + hourMinute;
		} else if (dayDiff == -1) {
			return "昨天 " + hourMinute;
		} else if (dayDiff == 1) {
			return "明天 " + hourMinute;
		} else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** A date ("yyyy-MM-dd") and a time of day ("HH:mm") given apart, formatted as formatTime. */
	public static String formatTime(String date, String hourMinute) {
		return formatTime(nullToEmpty(date).trim() + " " + nullToEmpty(hourMinute).trim());
	}

	private static Date parseTime(String time) {
		if (time.matches("\\d{9,13}")) {
			long value = Long.parseLong(time);
			return new Date(time.length() <= 10 ? value * 1000 : value);
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				return format.parse(time);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** Whole days from today to then: -1 yesterday, 0 today, 1 tomorrow. */
	private static int dayDifference(Calendar today, Calendar then) {
		Calendar a = (Calendar) today.clone();
		Calendar b = (Calendar) then.clone();
		for (Calendar c : new Calendar[] { a, b }) {
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000f);
	}

	/** A duration in milliseconds as "mm:ss" (15000 gives "00:15"); hours add "h:". */
	public static String formatDuration(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long rest = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, rest);
	}

	/** True when the time (milliseconds since 1970) lies within the last given minutes. */
	public static boolean isRecent(long timeMillis, int minutes) {
		long age = System.currentTimeMillis() - timeMillis;
		return age >= -60000L && age <= minutes * 60000L;
	}

	/**
	 * The constellation (e.g. 白羊座) of a birthday written "yyyy-MM-dd" or "MM-dd"; "" when the
	 * text holds no month and day.
	 */
	public static String getConstellation(String birthday) {
		if (isBlank(birthday)) {
			return "";
		}
		String[] parts = birthday.trim().split("[-/.年月日\\s]+");
		if (parts.length < 2) {
			return "";
		}
		int month;
		int day;
		try {
			month = Integer.parseInt(parts[parts.length >= 3 ? 1 : 0]);
			day = Integer.parseInt(parts[parts.length >= 3 ? 2 : 1]);
		} catch (NumberFormatException e) {
			return "";
		}
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return "";
		}
		// The sign starting in this month, or the one before it when the day is earlier.
		int index = month - 1;
		if (day < CONSTELLATION_STARTS[index][1]) {
			index = (index + 11) % 12;
		}
		return CONSTELLATIONS[index];
	}

	// ---------------------------------------------------------------- images

	/**
	 * The address handed to the image loader: a local path becomes a file:// URI, anything with
	 * a scheme stays as it is, null becomes "".
	 */
	public static String toImageUrl(String url) {
		if (url == null) {
			return "";
		}
		String trimmed = url.trim();
		if (trimmed.startsWith("/")) {
			return "file://" + trimmed;
		}
		return trimmed;
	}

	/** Width and height from a size tag "type_width_height" (e.g. "0_640_480"), else {0, 0}. */
	public static int[] getImageSize(String sizeTag) {
		int[] size = new int[] { 0, 0 };
		if (isBlank(sizeTag)) {
			return size;
		}
		String[] parts = sizeTag.trim().split("_");
		if (parts.length < 3) {
			return size;
		}
		try {
			size[0] = Integer.parseInt(parts[parts.length - 2].trim());
			size[1] = Integer.parseInt(parts[parts.length - 1].trim());
		} catch (NumberFormatException e) {
			return new int[] { 0, 0 };
		}
		return size;
	}

	/**
	 * The user's head picture: the new one while it is under review (status 0), else the current
	 * one, else the one stored with the account.
	 */
	public static String getHeadPhotoUrl(Context context, EditSessionInfo userInfo) {
		String url = "";
		if (userInfo != null) {
			if (userInfo.getEndPage() == 0 && !isBlank(userInfo.getSign())) {
				url = userInfo.getSign();
			} else {
				url = nullToEmpty(userInfo.getIconUrl());
			}
		}
		if (isBlank(url) && context != null) {
			url = nullToEmpty(PrefsDataProvider.getPrefString(context, "PREFS_PICURL_OF_LA"));
		}
		return url;
	}

	public static boolean hasHeadPic(Context context, EditSessionInfo userInfo) {
		return isValidPicUrl(getHeadPhotoUrl(context, userInfo));
	}

	// ---------------------------------------------------------------- device and screen

	/** Opens the dialler with the number filled in. */
	public static void callPhone(Context context, String phone) {
		if (context == null || isBlank(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		startSafely(context, intent, false);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isQQInstalled() {
		return isAppInstalled(LaApplication.getAppContext(), QQ_PACKAGE);
	}

	/** The SIM's own number without "+86", or "" when it is unknown or may not be read. */
	public static String getLocalPhoneNumber(Context context) {
		if (context == null) {
			return "";
		}
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			if (number == null) {
				return "";
			}
			number = number.replace(" ", "").replace("-", "");
			if (number.startsWith("+86")) {
				number = number.substring(3);
			}
			return number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The device's Android id, or "". */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The installed versionName, or "" when the package cannot be read. */
	public static String getVersionName(Context context) {
		if (context == null) {
			return "";
		}
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Keeps the screen upright and records its size. */
	public static void setActivityStyle(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		checkScreen(activity);
	}

	/** Stores the screen width, height and density in AppConstants2. */
	public static void checkScreen(Activity activity) {
		if (activity == null) {
			return;
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		AppConstants2.screenWidth = metrics.widthPixels;
		AppConstants2.screenHeight = metrics.heightPixels;
		AppConstants2.density = metrics.density;
	}

	/** The soft keyboard stays hidden when the screen opens. */
	public static void setSoftInputHidden(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/** Hides the keyboard opened for the field, or for whatever has the focus. */
	public static void hideSoftInput(Activity activity, EditText editText) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View target = editText != null ? editText : activity.getCurrentFocus();
		if (target != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	/**
	 * True when the point (window coordinates, as a touch event gives them to the activity)
	 * lies on the visible view with that id.
	 */
	public static boolean isTouchInView(Activity activity, int viewId, int x, int y) {
		if (activity == null) {
			return false;
		}
		View view = activity.findViewById(viewId);
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		return rect.contains(x, y);
	}

	/** Asks the launcher to put a shortcut to the splash screen on the home screen. */
	public static void createShortcut(Activity activity, String name, int iconRes) {
		if (activity == null) {
			return;
		}
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, LaSplashActivity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
		PrefsDataProvider.setPrefBoolean(activity, "ShortCut", true);
	}

	/** Starts the background core service. */
	public static void startServices(Context context) {
		if (context == null) {
			return;
		}
		try {
			context.startService(new Intent(context, LaCoreService.class));
		} catch (IllegalStateException e) {
			Logger.info("AppUtils", "core service not started: " + e.getMessage());
		}
	}

	/** Frees the decoded pictures the image loader keeps in memory. */
	public static void releaseResources() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}

	/** A directory for pictures the app saves, created when missing. */
	public static String getPhotoDir(Context context) {
		File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "photo");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** The app-private data directory, ending with a separator. */
	public static String getDataDirPath() {
		File dir = LaApplication.getAppContext().getFilesDir();
		return dir.getAbsolutePath() + File.separator;
	}

	// ---------------------------------------------------------------- account

	private static File accountFile(String prefix) {
		return new File(getDataDirPath() + prefix + ACCOUNT_FILE_SUFFIX);
	}

	/**
	 * Keeps the account for the next start: the app-private file holds
	 * "账号:&lt;uid&gt;\n密码:&lt;password&gt;\n", which LaSplashActivity reads back through
	 * readAccountFile. Also used after a password change.
	 */
	public static void saveAccount(String uid, String password) {
		if (isEmpty(uid) || password == null) {
			return;
		}
		String content = ACCOUNT_LABEL + uid + "\n" + PASSWORD_LABEL + password + "\n";
		File file = accountFile(ACCOUNT_FILE_PREFIX);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, false);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.info("AppUtils", "account not saved: " + e.getMessage());
		} finally {
			closeQuietly(out);
		}
	}

	/** The saved account file with that prefix ("la"), or null when there is none. */
	public static String readAccountFile(Context context, String prefix) {
		File file = accountFile(isEmpty(prefix) ? ACCOUNT_FILE_PREFIX : prefix);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Closes a stream that may be null; a failure to close is only logged. */
	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Forgets the logged-in account: the stored uid and password and the saved account file. */
	public static void clearLocalData(Context context) {
		if (context == null) {
			return;
		}
		PrefsDataProvider.setPrefString(context, "PREFS_ID_OF_LA", "");
		PrefsDataProvider.setPrefString(context, "PREFS_PASSWORD_OF_LA", "");
		File file = accountFile(ACCOUNT_FILE_PREFIX);
		if (file.exists()) {
			file.delete();
		}
	}

	/** Whether the phone in the registration flow already has an account. */
	public static void saveRegisteredState(Context context, boolean registered) {
		PrefsDataProvider.setPrefBoolean(context, "la_reg_register", registered);
	}

	/**
	 * false drops the stored uid and password, so the next start asks for a login; true marks the
	 * stored account as validated.
	 */
	public static void setLoginState(Context context, boolean loggedIn) {
		if (loggedIn) {
			PrefsDataProvider.setPrefBoolean(context, "is_need_validate_login", false);
		} else {
			PrefsDataProvider.setPrefString(context, "PREFS_ID_OF_LA", "");
			PrefsDataProvider.setPrefString(context, "PREFS_PASSWORD_OF_LA", "");
			PrefsDataProvider.setPrefBoolean(context, "is_need_validate_login", true);
		}
	}

	/** A stored value as a number: an Integer as it is, text parsed, anything else 0. */
	public static int getIntValue(Context context, Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- links

	private static void startSafely(Context context, Intent intent, boolean newTask) {
		if (newTask || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.info("AppUtils", "nothing can open " + intent);
		}
	}

	private static Intent mainTab(Context context, int tab, String page) {
		Intent intent = new Intent(context, LaMainActivity.class);
		intent.putExtra("la_indicator", tab);
		intent.putExtra("topage", page);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * The screen a page code opens (codes come from pushes, notices and banners): 19001 the
	 * dating tab, 12001 the love tab, 14001 the message tab, 18001 the message tab on trends,
	 * 16001 the me tab, 12002 screening, 12003 visitors, 12008 talents, 13002 and 13003 heart
	 * history, 15002 call log, 16006 my account, 16014 gifts, 17001 VIP, 17005 coins; any other
	 * code the dating tab. A blank code gives null. From a context that is not an activity the
	 * intent starts a new task.
	 */
	public static Intent getLinkIntent(String page, Context context) {
		if (context == null || isBlank(page)) {
			return null;
		}
		String code = page.trim();
		Intent intent;
		if ("19001".equals(code)) {
			intent = mainTab(context, 0, code);
		} else if ("12001".equals(code)) {
			intent = mainTab(context, 1, code);
		} else if ("14001".equals(code) || "18001".equals(code)) {
			intent = mainTab(context, 2, code);
		} else if ("16001".equals(code)) {
			intent = mainTab(context, 3, code);
		} else if ("12002".equals(code)) {
			intent = new Intent(context, LaScreeningActivity.class);
		} else if ("12003".equals(code)) {
			intent = new Intent(context, VisitorActivity.class);
		} else if ("12008".equals(code)) {
			intent = new Intent(context, LaGeekListActivity.class);
		} else if ("13002".equals(code) || "13003".equals(code)) {
			intent = new Intent(context, HeartHistoryActivity.class);
		} else if ("15002".equals(code)) {
			intent = new Intent(context, LaCalllogActivity.class);
		} else if ("16006".equals(code)) {
			intent = new Intent(context, LaMyAccountActivity.class);
		} else if ("16014".equals(code)) {
			if (PrefsDataProvider.getPrefInt(context, "PREFS_SEX_OF_LA") == 2) {
				intent = new Intent(context, LaReceivedGiftGroupActivityFemale.class);
			} else {
				intent = new Intent(context, LaSendedGiftGroupActivityMale.class);
			}
		} else if ("17001".equals(code)) {
			intent = new Intent(context, LaOpenVipByCoinActivity.class);
			intent.putExtra("topage", code);
		} else if ("17005".equals(code)) {
			intent = new Intent(context, LaCoinsExchangeActivity.class);
			intent.putExtra("topage", code);
		} else {
			// A code this version does not know opens the app on its first tab.
			intent = mainTab(context, 0, code);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** Opens the address in the phone's browser; newTask starts it in a task of its own. */
	public static void openWebPage(String url, Context context, boolean newTask) {
		if (context == null || isBlank(url)) {
			return;
		}
		String address = url.trim();
		if (!address.contains("://")) {
			address = "http://" + address;
		}
		startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(address)), newTask);
	}

	/**
	 * Opens the address in the app's own web page with the title on top. pageType is handed to
	 * the page as extra "pagetype".
	 */
	public static void openWapPage(String url, String title, Context context, int pageType,
			boolean newTask) {
		if (context == null || isBlank(url)) {
			return;
		}
		Intent intent = new Intent(context, LaWeiboShareWebViewActivity.class);
		intent.putExtra("AboutBusiness", new String[] { nullToEmpty(title), "", url.trim() });
		intent.putExtra("pagetype", pageType);
		startSafely(context, intent, newTask);
	}

	/** A news item opens its page code inside the app, or its address in the app's web page. */
	public static void openInformation(ListItemData item, Activity activity) {
		if (item == null || activity == null || isBlank(item.getActionUrl())) {
			return;
		}
		String target = item.getActionUrl().trim();
		if (target.matches("\\d{5}")) {
			Intent intent = getLinkIntent(target, activity);
			if (intent != null) {
				activity.startActivity(intent);
			}
		} else {
			openWapPage(target, item.getTitleText(), activity, 2, false);
		}
	}

	/** A system message's action: "in" opens a page code, "web" the browser, "wap" the web page. */
	public static void handleSysAction(String actionType, String actionParam, Activity activity) {
		if (activity == null || isBlank(actionParam)) {
			return;
		}
		if ("in".equalsIgnoreCase(actionType)) {
			Intent intent = getLinkIntent(actionParam, activity);
			if (intent != null) {
				activity.startActivity(intent);
			}
		} else if ("web".equalsIgnoreCase(actionType)) {
			openWebPage(actionParam, activity, false);
		} else if ("wap".equalsIgnoreCase(actionType)) {
			openWapPage(actionParam, "", activity, 2, false);
		}
	}

	/**
	 * Registers a receiver for this app's own broadcasts. The flag argument exists from API 33.
	 * RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts, and apps targeting API 34
	 * or later must pass an export flag or registration throws.
	 */
	public static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter);
	}

	/**
	 * Shows a pushed message in the status bar. A tap is delivered to MyNotificationOnclickReceiver
	 * with the extras it reads: topage, jumptype (in, web or wap), fromsys, msgid, showposition,
	 * messagebody, datingid, datatype, uid and datingtype.
	 */
	public static void showNotification(Context context, String toPage, int msgId, String content,
			String title, String jumpType, String srcSystem, String showPosition,
			String datingId, String dataType, String uid, String datingType) {
		if (context == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Intent click = new Intent(context, MyNotificationOnclickReceiver.class);
		click.putExtra("topage", toPage);
		click.putExtra("jumptype", jumpType);
		click.putExtra("fromsys", srcSystem);
		click.putExtra("msgid", msgId);
		click.putExtra("showposition", showPosition);
		click.putExtra("messagebody", content);
		click.putExtra("datingid", datingId);
		click.putExtra("datatype", dataType);
		click.putExtra("uid", uid);
		click.putExtra("datingtype", datingType);
		PendingIntent pending = PendingIntent.getBroadcast(context, msgId, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String shownTitle = isBlank(title) ? "猎爱" : title;
		Notification.Builder builder = newPushNotificationBuilder(context, manager);
		builder.setSmallIcon(R.drawable.la_icon).setContentTitle(shownTitle)
				.setContentText(nullToEmpty(content)).setTicker(nullToEmpty(content))
				.setAutoCancel(true).setContentIntent(pending)
				.setWhen(System.currentTimeMillis());
		manager.notify(msgId, builder.build());
	}

	/**
	 * A notification builder on the push channel, which is created on first use. From Android 8 on,
	 * a notification without a channel isn't shown.
	 */
	public static Notification.Builder newPushNotificationBuilder(Context context, NotificationManager manager) {
		if (Build.VERSION.SDK_INT >= 26) {
			if (manager.getNotificationChannel(PUSH_CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, "猎爱消息",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			return new Notification.Builder(context, PUSH_CHANNEL_ID);
		}
		return new Notification.Builder(context);
	}

	/**
	 * Opens the call screen for the record. The screen asks for the call with the given reply
	 * action; fromPage is the page code of the caller.
	 */
	public static void startCall(CallRecord record, Activity activity, String action,
			String fromPage) {
		if (record == null || activity == null) {
			return;
		}
		Intent intent = new Intent(activity, LaCallScreenActivity.class);
		intent.putExtra("calllog", record);
		intent.putExtra("action", action);
		intent.putExtra("frompage", fromPage);
		activity.startActivity(intent);
	}

	// ---------------------------------------------------------------- sharing

	private static final class ShareContent {
		String url = "";
		String title = "";
		String text = "";

		void set(String url, String title, String text) {
			this.url = nullToEmpty(url);
			this.title = nullToEmpty(title);
			this.text = nullToEmpty(text);
		}
	}

	/** The SMS for the next SMS share: text is the message body, url the link it carries. */
	public static void setSmsShareContent(String url, String text, UMImage image) {
		smsShare.set(url, "", text);
	}

	/** Link, title and text for the next QQ share. The image is not sent by the system share. */
	public static void setQQShareContent(String url, String title, String text, UMImage image) {
		qqShare.set(url, title, text);
	}

	/** Link, title and text for the next WeChat share. */
	public static void setWeixinShareContent(String url, String title, String text,
			UMImage image) {
		weixinShare.set(url, title, text);
	}

	/** Link, title and text for the next WeChat moments share. */
	public static void setWeixinCircleShareContent(String url, String title, String text,
			UMImage image) {
		weixinCircleShare.set(url, title, text);
	}

	/**
	 * Shares the content set for the platform: SMS opens the messaging app with the body filled
	 * in, QQ and WeChat get a text share aimed at their app. The listener hears onStart, then
	 * onComplete with 200 when the share screen opened, else 40000 (e.g. app not installed).
	 */
	public static void postShare(Activity activity, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (activity == null || platform == null) {
			return;
		}
		if (listener != null) {
			listener.onStart();
		}
		boolean opened;
		if (platform == SHARE_MEDIA.SMS) {
			opened = shareSmsNow(activity, smsShare);
		} else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
			opened = shareTextNow(activity, QQ_PACKAGE, qqShare);
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			opened = shareTextNow(activity, WEIXIN_PACKAGE, weixinShare);
		} else {
			opened = shareTextNow(activity, WEIXIN_PACKAGE, weixinCircleShare);
		}
		if (listener != null) {
			listener.onComplete(platform, opened ? SHARE_OK : SHARE_FAILED,
					new SocializeEntity());
		}
	}

	private static boolean shareSmsNow(Activity activity, ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", isEmpty(content.text) ? content.url : content.text);
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	private static boolean shareTextNow(Activity activity, String packageName,
			ShareContent content) {
		if (!isAppInstalled(activity, packageName)) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		if (!isEmpty(content.title)) {
			text.append(content.title).append('\n');
		}
		text.append(content.text);
		if (!isEmpty(content.url) && !content.text.contains(content.url)) {
			text.append(' ').append(content.url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- dating replies

	private static String str(JsonObject obj, String key) {
		if (obj == null || !obj.has(key)) {
			return "";
		}
		String value = obj.optString(key);
		return value == null || "null".equals(value) ? "" : value;
	}

	private static int num(JsonObject obj, String key, int fallback) {
		String value = str(obj, key).trim();
		if (value.length() == 0) {
			return fallback;
		}
		try {
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The "data" object of a reply, or the reply itself; null for a reply with a failed result. */
	private static JsonObject replyData(JsonObject reply) {
		if (reply == null) {
			return null;
		}
		if (reply.has("result") && !"0".equals(str(reply, "result"))) {
			return null;
		}
		if (reply.has("data")) {
			try {
				Object data = reply.get("data");
				if (data instanceof JsonObject) {
					return (JsonObject) data;
				}
			} catch (Exception e) {
				return null;
			}
		}
		return reply;
	}

	/** Pictures as {id, name, url}: piclist entries may be objects or plain addresses. */
	private static List<String[]> pictures(JsonObject obj, String key) {
		JsonArray array = obj.has(key) ? JsonUtils.getJsonArray(obj, key) : null;
		if (array == null) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				Object entry = array.get(i);
				if (entry instanceof JsonObject) {
					JsonObject pic = (JsonObject) entry;
					list.add(new String[] { str(pic, "id"), str(pic, "name"), str(pic, "url") });
				} else if (entry != null) {
					list.add(new String[] { "", "", String.valueOf(entry) });
				}
			} catch (Exception e) {
				// a broken entry is left out
			}
		}
		return list;
	}

	private static List<UserProfile> profiles(JsonObject obj, String key) {
		JsonArray array = obj.has(key) ? JsonUtils.getJsonArray(obj, key) : null;
		if (array == null) {
			return null;
		}
		List<UserProfile> list = new ArrayList<UserProfile>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JsonObject item = array.getItem(i);
			if (item == null) {
				continue;
			}
			UserProfile profile = new UserProfile();
			profile.setUid(str(item, "uid"));
			profile.setNote(str(item, "nickname"));
			profile.setNickname(str(item, "age"));
			profile.setAvatar(str(item, "picurl"));
			profile.setAge(num(item, "sex", 0));
			profile.setPortrait(str(item, "province"));
			profile.setLocation(str(item, "height"));
			profile.setScore(num(item, "haspic", 0));
			profile.setViewCount(num(item, "income", 0));
			profile.setBio(str(item, "phone"));
			profile.setTag(str(item, "time"));
			profile.setFollowers(num(item, "status", 0));
			profile.setVerified(num(item, "selected", 0) == 1);
			profile.setPriority(num(item, "giftnum", 0));
			profile.setGiftValue(num(item, "coin", 0));
			list.add(profile);
		}
		return list;
	}

	/**
	 * A dating detail reply (result "0", fields in "data" or at the top level) as a Post; null
	 * when the result failed or there is no dating id. Fields: id, uid, nickname, picurl, sex,
	 * age, height, province, income, haspic, type, topictype, title, content, topic, location,
	 * longitude, latitude, dtime, time, endtime, phone, status, applyscount, applystatus,
	 * showsuccess, modelpub, mygift, mycoin, myrank, msgprice, piclist, audiourl, audiotime,
	 * ranklist[] and applylist[] (uid, nickname, picurl, sex, age, province, height, haspic,
	 * income, phone, time, status, selected, giftnum, coin).
	 */
	public static Post parseDatingDetail(JsonObject reply) {
		JsonObject d = replyData(reply);
		if (d == null || num(d, "id", -1) < 0) {
			return null;
		}
		Post post = new Post();
		post.setId(num(d, "id", 0));
		post.setUid(str(d, "uid"));
		post.setNickname(str(d, "nickname"));
		post.setAvatar(str(d, "picurl"));
		post.setSex(num(d, "sex", 0));
		post.setAge(num(d, "age", 0));
		post.setSummary(str(d, "height"));
		post.setCover(str(d, "province"));
		post.setPriority(num(d, "income", 0));
		post.setStatus(num(d, "haspic", 0));
		post.setType(str(d, "type"));
		post.setFollows(num(d, "topictype", 0));
		post.setNote(str(d, "title"));
		post.setTitle(str(d, "content"));
		post.setTag(str(d, "topic"));
		post.setAddress(str(d, "location"));
		post.setExtra3(str(d, "location"));
		post.setExtra4(str(d, "longitude"));
		post.setExtra5(str(d, "latitude"));
		post.setLocation(str(d, "dtime"));
		post.setCreateTime(d.has("time") ? str(d, "time") : str(d, "ctime"));
		post.setExpireTime(str(d, "endtime"));
		post.setCity(str(d, "phone"));
		post.setCollectCount(num(d, "status", 0));
		post.setCommentCount(num(d, "applyscount", 0));
		post.setWeight(num(d, "applystatus", -1));
		post.setRating(num(d, "showsuccess", 0));
		post.setScore(num(d, "modelpub", 0));
		post.setLength(num(d, "mygift", -1));
		post.setHeight(num(d, "mycoin", 0));
		int myRank = num(d, "myrank", 0);
		post.setMyRank(myRank);
		post.setDisplayRank(myRank);
		post.setWidth(myRank);
		post.setMsgPrice(num(d, "msgprice", 0));
		post.setImages(pictures(d, "piclist"));
		post.setAudio(str(d, "audiourl"));
		post.setAudioDuration(str(d, "audiotime"));
		List<UserProfile> ranks = profiles(d, "ranklist");
		post.setComments(ranks == null ? new ArrayList<UserProfile>() : ranks);
		post.setReplies(profiles(d, "applylist"));
		return post;
	}

	/**
	 * One of the user's own datings (an entry of the my-datings list) as a Topic; the poster's
	 * fields the entry lacks come from userInfo. Null for an entry without an id.
	 */
	public static Topic parseTopic(UserInfo userInfo, JsonObject item) {
		if (item == null || num(item, "id", -1) < 0) {
			return null;
		}
		Topic topic = new Topic();
		topic.setId(num(item, "id", 0));
		topic.setUid(orElse(str(item, "uid"), userInfo == null ? "" : userInfo.getUid()));
		topic.setNickname(orElse(str(item, "nickname"), userInfo == null ? "" : userInfo.getNick()));
		topic.setAvatar(orElse(str(item, "picurl"), userInfo == null ? "" : userInfo.getHead()));
		topic.setSex(item.has("sex") ? num(item, "sex", 0) : userInfo == null ? 0 : userInfo.getSex());
		topic.setAge(orElse(str(item, "age"), userInfo == null ? "" : userInfo.getAge()));
		topic.setSummary(orElse(str(item, "height"), userInfo == null ? "" : userInfo.getHeight()));
		topic.setPriority(item.has("haspic") ? num(item, "haspic", 0)
				: userInfo == null ? 0 : userInfo.getPhotoCount());
		topic.setCommentCount(item.has("income") ? num(item, "income", 0)
				: userInfo == null ? 0 : userInfo.getIncome());
		topic.setCover(orElse(str(item, "province"), userInfo == null ? "" : userInfo.getAddr()));
		topic.setBackground(str(item, "city"));
		topic.setShareCount(num(item, "status", 0));
		topic.setType(str(item, "type"));
		topic.setTitle(str(item, "title"));
		topic.setContent(str(item, "content"));
		topic.setCreateTime(item.has("time") ? str(item, "time") : str(item, "ctime"));
		topic.setLocation(str(item, "dtime"));
		topic.setRank(num(item, "applyscount", 0));
		topic.setLikes(num(item, "topictype", 0));
		topic.setTag(str(item, "topic"));
		topic.setExtra3(str(item, "location"));
		topic.setExtra4(str(item, "longitude"));
		topic.setExtra5(str(item, "latitude"));
		topic.setExtra1(str(item, "province"));
		topic.setExtra2(str(item, "city"));
		topic.setAddress(str(item, "location"));
		JsonArray pics = item.has("piclist") ? JsonUtils.getJsonArray(item, "piclist") : null;
		if (pics != null) {
			List<String> urls = new ArrayList<String>(pics.length());
			for (int i = 0; i < pics.length(); i++) {
				JsonObject pic = pics.getItem(i);
				if (pic != null) {
					urls.add(str(pic, "url"));
				} else {
					try {
						urls.add(pics.getString(i));
					} catch (Exception e) {
						// a broken entry is left out
					}
				}
			}
			topic.setImages(urls);
		}
		topic.setVideo(str(item, "videourl"));
		topic.setVideoCover(str(item, "videocover"));
		topic.setAudio(str(item, "audiourl"));
		topic.setAudioDuration(str(item, "audiotime"));
		return topic;
	}

	private static String orElse(String value, String fallback) {
		return isEmpty(value) ? nullToEmpty(fallback) : value;
	}

	// ---------------------------------------------------------------- places

	private static String shortPlaceName(String name) {
		if (name == null) {
			return "";
		}
		String s = name.trim();
		String[] suffixes = { "维吾尔自治区", "壮族自治区", "回族自治区", "特别行政区", "自治区", "自治州",
				"地区", "省", "市", "盟" };
		for (String suffix : suffixes) {
			if (s.length() > suffix.length() && s.endsWith(suffix)) {
				return s.substring(0, s.length() - suffix.length());
			}
		}
		return s;
	}

	private static int indexOfPlace(String[] names, String name) {
		if (names == null || isBlank(name)) {
			return -1;
		}
		for (int i = 0; i < names.length; i++) {
			if (name.trim().equals(names[i])) {
				return i;
			}
		}
		String wanted = shortPlaceName(name);
		for (int i = 0; i < names.length; i++) {
			if (wanted.length() > 0 && wanted.equals(shortPlaceName(names[i]))) {
				return i;
			}
		}
		return -1;
	}

	/** Position of the province in the app's province list, -1 when unknown. */
	public static int getProvinceIndex(String province) {
		return indexOfPlace(AppHelper.getInstance().getProvinces(), province);
	}

	/** Position of the city in the list of that province, -1 when unknown. */
	public static int getCityIndex(int provinceIndex, String city) {
		String[][] cities = AppHelper.getInstance().getCities();
		if (cities == null || provinceIndex < 0 || provinceIndex >= cities.length) {
			return -1;
		}
		return indexOfPlace(cities[provinceIndex], city);
	}

	/** Position of the place in the native-place list, -1 when unknown. */
	public static int getNativePlaceIndex(String place) {
		return indexOfPlace(AppHelper.getInstance().getNativePlaces(), place);
	}

	/**
	 * A province and city as the map service names them ("广东省", "深圳市") turned into the
	 * app's own names, {province, city}; null when the province is not in the app's list. For
	 * a city-province (e.g. 北京) without a matching city the first city of the list is taken.
	 */
	public static String[] normalizeProvinceCity(String province, String city) {
		String[] provinces = AppHelper.getInstance().getProvinces();
		int p = indexOfPlace(provinces, province);
		if (p < 0) {
			return null;
		}
		String[][] cities = AppHelper.getInstance().getCities();
		String[] list = cities != null && p < cities.length ? cities[p] : null;
		if (list == null || list.length == 0) {
			return new String[] { provinces[p], "" };
		}
		int c = indexOfPlace(list, city);
		if (c < 0) {
			c = indexOfPlace(list, province);
		}
		if (c < 0) {
			if (!isBlank(city) && !shortPlaceName(city).equals(shortPlaceName(province))) {
				return null;
			}
			c = 0;
		}
		return new String[] { provinces[p], list[c] };
	}

	/** A coordinate with six decimals, as the server takes it. */
	public static String formatCoordinate(double value) {
		return String.format(Locale.US, "%.6f", value);
	}

	// ---------------------------------------------------------------- option lists

	private static CheckedOption[] toOptions(Object list) {
		if (list instanceof CheckedOption[]) {
			return (CheckedOption[]) list;
		}
		if (list instanceof Collection) {
			List<CheckedOption> options = new ArrayList<CheckedOption>();
			for (Object o : (Collection<?>) list) {
				if (o instanceof CheckedOption) {
					options.add((CheckedOption) o);
				}
			}
			return options.toArray(new CheckedOption[options.size()]);
		}
		return new CheckedOption[0];
	}

	private static int sizeOf(Object list) {
		if (list instanceof Object[]) {
			return ((Object[]) list).length;
		}
		if (list instanceof Collection) {
			return ((Collection<?>) list).size();
		}
		return 0;
	}

	/** Position of the option whose key is the code, -1 when none has it. */
	private static int indexByKey(CheckedOption[] options, int code) {
		for (int i = 0; i < options.length; i++) {
			if (options[i] != null && options[i].getKey() == code) {
				return i;
			}
		}
		return -1;
	}

	/** Position of the option showing the text; a number not shown anywhere is taken as a key. */
	private static int indexByText(CheckedOption[] options, String text) {
		if (text == null) {
			return -1;
		}
		String wanted = text.trim();
		for (int i = 0; i < options.length; i++) {
			if (options[i] != null && wanted.equals(options[i].getValue())) {
				return i;
			}
		}
		if (wanted.matches("-?\\d+")) {
			return indexByKey(options, Integer.parseInt(wanted));
		}
		return -1;
	}

	/** The option arrays of the fixed JSON lists in PrefsDataProvider. */
	private static CheckedOption[] fixedOptions(String json) {
		List<CheckedOption> options = new ArrayList<CheckedOption>();
		try {
			JsonArray array = new JsonArray(json);
			for (int i = 0; i < array.length(); i++) {
				JsonObject item = array.getItem(i);
				if (item != null) {
					int key = num(item, "key", i);
					options.add(new CheckedOption(key, key, str(item, "value"),
							str(item, "value"), ""));
				}
			}
		} catch (Exception e) {
			Logger.info("AppUtils", "bad option list: " + e.getMessage());
		}
		return options.toArray(new CheckedOption[options.size()]);
	}

	/** The configured list, or the fixed list while the configuration has none. */
	private static CheckedOption[] orFixed(Object configured, String fixedJson) {
		CheckedOption[] options = toOptions(configured);
		return options.length > 0 ? options : fixedOptions(fixedJson);
	}

	private static PrefsDataProvider provider() {
		return PrefsDataProvider.getInstance();
	}

	public static int indexOfKey(List<CheckedOption> options, int key) {
		if (options == null) {
			return -1;
		}
		for (int i = 0; i < options.size(); i++) {
			CheckedOption option = options.get(i);
			if (option != null && option.getKey() == key) {
				return i;
			}
		}
		return -1;
	}

	public static int getHeightIndex(int code) {
		return indexByKey(toOptions(provider().getHeightOptions()), code);
	}

	/** By the shown text, e.g. "175cm". */
	public static int getHeightIndex(String height) {
		return indexByText(toOptions(provider().getHeightOptions()), height);
	}

	public static int getWeightIndex(int code) {
		return indexByKey(toOptions(provider().getWeightOptions()), code);
	}

	/** By the shown text, e.g. "66-70kg". */
	public static int getWeightIndex(String weight) {
		return indexByText(toOptions(provider().getWeightOptions()), weight);
	}

	public static int getBloodIndex(int code) {
		return indexByKey(orFixed(provider().getBloodOptions(),
				PrefsDataProvider.BLOOD_TYPE_OPTIONS_JSON), code);
	}

	public static int getBloodIndex(String blood) {
		return indexByText(orFixed(provider().getBloodOptions(),
				PrefsDataProvider.BLOOD_TYPE_OPTIONS_JSON), blood);
	}

	public static int getEducationIndex(int code) {
		return indexByKey(toOptions(provider().getEducationOptions()), code);
	}

	public static int getEducationIndex(String education) {
		return indexByText(toOptions(provider().getEducationOptions()), education);
	}

	public static int getIncomeIndex(int code) {
		return indexByKey(toOptions(provider().getIncomeOptions()), code);
	}

	public static int getIncomeIndex(String income) {
		return indexByText(toOptions(provider().getIncomeOptions()), income);
	}

	/** Job (occupation). */
	public static int getJobIndex(int code) {
		return indexByKey(toOptions(provider().getJobOptions()), code);
	}

	public static int getJobIndex(String job) {
		return indexByText(toOptions(provider().getJobOptions()), job);
	}

	public static int getMarriageIndex(int code) {
		return indexByKey(orFixed(provider().getMarriageOptions(),
				PrefsDataProvider.MARRIAGE_OPTIONS_JSON), code);
	}

	public static int getMarriageIndex(String marriage) {
		return indexByText(orFixed(provider().getMarriageOptions(),
				PrefsDataProvider.MARRIAGE_OPTIONS_JSON), marriage);
	}

	/** Has a car (hascar). */
	public static int getCarIndex(int code) {
		return indexByKey(orFixed(provider().getCarOptions(),
				PrefsDataProvider.OWNERSHIP_OPTIONS_FIRST_JSON), code);
	}

	public static int getCarIndex(String car) {
		return indexByText(orFixed(provider().getCarOptions(),
				PrefsDataProvider.OWNERSHIP_OPTIONS_FIRST_JSON), car);
	}

	/** Has a house (hashouse). */
	public static int getHouseIndex(int code) {
		return indexByKey(orFixed(provider().getHouseOptions(),
				PrefsDataProvider.OWNERSHIP_OPTIONS_SECOND_JSON), code);
	}

	public static int getHouseIndex(String house) {
		return indexByText(orFixed(provider().getHouseOptions(),
				PrefsDataProvider.OWNERSHIP_OPTIONS_SECOND_JSON), house);
	}

	public static int getHukouIndex(int code) {
		return indexByKey(toOptions(provider().getHukouOptions()), code);
	}

	public static int getLoveOpinionIndex(int code) {
		return indexByKey(toOptions(provider().getLoveOpinionOptions()), code);
	}

	public static int getSexOpinionIndex(int code) {
		return indexByKey(toOptions(provider().getSexOpinionOptions()), code);
	}

	/** Dating opinion (datingidea, 交友想法). */
	public static int getDatingOpinionIndex(int code) {
		return indexByKey(toOptions(provider().getDatingOpinions()), code);
	}

	/** Position of a talent skill number in the skill list. */
	public static int toSkillIndex(int skill) {
		return indexByKey(toOptions(provider().getGeekSkills()), skill);
	}

	/** Want a child (wantchird). */
	public static int getBirthDayIndex(int code) {
		return indexByKey(orFixed(provider().getWantChildOptions(),
				PrefsDataProvider.WANT_OPTIONS_JSON), code);
	}

	/** Accepts a long-distance relation (canlongdistance). */
	public static int getCarCode(int code) {
		return indexByKey(orFixed(provider().getDistanceOptions(),
				PrefsDataProvider.CAN_OPTIONS_FIRST_JSON), code);
	}

	/** Accepts sex before marriage (befmarry). */
	public static int getEducationCode(int code) {
		return indexByKey(orFixed(provider().getBefmarryOptions(),
				PrefsDataProvider.CAN_OPTIONS_SECOND_JSON), code);
	}

	/** Willing to live with the parents (withparent). */
	public static int getIncomeCode(int code) {
		return indexByKey(orFixed(provider().getWithParentOptions(),
				PrefsDataProvider.WILLING_OPTIONS_JSON), code);
	}

	// ---------------------------------------------------------------- configuration present

	// Each count below is the size of one configured list; a screen treats 0 as "configuration
	// missing", clears it and syncs again.

	public static int getProvinceCount(Context context) {
		return sizeOf(AppHelper.getInstance().getProvinces());
	}

	public static int getCityCount(Context context) {
		return sizeOf(AppHelper.getInstance().getCities());
	}

	public static int getAreaCount(Context context) {
		return sizeOf(AppHelper.getInstance().getDistricts());
	}

	/** Hot screening options for the sex. */
	public static int getOptionCount(Context context, int sex) {
		return sizeOf(provider().getTypeList(sex));
	}

	/** Screening city labels for the sex. */
	public static int getCharmCount(Context context, int sex) {
		return sizeOf(provider().getCityList(sex));
	}

	/** Personal labels for the sex. */
	public static int getLabelCount(Context context, int sex) {
		return sizeOf(provider().getMaleList(sex));
	}

	public static int getFeatureLabelCount(Context context, int sex) {
		return sizeOf(sex == 2 ? provider().getFemaleFeatureLabels()
				: provider().getMaleFeatureLabels());
	}

	/** Liked features are chosen from the other sex's feature labels. */
	public static int getLikeLabelCount(Context context, int sex) {
		return sizeOf(sex == 2 ? provider().getMaleFeatureLabels()
				: provider().getFemaleFeatureLabels());
	}

	public static int getHobbyLabelCount(Context context) {
		return sizeOf(provider().getHobbyLabels());
	}

	public static int getCharmLabelCount(Context context) {
		return sizeOf(provider().getCharmLabels());
	}

	/** Gifts on sale to that sex. */
	public static int getGiftCount(Context context, int sex) {
		return sizeOf(provider().getVipList(sex));
	}

	/** Gifts on sale to the logged-in user's sex. */
	public static int getGiftCount(Context context) {
		return getGiftCount(context, PrefsDataProvider.getPrefInt(context, "PREFS_SEX_OF_LA"));
	}

	public static int getReportReasonCount(Context context) {
		return sizeOf(provider().getCachedProfileList());
	}

	public static int getCarBrandCount(Context context) {
		return sizeOf(provider().getBannerList());
	}

	public static int getLoveOpinionCount(Context context) {
		return sizeOf(provider().getLoveOpinionOptions());
	}

	public static int getLoveOpinionScreenCount(Context context) {
		return sizeOf(provider().getLoveOpinionScreenOptions());
	}

	public static int getSexOpinionCount(Context context) {
		return sizeOf(provider().getSexOpinionOptions());
	}

	public static int getDatingOpinionCount(Context context) {
		return sizeOf(provider().getDatingOpinions());
	}

	/** Dating opinions offered as a screening condition. */
	public static int getScreenOpinionCount(Context context) {
		return sizeOf(provider().getDatingOptionList());
	}

	public static int getJobCount(Context context) {
		return sizeOf(provider().getJobOptions());
	}

	public static int getCarCount(Context context) {
		return sizeOf(provider().getCarOptions());
	}

	public static int getHouseCount(Context context) {
		return sizeOf(provider().getHouseOptions());
	}

	public static int getMarriageCount(Context context) {
		return sizeOf(provider().getMarriageOptions());
	}

	public static int getEducationCount(Context context) {
		return sizeOf(provider().getEducationOptions());
	}

	public static int getHukouCount(Context context) {
		return sizeOf(provider().getHukouOptions());
	}

	public static int getAgeRangeCount(Context context) {
		return sizeOf(provider().getBasicProfileOptions());
	}

	public static int getHeightRangeCount(Context context) {
		return sizeOf(provider().getHeightOptions());
	}

	public static int getIncomeRangeCount(Context context) {
		return sizeOf(provider().getIncomeOptions());
	}

	public static int getTagCount(Context context) {
		return sizeOf(provider().getLifestyleOptions());
	}

	public static int getPhotoPrivacyCount(Context context) {
		return sizeOf(provider().getPropertyOptions());
	}

	/** Dating labels for the sex, shown on a home page. */
	public static int getCidLength(Context context, int sex) {
		return sizeOf(provider().getDatingList(sex));
	}

	/** Dating labels of the other sex, shown on a home page. */
	public static int getSidLength(Context context, int sex) {
		return sizeOf(provider().getDatingListReversed(sex));
	}

	public static int getVipLength(Context context) {
		return sizeOf(provider().getCityCacheList());
	}

	public static int getGrLength(Context context) {
		return sizeOf(provider().getDistrictCacheList());
	}

	/** Beans are hidden while no beans price is configured; then only VIP unlocks messages. */
	public static boolean shouldHideBeans(Context context) {
		String config = PrefsDataProvider.getPrefString(context, "la_beans_config");
		if (isBlank(config)) {
			return true;
		}
		try {
			JsonObject json = new JsonObject(config);
			return num(json, "msgprice", 0) <= 0 && num(json, "callprice", 0) <= 0;
		} catch (Exception e) {
			return true;
		}
	}
}
