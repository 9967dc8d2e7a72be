/*
 * Drives the dating tab. It picks a layout from the stored user sex, asks BizUtil for a paged
 * dating list, and receives server replies as broadcasts, which datingReceiver turns into handler
 * Messages for dispatchMessage to apply. Refresh and load-more share several pieces of state:
 * firstCursor and lastCursor (time values of the first and last rows), endReached (a top refresh
 * is pending) and loadingMore (the next reply replaces the list). For female users it also shows a
 * statistics header with an animated applicant count, fades the title bar as the list scrolls, and
 * builds share links through a short-URL request whose reply picks the share platform.
 */
package com.zalrara.la.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingScreenActivity;
import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.love.LaTwoAbsListViewBaseFragment;
import com.zalrara.la.activity.me.LaBeansNotEnoughActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.DatingListAdapter;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.widget.CheckboxDialog;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.view.widgets.HorizontalListView;
import com.zalrara.la.view.widgets.LaXListView;
import com.zalrara.la.view.widgets.RiseNumberTextView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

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
 * “约会”tab页
 */
public class LaDatingFragment extends LaTwoAbsListViewBaseFragment implements View.OnClickListener,
		LaXListView.IXListViewListener {

	private final char codeT = 3;
	private final char codeU = 5;
	private static final char codeD = 'd';
	private static final char codeE = 'e';
	private final char codeV = 0x11;
	private final char codeW = 0x12;
	private final char codeX = 0x13;
	private final char codeY = 0x14;
	private final char codeZ = 0x15;
	private final char codeAa = 0x16;

	/**
	 * 请求约会列表设置界面
	 */
	private static final int REQUEST_CODE_DATING_SCREEN = 1000;
	// 是否动态模式(true：动态模式; false：约会模式)
	private boolean trendMode = true;
	/**
	 * True from the moment a top refresh is requested until its reply, or a failure message 3, is
	 * handled. parseDatingList reads it to choose between merging a refresh at the top and
	 * appending a load-more page. onRefresh skips a new request while it is set.
	 */
	private boolean endReached = false;
	/**
	 * Maps a trend id to its row position in the adapter's list. Case 19 of dispatchMessage looks
	 * a row up through it and removes the entry, and the photo-access denial branches in
	 * datingReceiver remove it as well.
	 */
	private Map<Integer, Integer> photoPositions = new HashMap<Integer, Integer>();
	// 位置偏移量
	private int positionOffset = 0;
	// 排序方式
	private int sortType = 1;
	// 性别筛选
	private int sexFilter = 0;
	// 省份
	private String provinceFilter = "";
	// 市
	private String cityFilter = "";
	// 权限筛选
	private boolean authorityFilter = false;
	// 主题类型ID
	private String themeId = "-1";
	/**
	 * Theme options read from PrefsDataProvider in onActivityCreated; an empty result stops
	 * initialisation and starts a config resync. The same list object is handed to
	 * DatingTypeAdapter, so entries replaced through the adapter's getDatingTypes are replaced
	 * here too.
	 */
	private List<CheckedOption> datingTypes = null;
	// 约会主题字体颜色
	private int[] typeTextColors = {R.color.la_dating_type_color1,
			R.color.la_dating_type_color2, R.color.la_dating_type_color3,
			R.color.la_dating_type_color4, R.color.la_dating_type_color5,
			R.color.la_dating_type_color6, R.color.la_dating_type_color7,
			R.color.la_dating_type_color8 };
	// “约会”主题默认图标
	private int[] typeIcons = { R.drawable.la_invitation_all,
			R.drawable.la_invitation_eat, R.drawable.la_invitation_movie,
			R.drawable.la_invitation_travel, R.drawable.la_invitation_sport,
			R.drawable.la_invitation_dating, R.drawable.la_invitation_marriage,
			R.drawable.la_invitation_other };
	// “约会”主题获取焦点的图标
	private int[] typeIconsFocused = { R.drawable.la_invitation_all_focused,
			R.drawable.la_invitation_eat_focused,
			R.drawable.la_invitation_movie_focused,
			R.drawable.la_invitation_travel_focused,
			R.drawable.la_invitation_sport_focused,
			R.drawable.la_invitation_dating_focused,
			R.drawable.la_invitation_marriage_focused,
			R.drawable.la_invitation_other_focused };
	// 约会主题类型的adapter
	private DatingTypeAdapter typeAdapter = null;
	// 当前选中的约会主题位置
	private int selectedType = 0;
	// 横向listView
	private HorizontalListView typeListView;
	/**
	 * 约会的item之前的图片Url，避免重复加载，动画效果
	 */
	private final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

	/**
	 * Root of the inflated layout, captured in onActivityCreated; the view lookups in initViews
	 * and initListAndReceivers go through it.
	 */
	private View rootView;
	/**
	 * Built in datingTypeOptionsInit. The three option sets differ only in the placeholder
	 * drawable used while loading, for an empty URI and on failure; all decode as RGB_565 with
	 * memory and disk caching.
	 */
	private DisplayImageOptions femaleOptions;
	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions maleOptions;

	/**
	 * Stores content under the "index" argument so that applyScrollListeners can read it back,
	 * since fragment arguments survive recreation by the system.
	 */
	public static LaDatingFragment newInstance(int content) {
		LaDatingFragment fragment = new LaDatingFragment();
		Bundle args = new Bundle();
		args.putInt("index", content);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns the "index" argument given to newInstance, or 0 when that key is absent. It requires
	 * the fragment to have been built through newInstance, because getArguments() is used without
	 * a null check.
	 */
	public int applyScrollListeners() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// User values are read before inflating because the sex value picks the layout: "2"
		// selects the female layout with the statistics header and title effects, and any other
		// value selects the male layout.
		userSex = PrefsDataProvider.getUserInfoValue(activity, "sex");
		userPicUrl = PrefsDataProvider.getUserInfoValue(activity, "picurl");
		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		if (userSex.equals("2")) {
			return inflater.inflate(R.layout.la_dating_list, container, false);
		} else {
			return inflater.inflate(R.layout.la_dating_list_male, container,
					false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The global-layout listener calls updateTitleLocation on every layout pass, which keeps
		// re-capturing the female header's reference positions until they pass the 50dp check
		// there.
		rootView = getView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						updateTitleLocation();
					}
				});

		bindTitleViews(rootView);

		sysTitleText.setText(R.string.la_tab2);
		setNavLeftText(resources.getString(R.string.la_title_right));
		shareIcon = (ImageView) rootView.findViewById(R.id.la_icon_share);
		// Only the female layout shows the add icon in the title bar. onClick sends its taps to
		// the same release flow as the header's release button.
		if (userSex.equals("2")) {
			shareIcon.setImageResource(R.drawable.la_dating_add_white);
			shareIcon.setVisibility(View.VISIBLE);
			shareIcon.setOnClickListener(this);
		} else if (userSex.equals("1")) {
		}
		// The sex filter starts at 2 whatever the user's own sex is. After this it changes only
		// through the screen activity's result in onActivityResult.
		sexFilter = 2;
		// Kept as a string; initListAndReceivers shows the theme strip only for the exact value
		// "true", so the default "false" or any other text hides it.
		showTypeConfig = PrefsDataProvider.getPrefStringOrDefault(activity, "la_show_dating_type", "false");

		initViews();

		refreshHandler = new Handler();

		// Without a network, the cached server config is blanked, a resync is started and
		// initialisation stops here. The list adapter is not built and neither receiver is
		// registered on this path.
		if (AppUtils.getNetworkType(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			commonDialog.showToast("对不起，网络连接失败");
		} else {
			// 约会主题列表
			datingTypes = new ArrayList<CheckedOption>(
					PrefsDataProvider.getInstance().getGoodsListB());
			// An empty theme list gets the same config reset, resync and toast as a missing
			// network, and the list is not set up.
			if(datingTypes.size() == 0){
				PrefsDataProvider.setPrefString(activity,
						"LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				commonDialog.showToast("对不起，网络连接失败");
			}else{
				// Both cursors are cleared before the first request, so the first refresh sends an
				// empty firstCursor until parseDatingList fills the cursors from received rows.
				firstCursor = "";
				lastCursor = "";
				showDatingList(); // 约会列表

				// Builds the list adapter and registers the receivers. It must run after
				// initViews, which creates the list views and the type header that this step uses.
				initListAndReceivers();
			}

		}
	}

	private void showTrendList() {
		trendMode = true;
	}

	/**
	 * Leaving trend mode is what lets onRefresh and onLoadMore send dating requests; both do
	 * nothing while trendMode is true, and stopRefreshOrLoad picks the list from the same flag.
	 */
	private void showDatingList() {
		trendMode = false;
		datingContainer.setVisibility(View.VISIBLE);
	}

	// 找到控件
	private void initViews() {
		// Binds the title parts and both XListViews. The header is hidden and pull-to-load starts
		// disabled until parseDatingList sees a full page.
		titleLayout = (LinearLayout) rootView.findViewById(R.id.title);
		smallTitleLayout2 = (RelativeLayout)rootView.findViewById(R.id.small_title_common);
		titlebarLine = rootView.findViewById(R.id.titlebar_bottom_line);
		emptyTextView = (TextView) rootView.findViewById(R.id.empty_tv_dating);
		datingContainer = (RelativeLayout) rootView.findViewById(R.id.rl_dating);
		scrollListView = (LaXListView) rootView.findViewById(R.id.xlistview_dating);

		((LaXListView) scrollListView).setXListViewListener(this);
		((LaXListView) scrollListView).setHeaderHide(true);
		((LaXListView) scrollListView).setPullLoadEnable(false);

		// The scroll-driven title styling is installed only for the female layout, whose header
		// holds the split and bottom lines that it measures.
		if (userSex.equals("2")) {
			((LaXListView) scrollListView)
					.setMoveListener(new LaXListView.IMoveListener() {
						// On each move, reads the current window positions of the split line, the
						// header's bottom line and the title bar's bottom line. It compares them
						// with the reference positions stored by updateTitleLocation to choose
						// between a solid title, a fading light title and a fully transparent one.
						@Override
						public void move() {
							int[] splite_line_location_now = new int[2];
							int[] bottom_line_location_now = new int[2];
							int[] titlebar_location_now = new int[2];
							splitLine.getLocationInWindow(splite_line_location_now);
					    	bottomLine.getLocationInWindow(bottom_line_location_now);
					    	titlebarLine.getLocationInWindow(titlebar_location_now);

					    	// Until the first list reply arrives, datingReceiver has not cleared
					    	// firstTitleState and the title is left as it is. After that, a first
					    	// visible position of 3 or more forces the solid style: gray line,
					    	// theme-coloured text, red add icon and an opaque background.
					    	if (firstTitleState) {
								return;
							}

							// 第一个元素向上滚动至不可见
							if (scrollListView.getFirstVisiblePosition() >= 3) {
								titleLightState=false;
								titlebarLine.setBackgroundDrawable(resources
										.getDrawable(R.drawable.la_shape_titlebar_line_gray));
					            sysTitleText.setTextColor(resources.getColor(R.color.la_theme_color_new));
					            navRightText.setTextColor(resources.getColor(R.color.la_theme_color_new));
					            shareIcon.setImageResource(R.drawable.la_dating_add_red);
					            smallTitleLayout2.getBackground().setAlpha(255);
							} else {
								Logger.debug("jianceshuju", "splite_line bottom-->"+splite_line_location_now[1]);

								// A split line higher than its reference means the header has
								// scrolled up but is still partly on screen.
								if(splite_line_location_now[1] < splite_line_location[1]){//第一个元素仍然可见
									//判断smallTitleLayout2是否可见
									if(smallTitleLayout2.getVisibility() == View.VISIBLE){
										// Once the header's bottom line reaches or passes the
										// title bar line, the title takes the solid style, the
										// same as when the header has scrolled away.
										if(bottom_line_location_now[1] <= titlebar_location_now[1]){//底层bottom_line已滚动至标题栏之上
											titleLightState = false;
											titlebarLine.setBackgroundDrawable(resources
													.getDrawable(R.drawable.la_shape_titlebar_line_gray));
								            sysTitleText.setTextColor(resources.getColor(R.color.la_theme_color_new));
								            navRightText.setTextColor(resources.getColor(R.color.la_theme_color_new));
								            shareIcon.setImageResource(R.drawable.la_dating_add_red);
								            smallTitleLayout2.getBackground().setAlpha(255);
										}else{
											titleLightState = true;
											titlebarLine.setBackgroundDrawable(resources
													.getDrawable(R.drawable.la_shape_titlebar_line_transparent));
								            sysTitleText.setTextColor(resources.getColor(R.color.la_white));
								            navRightText.setTextColor(resources.getColor(R.color.la_white));
								            shareIcon.setImageResource(R.drawable.la_dating_add_white);

								            //设置smallTitleLayout2的透明度
								            Logger.debug("nownow", "line_gap-->"+line_gap);
								            Logger.debug("nownow", "(bottom_location_now[1] - titlebar_location_now[1])-->"+(bottom_line_location_now[1]-titlebar_location_now[1]));
								            // Alpha grows as the gap between the bottom line and
								            // the title bar shrinks relative to line_gap. Example:
								            // a line_gap of 200 and a current gap of 100 give 255
								            // - (int)(0.5 * 255) = 255 - 127 = 128. A gap of 20
								            // gives 255 - 25 = 230, which the next check lowers to
								            // 220, so the light style never becomes fully opaque.
								            int alpha = 255-(int)((bottom_line_location_now[1]-titlebar_location_now[1])*1.0f/line_gap*255);
								            if(alpha>220){
								            	alpha = 220;
								            }
								            Logger.debug("nownow", "alpha-->"+alpha);
								            smallTitleLayout2.getBackground().setAlpha(alpha);
										}
										smallTitleLayout2.setVisibility(View.VISIBLE);
									}
								}else if(splite_line_location_now[1] == splite_line_location[1]){
									//底层splite_line可见,上层title显示完全透明 要求title为透明背景
									titleLightState = true;
									titlebarLine.setBackgroundDrawable(resources
											.getDrawable(R.drawable.la_shape_titlebar_line_red));
						            sysTitleText.setTextColor(resources.getColor(R.color.la_white));
						            navRightText.setTextColor(resources.getColor(R.color.la_white));
						            shareIcon.setImageResource(R.drawable.la_dating_add_white);
									smallTitleLayout2.getBackground().setAlpha(0);
									smallTitleLayout2.setVisibility(View.VISIBLE);
								}else{//第一个元素完全可见
									// When the header is pulled down more than 30 pixels past its
									// reference, the small title is hidden; smaller overshoots
									// leave its visibility as it was.
									if(splite_line_location_now[1]>splite_line_location[1]+30){
										smallTitleLayout2.setVisibility(View.INVISIBLE);
									}
								}
							}
						}

						@Override
						public void showTitle() {
							Logger.debug("nownow", "showTitle--");
						}

						@Override
						public void hideTitle() {
							Logger.debug("nownow", "hideTitle--");
						}
					});
		}
		// The trend list gets the same listener and the same header and load settings as the
		// dating list. stopRefreshOrLoad drives it only while trendMode is true.
		secondScrollListView = (LaXListView) rootView.findViewById(R.id.xlistview_trend);

		((LaXListView) secondScrollListView).setXListViewListener(this);
		((LaXListView) secondScrollListView).setHeaderHide(true);
		((LaXListView) secondScrollListView).setPullLoadEnable(false);

		// The female header is added before the type header, so the statistics header sits above
		// the theme strip in the list.
		if (userSex.equals("2")) {
			initFemaleHead();
		}
		initTypeHeader();

		// A standalone empty-state view. dispatchMessage adds it as a list header when there are
		// no rows, and parseDatingList removes it again once a reply is parsed.
		emptyView = (TextView) ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.la_list_empty_view, null);
	}

	/**
	 * Inflates the horizontal theme strip and attaches it as a list header. Its adapter and click
	 * handling are set up later in initListAndReceivers, and only when showTypeConfig is "true".
	 */
	private void initTypeHeader() {
		typeHeaderView = (LinearLayout) ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.la_dating_list_top, null);
		typeListView = (HorizontalListView) typeHeaderView.findViewById(R.id.hl_dating_type);

		((LaXListView) scrollListView).addHeaderView(typeHeaderView);
	}

	// 初始化女性HeadView
	private void initFemaleHead() {
		// Inflates the female statistics header and wires its release and share buttons. The split
		// and bottom lines found here are the references read by updateTitleLocation and the
		// scroll listener, so this must run before either of them does any measuring.
		femaleHeadView = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.la_dating_fragment_head_female, null);

		splitLine = femaleHeadView.findViewById(R.id.split_line);
		bottomLine = femaleHeadView.findViewById(R.id.bottom_line);
		totalPeopleText = (TextView) femaleHeadView.findViewById(R.id.tv_total_people);
		totalWorthText = (TextView) femaleHeadView.findViewById(R.id.tv_total_worth);
		peopleHintLayout = (LinearLayout) femaleHeadView.findViewById(R.id.ll_people_hint);
		totalPeopleRise = (RiseNumberTextView) femaleHeadView.findViewById(R.id.tv_total_people_middle);
		releaseButton = (Button) femaleHeadView.findViewById(R.id.btn_release_dating);
		shareButton = (Button) femaleHeadView.findViewById(R.id.btn_share_dating);

		releaseButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// The applicant count shows 0 until the statistics reply, handled as message 21, supplies
		// the real figure.
		totalPeopleText.setText(String.format(
				resources.getString(R.string.la_dating_total_people), 0));

		((LaXListView) scrollListView).addHeaderView(femaleHeadView);
	}

	// 打开发布约会
	private void openReleaseDating() {
		// The rule dialog appears until PREFS_SHOW_DATING_RELEASE_HINT is set. The handler and
		// code 255 passed to the dialog match case 255 in dispatchMessage, which stores that flag.
		// Rule text and title saved in preferences are used first, with the local strings as
		// fallback when either is empty.
		if (!PrefsDataProvider.getPrefBoolean(activity,
				"PREFS_SHOW_DATING_RELEASE_HINT", false)) {
			// 未读取到服务端规则说明时使用本地文案
			String content = PrefsDataProvider.getPrefStringOrDefault(activity,
					"la_dating_rule", "");
			String title = PrefsDataProvider.getPrefStringOrDefault(activity,
					"la_dating_rule_title", "");
			if (TextUtils.isEmpty(content)) {
				content = resources.getString(R.string.la_dating_release_hint);
			}
			if (TextUtils.isEmpty(title)) {
				title = resources
						.getString(R.string.la_dating_release_hint_title);
			}
			AppUtils.createCustomDialog(
					title,
					content,
					resources.getString(R.string.la_i_know),
					"",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming goes on to theme selection with the top_in entry
							// animation, the same as the path that skips the dialog.
							Intent intent = new Intent(activity,
									LaDatingThemeSelectActivity.class);
							startActivity(intent);
							activity.overridePendingTransition(
									R.anim.top_in, 0);
						}
					}, null, null, false, activity,
					R.layout.la_custom_dialog_with_closebtn_checkbox,
					resources.getString(R.string.la_not_remind_any_more),
					true, handler, 255, 254,
					true).show();
		} else {
			Intent intent = new Intent(activity,
					LaDatingThemeSelectActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.top_in, 0);
		}
	}

	@Override
	protected void onNavLeftClick() {
		Logger.info("yasuo", "点击左边按钮");
		// Passes the current filters so the screen activity can show them. The chosen values come
		// back through onActivityResult under REQUEST_CODE_DATING_SCREEN.
		Intent intent = new Intent(activity, LaDatingScreenActivity.class);
		intent.putExtra("theme", themeId);
		intent.putExtra("sorttype", sortType);
		intent.putExtra("sex", sexFilter);
		intent.putExtra("province", provinceFilter);
		intent.putExtra("city", cityFilter);
		intent.putExtra("authority", authorityFilter);
		startActivityForResult(intent, REQUEST_CODE_DATING_SCREEN);
	}

	/**
	 * 请求约会列表
	 * 
	 * @param type
	 * @param longitude
	 * @param latitude
	 * @param gpsAgain
	 */
	private void requestDatingList(String type, String longitude,
			String latitude, boolean gpsAgain) {
		// Starts a fresh top refresh: cursors cleared, a new requestTime taken, page reset to 1
		// and endReached set, so parseDatingList treats the reply as a refresh. The reply comes
		// back as the action_la_dating_list broadcast. Female users also get their statistics
		// requested, which are answered through action_my_dating_competition.
		firstCursor = "";
		lastCursor = "";
		requestTime = System.currentTimeMillis();
		setPage(1);
		setEndReached(true);
		Logger.info("charm", "拉取最晚时间-->" + firstCursor);
		BizUtil.getInstance().getDatingList(activity, 1, pageSize, firstCursor,
				2, sortType + "", themeId,
				sexFilter + "", provinceFilter, cityFilter, authorityFilter,
				"com.ralnetia.action_la_dating_list", Long.toString(requestTime),
				type, longitude, latitude, gpsAgain);
		if (userSex.equals("2")) {
			BizUtil.getInstance()
					.getMyDatingStatics(activity,
							"com.ralnetia.action_my_dating_competition");
		}
	}

	private void initListAndReceivers() {
		// The dating adapter is built before the receivers are registered, because a list reply
		// goes straight through parseDatingList, and that method writes to datingAdapter.
		datingTypeOptionsInit();

		// 注册当前的广播接受者
		IntentFilter intentFilter = new IntentFilter();
		// List, statistics and short-URL replies all land in datingReceiver, which turns them into
		// handler messages.
		intentFilter.addAction("com.ralnetia.action_la_dating_list");
		intentFilter.addAction("com.ralnetia.action_my_dating_competition");
		intentFilter.addAction("com.ralnetia.action_la_dating_fragment_get_short_addr");
		AppUtils.registerAppReceiver(activity, datingReceiver, intentFilter);

		// 网络恢复时，需要重新拉取数据的广播
		IntentFilter netRecoverFilter = new IntentFilter();
		// netRecoverReceiver handles app events that start new requests or re-measure the title
		// lines, rather than request replies.
		netRecoverFilter.addAction("com.ralnetia.action_net_recover");
		netRecoverFilter.addAction("com.ralnetia.action_la_get_datinglist_with_location");
		netRecoverFilter.addAction("com.ralnetia.action_action_init_line_location");
		netRecoverFilter.addAction("com.ralnetia.action_la_receive_gift_new_dating");
		AppUtils.registerAppReceiver(activity, netRecoverReceiver, netRecoverFilter);

		typeAdapter = new DatingTypeAdapter(activity, datingTypes);

		// The user's own avatar is shown in the female header only when a picture URL is stored.
		if (userSex.equals("2") && !TextUtils.isEmpty(userPicUrl)) {
			ImageView view = (ImageView) rootView.findViewById(R.id.iv_myhead);
			imageLoader.displayImage(userPicUrl, view);
		}
		// 判断是否显示约会分类
		if ("true".equals(showTypeConfig)) {
			// The strip is made visible and the entry at selectedType (0 at start) is marked
			// selected, with its key becoming themeId, before the adapter is attached.
			// onActivityCreated reaches this point only with at least one theme, so the get has an
			// entry to read.
			typeListView.setVisibility(View.VISIBLE);

			// The entry is replaced by a new CheckedOption built from the old one with the flag
			// changed, rather than having the stored object's flag set.
			CheckedOption itemWhenNeeded = new CheckedOption(typeAdapter.getDatingTypes().get(selectedType));
			itemWhenNeeded.setSelected(true);
			themeId = "" + itemWhenNeeded.getKey();
			typeAdapter.getDatingTypes().set(selectedType, itemWhenNeeded);
			typeListView.setAdapter(typeAdapter);
			typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// On a click, the old selection is unmarked and the clicked entry marked, both
					// by replacing entries. The adapter then redraws, and themeId follows the new
					// key.
					CheckedOption itemWhenNeeded = new CheckedOption(typeAdapter.getDatingTypes().get(selectedType));
					itemWhenNeeded.setSelected(false);
					typeAdapter.getDatingTypes().set(selectedType, itemWhenNeeded);

					selectedType = position;
					itemWhenNeeded = new CheckedOption(typeAdapter.getDatingTypes().get(position));
					itemWhenNeeded.setSelected(true);
					typeAdapter.getDatingTypes().set(position, itemWhenNeeded);
					typeAdapter.notifyDataSetChanged();

					themeId = "" + itemWhenNeeded.getKey();

					// 执行快速刷新效果
					firstCursor = "";
					lastCursor = "";
					requestTime = System.currentTimeMillis();
					setPage(1);
					// Setting loadingMore makes parseDatingList clear the list before inserting
					// the next refresh reply, and makes onRefresh send 2 instead of 1. The 60 is
					// scaled by AppConstants2.DENSITY before it reaches startRefresh.
					setLoadingMore(true);
					((LaXListView) scrollListView).startRefresh((int)(60 * AppConstants2.DENSITY));
				}
			});
		}
	}

	private void datingTypeOptionsInit() {
		// Builds the three image option sets and then the list adapter. The adapter receives the
		// fragment's datingList, both image listeners, the handler and the list view, and is set
		// on the dating list here.
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		femaleOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_yuan)
				.showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		maleOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_yuan)
				.showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		datingAdapter = new DatingListAdapter(activity, datingList,
				defaultOptions, maleOptions, femaleOptions, imageLoader,
				imageListener, cacheDeleteImageListener, handler, scrollListView);
		((LaXListView) scrollListView).setAdapter(datingAdapter);
	}

	/**
	 * Image callback handed to the list adapter. A URL's first successful load fades in over 150
	 * ms and is recorded in loadedImageUrls, so later loads of the same URL appear without the
	 * fade. With deleteAfterLoad set, it also deletes the file held for that URL in the disk cache
	 * after display. A null bitmap does nothing, and errors during the cache lookup or the delete
	 * are ignored.
	 */
	public class DatingImageLoadingListener extends SimpleImageLoadingListener {

		private boolean deleteAfterLoad;

		public DatingImageLoadingListener(boolean deleteAfterLoad) {
			this.deleteAfterLoad = deleteAfterLoad;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedImageUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					loadedImageUrls.add(imageUri);
				}
				if (this.deleteAfterLoad) {
					try {
						String imgUrl = imageLoader.getDiscCache()
								.get(imageUri).getAbsolutePath();
						File file = new File(imgUrl);
						if (file.isFile()) {
							Logger.info("LaUp", "删除图片-约会列表页->" + imgUrl);
							file.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Unregisters both receivers and forgets the faded-in URLs. An exception from either
	 * unregister call is caught and printed, and any steps after it in the block are skipped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if(datingReceiver != null){
				activity.unregisterReceiver(datingReceiver);
			}

			if(netRecoverReceiver != null){
				activity.unregisterReceiver(netRecoverReceiver);
			}
			loadedImageUrls.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-measures the title lines, which does nothing once need_init_location is false, and starts
	 * the analytics page session that onPause ends.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateTitleLocation();
		MobclickAgent.onPageStart("约会首页"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会首页");
	}

	/**
	 * 停止刷新或加载更多
	 * 
	 * @param refreshOrLoadmore 0 代表刷新 1代表加载更多
	 */
	private void stopRefreshOrLoad(int refreshOrLoadmore) {
		// 0 stops the refresh header and sets its time text to the "just now" string; 1 stops the
		// load-more footer. The list is chosen by trendMode, and any other value does nothing.
		switch (refreshOrLoadmore) {
		case 0:
			if (this.trendMode) {
				((LaXListView) secondScrollListView).stopRefresh();
				((LaXListView) secondScrollListView).setRefreshTime("刚刚");
			} else {
				((LaXListView) scrollListView).stopRefresh();
				((LaXListView) scrollListView).setRefreshTime("刚刚");
			}
			break;
		case 1:
			if (this.trendMode) {
				((LaXListView) secondScrollListView).stopLoadMore();
			} else {
				((LaXListView) scrollListView).stopLoadMore();
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Posted with zero delay, so the request runs on a later turn of refreshHandler instead of
		// inside the list's callback. A request is sent only when no refresh is pending; when
		// endReached is already true, the header is simply closed. The cursor sent is firstCursor,
		// and the type argument is 2 after a filter or theme change (loadingMore) and 1 for an
		// ordinary pull.
		refreshHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!trendMode) {
					if (!isEndReached()) {
						setPage(1);
						setEndReached(true);

						int tp = isLoadingMore() ? 2 : 1;

						BizUtil.getInstance()
								.getDatingList(activity, 1, pageSize,
										firstCursor, tp,
										"" + sortType, themeId,
										"" + sexFilter, provinceFilter,
										cityFilter, authorityFilter,
										"com.ralnetia.action_la_dating_list",
										Long.toString(requestTime), "", "", "",
										false);
						if (userSex.equals("2")) {
							BizUtil.getInstance().getMyDatingStatics(
									activity,
									"com.ralnetia.action_my_dating_competition");
						}
					} else {
						stopRefreshOrLoad(0);
					}
				}
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// Asks for older rows starting from lastCursor, or just closes the footer when
		// useLastCursor is false. It does not set endReached, which is how parseDatingList
		// recognises the reply as a page to append.
		refreshHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!trendMode) {
					if (!useLastCursor) {// 没有更多数据，停止加载更多
						Logger.error("jjjj", "page-->" + page);
						stopRefreshOrLoad(1);
					} else {
						BizUtil.getInstance()
								.getDatingList(activity, 1, pageSize,
										lastCursor, 2,
										sortType + "", themeId,
										sexFilter + "", provinceFilter,
										cityFilter, authorityFilter,
										"com.ralnetia.action_la_dating_list",
										Long.toString(requestTime), "", "", "",
										false);
					}
				}
			}
		}, 0);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isEndReached() {
		return endReached;
	}

	public void setEndReached(boolean endReached) {
		this.endReached = endReached;
	}

	// 解析约会列表
	private void parseDatingList(JsonObject p) throws JsonException {
		((LaXListView) scrollListView).removeHeaderView(emptyView);
		((LaXListView) scrollListView).setVisibility(View.VISIBLE);
		// Items are parsed into a fresh list first. Entries that fail to parse come back null and
		// are dropped, so one bad entry does not lose the rest of the page.
		List<Topic> list_item;
		list_item = new ArrayList<Topic>();

		try {
			Logger.info("textlog", "约会===" + p.toString());
		} catch (Exception e) {
		}

		// Hides the static empty text before the first rows are merged.
		if (datingList.size() == 0) {
			emptyTextView.setVisibility(View.GONE);
		}

		JsonArray data = JsonUtils.getJsonArray(p, "data");

		// A reply without a data array is handled like a failure: message 3 closes the spinners
		// and shows the empty view if no rows exist.
		if (data == null) {
			handler.sendEmptyMessage(3);
		} else {
			Logger.info("textlog", "约会==data.length()=" + data.length());
			for (int i = 0; i < data.length(); i++) {
				Topic item = parseDatingItem(data.getJsonObject(i));
				if (item != null) {
					list_item.add(item);
				}
			}
			Logger.info("textlog", "约会==list_item.size()=" + list_item.size());

			// A flag of 1 makes the reply replace the whole list through the refresh branch, even
			// when no refresh was pending.
			int flag = JsonUtils.getInt(p, "flag");
			Logger.info("textlog", "约会==flag=" + flag);

			// A full page (10 rows with the default pageSize) enables pull-to-load. A short page
			// disables it, except for a refresh reply, which leaves the setting as it was.
			// Example: a load-more reply with 4 rows turns it off, while a refresh reply with 4
			// rows does not.
			if (list_item.size() >= pageSize) {
				((LaXListView) scrollListView).setPullLoadEnable(true);
			} else if (!isEndReached()) {
				((LaXListView) scrollListView).setPullLoadEnable(false);
			}

			// Load-more reply: the new rows are appended after the existing ones and the footer is
			// closed.
			if (!isEndReached() && flag != 1) {
				if (!isEndReached() || flag == 2) {
					datingList.addAll(list_item);

					datingAdapter.setDataList(datingList);
					datingAdapter.notifyDataSetChanged();
					stopRefreshOrLoad(1);
				}
			} else {
				// Refresh reply: when rows were already present, positionOffset grows by the
				// number of new rows. If loadingMore or flag 1 is set, the old rows are cleared
				// first, so the reply replaces the list; otherwise the new rows go on top.
				// endReached is cleared at the end so the next pull can send a request.
				if (datingList.size() > 0) {
					positionOffset += list_item.size();
				}

				if (isLoadingMore() || flag == 1) {
					setLoadingMore(false);
					datingList.clear();
				}

				datingList.addAll(0, list_item);

				datingAdapter.setDataList(datingList);
				datingAdapter.notifyDataSetChanged();
				stopRefreshOrLoad(0);

				setEndReached(false);
			}

			// The cursors follow the list edges: firstCursor takes the first row's time and
			// lastCursor the last row's, and the next refresh and load-more send these values. An
			// empty list resets both to empty strings.
			if ((datingList != null) && datingList.size() > 0) {
				try {
					this.firstCursor = datingList.get(0).getCreateTime();
					this.lastCursor = datingList.get(datingList.size() - 1)
							.getCreateTime();
				} catch (Exception e) {
				}
			} else if ((datingList != null) && datingList.size() == 0) {
				try {
					this.firstCursor = "";
					this.lastCursor = "";
				} catch (Exception e) {
				}
			}
			// page counts replies that brought rows; an empty reply leaves it unchanged.
			if (list_item.size() > 0) {
				page++;
			}

			// If the merge left no rows, message 3 shows the empty view and closes the spinners.
			if (datingList.size() <= 0) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	// 解析约会数据
	private Topic parseDatingItem(JsonObject obj) {
		Topic item = null;
		// Copies reply fields into a Topic, reusing general setters for dating fields: height goes
		// to summary, income to commentCount, time to createTime, dtime to location, distance to
		// address, and so on. Anything that reads these Topics must use the same slots. piclist
		// becomes the image list, or null when absent. Any error yields null, which the caller
		// skips.
		try {
			item = new Topic();
			item.setUid(JsonUtils.getString(obj, "uid"));
			item.setNickname(JsonUtils.getString(obj, "nickname"));
			item.setSex(JsonUtils.getInt(obj, "sex"));
			item.setAge(JsonUtils.getString(obj, "age"));
			item.setPriority(JsonUtils.getInt(obj, "haspic"));
			item.setSummary(JsonUtils.getString(obj, "height"));
			item.setCommentCount(JsonUtils.getInt(obj, "income"));
			item.setAvatar(JsonUtils.getString(obj, "picurl"));
			item.setCover(JsonUtils.getString(obj, "province"));
			item.setBackground(JsonUtils.getString(obj, "city"));
			item.setPinned(JsonUtils.getInt(obj, "authority") == 1);
			item.setPlayCount(JsonUtils.getInt(obj, "modelpub"));
			item.setDuration(JsonUtils.getInt(obj, "showsuccess"));
			item.setId(JsonUtils.getInt(obj, "id"));
			item.setType(JsonUtils.getString(obj, "type"));
			item.setTitle(JsonUtils.getString(obj, "title"));
			item.setContent(JsonUtils.getString(obj, "content"));
			item.setCreateTime(JsonUtils.getString(obj, "time"));
			item.setLocation(JsonUtils.getString(obj, "dtime"));
			item.setRank(JsonUtils.getInt(obj, "applyscount"));
			item.setLikes(JsonUtils.getInt(obj, "topictype"));
			item.setTag(JsonUtils.getString(obj, "topic"));
			item.setExtra3(JsonUtils.getString(obj, "location"));
			item.setExtra4(JsonUtils.getString(obj, "longitude"));
			item.setExtra5(JsonUtils.getString(obj, "latitude"));
			item.setExtra1(JsonUtils.getString(obj, "province"));
			item.setExtra2(JsonUtils.getString(obj, "city"));
			item.setOrder(JsonUtils.getInt(obj, "applystatus"));
			item.setAddress(JsonUtils.getString(obj, "distance")); // 距离自己的距离
			JsonArray piclist = JsonUtils.getJsonArray(obj, "piclist");
			if (piclist != null) {
				int length = piclist.length();
				List<String> items = new ArrayList<String>(length);
				for (int i = 0; i < length; i++) {
					items.add(piclist.getString(i));
				}
				item.setImages(items);
			} else {
				item.setImages((List<String>) null);
			}
			item.setVideo(JsonUtils.getString(obj, "videourl"));
			item.setVideoCover(JsonUtils.getString(obj, "videocover"));
			item.setAudio(JsonUtils.getString(obj, "audiourl"));
			item.setAudioDuration(JsonUtils.getString(obj, "audiotime"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		// Each case runs inside one catch, so an exception in any case is dropped without
		// feedback, and any UI steps after it in that case are skipped.
		try {
			switch (msg.what) {
			// Failure or empty result. A pending refresh closes its header and clears endReached;
			// otherwise the load-more footer closes. With no rows, the empty view is removed and
			// re-added as a header, so it is never added twice, and the adapter is given an empty
			// list.
			case 3:
				if (isLoadingMore()) {
					setLoadingMore(false);
				}

				if (isEndReached()) {
					stopRefreshOrLoad(0);
					setEndReached(false);
				} else {
					stopRefreshOrLoad(1);
				}

				if (datingList.size() <= 0) {
					emptyTextView.setVisibility(View.GONE);
					((LaXListView) scrollListView).removeHeaderView(emptyView);
					((LaXListView) scrollListView)
							.addHeaderView(emptyView);
					datingAdapter.setDataList(new ArrayList<Topic>());
					datingAdapter.notifyDataSetChanged();
				}

				break;

			// Success carries the raw reply string. A parse error is swallowed, which leaves the
			// refresh or load spinner open.
			case 5: {
				try {
					JsonObject p = new JsonObject(msg.getData().getString(
							"msg"));
					parseDatingList(p);
				} catch (Exception e) {
				}
				break;
			}

			// Statistics reply. A value of -1000 for either figure resets it to 0, and a count
			// equal to the one already shown is not animated again. When the reply had no data
			// object, the bundle lacks both keys and Bundle.getInt returns 0.
			case 21: {
				int applys = msg.getData().getInt("applys");
				int worth = msg.getData().getInt("worth");
				if (applys != -1000) {
					if (applys != totalPeople) {
						totalPeople = applys;
						totalPeopleText.setText(String.format(
								resources.getString(R.string.la_dating_total_people),
								totalPeople));
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) peopleHintLayout
								.getLayoutParams();
						// Fewer digits get larger text: below 100 uses size 85, below 1,000 uses
						// 65, and so on down to 20 for a million or more.
						if (totalPeople < 100) {
							totalPeopleRise.setTextSize(85);
							layoutParams.topMargin = (int) (-10 * AppConstants2.DENSITY);
						} else if (totalPeople < 1000) {
							totalPeopleRise.setTextSize(65);
							layoutParams.topMargin = (int) (2.5 * AppConstants2.DENSITY);
						} else if (totalPeople < 10000) {
							totalPeopleRise.setTextSize(45);
							layoutParams.topMargin = (int) (7.5 * AppConstants2.DENSITY);
						} else if (totalPeople < 100000) {
							totalPeopleRise.setTextSize(30);
							layoutParams.topMargin = (int) (10 * AppConstants2.DENSITY);
						} else if (totalPeople < 1000000) {
							totalPeopleRise.setTextSize(25);
							layoutParams.topMargin = (int) (10 * AppConstants2.DENSITY);
						} else {
							totalPeopleRise.setTextSize(20);
							layoutParams.topMargin = (int) (15 * AppConstants2.DENSITY);
						}
						layoutParams.topMargin = (int) (0 * AppConstants2.DENSITY);
						peopleHintLayout.setLayoutParams(layoutParams);
						totalPeopleRise.withNumber(totalPeople); // 设置最终显示的数字
						// The animation length grows with the count: more than 100 runs 4000 ms,
						// 51 to 100 runs 3000 ms, and 50 or less runs 2000 ms. For example, 75
						// gives 3000.
						int duration = totalPeople > 100 ? 4000
								: (totalPeople > 50 && totalPeople <= 100) ? 3000
										: 2000;
						totalPeopleRise.setDuration(duration);
						totalPeopleRise.start();

					}
				} else {
					totalPeople = 0;
					totalPeopleText.setText(String.format(
							resources.getString(R.string.la_dating_total_people), 0));
					totalPeopleRise.withNumber(totalPeople); // 设置最终显示的数字
					totalPeopleRise.setDuration(2000L);
					totalPeopleRise.start();
				}
				// The share title is rebuilt from the count on every statistics reply, including
				// unchanged ones. prepareShareData then refreshes the share URL, image and text.
				shareTitle = String.format(resources.getString(R.string.la_dating_total_people_share), totalPeople);

				if (worth != -1000) {
					if (worth != totalWorth) {
						totalWorth = worth;
						totalWorthText.setText("" + totalWorth);

					}
				} else {
					totalWorth = 0;
					totalWorthText.setText("" + totalWorth);
				}
				prepareShareData();
				break;
			}

			// Contact access granted: opens the beans screen in showcontact mode with the qq and
			// weixin values, turning null or empty values into empty strings.
			case 17: {
				Logger.info("LaUp", "获取访问QQ权限成功");
				String qq = msg.getData().getString("qq");
				String weixin = msg.getData().getString("weixin");
				Intent beansNotEnoughIntent = new Intent(activity,
						LaBeansNotEnoughActivity.class);
				beansNotEnoughIntent.putExtra("frompage", "19001");
				beansNotEnoughIntent.putExtra("qq",
						TextUtils.isEmpty(qq) ? "" : qq);
				beansNotEnoughIntent.putExtra("weixin",
						TextUtils.isEmpty(weixin) ? "" : weixin);
				beansNotEnoughIntent.putExtra("business", "showcontact");
				startActivity(beansNotEnoughIntent);
				break;
			}

			// Private-photo access granted. The row position stored for the trend id is looked up
			// and removed. The viewer opens only if the row at that position still has the same id
			// and has images, so a list that changed in between opens nothing.
			case 19: {
				Logger.info("LaUp", "获取访问私密照权限成功");
				int trendid = msg.getData()
						.getInt("trendid");
				int photoindex = msg.getData().getInt("photoindex");
				if (trendid >= 0) {
					int position = photoPositions.get(trendid);
					photoPositions.remove(trendid);
					if (position >= 0) {
						Logger.info("LaUp", "获取访问私密照权限成功-positionOffset->"
								+ positionOffset);
						Logger.info("LaUp", "获取访问私密照权限成功-position->" + position);
						Logger.info("LaUp", "获取访问私密照权限成功-trendId->" + trendid);

						Topic item = datingAdapter.getDataList().get(
								position);
						if (item != null && item.getId() == trendid) {
							if (item.getImages() != null
									&& item.getImages().size() != 0) { // 跳转至查看大图页

								Intent intent = new Intent(activity,
										LaPhotoViewPagerActivity.class);
								intent.putExtra(
										"photos",
										(Serializable) item
												.getImages());
								intent.putExtra("index", photoindex);
								intent.putExtra("sex", item.getSex());
								intent.putExtra("isprivate", true);
								startActivity(intent);
							}
						}
					}
				}
				break;
			}

			// Access denied: the server's reason is shown as a toast only when it is non-empty.
			case 20: {
				Logger.info("LaUp", "获取访问私密照权限失败");
				String reason = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(reason)) {
					commonDialog.showToast(reason, 1);
				}
				break;
			}

			// Short URL ready; the channel tag set by requestShortUrl picks the platform. SMS gets
			// the share text with the short URL appended and no image. QQ, WEIXIN and
			// WEIXIN_CIRCLE get title, text and image, with the short URL as the link. An unknown
			// tag or an empty value shares nothing.
			case 100: {
				String shortUrl = msg.getData().getString("msg");
				String channel = msg.getData().getString("sharetype");

				if (!TextUtils.isEmpty(shortUrl)
						&& !TextUtils.isEmpty(channel)) {
					if ("sm".equals(channel)) {
						AppUtils.setSmsShareContent(shortUrl, shareContent+ shortUrl, (UMImage) null);
						AppUtils.postShare(activity, SHARE_MEDIA.SMS,shareListener);
					} else if ("tx_qq".equals(channel)) {
						AppUtils.setQQShareContent(shortUrl, shareTitle, shareContent, shareImage);
						AppUtils.postShare(activity, SHARE_MEDIA.QQ,shareListener);
					} else if ("wx_friend".equals(channel)) {
						AppUtils.setWeixinShareContent(shortUrl, shareTitle, shareContent, shareImage);
						AppUtils.postShare(activity, SHARE_MEDIA.WEIXIN,shareListener);
					} else if ("wx_quan".equals(channel)) {
						AppUtils.setWeixinCircleShareContent(shortUrl, shareTitle,shareContent, shareImage);
						AppUtils.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE,shareListener);
					} 
				}
				break;
			}

			case 101:
				commonDialog.showToast("分享失败，请重试", 0);
				break;

			// Stores the don't-show-again flag for the release rule dialog, which
			// openReleaseDating checks before showing it.
			case 255:
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_DATING_RELEASE_HINT", true);
				break;

			case 256:
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_VIEW_DATING_MALE_HINT", true);
				break;

			case 258:
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_VIEW_DATING_MALE_HINT_MODEL", true);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		// The title-bar add icon and the header release button share one path. Sharing needs a
		// network and prepared share data; with no network the tap does nothing at all.
		switch (view.getId()) {
		case R.id.la_icon_share:
		case R.id.btn_release_dating:
			openReleaseDating();
			break;
		case R.id.btn_share_dating:
			if (!AppUtils.isNetworkUnavailable(activity)) {
				if (shareReady) {
					Logger.debug("datingfragmentshare", "shareTitle-->"+shareTitle);
					Logger.debug("datingfragmentshare", "shareImg-->"+shareImage.getFileName());
					Logger.debug("datingfragmentshare", "shareContent-->"+shareContent);
					Logger.debug("datingfragmentshare", "targetUrl-->"+shareUrl);
					showShareDialog(activity, shareTitle, shareImage,
							shareContent, shareUrl);
				} else {
					commonDialog.showToast("对不起，分享初始化失败");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the screen activity changes the filters. Missing extras fall back
		// to sex 1, sort 0 and no authority filter. themeId is not read back and keeps its value.
		// The list is then reset the same way as after a theme change.
		switch (requestCode) {
		case REQUEST_CODE_DATING_SCREEN:
			if (resultCode == Activity.RESULT_OK) {
				provinceFilter = data.getStringExtra("province");
				cityFilter = data.getStringExtra("city");
				sexFilter = data.getIntExtra("sex", 1);
				sortType = data.getIntExtra("sorttype", 0);
				authorityFilter = data.getBooleanExtra("authority", false);

				// 执行快速刷新效果
				setPage(1);
				setLoadingMore(true);
				firstCursor = "";
				lastCursor = "";
				requestTime = System.currentTimeMillis();
				Logger.info("datingscreen", "约会筛选");
				((LaXListView) scrollListView).startRefresh((int)(60 * AppConstants2.DENSITY));
			}
			break;
		default:
			break;
		}
	}

	// 约会列表的adapter
	private DatingListAdapter datingAdapter = null;
	// 约会列表
	List<Topic> datingList = new ArrayList<Topic>();

	private Handler refreshHandler;
	private LinearLayout titleLayout;

	/**
	 * Shows a bottom sheet of share targets. Each target first asks for a short link through
	 * requestShortUrl and closes the dialog; the actual share happens when message 100 arrives. QQ
	 * is checked for installation first, and the dialog stays open if QQ is missing.
	 */
	public void showShareDialog(final Context context, String title,
			UMImage bitmap, String content, final String targetUrl) {

		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		final View popView = View.inflate(context,
				R.layout.la_invite_dlog_dating, null);

		TextView tv_share_to = (TextView)popView.findViewById(R.id.tv_share_to);
		LinearLayout ll_share_type = (LinearLayout)popView.findViewById(R.id.ll_share_type);
		tv_share_to.setBackgroundColor(Color.argb(226, 238, 238, 238));
		ll_share_type.setBackgroundColor(Color.argb(226, 238, 238, 238));

		TextView dialog_cancle = (TextView) popView
				.findViewById(R.id.tv_cancel);
		// 短信
		TextView tv_message = (TextView) popView.findViewById(R.id.tv_message);
		// qq
		TextView tv_qq = (TextView) popView.findViewById(R.id.tv_qq);
		// 微信
		TextView tv_weixin = (TextView) popView.findViewById(R.id.tv_weixin);

		// 朋友圈
		TextView tv_friends = (TextView) popView.findViewById(R.id.tv_friends);

		// 短信
		ImageView im_message = (ImageView) popView
				.findViewById(R.id.la_share_message);

		// qq
		ImageView im_qq = (ImageView) popView.findViewById(R.id.la_share_qq);

		// 微信
		ImageView im_weixin = (ImageView) popView
				.findViewById(R.id.la_share_weixin);

		// 朋友圈
		ImageView im_friends = (ImageView) popView
				.findViewById(R.id.la_share_friends);

		dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		im_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestShortUrl("sm", targetUrl);
				dialog.dismiss();
				dialog.cancel();
			}
		});

		im_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isQQInstalled()) {
					commonDialog.showToast("你还没有安装QQ");
					return;
				}
				requestShortUrl("tx_qq", targetUrl);
				dialog.dismiss();
				dialog.cancel();
			}
		});

		im_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestShortUrl("wx_friend", targetUrl);
				dialog.dismiss();
				dialog.cancel();
			}
		});

		im_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestShortUrl("wx_quan",
						targetUrl);
				dialog.dismiss();
				dialog.cancel();
			}

		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams wl = dialogWindow.getAttributes();
		// Gravity TOP with y set to the screen height minus the measured content height puts the
		// sheet flush with the bottom edge. Example: a 1920 px screen and 600 px of content give y
		// = 1320.
		dialogWindow.setGravity(Gravity.TOP);
		wl.x = 0;

		Activity ac = (Activity) context;
		// 使用DisplayMetrics获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 测量弹出内容的高度，使其贴在屏幕底部
		popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		wl.y = AppConstants2.SCREEN_HEIGHT - popView.getMeasuredHeight();
		wl.width = AppConstants2.SCREEN_WIDTH;
		wl.height = popView.getMeasuredHeight();
		wl.alpha = 1.0f;

		dialogWindow.setAttributes(wl);
		// 添加动画
		TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, wl.height,
				0.0f);
		// The content starts one content-height below its final place and slides up to it over 500
		// ms.
		ta.setDuration(500);
		popView.startAnimation(ta);

		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog2) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * Appends the channel and user id as query parameters; shareUrl already ends in "?_bid=la", so
	 * "&" continues that query. The reply arrives as action_la_dating_fragment_get_short_addr, and
	 * datingReceiver reads the channel back from its sharetype extra.
	 */
	private void requestShortUrl(String channel, String targetUrl) {

		BizUtil.getInstance().addShortUrl(
				activity,
				targetUrl + "&_invitedway=" + channel + "&_uid=" + userId,
				"com.ralnetia.action_la_dating_fragment_get_short_addr", channel);

	}

	// 准备分享地址、图片和文案
	private void prepareShareData() {
		try {
			// shareReady stays true only when the preference JSON holds a non-empty
			// competitionshare URL. A missing or malformed preference sets it false and skips the
			// image and text. The image is the user's avatar decoded from the disk cache when that
			// file exists, and otherwise a default picture chosen by sex.
			shareReady = true;
			Logger.info("LaUtil", "分享地址-->" + PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			shareUrl = JsonUtils.getString(new JsonObject(PrefsDataProvider.getPrefString(activity,
					"la_share_url_beans_config")), "competitionshare");
			if (TextUtils.isEmpty(shareUrl)) {
				shareReady = false;
				return;
			}
			shareUrl = shareUrl + "?_bid=la";
			Logger.info("LaUtil", "分享地址->" + shareUrl);
		} catch (Exception e) {
			shareReady = false;
			e.printStackTrace();
			return;
		}
		shareImage = null;
		if (TextUtils.isEmpty(userPicUrl)) {
			if ("2".equals(userSex)) {
				shareImage = new UMImage(activity, R.drawable.la_women_empty);
			} else {
				shareImage = new UMImage(activity, R.drawable.la_man_empty);
			}
		} else {
			File file = imageLoader.getDiscCache().get(userPicUrl);
			if (file != null && file.isFile()) {
				shareImage = new UMImage(activity, BitmapFactory.decodeFile(file.getAbsolutePath()));
			} else if ("2".equals(userSex)) {
				shareImage = new UMImage(activity, R.drawable.la_women_empty);
			} else {
				shareImage = new UMImage(activity, R.drawable.la_man_empty);
			}
		}
		shareContent = resources.getString(R.string.la_dating_share_content_fragment);
	}

	// 分享
	private String shareUrl = "http://www.share.example";
	private String shareTitle = "";
	private String shareContent = "";
	private UMImage shareImage = null;
	/**
	 * Checked by the share button. prepareShareData sets or clears it, and datingReceiver clears
	 * it when the statistics request fails.
	 */
	private boolean shareReady = false;

	private LinearLayout typeHeaderView;
	private TextView emptyTextView;
	private RelativeLayout datingContainer;
	/**
	 * Time values of the first and last list rows, refreshed after each parsed reply; both are
	 * empty while the list has no rows.
	 */
	public String lastCursor = "";
	public String firstCursor = "";
	/**
	 * Row count sent with each list request and compared with the reply size to switch
	 * pull-to-load on or off.
	 */
	private int pageSize = 10;
	/**
	 * 当前页码
	 */
	private int page = 1;
	/**
	 * 是否还有更多数据可加载
	 */
	private boolean useLastCursor = true;
	/**
	 * Set by filter and theme changes so that the next refresh reply replaces the list. It is
	 * cleared when that reply, or a failure message 3, is handled.
	 */
	private boolean loadingMore = false;
	private TextView emptyView;
	private String showTypeConfig;
	private RelativeLayout femaleHeadView;
	private Button shareButton;
	private Button releaseButton;
	private TextView totalPeopleText;
	private TextView totalWorthText;
	/**
	 * Last count shown, compared with each new reply so that an unchanged value is not animated
	 * again.
	 */
	private int totalPeople;
	private int totalWorth;
	private RiseNumberTextView totalPeopleRise;
	private LinearLayout peopleHintLayout;
	private String userSex = "";
	private ImageView shareIcon;
	private RelativeLayout smallTitleLayout2;

	/**
	 * Captures reference window positions for the female header's split line, its bottom line and
	 * the title bar line. It keeps re-measuring on each call until both the title bar line and the
	 * split line sit more than 50dp down the window. line_gap, the bottom line's distance below
	 * the title bar line, is recomputed on every such call.
	 */
	public void updateTitleLocation(){
		if(userSex.equals("2") && need_init_location){
			// 初始化location
	    	splitLine.getLocationInWindow(splite_line_location); 
	    	bottomLine.getLocationInWindow(bottom_line_location);
	    	titlebarLine.getLocationInWindow(titlebar_location);
	    	if(titlebar_location[1]>(int) (50 * AppConstants2.DENSITY)&& splite_line_location[1]>(int) (50 * AppConstants2.DENSITY)){
	    		need_init_location = false;
	    	}
	    	line_gap = bottom_line_location[1] - titlebar_location[1];
	    	Logger.debug("jianceshuju", "splite_line 初始-->"+splite_line_location[1]);
	    	Logger.debug("jianceshuju", "bottom_line 初始-->"+bottom_line_location[1]);
	    	Logger.debug("jianceshuju", "titlebar_bottom_line 初始-->"+titlebar_location[1]);
    	}
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	// 约会请求时间
	private long requestTime = 0L;

	/* 约会相关 */
	private int[] splite_line_location = new int[2];
	private int[] bottom_line_location = new int[2];
	private int[] titlebar_location = new int[2];

	private View splitLine;
	private View bottomLine;
	private View titlebarLine;
	private int line_gap = 0;		//底线和顶线的y坐标差值
	/**
	 * Cleared by updateTitleLocation once its readings pass the 50dp check; after that, the
	 * reference positions are not measured again.
	 */
	private boolean need_init_location = true; 
	private boolean firstTitleState = true;		//首屏标题栏状态，收到约会列表后置为false
	private boolean titleLightState = false;	//标题栏是否为浅色状态
	/**
	 * Turns broadcast replies into handler messages so that the UI changes happen in
	 * dispatchMessage. Each branch parses the msg extra as JSON and treats a result of "0" as
	 * success. The progress indicator is dismissed for every broadcast received.
	 */
	private BroadcastReceiver datingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 取消进度显示
			dismissProgress();

			String action = intent.getAction();
			String retStr = intent.getStringExtra("msg");

			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			if ("com.ralnetia.action_la_dating_list".equals(action)) {
				try {
					JsonObject p = new JsonObject(retStr);

					String retCode = JsonUtils.getString(p, "result");

					Logger.info("ttt", "retStr ====" + retCode + "  返回内容===" + p.toString());

					// An isfirst value of "1" forces the solid title on the first reply. In either
					// case firstTitleState is cleared, which turns on the scroll-driven title
					// logic.
					String isfirst = intent.getStringExtra("isfirst");
					if("1".equals(isfirst)){
						firstTitleState = false;
						titleLightState=false;
						titlebarLine.setBackgroundDrawable(resources.getDrawable(R.drawable.la_shape_titlebar_line_gray));
				        sysTitleText.setTextColor(resources.getColor(R.color.la_theme_color_new));
				        navRightText.setTextColor(resources.getColor(R.color.la_theme_color_new));
				        shareIcon.setImageResource(R.drawable.la_dating_add_red);
				        smallTitleLayout2.getBackground().setAlpha(255);
					}else{
						firstTitleState = false;
					}

					// A result of 0 sets useLastCursor, which lets load-more run again, and
					// forwards the raw reply as message 5. Any other result, or a parse error,
					// becomes message 3. The finally block always sends the message, so the
					// spinners close even on failure.
					if (retCode.equals("0")) {
						useLastCursor = true;
						msg.what = 5;
						b.putString("msg", retStr);
					} else if (retCode.equals("-99")) {
						b.putString("msg", JsonUtils.getString(p, "reason"));
						msg.what = 3;
					} else {
						msg.what = 3;
					}
				} catch (Exception e) {
					msg.what = 3;
					e.printStackTrace();
				} finally {
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}else if("com.ralnetia.action_my_dating_competition".equals(action)){
				try {
					JsonObject p = new JsonObject(retStr);

					String retCode = JsonUtils.getString(p, "result");

					Logger.info("ttt", "retStr ====" + retCode + "  返回内容===" + p.toString());
					// Statistics reply: success sends 21 with applys and worth. A failing result
					// clears shareReady and sends 22, for which dispatchMessage has no case. A
					// parse error sends 3.
					if (retCode.equals("0")) {
						JsonObject data = JsonUtils.getJsonObject(p, "data");
						if (data != null) {
							int applys = JsonUtils.getInt(data, "applyscount");
							b.putInt("applys", applys);
							int worth = JsonUtils.getInt(data, "price");
							b.putInt("worth", worth);
						}

						msg.what = 21;

					} else {
						shareReady = false;
						msg.what = 22;
					}
				} catch (Exception e) {
					shareReady = false;
					msg.what = 3;
					e.printStackTrace();
				} finally {
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}else if ("com.ralnetia.action_la_trend_get_access_wq"
					.equals(action)) {
				try {
					JsonObject p = new JsonObject(retStr);
					String retCode = JsonUtils.getString(p, "result");
					String touid = intent.getStringExtra("touid");
					if ("0".equals(retCode)) {
						JsonObject jData = JsonUtils.getJsonObject(p, "data");
						if (jData != null) {
							String qq = JsonUtils.getString(jData, "qq");
							String weixin = JsonUtils.getString(jData,
									"weixin");
							b.putString("qq", qq);
							b.putString("weixin", weixin);
						}
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_QQ_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid) + ",1");
						msg.what = 17;
						msg.setData(b);
						handler.sendMessage(msg);
					} else if ("13".equals(retCode)) {
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_QQ_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid) + ",0");
						AppUtils.createCustomDialog(
								"",
								activity.getResources().getString(
										R.string.la_beans_not_enough_wq),
								resources.getString(R.string.la_buy_beans_now),
								"",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(activity,
												LaCoinsExchangeActivity.class);
										intent.putExtra("topage", "19001");
										startActivity(intent);
									}
								}, null, null, false, activity,
								R.layout.la_custom_dialog_with_closebtn, null)
								.show();
					} else if ("6".equals(retCode)) {
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_QQ_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid) + ",0");
						String toastStr = JsonUtils.getString(p, "reason");
						String dialogContent = TextUtils.isEmpty(toastStr) ? activity
								.getResources().getString(
										R.string.la_notvip_contact)
								: toastStr;
						AppUtils.createCustomDialog(
								"",
								dialogContent,
								resources.getString(R.string.la_open_vip),
								"",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(activity,
												LaOpenVipByCoinActivity.class);
										intent.putExtra("topage", "19001");
										startActivity(intent);
									}
								}, null, null, false, activity,
								R.layout.la_custom_dialog_with_closebtn, null)
								.show();
					} else {
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_QQ_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid) + ",0");
						String reason = JsonUtils.getString(p, "reason");
						if (!TextUtils.isEmpty(reason)) {
							commonDialog.showToast(reason);
						}
					}
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_trend_get_access_photo"
					.equals(action)) {
				try {
					JsonObject p = new JsonObject(retStr);
					String retCode = JsonUtils.getString(p, "result");
					String trendId = intent.getStringExtra("trendid");
					String photoIndex = intent.getStringExtra("photoindex");
					String touid = intent.getStringExtra("touid");

					int iTrendId = -1;
					int iPhotoIndex = -1;
					try {
						iTrendId = Integer.parseInt(trendId);
						iPhotoIndex = Integer.parseInt(photoIndex);
					} catch (Exception e) {
						iTrendId = -1;
					}
					if ("0".equals(retCode)) {
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_PHOTO_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid)
										+ ",1");
						msg.what = 19;
						b.putInt("trendid", iTrendId);
						b.putInt("photoindex", iPhotoIndex);
						msg.setData(b);
						handler.sendMessage(msg);
					} else if ("6".equals(retCode)) {// 不是vip
						photoPositions.remove(iTrendId);
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_PHOTO_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid) + ",0");
						String toastStr = JsonUtils.getString(p, "reason");
						String dialogContent = TextUtils.isEmpty(toastStr) ? activity
								.getResources().getString(
										R.string.la_notvip_photos)
								: toastStr;
						AppUtils.createCustomDialog(
								"",
								dialogContent,
								resources.getString(R.string.la_open_vip),
								"",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(activity,
												LaOpenVipByCoinActivity.class);
										intent.putExtra("topage", "19001");
										startActivity(intent);
									}
								}, null, null, false, activity,
								R.layout.la_custom_dialog_with_closebtn, null)
								.show();
					} else {
						photoPositions.remove(iTrendId);
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.ACCESS_PHOTO_STAT_ID
										+ ","
										+ (TextUtils.isEmpty(touid) ? ""
												: touid) + ",0");
						msg.what = 20;
						String reason = JsonUtils.getString(p, "reason");
						b.putString("msg", reason);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_trend_like_list".equals(action)) {
				try {
					JsonObject p = new JsonObject(retStr);
					String retCode = JsonUtils.getString(p, "result");
					if ("0".equals(retCode)) {
					}
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_trend_unlike_list".equals(action)) {
				try {
					JsonObject p = new JsonObject(retStr);
					String retCode = JsonUtils.getString(p, "result");
					if ("0".equals(retCode)) {
					}
				} catch (Exception e) {
				}
			}else if("com.ralnetia.action_la_dating_fragment_get_short_addr".equals(intent.getAction())){
				// Short-URL reply: success sends message 100 with the short URL and the channel,
				// with nulls turned into empty strings. Any other result, or a parse error, sends
				// 101, which shows the failure toast.
				try {
					JsonObject joResult = new JsonObject(retStr);
					String retCode = JsonUtils.getString(joResult, "result");
					if ("0".equals(retCode)) {
						String shortUrl = JsonUtils.getString(joResult,
								"shorturl");
						String channel = intent.getStringExtra("sharetype");

						Logger.info("LaOther", "短链接地址-->" + shortUrl);

						msg.what = 100;
						b.putString("msg",
								TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
						b.putString("sharetype",
								TextUtils.isEmpty(channel) ? "" : channel);

					} else {
						msg.what = 101;
						b.putString("msg", joResult.optString("reason"));
					}
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 101;
					handler.sendMessage(msg);
				}
			}

		}
	};

	/**
	 * The adapter receives both listeners; the choice of which images use the deleting one is made
	 * inside the adapter.
	 */
	private ImageLoadingListener imageListener = new DatingImageLoadingListener(false);
	private ImageLoadingListener cacheDeleteImageListener = new DatingImageLoadingListener(true);
	private String userPicUrl = "";
	private String userId = "";

	/**
	 * Confirm handler for a checkbox dialog: a ticked box stores the release-hint flag, then theme
	 * selection opens with the top_in animation.
	 */
	class ReleaseHintClickListener implements DialogInterface.OnClickListener {
		private CheckboxDialog mDlog;

		public ReleaseHintClickListener(CheckboxDialog dlog) {
			this.mDlog = dlog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (this.mDlog.isChecked()) {
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_DATING_RELEASE_HINT", true);
			}
			Intent intent = new Intent(activity,
					LaDatingThemeSelectActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.top_in, 0);
		}
	}

	private NetRecoverReceiver netRecoverReceiver = new NetRecoverReceiver();

	/**
	 * Network recovery refetches only when the list is empty, so existing rows are not reset. A
	 * location broadcast always starts a fresh refresh with the given type and coordinates and
	 * gpsAgain set to true. The line-location action re-measures the title, and a new-gift event
	 * refreshes the statistics for female users.
	 */
	public class NetRecoverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.ralnetia.action_net_recover")) { // 网络恢复时，重新拉取数据
				if (datingList.size() <= 0) {
					requestDatingList("", "", "", false);
				}
			} else if (intent.getAction().equals(
					"com.ralnetia.action_la_get_datinglist_with_location")) {
				String type = intent.getStringExtra("type");
				String longitude = intent.getStringExtra("longitude");
				String latitude = intent.getStringExtra("latitude");
				requestDatingList(type, longitude, latitude, true);
			} else if (intent.getAction().equals(
					"com.ralnetia.action_action_init_line_location")) {
				updateTitleLocation();
			}else if (intent.getAction().equals(
					"com.ralnetia.action_la_receive_gift_new_dating")) {
				if(userSex.equals("2")){
					BizUtil.getInstance().getMyDatingStatics(
							activity,
							"com.ralnetia.action_my_dating_competition");
				}
			}
		}
	}

	/**
	 * Logs the outcome of each share. Status 200 counts as success, and the last field of the log
	 * entry tells the platforms apart, with 3 used for both QQ and QZONE. Platforms outside these
	 * branches are not logged.
	 */
	SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Logger.info("LaShare", "开始分享3-->");
		}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int i,
				SocializeEntity socializeEntity) {
			Logger.info("LaShare", "分享完成-->" + share_media);

			if (i == 200) {
				if (share_media.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",0,19001,1");
				} else if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",1,19001,2");
				} else if (share_media.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",1,19001,3");
				} else if (share_media.equals(SHARE_MEDIA.QZONE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",1,19001,3");
				} else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",1,19001,4");
				}
			} else {
				if (share_media.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",0,19001,1");
				} else if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",0,19001,2");
				} else if (share_media.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",0,19001,3");
				} else if (share_media.equals(SHARE_MEDIA.QZONE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",0,19001,3");
				} else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.SHARE_STAT_ID + ",0,19001,4");
				}
			}
		}
	};

	/**
	 * Adapter for the horizontal theme strip. It keeps the list it is given as its own field, so
	 * entries replaced through getDatingTypes appear after notifyDataSetChanged.
	 */
	class DatingTypeAdapter extends BaseAdapter {

		private Context mContext;
		private List<CheckedOption> datingTypes;

		@Override
		public Object getItem(int position) {
			return getDatingType(position);
		}

		public DatingTypeAdapter() {
		}

		public DatingTypeAdapter(Context context, List<CheckedOption> list) {
			this.mContext = context;
			this.datingTypes = list;
		}

		@Override
		public int getCount() {
			int count = 0;

			if (datingTypes != null) {
				count = datingTypes.size();
			}

			return count;
		}

		/**
		 * Returns null for a missing list or an out-of-range position instead of throwing.
		 */
		public CheckedOption getDatingType(int position) {
			CheckedOption item = null;
			if (datingTypes != null) {
				if ((position >= 0) && (position < getCount())) {
					item = datingTypes.get(position);
				}
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Rows are recycled through a ViewHolder kept as the view tag, so the child lookups
			// run once per inflated row.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.la_item_dating_type_hl, parent, false);
				holder = new ViewHolder();
				holder.bgLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_dating_type_bg);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.tv_dating_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Selected entries use the focused background and white text; the others use the plain
			// background and their own colour. All three arrays hold eight entries matched by
			// position. Any exception here leaves the row as the inflated or recycled view had it.
			try {
				final CheckedOption item = datingTypes.get(position);
				if(item.isSelected()){
					holder.bgLayout.setBackgroundResource(typeIconsFocused[position]);
					holder.typeText.setTextColor(resources.getColor(R.color.la_white));
					holder.typeText.setText(item.getValue());
				}else{
					holder.bgLayout
					.setBackgroundResource(typeIcons[position]);
					holder.typeText
							.setTextColor(resources.getColor(typeTextColors[position]));
					holder.typeText.setText(item.getValue());
				}
			} catch (Exception e) {

			}

			return convertView;
		}

		private class ViewHolder {
			RelativeLayout bgLayout;
			TextView typeText;
		}

		public List<CheckedOption> getDatingTypes() {
			return datingTypes;
		}

		public void setDatingTypes(List<CheckedOption> datingTypes) {
			this.datingTypes = datingTypes;
		}

	}

}
