package com.zalrara.la.activity.dating;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.MessageListAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.base.util.VoicePlayer;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.Post;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.bean.UserProfile;
import com.zalrara.la.view.widgets.LaReverseXListView;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.NetworkUtil;
import json.JsonException;
import json.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 显示约会消息记录的类
 */
public class LaDatingMessageDetailActivity extends LaBaseActivity implements
																OnClickListener, LaReverseXListView.IXListViewListener {
	private int halfWidth;
	private int thirdWidth;
	private int fifthWidth;
	private AbsListView listView;
	private String messageType;
	private String fromPage=null;
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static CheckedOption[] checkedOptions = null;
	private static final int[] OPINION_TEXT_COLORS = {R.color.opinion_text_color1, R.color.opinion_text_color2,
					R.color.opinion_text_color3, R.color.opinion_text_color4,
					R.color.opinion_text_color5, R.color.opinion_text_color6};
	private static final int[] OPINION_SHAPES = {R.drawable.la_love_opinion_shape1,
					R.drawable.la_love_opinion_shape2, R.drawable.la_love_opinion_shape3,
					R.drawable.la_love_opinion_shape4, R.drawable.la_love_opinion_shape5,
					R.drawable.la_love_opinion_shape6};
	/** 滚动时是否暂停加载图片 */
	protected boolean pauseOnScroll = false;
	/** 快速滑动时是否暂停加载图片 */
	protected boolean pauseOnFling = true;
	String maxMsgId = "";//本地最新消息标识
	private DisplayImageOptions maleOptions;//男性默认头像
	private DisplayImageOptions femaleOptions;//女性默认头像
	private DisplayImageOptions datingOptions;//约会默认图片
	private VoicePlayer audioPlayer;
	private ImageShowListener imageShowListener = new ImageShowListener();
	private RelativeLayout.LayoutParams halfParams = null,
					thirdParams = null, fifthParams = null;
	private int margin = (int) (5 * AppConstants2.density), smallMargin = (int) (3.5 * AppConstants2.density);
	private int startIndex = 0;

	private int pageSize = 10;//分页大小
	private EditSessionInfo myInfo;//自己用户信息
	private boolean paused;
	private MsgResultReceiver msgResultReceiver = null;
	private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();//消息列表
	private MessageListAdapter adapter = null;
	private EditText contentEdit;
	private TextView sendText;
	private ImageView keyboardIcon;
	private Button actionButton;
	// 消息码
	private final char sendOkCode = '\u0001', sendFailCode = '\u0002', noRightsCode = '\u0003', sensitiveCode = '\u0378',
					newLettersCode = '\u0004', newLettersFailCode = '\u0005', newLettersEmptyCode = '\u0006', allLettersCode = '\u0007',
					allLettersFailCode = '\b', allLettersEmptyCode = '\t', scrollBottomCode = '\n', toastCode = '\u0013',
					toastOtherCode = '\u0014', datingInfoCode = '\u0015', inviteOkCode = '\u0016', invitedTodayCode = '\u0017',
					inviteFailCode = '\u0018', rankRefreshCode = '\u0019', pullNewCode = '\u001a', callAccessCode = '\u001b',
					callNoRightsCode = '\u001c', instantLimitCode = '\u001d', vipCallOnlyCode = '\u001e', callErrorCode = '\u001f',
					ivrCallOnlyCode = ' ', callTomorrowCode = '!';
	private LayoutInflater inflater;
	private String cursorTime = null;
	private boolean firstLoad = true;//首次加载时滚动到列表底部
	private Map<Integer, Integer> pendingSends = new HashMap<Integer, Integer>();//发送中的消息id与列表位置
	private int headerOffset = 0;
	private static final int MSG_OPEN_MY_DETAILS = 1006;//打开我的个人详情页面
	private static final int GIFT_APPLY_CODE = 1007;//礼物申请
	private String inviteTime;
	private String toUid;//ta的uid
	private String toNickname;//ta的昵称
	private String toAvatar;//ta的头像
	private String toProvince;//ta所在地
	private String toAge;
	private String toHeight;
	private int toPhotos;
	private int toIncome;
	private int toSex;//ta的性别
	private int itemPosition = -1;
	private int maleSendBeans = 5, maleReceiveBeans = 5, femaleSendBeans = 5, femaleReceiveBeans = 5;
	private String datingId = "";//约会ID
	private Post datingPost = null;//约会详情实体类
	private RoundImageView extraIcon;
	
	private RelativeLayout datingTop;//顶部布局
	private RelativeLayout listHeader;
	private OtherMsgReceiver otherMsgReceiver = new OtherMsgReceiver();//约会信息详情获取广播
	private String receiverSuffix = "";//时间戳 动态注册广播使用
	private NewMsgReceiver newMsgReceiver = new NewMsgReceiver();
	private int showMsgPrice=20;
	private RoundImageView datingIcon;//头像 
	

	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}
	/**
	 * 绑定滚动监听器
	 */
	private void bindScrollListener() {
		listView
						.setOnScrollListener(new PauseOnScrollListener(
										imageLoader, pauseOnScroll, pauseOnFling));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_letterdetail_dating);
		receiverSuffix = System.currentTimeMillis() + "";
		Logger.info("getnew", "onCreate-->");
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);
		if(AppUtils.getNetworkType(activity)<=0){
			//还原默认配置文件
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			//同步配置文件
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		//约会消息显示的价格门槛
		try {
			JsonObject json = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_base_num_config"));
			showMsgPrice = JsonUtils.getInt(json, "show_msg_price");
			if(showMsgPrice==-1000){
				showMsgPrice=20;
			}
		} catch (Exception e) {
			showMsgPrice=20;
			e.printStackTrace();
		}
		checkedOptions = PrefsDataProvider.getInstance().getCheckedOptions();
		if(checkedOptions.length<=0){
			//还原默认配置文件
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			//同步配置文件
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		inflater = LayoutInflater.from(activity);
		toNickname = getIntent().getStringExtra("nickname");
		toUid = getIntent().getStringExtra("toUid");
		toAvatar = getIntent().getStringExtra("picurl");
		toProvince = getIntent().getStringExtra("province");
		toAge = getIntent().getStringExtra("age");
		toHeight = getIntent().getStringExtra("height");
		toPhotos = getIntent().getIntExtra("photos", -1);
		toIncome = getIntent().getIntExtra("income", -1);
		toSex = getIntent().getIntExtra("sex", -1);
		itemPosition = getIntent().getIntExtra("position", -1);
		messageType = getIntent().getStringExtra("messageType");
		fromPage = getIntent().getStringExtra("frompage");
		titleText.setText(toNickname);
		myInfo = PrefsDataProvider.getUserInfo(activity, false);
		datingId =getIntent().getStringExtra("datingid");
		if(TextUtils.isEmpty(datingId)){
			datingId ="";
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.ralnetia.action_la_dating_detail_other_msg"+receiverSuffix);
		AppUtils.registerAppReceiver(this, otherMsgReceiver, filter);
		if (myInfo == null || myInfo.getCode() == null) {
			activityHelper.showToast("我的用户信息不存在！");
			finish();
			return;
		} else {
			updateHeadIcon();
			halfWidth=AppConstants2.screenWidth/2;
			thirdWidth=AppConstants2.screenWidth/3;
			fifthWidth = AppConstants2.screenWidth/5;
			halfParams = new RelativeLayout.LayoutParams(halfWidth, halfWidth);
			halfParams.setMargins(margin, 0, 0, 0);
			thirdParams = new RelativeLayout.LayoutParams(thirdWidth, thirdWidth);
			thirdParams.setMargins(margin, 0, 0, 0);
			fifthParams = new RelativeLayout.LayoutParams(fifthWidth, fifthWidth);
			fifthParams.setMargins(margin, 0, 0, 0);
			datingOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.la_pic_default)
							.showImageForEmptyUri(R.drawable.la_pic_default)
							.showImageOnFail(R.drawable.la_pic_default)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.considerExifParams(true)
							.build();
			maleOptions = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.la_man_yuan)
							.showImageOnFail(R.drawable.la_man_yuan)
							.resetViewBeforeLoading(true).cacheOnDisc(true)
							.cacheInMemory(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(true).build();
			femaleOptions = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.la_women_yuan)
							.showImageOnFail(R.drawable.la_women_yuan)
							.resetViewBeforeLoading(true).cacheOnDisc(true)
							.cacheInMemory(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(true).build();
		}
		try {
			JsonObject json=new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_award_beans_config"));
			maleSendBeans=JsonUtils.getInt(json, "malesend");
			maleReceiveBeans=JsonUtils.getInt(json, "malerec");
			femaleSendBeans=JsonUtils.getInt(json, "femalesend");
			femaleReceiveBeans=JsonUtils.getInt(json, "femalerec");
			if(maleSendBeans==-1000||maleReceiveBeans==-1000||femaleSendBeans==-1000||femaleReceiveBeans==-1000){
				maleSendBeans=5;
				maleReceiveBeans=5;
				femaleSendBeans=5;
				femaleReceiveBeans=5;
			}
		} catch (JsonException e) {
			maleSendBeans=5;
			maleReceiveBeans=5;
			femaleSendBeans=5;
			femaleReceiveBeans=5;
			e.printStackTrace();
		}
		initListViews();
		initTopViews();
		showLoading(datingId+"");//显示正在加载信息
		msgResultReceiver = new MsgResultReceiver();
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.ralnetia.action_la_send_dating_msg"+receiverSuffix);
		actionFilter.addAction("com.ralnetia.action_la_dating_msg_user_letter_new"+receiverSuffix);
		actionFilter.addAction("com.ralnetia.action_la_dating_msg_user_letter_all"+receiverSuffix);
		actionFilter.addAction("com.ralnetia.action_la_head_icon_to_examine");
		actionFilter.addAction("com.ralnetia.action_la_invite_open_chat_letters_dating"+receiverSuffix);
		actionFilter.addAction("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_DATING_MSG"+receiverSuffix);
		AppUtils.registerAppReceiver(this, msgResultReceiver, actionFilter);
		AppUtils.registerAppReceiver(this, newMsgReceiver, new IntentFilter("com.ralnetia.action_la_get_new_dating_msg"));
		maxMsgId = PrivateMsgHistory.getMaxMsgIdByUid(activity, toUid, myInfo.getCode(),datingId);
		PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(), "stoppull", true);
		Logger.debug("123456", "是否暂停拉取--" + PrefsDataProvider.getPrefBoolean(LaApplication.getAppContext(), "stoppull", false));
		cursorTime = null;
		loadHistory(cursorTime,datingId);
	}
	/**
	 * 显示正在加载信息
	 */
	private void showLoading(String datingid){

		normalTopLayout.setVisibility(View.INVISIBLE);
		datingIcon.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText("正在努力加载中…");
		BizUtil.getInstance().getDatingDetail(activity, datingid, "com.ralnetia.action_la_dating_detail_other_msg"+receiverSuffix);//获取约会信息
		
	}
	/**
	 * 初始化头部控件
	 */
	private RelativeLayout normalTopLayout,rankLayout;
	private ImageView datingTypeIcon;//约会类型图标
	private TextView themeText,giftNumText,myRankText;
	private ImageView rightArrow;//箭头
	private TextView loadingText,statusText;

	private void initTopViews(){
		datingTop=(RelativeLayout) findViewById(R.id.dating_top);
		datingIcon=(RoundImageView) findViewById(R.id.iv_dating_icon);
		datingTypeIcon=(ImageView) findViewById(R.id.iv_dating_type);
		themeText=(TextView) findViewById(R.id.tv_dating_theme);
		rightArrow=(ImageView) findViewById(R.id.iv_right_arrow);
		normalTopLayout=(RelativeLayout) findViewById(R.id.rl_dating_top);
		loadingText=(TextView) findViewById(R.id.tv_loading);
		rankLayout=(RelativeLayout) findViewById(R.id.rl_myrank);
		giftNumText=(TextView) findViewById(R.id.tv_gift_num);
		myRankText=(TextView) findViewById(R.id.tv_my_rank);
		
		datingTop.setOnClickListener(null);
	}
	private RelativeLayout bottomLayout,bottomRankLayout;
	private TextView bottomGiftNumText,bottomMyRankText;
	/**
	 * 初始化底部约会信息布局
	 */
	private void initBottomViews(){
		bottomRankLayout=(RelativeLayout) findViewById(R.id.rl_myrank_bottom);
		bottomGiftNumText=(TextView) findViewById(R.id.tv_gift_num_bottom);
		bottomMyRankText=(TextView) findViewById(R.id.tv_my_rank_bottom);
		bottomRankLayout.setBackgroundColor(Color.argb(182, 234, 234, 234));//设置透明色
		bottomRankLayout.setOnClickListener(null);
	}
	
	/**
	 * 刷新头部信息
	 */
	private void refreshTopInfo(){
		if(datingPost!=null){
			initBottomViews();
			if(datingPost.getUid().equals(myInfo.getCode())){//判断是否为我自己的约会
				rankLayout.setVisibility(View.GONE);
				bottomRankLayout.setVisibility(View.GONE);
				
			}else{
				if(datingPost.getType().equals("1")){
					rankLayout.setVisibility(View.GONE);
					bottomRankLayout.setVisibility(View.VISIBLE);
					if(datingPost.getLength()<0){
						giftNumText.setText("0");
						myRankText.setText("无");
						bottomGiftNumText.setText("0");
						bottomMyRankText.setText("无");
					}else{
						giftNumText.setText(datingPost.getLength()+"");
						myRankText.setText(datingPost.getWidth()+"");
						bottomGiftNumText.setText(datingPost.getLength()+"");
						bottomMyRankText.setText(datingPost.getWidth()+"");
					}
				}else{
						rankLayout.setVisibility(View.GONE);
						bottomRankLayout.setVisibility(View.GONE);
					
				}
			}
			
			normalTopLayout.setVisibility(View.VISIBLE);
			datingIcon.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
			
			if (datingPost.getSex() == 1) {
				datingIcon.setmBorderInsideColor(resources.getColor(R.color.la_head_border_male));
				imageLoader.displayImage(datingPost.getAvatar(), datingIcon, maleOptions, imageShowListener);
			}else if (datingPost.getSex() == 2) {
				datingIcon.setmBorderInsideColor(resources.getColor(R.color.la_head_border_female));
				imageLoader.displayImage(datingPost.getAvatar(), datingIcon, femaleOptions, imageShowListener);
			}
			//约会类型图标显示
			switch (datingPost.getFollows()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					datingTypeIcon.setImageResource(AppConstants2.DATING_ICONS[datingPost.getFollows()]);
					break;
				default:
					datingTypeIcon.setImageResource(AppConstants2.DATING_ICONS[0]);
					break;
			}
			
			
			if(TextUtils.isEmpty(datingPost.getTitle())){
				themeText.setText("");
			}else{
				themeText.setText(datingPost.getTitle());
			}
			
			
			
			
			//点击事件
			datingIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastDoubleClick()) {
						if(AppUtils.isActionBlocked(activity)){
						}else{
							if(myInfo.getCode().equals(datingPost.getUid())){
								Intent intent = new Intent(activity, LaMyDetailsActivity.class);
								intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity, false));
								activity.startActivity(intent);
							}else{
								Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
								intent.putExtra("toUid", datingPost.getUid());
								intent.putExtra("requestsource", "19004");
								activity.startActivity(intent);
							}
						}
			        }
				}
			});
			
			//点击进入约会详情
			findViewById(R.id.rl_top).setOnClickListener(new DetailClickListener(datingPost, activity));
		}
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info("LaOther", "重新设置消息信息--");
		toNickname = intent.getStringExtra("nickname");
		toUid = intent.getStringExtra("toUid");
		toAvatar = intent.getStringExtra("picurl");
		toProvince = intent.getStringExtra("province");
		toAge = intent.getStringExtra("age");
		toHeight = intent.getStringExtra("height");
		toPhotos = intent.getIntExtra("photos", -1);
		toIncome = intent.getIntExtra("income", -1);
		toSex = intent.getIntExtra("sex", -1);
		itemPosition = intent.getIntExtra("position", -1);
		messageType = intent.getStringExtra("messageType");
		fromPage = intent.getStringExtra("frompage");
		datingId =intent.getStringExtra("datingid");
		if(TextUtils.isEmpty(datingId)){
			datingId ="";
		}
		titleText.setText(toNickname);
		datingPost = null;
		pendingSends.clear();
		firstLoad = true;
		maxMsgId = PrivateMsgHistory.getMaxMsgIdByUid(activity, toUid, myInfo.getCode(), datingId);
		cursorTime = null;
		adapter.setMessages(new ArrayList<ChatMessage>());
		adapter.notifyDataSetChanged();
		showLoading(datingId);
		loadHistory(cursorTime, datingId);
		super.onNewIntent(intent);
	}
	private ImageView callIcon;
	private void initListViews() {
		callIcon=(ImageView) findViewById(R.id.la_icon_share);
		callIcon.setImageResource(R.drawable.la_icon_titlebar_call);
		statusText=(TextView) findViewById(R.id.tv_dating_status);
		statusText.setBackgroundColor(Color.argb(196, 234, 234, 234));//设置透明色
		// 相关信息设置

		bottomRightLayout = (RelativeLayout) findViewById(R.id.rl_bottom_right);
		sendMsgLayout = (LinearLayout) findViewById(R.id.ll_send_msg);
		unlockLayout = (LinearLayout) findViewById(R.id.ll_unlock_msg);
		listView = (LaReverseXListView) findViewById(R.id.la_msg_detail_list);
		contentEdit = (EditText) findViewById(R.id.la_msg_content);
		sendText = (TextView) findViewById(R.id.la_msg_send);
		keyboardIcon = (ImageView) findViewById(R.id.iv_keybord);
		findViewById(R.id.rl_left_btn).setOnClickListener(this);
		sendText.setOnClickListener(this);
		keyboardIcon.setOnClickListener(this);
		unlockLayout.setOnClickListener(this);// 解锁
		adapter = new MessageListAdapter(this, messages, imageLoader,
						handler, femaleOptions, maleOptions, imageShowListener);
		adapter.setSelectMode(true);
		((LaReverseXListView) listView).setAdapter(adapter);
		((LaReverseXListView) listView).setPullLoadEnable(false);
		((LaReverseXListView) listView).setXListViewListener(this);
		callIcon.setOnClickListener(this);
		contentEdit.addTextChangedListener(new InputWatcher());
	}

	@Override
	protected void onLeftButtonClick() {
		AppUtils.hideSoftInput(activity,contentEdit);
		sendRefreshBroadcast();
		super.onLeftButtonClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			sendRefreshBroadcast();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发送广播刷新消息列表
	 *
	 */
	private void sendRefreshBroadcast() {
		Logger.info("tttt", "发送广播更新列表1");
		Intent intent = new Intent("com.ralnetia.la_action_refresh_msg_list");
		activity.sendBroadcast(intent);
		Logger.info("tttt", "发送广播更新列表2");
	}

	@Override
	public void onDestroy() {
		PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(), "stoppull", false);
		ImageShowListener.shownUrls.clear();
		try {
			if (msgResultReceiver != null) {
				unregisterReceiver(msgResultReceiver);
			}
			if(otherMsgReceiver!=null){
				unregisterReceiver(otherMsgReceiver);
			}
			if(newMsgReceiver!=null){
				unregisterReceiver(newMsgReceiver);
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * 更新下拉刷新列表状态
	 *
	 * @param status
	 *            1:加载更多 0:刷新
	 */
	private void updateListState(int status) {
		switch (status) {
			case 0:
				Logger.error("la_beifen", "加载完成");
				((LaReverseXListView) listView).stopRefresh();
				((LaReverseXListView) listView).setRefreshTime("刚刚");
				break;
			case 1:
				((LaReverseXListView) listView).stopLoadMore();
				break;
			default:
				break;
		}
	}

	/**
	 * 当用户下拉刷新时回调此方法，在此去获取消息列表，更新消息列表界面
	 */
	@Override
	public void onRefresh() {
		Logger.error("la_beifen", "加载");
		loadHistory(cursorTime,datingId);
	}

	@Override
	public void onLoadMore() {

	}

	private RelativeLayout bottomRightLayout;
	private LinearLayout sendMsgLayout,unlockLayout;//sendMsgLayout正常发送消息布局  unlockLayout解锁布局

	@Override
	public void onClick(View v) {
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.la_icon_share:// 打电话
				if (!AppUtils.isActionBlocked(activity)) {
					//记录日志
					BizUtil.getInstance().logEvent(activity,AppConstants2.callLogCode+","+"19004"+","+(toUid==null?"":toUid));
					BizUtil.getInstance().getAccess(toUid, "5", activity, "com.ralnetia.ACTION_LA_GET_ACCESS_CALL_DATING_MSG"+receiverSuffix,"","");
				}
				break;

			case R.id.rl_left_btn:
			case R.id.iv_keybord:
			case R.id.ll_unlock_msg:// 解锁
				openGiftApply();
				
				break;
			case R.id.la_msg_send:
				if (contentEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(this, getString(R.string.la_msg_is_empty),
									Toast.LENGTH_SHORT).show();
					return;
				} else if (AppUtils.containsEmoji(contentEdit.getText().toString())) {
					activityHelper.showToast(getString(R.string.la_msg_expression),
									Toast.LENGTH_SHORT);
					return;
				} else if (contentEdit.getText().toString().length() > 200) {
					Toast.makeText(this, getString(R.string.la_msg_too_long),
									Toast.LENGTH_SHORT).show();
					return;
				}else if (!NetworkUtil.isConnected(LaDatingMessageDetailActivity.this)) {// 判断网络状态
					AppUtils.createCustomDialog("提示",
									"网络连接异常，请检查您的网络是否连接！", "确定", "取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
														DialogInterface dialog, int which) {
											startActivity(new Intent(
															"android.settings.SETTINGS"));
										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
														DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}, null, true, activity,
									R.layout.la_myself_dialog_yes)
									.show();
					return;
				} else if (toUid.equals(myInfo.getCode())) {
					activityHelper.showToast("请不要给自己发送消息");
					return;
				}
				if (datingPost == null) {
					activityHelper.showToast("对不起，约会信息拉取失败，请重试");
					return;
				}
				ChatMessage message = new ChatMessage(myInfo.getCode(),
								myInfo.getThumbUrl(), myInfo.getIconUrl(),
								myInfo.getOrder(), toUid, toNickname,
								toAvatar, toSex,
								contentEdit.getText().toString(), "1001",
								"fms", 2,
								DATE_FORMAT.format(new Date()), false, true, false, -1, myInfo.getWidth() + "",
								myInfo.getHeight() + "", myInfo.getSortKey(), 0,
								myInfo.getRevision(), toAge + "", toHeight + "",
								toPhotos, toIncome, myInfo.getTag(),
								toProvince, 5,"",""
				);
				message.setDatingId(datingId);
				Logger.info("datingmsg", "约会标题-->" + datingPost.getTitle());
				message.setDatingTitle(datingPost.getTitle());
				message.setDatingType(datingPost.getFollows());
				Logger.info("datingmsg", "消息所属约会"+message.getDatingTitle());
				Uri uri = PrivateMsgHistory.insertLetter(message, getApplicationContext());
				try {
					int mid = Integer.parseInt(uri
									.toString()
									.substring(
													uri.toString().lastIndexOf("/") + 1));
					message.setMessageId(mid);
					adapter.insertMessage(1, message);
					listView.setSelection(adapter.getMessages().size() + 1);
					int position = adapter.getMessages()
									.size() - 1;
					pendingSends.put(mid, position);
					Logger.info("sendletter", "消息position-->" + position);
					this.sendMessageToServer(datingId,toUid, contentEdit.getText().toString(), mid,
									"com.ralnetia.action_la_send_dating_msg"+receiverSuffix);

					contentEdit.setText("");
				} catch (Exception e) {
				}

				break;
		}
	}
	/**
	 * 打开礼物申请页面
	 */
	private void openGiftApply(){
		if (!AppUtils.isActionBlocked(activity) && datingPost.getType().equals("1")) {
			if(!myInfo.getCode().equals(datingPost.getUid())){
				Intent intent = new Intent(activity,
								LaSendGiftDatingApplyActivityNew.class);//礼物申请
				intent.putExtra("frompage", "19004");
				intent.putExtra("datignid", datingPost.getId() + "");
				intent.putExtra("touid", datingPost.getUid());// 发送对象的UID
				intent.putExtra("datinguid", datingPost.getUid());
				intent.putExtra("datingtype", datingPost.getType());
				intent.putExtra("datingtopic", datingPost.getFollows()+"");
				startActivityForResult(intent, GIFT_APPLY_CODE);
			}
				
		}
	}
	

	/**
	 * 消息结果返回
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
				case sendOkCode:// 发送消息成功
					try {
						int mid = Integer.parseInt(msg.getData().getString("mid"));
						String time = msg.getData().getString("sendtime");

						int position = pendingSends.remove(mid);
						adapter.setItemChecked(position, true);
						if (TextUtils.isEmpty(time)) {
							time = AppUtils.getCurrentTime();
						}
						PrivateMsgHistory.updateLetterSended(activity, mid, true, time);
					} catch (Exception e) {
					}
		
					break;
				case sendFailCode:// 发送失败
					try {
						String fail = msg.getData().getString("msg");
						Logger.info("serverack", "后台反馈-->" + fail);
						if (TextUtils.isEmpty(fail)) {
							fail = "消息发送失败";
						}
						int mid = Integer.parseInt(msg.getData().getString("mid"));
						String time = msg.getData().getString("sendtime");

						int position = pendingSends.remove(mid);
						adapter.setItemChecked(position, false);
						if (TextUtils.isEmpty(time)) {
							time = AppUtils.getCurrentTime();
						}
						PrivateMsgHistory.updateLetterSended(activity, mid, false, time);
						activityHelper.showToast(fail, Toast.LENGTH_SHORT);
					} catch (Exception e) {
						e.printStackTrace();
					}
		
					break;
				case noRightsCode:// 没有权限
					try {
						Logger.info("message1", pendingSends.toString());
						String msgstring = msg.getData().getString("msg");
						int mid = Integer.parseInt(msg.getData().getString("mid"));
						String time = msg.getData().getString("sendtime");
						int position = pendingSends.remove(mid);
						adapter.setItemChecked(position, false);
						if (TextUtils.isEmpty(time)) {
							time = AppUtils.getCurrentTime();
						}
						Logger.info("serverack", "后台反馈-->" + msgstring);
						PrivateMsgHistory.updateLetterSended(activity, mid, false, time);
						if(AppUtils.shouldHideBeans(activity)){
							AppUtils.createCustomDialog("", TextUtils
											.isEmpty(msgstring) ? activity.getResources()
											.getString(R.string.la_notvip_msg) : msgstring,
											resources
															.getString(R.string.la_open_vip),
											"",
											new DialogInterface.OnClickListener() {// 确定
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(activity,LaOpenVipByCoinActivity.class);
													intent.putExtra("topage", fromPage);
													startActivity(intent);
												}
											}, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null)
											.show();
						}else{
							AppUtils.createCustomDialog("", TextUtils
											.isEmpty(msgstring) ? activity.getResources()
											.getString(R.string.la_notvip_msg_beans) : msgstring,
											resources
															.getString(R.string.la_open_vip),
											"",
											new DialogInterface.OnClickListener() {// 确定
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(activity,LaOpenVipByCoinActivity.class);
													intent.putExtra("topage", fromPage);
													startActivity(intent);
												}
											}, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null)
											.show();
						}
					} catch (Exception e) {
					}
		
					break;
				case newLettersCode:// 拉取最新消息
		
					queryLetters(toUid, myInfo.getCode(), maxMsgId,datingId);
					break;
				case allLettersCode:// 重新加载历史消息
					cursorTime = null;
					adapter.setMessages(new ArrayList<ChatMessage>());
					adapter.notifyDataSetChanged();
					loadHistory(null,datingId);
					break;
				case scrollBottomCode:// 点击输入框后滚动到底部
		
					if (adapter != null) {
						if (adapter.getMessages().size() > 0) {
							listView.setSelection(adapter.getMessages().size() + 1);
						} else {
							listView.setSelection(0);
						}
		
					} else {
						listView.setSelection(0);
					}
		
					break;
		
				case toastCode:// 弹toast提示
					String msgstring = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(msgstring)) {
						activityHelper.showToast(msgstring, Toast.LENGTH_LONG);
					}
					break;
				case toastOtherCode:// 弹toast提示
					String msgstring1 = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(msgstring1)) {
						activityHelper.showToast(msgstring1, Toast.LENGTH_LONG);
					}
					break;
		
				
				case datingInfoCode:// 约会信息获取成功
					try {
						JsonObject json = new JsonObject(msg.getData().getString("msg"));
						datingPost = AppUtils.parseDatingDetail(json);
						Logger.info("dating", "约会详情为空-->" +(datingPost==null));
						if(datingPost!=null){
							if(datingPost.getMsgPrice()>=showMsgPrice){
								if(datingPost.getMsgPrice()>=showMsgPrice){
									PrivateMsgDb.updateShow(getApplicationContext(), datingPost.getUid(),datingPost.getId()+"", "1");
									PrivateMsgHistory.updateMsgShow(getApplicationContext(), datingPost.getUid(), datingPost.getId()+"", "1");
								}
								adapter.setSelectMode(false);
								adapter.notifyDataSetChanged();
							}else{
								adapter.setSelectMode(true);
								adapter.notifyDataSetChanged();
							}
							
							refreshTopInfo();
							//设置下面按钮显示
							if(datingPost.getType().equals("1")){
								if(myInfo.getCode().equals(datingPost.getUid())){
									callIcon.setVisibility(View.VISIBLE);
									findViewById(R.id.rl_left_btn).setVisibility(View.GONE);
									findViewById(R.id.split_view).setVisibility(View.GONE);
									unlockLayout.setVisibility(View.GONE);
									sendMsgLayout.setVisibility(View.VISIBLE);
								}else{
									callIcon.setVisibility(View.VISIBLE);
									findViewById(R.id.rl_left_btn).setVisibility(View.VISIBLE);
									findViewById(R.id.split_view).setVisibility(View.VISIBLE);
									if(datingPost.getMsgPrice()>0){
										unlockLayout.setVisibility(View.GONE);
										sendMsgLayout.setVisibility(View.VISIBLE);
									}else{
										sendMsgLayout.setVisibility(View.GONE);
										unlockLayout.setVisibility(View.VISIBLE);
									}
								}
							}else if(datingPost.getType().equals("0")){
								if(myInfo.getCode().equals(datingPost.getUid())){
									callIcon.setVisibility(View.VISIBLE);
									findViewById(R.id.rl_left_btn).setVisibility(View.GONE);
									findViewById(R.id.split_view).setVisibility(View.GONE);
									sendMsgLayout.setVisibility(View.VISIBLE);
									unlockLayout.setVisibility(View.GONE);
								}else{
									callIcon.setVisibility(View.VISIBLE);
									findViewById(R.id.rl_left_btn).setVisibility(View.GONE);
									findViewById(R.id.split_view).setVisibility(View.GONE);
									sendMsgLayout.setVisibility(View.VISIBLE);
									unlockLayout.setVisibility(View.GONE);
								}
							}
							//显示底部消息栏和布局
							findViewById(R.id.la_msg_send_ll).setVisibility(View.VISIBLE);
							findViewById(R.id.bottome_line).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		
					break;
		
				case inviteOkCode:// 邀请成功
					try {
						activityHelper.showToast("邀请成功", Toast.LENGTH_SHORT);
					} catch (Exception e) {
					}
					break;
				case invitedTodayCode:// You can't invite anyone today. Come back later!
					try {
						activityHelper.showToast("今天已邀请过了哦，明天再邀请吧", Toast.LENGTH_SHORT);
					} catch (Exception e) {
					}
					break;
				case inviteFailCode:// 邀请失败
					try {
						activityHelper.showToast("对不起，邀请失败，请重试", Toast.LENGTH_SHORT);
					} catch (Exception e) {
					}
					break;
				case rankRefreshCode:// 刷新我的排名信息
					try {
						JsonObject json = new JsonObject(msg.getData().getString("msg"));
						// 约会ID
						int id = JsonUtils.getInt(json, "id");
						// 我的礼物数
						int mygiftcount = JsonUtils.getInt(json, "mygiftcount");
						// 我的排名
						int myrank = JsonUtils.getInt(json, "myrank");
						// 申请状态
						int applystatus = JsonUtils.getInt(json, "applystatus");
						// 私信消息价格
						int price = JsonUtils.getInt(json, "price");
						if(datingPost!=null){
							if(id==datingPost.getId()){
								if(mygiftcount!=-1000){
									datingPost.setLength(mygiftcount);
								}
								if(myrank!=-1000){
									datingPost.setWidth(myrank);
								}
								
								if(applystatus!=-1000){
									datingPost.setCollectCount(applystatus);
								}
								if(price>=showMsgPrice){
									PrivateMsgDb.updateShow(getApplicationContext(), datingPost.getUid(),datingPost.getId()+"", "1");
									PrivateMsgHistory.updateMsgShow(getApplicationContext(), datingPost.getUid(), datingPost.getId()+"", "1");
								}
								if(adapter.getSelectMode() && price>= showMsgPrice){
									adapter.setSelectMode(false);
									adapter.notifyDataSetChanged();
								}
							}
						}
						
						Logger.info("dating", "约会详情为空-->" +(datingPost==null));
						if(datingPost!=null){
							if(datingPost.getUid().equals(myInfo.getCode())){
								rankLayout.setVisibility(View.GONE);
								bottomRankLayout.setVisibility(View.GONE);
							}else if(datingPost.getType().equals("1")){
								rankLayout.setVisibility(View.GONE);
								bottomRankLayout.setVisibility(View.VISIBLE);
								if(datingPost.getLength()<0){
									giftNumText.setText("0");
									myRankText.setText("无");
									bottomGiftNumText.setText("0");
									bottomMyRankText.setText("无");
								}else{
									giftNumText.setText(datingPost.getLength()+"");
									myRankText.setText(datingPost.getWidth()+"");
									bottomGiftNumText.setText(datingPost.getLength()+"");
									bottomMyRankText.setText(datingPost.getWidth()+"");
								}
							}else{
								rankLayout.setVisibility(View.GONE);
								bottomRankLayout.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		
					break;
				case pullNewCode:// 刷新最新消息
					Logger.debug("123456", "拉取新消息");
					queryLetters(toUid, myInfo.getCode(), maxMsgId,datingId);
					break;
		
				case 201:// 个人信息
					String userUid = msg.getData().getString("toUid");
					
					if(!TextUtils.isEmpty(userUid)){
						if(!AppUtils.isActionBlocked(activity)){
							if(myInfo.getCode().equals(userUid)){
								Intent intent = new Intent(activity, LaMyDetailsActivity.class);
								intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity, false));
								activity.startActivity(intent);
							}else{
								Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
								intent.putExtra("toUid", userUid);
								intent.putExtra("requestsource", "19004");
								startActivity(intent);
							}
						}
					}

					break;
				case 300:
					List<ChatMessage> list = (List<ChatMessage>) msg.getData().getSerializable("letters");
		
					if (list != null && list.size() > 0) {
						Collections.reverse(list);
						Logger.info("getnew", "去重前-->" + list.size());
						list.removeAll(adapter.getMessages());
						Logger.info("getnew", "去重后-->" + list.size());
						if (list.size() > 0) {
							cursorTime = list.get(0).getCtime();
							adapter.insertMessages(0, list);
							for (Map.Entry<Integer, Integer> entry : pendingSends.entrySet()) {
								entry.setValue(entry.getValue() + list.size());
							}
							if (firstLoad && adapter.getMessages().size() >= 1) {
								listView.setSelection(adapter.getMessages().size() + 1);
								firstLoad = false;
							}
						}
					}
		
					updateListState(0);
					break;
		
				case 310:
					updateListState(0);
					break;
				case 320:// 拉取新消息返回
					Logger.info("getnew", "拉取新消息返回");
					List<ChatMessage> newLetters = (List<ChatMessage>) msg.getData().getSerializable("letters");
					if (newLetters != null && newLetters.size() > 0) {
						Logger.info("getnew", "拉取新消息数量-去重前->" + newLetters.size());
						newLetters.removeAll(adapter.getMessages());
						if (newLetters.size() > 0) {
							Logger.info("getnew", "拉取新消息数量--去重后-->" + newLetters.size());
							maxMsgId = PrivateMsgHistory.getMaxMsgIdByUid(activity, toUid, myInfo.getCode(), datingId);
							adapter.insertMessages(1, newLetters);
							if (adapter.getMessages().size() >= 1) {
								listView.setSelection(adapter.getMessages().size() + 1);
							}
						}
					}
		
					break;
		
				case 330:
					Logger.info("getnew", "拉取新消息失败-->");
					break;
		
				case sensitiveCode:// 发送失败
					try {
						String fail = msg.getData().getString("msg");
						Logger.info("serverack", "后台反馈-->" + fail);
						if (TextUtils.isEmpty(fail)) {
							fail = "消息发送失败";
						}
						int mid = Integer.parseInt(msg.getData().getString("mid"));
						String time = msg.getData().getString("sendtime");
		
						int position = pendingSends.remove(mid);
						adapter.setItemChecked(position, false);
						if (TextUtils.isEmpty(time)) {
							time = AppUtils.getCurrentTime();
						}
						PrivateMsgHistory.updateLetterSended(activity, mid, false, time);
						AppUtils.createCustomDialog("", TextUtils
										.isEmpty(fail) ? activity.getResources()
										.getString(R.string.la_norights_msg) : fail,
										resources.getString(R.string.la_i_know), "", null, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null)
										.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1004://查看大图
					int position = msg.getData().getInt("position");
					String img = adapter.getMessages().get(position).getToProvince();
					String img1 = "";
					if (!img.contains("http:") && !img.contains("https:")) {
						img1 = "file://" + img;
					} else {
						img1 = img;
					}
		
					Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
					List<String[]> imagelist = new ArrayList<String[]>();
					imagelist.add(new String[] {"", "", img1});
					intent.putExtra("photos", (Serializable) imagelist);
					intent.putExtra("sex", myInfo.getOrder());
					intent.putExtra("hidepage", true);
					startActivity(intent);
					break;
		
				case 1005://重发
					int resendposition = msg.getData().getInt("position");
					createCustomDialog(
									"",
									"需要重新发送此消息吗？",
									getString(R.string.la_ensure),
									getString(R.string.la_cancel),
									new ResendClickListener(resendposition),
									null, null, true,R.layout.la_myself_dialog_yes).show();
					break;
		
				case MSG_OPEN_MY_DETAILS://打开我的个人详情页面
					intent = new Intent(activity, LaMyDetailsActivity.class);
					intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity, false));
					startActivity(intent);
					break;
				case GIFT_APPLY_CODE://打开礼物申请页面
					AppUtils.createCustomDialog("", resources
									.getString(R.string.la_unlock_chat_hint),
									resources.getString(R.string.la_cancel),
									resources.getString(R.string.la_ensure),
									null, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
																DialogInterface dialog,
																int which) {
													openGiftApply();
												}
											}, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null)
									.show();
		
					break;
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * 发送消息到服务器
	 */
	private void sendMessageToServer(String datingid, String toUid, String text, int mid,String action) {
		BizUtil.getInstance().sendDatingMsg(activity,datingid, toUid, text, mid, action);
	}

	/**
	 * 从数据库加载更多历史消息到消息列表
	 *
	 * @param curstr
	 *            消息游标
	 */
	private void loadHistory(String curstr,String datingid) {

		if (curstr != null) {
			PrivateMsgHistory
							.getMsgList(
											getApplicationContext(),
											null,
											"(msg_infotype=? or msg_infotype=? or msg_infotype=?) and ((msg_fromuid=? and msg_touid=?) or (msg_fromuid=? and msg_touid=?)) and msg_ctime<? and msg_belong_uid=? and msg_belong_datingid=?",
											new String[] { "1001",
															"1002",
															"1008", myInfo.getCode(), toUid,
															toUid, myInfo.getCode(), curstr, myInfo.getCode(),
															datingid }, "msg_ctime desc",
													1, pageSize, true, handler, myInfo.getCode()
																	.toString());
		} else {
			PrivateMsgHistory
							.getMsgList(
											getApplicationContext(),
											null,
											"(msg_infotype=? or msg_infotype=? or msg_infotype=?) and ((msg_fromuid=? and msg_touid=?) or (msg_fromuid=? and msg_touid=?)) and msg_belong_uid=? and msg_belong_datingid=?",
											new String[] { "1001",
															"1002",
															"1008", myInfo.getCode(), toUid,
															toUid, myInfo.getCode(), myInfo.getCode(),
															datingid }, "msg_ctime desc",
											1, pageSize, true, handler, myInfo.getCode()
															.toString());
		}
	}

	/**
	 * 从数据库查询双方最新消息并加入消息队列
	 *
	 * @param adduid
	 *            对方
	 * @param myuid
	 *            我的
	 * @param maxMsgId
	 *            本地最新消息标识
	 */
	private void queryLetters(String adduid, String myuid, String maxMsgId,String datingid) {

		PrivateMsgHistory.getNewMsgList(getApplicationContext(),
						adduid, myuid, handler, maxMsgId,datingid);

	}

	/**
	 * 单按钮的dialog
	 * 
	 * @param context
	 */
	public void showOneButtonDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_dialog_pop_onebtn, null);
		((Button) view.findViewById(R.id.la_diolog_btn_ok))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (!AppUtils.isFastDoubleClick()) {
									dialog.dismiss();
								}

							}
						});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);// 点击其它地方不消失
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0;// 新位置X坐标
		lp.y = (int) (AppConstants2.screenHeight - 267 * AppConstants2.density);// 新位置Y坐标
		lp.width = AppConstants2.screenWidth; // 宽度
		lp.height = (int) (267 * AppConstants2.density); // 高度
		lp.alpha = 1f; // 透明度
		dialogWindow.setAttributes(lp);

		TranslateAnimation ta = new TranslateAnimation(0, 0,
						AppConstants2.screenHeight, 0.0f);
		ta.setDuration(500);
		view.startAnimation(ta);
		dialog.show();

		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

	}

	/**
	 * 点击输入框时延迟滚动到列表底部
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (AppUtils.isTouchInView(this, R.id.la_msg_content, (int) event
								.getX(), (int) event.getY())) {
					Logger.info("serverack", "点击消息内容输入框");
					 handler.sendEmptyMessageDelayed(scrollBottomCode,
									 300);
				}
		
				break;
		
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void updateHeadIcon() {
		String url=null;
		if("0".equals(PrefsDataProvider.getUserInfoValue(activity, "headpicstatus"))){
			url=PrefsDataProvider.getUserInfoValue(activity, "picurl");
		}else{
			url=PrefsDataProvider.getUserInfoValue(activity, "picurl");
		}
		Logger.info("uuujjj", "头像地址-->" + url);
		myInfo.setIconUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {
		try {
			Logger.info("LaUtil", "onActivityResult" + resultCode);
			switch (resultCode) {
				case RESULT_OK:
		
					switch (requestCode) {
						case GIFT_APPLY_CODE://礼物申请页面返回
							String myrank = data.getStringExtra("myrank");
							if(!TextUtils.isEmpty(myrank)){
								Message msg = handler.obtainMessage();
								msg.what = rankRefreshCode;
								Bundle bund = new Bundle();
								bund.putString("msg", myrank);
								msg.setData(bund);
								handler.sendMessage(msg);
							}
							
							String giftname = data.getStringExtra("giftname");
							String gifturl = data.getStringExtra("gifturl");
							String datingid = data.getStringExtra("datingid");
							String message = data.getStringExtra("message");
							String time = data.getStringExtra("sendtime");
							if(TextUtils.isEmpty(time)){
								time = AppUtils.getCurrentTime();
							}
							if (!TextUtils.isEmpty(giftname)
											&& !TextUtils.isEmpty(gifturl)
											&& !TextUtils.isEmpty(datingid)) {
								
								if(unlockLayout.getVisibility()==View.VISIBLE){//判断是否还显示解锁布局
									//关闭解锁私信布局
									unlockLayout.setVisibility(View.GONE);
									//显示正常消息发送
									sendMsgLayout.setVisibility(View.VISIBLE);
								}
									
								if(TextUtils.isEmpty(message)){
									message="成功给"+datingPost.getNickname()+"送出"+giftname;
								}
								UserInfo profile = PrefsDataProvider.getUserProfile(activity);
								if (profile != null) {
									if(datingPost!=null){
										ChatMessage item = new ChatMessage(
														profile.getUid(), profile.getNick(),
														profile.getHead(), profile.getSex(),
														datingPost.getUid(), datingPost.getNickname(),
														datingPost.getAvatar(), datingPost.getSex(),
														message, "1001",
														"fms", 2,
														time, false, true,
														false, -1, profile.getAge(),
														profile.getHeight() + "", profile.getPhotoCount(),
														4, profile.getIncome(), datingPost.getAge()+"",
														datingPost.getSummary(), datingPost.getStatus(),
														datingPost.getPriority(), profile.getAddr(), datingPost.getCover(), 1,giftname,message);
										item.setToProvince(gifturl);
										item.setDatingId(datingPost.getId()+"");
										item.setDatingTitle(datingPost.getTitle());
										item.setDatingType(datingPost.getFollows());
										Uri msgUri = PrivateMsgHistory.insertLetter(item, getApplicationContext());
										item.setMessageId(Integer.parseInt(msgUri.toString().substring(msgUri.toString()
														.lastIndexOf("/") + 1)));
										PrivateMsgDb.saveMsg(item, activity, true);
										adapter.insertMessage(1,
														item);
										listView.setSelection(adapter.getMessages().size() + 1);
									}
								}
							}
							
							
							break;
		
						default:
							break;
					}
					break;
		
				default:
					break;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 礼物引导dialog
	 * 
	 * @param context
	 */
	public void showGuideDialog(Context context) {
	
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_dialog_pop_gift_guide, null);
		
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				dialog.dismiss();
				dialog.cancel();
				
				return true;
			}
		});
		((RelativeLayout)view.findViewById(R.id.la_rl_gift_guide)).setBackgroundColor(Color.argb(76, 68, 68, 68));
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);// 点击其它地方
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0;// 新位置X坐标
		lp.y = 0;// 新位置Y坐标
		lp.width = AppConstants2.screenWidth; // 宽度
		lp.height = AppConstants2.screenHeight; // 高度
		lp.alpha = 1f; // 透明度
		dialogWindow.setAttributes(lp);

		TranslateAnimation ta = new TranslateAnimation(0, 0,
						AppConstants2.screenHeight, 0.0f);
		ta.setDuration(500);
		view.startAnimation(ta);
		dialog.show();

		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	
	}

	private void sendInviteRequest() {
		inviteTime = System.currentTimeMillis() + "";

		if (!NetworkUtil.isConnected(activity)) {// 判断网络状态
			AppUtils.createCustomDialog("提示",
							"网络连接异常，请检查您的网络是否连接！", "确定", "取消",
							new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
														DialogInterface dialog, int which) {
											startActivity(new Intent(
															"android.settings.SETTINGS"));
										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
														DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}, null, true, activity,
									R.layout.la_myself_dialog_yes)
									.show();
			return;
		} else if (toUid.equals(myInfo.getCode())) {
			activityHelper.showToast("不要给自己发送邀请哦");
			return;
		}
		BizUtil.getInstance().sendTypeMsg(activity, toUid, "", inviteTime, "6", "com.ralnetia.action_la_sendmsg_invite_authority_id","","");
	}

	class MsgResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		    String msgstring = intent.getStringExtra("msg");
		    Bundle data = new Bundle();
		    Message message = handler.obtainMessage();
		    try {
			    JsonObject json = new JsonObject(msgstring);
			    String result = JsonUtils.getString(json, "result");
			    String action1 = intent.getAction();
		
			    if (("com.ralnetia.action_la_send_dating_msg"+receiverSuffix).equals(action1)) {
			    	data.putString("mid", JsonUtils.getString(json, "mid"));
			    	data.putString("sendtime", JsonUtils.getString(json, "time"));
		
			    	if ("0".equals(result)) {
			    		message.what = sendOkCode;
			    		
			    		//记录日志
			    		BizUtil.getInstance().logEvent(activity,AppConstants2.datingLogCode+","+toUid+","+datingPost.getId()+","+datingPost.getType()+","+datingPost.getFollows()+","+1);
			    	} else if ("6".equals(result)) {
			    		message.what = noRightsCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));	
			    		//记录日志
			    		BizUtil.getInstance().logEvent(activity,AppConstants2.datingLogCode+","+toUid+","+datingPost.getId()+","+datingPost.getType()+","+datingPost.getFollows()+","+0);
			    	}else if ("888".equals(result)) {
			    		message.what = sensitiveCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));	
			    		//记录日志
			    		BizUtil.getInstance().logEvent(activity,AppConstants2.datingLogCode+","+toUid+","+datingPost.getId()+","+datingPost.getType()+","+datingPost.getFollows()+","+0);
			    	} else {
			    		message.what = sendFailCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));
			    		//记录日志
			    		BizUtil.getInstance().logEvent(activity,AppConstants2.datingLogCode+","+toUid+","+datingPost.getId()+","+datingPost.getType()+","+datingPost.getFollows()+","+0);
			    	}
			    } else if (("com.ralnetia.action_la_dating_msg_user_letter_new"+receiverSuffix)
					    .equals(action1)) {
			    	if ("0".equals(result)) {
			    		message.what = newLettersCode;
			    		data.putSerializable("letters", intent
							    .getSerializableExtra("messages"));
		
			    	} else if ("empty".equals(result)) {
			    		message.what = newLettersEmptyCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));
			    	} else {
			    		message.what = newLettersFailCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));
			    	}
			    } else if (("com.ralnetia.action_la_dating_msg_user_letter_all"+receiverSuffix)
					    .equals(action1)) {
		
			    	if ("0".equals(result)) {
			    		message.what = allLettersCode;
			    		data.putSerializable("letters", intent
							    .getSerializableExtra("messages"));
		
			    	} else if ("empty".equals(result)) {
			    		message.what = allLettersEmptyCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));
		
			    	} else {
			    		message.what = allLettersFailCode;
			    		data.putString("msg", JsonUtils.getString(json, "reason"));
			    	}
			    }else if(intent.getAction().equals(
							    "com.ralnetia.action_la_head_icon_to_examine")){
			    	Logger.info("uuujjj", "头像审核消息");
			    	updateHeadIcon();
			    }else if (("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_DATING_MSG"+receiverSuffix)
					    .equals(action1)) {
		
			    	String reason = JsonUtils.getString(json, "reason");
			    	if ("0".equals(result)) {
			    		message.what = 27;
			    		if (!AppUtils.isActionBlocked(activity)) {
				    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    		CallRecord calleerecord = new CallRecord(toNickname, toAvatar, formatter.format(new java.util.Date()), toAge+"", toProvince, toHeight+"", false, 2, toSex, toUid+"", myInfo.getCode(), toPhotos, toIncome, 1);
				    		AppUtils.startCall(calleerecord, activity, "com.ralnetia.action_la_invite_open_chat_letters_dating"+receiverSuffix, "19004");
			    		}
			    	} else if ("115".equals(result)) {
			    		message.what = 32;
			    		if (!TextUtils.isEmpty(reason)) {
			    			AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"), resources.getString(R.string.la_call_now), resources.getString(R.string.la_let_me_think), new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {
			    					
			    					if (!AppUtils.isActionBlocked(activity)) {
			    			    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			    		CallRecord calleerecord = new CallRecord(toNickname, toAvatar, formatter.format(new java.util.Date()), toAge+"", toProvince, toHeight+"", false, 2, toSex, toUid+"", myInfo.getCode(), toPhotos, toIncome, 1);
			    			    		AppUtils.startCall(calleerecord, activity, "com.ralnetia.action_la_invite_open_chat_letters_dating"+receiverSuffix, "19004");
			    		    		}
			    				}
			    			}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			    		}
		
			    	} else if ("6".equals(result)) {
			    		message.what = 28;
			    		if (!TextUtils.isEmpty(reason)) {
			    			AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"), resources.getString(R.string.la_me_open_vip4), resources.getString(R.string.la_giveup_fate), new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {
			    					Intent intent = new Intent(activity, LaOpenVipByCoinActivity.class);
			    					intent.putExtra("topage", "19004");
			    					startActivity(intent);
			    					finish();
			    				}
			    			}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			    		}
		
			    	} else if ("113".equals(result)) {
			    		message.what = 30;
			    		if (!TextUtils.isEmpty(reason)) {
			    			AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"), resources.getString(R.string.la_upgrade_vip), resources.getString(R.string.la_call_tomorrow), new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {
			    					Intent intent = new Intent(activity, LaOpenVipByCoinActivity.class);
			    					intent.putExtra("topage", "19004");
			    					startActivity(intent);
			    					finish();
			    				}
			    			}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			    		}
		
			    	} else if ("114".equals(result)) {
			    		message.what = 29;
			    		if (!TextUtils.isEmpty(reason)) {
			    			AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"), resources.getString(R.string.la_upgrade_vip), resources.getString(R.string.la_giveup_fate), new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface dialog, int which) {
			    					Intent intent = new Intent(activity, LaOpenVipByCoinActivity.class);
			    					intent.putExtra("topage", "19004");
			    					startActivity(intent);
			    					finish();
			    				}
			    			}, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			    		}
		
			    	} else if ("116".equals(result)) {
			    		message.what = 33;
			    		if (!TextUtils.isEmpty(reason)) {
			    			AppUtils.createCustomDialog(resources.getString(R.string.mo_home_succ_title), reason.replace("\n", "\\n"), resources.getString(R.string.la_call_tomorrow), "", null, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null).show();
			    		}
		
			    	} else {
			    		message.what = 31;
			    		try {
			    			activityHelper.showToast(reason);
			    		} catch (Exception e) {
			    		}
			    	}
			    }
			    message.setData(data);
			    handler.sendMessage(message);
	    	} catch (Exception jex) {
	    		jex.printStackTrace();
	    	}
		}
	}
	
	private class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if("com.ralnetia.action_la_get_new_dating_msg".equals(action)){
					PrivateMsgDb.markRead(activity,toUid,datingId);
					handler.sendEmptyMessage(pullNewCode);//更新最新消息
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 广播接受者 获取约会信息详情
	 *
	 */
	class OtherMsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			Message message = handler.obtainMessage();
			if(("com.ralnetia.action_la_dating_detail_other_msg"+receiverSuffix).equals(action)){
				String userinfo = intent.getStringExtra("msg");
				try {
					Logger.info("DATING", "获取他人约会信息成功-->" + userinfo);
					JsonObject json = new JsonObject(userinfo);
					String result = JsonUtils.getString(json, "result");
					if(result.equals("0")){
						message.what = datingInfoCode;
						Bundle data=new Bundle();
						data.putString("msg", userinfo);
						message.setData(data);
						handler.sendMessage(message);
					}else{
						activityHelper.showToast(JsonUtils.getString(json, "reason"),Toast.LENGTH_SHORT);
						//更新头部信息
						normalTopLayout.setVisibility(View.INVISIBLE);
						datingIcon.setVisibility(View.INVISIBLE);
						rightArrow.setVisibility(View.INVISIBLE);
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("对不起，请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("请求失败，请稍后再试！",Toast.LENGTH_SHORT);
				}
			}else if(("com.ralnetia.action_la_dating_detail_msg_refresh_rank"+receiverSuffix).equals(action)){
				//排名信息
				String userinfo = intent.getStringExtra("msg");
				try {
					Logger.info("DATING", "获取我的排名信息成功-->" + userinfo);
					JsonObject json = new JsonObject(userinfo);
					String result = JsonUtils.getString(json, "result");
					if(result.equals("0")){
						message.what = rankRefreshCode;
						Bundle data=new Bundle();
						data.putString("msg", userinfo);
						message.setData(data);
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("请求失败，请稍后再试！",Toast.LENGTH_SHORT);
				}
			}
		}
	}
	/**
	 * 重新发送单击事件
	 */
	class ResendClickListener implements
					android.content.DialogInterface.OnClickListener {
		private int resendPosition = -1;

		public ResendClickListener(int position) {
			resendPosition = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (!NetworkUtil
							.isConnected(LaDatingMessageDetailActivity.this)) {// 判断网络状态
				AppUtils.createCustomDialog(
								"提示",
								"网络连接异常，请检查您的网络是否连接！",
								"确定",
								"取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
													DialogInterface dialog,
													int which) {
										startActivity(new Intent(
														"android.settings.SETTINGS"));
									}
								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
													DialogInterface dialog,
													int which) {
										dialog.cancel();
									}
								},
								null,
								true,
								activity,R.layout.la_myself_dialog_yes)
								.show();

				return;
			}

			if (resendPosition > -1) {
				ChatMessage msg = adapter.getMessages()
								.get(resendPosition);
				msg.setSended(false);
				msg.setSending(true);
				adapter.getMessages().set(resendPosition, msg);
				adapter.notifyDataSetChanged();
				pendingSends.put(msg.getMessageId(), resendPosition);
				Logger.info("sendletter", "消息position-->" + resendPosition);
				sendMessageToServer(msg.getDatingId(),msg.getToUid(), msg.getContent(),
								msg.getMessageId(),
								"com.ralnetia.action_la_send_dating_msg"+receiverSuffix);
			}

		}
	}

	/**
	 * 图片显示监听类
	 * 
	 */
	private static class ImageShowListener extends SimpleImageLoadingListener {

		static final List<String> shownUrls = Collections
						.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUrls.add(imageUri);
				}
			}

		}
	}

	/**
	 * 输入内容变化时切换发送按钮背景
	 */
	class InputWatcher implements TextWatcher {
		private EditText editText;

		public InputWatcher() {
		}

		public InputWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				sendText.setBackgroundResource(R.drawable.la_send_btn_dating_selecter_red);
			} else {
				sendText.setBackgroundResource(R.drawable.la_send_btn_dating_selecter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	class DetailClickListener implements OnClickListener {
		private Post mydatespostinfo;
		private Context context;
		public DetailClickListener(Post mydatespostinfo,Context context) {
			this.mydatespostinfo=mydatespostinfo;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick()) {
				if(AppUtils.isActionBlocked(activity)){
				}else{
					if("1".equals(mydatespostinfo.getType())){
						//判断自己还是他人
						if(datingPost.getUid().equals(myInfo.getCode())){
							Intent intent = new Intent(context, LaMyDatingDetailCompetitionActivity.class);
							intent.putExtra("datingid", mydatespostinfo.getId() + "");
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
							intent.putExtra("datingid", mydatespostinfo.getId() + "");
							intent.putExtra("frompage", "19004");
							context.startActivity(intent);
						}
						
					}else if("0".equals(mydatespostinfo.getType())){
						if(datingPost.getUid().equals(myInfo.getCode())){
							Intent intent = new Intent(context, LaMyDatingDetailNormalActivity.class);
							intent.putExtra("datingid", mydatespostinfo.getId()+"");
							context.startActivity(intent);
							
						}else{
							Intent intent = new Intent(context, LaDatingDetailNormalActivity.class);
							intent.putExtra("datingid", mydatespostinfo.getId()+"");
							intent.putExtra("frompage", "19004");
							context.startActivity(intent);
						}
					}
					
				}
			}
		}
		
	}
	
	class DatingJoinAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoadingListener imageListener = null;
		private Context context;
		private List<UserProfile> items = null;
		public DatingJoinAdapter(Context context,
						List<UserProfile> items,
						ImageLoadingListener imageListener) {
			this.context = context;
			this.items = items;
			this.imageListener = imageListener;
		}
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= 0 && position <= getCount() && items != null ? items
							.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void appendItems(List<UserProfile> snks) {
			items.addAll(items.size(), snks);
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			JoinViewHolder holder = null;
			if (convertView == null) {
					inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.la_dating_join_item_female, parent, false);
				holder = new JoinViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.redDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (JoinViewHolder) convertView.getTag();
			}
			try {
				final UserProfile profile = items.get(position);
				String tag = profile.getTag();
				
				if(!AppUtils.isBlank(tag)){
					holder.timeText.setText(AppUtils.formatTime(tag));
				}
				holder.nameText.setText(profile.getNote());
				if (profile.getAge() == 2) {
					imageLoader.displayImage(profile.getAvatar(), holder.avatar, femaleOptions,
									imageListener);
				} else if (profile.getAge() == 1) {
					imageLoader.displayImage(profile.getAvatar(), holder.avatar, maleOptions,
									imageListener);
				}
				holder.contentText.setText((TextUtils.isEmpty(profile.getNickname()) ? 0
								: profile.getNickname())
								+ "岁   "
								+ (TextUtils.isEmpty(profile.getLocation()) ? 0
												: profile.getLocation())
								+ "cm   "
								+ profile.getPortrait()
								+ "   照片"
								+ (profile.getScore() != -1000 ? profile.getScore() : 0)
								+ "张");
				holder.avatar.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
						intent.putExtra("toUid", profile.getUid());
						intent.putExtra("requestsource", "19004");
						startActivity(intent);
					}
				});
				
			} catch (Exception e) {

			}
			return convertView;
		}
	}
	
	private class JoinViewHolder {
		/**
		 * 头像
		 */
		public ImageView avatar;
		/**
		 * 红点
		 */
		public ImageView redDot;
		/** 名称 */
		public TextView nameText;
		/** 时间 */
		public TextView timeText;
		/** 资料信息 */
		public TextView contentText;
	}

	public VoicePlayer getAudioPlayer() {
			return audioPlayer;
		}
		
	public void setAudioPlayer(VoicePlayer audioPlayer) {
			this.audioPlayer = audioPlayer;
		}
		
    class AudioPlayClickListener implements OnClickListener {
		private int audioPosition;
		private String audioUrl;
		private int audioDuration;
		private ImageView playIcon;
		private ProgressBar progressBar;
		private TextView timeView;
		private Context context;

		public AudioPlayClickListener(Context context, int position,
						String url, int audioduration, ImageView icon,
						TextView duration, ProgressBar progressbar) {

			this.context = context;
			audioUrl = url;
			playIcon = icon;
			timeView = duration;
			progressBar = progressbar;
			audioPosition = position;
			audioDuration = audioduration;

		}

		@Override
		public void onClick(View v) {
			if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(context)) {
				try {
					if (getAudioPlayer() == null) {
						setAudioPlayer(new VoicePlayer(playIcon,
										timeView, 0, 0, progressBar));
						Logger.info("yasuo", "音频地址-->" + audioUrl);
						getAudioPlayer().load(audioUrl);
					} else if (audioPosition == getAudioPlayer()
									.getPosition()
									&& audioDuration == getAudioPlayer()
									.getMaxLevel()) {

						if (getAudioPlayer().isPreparing()) {
							getAudioPlayer().stop();
						} else {
							getAudioPlayer().stop();
							setAudioPlayer(new VoicePlayer(
											playIcon, timeView, audioPosition,
											audioDuration, progressBar));
							getAudioPlayer().load(audioUrl);
						}

					} else {
						getAudioPlayer().stop();
						setAudioPlayer(new VoicePlayer(playIcon, timeView,
										audioPosition, audioDuration, progressBar));
						getAudioPlayer().load(audioUrl);
					}
					Logger.info("car", "点击播放音频");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		bindScrollListener();
		MobclickAgent.onPageStart("约会聊天页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会聊天页");
		MobclickAgent.onPause(this);
	}
}
