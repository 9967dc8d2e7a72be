/*
 * Activity for composing and publishing a date invitation. It fills a FeedItem passed in the
 * Intent as "datinginfo": photos, a topic, a time picked on three wheels, a place and audience
 * returned by other activities, and a gift. submitDating() checks the form and sends it through
 * BizUtil.createDating. Photo uploads and the publish result come back as broadcasts whose actions
 * end with this instance's requestId. DatingResultReceiver matches those actions and either
 * updates photoList or opens the success screen and finishes. Sex, audience, place and gift
 * choices are written into the FeedItem's reserved fields as soon as they are made, not at submit
 * time.
 */
package com.zalrara.la.activity.dating;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.gift.LaSelectGiftDatingReleaseActivityNew;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.FeedItem;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import wheel.ArrayWheelAdapter;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * LA约会发布页
 */
public class LaDatingReleaseActivity extends LaBaseActivity implements
		View.OnClickListener {
	
	private final static String TAG = "LaDatingReleaseActivity";
	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult; each
	 * code maps to one child activity or picker.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_LOCATION = 2;
	private static final int REQUEST_GIFT = 3;
	private static final int REQUEST_LOCATION_FILLIN = 4;
	
	/**
	 * Rebuilt on every onCreate with 30 entries, one per day, starting tomorrow. Each entry is
	 * "yyyy-MM-dd" plus a space and a weekday label, so the ok handler splits on the space to keep
	 * only the date.
	 */
	private static String[] dayOptions = null;
	private static String[] hourOptions = new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
	/**
	 * Holds a single entry, so the minute wheel can only produce ":00".
	 */
	private static String[] minuteOptions = { "00" };
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1; Calendar numbers Sunday as 1, so Sunday maps to index
	 * 0.
	 */
	private static String[] weekdayNames = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Set to the creation time in milliseconds and appended to both broadcast actions, so this
	 * instance only reacts to results of its own requests.
	 */
	private String requestId = "";
	private FeedItem datingInfo = null;

	/**
	 * Wheel positions saved when the time dialog is confirmed; -1 means no time has been confirmed
	 * yet. They are used to reopen the wheels at the previous choice.
	 */
	private int dayIndex = -1;
	private int hourIndex = -1;
	private int minuteIndex = -1;

	private LinearLayout wheelDialogLayout;
	private ImageView wheelOkView;
	private ImageView wheelCancelView;
	private TextView wheelHintText;

	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	private GridView photoGrid;
	private EditText contentEdit;
	private RelativeLayout contentLayout;
	private RelativeLayout timeLayout;
	private TextView timeText;
	private RelativeLayout addrLayout;
	private TextView addrText;
	private TextView maleText;
	private TextView femaleText;
	private TextView allSexText;
	private TextView anonymousText;
	private TextView selfPayText;
	private RelativeLayout giftLayout;
	private TextView giftNameText;
	private TextView giftHintText;
	private Button confirmButton;
	private PhotoGridAdapter photoAdapter;
	private Uri photoUri;
	private String imagePath;
	private String giftId;
	private String giftType = "";
	private String userId;
	private String userSex = "";
	/**
	 * 0 means everyone, 1 means male and 2 means female; setSexType keeps this, the text colours
	 * and reserved9 in step.
	 */
	private int sexType = 0;
	/**
	 * 1 when the anonymous option is chosen; otherwise 2 for a female user and 0 for a male user.
	 * It is mirrored into reserved8.
	 */
	private int audienceType = 0;
	private String maleAudienceValue = "0";
	private String femaleAudienceValue = "1";
	private String placeAddress = ""; // 地址
	private String placeName = "";// 地点名称
	private String province = "";// 省
	private String city = "";// 城市
	/**
	 * Both coordinates stay 9999 until a precise location result arrives. They are only sent to
	 * the map picker after addrText is filled.
	 */
	private double longitude = 9999;// 经度
	private double latitude = 9999;// 纬度

	private List<String[]> photoList = null;
	/**
	 * Holds the last MediaStore query made in handlePickedImage; managedQuery ties its lifecycle
	 * to the activity.
	 */
	private Cursor cursor = null;
	private ImageLoadingListener imageLoadingListener = new FadeInLoadingListener();
	private DisplayImageOptions maleImageOptions;
	private DisplayImageOptions femaleImageOptions;
	private DatingResultReceiver resultReceiver = new DatingResultReceiver();

	private int photoSpacing = 40;
	/**
	 * Reused by the adapter's getView each time it resizes the grid to fit its row count.
	 */
	private LinearLayout.LayoutParams gridLayoutParams = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The checks and writes below need datingInfo and the stored user info before initViews
		// runs, because initViews calls setAudienceType and setSexType, which write into
		// datingInfo.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_release_dating);
		requestId = System.currentTimeMillis() + "";
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);
		setRightButtonText(resources.getString(R.string.la_report_submit));
		userSex = PrefsDataProvider.getUserInfoValue(activity, "sex");
		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		datingInfo = (FeedItem) getIntent().getSerializableExtra("datinginfo");

		// Without the passed FeedItem, uid or sex the form cannot be filled, so the activity
		// closes before the receiver is registered.
		if (datingInfo == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSex)) {
			activityHelper.showToast("对不起，出错了");
			finish();
			return;
		}
		
		// The FeedItem's sex and type come from the stored user sex: "1" sets sex 1 with type "0",
		// and "2" sets sex 2 with type "1". Any other value leaves both untouched.
		if ("1".equals(userSex)) {//男
			datingInfo.setSex(1);
			datingInfo.setType(maleAudienceValue);
		} else if ("2".equals(userSex)) {//女
			datingInfo.setSex(2);
			datingInfo.setType(femaleAudienceValue);
		}
		
		titleText.setText(datingInfo.getKeywords());
		
		datingInfo.setUid(userId);
		
		Calendar calendar = Calendar.getInstance();
		// calendar.add runs before format, so the first entry is tomorrow. For example, on a
		// Tuesday entry 0 ends with the Wednesday label and entry 29 is 30 days ahead.
		dayOptions = new String[30];
		for (int i = 1; i <= 30; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			dayOptions[i - 1] = dateFormat.format(calendar.getTime()) + " " + weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		}
		
		initViews();
		IntentFilter filter = new IntentFilter();
		// Both actions carry requestId, so broadcasts meant for another instance of this screen
		// fail the filter.
		filter.addAction("com.ralnetia.action_la_dating_release" + requestId);
		filter.addAction("com.ralnetia.action_la_upload_dating_img" + requestId);
		AppUtils.registerAppReceiver(this, resultReceiver, filter);
		// Scales the 20dp gap to pixels. getView reads this value when it sets the grid height.
		photoSpacing = (int) (20 * AppConstants2.density);
		
		((ScrollView)findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
	}
	
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		submitDating();
	}
	
	/**
	 * Validates the form in order and shows a toast for the first failure only. If every check
	 * passes, it shows a progress dialog and calls createDating; the outcome arrives as the
	 * dating-release broadcast handled by DatingResultReceiver.
	 */
	private void submitDating() {
		if(contentEdit.getText().toString().length() <= 0) {
			activityHelper.showToast("亲，约会主题不能为空哦~");
		} else if (contentEdit.getText().toString().length() > 50) {
			activityHelper.showToast("亲，约会主题不能超过50个字符哦~");
		} else if (AppUtils.containsSpecialChars(contentEdit.getText().toString())) {
			activityHelper.showToast("亲，约会主题不能包含特殊字符哦~");
		} else if (photoList.size() == 0 || (photoList.size() <= 2 && "add".equals(photoList.get(photoList.size() - 1)[2]))) {
			activityHelper.showToast("亲，请上传两张以上的照片~");
		} else if (addrText.getText().toString().length() <= 0) {
			activityHelper.showToast("亲，约会地点不能为空哦~");
		} else if (timeText.getText().toString().length() <= 0) {
			activityHelper.showToast("亲，约会时间不能为空哦~");
		} else {
			// A male user must have picked a gift, since giftId is set only by the gift result.
			// For a female user the gift id and gift type fields are emptied instead.
			if ("1".equals(userSex)) {
				if (TextUtils.isEmpty(giftId)) {
					activityHelper.showToast("亲，请先选择见面礼哦~");
					return;
				}
			} else if ("2".equals(userSex)) {
				datingInfo.setReserved12("");
				datingInfo.setReserved11("");
			}
			
			showProgressDialog("正在提交…");
			// Joins the attachment URIs of all non-placeholder cells with trailing commas. The log
			// line drops the last comma when the string is longer than 4 characters.
			String pic = "";
			for (String[] strings : photoList) {
				if (!"add".equals(strings[2])) {
					pic += strings[2] + ",";
				}
			}
			Logger.info("yasuo", "约会图片-->" + ((pic.length() > 4) ? pic.substring(0, pic.length() - 1) : pic));
			// The trimmed topic text is what goes into the FeedItem's location field, while
			// content is set to empty.
			String location = contentEdit.getText().toString().trim();
			Logger.info("yasuo", "约会经度-->" + longitude);
			Logger.info("yasuo", "约会纬度-->" + latitude);
			
			datingInfo.setReserved10(0);
			datingInfo.setPics(photoList);
			datingInfo.setContent("");
			datingInfo.setLocation(location);
			// Posts the FeedItem, passing the request-specific action on which the result
			// broadcast will be sent.
			BizUtil.getInstance().createDating(activity, datingInfo, "com.ralnetia.action_la_dating_release" + requestId);
		}
	}

	/**
	 * Binds views, then applies per-sex defaults. A female user gets the male audience preselected
	 * and no gift row. A male user gets the suggestion hints, the gift row and the female audience
	 * preselected.
	 */
	private void initViews() {
		wheelDialogLayout = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
		wheelOkView = (ImageView) findViewById(R.id.la_wheel_ok);
		wheelCancelView = (ImageView) findViewById(R.id.la_wheel_cancel);
		wheelHintText = (TextView) findViewById(R.id.la_wheel_hint);
		dayWheel = (WheelView) findViewById(R.id.la_wheel_first);
		hourWheel = (WheelView) findViewById(R.id.la_wheel_second);
		minuteWheel = (WheelView) findViewById(R.id.la_wheel_third);

		photoGrid = (GridView) findViewById(R.id.la_gv_photos_dating);
		contentEdit = (EditText) findViewById(R.id.la_et_dating_content);
		contentLayout = (RelativeLayout)findViewById(R.id.rl_dating_content);
		timeLayout = (RelativeLayout) findViewById(R.id.la_rl_dating_time);
		timeText = (TextView) findViewById(R.id.tv_dating_time);
		addrLayout = (RelativeLayout) findViewById(R.id.la_rl_dating_addr);
		addrText = (TextView) findViewById(R.id.tv_dating_addr);
		maleText = (TextView) findViewById(R.id.tv_male);
		femaleText = (TextView) findViewById(R.id.tv_female);
		allSexText = (TextView) findViewById(R.id.tv_sex_all);
		anonymousText = (TextView) findViewById(R.id.tv_aa);
		selfPayText = (TextView) findViewById(R.id.tv_me);
		giftLayout = (RelativeLayout) findViewById(R.id.la_rl_dating_gift);
		giftNameText = (TextView) findViewById(R.id.tv_dating_gift);
		giftHintText = (TextView) findViewById(R.id.tv_dating_gift_hint);
		confirmButton = (Button) findViewById(R.id.la_btn_confirm_dating);
		// Starts on the non-anonymous option, which records audience 0 or 2 depending on the
		// user's sex.
		setAudienceType(false);

		if (userSex.equals("2")) { // 用户性别女
			findViewById(R.id.la_tv_dating_suggest).setVisibility(View.GONE);
			findViewById(R.id.la_tv_dating_suggest_hint1).setVisibility(View.GONE);
			findViewById(R.id.la_tv_dating_suggest_hint2).setVisibility(View.GONE);
			findViewById(R.id.la_tv_dating_suggest_hint3).setVisibility(View.GONE);
			selfPayText.setText(resources.getString(R.string.la_dating_pay_you));
			giftHintText.setText(resources.getString(R.string.la_dating_gift_base));
			setSexType(1);
			giftLayout.setVisibility(View.GONE);
			findViewById(R.id.split_addr).setVisibility(View.GONE);
		} else if (userSex.equals("1")) { // 用户性别男
			findViewById(R.id.la_tv_dating_suggest).setVisibility(View.VISIBLE);
			findViewById(R.id.la_tv_dating_suggest_hint1).setVisibility(View.VISIBLE);
			findViewById(R.id.la_tv_dating_suggest_hint2).setVisibility(View.VISIBLE);
			findViewById(R.id.la_tv_dating_suggest_hint3).setVisibility(View.VISIBLE);
			findViewById(R.id.split_addr).setVisibility(View.VISIBLE);
			giftLayout.setVisibility(View.VISIBLE);
			selfPayText.setText(resources.getString(R.string.la_dating_pay_me));
			giftHintText.setText(resources.getString(R.string.la_dating_gift));
			setSexType(2);
		}

		timeLayout.setOnClickListener(this);
		addrLayout.setOnClickListener(this);
		maleText.setOnClickListener(this);
		femaleText.setOnClickListener(this);
		allSexText.setOnClickListener(this);
		anonymousText.setOnClickListener(this);
		selfPayText.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// Guarantees the grid shows at least the add-photo cell. A list that is not empty gets a
		// placeholder appended only when it has fewer than three entries and does not already end
		// with one.
		if (photoList == null || photoList.size() == 0) {
			photoList = new ArrayList<String[]>();
			photoList.add(new String[] { "add", "add", "add" });
		} else {
			if (photoList.size() < 3 && !"add".equals(photoList.get(photoList.size() - 1)[0])) {
				photoList.add(new String[] { "add", "add", "add" });
			}
		}
		photoAdapter = new PhotoGridAdapter(this, photoList, imageLoader, photoGrid);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setSelector(new ColorDrawable(0));
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the placeholder opens the camera/gallery chooser. Tapping a real photo
				// removes it and then restores a trailing placeholder if there is room.
				if ("add".equals(photoList.get(position)[2])) {
					showPhotoPickDialog(activity);
				} else {
					try {
						photoList.remove(position);
						// photoList and the adapter share the same list object, so the removal is
						// already visible here before the placeholder rule is reapplied.
						photoList = photoAdapter.getPhotos();
						if (photoList == null || photoList.size() == 0) {
							photoList = new ArrayList<String[]>();
							photoList.add(new String[] { "add", "add", "add" });
						} else {
							if (photoList.size() < 3 && !"add".equals(photoList.get(photoList.size() - 1)[0])) {
								photoList.add(new String[] { "add", "add", "add" });
							}
						}
						photoAdapter.setPhotos(photoList);
						photoAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
		});

		wheelCancelView.setOnClickListener(this);
		wheelOkView.setOnClickListener(this);
		wheelDialogLayout.setOnClickListener(this);
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change on the topic field hides the time wheels, so the wheel overlay
				// and the keyboard are not shown together.
				wheelDialogLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Updates the field, highlights the chosen option in black and dims the other two. The value
	 * is always written to reserved9, even for values outside 0 to 2, which leave sexType
	 * unchanged.
	 */
	private void setSexType(int type) {
		switch (type) {
		case 0:
			sexType = 0;
			maleText.setTextColor(resources.getColor(R.color.la_trend_content));
			femaleText.setTextColor(resources.getColor(R.color.la_trend_content));
			allSexText.setTextColor(resources.getColor(R.color.la_black));
			break;
		case 1:
			sexType = 1;
			femaleText.setTextColor(resources.getColor(R.color.la_trend_content));
			allSexText.setTextColor(resources.getColor(R.color.la_trend_content));
			maleText.setTextColor(resources.getColor(R.color.la_black));
			break;
		case 2:
			sexType = 2;
			maleText.setTextColor(resources.getColor(R.color.la_trend_content));
			allSexText.setTextColor(resources.getColor(R.color.la_trend_content));
			femaleText.setTextColor(resources.getColor(R.color.la_black));
			break;
		default:
			break;
		}

		datingInfo.setReserved9(sexType);
	}

	/**
	 * Chooses between the anonymous option and the "pay" option, whose label depends on sex. The
	 * resulting audienceType is stored in reserved8. For a user sex other than "1" or "2" the
	 * non-anonymous branch keeps the previous value.
	 */
	private void setAudienceType(boolean isAnonymous) {
		if (isAnonymous) {
			audienceType = 1;
			selfPayText.setTextColor(resources.getColor(R.color.la_trend_content));
			anonymousText.setTextColor(resources.getColor(R.color.la_black));
		} else {
			if (userSex.equals("2")) {
				audienceType = 2;
			} else if ((userSex.equals("1"))) {
				audienceType = 0;
			}
			anonymousText.setTextColor(resources.getColor(R.color.la_trend_content));
			selfPayText.setTextColor(resources.getColor(R.color.la_black));
		}
		
		datingInfo.setReserved8(audienceType);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event closes the screen; repeated key events fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The try covers the early-exit path in onCreate, where finish() runs before the receiver
		// is registered and unregistering it would throw.
		try {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
			
			// Clearing the static list lets images fade in again the next time this screen is
			// opened.
			FadeInLoadingListener.loadedUris.clear();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Fast repeated taps are dropped before any view state changes.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		
		// Moving focus away from the topic field and hiding the keyboard first keeps the keyboard
		// from covering the wheels or child screens.
		if (contentEdit.isFocused()) {
			contentLayout.requestFocus();
			AppUtils.hideSoftInput(activity, contentEdit);
		}
		
		switch (view.getId()) {
		case R.id.la_rl_dating_time:
			// Before the wheels are reused, their existing change listeners are cleared, then the
			// adapters are rebuilt from the option arrays.
			removeWheelListeners();
			wheelHintText.setText(getString(R.string.la_dating_time_release_hint1));
			wheelDialogLayout.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			dayWheel.setItemTextSize(14);
			dayWheel.setValueTextSize(16);
			hourWheel.setItemTextSize(14);
			hourWheel.setValueTextSize(16);
			minuteWheel.setItemTextSize(14);
			minuteWheel.setValueTextSize(16);
			dayWheel.setAdapter(new ArrayWheelAdapter(dayOptions));
			hourWheel.setAdapter(new ArrayWheelAdapter(hourOptions));
			minuteWheel.setAdapter(new ArrayWheelAdapter(minuteOptions));
			// A first opening starts at tomorrow, 18, 00. After a time has been confirmed, the
			// wheels reopen at the saved indices.
			if (TextUtils.isEmpty(timeText.getText().toString())) {
				dayWheel.setCurrentItem(0);
				hourWheel.setCurrentItem(18);
				minuteWheel.setCurrentItem(0);
			} else {
				if (dayIndex != -1)
					dayWheel.setCurrentItem(dayIndex);
				if (hourIndex != -1)
					hourWheel.setCurrentItem(hourIndex);
				if (minuteIndex != -1)
					minuteWheel.setCurrentItem(minuteIndex);
			}
			break;
		case R.id.la_rl_dating_addr:
			if (TextUtils.isEmpty(addrText.getText().toString())) {
				Logger.info("location", "选择位置");
				Intent intent = new Intent(activity, LaDatingLocationActivityGD.class);
				startActivityForResult(intent, REQUEST_LOCATION);
			} else {
				Logger.info("location", "更改位置");
				Intent intent = new Intent(activity, LaDatingLocationActivityGD.class);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivityForResult(intent, REQUEST_LOCATION);
			}
			break;
		case R.id.la_wheel_cancel:
			wheelDialogLayout.setVisibility(View.GONE);
			break;
		case R.id.la_wheel_ok:
			dayIndex = dayWheel.getCurrentItem();
			hourIndex = hourWheel.getCurrentItem();
			minuteIndex = minuteWheel.getCurrentItem();
			// Builds "date HH:mm" from the three wheels. For example, day 0, hour 18 and minute 0
			// give tomorrow's "yyyy-MM-dd 18:00", with the weekday dropped by split. The string is
			// stored in the FeedItem's title.
			timeText.setText(dayOptions[dayIndex].split(" ")[0] + " " + hourOptions[hourIndex] + ":" + minuteOptions[minuteIndex]);
			wheelDialogLayout.setVisibility(View.GONE);
			// 记录时间
			datingInfo.setTitle(timeText.getText().toString());
			
			break;
		case R.id.tv_male:
			// Each audience-sex option only reapplies when it differs from the current choice,
			// which avoids rewriting reserved9 needlessly.
			if (sexType != 1) {
				setSexType(1);
			}
			break;
		case R.id.tv_female:
			if (sexType != 2) {
				setSexType(2);
			}
			break;
		case R.id.tv_sex_all:
			if (sexType != 0) {
				setSexType(0);
			}
			break;
		case R.id.tv_aa:
			if (audienceType != 1) {
				setAudienceType(true);
			}
			break;
		case R.id.tv_me:
			// The pay option only acts when anonymous is currently chosen, since audienceType 0
			// and 2 both mean non-anonymous.
			if (audienceType == 1) {
				setAudienceType(false);
			}
			break;
		case R.id.la_rl_dating_gift:
			Intent intent = new Intent(activity, LaSelectGiftDatingReleaseActivityNew.class);
			// The gift picker receives the user's sex; its result is handled under REQUEST_GIFT.
			intent.putExtra("sex", userSex);
			startActivityForResult(intent, REQUEST_GIFT);
			break;
		case R.id.la_btn_confirm_dating:
			submitDating();
			break;
		default:
			break;
		}
	}

	/**
	 * Removes change listeners from all three wheels.
	 */
	private void removeWheelListeners() {
		dayWheel.removeAllChangingListener();
		hourWheel.removeAllChangingListener();
		minuteWheel.removeAllChangingListener();
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
	}

	/**
	 * Shows a bottom sheet with camera, gallery and cancel buttons; each button ignores fast
	 * repeated taps.
	 */
	public void showPhotoPickDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);
		Button cameraButton = (Button) view.findViewById(R.id.la_pop_btn_camera);
		Button galleryButton = (Button) view.findViewById(R.id.la_pop_btn_gallery);
		Button cancelButton = (Button) view.findViewById(R.id.la_pop_btn_cancel);

		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!AppUtils.isFastDoubleClick()) {
					openCamera();
					dialog.dismiss();
				}
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					openGallery();
					dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Gravity TOP with y set to the screen height minus the measured sheet height puts the
		// sheet flush with the bottom edge. It needs the measure call above to get that height.
		window.setGravity(Gravity.TOP);
		lp.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		lp.y = AppConstants2.screenHeight - view.getMeasuredHeight();
		lp.width = AppConstants2.screenWidth;
		lp.height = view.getMeasuredHeight();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		// Slides the content up from one screen height below its position over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog_cancel) {
				// Dismisses the sheet when it is cancelled by a touch outside or the back key.
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * Creates an empty MediaStore image entry and asks the camera to write into it. photoUri is
	 * kept in a field because handlePickedImage reads it for camera results without looking at the
	 * returned Intent.
	 */
	private void openCamera() {
		String status = Environment.getExternalStorageState();
		try {
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, REQUEST_CAMERA);
			} else {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 打开本地相册
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Only starts the picker when some app can handle ACTION_PICK for images; otherwise a
		// toast is shown.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_GALLERY);
		} else {
			activityHelper.showToast("您的系统没有相册哦，请安装！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities are ignored; every handled case swallows its own
		// exceptions so one bad result cannot crash the form.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
			case REQUEST_GALLERY:
				try {
					handlePickedImage(requestCode, data);
				} catch (Exception e) {
				}
				break;
			case REQUEST_LOCATION:
				try {
					// reserved14 records how the place was chosen: 1 for a point picked on the map
					// here, 0 for the fill-in form below.
					datingInfo.setReserved14(1);
					placeName = data.getStringExtra("name");
					placeAddress = data.getStringExtra("address");
					longitude = data.getDoubleExtra("longitude", 0.0);
					latitude = data.getDoubleExtra("latitude", 0.0);
					province = data.getStringExtra("province");
					city = data.getStringExtra("city");
					
					Logger.info("yasuo", "经度-->" + longitude);
					Logger.info("yasuo", "纬度-->" + latitude);
					Logger.info("yasuo", "position_name-->" + placeName);
					Logger.info("yasuo", "location-->" + placeAddress);
					Logger.info("yasuo", "province-->" + province);
					Logger.info("yasuo", "city-->" + city);
					
					// The label prefers the place name, then the address, then the default
					// position string. That label goes into reserved3, and the coordinates,
					// province and city into reserved4 to reserved7.
					if (TextUtils.isEmpty(placeName)) {
						if (TextUtils.isEmpty(placeAddress)) {
							addrText.setText(R.string.la_trend_position);
						} else {
							addrText.setText(placeAddress);
						}
					} else {
						addrText.setText(placeName);
					}
					
					datingInfo.setReserved3(addrText.getText().toString());
					datingInfo.setReserved4(longitude + "");
					datingInfo.setReserved5(latitude + "");
					datingInfo.setReserved6(province);
					datingInfo.setReserved7(city);
				} catch (Exception e) {
				}
				break;
			case REQUEST_LOCATION_FILLIN:
				try {
					datingInfo.setReserved14(0);
					// The fill-in form returns only text and region, so the coordinates and the
					// reserved4/5 fields keep their previous values.
					placeAddress = data.getStringExtra("location");
					province = data.getStringExtra("province");
					city = data.getStringExtra("city");
					
					Logger.info("yasuo", "location-->" + placeAddress);
					Logger.info("yasuo", "province-->" + province);
					Logger.info("yasuo", "city-->" + city);
					
					if (TextUtils.isEmpty(placeAddress)) {
						addrText.setText(R.string.la_trend_position);
					} else {
						addrText.setText(placeAddress);
					}
					
					datingInfo.setReserved3(addrText.getText().toString());
					datingInfo.setReserved6(province);
					datingInfo.setReserved7(city);
				} catch (Exception e) {
				}
				break;
			case REQUEST_GIFT:
				try {
					giftId = data.getStringExtra("giftid");
					giftType = data.getStringExtra("gifttype");
					String giftName = data.getStringExtra("giftname");
					
					Logger.info("gift", "礼物-giftId->" + giftId);
					Logger.info("gift", "礼物-giftType->" + giftType);
					Logger.info("gift", "礼物-giftName->" + giftName + "好");
					
					// For a male user the gift pick also empties reserved13.
					if ("1".equals(userSex)) {
						datingInfo.setReserved13("");
					}
					
					// The gift label is cleared unless both id and name came back, but the
					// returned id and type are stored in reserved12 and reserved11 either way.
					if (TextUtils.isEmpty(giftId) || TextUtils.isEmpty(giftName)) {
						giftNameText.setText("");
					} else {
						giftNameText.setText(giftName);
					}
					
					datingInfo.setReserved12(giftId);
					datingInfo.setReserved11(giftType);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the picked image to a file path through the MediaStore DATA column, checks its
	 * extension and starts the upload. Every failure ends in a toast rather than an exception.
	 */
	private void handlePickedImage(int requestCode, Intent data) {
		try {
			if (requestCode == REQUEST_GALLERY) {
				if (data == null) {
					activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
					return;
				}
				// Gallery results carry the chosen URI in the Intent. Camera results reuse the URI
				// that openCamera inserted.
				photoUri = data.getData();
				if (photoUri == null) {
					activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
					return;
				}
			}
			try {
				String[] pojo = { MediaStore.Images.Media.DATA };
				cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					imagePath = cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				Logger.info(TAG,"对不起，出错了，请重试111！" + e.toString());
				activityHelper.showToast("对不起，出错了，请重试！", Toast.LENGTH_LONG);
				e.printStackTrace();
				return;
			}
			// The path must be longer than 4 characters and end in png, jpg or jpeg, compared
			// without regard to case. For example, "/x/a.JPG" yields "JPG" and is uploaded, while
			// "/x/a.gif" is rejected.
			if(imagePath != null && imagePath.length() > 4) {
				int pruffix = imagePath.lastIndexOf("/");
				String file_name = imagePath.substring(pruffix + 1);
				int index = imagePath.lastIndexOf(".");//获取扩展名
				if(index > 0) {
					Logger.info(TAG, "index = " + index);
					String extention = imagePath.substring(index + 1);
					if (extention.equalsIgnoreCase("png") || extention.equalsIgnoreCase("jpg") || extention.equalsIgnoreCase("jpeg")) {
						uploadImage(imagePath, "5","com.ralnetia.action_la_upload_dating_img" + requestId);
					} else {
						activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
					}
				}else {
					activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
				}
			}else {
				activityHelper.showToast("对不起，您选择的图片文件不正确", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			Logger.info(TAG,"对不起，出错了，请重试222！" + e.toString());
			activityHelper.showToast("对不起，出错了，请重试！", Toast.LENGTH_LONG);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the size limit from the stored JSON's "normal" key and falls back to 500 when the key
	 * yields -1000 or parsing fails. It then sends the file with type "5" and its last path
	 * segment as the name. The result comes back on the given broadcast action.
	 */
	private void uploadImage(String path, String type, String action) {
		int maxSize = 500;
		try {
			JsonObject baseSize = new JsonObject(PrefsDataProvider.getPrefString(activity,"la_base_photo_max_size"));
			int size = JsonUtils.getInt(baseSize, "normal");
			maxSize = (Integer.valueOf(size).intValue() != -1000)?size:500;
		} catch (Exception e) {
			e.printStackTrace();
			maxSize = 500;
		}
		showProgressDialog("正在上传…");
		Logger.info("LaLa","图片地址-->" + path);
		String[] arr = path.split("\\/");
		Logger.info("LaLa","图片地址-->" + arr[arr.length - 1]);
		BizUtil.getInstance().sendImMessage(activity, userId, type, "0", path, "1",
				arr[arr.length - 1], action ,0,"empty",maxSize);
	}

	/**
	 * Reuses the photo-sheet layout with relabelled buttons. The first button opens the map picker
	 * (REQUEST_LOCATION), passing the current coordinates once a place is set. The second opens
	 * the fill-in form (REQUEST_LOCATION_FILLIN) seeded with the stored province and city.
	 */
	public void showLocationPickDialog() {
		final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
		View view = View.inflate(activity, R.layout.la_dialog_pop_selecthead, null);
		Button preciseButton = (Button) view.findViewById(R.id.la_pop_btn_camera);
		Button approxButton = (Button) view.findViewById(R.id.la_pop_btn_gallery);
		Button cancelButton = (Button) view.findViewById(R.id.la_pop_btn_cancel);
		preciseButton.setText("精确地图位置");
		approxButton.setText("大概位置");

		preciseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!AppUtils.isFastDoubleClick()) {
					if (TextUtils.isEmpty(addrText.getText().toString())) {
						Logger.info("location", "选择位置");
						Intent intent = new Intent(activity, LaDatingLocationActivityGD.class);
						startActivityForResult(intent, REQUEST_LOCATION);
					} else {
						Logger.info("location", "更改位置");
						Intent intent = new Intent(activity, LaDatingLocationActivityGD.class);
						intent.putExtra("longitude", longitude);
						intent.putExtra("latitude", latitude);
						startActivityForResult(intent, REQUEST_LOCATION);
					}
					dialog.dismiss();
				}
			}
		});
		approxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(activity, LaDatingLocationFillinActivity.class);
					intent.putExtra("province",PrefsDataProvider.getPrefString(activity, "la_jkey_province"));
					intent.putExtra("city",PrefsDataProvider.getPrefString(activity, "la_jkey_city"));
					startActivityForResult(intent, REQUEST_LOCATION_FILLIN);
					dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP);
		lp.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		lp.y = AppConstants2.screenHeight - view.getMeasuredHeight();
		lp.width = AppConstants2.screenWidth;
		lp.height = view.getMeasuredHeight();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		TranslateAnimation ta = new TranslateAnimation(0, 0,
				AppConstants2.screenHeight, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog_cancel) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * Adapter over the shared photoList. It renders the placeholder as an add icon and real photos
	 * with a delete badge, and resizes the grid to its row count on every getView call.
	 */
	class PhotoGridAdapter extends BaseAdapter {

		private Context context;
		private List<String[]> photos;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private GridView gridView;

		public PhotoGridAdapter() {
		}

		public PhotoGridAdapter(Context context, List<String[]> photos,
				ImageLoader imageLoader, GridView gridView) {
			this.context = context;
			this.photos = photos;
			this.imageLoader = imageLoader;
			this.gridView = gridView;
			inflater = LayoutInflater.from(context);
			// The two option sets are stored in the outer activity's fields and differ only in the
			// male or female placeholder drawable. Both cache on disk but not in memory and decode
			// as RGB_565.
			maleImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_male_round)
					.showImageForEmptyUri(R.drawable.la_photo_male_round)
					.showImageOnFail(R.drawable.la_photo_male_round)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();
			femaleImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_female_round)
					.showImageForEmptyUri(R.drawable.la_photo_female_round)
					.showImageOnFail(R.drawable.la_photo_female_round)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		/**
		 * Returns null for positions outside the list instead of throwing.
		 */
		public String[] getPhoto(int position) {
			return (position >= 0 && position < getCount()) ?
							photos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return getPhoto(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoViewHolder viewHolder = null;
			int photoNum = photos.size();
			int lines = 0;
			
			// Rows are the ceiling of entries divided by 4. Height is rows times the cell size
			// plus one gap above each row and one below the last. For example, 3 entries give 1
			// row, so the height is one cell plus 2 gaps.
			if (photoNum % 4 == 0) {
				lines = photoNum / 4 ;
			} else {
				lines = photoNum / 4 + 1;
			}
			
			// 按行数重新计算网格高度
			gridLayoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
			gridLayoutParams.height = (lines * resources
					.getDimensionPixelSize(R.dimen.la_gallery_width))
					+ (photoSpacing * (lines + 1));
			Logger.info("LaUtil", "行数-->" + lines);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			gridView.setLayoutParams(gridLayoutParams);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.la_item_grid_photo_trend, parent, false);
				viewHolder = new PhotoViewHolder();
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.la_photo);
				viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.la_delete_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhotoViewHolder) convertView.getTag();
			}

			try {
				String[] photo = getPhoto(position);
				
				// Images are only bound when position equals the number of children the parent
				// already holds; other calls return the view without rebinding it.
				if (parent.getChildCount() == position) {
					if ("add".equals(photo[2])) {
						viewHolder.photoView.setImageResource(R.drawable.la_icon_photo_add);
						viewHolder.deleteView.setVisibility(View.GONE);
					} else {
						viewHolder.deleteView.setVisibility(View.VISIBLE);
						Logger.error("LaMyGalleryActivity", "生活照-->" + position
								+ ";" + photo[0] + ";" + photo[1] + ";"
								+ photo[2]);
						
						if (userSex.equals("2")) {
							imageLoader.displayImage(photo[1],
									viewHolder.photoView, femaleImageOptions,
									imageLoadingListener);
						} else {
							imageLoader.displayImage(photo[1],
									viewHolder.photoView, maleImageOptions,
									imageLoadingListener);
						}
					}
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<String[]> getPhotos() {
			return photos;
		}

		public void setPhotos(List<String[]> photos) {
			this.photos = photos;
		}

		private class PhotoViewHolder {
			ImageView photoView;
			ImageView deleteView;
		}
	}

	/**
	 * Fades an image in over 100 ms the first time its URI finishes loading. The list is static
	 * and synchronized, so it is shared by all instances and emptied in onDestroy.
	 */
	private static class FadeInLoadingListener extends
			SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(uri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					loadedUris.add(uri);
				}
			}
		}
	}

	/**
	 * Handles the two request-specific broadcasts. Both branches close the progress dialog first,
	 * then parse the "msg" extra as JSON with "result" equal to "0" meaning success.
	 */
	class DatingResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (("com.ralnetia.action_la_dating_release" + requestId).equals(action)) { // 约会发布
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject data = new JsonObject(msg);
					// On success the returned id becomes the FeedItem code, and the success screen
					// is opened with the FeedItem. A "release_dating_succ" broadcast and a log
					// line are sent before this screen closes.
					if (JsonUtils.getString(data, "result").equals("0")) {
						int code = JsonUtils.getInt(data, "id");
						datingInfo.setCode(code);
						Intent mIntent = new Intent(activity,
								LaDatingReleaseSuccActivity.class);
						mIntent.putExtra("datinginfo", datingInfo);
						startActivity(mIntent);
						activity.sendBroadcast(new Intent("release_dating_succ"));
						// The log line is the report prefix, type, subtitle, gift id and gift type
						// separated by commas, with empty values for a missing gift, ending in 1
						// for success or 0 for failure.
						BizUtil.getInstance().uploadLog(
										activity,(
										AppConstants2.reportPrefix+","
										+datingInfo.getType()
										+","
										+datingInfo.getSubtitle()
										+","
										+(TextUtils.isEmpty(datingInfo.getReserved12()) ?"": datingInfo.getReserved12())
										+","
										+ (TextUtils.isEmpty(datingInfo.getReserved11()) ?"":datingInfo.getReserved11())
										+",1"));
						finish();
					} else {
						BizUtil.getInstance().uploadLog(
										activity,(
										AppConstants2.reportPrefix+","
										+datingInfo.getType()
										+","
										+datingInfo.getSubtitle()
										+","
										+(TextUtils.isEmpty(datingInfo.getReserved12()) ?"": datingInfo.getReserved12())
										+","
										+ (TextUtils.isEmpty(datingInfo.getReserved11()) ?"":datingInfo.getReserved11())
										+",0"));
						// On failure the server's "reason" text is shown and the form stays open
						// for another try.
						activityHelper.showToast(JsonUtils.getString(data, "reason"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("约会发布失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			} else if (("com.ralnetia.action_la_upload_dating_img" + requestId).equals(action)) { // 图片发送
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject resultMessage = new JsonObject(msg);
					String result = JsonUtils.getString(resultMessage, "result");
					Logger.info("LaLa", "上传图片返回-->" + resultMessage.toString());
					if ("0".equals(result)) {
						String attUri = JsonUtils.getString(resultMessage, "atturi");
						// A new cell leaves [0] empty, displays from the local file path and
						// submits with the returned attachment URI.
						String[] photo = new String[] {
								"", "file://" + JsonUtils.getString(resultMessage, "filepath"),
								(attUri) };
						photoList = photoAdapter.getPhotos();
						// A three-entry list has its last entry replaced by the new photo, filling
						// the grid with no add cell. A shorter list gets the photo inserted before
						// its last entry, the placeholder.
						if (photoAdapter.getPhotos().size() == 3) {
							photoList.remove(photoList.size() - 1);
							photoList.add(photo);
						} else {
							photoList.add(photoList.size() - 1, photo);
						}

						for (String[] string : photoList) {
							Logger.error(TAG, "string-->" + string[0] + ";"
									+ string[1] + ";" + string[2]);
						}
						photoAdapter.setPhotos(photoList);
						photoAdapter.notifyDataSetChanged();
					} else {
						activityHelper.showToast("对不起，图片发送失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("对不起，图片发送失败");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume are paired with the page end and pause calls in onPause so the
		// analytics session covers only the visible period.
		MobclickAgent.onPageStart("约会发布页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会发布页");
		MobclickAgent.onPause(this);
	}
}
