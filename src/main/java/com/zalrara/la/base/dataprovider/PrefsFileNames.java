package com.zalrara.la.base.dataprovider;

/**
 * 单独保存内容的配置文件名，与主配置文件PREFS_La2014分开。
 */
public class PrefsFileNames {

	public static final String CONTENT_FILE = "LA_PREFS_CONTENT";

	public static final String CONTENT_ALT_FILE = "LA_PREFS_CONTENT_ALT";
}
