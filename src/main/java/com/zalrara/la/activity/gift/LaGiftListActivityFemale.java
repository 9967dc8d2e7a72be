/*
 * Shows the gifts a user has received as a paged list with three gifts per row, and swaps in an
 * empty-state layout when there are none. Pages are requested through RequestManager with a
 * broadcast action ending in a per-instance tag. giftReceiver catches the reply, wraps the JSON
 * text in a Message of type messageTypeError and hands it to messageHandler; the messageTypeError
 * branch of handleBaseMessage parses it and calls handleResponse. handleResponse merges the parsed
 * ReceivedGift items into GiftAdapter, advances pageNo and enables load-more only after a full
 * page.
 */
package com.zalrara.la.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.la.GiftInfo;
import com.gl.la.JsonUtil;
import com.gl.la.LaCheckUtil;
import com.gl.la.LaJsonArray;
import com.gl.la.LaJsonException;
import com.gl.la.LaJsonObject;
import com.gl.la.LogUtil;
import com.gl.la.ReceivedGift;
import com.gl.la.RequestManager;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 女性用户个人中心显示【礼物送达情况】
 */
public class LaGiftListActivityFemale extends LaAbsListViewBaseActivity
		implements LaXListView.IXListViewListener {

	/**
	 * Image-load listener that plays a 500 ms fade-in only the first time a URI is shown, so later
	 * loads of the same URI appear without animation.
	 */
	public static class FadeInImageListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance; onDestroy clears it so the fade plays again
		 * the next time the screen opens.
		 */
		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	private RelativeLayout giftEmptyLayout,giftReceivedLayout;// 礼物没有数据情况下，显示的场景
	private DisplayImageOptions imageOptions;
	private Handler handler;
	/**
	 * Used both as the page size sent to the server and as the threshold for load-more: a reply
	 * with 12 or more items turns load-more on, and a reply with 7 turns it off.
	 */
	private int pageSize = 12;
	/**
	 * Next page to request. It is reset to 1 on refresh and rises after each reply that yields
	 * items, so after a non-empty first page it is 2, which onLoadMore then requests.
	 */
	private int pageNo = 1;
	private boolean canLoadMore = true;
	private int startIndex = 1;
	private boolean autoLoad = true;
	/**
	 * Same value as the literal 2 passed to sendEmptyMessage in handleResponse, which triggers the
	 * empty-state check.
	 */
	private final char messageTypeLoad = 0x02;
	/**
	 * Every reply from giftReceiver is delivered with this type, whatever its content, and is
	 * parsed in handleBaseMessage.
	 */
	private final char messageTypeError = 0x04;
	/**
	 * True while a first-page request (initial or refresh) is pending; onLoadMore never sets it,
	 * and giftReceiver clears it after each reply.
	 */
	private boolean loading = false;
	/**
	 * Current time in milliseconds, appended to the broadcast action so this instance only
	 * receives replies to its own requests.
	 */
	private String requestTag = "";
	private GiftAdapter giftAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_gift_list_female);
		// Must be set before initData, which builds the action for both the receiver and the
		// request from it.
		requestTag = System.currentTimeMillis() + "";
		initViews();
		// Created on the main thread, so the runnables posted by onRefresh and onLoadMore run
		// there.
		handler = new Handler();
		initData();
	}

	private void initViews() {
		findViewById(R.id.btn_nav_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		giftEmptyLayout = (RelativeLayout)findViewById(R.id.rl_gift_empty);
		giftReceivedLayout = (RelativeLayout)findViewById(R.id.rl_gift_received);
		// Load-more starts disabled and is enabled only once handleResponse sees a full page.
		listView = (LaXListView) findViewById(R.id.xlistview_gift_received);
		((LaXListView) listView).setXListViewListener(this);
		((LaXListView) listView).setHeaderHide(true);
		((LaXListView) listView).setPullLoadEnable(false);
		/**
		 * 发布邀约
		 */
		findViewById(R.id.btn_release_dating).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	private void initData() {
		// The adapter starts with an empty mutable list, so handleResponse can clear and append to
		// it in place.
		giftAdapter = new GiftAdapter(activity, new ArrayList<ReceivedGift>());
		((LaXListView) listView).setAdapter(giftAdapter);	
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.la_pic_default)
		.showImageForEmptyUri(R.drawable.la_pic_default)
		.showImageOnFail(R.drawable.la_pic_default).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.build();
		/**
		 * 注册礼物请求结果广播接收者
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_la_received_gift_list" + requestTag);// 列表listview数据刷新
		// Registered before the first request below is sent, so the reply has a listener when it
		// comes back.
		activity.registerReceiver(giftReceiver, intentFilter);
		/**
		 * 第一次开启，就默认加载数据
		 */
		showProgressDialog(getString(R.string.weibo_loading));// 防止点开，手机依然在处理请求
		// Page 1 and the loading flag are set before the request, so the reply is handled as a
		// first-page load.
		setPageNo(1);
		setLoadingFlag(true);
		RequestManager.getInstance().requestReceivedGiftList(activity,(1+ ""), pageSize + "", "com.ralnetia.action_la_received_gift_list" + requestTag,
				"", "");
	}

	/**
	 * 刷新XListView列表，并且回调的处理
	 * 
	 * @param responseDto
	 * @throws LaJsonException
	 */
	private void handleResponse(LaJsonObject responseDto) throws LaJsonException {
		// Every reply first restores the list view; the empty layout returns only through a
		// messageTypeLoad message.
		giftEmptyLayout.setVisibility(View.GONE);
		((LaXListView) listView).setVisibility(View.VISIBLE);
		List<ReceivedGift> items = new ArrayList<ReceivedGift>();
		try{
			LogUtil.log("textlog", "我收到的==="+responseDto.toString());
		}catch(Exception e){

		}

		LaJsonArray data = JsonUtil.getJsonArray(responseDto, "data");
		if (data == null) {
			// The loading flag is still true for a first-page reply because giftReceiver clears it
			// only after this runs. That case empties the list and shows the empty state, while a
			// load-more reply only stops the footer.
			if (isLoadingFlag()) {
				setLoadingFlag(false);
				giftAdapter.getGifts().clear();
				giftAdapter.notifyDataSetChanged();
				finishLoading(0);
				messageHandler.sendEmptyMessage(2);
			} else {
				finishLoading(1);
			}
		} else {
			LogUtil.log("textlog", "我收到的==data.length()="+data.length());
			for (int i = 0; i < data.length(); i++) {
				ReceivedGift item = parseGift(data.getJsonObject(i));
				if (item != null) {
					items.add(item);
				}
			}
			// A pageid of 1 marks a first-page reply: old items are dropped and the refresh
			// indicator is stopped before the new items are appended.
			int pageid = JsonUtil.getInt(responseDto, "pageid");
			if(pageid==1){
				giftAdapter.getGifts().clear();
				finishLoading(0);
			}
			if (null == giftAdapter) {
				giftAdapter = new GiftAdapter(activity, items);
				((LaXListView) listView).setAdapter(giftAdapter);
				if (items.size() <= 0) {// 处理没有数据情况下，显示的界面场景
					messageHandler.sendEmptyMessage(2);
				} else {
					pageNo++;
				}
			} else {
				// pageNo rises only when the page yielded items, so an empty load-more reply
				// leaves the next request on the same page.
				if (items.size() > 0) {
					pageNo++;
				}
				// Later pages are appended and stop the load-more footer, while page 1 is appended
				// to the list just cleared.
				if (pageid > 1) {
					giftAdapter.addGifts(1,items);
					finishLoading(1);
				} else {// 第一页，直接添加
					giftAdapter.addGifts(1,items);
				}
			}

			/**
			 * 设置加载更多
			 */
			if (items.size() >= pageSize) {
				((LaXListView) listView).setPullLoadEnable(true);
			} else {
				((LaXListView) listView).setPullLoadEnable(false);
			}
			
			LogUtil.log("textlog", "我收到的礼物列表==="+giftAdapter.getGifts().size());
			// Checked after the merge, so an empty later page keeps earlier items visible; only a
			// list that is empty in total shows the empty state.
			if(giftAdapter.getGifts().size()<=0){//处理没有数据情况下，显示的界面场景
				messageHandler.sendEmptyMessage(2);	
			}
		}
	}

	/**
	 * 0 ends a pull-to-refresh and stamps the refresh-time label, 1 ends a load-more, and any
	 * other value does nothing.
	 */
	private void finishLoading(int messageType) {
		switch (messageType) {
		case 0:
			((LaXListView) listView).stopRefresh();
			((LaXListView) listView).setRefreshTime("刚刚");
			break;
		case 1:
			((LaXListView) listView).stopLoadMore();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads one gift entry by key. If any read throws, the stack trace is printed and null is
	 * returned, which handleResponse skips.
	 */
	private ReceivedGift parseGift(LaJsonObject dto) {
		ReceivedGift item;
		try {
			item = new ReceivedGift();
			item.setGiftId(JsonUtil.getInt(dto, "giftid"));
			item.setUid(JsonUtil.getString(dto, "uid"));
			item.setAge(JsonUtil.getInt(dto, "age"));
			item.setNickname(JsonUtil.getString(dto, "nickname"));
			item.setPicUrl(JsonUtil.getString(dto, "picurl"));
			item.setProvince(JsonUtil.getString(dto, "province"));
			item.setSex(JsonUtil.getInt(dto, "sex"));
			item.setGiftName(JsonUtil.getString(dto, "giftname"));
			item.setGiftUrl(JsonUtil.getString(dto, "gifturl"));
			item.setAddBeans(JsonUtil.getInt(dto, "addbeans"));
			item.setMessage(JsonUtil.getString(dto, "message"));
		} catch (Exception e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Builds a ReceivedGift from the same keys as parseGift and returns null on any exception in
	 * the same way.
	 */
	private ReceivedGift parseGiftCopy(LaJsonObject dto) {
		ReceivedGift item;
		try {
			item = new ReceivedGift();
			item.setGiftId(JsonUtil.getInt(dto, "giftid"));
			item.setUid(JsonUtil.getString(dto, "uid"));
			item.setAge(JsonUtil.getInt(dto, "age"));
			item.setNickname(JsonUtil.getString(dto, "nickname"));
			item.setPicUrl(JsonUtil.getString(dto, "picurl"));
			item.setProvince(JsonUtil.getString(dto, "province"));
			item.setSex(JsonUtil.getInt(dto, "sex"));
			item.setGiftName(JsonUtil.getString(dto, "giftname"));
			item.setGiftUrl(JsonUtil.getString(dto, "gifturl"));
			item.setAddBeans(JsonUtil.getInt(dto, "addbeans"));
			item.setMessage(JsonUtil.getString(dto, "message"));
		} catch (Exception e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Builds a GiftInfo with id, name, image URL, count and coin cost from one entry, returning
	 * null if any read throws.
	 */
	private GiftInfo parseGiftType(LaJsonObject dto) {
		GiftInfo item;
		try {
			item = new GiftInfo();
			item.setGiftId(JsonUtil.getInt(dto, "giftid"));
			item.setGiftName(JsonUtil.getString(dto, "giftname"));
			item.setGiftUrl(JsonUtil.getString(dto, "gifturl"));
			item.setCount(JsonUtil.getInt(dto, "count"));
			item.setCostCoin(JsonUtil.getInt(dto, "costcoin"));
		} catch (Exception e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * 礼物列表请求结果接收者
	 */
	private BroadcastReceiver giftReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.ralnetia.action_la_received_gift_list" + requestTag)) {
					String response = intent.getStringExtra("response");
					Message message = new Message();
					try {
						message.what = messageTypeError;
						Bundle bundle = new Bundle();
						// The reply text is stored under "msg", the key handleBaseMessage reads
						// back.
						bundle.putString("msg", response);
						message.setData(bundle);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// handleMessage is called directly rather than sent, so the reply is
						// processed inside onReceive and the loading flag is cleared only
						// afterwards.
						messageHandler.handleMessage(message);
						setLoadingFlag(false);
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void handleBaseMessage(Message message) {
		super.handleBaseMessage(message);
		// Any exception from either branch is caught and ignored here.
		try {
			switch (message.what) {
			case messageTypeLoad:// 如果没有数据，显示没有数据场景
				// Runs only if the adapter holds no gifts when the message arrives. The adapter
				// then gets a fresh empty list and the list view is hidden behind the empty
				// layout.
				if(giftAdapter.getGifts().size()<=0){
					giftEmptyLayout.setVisibility(View.VISIBLE);
					giftAdapter.setGifts(new ArrayList<ReceivedGift>());
					giftAdapter.notifyDataSetChanged();
					((LaXListView) listView).setVisibility(View.GONE);
				}
				break;
			case messageTypeError:
				try {
					LaJsonObject response = new LaJsonObject(message.getData().getString("msg"));
					handleResponse(response);
				} catch (Exception e) {
					// If the text is not valid JSON or handling fails, both the refresh and the
					// load-more indicators are stopped, because the kind of request is not known
					// here.
					finishLoading(0);
					finishLoading(1);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (giftReceiver != null) {
				// unregisterReceiver throws if the receiver is not registered, which the catch
				// absorbs.
				unregisterReceiver(giftReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FadeInImageListener.loadedUris.clear();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Posted with zero delay, so the request starts on a later pass of the main loop instead
		// of inside the list's callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh is ignored while a first-page request is pending. Otherwise page 1 is
				// requested, and its reply clears the list.
				if (true != isLoadingFlag()) {
					setLoadingFlag(true);
					setPageNo(1);
					RequestManager.getInstance().requestReceivedGiftList(activity,(1 + ""), pageSize + "",
							"com.ralnetia.action_la_received_gift_list" + requestTag, "", "");
				}
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Requests pageNo as advanced by the last non-empty reply. The loading flag is not
				// set here, so a reply without data only stops the footer.
				if (true != isLoadingFlag()) {
					RequestManager.getInstance().requestReceivedGiftList(activity,getPageNoValue() + "",
							pageSize + "", "com.ralnetia.action_la_received_gift_list" + requestTag,
							"", "");
				}
			}
		}, 0);
	}

	public int getPageNoValue() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public boolean isLoadingFlag() {
		return loading;
	}

	public void setLoadingFlag(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Holds the three cell views of one row, so recycled rows skip findViewById.
	 */
	class GiftViewHolder {

		RelativeLayout layout1;
		ImageView image1;
		TextView desc1;

		RelativeLayout layout2;
		ImageView image2;
		TextView desc2;

		RelativeLayout layout3;
		ImageView image3;
		TextView desc3;
	}

	/**
	 * Presents the flat gift list as rows of three; each row index maps to gift indexes position*3
	 * through position*3+2.
	 */
	public class GiftAdapter extends BaseAdapter {

		private Context context;
		private List<ReceivedGift> gifts;

		public GiftAdapter() {
		}

		public GiftAdapter(Context context, List<ReceivedGift> gifts) {
			this.context = context;
			this.gifts = gifts;
		}

		@Override
		public int getCount() {
			// The row count is the gift count divided by 3 and rounded up: 7 gifts give 2 + 1 = 3
			// rows, and 6 gifts give 2 rows.
			return gifts == null ? 0 : (gifts.size() % 3 == 0 ? gifts.size() / 3 : gifts.size() / 3 + 1);
		}

		public ReceivedGift getGiftAt(int index) {
			return gifts != null && index >= 0 && index < gifts.size() ? gifts.get(index) : null;
		}

		@Override
		public Object getItem(int position) {
			// Returns the first gift of the row, or null past the end.
			return getGiftAt(position * 3);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.la_item_gift_list_new, parent, false);
				holder = new GiftViewHolder();
				holder.layout1 = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift1);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.la_gift_img1);
				holder.desc1 = (TextView) convertView
						.findViewById(R.id.la_gift_desc1);
				holder.layout2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift2);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.la_gift_img2);
				holder.desc2 = (TextView) convertView
						.findViewById(R.id.la_gift_desc2);
				holder.layout3 = (RelativeLayout) convertView
						.findViewById(R.id.rl_gift3);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.la_gift_img3);
				holder.desc3 = (TextView) convertView
						.findViewById(R.id.la_gift_desc3);
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			}
			try {
				// With 7 gifts, row 2 covers indexes 6, 7 and 8, so only the first cell is filled
				// and the other two are hidden.
				if (position * 3 < gifts.size()) {
					ReceivedGift gift = gifts.get(position * 3);
					if (gift != null) {
						holder.layout1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gift.getImageUrl(), holder.image1,
								imageOptions, null);
						holder.desc1.setText(gift.getDescription());
						// The click opens the profile of the sender of this cell's gift.
						holder.layout1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openProfileFor(gift);
							}
						});
					} else {
						holder.layout1.setVisibility(View.INVISIBLE);
						holder.layout1.setOnClickListener(null);
					}
				} else {
					// Cells without a gift are made INVISIBLE rather than GONE, so the remaining
					// cells keep their column. The listener is cleared so that a recycled row
					// cannot open the previous gift's profile.
					holder.layout1.setVisibility(View.INVISIBLE);
					holder.layout1.setOnClickListener(null);
				}
				if (position * 3 + 1 < gifts.size()) {
					ReceivedGift gift = gifts.get(position * 3 + 1);
					if (gift != null) {
						holder.layout2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gift.getImageUrl(), holder.image2,
								imageOptions, null);
						holder.desc2.setText(gift.getDescription());
						holder.layout2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openProfileFor(gift);
							}
						});
					} else {
						holder.layout2.setVisibility(View.INVISIBLE);
						holder.layout2.setOnClickListener(null);
					}
				} else {
					holder.layout2.setVisibility(View.INVISIBLE);
					holder.layout2.setOnClickListener(null);
				}
				if (position * 3 + 2 < gifts.size()) {
					ReceivedGift gift = gifts.get(position * 3 + 2);
					if (gift != null) {
						holder.layout3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gift.getImageUrl(), holder.image3,
								imageOptions, null);
						holder.desc3.setText(gift.getDescription());
						holder.layout3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openProfileFor(gift);
							}
						});
					} else {
						holder.layout3.setVisibility(View.INVISIBLE);
						holder.layout3.setOnClickListener(null);
					}
				} else {
					holder.layout3.setVisibility(View.INVISIBLE);
					holder.layout3.setOnClickListener(null);
				}

			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Any positive location appends at the end; zero or less inserts at that index, so 0
		 * prepends. The list view is notified afterwards.
		 */
		public void addGifts(int location, List<ReceivedGift> gifts){
			if(location>0){
				this.gifts.addAll(this.gifts.size(),gifts);
			}else{
				this.gifts.addAll(location,gifts);
			}
			notifyDataSetChanged();
		}

		public List<ReceivedGift> getGifts() {
			return gifts;
		}

		/**
		 * Replaces the list reference without notifying the view, so callers must call
		 * notifyDataSetChanged themselves, as handleBaseMessage does.
		 */
		public void setGifts(List<ReceivedGift> gifts) {
			this.gifts = gifts;
		}
	}

	private void openProfileFor(ReceivedGift gift) {
		// Opens LaOthersHomePageActivity with the gift sender's uid unless LaCheckUtil.isBlocked
		// returns true for this activity.
		if (!LaCheckUtil.isBlocked(activity)) {
			Intent intent = new Intent(activity,LaOthersHomePageActivity.class);
			intent.putExtra("toUid", gift.getUid());
			intent.putExtra("requestsource", "16014");
			startActivity(intent);
		}
	}

}
