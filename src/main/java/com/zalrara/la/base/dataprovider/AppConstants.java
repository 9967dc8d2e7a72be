package com.zalrara.la.base.dataprovider;

/**
 * 应用常量：接口版本、渠道号、内容提供者地址等。
 */
public class AppConstants {

	/** 接口地址中的版本段：http://主机/VERSION_NAME/la/路径 */
	public static final String VERSION_NAME = "v1";

	/** 渠道号，启动时由渠道配置改写，取不到时为"1209" */
	public static String SOURCE_ID = "1209";

	/** 本应用内容提供者（SkypeProvider）的authority */
	public static final String PROVIDER_AUTHORITY = com.ralnetia.AppPermissions.Permissions.providerAuthority;

	public static final String NETWORK_UNAVAILABLE_MSG = "网络连接失败，请检查你的网络!";

	/** 商品配置（欧币兑换、VIP）是否已拉取过 */
	public static boolean initialized = false;

	/** 服务端配置是否已同步过 */
	public static boolean receiverRegistered = false;
}
