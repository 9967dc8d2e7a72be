/*
 * Runs the heart screen, which has three parts: a strip of today's-star avatars, a large photo
 * card with heart and no-heart buttons, and a paged list of users in the "对我心动" tab.
 * onActivityCreated finds the views, registers a broadcast receiver and fires the three requests.
 * Responses come back through the receiver into the static helpers, which parse the JSON into
 * LaUserInfo lists and rebuild the matching views. Listener classes built with this fragment read
 * and change its state only through the static accessors. Paging state (page, pageSize,
 * loadOffset, hasMore) is shared between appendHearts and those outside runnables and listeners.
 */
package com.zalrara.la.base.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gl.la.HeadImageClickListener;
import com.gl.la.HeartClickListener;
import com.gl.la.HeartListScrollListener;
import com.gl.la.HeartReceiver;
import com.gl.la.HeartTabChangeListener;
import com.gl.la.HeartTipAnimationListener;
import com.gl.la.HeartTipOutAnimationListener;
import com.gl.la.HeartToMeAdapter;
import com.gl.la.HeartUserStore;
import com.gl.la.HelpClickListener;
import com.gl.la.ImageDisplayListener;
import com.gl.la.JsonData;
import com.gl.la.JsonDataArray;
import com.gl.la.JsonDataException;
import com.gl.la.JsonHelper;
import com.gl.la.LaGlobalConfig;
import com.gl.la.LaLogger;
import com.gl.la.LaPreferences;
import com.gl.la.LaRequestManager;
import com.gl.la.LaUserInfo;
import com.gl.la.LoadMoreRunnable;
import com.gl.la.NoHeartClickListener;
import com.gl.la.RefreshRunnable;
import com.gl.la.StringHelper;
import com.gl.la.TodayStarClickListener;
import com.zalrara.la.activity.love.LaAbsListViewBaseFragment;
import com.zalrara.la.view.widgets.LaXListView;
import com.zalrara.la.view.widgets.RoundImageView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also acts as the pull-to-refresh and load-more callback for the LaXListView. listView is
 * inherited as an AbsListView, which is why it is cast at every use.
 */
public class LaHeartFragment extends LaAbsListViewBaseFragment implements LaXListView.IXListViewListener {

    /**
     * A static flag, so all instances of the fragment share it. It starts true and is changed only
     * through setActive.
     */
    private static boolean active = true;
    private LinearLayout topIconList;      // 今日明星图标
    private RadioGroup radioGroup;
    private RadioButton centerRadio;    // 中间Tab
    private RadioButton tomeRadio;      // 对我心动Tab
    private RelativeLayout heartToLayout;       // 中间Tab的界面
    private RelativeLayout tomeLayout;          // 对我心动Tab的界面
    private TextView helpText;
    private TextView tomeText;
    private ScrollView scrollView;
    private ImageView headImage;

    private TextView peopleMsgText;
    private Button noHeartButton;
    private Button heartButton;
    private TextView noHeartText;
    private TextView heartText;
    private Animation scaleAnimation;
    private Animation scaleOutAnimation;
    private Animation translateAnimation;

    /**
     * Index of the next item to load. appendHearts sets it to pageSize * page, for example 12 * 2
     * = 24 once the first non-empty page has loaded.
     */
    private int loadOffset = 0;
    private int pageSize = 12;
    /**
     * Page number passed to HeartUserStore.loadUsers. appendHearts increases it only when a batch
     * is non-empty, so an empty batch does not skip a page.
     */
    private int page = 1;
    private boolean hasMore = true;
    private TextView emptyText;
    private View rootView;
    private TextView bottomText;
    private DisplayImageOptions headOptions;
    private DisplayImageOptions roundedHeadOptions;
    private Random random = new Random();
    /**
     * These hold the same values as the message codes handled in handleMessage.
     */
    private final char codeS = 2, codeT = 30, codeU = 40, codeV = 50;
    public List heartsToMe = new ArrayList();   // 对我心动的数据集合
    public List heartPhotos = new ArrayList();  // 首页心动照片数据集合
    public List todayStars = new ArrayList();   // 今日明星数据集合
    private HeartToMeAdapter adapter = null;
    private Handler handler;
    /**
     * Only the first heart-photo response calls showFirstHeartPhoto. Later responses only append
     * to heartPhotos.
     */
    private boolean firstLoad = true; // 记录是否是第一次打开
    /**
     * While this is false, message 50 redraws the first heart photo. The flag is set from outside
     * through setHeartLoaded.
     */
    private boolean heartLoaded=false;
    /**
     * Created with the fragment at field initialisation, so onDestroy can always refer to it. It
     * is registered only in onActivityCreated.
     */
    private BroadcastReceiver receiver = new HeartReceiver(this);

    public LaHeartFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.la_fragment_heart, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views only exist after onCreateView, so initViews must run after getView() is stored
        // here.
        rootView = getView();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_la_todaystar"); // 今日明星列表
        intentFilter.addAction("action_la_myheartlist"); // 首页心动列表
        intentFilter.addAction("action_la_lovelist"); // “对我心动”列表
        intentFilter.addAction("action_la_heart"); // 心动按钮
        intentFilter.addAction("action_la_not_feel"); // 无感觉按钮
        intentFilter.addAction("action_la_assistant_heart");
        intentFilter.addAction("action_show_heart_to_me"); // 对我心动提醒
        // Each action listed above is sent to HeartReceiver, which calls back into this fragment.
        // The receiver is unregistered in onDestroy.
        context.registerReceiver(receiver, intentFilter);
        LaRequestManager.getInstance().requestTodayStars(context);
        LaRequestManager.getInstance().requestHeartPhotos(context);
        LaRequestManager.getInstance().requestHeartsToMe(context);
        // handler is assigned only here, so onRefresh and onLoadMore depend on onActivityCreated
        // having run first.
        handler = new Handler();
    }

    @Override
    public void onRefresh() {
        // Refresh work runs 2000 ms later on the main thread, which keeps the pull-to-refresh
        // header visible for that time.
        handler.postDelayed(new RefreshRunnable(this), 2000);
    }

    @Override
    public void onLoadMore() {
        // A zero delay still queues the work, so it runs after the current scroll callback
        // returns.
        handler.postDelayed(new LoadMoreRunnable(this), 0);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by appendHearts when the list is still empty after a batch. It switches the tab
            // to its empty state.
            case 2:
                LaLogger.log("beifen", "得到的对我心动数===" + heartsToMe.size());
                // When the list is empty, the empty text replaces both the title text and the
                // list, and hasMore is cleared.
                if (heartsToMe.size() <= 0) {
                    hasMore = false;
                    emptyText.setVisibility(View.VISIBLE);
                    tomeText.setVisibility(View.GONE);
                    ((LaXListView)listView).setVisibility(View.GONE);

                }
                ((LaXListView) listView).setPullLoadEnable(false); // 不让再加载

                break;
            // Shows the assistant-success string for message 30.
            case 30:
                LaLogger.log("heartlog", "是否请求助理服务成功====   ");
                toast.show(resources.getString(R.string.la_assistant_succ), 1);
                break;
            // The text for message 40 comes from the "msg" entry of the message's Bundle.
            case 40:
                String des = msg.getData().getString("msg");
                toast.show(des, 1);
                break;
            // Message 50 redraws the current first photo unless an outside listener has already
            // marked the heart photo as loaded.
            case 50:
                if(!heartLoaded){
                    showFirstHeartPhoto();
                }
                break;
            default:
                break;
        }
        // The base class still receives every message, including the codes handled above.
        super.handleMessage(msg);
    }


    /**
     * Finds and wires all views and builds the two image option sets from the stored sex
     * preference. It must run before any response handler, since they all use these fields.
     */
    private void initViews() {
        heartToLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heart_to);
        tomeLayout = (RelativeLayout) rootView.findViewById(R.id.ll_heart_tome);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_heart);
        topIconList = (LinearLayout) rootView.findViewById(R.id.ll_heart_top_icon_list);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_heart);
        centerRadio =(RadioButton) rootView.findViewById(R.id.rb_heart_center);
        tomeRadio = (RadioButton) rootView.findViewById(R.id.rb_heart_tome);
        helpText = (TextView) rootView.findViewById(R.id.tv_heart_help);
        tomeText = (TextView) rootView.findViewById(R.id.tv_heart_tome);
        emptyText = (TextView)rootView.findViewById(R.id.empty_tv);
        listView = (LaXListView)rootView.findViewById(R.id.xlistview);
        ((LaXListView)listView).setXListViewListener(this);
        ((LaXListView)listView).setHeaderHide(false);
        ((LaXListView)listView).setPullLoadEnable(false);
        ((LaXListView) listView).setOnScrollListener(new HeartListScrollListener(this));

        peopleMsgText = (TextView) rootView.findViewById(R.id.tv_heart_people_msg);
        noHeartButton = (Button) rootView.findViewById(R.id.btn_no_heart);
        heartButton = (Button) rootView.findViewById(R.id.btn_heart);
        bottomText = (TextView) rootView.findViewById(R.id.tv_heart_bottom_text);
        headImage = (ImageView) rootView.findViewById(R.id.iv_heart_head);
        // The center tab starts selected: its background is cleared and the right-hand selector
        // goes on the "to me" tab. showTomeTab swaps these backgrounds.
        centerRadio.setBackgroundResource(android.R.color.transparent);
        tomeRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_right_btn_selecter));
        radioGroup.setOnCheckedChangeListener(new HeartTabChangeListener(this));

        // A stored value of 1 picks the women placeholder image. Any other value, including an
        // unset preference, picks the man placeholder.
        if (LaPreferences.getInt(context, "PREFS_SEX_OF_LA") == 1) {
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, which
            // lowers memory for the many avatars. Images are cached in memory and on disk.
            headOptions = new DisplayImageOptions.Builder() // 圆形
                    .showImageOnLoading(R.drawable.la_women_yuan)
                    .showImageForEmptyUri(R.drawable.la_women_yuan)
                    .showImageOnFail(R.drawable.la_women_yuan).bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
            // The same as headOptions, but drawn through RoundedBitmapDisplayer with a 16-pixel
            // corner radius. It is used for the large heart photo.
            roundedHeadOptions = new DisplayImageOptions.Builder()  // 圆角
                    .showImageOnLoading(R.drawable.la_women_yuan) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.la_women_yuan)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.la_women_yuan) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(16))
                    .build();
        } else {
            headOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_man_yuan)
                    .showImageForEmptyUri(R.drawable.la_man_yuan)
                    .showImageOnFail(R.drawable.la_man_yuan).bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
            roundedHeadOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_man_yuan) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.la_man_yuan)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.la_man_yuan) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(16))
                    .build();
        }

        helpText.setOnClickListener(new HelpClickListener(this));
        noHeartButton.setOnClickListener(new NoHeartClickListener(this));
        heartButton.setOnClickListener(new HeartClickListener(this));


    }



    /**
     * Always shows heartPhotos.get(0), so whoever removes a shown photo from the list decides
     * which one appears next. Does nothing when the list is empty.
     */
    private void showFirstHeartPhoto() {
        if (heartPhotos.size() > 0) {
            LaUserInfo temp = (LaUserInfo) heartPhotos.get(0);
            bottomText.setText(temp.getRecommendText());
            // Builds a line like "25岁   170cm   Zhejiang" from age, height and province.
            peopleMsgText.setText(temp.getAge() + "岁   " + temp.getHeight() + "cm   " + temp.getProvince());
            imageLoader.displayImage(temp.getPicUrl(), headImage, roundedHeadOptions, new ImageDisplayListener());
            LaLogger.log("heartlog", "现在显示的UID===" + temp.getUid());
            // A new click listener is bound each time so that it holds the user now on display.
            headImage.setOnClickListener(new HeadImageClickListener(this,temp));
        }
    }

    /**
     * Switches to the "to me" tab by checking its radio button and moving the selector background
     * to the center tab. It hides the heart-photo scroll view and shows the list layout.
     */
    private void showTomeTab() {
        radioGroup.check(R.id.rb_heart_tome);
        tomeRadio.setBackgroundResource(android.R.color.transparent);

        centerRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_left_btn_selecter));
        scrollView.setVisibility(View.GONE);
        tomeLayout.setVisibility(View.VISIBLE);
    }


    /**
     * State 0 ends a pull-to-refresh and sets the refresh time text to "刚刚". State 1 ends a
     * load-more. Any other value does nothing.
     */
    private void finishLoading(int state) {
        switch (state) {
            case 0:
                ((LaXListView)listView).stopRefresh();
                ((LaXListView)listView).setRefreshTime("刚刚");
                break;
            case 1:
                ((LaXListView)listView).stopLoadMore();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // for example when onActivityCreated never ran. The exception is caught and printed.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // displayedImages is a static member of ImageDisplayListener, so clearing it here affects
        // every screen that uses it.
        ImageDisplayListener.displayedImages.clear(); // 退出清除缓存
        super.onDestroy();
    }

    /**
     * 显示心动或无感觉提示并播放缩放动画
     */
    private void animateHeartTip(int message) {
        // The tip views are looked up on every call, because getHeartText and getNoHeartText read
        // these fields afterwards.
        noHeartText = (TextView) rootView.findViewById(R.id.tv_no_heart);
        heartText = (TextView) rootView.findViewById(R.id.tv_heart);

        // Each of the three animations is created once and reused. Duration and fill-after are set
        // again on every call.
        if (scaleAnimation == null) {
            // Zooms the tip in from three times its size to normal size around its own center.
            // fillAfter keeps it at normal size when it ends.
            scaleAnimation = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        // Type 1 shows the "no heart" tip. Any other value shows the heart tip.
        if (message == 1) {
            noHeartText.setVisibility(View.VISIBLE);
        } else {
            heartText.setVisibility(View.VISIBLE);
        }
        if (message == 1) {
            noHeartText.startAnimation(scaleAnimation);
        } else {
            heartText.startAnimation(scaleAnimation);
        }
        if (scaleOutAnimation == null) {
            scaleOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        if (translateAnimation == null) {
            // Moves the tip up and to the left by 250 dp on both axes. For example, at density 2.0
            // that is 500 px. The y distance is cast to int.
            translateAnimation = new TranslateAnimation(0.0f, -250 * LaGlobalConfig.density.floatValue(), 0.0f,
                    (int) (-250 * LaGlobalConfig.density.floatValue()));
        }
        // false means each child keeps its own interpolator. Setting the duration on the set gives
        // both the shrink and the move 400 ms.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleOutAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(false);
        animationSet.setDuration(400);
        // After this set ends, the HeartTipOutAnimationListener callback runs.
        animationSet.setAnimationListener(new HeartTipOutAnimationListener(this));

        // The out-animation is not started here. It is handed to the listener of the scale-in
        // animation.
        scaleAnimation.setAnimationListener(new HeartTipAnimationListener(this, animationSet));
    }

    /**
     * Saves the "data" users into HeartUserStore, then shows the current page read back from the
     * store rather than the parsed list. If "data" is missing, nothing is saved, but the page is
     * still loaded.
     */
    private void handleMyHeartResponse(JsonData body) throws JsonDataException {
        // The empty text is hidden on each response. handleMessage case 2 shows it again if the
        // list stays empty.
        emptyText.setVisibility(View.GONE);
        ArrayList<LaUserInfo> temp = new ArrayList<LaUserInfo>();
        JsonDataArray arrays = JsonHelper.getArray(body, "data");
        if (arrays != null) { // 对我心动中的用户头像
            for (int i = 0; i < arrays.length(); i++) {
                temp.add(parseHeartUser(arrays.getObject(i)));
            }
            HeartUserStore.saveUsers(temp, context);
        }
        temp.clear();
        // The page read here depends on the page field, which appendHearts increases after each
        // non-empty batch.
        temp = HeartUserStore.loadUsers(context, page);
        LaLogger.log("beifen", "得到的头像数===" + temp.size());
        appendHearts(temp);
    }

    /**
     * Rebuilds the today-star strip from scratch. The list is replaced, not appended to.
     */
    private void showTodayStars(JsonData data) throws JsonDataException {
        // Users are collected in a fixed order: "reg", then "rec", then "vip", then "login". The
        // icons appear in that order.
        todayStars = new ArrayList();
        JsonDataArray arrays = JsonHelper.getArray(data, "reg");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            todayStars.add(parseTodayStar(item));
        }
        arrays = JsonHelper.getArray(data, "rec");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            todayStars.add(parseTodayStar(item));
        }
        arrays = JsonHelper.getArray(data, "vip");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            todayStars.add(parseTodayStar(item));
        }
        arrays = JsonHelper.getArray(data, "login");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            todayStars.add(parseTodayStar(item));
        }
        LaLogger.log("heartlog", "今日明星数===" + todayStars.size());
        // Old icons are removed so that repeated responses do not duplicate the strip.
        topIconList.removeAllViews();
        // One LayoutParams object is shared by every icon. It is 58.5 x 53.5 dp turned into pixels
        // and truncated. For example, density 2.0 gives 117 x 107 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (58.5 * LaGlobalConfig.density.floatValue()), (int) (53.5 * LaGlobalConfig.density.floatValue()));
        for (int i = 0; i < todayStars.size(); i++) {
            RoundImageView imageView = new RoundImageView(context);
            LaUserInfo item = (LaUserInfo) todayStars.get(i);
            imageView.setLayoutParams(params);
            imageView.setPadding((int) (5*LaGlobalConfig.density), 0, 0 ,0); // 左边距为5像素，解决第一张图片显示不完整
            imageLoader.displayImage(item.getPicUrl(), imageView, headOptions,new ImageDisplayListener());
            imageView.setOnClickListener(new TodayStarClickListener(this,item));
            topIconList.addView(imageView);
        }

    }

    /**
     * Unlike showTodayStars, this appends to heartPhotos. Each response adds to the queue in the
     * same "reg", "rec", "vip", "login" order.
     */
    private void handleHeartPhotosResponse(JsonData data) throws JsonDataException {
        JsonDataArray arrays = JsonHelper.getArray(data, "reg");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            heartPhotos.add(parseHeartPhoto(item));
        }
        arrays = JsonHelper.getArray(data, "rec");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            heartPhotos.add(parseHeartPhoto(item));
        }
        arrays = JsonHelper.getArray(data, "vip");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            heartPhotos.add(parseHeartPhoto(item));
        }
        arrays = JsonHelper.getArray(data, "login");
        for (int i = 0; i < arrays.length(); i++) {
            JsonData item = arrays.getObject(i);
            heartPhotos.add(parseHeartPhoto(item));
        }
        LaLogger.log("heartlog", "得到心动大图===" + heartPhotos.size());
        if (firstLoad) { // 第一次打开时显示第一张心动照片
            showFirstHeartPhoto();
            firstLoad = false;
        }
    }

    /**
     * Builds a photo-card user. The recommend text falls back from "recreason" to "isay" to the
     * "fids" hobby list. Any exception, such as a bad hobby id, is printed, and the user is
     * returned with only the fields set up to that point.
     */
    private LaUserInfo parseHeartPhoto(JsonData body) {
        LaUserInfo user = new LaUserInfo();
        try {
            user.setAge(JsonHelper.getInt(body, "age"));
            user.setBid(JsonHelper.getString(body, "bid"));
            user.setHeight(JsonHelper.getInt(body, "height"));
            user.setNickname(JsonHelper.getString(body, "nickname"));
            user.setPicUrl(JsonHelper.getString(body, "picurl"));
            user.setProvince(JsonHelper.getString(body, "province"));
            user.setUid(JsonHelper.getLong(body, "uid"));
            StringBuffer tagMsg = new StringBuffer();
            tagMsg.append(JsonHelper.getString(body, "recreason")); // 推荐理由
            if (StringHelper.isEmpty(tagMsg.toString())) { // 若推荐理由为空，则显示自我介绍
                tagMsg.append(JsonHelper.getString(body, "isay")); // 自我介绍
            }
            if (StringHelper.isEmpty(tagMsg.toString())) {  // 若推荐理由、自我介绍都为空则显示标签(兴趣爱好)
                tagMsg.append(JsonHelper.getString(body, "fids"));
                LaLogger.log("taglog", "标签===" + tagMsg);
                if (!StringHelper.isEmpty(tagMsg.toString())) { // 将兴趣编号转换为名称
                    // "fids" is a list of hobby indexes separated by commas. Each index selects an
                    // entry of the hobby list for the stored sex, and element [1] of that entry is
                    // used as its display name.
                    String[] ids = tagMsg.toString().split(",");
                    List hobbies = LaPreferences.getInstance().getHobbyList(LaPreferences.getInt(context, "PREFS_SEX_OF_LA"));
                    tagMsg.delete(0, tagMsg.length());
                    for (int i = 0; i < ids.length; i++) {
                        // For example, "3,7" becomes hobbies[3][1] + "," + hobbies[7][1] + ",".
                        // Each name is followed by a comma.
                        tagMsg.append(new StringBuilder(String.valueOf(((String[]) hobbies.get(Integer.parseInt(ids[i])))[1]))
                                .append(",").toString());
                    }
                    // Removes the last comma added by the loop. Because ids always has at least
                    // one entry, the buffer is never empty here.
                    tagMsg.delete(tagMsg.length() - 1, tagMsg.length());
                }
            }
            user.setRecommendText(tagMsg.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Fills the fields the "to me" list needs. The raw JSON is logged first, and a failure partway
     * keeps the fields set so far.
     */
    private LaUserInfo parseHeartUser(JsonData body) {
        LaLogger.log("key", body.toString());
        LaUserInfo user = new LaUserInfo();
        try {
            user.setUid(JsonHelper.getLong(body, "uid"));
            user.setNickname(JsonHelper.getString(body, "nickname"));
            user.setAge(JsonHelper.getInt(body, "age")); // 年龄
            user.setProvince(JsonHelper.getString(body, "province")); // 省份
            user.setCity(JsonHelper.getString(body, "city"));
            user.setCounty(JsonHelper.getString(body, "county")); // 县
            user.setEducation(JsonHelper.getInt(body, "education")); // 学历
            user.setIncome(JsonHelper.getInt(body, "income")); // 薪水
            user.setPicUrl(JsonHelper.getString(body, "picurl")); // 头像
            user.setSex(JsonHelper.getInt(body, "sex"));
            user.setHeight(JsonHelper.getInt(body, "height"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Today stars need only bid, picture and uid, enough to draw an icon and handle a click on it.
     */
    private LaUserInfo parseTodayStar(JsonData item) {
        LaUserInfo user = new LaUserInfo();
        try {
            user.setBid(JsonHelper.getString(item, "bid"));
            user.setPicUrl(JsonHelper.getString(item, "picurl"));
            user.setUid(JsonHelper.getLong(item, "uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
    /**
     * The static accessors below let the outside listener, receiver and runnable classes reach
     * private state. Each call acts on the instance passed in.
     */
    public static HeartToMeAdapter getAdapter(LaHeartFragment laHeartFragment){
        return laHeartFragment.adapter;
    }

    public static void loadTodayStars(LaHeartFragment laHeartFragment,JsonData body) throws JsonDataException {
        laHeartFragment.showTodayStars(body);
        return;
    }

    public static void switchToTome(LaHeartFragment laHeartFragment){
        laHeartFragment.showTomeTab();
        return;
    }

    public static void finishLoading(LaHeartFragment laHeartFragment,int state){
        laHeartFragment.finishLoading(state);
        return;
    }

    /**
     * Sets the store page that the next handleMyHeartResponse call will load. This is used to
     * restart paging from outside.
     */
    public static void setPage(LaHeartFragment laHeartFragment,int page){
        laHeartFragment.page=page;
    }

    public static void handleMyHeartResponse(LaHeartFragment laHeartFragment,JsonData body) throws JsonDataException {
        laHeartFragment.handleMyHeartResponse(body);
    }

    public static void handleHeartPhotosResponse(LaHeartFragment laHeartFragment,JsonData body) throws JsonDataException {
        laHeartFragment.handleHeartPhotosResponse(body);
    }

    /**
     * Shows heartPhotos[0] again, usually after an outside class has changed the list.
     */
    public static void refreshFirstHeartPhoto(LaHeartFragment laHeartFragment){
        laHeartFragment.showFirstHeartPhoto();
    }

    public static ScrollView getScrollView(LaHeartFragment laHeartFragment){
        return laHeartFragment.scrollView;
    }

    public static RelativeLayout getHeartToLayout(LaHeartFragment laHeartFragment){
        return laHeartFragment.heartToLayout;
    }

    public static RelativeLayout getTomeLayout(LaHeartFragment laHeartFragment){
        return laHeartFragment.tomeLayout;
    }

    public static AbsListView getListView(LaHeartFragment laHeartFragment){
        return laHeartFragment.listView;
    }

    public static TextView getHeartText(LaHeartFragment laHeartFragment){
        return laHeartFragment.heartText;
    }

    public static TextView getNoHeartText(LaHeartFragment laHeartFragment){
        return laHeartFragment.noHeartText;
    }

    public static boolean getHasMore(LaHeartFragment laHeartFragment){
        return laHeartFragment.hasMore;
    }

    public static void setHasMore(LaHeartFragment laHeartFragment,boolean hasMore){
        laHeartFragment.hasMore=hasMore;
    }

    public static int getPage(LaHeartFragment laHeartFragment){
        return laHeartFragment.page;
    }

    public static int getPageSize(LaHeartFragment laHeartFragment){
        return laHeartFragment.pageSize;
    }

    /**
     * Overwrites the value that appendHearts otherwise keeps at pageSize * page.
     */
    public static void setLoadOffset(LaHeartFragment laHeartFragment,int offset){
        laHeartFragment.loadOffset=offset;
    }

    public static DisplayImageOptions getHeadOptions(LaHeartFragment laHeartFragment){
        return laHeartFragment.headOptions;
    }

    /**
     * Appends a batch to heartsToMe. The first call creates the adapter on that same list. Later
     * calls go through adapter.addItems and end the load-more spinner.
     */
    private void appendHearts(List users) {
        heartsToMe.addAll(users);
        if (adapter == null) {
            // Starting from page 1, a first batch of 12 users makes page 2 and loadOffset 24. An
            // empty first batch leaves loadOffset at pageSize.
            loadOffset = pageSize;
            adapter = new HeartToMeAdapter(this, context,heartsToMe);
            ((LaXListView)listView).setAdapter(adapter);
            if (users.size() > 0) {
                page++;
                loadOffset = pageSize * page;
            }

        } else {
            if (users.size() > 0) {
                page++;
                loadOffset = pageSize * page;
                Log.e("jjjj","加载page-->"+page);
            }
            adapter.addItems(1, users);
            finishLoading(1);
        }

        // Pull-to-load is enabled once any user is present. Otherwise message 2 is sent to show
        // the empty state.
        if(heartsToMe.size()>0){
            ((LaXListView)listView).setPullLoadEnable(true);
        }else{
            this.messageHandler.sendEmptyMessage(2);
        }

    }

    /**
     * Reads the shared static flag, which is not tied to any instance.
     */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        LaHeartFragment.active = active;
    }

    /**
     * Plays the tip animation; type 1 means "no heart", and any other value means heart.
     */
    public static void playHeartAnimation(LaHeartFragment laHeartFragment,int type){
        laHeartFragment.animateHeartTip(type);
    }

    public static RadioButton getCenterRadio(LaHeartFragment laHeartFragment){
        return laHeartFragment.centerRadio;
    }

    public static RadioButton getTomeRadio(LaHeartFragment laHeartFragment){
        return laHeartFragment.tomeRadio;
    }

    public static boolean isHeartLoaded(LaHeartFragment laHeartFragment){
        return laHeartFragment.heartLoaded;
    }

    public static void setHeartLoaded(LaHeartFragment laHeartFragment,boolean loaded){
        laHeartFragment.heartLoaded=loaded;
    }

}
