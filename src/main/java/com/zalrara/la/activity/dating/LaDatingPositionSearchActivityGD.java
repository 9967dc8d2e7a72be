/*
 * Searches AMap points of interest within the caller's city as the user types and returns the
 * tapped result. onCreate requires a city extra, fills the list from an optional "positionlist"
 * extra, and registers a TextWatcher whose non-empty text starts an asynchronous PoiSearch limited
 * to that city. onPoiSearched accepts only the result whose query equals the latest one kept in
 * query, turns its PoiItems into PoiLocation rows and swaps them into PositionAdapter; every error
 * code or exception empties the list. Tapping a row sets RESULT_OK with name, address,
 * coordinates, province and city and finishes.
 */
package com.zalrara.la.activity.dating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.util.Logger;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.bean.PoiLocation;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LaDatingPositionSearchActivityGD extends LaBaseActivity implements
		View.OnClickListener, PoiSearch.OnPoiSearchListener {

	private EditText searchInput;
	private ListView resultList;
	private List<PoiLocation> positions = new ArrayList<PoiLocation>();
	private PositionAdapter adapter = null;
	private String province = "";
	private String city = "";

	private PoiSearch poiSearch = null;

	/**
	 * Latest query sent; onPoiSearched compares incoming results against it so responses to
	 * earlier keystrokes are not shown.
	 */
	private PoiSearch.Query query = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_trend_position_search);
		searchInput = (EditText) findViewById(R.id.la_et_position_search);
		resultList = (ListView) findViewById(R.id.la_position_list_search);
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		// Rows shown before any search come from the "positionlist" extra; without it the list
		// starts empty.
		positions = (List<PoiLocation>) getIntent().getSerializableExtra(
				"positionlist");
		if (positions == null) {
			positions = new ArrayList<PoiLocation>();
		}
		// Without a city no search can be scoped, so the screen shows an error toast and closes
		// before any listener is attached.
		if (TextUtils.isEmpty(city)) {
			activityHelper.showToast("对不起，出错了");
			finish();
			return;
		}
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Clearing the text empties the adapter's current list in place, which may be the
				// very list passed in through "positionlist".
				if (s.toString().length() == 0) {
					adapter.getPositions().clear();
					adapter.notifyDataSetChanged();
				} else {
					Logger.info("baidudemo", "开始搜索");
					// Each non-empty edit starts a new search with an empty category, limited to
					// city, asking for the first page of up to 50 results; earlier searches keep
					// running, so their results are filtered in onPoiSearched.
					query = new PoiSearch.Query(s.toString(), "", city);
					query.setPageSize(50);
					query.setPageNum(0);
					poiSearch.setQuery(query);
					poiSearch.searchPOIAsyn();
				}
			}
		});
		// No query is given here; each search sets its own in the watcher.
		poiSearch = new PoiSearch(LaDatingPositionSearchActivityGD.this, null);
		 poiSearch.setOnPoiSearchListener(this); // 设置数据返回的监听器

		adapter = new PositionAdapter(activity, positions);
		resultList.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("约会地点搜索");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会地点搜索");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		}
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so clear() on getPositions() changes
	 * what the list shows once notifyDataSetChanged runs.
	 */
	class PositionAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<PoiLocation> positions = null;

		public PositionAdapter(Context context, List<PoiLocation> positions) {
			this.context = context;
			this.positions = positions;
		}

		@Override
		public int getCount() {
			return positions == null ? 0 : positions.size();
		}

		@Override
		public Object getItem(int pos) {
			// Out-of-range positions return null instead of throwing.
			return positions != null && pos >= 0 && pos < getCount() ? positions
					.get(pos) : null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			PositionViewHolder viewHolder = null;
			// Rows are inflated once and then recycled; the holder caches the two text views on
			// the row's tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_item_position_list,
						parent, false);
				viewHolder = new PositionViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.la_tv_position);
				viewHolder.detailView = (TextView) convertView
						.findViewById(R.id.la_tv_position_detail);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PositionViewHolder) convertView.getTag();
			}
			// If binding throws, a recycled row keeps its previous text and click listener.
			try {
				final PoiLocation position = positions.get(pos);
				viewHolder.titleView.setText(position.getPlaceName());
				viewHolder.detailView.setText(position.getAddress());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// A row whose name equals the la_trend_current_position string returns an
						// empty name; these six extras are the keys LaDatingLocationInfoActivityGD
						// copies for request code 1.
						intent.putExtra(
								"name",
								resources
										.getString(R.string.la_trend_current_position)
										.equals(position.getPlaceName()) ? ""
										: position.getPlaceName());
						intent.putExtra("address", position.getAddress());
						intent.putExtra("longitude", position.getLongitude2());
						intent.putExtra("latitude", position.getLatitude2());
						intent.putExtra("province", position.getProvince());
						intent.putExtra("city", position.getCity());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<PoiLocation> getPositions() {
			return positions;
		}

		public void setPositions(List<PoiLocation> positions) {
			this.positions = positions;
		}

		/**
		 * Any positive location appends at the end rather than at that index; 0 or less inserts at
		 * location, so 0 prepends. With 5 rows, location 2 adds after row 5.
		 */
		public void addPositions(int location, List<PoiLocation> positions2) {
			if (location > 0) {
				positions.addAll(positions.size(), positions2);
			} else {
				positions.addAll(location, positions2);
			}
			notifyDataSetChanged();
		}

		private class PositionViewHolder {
			public TextView titleView;
			public TextView detailView;
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// rCode 0 is the only code that can fill the list; 27, 32 and every other code clear it
		// the same way.
		if (rCode == 0) {
			try {
				if (result == null || result.getQuery() == null) {
					adapter.getPositions().clear();
					adapter.notifyDataSetChanged();
					return;
				} else if (result.getQuery().equals(query)) {
					List<PoiLocation> poiLocations = null;
					// A null or empty POI list gives an empty row list rather than an error.
					if (result.getPois() == null
							|| result.getPois() != null
							&& result.getPois().size() == 0) {
						poiLocations = new ArrayList<PoiLocation>(0);
					} else {
						// 正常返回结果的时候，此处可以获得很多相关信息
						poiLocations = new ArrayList<PoiLocation>(result
								.getPois().size());
						for (PoiItem poi : result.getPois()) {
							// Each row is built with the province and city from the intent extras
							// as well as the POI.
							poiLocations.add(new PoiLocation(poi, province, city));
						}
					}
					// The old list is cleared before being replaced, so a list shared with the
					// intent extra is emptied too.
					adapter.getPositions().clear();
					adapter.setPositions(poiLocations);
					adapter.notifyDataSetChanged();
				} else {
					// A result for an older query leaves the current rows as they are.
					return;
				}
			} catch (Exception e) {
				// Any exception while converting results leaves an empty list rather than stale
				// rows.
				adapter.getPositions().clear();
				adapter.notifyDataSetChanged();
				return;
			}
		}
		else if (rCode == 27) {
			adapter.getPositions().clear();
			adapter.notifyDataSetChanged();
		} else if (rCode == 32) {
			adapter.getPositions().clear();
			adapter.notifyDataSetChanged();
		} else {
			adapter.getPositions().clear();
			adapter.notifyDataSetChanged();
		}
	}
}
