package com.zalrara.la.base.dataprovider;

/**
 * 公告提示的状态。
 */
public class NoticeConfig {

	/** 待显示的公告内容，没有时为null */
	public static String needShowNotice = null;

	/** 保存公告副标题的配置键 */
	public static final String SUBTITLE_PREF_KEY = "la_notice_subtitle";
}
