/*
 * Screen where the user picks a location on an AMap 2D map. The map can centre on the device's
 * first network fix, on a province and city chosen with two wheels, or the user can open a
 * separate search screen. Whenever the camera stops moving, the map centre is reverse-geocoded and
 * positionList is refilled with nearby POIs plus a leading entry for the centre itself. Tapping a
 * row, or getting RESULT_OK back from the search screen, returns name, address, coordinates,
 * province and city to the caller and finishes. province and city are shared state that reverse
 * geocoding, the wheel dialog and the search intent all read or overwrite.
 */
package com.zalrara.la.activity.trend;

import android.app.Activity;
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
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;
import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

public class LaTrendLocationActivityGD extends LaBaseActivity implements View.OnClickListener,
		AMapLocationListener, AMap.OnCameraChangeListener ,LocationSource{

	private static final char SEPARATOR = '\001';
	private TextView cityText;
	private EditText searchInput;
	private MapView mapView = null;
	private AMap aMap = null;
	/**
	 * Set from the first location fix. While it is null, the right title button does nothing.
	 */
	private LatLng targetLatLng;

	private LinearLayout wheelDialog;
	private ImageView wheelOkButton;
	private ImageView wheelCancelButton;
	private TextView wheelHintText;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private LinearLayout topLayout;

	private LocationSource.OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager = null;
	private AMapLocation lastLocation = null;
	/**
	 * Cleared after the first fix is handled, so later periodic fixes neither re-centre the map
	 * nor re-query.
	 */
	boolean locateOnce = true;
	private PoiSearch poiSearch = null;
	private ImageView centerPointView;
	private ListView positionListView;
	/**
	 * The adapter is built on this same list object, so clearing positionAdapter.getItems() also
	 * clears positionList.
	 */
	private List<PoiLocation> positionList = new ArrayList<PoiLocation>();
	private PositionAdapter positionAdapter = null;
	private String province = "";
	private String city = "";
	/**
	 * Copied from the launching intent, where 9999 marks a missing extra. That value suppresses
	 * the delayed camera move.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private String[] provinceNames = null;
	private String[][] cityNames = null;
	/**
	 * Wheel positions kept across openings of the dialog. They start at 0 and change only when a
	 * lookup succeeds or a wheel moves.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	public AppHelper util = AppHelper.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_trend_location_gaode);
		findTitleViews();
		titleText.setText(R.string.la_trend_select_position);
		setLeftButtonIcon(R.drawable.la_back_new);
		setRightButtonText(resources.getString(R.string.la_trend_current_position));
		centerPointView = (ImageView) findViewById(R.id.iv_center_point);
		positionListView = (ListView) findViewById(R.id.la_position_list);
		cityText = (TextView) findViewById(R.id.tv_city);
		wheelDialog = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
		wheelOkButton = (ImageView) findViewById(R.id.la_wheel_ok);
		wheelCancelButton = (ImageView) findViewById(R.id.la_wheel_cancel);
		wheelHintText = (TextView) findViewById(R.id.la_wheel_hint);
		provinceWheel = (WheelView) findViewById(R.id.la_wheel_first);
		cityWheel = (WheelView) findViewById(R.id.la_wheel_second);
		districtWheel = (WheelView) findViewById(R.id.la_wheel_third);
		wheelDialog.setOnClickListener(this);
		wheelCancelButton.setOnClickListener(this);
		wheelOkButton.setOnClickListener(this);
		cityText.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.la_et_position_go2search);
		// TYPE_NULL keeps the soft keyboard from opening, so a tap only reaches onClick, which
		// opens the search screen.
		searchInput.setInputType(InputType.TYPE_NULL);
		searchInput.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.trend_mapView);

		RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		// The map takes two fifths of the screen height, e.g. 768 px of a 1920 px screen.
		mapLayoutParams.height = AppConstants2.screenHeight*2/5;
		mapView.setLayoutParams(mapLayoutParams);

		// 中心点图标放在地图的垂直中央
		RelativeLayout.LayoutParams centerPointerLayoutParams = (RelativeLayout.LayoutParams) centerPointView.getLayoutParams();
		// The top margin is half the map height (screenHeight/5) minus 35 density-scaled pixels.
		// With 1920 px and density 3 that gives 384 - 105 = 279 px.
		centerPointerLayoutParams.setMargins(0, (int) (AppConstants2.screenHeight/5 - AppConstants2.density*35), 0, 0);
		longitude = getIntent().getDoubleExtra("longitude", 9999);
		latitude = getIntent().getDoubleExtra("latitude", 9999);
		// The MapView must receive onCreate with the saved state before getMap is used. The later
		// overrides forward resume, pause, save and destroy to it.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Enabling the location layer here makes the map call activate, which starts the location
		// requests.
		setupLocationStyle();
		aMap.setOnCameraChangeListener(this);
		aMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
		positionAdapter = new PositionAdapter(activity, positionList);
		positionListView.setAdapter(positionAdapter);
	}

	/**
	 * 定位蓝点设置
	 */
	private void setupLocationStyle() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
				fromResource(R.drawable.location_marker));
		// 自定义精度范围的边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// 自定义精度范围的边框宽度
		myLocationStyle.strokeWidth(1);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位资源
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
		// Location updates stop before the map is destroyed, and any exception is swallowed so it
		// does not propagate out of onDestroy.
		try {
			stopLocationUpdates();
			mapView.onDestroy();
			mapView = null;
		} catch (Exception e) {

		}
	}

	private void stopLocationUpdates() {
		try {
			if (null != locationManager) {
				locationManager.removeUpdates(this);
				locationManager.destroy();
			}
			// Nulled even when it was already null, so a later activate creates a fresh manager.
			locationManager = null;
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the analytics start
		// and end pair up.
		MobclickAgent.onPageStart("动态定位");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("动态定位");
		MobclickAgent.onPause(this);
	}

	/**
	 * 根据所给经纬度逆解析地址
	 * 
	 * @param latlng
	 *            给定的经纬度
	 */
	private void reverseGeocode(final LatLng latlng) {
		// A new GeocodeSearch is made per call and results arrive asynchronously. Overlapping
		// calls can finish in any order, and whichever returns last rewrites the list.
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					
					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

						// rCode 0 is treated as success. Any other code only shows a toast and
						// leaves the list unchanged.
						if (rCode == 0) {
							if (result != null
									&& result.getRegeocodeAddress() != null
									&& result.getRegeocodeAddress()
											.getFormatAddress() != null) {
								try {
									positionList.clear();

									for (PoiItem item : result
											.getRegeocodeAddress().getPois()) {
										item.getLatLonPoint();
										positionList.add(new PoiLocation(item,
												province, city));
									}

									// The 省 suffix is stripped before normalization. province and
									// city are overwritten here even if normalization then fails.
									province = result.getRegeocodeAddress()
											.getProvince().replace("省", "");
									city = result.getRegeocodeAddress()
											.getCity();

									String[] arr = AppUtils
											.normalizeProvinceCity(province, city);
									// A null result from normalizeProvinceCity empties the list
									// and shows a retry toast.
									if (arr == null) {
										activityHelper
												.showToast("很抱歉，位置获取失败，请重试");
										positionAdapter.getItems().clear();
										positionAdapter.notifyDataSetChanged();
									} else {
										Logger.info("location", "省份-->"
												+ arr[0]);
										Logger.info("location", "城市-->"
												+ arr[1]);
										province = arr[0];
										city = arr[1];
										cityText.setText(city);
										// The list is rebuilt so that each POI carries the
										// normalized province and city.
										positionList.clear();

										for (PoiItem item : result
												.getRegeocodeAddress().getPois()) {
											positionList
													.add(new PoiLocation(
															item, province,
															city));
										}

										// The map centre goes first, using the formatted address
										// and the queried coordinates rather than a POI's.
										positionList.add(
												0,
												new PoiLocation(
														"当前位置",
														result.getRegeocodeAddress()
																.getFormatAddress(),
														latlng.longitude,
														latlng.latitude,
														province, city));

										positionAdapter
												.setItems(positionList);
										positionAdapter.notifyDataSetChanged();
									}

								} catch (Exception e) {
									// Any exception while building the list leaves it empty rather
									// than partly filled.
									positionAdapter.getItems().clear();
									positionAdapter.notifyDataSetChanged();
								}
							} else {
								positionAdapter.getItems().clear();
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

		// 构造 RegeocodeQuery 对象，参数表示要进行地理逆解析的地址点的坐标点,
		// 范围，坐标类型。第二个参数表示范围多少米
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
				latlng.latitude, latlng.longitude), 1000, GeocodeSearch.AMAP);
		// 进行异步逆地理解析
		geocoderSearch.getFromLocationAsyn(query);

	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// Re-centres on the first fix. Before any fix arrives, the button has no effect.
		if (null != targetLatLng) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(targetLatLng));
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

		case R.id.la_wheel_cancel:
			// Listeners are removed whenever the dialog opens or closes, because
			// setupWheelAdapters adds new ones each time and they would otherwise pile up.
			clearWheelListeners();
			wheelDialog.setVisibility(View.GONE);
			break;
		case R.id.la_wheel_ok:
			clearWheelListeners();
			// Indices come straight from the wheels. provinceNames and cityNames were loaded when
			// the dialog opened.
			int provinceSelectItem = provinceWheel.getCurrentItem();
			int citySelectItem = cityWheel.getCurrentItem();
			province = provinceNames[provinceSelectItem];
			city = cityNames[provinceSelectItem][citySelectItem];
			cityText.setText(cityNames[provinceSelectItem][citySelectItem]);
			wheelDialog.setVisibility(View.GONE);

			// Forward-geocodes the chosen city. Moving the camera to the first match then triggers
			// onCameraChangeFinish, which refreshes the list.
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch
					.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

						@Override
						public void onGeocodeSearched(GeocodeResult result,
								int rCode) {
							if (rCode == 0) {
								if (result != null
										&& result.getGeocodeAddressList() != null
										&& result.getGeocodeAddressList()
												.size() > 0) {
									try {

										GeocodeAddress address = result
												.getGeocodeAddressList().get(0);

										LatLng latlng = new LatLng(
												address.getLatLonPoint()
														.getLatitude(), address
														.getLatLonPoint()
														.getLongitude());
										aMap.animateCamera(CameraUpdateFactory
												.changeLatLng(latlng));
									} catch (Exception e) {

									}
								} else {
									activityHelper.showToast("未搜索到结果");
								}

							} else {
								activityHelper.showToast("对不起，搜索出现异常");
							}
						}

						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {

						}
					});

			// 进行异步根据地址获取经纬度
			GeocodeQuery query = new GeocodeQuery(city, city);
			geocoderSearch.getFromLocationNameAsyn(query);

			break;
		case R.id.tv_city:

			wheelHintText
					.setText(getString(R.string.la_select_your_addr));
			wheelDialog.setVisibility(View.VISIBLE);
			clearWheelListeners();
			provinceWheel.setItemTextSize(14);
			provinceWheel.setValueTextSize(16);
			cityWheel.setItemTextSize(14);
			cityWheel.setValueTextSize(16);
			districtWheel.setItemTextSize(14);
			districtWheel.setValueTextSize(16);
			provinceWheel.setVisibility(View.VISIBLE);
			cityWheel.setVisibility(View.VISIBLE);
			// Only the province and city wheels are used; the district wheel is hidden.
			districtWheel.setVisibility(View.GONE);

			setupWheelAdapters();

			break;
		case R.id.la_et_position_go2search:

			Logger.info("yasuo", "跳转到位置搜索");
			Intent intent = new Intent(activity,
					LaTrendPositionSearchActivityGD.class);

			intent.putExtra("province", province);
			intent.putExtra("city", city);
			// Passes the current list when it is non-null and non-empty, otherwise a new empty
			// list, so the search screen always receives the extra.
			if (null != positionList
					&& (null == positionList || positionList.size() != 0)) {
				intent.putExtra("positionlist", (Serializable) positionList);
			} else {
				intent.putExtra("positionlist", new ArrayList<PoiLocation>());
			}
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(intent, 1);

			break;

		}
	}

	private void clearWheelListeners() {
		provinceWheel.removeAllChangingListener();
		cityWheel.removeAllChangingListener();
		districtWheel.removeAllChangingListener();
	}

	private void setupWheelAdapters() {
		// Reloaded on each opening. cityNames[i] holds the cities of provinceNames[i].
		provinceNames = util.getProvinces();
		cityNames = util.getCities();

		provinceWheel.setAdapter(new ArrayWheelAdapter(provinceNames), true);

		// Preselects the current province and city. If a lookup throws, any index not yet assigned
		// keeps its value from the last opening.
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
			try {
				provinceIndex = AppUtils.getProvinceIndex(
						province);
				cityIndex = AppUtils.getCityIndex(provinceIndex,
						city);
			} catch (Exception e) {

			}
		}

		provinceWheel.setCurrentItem(provinceIndex);
		cityWheel.setAdapter(new ArrayWheelAdapter(cityNames[provinceIndex]),
				true);

		// Clamps to the province's last city: a cityIndex of 5 in a province with 3 cities becomes
		// 2.
		if (cityIndex > cityNames[provinceIndex].length - 1) {
			cityIndex = cityNames[provinceIndex].length - 1;
			cityWheel.setCurrentItem(cityIndex);
		} else {
			cityWheel.setCurrentItem(cityIndex);
		}

		// A province change rebuilds the city wheel and re-clamps the remembered city index in the
		// same way.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					provinceIndex = newValue;
					cityWheel.setAdapter(new ArrayWheelAdapter(
							cityNames[provinceIndex]), true);

					if (cityIndex > cityNames[provinceIndex].length - 1) {
						cityIndex = cityNames[provinceIndex].length - 1;
						cityWheel.setCurrentItem(cityIndex);
					} else {
						cityWheel.setCurrentItem(cityIndex);
					}
				} catch (Exception e) {

				}
			}
		});
		// Tracks the city wheel so that a later province change tries to keep the same city
		// position.
		cityWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					cityIndex = newValue;
				} catch (Exception e) {

				}
			}
		});
		
	}

	/**
	 * Message 1000 is posted 300 ms after the first fix. It moves the camera to the caller's
	 * coordinates, overriding the fix, unless either coordinate is 9999.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Logger.info("yasuo", "原有经度-->" + longitude);
			Logger.info("yasuo", "原有纬度-->" + latitude);
			if (longitude != 9999 && latitude != 9999) {
				aMap.animateCamera(CameraUpdateFactory
						.changeLatLng(new LatLng(latitude, longitude)));

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Relays the search screen's pick to this screen's caller under the same extra keys, with
	 * coordinates defaulting to 0, then finishes. Any other result code leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("name", data.getStringExtra("name"));
				intent.putExtra("address", data.getStringExtra("address"));
				intent.putExtra("longitude",
						data.getDoubleExtra("longitude", 0));
				intent.putExtra("latitude", data.getDoubleExtra("latitude", 0));
				intent.putExtra("province", data.getStringExtra("province"));
				intent.putExtra("city", data.getStringExtra("city"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 位置列表适配器
	 * */
	class PositionAdapter extends BaseAdapter {
		/**
		 * Starts as the activity's positionList. setItems swaps the reference without notifying,
		 * so callers call notifyDataSetChanged themselves.
		 */
		private List<PoiLocation> items = null;
		private Context context;

		private LayoutInflater inflater;

		public PositionAdapter(Context context, List<PoiLocation> items) {

			this.context = context;
			this.items = items;

		}

		/**
		 * Returns 0 when the list is null.
		 */
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items != null && position >= 0 && position < getCount()) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			PositionViewHolder cacheView;
			// Row views are looked up once per inflated row and reused through the view's tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.la_item_position_list, parent, false);
				cacheView = new PositionViewHolder();
				cacheView.titleView = ((TextView) convertView
						.findViewById(R.id.la_tv_position));
				cacheView.detailView = ((TextView) convertView
						.findViewById(R.id.la_tv_position_detail));
				convertView.setTag(cacheView);
			} else {
				cacheView = (PositionViewHolder) convertView.getTag();
			}
			try {
				final PoiLocation poi = items.get(position);
				cacheView.titleView.setText(poi.getPlaceName());
				cacheView.detailView.setText(poi.getAddress());
				// A fresh click listener is set on every bind, so a recycled row always returns
				// the POI it currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The name is sent empty when it equals the la_trend_current_position
						// string; otherwise the POI's own name is sent.
						intent.putExtra(
								"name",
								resources
										.getString(R.string.la_trend_current_position)
										.equals(poi.getPlaceName()) == true ? ""
										: poi.getPlaceName());
						intent.putExtra("address", poi.getAddress());
						intent.putExtra("longitude", poi.getLongitude2());
						intent.putExtra("latitude", poi.getLatitude2());
						intent.putExtra("province", poi.getProvince());
						intent.putExtra("city", poi.getCity());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
			} catch (Exception e) {

			}
			return convertView;
		}

		private class PositionViewHolder {
			public TextView titleView;
			public TextView detailView;
		};

		public List<PoiLocation> getItems() {
			return items;
		}

		public void setItems(List<PoiLocation> items) {
			this.items = items;
		}

		/**
		 * Any positive position appends at the end rather than at that index. 0 inserts at the
		 * front, and a negative position makes addAll throw.
		 */
		public void insertItems(int position, List<PoiLocation> items) {

			if (position > 0) {
				this.items.addAll(this.items.size(), items);
			} else {
				this.items.addAll(position, items);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * These plain Android location callbacks are required by the listener interface and do nothing
	 * here.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Only the first fix that arrives while a map listener is present is used. It shows the blue
	 * dot, records targetLatLng, reverse-geocodes it and schedules message 1000.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (locationListener != null && location != null && locateOnce) {
			locationListener.onLocationChanged(location);// 显示系统小蓝点
			locateOnce = false;
			targetLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			reverseGeocode(targetLatLng);
			handler.sendEmptyMessageDelayed(1000, 300);
		}

	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	/**
	 * Runs after every camera move, whether from dragging or from this class's animateCamera
	 * calls, so the list follows the map centre.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		reverseGeocode(position.target);
	}

	/**
	 * Called by the map when its location layer is enabled. It creates the manager only once and
	 * requests network fixes with a 10000 ms interval and a 10 m distance.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 10000, 10, this);
		}
	}

	/**
	 * Stops and destroys the location manager; a later activate builds a new one.
	 */
	@Override
	public void deactivate() {
		stopLocationUpdates();
	}

}
