/*
 * Shows a scrolling list of user cards with banner entries mixed in, loaded page by page from the
 * server through BizUtil. Results come back as broadcasts: mainListReceiver parses each page and
 * either hands it to handleMainList or posts a message whose what code dispatchMessage acts on. A
 * second receiver collects unread system notices into one message shown by showNoticeDialog, or
 * asks for an avatar prompt instead. A per-day counter in preferences limits how often an upgrade
 * dialog appears. ListAdapter2 draws users and banners from one layout, and FadeImageListener
 * fades in each image URI the first time it loads.
 */
package com.zalrara.la.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.love.LaScreeningActivity;
import com.zalrara.la.activity.me.LaHeadEditActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.NoticeConfig;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.waterfall.xlistview.view.XListViewWaterFall;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.AppUtils;
import app.util.UpgradeDownloader;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

/**
 * Implements the list view's listener so that pull-to-refresh and scrolling to the footer call
 * back into onRefresh and onLoadMore.
 */
public class LaRalnetiaFragment extends LaBaseFragment implements XListViewWaterFall.IXListViewListener {

	private XListViewWaterFall listView = null;

	/**
	 * Set to pageSize after the first page and to pageSize * pageNum after each later non-empty
	 * page.
	 */
	private int nextLoadIndex = 0;

	private int pageSize = 12;
	/**
	 * Starts at 1 for the first request, becomes 2 once the first page is shown, and then grows by
	 * one per non-empty later page; onLoadMore always asks for the current value.
	 */
	private int pageNum = 1;
	/**
	 * Read only by onLoadMore; while true each load-more sends a request, and when false it just
	 * closes the footer.
	 */
	private boolean hasMore = true;
	/**
	 * Lets requestMainList run more than once, for example after a network-recovery broadcast,
	 * without registering mainListReceiver a second time.
	 */
	private boolean mainListReceiverRegistered = false;
	/**
	 * Every user (EditSessionInfo) and banner (BannerItem) loaded so far across all pages; the
	 * empty checks read it, and switching back to list mode rebuilds the adapter over it.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Stays null until the first page arrives; handleMainList uses null to tell the first page
	 * from later ones.
	 */
	private ListAdapter2 adapter = null;

	private View rootView;

	private TextView emptyView;

	private Handler refreshHandler;
	private final char typeOne = 0x1, typeTwo = 0x2;

	private ImageButton listToggleButton;

	/**
	 * Three sets that differ only in placeholder image; getView picks one per row from the user's
	 * sex value, or the default set for banners.
	 */
	private DisplayImageOptions womanOptions, manOptions, defaultOptions;
	/** 是否是列表模式 */
	private boolean isListMode = true;
	/**
	 * Built in onActivityCreated from itemWidth, so getView must not run before that.
	 */
	RelativeLayout.LayoutParams bannerLayoutParams = null, itemLayoutParams = null;
	private final int MSG_UPGRADE = 6;

	/**
	 * Created again by every buildNoticeDialog call; showNoticeDialog checks it to avoid stacking
	 * dialogs.
	 */
	private Dialog noticeDialog;
	private View noticeView = null;
	/**
	 * Set by buildNoticeDialog because its start offset depends on the measured dialog height.
	 */
	private Animation slideAnimation;
	private final int MSG_NOTICE = 7;
	private final int MSG_HEAD_HINT = 8;
	/**
	 * Stores the index in the arguments Bundle, so it survives re-creation of the fragment;
	 * getIndex reads it back with 0 as default.
	 */
	public static LaRalnetiaFragment newInstance(int index) {
		LaRalnetiaFragment f = new LaRalnetiaFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	public int getIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.la_fragment_love, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		rootView = getView();
		
		// Two columns with 24dp of total margin: at screenWidth 1080 and density 3, (1080 - 72) /
		// 2 gives 504px per card. The cast truncates before the division.
		itemWidth = (int) (AppConstants2.screenWidth - 24 * AppConstants2.density) / 2;
		// Cards keep a 21:26 width-to-height ratio; for 504px wide that is 504 * 26 / 21 = 624px
		// tall.
		itemHeight = (itemWidth)*26/21;
		itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		// Short banners use a 337:165 ratio; for 504px wide, 504 * 165 / 337 truncates to 246px.
		bannerLayoutParams = new RelativeLayout.LayoutParams(itemWidth, (itemWidth)*165/337);
		
		bindTitleViews(rootView);

		initImageOptions();
		// Sends the first page request; the progress dialog stays up until mainListReceiver gets a
		// reply.
		requestMainList();

		setNavLeftText(resources.getString(R.string.la_title_right));

		listToggleButton = (ImageButton) rootView.findViewById(R.id.iv_icon_btn);
		// The toggle starts hidden but keeps its listener, so it only works if something makes it
		// visible.
		listToggleButton.setVisibility(View.GONE);
		listToggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {

					// Leaving list mode only swaps the icon and moves the selection; the adapter
					// stays as it is. With 10 items the selection becomes 10 * 3 - 11 = 19.
					if (isListMode) {
						isListMode = false;
						listToggleButton.setImageResource(R.drawable.la_love_group);
						if (items.size() > 4)
							listView.setSelection(items.size() * 3 - 11);
					} else {
						listToggleButton.setImageResource(R.drawable.la_love_list);
						isListMode = true;
						// Going back to list mode wraps the whole items list, so the new adapter
						// holds every loaded page, then scrolls to three rows before the end.
						adapter = new ListAdapter2(activity, items);
						listView.setAdapter(adapter);
						listView.setXListViewListener(LaRalnetiaFragment.this);
						listView.setPullLoadEnable(true);
						if (items.size() > 4)
							listView.setSelection(items.size() - 3);

					}
				}
			}
		});
		sysTitleText.setText(R.string.la_tab1);

		refreshHandler = new Handler();
    	listView = (XListViewWaterFall) rootView.findViewById(R.id.xlistview);
    	emptyView = (TextView) rootView.findViewById(R.id.empty_tv);
    	listView.setHeaderHide(false);
		
		Logger.info("dev_b", "我的性别"+PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"));
		// An upgrade URL longer than five characters with a mode other than "manual" sends the
		// upgrade path. In that case no system notice is requested, even when shouldShowUpgradeTip
		// returns false for the day.
		if (PrefsDataProvider.getPrefString(activity, "JKey_UpgradeUrl").length() > 5
				&& !PrefsDataProvider.getPrefString(activity, "JKey_UpgradeMandatory").equals("manual")) {
			if(this.shouldShowUpgradeTip()){
				handler.sendEmptyMessage(MSG_UPGRADE);
			}
		}else{
			// 注册本地sysmsg广播接收器
			AppUtils.registerAppReceiver(activity, sysMsgReceiver, new IntentFilter("com.ralnetia.action_sysmsg"));
			BizUtil.getInstance().getNewestSysMsg(activity, "0");
		}
		/**
		 * 网络恢复广播
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_net_recover");
		// Registered on every onActivityCreated call; the receiver only reloads when no items are
		// loaded yet.
		AppUtils.registerAppReceiver(activity, netRecoverReceiver, filter);
	}

	@Override
	protected void onNavLeftClick() {
		startActivity(new Intent(activity, LaScreeningActivity.class));
		 // Zero as exit animation leaves the current screen unanimated while the new one slides in
		 // from the top.
		 activity.overridePendingTransition(R.anim.top_in, 0);
	}

	private void initImageOptions() {
		Logger.info("dev_c", " 我的性别==="+PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"));
		// Each set caches in memory and on disk and decodes as RGB_565, which uses two bytes per
		// pixel instead of four; the placeholder is used while loading, for an empty URI and on
		// failure.
		womanOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_empty)
				.showImageForEmptyUri(R.drawable.la_women_empty)
				.showImageOnFail(R.drawable.la_women_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		manOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_empty)
				.showImageForEmptyUri(R.drawable.la_man_empty)
				.showImageOnFail(R.drawable.la_man_empty).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Resets only pageNum; items and adapter are kept, so when the adapter already exists the
	 * reply goes through the append path of handleMainList.
	 */
	private void requestMainList() {
		pageNum = 1;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_mainlist");
		if (!mainListReceiverRegistered) {
			AppUtils.registerAppReceiver(activity, mainListReceiver, filter);
			mainListReceiverRegistered = true;
		}

		showProgress("加载中...");
		BizUtil.getInstance().getMainList(activity, "0", pageNum);
	}

	private BroadcastReceiver mainListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closed before parsing so the progress dialog also goes away when the reply fails or
			// cannot be parsed.
			dismissProgress();

			String action = intent.getAction();
			String retStr = intent.getStringExtra("msg");
			// what stays 0 on success, which dispatchMessage ignores. Every non-zero result and a
			// parse error set 2 so the load-more footer stops and the empty view shows when
			// nothing is loaded.
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			try {
				JsonObject jo = new JsonObject(retStr);
				String result = JsonUtils.getString(jo, "result");
				Logger.info("dev_a", "retStr ====" + result + "  返回内容===" + jo.toString());
				if (action.equals("com.ralnetia.action_la_mainlist")) {
					// Result "0" is the only success case. "-99" sends its reason as toast text,
					// while "102" and every other code put the reason in emptyView instead.
					if (result.equals("0")) {
						handleMainList(jo);
					} else if (result.equals("-99")) {
						data.putString("msg", JsonUtils.getString(jo, "reason"));
						msg.what = 2;
					} else if (result.equals("102")) {
						emptyView.setText(JsonUtils.getString(jo, "reason"));
						msg.what = 2;
					} else {
						emptyView.setText(JsonUtils.getString(jo, "reason"));
						msg.what = 2;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
			}
			msg.setData(data);
			// Sent in every case, including success, where what keeps its obtained value.
			handler.sendMessage(msg);

		}

	};

	/**
	 * 分发消息 主要用于处理网络请求数据返回后的UI处理.
	 */
	@Override
	protected void dispatchMessage(android.os.Message msg) {
		try {
			switch (msg.what) {
			// Closes the load-more footer and, only when nothing has been loaded at all, swaps the
			// list for the empty view; a missing or failing toast is swallowed so these steps
			// still run.
			case 2:
				try {
					String msgStr = msg.getData().getString("msg");
					commonDialog.showToast(msgStr);
				} catch (Exception e) {
				}
				stopLoading(1);
				if (items.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
				
			// Built fresh on every MSG_UPGRADE from the stored upgrade text; the three listeners
			// decide download, confirm and cancel behaviour.
			case MSG_UPGRADE:
				AppUtils.createCustomDialog("猎爱"+getResources().getString(R.string.upgrade_check_title), 
						PrefsDataProvider.getPrefString(activity, "JKey_UpgradeInfo"), 
						getResources().getString(R.string.la_ensure), 
						getResources().getString(R.string.la_cancel),
						new UpgradeClickListener(), new ConfirmListener(), new CancelListener(),false, activity,R.layout.la_myself_dialog_yes).show();
				break;
				
			// Notices are shown only while sessionState equals "valid".
			case MSG_NOTICE:
				if("valid".equals(sessionState)){
					String title = msg.getData().getString("title");
					String noticemsg = (String) msg.getData().get("context");
					String id = (String) msg.getData().get("id");
					String redirectbtntext = msg.getData().getString("redirect_btn_text");
					String redirect_type = msg.getData().getString("redirect_type");
					String redirectTarget = msg.getData().getString("redirect_target");
					String downLoadURL = msg.getData().getString("url");
					// The redirect target and download URL fill in for each other, so a notice
					// needs only one of them; if both are empty, both stay empty.
					if(redirectTarget == null || "".equals(redirectTarget)){
						redirectTarget = downLoadURL;
					}
					if(downLoadURL == null || "".equals(downLoadURL)){
						downLoadURL = redirectTarget;
					}
					// Without notice text or a host activity there is nothing to show, and the ids
					// stay unmarked.
					if(noticemsg == null || activity == null){
						break;
					}
					String[] tempid = null;
					// sysMsgReceiver joins ids with commas when several notices are merged. Each
					// id is stored in turn, and because markNoticeRead keeps a single value, for
					// "5,9" only "9" ends up stored.
					if(id.indexOf(",") != -1){
						tempid = id.split(",");
						for (int i = 0; i < tempid.length; i++) {
							markNoticeRead(tempid[i]);
						}
					}else{
						markNoticeRead(id);
					}
					
					showNoticeDialog(title, noticemsg, redirectbtntext,redirect_type, redirectTarget, downLoadURL);
				}
				break;
			case MSG_HEAD_HINT:
				if(AppUtils.isLoggedIn(activity)){
					// pic starts empty, so the next check always copies picurl into it, and after
					// both checks the two hold the same value.
					String pic = "";
					String picurl = PrefsDataProvider.getUserInfoValue(activity, "picurl");
					if(pic == null || "".equals(pic)){
						pic = picurl;									
					}
					if(picurl == null || "".equals(picurl)){
						picurl = pic;
					}
					// Counts how many times the avatar prompt has been shown; once it reaches 3
					// the prompt stops.
					int num = PrefsDataProvider.getPrefIntOrDefault(activity, "la_jkey_three_login", 0);
					Logger.info("gonggao","three_login-->"+num);
					if(!AppUtils.isEmpty(pic) || num>=3){
						break;
					}
					String headStatusStr = PrefsDataProvider.getUserInfoValue(activity, "headpicstatus");
					// Only a non-empty status other than "0" shows the prompt, and each time it is
					// shown the counter goes up by one.
					if(!TextUtils.isEmpty(headStatusStr) && !"0".equals(headStatusStr)){
						Logger.info("gonggao","头像不存在-->");
						showNoticeDialog("上传头像", "亲，你还没上传头像哦，上传头像后可以获得更高的关注度，还能获得优先推荐位哦。", getString(R.string.la_upload_now), "jumpToPhoto", pic,picurl);
						PrefsDataProvider.setPrefInt(activity, "la_jkey_three_login", num+1);
					}
					
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one batch from the four user arrays in the order reg, rec, vip, login, then inserts
	 * banners at their positions. A JsonException reaches mainListReceiver, which treats it as a
	 * failed load.
	 */
	private void handleMainList(JsonObject jo) throws JsonException {
		stopLoading(1);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		int length = 0;

		ArrayList<Object> itemList = new ArrayList<Object>();
		JsonArray regJa = JsonUtils.getJsonArray(jo, "reg");
		length = regJa.length();
		for (int i = 0; i < length; i++) {
			JsonObject item = regJa.getJsonObject(i);
			EditSessionInfo esi = parseUser(item);
			if (esi != null)
				itemList.add(esi);
		}

		JsonArray recJa = JsonUtils.getJsonArray(jo, "rec");
		length = recJa.length();
		for (int i = 0; i < length; i++) {
			JsonObject item = recJa.getJsonObject(i);
			EditSessionInfo esi = parseUser(item);
			if (esi != null)
				itemList.add(esi);
		}

		JsonArray vipJa = JsonUtils.getJsonArray(jo, "vip");
		length = vipJa.length();
		for (int i = 0; i < length; i++) {
			JsonObject item = vipJa.getJsonObject(i);
			EditSessionInfo esi = parseUser(item);
			if (esi != null)
				itemList.add(esi);
		}

		JsonArray loginJa = JsonUtils.getJsonArray(jo, "login");
		length = loginJa.length();
		for (int i = 0; i < length; i++) {
			JsonObject item = loginJa.getJsonObject(i);
			EditSessionInfo esi = parseUser(item);
			if (esi != null)
				itemList.add(esi);
		}

		JsonArray advJa = JsonUtils.getJsonArray(jo, "adv");
		length = advJa.length();
		for (int i = 0; i < length; i++) {
			JsonObject item = advJa.getJsonObject(i);
			BannerItem bi = parseBanner(item);
			/**
			 * 将banner 的值插入到 指定位置
			 */
			if (bi != null)
				itemList.add(Math.min(bi.getLocation(), itemList.size()), bi);
		}

		// items receives its own copy of the batch; on the first page the adapter wraps itemList
		// itself rather than items.
		items.addAll(itemList);

		if (adapter == null) {
			nextLoadIndex = pageSize;
			// If list mode is off when the first page arrives, no adapter is built.
			if (isListMode)
				adapter = new ListAdapter2(activity, itemList);
			if (isListMode) {
				listView.setAdapter(adapter);
				listView.setXListViewListener(this);
				listView.setPullLoadEnable(true);
			}
			// The first page was page 1, so the next onLoadMore asks for page 2.
			pageNum = 2;
		} else {
			// An empty later page leaves pageNum unchanged, so the next load-more asks for the
			// same page again.
			if(itemList.size() > 0){
				pageNum++;
				Logger.error("homepage", "加载page-->"+pageNum);
				nextLoadIndex = pageSize*pageNum;	
			}
			if (isListMode){
				adapter.appendItems(1, itemList);
			}
		}
		Logger.error("homepage", "items.size()-->"+items.size());
		// An empty total result reuses the failure path to show the empty view.
		if (items.size() <= 0)
			handler.sendEmptyMessage(2);
	}

	/**
	 * An exception stops filling at the field that failed, and the partly filled object is still
	 * returned, so a malformed entry still appears as a card with default values for the rest.
	 */
	private EditSessionInfo parseUser(JsonObject user) {
		EditSessionInfo esi = new EditSessionInfo();
		try {
			esi.setWidth(JsonUtils.getInt(user, "age"));// 年龄
			esi.setName(JsonUtils.getString(user, "bid"));
			esi.setIconUrl(JsonUtils.getString(user, "picurl"));// 头像链接
			esi.setCode(JsonUtils.getString(user, "uid"));// 用户ID
			esi.setStatus(JsonUtils.getInt(user, "viplevel"));// vip 等级
			esi.setThumbUrl(JsonUtils.getString(user, "nickname"));// 昵称
			esi.setSortKey(JsonUtils.getInt(user, "haspic"));// 相册图片数量
			esi.setPageCount(JsonUtils.getInt(user, "vstatus"));//视频状态
			esi.setOrder(JsonUtils.getInt(user, "sex"));//性别
		} catch (Exception e) {
			e.printStackTrace();
		}
		return esi;
	}
	
	/**
	 * Unlike parseUser, any failure here returns null, and handleMainList drops that banner.
	 */
	private BannerItem parseBanner(JsonObject json) {
		BannerItem item = null;
		try {

			item = new BannerItem();
			item.setId(JsonUtils.getInt(json, "id"));
			item.setBid(JsonUtils.getString(json, "bid"));
			item.setName(JsonUtils.getString(json, "name"));
			item.setPicUrl(JsonUtils.getString(json, "picurl"));
			item.setPage(JsonUtils.getInt(json, "page"));
			item.setJumpType(JsonUtils.getString(json, "jtype"));
			item.setJumpPage(JsonUtils.getString(json, "jpage"));
			item.setLocation(JsonUtils.getInt(json, "location"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	@Override
	protected void onNavRightClick() {
		startActivityOfClass(activity, LaScreeningActivity.class);
		super.onNavRightClick();
	}
	
	@Override
	public void onDestroy() {
		try {
			if (mainListReceiver != null)
				activity.unregisterReceiver(mainListReceiver);
			if(netRecoverReceiver != null){
				activity.unregisterReceiver(netRecoverReceiver);
			}
			if(sysMsgReceiver != null){
				activity.unregisterReceiver(sysMsgReceiver);
			}
			// Clearing the shared URI list makes images fade in again the next time this screen
			// loads them.
			FadeImageListener.loadedUris.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void stopLoading(int tag) {
		// Tag 0 ends a pull-to-refresh and updates its time label; tag 1 ends a load-more. Other
		// values do nothing.
		switch (tag) {
		case 0:
			listView.stopRefresh();
			listView.setRefreshTime("刚刚");
			break;
		case 1:
			listView.stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoading(0);
			}
		}, 0);
	}


	@Override
	public void onLoadMore() {

		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hasMore) {
					Logger.error("jjjj", "page-->"+pageNum);
					stopLoading(1);
				} else {
					BizUtil.getInstance().getMainList(activity, "0", pageNum);
				}
			}
		}, 0);
	}

    String sessionState = "valid";
    
    /**
     * 判断当天是否显示升级提示
     */
    @SuppressLint("SimpleDateFormat") 
    public boolean shouldShowUpgradeTip(){
    	boolean returnVal = false;
    	int jkeyupgradetipsnumber = 0;
		try {
			jkeyupgradetipsnumber = Integer.parseInt(PrefsDataProvider.getPrefString(activity, "jkey_upgradetipsnumber"));
		} catch (Exception e) {}
    	
    	
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	   	String currentDay = sdf.format(new Date());
    	String lastDay = PrefsDataProvider.getPrefString(activity, "jkey_upgrade_day");
    	int jkeyupgradecurrenttipsnumber = 0;
    	// On the first run today's date is stored, so the same-day branch below reads the saved
    	// counter.
    	if(lastDay.length() == 0){
    		lastDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    		PrefsDataProvider.setPrefString(activity, "jkey_upgrade_day", lastDay);
    	}
    	// On a new day the stored counter is reset and the local count stays 0, so the comparison
    	// below allows the first tip of that day.
    	if(!currentDay.equals(lastDay)){
    		String day=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    		PrefsDataProvider.setPrefString(activity, "jkey_upgrade_day", day);
    		PrefsDataProvider.setPrefInt(activity, "jkey_upgradecurrenttipsnumber", 0);
    	}else{
    		jkeyupgradecurrenttipsnumber = PrefsDataProvider.getPrefInt(activity, "jkey_upgradecurrenttipsnumber");
    	}
    	if(jkeyupgradecurrenttipsnumber < jkeyupgradetipsnumber){
    		PrefsDataProvider.setPrefInt(activity, "jkey_upgradecurrenttipsnumber", ++jkeyupgradecurrenttipsnumber);
    		returnVal = true;
    	}
    	return returnVal;
    }
    
	private class CancelListener implements DialogInterface.OnCancelListener {
		/**
		 * If the upgrade is marked "force", dismissing the dialog by cancel closes every activity
		 * the application tracks.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			String mandatory = PrefsDataProvider.getPrefString(activity, "JKey_UpgradeMandatory");
			if(mandatory.equals("force")){
				LaApplication.getInstance().finishAllActivities();
			}
		}
	}

	private class ConfirmListener implements DialogInterface.OnClickListener {
		/**
		 * Applies the same "force" rule as CancelListener when its button is pressed.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			String mandatory = PrefsDataProvider.getPrefString(activity, "JKey_UpgradeMandatory");
			if(mandatory.equals("force")){
				LaApplication.getInstance().finishAllActivities();
			}
		}
	}

	private class UpgradeClickListener implements DialogInterface.OnClickListener {
		/**
		 * Downloads from the URL stored in preferences at the moment of the click.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			UpgradeDownloader downloader = new UpgradeDownloader(activity);
			String url = PrefsDataProvider.getPrefString(activity, "JKey_UpgradeUrl");
			downloader.download(url, true, null);
		}
	}
    
    /**
     * 系统公告广播
     */
    private BroadcastReceiver sysMsgReceiver = new BroadcastReceiver() {

          // On result 0 this walks the data array and merges unread notices into a single
          // MSG_NOTICE; results 3 and 101 ask for the avatar prompt. A non-numeric result makes
          // Integer.valueOf throw, which is caught and printed.
          @Override
          public void onReceive(Context context, Intent intent) {
		   	String retStr = intent.getStringExtra("msg");
    	   
          	try {
	      		String msgcontext = ""; //公告提示信息
	      		String msgids = "";//公告消息id
	      		// These values are not reset for each entry, so an entry that lacks a field keeps
	      		// the value from the entry before it.
	      		String msg = null;
	      		String id = null;
	      		String title = null;
	      		String msgsubtitle = null; //公告副标题
	      		String redirect_btn_text = null;//按钮文字
	      		String redirect_type = null;//跳转类型
	      		String redirectTarget = null;//跳转网址
	      		String redirecturl = null;//下载地址
	      		JsonObject jo = new JsonObject(retStr);
	      		String result = JsonUtils.getString(jo, "result");
	      		switch (Integer.valueOf(result)) {
					case 0:
	            		 Logger.info("gonggao", "公告获取成功--");
	            		 Object flag = JsonUtils.getObject(jo, "flag");
	            		 if(flag != null){
							PrefsDataProvider.setPrefString(activity, "appserver_sysmsg__flag", flag.toString());
	            		 }
	                     //获得到公告信息
	                     JsonArray array = JsonUtils.getJsonArray(jo, "data");
	                     if(array != null){
	                    	int count = array.length();
	                    	int i = 0;
	                     	// Stops at the first null entry. i is increased before the entry is
	                     	// processed, so i == count marks the last entry.
	                     	while(i < count){
	                     		Object entry = array.get(i);
	                     		if(entry == null){
	                     			break;
	                     		}
	                     		i++;
	                     		JsonObject item = (JsonObject) entry;
	                     		if(item != null){
	                    			Object message = JsonUtils.getObject(item, "msg");
	                    			if(message != null)
	                    				msg = message.toString();
	                    			
	                    			Object messagetitle = JsonUtils.getObject(item, "title");
	                    			if(messagetitle != null)
	                    				title = messagetitle.toString();
	                    			
	                    			Object subtitle = JsonUtils.getObject(item, "subtitle");
	                    			if(subtitle != null){
	                    				msgsubtitle = subtitle.toString();
	                    				PrefsDataProvider.setPrefString(activity, NoticeConfig.SUBTITLE_PREF_KEY, msgsubtitle);
	                    			}
	                    			
	                    			Object targetobj = JsonUtils.getObject(item, "redirecttarget");
	                    			if(targetobj != null){
	                    				redirectTarget = targetobj.toString();
	                    			}
	                    			
	                    			Object redirect_type_obj = JsonUtils.getObject(item, "redirecttype");
	                    			if(redirect_type_obj != null){
	                    				redirect_type = redirect_type_obj.toString();
	                    			}
	                    			
	                    			Object url_obj = JsonUtils.getObject(item, "redirecturl");
	                    			if(url_obj != null){
	                    				// The redirect URL arrives URL-encoded and is decoded
	                    				// before use.
	                    				redirecturl = URLDecoder.decode(url_obj.toString());
	                    			}
	                    			
	                    			Object btn_text_obj = JsonUtils.getObject(item, "redirectbtntext");
	                    			if(btn_text_obj != null){
	                    				redirect_btn_text = btn_text_obj.toString();
	                    			}
	                    			//获取公告id,用来存储是否查看过
	                    			if(item != null){
										Object noticeid = JsonUtils.getObject(item, "id");
										if (noticeid != null) {
											id = noticeid.toString();
										}
									}
	                     		}
	                     		
	                    		// Only entries whose id differs from the one stored read id are
	                    		// added; the config file is read again for each such entry.
	                    		if(msg != null && id != null && !isNoticeRead(id)){
	                    			Logger.info("gonggao", "公告未读==>"+id);
		                    		//验证是否显示公告
			                  		Properties props = new Properties();
									InputStream configIn = activity.getAssets().open("config.properties");
									try {
										props.load(configIn);
									} finally {
										configIn.close();
									}
									NoticeConfig.needShowNotice = props.getProperty("needshownotice", "yes");
									
									if(!"no".equals(NoticeConfig.needShowNotice)){
										//判断如果为最后一条消息则发送通知消息提示
										if(i < count){
											if (msgcontext.length() > 1)
												msgcontext += "\n" + msg;
											else
												msgcontext = msg;
											
											if (msgids.length() > 1) {
												msgids += "," + id;
											} else {
												msgids = id;
											}
										}else{
											// The merged message is sent only while handling the
											// last entry, and only if that entry is itself unread
											// and shown. Example: entries 4 and 5 unread become
											// text "a\nb" with ids "4,5".
											if(i == count){
												if (msgcontext.length() > 1)
													msgcontext += "\n" + msg;
												else
													msgcontext = msg;
												
												if (msgids.length() > 1) {
													msgids += "," + id;
												} else {
													msgids = id;
												}
											}
											Message ms = new Message();
											Bundle data = new Bundle();
											//发送公告消息
											data.putString("id", msgids);
											data.putString("context", msgcontext);
											data.putString("title", title);
											data.putString("subtitle",msgsubtitle);
											data.putString("url",redirecturl);
											data.putString("redirect_target", redirectTarget);
											data.putString("redirect_type", redirect_type);
											data.putString("redirect_btn_text", redirect_btn_text);
											ms.setData(data);
											ms.what = 7;
											if(!AppUtils.isEmpty(msgcontext))
					    					   	handler.sendMessage(ms); 
										}
									}
	                    		}
	                     	}
	                     }
	                     break;
					// Both codes lead to the same avatar check in dispatchMessage.
					case 3:
					case 101:
						handler.sendEmptyMessage(MSG_HEAD_HINT);
						break;

					default:
						break;
					}   
         	         
	      	} catch (Exception e) {
	      		e.printStackTrace();
	      	}
          }
     };
     
     /**
      * A request that arrives while a notice dialog is showing is dropped. buildNoticeDialog must
      * run first because it creates both noticeDialog and slideAnimation used on the next lines.
      */
     public void showNoticeDialog(String title, String content, String confirmBtnText, String jumpType, String extra, String picUrl) {
 		if (noticeDialog == null || !noticeDialog.isShowing()) {
 			try{
 				noticeView = buildNoticeDialog(title, content, jumpType,
 						confirmBtnText, extra, picUrl);
 				noticeView.startAnimation(slideAnimation);
 				noticeDialog.show();
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
 	}
     
     /**
 	 * 构建用户提示框
 	 * 
 	 * @param title
 	 *            标题
 	 * @param content
 	 *            提示内容
 	 * @param jumpType
 	 *            跳转类型
 	 * @param confirmBtnText
 	 *            按钮文字
 	 * @param extra
 	 *            跳转地址
 	 * @param picUrl
 	 *            头像链接
 	 */
     private View buildNoticeDialog(String title, String content,final String jumpType, String confirmBtnText
 			,final String extra,final String picUrl) {
    	 
 		// A new Dialog every time; the field points to the newest one, which the button listeners
 		// dismiss.
 		noticeDialog = new Dialog(activity, R.style.CommonDialogStyle);
    	View view = View.inflate(activity, R.layout.system_dlog, null);
 		TextView tvDlogTitle = (TextView) view.findViewById(R.id.tv_dlog_title);
 		TextView tvDlogContent = (TextView) view.findViewById(R.id.tv_dlog_content);
 		ImageButton btnDialogClose = (ImageButton) view.findViewById(R.id.ib_close);

 		tvDlogTitle.setText(title);
 		tvDlogContent.setText(content);
 		Button btnObtain = (Button) view.findViewById(R.id.btn_dlog_obtain);
 		btnObtain.setText(confirmBtnText);
 		btnObtain.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				if (!AppUtils.isFastDoubleClick()) {
 					// The avatar prompt opens the editor with request code 1003, whose result
 					// onActivityResult handles; every other type goes to jumpByType.
 					if("jumpToPhoto".equals(jumpType)){//上传头像
 						Intent intent = new Intent(activity, LaHeadEditActivity.class);
 						intent.putExtra("flag", true);
 						intent.putExtra("picurl", picUrl);
 						intent.putExtra("fromPage", "12001");
 						intent.putExtra("sex", PrefsDataProvider.getPrefIntOrDefault(activity, "PREFS_SEX_OF_LA", 1));
 						startActivityForResult(intent, 1003);
 						noticeDialog.dismiss();
 					}else{
 						jumpByType(jumpType, extra,picUrl,noticeDialog);
 					}
 				}
 			}
 		});
 		btnDialogClose.setOnClickListener(new View.OnClickListener() {

 					@Override
 					public void onClick(View v) {
 						noticeDialog.dismiss();
 					}
 				});
 		noticeDialog.setContentView(view);
 		// Touching outside does not close the notice, but the back key still cancels it.
 		noticeDialog.setCanceledOnTouchOutside(false);
 		noticeDialog.setCancelable(true);
 		Window dialogWindow = noticeDialog.getWindow();
 		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
 		dialogWindow.setGravity(Gravity.TOP);
 		lp.x = 0;
 		lp.y = 0;
 		lp.width = AppConstants2.screenWidth;
 		DisplayMetrics d = new DisplayMetrics();
 		getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
 		// Measuring with UNSPECIFIED gives the content's natural height. At density 3 with a
 		// measured height of 600px, the window is 300 + 600 = 900px tall.
 		view.measure(android.view.View.MeasureSpec.makeMeasureSpec(0,
 				android.view.View.MeasureSpec.UNSPECIFIED),
 				android.view.View.MeasureSpec.makeMeasureSpec(0,
 						android.view.View.MeasureSpec.UNSPECIFIED));
 		lp.height =
 				(int) (100 * AppConstants2.density) + view.getMeasuredHeight();
 		lp.alpha = 1.0f;
 		dialogWindow.setAttributes(lp);

 		// Starts a full window height above its place and slides down into view over 500 ms.
 		slideAnimation = new TranslateAnimation(0,
 				0, -lp.height, 0);
 		slideAnimation.setDuration(500);
 		return view;
 	}
     
 	/**
 	 * 根据类型进行跳转处理
 	 */
 	private void jumpByType(String jumpType, String extra, String picUrl, Dialog dialog) {
 		// 关闭提示框
 		dialog.cancel();
 		// 应用内部跳转
 		if (jumpType == null) {
 			return;
 		} else if (jumpType.equalsIgnoreCase("in")) {
 			Intent intent =  AppUtils.getLinkIntent(extra,activity);
 			if(intent != null){
 				int count = LaApplication.getInstance().getActivityCount();
 				Logger.info("topage", "页面数量-->"+count);
 				if(count > 0){
 					activity.startActivity(intent);
 					Logger.info("topage", "页面跳转");
 				}else{
 					Intent intentSplash = new Intent(
 							activity, LaSplashActivity.class);
 					intentSplash.putExtra("link", extra);
 					activity.startActivity(intentSplash);
 					Logger.info("topage", "跳闪屏页");
 				}
 			}
 			// web 页面跳转
 		} else if (jumpType.equalsIgnoreCase("web")) {
 			AppUtils.openWebPage(extra, activity, false);
 			// wap 跳转
 		} else if (jumpType.equalsIgnoreCase("wap")) {
 			AppUtils.openWapPage(extra, "", activity, 2,
 					false);
 		} else if (jumpType.equalsIgnoreCase("sdk")) {
 			commonDialog.showToast("暂不支持sdk跳转");
 		}
 	}
 	
 	/**
 	 * Only one id is stored, so only the most recently marked notice counts as read: after marking
 	 * 9, checking 5 returns false.
 	 */
 	public boolean isNoticeRead(String id_noticetocheck){
 		String id_read = PrefsDataProvider.getPrefString(activity, "ReadSysMsgID");
 		return id_read.equals(id_noticetocheck);
 	}
 	
 	public void markNoticeRead(String id){
 		PrefsDataProvider.setPrefString(activity, "ReadSysMsgID", id);
 	}


	/**
	 * Users and banners share one item layout; the view type decides which children are shown and
	 * how big the image is.
	 */
	class ListAdapter2 extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private ImageLoadingListener imageListener = new FadeImageListener();
		private List<Object> data = null;

		final int VIEW_TYPE_COUNT = 2, // 可以看到视图共有几种
		TYPE_USER = 0, // item 为用户
		TYPE_BANNER = 1; // item 为 banner

		public ListAdapter2(Context context, List<Object> items) {
			this.context = context;
			/**
			 * 初始化用户列表
			 */
			data = items;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < 0 || position > getCount() || data == null)
				return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 返回当前 item 对应的视图类型int
		 */
		@Override
		public int getItemViewType(int position) {
			// Positions outside the list return -2, which matches neither type, so getView binds
			// nothing for them.
			int type = -2;
			if (position < 0 || position >= getCount())
				return type;
			if (getItem(position) instanceof BannerItem) {
				type = TYPE_BANNER;
			} else {
				type = TYPE_USER;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
		private class ViewHolder {
			public RelativeLayout statusLayout;
			public View paddingTop;
			public ImageView userHead;
			/** 昵称 */
			public TextView nickname;
			/** 年龄 */
			public TextView age;
			public ImageView photoIcon;
			/** 相册图片数量 */
			public TextView photoNum;
			//vip
			public ImageView vipIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view may last have shown the other type, so each branch sets the
			// visibility of the children it depends on.
			final int viewType = getItemViewType(position);

			ViewHolder holder = null;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_homepage_item, parent, false);
				holder = new ViewHolder();
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_video_status);
				holder.paddingTop = convertView.findViewById(R.id.la_homepage_paddingtop);
				holder.userHead = (ImageView) convertView.findViewById(R.id.la_love_userhead);
				holder.nickname = (TextView) convertView.findViewById(R.id.la_love_nickname);
				holder.age = (TextView) convertView.findViewById(R.id.la_love_age);
				holder.photoIcon = (ImageView) convertView.findViewById(R.id.la_love_photo_icon);
				holder.photoNum = (TextView) convertView.findViewById(R.id.la_love_photo_num);
				holder.vipIcon = (ImageView)convertView.findViewById(R.id.iv_vip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 根据类型显示视图
			try {

				switch (viewType) {
				case TYPE_USER:
					final EditSessionInfo esi = (EditSessionInfo) getItem(position);
					holder.userHead.setMinimumHeight(itemHeight);
					holder.userHead.setLayoutParams(itemLayoutParams);
					// Sex value 2 uses the female placeholder; any other value uses the male one.
					if(esi.getOrder() == 2){
						imageLoader.displayImage(esi.getIconUrl(), holder.userHead, womanOptions, imageListener);						
					}else{
						imageLoader.displayImage(esi.getIconUrl(), holder.userHead, manOptions, imageListener);						
					}
					//视频状态
					if(esi.getPageCount() == 1){
						holder.statusLayout.setVisibility(View.VISIBLE);
					}else {
						holder.statusLayout.setVisibility(View.GONE);
					}
					
					holder.nickname.setVisibility(View.VISIBLE);
					holder.nickname.setText(AppUtils.truncateText(esi.getThumbUrl(), 6));
					holder.age.setVisibility(View.VISIBLE);
					holder.age.setText(esi.getWidth() + "岁");
					holder.vipIcon.setVisibility(View.VISIBLE);
					// Levels 1 to 3 pick a badge image and 0 hides the badge.
					if(esi.getStatus() == 0){//普通用户
						holder.vipIcon.setVisibility(View.GONE);
					}else if (esi.getStatus() == 1) {//白银
						holder.vipIcon.setImageResource(R.drawable.la_icon_vip_silver);
						
					}else if(esi.getStatus() == 2){//黄金
						holder.vipIcon.setImageResource(R.drawable.la_icon_vip_gold);
					}else if(esi.getStatus() == 3){//铂金
						holder.vipIcon.setImageResource(R.drawable.la_icon_vip_pt);
					}
					
					holder.userHead.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppUtils.isFastDoubleClick()
									&& !AppUtils
											.isActionBlocked(activity)) {
								Intent intent = new Intent(activity, LaOthersHomePageActivity.class); 
								intent.putExtra("toUid", esi.getCode());
								intent.putExtra("picUrl", esi.getIconUrl());
								intent.putExtra("sex", esi.getOrder());
								intent.putExtra("requestsource", "12001");
								startActivity(intent);
							}
						}
					});
					holder.photoIcon.setVisibility(View.VISIBLE);
					holder.photoNum.setVisibility((View.VISIBLE));
					holder.photoNum.setText(esi.getSortKey() + "");
					break;

				case TYPE_BANNER:
					final BannerItem banner = (BannerItem) getItem(position);
					holder.statusLayout.setVisibility(View.GONE);
					// Page 1 banners use the short banner size; any other page value uses the full
					// card size.
					if (banner.getPage() == 1) {
						holder.userHead.setMinimumHeight(((itemWidth)*165/337));
						holder.userHead.setLayoutParams(bannerLayoutParams);
					} else {
						holder.userHead.setMinimumHeight(itemHeight);
						holder.userHead.setLayoutParams(itemLayoutParams);
					}

					imageLoader.displayImage(banner.getPicUrl(), holder.userHead, defaultOptions, imageListener);
					holder.nickname.setVisibility(View.GONE);
					holder.age.setVisibility(View.GONE);
					holder.photoIcon.setVisibility(View.GONE);
					holder.photoNum.setVisibility((View.GONE));
					holder.vipIcon.setVisibility(View.GONE);
					holder.userHead.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppUtils.isFastDoubleClick()
									&& !AppUtils
											.isActionBlocked(activity)) {
								if ("in".equals(banner.getJumpType())) {
									Intent intent = AppUtils.getLinkIntent(banner.getJumpPage(),context);
									if(intent != null){
										int count = LaApplication.getInstance().getActivityCount();
										Logger.info("topage", "页面数量-->"+count);
										if(count > 0){
											// The new-task flag is added because the start goes
											// through the adapter's Context rather than an
											// Activity reference.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
											Logger.info("topage", "页面跳转");
										}else{
											Intent intentSplash = new Intent(
													context, LaSplashActivity.class);
											intentSplash.putExtra("link", banner.getJumpPage());
											intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intentSplash);
											Logger.info("topage", "跳闪屏页");
										}
									}
								} else if ("web".equals(banner.getJumpType())) {
									AppUtils.openWebPage(banner.getJumpPage(), context, true);
								} else if ("wap".equals(banner.getJumpType())) {
									AppUtils.openWapPage(banner.getJumpPage(), "", context, 2, true);
								}
							}
						}
					});
					break;
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * A positive func appends at the end; 0 inserts at the front, and a negative value makes
		 * addAll throw. Either way the list redraws afterwards.
		 */
		public void appendItems(int func, List<Object> items) {
			if (func > 0)
				data.addAll(data.size(), items);
			else
				data.addAll(func, items);
			notifyDataSetChanged();

		}

	}

	public static class FadeImageListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by every adapter so a URI fades in only once per screen lifetime until
		 * onDestroy clears it; the synchronized wrapper guards each single call on the list.
		 */
		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {
			// A null bitmap records nothing, so that URI can still fade in after a later
			// successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imgUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imgUri);
				}
			}
		}
	}

	/**
	 * Filled by parseBanner. location is the index handleMainList inserts the banner at, and page
	 * 1 selects the short banner size in getView.
	 */
	class BannerItem implements Serializable {

		private static final long serialVersionUID = 5833727232839008534L;

		private int id; // banner 图片 id

		private String bid;

		private String name; // 图片名称

		private int page; // 图片页面

		private String picUrl; // 图片链接

		private String jumpType; // 跳转类型：in / web / wap

		private String jumpPage; // 跳转页面

		/**
		 * 图片显示位置
		 */
		private int location;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getJumpType() {
			return jumpType;
		}

		public void setJumpType(String jumpType) {
			this.jumpType = jumpType;
		}

		public String getJumpPage() {
			return jumpPage;
		}

		public void setJumpPage(String jumpPage) {
			this.jumpPage = jumpPage;
		}

		public int getLocation() {
			return location;
		}

		public void setLocation(int location) {
			this.location = location;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("图片名称-->");
			sb.append(name);
			sb.append(";图片链接-->");
			sb.append(picUrl);
			sb.append(";跳转类型-->");
			sb.append(jumpType);
			sb.append(";跳转界面-->");
			sb.append(jumpPage);
			sb.append(";显示位置-->");
			sb.append(location);
			return sb.toString();
		}
	}
	
	/**
	 * Set in onActivityCreated and read by getView for card sizes; both stay 0 until then.
	 */
	int itemWidth = 0;
	int itemHeight = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1003 comes from the avatar prompt; a successful edit sends a broadcast, and
		// other results are ignored.
		switch (requestCode) {
		case 1003:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent("com.ralnetia.com.ralnetia.head.shenhe");
				activity.sendBroadcast(intent );
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times each visit to this page.
		MobclickAgent.onPageStart("猎爱页");//统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("猎爱页");//统计页面
	}
	
	/**
	 * Reloads only when nothing has been shown yet, so a screen that already has items is not
	 * cleared or reloaded.
	 */
	public class NetRecoverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(items.size() <= 0){
				requestMainList();
			}
			Logger.error("repeatreceive", "猎爱接收到广播");
	    }
	}
	
	private NetRecoverReceiver netRecoverReceiver = new NetRecoverReceiver();
}
