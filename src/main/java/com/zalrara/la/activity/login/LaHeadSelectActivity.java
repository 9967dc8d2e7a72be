/*
 * Lets a newly registering user pick a head photo, crop it, and then push their saved sign-up
 * profile and the photo to the server before moving on. The camera or gallery result comes into
 * onActivityResult, goes to the system crop activity, and comes back under MARK_THREE, where the
 * crop is stored in the shared AppConstants2.headImageUri and shown. Confirming or skipping calls
 * submitProfile. Its reply, and each later server reply, arrives as a broadcast on
 * HeadSelectReceiver. The receiver turns the reply into a handler message with a what code, and
 * handleDelayedMessage acts on that code. The chain is profile upload, then head upload, then a
 * fetch of the user's info, which finally opens the main page or the sex screen.
 */
package com.zalrara.la.activity.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.crop.CropUtils;
import com.zalrara.la.base.util.crop.ImageCropper;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.net2.HttpTools;

public class LaHeadSelectActivity extends LaBaseActivity implements android.view.View.OnClickListener{
	private ImageView selectedHeadView;;
	private Button cameraButton, galleryButton;
	private TextView hintText;
	/**
	 * Message what codes. FLAG_ONE and FLAG_TWO mean head upload success or failure, FLAG_THREE
	 * and FLAG_FOUR mean profile upload success or failure, and marker7 and marker8 below carry
	 * the results of the info fetch.
	 */
	private final static char FLAG_ONE = 1;
	private final static char FLAG_TWO = 2;
	private final static char FLAG_THREE = 3;
	private final static char FLAG_FOUR = 4;
	private final static char FLAG_FIVE = 5;
	private final static char FLAG_SIX = 6;
	private final char marker7 = 7;
	private final char marker8 = 8;
	private ImageCropper imageCropper = null;;
	private RelativeLayout headSelectLayout;
	private TextView wantUploadText, titleText2;

	/**
	 * Folder where saveBitmap writes a copy of the cropped head. The same file name is reused, so
	 * each new crop overwrites the previous copy.
	 */
	private String storageDir = Environment.getExternalStorageDirectory() + "/lahead/";
	private String savedHeadPath = null;
	private Bitmap selectedBitmap;
	/**
	 * Request codes for startActivityForResult: MARK_ONE for the gallery pick, MARK_TWO for the
	 * camera, MARK_THREE for the crop.
	 */
	private final static char MARK_ONE = 1;
	private final static char MARK_TWO = 2;
	private final static char MARK_THREE = 3;
	private String cropUriString = "";
	private static final String TAG = "LaHeadSelectActivity";
	// 截取后的图片路径
	Uri imageUri = null;
	/**
	 * Content Uri created before the camera launches. The MARK_TWO branch reads the photo location
	 * from this field, not from the result intent.
	 */
	private Uri cameraUri = null;
	private Button ensureButton;
	/**
	 * Cursor from the last gallery lookup, kept so that onDestroy can close it.
	 */
	private Cursor cursor = null;
	private boolean pendingFlag = false;
	/**
	 * Set by the receiver from server replies. profileUploaded stops submitProfile from running
	 * again after a success, and headUploaded decides whether FLAG_THREE still needs to upload the
	 * head.
	 */
	private boolean headUploaded = false, profileUploaded = false;
	/**
	 * Set only when the info fetch returns "41", and passed on to LaSexActivity under marker7.
	 */
	private boolean isRegistered = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.la_select_head);
		// The title views have to be looked up first, or the title and right-button setters below
		// would have nothing to act on.
		findTitleViews();
		titleText.setText(R.string.la);
		setLeftButtonIcon(R.drawable.la_back_new);
		
		// 跳过按钮
		setRightButtonTextColor(resources.getColor(R.color.la_theme_color));
		setRightButtonTextSize(18f);
		setRightButtonText(getString(R.string.la_skip));

		// The cropper is built from the shared crop settings, but cropImage below builds its own
		// crop intent.
		imageCropper = new ImageCropper(AppConstants2.cropParam);

		// One receiver handles the three server replies this screen waits for: info fetch, head
		// upload and profile upload. It tells them apart by action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_la_my_info_headselect");
		intentFilter.addAction("com.ralnetia.action_la_update_head_add");
		intentFilter.addAction("com.ralnetia.action_la_add_userinfo");
		AppUtils.registerAppReceiver(this, headSelectReceiver, intentFilter);

		// initViews runs after the receiver is registered. If an earlier crop is still held in
		// AppConstants2.headImageUri, it shows that crop straight away.
		initViews();
		
		Logger.info("fill", "select head onCreate--");
		Logger.info("fill", "性别-->" + PrefsDataProvider.getPrefInt(activity, "la_reg_sex"));
		Logger.info("fill", "地址->" + PrefsDataProvider.getPrefString(activity, "la_reg_addr"));
		Logger.info("fill", "地址长度->" + PrefsDataProvider.getPrefString(activity, "la_reg_addr").split("\\|").length);
		Logger.info("fill", "GlobalVariables.la_nickName->" + PrefsDataProvider.getPrefString(activity, "la_reg_nick"));
		Logger.info("fill", "GlobalVariables.la_height->" + PrefsDataProvider.getPrefString(activity, "la_reg_height"));
		Logger.info("fill", "GlobalVariables.la_education->" + PrefsDataProvider.getPrefInt(activity, "la_reg_edu"));
		Logger.info("fill", "GlobalVariables.la_income->" + PrefsDataProvider.getPrefInt(activity, "la_reg_income"));
		Logger.info("fill", "GlobalVariables.la_birthday->" + PrefsDataProvider.getPrefString(activity, "la_reg_birth"));
		Logger.info("fill", "GlobalVariables.la_labels->" + PrefsDataProvider.getPrefString(activity, "la_reg_label"));
		Logger.info("fill", "GlobalVariables.la_accept_chat->" + PrefsDataProvider.getPrefBoolean(activity, "la_reg_switch", true));
		Logger.info("fill", "GlobalVariables.la_register->" + PrefsDataProvider.getPrefBoolean(activity, "la_reg_register", false));
	}
	
	/**
	 * Turns each server reply broadcast into a handler message. Every reply is a JSON string in
	 * the "msg" extra, and its "result" field selects the what code. A parse failure falls to the
	 * outer catch, which closes the progress dialog and shows the exception text.
	 */
	class HeadSelectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			Bundle b = new Bundle();
			Message m = handler.obtainMessage();
			try {
				JsonObject jsonObject = new JsonObject(msg);
				String result = JsonUtils.getString(jsonObject, "result");
				String action = intent.getAction();
				if ("com.ralnetia.action_la_add_userinfo".equals(action)) {
					// 上传个人资料
					if ("0".equals(result) || "43".equals(result)) {
						profileUploaded = true;
						m.what = FLAG_THREE;
					} else {
						profileUploaded = false;
						m.what = FLAG_FOUR;
						b.putString(
								"msg",
								JsonUtils.getString(jsonObject, "reason"));
					}
				} else if ("com.ralnetia.action_la_update_head_add".equals(action)) {
					// 上传头像
					if ("0".equals(result)) {
						headUploaded = true;
						m.what = FLAG_ONE;
						b.putString(
								"msg",
								TextUtils.isEmpty(JsonUtils.getString(
										jsonObject, "picurl")) ? ""
										: JsonUtils.getString(jsonObject,
												"picurl"));
					} else {
						headUploaded = false;
						m.what = FLAG_TWO;
						b.putString(
								"msg",
								JsonUtils.getString(jsonObject, "reason"));
					}
				} else if (action.equals("com.ralnetia.action_la_my_info_headselect")) {
					// The info fetch ends the chain, so the progress dialog opened by
					// submitProfile is closed here.
					dismissProgressDialog();
						try {
							Logger.info("bb", "获取个人信息返回内容" + jsonObject.toString());
						} catch (Exception e) {
						}
						// For "0", what stays at the default 0 from obtainMessage, so the message
						// still sent below reaches only the default case. The navigation happens
						// directly through goToMainPage.
						if (result.equals("0")) {
							try {
								// The fetched "data" object is cached whole, along with the sex,
								// callflag and isay fields, before the main page opens.
								JsonObject jo = JsonUtils.getJsonObject(jsonObject, "data");
								PrefsDataProvider.setPrefString(activity, "la_jkey_get_userinfo", jo.toString());
								PrefsDataProvider.setPrefInt(activity, "PREFS_SEX_OF_LA", JsonUtils.getInt(jo, "sex"));
								PrefsDataProvider.setPrefInt(activity, "la_action_callflag", JsonUtils.getInt(jo, "callflag"));
								PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_MONOLOGUE_OF_LA", JsonUtils.getString(jo, "isay"));

							} catch (Exception e) {
								e.printStackTrace();
							}
							
							goToMainPage();
						} else if (result.equals("-99") || result.equals("500")) {
							m.what = marker8;
							goToMainPage();
						} else if(result.equals("41")) {
							m.what = marker7;
							isRegistered = true;
						} else {
							m.what = marker8;
						}
					b.putString("msg",
							JsonUtils.getString(jsonObject, "reason"));
				}
				m.setData(b);
				handler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
				activityHelper.showToast(e.toString(), Toast.LENGTH_SHORT);
			}
		}
	}

	HeadSelectReceiver headSelectReceiver = new HeadSelectReceiver();

	/**
	 * Binds the views, fills the hint with HTML-styled text, and sends taps on the head image and
	 * the three buttons to onClick.
	 */
	private void initViews() {
		wantUploadText = (TextView) findViewById(R.id.la_want_upload);
		hintText = (TextView) findViewById(R.id.la_select_head_hint);
		ensureButton = (Button) findViewById(R.id.la_select_head_ensure);
		selectedHeadView = (ImageView) findViewById(R.id.la_selected_head);
		cameraButton = (Button) findViewById(R.id.la_select_head_camera);
		galleryButton = (Button) findViewById(R.id.la_select_head_gallery);
		headSelectLayout = (RelativeLayout) findViewById(R.id.la_selecthead_ll);
		hintText.setText(Html.fromHtml("请上传本人真实的正面<font color='#E84B66'>正能量</font>照片<br/>更快通过审核和获得推荐展示机会<br/>让魅力值爆棚，获得更多异性关注<br/>非真实照片和模糊照片将不会通过审核"));

		// An earlier crop held in the shared Uri is decoded and shown again, and the "want upload"
		// prompt is hidden.
		if (AppConstants2.headImageUri != null) {
			try {
				Logger.error("la_beifen", "截图地址-->" + AppConstants2.headImageUri);
			} catch (Exception e) {
			}
			selectedHeadView.setImageBitmap(CropUtils.decodeBitmap(this, AppConstants2.headImageUri));

			wantUploadText.setVisibility(View.INVISIBLE);
		}
		
		selectedHeadView.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	startActivity(new Intent(activity, LaProfileFillInActivity.class));
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onLeftButtonClick() {
		startActivity(new Intent(activity, LaProfileFillInActivity.class));
    	finish();
	}

	@Override
	public void onClick(View view) {
		if (!AppUtils.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.la_selected_head:
				showPhotoDialog(activity);
				break;
			case R.id.la_select_head_ensure:
				// With no cropped head yet, confirming opens the photo chooser. With a head, the
				// profile is submitted only when la_reg_register is true and it has not already
				// been uploaded; otherwise the tap does nothing.
				if (AppConstants2.headImageUri == null) {
					showPhotoDialog(activity);
				} else {
					if (PrefsDataProvider.getPrefBoolean(activity,
							"la_reg_register", false)) {
						Logger.info("LaHeadSelectActivity", "是否已经上传资料-->"
								+ profileUploaded);
						if (!profileUploaded) {
							submitProfile();
						}
					}
				}
				break;
			case R.id.la_select_head_camera:
				Intent mIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(mIntent, MARK_TWO);
				break;
			case R.id.la_select_head_gallery:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The pick intent is started only if some activity can handle it. Otherwise a
				// toast asks the user to install a gallery.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(intent, MARK_ONE);
				} else {
					activityHelper.showToast("您的系统没有相册哦，请安装！");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		Logger.info("fill", "select head destory-->");
		try {
			if (null != cursor) {
				cursor.close();
			}
			if (null != headSelectReceiver) {
				unregisterReceiver(headSelectReceiver);
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}
	
	/**
	 * Builds a bottom sheet dialog offering camera, gallery or cancel. The camera and gallery
	 * choices start the same requests as the on-screen buttons and also upload log event 11005.
	 */
	public void showPhotoDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View
				.inflate(context, R.layout.la_dialog_pop_selecthead, null);
		Button camera_btn = (Button) view
				.findViewById(R.id.la_pop_btn_camera);
		Button gallery_btn = (Button) view
				.findViewById(R.id.la_pop_btn_gallery);
		Button cancel_btn = (Button) view.findViewById(R.id.la_pop_btn_cancel);
		camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent mIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					// Request code 2 equals MARK_TWO, so this result is handled by the camera
					// branch of onActivityResult.
					startActivityForResult(mIntent, 2);
					dialog.dismiss();
					BizUtil.getInstance().uploadLog(context, AppConstants2.uploadLogPrefix + ",11005" );
				}
			}
		});
		gallery_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivityForResult(intent, MARK_ONE);
						BizUtil.getInstance().uploadLog(context, AppConstants2.uploadLogPrefix + ",11005" );
					} else {
						activityHelper.showToast("您的系统没有相册哦，请安装！");
					}
					dialog.dismiss();
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}
			}
		});
		// 将布局设置给Dialog
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With TOP gravity, lp.y is an offset from the top of the screen. Setting it to the screen
		// height minus the measured sheet height pins the sheet to the bottom: for a 1920-pixel
		// screen and a 600-pixel sheet, y is 1320.
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Measuring with UNSPECIFIED specs gives the sheet's natural height, before the dialog is
		// laid out, for the offset and height below.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		int h = AppConstants2.screenHeight;
		int hd = view.getMeasuredHeight();
		lp.y = h - hd; // 新位置Y坐标
		lp.width = AppConstants2.screenWidth; // 宽度
		lp.height = view.getMeasuredHeight(); // 高度
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);
		// Slides the sheet up from a full screen height below its place to its final place over
		// 500 ms.
		TranslateAnimation nd = new TranslateAnimation(0.0F, 0.0F, h, 0.0F);
		nd.setDuration(500L);
		view.startAnimation(nd);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the three chained requests: gallery or camera results go to cropImage, and the
		// crop result updates the screen.
		switch (requestCode) {
		// 从相册选
		case MARK_ONE:
			if (resultCode == RESULT_OK && data != null) {
				try {
				String proj[] = { MediaStore.Images.Media.DATA };
				// Looks up the file path of the picked item from the MediaStore DATA column. An
				// empty path is rejected with the format toast, and the break leaves the switch.
				cursor = managedQuery(data.getData(), proj, null, null, null);
				String uri = null;
				int column_index;
				if (cursor != null) {
					column_index = cursor.getColumnIndexOrThrow(proj[0]);
					cursor.moveToFirst();
					uri = cursor.getString(column_index);
				}
				if (TextUtils.isEmpty(uri)) {
					activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
					break;
				}
				try {
					Logger.info(TAG, "图片uri-->" + uri);
				} catch (Exception e) {
				}
				// The size check comes first. A failing picture gets the "too small" toast and
				// returns before super.onActivityResult.
				boolean result = HttpTools.isImageSizeValid(uri);
				if (result) {
					// The extension after the last dot decides the format, ignoring case. For
					// example, "/DCIM/a.JPG" gives "JPG" and is cropped, "/DCIM/a.gif" is refused,
					// and a path with no dot after the first character also gets the format toast.
					int index = uri.lastIndexOf(".");
					String picType = "";
					if (index > 0) {
						Logger.info(TAG, "index = " + index);
						picType = uri.substring(index + 1);
						try {
							Logger.info(TAG, "picType = " + picType);
						} catch (Exception e) {
						}
						if (!picType.equalsIgnoreCase("png")
								&& !picType.equalsIgnoreCase("jpg")
								&& !picType.equalsIgnoreCase("jpeg")) {
							activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
						} else {
							// The original content Uri, not the file path, is what gets cropped.
							cropImage(data.getData());
							
						}
					}else{
						activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
					}
				}else{
					activityHelper.showToast("您选择的图片太小，请选择清晰大图哦",Toast.LENGTH_LONG);
					return;
				}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
				}
			}
			break;
		case MARK_TWO:
			try {
				if (resultCode == RESULT_OK) {
					// The camera result is used only while external storage is mounted. Otherwise
					// the method returns after the toast, without the super call.
					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
					if (!sdCardExist) {
						activityHelper.showToast("请插入SD卡!");
						return;
					}
					Uri uri = cameraUri;
					if (uri != null) {
						cropImage(uri);
					}
				}
			} catch (Exception e) {

			}			
			break;
		case MARK_THREE:
			try {
				// A successful crop becomes the shared head Uri. It is decoded, copied to
				// storageDir, and shown, and the buttons switch to confirm-only with the skip text
				// hidden. If the crop Uri is missing, the picker buttons and the skip text come
				// back.
				if (resultCode == RESULT_OK) {
					if (imageUri != null) {
						Logger.info("fill", "imageUri-->" + imageUri.toString());
						AppConstants2.headImageUri = imageUri;
						selectedBitmap = decodeUri(AppConstants2.headImageUri);
						saveBitmap(selectedBitmap);
						selectedHeadView.setImageBitmap(selectedBitmap);
						wantUploadText.setVisibility(View.INVISIBLE);

						cameraButton.setVisibility(View.GONE);
						galleryButton.setVisibility(View.GONE);
						ensureButton.setVisibility(View.VISIBLE);
						hideRightButtonText();
					} else {
						cameraButton.setVisibility(View.VISIBLE);
						galleryButton.setVisibility(View.VISIBLE);
						ensureButton.setVisibility(View.GONE);
						// 跳过按钮
						setRightButtonTextColor(resources.getColor(R.color.la_theme_color));
						setRightButtonTextSize(18f);
						setRightButtonText(getString(R.string.la_skip));
					}
				}
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the Uri through the content resolver and decodes it. It returns null when the stream
	 * cannot be opened or decoded, and the stream is always closed quietly.
	 */
	private Bitmap decodeUri(Uri imgUri) {
		Bitmap bitmapTemp = null;
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(imgUri);
			bitmapTemp = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			AppUtils.closeQuietly(is);
		}
		return bitmapTemp;
	}

	/** 裁剪 */
	public void cropImage(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 21);// 21
		intent.putExtra("aspectY", 26);// 26
		int w = AppConstants2.screenWidth;
		int h = AppConstants2.screenWidth * 26 / 21;
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// return-data is false, so the crop comes back only through the EXTRA_OUTPUT file and not
		// as a bitmap in the result intent.
		intent.putExtra("return-data", false);
		String str = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg")).toString();
		cropUriString = str;
		imageUri = Uri.parse(cropUriString);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, MARK_THREE);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to storageDir/lahead.jpg, creating the folder first.
	 * It skips the write with a toast when external storage is not mounted. The stream is flushed
	 * and closed in finally even after a failed compress.
	 */
	private void saveBitmap(Bitmap bitmap) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (!sdCardExist) {
			activityHelper.showToast("请插入SD卡!");
			return;
		}
		new File(storageDir).mkdirs();
		savedHeadPath = storageDir + "lahead.jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savedHeadPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		Bundle data = msg.getData();
		try {
			String str;
			switch (msg.what) {
			case FLAG_ONE:
				str = msg.getData().getString("msg");
				try {
					Logger.info("uuuj", "头像地址-->" + str);
				} catch (Exception e) {
				}
				// A null picture URL is stored as "", and the pic status pref is reset to "".
				PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_OF_LA", str == null ? "" : str);
				PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_OF_LA", "");
				activityHelper.showToast(getString(R.string.la_head_upload_succ), Toast.LENGTH_SHORT);
				
				Logger.info("bb", "获取个人信息");
				BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_headselect");
				break;
			case FLAG_TWO:
				activityHelper.showToast(getString(R.string.la_head_upload_fail), Toast.LENGTH_SHORT);
				Logger.info("bb", "获取个人信息");
				BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_headselect");
				break;
			case FLAG_THREE:
				activityHelper.showToast(getString(R.string.la_profile_upload_succ), Toast.LENGTH_SHORT);

				// After the profile is accepted, the sign-up sex becomes the stored sex. Then the
				// head is uploaded only if that has not succeeded yet and a crop exists. Otherwise
				// the flow goes straight to the info fetch. This is the path the skip button
				// takes, because it clears the head Uri.
				PrefsDataProvider.setPrefInt(activity, "PREFS_SEX_OF_LA", PrefsDataProvider.getPrefInt(activity, "la_reg_sex"));
				if (!headUploaded && AppConstants2.headImageUri != null) {
					Logger.info("la_beifen", "头像-->" + AppConstants2.headImageUri);
					BizUtil.getInstance().addHead(activity, PrefsDataProvider.getPrefInt(activity, "la_reg_sex"),
							AppConstants2.headImageUri + "", "image/png",
							"com.ralnetia.action_la_update_head_add");
				} else {
					// 获取个人信息
					Logger.info("bb", "获取个人信息");
					BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_headselect");
				}
				break;
			case FLAG_FOUR:
				// A failed profile upload ends the chain here: the dialog is closed, the server
				// reason is shown, and the screen stays open so the user can try again.
				dismissProgressDialog();
				str = data.getString("msg");
				if (!TextUtils.isEmpty(str)) {
					activityHelper.showToast(str);
				}
			
				break;
				
			case marker7:
				str = data.getString("msg");
				if (!TextUtils.isEmpty(str)) {
					activityHelper.showToast(str);
				}
				
				String reg_log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
				Logger.info("reg_log", "sex已存在的日志-->" + reg_log);
				// The 11005,11002 event is posted only if it is not in la_reg_log yet, and then it
				// is appended with a "|" separator. An empty log becomes "|11005,11002", so repeat
				// visits do not post it again.
				if (TextUtils.isEmpty(reg_log) || (!TextUtils.isEmpty(reg_log) && !reg_log.contains("11005,11002"))) {
					BizUtil.getInstance().postRealtimeLog(activity, AppConstants2.realtimeLogPrefix + ",11005,11002");
					PrefsDataProvider.setPrefString(activity, "la_reg_log", reg_log + "|" + "11005,11002");
				}
				
				Intent intent = new Intent(activity, LaSexActivity.class);
				intent.putExtra("isRegistered", isRegistered);
				startActivity(intent);
				// Saves the registered state received from the "41" reply before this screen
				// finishes.
				AppUtils.saveRegisteredState(activity, isRegistered);
				finish();
				break;
				
			case marker8:
				str = data.getString("msg");
				if (!TextUtils.isEmpty(str)) {
					activityHelper.showToast(str);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fallback when the saved sign-up data is incomplete. It shows an error, logs the 11005,11002
	 * event once, and reopens LaSexActivity with the stored la_reg_register value as the
	 * registered flag.
	 */
	private void goToSexSelect() {
		dismissProgressDialog();
		activityHelper.showToast("对不起出错了，请重新填写");
		
		String reg_log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
		Logger.info("reg_log", "sex已存在的日志-->" + reg_log);
		if (TextUtils.isEmpty(reg_log) || (!TextUtils.isEmpty(reg_log) && !reg_log.contains("11005,11002"))) {
			BizUtil.getInstance().postRealtimeLog(activity, AppConstants2.realtimeLogPrefix + ",11005,11002");
			PrefsDataProvider.setPrefString(activity, "la_reg_log", reg_log + "|" + "11005,11002");
		}
		
		Intent intent = new Intent(activity, LaSexActivity.class);
		intent.putExtra("isRegistered",
				PrefsDataProvider.getPrefBoolean(activity, "la_reg_register", false));
		AppUtils.saveRegisteredState(activity,
				PrefsDataProvider.getPrefBoolean(activity, "la_reg_register", false));
		startActivity(intent);
		finish();
	}
	
	/**
	 * Logs event 11005,12001 once, using the same dedupe on la_reg_log, saves the registered
	 * state, clears mainPageFlag, and replaces this screen with the main activity.
	 */
	private void goToMainPage() {
		final String reg_log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
		Logger.info("reg_log", "headselect已存在的日志-->" + reg_log);
		if (TextUtils.isEmpty(reg_log) || (!TextUtils.isEmpty(reg_log) && !reg_log.contains("11005,12001"))) {
			BizUtil.getInstance().postRealtimeLog(activity, AppConstants2.realtimeLogPrefix + ",11005,12001");
			PrefsDataProvider.setPrefString(activity, "la_reg_log", reg_log + "|" + "11005,12001");
		}
		Logger.info("reg_log", "headselect新的日志-->" + PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", ""));
		AppUtils.saveRegisteredState(activity, PrefsDataProvider.getPrefBoolean(activity, "la_reg_register", false));
		AppConstants2.mainPageFlag = false;
		startActivity(new Intent(activity, LaMainActivity.class));
		finish();
	}
	
	/**
	 * Checks the sign-up values saved in prefs and sends them with addUserInfo. Any missing value
	 * sends the user back through goToSexSelect instead. The progress dialog opened here is closed
	 * by the info reply or by FLAG_FOUR.
	 */
	private void submitProfile() {
		showProgressDialog("资料上传中，请稍候……");
		if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 1) {
			String address = PrefsDataProvider.getPrefString(activity, "la_reg_addr");
			// The address has to split on "|" into exactly two non-empty parts. "Province|City"
			// passes, while "Province" or "Province|" both give one part, because split drops a
			// trailing empty string.
			String[] addr = address.split("\\|");
			if (addr.length == 2) {
				if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == -1
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_nick"))
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_height"))
						|| PrefsDataProvider.getPrefInt(activity, "la_reg_edu") == -1
						|| PrefsDataProvider.getPrefInt(activity, "la_reg_income") == -1
						|| TextUtils.isEmpty(addr[0]) || TextUtils.isEmpty(addr[1])
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_birth"))
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_label"))) {
					goToSexSelect();
				} else {
					// For sex 1, education and income must be set (not -1) and are sent. The
					// address becomes the two region fields, and the field in between is sent
					// empty.
					BizUtil.getInstance().addUserInfo(
							activity,
							PrefsDataProvider.getPrefInt(activity, "la_reg_sex") + "",
							PrefsDataProvider.getPrefString(activity, "la_reg_nick"),
							PrefsDataProvider.getPrefString(activity, "la_reg_height"),
							PrefsDataProvider.getPrefInt(activity, "la_reg_edu") + "",
							PrefsDataProvider.getPrefInt(activity, "la_reg_income") + "", addr[0],
							addr[1], "",
							PrefsDataProvider.getPrefString(activity, "la_reg_birth"),
							PrefsDataProvider.getPrefString(activity, "la_reg_label"),
							PrefsDataProvider.getPrefBoolean(activity, "la_reg_switch", true));
				}
			} else {
				goToSexSelect();
			}
		} else if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 2) {
			String address = PrefsDataProvider.getPrefString(activity, "la_reg_addr");
			String[] addr = address.split("\\|");
			if (addr.length == 2) {
				if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == -1
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_nick"))
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_height"))
						|| TextUtils.isEmpty(addr[0]) || TextUtils.isEmpty(addr[1])
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_birth"))
						|| TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_label"))) {
					goToSexSelect();
				} else {
					BizUtil.getInstance().addUserInfo(
							activity,
							PrefsDataProvider.getPrefInt(activity, "la_reg_sex") + "",
							PrefsDataProvider.getPrefString(activity, "la_reg_nick"),
							PrefsDataProvider.getPrefString(activity, "la_reg_height"), "",
							"", addr[0], addr[1], "",
							PrefsDataProvider.getPrefString(activity, "la_reg_birth"),
							PrefsDataProvider.getPrefString(activity, "la_reg_label"),
							PrefsDataProvider.getPrefBoolean(activity, "la_reg_switch", true));
				}
			} else {
				goToSexSelect();
			}
		}else{
			goToSexSelect();
		}
	}
	
	@Override
	protected void onRightButtonClick() {
		AppConstants2.headImageUri = null;
		if (PrefsDataProvider.getPrefBoolean(activity, "la_reg_register", false)) {
			Logger.info("LaHeadSelectActivity", "是否已经上传资料-->"
					+ profileUploaded);
			if (!profileUploaded) {
				submitProfile();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking for the analytics agent, paired with the end calls in onPause.
		MobclickAgent.onPageStart("头像选择"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("头像选择"); // 统计页面
		MobclickAgent.onPause(this);
	}
}
