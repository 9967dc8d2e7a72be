/*
 * Builds a recharge screen whose goods list comes from a stored JSON string, or from the built-in
 * table yc.V when that yields nothing, with two header entries inserted before the first goods of
 * each matching label. onCreate binds views and click listeners for two sets of category rows,
 * loads goods, then hands the list to the adapter, so loadGoods must run before setupGoodsList. A
 * broadcast receiver for the shop update action is registered in onCreate and unregistered in
 * onDestroy. Delayed messages 1500 and 1501 are handled in a(Message) to scroll the page.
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

import com.gl.la.adw;
import com.gl.la.adx;
import com.gl.la.ady;
import com.gl.la.rg;
import com.gl.la.rh;
import com.gl.la.ri;
import com.gl.la.rj;
import com.gl.la.rk;
import com.gl.la.rl;
import com.gl.la.rm;
import com.gl.la.rn;
import com.gl.la.ro;
import com.gl.la.tu;
import com.gl.la.wm;
import com.gl.la.wn;
import com.gl.la.xi;
import com.gl.la.yc;
import com.gl.la.ye;
import com.gl.la.ym;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("SetJavaScriptEnabled")
public class CopyOfLaRechargeActivity extends LaBaseActivity
{

	private Resources resources;

	private LinearLayout topLayout, bottomLayout;
	private RelativeLayout headerLayout, slevel2Layout, slevel3Layout, slevel4Layout, slevel5Layout, slevel6Layout,
			slevel7Layout;
	private ImageView arrowSlevel2, arrowSlevel3;
	private TextView slevelTv2, slevelTv3;
	/**
	 * Goods entries plus inserted header entries, in display order; it is passed to goodsAdapter
	 * in setupGoodsList.
	 */
	private ArrayList<ro> goodsList = null;
	private ListView goodsListView = null;
	private tu goodsAdapter = null;
	private boolean slevel2Open, slevel3Open;
	public static TextView titleView;

	private WebView webView;

	private View split1, split2, split3, split4, split5, split6;

	public static ScrollView scrollView;

	private RelativeLayout zLevel1Layout, zLevel2Layout, zSlevel2Layout, zSlevel3Layout, zSlevel4Layout, zSlevel5Layout,
			zSlevel6Layout, zSlevel7Layout;
	private ImageView arrowZSlevel2, arrowZSlevel3, arrowZLevel1, arrowZLevel2;
	private TextView slevelZTv2, slevelZTv3, zLevel2Tv;

	private boolean zLevel1Open, zLevel2Open, zSlevel2Open, zSlevel3Open;

	/**
	 * 商品信息更新广播
	 */
	private BroadcastReceiver rechargeReceiver = new rg(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_recharge_layout);
		q();
		q.setText(R.string.la_vip);
		// 设置返回按钮
		c(R.drawable.la_back);

		// 绑定视图控件
		initViews();
		// 加载商品数据
		loadGoods();
		// 初始化商品列表
		setupGoodsList();

		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		// 商店更新广播
		filter.addAction("com.ralnetia.la_action_recharge_update_shop");
		// Must stay paired with the unregisterReceiver call in onDestroy; the receiver is
		// registered once per onCreate.
		l.registerReceiver(rechargeReceiver, filter);
		if (!yc.T)
		{
			wn.a().m(l, "beans");
		}
		// A missing "topage" extra is null here and is turned into an empty string below; the same
		// extra is read again for the adapter.
		String topage = getIntent().getStringExtra("topage");
		boolean scroll = getIntent().getBooleanExtra("scroll2desc", false);
		if (scroll)
		{
			// Waits 300 ms so the layout has been measured before case 1501 reads the table
			// position.
			n.sendEmptyMessageDelayed(1501, 300);
		}
		// Joins three values with commas; with topage null and ye.o equal to X the string is
		// "X,,17001".
		wn.a().j(l, ye.o + "," + (topage == null ? "" : topage) + "," + "17001");
	}

	private void initViews()
	{
		// 绑定二级目录View
		bindSlevelViews();

		/**
		 * 绑定Z级分类目录View
		 */
		bindZSlevelViews();
	}

	private void loadGoods()
	{
		goodsList = new ArrayList<ro>();
		// An empty or malformed stored string makes the parse below fail, which leads to the
		// default table.
		String goodsInfo = ym.a(l, "LA_RechargeGoodsInfo");
		wm.a("LA_JKey_NewGoodsInfo ===", "LA_JKey_NewGoodsInfo===" + goodsInfo);
		adw jsonArray;
		try
		{
			// On adx nothing is logged; on other exceptions the trace is printed. Items added
			// before a failure are kept, so a partly parsed list skips the fallback.
			jsonArray = new adw(goodsInfo);
			int length = jsonArray.a();
			for (int i = 0; i < length; i++)
			{
				ady item = (ady) jsonArray.a(i);
				if (item != null)
				{
					String v_id, v_name, v_title, v_des, v_price;
					String v_price_pre, v_goods_id, goods_type, recommend_flag;
					String total, price_pre, pure_name, present;
					// Each field is read by its JSON key; only sort_id is read as an int, through
					// xi.e.
					recommend_flag = xi.a(item, "recommend_flag");
					v_id = xi.a(item, "bid");
					v_des = xi.a(item, "des");
					v_name = xi.a(item, "name");
					v_price = xi.a(item, "price");
					v_price_pre = xi.a(item, "buy_limit");
					v_goods_id = xi.a(item, "goods_id");
					int sort_id = xi.e(item, "sort_id");
					total = xi.a(item, "total_flag");
					price_pre = xi.a(item, "convert_price");
					pure_name = xi.a(item, "pure_name");
					present = xi.a(item, "present");
					goods_type = xi.a(item, "goods_type");
					// Fields are passed in constructor order, so the key-to-argument mapping must
					// stay aligned with the default-table branch below.
					ro temp = new ro(sort_id, v_id, v_goods_id, recommend_flag, v_name, v_des,
							v_price, v_price_pre, goods_type, total, price_pre, pure_name, present, false);
					goodsList.add(temp);
				}
			}
		}
		catch (adx e1)
		{
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Fallback when parsing gave no items: each row of yc.V needs at least 12 columns, indices
		// 0 to 11, and its row index becomes the sort id.
		if (goodsList == null || goodsList.size() == 0)
		{
			String[][] goods_info_default = yc.V;
			int length = goods_info_default.length;
			for (int i = 0; i < length; i++)
			{
				ro temp = new ro(i, goods_info_default[i][0], goods_info_default[i][1],
						goods_info_default[i][2], goods_info_default[i][3], goods_info_default[i][4],
						goods_info_default[i][5], goods_info_default[i][6], goods_info_default[i][7],
						goods_info_default[i][8], goods_info_default[i][9], goods_info_default[i][10],
						goods_info_default[i][11], false);
				goodsList.add(temp);
			}
			
			// Finds the first entry whose e() value contains each label; -1 means no such entry,
			// and no header is inserted for it.
			int shuijing = -1, zuanshi = -1;
			for (int i = 0; i < length; i++)
			{
				if (goodsList.get(i).e().contains("水晶"))
				{
					shuijing = i;
					break;
				}
			}
			
			for (int i = 0; i < length; i++)
			{
				if (goodsList.get(i).e().contains("钻石"))
				{
					zuanshi = i;
					break;
				}
			}
			// Inserting the first header shifts later items by one. Example: crystal at 2, diamond
			// at 5, so diamond becomes 6; after both inserts the headers sit at 2 and 6, each just
			// before its first item.
			if (shuijing >= 0 && zuanshi > shuijing)
			{
				zuanshi++;
			}
			try
			{
				if(shuijing >= 0)
				{
					goodsList.add(shuijing, new ro("水晶vip会员", true));					
				}
				if(zuanshi >= 0)
				{
					goodsList.add(zuanshi, new ro("钻石vip会员", true));					
				}
			}
			catch(Exception e)
			{
			}
			// Returning here skips the sort, so default goods keep the table's row order.
			return;
		}
		/**
		 * 重新排序商品list
		 */
		Collections.sort(goodsList, new rh(this));
		int length = goodsList.size();
		
		// Runs after sorting so each header lands before the first matching item in sorted order;
		// the index shift rule is the same as in the fallback branch.
		int shuijing = -1, zuanshi = -1;
		for (int i = 0; i < length; i++)
		{
			if (goodsList.get(i).e().contains("水晶"))
			{
				shuijing = i;
				break;
			}
		}
		
		for (int i = 0; i < length; i++)
		{
			if (goodsList.get(i).e().contains("钻石"))
			{
				zuanshi = i;
				break;
			}
		}
		if (shuijing >= 0 && zuanshi > shuijing)
		{
			zuanshi++;
		}
		try
		{
			if(shuijing >= 0)
			{
				goodsList.add(shuijing, new ro("水晶vip会员", true));					
			}
			if(zuanshi >= 0)
			{
				goodsList.add(zuanshi, new ro("钻石vip会员", true));					
			}
		}
		catch(Exception e)
		{
		}
	}

	public void setupGoodsList()
	{
		// Uses goodsList as filled by loadGoods; calling this first would give the adapter a null
		// list.
		goodsListView = (ListView) findViewById(R.id.la_goodslist);
		goodsAdapter = new tu(l, getIntent()
				.getStringExtra("topage"));
		goodsAdapter.a(goodsList);
		goodsListView.setAdapter(goodsAdapter);
		goodsListView.setDivider(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		wm.a("GDK", "recharge onresume");
	}

	@Override
	public void onDestroy()
	{
		// Unregistering before super.onDestroy keeps the receiver from outliving the activity.
		if (rechargeReceiver != null)
		{
			l.unregisterReceiver(rechargeReceiver);
		}
		try
		{

			if (webView != null)
			{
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
				File file = CacheManager.getCacheFileBaseDir();
				if (file != null && file.exists() && file.isDirectory())
				{
					File[] listFiles = file.listFiles();
					for (File sdFile : listFiles)
					{
						sdFile.delete();
					}
					file.delete();
				}
				if (ye.f > 11)
				{
					l.deleteDatabase("webview.db");
					l.deleteDatabase("webviewCache.db");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		wm.a("GDK", "充值ondestory");
		// Called last so the cleanup above runs while the activity is still alive.
		super.onDestroy();
	}

	/**
	 * 绑定二级分类目录列表视图
	 */
	private void bindSlevelViews()
	{
		slevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel2);
		slevel3Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel3);
		slevel4Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel4);
		slevel5Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel5);
		slevel6Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel6);
		slevel7Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel7);

		arrowSlevel2 = (ImageView) findViewById(R.id.la_arrow_slevel2);
		arrowSlevel3 = (ImageView) findViewById(R.id.la_arrow_slevel3);

		slevelTv2 = (TextView) findViewById(R.id.la_slevel_tv2);
		slevelTv3 = (TextView) findViewById(R.id.la_slevel_tv3);

		// Only the second and third rows of each set get listeners; the other rows are bound but
		// not made clickable here.
		slevel2Layout.setOnClickListener(new ri(this));

		slevel3Layout.setOnClickListener(new rj(this));

	}

	private void bindZSlevelViews()
	{
		zSlevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel2);
		zSlevel3Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel3);
		zSlevel4Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel4);
		zSlevel5Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel5);
		zSlevel6Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel6);
		zSlevel7Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel7);
		zLevel1Layout = (RelativeLayout) findViewById(R.id.la_rl_zlevel1);
		zLevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_zlevel2);

		arrowZSlevel2 = (ImageView) findViewById(R.id.la_arrow_z_slevel2);
		arrowZSlevel3 = (ImageView) findViewById(R.id.la_arrow_z_slevel3);
		arrowZLevel1 = (ImageView) findViewById(R.id.la_arrow_zlevel1);
		arrowZLevel2 = (ImageView) findViewById(R.id.la_arrow_zlevel2);

		slevelZTv2 = (TextView) findViewById(R.id.la_slevel_z_tv2);
		slevelZTv3 = (TextView) findViewById(R.id.la_slevel_z_tv3);

		split1 = findViewById(R.id.la_split1);
		split2 = findViewById(R.id.la_split2);
		split3 = findViewById(R.id.la_split3);
		split4 = findViewById(R.id.la_split4);
		split5 = findViewById(R.id.la_split5);
		split6 = findViewById(R.id.la_split6);

		zLevel2Tv = (TextView) findViewById(R.id.la_zlevel2_tv);

		// Both top-level rows and two of the sub-rows get listeners, each built with this
		// activity.
		zLevel1Layout.setOnClickListener(new rk(this));

		zLevel2Layout.setOnClickListener(new rl(this));

		zSlevel2Layout.setOnClickListener(new rm(this));

		zSlevel3Layout.setOnClickListener(new rn(this));
	}

	@Override
	protected void a(Message msg)
	{
		// The base class handles the message first; the cases below only add scrolling.
		super.a(msg);
		try
		{
			// Any exception, such as a view id missing from the layout, is swallowed, so a failed
			// scroll leaves the page where it is.
			switch (msg.what)
			{
				case 1500:
					// Scrolls down by the current height of the zlevel2 text view; a height of 0
					// before layout means no movement.
					int offsetY = findViewById(R.id.la_zlevel2_tv).getHeight();
					((ScrollView) findViewById(R.id.scroll_view)).smoothScrollBy(0, offsetY);
					break;
				case 1501:
					// Example: table top at y 900 in the window and ye.cJ equal to 2 gives a
					// scroll of 900 minus 160, or 740, leaving the table about 160 px below the
					// window top.
					int[] location = new int[2];
					findViewById(R.id.rl_desc_table).getLocationInWindow(location);
					((ScrollView) findViewById(R.id.scroll_view)).smoothScrollBy(0,
							(int) (location[1] - 80.0F * ye.cJ));
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
		}
	}

}
