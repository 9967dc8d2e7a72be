/*
 * Lets the user write a short post, attach up to three photos and an optional place, then submit
 * it. Photos are taken by camera or picked from the gallery, checked by file extension and
 * uploaded one at a time through BizUtil. Each upload result comes back as a broadcast, and
 * TrendResultReceiver inserts the returned attachment into photoList. The activity and
 * PhotoGridAdapter share photoList, which keeps an "add" placeholder at its end while it holds
 * fewer than three photos. Submitting sends the uploaded attachment ids, the text and the place.
 * The outcome arrives as a second broadcast, which closes the screen on success.
 */
package com.zalrara.la.activity.trend;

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
import android.graphics.Color;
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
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

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;

public class LaTrendReleaseActivity extends LaBaseActivity implements
		OnClickListener {

	/**
	 * Request codes that onActivityResult switches on. handlePickResult tests the literal 1, which
	 * is REQUEST_GALLERY.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_LOCATION = 2;
	private static final char CONTROL_CHAR_ONE = 1;
	private static final char CONTROL_CHAR_TWO = 2;
	/**
	 * Holds the image Uri for the pick in progress. openCamera sets it before launching the
	 * camera, and handlePickResult sets it from a gallery result. handlePickResult then queries it
	 * for a file path.
	 */
	private Uri mediaUri;
	private String imagePath; // 图片地址
	private String userId;

	private String address = "";
	private String positionName = "";
	/**
	 * The initial coordinates. The delete-position button restores these same values, and
	 * onRightButtonClick sends them unchanged when no place was chosen.
	 */
	private double longitude = 9999.0;
	private double latitude = 9999.0;

	private final static String TAG = "LaTrendReleaseActivity";
	private List<String[]> photoList = null;
	private PhotoGridAdapter photoAdapter;
	private Cursor cursor = null;
	private GridView photoGrid;
	private EditText contentInput;
	private TextView positionText;
	private RelativeLayout positionLayout;
	private String gender = "";
	private DisplayImageOptions maleImageOptions;
	private DisplayImageOptions femaleImageOptions;
	/**
	 * Shared by every image load in the grid, so each URI fades in only the first time it is
	 * shown.
	 */
	private ImageLoadingListener imageLoadingListener = new PhotoFadeInListener();

	/**
	 * Registered in onCreate for both the release and upload actions, and unregistered in
	 * onDestroy.
	 */
	private TrendResultReceiver resultReceiver = new TrendResultReceiver();
	/**
	 * Overwritten in onCreate with density times 10 pixels. It adds one spacing per row to the
	 * grid height in getView.
	 */
	private int gridSpacing = 20;
	private LinearLayout.LayoutParams gridLayoutParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_release_trend);
		findTitleViews();
		titleText.setText(R.string.la_trend_release);
		setLeftButtonIcon(R.drawable.la_back_new);
		setRightButtonText(resources.getString(R.string.la_ensure));
		gender = PrefsDataProvider.getUserInfoValue(activity, "sex");
		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		// Both the gender and the uid preference are needed: gender picks the placeholder image
		// set, and userId is passed to every upload.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gender)) {
			activityHelper.showToast("对不起，出错了");
			finish();
		}
		initViews();
		// Listens for the release action passed to pubFeed and the upload action passed to
		// uploadImage, so both server replies reach TrendResultReceiver.
		IntentFilter filter = new IntentFilter(
				"com.ralnetia.action_la_trend_release");
		filter.addAction("com.ralnetia.action_la_upload_trend_img");
		AppUtils.registerAppReceiver(this, resultReceiver, filter);
		gridSpacing = (int) (AppConstants2.density * 10);
		ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mScrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// Checks run in this order, and the first failure shows a toast and stops: text blank
		// after trimming, raw text over 80 characters, special characters, no photo besides the
		// placeholder.
		if (contentInput.getText().toString().trim().length() <= 0) {
			activityHelper.showToast("亲，动态内容不能为空哦~");
			return;
		}
		if (contentInput.getText().toString().length() > 80) {
			activityHelper.showToast("亲，动态内容不能超过80个字符哦~");
			return;
		}
		if(AppUtils.containsSpecialChars(contentInput.getText().toString())){
			activityHelper.showToast("亲，动态内容不能包含特殊字符哦~");
			return;
		}
		// A list holding only the placeholder means nothing has been uploaded yet.
		if (photoList.size() == 1 && "add".equals(photoList.get(0)[2])) {
			activityHelper.showToast("亲，请至少上传一张照片哦~");
			return;
		}
		showProgressDialog("正在提交……");
		String images = "";
		// Joins the attachment ids (index 2) of real photos with commas, skipping the placeholder.
		for (String[] aphoto : photoList) {
			if (!"add".equals(aphoto[2])) {
				images += aphoto[2] + ",";
			}
		}
		// Removes the trailing comma, for example "a1,b2," becomes "a1,b2".
		if (images.length() > 4) {
			images = images.substring(0, images.length() - 1);
		}
		Logger.info("yasuo", "动态图片-->" + images);
		String content = contentInput.getText().toString().trim();
		String location = "";
		// If the label still reads the default text, no place was picked and an empty location is
		// sent.
		if (resources.getString(R.string.la_trend_position).equals(
				positionText.getText().toString())) {
			location = "";
		} else {
			location = positionText.getText().toString();
		}
		Logger.info("yasuo", "动态经度-->" + longitude);
		Logger.info("yasuo", "动态纬度-->" + latitude);
		Logger.info("yasuo", "动态address-->" + location);
		// The reply is broadcast with the release action and handled in TrendResultReceiver, which
		// dismisses the progress dialog shown above.
		BizUtil.getInstance().pubFeed(activity, images, "", "", "", "", content,
				location, Double.toString(longitude),
				Double.toString(latitude), "com.ralnetia.action_la_trend_release");
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		photoGrid = (GridView) findViewById(R.id.la_gv_photos);
		contentInput = (EditText) findViewById(R.id.la_et_trend_content);
		positionText = (TextView) findViewById(R.id.tv_trend_position);
		positionLayout = (RelativeLayout) findViewById(R.id.la_rl_trend_position);
		positionLayout.setOnClickListener(this);
		// If photoList already has entries and fewer than three, a placeholder is appended unless
		// the last entry is one already. Otherwise a fresh list holding only the placeholder is
		// created.
		if (photoList != null && photoList.size() > 0) {
			if (photoList.size() < 3
					&& !"add".equals(photoList.get(photoList.size() - 1)[0])) {
				photoList.add(new String[] { "add", "add", "add" });
			}
		} else {
			photoList = new ArrayList<String[]>();
			photoList.add(new String[] { "add", "add", "add" });
		}
		photoAdapter = new PhotoGridAdapter(this, photoList, imageLoader,
				photoGrid);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Tapping the placeholder opens the camera/gallery chooser. Tapping a photo
				// removes it.
				if ("add".equals(photoList.get(position)[2])) {
					showPhotoPicker(activity);
				} else {
					try {
						photoList.remove(position);
						// After a removal a placeholder is re-added when the list is empty or its
						// last entry is a photo. For example, removing one of three photos leaves
						// two photos plus "add".
						if (photoList.isEmpty()
								|| !"add".equals(photoList.get(photoList.size() - 1)[2])) {
							photoList.add(new String[] { "add", "add", "add" });
						}
						photoAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * 图片加载第一次显示监听器
	 * 
	 */
	private static class PhotoFadeInListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it persists across instances until onDestroy clears it.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					// Runs a 100 ms fade only on the first completed load of a URI, then records
					// the URI so later reloads show at once.
					FadeInBitmapDisplayer.animate(imageView, 100);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * Binds photoList to the grid, showing the add icon for the placeholder and a loaded image
	 * plus delete mark for each photo. It also resizes the GridView to fit the number of rows.
	 */
	class PhotoGridAdapter extends BaseAdapter {
		private class PhotoViewHolder {
			ImageView photoView;
			ImageView deleteView;
		}

		private List<String[]> photos;
		private Context context;
		private ImageLoader imageLoader;
		private GridView gridView;
		private LayoutInflater inflater;

		@Override
		public Object getItem(int position) {
			return getPhoto(position);
		}

		public PhotoGridAdapter() {
			super();
		}

		public PhotoGridAdapter(Context context, List<String[]> photos,
				ImageLoader imageLoader, GridView gridView) {
			super();
			this.context = context;
			this.photos = photos;
			this.imageLoader = imageLoader;
			this.gridView = gridView;
			inflater = LayoutInflater.from(context);
			// Builds the display options here because they depend on resources. The outer gender
			// field decides which set getView uses.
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
		 * Returns null for an out-of-range position instead of throwing.
		 */
		public String[] getPhoto(int position) {
			String[] mPhoto = null;
			if ((position >= 0) && (position < getCount()))
				mPhoto = photos.get(position);
			return mPhoto;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoViewHolder photoHolder = null;
			// Rows are the ceiling of count / 4. Height is rows times (la_gallery_width plus
			// gridSpacing). For example, 3 entries give 1 row, and with a 100 px width and 20 px
			// spacing the height is 120 px.
			int trendImgCount = photos.size();
			int trendImgRow = 0;
			if (trendImgCount % 4 == 0) {
				trendImgRow = trendImgCount / 4;
			} else {
				trendImgRow = trendImgCount / 4 + 1;
			}
			gridLayoutParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams();
			gridLayoutParams.height = resources
					.getDimensionPixelSize(R.dimen.la_gallery_width)
					* trendImgRow + gridSpacing * trendImgRow;
			Logger.info("LaUtil", "行数-->" + trendImgRow);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			gridView.setLayoutParams(gridLayoutParams);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.la_item_grid_photo_trend, parent, false);
				photoHolder = new PhotoViewHolder();
				photoHolder.photoView = (ImageView) convertView
						.findViewById(R.id.la_photo);
				photoHolder.deleteView = (ImageView) convertView
						.findViewById(R.id.la_delete_photo);
				convertView.setTag(photoHolder);
			} else {
				photoHolder = (PhotoViewHolder) convertView.getTag();
			}
			try {
				final String[] data = getPhoto(position);
				// The item is bound only when the parent's current child count equals position.
				// Calls where they differ return the view without setting an image.
				if (parent.getChildCount() == position) {
					if ("add".equals(data[2])) {
						photoHolder.photoView
								.setImageResource(R.drawable.la_icon_photo_add);
						photoHolder.deleteView.setVisibility(View.GONE);
					} else {
						photoHolder.deleteView.setVisibility(View.VISIBLE);
						Logger.error("LaMyGalleryActivity", "生活照-->" + position
								+ ";" + data[0] + ";" + data[1] + ";" + data[2]);
						// Gender "2" uses the female placeholder images, and any other value uses
						// the male ones.
						if (gender.equals("2")) {
							imageLoader.displayImage(data[1],
									photoHolder.photoView, femaleImageOptions,
									imageLoadingListener);
						} else {
							imageLoader.displayImage(data[1],
									photoHolder.photoView, maleImageOptions,
									imageLoadingListener);
						}

					}
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		public List<String[]> getPhotoList() {
			return photos;
		}

		public void setPhotoList(List<String[]> photos) {
			this.photos = photos;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen. Repeats from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering is inside the try, so an exception here is swallowed and
			// super.onDestroy still runs.
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
			PhotoFadeInListener.loadedUrls.clear();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isFastDoubleClick()) {
			switch (v.getId()) {

			case R.id.la_rl_trend_position:
				// With the default label showing, the location picker opens directly. Once a place
				// is set, a change/delete menu appears instead.
				if (resources.getString(R.string.la_trend_position).equals(
						positionText.getText().toString())) {
					startActivityForResult(new Intent(activity,
							LaTrendLocationActivityGD.class), REQUEST_LOCATION);
				} else {
					showPositionMenu();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
	}

	public void showPhotoPicker(Context mContext) {
		// Shows a bottom sheet with camera, gallery and cancel buttons. Each button ignores rapid
		// repeat taps and dismisses the dialog after acting.
		final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
		View view = View.inflate(mContext, R.layout.la_dialog_pop_selecthead,
				null);
		Button btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
		Button btnGallery = (Button) view.findViewById(R.id.la_pop_btn_gallery);
		Button btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					openCamera();
					dialog.dismiss();
				}
			}
		});
		btnGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					openGallery();
					dialog.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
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
		LayoutParams wl = window.getAttributes();
		// With top gravity, y equal to the screen height minus the measured height places the
		// sheet at the screen bottom.
		window.setGravity(Gravity.TOP);
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measuring with UNSPECIFIED specs gives the layout's natural height, which sets both the
		// window height and its offset.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		wl.y = AppConstants2.screenHeight - view.getMeasuredHeight();
		wl.width = AppConstants2.screenWidth;
		wl.height = view.getMeasuredHeight();
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		// Slides the content up from the screen bottom over 500 ms.
		Animation animation = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog2) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	private void openCamera() {
		String status = Environment.getExternalStorageState();
		try {
			// The camera is launched only when external storage reports MEDIA_MOUNTED. Any
			// exception shows the same toast.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// Inserting an empty MediaStore row produces the Uri the camera writes to. The
				// camera result intent is then ignored, and handlePickResult queries this stored
				// Uri.
				mediaUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
				startActivityForResult(cameraIntent, REQUEST_CAMERA);
			} else {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	private void openGallery() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// resolveActivity checks that some app can handle the pick before starting it, so the call
		// does not fail with no handler.
		if (albumIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(albumIntent, REQUEST_GALLERY);
		} else {
			activityHelper.showToast("您的系统没有相册哦，请安装！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip all handling, but super.onActivityResult still runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				try {
					handlePickResult(requestCode, data);
				} catch (Exception e) {

				}
				break;
			case REQUEST_GALLERY:
				try {
					handlePickResult(requestCode, data);
				} catch (Exception e) {

				}
				break;
			case REQUEST_LOCATION:
				try {
					// A missing longitude or latitude extra reads as 0. The label shows the name
					// if present, otherwise the address, otherwise the default text.
					positionName = data.getStringExtra("name");
					address = data.getStringExtra("address");
					longitude = data.getDoubleExtra("longitude", 0);
					latitude = data.getDoubleExtra("latitude", 0);
					Logger.info("yasuo", "经度-->" + longitude);
					Logger.info("yasuo", "纬度-->" + latitude);
					Logger.info("yasuo", "position_name-->" + positionName);
					Logger.info("yasuo", "location-->" + address);
					if (TextUtils.isEmpty(positionName)) {
						if (TextUtils.isEmpty(address)) {
							positionText.setText(R.string.la_trend_position);
						} else {
							positionText.setText(address);
						}
					} else {
						positionText.setText(positionName);
					}
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handlePickResult(int requestCode, Intent data) {
		try {
			// Only gallery results carry their Uri in the intent. Camera results reuse the
			// mediaUri set in openCamera.
			if (requestCode == 1) {
				if (data == null) {
					activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
					return;
				}
				mediaUri = data.getData();
				if (mediaUri == null) {
					activityHelper.showToast("选择图片文件出错", Toast.LENGTH_LONG);
					return;
				}
			}
			try {
				String searchKey[] = { MediaStore.MediaColumns.DATA };
				imagePath = null;
				// Reads the DATA column from the first row to get a filesystem path. A null cursor
				// leaves imagePath null, which the length check below rejects.
				cursor = managedQuery(mediaUri, searchKey, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(searchKey[0]);
					cursor.moveToFirst();
					imagePath = cursor.getString(column_index);
				}
			} catch (Exception e) {
				Logger.info(TAG, "对不起，出错了，请重试111！" + e.toString());
				activityHelper.showToast("对不起，出错了，请重试！", Toast.LENGTH_LONG);
				e.printStackTrace();
				return;
			}
			if (imagePath == null || imagePath.length() <= 4) {
				activityHelper.showToast("对不起，您选择的图片文件不正确", Toast.LENGTH_LONG);
				return;
			}
			String photoname = "";
			int index = imagePath.lastIndexOf("/");
			photoname = imagePath.substring(index + 1);
			// The extension is the text after the last dot and is compared without regard to case.
			// For example "/sdcard/DCIM/a.JPG" yields "JPG" and is accepted, while a path with no
			// dot is rejected.
			index = imagePath.lastIndexOf(".");
			if (index <= 0) {
				activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
				return;
			}
			Logger.info(TAG, "index = " + index);
			String end = imagePath.substring(index + 1);
			if (end.equalsIgnoreCase("png") || end.equalsIgnoreCase("jpg")
					|| end.equalsIgnoreCase("jpeg")) {

			} else {
				activityHelper.showToast("对不起，只支持png或jpg格式的图片哦");
				return;
			}
			// Type "4" and the upload action are passed on, so the reply reaches
			// TrendResultReceiver's upload branch.
			uploadImage(imagePath, "4", "com.ralnetia.action_la_upload_trend_img");
		} catch (Exception e) {
			Logger.info(TAG, "对不起，出错了，请重试222！" + e.toString());
			activityHelper.showToast("对不起，出错了，请重试！", Toast.LENGTH_LONG);
			e.printStackTrace();
		}
	}

	private void uploadImage(String imgPath, String type, String action) {
		// Starts at 500 and is replaced by the "normal" value from the stored JSON preference,
		// unless getInt returns -1000 or parsing throws.
		int maxSize = 500;
		try {
			JsonObject jsonObject = new JsonObject(
					PrefsDataProvider.getPrefString(activity,
							"la_base_photo_max_size"));
			int temp = JsonUtils.getInt(jsonObject, "normal");
			maxSize = temp != -1000 ? temp : maxSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		showProgressDialog("正在上传……");
		Logger.info("LaLa", "图片地址-->" + imgPath);
		// Splits on "/" and sends the last segment as the file name, for example "a.jpg" from
		// "/sdcard/DCIM/a.jpg".
		String[] strs = imgPath.split("\\/");
		Logger.info("LaLa", "图片地址-->" + strs[strs.length - 1]);
		BizUtil.getInstance().sendImMessage(activity, userId, type, "0",
				imgPath, "1", strs[strs.length - 1], action, 0, "empty",
				maxSize);
	}

	public void showPositionMenu() {
		final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
		View view = View.inflate(activity, R.layout.la_dialog_pop_selecthead,
				null);
		Button btnCamera = (Button) view.findViewById(R.id.la_pop_btn_camera);
		Button btnGallery = (Button) view.findViewById(R.id.la_pop_btn_gallery);
		Button btnCancel = (Button) view.findViewById(R.id.la_pop_btn_cancel);
		// Reuses the photo-chooser layout, relabelling the camera and gallery buttons as
		// change-place and delete-place.
		btnCamera.setText("更改位置");
		btnGallery.setText("删除位置");
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(activity,
							LaTrendLocationActivityGD.class);
					// Passes the current coordinates to the picker when changing an existing
					// place.
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitude", latitude);
					startActivityForResult(intent, REQUEST_LOCATION);
					dialog.dismiss();
				}
			}
		});
		btnGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					// Deleting restores the initial field values and the default label, so the
					// next tap on the position row opens the picker directly.
					address = "";
					positionName = "";
					longitude = 9999.0;
					latitude = 9999.0;
					positionText.setText(resources
							.getString(R.string.la_trend_position));
					dialog.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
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
		LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.TOP);
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		wl.y = AppConstants2.screenHeight - view.getMeasuredHeight();
		wl.width = AppConstants2.screenWidth;
		wl.height = view.getMeasuredHeight();
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		Animation animation = new TranslateAnimation(0, 0, AppConstants2.screenHeight, 0);
		animation.setDuration(500);
		view.startAnimation(animation);
		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog2) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("动态发布");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动态发布");
		MobclickAgent.onPause(this);
	}

	class TrendResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ralnetia.action_la_trend_release".equals(action)) {
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(msg);
					// A "result" of "0" means success: the screen closes. Any other value shows
					// the server's "reason". A parse failure shows a generic failure toast.
					if (JsonUtils.getString(jsonObject, "result").equals("0")) {
						activityHelper.showToast("动态发布成功", Toast.LENGTH_LONG);
						finish();
					} else {
						activityHelper.showToast(
								JsonUtils.getString(jsonObject, "reason"), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("动态发布失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			} else if ("com.ralnetia.action_la_upload_trend_img".equals(action)) {
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(msg);
					String result = JsonUtils.getString(jsonObject, "result");
					Logger.info("LaLa", "上传图片返回-->" + jsonObject.toString());
					if ("0".equals(result)) {
						String atturi = JsonUtils.getString(jsonObject,
								"atturi");
						String filepath = JsonUtils.getString(jsonObject,
								"filepath");
						String[] string = new String[] { "", "file://" + filepath,
								atturi };
						photoList = photoAdapter.getPhotoList();
						// with three entries the last one is the "add" placeholder, which the new photo replaces
						if (photoAdapter.getPhotoList().size() == 3) {
							photoList.remove(photoList.size() - 1);
							photoList.add(string);
						} else {
							// With fewer than three entries, the photo is inserted before the
							// trailing placeholder. For example [p1, add] becomes [p1, new, add].
							photoList
									.add(photoList.size() - 1, string);
						}

						for (String[] astring : photoList) {
							Logger.error("LaTrendReleaseActivity", "string-->" + astring[0]
									+ ";" + astring[1] + ";" + astring[2]);
						}
						// photoList and the adapter's list are the same object here, and
						// notifyDataSetChanged makes getView rebind and resize the grid.
						photoAdapter.setPhotoList(photoList);
						photoAdapter.notifyDataSetChanged();
					} else {
						activityHelper.showToast("对不起，图片发送失败");
						return;
					}
				} catch (Exception e) {
					activityHelper.showToast("对不起，图片发送失败");
				}
			}
		}
	}
}
