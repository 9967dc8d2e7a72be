/*
 * Shows a list of purchasable goods and a pricing description, both built from JSON cached in
 * preferences, and logs the page visit. onCreate must call loadGoods before initGoodsList, because
 * the adapter is handed whatever goodsList holds at that moment. The description text reads a
 * separate cached config and falls back to default prices. The onResume and onPause overrides
 * bracket the page for analytics.
 */
package com.zalrara.la.activity.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrara.la.adapter.RechargeGoodsAdapter;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public class LaCoinsExchangeActivity extends LaBaseActivity {

    public static TextView titleView;


    public static ScrollView scrollView;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    private RelativeLayout headerLayout;
    private TextView      descText;

    private ArrayList<RechargeInfo> goodsList = null;
    private ListView goodsListView = null;
    private RechargeGoodsAdapter goodsAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_bean_exchange_layout);

        findTitleViews();
        titleText.setText(R.string.la_me_bean_exchange);
        setLeftButtonIcon(R.drawable.la_back_new);

        // The order is required: initGoodsList passes goodsList to the adapter, so it must be
        // filled first.
        loadGoods();
        initGoodsList();
        initDescText();

        // loadGoods has already run from the cached preference, so the list shows what was stored
        // before this request is made.
        if (!AppConstants.initialized) {
            BizUtil.getInstance().getGoodsConfig(activity, "beans");
        }


        String topage = getIntent().getStringExtra("topage");
        // A null topage becomes an empty string, so the log keeps three comma-separated fields,
        // for example "<code>,,17005".
        BizUtil.getInstance().uploadLog(activity, AppConstants2.pageVisitLogCode + "," + (topage == null ? "" :
                topage) + "," + "17005");
    }


    /**
     * Each call replaces goodsList with a new list. If the cached string is missing or is not a
     * JSON array, the JsonException is swallowed and the list stays empty. If a later entry fails,
     * the items already added are kept.
     */
    private void loadGoods() {
        goodsList = new ArrayList<RechargeInfo>();

        String goodsJson = PrefsDataProvider.getPrefString(activity, "LA_ExchangeBeansInfo");
        Logger.info("LA_JKey_NewGoodsInfo ===", "LA_JKey_NewBeansInfo===" + goodsJson);

        try {
            JsonArray goodsArray = new JsonArray(goodsJson);
            int goodsCount = goodsArray.length();
            for (int n = 0; n < goodsCount; n++) {
                JsonObject tmpJson = (JsonObject) goodsArray.get(n);
                // Null entries are skipped rather than added as blank rows.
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

                    goodsList.add(item);
                }
            }
        } catch (JsonException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initGoodsList() {
        goodsListView = (ListView) findViewById(R.id.la_goodslist);
        // The adapter gets the same topage extra that onCreate logs, so later actions from the
        // list can carry the source page.
        goodsAdapter = new RechargeGoodsAdapter(activity, getIntent().getStringExtra("topage"));
        goodsAdapter.setGoodsList(goodsList);
        goodsListView.setAdapter(goodsAdapter);
        // A null divider removes the default line between rows.
        goodsListView.setDivider(null);
    }

    /**
     * If la_beans_config is absent or not a JSON object, the exception is caught and descText
     * keeps whatever the layout gave it.
     */
    private void initDescText() {
        descText = (TextView) findViewById(R.id.la_tv_beans_desc);

        try {
            Logger.info("beansfunction", "诚意币-->" + PrefsDataProvider.getPrefString(activity, "la_beans_config"));
            JsonObject jsonObject = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_beans_config"));
            String msgprice = JsonUtils.getString(jsonObject, "msgprice");
            String callprice = JsonUtils.getString(jsonObject, "callprice");

            Logger.info("beansfunction", "诚意币-msgPrice->" + msgprice);
            Logger.info("beansfunction", "诚意币-callPrice->" + callprice);

            // Either price that is missing or empty falls back separately. With msgprice empty and
            // callprice "8", the text is formatted with "2" and "8".
            msgprice = TextUtils.isEmpty(msgprice) ? "2" : msgprice;
            callprice = TextUtils.isEmpty(callprice) ? "5" : callprice;
    
            descText.setText(String.format(resources.getString(R.string.la_bean_exchange_desc_text1), msgprice, callprice));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        Logger.info("GDK", "充值condestory");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageStart("兑换诚意币");
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换诚意币");
        MobclickAgent.onPause(this);
    }
}
