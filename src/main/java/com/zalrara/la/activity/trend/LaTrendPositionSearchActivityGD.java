/*
 * Lets the user search for a place by name and pick one inside the province and city passed in by
 * the starting intent. onCreate reads the region and an optional starting list, and finishes at
 * once if either region value is empty. Each edit to the search box sends an asynchronous
 * PoiSearch query limited to the city. onPoiSearched keeps only the results whose normalized
 * region matches and swaps them into the shared adapter. Tapping a row returns the chosen place's
 * name, address, coordinates and region to the caller through setResult and closes the page.
 */
package com.zalrara.la.activity.trend;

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

import app.util.AppUtils;
import app.util.Logger;

/**
 *  动态位置搜索页面
 * 
 */
public class LaTrendPositionSearchActivityGD extends LaBaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
	private EditText searchInput;//搜索框
	private ListView positionListView;//位置结果列表
	private List<PoiLocation> positions = new ArrayList<PoiLocation>();//位置列表
	private PositionAdapter adapter = null;
	
	/**
	 * Region the page is bound to; both values must be non-empty or onCreate finishes the page,
	 * and a search result is listed only if its normalized province and city equal these exactly.
	 */
	private String province = "";
	private String city = "";
	private PoiSearch poiSearch = null;
	/**
	 * Latest query sent; onPoiSearched compares each reply against it, so a reply to an earlier
	 * keystroke clears the list instead of being shown.
	 */
	private PoiSearch.Query query = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_trend_position_search);
		searchInput = (EditText)findViewById(R.id.la_et_position_search);
		positionListView = (ListView)findViewById(R.id.la_position_list_search);
		
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		// The "positionlist" extra may be absent; an empty list is used in its place.
		positions = (List<PoiLocation>)getIntent().getSerializableExtra("positionlist");
		if (positions == null) {
			positions = new ArrayList<PoiLocation>();
		}
				
		// The check runs after the intent is read but before any listener or adapter is set up, so
		// a finished page never starts a search.
		if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city)){
			activityHelper.showToast("对不起，出错了");
			finish();
			return;
		}

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied box clears the list without querying; this goes through
				// adapter.getItems(), so it empties whatever list the adapter holds at that
				// moment, including the one from the intent.
				if (s.toString().length() == 0) {
					adapter.getItems().clear();
					adapter.notifyDataSetChanged();
				} else {
					Logger.info("baidudemo", "开始搜索");
					// Each keystroke builds a fresh query with an empty category, limited to the
					// city, asking for page 0 with up to 50 results; replacing query makes older
					// replies stop matching.
					query = new PoiSearch.Query(s.toString(), "", city); 
					query.setPageSize(50);
					query.setPageNum(0); 
					poiSearch.setQuery(query);
					poiSearch.searchPOIAsyn();
				}
			}
		});
		
		// The watcher only reaches poiSearch on edits, which come after onCreate has created it
		// here.
		poiSearch = new PoiSearch(this, null);
		poiSearch.setOnPoiSearchListener(this);
		
		// The adapter is given positions itself, not a copy, so clearing adapter.getItems() also
		// clears positions until setItems swaps in another list.
		adapter = new PositionAdapter(activity, positions);
		positionListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}
	
	class PositionAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PoiLocation> items = null;
		private Context context;

		public PositionAdapter(Context context, List<PoiLocation> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range or negative positions return null rather than throwing.
			if (items == null || position < 0 || position >= getCount()) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their two TextViews cached in a ViewHolder on the tag;
			// recycled rows reuse that holder and only get new text and a new click listener.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_item_position_list, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.la_tv_position);
				holder.detailView = (TextView) convertView.findViewById(R.id.la_tv_position_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception while binding is swallowed, so the row is still returned.
			try {
				final PoiLocation poi = items
						.get(position);
				holder.titleView.setText(poi.getPlaceName());
				holder.detailView.setText(poi.getAddress());
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						// When the row's name equals the la_trend_current_position string, an
						// empty name is returned, so the caller gets only the address, coordinates
						// and region for that row.
						i.putExtra("name", resources.getString(R.string.la_trend_current_position).equals(poi.getPlaceName()) ? "" : poi.getPlaceName());
						i.putExtra("address", poi.getAddress());
						i.putExtra("longitude", poi.getLongitude2());
						i.putExtra("latitude", poi.getLatitude2());
						i.putExtra("province", poi.getProvince());
						i.putExtra("city", poi.getCity());
						
						// The result must be set before finish so the calling activity receives it
						// in onActivityResult.
						setResult(RESULT_OK, i);
						
						finish();
					}
				});
			} catch (Exception e) {
			}

			return convertView;
		}

		public List<PoiLocation> getItems() {
			return items;
		}

		public void setItems(List<PoiLocation> items) {
			this.items = items;
		}

		/**
		 * Any positive position appends at the end whatever its value, while 0 inserts at the
		 * front; for example, with 3 items addItems(2, x) puts x after the third item.
		 */
		public void addItems(int position, List<PoiLocation> items) {
			if (position > 0) {
				this.items.addAll(this.items.size(), items);
			} else {
				this.items.addAll(position, items);
			}
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView titleView;
			public TextView detailView;
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int code) {
		// Only code 0 is handled as success; every other code ends the same way, with the list
		// cleared.
		if (code == 0) {
			try {
				// 查询成功
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					if (result.getQuery().equals(query)) {// 是否是同一条
						List<PoiLocation> list = null;
						
						// A null or empty result list becomes an empty list, so the page shows
						// nothing rather than keeping old rows.
						if(result.getPois() == null || (result.getPois() != null && result.getPois().size() == 0)){
							list = new ArrayList<PoiLocation>(0);
						}else{
							list = new ArrayList<PoiLocation>(result.getPois().size());
							for (PoiItem info : result.getPois()) {
								// "省" is stripped from the province name before normalizing; a
								// null region skips the item, and each kept item becomes a
								// PoiLocation carrying this page's own province and city.
								String[] region = AppUtils.normalizeProvinceCity(info
										.getProvinceName().replace("省", ""),
										info.getCityName());
								if (region == null){
									continue;
								}
								if(province.equals(region[0]) && city.equals(region[1]))
									list.add(new PoiLocation(info, province, city));
							}
						}
						
						// The old list is cleared before being replaced; since it may be the list
						// from the intent, the starting positions are gone after the first
						// successful search.
						adapter.getItems().clear();
						adapter.setItems(list);
						adapter.notifyDataSetChanged();
					} else {
						adapter.getItems().clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter.getItems().clear();
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
			}
		} else if (code == 27) {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
		} else if (code == 32) {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
		} else {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("动态位置搜索");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动态位置搜索");
		MobclickAgent.onPause(this);
	}
}
