/*
 * Shows two tabbed grids of gifts, one for gifts sent and one for the gift cabinet, each filled
 * from a server reply that arrives as a broadcast. onCreate builds the views, picks the starting
 * tab and calls initData, which registers actionReceiver and sends both requests. The receiver
 * turns each reply into a handler message whose what-code is one of the four char constants, and
 * handleDelayedMessage then either parses the reply through handleSendedList or handleCabinetList
 * or shows the empty state. Each tab keeps its own page number and loading flag, and both adapters
 * lay gifts out three to a row.
 */
package com.zalrara.la.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaTwoAbsListViewBaseActivity;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.view.widgets.LaXListView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the refresh and load-more listener for both LaXListView instances: the inherited
 * listView holds the sent gifts and secondListView holds the cabinet.
 */
public class LaSendedGiftGroupActivityMale extends LaTwoAbsListViewBaseActivity implements LaXListView.IXListViewListener {

    /**
     * Message codes for the sent tab. sendedGiftWhat carries a successful reply to parse, while
     * sendedListWhat only asks for the empty-state check. The char values widen to int where they
     * are compared with Message.what.
     */
    private final char        sendedListWhat  = 0x03;
    private final char        sendedGiftWhat  = 0x05;

    /**
     * The same pair for the cabinet tab. All four values differ, so handleDelayedMessage can
     * switch on them.
     */
    private final char        cabinetListWhat = 0x09;
    private final char        cabinetGiftWhat = 0x08;

    private TextView          sendedTitle;
    private TextView          cabinetTitle;

    private TextView          emptySendedText;
    private TextView          emptyCabinetText;
    private RelativeLayout    sendedLayout;
    private RelativeLayout    cabinetLayout;

    private ImageView         sendedIndicator;
    private ImageView         cabinetIndicator;

    /**
     * Both adapters are created in initData with empty lists before the receiver is registered, so
     * a reply arriving later has an adapter to fill.
     */
    private SendedGiftAdapter sendedAdapter   = null;
    private CabinetGiftAdapter cabinetAdapter  = null;

    /**
     * Set just before a request is sent and cleared when its reply comes in while the page counter
     * reads 1. While it is set, onRefresh and the send-gift broadcast do not start another request
     * for that tab.
     */
    private boolean           sendedLoading   = false;
    private boolean           cabinetLoading   = false;

    /**
     * Footer holding the detail button. It is inflated once in initViews and placed under the sent
     * grid whenever that grid has gifts.
     */
    LinearLayout              footerView      = null;
    private Button            viewDetailButton;

    private Handler           refreshHandler;

    /**
     * Reset to 1 before each request and raised by one after a reply that yields at least one
     * gift.
     */
    private int               sendedPage        = 1;
    private int               cabinetPage        = 1;
    /**
     * 1 while the sent tab is shown and 2 for the cabinet. It stays -1 until onCreate shows a tab.
     * finishLoading and onRefresh pick their list by it.
     */
    private int               currentTab      = -1;
    private DisplayImageOptions imageOptions;

    /**
     * Set to the creation time in milliseconds and appended to both reply actions, so each
     * instance's filter matches the reply actions carrying its own suffix.
     */
    private String            requestSuffix   = "";

    /**
     * Routes broadcasts by action, and any broadcast first closes the progress dialog. Within a
     * reply, result "0" forwards the whole reply text for parsing, "-99" stores the reason in the
     * message data, and any other result or a parse failure sends only the empty-state code. The
     * finally block sends one message for every reply that reaches it.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            dismissProgressDialog();
            String action = intent.getAction();
            String msg = intent.getStringExtra("msg");
            Message m = handler.obtainMessage();
            Bundle data = new Bundle();
            if (("com.ralnetia.action_la_sended_gift_group" + requestSuffix).equals(action)) {
                try{
                    JsonObject json = new JsonObject(msg);
                    String result = JsonUtils.getString(json,"result");
                    // The flag is cleared only when the page counter still reads 1.
                    // handleSendedList raises the counter after a non-empty reply.
                    if(getSendedPage() ==1)
                    {
                        setSendedLoading(false);
                    }
                    if(result.equals("0")){
                        m.what = sendedGiftWhat;
                        data.putString("msg", msg);
                    }
                    else if(result.equals("-99"))
                    {
                        data.putString("msg",  JsonUtils.getString(json,"reason"));
                        m.what = sendedListWhat;
                    }else{
                        m.what = sendedListWhat;
                    }
                }catch (Exception e) {
                    m.what = sendedListWhat;
                }finally{
                    m.setData(data);
                    handler.sendMessage(m);
                }
            }else if("com.ralnetia.action_la_send_gift".equals(action)){
                try {
                    JsonObject json = new JsonObject(msg);
                    String result = JsonUtils.getString(json,"result");
                    if("0".equals(result) && !isSendedLoading())
                    {
                        setSendedPage(1);
                        setSendedLoading(true);
                        // Repeats the request from initData with the same suffixed action, so the
                        // reply comes back through the first branch.
                        BizUtil.getInstance().getGiftList(activity,"1","","com.ralnetia.action_la_sended_gift_group" + requestSuffix,"1");
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }else if (("com.ralnetia.action_la_my_gift_cabinet_mygift" + requestSuffix).equals(action)) {
                try{
                    JsonObject json = new JsonObject(msg);
                    String result = JsonUtils.getString(json,"result");
                    if(getCabinetPage() ==1)
                    {
                        setCabinetLoading(false);
                    }
                    if(result.equals("0")){
                        m.what = cabinetGiftWhat;
                        data.putString("msg", msg);
                    }
                    else if(result.equals("-99"))
                    {
                        data.putString("msg",  JsonUtils.getString(json,"reason"));
                        m.what = cabinetListWhat;
                    }else{
                        m.what = cabinetListWhat;
                    }
                }catch (Exception e) {
                    m.what = cabinetListWhat;
                }finally{
                    m.setData(data);
                    handler.sendMessage(m);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_sended_gift_group_male);
        // The suffix must exist before initData, which builds the receiver's filter and the
        // request actions from it.
        requestSuffix="" + System.currentTimeMillis();
        initViews();
        // A "page" extra of "cabinet" opens the cabinet tab. Any other value, or no extra at all,
        // opens the sent tab.
        if("cabinet".equals(getIntent().getStringExtra("page"))){
            showCabinetTab();
        }else{
            showSendedTab();
        }
        // refreshHandler is only used to post the refresh and load-more work. It must exist before the
        // lists can call back.
        refreshHandler = new Handler();
        initData();
    }

    /**
     * Finds the views of both tabs and wires their clicks. Only the first list shows its pull-down
     * header, and pull-to-load-more starts disabled on both lists.
     */
    private void initViews() {
        findViewById(R.id.btn_nav_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        sendedTitle = (TextView)findViewById(R.id.title_gift_sended);
        cabinetTitle = (TextView)findViewById(R.id.title_gift_cabinet);
        sendedIndicator = (ImageView) this.findViewById(R.id.iv_sended_selected);
        cabinetIndicator = (ImageView) this.findViewById(R.id.iv_cabinet_selected);
        emptySendedText = (TextView) this.findViewById(R.id.empty_tv_gift_sended);
        emptyCabinetText = (TextView) this.findViewById(R.id.empty_tv_gift_cabinet);
        sendedLayout = (RelativeLayout)findViewById(R.id.rl_gift_sended);
        cabinetLayout = (RelativeLayout)findViewById(R.id.rl_gift_cabinet);

        listView = (LaXListView) findViewById(R.id.xlistview_gift_sended);
        ((LaXListView)listView).setXListViewListener(this);
        ((LaXListView)listView).setHeaderHide(false);
        ((LaXListView)listView).setPullLoadEnable(false);

        secondListView = (LaXListView) findViewById(R.id.xlistview_gift_cabinet);
        ((LaXListView)secondListView).setXListViewListener(this);
        ((LaXListView)secondListView).setHeaderHide(true);
        ((LaXListView)secondListView).setPullLoadEnable(false);

        sendedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already shown does nothing.
                if(currentTab!=1)
                    showSendedTab();
            }
        });
        cabinetTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab!=2)
                    showCabinetTab();
            }
        });

        // The footer is inflated without a parent so it can later be attached to the list with
        // addFooterView.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) inflater.inflate(R.layout.la_gift_group_bottom_view,null);
        viewDetailButton = (Button)footerView.findViewById(R.id.btn_view_detail);
        viewDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity,LaSendedGiftListActivityMale.class));
            }
        });
    }

    /**
     * Colours the sent title, shows its indicator and layout, hides the cabinet's, and records tab
     * 1. showCabinetTab below mirrors it for tab 2.
     */
    private void showSendedTab(){
        cabinetTitle.setTextColor(resources.getColor(R.color.la_black_a5));
        sendedTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
        cabinetIndicator.setVisibility(View.INVISIBLE);
        sendedIndicator.setVisibility(View.VISIBLE);
        currentTab = 1;
        sendedLayout.setVisibility(View.VISIBLE);
        cabinetLayout.setVisibility(View.GONE);
    }

    private void showCabinetTab(){
        sendedTitle.setTextColor(resources.getColor(R.color.la_black_a5));
        cabinetTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
        sendedIndicator.setVisibility(View.INVISIBLE);
        cabinetIndicator.setVisibility(View.VISIBLE);
        currentTab = 2;
        sendedLayout.setVisibility(View.GONE);
        cabinetLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Adapters are attached before the receiver is registered and before either request goes out.
     */
    private void initData() {
        sendedAdapter = new SendedGiftAdapter(activity,new ArrayList<CountedSelectableItem>());
        ((LaXListView)listView).setAdapter(sendedAdapter);

        cabinetAdapter = new CabinetGiftAdapter(activity,new ArrayList<CountedSelectableItem>());
        ((LaXListView)secondListView).setAdapter(cabinetAdapter);

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default)
                .showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // The filter holds the two suffixed reply actions plus the unsuffixed send-gift action
        // that actionReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_sended_gift_group" + requestSuffix);
        filter.addAction("com.ralnetia.action_la_my_gift_cabinet_mygift" + requestSuffix);
        filter.addAction("com.ralnetia.action_la_send_gift");
        AppUtils.registerAppReceiver(activity, actionReceiver, filter);

        // Both tabs start at page 1 with their loading flags set. actionReceiver closes the dialog
        // on the first broadcast it receives.
        showProgressDialog(getString(R.string.weibo_loading));
        // 加载数据
        setSendedPage(1);
        setSendedLoading(true);
        setCabinetPage(1);
        setCabinetLoading(true);

        // Both requests go out together. Their replies may arrive in either order, because each is
        // matched by its own action.
        BizUtil.getInstance().getGiftList(activity, "1", "", "com.ralnetia.action_la_sended_gift_group" + requestSuffix,"1");
        BizUtil.getInstance().getMyGiftCabinet(activity,"com.ralnetia.action_la_my_gift_cabinet_mygift" + requestSuffix);
    }

    /**
     * Fills the sent grid from a successful reply, dropping rows that fail to parse. The reply's
     * pageid decides between replacing (1) and appending (above 1), while sendedPage is only
     * advanced. The method ends by adding the footer when there are gifts, or by asking for the
     * empty state when there are none.
     */
    private void handleSendedList(JsonObject json) throws JsonException {
        ((LaXListView)listView).setVisibility(View.VISIBLE);
        emptySendedText.setVisibility(View.GONE);
        List<CountedSelectableItem> list = new ArrayList<CountedSelectableItem>();
        try{
            Logger.info("textlog","我送出的==="+json.toString());
        }catch (Exception e){
        }
        JsonArray rows = JsonUtils.getJsonArray(json,"data");
        // When there is no "data" array on a first-page reply, the list is emptied and the
        // refresh header is stopped. Otherwise only load-more is stopped. Either way the
        // empty-state check follows.
        if(rows==null){
            if (getSendedPage() == 1)
            {
                setSendedLoading(false);
                sendedAdapter.getGifts().clear();
                finishLoading(0);
            }
            else
            {
                finishLoading(1);
            }
            // The empty-state check acts only when the adapter holds no gifts, so a later page
            // without data keeps the earlier gifts visible.
            handler.sendEmptyMessage(sendedListWhat);
            return;
        }

        for(int i = 0;i<rows.length();i++)
        {
            CountedSelectableItem k = parseSendedGift(rows.getObject(i));
            if (k != null)
            {
                list.add(k);
            }
        }
        // Because pageid is read from the reply, replacing or appending follows the server's page
        // rather than sendedPage. Example: a reply with pageid 2 and four good rows appends four
        // gifts after the current ones and stops load-more.
        int page =  JsonUtils.getInt(json,"pageid");

        if (page ==1)
        {
            sendedAdapter.getGifts().clear();
            finishLoading(0);
        }

        if (sendedAdapter == null)
        {
            sendedAdapter = new SendedGiftAdapter(activity, list);
            ((LaXListView)listView).setAdapter(sendedAdapter);
            if (list != null && list.size() > 0)
            {
                sendedPage ++;
            }
            else
            {
                handler.sendEmptyMessage(sendedListWhat);
            }
            handler.sendEmptyMessage(sendedListWhat);
        }
        else
        {
            if (list != null && list.size() > 0)
            {
                sendedPage ++;
            }
            if (page > 1)
            {
                sendedAdapter.addGifts(1,list);
                finishLoading(1);
            }
            else
            {
                sendedAdapter.addGifts(1,list);
            }
        }
        ((LaXListView)listView).setPullLoadEnable(false);

        Logger.info("textlog","我送出的礼物列表==="+sendedAdapter.getGifts().size());
        // Removing the footer before adding it keeps a single footer when several replies arrive.
        if(sendedAdapter.getGifts().size() > 0)
        {
            ((LaXListView)listView).removeFooterView(footerView);
            ((LaXListView)listView).addFooterView(footerView);
        }else{
            handler.sendEmptyMessage(sendedListWhat);
        }
    }

    /**
     * Fills the cabinet grid like handleSendedList, but without reading pageid: every reply that
     * has a data array replaces the cabinet's gifts and stops the refresh header.
     */
    private void handleCabinetList(JsonObject json) throws JsonException {
        ((LaXListView)secondListView).setVisibility(View.VISIBLE);
        emptyCabinetText.setVisibility(View.GONE);
        List<CountedSelectableItem> list = new ArrayList<CountedSelectableItem>();
        try{
            Logger.info("textlog","我的礼物柜==="+json.toString());
        }catch (Exception e){
        }
        JsonArray rows = JsonUtils.getJsonArray(json,"data");
        if(rows==null){
            if (getCabinetPage() == 1)
            {
                setCabinetLoading(false);
                cabinetAdapter.getGifts().clear();
                finishLoading(0);
            }
            else
            {
                finishLoading(1);
            }
            handler.sendEmptyMessage(cabinetListWhat);
            return;
        }

        for(int i = 0;i<rows.length();i++)
        {
            CountedSelectableItem k = parseCabinetGift(rows.getObject(i));
            if (k != null)
            {
                list.add(k);
            }
        }

        // Clearing first means the append below leaves exactly this reply's gifts. Example: five
        // rows with one unparseable give four gifts, which need two grid rows.
        cabinetAdapter.getGifts().clear();
        finishLoading(0);

        if (cabinetAdapter == null)
        {
            cabinetAdapter = new CabinetGiftAdapter(activity, list);
            ((LaXListView)secondListView).setAdapter(cabinetAdapter);
            if (list != null && list.size() > 0)
            {
                cabinetPage ++;
            }
            else
            {
                handler.sendEmptyMessage(cabinetListWhat);
            }
            handler.sendEmptyMessage(cabinetListWhat);
        }
        else
        {
            if (list != null && list.size() > 0)
            {
                cabinetPage ++;
            }
            cabinetAdapter.addGifts(1,list);
        }
        ((LaXListView)secondListView).setPullLoadEnable(false);

        Logger.info("textlog","我的礼物柜==="+cabinetAdapter.getGifts().size());
        // No footer goes under the cabinet. An empty result only triggers the empty state.
        if(cabinetAdapter.getGifts().size() <= 0)
        {
            handler.sendEmptyMessage(cabinetListWhat);
        }
    }

    /**
     * Type 0 ends a pull-down refresh and sets its time label, type 1 ends a load-more, and other
     * values do nothing. It acts on the list of the tab shown by currentTab, whichever reply
     * called it, and does nothing while currentTab is -1.
     */
    private void finishLoading(int type) {
        switch (type) {
            case 0:
                if(currentTab == 1){
                    ((LaXListView)listView).stopRefresh();
                    ((LaXListView)listView).setRefreshTime("刚刚");
                }else if(currentTab == 2){
                    ((LaXListView)secondListView).stopRefresh();
                    ((LaXListView)secondListView).setRefreshTime("刚刚");
                }
                break;
            case 1:
                if(currentTab == 1){
                    ((LaXListView)listView).stopLoadMore();
                }else if(currentTab == 2){
                    ((LaXListView)secondListView).stopLoadMore();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds one sent gift from a row, taking its count from "number" and its rank from
     * "giftcoin". Any exception yields null, which the caller skips.
     */
    private CountedSelectableItem parseSendedGift(JsonObject row) {
        CountedSelectableItem k = null;
        try{
            k = new CountedSelectableItem();
            k.setId(JsonUtils.getInt(row,"giftid"));
            k.setName(JsonUtils.getString(row,"giftname"));
            k.setPicture(JsonUtils.getString(row,"gifturl"));
            k.setCount(JsonUtils.getInt(row,"number"));
            k.setRank(JsonUtils.getInt(row,"giftcoin"));      //礼物价格
        }catch(Exception e){
            e.printStackTrace();
            k = null;
        }
        return k;
    }
    /**
     * Cabinet rows use "count" and "costcoin" instead of the sent rows' "number" and "giftcoin". A
     * failure here also gives null.
     */
    private CountedSelectableItem parseCabinetGift(JsonObject row) {
        CountedSelectableItem k = null;
        try{
            k = new CountedSelectableItem();
            k.setId(JsonUtils.getInt(row,"giftid"));
            k.setName(JsonUtils.getString(row,"giftname"));
            k.setPicture(JsonUtils.getString(row,"gifturl"));
            k.setCount(JsonUtils.getInt(row,"count"));
            k.setRank(JsonUtils.getInt(row,"costcoin"));      //礼物价格
        }catch(Exception e){
            e.printStackTrace();
            k = null;
        }
        return k;
    }

    /**
     * Handles the four codes. A list code acts only when the adapter has no gifts: it shows the
     * empty text, gives the adapter a fresh empty list and hides the grid. A gift code re-parses
     * the reply text stored under "msg" and hands it to the matching handle method. Parse and
     * handling errors are caught and dropped.
     */
    @Override
    protected void handleDelayedMessage(Message msg) {
        super.handleDelayedMessage(msg);
        try{
            switch (msg.what) {
                case sendedListWhat:
                    if(sendedAdapter.getGifts().size()<=0) {
                        emptySendedText.setVisibility(View.VISIBLE);
                        // The new list becomes what getGifts returns, so later replies clear and
                        // append into it.
                        sendedAdapter.setGifts(new ArrayList<CountedSelectableItem>());
                        sendedAdapter.notifyDataSetChanged();
                        ((LaXListView)listView).setVisibility(View.GONE);
                    }
                    break;
                case sendedGiftWhat:
                    try {
                        JsonObject json = new JsonObject(msg.getData().getString("msg"));
                        handleSendedList(json);
                    } catch (Exception e) {
                    }
                    break;
                case cabinetListWhat:
                    if(cabinetAdapter.getGifts().size()<=0) {
                        emptyCabinetText.setVisibility(View.VISIBLE);
                        cabinetAdapter.setGifts(new ArrayList<CountedSelectableItem>());
                        cabinetAdapter.notifyDataSetChanged();
                        ((LaXListView)secondListView).setVisibility(View.GONE);
                    }
                    break;
                case cabinetGiftWhat:
                    try {
                        JsonObject json = new JsonObject(msg.getData().getString("msg"));
                        handleCabinetList(json);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }catch(Exception e){
        }

    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading, and later loads of
     * the same URI show it at once. The URI list is static, so all instances share it. It is
     * wrapped with Collections.synchronizedList, and onDestroy empties it.
     */
    public static class FadeInImageListener extends SimpleImageLoadingListener {

        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A load with a null bitmap is not recorded, so a later successful load of that URI
            // still fades in.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Unregisters the receiver and empties the shared fade-in URI list. Exceptions are printed, so
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try{
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
            FadeInImageListener.loadedUrls.clear();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Posting with zero delay runs the reload after the list's own refresh callback has returned.
     * Each tab reloads its own list from page 1, and not while that list's load is already
     * running.
     */
    @Override
    public void onRefresh() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(currentTab == 2)
                {
                    if(!isCabinetLoading())
                    {
                        setCabinetPage(1);
                        setCabinetLoading(true);
                        BizUtil.getInstance().getMyGiftCabinet(activity,"com.ralnetia.action_la_my_gift_cabinet_mygift" + requestSuffix);
                    }
                }
                else if(currentTab == 1)
                {
                    if(!isSendedLoading())
                    {
                        setSendedPage(1);
                        setSendedLoading(true);
                        BizUtil.getInstance().getGiftList(activity,"1","","com.ralnetia.action_la_sended_gift_group" + requestSuffix,"1");
                    }
                }

            }
        }, 0);
    }

    /**
     * Marks the first (sent) list as having no more data, whichever tab is shown.
     * Pull-to-load-more is disabled on both lists.
     */
    @Override
    public void onLoadMore() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LaXListView)listView).noMoreData4Load();
            }
        }, 0);


    }

    /**
     * Adapter for the sent grid, where each list row shows up to three gifts, so row r covers
     * gifts 3r, 3r+1 and 3r+2. Rows are inflated with the activity's inflater, and images are
     * loaded by the activity's imageLoader with imageOptions.
     */
    class SendedGiftAdapter extends BaseAdapter {

        private Context                   context;
        private List<CountedSelectableItem> gifts;

        public SendedGiftAdapter()
        {
        }

        public Object getItem(int position) {
            return getGift(position);
        }



        public SendedGiftAdapter(Context context, List<CountedSelectableItem> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        /**
         * Counts the rows needed for the gifts, rounded up. Example: 7 gifts give 7/3 = 2, plus 1
         * for the remainder, so 3 rows. 6 gifts give exactly 2, and a null list gives 0.
         */
        public int getCount() {
            return gifts == null ? 0:(gifts.size()%3 == 0?(gifts.size()/3):(gifts.size()/3 + 1));
        }

        /**
         * Returns the first gift of a row. It returns null for a null list or for a position
         * outside 0..getCount()-1.
         */
        public CountedSelectableItem getGift(int position) {
            return gifts == null || position < 0 || position >= getCount() ? null : gifts.get(position * 3);
        }

        public long getItemId(int position) {
            return position;
        }

        private class GiftRowHolder {
            RelativeLayout itemLayout1;
            ImageView icon1;
            TextView nameView1;
            TextView priceView1;
            TextView numView1;

            RelativeLayout itemLayout2;
            ImageView icon2;
            TextView nameView2;
            TextView priceView2;
            TextView numView2;

            RelativeLayout itemLayout3;
            ImageView icon3;
            TextView nameView3;
            TextView priceView3;
            TextView numView3;
        }

        /**
         * Reuses the row view and its holder when convertView is given. Each of the three slots is
         * either filled from its gift or made INVISIBLE, keeping its space, when its index is past
         * the end or its gift is null. Every slot is set either way because a recycled row still
         * shows its old content. Example: with 7 gifts, row 2 shows gift 6 and hides the other two
         * slots. Exceptions while binding are swallowed.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftRowHolder holder ;
            if (convertView == null )
            {
                convertView = getLayoutInflater().inflate(R.layout.la_item_gift_group, parent, false);
                holder = new GiftRowHolder();
                holder.itemLayout1 = (RelativeLayout)convertView.findViewById(R.id.rl_gift1);
                holder.icon1=(ImageView)convertView.findViewById(R.id.iv_gift_icon1);
                holder.nameView1=(TextView)convertView.findViewById(R.id.tv_gift_name1);
                holder.priceView1=(TextView)convertView.findViewById(R.id.tv_gift_price1);
                holder.numView1=(TextView)convertView.findViewById(R.id.la_gift_num1);

                holder.itemLayout2 = (RelativeLayout)convertView.findViewById(R.id.rl_gift2);
                holder.icon2=(ImageView)convertView.findViewById(R.id.iv_gift_icon2);
                holder.nameView2=(TextView)convertView.findViewById(R.id.tv_gift_name2);
                holder.priceView2=(TextView)convertView.findViewById(R.id.tv_gift_price2);
                holder.numView2=(TextView)convertView.findViewById(R.id.la_gift_num2);

                holder.itemLayout3 = (RelativeLayout)convertView.findViewById(R.id.rl_gift3);
                holder.icon3=(ImageView)convertView.findViewById(R.id.iv_gift_icon3);
                holder.nameView3=(TextView)convertView.findViewById(R.id.tv_gift_name3);
                holder.priceView3=(TextView)convertView.findViewById(R.id.tv_gift_price3);
                holder.numView3=(TextView)convertView.findViewById(R.id.la_gift_num3);

                convertView.setTag(holder);
            }
            else {
                holder = (GiftRowHolder) convertView.getTag();
            }


            int start = position * 3;
            try {
                if(start < gifts.size()){
                    final CountedSelectableItem gift = gifts.get(position*3);
                    if (gift !=null)
                    {
                        holder.itemLayout1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getPicture(),holder.icon1, imageOptions, null);
                        holder.priceView1.setText(""+gift.getRank());
                        holder.nameView1.setText(""+gift.getName());
                        holder.numView1.setText(""+gift.getCount());
                    }
                    else
                    {
                        holder.itemLayout1.setVisibility(View.INVISIBLE);
                        holder.itemLayout1.setOnClickListener(null);
                    }
                }else{
                    holder.itemLayout1.setVisibility(View.INVISIBLE);
                    holder.itemLayout1.setOnClickListener(null);
                }

                if(position *3 + 1 < gifts.size()){

                    final CountedSelectableItem gift = gifts.get(position*3 + 1);
                    if (gift !=null)
                    {
                        holder.itemLayout2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getPicture(),holder.icon2, imageOptions, null);
                        holder.priceView2.setText(""+gift.getRank());
                        holder.nameView2.setText(""+gift.getName());
                        holder.numView2.setText(""+gift.getCount());
                    }
                    else
                    {
                        holder.itemLayout2.setVisibility(View.INVISIBLE);
                        holder.itemLayout2.setOnClickListener(null);
                    }
                }else{
                    holder.itemLayout2.setVisibility(View.INVISIBLE);
                    holder.itemLayout2.setOnClickListener(null);
                }

                if(position*3 + 2 < gifts.size()){
                    final CountedSelectableItem gift = gifts.get(position*3 + 2);
                    if (gift !=null)
                    {
                        holder.itemLayout3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getPicture(),holder.icon3, imageOptions, null);
                        holder.priceView3.setText(""+gift.getRank());
                        holder.nameView3.setText(""+gift.getName());
                        holder.numView3.setText(""+gift.getCount());
                    }
                    else
                    {
                        holder.itemLayout3.setVisibility(View.INVISIBLE);
                        holder.itemLayout3.setOnClickListener(null);
                    }
                }else{
                    holder.itemLayout3.setVisibility(View.INVISIBLE);
                    holder.itemLayout3.setOnClickListener(null);
                }

            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * A positive position appends at the end, 0 inserts at the front, and a negative position
         * makes List.addAll throw. handleSendedList passes 1, so replies are appended. The grid is
         * redrawn afterwards.
         */
        public void addGifts(int position, List<CountedSelectableItem> divices) {
            if (position > 0) {
                gifts.addAll(gifts.size(), divices);
            } else {
                gifts.addAll(position, divices);
            }
            notifyDataSetChanged();
        }

        public List<CountedSelectableItem> getGifts() {
            return gifts;
        }

        /**
         * Replaces the list without redrawing, so the caller must call notifyDataSetChanged.
         */
        public void setGifts(List<CountedSelectableItem> gifts) {
            this.gifts = gifts;
        }


    }

    /**
     * Uses the same three-per-row layout and methods as SendedGiftAdapter, for the cabinet grid.
     * handleCabinetList passes 1 to addGifts, after clearing, so each reply appends into an empty
     * list.
     */
    class CabinetGiftAdapter extends BaseAdapter {

        private Context                   context;
        private List<CountedSelectableItem> gifts;

        public CabinetGiftAdapter()
        {
        }

        public Object getItem(int position) {
            return getGift(position);
        }



        public CabinetGiftAdapter(Context context, List<CountedSelectableItem> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        public int getCount() {
            return gifts == null ? 0:(gifts.size()%3 == 0?(gifts.size()/3):(gifts.size()/3 + 1));
        }

        public CountedSelectableItem getGift(int position) {
            return gifts == null || position < 0 || position >= getCount() ? null : gifts.get(position * 3);
        }

        public long getItemId(int position) {
            return position;
        }

        private class GiftRowHolder {
            RelativeLayout itemLayout1;
            ImageView icon1;
            TextView nameView1;
            TextView priceView1;
            TextView numView1;

            RelativeLayout itemLayout2;
            ImageView icon2;
            TextView nameView2;
            TextView priceView2;
            TextView numView2;

            RelativeLayout itemLayout3;
            ImageView icon3;
            TextView nameView3;
            TextView priceView3;
            TextView numView3;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GiftRowHolder holder ;
            if (convertView == null )
            {
                convertView = getLayoutInflater().inflate(R.layout.la_item_gift_group, parent, false);
                holder = new GiftRowHolder();
                holder.itemLayout1 = (RelativeLayout)convertView.findViewById(R.id.rl_gift1);
                holder.icon1=(ImageView)convertView.findViewById(R.id.iv_gift_icon1);
                holder.nameView1=(TextView)convertView.findViewById(R.id.tv_gift_name1);
                holder.priceView1=(TextView)convertView.findViewById(R.id.tv_gift_price1);
                holder.numView1=(TextView)convertView.findViewById(R.id.la_gift_num1);

                holder.itemLayout2 = (RelativeLayout)convertView.findViewById(R.id.rl_gift2);
                holder.icon2=(ImageView)convertView.findViewById(R.id.iv_gift_icon2);
                holder.nameView2=(TextView)convertView.findViewById(R.id.tv_gift_name2);
                holder.priceView2=(TextView)convertView.findViewById(R.id.tv_gift_price2);
                holder.numView2=(TextView)convertView.findViewById(R.id.la_gift_num2);

                holder.itemLayout3 = (RelativeLayout)convertView.findViewById(R.id.rl_gift3);
                holder.icon3=(ImageView)convertView.findViewById(R.id.iv_gift_icon3);
                holder.nameView3=(TextView)convertView.findViewById(R.id.tv_gift_name3);
                holder.priceView3=(TextView)convertView.findViewById(R.id.tv_gift_price3);
                holder.numView3=(TextView)convertView.findViewById(R.id.la_gift_num3);

                convertView.setTag(holder);
            }
            else {
                holder = (GiftRowHolder) convertView.getTag();
            }


            int start = position * 3;
            try {
                if(start < gifts.size()){
                    final CountedSelectableItem gift = gifts.get(position*3);
                    if (gift !=null)
                    {
                        holder.itemLayout1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getPicture(),holder.icon1, imageOptions, null);
                        holder.priceView1.setText(""+gift.getRank());
                        holder.nameView1.setText(""+gift.getName());
                        holder.numView1.setText(""+gift.getCount());
                    }
                    else
                    {
                        holder.itemLayout1.setVisibility(View.INVISIBLE);
                        holder.itemLayout1.setOnClickListener(null);
                    }
                }else{
                    holder.itemLayout1.setVisibility(View.INVISIBLE);
                    holder.itemLayout1.setOnClickListener(null);
                }

                if(position *3 + 1 < gifts.size()){

                    final CountedSelectableItem gift = gifts.get(position*3 + 1);
                    if (gift !=null)
                    {
                        holder.itemLayout2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getPicture(),holder.icon2, imageOptions, null);
                        holder.priceView2.setText(""+gift.getRank());
                        holder.nameView2.setText(""+gift.getName());
                        holder.numView2.setText(""+gift.getCount());
                    }
                    else
                    {
                        holder.itemLayout2.setVisibility(View.INVISIBLE);
                        holder.itemLayout2.setOnClickListener(null);
                    }
                }else{
                    holder.itemLayout2.setVisibility(View.INVISIBLE);
                    holder.itemLayout2.setOnClickListener(null);
                }

                if(position*3 + 2 < gifts.size()){
                    final CountedSelectableItem gift = gifts.get(position*3 + 2);
                    if (gift !=null)
                    {
                        holder.itemLayout3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getPicture(),holder.icon3, imageOptions, null);
                        holder.priceView3.setText(""+gift.getRank());
                        holder.nameView3.setText(""+gift.getName());
                        holder.numView3.setText(""+gift.getCount());
                    }
                    else
                    {
                        holder.itemLayout3.setVisibility(View.INVISIBLE);
                        holder.itemLayout3.setOnClickListener(null);
                    }
                }else{
                    holder.itemLayout3.setVisibility(View.INVISIBLE);
                    holder.itemLayout3.setOnClickListener(null);
                }

            } catch (Exception e) {
            }
            return convertView;
        }

        public void addGifts(int position, List<CountedSelectableItem> divices) {
            if (position > 0) {
                gifts.addAll(gifts.size(), divices);
            } else {
                gifts.addAll(position, divices);
            }
            notifyDataSetChanged();
        }

        public List<CountedSelectableItem> getGifts() {
            return gifts;
        }

        public void setGifts(List<CountedSelectableItem> gifts) {
            this.gifts = gifts;
        }
    }
    /**
     * These accessors give the receiver, onRefresh and the handle methods direct access to each
     * tab's page counter and loading flag.
     */
    public int getSendedPage() {
        return sendedPage;
    }

    public void setSendedPage(int mPage) {
        this.sendedPage = mPage;
    }

    public boolean isSendedLoading() {
        return sendedLoading;
    }

    public void setSendedLoading(boolean sendedLoading) {
        this.sendedLoading = sendedLoading;
    }

    public boolean isCabinetLoading() {
        return cabinetLoading;
    }

    public void setCabinetLoading(boolean cabinetLoading) {
        this.cabinetLoading = cabinetLoading;
    }

    public int getCabinetPage() {
        return cabinetPage;
    }

    public void setCabinetPage(int cabinetPage) {
        this.cabinetPage = cabinetPage;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onPause reports the same page name to onPageEnd, so the start and end calls refer to one
        // page.
        MobclickAgent.onPageStart("送出的礼物分组男");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("送出的礼物分组男");
        MobclickAgent.onPause(this);
    }
}
