// Stand-in for the AMap location SDK, LocationManagerProxy era (not served): provider names.
package com.amap.api.location;

public class LocationProviderProxy {

	/** Network (cell and Wi-Fi) positioning. */
	public static final String AMapNetwork = "lbs";
}
