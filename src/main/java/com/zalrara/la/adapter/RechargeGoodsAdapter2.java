/*
 * Lists recharge packages where each RechargeInfo is either a section title or a buyable package,
 * decided by its isSelected flag. Title rows are disabled and show only the title. A package row
 * shows its title with the price converted from hundredths, and tapping the row or its buy button
 * opens the payment-type screen when a network is available. startRecharge copies the package
 * fields into Intent extras and uploads a log entry before launching LaRechargePayTypes.
 */
package com.zalrara.la.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.recharge.LaRechargePayTypes;
import com.zalrara.la.activity.recharge.RechargeInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.NetworkUtil;

public class RechargeGoodsAdapter2 extends BaseAdapter {

	private Context context = null;
	private ArrayList<RechargeInfo> goods = null;
	private LayoutInflater inflater;
	public static int count = 0;
	/**
	 * Passed to the payment screen under "topage".
	 */
	private String topPage = "";

	@Override
	public Object getItem(int arg0) {
		return getGoodsAt(arg0);
	}
	
	public interface ItemType {
		public int TYPE_TITLE = 0;
		public int TYPE_GOODS = 1;
	}

	public RechargeGoodsAdapter2(Context context, String topPage) {
		this.context = context;
		this.topPage = topPage;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the list by reference and does not refresh; call notifyDataSetChanged afterwards.
	 */
	public void setGoods(ArrayList<RechargeInfo> goods) {
		this.goods = goods;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (this.goods != null) {
			count = goods.size();
		}
		return count;
	}

	public RechargeInfo getGoodsAt(int index) {
		RechargeInfo g = null;
		if (index >= 0 && index < getCount() && goods != null) {
			g = goods.get(index);
		}
		return g;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class GoodsViewHolder {
		private TextView descView;
		private Button buyButton;
	}

	private class TitleViewHolder {

		private TextView titleView;
	}

	/**
	 * Title rows, where isSelected is true, are disabled so the list does not treat them as
	 * clickable. The position must be in range, because getGoodsAt returns null otherwise.
	 */
	@Override
	public boolean isEnabled(int position) {
		RechargeInfo g = getGoodsAt(position);
		return !g.isSelected();
	}

	/**
	 * Returns -2 for out-of-range positions. The two in-range types match getViewTypeCount, so a
	 * recycled view only comes back for the same type and the tag casts below hold.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < getCount()) {
			RechargeInfo g = getGoodsAt(position);
			return g.isSelected() ? ItemType.TYPE_TITLE : ItemType.TYPE_GOODS;
		}
		return -2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int itemType = getItemViewType(position);
		View v = null;
		GoodsViewHolder goodsViH = null;
		TitleViewHolder titleViH = null;
		if (convertView == null) {
			switch (itemType) {
			case ItemType.TYPE_GOODS:
				v = inflater.inflate(R.layout.la_item_goodslist, parent, false);
				goodsViH = new GoodsViewHolder();
				goodsViH.descView = (TextView) v.findViewById(R.id.la_goods_desc);
				goodsViH.buyButton = (Button) v.findViewById(R.id.la_goods_buy_btn);
				v.setTag(goodsViH);
				break;
			case ItemType.TYPE_TITLE:
				v = inflater.inflate(R.layout.la_item_title_goodslist1, parent, false);
				titleViH = new TitleViewHolder();
				titleViH.titleView = (TextView) v.findViewById(R.id.la_goods_title);
				v.setTag(titleViH);
				break;
			}
		} else {
			v = convertView;
			switch (itemType) {
			case ItemType.TYPE_GOODS:
				goodsViH = (GoodsViewHolder) v.getTag();
				break;
			case ItemType.TYPE_TITLE:
				titleViH = (TitleViewHolder) v.getTag();
				break;
			}
		}
		// Any exception while binding is swallowed, leaving the row with whatever it showed
		// before.
		try {
			final RechargeInfo info = goods.get(position);
			String goodsInfo = info.getTitle();
			int value = 0;
			String valueStr = null;
			switch (itemType) {
			case ItemType.TYPE_GOODS:
				try {
					// Prices are in hundredths: "1500" shows as 15, and "1250" goes through the
					// float path as 12.5. Text that is not an integer leaves value at 0, which
					// passes the whole-amount test.
					value = Integer.parseInt(info.getPrice());
				} catch (Exception e) {
				}
				if(value%100 == 0){
					valueStr = goodsInfo + " " + value/100 + "元";
				}else{
					float floatValue = Float.parseFloat(info.getPrice());
					valueStr = goodsInfo + " " + floatValue/100 + "元";
				}
				goodsViH.descView.setText(valueStr);
				// The row and its buy button start the same recharge.
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!AppUtils.isFastDoubleClick()) {
							if (NetworkUtil.isNetworkAvailable(context)) {
								startRecharge(info, "");
							} else {
								Toast.makeText(context, R.string.not_network_connon_msg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				goodsViH.buyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!AppUtils.isFastDoubleClick()) {
							if (NetworkUtil.isNetworkAvailable(context)) {
								startRecharge(info, "");
							} else {
								Toast.makeText(context, R.string.not_network_connon_msg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				break;
			case ItemType.TYPE_TITLE:
				titleViH.titleView.setText(goodsInfo);
				break;
			}
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Callers here always pass an empty present. The extras are copied from RechargeInfo fields
	 * under their own keys, for example the code as "brandid" and the operator as "goodsid".
	 */
	private void startRecharge(RechargeInfo info, String present) {
		Intent gameRecharge = new Intent();
		gameRecharge.putExtra("brandid", info.getCode());
		gameRecharge.putExtra("goodsid", info.getOperator());
		gameRecharge.putExtra("goodsvalue", info.getPrice());
		gameRecharge.putExtra("goodsname", info.getTitle());
		gameRecharge.putExtra("goodsdes", info.getRemark());
		gameRecharge.putExtra("recommend_flag", info.getPhone());
		gameRecharge.putExtra("convert_price", info.getNotice());
		gameRecharge.putExtra("present", present);
		gameRecharge.putExtra("pure_name", info.getPayType());
		try {
			// The stored id is inserted into the JSON text as-is, without quotes. If reading it
			// throws, operparam is left out.
			gameRecharge.putExtra(
					"operparam",
					"{\"bid\":\"la\",\"uid\":"
							+ PrefsDataProvider.getPrefString(context,
									"PREFS_ID_OF_LA") + "}");
		} catch (Exception e) {
		}
		gameRecharge.putExtra("topage", topPage);
		gameRecharge.putExtra("beans", "");
		// The log entry is uploaded before the payment screen starts.
		BizUtil.getInstance().uploadLog(context, AppConstants2.LOG_KEY_RECHARGE + ",17001,17002");

		gameRecharge.setClass(context, LaRechargePayTypes.class);
		context.startActivity(gameRecharge);
	}
}
