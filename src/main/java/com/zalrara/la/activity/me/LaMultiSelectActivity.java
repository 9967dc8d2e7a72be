/*
 * Shows a three-column grid of labels of one kind, picked by the "type" extra, lets the user
 * toggle labels up to a per-type limit, and returns the checked ids as a comma-separated "labels"
 * string. onCreate reads the extras and density-scaled sizes, then initViews loads the label array
 * from PrefsDataProvider, marks the ids from the incoming "labels" extra as checked and wires the
 * grid. selectedLabels holds the current choice and originalLabels the starting one, both as
 * sorted sets of id strings. The adapter holds the same labelItems list, so click handling
 * replaces entries there and then redraws.
 */
package com.zalrara.la.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 多选控件
 */
public class LaMultiSelectActivity extends LaBaseActivity implements OnClickListener {
	
	private static final String TAG = "LaMultiSelectActivity";
	
	private static final int MSG_ITEM_LOAD = 0x03e8;
	
	private static final int MSG_ITEM_SELECT = 0x03e9;
	
	private static final int MSG_ITEM_CLEAR = 0x03ea;
	
	private static final int MSG_ITEM_SAVE = 0x3eb;
	
	/**
	 * Chooses the label array, title, prompt and selection limit (1 to 4); -1 when the extra is
	 * absent.
	 */
	private int type;
	
	/**
	 * Used for types 1 and 3 only; values other than 1 or 2 leave labelArray null, which closes
	 * the screen.
	 */
	private int sex;
	
	/**
	 * Checked label ids as strings; the TreeSet keeps them in string order, so "12" sorts before
	 * "3", and that order fixes the returned string.
	 */
	private TreeSet<String> selectedLabels = new TreeSet<String>();
	
	/**
	 * Ids checked on entry; compared with selectedLabels through toString on confirm, which works
	 * because both sets print in the same sorted order.
	 */
	private TreeSet<String> originalLabels = new TreeSet<String>();
	
	private LabelAdapter adapter;
	
	/**
	 * Working list built from labelArray; the adapter holds this same list, so entries replaced
	 * through adapter.getItems() change it.
	 */
	private List<CheckedOption> labelItems = new ArrayList<CheckedOption>();
	
	private CheckedOption[] labelArray = null;

	private GridView gridView;
	
	private Button ensureButton;
	
	private TextView selectTextView;
	
	private ScrollView scrollView;
	
	private String labels; // 初始选中的标签

	private int gridSpacing = 40;
	
	/**
	 * Reused by getView each time it resizes the grid.
	 */
	private LinearLayout.LayoutParams gridLayoutParams = null;
	
	private int itemHeight = 174;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_multi_select);
		findTitleViews();
		
		setLeftButtonIcon(R.drawable.la_back_new);
		
		// Defaults to -1 when absent, and initViews then finishes the activity.
		type = getIntent().getIntExtra("type", -1);
		
		labels = getIntent().getStringExtra("labels");
		sex = getIntent().getIntExtra("sex", -1);
		
		// Density scaling replaces the field defaults; at density 2.0 the spacing becomes 40 px
		// and the item height 74 px, the values getView uses for the grid height.
		gridSpacing = (int) (AppConstants2.density * 20);
		itemHeight = (int) (AppConstants2.density * 37);
		
		initViews();
		
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.la_gv_select);
		ensureButton = (Button) findViewById(R.id.la_btn_select_ensure);
		selectTextView = (TextView) findViewById(R.id.la_select_text);
		scrollView = (ScrollView) findViewById(R.id.la_sv_label);
		// Each known type first checks its label count; at zero it clears the stored default
		// config string, starts a server config sync, shows a toast and finishes.
		switch (type) {
		case -1:
			finish();
			break;
		case 1:
			titleText.setText(R.string.la_my_feature);
			selectTextView.setText(getString(R.string.la_pl_select_feature));
			if (AppUtils.getFeatureLabelCount(activity, sex) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
			if (sex == 2) {
				labelArray = PrefsDataProvider.getInstance().getFemaleFeatureLabels();
			} else if (sex == 1){
				labelArray = PrefsDataProvider.getInstance().getMaleFeatureLabels();
			}
			break;
		case 2:
			if (AppUtils.getHobbyLabelCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
			titleText.setText(R.string.la_my_hobbies);
			selectTextView.setText(getString(R.string.la_pl_select_hobby));
			labelArray = PrefsDataProvider.getInstance().getHobbyLabels(); // 兴趣爱好
			break;
		case 3:
			if (AppUtils.getLikeLabelCount(activity, sex) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
			titleText.setText(R.string.la_my_likes);
			selectTextView.setText(getString(R.string.la_pl_select_likes));
			// The mapping is the reverse of type 1: sex 2 reads the male feature array and sex 1
			// the female one.
			if (sex == 2) {
				labelArray = PrefsDataProvider.getInstance().getMaleFeatureLabels();
			} else if (sex == 1) {
				labelArray = PrefsDataProvider.getInstance().getFemaleFeatureLabels();
			}
			break;
		case 4:
			if (AppUtils.getCharmLabelCount(activity) <= 0) {
				PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
				BizUtil.getInstance().syncServerConfig(activity);
				activityHelper.showToast("对不起，网络连接失败");
				finish();
			}
			titleText.setText(R.string.la_my_charm);
			selectTextView.setText(getString(R.string.la_pl_select_charm));
			labelArray = PrefsDataProvider.getInstance().getCharmLabels(); // 魅力标签
			break;
		default:
			break;
		}
		
		// 判断标签对象型数组是否为空
		if (labelArray == null || (labelArray != null && labelArray.length == 0)) {
			activityHelper.showToast("对不起，网络连接失败");
			finish();
			return;
		}
		
		ensureButton.setOnClickListener(this);
		
		// 将标签数组复制到列表
		int labelLength = labelArray.length;
		for (int i = 0; i < labelLength; i++) {
			labelItems.add(labelArray[i]);
		}
		
		// 判断初始标签是否为空
		if (!TextUtils.isEmpty(labels)) {
			// Ids are comma-separated; empty pieces such as the middle of "3,,12" are skipped, and
			// each id marks only the first label with that id. A non-numeric piece throws
			// NumberFormatException, caught below, which closes the screen.
			String[] labelStrings = labels.split(",");
			Logger.error(TAG, "标签-->" + labels);
			try {
				int labelItemLength = labelItems.size();
				if (labelStrings.length > 0) {
					for (String labelId : labelStrings) {
						if (!TextUtils.isEmpty(labelId)) {
							for (int i = 0; i < labelItemLength; i++) {
								if (Integer.parseInt(labelId) == labelItems.get(i).getId()) {
									// The entry is replaced with a new CheckedOption built from
									// the old one and set checked, not flagged in place.
									CheckedOption option = new CheckedOption(labelItems.get(i));
									option.setChecked(true);
									labelItems.set(i, option);
									// Repeated ids in the extra collapse in the set, so the button
									// count shows distinct labels.
									selectedLabels.add(labelId);
									originalLabels.add(labelId);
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
		// The count shows even when it is zero, as "(0)"; the click handler drops the suffix at
		// zero instead.
		ensureButton.setText(getString(R.string.la_ensure) + "(" + selectedLabels.size() + ")");
		
		adapter = new LabelAdapter(this, labelItems);
		gridView.setAdapter(adapter);
		
		// 设置gridview选择器样式
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断点击是选中还是变成非选中
				CheckedOption option = new CheckedOption(adapter.getItems().get(position));
				// Adding is refused once the set already holds the type's limit: 4 for types 1, 3
				// and 4, and 8 for type 2; unchecking is never refused. With 4 labels checked
				// under type 1, a fifth tap only shows the toast.
				if (!option.isChecked()) { // 非选中
					switch (type) {
					case 1:
						if (selectedLabels.size() >= 4) {
							activityHelper.showToast(getString(R.string.la_select_max_5), 0);
							return ;
						}
						break;
					case 2:
						if (selectedLabels.size() >= 8) {
							activityHelper.showToast(getString(R.string.la_select_max_8), 0);
							return ;
						}
						
						break;
					case 3:
						if (selectedLabels.size() >= 4) {
							activityHelper.showToast(getString(R.string.la_select_max_5), 0);
							return ;
						}
						break;
					case 4:
						if (selectedLabels.size() >= 4) {
							activityHelper.showToast(getString(R.string.la_select_max_5), 0);
							return ;
						}
						break;
					}
					// Stored as a decimal string so it matches ids parsed from the extra.
					selectedLabels.add("" + option.getId());
					option.setChecked(true);
					adapter.getItems().set(position, option);
				} else { // 已选中则取消选中
					selectedLabels.remove("" + option.getId());
					option.setChecked(false);
					adapter.getItems().set(position, option);
				}
				if (selectedLabels.size() > 0)
					ensureButton.setText(getString(R.string.la_ensure) + "(" + selectedLabels.size() + ")");
				else 
					ensureButton.setText(getString(R.string.la_ensure));
				
				Logger.error(TAG, "已选标签：" + selectedLabels);
				// Needed because the list entry was replaced by a new object.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with no labels, the same as the title's left button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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
		// Taps too close to the previous one are ignored.
		if (AppUtils.isFastDoubleClick()) {
			return ;
		}
		switch (v.getId()) {
		case R.id.la_btn_select_ensure:
			switch (type) {
			case 1:
				// Rechecked with > so exactly the limit passes; this catches an over-limit set
				// that came in through the initial labels extra, which is not capped.
				if (selectedLabels.size() > 4) {
					activityHelper.showToast(getString(R.string.la_select_max_5), 0);
					return ;
				}
				break;
			case 2:
				if (selectedLabels.size() > 8) {
					activityHelper.showToast(getString(R.string.la_select_max_8), 0);
					return ;
				}
				
				break;
			case 3:
				if (selectedLabels.size() > 4) {
					activityHelper.showToast(getString(R.string.la_select_max_5), 0);
					return ;
				}
				break;
			case 4:
				if (selectedLabels.size() > 4) {
					activityHelper.showToast(getString(R.string.la_select_max_5), 0);
					return ;
				}
				break;
			}
			// An unchanged selection returns RESULT_CANCELED instead of OK with the same string.
			if (originalLabels.toString().equals(selectedLabels.toString())) {
				setResult(Activity.RESULT_CANCELED);
				finish();
				return ;
			}
			Intent intent = new Intent();
			// TreeSet toString gives "[12, 3]", and stripping brackets and spaces leaves "12,3";
			// an emptied selection gives an empty string.
			intent.putExtra("labels", selectedLabels.toString().replace("[", "").replace("]", "").replace(" ", ""));
			Logger.info(TAG, "" + selectedLabels.toString().replace("[", "").replace("]", "").replace(" ", ""));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 标签适配器
	 */
	class LabelAdapter extends BaseAdapter {

		private Context context;
		
		private List<CheckedOption> items;

		public LabelAdapter() {
		}
		
		public LabelAdapter(Context context, List<CheckedOption> items) {
			this.context = context;
			this.items = items;
		}
		
		@Override
		public int getCount() {
			// A null list counts as no items.
			return items == null ? 0 : items.size();
		}

		public CheckedOption getItemAt(int index) {
			// Out-of-range indexes or a null list give null instead of throwing.
			return index < 0 || index >= getCount() || items == null ? null : items.get(index);
		}
		
		@Override
		public Object getItem(int index) {
			return getItemAt(index);
		}

		@Override
		public long getItemId(int index) {
			// The position is used as the id.
			return index;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// 处理gridview的高度
			int size = items.size();
			int rowCount = 0;
			// The grid height is reset on every item draw, assuming three columns: 7 labels give
			// 7/3 = 2 with a remainder, so 3 rows, and at density 2.0 the height is 3 × (74 + 40)
			// = 342 px, enough for every row.
			if (size % 3 == 0) { // 行数为标签数目除以每行数目(3个)
				rowCount = size / 3;
			} else { // 总数不可整除，则行数再加1
				rowCount = (size / 3) + 1;
			}
			gridLayoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
			gridLayoutParams.height = itemHeight * rowCount + gridSpacing * rowCount;
			Logger.info("LaUtil", "行数-->" + rowCount);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			gridView.setLayoutParams(gridLayoutParams);
			
			
			ViewHolder holder;
			// A new view is inflated only when none is recycled; the holder saves the lookups on
			// reuse.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.la_include_label_select, parent, false);
				holder = new ViewHolder();
				holder.container = (LinearLayout) view.findViewById(R.id.la_label_bg);
				holder.labelText = (TextView) view.findViewById(R.id.la_label4select);
				holder.checkIcon = (ImageView) view.findViewById(R.id.la_label_select);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Any exception while binding is ignored, leaving the view with whatever it showed
			// before.
			try {
				CheckedOption option = items.get(position);
				holder.labelText.setText(option.getName());
				// Colour, tick and background are all set in both branches, because a recycled
				// view may carry the other state.
				if (option.isChecked()) { // 被选中状态
					holder.labelText.setTextColor(resources.getColor(R.color.la_label_selected));
					holder.checkIcon.setVisibility(View.VISIBLE);
					holder.container.setBackgroundResource(R.drawable.la_shape_label_bg_selected);
				} else { // 非选中状态
					holder.labelText.setTextColor(resources.getColor(R.color.la_label_normal));
					holder.checkIcon.setVisibility(View.GONE);
					holder.container.setBackgroundResource(R.drawable.la_shape_label_bg_normal);
				}
			} catch (Exception e) {
			}
			
			return view;
		}

		public List<CheckedOption> getItems() {
			return items;
		}

		public void setItems(List<CheckedOption> items) {
			this.items = items;
		}
		
		private class ViewHolder {
			LinearLayout container;
			TextView labelText;
			ImageView checkIcon;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics; the same page name is ended in onPause.
		MobclickAgent.onPageStart("个人资料多选");
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人资料多选");
	    MobclickAgent.onPause(this);
	}
	
}
