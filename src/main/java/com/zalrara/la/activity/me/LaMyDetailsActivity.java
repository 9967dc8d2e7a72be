/*
 * Shows the signed-in user's own profile and lets them edit it. The profile arrives as a
 * serialized EditSessionInfo, and the updated object goes back as the activity result. initViews
 * fills every row, snapshots the loaded values and wires the clicks. Single-choice rows open an
 * in-page wheel panel that OK commits; label and opinion rows open other screens whose results
 * land in onActivityResult. Saving sends only what collectChangedProfile finds changed, and
 * BizUtil broadcast replies reach two receivers that post handler messages to
 * handleDelayedMessage. Both photo lists carry a trailing "add" tile that every exit strips before
 * returning.
 */
package com.zalrara.la.activity.me;

import android.content.Intent;
import android.content.IntentFilter;
import java.util.Calendar;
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
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.AdapterView;
import com.zalrara.la.activity.loading.LaMyPhotoViewPagerActivity;
import java.io.Serializable;
import java.util.Hashtable;
import app.util.BizUtil;
import android.widget.ScrollView;
import android.widget.Toast;
import com.zalrara.la.activity.video.LaVideoAuthenticateGuideAct;
import com.zalrara.la.activity.video.LaVideoViewActivity;
import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import com.zalrara.la.activity.video.LaVideoPreviewActivity;
import com.zalrara.la.bean.VideoEditResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.net2.HttpTools;
import java.io.File;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.dating.LaMyDatingActivityFemale;
import com.zalrara.la.activity.gift.LaReceivedGiftGroupActivityFemale;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.TopicItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout.LayoutParams;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import json.JsonObject;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import com.umeng.analytics.MobclickAgent;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.util.JsonUtils;
import java.util.Collections;
import java.util.LinkedList;

public class LaMyDetailsActivity extends LaBaseActivity implements
        View.OnClickListener {

    private static final String TAG = "LaMyDetailsActivity";

    /**
     * The option tables are static, so every instance of the screen shares them. onCreate reloads
     * them from PrefsDataProvider on each start. The wheel pickers, the initial display in
     * initViews and collectChangedProfile all index into them by table position, so a position is
     * only meaningful against the same table.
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

    /**
     * Adapters for the public and private photo grids. Each is built over the same list object
     * held in featureLabels or privatePhotos, so a change made through either reference shows up
     * in the grid after notifyDataSetChanged.
     */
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

    /**
     * The nickname, qq and weixin fields are focusable only through setEditable. Their text
     * watchers switch the title button between the save and edit labels after every change.
     */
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
    /**
     * heightEdit is bound to the la_neixindubai view. Its trimmed text is compared with oldIsay
     * and sent as "isay" when it changes, and checkAndSave refuses it when it is longer than 140
     * characters or holds emoji.
     */
    EditText heightEdit;
    TextView monologueHint;
    private TextView monologueLengthHint;
    /**
     * Public photo entries, each a three-string array, filled from userInfo.getPairs(). An entry
     * holding "add" in every slot is the add tile, and the list is capped at 20 entries with the
     * tile counted.
     */
    private List<String[]> featureLabels = null;
    /**
     * Private photo entries from userInfo.getExtraPairs(), kept in the same three-string form as
     * the public list but capped at 10 entries with the add tile counted.
     */
    private List<String[]> privatePhotos = null;
    /**
     * The wheel panel is shared by every single-choice row. pickerType records which row it
     * currently serves, and the OK case in onClick reads the wheels according to that value.
     */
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
    /**
     * The profile being edited. When the extra is missing it stays null: initViews then toasts and
     * finishes, and both back paths return RESULT_CANCELED without a profile.
     */
    EditSessionInfo userInfo;

    public AppHelper appHelper = AppHelper.getInstance();
    /**
     * Hobby rows use listener type 2, which opens the multi-select screen under request 1002. Like
     * rows use type 3 under request 1003, and that type also passes the user's sex.
     */
    private LabelSelectClickListener hobbiesClickListener = new LabelSelectClickListener(
            2);
    private LabelSelectClickListener likeClickListener = new LabelSelectClickListener(
            3);
    /**
     * Set to the cropped head image URI right before the head upload starts. Messages 115 and 116
     * clear it again together with photoUri.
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
     * Shows the profile passed as "lauserinfo" by the caller (the me tab starts it for result
     * 1002). The option tables, label lists, image options and receivers are set up before
     * initViews fills the screen from userInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_my_details);
        findTitleViews();
        titleText.setText(R.string.la_my_details);
        setLeftButtonIcon(R.drawable.la_back_new);
        setRightButtonText(getString(R.string.la_edit));

        // A missing extra leaves userInfo null. The option loading below still runs, and initViews
        // then shows a toast and closes the screen.
        userInfo = (EditSessionInfo) getIntent().getSerializableExtra("lauserinfo");
        inflater = LayoutInflater.from(activity);
        // The retry listener posts message 117 on the shared handler, and handleDelayedMessage
        // answers that message by redrawing the head view.
        imageLoadListener = new ImageRetryListener(handler);

        educationOptions = PrefsDataProvider.getInstance().getEducationOptions();
        heightOptions = PrefsDataProvider.getInstance().getHeightOptions();
        weightOptions = PrefsDataProvider.getInstance().getWeightOptions();
        jobOptions = PrefsDataProvider.getInstance().getJobOptions();
        incomeOptions = PrefsDataProvider.getInstance().getIncomeOptions();
        loveOpinionOptions = PrefsDataProvider.getInstance().getLoveOpinionOptions();
        sexOpinionOptions = PrefsDataProvider.getInstance().getSexOpinionOptions();
        datingOpinionOptions = PrefsDataProvider.getInstance().getDatingOpinions();
        hasCarOptions = PrefsDataProvider.getInstance().getCarOptions();
        hasHouseOptions = PrefsDataProvider.getInstance().getHouseOptions();
        marriageOptions = PrefsDataProvider.getInstance().getMarriageOptions();
        bloodOptions = PrefsDataProvider.getInstance().getBloodOptions();
        wantChildOptions = PrefsDataProvider.getInstance().getWantChildOptions();
        distanceOptions = PrefsDataProvider.getInstance().getDistanceOptions();
        befmarryOptions = PrefsDataProvider.getInstance().getBefmarryOptions();
        withParentOptions = PrefsDataProvider.getInstance().getWithParentOptions();
        // Like the other profile screens, a missing option table clears the stored config,
        // starts a resync and closes the screen.
        if (educationOptions.length <= 0 || heightOptions.length <= 0 || incomeOptions.length <= 0
                || hasCarOptions.length <= 0 || hasHouseOptions.length <= 0 || marriageOptions.length <= 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }

        // Birth years run from the current year minus 70 to the current year minus 18, oldest
        // first, as on the registration profile screen.
        Calendar calendar = Calendar.getInstance();
        // With the current year Y, startYear is Y-70 and yearCount is (Y-18)-(Y-70)+1 = 53, so
        // birthYears always holds 53 entries. The birthday picker maps wheel positions straight
        // onto this array, with position 0 being the oldest year.
        int startYear = calendar.get(Calendar.YEAR) - 70;
        int yearCount = (calendar.get(Calendar.YEAR) - 18) - startYear + 1;
        birthYears = new Integer[yearCount];
        for (int i = 0; i < yearCount; i++) {
            birthYears[i] = startYear + i;
        }

        if (userInfo != null) {
            featureLabels = userInfo.getPairs();
            privatePhotos = userInfo.getExtraPairs();
            // The same lists the profile page of another user reads: labels and features by sex,
            // likes from the other sex's features.
            labelList = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getMaleList(userInfo.getOrder()));
            featureList = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getDatingList(userInfo.getOrder()));
            hobbyList = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getCityCacheList());
            likeList = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getDatingListReversed(userInfo.getOrder()));
            charmList = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getDistrictCacheList());

            // Order 1 picks the male round placeholder and any other order the female one. The
            // same image is used while loading, for an empty URI and on failure, so a missing head
            // never shows a blank frame.
            int headPlaceholder = userInfo.getOrder() == 1 ? R.drawable.la_photo_male_round
                    : R.drawable.la_photo_female_round;
            avatarDisplayOptions = new DisplayImageOptions.Builder().showImageOnLoading(headPlaceholder)
                    .showImageForEmptyUri(headPlaceholder).showImageOnFail(headPlaceholder)
                    .cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        }
        // Generic placeholder options used for the gift images in refreshGiftSection. They cache
        // both in memory and on disk, unlike the grid options the photo adapter builds.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
                .cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();

        // Photo upload and delete replies go to dataReceiver; the profile save and the head upload
        // replies go to profileReceiver. onDestroy unregisters both.
        IntentFilter picsFilter = new IntentFilter();
        // These action names must match the ones passed to BizUtil: uploadHeadPhoto for the
        // picture actions; saveProfile, the crop result and the save reply for the profile
        // actions. A mismatch would leave the reply unheard and the progress dialog open.
        picsFilter.addAction("com.ralnetia.action_la_up_pics_profile_public");
        picsFilter.addAction("com.ralnetia.action_la_del_pics_public");
        picsFilter.addAction("com.ralnetia.action_la_up_pics_profile_private");
        picsFilter.addAction("com.ralnetia.action_la_del_pics_private");
        IntentFilter profileFilter = new IntentFilter();
        profileFilter.addAction("com.ralnetia.action_la_update_user_profile");
        profileFilter.addAction("com.ralnetia.action_la_update_head_me");
        profileFilter.addAction("com.ralnetia.action_la_my_info_details");
        AppUtils.registerAppReceiver(this, dataReceiver, picsFilter);
        AppUtils.registerAppReceiver(this, profileReceiver, profileFilter);

        // initViews relies on everything set above: the option tables, the label lists, both
        // display option sets, the inflater and the receivers.
        initViews();
    }

    /**
     * Binds every view, fills each row from userInfo, snapshots the loaded values and registers
     * the click handlers. With no userInfo it shows a toast and finishes, but it still binds the
     * wheel panel and the row listeners that follow.
     */
    private void initViews() {

        profileHeadLayout = (RelativeLayout) findViewById(R.id.la_user_profile_head);
        avatarImage = (ImageView) findViewById(R.id.la_userinfo_head);
        actionButton = (Button) findViewById(R.id.la_userinfo_head_empty);
        avatarImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The head area is 26/21 times the screen width, with the division done first. For
        // example, a screen width of 1080 gives 1080/21 = 51, then 51*26 = 1326 px. The same
        // height is set on the avatar image.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileHeadLayout
                .getLayoutParams();
        layoutParams.height = (AppConstants2.screenWidth / 21) * 26;
        profileHeadLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImage
                .getLayoutParams();
        params.height = (AppConstants2.screenWidth / 21) * 26;
        avatarImage.setLayoutParams(params);
        // photoGrid shows public photos and gridView private ones. Their heights are recomputed by
        // PhotoGridAdapter.getView from the row count.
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
        nicknameEdit.setFocusable(false);
        // setEditable attaches text watchers that read the old* snapshot through
        // hasUnsavedChanges. cacheProfileFields therefore has to run before the first setText on
        // these fields, as it does below.
        setEditable(true);
        genderText = (TextView) findViewById(R.id.la_sex);

        // This is a second watcher on the monologue field; the one from setEditable updates the
        // title button. This one refreshes the length hint and resets the heading, so any review
        // suffix set below disappears on the first edit.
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
                // A formatting failure leaves the previous count shown; the heading reset below
                // still runs.
                try {
                    monologueLengthHint
                            .setText(String
                                    .format(resources
                                            .getString(R.string.la_neixindubai_len_hint),
                                            arg0.length()));
                } catch (Exception e) {
                }
                monologueHint.setText(resources
                        .getString(R.string.la_neixindubai));
            }
        });
        if (userInfo != null) {
            // Keep an "add" placeholder as the last entry so the grid offers an add button
            if (featureLabels != null && featureLabels.size() > 0) {
                if (featureLabels.size() < 20
                        && !"add"
                                .equals(featureLabels.get(featureLabels.size() - 1)[0])) {
                    featureLabels.add(new String[] { "add", "add", "add" });
                }
            } else {
                featureLabels = new ArrayList<String[]>();
                featureLabels.add(new String[] { "add", "add", "add" });
            }
            // Same rule for private photos with a limit of 10. An empty or null list becomes a
            // list holding only the add tile.
            if (privatePhotos != null && privatePhotos.size() > 0) {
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
            // The adapters wrap these exact list objects, so the tiles have to be in place before
            // the grids are built.
            initPhotoGrids();

            Logger.info("sex", "头像是否审核中===" + userInfo.getEndPage());

            Logger.info("uuuj", "头像审核状态-->" + userInfo.getEndPage());

            // The snapshot is taken before any field is filled. hasUnsavedChanges and
            // collectChangedProfile compare every later state against it.
            cacheProfileFields();

            // The head view depends on userInfo.getEndPage(); see refreshHeadView for the states.
            refreshHeadView();

            // Order 1 is shown as male and any other value as female. The same test hides the gift
            // and dating sections and adds the education and income checks in checkRequiredFields.
            if (userInfo.getOrder() == 1) {
                genderText.setText("男");
            } else {
                genderText.setText("女");
            }
            // labelTitleText shows getCode(), and the nickname field shows getThumbUrl().
            // oldNickname comes from the same getter, so an untouched field compares equal.
            labelTitleText.setText("" + userInfo.getCode());
            nicknameEdit.setText(userInfo.getThumbUrl());

            // The pref defaults to 2, which keeps the nickname locked. Any other stored value lets
            // it take focus and be edited.
            if (PrefsDataProvider.getPrefIntOrDefault(activity,
                    "PREFS_INTERIOR_NICK_EDITABLE", 2) == 2) {
                nicknameEdit.setFocusable(false);
                nicknameEdit.setFocusableInTouchMode(false);
            } else {
                nicknameEdit.setFocusable(true);
                nicknameEdit.setFocusableInTouchMode(true);
            }

            // la_birth_star puts the birthday first, and the picker writes it as yyyy-MM-dd. The
            // first ten characters of ageText are therefore the date that hasUnsavedChanges,
            // collectChangedProfile and the picker read back. If formatting throws, the bare
            // birthday is shown.
            try {
                ageText.setText(String.format(
                        resources.getString(R.string.la_birth_star),
                        userInfo.getAuthor(),
                        AppUtils.getConstellation(userInfo.getAuthor())));
            } catch (Exception e) {
                ageText.setText(userInfo.getAuthor());
            }

            if (TextUtils.isEmpty("" + userInfo.getHeight())) {
                heightText.setText("请选择");
            } else {
                // The stored height is looked up with "cm" appended. For example, 170 looks up
                // "170cm": a match shows that table entry, -1 shows "170cm" as is, and any other
                // out-of-range index leaves the view as laid out.
                int id = AppUtils.getHeightIndex(userInfo.getHeight() + "cm");
                if (id > -1 && id < heightOptions.length) {
                    heightText.setText(heightOptions[id].getValue());
                } else if (id == -1) {
                    heightText.setText(userInfo.getHeight() + "cm");
                }
            }
            // The address is shown as tag and url joined by one space. collectChangedProfile
            // splits on that space, and the address picker parses it the same way.
            addressText.setText(userInfo.getTag() + " " + userInfo.getUrl());
            // The 请选择 placeholder is used here and in oldNativePlace alike, so an empty native
            // place compares equal until the user picks one.
            if (TextUtils.isEmpty(userInfo.getLabel())) {
                nativePlaceText.setText("请选择");
            } else {
                nativePlaceText.setText(userInfo.getLabel());
            }

            // Weight comes from getPosition(), and a negative value leaves the row untouched. The
            // same index is stored in genderCode by cacheProfileFields.
            if (userInfo.getPosition() >= 0) {
                int id = AppUtils.getWeightIndex(userInfo.getPosition());
                if (id > -1 && id < weightOptions.length) {
                    weightText.setText(weightOptions[id].getValue());
                }
            }

            // getIndex() must already lie within the blood table before its index is looked up. A
            // lookup outside the table shows the placeholder instead.
            if (userInfo.getIndex() >= 0 && userInfo.getIndex() < bloodOptions.length) {
                int id = AppUtils.getBloodIndex(userInfo.getIndex());
                if (id > -1 && id < bloodOptions.length) {
                    bloodText.setText(bloodOptions[id].getValue());
                } else {
                    bloodText.setText("请选择");
                }
            }

            // The gift and dating sections apply only to order 2. The label row draws from
            // editLabels, which cacheProfileFields has just filled.
            refreshGiftSection();

            refreshDatingSection();

            refreshLabelSection();

            if (TextUtils.isEmpty(userInfo.getPath())) {
                heightEdit.setText("");
                monologueHint.setText(resources
                        .getString(R.string.la_neixindubai));
            } else {
                // Type 1 shows the text plainly, 2 adds the not-approved suffix and 0 the
                // in-review suffix. Any other value blanks the field even though a text is stored.
                // The pref defaults to 1.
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

            // ID card status "0" shows la_me_text10 and "1" la_authority_succ. The default "-1"
            // and any other value show nothing.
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
            String carBrand = PrefsDataProvider.getPrefStringOrDefault(activity,
                    "PREFS_INTERIOR_CAR_BRAND", "");

            Logger.info("charm", "汽车认证状态-->" + carStatus);

            // Status "1" shows the approved plate brand from PREFS_INTERIOR_CAR_BRAND, and "0" the
            // la_me_text10 text. The default "-1" and other values blank the row.
            if ("0".equals(carStatus)) {
                carText.setText(resources.getString(R.string.la_me_text10));
            } else if ("1".equals(carStatus)) {
                carText.setText(carBrand);
            } else {
                carText.setText("");
            }

            // Video status comes from prefs rather than userInfo; refreshVideoAuthStatus maps it
            // to text.
            refreshVideoAuthStatus();

            // Each of these rows parses its own comma-separated key list, which cacheProfileFields
            // filled from userInfo.
            refreshFeatureLabels();

            refreshHobbyLabels();

            refreshLikeLabels();

            refreshLabels();

            // A negative stored code, or one the index lookup cannot place in the table, hides the
            // value and shows the empty hint. checkRequiredFields then finds the text empty and
            // blocks leaving until a choice is made.
            if (userInfo.getWeight() >= 0) {
                int id = AppUtils.getLoveOpinionIndex(userInfo.getWeight());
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

            if (userInfo.getPriority() >= 0) {
                int id = AppUtils.getSexOpinionIndex(userInfo.getPriority());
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
            if (userInfo.getOffset() >= 0) {
                int id = AppUtils.getDatingOpinionIndex(userInfo.getOffset());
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

            // QQ comes from getCaption() and weixin from getSummary(); empty values clear the
            // field so the hint can show.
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

            // Job uses getSize(). A negative value leaves the row as laid out, and an index
            // outside the table shows the placeholder.
            if (userInfo.getSize() >= 0) {
                int id = AppUtils.getJobIndex(userInfo.getSize());
                if (id > -1 && id < jobOptions.length) {
                    jobText.setText(jobOptions[id].getValue());
                } else {
                    jobText.setText("请选择");
                }
            }

            // Education uses getCount() and income getRevision(). Only an index of -1 shows the
            // placeholder; an index at or past the table end leaves the view unchanged.
            if (userInfo.getCount() >= 0) {
                Logger.info("cccc", "学历-->" + userInfo.getCount());
                int id = AppUtils.getEducationIndex(userInfo.getCount());
                if (id > -1 && id < educationOptions.length) {
                    educationText.setText(educationOptions[id].getValue());
                } else if (id == -1) {
                    educationText.setText("请选择");
                }
            }

            if (userInfo.getRevision() >= 0) {
                Logger.info("cccc", "收入-->" + userInfo.getRevision());
                int id = AppUtils.getIncomeIndex(userInfo.getRevision());
                if (id > -1 && id < incomeOptions.length) {
                    incomeText.setText(incomeOptions[id].getValue());
                } else if (id == -1) {
                    incomeText.setText("请选择");
                }
            }

            // Marriage, car and house use getTotal(), getRank() and getScore(). A miss shows the
            // placeholder, and a negative stored value skips the row.
            if (userInfo.getTotal() >= 0) {
                int id = AppUtils.getMarriageIndex(userInfo.getTotal());
                if (id > -1 && id < marriageOptions.length) {
                    marriageText.setText(marriageOptions[id].getValue());
                } else {
                    marriageText.setText("请选择");
                }
            }

            if (userInfo.getRank() >= 0) {
                int id = AppUtils.getCarIndex(userInfo.getRank());
                if (id > -1 && id < hasCarOptions.length) {
                    hasCarText.setText(hasCarOptions[id].getValue());
                } else {
                    hasCarText.setText("请选择");
                }
            }

            if (userInfo.getScore() >= 0) {
                int id = AppUtils.getHouseIndex(userInfo.getScore());
                if (id > -1 && id < hasHouseOptions.length) {
                    hasHouseText.setText(hasHouseOptions[id].getValue());
                } else {
                    hasHouseText.setText("请选择");
                }
            }
        } else {
            // finish() does not end this method, so the wheel panel and row listeners below are
            // still bound while the screen closes.
            activityHelper.showToast("用户信息为空", 0);
            finish();
        }
        // The panel holds three wheels; each picker case in onClick shows the ones it needs and
        // hides the rest.
        pickerContainer = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
        wheelOkButton = (ImageView) findViewById(R.id.la_wheel_ok);
        wheelCancelButton = (ImageView) findViewById(R.id.la_wheel_cancel);
        pickerTitle = (TextView) findViewById(R.id.la_wheel_hint);

        wheelFirst = (WheelView) findViewById(R.id.la_wheel_first);
        wheelSecond = (WheelView) findViewById(R.id.la_wheel_second);
        wheelThird = (WheelView) findViewById(R.id.la_wheel_third);

        // Both the value text and its whole row trigger the same case in onClick, so a tap
        // anywhere on a row opens its picker.
        ageText.setOnClickListener(this);
        findViewById(R.id.la_rl_age).setOnClickListener(this);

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
        // Hobby and like rows bypass onClick and go straight to their label listeners, so the
        // editable check does not apply to them.
        findViewById(R.id.la_rl_hobbies).setOnClickListener(
                hobbiesClickListener);
        findViewById(R.id.la_rl_likes).setOnClickListener(likeClickListener);

        // Opinion rows go through onClick, which starts the matching opinion screen with the
        // current code.
        loveOpinionLayout.setOnClickListener(this);
        sexOpinionLayout.setOnClickListener(this);
        datingOpinionLayout.setOnClickListener(this);

        if ("12001".equals(sourceFlag)) {
            showHeadSelectDialog(activity);
        }
    }

    /**
     * Request codes: 102 and 104 are the public and private photo viewers, and 1011 the video
     * recorder. The rest are bare literals: 1 gallery head, 2 camera head, 3 crop, 100/101 and
     * 105/106 public and private camera and gallery, 1000-1004 label pickers, 1005 head refresh,
     * and 1006, 1007, 1010 opinions.
     */
    public static final int REQUEST_CODE_PUBLIC_PHOTOS = 102;
    public static final String EXTRA_PHOTO_PATH = "photo_path";

    public static final int REQUEST_CODE_RECORD_VIDEO = 1011;
	/**
	 * These four tables are loaded in onCreate and read only by collectChangedProfile, through
	 * indexes that no picker here changes.
	 */
	static CheckedOption[] wantChildOptions = null;
	static CheckedOption[] distanceOptions = null;
	static CheckedOption[] befmarryOptions = null;
	static CheckedOption[] withParentOptions = null;
	private TextView titleView;
	private RelativeLayout rootRelativeLayout;
	/**
	 * Snapshot of the loaded profile, filled by cacheProfileFields. hasUnsavedChanges and
	 * collectChangedProfile compare each field against its current counterpart.
	 */
	private String oldNativePlace;
	private int oldJob;
	private int oldEducation;
	private int oldIncome;
	private String oldFeature;
	private String oldHobby;
	private String oldLikes;
	private String oldCharm;
	private String oldLabels;
	private int oldHashouse;
	private int oldHascar;
	// 婚姻情况
	private int oldMarriage;
	// 是否想要孩子
	private int oldWantChild;
	private int oldDistance;
	private int oldBefmarry;
	private int oldWithParent;
	String oldIsay;
    private String oldQq;
    private String oldWeixin;
	private int oldLoveOpinion;
	private int oldSexOpinion;
	private int	oldDatingOpinion;
	private String oldNickname;
	private String oldBirthday;
	private String oldHeight = null;
	private int oldWeight;
	private int oldBlood;
	private String oldAddress;
	
	/**
	 * Current table positions: genderCode holds the weight position, ageCode the blood position,
	 * heightCode the job position, educationCode the befmarry position and incomeCode the
	 * withparent position. Each is set by cacheProfileFields, and the first three also by their
	 * wheel OK case.
	 */
	int genderCode = 0, ageCode = 0, heightCode = 0, educationCode = 0,
			incomeCode = 0;
	/**
	 * Comma-separated option keys: attractivePart for charm, featureIds for features, hobbies,
	 * appearanceLabels for likes and editLabels for the labels row. Each is replaced by a
	 * selection screen's result and sent unchanged when it differs from its snapshot.
	 */
	String attractivePart = "";
	String featureIds = "";
	String hobbies = "";
	String appearanceLabels = "";
	String editLabels = "";
	/**
	 * educationIndex is the education position, childrenCode the income position, hasCarIndex and
	 * hasHouseIndex the car and house positions, drinkingCode the marriage position, birthDayIndex
	 * the want-child position and carCode the long-distance position.
	 */
	int educationIndex = 0, childrenCode = 0,
			hasCarIndex = 0, hasHouseIndex = 0, drinkingCode = 0,
			birthDayIndex = 0, carCode = 0;
	/**
	 * Height without its unit, for example "175". It is compared with oldHeight, which starts as
	 * the same string built from userInfo.getHeight().
	 */
	private String heightValue = "";
	/**
	 * Raw opinion codes as the server sends them, not table positions; -1 means unset. Only
	 * positive results from the opinion screens replace them.
	 */
	int loveOpinionCode = -1,selectedSexOpinion = -1,
			datingOpinionCode = -1;
	/**
	 * Gates onClick: only while true do rows open pickers. initViews sets it to true through
	 * setEditable.
	 */
	private boolean editable = false;

	/**
	 * Y positions of four sections, captured once in onWindowFocusChanged with 80dp subtracted.
	 * checkRequiredFields scrolls the page to them.
	 */
	int[] educationIncomeY = new int[2];// 文化程度Y坐标
	int[] endLocation = new int[2];// 特征Y坐标
	int[] centerLocation = new int[2];// 标签Y坐标
	int[] appointmentY = new int[2];// 约会意向
	private boolean firstFocus = true;
	private TextView headTipText;
    private TextView nicknameText;
    private RelativeLayout giftEmptyLayout;

    /**
     * pickerType values: 0 birthday, 1 height, 2 address, 3 education, 4 income, 5 car, 6 house, 7
     * marriage, 12 weight, 13 blood, 14 job, 17 native place, and -1 closed.
     */
    private int pickerType = -1;// 记录当前操作的wheel
    private int birthYearIndex = 0;
    int birthMonthIndex = 0;
    /**
     * heightIndex holds the native-place wheel position; initSingleValuePicker reads it and OK
     * case 17 writes it.
     */
    private int heightIndex = 0;

    /**
     * Loaded from AppHelper each time the address picker opens. cityNames[p] lists the cities of
     * provinceNames[p], so both share the province index.
     */
    private String[] provinceNames = null;// 所有省的名称
    private String[] nativePlaceNames = null;//支持的省份
    private String[][] cityNames = null;// 各省的城市列表

    /**
     * Static and rebuilt in every onCreate, so it always covers the 53 years counted from the
     * current year.
     */
    private static Integer[] birthYears = null;
    Uri imageUri = null;
	private TextView headTipTextA;
	/**
	 * Set only when userInfo is present. The head view and the upload-success message use it for
	 * the sex-specific placeholder.
	 */
	private DisplayImageOptions avatarDisplayOptions;
	private Bitmap headBitmap;
	/**
	 * Kept across openings of the address picker, so a text that cannot be parsed reopens the
	 * wheels at the previous choice.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private String[][][] districtNames = null;

	/**
	 * Crop output URI for the head, set by cropHeadImage. The crop result decodes it, and message
	 * 115 shows it before it is cleared.
	 */
	Uri photoUri = null;
	private Cursor mediaCursor2 = null;

	// 特色分类 0.特色,1.爱好,2.喜欢,3.魅力,4.标签
	private static final int[] featureBackgrounds = {
			R.drawable.la_shape_feature_bg_round,
			R.drawable.la_shape_hobbies_bg_round,
			R.drawable.la_shape_likes_bg_round,
			R.drawable.la_shape_charms_bg_round,
			R.drawable.la_shape_labels_bg_round };
	// 标签文字颜色，与他人主页相同
	private static final int[] labelColors = {R.color.la_screening_color1, R.color.la_screening_color2,
			R.color.la_screening_color3, R.color.la_screening_color4,
			R.color.la_screening_color5, R.color.la_screening_color6,
			R.color.la_screening_color7, R.color.la_screening_color8,
			R.color.la_screening_color9, R.color.la_screening_color10};
	/**
	 * Label options for the labels row, copied from getMaleList(order); refreshLabelSection only
	 * draws keys found in this list.
	 */
	private List<CheckedOption> labelList = new ArrayList<CheckedOption>();

	private LayoutInflater inflater;
	/**
	 * Opens the label editor under request 1004 from every part of the labels row, including each
	 * chip.
	 */
	private EditLabelsClickListener editLabelsListener = new EditLabelsClickListener();

	private DisplayImageOptions displayOptions;
	private List<CheckedOption> featureList = new ArrayList<CheckedOption>();
	private List<CheckedOption> hobbyList = new ArrayList<CheckedOption>();
	private List<CheckedOption> likeList = new ArrayList<CheckedOption>();
	/**
	 * Type 1 opens the feature selector under request 1001 with the user's sex. The charm listener
	 * below uses type 4 under request 1000.
	 */
	private LabelSelectClickListener featureClickListener = new LabelSelectClickListener(
			1);
	private List<CheckedOption> charmList = new ArrayList<CheckedOption>();
	public static final int REQUEST_CODE_PRIVATE_PHOTOS = 104;
	private LabelSelectClickListener labelClickListener = new LabelSelectClickListener(4);
	/**
	 * Head URL from AppUtils.getHeadPhotoUrl. It decides the dialog buttons and is the single
	 * photo passed to the large-head viewer.
	 */
	private String headPicPath = "";
	private ImageRetryListener imageLoadListener = null;
	private static final char dialogOffset = 1;

	/**
	 * Handles upload and delete replies for both grids and converts them to handler messages 201
	 * to 209.
	 */
	private PicsResultReceiver dataReceiver = new PicsResultReceiver();
	/**
	 * Registered in onCreate for three actions and unregistered in onDestroy. It runs on the main
	 * thread, so it updates state and finishes the activity directly.
	 */
	private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replies to saveProfile, to the profile it then loads and to the head upload in
			// onActivityResult.
			dismissProgressDialog();
			try {
				// Every reply carries its JSON in the "msg" extra; a "result" of "0" means
				// success, otherwise "reason" holds the server message.
				JsonObject json = new JsonObject(intent.getStringExtra("msg"));
				String result = JsonUtils.getString(json, "result");
				if ("com.ralnetia.action_la_update_head_me".equals(intent.getAction())) {
					// Handled in handleDelayedMessage: 115 shows the new head, 116 the failure.
					Message m = handler.obtainMessage();
					Bundle b = new Bundle();
					// A missing picurl becomes an empty string, which message 115 stores into
					// PREFS_PICURL_OF_LA.
					if ("0".equals(result)) {
						m.what = 115;
						b.putString("msg", TextUtils.isEmpty(JsonUtils.getString(json, "picurl")) ? ""
								: JsonUtils.getString(json, "picurl"));
					} else {
						m.what = 116;
						b.putString("msg", JsonUtils.getString(json, "reason"));
					}
					m.setData(b);
					handler.sendMessage(m);
				} else if ("com.ralnetia.action_la_update_user_profile".equals(intent.getAction()) && "0".equals(result)) {
					activityHelper.showToast("资料保存成功", Toast.LENGTH_SHORT);
					// The saved profile is loaded as the server now holds it, as a login loads it.
					BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_details");
				} else {
					// Success here means the getMyInfo reply, since a successful save was handled
					// above.
					if ("0".equals(result)) {
						// The loaded profile goes back to the caller and is kept for the next
						// start; the trailing "add" tiles are dropped as on every other way out.
						PrefsDataProvider.setPrefString(activity, "la_jkey_get_userinfo",
								JsonUtils.getJsonObject(json, "data").toString());
						// userInfo is rebuilt from the stored JSON. Its photo lists are then
						// replaced with the adapters' lists, and setStartPage records the public
						// photo count once the tile is removed.
						userInfo = PrefsDataProvider.getUserInfo(activity, true);
						if (photoAdapter.getPhotoList().size() > 0 && "add".equals(photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size() - 1)[2])) {
							photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size() - 1);
						}
						if (privatePhotoAdapter.getPhotoList().size() > 0 && "add".equals(privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
							privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size() - 1);
						}
						userInfo.setPairs(photoAdapter.getPhotoList());
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						userInfo.setStartPage(photoAdapter.getPhotoList().size());
						Intent dataIntent = new Intent();
						dataIntent.putExtra("lauserinfo", userInfo);
						LaMyDetailsActivity.this.setResult(RESULT_OK, dataIntent);
						// Closing here ends the save flow that checkAndSave started; the caller
						// receives the reloaded profile under RESULT_OK.
						finish();
					} else {
						activityHelper.showToast(JsonUtils.getString(json, "reason"), Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
			}
		}
	};
    /**
     * Fixed folder; saveHeadBitmap always writes lanewhead.jpg here, so each crop overwrites the
     * previous copy.
     */
    private String headDirPath = "/sdcard/lanewhead/";
    private String headFilePath = null;

    private boolean paused = false;
    private String cropOutputPath = "";
    private String selectedImagePath;
    private Cursor mediaCursor = null;

    /**
     * Image URIs for the two grids: cropUri for private shots or picks, and photoUri2 for public
     * ones. headCameraUri holds the camera output for a new head.
     */
    private Uri cropUri;

    private Uri photoUri2;
    private Uri headCameraUri;
	private RelativeLayout layoutRoot;

	private DisplayImageOptions maleDisplayOptions;
	private DisplayImageOptions femaleDisplayOptions;
	/**
	 * Layout params of whichever grid was drawn last; getView rewrites their height on each call.
	 */
	private LinearLayout.LayoutParams gridLayoutParams = null;
	/**
	 * Pixels added per row when the grid height is computed.
	 */
	private int gridSpacing = 20;

    /**
     * Opens the dating detail screen that matches the item type: "1" uses the competition screen
     * and "0" the normal one. Other types do nothing, as do fast double taps and taps while
     * AppUtils.isActionBlocked is true.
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
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            if (AppUtils.isActionBlocked(activity)) {
                return;
            }
            if ("1".equals(datingType)) {
                Intent intent = new Intent(activity,
                        LaMyDatingDetailCompetitionActivity.class);
                // The numeric id is passed as a string extra.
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
	
	
	/**
	 * Positive button of the leave dialog. checkAndSave does not close the screen itself; the
	 * screen closes only when profileReceiver handles the reloaded profile after a successful
	 * save.
	 */
	class DialogCallbackListener implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			checkAndSave();

		}

	}

	
	
	/**
	 * Status 0 shows la_me_text10, and 1 shows the passed text. Status 2 shows the passed text
	 * only when a video URL is stored, and the default -1 or any other value blanks the view.
	 * onClick uses the same status to choose between the guide and the viewer.
	 */
	final void refreshVideoAuthStatus(){
		int videoStatus=PrefsDataProvider.getPrefIntOrDefault(activity, "PREFS_INTERIOR_VIDEO_STATUS", -1);
		Logger.info("charm","视频认证状态-->"+videoStatus);
		if(videoStatus==0){
			videoAuthView.setText(resources.getString(R.string.la_me_text10));
		}else if(videoStatus==1){
			videoAuthView.setText("认证通过");
		}else if(videoStatus==2){
			String videoUrl=PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_AUTHENTICATE_VIDEO_URL", "");
			if(TextUtils.isEmpty(videoUrl)){
				videoAuthView.setText("");
			}else{
				videoAuthView.setText("认证通过");
			}
		}else{
			videoAuthView.setText("");
		}
	}
	
	/**
	 * Both grids use a transparent selector. A tap on the add tile opens the picker sheet tagged
	 * public or private; any other tap opens the viewer at that position with the whole list. The
	 * viewer's result under 102 or 104 replaces the list, and message 1234 rebuilds both adapters.
	 */
	private void initPhotoGrids(){
		photoAdapter=new PhotoGridAdapter(activity, featureLabels,imageLoader,photoGrid);
		privatePhotoAdapter=new PhotoGridAdapter(activity, privatePhotos,imageLoader,gridView);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setSelector(new ColorDrawable(0));
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks slot 2 of the tapped entry; the add tile has "add" in every slot.
				if("add".equals(featureLabels.get(position)[2])){
					showPhotoPickerDialog(activity, "public");
				}else{
					Intent photoIntent=new Intent(activity,LaMyPhotoViewPagerActivity.class);
					photoIntent.putExtra("index", position);
					photoIntent.putExtra("sex", userInfo.getOrder());
					photoIntent.putExtra("photos", (Serializable)featureLabels);
					// Type 0 marks the public album and 1 the private one in the viewer.
					photoIntent.putExtra("type", 0);
					startActivityForResult(photoIntent, REQUEST_CODE_PUBLIC_PHOTOS);
				}
			}
		});
		
		gridView.setAdapter(privatePhotoAdapter);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if("add".equals(privatePhotos.get(position)[2])){
					showPhotoPickerDialog(activity, "private");
				}else{
					Intent photoIntent=new Intent(activity,LaMyPhotoViewPagerActivity.class);
					photoIntent.putExtra("index", position);
					photoIntent.putExtra("sex", userInfo.getOrder());
					photoIntent.putExtra("photos", (Serializable)privatePhotos);
					photoIntent.putExtra("type", 1);
					startActivityForResult(photoIntent, REQUEST_CODE_PRIVATE_PHOTOS);
				}
			}
		});
	}
	
	/**
	 * Layout is complete by the first focus gain, so the section positions are read then and never
	 * again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && firstFocus) {
			firstFocus = false;
			findViewById(R.id.la_rl_education).getLocationInWindow(
					educationIncomeY);// 文化程度
			findViewById(R.id.la_rl_labels).getLocationInWindow(centerLocation);// 标签
			findViewById(R.id.la_rl_hobbies).getLocationInWindow(endLocation);// 兴趣爱好
			findViewById(R.id.la_rl_dating).getLocationInWindow(appointmentY);// 约会意向
			// 80dp is subtracted from each Y; at density 3.0 that is 240 px. The scroll therefore
			// stops with the section 80dp below the top of the window.
			educationIncomeY[1] -= (int) (AppConstants2.density * 80.0F);
			centerLocation[1] -= (int) (AppConstants2.density * 80.0F);
			endLocation[1] -= (int) (AppConstants2.density * 80.0F);
			appointmentY[1] -= (int) (AppConstants2.density * 80.0F);
			
			Logger.info("LaLa","标签y坐标-->"+centerLocation[1]);
			Logger.info("LaLa","特征y坐标-->"+endLocation[1]);
			Logger.info("LaLa","学历y坐标-->"+educationIncomeY[1]);
		}
	}

	
	// Keeps the loaded values so that collectChangedProfile() can send only the edited ones.
	final void cacheProfileFields() {
		// Each code is the table position the display code uses, so a picker OK that lands on the
		// same position counts as unchanged. Example: weight stored as position p gives genderCode
		// = getWeightIndex(p), and oldWeight takes the same value below.
		heightValue = userInfo.getHeight() + "";
		genderCode = AppUtils.getWeightIndex(userInfo.getPosition());
		ageCode = AppUtils.getBloodIndex(userInfo.getIndex());
		childrenCode = AppUtils.getIncomeIndex(userInfo.getRevision());
		educationIndex = AppUtils.getEducationIndex(userInfo.getCount());
		heightCode = AppUtils.getJobIndex(userInfo.getSize());
		drinkingCode = AppUtils.getMarriageIndex(userInfo.getTotal());
		hasCarIndex = AppUtils.getCarIndex(userInfo.getRank());
		hasHouseIndex = AppUtils.getHouseIndex(userInfo.getScore());
		// No picker here changes these four positions, so they always equal their snapshots and
		// never appear in a save.
		birthDayIndex = AppUtils.getBirthDayIndex(userInfo.getType());
		carCode = AppUtils.getCarCode(userInfo.getStartTime());
		educationCode = AppUtils.getEducationCode(userInfo.getPageSize());
		incomeCode = AppUtils.getIncomeCode(userInfo.getFlag());
		editLabels = userInfo.getMarkIds();
		featureIds = userInfo.getComment();
		hobbies = userInfo.getNote();
		attractivePart = userInfo.getDescription();
		appearanceLabels = userInfo.getExtra();
		// Opinion codes are copied raw; collectChangedProfile sends them as they are, not through
		// a table key.
		loveOpinionCode=userInfo.getWeight();
		selectedSexOpinion=userInfo.getPriority();
		datingOpinionCode=userInfo.getOffset();

		oldNickname = userInfo.getThumbUrl();
		oldBirthday = userInfo.getAuthor();
		// heightValue and oldHeight start from the same string, so height counts as changed only
		// after a height OK.
		oldHeight = userInfo.getHeight() + "";
		// Built exactly as initViews builds the address text, so an untouched address compares
		// equal.
		oldAddress = userInfo.getTag() + " " + userInfo.getUrl();
		oldNativePlace = TextUtils.isEmpty(userInfo.getLabel()) ? "请选择"
				: userInfo.getLabel();
		oldWeight = genderCode;
		oldBlood = ageCode;
		oldLabels = editLabels;
		oldIsay = userInfo.getPath();
		oldFeature = featureIds;
		oldHobby = hobbies;
		oldLikes = appearanceLabels;
		oldCharm = attractivePart;
		oldHashouse = hasHouseIndex;
		oldHascar = hasCarIndex;
		oldJob = heightCode;
		oldEducation = educationIndex;
		oldIncome = childrenCode;
		oldMarriage = drinkingCode;
		oldWantChild = birthDayIndex;
		oldDistance = carCode;
		oldBefmarry = educationCode;
		oldWithParent = incomeCode;
        oldQq=userInfo.getCaption();
        oldWeixin=userInfo.getSummary();
		oldLoveOpinion=loveOpinionCode;
        oldSexOpinion=selectedSexOpinion;
        oldDatingOpinion=datingOpinionCode;
	}

	/**
	 * Builds the request parameters from every field that differs from its snapshot. Text fields
	 * send their trimmed text, and table fields send the chosen entry's key. A Hashtable refuses
	 * null values, so a null here throws, and checkAndSave turns that into its error toast.
	 */
	private Hashtable<String, String> collectChangedProfile() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (!oldNickname.equals(nicknameEdit.getText().toString())) {
			Logger.info("editdetail", "old_nickName-->" + oldNickname
					+ ";et_nickName-->" + nicknameEdit.getText().toString());
			params.put("nickname", nicknameEdit.getText().toString());
		}
		try {
			// Birthday is compared only when ageText is longer than ten characters. Its first ten
			// characters, the date the picker wrote, are sent as strbirthday.
			if(ageText.getText().toString().length()>10&&!oldBirthday.equals(ageText.getText().toString().substring(0, 10))){
				Logger.info("editdetail", "old_birthday-->" + oldBirthday
						+ ";tv_age.getText().toString()-->" + ageText.getText().toString());
				params.put("strbirthday", ageText.getText().toString().substring(0, 10));
			}
		} catch (Exception e) {
		}
		if (oldHeight != null && !oldHeight.equals(heightValue)) {
			Logger.info("editdetail", "old_height-->" + oldHeight
					+ ";mSelectedHeight-->" + heightValue);
			// Sends the shown height with "cm" removed, for example "175cm" becomes "175".
			params.put("height", heightText.getText().toString().replace("cm", ""));
		}
		if (oldWeight != genderCode) {
			Logger.info("editdetail", "old_weight-->" + oldWeight
					+ ";mSelectedWeight-->" + genderCode);
			// Table-backed fields send the entry's key, not its position. For example, with
			// genderCode 3 the weight sent is weightOptions[3].getKey().
			params.put("weight", weightOptions[genderCode].getKey() + "");

		}
		if (oldJob != heightCode) {
			Logger.info("editdetail", "old_job-->" + oldJob
					+ ";mSelectedJob-->" + heightCode);
			params.put("job", jobOptions[heightCode].getKey() + "");
		}
		if (oldEducation != educationIndex) {
			Logger.info("editdetail", "old_education-->" + oldEducation
					+ ";mSelectedEdu-->" + educationIndex);
			params.put("education", educationOptions[educationIndex].getKey() + "");
		}
		if (oldIncome != childrenCode) {
			Logger.info("editdetail", "old_income-->" + oldIncome
					+ ";mSelectedIncome-->" + childrenCode);
			params.put("income", incomeOptions[childrenCode].getKey() + "");
		}

		if (oldAddress != null
				&& !oldAddress.equals(addressText.getText().toString())) {
			Logger.info("editdetail", "old_addr-->" + oldAddress
					+ ";tv_addr.getText().toString()-->"
					+ addressText.getText().toString());
			// The picker writes "province city", so the split yields two parts. Province and city
			// are put, strs[2] throws, and the catch leaves county out.
			String[] strs=addressText.getText().toString().split(" ");
			try {
				params.put("province", strs[0]);
				params.put("city", strs[1]);
				params.put("county", strs[2]);
			} catch (Exception e) {
			}
		}
		if (oldNativePlace != null
				&& !oldNativePlace.equals(nativePlaceText.getText().toString())) {
			Logger.info("editdetail", "old_native_place-->"
					+ oldNativePlace + ";tv_native_place.getText().toString()-->"
					+ nativePlaceText.getText().toString());
			try {
				// Removing the placeholder sends an empty string if the text still reads 请选择.
				params.put("jgprovince", nativePlaceText.getText().toString().replace("请选择", ""));
			} catch (Exception e) {
			}
		}
		

		// The label key lists are sent unchanged, commas included.
		if (oldFeature != null && !oldFeature.equals(featureIds)) {
			Logger.info("editdetail", "old_feature-->" + oldFeature
					+ ";mSelectedFeature-->" + featureIds);
			params.put("feature", featureIds);
		}
		if (oldHobby != null && !oldHobby.equals(hobbies)) {
			Logger.info("editdetail", "old_hobby-->" + oldHobby
					+ ";mSelectedhobbies-->" + hobbies);
			params.put("hobby", hobbies);
		}
		if (oldLikes != null && !oldLikes.equals(appearanceLabels)) {
			Logger.info("editdetail", "old_likes-->" + oldLikes
					+ ";mSelectedLikes-->" + appearanceLabels);
			params.put("likesth", appearanceLabels);
		}
		if (oldCharm != null && !oldCharm.equals(attractivePart)) {
			Logger.info("editdetail", "old_charm-->" + oldCharm
					+ ";mSelectedCharm-->" + attractivePart);
			params.put("charm", attractivePart);
		}
		if (oldLabels != null && !oldLabels.equals(editLabels)) {
			Logger.info("editdetail", "old_labels-->" + oldLabels
					+ ";mSelectedLabels-->" + editLabels);
			params.put("markids", editLabels);
		}
		if (oldBlood != ageCode) {
			Logger.info("editdetail", "old_blod-->" + oldBlood
					+ ";mSelectedBlod-->" + ageCode);
			params.put("bloodtype", bloodOptions[ageCode].getKey() + "");
		}
		if (oldHashouse != hasHouseIndex) {
			Logger.info("editdetail", "old_hashouse-->" + oldHashouse
					+ ";mSelectedHashouse-->" + hasHouseIndex);
			params.put("hashouse", hasHouseOptions[hasHouseIndex].getKey() + "");
		}
		if (oldHascar != hasCarIndex) {
			Logger.info("editdetail", "old_hascar-->" + oldHascar
					+ ";mSelectedHascar-->" + hasCarIndex);
			params.put("hascar", hasCarOptions[hasCarIndex].getKey() + "");
		}

		if (oldMarriage != drinkingCode) {
			Logger.info("editdetail", "old_marriage-->" + oldMarriage
					+ ";mSelectedMarriage-->" + drinkingCode);
			params.put("marriage", marriageOptions[drinkingCode].getKey() + "");
		}
		if (oldWantChild != birthDayIndex) {
			Logger.info("editdetail", "old_wantchild-->" + oldWantChild
					+ ";mSelectedChild-->" + birthDayIndex);
			params.put("wantchird", wantChildOptions[birthDayIndex].getKey() + "");
		}
		if (oldDistance != carCode) {
			Logger.info("editdetail", "old_distance-->" + oldDistance
					+ ";mSelectedDistance-->" + carCode);
			params.put("canlongdistance", distanceOptions[carCode].getKey() + "");
		}
		if (oldBefmarry != educationCode) {
			Logger.info("editdetail", "old_befmarry-->" + oldBefmarry
					+ ";mSelectedbefmarry-->" + educationCode);
			params.put("befmarry", befmarryOptions[educationCode].getKey() + "");
		}
		if (oldWithParent != incomeCode) {
			Logger.info("editdetail", "old_withparent-->" + oldWithParent
					+ ";mSelectedParent-->" + incomeCode);
			params.put("withparent", withParentOptions[incomeCode].getKey()+ "");
		}

		if (oldIsay != null
				&& !oldIsay.equals(heightEdit.getText().toString().trim())) {
			Logger.info("editdetail", "old_dubai-->" + oldIsay
					+ ";et_neixindubai.getText().toString()-->" + heightEdit.getText().toString().trim());
			params.put("isay", heightEdit.getText().toString().trim());
		}
		
		if (oldQq != null && !oldQq.equals(qqEdit.getText().toString().trim())) {
			Logger.info("editdetail", "old_qq-->" + oldQq
					+ ";et_qq.getText().toString()-->" + qqEdit.getText().toString().trim());
			params.put("qq", qqEdit.getText().toString().trim());
		}
		
		if (oldWeixin != null
				&& !oldWeixin.equals(weixinEdit.getText().toString().trim())) {
			Logger.info("editdetail", "old_weixin-->" + oldWeixin
					+ ";et_weixin.getText().toString()-->" + weixinEdit.getText().toString().trim());
			params.put("weixin", weixinEdit.getText().toString().trim());
		}
		// Opinion codes are sent as the raw codes returned by the opinion screens.
		if (oldLoveOpinion != loveOpinionCode) {
			Logger.info("editdetail", "old_love_opinion-->"+
					oldLoveOpinion+";mSelectedLoveOpi-->"+loveOpinionCode);
			params.put("loveopinion", loveOpinionCode+"");
		}
		if (oldSexOpinion != selectedSexOpinion) {
			Logger.info("editdetail", "old_sex_opinion-->" 
			+oldSexOpinion+ ";mSelectedSexOpi-->" + selectedSexOpinion);
			params.put("sexopinion", selectedSexOpinion+"");
		}
		if (oldDatingOpinion != datingOpinionCode) {
			Logger.info("editdetail", "old_dating_opinion-->" +oldDatingOpinion+
					";mSelectedDatingOpi-->" + datingOpinionCode);
			params.put("datingidea", datingOpinionCode+"");
		}
		Logger.info("mydetail","修改资料-->"+params);
		return params;
	}

	/**
	 * The reply arrives at profileReceiver, which dismisses this dialog and either reloads the
	 * profile or shows the reason.
	 */
	private void saveProfile(Hashtable<String, String> params) {
		showProgressDialog("资料保存中，请稍候……");		
		Logger.info("saveprofile", "保存资料-->" + params.toString());
		BizUtil.getInstance().updateUser(activity, params, "com.ralnetia.action_la_update_user_profile");
	}

	/**
	 * Sets focusability on the four text fields and attaches focus and text listeners. Each call
	 * adds new watchers; initViews calls it once. Focus on any field hides the wheel panel.
	 */
	private void setEditable(boolean editable) {
		nicknameEdit.setFocusable(this.editable);
		this.editable = editable;
		heightEdit.setFocusable(editable);
		heightEdit.setFocusableInTouchMode(editable);
		nicknameEdit.setFocusable(editable);
		nicknameEdit.setFocusableInTouchMode(editable);
		qqEdit.setFocusable(editable);
		qqEdit.setFocusableInTouchMode(editable);
		weixinEdit.setFocusable(editable);
		weixinEdit.setFocusableInTouchMode(editable);
		nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
			}
		});

		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
		heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
			}
		});
		heightEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.info("car", "内心独白改变");
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
		qqEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
				// An empty field drops its hint while focused and gets la_secret_hint back when it
				// loses focus.
				if (hasFocus) {
					if (qqEdit.getText().toString().length() == 0) {
						qqEdit.setHint("");
					}
				} else {
					if (qqEdit.getText().toString().length() == 0) {
						qqEdit.setHint(resources
								.getString(R.string.la_secret_hint));
					}
				}
			}
		});
		qqEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
		weixinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
				if (hasFocus) {
					if (weixinEdit.getText().toString().length() == 0) {
						weixinEdit.setHint("");
					}
				} else {
					if (weixinEdit.getText().toString().length() == 0) {
						weixinEdit.setHint(resources
								.getString(R.string.la_secret_hint));
					}
				}
			}
		});
		weixinEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
	}

	/**
	 * Back follows the same rules as onLeftButtonClick, with two differences: when required fields
	 * are missing it returns false so the key is not consumed, and exceptions while leaving are
	 * caught.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (userInfo != null) {
				if (checkRequiredFields()) {
					if (hasUnsavedChanges()) {
						createCustomDialog("温馨提示", "离开前先保存资料吗？",
								getString(R.string.la_save),
								getString(R.string.la_cancel),
								new DialogCallbackListener(),
								new DiscardClickListener(), null, true,
								R.layout.la_myself_dialog_yes).show();
					} else {
						try {
							// The add tiles exist only for the grids and must not reach the
							// caller. Example: 5 photos plus the tile become 5 entries, and
							// setStartPage stores 5.
							if(photoAdapter.getPhotoList().size()>0&&
									"add".equals(photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size()-1)[2])){
								photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size()-1);
							}
							if(privatePhotoAdapter.getPhotoList().size()>0&&
									"add".equals(privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size()-1)[2])){
								privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size()-1);
							}
							userInfo.setPairs(photoAdapter.getPhotoList());//公共相册
							userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());//私密相册
							userInfo.setStartPage(photoAdapter.getPhotoList().size());//公共相册张数
							Intent resultIntent=new Intent();
							resultIntent.putExtra("lauserinfo", userInfo);
							setResult(Activity.RESULT_OK, resultIntent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					return false;
				}
			} else {
				setResult(Activity.RESULT_CANCELED);
				super.onLeftButtonClick();
			}
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	/**
	 * Validates the free-text fields in order and stops at the first failure with a toast. Only
	 * then does it collect and send the changes, and the screen closes later in profileReceiver.
	 */
	private void checkAndSave() {
		try {
			if (TextUtils.isEmpty(nicknameEdit.getText().toString())
					|| nicknameEdit.getText().toString()
							.equals(getString(R.string.la_please_fillin))) {
				activityHelper
						.showToast(getString(R.string.la_nickname_empty), Toast.LENGTH_SHORT);
			}
			// 昵称超过12位不允许
			else if (AppUtils.getDisplayLength(nicknameEdit.getText().toString()) > 12) {
				activityHelper
						.showToast(getString(R.string.la_nickname_too_long), Toast.LENGTH_SHORT);
			}
			// 昵称不允许有表情
			else if (AppUtils.containsEmoji(nicknameEdit.getText()
					.toString())) {
				activityHelper
						.showToast(getString(R.string.la_nickname_expression), Toast.LENGTH_SHORT);
			}
			// 内心独白不超过140字
			else if (heightEdit.getText().toString().trim().length() > 140) {
				activityHelper
						.showToast(getString(R.string.la_neixindubai_too_long), Toast.LENGTH_SHORT);
			} else if (AppUtils.containsEmoji(heightEdit.getText()
					.toString())) {
				activityHelper
						.showToast(getString(R.string.la_neixindubai_expression), Toast.LENGTH_SHORT);
			} else {
				Logger.info("LaUtil", "发生变化");

				Hashtable<String, String> hashtable = collectChangedProfile();

				if (hashtable.size() > 0) {
					saveProfile(hashtable);
				} else {
					activityHelper.showToast("没有需要保存的项");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns true only when every required part is filled. At the first gap it shows a toast and
	 * scrolls to the section's Y from onWindowFocusChanged, whose values are still zero if the
	 * window has not gained focus yet.
	 */
	private boolean checkRequiredFields() {
		boolean saveFlag = false;
		if (userInfo == null)
			return saveFlag;
		if (userInfo.getOrder() == 1) {
			{
				// For order 1, education and income positions of 0 or below are refused.
				if (educationIndex <= 0) {
					activityHelper.showToast("学历不能为默认哦~", Toast.LENGTH_SHORT);
					ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

					sv.smoothScrollTo(0, educationIncomeY[1]);
					return saveFlag;
				}
				if (childrenCode <= 0) {
					activityHelper.showToast("收入不能为默认哦~", Toast.LENGTH_SHORT);
					ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

					sv.smoothScrollTo(0, educationIncomeY[1]);
					return saveFlag;
				}
			}
		}

		if (TextUtils.isEmpty(editLabels)) {
			activityHelper.showToast("标签不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, centerLocation[1]);
			return saveFlag;
		} else if (userInfo.getOrder() == 2
				&& "yes".equals(PrefsDataProvider.getPrefStringOrDefault(
						activity, "la_force_fillin", "no"))
				&& userInfo.getPage() == 0) {
			activityHelper.showToast("您必须发布一个约会哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, appointmentY[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(featureIds)) {
			activityHelper.showToast("个性特征不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(hobbies)) {
			activityHelper.showToast("兴趣爱好不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(attractivePart)) {
			activityHelper.showToast("魅力部位不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else if (TextUtils.isEmpty(appearanceLabels)) {
			activityHelper.showToast("喜欢的异性特征不能为空哦~", Toast.LENGTH_SHORT);
			ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
			sv.smoothScrollTo(0, endLocation[1]);
			return saveFlag;
		} else {

			Logger.info("LaUp",
					"判断资料-tv_love_opinion->"
							+ loveOpinionText.getText().toString());
			Logger.info("LaUp",
					"判断资料-tv_sex_opinion->"
							+ sexOpinionText.getText().toString());

			// Opinions are checked through their displayed text, so a stored code with no table
			// entry, shown as empty text, counts as missing.
			if (TextUtils.isEmpty(loveOpinionText.getText().toString())
					|| "请选择".equals(loveOpinionText.getText().toString())) {
				activityHelper.showToast("对爱情的看法不能为空哦~", Toast.LENGTH_SHORT);
				ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));

				sv.smoothScrollTo(0, endLocation[1]);

				return saveFlag;
			} else if (TextUtils.isEmpty(sexOpinionText.getText().toString())
					|| "请选择".equals(sexOpinionText.getText().toString())) {
				activityHelper.showToast("对性的看法不能为空哦~", Toast.LENGTH_SHORT);
				ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
				sv.smoothScrollTo(0, endLocation[1]);
				return saveFlag;
			} else if (TextUtils.isEmpty(datingOpinionText.getText().toString())
					|| "请选择".equals(datingOpinionText.getText().toString())) {
				activityHelper.showToast("交友想法不能为空哦~", Toast.LENGTH_SHORT);
				ScrollView sv = ((ScrollView) findViewById(R.id.sv_my_detail));
				sv.smoothScrollTo(0, endLocation[1]);
				return saveFlag;
			} else {
				saveFlag = true;
			}
		}
		return saveFlag;

	}

    /**
     * Every tap first moves focus from an edited text field to its row and hides the keyboard. The
     * dispatch then runs while editable, or always for the panel's OK and cancel buttons.
     */
    @Override
    public void onClick(View v) {
        Logger.info("dddd", "点击按钮");
        //在编辑框编辑状态，点击其他按钮，收起编辑键盘
        if (nicknameEdit.isFocused()) {
            nameRow.requestFocus();
            AppUtils.hideSoftInput(activity, nicknameEdit);
        }
        if (heightEdit.isFocused()) {
            introRow.requestFocus();
            AppUtils.hideSoftInput(activity, heightEdit);
        }
        if (qqEdit.isFocused()) {
            phoneRow.requestFocus();
            AppUtils.hideSoftInput(activity, qqEdit);
        }
        if (weixinEdit.isFocused()) {
            emailRow.requestFocus();
            AppUtils.hideSoftInput(activity, weixinEdit);
        }

        //正在编辑就可以点击条目进行编辑了
        if (editable == true || v.getId() == R.id.la_wheel_cancel || v.getId() == R.id.la_wheel_ok) {
            Logger.info("dddd", "点击按钮111");
            switch (v.getId()) {
                case R.id.la_addr:
                case R.id.la_rl_addr:// 居住地
                    // Address uses two wheels: provinces and the cities of the chosen province.
                    pickerType = 2;
                    pickerTitle.setText(getString(R.string.la_select_addr));
                    pickerContainer.setVisibility(View.VISIBLE);
                    // Listeners from the previous picker are dropped before new adapters go in, so
                    // a birthday listener cannot rewrite the day wheel of another picker.
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelSecond.setItemTextSize(14);
                    wheelSecond.setValueTextSize(16);
                    wheelThird.setItemTextSize(14);
                    wheelThird.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.VISIBLE);
                    wheelThird.setVisibility(View.GONE);
                    initAreaPickers();
                    break;
                case R.id.la_age:
                case R.id.la_rl_age:// 生日
                    pickerTitle.setText(getString(R.string.la_select_birthday));
                    pickerType = 0;
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelSecond.setItemTextSize(14);
                    wheelSecond.setValueTextSize(16);
                    wheelThird.setItemTextSize(14);
                    wheelThird.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.VISIBLE);
                    wheelThird.setVisibility(View.VISIBLE);
                    // Year positions map onto birthYears, and month positions map through
                    // monthDays12 to month numbers.
                    wheelFirst.setAdapter(new ArrayWheelAdapter(birthYears));
                    wheelSecond.setAdapter(new ArrayWheelAdapter(
                            PrefsDataProvider.monthDays12));
                    if ("请选择".equals(ageText.getText().toString())
                            || ageText.getText().toString().length() == 0) {
                        // With no birthday, the year wheel opens at position birthYears.length - 8
                        // = 45 of 53, which is the year 25 years back. The month opens at position
                        // 5, and the day at position 14 of a 30-day list.
                        wheelFirst.setCurrentItem(birthYears.length - 8);
                        wheelSecond.setCurrentItem(5);
                        wheelThird.setAdapter(new ArrayWheelAdapter(
                                PrefsDataProvider.monthDays30));
                        wheelThird.setCurrentItem(14);
                    } else {
                        // A text shorter than ten characters leaves the wheels as they were and
                        // skips adding the listeners below.
                        if (ageText.getText().toString().length() < 10) {
                            break;
                        }
                        String birth_star = ageText.getText().toString()
                                .substring(0, 10);
                        String[] dates = birth_star.split("-");
                        if (dates.length == 3) {
                            try {
                                int year = Integer.parseInt(dates[0]);
                                int month = Integer.parseInt(dates[1]);
                                int date = Integer.parseInt(dates[2]);
                                // The year position is the offset from the oldest year. For
                                // example, a year 30 years back gives position 40.
                                int yearIndex = year - birthYears[0];
                                wheelFirst.setCurrentItem(yearIndex);
                                wheelSecond.setCurrentItem(month - 1);
                                // February gets a 29- or 28-day list depending on isLeapYear. A
                                // stored day past the list's end moves the wheel to the last
                                // entry.
                                if (month == 2) {
                                    // 闰年
                                    if (isLeapYear(year)) {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays29));
                                        if (date > PrefsDataProvider.monthDays29.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    } else {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays28));
                                        if (date > PrefsDataProvider.monthDays28.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    }
                                } else if (month == 1 || month == 3
                                        || month == 5 || month == 7
                                        || month == 8 || month == 10
                                        || month == 12) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays31));

                                    if (date > PrefsDataProvider.monthDays31.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }
                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays30));
                                    if (date > PrefsDataProvider.monthDays30.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }
                                }
                            } catch (Exception e) {
                                // A date that does not parse resets all three wheels to their
                                // first entries, with a 31-day list.
                                wheelFirst.setCurrentItem(0);
                                wheelSecond.setCurrentItem(0);
                                wheelThird
                                        .setAdapter(new ArrayWheelAdapter(
                                                PrefsDataProvider.monthDays31));
                                wheelThird.setCurrentItem(0);
                            }
                        } else {
                            wheelFirst.setCurrentItem(0);
                            wheelSecond.setCurrentItem(0);
                            wheelThird
                                    .setAdapter(new ArrayWheelAdapter(
                                            PrefsDataProvider.monthDays31));
                            wheelThird.setCurrentItem(0);
                        }
                    }

                    // When the year changes, the day list is rebuilt for the current month. A day
                    // beyond the new list's length moves to its last entry. The listener does
                    // nothing while ageText shows the placeholder.
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                            if (!"请选择".equals(ageText.getText().toString())) {
                                int year = birthYears[newValue];
                                int month = wheelSecond.getCurrentItem();
                                month = PrefsDataProvider.monthDays12[month];

                                int date = wheelThird.getCurrentItem();
                                date = PrefsDataProvider.monthDays31[date];

                                if (month == 2) {
                                    if (isLeapYear(year)) {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays29));
                                        if (date > PrefsDataProvider.monthDays29.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    } else {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays28));
                                        if (date > PrefsDataProvider.monthDays28.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    }
                                } else if (month == 1 || month == 3
                                        || month == 5 || month == 7 || month == 8
                                        || month == 10 || month == 12) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays31));

                                    if (date > PrefsDataProvider.monthDays31.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays30));
                                    if (date > PrefsDataProvider.monthDays30.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                }
                            }
                        }
                    });
                    // When the month changes, the same day-list rebuild runs with the new month
                    // and the current year.
                    wheelSecond.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                            if (!"请选择".equals(ageText.getText().toString())) {
                                int month = PrefsDataProvider.monthDays12[newValue];
                                int year = wheelFirst.getCurrentItem();
                                year = birthYears[year];

                                int date = wheelThird.getCurrentItem();
                                date = PrefsDataProvider.monthDays31[date];
                                if (month == 2) {
                                    if (isLeapYear(year)) {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays29));
                                        if (date > PrefsDataProvider.monthDays29.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(
                                                            date - 1);
                                        }
                                    } else {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays28));
                                        if (date > PrefsDataProvider.monthDays28.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(
                                                            date - 1);
                                        }
                                    }
                                } else if (month == 1 || month == 3
                                        || month == 5 || month == 7
                                        || month == 8 || month == 10
                                        || month == 12) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays31));

                                    if (date > PrefsDataProvider.monthDays31.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays30));
                                    if (date > PrefsDataProvider.monthDays30.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                }
                            }
                        }
                    });

                    wheelThird.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                // The current code is passed in, and the chosen one returns under 1006; the sex
                // and dating opinion rows use 1007 and 1010.
                case R.id.la_rl_love_opinion: {
                    //恋爱观
                    final Intent intent = new Intent(activity, LaLoveOpinionActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("love_opinion", loveOpinionCode);
                    startActivityForResult(intent, 1006);
                }
                break;
                case R.id.la_rl_sex_opinion: {//性开放
                    final Intent intent = new Intent(activity, LaSexOpinionActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("sex_opinion", selectedSexOpinion);
                    startActivityForResult(intent, 1007);
                }
                break;
                case R.id.la_rl_dating_opinion: {// 初见方式
                    final Intent intent = new Intent(activity, LaDatingOpinionActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("dating_opinion", datingOpinionCode);
                    startActivityForResult(intent, 1010);
                }
                break;
                case R.id.la_native_place:
                case R.id.la_rl_native_place: {// 籍贯
                    // Native place uses one wheel filled by initSingleValuePicker.
                    pickerType = 17;
                    pickerTitle.setText(getString(R.string.la_select_native_place));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);//二级
                    wheelThird.setVisibility(View.GONE);//三级
                    initSingleValuePicker();
                }
                break;
                case R.id.la_userinfo_head:// 头像
                case R.id.la_userinfo_head_empty:
                    showHeadPicDialog();
                    break;
                // Cancel drops the picker without touching any field or snapshot.
                case R.id.la_wheel_cancel:
                    pickerType = -1;
                    removeAllWheelListeners();
                    pickerContainer.setVisibility(View.GONE);
                    break;
                case R.id.la_wheel_ok:
                    // OK commits the wheel position of the open picker into its field and display
                    // text. Each case closes the panel and re-evaluates the title button, except
                    // that a position outside the table or a refused default leaves the panel
                    // open.
                    removeAllWheelListeners();
                    switch (pickerType) {
                        case 2:// 居住地
                            final int provinceIndex = wheelFirst.getCurrentItem();
                            final int cityIndex = wheelSecond.getCurrentItem();
                            // The format is "province city", which collectChangedProfile and
                            // initAreaPickers split on the space.
                            addressText.setText(provinceNames[provinceIndex] + " " + cityNames[provinceIndex][cityIndex]);
                            pickerContainer.setVisibility(View.GONE);
                            pickerType = -1;
                            if (hasUnsavedChanges()) {
                                rightButtonText.setText(R.string.la_save);
                            } else {
                                rightButtonText.setText(R.string.la_edit);
                            }
                            break;
                        case 0:// 生日
                            try {
                                if (wheelFirst.getCurrentItem() >= birthYears.length) {
                                    return;
                                }
                                final int year = birthYears[wheelFirst.getCurrentItem()];
                                final int month = PrefsDataProvider.monthDays12[wheelSecond
                                        .getCurrentItem()];
                                final int date = PrefsDataProvider.monthDays31[wheelThird
                                        .getCurrentItem()];
                                // Month and day are zero-padded to two digits, for example 3
                                // becomes "03" and 11 stays "11", giving the yyyy-MM-dd form the
                                // other methods read back.
                                final String value = year
                                        + "-"
                                        + (month < 10 ? "0" + month : month)
                                        + "-"
                                        + (date < 10 ? "0" + date : date);

                                try {
                                    ageText.setText(String.format(resources
                                                    .getString(R.string.la_birth_star), value,
                                            AppUtils.getConstellation(value)));
                                } catch (Exception e) {
                                    // If formatting throws, the stored birthday is shown. If
                                    // building the date throws, the outer catch shows the select
                                    // placeholder.
                                    ageText.setText(userInfo.getAuthor());
                                }

                            } catch (final Exception e) {
                                ageText.setText(getString(R.string.la_please_select));
                            }
                            if (hasUnsavedChanges()) {
                                rightButtonText.setText(R.string.la_save);
                            } else {
                                rightButtonText.setText(R.string.la_edit);
                            }
                            pickerContainer.setVisibility(View.GONE);
                            pickerType = -1;
                            break;
                        case 17:// 籍贯
                            // heightIndex keeps the native-place position so the wheel reopens
                            // there.
                            heightIndex = wheelFirst.getCurrentItem();
                            if (heightIndex < nativePlaceNames.length) {
                                nativePlaceText.setText(nativePlaceNames[heightIndex]);
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 1:// 身高
                            if (wheelFirst.getCurrentItem() < heightOptions.length) {
                                // heightValue takes the entry's text without "cm", for example
                                // "175cm" gives "175". That value is what hasUnsavedChanges
                                // compares with oldHeight.
                                heightValue = heightOptions[wheelFirst
                                        .getCurrentItem()].getValue().replace("cm",
                                        "");
                                heightText
                                        .setText(heightOptions[wheelFirst
                                                .getCurrentItem()].getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 3:// 学历
                            educationIndex = wheelFirst.getCurrentItem();
                            if (educationIndex < educationOptions.length) {
                                // For order 1, choosing the 请选择 entry is refused with a toast, and
                                // the panel stays open. educationIndex already holds that
                                // position.
                                if (userInfo.getOrder() == 1) {
                                    if ("请选择".equals(educationOptions[educationIndex]
                                            .getValue())) {
                                        activityHelper.showToast("学历不能为默认哦~", 0);
                                        break;
                                    } else {
                                        educationText
                                                .setText(educationOptions[educationIndex]
                                                        .getValue());
                                        pickerContainer.setVisibility(View.GONE);
                                        pickerType = -1;
                                    }
                                } else {
                                    educationText
                                            .setText(educationOptions[educationIndex]
                                                    .getValue());
                                    pickerContainer.setVisibility(View.GONE);
                                    pickerType = -1;
                                }
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 12:// 体重
                            // The weight position is stored in genderCode, which
                            // collectChangedProfile reads for the "weight" key.
                            genderCode = wheelFirst.getCurrentItem();
                            if (genderCode < weightOptions.length) {
                                weightText.setText(weightOptions[genderCode].getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 13:// 血型
                            ageCode = wheelFirst.getCurrentItem();
                            if (ageCode < bloodOptions.length) {
                                bloodText.setText(bloodOptions[ageCode].getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 14:// 职业
                            heightCode = wheelFirst.getCurrentItem();
                            if (heightCode < jobOptions.length) {
                                jobText.setText(jobOptions[heightCode].getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;

                        case 4:// 收入
                            childrenCode = wheelFirst.getCurrentItem();
                            if (childrenCode < incomeOptions.length) {
                                if (userInfo.getOrder() == 1) {
                                    // Order 1 cannot pick the 请选择 income entry. As with education,
                                    // the panel stays open and childrenCode keeps the position.
                                    if ("请选择".equals(incomeOptions[childrenCode].getValue())) {
                                        activityHelper.showToast("收入不能为默认哦~", 0);
                                        break;
                                    } else {
                                        incomeText.setText(incomeOptions[childrenCode]
                                                .getValue());
                                        pickerContainer.setVisibility(View.GONE);
                                        pickerType = -1;
                                    }
                                } else {
                                    incomeText.setText(incomeOptions[childrenCode]
                                            .getValue());
                                    pickerContainer.setVisibility(View.GONE);
                                    pickerType = -1;
                                }
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 5:// 是否有车
                            hasCarIndex = wheelFirst.getCurrentItem();
                            if (hasCarIndex < hasCarOptions.length) {
                                hasCarText.setText(hasCarOptions[hasCarIndex]
                                        .getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 6:// 住房
                            hasHouseIndex = wheelFirst.getCurrentItem();
                            if (hasHouseIndex < hasHouseOptions.length) {
                                hasHouseText.setText(hasHouseOptions[hasHouseIndex]
                                        .getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }

                            break;
                        case 7:// 婚姻
                            drinkingCode = wheelFirst.getCurrentItem();
                            if (drinkingCode < marriageOptions.length) {
                                marriageText.setText(marriageOptions[drinkingCode]
                                        .getValue());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.la_rl_job:// 职业
                case R.id.la_job:
                    pickerType = 14;
                    pickerTitle.setText(getString(R.string.la_select_job));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    // The job wheel opens at the position AppUtils.getJobIndex finds for the shown
                    // text, and at 0 when the text is empty or not found.
                    wheelFirst.setAdapter(new ArrayWheelAdapter(jobOptions));
                    if (jobText.getText().toString().length() == 0
                            || "请选择".equals(jobText.getText().toString())) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            heightCode = AppUtils.getJobIndex(jobText.getText()
                                    .toString());
                            if (heightCode >= 0) {
                                wheelFirst.setCurrentItem(heightCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_weight:// 体重
                case R.id.la_weight:
                    pickerType = 12;
                    pickerTitle.setText(getString(R.string.la_select_weight));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(weightOptions));
                    // With no weight shown, order 1 opens at the "66-70kg" entry and order 2 at
                    // "46-50kg"; any other order leaves the wheel where it was. A filled row opens
                    // at genderCode.
                    if ("请选择".equals(weightText.getText().toString())
                            || weightText.getText().toString().length() == 0) {
                        if (userInfo.getOrder() == 1) {
                            wheelFirst.setCurrentItem(AppUtils.getWeightIndex(
                                    "66-70kg"));
                        } else {
                            if (userInfo.getOrder() == 2) {
                                wheelFirst.setCurrentItem(AppUtils.getWeightIndex(
                                        "46-50kg"));
                            }
                        }
                    } else {
                        wheelFirst.setCurrentItem(genderCode);
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_blod:// 血型
                case R.id.la_blod:// 血型
                    pickerType = 13;
                    pickerTitle.setText(getString(R.string.la_select_blod));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(bloodOptions));
                    if ("请选择".equals(bloodText.getText().toString())
                            || bloodText.getText().toString().length() == 0) {
                        // The blood, marriage, house and car pickers follow one pattern: position
                        // 0 when the row is empty, otherwise the position found for the shown
                        // text, and 0 on a miss.
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            ageCode = AppUtils.getBloodIndex(bloodText
                                    .getText().toString());
                            if (ageCode >= 0) {
                                wheelFirst.setCurrentItem(ageCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_marriage:// 婚姻
                case R.id.la_marriage:
                    pickerType = 7;
                    pickerTitle.setText(getString(R.string.la_select_marriage));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(
                            marriageOptions));
                    if ("请选择".equals(marriageText.getText().toString())
                            || marriageText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            drinkingCode = AppUtils.getMarriageIndex(marriageText
                                    .getText().toString());
                            if (drinkingCode >= 0) {
                                wheelFirst.setCurrentItem(drinkingCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_hashouse:// 住房情况
                case R.id.la_rl_hashouse:
                    pickerType = 6;
                    pickerTitle.setText(getString(R.string.la_select_hashouse));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(
                            hasHouseOptions));
                    if ("请选择".equals(hasHouseText.getText().toString())
                            || hasHouseText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            hasHouseIndex = AppUtils.getHouseIndex(hasHouseText
                                    .getText().toString());
                            if (hasHouseIndex >= 0) {
                                wheelFirst.setCurrentItem(hasHouseIndex);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_hascar:// 是否有车
                case R.id.la_rl_hascar:
                    pickerType = 5;
                    pickerTitle.setText(getString(R.string.la_select_hascar));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(hasCarOptions));
                    if ("请选择".equals(hasCarText.getText().toString())
                            || hasCarText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            hasCarIndex = AppUtils.getCarIndex(hasCarText
                                    .getText().toString());
                            if (hasCarIndex >= 0) {
                                wheelFirst.setCurrentItem(hasCarIndex);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_education:
                case R.id.la_education:
                    pickerType = 3;
                    pickerTitle
                            .setText(getString(R.string.la_select_education));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(
                            educationOptions));
                    if (educationText.getText().toString().length() == 0
                            || "请选择".equals(educationText.getText().toString())) {
                        // With no education shown, the wheel opens at the "本科" entry.
                        wheelFirst.setCurrentItem(AppUtils.getEducationIndex(
                                "本科"));
                    } else {
                        try {
                            educationIndex = AppUtils.getEducationIndex(educationText
                                    .getText().toString());
                            if (educationIndex >= 0) {
                                wheelFirst.setCurrentItem(educationIndex);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }

                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_income:// 收入
                case R.id.la_income:
                    pickerType = 4;
                    pickerTitle.setText(getString(R.string.la_select_income));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(incomeOptions));
                    if (incomeText.getText().toString().length() == 0
                            || "请选择".equals(incomeText.getText().toString())) {
                        if (userInfo.getOrder() == 1) {
                            // With no income shown, order 1 opens at "1万-2万元" and order 2 at
                            // "5千-1万元".
                            wheelFirst.setCurrentItem(AppUtils.getIncomeIndex(
                                    "1万-2万元"));
                        } else {
                            if (userInfo.getOrder() == 2) {
                                wheelFirst.setCurrentItem(AppUtils.getIncomeIndex(
                                        "5千-1万元"));
                            }
                        }
                    } else {
                        try {
                            childrenCode = AppUtils.getIncomeIndex(incomeText
                                    .getText().toString());
                            if (childrenCode >= 0) {
                                wheelFirst.setCurrentItem(childrenCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }

                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;

                case R.id.la_height:
                case R.id.la_rl_height:
                    pickerType = 1;
                    pickerTitle.setText(getString(R.string.la_select_height));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(heightOptions));
                    if (heightText.getText().toString().length() == 0
                            || "请选择".equals(heightText.getText().toString())) {
                        // With no height shown, order 1 opens at "175cm" and order 2 at "165cm",
                        // falling back to position 0 when the entry is missing.
                        if (userInfo.getOrder() == 1) {
                            int h = AppUtils.getHeightIndex("175cm");
                            if (h != -1) {
                                wheelFirst.setCurrentItem(h);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } else {
                            if (userInfo.getOrder() == 2) {
                                int h = AppUtils.getHeightIndex("165cm");
                                if (h != -1) {
                                    wheelFirst.setCurrentItem(h);
                                } else {
                                    wheelFirst.setCurrentItem(0);
                                }
                            }
                        }
                    } else {
                        try {
                            Logger.info("coco", "身高-->" + heightText.getText().toString());
                            int h = AppUtils.getHeightIndex(heightText.getText().toString());
                            Logger.info("coco", "身高index-->" + h);
                            if (h >= 0 && h < heightOptions.length) {
                                wheelFirst.setCurrentItem(h);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;

                case R.id.la_rl_card:// 身份认证
                    PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_INTERIOR_ID_CARD_STATUS", "-1");
                    // The identity screen opens whatever the stored status is.
                    startActivity(new Intent(activity,
                            LaIdentityAuthorityActivity.class));
                    break;
                case R.id.la_rl_video:
                    if (userInfo != null) {
                        // Status -1 opens the guide. Status 2 opens the viewer, or the guide when
                        // no video URL is stored. Statuses 0 and 1 open the viewer. Any other
                        // status does nothing. Each screen is tagged with frompage "16003".
                        int status = PrefsDataProvider.getPrefIntOrDefault(activity,
                                "PREFS_INTERIOR_VIDEO_STATUS", -1);
                        if (status == -1) {
                            Intent intent = new Intent(activity, LaVideoAuthenticateGuideAct.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        } else if (status == 2) {
                            final String vurl = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL");
                            if (TextUtils.isEmpty(vurl)) {
                                Intent intent = new Intent(activity, LaVideoAuthenticateGuideAct.class);
                                intent.putExtra("frompage", "16003");
                                startActivity(intent);
                                return;
                            }

                            Intent intent = new Intent(activity, LaVideoViewActivity.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        } else if (status == 0) {
                            Intent intent = new Intent(activity, LaVideoViewActivity.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        } else if (status == 1) {
                            Intent intent = new Intent(activity, LaVideoViewActivity.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        }
                    } else {
                        activityHelper.showToast("对不起，您的用户信息不存在");
                    }
                    break;
                case R.id.la_rl_car:// 车辆认证
                    String carAuthorityStatus = PrefsDataProvider.getPrefStringOrDefault(activity,
                            "PREFS_INTERIOR_CAR_STATUS", "-1");
                    Logger.info("car", "汽车审核状态-->" + carAuthorityStatus);
                    Logger.info("car", "汽车车牌-->"
                            + PrefsDataProvider.getPrefStringOrDefault(activity,
                            "PREFS_INTERIOR_CAR_BRAND", ""));
                    Logger.info("car", "汽车审核中车牌-->"
                            + PrefsDataProvider.getPrefStringOrDefault(activity,
                            "PREFS_INTERIOR_CAR_BRAND_REVIEW", ""));
                    // Pending or approved cars reopen the authority screen with the relevant brand
                    // and the reauthority flag: the review brand for "0" and the approved brand
                    // for "1". Any other status starts brand selection.
                    if ("0".equals(carAuthorityStatus)
                            || "1".equals(carAuthorityStatus)) {
                        String brand = "";
                        if ("0".equals(carAuthorityStatus)) {
                            brand = PrefsDataProvider.getPrefStringOrDefault(activity,
                                    "PREFS_INTERIOR_CAR_BRAND_REVIEW", "");
                        } else if ("1".equals(carAuthorityStatus)) {
                            brand = PrefsDataProvider.getPrefStringOrDefault(activity,
                                    "PREFS_INTERIOR_CAR_BRAND", "");
                        }
                        Intent intent = new Intent(activity, LaCarAuthorityActivity.class);
                        intent.putExtra("brand", brand);
                        intent.putExtra("reauthority", true);//重新认证
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(activity, LaSelectBrandActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    }

	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400. A year divisible by 100
	 * but not by 400 is not a leap year; one divisible by 400 is.
	 */
	private boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0 || (year % 400 == 0));
	}

	/**
	 * 选地区的滚轮
	 */
	private void initAreaPickers() {
		// The district table is loaded too, but the address picker shows only the province and
		// city wheels.
		provinceNames = appHelper.getProvinces();
		cityNames = appHelper.getCities();
		districtNames = appHelper.getDistricts();
		wheelFirst.setAdapter(new ArrayWheelAdapter(provinceNames), true);
		// "province city" text is located through AppUtils. A failed parse keeps provinceIndex and
		// cityIndex from the previous opening, 0 the first time.
		if (addressText.getText().toString().length()!=0&&!"请选择".equals(addressText.getText().toString())) {
			try {
				String str =addressText.getText().toString();
				String[] mstr = str.split(" ");
				provinceIndex = AppUtils.getProvinceIndex(mstr[0]);
				cityIndex = AppUtils.getCityIndex(provinceIndex,mstr[1]);
			} catch (Exception e) {
				// 解析失败时保留默认选中项
			}
			
		}
		wheelFirst.setCurrentItem(provinceIndex);
		wheelSecond.setAdapter(new ArrayWheelAdapter(cityNames[provinceIndex]), true);
		// The city position is clamped to the province's list. For example, position 12 with a
		// province of 5 cities becomes 4.
		if (cityIndex > cityNames[provinceIndex].length - 1) {
			cityIndex = cityNames[provinceIndex].length - 1;
			wheelSecond.setCurrentItem(cityIndex);
		} else {
			wheelSecond.setCurrentItem(cityIndex);
		}
		// A province change swaps in that province's cities and keeps the city position, clamped
		// the same way.
		wheelFirst.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					provinceIndex = newValue;
					wheelSecond.setAdapter(new ArrayWheelAdapter(cityNames[provinceIndex]), true);
					if (cityIndex > cityNames[provinceIndex].length - 1) {
						cityIndex = cityNames[provinceIndex].length - 1;
						wheelSecond.setCurrentItem(cityIndex);
					} else {
						wheelSecond.setCurrentItem(cityIndex);
					}
				} catch (Exception e) {
				}
			}
		});
		wheelSecond.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					cityIndex = newValue;
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Native places come from AppHelper, and the wheel opens at the position for the shown text or
	 * at the last stored heightIndex.
	 */
	private void initSingleValuePicker() {
		nativePlaceNames = appHelper.getNativePlaces();
		wheelFirst.setAdapter(new ArrayWheelAdapter(nativePlaceNames), true);
		if (nativePlaceText.getText().toString().length()!=0&& !"请选择".equals(nativePlaceText.getText().toString())) {
			try {
				heightIndex = AppUtils.getNativePlaceIndex(nativePlaceText.getText().toString());
			} catch (Exception e) {
			}
			
		}
		wheelFirst.setCurrentItem(heightIndex);
		wheelFirst.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * If checkRequiredFields fails, it has already shown a toast and scrolled, and the screen
	 * stays. Unsaved changes ask first through the leave dialog; otherwise the tiles are stripped
	 * and the profile goes back with RESULT_OK.
	 */
	@Override
	protected void onLeftButtonClick() {
		if (userInfo == null) {
			setResult(RESULT_CANCELED);
			super.onLeftButtonClick();
			return;
		}
		if (checkRequiredFields()) {
			if (hasUnsavedChanges()) {
				createCustomDialog("温馨提示", "离开前先保存资料吗？",
						this.getString(R.string.la_save),
						this.getString(R.string.la_cancel),
						new DialogCallbackListener(), new DiscardClickListener(),
				null, true, R.layout.la_myself_dialog_yes).show();
			} else {
				// 最后一个选项删除
				if (photoAdapter.getPhotoList().size() > 0&&"add".equals(photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size() - 1)[2])) {
					photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size() - 1);
				}
				if (privatePhotoAdapter.getPhotoList().size() > 0&&"add".equals(privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
					privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size() - 1);
				}
				userInfo.setPairs(photoAdapter.getPhotoList());
				userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
				userInfo.setStartPage(photoAdapter.getPhotoList().size());
				Intent dataIntent = new Intent();
				dataIntent.putExtra("lauserinfo", userInfo);
				setResult(RESULT_OK, dataIntent);
				super.onLeftButtonClick();
			}
		}
	}

	/**
	 * The button's text is its state: "edit" only switches it to "save". "Save" validates, then
	 * saves the changes, or leaves with RESULT_OK when nothing changed. Fast double taps are
	 * ignored.
	 */
	@Override
	protected void onRightButtonClick() {
		if (!AppUtils.isFastDoubleClick()) {
			if (resources.getString(R.string.la_save).equals(rightButtonText.getText().toString())) {
				if (userInfo == null) {
					return;
				}
				if (checkRequiredFields()) {
					if (hasUnsavedChanges()) {
						checkAndSave();
					} else {
						activityHelper.showToast("没有需要保存的项");
						// 最后一个选项删除
						if (photoAdapter.getPhotoList().size() > 0 && "add".equals(photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size() - 1)[2])) {
							photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size() - 1);
						}
						if (privatePhotoAdapter.getPhotoList().size() > 0 && "add".equals(privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
							privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size() - 1);
						}
						userInfo.setPairs(photoAdapter.getPhotoList());
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						userInfo.setStartPage(photoAdapter.getPhotoList().size());
						Intent dataIntent = new Intent();
						dataIntent.putExtra("lauserinfo", userInfo);
						setResult(RESULT_OK, dataIntent);
						finish();
					}
				}
			} else if (resources.getString(R.string.la_edit).equals(rightButtonText.getText().toString())) {
				rightButtonText.setText(R.string.la_save);
			}
		}
	}

	/**
	 * Called before each picker is set up and on OK or cancel, so each wheel carries only the
	 * current picker's listeners.
	 */
	private void removeAllWheelListeners() {
		wheelFirst.removeAllChangingListener();
		wheelSecond.removeAllChangingListener();
		wheelThird.removeAllChangingListener();
	}

	/**
	 * Only RESULT_OK results are handled; cancelled pickers and viewers change nothing. Every
	 * exception, including a null data intent, is caught and only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		Logger.info("eeee", "onActivityResult"+resultCode);
		switch (resultCode) {
        case RESULT_OK:
        	switch (requestCode) {
        	case 1: // 调用系统相册-选择图片
        		if (resultCode == RESULT_OK && null != data) {
        			String imgFilePath = null;
        			String[] filePathColumns = {MediaStore.Images.Media.DATA}; 
        			// The file path behind the picked URI is read from its DATA column. A null
        			// cursor leaves the path null, which shows the format toast.
        			mediaCursor2 = activity.managedQuery(data.getData(), filePathColumns, null, null, null);
        			if (mediaCursor2 != null) {
        				int columnIndex = mediaCursor2.getColumnIndexOrThrow(filePathColumns[0]); 
        				mediaCursor2.moveToFirst();
        				imgFilePath = mediaCursor2.getString(columnIndex);
        			}
        			if(TextUtils.isEmpty(imgFilePath)) {
        				activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
        				break;
        			}
        			// HttpTools.isImageSizeValid rejects the file before any cropping starts.
        			if (!HttpTools.isImageSizeValid(imgFilePath)) {
        				activityHelper.showToast("您选择的图片太小，请选择清晰大图哦", Toast.LENGTH_LONG);
        				break;
        			}
        			// The extension after the last dot must be png, jpg or jpeg in any case; for
        			// example "a.JPG" passes, and a path with no dot is refused.
        			int index = imgFilePath.lastIndexOf(".");
        			if (index > 0) {
        				Logger.info("LaMyDetailsActivity", "index = " + index);
        				String prefix = imgFilePath.substring(index + 1);
        				if (prefix.equalsIgnoreCase("png")
        						|| prefix.equalsIgnoreCase("jpg")
        						|| prefix.equalsIgnoreCase("jpeg")) {
        					cropHeadImage(data.getData());
        				} else {
        					activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
        				}
        			} else {
        				activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
        			}
        		}
        		break;
        	case 2: // 调用照相机
        		if (resultCode == RESULT_OK) {
        			if (!Environment.getExternalStorageState().equals(
        					Environment.MEDIA_MOUNTED)) {
        				activityHelper.showToast("请插入SD卡!");
        				break;
        			} 
        			// The camera result is read from headCameraUri.
        			Uri imageUri = headCameraUri;
        			if (imageUri != null) {
        				cropHeadImage(imageUri);
        			}
        		}
        		break;
        	case 3: // 拍照返回
        		if (resultCode == RESULT_OK){
        			if (photoUri != null) {
        				Logger.info("fill", "imageUri-->" +photoUri.toString());
        				// The cropped image is decoded and saved as a local copy. The upload then
        				// sends the crop URI's string with the sex from PREFS_SEX_OF_LA, and its
        				// reply reaches profileReceiver as update_head_me.
        				headBitmap = decodeBitmapFromUri(photoUri);
        				saveHeadBitmap(headBitmap);
        				pendingUri = photoUri;
        				if (pendingUri == null) {
        					activityHelper.showToast("请选择要上传的头像");
        					break;
        				}
        				showProgressDialog("正在上传头像……");
        				BizUtil.getInstance().addHead(activity,PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"),pendingUri+"","image/png","com.ralnetia.action_la_update_head_me");
        			}
        		} 
        		break; 
        	case 100:
        	case 101:
        		// The camera codes 100 and 105 use the URI stored by takePhotoTo, and the gallery
        		// codes 101 and 106 read it from data.
        		handlePickResult(requestCode, data,"public");
        		break;
        	case 105:
        	case 106:
        		handlePickResult(requestCode, data,"private");
        		break;
        	case REQUEST_CODE_PUBLIC_PHOTOS: // 公开照片多选
        		// The viewer's list returns without the tile, which is added back under the same
        		// 20-entry rule as in initViews.
        		List<String[]> photolist = (List<String[]>) data.getSerializableExtra("photos");
        		if (photolist.size()>0) {
        			if (photolist.size()<20
        					&&!"add".equals(photolist.get(photolist.size()-1)[0])) {
        				photolist.add(new String[]{"add","add","add"});
        			}
				}else {
					photolist.add(new String[]{"add","add","add"});
				}
        		featureLabels = photolist;
        		photoAdapter.setPhotoList(photolist);
        		photoAdapter.notifyDataSetChanged();
				break;
        	case REQUEST_CODE_PRIVATE_PHOTOS://私有照片
        		// Private list from the viewer, re-tiled under the 10-entry rule.
        		List<String[]> photolist2 = (List<String[]>) data.getSerializableExtra("photos");
        		if (photolist2.size()>0) {
					if (photolist2.size()<10&&!"add".equals(photolist2.get(photolist2.size()-1)[0])) {
						photolist2.add(new String[]{"add","add","add"});
					}
				}else {
					photolist2.add(new String[]{"add","add","add"});
				}
        		privatePhotos = photolist2;
        		privatePhotoAdapter.setPhotoList(photolist2);
        		privatePhotoAdapter.notifyDataSetChanged();
        		break;
        	case 1000: // 选魅力部位返回
				Logger.info("LaMyDetailsActivity","选魅力部位返回" + data.getStringExtra("labels"));
				// Each label picker returns its comma-separated keys under "labels". The matching
				// row is redrawn and the title button updated.
				attractivePart = data.getStringExtra("labels");
				refreshLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1001: // 选个性特征
				Logger.info("LaMyDetailsActivity","选个性 特征返回" + data.getStringExtra("labels"));
				featureIds = data.getStringExtra("labels");
				refreshFeatureLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1002: // 选兴趣爱好返回
				Logger.info("LaMyDetailsActivity","选兴趣爱好返回"+ data.getStringExtra("labels"));
				hobbies = data.getStringExtra("labels");

				refreshHobbyLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1003: // 选喜欢的异性返回
				Logger.info("LaMyDetailsActivity","选喜欢的异性返回"+ data.getStringExtra("labels"));
				appearanceLabels = data.getStringExtra("labels");

				refreshLikeLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1004: // 选标签返回
				Logger.info("LaMyDetailsActivity","选标签返回" + data.getStringExtra("labels"));
				editLabels = data.getStringExtra("labels");

				this.refreshLabelSection();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1005://刷新资料
        		// Request 1005 resets the head state to 0 and shows the stored head, unless its
        		// URL is empty or contains 审核.
        		if (resultCode == RESULT_OK) {//修改成功才刷新页面
        			userInfo.setEndPage(0);
        			if (userInfo.getEndPage()==0) {
    					actionButton.setVisibility(View.GONE);
    					avatarImage.setVisibility(View.VISIBLE);
    					String picurl = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
    					
    					Logger.info("uuuj", "我页修改后头像的地址-->"+picurl);
    					if (!TextUtils.isEmpty(picurl) && !picurl.contains("审核")) {
    						imageLoader.displayImage(AppUtils.toImageUrl(picurl), avatarImage,avatarDisplayOptions);
    					}
    					headHintText.setTextColor(resources.getColor(R.color.la_white));
    					headHintText.setText(getString(R.string.la_me_text10));
    					findViewById(R.id.rl_head_bottom).setVisibility(View.VISIBLE);
    				}
				}
        		
        		break;
        	case 1006://对爱情的看法
        		// A missing extra reads 0, and only positive codes are kept, so returning without
        		// a choice leaves the previous code and text.
        		int love_opinion =data.getIntExtra("love_opinion", 0);
        		Logger.info("LaChan", "对爱情的看法-->"+love_opinion);
        		if (love_opinion>0) {
        			loveOpinionCode = love_opinion;
        			Logger.info("LaUtil", "对爱情的看法-->"+love_opinion);
        			int loveOpinionIndex = AppUtils.getLoveOpinionIndex(love_opinion);
        			if (loveOpinionIndex>-1&&loveOpinionIndex<loveOpinionOptions.length) {
        				loveOpinionText.setVisibility(View.VISIBLE);
        				loveOpinionEmptyText.setVisibility(View.GONE);
        				loveOpinionText.setText(loveOpinionOptions[loveOpinionIndex].getValue());
        			}else {
        				loveOpinionText.setVisibility(View.GONE);
        				loveOpinionEmptyText.setVisibility(View.VISIBLE);
        				loveOpinionText.setText("");
        			}
        			
				}
        		
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1007://对性的看法
        		int sex_opinion =data.getIntExtra("sex_opinion", 0);
        		if (sex_opinion>0) {
        			selectedSexOpinion = sex_opinion;
        			Logger.info("LaUtil", "对性的看法-->"+sex_opinion);
        			int sexOpinionIndex = AppUtils.getSexOpinionIndex(sex_opinion);
        			if (sexOpinionIndex>-1&&sexOpinionIndex<sexOpinionOptions.length) {
        				sexOpinionText.setVisibility(View.VISIBLE);
        				sexOpinionEmptyText.setVisibility(View.GONE);
        				sexOpinionText.setText(sexOpinionOptions[sexOpinionIndex].getValue());
        			}else {
        				sexOpinionText.setVisibility(View.GONE);
        				sexOpinionEmptyText.setVisibility(View.VISIBLE);
        				sexOpinionText.setText("");
        			}
        			
				}
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1010://交友想法
        		int dating_opinion =data.getIntExtra("dating_opinion", 0);
        		Logger.info("LaChan", "交友想法-->"+dating_opinion);
        		if (dating_opinion>0) {
        			datingOpinionCode = dating_opinion;
        			Logger.info("LaUtil", "交友想法-->"+dating_opinion);
        			int datingOpinionIndex = AppUtils.getDatingOpinionIndex(dating_opinion);
        			if (datingOpinionIndex>-1&&datingOpinionIndex<datingOpinionOptions.length) {
        				datingOpinionText.setVisibility(View.VISIBLE);
        				datingOpinionEmptyText.setVisibility(View.GONE);
        				datingOpinionText.setText(datingOpinionOptions[datingOpinionIndex].getValue());
        			}else {
        				datingOpinionText.setVisibility(View.GONE);
        				datingOpinionEmptyText.setVisibility(View.VISIBLE);
        				datingOpinionText.setText("");
        			}
        			
				}
        		
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
            case REQUEST_CODE_RECORD_VIDEO:
                // The recorder result gives the video path, thumbnails and duration. The first
                // thumbnail is logged, and all of them go to the preview screen.
                VideoEditResult result = new VideoEditResult(data);
                String videoPath = result.getPath();
                String[] imagePaths = result.getThumbnails();
                Logger.info("img_config", "视频路径:" + videoPath + "图片路径:" + imagePaths[0]);
                Intent intent = new Intent(activity, LaVideoPreviewActivity.class);
                intent.putExtra("videopath", videoPath);
                intent.putExtra("imgpath", imagePaths);
                intent.putExtra("duration", result.getDuration());
                intent.putExtra("frompage", "16003");
                startActivity(intent);
                break;
        	default:
        		break;
        	}
        	break;
		default:
			break;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Starts from true and clears only when every field equals its snapshot, so one difference
	 * keeps it true. A birthday text of ten characters or fewer counts as unchanged, and the text
	 * fields other than the nickname are compared trimmed.
	 */
	private boolean hasUnsavedChanges() {
		boolean changed = true;

		if (oldNickname.equals(nicknameEdit.getText().toString())
				&& (ageText.getText().toString().length() <=10 || oldBirthday.equals(ageText.getText().toString().substring(0, 10)))
				&& oldHeight.equals(heightValue)
				&& oldAddress.equals(addressText.getText().toString())
				&& oldNativePlace.equals(nativePlaceText.getText().toString())

				&& oldWeight == genderCode
				&& oldBlood == ageCode
				
				&& oldLabels.equals(editLabels)
				&& oldIsay.equals(heightEdit.getText().toString().trim())
				&& oldFeature.equals(featureIds)
				&& oldHobby.equals(hobbies)
				&& oldCharm.equals(attractivePart)
				&& oldLikes.equals(appearanceLabels)
				&& oldEducation == educationIndex
				&& oldIncome == childrenCode
				&& oldJob == heightCode
				&& oldMarriage == drinkingCode
				&& oldHashouse == hasHouseIndex
				&& oldHascar == hasCarIndex
				&& oldWantChild == birthDayIndex
				&& oldDistance == carCode
				&& oldBefmarry == educationCode
				&& oldWithParent == incomeCode
				
				&& oldLoveOpinion == loveOpinionCode
				&& oldSexOpinion == selectedSexOpinion
				&& oldQq.equals(qqEdit.getText().toString().trim())
				&& oldDatingOpinion == datingOpinionCode
				&& oldWeixin.equals(weixinEdit.getText().toString().trim())
				) {
			Logger.info("LaChan", "是否有变化-->"+false);
			changed = false;
		}
		return changed;
	}

	/**
	 * Rebuilds the dating list from userInfo.getPhotos(). Order 1 hides the section; otherwise an
	 * empty list shows a publish button and a filled one shows a row per item. Errors are caught,
	 * leaving whatever was built.
	 */
	private void refreshDatingSection() {
		try {
			datingContainer.removeAllViews();
			if (userInfo.getOrder() == 1) {// 男
				datingContainer.setVisibility(View.GONE);
				datingEmptyLayout.setVisibility(View.GONE);
				this.findViewById(R.id.split_dating).setVisibility(View.GONE);
				this.findViewById(R.id.la_rl_dating).setVisibility(View.GONE);
			} else {
				if (userInfo.getPhotos() == null
						|| (userInfo.getPhotos() != null && userInfo.getPhotos()
								.size() == 0)) {
					datingContainer.setVisibility(View.GONE);
					datingEmptyLayout.setVisibility(View.VISIBLE);
					this.findViewById(R.id.btn_release_dating)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Once PREFS_SHOW_DATING_RELEASE_HINT is true, the publish
									// button skips the rules dialog and opens theme selection
									// directly.
									boolean isShow = PrefsDataProvider
											.getPrefBoolean(
													activity,
													"PREFS_SHOW_DATING_RELEASE_HINT",
													false);
									if (!isShow) {
										String aString = PrefsDataProvider
												.getPrefStringOrDefault(
														activity,
														"la_dating_rule",
														"");
										String aStringTitle = PrefsDataProvider
												.getPrefStringOrDefault(
														activity,
														"la_dating_rule_title",
														"");
										// The rules text and title come from prefs, with resource
										// strings as the fallback when either is empty.
										String hintMessage = TextUtils
												.isEmpty(aString) ? resources
												.getString(R.string.la_dating_release_hint)
												: aString;
										String title = TextUtils
												.isEmpty(aStringTitle) ? resources
												.getString(R.string.la_dating_release_hint_title)
												: aStringTitle;
										// The handler and 255 are handed to the dialog, and
										// message 255 in handleDelayedMessage stores the flag that
										// skips this dialog from then on.
										Dialog alertDialog = AppUtils
												.createCustomDialog(title,
														hintMessage,
														resources.getString(R.string.la_i_know),
														"",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		activity,
																		LaDatingThemeSelectActivity.class);
																startActivity(intent);
																activity.overridePendingTransition(
																		R.anim.top_in,
																		0);
															}
														}, null, null, false,
														activity,
														R.layout.la_custom_dialog_with_closebtn_checkbox,
														resources
																.getString(R.string.la_not_remind_any_more),
														true, handler,
														255,
														254,
														true);
										alertDialog.show();
									} else {
										Intent intent = new Intent(activity,
												LaDatingThemeSelectActivity.class);
										startActivity(intent);
										activity.overridePendingTransition(
												R.anim.top_in, 0);
									}

								}
							});
				} else {
					datingContainer.setVisibility(View.VISIBLE);
					datingEmptyLayout.setVisibility(View.GONE);
					this.findViewById(R.id.la_rl_dating).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(activity,
											LaMyDatingActivityFemale.class));
								}
							});
					int count = userInfo.getPhotos().size();
					Logger.info("gift", "约会数量-->" + count);
					for (int i = 0; i < count; i++) {
						TopicItem datingItem = userInfo.getPhotos().get(i);
						Logger.info("gift", "约会-->"
								+ datingItem.toString());
						View view = inflater.inflate(
								R.layout.la_item_dating_userinfo, null);
						ImageView iv_dating_type = (ImageView) view
								.findViewById(R.id.iv_dating_type);
						TextView tv_dating_theme = (TextView) view
								.findViewById(R.id.tv_dating_theme);
						TextView tv_dating_content = (TextView) view
								.findViewById(R.id.tv_dating_content);
						TextView tv_dating_time = (TextView) view
								.findViewById(R.id.tv_dating_time);
						TextView tv_dating_addr = (TextView) view
								.findViewById(R.id.tv_dating_addr);
						Button btn_view_dating_detail = (Button) view
								.findViewById(R.id.btn_view_dating_detail);
						// Values 0 to 6 of getSex() pick the theme icon, and any other value uses
						// icon 0.
						switch (datingItem.getSex()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6: {
							iv_dating_type
									.setImageResource(AppConstants2.datingThemeIcons[datingItem
											.getSex()]);
							break;
						}
						default:
							iv_dating_type
									.setImageResource(AppConstants2.datingThemeIcons[0]);
							break;
						}
						// Each text field hides when its source is empty. Time and address are
						// formatted through la_dating_time and la_dating_addr.
						if (TextUtils.isEmpty(datingItem.getRemark())) {
							tv_dating_theme.setVisibility(View.GONE);
						} else {
							tv_dating_theme.setVisibility(View.VISIBLE);
							tv_dating_theme.setText(datingItem.getRemark());
						}
						if (TextUtils.isEmpty(datingItem.getTitle())) {
							tv_dating_content.setVisibility(View.GONE);
						} else {
							tv_dating_content.setVisibility(View.VISIBLE);
							tv_dating_content.setText(datingItem.getTitle());
						}
						if (TextUtils.isEmpty(datingItem.getUid())) {
							tv_dating_time.setVisibility(View.GONE);
						} else {
							tv_dating_time.setVisibility(View.VISIBLE);
							tv_dating_time
									.setText(String
											.format(resources
													.getString(R.string.la_dating_time),
													datingItem.getUid()));
						}
						if (TextUtils.isEmpty(datingItem.getExtra3())) {
							tv_dating_addr.setVisibility(View.GONE);
						} else {
							tv_dating_addr.setVisibility(View.VISIBLE);
							tv_dating_addr
									.setText(String
											.format(resources
													.getString(R.string.la_dating_addr),
													datingItem.getExtra3()));
						}
						Logger.info("dating",
								"约会类型-->" + datingItem.getType());
						// Row and button share one listener, so both open the same detail screen.
						DatingItemClickListener clickListener = new DatingItemClickListener(
								datingItem.getId(), datingItem.getType());
						btn_view_dating_detail.setOnClickListener(clickListener);
						view.setOnClickListener(clickListener);
						datingContainer.addView(view);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order 1 hides the gift section. For others, no items shows the empty image and text;
	 * otherwise up to three gifts fill fixed slots, and any exception hides the container.
	 */
	private void refreshGiftSection() {
		if (userInfo.getOrder() == 1) {// 男生
			this.findViewById(R.id.split_gift).setVisibility(View.GONE);
			this.findViewById(R.id.la_rl_gift).setVisibility(View.GONE);
			this.findViewById(R.id.rl_gift_info).setVisibility(View.GONE);
		} else {
			if (userInfo.getItems() == null
					|| (userInfo.getItems() != null && userInfo.getItems()
							.size() == 0)) {
				giftContainer.setVisibility(View.GONE);
				giftEmptyImage.setVisibility(View.VISIBLE);
				giftEmptyText.setVisibility(View.VISIBLE);
			} else {
				giftContainer.setVisibility(View.VISIBLE);
				giftEmptyImage.setVisibility(View.GONE);
				giftEmptyText.setVisibility(View.GONE);

				int count = userInfo.getItems().size();
				// Order 2 opens the received-gifts screen. The order 1 branch opens the sent-gifts
				// screen with "page" set to "sended".
				View.OnClickListener giftOnClickListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (userInfo.getOrder() == 2) {// 女生

							Intent intent;
							intent = new Intent(activity,
									LaReceivedGiftGroupActivityFemale.class);
							startActivity(intent);
						} else if (userInfo.getOrder() == 1) {// 男生
							Intent intent = new Intent(activity,
									LaSendedGiftGroupActivityMale.class);
							intent.putExtra("page", "sended");
							startActivity(intent);

						}
					}

				};
				findViewById(R.id.rl_gift_info).setOnClickListener(
						giftOnClickListener);
				findViewById(R.id.la_rl_gift).setOnClickListener(
						giftOnClickListener);
				Logger.info("gift", "礼物数量-->" + count);
				try {
					// 显示几个view,展示几个对应的礼物
					switch (count) {
					case 0:
						giftContainer.setVisibility(View.GONE);
						break;
					case 1:
						gift2Layout.setVisibility(View.INVISIBLE);
						gift3Layout.setVisibility(View.INVISIBLE);
						gift1Layout.setVisibility(View.VISIBLE);
						CountedSelectableItem item = userInfo.getItems().get(0);
						imageLoader.displayImage(item.getPicture(),
								this.arrowImage, displayOptions, null);
						gift1Count.setText(item.getCount() + "");
						break;
					case 2:
						gift3Layout.setVisibility(View.INVISIBLE);
						gift1Layout.setVisibility(View.VISIBLE);
						gift2Layout.setVisibility(View.VISIBLE);

						item = userInfo.getItems().get(0);
						imageLoader.displayImage(item.getPicture(),
								this.arrowImage, displayOptions, null);
						gift1Count.setText(item.getCount() + "");

						CountedSelectableItem item2 = userInfo.getItems()
								.get(1);
						imageLoader.displayImage(item2.getPicture(),
								this.gift2Image, displayOptions, null);
						gift2Count.setText(item2.getCount() + "");
						break;
					default:
						gift1Layout.setVisibility(View.VISIBLE);
						gift2Layout.setVisibility(View.VISIBLE);
						gift3Layout.setVisibility(View.VISIBLE);

						item = userInfo.getItems().get(0);
						imageLoader.displayImage(item.getPicture(),
								this.arrowImage, displayOptions, null);
						gift1Count.setText(item.getCount() + "");

						item2 = userInfo.getItems().get(1);
						imageLoader.displayImage(item2.getPicture(),
								this.gift2Image, displayOptions, null);
						gift2Count.setText(item2.getCount() + "");

						CountedSelectableItem item3 = userInfo.getItems()
								.get(2);
						imageLoader.displayImage(item3.getPicture(),
								this.gift3Image, displayOptions, null);
						gift3Count.setText(item3.getCount() + "");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					giftContainer.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 刷新标签
	 */
	private void refreshLabelSection() {
		// An empty list shows the tappable hint; otherwise the chips are rebuilt from scratch, so
		// repeated calls never stack rows.
		if (TextUtils.isEmpty(this.editLabels)) {
			this.labelEmptyText.setVisibility(View.VISIBLE);
			this.labelContainer.removeAllViews();
			this.labelContainer.setVisibility(View.GONE);
			this.findViewById(R.id.rl_label_hint).setOnClickListener(
					editLabelsListener);
			this.labelEmptyText.setOnClickListener(editLabelsListener);
		} else {
			this.labelEmptyText.setVisibility(View.GONE);
			this.labelContainer.setVisibility(View.VISIBLE);
			this.labelContainer.removeAllViews();
			this.findViewById(R.id.rl_label_hint).setOnClickListener(
					editLabelsListener);
			this.labelContainer.setOnClickListener(editLabelsListener);

			int count = labelList.size();
			try {
				String[] editStrings = editLabels.split(",");
				String strings = "";
				Logger.info("iscity", "我的标签-->" + editStrings);
				Logger.info("iscity", "我的标签个数-->" + editStrings.length);
				Logger.info("iscity", "size-->" + count);
				// Nothing is drawn unless both the key list and labelList have entries.
				if (editStrings.length > 0 && count > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					TextView textView1 = null, textView2 = null, textView3 = null, textView4 = null;
					View labelView = null;
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only keys present in labelList are kept. A non-numeric key throws, and the
					// catch stops the drawing there.
					List<String> matchs = new ArrayList<String>();
					for (String string : editStrings) {
						if (!TextUtils.isEmpty(string)) {
							int key = Integer.parseInt(string);
							int index = AppUtils.indexOfKey(labelList, key);
							if (index != -1) {
								matchs.add(string);
							}
						}
					}
					// Chips fill rows of four: j counts placed chips, and at j%4 == 0 the previous
					// row is added and a new one inflated. Example: 6 labels add row one at j = 4,
					// and row two holds chips 5 and 6.
					for (String string : matchs.toArray(new String[matchs
							.size()])) {
						for (int i = 0; i < count; i++) {
							strings = string;
							Logger.info("iscity", "strings->" + strings);

							if (Integer.parseInt(strings) == labelList.get(
									i).getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->"
												+ j);
										labelContainer.addView(labelView);
									}
									labelView = inflater.inflate(
											R.layout.la_label_item, null);
									Logger.info("iscity", "j-实例view，显示TextView1->"
											+ j);
									// Every label row gets left, top and right margins of 12, 14
									// and 15.5 dp.
									layoutParams
											.setMargins(
													(int) (12 * AppConstants2.density),
													(int) (14 * AppConstants2.density),
													(int) (15.5 * AppConstants2.density),
													0);
									labelView.setLayoutParams(layoutParams);

									textView1 = (TextView) labelView
											.findViewById(R.id.label_1);
									textView1
											.setVisibility(View.VISIBLE);
									textView1
											.setBackgroundResource(featureBackgrounds[4]);
									textView1.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView1.setText(labelList.get(i)
											.getValue());
									textView1
											.setOnClickListener(editLabelsListener);

								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->"
											+ j);
									textView2 = (TextView) labelView
											.findViewById(R.id.label_2);
									textView2
											.setVisibility(View.VISIBLE);
									textView2
											.setBackgroundResource(featureBackgrounds[4]);
									textView2.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView2.setText(labelList.get(i)
											.getValue());
									textView2
											.setOnClickListener(editLabelsListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->"
											+ j);
									textView3 = (TextView) labelView
											.findViewById(R.id.label_3);
									textView3
											.setVisibility(View.VISIBLE);
									textView3
											.setBackgroundResource(featureBackgrounds[4]);
									textView3.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView3.setText(labelList.get(i)
											.getValue());
									textView3
											.setOnClickListener(editLabelsListener);

								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->"
											+ j);
									textView4 = (TextView) labelView
											.findViewById(R.id.label_4);
									textView4
											.setVisibility(View.VISIBLE);
									textView4
											.setBackgroundResource(featureBackgrounds[4]);
									textView4.setTextColor(resources
											.getColor(labelColors[0]));
									// 標簽
									textView4.setText(labelList.get(i)
											.getValue());
									textView4
											.setOnClickListener(editLabelsListener);
								}
								break;
							}
						}
						j++;

					}
					Logger.info("iscity", "j--前->" + j);
					// j-1
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						textView1.setVisibility(View.VISIBLE);
						((TextView) labelView.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) labelView.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) labelView.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);

					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						((TextView) labelView.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) labelView.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);

					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						textView3.setVisibility(View.VISIBLE);
						((TextView) labelView.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->"
								+ j);
						textView1.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.VISIBLE);
						textView3.setVisibility(View.VISIBLE);
						textView4.setVisibility(View.VISIBLE);
					}
					// The last row is added only here, since the loop adds a row only when the
					// next one starts.
					labelContainer.addView(labelView);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}


	/**
	 * 刷新个性特征，每行最多四个标签
	 */
	private void refreshFeatureLabels() {
		// Works like the label row but uses la_feature_item: the first row has no top margin, and
		// later rows have 14 units scaled by AppConstants2.femaleDisplayOptions. Chips use
		// background 0 and color 4.
		if (TextUtils.isEmpty(featureIds)) {
			featureEmptyText.setVisibility(View.VISIBLE);
			featureContainer.removeAllViews();
			featureContainer.setVisibility(View.GONE);
			featureEmptyText.setOnClickListener(featureClickListener);
		} else {

			featureEmptyText.setVisibility(View.GONE);
			featureContainer.setVisibility(View.VISIBLE);
			featureContainer.removeAllViews();
			featureContainer.setOnClickListener(featureClickListener);
			int size = featureList.size();
			try {
				String[] cfeatures = featureIds.split(",");
				Logger.info("iscity", "我的个性特征-->" + cfeatures);
				Logger.info("iscity", "我的个性特征个数-->" + cfeatures.length);
				Logger.info("iscity", "size-->" + size);
				// Rows of four and the last-row trimming follow the same j arithmetic as
				// refreshLabelSection.
				if (cfeatures.length > 0 && size > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					View v = null;
					TextView t1 = null, t2 = null, t3 = null, t4 = null;
					int count = 0;
					List<String> itemList = new ArrayList<String>();
					for (String string : cfeatures) {
						if (!TextUtils.isEmpty(string)) {
							int element = Integer.parseInt(string);
							if (AppUtils.indexOfKey(featureList, element) != -1) {
								itemList.add(string);
								count++;
							}
						}
					}
					String[] strings = new String[count];
					itemList.toArray(strings);

					for (String strings2 : strings) {
						Logger.info("iscity", "我的个性特征-->" + strings2);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + strings2);
							if (Integer.parseInt(strings2) == featureList.get(i)
									.getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										featureContainer.addView(v);
									}
									v = inflater.inflate(R.layout.la_feature_item, null);
									Logger.info("iscity",
											"j-实例view，显示TextView1->" + j);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									if (j == 0) {
										params.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									} else {
										params.setMargins(
												0,
												(int) (14 * AppConstants2.femaleDisplayOptions),
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									}
									v.setLayoutParams(params);
									t1 = (TextView) v
											.findViewById(R.id.label_1);
									t1.setVisibility(View.VISIBLE);
									t1.setBackgroundResource(featureBackgrounds[0]);
									t1.setTextColor(getResources().getColor(
											labelColors[4]));
									t1.setText(featureList.get(i).getValue());
									t1.setOnClickListener(featureClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);

									t2 = (TextView) v
											.findViewById(R.id.label_2);
									t2.setVisibility(View.VISIBLE);
									t2.setBackgroundResource(featureBackgrounds[0]);
									t2.setTextColor(getResources().getColor(
											labelColors[4]));
									t2.setText(featureList.get(i).getValue());
									t2.setOnClickListener(featureClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									t3 = (TextView) v
											.findViewById(R.id.label_3);
									t3.setVisibility(View.VISIBLE);
									t3.setBackgroundResource(featureBackgrounds[0]);
									t3.setTextColor(getResources().getColor(
											labelColors[4]));
									t3.setText(featureList.get(i).getValue());
									t3.setOnClickListener(featureClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									t4 = (TextView) v
											.findViewById(R.id.label_4);
									t4.setVisibility(View.VISIBLE);
									t4.setBackgroundResource(featureBackgrounds[0]);
									t4.setTextColor(getResources().getColor(
											labelColors[4]));
									t4.setText(featureList.get(i).getValue());
									t4.setOnClickListener(featureClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						t4.setVisibility(View.VISIBLE);
					}
					featureContainer.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新兴趣爱好
	 */
	private void refreshHobbyLabels() {
		// Same layout as features, drawn from hobbyList with background 1 and color 1. Taps open
		// the hobby selector under 1002.
		if (TextUtils.isEmpty(hobbies)) {
			hobbiesEmptyText.setVisibility(View.VISIBLE);
			hobbiesLayout.removeAllViews();
			hobbiesLayout.setVisibility(View.GONE);
			hobbiesEmptyText.setOnClickListener(hobbiesClickListener);
		} else {
			hobbiesEmptyText.setVisibility(View.GONE);
			hobbiesLayout.setVisibility(View.VISIBLE);
			hobbiesLayout.removeAllViews();
			hobbiesLayout.setOnClickListener(hobbiesClickListener);
			int size = hobbyList.size();
			try {
				String[] cfeatures = hobbies.split(",");
				Logger.info("iscity", "我的兴趣爱好-->" + cfeatures);
				Logger.info("iscity", "我的兴趣爱好个数-->" + cfeatures.length);
				Logger.info("iscity", "size-->" + size);
				if (cfeatures.length > 0 && size > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					View v = null;
					TextView t1 = null, t2 = null, t3 = null, t4 = null;
					int count = 0;
					List<String> itemList = new ArrayList<String>();
					for (String string : cfeatures) {
						if (!TextUtils.isEmpty(string)) {
							int element = Integer.parseInt(string);
							if (AppUtils.indexOfKey(hobbyList, element) != -1) {
								itemList.add(string);
								count++;
							}
						}
					}
					String[] strings = new String[count];
					itemList.toArray(strings);

					for (String strings2 : strings) {
						Logger.info("iscity", "我的兴趣爱好-->" + strings2);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + strings2);
							if (Integer.parseInt(strings2) == hobbyList.get(i)
									.getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										hobbiesLayout.addView(v);
									}
									v = inflater.inflate(R.layout.la_feature_item, null);
									Logger.info("iscity",
											"j-实例view，显示TextView1->" + j);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									if (j == 0) {
										params.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									} else {
										params.setMargins(
												0,
												(int) (14 * AppConstants2.femaleDisplayOptions),
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									}
									v.setLayoutParams(params);
									t1 = (TextView) v
											.findViewById(R.id.label_1);
									t1.setVisibility(View.VISIBLE);
									t1.setBackgroundResource(featureBackgrounds[1]);
									t1.setTextColor(getResources().getColor(
											labelColors[1]));
									t1.setText(hobbyList.get(i).getValue());
									t1.setOnClickListener(hobbiesClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);

									t2 = (TextView) v
											.findViewById(R.id.label_2);
									t2.setVisibility(View.VISIBLE);
									t2.setBackgroundResource(featureBackgrounds[1]);
									t2.setTextColor(getResources().getColor(
											labelColors[1]));
									t2.setText(hobbyList.get(i).getValue());
									t2.setOnClickListener(hobbiesClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									t3 = (TextView) v
											.findViewById(R.id.label_3);
									t3.setVisibility(View.VISIBLE);
									t3.setBackgroundResource(featureBackgrounds[1]);
									t3.setTextColor(getResources().getColor(
											labelColors[1]));
									t3.setText(hobbyList.get(i).getValue());
									t3.setOnClickListener(hobbiesClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									t4 = (TextView) v
											.findViewById(R.id.label_4);
									t4.setVisibility(View.VISIBLE);
									t4.setBackgroundResource(featureBackgrounds[1]);
									t4.setTextColor(getResources().getColor(
											labelColors[1]));
									t4.setText(hobbyList.get(i).getValue());
									t4.setOnClickListener(hobbiesClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						t4.setVisibility(View.VISIBLE);
					}
					hobbiesLayout.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新异性标签
	 */
	private void refreshLikeLabels() {
		// Same layout, drawn from likeList with background 2 and color 6. Taps open the like
		// selector under 1003.
		if (TextUtils.isEmpty(appearanceLabels)) {
			likeEmptyText.setVisibility(View.VISIBLE);
			likeContainer.removeAllViews();
			likeContainer.setVisibility(View.GONE);
			likeEmptyText.setOnClickListener(likeClickListener);
		} else {
			likeEmptyText.setVisibility(View.GONE);
			likeContainer.setVisibility(View.VISIBLE);
			likeContainer.removeAllViews();
			likeContainer.setOnClickListener(likeClickListener);
			int size = likeList.size();
			try {
				String[] cfeatures = appearanceLabels.split(",");
				Logger.info("iscity", "我喜欢的异性-->" + cfeatures);
				Logger.info("iscity", "我喜欢的异性个数-->" + cfeatures.length);
				Logger.info("iscity", "size-->" + size);
				if (cfeatures.length > 0 && size > 0) {
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					View v = null;
					TextView t1 = null, t2 = null, t3 = null, t4 = null;
					int count = 0;
					List<String> itemList = new ArrayList<String>();
					for (String string : cfeatures) {
						if (!TextUtils.isEmpty(string)) {
							int element = Integer.parseInt(string);
							if (AppUtils.indexOfKey(likeList, element) != -1) {
								itemList.add(string);
								count++;
							}
						}
					}
					String[] strings = new String[count];
					itemList.toArray(strings);

					for (String strings2 : strings) {
						Logger.info("iscity", "我喜欢的异性-->" + strings2);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + strings2);
							if (Integer.parseInt(strings2) == likeList.get(i)
									.getKey()) {
								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										likeContainer.addView(v);
									}
									v = inflater.inflate(R.layout.la_feature_item, null);
									Logger.info("iscity",
											"j-实例view，显示TextView1->" + j);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									if (j == 0) {
										params.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									} else {
										params.setMargins(
												0,
												(int) (14 * AppConstants2.femaleDisplayOptions),
												(int) (15.5 * AppConstants2.femaleDisplayOptions
														.floatValue()), 0);
									}
									v.setLayoutParams(params);
									t1 = (TextView) v
											.findViewById(R.id.label_1);
									t1.setVisibility(View.VISIBLE);
									t1.setBackgroundResource(featureBackgrounds[2]);
									t1.setTextColor(getResources().getColor(
											labelColors[6]));
									t1.setText(likeList.get(i).getValue());
									t1.setOnClickListener(likeClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);

									t2 = (TextView) v
											.findViewById(R.id.label_2);
									t2.setVisibility(View.VISIBLE);
									t2.setBackgroundResource(featureBackgrounds[2]);
									t2.setTextColor(getResources().getColor(
											labelColors[6]));
									t2.setText(likeList.get(i).getValue());
									t2.setOnClickListener(likeClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									t3 = (TextView) v
											.findViewById(R.id.label_3);
									t3.setVisibility(View.VISIBLE);
									t3.setBackgroundResource(featureBackgrounds[2]);
									t3.setTextColor(getResources().getColor(
											labelColors[6]));
									t3.setText(likeList.get(i).getValue());
									t3.setOnClickListener(likeClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									t4 = (TextView) v
											.findViewById(R.id.label_4);
									t4.setVisibility(View.VISIBLE);
									t4.setBackgroundResource(featureBackgrounds[2]);
									t4.setTextColor(getResources().getColor(
											labelColors[6]));
									t4.setText(likeList.get(i).getValue());
									t4.setOnClickListener(likeClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					j--;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_2))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_3))
								.setVisibility(View.INVISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.label_4))
								.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.VISIBLE);
						t3.setVisibility(View.VISIBLE);
						t4.setVisibility(View.VISIBLE);
					}
					likeContainer.addView(v);
					Logger.info("iscity", "j-添加最后一行view->" + j);
				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Charm chips show getName() instead of getValue() and scale margins by AppConstants2.density.
	 * They use background 3 and color 3, and taps go to request 1000.
	 */
	private void refreshLabels() {
		if (TextUtils.isEmpty(attractivePart)) {
			charmEmptyText.setVisibility(View.VISIBLE);
			charmLayout.removeAllViews();
			charmLayout.setVisibility(View.GONE);
			charmEmptyText.setOnClickListener(labelClickListener);
		} else {
			charmEmptyText.setVisibility(View.GONE);
			charmLayout.setVisibility(View.VISIBLE);
			charmLayout.removeAllViews();
			charmLayout.setOnClickListener(labelClickListener);
			int size = charmList.size();

			// 得到自己所有魅力部位的id
			try {
				String[] ages = attractivePart.split(",");
				Logger.info("iscity", "我的魅力部位-->" + ages);
				Logger.info("iscity", "我的魅力部位个数-->" + ages.length);
				Logger.info("iscity", "size-->" + size);

				if (ages.length > 0 && size > 0) {
					View innerLayout = null;
					LayoutParams lp;
					TextView textview1 = null, textview2 = null, textview3 = null, textview4 = null;
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					List<String> beanList = new ArrayList<String>();
					int count = 0;
					// Only ids present in charmList are kept, so unknown keys leave no gaps in the
					// rows.
					for (int i = 0; i < ages.length; i++) {
						String string = ages[i];
						if (!TextUtils.isEmpty(string)) {
							int id = Integer.parseInt(string);
							// 判断自己id是否在筛选中
							int index = AppUtils.indexOfKey(charmList, id);
							if (index != -1) {
								beanList.add(string);
								count++;
							}
						}
					}

					String[] array = new String[count];
					beanList.toArray(array);
					for (String string : array) {
						Logger.info("iscity", "我喜欢的异性-->" + string);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + string);
							int id = Integer.parseInt(string);
							if (id == charmList.get(i).getKey()) {

								Logger.info("iscity", "j-->" + j);
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										charmLayout.addView(innerLayout);
									}
									innerLayout = inflater.inflate(
											R.layout.la_feature_item, null);
									Logger.info("iscity", "j-实例view，显示TextView1->" + j);
									lp = new LayoutParams(LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									if (j == 0) {
										lp.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.density),
												0);
									} else {
										lp.setMargins(0, (int) (14 * AppConstants2.density),
												(int) (15.5 * AppConstants2.density), 0);
									}
									innerLayout.setLayoutParams(lp);
									textview1 = (TextView) innerLayout.findViewById(R.id.label_1);
									textview1.setVisibility(View.VISIBLE);
									// 设置背景颜色
									textview1
											.setBackgroundResource(featureBackgrounds[3]);
									Logger.info("coll",
											"颜色值-->"
													+ labelColors[3]);
									textview1.setTextColor(getResources().getColor(
											labelColors[3]));
									textview1.setText(charmList.get(i).getName());
									textview1.setOnClickListener(labelClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);
									textview2 = (TextView) innerLayout.findViewById(R.id.label_2);
									textview2.setVisibility(View.VISIBLE);
									textview2
											.setBackgroundResource(featureBackgrounds[3]);
									textview2.setTextColor(getResources().getColor(
											labelColors[3]));
									textview2.setText(charmList.get(i).getName());
									textview2.setOnClickListener(labelClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									textview3 = (TextView) innerLayout.findViewById(R.id.label_3);
									textview3.setVisibility(View.VISIBLE);
									textview3
											.setBackgroundResource(featureBackgrounds[3]);
									textview3.setTextColor(getResources().getColor(
											labelColors[3]));
									textview3.setText(charmList.get(i).getName());
									textview3.setOnClickListener(labelClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
									textview4.setVisibility(View.VISIBLE);
									textview4
											.setBackgroundResource(featureBackgrounds[3]);
									textview4.setTextColor(getResources().getColor(
											labelColors[3]));
									textview4.setText(charmList.get(i).getName());
									textview4.setOnClickListener(labelClickListener);
								}
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					// Same last-row rule as the other rows, except that the unused slots are
					// looked up again here before being hidden.
					j = j - 1;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);

						textview2 = (TextView) innerLayout.findViewById(R.id.label_2);
						textview2.setVisibility(View.INVISIBLE);
						textview3 = (TextView) innerLayout.findViewById(R.id.label_3);
						textview3.setVisibility(View.INVISIBLE);
						textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
						textview4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);

						textview3 = (TextView) innerLayout.findViewById(R.id.label_3);
						textview3.setVisibility(View.INVISIBLE);
						textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
						textview4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						textview3.setVisibility(View.VISIBLE);

						textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
						textview4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						textview3.setVisibility(View.VISIBLE);
						textview4.setVisibility(View.VISIBLE);
					}
					charmLayout.addView(innerLayout);
					Logger.info("iscity", "j-添加最后一行view->" + j);

				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the recorder with REQUEST_CODE_RECORD_VIDEO as its request code. The pref read before the call
	 * defaults to true and is set to false right after, so only the first call ever passes true.
	 */
	final void openQupaiRecorder(){
		// A missing recorder service only shows a toast.
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if (qupaiService == null) {
			
			Toast.makeText(activity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
			
		} else {
			Boolean mSupportGoogleFU = PrefsDataProvider.getPrefBoolean(activity,
					"Qupai_has_video_exist_in_user_list_pref", true);
			qupaiService.showRecordPage(activity, REQUEST_CODE_RECORD_VIDEO, mSupportGoogleFU,new FailureCallback() {
	            @Override
	            public void onFailure(int code, String msg) {
		            Toast.makeText(activity, "onFailure:" + msg
	                    +"CODE"+code , Toast.LENGTH_LONG).show();
	            }
	        });
			// The flag is cleared after the first launch, so later launches pass false.
			PrefsDataProvider.setPrefBoolean(activity,
					"Qupai_has_video_exist_in_user_list_pref", false);
		}
	}

	private void uploadNickname() {
		try {
			if (!TextUtils
					.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "la_jkey_get_userinfo", ""))) {
				JsonObject json = new JsonObject();
				json.put("nickname", userInfo.getThumbUrl());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Handles messages posted to handler: 115 and 116 for the head upload, 117 for image retries,
	 * 201 to 209 for grid uploads and deletes, 1234 to rebuild the grids and 255 from the dating
	 * hint dialog. Any exception is swallowed.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		try {
			switch (msg.what) {
				case 115:
					// 头像上传成功后刷新界面
					actionButton.setVisibility(View.GONE);
					avatarImage.setVisibility(View.VISIBLE);
					Logger.info("uuuj", "修改后头像的地址-我的资料->" + msg.getData().getString("msg"));
					// The new URL is stored and its review status cleared. Later head redraws use
					// this pref before userInfo.
					PrefsDataProvider.setPrefString(activity,
							"PREFS_PICURL_OF_LA", msg.getData().getString("msg"));
					PrefsDataProvider
							.setPrefString(activity,
									"PREFS_PICURL_STATUS_OF_LA", "");
					activityHelper.showToast(getString(R.string.la_head_upload_succ), 0);
					userInfo.setEndPage(0);
					String path = PrefsDataProvider
							.getPrefStringOrDefault(activity,
									"PREFS_PICURL_OF_LA", "");
					Logger.info("uuuj", "我页修改后头像的地址-我的资料->" + path);
					if (!TextUtils.isEmpty(path)
							&& !path.contains("审核")) {
						// The local crop URI is shown when present, avoiding a wait for the server
						// copy. Both URIs are cleared below so the next upload starts fresh.
						String avatarUrl = photoUri != null ? photoUri.toString() : path;
						imageLoader.displayImage(AppUtils.toImageUrl(avatarUrl),
								avatarImage, avatarDisplayOptions);
					}
					photoUri = null;
					pendingUri = null;
					headHintText.setTextColor(resources.getColor(R.color.la_white));
					headHintText.setText(getString(R.string.la_me_text10));
					findViewById(R.id.rl_head_bottom).setVisibility(View.VISIBLE);
					break;
				case 116:
					photoUri = null;
					pendingUri = null;
					activityHelper.showToast(getString(R.string.la_head_upload_fail), 0);
					break;

				case 117:
					// 修改头像
					refreshHeadView();
					break;

				case 201:
					dismissProgressDialog();
					String data = msg.getData().getString("msg");
					Logger.info("dadata", "上传返回-->" + data);
					// The success reason carries the new photo as three "|"-separated parts, and
					// they become the entry array. Any other part count adds nothing.
					String[] dataArr = data.split("\\|");
					try {
						if (dataArr.length == 3) {
							featureLabels = photoAdapter
									.getPhotoList();
							List<String[]> tmp = photoAdapter
									.getPhotoList();
							// A size of 20 means 19 photos plus the tile, so the tile is replaced
							// and the album is full. Otherwise the photo goes in before the tile;
							// for example, 5 photos plus the tile put the new one at position 5.
							if (tmp.size() == 20) {
								featureLabels.remove(featureLabels.size() - 1);
								featureLabels.add(dataArr);
							} else {
								featureLabels.add(
										featureLabels.size() - 1,
										dataArr);
							}
							for (String[] string : featureLabels) {
								Logger.error(TAG, "string-->" + string[0] + ";" + string[1] + ";"
										+ string[2]);
							}
							photoAdapter.setPhotoList(featureLabels);
							photoAdapter.notifyDataSetChanged();
							activityHelper.showToast("上传成功");
							userInfo.setPairs(photoAdapter
									.getPhotoList());
							// This count includes the add tile while one is present; the exit
							// paths store it again after stripping.
							userInfo.setStartPage(userInfo.getPairs().size());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 202:
					try {
						userInfo.setPairs(photoAdapter.getPhotoList());
						userInfo.setStartPage(userInfo.getPairs()
								.size());
						dismissProgressDialog();
						activityHelper.showToast(msg.getData().getString("msg"));
					} catch (Exception e) {
					}
					break;
				case 203:
					dismissProgressDialog();
					// The delete reason carries the removed photo's id, which is matched against
					// slot 0.
					String deleteId = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(deleteId)) {
						featureLabels = photoAdapter
								.getPhotoList();
						int size = featureLabels.size();
						List<String[]> tmp = photoAdapter
								.getPhotoList();
						// A 20-entry list without a tile was full, so a tile is appended before
						// removal. Example: deleting one of 20 photos leaves 19 plus the tile. The
						// search stops at the size taken before appending.
						if (tmp.size() == 20) {
							String string[] = featureLabels
									.get(size - 1);
							if (!"add".equals(string[2])) {
								featureLabels.add(new String[] {"add",
										"add", "add"});
							}
							for (int i = 0; i < size; i++) {
								if (featureLabels.get(i)[0].equals(deleteId)) {
									featureLabels.remove(i);
									break;
								}
							}
							photoAdapter.notifyDataSetChanged();
						} else {
							Logger.info(TAG, "size--->" + size);
							for (int i = 0; i < size; i++) {
								if (featureLabels.get(i)[0].equals(deleteId)) {
									featureLabels.remove(i);
									break;
								}
							}
							photoAdapter.notifyDataSetChanged();
						}
						photoAdapter.setPhotoList(featureLabels);
						photoAdapter.notifyDataSetChanged();
						activityHelper.showToast("删除成功");
					}
					break;
				case 204:
					dismissProgressDialog();
					activityHelper.showToast(msg.getData().getString("msg"));
					break;
				case 206:
					dismissProgressDialog();
					String privateData = msg.getData().getString("msg");
					String[] dataArr_private = privateData.split("\\|");
					try {
						if (dataArr_private.length == 3) {
							privatePhotos = privatePhotoAdapter
									.getPhotoList();
							List<String[]> tmp = privatePhotoAdapter
									.getPhotoList();
							// Private uploads follow the public rule with 10 as the limit.
							if (tmp.size() == 10) {

								privatePhotos.remove(privatePhotos.size() - 1);
								privatePhotos.add(dataArr_private);
							} else {
								privatePhotos.add(privatePhotos.size() - 1, dataArr_private);
							}
							for (String[] string : privatePhotos) {
								Logger.error(TAG, "string-->" + string[0] + ";" + string[1] + ";"
										+ string[2]);
							}
							privatePhotoAdapter.setPhotoList(privatePhotos);
							privatePhotoAdapter.notifyDataSetChanged();
							activityHelper.showToast("上传成功");
							userInfo.setExtraPairs(privatePhotoAdapter
									.getPhotoList());
						}
					} catch (Exception e) {
					}

					break;
				case 207:
					try {
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						dismissProgressDialog();
						activityHelper.showToast(msg.getData().getString("msg"));
					} catch (Exception e) {
					}
					break;
				case 208:
					dismissProgressDialog();
					String deletePrivateId = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(deletePrivateId)) {
						privatePhotos = privatePhotoAdapter
								.getPhotoList();
						int size = privatePhotos.size();
						List<String[]> tmp = privatePhotoAdapter
								.getPhotoList();
						// Private deletes re-add the tile at 10 entries before removing the
						// matching id.
						if (tmp.size() == 10) {
							String string[] = privatePhotos
									.get(size - 1);
							if (!"add".equals(string[2])) {
								privatePhotos.add(new String[] {"add",
										"add", "add"});
							}
							for (int i = 0; i < size; i++) {
								if (privatePhotos.get(i)[0].equals(deletePrivateId)) {
									privatePhotos.remove(i);
									break;
								}
							}
							privatePhotoAdapter.notifyDataSetChanged();
						} else {
							Logger.info(TAG, "size--->" + size);
							for (int i = 0; i < size; i++) {
								if (privatePhotos.get(i)[0].equals(deletePrivateId)) {
									privatePhotos.remove(i);
									break;
								}
							}
							privatePhotoAdapter.notifyDataSetChanged();
						}
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						privatePhotoAdapter.setPhotoList(privatePhotos);
						privatePhotoAdapter.notifyDataSetChanged();
						activityHelper.showToast("删除成功");
					}
					break;
				case 209:
					dismissProgressDialog();
					activityHelper.showToast(msg.getData().getString("msg"));
					break;

				case 1234:
					initPhotoGrids();
					break;
				case 255:
					PrefsDataProvider.setPrefBoolean(activity,
							"PREFS_SHOW_DATING_RELEASE_HINT", true);
					break;
				default:
					break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Both receivers are unregistered, and the fade-in history is cleared. Any exception is
	 * ignored so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (profileReceiver != null) {
				unregisterReceiver(profileReceiver);
			}
			if (dataReceiver != null) {
				unregisterReceiver(dataReceiver);
			}
			imageLoadListener.loadedUris.clear();
		} catch (Exception e) {

		}
		super.onDestroy();

	}

	/**
	 * A sheet with change-head and view-head buttons appears when an icon URL exists or
	 * getStartPage() is 0 or 1. Otherwise the camera and gallery sheet opens directly.
	 */
	public void showHeadPicDialog() {// 点击个人头像

		if (!TextUtils.isEmpty(userInfo.getIconUrl())
				|| userInfo.getStartPage() == 0
				|| userInfo.getStartPage() == 1) {
			headPicPath = AppUtils
					.getHeadPhotoUrl(activity, userInfo);

			final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
			View view = View.inflate(activity, R.layout.la_dialog_pop_selecthead,
					null);
			Button btnTakePhoto = (Button) view
					.findViewById(R.id.la_pop_btn_camera);
			Button btnAlbumPhoto = (Button) view
					.findViewById(R.id.la_pop_btn_gallery);
			Button btnCancel = (Button) view
					.findViewById(R.id.la_pop_btn_cancel);
			// A valid head URL enables the large-head viewer. Without one, start page 0 still says
			// change and others say upload.
			if (AppUtils
					.isValidPicUrl(headPicPath)) {
				btnTakePhoto.setText("更换头像");
				btnAlbumPhoto.setVisibility(View.VISIBLE);
				btnAlbumPhoto.setText("查看大头像");
			} else {
				if (userInfo.getStartPage() == 0) {
					btnTakePhoto.setText("更换头像");
				} else {

					btnTakePhoto.setText("上传头像");
				}
				btnAlbumPhoto.setVisibility(View.GONE);
			}
			btnTakePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					headPicPath = AppUtils.getHeadPhotoUrl(activity, userInfo);
					showHeadSelectDialog(activity);
					dialog.dismiss();
					// Each change-head tap is logged with AppConstants2.statPrefix and ",16003".
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.statPrefix
									+ ",16003");
				}
			});
			btnAlbumPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					headPicPath = AppUtils
							.getHeadPhotoUrl(activity, userInfo);
					// 查看头像
					if (AppUtils
							.isValidPicUrl(headPicPath)) {
						Intent intent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						// The viewer receives one entry holding the head URL in slot 2, with
						// paging hidden.
						List<String[]> data = new ArrayList<String[]>();
						data.add(new String[] {"", "", headPicPath});
						intent.putExtra("photos",
								(Serializable) data);
						intent.putExtra("sex", userInfo.getOrder());
						intent.putExtra("hidepage", true);
						startActivity(intent);
					} else {
						activityHelper
								.showToast(getString(R.string.la_me_text13));
					}
					dialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			android.view.WindowManager.LayoutParams lp = window
					.getAttributes();
			// Gravity TOP with y equal to the screen height minus the measured sheet height places
			// the sheet at the bottom at full width. Example: 1920 - 600 gives y 1320. The 500 ms
			// translate slides it up from below the screen.
			window.setGravity(Gravity.TOP);
			lp.x = 0;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			view.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			lp.y = AppConstants2.screenHeight
					- view.getMeasuredHeight();
			lp.width = AppConstants2.screenWidth;
			lp.height = view.getMeasuredHeight();
			lp.alpha = 1.0f;
			window.setAttributes(lp);
			TranslateAnimation ta = new TranslateAnimation(
					Animation.ABSOLUTE,
					0,
					Animation.ABSOLUTE,
					0,
					Animation.ABSOLUTE,
					AppConstants2.screenHeight,
					Animation.ABSOLUTE, 0);
			ta.setDuration(500);
			view.startAnimation(ta);
			dialog.show();
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog2) {
					dialog.dismiss();
					dialog.cancel();
				}
			});
		} else {
			showHeadSelectDialog(activity);
		}
	}

    /**
     * Camera returns under request 2, writing to a fresh media-store entry, and gallery returns
     * under 1. The sheet is positioned and animated like showHeadPicDialog's.
     */
    public void showHeadSelectDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);
        Button btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
        Button btnPhoto = (Button) view.findViewById(R.id.la_pop_btn_gallery);
        Button btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The shot is written to headCameraUri and reported under request 2. Gallery
                    // picks come back under request 1.
                    headCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, headCameraUri);
                    startActivityForResult(intent, 2);
                    dialog.dismiss();
                }
            }
        });

        // 从手机图库获取
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Without a gallery app the pick is skipped with a toast, but the sheet still
                    // closes.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 1);
                    } else {
                        activityHelper.showToast("您的系统没有相册哦，请安装！");
                    }
                    dialog.dismiss();
                }
            }
        });

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick())
                    dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window win = dialog.getWindow();

        WindowManager.LayoutParams p = win.getAttributes();

        win.setGravity(Gravity.TOP);
        p.x = 0;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        p.y = AppConstants2.screenHeight - view.getMeasuredHeight();
        p.width = AppConstants2.screenWidth;
        p.height = view.getMeasuredHeight();
        p.alpha = 1.0f;

        win.setAttributes(p);

        Animation am = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0.0f);
        am.setDuration(500);
        view.startAnimation(am);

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
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    public void cropHeadImage(Uri uri) {
        // Asks the system crop screen for a 21:26 image the width of the screen. Example: width
        // 720 gives a height of 720*26/21 = 891. The result is written to photoUri and returns
        // under request 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 21);
        intent.putExtra("aspectY", 26);
        // outputX outputY 是裁剪图片宽高
        int outputX = AppConstants2.screenWidth;
        int outputY = (AppConstants2.screenWidth) * 26 / 21;
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        // The file name uses the current milliseconds, so each crop gets its own file.
        cropOutputPath = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";
        photoUri = Uri.parse(cropOutputPath);// 保存Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 根据Uri解析出Bitmap资源
     * 
     * @param photoUri
     * @return
     */
    private Bitmap decodeBitmapFromUri(Uri photoUri) {
        // Returns null when the URI cannot be opened; the stream is closed either way.
        Bitmap bmp = null;
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(photoUri);
            bmp = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(in);
        }
        return bmp;
    }

    /**
     * 剪切框之后的bitmap，保存在本地，并替换
     * 
     * @param bmp
     */
    private void saveHeadBitmap(Bitmap bmp) {
        // JPEG at quality 100 to a fixed path. A null bitmap throws inside the try and is only
        // logged, and an unmounted card only shows a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(headDirPath);
            dir.mkdirs();

            // 在指定的路径下创建文件并保存为.jpg
            headFilePath = headDirPath + "lanewhead.jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(headFilePath);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 利用流关闭资源
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            activityHelper.showToast("请插入SD卡!");
        }
    }

    private void refreshHeadView() {
        // State 0 shows the stored head, falling back to getSign(). An empty URL or one containing
        // 审核 shows the upload button instead. State 1 shows the head without the bottom bar. State
        // -1 shows the button, and state 2 shows getIconUrl() or the button. Other states change
        // nothing.
        if (userInfo.getEndPage() == 0) {
            String headPath = null;

            if (TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", ""))) {
                headPath = userInfo.getSign();
            } else {
                headPath = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
            }
            Logger.info("uuuj", "我页头像的地址-->" + headPath);
            if (TextUtils.isEmpty(headPath) || headPath.contains("审核")) {
                findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
                imageLoader.displayImage(AppUtils.toImageUrl(headPath), avatarImage, avatarDisplayOptions);
                headHintText.setTextColor(resources.getColor(R.color.la_white));
                headHintText.setText(getString(R.string.la_me_text10));
                findViewById(R.id.rl_head_bottom).setVisibility(View.VISIBLE);
            }

        } else if (userInfo.getEndPage() == 1) {
            actionButton.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
            if (TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", ""))) {
                imageLoader.displayImage(AppUtils.toImageUrl(userInfo.getIconUrl()), avatarImage, avatarDisplayOptions);
            } else {
                imageLoader.displayImage(AppUtils.toImageUrl(PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "")), avatarImage,
                        avatarDisplayOptions);
            }
        } else if (userInfo.getEndPage() == -1) {
            findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
        } else if (userInfo.getEndPage() == 2) {
            if (!AppUtils.isEmpty(userInfo.getIconUrl())) {
                actionButton.setVisibility(View.GONE);
                findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
                imageLoader.displayImage(AppUtils.toImageUrl(userInfo.getIconUrl()), avatarImage, avatarDisplayOptions);
            } else {
                findViewById(R.id.rl_head_bottom).setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示图片选择对话框
     * 
     * @param context
     */
    public void showPhotoPickerDialog(Context context, final String privateTag) {
        // Same bottom sheet as the head picker, but its buttons route through takePhotoTo and
        // pickPhotoFrom with the grid tag.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);
        Button btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
        Button btnPhoto = (Button) view.findViewById(R.id.la_pop_btn_gallery);
        Button btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
        btnCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    takePhotoTo(privateTag);

                    dialog.dismiss();
                }

            }
        });
        btnPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick()) {
                    pickPhotoFrom(privateTag);

                    dialog.dismiss();
                }

            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastDoubleClick())
                    dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams p = win.getAttributes();
        win.setGravity(Gravity.TOP);
        p.x = 0;
        this.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        p.y = AppConstants2.screenHeight - view.getMeasuredHeight();
        p.width = AppConstants2.screenWidth;
        p.height = view.getMeasuredHeight();
        p.alpha = 1.0f;
        win.setAttributes(p);
        Animation am = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0.0f);
        am.setDuration(500);
        view.startAnimation(am);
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
     * 拍照
     * 
     * @param privateTag
     */
    private void takePhotoTo(String privateTag) {
        // Public shots use photoUri2 under 100, and private ones cropUri under 105, each a new
        // media-store entry. An unmounted card or any error shows the card toast.
        String status = Environment.getExternalStorageState();
        try {
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                if ("public".equals(privateTag)) {
                    photoUri2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri2);
                    startActivityForResult(intent, 100);
                } else if ("private".equals(privateTag)) {
                    cropUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    startActivityForResult(intent, 105);
                }
            } else {
                Toast.makeText(LaMyDetailsActivity.this, "请插入SD卡", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(LaMyDetailsActivity.this, "请插入SD卡", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 从相册选择
     * 
     * @param privateTag
     */
    private void pickPhotoFrom(String privateTag) {
        // Public picks return under 101 and private under 106. A missing gallery shows a toast.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            if ("public".equals(privateTag)) {
                startActivityForResult(intent, 101);
            } else if ("private".equals(privateTag)) {
                startActivityForResult(intent, 106);
            }
        } else {
            activityHelper.showToast("您的系统没有相册哦，请安装！");
        }
    }

    /**
     * 解析相册选择结果
     * 
     * @param requestCode
     * @param data
     * @param privateTag
     */
    private void handlePickResult(int requestCode, Intent data, String privateTag) {
        // Gallery codes take the URI from data, and camera codes reuse the one stored by
        // takePhotoTo. The file path is then read through the DATA column and checked before the
        // upload.
        try {
            if (requestCode == 101 || requestCode == 106) {
                if (data == null) {
                    activityHelper.showToast("选择图片文件出错", 1);
                    return;
                }
                if ("public".equals(privateTag)) {
                    photoUri2 = data.getData();
                    if (photoUri2 == null) {
                        activityHelper.showToast("选择图片文件出错", 1);
                        return;
                    }
                } else if ("private".equals(privateTag)) {
                    cropUri = data.getData();
                    if (cropUri == null) {
                        activityHelper.showToast("选择图片文件出错", 1);
                        return;
                    }
                }

            }

            try {
                String[] PROJECTION = { MediaStore.Images.Media.DATA };

                if ("public".equals(privateTag)) {
                    mediaCursor = managedQuery(photoUri2, PROJECTION, null, null, null);
                } else if ("private".equals(privateTag)) {
                    mediaCursor = managedQuery(cropUri, PROJECTION, null, null, null);
                }

                if (mediaCursor != null) {
                    int column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    mediaCursor.moveToFirst();
                    selectedImagePath = mediaCursor.getString(column_index);
                }
            } catch (Exception e) {
                Logger.info("LaMyDetailsActivity", "对不起，出错了，请重试111！" + e.toString());
                activityHelper.showToast("对不起，出错了，请重试！", 1);
                e.printStackTrace();
                return;
            }
            // Paths of four characters or fewer are refused. Example: "/a/b.png" gives file name
            // "b.png" and type "png", uploaded with mime "image/png"; private uploads are also
            // logged.
            if (selectedImagePath != null && selectedImagePath.length() > 4) {
                int index = selectedImagePath.lastIndexOf("/");
                String filename = selectedImagePath.substring(index + 1);
                index = selectedImagePath.lastIndexOf(".");
                if (index > 0) {
                    Logger.info("LaMyDetailsActivity", "index = " + index);
                    String type = selectedImagePath.substring(index
                            + 1);
                    if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
                        if ("public".equals(privateTag)) {
                            uploadHeadPhoto(selectedImagePath, "image/" + type, filename, 0, "com.ralnetia.action_la_up_pics_profile_public");

                        } else if ("private".equals(privateTag)) {
                            uploadHeadPhoto(selectedImagePath, "image/" + type, filename, 1, "com.ralnetia.action_la_up_pics_profile_private");

                            BizUtil.getInstance().uploadLog(activity, AppConstants2.privatePicType + "");

                        }
                    } else {
                        activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                    }
                } else {
                    activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
                }
            } else {
                activityHelper.showToast("对不起，您选择的图片文件不正确", 1);
            }
        } catch (Exception e) {
            Logger.info("LaMyDetailsActivity", "对不起，出错了，请重试222！" + e.toString());
            activityHelper.showToast("对不起，出错了，请重试！", 1);
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     * 
     * @param path
     * @param mimeType
     * @param displayName
     * @param type
     * @param actionFilterName
     */
    private void uploadHeadPhoto(String path, String mimeType, String displayName, int type, String actionFilterName) {
        // Uploads for either grid (type 0 public, 1 private) under a fixed title. The reply
        // broadcast to actionFilterName reaches PicsResultReceiver. Offline, this method uploads
        // nothing and shows nothing.
        if (!AppUtils.isNetworkUnavailable(activity)) {
            showProgressDialog("照片上传中，请稍候……");
            BizUtil.getInstance().uploadPics(activity, "我的生活照", "我的生活照", path, displayName, mimeType, type, actionFilterName);
        }
    }

    @Override
    public void onResume() {
        // The paused flag and the analytics page calls track visibility; onPause mirrors them.
        super.onResume();
        paused = false;
        MobclickAgent.onPageStart("我的资料");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        MobclickAgent.onPageEnd("我的资料");
        MobclickAgent.onPause(this);
    }

	/**
	 * 删除或上传图片
	 */
	class PicsResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps the four actions to messages: public upload 201 or 202, public delete 203 or
			// 204, private upload 206 or 207, private delete 208 or 209, the first code for result
			// "0". The server reason always travels as "msg".
			Bundle b = new Bundle();
			Message msg = handler.obtainMessage();
			try {
				String action = intent.getAction();
				if ("com.ralnetia.action_la_up_pics_profile_public".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 公开
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 201;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 202;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				} else if ("com.ralnetia.action_la_del_pics_public".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 公开删图片
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 203;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 204;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				} else if ("com.ralnetia.action_la_up_pics_profile_private".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 私密
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 206;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 207;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				} else if ("com.ralnetia.action_la_del_pics_private".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 删除私密图像
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 208;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 209;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				}

				// An unmatched action still sends a message with what 0, which
				// handleDelayedMessage ignores.
				msg.setData(b);
				handler.sendMessage(msg);
			} catch (Exception e) {
				// A reply that does not parse closes the progress dialog and shows the exception
				// text.
				e.printStackTrace();
				dismissProgressDialog();
				activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Serves one of the two photo grids from a list of three-string entries, where slot 2 is the
	 * image URL or "add".
	 */
	class PhotoGridAdapter extends BaseAdapter {
		private Context context;
		private List<String[]> photoList;
		private ImageLoader imageLoader;
		private LayoutInflater inflater;
		private GridView gridView;

		public PhotoGridAdapter() {

		}

		public PhotoGridAdapter(Context context, List<String[]> photos,
				ImageLoader imageLoader, GridView gridView) {
			super();
			this.context = context;
			this.photoList = photos;

			this.imageLoader = imageLoader;
			this.gridView = gridView;
			inflater = LayoutInflater.from(context);
			// The constructor also sets the activity's male and female grid options, which cache
			// on disk but not in memory.
			maleDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_male_round)
					.showImageForEmptyUri(R.drawable.la_photo_male_round)
					.showImageOnFail(R.drawable.la_photo_male_round)
					.cacheOnDisc(true).cacheInMemory(false)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
			femaleDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_female_round)
					.showImageForEmptyUri(R.drawable.la_photo_female_round)
					.showImageOnFail(R.drawable.la_photo_female_round)
					.cacheOnDisc(true).cacheInMemory(false)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		@Override
		public int getCount() {
			return this.photoList == null ? 0 : this.photoList.size();
		}

		@Override
		public Object getItem(int postion) {
			return getPhotoItem(postion);
		}

		public String[] getPhotoItem(int postion) {
			return (postion >= 0 && postion < getCount()) ? this.photoList
					.get(postion) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The grid is resized to fit all rows: f = ceil(n/4) and height = f * la_gallery_width
			// + (gridSpacing*f - 1). Example: 6 entries give 2 rows and 2w + 39 px.
			int n = this.photoList.size();
			int f = 0;
			if (n % 4 == 0) {
				f = n / 4;
			} else {
				f = n / 4 + 1;
			}
			gridLayoutParams = (LinearLayout.LayoutParams) this.gridView
					.getLayoutParams();
			gridLayoutParams.height = resources.getDimensionPixelSize(R.dimen.la_gallery_width) * f
					+ (gridSpacing * f - 1);
			Logger.info("LaUtil", "行数-->" + f);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			this.gridView.setLayoutParams(gridLayoutParams);
			PhotoViewHolder holder = null;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.la_item_grid_photo,
						parent, false);
				holder = new PhotoViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.la_photo);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			try {
				String[] photo = getPhotoItem(position);
				// The image is set only when the parent's child count equals the position.
				if (parent.getChildCount() == position) {
					if ("add".equals(photo[2])) {
						holder.imageView
								.setImageResource(R.drawable.la_icon_photo_add);
					} else {
						Logger.error("LaMyGalleryActivity", "生活照-->" + position
								+ ";" + photo[0] + ";" + photo[1] + ";"
								+ photo[2]);
						// Order 2 loads grid images with the female placeholders, and any other
						// order with the male ones.
						if (userInfo.getOrder() == 2) {
							imageLoader.displayImage(photo[2],
									holder.imageView, femaleDisplayOptions,
									null);
						} else {
							imageLoader.displayImage(photo[2],
									holder.imageView, maleDisplayOptions, null);
						}
					}
				}
			} catch (Exception e) {
			}

			return convertView;
		}

		public List<String[]> getPhotoList() {
			return photoList;
		}

		public void setPhotoList(List<String[]> photoList) {
			this.photoList = photoList;
		}

		private class PhotoViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * 结果处理
	 */
	public static class ImageRetryListener extends SimpleImageLoadingListener {
		/**
		 * URIs already shown once. Only a URI's first successful load fades in, so redraws of the
		 * same head do not flash.
		 */
		private List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());
		private int retryCount = 0;
		private Handler handler;

		public ImageRetryListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			Logger.info("uuujjj", "countdetail计数-加载完成->" + retryCount);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
				retryCount = 0;
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Logger.info("uuujjj", "countdetail计数-加载失败->" + retryCount);
			// Each failure posts message 117 after 1500 ms, up to three times. Any successful load
			// resets the counter.
			if (retryCount < 3) {
				handler.sendEmptyMessageDelayed(117, 1500);
				retryCount++;
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}


	class LabelSelectClickListener implements View.OnClickListener {
		private int labelType;

		public LabelSelectClickListener(int labelType) {
			this.labelType = labelType;
		}

		@Override
		public void onClick(View v) {
			// Types 1 to 4 open the multi-select screen for features (1001), hobbies (1002), likes
			// (1003) and charm (1000). The current keys are passed as "labels", and features and
			// likes also pass the sex.
			switch (labelType) {
			case 1:
				Intent intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("sex", userInfo.getOrder());
				intent.putExtra("labels", featureIds);
				startActivityForResult(intent, 1001);
				break;
			case 2:
				intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("labels", hobbies);
				startActivityForResult(intent, 1002);
				break;
			case 3:
				intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("sex", userInfo.getOrder());
				intent.putExtra("labels", appearanceLabels);
				startActivityForResult(intent, 1003);
				break;
			case 4:
				intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("labels", attractivePart);
				startActivityForResult(intent, 1000);
				break;
			default:
				break;
			}
		}
	}

	class EditLabelsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the label editor with the current keys and sex; the result returns under 1004.
			Intent intent = new Intent(activity,
					LaEditMyLabelsActivity.class);
			intent.putExtra("labels", editLabels);
			intent.putExtra("sex", userInfo.getOrder());
			startActivityForResult(intent, 1004);
		}
	}

	/**
	 * 放弃编辑监听
	 */
	class DiscardClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Leaving without saving still strips the tiles and returns the profile, with
			// RESULT_CANCELED. The start page is not updated here.
			if (photoAdapter.getPhotoList().size() > 0
					&& "add".equals(photoAdapter.getPhotoList().get(
							photoAdapter.getPhotoList().size() - 1)[2])) {
				photoAdapter.getPhotoList().remove(
						photoAdapter.getPhotoList().size() - 1);
			}
			if (privatePhotoAdapter.getPhotoList().size() > 0
					&& "add".equals(privatePhotoAdapter.getPhotoList().get(
							privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
				privatePhotoAdapter.getPhotoList().remove(
						privatePhotoAdapter.getPhotoList().size() - 1);
			}
			userInfo.setPairs(photoAdapter.getPhotoList());
			userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());

			Intent intent = new Intent();
			intent.putExtra("lauserinfo", userInfo);
			activity.setResult(RESULT_CANCELED, intent);
			finish();
		}

	}
}
