package com.zalrara.la.base.callback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * 接听回拨来电
 * 
 * The call screen asks the server to call the user back; when the phone then rings,
 * IncomingCallStateListener posts the answer message and the screen calls cancel(), which
 * accepts the ringing call. The platform only allows this from Android 8.0 on, and only with
 * the ANSWER_PHONE_CALLS permission; otherwise the call keeps ringing for the user to take.
 */
public class CancelDialogListener {

	public static void cancel(Activity activity) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		if (activity.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		TelecomManager telecomManager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
		if (telecomManager != null) {
			telecomManager.acceptRingingCall();
		}
	}
}
