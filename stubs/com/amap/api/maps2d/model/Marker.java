// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): a marker on the map.
package com.amap.api.maps2d.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
