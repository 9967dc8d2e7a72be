/*
 * Builds the bean-exchange screen from a goods list stored in preferences as a JSON array, and
 * uses the built-in GoodsConfig defaults when nothing usable is stored. onCreate loads the list
 * first, then gives it to a BeansExchangeAdapter on the list view, and then fills a description
 * line from a separate stored config. While GoodsConfig.goodsUpdated is false it also asks the
 * server for the goods and beans configuration. Each visit is reported along with the topage
 * intent extra.
 */
package com.zalrara.la.activity.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gl.la.BeansGoodsComparator;
import com.gl.la.GoodsInfo;
import com.gl.la.BeansExchangeAdapter;
import com.gl.la.LogUtil;
import com.gl.la.AppServerManager;
import com.gl.la.JsonParser;
import com.gl.la.GoodsConfig;
import com.gl.la.Constants;
import com.gl.la.PrefsManager;
import com.gl.la.JsonArrayWrapper;
import com.gl.la.JsonParseException;
import com.gl.la.JsonObjectWrapper;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @description 诚意豆兑换
 */
public class LaBeansExchangeActivity extends LaBaseActivity {

    /**
     * 商品列表
     */
    private ArrayList<GoodsInfo> goodsList = null;

    /**
     * 商品列表view
     */
    private ListView goodsListView = null;
    private BeansExchangeAdapter goodsAdapter = null;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private RelativeLayout bottomLayout;
    private TextView beansDescText;

    public static ScrollView scrollView;
    public static TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_bean_exchange_layout);
        initTitleBar();
        titleView.setText(R.string.la_me_bean_exchange);
        showLeftButton(R.drawable.la_back);

        // Order matters here: the list must be built before initGoodsList passes goodsList to the
        // adapter's setData, or the adapter would get the field while it is still null.
        loadGoodsList();
        initGoodsList();
        initBeansDesc();

        // The server request only fires while the static flag is false. This screen reads the
        // cached goods only once, in onCreate, so data fetched by this request is not loaded into
        // the list that is already shown.
        if (!GoodsConfig.goodsUpdated) {
            AppServerManager.getInstance().requestConfig(context, "goods,beans");
        }

        // 增加用户行为数据上报
        String topage = getIntent().getStringExtra("topage");
        // The report is three comma-separated fields: the statistics source, the topage extra (an
        // empty field when the extra is absent, never the text null), and the fixed code 17005.
        AppServerManager.getInstance().reportUserAction(context,
                Constants.statisticsSource + "," + (topage != null ? topage : "") + ","
                        + "17005");
    }

    private void loadGoodsList() {
        // 初始化商品列表
        goodsList = new ArrayList<GoodsInfo>();

        // If this text does not parse as a JSON array, the exception is caught below, the list
        // stays empty, and the defaults are used.
        String json = PrefsManager.getString(context,
                "LA_ExchangeBeansInfo");

        LogUtil.d("LA_JKey_NewGoodsInfo ===", "LA_JKey_NewBeansInfo==="+json);

        try {
            // 匹配到jsonobject对象
            JsonArrayWrapper jaw = new JsonArrayWrapper(json);
            int totalnum = jaw.length();
            for (int i = 0; i < totalnum; i++) {
                // Null elements are skipped. Any exception ends the loop but keeps the items
                // already added, so a partly parsed array still counts as a usable list.
                JsonObjectWrapper jo = (JsonObjectWrapper) jaw.get(i);
                if (jo != null) {
                    // 推荐标志
                    String recommend_flag = JsonParser.getString(jo, "recommend_flag");
                    // sort_id is the only field read as an int. Every other field is passed as a
                    // string, and the trailing false matches the value the default items get.
                    GoodsInfo g = new GoodsInfo(
                            JsonParser.getInt(jo, "sort_id"),
                            JsonParser.getString(jo, "bid"),
                            JsonParser.getString(jo, "goods_id"),
                            recommend_flag,
                            JsonParser.getString(jo, "name"),
                            JsonParser.getString(jo, "des"),
                            JsonParser.getString(jo, "price"),
                            JsonParser.getString(jo, "buy_limit"),
                            JsonParser.getString(jo, "goods_type"),
                            JsonParser.getString(jo, "total_flag"),
                            JsonParser.getString(jo, "convert_price"),
                            JsonParser.getString(jo, "pure_name"),
                            JsonParser.getString(jo, "present"),
                            false);
                    goodsList.add(g);
                }
            }
        } catch (JsonParseException ex) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // goodsList was assigned above and is never null here, so only an empty result leads to
        // the defaults.
        if (goodsList == null || goodsList.size() == 0) {
            int length = GoodsConfig.defaultBeansGoods.length;
            for (int i = 0; i < length; i++) {
                // Each default row supplies its twelve strings in constructor order, and the row
                // index becomes sort_id: row 0 gets 0, row 1 gets 1, and so on.
                GoodsInfo g = new GoodsInfo(
                        i,
                        GoodsConfig.defaultBeansGoods[i][0],
                        GoodsConfig.defaultBeansGoods[i][1],
                        GoodsConfig.defaultBeansGoods[i][2],
                        GoodsConfig.defaultBeansGoods[i][3],
                        GoodsConfig.defaultBeansGoods[i][4],
                        GoodsConfig.defaultBeansGoods[i][5],
                        GoodsConfig.defaultBeansGoods[i][6],
                        GoodsConfig.defaultBeansGoods[i][7],
                        GoodsConfig.defaultBeansGoods[i][8],
                        GoodsConfig.defaultBeansGoods[i][9],
                        GoodsConfig.defaultBeansGoods[i][10],
                        GoodsConfig.defaultBeansGoods[i][11],
                        false);
                goodsList.add(g);
            }
        }else {
            // Only goods read from preferences are sorted, using BeansGoodsComparator with this
            // activity. The defaults keep their array order.
            Collections.sort(goodsList,
                    new BeansGoodsComparator(this));
        }
    }

    /**
     * 初始化商品列表
     */
    public void initGoodsList(){
        // 获取view
        goodsListView = (ListView) findViewById(R.id.la_goodslist);
        // 初始化适配
        goodsAdapter = new BeansExchangeAdapter (context,
                getIntent().getStringExtra("topage"));
        // 设置数据
        goodsAdapter.setData(goodsList);
        // 设置适配器
        goodsListView.setAdapter(goodsAdapter);
        // 去掉分割线
        goodsListView.setDivider(null);
    }

    /**
     * Formats the msgprice and callprice values from the la_beans_config JSON object into
     * la_bean_exchange_desc_text1, in that order. A missing or empty msgprice becomes 2 and a
     * missing or empty callprice becomes 5.
     */
    private void initBeansDesc(){
        beansDescText = (TextView) findViewById(R.id.la_tv_beans_desc);
        try {
            LogUtil.d("beansfunction","诚意豆-->"+PrefsManager.getString(context, "la_beans_config"));
            JsonObjectWrapper js = new JsonObjectWrapper(PrefsManager.getString(context,
                    "la_beans_config"));

            String msgPrice = JsonParser.getString(js, "msgprice");
            String callPrice = JsonParser.getString(js, "callprice");
            LogUtil.d("beansfunction","诚意豆-msgPrice->"+msgPrice);
            LogUtil.d("beansfunction","诚意豆-callPrice->"+callPrice);
            if (TextUtils.isEmpty(msgPrice)) {
                msgPrice = "2";
            }
            if (TextUtils.isEmpty(callPrice)) {
                callPrice = "5";
            }
            // If the stored config fails to parse, the exception skips this line and the text view
            // keeps whatever the layout gave it. The 2 and 5 fallbacks apply only when parsing
            // succeeds.
            beansDescText.setText(String.format(res
                    .getString(R.string.la_bean_exchange_desc_text1),
                    msgPrice, callPrice));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("GDK", "recharge onresume");
    }

    @Override
    public void onDestroy() {
        LogUtil.d("GDK", "充值ondestory");
        super.onDestroy();
    }

}
