/*
 * Lets a signed-in user submit car verification made of a car photo, a driving-licence photo and a
 * brand passed in the launching intent. Each photo is taken with the camera or picked from the
 * gallery through a bottom dialog. It is then resolved to a file path through MediaStore, checked
 * for a png or jpg extension, and uploaded through BizUtil with a result broadcast action.
 * CarAuthorityReceiver handles those results: it records the returned attachment URIs and uploaded
 * flags and shows the local preview. The confirm button submits both URIs and the brand only after
 * both flags are true, and on success the receiver stores status and pictures in prefs and closes
 * the screen. When opened for re-authority, the screen shows the stored pictures, and picking and
 * submitting are disabled.
 */
package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 汽车认证：上传汽车照片与行驶证照片
 */
public class LaCarAuthorityActivity extends LaBaseActivity implements OnClickListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult groups them by photo kind, and
	 * handlePickedImage tells a gallery pick from a camera shot by the code.
	 */
	private static final int REQUEST_CAMERA_CAR = 0;
	private static final int REQUEST_PICK_CAR = 1;
	private static final int REQUEST_CAMERA_LICENCE = 2;
	private static final int REQUEST_PICK_LICENCE = 3;
	/**
	 * Values for msg.what, posted to handler after each upload result. The bundle carries "atturi"
	 * on success or "filepath" on failure.
	 */
	private static final char MSG_CAR_UPLOAD_SUCCEEDED = 0x01;
	private static final char MSG_CAR_UPLOAD_FAILED = 0x02;
	private static final char MSG_LICENCE_UPLOAD_SUCCEEDED = 0x03;
	private static final char MSG_LICENCE_UPLOAD_FAILED = 0x04;
	private static final String TAG = "LaCarAuthorityActivity";
	/**
	 * Created with the activity, registered in onCreate for the two upload actions and the submit
	 * action, and unregistered in onDestroy.
	 */
	private CarAuthorityReceiver uploadReceiver = new CarAuthorityReceiver();
	private Button ensureButton;// 完成
	private RelativeLayout carImgLayout;
	private RelativeLayout carImgExampleLayout;
	private RelativeLayout licenceLayout;
	private RelativeLayout licenceExampleLayout;

	private ImageView carImgView;
	private ImageView carExampleImgView;
	private ImageView licenceImgView;
	private ImageView licenceExampleImgView;
	private TextView carImgHintText;
	private TextView licenceHintText;
	private TextView carBrandText;

	/**
	 * For a camera shot this is the MediaStore row created before launching the camera; for a
	 * gallery pick it is replaced by the returned data URI. handlePickedImage then queries it for
	 * the file path.
	 */
	private Uri carPhotoUri; // 记起拍照的照片Uri
	private Uri licencePhotoUri; // 记起拍照的照片Uri
	/**
	 * Reset to null before each MediaStore query, so a failed query leaves it null and the image
	 * is rejected.
	 */
	private String picturePath; // 图片文件路径
	/** 用户id **/
	private String userId;
	/** 汽车图片是否成功上传 **/
	private boolean carImgUploaded;
	/** 行驶证照片是否成功上传 **/
	private boolean licenceUploaded;
	/** 配置化图片显示的参数信息 **/
	private DisplayImageOptions imageOptions;
	/** 车辆信息及行驶证信息布局的宽度 **/
	private int itemWidth;
	/** 车辆上传示例图宽度(车辆信息布局的宽度减去示例与主体的间距) **/
	private int narrowWidth;
	/** 行驶证信息布局的高度 **/
	private int itemHeight;
	/** 左右边距 **/
	private int margin;
	/** 车辆示例信息及行驶证示例信息与左右边的间距 **/
	private int gap;
	/**
	 * Built once in onCreate from screen metrics and applied in initViews, so they must exist
	 * before initViews runs.
	 */
	private LinearLayout.LayoutParams carImgParams = null;
	private LinearLayout.LayoutParams carExampleParams = null;
	private LinearLayout.LayoutParams licenceParams = null;
	private LinearLayout.LayoutParams licenceExampleParams = null;
	private RelativeLayout.LayoutParams carExampleImgParams = null;
	private RelativeLayout.LayoutParams licenceExampleImgParams = null;
	/**
	 * Filled by managedQuery, which leaves the cursor's lifecycle to the activity.
	 */
	private Cursor cursor = null;
	/** 汽车图片的绝对路径 **/
	private String carImgPath = "";
	/** 行驶证图片的绝对路径 **/
	private String licencePath = "";
	/** 上传汽车图片成功后获取到的uri **/
	private String carAttachUri = "";
	/** 上传成功后获取到的行驶证图片的uri **/
	private String licenceAttachUri = "";
	/** 汽车品牌信息 **/
	private String brand = "";

	/** 是否从重新认证而来 true是 false否 **/
	private boolean reauthority = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_car_authority);
		findTitleViews();
		titleText.setText(R.string.la_car_authority);
		setLeftButtonIcon(R.drawable.la_back_new);
		// 获取传过来的车辆品牌信息
		brand = getIntent().getStringExtra("brand");
		// Defaults to false, so a plain launch allows picking and submitting.
		reauthority = getIntent().getBooleanExtra("reauthority", false);
		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		// A missing user id or brand makes an upload or submission impossible, so the user is told
		// and the screen is closed.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(brand)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		}
		// The default picture covers loading, an empty URI and a failure. RGB_565 keeps preview
		// bitmaps small, both caches avoid reloading, and EXIF orientation keeps camera photos
		// upright.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
		// Example: screenWidth 1080 and density 3 give itemWidth (1080-156)/2 = 462, gap 30,
		// narrowWidth 432, itemHeight (462+30)*4/5 = 393 and margin 18.
		itemWidth = (int) ((AppConstants2.screenWidth - AppConstants2.density * 52.0F) / 2.0F);
		gap = (int) (AppConstants2.density * 10.0F);
		narrowWidth = itemWidth - gap;
		itemHeight = (itemWidth + gap) * 4 / 5;
		margin = (int) (AppConstants2.density * 6.0F);
		Logger.info("LaOther", "gap-->" + gap);
		Logger.info("LaOther", "width_one-->" + itemWidth);
		Logger.info("LaOther", "width_two-->" + narrowWidth);
		Logger.info("LaOther", "margin-->" + margin);
		// The car box is square with side itemWidth+gap, 492 px in the example. Its example column
		// is narrowWidth wide and the same height, so the two sit side by side in one row.
		carImgParams = new LinearLayout.LayoutParams(itemWidth + gap, itemWidth + gap);
		carImgParams.setMargins(margin, 0, margin, 0);
		carExampleParams = new LinearLayout.LayoutParams(narrowWidth, itemWidth + gap);
		carExampleParams.setMargins(margin, 0, margin, 0);
		carExampleImgParams = new RelativeLayout.LayoutParams(narrowWidth, narrowWidth);
		licenceParams = new LinearLayout.LayoutParams(itemWidth + gap, itemHeight);
		licenceParams.setMargins(margin, 0, margin, 0);
		licenceExampleParams = new LinearLayout.LayoutParams(narrowWidth, itemHeight);
		licenceExampleParams.setMargins(margin, 0, margin, 0);
		// The licence example image height is the integer itemHeight*83/230 plus 25dp. In the
		// example, 393*83/230 = 141, plus 75, gives 216 px.
		licenceExampleImgParams = new RelativeLayout.LayoutParams(narrowWidth, (int) (itemHeight * 83 / 230
				+ AppConstants2.density.floatValue() * 25.0F));
		initViews();
		// uploadImage and uploadCar are given these same action strings, so their results come
		// back to uploadReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_upload_car_img");
		filter.addAction("com.ralnetia.action_la_upload_drive_licence");
		filter.addAction("com.ralnetia.action_la_car_authority");
		AppUtils.registerAppReceiver(this, uploadReceiver, filter);
		// Both the box and its hint text open the photo source dialog, so a tap on either works.
		carImgLayout.setOnClickListener(this);
		carImgHintText.setOnClickListener(this);
		licenceLayout.setOnClickListener(this);
		licenceHintText.setOnClickListener(this);
		ensureButton.setOnClickListener(this);

	}

	/**
	 * @Title: initViews
	 * @Description: 初始化布局组件
	 */
	private void initViews() {
		ensureButton = (Button) findViewById(R.id.la_upload_ensure);
		carImgLayout = (RelativeLayout) findViewById(R.id.rl_car_img);
		carImgExampleLayout = (RelativeLayout) findViewById(R.id.rl_car_img_example);
		licenceLayout = (RelativeLayout) findViewById(R.id.rl_drive_licence);
		licenceExampleLayout = (RelativeLayout) findViewById(R.id.rl_drive_licence_example);
		carImgView = (ImageView) findViewById(R.id.iv_car_img);
		carExampleImgView = (ImageView) findViewById(R.id.la_iv_car_img_example);
		licenceImgView = (ImageView) findViewById(R.id.iv_drive_licence);
		licenceExampleImgView = (ImageView) findViewById(R.id.la_iv_drive_licence_example);
		carImgHintText = (TextView) findViewById(R.id.la_tv_car_img_hint);
		licenceHintText = (TextView) findViewById(R.id.la_tv_drive_licence_hint);
		carBrandText = (TextView) findViewById(R.id.la_tv_car_brand);

		// Applies the sizes computed in onCreate. This depends on onCreate building the params
		// before calling initViews.
		carImgLayout.setLayoutParams(carImgParams);
		carImgExampleLayout.setLayoutParams(carExampleParams);
		licenceLayout.setLayoutParams(licenceParams);
		licenceExampleLayout.setLayoutParams(licenceExampleParams);
		carExampleImgView.setLayoutParams(carExampleImgParams);
		licenceExampleImgView.setLayoutParams(licenceExampleImgParams);
		carBrandText.setText(brand);

		// PREFS_INTERIOR_CAR_STATUS defaults to "0", and the receiver also writes "0" after a
		// successful submit. Statuses "0" and "1" show the stored pictures read-only. Any other
		// status shows empty hints and clears the brand text.
		if (reauthority) {
			String authorityStatus = PrefsDataProvider.getPrefStringOrDefault(activity,
					"PREFS_INTERIOR_CAR_STATUS", "0");
			if ("0".equals(authorityStatus) || "1".equals(authorityStatus)) {
				carImgHintText.setVisibility(View.GONE);
				carImgView.setVisibility(View.VISIBLE);
				licenceHintText.setVisibility(View.GONE);
				licenceImgView.setVisibility(View.VISIBLE);
				String carPic = PrefsDataProvider
						.getPrefStringOrDefault(activity, "PREFS_CAR_PIC", "");
				String licencePic = PrefsDataProvider
						.getPrefStringOrDefault(activity, "PREFS_LICENCE_PIC", "");
				carBrandText.setText(brand);
				// PREFS_CAR_PIC and PREFS_LICENCE_PIC hold the attachment URIs saved by the
				// receiver after a successful submit.
				imageLoader.displayImage(carPic, carImgView, imageOptions);
				imageLoader.displayImage(licencePic, licenceImgView, imageOptions);
				findViewById(R.id.la_reauthority).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.la_reauthority)).setText(Html.fromHtml("<u>"
						+ resources.getString(R.string.la_reauthority) + "</u>"));
				// Re-authorizing starts over from brand selection in LaSelectBrandActivity, and
				// this screen closes.
				findViewById(R.id.la_reauthority).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(activity, LaSelectBrandActivity.class);
						startActivity(i);
						finish();
					}
				});
				if ("0".equals(authorityStatus)) {
					((TextView) findViewById(R.id.authority_hint)).setText(activity.getResources().getString(
							R.string.la_authority_status0));
				} else if ("1".equals(authorityStatus)) {
					((TextView) findViewById(R.id.authority_hint)).setText(activity.getResources().getString(
							R.string.la_authority_status1_car));
				}
				// The gray background signals that the button is inactive; onClick ignores it in
				// re-authority mode anyway.
				ensureButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
			} else {
				carImgHintText.setVisibility(View.VISIBLE);
				carImgView.setVisibility(View.GONE);
				licenceHintText.setVisibility(View.VISIBLE);
				licenceImgView.setVisibility(View.GONE);
				findViewById(R.id.la_reauthority).setVisibility(View.GONE);
				((TextView) findViewById(R.id.authority_hint)).setText(activity.getResources().getString(
						R.string.la_car_authority_hint));
				carBrandText.setText("");
				ensureButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back press (repeat count 0) reports RESULT_CANCELED and closes. Key
		// repeats and other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		Logger.info("eeee", "onDestroy car authorty");
		// Any exception from unregistering is swallowed so that super.onDestroy still runs.
		try {
			if (uploadReceiver != null) {
				unregisterReceiver(uploadReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Drops taps that AppUtils.isFastDoubleClick reports as too fast, so one tap cannot open
		// two dialogs or submit twice.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.rl_car_img:
			case R.id.la_tv_car_img_hint:
				if (!reauthority)
					showSelectHeadDialog(activity, "car");
				break;
			case R.id.rl_drive_licence:
			case R.id.la_tv_drive_licence_hint:
				if (!reauthority)
					showSelectHeadDialog(activity, "licence");
				break;
			case R.id.la_upload_ensure:
				//重新认证不允许上传
				if (reauthority) {
					return;
				}
				// Checks run in the order car photo, licence photo, brand, and only the first
				// missing item is reported.
				if (!carImgUploaded || !licenceUploaded || TextUtils.isEmpty(brand)) {
					if (!carImgUploaded) {
						activityHelper.showToast("请上传汽车照片");
					} else if (!licenceUploaded) {
						activityHelper.showToast("请上传行驶证照片");
					} else if (TextUtils.isEmpty(brand)) {
						activityHelper.showToast("汽车品牌不能为空哦");
					}
					return;
				}
				// The receiver dismisses this dialog when the submit result arrives on the action
				// passed here.
				showProgressDialog("正在提交……");
				BizUtil.getInstance().uploadCar(activity, licenceAttachUri, carAttachUri, brand,
						"com.ralnetia.action_la_car_authority");
				break;
		}
	}

	@Override
	protected void onLeftButtonClick() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Only delegates; upload and submit results are handled by CarAuthorityReceiver.
	 */
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
	}

	/**
	 * type is "car" or "licence" and is passed unchanged to openCamera or openGallery, which
	 * choose the request code from it.
	 */
	public void showSelectHeadDialog(Context context, final String type) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);

		Button camera = (Button) view.findViewById(R.id.la_pop_btn_camera);
		Button photo = (Button) view.findViewById(R.id.la_pop_btn_gallery);
		Button cancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);

		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses the dialog only after starting its action, and fast repeat
				// taps are ignored.
				if (!AppUtils.isFastDoubleClick()) {
					openCamera(type);
					dialog.dismiss();
				}
			}
		});
		photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					openGallery(type);
					dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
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
		WindowManager.LayoutParams wmParams = window.getAttributes();
		window.setGravity(Gravity.TOP);
		wmParams.x = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The view is measured with UNSPECIFIED specs to get its natural height before the dialog
		// is shown. That height is then used to pin the dialog to the bottom.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		// With top gravity, y = screenHeight - measured height places the dialog flush with the
		// bottom. For example, 1920 - 480 = 1440.
		wmParams.y = AppConstants2.screenHeight - view.getMeasuredHeight();
		wmParams.width = AppConstants2.screenWidth;
		wmParams.height = view.getMeasuredHeight();
		wmParams.alpha = 1.0f;
		window.setAttributes(wmParams);
		// Slides the content up from a full screen height below to its place over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
		dialog.show();

		// Back press and touches outside, both allowed above, cancel the dialog.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	private void openCamera(String type) {
		String state = Environment.getExternalStorageState();
		try {
			// The camera writes into an empty MediaStore image row whose URI is passed as
			// EXTRA_OUTPUT. The returned intent is not needed, because handlePickedImage queries
			// the saved URI.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				ContentValues values = new ContentValues();
				if ("car".equals(type)) {
					carPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, carPhotoUri);
					startActivityForResult(intent, REQUEST_CAMERA_CAR);
				} else if ("licence".equals(type)) {
					licencePhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, licencePhotoUri);
					startActivityForResult(intent, REQUEST_CAMERA_LICENCE);
				}
			} else {
				// An unmounted storage and any exception while creating the row or starting the
				// camera both show the same insert-SD-card toast.
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	private void openGallery(String type) {
		Intent photIntent = new Intent(Intent.ACTION_PICK, null);
		photIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// resolveActivity returns null when no installed app handles ACTION_PICK for images, so
		// the user is told instead of the launch failing.
		if (photIntent.resolveActivity(getPackageManager()) != null) {
			if ("car".equals(type)) {
				startActivityForResult(photIntent, REQUEST_PICK_CAR);
			} else if ("licence".equals(type)) {
				startActivityForResult(photIntent, REQUEST_PICK_LICENCE);
			}
		} else {
			activityHelper.showToast("您的系统没有相册哦，请安装！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled camera or gallery result is ignored, which leaves the earlier upload state
		// unchanged. Exceptions from handlePickedImage are swallowed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_PICK_CAR:
				case REQUEST_CAMERA_CAR:
					try {
						handlePickedImage(requestCode, data, "car");
					} catch (Exception e) {
					}
					break;
				case REQUEST_PICK_LICENCE:
				case REQUEST_CAMERA_LICENCE:
					try {
						handlePickedImage(requestCode, data, "licence");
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
	 * 处理拍照或相册选取的图片
	 * 
	 * @param requestCode
	 * @param data
	 * @param type
	 */
	private void handlePickedImage(int requestCode, Intent data, String type) {
		try {
			// Only gallery results carry the image URI in data; camera results use the URI stored
			// by openCamera.
			if (requestCode == REQUEST_PICK_CAR || requestCode == REQUEST_PICK_LICENCE) {
				if (data == null) {
					activityHelper.showToast("选择图片文件出错", 1);
					return;
				}
				if ("car".equals(type)) {
					carPhotoUri = data.getData();
					if (carPhotoUri == null) {
						activityHelper.showToast("选择图片文件出错", 1);
						return;
					}
				} else if ("licence".equals(type)) {
					licencePhotoUri = data.getData();
					if (licencePhotoUri == null) {
						activityHelper.showToast("选择图片文件出错", 1);
						return;
					}
				}

			}
			try {
				picturePath = null;
				// The DATA column gives the file path, which the extension check and the upload
				// need.
				String[] pojo = { MediaStore.Images.Media.DATA };
				if ("car".equals(type)) {
					cursor = managedQuery(carPhotoUri, pojo, null, null, null);
				} else if ("licence".equals(type)) {
					cursor = managedQuery(licencePhotoUri, pojo, null, null, null);
				}

				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					picturePath = cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				Logger.info(TAG, "对不起，出错了，请重试111！" + e.toString());
				activityHelper.showToast("对不起，出错了，请重试！", 1);
				e.printStackTrace();
				return;
			}

			// A null path or one of four characters or fewer is rejected before any parsing.
			if (picturePath == null || picturePath.length() <= 4) {
				activityHelper.showToast("对不起，您选择的图片文件不正确", 1);
				return;
			}
			int t = picturePath.lastIndexOf("/");
			picturePath.substring(t + 1);
			// The extension is whatever follows the last dot in the whole path and is compared
			// ignoring case. "/DCIM/x.JPG" gives "JPG" and is accepted, while "/a.v2/img" gives
			// "v2/img" and is rejected.
			t = picturePath.lastIndexOf(".");
			String history;
			if (t > 0) {
				Logger.info(TAG, "index = " + t);
				history = picturePath.substring(t + 1);
				if (!history.equalsIgnoreCase("png") && !history.equalsIgnoreCase("jpg")
						&& !history.equalsIgnoreCase("jpeg")) {
					activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
				} else {
					// 开始上传图片
					if ("car".equals(type)) {
						carImgPath = picturePath;
						uploadImage(picturePath, "3", "com.ralnetia.action_la_upload_car_img");
					} else if ("licence".equals(type)) {
						licencePath = picturePath;
						uploadImage(picturePath, "3", "com.ralnetia.action_la_upload_drive_licence");
					}
				}
			} else {
				activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
			}
		} catch (Exception e) {
			Logger.info(TAG, "对不起，出错了，请重试222！" + e.toString());
			activityHelper.showToast("对不起，出错了，请重试！", 1);
			e.printStackTrace();
			return;
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param picpath 图片路径
	 * @param sourceType 图片来源类型
	 * @param action 上传结果广播的action
	 */
	private void uploadImage(String picpath, String sourceType, String action) {
		// 500 is the fallback whenever the la_base_photo_max_size pref is absent, is not valid
		// JSON or has no "normal" field.
		int maxSize = 500;
		try {
			String maxSizeStr = PrefsDataProvider.getPrefString(activity, "la_base_photo_max_size");
			JsonObject text = new JsonObject(maxSizeStr);
			int size = JsonUtils.getInt(text, "normal");
			// -1000 表示未取到该字段
			if (size != -1000) {
				maxSize = size;
			} else {
				maxSize = 500;
			}
		} catch (Exception e) {
			e.printStackTrace();
			maxSize = 500;
		}
		showProgressDialog("正在上传……");
		Logger.info("LaLa", "图片地址-->" + picpath);
		// The file name is the last segment after a slash: "/sdcard/DCIM/a.jpg" gives "a.jpg". A
		// path without a slash yields the whole path.
		String[] names = picpath.split("\\/");
		Logger.info("LaLa", "图片地址-->" + names[names.length - 1]);
		// action decides which receiver branch handles the result, and so which photo's flag and
		// URI are updated.
		BizUtil.getInstance().sendImMessage(activity, userId, sourceType, "0", picpath, "1",
				names[names.length - 1], action, 0, "empty", maxSize);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and is closed by the matching calls in onPause.
		MobclickAgent.onPageStart("汽车认证");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("汽车认证");
		MobclickAgent.onPause(this);
	}

	/**
	 * @ClassName: CarAuthorityReceiver
	 * @Description: 上传图片及认证资料的广播接收者
	 */
	class CarAuthorityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = new Bundle();
			// Each branch fills this message and bundle before handing them to handler.
			Message msg = handler.obtainMessage();
			if ("com.ralnetia.action_la_upload_car_img".equals(action)) {
				// 隐藏提示框
				dismissProgressDialog();
				String message = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(message);
					String result = JsonUtils.getString(jsonObject, "result");
					Logger.info("LaLa", "上传图片返回-->" + jsonObject.toString());
					// A result of "0" marks the car photo uploaded and keeps its "atturi" for
					// submission. Any other result clears both, so the confirm button refuses to
					// submit until the user uploads again.
					if ("0".equals(result)) {// 上传图片成功
						carImgUploaded = true;
						carAttachUri = JsonUtils.getString(jsonObject, "atturi");
						carImgHintText.setVisibility(View.GONE);
						carImgView.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file://" + carImgPath, carImgView, imageOptions);
						msg.what = MSG_CAR_UPLOAD_SUCCEEDED;
						bundle.putString("atturi", JsonUtils.getString(jsonObject, "atturi"));
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {// 上传图片失败
						carImgUploaded = false;
						carAttachUri = "";
						carImgHintText.setVisibility(View.VISIBLE);
						carImgView.setVisibility(View.GONE);
						Logger.info("LaLa", "上传图片失败-->");
						bundle.putString("filepath", JsonUtils.getString(jsonObject, "filepath"));
						msg.what = MSG_CAR_UPLOAD_FAILED;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					activityHelper.showToast("对不起，出错了哦，请重试");
				}
			} else if ("com.ralnetia.action_la_upload_drive_licence".equals(action)) {
				// 隐藏提示框
				dismissProgressDialog();
				String message = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(message);
					String result = JsonUtils.getString(jsonObject, "result");
					Logger.info("LaLa", "上传图片返回-->" + jsonObject.toString());
					// Same handling as the car branch, applied to the licence flag, URI and
					// preview.
					if ("0".equals(result)) {// 上传图片成功
						licenceUploaded = true;
						licenceAttachUri = JsonUtils.getString(jsonObject, "atturi");
						licenceHintText.setVisibility(View.GONE);
						licenceImgView.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file://" + licencePath, licenceImgView, imageOptions);
						msg.what = MSG_LICENCE_UPLOAD_SUCCEEDED;
						bundle.putString("atturi", JsonUtils.getString(jsonObject, "atturi"));
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {// 上传图片失败
						licenceUploaded = false;
						licenceAttachUri = null;
						licenceHintText.setVisibility(View.VISIBLE);
						licenceImgView.setVisibility(View.GONE);
						Logger.info("LaLa", "上传图片失败-->");
						bundle.putString("filepath", JsonUtils.getString(jsonObject, "filepath"));
						msg.what = MSG_LICENCE_UPLOAD_FAILED;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					activityHelper.showToast("对不起，出错了哦，请重试");
				}
			} else if ("com.ralnetia.action_la_car_authority".equals(action)) {
				// 隐藏提示框
				dismissProgressDialog();
				String message = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(message);
					String result = JsonUtils.getString(jsonObject, "result");
					Logger.info("LaLa", "上传认证资料返回-->" + jsonObject.toString());
					// On success the status is set to "0" and both attachment URIs and the brand
					// are stored; initViews reads these when the screen reopens for re-authority.
					// It then broadcasts the submit action and requests a my-info refresh.
					if ("0".equals(result)) {// 上传认证资料成功
						BizUtil.getInstance().uploadLog(
								activity,
								AppConstants2.appType
										+ ","
										+ (TextUtils.isEmpty(brand) ? "" : brand));
						PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_CAR_STATUS",
								"0");
						PrefsDataProvider.setPrefString(activity, "PREFS_CAR_PIC", carAttachUri);
						PrefsDataProvider.setPrefString(activity, "PREFS_LICENCE_PIC",
								licenceAttachUri);
						PrefsDataProvider.setPrefString(context, "PREFS_INTERIOR_CAR_BRAND_REVIEW",
								brand);
						activity.sendBroadcast(new Intent("com.ralnetia.action_la_car_authority"));
						BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");
						// When the la_authority_num_swich pref is "yes", LaAuthorityResultActivity
						// opens with the type and the server's "count". Otherwise a success toast
						// is shown. Both paths close this screen.
						if (PrefsDataProvider.getPrefStringOrDefault(activity, "la_authority_num_swich",
								"").equals("yes")) {
							String count = JsonUtils.getString(jsonObject, "count");
							Intent i = new Intent(activity, LaAuthorityResultActivity.class);
							i.putExtra("type", "car");
							i.putExtra("count", count);
							startActivity(i);
							finish();
						} else {
							activityHelper.showToast(
									resources.getString(R.string.la_authority_commit_succ_hint5),
									1);
							finish();
						}
					} else {// 上传认证资料失败
						// The server's "reason" is shown when present, otherwise a generic retry
						// message.
						String reason = JsonUtils.getString(jsonObject, "reason");
						if (TextUtils.isEmpty(reason)) {
							activityHelper.showToast("对不起，出错了哦，请重试");
						} else {
							activityHelper.showToast(reason);
						}
					}
				} catch (Exception e) {
					activityHelper.showToast("对不起，出错了哦，请重试");
				}
			}
		}
	}
}
