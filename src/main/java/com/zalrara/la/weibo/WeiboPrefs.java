/*
 * Stores per-platform sharing credentials and share content in one SharedPreferences file and
 * supplies small helpers around them. Most keys join a platform name from WeiboConstants, a field
 * key and the La id from getLaId, so each platform and account keeps separate entries. String
 * getters return an empty string when nothing is stored, and isBindingHint returns true.
 * isAuthorized and notifyWeiboDisappear read those entries back, and handleWeiboError clears the
 * sina ones when the token has expired. Other helpers compute the share image path, open
 * WebViewActivity for authorization, show toasts, send broadcasts and build sharing Bundles, all
 * through one instance created on first use that holds the application context.
 */
package com.zalrara.la.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

/**
 * 微博 偏好设置
 */
public class WeiboPrefs {
	
	/**
	 * Request code that openAuthActivity passes to startActivityForResult; onActivityResult should
	 * match it to pick up the auth result.
	 */
	public static final int REQUEST_CODE = 1;
	
	private Context context;
	private static WeiboPrefs instance = null;
	
	/**
	 * Every getter and setter opens this one file in MODE_MULTI_PROCESS, so each call reloads
	 * values another process may have written.
	 */
	private String PREFS_NAME = "PREFS_La2014";			// 偏好设置文件名
	
	private String tokenKey = "token";					// token key
	private String expiresInKey = "expires_in";			// expires_in key
	private String remindInKey = "remind_in";			// remind_in key
	private String uidKey = "uid";						// uid key
	private String openIdKey = "open_id";				// openid key
	private String openKeyKey = "open_key";				// openkey key
	private String bindingHintKey = "binding_hint";		// 绑定提示 key
	private String screenNameKey = "screen_name";		// screen_name key
	private String nameConKey = "name_con";				// 分享内容 name key
	private String weiboConKey = "weibo_con";			// 分享内容 weibo key
	private String imageFileName = "weibofx.jpg";
	private String imageUrlKey = "image_Url";			// 分享内容 图片地址key
	
	private WeiboPrefs() {
		context = LaApplication.getAppContext();
	}
	
	public static WeiboPrefs getInstance() {
		if (instance == null) {			
			instance = new WeiboPrefs();
		}
		
		return instance;
	}
	
	/**
	 * The key is platform + field key + La id, e.g. platform "sina" with La id "42" gives
	 * "sinatoken42". commit writes synchronously and returns whether the write succeeded.
	 */
	public boolean setToken(String platform, String token) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + tokenKey + getLaId(), token);
		return editor.commit();
	}
	
	/**
	 * Returns the empty string, not null, when nothing is stored for this platform and La id.
	 */
	public String getToken(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + tokenKey + getLaId(), "");
	}
	
	public boolean setExpiresIn(String platform, String expiresIn) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + expiresInKey + getLaId(), expiresIn);
		return editor.commit();
	}
	
	public String getExpiresIn(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + expiresInKey + getLaId(), "");
	}
	
	/**
	 * Writes to the same key as setRemindTime, so whichever ran last wins.
	 */
	public boolean setRemindIn(String platform, String expiresIn) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + remindInKey + getLaId(), expiresIn);
		return editor.commit();
	}
	
	public String getRemindIn(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + remindInKey + getLaId(), "");
	}
	
	public boolean setUid(String platform, String uid) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + uidKey + getLaId(), uid);
		return editor.commit();
	}
	
	public String getUid(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + uidKey + getLaId(), "");
	}
	
	public boolean setOpenId(String platform, String openId) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + openIdKey + getLaId(), openId);
		return editor.commit();
	}
	
	public String getOpenId(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + openIdKey + getLaId(), "");
	}
	
	public boolean setOpenKey(String platform, String openKey) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + openKeyKey + getLaId(), openKey);
		return editor.commit();
	}
	
	public String getOpenKey(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + openKeyKey + getLaId(), "");
	}
	
	public boolean setBindingHint(String platform, boolean isBindingHint) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(platform + bindingHintKey + getLaId(), isBindingHint);
		return editor.commit();
	}
	
	/**
	 * Defaults to true when never set, so a platform counts as hinted until setBindingHint stores
	 * false.
	 */
	public boolean isBindingHint(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getBoolean(platform + bindingHintKey + getLaId(), true);
	}
	
	/**
	 * Stores the millisecond value as text under the remind_in key, e.g. 3600000 comes back from
	 * getRemindIn as "3600000".
	 */
	public boolean setRemindTime(String platform, long remindInMillis) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + remindInKey + getLaId(), String.valueOf(remindInMillis));
		return editor.commit();
	}
	
	public boolean setScreenName(String platform, String screenName) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(platform + screenNameKey + getLaId(), screenName);
		return editor.commit();
	}
	
	public String getScreenName(String platform) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(platform + screenNameKey + getLaId(), "");
	}
	
	/**
	 * Keyed by nameConKey + La id only, so one value is shared by all platforms of an account.
	 */
	public boolean setNameCon(String name) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(nameConKey + getLaId(), name);
		return editor.commit();
	}
	
	public String getNameCon() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(nameConKey + getLaId(), "");
	}
	
	/**
	 * Weibo content here, and the image URL below, carry neither platform nor La id, so every
	 * account on the device reads the same value.
	 */
	public boolean setWeiboCon(String weibo) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(weiboConKey, weibo);
		return editor.commit();
	}
	
	public String getWeiboCon() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(weiboConKey, "");
	}
	public boolean setImageUrl(String url) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(imageUrlKey, url);
		return editor.commit();
	}
	public String getImageUrl() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(imageUrlKey, "");
	}
	
	/**
	 * Uses external storage when it is mounted, e.g. <external>/AboutYX/weibofx.jpg, and the app's
	 * folder under the data directory otherwise; any exception leaves the empty string.
	 */
	public String getImagePath() {
		String imagePath = "";
		try {
			boolean mSDCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (mSDCardExist) {
				imagePath = Environment.getExternalStorageDirectory().getPath() + "/AboutYX/" + imageFileName;
			} else {
				imagePath = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/" + imageFileName;
			}
		} catch (Exception e) {
		}
		
		return imagePath;
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing WebViewActivity back to the top instead of
	 * stacking another; the result returns to the caller's onActivityResult with REQUEST_CODE.
	 */
	public void openAuthActivity(Activity context) {
		Intent intent = new Intent(context.getApplicationContext(), WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		context.startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Every account-specific key ends with this value from PrefsDataProvider, so a different
	 * stored La id reads and writes a different set of entries.
	 */
	public String getLaId() {
		return PrefsDataProvider.getPrefString(context, "PREFS_ID_OF_LA");
	}

	/**
	 * True only when both token and open id are non-empty for the platform.
	 */
	public boolean isAuthorized(String platform) {
		String token = getToken(platform);
		String openId = getOpenId(platform);
		return token != null && openId != null && !token.equals("") && !openId.equals("");
	}
	
	/**
	 * The message falls back to the weibo_fx_fa resource. Codes 21315 and 21327 are handled as an
	 * expired token: this wipes the sina token, expiry, remind, uid and screen name and resets its
	 * binding hint to true. The toast, prefixed with 新浪, appears only when isToast is true.
	 */
	public void handleWeiboError(Activity activity, int errorCode, boolean isToast) {
		String errInfo = context.getResources().getString(R.string.weibo_fx_fa);
		if (errorCode == 21315 || errorCode == 21327) {
			setToken(WeiboConstants.PLATFORM_SINA, "");
			setExpiresIn(WeiboConstants.PLATFORM_SINA, "");
			setRemindIn(WeiboConstants.PLATFORM_SINA, "");
			setUid(WeiboConstants.PLATFORM_SINA, "");
			setScreenName(WeiboConstants.PLATFORM_SINA, "");
			setBindingHint(WeiboConstants.PLATFORM_SINA, true);
			errInfo = "Token已经过期!";
		} else if (errorCode == 20017) {
			errInfo = "不能连续发送相似的内容!";
		} else if (errorCode == 20019) {
			errInfo = "不能连续发送完全相同的内容!";
		} else if (errorCode == 10024) {
			errInfo = "发送微博频率太高，请稍后再试!";
		}
		
		if (isToast) {
			Toast.makeText(context, "新浪" + errInfo, Toast.LENGTH_SHORT).show();
		}
	}

	public void showQQLoginFailed() {
		Toast.makeText(context, "QQ登录失败", Toast.LENGTH_SHORT).show();
	}
	
	public void sendBroadcastAction(String action) {
		Intent broadCastIntent = new Intent(action);
		context.sendBroadcast(broadCastIntent);
	}

	/**
	 * Broadcasts ACTION_WEIBO_DISAPPEAR only when the hint is off for sina, txwb and qzone alike;
	 * a hint that was never set counts as on.
	 */
	public void notifyWeiboDisappear() {
		boolean sinaHint = isBindingHint(WeiboConstants.PLATFORM_SINA);
		boolean txwbHint = isBindingHint(WeiboConstants.PLATFORM_TXWB);
		boolean qzoneHint = isBindingHint(WeiboConstants.PLATFORM_QZONE);
		if (!sinaHint && !txwbHint && !qzoneHint) {
			sendBroadcastAction(WeiboConstants.ACTION_WEIBO_DISAPPEAR);
		}
	}
	
	/**
	 * Returns null for any platform but "topic". Otherwise con holds the text, and when a stored
	 * image URL exists, richtype "1" and richval add it.
	 */
	public Bundle buildTopicBundle(String platform, String url, String content) {
		Bundle bundle = null;
		if ("topic".equals(platform)) {
			bundle = new Bundle();
		    bundle.putString("con", content);
			if (!"".equals(getImageUrl())) {
				bundle.putString("richtype", "1");
				bundle.putString("richval", getImageUrl());
			}
		}
		
		return bundle;
	}
	
	/**
	 * content is always set; pic is added only when isTJfrom_server is true.
	 */
	public Bundle buildPicBundle(boolean isTJfrom_server, String imageUrl, String weibo) {
		Bundle bundle = new Bundle();
		bundle.putString("content", weibo);
		if (isTJfrom_server) {
			bundle.putString("pic", imageUrl);
		}
		
		return bundle;
	}
}
