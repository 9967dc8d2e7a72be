// Stand-in for the AMap 2D map SDK (the served jar reaches AMap's servers): the map's state
// without drawing. Camera moves take effect at once and are reported to the camera listener on
// the main looper. A location source is activated while the location layer is on; its first
// position moves the camera there, as the SDK's default locate mode does.
package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnCameraChangeListener cameraChangeListener;
	private LocationSource locationSource;
	private MyLocationStyle myLocationStyle;
	private boolean myLocationEnabled;
	private Location myLocation;
	/** The SDK's start view: centre of Beijing, zoom 10. */
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!myLocationEnabled || location == null) {
				return;
			}
			boolean first = myLocation == null;
			myLocation = location;
			if (first) {
				animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	AMap() {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update);
	}

	public void animateCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		final CameraPosition position = new CameraPosition(target);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		if (source == locationSource) {
			return;
		}
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(locationListener);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(locationListener);
		} else {
			locationSource.deactivate();
			myLocation = null;
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	LatLng getTarget() {
		return target;
	}

	float getZoom() {
		return zoom;
	}

	/** Puts the camera back where a saved map looked, without telling the listener. */
	void restoreCamera(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The view is gone: the location source is switched off and pending reports dropped. */
	void destroy() {
		setMyLocationEnabled(false);
		handler.removeCallbacksAndMessages(null);
	}
}
