/*
 * Shows one dating post, fetched by the id passed in the launching intent, and lets the viewer
 * pick one applicant and agree to them. onCreate registers DatingReceiver for two session-suffixed
 * broadcast actions and asks BizUtil for the detail. A successful reply is re-posted through
 * handler as message 1, parsed into datingInfo in handleDelayedMessage, and drawn by showDetail.
 * Applicant rows in JoinedAdapter post message 1111 with their position, and selectedPosition plus
 * each profile's verified flag track a single choice. The agree button sends the chosen uid
 * through applyDating, and the second broadcast marks that applicant agreed and closes the post on
 * screen.
 */
package com.zalrara.la.activity.dating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.VoicePlayer;
import com.zalrara.la.bean.Post;
import com.zalrara.la.bean.UserProfile;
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
import app.util.NetworkUtil;
import json.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own OnClickListener, but only the agree button is wired to onClick; the avatar,
 * photos, rows and audio get their own listeners.
 */
public class LaMyDatingDetailNormalActivity extends LaBaseActivity implements OnClickListener{
	private static final String TAG = LaMyDatingDetailNormalActivity.class.getSimpleName();
	private TextView objectView;					//约话对象
	private TextView pickupView;					//接机或者送机
	private TextView timeView;						//约会时间
	private TextView addrView;						//地址
	private ImageView photoView1;					//多张图片
	private ImageView photoView2;
	private ImageView photoView3;
	private RelativeLayout photoLayout, photoLayout1, photoLayout2, photoLayout3;					//图片布局
	private RelativeLayout giftLayout;				//礼物布局
	private TextView giftView;
	private ListView joinedList;					//想参加的姑娘的列表
	private JoinedAdapter joinedAdapter = null;
	
	private Button agreeButton;				//同意按钮

	private TextView loadingView;			//加载时显示的文字
	
	private ImageView iconView;				//头像	
	private TextView userInfoView;			//年龄
	private TextView nicknameView;			//昵称
	private TextView distanceView;			//距离
	private TextView themeView;				//约话主题
	private TextView contentView;			//约话内容
	private TextView payView;
	private TextView joinedNumView;			//我的约话参加的人数		
	private ImageView typeView;				//约话类型
	private TextView ctimeView;
	
	private RelativeLayout audioLayout;									//语音
	private ImageView audioIconView;
	private ProgressBar audioProgress;
	private TextView audioSecondView;
	
	/**
	 * Null until the first successful detail reply; the agree flow, avatar taps and row taps all
	 * read it, so they depend on showDetail having run.
	 */
	private Post datingInfo = null;
	private String datingId = "";
	private String myUid = "";
	/**
	 * Created with the activity so that onDestroy can always pass a non-null receiver to
	 * unregisterReceiver.
	 */
	private DatingReceiver datingReceiver = new DatingReceiver();
	
	/**
	 * One listener is shared by the avatar, the photos and every list row, so its fade-in memory
	 * spans all of them; false keeps loaded files in the disk cache.
	 */
	private ImageLoadListener imageListener = new ImageLoadListener(false);		//加载网络图片的监听器
	private DisplayImageOptions photoOptions;		//显示图片
	
	private DisplayImageOptions femaleOptions;		//显示头像
	
	private DisplayImageOptions maleOptions;		//显示头像
	
	/**
	 * Built once in onCreate and reassigned to the photo views by showDetail according to how many
	 * images the post has.
	 */
	private RelativeLayout.LayoutParams singlePhotoParams = null;
	private RelativeLayout.LayoutParams doublePhotoParams = null;
	private RelativeLayout.LayoutParams triplePhotoParams = null;
	/**
	 * Converted from dp to pixels; at a density of 3 this is 15 px.
	 */
	private int photoMargin = (int) (5 * AppConstants2.density);
	private int photoSpacing = (int) (3.5 * AppConstants2.density);
	
	private int singlePhotoSize;
	private int doublePhotoSize;
	private int triplePhotoSize;
	
	/**
	 * Index into joinedAdapter's items of the picked applicant, or -1 for none; it is kept in step
	 * with the verified flag on that same profile.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Single player shared by every AudioClickListener through getPlayer and setPlayer, so
	 * starting a clip first stops the one before it.
	 */
	private VoicePlayer audioPlayer;
	
	private final char flag = (char)1;
	/**
	 * Filled in onCreate before either broadcast action is built from it.
	 */
	private String sessionId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.la_my_dating_detail_normal);
		// A millisecond timestamp appended to both broadcast actions, so this instance reacts only
		// to the replies for the requests it sent and ignores those meant for another open copy of
		// this screen.
		sessionId = System.currentTimeMillis()+"";
		findTitleViews();
		titleText.setText(R.string.la_dating_title_mydating);
		setLeftButtonIcon(R.drawable.la_back_new);
		// The three option sets differ only in the placeholder shown while loading, for an empty
		// URI and on failure; all decode as RGB_565 and cache both in memory and on disk.
		photoOptions = new DisplayImageOptions.Builder()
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
		
		// Widths subtract fixed dp gutters before dividing. Example at 1080 px wide and density 3:
		// single = 1080 − 120 = 960, double = (1080 − 135) / 2 = 472 after truncation, triple =
		// (1080 − 165) / 3 = 305.
		singlePhotoSize = (int) (AppConstants2.screenWidth - AppConstants2.density * 40);
		doublePhotoSize = (int) ((AppConstants2.screenWidth - AppConstants2.density * 45) / 2);
		triplePhotoSize = (int) ((AppConstants2.screenWidth - AppConstants2.density * 55) / 3);
		
		// Each photo is square, with only a left margin of photoMargin.
		singlePhotoParams = new RelativeLayout.LayoutParams(singlePhotoSize, singlePhotoSize);
		singlePhotoParams.setMargins(photoMargin, 0, 0, 0);
		
		doublePhotoParams = new RelativeLayout.LayoutParams(doublePhotoSize, doublePhotoSize);
		doublePhotoParams.setMargins(photoMargin, 0, 0, 0);
		
		triplePhotoParams = new RelativeLayout.LayoutParams(triplePhotoSize, triplePhotoSize);
		triplePhotoParams.setMargins(photoMargin, 0, 0, 0);
		
		// Both the post id from the intent and the stored uid are needed; myUid is later compared
		// with the post owner's uid to decide which profile screen the avatar opens.
		datingId = getIntent().getStringExtra("datingid");
		myUid = PrefsDataProvider.getUserInfoValue(activity, "uid");
		if(TextUtils.isEmpty(datingId)||TextUtils.isEmpty(myUid)){
			activityHelper.showToast("对不起，出错了");
			finish();
		}
		
		// These strings must match, character for character, the actions passed to BizUtil in
		// requestDetail and applyDating and the ones DatingReceiver compares, or the replies go
		// unheard.
		IntentFilter datingFilter = new IntentFilter("com.ralnetia.action_la_dating_detail_mine_normal"+sessionId);
		datingFilter.addAction("com.ralnetia.action_la_apply_dating_agree_normal"+sessionId);
		AppUtils.registerAppReceiver(this, datingReceiver, datingFilter);
		
		// The reply arrives through datingReceiver on the main thread, which can only run after
		// onCreate returns. So the views found below exist before showDetail uses them.
		requestDetail(datingId);
		
		findViews();
	}
	
	/**
	 * 请求约会详情
	 * @param datingid
	 */
	private void requestDetail(String datingid){
		// The action string tells BizUtil which broadcast to send back; DatingReceiver handles it,
		// and the detail is shown only if its result field is "0".
		BizUtil.getInstance().getMyDatingDetail(activity, datingid, "com.ralnetia.action_la_dating_detail_mine_normal"+sessionId);
	}
	
	/**
	 * 初始化
	 */
	private void findViews(){
		// Only caches view references; listeners and content are set in showDetail once datingInfo
		// exists.
		agreeButton = (Button) findViewById(R.id.btn_agree);
		loadingView = (TextView) findViewById(R.id.tv_loading);
		
		iconView = (ImageView) findViewById(R.id.iv_dating_icon);
		userInfoView = (TextView) findViewById(R.id.tv_dating_userinfo);
		nicknameView = (TextView) findViewById(R.id.tv_dating_nickname);
		distanceView = (TextView) findViewById(R.id.tv_dating_distance);
		themeView = (TextView) findViewById(R.id.tv_dating_theme);
		contentView = (TextView) findViewById(R.id.tv_dating_content);
		payView = (TextView) findViewById(R.id.tv_dating_pay);
		joinedNumView = (TextView) findViewById(R.id.tv_joind_num);	
		
		audioLayout = (RelativeLayout) findViewById(R.id.rl_dating_audio);		//语音
		audioIconView = (ImageView) findViewById(R.id.iv_audio_icon);
		audioProgress = (ProgressBar) findViewById(R.id.pb_audio_progress);
		audioSecondView = (TextView) findViewById(R.id.tv_audio_second);
		
		photoLayout = (RelativeLayout) findViewById(R.id.rl_dating_photo);						//图片
		photoView1 = (ImageView) findViewById(R.id.iv_dating_photo1);
		photoView2 = (ImageView) findViewById(R.id.iv_dating_photo2);
		photoView3 = (ImageView) findViewById(R.id.iv_dating_photo3);
		
		photoLayout1 = (RelativeLayout) findViewById(R.id.rl_dating_photo1);
		photoLayout2 = (RelativeLayout) findViewById(R.id.rl_dating_photo2);
		photoLayout3 = (RelativeLayout) findViewById(R.id.rl_dating_photo3);
		
		objectView = (TextView) findViewById(R.id.tv_dating_object);
		pickupView = (TextView) findViewById(R.id.tv_dating_pickup);
		timeView = (TextView) findViewById(R.id.tv_dating_time);
		ctimeView = (TextView) findViewById(R.id.tv_dating_ctime);
		addrView = (TextView) findViewById(R.id.tv_dating_addr);					//地址
		
		giftLayout = (RelativeLayout) findViewById(R.id.rl_gift);
		giftView = (TextView) findViewById(R.id.tv_dating_gift);
		typeView = (ImageView) findViewById(R.id.iv_dating_type);
		
		joinedList = (ListView) findViewById(R.id.la_joined_list);
		
	}
	
	/**
	 * 显示约话详情
	 */
	private void showDetail(){
		// Runs from handleDelayedMessage only after parsing produced a non-null datingInfo, and
		// fills every section of the page from it.
		Logger.info("yasuo", "昵称-->"+datingInfo.getNickname());
		nicknameView.setText(datingInfo.getNickname());
		
		agreeButton.setOnClickListener(this);
		Logger.info("dada", "约会状态-->"+datingInfo.getCollectCount());
		// The agree button shows only when collectCount is 0 and there is at least one applicant.
		// Example: count 0 with an empty list hides it, and count 1 hides it whatever the list
		// holds.
		if(datingInfo.getCollectCount()==0){
			agreeButton.setVisibility(View.VISIBLE);
			if(datingInfo.getComments().size() > 0){
				agreeButton.setVisibility(View.VISIBLE);
			}else{
				agreeButton.setVisibility(View.GONE);
			}
		}else{
			agreeButton.setVisibility(View.GONE);
		}
		
		userInfoView.setVisibility(View.VISIBLE);
		// Sex 2 and 1 pick the female or male avatar placeholder and age badge; any other value
		// leaves the avatar unloaded and the badge without icon or text.
		if(2 == datingInfo.getSex()){//女
			imageLoader.displayImage(datingInfo.getAvatar(), iconView, femaleOptions, imageListener);
			Drawable image = resources.getDrawable(R.drawable.la_female_icon);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// minimum size first.
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
			userInfoView.setCompoundDrawables(image, null, null, null);
			userInfoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_female);
			userInfoView.setText(""+datingInfo.getAge());
			
		}else if(1 == datingInfo.getSex()){//男
			imageLoader.displayImage(datingInfo.getAvatar(), iconView, maleOptions, imageListener);
			Drawable image = resources.getDrawable(R.drawable.la_male_icon);
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
			userInfoView.setCompoundDrawables(image, null, null, null);
			userInfoView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_male);
			userInfoView.setText(""+datingInfo.getAge());
		}
		Logger.info("yasuo", "音频-->"+datingInfo.getAudio());
		Logger.info("yasuo", "音频时长-->"+datingInfo.getAudioDuration());
		// When a clip URL exists, a listener carrying sound id 0 and key 0 is attached, and the
		// duration is shown followed by a double quote mark.
		if(TextUtils.isEmpty(datingInfo.getAudio())){
			audioLayout.setVisibility(View.GONE);
		}else{
			audioLayout.setVisibility(View.GONE);
			audioSecondView.setText(datingInfo.getAudioDuration()+"\"");
			AudioClickListener listener = new AudioClickListener(activity, 0, datingInfo.getAudio(), 0, 
					audioIconView, audioSecondView, audioProgress);
			audioLayout.setOnClickListener(listener);
		}
		
		findViewById(R.id.rl_title).setVisibility(View.VISIBLE);				//显示title
		
		// Follows values 0 to 6 index DATING_ICONS directly; any other value, such as 9 or −1,
		// falls back to the icon at index 0.
		switch (datingInfo.getFollows()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			typeView.setImageResource(AppConstants2.DATING_ICONS[datingInfo.getFollows()]);
			break;

		default:
			typeView.setImageResource(AppConstants2.DATING_ICONS[0]);
			break;
		}
		
		if(TextUtils.isEmpty(datingInfo.getNote())){				//约会的主题
			themeView.setVisibility(View.GONE);
		}else{
			themeView.setVisibility(View.VISIBLE);
			themeView.setText(datingInfo.getNote());
		}
		
		if(TextUtils.isEmpty(datingInfo.getTitle())){				//约会的内容
			contentView.setVisibility(View.GONE);
		}else{
			contentView.setVisibility(View.VISIBLE);
			// The content text is prefixed with the la_space_two string resource.
			contentView.setText(resources.getString(R.string.la_space_two)+datingInfo.getTitle());
		}
		
		// With collectCount 0 the formatted create time is shown, or the row is hidden if the time
		// is empty; 1 or 2 replaces it with the ended label; other values leave the text as it
		// was.
		if(datingInfo.getCollectCount()==0){
			if(TextUtils.isEmpty(datingInfo.getCreateTime())){
				ctimeView.setVisibility(View.GONE);
			}else{
				ctimeView.setVisibility(View.VISIBLE);
				ctimeView.setText(AppUtils.formatTime(datingInfo.getCreateTime()));
			}
		}else if(datingInfo.getCollectCount() == 1){
			ctimeView.setText("已结束");
		}else if(datingInfo.getCollectCount() == 2){
			ctimeView.setText("已结束");
		}
		// Fills the la_dating_joined_num format string with commentCount, a separate figure from
		// the size of the comments list.
		joinedNumView.setText(String.format(resources.getString(R.string.la_dating_joined_num), datingInfo.getCommentCount()));
		
		
		if(TextUtils.isEmpty(datingInfo.getAddress())){							//约会地址
			findViewById(R.id.rl_addr).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_addr).setVisibility(View.VISIBLE);
			addrView.setText(datingInfo.getAddress());
		}
		// A non-empty getLocation value drives the time row and the divider above it, and the
		// value itself is passed to formatTime.
		if(TextUtils.isEmpty(datingInfo.getLocation())){						//约会时间
			findViewById(R.id.split_addr).setVisibility(View.GONE);
			findViewById(R.id.rl_time).setVisibility(View.GONE);
		}else{
			findViewById(R.id.split_addr).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
			timeView.setText(AppUtils.formatTime(datingInfo.getLocation()));
		}
		
		// Image count picks the layout: 0 hides the block, 1 uses single size, 2 uses double, and
		// 3 or more uses triple with only the first three shown. Every tap still passes the whole
		// list plus the tapped index to the viewer.
		if(datingInfo.getImages() != null){
			switch (datingInfo.getImages().size()) {
			case 0:
				photoLayout.setVisibility(View.GONE);
				break;
			case 1:
				photoView1.setLayoutParams(singlePhotoParams);
				photoLayout2.setVisibility(View.GONE);
				photoLayout3.setVisibility(View.GONE);
				photoLayout1.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				
				// Element 2 of each image entry is the one loaded into the thumbnail.
				imageLoader.displayImage(datingInfo.getImages().get(0)[2], photoView1, photoOptions, imageListener);
				photoView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable)datingInfo.getImages());
						intent.putExtra("sex", datingInfo.getSex());
						intent.putExtra("index", 0);
						// hidepage is true only in the one-image case; the two- and three-image
						// layouts pass false.
						intent.putExtra("hidepage", true);
						activity.startActivity(intent);
					}
				});
				break;
			case 2:
				photoView1.setLayoutParams(doublePhotoParams);
				photoView2.setLayoutParams(doublePhotoParams);
				photoLayout3.setVisibility(View.GONE);
				photoLayout1.setVisibility(View.VISIBLE);
				photoLayout2.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				
				imageLoader.displayImage(datingInfo.getImages().get(0)[2], photoView1, photoOptions, imageListener);
				photoView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable)datingInfo.getImages());
						intent.putExtra("sex", datingInfo.getSex());
						intent.putExtra("index", 0);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				imageLoader.displayImage(datingInfo.getImages().get(1)[2], photoView2, photoOptions, imageListener);
				photoView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable)datingInfo.getImages());
						intent.putExtra("sex", datingInfo.getSex());
						intent.putExtra("index", 1);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				break;
			default:
				photoView1.setLayoutParams(triplePhotoParams);
				photoView2.setLayoutParams(triplePhotoParams);
				photoView3.setLayoutParams(triplePhotoParams);
				photoLayout1.setVisibility(View.VISIBLE);
				photoLayout2.setVisibility(View.VISIBLE);
				photoLayout3.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				
				imageLoader.displayImage(datingInfo.getImages().get(0)[2], photoView1, photoOptions, imageListener);
				photoView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable)datingInfo.getImages());
						intent.putExtra("sex", datingInfo.getSex());
						intent.putExtra("index", 0);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				imageLoader.displayImage(datingInfo.getImages().get(1)[2], photoView2, photoOptions, imageListener);
				photoView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable)datingInfo.getImages());
						intent.putExtra("sex", datingInfo.getSex());
						intent.putExtra("index", 1);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				imageLoader.displayImage(datingInfo.getImages().get(2)[2], photoView3, photoOptions, imageListener);
				photoView3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
						intent.putExtra("photos", (Serializable)datingInfo.getImages());
						intent.putExtra("sex", datingInfo.getSex());
						intent.putExtra("index", 2);
						intent.putExtra("hidepage", false);
						activity.startActivity(intent);
					}
				});
				break;
			}
		}else{
			// A null image list hides the block and each photo view individually.
			photoLayout.setVisibility(View.GONE);
			photoView1.setVisibility(View.GONE);
			photoView2.setVisibility(View.GONE);
			photoView3.setVisibility(View.GONE);
		}
			
		// Ignores rapid repeat taps and blocked actions, then opens the viewer's own details page
		// when the post owner is myUid, and otherwise the owner's home page.
		iconView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppUtils.isFastDoubleClick()||AppUtils.isActionBlocked(activity)){
					return;
				}
				
				if(myUid.equals(datingInfo.getUid())){
					Intent intent = new Intent(activity, LaMyDetailsActivity.class);
					intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity, false));
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
					intent.putExtra("toUid", datingInfo.getUid());
					intent.putExtra("requestsource", "19003");
					activity.startActivity(intent);
				}
			}
		});
		
		// The divider above the applicant list turns INVISIBLE when there are no applicants, so it
		// keeps its space in the layout.
		if(datingInfo.getComments().size() == 0){
			findViewById(R.id.split_joined).setVisibility(View.INVISIBLE);
		}
		// The adapter keeps the list object returned by getComments, so selection and agreed state
		// are stored on those same profile objects.
		joinedAdapter = new JoinedAdapter(activity, datingInfo.getComments(), imageListener, handler);
		joinedList.setAdapter(joinedAdapter);
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK event finishes the screen; repeats from a held key and every other
		// key go to the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
	
	@Override
	protected void onDestroy() {
		// The try block lets super.onDestroy still run if unregistering throws, for example when
		// the receiver was never registered.
		try{
			if (datingReceiver != null) {
				unregisterReceiver(datingReceiver);
			}
			// Clearing the remembered URLs means a later screen that reuses this listener would
			// fade images in again.
			imageListener.loadedUrls.clear();
		}catch(Exception e){}
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Drops taps that AppUtils judges to come too soon after the previous one.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		
		switch (v.getId()) {
			case R.id.btn_agree:		//提交同意
				if(!NetworkUtil.isNetworkConnected(activity)){
					AppUtils.createCustomDialog("提示", 
							"网络连接异常，请检查您的网络是否连接！", 
							"确定", 
							"取消", 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									startActivity(new Intent(Settings.ACTION_SETTINGS));
								}
							}, 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.cancel();
								}
							}, 
							null, 
							true, 
							activity, 
							R.layout.la_myself_dialog_yes).show();
				}else{
					// Needs a picked row; its uid is read from the adapter's list at
					// selectedPosition, and an empty uid stops with an error toast.
					if(selectedPosition >= 0){
						String uid = joinedAdapter.getItems().get(selectedPosition).getUid();
						if(TextUtils.isEmpty(uid)){
							activityHelper.showToast("对不起，出错了");
							return;
						}
						applyDating(datingId, "2", uid);
					}else{
						activityHelper.showToast("请先选择约会人选");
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
	 * 同意某人的约会申请
	 * @param roomid 约会id
	 * @param act 操作
	 * @param toUid 对方uid
	 */
	private void applyDating(String roomid, String act, String toUid){
		// Checks connectivity again before sending, then refuses a uid equal to the post owner's
		// uid.
		if(!NetworkUtil.isNetworkConnected(activity)){
			AppUtils.createCustomDialog("提示", 
					"网络连接异常，请检查您的网络是否连接！", 
					"确定", 
					"取消", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.cancel();
						}
					}, 
					null, 
					true, 
					activity, 
					R.layout.la_myself_dialog_yes).show();
		}else if(toUid.equals(datingInfo.getUid())){
			// Reached when the chosen applicant's uid equals the owner's uid from datingInfo.
			activityHelper.showToast("不能和自己约会哦");
		}else{
			// DatingReceiver dismisses this dialog when the agree reply arrives, whatever the
			// outcome.
			showProgressDialog("努力请求中，请稍候…");
			BizUtil.getInstance().agreeDatingApply(activity, roomid, toUid, act, "com.ralnetia.action_la_apply_dating_agree_normal"+sessionId);
		}
	}
	
	@Override
	protected void handleDelayedMessage(Message msg) {
		// The what values match those sent through handler: 1 from DatingReceiver after a good
		// detail reply, 1111 from the rows in JoinedAdapter.
		switch (msg.what) {
		case 1:		//约会详情
			JsonObject json = null;
			try {
				// The raw reply text travels in the bundle and is parsed again here; a null result
				// leaves the loading text visible and the detail hidden.
				json = new JsonObject(msg.getData().getString("msg"));
				datingInfo = AppUtils.parseDatingDetail(json);
				if(datingInfo != null){
					findViewById(R.id.sv_dating_detail).setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					showDetail();
					// Uploads one comma-joined line: logPrefix, owner uid, post id, type and
					// follows.
					BizUtil.getInstance().uploadLog(activity, AppConstants2.logPrefix+","+datingInfo.getUid()
							+","+datingInfo.getId()+","+datingInfo.getType()+","+datingInfo.getFollows());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 1111:		//选定要赴约的人
			// Toggle trace: with none picked, tapping row 2 selects it; tapping row 2 again clears
			// it and resets to −1; tapping row 3 while 2 is picked clears 2 and selects 3.
			int position = msg.getData().getInt("position");
			if(selectedPosition >= 0){
				joinedAdapter.getItems().get(selectedPosition).setVerified(false);
				joinedAdapter.notifyDataSetChanged();
			}
			
			if(selectedPosition == position){
				selectedPosition = -1;
				agreeButton.setBackgroundResource(R.drawable.la_btn_dating_agree_gray);
				agreeButton.setText(resources.getString(R.string.la_dating_select_none));
			}else{
				selectedPosition = position;
				joinedAdapter.getItems().get(selectedPosition).setVerified(true);
				joinedAdapter.notifyDataSetChanged();
				agreeButton.setBackgroundResource(R.drawable.la_confirm_btn_selector);
				agreeButton.setText(resources.getString(R.string.la_dating_select_her));
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both branches dismiss the progress dialog and treat a result of "0" as success; other
	 * results show the server's reason text.
	 */
	class DatingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Obtained up front, but sent only when the detail reply succeeds.
			Message msg = handler.obtainMessage();
			if (("com.ralnetia.action_la_dating_detail_mine_normal"+sessionId).equals(action)) {		//约会详情
				JsonObject json = null;
				dismissProgressDialog() ;
				String info = intent.getStringExtra("msg");
				try {
					Logger.info("DATING", "获取我的约会信息成功-->"+info);
					json = new JsonObject(info);
					if (JsonUtils.getString(json, "result").equals("0")) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("msg", info);
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						// On failure the reason replaces the loading text, and the detail view
						// stays hidden.
						loadingView.setText(JsonUtils.getString(json, "reason"));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingView.setText("请求失败，请稍后再试！");
				}	
			}else if (("com.ralnetia.action_la_apply_dating_agree_normal"+sessionId).equals(action)) {			//同意某人参加的结果
				JsonObject json = null;
				dismissProgressDialog();
				String info = intent.getStringExtra("msg");
				try {
					Logger.info("DATING", "同意某人参加成功-->"+info);
					json = new JsonObject(info);
					if (JsonUtils.getString(json, "result").equals("0")) {
						
						// Success updates the screen locally without fetching the detail again.
						ctimeView.setText("已结束");
						//更新参加者列表
						if(selectedPosition >= 0){
							// Followers 2 makes getView show the agreed icon, and collectCount 1
							// stops rows from posting selections, because their click checks for
							// 0.
							joinedAdapter.getItems().get(selectedPosition).setFollowers(2);
							joinedAdapter.getItems().get(selectedPosition).setVerified(false);
							joinedAdapter.notifyDataSetChanged();
							datingInfo.setCollectCount(1);
							agreeButton.setVisibility(View.GONE);
						}
						activityHelper.showToast("您已同意对方的约会请求，祝你们约会愉快", Toast.LENGTH_LONG);
					} else {
						activityHelper.showToast(JsonUtils.getString(json, "reason"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("请求失败，请稍后再试！", Toast.LENGTH_SHORT);
				}	
			}
		}
	}
	
	/**
	 * 图片加载动画监听器
	 *
	 */
	public class ImageLoadListener extends SimpleImageLoadingListener{
		/**
		 * Synchronized because completion callbacks may come from the image loader's threads; it
		 * records each URI that has already faded in.
		 */
		final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		private boolean deleteAfterLoad;
		
		public ImageLoadListener(boolean del){
			this.deleteAfterLoad = del;
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades in for 150 ms only the first time a URI completes for this listener; later
			// loads of the same URI, such as a recycled row, appear at once.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					loadedUrls.add(imageUri);
				}
				// When true, the cached file for the URI is deleted once it is shown; the only
				// instance here is built with false.
				if(deleteAfterLoad){
					try{
						String name = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
						File file = new File(name);
						if(file.isFile()){
							Logger.info("LaUp", "删除图片-约会列表页->"+name);
							file.delete();
						}
					}catch(Exception e){}
					
				}
			}
		}
	}
	
	/**
	 * Binds each applicant profile to a row, and hands row selection back to the activity through
	 * the given handler instead of tracking it itself.
	 */
	class JoinedAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ImageLoadingListener imageListener = null;
		private List<UserProfile> items = null;
		private Context context;
		private Handler handler;
		
		public JoinedAdapter(Context c, List<UserProfile> items, ImageLoadingListener listener, Handler handler){
			this.context = c;
			this.items = items;
			this.imageListener = listener;
			this.handler = handler;
		}
		 
		@Override
		public int getCount() {
			// A null list counts as empty, and getItem returns null for any position outside the
			// range.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return (position >= 0 && position < getCount() && items != null) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its child views cached in a ViewHolder only when no
			// recycled view is given.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.la_dating_join_item_female, parent, false);
				holder = new ViewHolder();
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				holder.agreeIconView = (ImageView) convertView.findViewById(R.id.iv_agree);
				holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.redDotView = (ImageView) convertView.findViewById(R.id.iv_red_dot);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				final UserProfile profile = items.get(position);
				String time = profile.getTag();
				// The time text is set only when the tag value is not blank.
				if(!AppUtils.isBlank(time))
				holder.timeView.setText(AppUtils.formatTime(time));			//转换时间
				
				Logger.info("dadada", "是否选择-->"+profile.isVerified());
				Logger.info("dadada", "状态-->"+profile.getFollowers());
				// The verified flag, set by handleDelayedMessage, gives the selected background
				// and hides the bottom line.
				if(profile.isVerified()){
					holder.bottomLine.setVisibility(View.INVISIBLE);
					holder.bgLayout.setBackgroundResource(R.drawable.la_shape_bg_join_selected);
				}else{
					holder.bottomLine.setVisibility(View.VISIBLE);
					holder.bgLayout.setBackgroundResource(R.drawable.la_listitem_bg_selector);
				}
				
				// Followers 2 shows the agreed icon; any other value keeps its space but hides it.
				if(profile.getFollowers() == 2){				//已同意
					holder.agreeIconView.setVisibility(View.VISIBLE);
				}else{
					holder.agreeIconView.setVisibility(View.INVISIBLE);
				}
				
				holder.nameView.setText(profile.getNote());
				// getAge values 2 and 1 choose the female or male placeholder options for the
				// avatar; other values load nothing.
				if(profile.getAge() == 2){				//女 
					imageLoader.displayImage(profile.getAvatar(), holder.iconView, femaleOptions, imageListener);
				}else if(profile.getAge() == 1){		//男
					imageLoader.displayImage(profile.getAvatar(), holder.iconView, maleOptions, imageListener);
				}
				// Example: nickname "22", location "170", score 5 gives "22岁   170cm   " then
				// portrait then "   照片5张"; an empty nickname or location prints 0, and a score of
				// −1000 prints 0.
				holder.contentView.setText((TextUtils.isEmpty(profile.getNickname()) ? 0 : profile.getNickname())+"岁 "+"  "+
						(TextUtils.isEmpty(profile.getLocation()) ? 0 : profile.getLocation())+"cm"+"   "
						+profile.getPortrait()+
						"   "+"照片"+(profile.getScore() == -1000 ? 0 :profile.getScore())+"张");
				
				holder.iconView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
						intent.putExtra("toUid", profile.getUid());
						intent.putExtra("requestsource", "19003");
						startActivity(intent);
					}
				});
				
				// The listener captures this row's position and posts it only while collectCount
				// is 0, so taps stop after an applicant has been agreed.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 仅在约会进行中时可以选择
						if(datingInfo.getCollectCount()==0){
							Bundle bundle = new Bundle();
							Message msg = handler.obtainMessage();
							bundle.putInt("position", position);
							msg.what = 1111;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				});
			} catch (Exception e) {
			}
			
			return convertView;
		
		}
		
		public void addItems(List<UserProfile> objects) {
			// Appends to the existing list object, which is also datingInfo's comments list, and
			// then refreshes the rows.
			items.addAll(items.size(), objects);
			notifyDataSetChanged();
		}

		public List<UserProfile> getItems() {
			return items;
		}

		/**
		 * Replaces the reference without notifying; callers must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setItems(List<UserProfile> items) {
			this.items = items;
		}
	}
	
	private class ViewHolder {
		/**
		 * Filled once per inflated row and stored as the view's tag for reuse.
		 */
		public View bottomLine;
		public RelativeLayout bgLayout;
		public ImageView agreeIconView;
		public ImageView iconView;
		public ImageView redDotView;		
		public TextView nameView, timeView, contentView;
	}
	
	/**
	 * Shared player slot that lets each AudioClickListener find and stop whatever is currently
	 * playing.
	 */
	public VoicePlayer getPlayer() {													//播放音频
		return audioPlayer;
	}
	public void setPlayer(VoicePlayer mPlayer) {
		this.audioPlayer = mPlayer;
	}
	
	/**
	 * 语音消息的点击事件-->播放
	 */
	class AudioClickListener implements View.OnClickListener{
		private Context context;
		private ImageView iconView;
		private TextView secondView;
		private String audioUrl;
		/**
		 * soundId and soundKey identify this listener's clip and are compared with the current
		 * player's getPosition and getMaxLevel.
		 */
		private int soundId;
		private int soundKey;
		private ProgressBar progressBar;
		
		public AudioClickListener(Context context, int soundId, String audioUrl, int soundKey, 
				ImageView iconView, TextView secondView, ProgressBar progressBar){
			this.context = context;
			this.audioUrl = audioUrl;
			this.iconView = iconView;
			this.secondView = secondView;
			this.progressBar = progressBar;
			this.soundId = soundId;
			this.soundKey = soundKey;
		}
		
		@Override
		public void onClick(View v) {
			// Ignores rapid repeat taps and blocked actions before touching the player.
			if(AppUtils.isFastDoubleClick()||AppUtils.isActionBlocked(context)){
				return;
			}
			
			try{
				// The first play creates a player with id and key 0 and starts loading the URL.
				if(getPlayer() == null){																
					setPlayer(new VoicePlayer(iconView, secondView, 0, 0, progressBar));
					Logger.info("yasuo", "音频地址-->"+audioUrl);
					getPlayer().load(audioUrl);
				}else{																		
					// Same clip: if it is still preparing, the tap only stops it; otherwise it is
					// stopped and a new player reloads it from the start.
					if(soundId == getPlayer().getPosition() && soundKey == getPlayer().getMaxLevel()){
						if(getPlayer().isPreparing()){
							getPlayer().stop();	
						}else{	
							getPlayer().stop();								
							setPlayer(new VoicePlayer(iconView, secondView, soundId, soundKey, progressBar));
							getPlayer().load(audioUrl);
						}											
						
					}else{	
						// A different clip: the old player is stopped before a new one replaces it
						// in the shared slot.
						getPlayer().stop();																		
						setPlayer(new VoicePlayer(iconView, secondView, soundId, soundKey, progressBar));
						getPlayer().load(audioUrl);											
					}
				}
				Logger.info("car", "点击播放音频");
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the start and end calls pair up.
		MobclickAgent.onPageStart("我的普通约会详情"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page and session timing started in onResume.
		MobclickAgent.onPageEnd("我的普通约会详情");
		MobclickAgent.onPause(this);
	}
}
