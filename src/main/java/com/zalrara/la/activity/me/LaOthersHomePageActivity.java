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

public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {

    /**
     * 接受头像上传相关的广播
     */
    public class HeadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralnetia.action_la_head_icon_to_examine")) {
                LaOthersHomePageActivity.this.getHeadPicInfo();
            } else if (intent.getAction().equals("com.ralnetia.action_la_upload_head_succ")) {
                LaOthersHomePageActivity.this.nickName = "0";
            } else if (intent.getAction().equals("com.ralnetia.la_action_clear_hicontent")) {
                String codeStr = intent.getStringExtra("uid");
                if (LaOthersHomePageActivity.this.userInfo.getCode().equals(codeStr)) {
                    Logger.log("LaUtil", "hi信发送过，清空");
                    LaOthersHomePageActivity.this.hiContent = "";
                }
            }
        }
    }

    private static final char charConst1 = 'v';
    private static final char charConst2 = 'w';
    private static final char charConst3 = '{';
    private static final char charConst4 = '|';
    private static final char charConst5 = '}';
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
    public String avatarUrl = null;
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
    private List<CheckedOption> visibleProfiles = new ArrayList<>();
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
            Logger.log("LaShare", "开始分享3-->");
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            Logger.log("LaShare", "分享完成-->" + media);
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
            Logger.log("LaShare", "开始分享3-->");
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            Logger.log("LaShare", "分享完成-->" + media);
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

    @Override
    protected void onNewIntent(Intent intent) {

        Logger.log("LaUtil", "重新打开个人详情页--");
        hasLoaded = false;
        hasPhotoAccess = false;

        if ("true".equals(intent.getStringExtra("new"))) {
            hiContent = intent.getStringExtra("hicontent");
            Logger.log("LaUtil", "hicontent--" + hiContent);
        }

        photoIndex = 0;

        fromPage = getIntent().getStringExtra("requestsource");

        if ("12001".equals(fromPage)) {
            headHeight = getIntent().getIntExtra("headheight", 0);
            headImageUrl = getIntent().getStringExtra("picUrl");
            gender = getIntent().getIntExtra("sex", 0);
        }

        String targetCode = intent.getStringExtra("toUid");
        if (!TextUtils.isEmpty(targetCode) && !targetCode.equals(targetUid)) {
            dataReady = true;
            targetUid = targetCode;
            canContact = false;
            showUserNotFound();
            Logger.log("LaOther", "重新获取用户信息");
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
}
