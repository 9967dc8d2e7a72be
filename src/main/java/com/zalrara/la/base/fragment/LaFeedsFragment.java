/*
 * Shows a paged list of feed posts in a fragment holding two pull-to-refresh lists, of which only
 * the trend list gets an adapter and data. onActivityCreated binds the views, builds image options
 * and the adapter, registers refreshReceiver for several server-reply actions and requests page 1.
 * Replies and row actions reach handleMessage as codes on baseHandler: feed JSON is parsed and
 * prepended or appended to trendItems, page counters and newest/oldest times are updated, and
 * permission results open other activities. Row positions kept in positionMap are stored relative
 * to positionOffset so later refreshes that prepend rows do not break lookups.
 */
package com.zalrara.la.base.fragment;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.la.AppServerManager;
import com.gl.la.AppUtil;
import com.gl.la.Constants;
import com.gl.la.FeedItem;
import com.gl.la.FeedListAdapter;
import com.gl.la.FeedListReceiver;
import com.gl.la.FeedLoadMoreRunnable;
import com.gl.la.FeedRefreshRunnable;
import com.gl.la.JsonArrayWrapper;
import com.gl.la.JsonObjectWrapper;
import com.gl.la.JsonParseException;
import com.gl.la.JsonParser;
import com.gl.la.LogUtil;
import com.gl.la.PrefsManager;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.love.LaTwoAbsListViewBaseFragment;
import com.zalrara.la.activity.me.LaBeansNotEnoughActivity;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LaFeedsFragment extends LaTwoAbsListViewBaseFragment implements LaXListView.IXListViewListener{
	
	/**
	 * Set from getView() in onActivityCreated; bindViews reads it, so it must be assigned first.
	 */
	private View rootView;
	
	/**
	 * showTrendTab makes this visible and hides datingLayout; showDatingTab changes neither
	 * layout.
	 */
	private RelativeLayout trendLayout;
	
	private RelativeLayout datingLayout;
	
	/**
	 * Hidden at the start of every parseTrendList call and shown by the codeTwo case when
	 * trendItems is empty.
	 */
	private TextView emptyTrendText;
	
	private TextView emptyDatingText;
	
	/**
	 * 每页显示的条数
	 */
	private int pageSize = 10;
	
	/**
	 * Starts at 1, is reset to 1 by refreshTrendList and rises by one only when a parsed reply
	 * holds at least one feed; two non-empty pages after a reset leave it at 3.
	 */
	private int trendPage =1;
	
	/**
	 * Cleared by the codeTwo case once trendItems is empty; setTrendHasMoreOf can change it from
	 * outside the instance.
	 */
	private boolean trendHasMore = true;
	
	/**
	 * Reset to 1 by refreshTrendList together with trendPage; nothing in this class increments it.
	 */
	private int datingPage =1;
	
	private boolean datingHasMore = true;
	
	/**
	 * 动态列表的图片显示参数
	 */
	private DisplayImageOptions womenDefaultOptions;
	/**
	 * These three option sets share caching, EXIF and RGB_565 settings and differ only in the
	 * drawable shown while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions manDefaultOptions;
    private DisplayImageOptions defaultImageOptions;
    
    /**
     * Both listeners are handed to the adapter; the trend one keeps cached files, the dating one
     * deletes each file from the disc cache after it loads.
     */
    private FeedImageListener trendListener = new FeedImageListener(false);
    private FeedImageListener datingListener = new FeedImageListener(true);
    /**
     * 动态最老时间
     */
	public String oldestTime = "";
	
	/**
	 *动态最新时间
	 */
	public String newestTime = "";
	/**
	 * Created in onActivityCreated and used only to post the refresh and load-more runnables;
	 * server replies and row actions come through baseHandler instead.
	 */
	private Handler handler;
	/**
	 * 动态列表适配器
	 */
	private FeedListAdapter adapter = null;
	
	/**
	 * 动态数据列表
	 */
	List<FeedItem> trendItems = new ArrayList<FeedItem>();
	
	/**
	 * 约会数据列表
	 */
	List<FeedItem> datingItems = new ArrayList<FeedItem>();
	
	
    /**
     * 动态加载错误或失败
     */
	private final char codeTwo = 2;
	/**
	 * 动态列表请求结果
	 */
	private final char codeFour = 4;
	/**
	 * 约会加载错误或失败
	 */
	private final char codeThree = 3;
	/**
	 * These final char fields are compile-time constants, so handleMessage can use them as case
	 * labels when switching on the int msg.what.
	 */
	private final char codeFive = 5;
	/**
	 * 获取访问Q权限成功
	 */
	private final char codeSeventeen = 17;
	private final char codeEighteen = 18;
	/**
	 * 获取访问私密照权限成功
	 */
	private final char codeNineteen = 19;
	/**
	 * 获取访问私密照权限失败
	 */
	private final char codeTwenty = 20;

	/**
	 *  判断显示的是动态 还是 约会 true动态，false约会
	 */
	private boolean showingTrend = true;
	
	/**
	 * 正在刷新动态
	 */
	private boolean trendRefreshing =false;
	
	/**
	 * 正在刷新约会
	 */
	private boolean datingRefreshing =false;
	/**
	 * 进入详情需要
	 */
	private Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	/**
	 * 位置偏移量
	 */
	private int positionOffset = 0;
	/***
	 * la_share_award_beans_config 中的 contact 配置，默认为3
	 */
	private int contactFlag = 3;
	
	 /**
	  * The static ...Of methods take the fragment as a parameter and read or write its private
	  * fields directly; each setter returns the value it wrote.
	  */
	 public static boolean setTrendRefreshingOf(LaFeedsFragment package_name, boolean newValue)
	  {
	    package_name.trendRefreshing = newValue; return newValue;
	  }
	 
	 public static boolean isShowingTrendOf(LaFeedsFragment package_name)
	  {
	    return package_name.showingTrend;
	  }
	 
	 public static boolean setTrendHasMoreOf(LaFeedsFragment package_name, boolean newValue)
	  {
	    package_name.trendHasMore = newValue; return newValue;
	  }
	 
	 public static int getPageSizeOf(LaFeedsFragment package_name)
	  {
	    return package_name.pageSize;
	  }
	 
	 public static boolean setDatingRefreshingOf(LaFeedsFragment package_name, boolean newValue)
	  {
	    package_name.datingRefreshing = newValue; return newValue;
	  }
	 
	 public static boolean isTrendHasMoreOf(LaFeedsFragment package_name)
	  {
	    return package_name.trendHasMore;
	  }
	 
	 public static int getTrendPageOf(LaFeedsFragment package_name)
	  {
	    return package_name.trendPage;
	  }
	 
	 public static AbsListView getTrendListViewOf(LaFeedsFragment package_name)
	  {
	    return package_name.trendListView;
	  }
	 
	 public static boolean isDatingHasMoreOf(LaFeedsFragment package_name)
	  {
	    return package_name.datingHasMore;
	  }
	 
	 public static int getDatingPageOf(LaFeedsFragment package_name)
	  {
	    return package_name.datingPage;
	  }
	 
	 /**
	  * Returns the fragment's own map object, so changes made through it affect the lookups in
	  * handleMessage.
	  */
	 public static Map getPositionMapOf(LaFeedsFragment package_name)
	  {
	    return package_name.positionMap;
	  }
	
	/**
	 * Built with this fragment; registered in initContent and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new FeedListReceiver(this);
	
	 /**
	  * Stores the index in the arguments bundle so it survives fragment recreation; getIndex reads
	  * it back.
	  */
	 public static LaFeedsFragment newInstance(int index) {
		LaFeedsFragment f = new LaFeedsFragment();
	        // Supply index input as an argument.
	        Bundle args = new Bundle();
	        args.putInt("index", index);
	        f.setArguments(args);
	        return f;
	    }
	 
	 public int getIndex() {
	        // Expects the fragment to have been created by newInstance so that arguments exist; a
	        // bundle without the key yields 0.
	        return getArguments().getInt("index", 0);
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container itself.
		 return inflater.inflate(R.layout.la_trend_list, container, false);
	}
	
	/**
	 * Order matters: rootView must be set before bindViews, and the views must be bound before
	 * showTrendTab and initContent touch them; newestTime is cleared before initContent so the
	 * first request sends an empty time.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		bindViews();
		this.handler = new Handler();
		newestTime = "";
		oldestTime = "";
		showTrendTab();
		initContent();
		try {
			// The contact setting is read from a stored JSON string; a parsed value of -1000, or
			// any exception while reading or parsing it, leaves contactFlag at 3.
			JsonObjectWrapper json = new JsonObjectWrapper(PrefsManager.getString(context, "la_share_award_beans_config"));
			contactFlag = JsonParser.getInt(json, "contact");
			if(contactFlag==-1000){
				contactFlag = 3;
			}
		} catch (Exception e){
			contactFlag = 3;
			e.printStackTrace();
		}
	}
	
	private void showTrendTab(){
		showingTrend = true;
		trendLayout.setVisibility(View.VISIBLE);
		datingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Only flips the flag; stopListLoading then targets datingListView, but no layout visibility
	 * changes.
	 */
	private void showDatingTab(){
		showingTrend = false;
	}
	
	/**
	 * Both lists get this fragment as their listener and have their header hidden; only the trend
	 * list allows pull-up loading.
	 */
	private void bindViews() {
		
		emptyTrendText = (TextView) rootView.findViewById(R.id.empty_tv_trend);
		emptyDatingText = (TextView) rootView.findViewById(R.id.empty_tv_dating);
		trendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_trend);
		datingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dating);
		
		datingListView = (LaXListView) rootView.findViewById(R.id.xlistview_dating);
		((LaXListView)datingListView).setXListViewListener(this);
		((LaXListView)datingListView).setHeaderHide(true);
		((LaXListView)datingListView).setPullLoadEnable(false);
		
		trendListView = (LaXListView) rootView.findViewById(R.id.xlistview_trend);
		((LaXListView) trendListView).setXListViewListener(this);
		((LaXListView)trendListView).setHeaderHide(true);
		((LaXListView)trendListView).setPullLoadEnable(true);
	}
	
	/**
	 * 刷新动态列表
	 */
	private void refreshTrendList(){
		// Resets both page counters and marks both lists as refreshing, then asks the server for
		// page 1 with pageSize items after newestTime; the reply arrives as a broadcast with the
		// trend-list action that refreshReceiver listens for.
		setTrendPage(1);
		setTrendRefreshing(true);
		setDatingPage(1);
		setDatingRefreshing(true);
		LogUtil.log("charm", "拉取最晚时间-->" + newestTime);
		AppServerManager.getInstance().getTrendList(context, 1, pageSize, newestTime, 1,"com.ralnetia.action_la_trend_list");
	}
	
	
	/**
	 * Builds the image options before the adapter because the adapter takes them, and registers
	 * the receiver before sending the first request so its reply broadcast can be received.
	 */
	private void initContent(){
		
		defaultImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		womenDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_yuan)
				.showImageForEmptyUri(R.drawable.la_women_yuan).showImageOnFail(R.drawable.la_women_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		manDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_yuan)
				.showImageForEmptyUri(R.drawable.la_man_yuan).showImageOnFail(R.drawable.la_man_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		
		// The adapter receives the trendItems list object, and parseTrendList passes the same list
		// back through setData after each change.
		adapter = new FeedListAdapter(context, trendItems, defaultImageOptions, manDefaultOptions, womenDefaultOptions, imageLoader, trendListener,datingListener,baseHandler,trendListView);
		((LaXListView) trendListView).setAdapter(adapter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_trend_list");
		filter.addAction("com.ralnetia.action_la_dating_list");
		/**获取APP动态访问权限接口返回结果广播**/
		filter.addAction("com.ralnetia.action_la_get_access_wq_trend");
		/** 获取私密照动态权限接口返回结果广播 **/
		filter.addAction("com.ralnetia.action_la_get_access_photo_trend");
		/** 点赞返回结果广播 **/
		filter.addAction("com.ralnetia.action_la_trend_like_list");
		/** 取消点赞返回结果广播 **/
		filter.addAction("com.ralnetia.action_la_trend_unlike_list");
		
		context.registerReceiver(refreshReceiver, filter);
		
		showLoadingDialog(getString(R.string.weibo_loading));
		refreshTrendList();
	}
	
	
	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, so
	 * the call is wrapped; both first-display URL lists are then emptied.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        try {
			if (refreshReceiver != null) {
				context.unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        trendListener.shownUris.clear();
        datingListener.shownUris.clear();
    }
	
    @Override
    public void onResume() {
    	 super.onResume();
    }
	
	/**
	 * Stops any voice playback when the fragment leaves the foreground; any exception, including a
	 * missing player, is ignored.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	     try {
	    	 adapter.getVoicePlayer().stop();
	     } catch (Exception e) {}
	}
	
	/**
	 * Index 0 ends a pull-down refresh and sets its time label, index 1 ends a load-more; the list
	 * affected depends on showingTrend, and any other index does nothing.
	 */
	private void stopListLoading(int index){
		switch(index){
		case 0:// 刷新
			
			if(showingTrend){
				((LaXListView) trendListView).stopRefresh();
				((LaXListView) trendListView).setRefreshTime("刚刚");
			}else{
				((LaXListView) datingListView).stopRefresh();
				((LaXListView) datingListView).setRefreshTime("刚刚");
			}
			break;
		case 1:// 加载更多
			
			if(showingTrend){
				((LaXListView) trendListView).stopLoadMore();
			}else{
				((LaXListView) datingListView).stopLoadMore();
			}
			break;
		}
	}
	/**
	 * Posting with zero delay runs the refresh on a later pass of the main loop instead of inside
	 * the list's own callback.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新
		handler.postDelayed(new FeedRefreshRunnable(
				this), 0);
	}
	@Override
	public void onLoadMore() {
		// 上拉加载更多
		handler.postDelayed(new FeedLoadMoreRunnable(this),0);
	}

	public int getTrendPage() {
		return trendPage;
	}

	public void setTrendPage(int trendPage) {
		this.trendPage = trendPage;
	}

	public int getDatingPage() {
		return datingPage;
	}
	public void setDatingPage(int datingPage) {
		this.datingPage = datingPage;
	}

	public boolean isTrendRefreshing() {
		return trendRefreshing;
	}

	public void setTrendRefreshing(boolean trendRefreshing) {
		this.trendRefreshing = trendRefreshing;
	}

	public boolean isDatingRefreshing() {
		return datingRefreshing;
	}

	public void setDatingRefreshing(boolean datingRefreshing) {
		this.datingRefreshing = datingRefreshing;
	}
	
	/**
	 * flag 1 marks a refresh reply whose items go to the front; flag 2 marks a load-more reply
	 * whose items go to the end; any other flag leaves trendItems unchanged. Exceptions propagate
	 * to the codeFour case, which turns them into codeTwo.
	 */
	private void parseTrendList(JsonObjectWrapper jsonResponse) throws JsonParseException{
		emptyTrendText.setVisibility(View.GONE);
		List<FeedItem> list_item = new ArrayList<FeedItem>();
		try {
			LogUtil.log("textlog", "动态===" + jsonResponse.toString());
		} catch (Exception e) {
		}
    	JsonArrayWrapper data = JsonParser.getJsonArray(jsonResponse, "data");//动态数据列表
    	LogUtil.log("textlog", "动态==data.length()="+data.length());
    	// Feeds that parseFeed cannot build come back as null and are skipped, so list_item can be
    	// shorter than the array.
    	for (int i = 0; i < data.length(); i++) {
    		JsonObjectWrapper item = data.getJsonObject(i);
    		FeedItem mdint = parseFeed(item);
    		if (mdint != null) {
    			list_item.add(mdint);
			}
		}
    	LogUtil.log("textlog", "动态==list_item.size()="+list_item.size());
		int flag = JsonParser.getInt(jsonResponse, "flag");
		LogUtil.log("textlog", "动态==flag="+flag);
		if (flag == 1) {
			// The offset grows only when rows already existed, because only then can saved
			// positions shift; with 20 rows shown, a refresh bringing 3 new feeds moves every
			// saved row 3 places down.
			if (trendItems.size() > 0) {
				positionOffset = positionOffset + list_item.size();
			}
			trendItems.addAll(0,list_item);
			adapter.setData( trendItems);
			adapter.notifyDataSetChanged();
			stopListLoading(0);
			setTrendRefreshing(false);
		}else if (flag == 2) {
			trendItems.addAll(list_item);
			adapter.setData( trendItems);
			adapter.notifyDataSetChanged();
			stopListLoading(1);
		}
		// The list is kept newest first, so the first item gives newestTime for the next refresh
		// and the last gives oldestTime.
		if(trendItems != null && trendItems.size() >0){
    		try {
    			newestTime = trendItems.get(0).getTime();
    			oldestTime = trendItems.get(trendItems.size()-1).getTime();
			} catch (Exception e) {
			}
    	}else if (trendItems != null && trendItems.size() == 0) {
    		try {
    			newestTime = "";
    			oldestTime = "";
			} catch (Exception e) {
			}
		}
		if (list_item.size() < pageSize) {// 服务器无更多
		}
		if (list_item.size() > 0) {
			trendPage++;
		}
		
		// A load-more reply shorter than a page ends loading: 7 feeds with pageSize 10 and flag 2
		// disables further pull-up loads.
		if (list_item.size() < pageSize && flag == 2) {// 服务器无更多
			((LaXListView) trendListView).noMoreData4Load();
		}
		// An empty list after parsing is handled as a failure through codeTwo, which shows the
		// empty text and hides the list.
		if (trendItems.size() <= 0) {
			if (flag == 2) {
				((LaXListView) trendListView).noMoreData4Load();
			}
			baseHandler.sendEmptyMessage(codeTwo);
		}
	}
	
	/**
	 * Each media entry becomes a three-slot String array: slot 1 is the type and slot 2 the URL,
	 * while slot 0 holds seconds for audio, the thumbnail for video and is left empty for
	 * pictures. A missing array gives a null list; any exception makes the whole feed null.
	 */
	private FeedItem parseFeed(JsonObjectWrapper feedJson) {
		FeedItem feed = null;
		try {
			feed = new FeedItem();
			feed.setFeedId(JsonParser.getInt(feedJson, "feedid"));
			feed.setType(JsonParser.getString(feedJson, "type"));
			feed.setTime(JsonParser.getString(feedJson, "time"));
			feed.setServerTime(JsonParser.getString(feedJson, "stime"));
			feed.setUid(JsonParser.getString(feedJson, "uid"));
			feed.setNickname(JsonParser.getString(feedJson, "nickname"));
			feed.setSex(JsonParser.getInt(feedJson, "sex"));
			feed.setAge(JsonParser.getInt(feedJson, "age"));
			feed.setPicUrl(JsonParser.getString(feedJson, "picurl"));
			feed.setLocation(JsonParser.getString(feedJson, "location"));
			feed.setLongitude(JsonParser.getString(feedJson, "longitude"));
			feed.setLatitude(JsonParser.getString(feedJson, "latitude"));
			feed.setLaudCount(JsonParser.getInt(feedJson, "laud"));
			feed.setLauded(JsonParser.getInt(feedJson, "islaud") == 1);
			feed.setTitle(JsonParser.getString(feedJson, "title"));
			feed.setContent(JsonParser.getString(feedJson, "content"));

			JsonArrayWrapper picJsons = JsonParser.getJsonArray(feedJson, "piclist");
			if (picJsons != null) {
				int lenght = picJsons.length();
				List<String[]> picList = new ArrayList<String[]>(lenght);
				String[] picItem;
				JsonObjectWrapper picJson;
				for (int i = 0; i < lenght; i++) {
					picJson = picJsons.getJsonObject(i);
					picItem = new String[3];
					picItem[0] = "";
					picItem[1] = JsonParser.getString(picJson, "type");
					picItem[2] = JsonParser.getString(picJson, "url");

					picList.add(picItem);
				}
				feed.setPicList(picList);
			} else {
				feed.setPicList((List<String[]>) null);
			}

			JsonArrayWrapper audioJsons = JsonParser.getJsonArray(feedJson, "audiolist");
			if (audioJsons != null) {
				int lenght = audioJsons.length();
				List<String[]> audioList = new ArrayList<String[]>(lenght);
				String[] audioItem;
				JsonObjectWrapper audioJson;
				for (int i = 0; i < lenght; i++) {
					audioJson = audioJsons.getJsonObject(i);
					audioItem = new String[3];
					audioItem[0] = JsonParser.getString(audioJson, "second");
					audioItem[1] = JsonParser.getString(audioJson, "type");
					audioItem[2] = JsonParser.getString(audioJson, "url");

					audioList.add(audioItem);
				}
				feed.setAudioList(audioList);
			} else {
				feed.setAudioList((List<String[]>) null);
			}

			JsonArrayWrapper videoJsons = JsonParser.getJsonArray(feedJson, "videolist");
			if (videoJsons != null) {
				int lenght = videoJsons.length();
				List<String[]> videoList = new ArrayList<String[]>(lenght);
				String[] videoItem;
				JsonObjectWrapper videoJson;
				for (int i = 0; i < lenght; i++) {
					videoJson = videoJsons.getJsonObject(i);
					videoItem = new String[3];
					videoItem[0] = JsonParser.getString(videoJson, "thumb");
					videoItem[1] = JsonParser.getString(videoJson, "type");
					videoItem[2] = JsonParser.getString(videoJson, "url");

					videoList.add(videoItem);
				}
				feed.setVideoList(videoList);
			} else {
				feed.setVideoList((List<String[]>) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			feed = null;
		}

		return feed;
		
	}
	
	/*
	 * 处理Handler消息
	 */
	@Override
	protected void handleMessage(Message msg) {
		// Runs the base handling first; the whole switch sits in a try whose catch discards any
		// exception, such as an index outside the adapter data or a missing map entry, ending that
		// message silently.
		super.handleMessage(msg);
		try {
			JsonObjectWrapper jsonResponse;
			String text;
			Bundle bundle;
			switch (msg.what) {
			// A running refresh is ended as a refresh and its flag cleared; otherwise the failure
			// is treated as the end of a load-more.
			case codeTwo:// 加载错误或失败

				if (isTrendRefreshing()) {
					stopListLoading(0);
					setTrendRefreshing(false);
				} else {
					stopListLoading(1);
				}
				if (trendItems.size() <= 0) {
					trendHasMore = false;
					emptyTrendText.setVisibility(View.VISIBLE);
					// The adapter gets a new empty list rather than trendItems, and the list view
					// is hidden so only the empty text shows.
					adapter.setData(new ArrayList<FeedItem>());
					adapter.notifyDataSetChanged();
					trendListView.setVisibility(View.GONE);
				}
				break;
			// The literal 3 equals codeThree; this mirrors the trend case for the dating list.
			case 3:// 加载错误或失败

				if (isDatingRefreshing()) {
					stopListLoading(0);
					setDatingRefreshing(false);
				} else {
					stopListLoading(1);
				}
				if (datingItems.size() <= 0) {
					datingHasMore = false;
					emptyDatingText.setVisibility(View.VISIBLE);
					datingListView.setVisibility(View.GONE);
				}
				break;
				
			// A reply that cannot be parsed is handled the same way as a load failure.
			case codeFour:// 请求Trend结果
				// The reply JSON arrives as a string under the key msg in the message data.
				try {
					bundle = msg.getData();
					text = bundle.getString("msg");
					jsonResponse = new JsonObjectWrapper(text);
					parseTrendList(jsonResponse);
				} catch (Exception e) {
					baseHandler.sendEmptyMessage(codeTwo);
				}
				break;
			
			case codeFive:
				try {
					bundle = msg.getData();
					text = bundle.getString("msg");
					jsonResponse = new JsonObjectWrapper(text);
				} catch (Exception e) {
				}
				break;
			// Null or empty contact values are replaced with empty strings before being passed to
			// LaBeansNotEnoughActivity with fixed frompage and business extras.
			case codeSeventeen:// 获取访问Q权限成功
				LogUtil.log("LaUp", "获取访问QQ权限成功");
				bundle = msg.getData();
				String qq,weixin;
				qq = bundle.getString("qq");
				weixin = bundle.getString("weixin");
				String businessName = "showcontact";
				Intent intent = new Intent(context,LaBeansNotEnoughActivity.class);
				intent.putExtra("frompage", "18001");
				intent.putExtra("qq", TextUtils.isEmpty(qq)?"":qq);
				intent.putExtra("weixin", TextUtils.isEmpty(weixin)?"":weixin);
				intent.putExtra("business", businessName);
				startActivity(intent);
				break;
			case codeNineteen:// 获取访问私密照权限成功
				LogUtil.log("LaUp", "获取访问私密照权限成功");
				bundle = msg.getData();
				int trendId = -1;
				// getInt yields 0 for a missing key, so the non-negative check only turns away
				// negative ids.
				trendId = bundle.getInt("trendid");
				int photoindex = bundle.getInt("photoindex");
				if(trendId >= 0){
					int position = -1;
					// The stored relative position plus the current offset gives the row now; a
					// feed id not in the map makes unboxing throw and the outer catch ends the
					// message. The entry is removed so each permission reply is used once.
					position = positionMap.get(trendId) + positionOffset;
					positionMap.remove(trendId);
					if(position >= 0){
						LogUtil.log("LaUp", "获取访问私密照权限成功-positionOffset->" + positionOffset);
						LogUtil.log("LaUp", "获取访问私密照权限成功-position->" + position);
						LogUtil.log("LaUp", "获取访问私密照权限成功-trendId->" + trendId);
						FeedItem feed = null;
						feed = (FeedItem) adapter.getData().get(position);
						if(feed != null){
							// The feed at that row must still carry the requested id before the
							// private photos are opened, so a list change that moved rows cannot
							// open another feed's pictures.
							if(feed.getFeedId() == trendId){
								if(feed.getPicList() != null && feed.getPicList().size() != 0){
									Intent i_photo_view = new Intent(context,LaPhotoViewPagerActivity.class);
									i_photo_view.putExtra("photos", (Serializable)feed.getPicList());
									i_photo_view.putExtra("index", photoindex);
									i_photo_view.putExtra("sex", feed.getSex());
									i_photo_view.putExtra("isprivate", true);
									startActivity(i_photo_view);
								}
							}
						}
					}
				}
				break;
			case codeTwenty:// 获取访问私密照权限失败
				LogUtil.log("LaUp", "获取访问私密照权限失败");
				text = "";
				bundle = msg.getData();
				text = bundle.getString("msg");
				// Only a non-empty server message is shown as a toast.
				if(!TextUtils.isEmpty(text)){
					toastHelper.show(text, 1);
				}
				break;
			// Saves the row relative to the current offset before asking for photo permission: row
			// 5 with offset 2 stores 3, and if a refresh later adds 4 rows the lookup gives 3 + 6
			// = 9. The feed id and photo index go out as strings; codeNineteen later reads trendid
			// and photoindex from its own message.
			case 100:// 查看私密照
				int feedid = -1;
				bundle = msg.getData();
				feedid = bundle.getInt("feedid");
				int position = -1;
				position = bundle.getInt("position");
				int index = -1;
				index = bundle.getInt("index");
				String touid = "";
				touid = bundle.getString("touid");
				positionMap.put(feedid, position - positionOffset);
				AppServerManager.getInstance().getAccessPermission(touid, "2", context, "com.ralnetia.action_la_get_access_photo_trend",feedid + "",index + "");
				break;
			// Asks for permission type "1" with empty extra values; the reply broadcast uses the
			// action for contact access.
			case 101:// wq
				feedid = -1;
				bundle = msg.getData();
				feedid = bundle.getInt("feedid");
				position = -1;
				position = bundle.getInt("position");
				touid = "";
				touid = bundle.getString("touid");
				AppServerManager.getInstance().getAccessPermission(touid, "1", context, "com.ralnetia.action_la_get_access_wq_trend","","");
				
				break;
			case 102:// 点赞
				feedid = -1;
				bundle = msg.getData();
				feedid = bundle.getInt("feedid");
				position = -1;
				position = bundle.getInt("position");
				touid = "";
				touid = bundle.getString("touid");
				// When actions are not blocked, the like is reported, then the row is shown as
				// liked with one more like before the server request is sent, so the count changes
				// without waiting for the reply.
				if (!AppUtil.isActionBlocked(context)) {
					AppServerManager.getInstance().reportAction(context, Constants.STAT_TREND_LAUD+","+(TextUtils.isEmpty(touid)?"":touid)+","+feedid+","+1);
					
					FeedItem msg_like_feed = (FeedItem) adapter.getData().get(position);
					adapter.updateLaud(position, true, msg_like_feed.getLaudCount()+1);
					AppServerManager.getInstance().likeTrend(context, feedid + "", "com.ralnetia.action_la_trend_like_list");
				}
				break;
			case 103:// 取消点赞
				feedid = -1;
				bundle = msg.getData();
				feedid = bundle.getInt("feedid");
				position = -1;
				position = bundle.getInt("position");
				touid = "";
				touid = bundle.getString("touid");
				// Mirrors the like case: reports 0 instead of 1, shows the row as not liked with
				// one fewer like, then sends the unlike request.
				if (!AppUtil.isActionBlocked(context)) {
					AppServerManager.getInstance().reportAction(context, Constants.STAT_TREND_LAUD+","+(TextUtils.isEmpty(touid)?"":touid)+","+feedid+","+0);
					
					FeedItem msg_unlike_feed = (FeedItem) adapter.getData().get(position);
					adapter.updateLaud(position, false, msg_unlike_feed.getLaudCount()-1);
					AppServerManager.getInstance().unlikeTrend(context, feedid + "", "com.ralnetia.action_la_trend_unlike_list");
				}
				break;
			case 104://播放音频
				feedid = -1;
				bundle = msg.getData();
				feedid = bundle.getInt("feedid");
				position = -1;
				position = bundle.getInt("position");
				String audiourl = "";
				audiourl = bundle.getString("audiourl");
				LogUtil.log("car", "播放音频");
				
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fades in a loaded bitmap only the first time its URL completes through this listener; the
	 * URL list is wrapped with Collections.synchronizedList so each single call on it is
	 * synchronized.
	 */
	public class FeedImageListener extends SimpleImageLoadingListener {
		private boolean deleteAfterLoad;
		final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

		public FeedImageListener(boolean deleteAfterLoad) {
			this.deleteAfterLoad = deleteAfterLoad;
		}

		@Override
		public void onLoadingComplete(String imageUrl, View imageView, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageview = (ImageView) imageView;
				boolean firstDisplay = !shownUris.contains(imageUrl);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageview, 150);
					shownUris.add(imageUrl);
				}
				// For a listener built with true, the disc cache file for the URL is deleted after
				// display if it is a regular file; any failure there is ignored.
				if (deleteAfterLoad) {
					try {
						File file = imageLoader.getDiscCache().get(imageUrl);
						String sicPath = file.getAbsolutePath();
						file = new File(sicPath);
						if (file.isFile()) {
							LogUtil.log("LaUp", "删除图片-动态列表页->" + sicPath);
							file.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	 /**
	  * On receipt it reloads the trend list only when no feeds are held, leaving a filled list
	  * untouched.
	  */
	 public class NetRecoverReceiver extends BroadcastReceiver{
	  	 @Override
	  	 public void onReceive(Context context, Intent intent) {
	  		if (trendItems.size() <= 0) {
	  			refreshTrendList();
			}
	  	 }
	
   }
}
