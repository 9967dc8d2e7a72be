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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.activity.dating.LaDatingThemeSelectActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.activity.LaAbsListViewBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.GiftMessage;
import com.zalrara.la.bean.PricedItemWithExtra;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LaReceivedGiftGroupActivityFemale extends LaAbsListViewBaseActivity implements LaXListView.IXListViewListener {

    private Handler refreshHandler;

    private final char separatorA = '\u0002';

    private final char separatorB = '\u0004';

    private RelativeLayout emptyLayout;
    private RelativeLayout receivedLayout;

    private boolean loading = false;

    private int lastId = -1;

    private int page = 1;
    private boolean hasMore = true;

    private int pageId = 1;

    private boolean initialized = true;

    private GiftAdapter adapter = null;

    LinearLayout footerView = null;

    private String requestTag = "";

    private DisplayImageOptions imageOptions;

    private Button detailButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.la_received_gift_group_female);

        requestTag = "" + System.currentTimeMillis();

        initViews();

        refreshHandler = new Handler();

        initData();
    }

    private void initViews() {
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_gift_empty);
        receivedLayout = (RelativeLayout) findViewById(R.id.rl_gift_received);
        listView = (LaXListView) findViewById(R.id.xlistview_gift_received);
        ((LaXListView) listView).setXListViewListener(this);
        ((LaXListView) listView).setHeaderHide(true);
        ((LaXListView) listView).setPullLoadEnable(false);
        findViewById(R.id.btn_release_dating).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean showed = PrefsDataProvider.getPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", false);
                if(!showed) {
                    String hint = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule", "");
                    String title = PrefsDataProvider.getPrefStringOrDefault(activity, "la_dating_rule_title", "");
                    if(TextUtils.isEmpty(hint)) {
                        hint = resources.getString(R.string.la_dating_release_hint);
                    }
                    if(TextUtils.isEmpty(title)) {
                        title = resources.getString(R.string.la_dating_release_hint_title);
                    }
                    // 255: "not remind any more" confirmed, 254: cancelled
                    AppUtils.createCustomDialog(title, hint, 
                            resources.getString(R.string.la_i_know) ,"", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(
                                DialogInterface arg0,
                                int arg1) {
                            Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.top_in, 0);
                        }
                    }, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn_checkbox, resources.getString(R.string.la_not_remind_any_more), true, handler, 255, 254, true).show();
                } else {
                    Intent intent = new Intent(activity, LaDatingThemeSelectActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.top_in, 0);
                }
            }
        });
        footerView = (LinearLayout) ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.la_gift_group_bottom_view, null);
        detailButton = (Button) footerView.findViewById(R.id.btn_view_detail);
        detailButton.setBackgroundResource(R.drawable.la_view_rec_gift_detail_btn_selector);
        detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(activity, LaReceivedGiftListActivityFemale.class));
            }
        });
    }

    private void initData() {

        adapter = new GiftAdapter(activity, new ArrayList<PricedItemWithExtra>());
        ((LaXListView) listView).setAdapter(adapter);

        imageOptions =  new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
                .showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_received_gift_group" + requestTag);
        AppUtils.registerAppReceiver(activity, resultReceiver, filter);

        showProgressDialog(getString(R.string.weibo_loading));

        setPage(1);
        setLoading(true);
        BizUtil.getInstance().getReceivedGiftList(activity, "1", "" + lastId, "com.ralnetia.action_la_received_gift_group" + requestTag, "1", "");
    }

    private void loadGifts(final JsonObject json) throws JsonException {
        emptyLayout.setVisibility(View.GONE);
        ((LaXListView) listView).setVisibility(View.VISIBLE);
        List<PricedItemWithExtra> pricedItemWithExtra = new ArrayList<PricedItemWithExtra>();

        try{
            Logger.info("textlog", "我收到的==="+json.toString());
        } catch(Exception e) {

        }

        JsonArray jsonArray = JsonUtils.getJsonArray(json, "data");
        if (jsonArray == null) {
            if (page == 1) {
                setLoading(false);
                adapter.getGifts().clear();
                stopListLoading(0);
            } else {
                stopListLoading(1);
            }
            handler.sendEmptyMessage(2);
            return;
        } else {
            Logger.info("textlog", "我收到的==data.length()="+jsonArray.length());

            for(int i = 0; i < jsonArray.length(); i++) {
                PricedItemWithExtra item = parseGift(jsonArray.getJsonObject(i));
                if (item != null) {
                    pricedItemWithExtra.add(item);
                }
            }

            final int LoadPage = JsonUtils.getInt(json, "pageid");

            if (LoadPage ==1) {
                adapter.getGifts().clear();
                stopListLoading(0);
            }

            if(adapter == null){
                adapter = new GiftAdapter(activity, pricedItemWithExtra);
                ((LaXListView) listView).setAdapter(adapter);
                if (pricedItemWithExtra.size() > 0) {
                    page++;
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                if (pricedItemWithExtra.size() > 0) {
                    page++;
                }
                if(LoadPage>1){
                    adapter.appendGifts(1, pricedItemWithExtra);
                    stopListLoading(1);
                } else {
                    adapter.appendGifts(1, pricedItemWithExtra);
                }
            }

            if (pricedItemWithExtra.size() >= lastId) {
                ((LaXListView) listView).setPullLoadEnable(false);
            } else {
                ((LaXListView) listView).setPullLoadEnable(false);
            }
            Logger.info("textlog", "我收到的礼物列表==="+adapter.getGifts().size());
            if (adapter.getGifts().size() > 0) {
                ((LaXListView) listView).removeFooterView(footerView);
                ((LaXListView) listView).addFooterView(footerView);
            } else {
                handler.sendEmptyMessage(2);
            }

        }  
    }

    private  void stopListLoading(int flag){
        switch (flag) {
        case 0:
            ((LaXListView) listView).stopRefresh();
            ((LaXListView) listView).setRefreshTime("刚刚");
            break;
        case 1:
            ((LaXListView) listView).stopLoadMore();
            break;
        default:
            break;
        }
    }

    private PricedItemWithExtra parseGift(JsonObject content) {
        try{
            PricedItemWithExtra item = new PricedItemWithExtra();
            item.setId(JsonUtils.getInt(content, "giftid"));
            item.setName(JsonUtils.getString(content, "giftname"));
            item.setImageUrl(JsonUtils.getString(content, "gifturl"));
            item.setNumber(JsonUtils.getString(content, "number"));
            item.setPrice(JsonUtils.getInt(content, "giftcoin"));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private GiftMessage parseGiftSender(JsonObject content) {
        try{
            GiftMessage giftMessage = new GiftMessage();
            giftMessage.setGiftId(JsonUtils.getInt(content, "giftid"));
            giftMessage.setUid(JsonUtils.getString(content, "uid"));
            giftMessage.setAge(JsonUtils.getInt(content, "age"));
            giftMessage.setNickname(JsonUtils.getString(content, "nickname"));
            giftMessage.setPicUrl(JsonUtils.getString(content, "picurl"));
            giftMessage.setProvince(JsonUtils.getString(content, "province"));
            giftMessage.setSex(JsonUtils.getInt(content, "sex"));
            giftMessage.setGiftName(JsonUtils.getString(content, "giftname"));
            giftMessage.setGiftUrl(JsonUtils.getString(content, "gifturl"));
            giftMessage.setAddBeans(JsonUtils.getInt(content, "addbeans"));
            giftMessage.setMessage(JsonUtils.getString(content, "message"));
            return giftMessage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private CountedSelectableItem parseGiftRecord(JsonObject content) {
        try{
            CountedSelectableItem giftMessage = new CountedSelectableItem();
            giftMessage.setId(JsonUtils.getInt(content, "giftid"));
            giftMessage.setName(JsonUtils.getString(content, "giftname"));
            giftMessage.setImageUrl(JsonUtils.getString(content, "gifturl"));
            giftMessage.setCount(JsonUtils.getInt(content, "count"));
            giftMessage.setPrice(JsonUtils.getInt(content, "costcoin"));
            return giftMessage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void handleDelayedMessage (Message msg){
        super.handleDelayedMessage(msg);
        try {
            switch (msg.what) {
            case 255:
                // "not remind any more" was checked in the release hint dialog
                PrefsDataProvider.setPrefBoolean(activity, "PREFS_SHOW_DATING_RELEASE_HINT", true);
                break;
            case 4:
                try {
                    loadGifts(new JsonObject(msg.getData().getString("msg")));
                } catch (Exception e) {

                }
                break;
            case 2:
                if (adapter.getGifts().size() <= 0) {
                    ((LaXListView) listView).removeFooterView(footerView);
                    emptyLayout.setVisibility(View.VISIBLE);
                    adapter.setGifts(new ArrayList<PricedItemWithExtra>());
                    adapter.notifyDataSetChanged();
                    ((LaXListView) listView).setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        try{
            if(resultReceiver != null) {
                unregisterReceiver(resultReceiver);
            }
            GiftImageLoadingListener.loadedUrls.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!loading ) {
                    setPage(1);
                    setLoading(true);
                    BizUtil.getInstance().getReceivedGiftList(activity, "1", "" + lastId, "com.ralnetia.action_la_received_gift_group" + requestTag, "1", "");
                }
            }
        }, 0L);

    }

    @Override
    public void onLoadMore() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!hasMore ){
                    Logger.error("jjjj", "page-->"+page);
                    ((LaXListView) listView).noMoreData4Load();
                } else {
                    BizUtil.getInstance().getReceivedGiftList(activity, "" + page, "" + lastId, "com.ralnetia.action_la_received_gift_group" + requestTag, "1", "");

                }
            }
        }, 0L);

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void openSenderHome(GiftMessage sender) {
        if(!AppUtils.isNetworkUnavailable(activity)) {
            Intent intent = new Intent(activity, LaOthersHomePageActivity.class);
            intent.putExtra("toUid", sender.getUid());
            intent.putExtra("requestsource", "16014");
            startActivity(intent);
        }
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            String action = intent.getAction();
            String msg = intent.getStringExtra("msg");
            Message mess = handler.obtainMessage();
            Bundle bundle = new Bundle();
            if (("com.ralnetia.action_la_received_gift_group" + requestTag).equals(action)) {
                try {
                    JsonObject jsonObject = new JsonObject(msg);
                    String retStr = JsonUtils.getString(jsonObject, "result");
                    Logger.info("devlog", "retStr ===="+retStr+"  返回内容==="+jsonObject.toString());
                    if (page == 1) {
                        setLoading(false);
                    }
                    if (retStr.equals("0")) {
                        hasMore = true;
                        mess.what = 4;
                        bundle.putString("msg", msg);
                    }else if(retStr.equals("-99")){
                        bundle.putString("msg", JsonUtils.getString(jsonObject, "reason"));
                        mess.what = 2;
                    } else {
                        mess.what = 2;
                    }
                } catch (Exception e) {
                    mess.what = 2;
                    e.printStackTrace();
                } finally {
                    mess.setData(bundle);
                    handler.sendMessage(mess);
                }
            }
        }
    };

    class GiftAdapter extends BaseAdapter {

        private Context context;
        private List<PricedItemWithExtra> gifts;

        public GiftAdapter() {}

        public GiftAdapter(Context context, List<PricedItemWithExtra> pricedItemWithExtra) {
            this.context = context;
            this.gifts = pricedItemWithExtra;
        }

        // three gifts per row
        @Override
        public int getCount() {
            if(gifts == null) {
                return 0;
            }
            if (gifts.size() % 3 == 0) {
                return gifts.size()/3;
            } else {
                return gifts.size()/3 + 1;
            }

        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public PricedItemWithExtra getGift(int position) {
            if (gifts == null || position < 0 || position >= getCount()) {
                return null;
            }
            return gifts.get(position * 3);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.la_item_gift_group, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rl_gift_1 = (RelativeLayout) convertView.findViewById(R.id.rl_gift1);
                viewHolder.iv_gift_icon_1 = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
                viewHolder.tv_gift_name_1 = (TextView) convertView.findViewById(R.id.tv_gift_name1);
                viewHolder.tv_gift_price_1 = (TextView) convertView.findViewById(R.id.tv_gift_price1);
                viewHolder.tv_gift_num_1 = (TextView) convertView.findViewById(R.id.la_gift_num1);
                viewHolder.rl_gift_2 = (RelativeLayout) convertView.findViewById(R.id.rl_gift2);
                viewHolder.iv_gift_icon_2 = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
                viewHolder.tv_gift_name_2 = (TextView) convertView.findViewById(R.id.tv_gift_name2);
                viewHolder.tv_gift_price_2 = (TextView) convertView.findViewById(R.id.tv_gift_price2);
                viewHolder.tv_gift_num_2 = (TextView) convertView.findViewById(R.id.la_gift_num2);
                viewHolder.rl_gift_3 = (RelativeLayout) convertView.findViewById(R.id.rl_gift3);
                viewHolder.iv_gift_icon_3 = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
                viewHolder.tv_gift_name_3 = (TextView) convertView.findViewById(R.id.tv_gift_name3);
                viewHolder.tv_gift_price_3 = (TextView) convertView.findViewById(R.id.tv_gift_price3);
                viewHolder.tv_gift_num_3 = (TextView) convertView.findViewById(R.id.la_gift_num3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try{
                if (position*3 < gifts.size()) {
                    PricedItemWithExtra gift = gifts.get(position*3);
                    if (gift  != null) {
                        viewHolder.rl_gift_1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getImageUrl(), viewHolder.iv_gift_icon_1, imageOptions, null);
                        viewHolder.tv_gift_price_1.setText("" + gift.getPrice());
                        viewHolder.tv_gift_name_1.setText("" + gift.getName());
                        viewHolder.tv_gift_num_1.setText("" + gift.getNumber());
                    } else {
                        viewHolder.rl_gift_1.setVisibility(View.INVISIBLE);
                        viewHolder.rl_gift_1.setOnClickListener(null);
                    }

                } else {
                    viewHolder.rl_gift_1.setVisibility(View.INVISIBLE);
                    viewHolder.rl_gift_1.setOnClickListener(null);
                }

                if (position*3+1 < gifts.size()) {
                    PricedItemWithExtra gift = gifts.get(position*3+1);
                    if (gift  != null) {
                        viewHolder.rl_gift_2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getImageUrl(), viewHolder.iv_gift_icon_2, imageOptions, null);
                        viewHolder.tv_gift_price_2.setText("" + gift.getPrice());
                        viewHolder.tv_gift_name_2.setText("" + gift.getName());
                        viewHolder.tv_gift_num_2.setText("" + gift.getNumber());
                    } else {
                        viewHolder.rl_gift_2.setVisibility(View.INVISIBLE);
                        viewHolder.rl_gift_2.setOnClickListener(null);
                    }

                } else {
                    viewHolder.rl_gift_2.setVisibility(View.INVISIBLE);
                    viewHolder.rl_gift_2.setOnClickListener(null);
                }

                if (position*3+2 < gifts.size()) {
                    PricedItemWithExtra gift = gifts.get(position*3+2);
                    if (gift  != null) {
                        viewHolder.rl_gift_3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gift.getImageUrl(), viewHolder.iv_gift_icon_3, imageOptions, null);
                        viewHolder.tv_gift_price_3.setText("" + gift.getPrice());
                        viewHolder.tv_gift_name_3.setText("" + gift.getName());
                        viewHolder.tv_gift_num_3.setText("" + gift.getNumber());
                    } else {
                        viewHolder.rl_gift_3.setVisibility(View.INVISIBLE);
                        viewHolder.rl_gift_3.setOnClickListener(null);
                    }

                } else {
                    viewHolder.rl_gift_3.setVisibility(View.INVISIBLE);
                    viewHolder.rl_gift_3.setOnClickListener(null);
                }
            } catch (Exception e) {

            }
            return convertView;
        }

        public void appendGifts(int pageId,
                List<PricedItemWithExtra> giftMessages) {
            if(pageId > 0){
                //上拉加载
                gifts.addAll(gifts.size(), giftMessages);
            }else {
                gifts.addAll(pageId, giftMessages);
            }
            this.notifyDataSetChanged();
        }

        public List<PricedItemWithExtra> getGifts() {
            return gifts;
        }

        public void setGifts(List<PricedItemWithExtra> gifts) {
            this.gifts = gifts;
        }

        private class ViewHolder {
            RelativeLayout rl_gift_1;
            ImageView iv_gift_icon_1;
            TextView tv_gift_name_1, tv_gift_price_1, tv_gift_num_1;
            RelativeLayout rl_gift_2;
            ImageView iv_gift_icon_2;
            TextView tv_gift_name_2, tv_gift_price_2, tv_gift_num_2;
            RelativeLayout rl_gift_3;
            ImageView iv_gift_icon_3;
            TextView tv_gift_name_3, tv_gift_price_3, tv_gift_num_3;
        }
    }

    public static class GiftImageLoadingListener extends SimpleImageLoadingListener {

        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收到的礼物分组女");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收到的礼物分组女");
        MobclickAgent.onPause(this);
    }
}
