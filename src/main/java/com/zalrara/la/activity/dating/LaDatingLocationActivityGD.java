/*
 * Lets the user pick a place on an AMap 2D map and returns it to the caller as name, address,
 * longitude, latitude, province and city extras. Whenever the camera stops, its target is
 * reverse-geocoded and the list is refilled with a current-position entry followed by nearby POIs;
 * tapping a row sets the result and finishes. Incoming coordinates of 9999 mean none were given:
 * then the first location fix drives geocoding and a location report, otherwise the camera moves
 * to the given point and the fix only adds a marker. A province/city wheel and a search screen
 * offer other ways to choose.
 */
package com.zalrara.la.activity.dating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.PoiLocation;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import util.LaUtil;
import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 约会定位界面（高德地图）
 *
 */
public class LaDatingLocationActivityGD extends LaBaseActivity
		implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, LocationSource {
	/** 地图控件 */
	private MapView mapView = null;
	/**
	 * Obtained from mapView only after mapView.onCreate has been forwarded.
	 */
	private AMap aMap = null;

	/**
	 * Supplied by the map through activate; onLocationChanged ignores fixes until it is set.
	 */
	private OnLocationChangedListener locationChangedListener;
	/** 定位管理器 */
	private LocationManagerProxy locationManager = null;
	/** 当前定位信息 */
	private AMapLocation currentLocation = null;
	/** 控制地点信息回调频率 */
	private boolean firstLocation = true;

	/** 中心定位点标识图标 */
	private ImageView centerPointImage;
	/** 地点列表 */
	private ListView positionListView;
	/** 当前城市名 */
	private TextView cityText;
	/** 输入框 */
	private EditText searchEdit;
	/** 保存当前定位的地点 */
	private LatLng currentLatLng;
	/** 地点列表的实体 */
	private List<PoiLocation> positionList = new ArrayList<PoiLocation>();
	/** 条目适配器 */
	private PositionAdapter positionAdapter = null;
	/** 保存转发的省 */
	private String province = "";
	/** 保存转发的当前城市名 */
	private String city = "";
	/** 保存转发的经度 */
	private double longitude = 0;
	/** 保存转发的纬度 */
	private double latitude = 0;
	/** 省份/城市布局 */
	private LinearLayout cityLayout;
	/** wheelview底层布局 */
	private LinearLayout wheelLayout;
	/** 确定 */
	private ImageView wheelOk;
	/** 取消 */
	private ImageView wheelCancel;
	/** 标题 */
	private TextView wheelHint;

	/** 一级区域选择 */
	private WheelView firstWheel;
	/** 二级区域选择 */
	private WheelView secondWheel;
	/** 三级区域选择 */
	private WheelView thirdWheel;
	private static final char DEFAULT_FLAG = 1;

	/**
	 * Loaded in setupWheelAdapters; cities[i] holds the cities of provinces[i].
	 */
	private String[] provinces = null;
	private String[][] cities = null;
	/**
	 * Kept between wheel openings, so the wheel reopens at the last selection when province or
	 * city is empty or lookup fails.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;

	public AppHelper dataProvider = AppHelper.getInstance();
	private PoiSearch poiSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_trend_location_gaode);
		findTitleViews();
		titleText.setText(R.string.la_trend_select_position);
		setLeftButtonIcon(R.drawable.la_back_new);
		setRightButtonText(resources.getString(R.string.la_trend_current_position));

		centerPointImage = (ImageView) findViewById(R.id.iv_center_point);
		positionListView = (ListView) findViewById(R.id.la_position_list);
		cityText = (TextView) findViewById(R.id.tv_city);
		wheelLayout = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
		wheelOk = (ImageView) findViewById(R.id.la_wheel_ok);
		wheelCancel = (ImageView) findViewById(R.id.la_wheel_cancel);
		wheelHint = (TextView) findViewById(R.id.la_wheel_hint);

		firstWheel = (WheelView) findViewById(R.id.la_wheel_first);
		secondWheel = (WheelView) findViewById(R.id.la_wheel_second);
		thirdWheel = (WheelView) findViewById(R.id.la_wheel_third);

		wheelLayout.setOnClickListener(this);
		wheelCancel.setOnClickListener(this);
		wheelOk.setOnClickListener(this);
		cityText.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.la_et_position_go2search);
		searchEdit.setInputType(InputType.TYPE_NULL);// 不让获取焦点
		searchEdit.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.trend_mapView);

		// The map takes 2/5 of the screen height.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.mapView.getLayoutParams();
		param.height = AppConstants2.screenHeight * 2 / 5;
		this.mapView.setLayoutParams(param);

		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) this.centerPointImage.getLayoutParams();
		// Puts the centre pin's top at half the map height minus 35 dp, e.g. screenHeight 1920 and
		// density 3 give 384 - 105 = 279 px.
		lParams.setMargins(0, (int) (AppConstants2.screenHeight / 5 - 35 * AppConstants2.density), 0, 0);

		// 9999 is the marker for "no coordinate passed"; real longitudes and latitudes never reach
		// it.
		longitude = getIntent().getDoubleExtra("longitude", 9999L);
		latitude = getIntent().getDoubleExtra("latitude", 9999L);
		mapView.onCreate(savedInstanceState);// 初始化
		aMap = mapView.getMap();

		LaUtil.debug("LaUtil", "longitude-->" + longitude);
		LaUtil.debug("LaUtil", "latitude-->" + latitude);

		// With a passed point, location is enabled without the custom style and the camera is
		// moved via message 1000; otherwise the styled location layer is shown and the first fix
		// drives everything.
		if (longitude != 9999 && latitude != 9999) {
			enableMyLocation();
			handler.sendEmptyMessageDelayed(1000, 0);
		} else {
			initLocationStyle();
		}

		// Every finished pan or zoom, including the zoom below, re-runs reverseGeocode on the new
		// camera target.
		aMap.setOnCameraChangeListener(this);

		aMap.animateCamera(CameraUpdateFactory.zoomTo(15));

		// The adapter holds the same positionList object that reverseGeocode clears and refills.
		positionAdapter = new PositionAdapter(activity, positionList);
		positionListView.setAdapter(positionAdapter);

	}

	/**
	 * Unlike enableMyLocation, also applies the custom blue-dot style; both register this as
	 * LocationSource so the map calls activate.
	 */
	private void initLocationStyle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位,默认是false

	}

	/**
	 * 设置定位可用
	 */
	private void enableMyLocation() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位,默认是false
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Must be forwarded so the map view can save its own state.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map is destroyed; any exception is swallowed so
		// teardown cannot throw.
		try {
			stopLocation();

			mapView.onDestroy();

			mapView = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Removes this listener, destroys the proxy and nulls the field so a later activate creates a
	 * fresh one.
	 */
	private void stopLocation() {
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destroy();
			}
			locationManager = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Page tracking started here is ended in onPause.
		MobclickAgent.onPageStart("约会定位界面");
		MobclickAgent.onResume(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("约会定位界面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 逆地理解析（根据坐标获取地址）
	 * 
	 * @param latlng
	 *            坐标
	 */
	private void reverseGeocode(final LatLng latlng) {
		// Each call uses a new GeocodeSearch; the callback arrives asynchronously, so results of
		// overlapping calls can arrive in either order.
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Code 0 is success; any other code only shows a toast and leaves the list
				// unchanged.
				if (rCode == 0) {
					if (result != null && result.getRegeocodeAddress() != null
							&& result.getRegeocodeAddress().getFormatAddress() != null) {
						try {
							// Clearing first means a failed normalization or exception below
							// leaves the list empty instead of stale.
							positionList.clear();// 先清空
							// Strips the 省 suffix before normalization.
							province = result.getRegeocodeAddress().getProvince().replace("省", "");
							city = result.getRegeocodeAddress().getCity();
							LaUtil.info("location", "逆地理原省份-->" + province);
							LaUtil.info("location", "逆地理原城市-->" + city);

							// Returns {province, city} or null when the pair cannot be normalized;
							// null empties the list.
							String[] addrs = AppUtils.normalizeProvinceCity(province, city);
							if (addrs == null) {
								positionAdapter.getPositions().clear();
								positionAdapter.notifyDataSetChanged();
							} else {
								LaUtil.info("location", "省份-->" + addrs[0]);
								LaUtil.info("location", "城市-->" + addrs[1]);

								province = addrs[0];
								city = addrs[1];

								// 显示当前城市名
								cityText.setText(city);
								List<PoiItem> pois = result.getRegeocodeAddress().getPois();
								for (int k = 0; k < pois.size(); k++) {
									PoiLocation position = new PoiLocation(pois.get(k), province, city);
									positionList.add(position);
								}
								// The formatted address goes in at index 0, so with 3 POIs the
								// list holds 4 rows with the current-position row first.
								positionList.add(0, new PoiLocation("当前位置",
										result.getRegeocodeAddress().getFormatAddress(),
										latlng.longitude, latlng.latitude, province, city));
								positionAdapter.setPositions(positionList);
								positionAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {// NullPointerException
							// Any failure, such as a missing province, leaves an empty list.
							positionAdapter.getPositions().clear();
							positionAdapter.notifyDataSetChanged();
						}
					} else {
						positionAdapter.getPositions().clear();
						positionAdapter.notifyDataSetChanged();
					}
				} else {
					activityHelper.showToast("对不起，搜索出现异常");
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// Searches within 1000 m; LatLonPoint takes latitude before longitude.
		geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latlng.latitude, latlng.longitude), 1000, "autonavi"));
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();

		// Does nothing until the first fix has set currentLatLng; the camera move then triggers
		// reverse geocoding.
		if (currentLatLng != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.la_wheel_ok:
			// Listeners are detached so the index fields stop tracking the wheels once the dialog
			// closes.
			removeWheelListeners();

			int one = firstWheel.getCurrentItem();
			int two = secondWheel.getCurrentItem();

			// The first wheel indexes provinces and the second indexes that province's cities.
			province = provinces[one];
			city = cities[one][two];

			cityText.setText(cities[one][two]);
			wheelLayout.setVisibility(View.GONE);

			// 获得当前选中的城市
			// 并且跳转到当前城市
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
					// Only the first geocode hit is used; moving the camera there makes
					// onCameraChangeFinish refill the list for that city.
					if (rCode == 0) {
						if (result != null && result.getGeocodeAddressList() != null
								&& result.getGeocodeAddressList().size() > 0) {
							try {
								GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
								LatLng point = new LatLng(geocodeAddress.getLatLonPoint().getLatitude(),
										geocodeAddress.getLatLonPoint().getLongitude());
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(point));
							} catch (Exception e) {
							}
						} else {
							activityHelper.showToast("未搜索到结果");
						}
					} else {
						activityHelper.showToast("对不起，搜索出现异常");
					}
				}
			});
			// The city name serves as both the search text and the city restriction.
			GeocodeQuery query = new GeocodeQuery(city, city);
			geocoderSearch.getFromLocationNameAsyn(query);

			break;
		case R.id.la_wheel_cancel:
			removeWheelListeners();

			wheelLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_city:
			wheelHint.setText(getString(R.string.la_select_your_addr));
			wheelLayout.setVisibility(View.VISIBLE);
			// Old listeners go before setupWheelAdapters adds new ones, so listeners do not pile
			// up across openings.
			removeWheelListeners();
			firstWheel.setItemTextSize(14);
			firstWheel.setValueTextSize(16);
			secondWheel.setItemTextSize(14);
			secondWheel.setValueTextSize(16);
			thirdWheel.setItemTextSize(14);
			thirdWheel.setValueTextSize(16);
			firstWheel.setVisibility(View.VISIBLE);
			secondWheel.setVisibility(View.VISIBLE);
			// Only two levels, province and city, are offered.
			thirdWheel.setVisibility(View.GONE);
			setupWheelAdapters();
			break;
		case R.id.la_et_position_go2search:
			LaUtil.info("yasuo", "跳转到位置搜索");

			Intent intentPosi = new Intent();
			intentPosi.setClass(activity, LaDatingPositionSearchActivityGD.class);
			intentPosi.putExtra("province", province);
			intentPosi.putExtra("city", city);
			// Reduces to "non-empty list": the current list is passed as is, otherwise a new empty
			// list.
			if (positionList != null && (positionList == null || !(positionList.size() == 0))) {
				intentPosi.putExtra("positionlist", (Serializable) positionList);
			} else {
				intentPosi.putExtra("positionlist", new ArrayList<PoiLocation>());
			}

			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intentPosi, 1);
			break;

		default:
			break;
		}
	}

	private void removeWheelListeners() {
		firstWheel.removeAllChangingListener();
		secondWheel.removeAllChangingListener();
		thirdWheel.removeAllChangingListener();
	}

	private void setupWheelAdapters() {
		provinces = dataProvider.getProvinces();
		cities = dataProvider.getCities();

		firstWheel.setAdapter(new ArrayWheelAdapter(provinces), true);

		// Indexes are looked up only when both names are known; a failed lookup keeps the previous
		// indexes.
		if (!(TextUtils.isEmpty(province) || TextUtils.isEmpty(city))) {
			try {
				provinceIndex = AppUtils.getProvinceIndex(province);
				cityIndex = AppUtils.getCityIndex(provinceIndex, city);
			} catch (Exception e) {
			}
		}
		// The same clamp as in the listener below is applied on opening.
		firstWheel.setCurrentItem(provinceIndex);
		try {
			secondWheel.setAdapter(new ArrayWheelAdapter(cities[provinceIndex]), true);
			// Keeps cityIndex within the chosen province, e.g. index 10 for a province of 3 cities
			// becomes 2.
			if (cityIndex > cities[provinceIndex].length - 1) {
				cityIndex = cities[provinceIndex].length - 1;
				secondWheel.setCurrentItem(cityIndex);
			} else {
				secondWheel.setCurrentItem(cityIndex);
			}
		} catch (Exception ex) {
		}
		// Changing province rebinds the city wheel to that province's list and reapplies the
		// clamped cityIndex.
		firstWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					provinceIndex = newValue;
					secondWheel.setAdapter(new ArrayWheelAdapter(cities[provinceIndex]), true);
					if (cityIndex > cities[provinceIndex].length - 1) {
						cityIndex = cities[provinceIndex].length - 1;
						secondWheel.setCurrentItem(cityIndex);
					} else {
						secondWheel.setCurrentItem(cityIndex);
					}
				} catch (Exception e) {
				}
			}
		});

		// Records the city choice so a later province change tries to keep the same position.
		secondWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					cityIndex = newValue;
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {

		// Posted from onCreate when coordinates were passed; LatLng takes latitude first.
		case 1000:
			LaUtil.info("yasuo", "原有经度-->" + longitude);
			LaUtil.info("yasuo", "原有纬度-->" + latitude);

			if (longitude != 9999 && latitude != 9999) {
				LatLng srcPoint = new LatLng(latitude, longitude);
				this.aMap.animateCamera(CameraUpdateFactory.changeLatLng(srcPoint));
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Forwards the search screen's chosen place unchanged as this screen's result, so the
		// caller gets the same extras as from a row tap.
		case 1:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("name", data.getStringExtra("name"));
				intent.putExtra("address", data.getStringExtra("address"));
				// Missing coordinates become 0.
				intent.putExtra("longitude", data.getDoubleExtra("longitude", 0));
				intent.putExtra("latitude", data.getDoubleExtra("latitude", 0));
				intent.putExtra("province", data.getStringExtra("province"));
				intent.putExtra("city", data.getStringExtra("city"));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * These plain Android callbacks are left empty; only the AMapLocation overload below acts.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first fix is handled; firstLocation is never reset, so later updates are
		// ignored.
		if (locationChangedListener != null && amapLocation != null && firstLocation) {
			firstLocation = false;
			currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());// 赋值当前定位点
			LaUtil.debug("LaUtil", "longitude == 9999.00-->" + (longitude == 9999));
			LaUtil.debug("LaUtil", "latitude == 9999.00-->" + (latitude == 9999));
			// With a passed point, the device position is only marked; the camera stays where
			// message 1000 put it.
			if (longitude != 9999 && latitude != 9999) {
				aMap.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
			} else {
				locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				LaUtil.info("location", "onLocationChanged--");
				reverseGeocode(currentLatLng);// 反地理编码，根据坐标获取位置信息，如地址等、
				// The coordinates are formatted by AppUtils before being reported.
				BizUtil.getInstance().reportLocation(activity, "0",
						AppUtils.formatCoordinate(amapLocation.getLongitude()),
						AppUtils.formatCoordinate(amapLocation.getLatitude()),
						"com.ralnetia.action_la_report_location_login");
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		LaUtil.info("location", "onCameraChangeFinish--");
		// The camera target is reverse-geocoded on every camera stop, including moves from the
		// city wheel and the right button.
		reverseGeocode(cameraPosition.target);

	}

	/**
	 * Called by the map after setMyLocationEnabled(true); creates the proxy once, requesting "lbs"
	 * updates every 10000 ms or 10 m.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationChangedListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationData("lbs", 10000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Stopping here lets a later activate start afresh.
		stopLocation();
	}

	/**
	 * 地区适配器
	 * 
	 */
	class PositionAdapter extends BaseAdapter {
		/**
		 * Holds the reference passed in, so outside changes to that list show after
		 * notifyDataSetChanged.
		 */
		private Context context;
		/** xml解析器 */
		private LayoutInflater inflater;

		/** 地点列表 */
		private List<PoiLocation> positions = null;

		public PositionAdapter(Context context, List<PoiLocation> l) {
			this.context = context;
			positions = l;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return positions == null ? 0 : positions.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range or null-list requests return null instead of throwing.
			if (positions != null && position >= 0 && position < getCount()) {
				return positions.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {

			public TextView nameText;
			public TextView detailText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated only when no recycled view is supplied; otherwise its cached
			// ViewHolder is reused.
			if (null == convertView) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_item_position_list, parent, false);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.la_tv_position);
				holder.detailText = (TextView) convertView.findViewById(R.id.la_tv_position_detail);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {

				final PoiLocation poi = positions.get(position);
				holder.nameText.setText(poi.getPlaceName());
				holder.detailText.setText(poi.getAddress());

				// Reattached on every bind so a recycled row returns its current place, not the
				// one it first showed.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// A place whose name equals the la_trend_current_position string is
						// returned with an empty name.
						intent.putExtra("name",
								resources.getString(R.string.la_trend_current_position).equals(poi.getPlaceName()) ? ""
										: poi.getPlaceName());
						intent.putExtra("address", poi.getAddress());
						intent.putExtra("longitude", poi.getLongitude2());
						intent.putExtra("latitude", poi.getLatitude2());
						intent.putExtra("province", poi.getProvince());
						intent.putExtra("city", poi.getCity());
						setResult(RESULT_OK, intent);
						finish();
					}
				});

			} catch (Exception e) {
			}

			return convertView;
		}

		/**
		 * 获取list
		 */
		public List<PoiLocation> getPositions() {
			// Returns the live list, which callers clear directly.
			return positions;
		}

		/**
		 * 替换list
		 * 
		 * @param newList
		 */
		public void setPositions(List<PoiLocation> newList) {
			// Replaces only the reference; reverseGeocode passes the same list back.
			positions = newList;
		}

		/**
		 * 在指定位置添加
		 * 
		 * @param listPosi
		 *            列表位置
		 * @param l
		 *            位置信息集合
		 */
		public void addPositions(int listPosi, List<PoiLocation> l) {
			// 0 inserts at the front and any positive index appends at the end; the view is
			// refreshed either way.
			if (listPosi > 0) {
				positions.addAll(positions.size(), l);
			} else {
				positions.addAll(listPosi, l);
			}
			notifyDataSetChanged();
		}
	}
}
