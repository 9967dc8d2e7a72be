// Stand-in for the Qupai video recorder SDK (not served), whose recorder needs a device camera.
// It keeps the session settings and the music list; the record page cannot be shown, so
// showRecordPage answers through the FailureCallback.
package com.duanqu.qupai.sdk.android;

import java.util.Map;
import java.util.TreeMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiService {

	private static final int ERROR_NOT_INITIALIZED = 1;
	private static final int ERROR_NO_RECORDER = 2;

	private VideoSessionCreateInfo createInfo;
	/** Music offered in the recorder: index → {name, asset uri}. */
	private final Map<Integer, String[]> music = new TreeMap<Integer, String[]>();
	/** Intent of the page that offers more music, or null for none. */
	private Intent moreMusic;

	public void initRecord(VideoSessionCreateInfo info) {
		createInfo = info;
	}

	public void addMusic(int index, String name, String assetUri) {
		music.put(index, new String[] { name, assetUri });
	}

	public void hasMroeMusic(Intent moreMusicIntent) {
		moreMusic = moreMusicIntent;
	}

	/**
	 * Would open the recorder for a result with requestCode. With no recorder at hand it reports a
	 * failure on the main looper instead.
	 */
	public void showRecordPage(Activity activity, int requestCode, boolean hasVideo, final FailureCallback callback) {
		final int code;
		final String message;
		if (createInfo == null) {
			code = ERROR_NOT_INITIALIZED;
			message = "录制未初始化";
		} else {
			code = ERROR_NO_RECORDER;
			message = "没有可用的录像设备";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(code, message);
				}
			}
		});
	}
}
