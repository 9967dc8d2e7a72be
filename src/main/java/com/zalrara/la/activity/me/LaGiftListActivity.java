/*
 * Shows two gift lists, received and sent, in one screen with a radio-group tab switch and a
 * paged, pull-to-refresh list for each. Page requests go out through RequestManager, and each
 * reply comes back as a broadcast that giftReceiver turns into a uiHandler message. handleMessage
 * parses that message's JSON and passes it to handleReceivedGiftList or handleSentGiftList. Those
 * methods merge each page into receivedGifts or sentGifts, advance the page counters and toggle
 * load-more on the matching list. A static set of image URIs, shared by both adapters, makes each
 * gift image fade in only the first time it loads.
 */
package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.la.GiftInfo;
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
 * 我收到的-我送出的-礼物列表
 */
public class LaGiftListActivity extends LaTwoAbsListViewBaseActivity implements
        LaXListView.IXListViewListener {
    private LinearLayout emptyReceivedLayout;// 我收到的为空时显示
    private TextView emptySentView;// 我送出的为空时显示
    private RadioGroup giftRadioGroup;
    private RadioButton receivedRadio;// 我收到的
    private RadioButton sentRadio;// 我送出的
    private RelativeLayout receivedLayout;
    private RelativeLayout sentLayout;
    private Handler handler;

    // 图片显示配置
    private DisplayImageOptions displayOptions;

    // 分页和数据
    private int pageSize = 10;
    /**
     * Next page number to request for the received list. It restarts at 1 on refresh, and
     * handleReceivedGiftList raises it after each page that has at least one gift.
     */
    private int receivedPage = 1;
    private boolean receivedHasData = true;
    private int sentPage = 1;
    private boolean sentHasData = true;

    // 我收到的-适配器
    private GiftReceivedAdapter receivedAdapter = null;

    // 我送出的-适配器
    private GiftSentAdapter sentAdapter = null;

    // 我收到的数据
    List<GiftInfo> receivedGifts = new ArrayList<GiftInfo>();
    // 我送出的数据
    List<GiftInfo> sentGifts = new ArrayList<GiftInfo>();

    // 操作
    private final char codeReceivedEmpty = 0x0002;
    private final char codeSentEmpty = 0x0003;
    /**
     * The page codes carry a list reply to handleMessage, and the empty codes switch a tab to its
     * empty view. Being final char constants, they can serve as case labels there, where they
     * widen to int to compare with msg.what.
     */
    private final char codeReceivedPage = 0x0004;
    private final char codeSentPage = 0x0005;
    private final char codeReceivedLoad = 0x0006;
    private final char codeSentLoad = 0x0007;

    // 当前是否显示我收到的
    private boolean isReceivedTab = true;

    // 标记是否在加载更多
    private boolean sentLoadingMore = false;
    private boolean receivedLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralnetia.R.layout.la_gift_list);

        // Views must be bound before the tab methods below run, because those methods use the
        // radio buttons and layouts that initView looks up.
        initView();
        // 当前选择tab
        String page = getIntent().getStringExtra("page");
        // An extra of "received" or "sended" picks the opening tab. Any other value, or no extra,
        // calls neither method and leaves isReceivedTab at its initial true.
        if ("received".equals(page)) {// 我收到的
            showReceivedTab();
        } else if ("sended".equals(page)) {// 我送出的
            showSentTab();
        }

        // This Handler is built in onCreate, so it uses this thread's looper. onRefresh and
        // onLoadMore post their requests through it.
        handler = new Handler();
        init();
    }

    /**
     * 初始化view
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        // 返回
        findViewById(com.ralnetia.R.id.btn_nav_left).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

        giftRadioGroup = (RadioGroup) findViewById(R.id.rg_gift);
        receivedRadio = (RadioButton) findViewById(R.id.rb_gift_received);
        sentRadio = (RadioButton) findViewById(R.id.rb_gift_sended);

        emptyReceivedLayout = (LinearLayout) findViewById(R.id.ll_empty_received);
        emptySentView = (TextView) findViewById(R.id.empty_tv_gift_sended);

        receivedLayout = (RelativeLayout) findViewById(R.id.rl_gift_received);
        sentLayout = (RelativeLayout) findViewById(R.id.rl_gift_sended);

        // firstListView holds the sent list and secondListView holds the received list; the rest
        // of the class uses them this way. Load-more starts disabled on both and is enabled only
        // once a full page arrives.
        firstListView = (LaXListView) findViewById(R.id.xlistview_gift_sended);
        ((LaXListView) firstListView).setXListViewListener(this);
        ((LaXListView) firstListView).setHeaderHide(false);
        ((LaXListView) firstListView).setPullLoadEnable(false);
        secondListView = (LaXListView) findViewById(R.id.xlistview_gift_received);
        ((LaXListView) secondListView).setXListViewListener(this);
        ((LaXListView) secondListView).setHeaderHide(true);
        ((LaXListView) secondListView).setPullLoadEnable(false);
        receivedRadio.setBackgroundColor(Color.TRANSPARENT);
        sentRadio.setBackgroundDrawable(resources
                .getDrawable(com.ralnetia.R.drawable.la_titlebar_right_btn_selecter));
        // Checking a button, whether by the user or by the show methods calling check, lands here.
        // The show methods only set fixed state, so running one again gives the same result.
        giftRadioGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        case R.id.rb_gift_received:
                            showReceivedTab();
                            break;

                        case R.id.rb_gift_sended: {
                            showSentTab();
                            break;
                        }
                        }
                    }
                });
    }

    /**
     * 我收到的
     */
    private void showReceivedTab() {
        // The flag decides which list onRefresh, onLoadMore and the one-argument stopListLoading
        // act on.
        isReceivedTab = true;
        giftRadioGroup.check(R.id.rb_gift_received);
        receivedRadio.setBackgroundColor(Color.TRANSPARENT);
        sentRadio.setBackgroundDrawable(resources
                .getDrawable(com.ralnetia.R.drawable.la_titlebar_right_btn_selecter));
        receivedLayout.setVisibility(View.VISIBLE);
        sentLayout.setVisibility(View.GONE);
    }

    /**
     * 我送出的
     */
    private void showSentTab() {
        isReceivedTab = false;
        giftRadioGroup.check(R.id.rb_gift_sended);
        sentRadio.setBackgroundColor(Color.TRANSPARENT);
        receivedRadio.setBackgroundDrawable(resources
                .getDrawable(com.ralnetia.R.drawable.la_titlebar_left_btn_selecter));
        sentLayout.setVisibility(View.VISIBLE);
        receivedLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化适配器并加载数据
     */
    private void init() {
        // 适配器
        receivedAdapter = new GiftReceivedAdapter(activity, receivedGifts);
        ((LaXListView) secondListView).setAdapter(receivedAdapter);
        // Both adapters get the activity's own list objects. So, as long as the adapters keep
        // these lists, an addAll or clear on receivedGifts or sentGifts is what the list views
        // show after a notify.
        sentAdapter = new GiftSentAdapter(activity, sentGifts);
        ((LaXListView) firstListView).setAdapter(sentAdapter);

        // 礼物图片
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.ralnetia.R.drawable.la_pic_default)
                .showImageForEmptyUri(com.ralnetia.R.drawable.la_pic_default)
                .showImageOnFail(com.ralnetia.R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        // These action strings must match the ones passed to RequestManager below, because
        // giftReceiver routes each reply by comparing its action with them.
        filter.addAction("com.ralnetia.action_la_received_gift_list");
        filter.addAction("com.ralnetia.action_la_sended_gift_list");
        filter.addAction("com.ralnetia.action_la_send_gift");
        activity.registerReceiver(giftReceiver, filter);

        // Both tabs load their first page at once, so switching tabs later already has data. The
        // loading dialog is dismissed by the first broadcast that arrives.
        showLoadingDialog(getString(com.ralnetia.R.string.weibo_loading));
        receivedPage = 1;
        receivedLoadingMore = true;
        sentPage = 1;
        sentLoadingMore = true;
        RequestManager.getInstance().requestReceivedGiftList(activity, "" + receivedPage, pageSize + "",
                "com.ralnetia.action_la_received_gift_list");
        RequestManager.getInstance().requestSentGiftList(activity, "" + sentPage, pageSize + "",
                "com.ralnetia.action_la_sended_gift_list");
    }

    /**
     * 解析我送出的
     */
    private void handleSentGiftList(LaJsonObject json) throws LaJsonException {
        // The empty view is hidden before parsing. It is shown again only if the merged list ends
        // up empty.
        emptySentView.setVisibility(View.GONE);
        List<GiftInfo> gifts = new ArrayList<GiftInfo>();
        try {
            LogUtil.log("textlog", "我送出的===" + json.toString());
        } catch (Exception e) {
        }
        // Elements that fail to parse come back null and are dropped. A page of 10 with one bad
        // element therefore adds 9 gifts, and 9 counts as a short page for the load-more check
        // below.
        LaJsonArray data = JsonUtil.getJsonArray(json, "data");
        for (int i = 0; i < data.length(); i++) {
            GiftInfo gift = parseSentGift(data.getObject(i));
            if (gift != null) {
                gifts.add(gift);
            }
        }
        // A pageid of 1 from the server marks a fresh first page, so the old list is replaced
        // rather than appended to, and the sent list's refresh header is stopped.
        int pageid = JsonUtil.getInt(json, "pageid");// 后台返回当前页
        if (pageid == 1) {
            sentGifts.clear();
            stopListLoading(0, false);
        }
        sentGifts.addAll(gifts);
        // With the adapter built in init, this branch is not taken there. It covers a reply that
        // arrives with no adapter yet.
        if (sentAdapter == null) {// 还没有adapter时
            sentAdapter = new GiftSentAdapter(activity, gifts);
            ((LaXListView) firstListView).setAdapter(sentAdapter);
            if (gifts.size() < pageSize) {
                ((LaXListView) firstListView).setPullLoadEnable(false);
            }
            if (gifts.size() <= 0) {// 为空 没数据
                uiHandler.sendEmptyMessage(codeSentEmpty);
            } else {
                sentPage++;
            }
        } else {
            // Example with pageSize 10: a first page of 10 gifts leaves load-more alone here,
            // raises sentPage to 2 and just notifies. A later page 2 with 4 gifts disables
            // load-more, raises sentPage to 3, then notifies and stops the footer.
            if (gifts.size() < pageSize) {
                ((LaXListView) firstListView).setPullLoadEnable(false);
            }
            if (gifts.size() > 0) {
                sentPage++;
            }
            if (pageid > 1) {// 加载更多
                sentAdapter.notifyDataSetChanged();
                stopListLoading(1, false);
            } else {// 首页，下拉刷新
                sentAdapter.notifyDataSetChanged();
            }
        }

        // Only a full page turns load-more back on, since a short page means the server has no
        // further rows.
        if (gifts.size() >= pageSize) {// 大于每页的size = pageSize,就表明下面可能还有数据。
            ((LaXListView) firstListView).setPullLoadEnable(true);
        }
        // The empty message is posted rather than handled here. handleMessage checks the list size
        // again before it shows the empty view.
        if (sentGifts.size() <= 0) {// 为空 没数据
            uiHandler.sendEmptyMessage(codeSentEmpty);
        }
    }

    /**
     * 解析我收到的
     * 
     * @param json
     */
    private void handleReceivedGiftList(LaJsonObject json) throws LaJsonException {
        // Follows the same merge rules as handleSentGiftList, applied to receivedGifts,
        // receivedPage and secondListView.
        emptyReceivedLayout.setVisibility(View.GONE);
        List<GiftInfo> gifts = new ArrayList<GiftInfo>();
        try {
            LogUtil.log("textlog", "我收到的===" + json.toString());
        } catch (Exception e) {
        }
        LaJsonArray data = JsonUtil.getJsonArray(json, "data");
        LogUtil.log("textlog", "我收到的==data.length()=" + data.length());
        for (int i = 0; i < data.length(); i++) {
            GiftInfo gift = parseReceivedGift(data.getObject(i));
            if (gift != null) {
                gifts.add(gift);
            }
        }
        // pageid drives the choice between replacing and appending. The counter this class keeps
        // is not used for it, so the server's page number decides.
        int pageid = JsonUtil.getInt(json, "pageid"); // 后台返回当前页
        if (pageid == 1) {
            receivedGifts.clear();
            stopListLoading(0, true);
        }
        receivedGifts.addAll(gifts);
        if (receivedAdapter == null) {// 还没有adapter时
            receivedAdapter = new GiftReceivedAdapter(activity, gifts);
            ((LaXListView) secondListView).setAdapter(receivedAdapter);
            if (gifts.size() < pageSize) {
                ((LaXListView) secondListView).setPullLoadEnable(false);
            }
            if (gifts.size() <= 0) {// 为空 没数据
                uiHandler.sendEmptyMessage(codeReceivedEmpty);
            } else {
                receivedPage++;
            }
        } else {
            if (gifts.size() < pageSize) {
                ((LaXListView) secondListView).setPullLoadEnable(false);
            }
            if (gifts.size() > 0) {
                receivedPage++;
            }
            // For pageid above 1 the footer spinner is stopped. A first page already had its
            // header stopped by the pageid check above.
            if (pageid > 1) {// 加载更多
                receivedAdapter.notifyDataSetChanged();
                stopListLoading(1, true);
            } else {// 首页，下拉刷新
                receivedAdapter.notifyDataSetChanged();
            }
        }
        // Example: 10 gifts with pageSize 10 enables pull-to-load. Any count from 0 to 9 leaves
        // the disable from above in place.
        if (gifts.size() >= pageSize) {// 大于每页的size = pageSize,就表明下面可能还有数据。
            ((LaXListView) secondListView).setPullLoadEnable(true);
        }

        if (receivedGifts.size() <= 0) {// 为空 没数据
            uiHandler.sendEmptyMessage(codeReceivedEmpty);
        }
    }

    /**
     * 刷新(第一页下拉刷新) load（底部加载更多）
     */
    private void stopListLoading(int where) {
        // Picks the list by the tab now on screen, unlike the two-argument form, which the
        // response handlers call with the list that replied.
        stopListLoading(where, isReceivedTab);
    }

    private void stopListLoading(int where, boolean received) {
        // The list is chosen by which response arrived, not by the tab now on screen. 0 ends a
        // pull-refresh and stamps the refresh time; 1 ends a bottom load-more.
        switch (where) {
        case 0:// 刷新
            if (received) {
                ((LaXListView) secondListView).stopRefresh();
                ((LaXListView) secondListView).setRefreshTime("刚刚");
            } else {
                ((LaXListView) firstListView).stopRefresh();
                ((LaXListView) firstListView).setRefreshTime("刚刚");
            }
            break;

        case 1:// 加载更多
            if (received) {
                ((LaXListView) secondListView).stopLoadMore();
            } else {
                ((LaXListView) firstListView).stopLoadMore();
            }
            break;
        }
    }

    /**
     * 解析收到的礼物
     * 
     * @param json
     */
    private GiftInfo parseReceivedGift(LaJsonObject json) {
        // Any exception while reading a field or setting it on the GiftInfo discards the whole
        // element, so the caller skips it and never adds a partly filled gift.
        GiftInfo gift = null;
        try {
            gift = new GiftInfo();
            gift.setGiftId(JsonUtil.getInt(json, "giftid"));
            gift.setUid(JsonUtil.getString(json, "uid"));
            gift.setAge(JsonUtil.getInt(json, "age"));
            gift.setNickname(JsonUtil.getString(json, "nickname"));
            gift.setPicUrl(JsonUtil.getString(json, "picurl"));
            gift.setProvince(JsonUtil.getString(json, "province"));
            gift.setSex(JsonUtil.getInt(json, "sex"));
            gift.setGiftName(JsonUtil.getString(json, "giftname"));
            gift.setGiftUrl(JsonUtil.getString(json, "gifturl"));
            gift.setAddBeans(JsonUtil.getInt(json, "addbeans"));
            gift.setMessage(JsonUtil.getString(json, "message"));
        } catch (Exception e) {
            e.printStackTrace();
            gift = null;
        }
        return gift;
    }

    /**
     * 解析送出的礼物
     * 
     * @param json
     */
    private GiftInfo parseSentGift(LaJsonObject json) {
        // Reads the same keys as parseReceivedGift, with the same rule that any failure yields
        // null.
        GiftInfo gift = null;
        try {
            gift = new GiftInfo();
            gift.setGiftId(JsonUtil.getInt(json, "giftid"));
            gift.setUid(JsonUtil.getString(json, "uid"));
            gift.setAge(JsonUtil.getInt(json, "age"));
            gift.setNickname(JsonUtil.getString(json, "nickname"));
            gift.setPicUrl(JsonUtil.getString(json, "picurl"));
            gift.setProvince(JsonUtil.getString(json, "province"));
            gift.setSex(JsonUtil.getInt(json, "sex"));
            gift.setGiftName(JsonUtil.getString(json, "giftname"));
            gift.setGiftUrl(JsonUtil.getString(json, "gifturl"));
            gift.setAddBeans(JsonUtil.getInt(json, "addbeans"));
            gift.setMessage(JsonUtil.getString(json, "message"));
        } catch (Exception e) {
            e.printStackTrace();
            gift = null;
        }
        return gift;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 处理消息
     */
    @Override
    protected void handleMessage(Message msg) {
        // Dispatches on msg.what, using the codes this class posts through uiHandler. Exceptions
        // are swallowed, so a failure stops only that one message.
        super.handleMessage(msg);
        try {
            switch (msg.what) {
            case codeReceivedEmpty:// 空
                // The size is checked again because a reply handled after the post may have filled
                // the list. If it has, the empty view stays hidden.
                if (receivedGifts.size() <= 0) {// 为空 没数据
                    receivedHasData = false;
                    emptyReceivedLayout.setVisibility(View.VISIBLE);
                    // The adapter gets a new, separate empty list, so it no longer holds
                    // receivedGifts after this.
                    receivedAdapter.setGifts(new ArrayList<GiftInfo>());
                    receivedAdapter.notifyDataSetChanged();
                    ((LaXListView) secondListView).setVisibility(View.GONE);
                }
                break;

            case codeSentEmpty:// 空
                if (sentGifts.size() <= 0) {// 为空 没数据
                    sentHasData = false;
                    emptySentView.setVisibility(View.VISIBLE);
                    sentAdapter.setGifts(new ArrayList<GiftInfo>());
                    sentAdapter.notifyDataSetChanged();
                    ((LaXListView) firstListView).setVisibility(View.GONE);
                }
                ((LaXListView) firstListView).setPullLoadEnable(false);
                break;

            case codeReceivedPage:
                try {
                    // The reply JSON travels as a string under the "msg" bundle key. If parsing
                    // fails partway, the steps already done, such as hiding the empty view, stay
                    // applied.
                    handleReceivedGiftList(new LaJsonObject(msg.getData().getString("msg")));
                } catch (Exception e) {
                }
                break;

            case codeSentPage:
                try {
                    handleSentGiftList(new LaJsonObject(msg.getData().getString("msg")));
                } catch (Exception e) {
                }
                break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 监听广播
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The dialog is dismissed for every registered action. A send-gift broadcast does
                // only this, because neither branch below matches it.
                dismissLoadingDialog();
                String giveResult = intent.getStringExtra("msg");
                // 结果放在消息数据的"msg"中
                Message message = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("msg", giveResult);
                message.setData(bundle);
                if ("com.ralnetia.action_la_received_gift_list".equals(action)) {
                    message.what = codeReceivedPage;
                    uiHandler.sendMessage(message);
                } else if ("com.ralnetia.action_la_sended_gift_list"
                        .equals(action)) {
                    message.what = codeSentPage;
                    uiHandler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            if (giftReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and the catch keeps onDestroy going in that case.
                unregisterReceiver(giftReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fade record is static and outlives this activity. Clearing it here lets images fade
        // in again the next time the screen opens.
        FadeInImageListener.loadedImageUris.clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The request runs in a Runnable posted with zero delay, so it starts after the current
        // pull callback has returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Refresh restarts the visible tab at page 1. The reply's pageid of 1 then
                // replaces the list and stops the header.
                if (isReceivedTab) {
                    receivedLoadingMore = true;
                    receivedPage = 1;
                    // The list is emptied before the reply arrives, and the adapter is
                    // notified at once.
                    receivedGifts.clear();
                    receivedAdapter.notifyDataSetChanged();
                    RequestManager.getInstance().requestReceivedGiftList(LaGiftListActivity.this, "" + receivedPage,
                            pageSize + "",
                            "com.ralnetia.action_la_received_gift_list");
                } else {
                    sentLoadingMore = true;
                    sentPage = 1;
                    sentGifts.clear();
                    sentAdapter.notifyDataSetChanged();
                    RequestManager.getInstance().requestSentGiftList(activity, "" + sentPage, pageSize + "",
                            "com.ralnetia.action_la_sended_gift_list");
                }
            }
        }, 0L);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page counter was already raised by the last non-empty reply. Example: after
                // pages 1 and 2 of 10 gifts each, receivedPage is 3, and that is the page
                // requested here.
                if (isReceivedTab) {
                    receivedLoadingMore = true;
                    RequestManager.getInstance().requestReceivedGiftList(LaGiftListActivity.this, "" + receivedPage,
                            pageSize + "",
                            "com.ralnetia.action_la_received_gift_list");
                } else {
                    sentLoadingMore = true;
                    RequestManager.getInstance().requestSentGiftList(activity, "" + sentPage, pageSize + "",
                            "com.ralnetia.action_la_sended_gift_list");
                }
            }
        }, 0L);
    }

    /**
     * 图片首次加载完成时淡入显示
     */
    public static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * One list is shared by every adapter and screen instance. The synchronized wrapper makes
         * each single add or contains call thread-safe.
         */
        static final List<String> loadedImageUris = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedBitmap) {
            // A null bitmap records nothing, so a later successful load of the same URI can still
            // fade in.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a URI plays a 500 ms fade and records it. A
                // recycled row that later shows the same URI appears without the animation.
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }

    /**
     * 我送出的礼物适配器
     */
    public class GiftSentAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ImageLoadingListener imageListener = new FadeInImageListener();
        private List<GiftInfo> gifts = null;
        private Context context;

        public GiftSentAdapter(Context context, List<GiftInfo> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return null == gifts ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range or negative positions return null instead of throwing.
            return (gifts == null || position < 0 || position >= getCount()) ? null
                    : gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SentViewHolder holder = null;
            // Only new rows inflate and look up their views. Recycled rows reuse the holder kept
            // in the view's tag.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        com.ralnetia.R.layout.la_item_list_gift, parent, false);
                holder = new SentViewHolder();
                holder.giftImage = (ImageView) convertView
                        .findViewById(R.id.iv_gift_img);
                holder.messageView = (TextView) convertView
                        .findViewById(R.id.tv_message);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (SentViewHolder) convertView.getTag();
            }
            // Errors while binding a row are swallowed, so the row keeps whatever its recycled
            // views showed before.
            try {
                GiftInfo gift = gifts.get(position);
                imageLoader.displayImage(gift.getGiftUrl(), holder.giftImage, displayOptions,
                        imageListener);
                holder.nameView.setText(gift.getGiftName());
                // When beans are attached, nickname and message are HTML-escaped because the text
                // is parsed as HTML, and a colored "+N豆" suffix is added. Example: 5 beans gives
                // "+5豆" in the given color after two spaces.
                if (gift.getAddBeans() > 0) {// 附件豆子数
                    holder.messageView.setText(Html
                            .fromHtml(String.format(
                                    resources.getString(R.string.la_gift_send_content),
                                    escapeHtml(gift.getNickname()), escapeHtml(gift.getMessage()))
                                    + "&nbsp;&nbsp;<font color='#FB365C'>+"
                                    + gift.getAddBeans() + "豆</font>"));
                } else {
                    // Without beans the formatted text is set as plain text, so no escaping is
                    // needed. A null nickname or message is formatted by String.format as "null".
                    holder.messageView.setText(String.format(
                            resources.getString(R.string.la_gift_send_content),
                            gift.getNickname(), gift.getMessage()));
                }
                // 点击事件
                convertView.setOnClickListener(new SentGiftClickListener(this, gift));
            } catch (Exception e) {
            }

            return convertView;
        }

        class SentViewHolder {
            public TextView nameView;
            public ImageView giftImage;
            public TextView messageView;

            private SentViewHolder() {
            }
        }

        public List<GiftInfo> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftInfo> gifts) {
            this.gifts = gifts;
        }

        /**
         * 追加数据
         * 
         * @param where
         * @param gifts
         */
        public void appendGifts(int where, List<GiftInfo> gifts) {
            // Any positive where appends at the end: where 3 adds after the last item, not at
            // index 3. Zero inserts at the front, and a negative value makes List.addAll throw
            // IndexOutOfBoundsException.
            if (where > 0) {
                this.gifts.addAll(this.gifts.size(), gifts);
            } else {
                this.gifts.addAll(where, gifts);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 我收到的礼物适配器
     */
    public class GiftReceivedAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ImageLoadingListener imageListener = new FadeInImageListener();
        private List<GiftInfo> gifts = null;
        private Context context;

        public GiftReceivedAdapter(Context context, List<GiftInfo> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return null == gifts ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return (gifts == null || position < 0 || position >= getCount()) ? null
                    : gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReceivedViewHolder holder = null;
            // Same row binding as GiftSentAdapter, plus a lookup of the red-dot ImageView. getView
            // does not set anything on the red dot.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        com.ralnetia.R.layout.la_item_list_gift, parent, false);
                holder = new ReceivedViewHolder();
                holder.giftImage = (ImageView) convertView
                        .findViewById(R.id.iv_gift_img);
                holder.messageView = (TextView) convertView
                        .findViewById(R.id.tv_message);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.redDotView = (ImageView) convertView
                        .findViewById(R.id.la_gift_iv_red_dot);
                convertView.setTag(holder);
            } else {
                holder = (ReceivedViewHolder) convertView.getTag();
            }
            try {
                GiftInfo gift = gifts.get(position);
                imageLoader.displayImage(gift.getGiftUrl(), holder.giftImage, displayOptions,
                        imageListener);
                holder.nameView.setText(gift.getGiftName());
                // Uses the received-content string. Escaping applies only on the beans path, where
                // the text is parsed as HTML.
                if (gift.getAddBeans() > 0) {// 附件豆子数
                    holder.messageView.setText(Html
                            .fromHtml(String.format(
                                    resources.getString(R.string.la_gift_rec_content),
                                    escapeHtml(gift.getNickname()), escapeHtml(gift.getMessage()))
                                    + "&nbsp;&nbsp;<font color='#FB365C'>+"
                                    + gift.getAddBeans() + "豆</font>"));
                } else {
                    holder.messageView.setText(String.format(
                            resources.getString(R.string.la_gift_rec_content),
                            gift.getNickname(), gift.getMessage()));
                }
                // 点击事件
                convertView.setOnClickListener(new ReceivedGiftClickListener(this, gift));
            } catch (Exception e) {
            }

            return convertView;
        }

        class ReceivedViewHolder {
            public TextView nameView;
            public ImageView giftImage;
            public TextView messageView;
            public ImageView redDotView;

            private ReceivedViewHolder() {
            }
        }

        public List<GiftInfo> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftInfo> gifts) {
            this.gifts = gifts;
        }

        /**
         * 追加数据
         * 
         * @param where
         * @param gifts
         */
        public void appendGifts(int where, List<GiftInfo> gifts) {
            // The where rule matches GiftSentAdapter.appendGifts: positive appends at the end,
            // zero prepends, and negative throws.
            if (where > 0) {
                this.gifts.addAll(this.gifts.size(), gifts);
            } else {
                this.gifts.addAll(where, gifts);
            }
            notifyDataSetChanged();
        }
    }

    private static String escapeHtml(String text) {
        // Null passes through unchanged, so String.format later prints it as "null". Non-null text
        // has HTML special characters encoded by TextUtils.htmlEncode.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Exposes the received list's next page number. The response handlers raise it after each
     * non-empty page.
     */
    public int getReceivedPage() {
        return receivedPage;
    }

    public void setReceivedPage(int receivedPage) {
        this.receivedPage = receivedPage;
    }

    /**
     * Exposes the sent list's next page number, which follows the same rules as receivedPage.
     */
    public int getSentPage() {
        return sentPage;
    }

    public void setSentPage(int sentPage) {
        this.sentPage = sentPage;
    }

    /**
     * The flag is set to true whenever a sent-list request is issued from init, onRefresh or
     * onLoadMore.
     */
    public boolean isSentLoadingMore() {
        return sentLoadingMore;
    }

    public void setSentLoadingMore(boolean sentLoadingMore) {
        this.sentLoadingMore = sentLoadingMore;
    }

    /**
     * The flag is set to true whenever a received-list request is issued from init, onRefresh or
     * onLoadMore.
     */
    public boolean isReceivedLoadingMore() {
        return receivedLoadingMore;
    }

    public void setReceivedLoadingMore(boolean receivedLoadingMore) {
        this.receivedLoadingMore = receivedLoadingMore;
    }

}
