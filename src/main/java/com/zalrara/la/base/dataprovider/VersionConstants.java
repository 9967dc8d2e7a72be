package com.zalrara.la.base.dataprovider;

/**
 * 长连接登录包中上报的协议版本号。
 */
public class VersionConstants {

	public static final long appVersion = 1L;
}
