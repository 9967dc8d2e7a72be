// Stand-in for the AMap location SDK, LocationManagerProxy era (not served): told of each fix.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
