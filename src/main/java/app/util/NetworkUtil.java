package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：是否可用、网络类型代码和名称。
 * 类型代码：0 无网络，1 wifi，2 3g及以上的移动网络，3 gprs等2g网络。
 */
public class NetworkUtil {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_3G = 2;
	public static final int TYPE_GPRS = 3;

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}

	/** 当前有已连接的网络时返回true。 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Activity activity) {
		return isNetworkAvailable(activity);
	}

	public static boolean isNetworkConnected(Activity activity) {
		return isNetworkAvailable(activity);
	}

	/** 网络类型代码，见类说明。 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return TYPE_GPRS;
			default:
				return TYPE_3G;
			}
		}
		// 以太网等其他连接按wifi对待
		return TYPE_WIFI;
	}

	/** 网络类型名称："wifi"、"3g"、"gprs"，无网络时为""。 */
	public static String getNetworkMode(Context context) {
		switch (getNetworkType(context)) {
		case TYPE_WIFI:
			return "wifi";
		case TYPE_3G:
			return "3g";
		case TYPE_GPRS:
			return "gprs";
		default:
			return "";
		}
	}
}
