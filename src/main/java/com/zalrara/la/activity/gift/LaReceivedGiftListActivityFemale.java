/*
 * Shows a paged list of the gifts the user has received, with a button that leads to starting a
 * dating post. Each request goes out through BizUtil.getReceivedGiftList, tagged with a broadcast
 * action unique to this activity instance. The reply comes back to the broadcast receiver, which
 * turns it into a handler message. handleDelayedMessage then either passes the JSON to
 * handleGiftList or shows the empty layout. pageNum holds the next page to request: onRefresh
 * resets it to 1, each non-empty page advances it, and onLoadMore asks for it. isRefreshingFlag
 * blocks a second page-1 request until the first one's reply arrives.
 */
package com.zalrara.la.activity.gift;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.GiftMessage;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 收到的礼物--女性礼物列表
 */
public class LaReceivedGiftListActivityFemale extends LaAbsListViewBaseActivity implements LaXListView.IXListViewListener {

    /**
     * Page size sent with every request, and the threshold at which pull-to-load is enabled: a
     * page of 12 or more rows turns it on, anything shorter turns it off.
     */
    private int pageSize = 12;
    /**
     * Next page number to request. It is reset to 1 on refresh and incremented only when a parsed
     * page yields at least one gift.
     */
    private int pageNum = 1;
    /**
     * Checked by onLoadMore; set to true on every successful reply.
     */
    private boolean hasMore = true;
    private int pageIndex = 1;
    private boolean refreshing = true;
    private GiftAdapter adapter = null;
    private Handler postHandler;
    /**
     * Final chars with constant initializers, so they can serve as switch case labels against the
     * int Message.what (2 and 4 after widening).
     */
    private final char errorCode = 2;
    private final char successCode = 4;

    private RelativeLayout emptyLayout, receivedLayout;
    /** 标志是否在刷新 */
    private boolean isRefreshingFlag = false;
    /**
     * Timestamp taken in onCreate and appended to the broadcast action, so the receiver only
     * matches replies to requests made by this instance.
     */
    private String requestTag = "";
    /**
     * Converts each gift-list reply broadcast into a handler message, so the list is updated in
     * handleDelayedMessage rather than in the receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs before the action check, so any broadcast reaching this receiver closes the
            // loading dialog.
            dismissProgressDialog();
            String action = intent.getAction();
            String jsonStr = intent.getStringExtra("msg");
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            if (("com.ralnetia.action_la_received_gift_list" + requestTag).equals(action)) {
                // A page-1 reply ends the outstanding refresh, which lets onRefresh issue another
                // request.
                if (pageNum == 1) {
                    isRefreshingFlag = false;
                }
                try {
                    JsonObject resultEntity = new JsonObject(jsonStr);
                    String retStr = JsonUtils.getString(resultEntity, "result");
                    Logger.info("zzw", "retStr ====" + retStr + "  返回内容===" + resultEntity.toString());
                    // Only result "0" counts as success; the whole reply string travels in the
                    // bundle for handleGiftList to parse again.
                    if (retStr.equals("0")) {
                        hasMore = true;
                        message.what = successCode;
                        bundle.putString("msg", jsonStr);
                    } else if (retStr.equals("-99")) {
                        bundle.putString("msg", JsonUtils.getString(resultEntity, "reason"));
                        message.what = errorCode;
                    } else {
                        message.what = errorCode;
                    }
                } catch (Exception e) {
                    message.what = errorCode;
                    e.printStackTrace();
                } finally {
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }
    };

    /**
     * requestTag must be set before loadData registers the filter, and initViews must run first
     * because loadData uses listView. postHandler has to exist before any refresh or load-more
     * callback arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_gift_list_female);
        requestTag = "" + System.currentTimeMillis();
        initViews();
        postHandler = new Handler();
        loadData();
    }

    /**
     * Binds the back button, the list view and the dating button. listView is the field from the
     * base class, so later casts to LaXListView depend on the assignment made here.
     */
    private void initViews() {
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyLayout = (RelativeLayout)findViewById(R.id.rl_gift_empty);
        receivedLayout = (RelativeLayout)findViewById(R.id.rl_gift_received);
        // The pull header is hidden and pull-to-load stays off until handleGiftList sees a full
        // page.
        listView = (LaXListView)findViewById(R.id.xlistview_gift_received);
        ((LaXListView)listView).setXListViewListener(this);
        ((LaXListView)listView).setHeaderHide(true);
        ((LaXListView)listView).setPullLoadEnable(false);
        findViewById(R.id.btn_release_dating).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the "PREFS_SHOW_DATING_RELEASE_HINT" pref is true, a rules dialog is shown
                // before the theme selection screen; after that the screen opens directly.
                if ( !PrefsDataProvider.getPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", false) ) {
                    String rule = PrefsDataProvider.getPrefStringOrDefault(activity,
                            "la_dating_rule", "");
                    String ruleTitle = PrefsDataProvider.getPrefStringOrDefault(activity,
                            "la_dating_rule_title", "");
                    // Rule text and title from prefs take priority; an empty value falls back to
                    // the bundled string resources.
                    if (TextUtils.isEmpty(rule)) {
                        rule = resources.getString(R.string.la_dating_release_hint);
                    }
                    if (TextUtils.isEmpty(ruleTitle)) {
                        ruleTitle = resources.getString(R.string.la_dating_release_hint_title);
                    }
                    // The dialog is given handler and the codes 255 and 254. Case 255 in
                    // handleDelayedMessage sets the pref, so later clicks skip the dialog. The
                    // positive button opens the same screen, with the same top_in animation, as
                    // the else branch.
                    AppUtils.createCustomDialog(ruleTitle,
                            rule,
                            resources.getString(R.string.la_i_know),
                            "", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
                                    startActivity(intent);
                                    activity.overridePendingTransition(R.anim.top_in, 0);
                                }
                            }, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn_checkbox,
                            resources.getString(R.string.la_not_remind_any_more), true, handler,
                            255,
                            254, true).show();
                } else {
                    Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.top_in, 0);
                }
            }
        });
    }

    /**
     * Installs an empty adapter before any reply arrives, so handleGiftList and the error path
     * always find a non-null adapter list. The receiver is registered before the request is sent,
     * so the reply cannot arrive unheard.
     */
    private void loadData() {
        adapter = new GiftAdapter(activity, new ArrayList());
        ((LaXListView)listView).setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_received_gift_list" + requestTag);
        AppUtils.registerAppReceiver(activity, receiver, filter);
        showProgressDialog(getString(R.string.weibo_loading));
        setPage(1);
        setRefreshing(true);

        // The first load always asks for page "1"; the action string must match the one registered
        // just above.
        BizUtil.getInstance().getReceivedGiftList(activity, "1", "" + pageSize, "com.ralnetia.action_la_received_gift_list" + requestTag, "", "");
    }

    /**
     * Renders one successful reply. The list is made visible first, and the empty layout returns
     * only through an errorCode message when the adapter ends up with no rows.
     */
    private void handleGiftList(JsonObject resultEntity) throws JsonException {

        emptyLayout.setVisibility(View.GONE);
        ((LaXListView)listView).setVisibility(View.VISIBLE);

        List<GiftMessage> giftList = new ArrayList();

        GiftMessage gift = null;

        try {
            Logger.info("textlog", "我收到的===" + resultEntity.toString());
        } catch (Exception e) {
        }

        JsonArray data;

        data = JsonUtils.getJsonArray(resultEntity, "data");

        // With no "data" array, getPage() (the local pageNum, not the reply's pageid) decides
        // whether a refresh or a load-more is being finished. On page 1 the old rows are cleared
        // so the empty layout can appear.
        if (data == null) {
            if (getPage() == 1) {//首次进入
                setRefreshing(false);
                adapter.getGifts().clear();
                stopLoading(0);
            } else {
                //获取更多
                stopLoading(1);
            }
            //显示空布局
            handler.sendEmptyMessage(errorCode);
        } else {
            Logger.info("textlog", "我收到的==data.length()=" + data.length());
            // Rows that parseGift cannot read come back null and are skipped, so giftList may be
            // shorter than data.length().
            for (int i = 0; i < data.length(); i++) {
                gift = parseGift(data.getJsonObject(i));
                if (gift != null) {
                    giftList.add(gift);
                }
            }

            // The server's pageid, not pageNum, decides replacement: pageid 1 wipes the existing
            // rows, so a refresh replaces the list instead of appending to it.
            int pageid = JsonUtils.getInt(resultEntity, "pageid");

            if (pageid == 1) {
                adapter.getGifts().clear();
                stopLoading(0);
            }

            if (adapter == null) {
                adapter = new GiftAdapter(activity, giftList);
                ((LaXListView)listView).setAdapter(adapter);
                if (giftList.size() <= 0) {
                    handler.sendEmptyMessage(errorCode);
                } else {
                    //请求下页要用的参数
                    pageNum = pageNum + 1;
                }
            } else {
                // Example: pageNum is 2, and the reply has pageid 2 with 12 valid rows. The rows
                // are appended, pageNum becomes 3, and pull-to-load stays on because 12 >=
                // pageSize. With 5 rows, pageNum still becomes 3, but pull-to-load is switched
                // off.
                if (giftList.size() > 0) {
                    //请求下页要用的参数
                    pageNum = pageNum + 1;
                }

                // Both branches append, because addGifts treats any index above 0 as the end of
                // the list. Only a later page also closes the load-more footer.
                if (pageid > 1) {
                    adapter.addGifts(1, giftList);
                    stopLoading(1);
                } else {
                    adapter.addGifts(1, giftList);
                }
            }

            if (giftList.size() >= pageSize) {
                ((LaXListView)listView).setPullLoadEnable(true);
            } else {
                ((LaXListView)listView).setPullLoadEnable(false);
            }

            Logger.info("textlog", "我收到的礼物列表===" + adapter.getGifts().size());
            // Covers a reply whose array held no readable rows while the list was already cleared,
            // such as an empty first page.
            if (adapter.getGifts().size() <= 0) {
                handler.sendEmptyMessage(errorCode);
            }
        }
    }

    /**
     * 停止加载数据
     */
    private void stopLoading(int index) {
        // 0 finishes a pull-to-refresh and stamps its time text; 1 finishes a load-more. Any other
        // value does nothing.
        switch (index) {
            case 0:
                ((LaXListView)listView).stopRefresh();
                ((LaXListView)listView).setRefreshTime("刚刚");
                break;

            case 1:
                ((LaXListView)listView).stopLoadMore();
                break;
        }
    }

    /**
     * Any exception while reading a field discards the whole row by returning null, which
     * handleGiftList then skips.
     */
    private GiftMessage parseGift(JsonObject rowData) {
        GiftMessage gift = null;

        try {
            gift = new GiftMessage();
            gift.setGiftId(JsonUtils.getInt(rowData, "giftid"));
            gift.setUid(JsonUtils.getString(rowData, "uid"));
            gift.setAge(JsonUtils.getInt(rowData, "age"));
            gift.setNickname(JsonUtils.getString(rowData, "nickname"));
            gift.setPicUrl(JsonUtils.getString(rowData, "picurl"));
            gift.setProvince(JsonUtils.getString(rowData, "province"));
            gift.setSex(JsonUtils.getInt(rowData, "sex"));
            gift.setGiftName(JsonUtils.getString(rowData, "giftname"));
            gift.setGiftUrl(JsonUtils.getString(rowData, "gifturl"));
            gift.setAddBeans(JsonUtils.getInt(rowData, "addbeans"));
            gift.setMessage(JsonUtils.getString(rowData, "message"));
            gift.setGiftCoin(JsonUtils.getInt(rowData, "giftcoin"));
        } catch (Exception e) {
            e.printStackTrace();
            gift = null;
        }
        return gift;
    }

    /**
     * Same mapping as parseGift, except that "giftcoin" is not read, so the gift keeps whatever
     * coin value GiftMessage starts with.
     */
    private GiftMessage parseGiftNoPrice(JsonObject rowData) {
        GiftMessage gift = null;

        try {
            gift = new GiftMessage();
            gift.setGiftId(JsonUtils.getInt(rowData, "giftid"));
            gift.setUid(JsonUtils.getString(rowData, "uid"));
            gift.setAge(JsonUtils.getInt(rowData, "age"));
            gift.setNickname(JsonUtils.getString(rowData, "nickname"));
            gift.setPicUrl(JsonUtils.getString(rowData, "picurl"));
            gift.setProvince(JsonUtils.getString(rowData, "province"));
            gift.setSex(JsonUtils.getInt(rowData, "sex"));
            gift.setGiftName(JsonUtils.getString(rowData, "giftname"));
            gift.setGiftUrl(JsonUtils.getString(rowData, "gifturl"));
            gift.setAddBeans(JsonUtils.getInt(rowData, "addbeans"));
            gift.setMessage(JsonUtils.getString(rowData, "message"));
        } catch (Exception e) {
            e.printStackTrace();
            gift = null;
        }
        return gift;
    }

    /**
     * Maps a gift row onto a CountedSelectableItem: "count" becomes the count and "costcoin" the
     * rank. Failures return null, as in parseGift.
     */
    private CountedSelectableItem parseCountedItem(JsonObject rowData) {
        CountedSelectableItem item = null;

        try {
            item = new CountedSelectableItem();
            item.setId(JsonUtils.getInt(rowData, "giftid"));
            item.setName(JsonUtils.getString(rowData, "giftname"));
            item.setPicture(JsonUtils.getString(rowData, "gifturl"));
            item.setCount(JsonUtils.getInt(rowData, "count"));
            item.setRank(JsonUtils.getInt(rowData, "costcoin"));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Handles both the receiver's messages and the code 255 sent through the dating-hint dialog.
     * Exceptions are swallowed so that a bad message cannot crash the activity.
     */
    @Override
    protected void handleDelayedMessage(Message msg) {
        super.handleDelayedMessage(msg);
        try {
            JsonObject resultEntity = null;
            switch (msg.what) {
                // Both loading indicators are stopped, because the error can end either a refresh
                // or a load-more. Rows already on screen are kept, and the empty layout appears
                // only when the list has none.
                case errorCode://请求失败
                    stopLoading(0);
                    stopLoading(1);
                    if (adapter.getGifts().size() <= 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        adapter.setGifts(new ArrayList());
                        adapter.notifyDataSetChanged();
                        ((LaXListView)listView).setVisibility(View.GONE);
                    }
                    break;

                // The reply is parsed again from the bundle string. A parsing or rendering failure
                // is swallowed here, and in that case the loading indicators are not stopped.
                case successCode://请求成功，取到数据
                    try {
                        resultEntity = new JsonObject(msg.getData().getString("msg"));
                        handleGiftList(resultEntity);
                    } catch (Exception e) {

                    }
                    break;

                // 255 is one of the codes handed to the dating-hint dialog; it records that the
                // hint should not be shown again.
                case 255:
                    PrefsDataProvider.setPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", true);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * shownUris is static, so clearing it here lets images fade in again the next time a list
     * screen opens. Errors are only logged, so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            ImageLoadListener.shownUris.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Wraps the activity's gift list by reference: getGifts returns the live list, which
     * handleGiftList clears and appends to directly. getCount and getGift tolerate a null list.
     */
    class GiftAdapter extends BaseAdapter {

        private List<GiftMessage> gifts;

        private Context context;

        public GiftAdapter() {
        }

        public GiftAdapter(Context context, List<GiftMessage> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftMessage getGift(int position) {
            // Returns null for any position outside 0..count-1 instead of throwing.
            return gifts != null && position >= 0 && position < getCount() ? gifts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: inflated rows keep their child views in the tag, and
            // recycled rows reuse them.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.la_item_gift_list, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout)view.findViewById(R.id.rl_gift_item);
                holder.nicknameView = (TextView)view.findViewById(R.id.la_gift_nickname);
                holder.giftNameView = (TextView)view.findViewById(R.id.la_gift_name);
                holder.priceView = (TextView)view.findViewById(R.id.la_gift_price);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            try {
                // Indexes the list without a bounds check; any exception while binding is
                // swallowed and the row is returned as it is.
                final GiftMessage gift = gifts.get(position);
                if (gift != null) {
                    holder.nicknameView.setText(gift.getNickname());
                    holder.giftNameView.setText(gift.getGiftName());
                    // The la_gift_price format string receives the gift's coin value.
                    holder.priceView.setText(String.format(resources.getString(R.string.la_gift_price), gift.getGiftCoin()));
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // isFastDoubleClick drops repeated taps, so a double tap opens the
                            // home page only once.
                            if (AppUtils.isFastDoubleClick()) {
                                return;
                            }

                            openHomePage(gift);
                        }
                    });
                } else {
                    // A null entry hides the row and removes its click listener.
                    holder.itemLayout.setVisibility(View.INVISIBLE);
                    holder.itemLayout.setOnClickListener(null);
                }
            } catch (Exception e) {
            }
            return view;
        }

        /**
         * Any index greater than 0 appends at the end, whatever its value. 0 inserts at the front,
         * and a negative index makes ArrayList.addAll throw. Observers are notified after every
         * call.
         */
        public void addGifts(int index, List<GiftMessage> l) {
            if (index > 0) {
                gifts.addAll(gifts.size(), l);
            } else {
                gifts.addAll(index, l);
            }
            notifyDataSetChanged();
        }

        public List<GiftMessage> getGifts() {
            return gifts;
        }

        /**
         * Replaces the list without notifying observers; the error path calls notifyDataSetChanged
         * itself.
         */
        public void setGifts(List<GiftMessage> gifts) {
            this.gifts = gifts;
        }

        private class ViewHolder {
            TextView nicknameView;

            TextView giftNameView;

            TextView priceView;

            RelativeLayout itemLayout;
        }
    }

    public int getPage() {
        return pageNum;
    }

    public void setPage(int index) {
        pageNum = index;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIindex) {
        this.pageIndex = pageIindex;
    }

    /**
     * Exposes isRefreshingFlag, which is true from a page-1 request until its reply reaches the
     * receiver.
     */
    public boolean isRefreshing() {
        return isRefreshingFlag;
    }

    public void setRefreshing(boolean refreshing) {
        this.isRefreshingFlag = refreshing;
    }

    /**
     * Both pull callbacks post with a zero delay, so the request runs after the current list-view
     * callback returns, on the looper where postHandler was created in onCreate.
     */
    @Override
    public void onRefresh() {
        postHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A refresh is skipped while one is already outstanding, which prevents duplicate
                // page-1 requests.
                if (!isRefreshingFlag) {
                    setPage(1);
                    setRefreshing(true);
                    BizUtil.getInstance().getReceivedGiftList(activity, "1", "" + pageSize, "com.ralnetia.action_la_received_gift_list" + requestTag, "", "");
                }
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        postHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Asks for pageNum, the page after the last non-empty one received; the reply is
                // appended in handleGiftList.
                if (!hasMore) {
                    //没有更多的数据
                    Logger.error("jjjj", "page-->" + pageNum);
                    ((LaXListView)listView).noMoreData4Load();
                } else {
                    //加载更多的数据并显示
                    BizUtil.getInstance().getReceivedGiftList(activity, "" + pageNum, "" + pageSize, "com.ralnetia.action_la_received_gift_list" + requestTag, "", "");
                }
            }
        }, 0);
    }

    /**
     * Fades an image in only the first time its URI finishes loading; later loads of the same URI
     * appear without animation.
     */
    public static class ImageLoadListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by all listeners. contains scans the
         * LinkedList, so each lookup grows with the number of URIs shown.
         */
        static final List<String>
        shownUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView)view;
                // The view is cast to ImageView, so this listener may only be attached to image
                // loads that target an ImageView.
                boolean firstDisplay = !shownUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(imageUri);
                }
            }
        }
    }

    /**
     * 查看礼物赠送者的个人主页
     *
     * @param gift
     */
    private void openHomePage(GiftMessage gift) {
        // Opens the sender's home page only when isActionBlocked returns false, passing the
        // sender's uid as "toUid" and the fixed "16014" as "requestsource".
        if (!AppUtils.isActionBlocked(activity)) {
            Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
            intent.putExtra("toUid", gift.getUid());
            intent.putExtra("requestsource", "16014");
            startActivity(intent);
        }
    }


    /**
     * The same page name is used here and in onPause, so the analytics start and end events pair
     * up across each visible period.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收到的礼物列表女");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收到的礼物列表女");
        MobclickAgent.onPause(this);
    }
}
