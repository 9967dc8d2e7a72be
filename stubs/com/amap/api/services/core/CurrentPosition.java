// Part of the AMap search SDK stand-in (no such class in the SDK): the one place the stand-in's
// searches answer with, from system properties la.location.lat / la.location.lon (default
// 39.9042 / 116.4074) and la.location.province / la.location.city (default 北京市 / 北京市).
package com.amap.api.services.core;

public class CurrentPosition {

	public static LatLonPoint point() {
		return new LatLonPoint(Double.parseDouble(System.getProperty("la.location.lat", "39.9042")),
				Double.parseDouble(System.getProperty("la.location.lon", "116.4074")));
	}

	public static String province() {
		return System.getProperty("la.location.province", "北京市");
	}

	public static String city() {
		return System.getProperty("la.location.city", "北京市");
	}

	/** Province then city; a city that is its own province (北京市) is named once. */
	public static String formatAddress() {
		String province = province();
		String city = city();
		return province.equals(city) ? province : province + city;
	}
}
