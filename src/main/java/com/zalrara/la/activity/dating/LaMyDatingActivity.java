/*
 * Shows two paged lists of dating topics on one screen, switched by two tab titles: in the mine
 * list each entry's profile fields come from the stored user profile, and in the others list they
 * come from each JSON item. Requests go out through BizUtil, tagged with a broadcast action unique
 * to this instance. refreshReceiver turns each reply into a handler message, and
 * handleDelayedMessage routes it to handleMineList or handleOthersList. Those parse the reply,
 * merge it into the adapter's backing list and set the pull-to-load state. The request side and
 * the reply side share per-list reload flags and first/last keys.
 */
package com.zalrara.la.activity.dating;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.adapter.DatingListAdapter2;
import com.zalrara.la.base.activity.LaTwoAbsListViewBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的约会
 */
public class LaMyDatingActivity extends LaTwoAbsListViewBaseActivity implements LaXListView.IXListViewListener{
	
	private TextView mineTitle,othersTitle;
	private ImageView mineSelectedIcon,othersSelectedIcon;
	private RelativeLayout mineLayout,othersLayout; 
	private TextView emptyMineText,emptyOthersText;
	/**
	 * Runs refresh and load-more work as a posted task, so it starts after the current list
	 * callback has returned.
	 */
	private Handler mainHandler;

	private DisplayImageOptions defaultImageOptions, womenImageOptions,
			manImageOptions;
	/**
	 * Number of items asked for per request. A reply with at least this many new items turns
	 * pull-to-load on and fewer turns it off, e.g. 10 items enable it and 7 disable it.
	 */
	private int pageSize = 10;
	/**
	 * Counts pages received for the mine list: reset to 1 on each refresh and raised by one for
	 * every reply that adds at least one item; it is also logged when a load-more is refused.
	 */
	private int minePage = 1;
	/**
	 * onLoadMore requests another mine page only while this is true; refreshReceiver sets it on
	 * each reply whose result is "0".
	 */
	private boolean mineLoadSucceeded = true;

	private int othersPage = 1;
	private boolean othersLoadSucceeded = true;

	/**
	 * Listener that keeps the disk-cached images. The others listener below deletes each cached
	 * file after it loads; both listeners are handed to both adapters.
	 */
	private DatingImageLoadListener mineImageListener = new DatingImageLoadListener(false);

	@SuppressWarnings("rawtypes")
	private DatingImageLoadListener othersImageListener = new DatingImageLoadListener(true);
	
	/**
	 * Activity-time strings (the "time" field, stored through setLocation) of the last and first
	 * mine items, recomputed after every merged reply. A refresh sends the first key and a
	 * load-more sends the last key; both become empty when the list is empty.
	 */
	public String mineLastKey = "";
	public String mineFirstKey = "";

	/**
	 * Same as the mine keys, for othersItems; refresh and load-more of the others list send these.
	 */
	public String othersLastKey = "";
	public String othersFirstKey = "";

	private DatingListAdapter2 mineAdapter = null, othersAdapter = null;
	/**
	 * Backing lists owned by this activity and handed to the adapters; replies append or prepend
	 * to them in place, and nothing in this class removes entries.
	 */
	List<Topic> mineItems = new ArrayList<Topic>();
	List<Topic> othersItems = new ArrayList<Topic>();
	private UserInfo userInfo;
	private final char charFlagA = 0x02;
	private final char charFlagB = 0x04;
	private final char charFlagC = 0x03;
	private final char charFlagD = 0x05;
	private final char charFlagE = 0x11;
	private final char charFlagF = 0x12;
	private final char charFlagG = 0x13;
	private final char charFlagH = 0x14;
	/**
	 * True while the others tab is visible. onRefresh and onLoadMore use it to pick which list to
	 * fetch, and the tab click handlers use it to ignore taps on the tab already shown.
	 */
	private boolean showingOthers = false;
	// 广播action后缀，区分不同的页面实例
	private String actionSuffix = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_my_dating);
		// Millisecond timestamp appended to both broadcast actions, so replies requested by one
		// instance of this screen are not received by another open instance.
		actionSuffix = System.currentTimeMillis() + "";
		// Views must be looked up before the tab switch below, because showMineTab and
		// showOthersTab touch them.
		initViews();
		mainHandler = new Handler();
		mineFirstKey = "";
		mineLastKey = "";
		
		// An extra of "others" opens on the others tab; any other value, or no extra, opens on the
		// mine tab.
		String page = getIntent().getStringExtra("page");
		if("others".equals(page)) {
			showOthersTab();
		} else {
			showMineTab();
		}
		userInfo = PrefsDataProvider.getUserProfile(activity);
		// parseMineItem copies profile fields from userInfo. Without a profile the screen closes
		// before the adapters, the receiver or any request are set up.
		if (userInfo == null) {
			activityHelper.showToast("对不起，您的用户信息不存在");
			finish();
			return;
		}
		// Must run after userInfo is set: it registers the receiver and sends the first requests,
		// and the mine replies are parsed with userInfo.
		initOptionsAndAdapters();
	}
	
	/**
	 * Colors the mine title with the theme color and the others title grey, moves the selection
	 * marker and shows only the mine layout; showOthersTab mirrors it for the others list.
	 */
	private void showMineTab() {
		showingOthers = false;
		othersTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		mineTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		othersSelectedIcon.setVisibility(View.INVISIBLE);
		mineSelectedIcon.setVisibility(View.VISIBLE);
		mineLayout.setVisibility(View.VISIBLE);
		othersLayout.setVisibility(View.GONE);
	}
	private void showOthersTab() {
		showingOthers = true;
		mineTitle.setTextColor(resources.getColor(R.color.la_black_a5));
		othersTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
		mineSelectedIcon.setVisibility(View.INVISIBLE);
		othersSelectedIcon.setVisibility(View.VISIBLE);
		othersLayout.setVisibility(View.VISIBLE);
		mineLayout.setVisibility(View.GONE);
	}

	/**
	 * Binds the back button, the tab titles and both LaXListViews. Both lists start with the
	 * header hidden and pull-to-load off until a full page arrives.
	 */
	private void initViews() {
		findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		othersTitle = (TextView) findViewById(R.id.title_dating_others);
		mineTitle = (TextView) findViewById(R.id.title_dating_mine);
		othersSelectedIcon = (ImageView) findViewById(R.id.iv_others_selected);
		mineSelectedIcon = (ImageView) findViewById(R.id.iv_mine_selected);
		emptyMineText = (TextView) findViewById(R.id.empty_tv_mine);
		emptyOthersText = (TextView) findViewById(R.id.empty_tv_others);
		mineLayout = (RelativeLayout) findViewById(R.id.rl_dating_mine);
		othersLayout = (RelativeLayout) findViewById(R.id.rl_dating_others);
		
		// listView and secondListView are base-class fields: listView holds the mine list and
		// secondListView the others list.
		listView = (LaXListView) findViewById(R.id.xlistview_dating_mine);
		((LaXListView)listView).setXListViewListener(this);
		((LaXListView)listView).setHeaderHide(true);		
		((LaXListView)listView).setPullLoadEnable(false);
		
		secondListView = (LaXListView) findViewById(R.id.xlistview_dating_others);
		((LaXListView)secondListView).setXListViewListener(this);
		((LaXListView)secondListView).setHeaderHide(true);
		((LaXListView)secondListView).setPullLoadEnable(false);
		
		othersTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(showingOthers) return;
				showOthersTab();
			}
		});
		
		mineTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!showingOthers) return;
				showMineTab();
			}
		});
	}
	
	/**
	 * Sets both reload flags before sending, so both replies are merged as refreshes (prepended);
	 * both requests send their list's current first key with 1.
	 */
	private void requestLists() {
		setMinePage(1);
		setReloadMine(true);
		setOthersPage(1);
		setReloadOthers(true);
		// On the first call both first keys are still empty.
		BizUtil.getInstance().getMyDatingList(activity, 1, pageSize, mineFirstKey, 1, "", "","com.ralnetia.action_la_dating_list_mine" + actionSuffix);
		
		Logger.info("charm", "拉取最晚时间-->" + othersFirstKey);
		BizUtil.getInstance().getMyDatingList(activity, 1, pageSize,othersFirstKey, 1,"", "","com.ralnetia.action_la_dating_list_others" + actionSuffix);
	}
	
	/**
	 * Builds three image option sets that differ only in the picture shown while loading, for an
	 * empty URI and on failure: a default picture, a female one and a male one. Both adapters get
	 * all three plus both image listeners.
	 */
	private void initOptionsAndAdapters() {
		defaultImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		womenImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_yuan)
				.showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		manImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_yuan)
				.showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		mineAdapter = new DatingListAdapter2(activity, mineItems, defaultImageOptions,
				manImageOptions, womenImageOptions, imageLoader,
				mineImageListener, othersImageListener, handler, listView);
		((LaXListView)listView).setAdapter(mineAdapter);

		othersAdapter = new DatingListAdapter2(activity, othersItems, defaultImageOptions,
				manImageOptions, womenImageOptions, imageLoader,
				mineImageListener, othersImageListener, handler, secondListView);
		((LaXListView)secondListView).setAdapter(othersAdapter);
		
		// The receiver listens only for this instance's two actions. It is registered before
		// requestLists, so it is already listening when the first replies arrive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_dating_list_mine" + actionSuffix);
		filter.addAction("com.ralnetia.action_la_dating_list_others" + actionSuffix);
		AppUtils.registerAppReceiver(activity, refreshReceiver, filter);
		requestLists();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (refreshReceiver != null) {
				activity.unregisterReceiver(refreshReceiver);
				mineImageListener.loadedUris.clear();
				othersImageListener.loadedUris.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新界面
	 * @param type 0:下拉刷新;1:加载更多
	 */
	private void updateListUi(int type, boolean others){
		Logger.info("dating", "更新界面-type->" + type);
		Logger.info("dating", "更新界面-showOthers->" + others);
		switch (type) {
		case 0:
			if(others) {
				((LaXListView)secondListView).stopRefresh();
				((LaXListView)secondListView).setRefreshTime("刚刚");
			}
			else {
				((LaXListView)listView).stopRefresh();
				((LaXListView)listView).setRefreshTime("刚刚");
			}
			break;
		case 1:
			if(others) ((LaXListView)secondListView).stopLoadMore();
			else ((LaXListView)listView).stopLoadMore();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(showingOthers) {
					if(isReloadOthers()) return;
					setOthersPage(1);
					setReloadOthers(true);
					BizUtil.getInstance().getMyDatingList(activity, 1, pageSize,othersFirstKey, 1,"", "","com.ralnetia.action_la_dating_list_others" + actionSuffix);
				} else {
					if(isReloadMine()) return;
					setMinePage(1);
					setReloadMine(true);
					BizUtil.getInstance().getMyDatingList(activity, 1, pageSize, mineFirstKey, 1, "", "","com.ralnetia.action_la_dating_list_mine" + actionSuffix);
				}
			}
		}, 0);
	}
	
	@Override
	public void onLoadMore() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(showingOthers) {
					if (!othersLoadSucceeded) {
						Logger.error("jjjj", "page-->" + othersPage);
						((LaXListView)secondListView).setPullLoadEnable(false);
					} else {
						BizUtil.getInstance().getMyDatingList(activity, 1, pageSize, othersLastKey, 2, "", "","com.ralnetia.action_la_dating_list_others" + actionSuffix);
					}
				} else {
					if (!mineLoadSucceeded) {
						Logger.error("jjjj", "page-->" + minePage);
						((LaXListView)listView).setPullLoadEnable(false);
					} else {
						BizUtil.getInstance().getMyDatingList(activity, 1, pageSize, mineLastKey, 2, "", "","com.ralnetia.action_la_dating_list_mine" + actionSuffix);
					}
					
				}
			}
		}, 0);
	}
	
	public int getMinePage() {
		return minePage;
	}

	public void setMinePage(int minePage) {
		this.minePage = minePage;
	}
	
	public int getOthersPage() {
		return othersPage;
	}

	public void setOthersPage(int othersPage) {
		this.othersPage = othersPage;
	}

	/**
	 * 下拉刷新或第一次进入时，需要重新获取列表：true–重新获取，false–不需要
	 */
	private boolean reloadMine = false;
	/**
	 * Set by requestLists and onRefresh before a request and cleared once the reply, success or
	 * failure, has been handled. While a flag is true, a new refresh of that list is ignored.
	 */
	private boolean reloadOthers = false;

	/**
	 * Read by onRefresh to drop repeated refreshes, and by handleMineList and message 2 to choose
	 * between prepend with refresh end and append with load-more end.
	 */
	public boolean isReloadMine() {
		Logger.info("dating", "获取isReloadMine-->" + reloadMine);
		return reloadMine;
	}
	public void setReloadMine(boolean reloadMine) {
		this.reloadMine = reloadMine;
		Logger.info("dating", "设置isReloadMine-->" + this.reloadMine);
	}
	
	public boolean isReloadOthers() {
		return reloadOthers;
	}
	public void setReloadOthers(boolean reloadOthers) {
		this.reloadOthers = reloadOthers;
	}
	
	
	
	/**
	 * Parses the "data" array of a mine reply whose result was "0". A missing array is handled as
	 * a failure through message 2, which also ends the pull state; items that fail to parse are
	 * skipped, and "flag" is read only for logging.
	 */
	private void handleMineList(JsonObject result) throws JsonException {
		emptyMineText.setVisibility(View.GONE);
		List<Topic> list_item = new ArrayList<Topic>();
		Topic topic = null;
		try {
			Logger.info("dating", "我发起的约会===" + result.toString());
		} catch (Exception e) {
		}
		JsonArray data_array = JsonUtils.getJsonArray(result,"data");
		if (data_array == null) {
			handler.sendEmptyMessage(2);
			return;
		}

		Logger.info("dating", "我发起的约会==data.length()=" + data_array.size());
		for (int i = 0; i < data_array.size(); i++) {
			topic = parseMineItem(data_array.getItem(i));
			if (topic != null) {
				list_item.add(topic);
			}
		}

		Logger.info("dating", "我发起的约会==list_item.size()=" + list_item.size());
		int flag = JsonUtils.getInt(result, "flag");
		Logger.info("dating", "我发起的约会==flag=" + flag);

		/**
		 * 重新获取动态
		 */
		if (isReloadMine()) {
			Logger.info("dating", "我发起的约会==isReloadMine()=" + isReloadMine());
			// A refresh puts the new items in front of the existing ones, e.g. existing [C, D] and
			// reply [A, B] give [A, B, C, D]; a load-more appends them at the end instead.
			mineItems.addAll(0, list_item);
			mineAdapter.setItems(mineItems);
			mineAdapter.notifyDataSetChanged();
			updateListUi(0, false);
			setReloadMine(false);
		} else if (!isReloadMine()) {
			Logger.info("dating","我发起的约会==!isReloadMine()=" + !isReloadMine());
			mineItems.addAll(list_item);
			mineAdapter.setItems(mineItems);
			mineAdapter.notifyDataSetChanged();
			updateListUi(1, false);
		}
		// Keys are read from the merged list, not from the reply. After the example above, the
		// first key is A's time and the last key is D's time.
		if (mineItems != null && mineItems.size() > 0) {
			try {
				mineFirstKey = mineItems.get(0).getLocation();
				mineLastKey = mineItems.get(mineItems.size() - 1).getLocation();
			} catch (Exception e) {
			}

		} else if (mineItems != null && mineItems.size() == 0) {
			try {
				mineFirstKey = "";
				mineLastKey = "";
			} catch (Exception e) {
			}
		}

		// Page count and pull-to-load follow the reply size. With pageSize 10, a reply of 10
		// raises minePage and enables pull-to-load; 7 raises it and disables pull-to-load; 0
		// leaves the page as it is and disables pull-to-load.
		if (list_item.size() > 0) {
			minePage += 1;
		}
		if (list_item.size() >= pageSize) {
			((LaXListView)listView).setPullLoadEnable(true);
		} else {
			((LaXListView)listView).setPullLoadEnable(false);
		}
		// An empty list after merging sends message 2, which shows the empty text and hides the
		// list. In a refresh the reload flag was already cleared above, so that message ends the
		// load-more state.
		if (mineItems.size() <= 0) {
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Same steps as handleMineList for the others list, using message 3, othersItems, the others
	 * keys and secondListView.
	 */
	private void handleOthersList(JsonObject result) throws JsonException {
		emptyOthersText.setVisibility(View.GONE);
		List<Topic> list_item = new ArrayList<Topic>();
		Topic topic = null;
		try {
			Logger.info("dating", "我参与的约会===" + result.toString());
		} catch (Exception e) {
		}
		JsonArray data_array = JsonUtils.getJsonArray(result,"data");
		if (data_array == null) {
			handler.sendEmptyMessage(3);
			return;
		}

		Logger.info("dating", "我参与的约会==data.length()=" + data_array.size());
		for (int i = 0; i < data_array.size(); i++) {
			topic = parseOthersItem(data_array.getItem(i));
			if (topic != null) {
				list_item.add(topic);
			}
		}

		Logger.info("dating", "我参与的约会==list_item.size()=" + list_item.size());
		int flag = JsonUtils.getInt(result, "flag");
		Logger.info("dating", "我参与的约会==flag=" + flag);

		/**
		 * 重新获取动态
		 */
		if (isReloadOthers()) {
			Logger.info("dating", "我参与的约会==isReloadOthers()=" + isReloadOthers());
			othersItems.addAll(0, list_item);
			othersAdapter.setItems(othersItems);
			othersAdapter.notifyDataSetChanged();
			updateListUi(0, true);
			setReloadOthers(false);
		} else if (!isReloadOthers()) {
			Logger.info("dating","我参与的约会==!isReloadOthers()=" + !isReloadOthers());
			othersItems.addAll(list_item);
			othersAdapter.setItems(othersItems);
			othersAdapter.notifyDataSetChanged();
			updateListUi(1, true);
		}
		if (othersItems != null && othersItems.size() > 0) {
			try {
				othersFirstKey = othersItems.get(0).getLocation();
				othersLastKey = othersItems.get(othersItems.size() - 1).getLocation();
			} catch (Exception e) {
			}

		} else if (othersItems != null && othersItems.size() == 0) {
			try {
				othersFirstKey = "";
				othersLastKey = "";
			} catch (Exception e) {
			}
		}

		if (list_item.size() > 0) {
			othersPage += 1;
		}
		if (list_item.size() >= pageSize) {
			((LaXListView)secondListView).setPullLoadEnable(true);
		} else {
			((LaXListView)secondListView).setPullLoadEnable(false);
		}
		if (othersItems.size() <= 0) {
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Maps one others item onto Topic's generic setters, with profile fields from the item itself,
	 * e.g. "haspic" into priority, "height" into summary, "income" into comment count, and
	 * "province"/"city" into both cover/background and extra1/extra2. Any exception yields null,
	 * which the caller skips.
	 */
	private Topic parseOthersItem(JsonObject itemObject) {
		Topic topic = null;
		try {
			topic = new Topic();

			topic.setUid(JsonUtils.getString(itemObject, "uid"));
			topic.setNickname(JsonUtils.getString(itemObject, "nickname"));
			topic.setSex(JsonUtils.getInt(itemObject, "sex"));
			topic.setAge(JsonUtils.getString(itemObject, "age"));
			
			topic.setPriority(JsonUtils.getInt(itemObject, "haspic"));
			topic.setSummary(JsonUtils.getString(itemObject, "height"));
			topic.setCommentCount(JsonUtils.getInt(itemObject, "income"));
			topic.setAvatar(JsonUtils.getString(itemObject, "picurl"));
			
			topic.setCover(JsonUtils.getString(itemObject, "province"));
			topic.setBackground(JsonUtils.getString(itemObject, "city"));
			
			//动态
			topic.setPinned(JsonUtils.getInt(itemObject, "authority") == 1);
			topic.setShareCount(JsonUtils.getInt(itemObject, "status"));
			topic.setId(JsonUtils.getInt(itemObject, "id"));// 话题id
			topic.setType(JsonUtils.getString(itemObject, "type"));// 动态类型
			topic.setTitle(JsonUtils.getString(itemObject, "title"));// 标题
			topic.setContent(JsonUtils.getString(itemObject, "content"));// 内容
			topic.setCreateTime(JsonUtils.getString(itemObject, "ctime"));// 发布时间
			// This activity time is the value the first and last keys are read from.
			topic.setLocation(JsonUtils.getString(itemObject, "time"));// 活动时间
			topic.setRank(JsonUtils.getInt(itemObject, "applyscount"));// 约会人数
			topic.setLikes(JsonUtils.getInt(itemObject, "topictype"));// 约会类型
	
			topic.setTag(JsonUtils.getString(itemObject, "topic"));// 话题
			topic.setExtra3(JsonUtils.getString(itemObject, "location"));// 活动地址
			topic.setExtra4(JsonUtils.getString(itemObject, "longitude"));// 经度
			topic.setExtra5(JsonUtils.getString(itemObject, "latitude"));// 纬度
			topic.setExtra1(JsonUtils.getString(itemObject, "province"));// 省
			topic.setExtra2(JsonUtils.getString(itemObject, "city"));// 市
			
			topic.setVideo(JsonUtils.getString(itemObject, "videourl"));// 视频路径
			topic.setVideoCover(JsonUtils.getString(itemObject, "videocover"));// 视频截图
			topic.setAudio(JsonUtils.getString(itemObject, "audiourl"));// 音频路径
			topic.setAudioDuration(JsonUtils.getString(itemObject, "audiotime"));// 音频时长
		} catch (Exception e) {
			e.printStackTrace();
			topic = null;
		}
		return topic;
	}
	
	/**
	 * Reads the same event fields as parseOthersItem. uid, nickname, sex, age, photo count,
	 * height, income, head and address come from the profile read in onCreate, so every mine entry
	 * shows that profile; background is left unset.
	 */
	private Topic parseMineItem(JsonObject itemObject) {
		Topic topic = null;
		try {
			topic = new Topic();
			
			topic.setUid(userInfo.getUid());
			topic.setNickname(userInfo.getNick());
			topic.setSex(userInfo.getSex());
			topic.setAge(userInfo.getAge());
			
			topic.setPriority(userInfo.getPhotoCount());
			topic.setSummary(userInfo.getHeight());
			topic.setCommentCount(userInfo.getIncome());
			topic.setAvatar(userInfo.getHead());
			
			topic.setCover(userInfo.getAddr());
			
			//动态
			topic.setPinned(JsonUtils.getInt(itemObject, "authority") == 1);
			topic.setShareCount(JsonUtils.getInt(itemObject, "status"));
			topic.setId(JsonUtils.getInt(itemObject, "id"));// 话题id
			topic.setType(JsonUtils.getString(itemObject, "type"));// 动态类型
			topic.setTitle(JsonUtils.getString(itemObject, "title"));// 标题
			topic.setContent(JsonUtils.getString(itemObject, "content"));// 内容
			topic.setCreateTime(JsonUtils.getString(itemObject, "ctime"));// 发布时间
			topic.setLocation(JsonUtils.getString(itemObject, "time"));// 活动时间
			topic.setRank(JsonUtils.getInt(itemObject, "applyscount"));// 约会人数
			topic.setLikes(JsonUtils.getInt(itemObject, "topictype"));// 约会类型
	
			topic.setTag(JsonUtils.getString(itemObject, "topic"));// 话题
			topic.setExtra3(JsonUtils.getString(itemObject, "location"));// 活动地址
			topic.setExtra4(JsonUtils.getString(itemObject, "longitude"));// 经度
			topic.setExtra5(JsonUtils.getString(itemObject, "latitude"));// 纬度
			topic.setExtra1(JsonUtils.getString(itemObject, "province"));// 省
			topic.setExtra2(JsonUtils.getString(itemObject, "city"));// 市
			
			topic.setVideo(JsonUtils.getString(itemObject, "videourl"));// 视频路径
			topic.setVideoCover(JsonUtils.getString(itemObject, "videocover"));// 视频截图
			topic.setAudio(JsonUtils.getString(itemObject, "audiourl"));// 音频路径
			topic.setAudioDuration(JsonUtils.getString(itemObject, "audiotime"));// 音频时长
		} catch (Exception e) {
			e.printStackTrace();
			topic = null;
		}
		return topic;
	}
	
	/**
	 * Message 4 or 5 carries a reply string to parse, and any exception turns it into failure
	 * message 2 or 3 for the same list. Messages 2 and 3 end the pending refresh or load-more, and
	 * when that list has no items they show its empty text and hide the list; only 2 also empties
	 * the adapter.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			case 2:
				Logger.info("dating", "获取我发起的约会失败");
				if (isReloadMine()) {
					updateListUi(0, false);
					setReloadMine(false);
				} else {
					updateListUi(1, false);
				}
				if (mineItems.size() <= 0) {
					emptyMineText.setVisibility(View.VISIBLE);
					mineAdapter.setItems(new ArrayList());
					mineAdapter.notifyDataSetChanged();
					((LaXListView)listView).setVisibility(View.GONE);
				}
				break;
			case 3:
				Logger.info("dating", "获取我参与的约会失败");
				if (isReloadOthers()) {
					updateListUi(0, true);
					setReloadOthers(false);
				} else {
					updateListUi(1, true);
				}
				if (othersItems.size() <= 0) {
					emptyOthersText.setVisibility(View.VISIBLE);
					((LaXListView)secondListView).setVisibility(View.GONE);
				}
				break;
			case 4:
				try {
					// The bundle holds the full reply text as received, result code included;
					// refreshReceiver has already checked that code.
					JsonObject result = new JsonObject(msg.getData().getString("msg"));
					handleMineList(result);
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
				break;
			case 5:
				try {
					JsonObject result = new JsonObject(msg.getData().getString("msg"));
					handleOthersList(result);
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses the progress dialog, then turns a reply broadcast into one handler message. Result
	 * "0" gives 4 or 5 with the full reply, and "-99" gives 2 or 3 with the reply's "reason" in
	 * the bundle. Any other result, or a reply that cannot be parsed, gives 2 or 3. Sending in
	 * finally makes every matched reply produce a message.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			String action = intent.getAction();
			String retStr = intent.getStringExtra("msg");
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();

			if (("com.ralnetia.action_la_dating_list_mine" + actionSuffix).equals(action)) {
				try {
					JsonObject jAll = new JsonObject(retStr);
					retStr = JsonUtils.getString(jAll,"result");
					Logger.info("ttt", "retStr ====" + retStr + "  返回内容===" + jAll.toString());
					// retStr now holds only the result code, so the bundle takes the original
					// extra again.
					if (retStr.equals("0")) {
						mineLoadSucceeded = true;
						msg.what = 4;
						bundle.putString("msg", intent.getStringExtra("msg"));
					} else if (retStr.equals("-99")) {
						bundle.putString("msg",JsonUtils.getString(jAll, "reason"));
						msg.what = 2;
					} else {
						msg.what = 2;
					}
				} catch (Exception e) {
					msg.what = 2;
					e.printStackTrace();
				}finally{
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}else if(("com.ralnetia.action_la_dating_list_others" + actionSuffix).equals(action)){
				try {
					JsonObject jAll = new JsonObject(retStr);
					retStr = JsonUtils.getString(jAll,"result");
					Logger.info("ttt", "retStr ====" + retStr + "  返回内容===" + jAll.toString());
					if (retStr.equals("0")) {
						othersLoadSucceeded = true;
						msg.what = 5;
						bundle.putString("msg", intent.getStringExtra("msg"));
					} else if (retStr.equals("-99")) {
						bundle.putString("msg",JsonUtils.getString(jAll, "reason"));
						msg.what = 3;
					} else {
						msg.what = 3;
					}
				} catch (Exception e) {
					msg.what = 3;
					e.printStackTrace();
				}finally{
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				
			}
		}
	};

	/**
	 * Requests both lists again from the first page unless both already hold items; one empty list
	 * is enough to refresh both.
	 */
	public class NetRecoverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mineItems.size() > 0 && othersItems.size() > 0) return;
			requestLists();
		}
		
	}
	
	/**
	 *  图像加载监听器：
	 *	1、渐变动画；
	 *	2、按需在图片加载完成后删除磁盘缓存文件；
	 */
	@SuppressWarnings("hiding")
	public class DatingImageLoadListener extends SimpleImageLoadingListener {

		// 用来显示图片是否已经加载过，以便只调用一次加载动画

		final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());
		
		/**
		 * True for othersImageListener: each loaded image's disk cache file is then deleted right
		 * after loading.
		 */
		private boolean deleteAfterLoad;
		
		public DatingImageLoadListener(boolean deleteAfterLoad) {
			this.deleteAfterLoad = deleteAfterLoad;
		}

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedBitmap) {
			if(loadedBitmap != null){
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(uri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					loadedUris.add(uri);
				}
				if(deleteAfterLoad){
					try {
						// The isFile check skips a URI whose cache file does not exist; any
						// exception while looking it up or deleting it is ignored.
						String url = imageLoader.getDiscCache().get(uri).getAbsolutePath();
						File saveFile = new File(url);
						if(saveFile.isFile()){
							Logger.info("LaUp", "删除图片-动态列表页->" + url);
							saveFile.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的约会列表");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的约会列表");
		MobclickAgent.onPause(this);
	}
}
