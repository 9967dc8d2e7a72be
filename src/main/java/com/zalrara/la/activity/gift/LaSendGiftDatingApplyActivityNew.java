/*
 * Lets the user pick a gift, from the gift store or from their gift cabinet, to send with a dating
 * application, and returns the outcome to the caller. onCreate reads the dating extras and a
 * minimum gift price from stored config, then initViews builds the store list from locally stored
 * gifts and asks the server for the cabinet. The cabinet reply comes back as a broadcast, is
 * passed through the handler as message 8 or 9, and fills the cabinet list. Tapping a gift slot
 * opens a confirm dialog that records the choice in the gift_* fields and selectedSource.
 * Confirming sends the application, and onBroadcastReceived either finishes with RESULT_OK, offers
 * a top-up, or shows the server's reason.
 */
package com.zalrara.la.activity.gift;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.PricedItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * Screen with two tabs, store and cabinet, each a list of rows holding three gifts. isckLayout
 * records which tab is showing.
 */
public class LaSendGiftDatingApplyActivityNew extends LaBaseActivity  implements View.OnClickListener{

    private static final String TAG = "LaSendGiftDatingApplyActivityNew";
    private final char charBackspace = '\b';
    private final char charTab = '\t';
    private TextView storeTitle;
    private TextView cabinetTitle;
    private LayoutInflater inflater;
    private ListView giftListView;
    private ListView cabinetListView;
    private GiftAdapter adapter;
    private CabinetAdapter cabinetAdapter;
    private List<PricedItem> storeGifts = null;
    /**
     * Store gifts priced at or above min_price, sorted, backing GiftAdapter. The adapter holds
     * this same list object.
     */
    private List<PricedItem> offeredStoreGifts=new ArrayList<PricedItem>();
    /**
     * Cabinet gifts shared by reference with CabinetAdapter. It starts empty and is filled when
     * the cabinet reply arrives.
     */
    private List<CountedSelectableItem> cabinetGifts=new ArrayList<CountedSelectableItem>();
    private List<CountedSelectableItem> giftList=new ArrayList<CountedSelectableItem>();
    private TextView tv_recycle;
    private String fromPage = null ;
    private String datingId = "";//约会id
    private String datingUid = "";//约会uid
    private String datingType = "";
    private String datingTopic = "";
    /**
     * Log line built when the user confirms a gift. After the reply, ",1" (success) or ",0"
     * (failure) is appended and it is uploaded; while it is empty nothing is uploaded.
     */
    private String pendingRecord = "";//日志二:用户确认那一次记录
    private DisplayImageOptions options;
    private RelativeLayout rl_gift_store,rl_gift_cabinet;
    private ImageView iv_check_lc,iv_check_ck;
    private TextView empty_tv_cz;
    private TextView countText;
    private TextView tv_tip;
    private boolean isckLayout= false;
    /**
     * Set by showGiftConfirmDialog and sent to the server as the btn_statue argument of
     * sendGiftRequest.
     */
    private int selectedSource=1;//1,礼品商店；2,礼物柜
    /**
     * The gift_* fields hold the gift last shown in the confirm dialog. The OK button reads them
     * for the request, and the success reply copies gift_url and gift_name into the result intent.
     */
    private int gift_id=-1;
    private String gift_url="";
    private String gift_name="";
    private int gift_cost=0;
    /**
     * Default minimum, replaced in onCreate from stored config before initViews filters with it.
     * Gifts from either source below this value are not listed.
     */
    private int min_price=20;
    /**
     * Current time in milliseconds, appended to every broadcast action this screen uses, so that
     * only replies to this instance's own requests match.
     */
    private String actionSuffix = "";

    /**
     * Wires the tab titles and back button, checks the stored user sex, and builds both adapters.
     * It must run after min_price is set, because the store filter below reads it.
     */
    private void initViews() {
        storeTitle=(TextView)findViewById(R.id.title_gift_store);
        cabinetTitle=(TextView)findViewById(R.id.title_gift_cabinet);
        iv_check_lc=(ImageView)findViewById(R.id.iv_store_selected);
        iv_check_ck=(ImageView)findViewById(R.id.iv_cabinet_selected);
        storeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title of the tab already shown does nothing. Only a switch calls
                // showStore or showCabinet.
                if(isckLayout){
                    showStore();
                }

            }
        });
        cabinetTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isckLayout){
                    showCabinet();
                }
            }
        });
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        giftListView = (ListView) findViewById(R.id.listview_gift_store);
        cabinetListView=(ListView) findViewById(R.id.listview_gift_cabinet);
        rl_gift_store = (RelativeLayout) findViewById(R.id.rl_gift_store);
        empty_tv_cz = (TextView)findViewById(R.id.empty_tv_store);
        rl_gift_cabinet = (RelativeLayout) findViewById(R.id.rl_gift_cabinet);
        // empty_tv_cz is assigned twice, so it ends up as the cabinet's empty tip. That is the
        // view showCabinetGifts and message 9 toggle.
        empty_tv_cz = (TextView)findViewById(R.id.empty_tv_cabinet);

        // The stored sex must parse to 1 or 2. A missing value, any other number or non-numeric
        // text shows the error toast and finishes the screen.
        String sexN = PrefsDataProvider.getUserInfoValue(activity, "sex");
        int sex = -1;
        if (TextUtils.isEmpty(sexN)) {
            activityHelper.showToast("对不起，出错了");
            this.finish();
        }else{
            try {
                sex = Integer.parseInt(sexN);
                if((sex!=2)&&(sex!=1))
                {
                    activityHelper.showToast("对不起，出错了");
                    this.finish();
                }
            } catch (Exception e) {
                activityHelper.showToast("对不起，出错了");
                this.finish();
            }
        }
        // No gifts configured for this sex means the cached server config is unusable. It is
        // cleared and a resync started before the network-failure toast and finish.
        int length = AppUtils.getGiftCount(activity, sex);
        if (length <= 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            this.finish();
        }
        // Copies the stored list into a new ArrayList, so the filtering and sorting below act on
        // this copy.
        storeGifts = new ArrayList<PricedItem>(PrefsDataProvider.getInstance().getVipList(sex));
        if (storeGifts.size() == 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            this.finish();
        }
        for(PricedItem item : storeGifts){
            // Store gifts priced below min_price are not offered. Example: with min_price 20, an
            // item priced 10 is left out of offeredStoreGifts.
            if(item.getPrice() >= min_price) {
                offeredStoreGifts.add(item);
            }
        }
        // The order comes from PricedItem's own compareTo.
        Collections.sort(offeredStoreGifts);
        adapter = new GiftAdapter(LaSendGiftDatingApplyActivityNew.this, offeredStoreGifts);
        giftListView.setAdapter(adapter);
//准备用于网络请求数据的数据开始
        cabinetAdapter = new CabinetAdapter(this, cabinetGifts);
        cabinetListView.setAdapter(cabinetAdapter);
//准备用于网络请求数据的数据结束
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_select_gift_dating_apply_new);
        // Example: if this runs at time T, the cabinet reply action becomes the cabinet base
        // action followed by T. A second instance of this screen gets a different suffix and
        // ignores this one's replies.
        actionSuffix =  System.currentTimeMillis() + "";
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.la_pic_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.la_pic_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.la_pic_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The dating id, uid, type and topic are read here and reused in the request, the success
        // result and every log line.
        fromPage = getIntent().getStringExtra("frompage");
        datingId = getIntent().getStringExtra("datignid");
        datingUid = getIntent().getStringExtra("datinguid");
        datingType = getIntent().getStringExtra("datingtype");
        datingTopic = getIntent().getStringExtra("datingtopic");
        try {
            // min_price comes from the stored number config. A value of -1000 from
            // JsonUtils.getInt, or any exception while parsing, falls back to 20.
            JsonObject jsonObjectCfg = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_base_num_config"));
            min_price = JsonUtils.getInt(jsonObjectCfg,"min_gift_price");
            if(min_price == -1000){
                min_price = 20;
            }
        } catch (Exception e) {
            min_price = 20;
            e.printStackTrace();
        }
        // Without a dating id the request cannot name its dating, so the screen shows the error
        // toast and closes.
        if(TextUtils.isEmpty(datingId)){
            activityHelper.showToast("对不起，出错了");
            finish();
        }
        initViews();
        // A "page" extra of "cabinet" opens the cabinet tab. Any other value, or none, opens the
        // store.
        if("cabinet".equals(getIntent().getStringExtra("page"))){
            showCabinet();
        }else {
            showStore();
        }
        inflater = LayoutInflater.from(activity);
        // The receiver is registered before the cabinet request is sent, so the reply cannot
        // arrive before anything is listening for it.
        IntentFilter intf = new IntentFilter();
        intf.addAction("com.ralnetia.action_la_my_gift_cabinet_apply" + actionSuffix);
        AppUtils.registerAppReceiver(activity, giftExchangeListener,intf);
        BizUtil.getInstance().getMyGiftCabinet(activity,"com.ralnetia.action_la_my_gift_cabinet_apply" + actionSuffix);
    }

    /**
     * Makes the store tab the visible one. Its title is highlighted, its check mark shown and its
     * list shown, while the cabinet's title is greyed, its mark hidden and its list removed.
     * showCabinet below is the exact mirror.
     */
    private void showStore() {
        isckLayout=false;
        cabinetTitle.setTextColor(resources.getColor(R.color.la_black_a5));
        storeTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
        iv_check_ck.setVisibility(View.INVISIBLE);
        iv_check_lc.setVisibility(View.VISIBLE);
        rl_gift_store.setVisibility(View.VISIBLE);
        rl_gift_cabinet.setVisibility(View.GONE);
    }

    private void showCabinet() {
        isckLayout=true;
        storeTitle.setTextColor(resources.getColor(R.color.la_black_a5));
        cabinetTitle.setTextColor(resources.getColor(R.color.la_theme_color_new));
        iv_check_lc.setVisibility(View.INVISIBLE);
        iv_check_ck.setVisibility(View.VISIBLE);
        rl_gift_cabinet.setVisibility(View.VISIBLE);
        rl_gift_store.setVisibility(View.GONE);
    }

    /**
     * Only the first event of a back press (repeat count 0) cancels and finishes. A held back
     * key's repeats return true without doing anything, and every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED);
            this.finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Receives the cabinet reply and passes it to the handler as a message, so
     * handleDelayedMessage updates the lists.
     */
    private BroadcastReceiver giftExchangeListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast closes the progress dialog, whatever its action.
            dismissProgressDialog();
            String action = intent.getAction();
            String response = intent.getStringExtra("msg");
            Message m = handler.obtainMessage();
            Bundle b = new Bundle();
            // Only the cabinet reply is handled here. Result "0" forwards the whole response as
            // message 8. "-99" sends message 9 carrying the server's reason, and any other result
            // sends 9 without one. If parsing throws, message 9 is sent so the cabinet shows its
            // empty tip.
            if (("com.ralnetia.action_la_my_gift_cabinet_apply" + actionSuffix).equals(action)) {
                try {
                    Logger.info("yasuo", "礼物柜-->" + response);
                    JsonObject json = new JsonObject(response);
                    String result = JsonUtils.getString(json, "result");

                    if (result.equals("0")) {
                        m.what = 8;
                        b.putString("msg", response);
                    } else if (result.equals("-99")) {
                        b.putString("msg", JsonUtils.getString(json, "reason"));
                        m.what = 9;
                    } else {
                        m.what = 9;
                    }
                } catch (Exception e) {
                    m.what = 9;
                } finally {
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }
        }
    };


    /**
     * Removes the cabinet receiver. An exception here, for example because the receiver is no
     * longer registered, is printed and destruction continues.
     */
    @Override
    protected void onDestroy() {
        try {
            if (giftExchangeListener != null)
                unregisterReceiver(giftExchangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Taps that AppUtils reports as fast double clicks are dropped. Of the ids, only the close
     * icon is handled; it cancels and finishes.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick())
            return;

        switch (v.getId()) {
            case R.id.iv_gift_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Replaces any previous action receiver with a fresh one bound to the apply action plus
     * actionSuffix, then sends the application. onBroadcastReceived handles the reply to that
     * action.
     */
    private void sendGiftRequest(String giftId,String sendUid,String msg,String giftCost, String btn_statue){

        showProgressDialog("努力请求中，请稍候…");
        //准备接受请求数据开始
        this.unregisterActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_apply_dating_compete"+ actionSuffix);
        receiver = new LaBaseActivity.KcBroadcastReceiver();
        AppUtils.registerAppReceiver(this, receiver, filter);
        //准备接受请求数据结束
        BizUtil.getInstance().applyDatingWithGift(activity,""+sendUid,""+giftId,msg,btn_statue,giftCost,"com.ralnetia.action_la_apply_dating_compete"+actionSuffix);
    }


    /**
     * Handles the reply to the gift application. The code only acts on the apply action with this
     * instance's suffix.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String response = intent.getStringExtra("msg");
        try {

            JsonObject json = new JsonObject(response);
            String result = JsonUtils.getString(json, "result");
            String action = intent.getAction();
            Logger.info("sendgift", "action-->" + action);
            if (("com.ralnetia.action_la_apply_dating_compete"+ actionSuffix ).equals(action)) {
                dismissProgressDialog();
                // Result "0": the pending selection log is uploaded with ",1". The screen then
                // finishes with RESULT_OK and an intent holding the dating id, send time, gift
                // picture and name, plus "myrank" if present.
                if ("0".equals(result)) {
                    if(!TextUtils.isEmpty(pendingRecord)){
                        BizUtil.getInstance().uploadLog(activity, pendingRecord + ",1");
                    }
                    // Uses the server's "time" when present, otherwise the local current time.
                    String responseTime = JsonUtils.getString(json, "time");
                    if(TextUtils.isEmpty(responseTime)){
                        responseTime = AppUtils.getCurrentTime();
                    }
                    // The reply's "data" object goes back as its string form under "myrank". When
                    // the reply has no data object, that extra is left out.
                    JsonObject myRank = JsonUtils.getJsonObject(json,"data");
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("message","");
                    dataIntent.putExtra("datingid",datingId);
                    dataIntent.putExtra("sendtime",responseTime);
                    dataIntent.putExtra("gifturl", gift_url);
                    dataIntent.putExtra("giftname", gift_name);
                    if(myRank!=null){
                        Logger.info("myrank",myRank.toString());
                        dataIntent.putExtra("myrank",myRank.toString());
                    }
                    LaSendGiftDatingApplyActivityNew.this.setResult(RESULT_OK, dataIntent);
                    finish();
                } else if ("13".equals(result)) {
                    if(!TextUtils.isEmpty(pendingRecord)){
                        BizUtil.getInstance().uploadLog(activity, pendingRecord + ",0");
                    }
                    BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_APPLY_FAIL + "," + datingUid + "," + datingId + "," + datingType + "," + datingTopic + ",0");
                    JsonObject jsondata = JsonUtils.getJsonObject(json, "data");
                    int total_coins = JsonUtils.getInt(jsondata, "balance");
                    String msg = JsonUtils.getString(json, "reason");
                    String mTitle = "";
                    String mMsg = msg;
                    String mPositiveBtn = resources.getString(R.string.la_buy_beans_now);
                    String mNegativeBtn = "";
                    DialogInterface.OnClickListener mPositiveBtnListener = new DialogInterface.OnClickListener() {


                        // The buy button opens the coins exchange screen, passing fromPage as
                        // "topage", and closes this screen.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 余额不足，跳转到兑换界面
                            Intent intent = new Intent(activity, LaCoinsExchangeActivity.class);
                            intent.putExtra("topage", fromPage);
                            startActivity(intent);
                            finish();
                        }
                    };
                    DialogInterface.OnClickListener mNegativeBtnListener = null;
                    boolean isSchedule = false;
                    int layoutResId = R.layout.la_custom_dialog_with_closebtn;
                    // Shows the dialog with an empty title, no negative button and the layout that
                    // has a close button.
                    AppUtils.createCustomDialog(mTitle, mMsg, mPositiveBtn, mNegativeBtn, mPositiveBtnListener, mNegativeBtnListener, null, isSchedule, context, layoutResId, null).show();
                } else {
                    if(!TextUtils.isEmpty(pendingRecord)){
                        BizUtil.getInstance().uploadLog(activity, pendingRecord + ",0");
                    }
                    BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_APPLY_FAIL + "," + datingUid + "," + datingId + "," + datingType + "," + datingTopic + ",0");
                    activityHelper.showToast(JsonUtils.getString(json, "reason"), Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Leaving through the title bar's left button reports RESULT_CANCELED to the caller.
     */
    @Override
    protected void onLeftButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Message 8 carries the full cabinet reply to render. If it does not parse, the exception is
     * swallowed and the cabinet list stays as it was.
     */
    @Override
    protected void handleDelayedMessage(Message msg) {

        JsonObject json;
        switch (msg.what) {
            case 8:
                //拿到礼品柜数据用于更新界面
                Bundle bu = msg.getData();
                try {
                    json = new JsonObject(bu.getString("msg"));
                    showCabinetGifts(json);
                } catch (Exception e) {

                }
                break;
            // Message 9 shows the empty tip only while no cabinet gifts are loaded, so a failed
            // refresh does not hide a list already shown.
            case 9:

                //没拿到礼品柜数据，显示空提示
                if (cabinetGifts.size() <= 0) {
                    empty_tv_cz.setVisibility(View.VISIBLE);
                    cabinetListView.setVisibility(View.GONE);
                }
                break;
        }
    }

    //开始礼物柜ui更新逻辑;
    private void showCabinetGifts(JsonObject json) throws JsonException {
        // Parses the reply's "data" array into cabinet items, keeps those whose rank is at least
        // min_price, and replaces cabinetGifts with them. It then shows either the list or the
        // empty tip.
        List<CountedSelectableItem> countedSelectableItemList = new ArrayList<CountedSelectableItem>();
        try {
            Logger.info("textlog", "礼物柜===" + json.toString());
        } catch (Exception e) {
        }
        // When "data" is missing, only the empty tip is shown. cabinetGifts is not cleared in this
        // case.
        JsonArray dataarray = JsonUtils.getJsonArray(json, "data");
        if(null == dataarray){
            empty_tv_cz.setVisibility(View.VISIBLE);
            cabinetListView.setVisibility(View.GONE);
            return;
        }
        CountedSelectableItem countedSelectableItem;
        for (int i = 0; i < dataarray.length(); i++) {
            countedSelectableItem = parseCountedSelectableItem(dataarray.getJsonObject(i));
            // Entries that fail to parse come back null and are skipped, like those under
            // min_price. Example: with min_price 20, items costing 10, 20 and 30 keep the last
            // two.
            if (countedSelectableItem != null && countedSelectableItem.getRank()>=min_price) {
                countedSelectableItemList.add(countedSelectableItem);
            }
        }
        // cabinetGifts is the same list object the adapter was built with. It is cleared and refilled
        // in place rather than replaced.
        cabinetGifts.clear();
        cabinetGifts.addAll(countedSelectableItemList);

        // An empty result after filtering shows the tip. Otherwise the list is made visible and
        // the adapter is told its data changed.
        if(cabinetGifts.size()==0){
            empty_tv_cz.setVisibility(View.VISIBLE);
            cabinetListView.setVisibility(View.GONE);
        }else{
            cabinetListView.setVisibility(View.VISIBLE);
            empty_tv_cz.setVisibility(View.GONE);
            cabinetAdapter.setGifts(cabinetGifts);
            cabinetAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Maps one cabinet entry onto the item. The server's "costcoin" becomes the rank, which this
     * screen treats as the price. If any field read throws, the method returns null, not a partly
     * filled item.
     */
    private CountedSelectableItem parseCountedSelectableItem(JsonObject jsonObject) {
        CountedSelectableItem aCountedSelectableItem = null;
        try {
            aCountedSelectableItem = new CountedSelectableItem();
            aCountedSelectableItem.setId(JsonUtils.getInt(jsonObject, "giftid"));
            aCountedSelectableItem.setName(JsonUtils.getString(jsonObject, "giftname"));
            aCountedSelectableItem.setPicture(JsonUtils.getString(jsonObject, "gifturl"));
            aCountedSelectableItem.setRank(JsonUtils.getInt(jsonObject, "costcoin"));
            aCountedSelectableItem.setCount(JsonUtils.getInt(jsonObject, "count"));
        } catch (Exception e) {
            e.printStackTrace();
            aCountedSelectableItem = null;
        }
        return aCountedSelectableItem;

    }

    //结束礼物柜ui更新逻辑;

    class GiftAdapter extends BaseAdapter {

        /**
         * 上下文
         */
        private Context context;
        /**
         * gift rows数据源
         */
        private List<PricedItem> gifts;

        /**
         * The getter and setter share the list by reference with the caller, without copying it.
         */
        public List<PricedItem> getGifts() {
            return gifts;
        }

        public void setGifts(List<PricedItem> gifts) {
            this.gifts = gifts;
        }

        public GiftAdapter() {
            super();

        }

        public GiftAdapter(Context context, List<PricedItem> gifts) {
            super();
            this.context = context;
            this.gifts = gifts;
        }

        /**
         * group 个数
         */
        @Override
        public int getCount() {
            // Counts rows of three, rounding up. Example: 7 gifts gives 7 / 3 = 2 with remainder
            // 1, so 3 rows; 6 gifts gives exactly 2.
            if (gifts == null) return 0;
            int childCount = gifts.size() % 3 == 0 ? gifts.size() / 3 : (gifts.size() / 3 + 1);
            return childCount;
        }

        @Override
        public Object getItem(int groupPosition) {
            return getGiftAt(groupPosition);
        }

        /**
         * Returns the first gift of the given row, or null for a row outside 0 to getCount() - 1.
         * Example: row 2 returns gifts[6].
         */
        public PricedItem getGiftAt(int groupPosition) {
            if (gifts == null || groupPosition < 0 || groupPosition >= getCount())
                return null;
            return gifts.get(groupPosition * 3);
        }

        @Override
        public long getItemId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Fills one recycled row with gifts at indices row*3, row*3+1 and row*3+2. A slot past the
         * end of the list, or holding null, is made invisible and has its click listener removed,
         * so a reused row keeps no earlier gift. Example: with 7 gifts, row 2 shows only index 6.
         */
        @Override
        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
            GiftViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.la_item_select_gift_new, parent, false);
                holder = new GiftViewHolder();
                holder.slot1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
                holder.slot1Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
                holder.slot1Name = (TextView) convertView.findViewById(R.id.tv_gift_name1);
                holder.slot1Price = (TextView) convertView.findViewById(R.id.tv_gift_price1);

                holder.slot2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
                holder.slot2Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
                holder.slot2Name = (TextView) convertView.findViewById(R.id.tv_gift_name2);
                holder.slot2Price = (TextView) convertView.findViewById(R.id.tv_gift_price2);

                holder.slot3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
                holder.slot3Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
                holder.slot3Name = (TextView) convertView.findViewById(R.id.tv_gift_name3);
                holder.slot3Price = (TextView) convertView.findViewById(R.id.tv_gift_price3);

                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }

            // Any exception while filling the row is swallowed, and the row is returned as far as
            // it was filled.
            try {
                if ((groupPosition * 3) < gifts.size()) {
                    final PricedItem aFlowerRank = gifts.get(groupPosition * 3 + 0);
                    if (aFlowerRank != null) {
                        holder.slot1Layout.setVisibility(View.VISIBLE);
                        // imageLoader is inherited. While loading, for an empty URI or on failure,
                        // it shows the default picture set in options.
                        imageLoader.displayImage(aFlowerRank.getPicture(), holder.slot1Icon, options, null);
                        holder.slot1Price.setText("" + aFlowerRank.getPrice());
                        holder.slot1Name.setText("" + aFlowerRank.getName());
                        holder.slot1Layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the confirm dialog for this slot's gift. The dialog then
                                // sets the selection fields.
                                showGiftConfirmDialog(activity, aFlowerRank);

                            }
                        });
                    } else {
                        holder.slot1Layout.setVisibility(View.INVISIBLE);
                        holder.slot1Layout.setOnClickListener(null);
                    }
                } else {
                    holder.slot1Layout.setVisibility(View.INVISIBLE);
                    holder.slot1Layout.setOnClickListener(null);
                }


                if (((groupPosition * 3) + 1) < gifts.size()) {
                    final PricedItem bFlowerRank = gifts.get(groupPosition * 3 + 1);
                    if (bFlowerRank != null) {
                        holder.slot2Layout.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(bFlowerRank.getPicture(), holder.slot2Icon, options, null);
                        holder.slot2Price.setText("" + bFlowerRank.getPrice());
                        holder.slot2Name.setText("" + bFlowerRank.getName());
                        holder.slot2Layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showGiftConfirmDialog(activity, bFlowerRank);

                            }
                        });
                    } else {
                        holder.slot2Layout.setVisibility(View.INVISIBLE);
                        holder.slot2Layout.setOnClickListener(null);
                    }
                } else {
                    holder.slot2Layout.setVisibility(View.INVISIBLE);
                    holder.slot2Layout.setOnClickListener(null);
                }


                if (((groupPosition * 3) + 2) < gifts.size()) {
                    final PricedItem cFlowerRank = gifts.get(groupPosition * 3 + 2);
                    if (cFlowerRank != null) {
                        holder.slot3Layout.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(cFlowerRank.getPicture(), holder.slot3Icon, options, null);
                        holder.slot3Price.setText("" + cFlowerRank.getPrice());
                        holder.slot3Name.setText("" + cFlowerRank.getName());
                        holder.slot3Layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showGiftConfirmDialog(activity, cFlowerRank);
                            }
                        });
                    } else {
                        holder.slot3Layout.setVisibility(View.INVISIBLE);
                        holder.slot3Layout.setOnClickListener(null);
                    }
                } else {
                    holder.slot3Layout.setVisibility(View.INVISIBLE);
                    holder.slot3Layout.setOnClickListener(null);
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Caches the views of a row's three slots, so a recycled row skips findViewById.
         */
        private class GiftViewHolder {
            RelativeLayout slot1Layout;
            ImageView slot1Icon;
            TextView slot1Name;
            TextView slot1Price;

            RelativeLayout slot2Layout;
            ImageView slot2Icon;
            TextView slot2Name;
            TextView slot2Price;

            RelativeLayout slot3Layout;
            ImageView slot3Icon;
            TextView slot3Name;
            TextView slot3Price;

        }

    }

    /**
     * Same three-per-row layout as GiftAdapter. Each slot also shows the count the user holds, and
     * the rank stands in as the price.
     */
    class CabinetAdapter extends BaseAdapter {

        /**
         * 上下文
         */
        private Context context;
        /**
         * gift rows数据源
         */
        private List<CountedSelectableItem> gifts;

        public List<CountedSelectableItem> getGifts() {
            return gifts;
        }

        public void setGifts(List<CountedSelectableItem> gifts) {
            this.gifts = gifts;
        }

        public CabinetAdapter() {
            super();

        }

        public CabinetAdapter(Context context, List<CountedSelectableItem> gifts) {
            super();
            this.context = context;
            this.gifts = gifts;
        }

        /**
         * group 个数
         */
        @Override
        public int getCount() {
            // Uses the same rounding-up row count as the store. Example: 4 cabinet gifts give 2
            // rows.
            if (gifts == null) return 0;
            int childCount = gifts.size() % 3 == 0 ? gifts.size() / 3 : (gifts.size() / 3 + 1);
            return childCount;
        }

        @Override
        public Object getItem(int groupPosition) {
            return getGiftAt(groupPosition);
        }

        public CountedSelectableItem getGiftAt(int groupPosition) {
            if (gifts == null || groupPosition < 0 || groupPosition >= getCount())
                return null;
            return gifts.get(groupPosition * 3);
        }

        @Override
        public long getItemId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
            CabinetViewHolder holder = null;
            if (convertView == null) {
                // Uses the cabinet row layout, which adds a count text to each slot.
                convertView = getLayoutInflater().inflate(R.layout.la_item_gift_group, parent, false);
                holder = new CabinetViewHolder();
                holder.slot1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
                holder.slot1Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
                holder.slot1Name = (TextView) convertView.findViewById(R.id.tv_gift_name1);
                holder.slot1Price = (TextView) convertView.findViewById(R.id.tv_gift_price1);
                holder.slot1Num = (TextView) convertView.findViewById(R.id.la_gift_num1);

                holder.slot2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
                holder.slot2Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
                holder.slot2Name = (TextView) convertView.findViewById(R.id.tv_gift_name2);
                holder.slot2Price = (TextView) convertView.findViewById(R.id.tv_gift_price2);
                holder.slot2Num = (TextView) convertView.findViewById(R.id.la_gift_num2);

                holder.slot3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
                holder.slot3Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
                holder.slot3Name = (TextView) convertView.findViewById(R.id.tv_gift_name3);
                holder.slot3Price = (TextView) convertView.findViewById(R.id.tv_gift_price3);
                holder.slot3Num = (TextView) convertView.findViewById(R.id.la_gift_num3);

                convertView.setTag(holder);
            } else {
                holder = (CabinetViewHolder) convertView.getTag();
            }

            try {
                if ((groupPosition * 3) < gifts.size()) {
                    final CountedSelectableItem aFlowerRank = gifts.get(groupPosition * 3 + 0);
                    if (aFlowerRank != null) {
                        holder.slot1Layout.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(aFlowerRank.getPicture(), holder.slot1Icon, options, null);
                        // The price text shows the rank, which parseCountedSelectableItem filled
                        // from "costcoin".
                        holder.slot1Price.setText("" + aFlowerRank.getRank());
                        holder.slot1Name.setText("" + aFlowerRank.getName());
                        holder.slot1Num.setText("" + aFlowerRank.getCount());
                        holder.slot1Layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showGiftConfirmDialog(activity, aFlowerRank);

                            }
                        });
                    } else {
                        holder.slot1Layout.setVisibility(View.INVISIBLE);
                        holder.slot1Layout.setOnClickListener(null);
                    }
                } else {
                    holder.slot1Layout.setVisibility(View.INVISIBLE);
                }


                if (((groupPosition * 3) + 1) < gifts.size()) {
                    final CountedSelectableItem bFlowerRank = gifts.get(groupPosition * 3 + 1);
                    if (bFlowerRank != null) {
                        holder.slot2Layout.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(bFlowerRank.getPicture(), holder.slot2Icon, options, null);
                        holder.slot2Price.setText("" + bFlowerRank.getRank());
                        holder.slot2Name.setText("" + bFlowerRank.getName());
                        holder.slot2Num.setText("" + bFlowerRank.getCount());
                        holder.slot2Layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showGiftConfirmDialog(activity, bFlowerRank);

                            }
                        });
                    } else {
                        holder.slot2Layout.setVisibility(View.INVISIBLE);
                        holder.slot2Layout.setOnClickListener(null);
                    }
                } else {
                    holder.slot2Layout.setVisibility(View.INVISIBLE);
                    holder.slot2Layout.setOnClickListener(null);
                }


                if (((groupPosition * 3) + 2) < gifts.size()) {
                    final CountedSelectableItem cFlowerRank = gifts.get(groupPosition * 3 + 2);
                    if (cFlowerRank != null) {
                        holder.slot3Layout.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(cFlowerRank.getPicture(), holder.slot3Icon, options, null);
                        holder.slot3Price.setText("" + cFlowerRank.getRank());
                        holder.slot3Name.setText("" + cFlowerRank.getName());
                        holder.slot3Num.setText("" + cFlowerRank.getCount());
                        holder.slot3Layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showGiftConfirmDialog(activity, cFlowerRank);
                            }
                        });
                    } else {
                        holder.slot3Layout.setVisibility(View.INVISIBLE);
                        holder.slot3Layout.setOnClickListener(null);
                    }
                } else {
                    holder.slot3Layout.setVisibility(View.INVISIBLE);
                    holder.slot3Layout.setOnClickListener(null);
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        private class CabinetViewHolder {
            RelativeLayout slot1Layout;
            ImageView slot1Icon;
            TextView slot1Name;
            TextView slot1Price;
            TextView slot1Num;
            RelativeLayout slot2Layout;
            ImageView slot2Icon;
            TextView slot2Name;
            TextView slot2Price;
            TextView slot2Num;
            RelativeLayout slot3Layout;
            ImageView slot3Icon;
            TextView slot3Name;
            TextView slot3Price;
            TextView slot3Num;
        }
    }

    /**
     * Fills the dialog from the tapped gift and copies it into gift_id, gift_url, gift_name,
     * gift_cost and selectedSource. A cabinet item gives source 2 and uses its rank as the cost; a
     * store item gives source 1 and uses its price. Any other type leaves the fields from the
     * previous selection.
     */
    public void showGiftConfirmDialog(final Context mcontext, final Object gift) {
        final Dialog dialog = new Dialog(mcontext, R.style.CommonDialogStyle);
        View giftConfirmView = View.inflate(mcontext, R.layout.la_gift_select_confirm, null);
        Button btn_cancel = (Button) giftConfirmView.findViewById(R.id.btn_gift_cancel);
        ImageView icon = (ImageView) giftConfirmView.findViewById(R.id.iv_gift_icon);
        TextView name = (TextView) giftConfirmView.findViewById(R.id.tv_gift_name);
        TextView price = (TextView) giftConfirmView.findViewById(R.id.tv_gift_price);
        Button btn_ok = (Button) giftConfirmView.findViewById(R.id.btn_confirm);
        btn_ok.setText(resources.getString(R.string.la_apply));
        TextView tv_hint = (TextView) giftConfirmView.findViewById(R.id.tv_hint);
        // A hint is shown only when a positive threshold is stored and the gift costs less than
        // it. Example: threshold 50 shows the hint for a cost of 20 but not for 50; a threshold of
        // 0 never shows it.
        int hint_price = PrefsDataProvider.getPrefIntOrDefault(mcontext,"la_dating_sendgift_confirm_hint_price",0);
        if(gift instanceof CountedSelectableItem){
            CountedSelectableItem sendItemData = (CountedSelectableItem) gift;
            imageLoader.displayImage(((CountedSelectableItem) gift).getPicture(), icon, options, null);
            name.setText(sendItemData.getName());
            price.setText(sendItemData.getRank() + "");
            gift_id=sendItemData.getId();
            gift_url= sendItemData.getPicture();
            gift_name= sendItemData.getName();
            gift_cost = sendItemData.getRank();
            selectedSource=2;
        }else if(gift instanceof PricedItem){
            PricedItem sendItemData = (PricedItem) gift;
            imageLoader.displayImage(((PricedItem) gift).getPicture(), icon, options, null);
            name.setText(sendItemData.getName());
            price.setText(sendItemData.getPrice() + "");
            gift_id=sendItemData.getId();
            gift_url= sendItemData.getPicture();
            gift_name= sendItemData.getName();
            gift_cost = sendItemData.getPrice();
            selectedSource=1;
        }
        if(hint_price<=0){
            tv_hint.setText("");
        }else{
            if(gift_cost<hint_price){
                tv_hint.setText(PrefsDataProvider.getPrefStringOrDefault(mcontext,"la_sendgift_confirm_hint",""));
            }else{
                tv_hint.setText("");
            }
        }
        // Cancel closes the dialog and nothing is sent.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // Confirm checks the dating id again, builds pendingRecord with the source (1 or 2) at its
        // end, sends the request and closes the dialog. The reply later decides the suffix of the
        // log.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(datingId)) {
                    activityHelper.showToast("对不起，出错了");
                    return;
                }
                if(selectedSource==1){
                    try {
                        pendingRecord = AppConstants2.LOG_DATING_GIFT_SELECT + "," + datingUid + "," + (datingId == null ? "" : datingId) + "," + datingType + "," + datingTopic+"," + gift_id +"," + gift_cost+",1";
                    } catch (Exception e) {
                    }
                    // The store path sends a literal "1", and the cabinet path below sends
                    // selectedSource, which is 2 there.
                    sendGiftRequest(""+gift_id,datingId,"",""+gift_cost,"1");
                    dialog.dismiss();
                    dialog.cancel();
                } else if (selectedSource==2) {
                    try {
                        pendingRecord = AppConstants2.LOG_DATING_GIFT_SELECT + "," + datingUid + "," + (datingId == null ? "" : datingId) + "," + datingType + "," + datingTopic+"," + gift_id +"," + gift_cost+",2";
                    } catch (Exception e) {
                    }
                    sendGiftRequest(""+gift_id,datingId,"",""+gift_cost,""+selectedSource);
                    dialog.dismiss();
                    dialog.cancel();
                }

            }
        });

        // Tapping outside does not close the dialog, but the back key does, because cancelable is
        // true.
        dialog.setContentView(giftConfirmView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // The window sits at the top, 100 dp down, and is 40 dp narrower than the screen. Its
        // height is the content measured with no constraint. Example: density 2 and screen width
        // 720 give y = 200 and width = 640.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        giftConfirmView.measure(w, h);
        lp.y = (int) (AppConstants2.density*100);
        lp.width = (int) (AppConstants2.screenWidth - AppConstants2.density*40);
        lp.height = giftConfirmView.getMeasuredHeight();
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();
        // A cancel from the back key also dismisses the dialog. The listener is attached after
        // show(), so it only affects later cancels.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
    }

    /**
     * Starts the analytics page timer and session. The onPause below ends them under the same page
     * name, so the two names must stay equal.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选礼物竞拍");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选礼物竞拍");
        MobclickAgent.onPause(this);
    }

}
