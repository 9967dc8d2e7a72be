/*
 * Lists the gifts another user has received, three per row, for the uid and nickname passed in the
 * launching intent; if either is empty, the screen shows an error toast and closes. loadGifts
 * registers giftListReceiver for a per-instance suffixed action, shows a progress dialog and
 * requests the list through BizUtil. The receiver turns each reply into one handler message: what
 * 4 carries the raw JSON on success, and what 2 signals failure. handleDelayedMessage either shows
 * the empty view or passes the JSON to showGifts, which parses each entry with parseGift and loads
 * the items into GiftGridAdapter. onDestroy unregisters the receiver and empties
 * FadeInImageListener's shared list of loaded URLs.
 */
package com.zalrara.la.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

public class LaOthersReceivedGiftActivity extends LaAbsListViewBaseActivity{
	
	private GiftGridAdapter adapter = null;
	private TextView whoText;    
	private TextView emptyView;
	private DisplayImageOptions displayOptions;
	private String nickname = "";
	private String uid = "";
	private final char markerStart = '\2';
	private final char markerEnd = '\4';
	/**
	 * Timestamp suffix that makes the broadcast action unique to this instance, so the receiver
	 * handles only the reply to its own request.
	 */
	private String actionSuffix = "";
	
	private BroadcastReceiver giftListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			String action = intent.getAction();
			String obj = intent.getStringExtra("msg");
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			
			// Result "0" sends what 4 with the raw JSON under "msg"; "-99" sends what 2 with the
			// server's reason under "msg"; any other result or any exception sends what 2 alone.
			// These are the two codes handleDelayedMessage acts on.
			if (("com.ralnetia.action_la_others_received_gift_list"+actionSuffix).equals(action)) {
				dismissProgressDialog();
				JsonObject json = null;
				String retStr = "";
				try {
					json = new JsonObject(obj);
					retStr = JsonUtils.getString(json, "result");
					Logger.info("giftlog", "retStr ===="+retStr + "  返回内容==="+json.toString()); 
					if (retStr.equals("0")) {
						// 成功，取出json里的数据data
						msg.what = 4; 
						b.putString("msg", obj);
					} else if (retStr.equals("-99")) {
						b.putString(
								"msg",
								JsonUtils.getString(json, "reason"));
						msg.what = 2;
					} else {
						msg.what = 2;
					}
				} catch (Exception e) {
					msg.what = 2;
					e.printStackTrace(); 
				}finally{
					// The finally block means every matching broadcast posts exactly one message,
					// whether parsing succeeded or not.
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_gift_received_others);
		
		// Must be set before loadGifts, which builds both the filter action and the request action
		// from it.
		actionSuffix = System.currentTimeMillis()+"";
		
		findTitleViews();
        titleText.setText(R.string.la_gift_received_ta);
        setLeftButtonIcon(R.drawable.la_back_new);
		
		nickname = getIntent().getStringExtra("nickname");
		uid = getIntent().getStringExtra("uid");
		// Both extras are required; without them no receiver is registered and no request is sent.
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(uid)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		} else {
			setupScrollListener();
			loadGifts();
		}
	}

	private void setupScrollListener() {
		whoText = (TextView) findViewById(R.id.tv_whoes);
		emptyView = (TextView) findViewById(R.id.empty_tv_gift_received);
		// The list is shown with its header and with pull-to-load-more turned off, since the
		// request below asks for a single page.
		listView = (LaXListView) findViewById(R.id.xlistview_gift_others);
		((LaXListView) listView).setHeaderHide(false);
		((LaXListView) listView).setPullLoadEnable(false);
	}
	
	private void loadGifts() {
		// Starts with an empty list, so the adapter's items are never null when showGifts or the
		// failure branch reads them.
		adapter = new GiftGridAdapter(activity, new ArrayList<CountedSelectableItem>());
		((LaXListView) listView).setAdapter(adapter);
		// A single set of display options shared by all gift icons: the default picture while
		// loading, for an empty URI and on failure, with RGB_565 bitmaps cached in memory and on
		// disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default) 
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default) 
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		
		// Fills the nickname into the heading's format string, and hides the empty view until a
		// failure is reported.
		whoText.setText(String.format(resources.getString(R.string.la_gift_received_others), nickname));
		emptyView.setVisibility(View.GONE);
		
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_others_received_gift_list"+actionSuffix);
        AppUtils.registerAppReceiver(activity, giftListReceiver, filter);
        showProgressDialog(getString(R.string.weibo_loading));
        // The action argument is the same suffixed string the filter above listens for, so the
        // reply reaches giftListReceiver.
        BizUtil.getInstance().getReceivedGiftList(activity, "1","-1","com.ralnetia.action_la_others_received_gift_list"+actionSuffix, "1", 
        		uid);
	}
	
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
				// 加载失败
				case 2: {
					// On failure the empty view replaces the list only when nothing is loaded yet,
					// so a failed reply does not wipe gifts that are already shown.
					if (adapter.getItems().size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
						adapter.setItems(new ArrayList<CountedSelectableItem>());
						adapter.notifyDataSetChanged();
						((LaXListView) listView).setVisibility(View.GONE);
					}
					break;
				}
				// 加载成功
				case 4: {
					try {
						// Rebuilds the JSON from the string stored by the receiver; a parse error
						// is ignored and leaves the list unchanged.
						showGifts(new JsonObject(msg.getData().getString("msg"))); 	
					} catch (Exception e) {}
					break;
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	private void showGifts(JsonObject json) throws JsonException { 
		emptyView.setVisibility(View.GONE);
		((LaXListView) listView).setVisibility(View.VISIBLE);
		List<CountedSelectableItem> grouponGiftsOnCurrentPage = new ArrayList<CountedSelectableItem>();
		try{Logger.info("textlog", "TA收到的==="+json.toString());}catch(Exception e){}
		// A missing "data" array clears the list and reports failure through message 2, which then
		// shows the empty view.
		JsonArray data = JsonUtils.getJsonArray(json, "data");
		if (data == null) {
			adapter.getItems().clear();
			handler.sendEmptyMessage(2);
			// 暂无列表
		} else {
			Logger.info("textlog", "TA收到的==data.length()="+data.length());
			for (int i = 0; i < data.length(); i++) {
				JsonObject intro = data.getJsonObject(i);
				// Entries that parseGift cannot read come back as null and are skipped, so a
				// single bad entry does not drop the whole page.
				CountedSelectableItem gift = parseGift(intro);
				if (gift != null) {
					grouponGiftsOnCurrentPage.add(gift);
				}
			}
            // The old items are cleared before the new page is added, so each reply replaces the
            // list rather than growing it.
            adapter.getItems().clear();
			if (adapter == null) { 
				adapter = new GiftGridAdapter(activity, grouponGiftsOnCurrentPage);
				((LaXListView) listView).setAdapter(adapter);
				if (grouponGiftsOnCurrentPage.size() <= 0) {
					handler.sendEmptyMessage(2);
				}
			} else { 
	    		// A count of 1 makes addGifts append at the end; since the list was just cleared,
	    		// the result is exactly this page.
	    		adapter.addGifts(1, grouponGiftsOnCurrentPage);
			}
			
			((LaXListView) listView).setPullLoadEnable(false);
			Logger.info("textlog", "TA收到的礼物列表===" +adapter.getItems().size());
			// An empty page after parsing also reports failure, so the empty view appears.
			if (adapter.getItems().size() <= 0) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Maps one JSON entry to a CountedSelectableItem: giftid to id, giftname to name, gifturl to
	 * picture, number to count and giftcoin to rank, which the grid shows as the price. Any
	 * exception from JsonUtils gives null.
	 */
	private CountedSelectableItem parseGift(JsonObject intro) {

		try {
			CountedSelectableItem item = new CountedSelectableItem();
			item.setId(JsonUtils.getInt(intro, "giftid"));
			item.setName(JsonUtils.getString(intro, "giftname"));
			item.setPicture(JsonUtils.getString(intro, "gifturl"));
			item.setCount(JsonUtils.getInt(intro, "number"));
			item.setRank(JsonUtils.getInt(intro, "giftcoin"));
			return item;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 礼物列表适配器
	 */
	class GiftListAdapter extends BaseAdapter {

		private Context context;
		private List<CountedSelectableItem> items;
		
		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public GiftListAdapter() {

		}

		/**
		 * Adapter with one gift per row, built on la_item_grid_gift_cabinet, showing the icon,
		 * name and count of each gift.
		 */
		public GiftListAdapter(Context context,
				List<CountedSelectableItem> items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public CountedSelectableItem getItemAt(int position) {
			return items != null && position >= 0 && position < getCount() ? items
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_item_grid_gift_cabinet, parent, false);
				vh = new ViewHolder();
				vh.giftImage = (ImageView) convertView
						.findViewById(R.id.la_gift_img);
				vh.giftDesc = (TextView) convertView
						.findViewById(R.id.la_gift_desc);
				vh.giftNum = (TextView) convertView
						.findViewById(R.id.la_gift_num);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			try {
				CountedSelectableItem item = items.get(position);
				imageLoader.displayImage(item.getPicture(),
						vh.giftImage, displayOptions, null);
				vh.giftDesc.setText(item.getName());
				vh.giftNum.setText("" + item.getCount());
			} catch (Exception e) {
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView giftImage;
			TextView giftDesc;
			TextView giftNum;
		}

		/**
		 * @return items
		 */
		public List<CountedSelectableItem> getItems() {
			return items;
		}

		/**
		 * @param items
		 *            要设置的 items
		 */
		public void setItems(List<CountedSelectableItem> items) {
			this.items = items;
		}
	}
	
	/**
	 * Fades in an image over 500 ms only the first time its URI finishes loading; the URI is then
	 * recorded in a static synchronized list, so later loads of the same URI show without the
	 * fade.
	 */
	public static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		} 
	}
	
	/**
	 * 每行显示三个礼物的适配器
	 */
	class GiftGridAdapter extends BaseAdapter {

		private Context context;
		private List<CountedSelectableItem> items;

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public GiftGridAdapter() {

		}

		public GiftGridAdapter(Context context,
				List<CountedSelectableItem> items) {
			this.context = context;
			this.items = items;
		}

		/**
		 * Returns the number of rows, not items: ceil(size / 3). Example: 7 gifts give 3 rows.
		 */
		public int getCount() {
			return items == null ? 0 : (items.size() % 3 == 0 ? items.size() / 3
					: items.size() / 3 + 1);
		}

		public CountedSelectableItem getItemAt(int position) {
			return items != null && position >= 0 && position < getCount() ? items
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row n shows items 3n, 3n+1 and 3n+2. A slot past the end of the list, or holding a null
		 * item, is made INVISIBLE rather than GONE, so it keeps its space and the row stays
		 * aligned. Example: with 7 gifts, row 2 shows item 6 and hides slots 2 and 3, since
		 * indices 7 and 8 are past the end.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gridHolder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_item_gift_group, parent, false);
				gridHolder = new GridViewHolder();

				gridHolder.gift1Container = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift1);
				gridHolder.gift1Icon = (ImageView) convertView
						.findViewById(R.id.iv_gift_icon1);
				gridHolder.gift1Name = (TextView) convertView
						.findViewById(R.id.tv_gift_name1);
				gridHolder.gift1Price = (TextView) convertView
						.findViewById(R.id.tv_gift_price1);
				gridHolder.gift1Num = (TextView) convertView
						.findViewById(R.id.la_gift_num1);

				gridHolder.gift2Container = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift2);
				gridHolder.gift2Icon = (ImageView) convertView
						.findViewById(R.id.iv_gift_icon2);
				gridHolder.gift2Name = (TextView) convertView
						.findViewById(R.id.tv_gift_name2);
				gridHolder.gift2Price = (TextView) convertView
						.findViewById(R.id.tv_gift_price2);
				gridHolder.gift2Num = (TextView) convertView
						.findViewById(R.id.la_gift_num2);

				gridHolder.gift3Container = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift3);
				gridHolder.gift3Icon = (ImageView) convertView
						.findViewById(R.id.iv_gift_icon3);
				gridHolder.gift3Name = (TextView) convertView
						.findViewById(R.id.tv_gift_name3);
				gridHolder.gift3Price = (TextView) convertView
						.findViewById(R.id.tv_gift_price3);
				gridHolder.gift3Num = (TextView) convertView
						.findViewById(R.id.la_gift_num3);

				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridViewHolder) convertView.getTag();
			}

			// Any exception while binding is swallowed, leaving the recycled row's slots as they
			// were.
			int gift1Position = position * 3;
			try {
				if (gift1Position >= items.size()) {
					gridHolder.gift1Container.setVisibility(View.INVISIBLE);
					gridHolder.gift1Container.setOnClickListener(null);
				} else {
					CountedSelectableItem gift1 = items.get(position * 3);
					if (gift1 != null) {
						gridHolder.gift1Container.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gift1.getPicture(),
								gridHolder.gift1Icon, displayOptions, null);
						gridHolder.gift1Price.setText(gift1.getRank() + "");
						gridHolder.gift1Name.setText(gift1.getName() + "");
						gridHolder.gift1Num.setText(gift1.getCount() + "");
					} else {
						gridHolder.gift1Container.setVisibility(View.INVISIBLE);
						gridHolder.gift1Container.setOnClickListener(null);
					}
				}
				// 第二座位的礼物
				if (position * 3 + 1 >= items.size()) {
					gridHolder.gift2Container.setVisibility(View.INVISIBLE);
					gridHolder.gift2Container.setOnClickListener(null);
				} else {
					CountedSelectableItem gift2 = items.get(position * 3 + 1);
					if (gift2 != null) {
						gridHolder.gift2Container.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gift2.getPicture(),
								gridHolder.gift2Icon, displayOptions, null);
						gridHolder.gift2Price.setText(gift2.getRank() + "");
						gridHolder.gift2Name.setText(gift2.getName() + "");
						gridHolder.gift2Num.setText(gift2.getCount() + "");
					} else {
						gridHolder.gift2Container.setVisibility(View.INVISIBLE);
						gridHolder.gift2Container.setOnClickListener(null);
					}
				}

				// 第三座位的礼物
				if (position * 3 + 2 >= items.size()) {
					gridHolder.gift3Container.setVisibility(View.INVISIBLE);
					gridHolder.gift3Container.setOnClickListener(null);
				} else {
					CountedSelectableItem gift3 = items.get(position * 3 + 2);
					if (gift3 != null) {
						gridHolder.gift3Container.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gift3.getPicture(),
								gridHolder.gift3Icon, displayOptions, null);
						gridHolder.gift3Price.setText(gift3.getRank() + "");
						gridHolder.gift3Name.setText(gift3.getName() + "");
						gridHolder.gift3Num.setText(gift3.getCount() + "");
					} else {
						gridHolder.gift3Container.setVisibility(View.INVISIBLE);
						gridHolder.gift3Container.setOnClickListener(null);
					}
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		private class GridViewHolder {
			RelativeLayout gift1Container;
			ImageView gift1Icon;
			TextView gift1Name;
			TextView gift1Price;
			TextView gift1Num;

			RelativeLayout gift2Container;
			ImageView gift2Icon;
			TextView gift2Name;
			TextView gift2Price;
			TextView gift2Num;

			RelativeLayout gift3Container;
			ImageView gift3Icon;
			TextView gift3Name;
			TextView gift3Price;
			TextView gift3Num;
		}

		/**
		 * @return items
		 */
		public List<CountedSelectableItem> getItems() {
			return items;
		}

		/**
		 * @param items
		 *            要设置的 items
		 */
		public void setItems(List<CountedSelectableItem> items) {
			this.items = items;
		}
		
		/**
		 * 追加礼物列表并刷新
		 * 
		 * @param originalList
		 */
		public void addGifts(int itemCount, List<CountedSelectableItem> originalList) {
			// A positive count appends at the end; zero inserts at the front, and a negative count
			// makes addAll throw an IndexOutOfBoundsException. Either way the grid is refreshed
			// afterwards.
			if (itemCount > 0) {
				this.items.addAll(this.items.size(), originalList);
			} else {
				this.items.addAll(itemCount, originalList);
			}

			notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (giftListReceiver != null) {
				unregisterReceiver(giftListReceiver);
			}
			// Clears the shared URL list, so images fade in again the next time this screen opens.
			FadeInImageListener.loadedUrls.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's start and end to the analytics SDK, paired between onResume and
		// onPause.
		MobclickAgent.onPageStart("TA的礼物列表");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TA的礼物列表");
		MobclickAgent.onPause(this);
	}
	
	
}
