package com.zalrara.la.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.video.LaVideoPreviewActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.VideoEditResult;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.net2.HttpTools;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;
import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

import java.io.File;
import java.util.List;

public class LaMyDetailsActivity extends LaBaseActivity implements View.OnClickListener {

	/**
	 * Request code whose result is read as a VideoEditResult in onActivityResult.
	 */
	public static final int REQUEST_CODE_CROP = 1011;

	private LinearLayout photoLayout;
	private GridView photoGrid;
	/** 图片适配器 **/
	PhotoGridAdapter photoAdapter;
	/** 私有图片适配器 **/
	PhotoGridAdapter privatePhotoAdapter;

	private String oldNativePlace;
	private int oldEducation;
	private int oldIncome;
	private String oldFeature;
	private String oldHobby;
	private String oldLikes;
	private String oldCharm;
	private String oldLabels;
	private int oldHashouse;
	private int oldHascar;
	private int oldMarriage;
	private int oldWantChild;
	private int oldDistance;
	private int oldBefmarry;
	private int oldWithParent;
	String oldIsay;
	private String oldQq;
	private String oldWeixin;
	private int oldLoveOpinion;
	private int oldSexOpinion;
	private int oldDatingOpinion;
	EditSessionInfo userInfo;

	private String oldNickname;
	private String oldBirthday;
	private int oldWeight;
	private int oldBlood;
	private int oldJob;
	private String oldAddress;
	private String oldHeight = null;

	private ImageView giftEmptyImage;
	private TextView giftEmptyText;

	private Button actionButton;
	private ImageView avatarImage;
	private TextView headTipTextA;
	private DisplayImageOptions avatarDisplayOptions;
	private Bitmap headBitmap;

	private TextView headHintText;
	private TextView nicknameText;
	private TextView genderText;

	private TextView loveOpinionText;
	private TextView loveOpinionEmptyText;
	private TextView sexOpinionText;
	private TextView sexOpinionEmptyText;
	private TextView datingOpinionText;
	private TextView datingOpinionEmptyText;

	private List<String[]> featureLabels = null;
	private List<String[]> privatePhotos = null;

	int genderCode = 0;
	int ageCode = 0;
	int heightCode = 0;
	int educationCode = 0;
	int incomeCode = 0;

	String attractivePart = ""; 	// 魅力部位
	String featureIds = ""; 	// 个性特征
	String hobbies = ""; 	// 兴趣爱好
	String appearanceLabels = ""; 	// 喜欢的异性
	String editLabels = ""; 	// 标签

	TextView nativePlaceText;
	TextView ageText;
	EditText nicknameEdit;
	EditText heightEdit;
	private TextView educationText;

	TextView addressText;
	EditText qqEdit;
	EditText weixinEdit;


	int educationIndex = 0;
	int childrenCode = 0;
	int hasCarIndex = 0;
	int hasHouseIndex = 0;
	int drinkingCode = 0;
	int birthDayIndex = 0;

	int carCode = 0;

	private String heightValue = "";
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int heightIndex = 0;

	private WheelView wheelFirst;
	private WheelView wheelSecond;
	private WheelView wheelThird;

	/**
	 * -1 means not set. Results only overwrite these codes with values above 0.
	 */
	int loveOpinionCode = -1;	// 对爱情的看法 -1 表示未设置
	int selectedSexOpinion = -1;	// 对性的看法
	int datingOpinionCode = -1;	// 交友想法

	/**
	 * Static, so these option tables are shared by all instances of this activity.
	 */
	private static CheckedOption[] loveOpinionOptions = null; // 对爱情的看法
	private static CheckedOption[] sexOpinionOptions = null; // 对性的看法
	private static CheckedOption[] datingOpinionOptions = null; // 对交友的想法

	private String[] provinceNames = null;
	private String[] nativePlaceNames = null;
	private String[][] cityNames = null;
	private String[][][] districtNames = null;

	public AppHelper appHelper = AppHelper.getInstance();

	Uri photoUri = null;
	private Uri pendingUri = null;
	private Cursor mediaCursor2 = null;
	int [] educationIncomeY = new int[2];
	int [] endLocation = new int[2];
	int [] centerLocation = new int[2];

	private boolean isLeapYear(int year) {
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400. For example, 1900 is
		// not a leap year but 2000 is.
		return (year % 4 == 0 && year % 100 != 0 || (year % 400 == 0));
	}

	/**
	 * 选地区的滚轮
	 */
	private void initAreaPickers() {
		provinceNames = appHelper.getProvinces();
		cityNames = appHelper.getCities();
		districtNames = appHelper.getDistricts();
		wheelFirst.setAdapter(new ArrayWheelAdapter(provinceNames), true);
		if (addressText.getText().toString().length()!=0&&!"请选择".equals(addressText.getText().toString())) {
			try {
				String str =addressText.getText().toString();
				// The address is read as "province city" separated by a space. If it has no second
				// part or an unknown name, the exception is swallowed and the previous indices
				// stay selected.
				String[] mstr = str.split(" ");
				provinceIndex = AppUtils.getProvinceIndex(mstr[0]);
				cityIndex = AppUtils.getCityIndex(provinceIndex,mstr[1]);
			} catch (Exception e) {
				// 解析失败时保留默认选中项
			}
			
		}
		wheelFirst.setCurrentItem(provinceIndex);
		wheelSecond.setAdapter(new ArrayWheelAdapter(cityNames[provinceIndex]), true);
		// Clamp the city to the last one in this province. For example, a remembered index 7 in a
		// province with 5 cities becomes 4. This keeps a value that was valid for the previous
		// province from pointing past the end.
		if (cityIndex > cityNames[provinceIndex].length - 1) {
			cityIndex = cityNames[provinceIndex].length - 1;
			wheelSecond.setCurrentItem(cityIndex);
		} else {
			wheelSecond.setCurrentItem(cityIndex);
		}
		wheelFirst.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					provinceIndex = newValue;
					// cityIndex is carried over when the province changes and is clamped only when
					// the new province has too few cities.
					wheelSecond.setAdapter(new ArrayWheelAdapter(cityNames[provinceIndex]), true);
					if (cityIndex > cityNames[provinceIndex].length - 1) {
						cityIndex = cityNames[provinceIndex].length - 1;
						wheelSecond.setCurrentItem(cityIndex);
					} else {
						wheelSecond.setCurrentItem(cityIndex);
					}
				} catch (Exception e) {
				}
			}
		});
		wheelSecond.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					cityIndex = newValue;
				} catch (Exception e) {
				}
			}
		});
	}

	private void initSingleValuePicker() {
		nativePlaceNames = appHelper.getNativePlaces();
		wheelFirst.setAdapter(new ArrayWheelAdapter(nativePlaceNames), true);
		if (nativePlaceText.getText().toString().length()!=0&& !"请选择".equals(nativePlaceText.getText().toString())) {
			try {
				// The native place selection is kept in heightIndex.
				heightIndex = AppUtils.getNativePlaceIndex(nativePlaceText.getText().toString());
			} catch (Exception e) {
			}
			
		}
		wheelFirst.setCurrentItem(heightIndex);
		wheelFirst.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	@Override
	protected void onLeftButtonClick() {
		// With no user info there is nothing to save, so leave with RESULT_CANCELED.
		if (userInfo == null) {
			setResult(RESULT_CANCELED);
			super.onLeftButtonClick();
			return;
		}
		// Nothing happens unless checkRequiredFields passes. Unsaved changes ask first, where save
		// runs checkAndSave.
		if (checkRequiredFields()) {
			if (hasUnsavedChanges()) {
				createCustomDialog("温馨提示", "离开前先保存资料吗？",
						this.getString(R.string.la_save),
						this.getString(R.string.la_cancel),
						new DialogCallbackListener(), new DiscardClickListener(),
				null, true, R.layout.la_myself_dialog_yes).show();
			} else {
				// 最后一个选项删除
				if (photoAdapter.getPhotoList().size() > 0&&"add".equals(photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size() - 1)[2])) {
					photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size() - 1);
				}
				if (privatePhotoAdapter.getPhotoList().size() > 0&&"add".equals(privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
					privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size() - 1);
				}
				userInfo.setPairs(photoAdapter.getPhotoList());
				userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
				userInfo.setStartPage(photoAdapter.getPhotoList().size());
				Intent dataIntent = new Intent();
				dataIntent.putExtra("lauserinfo", userInfo);
				setResult(RESULT_OK, dataIntent);
				super.onLeftButtonClick();
			}
		}
	}

	@Override
	protected void onRightButtonClick() {
		if (!AppUtils.isFastDoubleClick()) {
			// The button text acts as the mode. The save label saves, and the edit label only
			// switches the button to save.
			if (resources.getString(R.string.la_save).equals(rightButtonText.getText().toString())) {
				if (userInfo == null) {
					return;
				}
				if (checkRequiredFields()) {
					if (hasUnsavedChanges()) {
						checkAndSave();
					} else {
						toastUtil.show("没有需要保存的项");
						// 最后一个选项删除
						if (photoAdapter.getPhotoList().size() > 0 && "add".equals(photoAdapter.getPhotoList().get(photoAdapter.getPhotoList().size() - 1)[2])) {
							photoAdapter.getPhotoList().remove(photoAdapter.getPhotoList().size() - 1);
						}
						if (privatePhotoAdapter.getPhotoList().size() > 0 && "add".equals(privatePhotoAdapter.getPhotoList().get(privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
							privatePhotoAdapter.getPhotoList().remove(privatePhotoAdapter.getPhotoList().size() - 1);
						}
						userInfo.setPairs(photoAdapter.getPhotoList());
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						userInfo.setStartPage(photoAdapter.getPhotoList().size());
						Intent dataIntent = new Intent();
						dataIntent.putExtra("lauserinfo", userInfo);
						setResult(RESULT_OK, dataIntent);
						finish();
					}
				}
			} else if (resources.getString(R.string.la_edit).equals(rightButtonText.getText().toString())) {
				rightButtonText.setText(R.string.la_save);
			}
		}
	}

	/**
	 * initAreaPickers and initSingleValuePicker both add listeners to wheelFirst. Clearing all
	 * three wheels before reusing them keeps listeners from stacking.
	 */
	private void removeAllWheelListeners() {
		wheelFirst.removeAllChangingListener();
		wheelSecond.removeAllChangingListener();
		wheelThird.removeAllChangingListener();
	}

	class DialogCallbackListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			checkAndSave();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception in a branch, such as a null data intent or an empty list, is caught and
		// printed here, so a bad result leaves the screen as it was.
		try{
		Logger.info("eeee", "onActivityResult"+resultCode);
		// Only RESULT_OK results are handled. A cancelled pick or edit falls through to default
		// and changes nothing.
		switch (resultCode) {
        case RESULT_OK:
        	switch (requestCode) {
        	case 1: // 调用系统相册-选择图片
        		if (resultCode == RESULT_OK && null != data) {
        			String imgFilePath = null;
        			String[] filePathColumns = {MediaStore.Images.Media.DATA}; 
        			// The file path comes from the MediaStore DATA column of the picked item. A
        			// missing cursor or an empty path is reported as an unsupported format.
        			mediaCursor2 = activity.managedQuery(data.getData(), filePathColumns, null, null, null);
        			if (mediaCursor2 != null) {
        				int columnIndex = mediaCursor2.getColumnIndexOrThrow(filePathColumns[0]); 
        				mediaCursor2.moveToFirst();
        				imgFilePath = mediaCursor2.getString(columnIndex);
        			}
        			if(TextUtils.isEmpty(imgFilePath)) {
        				toastUtil.show("对不起，只支持png或jpg格式的图片哦");
        				break;
        			}
        			// The size check runs before the extension check, so a small image is rejected
        			// even if its format is fine.
        			if (!HttpTools.isImageSizeValid(imgFilePath)) {
        				toastUtil.show("您选择的图片太小，请选择清晰大图哦", Toast.LENGTH_LONG);
        				break;
        			}
        			// The extension after the last dot is compared ignoring case, so "a.JPG" is
        			// accepted. A path with no dot, or with the dot only at position 0, is
        			// rejected.
        			int index = imgFilePath.lastIndexOf(".");
        			if (index > 0) {
        				Logger.info("LaMyDetailsActivity", "index = " + index);
        				String prefix = imgFilePath.substring(index + 1);
        				if (prefix.equalsIgnoreCase("png")
        						|| prefix.equalsIgnoreCase("jpg")
        						|| prefix.equalsIgnoreCase("jpeg")) {
        					cropHeadImage(data.getData());
        				} else {
        					toastUtil.show("对不起，只支持png或jpg格式的图片哦");
        				}
        			} else {
        				toastUtil.show("对不起，只支持png或jpg格式的图片哦");
        			}
        		}
        		break;
        	case 2: // 调用照相机
        		if (resultCode == RESULT_OK) {
        			if (!Environment.getExternalStorageState().equals(
        					Environment.MEDIA_MOUNTED)) {
        				toastUtil.show("请插入SD卡!");
        				break;
        			} 
        			// The camera result is read from a fixed file on external storage, which is
        			// why storage must be mounted.
        			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/lanewhead.jpg"));
        			if (imageUri != null) {
        				cropHeadImage(imageUri);
        			}
        		}
        		break;
        	case 3: // 拍照返回
        		if (resultCode == RESULT_OK){
        			if (photoUri != null) {
        				Logger.info("fill", "imageUri-->" +photoUri.toString());
        				headBitmap = decodeBitmapFromUri(photoUri);
        				saveHeadBitmap(headBitmap);
        				pendingUri = photoUri;
        				if (pendingUri == null) {
        					toastUtil.show("请选择要上传的头像");
        					break;
        				}
        				showProgressDialog("正在上传头像……");
        				// The upload sends the image with the "image/png" type and the given
        				// action string, whatever the source format was.
        				BizUtil.getInstance().getOthersInfo(activity,PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"),pendingUri+"","image/png","com.ralnetia.action_la_update_head_me");
        			}
        		} 
        		break; 
        	case 100:
        	case 101:
        		handlePickResult(requestCode, data,"public");
        		break;
        	case 105:
        	case 106:
        		handlePickResult(requestCode, data,"private");
        		break;
        	// The public list is capped at 20 entries. The "add" tile is appended only when there
        	// are fewer than 20 and the last entry is not already that tile. For example, 19
        	// photos become 20 entries ending in the tile, while 20 photos get no tile. An empty
        	// list always gets the tile.
        	case 102: // 公开照片多选
        		List<String[]> photolist = (List<String[]>) data.getSerializableExtra("photos");
        		if (photolist.size()>0) {
        			if (photolist.size()<20
        					&&!"add".equals(photolist.get(photolist.size()-1)[0])) {
        				photolist.add(new String[]{"add","add","add"});
        			}
				}else {
					photolist.add(new String[]{"add","add","add"});
				}
        		photoAdapter.setPhotoList(photolist);
        		photoAdapter.notifyDataSetChanged();
				break;
        	// Same rule as the public list, but capped at 10 entries.
        	case 104://私有照片
        		List<String[]> photolist2 = (List<String[]>) data.getSerializableExtra("photos");
        		if (photolist2.size()>0) {
					if (photolist2.size()<10&&!"add".equals(photolist2.get(photolist2.size()-1)[0])) {
						photolist2.add(new String[]{"add","add","add"});
					}
				}else {
					photolist2.add(new String[]{"add","add","add"});
				}
        		privatePhotoAdapter.setPhotoList(photolist2);
        		privatePhotoAdapter.notifyDataSetChanged();
        		break;
        	case 1000: // 选魅力部位返回
				Logger.info("LaMyDetailsActivity","选魅力部位返回" + data.getStringExtra("labels"));
				attractivePart = data.getStringExtra("labels");
				refreshLabels();
				// After each label pick, the right button shows save only while something differs
				// from the snapshot.
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1001: // 选个性特征
				Logger.info("LaMyDetailsActivity","选个性 特征返回" + data.getStringExtra("labels"));
				featureIds = data.getStringExtra("labels");
				refreshFeatureLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1002: // 选兴趣爱好返回
				Logger.info("LaMyDetailsActivity","选兴趣爱好返回"+ data.getStringExtra("labels"));
				hobbies = data.getStringExtra("labels");

				refreshHobbyLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1003: // 选喜欢的异性返回
				Logger.info("LaMyDetailsActivity","选喜欢的异性返回"+ data.getStringExtra("labels"));
				appearanceLabels = data.getStringExtra("labels");

				refreshLikeLabels();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1004: // 选标签返回
				Logger.info("LaMyDetailsActivity","选标签返回" + data.getStringExtra("labels"));
				editLabels = data.getStringExtra("labels");

				this.refreshLabelSection();
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1005://刷新资料
        		if (resultCode == RESULT_OK) {//修改成功才刷新页面
        			userInfo.setEndPage(0);
        			if (userInfo.getEndPage()==0) {
    					actionButton.setVisibility(View.GONE);
    					avatarImage.setVisibility(View.VISIBLE);
    					String picurl = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
    					
    					Logger.info("uuuj", "我页修改后头像的地址-->"+picurl);
    					if (!TextUtils.isEmpty(picurl) && !picurl.contains("审核")) {
    						imageLoader.displayImage(AppUtils.getImageUrl(picurl), avatarImage,avatarDisplayOptions);
    					}
    					headHintText.setTextColor(resources.getColor(R.color.la_white));
    					headHintText.setText(getString(R.string.la_me_text10));
    					findViewById(R.id.rl_head_bottom).setVisibility(View.VISIBLE);
    				}
				}
        		
        		break;
        	case 1006://对爱情的看法
        		int love_opinion =data.getIntExtra("love_opinion", 0);
        		Logger.info("LaChan", "对爱情的看法-->"+love_opinion);
        		// A missing or zero extra leaves the earlier choice in place. A code that maps
        		// outside the option table hides the text and shows the empty hint instead.
        		if (love_opinion>0) {
        			loveOpinionCode = love_opinion;
        			Logger.info("LaUtil", "对爱情的看法-->"+love_opinion);
        			int loveOpinionIndex = AppUtils.getLoveOpinionIndex(love_opinion);
        			if (loveOpinionIndex>-1&&loveOpinionIndex<loveOpinionOptions.length) {
        				loveOpinionText.setVisibility(View.VISIBLE);
        				loveOpinionEmptyText.setVisibility(View.GONE);
        				loveOpinionText.setText(loveOpinionOptions[loveOpinionIndex].getValue());
        			}else {
        				loveOpinionText.setVisibility(View.GONE);
        				loveOpinionEmptyText.setVisibility(View.VISIBLE);
        				loveOpinionText.setText("");
        			}
        			
				}
        		
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1007://对性的看法
        		int sex_opinion =data.getIntExtra("sex_opinion", 0);
        		// Same handling as the love opinion: zero keeps the earlier value, and an index
        		// out of range shows the empty hint.
        		if (sex_opinion>0) {
        			selectedSexOpinion = sex_opinion;
        			Logger.info("LaUtil", "对性的看法-->"+sex_opinion);
        			int sexOpinionIndex = AppUtils.getSexOpinionIndex(sex_opinion);
        			if (sexOpinionIndex>-1&&sexOpinionIndex<sexOpinionOptions.length) {
        				sexOpinionText.setVisibility(View.VISIBLE);
        				sexOpinionEmptyText.setVisibility(View.GONE);
        				sexOpinionText.setText(sexOpinionOptions[sexOpinionIndex].getValue());
        			}else {
        				sexOpinionText.setVisibility(View.GONE);
        				sexOpinionEmptyText.setVisibility(View.VISIBLE);
        				sexOpinionText.setText("");
        			}
        			
				}
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
        	case 1010://交友想法
        		int dating_opinion =data.getIntExtra("dating_opinion", 0);
        		Logger.info("LaChan", "交友想法-->"+dating_opinion);
        		// Same handling as the love opinion: zero keeps the earlier value, and an index
        		// out of range shows the empty hint.
        		if (dating_opinion>0) {
        			datingOpinionCode = dating_opinion;
        			Logger.info("LaUtil", "交友想法-->"+dating_opinion);
        			int datingOpinionIndex = AppUtils.getDatingOpinionIndex(dating_opinion);
        			if (datingOpinionIndex>-1&&datingOpinionIndex<datingOpinionOptions.length) {
        				datingOpinionText.setVisibility(View.VISIBLE);
        				datingOpinionEmptyText.setVisibility(View.GONE);
        				datingOpinionText.setText(datingOpinionOptions[datingOpinionIndex].getValue());
        			}else {
        				datingOpinionText.setVisibility(View.GONE);
        				datingOpinionEmptyText.setVisibility(View.VISIBLE);
        				datingOpinionText.setText("");
        			}
        			
				}
        		
				if (hasUnsavedChanges()) {
					rightButtonText.setText(R.string.la_save);
				} else {
					rightButtonText.setText(R.string.la_edit);
				}
        		break;
            case 1011:
                VideoEditResult result = new VideoEditResult(data);
                String videoPath = result.getVideoPath();
                String[] imagePaths = result.getImagePaths();
                // The result must carry at least one image path; otherwise indexing [0] throws and
                // the catch below ends handling.
                Logger.info("img_config", "视频路径:" + videoPath + "图片路径:" + imagePaths[0]);
                Intent intent = new Intent(activity, LaVideoPreviewActivity.class);
                intent.putExtra("videopath", videoPath);
                intent.putExtra("imgpath", imagePaths);
                intent.putExtra("duration", result.getDuration());
                intent.putExtra("frompage", "16003");
                startActivity(intent);
                break;
        	default:
        		break;
        	}
        	break;
		default:
			break;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns false only when every snapshot field equals the value it is paired with here; a
	 * single difference keeps the default true. Every old* string snapshot must be non-null first,
	 * since equals is called on it. A birthday text of 10 characters or fewer counts as unchanged;
	 * a longer one has only its first 10 characters compared with oldBirthday. QQ, Weixin and the
	 * heightEdit text are trimmed, so added spaces alone do not count as a change.
	 */
	private boolean hasUnsavedChanges() {
		boolean changed = true;

		if (oldNickname.equals(nicknameEdit.getText().toString())
				&& (ageText.getText().toString().length() <=10 || oldBirthday.equals(ageText.getText().toString().substring(0, 10)))
				&& oldHeight.equals(heightValue)
				&& oldAddress.equals(addressText.getText().toString())
				&& oldNativePlace.equals(nativePlaceText.getText().toString())

				&& oldWeight == genderCode
				&& oldBlood == ageCode
				
				&& oldLabels.equals(editLabels)
				&& oldIsay.equals(heightEdit.getText().toString().trim())
				&& oldFeature.equals(featureIds)
				&& oldHobby.equals(hobbies)
				&& oldCharm.equals(attractivePart)
				&& oldLikes.equals(appearanceLabels)
				&& oldEducation == educationIndex
				&& oldIncome == childrenCode
				&& oldJob == heightCode
				&& oldMarriage == drinkingCode
				&& oldHashouse == hasHouseIndex
				&& oldHascar == hasCarIndex
				&& oldWantChild == birthDayIndex
				&& oldDistance == carCode
				&& oldBefmarry == educationCode
				&& oldWithParent == incomeCode
				
				&& oldLoveOpinion == loveOpinionCode
				&& oldSexOpinion == selectedSexOpinion
				&& oldQq.equals(qqEdit.getText().toString().trim())
				&& oldDatingOpinion == datingOpinionCode
				&& oldWeixin.equals(weixinEdit.getText().toString().trim())
				) {
			Logger.info("LaChan", "是否有变化-->"+false);
			changed = false;
		}
		return changed;
	}

	/**
	 * 个人约会详情页Listener
	 */
	class DatingItemClickListener implements View.OnClickListener {
		
		private int datingId;
		
		private String datingType;
		
		public DatingItemClickListener(int datingId,String datingType) {
			
			this.datingId = datingId;
			
			this.datingType = datingType;
			
		}

		@Override
		public void onClick(View v) {
			if (AppUtils.isFastDoubleClick()) {
				return;
			}
			// A blocked action ends the click without opening any page.
			if(AppUtils.isActionBlocked(activity)){
    			
				return;
				
			}
			
			// "1" opens the competition detail page and "0" opens the normal one; any other type
			// does nothing.
			if("1".equals(datingType)){
				Intent i = new Intent(activity, LaMyDatingDetailCompetitionActivity.class);
				i.putExtra("datingid",datingId+"");
				activity.startActivity(i);
			}else if("0".equals(datingType)){
				Intent i = new Intent(activity, LaMyDatingDetailNormalActivity.class);
				i.putExtra("datingid",datingId+"");
				activity.startActivity(i);
				
			}
		}
	}
}
