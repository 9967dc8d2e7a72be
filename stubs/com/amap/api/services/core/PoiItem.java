// Stand-in for the AMap search SDK, 2.x API (not served): a place, with its name (title),
// address (snippet), point, province and city.
package com.amap.api.services.core;

public class PoiItem {

	private final String title;
	private final String snippet;
	private final LatLonPoint latLonPoint;
	private final String provinceName;
	private final String cityName;

	public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String provinceName, String cityName) {
		this.title = title;
		this.snippet = snippet;
		this.latLonPoint = latLonPoint;
		this.provinceName = provinceName;
		this.cityName = cityName;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}
}
