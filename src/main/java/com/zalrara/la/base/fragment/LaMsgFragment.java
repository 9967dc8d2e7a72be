/*
 * Runs a two-tab messages screen: a private-message list read page by page from the local
 * PrivateMsgDb, and a trend feed fetched through BizUtil whose replies come back as broadcasts.
 * Receivers registered in onActivityCreated turn those broadcasts into handler messages.
 * Message-list work goes to the static messageHandler and then handleListMessage. Trend work goes
 * to the inherited handler, and the dispatchMessage override reads those codes. The trendTabShown
 * flag decides which layout is visible and which list onRefresh, onLoadMore and stopListRefresh
 * act on. Views, handlers and adapters are all created in onActivityCreated, so the list callbacks
 * depend on it having run first.
 */
package com.zalrara.la.base.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingMessageDetailActivity;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.love.LaTwoAbsListViewBaseFragment;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.activity.msg.LaSysMessageActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.TrendAdapter;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.bean.ChatMessage;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.FeedItem2;
import com.zalrara.la.view.widgets.LaXListView;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Both lists register this fragment as their IXListViewListener. onRefresh and onLoadMore
 * therefore branch on trendTabShown rather than on which list fired.
 */
public class LaMsgFragment extends LaTwoAbsListViewBaseFragment implements LaXListView.IXListViewListener{
	/**
	 * Rows per page of private messages, used for the first page and for each load-more. Load-more
	 * stays enabled only when a query returns at least this many rows: 12 returned keeps it on, 11
	 * turns it off.
	 */
	private int pageSize = 12;
	private RelativeLayout msgLayout;
	private MessageListAdapter messageAdapter = null;
	private List<ChatMessage> messageItems = new ArrayList<ChatMessage>();
	private TextView emptyMsgView;
	private Activity hostActivity;
	private View rootView;
	private boolean loadingMore = false;
	/**
	 * Static so that receivers can test it for null before onActivityCreated has run. Each
	 * onActivityCreated replaces it with a handler that calls this instance's handleListMessage.
	 */
	private static Handler messageHandler;
	/**
	 * Set from the "count" field of each message-list broadcast. loadMoreMessages reads it to
	 * choose between restarting from offset 0 and continuing from the current size.
	 */
	private static int messageCount = 0;
	private NetRecoverReceiver netRecoverReceiver = new NetRecoverReceiver();
	/**
	 * When true the trend layout is shown, and pull-down, load-more and stopListRefresh target the
	 * trend list; when false they target the message list.
	 */
	private boolean trendTabShown = false;
	private static CheckedOption[] serverConfigs = null;
	/**
	 * Read by onLoadMore; while it is false, the message list's load-more footer is disabled and
	 * no page is queried.
	 */
	private static boolean canLoadMore = true;
	
	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;
	
	private String currentUid = "";
	/**
	 * Stores the tab index in the arguments bundle so it survives re-creation; getTabIndex reads
	 * it back with 0 as the default.
	 */
	public static LaMsgFragment newInstance(int index) {
		LaMsgFragment f = new LaMsgFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		f.setArguments(bundle);
		return f;
	}

	public int getTabIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching to the container; the views inside are looked up later from
		// getView() in onActivityCreated.
		return inflater.inflate(R.layout.la_fragment_msg, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info("showmsglist","显示私信列表onActivityCreated");
		rootView = getView();
		bindTitleViews(rootView);
		sysTitleText.setText(R.string.la_tab_3);
		
		currentUid = PrefsDataProvider
				.getUserInfoValue(activity, "uid");// app身份编号
		
		// Clearing both trend timestamps makes the first feed request ask for the newest items
		// rather than items after a stale time.
		latestTrendTime="";
		earliestTrendTime="";
		
		// With no network, the cached server config is blanked and a resync is started. A toast is
		// shown; the rest of setup still runs.
		if (AppUtils.getNetworkType(activity) <= 0) {
			 PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			 BizUtil.getInstance().syncServerConfig(activity);
			commonDialog.showToast("对不起，网络连接失败");
		}
		// 初始服务器配置
		serverConfigs = PrefsDataProvider.getInstance().getServerConfigs();
		// An empty config array triggers the same blank-and-resync path. With no network and no
		// config, both branches run, giving two syncs and two toasts.
		if (serverConfigs.length <= 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			commonDialog.showToast("对不起，网络连接失败");
		}
		// Actions routed to trendActionReceiver: tab switches, full or single-row refresh of the
		// message list, and two nickname updates.
		IntentFilter sysMsgIntentFilter = new IntentFilter();
		sysMsgIntentFilter.addAction("com.ralnetia.action_show_trend_list");
		sysMsgIntentFilter.addAction("com.ralnetia.action_show_msg_list");
		sysMsgIntentFilter.addAction("com.ralnetia.la_action_refresh_msg_list");
		sysMsgIntentFilter.addAction("com.ralnetia.la_action_refresh_msg_list_single");
		sysMsgIntentFilter.addAction("com.ralnetia.action_la_myheartlist_msg");
		sysMsgIntentFilter.addAction("com.ralnetia.action_la_visitor_list_msg");
		AppUtils.registerAppReceiver(activity, trendActionReceiver, sysMsgIntentFilter);
		
		// Every message-list code is handled by handleListMessage. Returning false lets the
		// Handler's own handleMessage run afterwards as well.
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handleListMessage(msg);
				return false;
			}
		});
		hostActivity = getActivity();
		initViews();
		// The three option sets differ only in the placeholder drawable shown while loading, for
		// an empty URI and on failure. RGB_565 stores 2 bytes per pixel instead of the 4 of
		// ARGB_8888, and results are cached in memory and on disk.
		femaleOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_yuan).showImageForEmptyUri(R.drawable.la_women_yuan)
		.showImageOnFail(R.drawable.la_women_yuan).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		maleOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_yuan).showImageForEmptyUri(R.drawable.la_man_yuan)
		.showImageOnFail(R.drawable.la_man_yuan).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default).showImageForEmptyUri(R.drawable.la_pic_default)
		.showImageOnFail(R.drawable.la_pic_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		
		// The trend adapter shares the trendItems list, so parseTrendList can add to trendItems
		// and then only needs to notify. It also gets the inherited handler and the trend list
		// view.
		trendAdapter = new TrendAdapter(activity, trendItems, defaultOptions, maleOptions, femaleOptions, imageLoader,
				 plainImageListener,cacheCleanImageListener, handler, this.secondScrollListView);
		((LaXListView)secondScrollListView).setAdapter(trendAdapter);
		
		// Replies to feed, contact-access, photo-access, like and unlike requests; all are handled
		// by trendResultReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_trend_list");
		filter.addAction("com.ralnetia.action_la_dating_list");
		filter.addAction("com.ralnetia.action_la_trend_get_access_wq");
		filter.addAction("com.ralnetia.action_la_trend_get_access_photo");
		filter.addAction("com.ralnetia.action_la_trend_like_list");
		filter.addAction("com.ralnetia.action_la_trend_unlike_list");
		
		// Created on the main thread, so the runnables that onRefresh and onLoadMore post with
		// delay 0 run on the main looper after the current callback returns.
		trendHandler = new Handler();
		AppUtils.registerAppReceiver(activity, trendResultReceiver, filter);
		
		IntentFilter netIntentFilter = new IntentFilter();
		netIntentFilter.addAction("com.ralnetia.action_net_recover");
		AppUtils.registerAppReceiver(activity, netRecoverReceiver,netIntentFilter);
		
		IntentFilter msgsIntentFilter = new IntentFilter();
		msgsIntentFilter.addAction("com.ralnetia.action_la_msg_list");
		AppUtils.registerAppReceiver(activity, msgListReceiver,msgsIntentFilter);
		
		// Runs last, once receivers, handlers and adapters are in place to take the results.
		loadInitialData();
	}

	/**
	 * Code 1 reloads the first page from the database and shows the main tab's red dot. Code 2
	 * shows the empty-list header if the list is still empty. Code 4 only reloads. Any other code,
	 * including 0, does nothing, and no code reads the bundle.
	 */
	private void handleListMessage(Message msg) {
		Bundle bundle = msg.getData();
		try {
			switch (msg.what) {
			case 1:
				loadMessageList();
				// 刷新菜单红点
				showMainTabDot();
				break;
			case 2:
				if (messageItems.size() <= 0) {
					Logger.info("tete", "是否为空");
					Logger.info("tete", "私信为空");
					((LaXListView) scrollListView).removeHeaderView(emptyMsgView);
					((LaXListView) scrollListView).addHeaderView(emptyMsgView);
					
					Logger.info("tete", "设置是否可滚动-handleBaseMessage1->false");
					
					setupListView(true);
					((LaXListView) scrollListView).setPullLoadEnable(false);
				}
				break;
			case 4:
				loadMessageList();
				break;
			}
		} catch (Exception e) {
			Logger.info("tete", "是否为空-->" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 拉取私信列表
	 */
	private void loadMessageList() {
		// Ends the pull-down spinner of whichever list is visible, so a refresh started from
		// either tab is closed here.
		stopListRefresh(0);
		List<ChatMessage> list_item = new ArrayList<ChatMessage>();
		list_item.clear();
		messageItems.clear();
		list_item.addAll(PrivateMsgDb.queryMsgs(activity, 0, pageSize));
		Logger.info("letters", "私信条数===1====" + list_item.size());
		messageItems.addAll(list_item);
		if (messageItems.size() <= 0) {
			// The adapter is replaced even when nothing came back, so rows from an earlier load
			// disappear.
			messageAdapter = new MessageListAdapter(activity, messageItems, plainImageListener);
			((LaXListView) scrollListView).setAdapter(messageAdapter);

			// The empty header is added asynchronously by handleListMessage code 2, after this
			// adapter is set.
			messageHandler.sendEmptyMessage(2);
		} else {
			((LaXListView) scrollListView).removeHeaderView(emptyMsgView);
			Logger.info("tete", "设置是否可滚动-handleBaseMessage1->true");

			setupListView(true);
			messageAdapter = new MessageListAdapter(activity, messageItems, plainImageListener);
			((LaXListView) scrollListView).setAdapter(messageAdapter);
			// The rows just loaded decide the footer: a full page suggests more rows exist at the
			// next offset.
			if (messageAdapter.getCount() >= pageSize) {
				((LaXListView) scrollListView).setPullLoadEnable(true);
			} else {
				((LaXListView) scrollListView).setPullLoadEnable(false);
			}
		}
	}
	/**
	 * 私信列表拉取结果
	 */
	public class MsgListReceiver extends BroadcastReceiver{
		/**
		 * Turns a list result into what 1. If parsing throws, what stays 0, and handleListMessage
		 * ignores that value. The handler check guards against broadcasts arriving before
		 * onActivityCreated.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (messageHandler != null) {
				String method = intent.getAction();
				String result = intent.getStringExtra("msg");
				Message msg = messageHandler.obtainMessage();
				Bundle bundle = new Bundle();
				try {
					JsonObject json_result = new JsonObject(result);
					String retStr = JsonUtils.getString(json_result, "result");
					// Only the message-list action sets what to 1. The json and msg keys are put
					// in the bundle, but case 1 reloads from the database without reading them.
					if (method.equals("com.ralnetia.action_la_msg_list")) {
						Logger.info("LaLa", "私信拉取完毕");
						messageCount = JsonUtils.getInt(json_result, "count");
						Logger.info("LaLa", "私信拉取完毕"+"--count="+messageCount);

						// The reason is copied only when the result is exactly "-99".
						if (!retStr.equals("0") && retStr.equals("-99")) {
							bundle.putString("msg", JsonUtils.getString(json_result, "reason"));
						}
						bundle.putString("json", result);
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * 拉取更多私信
	 */
	private void loadMoreMessages() {
		// Closes the load-more footer of the visible list before the query, whatever its outcome.
		stopListRefresh(1);
		Logger.info("LaLa", "处理私信内容");
		List<ChatMessage> msgs = new ArrayList<ChatMessage>();
		msgs.clear();
		// onLoadMore sets loadingMore before calling, so this first branch runs only on calls made
		// without it. It empties the list and then queries from offset messageItems.size(), which
		// is now 0.
		if (messageCount > 0 && (!this.loadingMore)) {
			messageItems.clear();
			msgs.addAll(PrivateMsgDb.queryMsgs(activity, messageItems.size(), pageSize));
			Logger.info("tete", "list_item添加 前 私信条数===" + msgs.size());
		} else {
			msgs.addAll(PrivateMsgDb.queryMsgs(activity, messageItems.size(), pageSize));
		}
		Logger.info("tete", "添加 前 私信条数===" + messageItems.size());

		// With no adapter yet, or without loadingMore, the page is added to messageItems and a new
		// adapter is built. Otherwise the flag is cleared and rows are appended through the
		// existing adapter. For example, 12 rows shown and a load-more returning 12 more at offset
		// 12 gives 24.
		if (this.messageAdapter == null || (!this.loadingMore)) {
			messageItems.addAll(msgs);
			messageAdapter = new MessageListAdapter(activity, messageItems, plainImageListener);
			((LaXListView) scrollListView).setAdapter(messageAdapter);
			// When the list is empty, code 2 can be posted here and again at the else below;
			// handleListMessage's remove-then-add keeps a single header.
			if (messageItems.size() <= 0) {
				messageHandler.sendEmptyMessage(2);
			}

		} else if (this.loadingMore) {
			this.loadingMore = false;
			messageAdapter.appendItems(msgs);
		}
		Logger.info("tete", "私信条数===" + messageItems.size());
		if (messageItems.size() > 0) {

			((LaXListView) scrollListView).removeHeaderView(emptyMsgView);
			Logger.info("tete", "设置是否可滚动-getUserInfoFromJson->true");
			setupListView(true);
		} else {
			Logger.info("tete", "私信为空");

			messageHandler.sendEmptyMessage(2);
		}
		// Uses the size of this page, not the total: 24 rows with a last page of 12 keep load-more
		// on, while a last page of 3 turns it off.
		if (msgs.size() >= pageSize) {
			((LaXListView) scrollListView).setPullLoadEnable(true);
		} else {
			((LaXListView) scrollListView).setPullLoadEnable(false);
		}
	}
	/**
	 * 显示私信图标上的红点
	 */
	private void showMainTabDot() {
		// The main activity's message dot is shown unless AppConstants2.currentIndicator is 2. It is
		// never hidden here.
		if (AppConstants2.currentIndicator != 2) {
			LaMainActivity.msgRedDot.setVisibility(View.VISIBLE);
			
		}
	}
	private void refreshRedDot() {
		Logger.info("gonggao", "设置红点");
		Logger.info("gonggao", "设置红点-->" + AppConstants2.currentIndicator);
		if (AppConstants2.currentIndicator != 2) {
			if (LaMainActivity.msgRedDot.getVisibility() == View.INVISIBLE) {
			}
		}
	}
	/**
	 * 渲染布局
	 */
	private void initViews() {
		emptyTrendView = (TextView)rootView.findViewById(R.id.empty_tv_trend);
		trendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_trend);

		// 动态列表
		secondScrollListView = (LaXListView)rootView.findViewById(R.id.xlistview_trend);
		((LaXListView)secondScrollListView).setXListViewListener(this);
		((LaXListView)secondScrollListView).setHeaderHide(true);
		((LaXListView)secondScrollListView).setPullLoadEnable(true);
		
		// 私信列表
		scrollListView = (LaXListView) rootView.findViewById(R.id.xlistview_msg);
		msgLayout = (RelativeLayout) rootView.findViewById(R.id.ll_msg);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent so it can later be added as a list header view.
		emptyMsgView = (TextView) inflater.inflate(R.layout.la_msg_list_empty_view, null);

		PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_HEART2ME_NICK", null);
		PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_VISITOR_NICK", null);
		setupListView(true);
	}

	/**
	 * 拉取初始数据
	 */
	private void loadInitialData() {
		//	拉取私信
		loadMessageList();
		// Requests trend page 1 and marks it as requested. Pull-down refresh on the trend list is
		// ignored until isRequesting is cleared.
		setTrendPage(1);
		setRequesting(true);
		// The arguments are page 1, 10 items, the newest known time and order 1 (new items). The
		// reply comes back as the action_la_trend_list broadcast.
		BizUtil.getInstance().getFeedList(activity,1, trendPageSize, latestTrendTime,1,"com.ralnetia.action_la_trend_list");
		Logger.info("charm", "拉取最晚时间-->" + latestTrendTime);
	}

	/**
	 * Flag 0 ends a pull-down and stamps the refresh time "刚刚"; flag 1 ends a load-more. Either
	 * acts on the visible list only, and any other flag does nothing.
	 */
	private void stopListRefresh(int flag) {
		switch (flag) {
		case 0:
			if (trendTabShown) {
				((LaXListView)secondScrollListView).stopRefresh();
				((LaXListView)secondScrollListView).setRefreshTime("刚刚");
			} else {
				((LaXListView) scrollListView).stopRefresh();
				((LaXListView) scrollListView).setRefreshTime("刚刚");
			}
			break;
		case 1:
			if (trendTabShown) {
				((LaXListView)secondScrollListView).stopLoadMore();
			} else {
				((LaXListView) scrollListView).stopLoadMore();
			}
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Posted with delay 0 so the work runs after the list's own refresh callback has finished.
		trendHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(trendTabShown){
					// 动态列表下拉
					if (isRequesting()) {
						return;
					} else {
						setTrendPage(1);
						setRequesting(true);
						// 拉取新的order=1 加载更多order=2
						BizUtil.getInstance().getFeedList(activity,1, trendPageSize, latestTrendTime,1,"com.ralnetia.action_la_trend_list");
						}
				}else{
					// 私信下拉
					loadMessageList();
				}
			}
		}, 0);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计--in
		MobclickAgent.onPageStart("消息页");
		
		Logger.info("showtab","msgFragment onResume--");
		if(trendTabShown){
			showTrendTab();
		}else{
			showMessageTab();
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计--out
		MobclickAgent.onPageEnd("消息页");
	}
	@Override
	public void onLoadMore() {
		trendHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(trendTabShown){
					if(!hasMoreTrend){
						Logger.error("jjjj", "page-->" + trendPage);
						((LaXListView)secondScrollListView).noMoreData4Load();
					}else{
						// 拉取新的order=1 加载更多order=2
						BizUtil.getInstance().getFeedList(activity,1, trendPageSize, earliestTrendTime,2,"com.ralnetia.action_la_trend_list");
					}
				}else{
					// 私信上拉
					if (!canLoadMore) {
						((LaXListView) scrollListView).setPullLoadEnable(false);
						return;
					}
					// Setting this before the call makes loadMoreMessages append at the current
					// offset instead of rebuilding from offset 0.
					loadingMore = true;
					loadMoreMessages();
				}
			}
		}, 0);
	}

	/**
	 * Reloads everything after a network-recovered broadcast, but only while the message list is
	 * empty; a non-empty list is left as it is.
	 */
	public class NetRecoverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (messageItems.size() <= 0) {
				loadInitialData();
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (trendActionReceiver != null)
				activity.unregisterReceiver(trendActionReceiver);
			if(netRecoverReceiver != null)
				activity.unregisterReceiver(netRecoverReceiver);
			if(msgListReceiver != null){
				activity.unregisterReceiver(msgListReceiver);
			}
			if(trendResultReceiver != null){
				activity.unregisterReceiver(trendResultReceiver);
			}
			// Emptying both URL lists means images fade in again if they are shown later.
			plainImageListener.getLoadedUrls().clear();
			cacheCleanImageListener.getLoadedUrls().clear();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	//显示私信列表
	private void showMessageTab() {
		trendTabShown=false;
		Logger.info("showmsglist","显示私信列表");
		msgLayout.setVisibility(View.VISIBLE);
		trendLayout.setVisibility(View.GONE);
	}
	//显示动态列表
	private void showTrendTab() {
		trendTabShown = true;
		msgLayout.setVisibility(View.GONE);
		trendLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Request code passed to startActivityForResult when a plain chat row is opened;
	 * onActivityResult acts only on this code.
	 */
	private static final int REQUEST_MESSAGE_DETAIL = 1001;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MESSAGE_DETAIL:
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			try {
				int position = data.getIntExtra("position", -1);
				String nickname = data.getStringExtra("nickname");
				String avatarURL = data.getStringExtra("picurl");
				String content = data.getStringExtra("content");
				int ctime = data.getIntExtra("income", 0);
				int unreadCount = data.getIntExtra("photonum", 0);
				String mtype = data.getStringExtra("ctime");

				// Traced through updateItem's parameter order, the "ctime" extra reaches setCtime,
				// "income" reaches setIncome and "photonum" reaches setHaspic.
				messageAdapter.updateItem(position, nickname, avatarURL, content, mtype, ctime, unreadCount);
			} catch (Exception ex) {

			}
			break;
		default:
			break;
		}
	}

	public boolean isTrendTabShown() {
		return trendTabShown;
	}

	/**
	 * Only stores the flag; the visible layout changes on the next onResume.
	 */
	public void setTrendTabShown(boolean trendTabShown) {
		this.trendTabShown = trendTabShown;
	}

	/**
	 * Hides the message list header, enables pull-to-refresh and sets this fragment as the
	 * listener.
	 */
	private void setupListView(boolean enable) {
		((LaXListView) scrollListView).setHeaderHide(true);
		((LaXListView) scrollListView).setPullRefreshEnable(true);
		((LaXListView) scrollListView).setXListViewListener(this);
	}

	/**
	 * Holds the same List object passed in, which is messageItems at every call site here.
	 * Clearing or appending to either list therefore changes what the adapter shows.
	 */
	class MessageListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ImageLoadingListener imageListener = null;
		private List<ChatMessage> items = null;

		public MessageListAdapter(Context context, List<ChatMessage> items, ImageLoadingListener listener) {
			this.context = context;
			this.items = items;
			this.imageListener = listener;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions and a null list both give null instead of throwing.
			return (position >= 0 && position < getCount() && items != null) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, so every branch below must set each view's text,
		 * visibility and listener. Otherwise a reused row keeps the previous message's state. An
		 * exception while binding is swallowed, and the row is returned as it was.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_msg_item_new, parent, false);
				holder = new ViewHolder();
				holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_icon);
				holder.redDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_dating_type);
				holder.datingTitle = (TextView) convertView.findViewById(R.id.tv_dating_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final ChatMessage message = items.get(position);
				String time = message.getCtime();
				if (!AppUtils.isBlank(time)) {
					holder.timeView.setText(AppUtils.formatTime(time));
				}
				// Content flag "1" shows the content parsed as HTML; any other flag shows a fixed
				// prompt instead. User rows below overwrite this with plain text.
				if("1".equals(message.getContentFlag())){
					holder.contentView.setText(Html.fromHtml(message.getContent()));
				}else{
					holder.contentView.setText("TA发来一条消息，立即查看");
				}
				
				
				if(TextUtils.isEmpty(message.getDatingid())){
					holder.typeIcon.setVisibility(View.GONE);
					holder.datingTitle.setVisibility(View.GONE);
				}else{
					holder.typeIcon.setVisibility(View.VISIBLE);
					holder.datingTitle.setVisibility(View.VISIBLE);
					// Dating types 0 to 6 index DATING_ICONS directly, so that array needs at
					// least 7 entries. Any other type, for example 9, falls back to the icon at
					// index 0.
					switch (message
							.getDatingType()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							holder.typeIcon
							.setImageResource(AppConstants2.DATING_ICONS[message
									.getDatingType()]);
							break;
						default:
							holder.typeIcon
							.setImageResource(AppConstants2.DATING_ICONS[0]);
							break;
					}
				}
				if(TextUtils.isEmpty(message.getDatingTitle())){
					holder.datingTitle.setText("");
				}else{
					holder.datingTitle.setText(message.getDatingTitle());
				}
				// Info types 1001, 1002 and 1008 are drawn as user rows with nickname and avatar;
				// every other type gets the fixed name and horn icon.
				String msgType = message.getInfotype()+"";
				if (msgType.equals("1001")||msgType.equals("1002")||msgType.equals("1008")) {
					holder.nameView.setText(message.getNickname());

					// extra8 equal to 1 picks the male border colour and placeholder; any other
					// value, including 0, picks the female ones.
					if (message.getExtra8() == 1) {
						holder.avatar.setmBorderInsideColor(resources.getColor(R.color.la_head_border_male));
						imageLoader.displayImage(message.getPicurl(), holder.avatar,
								maleOptions, imageListener);
					} else {
						holder.avatar.setmBorderInsideColor(resources.getColor(R.color.la_head_border_female));
						imageLoader.displayImage(message.getPicurl(), holder.avatar,
								femaleOptions, imageListener);
					}
					if("1".equals(message.getContentFlag())){
						holder.contentView.setText(message.getContent());
					}else{
						holder.contentView.setText("TA发来一条消息，立即查看");
					}
					// Opening the other user's home page passes fromUid as toUid, along with a
					// fixed request source code.
					holder.avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent homePageIntent = new Intent(activity,
									LaOthersHomePageActivity.class);
							homePageIntent.putExtra("toUid", message.getFromUid());
							homePageIntent.putExtra("requestsource", "14001");
							startActivity(homePageIntent);
						}
					});
				}else {
					holder.avatar.setmBorderInsideColor(resources.getColor(R.color.la_head_border_default));
					holder.nameView.setText(getString(R.string.la_msg_text));
					holder.avatar
					.setImageDrawable(resources
							.getDrawable(R.drawable.la_horn));
					// Clearing the listener matters for recycled rows: without it, a horn row
					// reused from a user row would still open a home page.
					holder.avatar.setOnClickListener(null);
					holder.avatar.setClickable(false);
				}
				//按照用户显示未读消息
				if (message.getStatus()==1) {
					holder.redDot.setVisibility(View.VISIBLE);
				}else{
					holder.redDot.setVisibility(View.GONE);
				}
				// Reset first so that a recycled row only keeps a content click when the type 1004
				// check below sets one again.
				holder.contentView.setOnClickListener(null);
				holder.contentView.setClickable(false);
				if(("" + message.getInfotype()).equals("1004")){
					// A type 1004 row whose action data is not blank makes a content tap run the
					// system action from its action type and parameter.
					if(!AppUtils.isBlank(message.getActionData())){
						holder.contentView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								AppUtils.handleSysAction(message.getActionType(), message.getActionParam(), activity);
							}
						});
					}
				}
				// A new listener on each bind captures this row's dot view, message and position
				// at bind time.
				convertView.setOnClickListener(new MessageItemClickListener(holder.redDot, message, position));
			} catch (Exception e) {
			}
			return convertView;
		}

		public void appendItems(List<ChatMessage> newItems) {
			// Because items is messageItems, appended rows also count toward the offset of the
			// next load-more query.
			items.addAll(items.size(), newItems);
			notifyDataSetChanged();
		}

		/**
		 * The bounds are checked against the outer messageItems and the ChatMessage is changed in
		 * place. The set call stores the same object back before the list redraws.
		 */
		public void updateItem(int position, String newNickname, String newAvatarURL, String content, String mtype,
				int unreadCount, int ctime) {
			if (position >= 0 && position < messageItems.size()) {
				ChatMessage message = messageItems.get(position);
				message.setNickname(newNickname);
				message.setPicurl(newAvatarURL);
				message.setContent(content);
				message.setCtime(mtype);
				message.setIncome(unreadCount);
				message.setHaspic(ctime);
				messageItems.set(position, message);
				notifyDataSetChanged();
			}
		}

		private class MessageItemClickListener implements View.OnClickListener {
			ImageView itemView;
			ChatMessage item;
			int position;

			public MessageItemClickListener(ImageView itemView, ChatMessage item, int pos) {
				this.itemView = itemView;
				this.item = item;
				position = pos;
			}

			@Override
			public void onClick(View paramView) {
				// A second tap within the fast-double-click window is ignored, so no duplicate
				// screens are opened.
				if (AppUtils.isFastDoubleClick())
					return;

				// Marks the conversation read in the database by sender uid and dating id. The dot
				// and status change in memory here, so the row updates without a reload.
				PrivateMsgDb.markRead(activity,  item.getFromUid(),item.getDatingid());
				itemView.setVisibility(View.GONE);
				item.setStatus(2);
				// Info types 1003 to 1007 open the system message screen. Other types open a plain
				// chat for a result when the dating id is empty, or a dating chat without a result
				// otherwise.
				if(("" + item.getInfotype()).equals("1004") || ("" + item.getInfotype()).equals("1003") || ("" + item.getInfotype()).equals("1006")
						|| ("" + item.getInfotype()).equals("1007") || ("" + item.getInfotype()).equals("1005")){
					Intent i = new Intent(activity, LaSysMessageActivity.class);
					i.putExtra("messageType", "" + item.getInfotype());
					startActivity(i);
				}else{
					if(TextUtils.isEmpty(item.getDatingid())){
						Intent i = new Intent(activity, LaMessageDetailActivity.class);
						i.putExtra("nickname", item.getNickname());
						i.putExtra("toUid", item.getFromUid());
						i.putExtra("sex", item.getExtra8());
						i.putExtra("picurl", item.getPicurl());
						i.putExtra("province", item.getProvince());
						i.putExtra("messageType", "" + item.getInfotype());
						i.putExtra("position", position);
						i.putExtra("frompage", "14001");
						i.putExtra("age", item.getAge());
						i.putExtra("height", item.getHeight());
						i.putExtra("photos", item.getHaspic());
						i.putExtra("income", item.getIncome());
						// Started from the fragment, so its result comes back to onActivityResult
						// with REQUEST_MESSAGE_DETAIL, and the position extra identifies the row
						// to update.
						startActivityForResult(i, REQUEST_MESSAGE_DETAIL);
					}else{
						Intent intent = new Intent(context,
								LaDatingMessageDetailActivity.class);
						intent.putExtra("toUid", item.getFromUid());
						intent.putExtra("nickname", item.getNickname());
						intent.putExtra("picurl", item.getPicurl());
						intent.putExtra("province", item.getProvince());
						intent.putExtra("sex", item.getExtra8());
						intent.putExtra("age", item.getAge()+"");
						intent.putExtra("height", item.getHeight());
						intent.putExtra("photos", item.getHaspic());
						intent.putExtra("income", item.getIncome());
						intent.putExtra("datingid", item.getDatingid()+"");
						context.startActivity(intent);
					}
				}
				// The click log is sent after navigation starts; a null sender uid is logged as an
				// empty string.
				BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_MSG_CLICK+","+ (item.getFromUid() == null ? "" : item.getFromUid()));
			}
		}
	}
	private class ViewHolder {
		public RoundImageView avatar;
		public ImageView redDot;
		public TextView nameView;
		public TextView timeView;
		public TextView contentView;
		public ImageView typeIcon;
		public TextView datingTitle;
	}
	
	//messageFragment======动态部分=============================================================
	

	private boolean hasMoreTrend = true;

	/**
	 * Page size for feed requests. The requests pass a literal 1 rather than trendPage and page by
	 * latestTrendTime and earliestTrendTime. trendPage is reset to 1 on refresh and counts pages
	 * that returned items.
	 */
	private int trendPageSize = 10;
	private int trendPage = 1;

	private Handler trendHandler;
	List<FeedItem2> trendItems = new ArrayList<FeedItem2>();
	
	
	
	/**
	 * Codes posted to the inherited handler and read in dispatchMessage: 12 ends a failed request,
	 * and 13 carries a raw JSON feed reply.
	 */
	private final char MSG_TREND_LIST_FAILED = 12;
	private final char MSG_TREND_LIST_LOADED = 13;
	private static final char CODE_FLAG_1 = 1;
	private static final char CODE_FLAG_2 = 2;
	private static final char CODE_FLAG_5 = 5;
	private static final char CODE_FLAG_4 = 4;
	
	private TextView emptyTrendView;
	private RelativeLayout trendLayout;
	/**
	 * Recomputed after each parse from the first and last items. They are the anchors for
	 * pull-down (newer) and load-more (older) requests.
	 */
	public String earliestTrendTime = "";
	public String latestTrendTime = "";
	
	/**
	 * Routes messages-screen actions: code 4 for a full reload, an in-place row update for the
	 * single-row action, and tab switches for the show actions. The two nickname actions read
	 * their values without storing them.
	 */
	private BroadcastReceiver trendActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String method = intent.getAction();
			if (method.equals("com.ralnetia.la_action_refresh_msg_list")) {
				messageHandler.sendEmptyMessage(4);
			}else if(method.equals("com.ralnetia.la_action_refresh_msg_list_single")){
				// Uses the same extra keys and argument order as onActivityResult, so the same
				// extra-to-field mapping applies.
				final int position = intent.getIntExtra("position", -1);
				String nickname = intent.getStringExtra("nickname");
				String avatarURL = intent.getStringExtra("picurl");
				String content = intent.getStringExtra("content");
				int ctime = intent.getIntExtra("income", 0);
				int unreadCount = intent.getIntExtra("photonum", 0);
				String mtype = intent.getStringExtra("ctime");
				
				messageAdapter.updateItem(position, nickname, avatarURL, content, mtype, ctime, unreadCount);
			} else if (method.equals("com.ralnetia.action_la_myheartlist_msg")) {
				boolean ischanged = intent.getBooleanExtra("ischanged", false);
				if (ischanged) {
					intent.getStringExtra("nickname");
				} else {
					PrefsDataProvider.getPrefStringOrDefault(
							activity, "LA_PREFS_HEART2ME_NICK",
							"");
				}

			} else if (method.equals("com.ralnetia.action_la_visitor_list_msg")) {
				boolean ischanged = intent.getBooleanExtra("ischanged", false);
				if (ischanged) {
					intent.getStringExtra("nickname");
				} else {
					PrefsDataProvider
							.getPrefStringOrDefault(activity,
									"LA_PREFS_VISITOR_NICK",
									"");
				}

				refreshRedDot();
			}else{
				// Tab switches happen only if the msg extra parses as a JSON object. The message
				// sent afterwards has what 0, which handleListMessage ignores.
				String result = intent.getStringExtra("msg");
				if (messageHandler == null) {
					return;
				}
				Message msg = messageHandler.obtainMessage();
				Bundle bundle = new Bundle();
				try {
					JsonObject json_result = new JsonObject(result);
					String retStr = JsonUtils.getString(json_result, "result");
					if (method.equals("com.ralnetia.action_show_trend_list")) {
						showTrendTab();
					}else if(method.equals("com.ralnetia.action_show_msg_list")){
						showMessageTab();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}
		}
	};

	// 动态列表、访问权限及点赞的请求结果
	private BroadcastReceiver trendResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int photoIndex = -1;
			dismissProgress();
			String method = intent.getAction();
			String result = intent.getStringExtra("msg");
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			if ("com.ralnetia.action_la_trend_list".equals(method)) {
				try {
					JsonObject json_result = new JsonObject(result);
					String retStr = JsonUtils.getString(json_result, "result");
					Logger.info("ttt", "retStr ====" + retStr + "  返回内容===" + json_result.toString());
					// isRequesting is cleared here only for successful page 1 results, the case
					// where onRefresh checks it. Failures leave it for what 12 to read.
					if (trendPage == 1 && retStr.equals("0")) {
						isRequesting = false;
					}
					// "0" posts code 13 with the raw reply and "-99" posts code 12 with the
					// reason. Any other result also posts 12. A parse failure still sends the
					// message from finally, but with what 0, which dispatchMessage does not match.
					if (retStr.equals("0")) {
						hasMoreTrend = true;
						msg.what = MSG_TREND_LIST_LOADED;
						bundle.putString("msg", result);
					} else if (retStr.equals("-99")) {
						bundle.putString("msg", JsonUtils.getString(json_result, "reason"));
						hasMoreTrend = false;
						msg.what = MSG_TREND_LIST_FAILED;
					} else {
						hasMoreTrend = false;
						msg.what = MSG_TREND_LIST_FAILED;
					}
				} catch (Exception e) {
					hasMoreTrend = false;
					e.printStackTrace();
				} finally {
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} else if ("com.ralnetia.action_la_trend_get_access_wq".equals(method)) {
				// 获取访问qq、微信
				try {
					JsonObject careJson = new JsonObject(result);
					String retCode = JsonUtils.getString(careJson, "result");
					String touid = intent.getStringExtra("touid");
					// Result "0" posts code 17 with the qq and weixin values, "13" offers buying
					// beans, and "6" offers opening VIP with the server reason or a default text.
					// Anything else toasts the reason if there is one. Each branch logs the target
					// uid with 1 for success or 0 otherwise.
					if ("0".equals(retCode)) {
						JsonObject data = JsonUtils.getJsonObject(careJson, "data");
						if (data != null) {
							String qq = JsonUtils.getString(data, "qq");
							String weChat = JsonUtils.getString(data, "weixin");
							bundle.putString("qq", qq);
							bundle.putString("weixin", weChat);
						}
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_CONTACT+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",1" );
						msg.what = 17;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}else if("13".equals(retCode)){
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_CONTACT+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",0" );
						AppUtils.createCustomDialog(
								"",
								activity.getResources().getString(R.string.la_beans_not_enough_wq),
								resources
										.getString(R.string.la_buy_beans_now),
								"", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface p1, int p2) {
										Intent intent = new Intent(activity , LaCoinsExchangeActivity.class);
										intent.putExtra("topage", "18001");
										startActivity(intent);
									}
								},
								null, null, false, context,
								R.layout.la_custom_dialog_with_closebtn, null).show();
					}else if("6".equals(retCode)){
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_CONTACT+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",0" );
						String reason = JsonUtils.getString(careJson, "reason");
						AppUtils.createCustomDialog(
								"",
								TextUtils.isEmpty(reason) ? activity.getResources().getString(R.string.la_notvip_contact) : reason,
								resources.getString(R.string.first_dial_btn),
								"", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface p1, int p2) {
										Intent intent = new Intent(activity , LaOpenVipByCoinActivity.class);
										intent.putExtra("topage", "18001");
										startActivity(intent);
									}
								},
								null, null, false, context,
								R.layout.la_custom_dialog_with_closebtn, null).show();
					}else{
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_CONTACT+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",0" );
						String reason = JsonUtils.getString(careJson, "reason");
						if (!TextUtils.isEmpty(reason))commonDialog.showToast(reason);
					}
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_trend_get_access_photo".equals(method)) {
				// 获取访问照片
				try {
					JsonObject careJson = new JsonObject(result);
					String retCode = JsonUtils.getString(careJson, "result");
					String trendId = intent.getStringExtra("trendid");
					String photoIndexStr = intent.getStringExtra("photoindex");
					String touid = intent.getStringExtra("touid");
					int tId;
					// Both values are parsed in one try. If either fails, tId becomes -1, so a
					// photo index of "x" with a valid trend id still gives -1. dispatchMessage
					// skips code 19 for a negative id.
					try{
						tId = Integer.parseInt(trendId);
						photoIndex = Integer.parseInt(photoIndexStr);
					}catch(Exception e){
						tId = -1;
					}
					
					if ("0".equals(retCode)) {
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_PHOTO+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",1" );
						msg.what = 19;
						bundle.putInt("trendid", tId);
						bundle.putInt("photoindex", photoIndex);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}else if("6".equals(retCode)){
						// A denied request drops the pending position stored by code 100, so the
						// map does not keep ids that will never be granted.
						photoPositions.remove(Integer.valueOf(tId));
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_PHOTO+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",0" );
						String reason = JsonUtils.getString(careJson, "reason");
						AppUtils.createCustomDialog(
								"",
								TextUtils.isEmpty(reason) ? activity.getResources().getString(R.string.la_notvip_photos) : reason,
								resources.getString(R.string.first_dial_btn),
								"", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface p1, int p2) {
										Intent intent = new Intent(activity , LaOpenVipByCoinActivity.class);
										intent.putExtra("topage", "18001");
										startActivity(intent);
									}
								},
								null, null, false, context,
								R.layout.la_custom_dialog_with_closebtn, null).show();
					}else{
						photoPositions.remove(Integer.valueOf(tId));
						BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_ACCESS_PHOTO+","+ (TextUtils.isEmpty(touid) ? "" : touid) +",0" );
						msg.what = 20;
						bundle.putString("msg", JsonUtils.getString(careJson, "reason"));
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_trend_like_list".equals(method)) {
				try {
					"0".equals(JsonUtils.getString(new JsonObject(result), "result"));
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_trend_unlike_list".equals(method)) {
				try {
					"0".equals(JsonUtils.getString(new JsonObject(result), "result"));
				} catch (Exception e) {
				}
			}
		}
	};
	private TrendAdapter trendAdapter = null;
	private final char CODE_ACTION_A = 0x11;
	private final char CODE_ACTION_B = 0x12;
	private final char CODE_ACTION_C = 0x13;
	private final char CODE_ACTION_D = 0x14;
	public int getTrendPage() {
		return trendPage;
	}

	public void setTrendPage(int trendPage) {
		this.trendPage = trendPage;
	}

	public boolean isRequesting() {
		return isRequesting;
	}

	public void setRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	/**
	 * Set when a page-1 feed request starts, and cleared by a successful page-1 reply, by a flag-1
	 * parse or by code 12. onRefresh skips while it is true, and code 12 uses it to tell a failed
	 * refresh from a failed load-more.
	 */
	private boolean isRequesting = false;

	/**
	 * The plain listener only fades images in on first display. The other one also deletes each
	 * image's disk-cache file once it has been shown.
	 */
	private ImageLoadListener plainImageListener = new ImageLoadListener(false);
	private ImageLoadListener cacheCleanImageListener= new ImageLoadListener(true);
	public class ImageLoadListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized because image callbacks may touch it from more than one thread. It grows
		 * with each new URL until onDestroy clears it.
		 */
		public List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		private boolean deleteCache = false;
		public ImageLoadListener(boolean deleteCache) {
			this.deleteCache = deleteCache;
		}
		

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;
				// Only the first completion for a URL fades in over 150 ms, so rows redrawn while
				// scrolling do not flash again.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					loadedUrls.add(imageUri);
				}
				
				// 删除已显示图片的磁盘缓存
				if(deleteCache){
					try{
						File tmp = imageLoader.getDiscCache().get(imageUri);
						String path = tmp.getAbsolutePath();
						File file = new File(path);
						if(file.isFile()){
							Logger.info("LaUp", "删除图片-动态列表页->"+path);
							file.delete();
						}
					}catch(Exception e){
						
					}
				}
			}
		}

		public List<String> getLoadedUrls() {
			return loadedUrls;
		}
	}

	/**
	 * Copies the full dialog text, labels included, to the clipboard and confirms with a toast.
	 */
	class CopyContactListener implements DialogInterface.OnClickListener {
		private String contactText = "";
		public CopyContactListener(String contactText){
			this.contactText = contactText;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ClipboardManager clip = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(contactText);

			commonDialog.showToast("联系方式已复制到剪贴板");
		}
	}
	/**
	 * Maps a trend id to its list position minus positionOffset at tap time. For example, a tap at
	 * row 5 with offset 0 stores 5. A pull-down then adds 3 rows, so the offset becomes 3. When
	 * access is granted, 5 + 3 = 8, which is the row's current position.
	 */
	private Map<Integer,Integer> photoPositions = new HashMap<Integer, Integer>();
	private int positionOffset = 0;
	private MsgListReceiver msgListReceiver = new MsgListReceiver();
	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		try {
			int msgWhat = msg.what;
			switch(msgWhat){
			case MSG_TREND_LIST_FAILED:
				// 动态列表获取失败
				if (isRequesting()) {
					stopListRefresh(0);
					setRequesting(false);

				} else {
					stopListRefresh(1);
				}
				if (trendItems.size() <= 0) {
					hasMoreTrend=false;
					emptyTrendView.setVisibility(View.VISIBLE);
					trendAdapter.setTrends(new ArrayList<FeedItem2>());
					trendAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_TREND_LIST_LOADED:
				// 获取动态列表
				try {
					// A reply that fails to parse is turned into code 12, so the spinner still
					// stops.
					JsonObject jsonObject = new JsonObject(msg.getData().getString("msg"));
					parseTrendList(jsonObject);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_TREND_LIST_FAILED);
				}
				
				break;
			case 17: {
				Logger.info("LaUp", "获取访问QQ权限成功");
				 String qq = msg.getData().getString("qq");  
				 String weChat = msg.getData().getString("weixin");
				 // With both values present the text lists QQ, then WeChat on a new line; with
				 // one, only that one. With neither, an error dialog is shown whose button does
				 // nothing.
				 String contactMsg = ""; 
				 if(!TextUtils.isEmpty(qq)){
					 contactMsg = "TA的QQ："+qq;
				      if(!TextUtils.isEmpty(weChat)){
				    	  contactMsg = contactMsg+"，\n微信："+weChat;
				      }
				 }else if(!TextUtils.isEmpty(weChat)){
					 contactMsg = "TA的微信："+weChat;
				 }
				 
				if(!TextUtils.isEmpty(contactMsg)){
					AppUtils.createCustomDialog("", contactMsg,
							resources.getString(R.string.la_copy_contact),
							"", new CopyContactListener(contactMsg), null, null, false,activity,
							R.layout.la_custom_dialog_with_closebtn, null).show();
				}else{
					AppUtils.createCustomDialog(
							"",
							"联系方式获取出错",
							resources.getString(R.string.first_dial_btn),
							"", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface p1, int p2) {}
							},
							null, null, false, activity,
							R.layout.la_custom_dialog_with_closebtn, null).show();
				}
				break;
			}
			case 19: {
				Logger.info("LaUp", "获取访问私密照权限成功");
				int trendId = msg.getData().getInt("trendid");
				int photoIndex = msg.getData().getInt("photoindex");
				if(trendId >= 0){
					// If the id has no stored position, unboxing null throws and the outer catch
					// drops the message. The id check below opens the viewer only if the row at
					// that position is still the same trend.
					int position = photoPositions.get(trendId) + positionOffset;
					photoPositions.remove(Integer.valueOf(trendId));
					if(position >= 0){
						Logger.info("LaUp", "获取访问私密照权限成功-positionOffset->"+positionOffset);
						Logger.info("LaUp", "获取访问私密照权限成功-position->"+position);
						Logger.info("LaUp", "获取访问私密照权限成功-trendId->"+trendId);
						FeedItem2 trend = trendAdapter.getTrends().get(position);
						if(trend != null && trend.getId() == trendId){
							if(trend.getImages() != null && trend.getImages().size() != 0){
								Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
								intent.putExtra("photos", (Serializable)trend.getImages());
								intent.putExtra("index",photoIndex);
								intent.putExtra("sex", trend.getSex());
								intent.putExtra("isprivate", true);
								startActivity(intent);
							}
						}
					}
				}
				break;
			}
			case 20: {
				Logger.info("LaUp", "获取访问私密照权限失败");
				String reason = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(reason)) {
					commonDialog.showToast(reason, 1);
				}
				break;
			}
			case 100: {
				// 点击了照片
				int tid = msg.getData().getInt("feedid");
				int position = msg.getData().getInt("position");
				int posi = msg.getData().getInt("index");
				String uid = msg.getData().getString("touid");
				// Stores the position in offset-free form before asking for photo access (type
				// "2"). The reply carries the trend id and photo index back as strings.
				photoPositions.put(tid, position - positionOffset);
				BizUtil.getInstance().getAccess(uid,"2",activity, "com.ralnetia.action_la_trend_get_access_photo",""+tid,""+posi);
				break;
			}
			case 101: {
				// 点击了qq/微信
				msg.getData().getInt("feedid");
				msg.getData().getInt("position");
				String uid = msg.getData().getString("touid");
				BizUtil.getInstance().getAccess(uid,"1",activity, "com.ralnetia.action_la_trend_get_access_wq","","");
				break;
			}
			case 102: {
				// 点了赞
				int tid = msg.getData().getInt("feedid");
				int position = msg.getData().getInt("position");
				String uid = msg.getData().getString("touid");
				// Likes and unlikes update the count on screen by plus or minus one before the
				// request is sent, and only when the network is available. The reply's result is
				// parsed but not acted on.
				if(!AppUtils.isNetworkUnavailable(activity)){
					BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_TREND_LAUD+","+ (TextUtils.isEmpty(uid) ? "" : uid) +","+tid+",1" );
					FeedItem2 item = trendAdapter.getTrends().get(position);
					trendAdapter.updateZanState(position, true, item.getLikeCount()+1);
					BizUtil.getInstance().laudFeed(activity,""+tid,"com.ralnetia.action_la_trend_like_list");
				}
				break;
			}
			case 103: {
				int tid = msg.getData().getInt("feedid");
				int position = msg.getData().getInt("position");
				String uid = msg.getData().getString("touid");
				// 点了取消赞
				if(!AppUtils.isNetworkUnavailable(activity)){
					BizUtil.getInstance().uploadLog(activity,AppConstants2.LOG_TREND_LAUD+","+ (TextUtils.isEmpty(uid) ? "" : uid) +","+tid+",0" );
					FeedItem2 item = trendAdapter.getTrends().get(position);
					trendAdapter.updateZanState(position, false, item.getLikeCount()-1);
					BizUtil.getInstance().unlaudFeed(activity, ""+tid, "com.ralnetia.action_la_trend_unlike_list");
				}
				break;
			}
			case 104: {
				// 播放音频
				Logger.info("car", "播放音频");
				msg.getData().getInt("feedid");
				msg.getData().getInt("position");
				msg.getData().getString("audiourl");
				break;
			}
			
			}
		} catch (Exception e) {
		}
	}
	
	//messageFragment======动态部分 end=============================================================
	private void parseTrendList(JsonObject message) throws JsonException {
		emptyTrendView.setVisibility(View.GONE);
		List<FeedItem2> FeedItems = new ArrayList<FeedItem2>();
		try{Logger.info("textlog","动态==="+message.toString());}catch(Exception ee){}
		JsonArray allFeeds = JsonUtils.getJsonArray(message, "data");
		Logger.info("textlog","动态==data.length()="+allFeeds.length());
		for (int index = 0; index < allFeeds.length(); index++) {
			FeedItem2 item = parseTrendItem(allFeeds.getJsonObject(index));
			// Items whose parse threw come back null and are dropped, so one bad entry does not
			// cancel the page.
			if(item != null)FeedItems.add(item);
		}
		Logger.info("textlog","动态==list_item.size()="+FeedItems.size());
		
		int type = JsonUtils.getInt(message, "flag");
		Logger.info("textlog","动态==flag="+type);
		
		if (type == 1) {// 下拉
			// The offset grows only when rows were already shown, since only then do existing rows
			// move down. For example, 4 rows plus a pull-down of 2 adds 2 to the offset and leaves
			// 6 rows.
			if(trendItems.size() > 0)
			positionOffset += FeedItems.size();
			trendItems.addAll(0, FeedItems);
			trendAdapter.setTrends(trendItems);
			trendAdapter.notifyDataSetChanged();
			stopListRefresh(0);
			
			setRequesting(false);
		} else if (type == 2) {
			trendItems.addAll(FeedItems);
			trendAdapter.setTrends(trendItems);
			trendAdapter.notifyDataSetChanged();
			stopListRefresh(1);
		}
		
		if(trendItems != null && trendItems.size() > 0){
			try {
				// The list is kept newest-first, so index 0 gives the time for the next pull-down
				// and the last index the time for the next load-more.
				latestTrendTime = trendItems.get(0).getCreateTime();
				earliestTrendTime = trendItems.get(trendItems.size() - 1).getCreateTime();
			} catch (Exception e) {
			}
		}
		else if(trendItems != null && trendItems.size() == 0){
			try {
				latestTrendTime = "";
				earliestTrendTime = "";
			} catch (Exception e) {
			}
		}
		
		if (FeedItems.size() > 0) {
			trendPage++;
		}
		// A full page of 10 keeps load-more on. Nine or fewer show the no-more footer, except for a
		// pull-down on top of items already shown, which leaves the footer as it is.
		if (FeedItems.size() >= trendPageSize) {
			((LaXListView)secondScrollListView).setPullLoadEnable(true);
		} else if (type != 1 || trendItems.size() == FeedItems.size()) {
			((LaXListView)secondScrollListView).noMoreData4Load();
		}
		// An empty list after parsing is handed to code 12, which shows the empty view and turns
		// load-more off.
		if (trendItems.size() <= 0) {
			this.handler.sendEmptyMessage(MSG_TREND_LIST_FAILED);
		}

	}
	
	/**
	 * Maps one feed object onto a FeedItem2: "stime" goes to the summary, "longitude" to the share
	 * URL and "latitude" to the source. Any exception returns null instead of a partly filled
	 * item.
	 */
	private FeedItem2 parseTrendItem(JsonObject dynamicJson) {
		FeedItem2 item = null;
		try {
			item = new FeedItem2();
			item.setId(JsonUtils.getInt(dynamicJson, "feedid"));
			item.setCategory(JsonUtils.getString(dynamicJson, "type"));
			item.setCreateTime(JsonUtils.getString(dynamicJson, "time"));
			item.setSummary(JsonUtils.getString(dynamicJson, "stime"));
			item.setUid(JsonUtils.getString(dynamicJson, "uid"));
			item.setNickname(JsonUtils.getString(dynamicJson, "nickname"));
			item.setSex(JsonUtils.getInt(dynamicJson, "sex"));
			item.setAge(JsonUtils.getInt(dynamicJson, "age"));
			item.setHead(JsonUtils.getString(dynamicJson,
					"picurl"));
			item.setLocation(JsonUtils.getString(dynamicJson,
					"location"));
			item.setShareUrl(JsonUtils.getString(dynamicJson,
					"longitude"));
			item.setSource(JsonUtils.getString(dynamicJson,
					"latitude"));
			
			
			item.setLikeCount(JsonUtils
					.getInt(dynamicJson, "laud"));
			item.setLiked(JsonUtils.getInt(dynamicJson, "islaud") == 1);
			item.setTitle(JsonUtils.getString(dynamicJson,
					"title"));
			item.setContent(JsonUtils.getString(dynamicJson,
					"content"));
			
			
			
			{
				// Each picture becomes a three-slot array of an empty string, the type and the
				// URL. When getJsonArray returns null the images field is set to null, not an
				// empty list.
				JsonArray picUrlsJsonArray = JsonUtils.getJsonArray(dynamicJson,
						"piclist");
				List<String[]> picUrls = null;
				if (picUrlsJsonArray != null) {
					int len = picUrlsJsonArray.length();
					picUrls = new ArrayList<String[]>(len);
					for (int i = 0; i < len; i++) {
						JsonObject json = picUrlsJsonArray.getJsonObject(i);
						String[] str = new String[3];
						str[0] = "";
						str[1] = JsonUtils.getString(json, "type");
						str[2] = JsonUtils.getString(json, "url");
						
						picUrls.add(str);
					}
					item.setImages(picUrls);
				} else {
					item.setImages(picUrls);
				}
			}
			
			{
				// Audio entries use the slots second, type and URL; a missing array leaves the
				// field null.
				JsonArray audioJsonArray = JsonUtils.getJsonArray(dynamicJson,
						"audiolist");
				List<String[]> audioUrls = null;
				if (audioJsonArray != null) {
					int len = audioJsonArray.length();
					audioUrls = new ArrayList<String[]>(len);
					for (int i = 0; i < len; i++) {
						JsonObject json = audioJsonArray.getJsonObject(i);
						String[] str = new String[3];
						str[0] = JsonUtils.getString(json, "second");
						str[1] = JsonUtils.getString(json, "type");
						str[2] = JsonUtils.getString(json, "url");
						audioUrls.add(str);
					}
					item.setAudios(audioUrls);
				} else {
					item.setAudios(audioUrls);
				}
			}
			{
				// Video entries use the slots thumb, type and URL, following the same null rule as
				// pictures and audio.
				JsonArray videoJsonArray = JsonUtils.getJsonArray(dynamicJson,
						"videolist");
				List<String[]> videoUrls = null;
				if (videoJsonArray != null) {
					int len = videoJsonArray.length();
					videoUrls = new ArrayList<String[]>(len);
					for (int i = 0; i < len; i++) {
						JsonObject json = videoJsonArray.getJsonObject(i);
						String[] str = new String[3];
						str[0] = JsonUtils.getString(json, "thumb");
						str[1] = JsonUtils.getString(json, "type");
						str[2] = JsonUtils.getString(json, "url");
						
						videoUrls.add(str);
					}
					item.setVideos(videoUrls);
				} else {
					item.setVideos(videoUrls);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	
}
