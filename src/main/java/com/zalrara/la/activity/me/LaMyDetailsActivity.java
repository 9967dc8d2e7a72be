package com.zalrara.la.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;
import app.util.Logger;

/**
 * Screen for viewing and editing the current user's profile details. Most rows open a picker or
 * another screen through onClick.
 */
public class LaMyDetailsActivity extends LaBaseActivity implements
        View.OnClickListener {

    private static final String TAG = "LaMyDetailsActivity";

    /**
     * These option tables are shared by all instances. Every lookup below indexes them directly
     * and bounds-checks against their length.
     */
    static CheckedOption[] educationOptions = null;
    private static CheckedOption[] heightOptions = null;
    static CheckedOption[] weightOptions = null;
    static CheckedOption[] jobOptions = null;
    static CheckedOption[] incomeOptions = null;
    private static CheckedOption[] loveOpinionOptions = null;
    private static CheckedOption[] sexOpinionOptions = null;
    private static CheckedOption[] datingOpinionOptions = null;
    static CheckedOption[] hasCarOptions = null;
    static CheckedOption[] hasHouseOptions = null;
    static CheckedOption[] marriageOptions = null;
    static CheckedOption[] bloodOptions = null;

    PhotoGridAdapter photoAdapter;
    PhotoGridAdapter privatePhotoAdapter;
    private GridView photoGrid;
    private GridView gridView;
    private LinearLayout photoLayout;
    private TextView hintText;
    private RelativeLayout gift1Layout;
    private RelativeLayout gift2Layout;
    private RelativeLayout gift3Layout;
    private TextView gift1Count;
    private TextView gift2Count;
    private TextView gift3Count;
    private LinearLayout giftContainer;

    private RelativeLayout datingEmptyLayout;
    private LinearLayout datingContainer;

    EditText nicknameEdit;
    EditText qqEdit;
    EditText weixinEdit;
    private TextView genderText;
    TextView ageText;
    TextView heightText;
    TextView addressText;
    private TextView educationText;
    private TextView hasCarText;
    private TextView hasHouseText;
    private TextView marriageText;
    private TextView incomeText;
    private TextView labelTitleText;
    TextView nativePlaceText;
    private TextView labelEmptyText;
    private TextView featureEmptyText;
    private TextView hobbiesEmptyText;
    private TextView likeEmptyText;
    private TextView charmEmptyText;
    private TextView loveOpinionText;
    private TextView sexOpinionText;
    private TextView datingOpinionText;
    private TextView loveOpinionEmptyText;
    private TextView sexOpinionEmptyText;
    private TextView datingOpinionEmptyText;
    private RelativeLayout loveOpinionLayout;
    private RelativeLayout sexOpinionLayout;
    private RelativeLayout datingOpinionLayout;
    private LinearLayout labelContainer;
    private LinearLayout featureContainer;
    private LinearLayout hobbiesLayout;
    private LinearLayout likeContainer;
    private LinearLayout charmLayout;
    EditText heightEdit;
    TextView monologueHint;
    private TextView monologueLengthHint;
    private List<String[]> featureLabels = null;
    private List<String[]> privatePhotos = null;
    private LinearLayout pickerContainer;
    private ImageView wheelOkButton;
    private ImageView wheelCancelButton;
    private TextView pickerTitle;
    private WheelView wheelFirst;
    private WheelView wheelSecond;
    private WheelView wheelThird;
    private TextView headHintText;
    private TextView weightText;
    private TextView bloodText;
    private TextView jobText;
    TextView cardText;
    TextView carText;
    private TextView videoAuthView;
    private RelativeLayout cardLayout;
    private RelativeLayout carLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout nameRow;
    private RelativeLayout introRow;
    private RelativeLayout phoneRow;
    private RelativeLayout emailRow;
    private RelativeLayout profileHeadLayout;
    EditSessionInfo userInfo;

    public AppHelper appHelper = AppHelper.getInstance();
    private CategoryClickListener hobbiesClickListener = new CategoryClickListener(
            2);
    private CategoryClickListener likeClickListener = new CategoryClickListener(
            3);
    /**
     * Holds no value until an image is picked elsewhere in the class.
     */
    private Uri pendingUri = null;
    int[] firstLocation = new int[2];
    int[] secondLocation = new int[2];
    int[] thirdLocation = new int[2];
    private String sourceFlag = "";
    private ImageView avatarImage;
    private Button actionButton;

    private ImageView giftEmptyImage;
    private TextView giftEmptyText;
    private ImageView arrowImage;
    private ImageView gift2Image;
    private ImageView gift3Image;

    /**
     * Binds the profile views, fills them from userInfo, and wires click handling. With no
     * userInfo it shows a message and closes, but still binds the picker and row listeners.
     */
    private void initViews() {

        profileHeadLayout = (RelativeLayout) findViewById(R.id.la_user_profile_head);
        avatarImage = (ImageView) findViewById(R.id.la_userinfo_head);
        actionButton = (Button) findViewById(R.id.la_userinfo_head_empty);
        avatarImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileHeadLayout
                .getLayoutParams();
        // Sizes the head area at 26/21 of the screen width. The division is integer and comes
        // first, so a 1080 px width gives 1080 / 21 = 51, then 51 * 26 = 1326 px, not 1337.
        layoutParams.height = (AppConstants2.screenWidth / 21) * 26;
        profileHeadLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImage
                .getLayoutParams();
        // Uses the same rounded formula as the head layout so the avatar fills it exactly; change
        // both together.
        params.height = (AppConstants2.screenWidth / 21) * 26;
        avatarImage.setLayoutParams(params);
        photoGrid = (GridView) findViewById(R.id.la_gv_photos);
        gridView = (GridView) findViewById(R.id.la_gv_photos_private);

        giftContainer = (LinearLayout) findViewById(R.id.ll_received_gift);
        gift1Layout = (RelativeLayout) findViewById(R.id.rl_gift1);
        gift2Layout = (RelativeLayout) findViewById(R.id.rl_gift2);
        gift3Layout = (RelativeLayout) findViewById(R.id.rl_gift3);
        arrowImage = (ImageView) findViewById(R.id.la_gift_img1);
        gift2Image = (ImageView) findViewById(R.id.la_gift_img2);
        gift3Image = (ImageView) findViewById(R.id.la_gift_img3);
        gift1Count = (TextView) findViewById(R.id.la_gift_num1);
        gift2Count = (TextView) findViewById(R.id.la_gift_num2);
        gift3Count = (TextView) findViewById(R.id.la_gift_num3);
        giftEmptyImage = (ImageView) findViewById(R.id.iv_gift_empty);
        giftEmptyText = (TextView) findViewById(R.id.tv_gift_empty);

        datingContainer = (LinearLayout) findViewById(R.id.ll_dating);
        datingEmptyLayout = (RelativeLayout) findViewById(R.id.rl_dating_empty);

        headHintText = (TextView) findViewById(R.id.tv_shenhe);
        nicknameEdit = (EditText) findViewById(R.id.la_nickname);
        qqEdit = (EditText) findViewById(R.id.la_qq);
        weixinEdit = (EditText) findViewById(R.id.la_weixin);
        ageText = (TextView) findViewById(R.id.la_age);
        heightText = (TextView) findViewById(R.id.la_height);
        addressText = (TextView) findViewById(R.id.la_addr);
        educationText = (TextView) findViewById(R.id.la_education);
        hasCarText = (TextView) findViewById(R.id.la_hascar);
        hasHouseText = (TextView) findViewById(R.id.la_hashouse);
        marriageText = (TextView) findViewById(R.id.la_marriage);
        incomeText = (TextView) findViewById(R.id.la_income);
        labelTitleText = (TextView) findViewById(R.id.la_uid);
        nativePlaceText = (TextView) findViewById(R.id.la_native_place);
        heightEdit = (EditText) findViewById(R.id.la_neixindubai);
        monologueHint = (TextView) findViewById(R.id.la_dubai_hint);
        monologueLengthHint = (TextView) findViewById(R.id.la_neixindubai_len_hint);
        weightText = (TextView) findViewById(R.id.la_weight);
        bloodText = (TextView) findViewById(R.id.la_blod);
        jobText = (TextView) findViewById(R.id.la_job);
        cardText = (TextView) findViewById(R.id.la_card);
        carText = (TextView) findViewById(R.id.la_car);
        videoAuthView = (TextView) findViewById(R.id.la_video);
        labelEmptyText = (TextView) findViewById(R.id.la_label_empty);
        featureEmptyText = (TextView) findViewById(R.id.la_feature_empty);
        hobbiesEmptyText = (TextView) findViewById(R.id.la_hobbies_empty);
        likeEmptyText = (TextView) findViewById(R.id.la_likes_empty);
        charmEmptyText = (TextView) findViewById(R.id.la_charm_empty);
        loveOpinionText = (TextView) findViewById(R.id.la_love_opinion);
        sexOpinionText = (TextView) findViewById(R.id.la_sex_opinion);
        loveOpinionEmptyText = (TextView) findViewById(R.id.love_opinion_hint1);
        sexOpinionEmptyText = (TextView) findViewById(R.id.sex_opinion_hint1);
        loveOpinionLayout = (RelativeLayout) findViewById(R.id.la_rl_love_opinion);
        sexOpinionLayout = (RelativeLayout) findViewById(R.id.la_rl_sex_opinion);
        datingOpinionText = (TextView) findViewById(R.id.la_dating_opinion);
        datingOpinionEmptyText = (TextView) findViewById(R.id.dating_opinion_hint1);
        datingOpinionLayout = (RelativeLayout) findViewById(R.id.la_rl_dating_opinion);
        labelContainer = (LinearLayout) findViewById(R.id.la_labels);
        featureContainer = (LinearLayout) findViewById(R.id.la_features);
        hobbiesLayout = (LinearLayout) findViewById(R.id.la_hobbies);
        likeContainer = (LinearLayout) findViewById(R.id.la_likes);
        charmLayout = (LinearLayout) findViewById(R.id.la_charm);
        // Locked before the user info is read; the nickname-editable pref below decides the final
        // focus state.
        nicknameEdit.setFocusable(false);
        setEditable(true);
        genderText = (TextView) findViewById(R.id.la_sex);

        heightEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // A format failure is ignored and the length hint keeps its previous text. This
                // watcher also fires when the monologue text is set in code below, so the count is
                // filled in on load.
                try {
                    monologueLengthHint
                            .setText(String
                                    .format(resources
                                            .getString(R.string.la_neixindubai_len_hint),
                                            arg0.length()));
                } catch (Exception e) {
                }
                // Every edit resets this hint to the plain label. Once the user types, the
                // review-status suffix set further down for the loaded monologue disappears.
                monologueHint.setText(resources
                        .getString(R.string.la_neixindubai));
            }
        });
        // All field population depends on userInfo having been set before this call.
        if (userInfo != null) {
            // Keep an "add" placeholder as the last entry so the grid offers an add button
            if (featureLabels != null && featureLabels.size() > 0) {
                // The feature list is capped at 20 entries including the placeholder. A full list
                // of 20 gets no add entry, and 19 real entries become 20 with it.
                if (featureLabels.size() < 20
                        && !"add"
                                .equals(featureLabels.get(featureLabels.size() - 1)[0])) {
                    featureLabels.add(new String[] { "add", "add", "add" });
                }
            } else {
                featureLabels = new ArrayList<String[]>();
                featureLabels.add(new String[] { "add", "add", "add" });
            }
            if (privatePhotos != null && privatePhotos.size() > 0) {
                // Private photos use the same rule with a cap of 10 entries, counting the
                // placeholder.
                if (privatePhotos.size() < 10
                        && !"add"
                                .equals(privatePhotos
                                        .get(privatePhotos.size() - 1)[0])) {
                    privatePhotos.add(new String[] { "add", "add", "add" });
                }
            } else {
                privatePhotos = new ArrayList<String[]>();
                privatePhotos.add(new String[] { "add", "add", "add" });
            }
            initPhotoGrids();

            Logger.info("sex", "头像是否审核中===" + userInfo.getEndPage());

            Logger.info("uuuj", "头像审核状态-->" + userInfo.getEndPage());

            cacheProfileFields();

            refreshHeadView();

            // Only 1 shows the first label; every other value, including 0 or negative, shows the
            // second.
            if (userInfo.getOrder() == 1) {
                // A value of 1 shows 男; every other value falls through to 女.
                genderText.setText("男");
            } else {
                genderText.setText("女");
            }
            // Concatenating with "" picks the CharSequence overload of setText, so a number is
            // never read as a string resource id.
            labelTitleText.setText("" + userInfo.getCode());
            nicknameEdit.setText(userInfo.getThumbUrl());

            // A missing pref counts as 2, so the nickname stays locked unless the stored value
            // says otherwise.
            if (PrefsDataProvider.getPrefIntOrDefault(activity,
                    "PREFS_INTERIOR_NICK_EDITABLE", 2) == 2) {
                nicknameEdit.setFocusable(false);
                nicknameEdit.setFocusableInTouchMode(false);
            } else {
                nicknameEdit.setFocusable(true);
                nicknameEdit.setFocusableInTouchMode(true);
            }

            // If the star-sign lookup or the format throws, the raw birth value is shown alone.
            try {
                ageText.setText(String.format(
                        resources.getString(R.string.la_birth_star),
                        userInfo.getAuthor(),
                        AppUtils.getStarSign(userInfo.getAuthor())));
            } catch (Exception e) {
                ageText.setText(userInfo.getAuthor());
            }

            // When the height is shown as text, the option label takes priority over the raw
            // number.
            if (TextUtils.isEmpty("" + userInfo.getHeight())) {
                heightText.setText("请选择");
            } else {
                // The lookup takes the height with "cm" appended. -1 shows the raw value plus
                // "cm", an in-range index shows the option label, and any larger index leaves the
                // text as laid out.
                int id = AppUtils.heightIndex(userInfo.getHeight() + "cm");
                if (id > -1 && id < heightOptions.length) {
                    heightText.setText(heightOptions[id].getValue());
                } else if (id == -1) {
                    heightText.setText(userInfo.getHeight() + "cm");
                }
            }
            // Tag and url are joined with one space; a null part prints as "null" through string
            // concatenation.
            addressText.setText(userInfo.getTag() + " " + userInfo.getUrl());
            if (TextUtils.isEmpty(userInfo.getLabel())) {
                nativePlaceText.setText("请选择");
            } else {
                nativePlaceText.setText(userInfo.getLabel());
            }

            // A negative value skips the lookup, and an index outside the options leaves the
            // weight text untouched.
            if (userInfo.getPosition() >= 0) {
                int id = AppUtils.weightIndex(userInfo.getPosition());
                if (id > -1 && id < weightOptions.length) {
                    weightText.setText(weightOptions[id].getValue());
                }
            }

            // The raw value is range-checked against the blood options before mapping and the
            // mapped index again after. A raw value outside the range leaves the text as laid out,
            // while a mapped index outside it shows the select prompt.
            if (userInfo.getIndex() >= 0 && userInfo.getIndex() < bloodOptions.length) {
                int id = AppUtils.bloodIndex(userInfo.getIndex());
                if (id > -1 && id < bloodOptions.length) {
                    bloodText.setText(bloodOptions[id].getValue());
                } else {
                    bloodText.setText("请选择");
                }
            }

            refreshGiftSection();

            refreshDatingSection();

            refreshLabelSection();

            if (TextUtils.isEmpty(userInfo.getPath())) {
                heightEdit.setText("");
                monologueHint.setText(resources
                        .getString(R.string.la_neixindubai));
            } else {
                // The pref is read again in each branch, defaulting to 1. 1 shows the text as is,
                // 2 adds the rejected suffix and 0 adds the under-review suffix. Any other value
                // clears the monologue field even though a value exists.
                if (PrefsDataProvider.getPrefIntOrDefault(activity,
                        "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
                        1) == 1) {
                    heightEdit.setText(userInfo.getPath());
                    monologueHint.setText(resources
                            .getString(R.string.la_neixindubai));
                } else if (PrefsDataProvider.getPrefIntOrDefault(activity,
                        "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
                        1) == 2) {
                    heightEdit.setText(userInfo.getPath());
                    monologueHint.setText(resources
                            .getString(R.string.la_neixindubai) + "（审核未通过）");
                } else if (PrefsDataProvider.getPrefIntOrDefault(activity,
                        "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA",
                        1) == 0) {
                    heightEdit.setText(userInfo.getPath());
                    monologueHint.setText(resources
                            .getString(R.string.la_neixindubai) + "（审核中）");
                } else {
                    heightEdit.setText("");
                    monologueHint.setText(resources
                            .getString(R.string.la_neixindubai));
                }
            }

            // The status defaults to "-1" when unset. "0" shows the pending text, "1" the success
            // text, and anything else an empty field.
            String idCardStatus = PrefsDataProvider.getPrefStringOrDefault(
                    activity,
                    "PREFS_INTERIOR_ID_CARD_STATUS", "-1");

            Logger.info("charm", "身份证认证状态-->" + idCardStatus);
            if ("0".equals(idCardStatus)) {
                cardText.setText(resources.getString(R.string.la_me_text10));
            } else if ("1".equals(idCardStatus)) {
                cardText.setText(resources.getString(R.string.la_authority_succ));
            } else {
                cardText.setText("");
            }

            String carStatus = PrefsDataProvider.getPrefStringOrDefault(
                    activity, "PREFS_INTERIOR_CAR_STATUS", "-1");
            // The brand is shown only when the car status is "1"; pending shows the pending text
            // instead.
            String carBrand = PrefsDataProvider.getPrefStringOrDefault(activity,
                    "PREFS_INTERIOR_CAR_BRAND", "");

            Logger.info("charm", "汽车认证状态-->" + carStatus);

            // "0" reuses the same pending text as the ID card.
            if ("0".equals(carStatus)) {
                carText.setText(resources.getString(R.string.la_me_text10));
            } else if ("1".equals(carStatus)) {
                carText.setText(carBrand);
            } else {
                carText.setText("");
            }

            refreshVideoAuthStatus();

            refreshFeatureLabels();

            refreshHobbyLabels();

            refreshLikeLabels();

            refreshLabels();

            // A negative value or an index outside the options hides the value and shows the empty
            // hint. Only an out-of-range index also clears the old text.
            if (userInfo.getWeight() >= 0) {
                int id = AppUtils.loveOpinionIndex(userInfo.getWeight());
                if (id > -1 && id < loveOpinionOptions.length) {
                    loveOpinionText.setVisibility(View.VISIBLE);
                    loveOpinionEmptyText.setVisibility(View.GONE);
                    loveOpinionText.setText(loveOpinionOptions[id].getValue());
                } else {
                    loveOpinionText.setText("");
                    loveOpinionText.setVisibility(View.GONE);
                    loveOpinionEmptyText.setVisibility(View.VISIBLE);
                }
            } else {
                loveOpinionText.setVisibility(View.GONE);
                loveOpinionEmptyText.setVisibility(View.VISIBLE);
            }

            // This follows the same visibility rules as the love opinion above.
            if (userInfo.getPriority() >= 0) {
                int id = AppUtils.sexOpinionIndex(userInfo.getPriority());
                if (id > -1 && id < sexOpinionOptions.length) {
                    sexOpinionText.setVisibility(View.VISIBLE);
                    sexOpinionEmptyText.setVisibility(View.GONE);
                    sexOpinionText.setText(sexOpinionOptions[id].getValue());
                } else {
                    sexOpinionText.setText("");
                    sexOpinionText.setVisibility(View.GONE);
                    sexOpinionEmptyText.setVisibility(View.VISIBLE);
                }
            } else {
                sexOpinionText.setVisibility(View.GONE);
                sexOpinionEmptyText.setVisibility(View.VISIBLE);
            }

            Logger.info("dating", "交友想法-->" + userInfo.getOffset());
            // This also follows the love opinion rules; the raw value and mapped index are logged.
            if (userInfo.getOffset() >= 0) {
                int id = AppUtils.datingOpinionIndex(userInfo.getOffset());
                Logger.info("dating", "交友想法-index->" + id);
                if (id > -1 && id < datingOpinionOptions.length) {
                    datingOpinionText.setVisibility(View.VISIBLE);
                    datingOpinionEmptyText.setVisibility(View.GONE);
                    datingOpinionText.setText(datingOpinionOptions[id]
                            .getValue());
                } else {
                    datingOpinionText.setText("");
                    datingOpinionText.setVisibility(View.GONE);
                    datingOpinionEmptyText.setVisibility(View.VISIBLE);
                }
            } else {
                datingOpinionText.setVisibility(View.GONE);
                datingOpinionEmptyText.setVisibility(View.VISIBLE);
            }

            // Null or empty both end as an empty field.
            if (TextUtils.isEmpty(userInfo.getCaption())) {
                qqEdit.setText("");
            } else {
                qqEdit.setText(userInfo.getCaption());
            }
            if (TextUtils.isEmpty(userInfo.getSummary())) {
                weixinEdit.setText("");
            } else {
                weixinEdit.setText(userInfo.getSummary());
            }

            // A negative value leaves the job text as laid out, while an unknown index shows the
            // select prompt.
            if (userInfo.getSize() >= 0) {
                int id = AppUtils.jobIndex(userInfo.getSize());
                if (id > -1 && id < jobOptions.length) {
                    jobText.setText(jobOptions[id].getValue());
                } else {
                    jobText.setText("请选择");
                }
            }

            // Only -1 shows the prompt; an index at or past the end of the options leaves the text
            // unchanged.
            if (userInfo.getCount() >= 0) {
                Logger.info("cccc", "学历-->" + userInfo.getCount());
                int id = AppUtils.educationIndex(userInfo.getCount());
                if (id > -1 && id < educationOptions.length) {
                    educationText.setText(educationOptions[id].getValue());
                } else if (id == -1) {
                    educationText.setText("请选择");
                }
            }

            // Income follows the education rule: only -1 resets to the prompt.
            if (userInfo.getRevision() >= 0) {
                Logger.info("cccc", "收入-->" + userInfo.getRevision());
                int id = AppUtils.incomeIndex(userInfo.getRevision());
                if (id > -1 && id < incomeOptions.length) {
                    incomeText.setText(incomeOptions[id].getValue());
                } else if (id == -1) {
                    incomeText.setText("请选择");
                }
            }

            // Marriage, car and house show the prompt for any index outside their options.
            if (userInfo.getTotal() >= 0) {
                int id = AppUtils.marriageIndex(userInfo.getTotal());
                if (id > -1 && id < marriageOptions.length) {
                    marriageText.setText(marriageOptions[id].getValue());
                } else {
                    marriageText.setText("请选择");
                }
            }

            if (userInfo.getRank() >= 0) {
                int id = AppUtils.hasCarIndex(userInfo.getRank());
                if (id > -1 && id < hasCarOptions.length) {
                    hasCarText.setText(hasCarOptions[id].getValue());
                } else {
                    hasCarText.setText("请选择");
                }
            }

            if (userInfo.getScore() >= 0) {
                int id = AppUtils.hasHouseIndex(userInfo.getScore());
                if (id > -1 && id < hasHouseOptions.length) {
                    hasHouseText.setText(hasHouseOptions[id].getValue());
                } else {
                    hasHouseText.setText("请选择");
                }
            }
        } else {
            // finish() only schedules the close; the rest of this method still runs, so the picker
            // views and click listeners below are bound even with no user info.
            ToastUtil.show("用户信息为空", 0);
            finish();
        }
        pickerContainer = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
        wheelOkButton = (ImageView) findViewById(R.id.la_wheel_ok);
        wheelCancelButton = (ImageView) findViewById(R.id.la_wheel_cancel);
        pickerTitle = (TextView) findViewById(R.id.la_wheel_hint);

        wheelFirst = (WheelView) findViewById(R.id.la_wheel_first);
        wheelSecond = (WheelView) findViewById(R.id.la_wheel_second);
        wheelThird = (WheelView) findViewById(R.id.la_wheel_third);

        ageText.setOnClickListener(this);
        findViewById(R.id.la_rl_age).setOnClickListener(this);

        // Both the value text and its whole row open the same picker, so a tap anywhere on the row
        // works.
        heightText.setOnClickListener(this);
        findViewById(R.id.la_rl_height).setOnClickListener(this);
        addressText.setOnClickListener(this);
        findViewById(R.id.la_rl_addr).setOnClickListener(this);
        educationText.setOnClickListener(this);
        findViewById(R.id.la_rl_education).setOnClickListener(this);
        hasCarText.setOnClickListener(this);
        findViewById(R.id.la_rl_hascar).setOnClickListener(this);
        hasHouseText.setOnClickListener(this);
        findViewById(R.id.la_rl_hashouse).setOnClickListener(this);
        marriageText.setOnClickListener(this);
        findViewById(R.id.la_rl_marriage).setOnClickListener(this);
        incomeText.setOnClickListener(this);
        findViewById(R.id.la_rl_income).setOnClickListener(this);
        nativePlaceText.setOnClickListener(this);
        findViewById(R.id.la_rl_native_place).setOnClickListener(this);
        weightText.setOnClickListener(this);
        findViewById(R.id.la_rl_weight).setOnClickListener(this);
        bloodText.setOnClickListener(this);
        findViewById(R.id.la_rl_blod).setOnClickListener(this);
        jobText.setOnClickListener(this);
        findViewById(R.id.la_rl_job).setOnClickListener(this);
        nicknameEdit.setOnClickListener(this);

        nameRow = (RelativeLayout) findViewById(R.id.la_rl_nickname);
        introRow = (RelativeLayout) findViewById(R.id.la_rl_neixindubai);
        phoneRow = (RelativeLayout) findViewById(R.id.la_rl_qq);
        emailRow = (RelativeLayout) findViewById(R.id.la_rl_weixin);

        cardLayout = (RelativeLayout) findViewById(R.id.la_rl_card);
        carLayout = (RelativeLayout) findViewById(R.id.la_rl_car);
        videoLayout = (RelativeLayout) findViewById(R.id.la_rl_video);

        cardLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        pickerContainer.setOnClickListener(this);
        wheelCancelButton.setOnClickListener(this);
        wheelOkButton.setOnClickListener(this);
        // Hobbies and likes get their own listeners, built with 2 and 3, instead of the activity's
        // onClick.
        findViewById(R.id.la_rl_hobbies).setOnClickListener(
                hobbiesClickListener);
        findViewById(R.id.la_rl_likes).setOnClickListener(likeClickListener);

        loveOpinionLayout.setOnClickListener(this);
        sexOpinionLayout.setOnClickListener(this);
        datingOpinionLayout.setOnClickListener(this);

        // This must run last, after every view and listener is bound, so the dialog opens over a
        // fully set-up screen.
        if ("12001".equals(sourceFlag)) {
            showHeadSelectDialog(activity);
        }
    }

    public static final int REQUEST_CODE_DETAILS = 102;
    public static final String EXTRA_PHOTO_PATH = "photo_path";

    public static final int REQUEST_CODE_CROP = 1011;

    /**
     * Opens the detail screen for one dating entry. Type "1" opens the competition view and "0"
     * the normal view; any other type does nothing. The id is passed as a string extra under
     * "datingid".
     */
    class DatingItemClickListener implements View.OnClickListener {
        private int datingId;
        private String datingType;

        public DatingItemClickListener(int id, String type) {
            this.datingId = id;
            this.datingType = type;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped so only one detail screen is started.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            // Nothing opens while the action is blocked for this activity.
            if (AppUtils.isActionBlocked(activity)) {
                return;
            }
            if ("1".equals(datingType)) {
                Intent intent = new Intent(activity,
                        LaMyDatingDetailCompetitionActivity.class);
                intent.putExtra("datingid", "" + datingId);
                activity.startActivity(intent);
            } else if ("0".equals(datingType)) {
                Intent intent = new Intent(activity,
                        LaMyDatingDetailNormalActivity.class);
                intent.putExtra("datingid", "" + datingId);
                activity.startActivity(intent);
            }
        }

    }
}
