package com.zalrara.la.activity.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.adapter.VipGoodsAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public class LaOpenVipByCoinActivity extends LaBaseActivity
        implements View.OnClickListener {

    private static final char MSG_OPEN_VIP_SUCCESS = '\u000b';
    private static final char MSG_NOT_ENOUGH_COINS = '\f';
    private static final char MSG_OPEN_VIP_FAILED = '\r';
    private static final String TAG = "LaOpenVipByCoinActivity";
    private static final char MSG_QUERY_ACCOUNT = '\u0001';

    private int monthlyCoins;
    private int firstRecharge;

    private VipAccountReceiver vipAccountReceiver = new VipAccountReceiver();

    private int vipRenew = 0;
    private int vipLevel;

    private String fromPage = "";
    private String vipDescUrl = "";

    private ImageView vipDescImage;
    private DisplayImageOptions imageOptions;

    private RelativeLayout myCoinLayout;
    private TextView myCoinsHintText;
    private TextView myCoinsText;

    private RelativeLayout myVipLayout;
    private TextView myVipHintText;
    private TextView myVipUntilText;
    private TextView myVipNameText;

    private ArrayList<RechargeInfo> vipGoodsList = null;
    private ListView vipGoodsListView = null;
    private VipGoodsAdapter vipGoodsAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_open_vip_by_coin_layout);

        findTitleViews();
        titleText.setText(R.string.la_me_text27);
        setLeftButtonIcon(R.drawable.la_back_new);

        fromPage = getIntent().getStringExtra("topage");
        BizUtil.getInstance().uploadLog(activity, AppConstants2.pageVisitLogCode + "," + (fromPage == null ? "" : fromPage) + "," + "17001");

        try {
            JsonObject jsonObject = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_coins_pay_config"));
            monthlyCoins = JsonUtils.getInt(jsonObject, "permonth");
            firstRecharge = JsonUtils.getInt(jsonObject, "firstrecharge");
            if (monthlyCoins == -1000)
                monthlyCoins = 30;
            if (firstRecharge == -1000)
                firstRecharge = 3;
        } catch (Exception e) {
            monthlyCoins = 30;
            firstRecharge = 3;
            e.printStackTrace();
        }

        try {
            Log.d("img_config", "img_config-->" + PrefsDataProvider.getPrefString(activity, "la_base_image_config"));
            JsonObject imgConfigJson;
            imgConfigJson = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_base_image_config"));
            vipDescUrl = JsonUtils.getString(imgConfigJson, "vip_desc");

            if (AppConstants2.screenWidth >= 1440) {
                vipDescUrl = vipDescUrl + "1440" + ".png";
            } else if (AppConstants2.screenWidth == 0) {
                vipDescUrl = vipDescUrl + "1080" + ".png";
            } else if (AppConstants2.screenWidth <= 480) {
                vipDescUrl = vipDescUrl + "480" + ".png";
            } else if (AppConstants2.screenWidth <= 540) {
                vipDescUrl = vipDescUrl + "540" + ".png";
            } else if (AppConstants2.screenWidth <= 800) {
                vipDescUrl = vipDescUrl + "720" + ".png";
            } else if (AppConstants2.screenWidth <= 1080) {
                vipDescUrl = vipDescUrl + "1080" + ".png";
            } else if (AppConstants2.screenWidth <= 1440) {
                vipDescUrl = vipDescUrl + "1440" + ".png";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.info("vipimg", vipDescUrl);
        if (TextUtils.isEmpty(vipDescUrl)) {
            activityHelper.showToast("对不起，数据初始化失败");
            this.finish();
        } else {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.la_pic_default)
                    .showImageForEmptyUri(R.drawable.la_pic_default)
                    .showImageOnFail(R.drawable.la_pic_default)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .build();

            loadVipGoods();
            initVipGoodsList();
            initViews();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralnetia.action_la_query_account");
            filter.addAction("com.ralnetia.action_la_open_vip_myaccount");
            AppUtils.registerAppReceiver(this, vipAccountReceiver, filter);

            BizUtil.getInstance().queryAccount(activity, "vip,coin");
        }
    }


    private void loadVipGoods() {
        vipGoodsList = new ArrayList<RechargeInfo>();

        String goodsJson = PrefsDataProvider.getPrefString(activity, "LA_VipGoodsInfo");
        Logger.info("LA_JKey_NewGoodsInfo ===", "LA_JKey_VipGoodsInfo===" + goodsJson);

        try {
            JsonArray goodsArray = new JsonArray(goodsJson);
            int goodsCount = goodsArray.length();
            for (int n = 0; n < goodsCount; n++) {
                JsonObject tmpJson = (JsonObject) goodsArray.get(n);
                if (tmpJson != null) {
                    String recommend_flag = JsonUtils.getString(tmpJson, "recommend_flag");
                    RechargeInfo item = new RechargeInfo(
                            JsonUtils.getInt(tmpJson, "sort_id"),
                            JsonUtils.getString(tmpJson, "bid"),
                            JsonUtils.getString(tmpJson, "goods_id"),
                            recommend_flag,
                            JsonUtils.getString(tmpJson, "name"),
                            JsonUtils.getString(tmpJson, "des"),
                            JsonUtils.getString(tmpJson, "price"),
                            JsonUtils.getString(tmpJson, "buy_limit"),
                            JsonUtils.getString(tmpJson, "goods_type"),
                            JsonUtils.getString(tmpJson, "total_flag"),
                            JsonUtils.getString(tmpJson, "convert_price"),
                            JsonUtils.getString(tmpJson, "pure_name"),
                            JsonUtils.getString(tmpJson, "present"),
                            false
                    );

                    vipGoodsList.add(item);
                }
            }
        } catch (JsonException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initVipGoodsList() {
        vipGoodsListView = (ListView) findViewById(R.id.la_vipgoodslist);
        vipGoodsAdapter = new VipGoodsAdapter(activity, getIntent().getStringExtra("topage"), handler);
        vipGoodsAdapter.setGoods(vipGoodsList);

        vipGoodsListView.setAdapter(vipGoodsAdapter);
        vipGoodsListView.setDivider(null);
    }


    private void initViews() {
        vipDescImage = (ImageView) findViewById(R.id.iv_vip_desc);

        myCoinLayout = (RelativeLayout) findViewById(R.id.rl_mycoin);
        myCoinsText = (TextView) findViewById(R.id.tv_my_coins);

        myVipLayout = (RelativeLayout) findViewById(R.id.rl_myvip);
        myVipUntilText = (TextView) findViewById(R.id.tv_myvip_until);
        myVipHintText = (TextView) findViewById(R.id.tv_myvip_hint);

        imageLoader.displayImage(vipDescUrl, vipDescImage, imageOptions, null);

        myCoinLayout.setOnClickListener(this);
        myVipLayout.setOnClickListener(this);

        refreshMyAccount();
    }

    private void requestOpenVip(String level, String duration, String orderbid) {
        showProgressDialog("努力请求中，请稍候…");
        BizUtil.getInstance().openVip(activity, level, duration, "com.ralnetia.action_la_open_vip_myaccount", orderbid);
    }

    private void refreshMyAccount() {
        String coin = PrefsDataProvider.getPrefStringOrDefault(activity, "la_coins_num", "");
        vipRenew = PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_renew", 0);
        vipLevel = PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_level", 0);
        String vipuntil = PrefsDataProvider.getPrefStringOrDefault(activity, "la_vip_until", "");

        if (TextUtils.isEmpty(coin)) {
            myCoinsText.setText(String.format(resources.getString(R.string.la_my_coins), "0"));
        } else {
            myCoinsText.setText(String.format(resources.getString(R.string.la_my_coins), coin));
        }

        if (vipLevel == 0) {//如果没会员，隐藏开通时间
            myVipUntilText.setVisibility(View.GONE);

            myVipHintText.setText(resources.getString(R.string.la_no_vip));
        } else {//如果有，设置文字显示
            if (vipLevel == 1) {
                myVipHintText.setText(resources.getString(R.string.la_vip_silver));
            } else if (vipLevel == 2) {
                myVipHintText.setText(resources.getString(R.string.la_vip_gold));
            } else if (vipLevel == 3) {
                myVipHintText.setText(resources.getString(R.string.la_vip_pt));
            }

            if (TextUtils.isEmpty(vipuntil)) {//vip开通时间为空，隐藏
                myVipUntilText.setVisibility(View.GONE);
            } else {//详细显示会员开通时间
                myVipUntilText.setVisibility(View.VISIBLE);
                SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdfTarget = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    Date dateTemp = sdfSource.parse(vipuntil);
                    String date = sdfTarget.format(dateTemp);
                    myVipUntilText.setText(String.format(resources.getString(R.string.la_until), date));
                } catch (Exception e) {
                    myVipUntilText.setText(String.format(resources.getString(R.string.la_until), ""));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (vipAccountReceiver != null)
                unregisterReceiver(vipAccountReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick()) return;

        switch (v.getId()) {
            case R.id.rl_mycoin:
                Intent intent0 = new Intent(LaOpenVipByCoinActivity.this, LaCoinsExchangeActivity.class);
                intent0.putExtra("topage", fromPage);
                startActivity(intent0);
                break;

            case R.id.rl_myvip:
                if (vipLevel == 0) {
                    BizUtil.getInstance().uploadLog(activity, (AppConstants2.openVipLogCode) + "," + 0 + "," + (fromPage == null ? "" : fromPage));
                    requestOpenVip("1", "2", "");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleDelayedMessage(Message msg) {
        super.handleDelayedMessage(msg);
        try {
            switch (msg.what) {
                case 1:
                    refreshMyAccount();
                    break;

                case 11:
                    try {
                        activityHelper.showToast("开通成功");
                    } catch (Exception e) {
                    }
                    BizUtil.getInstance().queryAccount(activity, "vip,coin");
                    break;

                case 12://vip会员余额不足，先提示，确定后跳转到兑换诚意币界面
                    try {
                        String reason = msg.getData().getString("msg");
                        AppUtils.createCustomDialog(
                                "",
                                reason,
                                resources.getString(R.string.la_buy_beans_now), "",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(
                                                activity,
                                                LaCoinsExchangeActivity.class);
                                        intent.putExtra("topage", fromPage);
                                        startActivity(intent);
                                    }
                                }, null,
                                null, false, activity,
                                R.layout.la_custom_dialog_with_closebtn, null)
                                .show();
                    } catch (Exception e) {

                    }
                    break;

                case 13:
                    try {
                        String reason = msg.getData().getString("msg");
                        activityHelper.showToast(reason);
                    } catch (Exception e) {

                    }
                    break;

                case 520:
                    String orderbid = msg.getData().getString("goods_id");
                    if (!TextUtils.isEmpty(orderbid)) {
                        requestOpenVip("", "", orderbid);
                    }
                    break;

                case 1500:
                    final ScrollView scrollview = (ScrollView) findViewById(R.id.scroll_view);
                    scrollview.smoothScrollBy(0, findViewById(R.id.la_zlevel2_tv).getHeight());
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("开通会员");
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("开通会员");
        MobclickAgent.onPause(this);
    }

    class VipAccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = new Bundle();
            Message msg = handler.obtainMessage();
            String action = intent.getAction();

            if ("com.ralnetia.action_la_query_account".equals(action)) {
                msg.what = 1;
                msg.setData(data);
                handler.sendMessage(msg);
            } else if ("com.ralnetia.action_la_open_vip_myaccount".equals(action)) {
                dismissProgressDialog();
                try {
                    String reason = intent.getStringExtra("msg");
                    JsonObject jsonobj = new JsonObject(reason);
                    String result = JsonUtils.getString(jsonobj, "result");
                    if ("0".equals(result)) {//会员开通成功，提示
                        msg.what = 11;
                        data.putString("msg", JsonUtils.getString(jsonobj, "reason"));//会员开通成功提示语
                    } else if ("13".equals(result)) {//诚意币余额不足，提示，确定后跳转到兑换诚意币界面
                        msg.what = 12;
                        data.putString("msg", JsonUtils.getString(jsonobj, "reason"));//结果提示语
                    } else {//其它失败情况
                        msg.what = 13;
                        data.putString("msg", JsonUtils.getString(jsonobj, "reason"));//结果提示语
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }
}
