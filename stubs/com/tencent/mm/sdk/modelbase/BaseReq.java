// Stand-in for the WeChat SDK com.tencent.mm.sdk (not served): a request between the app and
// WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
