// Stand-in for the AMap search SDK, 2.x API (not served): the address found for a point.
package com.amap.api.services.geocoder;

import java.util.List;

import com.amap.api.services.core.PoiItem;

public class RegeocodeAddress {

	private final String formatAddress;
	private final String province;
	private final String city;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, String province, String city, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	/** Places near the point. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
