/*
 * Shows the dating themes kept in PrefsDataProvider as a grid over a translucent white overlay,
 * and hands the tapped theme to LaDatingReleaseActivity. On creation, loadThemes copies the stored
 * list, keeps only entries with a positive id and binds them to ThemeGridAdapter. If there is no
 * network or the stored list is empty, the default config preference is cleared, a server config
 * sync is started, a toast is shown and the page closes. Every exit goes through closeActivity: a
 * theme tap, the back key, or a touch outside the content area. Page analytics start in onResume
 * and end in onPause.
 */
package com.zalrara.la.activity.dating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.FeedItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LaDatingThemeSelectActivity extends LaBaseActivity implements
		OnClickListener {

	private static final String TAG = "LaDatingThemeSelectActivity";

	private GridView gridView;
	private ThemeGridAdapter adapter;
	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	/**
	 * Holds only the themes with a positive id; this is the list the grid adapter shows and click
	 * positions index into.
	 */
	private List<CheckedOption> themeList = new ArrayList<CheckedOption>();
	/**
	 * Unfiltered copy of the stored dating type list, made fresh on each loadThemes call.
	 */
	private List<CheckedOption> tempThemeList = null;

	private String pendingKey = null;
	private String pendingTitle = "";
	private String pendingDesc = "";

	private int[] colorIds = { R.color.la_dating_type_color1,
			R.color.la_dating_type_color2, R.color.la_dating_type_color3,
			R.color.la_dating_type_color4, R.color.la_dating_type_color5,
			R.color.la_dating_type_color6, R.color.la_dating_type_color7,
			R.color.la_dating_type_color8 };

	private int[] iconIds = { R.drawable.la_invitation_all,
			R.drawable.la_theme_yuan_eat, R.drawable.la_theme_yuan_film,
			R.drawable.la_theme_yuan_travel, R.drawable.la_theme_yuan_sport,
			R.drawable.la_theme_yuan_dating, R.drawable.la_theme_yuan_marriage,
			R.drawable.la_invitation_other };

	/**
	 * Gap added once per grid row when the grid height is computed; onCreate replaces this default
	 * before the adapter is built.
	 */
	private int itemSpacing = 40;

	private LinearLayout.LayoutParams gridLayoutParams = null;
	/**
	 * Height added once per grid row; the default of 180 is replaced in onCreate by
	 * AppConstants2.dn times 90, truncated to int.
	 */
	private int itemHeight = 180;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_release_dating_select_type);
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default)
				.showImageOnFail(R.drawable.la_pic_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Both sizes must be set before loadThemes, because the grid adapter reads them in getView
		// to size the GridView.
		itemHeight = (int) (AppConstants2.dn * 90);
		itemSpacing = (int) (AppConstants2.dn * 20);
		this.loadThemes();
		// Alpha 242 of 255 makes the overlay about 95% opaque white.
		findViewById(R.id.rl_parent1).setBackgroundColor(
				Color.argb(242, 255, 255, 255));
		inflater = LayoutInflater.from(activity);

	}

	private void loadThemes() {
		gridView = (GridView) this.findViewById(R.id.la_gv_theme);
		// A network type of zero or below counts as offline; clearing the config preference and
		// calling syncServerConfig asks for the config to be fetched again.
		if(AppUtils.getNetworkType(activity) <= 0){
			PrefsDataProvider.setPrefString(activity, 
							"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			closeActivity();
		}
		
		// Wrapping the list in a new ArrayList keeps the filtering below from touching the
		// provider's list.
		tempThemeList = new ArrayList<CheckedOption>(PrefsDataProvider.getInstance()
				.getDatingTypeList());
		
		if (tempThemeList.size() == 0) {
			PrefsDataProvider.setPrefString(activity, 
							"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			closeActivity();
		}
		int size = tempThemeList.size();
		for (int i = 0; i < size; i++) {
			// Entries with id 0 or below are dropped, so the grid positions match themeList and
			// not the stored list.
			if (tempThemeList.get(i).getId() > 0) {
				themeList.add(tempThemeList.get(i));
			}
		}
		Logger.info("yasuo", "mThemeList_temp.size-->"
				+ tempThemeList.size());
		Logger.info("yasuo", "mThemeList.size-->" + themeList.size());
		Logger.info("yasuo", "LaUserConfig.getInstance().getDatingTypeList().size-->"
				+ PrefsDataProvider.getInstance().getDatingTypeList().size());
		adapter = new ThemeGridAdapter(activity, themeList);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long item) {

				// Passes the chosen theme in a FeedItem: the id goes in as a string in subtitle
				// (id 3 becomes "3"), the name in keywords and the description in themeDesc.
				Intent intent = null;
				FeedItem feedItem = new FeedItem();
				feedItem.setSubtitle(""
						+ adapter.getThemes().get(pos).getId());
				feedItem.setKeywords(adapter.getThemes().get(pos).getName());
				feedItem.setThemeDesc(adapter.getThemes().get(pos).getDesc());
				intent = new Intent(activity,LaDatingReleaseActivity.class);
				intent.putExtra("datinginfo", feedItem);
				startActivity(intent);
				// The selector page closes right after the release page is started, so back from
				// that page does not return here.
				closeActivity();
			}
		});

	}

	/**
	 * Passing 0 as the enter animation leaves the incoming screen unanimated while this one leaves
	 * with top_out.
	 */
	private void closeActivity() {
		finish();
		activity.overridePendingTransition(0, R.anim.top_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// r records whether the key was handled here; unhandled keys and repeated back events fall
		// through to the superclass.
		boolean r = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Only the first back event closes the page; auto-repeat events from a held key
				// are left to the superclass.
				if (event.getRepeatCount() == 0) {
					r = true;
					closeActivity();
				}
			}
				break;
		}
		if (!r) {
			return super.onKeyDown(keyCode, event);
		}

		return r;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Taps that come too fast after the previous one are ignored before any view id is
		// checked.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is tested, and the event is still passed to the superclass after
		// closeActivity runs.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();

				// a touch outside the content area closes the page
				boolean isOnContentView = AppUtils.isTouchInView(this,
						R.id.ll_content, x, y);
				if (!isOnContentView) {
					closeActivity();
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("约会主题选择");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会主题选择");
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds each theme to a grid cell showing an icon and a coloured label, and resizes the
	 * GridView so every row fits.
	 */
	class ThemeGridAdapter extends BaseAdapter {

		private Context context;
		private List<CheckedOption> themes;

		@Override
		public Object getItem(int position) {
			return getTheme(position);
		}

		public ThemeGridAdapter() {
		}

		public ThemeGridAdapter(Context context, List<CheckedOption> objects) {
			this.context = context;
			this.themes = objects;
		}

		@Override
		public int getCount() {
			return this.themes == null ? 0 : this.themes.size();
		}

		/**
		 * Returns null for a null list or an out-of-range position instead of throwing.
		 */
		public CheckedOption getTheme(int position) {
			return (this.themes != null && position >= 0 && position < getCount()) ? themes
					.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			int size = themes.size();// 根据个数判断行数。
			// Rounds the row count up for three items per row; with 7 themes, 7 % 3 is 1, so 7 / 3
			// + 1 gives 3 rows.
			int gridViewRowNum = size % 3 == 0 ? size / 3 : (size / 3 + 1);
			gridLayoutParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams();
			// Each row adds one item height and one spacing; with 3 rows, itemHeight 180 and
			// itemSpacing 40 the grid becomes 3 * 180 + 3 * 40 = 660 pixels tall. This runs on
			// every getView call.
			gridLayoutParams.height = itemHeight * (gridViewRowNum)
					+ itemSpacing * (gridViewRowNum);
			Logger.info("LaUtil", "行数-->" + gridViewRowNum);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			gridView.setLayoutParams(gridLayoutParams);

			GridViewHolder holder = null;
			// New cells are inflated once and their child views cached in a holder tag; recycled
			// cells reuse that holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_item_dating_theme_grid, parent, false);
				holder = new GridViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_theme_icon);
				holder.label = (TextView) convertView
						.findViewById(R.id.tv_theme_name);

				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}

			try {

				CheckedOption to = themes.get(pos);
				int id = to.getId();
				// Ids 1 to 6 pick the icon and colour at the same index; any other id uses the
				// last entry of both arrays, so index 0 is never used here.
				if (id >= 1 && id <= 6) {
					holder.icon.setBackgroundResource(iconIds[id]);
					holder.label.setTextColor(resources
							.getColor(colorIds[id]));
				} else {
					holder.icon.setBackgroundResource(iconIds[iconIds.length - 1]);
					holder.label.setTextColor(resources
							.getColor(colorIds[colorIds.length - 1]));
				}
				holder.label.setText(to.getName());
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<CheckedOption> getThemes() {
			return themes;
		}

		public void setThemes(List<CheckedOption> themes) {
			this.themes = themes;
		}

		private class GridViewHolder {
			ImageView icon;
			TextView label;
		}
	}

	/**
	 * Binds a theme to a list row with a name, a description, a styled background and a bottom
	 * divider.
	 */
	class ThemeListAdapter extends BaseAdapter {

		private Context context;
		private List<CheckedOption> themes;

		@Override
		public Object getItem(int position) {
			return getTheme(position);
		}

		public ThemeListAdapter() {
		}

		public ThemeListAdapter(Context context, List<CheckedOption> objects) {
			this.context = context;
			this.themes = objects;
		}

		@Override
		public int getCount() {
			return this.themes == null ? 0 : this.themes.size();
		}

		public CheckedOption getTheme(int position) {
			return (this.themes != null && position >= 0 && position < getCount()) ? themes
					.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ListViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_item_dating_theme_list, parent, false);
				holder = new ListViewHolder();
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.rl_theme);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_theme_name);
				holder.descView = (TextView) convertView
						.findViewById(R.id.tv_theme_desc);
				holder.divider = convertView
						.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			try {
				CheckedOption to = themes.get(pos);

				int typeGroup = to.getId();

				// Only ids 1 to 6 set the row background and title colour; for other ids both are
				// left unchanged.
				if (typeGroup >= 1 && typeGroup <= 6) {
					holder.layout.setBackgroundResource(iconIds[typeGroup]);
					holder.titleView.setTextColor(resources
							.getColor(colorIds[typeGroup]));
				}

				// The last row gets a white divider and every other row gets la_color_d1, so the
				// last row shows no visible separator.
				if (pos == themes.size() - 1) {
					holder.divider.setBackgroundColor(resources
							.getColor(R.color.la_white));

				} else {
					holder.divider.setBackgroundColor(resources
							.getColor(R.color.la_color_d1));

				}

				holder.descView.setText(to.getDesc());
				holder.titleView.setText(to.getName());
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<CheckedOption> getThemes() {
			return themes;
		}

		public void setThemes(List<CheckedOption> themes) {
			this.themes = themes;
		}

		private class ListViewHolder {
			RelativeLayout layout;
			TextView titleView;
			TextView descView;
			View divider;
		}
	}

}
