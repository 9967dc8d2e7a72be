package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.view.widgets.MyListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import app.util.BizUtil;
import app.util.Logger;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import json.JsonObject;
import app.util.AppUtils;
import app.util.JsonUtils;
import android.text.Html;
import java.util.Collections;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.love.LaFaceCompareActivity;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import android.os.Message;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.activity.video.LaOthersVideoViewActivity;
import java.io.Serializable;
import android.provider.Settings;
import com.zalrara.la.activity.gift.LaOthersReceivedGiftActivity;
import com.zalrara.la.activity.gift.LaSendGiftActivityNew;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.TopicItem;
import app.util.NetworkUtil;
import android.net.Uri;
import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.base.dataprovider.PrivateMsgHistory;
import java.util.Date;
import android.content.ClipboardManager;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.BitmapFactory;
import android.view.View.OnClickListener;
import com.zalrara.la.activity.dating.LaMyDatingViewPagerActivity;
import com.zalrara.la.bean.Topic;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import json.JsonArray;
import json.JsonException;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.zalrara.la.view.widgets.RoundCornerImageView;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.LinkedList;

/**
 * Profile home page of another user.
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {

    /**
     * Handles the avatar-review, avatar-upload and clear-hi broadcasts for this page.
     */
    public class HeadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is used without a null check, so every broadcast handled here must carry
            // an action.
            if (intent.getAction().equals("com.ralnetia.action_la_head_icon_to_examine")) {// 头像上传后加载数据
                loadHeadPicInfo();
            } else if (intent.getAction().equals("com.ralnetia.action_la_upload_head_succ")) {
            	nickName="0";	
            } else if (intent.getAction().equals("com.ralnetia.la_action_clear_hicontent")) {// hi后界面需要清空
            	String uid =  intent.getStringExtra("uid");
            	// Broadcasts meant for another user are ignored, and a missing uid never matches,
            	// so it is ignored too.
            	if (userInfo == null || !userInfo.getCode().equals(uid)) {
					return;
				}
            	Logger.info("LaUtil", "hi信发送过，清空");
                // An empty hiContent marks that a hi has already been sent to this user.
                hiContent = "";
            }
        }
    }

    private static final char MSG_SHARE_LINK_READY = 'v';
    private static final char MSG_SHARE_LINK_FAILED = 'w';
    private static final char MSG_SECOND_SHARE_LINK_READY = '{';
    private static final char MSG_SECOND_SHARE_LINK_FAILED = '|';
    private static final char MSG_SHOW_BOTTOM_BAR = '}';
    private static final int DEFAULT_REQUEST_CODE = 1007;

    /**
     * TAG
     */
    private static final String TAG = "LaOhersHomePageActivity";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 标签配色方案
    private static final int[] labelColors = {R.color.la_screening_color1, R.color.la_screening_color2,
            R.color.la_screening_color3, R.color.la_screening_color4,
            R.color.la_screening_color5, R.color.la_screening_color6,
            R.color.la_screening_color7, R.color.la_screening_color8,
            R.color.la_screening_color9, R.color.la_screening_color10};
    private static final int[] labelRoundDrawables = {R.drawable.la_shape_label_bg_round_color1,
            R.drawable.la_shape_label_bg_round_color2, R.drawable.la_shape_label_bg_round_color3,
            R.drawable.la_shape_label_bg_round_color4, R.drawable.la_shape_label_bg_round_color5,
            R.drawable.la_shape_label_bg_round_color6, R.drawable.la_shape_label_bg_round_color7,
            R.drawable.la_shape_label_bg_round_color8, R.drawable.la_shape_label_bg_round_color9,
            R.drawable.la_shape_label_bg_round_color10};
    private static final int[] labelBackgrounds = {R.drawable.la_shape_feature_bg_round,
            R.drawable.la_shape_hobbies_bg_round, R.drawable.la_shape_likes_bg_round,
            R.drawable.la_shape_charms_bg_round, R.drawable.la_shape_labels_bg_round};

    private static CheckedOption[] incomeOptions = null;
    private static CheckedOption[] profileOptionsF = null;
    private static CheckedOption[] occupationOptions = null;
    private static CheckedOption[] carOptions = null;
    private static CheckedOption[] houseOptions = null;
    private static CheckedOption[] hukouOptions = null;
    private static CheckedOption[] profileOptionsK = null;
    private static CheckedOption[] educationOptions = null;
    private static CheckedOption[] marriageOptions = null;
    private static CheckedOption[] profileOptionsN = null;
    private static CheckedOption[] profileOptionsO = null;
    private static CheckedOption[] profileOptionsP = null;
    private static CheckedOption[] profileOptionsQ = null;
    private static CheckedOption[] heightOptions = null;
    private static CheckedOption[] loveOpinionItems = null;
    private static CheckedOption[] profileOptionsT = null;
    private static CheckedOption[] datingIntentOptions = null;

    private Button button1;
    private RelativeLayout relativeLayout1;
    private Button button2;
    private RelativeLayout relativeLayout2;
    private Button button3;
    private ImageView imageView1;
    private LinearLayout linearLayout1;
    private ImageView imageView2;
    private ImageView imageView3;
    private Button button4;
    private TextView loadingText;
    private LinearLayout linearLayout2;
    private TextView textView1;
    private TextView textView2;
    private ImageView imageView4;
    private MyListView listView;
    private ImageView imageView5;
    private Button button5;
    private LinearLayout linearLayout3;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private RelativeLayout relativeLayout5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;
    private TextView textView3;
    private RelativeLayout relativeLayout6;
    private RelativeLayout relativeLayout7;
    private RelativeLayout relativeLayout8;
    private RelativeLayout relativeLayout9;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private RelativeLayout relativeLayout10;
    private RelativeLayout relativeLayout11;
    private TextView textView9;
    private TextView textView10;
    private RelativeLayout relativeLayout12;
    private RelativeLayout relativeLayout13;
    private TextView textView11;
    private TextView textView12;
    private RelativeLayout relativeLayout14;
    private TextView textView13;
    private RelativeLayout relativeLayout15;
    private TextView textView14;
    private RelativeLayout relativeLayout16;
    private TextView textView15;
    private RelativeLayout relativeLayout17;
    private TextView textView16;
    private RelativeLayout relativeLayout18;
    private TextView textView17;
    private TextView textView18;
    private TextView textView19;
    private LinearLayout linearLayout4;
    private LinearLayout linearLayout5;
    private TextView textView20;
    private TextView textView21;
    private RelativeLayout relativeLayout19;
    private TextView textView22;
    private RelativeLayout relativeLayout20;
    private TextView textView23;
    private RelativeLayout relativeLayout21;
    private TextView textView24;
    private RelativeLayout relativeLayout22;
    private TextView textView25;
    private RelativeLayout relativeLayout23;
    private TextView textView26;
    private RelativeLayout relativeLayout24;
    private TextView textView27;
    private LinearLayout linearLayout6;
    private LinearLayout linearLayout7;
    private LinearLayout linearLayout8;
    private LinearLayout linearLayout9;
    private RelativeLayout relativeLayout25;
    private RelativeLayout relativeLayout26;
    private RelativeLayout relativeLayout27;
    private TextView textView28;
    private RelativeLayout relativeLayout28;
    private TextView textView29;
    private RelativeLayout relativeLayout29;
    private TextView textView30;
    private RelativeLayout relativeLayout30;
    private RelativeLayout relativeLayout31;
    private TextView textView31;
    private TextView textView32;
    private RelativeLayout relativeLayout32;
    private ImageView imageView9;
    private ImageView imageView10;
    private ImageView imageView11;

    /**
     * 用户信息
     */
    private EditSessionInfo userInfo;

    /**
     * 实例化LayoutInflater
     */
    private LayoutInflater inflater;
    private ImageView imageView12;
    private DisplayImageOptions maleAvatarOptions;
    private DisplayImageOptions femaleAvatarOptions;
    private DisplayImageOptions maleHeadOptions;
    private DisplayImageOptions femaleHeadOptions;
    private DisplayImageOptions defaultPicOptions;
    private String requestId;
    private boolean invitedDating;
    private int largeSize;
    private int mediumSize;
    private int smallSize;
    private RelativeLayout relativeLayout33;
    private Button button6;
    private RelativeLayout relativeLayout34;
    private Button button7;
    private RelativeLayout relativeLayout35;

    private final char code1 = '\u0001';
    private final char code2 = '\u0002';
    private final char code3 = '\u0003';
    private final char code4 = '\u0004';
    private final char code5 = '\u0005';
    private final char code6 = '\u0006';
    private final char code7 = '\u0007';
    private final char code8 = '\b';
    private final char code9 = '\t';
    private final char code10 = '\n';
    private final char code11 = '\u000b';
    private final char code12 = '\f';
    private final char code13 = '\r';
    private final char code14 = '\u000e';
    private final char code15 = '\u000f';
    private final char code16 = '\u0010';
    private final char code22 = '\u0016';
    private final char code23 = '\u0017';
    private final char code24 = '\u0018';
    private final char code34 = '"';
    private final char code35 = '#';
    private final char code36 = '$';
    private final char code37 = '%';
    private final char code38 = '&';
    private final char code39 = '\'';
    private final char code40 = '(';
    private final char code121 = 'y';
    private final char code122 = 'z';
    private final char code17 = '\u0011';
    private final char code18 = '\u0012';
    private final char code19 = '\u0013';
    private final char code20 = '\u0014';
    private final char code41 = ')';
    private final char code42 = '*';
    private final char code126 = '~';
    private final char code127 = '\u007f';
    private final char code128 = '\u0080';

    /**
     * 对方的id
     */
    private String targetUid = "";
    private OtherPageActionReceiver actionReceiver = new OtherPageActionReceiver();
    private HeadBroadcastReceiver headReceiver = new HeadBroadcastReceiver();
    private boolean canContact = false;
    public String nickName = "-1";
    public String myUid = null;
    public String sex = "-1";
    public String avatarUrl2 = null;
    private String heartState = "0";
    private String hiContent = "";
    private boolean featureEmpty = true;
    private boolean educationEmpty = true;
    private boolean hobbyEmpty = true;
    private boolean contactEmpty = true;
    private boolean authorityEmpty = true;
    private List<CheckedOption> cityList = new ArrayList<>();
    private List<CheckedOption> featureTags = new ArrayList<>();
    private List<CheckedOption> allProfiles = new ArrayList<>();
    private List<CheckedOption> favoriteProfiles = new ArrayList<>();
    private List<CheckedOption> blockedProfiles = new ArrayList<>();
    private int inviteTotal = 10;
    private int inviteMeCount = 5;
    private int coinCount = 5;
    private int appointCount4 = 3;
    private int appointCount5 = 5;
    private int appointCount6 = 5;
    private int appointCount7 = 5;
    private int appointCount8 = 5;
    private List<String[]> items = new ArrayList<>();
    private ImageLoadListener photoListener = new ImageLoadListener(false);
    private ImageLoadListener avatarListener = new ImageLoadListener(true);
    private boolean hasLoaded = false;
    private boolean hasPhotoAccess = false;
    private boolean hasLoveAccess = false;
    private boolean hasSexAccess = false;
    private int photoIndex = 0;
    private String dialogWidth = "";
    private String animOffset = "";
    private UMImage shareImage = null;
    private String shareTitle = "";
    private int itemWidth = 160;
    private RelativeLayout.LayoutParams largeLayoutParams = null;
    private RelativeLayout.LayoutParams mediumLayoutParams = null;
    private RelativeLayout.LayoutParams smallLayoutParams = null;
    private int leftMargin = (int) (AppConstants2.density * 5.0F);
    private String fromPage = "";
    private String headImageUrl = "";
    private int gender = 0;
    private int headHeight = 0;
    private boolean dataReady = true;

    /**
     * 更新action的字符串
     */
    private String actionSuffix = "";
    private UserInfo myInfo = null;

    SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            Logger.info("LaShare", "开始分享3-->");
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            Logger.info("LaShare", "分享完成-->" + media);
            if (status == 200) {
                if (media.equals(SHARE_MEDIA.SMS)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",1,1,0");
                } else if (media.equals(SHARE_MEDIA.WEIXIN)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",1,2,1");
                } else if (media.equals(SHARE_MEDIA.QQ)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",1,3,1");
                } else if (media.equals(SHARE_MEDIA.QZONE)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",1,3,1");
                } else if (media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",1,4,1");
                }
            } else if (media.equals(SHARE_MEDIA.SMS)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",1,1,0");
            } else if (media.equals(SHARE_MEDIA.WEIXIN)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",1,2,0");
            } else if (media.equals(SHARE_MEDIA.QQ)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",1,3,0");
            } else if (media.equals(SHARE_MEDIA.QZONE)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",1,3,0");
            } else if (media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",1,4,0");
            }
        }
    };

    SocializeListeners.SnsPostListener secondShareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            Logger.info("LaShare", "开始分享3-->");
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            Logger.info("LaShare", "分享完成-->" + media);
            if (status == 200) {
                if (media.equals(SHARE_MEDIA.SMS)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",2,1,0");
                } else if (media.equals(SHARE_MEDIA.WEIXIN)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",2,2,1");
                } else if (media.equals(SHARE_MEDIA.QQ)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",2,3,1");
                } else if (media.equals(SHARE_MEDIA.QZONE)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",2,3,1");
                } else if (media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    BizUtil.getInstance()
                            .sendShareResult(LaOthersHomePageActivity.this.activity,
                            AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                            + ",2,4,1");
                }
            } else if (media.equals(SHARE_MEDIA.SMS)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",2,1,0");
            } else if (media.equals(SHARE_MEDIA.WEIXIN)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",2,2,0");
            } else if (media.equals(SHARE_MEDIA.QQ)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",2,3,0");
            } else if (media.equals(SHARE_MEDIA.QZONE)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",2,3,0");
            } else if (media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                BizUtil.getInstance()
                        .sendShareResult(LaOthersHomePageActivity.this.activity,
                        AppConstants2.currentUid + "," + LaOthersHomePageActivity.this.userInfo.getCode()
                        + ",2,4,0");
            }
        }
    };

	private Button backButton;
	private TextView giftName3;
	private Button actionButton2;
	private RelativeLayout appointContainer;
	SocializeListeners.SnsPostListener snsPostListener;
	SocializeListeners.SnsPostListener shareResultListener;
    private Button sendButton;
    private Button uploadHeadButton;
    private RelativeLayout callHimLayout;
    private RelativeLayout bottomLayout;
    private Button actionButton;
    private RelativeLayout femaleCallHimLayout;
    private RelativeLayout femaleInviteDatingLayout;
    private Button femaleInviteButton;
    private RelativeLayout bottomBar;
    private ImageView backImage;
    private ImageView headImage;
    private ImageView defaultHeadImage;
    private ImageView photoImage;
    private LinearLayout backLayout;
    private ImageView bottomMaleImage;
    private ImageView videoEntryIcon;
    private ImageView vipIcon;
    private TextView uidText;
    private TextView ageText;
    private TextView heightText;
    private TextView addrText;
    private TextView nativePlaceText;
    private TextView datingText;
    private TextView bloodText;
    private TextView loveOpinionText;
    private TextView sexOpinionText;
    private TextView charmText;
    private TextView loveOpinionEmpty;
    private TextView sexOpinionEmpty;
    private TextView qqText;
    private TextView weixinText;
    private TextView beansContactText;
    private TextView vipContactText;
    private TextView dubaiText;
    private TextView educationText;
    private TextView houseText;
    private TextView carText;
    private TextView hukouText;
    private TextView houseText2;
    private TextView carText2;
    private TextView authorityText;
    private TextView authorityDescText;
    private TextView moreInfoView;
    private TextView baseInfoText;
    private TextView ageView;
    private TextView datingEmptyText;

    private ImageView bottomImage;

    private RelativeLayout ageLayout;
    private RelativeLayout basicLayoutB;
    private RelativeLayout addrLayout;
    private RelativeLayout basicLayoutD;
    private RelativeLayout basicLayoutE;
    private RelativeLayout basicLayoutF;

    private RelativeLayout weixinLayout;
    private RelativeLayout qqLayout;

    private RelativeLayout loveOpinionLayout;
    private RelativeLayout sexOpinionLayout;
    private RelativeLayout charmLayout;

    private RelativeLayout featureInfoLayoutA;
    private RelativeLayout featureInfoLayoutB;
    private RelativeLayout featureInfoLayoutC;
    private RelativeLayout charmRowLayout;

    private LinearLayout featureContainer;
    private LinearLayout hobbiesLayout;
    private LinearLayout likesLayout;
    private LinearLayout charmLayout2;
    private LinearLayout labelContainer;
    private RelativeLayout baseInfoLayoutA;
    private RelativeLayout baseInfoLayoutB;

    private RelativeLayout educationLayout;
    private RelativeLayout educationLayoutB;
    private RelativeLayout carLayout;
    private RelativeLayout educationLayoutD;
    private RelativeLayout educationLayoutE;
    private RelativeLayout carLayout2;
    private RelativeLayout loadingLayout;

    private RelativeLayout authorityLayout;
    private RelativeLayout authorityDescLayout;

    private LinearLayout ageGenderLayout;
    private LinearLayout contentLayout;

    private RelativeLayout giftLayout1;
    private RelativeLayout giftLayout2;
    private RelativeLayout giftLayout3;
    private LinearLayout giftContainer;
    private ImageView cardIcon;
    private ImageView giftIcon2;
    private ImageView giftIcon3;
    private TextView giftName1;
    private TextView giftName2;
    private ImageView emptyGiftImage;
    private Button sendGiftButton;
    SocializeListeners.SnsPostListener sharePostListener;
    private ImageView headImage2;
    private TextView qqMark;
    private Button moreButton;
    private RelativeLayout datingDetailsLayout;
    SocializeListeners.SnsPostListener postListener;
    SocializeListeners.SnsPostListener otherPostListener;
	
	private Button inviteButton;
	
	private RelativeLayout chatLayout,sentGiftLayout;
	
	private RelativeLayout datingStateLayout;
	
	public String phone,remark;
	private String inviteMsgId;

	private TextView extraInfoText;
	
	private boolean isInDating;

    private static final int REQUEST_CODE = 1007;

    private Button onlineBtn;
    private Button chatBtn;
    private Button callHimBtn;
    private RelativeLayout base_Info;
    private Button shareButton;
    public String mid;

    @Override
    protected void onNewIntent(Intent intent) {

        Logger.info("LaUtil", "重新打开个人详情页--");
        hasLoaded = false;
        hasPhotoAccess = false;

        if ("true".equals(intent.getStringExtra("new"))) {
            hiContent = intent.getStringExtra("hicontent");
            Logger.info("LaUtil", "hicontent--" + hiContent);
        }

        photoIndex = 0;

        fromPage = intent.getStringExtra("requestsource");

        if ("12001".equals(fromPage)) {
            headHeight = intent.getIntExtra("headheight", 0);
            headImageUrl = intent.getStringExtra("picUrl");
            gender = intent.getIntExtra("sex", 0);
        }

        String targetCode = intent.getStringExtra("toUid");
        if (!TextUtils.isEmpty(targetCode) && !targetCode.equals(targetUid)) {
            dataReady = true;
            targetUid = targetCode;
            canContact = false;
            showUserNotFound();
            Logger.info("LaOther", "重新获取用户信息");
            if ("12001".equals(fromPage)) {
                loadingText.setText("正在加载用户信息……");
            } else {
                findViewById(R.id.scrollview).setVisibility(View.GONE);
                findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_loading)).setText("正在努力加载用户信息，请稍候…");
            }

            sendOtherInfo(targetUid, fromPage, "com.ralnetia.action_la_add_visitor");
        }
        super.onNewIntent(intent);
    }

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
			activityHelper.showToast("对不起，您的用户信息不存在");
			exitOnFailure();
		} else {
			// A missing core list (province, city, age, height, income, education, occupation,
			// marriage) clears the stored server config and starts a resync, so a later open can
			// find it refilled.
			if (AppUtils.getProvinceCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}

			if (AppUtils.getCityCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getAgeRangeCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getHeightRangeCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getIncomeRangeCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getEducationCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getJobCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}
			if (AppUtils.getMarriageCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				exitOnFailure();
			}

			// Unlike the checks above, these lists only show a message and close. They do not
			// clear or resync the server config.
			if (AppUtils.getHouseCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getCarCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getHukouCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getLoveOpinionCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getSexOpinionCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getDatingOpinionCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getGiftCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getTagCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
				exitOnFailure();
			}
			if (AppUtils.getPhotoPrivacyCount(activity) <= 0) {
				activityHelper.showToast("对不起，数据初始化失败");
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
			profileOptionsK = PrefsDataProvider.getInstance().getBasicProfileOptions();
			educationOptions = PrefsDataProvider.getInstance().getEducationOptions();
			marriageOptions = PrefsDataProvider.getInstance().getMarriageOptions();
			profileOptionsN = PrefsDataProvider.getInstance().getLifestyleOptions();
			profileOptionsO = PrefsDataProvider.getInstance().getHabitOptions();
			profileOptionsP = PrefsDataProvider.getInstance().getFamilyOptions();
			profileOptionsQ = PrefsDataProvider.getInstance().getBasicProfileOptions();
			heightOptions = PrefsDataProvider.getInstance().getHeightOptions();

			houseOptions = PrefsDataProvider.getInstance().getHouseOptions();
			incomeOptions = PrefsDataProvider.getInstance().getIncomeOptions();
			profileOptionsF = PrefsDataProvider.getInstance().getPropertyOptions();
			carOptions = PrefsDataProvider.getInstance().getCarOptions();
			occupationOptions = PrefsDataProvider.getInstance().getOccupationOptions();
			loveOpinionItems = PrefsDataProvider.getInstance().getLoveOpinionItems();
			profileOptionsT = PrefsDataProvider.getInstance().getOpinionItems();
			datingIntentOptions = PrefsDataProvider.getInstance().getDatingIntentOptions();
			// Only these eight lists are checked for emptiness. Any empty one clears the stored
			// config and starts a resync, the same as the core-list checks.
			if (houseOptions.length <= 0 || incomeOptions.length <= 0 || profileOptionsF.length <= 0
					|| carOptions.length <= 0 || occupationOptions.length <= 0 || loveOpinionItems.length <= 0
					|| profileOptionsT.length <= 0 || datingIntentOptions.length <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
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
			AppUtils.registerAppReceiver(this, actionReceiver, filter);

			IntentFilter headfilter = new IntentFilter();
			headfilter.addAction("com.ralnetia.action_la_head_icon_to_examine");
			headfilter.addAction("com.ralnetia.action_la_upload_head_succ");
			headfilter.addAction("com.ralnetia.la_action_clear_hicontent");
			AppUtils.registerAppReceiver(activity, headReceiver, headfilter);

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
			myUid = PrefsDataProvider.getUserInfoValue(activity, "uid");

			if (TextUtils.isEmpty(myUid)) {
				activityHelper.showToast("对不起，您的用户信息不存在");
				exitOnFailure();
			} else {
				loadHeadPicInfo();
				sex = PrefsDataProvider.getUserInfoValue(activity, "sex");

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
					appointCount4 = JsonUtils.getInt(shareAwardBeansConfig, "contact");

					appointCount5 = JsonUtils.getInt(shareAwardBeansConfig, "malesend");
					appointCount6 = JsonUtils.getInt(shareAwardBeansConfig, "malerec");
					appointCount7 = JsonUtils.getInt(shareAwardBeansConfig, "femalesend");
					appointCount8 = JsonUtils.getInt(shareAwardBeansConfig, "femalerec");

					// -1000 marks a missing key: fall back to the default awards
					if ((inviteTotal == -1000) || (inviteMeCount == -1000) || (coinCount == -1000)
							|| (appointCount4 == -1000) || (appointCount5 == -1000) || (appointCount6 == -1000)
							|| (appointCount7 == -1000) || (appointCount8 == -1000)) {
						inviteTotal = 10;
						inviteMeCount = 5;
						coinCount = 5;
						appointCount4 = 3;

						appointCount5 = 5;
						appointCount6 = 5;
						appointCount7 = 5;
						appointCount8 = 5;
					}

				} catch (Exception e) {
					inviteTotal = 10;
					inviteMeCount = 5;
					coinCount = 5;
					appointCount4 = 3;

					appointCount5 = 5;
					appointCount6 = 5;
					appointCount7 = 5;
					appointCount8 = 5;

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

    /**
     * Binds every view and wires click handling to this activity. headHeight, fromPage, gender,
     * headImageUrl, the head image options and imageLoader must already be set, because the head
     * sizing and head image depend on them.
     */
    private void initViews()
    {
        bottomBar = (RelativeLayout) findViewById(R.id.la_user_profile_head);
        videoEntryIcon = (ImageView) findViewById(R.id.iv_view_video);
        appointContainer = (RelativeLayout) findViewById(R.id.la_hiormsg_rl);
        callHimLayout = (RelativeLayout) findViewById(R.id.la_callhim_rl);
        backButton = (Button) findViewById(R.id.la_btn_hiormsg);
        sendButton = (Button) findViewById(R.id.la_btn_callhim);
        bottomLayout = (RelativeLayout) findViewById(R.id.la_hiormsg_rl_female);
        actionButton = (Button) findViewById(R.id.la_btn_hiormsg_female);
        femaleCallHimLayout = (RelativeLayout) findViewById(R.id.la_callhim_rl_female);
        actionButton2 = (Button) findViewById(R.id.la_btn_callhim_female);
        femaleInviteDatingLayout = (RelativeLayout) findViewById(R.id.la_invite_dating_rl_female);
        femaleInviteButton = (Button) findViewById(R.id.la_btn_invite_female);
        backImage = (ImageView) findViewById(R.id.la_userinfo_back);
        backLayout = (LinearLayout) findViewById(R.id.la_userinfo_ll_back);

        headImage = (ImageView) findViewById(R.id.la_userinfo_head);
        defaultHeadImage = (ImageView) findViewById(R.id.la_userinfo_head_empty);
        uploadHeadButton = (Button) findViewById(R.id.la_userinfo_invite_upload_head);

        photoImage = (ImageView) findViewById(R.id.la_recommend);

        // Without a stored height the head area uses a 21:26 ratio of the width
        LinearLayout.LayoutParams bottomBarLayoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        if (headHeight == 0)
        {
            // Integer division runs before the multiply, so the result is slightly short. For a
            // width of 1080, 1080 / 21 = 51 and 51 * 26 = 1326, while the exact ratio would give
            // about 1337.
            bottomBarLayoutParams.height = AppConstants2.dialogWidth / 21 * 26;
        } else
        {
            bottomBarLayoutParams.height = headHeight;
        }
        bottomBar.setLayoutParams(bottomBarLayoutParams);

        // This cast needs the head image's parent to be a RelativeLayout. The cast above needs the
        // bottom bar's parent to be a LinearLayout. If either parent type changes in the layout,
        // these casts throw ClassCastException.
        android.widget.RelativeLayout.LayoutParams headImageLayoutParams = (android.widget.RelativeLayout.LayoutParams) headImage
                .getLayoutParams();
        // This repeats the bottom bar's height rule, so the head image fills the bar exactly. Both
        // branches must stay in step.
        if (headHeight == 0)
        {
            headImageLayoutParams.height = AppConstants2.dialogWidth / 21 * 26;
        } else
        {
            headImageLayoutParams.height = headHeight;
        }
        headImage.setLayoutParams(headImageLayoutParams);
        headImage.setOnClickListener(this);

        loadingText = (TextView) findViewById(R.id.la_userinfo_nickname);
        vipIcon = (ImageView) findViewById(R.id.iv_vip_level_homepage);

        ageGenderLayout = (LinearLayout) findViewById(R.id.ll_userinfo);
        ageView = (TextView) findViewById(R.id.tv_sex_age);

        baseInfoText = (TextView) findViewById(R.id.la_userinfo_base);

        bottomImage = (ImageView) findViewById(R.id.iv_zan);

        listView = (MyListView) findViewById(R.id.la_photo_list);

        giftContainer = (LinearLayout) findViewById(R.id.ll_received_gift);
        giftLayout1 = (RelativeLayout) findViewById(R.id.rl_gift1);
        giftLayout2 = (RelativeLayout) findViewById(R.id.rl_gift2);
        giftLayout3 = (RelativeLayout) findViewById(R.id.rl_gift3);
        cardIcon = (ImageView) findViewById(R.id.la_gift_img1);
        giftIcon2 = (ImageView) findViewById(R.id.la_gift_img2);
        giftIcon3 = (ImageView) findViewById(R.id.la_gift_img3);
        giftName1 = (TextView) findViewById(R.id.la_gift_num1);
        giftName2 = (TextView) findViewById(R.id.la_gift_num2);
        giftName3 = (TextView) findViewById(R.id.la_gift_num3);
        emptyGiftImage = (ImageView) findViewById(R.id.iv_gift_empty);
        sendGiftButton = (Button) findViewById(R.id.btn_send_gift);

        contentLayout = (LinearLayout) findViewById(R.id.ll_dating);
        datingEmptyText = (TextView) findViewById(R.id.tv_dating_empty);
        // The head image is only set up when fromPage is "12001". For any other value, the head,
        // placeholder and upload button keep their layout defaults.
        if ("12001".equals(fromPage))
        {
            // Gender 2 uses the female placeholder and options, and gender 1 uses the male ones.
            // Any other gender leaves the head views untouched.
            if (gender == 2)
            {
                // A null or empty URL shows the placeholder and the upload button instead of
                // loading an image.
                if (TextUtils.isEmpty(headImageUrl))
                {
                    headImage.setVisibility(View.GONE);
                    defaultHeadImage.setVisibility(View.VISIBLE);
                    uploadHeadButton.setVisibility(View.VISIBLE);
                    defaultHeadImage
                            .setImageResource(R.drawable.la_profile_female_head);
                } else
                {
                    headImage.setVisibility(View.VISIBLE);
                    defaultHeadImage.setVisibility(View.GONE);
                    uploadHeadButton.setVisibility(View.GONE);
                    // The stored URL is passed through formatImageUrl before the loader sees it.
                    imageLoader.displayImage(AppUtils.toImageUrl(headImageUrl),
                            headImage, femaleHeadOptions);
                }
            } else if (gender == 1)
            {
                if (TextUtils.isEmpty(headImageUrl))
                {
                    headImage.setVisibility(View.GONE);
                    defaultHeadImage.setVisibility(View.VISIBLE);
                    uploadHeadButton.setVisibility(View.VISIBLE);
                    defaultHeadImage
                            .setImageResource(R.drawable.la_profile_male_head);
                } else
                {
                    headImage.setVisibility(View.VISIBLE);
                    defaultHeadImage.setVisibility(View.GONE);
                    uploadHeadButton.setVisibility(View.GONE);
                    imageLoader.displayImage(AppUtils.toImageUrl(headImageUrl),
                            headImage, maleHeadOptions);
                }
            }
        }

        labelContainer = (LinearLayout) findViewById(R.id.la_labels);
        dubaiText = (TextView) findViewById(R.id.la_userinfo_dubai);
        uidText = (TextView) findViewById(R.id.la_uid);

        ageLayout = (RelativeLayout) findViewById(R.id.la_rl_age);
        ageText = (TextView) findViewById(R.id.la_age);
        basicLayoutB = (RelativeLayout) findViewById(R.id.la_rl_height);
        heightText = (TextView) findViewById(R.id.la_height);
        addrLayout = (RelativeLayout) findViewById(R.id.la_rl_addr);
        addrText = (TextView) findViewById(R.id.la_addr);
        basicLayoutD = (RelativeLayout) findViewById(R.id.la_rl_native_place);
        nativePlaceText = (TextView) findViewById(R.id.la_native_place);
        basicLayoutE = (RelativeLayout) findViewById(R.id.la_rl_weight);
        datingText = (TextView) findViewById(R.id.la_weight);
        basicLayoutF = (RelativeLayout) findViewById(R.id.la_rl_blod);
        bloodText = (TextView) findViewById(R.id.la_blod);

        featureContainer = (LinearLayout) findViewById(R.id.la_features);
        hobbiesLayout = (LinearLayout) findViewById(R.id.la_hobbies);
        likesLayout = (LinearLayout) findViewById(R.id.la_likes);
        charmLayout2 = (LinearLayout) findViewById(R.id.la_charm);

        featureInfoLayoutA = (RelativeLayout) findViewById(R.id.la_rl_feature);
        featureInfoLayoutB = (RelativeLayout) findViewById(R.id.la_rl_hobbies);
        featureInfoLayoutC = (RelativeLayout) findViewById(R.id.la_rl_likes);
        charmRowLayout = (RelativeLayout) findViewById(R.id.la_rl_charm);

        loveOpinionText = (TextView) findViewById(R.id.la_love_opinion);
        sexOpinionText = (TextView) findViewById(R.id.la_sex_opinion);
        charmText = (TextView) findViewById(R.id.la_dating_opinion);

        loveOpinionEmpty = (TextView) findViewById(R.id.la_view_love);
        sexOpinionEmpty = (TextView) findViewById(R.id.la_view_sex);

        loveOpinionLayout = (RelativeLayout) findViewById(R.id.la_rl_love_opinion);
        sexOpinionLayout = (RelativeLayout) findViewById(R.id.la_rl_sex_opinion);
        charmLayout = (RelativeLayout) findViewById(R.id.la_rl_dating_opinion);

        qqLayout = (RelativeLayout) findViewById(R.id.la_rl_qq);
        weixinLayout = (RelativeLayout) findViewById(R.id.la_rl_weixin);

        baseInfoLayoutA = (RelativeLayout) findViewById(R.id.la_rl_beans_contact);
        baseInfoLayoutB = (RelativeLayout) findViewById(R.id.la_rl_vip_contact);
        qqText = (TextView) findViewById(R.id.la_qq);
        weixinText = (TextView) findViewById(R.id.la_weixin);
        beansContactText = (TextView) findViewById(R.id.la_tv_beans_contact);
        vipContactText = (TextView) findViewById(R.id.la_tv_vip_contact);

        educationLayout = (RelativeLayout) findViewById(R.id.la_rl_education);
        educationText = (TextView) findViewById(R.id.la_education);
        educationLayoutB = (RelativeLayout) findViewById(R.id.la_rl_income);
        houseText = (TextView) findViewById(R.id.la_income);
        carLayout = (RelativeLayout) findViewById(R.id.la_rl_job);
        carText = (TextView) findViewById(R.id.la_job);
        educationLayoutD = (RelativeLayout) findViewById(R.id.la_rl_marriage);
        hukouText = (TextView) findViewById(R.id.la_marriage);
        educationLayoutE = (RelativeLayout) findViewById(R.id.la_rl_hashouse);
        houseText2 = (TextView) findViewById(R.id.la_hashouse);
        carLayout2 = (RelativeLayout) findViewById(R.id.la_rl_hascar);
        carText2 = (TextView) findViewById(R.id.la_hascar);

        authorityLayout = (RelativeLayout) findViewById(R.id.la_rl_card);
        authorityDescLayout = (RelativeLayout) findViewById(R.id.la_rl_car);
        authorityText = (TextView) findViewById(R.id.la_card);
        authorityDescText = (TextView) findViewById(R.id.la_car);

        loadingLayout = (RelativeLayout) findViewById(R.id.la_rl_report);
        moreInfoView = (TextView) findViewById(R.id.la_tv_report);
        // The report label is wrapped in an HTML underline tag so it is drawn underlined.
        moreInfoView
                .setText(Html.fromHtml("<u>" + resources.getString(R.string.la_report)
                        + "</u>"));

        bottomMaleImage = (ImageView) findViewById(R.id.iv_lovers_match);

        // All these views route their clicks to onClick in this activity, which has to tell them
        // apart by view.
        uploadHeadButton.setOnClickListener(this);
        bottomImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        appointContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        callHimLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        bottomMaleImage.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        femaleCallHimLayout.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        femaleInviteDatingLayout.setOnClickListener(this);
        femaleInviteButton.setOnClickListener(this);
    }

    /**
     * Loads the cached option lists; when any config part is missing the
     * server config is reset and the page is left.
     */
    private void loadHomeData()
    {
        // With no userInfo, nothing is checked or loaded, and the five option lists stay null.
        if (userInfo != null)
        {
            // Each length check and list check below is independent. Every failing one blanks the
            // stored default config, starts a server config sync, shows the network failure toast
            // and calls exitOnFailure.
            int cIDLength = AppUtils.getCidLength(activity, userInfo.getOrder());
            if (cIDLength <= 0)
            {
                // The cached config is cleared before the sync is requested, so the copy that
                // produced a non-positive length is not kept.
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            int sIdLength = AppUtils.getSidLength(activity, userInfo.getOrder());
            if (sIdLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            int mIdLength = AppUtils.getLabelCount(activity, userInfo.getOrder());
            if (mIdLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            // Unlike the three checks above, the VIP and gr lengths are read without the user's
            // order.
            int vipLength = AppUtils.getVipLength(activity);

            if (vipLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }

            int grLength = AppUtils.getGrLength(activity);
            if (grLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }

            // Each list is copied into a new ArrayList, so the sorts below reorder the copies and
            // not the lists held by the provider. A null list from the provider would throw a
            // NullPointerException here.
            cityList = new ArrayList<CheckedOption>(PrefsDataProvider
                    .getInstance().getMaleList(userInfo.getOrder()));
            featureTags = new ArrayList<CheckedOption>(PrefsDataProvider
                    .getInstance().getDatingList(userInfo.getOrder()));
            allProfiles = new ArrayList<CheckedOption>(PrefsDataProvider
                    .getInstance().getCityCacheList());
            // This list is filled from the reversed dating list but sorted below. The reversed
            // order only survives among elements that compare equal.
            favoriteProfiles = new ArrayList<CheckedOption>(PrefsDataProvider
                    .getInstance().getDatingListReversed(userInfo.getOrder()));
            blockedProfiles = new ArrayList<CheckedOption>(PrefsDataProvider
                    .getInstance().getDistrictCacheList());

            // Sorting uses CheckedOption's natural ordering, so CheckedOption must stay
            // Comparable.
            Collections.sort(cityList);
            Collections.sort(featureTags);
            Collections.sort(allProfiles);
            Collections.sort(favoriteProfiles);
            Collections.sort(blockedProfiles);

            // Empty checks run on the sorted copies. An empty list from the provider is treated
            // the same as a failed length check.
            if (cityList.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            if (featureTags.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            if (allProfiles.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            if (favoriteProfiles.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
            if (blockedProfiles.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                activityHelper.showToast("对不起，网络连接失败");
                exitOnFailure();
            }
        }
    }

    /**
     * 显示用户资料.
     */
    private void refreshHomePage() {
        // Hides the error view and shows the content views, so a refresh after a failed load
        // replaces the error state.
        findViewById(R.id.load_error).setVisibility(View.GONE);
        featureEmpty = true;
        educationEmpty = true;

        findViewById(R.id.split_base_info).setVisibility(View.VISIBLE);
        findViewById(R.id.la_rl_uid).setVisibility(View.VISIBLE);
        findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_loading).setVisibility(View.GONE);
        findViewById(R.id.bottom_gap).setVisibility(View.VISIBLE);
        cardIcon.setVisibility(View.GONE);


        // The female bottom bar is used only when order is 1 and sex is "2". Every other
        // combination gets the default bar over a white background at alpha 163 of 255, about 64%
        // opaque.
        if ((userInfo.getOrder() == 1) && ("2".equals(sex))) {
            findViewById(R.id.la_userinfo_bottom).setVisibility(View.GONE);
            findViewById(R.id.la_userinfo_bottom_female).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.la_userinfo_bottom_female).setVisibility(View.GONE);
            findViewById(R.id.la_userinfo_bottom).setBackgroundColor(Color.argb(163, 255, 255, 255));
            findViewById(R.id.la_userinfo_bottom).setVisibility(View.VISIBLE);
        }

        bottomMaleImage.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.VISIBLE);
        vipIcon.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        moreInfoView.setOnClickListener(this);

        loadHomeData();

        loadingText.setText(userInfo.getThumbUrl());
        /* VIP Icon显示 begin */
        int vipLevel = userInfo.getStatus();
//		   0:不是VIP,VIP等级（1=银牌，2=金牌，3=钻石）
        if (vipLevel == 0) {
            vipIcon.setVisibility(View.GONE);
        } else if (vipLevel == 1) {
            vipIcon.setImageResource(R.drawable.la_icon_vip_silver);
        } else if (vipLevel == 2) {
            vipIcon.setImageResource(R.drawable.la_icon_vip_gold);
        } else if (vipLevel == 3) {
            vipIcon.setImageResource(R.drawable.la_icon_vip_pt);
        }
        /* VIP Icon显示 end */

        ageGenderLayout.setVisibility(View.VISIBLE);
        // Order 1 is the male layout and order 2 the female one. Any other order skips both
        // branches, leaving the age badge, head image and base info text unchanged.
        if (userInfo.getOrder() == 1) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.la_male_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ageView.setCompoundDrawables(drawable, null, null, null);
            ageView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_male);
            // The age badge shows the getWidth value.
            ageView.setText("" + userInfo.getWidth());

            // Coming from page "12001" skips every head-image change, so the previous head,
            // default head and upload button states remain.
            if (!"12001".equals(fromPage)) {
                if (TextUtils.isEmpty(userInfo.getIconUrl())) {
                    headImage.setVisibility(View.GONE);
                    defaultHeadImage.setVisibility(View.VISIBLE);
                    uploadHeadButton.setVisibility(View.VISIBLE);
                    defaultHeadImage.setImageResource(R.drawable.la_profile_male_head);
                } else {
                    headImage.setVisibility(View.VISIBLE);
                    defaultHeadImage.setVisibility(View.GONE);
                    uploadHeadButton.setVisibility(View.GONE);
                    imageLoader.displayImage(AppUtils.toImageUrl(userInfo.getIconUrl()), headImage, maleHeadOptions);


                }
            }

            int houseCode = userInfo.getRevision(); //房子
            // The house label found here is not shown anywhere. The visible house row is filled in
            // the economic section below.
            if (houseCode >= 0) {
                int houseIndex = AppUtils.getHouseIndex(houseCode);
                if (houseIndex > -1 && houseIndex < houseOptions.length) {
                    String text = houseOptions[houseIndex].getValue();
                }
            }

            baseInfoText.setText(userInfo.getHeight() + "cm " + userInfo.getTag() + userInfo.getUrl());

        }
        // 女状态
        else if (userInfo.getOrder() == 2) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.la_female_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ageView.setCompoundDrawables(drawable, null, null, null);
            ageView.setBackgroundResource(R.drawable.la_shape_trends_age_bg_female);
            ageView.setText("" + userInfo.getWidth());

            if (!"12001".equals(fromPage)) {
                if (TextUtils.isEmpty(userInfo.getIconUrl())) {
                    headImage.setVisibility(View.GONE);
                    defaultHeadImage.setVisibility(View.VISIBLE);
                    uploadHeadButton.setVisibility(View.VISIBLE);
                    defaultHeadImage.setImageResource(R.drawable.la_profile_female_head);
                } else {
                    headImage.setVisibility(View.VISIBLE);
                    defaultHeadImage.setVisibility(View.GONE);
                    uploadHeadButton.setVisibility(View.GONE);
                    imageLoader.displayImage(AppUtils.toImageUrl(userInfo.getIconUrl()), headImage, femaleHeadOptions);

                }
            }

            int cDegree = 0;
            // -1000 is treated as no degree, which counts as 0. An icon URL adds 1, so a sort key
            // of 3 plus an icon gives 4.
            if (userInfo.getSortKey() == -1000) {
                cDegree = 0;
            } else {
                cDegree = userInfo.getSortKey();
            }
            if (!TextUtils.isEmpty(userInfo.getIconUrl())) {
                ++cDegree;
            }
            baseInfoText.setText(userInfo.getHeight() + "cm " + userInfo.getTag() + userInfo.getUrl());
        }
        // Pairs are appended before extra pairs, and a null list is skipped. items is emptied
        // first, so showDatingList sees only this user's entries.
        items.clear();
        if (userInfo.getPairs() != null) {
            items.addAll(userInfo.getPairs());
        }
        if (userInfo.getExtraPairs() != null) {
            items.addAll(userInfo.getExtraPairs());
        }
        showDatingList();
        ((ScrollView) findViewById(R.id.scrollview)).smoothScrollTo(0, 0);


        updateLabels();
        updateSoliloquy();
        updateGiftView();
        updateDatingView();
        uidText.setText(targetUid);


        if (TextUtils.isEmpty(userInfo.getAuthor())) {
            ageLayout.setVisibility(View.GONE);
        } else {
            ageLayout.setVisibility(View.VISIBLE);

            // An exception from formatting or from getConstellation is swallowed. The age row then
            // stays visible with its previous text.
            try {
                ageText.setText(String.format(resources.getString(R.string.la_birth_star), userInfo.getAuthor(), AppUtils.getConstellation(userInfo.getAuthor())));
            } catch (Exception e1) {
            }
        }


        // A height of 0 or below hides the height row. The same height is still joined into
        // baseInfoText above.
        if (userInfo.getHeight() <= 0) {
            basicLayoutB.setVisibility(View.GONE);
        } else {
            basicLayoutB.setVisibility(View.VISIBLE);
            heightText.setText(userInfo.getHeight() + "cm");
        }


        if (TextUtils.isEmpty(userInfo.getTag())) {
            addrLayout.setVisibility(View.GONE);
        } else {
            addrLayout.setVisibility(View.VISIBLE);
            addrText.setText(userInfo.getTag());
        }


        // The placeholders "请选择" and "默认" are treated the same as an empty native place and hide
        // the row.
        if (TextUtils.isEmpty(userInfo.getLabel()) || ("请选择".equals(userInfo.getLabel())) || ("默认".equals(userInfo.getLabel()))) {
            basicLayoutD.setVisibility(View.GONE);
        } else {
            basicLayoutD.setVisibility(View.VISIBLE);
            nativePlaceText.setText(userInfo.getLabel());
        }


        //从业状态
        int occupationCode = userInfo.getPosition();
        // Codes of 0 or below hide the occupation row. A code that maps outside occupationOptions,
        // or that throws, hides it as well. The text is shown in datingText.
        if (occupationCode <= 0) {
            basicLayoutE.setVisibility(View.GONE);
        } else {
            basicLayoutE.setVisibility(View.VISIBLE);
            try {
                int occupationIndex = AppUtils.getJobIndex(occupationCode);
                if (occupationIndex > -1 && occupationIndex < occupationOptions.length) {
                    String text = occupationOptions[occupationIndex].getValue();
                    datingText.setText(text);
                } else {
                    basicLayoutE.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                basicLayoutE.setVisibility(View.GONE);
            }
        }

        int constellationCode = userInfo.getIndex();
        // This value is looked up through getHeightIndex and heightOptions and shown in bloodText.
        // Codes of 0 or below, out-of-range indexes and exceptions all hide basicLayoutF.
        if (constellationCode <= 0) {
            basicLayoutF.setVisibility(View.GONE);
        } else {
            basicLayoutF.setVisibility(View.VISIBLE);

            try {
                int constellationIndex = AppUtils.getHeightIndex(constellationCode);
                if (constellationIndex > -1 && constellationIndex < heightOptions.length) {
                    String text = heightOptions[constellationIndex].getValue();
                    bloodText.setText(text);
                } else {
                    basicLayoutF.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                basicLayoutF.setVisibility(View.GONE);
            }
        }
        renderFeatureLabels();
        renderHobbyLabels();
        refreshHobbiesView();
        refreshLikesView();

        // A positive value shows only the empty placeholder. Tapping it requests access of type
        // "3" while hasLoveAccess is false.
        if (userInfo.getWeight() <= 0) {
            loveOpinionLayout.setVisibility(View.GONE);
        } else {
            featureEmpty = false;
            loveOpinionLayout.setVisibility(View.VISIBLE);
            loveOpinionEmpty.setVisibility(View.VISIBLE);
            loveOpinionText.setVisibility(View.GONE);
            findViewById(R.id.la_rl_love_opinion).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!hasLoveAccess) {
                        BizUtil.getInstance().getAccess(userInfo.getCode(), "3", activity, "com.ralnetia.action_la_get_access_love_opinion"
                                + actionSuffix, "", "");
                    }
                }
            });
        }


        // A positive value shows only the empty placeholder. Tapping it requests access of type
        // "4" while hasSexAccess is false.
        if (userInfo.getPriority() <= 0) {
            sexOpinionLayout.setVisibility(View.GONE);
        } else {
            featureEmpty = false;
            sexOpinionLayout.setVisibility(View.VISIBLE);
            sexOpinionEmpty.setVisibility(View.VISIBLE);
            sexOpinionText.setVisibility(View.GONE);
            findViewById(R.id.la_rl_sex_opinion).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!hasSexAccess) {
                        BizUtil.getInstance().getAccess(userInfo.getCode(), "4", activity, "com.ralnetia.action_la_get_access_sex_opinion"
                                + actionSuffix, "", "");
                    }
                }
            });
        }

        if (userInfo.getOffset() <= 0) {
            charmLayout.setVisibility(View.GONE);
        } else {
            featureEmpty = false;
            charmLayout.setVisibility(View.VISIBLE);
            Logger.info("charm", "交友想法-->" + userInfo.getOffset());
            try {
                int datingIntentIndex = AppUtils.getDatingOpinionIndex(userInfo.getOffset());
                Logger.info("charm", "交友想法-index->" + datingIntentIndex);
                // An index outside the options only hides charmText and leaves charmLayout
                // visible. An exception from the lookup hides the whole layout.
                if (datingIntentIndex > -1 && datingIntentIndex < datingIntentOptions.length) {
                    String text = datingIntentOptions[datingIntentIndex].getValue();
                    charmText.setText(text);
                } else {
                    charmText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                charmLayout.setVisibility(View.GONE);
            }
        }


        // featureEmpty is reset to true at the start of this method. So split_feature is hidden
        // only if no feature labels were shown and none of the love, sex or charm rows had a
        // positive value.
        if (featureEmpty) {
            findViewById(R.id.split_feature).setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_feature).setVisibility(View.VISIBLE);
        }


        // 不是VIP 没有权限看
        if (PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_level", vipLevel) == 0) {

            qqText.setTextColor(resources.getColor(R.color.la_link_color));
            contactEmpty = false;
            qqLayout.setVisibility(View.VISIBLE);
            qqText.setText(resources.getString(R.string.la_view_wq_hint_vip));
            findViewById(R.id.la_ll_qq).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!hasLoaded) {
                        BizUtil.getInstance().getRoseAccess(userInfo.getCode(), "5", activity, "com.ralnetia.action_la_homepage_get_rose_access" + actionSuffix, "12004");
                    }
                }

            });

            weixinText.setTextColor(resources.getColor(R.color.la_link_color));
            contactEmpty = false;
            weixinLayout.setVisibility(View.VISIBLE);
            weixinText.setText(resources.getString(R.string.la_view_wq_hint_vip));
            findViewById(R.id.la_ll_weixin).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!hasLoaded) {
                        BizUtil.getInstance().getRoseAccess(userInfo.getCode(), "5", activity,
                                "com.ralnetia.action_la_homepage_get_rose_access" + actionSuffix, "12004");
                    }
                }
            });


        } else {

            // An empty caption turns the row into an invite link that is blocked while
            // AppUtils.isFastDoubleClick() is true. contactEmpty is left as it was in this case.
            if (TextUtils.isEmpty(userInfo.getCaption())) {
                qqLayout.setVisibility(View.VISIBLE);

                qqText.setTextColor(resources.getColor(R.color.la_link_color));
                qqText.setText(resources.getString(R.string.la_invite_contact));
                findViewById(R.id.la_ll_qq).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isFastDoubleClick()) {
                            inviteContact();
                        }
                    }
                });
            } else {
                qqText.setTextColor(resources.getColor(R.color.la_link_color));
                contactEmpty = false;
                qqLayout.setVisibility(View.VISIBLE);
                // A limit of 0 shows the raw QQ value. A limit of 1 shows a hint and a rose-access
                // listener. Any other limit leaves the text as it was.
                if (userInfo.getLimit() == 0) {
                    qqText.setText(userInfo.getCaption());
                } else if (userInfo.getLimit() == 1) {
                    qqText.setText(resources.getString(R.string.la_view_wq_hint));
                    findViewById(R.id.la_ll_qq).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!hasLoaded) {
                                BizUtil.getInstance().getRoseAccess(userInfo.getCode(), "5", activity,
                                        "com.ralnetia.action_la_homepage_get_rose_access" + actionSuffix, "12004");
                            }
                        }
                    });
                }
            }

            // An empty summary gets the same invite-link treatment as an empty QQ caption, and
            // contactEmpty is not cleared.
            if (TextUtils.isEmpty(userInfo.getSummary())) {
                weixinLayout.setVisibility(View.VISIBLE);

                weixinText.setTextColor(resources.getColor(R.color.la_link_color));
                weixinText.setText(resources.getString(R.string.la_invite_contact));
                findViewById(R.id.la_ll_weixin).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isFastDoubleClick()) {
                            inviteContact();
                        }
                    }
                });
            } else {
                weixinText.setTextColor(resources.getColor(R.color.la_link_color));
                contactEmpty = false;
                weixinLayout.setVisibility(View.VISIBLE);
                // Same limit rule as the QQ row: 0 shows the raw value, 1 shows the hint and
                // listener, and anything else leaves the text unchanged.
                if (userInfo.getLimit() == 0) {
                    weixinText.setText(userInfo.getSummary());
                } else if (userInfo.getLimit() == 1) {
                    weixinText.setText(resources.getString(R.string.la_view_wq_hint));
                    findViewById(R.id.la_ll_weixin).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!hasLoaded) {
                                BizUtil.getInstance().getRoseAccess(userInfo.getCode(), "5", activity,
                                        "com.ralnetia.action_la_homepage_get_rose_access" + actionSuffix, "12004");
                            }
                        }
                    });
                }
            }

        }

        // Both base info layouts end up GONE on every path below. The contact split is shown
        // whether or not contactEmpty is set.
        baseInfoLayoutA.setVisibility(View.GONE);
        baseInfoLayoutB.setVisibility(View.GONE);
        if (contactEmpty) {
            Logger.info("LaUp", "联系方式是否为空-->" + contactEmpty);
            findViewById(R.id.split_contact).setVisibility(View.VISIBLE);
            baseInfoLayoutA.setVisibility(View.GONE);
            baseInfoLayoutB.setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_contact).setVisibility(View.VISIBLE);
            if (userInfo.getLimit() == 1) {
                baseInfoLayoutA.setVisibility(View.GONE);
                baseInfoLayoutB.setVisibility(View.GONE);
            } else if (userInfo.getLimit() == 0) {
                baseInfoLayoutA.setVisibility(View.GONE);
                baseInfoLayoutB.setVisibility(View.GONE);
            }
        }

        // 经济状况
        if (userInfo.getCount() <= 0) {
            educationLayout.setVisibility(View.GONE);
        } else {
            educationLayout.setVisibility(View.VISIBLE);

            try {
                int incomeCode = userInfo.getCount();
                // This check always passes, because only counts above 0 reach it.
                if (incomeCode >= 0) {
                    int incomeIndex = AppUtils.getIncomeIndex(incomeCode);
                    if (incomeIndex > -1 && incomeIndex < incomeOptions.length) {
                        String text = incomeOptions[incomeIndex].getValue();
                        educationText.setText(text);
                        educationEmpty = false;
                    } else if (incomeIndex == -1) {
                        educationLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                educationLayout.setVisibility(View.GONE);
            }
        }


        //房子
        if (userInfo.getRevision() <= 0) {
            educationLayoutB.setVisibility(View.GONE);
        } else {
            educationLayoutB.setVisibility(View.VISIBLE);
            try {
                int houseCode = userInfo.getRevision();
                if (houseCode >= 0) {
                    int houseIndex = AppUtils.getHouseIndex(houseCode);
                    if (houseIndex > -1 && houseIndex < houseOptions.length) {
                        String text = houseOptions[houseIndex].getValue();
                        houseText.setText(text);
                        educationEmpty = false;
                    } else if (houseIndex == -1) {
                        educationLayoutB.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                educationLayoutB.setVisibility(View.GONE);
            }
        }


        if (userInfo.getTotal() <= 0) {
            carLayout.setVisibility(View.GONE);
        } else {
            carLayout.setVisibility(View.VISIBLE);
            try {
                int carCode = userInfo.getTotal();
                int carIndex = AppUtils.getCarIndex(carCode);
                if (carIndex > -1 && carIndex < carOptions.length) {
                    String text = carOptions[carIndex].getValue();
                    carText.setText(text);
                    educationEmpty = false;
                } else {
                    carLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                carLayout.setVisibility(View.GONE);
            }
        }


        //户口所在地
        if (userInfo.getScore() <= 0) {
            educationLayoutD.setVisibility(View.GONE);
        } else {
            educationLayoutD.setVisibility(View.VISIBLE);
            try {
                int hukouCode = userInfo.getScore();
                int hukouIndex = AppUtils.getHukouIndex(hukouCode);
                if (hukouIndex > -1 && hukouIndex < hukouOptions.length) {
                    String text = hukouOptions[hukouIndex].getValue();
                    hukouText.setText(text);
                    educationEmpty = false;
                } else {
                    educationLayoutD.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                educationLayoutD.setVisibility(View.GONE);
            }
        }

        //婚姻状况
        if (userInfo.getSize() <= 0) {
            educationLayoutE.setVisibility(View.GONE);
        } else {
            educationLayoutE.setVisibility(View.VISIBLE);
            try {
                int marriageCode = userInfo.getSize();
                int marriageIndex = AppUtils.getMarriageIndex(marriageCode);
                if (marriageIndex > -1 && marriageIndex < marriageOptions.length) {
                    String text = marriageOptions[marriageIndex].getValue();
                    houseText2.setText(text);
                    educationEmpty = false;
                } else {
                    educationLayoutE.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                educationLayoutE.setVisibility(View.GONE);
            }
        }


        if (userInfo.getRank() <= 0) {
            carLayout2.setVisibility(View.GONE);
        } else {
            carLayout2.setVisibility(View.VISIBLE);
            try {
                int educationCode = userInfo.getRank();
                int educationIndex = AppUtils.getEducationIndex(educationCode);
                if (educationIndex > -1 && educationIndex < educationOptions.length) {
                    String text = educationOptions[educationIndex].getValue();
                    carText2.setText(text);
                    educationEmpty = false;
                } else {
                    carLayout2.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                carLayout2.setVisibility(View.GONE);
            }
        }


        if (educationEmpty) {
            findViewById(R.id.split_education).setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_education).setVisibility(View.VISIBLE);
        }


        //信息认证
        if (userInfo.getMinX() == 1) {
            authorityEmpty = false;
            authorityLayout.setVisibility(View.VISIBLE);
            authorityText.setText(resources.getString(R.string.la_authority_succ));
        } else {
            authorityEmpty = false;
            authorityLayout.setVisibility(View.VISIBLE);
            authorityText.setTextColor(resources.getColor(R.color.la_link_color));
            authorityText.setText(resources.getString(R.string.la_invite_authority));
            // The card row becomes an invite link only when getMinX is not 1, and the link does
            // nothing while AppUtils.isFastDoubleClick() is true.
            findViewById(R.id.la_rl_card).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppUtils.isFastDoubleClick()) {
                        sendInvite();
                    }
                }
            });
        }

        if (TextUtils.isEmpty(userInfo.getKeyword())) {
            authorityDescLayout.setVisibility(View.GONE);
        } else {
            authorityEmpty = false;
            authorityDescLayout.setVisibility(View.VISIBLE);
            authorityDescText.setText(userInfo.getKeyword());
        }

        if (authorityEmpty) {
            findViewById(R.id.split_authority).setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_authority).setVisibility(View.VISIBLE);
        }


        // The pref is written as 1 before the guide is shown. The slide-up guide therefore appears
        // at most once for as long as the pref store keeps the value.
        if (PrefsDataProvider.getPrefIntOrDefault(activity, "LA_JKEY_SHOW_SLIDE_GUIDE", 0) == 0) {
            PrefsDataProvider.setPrefInt(activity, "LA_JKEY_SHOW_SLIDE_GUIDE", 1);
            showSlideUpGuide(activity);
        }

        // Only a page count of exactly 1 shows the video entry. Its click requests access of type
        // "6" with no flag check, so each tap sends a new request.
        if (userInfo.getPageCount() == 1) {
            videoEntryIcon.setVisibility(View.VISIBLE);
            videoEntryIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BizUtil.getInstance().getAccess(userInfo.getCode(), "6", activity, "com.ralnetia.action_la_homepage_get_access_video" + actionSuffix, "", "");
                }
            });
        } else {
            videoEntryIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Puts the page into its "no such user" state. Every section is hidden and the loading text
     * becomes a tap target that leaves the screen. A section added to the layout later has to be
     * hidden here as well, or it will show on top of the error view.
     */
    private void showUserNotFound() {
        findViewById(R.id.scrollview).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_loading)).setText("\u672a\u67e5\u8be2\u5230\u7528\u6237\u4fe1\u606f\uff0c\u70b9\u6b64\u8fd4\u56de");
        findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitOnFailure();
            }
        });
        loadingLayout.setVisibility(View.GONE);

        defaultHeadImage.setVisibility(View.VISIBLE);
        uploadHeadButton.setVisibility(View.GONE);
        ageGenderLayout.setVisibility(View.GONE);
        findViewById(R.id.la_photo_list).setVisibility(View.GONE);
        findViewById(R.id.split_authority).setVisibility(View.GONE);
        authorityLayout.setVisibility(View.GONE);
        authorityDescLayout.setVisibility(View.GONE);

        findViewById(R.id.split_dating).setVisibility(View.GONE);
        findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
        findViewById(R.id.tv_dating_empty).setVisibility(View.GONE);
        findViewById(R.id.ll_dating).setVisibility(View.GONE);

        findViewById(R.id.split_gift).setVisibility(View.GONE);
        findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
        findViewById(R.id.rl_gift_info).setVisibility(View.GONE);

        findViewById(R.id.split_label).setVisibility(View.GONE);
        findViewById(R.id.la_rl_label).setVisibility(View.GONE);
        findViewById(R.id.la_labels).setVisibility(View.GONE);


        findViewById(R.id.split_dubai).setVisibility(View.GONE);
        findViewById(R.id.la_rl_dubai).setVisibility(View.GONE);
        findViewById(R.id.la_userinfo_dubai).setVisibility(View.GONE);

        findViewById(R.id.split_contact).setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        baseInfoLayoutA.setVisibility(View.GONE);
        baseInfoLayoutB.setVisibility(View.GONE);
        findViewById(R.id.split_base_info).setVisibility(View.GONE);
        findViewById(R.id.la_rl_uid).setVisibility(View.GONE);


        basicLayoutB.setVisibility(View.GONE);
        ageLayout.setVisibility(View.GONE);
        addrLayout.setVisibility(View.GONE);
        basicLayoutD.setVisibility(View.GONE);
        basicLayoutE.setVisibility(View.GONE);
        basicLayoutF.setVisibility(View.GONE);
        findViewById(R.id.split_education).setVisibility(View.GONE);
        educationLayout.setVisibility(View.GONE);
        educationLayoutB.setVisibility(View.GONE);
        carLayout.setVisibility(View.GONE);
        educationLayoutD.setVisibility(View.GONE);
        educationLayoutE.setVisibility(View.GONE);
        carLayout2.setVisibility(View.GONE);

        findViewById(R.id.split_feature).setVisibility(View.GONE);
        featureInfoLayoutA.setVisibility(View.GONE);
        featureInfoLayoutB.setVisibility(View.GONE);
        charmRowLayout.setVisibility(View.GONE);
        featureInfoLayoutC.setVisibility(View.GONE);
        loveOpinionLayout.setVisibility(View.GONE);
        sexOpinionLayout.setVisibility(View.GONE);
        charmLayout.setVisibility(View.GONE);

        photoImage.setVisibility(View.GONE);

        // The bottom bars are made INVISIBLE rather than GONE, so they keep their space and the
        // layout around them does not jump.
        bottomMaleImage.setVisibility(View.INVISIBLE);
        bottomImage.setVisibility(View.INVISIBLE);
        findViewById(R.id.load_error).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_gap).setVisibility(View.GONE);
        findViewById(R.id.la_userinfo_bottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.la_userinfo_bottom_female).setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) leaves the screen, so holding the key does
        // not fire exitOnFailure many times. Returning true consumes the key, so the default back
        // handling does not also run. All other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitOnFailure();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadDatingList() {
        showProgressDialog("\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u5019\u2026");
        // Requests page 1 with 12 items. The reply comes back under this action name plus
        // actionSuffix, so whatever listens for it must use the same suffixed name.
        BizUtil.getInstance().getMyDatingList(activity, 1, 12, "", -1, "", "", "com.ralnetia.action_la_dating_list_mine" + actionSuffix);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped for every button handled below.
        if (AppUtils.isFastDoubleClick()) {
            return;
        } else {
            switch (view.getId()) {
                case R.id.iv_zan:
                    // A targetUid of "-1" is treated as "no user". Each action that needs a target
                    // checks it first.
                    if (!"-1".equals(targetUid)) {
                        if (userInfo == null) {
                            activityHelper.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (targetUid.equals(myUid)) {
                            activityHelper.showToast("\u4e0d\u80fd\u5bf9\u81ea\u5df1\u5fc3\u52a8\u54e6");
                            return;
                        } else if ("1".equals(heartState)) {
                            activityHelper.showToast("\u60a8\u5df2\u5fc3\u52a8\u8fc7\u54e6");
                        } else {
                            // The flag defaults to true and is cleared right after the first hint,
                            // so the hint shows once per stored preferences.
                            if (PrefsDataProvider.getPrefBoolean(activity, "PREFS_IS_FRIST_HEART_IN_OF_LA", true)) {
                                activityHelper.showToast(getString(R.string.la_heart_frist), 3000);
                                PrefsDataProvider.setPrefBoolean(activity, "PREFS_IS_FRIST_HEART_IN_OF_LA", false);
                            }
                            BizUtil.getInstance().sendHeart(activity, targetUid, 1);
                            // The event string is STAT_HEART, the target uid and the page code,
                            // joined by commas. For example, a target of "1001" gives STAT_HEART +
                            // ",1001,12004".
                            BizUtil.getInstance().reportEvent(activity, AppConstants2.STAT_HEART + "," + targetUid + ",12004");
                        }
                    } else {
                        activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }
                    break;
                case R.id.iv_lovers_match:
                    if (!"-1".equals(targetUid)) {
                        if (userInfo == null) {
                            activityHelper.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (targetUid.equals(myUid)) {
                            activityHelper.showToast("\u4e0d\u80fd\u548c\u81ea\u5df1\u5339\u914d\u54e6");
                            return;
                        } else if ("0".equals(nickName)) {
                            activityHelper.showToast(resources.getString(R.string.la_wait_check_hint_lovers_match));
                            return;
                        } else if (("1".equals(nickName) && !TextUtils.isEmpty(avatarUrl2))
                                || ("2".equals(nickName) && !TextUtils.isEmpty(avatarUrl2))) {
                            // The viewer's own picture is not enough. The target also needs a
                            // picture before the comparison screen opens.
                            if (TextUtils.isEmpty(userInfo.getPicUrl())) {
                                activityHelper.showToast(resources.getString(R.string.la_no_head_hint_lovers_match1));
                            } else {

                                Intent intent = new Intent(activity, LaFaceCompareActivity.class);
                                intent.putExtra("fromUid", myUid);
                                intent.putExtra("fromSex", sex);
                                intent.putExtra("fromPicUrl", avatarUrl2);
                                intent.putExtra("toUserInfo", userInfo);
                                startActivity(intent);


                                // This event puts ";" before the uid, while the other events on
                                // this screen use "," throughout.
                                BizUtil.getInstance().reportEvent(activity, AppConstants2.STAT_LOVERS_MATCH + ",12004;" + userInfo.getUid());

                            }
                        } else {
                            showNoHeadDialog(activity);
                        }

                    } else {
                        activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }

                    break;
                case R.id.la_user_profile_head:
                    if ("12001".equals(fromPage)) {//来源为12001时，点击头像区域返回
                        exitOnFailure();
                    }
                    break;
                case R.id.la_userinfo_head:
                case R.id.la_userinfo_ll_back:
                case R.id.la_userinfo_back:
                    exitOnFailure();
                    break;
                case R.id.la_hiormsg_rl:
                case R.id.la_btn_hiormsg: /* --- 打招呼--- */
                case R.id.la_hiormsg_rl_female:
                case R.id.la_btn_hiormsg_female: {

                    // Messaging needs both a real target and canContact. When canContact is false,
                    // the same "does not exist" toast is shown as for a missing user.
                    if (!"-1".equals(targetUid) && canContact) {
                        if (userInfo == null) {
                            activityHelper.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (targetUid.equals(myUid)) {
                            activityHelper.showToast("\u4e0d\u80fd\u7ed9\u81ea\u5df1\u53d1\u9001\u79c1\u4fe1\u54e6");
                            return;
                        } else if (!AppUtils.isActionBlocked(activity)) {
                            Intent intent = new Intent(LaOthersHomePageActivity.this, LaMessageDetailActivity.class);
                            intent.putExtra("toUid", targetUid);
                            intent.putExtra("messageType", "1001");
                            intent.putExtra("nickname", userInfo.getThumbUrl());
                            intent.putExtra("picurl", userInfo.getIconUrl());
                            intent.putExtra("province", userInfo.getTag());
                            intent.putExtra("sex", userInfo.getOrder());
                            intent.putExtra("frompage", "12004");
                            // Age and height are concatenated with "", so they travel as strings,
                            // not numbers.
                            intent.putExtra("age", "" + userInfo.getWidth());
                            intent.putExtra("height", "" + userInfo.getHeight());
                            intent.putExtra("photos", userInfo.getPhotos());
                            intent.putExtra("hicontent", hiContent);
                            intent.putExtra("income", userInfo.getIncome());
                            // Request code 999 is how the result of the message screen is
                            // recognised.
                            startActivityForResult(intent, 999);
                        }
                    } else {
                        activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }
                }
                break;

                case R.id.la_callhim_rl:
                case R.id.la_btn_callhim:
                case R.id.la_callhim_rl_female:
                case R.id.la_btn_callhim_female: {
                    if (!"-1".equals(targetUid) && canContact) {
                        if (userInfo == null) {
                            activityHelper.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                            return;
                        } else if (TextUtils.isEmpty(myUid)) {
                            activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                        } else if (targetUid.equals(myUid)) {
                            activityHelper.showToast("\u4e0d\u80fd\u548c\u81ea\u5df1\u79c1\u804a\u54e6");
                            return;
                        } else if (!AppUtils.isActionBlocked(activity)) {
                            // A null uid is written as an empty string in the event, while
                            // getAccess below receives the uid unchanged.
                            BizUtil.getInstance().reportEvent(
                                    activity,
                                    AppConstants2.STAT_CALL + "," + "12004" + ","
                                            + (userInfo.getUid() == null ? "" : userInfo.getUid()));
                            // The access result returns under this action name plus actionSuffix,
                            // so the listener must use the same suffixed name.
                            BizUtil.getInstance().getAccess(userInfo.getCode(), "5", activity, "com.ralnetia.ACTION_LA_GET_ACCESS_CALL_HOMEPAGE" + actionSuffix,
                                    "", "");
                        }
                    } else {
                        activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728");
                    }
                }
                break;
                case R.id.la_recommend: {
                    if (userInfo == null) {
                        activityHelper.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237\u54e6");
                        return;
                    } else {

                        BizUtil.getInstance().reportEvent(activity, AppConstants2.STAT_RECOMMEND + "," + userInfo.getUid() + "," + "1");    //点击推荐设值为1
                        // Despite its name, dialogWidth here carries the share mode, "recommend",
                        // into shareUserPage.
                        dialogWidth = "recommend";
                        shareUserPage(dialogWidth);
                    }
                }
                break;
                case R.id.la_tv_report: {
                    // Reporting only needs targetUid, so unlike the other actions it does not
                    // require userInfo.
                    if (targetUid.equals(myUid)) {
                        activityHelper.showToast("\u4e0d\u80fd\u4e3e\u62a5\u81ea\u5df1\u54e6");
                        return;
                    } else {
                        Intent intent = new Intent(activity, LaReportStatementActivity.class);
                        intent.putExtra("touid", targetUid);
                        startActivity(intent);

                    }
                }
                break;
                case R.id.la_invite_dating_rl_female:
                case R.id.la_btn_invite_female: //邀约约会
                    // The flag is set before loading starts, so repeated taps while the list loads
                    // do not send a second request.
                    if (!invitedDating) {
                        invitedDating = true;
                        loadDatingList();
                    }
                    break;
                case R.id.la_userinfo_invite_upload_head:
                    inviteWithPhoto();
                    break;
            }
        }
    }

    /**
     * Shows a full-screen prompt for users without a usable head picture. A touch anywhere on the
     * root view, the close icon or the upload button closes it.
     */
    public void showNoHeadDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_lovers_match_nohead, null);

        view.setOnTouchListener(new View.OnTouchListener() { // 填充整个屏幕透明背景，点击空白处关闭dialog
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dialog.dismiss();
                dialog.cancel();
                return true;
            }

        });

        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.la_ll_match_nohead);
        // An alpha of 0x26 is 38 out of 255, so the backdrop is black at about 15% opacity.
        llRoot.setBackgroundColor(Color.argb(0x26, 0, 0, 0));
        ImageView close = (ImageView) view.findViewById(R.id.la_nohead_close);
        Button button = (Button) view.findViewById(R.id.la_nohead_upload_now);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LaHeadEditActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("picurl", "");
                intent.putExtra("frompage", "12004");
                // If no sex preference is stored, 1 is sent.
                intent.putExtra("sex", PrefsDataProvider.getPrefIntOrDefault(context, "PREFS_SEX_OF_LA", 1));
                // Request code 1003 identifies the return from the head editor. The dialog is
                // closed after the editor is started.
                startActivityForResult(intent, 1003);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top gravity with x and y at 0, together with the stored screen width and height, makes
        // the window cover the whole screen. If those sizes have not been set before this runs,
        // the window has no size.
        window.setGravity(Gravity.TOP);
        params.x = 0;
        params.y = 0;
        params.width = AppConstants2.screenWidth; // 宽度
        params.height = AppConstants2.screenHeight; // 高度
        params.alpha = 1.0f; // 透明度
        window.setAttributes(params);//窗口的属性
        // The content slides up from a full screen height below to its final place over 500 ms.
        TranslateAnimation translate = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
        translate.setDuration(500); // 整个动画持续的时间
        view.startAnimation(translate);//自定义view动画
        dialog.show();//显示对话框

        // The cancel listener is attached after show, so it only covers cancels that happen after
        // this point.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

    }

    /**
     * 打开约会的发布界面，先弹出提示
     */
    private void openDatingRelease() {
        // The hint flag defaults to false, so the hint dialog appears until that preference is set
        // to true.
        if (!PrefsDataProvider.getPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", false)) {
            final String ruleContent = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule", "");
            final String ruleTitle = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule_title", "");
            // Stored rule text and title take priority. When either is empty, the bundled string
            // is used instead.
            final String hintContent = TextUtils.isEmpty(ruleContent) ? resources.getString(R.string.la_dating_release_hint) : ruleContent;
            final String hintTitle = TextUtils.isEmpty(ruleTitle) ? resources.getString(R.string.la_dating_release_hint_title) : ruleTitle;
            AppUtils.createCustomDialog(hintTitle,
                    hintContent, resources.getString(R.string.la_i_know), "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
                            startActivity(intent);
                            // The new screen enters with top_in and no exit animation (0). Both
                            // branches start it the same way and must be kept in step.
                            activity.overridePendingTransition(R.anim.top_in, 0);
                        }
                    }, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn_checkbox, resources.getString(R.string.la_not_remind_any_more), true, handler, 255, 254, true).show();
        } else {
            Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.top_in, 0);
        }
    }

	/**
	 * Runs every result posted back to this page, keyed by msg.what. The outer catch swallows any
	 * exception, so a missing view or a bad bundle ends that message silently, with no toast and
	 * no state change.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		try {
			switch (msg.what) {
			case 6:
				Bundle bundleK = msg.getData();
				String chatmsgK = bundleK.getString("msg");
				if (!TextUtils.isEmpty(chatmsgK)) {
					activityHelper.showToast(chatmsgK);
				}
				break;
			case 256:
				PrefsDataProvider.setPrefBoolean(activity,
						"PREFS_SHOW_VIEW_DATING_MALE_HINT", true);
				break;
			case 8:
				showChatNotOpenDialog(activity);
				break;
			case 9:
				dismissProgressDialog();
				// Set before refreshHomePage so the refresh already sees contact as allowed.
				canContact = true;
				refreshHomePage();
				break;
			case 10:
				Bundle notcontactbun = msg.getData();
				String notcontactbunmsg = notcontactbun.getString("msg");
				// This case and case 13 both clear canContact and show the not-found state. Case
				// 13 also offers the VIP dialog.
				canContact = false;
				showUserNotFound();
				dismissProgressDialog();
				break;
			case 15:
				try {
					activityHelper.showToast("对不起，邀请失败，请重试", 0);
				} catch (Exception e) {
				}
				break;
			// Codes 14/15/16 and 22/23/24 show the same three invite outcomes (success, already
			// invited today, failure), so both groups must be changed together.
			case 14:
				try {
					activityHelper.showToast("邀请成功", 0);
				} catch (Exception e) {
				}
				break;
			case 16:
				try {
					activityHelper.showToast("今天已邀请过了哦，明天再邀请吧", 0);
				} catch (Exception e) {
				}
				break;

			case 127:
				try {
					Bundle handleDatingBundle = msg.getData();
					String handleDatingBundleMsg = handleDatingBundle
							.getString("msg");
					// A body that fails to parse is only printed, and the dating list stays as it
					// was.
					JsonObject jo = new JsonObject(handleDatingBundleMsg);
					handleDatingList(jo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 128:
				AppUtils.createCustomDialog(
						"",
						resources
								.getString(R.string.la_no_dating_valid),
						getString(R.string.la_release_dating),
						getString(R.string.la_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								openDatingRelease();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}, null, false, activity,
						R.layout.la_myself_dialog_no_dating).show();
				break;
			case 126:
				Logger.info("dating", "获取我发起的约会失败");
				activityHelper.showToast("对不起，获取数据失败，请重试！");
				break;
			case MSG_SHOW_BOTTOM_BAR:
				// Only an INVISIBLE bar is revealed; a bar set to GONE stays hidden.
				if (bottomBar.getVisibility() == View.INVISIBLE) {
					bottomBar.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_SECOND_SHARE_LINK_FAILED:
				activityHelper.showToast("分享失败，请重试", 0);
				break;
			// Same share flow as case 118, but the result goes to secondShareListener instead of
			// shareListener. Both cases need a non-empty "msg" and "sharetype", and an unknown
			// share type shares nothing.
			case MSG_SECOND_SHARE_LINK_READY:
				Bundle bundle123 = msg.getData();
				String text123 = bundle123.getString("msg");
				String shareType123 = bundle123.getString("sharetype");
				if (!TextUtils.isEmpty(text123)
						&& !TextUtils.isEmpty(shareType123)) {
					if ("sm".equals(shareType123)) {
						// The SMS body embeds coinCount as it is at send time; for example, 5
						// gives "...再送你5个猎爱诚意币...".
						AppUtils.setSmsShareContent(text123,
								"一个不错的人介绍给你！再送你" + coinCount + "个猎爱诚意币，尝试认识一下吧：" + text123,
								(UMImage) null);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.SMS, secondShareListener);
					} else if ("tx_qq".equals(shareType123)) {
						AppUtils.setQQShareContent(text123, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.QQ, secondShareListener);
					} else if ("wx_friend".equals(shareType123)) {
						AppUtils.setWeixinShareContent(text123, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN, secondShareListener);
					} else if ("wx_quan".equals(shareType123)) {
						AppUtils.setWeixinCircleShareContent(text123, shareTitle,
								animOffset, shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN_CIRCLE, secondShareListener);
					}
				}
				break;
			case 122:
				try {
					Bundle bundle = msg.getData();
					String match_log = bundle.getString("msg");
					activityHelper.showToast(match_log);
				} catch (Exception e) {
					activityHelper.showToast("对不起，匹配失败，请重试");
				}
				break;
			case MSG_SHARE_LINK_READY:
				Bundle bundle = msg.getData();
				String text = bundle.getString("msg");
				String shareType = bundle.getString("sharetype");
				if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(shareType)) {
					if ("sm".equals(shareType)) {
						AppUtils.setSmsShareContent(text,
								"一个不错的人介绍给你！再送你" + coinCount + "个猎爱诚意币，尝试认识一下吧：" + text,
								(UMImage) null);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.SMS, shareListener);
					} else if ("tx_qq".equals(shareType)) {
						AppUtils.setQQShareContent(text, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.QQ, shareListener);
					} else if ("wx_friend".equals(shareType)) {
						AppUtils.setWeixinShareContent(text, shareTitle, animOffset,
								shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN, shareListener);
					} else if ("wx_quan".equals(shareType)) {
						AppUtils.setWeixinCircleShareContent(text, shareTitle,
								animOffset, shareImage);
						AppUtils.postShare(LaOthersHomePageActivity.this,
								SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
					}
				}
				break;
			case 121:
				try {
					Bundle bun = msg.getData();
					String info = bun.getString("msg");
					JsonObject jsonObj = new JsonObject(info);
					// Only the "reason" field is shown. If parsing fails, no toast appears.
					String reason = JsonUtils.getString(jsonObj, "reason");
					activityHelper.showToast(reason);
				} catch (Exception e) {
				}
				break;
			case 11:
				Bundle bundle1 = msg.getData();
				String msg1 = bundle1.getString("msg");
				if (!TextUtils.isEmpty(msg1)) {
					activityHelper.showToast(msg1, 1);
				}
				break;
			case 12:
				Bundle bundle12 = msg.getData();
				String msg12 = bundle12.getString("msg");
				if (!TextUtils.isEmpty(msg12)) {
					activityHelper.showToast(msg12, 1);
				}
				break;
			case 13:
				canContact = false;
				showUserNotFound();
				dismissProgressDialog();
				AppUtils.createCustomDialog(
						"",
						activity.getResources().getString(
								R.string.la_notvip_profile),
						resources.getString(R.string.la_open_vip), "",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity,
										LaOpenVipByCoinActivity.class);
								// "12004" is the same page code this class writes into its upload
								// logs.
								intent.putExtra("topage", "12004");
								startActivity(intent);
							}
						}, null, null, false, activity,
						R.layout.la_custom_dialog_with_closebtn, null).show();
				break;
			case 17: // 获取对方联系方式
				Logger.info("LaUp", "获取访问QQ权限成功");
				Bundle bundle16 = msg.getData();
				String qq = bundle16.getString("qq");
				String weixin = bundle16.getString("weixin");
				// Each contact field is shown only when non-empty, but the hint below is hidden
				// even when both are empty.
				if (!TextUtils.isEmpty(qq)) {
					qqLayout.setVisibility(View.VISIBLE);
					qqText.setTextColor(resources
							.getColor(R.color.la_black_64));
					qqText.setText(qq);
				}
				if (!TextUtils.isEmpty(weixin)) {
					weixinLayout.setVisibility(View.VISIBLE);
					weixinText.setTextColor(resources
							.getColor(R.color.la_black_64));
					weixinText.setText(weixin);
				}
				beansContactText.setVisibility(View.GONE);
				break;
			case 18: // 获取对方联系方式失败
				Logger.info("LaUp", "获取访问QQ权限失败");
				Bundle bundle17 = msg.getData();
				String msg17 = bundle17.getString("msg");
				if (!TextUtils.isEmpty(msg17)) {
					activityHelper.showToast(msg17, 1);
				}
				break;
			case 19: // 获取私密照访问权限成功
				Logger.info("LaUp", "获取访问私密照权限成功");
				Intent intent = new Intent(this, LaPhotoViewPagerActivity.class);
				// photoIndex must already be set before this result arrives, because it is read
				// only here.
				intent.putExtra("photos",
						(Serializable) userInfo.getExtraPairs());
				intent.putExtra("index", photoIndex);
				intent.putExtra("sex", userInfo.getOrder());
				intent.putExtra("isprivate", true);
				startActivity(intent);
				break;
			case 20: // 获取私密照访问权限失败
				Logger.info("LaUp", "获取访问私密照权限失败");
				Bundle bundle19 = msg.getData();
				String msg19 = bundle19.getString("msg");
				if (!TextUtils.isEmpty(msg19)) {
					activityHelper.showToast(msg19, 1);
				}
				break;
			case 41: // 获取对方视频访问权限成功
				Logger.info("LaUp", "获取访问视频权限成功");
				Intent intent1 = new Intent(activity,
						LaOthersVideoViewActivity.class);
				Logger.info("videopath", "视频地址-->" + userInfo.getAccount());
				Logger.info("videopath", "视频缩略图地址-->" + userInfo.getSecret());
				// Path, thumbnail and duration are read from userInfo, so userInfo must be loaded
				// before this result is handled. Otherwise the outer catch drops it.
				intent1.putExtra("videopath", userInfo.getAccount());
				intent1.putExtra("imgpath", userInfo.getSecret());
				intent1.putExtra("duration", userInfo.getRetryCount());
				startActivity(intent1);
				break;
			case 42:
				Logger.info("LaUp", "获取访问视频权限失败");
				Bundle bundle20 = msg.getData();
				String msg20 = bundle20.getString("msg");
				if (!TextUtils.isEmpty(msg20)) {
					activityHelper.showToast(msg20, 1);
				}
				break;
			case 22:
				try {
					activityHelper.showToast("邀请成功", 0);
				} catch (Exception e) {
				}
				break;
			case 23:
				try {
					activityHelper.showToast("今天已邀请过了哦，明天再邀请吧", 0);
				} catch (Exception e) {
				}
				break;
			case 24:
				try {
					activityHelper.showToast("对不起，邀请失败，请重试", 0);
				} catch (Exception e) {
				}
				break;
			case 1:
				activityHelper.showToast(getString(R.string.la_sayhi_succ));
				break;
			case 2:
				Bundle bundle41 = msg.getData();
				String msg41 = bundle41.getString("msg");
				if (!TextUtils.isEmpty(msg41)) {
					activityHelper.showToast(msg41);
				}
				break;
			case 3:
				activityHelper.showToast(getString(R.string.la_assistant_succ));
				break;
			case 4:
				Bundle bundle42 = msg.getData();
				String msg42 = bundle42.getString("msg");
				if (!TextUtils.isEmpty(msg42)) {
					activityHelper.showToast(msg42);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the other user's profile and records a visit. The action string is the fixed prefix
	 * plus actionSuffix; for example, suffix "_7" gives "com.ralnetia.action_la_other_others_info_7".
	 * A null suffix appends the text "null", so whatever takes this result must use exactly the
	 * same string.
	 */
	private void sendOtherInfo(String source, String sex, String secret) {
		String action = new StringBuilder()
				.append("com.ralnetia.action_la_other_others_info").append(actionSuffix)
				.toString();
		BizUtil.getInstance().getOthersInfo(activity, "", source, sex, action);
		BizUtil.getInstance().addVisitor(activity, source, secret);
	}

	/**
	 * Confirming sends the assistant request, logs choice 1 and opens the VIP page. Cancelling
	 * logs choice 2. The log line is prefix, page code 12004, uid and choice; for example, uid
	 * "88" on confirm gives "<prefix>,12004,88,1". A null uid leaves that field empty.
	 */
	private void showHeartDialog(final String uid) {
		AppUtils.createCustomDialog(
				getString(R.string.mo_home_succ_title),
				getString(R.string.la_heart_text)
						+ "\n"
						+ getString(R.string.la_heart_text_zuanshi),
				getString(R.string.la_ensure),
				getString(R.string.la_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BizUtil.getInstance().assistant(
								activity, uid,
								"com.ralnetia.action_la_assistant_other");
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.reportPrefix + ","
										+ "12004"
										+ ","
										+ (uid == null ? "" : uid)
										+ ",1");
						Intent intent1 = new Intent(
								LaOthersHomePageActivity.this.activity,
								LaOpenVipByCoinActivity.class);
						intent1.putExtra("topage", "12004");
						startActivity(intent1);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.reportPrefix + ","
										+ "12004"
										+ ","
										+ (uid == null ? "" : uid)
										+ ",2");
						dialog.cancel();
					}
				}, null, false, activity, R.layout.la_myself_dialog_yes).show();
	}

	/**
	 * The action carries actionSuffix the same way as in sendOtherInfo.
	 */
	private void inviteOpenChat(String uid) {

		BizUtil.getInstance().inviteOpenCall(
				activity,
				uid,
				"com.ralnetia.action_la_invite_open_chat_homepage"
						+ actionSuffix);
	}

	/**
	 * A panel 267 dp high, pinned by TOP gravity plus a y offset of screen height minus its own
	 * height, so it sits on the bottom edge. For example, 1920 px at density 3.0 gives height 801
	 * and y 1119. It slides up from screenHeight over 500 ms.
	 */
	public void showNotVipChatDialog(Context context) {
		final Dialog dialog = new Dialog(context,
				R.style.CommonDialogStyle);
		View view = View.inflate(context,
				R.layout.la_dialog_pop_onebtn, null);
		TextView contentTV = (TextView) view
				.findViewById(R.id.la_diolog_tv_hint);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		contentTV.setText(getString(R.string.la_notvip_chat));
		okBtn.setText(getString(R.string.la_i_know));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick drops rapid repeat taps so the button is not handled twice.
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// The back key cancels the dialog, but touches outside it do not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams LayoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		LayoutParams.x = 0;
		LayoutParams.y = (int) (AppConstants2.screenHeight
				- AppConstants2.density * 267.0f);
		LayoutParams.width = AppConstants2.screenWidth;
		LayoutParams.height = (int) (AppConstants2.density * 267.0f);
		LayoutParams.alpha = 1.0f;
		dialogWindow.setAttributes(LayoutParams);
		TranslateAnimation animation = new TranslateAnimation(0,
				0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * 开通聊天，但对方未开通的弹框
	 */
	public void showChatNotOpenDialog(Context context) {
		// Same size, position and slide-in as showNotVipChatDialog; only the text and the second
		// button differ.
		final Dialog dialog = new Dialog(context,
				R.style.CommonDialogStyle);
		View view = View.inflate(context,
				R.layout.la_dialog_pop_twobtn, null);
		TextView contentTV = (TextView) view
				.findViewById(R.id.la_diolog_tv_hint);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		Button cancelBtn = (Button) view
				.findViewById(R.id.la_diolog_btn_cancel);
		contentTV.setText(getString(R.string.la_chat_notopen));
		cancelBtn.setText(getString(R.string.la_cancel));
		okBtn.setText(getString(R.string.la_invite));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				// targetUid is read when the button is tapped, not when the dialog was opened.
				inviteOpenChat(targetUid);
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams LayoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		LayoutParams.x = 0;
		LayoutParams.y = (int) (AppConstants2.screenHeight
				- AppConstants2.density * 267.0f);
		LayoutParams.width = AppConstants2.screenWidth;
		LayoutParams.height = (int) (AppConstants2.density * 267.0f);
		LayoutParams.alpha = 1.0f;
		dialogWindow.setAttributes(LayoutParams);
		TranslateAnimation animation = new TranslateAnimation(0,
				0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * 有数据时显示列表，否则隐藏
	 */
	private void showDatingList() {
		// items must be non-null here. An empty list hides the view; otherwise a new adapter is
		// set on every call.
		if (items.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new PhotoGridAdapter(activity, items));
		}
	}
	
	/**
	 * 更新礼物信息
	 */
	private void updateGiftView() {
		// When getOrder() is 1 the gift section is hidden whatever the items are.
		if(userInfo.getOrder()==1){
			findViewById(R.id.split_gift).setVisibility(View.GONE);
			findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
			findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
		}else{
			findViewById(R.id.split_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.la_rl_gift).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_gift_info).setVisibility(View.VISIBLE);
			// A null item list and an empty one are handled the same way: the placeholder image is
			// shown. When sex is "2" the whole gift section is hidden. When it is "1" a send
			// button opens LaSendGiftActivityNew with request code 1007. For any other value the
			// section stays with the placeholder and no button.
			if(userInfo.getItems()==null){
				giftContainer.setVisibility(View.GONE);
				findViewById(R.id.iv_gift_right_icon).setVisibility(View.GONE);
				findViewById(R.id.btn_send_gift1).setVisibility(View.GONE);
				emptyGiftImage.setVisibility(View.VISIBLE);
				if("2".equals(sex)){
					findViewById(R.id.split_gift).setVisibility(View.GONE);
					findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
					findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
				}else if("1".equals(sex)){
					sendGiftButton.setVisibility(View.VISIBLE);
					sendGiftButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
							Intent in = new Intent(activity, LaSendGiftActivityNew.class);
							in.putExtra("frompage", "12004");
							in.putExtra("touid", userInfo.getCode());
							startActivityForResult(in, 1007);
						}
					});
				}
			}else{
				if(userInfo.getItems()!=null && userInfo.getItems().size()==0){
					giftContainer.setVisibility(View.GONE);
					findViewById(R.id.iv_gift_right_icon).setVisibility(View.GONE);
					findViewById(R.id.btn_send_gift1).setVisibility(View.GONE);
					emptyGiftImage.setVisibility(View.VISIBLE);
					if("2".equals(sex)){
						findViewById(R.id.split_gift).setVisibility(View.GONE);
						findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
						findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
					}else if("1".equals(sex)){
						sendGiftButton.setVisibility(View.VISIBLE);
						sendGiftButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
								Intent in = new Intent(activity, LaSendGiftActivityNew.class);
								in.putExtra("frompage", "12004");
								in.putExtra("touid", userInfo.getCode());
								startActivityForResult(in, 1007);
							}
						});
					}
				}else{
					// The list is non-empty here. The send button inside the row replaces the
					// standalone one, and only when sex is "1".
					giftContainer.setVisibility(View.VISIBLE);
					findViewById(R.id.iv_gift_right_icon).setVisibility(View.VISIBLE);
					emptyGiftImage.setVisibility(View.GONE);
					sendGiftButton.setVisibility(View.GONE);
					if("2".equals(sex)){
						findViewById(R.id.btn_send_gift1).setVisibility(View.GONE);
					}else if("1".equals(sex)){
						findViewById(R.id.btn_send_gift1).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_send_gift1).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_APPOINT_GUIDE", true);
								Intent in = new Intent(activity, LaSendGiftActivityNew.class);
								in.putExtra("frompage", "12004");
								in.putExtra("touid", userInfo.getCode());
								startActivityForResult(in, 1007);
							}
						});
					}
					int giftCount=userInfo.getItems().size();
					//跳转到别人收到的礼物列表
					View.OnClickListener toOtherGiftListActivity = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(activity, LaOthersReceivedGiftActivity.class);
							in.putExtra("nickname", userInfo.getThumbUrl());
							in.putExtra("uid", userInfo.getCode());
							startActivity(in);
						}
					};
					findViewById(R.id.rl_gift_info).setOnClickListener(toOtherGiftListActivity);
					Logger.info("gift", "礼物数量-->" + giftCount);
					// A list entry that is not a CountedSelectableItem fails its cast, and the
					// catch hides the whole gift row.
					try {
						switch (giftCount) {
						case 0:
							giftContainer.setVisibility(View.GONE);
							break;
						case 1: {
							// INVISIBLE rather than GONE keeps the empty slots' space, so the
							// shown gifts stay in their fixed positions.
							giftLayout2.setVisibility(View.INVISIBLE);
							giftLayout3.setVisibility(View.INVISIBLE);
							giftLayout1.setVisibility(View.VISIBLE);

							CountedSelectableItem firstGift = userInfo.getItems().get(0);
							imageLoader.displayImage(firstGift.getPicture(), cardIcon, defaultPicOptions, null);
							giftName1.setText(""+firstGift.getCount());
							break;
						}
						case 2: {
							giftLayout3.setVisibility(View.INVISIBLE);
							giftLayout1.setVisibility(View.VISIBLE);
							giftLayout2.setVisibility(View.VISIBLE);

							CountedSelectableItem firstGift = userInfo.getItems().get(0);
							imageLoader.displayImage(firstGift.getPicture(), cardIcon, defaultPicOptions, null);
							giftName1.setText(""+firstGift.getCount());

							CountedSelectableItem secondGift = userInfo.getItems().get(1);
							imageLoader.displayImage(secondGift.getPicture(), giftIcon2, defaultPicOptions, null);
							giftName2.setText(""+secondGift.getCount());
							break;
						}
						// Three or more gifts show only the first three items.
						default: {
							giftLayout1.setVisibility(View.VISIBLE);
							giftLayout2.setVisibility(View.VISIBLE);
							giftLayout3.setVisibility(View.VISIBLE);

							CountedSelectableItem firstGift = userInfo.getItems().get(0);
							imageLoader.displayImage(firstGift.getPicture(), cardIcon, defaultPicOptions, null);
							giftName1.setText(""+firstGift.getCount());

							CountedSelectableItem secondGift = userInfo.getItems().get(1);
							imageLoader.displayImage(secondGift.getPicture(), giftIcon2, defaultPicOptions, null);
							giftName2.setText(""+secondGift.getCount());

							CountedSelectableItem thirdGift = userInfo.getItems().get(2);
							imageLoader.displayImage(thirdGift.getPicture(), giftIcon3, defaultPicOptions, null);
							giftName3.setText(""+thirdGift.getCount());
							break;
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
						giftContainer.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * 邀请对方上传生活照
	 */
	private void inviteWithPhoto(){
		// The message id is the current time in milliseconds. It is overwritten even when the
		// network check fails and nothing is sent.
		inviteMsgId = ""+System.currentTimeMillis();
		if(!NetworkUtil.isNetworkAvailable(activity)){
			AppUtils.createCustomDialog("提示", "网络连接异常，请检查您的网络是否连接！", 
				    "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null, true, activity, R.layout.la_myself_dialog_yes).show();
				return;
		}else{
			// targetUid must be set before this runs; a null value throws here.
			if(targetUid.equals(myUid)){
				activityHelper.showToast("不要给自己发送邀请哦");
			}else{
				// Type "1" marks a photo invite, while inviteContact sends type "5" with empty
				// text. The broadcast action name gets actionSuffix appended.
				BizUtil.getInstance().sendTypeMsg(activity, targetUid, "你还没有生活照哦，能看看吗？", inviteMsgId, "1","com.ralnetia.action_la_sendmsg_invite" + actionSuffix, "", "");
				// The log entry is the constant, the target's code and "12004", the same page code
				// passed as frompage.
				BizUtil.getInstance().uploadLog(activity, AppConstants2.INVITE_PHOTO_LOG + "," + userInfo.getCode()+",12004");
			}
		}
	}
	
	/**
	 * 邀请对方交换联系方式
	 */
	private void inviteContact(){
		inviteMsgId = ""+System.currentTimeMillis();
		if(!NetworkUtil.isNetworkAvailable(activity)){
			AppUtils.createCustomDialog("提示", "网络连接异常，请检查您的网络是否连接！", 
				    "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null, true, activity, R.layout.la_myself_dialog_yes).show();
				return;
		}else{
			if(targetUid.equals(myUid)){
				activityHelper.showToast("不要给自己发送邀请哦");
			}else{
				BizUtil.getInstance().sendTypeMsg(activity, targetUid, "",inviteMsgId, "5","com.ralnetia.action_la_sendmsg_invite_contact" + actionSuffix, "", "");
				BizUtil.getInstance().uploadLog(activity, AppConstants2.INVITE_CONTACT_LOG + "," + userInfo.getCode()+",12004");
			}
		}
	}

	/**
	 * 更新约会信息
	 */
	private void updateDatingView() {
		try {
			// Clears old rows first, so calling this again does not stack duplicate dating
			// entries.
			contentLayout.removeAllViews();
			// When getOrder() is 1, or photos are null or empty, the dating section is hidden.
			// datingEmptyText is hidden in every branch.
			if(userInfo.getOrder()==1){
				findViewById(R.id.split_dating).setVisibility(View.GONE);
				findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				datingEmptyText.setVisibility(View.GONE);
			}else{
				if(userInfo.getPhotos()==null){
					findViewById(R.id.split_dating).setVisibility(View.GONE);
					findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
					datingEmptyText.setVisibility(View.GONE);
				}else{
					if(userInfo.getPhotos()!=null && userInfo.getPhotos().size()==0){
						findViewById(R.id.split_dating).setVisibility(View.GONE);
						findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						datingEmptyText.setVisibility(View.GONE);
					}else{
						findViewById(R.id.split_dating).setVisibility(View.VISIBLE);
						findViewById(R.id.la_rl_dating).setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.VISIBLE);
						datingEmptyText.setVisibility(View.GONE);
						int size=userInfo.getPhotos().size();
						Logger.info("gift", "约会数量-->" + size);
						for (int i = 0; i < size; i++) {
							// Entries are cast to TopicItem. A failed cast or a bad icon index
							// jumps to the catch, and rows already added stay on screen.
							TopicItem dating=userInfo.getPhotos().get(i);
							Logger.info("gift", "约会-->" + dating.toString());
							View datingView=inflater.inflate(R.layout.la_item_dating_userinfo, null);
							ImageView typeIcon=(ImageView) datingView.findViewById(R.id.iv_dating_type);
							TextView theme=(TextView) datingView.findViewById(R.id.tv_dating_theme);
							TextView content=(TextView) datingView.findViewById(R.id.tv_dating_content);
							TextView time=(TextView) datingView.findViewById(R.id.tv_dating_time);
							TextView addr=(TextView) datingView.findViewById(R.id.tv_dating_addr);
							Button viewDating=(Button) datingView.findViewById(R.id.btn_view_dating_detail);
							// getSex() values 0 to 6 index DATING_TYPE_ICONS directly, so the
							// array needs at least seven entries. Any other value falls back to
							// icon 0.
							switch (dating.getSex()) {
							case 0:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 1:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 2:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 3:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 4:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 5:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							case 6:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[dating.getSex()]);
								break;
							default:
								typeIcon.setImageResource(AppConstants2.DATING_TYPE_ICONS[0]);
								break;
							}
							if(TextUtils.isEmpty(dating.getRemark())){
								theme.setVisibility(View.GONE);
							}else{
								theme.setVisibility(View.VISIBLE);
								theme.setText(dating.getRemark());
							}
							if(TextUtils.isEmpty(dating.getTitle())){
								content.setVisibility(View.GONE);
							}else{
								content.setVisibility(View.VISIBLE);
								content.setText(dating.getTitle());
							}
							// The time line comes from getUid() and the address from getExtra3().
							// Each is formatted into its string resource, and an empty value hides
							// its line.
							if(TextUtils.isEmpty(dating.getUid())){
								time.setVisibility(View.GONE);
							}else{
								time.setVisibility(View.VISIBLE);
								time.setText(String.format(resources.getString(R.string.la_dating_time), dating.getUid()));
							}
							if(TextUtils.isEmpty(dating.getExtra3())){
								addr.setVisibility(View.GONE);
							}else{
								addr.setVisibility(View.VISIBLE);
								addr.setText(String.format(resources.getString(R.string.la_dating_addr), dating.getExtra3()));
							}
							Logger.info("dating", "约会类型-->" + dating.getType());
							// The detail button and the whole row share one listener, so both open
							// the same entry.
							DatingClickListener listener=new DatingClickListener(dating, activity);
							viewDating.setOnClickListener(listener);
							datingView.setOnClickListener(listener);
							contentLayout.addView(datingView);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自言自语
	 */
	private void updateSoliloquy() {
		// 自言自语
		if(TextUtils.isEmpty(userInfo.getPath())){
			findViewById(R.id.split_dubai).setVisibility(View.GONE);
			findViewById(R.id.la_rl_dubai).setVisibility(View.GONE);
			dubaiText.setVisibility(View.GONE);
		}else{
			findViewById(R.id.split_dubai).setVisibility(View.VISIBLE);
			findViewById(R.id.la_rl_dubai).setVisibility(View.VISIBLE);
			dubaiText.setVisibility(View.VISIBLE);
			dubaiText.setText(userInfo.getPath());
		}
	}

	/**
	 * 更新标签
	 */
	@SuppressWarnings("deprecation")
	private void updateLabels() {
		// getLink() holds comma-separated label keys. With "3,,7", split gives "3", "" and "7";
		// the empty entry is skipped, and keys not found in cityList are dropped.
		if (TextUtils.isEmpty(userInfo.getLink())) {
			findViewById(R.id.split_label).setVisibility(View.GONE);
			findViewById(R.id.la_rl_label).setVisibility(View.GONE);
			labelContainer.removeAllViews();
			labelContainer.setVisibility(View.GONE);
		} else {
			findViewById(R.id.split_label).setVisibility(View.VISIBLE);
			findViewById(R.id.la_rl_label).setVisibility(View.VISIBLE);
			int size = cityList.size();
			String[] strings = userInfo.getLink().split(",");
			Logger.info("iscity", "我的标签-->" + strings);
			Logger.info("iscity", "我的标签个数-->" + strings.length);
			Logger.info("iscity", "size-->" + size);
			List<String> list = new ArrayList<String>();
			int i2 = 0;
			for (int i = 0; i < strings.length; i++) {
				String string = strings[i];
				if (!TextUtils.isEmpty(string)) {
					// Every non-empty entry must be an integer. A non-numeric entry throws
					// NumberFormatException here, and this loop is outside the try below.
					int key = Integer.parseInt(string);
					int index = AppUtils.indexOfKey(cityList, key);
					if (index != -1) {
						list.add(string);
						++i2;
					}
				}
			}
			// i2 equals list.size(), so the array is filled exactly by toArray.
			strings = new String[i2];
			list.toArray(strings);
			Logger.info("label", "标签个数-->" + strings.length);
			Logger.info("label", "TextUtils.isEmpty(userInfo.getSoliloquy())-->"
					+ TextUtils.isEmpty(userInfo.getPath()));

			// Visibility follows the filtered count, not the raw split, so a link made only of
			// unknown keys hides the section.
			if (strings.length == 0) {
				findViewById(R.id.split_label).setVisibility(View.GONE);
				findViewById(R.id.la_rl_label).setVisibility(View.GONE);
				labelContainer.setVisibility(View.GONE);
			} else {
				findViewById(R.id.split_label).setVisibility(View.VISIBLE);
				findViewById(R.id.la_rl_label).setVisibility(View.VISIBLE);
				labelContainer.setVisibility(View.VISIBLE);
			}
			try {
				// Rows are built only when labels survived the filter and cityList is
				// non-empty. Otherwise the layout is cleared and hidden.
				if (strings.length > 0 && size > 0) {
					labelContainer.setVisibility(View.VISIBLE);
					labelContainer.removeAllViews();
					View v = null;
					LinearLayout.LayoutParams p = null;
					TextView tv1 = null, tv2 = null, tv3 = null, tv4 = null;
					int j = 0;
					// One LayoutParams object is shared by every row, and each row sets the same
					// margins on it. Margins are dp values scaled by density: at density 2.0 they
					// are 24, 28 and 31 px (15.5 × 2), with no bottom margin.
					p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					Logger.info("iscity", "初始化j->" + j);
					// 每行四个标签，每满四个换一行
					for (String string : strings) {
						for (int j2 = 0; j2 < size; j2++) {
							Logger.info("iscity", "strings->" + string);
							if (Integer.parseInt(string) == cityList.get(j2).getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										labelContainer.addView(v);
									}
									v = inflater.inflate(R.layout.la_label_item,
											null);
									Logger.info("iscity", "j-实例view，显示TextView1->"
											+ j);
									p.setMargins(
											(int) (12 * AppConstants2.density),
											(int) (14 * AppConstants2.density),
											(int) (15.5 * AppConstants2.density), 0);
									v.setLayoutParams(p);
									tv1 = (TextView) v.findViewById(R.id.label_1);
									tv1.setVisibility(View.VISIBLE);
									tv1.setBackgroundResource(labelBackgrounds[4]);
									tv1.setTextColor(resources
											.getColor(labelColors[0]));
									tv1.setText(cityList.get(j2)
											.getValue());
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);
									tv2 = (TextView) v.findViewById(R.id.label_2);
									tv2.setVisibility(View.VISIBLE);
									tv2.setBackgroundResource(labelBackgrounds[4]);
									tv2.setTextColor(resources
											.getColor(labelColors[0]));
									tv2.setText(cityList.get(j2)
											.getValue());
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									tv3 = (TextView) v.findViewById(R.id.label_3);
									tv3.setVisibility(View.VISIBLE);
									tv3.setBackgroundResource(labelBackgrounds[4]);
									tv3.setTextColor(resources
											.getColor(labelColors[0]));
									tv3.setText(cityList.get(j2)
											.getValue());
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									tv4 = (TextView) v.findViewById(R.id.label_4);
									tv4.setVisibility(View.VISIBLE);
									tv4.setBackgroundResource(labelBackgrounds[4]);
									tv4.setTextColor(resources
											.getColor(labelColors[0]));
									tv4.setText(cityList.get(j2)
											.getValue());
								}
								// Stops at the first option with a matching key, so a key listed
								// twice in cityList never fills two slots.
								break;
							}
						}
						// Every string left in strings matched a key in the filter above, so each
						// step of j matches exactly one filled slot.
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					// j now indexes the last label placed, so j % 4 is its slot in the final row.
					// With six labels j becomes 5 and 5 % 4 = 1: slots one and two stay shown and
					// slots three and four turn INVISIBLE, which keeps their width so the row
					// stays aligned. tv2 to tv4 may still point at the previous row's views or be
					// null, so they are looked up again in v.
					j = j - 1;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2 = (TextView) v.findViewById(R.id.label_2);
						tv2.setVisibility(View.INVISIBLE);
						tv3 = (TextView) v.findViewById(R.id.label_3);
						tv3.setVisibility(View.INVISIBLE);
						tv4 = (TextView) v.findViewById(R.id.label_4);
						tv4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3 = (TextView) v.findViewById(R.id.label_3);
						tv3.setVisibility(View.INVISIBLE);
						tv4 = (TextView) v.findViewById(R.id.label_4);
						tv4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3.setVisibility(View.VISIBLE);
						tv4 = (TextView) v.findViewById(R.id.label_4);
						tv4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3.setVisibility(View.VISIBLE);
						tv4.setVisibility(View.VISIBLE);
					}
					labelContainer.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				} else {
					labelContainer.removeAllViews();
					labelContainer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

    // Shows the personality feature labels, four per row
    private void renderFeatureLabels() {
        // An empty comment clears and hides both the label list and its whole section. GONE (8)
        // takes them out of the layout.
        if (TextUtils.isEmpty(this.userInfo.getComment())) {
            this.featureContainer.removeAllViews();
            this.featureContainer.setVisibility(View.GONE);
            this.featureInfoLayoutA.setVisibility(View.GONE);
            return;
        }
        int size = this.featureTags.size();
        String[] split = this.userInfo.getComment().split(",");
        Logger.info("iscity", "我的个性特征-->" + split);
        Logger.info("iscity", "我的个性特征个数-->" + split.length);
        Logger.info("iscity", "size-->" + size);
        List arrayList = new ArrayList();
        int i2 = 0;
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                // Only ids found among featureTags are kept, so unknown ids are dropped and a
                // repeated id is shown twice. Every non-empty entry must parse as an int, because
                // this pass runs outside the try below. Empty pieces, such as the middle of
                // "3,,5", are skipped.
                if (AppUtils.indexOfKey(this.featureTags, Integer.parseInt(str)) != -1) {
                    arrayList.add(str);
                    i2++;
                }
            }
        }
        String[] strArr = new String[i2];
        arrayList.toArray(strArr);
        // Clearing old rows before rebuilding keeps a repeated call from appending a second set of
        // rows.
        if (strArr.length > 0) {
            this.featureInfoLayoutA.setVisibility(View.VISIBLE);
            // featureEmpty is cleared whenever either section has labels to show.
            this.featureEmpty = false;
            this.featureContainer.setVisibility(View.VISIBLE);
            this.featureContainer.removeAllViews();
        } else {
            // If no id matched, the section is hidden the same way as for an empty comment.
            this.featureInfoLayoutA.setVisibility(View.GONE);
            this.featureContainer.setVisibility(View.GONE);
            this.featureContainer.removeAllViews();
            return;
        }
        try {
            if (strArr.length > 0 && size > 0) {
                View view = null;
                Logger.info("iscity", "初始化j->" + 0);
                TextView textView = null;
                TextView textView2 = null;
                TextView textView3 = null;
                TextView textView4 = null;
                int length = strArr.length;
                int i4 = 0;
                int i5 = 0;
                while (i4 < length) {
                    String str2 = strArr[i4];
                    Logger.info("iscity", "我的个性特征-->" + str2);
                    i2 = 0;
                    while (i2 < size) {
                        Logger.info("iscity", "strings->" + str2);
                        if (Integer.parseInt(str2) == this.featureTags.get(i2).getKey()) {
                            Logger.info("iscity", "j-->" + i5);
                            // Every fourth label starts a new row. The finished row is added
                            // first, then a fresh la_feature_item is inflated. The last row is
                            // only added after the loop ends.
                            if (i5 % 4 == 0) {
                                if (i5 != 0) {
                                    Logger.info("iscity", "j-添加view->" + i5);
                                    this.featureContainer.addView(view);
                                }
                                view = this.inflater.inflate(R.layout.la_feature_item, null);
                                Logger.info("iscity", "j-实例view，显示TextView1->" + i5);
                                // Width is MATCH_PARENT and height WRAP_CONTENT. Margins are dp
                                // scaled to pixels: with density 2.0 the right margin is (int)(2.0
                                // * 15.5) = 31. Rows after the first also get a top margin of 28;
                                // the first row has none.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                if (i5 == 0) {
                                    layoutParams.setMargins(0, 0, (int) (AppConstants2.density.floatValue() * 15.5d), 0);
                                } else {
                                    layoutParams.setMargins(0, (int) (AppConstants2.density.floatValue() * 14.0f), (int) (15.5d * AppConstants2.density.floatValue()), 0);
                                }
                                view.setLayoutParams(layoutParams);
                                textView = (TextView) view.findViewById(R.id.label_1);
                                textView.setVisibility(View.VISIBLE);
                                // Feature labels use the first background and the fifth text
                                // color. All four slots in a row are styled the same.
                                textView.setBackgroundResource(labelBackgrounds[0]);
                                textView.setTextColor(getResources().getColor(labelColors[4]));
                                textView.setText(this.featureTags.get(i2).getValue());
                            } else if (i5 % 4 == 1) {
                                Logger.info("iscity", "j-显示TextView2->" + i5);
                                textView2 = (TextView) view.findViewById(R.id.label_2);
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setBackgroundResource(labelBackgrounds[0]);
                                textView2.setTextColor(getResources().getColor(labelColors[4]));
                                textView2.setText(this.featureTags.get(i2).getValue());
                            } else if (i5 % 4 == 2) {
                                Logger.info("iscity", "j-显示TextView3->" + i5);
                                textView3 = (TextView) view.findViewById(R.id.label_3);
                                textView3.setVisibility(View.VISIBLE);
                                textView3.setBackgroundResource(labelBackgrounds[0]);
                                textView3.setTextColor(getResources().getColor(labelColors[4]));
                                textView3.setText(this.featureTags.get(i2).getValue());
                            } else if (i5 % 4 == 3) {
                                Logger.info("iscity", "j-显示TextView4->" + i5);
                                textView4 = (TextView) view.findViewById(R.id.label_4);
                                textView4.setVisibility(View.VISIBLE);
                                textView4.setBackgroundResource(labelBackgrounds[0]);
                                textView4.setTextColor(getResources().getColor(labelColors[4]));
                                textView4.setText(this.featureTags.get(i2).getValue());
                            }
                            break;
                        }
                        i2 = 1 + i2;
                    }
                    i4 = 1 + i4;
                    i5 = 1 + i5;
                }
                Logger.info("iscity", "j--前->" + i5);
                // i5 counts every kept entry. The first pass kept only ids found in
                // featureTags, so each inner search ends at the break. That makes i5 - 1 the
                // column index of the last label: with 6 labels it is 5, and 5 % 4 == 1 means
                // slots one and two of the second row are filled.
                i2 = i5 - 1;
                // Slots after the last label are set INVISIBLE (4), not GONE, so they keep their
                // space in the row whatever the layout gives them by default. A full row
                // (remainder 3) hides nothing.
                if (i2 % 4 == 0) {
                    Logger.info("iscity", "j-显示TextView1，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label_2)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(View.INVISIBLE);
                } else if (i2 % 4 == 1) {
                    Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(View.INVISIBLE);
                } else if (i2 % 4 == 2) {
                    Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(View.INVISIBLE);
                } else if (i2 % 4 == 3) {
                    Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.VISIBLE);
                    textView4.setVisibility(View.VISIBLE);
                }
                this.featureContainer.addView(view);
                Logger.info("iscity", "j-添加最后一行view->" + i2);
            }
        } catch (Exception e) {
            // Any failure while building stops the loop and leaves the rows added so far on
            // screen.
            Logger.info("iscity", "出错-->;" + e.toString());
            e.printStackTrace();
        }
    }

    // Shows the hobby labels, four per row
    private void renderHobbyLabels() {
        // An empty note clears and hides both the hobby list and its section.
        if (TextUtils.isEmpty(this.userInfo.getNote())) {
            this.hobbiesLayout.removeAllViews();
            this.hobbiesLayout.setVisibility(View.GONE);
            this.featureInfoLayoutB.setVisibility(View.GONE);
            return;
        }
        int size = this.allProfiles.size();
        String[] split = this.userInfo.getNote().split(",");
        Logger.info("iscity", "我的兴趣爱好-->" + split);
        Logger.info("iscity", "我的兴趣爱好个数-->" + split.length);
        Logger.info("iscity", "size-->" + size);
        List arrayList = new ArrayList();
        int i2 = 0;
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                // Same filtering as for features, against allProfiles. Entries must be numeric
                // here too, since this pass is outside the try.
                if (AppUtils.indexOfKey(this.allProfiles, Integer.parseInt(str)) != -1) {
                    arrayList.add(str);
                    i2++;
                }
            }
        }
        String[] strArr = new String[i2];
        arrayList.toArray(strArr);
        // Clearing old rows before rebuilding keeps a repeated call from stacking rows.
        if (strArr.length > 0) {
            this.featureInfoLayoutB.setVisibility(View.VISIBLE);
            this.featureEmpty = false;
            this.hobbiesLayout.setVisibility(View.VISIBLE);
            this.hobbiesLayout.removeAllViews();
        } else {
            this.hobbiesLayout.setVisibility(View.GONE);
            this.hobbiesLayout.removeAllViews();
            this.featureInfoLayoutB.setVisibility(View.GONE);
            return;
        }
        try {
            if (strArr.length > 0 && size > 0) {
                View view = null;
                Logger.info("iscity", "初始化j->" + 0);
                TextView textView = null;
                TextView textView2 = null;
                TextView textView3 = null;
                TextView textView4 = null;
                int length = strArr.length;
                int i4 = 0;
                int i5 = 0;
                while (i4 < length) {
                    String str2 = strArr[i4];
                    Logger.info("iscity", "我的兴趣爱好-->" + str2);
                    i2 = 0;
                    while (i2 < size) {
                        Logger.info("iscity", "strings->" + str2);
                        if (Integer.parseInt(str2) == this.allProfiles.get(i2).getKey()) {
                            Logger.info("iscity", "j-->" + i5);
                            // Rows are built exactly as for features, four labels each, and also
                            // use the la_feature_item layout.
                            if (i5 % 4 == 0) {
                                if (i5 != 0) {
                                    Logger.info("iscity", "j-添加view->" + i5);
                                    this.hobbiesLayout.addView(view);
                                }
                                view = this.inflater.inflate(R.layout.la_feature_item, null);
                                Logger.info("iscity", "j-实例view，显示TextView1->" + i5);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                if (i5 == 0) {
                                    layoutParams.setMargins(0, 0, (int) (AppConstants2.density.floatValue() * 15.5d), 0);
                                } else {
                                    layoutParams.setMargins(0, (int) (14.0f * AppConstants2.density.floatValue()), (int) (15.5d * AppConstants2.density.floatValue()), 0);
                                }
                                view.setLayoutParams(layoutParams);
                                textView = (TextView) view.findViewById(R.id.label_1);
                                textView.setVisibility(View.VISIBLE);
                                // Hobby labels use the second background and the second text
                                // color.
                                textView.setBackgroundResource(labelBackgrounds[1]);
                                textView.setTextColor(getResources().getColor(labelColors[1]));
                                textView.setText(this.allProfiles.get(i2).getValue());
                            } else if (i5 % 4 == 1) {
                                Logger.info("iscity", "j-显示TextView2->" + i5);
                                textView2 = (TextView) view.findViewById(R.id.label_2);
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setBackgroundResource(labelBackgrounds[1]);
                                textView2.setTextColor(getResources().getColor(labelColors[1]));
                                textView2.setText(this.allProfiles.get(i2).getValue());
                            } else if (i5 % 4 == 2) {
                                Logger.info("iscity", "j-显示TextView3->" + i5);
                                textView3 = (TextView) view.findViewById(R.id.label_3);
                                textView3.setVisibility(View.VISIBLE);
                                textView3.setBackgroundResource(labelBackgrounds[1]);
                                textView3.setTextColor(getResources().getColor(labelColors[1]));
                                textView3.setText(this.allProfiles.get(i2).getValue());
                            } else if (i5 % 4 == 3) {
                                Logger.info("iscity", "j-显示TextView4->" + i5);
                                textView4 = (TextView) view.findViewById(R.id.label_4);
                                textView4.setVisibility(View.VISIBLE);
                                textView4.setBackgroundResource(labelBackgrounds[1]);
                                textView4.setTextColor(getResources().getColor(labelColors[1]));
                                textView4.setText(this.allProfiles.get(i2).getValue());
                            }
                            break;
                        }
                        i2 = 1 + i2;
                    }
                    i4 = 1 + i4;
                    i5 = 1 + i5;
                }
                Logger.info("iscity", "j--前->" + i5);
                // Same padding as for features. With 5 hobbies the last index is 4, so the second
                // row shows one label and three INVISIBLE slots.
                i2 = i5 - 1;
                if (i2 % 4 == 0) {
                    Logger.info("iscity", "j-显示TextView1，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label_2)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(View.INVISIBLE);
                } else if (i2 % 4 == 1) {
                    Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(View.INVISIBLE);
                } else if (i2 % 4 == 2) {
                    Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(View.INVISIBLE);
                } else if (i2 % 4 == 3) {
                    Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + i2);
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.VISIBLE);
                    textView4.setVisibility(View.VISIBLE);
                }
                this.hobbiesLayout.addView(view);
                Logger.info("iscity", "j-添加最后一行view->" + i2);
            }
        } catch (Exception e) {
            // A failure here leaves the hobby rows added so far on screen.
            Logger.info("iscity", "出错-->;" + e.toString());
            e.printStackTrace();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("LaUtil", "onActivityResult-->" + requestCode);
		switch (requestCode) {
		case 999:
			// RESULT_OK from request 999 means the hi message has gone out, so its text is not
			// kept.
			if (resultCode == RESULT_OK) {// 如果hi信发送过了
				Logger.info("LaUtil", "hi信发送过，清空");
				hiContent = "";// 清空hi信内容
			}
			break;
		case 1007:
			if(resultCode == RESULT_OK){
				String reason = data.getStringExtra("reason");
				String gname = data.getStringExtra("giftname");
				String gurl = data.getStringExtra("gifturl");
				String message=data.getStringExtra("message");
				// The gift result is handled only when both the gift name and the gift url are
				// present and userInfo is loaded. When myInfo is null, nothing is recorded or
				// opened.
				if(!TextUtils.isEmpty(gname) && !TextUtils.isEmpty(gurl) && userInfo != null){
					// When no message comes back, a default text is built from
					// userInfo.getThumbUrl() and the gift name.
					if(TextUtils.isEmpty(message)) message="成功给"+userInfo.getThumbUrl()+"送出"+gname;
					if(myInfo!=null){
						ChatMessage message2=new ChatMessage(myInfo.getUid(), myInfo.getNick(),
									myInfo.getHead(), myInfo.getSex(), userInfo.getCode(),
									userInfo.getThumbUrl(),
									userInfo.getIconUrl(),
									userInfo.getOrder(),
									message, "1001", "fms", 2,
									dateFormat.format(new Date()), false, true, false, -1,
									""+myInfo.getAge(), ""+myInfo.getHeight(), myInfo.getPhotoCount(),4,myInfo.getIncome(),userInfo.getWidth()+"",userInfo.getHeight()+"",
									userInfo.getSortKey(),userInfo.getRevision(),myInfo.getAddr(),userInfo.getTag(),1,gname,message);
						// The gift url is carried in the toProvince field of the stored message.
						message2.setToProvince(gurl);
						// The message is inserted first so that its row id is known before it is
						// saved through PrivateMsgDb.
						Uri uri = PrivateMsgHistory.insertLetter(message2, getApplicationContext());
						// The message id is the last path segment of the Uri returned by the
						// insert. A segment that is not a number throws NumberFormatException
						// here.
						message2.setMessageId(Integer.parseInt(uri.toString().substring(uri.toString().lastIndexOf("/")+1)));
						PrivateMsgDb.saveMsg(message2, activity, true);
						Logger.info("tttt", "发送广播更新列表121");
						// The message list is told to refresh only after the message has been
						// saved.
						activity.sendBroadcast(new Intent("com.ralnetia.la_action_refresh_msg_list"));
						Logger.info("tttt", "发送广播更新列表122");
				    	Intent i=new Intent(LaOthersHomePageActivity.this, LaMessageDetailActivity.class);
			    		i.putExtra("toUid", targetUid);
						i.putExtra("messageType","1001");
						i.putExtra("nickname",userInfo.getThumbUrl());
						i.putExtra("picurl",userInfo.getIconUrl());
						i.putExtra("province",userInfo.getTag());
						i.putExtra("sex", userInfo.getOrder());
						i.putExtra("frompage", "12004");
						i.putExtra("age", userInfo.getWidth()+"");
						i.putExtra("height", userInfo.getHeight()+"");
						i.putExtra("photos", userInfo.getSortKey());
						i.putExtra("hicontent", "");
						i.putExtra("income", userInfo.getRevision());
						i.putExtra("reason", TextUtils.isEmpty(reason)?"礼物赠送成功":reason);
						// This opens the chat with this user and shows the returned reason, or a
						// default success text when the reason is empty.
						startActivityForResult(i, 820);
						exitOnFailure();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 刷新喜欢的异性
	private void refreshLikesView() {
		// When nothing is set, both the labels and the section row are hidden.
		if (TextUtils.isEmpty(userInfo.getExtra())) { // 如果没设置
			likesLayout.removeAllViews();
			likesLayout.setVisibility(View.GONE);
			featureInfoLayoutC.setVisibility(View.GONE);
		} else {
			TextView title1 = null, title2 = null, title3 = null, title4 = null;
			final int size = favoriteProfiles.size();
			String likesArray[] = userInfo.getExtra().split(",");
			Logger.info("iscity", "我喜欢的异性-->" + likesArray);
			Logger.info("iscity", "我喜欢的异性个数-->" + likesArray.length);
			Logger.info("iscity", "size-->" + size);
			List<String> tempList = new ArrayList<String>();
			int length = 0;
			for (String string : likesArray) { // 遍历喜欢的异性
				if (!TextUtils.isEmpty(string)) {
					// Empty entries, as from ",," are skipped. A non-numeric entry throws out of
					// this method because it is outside the try below.
					int likKey = Integer.parseInt(string);
					int index = AppUtils.indexOfKey(favoriteProfiles, likKey);
					if (index != -1) {
						tempList.add(string);
						length++;
					}
				}
			}
			// Only keys found in favoriteProfiles are kept. The drawing loop below adds 1 to j for
			// every entry, even one with no match, so an unmatched key would leave an empty slot
			// and shift every later label.
			likesArray = new String[length];
			tempList.toArray(likesArray);
			// 存在 显示标签
			if (likesArray.length > 0) {
				featureInfoLayoutC.setVisibility(View.VISIBLE);
				// This only ever clears featureEmpty. Nothing in this method sets it back to true.
				featureEmpty = false;
				likesLayout.setVisibility(View.VISIBLE);
				likesLayout.removeAllViews();
				// If building fails, the rows already added stay in likesLayout. The error is only
				// logged.
				try {
					if (likesArray.length > 0 && size > 0) { // 避免超出范围的索引
						View layout = null;
						Logger.info("iscity", "初始化j->" + 0);
						int j = 0;
						for (String string : likesArray) {
							Logger.info("iscity", "我喜欢的异性-->" + string);
							for (int i = 0; i < size; i++) {
								Logger.info("iscity", "strings->" + string);
								// Break stops at the first matching entry, so each key produces
								// exactly one label.
								if (Integer.parseInt(string) == favoriteProfiles.get(i).getKey()) {
									Logger.info("iscity", "j-->" + j);
									// Labels are laid out four to a row. A new row is inflated at
									// every fourth label, and the finished row is added only when
									// the next one starts. The last row is added after the loop.
									if (j % 4 == 0) {
										if (j != 0) {// 第二行时，添加第1行
											Logger.info("iscity", "j-添加view->" + j);
											likesLayout.addView(layout);
										}
										layout = inflater.inflate(R.layout.la_feature_item, null);
										Logger.info("iscity", "j-实例view，显示TextView1->" + j);
										LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										// The first row has no top margin, and later rows get 14
										// dp above them. Both get a 15.5 dp right margin. At
										// density 2 that is 28 px on top and 31 px on the right.
										if (j == 0) {
											paramsTemp.setMargins(0, 0,
													(int) (15.5 * AppConstants2.density), 0);
										} else {
											paramsTemp.setMargins(0,
													(int) (14 * AppConstants2.density),
													(int) (15.5 * AppConstants2.density),
													0);
										}
										layout.setLayoutParams(paramsTemp);
										title1 = (TextView) layout.findViewById(R.id.label_1);
										title1.setVisibility(View.VISIBLE);
										title1.setBackgroundResource(labelBackgrounds[2]);
										title1.setTextColor(getResources().getColor(labelColors[6]));
										title1.setText(favoriteProfiles.get(i).getValue());
									} else if (j % 4 == 1) {
										Logger.info("iscity", "j-显示TextView2->" + j);
										title2 = (TextView) layout.findViewById(R.id.label_2);
										title2.setVisibility(View.VISIBLE);
										title2.setBackgroundResource(labelBackgrounds[2]);
										title2.setTextColor(getResources().getColor(labelColors[6]));
										title2.setText(favoriteProfiles.get(i).getValue());
									} else if (j % 4 == 2) {
										Logger.info("iscity", "j-显示TextView3->" + j);
										title3 = (TextView) layout.findViewById(R.id.label_3);
										title3.setVisibility(View.VISIBLE);
										title3.setBackgroundResource(labelBackgrounds[2]);
										title3.setTextColor(getResources().getColor(labelColors[6]));
										title3.setText(favoriteProfiles.get(i).getValue());
									} else if (j % 4 == 3) {
										Logger.info("iscity", "j-显示TextView4->" + j);
										title4 = (TextView) layout.findViewById(R.id.label_4);
										title4.setVisibility(View.VISIBLE);
										title4.setBackgroundResource(labelBackgrounds[2]);
										title4.setTextColor(getResources().getColor(labelColors[6]));
										title4.setText(favoriteProfiles.get(i).getValue());
									}
									break;
								}
							}
							j++;
						}
						Logger.info("iscity", "j--前->" + j);
						// The loop leaves j one past the last label, so after this j % 4 is the
						// slot of the last label in the final row. For example, 6 labels end the
						// loop at j = 6; j becomes 5, 5 % 4 = 1, so labels 1 and 2 stay visible
						// and labels 3 and 4 are hidden.
						j = j - 1; // 最后一次循环后多加了1
						// 显示最后一行标签未显示的
						if (j % 4 == 0) {
							Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2 = (TextView) layout.findViewById(R.id.label_2);
							title2.setVisibility(View.INVISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 1) {
							Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 2) {
							Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 3) {
							Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4.setVisibility(View.VISIBLE);
						}
						likesLayout.addView(layout);
						Logger.info("iscity", "j-添加最后一行view->" + j);
					}
				} catch (Exception e) {
					Logger.info("iscity", "出错-->;" + e.toString());
					e.printStackTrace();
				}
			} else {
				likesLayout.setVisibility(View.GONE);
				likesLayout.removeAllViews();
				featureInfoLayoutC.setVisibility(View.GONE);
			}
		}

	}

	// 刷新魅力部位
	private void refreshHobbiesView() {
		if (TextUtils.isEmpty(userInfo.getDescription())) { // 如果没设置
			charmLayout2.removeAllViews();
			charmLayout2.setVisibility(View.GONE);
			charmRowLayout.setVisibility(View.GONE);
		} else {
			TextView title1 = null, title2 = null, title3 = null, title4 = null;
			// The charm keys are looked up in blockedProfiles. The drawing below mirrors
			// refreshLikesView, so a change to one method usually belongs in both.
			final int size = blockedProfiles.size();
			String charmsArray[] = userInfo.getDescription().split(",");
			Logger.info("iscity", "我的魅力部位-->" + charmsArray);
			Logger.info("iscity", "我的魅力部位个数-->" + charmsArray.length);
			Logger.info("iscity", "size-->" + size);
			List<String> tempList = new ArrayList<String>();
			int length = 0;
			for (String string : charmsArray) { // 遍历魅力部位
				if (!TextUtils.isEmpty(string)) {
					int likKey = Integer.parseInt(string);
					int index = AppUtils.indexOfKey(blockedProfiles, likKey);
					if (index != -1) {
						tempList.add(string);
						length++;
					}
				}
			}
			// This filtering keeps j in step with the drawn labels, for the same reason as in
			// refreshLikesView.
			charmsArray = new String[length];
			tempList.toArray(charmsArray);
			// 存在 显示标签
			if (charmsArray.length > 0) {
				charmRowLayout.setVisibility(View.VISIBLE);
				featureEmpty = false;
				charmLayout2.setVisibility(View.VISIBLE);
				charmLayout2.removeAllViews();
				try {
					// With no lookup entries, nothing is drawn, even though the section was made
					// visible above.
					if (charmsArray.length > 0 && size > 0) { // 避免超出范围的索引
						View layout = null;
						Logger.info("iscity", "初始化j->" + 0);
						int j = 0;
						for (String string : charmsArray) {
							Logger.info("iscity", "我喜欢的异性-->" + string);
							for (int i = 0; i < size; i++) {
								Logger.info("iscity", "strings->" + string);
								if (Integer.parseInt(string) == blockedProfiles.get(i).getKey()) {
									Logger.info("iscity", "j-->" + j);
									if (j % 4 == 0) {
										if (j != 0) {// 第二行时，添加第1行
											Logger.info("iscity", "j-添加view->" + j);
											charmLayout2.addView(layout);
										}
										layout = inflater.inflate(R.layout.la_feature_item, null);
										Logger.info("iscity", "j-实例view，显示TextView1->" + j);
										LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										if (j == 0) {
											paramsTemp.setMargins(0, 0,
													(int) (15.5 * AppConstants2.density),
													0);
										} else {
											paramsTemp.setMargins(0,
													(int) (14 * AppConstants2.density),
													(int) (15.5 * AppConstants2.density),
													0);
										}
										layout.setLayoutParams(paramsTemp);
										title1 = (TextView) layout.findViewById(R.id.label_1);
										title1.setVisibility(View.VISIBLE);
										title1.setBackgroundResource(labelBackgrounds[3]);
										Logger.info("coll", "颜色值-->" + labelColors[3]);
										title1.setTextColor(getResources().getColor(labelColors[3]));
										title1.setText(blockedProfiles.get(i).getValue());
									} else if (j % 4 == 1) {
										Logger.info("iscity", "j-显示TextView2->" + j);
										title2 = (TextView) layout.findViewById(R.id.label_2);
										title2.setVisibility(View.VISIBLE);
										title2.setBackgroundResource(labelBackgrounds[3]);
										title2.setTextColor(getResources().getColor(labelColors[3]));
										title2.setText(blockedProfiles.get(i).getValue());
									} else if (j % 4 == 2) {
										Logger.info("iscity", "j-显示TextView3->" + j);
										title3 = (TextView) layout.findViewById(R.id.label_3);
										title3.setVisibility(View.VISIBLE);
										title3.setBackgroundResource(labelBackgrounds[3]);
										title3.setTextColor(getResources().getColor(labelColors[3]));
										title3.setText(blockedProfiles.get(i).getValue());
									} else if (j % 4 == 3) {
										Logger.info("iscity", "j-显示TextView4->" + j);
										title4 = (TextView) layout.findViewById(R.id.label_4);
										title4.setVisibility(View.VISIBLE);
										title4.setBackgroundResource(labelBackgrounds[3]);
										title4.setTextColor(getResources().getColor(labelColors[3]));
										title4.setText(blockedProfiles.get(i).getValue());
									}
									break;
								}
							}
							j++;
						}
						Logger.info("iscity", "j--前->" + j);
						// After this, j % 4 is the slot of the last charm label in the final row.
						j = j - 1; // 最后一次循环后多加了1
						// 显示最后一行标签未显示的
						if (j % 4 == 0) {
							Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2 = (TextView) layout.findViewById(R.id.label_2);
							title2.setVisibility(View.INVISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 1) {
							Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3 = (TextView) layout.findViewById(R.id.label_3);
							title3.setVisibility(View.INVISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 2) {
							Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4 = (TextView) layout.findViewById(R.id.label_4);
							title4.setVisibility(View.INVISIBLE);
						} else if (j % 4 == 3) {
							Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
							title1.setVisibility(View.VISIBLE);
							title2.setVisibility(View.VISIBLE);
							title3.setVisibility(View.VISIBLE);
							title4.setVisibility(View.VISIBLE);
						}
						charmLayout2.addView(layout);
						Logger.info("iscity", "j-添加最后一行view->" + j);
					}
				} catch (Exception e) {
					Logger.info("iscity", "出错-->;" + e.toString());
					e.printStackTrace();
				}
			} else {
				charmLayout2.removeAllViews();
				charmLayout2.setVisibility(View.GONE);
				charmRowLayout.setVisibility(View.GONE);
			}
		}
	}

	/** 加载头像信息 */
	private void loadHeadPicInfo() {
		// nickName is my profile's "headpicstatus", as the chat screens read it.
		nickName = PrefsDataProvider.getUserInfoValue(activity, "headpicstatus");
		// When the preference is absent, the value is an empty string rather than null.
		avatarUrl2 = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
	}
	
	public void showSlideUpGuide(Context mContext){
		final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
		View view = View.inflate(mContext, R.layout.la_dialog_pop_slide_up_guide,null);
		// Any touch on the guide closes it, and returning true consumes the touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dialog.dismiss();
				dialog.cancel();
				return true;
			}
		});
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow(); 
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        params.x = 0; 
        params.y = 0; 
        params.width = AppConstants2.screenWidth;
        // The division happens before the multiplication. For example, a width of 1080 gives 1080
        // / 21 = 51, and 51 * 26 = 1326, not the exact 1337.
        params.height=AppConstants2.screenWidth/21*26;
        params.alpha = 1f;
        window.setAttributes(params);
        
		// The start offset equals the dialog height, so the guide slides up from just below its
		// place to its final position over 500 ms.
		TranslateAnimation ta=new TranslateAnimation(0, 0, AppConstants2.screenWidth/21*26, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
        dialog.show();
        // A back press or an outside touch also cancels the dialog, which ends up here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

    /**
     * 显示分享对话框
     */
    public void showShareDialog(final Context context, String titleStr, final UMImage shareImage, String messageStr, final String url, final String shareThumb, final String shareFrom) {
        // Builds the invite/share sheet. The three counters come from the inviteTotal,
        // inviteMeCount and coinCount fields as they are when the sheet opens. titleStr,
        // shareImage, messageStr and shareThumb are not read here.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_invite_dlog, null);
        TextView messageText = (TextView) view.findViewById(R.id.tv_message);
        TextView qqText = (TextView) view.findViewById(R.id.tv_qq);
        TextView weixinText = (TextView) view.findViewById(R.id.tv_weixin);
        TextView friendsText = (TextView) view.findViewById(R.id.tv_friends);
        ImageView messageImg = (ImageView) view.findViewById(R.id.la_share_message);
        ImageView qqImg = (ImageView) view.findViewById(R.id.la_share_qq);
        ImageView weixinImg = (ImageView) view.findViewById(R.id.la_share_weixin);
        ImageView friendsImg = (ImageView) view.findViewById(R.id.la_share_friends);
        ImageView mTitleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);
        ImageView mTitleLineRight = (ImageView) view.findViewById(R.id.title_line_right);

        final TextView shareUrl = (TextView) view.findViewById(R.id.la_invite_hint5);
        TextView shareTotalText = (TextView) view.findViewById(R.id.la_invite_total_hint);
        TextView shareMe = (TextView) view.findViewById(R.id.la_invite_me_hint);
        TextView otherCount = (TextView) view.findViewById(R.id.la_invite_other_hint);
        shareTotalText.setText(String.format(resources.getString(R.string.invite_total_hint), inviteTotal));
        shareMe.setText(String.format(resources.getString(R.string.invite_me_hint), inviteMeCount));
        otherCount.setText(String.format(resources.getString(R.string.invite_other_hint), coinCount));
        // The link is shown underlined through HTML. The copy handler below reads
        // shareUrl.getText().toString(), which returns the plain url without the markup.
        shareUrl.setText(Html.fromHtml("<u>" + url + "</u>"));
        shareUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openWebPage(url, getApplicationContext(), true);
            }
        });

        view.findViewById(R.id.la_invite_hint4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl.getText().toString());
                activityHelper.showToast("链接已复制到剪贴板");
            }
        });

        mTitleLineLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        mTitleLineRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        messageImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every channel button goes through requestShortUrl. The channel code it passes
                // ("sm", "tx_qq", "wx_friend", "wx_quan") becomes the _invitedway value.
                requestShortUrl(shareFrom, "sm", url);
            }
        });

        qqImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ is only offered when installed. Otherwise an upload log is sent whose second
                // numeric field is 1 for "recommend" and 2 for "introduce", and a toast is shown.
                if (AppUtils.isQQInstalled()) {
                    requestShortUrl(shareFrom, "tx_qq", url);
                } else {
                    if ("recommend".equals(shareFrom)) {
                        BizUtil.getInstance().uploadLog(context, AppConstants2.SHARE_ACTION_PREFIX + "," + userInfo.getCode() + ",1,3,0");
                    } else if ("introduce".equals(shareFrom)) {
                        BizUtil.getInstance().uploadLog(context, AppConstants2.SHARE_ACTION_PREFIX + "," + userInfo.getCode() + ",2,3,0");
                    }
                    activityHelper.showToast("你还没有安装QQ");
                }
            }
        });

        weixinImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShortUrl(shareFrom, "wx_friend", url);
            }
        });

        friendsImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShortUrl(shareFrom, "wx_quan", url);
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = AppConstants2.DIALOG_WIDTH;
        lp.height = AppConstants2.DIALOG_HEIGHT;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        // Slides the content up from DIALOG_HEIGHT below its final place to 0 over 500 ms.
        TranslateAnimation myAnimation_Translate_in = new TranslateAnimation(0.0f, 0.0f, AppConstants2.DIALOG_HEIGHT, 0.0f);
        myAnimation_Translate_in.setDuration(500);
        view.startAnimation(myAnimation_Translate_in);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * 请求短地址
     */
    private void requestShortUrl(final String shareFrom, final String shareChannel, final String url) {
        // Only "recommend" and "introduce" request a short url; any other shareFrom does nothing.
        // The two differ only in the broadcast action that carries the result back. The channel is
        // appended with "&", so url must already hold a query string, as the one built in
        // shareUserPage does.
        if ("recommend".equals(shareFrom)) {
            BizUtil.getInstance().addShortUrl(activity, url + "&_invitedway=" + shareChannel, "com.ralnetia.action_la_get_short_addr_other1", shareChannel);
        } else if ("introduce".equals(shareFrom)) {
            BizUtil.getInstance().addShortUrl(activity, url + "&_invitedway=" + shareChannel, "com.ralnetia.action_la_get_short_addr_other2", shareChannel);
        }
    }

    /**
     * 点击分享推荐页面
     *
     * @param shareType
     */
    private void shareUserPage(String shareType) {
        // Picks the share picture. It uses the avatar from the image loader's disc cache only when
        // a cached file is found and is a regular file. In every other case, including any
        // exception, it falls back to a default drawable: sex "2" gets the women drawable and any
        // other value, null included, gets the man drawable.
        shareImage = null;
        if (TextUtils.isEmpty(userInfo.getIconUrl())) {
            if ("2".equals(sex)) {
                shareImage = new UMImage(activity, R.drawable.la_women_empty);
            } else {
                shareImage = new UMImage(activity, R.drawable.la_man_empty);
            }
        } else {
            try {
                File file = imageLoader.getDiscCache().get(userInfo.getIconUrl());
                if (file == null || file.isFile()) {
                    if (file == null) {
                        if ("2".equals(sex)) {
                            shareImage = new UMImage(activity, R.drawable.la_women_empty);
                        } else {
                            shareImage = new UMImage(activity, R.drawable.la_man_empty);
                        }
                    } else {
                        shareImage = new UMImage(activity, BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                } else {
                    if ("2".equals(sex)) {
                        shareImage = new UMImage(activity, R.drawable.la_women_empty);
                    } else {
                        shareImage = new UMImage(activity, R.drawable.la_man_empty);
                    }
                }
            } catch (Exception e) {
                if ("2".equals(sex)) {
                    shareImage = new UMImage(activity, R.drawable.la_women_empty);
                } else {
                    shareImage = new UMImage(activity, R.drawable.la_man_empty);
                }
            }
        }

        String shareUrl;
        String sharePageName;
        try {
            Logger.info("LaUtil", "分享地址-->" + PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
            JsonObject jsonObject = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
            shareUrl = JsonUtils.getString(jsonObject, "usershare");
            // sharePageName reads the same "usershare" key as shareUrl and is passed on as the
            // shareThumb argument.
            sharePageName = JsonUtils.getString(jsonObject, "usershare");
            // With no "usershare" entry, or a config string that fails to parse, the method
            // returns without showing any dialog.
            if (TextUtils.isEmpty(shareUrl)) {
                return;
            }
            // For example, a base of "X" becomes "X?_bid=la&_suid=<target code>&_uid=<myUid>". The
            // base therefore must not already contain "?".
            shareUrl += "?_bid=la" + "&_suid=" + userInfo.getCode() + "&_uid=" + myUid;
            Logger.info("LaUtil", "分享地址->" + shareUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        shareTitle = "猎爱-男神女神聚集地";
        // The message starts with getThumbUrl, getWidth and getHeight, each followed by a comma.
        animOffset = userInfo.getThumbUrl() + "," + userInfo.getWidth() + "岁," + userInfo.getHeight() + "cm,";
        int size = cityList.size();
        /**
         * 获取我的标签属性数组：link
         */
        String[] strings = userInfo.getLink().split(",");
        Logger.info("iscity", "我的标签-->" + strings);
        Logger.info("iscity", "我的标签个数-->" + strings.length);
        Logger.info("iscity", "size-->" + size);
        int num = 0;
        List<String> strList = new ArrayList<>();
        // Keeps, in link order, the tag ids that appear in cityList. A non-numeric entry throws
        // and ends the scan, but the ids matched before it are kept.
        try {
            for (String string : strings) {
                int key = Integer.parseInt(string);
                boolean isStr = AppUtils.indexOfKey(cityList, key) != -1;
                if (isStr) {
                    strList.add(string);
                    num++;
                }
            }
        } catch (Exception e) {
        }
        String[] mStrings = new String[num];
        strList.toArray(mStrings);
        StringBuffer str = new StringBuffer("");
        for (int i = 0; i < num; i++) {
            String cityid = mStrings[i];
            // Looks up the display name for each kept id. Ids were filtered above, so each one
            // finds a match.
            for (int cityidInt = 0; cityidInt < size; cityidInt++) {
                Logger.info("iscity", "strings->" + cityid);
                int cityname = Integer.parseInt(cityid);
                if (cityname == cityList.get(cityidInt).getKey()) {
                    str.append(cityList.get(cityidInt).getValue()).append(",");
                    break;
                }
            }
            // 只显示3个标签
            if (i == 2) {
                break;
            }
        }
        if (str.length() > 0) {
            animOffset += "\n" + str.toString();
        }
        // Drops the last character, which is always the trailing comma. For example,
        // "t,25岁,170cm," plus "\n北京,上海," ends as "t,25岁,170cm,\n北京,上海".
        animOffset = animOffset.substring(0, animOffset.length() - 1);
        // shareType arrives as shareFrom in the dialog and decides which short-url action is used.
        showShareDialog(activity, shareTitle, shareImage, animOffset, shareUrl, sharePageName, shareType);
    }

    /**
     * 显示约会提示对话框
     */
    public void showAppointDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_gift_appoint_dialog, null);
        TextView hint5 = (TextView) view.findViewById(R.id.la_appoint_hint5);
        TextView hint6 = (TextView) view.findViewById(R.id.la_appoint_hint6);
        TextView hint7 = (TextView) view.findViewById(R.id.la_appoint_hint7);
        TextView hint8 = (TextView) view.findViewById(R.id.la_appoint_hint8);
        // hint8 is only forced visible when the stored sex is "2"; otherwise it keeps the layout's
        // visibility.
        if ("2".equals(PrefsDataProvider.getUserInfoValue(context, "sex"))) {
            view.findViewById(R.id.la_appoint_hint8).setVisibility(View.VISIBLE);
        }
        Button appointButton = (Button) view.findViewById(R.id.la_appoint_ensure);
        ImageView mTitleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);

        ImageView mTitleLineRight = (ImageView) view.findViewById(R.id.title_line_right);

        hint5.setText(String.format(resources.getString(R.string.appoint_hint5), appointCount5));
        hint6.setText(String.format(resources.getString(R.string.appoint_hint6), appointCount6));
        hint7.setText(String.format(resources.getString(R.string.appoint_hint7), appointCount7));
        hint8.setText(String.format(resources.getString(R.string.appoint_hint8), appointCount8));
        mTitleLineLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        mTitleLineRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        appointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the LA_JKEY_SHOW_APPOINT_GUIDE preference before opening the
                // gift screen for this user. Request code 1007 tags the result that comes back.
                PrefsDataProvider.setPrefBoolean(context, "LA_JKEY_SHOW_APPOINT_GUIDE", false);
                dialog.dismiss();
                dialog.cancel();
                Intent intent = new Intent(context, LaSendGiftActivityNew.class);
                intent.putExtra("frompage", "12004");
                intent.putExtra("touid", userInfo.getCode());
                startActivityForResult(intent, 1007);
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = AppConstants2.DIALOG_WIDTH;
        lp.height = AppConstants2.DIALOG_HEIGHT;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        TranslateAnimation myAnimation_Translate_in = new TranslateAnimation(0.0f, 0.0f, AppConstants2.DIALOG_HEIGHT, 0.0f);
        myAnimation_Translate_in.setDuration(500);
        view.startAnimation(myAnimation_Translate_in);
        dialog.show();
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                dialog.cancel();

            }
        });
    }

    /**
     * 发起聊天邀请
     */
    private void sendInvite() {
        // A fresh millisecond timestamp is used as the request id on every call, even when there
        // is no network.
        requestId = System.currentTimeMillis() + "";
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // With no network, the dialog offers the system settings screen or cancel, and no
            // invite is sent.
            Dialog notNetworkWorkDialog = AppUtils.createCustomDialog("提示", "网络连接异常，请检查您的网络是否连接！", "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }, null, true, activity, R.layout.la_myself_dialog_yes);
            notNetworkWorkDialog.show();
        } else {
            //邀请聊天
            if (targetUid.equals(myUid)) {
                activityHelper.showToast("不要给自己发送邀请哦");
            } else {
                // The result broadcast action is the fixed prefix plus actionSuffix.
                BizUtil.getInstance().sendTypeMsg(activity, targetUid, "", requestId, "6", "com.ralnetia.action_la_sendmsg_invite_authority_id" + actionSuffix, "", "");
            }

        }
    }

    /**
     * 处理我的发起的约会列表
     *
     * @param jsonObject
     * @throws JsonException
     */
    private void handleDatingList(JsonObject jsonObject) throws JsonException {
        List<Topic> list = new ArrayList<Topic>();
        try {
            Logger.info("dating", "我发起的约会===" + jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        JsonArray data = JsonUtils.getJsonArray(jsonObject, "data");
        // A missing "data" array posts 126. An array that yields no parsable topics, an empty one
        // included, posts 128. Otherwise the dating pager opens.
        if (null == data) {
            handler.sendEmptyMessage(126);
        } else {
            Logger.info("dating", "我发起的约会==data.length()=" + data.length());
            for (int i = 0; i < data.length(); i++) {
                JsonObject jsonObject2 = data.getJsonObject(i);
                // Entries for which parseTopic returns null are skipped, not counted.
                Topic toBean = AppUtils.parseTopic(myInfo, jsonObject2);
                if (null != toBean) {
                    list.add(toBean);
                }
            }
            if (list.size() <= 0) {
                handler.sendEmptyMessage(128);
            } else {
                // 成功跳转页面
                try {
                    Intent intent = new Intent(activity, LaMyDatingViewPagerActivity.class);
                    // ArrayList is Serializable, so the cast holds for the list built here.
                    intent.putExtra("datinglist", (Serializable) list);
                    intent.putExtra("touid", userInfo.getCode());
                    intent.putExtra("myinfo", myInfo);
                    intent.putExtra("userinfo", userInfo);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("个人详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人详情");
        MobclickAgent.onPause(this);
    }

    /**
     * 定義一個簡單的adapter來顯示圖片
     */
    private class GalleryAdapter extends BaseAdapter {
        /**
         * Each entry is one String[] whose index 2 is passed to the image loader.
         */
        private List<String[]> photos;
        private Context context;
        private LayoutInflater inflater;

        public GalleryAdapter(List<String[]> photos, Context context) {
            this.photos = photos;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= getCount() || photos == null) {
                return null;
            }

            return photos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            GalleryHolder holder = null;
            // The first use of a view inflates it and stores its holder; later uses read the
            // holder back from the tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.la_item_photos_gallery, parent, false);
                holder = new GalleryHolder();
                holder.image = (ImageView) view.findViewById(R.id.la_photos_gallery_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GalleryHolder) view.getTag();
            }

            // Any exception, such as an entry with fewer than three fields, is swallowed and the
            // view is returned as it is.
            try {
                String photoInfo[] = photos.get(position);
                // Unlike the grid, only orders 1 and 2 start a load here; any other value displays
                // nothing new.
                if (userInfo.getOrder() == 1) {
                    imageLoader.displayImage(photoInfo[2], holder.image,
                        maleAvatarOptions);
                } else if (userInfo.getOrder() == 2) {
                    imageLoader.displayImage(photoInfo[2], holder.image,
                            femaleAvatarOptions);
                }
            } catch (Exception e) {
            }

            return view;
        }

        public List<String[]> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String[]> photos) {
            this.photos = photos;
        }
    }

    /**
     * Kept in the view tag so recycled views skip findViewById.
     */
    static class GalleryHolder {
        public ImageView image;
    }

    /**
     * photo gridview adapter
     */
    class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private List<String[]> photoRows;
        /**
         * Width of one cell is the screen width minus 25 dp of margins, split four ways with
         * integer division. At 1080 px and density 3 this is (1080 - 75) / 4 = 251 px.
         */
        int itemSize = (AppConstants2.screenWidth - (int) (25.0F * AppConstants2.density)) / 4;
        /**
         * One LayoutParams object is shared by every slot of every row. Each cell is 5 dp wider
         * than it is tall, so at density 3 it is 251 + 15 = 266 px by 251 px.
         */
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                itemSize + (int) (5.0F * AppConstants2.density.floatValue()), itemSize);
        
        public PhotoGridAdapter() {

        }

        public PhotoGridAdapter(Context context, List<String[]> photoRows) {
            this.context = context;
            this.photoRows = photoRows;
        }

        @Override
        public int getCount() {
            // One grid row holds four photos, so the row count is the photo count divided by four,
            // rounded up: 8 photos give 2 rows, 9 give 3, and an empty or null list gives 0.
            if (photoRows == null) {
                return 0;
            } else if (photoRows.size() % 4 == 0) {
                return photoRows.size() / 4;
            } else {
                return photoRows.size() / 4 + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return getRow(position);
        }

        public String[] getRow(int position) {
            // Positions outside 0 to getCount() - 1 return null; getCount() counts rows of four,
            // not photos.
            if (photoRows == null || position < 0 || position >= getCount()) {
                return null;
            }
            return photoRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder photoHolder;
            // Views are inflated once and their twelve child views are cached in the tag, so a
            // recycled view reuses them.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.la_item_photo_list_profile, parent, false);
                photoHolder = new PhotoHolder();
                photoHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rl_photo1);
                photoHolder.image1 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo1);
                photoHolder.badge1 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top1);
                photoHolder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rl_photo2);
                photoHolder.image2 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo2);
                photoHolder.badge2 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top2);
                photoHolder.layout3 = (RelativeLayout) convertView.findViewById(R.id.rl_photo3);
                photoHolder.image3 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo3);
                photoHolder.badge3 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top3);
                photoHolder.layout4 = (RelativeLayout) convertView.findViewById(R.id.rl_photo4);
                photoHolder.image4 = (RoundCornerImageView) convertView.findViewById(R.id.la_photo4);
                photoHolder.badge4 = (ImageView) convertView.findViewById(R.id.la_pri_photo_top4);
                convertView.setTag(photoHolder);
                
            } else {
                photoHolder = (PhotoHolder) convertView.getTag();
            }

            // Slot k of row n shows photo n*4 + k, so row 2 covers photos 8 to 11.
            int positionOffset = position * 4;
            // An exception here stops the remaining slots of this row from being updated, and the
            // view is still returned.
            try {
                // ---------- 第一张照片 ----------
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4);
                    if (photoInfo != null) {
                        photoHolder.layout1.setVisibility(View.VISIBLE);
                        photoHolder.layout1.setLayoutParams(itemLayoutParams);
                        // This adds 2.5 dp on each side, truncated to an int, which is 7 px at
                        // density 3.
                        photoHolder.layout1.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image1.setScaleType(ImageView.ScaleType.CENTER);
                        // Alpha is reset to 0 first because a recycled view may still have the 80
                        // set for a flagged photo.
                        photoHolder.image1.setBackgroundAlpha(0);

                        // Index 3 is a flag. "0" shows the photo without the badge and makes only
                        // the image clickable. "1" shows the badge, sets the background alpha to
                        // 80 and makes the image, the badge and the whole cell clickable. Index 2
                        // is what the image loader displays.
                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge1.setVisibility(View.GONE);
                            // Order 2 picks the female display options; every other value falls
                            // back to the male ones.
                            if (userInfo.getOrder() == 2) {
                            	 imageLoader.displayImage(photoInfo[2], photoHolder.image1, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image1, maleAvatarOptions,photoListener);
							}
                            photoHolder.image1.setOnClickListener(new PhotoClickListener(position * 4));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.badge1.setVisibility(View.VISIBLE);
                            photoHolder.image1.setBackgroundAlpha(80);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image1, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image1, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4);
                            photoHolder.image1.setOnClickListener(photoClickListener);
                            photoHolder.badge1.setOnClickListener(photoClickListener);
                            photoHolder.layout1.setOnClickListener(photoClickListener);
                        }
                    } else {
                        // A null entry is handled like a slot past the end of the list.
                        photoHolder.layout1.setVisibility(View.INVISIBLE);
                        photoHolder.image1.setOnClickListener(null);
                        photoHolder.badge1.setOnClickListener(null);
                        photoHolder.layout1.setOnClickListener(null);
                    }
                } else {
                    // A slot past the end of the list stays INVISIBLE rather than GONE, so the
                    // cells before it keep their width. Its listeners are cleared because a
                    // recycled view may still carry the previous row's ones.
                    photoHolder.layout1.setVisibility(View.INVISIBLE);
                    photoHolder.image1.setOnClickListener(null);
                    photoHolder.badge1.setOnClickListener(null);
                    photoHolder.layout1.setOnClickListener(null);
                }
                // ---------- 第二张照片 ----------
                positionOffset = position * 4 + 1;
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4 + 1);
                    if (photoInfo != null) {
                        photoHolder.layout2.setVisibility(View.VISIBLE);
                        photoHolder.layout2.setLayoutParams(itemLayoutParams);
                        photoHolder.layout2.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image2.setScaleType(ImageView.ScaleType.CENTER);
                        photoHolder.image2.setBackgroundAlpha(0);

                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge2.setVisibility(View.GONE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image2, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image2, maleAvatarOptions,photoListener);
							}
                            photoHolder.image2.setOnClickListener(new PhotoClickListener(position * 4 + 1));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.image2.setBackgroundAlpha(80);
                            photoHolder.badge2.setVisibility(View.VISIBLE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image2, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image2, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4 + 1);
                            photoHolder.image2.setOnClickListener(photoClickListener);
                            photoHolder.badge2.setOnClickListener(photoClickListener);
                            photoHolder.layout2.setOnClickListener(photoClickListener);
                        }
                    } else {
                        photoHolder.layout2.setVisibility(View.INVISIBLE);
                        photoHolder.image2.setOnClickListener(null);
                        photoHolder.badge2.setOnClickListener(null);
                        photoHolder.layout2.setOnClickListener(null);
                    }
                } else {
                    photoHolder.layout2.setVisibility(View.INVISIBLE);
                    photoHolder.image2.setOnClickListener(null);
                    photoHolder.badge2.setOnClickListener(null);
                    photoHolder.layout2.setOnClickListener(null);
                }

                // ---------- 第三张照片 ----------
                positionOffset = position * 4 + 2;
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4 + 2);
                    if (photoInfo != null) {
                        photoHolder.layout3.setVisibility(View.VISIBLE);
                        photoHolder.layout3.setLayoutParams(itemLayoutParams);
                        photoHolder.layout3.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image3.setScaleType(ImageView.ScaleType.CENTER);
                        photoHolder.image3.setBackgroundAlpha(0);

                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge3.setVisibility(View.GONE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image3, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image3, maleAvatarOptions,photoListener);
							}
                            photoHolder.image3.setOnClickListener(new PhotoClickListener(position * 4 + 2));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.image3.setBackgroundAlpha(80);
                            photoHolder.badge3.setVisibility(View.VISIBLE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image3, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image3, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4 + 2);
                            photoHolder.image3.setOnClickListener(photoClickListener);
                            photoHolder.badge3.setOnClickListener(photoClickListener);
                            photoHolder.layout3.setOnClickListener(photoClickListener);
                        }
                    } else {
                        photoHolder.layout3.setVisibility(View.INVISIBLE);
                        photoHolder.image3.setOnClickListener(null);
                        photoHolder.badge3.setOnClickListener(null);
                        photoHolder.layout3.setOnClickListener(null);
                    }
                } else {
                    photoHolder.layout3.setVisibility(View.INVISIBLE);
                    photoHolder.image3.setOnClickListener(null);
                    photoHolder.badge3.setOnClickListener(null);
                    photoHolder.layout3.setOnClickListener(null);
                }

                // ---------- 第四张照片 ----------
                positionOffset = position * 4 + 3;
                if (positionOffset < photoRows.size()) {
                    String photoInfo[] = photoRows.get(position * 4 + 3);
                    if (photoInfo != null) {
                        photoHolder.layout4.setVisibility(View.VISIBLE);
                        photoHolder.layout4.setLayoutParams(itemLayoutParams);
                        photoHolder.layout4.setPadding((int) (2.5 * AppConstants2.density), 0,
                                (int) (2.5 * AppConstants2.density), 0);
                        photoHolder.image4.setScaleType(ImageView.ScaleType.CENTER);
                        photoHolder.image4.setBackgroundAlpha(0);
                        if ("0".equals(photoInfo[3])) {
                            photoHolder.badge4.setVisibility(View.GONE);
                            if (userInfo.getOrder() == 2) {
                              	 imageLoader.displayImage(photoInfo[2], photoHolder.image4, femaleAvatarOptions,photoListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image4, maleAvatarOptions,photoListener);
							}
                            photoHolder.image4.setOnClickListener(new PhotoClickListener(position * 4 + 3));
                        } else if ("1".equals(photoInfo[3])) {
                            photoHolder.image4.setBackgroundAlpha(80);
                            photoHolder.badge4.setVisibility(View.VISIBLE);
                            if (userInfo.getOrder() == 2) {
                           	 imageLoader.displayImage(photoInfo[2], photoHolder.image4, femaleAvatarOptions,avatarListener);
							}else{
								imageLoader.displayImage(photoInfo[2], photoHolder.image4, maleAvatarOptions,avatarListener);
							}
                            PhotoClickListener photoClickListener = new PhotoClickListener(position * 4 + 3);
                            photoHolder.image4.setOnClickListener(photoClickListener);
                            photoHolder.badge4.setOnClickListener(photoClickListener);
                            photoHolder.layout4.setOnClickListener(photoClickListener);
                        }
                    } else {
                        photoHolder.layout4.setVisibility(View.INVISIBLE);
                        photoHolder.image4.setOnClickListener(null);
                        photoHolder.badge4.setOnClickListener(null);
                        photoHolder.layout4.setOnClickListener(null);
                    }
                } else {
                    photoHolder.layout4.setVisibility(View.INVISIBLE);
                    photoHolder.image4.setOnClickListener(null);
                    photoHolder.badge4.setOnClickListener(null);
                    photoHolder.layout4.setOnClickListener(null);
                }
            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * Inserts the given entries and refreshes the grid.
         */
        public void addPhotos(int location, List<String[]> data) {
           
            // Any positive location appends at the end, whatever its value, while zero inserts at
            // the front. A negative location makes addAll throw, and so does a null photoRows or
            // data.
            if (location > 0) {
                photoRows.addAll(photoRows.size(), data);
            } else {
                photoRows.addAll(location, data);
            }
            notifyDataSetChanged();
        }

        public List<String[]> getPhotos() {
            return photoRows;
        }

        public void setPhotos(List<String[]> photos) {
            this.photoRows = photos;
        }

        private class PhotoHolder {
            RelativeLayout layout1;
            RoundCornerImageView image1;
            ImageView badge1;
            RelativeLayout layout2;
            RoundCornerImageView image2;
            ImageView badge2;
            RelativeLayout layout3;
            RoundCornerImageView image3;
            ImageView badge3;
            RelativeLayout layout4;
            RoundCornerImageView image4;
            ImageView badge4;
        }
    }


    /**
     * Turns each server reply broadcast into a handler message. The branch is picked by action
     * name, and the reply's "result" string is mapped to a message code; "0" means success on
     * every action. Some branches also update views or open dialogs here, so this must run on the
     * UI thread. After any branch, the bundle and message are always sent once at the end.
     */
    class OtherPageActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");

            Bundle bundle = new Bundle();
            Message message = handler.obtainMessage();
            try {
                JsonObject jsonObject = new JsonObject(msg);
                String retStr = JsonUtils.getString(jsonObject, "result");
                String actionName = intent.getAction();
                // Actions built with actionSuffix only match replies tagged with this page's
                // suffix. Greet, assistant, call, heart, face compare and short-link actions carry
                // no suffix, so they match whichever page sent the request.
                if (("com.ralnetia.action_la_get_access_wq" + actionSuffix)
                        .equals(actionName)) {// 获取QQ/微信
                    if ("0".equals(retStr)) {
                        // This marks the contact as loaded. The rose-access branches read it to
                        // skip a second access request, and every failure code here resets it to
                        // false.
                        hasLoaded = true;
                        JsonObject data = JsonUtils.getJsonObject(jsonObject, "data");
                        // qq and weixin go into the bundle only when "data" is present. Code 17
                        // can therefore arrive without those keys.
                        if (data != null) {
                            String qq = JsonUtils.getString(data, "qq");
                            String weixin = JsonUtils.getString(data, "weixin");
                            bundle.putString("qq", qq);
                            bundle.putString("weixin", weixin);
                        }
                        // The log entry is "type,code,flag", where the flag is 1 for granted and 0
                        // for refused. Every access branch logs once per reply, whichever result
                        // code came back.
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",1");
                        message.what = 17;
                    } else if ("13".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoaded = false;
                        AppUtils.createCustomDialog(
                                "",
                                activity.getResources().getString(
                                        R.string.la_beans_not_enough_wq),
                                resources.getString(
                                        R.string.la_buy_beans_now), "",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent yure = new Intent(activity,
                                                LaCoinsExchangeActivity.class);
                                        yure.putExtra("topage", "12004");
                                        startActivity(yure);
                                    }
                                }, null, null, false, context,
                                R.layout.la_custom_dialog_with_closebtn, null).show();
                    } else if ("6".equals(retStr)) {
                        hasLoaded = false;
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",0");
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createCustomDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_contact)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent in = new Intent(activity,
                                                        LaOpenVipByCoinActivity.class);
                                                in.putExtra("topage", "12004");
                                                startActivity(in);
                                            }
                                        }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } else {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_WQ_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoaded = false;
                        message.what = 18;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_homepage_get_access_video" + actionSuffix).equals(actionName)) {
                    if ("0".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_VIDEO_TYPE + "," + userInfo.getCode() + ",1");
                        message.what = 41;
                    } else if ("6".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_VIDEO_TYPE + "," + userInfo.getCode() + ",0");
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createCustomDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_video)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent in = new Intent(activity,
                                                        LaOpenVipByCoinActivity.class);
                                                in.putExtra("topage", "12004");
                                                startActivity(in);
                                            }
                                        }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } else {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_VIDEO_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoaded = false;
                        message.what = 42;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_get_access_photo" + actionSuffix)
                        .equals(actionName)) {// 获取查看照片的权限
                    if ("0".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_PHOTO_TYPE + "," + userInfo.getCode() + ",1");
                        // hasPhotoAccess follows the last photo reply: true only for "0", false
                        // for every failure code.
                        hasPhotoAccess = true;
                        message.what = 19;
                    } else if ("6".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_PHOTO_TYPE + "," + userInfo.getCode() + ",0");
                        hasPhotoAccess = false;
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createCustomDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_photos)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent in = new Intent(activity,
                                                        LaOpenVipByCoinActivity.class);
                                                in.putExtra("topage", "12004");
                                                startActivity(in);
                                            }
                                        }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } else {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_PHOTO_TYPE + "," + userInfo.getCode() + ",0");
                        hasPhotoAccess = false;
                        message.what = 20;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_greet".equals(actionName)) {// 打招呼
                    if ("0".equals(retStr)) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_assistant_other"
                        .equals(actionName)) {
                    if ("0".equals(retStr)) {
                        message.what = 3;
                    } else {
                        message.what = 4;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_call".equals(actionName)) {// 打电话
                    if ("0".equals(retStr)) {
                        message.what = 5;
                    } else if ("24".equals(retStr)) {
                        message.what = 8;
                    } else if ("25".equals(retStr)) {
                        message.what = 7;
                    } else {
                        message.what = 6;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_other_others_info" + actionSuffix).equals(actionName)) {// 获取其他用户的信息
                    if ("0".equals(retStr)) {
                        Logger.info("TrendView", "获取用户信息成功");
                        message.what = 9;
                        // On success the profile from the intent replaces userInfo for the whole
                        // page. Every later log line, access request and CallRecord reads this
                        // object.
                        userInfo = (EditSessionInfo) intent
                                .getSerializableExtra("lauserinfo");
                        heartState = intent.getStringExtra("isheart");
                        hiContent = userInfo.getHint();
                        Logger.info("LaOther", "hi信内容-->" + hiContent);
                        // A null hint is turned into "" so later code can use hiContent without a
                        // null check.
                        if (hiContent == null) {
                            hiContent = "";
                        }
                        try {
                            Logger.info("textlog", "是否心动===" + heartState);
                        } catch (Exception ex) {

                        }
                        // The like icon is only set to the pressed state here. A heartState other
                        // than "1" leaves whatever icon the layout already shows.
                        if ("1".equals(heartState)) {// 已点过赞
                            findViewById(R.id.iv_zan).setBackgroundResource(R.drawable.la_profile_like_pressed);
                        }
                    } else if ("6".equals(retStr)) {
                        message.what = 13;
                    } else {
                        message.what = 10;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix).equals(actionName)) {// 开通聊天
                    if ("0".equals(retStr)) {
                        // Codes 11 and 12 both carry the server reason, so the handler can show it
                        // on success as well as failure.
                        message.what = 11;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    } else {
                        message.what = 12;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_sendmsg_invite" + actionSuffix).equals(actionName)) {
                    // The "mid" value is put in the bundle before the result check, so codes 14,
                    // 15 and 16 all carry it. The contact variant below sends the same codes
                    // without "mid".
                    bundle.putString("mid",
                            JsonUtils.getString(jsonObject, "mid"));
                    if ("0".equals(retStr)) {
                        message.what = 14;
                    } else if ("39".equals(retStr)) {
                        message.what = 16;
                    } else {
                        message.what = 15;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_sendmsg_invite_contact" + actionSuffix)
                        .equals(actionName)) {
                    if ("0".equals(retStr)) {
                        message.what = 14;
                    } else if ("39".equals(retStr)) {
                        message.what = 16;
                    } else {
                        message.what = 15;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_sendmsg_invite_authority_id" + actionSuffix).equals(actionName)) {
                    if ("0".equals(retStr)) {
                        message.what = 22;
                    } else if ("39".equals(retStr)) {
                        message.what = 23;
                    } else {
                        message.what = 24;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (actionName.equals("com.ralnetia.action_la_heart_homepage")) {// 点赞
                    if (retStr.equals("0")) {
                        // A successful like updates heartState and the icon right away, so the
                        // page shows the liked state without reloading.
                        heartState = "1";
                        activityHelper.showToast("心动成功");
                        findViewById(R.id.iv_zan).setBackgroundResource(R.drawable.la_profile_like_pressed);
                    } else if (retStr.equals("8")) {
                        activityHelper.showToast("不能对自己心动哦");
                    } else {
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (actionName.equals("com.ralnetia.action_la_face_compare_homepage"))
                {
                    if (retStr.equals("0")) {
                        // Success forwards the whole raw reply, not just one field.
                        message.what = 121;
                        bundle.putString("msg", msg);
                    } else {
                        message.what = 122;
                        bundle.putString("msg",
                                JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if ("com.ralnetia.action_la_get_short_addr_other1"
                        .equals(intent.getAction()))// 获取短链接
                {
                    if ("0".equals(retStr)) {
                        String shortUrl = JsonUtils.getString(jsonObject,
                                "shorturl");
                        String sharetype = intent.getStringExtra("sharetype");
                        Logger.info("LaOther", "短链接地址-->" + shortUrl);
                        message.what = MSG_SHARE_LINK_READY;
                        // An empty short link or share type is sent as "", so the handler never
                        // reads null for these keys.
                        bundle.putString("msg",
                                TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
                        bundle.putString("sharetype",
                                TextUtils.isEmpty(sharetype) ? "" : sharetype);
                    } else {
                        message.what = MSG_SHARE_LINK_FAILED;
                        // This uses jsonObject.getString, not JsonUtils. Anything it throws ends
                        // in the outer catch, not in code 119.
                        bundle.putString("msg", jsonObject.getString("reason"));
                    }
                } else if ("com.ralnetia.action_la_get_short_addr_other2"
                        .equals(intent.getAction()))// 获取短链接
                {
                    if ("0".equals(retStr)) {
                        String shortUrl = JsonUtils.getString(jsonObject,
                                "shorturl");
                        String sharetype = intent.getStringExtra("sharetype");

                        // This is the same handling as other1, but it uses codes 123 and 124 so
                        // the handler can tell the two share entry points apart.
                        message.what = MSG_SECOND_SHARE_LINK_READY;
                        bundle.putString("msg",
                                TextUtils.isEmpty(shortUrl) ? "" : shortUrl);
                        bundle.putString("sharetype",
                                TextUtils.isEmpty(sharetype) ? "" : sharetype);
                    } else {
                        message.what = MSG_SECOND_SHARE_LINK_FAILED;
                        bundle.putString("msg", jsonObject.getString("reason"));
                    }
                } else if (("com.ralnetia.action_la_get_access_love_opinion" + actionSuffix).equals(actionName)) {// 获取查看爱情宣言的权限
                    if ("0".equals(retStr)) {
                        hasLoveAccess = true;
                        // The love opinion index comes from userInfo.getWeight(). This field is
                        // not a body measure here.
                        int index = AppUtils.getLoveOpinionIndex(userInfo.getWeight());
                        // The index is usable only in the range 0 to length-1. Anything else,
                        // including -1 for an unknown value, shows the empty placeholder instead
                        // of the text. loveOpinionItems must be filled before this reply arrives,
                        // because reading its length would otherwise throw into the outer catch.
                        if (index <= -1 || index >= loveOpinionItems.length) {
                            loveOpinionEmpty.setVisibility(View.VISIBLE);
                            loveOpinionText.setVisibility(View.GONE);
                        } else {
                            loveOpinionEmpty.setVisibility(View.GONE);
                            loveOpinionText.setVisibility(View.VISIBLE);
                            loveOpinionText
                                    .setText(loveOpinionItems[index].getValue());
                        }
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_LOVE_TYPE + "," + userInfo.getCode() + ",1");
                    } else if ("6".equals(retStr)) {
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_LOVE_TYPE + "," + userInfo.getCode() + ",0");
                        hasLoveAccess = false;
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createCustomDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_love)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent yure = new Intent(
                                                activity,
                                                LaOpenVipByCoinActivity.class);
                                        yure.putExtra("topage",
                                                "12004");
                                        startActivity(yure);
                                    }
                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                null).show();
                    } else {
                        hasLoveAccess = false;
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_LOVE_TYPE + "," + userInfo.getCode() + ",0");
                        // Failure codes other than "6" show the server reason as a toast. Nothing
                        // is sent to the handler.
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (("com.ralnetia.action_la_get_access_sex_opinion" + actionSuffix).equals(actionName)) {// 获取查看性观点的权限
                    if ("0".equals(retStr)) {
                        hasSexAccess = true;
                        // The sex opinion index comes from userInfo.getPriority(). It is checked
                        // against profileOptionsT in the same way as the love opinion.
                        int r = AppUtils.getSexOpinionIndex(userInfo.getPriority());
                        // An index of -1 or below, or past the end of profileOptionsT, shows the
                        // empty placeholder. profileOptionsT must already be filled.
                        if (r <= -1 || r >= profileOptionsT.length) {
                            sexOpinionText.setVisibility(View.GONE);
                            sexOpinionEmpty.setVisibility(View.VISIBLE);
                        } else {
                            sexOpinionEmpty.setVisibility(View.GONE);
                            sexOpinionText.setVisibility(View.VISIBLE);
                            sexOpinionText.setText(profileOptionsT[r].getValue());
                        }
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_SEX_TYPE + "," + userInfo.getCode() + ",1");
                    } else if ("6".equals(retStr)) {// 权限不足
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_SEX_TYPE + "," + userInfo.getCode() + ",0");
                        hasSexAccess = false;
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        AppUtils
                                .createCustomDialog("",
                                        TextUtils.isEmpty(reason) ? activity
                                                .getResources()
                                                .getString(
                                                        R.string.la_notvip_sex)
                                                : reason,
                                        resources
                                                .getString(R.string.first_dial_btn),
                                        "", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent yure = new Intent(
                                                activity,
                                                LaOpenVipByCoinActivity.class);
                                        yure.putExtra("topage",
                                                "12004");
                                        startActivity(yure);
                                    }
                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                null).show();
                    } else {
                        hasSexAccess = false;
                        BizUtil.getInstance().uploadLog(activity,
                                AppConstants2.ACCESS_SEX_TYPE + "," + userInfo.getCode() + ",0");
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"));
                    }
                } else if (actionName.contains("com.ralnetia.action_la_homepage_get_rose_access")) {
                    // Exceptions in this branch are swallowed silently. Nothing is sent with a
                    // code, so the handler gets what 0.
                    try {
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        if (retStr.equals("0")) {
                            // hasLoaded is true only after a successful QQ/WeChat reply. This
                            // check stops a rose-access success from asking for the contact again
                            // once it has been shown.
                            if (!hasLoaded) {
                                BizUtil.getInstance().getAccess(userInfo.getCode(),
                                        "1", activity,
                                        "com.ralnetia.action_la_get_access_wq"
                                                + actionSuffix, "", "");
                            }
                        } else if (retStr.equals("6")) {
                            // The default text is used only when the server sends no reason. For
                            // codes 108 and 109 below, no dialog opens at all when the reason is
                            // empty.
                            String r = "";
                            if (TextUtils.isEmpty(reason)) {
                                r = "解锁需要1朵玫瑰花\n您暂时没有玫瑰花\n（开通会员每天最多赠送20朵）";
                            } else {
                                r = reason;
                            }
                            // Real line breaks in the dialog text become the two characters
                            // backslash and n before they reach createDialog. The fallback text
                            // above is written with real breaks for that reason.
                            AppUtils
                                    .createCustomDialog(resources
                                                    .getString(R.string.mo_home_succ_title),
                                            r.replace("\n", "\\n"),
                                            resources
                                                    .getString(R.string.la_unlock_now),
                                            resources
                                                    .getString(R.string.la_let_me_think),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Intent in = new Intent(
                                                            activity,
                                                            LaOpenVipByCoinActivity.class);
                                                    in.putExtra("topage",
                                                            "12004");
                                                    startActivity(in);
                                                    // After sending the user to the VIP page, this page
                                                    // closes. The 108, call "6", 113 and 114 dialogs do
                                                    // the same. Dialogs that go to the coin or VIP page
                                                    // from the access branches leave the page open.
                                                    finish();
                                                }
                                            }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                    null).show();
                        } else if (retStr.equals("108")) {
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_upgrade_vip),
                                                resources
                                                        .getString(R.string.la_unlock_tomorrow),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent in = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        in.putExtra("topage",
                                                                "12004");
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if (retStr.equals("109")) {
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_view_now),
                                                resources
                                                        .getString(R.string.la_let_me_think),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // The check runs again at click time, because a
                                                        // QQ/WeChat reply may have arrived while the dialog
                                                        // was open.
                                                        if (!hasLoaded) {
                                                            BizUtil.getInstance()
                                                                    .getAccess(
                                                                            userInfo.getCode(),
                                                                            "1", activity,
                                                                            "com.ralnetia.action_la_get_access_wq"
                                                                                    + actionSuffix,
                                                                            "", "");
                                                        }
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else {
                            activityHelper.showToast(reason);
                        }
                    } catch (Exception ex) {

                    }
                } else if (("com.ralnetia.ACTION_LA_GET_ACCESS_CALL_HOMEPAGE" + actionSuffix).equals(actionName)) {
                    // Exceptions here are swallowed so that a failed dialog does not reach the
                    // outer catch and its error toast. Whatever code was already set is still
                    // sent.
                    try {
                        String reason = JsonUtils.getString(jsonObject, "reason");
                        if (retStr.equals("0")) {
                            // message.what is set before any dialog is built. So if the inner
                            // catch swallows an exception, the handler still gets the code for the
                            // result.
                            message.what = 34;
                            // The chat request is sent only when AppUtils.isActionBlocked is false. Its
                            // reply comes back on the invite_open_chat_homepage action handled
                            // above as codes 11 and 12. Code 34 is sent whether or not the request
                            // went out.
                            if (!AppUtils.isActionBlocked(activity)) {

                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                // The CallRecord takes its timestamp from the device clock in
                                // "yyyy-MM-dd HH:mm:ss" form. Width, height and code are turned
                                // into strings by appending "". The remaining arguments must keep
                                // the order the constructor expects.
                                AppUtils.startCall(new CallRecord(
                                                userInfo.getThumbUrl(), userInfo.getIconUrl(),
                                                sdf.format(new Date()), userInfo.getWidth() + "",
                                                userInfo.getTag(), userInfo.getHeight() + "", false, 2,
                                                userInfo.getOrder(), userInfo.getCode() + "", myUid,
                                                userInfo.getSortKey(), userInfo.getRevision(), 1),
                                        activity,
                                        "com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix, "12004");
                            }
                        } else if ("115".equals(retStr)) {
                            // Each call-access code also opens its own dialog, but only when the
                            // server sent a reason. With an empty reason, only the handler code is
                            // sent.
                            message.what = 39;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_call_now),
                                                resources
                                                        .getString(R.string.la_let_me_think),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        if (!AppUtils.isActionBlocked(activity)) {
                                                            SimpleDateFormat sdf = new SimpleDateFormat(
                                                                    "yyyy-MM-dd HH:mm:ss");
                                                            AppUtils.startCall(new CallRecord(
                                                                            userInfo.getThumbUrl(), userInfo.getIconUrl(),
                                                                            sdf.format(new Date()), userInfo.getWidth() + "",
                                                                            userInfo.getTag(), userInfo.getHeight() + "", false, 2,
                                                                            userInfo.getOrder(), userInfo.getCode() + "", myUid,
                                                                            userInfo.getSortKey(), userInfo.getRevision(), 1),
                                                                    activity,
                                                                    "com.ralnetia.action_la_invite_open_chat_homepage" + actionSuffix, "12004");
                                                        }
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if ("6".equals(retStr)) {// 您还不是vip用户
                            message.what = 35;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_me_open_vip4),
                                                resources
                                                        .getString(R.string.la_giveup_fate),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent yure = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        yure.putExtra("topage",
                                                                "12004");
                                                        startActivity(yure);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if ("113".equals(retStr)) {
                            message.what = 37;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_upgrade_vip),
                                                resources
                                                        .getString(R.string.la_call_tomorrow),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent in = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        in.putExtra("topage",
                                                                "12004");
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if ("114".equals(retStr)) {
                            message.what = 36;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_upgrade_vip),
                                                resources
                                                        .getString(R.string.la_giveup_fate),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent in = new Intent(
                                                                activity,
                                                                LaOpenVipByCoinActivity.class);
                                                        in.putExtra("topage",
                                                                "12004");
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else if (retStr.equals("116")) {
                            // "116" offers a single button with no click action. The dialog simply
                            // closes.
                            message.what = 40;
                            if (!TextUtils.isEmpty(reason)) {
                                AppUtils
                                        .createCustomDialog(resources
                                                        .getString(R.string.mo_home_succ_title),
                                                reason.replace("\n", "\\n"),
                                                resources
                                                        .getString(R.string.la_call_tomorrow),
                                                "", null, null, null, false, context, R.layout.la_custom_dialog_with_closebtn,
                                        null).show();
                            }
                        } else {
                            // Unknown call-access codes show the reason as a toast and send code
                            // 38.
                            message.what = 38;
                            activityHelper.showToast(reason);
                        }
                    } catch (Exception ex) {

                    }
                } else if (("com.ralnetia.action_la_dating_list_mine" + actionSuffix).equals(actionName)) {
                    // The progress dialog is closed and invitedDating is reset before the result
                    // is read. This happens on success, failure and parse errors alike, so another
                    // dating request is possible afterwards.
                    dismissProgressDialog();
                    invitedDating = false;
                    try {
                        String retStr1 = JsonUtils.getString(jsonObject,
                                "result");

                        Logger.info("ttt", "retStr ====" + retStr1
                                + "  返回内容===" + jsonObject.toString());

                        // Success passes the raw reply string, not just the reason, so the handler
                        // can parse the dating list itself. Only "-99" carries a reason; other
                        // failures send code 126 with no msg.
                        if (retStr1.equals("0")) {
                            message.what = 127;
                            bundle.putString("msg", msg);
                        } else if (retStr1.equals("-99")) {
                            bundle.putString("msg",
                                    JsonUtils.getString(jsonObject, "reason"));
                            message.what = 126;
                        } else {
                            message.what = 126;
                        }
                    } catch (Exception e) {
                        message.what = 126;
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgressDialog();
                activityHelper.showToast("对不起，出错了", 0);
            }

            // This runs on every path, even when the outer catch has fired. Branches that never
            // set message.what (heart, love/sex opinion, rose access) still send a message with
            // what 0, so the handler must ignore code 0.
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }
   
   /**
    * 点击打开约会详情
    */
   class DatingClickListener implements View.OnClickListener
   {

      private TopicItem dating;

      private Context   context;

      /**
       * 构造函数
       * @param datingItem 约会对象
       * @param ctx 上下文
       */
      public DatingClickListener(TopicItem datingItem, Context ctx)
      {
         dating = datingItem;
         context = ctx;
      }

      @Override
      public void onClick(View v)
      {
         // Clicks that come too quickly, or while blocked, are dropped with no feedback.
         boolean fastClick = AppUtils.isFastDoubleClick();

         if (!fastClick)
         {
            boolean blocked = AppUtils.isActionBlocked(activity);
            if (!blocked)
            {
               // Only types "1" and "0" open a page. Any other type does nothing.
               if ("1".equals(dating.getType()))// 有奖约会
               {
                  if (userInfo.getCode().equals(myUid))// 我的约会
                  {
                     Intent intent = new Intent(context, LaMyDatingDetailCompetitionActivity.class);
                     // The id is passed as a String extra under "datingid".
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
                  else if ("1".equals(sex))
                  {
                     // The hint shows until the user ticks the checkbox. Confirming it opens the
                     // same page as the else branch.
                     if (!PrefsDataProvider.getPrefBoolean(context, "PREFS_SHOW_VIEW_DATING_MALE_HINT", false))
                     {
                        String msg = PrefsDataProvider.getPrefStringOrDefault(activity, "la_view_dating_male", "");
                        // If the stored message is empty, the built-in string is used.
                        AppUtils.createCustomDialog("温馨提示", TextUtils.isEmpty(msg) ? resources.getString(R.string.la_dating_male_view_detail_hint) : msg,
                              context.getResources().getString(R.string.la_i_know), "", new DialogInterface.OnClickListener()
                              {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which)
                                 {
                                    Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
                                    intent.putExtra("datingid", "" + dating.getId());
                                    context.startActivity(intent);
                                 }
                              }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn_checkbox, context.getResources().getString(
                                    R.string.la_not_remind_any_more), true, handler, 256, 257, true).show();
                     }
                     else
                     {
                        Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
                        intent.putExtra("datingid", "" + dating.getId());
                        context.startActivity(intent);
                     }
                  }
                  else
                  {
                     Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
               }
               else if ("0".equals(dating.getType()))// 普通约会
               {
                  if (userInfo.getCode().equals(myUid))// 我的约会
                  {
                     Intent intent = new Intent(context, LaMyDatingDetailNormalActivity.class);
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
                  else
                  {
                     Intent intent = new Intent(context, LaDatingDetailNormalActivity.class);
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
               }
            }
         }
      }
   }

   /**
    * 点击打开照片
    */
   class PhotoClickListener implements View.OnClickListener
   {

      private int position;

      /**
       * 构造函数
       * @param index 位置
       */
      public PhotoClickListener(int index)
      {
         position = index;
      }

      @Override
      public void onClick(View v)
      {
         boolean fastClick = AppUtils.isFastDoubleClick();

         if (!fastClick)
         {
            boolean blocked = AppUtils.isActionBlocked(activity);
            if (!blocked)
            {
               // Element 3 of each row must be "0" (open) or "1" (locked). Any other value ignores
               // the click. The position must be within items.
               if ("0".equals(items.get(position)[3]))
               {
                  Intent intent = new Intent(LaOthersHomePageActivity.this, LaPhotoViewPagerActivity.class);
                  // getPairs must return a Serializable object, or this cast throws
                  // ClassCastException.
                  intent.putExtra("photos", (Serializable) userInfo.getPairs());
                  intent.putExtra("index", position);
                  intent.putExtra("sex", userInfo.getOrder());
                  startActivity(intent);
               }
               else if ("1".equals(items.get(position)[3]))
               {
                  if (userInfo.getPairs() != null)
                  {
                     // Locked entries follow the pair entries in the list, so the pair count is
                     // subtracted. With 3 pairs, position 5 gives photoIndex 2.
                     photoIndex = position - userInfo.getPairs().size();
                  }
                  else
                  {
                     // With no pairs, the list position is used unchanged as photoIndex.
                     photoIndex = position;
                  }
                  // photoIndex is assigned before this request is sent. The action name includes
                  // actionSuffix, so anything matching it must add the same suffix.
                  BizUtil.getInstance().getAccess(userInfo.getCode(), "2", activity,
                        "com.ralnetia.action_la_get_access_photo" + actionSuffix, "", "");
               }
            }
         }
      }
   }

   /**
    * 图片加载监听器
    */
   class ImageLoadListener extends SimpleImageLoadingListener
   {
      /**
       * The list is synchronized because loading callbacks may arrive on different threads.
       */
      final List<String> loadedUrls    = Collections.synchronizedList(new LinkedList<String>());
      private boolean    deleteAfterLoad;

      /**
       * 构造函数 
       * @param deleteCache 加载后是否删除缓存文件
       */
      public ImageLoadListener(boolean deleteCache)
      {
         deleteAfterLoad = deleteCache;
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
      {
         // A null bitmap skips both the fade and the cache deletion.
         if (loadedImage != null)
         {
            ImageView imageView = (ImageView) view;
            // A URI fades in only the first time it is loaded. Later loads of the same URI show
            // without animation. The list only grows.
            boolean firstDisplay = !loadedUrls.contains(imageUri);
            if (firstDisplay)
            {
               FadeInBitmapDisplayer.animate(imageView, 500);
               loadedUrls.add(imageUri);
            }
            if (deleteAfterLoad)
            {
               // 加载完成后即删除
               try
               {
                  // The bitmap is already in memory, so the cached file can go. If the cache has
                  // no entry, the resulting exception is swallowed and nothing is deleted.
                  String path = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
                  File file = new File(path);
                  // Only a regular file is deleted, never a directory or a missing path.
                  if (file.isFile())
                  {
                     Logger.info("LaUp", "删除图片-个人详情页->" + path);
                     file.delete();
                  }
               }
               catch (Exception e)
               {
                  // 无对策
               }
            }
         }
      }
   }
}
