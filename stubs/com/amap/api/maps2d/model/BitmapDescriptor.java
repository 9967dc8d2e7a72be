// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): an icon for the map.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
