/*
 * Shows the detail page of one dating post and lets the user join it, open a chat with its poster,
 * or share it. onCreate checks that the intent carries a dating id and that a stored sex and uid
 * exist. It then registers a receiver for three actions, each suffixed with this instance's
 * timestamp, and asks BizUtil for the detail. DatingReceiver turns each broadcast into either a
 * handler message or a direct view update. handleDelayedMessage parses the detail into the shared
 * dating field and calls showDatingDetail, which fills the views and attaches the share, join and
 * chat click listeners, so those buttons only act once a detail has loaded. Sharing runs from the
 * dialog to a short-URL request, then through the receiver and handler message 100 to the platform
 * share, and ends in shareListener, which uploads a log line.
 */
package com.zalrara.la.activity.dating;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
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
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 普通约会详情
 */
public class LaDatingDetailNormalActivity extends LaBaseActivity implements OnClickListener{

	
	/**
	 * 日志标识
	 */
	private static final String activityTag = "LaDatingDetailMaleActivity";


	/**
	 * 约会实体
	 */
	private Post dating = null;
	
	/**
	 * 约会id
	 */
	private String datingId = "";
	
	private final char flagChar = (char) (1);

	private static final char typeCharD = (char) (100);
	
	private static final char typeCharE = (char) (101);
	
	
	/**
	 * 性别
	 */
	private String sex = "";

	/**
	 * Uid of the signed-in user, read from preferences in onCreate; it must be non-empty or the
	 * page closes, and it is compared with the poster's uid to choose between the own-profile
	 * screen and another user's home page.
	 */
	private String myUid = "";

	/**
	 * 监听器
	 */
	private DatingReceiver resultReceiver = new DatingReceiver();
	
	/**
	 * 请求标识
	 */
	private String requestTime = "";
	
	/**
	 * 分享地址
	 */
	private String shareUrl = "http://www.share.example";
	
	/**
	 * 分享标题
	 */
	private String shareTitle = "";
	
	/**
	 * 分享文字
	 */
	private String shareText = "";
	
	/**
	 * 分享图片
	 */
	private UMImage shareImage = null;
	
	/**
	 * 来源页面
	 */
	private String fromPage = "";
	
	/**
	 * 加载显示
	 */
	private TextView loadingView;
	
	/**
	 * 头像
	 */
	private ImageView avatarView;
	
	/**
	 * Title-bar share icon; handleDelayedMessage makes it visible only after a detail parses, and
	 * showDatingDetail gives it this activity as click listener.
	 */
	private ImageView shareIconView;
	
	/**
	 * 基础资料展示控件
	 */
	private TextView userInfoView;
	
	/**
	 * 昵称
	 */
	private TextView nicknameView;
	/**
	 * 距离
	 */
	private TextView distanceView;
	/**
	 * 主题
	 */
	private TextView themeView;
	/**
	 * 内容
	 */
	private TextView contentView;
	/**
	 * 期望酬劳
	 */
	private TextView payView;
	
	/**
	 * 约会类型
	 */
	private ImageView typeView;

	/**
	 * 语音布局
	 */
	private RelativeLayout audioLayout;
	
	/**
	 * 语音图标
	 */
	private ImageView audioIconView;
	
	/**
	 * 语音进度条
	 */
	private ProgressBar audioProgressBar;
	
	/**
	 * 语音秒数
	 */
	private TextView audioSecondView;
	
	/**
	 * 语音后台播放器
	 */
	private VoicePlayer audioPlayer;

	/**
	 * 照片布局
	 */
	private RelativeLayout photoLayout;
	/**
	 * 第一张照片
	 */
	private ImageView photo1View;
	
	/**
	 * 第二张照片
	 */
	private ImageView photo2View;
	/**
	 * 第三张照片
	 */
	private ImageView photo3View;

	/**
	 * Layout params for the square photo views, built once in onCreate from the sizes below; each
	 * instance is reused by every photo view placed in that arrangement.
	 */
	private RelativeLayout.LayoutParams singlePhotoParams = null;

	private RelativeLayout.LayoutParams doublePhotoParams = null;

	private RelativeLayout.LayoutParams triplePhotoParams = null;

	/**
	 * Containers around each photo; showDatingDetail toggles their visibility by photo count,
	 * while the inner image views get the size params.
	 */
	private RelativeLayout photo1Layout;
	
	private RelativeLayout photo2Layout;

	private RelativeLayout photo3Layout;
	
	/**
	 * Side length in pixels of one square photo for the one-, two- and three-photo arrangements,
	 * computed in onCreate from the screen width.
	 */
	private int singlePhotoSize;

	private int doublePhotoSize;

	private int triplePhotoSize;

	/**
	 * Five density units converted to pixels and truncated, e.g. density 2.0 gives 10 px; it is
	 * read when the activity object is constructed, so it uses whatever density AppConstants2
	 * holds at that moment.
	 */
	private int photoMargin = (int) (AppConstants2.density * 5);

	private TextView objectView;

	private TextView pickupView;

	/**
	 * Filled with the formatted value of getLocation(); the surrounding row is hidden when that
	 * value is empty.
	 */
	private TextView timeView;

	private TextView createTimeView;

	/**
	 * Filled from getExtra3(); its row is hidden when that value is empty.
	 */
	private TextView addrView;

	private RelativeLayout giftLayout;

	/**
	 * Shows getTag(), but only inside the row that is visible when getAddress() is non-empty.
	 */
	private TextView giftView;

	/**
	 * 底部报名参加约会按钮
	 */
	private Button joinButton;
	
	/**
	 * 底部打开聊天约会按钮
	 */
	private Button openChatButton;
	
	/**
	 * 底部报名参加布局
	 */
	private LinearLayout joinLayout;
	
	/**
	 * 底部打开聊天布局
	 */
	private LinearLayout openChatLayout;
	
	/**
	 * 底部布局
	 */
	private LinearLayout bottomLayout;
	
	/**
	 * 3.5 density units in pixels, truncated; at density 3.0 this is 10 (10.5 cut down).
	 */
	private int smallPadding = (int) (AppConstants2.density * 3.5);
	
	/**
	 * One listener shared by the avatar and all photo loads; false keeps disk-cache files, and its
	 * URL list makes each image fade in only the first time it is shown.
	 */
	private LoadingImageListener loadingImageListener = new LoadingImageListener(false);
	
	/**
	 * Image options built in onCreate: photos use the default placeholder set, and the avatar uses
	 * the female or male set chosen by the poster's sex.
	 */
	private DisplayImageOptions defaultImageOptions;
	
	private DisplayImageOptions femaleImageOptions;
	
	private DisplayImageOptions maleImageOptions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_dating_detail_normal);

		// Millisecond timestamp used as a suffix on every broadcast action, so responses to
		// requests from this instance are told apart from those of any other open detail page.
		requestTime = System.currentTimeMillis() + "";

		findTitleViews();
		titleText.setText(R.string.la_tab_2);
		setLeftButtonIcon(R.drawable.la_back_new);

		// 默认头像
		defaultImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		// 默认头像
		femaleImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_women_yuan)
				.showImageForEmptyUri(R.drawable.la_women_yuan)
				.showImageOnFail(R.drawable.la_women_yuan).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		// 默认头像
		maleImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_man_yuan)
				.showImageForEmptyUri(R.drawable.la_man_yuan)
				.showImageOnFail(R.drawable.la_man_yuan).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		
		// Example with screenWidth 1080 and density 3.0: single = 1080 - 120 = 960, double = (1080
		// - 135) / 2 = 472 after truncating 472.5, triple = (1080 - 165) / 3 = 305.
		singlePhotoSize = (int) (AppConstants2.screenWidth - 40 * AppConstants2.density);

		doublePhotoSize = (int) ((AppConstants2.screenWidth - 45 * AppConstants2.density) / 2);

		triplePhotoSize = (int) ((AppConstants2.screenWidth - 55 * AppConstants2.density) / 3);

		singlePhotoParams = new RelativeLayout.LayoutParams(singlePhotoSize,
				singlePhotoSize);
		// Each params object gets only a left margin, so spacing between side-by-side photos comes
		// from photoMargin alone.
		singlePhotoParams.setMargins(photoMargin, 0, 0, 0);

		doublePhotoParams = new RelativeLayout.LayoutParams(doublePhotoSize,
				doublePhotoSize);
		doublePhotoParams.setMargins(photoMargin, 0, 0, 0);

		triplePhotoParams = new RelativeLayout.LayoutParams(triplePhotoSize,
				triplePhotoSize);
		triplePhotoParams.setMargins(photoMargin, 0, 0, 0);
		
		datingId = getIntent().getStringExtra("datingid");
		
		fromPage = getIntent().getStringExtra("frompage");
		sex = PrefsDataProvider.getUserInfoValue(activity, "sex");
		myUid = PrefsDataProvider.getUserInfoValue(activity, "uid");
		// Any missing piece leaves the page unable to load or compare users, so it shows an error
		// toast and finishes before registering the receiver or sending a request.
		if(TextUtils.isEmpty(datingId)||TextUtils.isEmpty(sex)||TextUtils.isEmpty(myUid)){
			activityHelper.showToast("对不起，出错了");
			finish();
			return;
		}
		// The three actions are the detail response, the join response and the short-URL response,
		// each tied to this instance through the requestTime suffix.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_dating_detail_other_normal"+requestTime);
		filter.addAction("com.ralnetia.action_la_apply_dating_normal"+requestTime);
		filter.addAction("com.ralnetia.action_la_normal_detail_get_short_addr"+requestTime);
		// The receiver is registered before the request is sent so the response broadcast has
		// somewhere to land.
		AppUtils.registerAppReceiver(this, resultReceiver, filter);
		
		loadDatingDetail(datingId);
		
		// The views bound here are used by the receiver and handler; for example, the receiver
		// writes failure reasons straight into loadingView.
		bindViews();
		
	}

	/**
	 * 请求约会详情
	 * @param datingId
	 */
	private void loadDatingDetail(String datingId){
		// The result comes back as a broadcast under the detail action plus requestTime, which
		// DatingReceiver forwards to the handler as message 1.
		BizUtil.getInstance().getDatingDetail(
				activity,
				datingId,
				"com.ralnetia.action_la_dating_detail_other_normal" + requestTime);
	}
	
	/**
	 * 绑定控件
	 */
	private void bindViews(){
		shareIconView = (ImageView) findViewById(R.id.la_icon_share);
		loadingView = (TextView) findViewById(R.id.tv_loading);
		avatarView = (ImageView) findViewById(R.id.iv_dating_icon);
		userInfoView = (TextView) findViewById(R.id.tv_dating_userinfo);
		nicknameView = (TextView) findViewById(R.id.tv_dating_nickname);
		distanceView = (TextView) findViewById(R.id.tv_dating_distance);
		themeView = (TextView) findViewById(R.id.tv_dating_theme);
		contentView = (TextView) findViewById(R.id.tv_dating_content);
		payView = (TextView) findViewById(R.id.tv_dating_pay);
		audioLayout = (RelativeLayout) findViewById(R.id.rl_dating_audio);
		audioIconView = (ImageView) findViewById(R.id.iv_audio_icon);
		audioProgressBar = (ProgressBar) findViewById(R.id.pb_audio_progress);
		audioSecondView = (TextView) findViewById(R.id.tv_audio_second);
		photoLayout = (RelativeLayout) findViewById(R.id.rl_dating_photo);
		photo1View = (ImageView) findViewById(R.id.iv_dating_photo1);
		photo2View = (ImageView) findViewById(R.id.iv_dating_photo2);
		photo3View =(ImageView) findViewById(R.id.iv_dating_photo3);
		photo1Layout = (RelativeLayout) findViewById(R.id.rl_dating_photo1);
		photo2Layout = (RelativeLayout) findViewById(R.id.rl_dating_photo2);
		photo3Layout = (RelativeLayout) findViewById(R.id.rl_dating_photo3);
		objectView = (TextView) findViewById(R.id.tv_dating_object);
		pickupView = (TextView) findViewById(R.id.tv_dating_pickup);
		timeView = (TextView) findViewById(R.id.tv_dating_time);
		createTimeView = (TextView) findViewById(R.id.tv_dating_ctime);
		addrView = (TextView) findViewById(R.id.tv_dating_addr);
		giftLayout = (RelativeLayout) findViewById(R.id.rl_gift);
		giftView = (TextView) findViewById(R.id.tv_dating_gift);
		joinButton = (Button) findViewById(R.id.la_btn_join);
		openChatButton = (Button) findViewById(R.id.la_btn_open_chat);
		joinLayout = (LinearLayout) findViewById(R.id.ll_join);
		openChatLayout = (LinearLayout) findViewById(R.id.ll_open_chat);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		// Alpha 13 out of 255 gives the bottom bar a faint dark-grey tint over whatever is behind
		// it.
		bottomLayout.setBackgroundColor(Color.argb(13, 33, 33, 33));
		typeView = (ImageView) findViewById(R.id.iv_dating_type);
	}

	/**
	 * Requires dating to be non-null; only handleDelayedMessage calls it, right after a successful
	 * parse. It fills every section, shows or hides rows by which fields are empty, and attaches
	 * the click listeners.
	 */
	private void showDatingDetail(){
		Logger.info("yasuo", "昵称-->"+dating.getNickname());
		// Share data is prepared before anything else, so shareTitle, shareText, shareImage and
		// shareUrl are ready by the time the share icon gets its listener at the end of this
		// method.
		prepareShare();
		titleText.setText(String.format(resources
				.getString(R.string.la_dating_title), dating.getNickname()));
		// A weight of -1 shows the join bar; any other value shows the open-chat bar instead.
		if(dating.getWeight() == -1){
			joinLayout.setVisibility(View.VISIBLE);
			openChatLayout.setVisibility(View.GONE);
		}else{
			joinLayout.setVisibility(View.GONE);
			openChatLayout.setVisibility(View.VISIBLE);
		}
		nicknameView.setText(dating.getNickname());
		userInfoView.setVisibility(View.VISIBLE);
		// Sex 2 takes the female placeholder, icon and background, and sex 1 the male ones; for
		// any other value the avatar is not requested and the age label stays visible without
		// text.
		if (2 == dating.getSex()) {
			imageLoader.displayImage(dating.getAvatar(), avatarView, femaleImageOptions, loadingImageListener);
			Drawable drawableLeft = resources.getDrawable(R.drawable.la_female_icon);
			// Compound drawables are drawn only when bounds are set, so the icon is given its
			// intrinsic minimum size before being attached.
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			userInfoView.setCompoundDrawables(drawableLeft, null, null, null);
			userInfoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_female);
			userInfoView.setText(dating.getAge()+"");
		} else if (1 == dating.getSex()) {// 男
			imageLoader.displayImage(dating.getAvatar(), avatarView, maleImageOptions, loadingImageListener);
			Drawable drawableLeft = resources.getDrawable(R.drawable.la_male_icon);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			userInfoView.setCompoundDrawables(drawableLeft, null, null, null);
			userInfoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_male);
			userInfoView.setText(dating.getAge()+"");
		}

		Logger.info("yasuo", "音频-->"+dating.getAudio());
		Logger.info("yasuo", "音频时长-->"+dating.getAudioDuration());
		if(TextUtils.isEmpty(dating.getAudio())){
			audioLayout.setVisibility(View.GONE);
		}else{
			// When an audio URL exists, the duration label gets a trailing double quote mark (12
			// becomes 12") and the row gets an AudioClickListener with group and child index 0.
			audioLayout.setVisibility(View.GONE);
			audioSecondView.setText(dating.getAudioDuration()+"\"");
			audioLayout.setOnClickListener(new AudioClickListener(activity,
					0, dating.getAudio(), 0,
					audioIconView, audioSecondView,
					audioProgressBar));
		}
		findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
		// Values 0 to 6 index DATING_ICONS directly; any other value, negative or larger, falls
		// back to index 0 so the array is never read out of range.
		switch(dating.getFollows()){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			typeView.setImageResource(AppConstants2.DATING_ICONS[dating.getFollows()]);
			break;
		default:
			typeView.setImageResource(AppConstants2.DATING_ICONS[0]);
			break;
		}
		if (TextUtils.isEmpty(dating.getNote())) {
			themeView.setVisibility(View.GONE);
		} else {
			themeView.setVisibility(View.VISIBLE);
			themeView.setText(dating.getNote());
		}
		if (TextUtils.isEmpty(dating.getTitle())) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			// The content text is prefixed with the la_space_two string resource before the post
			// title.
			contentView.setText(resources.getString(R.string.la_space_two)+dating.getTitle());
		}
		// A collect count of 0 shows the formatted creation time, or hides the label when that
		// time is empty; 1 or 2 replaces it with an ended label; other values leave the label as
		// the layout defines it.
		if(dating.getCollectCount() == 0){
			if (TextUtils.isEmpty(dating.getCreateTime())) {
				createTimeView.setVisibility(View.GONE);
			} else {
				createTimeView.setVisibility(View.VISIBLE);
				createTimeView.setText(AppUtils.formatTime(dating.getCreateTime()));
			}
		}else if(dating.getCollectCount() == 1 || dating.getCollectCount() == 2){
			createTimeView.setText("已结束");
		}
		// 照片布局
		if (dating.getImages() != null) {
			switch (dating.getImages().size()) {
			case 0:
				photoLayout.setVisibility(View.GONE);
				break;
			case 1:
				photo1View.setLayoutParams(singlePhotoParams);
				photo2Layout.setVisibility(View.GONE);
				photo3Layout.setVisibility(View.GONE);
				photo1Layout.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dating.getImages().get(0)[2],
						photo1View, defaultImageOptions,
						loadingImageListener);
				// With a single photo the viewer opens with hidepage true; the multi-photo cases
				// pass false and the tapped photo's index.
				photo1View.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pictureIntent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						pictureIntent.putExtra("photos",
								(Serializable) dating.getImages());
						pictureIntent.putExtra("sex", dating.getSex());
						pictureIntent.putExtra("index", 0);
						pictureIntent.putExtra("hidepage", true);
						activity.startActivity(pictureIntent);
					}
				});
				break;
			case 2:
				photo1View.setLayoutParams(doublePhotoParams);
				photo2View.setLayoutParams(doublePhotoParams);
				photo3Layout.setVisibility(View.GONE);
				photo1Layout.setVisibility(View.VISIBLE);
				photo2Layout.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dating.getImages().get(0)[2],
						photo1View, defaultImageOptions,
						loadingImageListener);
				photo1View.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pictureIntent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						pictureIntent.putExtra("photos",
								(Serializable) dating.getImages());
						pictureIntent.putExtra("sex", dating.getSex());
						pictureIntent.putExtra("index", 0);
						pictureIntent.putExtra("hidepage", false);
						activity.startActivity(pictureIntent);
					}
				});
				imageLoader.displayImage(dating.getImages().get(1)[2],
						photo2View, defaultImageOptions,
						loadingImageListener);
				photo2View.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pictureIntent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						pictureIntent.putExtra("photos",
								(Serializable) dating.getImages());
						pictureIntent.putExtra("sex", dating.getSex());
						pictureIntent.putExtra("index", 1);
						pictureIntent.putExtra("hidepage", false);
						activity.startActivity(pictureIntent);
					}
				});
				break;
			default:
				photo1View.setLayoutParams(triplePhotoParams);
				photo2View.setLayoutParams(triplePhotoParams);
				photo3View.setLayoutParams(triplePhotoParams);
				photo1Layout.setVisibility(View.VISIBLE);
				photo2Layout.setVisibility(View.VISIBLE);
				photo3Layout.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dating.getImages().get(0)[2],
						photo1View, defaultImageOptions,
						loadingImageListener);
				photo1View.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pictureIntent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						pictureIntent.putExtra("photos",
								(Serializable) dating.getImages());
						pictureIntent.putExtra("sex", dating.getSex());
						pictureIntent.putExtra("index", 0);
						pictureIntent.putExtra("hidepage", false);
						activity.startActivity(pictureIntent);
					}
				});
				imageLoader.displayImage(dating.getImages().get(1)[2],
						photo2View, defaultImageOptions,
						loadingImageListener);
				photo2View.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pictureIntent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						pictureIntent.putExtra("photos",
								(Serializable) dating.getImages());
						pictureIntent.putExtra("sex", dating.getSex());
						pictureIntent.putExtra("index", 1);
						pictureIntent.putExtra("hidepage", false);
						activity.startActivity(pictureIntent);
					}
				});
				
				imageLoader.displayImage(dating.getImages().get(2)[2],
						photo3View, defaultImageOptions,
						loadingImageListener);
				photo3View.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pictureIntent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						pictureIntent.putExtra("photos",
								(Serializable) dating.getImages());
						pictureIntent.putExtra("sex", dating.getSex());
						pictureIntent.putExtra("index", 2);
						pictureIntent.putExtra("hidepage", false);
						activity.startActivity(pictureIntent);
					}
				});
				break;
			}
		} else {
			// A null image list hides the whole photo block and each of the three image views.
			photoLayout.setVisibility(View.GONE);
			photo1View.setVisibility(View.GONE);
			photo2View.setVisibility(View.GONE);
			photo3View.setVisibility(View.GONE);
		}
		
		avatarView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps and blocked actions; a tap on one's own post opens the
				// own-details screen with the stored user info, and any other post opens the
				// poster's home page with request source 19002.
				if(!AppUtils.isFastDoubleClick()&&!AppUtils.isActionBlocked(activity)){
					if (myUid.equals(dating.getUid())) {
						Intent intent = new Intent(activity,
								LaMyDetailsActivity.class);
						intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity,false));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(
								activity,
								LaOthersHomePageActivity.class);
						intent.putExtra("toUid", dating.getUid());
						intent.putExtra("requestsource", "19002");
						activity.startActivity(intent);
					}
				}
				
			}
		});
		
		// Each optional row is hidden together with its divider when its backing field is empty,
		// so no stray separator lines remain.
		if(TextUtils.isEmpty(dating.getExtra3())){
			findViewById(R.id.rl_addr).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_addr).setVisibility(View.VISIBLE);
			addrView.setText(dating.getExtra3());
		}
		if(TextUtils.isEmpty(dating.getLocation())){
			findViewById(R.id.split_addr).setVisibility(View.GONE);
			findViewById(R.id.rl_time).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
			findViewById(R.id.split_addr).setVisibility(View.VISIBLE);
			timeView.setText(AppUtils.formatTime(dating.getLocation()));
		}
		// A non-empty address reveals the gift row, but the gift text inside it still depends
		// separately on getTag().
		if(TextUtils.isEmpty(dating.getAddress())){
			findViewById(R.id.rl_gift).setVisibility(View.GONE);
			findViewById(R.id.split_time).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.split_time).setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(dating.getTag())){
				giftView.setVisibility(View.GONE);
			}else{
				giftView.setVisibility(View.VISIBLE);
				giftView.setText(dating.getTag());
			}
		}
		
		// These listeners are attached only here, so before a detail has loaded the share, join
		// and chat controls do nothing when tapped.
		shareIconView.setOnClickListener(this);
		
		joinButton.setOnClickListener(this);
		
		openChatButton.setOnClickListener(this);
	}
	
	/**
	 * Builds the share URL from the datingshare key of the JSON stored under
	 * la_share_url_beans_config; e.g. base B, uid 7 and id 42 give B?_bid=la&_uid=7&_id=42. An
	 * empty base or a parse exception returns early, leaving title, text and image at their
	 * earlier values.
	 */
	private void prepareShare(){
		try {
			Logger.info("LaUtil", "分享地址-->"+PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			shareUrl = JsonUtils.getString(new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config")), "datingshare");
			if (TextUtils.isEmpty(shareUrl)) {
				return;
			} else {
				shareUrl = shareUrl + "?_bid=la&_uid=" + dating.getUid()+ "&_id=" + dating.getId();
				Logger.info("LaUtil", "分享地址->"+shareUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		shareImage = null;
		if (dating.getImages() == null) {
			if ("2".equals(sex)) {
				shareImage = new UMImage(activity, R.drawable.la_pic_default);
			} else {
				shareImage = new UMImage(activity, R.drawable.la_pic_default);
			}
		} else {

			if (dating.getImages().size() > 0
					&& (dating.getImages().size() <= 0 || !TextUtils
							.isEmpty(dating.getImages().get(0)[2]))) {
				// Uses the first photo's disk-cache file if it exists as a regular file, decoding
				// it into a bitmap; otherwise, and when there are no photos, the share image is
				// the default drawable.
				File imageFile = imageLoader.getDiscCache().get(
						dating.getImages().get(0)[2]);
				if ((imageFile == null)
						|| (imageFile != null && !imageFile.isFile())) {
					if ("2".equals(sex)) {
						shareImage = new UMImage(activity,
								R.drawable.la_pic_default);
					} else {
						shareImage = new UMImage(activity,
								R.drawable.la_pic_default);
					}
				} else {
					shareImage = new UMImage(activity,
							 BitmapFactory.decodeFile(imageFile
									.getAbsolutePath()));
				}

			} else {
				if ("2".equals(sex)) {
					shareImage = new UMImage(activity,
							R.drawable.la_pic_default);
				} else {
					shareImage = new UMImage(activity,
							R.drawable.la_pic_default);
				}
			}
		}
		// The share title takes the note, shown on the page as the theme, and the share text takes
		// the post title, shown as the content.
		shareTitle = dating.getNote();
		shareText = dating.getTitle();
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// Only the first back key event finishes the page, and it is consumed by returning true;
		// repeats and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	@Override
	protected void onDestroy() {
		// Exceptions are swallowed so that super.onDestroy always runs; clearing loadedUrls drops
		// the listener's memory of which URLs have already faded in.
		try {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
			loadingImageListener.loadedUrls.clear();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// One guard covers all three buttons: a tap that AppUtils judges too quick after the
		// previous one is ignored.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		switch(v.getId()){
		case R.id.la_icon_share://显示分享对话框
			if(!AppUtils.isActionBlocked(activity)){
				showShareDialog(activity, shareTitle, shareImage, shareText, shareUrl);
			}
			break;
		case R.id.la_btn_join:
			if(!AppUtils.isActionBlocked(activity)){
				// The post's int sex is turned into a string to compare with the stored sex; e.g.
				// poster 2 and stored "2" match, so joining a same-sex post only shows a toast.
				if((dating.getSex()+"").equals(sex)){
					activityHelper.showToast("您只能参加异性发布的约会哦");
				}else{
					// When weight is not -1 the chat screen opens with the poster's details and
					// this page finishes; when it is -1 an application is sent with empty gift,
					// amount, remark and extra.
					if(dating.getWeight() != -1){
						Intent intent = new Intent(
								activity,
								LaDatingMessageDetailActivity.class);
						// The extra keys pair with Post getters exactly as written here (province
						// with getCover, height with getSummary, photos with getStatus, income
						// with getPriority); the open-chat branch and the apply receiver build the
						// same intent and must stay in step.
						intent.putExtra("toUid", dating.getUid());
						intent.putExtra("nickname", dating.getNickname());
						intent.putExtra("picurl", dating.getAvatar());
						intent.putExtra("province", dating.getCover());
						intent.putExtra("sex", dating.getSex());
						intent.putExtra("age", dating.getAge()+"");
						intent.putExtra("height", dating.getSummary());
						intent.putExtra("photos", dating.getStatus());
						intent.putExtra("income", dating.getPriority());
						intent.putExtra("datingid", dating.getId()+"");
						activity.startActivity(intent);
						finish();
					}else{
						sendApply("", datingId, "", "", "");
					}
				}
			}
			break;
		case R.id.la_btn_open_chat:
			// With no source page, the chat opens only for a weight other than -1; from source
			// 19004 the page just finishes, and any other source does nothing.
			if(TextUtils.isEmpty(fromPage)){
				if(dating.getWeight() != -1){
					Intent intent = new Intent(
							activity,
							LaDatingMessageDetailActivity.class);
					intent.putExtra("toUid", dating.getUid());
					intent.putExtra("nickname", dating.getNickname());
					intent.putExtra("picurl", dating.getAvatar());
					intent.putExtra("province", dating.getCover());
					intent.putExtra("sex", dating.getSex());
					intent.putExtra("age", dating.getAge()+"");
					intent.putExtra("height", dating.getSummary());
					intent.putExtra("photos", dating.getStatus());
					intent.putExtra("income", dating.getPriority());
					intent.putExtra("datingid", dating.getId()+"");
					activity.startActivity(intent);
					finish();
				}
			}else{
				if("19004".equals(fromPage)){
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}
	
	/**
	 * 音频点击监听器
	 */
	class AudioClickListener implements OnClickListener {
		
		/**
		 * The context is used only to check whether actions are blocked; the three views are
		 * handed to each new VoicePlayer, which drives the icon, seconds label and progress bar.
		 */
		private Context context;
		
		private String audioUrl;
		
		private ImageView iconView;

		private TextView secondView;

		private ProgressBar progressBar;

		/**
		 * Position pair compared with the shared player's getPosition() and getMaxLevel() to tell
		 * whether a tap targets the clip that player was built for.
		 */
		private int groupIndex;

		private int childIndex;
		
		public AudioClickListener(Context context, int groupIndex, String audioUrl, 
				int childIndex, ImageView iconView, TextView secondView, ProgressBar progressBar) {
			this.context = context;
			this.audioUrl = audioUrl;
			this.iconView = iconView;
			this.secondView = secondView;
			this.progressBar = progressBar;
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
		}

		@Override
		public void onClick(View v) {
			// The first tap creates the activity-wide player and loads the URL; a later tap on the
			// same clip stops it if it is still preparing, otherwise stops it and reloads; a tap
			// on a different clip stops the old player before starting a new one.
			if(AppUtils.isFastDoubleClick()){
				return;
			}
			if(AppUtils.isActionBlocked(context)){
				return;
			}
			try {
				if (getAudioPlayer() == null) {
					// This first player is built with indices 0 and 0, whatever this listener's
					// own indices are.
					setAudioPlayer(new VoicePlayer(iconView, secondView, 0, 0, progressBar));
					Logger.info("yasuo", "音频地址-->"+audioUrl);
					getAudioPlayer().load(audioUrl);
				} else {
					if (groupIndex == getAudioPlayer().getPosition() && childIndex == getAudioPlayer().getMaxLevel()) {
						if (getAudioPlayer().isPreparing()) {
							getAudioPlayer().stop();
						} else {
							getAudioPlayer().stop();
							setAudioPlayer(new VoicePlayer(iconView, secondView, groupIndex, childIndex, progressBar));
							getAudioPlayer().load(audioUrl);
						}
					} else {
						getAudioPlayer().stop();
						setAudioPlayer(new VoicePlayer(iconView, secondView, groupIndex, childIndex, progressBar));
						getAudioPlayer().load(audioUrl);
					}
				}
				Logger.info("car", "点击播放音频");
			} catch (Exception e) {
					// Any failure while creating or loading the player is only printed; the tap
					// leaves no other trace.
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * 报名参加约会
	 * @param giftId
	 * @param datingId
	 * @param amount
	 * @param remark
	 * @param extra
	 */
	private void sendApply(String giftId, String datingId, String amount, String remark, String extra) {
		// The progress dialog stays up until the receiver gets the apply action, which dismisses
		// it before parsing the reply.
		showProgressDialog("努力请求中，请稍候…");
		BizUtil.getInstance().applyDatingWithGift(activity, datingId, giftId + "", amount, extra, remark, "com.ralnetia.action_la_apply_dating_normal"+ requestTime);
	}

	
	/**
	 * Dispatches on the action, which carries this instance's requestTime suffix. The apply reply
	 * is handled fully here; the detail and short-URL replies are mostly passed to the handler so
	 * parsing and view work happen in handleDelayedMessage.
	 */
	class DatingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A message is taken for every broadcast, but only the detail and short-URL branches
			// fill and send it.
			Message msg = handler.obtainMessage();
			if (("com.ralnetia.action_la_apply_dating_normal" + requestTime).equals(action)) {
				dismissProgressDialog();
				String msgJsonStr = intent.getStringExtra("msg");
				try {
					JsonObject msgObject = new JsonObject(
							msgJsonStr);
					// A result of "0" means success; its reason is shown with duration 1, and a
					// missing time falls back to the current time.
					if (JsonUtils.getString(
							msgObject, "result").equals("0")) {
						activityHelper.showToast(JsonUtils.getString(
								msgObject, "reason"), 1);
						String time = JsonUtils.getString(
								msgObject, "time");
						if(TextUtils.isEmpty(time)){
							time = AppUtils.getCurrentTime();
						}
						UserInfo userInfo = PrefsDataProvider
								.getUserProfile(activity);
						// With a stored profile and a loaded post, a local chat message carrying
						// the apply hint (a stored text or a built-in default) is written from the
						// user to the poster, so the chat opens with that line in place.
						if (userInfo != null && dating != null) {
							String datingApplyHint = PrefsDataProvider
									.getPrefStringOrDefault(
											activity,
											"la_dating_apply_hint",
											"");
							if (TextUtils.isEmpty(datingApplyHint)) {
								datingApplyHint = "已经报名参加，等待对方回应";
							}
							ChatMessage chatMessage = new ChatMessage(
									userInfo.getUid(), userInfo.getNick(),
									userInfo.getHead(), userInfo.getSex(),
									dating.getUid(), dating.getNickname(),
									dating.getAvatar(), dating.getSex(),
									datingApplyHint, "1001",
									"fms", 2, time, false, true, false,
									-1, userInfo.getAge() + "",
									userInfo.getHeight(),
									userInfo.getPhotoCount(), 0,
									userInfo.getIncome(), dating.getAge()+"", dating.getSummary(), dating.getStatus(), dating.getPriority(),
									userInfo.getAddr(), dating.getCover(), 0, "", "");
							chatMessage.setDatingId(dating.getId()+"");
							chatMessage.setDatingTitle(dating.getTitle());
							chatMessage.setDatingType(dating.getFollows());
							Uri uri = PrivateMsgHistory
									.insertLetter(
											chatMessage,
											getApplicationContext());
							try {
								// The message id is the last path segment of the inserted row's
								// Uri, so a Uri ending in /57 gives 57; if parsing fails the
								// exception is swallowed and saveMsg is skipped.
								chatMessage.setMessageId(Integer
										.parseInt(uri
												.toString()
												.substring(
														uri.toString()
																.lastIndexOf(
																		"/") + 1)));
								PrivateMsgDb.saveMsg(
										chatMessage, activity,
										true);
							} catch (Exception e) {
							}
						}
						// The chat screen opens whether or not the local message was saved, and
						// the page then finishes after the success log is uploaded.
						Intent intent1 = new Intent(activity,
								LaDatingMessageDetailActivity.class);
						intent1.putExtra("toUid", dating.getUid());
						intent1.putExtra("nickname", dating.getNickname());
						intent1.putExtra("picurl", dating.getAvatar());
						intent1.putExtra("province", dating.getCover());
						intent1.putExtra("sex", dating.getSex());
						intent1.putExtra("age", dating.getAge()+"");
						intent1.putExtra("height", dating.getSummary());
						intent1.putExtra("photos", dating.getStatus());
						intent1.putExtra("income", dating.getPriority());
						intent1.putExtra("datingid", dating.getId()+"");
						activity
								.startActivity(intent1);
						// The log line is comma-separated: the apply constant, poster uid, post
						// id, type, follows, then 1 for success or 0 for failure.
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.APPLY_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"1");
						finish();
					} else {
						activityHelper
								.showToast(JsonUtils.getString(
										msgObject, "reason"), 0);
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.APPLY_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0");
					}

				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("请求失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			}else if(("com.ralnetia.action_la_dating_detail_other_normal" + requestTime).equals(action)){
				String msgJsonStr = intent.getStringExtra("msg");
				try {
					Logger.info("DATING", "获取他人约会信息成功-->"+msgJsonStr);
					JsonObject msgObject = new JsonObject(msgJsonStr);
					// On success the raw JSON goes to the handler as message 1, where it is
					// parsed; on failure or a parse error the loading label shows a reason and the
					// detail views stay hidden.
					if (JsonUtils.getString(msgObject, "result").equals("0")) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("msg", msgJsonStr);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}else{
						loadingView.setText(JsonUtils.getString(msgObject, "reason"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					loadingView.setText("请求失败，请稍后再试！");
				}
			}else if (("com.ralnetia.action_la_normal_detail_get_short_addr" + requestTime).equals(intent.getAction())) {
				try {
					String msgJsonStr = intent.getStringExtra("msg");
					JsonObject msgObject = new JsonObject(msgJsonStr);
					String result = JsonUtils.getString(msgObject, "result");
					Bundle bundle = new Bundle();
					if ("0".equals(result)) {
						String shortUrl = JsonUtils.getString(msgObject, "shorturl");
						// The share type comes from the broadcast intent, not the JSON; both it
						// and the short URL are stored as empty strings when missing, and the
						// handler then skips sharing.
						String sharetype = intent.getStringExtra("sharetype");
						Logger.info("LaOther", "短链接地址-->"+shortUrl);
						msg.what = 100;
						bundle.putString("msg",  TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
						bundle.putString("sharetype", TextUtils.isEmpty(sharetype) ? "" : sharetype);
					} else {
						msg.what = 101;
						bundle.putString("msg", msgObject.getString("reason"));
					}
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On any parse error the message goes out as 101 with no data, so the handler
					// shows a share-failed toast.
					msg.what = 101;
					handler.sendMessage(msg);
				}
			}
		}

	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				JsonObject data = new JsonObject(msg.getData().getString("msg"));
				dating = AppUtils.parseDatingDetail(data);
				// If parsing yields null, the page stays on the loading label; only a parsed post
				// reveals the scroll view and share icon and uploads the view log.
				if (dating != null) {
					findViewById(R.id.sv_dating_detail).setVisibility(View.VISIBLE);
					shareIconView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					showDatingDetail();
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.VIEW_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 100:
			String shortUrl = msg.getData().getString("msg");
			String sharetype = msg.getData().getString("sharetype");
			// A share starts only when both the short URL and the type are non-empty; unknown
			// types are ignored.
			if(!TextUtils.isEmpty(shortUrl)&&!TextUtils.isEmpty(sharetype)){
				if("sm".equals(sharetype)){
					// SMS replaces shareText with a fixed sentence chosen by the poster's sex,
					// appends the short URL, and sends no image; for any other sex the earlier
					// shareText is kept.
					if (dating.getSex() == 2) {
						shareText = "女神约你吃饭看电影，敢来应约吗？";
					} else if (dating.getSex() == 1) {
						shareText = "土豪请吃饭看电影，敢来应约吗？";
					}
					AppUtils.setSmsShareContent(shortUrl, shareText + shortUrl, (UMImage)null);
					AppUtils.postShare(this, SHARE_MEDIA.SMS, shareListener);
				}else if("tx_qq".equals(sharetype)){
					AppUtils.setQQShareContent(shortUrl, shareTitle, shareText, shareImage);
					AppUtils.postShare(this, SHARE_MEDIA.QQ, shareListener);
				}else if("wx_friend".equals(sharetype)){
					AppUtils.setWeixinShareContent(shortUrl, shareTitle, shareText, shareImage);
					AppUtils.postShare(this, SHARE_MEDIA.WEIXIN, shareListener);
				}else if("wx_quan".equals(sharetype)){
					AppUtils.setWeixinCircleShareContent(shortUrl, shareTitle, shareText, shareImage);
					AppUtils.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
				}
			}
			break;
		case 101:
			activityHelper.showToast("分享失败，请重试", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Upload one log line per completed share: constant, poster uid, post id, type, follows, a
	 * status field, source 19002, and a platform code (SMS 1, WEIXIN 2, QQ and QZONE 3,
	 * WEIXIN_CIRCLE 4).
	 */
	SnsPostListener shareListener = new SnsPostListener() {
		
		@Override
		public void onStart() {
			Logger.info("LaShare", "开始分享3-->");
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			Logger.info("LaShare", "分享完成-->"+platform);
			// An eCode of 200 counts as success; in this branch SMS writes 0 as its status field
			// while the other platforms write 1, and the else branch writes 0 for all.
			if(eCode == 200){
				if(platform.equals(SHARE_MEDIA.SMS)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0"+","+"19002"+","+"1");
				}else if(platform.equals(SHARE_MEDIA.WEIXIN)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"1"+","+"19002"+","+"2");
				}else if(platform.equals(SHARE_MEDIA.QQ)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"1"+","+"19002"+","+"3");
				}else if(platform.equals(SHARE_MEDIA.QZONE)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"1"+","+"19002"+","+"3");
				}else if(platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"1"+","+"19002"+","+"4");
				}
			}else{
				if(platform.equals(SHARE_MEDIA.SMS)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0"+","+"19002"+","+"1");
				}else if(platform.equals(SHARE_MEDIA.WEIXIN)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0"+","+"19002"+","+"2");
				}else if(platform.equals(SHARE_MEDIA.QQ)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0"+","+"19002"+","+"3");
				}else if(platform.equals(SHARE_MEDIA.QZONE)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0"+","+"19002"+","+"3");
				}else if(platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.SHARE_DATING_LOG+","+dating.getUid()+","+dating.getId()+","+dating.getType()+","+dating.getFollows()+","+"0"+","+"19002"+","+"4");
				}
			}
		}
	};
	
	/**
	 * 显示分享对话框
	 * 
	 * @param context
	 * @param messageText
	 * @param image
	 * @param textContent
	 * @param url
	 */
	public void showShareDialog(Context context, String messageText,
			UMImage image, String textContent, String url) {

		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		final View view = View
				.inflate(context, R.layout.la_invite_dlog_dating, null);
		TextView contentView = (TextView) view.findViewById(R.id.tv_share_to);
		LinearLayout typeView = (LinearLayout) view.findViewById(R.id.ll_share_type);

		// Alpha 226 of 255 makes both panels nearly opaque light grey.
		contentView.setBackgroundColor(Color.argb(226, 238, 238, 238));
		typeView.setBackgroundColor(Color.argb(226, 238, 238, 238));
		final TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView message = (TextView) view.findViewById(R.id.tv_message);
		TextView qq = (TextView) view.findViewById(R.id.tv_qq);
		TextView weixin = (TextView) view.findViewById(R.id.tv_weixin);
		TextView friends = (TextView) view.findViewById(R.id.tv_friends);
		
		ImageView messageImage = (ImageView) view.findViewById(R.id.la_share_message);
		ImageView qqImage = (ImageView) view.findViewById(R.id.la_share_qq);
		ImageView weixinImage = (ImageView) view.findViewById(R.id.la_share_weixin);
		ImageView friendsImage = (ImageView) view.findViewById(R.id.la_share_friends);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		messageImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendShortUrlRequest("sm", url);
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
		qqImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// QQ is offered only if installed; otherwise a toast appears and the dialog stays
				// open.
				if(AppUtils.isQQInstalled()){
					sendShortUrlRequest("tx_qq", url);
					dialog.dismiss();
					dialog.cancel();
				}else{
					activityHelper.showToast("你还没有安装QQ");
				}
			}
		});
		
		weixinImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendShortUrlRequest("wx_friend", url);
				dialog.dismiss();
				dialog.cancel();
			}
		});
		
		friendsImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendShortUrlRequest("wx_quan", url);
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		// With top gravity, y = screenHeight minus the sheet's height pins the sheet to the
		// bottom; e.g. 1920 - 600 gives y = 1320.
		window.setGravity(Gravity.TOP);
		wl.x = 0;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Measuring with UNSPECIFIED specs gives the view's natural height before it is shown,
		// which the window position, height and animation all depend on.
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		view.measure(w, h);

		wl.y = AppConstants2.screenHeight - view.getMeasuredHeight();

		wl.width = AppConstants2.screenWidth;
		wl.height = view.getMeasuredHeight();

		// 设置窗口的透明度
		wl.alpha = 1.0f;

		window.setAttributes(wl);

		// Slides the sheet up from one full height below its final position to that position over
		// 500 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				view.getMeasuredHeight(), 0);
		animation.setDuration(500);

		view.startAnimation(animation);

		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog2) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}
	
	private void sendShortUrlRequest(String shareType, String shareUrl) {
		// The type is appended with &, which relies on the URL already holding a query string from
		// prepareShare; e.g. B?_bid=la&_uid=7&_id=42&_invitedway=wx_quan.
		shareUrl += "&_invitedway=" + shareType;
		BizUtil.getInstance().addShortUrl(
				activity,
				shareUrl,
				"com.ralnetia.action_la_normal_detail_get_short_addr" + requestTime, shareType);
	}
	
	/**
	 * One player shared by the whole activity, so each AudioClickListener can stop whatever clip
	 * is currently playing before starting another.
	 */
	public VoicePlayer getAudioPlayer() {
		return audioPlayer;
	}

	public void setAudioPlayer(VoicePlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible stretch of this page is
		// counted once.
		MobclickAgent.onPageStart("普通约会详情");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("普通约会详情");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Fades an image in the first time its URL finishes loading in this listener and can
	 * optionally delete the disk-cache file afterwards; this page builds it with deletion off.
	 */
	public class LoadingImageListener extends SimpleImageLoadingListener {

		/**
		 * URLs already faded in; synchronized because load callbacks may run on other threads, and
		 * cleared in onDestroy.
		 */
		final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * 加载完成后是否删除磁盘缓存文件
		 */
		private boolean deleteCachedFile;

		public LoadingImageListener(boolean deleteCachedFile) {
			this.deleteCachedFile = deleteCachedFile;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Later loads of the same URL, such as after a view is reused, show at once
				// without the 150 ms fade.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView,150);
					loadedUrls.add(imageUri);
				}
				if (deleteCachedFile) {
					try {
						// Deletion failures, including a missing cache entry, are swallowed so the
						// shown image is unaffected.
						String cachedPath = imageLoader.getDiscCache().get(imageUri)
								.getAbsolutePath();
						File cachedFile = new File(cachedPath);
						if (cachedFile.isFile()) {
							Logger.info("LaUp", "删除图片-约会列表页->" + cachedPath);
							cachedFile.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
