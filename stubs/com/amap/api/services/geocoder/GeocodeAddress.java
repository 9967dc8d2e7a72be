// Stand-in for the AMap search SDK, 2.x API (not served): a point found for a place name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final LatLonPoint latLonPoint;

	GeocodeAddress(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
