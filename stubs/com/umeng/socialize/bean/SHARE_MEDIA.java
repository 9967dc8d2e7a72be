// Stand-in for the umeng social share SDK, pre-5.0 API (not served): the share platforms the
// app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SMS, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
