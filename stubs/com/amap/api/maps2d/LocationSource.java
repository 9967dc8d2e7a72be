// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): supplies the device
// position to the map, which activates it when the location layer is turned on.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
