// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): the map's controls.
package com.amap.api.maps2d;

public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
