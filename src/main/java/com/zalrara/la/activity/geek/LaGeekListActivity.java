/*
 * Shows a paged, pull-to-refresh list of talent users that can be filtered by skill, and lets the
 * user ask to call one of them. Requests go out through BizUtil with broadcast action names, most
 * of them suffixed with a per-instance timestamp. GeekListReceiver parses each reply and either
 * acts on it directly or posts a message that handleDelayedMessage processes. The page, loading
 * and hasMore fields are shared by onRefresh, onLoadMore, the receiver and handleGeekListResponse,
 * and together they decide whether a reply replaces the rows or adds to them. A call goes in two
 * steps: message 100 first asks for access, and the access reply then starts the call, offers a
 * VIP upgrade or shows the reason it was refused.
 */
package com.zalrara.la.activity.geek;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.GeekListAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.callback.LaCalllogActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.CallLogDao;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.TalentItem;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 
 * 达人列表
 * 
 */
public class LaGeekListActivity extends LaBaseActivity implements View.OnClickListener, LaXListView.IXListViewListener {

	/**
	 * Bundle keys for the two image-loader pause flags that onRestoreInstanceState reads.
	 */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * Static, so every instance shares it; it formats the time stamped on call records built for
	 * message 100.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so it keeps the last loaded skill array across instances. onCreate reloads it from
	 * preferences each time, and the skill grid's click listeners index into it directly.
	 */
	private static CheckedOption[] geekSkills = null;

	private String userId;
	private LinearLayout skillsLayout;
	private LinearLayout headerView;
	private LayoutInflater inflater;
	private int itemWidth; // 达人选择行item的宽度
	private DisplayImageOptions displayOptions;
	private TextView emptyView; // 列表数据为空显示的视图

	private AbsListView listView;

	/**
	 * Sent with every list request, and also the row count a reply must reach before load-more is
	 * enabled.
	 */
	private int pageSize = 10;
	/**
	 * The next page to ask for on load-more. A refresh resets it to 1, and handleGeekListResponse
	 * advances it after each non-empty page.
	 */
	private int page = 1;
	/**
	 * Gates onLoadMore. The receiver sets it to true on every successful list reply.
	 */
	private boolean hasMore = true;
	private boolean loading = false; // 正在加载
	/**
	 * Empty until a skill is tapped. It is sent as the filter with every list request.
	 */
	private String skillId = ""; // 技能id
	private GeekListAdapter adapter = null; // 达人列表适配器

	/**
	 * Message codes matched in handleDelayedMessage. They are final fields with constant values,
	 * so they can serve as case labels against the int msg.what.
	 */
	private final char msgRefresh = 1;
	private final char msgShowTip = 2;
	private final char msgNotVip = 3;
	private final char msgInviteDialog = 4;
	private final char msgInviteSuccess = 5;
	private final char msgInviteFailed = 6;
	private final char msgGeekListLoaded = 7;
	private final char msgGeekListEmpty = 8;
	private final char msgCallLogUpdated = 9;
	private final char msgAccessGranted = 27;
	private final char msgNeedVip = 28;
	private final char msgUpgradeVipOrGiveUp = 29;
	private final char msgUpgradeVipOrWait = 30;
	private final char msgAccessFailed = 31;
	private final char msgCallNowConfirm = 32;
	private final char msgCallTomorrow = 33;

	/**
	 * Passed to PauseOnScrollListener each time onResume binds it; onRestoreInstanceState may
	 * replace both defaults.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	private GeekListReceiver geekListReceiver = null;

	private boolean firstLoad = true;
	private CheckedOption selectedSkill = null;
	// 达人选择每行里item的参数
	private LinearLayout.LayoutParams itemLayoutParams = null;
	/**
	 * Overwritten in setupList from the computed item height before initSkillViews reads it.
	 */
	private int topMargin = 30;
	/**
	 * Holds the count from the last call_count reply whose result was 0.
	 */
	private int callCount = 0;
	/**
	 * Suffix added to this instance's request action names. It is set once in onCreate, before the
	 * receiver is registered and before any request goes out.
	 */
	private String timeStamp = "";

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the image-loader pause flags. The defaults false and true apply when the bundle
		// lacks the keys, matching the field defaults.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding on every resume gives a fresh PauseOnScrollListener the current flag values,
		// which onRestoreInstanceState may have changed just before this call.
		bindScrollListener();
	}

	private void bindScrollListener() {
		// Pauses imageLoader while the list scrolls or flings, as the two flags select, so image
		// work waits until the list settles.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_list);
		// The millisecond timestamp makes this instance's action names unique, so replies to
		// another instance of this screen are not matched by this receiver.
		timeStamp = System.currentTimeMillis() + "";
		findTitleViews();
		setRightButtonText(resources.getString(R.string.la_calllog));

		// A network type of zero or less counts as no connection: the stored server config is
		// cleared and resynced, a toast is shown and the activity finishes. finish() does not
		// return from onCreate, so the steps below still run.
		if (AppUtils.getNetworkType(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		// The skill list is read from stored preferences, and each entry is logged.
		geekSkills = PrefsDataProvider.getInstance().getGeekSkills();
		Logger.info("dating", "达人技能-->" + geekSkills.length);
		for (CheckedOption c : geekSkills) {
			Logger.info("dating", "达人技能-->" + c.toString());
		}

		// With no skills, the same reset, resync, toast and finish steps run as for a missing
		// network.
		if (geekSkills.length <= 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		setLeftButtonIcon(R.drawable.la_back_new);
		titleText.setText(R.string.la_geek_ralnetia);
		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		// Without a uid the receiver is never registered and the list never built. onDestroy
		// checks geekListReceiver for null because of this.
		if (TextUtils.isEmpty(userId)) {
			activityHelper.showToast("对不起，您的用户信息不存在");
			finish();
		} else {
			geekListReceiver = new GeekListReceiver();
			IntentFilter geekListFilter = new IntentFilter();
			// Three actions carry the timestamp and so match only this instance's requests.
			// call_count and call_list_chat are matched as plain names.
			geekListFilter.addAction("com.ralnetia.action_la_invite_open_chat_geeklist" + timeStamp);
			geekListFilter.addAction("com.ralnetia.action_la_get_geek_list" + timeStamp);
			geekListFilter.addAction("com.ralnetia.action_la_call_count");
			geekListFilter.addAction("com.ralnetia.action_la_call_list_chat");
			geekListFilter.addAction("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_GEEKLIST" + timeStamp);
			// Registered before setupList, whose loadFirstPage sends the first requests, so the
			// receiver is in place before any of their replies can arrive.
			AppUtils.registerAppReceiver(this, geekListReceiver, geekListFilter);
			inflater = LayoutInflater.from(activity);

			// Loading, empty-URI and failed images all show the default picture. RGB_565 stores
			// two bytes per pixel instead of ARGB_8888's four, and results are cached in memory
			// and on disc.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
					.showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();
			// Must run after inflater and displayOptions are set, because initSkillViews inside
			// setupList uses both.
			setupList();
		}

	}

	/** 添加技能选择头部视图 */
	private void initHeaderView() {
		// The skill grid header is added before any data arrives, so it stays above every talent
		// row. emptyView is later added as a second header when the list has no rows.
		headerView = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.la_geek_list_top, null);
		skillsLayout = (LinearLayout) headerView.findViewById(R.id.ll_skills);
		((LaXListView) listView).addHeaderView(headerView);
	}

	private void setupList() {
		// The screen width minus 10 dp is split into three items, and the height keeps a 175:240
		// ratio. Example at density 3 on a 1080 px screen: width (1080 - 30) / 3 = 350, height 350
		// * 240 / 175 = 480, topMargin 480 / 2 - 105 = 135.
		itemWidth = (int) ((AppConstants2.screenWidth - 10.0f * AppConstants2.density) / 3.0f);
		int itemHeight = itemWidth * 240 / 175;
		topMargin = itemHeight / 2 - (int) (AppConstants2.density * 35.0f);
		Logger.info("dating", "宽度-->" + itemWidth);
		Logger.info("dating", "高度-->" + itemHeight);
		Logger.info("dating", "高度marginTop-->" + topMargin);
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		listView = (LaXListView) findViewById(R.id.la_geek_list);
		// The adapter starts empty and is given the activity's handler and the skill array.
		// Pull-to-load-more stays off until a reply fills a whole page.
		adapter = new GeekListAdapter(this, new ArrayList<TalentItem>(), imageLoader, handler, geekSkills);
		((LaXListView) listView).setAdapter(adapter);
		((LaXListView) listView).setPullLoadEnable(false);
		((LaXListView) listView).setXListViewListener(this);
		initHeaderView();
		// Inflated once and reused. The msgGeekListEmpty case adds it as a header, and
		// handleGeekListResponse removes it again.
		emptyView = (TextView) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.la_list_empty_view, null);
		// initSkillViews needs the skillsLayout found by initHeaderView, so the header is built
		// first. loadFirstPage then sends the opening requests.
		initSkillViews();
		loadFirstPage();
	}

	/** 每行显示两个技能，上下排列 */
	private void initSkillViews() {
		// An empty skill array leaves the header exactly as it was inflated. Otherwise the old
		// item views are removed first, so the grid is built from scratch.
		if (geekSkills.length > 0) {
			skillsLayout.removeAllViews();
			int count = geekSkills.length;
			// rows is count / 2 rounded up. Six skills give 3 rows; five skills give (5 + 1) / 2 =
			// 3 rows, and the third row's bottom slot is hidden further down.
			int rows = (count % 2 == 0 ? count : count + 1) / 2;
			Logger.info("geek", " tag===" + rows);
			for (int row = 0; row < rows; row++) {
				// index is the top slot's skill, and the bottom slot uses index + 1, so row 2
				// shows skills 4 and 5. index is final so the click listeners can capture it.
				final int index = row * 2;
				View view = inflater.inflate(R.layout.la_geeklist_top_skill_item, null);
				((LinearLayout) view.findViewById(R.id.ll_skill_screen)).setLayoutParams(itemLayoutParams);

				RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
				ImageView topImage = (ImageView) view.findViewById(R.id.iv_top);
				TextView topText = (TextView) view.findViewById(R.id.tv_top);
				RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topText.getLayoutParams();
				// Both labels get the top margin computed in setupList: half the item height minus
				// 35 dp.
				topParams.setMargins(0, topMargin, 0, 0);
				topText.setLayoutParams(topParams);
				topLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap only changes the filter. It stores the chosen skill and its id,
						// which loadFirstPage, onRefresh and onLoadMore send with their requests,
						// then asks the list to start a refresh with a 60 dp offset (180 px at
						// density 3). Taps are ignored while actions are blocked.
						if (!AppUtils.isActionBlocked(activity)) {
							selectedSkill = geekSkills[index];
							skillId = "" + selectedSkill.getId();
							((LaXListView) listView).startRefresh((int) (60.0f * AppConstants2.density));
						}
					}
				});
				imageLoader.displayImage(geekSkills[index].getIconUrl(), topImage, displayOptions, null);
				topText.setText(geekSkills[index].getName());
				topLayout.setVisibility(View.VISIBLE);

				RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
				ImageView bottomImage = (ImageView) view.findViewById(R.id.iv_bottom);
				TextView bottomText = (TextView) view.findViewById(R.id.tv_bottom);
				RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomText.getLayoutParams();
				bottomParams.setMargins(0, topMargin, 0, 0);
				bottomText.setLayoutParams(bottomParams);
				// 技能数为奇数时，最后一行下方不显示
				if (row == rows - 1 && count % 2 != 0) {
					// INVISIBLE keeps the slot's space, so the last row stays as tall as the
					// others. No click listener or image is set here, so index + 1 is never read
					// past the end of the array.
					bottomLayout.setVisibility(View.INVISIBLE);
				} else {
					bottomLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!AppUtils.isActionBlocked(activity)) {
								selectedSkill = geekSkills[index + 1];
								skillId = "" + selectedSkill.getId();
								((LaXListView) listView).startRefresh((int) (60.0f * AppConstants2.density));
							}
						}
					});
					imageLoader.displayImage(geekSkills[index + 1].getIconUrl(), bottomImage, displayOptions, null);
					bottomText.setText(geekSkills[index + 1].getName());
					bottomLayout.setVisibility(View.VISIBLE);
				}
				skillsLayout.addView(view);
			}
		}
	}

	private void loadFirstPage() {
		// Call info and the call list are requested first. The call-list reply comes back on the
		// shared call_list_chat action and updates the red dot through msgCallLogUpdated.
		BizUtil.getInstance().loadCallInfo(activity);
		BizUtil.getInstance().getCallList(activity, "com.ralnetia.action_la_call_list_chat");
		// page is reset to 1 and loading is set before the page-1 request, so onRefresh drops a
		// second page-1 request until handleGeekListResponse or the receiver clears loading.
		setPage(1);
		setLoading(true);
		BizUtil.getInstance().getTalentRankList(activity, "1", pageSize + "",
				"com.ralnetia.action_la_get_geek_list" + timeStamp, skillId);
		Intent sampleListReply = new Intent("com.ralnetia.action_la_get_geek_list" + timeStamp);
		Logger.info(
				"tttt",
				" "
						+ "{\"data\":[ {\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"}],\"result\":0}");
		sampleListReply.putExtra(
				"msg",
				" "
						+ "{\"data\":[ {\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"}],\"result\":0}");
	}

	@Override
	protected void onRightButtonClick() {
		// The red dot is hidden as soon as the call log opens. The next msgCallLogUpdated
		// recomputes it.
		findViewById(R.id.la_title_right_red).setVisibility(View.INVISIBLE);
		startActivity(new Intent(activity, LaCalllogActivity.class));
	}

	@Override
	public void onDestroy() {
		try {
			// loadedUris is static, so clearing it resets fade-in tracking for every instance.
			// Unregistering is skipped when onCreate never registered the receiver, and any
			// exception from either step is swallowed so super.onDestroy still runs.
			FadeInImageListener.loadedUris.clear();
			if (geekListReceiver != null) {
				unregisterReceiver(geekListReceiver);
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/** 停止刷新或加载更多 */
	private void stopRefreshOrLoad(int type) {
		// Type 0 ends a pull-to-refresh and sets the header's time label. Type 1 ends a load-more.
		// Any other value does nothing.
		switch (type) {
		case 0: // 停止刷新动作
			((LaXListView) listView).stopRefresh();
			((LaXListView) listView).setRefreshTime("刚刚");
			break;
		case 1: // 停止加载更多动作
			((LaXListView) listView).stopLoadMore();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Posting with zero delay runs the request on the handler's thread after the list's
		// refresh callback has returned, not inside it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The loading flag drops a refresh while a page-1 request is still pending. It is
				// cleared when handleGeekListResponse processes a page-1 reply or an empty reply
				// while loading, or when a list reply fails.
				if (!loading) {
					// A refresh always restarts at page 1 with the current skillId.
					// handleGeekListResponse then clears the old rows before adding the new page.
					setPage(1);
					setLoading(true);
					BizUtil.getInstance().getTalentRankList(activity, "1", pageSize + "",
							"com.ralnetia.action_la_get_geek_list" + timeStamp, skillId);
					Intent sampleListReply = new Intent("com.ralnetia.action_la_get_geek_list" + timeStamp);
					Logger.info(
							"tttt",
							" "
									+ "{\"data\":[ {\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"}],\"result\":0}");
					sampleListReply.putExtra(
							"msg",
							" "
									+ "{\"data\":[ {\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"}],\"result\":0}");
				}

			}
		}, 0);

	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// onLoadMore neither checks nor sets loading. A load-more reply is told apart from
				// a refresh only by page being above 1 when handleGeekListResponse runs.
				if (!hasMore) {
					Logger.error("jjjj", "page-->" + page);
					// 更新表格，设置没有更多数据
					((LaXListView) listView).noMoreData4Load();
				} else {
					// page already holds the next page number, because handleGeekListResponse
					// increments it after each non-empty reply. After a full first page it is 2.
					BizUtil.getInstance().getTalentRankList(activity, page + "",
							pageSize + "", "com.ralnetia.action_la_get_geek_list" + timeStamp, skillId);
					Intent sampleListReply = new Intent("com.ralnetia.action_la_get_geek_list" + timeStamp);
					Logger.info("tttt", " "
							+ "{\"data\":[ {\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"}],\"result\":0}");
					sampleListReply.putExtra("msg", " "
							+ "{\"data\":[ {\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"} ,{\"uid\":7819899,\"nickname\":\"示例用户\",\"sex\":2,\"age\":26,\"picurl\":\"http://img.photos.example/JY001/M00/06/6E/3eRM9FVtVLKAXWzzAAF-ohzfQ-U607.jpg\",\"province\":\"广东\",\"city\":\"深圳\",\"audio\":\"\",\"audiotime\":\"\",\"keyword\":\"逛街，购物，patty\",\"content\":\"本人喜欢逛街购物，聊天聚会，party达人，知心姐姐，给3个朋友成功牵线，就自己单着\",\"stunt\":\"情感咨询\"}],\"result\":0}");
				}

			}
		}, 0);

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
		// Base handling runs first. Any exception from the cases below is caught and dropped, so
		// it never propagates out of this method.
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			// Each toast case shows the reply's reason only when it is non-empty.
			case msgShowTip:
				String tips2 = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(tips2))
					activityHelper.showToast(tips2, Toast.LENGTH_LONG);
				break;
			case msgNotVip:
				showNotVipDialog(activity);
				break;
			case msgInviteDialog:// 发送邀请语
				showInviteDialog(activity);
				break;
			case msgInviteSuccess:// 发送邀请消息返回
				String tips3 = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(tips3))
					activityHelper.showToast(tips3, Toast.LENGTH_LONG);
				break;
			case msgInviteFailed:
				String tips4 = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(tips4))
					activityHelper.showToast(tips4, Toast.LENGTH_LONG);
				break;
			// The reply travels through the Bundle as a String, so it is parsed again here. A
			// parse or handling error is swallowed and leaves the list as it was.
			case msgGeekListLoaded:// 获取达人列表
				try {
					JsonObject jsonObject = new JsonObject(msg.getData().getString("msg"));
					this.handleGeekListResponse(jsonObject);
				} catch (Exception e) {
				}
				break;
			case msgGeekListEmpty:
				// The empty view is shown only when the adapter has no rows. Removing it before
				// adding keeps it from appearing twice, since this message can arrive more than
				// once for one reply, from the receiver and from handleGeekListResponse.
				if (adapter.getGeekList().size() <= 0) {
					((LaXListView) listView).removeHeaderView(emptyView);
					((LaXListView) listView).addHeaderView(emptyView);
					adapter.setGeekList(new ArrayList<TalentItem>());
					adapter.notifyDataSetChanged();
				}
				break;
			case msgCallLogUpdated: // 更新红色按钮
				List callRecords = (List) msg.getData().getSerializable("calllog");
				Logger.info("gonggao", "私聊开关-->" + PrefsDataProvider.getPrefIntOrDefault(activity, "la_action_callflag", 0));
				// The stored call flag picks which unread count lights the red dot: 0 uses unread
				// received calls, and any other value uses unread dialed calls. Each count is
				// queried twice, once for the log line and once for the test.
				if (PrefsDataProvider.getPrefIntOrDefault(activity, "la_action_callflag", 0) == 0) {
					Logger.info("gonggao", "未读来电-->" + CallLogDao.countUnreadReceivedCalls(activity, userId));
					if (CallLogDao.countUnreadReceivedCalls(activity, userId) > 0) {
						findViewById(R.id.la_title_right_red).setVisibility(View.VISIBLE);
					} else
						findViewById(R.id.la_title_right_red).setVisibility(View.INVISIBLE);
				} else {
					Logger.info("gonggao", "未读邀请-->" + CallLogDao.countUnreadDialedCalls(activity, userId));
					if (CallLogDao.countUnreadDialedCalls(activity, userId) > 0) {
						findViewById(R.id.la_title_right_red).setVisibility(View.VISIBLE);
					} else
						findViewById(R.id.la_title_right_red).setVisibility(View.INVISIBLE);
				}
				break;
			case 100:
				// Message 100 carries the target user's profile in its Bundle. With a non-empty
				// toUid and nickname, it builds a CallRecord stamped with the current time, asks
				// for call access through sendCallRecord, and sets the call log row with the
				// Bundle's id to status 1. Otherwise nothing happens.
				String toUid = msg.getData().getString("toUid");
				String nickName = msg.getData().getString("nickName");
				int sex = msg.getData().getInt("sex");
				String height = msg.getData().getString("height");
				String picUrl = msg.getData().getString("picurl");
				String age = msg.getData().getString("age");
				String addr = msg.getData().getString("addr");
				int income = msg.getData().getInt("income");
				int photonum = msg.getData().getInt("photonum");
				if (!TextUtils.isEmpty(toUid) && !TextUtils.isEmpty(nickName)) {
					CallRecord callRecord = new CallRecord(nickName, picUrl, dateFormat.format(new Date()), age, addr, height, false, 2, sex, toUid, userId, photonum, income, 1);
					sendCallRecord(callRecord);
					CallLogDao.updateCallLogStatus(activity, msg.getData().getInt("id"), 1);
				}
				break;
			case 101:
				String toUid2 = msg.getData().getString("toUid");
				// Message 101 passes toUid on whenever the key is present. An empty string still
				// passes this null test.
				if (toUid2 != null) {
					startInvite(toUid2);
				}
				break;
			case 102:// 点击达人列表看TA
				String uid = msg.getData().getString("toUid");
				// Message 102 needs a non-empty toUid. It sets the call log row to status 1, then
				// opens that user's home page with requestsource 12008.
				if (!TextUtils.isEmpty(uid)) {
					CallLogDao.updateCallLogStatus(activity, msg.getData().getInt("id"), 1);
					Intent intent = new Intent(LaGeekListActivity.this, LaOthersHomePageActivity.class);
					intent.putExtra("toUid", uid);
					intent.putExtra("requestsource", "12008");
					startActivity(intent);
				}
				break;

			default:
				break;

			}
		} catch (Exception e) {
		}
	}

	private void startInvite(String toUid) {
	}

	private void sendCallRecord(CallRecord callRecord) {
		// Access is requested for the record's uid with this instance's ACCESS_CALL_GEEKLIST
		// action and the record itself. The receiver's access branch decides from the reply's
		// result whether the call starts.
		BizUtil.getInstance().getAccessWithCallback(callRecord.getUid(), "5", activity,
				"com.ralnetia.ACTION_LA_GET_ACCESS_CALL_GEEKLIST" + timeStamp, "", "", callRecord);
	}

	public void showNotVipDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_dialog_pop_onebtn, null);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		TextView tv = (TextView) view.findViewById(R.id.la_diolog_tv_hint);
		tv.setText(getString(R.string.la_notvip_chat));
		okBtn.setText(getString(R.string.la_i_know));

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastDoubleClick drops a tap that follows the previous one too closely, so a
				// quick double tap dismisses only once.
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}

			}
		});

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		// The window is pinned to the top and pushed down by the screen height minus 267 dp, with
		// a height of 267 dp, so it sits flush with the bottom edge. Example: at density 3 on a
		// 1920 px screen it is 801 px tall at y 1119.
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.TOP);
		params.x = 0;
		params.y = (int) (AppConstants2.screenHeight - AppConstants2.density * 267.0f);
		params.width = AppConstants2.screenWidth;
		params.height = (int) (AppConstants2.density * 267.0f);
		params.alpha = 1;
		window.setAttributes(params);

		// The content view slides from one screen height below into place over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);

		dialog.show();
		// Back-press cancelling is allowed and dismisses through this listener; taps outside the
		// dialog do not cancel it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.cancel();

			}
		});
	}

	public void showInviteDialog(Context context) {
		// Sized, placed and animated the same way as showNotVipDialog, but with two buttons.
		// Invite calls startInvite and then dismisses; cancel only dismisses. Both go through the
		// fast-double-click guard.
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_dialog_pop_twobtn, null);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.la_diolog_btn_cancel);
		TextView tv = (TextView) view.findViewById(R.id.la_diolog_tv_hint);
		tv.setText(getString(R.string.la_chat_notopen));
		cancelBtn.setText(getString(R.string.la_cancel));
		okBtn.setText(getString(R.string.la_invite));

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					startInvite("toUid");
					dialog.dismiss();
				}

			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}

			}
		});

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.TOP);
		params.x = 0;
		params.y = (int) (AppConstants2.screenHeight - AppConstants2.density * 267.0f);
		params.width = AppConstants2.screenWidth;
		params.height = (int) (AppConstants2.density * 267.0f);
		params.alpha = 1;
		window.setAttributes(params);

		TranslateAnimation animation = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);

		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.cancel();

			}
		});
	}

	/**
	 * Receives the reply broadcast for every action registered in onCreate. Each reply's msg extra
	 * must be a JSON object with a result field. A failure to parse it, or a null action reaching
	 * the call_count comparison, ends in the outer catch, which dismisses the progress dialog and
	 * toasts the exception text.
	 */
	class GeekListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String retStr = intent.getStringExtra("msg");
			Bundle data = new Bundle();
			// One Message is obtained up front, and each branch sets its code. Only the list and
			// call-log branches send it to the handler.
			Message msg = handler.obtainMessage();
			Logger.info("tttt", "action ==000==" + intent.getAction());
			JsonObject jsonObject = null;
			try {
				jsonObject = new JsonObject(retStr);
				String result = JsonUtils.getString(jsonObject, "result");
				final String action = intent.getAction();
				Logger.info("tttt", "action ==111==" + intent.getAction());

				if (("com.ralnetia.action_la_invite_open_chat_geeklist" + timeStamp).equals(action)) {// 发送邀请语返回
					if ("0".equals(result)) {
						msg.what = msgInviteSuccess;
						data.putString("msg", JsonUtils.getString(jsonObject, "reason"));
					} else {
						msg.what = msgInviteFailed;
						data.putString("msg", JsonUtils.getString(jsonObject, "reason"));
					}
				} else if (("com.ralnetia.action_la_get_geek_list" + timeStamp).equals(action)) {// 获取达人列表返回
					try {
						Logger.info("tttt", "retStr ====" + result + "  返回内容===" + retStr);
						jsonObject = new JsonObject(retStr);
						Logger.info("tttt", "retStr ====" + result + "  返回内容===" + jsonObject.toString());
						// If result is null, equals throws here and the catch below reports the
						// reply as an empty list (msgGeekListEmpty).
						if (result.equals("0")) {
							// A result of 0 marks more pages as available and forwards the raw
							// reply text. Any other result clears loading and stops the refresh
							// right here, because handleGeekListResponse does not run for an
							// empty-list message.
							hasMore = true;
							msg.what = msgGeekListLoaded;
							data.putString("msg", retStr);
						} else {
							data.putString("msg", JsonUtils.getString(jsonObject, "reason"));
							msg.what = msgGeekListEmpty;
							if (isLoading()) {
								setLoading(false);
								stopRefreshOrLoad(0);
							}
						}
					} catch (Exception e) {
						msg.what = msgGeekListEmpty;
						if (isLoading()) {
							setLoading(false);
							stopRefreshOrLoad(0);
						}
						e.printStackTrace();
					} finally {
						// The finally block sends the message on every path, including the catch,
						// so the UI always gets either msgGeekListLoaded or msgGeekListEmpty.
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} else if (action.equals("com.ralnetia.action_la_call_count")) {
					// A result of 0 stores the reply's count in callCount; any other result shows
					// the reply's reason as a toast.
					if (result.equals("0")) {
						callCount = JsonUtils.getInt(jsonObject, "count");
					} else {
						activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
					}
				} else if ("com.ralnetia.action_la_call_list_chat".equals(action)) {// 获取通话记录返回
					Logger.info("gonggao", "获取通话记录返回-->" + result);
					// Only result 0 forwards the calllog extra to the handler. "empty" and every
					// other result are ignored.
					if ("0".equals(result)) {
						Logger.info("gonggao", "获取通话记录返回");
						msg.what = msgCallLogUpdated;
						data.putSerializable("calllog", intent.getSerializableExtra("calllog"));
						Logger.info("gonggao", "获取通话记录返回11");
						msg.setData(data);
						handler.sendMessage(msg);
					} else if ("empty".equals(result)) {
					}
				} else if (("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_GEEKLIST" + timeStamp).equals(action)) {
					String reason = JsonUtils.getString(jsonObject, "reason");
					// callRecord comes from the broadcast's "calllog" extra and is the record
					// handed to startCall.
					final CallRecord callRecord = (CallRecord) intent.getSerializableExtra("calllog");
					// Result 0 starts the call at once unless actions are blocked. The call gets
					// this instance's invite action and source 12008.
					if ("0".equals(result)) {
						msg.what = msgAccessGranted;
						if (!AppUtils.isActionBlocked(activity)) {
							AppUtils.startCall(callRecord, activity,
									"com.ralnetia.action_la_invite_open_chat_geeklist" + timeStamp, "12008");
						}
					} else if ("115".equals(result)) {
						// Codes 115, 6, 113, 114 and 116 each show a custom dialog, but only when
						// the reply has a non-empty reason. Each newline in the reason is replaced
						// by a backslash followed by n before it reaches createCustomDialog.
						msg.what = msgCallNowConfirm;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"),
									resources.getString(R.string.la_call_now), resources
											.getString(R.string.la_let_me_think),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (!AppUtils.isActionBlocked(activity)) {
												// For 115, the confirm button starts the same call
												// that result 0 would, again only if actions are not
												// blocked.
												AppUtils.startCall(callRecord, activity,
														"com.ralnetia.action_la_invite_open_chat_geeklist" + timeStamp,
														"12008");
											}
										}
									}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
						}
					} else if ("6".equals(result)) {
						// For 6, 113 and 114, the confirm button opens LaOpenVipByCoinActivity
						// with topage 12008 and finishes this screen. The second label gets no
						// listener.
						msg.what = msgNeedVip;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"),
									resources.getString(R.string.la_me_open_vip4), resources.getString(R.string.la_giveup_fate),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent i = new Intent(activity, LaOpenVipByCoinActivity.class);
											i.putExtra("topage", "12008");
											startActivity(i);
											finish();
										}
									},

									null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
						}
					} else if ("113".equals(result)) {
						msg.what = msgUpgradeVipOrWait;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"),
									resources.getString(R.string.la_upgrade_vip), resources
											.getString(R.string.la_call_tomorrow), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent i = new Intent(activity, LaOpenVipByCoinActivity.class);
											i.putExtra("topage", "12008");
											startActivity(i);
											finish();
										}
									},

									null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
						}
					} else if ("114".equals(result)) {
						msg.what = msgUpgradeVipOrGiveUp;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"),
									resources.getString(R.string.la_upgrade_vip), resources.getString(R.string.la_giveup_fate),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent i = new Intent(activity, LaOpenVipByCoinActivity.class);
											i.putExtra("topage", "12008");
											startActivity(i);
											finish();

										}
									},

									null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
						}
					} else if ("116".equals(result)) {
						// For 116, the dialog has one label and no listeners, so it only informs.
						msg.what = msgCallTomorrow;
						if (!TextUtils.isEmpty(reason)) {
							AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"),
									resources.getString(R.string.la_call_tomorrow), "",

									null, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
						}
					} else {
						// Any other result shows the reason as a toast. A failure while showing it
						// is swallowed.
						msg.what = msgAccessFailed;
						try {
							activityHelper.showToast(reason);
						} catch (Exception e) {
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
				activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);

			}

		}
	}

	class DialogButtonListener implements DialogInterface.OnClickListener {

		/**
		 * -1 means no log entry. A click deletes only when a non-negative id was given, passing
		 * targetType and the activity's handler to CallLogDao.
		 */
		private int targetId = -1;
		private int targetType = -1;

		public DialogButtonListener(int targetId, int targetType) {
			this.targetId = targetId;
			this.targetType = targetType;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (targetId > -1) {
				CallLogDao.deleteCallLog(targetId, handler, activity, targetType);
			}
		}

	}

	/**
	 * 处理获取达人列表响应
	 * 
	 * @param json
	 * @throws JsonException
	 */
	private void handleGeekListResponse(JsonObject json) throws JsonException {
		((LaXListView) listView).removeHeaderView(emptyView);
		((LaXListView) listView).setVisibility(View.VISIBLE);

		// The empty header is removed and the list is shown up front. The branches below re-add
		// the header through msgGeekListEmpty if the rows end up empty.
		final List<TalentItem> items = new ArrayList<TalentItem>();
		try {
			Logger.info("textlog", "达人列表===" + json.toString());
		} catch (Exception e) {
		}

		// A reply without a data array counts as an empty page. During a page-1 load it clears the
		// rows, stops the refresh and sends msgGeekListEmpty; otherwise it only ends the
		// load-more.
		JsonArray array = JsonUtils.getJsonArray(json, "data");
		if (array == null) {
			if (isLoading()) {
				setLoading(false);
				adapter.getGeekList().clear();
				stopRefreshOrLoad(0);
				handler.sendEmptyMessage(msgGeekListEmpty);
			} else {
				stopRefreshOrLoad(1);
			}
		} else {
			// Entries that parseGeekUser cannot read come back null and are dropped, so items can
			// be shorter than the array.
			for (int i = 0; i < array.length(); i++) {
				TalentItem item = parseGeekUser(array.getJsonObject(i));
				if (item != null) {
					items.add(item);
				}
			}

			// A page-1 reply replaces the list. Clearing loading here lets the next onRefresh
			// through, and the old rows are removed before the new ones go in.
			if (page == 1) {
				setLoading(false);
				adapter.getGeekList().clear();
				stopRefreshOrLoad(0);
			}

			if (adapter == null) {
				adapter = new GeekListAdapter(this, new ArrayList<TalentItem>(), imageLoader, handler,
						geekSkills);
				((LaXListView) listView).setAdapter(adapter);
				if (items.size() > 0) {
					page++;
				} else {
					handler.sendEmptyMessage(msgGeekListEmpty);
				}
			} else {
				// page advances only on a non-empty page. Example: a refresh reply with 10 rows
				// moves page from 1 to 2, so the rows go in through insertAll and the next
				// load-more asks for page 2. A refresh reply with 0 rows leaves page at 1 and only
				// notifies the emptied adapter.
				if (items.size() > 0) {
					page++;
				}
				if (page > 1) {
					adapter.insertAll(1, items);
					stopRefreshOrLoad(1);
				} else {
					adapter.notifyDataSetChanged();
				}

			}

			// Load-more is enabled only after a full page: with pageSize 10, 10 rows enable it and
			// 7 rows disable it.
			if (items.size() >= pageSize) {
				((LaXListView) listView).setPullLoadEnable(true);
			} else {
				((LaXListView) listView).setPullLoadEnable(false);
			}

			// Whatever branch ran, an empty list ends with msgGeekListEmpty so the empty view is shown.
			if (adapter.getGeekList().size() <= 0) {
				handler.sendEmptyMessage(msgGeekListEmpty);
			}

		}

	}

	/**
	 * 解析达人用户
	 * 
	 * @param obj
	 */
	private TalentItem parseGeekUser(JsonObject obj) {
		// Any exception while reading a field drops the whole entry by returning null, and the
		// caller skips it. A field the object lacks gets whatever JsonUtils returns for it.
		TalentItem p = null;
		try {
			p = new TalentItem();
			p.setUid(JsonUtils.getString(obj, "uid"));
			p.setAge(JsonUtils.getString(obj, "age"));
			p.setNickName(JsonUtils.getString(obj, "nickname"));
			p.setPicUrl(JsonUtils.getString(obj, "picurl"));
			p.setProvince(JsonUtils.getString(obj, "province"));
			p.setCity(JsonUtils.getString(obj, "city"));
			p.setSex(JsonUtils.getInt(obj, "sex"));
			p.setContent(JsonUtils.getString(obj, "content"));
			p.setKeywords(JsonUtils.getString(obj, "keywords"));
			p.setAudioUrl(JsonUtils.getString(obj, "audio"));
			p.setAudioSeconds(JsonUtils.getString(obj, "audiotime"));
			p.setStunt(JsonUtils.getString(obj, "stunt"));

			p.setTotalIntegral(JsonUtils.getInt(obj, "totalintegral"));
			p.setHeight(JsonUtils.getInt(obj, "height"));
			p.setHasPic(JsonUtils.getInt(obj, "haspic"));
			p.setIncome(JsonUtils.getInt(obj, "income"));
		} catch (Exception e) {
			e.printStackTrace();
			p = null;
		}

		return p;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * loading is set only by loadFirstPage and onRefresh, when they send a page-1 request. It is
	 * cleared by handleGeekListResponse and by the receiver's failure paths.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. loadedUris is
	 * static and synchronized, so the record of shown URIs spans instances until onDestroy clears
	 * it.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list, so each check takes longer as more URIs are
				// recorded.
				boolean isFirstDisplay = !loadedUris.contains(uri);
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(uri);
				}
			}
		}
	}

}
