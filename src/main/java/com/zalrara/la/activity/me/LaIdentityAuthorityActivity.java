/*
 * Lets a signed-in user photograph or pick the front and back of an identity card, uploads each
 * image, and then submits both returned attachment references for verification. Tapping a card
 * area opens a bottom dialog, and the camera or gallery result comes back through onActivityResult
 * to handleResult, which resolves a file path, checks the extension and calls uploadImage. Each
 * upload, and the final submission, answers by a broadcast to IdentityReceiver. That receiver sets
 * the per-side uploaded flag and attachment reference that the submit button later requires. When
 * stored preferences show the card was already submitted, the page only displays the saved images
 * and ignores taps.
 */
package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import json.JsonObject;

/**
 * 身份认证页
 * 
 */
public class LaIdentityAuthorityActivity extends LaBaseActivity implements View.OnClickListener {
	/** 请求码：拍照（正面） */
	private static final int REQUEST_FRONT_CAMERA = 0;
	/** 请求码：相册（正面） */
	private static final int REQUEST_FRONT_GALLERY = 1;
	/** 请求码：拍照（背面） */
	private static final int REQUEST_BACK_CAMERA = 2;
	/** 请求码：相册（背面） */
	private static final int REQUEST_BACK_GALLERY = 3;
	/**
	 * These char constants widen to int when assigned to Message.what, so the front and back
	 * upload notifications carry the codes 1 and 3.
	 */
	private static final char MSG_FRONT_UPLOADED = 0x01;
	private static final char MARK_SECOND = 0x02;
	private static final char MSG_BACK_UPLOADED = 0x03;
	private static final char MARK_FOURTH = 0x04;
	private static final String LOG_TAG = "LaIdentityAuthorityActivity";

	private RelativeLayout cardFrontLayout;
	private RelativeLayout cardFrontExampleLayout;
	private RelativeLayout cardBackLayout;
	private RelativeLayout cardBackExampleLayout;
	private ImageView cardFrontImage;
	private ImageView cardFrontExampleImage;
	private ImageView cardBackImage;
	private ImageView cardBackExampleImage;
	private TextView frontHintOne;
	private TextView frontHintTwo;
	private TextView backHintOne;
	private TextView backHintTwo;
	/**
	 * Set either by openCamera, as a new media-store row the camera writes into, or by
	 * handleResult from a gallery pick. handleResult then queries this URI for the file path.
	 */
	private Uri frontImageUri;
	private Uri backImageUri;
	/**
	 * Holds the result of the latest media-store lookup in handleResult and is reset to null
	 * before each query, so a failed lookup never reuses an older path.
	 */
	private String imagePath;
	/**
	 * Read from the stored user info in onCreate and passed to uploadImage as the sender of each
	 * image.
	 */
	private String userId;

	/**
	 * Becomes true only when the matching upload broadcast reports result "0", and goes back to
	 * false on failure. The submit button needs both flags.
	 */
	private boolean frontUploaded;
	private boolean backUploaded;

	private DisplayImageOptions imageOptions;
	/**
	 * All four sizes are in pixels, computed once in onCreate from the screen width and density.
	 */
	private int cellWidth;
	private int imageSide;
	private int margin;
	private int gapSize;

	private Button uploadButton;

	/** 广播 ：身份认证相关请求 */
	private IdentityReceiver receiver16 = new IdentityReceiver();

	/**
	 * Handles the two per-side upload replies and the final submission reply. For each one it
	 * dismisses the progress dialog and parses the "msg" extra as JSON, whose "result" of "0"
	 * means success.
	 */
	class IdentityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = new Bundle();
			// A message is obtained for every action but is only sent to the handler after a
			// successful upload.
			Message msg2Activity = handler.obtainMessage();

			if ("com.ralnetia.action_la_upload_card_front".equals(action)) {
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonObj = new JsonObject(msg);
					String result = JsonUtils.getString(jsonObj, "result");

					Logger.info("LaLa", "上传图片返回-->" + jsonObj.toString());
					if ("0".equals(result)) {
						frontUploaded = true;
						frontAttachmentUri = JsonUtils.getString(jsonObj, "atturi");
						frontHintOne.setVisibility(View.GONE);
						frontHintTwo.setVisibility(View.GONE);
						cardFrontImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file://" + frontImagePath, cardFrontImage, imageOptions);

						// Notifies the inherited handler, passing the returned attachment
						// reference in the message data under "atturi".
						msg2Activity.what = MSG_FRONT_UPLOADED;
						b.putString("atturi", JsonUtils.getString(jsonObj, "atturi"));
						msg2Activity.setData(b);
						handler.sendMessage(msg2Activity);
					} else {
						// A non-zero result clears the flag and reference and shows the hints
						// again, so the user must pick this side anew before submitting.
						frontUploaded = false;
						frontAttachmentUri = "";
						frontHintOne.setVisibility(View.VISIBLE);
						frontHintTwo.setVisibility(View.VISIBLE);
						cardFrontImage.setVisibility(View.GONE);

						Logger.info("LaLa", "上传图片失败-->");
					}
				} catch (Exception e) {
					// Reached when "msg" is missing or is not valid JSON. The state is reset
					// exactly as on a failed result, and an error toast is added.
					frontUploaded = false;
					frontAttachmentUri = "";
					frontHintOne.setVisibility(View.VISIBLE);
					frontHintTwo.setVisibility(View.VISIBLE);
					cardFrontImage.setVisibility(View.GONE);
					activityHelper.showToast("对不起，出错了哦，请重试");
				}
			} else if ("com.ralnetia.action_la_upload_card_back".equals(action)) {
				// Mirrors the front branch for the back side, using backImagePath and
				// MSG_BACK_UPLOADED.
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonObj = new JsonObject(msg);
					String result = JsonUtils.getString(jsonObj, "result");

					Logger.info("LaLa", "上传图片返回-->" + jsonObj.toString());
					if ("0".equals(result)) {
						backUploaded = true;
						backAttachmentUri = JsonUtils.getString(jsonObj, "atturi");
						backHintOne.setVisibility(View.GONE);
						backHintTwo.setVisibility(View.GONE);
						cardBackImage.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file://" + backImagePath, cardBackImage, imageOptions);

						msg2Activity.what = MSG_BACK_UPLOADED;
						b.putString("atturi", JsonUtils.getString(jsonObj, "atturi"));
						msg2Activity.setData(b);
						handler.sendMessage(msg2Activity);
					} else {
						backUploaded = false;
						backAttachmentUri = null;
						backHintOne.setVisibility(View.VISIBLE);
						backHintTwo.setVisibility(View.VISIBLE);
						cardBackImage.setVisibility(View.GONE);

						Logger.info("LaLa", "上传图片失败-->");
					}
				} catch (Exception e) {
					backUploaded = false;
					backAttachmentUri = null;
					backHintOne.setVisibility(View.VISIBLE);
					backHintTwo.setVisibility(View.VISIBLE);
					cardBackImage.setVisibility(View.GONE);
					activityHelper.showToast("对不起，出错了哦，请重试");
				}
			} else if ("com.ralnetia.action_la_identity_authority".equals(action)) {
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonObj = new JsonObject(msg);
					String result = JsonUtils.getString(jsonObj, "result");

					Logger.info("LaLa", "上传认证资料返回-->" + jsonObj.toString());
					// After a successful submission the page records status "0" and both
					// references locally. initViews reads these on the next visit to show the
					// read-only state.
					if ("0".equals(result)) {
						// 记录日志
						BizUtil.getInstance().uploadLog(activity, AppConstants2.loginUserId + "");

						// 更新认证信息
						PrefsDataProvider.setPrefString(activity, "PREFS_INTERIOR_ID_CARD_STATUS", "0");
						PrefsDataProvider.setPrefString(activity, "PREFS_ID_CARD_FRONT", frontAttachmentUri);
						PrefsDataProvider.setPrefString(activity, "PREFS_ID_CARD_BACK", backAttachmentUri);
						// Announces the successful verification to other receivers and requests a
						// refresh of the user's profile through the given action.
						activity.sendBroadcast(new Intent("com.ralnetia.action_la_identity_authority_succ"));
						BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");

						// When the stored switch is "yes", the result page opens with the
						// server-supplied "count"; otherwise a long toast is shown. Either way
						// this page closes.
						if (PrefsDataProvider.getPrefStringOrDefault(activity, "la_authority_num_swich", "")
								.equals("yes")) {
							String count = JsonUtils.getString(jsonObj, "count");
							Intent intent2authResult = new Intent(activity, LaAuthorityResultActivity.class);
							intent2authResult.putExtra("type", "card");
							intent2authResult.putExtra("count", count);
							startActivity(intent2authResult);
							finish();
						} else {
							activityHelper.showToast(resources.getString(R.string.la_authority_commit_succ_hint5),
									Toast.LENGTH_LONG);
							finish();
						}
					} else {
						// A failed submission shows the server's "reason" text when present, and a
						// generic error toast when it is empty.
						String reason = JsonUtils.getString(jsonObj, "reason");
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

	/**
	 * These are built in onCreate before initViews runs, because initViews applies them to the
	 * tiles; calling initViews earlier would pass null params.
	 */
	private LinearLayout.LayoutParams squareParams = null;
	private LinearLayout.LayoutParams rectParams = null;
	private RelativeLayout.LayoutParams thumbParams = null;
	private RelativeLayout.LayoutParams hintParams = null;

	/**
	 * Filled by managedQuery in handleResult, which ties the cursor's lifetime to this activity.
	 */
	private Cursor queryCursor = null;

	/**
	 * Local paths of the chosen images. They are set just before uploading so the receiver can
	 * show the same file once the upload succeeds.
	 */
	private String frontImagePath = "";
	private String backImagePath = "";
	private String frontAttachmentUri = "";
	private String backAttachmentUri = "";

	/** 是否可以上传 */
	private boolean uploadEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_identity_authority);
		findTitleViews();
		titleText.setText(R.string.la_card_authority);
		setLeftButtonIcon(R.drawable.la_back_new);

		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		if (TextUtils.isEmpty(userId)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		}

		// Every load state falls back to the default picture. RGB_565 uses 2 bytes per pixel
		// instead of 4, and considerExifParams lets camera rotation tags turn the image upright.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.la_pic_default)
				.showImageForEmptyUri(R.drawable.la_pic_default).showImageOnFail(R.drawable.la_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

		// 单位像素
		cellWidth = (int) ((AppConstants2.screenWidth - 30 * AppConstants2.density) / 2);
		// Example: for a screen 1080 px wide at density 3, cellWidth = (1080 − 90) / 2 = 495,
		// gapSize = 30, imageSide = 465 and margin = 9.
		gapSize = (int) (10 * AppConstants2.density);
		imageSide = cellWidth - gapSize;
		margin = (int) (3 * AppConstants2.density);

		Logger.info("LaOther", "gap-->" + gapSize);
		Logger.info("LaOther", "width_one-->" + cellWidth);
		Logger.info("LaOther", "width_two-->" + imageSide);
		Logger.info("LaOther", "margin-->" + margin);

		// In that example the card tiles are 525 × 525 and the sample tiles are 465 wide by 525
		// high. Each tile gets a left and right margin of 9.
		squareParams = new LinearLayout.LayoutParams(cellWidth + gapSize, cellWidth + gapSize);
		squareParams.setMargins(margin, 0, margin, 0);

		rectParams = new LinearLayout.LayoutParams(imageSide, cellWidth + gapSize);
		rectParams.setMargins(margin, 0, margin, 0);

		// The sample images inside their tiles are squares of imageSide, 465 × 465 in the example.
		thumbParams = new RelativeLayout.LayoutParams(imageSide, imageSide);

		hintParams = new RelativeLayout.LayoutParams(imageSide, gapSize * 2);

		// Must follow the layout-parameter setup above.
		initViews();

		// The receiver listens for the two upload actions and the submission action passed to
		// BizUtil; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_upload_card_front");
		filter.addAction("com.ralnetia.action_la_upload_card_back");
		filter.addAction("com.ralnetia.action_la_identity_authority");
		AppUtils.registerAppReceiver(this, receiver16, filter);

		// The tile and both hint texts of a side all lead to the same onClick case, so tapping
		// anywhere on a side opens the photo-source dialog.
		cardFrontLayout.setOnClickListener(this);
		frontHintOne.setOnClickListener(this);
		frontHintTwo.setOnClickListener(this);
		cardBackLayout.setOnClickListener(this);
		backHintOne.setOnClickListener(this);
		backHintTwo.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
	}

	/**
	 * Binds the views, sizes the tiles, and then picks one of two states from the stored card
	 * status: read-only with the saved images, or editable with hints.
	 */
	private void initViews() {
		uploadButton = (Button) findViewById(R.id.la_upload_ensure);

		cardFrontLayout = (RelativeLayout) findViewById(R.id.rl_card_front);
		cardFrontExampleLayout = (RelativeLayout) findViewById(R.id.rl_card_front_example);
		cardBackLayout = (RelativeLayout) findViewById(R.id.rl_card_back);
		cardBackExampleLayout = (RelativeLayout) findViewById(R.id.rl_card_back_example);

		cardFrontImage = (ImageView) findViewById(R.id.iv_card_front);
		cardFrontExampleImage = (ImageView) findViewById(R.id.la_iv_card_front_example);
		cardBackImage = (ImageView) findViewById(R.id.iv_card_back);
		cardBackExampleImage = (ImageView) findViewById(R.id.la_iv_card_back_example);

		frontHintOne = (TextView) findViewById(R.id.la_tv_front_hint1);
		frontHintTwo = (TextView) findViewById(R.id.la_tv_front_hint2);
		backHintOne = (TextView) findViewById(R.id.la_tv_back_hint1);
		backHintTwo = (TextView) findViewById(R.id.la_tv_back_hint2);

		cardFrontLayout.setLayoutParams(squareParams);
		cardFrontExampleLayout.setLayoutParams(rectParams);
		cardBackLayout.setLayoutParams(squareParams);
		cardBackExampleLayout.setLayoutParams(rectParams);

		cardFrontExampleImage.setLayoutParams(thumbParams);
		cardBackExampleImage.setLayoutParams(thumbParams);

		String interiorStatus = PrefsDataProvider.getPrefStringOrDefault(activity,
				"PREFS_INTERIOR_ID_CARD_STATUS", "0");
		// A missing status preference counts as "0", so both "0" and "1" lead to the read-only
		// state.
		if ("0".equals(interiorStatus) || "1".equals(interiorStatus)) {
			frontHintOne.setVisibility(View.GONE);
			frontHintTwo.setVisibility(View.GONE);
			cardFrontImage.setVisibility(View.VISIBLE);
			backHintOne.setVisibility(View.GONE);
			backHintTwo.setVisibility(View.GONE);
			cardBackImage.setVisibility(View.VISIBLE);

			if ("0".equals(interiorStatus)) {
				((TextView) findViewById(R.id.authority_hint)).setText(activity.getResources().getString(
						R.string.la_authority_status0));
			} else if ("1".equals(interiorStatus)) {
				((TextView) findViewById(R.id.authority_hint)).setText(activity.getResources().getString(
						R.string.la_authority_status1));
			}

			// The stored attachment references are handed straight to the image loader as the
			// image URIs.
			String cardCorver = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_ID_CARD_FRONT", "");
			String portrait = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_ID_CARD_BACK", "");
			imageLoader.displayImage(cardCorver, cardFrontImage, imageOptions);
			imageLoader.displayImage(portrait, cardBackImage, imageOptions);

			// With uploadEnabled false, onClick ignores the tiles and the submit button, and the
			// grey background shows that state.
			uploadEnabled = false;
			uploadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_btn_dating_agree_gray));
		} else {
			((TextView) findViewById(R.id.authority_hint)).setText(activity.getResources().getString(
					R.string.la_identity_card_hint));
			// Any other status shows the hints and hides the images, which leaves the page ready
			// for new uploads.
			frontHintOne.setVisibility(View.VISIBLE);
			frontHintTwo.setVisibility(View.VISIBLE);
			cardFrontImage.setVisibility(View.GONE);
			backHintOne.setVisibility(View.VISIBLE);
			backHintTwo.setVisibility(View.VISIBLE);
			cardBackImage.setVisibility(View.GONE);

			uploadEnabled = true;
			uploadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.la_confirm_btn_selector));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; auto-repeated key events fall through to
		// super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { // 表示按返回键
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Any exception from unregistering is swallowed, so super.onDestroy still runs.
		try {
			if (receiver16 != null) {
				unregisterReceiver(receiver16);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Taps that AppUtils counts as a fast double click are dropped, which keeps one tap from
		// opening two dialogs or sending two submissions.
		if (!AppUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.la_upload_ensure:// 确定上传
				if (uploadEnabled) {
					// Submission needs both sides uploaded; the references sent are those stored
					// by IdentityReceiver.
					if (frontUploaded && backUploaded) {
						showProgressDialog("正在提交……");
						BizUtil.getInstance().uploadIdCard(activity, frontAttachmentUri, backAttachmentUri,
								"com.ralnetia.action_la_identity_authority");
					} else {
						// The front is checked first, so when both sides are missing only the
						// front prompt appears.
						if (!frontUploaded) {
							activityHelper.showToast("请上传身份证正面照片");
						} else if (!backUploaded) {
							activityHelper.showToast("请上传身份证背面照片");
						}
					}
				}
				break;
			case R.id.rl_card_front:
			case R.id.la_tv_front_hint1:
			case R.id.la_tv_front_hint2:
				if (uploadEnabled) {
					final String params = "front";
					showPhotoSourceDialog(activity, params);
				}
				break;
			case R.id.rl_card_back:
			case R.id.la_tv_back_hint1:
			case R.id.la_tv_back_hint2:
				if (uploadEnabled) {
					final String params = "back";
					showPhotoSourceDialog(activity, params);
				}
				break;
			}
		}

	}

	@Override
	protected void onLeftButtonClick() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
	}

	/**
	 * 选择拍照或者相册照片的弹窗
	 */
	public void showPhotoSourceDialog(Context context, String params) {
		// Copied into a final local so that the anonymous button listeners below can read it.
		final String side = params;
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		final View view = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);

		Button btnCamera;
		Button btnGallery;
		Button btnCancel;

		btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
		btnGallery = (Button) view.findViewById(R.id.la_pop_btn_gallery);
		btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					// The camera or gallery intent is started before the dialog is dismissed, and
					// its result later comes back to onActivityResult.
					openCamera(side);
					dialog.dismiss();
				}
			}
		});

		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					openGallery(side);
					dialog.dismiss();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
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
		final WindowManager.LayoutParams lp = window.getAttributes();

		// With top gravity, y = screenHeight − view height places the dialog at the bottom. For
		// example, 1920 − 600 = 1320 px.
		window.setGravity(Gravity.TOP);
		lp.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measuring with UNSPECIFIED specs gives the layout's natural height before the dialog is
		// shown, which is needed for the y and height values.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		lp.y = AppConstants2.screenHeight - view.getMeasuredHeight();

		lp.width = AppConstants2.screenWidth;
		lp.height = view.getMeasuredHeight();
		lp.alpha = 1.0f;
		window.setAttributes(lp);

		// Slides the content up from one screen height below its place over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
		dialog.show();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog2) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	/**
	 * 打开相机
	 */
	private void openCamera(String params) {
		// 拍照前，检测有没有SD卡
		String storageState = Environment.getExternalStorageState();
		try {
			// The camera is used only when external storage is mounted. An empty media-store row
			// is inserted to get a URI for the camera to write into, and that URI is kept in a
			// field for handleResult.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				if ("front".equals(params)) {
					frontImageUri = getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					it.putExtra(MediaStore.EXTRA_OUTPUT, frontImageUri);
					startActivityForResult(it, REQUEST_FRONT_CAMERA);
				} else if ("back".equals(params)) {
					backImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					it.putExtra(MediaStore.EXTRA_OUTPUT, backImageUri);
					startActivityForResult(it, REQUEST_BACK_CAMERA);
				}
			} else {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception here, such as a failed insert, shows the same storage toast as an
			// unmounted card.
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 打开相册
	 */
	private void openGallery(String params) {
		// ACTION_PICK: 从外部存储的图片中选择一项并返回
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// ACTION_PICK asks for one image from the external media store. The resolveActivity check
		// keeps startActivityForResult from being called when no app can handle the intent.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (intent.resolveActivity(getPackageManager()) != null) {// 如果有程序处理intent
			if ("front".equals(params)) {
				startActivityForResult(intent, REQUEST_FRONT_GALLERY);
			} else if ("back".equals(params)) {
				startActivityForResult(intent, REQUEST_BACK_GALLERY);
			}
		} else {
			activityHelper.showToast("您的系统没有相册哦，请安装！");// 没有程序处理intent提示客户安装
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled results are ignored, and exceptions from handleResult are swallowed;
		// super.onActivityResult is called in every case.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case REQUEST_FRONT_CAMERA:
				case REQUEST_FRONT_GALLERY:
					handleResult(requestCode, intent, "front");
					break;
				case REQUEST_BACK_CAMERA:
				case REQUEST_BACK_GALLERY:
					handleResult(requestCode, intent, "back");
					break;
				}
			} catch (Exception e) {

			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 处理相机或相册返回结果
	 */
	private void handleResult(int requestCode, Intent intent, String params) {
		// Gets the image URI (from the returned intent for the gallery, from the stored field for
		// the camera), looks up its file path, accepts only png, jpg or jpeg, and starts the
		// upload for the given side.
		try {
			// 防止没有找到
			if (requestCode == REQUEST_FRONT_GALLERY || requestCode == REQUEST_BACK_GALLERY) {
				// Only gallery results are checked for data, because the camera writes into the
				// URI stored by openCamera.
				if (intent == null) {
					activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
					return;
				} else {
					if ("front".equals(params)) {
						frontImageUri = intent.getData();
						if (frontImageUri == null) {
							activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
							return;
						}
					} else if ("back".equals(params)) {
						backImageUri = intent.getData();
						if (backImageUri == null) {
							activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
							return;
						}
					}

				}
			}
			// 获取图片路径
			try {
				// The DATA column of the media store holds the image's file-system path.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				imagePath = null;
				if ("front".equals(params)) {
					queryCursor = managedQuery(frontImageUri, proj, null, null, null);
				} else if ("back".equals(params)) {
					queryCursor = managedQuery(backImageUri, proj, null, null, null);
				}

				// 按我个人理解 这个是获得用户选择的图片的索引值
				if (queryCursor != null) {
					// A missing column throws here, and the catch below shows an error toast and
					// stops without uploading.
					int column_index = queryCursor.getColumnIndexOrThrow(proj[0]);
					// 将光标移至开头 ，这个很重要，
					// 不小心很容易引起越界
					queryCursor.moveToFirst();
					// 最后根据索引值获取图片路径
					imagePath = queryCursor.getString(column_index);
				}
			} catch (Exception e) {
				Logger.info(LOG_TAG, "对不起，出错了，请重试111！" + e.toString());
				activityHelper.showToast("对不起，出错了，请重试！", Toast.LENGTH_LONG);
				e.printStackTrace();
				return;
			}
			// Example: "/sdcard/DCIM/a.JPG" gives suffix "JPG", which matches "jpg" ignoring case
			// and is uploaded. "/sdcard/DCIM/a" has no dot and gets the format toast.
			if (imagePath != null && imagePath.length() > 4) {
				int slash = imagePath.lastIndexOf("/");
				// 得到图片名（结果未使用）
				imagePath.substring(slash + 1);

				// 得到后缀名
				int i = imagePath.lastIndexOf(".");
				// A dot only inside a directory name yields a suffix containing "/", which fails
				// the format check.
				if (i > 0) {// 确定存在后缀名
					Logger.info(LOG_TAG, "index = " + i);
					String suffix = imagePath.substring(i + 1);
					if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpg")
							|| suffix.equalsIgnoreCase("jpeg")) {
						if ("front".equals(params)) {
							frontImagePath = imagePath;
							// The path is stored for the side before the upload starts, so it is
							// ready when the broadcast arrives.
							uploadImage(imagePath, "2", "com.ralnetia.action_la_upload_card_front");
						} else if ("back".equals(params)) {
							backImagePath = imagePath;
							uploadImage(imagePath, "2", "com.ralnetia.action_la_upload_card_back");
						}
					} else {
						activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
					}
				} else {
					activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
				}
			} else {
				activityHelper.showToast("对不起，您选择的图片文件不正确", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			Logger.info(LOG_TAG, "对不起，出错了，请重试222！" + e.toString());
			activityHelper.showToast("对不起，出错了，请重试！", Toast.LENGTH_LONG);
			e.printStackTrace();
		}
	}

	/**
	 * 上传证件照片，结果通过广播返回
	 */
	private void uploadImage(String path, String backId, String broadCast) {
		// The size limit defaults to 500. It is replaced by the "normal" value of the stored JSON
		// unless that value is -1000; a missing or unparsable preference keeps 500.
		int smallSize = 500;
		try {
			JsonObject jsonObject = new JsonObject(PrefsDataProvider.getPrefString(activity,
					"la_base_photo_max_size"));
			int size = JsonUtils.getInt(jsonObject, "normal");
			if (size != -1000) {
				smallSize = size;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showProgressDialog("正在上传……");
		Logger.info("LaLa", "图片地址-->" + path);
		// The last path segment is the file name; for example, "/storage/x/card.jpg" gives
		// "card.jpg".
		String[] s = path.split("\\/");
		Logger.info("LaLa", "图片地址-->" + s[s.length - 1]);
		// The upload's reply comes back as a broadcast with the given action, which
		// IdentityReceiver handles.
		BizUtil.getInstance().sendImMessage(activity, userId, backId, "0", path, "1", s[s.length - 1], broadCast, 0,
				"empty", smallSize);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking started here is ended in onPause, so the two calls stay
		// paired.
		MobclickAgent.onPageStart("身份认证页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("身份认证页"); // 统计页面
		MobclickAgent.onPause(this);
	}
}
