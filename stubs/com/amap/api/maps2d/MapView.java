// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): the map's view, an
// empty FrameLayout holding an AMap. The host forwards its lifecycle; the camera survives
// onSaveInstanceState / onCreate.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {

	private static final String KEY_LAT = "com.amap.api.maps2d.MapView.lat";
	private static final String KEY_LON = "com.amap.api.maps2d.MapView.lon";
	private static final String KEY_ZOOM = "com.amap.api.maps2d.MapView.zoom";

	private AMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		AMap aMap = getMap();
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
			aMap.restoreCamera(new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LON)),
					savedInstanceState.getFloat(KEY_ZOOM));
		}
	}

	/** Nothing is drawn, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is drawn, so there is nothing to pause. */
	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		if (map != null) {
			outState.putDouble(KEY_LAT, map.getTarget().latitude);
			outState.putDouble(KEY_LON, map.getTarget().longitude);
			outState.putFloat(KEY_ZOOM, map.getZoom());
		}
	}

	public void onDestroy() {
		if (map != null) {
			map.destroy();
		}
	}
}
