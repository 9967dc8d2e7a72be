// Stand-in for the umeng analytics SDK (not served): holds the encryption switch; the stand-in
// sends nothing, so the switch is only stored.
package com.umeng.analytics;

public class AnalyticsConfig {

	private static boolean encrypt = false;

	public static void enableEncrypt(boolean enable) {
		encrypt = enable;
	}
}
