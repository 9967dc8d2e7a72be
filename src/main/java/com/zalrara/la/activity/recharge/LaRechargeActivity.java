/*
 * Builds the VIP recharge screen: a goods list loaded from a cached JSON array or from built-in
 * defaults, plus two blocks of collapsible rows. Click handling for those rows is delegated to
 * listener objects that receive this activity. onCreate binds the row views, loads and sorts the
 * goods, inserts a labelled entry before the first item whose name contains 水晶 and before the
 * first containing 钻石, and then hands the list to a RechargeGoodsAdapter. A ShopUpdateReceiver is
 * registered in onCreate and unregistered in onDestroy. Handler messages 1500 and 1501 scroll the
 * page by computed offsets.
 */
package com.zalrara.la.activity.recharge;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gl.la.GoodsInfo;
import com.gl.la.ShopUpdateReceiver;
import com.gl.la.RechargeGoodsComparator;
import com.gl.la.Slevel2ClickListener;
import com.gl.la.Slevel3ClickListener;
import com.gl.la.Zlevel1ClickListener;
import com.gl.la.Zlevel2ClickListener;
import com.gl.la.ZSlevel2ClickListener;
import com.gl.la.ZSlevel3ClickListener;
import com.gl.la.RechargeGoodsAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * @description VIP
 */
@SuppressLint("SetJavaScriptEnabled")
public class LaRechargeActivity extends LaBaseActivity {

    /**
     * 商品列表
     */
    private ArrayList<GoodsInfo> goodsList = null;

    /**
     * 商品列表view
     */
    private ListView goodsListView = null;
    private RechargeGoodsAdapter goodsAdapter = null;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private RelativeLayout topLayout;

    public static ScrollView scrollView;
    public static TextView titleText;
    /**
     * Layouts for rows 2 to 7 of the first collapsible block. In initSlevelViews only rows 2 and 3
     * get click listeners, arrows and text views.
     */
    private RelativeLayout slevel2Layout;
    private RelativeLayout slevel3Layout;
    private RelativeLayout slevel4Layout;
    private RelativeLayout slevel5Layout;
    private RelativeLayout slevel6Layout;
    private RelativeLayout slevel7Layout;
    private TextView slevel2Text;
    private TextView slevel3Text;
    private ImageView slevel2Arrow;
    private ImageView slevel3Arrow;
    private boolean slevel2Expanded;
    private boolean slevel3Expanded;

    /**
     * Rows 2 to 7 and levels 1 and 2 of the second block. In initZlevelViews the listeners go on
     * zlevel1, zlevel2, zSlevel2 and zSlevel3.
     */
    private RelativeLayout zSlevel2Layout;
    private RelativeLayout zSlevel3Layout;
    private RelativeLayout zSlevel4Layout;
    private RelativeLayout zSlevel5Layout;
    private RelativeLayout zSlevel6Layout;
    private RelativeLayout zSlevel7Layout;
    private RelativeLayout zlevel1Layout;
    private RelativeLayout zlevel2Layout;

    private ImageView zSlevel2Arrow;
    private ImageView zSlevel3Arrow;
    private TextView zSlevel2Text;
    private TextView zSlevel3Text;

    private boolean zSlevel2Expanded;
    private boolean zSlevel3Expanded;
    private boolean zlevel1Expanded;
    private boolean zlevel2Expanded;

    /**
     * Six divider views, looked up in initZlevelViews alongside the second block's rows.
     */
    private View split1View;
    private View split2View;
    private View split3View;
    private View split4View;
    private View split5View;
    private View split6View;

    private TextView zLevel2Title;
    private ImageView zlevel1Arrow;
    private ImageView zlevel2Arrow;

    private Resources resources;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_recharge_layout);
        initTitleBar();
        titleView.setText(R.string.la_vip);
        showLeftButton(R.drawable.la_back);

        // The views can only be found after setContentView. The goods must be loaded before
        // initGoodsList passes the list to the adapter.
        initViews();
        loadGoodsList();
        initGoodsList();

        // 注册充值专区刷新数据广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.la_action_recharge_update_shop");
        // This registration is undone in onDestroy. Each onCreate therefore needs its matching
        // onDestroy, or the receiver stays registered on context.
        context.registerReceiver(shopUpdateReceiver, filter);

        if (!GoodsConfig.goodsUpdated) {
            AppServerManager.getInstance().requestConfig(context, "goods,beans");
        }

        // 增加用户行为数据上报
        String topage = getIntent().getStringExtra("topage");

        // 判断是否是滚动到下面说明
        boolean scroll2Desc = getIntent().getBooleanExtra("scroll2desc", false);
        if (scroll2Desc) {
            // The 300 ms delay lets the first layout pass finish. Case 1501 reads the description
            // table's window position, which is not measured before layout.
            handler.sendEmptyMessageDelayed(1501, 300L);
        }

        // Same three-field report as the bean-exchange screen, with the code 17001 instead.
        AppServerManager.getInstance().reportUserAction(context,
                Constants.statisticsSource + "," + (topage != null ? topage : "") + ","
                        + "17001");
    }

    private void initViews() {
        initSlevelViews();
        initZlevelViews();
    }

    /**
     * A field initializer, so the receiver exists before onCreate registers it. It is built with a
     * reference to this activity.
     */
    private BroadcastReceiver shopUpdateReceiver = new ShopUpdateReceiver(this);

    /**
     * Fills goodsList from the LA_RechargeGoodsInfo JSON, or from GoodsConfig.defaultRechargeGoods
     * if that yields nothing. Both branches then insert up to two labelled entries, built from a
     * label and true, at positions found by name.
     */
    private void loadGoodsList() {
        // 初始化商品列表
        goodsList = new ArrayList<GoodsInfo>();

        String json = PrefsManager.getString(context,
                "LA_RechargeGoodsInfo");

        LogUtil.d("LA_JKey_NewGoodsInfo ===", "LA_JKey_NewGoodsInfo==="+json);

        try {
            // 匹配到jsonobject对象
            JsonArrayWrapper jaw = new JsonArrayWrapper(json);
            int totalnum = jaw.length();
            for (int i = 0; i < totalnum; i++) {
                // As in the bean screen, null elements are skipped. An exception keeps the items
                // read so far, and such a partial list skips the defaults.
                JsonObjectWrapper jo = (JsonObjectWrapper) jaw.get(i);
                if (jo != null) {
                    // 推荐标志
                    String recommend_flag = JsonParser.getString(jo, "recommend_flag");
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

        // goodsList is never null here, so only an empty parse result selects the defaults. Their
        // row index is used as sort_id.
        if (goodsList == null || goodsList.size() == 0) {
            int length = GoodsConfig.defaultRechargeGoods.length;
            for (int i = 0; i < length; i++) {
                GoodsInfo g = new GoodsInfo(
                        i,
                        GoodsConfig.defaultRechargeGoods[i][0],
                        GoodsConfig.defaultRechargeGoods[i][1],
                        GoodsConfig.defaultRechargeGoods[i][2],
                        GoodsConfig.defaultRechargeGoods[i][3],
                        GoodsConfig.defaultRechargeGoods[i][4],
                        GoodsConfig.defaultRechargeGoods[i][5],
                        GoodsConfig.defaultRechargeGoods[i][6],
                        GoodsConfig.defaultRechargeGoods[i][7],
                        GoodsConfig.defaultRechargeGoods[i][8],
                        GoodsConfig.defaultRechargeGoods[i][9],
                        GoodsConfig.defaultRechargeGoods[i][10],
                        GoodsConfig.defaultRechargeGoods[i][11],
                        false);
                goodsList.add(g);
            }
            // Finds the first default item whose name contains 水晶, and the loop below does the
            // same for 钻石; -1 means no match. Both loops run to the default count, which equals
            // the list size at this point.
            int jingping = -1;
            for (int i = 0; i < length; i++) {
                if (goodsList.get(i).getName().contains("水晶")) {
                    jingping = i;
                    break;
                }
            }
            int zuanshi = -1;
            for (int j = 0; j < length; j++) {
                if (goodsList.get(j).getName().contains("钻石")) {
                    zuanshi = j;
                    break;
                }
            }

            // Inserting at jingping pushes every later item down one slot, so a later 钻石 index
            // must move too. Example: 水晶 at 2 and 钻石 at 5 give an insert at 2, which moves the 钻石
            // item to 6, so zuanshi becomes 6. If 钻石 comes first, its index is unaffected.
            if (jingping >= 0 && zuanshi > jingping) {
                zuanshi++;
            }

            // If one name contains both words, the two indexes are equal and no shift is made, so
            // the 钻石 label lands directly above the 水晶 label, which sits above that item. Any
            // exception from the inserts is swallowed.
            try {
                if (jingping >= 0) {
                    goodsList.add(jingping, new GoodsInfo(
                            "水晶vip会员",
                            true));
                }

                if (zuanshi >= 0) {
                    goodsList.add(zuanshi, new GoodsInfo(
                            "钻石vip会员",
                            true));
                }
            } catch (Exception ex) {
            }
        } else {
            // The list is sorted with RechargeGoodsComparator before the label positions are
            // searched, so the labels follow sorted order, not the order of the stored JSON.
            Collections.sort(goodsList, new RechargeGoodsComparator(this));
            int jingping = -1;
            int length = goodsList.size();
            for (int i = 0; i < length; i++) {
                if (goodsList.get(i).getName().contains("水晶")) {
                    jingping = i;
                    break;
                }
            }
            int zuanshi = -1;
            for (int j = 0; j < length; j++) {
                if (goodsList.get(j).getName().contains("钻石")) {
                    zuanshi = j;
                    break;
                }
            }

            // Same shift rule as the default branch. For example, a sorted list with 水晶 first at 0
            // and 钻石 first at 3 gets labels inserted at 0 and then at 4, each directly above its
            // item.
            if (jingping >= 0 && zuanshi > jingping) {
                zuanshi++;
            }

            try {
                if (jingping >= 0) {
                    goodsList.add(jingping, new GoodsInfo(
                            "水晶vip会员",
                            true));
                }

                if (zuanshi >= 0) {
                    goodsList.add(zuanshi, new GoodsInfo(
                            "钻石vip会员",
                            true));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 初始化商品列表
     */
    public void initGoodsList() {
        // 获取view
        goodsListView = (ListView) findViewById(R.id.la_goodslist);
        // 初始化适配
        goodsAdapter = new RechargeGoodsAdapter (context, getIntent()
                .getStringExtra("topage"));
        // 设置数据
        goodsAdapter.setData(goodsList);
        // 设置适配器
        goodsListView.setAdapter(goodsAdapter);
        // 去掉分割线
        goodsListView.setDivider(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("GDK", "recharge onresume");
    }

    @Override
    public void onDestroy() {
        // Undoes registerReceiver from onCreate. Android throws IllegalArgumentException when
        // asked to unregister a receiver that is not registered, so this must run once per
        // registration.
        if (shopUpdateReceiver != null) {
            context.unregisterReceiver(shopUpdateReceiver);
        }

        // One catch guards all the WebView teardown steps, so a failure in any step skips the rest
        // of the block and still reaches super.onDestroy below.
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.getSettings().setBuiltInZoomControls(true);

                webView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);

                webView.freeMemory();
                webView.clearSslPreferences();
                webView.clearView();
                webView.clearFormData();
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearMatches();
                // 删除缓存文件夹
                File bdir = CacheManager.getCacheFileBaseDir();
                if (bdir != null && bdir.exists() && bdir.isDirectory()) {
                    File[] rfs = bdir.listFiles();
                    for (File rf : rfs) {
                        rf.delete();
                    }
                    bdir.delete();
                }
                // 删除数据库
                if (Constants.sdkVersion > 11) {
                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtil.d("GDK", "充值ondestory");
        super.onDestroy();
    }

    /**
     * Binds the first block's rows. Rows 2 and 3 get their own listener classes, each given this
     * activity rather than the row state.
     */
    private void initSlevelViews() {
        slevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel2);
        slevel3Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel3);
        slevel4Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel4);
        slevel5Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel5);
        slevel6Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel6);
        slevel7Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel7);

        slevel2Arrow = (ImageView) findViewById(R.id.la_arrow_slevel2);
        slevel3Arrow = (ImageView) findViewById(R.id.la_arrow_slevel3);
        slevel2Text = (TextView) findViewById(R.id.la_slevel_tv2);
        slevel3Text = (TextView) findViewById(R.id.la_slevel_tv3);

        slevel2Layout.setOnClickListener(new Slevel2ClickListener(this));

        slevel3Layout.setOnClickListener(new Slevel3ClickListener(this));
    }

    /**
     * Binds the second block's rows, arrows, titles and the six dividers. Four listener classes,
     * each given this activity, handle clicks on zlevel1, zlevel2, zSlevel2 and zSlevel3.
     */
    private void initZlevelViews() {

        zSlevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel2);
        zSlevel3Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel3);
        zSlevel4Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel4);
        zSlevel5Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel5);
        zSlevel6Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel6);
        zSlevel7Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel7);

        zlevel1Layout = (RelativeLayout) findViewById(R.id.la_rl_zlevel1);
        zlevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_zlevel2);

        zSlevel2Arrow = (ImageView) findViewById(R.id.la_arrow_z_slevel2);
        zSlevel3Arrow = (ImageView) findViewById(R.id.la_arrow_z_slevel3);
        zlevel1Arrow = (ImageView) findViewById(R.id.la_arrow_zlevel1);
        zlevel2Arrow = (ImageView) findViewById(R.id.la_arrow_zlevel2);
        zSlevel2Text = (TextView) findViewById(R.id.la_slevel_z_tv2);
        zSlevel3Text = (TextView) findViewById(R.id.la_slevel_z_tv3);

        split1View = (View) findViewById(R.id.la_split1);
        split2View = (View) findViewById(R.id.la_split2);
        split3View = (View) findViewById(R.id.la_split3);
        split4View = (View) findViewById(R.id.la_split4);
        split5View = (View) findViewById(R.id.la_split5);
        split6View = (View) findViewById(R.id.la_split6);

        zLevel2Title = (TextView) findViewById(R.id.la_zlevel2_tv);

        zlevel1Layout.setOnClickListener(new Zlevel1ClickListener(this));

        zlevel2Layout.setOnClickListener(new Zlevel2ClickListener(this));

        zSlevel2Layout.setOnClickListener(new ZSlevel2ClickListener(this));

        zSlevel3Layout.setOnClickListener(new ZSlevel3ClickListener(this));
    }

    @Override
    protected void handleBaseMessage(Message message) {
        super.handleBaseMessage(message);
        try {
            switch (message.what) {
                case 1500:
                    // 滚动到上面
                    ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
                    // Case 1500 scrolls by the measured height of la_zlevel2_tv. That height is 0
                    // if the view has not been laid out yet.
                    int z_split3_height = findViewById(R.id.la_zlevel2_tv)
                            .getHeight();
                    sv.smoothScrollBy(0, z_split3_height);
                    break;
                case 1501:
                    // 滚动到下面
                    int[] location = new int[2];
                    findViewById(R.id.rl_desc_table).getLocationInWindow(
                            location);
                    ScrollView sv2 = (ScrollView) findViewById(R.id.scroll_view);
                    float zoom = Constants.density;
                    int statusHeight = 80;
                    // The table's window y minus 80 scaled by Constants.density. For example, a y
                    // of 1000 at density 2.0 gives 1000 - 160.0 = 840 after the int cast, which
                    // scrolls the table up to window y 160.
                    int downdesc_org_height = (int) (location[1] - statusHeight
                            * zoom);
                    sv2.smoothScrollBy(0, downdesc_org_height);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }
    }

}
