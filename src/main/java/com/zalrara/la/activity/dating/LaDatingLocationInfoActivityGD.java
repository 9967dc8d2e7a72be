/*
 * Shows an AMap 2D map with a marker image laid over it, centred on coordinates passed in the
 * intent, and hands a chosen place back to the caller. onCreate sizes the map and marker, sets
 * zoom 22 and, when both coordinates were supplied, animates to them; handleDelayedMessage can
 * repeat that move. As the map's LocationSource, activate starts AMap location updates and
 * deactivate stops them through stopLocation. The first fix feeds the blue-dot listener, sets
 * targetLatLng for the title's right button and is reported through BizUtil.
 */
package com.zalrara.la.activity.dating;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.BizUtil;
import app.util.Logger;
import app.util.NetUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

public class LaDatingLocationInfoActivityGD extends LaBaseActivity implements
		View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener,
		LocationSource {

	private ImageView centerPointView;

	private static final char NO_FLAG_CHAR = (char) 1;

	private MapView mapView = null;
	private AMap aMap = null;
	/**
	 * 高德定位
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	private LocationManagerProxy locationProxy = null;

	/**
	 * 高德地图定位对象
	 */
	private AMapLocation lastLocation = null;

	/**
	 * True until the first AMap fix arrives; nothing in this class sets it back, so later fixes
	 * are ignored by onLocationChanged.
	 */
	boolean firstFix = true;

	private PoiSearch poiSearch = null;

	/**
	 * Position of the first fix; null until then, and the right button does nothing while it is
	 * null.
	 */
	private LatLng targetLatLng;
	private String province = "";
	private String city = "";

	private double longitude = 0.00;
	private double latitude = 0.00;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_dating_location_info_gaode);
		findTitleViews();
		titleText.setText(R.string.la_dating_location_info);
		setLeftButtonIcon(R.drawable.la_back_new);

		centerPointView = (ImageView) findViewById(R.id.iv_center_point);
		mapView = (MapView) findViewById(R.id.trend_mapView);

		// The map is made AppConstants2.screenSize tall and the marker's top margin half of that
		// minus 70 density-scaled pixels, placing it just above the vertical middle: screenSize
		// 1000 and density 2 give 500 - 140 = 360.
		RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		mapParams.height = AppConstants2.screenSize;
		mapView.setLayoutParams(mapParams);

		RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) centerPointView
				.getLayoutParams();
		markerParams.setMargins(
				0,
				(int) (AppConstants2.screenSize / 2 - 70 * AppConstants2.density),
				0,
				0);

		// 9999 marks a missing extra; it lies outside valid latitude and longitude, so the camera
		// only moves when both extras were given.
		longitude = getIntent().getDoubleExtra("longitude", 9999.00);
		latitude = getIntent().getDoubleExtra("latitude", 9999.00);
		
		// MapView needs onCreate before getMap; the other lifecycle calls are forwarded in
		// onResume, onPause, onSaveInstanceState and onDestroy.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnCameraChangeListener(this);
		 // 设置缩放级别
		aMap.moveCamera(CameraUpdateFactory.zoomTo(22));
		// Zoom is applied instantly first, so the animated move that follows only pans.
		if (longitude != 9999.00 && latitude != 9999.00)
			aMap.animateCamera(CameraUpdateFactory
					.changeLatLng(new LatLng(latitude, longitude)));

	}

	/**
	 * Styles the blue dot and registers this activity as the location source; enabling the
	 * location layer is what makes the map call activate.
	 */
	private void setupMyLocation() {
		MyLocationStyle locationStyle = new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		locationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		locationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		locationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(locationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			mapView.onDestroy();
			mapView = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Unregisters this listener and destroys the proxy, then clears the field so a later activate
	 * creates a new one.
	 */
	private void stopLocation() {
		try {
			if (locationProxy != null) {
				locationProxy.removeUpdates(this);
				locationProxy.destroy();
			}
			locationProxy = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart("约会定位界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("约会定位界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		if (targetLatLng != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(targetLatLng));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Message 1000 repeats the camera move to the intent coordinates with the same 9999 check as
	 * onCreate.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Logger.info("yasuo", "原有经度-->" + longitude);
			Logger.info("yasuo", "原有纬度-->" + latitude);
			if (longitude != 9999.00 && latitude != 9999.00)
				aMap.animateCamera(CameraUpdateFactory
						.changeLatLng(new LatLng(latitude, longitude)));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 copies name, address, coordinates, province and city from the returned
		// intent into this activity's result and closes it; coordinates default to 0.0 when
		// absent. Other codes or a cancelled result change nothing.
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("name", data.getStringExtra("name"));
				intent.putExtra("address", data.getStringExtra("address"));
				intent.putExtra("longitude",
						data.getDoubleExtra("longitude", 0.0));
				intent.putExtra("latitude",
						data.getDoubleExtra("latitude", 0.0));
				intent.putExtra("province", data.getStringExtra("province"));
				intent.putExtra("city", data.getStringExtra("city"));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * These android.location callbacks stay empty; positions arrive through the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first non-null fix that arrives while a listener is set reaches the map and the
		// location report.
		if (locationListener != null && amapLocation != null && firstFix) {
			locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			firstFix = false;
			targetLatLng = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			Logger.info("location", "onLocationChanged--");

			BizUtil.getInstance().reportLocation(
					activity,
					"0",
					NetUtil.formatCoordinate(amapLocation.getLongitude()),
					NetUtil.formatCoordinate(amapLocation.getLatitude()),
					"com.ralnetia.action_la_report_location_login");
		}

	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		Logger.info("location", "onCameraChangeFinish--");
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		locationListener = onLocationChangedListener;
		// An existing proxy is reused and only the listener replaced; 10000 and 10 are the minimum
		// time in milliseconds and distance in metres between updates.
		if (locationProxy == null) {
			locationProxy = LocationManagerProxy.getInstance(this);
			locationProxy.requestLocationData(
					"lbs", 10000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		stopLocation();
	}

}
