package com.zalrara.la.base.application;

/**
 * 打开录制页时使用的请求码。
 */
public class EditRequestCodes {

	public static final int requestCode = 0x3001;
}
