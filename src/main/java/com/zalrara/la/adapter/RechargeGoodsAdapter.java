/*
 * List adapter for recharge goods, where each row shows a price and an exchange button. Tapping
 * the row or the button first passes a fast-double-click guard and a network check. It then starts
 * the pay-type activity with the goods fields in intent extras, logs a statistics entry and passes
 * on the page name given at construction. Rows are recycled through a view holder kept in the
 * view's tag.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.NetworkUtil;

import com.zalrara.la.activity.recharge.LaRechargePayTypes;
import com.zalrara.la.activity.recharge.RechargeInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

import java.util.ArrayList;

/**
 *  充值商品列表适配器类
 *
 */
public class RechargeGoodsAdapter extends BaseAdapter {

	public static int selectedIndex = 0; 
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<RechargeInfo> goodsList = null;
	/**
	 * Forwarded unchanged as the "topage" extra.
	 */
	private String topPage = ""; // 跳转页

	@Override
	public Object getItem(int position) {
		return this.getGoods(position);
	}

	/**
	 * 构造函数
	 */
	public RechargeGoodsAdapter(Context context, String tpage) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.topPage = tpage;
	}

	/**
	 * 设置内容
	 * 
	 * @param goodsList
	 */
	public void setGoodsList(ArrayList<RechargeInfo> goodsList) {
		// Replaces the reference only; callers refresh the list themselves.
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		if (null != goodsList) {
			return goodsList.size();
		}
		return 0;
	}

	public RechargeInfo getGoods(int index) {
		// Returns null for any index outside 0 to count-1 or when no list is set, so getItem never
		// throws.
		if (index >= 0 && index < this.getCount() && goodsList != null) {
			return this.goodsList.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class GoodsViewHolder {
		private TextView descView;
		private Button buyButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsViewHolder holder;

		// A new row and holder are created only when there is nothing to recycle; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.la_item_goodslist, parent, false);
			holder = new GoodsViewHolder();
			holder.descView = (TextView) convertView.findViewById(R.id.la_goods_desc);
			holder.buyButton = (Button) convertView.findViewById(R.id.la_goods_buy_btn);

			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		
		// Set on every call so the label is right even on a recycled row.
		holder.buyButton.setText(context.getString(R.string.la_exchange));

		// Any exception while binding is swallowed, leaving the row with its label plus the text
		// and listeners from its previous use, if recycled.
		try {
			final RechargeInfo goods = this.goodsList.get(position);

			String price = goods.getPrice();
			holder.descView.setText(price);

			// The row and button listeners both capture this position's goods and replace any
			// listeners left on a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//防止快速点击
					if (!AppUtils.isFastDoubleClick()) {
						// Without a network only a short toast is shown and no activity starts.
						if(NetworkUtil.isNetworkAvailable(context)) {
							// 跳转支付页
							startPayActivity(goods, "");
						} else {
							Toast.makeText(context, R.string.not_network_connon_msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			
			// 按钮的点击事件同上
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastDoubleClick()) {
						if(NetworkUtil.isNetworkAvailable(context)) {
							// 跳转支付页
							startPayActivity(goods, "");
						} else {
							Toast.makeText(context, R.string.not_network_connon_msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

		} catch (Exception ex) {
		}

		return convertView;
	}
	
	/**
	 * 启动支付页
	 * @param recharge 商品数据
	 * @param present 赠品
	 */
	private void startPayActivity(RechargeInfo recharge, String present) {
		// The RechargeInfo fields go under keys that differ from the getter names; for example,
		// the price is stored as "goodsname". The pay screen reads them by key.
		Intent intent = new Intent();
		intent.putExtra("brandid", recharge.getTitle());
		intent.putExtra("goodsid", recharge.getContent());
		intent.putExtra("goodsvalue", recharge.getRegion());
		intent.putExtra("goodsname", recharge.getPrice());
		intent.putExtra("goodsdes", recharge.getOperator());
		intent.putExtra("recommend_flag", recharge.getPhone());
		intent.putExtra("convert_price", recharge.getPayType());
		// 赠送信息
		intent.putExtra("present", present);
		intent.putExtra("pure_name", recharge.getRemark());
		
		String puid = "";
		try {
			puid = PrefsDataProvider.getPrefString(context, "PREFS_ID_OF_LA");
			// The stored id is inserted unquoted as the uid value of a small JSON object. If
			// reading it throws, the "operparam" extra is left out.
			intent.putExtra("operparam", "{\"bid\":\"la\",\"uid\":" + puid + "}");
		} catch (Exception e) {
			
		}
		
		intent.putExtra("topage", topPage);
		intent.putExtra("beans", "beans");
		
		// 统计充值到支付跳转
		BizUtil.getInstance().uploadLog(context, AppConstants2.pageId + ",17005,17002");
		
		intent.setClass(context, LaRechargePayTypes.class);
		context.startActivity(intent);
	}

}
