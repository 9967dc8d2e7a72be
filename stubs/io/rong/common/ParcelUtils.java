// Stand-in for the RongCloud IM SDK 2.x (not served): string fields in and out of a Parcel
// (null survives the round trip).
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

	public static String readFromParcel(Parcel in) {
		return in.readString();
	}

	public static void writeToParcel(Parcel dest, String value) {
		dest.writeString(value);
	}
}
