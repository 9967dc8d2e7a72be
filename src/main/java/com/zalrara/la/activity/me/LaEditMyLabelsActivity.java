/*
 * Edits the user's labels. The "labels" extra holds comma-separated keys, and the "sex" extra
 * picks which option list to load from PrefsDataProvider. The options are sorted and their
 * selected flags are set from the incoming keys, which are also recorded in selectedLabels and
 * originalLabels. LabelAdapter draws the options in a GridView whose height it recomputes. Grid
 * taps toggle a label, allowing at most 10, and keep the confirm button's count current. Confirm
 * accepts 3 to 10 labels: an unchanged set returns RESULT_CANCELED, and any other set returns
 * RESULT_OK with the keys comma-joined. submitLabels and onBroadcastReceived form a separate path
 * that sends the update through BizUtil and handles the reply broadcast with the same action.
 */
package com.zalrara.la.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 个人资料编辑标签
 */
public class LaEditMyLabelsActivity extends LaBaseActivity implements
		OnClickListener {
	private static final String TAG = "LaLabelSelectActivity";

	private LabelAdapter adapter;
	
	private GridView gridView;
	
	private ScrollView scrollView;
	
	private Button confirmButton;
	
	/**
	 * Keys are stored as strings, so duplicates collapse and the order is lexicographic ("12"
	 * sorts before "3"); toString gives "[12, 3]", which is later stripped into the extra value.
	 */
	private TreeSet<String> selectedLabels = new TreeSet<String>();
	
	/**
	 * A snapshot of the preselected keys; on confirm it is compared with selectedLabels through
	 * toString to detect "no change".
	 */
	private TreeSet<String> originalLabels = new TreeSet<String>();
	
	/**
	 * The option list for this sex; the adapter is given this same list, so changes made through
	 * adapter.getItems() change it too.
	 */
	private List<CheckedOption> labelItems = null;
	
	private String labelsArg;
	
	private int sex;
	
	/**
	 * itemPadding and itemHeight are overwritten in onCreate with dn-scaled values; getView uses
	 * them to size the grid.
	 */
	private int itemPadding = 40;
	
	private int itemHeight = 74;
	
	private LinearLayout.LayoutParams gridParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_select_label);
		
		findTitleViews();
		titleText.setText(R.string.la_my_labels);
		setLeftButtonIcon(R.drawable.la_back_new);
		labelsArg = this.getIntent().getStringExtra("labels");
		
		sex = this.getIntent().getIntExtra("sex", -1);
		
		Logger.error(TAG, "标签-sex->" + sex);
		
		try {
			Logger.error(TAG, "标签-传递->" + labelsArg);
		} catch(Exception e){

		}
		
		// With dn 2 these give 40 and 74, the same values as the field defaults.
		itemPadding = (int) (20 * AppConstants2.dn);
		
		itemHeight = (int) (37 * AppConstants2.dn);

		setupViews();

		// Puts the scroll view back at the top once the grid has been filled.
		scrollView.smoothScrollTo(0, 0);
	}

	private void setupViews() {
		gridView = (GridView) findViewById(R.id.la_gv_labels);
		
		confirmButton = (Button) findViewById(R.id.la_btn_labels_ensure);
		
		scrollView = (ScrollView) findViewById(R.id.la_sv_label);
		
		confirmButton.setOnClickListener(this);
		
		// The same empty-config handling as elsewhere: clear the cached config, resync, toast and
		// finish; finish() does not stop the code that follows.
		if (AppUtils.getLabelCount(activity, sex) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);

			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		labelItems = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getMaleList(sex));
		
		// Sorted by CheckedOption's natural ordering before the preselected keys are matched, so
		// positions refer to the sorted list.
		Collections.sort(labelItems);
		
		if (labelItems.size() == 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);

			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		
		// For "3,,12" the empty piece is skipped, 3 and 12 are matched against option keys and
		// then flagged, and ids with no matching key are ignored. A non-numeric id throws from
		// parseInt, which reaches the catch and closes the screen.
		if (!TextUtils.isEmpty(labelsArg)) {
			String[] ids = labelsArg.split(",");
			
			Logger.error(TAG, "标签-->" + labelsArg);
			try {
				int total = labelItems.size();
				
				if (ids.length > 0) {
					for (String s : ids) {
						if (!TextUtils.isEmpty(s)) {
							for (int i = 0; i < total; i++) {
								if (Integer.parseInt(s) == labelItems.get(i).getKey()) {
									// A new CheckedOption is flagged and written into the list,
									// rather than changing the existing element.
									CheckedOption option = new CheckedOption(labelItems.get(i));
									
									option.setSelected(true);
									
									labelItems.set(i, option);
									
									selectedLabels.add(s);
									originalLabels.add(s);
									break;
								}
							}
						}
					}
				}
			} catch(Exception e) {
				activityHelper.showToast("对不起，出错了");
				finish();
			}
			
		}
		
		// Shows the count even when it is 0, unlike the tap handler below, which drops the count
		// at zero.
		confirmButton.setText(getString(R.string.la_ensure) + "(" + selectedLabels.size() + ")");
		
		adapter = new LabelAdapter(this, labelItems);
		
		gridView.setAdapter(adapter);
		
		// A transparent selector hides the grid's default press highlight; the selected state
		// comes from the item styling instead.
		gridView.setSelector(new ColorDrawable(0));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped item, flips its flag and writes it back, keeping the item's
				// flag and selectedLabels in step.
				CheckedOption theLabel = new CheckedOption(adapter.getItems().get(position));
				
				if (!theLabel.isSelected()) {
					// At 10 selected labels, selecting another only shows a toast; deselecting is
					// always allowed.
					if (selectedLabels.size() >= 10) {
						Toast.makeText(
								LaEditMyLabelsActivity.this,
								getString(R.string.la_select_label_too_many),
								Toast.LENGTH_SHORT).show();

						return;
					}
					// The key is stored as a string so it matches the ids parsed from the incoming
					// extra.
					selectedLabels.add(theLabel.getKey() + "");
					
					theLabel.setSelected(true);
					
					adapter.getItems().set(position, theLabel);
				} else {
					selectedLabels.remove(theLabel.getKey() + "");
					
					theLabel.setSelected(false);
					
					adapter.getItems().set(position, theLabel);
				}
				
				if (selectedLabels.size() > 0) 
					confirmButton.setText(getString(R.string.la_ensure) + "(" + selectedLabels.size() + ")");
				else
					confirmButton.setText(getString(R.string.la_ensure));
				
				Logger.error(TAG, "已选标签：" + selectedLabels);
				
				// Redraws the grid so the new flag changes the item's colour, icon and background.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the other screens, any back key event closes this one, including repeats.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLeftButtonClick() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.la_btn_labels_ensure:		// 确定
			// Fewer than three labels shows the selection hint and keeps the screen open.
			if (selectedLabels.size() <= 0 || selectedLabels.size() < 3) {
				Toast.makeText(LaEditMyLabelsActivity.this,
						getString(R.string.la_select_label_hint),
						Toast.LENGTH_SHORT).show();
			} else if (selectedLabels.size() > 10) {
				Toast.makeText(LaEditMyLabelsActivity.this,
						getString(R.string.la_select_label_too_many),
						Toast.LENGTH_SHORT).show();
			} else {
					// Both sets are sorted, so equal contents give equal strings; returning
					// RESULT_CANCELED tells the caller there is nothing to save.
					if (originalLabels.toString().equals(selectedLabels.toString())) {
						setResult(RESULT_CANCELED);
						finish();

						return;
					}

					Intent intent = new Intent();

					// Removes the brackets and spaces, so "[12, 3, 7]" becomes "12,3,7".
					intent.putExtra("labels", selectedLabels.toString().replace(" ", "").replace("]", "").replace("[", ""));
					
					Logger.info(TAG, selectedLabels.toString().replace(" ", "").replace("]", "").replace("[", "") + "");
					setResult(Activity.RESULT_OK, intent);
					finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, calls unregisterActionReceiver, then registers a fresh receiver for
	 * the update action before sending the request. The reply then arrives in onBroadcastReceived.
	 */
	private void submitLabels(Hashtable<String, String> params) {
		showProgressDialog("标签保存中，请稍候……");

		unregisterActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetia.action_la_update_user_label");
        
        receiver = new KcBroadcastReceiver();
		
        AppUtils.registerAppReceiver(this, receiver, filter);
        
		BizUtil.getInstance().updateUser(activity, params, "com.ralnetia.action_la_update_user_label");
	}
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);

		// The reply JSON is read from "msg"; a "result" of "0" means success, and any other value
		// shows the server's "reason". A reply that fails to parse reaches the catch, which also
		// dismisses the dialog.
		String response = intent.getStringExtra("msg");
		JsonObject jsonObject = null;
		String result = null;
		try {
			jsonObject = new JsonObject(response);
			result = JsonUtils.getString(jsonObject, "result");
			
			if ("com.ralnetia.action_la_update_user_label".equals(intent.getAction())) {	// 更改标签
				if ("0".equals(result)) {
					dismissProgressDialog();
					
					activityHelper.showToast("标签修改成功", Toast.LENGTH_SHORT);
					
					Intent resultIntent = new Intent();
					
					// Builds the same comma-joined format as the confirm path, so callers read the
					// "labels" result the same way.
					resultIntent.putExtra("labels", selectedLabels.toString().replace("[", "").replace("]", "").replace(" ", ""));
					
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				} else {
					dismissProgressDialog();
					activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"), Toast.LENGTH_SHORT);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			activityHelper.showToast("对不起，出错了", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 标签adapter
	 */
	class LabelAdapter extends BaseAdapter {
		private List<CheckedOption> items;

		private Context context;

		public LabelAdapter() {
		}

		public LabelAdapter(Context c, List<CheckedOption> itemsArg) {
			context = c;
			items = itemsArg;
		}

		@Override
		public int getCount() {

			// A null list is reported as an empty grid.
			return items == null ? 0 : items.size();
		}

		public CheckedOption getItemAt(int position) {
			// Positions outside the list return null instead of throwing.
			return (items != null && position >= 0 && position < getCount()) ? items
					.get(position) : null;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			// Each call recomputes the grid height with three labels per row: 10 labels give 4
			// rows, and with heights of 74 and padding of 40 the grid is 4*74 + 4*40 = 456 px.
			int size = items.size();
			
			int rows = 0;
			
			if (size % 3 == 0) {
				rows = size / 3;
			} else
				rows = size / 3 + 1;
			
			gridParams = (android.widget.LinearLayout.LayoutParams) gridView.getLayoutParams();
			
			gridParams.height = itemHeight * rows + itemPadding * rows;
			
			Logger.info("LaUtil", "行数-->" + rows);
			
			Logger.info("LaUtil", "gridview高度-->" + gridParams.height);
			
			gridView.setLayoutParams(gridParams);
			
			// Reuses a recycled row when one is passed in; a new row is inflated and its views
			// cached in a ViewHolder tag only when none is.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_include_label_select, parent, false);

				holder = new ViewHolder();
				
				holder.background = (LinearLayout) convertView
						.findViewById(R.id.la_label_bg);
				
				holder.label = (TextView) convertView
						.findViewById(R.id.la_label4select);
				
				holder.selectedIcon = (ImageView) convertView
						.findViewById(R.id.la_label_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Any exception while binding is caught, and the row is returned with whatever state
			// it already had.
			try {
				CheckedOption option = items.get(position);

				holder.label.setText(option.getValue());
				
				if (option.isSelected()) {
					holder.label.setTextColor(resources.getColor(R.color.la_label_selected));
					
					holder.selectedIcon.setVisibility(View.VISIBLE);
					
					holder.background.setBackgroundResource(R.drawable.la_shape_label_bg_selected);
				} else {
					holder.label.setTextColor(resources.getColor(R.color.la_label_normal));
					
					holder.selectedIcon.setVisibility(View.GONE);
					
					holder.background.setBackgroundResource(R.drawable.la_shape_label_bg_normal);
				}
			} catch (Exception e) {
				
			}
			return convertView;
		}

		private class ViewHolder {

			public TextView label;

			public LinearLayout background;
			
			public ImageView selectedIcon;
		}

		/**
		 * Returns the live list, not a copy; the grid click handler writes toggled items straight
		 * into it.
		 */
		public List<CheckedOption> getItems() {
			return items;
		}

		public void setItems(List<CheckedOption> items) {
			this.items = items;
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("标签修改");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("标签修改");
        MobclickAgent.onPause(this);
    }
}
