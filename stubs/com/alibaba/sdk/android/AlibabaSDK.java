// Stand-in for the Alibaba (Baichuan) Android SDK (not served): starts at once, reporting success
// on the main looper, and serves the one plugin the app asks for, the Qupai video service.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.duanqu.qupai.sdk.android.QupaiService;

public class AlibabaSDK {

	private static boolean debug = false;
	private static final QupaiService qupaiService = new QupaiService();

	public static void turnOnDebug() {
		debug = true;
	}

	public static void asyncInit(Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/** The service of the given type, or null for a plugin the stand-in does not have. */
	public static <T> T getService(Class<T> type) {
		if (type == QupaiService.class) {
			return type.cast(qupaiService);
		}
		return null;
	}
}
