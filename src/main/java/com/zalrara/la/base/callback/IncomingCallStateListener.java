package com.zalrara.la.base.callback;

import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util.Logger;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import remote.CallEventCallback;

/**
 * 电话状态改变的 处理类
 * 
 */
public class IncomingCallStateListener extends PhoneStateListener {
	private final String logTag = "IncomingCallListener";
	private final int stateIdle = 0;// 空闲状态
	private final int retryCount = 3;
	private final int answerMessageWhat = 23;
	Handler handler = null;
	public static boolean ringing = false;
	public static boolean idle = false;
	public int sdkVersion;
	private CallEventCallback callback;
	
	public IncomingCallStateListener(CallEventCallback callback,Handler handler) {
		sdkVersion = Integer.parseInt(Build.VERSION.SDK);// android 系统数字版本
		this.handler = handler;
		this.callback = callback;
	}

	private boolean wasOffHook = false; // 是否开始通话

	/**
	 * 电话状态改变监听
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		Logger.info(logTag, "state=" + state);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			idle = true;
			// 空闲状态
			if (null != handler && wasOffHook) {
				PrefsDataProvider.lastTimeStampC = System.currentTimeMillis() / 1000;
				handler.sendEmptyMessageDelayed(stateIdle, 1000);
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			// 电话响铃状态
			idle = false;
			ringing = true;
			try {
				if (sdkVersion > 8) {
					if (null != handler) {
						handler.sendEmptyMessageDelayed(answerMessageWhat, 200);
					}

				} else {
					Thread.sleep(200);
					callback.onRinging();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			wasOffHook = true;
			idle = true;
			PrefsDataProvider.lastTimeStampB = System.currentTimeMillis() / 1000;
			break;
		}
	}
}
