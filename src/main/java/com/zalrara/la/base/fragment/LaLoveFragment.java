/*
 * Runs a two-pane home tab: a "love" pane with a paged waterfall list of users and ads, and a
 * "heart" pane that shows recommended users as large photos with animated hint texts. Requests go
 * out through AppServerManager. Replies come back as broadcasts to the receivers registered in
 * onActivityCreated, or as messages that handleMessage dispatches by their what code. The
 * heart-list reply (code 113) is parsed on a worker thread, which posts code 114 back to update
 * the unread red dot. The same dispatcher also drives the upgrade prompt, the system-message
 * redirect dialog and the avatar-upload reminder. Static fields such as listType and firstRun are
 * shared by every instance of the class.
 */
package com.zalrara.la.base.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gl.la.AdItemClickListener;
import com.gl.la.AppServerManager;
import com.gl.la.AppUtil;
import com.gl.la.Constants;
import com.gl.la.HeartActionReceiver;
import com.gl.la.HeartClickListener;
import com.gl.la.HeartHeadClickListener;
import com.gl.la.HeartInAnimationListener;
import com.gl.la.HeartOutAnimationListener;
import com.gl.la.HintInAnimationListener;
import com.gl.la.HintOutAnimationListener;
import com.gl.la.JsonArrayWrapper;
import com.gl.la.JsonObjectWrapper;
import com.gl.la.JsonParseException;
import com.gl.la.JsonParser;
import com.gl.la.LoadMoreTask;
import com.gl.la.LogUtil;
import com.gl.la.LoveTabCheckedListener;
import com.gl.la.LoversMatchClickListener;
import com.gl.la.MainListReceiver;
import com.gl.la.NoHeadCancelListener;
import com.gl.la.NoHeadCloseClickListener;
import com.gl.la.NoHeadTouchListener;
import com.gl.la.NoHeadUploadClickListener;
import com.gl.la.NoHeartClickListener;
import com.gl.la.PrefsManager;
import com.gl.la.RedirectClickListener;
import com.gl.la.RedirectCloseClickListener;
import com.gl.la.RefreshTask;
import com.gl.la.SysMsgReceiver;
import com.gl.la.UpgradeDownloader;
import com.gl.la.UserInfo;
import com.gl.la.UserItemClickListener;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.love.LaScreeningActivity;
import com.zalrara.la.activity.me.HeartHistoryActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.waterfall.xlistview.view.XListViewWaterFall;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;


/**
 * Implements OnClickListener for the title buttons and IXListViewListener so the waterfall list
 * can report pull-to-refresh and load-more gestures back to this fragment.
 */
public class LaLoveFragment extends LaBaseFragment implements View.OnClickListener, XListViewWaterFall.IXListViewListener {

    private View rootView;

    private RelativeLayout loveLayout, heartLayout;

    private RadioGroup tabGroup;

    private RadioButton loveTab, heartTab;

    private TextView leftTitle, rightTitle;

    private RelativeLayout rightContainer;

    private ImageView redDot;

    private XListViewWaterFall listView = null;
    private TextView emptyText;
    /**
     * Upper bound on loaded rows. It becomes pageSize after the first page, then pageSize * page
     * after each later non-empty page, for example 12 * 3 = 36 once page reaches 3.
     */
    private int rowLimit = 0;
    private int pageSize = 12;
    /**
     * Next page number for the main list. loadFirstPage resets it to 1, the first successful load
     * sets it to 2, and each later non-empty page adds one.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Every item loaded so far, across all pages. It is used to decide whether the empty-state
     * text is shown. The adapter keeps its own separate list, so both must be updated when pages
     * arrive.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private HomeAdapter adapter = null;
    /**
     * Guards both creating and feeding the adapter in loadHomeItems. If it were false, parsed
     * pages would still reach items but never the list view.
     */
    private boolean adapterReady = true;

    /**
     * Static, so the value is shared by every instance and read by callers through getListType.
     * loadFirstPage resets it to 1 before requesting the heart list.
     */
    private static int listType = 1;
    private static boolean firstRun = true;
    private static boolean isHeartShown = false;

    private final char codeOne = 1;
    private final char codeTwo = 2;

    private final char codeP = 'p';
    private final char codeQ = 'q';
    private final char codeR = 'r';
    private final char codeT = 't';
    private final char codeY = 'y';
    private final char codeZ = 'z';
    private final char codeSep = 30;
    private final char codeParen = '(';
    private final char codeDigit = '2';

    /**
     * Accumulates heart-pane candidates from every loadHeartPhotos call, in the order reg, rec,
     * vip, login. showHeartPhotos reads only the first three entries.
     */
    public List<UserInfo> heartList = new ArrayList<UserInfo>();
    /**
     * Ensures loadHeartPhotos refreshes the heart pane by itself only for the first batch. Later
     * batches are shown through showHeartPhotos, called from refreshHeartPhotos or message code
     * 50.
     */
    private boolean firstHeartLoad = true;

    /**
     * Card size for grid cells, computed once in onActivityCreated. The two LayoutParams below are
     * shared by every cell of the given size.
     */
    int bigWidth, bigHeight;
    RelativeLayout.LayoutParams bigParams = null;
    RelativeLayout.LayoutParams smallParams = null;

    private DisplayImageOptions listImageOptions;
    private DisplayImageOptions roundImageOptions;
    /**
     * Static and public, so any value set here applies to all instances. defaultTarget is passed
     * as the target argument of the initial heart-list request.
     */
    public static String defaultUid = "";
    public static String defaultTarget = "";

    /**
     * Message code 7 shows a system message only while this holds the string "valid".
     */
    String validState = "valid";

    /**
     * Row count for the initial heart-list request. loadFirstPage copies it into currentRows.
     */
    private int rowsPerPage = 10;
    private int currentRows = 0;
    private boolean heartClickable = true;

    // Accessors used by the listener and receiver classes in com.gl.la
    public static void switchToLoveTab(LaLoveFragment fragment) {
        fragment.applyLoveTab();
    }

    public static void stopListLoading(LaLoveFragment fragment, int refresh) {
        fragment.finishLoading(refresh);
    }

    public static void parseHomeItems(LaLoveFragment fragment, JsonObjectWrapper json) throws JsonParseException {
        fragment.loadHomeItems(json);
    }

    public static void handleRedirect(LaLoveFragment fragment, String redirectType, String picurl, String redirection, Dialog dialog) {
        fragment.openRedirect(redirectType, picurl, redirection, dialog);
    }

    /**
     * Stores the flag on the given fragment and returns the same value it was given.
     */
    public static boolean setHeartLoaded(LaLoveFragment fragment, boolean heartLoaded) {
        fragment.heartLoaded = heartLoaded;
        return heartLoaded;
    }

    public static void switchToHeartTab(LaLoveFragment fragment) {
        fragment.applyHeartTab();
    }

    public static void playHeartHint(LaLoveFragment fragment, int type) {
        fragment.animateHeartHint(type);
    }

    public static boolean setHeartClickable(LaLoveFragment fragment, boolean heartClickable) {
        fragment.heartClickable = heartClickable;
        return heartClickable;
    }

    public static TextView getEmptyText(LaLoveFragment fragment) {
        return fragment.emptyText;
    }

    public static void parseHeartPhotos(LaLoveFragment fragment, JsonObjectWrapper json) throws JsonParseException {
        fragment.loadHeartPhotos(json);
    }

    /**
     * Writes the class-wide firstRun flag, which affects every instance, and returns the value
     * written.
     */
    public static boolean setFirstRun(boolean firstRun) {
        LaLoveFragment.firstRun = firstRun;
        return firstRun;
    }

    public static boolean getHasMore(LaLoveFragment fragment) {
        return fragment.hasMore;
    }

    public static int getPage(LaLoveFragment fragment) {
        return fragment.page;
    }

    public static Dialog getRedirectDialog(LaLoveFragment fragment) {
        return fragment.redirectDialog;
    }

    public static boolean isHeartLoaded(LaLoveFragment fragment) {
        return fragment.heartLoaded;
    }

    public static void refreshHeartPhotos(LaLoveFragment fragment) {
        fragment.showHeartPhotos();
    }

    public static void playHeartIn(LaLoveFragment fragment) {
        fragment.animateHeartIn();
    }

    public static boolean isFirstRun() {
        return firstRun;
    }

    public static TextView getNoHeartText(LaLoveFragment fragment) {
        return fragment.noHeartText;
    }

    public static TextView getHeartText(LaLoveFragment fragment) {
        return fragment.heartText;
    }

    public static RelativeLayout getHeartToLayout(LaLoveFragment fragment) {
        return fragment.heartToLayout;
    }

    /**
     * Stores the tab index in the fragment arguments, so the value survives re-creation of the
     * fragment by the framework.
     */
    public static LaLoveFragment newInstance(int index) {
        LaLoveFragment sampleOneFragment = new LaLoveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        sampleOneFragment.setArguments(bundle);
        return sampleOneFragment;
    }

    /**
     * Relies on the arguments set by newInstance. Without them, getArguments returns null and this
     * throws.
     */
    public int getPageIndex() {
        return getArguments().getInt("index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.la_fragment_love, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view made by onCreateView, so every findViewById below depends on
        // that inflate having succeeded.
        rootView = getView();

        // Two columns with 24dp of total margin. For example, with a screen width of 1080 and
        // density 3: (1080 - 72) / 2 = 504 wide, 504 * 26 / 21 = 624 tall, and a small ad cell 504
        // * 165 / 337 = 246 tall.
        bigWidth = (int) (Constants.screenWidth - 24.0F * Constants.density) / 2;
        bigHeight = bigWidth * 26 / 21;
        bigParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);
        smallParams = new RelativeLayout.LayoutParams(bigWidth, bigWidth * 165 / 337);

        // Views and image options must exist before loadFirstPage sends requests, because the
        // replies fill listView and bind images with listImageOptions.
        initViews();
        initImageOptions();

        loadFirstPage();
        // Created after the first requests are sent. onRefresh and onLoadMore post their tasks to
        // this handler.
        handler = new Handler();

        LogUtil.debug("nana", "我的性别" + PrefsManager.getInt(activity, "PREFS_SEX_OF_LA"));

        String xmlStr = PrefsManager.getString(activity, "JKey_UpgradeUrl");
        int length = xmlStr.length();
        // A pending upgrade takes priority over system messages. If the stored URL is longer than
        // 5 characters and the mode is not "manual", the dialog (code 6) appears only while
        // checkUpgradeTips still allows one today. In that case system messages are not requested
        // at all.
        if (length > 5 && !PrefsManager.getString(activity, "JKey_UpgradeMandatory").equals("manual")) {
            if (checkUpgradeTips()) {
                uiHandler.sendEmptyMessage(6);
            }
        }
        else {

            // sysMsgReceiver is registered only on this branch, before the request, so the reply
            // broadcast has a listener.
            activity.registerReceiver(sysMsgReceiver, new IntentFilter("com.ralnetia.action_sysmsg"));
            AppServerManager.getInstance().requestSysMsg(activity, "0");
        }

        initHeartViews();
        // Cached copies of the signed-in user's profile. They are public so listener classes built
        // with this fragment can read them. NetRecoverReceiver later refreshes headPicStatus and
        // picUrl.
        headPicStatus = PrefsManager.getUserString(activity, "headpicstatus");
        sex = PrefsManager.getUserString(activity, "sex");
        uid = PrefsManager.getUserString(activity, "uid");
        picUrl = PrefsManager.getUserString(activity, "picurl");
        // heartReceiver handles tab, list, heart-action and "heart to me" broadcasts. It is
        // unregistered in onDestroy together with the other receivers.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_myheartlist_tab");
        filter.addAction("com.ralnetia.action_la_lovelist");
        filter.addAction("com.ralnetia.action_la_heart");
        filter.addAction("com.ralnetia.action_la_not_feel");
        filter.addAction("com.ralnetia.action_la_assistant_heart");
        filter.addAction("com.ralnetia.action_show_heart_to_me");
        activity.registerReceiver(heartReceiver, filter);

        // Network-recovery and avatar-status broadcasts go to the inner NetRecoverReceiver, which
        // can reload the first page or update headPicStatus.
        IntentFilter netfilter = new IntentFilter();
        netfilter.addAction("com.ralnetia.action_net_recover");
        netfilter.addAction("com.ralnetia.action_la_head_icon_to_examine");
        netfilter.addAction("com.ralnetia.action_la_upload_head_succ");
        activity.registerReceiver(netRecoverReceiver, netfilter);
    }

    /**
     * Starting state: love pane shown, heart pane hidden, and only the left title visible. The red
     * dot uses INVISIBLE rather than GONE, so it keeps its space in the title bar.
     */
    private void initViews() {
        loveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_love);
        heartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heart);
        leftTitle = (TextView) rootView.findViewById(R.id.tv_left);
        rightTitle = (TextView) rootView.findViewById(R.id.tv_right);
        rightContainer = (RelativeLayout) rootView.findViewById(R.id.rl_right);
        redDot = (ImageView) rootView.findViewById(R.id.la_title_right_red);
        loveLayout.setVisibility(View.VISIBLE);
        heartLayout.setVisibility(View.GONE);
        leftTitle.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.GONE);
        rightTitle.setVisibility(View.GONE);
        redDot.setVisibility(View.INVISIBLE);
        leftTitle.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        listView = (XListViewWaterFall) rootView.findViewById(R.id.xlistview_love);
        emptyText = (TextView) rootView.findViewById(R.id.empty_tv_love);
        listView.setXListViewListener(this);
        // The pull-to-refresh header is enabled here. Load-more is switched on later, in
        // loadHomeItems, once at least one item exists.
        listView.setHeaderHide(false);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_love);
        loveTab = (RadioButton) rootView.findViewById(R.id.rb_love);
        heartTab = (RadioButton) rootView.findViewById(R.id.rb_heart);
        loveTab.setBackgroundColor(Color.TRANSPARENT);
        heartTab.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_right_btn_selecter));
        // Tab changes go through LoveTabCheckedListener, which holds a reference to this fragment.
        tabGroup.setOnCheckedChangeListener(new LoveTabCheckedListener(this));
    }

    /**
     * heartMode is set first so that onResume, which branches on it, restores the same pane. The
     * unselected tab gets the selector drawable and the selected one goes transparent.
     */
    private void applyLoveTab() {
        heartMode = false;
        tabGroup.check(R.id.rb_love);
        loveTab.setBackgroundColor(Color.TRANSPARENT);
        heartTab.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_right_btn_selecter));
        loveLayout.setVisibility(View.VISIBLE);
        heartLayout.setVisibility(View.GONE);
        leftTitle.setVisibility(View.VISIBLE);
        rightTitle.setVisibility(View.GONE);
        rightContainer.setVisibility(View.GONE);
    }

    /**
     * Mirror of applyLoveTab, and it also shows the heart-history entry on the right. The red dot
     * follows hasNewHeart, which message code 114 and onClick keep up to date.
     */
    private void applyHeartTab() {
        heartMode = true;
        tabGroup.check(R.id.rb_heart);
        heartTab.setBackgroundColor(Color.TRANSPARENT);
        loveTab.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_left_btn_selecter));
        heartLayout.setVisibility(View.VISIBLE);
        loveLayout.setVisibility(View.GONE);
        leftTitle.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        rightTitle.setVisibility(View.VISIBLE);
        if (hasNewHeart) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A stored sex of 1 selects the women placeholders; any other value, including an unset
     * preference, selects the men's. RGB_565 halves bitmap memory compared with ARGB_8888 because
     * there is no alpha channel.
     */
    private void initImageOptions() {
        LogUtil.debug("lulu", " 我的性别===" + PrefsManager.getInt(activity, "PREFS_SEX_OF_LA"));
        if (PrefsManager.getInt(activity, "PREFS_SEX_OF_LA") == 1) {

            listImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_empty)
                    .showImageForEmptyUri(R.drawable.la_women_empty)
                    .showImageOnFail(R.drawable.la_women_empty)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // A corner radius of 360px on RoundedBitmapDisplayer makes avatars up to 720px across
            // fully round.
            roundImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_yuan)
                    .showImageForEmptyUri(R.drawable.la_women_yuan)
                    .showImageOnFail(R.drawable.la_women_yuan)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(360))
                    .build();

        } else {
            listImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_empty)
                    .showImageForEmptyUri(R.drawable.la_man_empty)
                    .showImageOnFail(R.drawable.la_man_empty)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            roundImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_yuan)
                    .showImageForEmptyUri(R.drawable.la_man_yuan)
                    .showImageOnFail(R.drawable.la_man_yuan)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(360))
                    .build();
        }
    }

    /**
     * Restarts the main list at page 1 and also re-requests the heart list and the heart photos.
     * NetRecoverReceiver calls it again after connectivity returns, if nothing has loaded yet.
     */
    private void loadFirstPage() {
        page = 1;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_mainlist");
        // Registered before the request is sent, so the reply broadcast on
        // "com.ralnetia.action_la_mainlist" has a receiver.
        activity.registerReceiver(mainListReceiver, filter);
        showLoading("加载中...");
        AppServerManager.getInstance().requestMainList(activity, "0", page);
        currentRows = rowsPerPage;
        // Resets the shared list type to 1 and marks the heart pane as shown before asking for the
        // heart list, which is requested with that type.
        LaLoveFragment.setListType(1);
        LaLoveFragment.setHeartShown(true);
        // Requests page 1 with rowsPerPage rows for defaultTarget. The reply is tagged with the
        // action heartReceiver listens for.
        AppServerManager.getInstance().requestHeartList(activity, listType, rowsPerPage, LaLoveFragment.defaultTarget, 1, "com.ralnetia.action_la_myheartlist_tab");
        AppServerManager.getInstance().requestHeartPhotos(activity);
    }

    private BroadcastReceiver mainListReceiver = new MainListReceiver(this);

    @Override
    protected void handleMessage(Message msg) {
        try {
            switch (msg.what) {

                // The heart-list JSON is parsed on a new thread. parseHeartMessages posts the
                // result back as code 114, so views are touched only on the handler's thread.
                case 113:
                try {
                    JsonObjectWrapper json = new JsonObjectWrapper(msg.getData().getString("msg"));
                    new Thread(new HomeParseRunnable(json)).start();
                } catch (Exception e) {
                }
                break;

                // Error path for the main list: show the server text, stop the load-more footer,
                // and switch to the empty text if no item was ever loaded.
                case 2:
                try {
                    String str = msg.getData().getString("msg");
                    toast.show(str);
                } catch (Exception e) {
                }

                finishLoading(1);
                if (items.size() > 0) {
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;



                // Upgrade prompt. The listeners below start the download or, in "force" mode, exit
                // the application when the prompt is dismissed or cancelled.
                case 6:
                AppUtil.createDialog("猎爱" + getResources().getString(R.string.upgrade_check_title), PrefsManager.getString(activity, "JKey_UpgradeInfo"), getResources().getString(R.string.la_ensure),
                        getResources().getString(R.string.la_cancel),
                        new UpgradeConfirmListener(),
                        new UpgradeDismissListener(),
                        new UpgradeCancelListener(),
                        false, activity, R.layout.la_myself_dialog_yes).show();
                break;

                // System message. A null context, or no activity, drops it. A null id throws, and
                // the outer catch discards the message.
                case 7:
                if ("valid".equals(validState)) {
                    String title = msg.getData().getString("title");
                    String msgContext = (String) msg.getData().get("context");
                    String id = (String) msg.getData().get("id");
                    if (msgContext == null || activity == null) {
                        break;
                    }
                    // A comma-separated id is marked read one part at a time. markSysMsgRead
                    // overwrites a single stored id, so for "5,9" only "9" stays stored.
                    if (id.indexOf(",") != -1) {
                        String[] arrayid = id.split(",");
                        for (int ji = 0; ji < arrayid.length; ji++) {
                            markSysMsgRead(arrayid[ji]);
                        }
                    } else {
                        markSysMsgRead(id);
                    }


                    String redirect_btn_text = (String) msg.getData().getString("redirect_btn_text");
                    String redirect_type = (String) msg.getData().getString("redirect_type");
                    String redirect_target = (String) msg.getData().getString("redirect_target");
                    String url = (String) msg.getData().getString("url");

                    // Target and url stand in for each other. If either one is null or empty it
                    // takes the other's value, so the dialog gets a link whenever at least one of
                    // them was sent.
                    if (redirect_target == null || "".equals(redirect_target)) {
                        redirect_target = url;
                    }
                    if (url == null || "".equals(url)) {
                        url = redirect_target;
                    }
                    showRedirectDialog(title, msgContext, redirect_btn_text, redirect_type, redirect_target, url);
                }
                break;

                // Avatar reminder. picurl2 starts empty and is replaced by the stored picurl. The
                // dialog appears when that picurl is empty, fewer than 3 reminders have been
                // shown, and headpicstatus is set and not "0". For example, with a count of 1 and
                // status "2", it shows and the count becomes 2.
                case 8:
                if (AppUtil.isLoggedIn(activity)) {
                    String picurl2 = "";
                    String picurl1 = PrefsManager.getUserString(activity, "picurl");
                    if (picurl2 == null || "".equals(picurl2)) {
                        picurl2 = picurl1;
                    }
                    if (picurl1 == null || "".equals(picurl1)) {
                        picurl1 = picurl2;
                    }


                    int jkeyThreeLogin = PrefsManager.getIntOrDefault(activity, "la_jkey_three_login", 0);
                    LogUtil.debug("gonggao", "three_login-->" + jkeyThreeLogin);
                    if (AppUtil.isEmpty(picurl2) && jkeyThreeLogin < 3) {

                        String headpicstatus = PrefsManager.getUserString(activity, "headpicstatus");
                        if (!TextUtils.isEmpty(headpicstatus) && !"0".equals(headpicstatus)) {
                            LogUtil.debug("gonggao", "头像不存在-->");
                            showRedirectDialog("上传头像",
                            "亲，你还没上传头像哦，上传头像后可以获得更高的关注度，还能获得优先推荐位哦。", getString(R.string.la_upload_now), "jumpToPhoto", picurl2,
                                    picurl1);
                            // The counter grows only when the dialog is actually shown, so a user
                            // is reminded at most three times overall.
                            PrefsManager.putInt(activity, "la_jkey_three_login", jkeyThreeLogin + 1);

                        }
                    }

                }
                break;

                case 30:
                LogUtil.debug("nana", "是否请求助理服务成功====   ");
                toast.showWithType(resources.getString(R.string.la_assistant_succ), 1);
                break;

                case 40:
                String msg2 = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(msg2)) {
                    toast.showWithType(msg2, 1);
                }
                break;
                // Fills the heart pane unless heartLoaded says it is already filled. The
                // heartLoaded flag is set from outside through setHeartLoaded.
                case 50:
                if (!heartLoaded) {
                    showHeartPhotos();
                }
                break;

                // Only the unread count is used here. Any positive value sets hasNewHeart and
                // shows the red dot; zero clears both. The list and flag are read but do not
                // affect the screen in this case.
                case 114:
                try {
                    LogUtil.debug("gonggao", "得到对我心动列表11===");
                    ArrayList<UserInfo> heartMsgList = (ArrayList<UserInfo>) msg.getData().getSerializable("list");
                    int flag = msg.getData().getInt("flag");
                    int unread = msg.getData().getInt("unread");
                    LogUtil.debug("tttt", "未读数量-->" + unread);
                    if (unread > 0) {
                        hasNewHeart = true;
                        redDot.setVisibility(View.VISIBLE);
                    } else {
                        hasNewHeart = false;
                        redDot.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
                break;

                // Result carrying JSON; its "reason" is toasted when present. Parse failures are
                // silently ignored.
                case 121:
                try {
                    String resultString = msg.getData().getString("msg");
                    JsonObjectWrapper json = new JsonObjectWrapper(resultString);
                    String reason = JsonParser.getString(json, "reason");
                    if (!TextUtils.isEmpty(reason)) {
                        toast.show(reason);
                    }
                } catch (Exception e) {
                }
                break;
                // Plain-text result. If reading it throws, a fixed match-failed message is toasted
                // instead.
                case 122:
                try {
                    String resultString = msg.getData().getString("msg");
                    toast.show(resultString);
                } catch (Exception e) {
                    toast.show("对不起，匹配失败，请重试");
                }
                break;
                default:
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one page in server order: reg, rec, vip and login users, followed by ads spliced in
     * at their own positions. The page then goes both into items and into the adapter. It is
     * called from outside through parseHomeItems; finishLoading(1) stops the footer before any
     * parsing can fail.
     */
    private void loadHomeItems(JsonObjectWrapper json) throws JsonParseException {
        finishLoading(1);
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        List<Object> pageItems = new ArrayList<Object>();

        JsonArrayWrapper reguserlist = JsonParser.getArray(json, "reg");
        for (int i = 0; i < reguserlist.length(); i++) {
            UserInfo user = parseUser(reguserlist.getObject(i));
            // parseUser returns a UserInfo even when parsing fails part way, so a broken entry is
            // still added, with only the fields set before the failure.
            if (user != null) {
                pageItems.add(user);
            }
        }

        JsonArrayWrapper recuserlist = JsonParser.getArray(json, "rec");
        for (int i = 0; i < recuserlist.length(); i++) {
            UserInfo user = parseUser(recuserlist.getObject(i));
            if (user != null) {
                pageItems.add(user);
            }
        }

        JsonArrayWrapper vipuserlist = JsonParser.getArray(json, "vip");
        for (int i = 0; i < vipuserlist.length(); i++) {
            UserInfo user = parseUser(vipuserlist.getObject(i));
            if (user != null) {
                pageItems.add(user);
            }
        }

        JsonArrayWrapper loginuserlist = JsonParser.getArray(json, "login");
        for (int i = 0; i < loginuserlist.length(); i++) {
            UserInfo user = parseUser(loginuserlist.getObject(i));
            if (user != null) {
                pageItems.add(user);
            }
        }

        JsonArrayWrapper advlist = JsonParser.getArray(json, "adv");
        for (int i = 0; i < advlist.length(); i++) {
            AdItem item = parseAd(advlist.getObject(i));
            if (item != null) {
                // An ad's location is an index into this page's list built so far. For example,
                // location 3 puts the ad fourth among this page's entries. A location beyond the
                // current size makes add throw IndexOutOfBoundsException, which ends the method
                // before anything reaches items.
                pageItems.add(item.getLocation(), item);
            }
        }

        items.addAll(pageItems);
        // First page: the adapter is built around pageItems itself, so that list becomes the
        // adapter's backing list, and page jumps to 2.
        if (adapter == null) {
            rowLimit = pageSize;
            if (adapterReady) {
                adapter = new HomeAdapter(activity, pageItems);
            }
            if (adapterReady) {
                listView.setAdapter(adapter);
            }
            page = 2;
        } else {
            // Later pages: page and rowLimit advance only when the page held something, so an
            // empty reply does not move the cursor.
            if (pageItems.size() > 0) {
                page += 1;
                LogUtil.info("homepage", "加载page-->" + page);
                rowLimit = pageSize * page;
            }
            if (adapterReady) {
                adapter.addItems(1, pageItems);
            }
        }
        // Load-more is enabled once anything is loaded. Otherwise code 2 is posted, and its
        // handler shows the empty text.
        if (items.size() > 0) {
            listView.setPullLoadEnable(true);
        } else {
            uiHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (heartMode) {
            applyHeartTab();
        } else {
            applyLoveTab();
        }
    }

    /**
     * Never returns null. An exception from any getter is logged, and the partly filled object is
     * returned.
     */
    private UserInfo parseUser(JsonObjectWrapper json) {
        UserInfo user = new UserInfo();
        try {
            user.setAge(JsonParser.getInt(json, "age"));
            user.setBid(JsonParser.getString(json, "bid"));
            user.setPicUrl(JsonParser.getString(json, "picurl"));
            user.setUid(JsonParser.getString(json, "uid"));
            user.setVipLevel(JsonParser.getInt(json, "viplevel"));
            user.setNickname(JsonParser.getString(json, "nickname"));
            user.setHasPic(JsonParser.getInt(json, "haspic"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Returns null if any field fails, so loadHomeItems skips the whole ad rather than inserting
     * it at a wrong position.
     */
    private AdItem parseAd(JsonObjectWrapper json) {
        AdItem item = null;
        try {
            item = new AdItem();
            item.setId(JsonParser.getInt(json, "id"));
            item.setBid(JsonParser.getString(json, "bid"));
            item.setName(JsonParser.getString(json, "name"));
            item.setPicUrl(JsonParser.getString(json, "picurl"));
            item.setPage(JsonParser.getInt(json, "page"));
            item.setJumpType(JsonParser.getString(json, "jtype"));
            item.setJumpPage(JsonParser.getString(json, "jpage"));
            item.setLocation(JsonParser.getInt(json, "location"));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Each unregister is guarded by the same try. sysMsgReceiver comes last; it is registered only
     * on the no-upgrade branch, so if it was never registered its exception skips no other
     * receiver.
     */
    @Override
    public void onDestroy() {
        try {
            if (mainListReceiver != null) {
                activity.unregisterReceiver(mainListReceiver);
            }
            if (netRecoverReceiver != null) {
                activity.unregisterReceiver(netRecoverReceiver);
            }
            if (heartReceiver != null) {
                activity.unregisterReceiver(heartReceiver);
            }
            if (sysMsgReceiver != null) {
                activity.unregisterReceiver(sysMsgReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the shared fade-in history, so images fade in again the next time this screen is
        // created.
        FadeInListener.shownUrls.clear();
        super.onDestroy();
    }

    /**
     * Code 0 ends a pull-to-refresh and stamps the refresh time with "刚刚", code 1 ends a
     * load-more, and any other value does nothing.
     */
    private void finishLoading(int refresh) {
        switch (refresh) {
            case 0:
            listView.stopRefresh();
            listView.setRefreshTime("刚刚");
            break;
            case 1:
            listView.stopLoadMore();
            break;
            default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Zero-delay posts run the task on the handler's thread after the list's callback returns,
        // not inside it.
        handler.postDelayed(new RefreshTask(this), 0);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new LoadMoreTask(this), 0);
    }

    @SuppressLint("SimpleDateFormat")
    public boolean checkUpgradeTips() {
        boolean isShow = false;

        int upgradetipsnumber = 0;
        try {
            // A missing or non-numeric limit leaves 0, so the check below is false and no prompt
            // is shown.
            upgradetipsnumber = Integer.parseInt(PrefsManager.getString(activity, "jkey_upgradetipsnumber"));
        } catch (Exception e) {
        }
        String nowDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String perfDay = PrefsManager.getString(activity, "jkey_upgrade_day");
        // First use: today is stored, so the comparison below counts this as the same day.
        if (perfDay.length() == 0) {
            perfDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            PrefsManager.putString(activity, "jkey_upgrade_day", perfDay);
        }

        int upgradecurrenttipsnumber = 0;
        // Day changed: today is stored and the count is reset to 0. The local count stays 0, so
        // the first check of the new day can pass.
        if (!nowDay.equals(perfDay)) {
            PrefsManager.putString(activity, "jkey_upgrade_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            PrefsManager.putInt(activity, "jkey_upgradecurrenttipsnumber", upgradecurrenttipsnumber);
        }
        else {
            upgradecurrenttipsnumber = PrefsManager.getInt(activity, "jkey_upgradecurrenttipsnumber");
        }

        if (upgradecurrenttipsnumber < upgradetipsnumber) {
            PrefsManager.putInt(activity, "jkey_upgradecurrenttipsnumber", upgradecurrenttipsnumber + 1);
            isShow = true;
        }

        return isShow;
    }

    /**
     * Starts the download from the stored upgrade URL after closing the dialog. The third argument
     * of start is passed as null.
     */
    class UpgradeConfirmListener implements DialogInterface.OnClickListener {
        private UpgradeConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            UpgradeDownloader upgradeUtil = new UpgradeDownloader(activity);
            String url = PrefsManager.getString(activity, "JKey_UpgradeUrl");
            upgradeUtil.start(url, true, null);
        }
    }

    /**
     * Closes the dialog, and when the stored mode is "force", exits the whole application, so the
     * old version cannot keep running.
     */
    class UpgradeDismissListener implements DialogInterface.OnClickListener {
        private UpgradeDismissListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (PrefsManager.getString(activity, "JKey_UpgradeMandatory").equals("force")) {
                LaApplication.getInstance().exit();
            }
        }
    }

    /**
     * Same forced exit when the dialog is cancelled rather than clicked.
     */
    class UpgradeCancelListener implements DialogInterface.OnCancelListener {
        private UpgradeCancelListener() {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (PrefsManager.getString(activity, "JKey_UpgradeMandatory").equals("force")) {
                LaApplication.getInstance().exit();
            }
        }
    }

    /**
     * Binds users and ads into one shared cell layout. The list passed to the constructor is kept
     * by reference, and later pages are appended to it by addItems.
     */
    public class HomeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ImageLoadingListener imageListener = new FadeInListener();
        /**
         * The adapter's own backing list. It shadows the fragment's items field of the same name,
         * which is a separate list.
         */
        private List<Object> items = null;

        final int viewTypeCount = 2;
        final int typeUser = 0;
        final int typeAd = 1;
        private Context context;

        public Context getContext(HomeAdapter adapter) {
            return adapter.context;
        }

        public HomeAdapter(Context ctx, List<Object> items) {
            super();
            context = ctx;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position <= getCount() && items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Ads and users map to two view types, matching getViewTypeCount. Positions out of range
         * return -2, which getView's switch ignores.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < getCount()) {
                Object item = getItem(position);
                if (item instanceof AdItem) {
                    return typeAd;
                } else {
                    return typeUser;
                }
            }
            return -2;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        /**
         * Standard holder pattern: the layout is inflated once per recycled cell and its child
         * views are cached in the tag. Any binding exception is swallowed, and the cell is
         * returned as it was.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.la_homepage_item, parent, false);

                holder = new ItemHolder();
                holder.paddingTop = convertView.findViewById(R.id.la_homepage_paddingtop);
                holder.userHead = (ImageView) convertView.findViewById(R.id.la_love_userhead);
                holder.nickname = (TextView) convertView.findViewById(R.id.la_love_nickname);
                holder.age = (TextView) convertView.findViewById(R.id.la_love_age);
                holder.photoIcon = (ImageView) convertView.findViewById(R.id.la_love_photo_icon);
                holder.photoNum = (TextView) convertView.findViewById(R.id.la_love_photo_num);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            try {
                switch (type) {
                    case typeUser:
                    UserInfo user = (UserInfo) getItem(position);
                    // User cells use the tall size, show name, age and photo count, and open the
                    // user through UserItemClickListener. Visibility is set explicitly because the
                    // same layout hides these views for ads.
                    holder.userHead.setMinimumHeight(bigHeight);
                    holder.userHead.setLayoutParams(bigParams);
                    imageLoader.displayImage(user.getPicUrl(), holder.userHead, listImageOptions, imageListener);
                    holder.nickname.setVisibility(View.VISIBLE);
                    holder.nickname.setText(user.getNickname());
                    holder.age.setVisibility(View.VISIBLE);
                    holder.age.setText(user.getAge() + "岁");

                    holder.userHead.setOnClickListener(new UserItemClickListener(this, user));

                    holder.photoIcon.setVisibility(View.VISIBLE);
                    holder.photoNum.setVisibility(View.VISIBLE);
                    holder.photoNum.setText(user.getPicCount() + "");
                    break;
                    case typeAd:
                    final AdItem ad = (AdItem) getItem(position);

                    // An ad with page 1 gets the short banner height, bigWidth * 165 / 337. Any
                    // other value uses the full card size.
                    if (ad.getPage() == 1) {
                        holder.userHead.setMinimumHeight(bigWidth * 165 / 337);
                        holder.userHead.setLayoutParams(smallParams);
                    } else {
                        holder.userHead.setMinimumHeight(bigHeight);
                        holder.userHead.setLayoutParams(bigParams);
                    }
                    imageLoader.displayImage(ad.getPicUrl(), holder.userHead, listImageOptions, imageListener);
                    holder.nickname.setVisibility(View.GONE);
                    holder.age.setVisibility(View.GONE);
                    holder.photoIcon.setVisibility(View.GONE);
                    holder.photoNum.setVisibility(View.GONE);

                    holder.userHead.setOnClickListener(new AdItemClickListener(this, ad));
                    break;
                    default:
                    break;
                }
            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * A positive sign appends at the end. Zero or a negative sign is used directly as the
         * insert index, so 0 inserts at the front. In every case the list view is told to redraw.
         */
        public void addItems(int sign, List<Object> collection) {
            if (sign > 0) {
                items.addAll(items.size(), collection);
            } else {
                items.addAll(sign, collection);
            }
            notifyDataSetChanged();
        }

        class ItemHolder {
            public View paddingTop;
            public ImageView userHead;
            public TextView nickname;
            public TextView age;
            public ImageView photoIcon;
            public TextView photoNum;

            private ItemHolder() {
            }
        }
    }

    /**
     * Fades each image URI in only the first time it loads. The URI history is static and
     * synchronized, shared by all instances, and is cleared in onDestroy.
     */
    public static class FadeInListener extends SimpleImageLoadingListener {


        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means there is nothing to animate, and the URI is not recorded, so a
            // later successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Carries one heart-list reply to a worker thread. A JsonParseException is printed, and then
     * no code 114 message is sent for that reply.
     */
    class HomeParseRunnable implements Runnable {

        JsonObjectWrapper response;

        public HomeParseRunnable(JsonObjectWrapper response) {
            this.response = response;
        }

        @Override
        public void run() {
            try {
                parseHeartMessages(response);
            } catch (JsonParseException e) {

                e.printStackTrace();
            }
        };
    }

    private BroadcastReceiver heartReceiver = new HeartActionReceiver(this);
    public String headPicStatus = "-1";
    public String uid = null;
    public String sex = "-1";
    public String picUrl = null;
    private BroadcastReceiver sysMsgReceiver = new SysMsgReceiver(this);

    /**
     * Ad entry mixed into the home list. location is its insert index within a page, and page
     * selects the short or tall cell.
     */
    public class AdItem implements Serializable {
        private static final long serialVersionUID = 5833727232839008534L;
        private int id;
        private String bid;
        private String name;
        private int page;
        private String picUrl;
        private String jumpType;
        private String jumpPage;
        private int location;

        AdItem() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpPage() {
            return jumpPage;
        }

        public void setJumpPage(String jumpPage) {
            this.jumpPage = jumpPage;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        /**
         * Readable summary of the ad's name, image, jump type, jump page and location, for
         * logging.
         */
        @Override
        public String toString() {
            return "图片名称-->" + name + ";图片链接-->" + picUrl + ";跳转类型-->" + jumpType + ";跳转界面-->" + jumpPage + ";显示位置-->" + location;
        }

    }

    private Animation scaleOutAnim;
    private Animation slideLeftAnim;
    private Animation slideRightAnim;

    public boolean isHeartMode() {
        return heartMode;
    }

    public void setHeartMode(boolean heartMode) {
        this.heartMode = heartMode;
    }

    /**
     * Records which pane is current. applyLoveTab and applyHeartTab set it, and onResume reads it.
     */
    private boolean heartMode = false;

    private NetRecoverReceiver netRecoverReceiver = new NetRecoverReceiver();
    public boolean hasNewHeart = false;
    private Handler handler;

    /**
     * "net_recover" reloads from page 1 only when nothing has loaded yet. The head-icon broadcast
     * re-reads status and picture from preferences, and upload success sets the status to "0".
     */
    public class NetRecoverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralnetia.action_net_recover")) {
                if (items.size() <= 0) {
                    loadFirstPage();
                }
            } else if (intent.getAction().equals("com.ralnetia.action_la_head_icon_to_examine")) {
                refreshHeadStatus();
            } else if (intent.getAction().equals("com.ralnetia.action_la_upload_head_succ")) {
                headPicStatus = "0";
            }
            LogUtil.info("repeatreceive", "猎爱接收到广播");
        }

    }

    /**
     * picUrl is re-read from "PREFS_PICURL_OF_LA", defaulting to empty, while onActivityCreated
     * read it from the user's "picurl" entry.
     */
    private void refreshHeadStatus() {
        headPicStatus = PrefsManager.getUserString(activity, "headpicstatus");
        picUrl = PrefsManager.getStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1003:
            if (resultCode == android.app.Activity.RESULT_OK) {
                activity.sendBroadcast(new Intent("com.ralnetia.com.ralnetia.head.shenhe"));
            }
            break;
            default:
            break;
        }
    }

    public static int getListType() {
        return listType;
    }

    public static void setListType(int listType) {
        LaLoveFragment.listType = listType;
    }

    /**
     * Synchronized on the class, because the flag is static and may be read and written from
     * different threads.
     */
    public static synchronized boolean isHeartShown() {
        return isHeartShown;
    }

    public static synchronized void setHeartShown(boolean isHeartShown) {
        LaLoveFragment.isHeartShown = isHeartShown;
    }

    /**
     * Full-screen avatar dialog that slides up from the bottom over 500ms. Close, upload, touch
     * and cancel are handled by separate listener classes that receive this fragment and the
     * dialog.
     */
    public void showNoHeadDialog(Context cx) {
        final Dialog dialog = new Dialog(cx, R.style.CommonDialogStyle);
        View view = View.inflate(cx, R.layout.la_dialog_pop_lovers_match_nohead, null);
        view.setOnTouchListener(new NoHeadTouchListener(this, dialog));
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.la_ll_match_nohead);
        // An alpha of 38 out of 255 gives a faint black scrim behind the content.
        ll.setBackgroundColor(Color.argb(38, 0, 0, 0));
        ImageView ivClose = (ImageView) view.findViewById(R.id.la_nohead_close);
        Button btnUpload = (Button) view.findViewById(R.id.la_nohead_upload_now);
        ivClose.setOnClickListener(new NoHeadCloseClickListener(this, dialog));

        btnUpload.setOnClickListener(new NoHeadUploadClickListener(this, cx, dialog));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = Constants.screenWidth;
        lp.height = Constants.screenHeight;
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);

        // Starts one screen height below and moves to 0, so the content rises into place.
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, Constants.screenHeight, 0);
        slideIn.setDuration(500);
        view.startAnimation(slideIn);

        dialog.show();
        dialog.setOnCancelListener(new NoHeadCancelListener(this, dialog));

    }

    private TextView heartNickname;
    private TextView heartInfo;
    private TextView heartNickname1;
    private TextView heartInfo1;
    private TextView noHeartText;
    private TextView heartText;
    private Button noHeartButton;
    private Button heartButton;
    private ImageView heartHead;
    private ImageView heartHead1;
    private ImageView heartHead2;
    private ImageView loversMatchImage;
    private ScrollView heartScrollView;
    private DisplayImageOptions headImageOptions;
    private boolean heartLoaded = false;
    private RelativeLayout heartToLayout;

    @SuppressLint("NewApi")
    private void loadHeartPhotos(JsonObjectWrapper json) throws JsonParseException {
        JsonArrayWrapper reguserlist = JsonParser.getArray(json, "reg");
        for (int i = 0; i < reguserlist.length(); i++) {
            UserInfo user = parseHeartUser(reguserlist.getObject(i));
            if (user != null) {
                heartList.add(user);
            }
        }

        JsonArrayWrapper recuserlist = JsonParser.getArray(json, "rec");
        for (int i = 0; i < recuserlist.length(); i++) {
            UserInfo user = parseHeartUser(recuserlist.getObject(i));
            if (user != null) {
                heartList.add(user);
            }
        }

        JsonArrayWrapper vipuserlist = JsonParser.getArray(json, "vip");
        for (int i = 0; i < vipuserlist.length(); i++) {
            UserInfo user = parseHeartUser(vipuserlist.getObject(i));
            if (user != null) {
                heartList.add(user);
            }
        }

        JsonArrayWrapper loginuserlist = JsonParser.getArray(json, "login");
        for (int i = 0; i < loginuserlist.length(); i++) {
            UserInfo user = parseHeartUser(loginuserlist.getObject(i));
            if (user != null) {
                heartList.add(user);

            }
        }
        LogUtil.debug("nana", "得到心动大图===" + heartList.size());
        if (firstHeartLoad) {
            showHeartPhotos();
            firstHeartLoad = false;
        }

    }

    /**
     * Returns null on any parse failure, so that user is left out of heartList.
     */
    private UserInfo parseHeartUser(JsonObjectWrapper json) {
        UserInfo user = null;
        try {
            user = new UserInfo();
            user.setAge(JsonParser.getInt(json, "age"));
            user.setBid(JsonParser.getString(json, "bid"));
            user.setHeight(JsonParser.getInt(json, "height"));
            user.setNickname(JsonParser.getString(json, "nickname"));
            user.setPicUrl(JsonParser.getString(json, "picurl"));
            user.setProvince(JsonParser.getString(json, "province"));
            user.setUid(JsonParser.getString(json, "uid"));
            user.setHasPic(JsonParser.getInt(json, "haspic"));
            user.setIncome(JsonParser.getInt(json, "income"));

            // Fall back to the user's own words when no recommendation reason is given
            StringBuffer bf = new StringBuffer();
            // The own-words text is appended only when recreason is empty, so the recommend reason
            // holds one of the two values, never both.
            bf.append(JsonParser.getString(json, "recreason"));
            if (AppUtil.isEmpty(bf.toString())) {
                bf.append(JsonParser.getString(json, "isay"));
            }
            user.setRecommendReason(bf.toString());
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    /**
     * Shows up to three candidates. The first gets name, details and a click listener; the second
     * gets name and details or is hidden; the third gets only a photo. With an empty list, nothing
     * changes.
     */
    private void showHeartPhotos() {
        LogUtil.debug("nana", "设置心动大图-->" + heartList.size());
        if (heartList.size() > 0) {
            UserInfo user = heartList.get(0);
            heartNickname.setText(AppUtil.formatName(user.getNickname()));
            heartInfo.setText(user.getAge() + "岁 " + user.getHeight() + "cm " + user.getProvince());

            imageLoader.displayImage(user.getPicUrl(), heartHead, headImageOptions, new FadeInListener());
            heartHead.setOnClickListener(new HeartHeadClickListener(this, user));
            if (heartList.size()  > 1) {
                heartHead1.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rl_userinfo_heart1).setVisibility(View.VISIBLE);
                user = heartList.get(1);
                imageLoader.displayImage(user.getPicUrl(), heartHead1, headImageOptions, new FadeInListener());
                heartNickname1.setText(AppUtil.formatName(user.getNickname()));
                heartInfo1.setText(user.getAge() + "岁 " + user.getHeight() + "cm " + user.getProvince());
            } else {
                heartHead1.setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_userinfo_heart1).setVisibility(View.GONE);
            }
            // No else branch, so with fewer than three users heartHead2 keeps whatever image it
            // last had.
            if (heartList.size()  > 2) {
                user = heartList.get(2);
                imageLoader.displayImage(user.getPicUrl(), heartHead2, headImageOptions, new FadeInListener());
            }

        }
    }

    /**
     * Runs on the HomeParseRunnable worker thread. It can write preferences and send a broadcast
     * there, and it hands UI work back through message 114.
     */
    private void parseHeartMessages(JsonObjectWrapper json) throws JsonParseException {

        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        boolean ischanged = false;
        boolean hasmore = false;
        String nickname = null;
        int totalrows = 0;
        int pageid = 0;
        int pagerows = 0;
        int unread = 0;
        JsonArrayWrapper dataarray = JsonParser.getArray(json, "data");
        // flag is read before the null check, so a reply without "data" still reports its flag,
        // with unread 0 and hasmore false.
        int flag = JsonParser.getInt(json, "flag");
        if (dataarray != null) {
            for (int i = 0; i < dataarray.length(); i++) {
                JsonObjectWrapper j = dataarray.getObject(i);
                UserInfo user = parseUser(j);
                if (user != null) {
                    list.add(user);
                }
                // Only the first entry of a flag-1 reply is checked for a new "heart to me". Both
                // branches require its time to sort after the stored time, so the result depends
                // only on the time; times are compared as strings, so the format must order the
                // same way.
                if (i == 0 && flag == 1) {
                    String tempuid = PrefsManager.getStringOrDefault(activity, "LA_PREFS_HEART2ME_UID", "");
                    String temptime = PrefsManager.getStringOrDefault(activity, "LA_PREFS_HEART2ME_TIME", "");
                    String uid = JsonParser.getString(j, "uid");
                    String time = JsonParser.getString(j, "time");
                    if ((!tempuid.equals(uid) && time.compareTo(temptime) > 0) || (tempuid.equals(uid) && time.compareTo(temptime) > 0)) {
                        ischanged = true;
                        nickname = JsonParser.getString(j, "nickname");
                        PrefsManager.putString(activity, "LA_PREFS_HEART2ME_UID", uid);
                        PrefsManager.putString(activity, "LA_PREFS_HEART2ME_NICK", JsonParser.getString(j, "nickname"));
                        PrefsManager.putString(activity, "LA_PREFS_HEART2ME_TIME", time);
                        PrefsManager.putString(activity, "LA_PREFS_HEART2ME_READ", "false");

                    }
                }
            }

            totalrows = JsonParser.getInt(json, "totalrows");
            pageid = JsonParser.getInt(json, "pageid");
            pagerows = JsonParser.getInt(json, "pagerows");
            unread = JsonParser.getInt(json, "unread");

            // A change is announced by broadcast with the sender's nickname, after the new uid,
            // nickname and time have been saved and the entry marked unread.
            if (ischanged) {
                Intent intent = new Intent("com.ralnetia.action_la_myheartlist_msg");
                intent.putExtra("ischanged", ischanged);
                intent.putExtra("nickname", nickname);
                activity.sendBroadcast(intent);
            }
            // More pages exist while rows shown so far fall short of the total. For example,
            // totalrows 25, pageid 2 and pagerows 10 gives 25 > 20, so hasmore is true.
            if (totalrows <= pageid * pagerows) {
                hasmore = false;
            } else {
                hasmore = true;
            }
        }

        Message msg = this.uiHandler.obtainMessage();
        msg.what = 114;
        Bundle b = new Bundle();
        b.putSerializable("list", list);
        b.putInt("flag", flag);
        b.putInt("unread", unread);
        b.putBoolean("hasmore", hasmore);
        msg.setData(b);
        uiHandler.sendMessage(msg);
    }

    /**
     * Caches the heart pane's views and builds headImageOptions using the same stored-sex rule as
     * initImageOptions. Corners here have a 16px radius instead of a full circle.
     */
    private void initHeartViews() {

        heartScrollView = (ScrollView) rootView.findViewById(R.id.sv_heart);
        heartToLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heart_to);
        heartNickname = (TextView) rootView.findViewById(R.id.tv_heart_nickname);
        heartInfo = (TextView) rootView.findViewById(R.id.tv_heart_userinfo_etc);
        heartNickname1 = (TextView) rootView.findViewById(R.id.tv_heart_nickname1);
        heartInfo1 = (TextView) rootView.findViewById(R.id.tv_heart_userinfo_etc1);

        noHeartButton = (Button) rootView.findViewById(R.id.btn_no_heart);
        heartButton = (Button) rootView.findViewById(R.id.btn_heart);

        heartHead = (ImageView) rootView.findViewById(R.id.iv_heart_head);
        heartHead1 = (ImageView) rootView.findViewById(R.id.iv_heart_head1);
        heartHead2 = (ImageView) rootView.findViewById(R.id.iv_heart_head2);
        loversMatchImage = (ImageView) rootView.findViewById(R.id.iv_lovers_match);

        if (PrefsManager.getInt(activity, "PREFS_SEX_OF_LA") == 1) {
            headImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_women_empty)
                    .showImageForEmptyUri(R.drawable.la_women_empty)
                    .showImageOnFail(R.drawable.la_women_empty)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(16))
                    .build();
        } else {
            headImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_man_empty)
                    .showImageForEmptyUri(R.drawable.la_man_empty)
                    .showImageOnFail(R.drawable.la_man_empty)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(16))
                    .build();
        }

        noHeartButton.setOnClickListener(new NoHeartClickListener(this));
        loversMatchImage.setOnClickListener(new LoversMatchClickListener(this));
        heartButton.setOnClickListener(new HeartClickListener(this));
    }

    /**
     * Type 1 animates the pass text; any other type animates the heart text. The text views are
     * looked up again on each call.
     */
    private void animateHeartHint(int type) {
        noHeartText = (TextView) rootView.findViewById(R.id.tv_no_heart);
        heartText = (TextView) rootView.findViewById(R.id.tv_heart);

        if (scaleInAnim == null) {
            // Scales from 3x down to normal size around the view's centre in 300ms. setFillAfter
            // keeps the final frame.
            scaleInAnim = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleInAnim.setDuration(300);
        scaleInAnim.setFillAfter(true);
        if (type == 1) {
            noHeartText.setVisibility(View.VISIBLE);
        } else {
            heartText.setVisibility(View.VISIBLE);
        }
        if (type == 1) {
            noHeartText.startAnimation(scaleInAnim);
        } else {
            heartText.startAnimation(scaleInAnim);
        }
        if (scaleOutAnim == null) {
            scaleOutAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        if (slideLeftAnim == null) {
            // Moves 250dp left and 250dp up, scaled by density; with density 2 that is 500px each
            // way.
            slideLeftAnim = new TranslateAnimation(0, -250 * Constants.density, 0, (int) (-250 * Constants.density));
        }

        // AnimationSet(false) keeps each child's own interpolator, while setDuration on the set
        // gives both children 400ms.
        final AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(scaleOutAnim);
        animSet.addAnimation(slideLeftAnim);
        animSet.setFillAfter(false);
        animSet.setDuration(400);
        animSet.setAnimationListener(new HintOutAnimationListener(this));

        // scaleInAnim is one shared object, so this replaces the listener set by any earlier call
        // or by animateHeartIn. The exit set is handed to the new listener.
        scaleInAnim.setAnimationListener(new HintInAnimationListener(this, animSet));
    }

    /**
     * Same sequence as animateHeartHint with the heart text, but the exit slides right instead of
     * left. The heart-specific listeners receive the exit set.
     */
    private void animateHeartIn() {
        noHeartText = (TextView) rootView.findViewById(R.id.tv_no_heart);
        heartText = (TextView) rootView.findViewById(R.id.tv_heart);

        if (scaleInAnim == null) {
            scaleInAnim = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleInAnim.setDuration(300);
        scaleInAnim.setFillAfter(true);
        heartText.setVisibility(View.VISIBLE);
        heartText.startAnimation(scaleInAnim);

        if (scaleOutAnim == null) {
            scaleOutAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        if (slideRightAnim == null) {
            slideRightAnim = new TranslateAnimation(0, 250 * Constants.density, 0, (int) (-250 * Constants.density));
        }

        final AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(scaleOutAnim);
        animSet.addAnimation(slideRightAnim);
        animSet.setFillAfter(false);
        animSet.setDuration(400);
        animSet.setAnimationListener(new HeartOutAnimationListener(this));

        scaleInAnim.setAnimationListener(new HeartInAnimationListener(this, animSet));
    }

    private Animation scaleInAnim;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_right:
            case R.id.tv_right:
            hasNewHeart = false;
            redDot.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(activity, HeartHistoryActivity.class);
            intent.putExtra("page", "heart2me");
            startIntent(activity, intent);
            break;
            case R.id.tv_left:
            startActivityClass(activity, LaScreeningActivity.class);
            break;
            default:
            break;
        }
    }

    private final int padding = 6;
    private View heartView = null;
    /**
     * Rebuilt by buildRedirectView on every showRedirectDialog call, together with
     * dialogSlideAnim.
     */
    private Dialog redirectDialog;
    private Animation dialogSlideAnim;

    private final int loadMoreCode = 7;
    private final int refreshCode = 8;

    /**
     * Compares against one stored id, so only the most recently marked message counts as read.
     */
    public boolean isSysMsgRead(String id) {
        return PrefsManager.getString(activity, "ReadSysMsgID").equals(id);
    }

    public void markSysMsgRead(String id) {
        PrefsManager.putString(activity, "ReadSysMsgID", id);
    }

    /**
     * Ignored while a redirect dialog is already showing. buildRedirectView must run first,
     * because it creates both the dialog and the animation used on the next two lines.
     */
    public void showRedirectDialog(String msgTitle, String msgContext, String RedirectBtnText, String RedirectType, String redirection, String picurl) {
        if (redirectDialog == null || !redirectDialog.isShowing()) {
            try {
                heartView = buildRedirectView(msgTitle, msgContext, RedirectType, RedirectBtnText, redirection, picurl);
                heartView.startAnimation(dialogSlideAnim);
                redirectDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a top-anchored, full-width dialog whose button forwards type, picurl and redirection
     * to RedirectClickListener. Tapping outside does not close it, but the back key does.
     */
    private View buildRedirectView(String msgTitle, String msgContext, final String RedirectType, String RedirectBtnText, final String redirection, final String picurl) {

        redirectDialog = new Dialog(activity, R.style.CommonDialogStyle);
        View heartView = View.inflate(activity, R.layout.system_dlog, null);
        TextView title = (TextView) heartView.findViewById(R.id.tv_dlog_title);
        TextView content = (TextView) heartView.findViewById(R.id.tv_dlog_content);
        ImageButton ib_close = (ImageButton) heartView.findViewById(R.id.ib_close);

        title.setText(msgTitle);
        content.setText(msgContext);
        Button obtainNow = (Button) heartView.findViewById(R.id.btn_dlog_obtain);
        obtainNow.setText(RedirectBtnText);
        obtainNow.setOnClickListener(new RedirectClickListener(this, RedirectType, picurl, redirection));

        ib_close.setOnClickListener(new RedirectCloseClickListener(this));

        redirectDialog.setContentView(heartView);
        redirectDialog.setCanceledOnTouchOutside(false);
        redirectDialog.setCancelable(true);

        Window dialogWindow = redirectDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = Constants.screenWidth;
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int left = (int) (100 * Constants.density);
        // Measured with unspecified specs to get the natural content height. The window is then
        // made 100dp taller; for example, 300px of content at density 2 gives 500px.
        heartView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int fontHeight = heartView.getMeasuredHeight() + left;

        lp.height = fontHeight;
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);

        // Starts one window height above its place, so the dialog drops in from the top over
        // 500ms.
        dialogSlideAnim = new TranslateAnimation(0, 0, -fontHeight, 0);
        dialogSlideAnim.setDuration(500);

        return heartView;

    }

    /**
     * Closes the dialog before navigating. "in" opens the parsed in-app link, "web" and "wap" open
     * a page, "sdk" only toasts, and any other type just closes the dialog. Type matching ignores
     * case.
     */
    private void openRedirect(String RedirectType, String picurl, String redirection, Dialog redirectDialog) {
        redirectDialog.cancel();
        if (RedirectType.equalsIgnoreCase("in")) {

            Intent intent = AppUtil.buildIntent(redirection, activity);

            if (intent != null) {
                int pic = LaApplication.getInstance().getActivityCount();
                LogUtil.debug("topage", "页面数量-->" + pic);
                // With at least one activity alive, the link opens directly. Otherwise the splash
                // screen starts with the link under the extra "link", so the app is set up before
                // the target opens.
                if (pic > 0) {
                    activity.startActivity(intent);
                    LogUtil.debug("topage", "页面跳转");
                } else {
                    Intent it = new Intent(activity, LaSplashActivity.class);
                    it.putExtra("link", redirection);
                    activity.startActivity(it);
                    LogUtil.debug("topage", "跳闪屏页");
                }

            }

        } else if (RedirectType.equalsIgnoreCase("web")) {
            AppUtil.openWebPage(redirection, activity, false);
        } else if (RedirectType.equalsIgnoreCase("wap")) {
            AppUtil.openWapPage(redirection, "", activity, 2, false);
        } else if (RedirectType.equalsIgnoreCase("sdk")) {
            toast.show("暂不支持sdk跳转");
        }
    }

}
