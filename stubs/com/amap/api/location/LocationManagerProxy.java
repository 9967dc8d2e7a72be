// Stand-in for the AMap location SDK, LocationManagerProxy era (not served): each request gets
// one fix, delivered on the main looper, at the position set by the system properties
// la.location.lat / la.location.lon (default 39.9042 / 116.4074).
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Requests whose fix has not been delivered yet. */
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnable = true;

	private LocationManagerProxy() {
	}

	/** Each call gives its own manager, so one screen's destroy() cancels no other screen's request. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				double lat = Double.parseDouble(System.getProperty("la.location.lat", "39.9042"));
				double lon = Double.parseDouble(System.getProperty("la.location.lon", "116.4074"));
				listener.onLocationChanged(new AMapLocation(provider, lat, lon));
			}
		};
		pending.put(listener, delivery);
		handler.post(delivery);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = pending.remove(listener);
		if (delivery != null) {
			handler.removeCallbacks(delivery);
		}
	}

	public void destroy() {
		for (Runnable delivery : pending.values()) {
			handler.removeCallbacks(delivery);
		}
		pending.clear();
	}
}
