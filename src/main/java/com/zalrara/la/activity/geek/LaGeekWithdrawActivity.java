/*
 * Shows the withdrawal amounts from PrefsDataProvider's goods list as a grid, lets the user pick
 * one, and submits it through BizUtil.applyTalentCash. If the network check fails or the goods
 * list is empty, the screen clears the stored default config, asks for a config sync and closes.
 * The grid click listener keeps selectedIndex and each option's selected flag in step, and the
 * withdraw button reads the value at selectedIndex. The reply arrives as a broadcast whose action
 * ends in a per-instance timestamp, so WithdrawReceiver handles only this screen's request and
 * closes the screen on success.
 */
package com.zalrara.la.activity.geek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

public class LaGeekWithdrawActivity extends LaBaseActivity implements View.OnClickListener {

	private static final String TAG = "LaGeekWithdrawActivity";
	private GridView gridView;
	private WithdrawAdapter adapter;
	private Button withdrawButton;
	private List<CheckedOption> items = null;
	/**
	 * Index into the adapter's list of the chosen amount, or -1 when nothing is chosen; written by
	 * the grid click listener and read by the withdraw button.
	 */
	private int selectedIndex = -1;
	private int itemSpacing = 40;
	private LinearLayout.LayoutParams gridLayoutParams = null;
	private int itemHeight = 74;
	private WithdrawReceiver withdrawReceiver = new WithdrawReceiver();
	/**
	 * Timestamp suffix appended to the broadcast action, so the filter matches only replies to
	 * requests made by this instance.
	 */
	private String actionSuffix = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_withdraw);

		actionSuffix = System.currentTimeMillis() + "";
		// Converts dp to pixels: at density 2, spacing becomes 40 and row height 74, the same
		// values as the field defaults.
		itemSpacing = (int) (20 * AppConstants2.density);
		itemHeight = (int) (37 * AppConstants2.density);

		initViews();
		//提现
		IntentFilter filter = new IntentFilter("com.ralnetia.action_la_geek_withdraw"
				+ actionSuffix);
		// Registered in onCreate, before any withdraw click can send a request; onDestroy
		// unregisters it.
		AppUtils.registerAppReceiver(this, withdrawReceiver, filter);
	}

	private void initViews() {

		withdrawButton = (Button) findViewById(R.id.btn_withdraw_now);
		gridView = (GridView) findViewById(R.id.la_gv_amount);

		// When getNetworkType reports zero or less, the stored default config is emptied, a fresh
		// sync is requested and the screen closes with a connection-failure toast.
		if(AppUtils.getNetworkType(activity)<=0){
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");

			// 配置
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			LaGeekWithdrawActivity.this.finish();
		}
		items = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance()
				.getGoodsListD());
		// Sorted by CheckedOption's natural order, so the grid shows options in that order rather
		// than in stored order.
		Collections.sort(items);

		// An empty goods list gets the same handling as a failed network check: config reset,
		// sync, toast, finish.
		if (items.size() == 0) {
			// 配置
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");

			// 配置
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			LaGeekWithdrawActivity.this.finish();
		}
		findViewById(R.id.iv_withdraw_close).setOnClickListener(this);
		
		adapter = new WithdrawAdapter(activity, items);
		gridView.setAdapter(adapter);
		// A transparent selector hides the default press highlight; the adapter draws the
		// selection from each option's selected flag instead.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 设置选择的option
				CheckedOption option = new CheckedOption(adapter.getItems()
						.get(arg2));
				// Tapping an unselected option clears the flag on the previous choice (if
				// selectedIndex is in range) and then marks the tapped one; tapping the selected
				// option clears it and sets selectedIndex to -1. List entries are replaced with
				// new CheckedOption objects built from the old ones. Example: with option 1
				// chosen, tapping option 3 unselects 1, selects 3 and sets selectedIndex to 3.
				if (!option.isSelected()) {
					if (selectedIndex >= 0
							&& selectedIndex < adapter.getItems().size()) {
						CheckedOption optionCurrent = new CheckedOption(adapter
								.getItems().get(selectedIndex));
						optionCurrent.setSelected(false);
						adapter.getItems().set(selectedIndex, optionCurrent);
					}

					selectedIndex = arg2;
					option.setSelected(true);
					adapter.getItems().set(arg2, option);

				} else {
					selectedIndex = -1;
					option.setSelected(false);
					adapter.getItems().set(arg2, option);
				}
				Logger.error(TAG, "已选金额：" + selectedIndex);
				
				// Redraws so getView picks up the new selected flags.
				adapter.notifyDataSetChanged();
			}
		});
		withdrawButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen; repeats from a held key go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(withdrawReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A tap that isFastDoubleClick flags is dropped, so a quick second press sends no second
		// request.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.iv_withdraw_close:
			finish();
			break;
		case R.id.btn_withdraw_now : 
			// 提现
			if(selectedIndex>=0){
				String mGoodsAmount = adapter.getItems().get(selectedIndex).getValue();
				if(TextUtils.isEmpty(mGoodsAmount)){
					 activityHelper.showToast("请先选择提现金额哦~");
					 return;
				}
				
				//提现申请接口
				showProgressDialog("正在提交申请……");
				
				BizUtil.getInstance().applyTalentCash(activity, mGoodsAmount, "com.ralnetia.action_la_geek_withdraw"
						+ actionSuffix);
			}else {
				 activityHelper.showToast("请先选择提现金额哦~");
			}
			break;
		}
	}

	/**
	 * 提现金额选项适配器
	 */
	class WithdrawAdapter extends BaseAdapter {

		private Context context;
		private List<CheckedOption> items;

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public WithdrawAdapter() {

		}

		public WithdrawAdapter(Context context, List<CheckedOption> items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public CheckedOption getItemAt(int position) {
			return items != null && position >= 0 && position < getCount() ? items
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			// Resizes the grid to fit every row, counting two options per row: rows = ceil(count /
			// 2), height = rows × (itemHeight + itemSpacing). Example: 5 options at density 2 give
			// 3 rows and 3 × (74 + 40) = 342 px. This runs on every getView call, and the cast
			// requires the grid's layout params to be LinearLayout params.
			int itemCount = items.size();
			int rowCount = itemCount % 2 == 0 ? itemCount / 2 : itemCount / 2
					+ 1;

			gridLayoutParams = (android.widget.LinearLayout.LayoutParams) gridView
					.getLayoutParams();
			gridLayoutParams.height = itemHeight * rowCount + itemSpacing
					* rowCount;
			Logger.info("LaUtil", "行数-->" + rowCount);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			gridView.setLayoutParams(gridLayoutParams);

			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_include_label_select, parent, false);
				vh = new ViewHolder();
				vh.background = (LinearLayout) convertView
						.findViewById(R.id.la_label_bg);
				vh.label = (TextView) convertView
						.findViewById(R.id.la_label4select);
				vh.checkIcon = (ImageView) convertView
						.findViewById(R.id.la_label_select);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding is swallowed, leaving this row's views as they were.
			try {
				CheckedOption option = items.get(position);
				vh.label.setText(option.getValue());

				// The selected flag picks the text color, check icon visibility and background
				// shape together.
				if (option.isSelected()) {
					vh.label.setTextColor(resources
							.getColor(R.color.la_label_selected));
					vh.checkIcon.setVisibility(View.VISIBLE);
					vh.background
							.setBackgroundResource(R.drawable.la_shape_label_bg_selected);
				} else {
					vh.label.setTextColor(resources
							.getColor(R.color.la_label_normal));
					vh.checkIcon.setVisibility(View.GONE);
					vh.background
							.setBackgroundResource(R.drawable.la_shape_label_bg_normal);
				}

			} catch (Exception e) {
			}
			return convertView;
		}

		private class ViewHolder {
			LinearLayout background;
			TextView label;
			ImageView checkIcon;
		}

		/**
		 * @return items
		 */
		public List<CheckedOption> getItems() {
			return items;
		}

		/**
		 * @param items
		 *            要设置的 items
		 */
		public void setItems(List<CheckedOption> items) {
			this.items = items;
		}

	}

	class WithdrawReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Ignores any action other than this instance's suffixed withdraw action.
			if (("com.ralnetia.action_la_geek_withdraw" + actionSuffix)
					.equals(action)) {
				dismissProgressDialog();
				
				String obj = intent.getStringExtra("msg");
				
				try {
					JsonObject json = new JsonObject(obj);
					String retCode = JsonUtils.getString(json,
							"result");
					
					// Result "0" shows a success toast, asks BizUtil to refresh the talent info
					// under its own action, then closes the screen; any other result shows the
					// server's "reason" text.
					if (retCode.equals("0")) {
						LaGeekWithdrawActivity.this.activityHelper.showToast("提现申请成功", Toast.LENGTH_LONG);
						//成功后更新 "我的"里的Info返回后更新收入
						BizUtil.getInstance().getTalentMyInfo(activity, "com.ralnetia.action_la_get_talent_info_me");
						LaGeekWithdrawActivity.this.finish();
					}else{
						LaGeekWithdrawActivity.this.activityHelper.showToast(
								JsonUtils.getString(json,
										"reason"), Toast.LENGTH_LONG);
					}
				}catch(Exception e){
					// A missing or unparsable "msg" extra, or any other exception here, ends in a
					// generic failure toast.
					e.printStackTrace();
					LaGeekWithdrawActivity.this.activityHelper.showToast(
							"提现申请失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			}
		}

	}
}
