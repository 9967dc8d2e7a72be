// Stand-in for the AMap search SDK, 2.x API (not served): answers on the main looper with rCode
// 0 and one place per query, named by the query text, at the current position setting (see
// CurrentPosition); an empty query text finds nothing.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.CurrentPosition;
import com.amap.api.services.core.PoiItem;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Query query;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {

		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void searchPOIAsyn() {
		final Query searched = query;
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		if (searched != null && !TextUtils.isEmpty(searched.queryString) && searched.pageNum == 0) {
			pois.add(new PoiItem(searched.queryString, CurrentPosition.formatAddress(), CurrentPosition.point(),
					CurrentPosition.province(), CurrentPosition.city()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(searched, pois), 0);
				}
			}
		});
	}
}
