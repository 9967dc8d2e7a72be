/*
 * Step in composing a dating post where the sport type is chosen. The user either taps an option
 * in a grid built from the stored sport options or types a custom one of at most 6 characters. The
 * FeedItem received as "datinginfo" gets the choice as its stunt and is forwarded under the same
 * key to LaDatingReleaseActivity, and this screen then finishes. With no network or no stored
 * options, it blanks the cached default server config, requests a resync and closes. The adapter
 * resizes the grid on every bind so all rows show at once.
 */
package com.zalrara.la.activity.dating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.FeedItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 约会运动选择
 */
public class LaDatingSportSelectActivity extends LaBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "LaDatingSportSelectActivity";

	private int selectedIndex = -1;

	private List<CheckedOption> sports = null;
	private GridView sportGrid = null;
	private EditText sportInput = null;
	private Button confirmButton = null;
	private LayoutInflater inflater = null;
	private SportAdapter adapter = null;
	private String selectedSport = "";
	private DisplayImageOptions imageOptions;

	/**
	 * Per-row pixel sizes that getView adds together for the grid height; itemHeight below is the
	 * other half.
	 */
	private int itemSpacing = 40;
	private LinearLayout.LayoutParams gridParams;
	private int itemHeight = 174;

	private FeedItem datingInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_release_dating_select_sport);
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);
		titleText.setText(resources.getText(R.string.la_dating_release));
		// 图片加载配置
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.la_pic_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.la_pic_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();

		// A missing FeedItem closes the screen with a toast. finish() only schedules the close, so
		// the setup below still runs.
		datingInfo = (FeedItem) getIntent().getSerializableExtra("datinginfo");
		if (datingInfo == null) {
			activityHelper.showToast("对不起，出错了");
			finish();
		}
		initViews();
		inflater = LayoutInflater.from(activity);
	}

	private void initViews() {
		sportGrid = (GridView) findViewById(R.id.la_gv_sports);
		sportInput = (EditText) findViewById(R.id.la_et_sport);
		confirmButton = (Button) findViewById(R.id.la_btn_sport_confirm);
		confirmButton.setOnClickListener(this);

		// A network type of zero or less counts as offline.
		if (AppUtils.getNetworkType(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}

		// Sorts a new copy of the stored options by CheckedOption's natural order, leaving the
		// provider's list order untouched.
		sports = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance().getSportOptions());
		Collections.sort(sports);
		// Having no options is handled like being offline: the config is cleared, a resync is
		// started and the screen closes.
		if (sports.size() == 0) {
			PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			finish();
		}
		
		adapter = new SportAdapter(this, sports);
		sportGrid.setAdapter(adapter);
		// A transparent selector removes the default highlight drawn behind a pressed cell.
		sportGrid.setSelector(new ColorDrawable(0));
		sportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckedOption checkedSport;
				checkedSport = new CheckedOption(adapter.getSports().get(position));
				Logger.error(TAG, "已选运动类型：" + selectedIndex);
				// A tap stores that option's value as the stunt and goes straight on, skipping the
				// text field and its length check.
				datingInfo.setStunt(adapter.getSports().get(position).getValue());
				Intent intent = new Intent(activity, LaDatingReleaseActivity.class);
				intent.putExtra("datinginfo", datingInfo);
				startActivity(intent);
				// Finishing takes this screen off the back stack, so going back from the release
				// screen does not return here.
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) closes the screen; repeats from a held
		// key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Returns before any button is handled whenever AppUtils.isFastDoubleClick() reports true.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.la_btn_sport_confirm:
			// Blank or spaces-only input is rejected. The length check below counts the untrimmed
			// text, so "ab" plus five spaces (7 chars) fails it; the untrimmed text is also what
			// gets saved.
			if (TextUtils.isEmpty(sportInput.getText().toString().trim())) {
				activityHelper.showToast("请选择或自填运动类型哦");
				break;
			}
			
			if (!TextUtils.isEmpty(sportInput.getText().toString())) {
				if (sportInput.getText().toString().length() > 6) {
					activityHelper.showToast("运动类型不能超过6个字哦");
					break;
				}
			}
			
			datingInfo.setStunt(sportInput.getText().toString());
			Intent intent = new Intent(activity, LaDatingReleaseActivity.class);
			intent.putExtra("datinginfo", datingInfo);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("约会运动选择"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会运动选择");
		MobclickAgent.onPause(this);
	}

	/**
	 * Holds the same sorted list the activity built, and the item-click listener reads it through
	 * getSports, so grid positions index straight into it.
	 */
	class SportAdapter extends BaseAdapter {
		private Context context;
		private List<CheckedOption> sports;

		public SportAdapter() {
		}

		public SportAdapter(Context context, List<CheckedOption> sports) {
			this.context = context;
			this.sports = sports;
		}

		@Override
		public int getCount() {
			return sports == null ? 0 : sports.size();
		}

		@Override
		public Object getItem(int position) {
			return getSport(position);
		}

		public CheckedOption getSport(int position) {
			// Returns null for a missing list or a position outside 0..count-1.
			if (sports != null && position >= 0 && position < getCount()) {
				return sports.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are ceil(count / 3), assuming three columns. For example, 8 options give 8/3+1
			// = 3 rows and a height of 3*174 + 3*40 = 642. The cast below needs the grid's parent
			// to be a LinearLayout.
			int count = sports.size();
			int line = 0;
			if (count % 3 == 0) {
				line = count / 3;
			} else {
				line = count / 3 + 1;
			}
			// 设置GridView的高度
			gridParams = (LinearLayout.LayoutParams) sportGrid.getLayoutParams();
			gridParams.height = (itemHeight * line) + (itemSpacing * line);
			Logger.info("LaUtil", "行数-->" + line);
			Logger.info("LaUtil", "gridview高度-->" + gridParams.height);
			sportGrid.setLayoutParams(gridParams);
			
			
			ViewHolder viewHolder = null;
			// Inflates a row only when none is recycled, and caches its child views in the tag so
			// later binds skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_include_label_select, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.background = (LinearLayout) convertView
						.findViewById(R.id.la_label_bg);
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.la_label4select);
				viewHolder.selectedIcon = (ImageView) convertView
						.findViewById(R.id.la_label_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Any binding exception is swallowed, so the row keeps whatever text and style it
			// showed before.
			try {
				CheckedOption label = sports.get(position);
				viewHolder.label.setText(label.getValue());
				// The colour, tick icon and background are all switched together from the option's
				// selected flag.
				if (label.isSelected()) {
					viewHolder.label.setTextColor(resources.getColor(R.color.la_label_selected));
					viewHolder.selectedIcon.setVisibility(View.VISIBLE);
					viewHolder.background.setBackgroundResource(R.drawable.la_shape_label_bg_selected);
				} else {
					viewHolder.label.setTextColor(resources.getColor(R.color.la_label_normal));
					viewHolder.selectedIcon.setVisibility(View.GONE);
					viewHolder.background.setBackgroundResource(R.drawable.la_shape_label_bg_normal);
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		private class ViewHolder {
			LinearLayout background;
			TextView label;
			ImageView selectedIcon;
		}

		public List<CheckedOption> getSports() {
			return sports;
		}

		public void setSports(List<CheckedOption> sports) {
			this.sports = sports;
		}
	}

}
