/*
 * Builds a filter screen for finding other users, either by a set of profile conditions or by a
 * single user ID. loadScreeningData reads the user's own sex and the cached server option lists,
 * leaves the screen if any are missing, and wires up the tag grid and the tab switch. onClick
 * opens one shared wheel dialog whose meaning is set by pickerMode, and the OK button writes the
 * chosen value into a TextView. onRightButtonClick reads those TextViews back, turns the shown
 * text into keys or ranges, and either starts LaScreeningContentActivity or requests one user by
 * ID, whose answer arrives through resultReceiver. The shown texts are the state carried between
 * picking and submitting.
 */
package com.zalrara.la.activity.love;

import json.JsonObject;

import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrara.la.activity.me.LaDatingOpinionActivity;
import com.zalrara.la.activity.me.LaLoveOpinionActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.me.LaSexOpinionActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 筛选条件
 */

public class LaScreeningActivity extends LaBaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult for the three opinion screens;
	 * onActivityResult switches on them to decide which text to update, so they must stay
	 * distinct.
	 */
	private static final int REQUEST_LOVE_OPINION = 1006;
	private static final int REQUEST_SEX_OPINION = 1007;
	private static final int REQUEST_DATING_OPINION = 1008;

	/**
	 * Static, so shared by all instances; filled in loadScreeningData from PrefsDataProvider and
	 * read both by the wheel pickers and by encodeOptionId when it maps a shown label back to its
	 * key.
	 */
	private static CheckedOption[] jobOptions = null, houseOptions = null,
			carOptions = null, loveOpinionOptions = null,
			sexOpinionOptions = null, datingOpinionOptions = null;

	/**
	 * Paired by index with opinionShapes: an unselected tag in slot i uses entry i of both arrays,
	 * so both must keep six entries in matching order.
	 */
	private static final int[] opinionTextColors = new int[] {
			R.color.opinion_text_color1, R.color.opinion_text_color2,
			R.color.opinion_text_color3, R.color.opinion_text_color4,
			R.color.opinion_text_color5, R.color.opinion_text_color6 };

	private static final int[] opinionShapes = new int[] {
			R.drawable.la_love_opinion_shape1, R.drawable.la_love_opinion_shape2,
			R.drawable.la_love_opinion_shape3, R.drawable.la_love_opinion_shape4,
			R.drawable.la_love_opinion_shape5, R.drawable.la_love_opinion_shape6 };

	private RelativeLayout addressLayout, ageLayout, loveOpinionLayout,
			sexOpinionLayout, datingOpinionLayout, hasContactLayout,
			nativePlaceLayout, jobLayout, houseLayout, carLayout;
	private TextView addressText, ageText, datingOpinionText, loveOpinionText,
			sexOpinionText, loveOpinionHint, sexOpinionHint,
			datingOpinionHint, sexText, nativePlaceText, jobText, houseText,
			carText;
	private LinearLayout sexLayout;
	private TextView maleText, femaleText;
	private ImageButton hasContactButton;
	private GridView hotGrid;
	private ScreeningOptionAdapter hotAdapter;
	private int userSex;
	private EditText idEditText;
	private LinearLayout wheelDialog;
	private ImageView wheelOkButton, wheelCancelButton;
	private TextView wheelHintText;
	/**
	 * One set of three wheels serves every picker; pickerMode records which picker currently owns
	 * them.
	 */
	private WheelView wheelFirst, wheelSecond, wheelThird;
	/**
	 * Created once in setupAddressPicker and added to wheelFirst only while still null, so opening
	 * the address picker again does not stack listeners.
	 */
	private OnWheelChangedListener provinceChangedListener = null;
	private LayoutInflater inflater;
	private RadioGroup contentGroup;
	private RadioButton conditionsRadio, idRadio;
	private LinearLayout conditionsLayout, idLayout;

	private int[] screeningColors = new int[] { R.color.la_screening_color1,
			R.color.la_screening_color2, R.color.la_screening_color3,
			R.color.la_screening_color4, R.color.la_screening_color5,
			R.color.la_screening_color6, R.color.la_screening_color7,
			R.color.la_screening_color8, R.color.la_screening_color9,
			R.color.la_screening_color10 };
	/**
	 * -1 means no picker is open; otherwise 0 address, 1 age, 6 house, 7 car, 9 native place and
	 * 10 job, as set in onClick and read by the OK button.
	 */
	private int pickerMode = -1;// 当前选择器类型
	/**
	 * Wheel positions kept between openings so a picker reopens on the last confirmed item; the
	 * three opinion values start at -1 and hold the value last returned by each opinion screen,
	 * which is passed back to it on the next launch.
	 */
	private int provinceIndex = 0, cityIndex = 0, ageIndex = 0,
			ignoredIndex1 = 0, ignoredIndex2 = 0, ignoredIndex3 = 0, ignoredIndex4 = 0, houseIndex = 0,
			carIndex = 0, ignoredIndex5 = 0, jobIndex = 0, nativePlaceIndex = 0,
			loveOpinionValue = -1, sexOpinionValue = -1, datingOpinionValue = -1;
	/**
	 * Loaded from areaProvider; cities[p] holds the cities of province p, so the address picker
	 * indexes it with the province wheel position.
	 */
	private String[] provinces = null;
	private String[][] cities = null;
	private String[][][] areas = null;
	boolean enabled = (true);
	public AppHelper areaProvider = AppHelper.getInstance();
	private List<CheckedOption> charmOptions = null;

	/**
	 * Labels of the age wheel; on submit the chosen label becomes a range through ageRange and a
	 * position through encodeStringIndex.
	 */
	private String[] ageOptions_new = new String[] { "不限", "23岁以内", "24-28岁",
			"29-32岁", "32岁以上" };
	private String[] heightOptions = new String[] { "不限", "155cm以下", "155-160cm",
			"161-165cm", "166-170cm", "171-175cm", "176-180cm", "180cm以上" };
	/**
	 * Start empty; the OK button fills them from provinces and cities, and submit sends an empty
	 * string when they hold 请选择 or 不限.
	 */
	private String selectedProvince = "", selectedCity = "",
			selectedNativePlace = "";
	/**
	 * Reset to true on each submit and cleared by any field that holds a real choice.
	 */
	boolean noConditions = true;
	private final char maleCode = 1, femaleCode = 2;
	/**
	 * True while the ID tab is checked; it decides which branch onRightButtonClick takes.
	 */
	boolean idSearchMode = false;

	/**
	 * Drives both the switch icon and the hascontact extra.
	 */
	private boolean hasContact = false;
	private List<CheckedOption> hotOptions = null;
	/**
	 * Position of the single selected hot tag, or -1 for none; kept in step with the selected flag
	 * in the adapter's list.
	 */
	private int selectedHotIndex = -1;
	/**
	 * selectedSex -1 means no sex filter, while 1 or 2 is sent as osex and counts as a condition.
	 * gridSpacing and gridItemHeight are pixel defaults that onCreate replaces with values scaled
	 * by screen density.
	 */
	private int selectedSex = -1, gridSpacing = 20;
	private RelativeLayout.LayoutParams gridLayoutParams = null;
	private int gridItemHeight = 74;

	/**
	 * Grid adapter for the hot tags: it draws each CheckedOption in a selected style or in a
	 * colored unselected style, and it also resizes hotGrid so that every row fits.
	 */
	class ScreeningOptionAdapter extends BaseAdapter {
		private Context context;
		private List<CheckedOption> options;

		public ScreeningOptionAdapter() {
		}

		public ScreeningOptionAdapter(Context context,
				List<CheckedOption> options) {
			this.context = context;
			this.options = options;
		}

		@Override
		public int getCount() {
			// A null list reads as empty rather than failing.
			return options == null ? 0 : options.size();
		}

		@Override
		public Object getItem(int position) {
			return getOption(position);
		}

		public CheckedOption getOption(int position) {
			// Returns null for a missing list or an out-of-range position instead of throwing.
			return options == null || position < 0 || position >= getCount() ? null
					: options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OptionViewHolder holder = null;

			// The row count is size/3 rounded up, for three tags per row: 7 tags give 7/3+1 = 3
			// rows and 6 tags give 2.
			int size = options.size();
			int row = 0;
			if (size % 3 == 0) {
				row = size / 3;
			} else {
				row = size / 3 + 1;
			}

			gridLayoutParams = (RelativeLayout.LayoutParams) hotGrid.getLayoutParams();
			// The height covers every row plus one spacing per row. At density 2 (item 74px,
			// spacing 20px), three rows give 3*74+20*3 = 282. This runs on each getView call, so
			// the grid is sized again whenever rows are bound.
			gridLayoutParams.height = row * gridItemHeight + gridSpacing * row;
			Logger.info("LaUtil", "行数-->" + row);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			hotGrid.setLayoutParams(gridLayoutParams);

			// View recycling: inflate the row and cache its child views in a holder once, then
			// reuse them through the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.la_include_charm_select, parent, false);
				holder = new OptionViewHolder();

				holder.labelBackground = (LinearLayout) convertView
						.findViewById(R.id.la_label_bg);
				holder.labelText = (TextView) convertView
						.findViewById(R.id.la_label4select);
				holder.labelSelectIcon = (ImageView) convertView
						.findViewById(R.id.la_label_select);
				convertView.setTag(holder);
			} else {
				holder = (OptionViewHolder) convertView.getTag();
			}

			// A failure while binding leaves the row as it was inflated or recycled instead of
			// crashing the grid.
			try {
				CheckedOption option = options.get(position);
				holder.labelText.setText(option.getValue());
				if (option.isSelected()) {
					holder.labelText.setTextColor(resources
							.getColor(R.color.la_white));
					holder.labelSelectIcon.setVisibility(View.VISIBLE);
					holder.labelBackground
							.setBackgroundResource(R.drawable.la_love_opinion_selected_shape);
				} else {
					// Picks a color slot. Positions 0-5 map to slots 0-5; after that the slot is 5
					// minus position%6, so position 6 gives 5, position 7 gives 5-1 = 4, and
					// position 12 gives 5 again.
					int index = position % 6;
					if (position > 5) {
						index = 5 - position % 6;
					}
					holder.labelText.setTextColor(resources
							.getColor(opinionTextColors[index]));
					holder.labelSelectIcon.setVisibility(View.GONE);
					holder.labelBackground
							.setBackgroundResource(opinionShapes[index]);
				}
			} catch (Exception e) {
			}

			return convertView;
		}

		private class OptionViewHolder {
			LinearLayout labelBackground;
			TextView labelText;
			ImageView labelSelectIcon;
		}

		/**
		 * Returns the live list; the click listener replaces entries in it directly, and the
		 * changes show after notifyDataSetChanged.
		 */
		public List<CheckedOption> getOptions() {
			return options;
		}

		public void setOptions(List<CheckedOption> options) {
			this.options = options;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_activity_screening);

		findTitleViews();
		selectedSex = -1;
		titleText.setText(R.string.la_title_right);
		setLeftButtonIcon(R.drawable.la_back_new);
		setRightButtonText(resources.getString(R.string.la_ensure));

		// The receiver must be registered before any ID search runs, because the answer to
		// getOthersInfo comes back only as this broadcast action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_screen_others_info");
		AppUtils.registerAppReceiver(this, resultReceiver, filter);

		inflater = LayoutInflater.from(activity);
		// Views must be bound before loadScreeningData, which sets their text, visibility and
		// listeners.
		bindViews();
		loadScreeningData();
		// Scales 10 and 37 by screen density to pixels, replacing the 20 and 74 defaults used by
		// the grid height formula.
		gridSpacing = (int) (AppConstants2.density * 10);
		gridItemHeight = (int) (AppConstants2.density * 37);
		ScrollView screeningScrollview = (ScrollView) findViewById(R.id.sv_screen);
		// Starts the form scrolled to its top.
		screeningScrollview.smoothScrollTo(0, 0);
	}

	/**
	 * Finishes with a slide-out animation; the back key, the left button and most data failures
	 * leave through here.
	 */
	private void exitScreen() {
		this.finish();
		activity.overridePendingTransition(0, R.anim.top_out);
	}

	/**
	 * Looks up every view and routes clicks on the rows, sex labels, contact switch, wheel buttons
	 * and the wheel dialog itself to onClick.
	 */
	private void bindViews() {
		hotGrid = (GridView) findViewById(R.id.la_gv_hot);

		contentGroup = (RadioGroup) findViewById(R.id.rg_content);
		conditionsRadio = (RadioButton) findViewById(R.id.rb_conditions);
		idRadio = (RadioButton) findViewById(R.id.rb_id);
		conditionsLayout = (LinearLayout) findViewById(R.id.ll_conditions);
		idLayout = (LinearLayout) findViewById(R.id.ll_id);
		idEditText = (EditText) findViewById(R.id.et_id);
		addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
		ageLayout = (RelativeLayout) findViewById(R.id.rl_age);

		nativePlaceLayout = (RelativeLayout) findViewById(R.id.rl_native_place);
		jobLayout = (RelativeLayout) findViewById(R.id.rl_job);
		houseLayout = (RelativeLayout) findViewById(R.id.rl_hashouse);
		carLayout = (RelativeLayout) findViewById(R.id.rl_hascar);
		loveOpinionLayout = (RelativeLayout) findViewById(R.id.rl_love_opinion);
		sexOpinionLayout = (RelativeLayout) findViewById(R.id.rl_sex_opinion);
		datingOpinionLayout = (RelativeLayout) findViewById(R.id.rl_dating_opinion);

		hasContactLayout = (RelativeLayout) findViewById(R.id.rl_hascontact);

		addressText = (TextView) findViewById(R.id.tv_address);
		ageText = (TextView) findViewById(R.id.tv_age);

		nativePlaceText = (TextView) findViewById(R.id.tv_native_place);
		jobText = (TextView) findViewById(R.id.tv_job);
		houseText = (TextView) findViewById(R.id.tv_hashouse);
		carText = (TextView) findViewById(R.id.tv_hascar);
		loveOpinionText = (TextView) findViewById(R.id.tv_love_opinion);
		sexOpinionText = (TextView) findViewById(R.id.tv_sex_opinion);
		loveOpinionHint = (TextView) findViewById(R.id.love_opinion_hint1);
		sexOpinionHint = (TextView) findViewById(R.id.sex_opinion_hint1);
		datingOpinionText = (TextView) findViewById(R.id.tv_dating_opinion);
		datingOpinionHint = (TextView) findViewById(R.id.dating_opinion_hint1);

		sexText = (TextView) findViewById(R.id.tv_sex);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		maleText = (TextView) findViewById(R.id.tv_male);
		femaleText = (TextView) findViewById(R.id.tv_female);

		hasContactButton = (ImageButton) findViewById(R.id.ib_hascontact);

		wheelDialog = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
		wheelOkButton = (ImageView) findViewById(R.id.la_wheel_ok);
		wheelCancelButton = (ImageView) findViewById(R.id.la_wheel_cancel);
		wheelHintText = (TextView) findViewById(R.id.la_wheel_hint);
		wheelFirst = (WheelView) findViewById(R.id.la_wheel_first);
		wheelSecond = (WheelView) findViewById(R.id.la_wheel_second);
		wheelThird = (WheelView) findViewById(R.id.la_wheel_third);

		addressLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		wheelCancelButton.setOnClickListener(this);
		wheelOkButton.setOnClickListener(this);
		wheelDialog.setOnClickListener(this);
		loveOpinionLayout.setOnClickListener(this);
		sexOpinionLayout.setOnClickListener(this);
		datingOpinionLayout.setOnClickListener(this);

		hasContactLayout.setOnClickListener(this);
		nativePlaceLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		houseLayout.setOnClickListener(this);
		carLayout.setOnClickListener(this);
		maleText.setOnClickListener(this);
		femaleText.setOnClickListener(this);
		hasContactButton.setOnClickListener(this);
	}

	/**
	 * 加载筛选数据
	 */
	private void loadScreeningData() {
		// The user's own sex is required; if reading it throws, the screen ends.
		try {
			userSex = PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA");
		} catch (Exception e) {
			activityHelper.showToast("对不起，数据初始化失败");
			this.exitScreen();
			return;
		}
		// The sex chooser appears only when the user's sex is 2, preset to 1. Because selectedSex
		// was just set to 1, the case 1 branch is the one taken. In every other case selectedSex
		// stays -1 and only a fixed label is shown.
		if (userSex == 2) {
			selectedSex = 1;
			sexText.setVisibility(View.GONE);
			sexLayout.setVisibility(View.VISIBLE);
			switch (selectedSex) {
			case 1:
				if (selectedSex == 1) {
					femaleText.setTextColor(resources
							.getColor(R.color.la_color_d1));
					maleText.setTextColor(resources
							.getColor(R.color.la_black));
				}
				break;
			case 2:
				if (selectedSex == 2) {
					maleText.setTextColor(resources
							.getColor(R.color.la_color_d1));
					femaleText.setTextColor(resources
							.getColor(R.color.la_black));
				}
				break;
			}
		} else {
			selectedSex = -1;
			sexText.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.GONE);
		}

		// Any value other than 1 or 2 ends the screen before any option data is read.
		if (userSex != 1 && userSex != 2) {
			activityHelper.showToast("对不起，您的用户信息为空");
			this.exitScreen();
			return;
		}

		// Each cached list is checked for emptiness. For the province, city, area, option and
		// love-opinion lists, the stored config string is cleared and a server config sync is
		// requested before a network-error toast and exit.
		if (AppUtils.getProvinceCount(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
			return;
		}

		if (AppUtils.getCityCount(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
			return;
		}

		if (AppUtils.getAreaCount(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
			return;
		}

		if (AppUtils.getOptionCount(activity, userSex) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
			return;
		}

		if (AppUtils.getLoveOpinionCount(activity) <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
			return;
		}

		// A missing job or car list only finishes the activity, with no config reset and no exit
		// animation.
		if (AppUtils.getJobCount(activity) <= 0) {
			activityHelper.showToast("对不起，数据初始化失败");
			this.finish();
			return;
		}

		if (AppUtils.getCarCount(activity) <= 0) {
			activityHelper.showToast("对不起，数据初始化失败");
			this.finish();
			return;
		}

		// The label text is chosen from the user's own sex: 1 shows la_sex_woman and 2 shows
		// la_sex_man.
		if (userSex == 1) {
			sexText.setText(resources.getString(R.string.la_sex_woman)); // 设置性别信息
		} else if (userSex == 2) {
			sexText.setText(resources.getString(R.string.la_sex_man)); // 设置性别信息
		}
		// The list is copied into a new one and sorted in CheckedOption's natural order, so the
		// grid order comes from its compareTo and not from storage.
		hotOptions = new ArrayList<CheckedOption>(
				PrefsDataProvider.getInstance().getTypeList(userSex));	

		Logger.debug("1221", "1221-->" + hotOptions.size());
		// 对数据排序
		Collections.sort(hotOptions);
		
		// An empty tag list is handled like missing server data.
		if(hotOptions.size() == 0){
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
			return;
		}
		
		hotAdapter = new ScreeningOptionAdapter(this, hotOptions);
		hotGrid.setAdapter(hotAdapter);
		// A transparent selector hides the default highlight, because the adapter draws the
		// selection itself.
		hotGrid.setSelector(new ColorDrawable(0));
		hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single-choice toggle. The tapped option is copied, its flag changed and the copy
				// written back; any previously selected entry is copied and cleared the same way.
				// Tapping the selected tag again clears it and sets selectedHotIndex to -1.
				// Example: with tag 2 selected, tapping tag 4 clears 2, marks 4 and stores 4.
				CheckedOption option = new CheckedOption(
						hotAdapter.getOptions().get(position));
				if (!(option.isSelected())) {
					if (selectedHotIndex >= 0
							&& selectedHotIndex < hotAdapter.getOptions()
									.size()) {
						CheckedOption tempOption = new CheckedOption(
								hotAdapter.getOptions().get(
										selectedHotIndex));
						tempOption
								.setSelected(false);
						hotAdapter.getOptions().set(selectedHotIndex,
								tempOption);
					}
					selectedHotIndex = position;
					option.setSelected(true);
					hotAdapter.getOptions().set(position, option);
				} else {
					selectedHotIndex = -1;
					option.setSelected(false);
					hotAdapter.getOptions().set(position, option);
				}
				hotAdapter.notifyDataSetChanged();
			}
		});
		// These static arrays are later used by the pickers and by encodeOptionId. An empty love,
		// sex, dating or job array leads to the same reset, sync and exit.
		loveOpinionOptions = PrefsDataProvider.getInstance()
				.getLoveOpinionOptions();
		sexOpinionOptions = PrefsDataProvider.getInstance()
				.getSexOpinionOptions();
		datingOpinionOptions = PrefsDataProvider.getInstance()
				.getDatingOptionList();
		jobOptions = PrefsDataProvider.getInstance().getJobOptions();
		houseOptions = PrefsDataProvider.getInstance().getHouseOptions();
		carOptions = PrefsDataProvider.getInstance().getCarOptions();
		if (loveOpinionOptions.length <= 0 || sexOpinionOptions.length <= 0
				|| datingOpinionOptions.length <= 0 || jobOptions.length <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
		}

		// The charm count and list are keyed by the stored sex preference, which is read again
		// here.
		int charmCount = AppUtils.getCharmCount(activity, PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"));

		if (charmCount <= 0) {
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
		}
		// charmOptions is built from getCityList for that sex value and sorted like the hot tags.
		charmOptions = new ArrayList<CheckedOption>(
				PrefsDataProvider
						.getInstance()
						.getCityList(
								PrefsDataProvider.getPrefInt(activity,
										"PREFS_SEX_OF_LA")));
		// 对数据排序
		Collections.sort(charmOptions);
		
		if(charmOptions.size() == 0){
			PrefsDataProvider.setPrefString(activity,
					"LA_APPSERVER_DEFAULT_CONFIG", "");
			BizUtil.getInstance().syncServerConfig(activity);
			activityHelper.showToast("对不起，网络连接失败");
			this.exitScreen();
		}
		try {
			Logger.info("iscity", "标签列表长度-->" + charmOptions.size());
		} catch (Exception e) {
		}

		// Sets the contact switch icon to match hasContact, which starts as false.
		if (hasContact) {
			hasContactButton
					.setBackgroundResource(R.drawable.la_switch_open_red);
		} else {
			hasContactButton
					.setBackgroundResource(R.drawable.la_switch_close_red);
		}
		Logger.info(
				"sex",
				"sex==="
						+ PrefsDataProvider.getPrefInt(activity,
								"PREFS_SEX_OF_LA"));
		// Area data is read once here, and the address wheels index these arrays directly.
		provinces = areaProvider.getProvinces();
		cities = areaProvider.getCities();
		areas = areaProvider.getDistricts();

		conditionsRadio.setBackgroundColor(resources
				.getColor(R.color.transparent));
		conditionsRadio.setBackgroundDrawable(resources
				.getDrawable(R.drawable.la_screening_btn_selecter));
		// Switching tabs shows one layout and hides the other. Going to the conditions tab hides
		// the keyboard; going to the ID tab hides any open wheel dialog. idSearchMode follows the
		// checked tab.
		contentGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_conditions) {
							conditionsRadio
									.setBackgroundDrawable(resources
											.getDrawable(R.drawable.la_screening_btn_selecter));
							conditionsLayout.setVisibility(View.VISIBLE);
							idLayout.setVisibility(View.GONE);
							AppUtils.hideSoftInput(activity, idEditText);
							idSearchMode = false;
						} else {
							conditionsLayout.setVisibility(View.GONE);
							idLayout.setVisibility(View.VISIBLE);
							wheelDialog.setVisibility(View.GONE);
							idSearchMode = true;
						}
						Logger.info("radiocheck", "是否id筛选-->"
								+ idSearchMode);
					}
				});
	}

	@Override
	protected void onLeftButtonClick() {
		this.exitScreen();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here, through exitScreen for the
		// animation; repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.exitScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRightButtonClick() {
		// Nothing is submitted while AppUtils reports the action as blocked; the base class
		// handler at the end runs in every case.
		if (!AppUtils.isActionBlocked(activity)) {
			if (!idSearchMode) {
				noConditions = true;
				Intent screeningIntent = new Intent(activity,
						LaScreeningContentActivity.class);
				screeningIntent.putExtra("osex", "" + selectedSex);
				screeningIntent.putExtra("flag", 2);
				// The age text is normalised before ageRange: '24-28岁' becomes '24,28' and '32岁以上'
				// becomes '32以上', which ageRange turns into '32,100'. An empty text gives an empty
				// string.
				screeningIntent.putExtra("agegroup",
						ageRange(ageOptions_new, ageText.getText().toString()
								.replace("-", ",").replace("岁", "")));
				screeningIntent
						.putExtra(
								"province",
								(selectedProvince.equals("请选择") || selectedProvince
										.equals("不限")) ? "" : selectedProvince);
				screeningIntent.putExtra("city", (selectedCity.equals("请选择") || selectedCity.equals("不限")) ? ""
						: selectedCity);
				// The opinion, job, house and car extras carry the key of the option whose value
				// matches the shown text, or an empty string.
				screeningIntent
						.putExtra("loveopinion", encodeOptionId(
								loveOpinionOptions, loveOpinionText.getText()
										.toString()));

				screeningIntent.putExtra(
						"sexopinion",
						encodeOptionId(sexOpinionOptions, sexOpinionText
								.getText().toString()));
				screeningIntent.putExtra(
						"datingidea",
						encodeOptionId(datingOpinionOptions, datingOpinionText
								.getText().toString()));
				screeningIntent
						.putExtra(
								"jgprovince",
								(selectedNativePlace.equals("请选择") || selectedNativePlace
										.equals("不限")) ? "" : selectedNativePlace);
				screeningIntent.putExtra("job", encodeOptionId(jobOptions, jobText.getText().toString()));
				screeningIntent.putExtra("hashouse", encodeOptionId(houseOptions, houseText.getText().toString()));
				screeningIntent.putExtra("hascar", encodeOptionId(carOptions, carText.getText().toString()));
				// The hot tag is sent as its key. hotOptions is the same list the adapter edits,
				// so selectedHotIndex refers to the shown order.
				String hotStr = "";
				if (selectedHotIndex >= 0 && selectedHotIndex < hotOptions.size()) {
					hotStr = hotOptions.get(selectedHotIndex).getKey() + "";
				}
				screeningIntent.putExtra("hot", hotStr);
				screeningIntent.putExtra("charm", "");
				// A field counts as a condition only when its text is not empty, 不限 or 请选择; the
				// address check excludes only 请选择 and empty.
				if (!"请选择".equals(addressText.getText().toString())
						&& !"".equals(addressText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "有地理位置");
					noConditions = false;
				}
				if (!"不限".equals(ageText.getText().toString())
						&& !"".equals(ageText.getText().toString())
						&& !"请选择".equals(ageText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "有年龄");
					noConditions = false;
				}
				if (!"不限".equals(loveOpinionText.getText().toString())
						&& !"".equals(loveOpinionText.getText().toString())
						&& !"请选择".equals(loveOpinionText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "有对爱情的看法");
					noConditions = false;
				}
				if (!"不限".equals(sexOpinionText.getText().toString())
						&& !"".equals(sexOpinionText.getText().toString())
						&& !"请选择".equals(sexOpinionText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "有对性的看法");
					noConditions = false;
				}
				if (!"不限".equals(datingOpinionText.getText().toString())
						&& !"".equals(datingOpinionText.getText().toString())
						&& !"请选择".equals(datingOpinionText.getText()
								.toString())) {
					Logger.info("car", "是否有内容-->" + "有交友想法");
					noConditions = false;
				}
				if (!"不限".equals(nativePlaceText.getText().toString())
						&& !"".equals(nativePlaceText.getText().toString())
						&& !"请选择".equals(nativePlaceText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "籍贯");
					noConditions = false;
				}
				if (!"不限".equals(jobText.getText().toString())
						&& !"".equals(jobText.getText().toString())
						&& !"请选择".equals(jobText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "职业");
					noConditions = false;
				}
				if (!"不限".equals(houseText.getText().toString())
						&& !"".equals(houseText.getText().toString())
						&& !"请选择".equals(houseText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "是否有房");
					noConditions = false;
				}
				if (!"不限".equals(carText.getText().toString())
						&& !"".equals(carText.getText().toString())
						&& !"请选择".equals(carText.getText().toString())) {
					Logger.info("car", "是否有内容-->" + "是否有车");
					noConditions = false;
				}
				// Choosing a sex also counts as a condition.
				if (2 == selectedSex || 1 == selectedSex) {
					noConditions = false;
				}
				Logger.info("car", "是否有内容-->" + "" + noConditions);

				// The contact switch is sent as 2 when on and 1 when off.
				screeningIntent.putExtra("hascontact", hasContact ? "2" : "1");
				// Submission is refused only when no field, no contact switch and no hot tag is
				// set.
				if (noConditions && !hasContact && selectedHotIndex < 0) { // 不能全部为空
					activityHelper.showToast("亲，筛选内容不能为空哦");
				} else {
					// After results are launched, a comma-separated line is uploaded. Empty
					// strings keep fixed field slots, so adding or removing a field shifts every
					// later position; the sex goes last and only when chosen.
					startActivity(screeningIntent);
					// 筛选日志上传
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.logPrefix
									+ ",,"
									+ ((selectedProvince.equals("请选择") || selectedProvince
											.equals("不限")) ? "" : selectedProvince)
									+ ","
									+ ((selectedCity.equals("请选择") || selectedCity
											.equals("不限")) ? ""
											: selectedCity)
									+ ","
									+ ""
									+ ","
									+ encodeStringIndex(
											ageOptions_new,
											ageText.getText().toString())
									+ ""
									+ ","
									+ ""
									+ ","
									+ ""
									+ ","
									+ ""
									+ ","
									+ ""
									+ ","
									+ encodeOptionId(houseOptions,
											houseText.getText().toString())
									+ ","
									+ encodeOptionId(carOptions, carText
											.getText().toString())
									+ ","
									+ ""
									+ ","
									+ encodeOptionId(loveOpinionOptions,
											loveOpinionText.getText().toString())
									+ ","
									+ encodeOptionId(sexOpinionOptions,
											sexOpinionText.getText().toString())
									+ ","
									+ encodeOptionId(datingOpinionOptions,
											datingOpinionText.getText()
													.toString())
									+ "," + ""
									+ ","
									+ (hasContact ? "1" : "")
									+ ","
									+ ((selectedNativePlace.equals("请选择") || selectedNativePlace
											.equals("不限")) ? ""
											: selectedNativePlace)
									+ ","
									+ encodeOptionId(jobOptions, jobText
											.getText().toString()) + "," + hotStr
									+ (selectedSex == -1 ? "" : ("," + selectedSex)));
				}
			} else {

				// ID mode: a non-empty ID hides the keyboard, shows a progress dialog and asks for
				// that user's info. The answer arrives at resultReceiver under the action passed
				// here, and the receiver dismisses the dialog.
				if (!AppUtils.isEmpty(idEditText.getText().toString())) {
					AppUtils.hideSoftInput(activity, idEditText);
					showProgressDialog("筛选中……");
					BizUtil.getInstance().getOthersInfo(activity, "",
							idEditText.getText().toString(),
							"12002", "com.ralnetia.action_la_screen_others_info");
					BizUtil.getInstance().uploadLog(
							activity,
							AppConstants2.logPrefix + ","
									+ idEditText.getText().toString());
				} else {
					activityHelper.showToast("亲，筛选内容不能为空哦");
				}
			}

		}
		super.onRightButtonClick();
	}

	/**
	 * Returns the position of strValue in options as text, e.g. '24-28岁' in ageOptions_new gives
	 * '2'; 不限, 请选择 or a text that is not found give an empty string.
	 */
	private String encodeStringIndex(String[] options, String strValue) {
		String result = "";
		if (strValue.equals("不限") || strValue.equals("请选择"))
			return "";
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(strValue)) {
				result = i + "";
				break;
			}
		}
		return result;
	}

	/**
	 * Maps a shown label back to its option key by scanning for the first option whose value
	 * equals it; 不限, 请选择 or unmatched text give an empty string.
	 */
	private String encodeOptionId(CheckedOption[] options, String optionValue) {
		String optionId = "";
		if (optionValue.equals("不限") || optionValue.equals("请选择"))
			return "";
		for (int i = 0; i < options.length; i++) {
			if (options[i].getValue().equals(optionValue)) {
				optionId = options[i].getKey() + "";
				break;
			}
		}
		return optionId;
	}

	/**
	 * 返回年龄范围小数字在前
	 * 
	 * @param ages
	 * @param selectedAge
	 */
	private String ageRange(String[] ages, String selectedAge) {
		// Builds 'low,high' text from a normalised label: '23以内' gives '0,23', '32以上' gives
		// '32,100', '24,28' passes through unchanged and 不限 gives an empty string.
		String string = null;
		if (selectedAge.equals("不限")) {
			string = "";
		} else {
			if (selectedAge.contains("以上")) {
				string = selectedAge.replace("以上", "");
				string += "," + 100;
			} else if (selectedAge.contains("以内")) {
				string = 0 + "," + selectedAge.replace("以内", "");
			} else {
				string = selectedAge;
			}
		}
		return string;
	}

	/**
	 * 返回身高范围小数字在前
	 * 
	 * @param heights
	 * @param selectedHeight
	 */
	private String heightRange(String[] heights, String selectedHeight) {
		// Same scheme for heights, with 0 as the lower bound for 以下 and 250 as the upper bound for
		// 以上. Units stay in the text, so '180cm以上' gives '180cm,250'.
		String string = null;
		if (selectedHeight.equals("不限")) {
			string = "";
		} else {
			if (selectedHeight.contains("以下")) {
				string = 0 + "," + selectedHeight.replace("以下", "");
			} else if (selectedHeight.contains("以上")) {
				string = selectedHeight.replace("以上", "");
				string += "," + 250;
			} else {
				string = selectedHeight;
			}
		}

		return string;

	}

	@Override
	protected void onDestroy() {
		// Unregisters the ID result receiver; a failure here is ignored so that super.onDestroy
		// still runs.
		try {
			if(resultReceiver!=null)
				unregisterReceiver(resultReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Any click first hides the keyboard if the ID field has focus.
		if (idEditText.isFocused()) {
			idEditText.requestFocus();
			AppUtils.hideSoftInput(activity, idEditText);
		}
		switch (view.getId()) {
		// The sex labels act as a two-way choice: the chosen one gets la_black_33 and the other
		// la_color_d1. Tapping the label that is already chosen does nothing.
		case R.id.tv_male:
			if (selectedSex != 1) {
				selectedSex = 1;
				femaleText.setTextColor(resources
						.getColor(R.color.la_color_d1));
				maleText.setTextColor(resources.getColor(R.color.la_black_33));
			}
			break;
		case R.id.tv_female:
			if (selectedSex != 2) {
				selectedSex = 2;
				maleText.setTextColor(resources
						.getColor(R.color.la_color_d1));
				femaleText.setTextColor(resources.getColor(R.color.la_black_33));
			}
			break;
		// The address picker uses two wheels, province and city, which setupAddressPicker fills
		// and positions.
		case R.id.rl_address:
			pickerMode = 0;
			wheelHintText.setText(getString(R.string.la_select_addr));
			wheelDialog.setVisibility(View.VISIBLE);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.VISIBLE);
			wheelThird.setVisibility(View.GONE);
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelSecond.setItemTextSize(14);
			wheelSecond.setValueTextSize(16);
			setupAddressPicker();
			break;

		case R.id.rl_age:
			pickerMode = 1;
			wheelHintText.setText(getString(R.string.la_screening_text11));
			wheelDialog.setVisibility(View.VISIBLE);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.GONE);
			wheelThird.setVisibility(View.GONE);
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelFirst.setAdapter(new ArrayWheelAdapter(ageOptions_new));

			// With no age chosen yet, the wheel opens on position 1 ('23岁以内') when the stored sex
			// is 1 and on 2 ('24-28岁') otherwise; after a choice it reopens on ageIndex.
			if ("".equals(ageText.getText().toString())) {
				if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 1) {
					wheelFirst.setCurrentItem(1);
				} else {
					wheelFirst.setCurrentItem(2);
				}
			} else {
				wheelFirst.setCurrentItem(ageIndex);
			}
			break;

		case R.id.rl_hashouse:
			pickerMode = 6;
			wheelHintText.setText(getString(R.string.la_select_hashouse));
			wheelDialog.setVisibility(View.VISIBLE);
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.GONE);
			wheelThird.setVisibility(View.GONE);
			wheelFirst.setAdapter(new ArrayWheelAdapter(houseOptions));

			// The wheel opens on the position AppUtils.getHouseIndex finds for the shown value. It
			// falls back to 0 when the text is empty or a placeholder, when the lookup returns a
			// negative index or when it throws. The car and job pickers below use the same
			// pattern.
			if (houseText.getText().toString().length() != 0
					&& !"请选择".equals(houseText.getText().toString())
					&& !"不限".equals(houseText.getText().toString())) {
				try {
					houseIndex = AppUtils.getHouseIndex(houseText.getText()
							.toString());
					if (houseIndex >= 0) {
						wheelFirst.setCurrentItem(houseIndex);
					} else {
						wheelFirst.setCurrentItem(0);
					}
				} catch (Exception e) {
					wheelFirst.setCurrentItem(0);
				}
			} else {
				wheelFirst.setCurrentItem(0);
			}
			break;

		case R.id.rl_hascar:
			pickerMode = 7;
			wheelHintText.setText(getString(R.string.la_select_hascar));
			wheelDialog.setVisibility(View.VISIBLE);
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.GONE);
			wheelThird.setVisibility(View.GONE);
			wheelFirst.setAdapter(new ArrayWheelAdapter(carOptions));

			if (carText.getText().toString().length() != 0
					&& !"请选择".equals(carText.getText().toString())
					&& !"不限".equals(carText.getText().toString())) {
				try {
					carIndex = AppUtils.getCarIndex(carText.getText()
							.toString());
					if (carIndex >= 0) {
						wheelFirst.setCurrentItem(carIndex);
					} else {
						wheelFirst.setCurrentItem(0);
					}
				} catch (Exception e) {
					wheelFirst.setCurrentItem(0);
				}
			} else {
				wheelFirst.setCurrentItem(0);
			}
			break;

		case R.id.rl_love_opinion:
			// Each opinion row opens its own screen for a result, passing type 1 and the last
			// value received (-1 if none); onActivityResult applies the answer.
			Intent loveOpinionintent = new Intent(activity,
					LaLoveOpinionActivity.class);
			loveOpinionintent.putExtra("type", 1);
			loveOpinionintent.putExtra("love_opinion", loveOpinionValue);
			startActivityForResult(loveOpinionintent, REQUEST_LOVE_OPINION);
			break;

		case R.id.rl_sex_opinion:
			Intent sexOpinionintent = new Intent(activity,
					LaSexOpinionActivity.class);
			sexOpinionintent.putExtra("type", 1);
			sexOpinionintent.putExtra("sex_opinion", sexOpinionValue);
			startActivityForResult(sexOpinionintent, REQUEST_SEX_OPINION);
			break;

		case R.id.rl_dating_opinion:
			Intent datingOpinionintent = new Intent(activity,
					LaDatingOpinionActivity.class);
			datingOpinionintent.putExtra("type", 1);
			datingOpinionintent.putExtra("dating_opinion", datingOpinionValue);
			startActivityForResult(datingOpinionintent, REQUEST_DATING_OPINION);
			break;

		case R.id.rl_native_place:
			pickerMode = 9;// 籍贯选择器
			wheelHintText.setText(getString(R.string.la_select_native_place));
			wheelDialog.setVisibility(View.VISIBLE);
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.GONE);
			wheelThird.setVisibility(View.GONE);
			// Fills the single wheel with provinces and positions it on the shown native place.
			setupNativePlacePicker();
			break;

		case R.id.rl_job:
			pickerMode = 10;
			wheelHintText.setText(getString(R.string.la_select_job));
			wheelDialog.setVisibility(View.VISIBLE);
			wheelFirst.setItemTextSize(14);
			wheelFirst.setValueTextSize(16);
			wheelFirst.setVisibility(View.VISIBLE);
			wheelSecond.setVisibility(View.GONE);
			wheelThird.setVisibility(View.GONE);
			wheelFirst.setAdapter(new ArrayWheelAdapter(jobOptions));
			if ( jobText.getText().toString().length() != 0 && !"请选择".equals(jobText.getText().toString()) && !"不限".equals(jobText.getText().toString())) {
				try {
					jobIndex = AppUtils.getJobIndex(jobText.getText().toString());
					if (jobIndex >= 0) {
						wheelFirst.setCurrentItem(jobIndex);
					} else {
						wheelFirst.setCurrentItem(0);
					}
				} catch (Exception e) {
					wheelFirst.setCurrentItem(0);
				}
			} else {
				wheelFirst.setCurrentItem(0);
			}
			break;

		case R.id.ib_hascontact:
			// Flips hasContact and swaps the switch icon to match the new state.
			if (hasContact) {
				hasContact = !hasContact ? true : false;
				hasContactButton
						.setBackgroundResource(R.drawable.la_switch_close_red);
			} else {
				hasContact = !hasContact ? true : false;
				hasContactButton
						.setBackgroundResource(R.drawable.la_switch_open_red);
			}
			break;

		case R.id.la_wheel_cancel:
			// Cancel only hides the dialog; pickerMode and the stored indices keep their values.
			wheelDialog.setVisibility(View.GONE);
			break;

		case R.id.la_wheel_ok:
			// OK applies the wheel position according to the picker that opened the dialog, hides
			// the dialog and sets pickerMode back to -1; a mode not listed here applies nothing.
			switch (pickerMode) {
			case 0: // 地址选择器
				int newProvinceIndex = wheelFirst.getCurrentItem();
				int newCityIndex = wheelSecond.getCurrentItem();
				provinceIndex = newProvinceIndex;
				cityIndex = newCityIndex;

				// Province and city come from the same arrays the wheels show, so both wheel
				// positions index them directly.
				selectedProvince = provinces[newProvinceIndex];
				Logger.info("address", selectedProvince);
				selectedCity = cities[newProvinceIndex][newCityIndex];
				Logger.info("address", selectedCity);
				// The text is 'province city' separated by a space, and a 请选择 part becomes a
				// blank. setupAddressPicker splits this text on spaces to restore the wheels, so
				// both places must keep the same format.
				if (selectedProvince.equals("请选择")
						&& selectedCity.equals("请选择")) {
					addressText.setText("请选择");
				} else {
					addressText.setText((selectedProvince.equals("请选择") ? " "
							: selectedProvince + " ")
							+ (selectedCity.equals("请选择") ? " " : selectedCity));
				}
				wheelDialog.setVisibility(View.GONE);
				pickerMode = -1;
				break;

			case 1: // 年龄选择器
				ageIndex = wheelFirst.getCurrentItem();
				// The stored text is the label itself; submit converts it later.
				ageText.setText(ageOptions_new[ageIndex]);
				wheelDialog.setVisibility(View.GONE);
				pickerMode = -1;
				break;

			case 6: // 拥有房选择器
				houseIndex = wheelFirst.getCurrentItem();
				// houseIndex indexes houseOptions, the same array given to the wheel adapter; the
				// car and job cases below work the same way with their own arrays.
				houseText.setText(houseOptions[houseIndex].getValue());
				wheelDialog.setVisibility(View.GONE);
				pickerMode = -1;
				break;

			case 7: // 拥有车选择器
				carIndex = wheelFirst.getCurrentItem();
				carText.setText(carOptions[carIndex].getValue());
				wheelDialog.setVisibility(View.GONE);
				pickerMode = -1;
				break;

			case 9:// 籍贯
				nativePlaceIndex = wheelFirst.getCurrentItem();
				// The native place is taken from the province list and shown as the bare province
				// name.
				selectedNativePlace = provinces[nativePlaceIndex];
				Logger.info("address", selectedNativePlace);
				if (selectedNativePlace.equals("请选择")) {
					nativePlaceText.setText("请选择");
				} else {
					nativePlaceText
							.setText((selectedNativePlace.equals("请选择") ? " "
									: selectedNativePlace));
				}
				wheelDialog.setVisibility(View.GONE);
				pickerMode = -1;
				break;
			case 10:// 职业
				jobIndex = wheelFirst.getCurrentItem();
				jobText.setText(jobOptions[jobIndex].getValue());
				wheelDialog.setVisibility(View.GONE);
				pickerMode = -1;
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置地址选择器
	 */
	private void setupAddressPicker() {
		wheelFirst.setAdapter(new ArrayWheelAdapter(provinces), true);

		// Restores the wheel positions from the shown address. The text is split on spaces; word 0
		// is looked up as a province (not found becomes 0) and word 1 as a city within it. Missing
		// words or lookup errors are caught and leave the earlier indices.
		if (addressText.getText().toString().length() != 0
				&& !"请选择".equals(addressText.getText().toString())) {
			try {
				String[] addressArray = addressText.getText().toString()
						.split(" ");
				provinceIndex = AppUtils.getProvinceIndex(addressArray[0]);
				provinceIndex = provinceIndex == -1 ? 0 : provinceIndex;
				if (provinceIndex > 0) {
					cityIndex = AppUtils.getCityIndex(provinceIndex,
							addressArray[1]);
				} else if (provinceIndex == 0) {
					cityIndex = AppUtils.getCityIndex(provinceIndex,
							addressArray[1]);
				}
				Logger.info("cccc", "已选省份-->" + provinceIndex);
				Logger.info("cccc", "已选城市-->" + cityIndex);
			} catch (Exception e) {
			}

		}

		wheelFirst.setCurrentItem(provinceIndex);

		// The city wheel is loaded for the current province, and cityIndex is clamped to its last
		// entry: cityIndex 5 with a three-city province becomes 2.
		wheelSecond.setAdapter(new ArrayWheelAdapter(cities[provinceIndex > 0 ? provinceIndex
				: 0]), true);
		if (cityIndex > (cities[provinceIndex > 0 ? provinceIndex : 0].length - 1)) {
			cityIndex = cities[provinceIndex > 0 ? provinceIndex : 0].length - 1;
			wheelSecond.setCurrentItem(cityIndex);
		} else
			wheelSecond.setCurrentItem(cityIndex);

		if (provinceChangedListener == null) {
			provinceChangedListener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// wheelFirst also serves the age, house, car, job and native-place pickers, so
					// this listener acts only while the address picker is open.
					if (pickerMode != 0) {
						return;
					}
					try {
						// On a province change the city wheel is rebuilt for the new province. It
						// keeps the stored cityIndex, clamped to the new list's last entry.
						int cityOldValue = cityIndex;
						wheelSecond.setAdapter(
								new ArrayWheelAdapter(cities[newValue]), true);
						if (cityOldValue > (cities[newValue].length-1)) {
							cityOldValue = cities[newValue].length - 1;
							wheelSecond.setCurrentItem(cityOldValue);
						} else
							wheelSecond.setCurrentItem(cityOldValue);
					} catch (Exception e) {
					}
				}
			};
			wheelFirst.addChangingListener(provinceChangedListener);
		}

		wheelSecond.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * 意见回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Logger.info("LaUtil", "onActivityResult" + resultCode);
			// Only RESULT_OK results are applied; any other result leaves the opinion fields
			// unchanged.
			switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
				case REQUEST_LOVE_OPINION:
					// A missing extra reads as 0, and negative values are ignored. The value is
					// saved for the next launch and mapped to an index. A valid index shows the
					// option text and hides the hint; otherwise the text is cleared and the hint
					// shown, so submit treats the field as unset. The sex and dating opinions
					// below follow the same steps.
					int loveOpinion = data.getIntExtra("love_opinion", 0);
					if (loveOpinion >= 0) {
						loveOpinionValue = loveOpinion;
						Logger.info("LaUtil", "对爱情的看法-->" + loveOpinion);
						int index = AppUtils.getLoveOpinionIndex(loveOpinion);
						if (index > -1 && index < loveOpinionOptions.length) {
							loveOpinionText.setVisibility(View.VISIBLE);
							loveOpinionHint.setVisibility(View.GONE);
							loveOpinionText
									.setText(loveOpinionOptions[index].getValue());
						} else {
							loveOpinionText.setText("");
							loveOpinionText.setVisibility(View.GONE);
							loveOpinionHint.setVisibility(View.VISIBLE);
						}
					}
					break;
				case REQUEST_SEX_OPINION:
					int sexOpinion = data.getIntExtra("sex_opinion", 0);
					if (sexOpinion >= 0) {
						sexOpinionValue = sexOpinion;
						Logger.info("LaUtil", "对性的看法-->" + sexOpinion);
						int index = AppUtils.getSexOpinionIndex(sexOpinion);
						if (index > -1 && index < sexOpinionOptions.length) {
							sexOpinionText.setVisibility(View.VISIBLE);
							sexOpinionHint.setVisibility(View.GONE);
							sexOpinionText
									.setText(sexOpinionOptions[index].getValue());
						} else {
							sexOpinionText.setText("");
							sexOpinionText.setVisibility(View.GONE);
							sexOpinionHint.setVisibility(View.VISIBLE);
						}
					}
					break;
				case REQUEST_DATING_OPINION:
					int datingOpinion = data.getIntExtra("dating_opinion", 0);
					if (datingOpinion >= 0) {
						datingOpinionValue = datingOpinion;
						Logger.info("LaUtil", "交友想法-->" + datingOpinion);
						int index = AppUtils
								.getDatingOpinionIndex(datingOpinion);
						if (index > -1 && index < datingOpinionOptions.length) {
							datingOpinionText.setVisibility(View.VISIBLE);
							datingOpinionHint.setVisibility(View.GONE);
							datingOpinionText
									.setText(datingOpinionOptions[index].getValue());
						} else {
							datingOpinionText.setText("");
							datingOpinionText.setVisibility(View.GONE);
							datingOpinionHint.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置籍贯选择器
	 */
	private void setupNativePlacePicker() {

		// The province list is read again from areaProvider each time, which also replaces the
		// array the address picker uses.
		provinces = areaProvider.getProvinces();
		wheelFirst.setAdapter(new ArrayWheelAdapter(provinces), true);
		if (nativePlaceText.getText().toString().length() != 0
				&& !"请选择".equals(nativePlaceText.getText().toString())) {
			try {
				// The shown native place is looked up so the wheel reopens on it; if the lookup
				// throws, nativePlaceIndex keeps its last value.
				nativePlaceIndex = AppUtils.getProvinceIndex(nativePlaceText
						.getText().toString());
			} catch (Exception e) {
			}
		}
		wheelFirst.setCurrentItem(nativePlaceIndex);
		wheelFirst.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * 按ID筛选的结果广播
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the answer to the ID search started in onRightButtonClick. The progress
			// dialog is dismissed first, even when parsing later fails.
			dismissProgressDialog();
			String action = intent.getAction();
			String jsonString = intent.getStringExtra("msg");
			String retStr;
			JsonObject json;
			try {
				// The payload is JSON in the msg extra. Result 0 opens a profile, 6 opens
				// LaScreenDescActivity and any other code shows the reason field as a toast.
				json = new JsonObject(jsonString);
				retStr = JsonUtils.getString(json, "result");
				Logger.info("zzw", "retStr ====" + retStr + "  返回内容==="
						+ json.toString());
				if (action.equals("com.ralnetia.action_la_screen_others_info")) {
					if (retStr.equals("0")) {
						// 如果调取自己的详情页面 则取自己的信息框
						if (PrefsDataProvider.getPrefString(activity, "uid")
								.equals(idEditText.getText().toString())) {
							Intent myDetailsIntent = new Intent(activity,
									LaMyDetailsActivity.class);
							myDetailsIntent.putExtra("lauserinfo",
									PrefsDataProvider.getUserInfo(activity,
											false));
							activity.startActivity(myDetailsIntent);
						} else {
							Intent oIntent = new Intent(activity, LaOthersHomePageActivity.class);// 别人详情
							oIntent.putExtra("toUid", idEditText.getText()
									.toString());
							oIntent.putExtra("requestsource",
									"12002");
							// The user info carried in the broadcast is forwarded to the profile
							// page, together with the ID and the same request source code used for
							// the query.
							oIntent.putExtra("lauserinfo",
									intent.getSerializableExtra("lauserinfo"));
							LaScreeningActivity.this.startActivity(oIntent);

						}

					} else if (retStr.equals("6")) {
						Intent descIntent = new Intent(activity,
								LaScreenDescActivity.class);
						LaScreeningActivity.this.startActivity(descIntent);
					} else {
						activityHelper.showToast(JsonUtils.getString(json, "reason"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same page name and must stay paired for the analytics
		// page timing.
		MobclickAgent.onPageStart("筛选页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("筛选页");
		MobclickAgent.onPause(this);
	}
}
