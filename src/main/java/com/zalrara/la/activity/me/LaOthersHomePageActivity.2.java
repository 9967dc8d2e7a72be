package com.zalrara.la.activity.me;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.UserInfo;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.listener.SocializeListeners;
import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView loadingText;
	private UserInfo myInfo;
	private LayoutInflater inflater;
	private DisplayImageOptions maleAvatarOptions;
	private DisplayImageOptions femaleAvatarOptions;
	private DisplayImageOptions maleHeadOptions;
	private DisplayImageOptions femaleHeadOptions;
	private DisplayImageOptions defaultPicOptions;
	private String targetUid;

	private int largeSize;
	private RelativeLayout.LayoutParams largeLayoutParams;
	private int leftMargin;
	private int mediumSize;
	private RelativeLayout.LayoutParams mediumLayoutParams;
	private int smallSize;
	private RelativeLayout.LayoutParams smallLayoutParams;

	/**
	 * These arrays are static, so all instances share them. Each onCreate that gets this far
	 * overwrites them with the current provider data.
	 */
	private static CheckedOption[] hukouOptions = null;
	private static CheckedOption[] basicProfileOptions = null;
	private static CheckedOption[] educationOptions = null;
	private static CheckedOption[] marriageOptions = null;
	private static CheckedOption[] lifestyleOptions = null;
	private static CheckedOption[] habitOptions = null;
	private static CheckedOption[] familyOptions = null;
	private static CheckedOption[] extraProfileOptions = null;
	private static CheckedOption[] heightOptions = null;
	private static CheckedOption[] houseOptions = null;
	private static CheckedOption[] incomeOptions = null;
	private static CheckedOption[] propertyOptions = null;
	private static CheckedOption[] carOptions = null;
	private static CheckedOption[] occupationOptions = null;
	private static CheckedOption[] loveOpinionItems = null;
	private static CheckedOption[] opinionItems = null;
	private static CheckedOption[] datingIntentOptions = null;

	private boolean dataReady;
	private int inviteTotal;
	private int contactBeans;
	private int inviteMeCount;
	private int coinCount;
	private int maleSendBeans;
	private int maleReceiveBeans;
	private int femaleSendBeans;
	private int femaleReceiveBeans;
	private EditSessionInfo userInfo;
	public String sex;
	public String myUid;
	private OtherPageActionReceiver actionReceiver;
	private HeadBroadcastReceiver headReceiver;
	private String hiContent;
	private String heartState;
	private String fromPage;
	private String headImageUrl;
	private int headHeight;
	private int gender;
	private TextView giftName3;
	private Button actionButton2;
	private ImageLoadListener photoListener;
	private ImageLoadListener avatarListener;
	public String nickName;
	private RelativeLayout appointContainer;
	private boolean canContact;
	private int itemWidth;
	private String actionSuffix;
	SocializeListeners.SnsPostListener snsPostListener;
	SocializeListeners.SnsPostListener shareResultListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.la_other_user_profile);

		// makes the broadcast actions of this instance unique
		this.actionSuffix = "" + System.currentTimeMillis();
		dataReady = true;

		myInfo = PrefsDataProvider.getUserProfile(activity);
		if (myInfo == null) {
			toast.show("对不起，您的用户信息不存在");
			exitOnFailure();
		} else {
			// A missing core list (province, city, age, height, income, education, occupation,
			// marriage) clears the stored server config and starts a resync, so a later open can
			// find it refilled.
			if (AppUtils.getProvinceCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}

			if (AppUtils.getCityCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getAgeRangeCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getHeightRangeCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getIncomeRangeCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getEducationCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getOccupationCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getMarriageCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}

			// Unlike the checks above, these lists only show a message and close. They do not
			// clear or resync the server config.
			if (AppUtils.getHouseCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getCarCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getHukouCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getLoveOpinionCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getSexOpinionCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getDatingIntentCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getGiftCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getTagCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getPhotoPrivacyCount(activity) <= 0) {
				toast.show("对不起，数据初始化失败");
				exitOnFailure();
			}

			// Tile sides are whole-pixel fractions of the screen width. With a 1080 px width, they
			// are 540, 360 and 216 px.
			largeSize = (AppConstants2.screenWidth / 2);

			mediumSize = (AppConstants2.screenWidth / 3);
			smallSize = (AppConstants2.screenWidth / 5);

			largeLayoutParams = new RelativeLayout.LayoutParams(largeSize, largeSize);
			largeLayoutParams.setMargins(leftMargin, 0, 0, 0);

			mediumLayoutParams = new RelativeLayout.LayoutParams(mediumSize, mediumSize);
			mediumLayoutParams.setMargins(leftMargin, 0, 0, 0);

			smallLayoutParams = new RelativeLayout.LayoutParams(smallSize, smallSize);
			smallLayoutParams.setMargins(leftMargin, 0, 0, 0);

			// Four columns share the width left after 28 dp of spacing. With 1080 px and density
			// 3.0, that is (1080 - 84) / 4 = 249 px, and integer division drops any remainder.
			itemWidth = (AppConstants2.screenWidth - (int) (28.0f * AppConstants2.density)) / 4;

			hukouOptions = PrefsDataProvider.getInstance().getHukouOptions();
			basicProfileOptions = PrefsDataProvider.getInstance().getBasicProfileOptions();
			educationOptions = PrefsDataProvider.getInstance().getEducationOptions();
			marriageOptions = PrefsDataProvider.getInstance().getMarriageOptions();
			lifestyleOptions = PrefsDataProvider.getInstance().getLifestyleOptions();
			habitOptions = PrefsDataProvider.getInstance().getHabitOptions();
			familyOptions = PrefsDataProvider.getInstance().getFamilyOptions();
			extraProfileOptions = PrefsDataProvider.getInstance().getBasicProfileOptions();
			heightOptions = PrefsDataProvider.getInstance().getHeightOptions();

			houseOptions = PrefsDataProvider.getInstance().getHouseOptions();
			incomeOptions = PrefsDataProvider.getInstance().getIncomeOptions();
			propertyOptions = PrefsDataProvider.getInstance().getPropertyOptions();
			carOptions = PrefsDataProvider.getInstance().getCarOptions();
			occupationOptions = PrefsDataProvider.getInstance().getOccupationOptions();
			loveOpinionItems = PrefsDataProvider.getInstance().getLoveOpinionItems();
			opinionItems = PrefsDataProvider.getInstance().getOpinionItems();
			datingIntentOptions = PrefsDataProvider.getInstance().getDatingIntentOptions();
			// Only these eight lists are checked for emptiness. Any empty one clears the stored
			// config and starts a resync, the same as the core-list checks.
			if (houseOptions.length <= 0 || incomeOptions.length <= 0 || propertyOptions.length <= 0
					|| carOptions.length <= 0 || occupationOptions.length <= 0 || loveOpinionItems.length <= 0
					|| opinionItems.length <= 0 || datingIntentOptions.length <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				toast.show("对不起，网络连接失败");
				exitOnFailure();
			}

			// Most actions carry this instance's suffix, so only this page receives them. The
			// heart and the two short-address actions have no suffix, so every open instance
			// receives those.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_other_others_info" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_sendmsg_invite" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_sendmsg_invite_contact" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_sendmsg_invite_authority_id" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_heart_homepage");
			filter.addAction("com.ralnetia.action_la_get_access_wq" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_get_access_photo" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_get_access_love_opinion" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_get_access_sex_opinion" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_get_short_addr_other1");
			filter.addAction("com.ralnetia.action_la_get_short_addr_other2");
			filter.addAction("com.ralnetia.action_la_homepage_get_rose_access" + actionSuffix);
			filter.addAction("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_HOMEPAGE" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_dating_list_mine" + actionSuffix);
			filter.addAction("com.ralnetia.action_la_homepage_get_access_video" + actionSuffix);
			this.registerReceiver(actionReceiver, filter);

			IntentFilter headfilter = new IntentFilter();
			headfilter.addAction("com.ralnetia.action_la_head_icon_to_examine");
			headfilter.addAction("com.ralnetia.action_la_upload_head_succ");
			headfilter.addAction("com.ralnetia.la_action_clear_hicontent");
			activity.registerReceiver(headReceiver, headfilter);

			// The avatar and default-picture options show a fixed drawable while loading, for an
			// empty URI and on failure. The head options set no placeholder. RGB_565 drops alpha
			// and uses half the memory of ARGB_8888.
			maleAvatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_photo_male_round)
					.showImageForEmptyUri(R.drawable.la_photo_male_round).showImageOnFail(R.drawable.la_photo_male_round)
					.cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();

			femaleAvatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_female_round)
					.showImageForEmptyUri(R.drawable.la_photo_female_round)
					.showImageOnFail(R.drawable.la_photo_female_round).cacheOnDisc(true).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

			maleHeadOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();

			femaleHeadOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();

			defaultPicOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
					.showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
					.cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();

			// This may be null. The check further down treats null, empty and "-1" all as "no such
			// user".
			targetUid = getIntent().getStringExtra("toUid");
			myUid = PrefsDataProvider.getDecryptedUserInfo(activity, "uid");

			if (TextUtils.isEmpty(myUid)) {
				toast.show("对不起，您的用户信息不存在");
				exitOnFailure();
			} else {
				loadHeadPicInfo();
				sex = PrefsDataProvider.getDecryptedUserInfo(activity, "sex");

				fromPage = getIntent().getStringExtra("requestsource");

				// Only source "12001" passes head height, picture URL and sex in the intent. For
				// other sources these stay 0 or null.
				if ("12001".equals(fromPage)) {
					headHeight = getIntent().getIntExtra("headheight", 0);
					headImageUrl = getIntent().getStringExtra("picUrl");
					gender = getIntent().getIntExtra("sex", 0);
				}

				initViews();

				this.inflater = LayoutInflater.from(activity);

				// Past this check, fromPage is non-empty, so fromPage.equals below cannot throw.
				if (TextUtils.isEmpty(targetUid) || "-1".equals(targetUid) || TextUtils.isEmpty(fromPage)) {
					canContact = false;
					showUserNotFound();
				} else {
					// Source "12002" passes the whole profile in the intent, so no network fetch
					// is made. Every other source fetches the profile through sendOtherInfo.
					if (fromPage.equals("12002")) {
						userInfo = (EditSessionInfo) getIntent().getSerializableExtra("lauserinfo");

						if (userInfo == null) {
							canContact = false;
							showUserNotFound();
						} else {
							canContact = true;

							hiContent = userInfo.getHint();
							heartState = userInfo.getToken();

							// Only "1" shows the pressed like icon. Any other value, including
							// null, shows the normal one.
							if ("1".equals(heartState)) {
								findViewById(R.id.iv_zan).setBackgroundResource(R.drawable.la_profile_like_pressed);
							} else {
								findViewById(R.id.iv_zan).setBackgroundResource(R.drawable.la_profile_like_normal);
							}

							refreshHomePage();

							// On this path the visitor is recorded directly. The fetch path
							// instead hands the same action to sendOtherInfo.
							BizUtil.getInstance().addVisitor(activity, userInfo.getCode(), "com.ralnetia.action_la_add_visitor");
						}
					} else {
						Logger.info("LaOther", "重新获取用户信息");

						// Source "12001" keeps the profile layout and shows loading text in it.
						// Other sources hide the scroll view and show the full-page loading label.
						if ("12001".equals(fromPage)) {
							loadingText.setText("正在加载用户信息……");
						} else {
							findViewById(R.id.scrollview).setVisibility(View.GONE);
							findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_loading)).setText("正在努力加载用户信息，请稍候…");
						}
						sendOtherInfo(targetUid, fromPage, "com.ralnetia.action_la_add_visitor");
					}
				}

				// The payload is the push channel and the target uid joined by a comma. A null uid
				// leaves the part after the comma empty, so channel "abc" gives "abc,".
				BizUtil.getInstance().uploadPushInfo(activity, (AppConstants2.pushChannel + "," + (targetUid == null ? "" : targetUid)));

				// A missing or unparsable config string throws here and lands in the catch, which
				// applies the same defaults as a missing key.
				try {
					Logger.info("LaUtil", "分享奖励-->"
							+ PrefsDataProvider.getPrefString(activity, "la_share_award_beans_config"));
					JsonObject shareAwardBeansConfig = new JsonObject(PrefsDataProvider.getPrefString(activity,
							"la_share_award_beans_config"));

					inviteTotal = JsonUtils.getInt(shareAwardBeansConfig, "totalbeans");
					inviteMeCount = JsonUtils.getInt(shareAwardBeansConfig, "me");
					coinCount = JsonUtils.getInt(shareAwardBeansConfig, "other");
					contactBeans = JsonUtils.getInt(shareAwardBeansConfig, "contact");

					maleSendBeans = JsonUtils.getInt(shareAwardBeansConfig, "malesend");
					maleReceiveBeans = JsonUtils.getInt(shareAwardBeansConfig, "malerec");
					femaleSendBeans = JsonUtils.getInt(shareAwardBeansConfig, "femalesend");
					femaleReceiveBeans = JsonUtils.getInt(shareAwardBeansConfig, "femalerec");

					// -1000 marks a missing key: fall back to the default awards
					if ((inviteTotal == -1000) || (inviteMeCount == -1000) || (coinCount == -1000)
							|| (contactBeans == -1000) || (maleSendBeans == -1000) || (maleReceiveBeans == -1000)
							|| (femaleSendBeans == -1000) || (femaleReceiveBeans == -1000)) {
						inviteTotal = 10;
						inviteMeCount = 5;
						coinCount = 5;
						contactBeans = 3;

						maleSendBeans = 5;
						maleReceiveBeans = 5;
						femaleSendBeans = 5;
						femaleReceiveBeans = 5;
					}

				} catch (Exception e) {
					inviteTotal = 10;
					inviteMeCount = 5;
					coinCount = 5;
					contactBeans = 3;

					maleSendBeans = 5;
					maleReceiveBeans = 5;
					femaleSendBeans = 5;
					femaleReceiveBeans = 5;

					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * finish() only asks the system to close the activity and does not return from onCreate. After
	 * each failed check below, the rest of onCreate still runs.
	 */
	private void exitOnFailure() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any exception in this block is swallowed, and every step after the throwing one is
		// skipped. For example, if a receiver was never registered because onCreate left early,
		// the listener URL lists are not cleared.
		try {
			if (actionReceiver != null)
				unregisterReceiver(actionReceiver);
			if (headReceiver != null)
				unregisterReceiver(headReceiver);
			photoListener.loadedUrls.clear();
			avatarListener.loadedUrls.clear();
		} catch (Exception e) {

		}
	}

}
