package com.zalrara.la.bean;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * A place picked on the map: name, address, coordinates, province and city. Built from a POI
 * search result, or from the reverse-geocoded centre point.
 */
public class PoiLocation {

	private String placeName;
	private String address;
	private double longitude2;
	private double latitude2;
	private String province;
	private String city;

	public PoiLocation(String placeName, String address, double longitude2, double latitude2, String province, String city) {
		this.placeName = placeName;
		this.address = address;
		this.longitude2 = longitude2;
		this.latitude2 = latitude2;
		this.province = province;
		this.city = city;
	}

	/**
	 * Takes name, address and coordinates from the POI. The province and city given win; where
	 * one is empty the POI's own is used.
	 */
	public PoiLocation(PoiItem poi, String province, String city) {
		this.placeName = poi.getTitle();
		this.address = poi.getSnippet();
		LatLonPoint point = poi.getLatLonPoint();
		if (point != null) {
			this.longitude2 = point.getLongitude();
			this.latitude2 = point.getLatitude();
		}
		this.province = (province == null || province.length() == 0) ? poi.getProvinceName() : province;
		this.city = (city == null || city.length() == 0) ? poi.getCityName() : city;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude2() {
		return longitude2;
	}

	public double getLatitude2() {
		return latitude2;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
