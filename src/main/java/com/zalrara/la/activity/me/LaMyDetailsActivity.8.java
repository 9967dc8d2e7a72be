package com.zalrara.la.activity.me;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;
import json.JsonObject;

/***********
 * 我的资料界面
 * 
 */
public class LaMyDetailsActivity extends LaBaseActivity implements OnClickListener {
	EditSessionInfo userInfo;
	EditText qqEdit, weixinEdit;
	private ImageView avatarImage;
	private LinearLayout charmLayout;
	private LayoutInflater inflater;
	private DisplayImageOptions avatarDisplayOptions;
	private List<String[]> featureLabels = null;
	private List<String[]> privatePhotos = null;

	String attractivePart = "";

	private static final int[] featureBackgrounds = {R.drawable.la_shape_feature_bg_round,
			R.drawable.la_shape_hobbies_bg_round, R.drawable.la_shape_likes_bg_round, R.drawable.la_shape_charms_bg_round,
			R.drawable.la_shape_labels_bg_round};
	private static final String TAG = "LaMyDetailsActivity";
	public static final int REQUEST_CODE_DETAILS = 102;

	private Button actionButton;
	private TextView headHintText;
	private LinearLayout giftContainer;
	private RelativeLayout gift1Layout;
	private RelativeLayout gift2Layout;
	private RelativeLayout gift3Layout;
	private TextView charmEmptyText;
	private TextView labelEmptyText;
	PhotoGridAdapter photoAdapter;
	PhotoGridAdapter privatePhotoAdapter;

	public AppHelper appHelper = AppHelper.getInstance();
	private List<CheckedOption> charmList = new ArrayList<CheckedOption>();
	public static final int requestCodeCamera = 104;
	public static final int REQUEST_CODE_CROP = 1011;
	private CategoryClickListener labelClickListener = new CategoryClickListener(4);
	private String headPicPath = "";

	Uri photoUri = null;
	private Uri pendingUri = null;
	private ImageRetryListener imageLoadListener = null;
	private static final char dialogOffset = 1;
	int[] centerLocation = new int[2];

	private PicsResultReceiver dataReceiver = new PicsResultReceiver();
	private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * 约会item监听器
	 * 
	 */
	class DatingItemClickListener implements OnClickListener {
		private int datingId;
		private String datingType;

		/**
		 * datingType "1" opens the competition detail and "0" the normal detail; any other value
		 * does nothing.
		 */
		public DatingItemClickListener(int datingid, String datingtype) {
			this.datingId = datingid;
			this.datingType = datingtype;
		}

		@Override
		public void onClick(View v) {
			// Quick repeat clicks and blocked actions are dropped before any navigation.
			if (AppUtils.isQuickClick()) {
				return;
			}
			if (AppUtils.isActionBlocked(activity)) {
				return;
			}
			if ("1".equals(datingType)) {
				Intent intent = new Intent(activity, LaMyDatingDetailCompetitionActivity.class);
				intent.putExtra("datingid", datingId + "");
				activity.startActivity(intent);
			} else if ("0".equals(datingType)) {
				Intent intent = new Intent(activity, LaMyDatingDetailNormalActivity.class);
				intent.putExtra("datingid", datingId + "");
				activity.startActivity(intent);
			}

		}

	}

	/**
	 * Rebuilds the charm rows from attractivePart, a comma-separated id list, keeping only ids
	 * present in charmList. Each row holds four labels, and an empty attractivePart shows the
	 * empty hint instead.
	 */
	private void refreshLabels() {
		if (TextUtils.isEmpty(attractivePart)) {
			charmEmptyText.setVisibility(View.VISIBLE);
			charmLayout.removeAllViews();
			charmLayout.setVisibility(View.GONE);
			charmEmptyText.setOnClickListener(labelClickListener);
		} else {
			charmEmptyText.setVisibility(View.GONE);
			charmLayout.setVisibility(View.VISIBLE);
			charmLayout.removeAllViews();
			charmLayout.setOnClickListener(labelClickListener);
			int size = charmList.size();

			// 得到自己所有魅力部位的id
			try {
				String[] ages = attractivePart.split(",");
				Logger.info("iscity", "我的魅力部位-->" + ages);
				Logger.info("iscity", "我的魅力部位个数-->" + ages.length);
				Logger.info("iscity", "size-->" + size);

				if (ages.length > 0 && size > 0) {
					View innerLayout = null;
					LayoutParams lp;
					TextView textview1 = null, textview2 = null, textview3 = null, textview4 = null;
					int j = 0;
					Logger.info("iscity", "初始化j->" + j);
					// First pass keeps only ids that charmList knows, so every entry in array
					// below matches an option and j counts shown labels.
					List<String> beanList = new ArrayList<String>();
					int count = 0;
					for (int i = 0; i < ages.length; i++) {
						String string = ages[i];
						if (!TextUtils.isEmpty(string)) {
							int id = Integer.parseInt(string);
							// 判断自己id是否在筛选中
							int index = AppUtils.indexOfOption(charmList, id);
							if (index != -1) {
								beanList.add(string);
								count++;
							}
						}
					}

					String[] array = new String[count];
					beanList.toArray(array);
					for (String string : array) {
						Logger.info("iscity", "我喜欢的异性-->" + string);
						for (int i = 0; i < size; i++) {
							Logger.info("iscity", "strings->" + string);
							int id = Integer.parseInt(string);
							if (id == charmList.get(i).getId()) {

								Logger.info("iscity", "j-->" + j);
								// j is the running label index. j % 4 picks the slot in the
								// current row, and slot 0 starts a new row after adding the
								// finished previous one.
								if (j % 4 == 0) {
									if (j != 0) {
										Logger.info("iscity", "j-添加view->" + j);
										charmLayout.addView(innerLayout);
									}
									innerLayout = inflater.inflate(
											R.layout.la_feature_item, null);
									Logger.info("iscity", "j-实例view，显示TextView1->" + j);
									lp = new LayoutParams(LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									// The first row has no top margin. Later rows get 14dp above,
									// and every row gets 15.5dp on the right. With density 2 that
									// is 28px and 31px.
									if (j == 0) {
										lp.setMargins(
												0,
												0,
												(int) (15.5 * AppConstants2.density),
												0);
									} else {
										lp.setMargins(0, (int) (14 * AppConstants2.density),
												(int) (15.5 * AppConstants2.density), 0);
									}
									innerLayout.setLayoutParams(lp);
									textview1 = (TextView) innerLayout.findViewById(R.id.label_1);
									textview1.setVisibility(View.VISIBLE);
									// 设置背景颜色
									textview1
											.setBackgroundResource(featureBackgrounds[3]);
									Logger.info("coll",
											"颜色值-->"
													+ labelColors[3]);
									textview1.setTextColor(getResources().getColor(
											labelColors[3]));
									textview1.setText(charmList.get(i).getName());
									textview1.setOnClickListener(labelClickListener);
								} else if (j % 4 == 1) {
									Logger.info("iscity", "j-显示TextView2->" + j);
									textview2 = (TextView) innerLayout.findViewById(R.id.label_2);
									textview2.setVisibility(View.VISIBLE);
									textview2
											.setBackgroundResource(featureBackgrounds[3]);
									textview2.setTextColor(getResources().getColor(
											labelColors[3]));
									textview2.setText(charmList.get(i).getName());
									textview2.setOnClickListener(labelClickListener);
								} else if (j % 4 == 2) {
									Logger.info("iscity", "j-显示TextView3->" + j);
									textview3 = (TextView) innerLayout.findViewById(R.id.label_3);
									textview3.setVisibility(View.VISIBLE);
									textview3
											.setBackgroundResource(featureBackgrounds[3]);
									textview3.setTextColor(getResources().getColor(
											labelColors[3]));
									textview3.setText(charmList.get(i).getName());
									textview3.setOnClickListener(labelClickListener);
								} else if (j % 4 == 3) {
									Logger.info("iscity", "j-显示TextView4->" + j);
									textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
									textview4.setVisibility(View.VISIBLE);
									textview4
											.setBackgroundResource(featureBackgrounds[3]);
									textview4.setTextColor(getResources().getColor(
											labelColors[3]));
									textview4.setText(charmList.get(i).getName());
									textview4.setOnClickListener(labelClickListener);
								}
								// Ids are unique per option, so stop at the first match.
								break;
							}
						}
						j++;
					}
					Logger.info("iscity", "j--前->" + j);
					// j becomes the index of the last label placed. Its slot tells how many labels
					// the final row holds; the rest are set INVISIBLE, not GONE, so the row keeps
					// four equal columns. Example: 6 labels give j = 5, 5 % 4 = 1, so label_1 and
					// label_2 show and label_3 and label_4 hide.
					j = j - 1;
					if (j % 4 == 0) {
						Logger.info("iscity", "j-显示TextView1，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);

						textview2 = (TextView) innerLayout.findViewById(R.id.label_2);
						textview2.setVisibility(View.INVISIBLE);
						textview3 = (TextView) innerLayout.findViewById(R.id.label_3);
						textview3.setVisibility(View.INVISIBLE);
						textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
						textview4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 1) {
						Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);

						textview3 = (TextView) innerLayout.findViewById(R.id.label_3);
						textview3.setVisibility(View.INVISIBLE);
						textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
						textview4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 2) {
						Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						textview3.setVisibility(View.VISIBLE);

						textview4 = (TextView) innerLayout.findViewById(R.id.label_4);
						textview4.setVisibility(View.INVISIBLE);
					} else if (j % 4 == 3) {
						Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + j);
						textview1.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						textview3.setVisibility(View.VISIBLE);
						textview4.setVisibility(View.VISIBLE);
					}
					// The final row is never added inside the loop, because rows are only added
					// when the next one starts.
					charmLayout.addView(innerLayout);
					Logger.info("iscity", "j-添加最后一行view->" + j);

				}
			} catch (Exception e) {
				Logger.info("iscity", "出错-->;" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the recorder with REQUEST_CODE_CROP as its request code. The pref read before the call
	 * defaults to true and is set to false right after, so only the first call ever passes true.
	 */
	final void openQupaiRecorder(){
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if (qupaiService == null) {
			
			Toast.makeText(activity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
			
		} else {
			Boolean mSupportGoogleFU = PrefsDataProvider.getPrefBoolean(activity,
					"Qupai_has_video_exist_in_user_list_pref", true);
			qupaiService.showRecordPage(activity, REQUEST_CODE_CROP, mSupportGoogleFU,new FailureCallback() {
	            @Override
	            public void onFailure(int code, String msg) {
		            Toast.makeText(activity, "onFailure:" + msg
	                    +"CODE"+code , Toast.LENGTH_LONG).show();
	            }
	        });
			PrefsDataProvider.setPrefBoolean(activity,
					"Qupai_has_video_exist_in_user_list_pref", false);
		}
	}

	private void uploadNickname() {
		try {
			if (!TextUtils
					.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "la_jkey_get_userinfo", ""))) {
				JsonObject json = new JsonObject();
				json.put("nickname", userInfo.getThumbUrl());
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		try {
			switch (msg.what) {
				case 115:
					// 头像上传成功后刷新界面
					actionButton.setVisibility(View.GONE);
					avatarImage.setVisibility(View.VISIBLE);
					Logger.info("uuuj", "修改后头像的地址-我的资料->" + msg.getData().getString("msg"));
					PrefsDataProvider.setPrefString(activity,
							"PREFS_PICURL_OF_LA", msg.getData().getString("msg"));
					PrefsDataProvider
							.setPrefString(activity,
									"PREFS_PICURL_STATUS_OF_LA", "");
					activityHelper.showToast(getString(R.string.la_head_upload_succ), 0);
					userInfo.setEndPage(0);
					String path = PrefsDataProvider
							.getPrefStringOrDefault(activity,
									"PREFS_PICURL_OF_LA", "");
					Logger.info("uuuj", "我页修改后头像的地址-我的资料->" + path);
					// A path containing "审核" is not loaded. A freshly picked local photoUri is
					// shown in preference to the remote path.
					if (!TextUtils.isEmpty(path)
							&& !path.contains("审核")) {
						String avatarUrl = photoUri != null ? photoUri.toString() : path;
						imageLoader.displayImage(AppUtils.toDisplayUrl(avatarUrl),
								avatarImage, avatarDisplayOptions);
					}
					// Both URIs are cleared on success and on failure, so the next pick starts
					// fresh.
					photoUri = null;
					pendingUri = null;
					headHintText.setTextColor(resources.getColor(R.color.la_white));
					headHintText.setText(getString(R.string.la_me_text10));
					findViewById(R.id.rl_head_bottom).setVisibility(View.VISIBLE);
					break;
				case 116:
					photoUri = null;
					pendingUri = null;
					activityHelper.showToast(getString(R.string.la_head_upload_fail), 0);
					break;

				case 117:
					// 修改头像
					refreshHeadView();
					break;

				case 201:
					dismissProgressDialog();
					String data = msg.getData().getString("msg");
					Logger.info("dadata", "上传返回-->" + data);
					// Payload is three '|'-separated fields; any other count is ignored.
					String[] dataArr = data.split("\\|");
					try {
						if (dataArr.length == 3) {
							featureLabels = photoAdapter
									.getPhotoList();
							List<String[]> tmp = photoAdapter
									.getPhotoList();
							// The public grid holds at most 20 entries. At 20 the last entry is
							// replaced, so no add tile remains. Below 20 the photo goes before the
							// last entry, keeping the add tile at the end.
							if (tmp.size() == 20) {
								featureLabels.remove(featureLabels.size() - 1);
								featureLabels.add(dataArr);
							} else {
								featureLabels.add(
										featureLabels.size() - 1,
										dataArr);
							}
							for (String[] string : featureLabels) {
								Logger.error(TAG, "string-->" + string[0] + ";" + string[1] + ";"
										+ string[2]);
							}
							photoAdapter.setPhotoList(featureLabels);
							photoAdapter.notifyDataSetChanged();
							activityHelper.showToast("上传成功");
							userInfo.setPairs(photoAdapter
									.getPhotoList());
							// Start page mirrors the current public photo list size.
							userInfo.setStartPage(userInfo.getPairs().size());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 202:
					try {
						userInfo.setPairs(photoAdapter.getPhotoList());
						userInfo.setStartPage(userInfo.getPairs()
								.size());
						dismissProgressDialog();
						activityHelper.showToast(msg.getData().getString("msg"));
					} catch (Exception e) {
					}
					break;
				case 203:
					dismissProgressDialog();
					String deleteId = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(deleteId)) {
						featureLabels = photoAdapter
								.getPhotoList();
						int size = featureLabels.size();
						List<String[]> tmp = photoAdapter
								.getPhotoList();
						// A full grid whose last entry is a real photo (third field not "add")
						// gets an add tile back before the deleted photo is removed.
						if (tmp.size() == 20) {
							String string[] = featureLabels
									.get(size - 1);
							if (!"add".equals(string[2])) {
								featureLabels.add(new String[] {"add",
										"add", "add"});
							}
							// size was read before the tile was appended, so the search covers
							// only the original entries. Only the first entry whose id matches is
							// removed.
							for (int i = 0; i < size; i++) {
								if (featureLabels.get(i)[0].equals(deleteId)) {
									featureLabels.remove(i);
									break;
								}
							}
							photoAdapter.notifyDataSetChanged();
						} else {
							Logger.info(TAG, "size--->" + size);
							for (int i = 0; i < size; i++) {
								if (featureLabels.get(i)[0].equals(deleteId)) {
									featureLabels.remove(i);
									break;
								}
							}
							photoAdapter.notifyDataSetChanged();
						}
						photoAdapter.setPhotoList(featureLabels);
						photoAdapter.notifyDataSetChanged();
						activityHelper.showToast("删除成功");
					}
					break;
				case 204:
					dismissProgressDialog();
					activityHelper.showToast(msg.getData().getString("msg"));
					break;
				case 206:
					dismissProgressDialog();
					String privateData = msg.getData().getString("msg");
					String[] dataArr_private = privateData.split("\\|");
					try {
						if (dataArr_private.length == 3) {
							privatePhotos = privatePhotoAdapter
									.getPhotoList();
							List<String[]> tmp = privatePhotoAdapter
									.getPhotoList();
							// Same rules as case 201, but the private grid holds at most 10
							// entries.
							if (tmp.size() == 10) {

								privatePhotos.remove(privatePhotos.size() - 1);
								privatePhotos.add(dataArr_private);
							} else {
								privatePhotos.add(privatePhotos.size() - 1, dataArr_private);
							}
							for (String[] string : privatePhotos) {
								Logger.error(TAG, "string-->" + string[0] + ";" + string[1] + ";"
										+ string[2]);
							}
							privatePhotoAdapter.setPhotoList(privatePhotos);
							privatePhotoAdapter.notifyDataSetChanged();
							activityHelper.showToast("上传成功");
							userInfo.setExtraPairs(privatePhotoAdapter
									.getPhotoList());
						}
					} catch (Exception e) {
					}

					break;
				case 207:
					try {
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						dismissProgressDialog();
						activityHelper.showToast(msg.getData().getString("msg"));
					} catch (Exception e) {
					}
					break;
				case 208:
					dismissProgressDialog();
					String deletePrivateId = msg.getData().getString("msg");
					if (!TextUtils.isEmpty(deletePrivateId)) {
						privatePhotos = privatePhotoAdapter
								.getPhotoList();
						int size = privatePhotos.size();
						List<String[]> tmp = privatePhotoAdapter
								.getPhotoList();
						// Same rules as case 203, with the private limit of 10.
						if (tmp.size() == 10) {
							String string[] = privatePhotos
									.get(size - 1);
							if (!"add".equals(string[2])) {
								privatePhotos.add(new String[] {"add",
										"add", "add"});
							}
							for (int i = 0; i < size; i++) {
								if (privatePhotos.get(i)[0].equals(deletePrivateId)) {
									privatePhotos.remove(i);
									break;
								}
							}
							privatePhotoAdapter.notifyDataSetChanged();
						} else {
							Logger.info(TAG, "size--->" + size);
							for (int i = 0; i < size; i++) {
								if (privatePhotos.get(i)[0].equals(deletePrivateId)) {
									privatePhotos.remove(i);
									break;
								}
							}
							privatePhotoAdapter.notifyDataSetChanged();
						}
						userInfo.setExtraPairs(privatePhotoAdapter.getPhotoList());
						privatePhotoAdapter.setPhotoList(privatePhotos);
						privatePhotoAdapter.notifyDataSetChanged();
						activityHelper.showToast("删除成功");
					}
					break;
				case 209:
					dismissProgressDialog();
					activityHelper.showToast(msg.getData().getString("msg"));
					break;

				case 1234:
					initPhotoGrids();
					break;
				case 255:
					PrefsDataProvider.setPrefBoolean(activity,
							"PREFS_SHOW_DATING_RELEASE_HINT", true);
					break;
				default:
					break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		try {
			// If either unregister throws, for example for a receiver that was never registered,
			// the later steps are skipped. super.onDestroy still runs because it is outside the
			// try.
			if (profileReceiver != null) {
				unregisterReceiver(profileReceiver);
			}
			if (dataReceiver != null) {
				unregisterReceiver(dataReceiver);
			}
			imageLoadListener.loadedUris.clear();
		} catch (Exception e) {

		}
		super.onDestroy();

	}

	/**
	 * Shows the avatar menu when an icon URL exists or start page is 0 or 1. Otherwise it goes
	 * straight to the picker.
	 */
	public void showHeadPicDialog() {// 点击个人头像

		if (!TextUtils.isEmpty(userInfo.getIconUrl())
				|| userInfo.getStartPage() == 0
				|| userInfo.getStartPage() == 1) {
			headPicPath = AppUtils
					.getHeadPicPath(activity, userInfo);

			final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
			View view = View.inflate(activity, R.layout.la_dialog_pop_selecthead,
					null);
			Button btnTakePhoto = (Button) view
					.findViewById(R.id.la_pop_btn_camera);
			Button btnAlbumPhoto = (Button) view
					.findViewById(R.id.la_pop_btn_gallery);
			Button btnCancel = (Button) view
					.findViewById(R.id.la_pop_btn_cancel);
			// "View large avatar" is offered only for a valid picture URL. Without one, start page
			// 0 reads as a change and anything else as a first upload.
			if (AppUtils
					.isValidPicUrl(headPicPath)) {
				btnTakePhoto.setText("更换头像");
				btnAlbumPhoto.setVisibility(View.VISIBLE);
				btnAlbumPhoto.setText("查看大头像");
			} else {
				if (userInfo.getStartPage() == 0) {
					btnTakePhoto.setText("更换头像");
				} else {

					btnTakePhoto.setText("上传头像");
				}
				btnAlbumPhoto.setVisibility(View.GONE);
			}
			btnTakePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					// The path is re-read on click because it may have changed since the dialog
					// opened.
					headPicPath = AppUtils.getHeadPicPath(activity, userInfo);
					showHeadSelectDialog(activity);
					dialog.dismiss();
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.statPrefix
									+ ",16003");
				}
			});
			btnAlbumPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					headPicPath = AppUtils
							.getHeadPicPath(activity, userInfo);
					// 查看头像
					if (AppUtils
							.isValidPicUrl(headPicPath)) {
						Intent intent = new Intent(activity,
								LaPhotoViewPagerActivity.class);
						List<String[]> data = new ArrayList<String[]>();
						// The viewer gets a single-entry list with the avatar path in the third
						// field.
						data.add(new String[] {"", "", headPicPath});
						intent.putExtra("photos",
								(Serializable) data);
						intent.putExtra("sex", userInfo.getOrder());
						intent.putExtra("hidepage", true);
						startActivity(intent);
					} else {
						activityHelper
								.showToast(getString(R.string.la_me_text13));
					}
					dialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isFastDoubleClick()) {
						return;
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			android.view.WindowManager.LayoutParams lp = window
					.getAttributes();
			window.setGravity(Gravity.TOP);
			lp.x = 0;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The view is measured unbounded to get its natural height before the dialog is laid
			// out.
			view.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// With TOP gravity, y = screen height minus view height pins the dialog to the bottom.
			// Example: screen 1920 and view 600 give y = 1320.
			lp.y = AppConstants2.screenHeight
					- view.getMeasuredHeight();
			lp.width = AppConstants2.screenWidth;
			lp.height = view.getMeasuredHeight();
			lp.alpha = 1.0f;
			window.setAttributes(lp);
			// Slides the content up from a full screen height below to its resting place over 500
			// ms.
			TranslateAnimation ta = new TranslateAnimation(
					Animation.ABSOLUTE,
					0,
					Animation.ABSOLUTE,
					0,
					Animation.ABSOLUTE,
					AppConstants2.screenHeight,
					Animation.ABSOLUTE, 0);
			ta.setDuration(500);
			view.startAnimation(ta);
			dialog.show();
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog2) {
					dialog.dismiss();
					dialog.cancel();
				}
			});
		} else {
			showHeadSelectDialog(activity);
		}
	}

}
