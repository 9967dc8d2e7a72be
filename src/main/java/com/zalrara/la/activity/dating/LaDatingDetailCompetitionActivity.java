/*
 * Shows the detail screen of one competitive dating post and lets the viewer join it, chat, call,
 * report or share it. onCreate reads the dating id and the current user, registers ActionReceiver
 * for two actions tagged with a per-instance suffix, and asks BizUtil for the detail. The detail
 * reply travels from ActionReceiver to the handler as message 1, where handleDelayedMessage parses
 * it into the shared `dating` field and calls updateDatingView. updateDatingView fills every
 * section and attaches the button listeners. Joining goes either through applyForDating and
 * onBroadcastReceived, or through the gift page and onActivityResult; both paths save local chat
 * messages, broadcast a list refresh and open the dating chat. Sharing first requests a short URL,
 * and the reply comes back through ActionReceiver as message 100 or 101.
 */
package com.zalrara.la.activity.dating;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import com.zalrara.la.base.util.VoicePlayer;
import com.zalrara.la.bean.Post;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.bean.UserProfile;
import com.zalrara.la.view.widgets.LaReverseXListView;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

/**
 * 约会详情Activity-竞争状态详情
 */
public class LaDatingDetailCompetitionActivity extends LaBaseActivity implements View.OnClickListener,
		LaReverseXListView.IXListViewListener {

	private final static String TAG = "LaDatingDetailCompetitionActivity";
	private final static char letterD = 'd';
	private final static char letterE = 'e';
	private TextView modelHintText;
	private ImageView shareIcon;
	private ImageView complainIcon;
	private TextView loadingText;
	private ImageView avatarImage;
	private TextView nicknameText;
	private TextView contentText;
	private RelativeLayout photoContainer;
	private ImageView photoImage1, photoImage2, photoImage3;
	private RelativeLayout photoLayout1, photoLayout2, photoLayout3;
	private TextView timeText;
	private TextView addrText;
	private TextView joinCountText;
	private RelativeLayout topRankLayout1, topRankLayout2, topRankLayout3;
	private RoundImageView topHead1, topHead2, topHead3;
	private ImageView successIcon;
	private TextView topNick1, topNick2, topNick3;
	private TextView topGift1, topGift2, topGift3;
	private TextView topCoin1, topCoin2, topCoin3;
	private LinearLayout myRankLayout;
	private TextView myCoinText, myGiftText, myNickText;
	private RoundImageView myHead;
	private TextView myRankHint;
	private ImageView typeIcon,themeDot;
	private TextView themeText;
	private TextView startGiftText;
	private ImageView modelImage;
	private Button joinButton,joinNoGiftButton,openChatButton,callHerButton;
	private Button releaseButton,completeButton;
	//按钮区
	private LinearLayout joinLayout,openChatLayout,releaseLayout,completeLayout,callHerLayout;
	/**
	 * One square LayoutParams instance, built in onCreate with side photoSize and a left margin of
	 * photoMargin, is assigned to every photo ImageView in updateDatingView.
	 */
	private RelativeLayout.LayoutParams photoLayoutParams = null;
	private int photoSize;
	/**
	 * dp values are converted to pixels with the stored screen density. At density 3 photoMargin
	 * is 30 px and gapSize is (int) 10.5 = 10 px.
	 */
	private int photoMargin = (int)(10*AppConstants2.density);
	private int gapSize = (int)(3.5*AppConstants2.density);
	private int contentWidth, halfWidth;
	/**
	 * Stays null until handleDelayedMessage parses a successful detail reply. Most click handlers,
	 * the share listener and the logging calls read it, so they rely on that reply having arrived
	 * first.
	 */
	private Post dating = null;
	/**
	 * Read from the "datingid" intent extra. If it is null or empty, onCreate finishes before any
	 * request is made.
	 */
	private String datingId = "";
	/**
	 * Registered in onCreate for the detail and short-URL actions, and unregistered in onDestroy.
	 */
	private ActionReceiver detailReceiver = new ActionReceiver();
	private DisplayImageOptions defaultOptions,womenOptions,menOptions;
	/**
	 * A single listener is shared by every image load on this screen. It is built with false, so
	 * it never deletes disk-cache files, and its loadedUrls list limits the fade-in to the first
	 * display of each URL.
	 */
	private DatingImageLoadingListener imageListener = new DatingImageLoadingListener(false);

	private final char sexMaleCode = 1;// 性别男
	private final char sexFemaleCode = 2;// 性别女
	/**
	 * Current user's uid, sex, avatar URL and nickname, read from preferences in onCreate. mySex
	 * is a string, so it is compared with "1"/"2" or with dating.getSex() turned into a string.
	 */
	private String myUid = "", mySex = "", myPicUrl = "", myNickname = "";

	/**
	 * Set in onCreate to the current time in milliseconds as text. It is appended to every
	 * broadcast action this screen requests, so a reply tagged with suffix 12345 only matches the
	 * filters registered by the instance that created 12345.
	 */
	private String requestSuffix = "";
	/**
	 * Read from the "frompage" intent extra. The open-chat button opens the chat screen when it is
	 * empty and simply finishes when it is "19004".
	 */
	private String fromPage = "";
	/**
	 * prepareShareData overwrites this with the configured base URL plus the query built there.
	 */
	private String shareUrl = "http://www.dating-share.example";
	private String shareTitle = "";
	private String shareContent = "";
	/**
	 * Built in prepareShareData. It is passed to the QQ and WeChat share contents, while SMS
	 * sharing passes null instead.
	 */
	private UMImage shareImage = null;
	/**
	 * Request code used when starting the gift application page; onActivityResult matches on it.
	 */
	private final static int REQUEST_GIFT_APPLY = 1001;
	/**
	 * Builds the screen and sends the detail request. The views are bound here, but the content
	 * appears only later, once the reply reaches handleDelayedMessage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_dating_detail_competition);
		// The suffix must be set before the intent filters and BizUtil requests below use it.
		requestSuffix = System.currentTimeMillis() + "";
		findTitleViews();
		titleText.setText(R.string.la_tab_2);
		setLeftButtonIcon(R.drawable.la_back_new);
		// defaultOptions is used for dating photos; womenOptions and menOptions show a
		// sex-specific placeholder for avatars. All three cache to memory and disk and decode as
		// RGB_565, which uses 2 bytes per pixel.
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.la_pic_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.la_pic_default) // 设置图片加载或解码过程中发生错误显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();

		womenOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_yuan) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.la_women_yuan)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.la_women_yuan) // 设置图片加载或解码过程中发生错误显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();

		menOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_yuan) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.la_man_yuan)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.la_man_yuan) // 设置图片加载或解码过程中发生错误显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();

		// Worked example for a 1080 px wide screen at density 3: contentWidth = 1080 - 120 = 960,
		// halfWidth = (int) ((1080 - 135) / 2) = 472, and photoSize = 960 / 3 = 320 px.
		contentWidth = (int) (AppConstants2.screenWidth - 40 * AppConstants2.density);
		halfWidth = (int) ((AppConstants2.screenWidth - 45 * AppConstants2.density) / 2);
		photoSize = (int) ((AppConstants2.screenWidth - 40 * AppConstants2.density) / 3);
		photoLayoutParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
		photoLayoutParams.setMargins(photoMargin, 0, 0, 0);
		datingId = getIntent().getStringExtra("datingid");
		myUid = PrefsDataProvider.getUserInfoValue(activity, "uid");
		mySex = PrefsDataProvider.getUserInfoValue(activity, "sex");
		myPicUrl = PrefsDataProvider.getUserInfoValue(activity, "picurl");
		myNickname = PrefsDataProvider.getUserInfoValue(activity, "nickname");
		fromPage = getIntent().getStringExtra("frompage");
		// Without a dating id or a logged-in uid nothing can be requested, so the screen shows an
		// error toast and closes. On this path the receiver is never registered; onDestroy then
		// calls unregisterReceiver inside a try, and the exception it throws is swallowed there.
		if (TextUtils.isEmpty(datingId) || TextUtils.isEmpty(myUid)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		} else {
			//注册广播
			IntentFilter detailFilter = new IntentFilter();
			// Both actions carry requestSuffix. The detail request and requestShortUrl send their
			// replies to these exact strings.
			detailFilter.addAction("com.ralnetia.action_la_dating_detail_other_compete" + requestSuffix);
			detailFilter.addAction("com.ralnetia.action_la_compete_detail_get_short_addr" + requestSuffix);
			AppUtils.registerAppReceiver(this, detailReceiver, detailFilter);
			// The request is asynchronous. Its reply is only turned into UI in
			// handleDelayedMessage case 1, which uses the views bound by initViews.
			requestDatingDetail(datingId);
			//初始化视图
			initViews();
		}
		
	}
	
	/**
	 * Fills shareUrl, shareImage, shareTitle and shareContent from `dating`, so it needs the
	 * detail to be loaded. If the configured URL is empty or the preference JSON fails to parse,
	 * it returns before touching the image, title and content, which then keep their earlier
	 * values (null or empty at first).
	 */
	private void prepareShareData() {
		//分享地址
		try {
			Logger.info("LaUtil", "分享地址-->" + PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			// The preference holds a JSON object, and only its "datingshare" entry is used as the
			// base share URL.
			String shareUrls = PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config");
			JsonObject shareJson=new JsonObject(shareUrls);
			shareUrl=JsonUtils.getString(shareJson, "datingshare");
			if (TextUtils.isEmpty(shareUrl)) {
				return;
			} else {
				// With dating uid 7 and id 42, a base U becomes U?_bid=la&_uid=7&_id=42.
				// requestShortUrl later appends &_invitedway=<type>, which relies on this query
				// already starting with '?'.
				shareUrl += "?_bid=la&_uid=" + dating.getUid() + "&_id=" + dating.getId();
				Logger.info("LaUtil", "分享地址->" + shareUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		//分享图片
		shareImage = null;
		// Falls back to the default drawable when there is no image list, or when the first
		// photo's URL (index 2 of its array) is empty. Both sex branches use the same drawable.
		if (dating.getImages() == null) {// 没有相册
			if (2 == dating.getSex()) {// 女
				shareImage = new UMImage(activity, R.drawable.la_pic_default);
			} else {// 男
				shareImage = new UMImage(activity, R.drawable.la_pic_default);
			}
		} else if (dating.getImages().size()>0&&(dating.getImages().size()<=0||
				!TextUtils.isEmpty(dating.getImages().get(0)[2]))) {// 相册不为空
			// Only the disk cache is checked; nothing is downloaded here. A first photo that has
			// not been cached yet also falls back to the default drawable.
			File tmpFile = imageLoader.getDiscCache().get(dating.getImages().get(0)[2]);
			if (tmpFile == null
					|| (tmpFile != null && !tmpFile.isFile())) {// 图片不在Disk缓存中
				if (2 == dating.getSex()) {// 女
					shareImage = new UMImage(activity, R.drawable.la_pic_default);
				} else {// 男
					shareImage = new UMImage(activity, R.drawable.la_pic_default);
				}
			} else {// 优先显示缓存的网络图片
				// Decodes the cached file synchronously on the calling thread. This method is
				// called from updateDatingView.
				shareImage = new UMImage(activity, BitmapFactory.decodeFile(tmpFile.getAbsolutePath()));
			}
		} else {// 显示默认图片
			if (2 == dating.getSex()) {// 女
				shareImage = new UMImage(activity, R.drawable.la_pic_default);
			} else {// 男
				shareImage = new UMImage(activity, R.drawable.la_pic_default);
			}
		}
		// The share title comes from the dating's note (its theme) and the share body from its
		// title field. updateDatingView shows the same two fields on the page.
		shareTitle = dating.getNote();
		shareContent = dating.getTitle();
		
	}
	
	/**
	 * Sends the detail request tagged with this instance's suffix. ActionReceiver receives the
	 * reply and, when its result is "0", forwards the raw JSON as handler message 1.
	 */
	private void requestDatingDetail(String datingId) {
		BizUtil.getInstance().getDatingDetail(activity, datingId, "com.ralnetia.action_la_dating_detail_other_compete" + requestSuffix);
	}

	/**
	 * Only looks up views. Listeners and visibility are set later in updateDatingView, once
	 * `dating` exists.
	 */
	private void initViews() {
		modelHintText = (TextView)findViewById(R.id.tv_model_dating_hint);
		shareIcon = (ImageView)findViewById(R.id.la_icon_share);
		complainIcon = (ImageView)findViewById(R.id.iv_complain);
		loadingText = (TextView)findViewById(R.id.tv_loading);
		avatarImage = (ImageView)findViewById(R.id.iv_dating_icon);//头像
		nicknameText = (TextView)findViewById(R.id.tv_dating_nickname);//昵称
		contentText = (TextView)findViewById(R.id.tv_dating_content);//约会内容
		photoContainer = (RelativeLayout)findViewById(R.id.rl_dating_photo);//约会照片容器
		photoImage1 = (ImageView)findViewById(R.id.iv_dating_photo1);//约会照片
		photoImage2 = (ImageView)findViewById(R.id.iv_dating_photo2);
		photoImage3 = (ImageView)findViewById(R.id.iv_dating_photo3);
		photoLayout1 = (RelativeLayout)findViewById(R.id.rl_dating_photo1);
		photoLayout2 = (RelativeLayout)findViewById(R.id.rl_dating_photo2);
		photoLayout3 = (RelativeLayout)findViewById(R.id.rl_dating_photo3);
		timeText = (TextView)findViewById(R.id.tv_dating_time);
		addrText = (TextView)findViewById(R.id.tv_dating_addr);
		joinCountText = (TextView)findViewById(R.id.tv_dating_join);
		topRankLayout1 = (RelativeLayout)findViewById(R.id.rl_top1);
		topRankLayout2 = (RelativeLayout)findViewById(R.id.rl_top2);
		topRankLayout3 = (RelativeLayout)findViewById(R.id.rl_top3);
		topHead1 = (RoundImageView)findViewById(R.id.iv_top1_head);
		topHead2 = (RoundImageView)findViewById(R.id.iv_top2_head);
		topHead3 = (RoundImageView)findViewById(R.id.iv_top3_head);
		successIcon = (ImageView)findViewById(R.id.iv_dating_succ);
		topNick1 = (TextView)findViewById(R.id.tv_top1_nick);
		topNick2 = (TextView)findViewById(R.id.tv_top2_nick);
		topNick3 = (TextView)findViewById(R.id.tv_top3_nick);
		topGift1 = (TextView)findViewById(R.id.tv_top1_gift);
		topGift2 = (TextView)findViewById(R.id.tv_top2_gift);
		topGift3 = (TextView)findViewById(R.id.tv_top3_gift);
		topCoin1 = (TextView)findViewById(R.id.tv_top1_coin);
		topCoin2 = (TextView)findViewById(R.id.tv_top2_coin);
		topCoin3 = (TextView)findViewById(R.id.tv_top3_coin);
		myRankLayout = (LinearLayout)findViewById(R.id.ll_myrank);
		myCoinText = (TextView)findViewById(R.id.tv_coin_me);
		myGiftText = (TextView)findViewById(R.id.tv_gift_me);
		myNickText = (TextView)findViewById(R.id.tv_nick_me);
		myHead = (RoundImageView)findViewById(R.id.iv_my_head);
		myRankHint = (TextView)findViewById(R.id.tv_myrank_hint);
		typeIcon = (ImageView)findViewById(R.id.iv_dating_type);
		themeDot= (ImageView)findViewById(R.id.iv_dot_theme);
		themeText = (TextView)findViewById(R.id.tv_dating_theme);
		startGiftText = (TextView)findViewById(R.id.tv_dating_start_gift);
		modelImage = (ImageView)findViewById(R.id.iv_model);
		joinButton = (Button)findViewById(R.id.la_btn_join);
		joinNoGiftButton = (Button)findViewById(R.id.la_btn_join_nogift);
		openChatButton = (Button)findViewById(R.id.la_btn_open_chat);
		callHerButton = (Button)findViewById(R.id.btn_call_her);
		releaseButton = (Button)findViewById(R.id.btn_i_want_release);
		completeButton = (Button)findViewById(R.id.btn_dating_complete);
		joinLayout = (LinearLayout)findViewById(R.id.ll_join);
		openChatLayout = (LinearLayout)findViewById(R.id.ll_open_chat);
		releaseLayout = (LinearLayout)findViewById(R.id.ll_i_want_release);
		LinearLayout bottomLayout=(LinearLayout)findViewById(R.id.ll_bottom);
		completeLayout= (LinearLayout)findViewById(R.id.ll_complete);
		callHerLayout= (LinearLayout)findViewById(R.id.ll_call_her);
		// A background with alpha 13 out of 255 (about 5%) over a dark gray.
		bottomLayout.setBackgroundColor(Color.argb(13,33,33,33));
	}

	/**
	 * Renders the whole page from `dating`. It is called from handleDelayedMessage case 1 every
	 * time a successful detail reply arrives, and each call resets visibility, text and listeners.
	 */
	private void updateDatingView() {
		Logger.info("yasuo", "昵称-->" + dating.getNickname());
		//准备分享内容
		prepareShareData();
		Logger.info("yasuo", "昵称1-->" + dating.getNickname());
		titleText.setText(String.format(resources.getString(R.string.la_dating_title), dating.getNickname()));
		nicknameText.setText(dating.getNickname());//昵称
		// Sex 2 loads the avatar with the women placeholder and sex 1 with the men placeholder.
		// Any other value loads no avatar at all.
		if (2 == dating.getSex()) {
			imageLoader.displayImage(dating.getAvatar(), avatarImage, womenOptions, imageListener);//头像
		} else if (1 == dating.getSex()) {
			imageLoader.displayImage(dating.getAvatar(), avatarImage, menOptions, imageListener);//头像
		}
		//模特标志
		if (dating.getScore() == 1) {
			modelImage.setVisibility(View.VISIBLE);
			String tmpHint = PrefsDataProvider.getPrefStringOrDefault(activity, "la_view_dating_male_model", "");
			if (TextUtils.isEmpty(tmpHint)) {
				tmpHint = activity.getResources().getString(R.string.la_dating_male_view_detail_hint_model);
			}
			tmpHint=tmpHint.replace("\\n", "");
			modelHintText.setHint(tmpHint);
			modelHintText.setVisibility(View.VISIBLE);
		} else {
			modelImage.setVisibility(View.GONE);
			modelHintText.setVisibility(View.GONE);
		}
		
		// Exactly one of the five bottom layouts stays visible. A viewer with sex "2" always gets
		// the release button. Otherwise, a viewer who has not joined gets join (weight -1), call
		// plus the complain icon (weight 2), or open chat (any other weight). A viewer who has
		// joined gets call plus complain (weight 2) or complete.
		if ("2".equals(mySex)) {
			complainIcon.setVisibility(View.GONE);//举报图标
			releaseLayout.setVisibility(View.VISIBLE);
			joinLayout.setVisibility(View.GONE);
			openChatLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
			callHerLayout.setVisibility(View.GONE);
		} else {
			// A collectCount of 0 is the viewer's not-joined state and anything else the joined
			// state; weight then selects the layout as described above.
			if (dating.getCollectCount() == 0) {//未参加
				if (dating.getWeight()==-1) {
					complainIcon.setVisibility(View.GONE);//举报图标
					releaseLayout.setVisibility(View.GONE);
					joinLayout.setVisibility(View.VISIBLE);
					openChatLayout.setVisibility(View.GONE);
					completeLayout.setVisibility(View.GONE);
					callHerLayout.setVisibility(View.GONE);
				}else if(dating.getWeight()==2){
					complainIcon.setVisibility(View.VISIBLE);//举报图标
					releaseLayout.setVisibility(View.GONE);
					joinLayout.setVisibility(View.GONE);
					openChatLayout.setVisibility(View.GONE);
					completeLayout.setVisibility(View.GONE);
					callHerLayout.setVisibility(View.VISIBLE);
				} else {
					complainIcon.setVisibility(View.GONE);//举报图标
					releaseLayout.setVisibility(View.GONE);
					joinLayout.setVisibility(View.GONE);
					openChatLayout.setVisibility(View.VISIBLE);
					completeLayout.setVisibility(View.GONE);
					callHerLayout.setVisibility(View.GONE);
				}
			} else {// 已参加
				releaseLayout.setVisibility(View.GONE);
				joinLayout.setVisibility(View.GONE);
				openChatLayout.setVisibility(View.GONE);
				if (dating.getWeight()==2) {
					complainIcon.setVisibility(View.VISIBLE);//举报图标
					completeLayout.setVisibility(View.GONE);
					callHerLayout.setVisibility(View.VISIBLE);
				} else {
					complainIcon.setVisibility(View.GONE);//举报图标
					completeLayout.setVisibility(View.VISIBLE);
					callHerLayout.setVisibility(View.GONE);
				}
				
			}
		}
		
		// Topic codes 0 to 6 index the two icon arrays directly. Any other value falls back to
		// entry 0, so an unexpected code cannot index past those seven entries.
		switch (dating.getFollows()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[dating.getFollows()]);
			themeDot.setImageResource(AppConstants2.DATING_ICONS_GRAY[dating.getFollows()]);
			break;
		default:
			typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[0]);
			themeDot.setImageResource(AppConstants2.DATING_ICONS_GRAY[0]);
			break;
		}
		// The raw note is set here. When the note is non-empty, it is replaced below by the
		// formatted theme string.
		themeText.setText(dating.getNote());
		if(TextUtils.isEmpty(dating.getTitle()))
			contentText.setVisibility(View.GONE);
		else{
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(dating.getTitle());
		}
		// The separator above the time and address rows is hidden only when all four fields
		// (address, time, note and expire time) are empty.
		if (TextUtils.isEmpty(dating.getExtra3())
				&&TextUtils.isEmpty(dating.getLocation())
				&&TextUtils.isEmpty(dating.getNote())
				&&TextUtils.isEmpty(dating.getExpireTime()))
			findViewById(R.id.split_timeandaddr).setVisibility(View.GONE);
		else
			findViewById(R.id.split_timeandaddr).setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(dating.getNote()))
			findViewById(R.id.rl_theme).setVisibility(View.GONE);
		else{
			themeText.setText(String.format(resources.getString(R.string.la_dating_theme), dating.getNote()));
			findViewById(R.id.rl_theme).setVisibility(View.VISIBLE);
		}
			
		// getLocation holds the dating's time value here. It is formatted by AppUtils.formatTime
		// and followed by "之前" ("before").
		if (TextUtils.isEmpty(dating.getLocation()))//约会时间
		{
			findViewById(R.id.split_theme).setVisibility(View.GONE);
			findViewById(R.id.rl_time).setVisibility(View.GONE);
		} else {
			findViewById(R.id.split_theme).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
			//约会时间
			timeText.setText(AppUtils.formatTime(dating.getLocation()) + "之前");
		}
		if (TextUtils.isEmpty(dating.getExtra3()))//约会地址
		{
			findViewById(R.id.split_addr).setVisibility(View.GONE);
			findViewById(R.id.rl_addr).setVisibility(View.GONE);
		} else {
			findViewById(R.id.split_addr).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_addr).setVisibility(View.VISIBLE);
			addrText.setText(dating.getExtra3());
			// The address row becomes a button only when both extra4 and extra5 are non-empty.
			// They are parsed as longitude and latitude, and parseDouble throws
			// NumberFormatException if either one is not numeric.
			if (!TextUtils.isEmpty(dating.getExtra4())&&!TextUtils.isEmpty(dating.getExtra5())) {
				findViewById(R.id.rl_addr).setBackgroundResource(R.drawable.list_item_bg);
				findViewById(R.id.iv_addr_right).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_addr).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaDatingLocationInfoActivityGD.class);
						intent.putExtra("longitude", Double.parseDouble(dating.getExtra4()));
						intent.putExtra("latitude", Double.parseDouble(dating.getExtra5()));
						startActivity(intent);
					}
					
				});
			} else {
				findViewById(R.id.rl_addr).setBackgroundColor(resources.getColor(R.color.la_white));
				findViewById(R.id.iv_addr_right).setVisibility(View.GONE);
			}
		}
		
		// The start and gift row appears when either the expire time or the address is set. Its
		// text is built only from the expire time.
		if (TextUtils.isEmpty(dating.getExpireTime())&&TextUtils.isEmpty(dating.getExtra3()))//开始时间和礼物
		{
			findViewById(R.id.split_start_gift).setVisibility(View.GONE);
			findViewById(R.id.rl_start_gift).setVisibility(View.GONE);
		} else {
			//开始约会时间、礼物
			startGiftText.setText(String.format(resources.getString(R.string.la_dating_start_gift), dating.getExpireTime()));
			findViewById(R.id.split_start_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_start_gift).setVisibility(View.VISIBLE);
		}
		
		// The joined count comes from commentCount, while the ranking rows below come from the
		// comments list. The list decides how many rows are shown, and only its first three
		// entries are ever read.
		joinCountText.setText(String.format(resources.getString(R.string.la_dating_joined_num), dating.getCommentCount()));
		int commentNum = dating.getComments().size();
		Logger.info("dating", "竞争人数->" + commentNum);
		// 0 entries hide the whole ranking block; 1 shows row one; 2 shows rows one and two; 3 or
		// more show all three rows and both separators.
		switch (commentNum) {
		case 0:
			findViewById(R.id.ll_joined).setVisibility(View.GONE);//总分割线
			topRankLayout1.setVisibility(View.GONE);
			topRankLayout2.setVisibility(View.GONE);
			topRankLayout3.setVisibility(View.GONE);
			findViewById(R.id.top1_split).setVisibility(View.GONE);//分割线1
			findViewById(R.id.top2_split).setVisibility(View.GONE);// 分割线2
			break;

		case 1:
			findViewById(R.id.ll_joined).setVisibility(View.VISIBLE);
			topRankLayout1.setVisibility(View.VISIBLE);
			topRankLayout2.setVisibility(View.GONE);
			topRankLayout3.setVisibility(View.GONE);

			UserProfile topUser1 = dating.getComments().get(0);
			// The viewer's own entry shows the full nickname with image alpha 0. For other users
			// the nickname goes through AppUtils.truncateText with 1, and the alpha is 90 when
			// they have an avatar and 0 otherwise.
			if (topUser1.getUid().equals(myUid)) {//自己
				topNick1.setText(topUser1.getNote());
				topHead1.setImg_alpha(0);
			} else {
				topNick1.setText(AppUtils.truncateText(topUser1.getNote(), 1));
				if (TextUtils.isEmpty(topUser1.getAvatar())) {
					topHead1.setImg_alpha(0);
				} else {
					topHead1.setImg_alpha(90);
				}
			}
			// In these ranking entries getAge carries the sex code: 2 uses the women placeholder,
			// 1 the men placeholder, and other values load no image.
			if (2 == topUser1.getAge()) {
				imageLoader.displayImage(topUser1.getAvatar(), topHead1, womenOptions, imageListener);//头像
			} else if (1 == topUser1.getAge()) {
				imageLoader.displayImage(topUser1.getAvatar(), topHead1, menOptions, imageListener);
			}
			// getPriority is shown as the gift count and getGiftValue as the coin amount. Both are
			// concatenated with "" to turn the numbers into text.
			topGift1.setText("" + topUser1.getPriority());
			topCoin1.setText("" + topUser1.getGiftValue());
			findViewById(R.id.top1_split).setVisibility(View.VISIBLE);// 分割线1
			findViewById(R.id.top2_split).setVisibility(View.GONE);
			break;

		case 2:
			findViewById(R.id.ll_joined).setVisibility(View.VISIBLE);
			topRankLayout1.setVisibility(View.VISIBLE);
			topRankLayout2.setVisibility(View.VISIBLE);
			topRankLayout3.setVisibility(View.GONE);

			topUser1 = dating.getComments().get(0);
			if (topUser1.getUid().equals(myUid)) {
				topNick1.setText(topUser1.getNote());
				topHead1.setImg_alpha(0);
			} else {
				topNick1.setText(AppUtils.truncateText(topUser1.getNote(), 1));
				if (TextUtils.isEmpty(topUser1.getAvatar())) {
					topHead1.setImg_alpha(0);
				} else {
					topHead1.setImg_alpha(90);
				}
			}
			if (2 == topUser1.getAge()) {
				imageLoader.displayImage(topUser1.getAvatar(), topHead1, womenOptions, imageListener);//头像
			} else if (1 == topUser1.getAge()) {
				imageLoader.displayImage(topUser1.getAvatar(), topHead1, menOptions, imageListener);//头像
			}
			topGift1.setText("" + topUser1.getPriority());
			topCoin1.setText("" + topUser1.getGiftValue());
			// With two entries the second separator stays hidden, because no third row follows it.
			findViewById(R.id.top1_split).setVisibility(View.VISIBLE);// 分割线1
			findViewById(R.id.top2_split).setVisibility(View.GONE);

			UserProfile topUser2 = dating.getComments().get(1);
			if (topUser2.getUid().equals(myUid)) {
				topNick2.setText(topUser2.getNote());
				topHead2.setImg_alpha(0);
			} else {
				topNick2.setText(AppUtils.truncateText(topUser2.getNote(), 1));
				if (TextUtils.isEmpty(topUser2.getAvatar())) {
					topHead2.setImg_alpha(0);
				} else {
					topHead2.setImg_alpha(90);
				}
			}
			if (2 == topUser2.getAge()) {
				imageLoader.displayImage(topUser2.getAvatar(), topHead2, womenOptions, imageListener);//头像
			} else if (1 == topUser2.getAge()) {
				imageLoader.displayImage(topUser2.getAvatar(), topHead2, menOptions, imageListener);
			}
			topGift2.setText("" + topUser2.getPriority());
			topCoin2.setText("" + topUser2.getGiftValue());
			break;

		default:
			findViewById(R.id.ll_joined).setVisibility(View.VISIBLE);
			topRankLayout1.setVisibility(View.VISIBLE);
			topRankLayout2.setVisibility(View.VISIBLE);
			topRankLayout3.setVisibility(View.VISIBLE);

			topUser1 = dating.getComments().get(0);
			Logger.info("dating", "竞争人数->" + topUser1.toString());
			if (topUser1.getUid().equals(myUid)) {
				topNick1.setText(topUser1.getNote());
				topHead1.setImg_alpha(0);
			} else {
				topNick1.setText(AppUtils.truncateText(topUser1.getNote(), 1));
				if (TextUtils.isEmpty(topUser1.getAvatar())) {
					topHead1.setImg_alpha(0);
				} else {
					topHead1.setImg_alpha(90);
				}
			}
			if (2 == topUser1.getAge()) {
				imageLoader.displayImage(topUser1.getAvatar(), topHead1, womenOptions, imageListener);//头像
			} else if (1 == topUser1.getAge()) {
				imageLoader.displayImage(topUser1.getAvatar(), topHead1, menOptions, imageListener);
			}
			topGift1.setText("" + topUser1.getPriority());
			topCoin1.setText("" + topUser1.getGiftValue());
			findViewById(R.id.top1_split).setVisibility(View.VISIBLE);// 分割线1

			topUser2 = dating.getComments().get(1);
			if (topUser2.getUid().equals(myUid)) {
				topNick2.setText(topUser2.getNote());
				topHead2.setImg_alpha(0);
			} else {
				topNick2.setText(AppUtils.truncateText(topUser2.getNote(), 1));
				if (TextUtils.isEmpty(topUser2.getAvatar())) {
					topHead2.setImg_alpha(0);
				} else {
					topHead2.setImg_alpha(90);
				}
			}
			Logger.info("dating", "竞争人数->" + topUser2.toString());
			if (2 == topUser2.getAge()) {
				imageLoader.displayImage(topUser2.getAvatar(), topHead2, womenOptions, imageListener);//头像
			} else if (1 == topUser2.getAge()) {
				imageLoader.displayImage(topUser2.getAvatar(), topHead2, menOptions, imageListener);
			}
			topGift2.setText("" + topUser2.getPriority());
			topCoin2.setText("" + topUser2.getGiftValue());
			findViewById(R.id.top2_split).setVisibility(View.VISIBLE);// 分割线2

			UserProfile topUser3 = dating.getComments().get(2);
			if (topUser3.getUid().equals(myUid)) {
				topNick3.setText(topUser3.getNote());
				topHead3.setImg_alpha(0);
			} else {
				topNick3.setText(AppUtils.truncateText(topUser3.getNote(), 1));
				if (TextUtils.isEmpty(topUser3.getAvatar())) {
					topHead3.setImg_alpha(0);
				} else {
					topHead3.setImg_alpha(90);
				}
			}
			Logger.info("dating", "竞争人数->" + topUser3.toString());
			if (2 == topUser3.getAge()) {
				imageLoader.displayImage(topUser3.getAvatar(), topHead3, womenOptions, imageListener);//头像
			} else if (1 == topUser3.getAge()) {
				imageLoader.displayImage(topUser3.getAvatar(), topHead3, menOptions, imageListener);//头像
			}
			topGift3.setText("" + topUser3.getPriority());
			topCoin3.setText("" + topUser3.getGiftValue());
			break;
		}

		// Ranks 1 to 3 already appear in the rows above, so a separate "my rank" row is shown only
		// for a rank above 3. For example, rank 5 shows the row with the viewer's own nickname and
		// avatar, using length as the gift count, height as the coin amount and displayRank in the
		// hint.
		if (dating.getMyRank() > 3) {
			myRankLayout.setVisibility(View.VISIBLE);

			myNickText.setText(myNickname);
			myHead.setImg_alpha(0);
			if ("2".equals(mySex)) {
				imageLoader.displayImage(myPicUrl, myHead, womenOptions, imageListener);
			} else if ("1".equals(mySex)) {
				imageLoader.displayImage(myPicUrl, myHead, menOptions, imageListener);
			}
			myGiftText.setText("" + dating.getLength());
			myCoinText.setText("" + dating.getHeight());
			myRankHint.setText(String.format(resources.getString(R.string.la_dating_myrank_hint), dating.getDisplayRank()));
		} else {
			myRankLayout.setVisibility(View.GONE);
		}

		// At most three thumbnails are shown. Each tap opens LaPhotoViewPagerActivity with the
		// full list, the tapped index and the dating's sex, so a post with five photos still hands
		// all five to the viewer.
		if (dating.getImages() != null) {
			switch (dating.getImages().size()) {
			case 0:
				photoContainer.setVisibility(View.GONE);
				break;
			case 1:
				photoImage1.setLayoutParams(photoLayoutParams);
				photoLayout2.setVisibility(View.GONE);
				photoLayout3.setVisibility(View.GONE);
				photoLayout1.setVisibility(View.VISIBLE);
				photoContainer.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dating.getImages().get(0)[2], photoImage1, defaultOptions, imageListener);
				photoImage1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						// The cast requires the list object itself to be Serializable. hidepage is
						// true only in the single-photo case.
						intent.putExtra("photos", (Serializable) dating.getImages());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("index", 0);
						intent.putExtra("hidepage", true);
						activity.startActivity(intent);
					}
				});
				break;
			case 2:
				photoImage1.setLayoutParams(photoLayoutParams);
				photoImage2.setLayoutParams(photoLayoutParams);
				photoLayout3.setVisibility(View.GONE);
				photoLayout1.setVisibility(View.VISIBLE);
				photoLayout2.setVisibility(View.VISIBLE);
				photoContainer.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dating.getImages().get(0)[2], photoImage1, defaultOptions, imageListener);
				photoImage1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable) dating.getImages());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("index", 0);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				imageLoader.displayImage(dating.getImages().get(1)[2], photoImage2, defaultOptions, imageListener);
				photoImage2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable) dating.getImages());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("index", 1);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				break;
			default:
				photoImage1.setLayoutParams(photoLayoutParams);
				photoImage2.setLayoutParams(photoLayoutParams);
				photoImage3.setLayoutParams(photoLayoutParams);
				photoLayout1.setVisibility(View.VISIBLE);
				photoLayout2.setVisibility(View.VISIBLE);
				photoLayout3.setVisibility(View.VISIBLE);
				photoContainer.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dating.getImages().get(0)[2], photoImage1, defaultOptions, imageListener);
				photoImage1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable) dating.getImages());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("index", 0);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				imageLoader.displayImage(dating.getImages().get(1)[2], photoImage2, defaultOptions, imageListener);
				photoImage2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable) dating.getImages());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("index", 1);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
					
				});
				imageLoader.displayImage(dating.getImages().get(2)[2], photoImage3, defaultOptions, imageListener);
				photoImage3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable) dating.getImages());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("index", 2);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
					
				});
				break;
			}
		} else {
			photoContainer.setVisibility(View.GONE);
			photoImage1.setVisibility(View.GONE);
			photoImage2.setVisibility(View.GONE);
			photoImage3.setVisibility(View.GONE);
		}
		// A rating of 1 shows the success badge; any other value hides it.
		if (dating.getRating() == 1) {
			successIcon.setVisibility(View.VISIBLE);
		} else {
			successIcon.setVisibility(View.GONE);
		}
		// Taps are ignored during the double-click window or while actions are blocked. The
		// viewer's own dating opens their own details page; anyone else's opens that user's home
		// page with source code "19002".
		avatarImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick() || AppUtils.isActionBlocked(activity)) {
					return;
				}
				if (myUid.equals(dating.getUid())) {
					Intent jumpIntent = new Intent(activity, LaMyDetailsActivity.class);
					jumpIntent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity, false)); 
					activity.startActivity(jumpIntent);
				} else {
					Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
					intent.putExtra("toUid", dating.getUid());
					intent.putExtra("requestsource", "19002");
					activity.startActivity(intent);
				}
				
			}
		});
		
		joinCountText.setText(String.format(resources.getString(R.string.la_dating_joined_num), dating.getCommentCount()));
		// These six views share this activity's onClick, which dispatches on the view id.
		joinButton.setOnClickListener(this);
		joinNoGiftButton.setOnClickListener(this);
		openChatButton.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		complainIcon.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		callHerButton.setOnClickListener(this);
	}
	/**
	 * Only the first back-key event finishes the screen. Auto-repeat events from a held key
	 * (repeat count above 0) go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//返回上一页面
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The try covers unregistering a receiver that was never registered, which happens when
	 * onCreate finished early. It also clears the fade-in history of the image listener.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (detailReceiver != null) {
				unregisterReceiver(detailReceiver);
			}
			
			imageListener.loadedUrls.clear();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	/**
	 * One double-click guard covers every button routed here.
	 */
	@Override
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_complain://举报
				// Reporting needs the poster's uid and the dating id, so a tap before the detail
				// has loaded only shows an error toast.
				if (dating == null) {
					activityHelper.showToast("对不起，出错了");
					return;
				} else {
					Intent intent = new Intent(activity, LaDatingReportActivity.class);
					intent.putExtra("touid", dating.getUid());
					intent.putExtra("datingid", dating.getId() + "");
					startActivity(intent);
				}
				
				break;
			case R.id.la_icon_share://分享
				if (AppUtils.isActionBlocked(activity)) {
					return;
				}
				// Passes whatever prepareShareData last stored. If it returned early, these are
				// the initial values.
				showShareDialog(activity,shareTitle,shareImage,shareContent,shareUrl);
				break;
			case R.id.btn_i_want_release://我想发起
				// The dialog receives the handler and the codes 255 and 254. handleDelayedMessage
				// stores this flag on 255, and once it is true the hint is skipped and the theme
				// picker opens at once.
				boolean havePressed = PrefsDataProvider.getPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", false);
				if(!havePressed){// 显示温馨提醒
					// 温馨提醒的内容
					String tmpHint = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule", "");
					String tmpHintTitle = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule_title", "");
					if (TextUtils.isEmpty(tmpHint)) {
						tmpHint = resources.getString(R.string.la_dating_release_hint);
					}
					if(TextUtils.isEmpty(tmpHintTitle)){
						tmpHintTitle = resources.getString(R.string.la_dating_release_hint_title);
					}
					Dialog dialog = AppUtils.createCustomDialog(tmpHintTitle, 
							tmpHint, 
		                     resources.getString(R.string.la_i_know),
		                     "", 
		                     new DialogInterface.OnClickListener() {
		                         @Override
		                         public void onClick(DialogInterface dialogInterface,int which) {
									Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
									startActivity(intent);
									activity.overridePendingTransition(R.anim.top_in, 0);
		                         }
		                     },
		                     null,
		                     null, false, activity, R.layout.la_custom_dialog_with_closebtn_checkbox,resources.getString(R.string.la_not_remind_any_more),
		                     true, handler, 255, 254, true);
					dialog.show();
				} else {
					Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.top_in, 0);
				}
				break;

			case R.id.btn_call_her://电话联系她
				// getCity holds the contact number for this action. When it is empty, a toast
				// replaces the call.
				if (TextUtils.isEmpty(dating.getCity())) {
					activityHelper.showToast("对方未公布联系方式");
				} else {
					AppUtils.callPhone(activity,dating.getCity());
				}
				break;

			case R.id.la_btn_open_chat://立即去撩
				// With no fromPage, weight -1 does nothing and any other weight opens the chat
				// screen and closes this one. "19004" just closes, and any other fromPage value
				// does nothing.
				if (TextUtils.isEmpty(fromPage)) {
					if (dating.getWeight() != -1) {
						Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
						intent.putExtra("toUid", dating.getUid());
						intent.putExtra("nickname", dating.getNickname());
						intent.putExtra("picurl", dating.getAvatar());
						intent.putExtra("province", dating.getCover());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("age", ""+dating.getAge());
						intent.putExtra("height", dating.getSummary());
						intent.putExtra("photos", dating.getStatus());
						intent.putExtra("income", dating.getPriority());
						intent.putExtra("datingid", ""+dating.getId());
						activity.startActivity(intent);
						finish();
					}
				} else if ("19004".equals(fromPage)) {
					// 直接后退
					finish();
				}
				break;

			case R.id.la_btn_join_nogift://报名
				if (!AppUtils.isActionBlocked(activity)) {
					// The poster's numeric sex is turned into a string and compared with mySex, so
					// a sex 1 post viewed by "1" is refused. A null dating shows the same toast.
					if (dating == null||("" + dating.getSex()).equals(mySex)) {// 同性别的约会
						activityHelper.showToast("您不能参加她发布的约会哦");
					} else {
						// Weight -1 applies directly through applyForDating without a gift. Any
						// other weight goes straight to the chat screen.
						if (dating.getWeight() != -1) {
							Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
							intent.putExtra("toUid", dating.getUid());
							intent.putExtra("nickname", dating.getNickname());
							intent.putExtra("picurl", dating.getAvatar());
							intent.putExtra("province", dating.getCover());
							intent.putExtra("sex", dating.getSex());
							intent.putExtra("age", ""+dating.getAge());
							intent.putExtra("height", dating.getSummary());
							intent.putExtra("photos", dating.getStatus());
							intent.putExtra("income", dating.getPriority());
							intent.putExtra("datingid", ""+dating.getId());
							activity.startActivity(intent);
							finish();
						} else {
							applyForDating(dating.getId() + "");
						}
					}
				}
				break;
			// Same checks as the no-gift button, but weight -1 opens the gift application page for
			// a result. onActivityResult handles it under REQUEST_GIFT_APPLY.
			case R.id.la_btn_join://去撩呀
				if (!AppUtils.isActionBlocked(activity)) {	
					if (dating == null||("" + dating.getSex()).equals(mySex)) {// 同性别的约会
						activityHelper.showToast("您不能参加她发布的约会哦");
					} else {
						if (dating.getWeight() != -1) {
							Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
							intent.putExtra("toUid", dating.getUid());
							intent.putExtra("nickname", dating.getNickname());
							intent.putExtra("picurl", dating.getAvatar());
							intent.putExtra("province", dating.getCover());
							intent.putExtra("sex", dating.getSex());
							intent.putExtra("age", ""+dating.getAge());
							intent.putExtra("height", dating.getSummary());
							intent.putExtra("photos", dating.getStatus());
							intent.putExtra("income", dating.getPriority());
							intent.putExtra("datingid", ""+dating.getId());
							activity.startActivity(intent);
							finish();
						} else {
							//送礼报名
							Intent intent = new Intent(activity, LaSendGiftDatingApplyActivityNew.class);
							intent.putExtra("frompage", "19002");
							intent.putExtra("datignid", "" + dating.getId());
							intent.putExtra("datinguid", dating.getUid());
							intent.putExtra("datingtype", dating.getType());
							intent.putExtra("datingtopic", dating.getFollows()+"");
							startActivityForResult(intent, REQUEST_GIFT_APPLY);
						}
					}
				}
				break;
		}
	}

	/**
	 * Shows a progress dialog and replaces the inherited `receiver` with a new KcBroadcastReceiver
	 * for the suffixed apply action. The reply is then handled in onBroadcastReceived, which
	 * dismisses the dialog.
	 */
	private void applyForDating(String datingId) {
		showProgressDialog("努力请求中，请稍候…");
		// Called before `receiver` is replaced, so the base class can release whatever receiver it
		// currently holds.
		unregisterActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_apply_dating_compete"
				+ requestSuffix);
		receiver = new KcBroadcastReceiver();
		AppUtils.registerAppReceiver(this, receiver, filter);
		BizUtil.getInstance().applyDatingWithGift(activity, datingId + "",
				"", "", "", "", "com.ralnetia.action_la_apply_dating_compete"
						+ requestSuffix);

	}

	/**
	 * Handles only the suffixed apply reply. The JSON is parsed before the action check, so a
	 * missing or malformed "msg" on any action reaching here ends in the catch, which dismisses
	 * the progress dialog and shows an error toast.
	 */
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String msg = intent.getStringExtra("msg");
		try {
			JsonObject tmpJson = new JsonObject(msg);
			String resultCode = JsonUtils.getString(tmpJson, "result");
			String action = intent.getAction();
			Logger.info("sendgift", "action-->"+action);
			if (("com.ralnetia.action_la_apply_dating_compete" + requestSuffix)
					.equals(action)) {
				dismissProgressDialog();
				// On result "0", the server's "time" (or the current time if it is absent) is
				// handed to handleDelayedMessage case 2 as "sendtime".
				if ("0".equals(resultCode)) {// 报名成功
					String sendTimeStr = JsonUtils.getString(tmpJson, "time");
					if (TextUtils.isEmpty(sendTimeStr)) {
						sendTimeStr = AppUtils.getCurrentTime();
					}
					Message message = handler.obtainMessage();
					message.what = 2;
					Bundle bd = new Bundle();
					bd.putString("sendtime", sendTimeStr);
					message.setData(bd);
					handler.sendMessage(message);
				} else {
					//报名失败
					BizUtil.getInstance().uploadLog(activity, AppConstants2.APPLY_LOG_CODE + "," + dating.getUid() + "," 
							+ dating.getId() + "," + dating.getType() + "," + dating.getFollows() + "," + "0");
					activityHelper.showToast(JsonUtils.getString(tmpJson, "reason"),Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			activityHelper.showToast("对不起，出错了",Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void handleDelayedMessage(Message message) {
		// Codes handled: 1 is the detail reply, 2 a successful no-gift application, 100 and 101
		// the short-URL result, and 255 comes from the release-hint dialog.
		switch (message.what) {
		case 1:
			try {
				// If parsing returns null, the loading text stays on screen. An OutOfMemoryError
				// during parsing or rendering closes the screen, while any other exception is only
				// logged.
				dating = AppUtils.parseDatingDetail(new JsonObject(message.getData().getString("msg")));
				if(dating != null){
					// The scroll view and share icon are revealed before rendering, and the view
					// log is uploaded only after updateDatingView completes without an exception.
					findViewById(R.id.sv_dating_detail).setVisibility(View.VISIBLE);
					loadingText.setVisibility(View.GONE);
					shareIcon.setVisibility(View.VISIBLE);
					updateDatingView();
					BizUtil.getInstance().uploadLog(activity, AppConstants2.DATING_VIEW_LOG_CODE + "," 
							+ dating.getUid() + "," + dating.getId() + "," + dating.getType() + "," + dating.getFollows());
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("LaUtil", "初始化异常-->" + e.toString());
			}
			break;
		case 255:
			PrefsDataProvider.setPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", true);
			break;
		// Logs success, then saves a local hint message in the chat with the poster so the
		// application shows up in the conversation, and finally opens that conversation.
		case 2://报名成功，本地插入提示消息
			BizUtil.getInstance().uploadLog(activity, AppConstants2.APPLY_LOG_CODE + "," + dating.getUid() + "," 
					+ dating.getId() + "," + dating.getType() + "," + dating.getFollows() + "," + "1");
			String sendTime=message.getData().getString("sendtime");
			if(TextUtils.isEmpty(sendTime))
				sendTime=AppUtils.getCurrentTime();
			// The method returns early without opening the chat when the stored profile is missing
			// or `dating` is null.
			if (!TextUtils.isEmpty(datingId)) {
				 final UserInfo info = PrefsDataProvider.getUserProfile(activity);
			        if (info==null||null == dating) {
			            return;
			        }
			        
			        // The hint text comes from preferences and falls back to a fixed "joined,
			        // waiting for a reply" text.
			        String tmpHint = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_apply_hint", "");
					if (TextUtils.isEmpty(tmpHint)) {
						tmpHint = "已经报名参加，等待对方回应";
					}
			        final ChatMessage msg = new ChatMessage(info.getUid(),
			        		info.getNick(), info.getHead(), info.getSex(),
			        		dating.getUid(), dating.getNickname(), dating.getAvatar(), dating.getSex(),
			        		tmpHint, 
			        		"1001", 
			        		"fms", 2, sendTime, false, true,
			                false, -1, info.getAge()+"", info.getHeight(), info.getPhotoCount(),
			                0, info.getIncome(), ""+dating.getAge(), dating.getSummary(), dating.getStatus(),
			                dating.getPriority(), info.getAddr(), dating.getCover(), 0, "","");
			        msg.setDatingId("" + dating.getId());
			        msg.setDatingTitle(dating.getTitle());
			        msg.setDatingType(dating.getFollows());
			        // The insert returns a content URI whose last path segment is the new row id.
			        // A URI ending in "/57" gives message id 57, which must be set before saveMsg;
			        // if parsing fails, the message is not saved to PrivateMsgDb and the flow
			        // continues.
			        Uri uri = PrivateMsgHistory.insertLetter(msg, getApplicationContext());
			        try {
			        	int insertId = Integer.parseInt(
					        			uri.toString().substring(uri.toString().lastIndexOf("/") + 1));
			        	msg.setMessageId(insertId);
		        		PrivateMsgDb.saveMsg(msg, activity, true);
			        } catch (Exception e) {
			        }
			        						
		            Logger.info("tttt", "发送广播更新列表121");
					// Tells the message lists to reload, then opens the chat with the poster and
					// closes this screen.
					activity.sendBroadcast(new Intent("com.ralnetia.la_action_refresh_msg_list"));
					Logger.info("tttt", "发送广播更新列表122");
					Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
					intent.putExtra("toUid", dating.getUid());
					intent.putExtra("nickname", dating.getNickname());
					intent.putExtra("picurl", dating.getAvatar());
					intent.putExtra("province", dating.getCover());
					intent.putExtra("sex", dating.getSex());
					intent.putExtra("age", ""+dating.getAge());
					intent.putExtra("height", dating.getSummary());
					intent.putExtra("photos", dating.getStatus());
					intent.putExtra("income", dating.getPriority());
					intent.putExtra("datingid", ""+dating.getId());
					activity.startActivity(intent);
					finish();
			}
			break;
		// An empty URL or share type ends the handling silently. SMS gets shareContent followed by
		// the short URL and no image; QQ, WeChat and WeChat Moments get the URL, title, content
		// and shareImage. For example, type "wx_quan" posts to WEIXIN_CIRCLE.
		case 100://获取短网址成功
			Bundle bd = message.getData();
			String url = bd.getString("msg");
			String shareType = bd.getString("sharetype");
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(shareType)) {
				return;
			}
			if("sm".equals(shareType)){//短信
				AppUtils.setSmsShareContent(url, shareContent + url,(UMImage)null);
				AppUtils.postShare(this, SHARE_MEDIA.SMS,shareListener);
			}else if("tx_qq".equals(shareType)){//QQ
				AppUtils.setQQShareContent(url, shareTitle,shareContent,shareImage);
				AppUtils.postShare(this, SHARE_MEDIA.QQ,shareListener);
			}else if("wx_friend".equals(shareType)){//微信
				AppUtils.setWeixinShareContent(url, shareTitle,shareContent,shareImage);
				AppUtils.postShare(this, SHARE_MEDIA.WEIXIN,shareListener);
			}else if("wx_quan".equals(shareType)){//微信朋友圈
				AppUtils.setWeixinCircleShareContent(url, shareTitle,shareContent,shareImage);
				AppUtils.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,shareListener);
			}
			break;
		// Any failure to obtain the short URL, including a reply that could not be parsed, ends
		// here with a retry toast.
		case 101://获取短网址失败
			activityHelper.showToast("分享失败，请重试", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only a RESULT_OK from the gift page counts. The success log is uploaded first; the local
	 * messages and the chat jump follow only when the gift name, gift URL and "datingid" extras
	 * are all non-empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_GIFT_APPLY://从礼物页面返回--报名
			if (resultCode == RESULT_OK) {
				BizUtil.getInstance().uploadLog(activity, AppConstants2.APPLY_LOG_CODE + "," + dating.getUid() + "," 
						+ dating.getId() + "," + dating.getType() + "," + dating.getFollows() + "," + "1");
				String giftName = data.getStringExtra("giftname");
				String giftUrl = data.getStringExtra("gifturl");
				String applyId = data.getStringExtra("datingid");
				String showMsg = data.getStringExtra("message");
				String sendTimeStr = data.getStringExtra("sendtime");
				if (TextUtils.isEmpty(sendTimeStr)) {
					sendTimeStr = AppUtils.getCurrentTime();
				}
				if (!TextUtils.isEmpty(giftName)
						&& !TextUtils.isEmpty(giftUrl)
						&& !TextUtils.isEmpty(applyId)) {
					if (TextUtils.isEmpty(showMsg)) {
						// Without a server message the text is built locally, so nickname X and
						// gift Y give "成功给X送出Y" ("sent Y to X").
						showMsg = "成功给" + dating.getNickname() + "送出" + giftName;
					}
					//本地保存送礼消息
					final UserInfo info = PrefsDataProvider.getUserProfile(activity);
			        if (info==null||null==dating) {
			            return;
			        }
			        // This gift message passes 4 and 1 where the hint messages pass 0 and 0, plus
			        // the gift name and text, so it is stored differently from the plain hint
			        // saved after it.
			        final ChatMessage msg = new ChatMessage(info.getUid(),
			        		info.getNick(), info.getHead(), info.getSex(),
			        		dating.getUid(), dating.getNickname(), dating.getAvatar(), dating.getSex(),
			        		showMsg, 
			        		"1001", 
			        		"fms", 2, sendTimeStr, false, true,
			                false, -1, info.getAge()+"", info.getHeight()+"", info.getPhotoCount(),
			                4, info.getIncome(), ""+dating.getAge(), dating.getSummary(), dating.getStatus(),
			                dating.getPriority(), info.getAddr(), dating.getCover(), 1, giftName,showMsg);
			        msg.setToProvince(giftUrl);//province字段存储礼物url
			        msg.setDatingId("" + dating.getId());
			        msg.setDatingTitle(dating.getTitle());
			        msg.setDatingType(dating.getFollows());
			        // The gift message id comes from the last segment of the inserted URI, like
			        // the hint message, but here the parse is not inside a try.
			        Uri uri = PrivateMsgHistory.insertLetter(msg, getApplicationContext());
					int insertId = Integer.parseInt(uri.toString().substring(uri
	                        .toString().lastIndexOf("/") + 1));
					msg.setMessageId(insertId);
			        PrivateMsgDb.saveMsg(msg, activity, true);
			        //在本地提示一条消息
			        String tmpHint = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_apply_hint", "");
					if (TextUtils.isEmpty(tmpHint)) {
						tmpHint = "已经报名参加，等待对方回应";
					}
					// A second local message adds the same application hint that case 2 saves, so
					// both join paths leave the hint in the conversation.
					final ChatMessage hintMsg = new ChatMessage(info.getUid(),
			        		info.getNick(), info.getHead(), info.getSex(),
			        		dating.getUid(), dating.getNickname(), dating.getAvatar(), dating.getSex(),
			        		tmpHint, 
			        		"1001", 
			        		"fms", 2, sendTimeStr, false, true,
			                false, -1, info.getAge()+"", info.getHeight(), info.getPhotoCount(),
			                0, info.getIncome(), ""+dating.getAge(), dating.getSummary(), dating.getStatus(),
			                dating.getPriority(), info.getAddr(), dating.getCover(), 0, "","");
			        hintMsg.setDatingId("" + dating.getId());
			        hintMsg.setDatingTitle(dating.getTitle());
			        hintMsg.setDatingType(dating.getFollows());
			        Uri uri2 = PrivateMsgHistory.insertLetter(hintMsg, getApplicationContext());
			        try {
			        	int insertId2 = Integer.parseInt(
					        			uri2.toString().substring(uri2.toString().lastIndexOf("/") + 1));
			        	hintMsg.setMessageId(insertId2);
		        		PrivateMsgDb.saveMsg(hintMsg, activity, true);
			        } catch (Exception e) {
			        }
						
		            Logger.info("tttt", "发送广播更新列表121");
					activity.sendBroadcast(new Intent("com.ralnetia.la_action_refresh_msg_list"));
					Logger.info("tttt", "发送广播更新列表122");
					Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
					intent.putExtra("toUid", dating.getUid());
					intent.putExtra("nickname", dating.getNickname());
					intent.putExtra("picurl", dating.getAvatar());
					intent.putExtra("province", dating.getCover());
					intent.putExtra("sex", dating.getSex());
					intent.putExtra("age", ""+dating.getAge());
					intent.putExtra("height", dating.getSummary());
					intent.putExtra("photos", dating.getStatus());
					intent.putExtra("income", dating.getPriority());
					intent.putExtra("datingid", ""+dating.getId());
					activity.startActivity(intent);
					finish();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**分享显示dialog
	 * @param context 
	 * @param title：分享标题
	 * @param image：分享图片
	 * @param content：分享内容
	 * @param url：分享跳转地址
	 * */
	public void showShareDialog(Context context,String title,UMImage image,String content,String url) {
		// Builds a bottom share sheet whose four icons each request a short URL for their platform
		// and close the sheet; QQ only does so when QQ is installed. The share text and image are
		// read from the fields again when the short URL arrives in case 100.
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_invite_dlog_dating, null);
		TextView shareTo= (TextView)view.findViewById(R.id.tv_share_to);
		LinearLayout shareLayout=(LinearLayout) view.findViewById(R.id.ll_share_type);
		// A background with alpha 226 out of 255 (about 89%) over a light gray.
		shareTo.setBackgroundColor(Color.argb(226,238,238,238));
		shareLayout.setBackgroundColor(Color.argb(226,238,238,238));
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		TextView tv_qq = (TextView) view.findViewById(R.id.tv_qq);
		TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
		TextView tv_friends = (TextView) view.findViewById(R.id.tv_friends);
		ImageView la_share_message = (ImageView) view.findViewById(R.id.la_share_message);
		ImageView la_share_qq = (ImageView) view.findViewById(R.id.la_share_qq);
		ImageView la_share_weixin = (ImageView) view.findViewById(R.id.la_share_weixin);
		ImageView la_share_friends = (ImageView) view.findViewById(R.id.la_share_friends);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		la_share_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送短信
				requestShortUrl("sm",url);
				dialog.dismiss();
				dialog.cancel();
			}
		});
		la_share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是否安装了QQ
				if (AppUtils.isQQInstalled()) {
					requestShortUrl("tx_qq",url);
					dialog.dismiss();
					dialog.cancel();
				} else {
					activityHelper.showToast("你还没有安装QQ");
				}
			}
			
		});
		
		la_share_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestShortUrl("wx_friend",url);
				dialog.dismiss();
				dialog.cancel();
			}
			
		});
		la_share_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestShortUrl("wx_quan",url);
				dialog.dismiss();
				dialog.cancel();
			}
			
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The view is measured with UNSPECIFIED to get its natural height, and y is set to the
		// screen height minus that height so the sheet sits at the bottom. For example, a 1920 px
		// screen and a 600 px sheet give y = 1320.
		window.setGravity(Gravity.TOP);
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wl.y = AppConstants2.screenHeight - view.getMeasuredHeight();
		wl.width = AppConstants2.screenWidth;
		wl.height = view.getMeasuredHeight();
		wl.alpha = 1.0f;
		window.setAttributes(wl);

		// Slides the content up from wl.height pixels below its final place over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0,0,wl.height,0);
		ta.setDuration(500);
		view.startAnimation(ta);
		dialog.show();
		// Registered after show, so cancelling by back or an outside tap closes the dialog the
		// same way the cancel button does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
	}
	
	/**
	 * Appends &_invitedway=<type> to the share URL and tags the reply with this instance's
	 * short-URL action. ActionReceiver reads the platform back from the reply intent's "sharetype"
	 * extra.
	 */
	private void requestShortUrl(String shareType,String myShareUrl) {
		BizUtil.getInstance().addShortUrl(activity, myShareUrl+"&_invitedway="+shareType,
				"com.ralnetia.action_la_compete_detail_get_short_addr" + requestSuffix,shareType);
	}
	
	/**
	 * 当前的语音播放器
	 */
	private VoicePlayer audioPlayer;

	/**
	 * The single active voice player, shared by all PlayAudioListener instances so that starting
	 * one clip can stop another.
	 */
	public VoicePlayer getAudioPlayer() {
		return audioPlayer;
	}

	public void setAudioPlayer(VoicePlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	/**
	 * Toggles voice playback for one item. A first tap creates the shared player. For the item the
	 * player already holds (same position and length), a tap while preparing only stops it, and
	 * otherwise restarts playback with a new player. A tap on a different item stops the old
	 * player and starts a new one.
	 */
	class PlayAudioListener implements View.OnClickListener {

		private ImageView icon;
		private TextView timeText;
		private ProgressBar progressBar;
		private String audioUrl;
		private Context context;
		private int position;
		private int length;

		public PlayAudioListener(Context context, int position,
				String audioUrl, int length, ImageView icon, TextView timeText,
				ProgressBar progressBar) {
			this.context = context;
			this.audioUrl = audioUrl;
			this.icon = icon;
			this.timeText = timeText;
			this.progressBar = progressBar;
			this.position = position;
			this.length = length;
		}

		@Override
		public void onClick(View v) {
			if (AppUtils.isFastDoubleClick()) {
				return;
			}
			if(AppUtils.isActionBlocked(context)){
				return ;
			}
			
			try {
				if (getAudioPlayer() == null) {
					// The very first player is created with position 0 and length 0, not with this
					// item's values. Later taps compare their own position and length against the
					// values the player reports.
					setAudioPlayer(new VoicePlayer(icon, timeText, 0, 0,
							progressBar));
					Logger.info("yasuo", "音频地址-->" + audioUrl);
					getAudioPlayer().load(audioUrl);
				} else {// 非首次启动
					if (position == getAudioPlayer().getPosition()
							&& length == getAudioPlayer().getMaxLevel()) {// 同一对象

						if (getAudioPlayer().isPreparing()) {// 异步启动，正在等候中，终止准备，停止进度条
							getAudioPlayer().stop();
						} else {
							getAudioPlayer().stop();
							setAudioPlayer(new VoicePlayer(icon, timeText,
									position, length, progressBar));
							getAudioPlayer().load(audioUrl);
						}
					} else {// 其他对象
						getAudioPlayer().stop();
						setAudioPlayer(new VoicePlayer(icon, timeText,
								position, length, progressBar));
						getAudioPlayer().load(audioUrl);
					}
				}
				Logger.info("car", "点击播放音频");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}
	
	/**
	 * When a bitmap loads, the fade-in runs only the first time this listener sees that URL. When
	 * deleteCache is true, the disk-cache file is deleted after display; this screen always passes
	 * false.
	 */
	public class DatingImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized linked list, so contains() is a linear scan. onDestroy clears it.
		 */
		final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());
		private boolean deleteCache;

		public DatingImageLoadingListener(boolean deleteCache) {
			this.deleteCache = deleteCache;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					loadedUrls.add(imageUri);
				}

				if (deleteCache) {
					try {
						String localPath = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
						File tmpFile = new File(localPath);
						if(tmpFile.isFile()){
							Logger.info("LaUp","删除图片-约会列表页->"+localPath);
							tmpFile.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * A message is obtained at the start of every call, but it is sent only for the detail and
	 * short-URL actions. On the detail action with result "0", the raw JSON goes on as message 1;
	 * any other result shows the server's reason in the loading text directly.
	 */
	class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Message message = handler.obtainMessage();
			if ("com.ralnetia.action_la_report_user".equals(action)) {
				// 举报广播不在此处理
			} else if (("com.ralnetia.action_la_dating_detail_other_compete" + requestSuffix)
					.equals(action)) {
				String msg = intent.getStringExtra("msg");
				try {
					Logger.info("DATING", "获取他人约会信息成功-->" + msg);
					JsonObject tmpJson = new JsonObject(msg);
					String reasonCodeStr = JsonUtils.getString(tmpJson, "result");
					// Any exception here, including from parsing, shows a request-failed text in
					// the loading view instead of the content.
					if (reasonCodeStr.equals("0")) {
						message.what = 1;
						Bundle bd = new Bundle();
						bd.putString("msg", msg);
						message.setData(bd);
						handler.sendMessage(message);
					} else {
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText(JsonUtils.getString(tmpJson, "reason"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingText.setText("请求失败，请稍后再试！");
				}
			}else if (("com.ralnetia.action_la_compete_detail_get_short_addr" + requestSuffix).equals(intent.getAction())) {
				/*获取短网址*/
				try {
					String msg = intent.getStringExtra("msg");
					JsonObject tmpJson = new JsonObject(msg);
					String reasonCodeStr = JsonUtils.getString(tmpJson, "result");
					Bundle bd = new Bundle();
					// Success sends message 100 with the short URL and share type, using empty
					// strings for missing values. A failure sends 101 carrying the reason, and an
					// exception sends 101 with no data.
					if ("0".equals(reasonCodeStr)) {
						String url = JsonUtils.getString(tmpJson, "shorturl");
						String shareType = intent.getStringExtra("sharetype");
						Logger.info("LaOther", "短链接地址-->"+url);
						message.what = 100;
						bd.putString("msg", TextUtils.isEmpty(url) ? "":url);
						bd.putString("sharetype", TextUtils.isEmpty(shareType) ? "":shareType);
					} else {
						message.what = 101;
						bd.putString("msg", tmpJson.getString("reason"));
					}
					message.setData(bd);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 101;
					handler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Both refresh and load-more are empty: this screen has nothing to page.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
	/**
	 * Uploads one log line per share result: share code, poster uid, dating id, type, topic, 1 for
	 * eCode 200 and 0 otherwise, "19002", then a platform number. SMS is 1, WEIXIN 2, QQ and QZONE
	 * 3, WEIXIN_CIRCLE 4, so a successful QQ share ends in ",1,19002,3". Other platforms are not
	 * logged.
	 */
	SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		
		@Override
		public void onStart() {
			Logger.info("LaShare","开始分享3-->");
			
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			Logger.info("LaShare","分享完成-->"+platform);
			if (eCode == 200) {
				if (platform.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance()
							.uploadLog(
									activity,
									AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
											+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
											+ ",1,19002,1");
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance()
							.uploadLog(
									activity,
									AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
											+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
											+ ",1,19002,2");
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance()
					.uploadLog(
							activity,
							AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
									+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
									+ ",1,19002,3");
				}else if(platform.equals(SHARE_MEDIA.QZONE)){
					BizUtil.getInstance()
					.uploadLog(
							activity,
							AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
									+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
									+ ",1,19002,3");
				}else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance()
					.uploadLog(
							activity,
							AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
									+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
									+ ",1,19002,4");
				}
			} else {
				if (platform.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance()
							.uploadLog(
									activity,
									AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
											+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
											+ ",0,19002,1");
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance()
							.uploadLog(
									activity,
									AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
											+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
											+ ",0,19002,2");
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance()
					.uploadLog(
							activity,
							AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
									+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
									+ ",0,19002,3");
				}else if(platform.equals(SHARE_MEDIA.QZONE)){
					BizUtil.getInstance()
					.uploadLog(
							activity,
							AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
									+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
									+ ",0,19002,3");
				} else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance()
							.uploadLog(
									activity,
									AppConstants2.SHARE_LOG_CODE + "," + dating.getUid() + "," 
											+ dating.getId() + "," + dating.getType() + "," + dating.getFollows()
											+ ",0,19002,4");
				}
			}
			
		}
	};
	
	/**
	 * Page start and resume tracking are paired with the page end and pause tracking in onPause,
	 * under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("竞争约会详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("竞争约会详情");
		MobclickAgent.onPause(this);
	}

}
