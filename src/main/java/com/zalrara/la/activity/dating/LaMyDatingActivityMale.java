/*
 * Shows a paged, pull-to-refresh list of dating topics for the user profile stored in preferences.
 * onCreate wires the list view and loads the profile. setupAdapter then builds the image options
 * and adapter, registers datingReceiver for an action string made unique by requestTag, and
 * requests the first page. datingReceiver turns each reply into handler message 5 (success, raw
 * JSON) or 3 (failure), and handleDelayedMessage routes 5 into handleDatingList, which parses rows
 * with parseDatingItem and merges them into items. The reloadingOthers flag decides whether new
 * rows are prepended and which list animation stops, while firstItemKey and lastItemKey, taken
 * from the ends of items, anchor the next refresh and load-more requests.
 */
package com.zalrara.la.activity.dating;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import com.zalrara.la.adapter.DatingListAdapter2;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.Topic;
import com.zalrara.la.bean.UserInfo;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LaMyDatingActivityMale extends LaAbsListViewBaseActivity implements
        LaXListView.IXListViewListener {

    private RelativeLayout othersLayout;
    private TextView emptyView;
    private Handler refreshHandler;
    /**
     * Rows asked for per request; handleDatingList compares each reply's row count against it to
     * decide whether pull-to-load stays enabled.
     */
    private int pageSize = 10;
    /**
     * Reset to 1 before first-page and refresh requests, and incremented by handleDatingList
     * whenever a reply carries at least one row; setupScrollListener returns it.
     */
    private int pageIndex = 1;
    /**
     * Checked by onLoadMore before requesting; datingReceiver sets it to true on every reply whose
     * result is "0".
     */
    private boolean hasMore = true;
    /**
     * Both listeners are handed to the adapter. This one only fades images in, while
     * deleteImageListener also removes the disk-cache file once the image is shown.
     */
    private DiscCacheListener keepImageListener = new DiscCacheListener(false);
    private DiscCacheListener deleteImageListener = new DiscCacheListener(true);
    /**
     * createTime of the last row in items, sent with load-more requests; reset to empty whenever
     * items is empty after a merge.
     */
    public String lastItemKey = "";
    /**
     * createTime of the first row in items, sent with first-page and refresh requests; it is empty
     * on the first load.
     */
    public String firstItemKey = "";
    private DatingListAdapter2 adapter = null;
    /**
     * Owned by the activity and passed to the adapter, then set on it again after every merge:
     * refresh replies are prepended and load-more replies appended.
     */
    List<Topic> items = new ArrayList<Topic>();
    private UserInfo currentUser;
    private DisplayImageOptions defaultImageOptions,womenImageOptions,manImageOptions;

    private final char codeOne = 0x0003;
    private final char codeTwo = 0x0005;
    private final char codeThree = 0x0011;
    private final char codeFour = 0x0012;
    private final char codeFive = 0x0013;
    private final char codeSix = 0x0014;

    /**
     * 是否刷新他约
     */
    private boolean reloadingOthers = false;
    /**
     * Millisecond timestamp appended to the broadcast action, so this instance's receiver only
     * matches replies to requests built with the same tag.
     */
    private String requestTag = "";

    public int setupScrollListener() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public boolean isReloadingOthers() {
        return reloadingOthers;
    }

    public void setReloadingOthers(boolean reloadingOthers) {
        this.reloadingOthers = reloadingOthers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_my_dating_male);
        // Set before setupAdapter registers the receiver and before any request is sent, so both
        // sides build the same action string.
        requestTag = System.currentTimeMillis() + "";
        findTitleViews();
        titleText.setText(R.string.la_me_mydating);
        this.setLeftButtonIcon(R.drawable.la_back_new);
        initViews();
        refreshHandler = new Handler();
        showDatingLayout();
        // The first page is only requested from setupAdapter, so nothing is loaded or registered
        // until a profile is found.
        currentUser = PrefsDataProvider.getUserProfile(activity);
        // Without a stored profile the screen closes after the toast and nothing below runs.
        if (currentUser == null) {
            activityHelper
                    .showToast("对不起，您的用户信息不存在");
            finish();
            return;
        }
        setupAdapter();

    }

    private void showDatingLayout() {
        othersLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Pull-to-load starts disabled; handleDatingList enables it only after a reply fills a whole
     * page.
     */
    private void initViews() {
        emptyView = (TextView) findViewById(R.id.empty_tv_others);
        othersLayout = (RelativeLayout) findViewById(R.id.rl_dating_others);
        listView = (LaXListView) findViewById(R.id.xlistview_dating_others);
        ((LaXListView) listView).setXListViewListener(this);
        ((LaXListView) listView).setHeaderHide(true);
        ((LaXListView) listView).setPullLoadEnable(false);
    }

    /**
     * The progress dialog opened here is dismissed by datingReceiver when the reply arrives.
     * Setting reloadingOthers makes handleDatingList treat the reply as a refresh, prepending it
     * and stopping the refresh header.
     */
    private void loadFirstPage() {

        showProgressDialog("正在努力加载数据，请稍候…");
        setPageIndex(1);
        setReloadingOthers(true);
        // Same call as onRefresh: mode 1 paired with firstItemKey, whereas load-more sends mode 2
        // with lastItemKey.
        BizUtil.getInstance().getMyDatingList(activity,
                1, pageSize, firstItemKey, 1,
                "", "",
                "com.ralnetia.action_la_dating_list_others" + requestTag);

    }

    /**
     * The three option sets differ only in their placeholder image. RGB_565 stores two bytes per
     * pixel instead of four, and memory and disk caching are on for all three.
     */
    private void setupAdapter() {
        defaultImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default)
                .showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
        womenImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_women_yuan)
                .showImageForEmptyUri(R.drawable.la_women_yuan)
                .showImageOnFail(R.drawable.la_women_yuan)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
        manImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_man_yuan)
                .showImageForEmptyUri(R.drawable.la_man_yuan)
                .showImageOnFail(R.drawable.la_man_yuan)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
        adapter = new DatingListAdapter2(activity, items,
                defaultImageOptions,manImageOptions,womenImageOptions, imageLoader, keepImageListener,
                deleteImageListener, handler, listView);
        ((LaXListView) listView).setAdapter(adapter);
        // Registered before loadFirstPage sends the request, so the reply cannot arrive before a
        // receiver for it exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnetia.action_la_dating_list_others" + requestTag);
        AppUtils.registerAppReceiver(activity, datingReceiver, intentFilter);
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch covers unregisterReceiver throwing IllegalArgumentException when the receiver
        // was never registered, as happens when onCreate returned early for a missing profile.
        try {
            if (datingReceiver != null) {
                activity.unregisterReceiver(datingReceiver);
                // Emptying the remembered URLs leaves neither listener holding entries after the
                // screen is gone.
                keepImageListener.loadedUrls.clear();
                deleteImageListener.loadedUrls.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 ends the pull-to-refresh header and stamps its time as "刚刚"; type 1 ends the
     * load-more footer; any other value changes nothing.
     */
    private void finishLoading(int type) {
        Logger.info("dating", "更新界面-type->" + type);
        switch (type) {
            case 0: {
                ((LaXListView) listView).stopRefresh();
                ((LaXListView) listView).setRefreshTime("刚刚");
            }
                break;
            case 1:
                ((LaXListView) listView).stopLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Posted with zero delay so the request runs after the current callback. While
        // reloadingOthers is still true from an earlier first-page or refresh request, a second
        // pull sends nothing.
        refreshHandler.postDelayed(new Runnable() {
            public void run() {
                if (!isReloadingOthers()) {
                    setPageIndex(1);
                    setReloadingOthers(true);
                    BizUtil.getInstance().getMyDatingList(
                            activity, 1, pageSize, firstItemKey, 1,
                            "", "",
                            "com.ralnetia.action_la_dating_list_others" + requestTag);
                }
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        // reloadingOthers stays false here, so handleDatingList appends the reply after the
        // current rows and stops the footer rather than the header.
        refreshHandler.postDelayed(new Runnable() {
            public void run() {
                // When hasMore is false, pull-to-load is switched off and no request is sent.
                if (hasMore == false) {

                    Logger.error("jjjj", "page-->" + pageIndex);
                    ((LaXListView) listView).setPullLoadEnable(false);
                    return;
                }
                BizUtil.getInstance().getMyDatingList(
                        activity, 1, pageSize, lastItemKey, 2, "", "",
                        "com.ralnetia.action_la_dating_list_others" + requestTag);
            }
        }, 0);
    }

    /**
     * On any broadcast it reaches, this reloads the first page, but only while the list holds no
     * rows, so a list that already has rows is left as is.
     */
    public class NetRecoverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (items.size() <= 0) {
                loadFirstPage();
            }
        }

    }

    /**
     * Codes 5 and 3 are the same ones datingReceiver places on handler; all other codes are
     * ignored after the base class has handled them.
     */
    @Override
    protected void handleDelayedMessage(Message msg) {
        super.handleDelayedMessage(msg);
        try {
            switch (msg.what) {

                case 5:
                    // A reply that fails to parse is resent as code 3, so parse errors and server
                    // failures end in the same cleanup path.
                    try {
                        handleDatingList(new JsonObject(msg.getData().getString(
                                "msg")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                    }
                    break;
                // Stops whichever animation matches the pending request and clears
                // reloadingOthers. If no rows exist at all, the list is swapped for the empty
                // view.
                case 3:
                    Logger.info("dating", "获取我参与的约会失败");
                    if (isReloadingOthers()) {
                        finishLoading(0);
                        setReloadingOthers(false);
                    } else {
                        finishLoading(1);
                    }
                    if (items.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        ((LaXListView) listView).setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理我参与的约会列表
     */
    private void handleDatingList(JsonObject jsonObject) throws JsonException {
        // The empty view is hidden up front; code 3, sent at the end when no rows remain, shows it
        // again.
        emptyView.setVisibility(View.GONE);
        List<Topic> newDatingList = new ArrayList<Topic>();

        try {
            Logger.info("dating", "我参与的约会===" + jsonObject.toString());
        } catch (Exception e) {
        }

        // A reply without a "data" array is treated as a failure and ends in code 3.
        JsonArray datingArray = JsonUtils.getJsonArray(jsonObject, "data");
        if (datingArray == null) {
            handler.sendEmptyMessage(3);
            return;
        }
        Logger.info("dating", "我参与的约会==data.length()=" + datingArray.length());
        // Rows that parseDatingItem cannot read are dropped. For example, 10 entries with 1 bad
        // one give 9 rows, which is below pageSize and so also disables pull-to-load.
        for (int i = 0; i < datingArray.length(); i++) {
            Topic datingItem = parseDatingItem(datingArray
                    .getJsonObject(i));
            if (datingItem != null)
                newDatingList.add(datingItem);
        }
        Logger.info("dating", "我参与的约会==list_item.size()=" + newDatingList.size());
        Logger.info("dating", "我参与的约会==flag=" + JsonUtils.getInt(jsonObject, "flag"));
        // Prepends on refresh: with items [A,B] and a reply of [X,Y], the list becomes [X,Y,A,B].
        if (isReloadingOthers()) {
            Logger.info("dating", "我参与的约会==isReloadOthers()=" + isReloadingOthers());
            items.addAll(0, newDatingList);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            finishLoading(0);
            setReloadingOthers(false);
        } else if (!isReloadingOthers()) {
            Logger.info("dating", "我参与的约会==!isReloadOthers()=" + !isReloadingOthers());
            items.addAll(newDatingList);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            finishLoading(1);
        }

        // Continuing that example, firstItemKey becomes X's createTime and lastItemKey becomes
        // B's, ready for the next refresh and load-more requests.
        if (items != null && items.size() > 0) {
            try {
                firstItemKey = items.get(0)
                        .getCreateTime();
                lastItemKey = items.get(items.size() - 1)
                        .getCreateTime();
            } catch (Exception e) {
            }
        } else {
            if (items != null && items.size() == 0) {
                try {
                    firstItemKey = "";
                    lastItemKey = "";
                } catch (Exception e) {
                }
            }
        }
        // 本次有新数据时页码加一
        if (newDatingList.size() > 0) {
            pageIndex++;
        }
        // 判断本次获取的数量，如果小于pageSize，说明没有更多数据了
        if (newDatingList.size() < pageSize) {
            // 所有数据加载完毕，下次不加载
            ((LaXListView) listView).setPullLoadEnable(false);
        } else {
            ((LaXListView) listView).setPullLoadEnable(true);
        }
        // An empty list after the merge is routed through code 3, which shows the empty view and
        // stops the list animation.
        if (items.size() <= 0) {
            handler.sendEmptyMessage(3);
        }

    }

    /**
     * 根据JsonObject解析约会数据，解析失败时返回null
     */
    private Topic parseDatingItem(JsonObject dating_object) {
        // Any exception while reading a field discards the whole row. Keys are stored by the
        // setter written beside them, not by setter name: height goes into summary, income into
        // commentCount, and province and city each go into two fields. Code reading these Topics
        // must follow the same pairing.
        Topic datingItem = null;
        try {
            datingItem = new Topic();
            datingItem.setUid(JsonUtils.getString(dating_object,
                    "uid"));
            datingItem.setNickname(JsonUtils.getString(dating_object,
                    "nickname"));
            datingItem.setSex(JsonUtils.getInt(dating_object,
                    "sex"));
            datingItem.setAge(JsonUtils.getString(dating_object,
                    "age"));
            datingItem.setPriority(JsonUtils.getInt(dating_object,
                    "haspic"));
            datingItem.setSummary((JsonUtils.getString(dating_object, "height")));
            datingItem.setCommentCount(JsonUtils.getInt(dating_object,
                    "income"));
            datingItem.setAvatar(JsonUtils.getString(dating_object,
                    "picurl"));
            datingItem.setCover(JsonUtils.getString(dating_object,
                    "province"));
            datingItem.setBackground(JsonUtils.getString(dating_object,
                    "city"));
             /* 授权 */
            datingItem.setPinned(JsonUtils.getInt(dating_object, "authority") == 1);
            /* 状态 */
            datingItem.setShareCount(JsonUtils.getInt(dating_object, "status"));
            datingItem.setId(JsonUtils.getInt(dating_object,
                    "id"));
            datingItem.setType(JsonUtils.getString(dating_object,
                    "type"));
            datingItem.setTitle(JsonUtils.getString(dating_object,
                    "title"));
            datingItem.setContent(JsonUtils.getString(dating_object,
                    "content"));
            datingItem.setCreateTime(JsonUtils.getString(dating_object,
                    "ctime"));
            datingItem.setLocation(JsonUtils.getString(dating_object,
                    "time"));
            datingItem.setRank(JsonUtils.getInt(dating_object,
                    "applyscount"));
            datingItem.setLikes(JsonUtils.getInt(dating_object,
                    "topictype"));
            datingItem
                    .setTag(JsonUtils.getString(dating_object, "topic"));
            datingItem.setExtra3(JsonUtils.getString(dating_object,
                    "location"));
            datingItem.setExtra4(JsonUtils.getString(dating_object,
                    "longitude"));
            datingItem.setExtra5(JsonUtils.getString(dating_object,
                    "latitude"));
            datingItem.setExtra1(JsonUtils.getString(dating_object,
                    "province"));
            datingItem.setExtra2(JsonUtils.getString(dating_object,
                    "city"));


            datingItem.setVideo(JsonUtils.getString(dating_object,
                    "videourl"));
            datingItem.setVideoCover(JsonUtils.getString(dating_object,
                    "videocover"));
            datingItem.setAudio(JsonUtils.getString(dating_object,
                    "audiourl"));
            datingItem.setAudioDuration(JsonUtils.getString(dating_object,
                    "audiotime"));
        } catch (Exception e) {
            e.printStackTrace();
            datingItem = null;
        }
        return datingItem;
    }

    /**
     * Image-loading callback shared by all rows using the same instance, remembering which URIs
     * have already been shown.
     */
    public class DiscCacheListener extends SimpleImageLoadingListener {
        /**
         * Wrapped in a synchronized list so the contains and add calls from loading callbacks are
         * serialized.
         */
        final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        private boolean deleteOnLoad;

        public DiscCacheListener(boolean delete) {
            this.deleteOnLoad = delete;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI fades in over 150 ms; later loads of the
                // same URI appear without animation because the URI is already remembered.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 150);
                    loadedUrls.add(imageUri);
                }
                // The disk-cache file is deleted after the bitmap has been handed to the view; any
                // failure locating or deleting it is ignored.
                if (deleteOnLoad) {
                    try {
                        File file = imageLoader.getDiscCache().get(imageUri);
                        String path = file.getAbsolutePath();
                        File f = new File(path);
                        if (f.isFile()) {
                            Logger.info("LaUp", "删除图片-动态列表页->" + path);
                            f.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end analytics calls are paired in onResume and onPause with the same
        // page name, so each visible period is counted once.
        MobclickAgent.onPageStart("我的约会列表女");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的约会列表女");
        MobclickAgent.onPause(this);
    }

    /**
     * Converts the reply broadcast into a handler message, keeping network results off the
     * list-updating path until handleDelayedMessage runs.
     */
    private BroadcastReceiver datingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            String action = intent.getAction();
            String infos = intent.getStringExtra("msg");
            Message message = handler.obtainMessage();
            Bundle data = new Bundle();
            // Any action other than this instance's tagged action is ignored apart from closing
            // the progress dialog.
            if (("com.ralnetia.action_la_dating_list_others" + requestTag).equals(action)) {
                dismissProgressDialog();
                try {
                    JsonObject temObjec = new JsonObject(infos);
                    String etRet = JsonUtils.getString(temObjec,
                            "result");
                    Logger.info("ttt", "retStr ====" + etRet + "  返回内容==="
                            + temObjec.toString());
                    // Result "0" sends code 5 with the raw reply; "-99" sends code 3 with the
                    // reason string stored under "msg"; any other result, or an exception while
                    // parsing, sends code 3.
                    if (etRet.equals("0")) {
                        hasMore = true;
                        message.what = 5;
                        data.putString("msg", infos);
                    } else if (etRet.equals("-99")) {
                        data.putString("msg", JsonUtils.getString(temObjec, "reason"));
                        message.what = 3;
                    } else {
                        message.what = 3;
                    }
                } catch (Exception e) {
                    message.what = 3;
                    e.printStackTrace();
                } finally {
                    // Because this sits in finally, a message is always sent for a matching
                    // action, so the list animation and the reloadingOthers flag are settled even
                    // when parsing throws.
                    message.setData(data);
                    handler.sendMessage(message);
                }

            }

        }
    };

}
