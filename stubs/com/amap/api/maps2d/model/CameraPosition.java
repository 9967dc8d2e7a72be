// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): where the map looks.
package com.amap.api.maps2d.model;

public class CameraPosition {

	/** The map centre. */
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
