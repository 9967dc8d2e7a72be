// Stand-in for the AMap location SDK, LocationManagerProxy era (not served): a position fix.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException exception = new AMapLocException();

	AMapLocation(String provider, double latitude, double longitude) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
