// Stand-in for the WeChat SDK com.tencent.mm.sdk (not served): the API object of one app id.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** Reads a WeChat answer from the intent and hands it to the handler; false if there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
