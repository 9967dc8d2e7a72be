/*
 * Shows the detail of one dating the current user posted in competition mode, and lets the user
 * pick one joiner from the gift list to agree with. onCreate checks the dating id and uid,
 * registers a receiver for two per-instance broadcast actions, asks BizUtil for the detail and
 * binds the views. The receiver forwards a successful detail response as message 1, and
 * handleDelayedMessage parses it and calls bindData to fill the header, the photos and both joiner
 * lists. Tapping a gift-list row sends message 1111, which toggles selectedPosition; the agree
 * button then calls applyDating. The agree broadcast marks that joiner, stores the returned phone
 * and refreshes the bottom bar through updateAgreeState. The adapters hold datingDetail's own
 * comment and reply lists, so changes made through them are seen by updateAgreeState.
 */
package com.zalrara.la.activity.dating;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * 我的竞争约会详情页面
 */
public class LaMyDatingDetailCompetitionActivity extends LaBaseActivity implements View.OnClickListener {

    private final static String TAG = "LaMyDatingDetailCompetitionActivity";
    private final char separatorChar = 1;

    /**
     * Millisecond timestamp set in onCreate and appended to both broadcast actions, so the filter,
     * the BizUtil requests and the receiver's equals checks all use the same per-instance pair. An
     * example action is "...mine_compete" plus the suffix. It must be set before the receiver is
     * registered or any request is sent.
     */
    private String requestSuffix = "";
    /**
     * Built in onCreate: defaultImageOptions is for dating photos, and femaleImageOptions and
     * maleImageOptions are for avatars. Each has its own placeholder for loading, for an empty URI
     * and for failure, uses RGB_565 bitmaps and caches in memory and on disc.
     */
    private DisplayImageOptions defaultImageOptions;
    private DisplayImageOptions femaleImageOptions;
    private DisplayImageOptions maleImageOptions;

    // 标签
    private ImageView succIcon;
    private ImageView modelIcon;

    private TextView contentView;
    private RelativeLayout photoContainer;
    private RelativeLayout photoLayout1;
    private RelativeLayout photoLayout2;
    private RelativeLayout photoLayout3;
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    private TextView timeView;
    private TextView addrView;
    private ImageView typeIcon;

    private ImageView iconView;
    private TextView nicknameView;


    private TextView joinCountView;

    private ListView joinedList;
    /**
     * Adapter over the very list returned by datingDetail.getComments(), created in bindData. It
     * is null until the detail arrives, so message 1111 and the agree paths depend on bindData
     * having run.
     */
    private JoinAdapter joinerAdapter = null;

    private ListView joinedListNoGift;
    /**
     * Created only when the reply list is non-empty; otherwise it stays null and the no-gift
     * section is hidden.
     */
    private NoGiftJoinAdapter noGiftAdapter = null;

    /**
     * Parsed detail, null until message 1 is handled. bindData, updateAgreeState, the click
     * listeners and the adapters all read it, and a successful agree response sets its collect
     * count to 4.
     */
    private Post datingDetail = null;
    private String datingId = "";
    /**
     * Current user's uid from stored user info. It is compared with the poster's uid to choose
     * which profile page the avatar opens.
     */
    private String myUid = "";

    /**
     * Both objects are created with the activity, so onDestroy can always reach them.
     * imageListener is built with deleteCache false, so it only fades images in and never removes
     * cached files.
     */
    private DatingMessageReceiver messageReceiver = new DatingMessageReceiver();
    private DatingImageLoadingListener imageListener = new DatingImageLoadingListener(false);

    private int contentWidth;
    private int photoSpacing;
    private int photoSize;
    /**
     * One LayoutParams instance, a photoSize square with leftMargin on the left, shared by every
     * photo view that bindData shows.
     */
    private RelativeLayout.LayoutParams photoLayoutParams = null;
    /**
     * Field initializers truncate to int and read AppConstants2.density when the activity object
     * is constructed, so density must already be set by then. For example, density 3 gives
     * leftMargin 30 and avatarMargin 10 (from 10.5).
     */
    private int leftMargin = (int) (10f * AppConstants2.density);
    private int avatarMargin = (int) (3.5 * AppConstants2.density);

    private ScrollView detailScrollView;
    private Button agreeButton;
    private Button callButton;

    private RelativeLayout bottomBar;

    private TextView loadingText;
    /**
     * Index into joinerAdapter's items of the joiner picked for agreeing, or -1 when none is
     * picked. Message 1111 sets and clears it, and a successful agree response resets it.
     */
    private int selectedPosition = -1;

    /**
     * Single voice player slot shared by every VoicePlayClickListener through getPlayer and
     * setPlayer, so starting one clip stops the one held before.
     */
    private VoicePlayer player;
    /**
     * Phone from the last successful agree response. The call button prefers it over the detail's
     * getCity() value.
     */
    private String contactPhone = "";

    /**
     * 创建约会详情页面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_my_dating_detail_competition);
        // 为广播区别相关view
        requestSuffix = System.currentTimeMillis() + "";
        findTitleViews();
        titleText.setText(R.string.la_dating_title_mydating);
        setLeftButtonIcon(R.drawable.la_back_new);

        // 默认图片显示选项
        defaultImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default)
                .showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // 女性头像显示选项
        femaleImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_yuan)
                .showImageForEmptyUri(R.drawable.la_women_yuan)
                .showImageOnFail(R.drawable.la_women_yuan)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // 男性头像显示选项
        maleImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_yuan)
                .showImageForEmptyUri(R.drawable.la_man_yuan)
                .showImageOnFail(R.drawable.la_man_yuan)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

        // 获取图片大小
        contentWidth = (int) (AppConstants2.screenWidth - 40 * AppConstants2.density);
        // Sizes are derived from screen width and density. With width 1080 and density 3,
        // contentWidth is 1080 - 120 = 960, photoSpacing is (1080 - 135) / 2 = 472 after
        // truncation, and photoSize is 960 / 3 = 320.
        photoSpacing = (int) ((AppConstants2.screenWidth - 45 * AppConstants2.density) / 2f);
        photoSize = (int) ((AppConstants2.screenWidth - 40 * AppConstants2.density) / 3f);
        photoLayoutParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
        photoLayoutParams.setMargins(leftMargin, 0, 0, 0);

        // 获取传递的参数
        Intent intent = getIntent();
        // The datingid extra and the stored uid are both required. When either is empty, the
        // activity shows an error toast and finishes before it registers the receiver or sends a
        // request.
        datingId = intent.getStringExtra("datingid");
        myUid = PrefsDataProvider.getUserInfoValue(activity, "uid");

        if (TextUtils.isEmpty(datingId) || TextUtils.isEmpty(myUid)) {
            activityHelper.showToast("对不起，出错了");
            finish();
            return;
        }

        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        // Both actions carry the suffix, so responses meant for another instance of this page are
        // not matched here.
        filter.addAction("com.ralnetia.action_la_dating_detail_mine_compete" + requestSuffix);
        filter.addAction("com.ralnetia.action_la_apply_dating_agree_compete" + requestSuffix);
        AppUtils.registerAppReceiver(this, messageReceiver, filter);

        // 请求数据
        requestDetail(datingId);

        // 绑定view
        findViews();
    }

    /**
     * 请求约会详情数据
     */
    private void requestDetail(String datingid) {
        // Returns nothing. The result comes back as a broadcast with the mine_compete action plus
        // requestSuffix, which DatingMessageReceiver turns into message 1.
        BizUtil.getInstance().getMyDatingDetail(activity, datingid, "com.ralnetia.action_la_dating_detail_mine_compete" + requestSuffix);
    }

    /**
     * 绑定view
     */
    private void findViews() {
        // Must run before any response is handled, because bindData, updateAgreeState and the
        // receiver all write to these fields.
        detailScrollView = (ScrollView) findViewById(R.id.sv_dating_detail);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        callButton = (Button) findViewById(R.id.btn_call_him);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        iconView = (ImageView) findViewById(R.id.iv_dating_icon);
        nicknameView = (TextView) findViewById(R.id.tv_dating_nickname);

        contentView = (TextView) findViewById(R.id.tv_dating_content);
        photoContainer = (RelativeLayout) findViewById(R.id.rl_dating_photo);
        photoView1 = (ImageView) findViewById(R.id.iv_dating_photo1);
        photoView2 = (ImageView) findViewById(R.id.iv_dating_photo2);
        photoView3 = (ImageView) findViewById(R.id.iv_dating_photo3);

        photoLayout1 = (RelativeLayout) findViewById(R.id.rl_dating_photo1);
        photoLayout2 = (RelativeLayout) findViewById(R.id.rl_dating_photo2);
        photoLayout3 = (RelativeLayout) findViewById(R.id.rl_dating_photo3);

        succIcon = (ImageView) findViewById(R.id.iv_dating_succ);

        timeView = (TextView) findViewById(R.id.tv_dating_time);
        addrView = (TextView) findViewById(R.id.tv_dating_addr);
        joinCountView = (TextView) findViewById(R.id.tv_dating_join);
        typeIcon = (ImageView) findViewById(R.id.iv_dating_type);
        modelIcon = (ImageView) findViewById(R.id.iv_model);

        // 参与人列表
        joinedList = (ListView) findViewById(R.id.la_joined_list);
        joinedListNoGift = (ListView) findViewById(R.id.la_joined_list_nogift);

        bottomBar = (RelativeLayout) findViewById(R.id.ll_bottom);

        // An alpha of 13 out of 255 gives a faint translucent gray behind the bottom bar.
        bottomBar.setBackgroundColor(Color.argb(13, 33, 33, 33));
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Fills every header view from datingDetail and builds both joiner lists. It runs once per
        // successful detail message and attaches fresh click listeners each time.
        Logger.info("yasuo", "昵称-->" + datingDetail.getNickname());
        // 立即约按钮
        callButton.setOnClickListener(this);

        // 确认同意/选好了
        agreeButton.setOnClickListener(this);

        nicknameView.setText(datingDetail.getNickname());
        Logger.info("dada", "约会状态-->" + datingDetail.getCollectCount());


        // The joined section and the scroll-to-bottom guide only apply when there is at least one
        // gift joiner. The guide listener is attached only while PREFS_SHOW_SELECT_HIM is still
        // false, and the listener itself sets that flag once it shows the guide.
        if (datingDetail.getComments().size() > 0) {
            findViewById(R.id.ll_joined).setVisibility(View.VISIBLE);

            boolean showSelectComfirmHim = PrefsDataProvider.getPrefBoolean(activity,
                    "PREFS_SHOW_SELECT_HIM", false);
            if (!showSelectComfirmHim) {
                detailScrollView.setOnTouchListener(new ScrollBottomTouchListener());
            }
        } else {
            findViewById(R.id.ll_joined).setVisibility(View.GONE);
        }

        // At this point getComments() has already been used above, so updateAgreeState can scan
        // it.
        updateAgreeState();

        // A sex of 2 uses the female placeholder and 1 the male one. Any other value loads
        // nothing, leaving iconView as the layout set it.
        if (2 == datingDetail.getSex()) {
            imageLoader.displayImage(datingDetail.getAvatar(),
                    iconView, femaleImageOptions, imageListener);
        } else if (1 == datingDetail.getSex()) {
            imageLoader.displayImage(datingDetail.getAvatar(),
                    iconView, maleImageOptions, imageListener);
        }

        if (datingDetail.getScore() == 1) {
            modelIcon.setVisibility(View.VISIBLE);
        } else {
            modelIcon.setVisibility(View.GONE);
        }

        if (datingDetail.getRating() == 1) {
            succIcon.setVisibility(View.VISIBLE);
        } else {
            succIcon.setVisibility(View.GONE);
        }

        // 设置类型图标
        switch (datingDetail.getFollows()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[datingDetail.getFollows()]);
                break;
            default:
                typeIcon.setImageResource(AppConstants2.DATING_ICONS_NEW[0]);
                break;
        }

        if (TextUtils.isEmpty(datingDetail.getTitle())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(datingDetail.getTitle());
        }

        // The divider above time and address shows when either value is present; for example, an
        // address with no time still shows it.
        if (TextUtils.isEmpty(datingDetail.getExtra3())
                && TextUtils.isEmpty(datingDetail.getLocation())) {
            findViewById(R.id.split_timeandaddr).setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_timeandaddr).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(datingDetail.getExtra3())) {
            findViewById(R.id.rl_addr).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_addr).setVisibility(View.VISIBLE);
            addrView.setText(datingDetail.getExtra3());
            // The address row becomes pressable, with its arrow, only when both extra4 and extra5
            // are non-empty. They are parsed as longitude and latitude when the row is tapped.
            if (TextUtils.isEmpty(datingDetail.getExtra4()) || TextUtils.isEmpty(datingDetail.getExtra5())) {
                findViewById(R.id.rl_addr).setBackgroundColor(resources.getColor(R.color.la_white));
                findViewById(R.id.iv_addr_right).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_addr).setBackgroundResource(R.drawable.list_item_bg);
                findViewById(R.id.iv_addr_right).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_addr).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LaDatingLocationInfoActivityGD.class);

                        intent.putExtra("longitude", Double.parseDouble(datingDetail.getExtra4()));
                        intent.putExtra("latitude", Double.parseDouble(datingDetail.getExtra5()));

                        startActivity(intent);
                    }
                });
            }
        }

        if (TextUtils.isEmpty(datingDetail.getLocation())) {
            findViewById(R.id.rl_time).setVisibility(View.GONE);
            findViewById(R.id.split_addr).setVisibility(View.GONE);
        } else {
            findViewById(R.id.split_addr).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
            // The value from getLocation() is formatted by AppUtils.formatTime and shown with a
            // "before" suffix.
            timeView.setText(AppUtils.formatTime(datingDetail.getLocation()) + "之前");
        }

        // Element 2 of each image's array is the URL that gets displayed, and the viewer receives
        // the whole list plus the tapped index. One image opens the viewer with hidepage true, and
        // two or more open it with false. With more than three images, only the first three get
        // views.
        if (datingDetail.getImages() != null) {
            switch (datingDetail.getImages().size()) {
                case 0:
                    photoContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    photoView1.setLayoutParams(photoLayoutParams);
                    photoLayout2.setVisibility(View.GONE);
                    photoLayout3.setVisibility(View.GONE);
                    photoLayout1.setVisibility(View.VISIBLE);
                    photoContainer.setVisibility(View.VISIBLE);

                    imageLoader.displayImage(datingDetail.getImages().get(0)[2],
                            photoView1, defaultImageOptions, imageListener);
                    photoView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                            intent.putExtra("photos", (Serializable) datingDetail.getImages());
                            intent.putExtra("sex", datingDetail.getSex());
                            intent.putExtra("index", 0);
                            intent.putExtra("hidepage", true);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    photoView1.setLayoutParams(photoLayoutParams);
                    photoView2.setLayoutParams(photoLayoutParams);
                    photoLayout1.setVisibility(View.VISIBLE);
                    photoLayout2.setVisibility(View.VISIBLE);
                    photoLayout3.setVisibility(View.GONE);
                    photoContainer.setVisibility(View.VISIBLE);

                    imageLoader.displayImage(datingDetail.getImages().get(0)[2],
                            photoView1, defaultImageOptions, imageListener);
                    photoView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                            intent.putExtra("photos", (Serializable) datingDetail.getImages());
                            intent.putExtra("sex", datingDetail.getSex());
                            intent.putExtra("index", 0);
                            intent.putExtra("hidepage", false);
                            activity.startActivity(intent);
                        }
                    });
                    imageLoader.displayImage(datingDetail.getImages().get(1)[2],
                            photoView2, defaultImageOptions, imageListener);
                    photoView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                            intent.putExtra("photos", (Serializable) datingDetail.getImages());
                            intent.putExtra("sex", datingDetail.getSex());
                            intent.putExtra("index", 1);
                            intent.putExtra("hidepage", false);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                default:
                    photoView1.setLayoutParams(photoLayoutParams);
                    photoView2.setLayoutParams(photoLayoutParams);
                    photoView3.setLayoutParams(photoLayoutParams);
                    photoLayout1.setVisibility(View.VISIBLE);
                    photoLayout2.setVisibility(View.VISIBLE);
                    photoLayout3.setVisibility(View.VISIBLE);
                    photoContainer.setVisibility(View.VISIBLE);

                    imageLoader.displayImage(datingDetail.getImages().get(0)[2],
                            photoView1, defaultImageOptions, imageListener);
                    photoView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                            intent.putExtra("photos", (Serializable) datingDetail.getImages());
                            intent.putExtra("sex", datingDetail.getSex());
                            intent.putExtra("index", 0);
                            intent.putExtra("hidepage", false);
                            activity.startActivity(intent);
                        }
                    });
                    imageLoader.displayImage(datingDetail.getImages().get(1)[2],
                            photoView2, defaultImageOptions, imageListener);
                    photoView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                            intent.putExtra("photos", (Serializable) datingDetail.getImages());
                            intent.putExtra("sex", datingDetail.getSex());
                            intent.putExtra("index", 1);
                            intent.putExtra("hidepage", false);
                            activity.startActivity(intent);
                        }
                    });
                    imageLoader.displayImage(datingDetail.getImages().get(2)[2],
                            photoView3, defaultImageOptions, imageListener);
                    photoView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
                            intent.putExtra("photos", (Serializable) datingDetail.getImages());
                            intent.putExtra("sex", datingDetail.getSex());
                            intent.putExtra("index", 2);
                            intent.putExtra("hidepage", false);
                            activity.startActivity(intent);
                        }
                    });
                    break;
            }
        } else {
            // A null list hides the container and each photo view, whereas an empty list hides
            // only the container.
            photoContainer.setVisibility(View.GONE);
            photoView1.setVisibility(View.GONE);
            photoView2.setVisibility(View.GONE);
            photoView3.setVisibility(View.GONE);
        }

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored on a fast double tap or when AppUtils.isActionBlocked returns
                // true. The user's own details page opens when the poster is the current user;
                // otherwise the other user's home page opens with request source 19003.
                if (!AppUtils.isFastDoubleClick() && !AppUtils.isActionBlocked(activity)) {
                    if (myUid.equals(datingDetail.getUid())) {
                        Intent intent = new Intent(activity, LaMyDetailsActivity.class);
                        intent.putExtra("lauserinfo", PrefsDataProvider.getUserInfo(activity, false));
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
                        intent.putExtra("toUid", datingDetail.getUid());
                        intent.putExtra("requestsource", "19003");
                        activity.startActivity(intent);
                    }
                }
            }
        });

        // 报名列表
        joinCountView.setText(String.format(resources.getString(R.string.la_dating_joined_num), datingDetail.getCommentCount()));
        // Reverse natural order needs UserProfile to be Comparable, or the sort throws
        // ClassCastException. The list is sorted in place before it reaches the adapter. Adapter
        // positions, the gold, silver and bronze ranks for positions 0 to 2, and selectedPosition
        // therefore all follow this sorted order of datingDetail's own list.
        Collections.sort(datingDetail.getComments(), Collections.reverseOrder());
        joinerAdapter = new JoinAdapter(activity, datingDetail
                .getComments(), imageListener, handler);
        joinedList.setAdapter(joinerAdapter);

        // Replies form a second list with no selection. A null or empty reply list hides that
        // section and leaves noGiftAdapter null.
        if (datingDetail.getReplies() != null && datingDetail.getReplies().size() > 0) {
            noGiftAdapter = new NoGiftJoinAdapter(activity, datingDetail
                    .getReplies(), imageListener, handler);
            joinedListNoGift.setAdapter(noGiftAdapter);
            findViewById(R.id.ll_joined_nogift).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_joined_nogift).setVisibility(View.GONE);
        }
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press finishes the activity and reports the key as consumed. Repeats from a
        // held key (repeat count above zero) and all other keys go to the base class.
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 退出
     */
    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, which happens on the
        // early-return path of onCreate. The empty catch keeps super.onDestroy reachable. Clearing
        // loadedUris drops the fade-in history.
        try {
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }
            imageListener.loadedUris.clear();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * 更新确认同意状态
     */
    private void updateAgreeState() {
        // 更新 约会状态 等信息
        boolean isAgree = false; // 已经选中了给TA约会的男人
        // Scans the gift joiners for a followers value of 2 (isAgree) and of 0 (isHaveNullState);
        // each loop stops at its first match.
        for (UserProfile joiner : datingDetail.getComments()) {
            if (joiner.getFollowers() == 2) {
                isAgree = true;
                break;
            }
        }

        boolean isHaveNullState = false; // 是否有未做确认同意操作的人
        for (UserProfile joiner : datingDetail.getComments()) {
            if (joiner.getFollowers() == 0) {
                isHaveNullState = true;
                break;
            }
        }

        // The bottom bar shows only when getCollectCount() is 0 or 4, there is at least one
        // joiner, and at least one joiner still has followers 0. Three joiners at 2, 0, 0 show the
        // gray button with the continue text. One joiner at 0 shows the none text. Joiners who are
        // all at 2 hide the bar.
        if (datingDetail.getCollectCount() != 0 && datingDetail.getCollectCount() != 4) {
            bottomBar.setVisibility(View.GONE);
        } else {
            if (datingDetail.getComments().size() <= 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                if (isHaveNullState) {
                    bottomBar.setVisibility(View.VISIBLE);
                    agreeButton.setBackgroundResource(R.drawable.la_btn_dating_agree_gray);
                    if (isAgree && datingDetail.getComments().size() > 1) {
                        agreeButton.setText(resources.getString(R.string.la_dating_select_continue));
                    } else {
                        agreeButton.setText(resources.getString(R.string.la_dating_select_none));
                    }
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fast double taps are dropped for both buttons.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_agree:
                // With no network, a dialog offers the system settings screen and the method
                // returns before any selection check.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    AppUtils.createCustomDialog("提示", "网络连接异常，请检查您的网络是否连接！", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }, null, true, activity, R.layout.la_myself_dialog_yes)
                            .show();
                    return;
                }

                // A joiner must first be picked through message 1111. Its uid is read from the
                // adapter's item at selectedPosition and sent with type "2".
                if (selectedPosition >= 0) {
                    String tauid = joinerAdapter.getItems().get(selectedPosition).getUid();
                    if (TextUtils.isEmpty(tauid)) {
                        activityHelper.showToast("对不起，出错了");
                    } else {
                        applyDating(datingId, "2", tauid);
                    }
                } else {
                    activityHelper.showToast("请先选择约会人选");
                }

                break;
            case R.id.btn_call_him:
                // Dials contactPhone from the last successful agree response when there is one.
                // Otherwise it dials the value of datingDetail.getCity(). With neither, a toast
                // says no contact was published.
                if (TextUtils.isEmpty(contactPhone)) {
                    if (TextUtils.isEmpty(datingDetail.getCity())) {
                        activityHelper.showToast("对方未公布联系方式");
                    } else {
                        AppUtils.callPhone(activity, datingDetail.getCity());
                    }
                } else {
                    AppUtils.callPhone(activity, contactPhone);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 约会-确认同意
     */
    private void applyDating(String datingid, String type, String toUid) {
        // Repeats the network check and refuses a toUid equal to the poster's uid. Otherwise it
        // shows a progress dialog, which the receiver dismisses when the agree broadcast carrying
        // this activity's suffix arrives.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            AppUtils.createCustomDialog("提示", "网络连接异常，请检查您的网络是否连接！", "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }, null, true, activity, R.layout.la_myself_dialog_yes)
                    .show();
        } else {
            if (toUid.equals(datingDetail.getUid())) {
                activityHelper.showToast("不能和自己约会哦");
            } else {
                this.showProgressDialog("努力请求中，请稍候…");
                BizUtil.getInstance().agreeDatingApply(
                        activity, datingid, toUid, type,
                        "com.ralnetia.action_la_apply_dating_agree_compete" + requestSuffix);
            }
        }
    }

    /**
     * 返回按钮响应
     */
    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    /**
     * 消息处理
     */
    @Override
    protected void handleDelayedMessage(Message msg) {
        // Handles the two codes this file sends through handler: 1 from DatingMessageReceiver with
        // the raw detail JSON, and 1111 from a gift-list row tap with its position.
        switch (msg.what) {
            case 1:// 获取到详情页面数据
                try {
                    // A parse failure is caught and printed, leaving the loading text in place. A
                    // null result also leaves the page unbound.
                    datingDetail = AppUtils.parseDatingDetail(new JsonObject(msg.getData().getString("msg")));
                    if (datingDetail != null) {
                        findViewById(R.id.sv_dating_detail).setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                        bindData();
                        // After binding, a log line joining the prefix, poster uid, dating id,
                        // type and follows value with commas is uploaded, for example
                        // prefix,u1,42,0,3.
                        StringBuilder sb = new StringBuilder();
                        sb.append(AppConstants2.datingLogPrefix);
                        sb.append(",");
                        sb.append(datingDetail.getUid());
                        sb.append(",");
                        sb.append(datingDetail.getId());
                        sb.append(",");
                        sb.append(datingDetail.getType());
                        sb.append(",");
                        sb.append(datingDetail.getFollows());
                        BizUtil.getInstance().uploadLog(activity, sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1111:
                // 更新 约会状态 等信息
                boolean isAgree2 = false; // 已经选中了给TA约会的男人
                // These flags are computed before the selection changes and are used only when the
                // tap clears the current selection.
                for (UserProfile joiner : joinerAdapter.getItems()) {
                    if (joiner.getFollowers() == 2) {
                        isAgree2 = true;
                        break;
                    }
                }

                boolean isHaveNullState2 = false; // 是否有未做确认同意操作的人
                for (UserProfile joiner : joinerAdapter.getItems()) {
                    if (joiner.getFollowers() == 0) {
                        isHaveNullState2 = true;
                        break;
                    }
                }

                int position = msg.getData().getInt("position");
                UserProfile clickedUserProfile = joinerAdapter.getItems().get(position);
                // Joiners already at followers 2 ignore taps. The first such tap ever made also
                // shows the confirm guide, tracked by PREFS_SHOW_SELECT_HIM_CONFIRM.
                if (clickedUserProfile != null) {
                    if (clickedUserProfile.getFollowers() != 2) {
                        boolean showSelectComfirmHim = PrefsDataProvider.getPrefBoolean(activity,
                                "PREFS_SHOW_SELECT_HIM_CONFIRM", false);
                        if (!showSelectComfirmHim) {
                            PrefsDataProvider.setPrefBoolean(activity, "PREFS_SHOW_SELECT_HIM_CONFIRM", true);
                            showGuideDialog(activity, R.layout.la_dialog_pop_select_him_confirm_guide);
                        }

                        // Works as a toggle: the old pick is unmarked first. Tapping a new row
                        // marks it and switches the button to the ensure text. Tapping the picked
                        // row again leaves nothing marked. For example, picking 1 and then 3 gives
                        // selectedPosition 3; tapping 3 again gives -1.
                        if (selectedPosition >= 0) {
                            joinerAdapter.getItems().get(selectedPosition)
                                    .setVerified(false);// 之前选中的人取消选中
                            joinerAdapter.notifyDataSetChanged();
                        }

                        if (selectedPosition != position) {
                            selectedPosition = position;
                            joinerAdapter.getItems().get(selectedPosition)
                                    .setVerified(true);// 设置选中当前点击的人

                            joinerAdapter.notifyDataSetChanged();

                            agreeButton.setBackgroundResource(R.drawable.la_dating_select_who_btn_selector);
                            // 确认
                            agreeButton.setText(resources.getString(R.string.la_ensure));
                        } else {
                            selectedPosition = -1;
                            // Clearing the selection restores the gray button and the bar rule of
                            // updateAgreeState. The collect-count check is left out because row
                            // taps already require a count of 0 or 4.
                            agreeButton.setBackgroundResource(R.drawable.la_btn_dating_agree_gray);
                            if (isHaveNullState2) {
                                bottomBar.setVisibility(View.VISIBLE);
                                if (isAgree2 && datingDetail.getComments().size() > 1) {
                                    agreeButton.setText(resources.getString(R.string.la_dating_select_continue));
                                } else {
                                    agreeButton.setText(resources.getString(R.string.la_dating_select_none));
                                }
                            } else {
                                bottomBar.setVisibility(View.GONE);
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 参与报名适配器
     */
    class JoinAdapter extends BaseAdapter {

        private ImageLoadingListener loadingListener = null;
        /**
         * Holds the exact list object it is given. Sorting, selection flags and follower updates
         * made through getItems() therefore also change datingDetail's comment list.
         */
        private List<UserProfile> items = null;
        private LayoutInflater inflater;
        private Context context;
        private Handler handler;

        public JoinAdapter(Context context, List<UserProfile> items,
                           ImageLoadingListener loadingListener, Handler handler) {
            this.context = context;
            this.items = items;
            this.loadingListener = loadingListener;
            this.handler = handler;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when items is null or position is negative.
            return (position >= 0 && position <= getCount() && items != null) ? items
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final JoinViewHolder holder;
            // View holder pattern: a new row is inflated and its children looked up once, and a
            // reused row takes the holder stored in its tag. Every visibility is set again on each
            // bind because reused rows keep the previous row's state.
            if (view == null) {
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.la_dating_join_item_male,
                        parent, false);
                holder = new JoinViewHolder();

                holder.rankIcon = (ImageView) view.findViewById(R.id.iv_rank);
                holder.bottomLine = view.findViewById(R.id.bottom_line);
                holder.agreeIcon = (ImageView) view.findViewById(R.id.iv_agree);
                holder.photoContainer = (RelativeLayout) view.findViewById(R.id.rl_bg);
                holder.headView = (ImageView) view.findViewById(R.id.iv_head);
                holder.redDotView = (ImageView) view.findViewById(R.id.iv_red_dot);
                holder.nickView = (TextView) view.findViewById(R.id.tv_nick);
                holder.giftView = (TextView) view.findViewById(R.id.tv_gift);
                holder.coinView = (TextView) view.findViewById(R.id.tv_coin);
                holder.msgIcon = (ImageView) view.findViewById(R.id.iv_msg);
                holder.callIcon = (ImageView) view.findViewById(R.id.iv_call);

                view.setTag(holder);
            } else {
                holder = (JoinViewHolder) view.getTag();
            }

            try {
                final UserProfile profile = items.get(position);
                holder.nickView.setText(profile.getNote());

                Logger.info("dadada", "是否选择-->" + profile.isVerified());
                Logger.info("dadada", "状态-->" + profile.getFollowers());

                // Positions 0, 1 and 2 get the gold, silver and bronze icons. Lower rows use
                // INVISIBLE so the space stays and the layout does not shift.
                if (position == 0) {
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(R.drawable.la_icon_gold);
                } else if (position == 1) {
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(R.drawable.la_icon_silver);
                } else if (position == 2) {
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(R.drawable.la_icon_bronze);
                } else {
                    holder.rankIcon.setVisibility((View.INVISIBLE));
                }

                // isVerified marks the currently picked row, which gets the selected background
                // and hides its bottom line.
                if (profile.isVerified()) {
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                    holder.photoContainer.setBackgroundResource(R.drawable.la_shape_bg_join_selected);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    holder.photoContainer.setBackgroundResource(R.drawable.la_listitem_bg_selector);
                }

                // Followers 2 shows the agree mark and the call icon. Other rows use INVISIBLE so
                // their space stays.
                if (profile.getFollowers() == 2) {
                    holder.callIcon.setVisibility(View.VISIBLE);
                    holder.agreeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.callIcon.setVisibility(View.INVISIBLE);
                    holder.agreeIcon.setVisibility(View.INVISIBLE);
                }

                // A getAge() of 2 or 1 picks the female or male placeholder. Other values load
                // nothing into the head view, even when it is reused.
                if (2 == profile.getAge()) {
                    imageLoader.displayImage(profile.getAvatar(),
                            holder.headView, femaleImageOptions, loadingListener);
                } else if (1 == profile.getAge()) {
                    imageLoader.displayImage(profile.getAvatar(),
                            holder.headView, maleImageOptions, loadingListener);
                }

                holder.giftView.setText(profile.getPriority() + "");
                holder.coinView.setText(profile.getGiftValue() + "");

                // Row taps post message 1111 only while the dating's collect count is 0 or 4. The
                // position is final, so the listener reports the row it was bound for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datingDetail.getCollectCount() == 0 || datingDetail.getCollectCount() == 4) {
                            Bundle b = new Bundle();
                            Message msg = handler.obtainMessage();
                            b.putInt("position", position);
                            msg.what = 1111;
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    }
                });

                holder.headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
                        intent.putExtra("toUid", profile.getUid());
                        intent.putExtra("requestsource", "19003");
                        startActivity(intent);
                    }
                });

                holder.msgIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the message detail with fields copied from this profile and the
                        // dating id.
                        Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
                        intent.putExtra("toUid", profile.getUid());
                        intent.putExtra("nickname", profile.getNote());
                        intent.putExtra("picurl", profile.getAvatar());
                        intent.putExtra("province", profile.getPortrait());// 区
                        intent.putExtra("sex", profile.getAge());
                        intent.putExtra("age", profile.getNickname() + "");
                        intent.putExtra("height", profile.getLocation());
                        intent.putExtra("photos", profile.getScore());
                        intent.putExtra("income", profile.getViewCount());
                        intent.putExtra("datingid", datingDetail.getId() + "");

                        startActivity(intent);
                    }
                });

                holder.callIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials the joiner's bio value, which a successful agree response fills
                        // with the returned phone. It only acts for joiners at followers 2.
                        if (profile.getFollowers() == 2) {
                            if (TextUtils.isEmpty(profile.getBio())) {
                                activityHelper.showToast("对方未公布联系方式");
                            } else {
                                AppUtils.callPhone(activity, profile.getBio());
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding is printed, and the row is still returned, possibly only
                // half filled.
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Appends in place to the shared list, so datingDetail's list grows too, and then redraws
         * the rows.
         */
        public void appendItems(List<UserProfile> toAppend) {
            items.addAll(items.size(), toAppend);
            notifyDataSetChanged();
        }

        /**
         * @return the items
         */
        public List<UserProfile> getItems() {
            return items;
        }

        /**
         * @param items the items to set
         */
        public void setItems(List<UserProfile> items) {
            // Replaces only the reference and does not redraw; notifyDataSetChanged has to follow
            // for the rows to change.
            this.items = items;
        }
    }


    /**
     * 参与报名列表项缓存
     */
    private class JoinViewHolder {
        /**
         * Child views of one gift-list row, looked up once per inflated row.
         */
        public ImageView rankIcon;
        public ImageView agreeIcon;
        public ImageView headView;
        public ImageView redDotView;
        public RelativeLayout photoContainer;
        public TextView nickView;
        public TextView giftView;
        public TextView coinView;

        public ImageView msgIcon;
        public ImageView callIcon;// 给他电话

        public View bottomLine;
    }


    /**
     * 无礼物列表适配
     */
    class NoGiftJoinAdapter extends BaseAdapter {

        private ImageLoadingListener loadingListener = null;
        /**
         * Read-only companion to JoinAdapter for datingDetail's replies. Its rows show no rank or
         * selection and never post 1111; their gift button opens the message page instead.
         */
        private List<UserProfile> items = null;
        private LayoutInflater inflater;
        private Context context;
        private Handler handler;

        public NoGiftJoinAdapter(Context context, List<UserProfile> items,
                                 ImageLoadingListener loadingListener, Handler handler) {
            this.context = context;
            this.items = items;
            this.loadingListener = loadingListener;
            this.handler = handler;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return (position >= 0 && position <= getCount() && items != null) ? items
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final NoGiftViewHolder holder;
            if (view == null) {
                // Same holder reuse as JoinAdapter, inflating the no-gift row layout.
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.la_dating_join_item_male_nogift,
                        parent, false);
                holder = new NoGiftViewHolder();

                holder.rankIcon = (ImageView) view.findViewById(R.id.iv_rank);
                holder.bottomLine = view.findViewById(R.id.bottom_line);
                holder.agreeIcon = (ImageView) view.findViewById(R.id.iv_agree);
                holder.photoContainer = (RelativeLayout) view.findViewById(R.id.rl_bg);
                holder.headView = (ImageView) view.findViewById(R.id.iv_head);
                holder.redDotView = (ImageView) view.findViewById(R.id.iv_red_dot);
                holder.nickView = (TextView) view.findViewById(R.id.tv_nick);
                holder.giftButton = (Button) view.findViewById(R.id.btn_want_gift);

                view.setTag(holder);
            } else {
                holder = (NoGiftViewHolder) view.getTag();
            }

            try {
                final UserProfile profile = items.get(position);
                holder.nickView.setText(profile.getNote());

                Logger.info("dadada", "是否选择-->" + profile.isVerified());
                Logger.info("dadada", "状态-->" + profile.getFollowers());

                // Rank, agree mark and background get fixed values on every bind because this list
                // has no ranking or selection.
                holder.rankIcon.setVisibility((View.INVISIBLE));
                holder.photoContainer.setBackgroundResource(R.drawable.la_listitem_bg_selector);
                holder.agreeIcon.setVisibility(View.INVISIBLE);

                if (2 == profile.getAge()) {
                    imageLoader.displayImage(profile.getAvatar(),
                            holder.headView, femaleImageOptions, loadingListener);
                } else if (1 == profile.getAge()) {
                    imageLoader.displayImage(profile.getAvatar(),
                            holder.headView, maleImageOptions, loadingListener);
                }

                holder.headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
                        intent.putExtra("toUid", profile.getUid());
                        intent.putExtra("requestsource", "19003");
                        startActivity(intent);
                    }
                });

                holder.giftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LaDatingMessageDetailActivity.class);
                        intent.putExtra("toUid", profile.getUid());
                        intent.putExtra("nickname", profile.getNote());
                        intent.putExtra("picurl", profile.getAvatar());
                        intent.putExtra("province", profile.getPortrait());// 区
                        intent.putExtra("sex", profile.getAge());
                        intent.putExtra("age", profile.getNickname() + "");
                        intent.putExtra("height", profile.getLocation());
                        intent.putExtra("photos", profile.getScore());
                        intent.putExtra("income", profile.getViewCount());
                        intent.putExtra("datingid", datingDetail.getId() + "");

                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Appends in place to the shared reply list and redraws.
         */
        public void appendItems(List<UserProfile> toAppend) {
            items.addAll(items.size(), toAppend);
            notifyDataSetChanged();
        }

        /**
         * @return the items
         */
        public List<UserProfile> getItems() {
            return items;
        }

        /**
         * @param items the items to set
         */
        public void setItems(List<UserProfile> items) {
            this.items = items;
        }
    }


    /**
     * 参与报名列表项缓存
     */
    private class NoGiftViewHolder {
        /**
         * Child views of one no-gift row, looked up once per inflated row.
         */
        public ImageView rankIcon;
        public ImageView agreeIcon;
        public ImageView headView;
        public ImageView redDotView;
        public RelativeLayout photoContainer;
        public TextView nickView;
        public Button giftButton;
        public View bottomLine;
    }


    /**
     * 显示引导页面
     */
    public void showGuideDialog(Context context, int layoutId) {

        // Builds a dialog sized to the stored screen width and height, placed at the top. Any
        // touch on its content dismisses it. It backs both one-time selection guides.
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);

        View view = View.inflate(context, layoutId, null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                dialog.cancel();
                return true;
            }
        });
        dialog.setContentView(view);
        // 设置点击外部的区域是否可以关闭该对话框。
        dialog.setCanceledOnTouchOutside(true);
        // 设置按下返回时可以关闭
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = AppConstants2.screenWidth; // 宽度
        lp.height = AppConstants2.screenHeight; // 高度
        lp.alpha = 1f; // 透明度
        dialogWindow.setAttributes(lp);

        // The content slides from one screen height below its place up to its place over 500 ms;
        // for example, a 1920 px screen starts it 1920 px down.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                AppConstants2.screenHeight, 0);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);

        dialog.show();

        // The cancel listener is attached after show; cancels from the back key or an outside
        // touch also reach it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
                dialog.cancel();
            }

        });

    }


    /**
     * Starts or restarts one clip through the shared player. If the stored player holds the same
     * index and length and is still preparing, a tap only stops it. If that player has finished
     * loading, the tap stops it and loads a new one. A different clip stops the current player and
     * loads a new one.
     */
    class VoicePlayClickListener implements View.OnClickListener {

        private String audioUrl;
        private Context context;
        private ImageView playIcon;
        private TextView durationView;
        private int audioIndex;
        private int audioSeconds;
        private ProgressBar progressBar;

        public VoicePlayClickListener(Context context, int index, String voiceUrl,
                                      int vlen, ImageView rightImg, TextView rightVoiceLength,
                                      ProgressBar rightProgressBar) {
            this.context = context;
            audioUrl = voiceUrl;
            playIcon = rightImg;
            durationView = rightVoiceLength;
            progressBar = rightProgressBar;
            audioIndex = index;
            audioSeconds = vlen;
        }

        @Override
        public void onClick(View v) {
            if (AppUtils.isFastDoubleClick()
                    || AppUtils.isActionBlocked(context)) {
                return;
            }


            try {
                // The first player is built with index 0 and length 0. Later taps compare a clip's
                // index and length against the stored player's position and max level.
                if (getPlayer() == null) {
                    setPlayer(new VoicePlayer(playIcon, durationView, 0, 0, progressBar));
                    Logger.info("yasuo", "音频地址-->" + audioUrl);
                    getPlayer().load(audioUrl);
                } else {
                    if (audioIndex == getPlayer().getPosition() && audioSeconds == getPlayer().getMaxLevel()) {
                        if (getPlayer().isPreparing()) {
                            getPlayer().stop();
                        } else {
                            getPlayer().stop();

                            // 播放
                            setPlayer(new VoicePlayer(playIcon, durationView, audioIndex, audioSeconds, progressBar));
                            getPlayer().load(audioUrl);
                        }

                    } else {
                        getPlayer().stop();

                        // 播放
                        setPlayer(new VoicePlayer(playIcon, durationView, audioIndex, audioSeconds, progressBar));
                        getPlayer().load(audioUrl);
                    }


                }

                Logger.info("car", "点击播放音频");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Null until the first tap on any clip.
     */
    public VoicePlayer getPlayer() {
        return player;
    }

    public void setPlayer(VoicePlayer player) {
        this.player = player;
    }


    public class DatingImageLoadingListener extends SimpleImageLoadingListener {
        /**
         * Fades an image in only the first time its URI completes during this activity, using a
         * list wrapped for synchronized access. When deleteCache is true, it also deletes the disc
         * cache file after display and ignores any error there.
         */
        final List<String> loadedUris = Collections
                .synchronizedList(new LinkedList<String>());

        private boolean deleteCache = false;

        public DatingImageLoadingListener(boolean del) {
            deleteCache = del;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the whole list, so each check grows with the number of distinct
                // URIs shown.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 150);
                    loadedUris.add(imageUri);
                }

                if (deleteCache) {
                    try {
                        String path = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
                        File file = new File(path);
                        if (file.isFile()) {
                            Logger.info("LaUp", "删除图片-约会列表页->" + path);
                            file.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }//end if
        }

    }


    /**
     * 广播接收器
     */
    class DatingMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles both per-instance actions. The detail action forwards a result of "0" as
            // message 1 and otherwise shows the reason in loadingText.
            String action = intent.getAction();

            Message msg = handler.obtainMessage();

            if (("com.ralnetia.action_la_dating_detail_mine_compete" + requestSuffix).equals(action)) {// 我的约会详情
                String resultStr = intent.getStringExtra("msg");
                try {
                    Logger.info("DATING", "获取我的约会信息成功-->" + resultStr);
                    JsonObject jsonObject = new JsonObject(resultStr);
                    String reslt = JsonUtils.getString(jsonObject, "result");
                    // Only the result field decides success. A parse error goes to the catch,
                    // which shows a generic failure text.
                    if (reslt.equals("0")) {
                        msg.what = 1;
                        Bundle data = new Bundle();
                        data.putString("msg", resultStr);
                        msg.setData(data);
                        handler.sendMessage(msg);

                    } else {
                        loadingText.setText(JsonUtils.getString(jsonObject, "reason"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingText.setText("请求失败，请稍后再试！");
                }
            } else if (("com.ralnetia.action_la_apply_dating_agree_compete" + requestSuffix).equals(action)) {// 同意约会
                // The progress dialog from applyDating is dismissed first, whatever the outcome.
                dismissProgressDialog();
                String resultStr = intent.getStringExtra("msg");
                try {
                    Logger.info("DATING", "同意某人参加成功-->" + resultStr);
                    JsonObject jsonObject = new JsonObject(resultStr);
                    String reslt = JsonUtils.getString(jsonObject, "result");
                    if (reslt.equals("0")) {
                        // On success, the phone and message text are read. The picked joiner is
                        // set to followers 2, unmarked and given the phone as its bio; the
                        // dating's collect count becomes 4; and updateAgreeState recomputes the
                        // bar. For example, selectedPosition 1 with joiners at 0, 0, 0 gives 0, 2,
                        // 0, so the bar stays with the continue text.
                        contactPhone = JsonUtils.getString(jsonObject, "phone");
                        String smsText = JsonUtils.getString(jsonObject, "message");

                        if (selectedPosition >= 0) {
                            joinerAdapter.getItems().get(selectedPosition)
                                    .setFollowers(2); // 约会成功
                            joinerAdapter.getItems().get(selectedPosition)
                                    .setVerified(false);// 取消选中
                            joinerAdapter.getItems().get(selectedPosition)
                                    .setBio(contactPhone); // 保存电话号码
                            joinerAdapter.notifyDataSetChanged();
                            selectedPosition = -1;

                            datingDetail.setCollectCount(4);// 约会成功
                            updateAgreeState();
                        }

                        activityHelper.showToast("您已同意对方的约会请求，祝你们约会愉快", Toast.LENGTH_LONG);

                        // 打开发短信页面
                        if (!TextUtils.isEmpty(contactPhone) && !TextUtils.isEmpty(smsText)) {
                            Uri smsToUri = Uri.fromParts("smsto", contactPhone, null);
                            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            mIntent.putExtra("sms_body", smsText);

                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 以新任务启动
                            startActivity(mIntent);
                        }

                    } else {
                        activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activityHelper.showToast("请求失败，请稍后再试！", Toast.LENGTH_SHORT);
                }
            }
        }
    }


    /**
     * 向下滑动监听
     */
    private class ScrollBottomTouchListener implements View.OnTouchListener {

        /**
         * Shows the select guide once per listener. This happens the first time a move event finds
         * the scroll view at its bottom, where scrollY plus the view's height equals the child's
         * measured height; for example, child 2400, view 1600 and scrollY 800. It always returns
         * false, so the scroll view still handles the touch.
         */
        private boolean hasConfirmShowed;

        public ScrollBottomTouchListener() {
            hasConfirmShowed = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (hasConfirmShowed) {
                        return false;
                    }

                    int outSideScrollViewHeiht = v.getHeight();
                    int scrollViewMeasuredHeight = detailScrollView
                            .getChildAt(0).getMeasuredHeight();
                    int scrollY = v.getScrollY();// 当前的滑动到的位置

                    if (scrollY == 0) {
                        System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                    }

                    if (scrollY + outSideScrollViewHeiht == scrollViewMeasuredHeight) {
                        hasConfirmShowed = true;

                        // The preference is set before the guide shows, so later detail loads in
                        // bindData skip attaching this listener.
                        PrefsDataProvider.setPrefBoolean(activity,
                                "PREFS_SHOW_SELECT_HIM", true);

                        System.out.println("滑动到了底部 scrollY=" + scrollY);
                        System.out.println("滑动到了底部 height=" + outSideScrollViewHeiht);
                        System.out.println("滑动到了底部 scrollViewMeasuredHeight="
                                + scrollViewMeasuredHeight);
                        showGuideDialog(activity, R.layout.la_dialog_pop_select_him_guide);
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
    }


    /**************** 友盟统计 ****************/
    @Override
    public void onResume() {
        // Page start and end use the same label, so the analytics calls in onResume and onPause
        // pair up; the two methods must stay matched.
        super.onResume();

        String umengLabel = "我的竞争约会详情";

        MobclickAgent.onPageStart(umengLabel);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        String umengLabel = "我的竞争约会详情";

        MobclickAgent.onPageEnd(umengLabel);
        MobclickAgent.onPause(this);
    }
}
