/*
 * Lists purchasable VIP products as rows with a name line, an optional description and a buy
 * button. The owner fills the list with setGoods and passes a Handler to the constructor. Tapping
 * a row or its button logs a purchase event and posts message 520, with the product's content as
 * goods_id, to that handler, which carries out the order. Taps are dropped when they follow the
 * previous one too quickly, and without a network a toast is shown instead.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.recharge.RechargeInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.NetworkUtil;

public class VipGoodsAdapter extends BaseAdapter {

	public static final char SEPARATOR = 0x208;
	public static int selected = 0;

	private Context context = null;// 依赖的上下文环境
	private LayoutInflater inflater;
	private ArrayList<RechargeInfo> goods = null;// 支付产品列表
	private String extra = "";// 备用的标记
	private Handler handler = null;// 回调用handler

	public VipGoodsAdapter(Context context, String extra, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.extra = extra;
		this.handler = handler;
	}

	public void setGoods(ArrayList<RechargeInfo> goods) {
		this.goods = goods;
	}
	
	@Override
	public int getCount() {
		// A list not yet set counts as empty, so no rows are drawn before setGoods.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}
	
	public RechargeInfo getGoodsAt(int location) {
		// Out-of-range positions and a missing list yield null rather than an exception.
		if (location < 0 || location >= getCount() || goods == null) {
			return null;
		}
		return goods.get(location);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GoodsViewHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.la_item_vipgoodslist,
					parent, false);
			holder = new GoodsViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.la_goods_name);
			holder.descView = (TextView) convertView
					.findViewById(R.id.la_goods_desc);
			holder.buyButton = (Button) convertView
					.findViewById(R.id.la_goods_buy_btn);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}

		 // Set on every bind because the row view may be a recycled one.
		 holder.buyButton.setText(context.getString(R.string.la_buy_vip));
		try {
			final RechargeInfo goods = this.goods.get(position);		
			String price = goods.getPrice();
			// With an empty pay type the name line is the price alone; otherwise the pay type
			// follows in parentheses with 元, so price "Gold" and pay type "30" give "Gold(30元)".
			if (TextUtils.isEmpty( goods.getPayType())) {
				holder.nameView.setText(price);
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(price).append("(").append( goods.getPayType())
						.append("元)");
				holder.nameView.setText(sb.toString());
			}
			// GONE frees the description's space; VISIBLE is set explicitly in the other branch
			// because a recycled row may have been hidden.
			if (TextUtils.isEmpty(goods.getOperator())) {
				holder.descView.setVisibility(View.GONE);
			} else {
				holder.descView.setText(goods.getOperator());
				holder.descView.setVisibility(View.VISIBLE);
			}
			// Row and button run the same guard, so either one starts the same order.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					if (NetworkUtil.isNetworkAvailable(context)) {
						sendOrder(goods, "");
					} else {
						Toast.makeText(context, R.string.not_network_connon_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 付费按钮
			holder.buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					if (NetworkUtil.isNetworkAvailable(context)) {
						sendOrder(goods, "");
					} else {
						Toast.makeText(context, R.string.not_network_connon_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
		}

		return convertView;
	}


	private class GoodsViewHolder {
		private TextView nameView;
		private TextView descView;
		private Button buyButton;
	}

	/**
	 * The log line joins the event constant, the content and extra with commas, writing empty text
	 * for missing parts, so content "g1" and extra "home" give the constant followed by
	 * ",g1,home".
	 */
	private void sendOrder(RechargeInfo item, String errInfo) {
		// 产生购买行为
		StringBuilder sb = new StringBuilder().append(AppConstants2.VIP_BUY_EVENT).append(",");
		sb.append(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent()).append(",");
		sb.append(extra == null ? "" : extra);
		BizUtil.getInstance().uploadLog(context, sb.toString());
		// obtainMessage reuses a pooled Message already aimed at this handler, which receives it
		// on its own thread.
		Message msg = handler.obtainMessage();
		msg.what = 520;
		Bundle bundle = new Bundle();
		bundle.putString("goods_id", item.getContent());
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
