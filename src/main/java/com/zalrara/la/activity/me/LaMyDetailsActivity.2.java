package com.zalrara.la.activity.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.loading.LaMyPhotoViewPagerActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * Profile editing screen. Fields loaded from userInfo are copied into old* snapshots, and only the
 * fields that differ from those snapshots are sent on save. Back navigation asks whether to save
 * when anything differs.
 */
public class LaMyDetailsActivity extends LaBaseActivity implements
		View.OnClickListener {

	private final static String TAG = "LaMyDetailsActivity";
	public static final int REQUEST_CODE_DETAILS = 102;
	/**
	 * The option tables are indexed by the selection codes below. Each code must stay within its
	 * table's length, or building the save parameters throws.
	 */
	static CheckedOption[] educationOptions = null;
	static CheckedOption[] weightOptions = null;
	static CheckedOption[] jobOptions = null;
	static CheckedOption[] incomeOptions = null;
	static CheckedOption[] hasCarOptions = null;
	static CheckedOption[] hasHouseOptions = null;
	static CheckedOption[] marriageOptions = null;
	static CheckedOption[] wantChildOptions = null;
	static CheckedOption[] distanceOptions = null;
	static CheckedOption[] bloodOptions = null;// 血型
	static CheckedOption[] befmarryOptions = null;
	static CheckedOption[] withParentOptions = null;

	PhotoGridAdapter photoAdapter;
	PhotoGridAdapter privatePhotoAdapter;
	private ImageView avatarImage;
	private TextView titleView;
	private GridView photoGrid;
	private GridView gridView;
	private RelativeLayout rootRelativeLayout;
	private LinearLayout pickerContainer;
	TextView nativePlaceText;
	EditText nicknameEdit;
	EditText qqEdit;

	EditText weixinEdit;

	TextView ageText;
	TextView heightText;
	TextView addressText;
	private TextView videoAuthView;
	EditText heightEdit;
	private String oldNativePlace;
	private int oldJob;
	private int oldEducation;
	private int oldIncome;
	private String oldFeature;
	private String oldHobby;
	private String oldLikes;
	private String oldCharm;
	private String oldLabels;
	private int oldHashouse;
	private int oldHascar;
	// 婚姻情况
	private int oldMarriage;
	// 是否想要孩子
	private int oldWantChild;
	private int oldDistance;
	private int oldBefmarry;
	private int oldWithParent;
	String oldIsay;
    private String oldQq;
    private String oldWeixin;
	private int oldLoveOpinion;
	private int oldSexOpinion;
	private int	oldDatingOpinion;
	EditSessionInfo userInfo;
	private String oldNickname;
	private String oldBirthday;
	private String oldHeight = null;
	private int oldWeight;
	private int oldBlood;
	private String oldAddress;
	private List<String[]> featureLabels = null;
	private List<String[]> privatePhotos = null;
	
	/**
	 * Each working selection here is paired with one old* snapshot in cacheProfileFields(). The
	 * names do not match their use: genderCode is the weight index, ageCode the blood type index,
	 * and so on. Always follow the pairing and the option table each one indexes.
	 */
	int genderCode = 0, ageCode = 0, heightCode = 0, educationCode = 0,
			incomeCode = 0;
	String attractivePart = "";
	String featureIds = "";
	String hobbies = "";
	String appearanceLabels = "";
	String editLabels = "";
	int educationIndex = 0, childrenCode = 0,
			hasCarIndex = 0, hasHouseIndex = 0, drinkingCode = 0,
			birthDayIndex = 0, carCode = 0;
	private String heightValue = "";
	/**
	 * The opinion codes default to -1 and are sent as raw values, not through an option table.
	 */
	int loveOpinionCode = -1,selectedSexOpinion = -1,
			datingOpinionCode = -1;
	public AppHelper appHelper=AppHelper.getInstance();
	private boolean editable = false;

	int[] educationIncomeY = new int[2];// 文化程度Y坐标
	int[] endLocation = new int[2];// 特征Y坐标
	int[] centerLocation = new int[2];// 标签Y坐标
	int[] appointmentY = new int[2];// 约会意向
	private boolean firstFocus = true;
	
	
	class DialogCallbackListener implements
			android.content.DialogInterface.OnClickListener {

		/**
		 * The save button of the leave-without-saving dialog.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			checkAndSave();

		}

	}

	
	
	/**
	 * A status of 2 counts as passed only when a video URL is stored. The default -1, or any
	 * unknown status, shows an empty label.
	 */
	final void refreshVideoAuthStatus(){
		int videoStatus=PrefsDataProvider.getPrefIntOrDefault(activity, "PREFS_INTERIOR_VIDEO_STATUS", -1);
		Logger.info("charm","视频认证状态-->"+videoStatus);
		if(videoStatus==0){
			videoAuthView.setText(resources.getString(R.string.la_me_text10));
		}else if(videoStatus==1){
			videoAuthView.setText("认证通过");
		}else if(videoStatus==2){
			String videoUrl=PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_AUTHENTICATE_VIDEO_URL", "");
			if(TextUtils.isEmpty(videoUrl)){
				videoAuthView.setText("");
			}else{
				videoAuthView.setText("认证通过");
			}
		}else{
			videoAuthView.setText("");
		}
	}
	
	/**
	 * A row whose element [2] is "add" is the placeholder tile for adding a photo, not a real
	 * photo.
	 */
	private void initPhotoGrids(){
		photoAdapter=new PhotoGridAdapter(activity, featureLabels,imageLoader,photoGrid);
		privatePhotoAdapter=new PhotoGridAdapter(activity, privatePhotos,imageLoader,gridView);
		photoGrid.setAdapter(photoAdapter);
		// A fully transparent selector, so tapped cells are not highlighted.
		photoGrid.setSelector(new ColorDrawable(0));
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if("add".equals(featureLabels.get(position)[2])){
					showPhotoPickerDialog(activity, "public");
				}else{
					Intent photoIntent=new Intent(activity,LaMyPhotoViewPagerActivity.class);
					photoIntent.putExtra("index", position);
					photoIntent.putExtra("sex", userInfo.getOrder());
					photoIntent.putExtra("photos", (Serializable)featureLabels);
					photoIntent.putExtra("type", 0);
					// Request 102 with type 0 is the public album. The private album uses 104 with
					// type 1.
					startActivityForResult(photoIntent, REQUEST_CODE_DETAILS);
				}
			}
		});
		
		gridView.setAdapter(privatePhotoAdapter);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if("add".equals(privatePhotos.get(position)[2])){
					showPhotoPickerDialog(activity, "private");
				}else{
					Intent photoIntent=new Intent(activity,LaMyPhotoViewPagerActivity.class);
					photoIntent.putExtra("index", position);
					photoIntent.putExtra("sex", userInfo.getOrder());
					photoIntent.putExtra("photos", (Serializable)privatePhotos);
					photoIntent.putExtra("type", 1);
					startActivityForResult(photoIntent, 104);
				}
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Positions are read only once, on the first focus gain. By then the layout is done,
		// whereas positions read earlier could all be zero.
		if (hasFocus && firstFocus) {
			firstFocus = false;
			findViewById(R.id.la_rl_education).getLocationInWindow(
					educationIncomeY);// 文化程度
			findViewById(R.id.la_rl_labels).getLocationInWindow(centerLocation);// 标签
			findViewById(R.id.la_rl_hobbies).getLocationInWindow(endLocation);// 兴趣爱好
			findViewById(R.id.la_rl_dating).getLocationInWindow(appointmentY);// 约会意向
			// Each position is moved 80dp up. For example, at density 2.0 that is 160 pixels.
			educationIncomeY[1] -= (int) (AppConstants2.density * 80.0F);
			centerLocation[1] -= (int) (AppConstants2.density * 80.0F);
			endLocation[1] -= (int) (AppConstants2.density * 80.0F);
			appointmentY[1] -= (int) (AppConstants2.density * 80.0F);
			
			Logger.info("LaLa","标签y坐标-->"+centerLocation[1]);
			Logger.info("LaLa","特征y坐标-->"+endLocation[1]);
			Logger.info("LaLa","学历y坐标-->"+educationIncomeY[1]);
		}
	}

	
	// Keeps the loaded values so that collectChangedProfile() can send only the edited ones.
	final void cacheProfileFields() {
		heightValue = userInfo.getHeight() + "";
		genderCode = AppUtils.getGenderCode(userInfo.getPosition());
		ageCode = AppUtils.getAgeCode(userInfo.getIndex());
		childrenCode = AppUtils.getChildrenCode(userInfo.getRevision());
		educationIndex = AppUtils.getEducationIndex(userInfo.getCount());
		heightCode = AppUtils.getHeightCode(userInfo.getSize());
		drinkingCode = AppUtils.getDrinkingCode(userInfo.getTotal());
		hasCarIndex = AppUtils.getHasCarIndex(userInfo.getScore());
		hasHouseIndex = AppUtils.getHasHouseIndex(userInfo.getRank());
		birthDayIndex = AppUtils.getBirthDayIndex(userInfo.getType());
		carCode = AppUtils.getCarCode(userInfo.getStartTime());
		educationCode = AppUtils.getEducationCode(userInfo.getPageSize());
		incomeCode = AppUtils.getIncomeCode(userInfo.getFlag());
		editLabels = userInfo.getMarkIds();
		featureIds = userInfo.getComment();
		hobbies = userInfo.getNote();
		attractivePart = userInfo.getDescription();
		appearanceLabels = userInfo.getExtra();
		loveOpinionCode=userInfo.getWeight();
		selectedSexOpinion=userInfo.getPriority();
		datingOpinionCode=userInfo.getOffset();

		oldNickname = userInfo.getThumbUrl();
		oldBirthday = userInfo.getAuthor();
		oldHeight = userInfo.getHeight() + "";
		oldAddress = userInfo.getTag() + " " + userInfo.getUrl();
		// An empty native place is stored as the picker placeholder, so an untouched "请选择" label
		// does not count as a change.
		oldNativePlace = TextUtils.isEmpty(userInfo.getLabel()) ? "请选择"
				: userInfo.getLabel();
		oldWeight = genderCode;
		oldBlood = ageCode;
		oldLabels = editLabels;
		oldIsay = userInfo.getPath();
		oldFeature = featureIds;
		oldHobby = hobbies;
		oldLikes = appearanceLabels;
		oldCharm = attractivePart;
		oldHashouse = hasHouseIndex;
		oldHascar = hasCarIndex;
		oldJob = heightCode;
		oldEducation = educationIndex;
		oldIncome = childrenCode;
		oldMarriage = drinkingCode;
		oldWantChild = birthDayIndex;
		oldDistance = carCode;
		oldBefmarry = educationCode;
		oldWithParent = incomeCode;
        oldQq=userInfo.getWidth();
        oldWeixin=userInfo.getSummary();
		oldLoveOpinion=loveOpinionCode;
        oldSexOpinion=selectedSexOpinion;
        oldDatingOpinion=datingOpinionCode;
	}

	/**
	 * Returns only the fields whose current value differs from the cached snapshot, keyed by the
	 * request parameter names. A Hashtable rejects null values, so every value put here must be
	 * non-null.
	 */
	private Hashtable<String, String> collectChangedProfile() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (!oldNickname.equals(nicknameEdit.getText().toString())) {
			Logger.info("editdetail", "old_nickName-->" + oldNickname
					+ ";et_nickName-->" + nicknameEdit.getText().toString());
			params.put("nickname", nicknameEdit.getText().toString());
		}
		try {
			// Only the first 10 characters of the age label are compared and sent. A label of 10
			// characters or fewer is never sent. Any exception here, such as oldBirthday being
			// null, skips only the birthday.
			if(ageText.getText().toString().length()>10&&!oldBirthday.equals(ageText.getText().toString().substring(0, 10))){
				Logger.info("editdetail", "old_birthday-->" + oldBirthday
						+ ";tv_age.getText().toString()-->" + ageText.getText().toString());
				params.put("strbirthday", ageText.getText().toString().substring(0, 10));
			}
		} catch (Exception e) {
		}
		// The change is detected on heightValue, but the value sent is the label text without
		// "cm". For example, "170cm" is sent as "170".
		if (oldHeight != null && !oldHeight.equals(heightValue)) {
			Logger.info("editdetail", "old_height-->" + oldHeight
					+ ";mSelectedHeight-->" + heightValue);
			params.put("height", heightText.getText().toString().replace("cm", ""));
		}
		if (oldWeight != genderCode) {
			Logger.info("editdetail", "old_weight-->" + oldWeight
					+ ";mSelectedWeight-->" + genderCode);
			params.put("weight", weightOptions[genderCode].getKey() + "");

		}
		if (oldJob != heightCode) {
			Logger.info("editdetail", "old_job-->" + oldJob
					+ ";mSelectedJob-->" + heightCode);
			params.put("job", jobOptions[heightCode].getKey() + "");
		}
		if (oldEducation != educationIndex) {
			Logger.info("editdetail", "old_education-->" + oldEducation
					+ ";mSelectedEdu-->" + educationIndex);
			params.put("education", educationOptions[educationIndex].getKey() + "");
		}
		if (oldIncome != childrenCode) {
			Logger.info("editdetail", "old_income-->" + oldIncome
					+ ";mSelectedIncome-->" + childrenCode);
			params.put("income", incomeOptions[childrenCode].getKey() + "");
		}

		if (oldAddress != null
				&& !oldAddress.equals(addressText.getText().toString())) {
			Logger.info("editdetail", "old_addr-->" + oldAddress
					+ ";tv_addr.getText().toString()-->"
					+ addressText.getText().toString());
			// The address label is split on spaces into province, city and county. With only two
			// parts, province and city are sent. The exception on strs[2] then skips county alone.
			String[] strs=addressText.getText().toString().split(" ");
			try {
				params.put("province", strs[0]);
				params.put("city", strs[1]);
				params.put("county", strs[2]);
			} catch (Exception e) {
			}
		}
		if (oldNativePlace != null
				&& !oldNativePlace.equals(nativePlaceText.getText().toString())) {
			Logger.info("editdetail", "old_native_place-->"
					+ oldNativePlace + ";tv_native_place.getText().toString()-->"
					+ nativePlaceText.getText().toString());
			try {
				// The placeholder is stripped, so choosing nothing sends an empty string.
				params.put("jgprovince", nativePlaceText.getText().toString().replace("请选择", ""));
			} catch (Exception e) {
			}
		}
		

		if (oldFeature != null && !oldFeature.equals(featureIds)) {
			Logger.info("editdetail", "old_feature-->" + oldFeature
					+ ";mSelectedFeature-->" + featureIds);
			params.put("feature", featureIds);
		}
		if (oldHobby != null && !oldHobby.equals(hobbies)) {
			Logger.info("editdetail", "old_hobby-->" + oldHobby
					+ ";mSelectedhobbies-->" + hobbies);
			params.put("hobby", hobbies);
		}
		if (oldLikes != null && !oldLikes.equals(appearanceLabels)) {
			Logger.info("editdetail", "old_likes-->" + oldLikes
					+ ";mSelectedLikes-->" + appearanceLabels);
			params.put("likesth", appearanceLabels);
		}
		if (oldCharm != null && !oldCharm.equals(attractivePart)) {
			Logger.info("editdetail", "old_charm-->" + oldCharm
					+ ";mSelectedCharm-->" + attractivePart);
			params.put("charm", attractivePart);
		}
		if (oldLabels != null && !oldLabels.equals(editLabels)) {
			Logger.info("editdetail", "old_labels-->" + oldLabels
					+ ";mSelectedLabels-->" + editLabels);
			params.put("markids", editLabels);
		}
		if (oldBlood != ageCode) {
			Logger.info("editdetail", "old_blod-->" + oldBlood
					+ ";mSelectedBlod-->" + ageCode);
			params.put("bloodtype", bloodOptions[ageCode].getKey() + "");
		}
		if (oldHashouse != hasHouseIndex) {
			Logger.info("editdetail", "old_hashouse-->" + oldHashouse
					+ ";mSelectedHashouse-->" + hasHouseIndex);
			params.put("hashouse", hasHouseOptions[hasHouseIndex].getKey() + "");
		}
		if (oldHascar != hasCarIndex) {
			Logger.info("editdetail", "old_hascar-->" + oldHascar
					+ ";mSelectedHascar-->" + hasCarIndex);
			params.put("hascar", hasCarOptions[hasCarIndex].getKey() + "");
		}

		if (oldMarriage != drinkingCode) {
			Logger.info("editdetail", "old_marriage-->" + oldMarriage
					+ ";mSelectedMarriage-->" + drinkingCode);
			params.put("marriage", marriageOptions[drinkingCode].getKey() + "");
		}
		if (oldWantChild != birthDayIndex) {
			Logger.info("editdetail", "old_wantchild-->" + oldWantChild
					+ ";mSelectedChild-->" + birthDayIndex);
			params.put("wantchird", wantChildOptions[birthDayIndex].getKey() + "");
		}
		if (oldDistance != carCode) {
			Logger.info("editdetail", "old_distance-->" + oldDistance
					+ ";mSelectedDistance-->" + carCode);
			params.put("canlongdistance", distanceOptions[carCode].getKey() + "");
		}
		if (oldBefmarry != educationCode) {
			Logger.info("editdetail", "old_befmarry-->" + oldBefmarry
					+ ";mSelectedbefmarry-->" + educationCode);
			params.put("befmarry", befmarryOptions[educationCode].getKey() + "");
		}
		if (oldWithParent != incomeCode) {
			Logger.info("editdetail", "old_withparent-->" + oldWithParent
					+ ";mSelectedParent-->" + incomeCode);
			params.put("withparent", withParentOptions[incomeCode].getKey()+ "");
		}

		// heightEdit holds the "isay" text, compared and sent trimmed. Leading or trailing spaces
		// alone are not a change.
		if (oldIsay != null
				&& !oldIsay.equals(heightEdit.getText().toString().trim())) {
			Logger.info("editdetail", "old_dubai-->" + oldIsay
					+ ";et_neixindubai.getText().toString()-->" + heightEdit.getText().toString().trim());
			params.put("isay", heightEdit.getText().toString().trim());
		}
		
		if (oldQq != null && !oldQq.equals(qqEdit.getText().toString().trim())) {
			Logger.info("editdetail", "old_qq-->" + oldQq
					+ ";et_qq.getText().toString()-->" + qqEdit.getText().toString().trim());
			params.put("qq", qqEdit.getText().toString().trim());
		}
		
		if (oldWeixin != null
				&& !oldWeixin.equals(weixinEdit.getText().toString().trim())) {
			Logger.info("editdetail", "old_weixin-->" + oldWeixin
					+ ";et_weixin.getText().toString()-->" + weixinEdit.getText().toString().trim());
			params.put("weixin", weixinEdit.getText().toString().trim());
		}
		if (oldLoveOpinion != loveOpinionCode) {
			Logger.info("editdetail", "old_love_opinion-->"+
					oldLoveOpinion+";mSelectedLoveOpi-->"+loveOpinionCode);
			params.put("loveopinion", loveOpinionCode+"");
		}
		if (oldSexOpinion != selectedSexOpinion) {
			Logger.info("editdetail", "old_sex_opinion-->" 
			+oldSexOpinion+ ";mSelectedSexOpi-->" + selectedSexOpinion);
			params.put("sexopinion", selectedSexOpinion+"");
		}
		if (oldDatingOpinion != datingOpinionCode) {
			Logger.info("editdetail", "old_dating_opinion-->" +oldDatingOpinion+
					";mSelectedDatingOpi-->" + datingOpinionCode);
			params.put("datingidea", datingOpinionCode+"");
		}
		Logger.info("mydetail","修改资料-->"+params);
		return params;
	}

	/**
	 * The progress dialog is shown before the request. The outcome is tied to the given action
	 * string.
	 */
	private void saveProfile(Hashtable<String, String> params) {
		showProgressDialog("资料保存中，请稍候……");		
		Logger.info("saveprofile", "保存资料-->" + params.toString());
		BizUtil.getInstance().updateUser(activity, params, "com.ralnetia.action_la_update_user_profile");
	}

	/**
	 * Switches the four text fields between editable and read-only. Focusing any of them hides the
	 * picker container. Each text change relabels the right button as save or edit, depending on
	 * hasUnsavedChanges().
	 */
	private void setEditable(boolean editable) {
		nicknameEdit.setFocusable(this.editable);
		this.editable = editable;
		heightEdit.setFocusable(editable);
		heightEdit.setFocusableInTouchMode(editable);
		nicknameEdit.setFocusable(editable);
		nicknameEdit.setFocusableInTouchMode(editable);
		qqEdit.setFocusable(editable);
		qqEdit.setFocusableInTouchMode(editable);
		weixinEdit.setFocusable(editable);
		weixinEdit.setFocusableInTouchMode(editable);
		nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
			}
		});

		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
		heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
			}
		});
		heightEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.info("car", "内心独白改变");
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
		qqEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
				// The secret hint is cleared while an empty field has focus and put back when it
				// loses focus still empty. A field with text keeps its hint untouched.
				if (hasFocus) {
					if (qqEdit.getText().toString().length() == 0) {
						qqEdit.setHint("");
					}
				} else {
					if (qqEdit.getText().toString().length() == 0) {
						qqEdit.setHint(resources
								.getString(R.string.la_secret_hint));
					}
				}
			}
		});
		qqEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
		weixinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pickerContainer.setVisibility(View.GONE);
				if (hasFocus) {
					if (weixinEdit.getText().toString().length() == 0) {
						weixinEdit.setHint("");
					}
				} else {
					if (weixinEdit.getText().toString().length() == 0) {
						weixinEdit.setHint(resources
								.getString(R.string.la_secret_hint));
					}
				}
			}
		});
		weixinEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Without loaded profile data there is nothing to return, so the screen closes as
			// cancelled.
			if (userInfo != null) {
				// When the required field check fails, false is returned, so the key is not
				// reported as handled here and the screen does not finish.
				if (checkRequiredFields()) {
					if (hasUnsavedChanges()) {
						// With unsaved changes, leaving goes through a dialog. Save runs
						// checkAndSave(), and the other button goes to DiscardClickListener.
						createCustomDialog("温馨提示", "离开前先保存资料吗？",
								getString(R.string.la_save),
								getString(R.string.la_cancel),
								new DialogCallbackListener(),
								new DiscardClickListener(), null, true,
								R.layout.la_myself_dialog_yes).show();
					} else {
						try {
							// The trailing "add" placeholder tile is removed before the lists go
							// back in the result. Only the last element is checked.
							if(photoAdapter.getPhotoList().size()>0&&
									"add".equals(((String[]) photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size()-1))[2])){
								photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size()-1);
							}
							if(privatePhotoAdapter.getPhotoList().size()>0&&
									"add".equals(((String[]) privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size()-1))[2])){
								privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size()-1);
							}
							userInfo.setPairs(photoAdapter.getPhotoList());//公共相册
							userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());//私密相册
							// The public count is taken after the placeholder is removed. For
							// example, 3 photos plus the add tile give 3.
							userInfo.setStartPage(photoAdapter.getPhotoList().size());//公共相册张数
							Intent resultIntent=new Intent();
							resultIntent.putExtra("lauserinfo", userInfo);
							setResult(Activity.RESULT_OK, resultIntent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					return false;
				}
			} else {
				setResult(Activity.RESULT_CANCELED);
				super.onLeftButtonClick();
			}
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}
}
