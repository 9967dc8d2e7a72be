/*
 * Lets the user pick between three and ten tags from a sorted list loaded for the gender saved
 * under "la_reg_sex", restoring earlier picks from the "la_reg_label" preference. If the gender or
 * the list is missing, onCreate clears the cached server config, starts a resync and closes.
 * initViews builds the grid; its click handler keeps the selectedLabels set of id strings and the
 * checked flags in the shared labels list in step. The confirm button saves the set as
 * comma-separated ids, posts a realtime log if the stored log lacks it, and opens profile entry,
 * while Back clears login state and returns to the start screen.
 */
package com.zalrara.la.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * 标签选择界面
 */
public class LaLabelSelectActivity extends LaBaseActivity implements OnClickListener{
	
	private final static String TAG = "LaLabelSelectActivity";
	// 已选标签集合
	private TreeSet<String> selectedLabels = new TreeSet<String>();
	// 标签列表
	private GridView labelGrid;
	// 标签适配器
	private LabelAdapter adapter;
	// 确定
	private Button ensureButton;
	// 标签列表 包含选中的标签
	private List<CheckedOption> labels=null;
	// 滑动条
	private ScrollView scrollView;
	// 标签之间的间距
	private int itemSpacing = 40;
	// gridView 的布局参数
	private LayoutParams gridParams = null;
	// 每个标签的高度
	private int itemHeight = 174;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_select_label);
		findTitleViews();
		titleText.setText(R.string.la);

		// finish() only schedules closing, so the rest of onCreate, including initViews, still
		// runs after this branch.
		if(AppUtils.getIntValue(activity, PrefsDataProvider.getPrefInt(activity, "la_reg_sex"))<=0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG","");// 先删除之前的配置
			BizUtil.getInstance().syncServerConfig(activity);// 获取配置
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		// With density 3.0, spacing becomes 60 px and item height 111 px; getView uses both to
		// size the grid.
		itemSpacing = (int) (AppConstants2.density *20);//间距
		// 标签尺寸
		itemHeight = (int)(AppConstants2.density * 37);
		initViews();
		scrollView.smoothScrollTo(0, 0);
	}
	/**
	 * 初始化
	 */
	private void initViews(){
		labelGrid = (GridView)findViewById(R.id.la_gv_labels);
		ensureButton=(Button)findViewById(R.id.la_btn_labels_ensure);
		scrollView=(ScrollView) findViewById(R.id.la_sv_label);
		ensureButton.setOnClickListener(this);
		selectedLabels.clear();
		// 获取标签
		labels=new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getMaleList(PrefsDataProvider.getPrefInt(activity, "la_reg_sex")));
		Collections.sort(labels);//进行排序
		// An empty list gets the same handling as a missing gender: the config is cleared, a
		// resync starts and the screen closes.
		if(labels.size()==0){
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG","");// 先删除之前的配置
			BizUtil.getInstance().syncServerConfig(activity);// 获取配置
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		// 恢复已保存的标签选中状态
		if (!TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity,"la_reg_label"))) {
			try {
				// Saved values always hold at least three ids, so they contain commas; "5,12,7"
				// marks the entries with ids 5, 12 and 7.
				if (PrefsDataProvider.getPrefString(activity,"la_reg_label").contains(",")) {
					String[] labellist = PrefsDataProvider.getPrefString(activity,"la_reg_label").split(",");
					int size = labels.size();
					if (labellist.length > 0) {
						for (String string : labellist) {
							for (int i = 0; i < size; i++) {
								// A token that is not an integer throws here, which the catch
								// below turns into a toast and finish().
								if (Integer.parseInt(string) == labels.get(i).getId()) {
									// 选中标签
									CheckedOption op = new CheckedOption(labels.get(i));
									op.setChecked(true);
									labels.set(i, op);//设置选中状态
									selectedLabels.add(string);//添加到已选中的集合中
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				activityHelper.showToast("对不起，出错了");
				finish();
			}
		}
		// The count is shown even when zero, e.g. "(0)", whereas the click handler drops the
		// suffix when nothing is selected.
		ensureButton.setText(getString( R.string.la_ensure) + "(" + selectedLabels.size() + ")");
		adapter = new LabelAdapter(this, labels);
		labelGrid.setAdapter(adapter);
		// A transparent selector hides the default press highlight; selection is shown only by
		// each item's background and check icon.
		labelGrid.setSelector(new ColorDrawable(0));
		labelGrid.setOnItemClickListener( new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 修改被点击label的check状态
				CheckedOption option = new CheckedOption(adapter.getLabels().get(position));
				// 未选中修改为选中
				if (!option.isChecked()) {
					// The limit is checked before adding, so at most ten ids can enter the set
					// through clicks.
					if (selectedLabels.size() >= 10) {
						activityHelper.showToast(
								getString(R.string.la_select_label_too_many),
								Toast.LENGTH_SHORT);
						return;
					}
					// Ids are stored as strings with ""+id so they match the tokens parsed from
					// the saved preference.
					selectedLabels.add("" + option.getId());
					option.setChecked(true);
					// The list returned by getLabels is the same object as the activity's labels
					// field, so this replacement updates both.
					adapter.getLabels().set(position, option);
				} else {// 选中修改为未选中
					selectedLabels.remove("" + option.getId());
					option.setChecked(false);
					adapter.getLabels().set(position, option);
				}
				if (selectedLabels.size() > 0) {
					ensureButton.setText(getString(R.string.la_ensure) + "("+ selectedLabels.size() + ")");
				} else {
					ensureButton.setText(getString(R.string.la_ensure));
				}
				Logger.error(TAG, "已选标签：" + String.valueOf(selectedLabels));
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves registration: login state is cleared and the start screen opens, and
		// the event is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppUtils.setLoginState(activity, false);
			Intent intent = new Intent(activity,LaStartActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored so the confirm flow does not start twice.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.la_btn_labels_ensure:
			// Proceeding needs three to ten selected tags; fewer shows the selection hint.
			if (selectedLabels.size() > 0 && selectedLabels.size() >= 3) {
				if (selectedLabels.size() > 10) {
					activityHelper.showToast(getString(R.string.la_select_label_too_many), Toast.LENGTH_SHORT);
				} else {
					// 补充奖励日志
					String la_reg_bonus_log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
					Logger.info("reg_log", "label已存在的日志-->" + la_reg_bonus_log);
					// The contains check stops the 11003,11004 log from being posted again; an
					// empty log becomes "|11003,11004" after the append.
					if (TextUtils.isEmpty(la_reg_bonus_log) || !la_reg_bonus_log.contains("11003,11004")) {
						BizUtil.getInstance().postRealtimeLog(activity,AppConstants2.realtimeLogPrefix + ",11003,11004");// 上传实时日志
						PrefsDataProvider.setPrefString(activity, "la_reg_log", la_reg_bonus_log + "|11003,11004");
					}
					// 获取新的
					la_reg_bonus_log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
					Logger.info("reg_log", "label新的日志-->" + la_reg_bonus_log);
					
					Intent intent = new Intent(this,LaProfileFillInActivity.class);
					// TreeSet.toString gives "[12, 5, 7]", and the three replacements turn it into
					// "12,5,7", the format initViews parses back.
					PrefsDataProvider.setPrefString(activity, 
							"la_reg_label", 
							selectedLabels.toString().replace("[", "")
							.replace("]", "").replace(" ", ""));
					startActivity(intent);
					finish();
				}
			} else {
				activityHelper.showToast(getString(R.string.la_select_label_hint), Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each call starts a new thread so BizUtil.postLog runs off the main thread.
	 */
	public void syncLabels() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BizUtil.getInstance().postLog(activity, false);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired between onResume and onPause so the analytics page
		// time covers only the visible period.
		MobclickAgent.onPageStart("标签选择");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("标签选择");
		MobclickAgent.onPause(this);
	}

	// 标签Adapter
	class LabelAdapter extends BaseAdapter {
		/**
		 * This is the activity's labels list, not a copy; the item click handler edits it through
		 * getLabels.
		 */
		private List<CheckedOption> labels;
		private Context context;
		
		@Override
		public Object getItem(int position) {
			return getLabel(position);
		}

		public LabelAdapter() {

		}

		public LabelAdapter(Context context, List<CheckedOption> labels) {
			this.context = context;
			this.labels = labels;
		}

		@Override
		public int getCount() {
			return labels == null ? 0 : labels.size();
		}

		public CheckedOption getLabel(int position) {
			// Out-of-range positions or a null list return null instead of throwing.
			if (labels != null && (position >= 0 && position < getCount())) {
				return labels.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The grid height is recomputed on every getView call as rows times (itemHeight +
			// itemSpacing), with three tags per row. For example, 8 tags give 3 rows, and at
			// density 3.0 that is 3 × (111 + 60) = 513 px.
			int lables_size=labels.size();
			int line=0;
			if(lables_size%3==0){
				line=lables_size/3;
			}else{
				line=lables_size/3+1;
			}
			gridParams = (LayoutParams) labelGrid.getLayoutParams();
			gridParams.height = itemHeight * line + itemSpacing * line ;
			Logger.info("LaUtil", "行数-->" + line);
			Logger.info("LaUtil", "gridview高度-->" + gridParams.height);
			labelGrid.setLayoutParams(gridParams);
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so the findViewById lookups run only when a
			// row is first inflated.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.la_include_label_select, parent, false);
				holder = new ViewHolder();
				holder.background=(LinearLayout) convertView.findViewById(R.id.la_label_bg);
				holder.text=(TextView) convertView.findViewById(R.id.la_label4select);
				holder.check=(ImageView) convertView.findViewById(R.id.la_label_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				CheckedOption option = labels.get(position);
				holder.text.setText(option.getName());
				// Text color, check icon and background all follow the option's checked flag, so
				// every branch must set all three on recycled views.
				if(option.isChecked()) {
					holder.text.setTextColor(resources.getColor(R.color.la_label_selected));
					holder.check.setVisibility(View.VISIBLE);
					holder.background.setBackgroundResource(R.drawable.la_shape_label_bg_selected);
				} else {
					holder.text.setTextColor(resources.getColor(R.color.la_label_normal));
					holder.check.setVisibility(View.GONE);
					holder.background.setBackgroundResource(R.drawable.la_shape_label_bg_normal);
				}
			}
			catch(Exception e){
				
			}
			return convertView;
		}

		public List<CheckedOption> getLabels() {
			return labels;
		}

		public void setLabels(List<CheckedOption> labels) {
			this.labels = labels;
		}
		
		private class ViewHolder {
			// 标签文本
			TextView text;
			// 标签选中状态
			ImageView check;
			// 标签背景
			LinearLayout background;
		}
	}

}
