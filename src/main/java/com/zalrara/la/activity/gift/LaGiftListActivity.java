/*
 * Shows the user's gifts in three tabs: received, sent, and a gift cabinet. onCreate builds the
 * views, picks the starting tab from the "page" extra, registers a broadcast receiver under
 * per-instance action names, and fires all three requests at once. handleMessage takes each JSON
 * reply as text, and the matching handle*Result method parses it, merges it into that tab's
 * adapter and shows or hides the empty views. The two paged lists keep a page number and a
 * has-more flag that the public accessors expose outside the class. Pull-to-load-more is enabled
 * only after a full page arrives. A static URI list makes each gift image fade in the first time
 * it loads; onDestroy clears that list.
 */
package com.zalrara.la.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.la.CabinetGiftInfo;
import com.gl.la.GiftInfo;
import com.gl.la.GiftListBackClickListener;
import com.gl.la.GiftListLoadMoreRunnable;
import com.gl.la.GiftListReceiver;
import com.gl.la.GiftListRefreshRunnable;
import com.gl.la.JsonUtil;
import com.gl.la.LaJsonArray;
import com.gl.la.LaJsonException;
import com.gl.la.LaJsonObject;
import com.gl.la.LogUtil;
import com.gl.la.ReceivedGiftClickListener;
import com.gl.la.RequestManager;
import com.gl.la.SentGiftClickListener;
import com.zalrara.la.base.activity.LaTwoAbsListViewBaseActivity;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 收到/发出/礼物柜 礼物列表页面
 *
 */
public class LaGiftListActivity extends LaTwoAbsListViewBaseActivity implements View.OnClickListener,
        LaXListView.IXListViewListener {

    /**
     * 广播的请求ID
     */
    private String requestId = "";

    /**
     * The eight char values are message codes matched against Message.what in handleMessage. They
     * are final and initialized with constants, which makes them compile-time constants, and that
     * is what lets them serve as switch case labels.
     */
    private final char emptyReceivedCode = 0x02;
    private final char emptySentCode = 0x03;
    private final char receivedDataCode = 0x04;
    private final char sentDataCode = 0x05;
    private final char reservedMsgCode = 0x06;
    private final char spareMsgCode = 0x07;
    private final char cabinetDataCode = 0x08;
    private final char cabinetEmptyCode = 0x09;

    /**
     * The same list object is handed to cabinetAdapter in initViews. handleCabinetResult refills
     * it in place instead of swapping the reference, so the grid keeps showing current data.
     */
    private List<CabinetGiftInfo> cabinetGifts = new ArrayList<CabinetGiftInfo>();// 礼物柜
    /**
     * Assigned in loadData and read at bind time by the getView of all three adapters.
     */
    private DisplayImageOptions displayOptions;// 图片加载

    private TextView receivedTab, sentTab, cabinetTab;
    private RelativeLayout receivedLayout;// 收到列表布局容器
    private RelativeLayout sentLayout;// 赠出列表布局容器
    private RelativeLayout cabinetLayout;// 礼物柜列表布局容器
    private LinearLayout emptyReceivedLayout;// 收到无列表数据布局
    private TextView emptySentText;// 赠出无列表数据布局
    private TextView emptyCabinetText;// 礼物柜无列表数据布局
    private GridView cabinetGrid;
    private GiftCabinetAdapter cabinetAdapter;

    /**
     * Sent as the page-size parameter of both paged requests, and also used as the threshold for
     * pull-to-load-more. For example, a page of 10 entries enables load-more and a page of 7
     * disables it.
     */
    private int pageSize = 10;
    /**
     * The next page number to request. It starts at 1, is reset to 1 in loadData, and advances
     * only when a non-empty page is parsed.
     */
    private int receivedPage = 1;// 分页号
    /**
     * loadData sets this to true. The first reply with no "data" array flips it to false and
     * clears the list. Later replies with no array only stop the load-more footer.
     */
    private boolean receivedHasMore = false;// 分页是否有数据
    private boolean receivedLoaded = true;
    private int sentPage = 1;// 分页号
    private boolean sentHasMore = false;// 分页是否有数据
    private boolean sentLoaded = true;
    /**
     * Each show*Tab method sets this. updateRefreshState reads it to choose which list's indicator
     * to stop; -1 holds only until initViews runs.
     */
    private int currentTab = -1;// 0表示收到，1表示赠出，2表示礼物柜

    private ReceivedGiftAdapter receivedAdapter = null;
    private SentGiftAdapter sentAdapter = null;

    /**
     * Created in onCreate before any refresh or load-more callback can fire; onRefresh and
     * onLoadMore post their runnables here.
     */
    private Handler uiHandler;

    /** 广播接收 */
    private BroadcastReceiver actionReceiver = new GiftListReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_gift_list);
        // The timestamp suffix is appended to three of the action names. A broadcast carrying
        // another instance's suffix does not match this instance's filter.
        requestId = "" + System.currentTimeMillis();
        // initViews already selects the received tab, so a missing or unrecognized "page" extra
        // leaves the received tab showing.
        initViews();

        // 根据传入参数判断显示收到、赠出或礼物柜列表
        Intent intent = getIntent();
        // The recognized values are "received", "sended" and "cabinet".
        String pageStr = intent.getStringExtra("page");
        if ("received".equals(pageStr)) {
            showReceivedTab();
        } else if ("sended".equals(pageStr)) {
            showSentTab();
        } else if ("cabinet".equals(pageStr)) {
            showCabinetTab();
        }
        uiHandler = new Handler();
        // Must run after initViews, because it attaches the adapters to the list views that
        // initViews looked up.
        loadData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        findViewById(R.id.btn_nav_left).setOnClickListener(new GiftListBackClickListener(this));
        receivedTab = (TextView) findViewById(R.id.tv_received);
        sentTab = (TextView) findViewById(R.id.tv_sended);
        cabinetTab = (TextView) findViewById(R.id.tv_cabinet);
        emptyReceivedLayout = (LinearLayout) findViewById(R.id.ll_empty_received);
        emptySentText = (TextView) findViewById(R.id.empty_tv_gift_sended);
        emptyCabinetText = (TextView) findViewById(R.id.empty_tv_gift_cabinet);
        receivedLayout = (RelativeLayout) findViewById(R.id.rl_gift_received);
        sentLayout = (RelativeLayout) findViewById(R.id.rl_gift_sended);
        cabinetLayout = (RelativeLayout) findViewById(R.id.rl_gift_cabinet);
        cabinetGrid = (GridView) findViewById(R.id.gv_gifts_cabinet);

        // firstListView holds the sent list and secondListView holds the received list. Only the
        // sent list shows its header. Load-more starts disabled and is enabled only after a full
        // page arrives.
        firstListView = (LaXListView) findViewById(R.id.xlistview_gift_sended);// 赠出列表
        ((LaXListView) firstListView).setXListViewListener(this);
        ((LaXListView) firstListView).setHeaderHide(false);
        ((LaXListView) firstListView).setPullLoadEnable(false);

        secondListView = (LaXListView) findViewById(R.id.xlistview_gift_received);// 收到列表
        ((LaXListView) secondListView).setXListViewListener(this);
        ((LaXListView) secondListView).setHeaderHide(true);
        ((LaXListView) secondListView).setPullLoadEnable(false);

        receivedTab.setOnClickListener(this);
        sentTab.setOnClickListener(this);
        cabinetTab.setOnClickListener(this);

        // The grid adapter keeps a reference to cabinetGifts itself, not a copy made here.
        cabinetAdapter = new GiftCabinetAdapter(this, cabinetGifts);
        cabinetGrid.setAdapter(cabinetAdapter);
        // A transparent selector removes the grid's default pressed highlight.
        cabinetGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Sets the default tab; onCreate may override it right after.
        showReceivedTab();
    }

    /**
     * 显示收到界面
     */
    private void showReceivedTab() {
        // Each show*Tab method greys the other two labels, blackens its own, records the tab in
        // currentTab and makes only its own container visible.
        sentTab.setTextColor(resources.getColor(R.color.la_trend_content));
        cabinetTab.setTextColor(resources.getColor(R.color.la_trend_content));
        receivedTab.setTextColor(resources.getColor(R.color.la_black));
        currentTab = 0;
        receivedLayout.setVisibility(View.VISIBLE);
        sentLayout.setVisibility(View.GONE);
        cabinetLayout.setVisibility(View.GONE);
    }

    /**
     * 显示赠出界面
     */
    private void showSentTab() {
        receivedTab.setTextColor(resources.getColor(R.color.la_trend_content));
        cabinetTab.setTextColor(resources.getColor(R.color.la_trend_content));
        sentTab.setTextColor(resources.getColor(R.color.la_black));
        currentTab = 1;
        sentLayout.setVisibility(View.VISIBLE);
        receivedLayout.setVisibility(View.GONE);
        cabinetLayout.setVisibility(View.GONE);
    }

    /**
     * 显示礼物柜界面
     */
    private void showCabinetTab() {
        receivedTab.setTextColor(resources.getColor(R.color.la_trend_content));
        sentTab.setTextColor(resources.getColor(R.color.la_trend_content));
        cabinetTab.setTextColor(resources.getColor(R.color.la_black));
        currentTab = 2;
        sentLayout.setVisibility(View.GONE);
        receivedLayout.setVisibility(View.GONE);
        cabinetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Both adapters start with empty mutable lists, so the handle*Result methods can clear
        // them and append to them in place.
        receivedAdapter = new ReceivedGiftAdapter(this.activity, new ArrayList<GiftInfo>());
        ((LaXListView) secondListView).setAdapter(receivedAdapter);
        sentAdapter = new SentGiftAdapter(this.activity, new ArrayList<GiftInfo>());
        ((LaXListView) firstListView).setAdapter(sentAdapter);
        // la_pic_default is shown while loading, for an empty URI and on failure. RGB_565 stores 2
        // bytes per pixel instead of the 4 used by ARGB_8888. Images are cached in memory and on
        // disk, and EXIF orientation is applied.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).build();

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Three actions carry requestId and so reach only this instance. The send-gift action has
        // no suffix, so any broadcast of it matches every registered instance.
        intentFilter.addAction("com.ralnetia.action_la_received_gift_list" + requestId);
        intentFilter.addAction("com.ralnetia.action_la_sended_gift_list" + requestId);
        intentFilter.addAction("com.ralnetia.action_la_my_gift_cabinet_mygift" + requestId);
        intentFilter.addAction("com.ralnetia.action_la_send_gift");
        // Registered here and unregistered in onDestroy.
        activity.registerReceiver(actionReceiver, intentFilter);
        showLoadingDialog(getString(R.string.weibo_loading));
        // Resetting the has-more flags to true means a first reply with no data takes the branch
        // that clears the list and stops the refresh indicator.
        this.receivedPage = 1;
        this.receivedHasMore = true;
        this.sentPage = 1;
        this.sentHasMore = true;

        // The three requests go out together without waiting for one another, so their replies can
        // arrive in any order. Each request names the action its reply broadcast should carry.
        RequestManager.getInstance()
                .requestReceivedGifts(this.activity, receivedPage + "", pageSize + "",
                        "com.ralnetia.action_la_received_gift_list" + requestId, "", ""); // 收到礼物广播
        RequestManager.getInstance().requestSentGifts(this.activity, this.sentPage + "", pageSize + "",
                "com.ralnetia.action_la_sended_gift_list" + requestId); // 赠出广播
        RequestManager.getInstance().requestGiftCabinet(this.activity,
                "com.ralnetia.action_la_my_gift_cabinet_mygift" + requestId); // 礼物柜
    }

    /**
     * 处理赠出数据
     *
     * @param data
     * @throws LaJsonException
     */
    private void handleSentResult(LaJsonObject data) throws LaJsonException {
        // Hidden up front; it is shown again only if the merged list ends up empty.
        emptySentText.setVisibility(View.GONE);
        List<GiftInfo> sentList = new ArrayList<GiftInfo>();

        // Logging is wrapped so that a failure while building the log text cannot stop the parse.
        try {
            LogUtil.log("textlog", "我送出的===" + data.toString());
        } catch (Exception e) {
        }

        // This is null when the reply has no usable "data" array.
        LaJsonArray jsonArray = JsonUtil.getJsonArray(data, "data");
        if (jsonArray == null) {
            // Right after loadData the flag is true, so a first reply with no array clears the
            // list and stops the refresh indicator. Once the flag is false, a later reply with no
            // array only stops the load-more footer.
            if (isSentHasMore()) {
                setSentHasMore(false);
                sentAdapter.getGifts().clear();
                updateRefreshState(0);
            } else {
                ((LaXListView) firstListView).stopLoadMore();
            }
        } else {
            // An entry whose parse fails comes back null and is skipped, so sentList can be
            // shorter than the array.
            for (int i = 0; i < jsonArray.length(); i++) {
                LaJsonObject jo = jsonArray.getJsonObject(i);
                GiftInfo gift = parseSentGift(jo);
                if (gift != null) {
                    sentList.add(gift);
                }
            }
            // The page number comes from the reply's "pageid" field. Page 1 means a fresh load, so
            // the existing rows are cleared before appending, and that replaces the list.
            int pageIndex = JsonUtil.getInt(data, "pageid");
            if (pageIndex == 1) {
                sentAdapter.getGifts().clear();
                updateRefreshState(0);
            }
            if (sentAdapter == null) {
                sentAdapter = new SentGiftAdapter(this.activity, sentList);
                ((LaXListView) firstListView).setAdapter(sentAdapter);
                if (sentList.size() <= 0) {
                    this.baseHandler.sendEmptyMessage(emptySentCode);
                } else {
                    this.sentPage += 1;
                }
            } else {

                // The page advances only when entries arrived. For example, page 1 with 10 items
                // sets sentPage to 2, and an empty page 2 leaves it at 2 so the next load-more
                // asks for page 2 again.
                if (sentList.size() > 0) {
                    this.sentPage += 1;
                }

                // Both branches append at the end, because addGifts treats any index above 0 as
                // "append". Only pages after the first also close the load-more footer.
                if (pageIndex > 1) {
                    ((SentGiftAdapter) sentAdapter).addGifts(1, sentList);
                    ((LaXListView) firstListView).stopLoadMore();
                } else {
                    ((SentGiftAdapter) sentAdapter).addGifts(1, sentList);
                }
            }

            // A full page suggests more may follow. A short page turns load-more off until a later
            // full page turns it back on.
            if (sentList.size() >= pageSize) {
                ((LaXListView) this.firstListView).setPullLoadEnable(true);
            } else {
                ((LaXListView) this.firstListView).setPullLoadEnable(false);
            }

            LogUtil.log("textlog", "我送出的礼物列表===" + ((SentGiftAdapter) sentAdapter).getGifts().size());

            // Checks the merged total, not just this page, before asking handleMessage to show the
            // empty text.
            if (((SentGiftAdapter) sentAdapter).getGifts().size() <= 0) {
                this.baseHandler.sendEmptyMessage(emptySentCode);
            }
        }
    }

    /**
     * 处理收到数据
     *
     * @param data
     * @throws LaJsonException
     */
    private void handleReceivedResult(LaJsonObject data) throws LaJsonException {
        // Follows the same steps as handleSentResult, but on the received list in secondListView,
        // using receivedPage, receivedHasMore and emptyReceivedCode.
        emptyReceivedLayout.setVisibility(View.GONE);
        List<GiftInfo> receivedList = new ArrayList<GiftInfo>();
        try {
            LogUtil.log("textlog", "我收到的===" + data.toString());
        } catch (Exception e) {
        }
        // With no array, the first reply after loadData clears the list; later ones only stop the
        // load-more footer.
        LaJsonArray jsonArr = JsonUtil.getJsonArray(data, "data");
        if (jsonArr == null) {
            if (isReceivedHasMore()) {
                setReceivedHasMore(false);
                receivedAdapter.getGifts().clear();
                updateRefreshState(0);
            } else {
                ((LaXListView) secondListView).stopLoadMore();
            }
        } else {
            LogUtil.log("textlog", "我收到的==data.length()=" + jsonArr.length());
            for (int i = 0; i < jsonArr.length(); i++) {
                LaJsonObject jo = jsonArr.getJsonObject(i);
                GiftInfo gift = parseReceivedGift(jo);
                if (gift != null) {
                    receivedList.add(gift);
                }
            }
            // A "pageid" of 1 replaces the rows; higher pages are appended and also close the
            // footer.
            int pageIndex = JsonUtil.getInt(data, "pageid");
            if (pageIndex == 1) {
                receivedAdapter.getGifts().clear();
                updateRefreshState(0);
            }
            if (receivedAdapter == null) {
                receivedAdapter = new ReceivedGiftAdapter(this.activity, receivedList);
                ((LaXListView) secondListView).setAdapter(receivedAdapter);
                if (receivedList.size() <= 0) {
                    this.baseHandler.sendEmptyMessage(emptyReceivedCode);
                } else {
                    this.receivedPage += 1;
                }
            } else {

                // An empty page leaves receivedPage unchanged, so the same page is requested again
                // next time.
                if (receivedList.size() > 0) {
                    this.receivedPage += 1;
                }

                if (pageIndex > 1) {
                    ((ReceivedGiftAdapter) receivedAdapter).addGifts(1, receivedList);
                    ((LaXListView) secondListView).stopLoadMore();
                } else {
                    ((ReceivedGiftAdapter) receivedAdapter).addGifts(1, receivedList);
                }
            }
            // Load-more stays enabled only while full pages of pageSize entries keep arriving.
            if (receivedList.size() >= pageSize) {
                ((LaXListView) this.secondListView).setPullLoadEnable(true);
            } else {
                ((LaXListView) this.secondListView).setPullLoadEnable(false);
            }

            LogUtil.log("textlog", "我收到的礼物列表===" + ((ReceivedGiftAdapter) receivedAdapter).getGifts().size());

            if (((ReceivedGiftAdapter) receivedAdapter).getGifts().size() <= 0) {
                this.baseHandler.sendEmptyMessage(emptyReceivedCode);
            }
        }
    }

    /**
     * 处理礼物柜数据
     *
     * @param data
     * @throws LaJsonException
     */
    private void handleCabinetResult(LaJsonObject data) throws LaJsonException {
        // The cabinet is not paged: each reply carries the whole set and replaces what was shown.
        emptyCabinetText.setVisibility(View.GONE);
        List<CabinetGiftInfo> thisCabinetGifts = new ArrayList<CabinetGiftInfo>();

        try {
            LogUtil.log("textlog", "礼物柜===" + data.toString());
        } catch (Exception e) {
        }

        LaJsonArray jsonArray = JsonUtil.getJsonArray(data, "data");
        // With no array the shared list is emptied, the grid is hidden, the empty text is shown,
        // and the method returns before parsing.
        if (jsonArray == null) {
            cabinetGifts.clear();
            cabinetGifts.addAll(thisCabinetGifts);
            cabinetGrid.setVisibility(View.GONE);
            emptyCabinetText.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            LaJsonObject jo = jsonArray.getJsonObject(i);
            CabinetGiftInfo gift = parseCabinetGift(jo);
            if (gift != null) {
                thisCabinetGifts.add(gift);
            }
        }
        // Refills in place, so the list object cabinetAdapter holds always reflects the latest
        // reply.
        cabinetGifts.clear();
        cabinetGifts.addAll(thisCabinetGifts);
        if (cabinetGifts.size() == 0) {
            cabinetGrid.setVisibility(View.GONE);
            emptyCabinetText.setVisibility(View.VISIBLE);
        } else {
            cabinetGrid.setVisibility(View.VISIBLE);
            emptyCabinetText.setVisibility(View.GONE);
            // This passes back the same list object the adapter already holds; the notify call is
            // what triggers the redraw.
            cabinetAdapter.setGifts(cabinetGifts);
            cabinetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新刷新状态
     *
     * @param state state为0表示刷新，state为1表示加载更多
     */
    private void updateRefreshState(int state) {
        // State 0 ends a pull-to-refresh and stamps the header with "刚刚"; state 1 ends a
        // load-more; any other value does nothing.
        switch (state) {
            case 0:
                // The list is chosen by currentTab, not by which reply arrived. While the cabinet
                // tab is showing, neither list is touched.
                if (currentTab == 0) {
                    ((LaXListView) secondListView).stopRefresh();
                    ((LaXListView) secondListView).setRefreshTime("刚刚");
                } else if (currentTab == 1) {
                    ((LaXListView) firstListView).stopRefresh();
                    ((LaXListView) firstListView).setRefreshTime("刚刚");
                }
                break;
            case 1:
                if (currentTab == 0) {
                    ((LaXListView) secondListView).stopLoadMore();
                } else if (currentTab == 1) {
                    ((LaXListView) firstListView).stopLoadMore();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 解析每条礼物信息
     *
     * @param o
     */
    private GiftInfo parseReceivedGift(LaJsonObject o) {
        // All field reads sit in one try block. If any read throws, the whole entry is discarded
        // as null, and the callers skip null entries.
        GiftInfo jift = null;
        try {
            jift = new GiftInfo();
            jift.setGiftId(JsonUtil.getInt(o, "giftid"));// 礼物ID
            jift.setUid(JsonUtil.getString(o, "uid")); // 赠送者或收到者ID
            jift.setAge(JsonUtil.getInt(o, "age")); // 年龄
            jift.setNickname(JsonUtil.getString(o, "nickname")); // 昵称
            jift.setPicUrl(JsonUtil.getString(o, "picurl")); // 头像
            jift.setProvince(JsonUtil.getString(o, "province")); // 赠送者或收到者省份
            jift.setSex(JsonUtil.getInt(o, "sex")); // 性别
            jift.setGiftName(JsonUtil.getString(o, "giftname")); // 礼物名称
            jift.setGiftUrl(JsonUtil.getString(o, "gifturl")); // 礼物图片
            jift.setAddBeans(JsonUtil.getInt(o, "addbeans"));
            jift.setMessage(JsonUtil.getString(o, "message")); // 赠送留言
        } catch (Exception e) {
            e.printStackTrace();
            jift = null;
        }
        return jift;
    }

    /**
     * 解析每条礼物信息
     *
     * @param o
     */
    private GiftInfo parseSentGift(LaJsonObject o) {
        // Reads the same keys as parseReceivedGift; both must change together if the reply format
        // changes.
        GiftInfo jiftSend = null;
        try {
            jiftSend = new GiftInfo();
            jiftSend.setGiftId(JsonUtil.getInt(o, "giftid"));// 礼物ID
            jiftSend.setUid(JsonUtil.getString(o, "uid")); // 赠送者或收到者ID
            jiftSend.setAge(JsonUtil.getInt(o, "age")); // 年龄
            jiftSend.setNickname(JsonUtil.getString(o, "nickname")); // 昵称
            jiftSend.setPicUrl(JsonUtil.getString(o, "picurl")); // 头像
            jiftSend.setProvince(JsonUtil.getString(o, "province")); // 赠送者或收到者省份
            jiftSend.setSex(JsonUtil.getInt(o, "sex")); // 性别
            jiftSend.setGiftName(JsonUtil.getString(o, "giftname")); // 礼物名称
            jiftSend.setGiftUrl(JsonUtil.getString(o, "gifturl")); // 礼物图片
            jiftSend.setAddBeans(JsonUtil.getInt(o, "addbeans"));
            jiftSend.setMessage(JsonUtil.getString(o, "message")); // 赠送留言
        } catch (Exception e) {
            e.printStackTrace();
            jiftSend = null;
        }
        return jiftSend;
    }

    /**
     * 解析每条礼物信息
     *
     * @param o
     */
    private CabinetGiftInfo parseCabinetGift(LaJsonObject o) {
        // Uses the same discard-on-any-exception rule as the GiftInfo parsers, reading only the
        // five cabinet fields.
        CabinetGiftInfo cabinetGift = null;
        try {
            cabinetGift = new CabinetGiftInfo();
            cabinetGift.setGiftId(JsonUtil.getInt(o, "giftid"));// 礼物ID
            cabinetGift.setGiftName(JsonUtil.getString(o, "giftname")); // 礼物名
            cabinetGift.setGiftUrl(JsonUtil.getString(o, "gifturl"));// 礼物图片URL
            cabinetGift.setCount(JsonUtil.getInt(o, "count"));// 拥有的礼物数量
            cabinetGift.setCostCoin(JsonUtil.getInt(o, "costcoin"));// 礼物价值
        } catch (Exception e) {
            e.printStackTrace();
            cabinetGift = null;
        }
        return cabinetGift;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first, then the codes below are matched.
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                // The size is checked again when the message is handled, because rows may have
                // arrived after it was queued. setGifts then installs a fresh empty list in the
                // adapter.
                case emptySentCode: // 赠出无列表数据布局
                    if (sentAdapter.getGifts().size() <= 0) {
                        emptySentText.setVisibility(View.VISIBLE);
                        sentAdapter.setGifts(new ArrayList<GiftInfo>());
                        sentAdapter.notifyDataSetChanged();
                    }
                    break;
                case emptyReceivedCode: // 收到无列表数据布局
                    if (receivedAdapter.getGifts().size() <= 0) {
                        emptyReceivedLayout.setVisibility(View.VISIBLE);
                        receivedAdapter.setGifts(new ArrayList<GiftInfo>());
                        receivedAdapter.notifyDataSetChanged();
                    }
                    break;
                case cabinetEmptyCode: // 礼物柜
                    if (cabinetGifts.size() <= 0) {
                        emptyCabinetText.setVisibility(View.VISIBLE);
                        cabinetGrid.setVisibility(View.GONE);
                    }
                    break;
                // Each data code carries the reply's JSON text under the Bundle key "msg". A parse
                // error or an exception inside the handle*Result method is swallowed, keeping
                // whatever that method had already changed.
                case receivedDataCode:
                    try {
                        LaJsonObject receivedObj = new LaJsonObject(msg.getData().getString("msg"));
                        handleReceivedResult(receivedObj);
                    } catch (Exception e) {
                    }
                    break;
                case sentDataCode:
                    try {
                        LaJsonObject sentObj = new LaJsonObject(msg.getData().getString("msg"));
                        handleSentResult(sentObj);
                    } catch (Exception e) {
                    }
                    break;
                case cabinetDataCode:
                    try {
                        LaJsonObject obj = new LaJsonObject(msg.getData().getString("msg"));
                        handleCabinetResult(obj);
                    } catch (Exception e) {
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onDestroy still reach super.onDestroy.
        try {// 注销接收器出现错误
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is static, so clearing it lets images fade in again the next time this screen
        // opens.
        GiftImageLoadingListener.shownUris.clear();
        super.onDestroy();
    }

    /**
     * The fade-in record is one static list shared by every adapter and every instance. The first
     * completed load of a URI fades in over 500 ms; later loads of that URI appear at once. A null
     * bitmap is ignored.
     */
    public static class GiftImageLoadingListener extends SimpleImageLoadingListener {
        static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the list linearly, and the list grows by one per distinct URI
                // until onDestroy clears it.
                boolean firstDisplay = !shownUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A zero delay still queues the runnable on the main looper, so it runs after the
        // XListView callback has returned.
        uiHandler.postDelayed(new GiftListRefreshRunnable(this), 0);
    }

    @Override
    public void onLoadMore() {
        uiHandler.postDelayed(new GiftListLoadMoreRunnable(this), 0);
    }

    /**
     * These public accessors expose the paging position and has-more flags outside the activity.
     */
    public int getReceivedPage() {
        return receivedPage;
    }

    public void setReceivedPage(int receivedPage) {
        this.receivedPage = receivedPage;
    }

    public int getSentPage() {
        return sentPage;
    }

    public void setSentPage(int sentPage) {
        this.sentPage = sentPage;
    }

    public boolean isReceivedHasMore() {
        return receivedHasMore;
    }

    public void setReceivedHasMore(boolean receivedHasMore) {
        this.receivedHasMore = receivedHasMore;
    }

    public boolean isSentHasMore() {
        return sentHasMore;
    }

    public void setSentHasMore(boolean sentHasMore) {
        this.sentHasMore = sentHasMore;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_received: // 收到
                // The guard skips a redraw when the tapped tab is already current; show*Tab sets
                // currentTab as well.
                if (currentTab != 0) {
                    currentTab = 0;
                    showReceivedTab();
                }
                break;
            case R.id.tv_sended: // 赠出
                if (currentTab != 1) {
                    currentTab = 1;
                    showSentTab();
                }
                break;
            case R.id.tv_cabinet: // 礼物柜
                if (currentTab != 2) {
                    currentTab = 2;
                    showCabinetTab();
                }
                break;
        }
    }

    /**
     * 收到礼物Adapter
     */
    public class ReceivedGiftAdapter extends BaseAdapter {
        /**
         * An inner class, so getView uses the activity's imageLoader, displayOptions and
         * resources.
         */
        private Context context;
        private LayoutInflater inflater;
        /**
         * Each adapter has its own listener instance, but the fade-in record they consult is the
         * shared static list.
         */
        private ImageLoadingListener imageListener = new GiftImageLoadingListener();

        public ReceivedGiftAdapter(Context appActivity, List<GiftInfo> gifts) {
            this.context = appActivity;
            this.gifts = gifts;
        }

        /**
         * setGifts can replace this reference, and getCount and getItem treat null as an empty
         * list.
         */
        private List<GiftInfo> gifts = null;

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an out-of-range position instead of throwing.
            return (gifts != null && i >= 0 && i < getCount()) ? gifts.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the id, not the gift id, so ids shift when rows are
            // inserted before them.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ReceivedGiftViewHolder gHolder;
            // Uses the view-holder pattern: a row is inflated once and its child views are cached
            // in its tag for reuse.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                // Passing false lets the parent supply layout params while the list view handles
                // attaching the row.
                convertView = inflater.inflate(R.layout.la_item_list_gift, viewGroup, false);
                gHolder = new ReceivedGiftViewHolder();
                gHolder.icon = (ImageView) convertView.findViewById(R.id.iv_gift_img);
                gHolder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
                gHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                gHolder.redDot = (ImageView) convertView.findViewById(R.id.la_gift_iv_red_dot);
                convertView.setTag(gHolder);
            } else {
                gHolder = (ReceivedGiftViewHolder) convertView.getTag();
            }

            // Any exception while binding is swallowed, so a recycled row may keep content from
            // its previous position.
            try {
                final GiftInfo gift = gifts.get(i);
                imageLoader.displayImage(gift.getGiftUrl(), gHolder.icon, displayOptions, imageListener);
                gHolder.nameText.setText(gift.getGiftName());
                // With addBeans of 5, for example, two non-breaking spaces and "+5币" in #FB365C
                // are appended, and the text is rendered through Html.fromHtml. Otherwise the
                // formatted text is set as plain text.
                if (gift.getAddBeans() > 0) {
                    String zhuan = (String) String.format(
                            resources.getString(R.string.la_gift_rec_content), gift.getNickname(), gift.getMessage());
                    zhuan += "&nbsp;&nbsp;<font color='#FB365C'>+" + gift.getAddBeans() + "币</font>";
                    gHolder.messageText.setText(Html.fromHtml(zhuan));
                } else {
                    gHolder.messageText.setText((String) String.format(
                            resources.getString(R.string.la_gift_rec_content), gift.getNickname(), gift.getMessage()));
                }
                // A new listener is built on every bind with the current gift, so a recycled row
                // always clicks through to the gift now shown in it.
                convertView.setOnClickListener(new ReceivedGiftClickListener(this, gift));
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Any index above 0 appends at the end whatever its value, and 0 inserts at the front. For
         * example, with 10 rows, addGifts(1, five) places the new gifts at positions 10 to 14.
         */
        public void addGifts(int index, List<GiftInfo> gifts) {
            if (index > 0) {
                this.gifts.addAll(this.gifts.size(), gifts);
            } else {
                this.gifts.addAll(index, gifts);
            }
            notifyDataSetChanged();
        }

        public List<GiftInfo> getGifts() {
            return gifts;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
         */
        public void setGifts(List<GiftInfo> gifts) {
            this.gifts = gifts;
        }

        class ReceivedGiftViewHolder {
            /**
             * 礼物图片
             */
            public ImageView icon;
            /**
             * 消息
             */
            public TextView messageText;

            public TextView nameText;

            /**
             * 红点
             */
            public ImageView redDot;
        }

    }

    /**
     * 赠出Adapter
     */
    public class SentGiftAdapter extends BaseAdapter {
        /**
         * Works like ReceivedGiftAdapter, but uses la_gift_send_content for the message text and
         * SentGiftClickListener for clicks.
         */
        private Context context;
        private LayoutInflater inflater;
        private ImageLoadingListener imageListener = new GiftImageLoadingListener();

        public SentGiftAdapter(Context appActivity, List<GiftInfo> gifts) {
            this.context = appActivity;
            this.gifts = gifts;
        }

        private List<GiftInfo> gifts = null;

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int i) {
            return (gifts != null && i >= 0 && i < getCount()) ? gifts.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            SentGiftViewHolder gHolder;
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.la_item_list_gift, viewGroup, false);
                gHolder = new SentGiftViewHolder();
                gHolder.icon = (ImageView) convertView.findViewById(R.id.iv_gift_img);
                gHolder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
                gHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(gHolder);
            } else {
                gHolder = (SentGiftViewHolder) convertView.getTag();
            }
            try {
                final GiftInfo gift = gifts.get(i);
                imageLoader.displayImage(gift.getGiftUrl(), gHolder.icon, displayOptions, imageListener);
                gHolder.nameText.setText(gift.getGiftName());
                if (gift.getAddBeans() > 0) {
                    String zhuan = (String) String.format(
                            resources.getString(R.string.la_gift_send_content), gift.getNickname(), gift.getMessage());
                    zhuan += "&nbsp;&nbsp;<font color='#FB365C'>+" + gift.getAddBeans() + "币</font>";
                    gHolder.messageText.setText(Html.fromHtml(zhuan));
                } else {
                    gHolder.messageText.setText((String) String.format(
                            resources.getString(R.string.la_gift_send_content), gift.getNickname(), gift.getMessage()));
                }
                convertView.setOnClickListener(new SentGiftClickListener(this, gift));
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * The same rules as ReceivedGiftAdapter.addGifts: a positive index appends, 0 prepends,
         * and the list is redrawn.
         */
        public void addGifts(int index, List<GiftInfo> gifts) {
            if (index > 0) {
                this.gifts.addAll(this.gifts.size(), gifts);
            } else {
                this.gifts.addAll(index, gifts);
            }
            notifyDataSetChanged();
        }

        public List<GiftInfo> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftInfo> gifts) {
            this.gifts = gifts;
        }

        class SentGiftViewHolder {
            /**
             * 礼物图片
             */
            public ImageView icon;
            /**
             * 消息
             */
            public TextView messageText;

            public TextView nameText;
        }

    }

    /**
     * 礼物柜Adapter
     */
    class GiftCabinetAdapter extends BaseAdapter {
        /**
         * Rows are inflated with the activity's own inflater. No loading listener is passed, so
         * cabinet images never use the fade-in.
         */
        private Context context;
        private List<CabinetGiftInfo> gifts = null;

        /**
         * This constructor leaves gifts null, so the adapter reports zero items until setGifts is
         * called.
         */
        public GiftCabinetAdapter() {
        }

        public GiftCabinetAdapter(Context appActivity, List<CabinetGiftInfo> gifts) {
            this.context = appActivity;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int i) {
            return (gifts != null && i >= 0 && i < getCount()) ? gifts.get(i) : null;
        }

        /**
         * Returns the same result as getItem, but typed as CabinetGiftInfo.
         */
        public CabinetGiftInfo getGiftAt(final int index) {
            return (gifts != null && index >= 0 && index < getCount()) ? gifts.get(index) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            GiftCabinetViewHolder gHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.la_item_grid_gift_cabinet, viewGroup,
                        false);
                gHolder = new GiftCabinetViewHolder();
                gHolder.icon = (ImageView) convertView.findViewById(R.id.la_gift_img);
                gHolder.descText = (TextView) convertView.findViewById(R.id.la_gift_desc);
                gHolder.numText = (TextView) convertView.findViewById(R.id.la_gift_num);
                convertView.setTag(gHolder);
            } else {
                gHolder = (GiftCabinetViewHolder) convertView.getTag();
            }
            try {
                CabinetGiftInfo gift = gifts.get(i);
                imageLoader.displayImage(gift.getGiftUrl(), gHolder.icon, displayOptions, null);
                gHolder.descText.setText(gift.getGiftName());
                // The count is converted to text because a plain int passed to setText would be
                // treated as a string resource id.
                gHolder.numText.setText(gift.getCount() + "");
            } catch (Exception e) {
            }
            return convertView;
        }

        public List<CabinetGiftInfo> getGifts() {
            return gifts;
        }

        public void setGifts(List<CabinetGiftInfo> gifts) {
            this.gifts = gifts;
        }

        class GiftCabinetViewHolder {
            /**
             * 图片
             */
            public ImageView icon;
            /**
             * 图片文字
             */
            public TextView descText;
            /**
             * 数量
             */
            public TextView numText;
        }
    }
}
