package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.util.AppHelper;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.util.JsonUtils;
import app.util.Logger;
import util.Utils;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import json.JsonObject;

public class LaMyDetailsActivity extends LaBaseActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE_DETAILS = 102;
	public static final int REQUEST_CODE_CROP = 1011;

	private Button actionButton;
	private RelativeLayout layoutRoot;
	EditText qqEdit;

	PhotoGridAdapter photoAdapter;
	PhotoGridAdapter privatePhotoAdapter;


	EditSessionInfo userInfo;

	private DisplayImageOptions maleDisplayOptions;
	private DisplayImageOptions femaleDisplayOptions;

	String attractivePart = "";
	String featureIds = "";
	String hobbies = "";
	String appearanceLabels = "";
	String editLabels = "";

	public AppHelper appHelper = AppHelper.getInstance();
	Uri photoUri = null;

	int[] centerLocation = new int[2];
	private LinearLayout.LayoutParams gridLayoutParams = null;
	/**
	 * This value is added directly to a pixel height, so it is in pixels.
	 */
	private int gridSpacing = 20;

	/**
	 * 删除或上传图片
	 */
	class PicsResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = new Bundle();
			Message msg = handler.obtainMessage();
			try {
				String action = intent.getAction();
				if ("com.ralnetia.action_la_up_pics_profile_public".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 公开
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 201;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 202;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				} else if ("com.ralnetia.action_la_del_pics_public".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 公开删图片
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 203;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 204;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				} else if ("com.ralnetia.action_la_up_pics_profile_private".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 私密
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 206;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 207;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				} else if ("com.ralnetia.action_la_del_pics_private".equals(action)) {
					String data = intent.getStringExtra("msg");
					JsonObject jsonobj = new JsonObject(data);
					// 删除私密图像
					if ("0".equals(JsonUtils.getString(jsonobj, "result"))) {
						msg.what = 208;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					} else {
						msg.what = 209;
						b.putString("msg",
								JsonUtils.getString(jsonobj, "reason"));
					}
				}

				// For an action that matches no branch, the message still goes out with what 0 and
				// an empty bundle.
				msg.setData(b);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
				activityHelper.showMessage(e.toString(), Toast.LENGTH_SHORT);
			}
		}
	}

	class PhotoGridAdapter extends BaseAdapter {
		private Context context;
		private List<String[]> photoList;
		private ImageLoader imageLoader;
		private LayoutInflater inflater;
		private GridView gridView;

		public PhotoGridAdapter() {

		}

		public PhotoGridAdapter(Context context, List<String[]> photos,
				ImageLoader imageLoader, GridView gridView) {
			super();
			this.context = context;
			this.photoList = photos;

			this.imageLoader = imageLoader;
			this.gridView = gridView;
			inflater = LayoutInflater.from(context);
			// Each new adapter rebuilds the activity-wide display options, so both grids share the
			// latest set. Images are cached on disk, not in memory, and decoded as RGB_565.
			maleDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_male_round)
					.showImageForEmptyUri(R.drawable.la_photo_male_round)
					.showImageOnFail(R.drawable.la_photo_male_round)
					.cacheOnDisc(true).cacheInMemory(false)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
			femaleDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_photo_female_round)
					.showImageForEmptyUri(R.drawable.la_photo_female_round)
					.showImageOnFail(R.drawable.la_photo_female_round)
					.cacheOnDisc(true).cacheInMemory(false)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, and getPhotoItem returns null for any position outside
			// 0..count-1.
			return this.photoList == null ? 0 : this.photoList.size();
		}

		@Override
		public Object getItem(int postion) {
			return getPhotoItem(postion);
		}

		public String[] getPhotoItem(int postion) {
			return (postion >= 0 && postion < getCount()) ? this.photoList
					.get(postion) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The grid is four columns wide, so the row count is n / 4 rounded up; for example, 5
			// photos give 2 rows and 8 photos give 2 rows.
			int n = this.photoList.size();
			int f = 0;
			if (n % 4 == 0) {
				f = n / 4;
			} else {
				f = n / 4 + 1;
			}
			gridLayoutParams = (LinearLayout.LayoutParams) this.gridView
					.getLayoutParams();
			// Height is rows times the cell size plus (gridSpacing * rows - 1); with 2 rows that
			// is 2 cells + 39 px. Every getView call resizes the grid to fit the whole list.
			gridLayoutParams.height = resources.getDimensionPixelSize(R.dimen.la_gallery_width) * f
					+ (gridSpacing * f - 1);
			Logger.info("LaUtil", "行数-->" + f);
			Logger.info("LaUtil", "gridview高度-->" + gridLayoutParams.height);
			this.gridView.setLayoutParams(gridLayoutParams);
			PhotoViewHolder holder = null;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.la_item_grid_photo,
						parent, false);
				holder = new PhotoViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.la_photo);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			try {
				String[] photo = getPhotoItem(position);
				// An image is bound only when the position equals the number of children already
				// in the parent. Any other call returns the view without rebinding it.
				if (parent.getChildCount() == position) {
					// A third field of "add" marks the trailing placeholder tile, which shows the
					// add icon instead of a photo URL.
					if ("add".equals(photo[2])) {
						holder.imageView
								.setImageResource(R.drawable.la_icon_photo_add);
					} else {
						Logger.error("LaMyGalleryActivity", "生活照-->" + position
								+ ";" + photo[0] + ";" + photo[1] + ";"
								+ photo[2]);
						// Order 2 selects the female placeholder images; any other value gets the
						// male ones.
						if (userInfo.getOrder() == 2) {
							imageLoader.displayImage(photo[2],
									holder.imageView, femaleDisplayOptions,
									null);
						} else {
							imageLoader.displayImage(photo[2],
									holder.imageView, maleDisplayOptions, null);
						}
					}
				}
			} catch (Exception e) {
			}

			return convertView;
		}

		public List<String[]> getPhotoList() {
			return photoList;
		}

		public void setPhotoList(List<String[]> photoList) {
			this.photoList = photoList;
		}

		private class PhotoViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * 结果处理
	 */
	public static class ImageRetryListener extends SimpleImageLoadingListener {
		private List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());
		private int retryCount = 0;
		private Handler handler;

		public ImageRetryListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			Logger.info("uuujjj", "countdetail计数-加载完成->" + retryCount);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The URI list makes the 500 ms fade-in run only the first time each URI is shown.
				// It is synchronized because loader callbacks may arrive from more than one
				// thread.
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
				retryCount = 0;
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Logger.info("uuujjj", "countdetail计数-加载失败->" + retryCount);
			// At most three retries are posted, each as message 117 after 1500 ms. The counter is
			// shared by every image using this listener and resets only after a load that returns
			// a bitmap.
			if (retryCount < 3) {
				handler.sendEmptyMessageDelayed(117, 1500);
				retryCount++;
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}


	class LabelSelectClickListener implements View.OnClickListener {
		private int labelType;

		public LabelSelectClickListener(int labelType) {
			this.labelType = labelType;
		}

		@Override
		public void onClick(View v) {
			// Types 1–4 start the multi-select screen with request codes 1001, 1002, 1003 and
			// 1000. Only types 1 and 3 also send the sex.
			switch (labelType) {
			case 1:
				Intent intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("sex", userInfo.getOrder());
				intent.putExtra("labels", featureIds);
				startActivityForResult(intent, 1001);
				break;
			case 2:
				intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("labels", hobbies);
				startActivityForResult(intent, 1002);
				break;
			case 3:
				intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("sex", userInfo.getOrder());
				intent.putExtra("labels", appearanceLabels);
				startActivityForResult(intent, 1003);
				break;
			case 4:
				intent = new Intent(activity, LaMultiSelectActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("labels", attractivePart);
				startActivityForResult(intent, 1000);
				break;
			default:
				break;
			}
		}
	}

	class EditLabelsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,
					LaEditMyLabelsActivity.class);
			intent.putExtra("labels", editLabels);
			intent.putExtra("sex", userInfo.getOrder());
			startActivityForResult(intent, 1004);
		}
	}

	class DatingItemClickListener implements View.OnClickListener {
		private int datingId;
		private String datingType;

		public DatingItemClickListener(int datingId, String datingType) {
			this.datingId = datingId;
			this.datingType = datingType;
		}

		@Override
		public void onClick(View v) {
			// Clicks are dropped while either block check is active.
			if (Utils.isClickBlocked() || Utils.isActionBlocked(activity)) {
				return;
			}
			// Type "1" opens the competition detail and "0" the normal detail; any other type does
			// nothing.
			if ("1".equals(datingType)) {
				Intent intent = new Intent(activity,
						LaMyDatingDetailCompetitionActivity.class);
				intent.putExtra("datingid", "" + datingId);
				activity.startActivity(intent);
			} else if ("0".equals(datingType)) {
				Intent intent = new Intent(activity,
						LaMyDatingDetailNormalActivity.class);
				intent.putExtra("datingid", "" + datingId);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * 放弃编辑监听
	 */
	class DiscardClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Only a trailing "add" placeholder is removed, so it never reaches userInfo or the
			// caller. Earlier entries are left as they are.
			if (photoAdapter.getPhotoList().size() > 0
					&& "add".equals(photoAdapter.getPhotoList().get(
							photoAdapter.getPhotoList().size() - 1)[2])) {
				photoAdapter.getPhotoList().remove(
						photoAdapter.getPhotoList().size() - 1);
			}
			if (privatePhotoAdapter.getPhotoList().size() > 0
					&& "add".equals(privatePhotoAdapter.getPhotoList().get(
							privatePhotoAdapter.getPhotoList().size() - 1)[2])) {
				privatePhotoAdapter.getPhotoList().remove(
						privatePhotoAdapter.getPhotoList().size() - 1);
			}
			userInfo.setPairs(photoAdapter.getPhotoList());
			userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());

			Intent intent = new Intent();
			intent.putExtra("lauserinfo", userInfo);
			// The edited photo lists are returned even though the result is RESULT_CANCELED.
			activity.setResult(RESULT_CANCELED, intent);
			finish();
		}

	}

	class DialogCallbackListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every dialog button triggers the save, because the button index is not checked.
			checkAndSave();
		}
	}
}
