/*
 * Lets the user apply as a talent. The user picks one to three skills from a grid filled from a
 * stored options list and writes a declaration of at most 40 characters. The screen closes at once
 * if there is no network or the options list is empty, after clearing a stored server config and
 * starting a config sync. The grid click handler and the submit check share selectedIds. Submit
 * sends the chosen keys, joined by commas, to applyTalent with a reply action unique to this
 * instance. ApplyResultReceiver handles the reply: on success it refreshes the user's talent info,
 * opens the success screen and closes this one.
 */
package com.zalrara.la.activity.geek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

/**
 * Describe:个人达人申请
 */
public class LaGeekApplyActivity extends LaBaseActivity implements View.OnClickListener {
	
	private final static String TAG = "LaGeekApplyActivity";
	private Button applyButton;
	private GridView stuntGrid;
	private EditText contentEdit;
	private StuntAdapter stuntAdapter;
	private List<CheckedOption> stunts = null;
	/**
	 * Keys of the chosen skills, kept sorted so the submitted list is ascending; e.g. picking 7, 2
	 * and 5 sends "2,5,7".
	 */
	private TreeSet<Integer> selectedIds = new TreeSet<Integer>();
	/**
	 * Registered in onCreate for this instance's apply action and unregistered in onDestroy.
	 */
	private ApplyResultReceiver resultReceiver = new ApplyResultReceiver();
	/**
	 * Gap per grid row in pixels; onCreate replaces 20 with 10 density units.
	 */
	private int spacing = 20;
	private LinearLayout.LayoutParams gridParams = null;
	/**
	 * Height per grid row in pixels; onCreate replaces 84 with 42 density units.
	 */
	private int itemHeight = 84;
	private String requestTag = "";
	/**
	 * Six skill backgrounds, picked by position in getView.
	 */
	private final static int[] stuntBackgrounds = {R.drawable.la_shape_skill_bg_round_color1, R.drawable.la_shape_skill_bg_round_color2, R.drawable.la_shape_skill_bg_round_color3, R.drawable.la_shape_skill_bg_round_color4,
		R.drawable.la_shape_skill_bg_round_color5, R.drawable.la_shape_skill_bg_round_color6};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply);
		// Timestamp appended to the apply action so only replies to this instance's request are
		// handled.
		requestTag = "" + System.currentTimeMillis();
		findTitleViews();
		titleText.setText(R.string.la_geek_ralnetia);
		setLeftButtonIcon(R.drawable.la_back_new);
		initViews();
		IntentFilter filter = new IntentFilter("com.ralnetia.action_la_geek_apply" + requestTag);
		AppUtils.registerAppReceiver(this, resultReceiver, filter);
		spacing = (int)(AppConstants2.density * 10);
		itemHeight = (int)(AppConstants2.density * 42);
		((ScrollView)findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
	}

	private void initViews() {
		applyButton = (Button) findViewById(R.id.la_apply_ensure);
		stuntGrid = (GridView)findViewById(R.id.la_gv_stunt);
		contentEdit = (EditText)findViewById(R.id.la_et_apply_content);

		applyButton.setOnClickListener(this);
		// A network type of zero or below is treated as offline.
		if(AppUtils.getNetworkType(activity)<=0){
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		stunts = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getGoodsListA());
		if(stunts.size() == 0){
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		stuntAdapter = new StuntAdapter(this, stunts);
		stuntGrid.setAdapter(stuntAdapter);
		stuntGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		stuntGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Toggles a copy of the tapped option and writes it back into the adapter's list,
            	// then redraws. A new selection is refused with a toast while three are already
            	// chosen; deselecting is always allowed.
            	CheckedOption item = new CheckedOption(stuntAdapter.getStunts().get(position));
				if (!item.isSelected()) {
					if (selectedIds.size() >= 3) {
						Toast.makeText(activity, getString(R.string.la_select_stunt_too_many), Toast.LENGTH_SHORT).show();
						return;
					} else {
						selectedIds.add(item.getKey());
						item.setSelected(true);
						stuntAdapter.getStunts().set(position, item);
					}
				} else {
					selectedIds.remove(item.getKey());
					item.setSelected(false);
					stuntAdapter.getStunts().set(position, item);
				}
				stuntAdapter.notifyDataSetChanged();
            }
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.la_apply_ensure:
				// Checks in order: one to three skills, a non-empty trimmed declaration, at most
				// 40 trimmed characters, then no special characters in the untrimmed text.
				if (selectedIds.size() <= 0 || selectedIds.size() > 3) {
					activityHelper.showToast("请选择您擅长的特技(1-3项)");
				} else if (contentEdit.getText().toString().trim().length() <= 0) {
					activityHelper.showToast("达人宣言不能为空哦~");
				}else if(contentEdit.getText().toString().trim().length() > 40) {
					activityHelper.showToast("达人宣言不能超过40个字符哦~");
				}else if(AppUtils.containsSpecialChars(contentEdit.getText().toString())){
					activityHelper.showToast("达人宣言不能包含特殊字符哦~");
				}else {
	           		showProgressDialog("正在提交……");
	           		String declaration = contentEdit.getText().toString().trim();
	           		// TreeSet text "[2, 5, 7]" becomes "2,5,7".
	           		String item = selectedIds.toString().replace("[", "").replace("]", "").replace(" ", "");
					BizUtil.getInstance().applyTalent(activity, item, declaration, "", "", "", "com.ralnetia.action_la_geek_apply" + requestTag);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Grid adapter over the options list. It shares the list with the click handler, which
	 * replaces entries in place.
	 */
	class StuntAdapter extends BaseAdapter {

		private Context context;
		private List<CheckedOption> stunts;
		@Override
		public Object getItem(int position) {
			return getStunt(position);
		}

		public StuntAdapter() {
			
		}
		
		public StuntAdapter(Context context, List<CheckedOption> stunts) {
			this.context = context;
			this.stunts = stunts;
		}

		@Override
		public int getCount() {
			return stunts == null ? 0 : stunts.size();
		}

		public CheckedOption getStunt(int position) {
			// Out-of-range positions or a null list give null instead of throwing.
			if (stunts == null || position < 0 || position >= getCount()) {
				return null;
			}
			return stunts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			LinearLayout background;
			TextView label;
			ImageView  selectIcon;
		}

		/**
		 * On each call it also resizes the grid to fit every row, so the grid itself does not
		 * scroll. Rows are ceil(n / 3), and height is rows × (itemHeight + spacing); e.g. 7 items
		 * at density 2 give 3 rows and (84 + 20) × 3 = 312 px.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			int count = 0;
			int itemCount = stunts.size();
			if (itemCount%3 == 0) {
				count = itemCount/3;
			} else {
				count = itemCount/3 + 1;
			}
			 gridParams = (LinearLayout.LayoutParams)stuntGrid.getLayoutParams();
        	 gridParams.height = itemHeight*count + spacing*count;
        	 Logger.info("LaUtil", "行数-->"+count);
        	 Logger.info("LaUtil", "gridview高度-->"+gridParams.height);
        	 stuntGrid.setLayoutParams(gridParams);
			if (convertView == null) {
				convertView = getLayoutInflater() .inflate(R.layout.la_include_talent_stunt_select, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.background = (LinearLayout) convertView .findViewById(R.id.la_label_bg);
				viewHolder.label = (TextView) convertView .findViewById(R.id.la_label4select);
				viewHolder.selectIcon = (ImageView)convertView.findViewById(R.id.la_label_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				CheckedOption item = stunts.get(position);
				viewHolder.label.setText(item.getValue());
				// after the first six items the background colours run in reverse order
				int temp = position % 6;
				// E.g. position 3 uses 3, position 7 uses 5 - 1 = 4, and position 11 uses 0.
				if(position > 5){
					temp = 5 - position % 6;
				}
				viewHolder.background.setBackgroundResource(stuntBackgrounds[temp]);
				// A selected option shows its check icon; otherwise the icon is removed from
				// layout.
				if(item.isSelected()){
					viewHolder.selectIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.selectIcon.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
			return convertView;
		}

		public List<CheckedOption> getStunts() {
			return stunts;
		}

		public void setStunts(List<CheckedOption> stunts) {
			this.stunts = stunts;
		}

	}
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
	}

	/**
	 * Handles the apply reply for this instance. Result "0" requests fresh talent info on a
	 * separate action, toasts, opens the success screen and closes this one. Any other result
	 * shows the server's "reason", and a parse failure shows a generic failure toast.
	 */
	class ApplyResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (("com.ralnetia.action_la_geek_apply" + requestTag).equals(action)) {
				dismissProgressDialog();
				String json = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(json);
					String result = JsonUtils.getString(jsonObject, "result");
					if (result.equals("0")) {
						BizUtil.getInstance().getTalentMyInfo(activity, "com.ralnetia.action_la_get_talent_info_me");
						activityHelper.showToast("申请成功", Toast.LENGTH_LONG);
						Intent succIntent = new Intent(activity, LaGeekApplySuccActivity.class);
						startActivity(succIntent);
						finish();
					} else {
						activityHelper.showToast(JsonUtils.getString(jsonObject, "reason"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("申请失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			}
		}
	}

}
