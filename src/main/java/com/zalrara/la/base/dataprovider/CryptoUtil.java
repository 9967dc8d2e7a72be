package com.zalrara.la.base.dataprovider;

import android.content.Context;

/**
 * 账户页读取已保存的用户资料字段和配置项，数据来自PrefsDataProvider。
 */
public class CryptoUtil {

	/** 已保存的用户资料（la_jkey_get_userinfo）中的字段，没有时为"" */
	public static String getDecryptedUserInfo(Context context, String key) {
		return PrefsDataProvider.getUserInfoValue(context, key);
	}

	/** 配置项的值，键不存在时为默认值 */
	public static String getPrefStringOrDefault(Context context, String key, String defValue) {
		return PrefsDataProvider.getPrefStringOrDefault(context, key, defValue);
	}
}
