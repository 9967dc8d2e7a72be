/*
 * Shared constants for the sharing code: platform names that WeiboPrefs puts in front of its
 * preference keys, a permission scope list, integer flags, and the broadcast actions that report
 * binding, send results, and the case where no platform still needs a binding hint.
 */
package com.zalrara.la.weibo;

public interface WeiboConstants {
	// 访问权限定义，多个权限使用","分隔
	String SCOPES = "get_user_info,get_user_profile,get_simple_userinfo,add_share,add_topic,add_t,add_pic_t,add_idol";
	String PLATFORM_QZONE = "qzone";
	String PLATFORM_WEIBO = "weibo";
	String PLATFORM_SINA = "sina";
	String PLATFORM_TXWB = "txwb";
	
	int FLAG_ZERO = 0;
	int FLAG_ONE = 1;
	
	String ACTION_WEIBO_BIND = "android.intent.action.WEIBO_BIND";
	String ACTION_WEIBO_BIND_TENCENT = "android.intent.action.WEIBO_BIND_TENCENT";
	String ACTION_WEIBO_BIND_QZONE = "android.intent.action.WEIBO_BIND_Qzone";
	String ACTION_WEIBO_DISAPPEAR = "android.intent.action.WEIBO_DISAPPEAR";
	
	String ACTION_QZONE_SEND_SUC = "android.intent.action.QZONE_SEND_SUC";
	String ACTION_QZONE_SEND_FAIL = "android.intent.action.QZONE_SEND_FAL";
	String ACTION_TENCENT_SEND_SUC = "android.intent.action.TENCENT_SEND_SUC";
	String ACTION_TENCENT_SEND_FAIL = "android.intent.action.TENCENT_SEND_FAL";
}
