package com.zalrara.la.activity.me;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.util.List;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 个人主页.
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {
    /**
     * log TAG.
     */
    private static final String TAG = "LaOhersHomePageActivity";
    /**
     * Must be set before refreshHomePage runs, since that method reads it without a null check.
     */
    private EditSessionInfo userInfo;

    /* 基本信息部分 begin */
    /**
     * 用户头像.
     */
    private ImageView headImage;
    /**
     * 用户默认头像.
     */
    private ImageView defaultHeadImage;
    private LinearLayout ageGenderLayout;
    private DisplayImageOptions maleHeadOptions;
    private DisplayImageOptions femaleHeadOptions;
    private TextView ageView;
    private TextView baseInfoText;
    private TextView moreInfoView;
    /**
     * VIP标志.
     */
    private ImageView vipIcon;
    private ImageView cardIcon;
    private ImageView bottomMaleImage;
    private RelativeLayout femaleInviteDatingLayout;
    private RelativeLayout femaleCallHimLayout;
    private TextView datingEmptyText;
    private ImageView backImage;
    /* 基本信息部分 end */
    private String targetUid;
    /**
     * Appended to every access action string built on this screen.
     */
    private String actionSuffix;

    private TextView loadingText;
    private RelativeLayout loadingLayout;

    private LinearLayout labelContainer;
    private TextView dubaiText;
    private TextView uidText;
    /**
     * 上传一张图片头像.
     */
    private Button uploadHeadButton;
    private TextView hukouText;
    private TextView educationText;
    private TextView houseText;
    private TextView carText;
    private TextView datingText;
    private TextView bloodText;
    private TextView ageText;
    private TextView heightText;
    private TextView addrText;
    private TextView nativePlaceText;

    private RelativeLayout ageLayout;
    private RelativeLayout addrLayout;
    private RelativeLayout basicLayoutB;
    private RelativeLayout basicLayoutD;
    private RelativeLayout basicLayoutE;
    private RelativeLayout basicLayoutF;
    private RelativeLayout carLayout;
    private RelativeLayout educationLayout;
    private RelativeLayout educationLayoutB;
    private RelativeLayout educationLayoutD;
    private RelativeLayout educationLayoutE;

    private RelativeLayout qqLayout;
    private RelativeLayout weixinLayout;
    private TextView weixinText;
    private TextView qqText;
    private RelativeLayout baseInfoLayoutA;
    private RelativeLayout baseInfoLayoutB;
    private RelativeLayout loveOpinionLayout;
    private TextView loveOpinionText;
    private TextView loveOpinionEmpty;
    private TextView sexOpinionText;
    private ImageView headImage2;
    private ImageView giftIcon2;
    private ImageView giftIcon3;
    private RelativeLayout sexOpinionLayout;
    private RelativeLayout charmLayout;
    private TextView charmText;
    private RelativeLayout carLayout2;

    private TextView carText2;
    private TextView qqMark;

    /**
     * 权威认证
     */
    private RelativeLayout authorityLayout;
    private RelativeLayout authorityDescLayout;
    private TextView authorityText;
    private TextView authorityDescText;

    private TextView sexOpinionEmpty;

    private ImageView bottomImage;

    private RelativeLayout bottomLayout;
    private Button backButton;
    private Button sendButton;
    private Button moreButton;
    private Button actionButton;
    private RelativeLayout appointContainer;

    private TextView giftName1;
    private TextView giftName2;
    private TextView giftName3;
    public String nickName;
    public String avatarUrl;
    public String sex;
    public String avatarUrl2;
    /**
     * Cleared as sections find content. Each one decides whether the split line above its section
     * is hidden.
     */
    private boolean featureEmpty;
    private boolean educationEmpty;
    private boolean contactEmpty;
    private boolean authorityEmpty;
    private ImageView videoEntryIcon;
    /**
     * While false, tapping the love opinion row sends an access request.
     */
    private boolean hasLoveAccess;
    private boolean hasSexAccess;
    /**
     * While false, tapping a VIP or limited contact row sends a rose-access request.
     */
    private boolean hasLoaded;
    private RelativeLayout appointButton;
    /**
     * Must be non-null before refreshHomePage, which appends the user's pairs to it.
     */
    private List<String[]> items;
    /**
     * 前页.
     */
    private String fromPage;

    SocializeListeners.SnsPostListener shareListener2;
    /**
     * These option tables are shared by all instances and must be filled before refreshHomePage
     * runs. Every lookup checks the index against the array length before reading it.
     */
    private static CheckedOption[] incomeOptions = null;
    private static CheckedOption[] occupationOptions = null;
    private static CheckedOption[] carOptions = null;
    private static CheckedOption[] houseOptions = null;
    private static CheckedOption[] hukouOptions = null; // 户口所在地
    private static CheckedOption[] educationOptions = null;
    private static CheckedOption[] marriageOptions = null;
    private static CheckedOption[] heightOptions = null;
    private static CheckedOption[] datingIntentOptions = null;

    /**
     * 显示用户资料.
     */
    private void refreshHomePage() {
        // Hides the error view and shows the content views, so a refresh after a failed load
        // replaces the error state.
        findViewById(R.id.load_error).setVisibility(View.GONE);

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
                    imageLoader.displayImage(AppUtils.buildImageUrl(userInfo.getIconUrl()), headImage, maleHeadOptions);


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
                    imageLoader.displayImage(AppUtils.buildImageUrl(userInfo.getIconUrl()), headImage, femaleHeadOptions);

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
        // Pairs are appended before extra pairs, and a null list is skipped. Nothing in this
        // method empties items first, so refreshList sees whatever the list already held plus
        // these entries.
        if (userInfo.getPairs() != null) {
            items.addAll(userInfo.getPairs());
        }
        if (userInfo.getExtraPairs() != null) {
            items.addAll(userInfo.getExtraPairs());
        }
        refreshList();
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

            // An exception from formatting or from getBirthStar is swallowed. The age row then
            // stays visible with its previous text.
            try {
                ageText.setText(String.format(ResourceText.getString(R.string.la_birth_star), userInfo.getAuthor(), AppUtils.getBirthStar(userInfo.getAuthor())));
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
                int occupationIndex = AppUtils.getOccupationIndex(occupationCode);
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
                int datingIntentIndex = AppUtils.getDatingIntentIndex(userInfo.getOffset());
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


        // featureEmpty is only ever cleared in this method, never set. So split_feature is hidden
        // only if the flag was already true on entry and none of the love, sex or charm rows had a
        // positive value.
        if (featureEmpty) {
            findViewById(R.id.split_feature).setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_feature).setVisibility(View.VISIBLE);
        }


        // 不是VIP 没有权限看
        if (PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_level", vipLevel) == 0) {

            qqText.setTextColor(ResourceText.getColor(R.color.la_link_color));
            contactEmpty = false;
            qqLayout.setVisibility(View.VISIBLE);
            qqText.setText(ResourceText.getString(R.string.la_view_wq_hint_vip));
            findViewById(R.id.la_ll_qq).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!hasLoaded) {
                        BizUtil.getInstance().getRoseAccess(userInfo.getCode(), "5", activity, "com.ralnetia.action_la_homepage_get_rose_access" + actionSuffix, "12004");
                    }
                }

            });

            weixinText.setTextColor(ResourceText.getColor(R.color.la_link_color));
            contactEmpty = false;
            weixinLayout.setVisibility(View.VISIBLE);
            weixinText.setText(ResourceText.getString(R.string.la_view_wq_hint_vip));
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
            // AppUtils.isRestricted() is true. contactEmpty is left as it was in this case.
            if (TextUtils.isEmpty(userInfo.getCaption())) {
                qqLayout.setVisibility(View.VISIBLE);

                qqText.setTextColor(ResourceText.getColor(R.color.la_link_color));
                qqText.setText(ResourceText.getString(R.string.la_invite_contact));
                findViewById(R.id.la_ll_qq).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isRestricted()) {
                            inviteContact();
                        }
                    }
                });
            } else {
                qqText.setTextColor(ResourceText.getColor(R.color.la_link_color));
                contactEmpty = false;
                qqLayout.setVisibility(View.VISIBLE);
                // A limit of 0 shows the raw QQ value. A limit of 1 shows a hint and a rose-access
                // listener. Any other limit leaves the text as it was.
                if (userInfo.getLimit() == 0) {
                    qqText.setText(userInfo.getCaption());
                } else if (userInfo.getLimit() == 1) {
                    qqText.setText(ResourceText.getString(R.string.la_view_wq_hint));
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

                weixinText.setTextColor(ResourceText.getColor(R.color.la_link_color));
                weixinText.setText(ResourceText.getString(R.string.la_invite_contact));
                findViewById(R.id.la_ll_weixin).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.isRestricted()) {
                            inviteContact();
                        }
                    }
                });
            } else {
                weixinText.setTextColor(ResourceText.getColor(R.color.la_link_color));
                contactEmpty = false;
                weixinLayout.setVisibility(View.VISIBLE);
                // Same limit rule as the QQ row: 0 shows the raw value, 1 shows the hint and
                // listener, and anything else leaves the text unchanged.
                if (userInfo.getLimit() == 0) {
                    weixinText.setText(userInfo.getSummary());
                } else if (userInfo.getLimit() == 1) {
                    weixinText.setText(ResourceText.getString(R.string.la_view_wq_hint));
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
                    datingEmptyText.setText(text);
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
            authorityText.setText(ResourceText.getString(R.string.la_authority_succ));
        } else {
            authorityEmpty = false;
            authorityLayout.setVisibility(View.VISIBLE);
            authorityText.setTextColor(ResourceText.getColor(R.color.la_link_color));
            authorityText.setText(ResourceText.getString(R.string.la_invite_authority));
            // The card row becomes an invite link only when getMinX is not 1, and the link does
            // nothing while AppUtils.isRestricted() is true.
            findViewById(R.id.la_rl_card).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppUtils.isRestricted()) {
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
}
