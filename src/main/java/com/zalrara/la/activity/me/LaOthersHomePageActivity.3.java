package com.zalrara.la.activity.me;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.MyListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.util.AppUtils;
import app.util.BizUtil;

/**
 * Profile home page of another user.
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements
        View.OnClickListener
{

    private static final String TAG = "LaOhersHomePageActivity";

    /**
     * User info.
     */
    private EditSessionInfo userInfo;
    private Button backButton;
    private Button sendButton;
    private Button uploadHeadButton;
    private RelativeLayout appointContainer;
    private RelativeLayout callHimLayout;
    private RelativeLayout bottomLayout;
    private Button actionButton;
    private RelativeLayout femaleCallHimLayout;
    private Button actionButton2;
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
    /**
     * Only 1 and 2 are acted on when the head image is set up.
     */
    private int gender;

    /**
     * Only the value "12001" is acted on in initViews.
     */
    private String fromPage;

    private TextView loadingText;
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
    private MyListView listView;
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
    private TextView giftName3;
    private ImageView emptyGiftImage;
    private Button sendGiftButton;

    private List<CheckedOption> cityList;
    private List<CheckedOption> featureTags;
    private List<CheckedOption> allProfiles;

    /**
     * Filled from the provider's reversed dating list and then sorted.
     */
    private List<CheckedOption> favoriteProfiles;
    /**
     * Filled from the provider's district cache list and then sorted.
     */
    private List<CheckedOption> blockedProfiles;

    private DisplayImageOptions maleHeadOptions;
    private DisplayImageOptions femaleHeadOptions;
    private String headImageUrl;

    /**
     * Zero means no stored height, so the head area falls back to the width-based ratio.
     */
    private int headHeight;

    SocializeListeners.SnsPostListener shareListener;
    SocializeListeners.SnsPostListener sharePostListener;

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
                    imageLoader.displayImage(AppUtils.formatImageUrl(headImageUrl),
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
                    imageLoader.displayImage(AppUtils.formatImageUrl(headImageUrl),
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
                .setText(Html.fromHtml("<u>" + ResourceUtil.getString(R.string.la_report)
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
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            int sIdLength = AppUtils.getSidLength(activity, userInfo.getOrder());
            if (sIdLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            int mIdLength = AppUtils.getMidLength(activity, userInfo.getOrder());
            if (mIdLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            // Unlike the three checks above, the VIP and gr lengths are read without the user's
            // order.
            int vipLength = AppUtils.getVipLength(activity);

            if (vipLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }

            int grLength = AppUtils.getGrLength(activity);
            if (grLength <= 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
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
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            if (featureTags.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            if (allProfiles.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            if (favoriteProfiles.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
            if (blockedProfiles.size() == 0)
            {
                PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
                BizUtil.getInstance().syncServerConfig(activity);
                ToastUtil.show("对不起，网络连接失败");
                exitOnFailure();
            }
        }
    }
}
