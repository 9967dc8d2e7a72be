/*
 * Shows two gift tabs: a paged list of gifts the user has sent, laid out three per row, and a grid
 * of the user's gift cabinet. onCreate builds the views, picks the starting tab from the "page"
 * extra, and then loadData registers a receiver and sends both requests. The receiver turns each
 * reply broadcast into a handler message: 5 or 8 carry a reply, and 3 or 9 ask for the empty hint.
 * handleMessage parses the JSON and fills the matching adapter. Pull-to-refresh and load-more send
 * the same sent-gifts request with pageIndex, and the loading flag tells a refresh reply apart
 * from a load-more reply.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.la.AppUtils;
import com.gl.la.CabinetGift;
import com.gl.la.JsonArray;
import com.gl.la.JsonException;
import com.gl.la.JsonObject;
import com.gl.la.JsonUtils;
import com.gl.la.LogUtil;
import com.gl.la.RequestManager;
import com.gl.la.SendedGift;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 礼物列表页面
 */
public class LaGiftListActivityMale extends LaAbsListViewBaseActivity implements LaXListView.IXListViewListener {

    /**
     * Number of sent gifts asked for per page. A reply with at least this many items is taken to
     * mean another page may exist, so pull-to-load is enabled.
     */
    private int pageSize = 12;
    /**
     * Next page to request on load-more. It is reset to 1 on the first load and on refresh, and
     * raised by one after each reply that holds any gifts. Example: page 1 returns 12 gifts, so
     * this becomes 2 and the next load-more asks for page "2".
     */
    private int pageIndex = 1;// 请求页
    /**
     * Created in onCreate before loadData runs. onRefresh and onLoadMore post their requests
     * through it as runnables.
     */
    private Handler delayHandler;// 延迟handler
    private boolean hasMore = true;
    /**
     * Holds the sent-gifts list. loadData replaces it with an adapter over an empty list before
     * any reply can arrive.
     */
    private SendedAdapter sendedAdapter = null;

    /**
     * Message codes shared by the receiver and handleMessage: 3 shows the empty sent-gifts hint, 5
     * carries a sent-gifts reply, 8 a cabinet reply, and 9 shows the empty cabinet hint. The
     * receiver and some case labels use the literal numbers, so changing a value here needs the
     * same change there.
     */
    private final char msgSendedEmpty = 3;
    private final char msgSendedResult = 5;
    private final char msgCabinetResult = 8;
    private final char msgCabinetEmpty = 9;
    /**
     * True while a first load or refresh reply is awaited (set by loadData and onRefresh), and
     * false after a load-more. handleSendedResponse and the receiver use it to decide whether an
     * empty or failed reply clears the list or only ends the load-more.
     */
    private boolean loading = false;
    // 页面标签（1=我送出的，2=我的礼物柜）
    private int pageType = -1;// 不是1就是2

    private RadioGroup rgGift;
    private RadioButton rbGiftCabinet, rbGiftSended;
    private TextView emptySendedTv, emptyCabinetTv;
    private RelativeLayout rlGiftSended, rlGiftCabinet;// 我送出的和我的礼物柜

    private GridView gvGiftsCabinet;// 我的礼物柜gridview
    /**
     * Shared with cabinetAdapter by reference. handleCabinetResponse clears and refills this same
     * list, so the grid sees the change without a new adapter.
     */
    private List<CabinetGift> cabinetGifts = new ArrayList<CabinetGift>();// 我的礼物柜数据
    private CabinetAdapter cabinetAdapter;// 我的礼物柜adapter

    private DisplayImageOptions imageOptions;
    /**
     * Set in onCreate to the current time in milliseconds and appended to the request broadcast
     * actions, so this instance only matches replies to its own requests.
     */
    private String requestTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_gift_list_male);
        // Must be set before loadData, which builds the broadcast actions from it.
        requestTag = "" + System.currentTimeMillis();
        initViews();
        // Any value other than "cabinet", including a missing extra, opens the sent-gifts tab.
        String page = getIntent().getStringExtra("page");
        if ("cabinet".equals(page)) {
            selectCabinetTab();
        } else {
            selectSendedTab();
        }
        // Created before loadData so that refresh and load-more callbacks from the list can post
        // to it.
        delayHandler = new Handler();
        loadData();
    }

    /**
     * Finds and wires the views. The cabinet grid gets its adapter here over the shared
     * cabinetGifts list, while the sent list's adapter is set later in loadData.
     */
    private void initViews() {
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rgGift = (RadioGroup) findViewById(R.id.rg_gift);
        rbGiftCabinet = (RadioButton) findViewById(R.id.rb_gift_cabinet);
        rbGiftSended = (RadioButton) findViewById(R.id.rb_gift_sended);
        // These starting backgrounds match the sent tab being selected; both select methods set
        // them again anyway.
        rbGiftSended.setBackgroundColor(Color.TRANSPARENT);
        rbGiftCabinet.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_right_btn_selecter));
        // Any checked id other than the sent button switches to the cabinet tab.
        rgGift.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_gift_sended) {
                    selectSendedTab();
                } else {
                    selectCabinetTab();
                }
            }
        });

        // Empty hints and the two tab containers; load-more on the sent list starts disabled and
        // is enabled only once a full page arrives.
        emptySendedTv = (TextView) findViewById(R.id.empty_tv_gift_sended);
        emptyCabinetTv = (TextView) findViewById(R.id.empty_tv_gift_cabinet);
        rlGiftSended = (RelativeLayout) findViewById(R.id.rl_gift_sended);
        rlGiftCabinet = (RelativeLayout) findViewById(R.id.rl_gift_cabinet);
        // 我送出的listview
        listView = (LaXListView) findViewById(R.id.xlistview_gift_sended);
        ((LaXListView) listView).setXListViewListener(this);
        ((LaXListView) listView).setHeaderHide(false);
        ((LaXListView) listView).setPullLoadEnable(false);

        gvGiftsCabinet = (GridView) findViewById(R.id.gv_gifts_cabinet);
        cabinetAdapter = new CabinetAdapter(this, cabinetGifts);
        gvGiftsCabinet.setAdapter(cabinetAdapter);
        // A transparent selector means tapping a grid cell shows no highlight.
        gvGiftsCabinet.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 选择我送出的
     */
    private void selectSendedTab() {
        // check fires the group's listener, which calls this method again. In that second call the
        // button is already checked, so check does nothing and the same state is simply set twice.
        rgGift.check(R.id.rb_gift_sended);
        rbGiftSended.setBackgroundColor(Color.TRANSPARENT);
        rbGiftCabinet.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_right_btn_selecter));
        pageType = 1;
        rlGiftSended.setVisibility(View.VISIBLE);
        rlGiftCabinet.setVisibility(View.GONE);
    }

    /**
     * 选择我的礼物柜
     */
    private void selectCabinetTab() {
        // Same re-entry through the listener as in selectSendedTab, with the roles of the two
        // buttons swapped.
        rgGift.check(R.id.rb_gift_cabinet);
        rbGiftCabinet.setBackgroundColor(Color.TRANSPARENT);
        rbGiftSended.setBackgroundDrawable(resources.getDrawable(R.drawable.la_titlebar_left_btn_selecter));
        pageType = 2;
        rlGiftSended.setVisibility(View.GONE);
        rlGiftCabinet.setVisibility(View.VISIBLE);
    }

    /**
     * The receiver is registered before the requests are sent, so no reply broadcast can be
     * missed.
     */
    private void loadData() {
        sendedAdapter = new SendedAdapter(activity, new ArrayList<SendedGift>());
        ((LaXListView) listView).setAdapter(sendedAdapter);

        // Shared by both adapters. A default picture is shown while loading, for an empty URI and
        // on failure. RGB_565 halves bitmap memory compared with ARGB_8888, and images are cached
        // both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default).showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
        // The two list actions carry requestTag, so replies meant for other instances are ignored.
        // The send-gift action has no tag and is caught from any sender.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_sended_gift_list" + requestTag);
        filter.addAction("com.ralnetia.action_la_my_gift_cabinet_mygift" + requestTag);
        filter.addAction("com.ralnetia.action_la_send_gift");
        activity.registerReceiver(receiver, filter);

        // The receiver closes this dialog on whichever reply arrives first.
        showWaittingDialog(getString(R.string.weibo_loading));
        // Page 1 with loading set to true marks this as a full load, so an empty reply clears the
        // list and shows the empty hint.
        setPageIndex(1);
        setLoading(true);
        RequestManager.getInstance().requestSendedGifts(activity, "1", "" + pageSize, "com.ralnetia.action_la_sended_gift_list" + requestTag);
        RequestManager.getInstance().requestGiftCabinet(activity, "com.ralnetia.action_la_my_gift_cabinet_mygift" + requestTag);
    }

    /**
     * Applies one sent-gifts reply to the list. The reply's "pageid" decides between replacing the
     * list (1) and appending to it (above 1). The size of the page decides whether load-more stays
     * enabled.
     */
    private void handleSendedResponse(JsonObject jsonObject) throws JsonException {
        // The hint is hidden up front and brought back through message 3 if the list ends up
        // empty.
        emptySendedTv.setVisibility(View.GONE);
        ((LaXListView) listView).setVisibility(View.VISIBLE);

        List<SendedGift> giftList = new ArrayList<SendedGift>();
        try {
            LogUtil.log("textlog", "我送出的===" + jsonObject.toString());
        } catch (Exception e) {}
        JsonArray giftListJson = JsonUtils.getArray(jsonObject, "data");
        // With no "data" array, a first load or refresh empties the list and asks for the empty
        // hint. A load-more only stops the footer spinner and keeps the gifts already shown.
        if (giftListJson == null) {
            if (isLoading()) {
                setLoading(false);
                sendedAdapter.getGifts().clear();
                sendedAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(3);
                stopLoading(0);
            } else {
                stopLoading(1);
            }
        } else {
            // Items that fail to parse come back as null and are skipped.
            for (int i = 0; i < giftListJson.length(); i++) {
                SendedGift sendedGift = parseGiftItem(giftListJson.getObject(i));
                if (sendedGift != null) {
                    giftList.add(sendedGift);
                }
            }
            int pageid = JsonUtils.getInt(jsonObject, "pageid");
            // A first page replaces what is shown, so old gifts are cleared before the new ones
            // are appended.
            if (pageid == 1) {
                sendedAdapter.getGifts().clear();
                stopLoading(0);
            }
            if (sendedAdapter == null) {
                sendedAdapter = new SendedAdapter(activity, giftList);
                ((LaXListView) listView).setAdapter(sendedAdapter);
                if (giftList.size() > 0) {
                    pageIndex++;
                } else {
                    handler.sendEmptyMessage(3);

                }
            } else {
                // pageIndex only advances when the page held gifts, so an empty load-more asks for
                // the same page next time.
                if (giftList.size() > 0) {
                    pageIndex++;
                }
                // addGifts with position 1 always appends at the end. Both branches add the same
                // way and differ only in stopping the load-more footer.
                if (pageid > 1) {
                    sendedAdapter.addGifts(1, giftList);
                    stopLoading(1);
                } else {
                    sendedAdapter.addGifts(1, giftList);
                }
            }
            // A full page (12 or more with the default pageSize) enables load-more, and a short
            // page disables it. Example: 12 gifts enable it, while 7 disable it.
            if (giftList.size() >= pageSize) {
                ((LaXListView) listView).setPullLoadEnable(true);
            } else {
                ((LaXListView) listView).setPullLoadEnable(false);
            }

            LogUtil.log("textlog", "我送出的礼物列表===" + sendedAdapter.getGifts().size());
            // Message 3 shows the empty hint only if the list is still empty when the message is
            // handled.
            if (sendedAdapter.getGifts().size() <= 0) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Replaces the whole cabinet with one reply; the cabinet is not paged.
     */
    private void handleCabinetResponse(JsonObject jsonObject) throws JsonException {
        emptyCabinetTv.setVisibility(View.GONE);

        List<CabinetGift> giftList = new ArrayList<CabinetGift>();
        try {
            LogUtil.log("textlog", "礼物柜===" + jsonObject.toString());
        } catch (Exception e) {}
        JsonArray giftListJson = JsonUtils.getArray(jsonObject, "data");
        // A missing "data" array counts as an empty cabinet. The shared list is emptied (giftList
        // is still empty at this point) and the grid is hidden behind the hint.
        if (giftListJson == null) {
            cabinetGifts.clear();
            cabinetGifts.addAll(giftList);
            gvGiftsCabinet.setVisibility(View.GONE);
            emptyCabinetTv.setVisibility(View.VISIBLE);
            cabinetAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < giftListJson.length(); i++) {
            CabinetGift cabGift = parseCabinetItem(giftListJson.getObject(i));
            if (cabGift != null) {
                giftList.add(cabGift);
            }
        }
        // Cleared and refilled in place because cabinetAdapter holds this same list.
        cabinetGifts.clear();
        cabinetGifts.addAll(giftList);
        if (cabinetGifts.size() == 0) {
            gvGiftsCabinet.setVisibility(View.GONE);
            emptyCabinetTv.setVisibility(View.VISIBLE);
        } else {
            gvGiftsCabinet.setVisibility(View.VISIBLE);
            emptyCabinetTv.setVisibility(View.GONE);
            // setGifts passes the list the adapter already holds, so only the notify call changes
            // anything.
            cabinetAdapter.setGifts(cabinetGifts);
            cabinetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * STOP加载
     */
    private void stopLoading(int type) {
        // Type 0 ends a pull-to-refresh and stamps the refresh time, and type 1 ends a load-more.
        // Any other value does nothing.
        switch (type) {
        case 0:
            ((LaXListView) listView).stopRefresh();
            ((LaXListView) listView).setRefreshTime("刚刚");
            break;
        case 1:
            ((LaXListView) listView).stopLoadMore();
            break;
        }// end switch
    }

    /**
     * 解析送出的数据
     */
    private SendedGift parseGiftItem(JsonObject jsonObject) {
        // Any exception while reading fields discards the whole item by returning null, so a
        // half-filled gift never reaches the list.
        SendedGift sendedGift = null;
        try {
            sendedGift = new SendedGift();
            sendedGift.setGiftId(JsonUtils.getInt(jsonObject, "giftid"));
            sendedGift.setUid(JsonUtils.getString(jsonObject, "uid"));
            sendedGift.setAge(JsonUtils.getInt(jsonObject, "age"));
            sendedGift.setNickname(JsonUtils.getString(jsonObject, "nickname"));
            sendedGift.setPicUrl(JsonUtils.getString(jsonObject, "picurl"));
            sendedGift.setProvince(JsonUtils.getString(jsonObject, "province"));
            sendedGift.setSex(JsonUtils.getInt(jsonObject, "sex"));
            sendedGift.setGiftName(JsonUtils.getString(jsonObject, "giftname"));
            sendedGift.setGiftUrl(JsonUtils.getString(jsonObject, "gifturl"));
            sendedGift.setAddBeans(JsonUtils.getInt(jsonObject, "addbeans"));
            sendedGift.setMessage(JsonUtils.getString(jsonObject, "message"));
        } catch (Exception e) {
            e.printStackTrace();
            sendedGift = null;
        }
        return sendedGift;
    }

    /**
     * 解析礼物柜数据
     */
    private CabinetGift parseCabinetItem(JsonObject jsonObject) {
        // Same all-or-nothing parse as parseGiftItem: one field that fails to read yields null.
        CabinetGift cabinetGift = null;
        try {
            cabinetGift = new CabinetGift();
            cabinetGift.setGiftId(JsonUtils.getInt(jsonObject, "giftid"));
            cabinetGift.setGiftName(JsonUtils.getString(jsonObject, "giftname"));
            cabinetGift.setGiftUrl(JsonUtils.getString(jsonObject, "gifturl"));
            cabinetGift.setCount(JsonUtils.getInt(jsonObject, "count"));
            cabinetGift.setCostCoin(JsonUtils.getInt(jsonObject, "costcoin"));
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
        super.handleMessage(msg);
        // Each branch runs inside try blocks that swallow exceptions, so a reply that cannot be
        // parsed leaves the screen as it was.
        try {
            switch (msg.what) {
            case 3:
                // Acts only when the list is truly empty, so a late code 3 cannot hide gifts that
                // have arrived since. A fresh empty list replaces the adapter's old one.
                if (sendedAdapter.getGifts().size() <= 0) {
                    emptySendedTv.setVisibility(View.VISIBLE);
                    sendedAdapter.setGifts(new ArrayList<SendedGift>());
                    sendedAdapter.notifyDataSetChanged();
                    ((LaXListView) listView).setVisibility(View.GONE);
                }
                break;
            // The raw JSON text arrives in the message bundle under "msg", put there by the
            // receiver.
            case msgSendedResult:// 请求我送出的列表
                try {
                    String result = msg.getData().getString("msg");
                    handleSendedResponse(new JsonObject(result));
                } catch (Exception e) {}
                break;
            case msgCabinetResult:// 礼物柜列表解析
                try {
                    String result = msg.getData().getString("msg");
                    handleCabinetResponse(new JsonObject(result));
                } catch (Exception e) {}
                break;
            case msgCabinetEmpty:// 礼物柜为空时显示提示
                // Same guard as case 3, applied to the grid.
                if (cabinetGifts.size() <= 0) {
                    emptyCabinetTv.setVisibility(View.VISIBLE);
                    gvGiftsCabinet.setVisibility(View.GONE);
                }
                break;
            }
        } catch (Exception e) {}
    }

    /**
     * 打开资料页
     *
     * @param gift
     */
    private void openHomePage(SendedGift gift) {
        // Does nothing when AppUtils.isJumpBlocked returns true. Otherwise the profile screen gets
        // the gift's uid as "toUid" and a fixed "requestsource" value.
        if (!AppUtils.isJumpBlocked(activity)) {
            Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
            intent.putExtra("toUid", gift.getUid());
            intent.putExtra("requestsource", "16014");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering the receiver is logged and ignored, so the rest of
        // onDestroy still runs.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the static record of faded-in URLs, so images fade in again the next time the
        // screen opens.
        FadeInImageListener.loadedUrls.clear();
        super.onDestroy();
    }

    /**
     * Shows sent gifts three per row. The row at a given position covers list indexes position*3
     * to position*3+2, and tapping a slot opens that gift's profile.
     */
    public class SendedAdapter extends BaseAdapter {
        private Context context;
        private List<SendedGift> gifts;

        public SendedAdapter() {}

        public SendedAdapter(Context context, List<SendedGift> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // Number of rows at three gifts per row, rounded up. Example: 7 gifts give 7/3 = 2
            // plus 1 = 3 rows, 6 gifts give exactly 2, and a null list gives 0.
            return gifts == null ? 0 : gifts.size() % 3 == 0 ? gifts.size() / 3 : gifts.size() / 3 + 1;
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        /**
         * Takes a row position, checks it against the row count, and returns the first gift of
         * that row rather than the gift at that list index.
         */
        public SendedGift getGift(int position) {
            if (gifts != null && position >= 0 && position < getCount()) {
                return gifts.get(position * 3);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Slot views for one row, cached in the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            RelativeLayout rlGift1;
            ImageView imgGift1;
            TextView descGift1;

            RelativeLayout rlGift2;
            ImageView imgGift2;
            TextView descGift2;

            RelativeLayout rlGift3;
            ImageView imgGift3;
            TextView descGift3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LaGiftListActivityMale.this.getLayoutInflater().inflate(R.layout.la_item_gift_list_new, parent, false);
                holder = new ViewHolder();
                holder.rlGift1 = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
                holder.imgGift1 = (ImageView) convertView.findViewById(R.id.la_gift_img1);
                holder.descGift1 = (TextView) convertView.findViewById(R.id.la_gift_desc1);
                holder.rlGift2 = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
                holder.imgGift2 = (ImageView) convertView.findViewById(R.id.la_gift_img2);
                holder.descGift2 = (TextView) convertView.findViewById(R.id.la_gift_desc2);
                holder.rlGift3 = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
                holder.imgGift3 = (ImageView) convertView.findViewById(R.id.la_gift_img3);
                holder.descGift3 = (TextView) convertView.findViewById(R.id.la_gift_desc3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // Each slot maps to one list index. Example: with 7 gifts, row 2 shows index 6 in
                // its first slot and hides the other two. Hidden slots use INVISIBLE so the row
                // keeps its layout, and they lose their click listener so a recycled row cannot
                // open a stale profile.
                if (position * 3 < gifts.size()) {
                    final SendedGift gift = gifts.get(position * 3);
                    if (gift != null) {
                        holder.rlGift1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getGiftUrl(), holder.imgGift1, imageOptions, null);
                        holder.descGift1.setText(gift.getNickname());
                        holder.rlGift1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openHomePage(gift);
                            }
                        });
                    } else {
                        holder.rlGift1.setVisibility(View.INVISIBLE);
                        holder.rlGift1.setOnClickListener(null);
                    }
                } else {
                    holder.rlGift1.setVisibility(View.INVISIBLE);
                    holder.rlGift1.setOnClickListener(null);
                }

                if (position * 3 + 1 < gifts.size()) {
                    final SendedGift gift = gifts.get(position * 3 + 1);
                    if (gift != null) {
                        holder.rlGift2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getGiftUrl(), holder.imgGift2, imageOptions, null);
                        holder.descGift2.setText(gift.getNickname());
                        holder.rlGift2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openHomePage(gift);
                            }
                        });
                    } else {
                        holder.rlGift2.setVisibility(View.INVISIBLE);
                        holder.rlGift2.setOnClickListener(null);
                    }
                } else {
                    holder.rlGift2.setVisibility(View.INVISIBLE);
                    holder.rlGift2.setOnClickListener(null);
                }

                if (position * 3 + 2 < gifts.size()) {
                    final SendedGift gift = gifts.get(position * 3 + 2);
                    if (gift != null) {
                        holder.rlGift3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getGiftUrl(), holder.imgGift3, imageOptions, null);
                        holder.descGift3.setText(gift.getNickname());
                        holder.rlGift3.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openHomePage(gift);
                            }
                        });
                    } else {
                        holder.rlGift3.setVisibility(View.INVISIBLE);
                        holder.rlGift3.setOnClickListener(null);
                    }
                } else {
                    holder.rlGift3.setVisibility(View.INVISIBLE);
                    holder.rlGift3.setOnClickListener(null);
                }

            } catch (Exception e) {}
            return convertView;
        }

        /**
         * Any position above 0 appends to the end, 0 inserts at the front, and a negative value
         * makes addAll throw. It calls notifyDataSetChanged itself, so callers need not.
         */
        public void addGifts(int position, List<SendedGift> List) {
            if (position > 0) {
                gifts.addAll(gifts.size(), List);
            } else {
                gifts.addAll(position, List);
            }
            notifyDataSetChanged();
        }

        public List<SendedGift> getGifts() {
            return gifts;
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged themselves.
         */
        public void setGifts(List<SendedGift> gifts) {
            this.gifts = gifts;
        }

    }

    /**
     * Fades an image in over 500 ms the first time each URI finishes loading. The URI is then
     * recorded in a static synchronized list, so later loads of it appear at once; onDestroy
     * empties that list.
     */
    public static class FadeInImageListener extends SimpleImageLoadingListener {
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains on a linked list scans every entry, so its cost grows with the number
                // of distinct URIs loaded.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * One grid cell per cabinet gift, showing its picture, name and count.
     */
    class CabinetAdapter extends BaseAdapter {
        private Context context;
        private List<CabinetGift> gifts;

        public CabinetAdapter() {}

        public CabinetAdapter(Context context, List<CabinetGift> gifts) {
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

        public CabinetGift getGift(int position) {
            if (gifts != null && position >= 0 && position < getCount()) {
                return gifts.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.la_item_grid_gift_cabinet, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.la_gift_img);
                holder.desc = (TextView) convertView.findViewById(R.id.la_gift_desc);
                holder.num = (TextView) convertView.findViewById(R.id.la_gift_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                CabinetGift gift = gifts.get(position);
                imageLoader.displayImage(gift.getGiftUrl(), holder.image, imageOptions, null);
                holder.desc.setText(gift.getGiftName());
                // The count is turned into text by concatenation; passing the int straight to
                // setText would be read as a string resource id.
                holder.num.setText(gift.getCount() + "");
            } catch (Exception e) {}
            return convertView;
        }

        public List<CabinetGift> getGifts() {
            return gifts;
        }

        public void setGifts(List<CabinetGift> gifts) {
            this.gifts = gifts;
        }

        class ViewHolder {
            private ImageView image;
            private TextView desc;
            private TextView num;
        }
    }

    @Override
    public void onRefresh() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(true);
                setPageIndex(1);
                RequestManager.getInstance().requestSendedGifts(activity, "1", pageSize + "", "com.ralnetia.action_la_sended_gift_list" + requestTag);
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                RequestManager.getInstance().requestSendedGifts(activity, pageIndex + "", pageSize + "", "com.ralnetia.action_la_sended_gift_list" + requestTag);
            }
        }, 0);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Turns reply broadcasts into handler messages. "resultFlag" defaults to 1, so only an
     * explicit 0 counts as success, and the JSON text is read from "result".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ralnetia.action_la_sended_gift_list" + requestTag)) {
                LaGiftListActivityMale.this.cancelWaittingDialog();
                int resultFlag = intent.getIntExtra("resultFlag", 1);
                if (resultFlag == 0) {
                    String result = intent.getStringExtra("result");
                    Message msg = handler.obtainMessage(5);
                    Bundle b = new Bundle();
                    b.putString("msg", result);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else {
                    // A failed load-more shows nothing here; only a failed first load or refresh
                    // asks for the empty hint.
                    if (isLoading()) {
                        handler.sendEmptyMessage(3);
                    }
                }
            } else if (action.equals("com.ralnetia.action_la_my_gift_cabinet_mygift" + requestTag)) {
                LaGiftListActivityMale.this.cancelWaittingDialog();
                int resultFlag = intent.getIntExtra("resultFlag", 1);
                if (resultFlag == 0) {
                    String result = intent.getStringExtra("result");
                    Message msg = handler.obtainMessage(8);
                    Bundle b = new Bundle();
                    b.putString("msg", result);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else {
                    // A failed cabinet request asks for the empty hint, which appears only if the
                    // grid holds nothing.
                    handler.sendEmptyMessage(9);
                }
            } else if (action.equals("com.ralnetia.action_la_send_gift")) {
                // A gift-send broadcast closes the dialog and checks the empty cabinet hint again;
                // it does not reload either list.
                LaGiftListActivityMale.this.cancelWaittingDialog();
                handler.sendEmptyMessage(9);
            }
        }
    };

}
