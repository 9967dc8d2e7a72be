/*
 * Drives the "me" tab: it fills the profile header, VIP badge, coin text, certification icons and
 * menu rows, and sends each row tap to its screen. Server calls go through BizUtil, each with a
 * broadcast action name for its reply. Three receivers pick up those replies, turn them into
 * handler messages, and dispatchMessage applies them to the views on the main thread. Changing the
 * avatar is a chain of activity results: pick or capture (request 1 or 2), then crop (request 3),
 * then upload, whose reply comes back as message 115 or 116. Shared state includes userInfo, the
 * pending flags that stop duplicate heart-list calls, the static crop URI and the static
 * needRefresh switch.
 */
package com.zalrara.la.base.fragment;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.activity.dating.LaMyDatingActivityFemale;
import com.zalrara.la.activity.dating.LaMyDatingActivityMale;
import com.zalrara.la.activity.geek.LaGeekApplyActivity;
import com.zalrara.la.activity.geek.LaGeekApplyAgreementActivity;
import com.zalrara.la.activity.geek.LaGeekApplyFailActivity;
import com.zalrara.la.activity.geek.LaGeekApplyMyAccountActivity;
import com.zalrara.la.activity.geek.LaGeekApplySuccActivity;
import com.zalrara.la.activity.gift.LaReceivedGiftGroupActivityFemale;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.activity.login.LaSexActivity;
import com.zalrara.la.activity.me.HeartHistoryActivity;
import com.zalrara.la.activity.me.LaCarAuthorityActivity;
import com.zalrara.la.activity.me.LaIdentityAuthorityActivity;
import com.zalrara.la.activity.me.LaMyAccountActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaMyGalleryActivity;
import com.zalrara.la.activity.me.LaSelectBrandActivity;
import com.zalrara.la.activity.me.LaSettingActivity;
import com.zalrara.la.activity.me.VisitorActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.activity.video.LaVideoAuthenticateGuideAct;
import com.zalrara.la.activity.video.LaVideoPreviewActivity;
import com.zalrara.la.activity.video.LaVideoViewActivity;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.AccountInfo;
import com.zalrara.la.bean.VideoEditResult;
import com.zalrara.la.weibo.LaWeiboShareWebViewActivity;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import app.net2.HttpTools;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.Rc4Cipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Uses the inherited activity, resources, handler, imageLoader and commonDialog members.
 * onActivityCreated must finish before clicks or broadcasts are handled, because it binds every
 * view those handlers write to.
 */
public class LaMeFragment extends LaBaseFragment implements View.OnClickListener {

	private View rootView;
	private ImageView vipLevelView;
	private ImageView visitorNewIcon;
	private ImageView giftNewIcon;
	private ImageView idCardView;
	private ImageView carView;
	private ImageView videoView;
	private TextView photoNumText;
	private ImageView avatarView;
	private TextView shenheText;
	private TextView meilizhiText;
	private TextView nicknameText;
	private TextView profilePercentText;
	private TextView accountText;

	private RelativeLayout headLayout;
	private RelativeLayout photoLayout;
	private RelativeLayout visitorLayout;
	private RelativeLayout vipDescLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout giftLayout;
	private RelativeLayout geekLayout;
	private RelativeLayout myHeartLayout;
	private RelativeLayout datingLayout;
	private RelativeLayout shareLayout;
	private TextView titleView;
	private ImageView titleRightView;
	/**
	 * When an OK result arrives for this code, onActivityResult sets the head state to 0, reloads
	 * the stored picture URL and shows the state-0 badge.
	 */
	public static final int REQUEST_CODE_RESERVED = 1003;
	/**
	 * Gallery-manager result code. The system gallery, the camera and the crop screen use the
	 * literal request codes 1, 2 and 3 in onActivityResult instead of these constants.
	 */
	private static final int REQUEST_CODE_GALLERY = 1000;
	private static final int REQUEST_CODE_UNUSED_1001 = 1001;
	/**
	 * Result code for the profile details screen. An OK result replaces userInfo outright; a
	 * cancelled result merges back only the head and photo fields.
	 */
	private static final int REQUEST_CODE_MY_DETAILS = 1002;
	/**
	 * Passed to the recorder service in startVideoRecord. The recorded path, thumbnails and
	 * duration come back under this code.
	 */
	public static final int REQUEST_CODE_VIDEO_RECORD = 1006;
	private static final String TAG = "LaMeFragment";
	private static final char CHAR_Q = 'q';
	private static final char CHAR_R = 'r';
	private static final char CHAR_S = 's';
	private static final char CHAR_T = 't';
	private static final char CHAR_U = 'u';
	private static final char CHAR_V = 'v';
	private static final char CHAR_W = 'w';

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions otherAvatarOptions;
	private DisplayImageOptions defaultOptions;
	private final char keyA = 1;
	private final char keyB = 2;
	private final char keyC = 10;
	private final char keyD = 20;
	private String photoPath;
	/**
	 * Recomputed from userInfo each time the head dialog opens or one of its buttons is tapped, so
	 * it always reflects the current profile.
	 */
	private String headPhotoUrl = "";
	/**
	 * Raw reply text shared by the visitor-list and heart-list responses. Both replies write here,
	 * and message cases 1 and 10 parse whatever it holds when they run.
	 */
	private String visitorJson = "";
	private final char keyJ = 3;
	private final char keyK = 4;
	private final char charFive = 5;
	private final char charSix = 6;
	private final char charSeven = 7;
	private final char charEight = 8;
	private final char charM = 'm';
	private final char charN = 'n';
	/**
	 * An empty list means no visitors have loaded yet. The network-recover broadcast uses that to
	 * decide whether to fetch page 1 again.
	 */
	public List<EditSessionInfo> visitorList = new ArrayList<EditSessionInfo>();
	public List<EditSessionInfo> heartList = new ArrayList<EditSessionInfo>();
	/**
	 * Loaded from prefs in onActivityCreated and replaced by results from the details and gallery
	 * screens. While it is null, most row taps only show a toast.
	 */
	private EditSessionInfo userInfo;
	/** 标识是否发送了MetaB */
	private boolean metabRequested = false;
	/** 是否需要刷新界面数据 */
	private static boolean needRefresh = true;
	private TextView hintText;
	private TextView subtitleText;
	private TextView withdrawText;
	private RelativeLayout withdrawLayout;
	private Uri imageUri;
	/**
	 * Content URI inserted into the external image store before the camera starts, so the capture
	 * is written there and request 2 can crop it.
	 */
	private Uri cameraUri;
	/**
	 * Built on the fragment handler in onActivityCreated so that failed avatar loads can post
	 * retry message 117.
	 */
	private AvatarLoadingListener imageListener;
	private static final int MSG_RESERVED_111 = 111;
	private static final int MSG_RESERVED_112 = 112;
	private static final char STATE_CHAR_1 = 1;
	private static final char STATE_CHAR_2 = 2;
	private static final char STATE_CHAR_3 = 3;
	/**
	 * Static, so every instance of this fragment shares it. startCrop sets it, request 3 reads it
	 * back, and message 115 or 116 clears it.
	 */
	private static Uri pendingCropUri = null;
	/**
	 * 网络恢复时拉取访客信息
	 */
	private NetRecoverReceiver netRecoverReceiver = new NetRecoverReceiver();
	/**
	 * Handles network recovery, head-review notices, photo-upload invites and new-gift notices. It
	 * is registered in onActivityCreated and unregistered in onDestroy.
	 */
	public class NetRecoverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.ralnetia.action_net_recover")) {
				// Fetches only page 1 of size 10, and only when nothing has loaded yet, so
				// reconnecting does not reload a populated list.
				if (visitorList.size() <= 0) {
					BizUtil.getInstance().getVisitorList(activity, 1, 10, "com.ralnetia.action_la_visitor_list_me");
				}
				if (heartList.size() <= 0) {
					// visitorPending is true while a heart-list request is in flight.
					// visitorReceiver clears it when the reply arrives, which prevents a second
					// concurrent call.
					if (!visitorPending) {
						visitorPending = true;
						BizUtil.getInstance().getOtherHeartList(activity, 1, 10, "com.ralnetia.action_la_other_heart_me");
					}
				}
			} else if (intent.getAction().equals("com.ralnetia.com.ralnetia.head.shenhe")) {
				// Moves the head into state 0, so the state-0 badge text is shown.
				userInfo.setEndPage(0);
				if (userInfo.getEndPage() == 0) {
					shenheText.setText(getString(R.string.la_me_text10));
					shenheText.setVisibility(View.VISIBLE);
				} else {
					shenheText.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals("com.ralnetia.action_la_invite_up_photo")) {
				Logger.info("uuuj", "邀请上传照片");
			} else if (intent.getAction().equals("com.ralnetia.action_la_receive_gift_new")) {
				// The gift dot stays visible until the gift row is tapped; that tap clears the
				// pref and hides the dot.
				giftNewIcon.setVisibility(View.VISIBLE);
			}
		}

	}

	private boolean pendingRefresh = false;

	/**
	 * 
	 * 用于显示和接收刷新消息的广播接收者
	 * 
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		// Handles tab switches, account refreshes, dating releases and video-review updates. Each
		// action re-reads prefs or triggers a server call, and no view is touched before initViews
		// has run.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// For the picture-upload reply, result "0" becomes message 113 and anything else
			// becomes message 114. Both carry the reason text, which 113 expects as three
			// '|'-separated fields.
			if ("com.ralnetia.action_la_up_pics_me".equals(action)) {
				String msg = intent.getStringExtra("msg");
				Bundle b;
				Message m = handler.obtainMessage();
				b = new Bundle();
				// A reply that fails to parse is dropped without sending any message, so the
				// progress dialog is left as it was.
				try {
					JsonObject jo = new JsonObject(msg);
					String result = JsonUtils.getString(jo, "result");
					if ("0".equals(result)) {
						m.what = 113;
						b.putString("msg", JsonUtils.getString(jo, "reason"));
					} else {
						m.what = 114;
						b.putString("msg", JsonUtils.getString(jo, "reason"));
					}
					m.setData(b);
					handler.sendMessage(m);
				} catch (Exception e) {
				}
			} else if ("com.ralnetia.action_la_switch_tab_me".equals(action)) {
				// heartPending is set when a heart action succeeds elsewhere. Switching to this
				// tab then refetches the heart list once, unless a request is already in flight.
				if (heartPending && !visitorPending) {
					heartPending = false;
					visitorPending = true;
					BizUtil.getInstance().getOtherHeartList(activity, 1, 10, "com.ralnetia.action_la_other_heart_me");
				}
				// One-shot tip: it is shown and then the pref is cleared, so it appears once.
				// onResume uses the same rule.
				if (!TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity,
						"PREFS_PICURL_STATUS_TIPS_OF_LA", ""))) {
					commonDialog.showToast(PrefsDataProvider.getPrefStringOrDefault(activity,
							"PREFS_PICURL_STATUS_TIPS_OF_LA", ""));
					PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_TIPS_OF_LA", "");
				}
			} else if ("com.ralnetia.action_la_query_account".equals(action)) {
				updateAccountInfo();
			} else if ("release_dating_succ".equals(action)) {
				Logger.info("eeee", "约会发布成功--重新拉取信息");
				setNeedRefresh(false);
				BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");
				userInfo.setSortKey(1);
			} else if ("com.ralnetia.action_la_video_check_info".equals(action)) {
				// Redraws the video icon first. State 1 shows the passed toast. State 2 shows the
				// failed toast when no certified video URL is stored, and the passed toast
				// otherwise.
				updateVideoStatus();
				int videoState = PrefsDataProvider.getPrefIntOrDefault(activity,
						"PREFS_INTERIOR_VIDEO_STATUS", -1);
				if (videoState == 1) {
					commonDialog.showToast("恭喜，您已通过我们的视频认证");
				} else if (videoState == 2) {
					if (TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity,
							"PREFS_AUTHENTICATE_VIDEO_URL"))) {
						// 没有已认证的视频
						commonDialog.showToast("抱歉，您上传的认证视频未通过审核，请重新上传");
					} else {
						// 有已认证的视频
						commonDialog.showToast("恭喜，您已通过我们的视频认证");
					}
				}
			} else if ("com.ralnetia.action_la_video_authority_again".equals(action)) {
				Logger.info("lalalala", "重新认证");

				startVideoRecord();
			} else if ("com.ralnetia.action_la_video_authority_checking".equals(action)) {
				updateVideoStatus();
			}
		}
	};

	/**
	 * Stores the tab index in the arguments bundle so it survives fragment recreation. getIndex
	 * reads it back and returns 0 when it is absent.
	 */
	public static LaMeFragment newInstance(int index) {
		LaMeFragment fragment = new LaMeFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	public int getIndex() {
		return getArguments().getInt("index", 0);
	}

	/**
	 * Bottom sheet with camera, gallery and cancel buttons. Each button ignores fast double taps,
	 * and both capture paths end in startCrop through onActivityResult.
	 */
	public void showAvatarPicker(Context context) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View pop = View.inflate(context, R.layout.la_dialog_pop_selecthead, null);

		Button btnCamera = (Button) pop.findViewById(R.id.la_pop_btn_camera);
		Button btnGallery = (Button) pop.findViewById(R.id.la_pop_btn_gallery);
		Button btnCancel = (Button) pop.findViewById(R.id.la_pop_btn_cancel);

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Inserts an empty image row and gets back its URI. The camera writes the
					// photo there, and request 2 reads it from cameraUri.
					cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(cameraIntent, 2);

					dialog.dismiss();
				}
			}
		});
		btnGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent mIntentgallery = new Intent(Intent.ACTION_PICK, null);
					mIntentgallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Checks that some app can handle the pick intent before starting it, so a
					// device with no gallery gets a toast instead of a crash.
					if (mIntentgallery.resolveActivity(context.getPackageManager()) != null) {
						// 启动相册
						startActivityForResult(mIntentgallery, 1);
					} else {
						commonDialog.showToast("您的系统没有相册哦，请安装！");
					}
					dialog.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(pop);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// Gravity TOP plus y = screenHeight minus the sheet's measured height puts the sheet's
		// bottom on the screen's bottom. Example: a 1920 px screen and a 600 px sheet give y =
		// 1320.
		Window dlgWin = dialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		dlgWin.setGravity(Gravity.TOP);
		lp.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// An UNSPECIFIED measure yields the sheet's natural height before it is attached, which
		// the y and height settings below need.
		pop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		lp.y = AppConstants2.screenHeight - pop.getMeasuredHeight();
		lp.width = AppConstants2.screenWidth;
		lp.height = pop.getMeasuredHeight();
		lp.alpha = 1.0f;
		dlgWin.setAttributes(lp);

		// Slides the sheet up from one screen height below its place to its place, over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, AppConstants2.screenHeight, 0.0f);
		animation.setDuration(500);
		pop.startAnimation(animation);

		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("img_config", "requestCode:" + requestCode+"resultCode:"+resultCode);

		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			try {
				Logger.info("gallery1", "相册返回-->");
				if (resultCode == Activity.RESULT_OK) {
					// The gallery manager returns the edited profile under "lauserinfo"; it
					// replaces the local copy.
					if ((EditSessionInfo) data.getSerializableExtra("lauserinfo") != null) {
						userInfo = (EditSessionInfo) data.getSerializableExtra("lauserinfo");
						Logger.info("gallery1", "相册-->" + userInfo.getPairs().size());
						// startPage counts photos as pairs plus extraPairs, plus 1 for the head
						// when there is an icon URL or the state is 0 or 1. Example: 3 pairs and 1
						// extra with no icon and state -1 give 4; with an icon they give 5.
						if (TextUtils.isEmpty(userInfo.getIconUrl())
								&& userInfo.getEndPage() != 0 && userInfo.getEndPage() != 1) {
							userInfo.setStartPage(userInfo.getPairs().size() + userInfo.getExtraPairs().size());
						} else {
							userInfo.setStartPage(userInfo.getPairs().size() + 1 + userInfo.getExtraPairs().size());
						}
						updatePhotoCount();
						// In state 0 the stored pref URL is preferred and the sign value is the
						// fallback. A local head path returned by the gallery wins over both, so a
						// fresh pick shows at once.
						if (userInfo.getEndPage() == 0) {
							String picUrl = TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity,
									"PREFS_PICURL_OF_LA", "")) ? userInfo.getSign()
											: PrefsDataProvider.getPrefStringOrDefault(activity,
													"PREFS_PICURL_OF_LA", "");
							// URLs that contain the review marker text are not loaded into the
							// avatar.
							if (!TextUtils.isEmpty(picUrl) && !picUrl.contains("审核")) {
								String headPath = data.getStringExtra("localheadurl");
								if (!TextUtils.isEmpty(headPath)) {
									imageLoader.displayImage(headPath, avatarView, avatarOptions, imageListener);
								} else {
									imageLoader.displayImage(picUrl, avatarView, avatarOptions, imageListener);
								}
							}
							rootView.findViewById(R.id.ll_userinfo_head)
									.setBackgroundResource(R.drawable.la_shape_cycle_image_bg);
							shenheText.setTextColor(resources.getColor(R.color.la_white));
							shenheText.setText(getString(R.string.la_me_text10));
							shenheText.setBackgroundResource(R.drawable.la_to_examine_gray);
							shenheText.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
			}
			break;
		// An OK result replaces userInfo entirely. A cancelled result merges back only the icon,
		// head state and photo lists, so other local fields keep their values.
		case REQUEST_CODE_MY_DETAILS:
			try {
				if (resultCode == Activity.RESULT_OK) {
					if ((EditSessionInfo) data.getSerializableExtra("lauserinfo") != null) {
						userInfo = (EditSessionInfo) data.getSerializableExtra("lauserinfo");
						try {
							// A formatting failure is swallowed, so the old percentage text stays
							// on screen.
							profilePercentText
									.setText(String.format(resources.getString(R.string.la_me_percent), userInfo.getRemark()));
						} catch (Exception e) {
						}
						nicknameText.setText(userInfo.getThumbUrl());
						if (TextUtils.isEmpty(userInfo.getIconUrl())
								&& userInfo.getEndPage() != 0 && userInfo.getEndPage() != 1) {
							userInfo.setStartPage(userInfo.getPairs().size() + userInfo.getExtraPairs().size());
						} else {
							userInfo.setStartPage(userInfo.getPairs().size() + 1 + userInfo.getExtraPairs().size());
						}
						updatePhotoCount();
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					if ((EditSessionInfo) data.getSerializableExtra("lauserinfo") != null) {
						EditSessionInfo temp = (EditSessionInfo) data.getSerializableExtra("lauserinfo");
						userInfo.setIconUrl(temp.getIconUrl());
						userInfo.setEndPage(temp.getEndPage());
						userInfo.setPairs(temp.getPairs());
						userInfo.setExtraPairs(temp.getExtraPairs());
						if (TextUtils.isEmpty(userInfo.getIconUrl())
								&& userInfo.getEndPage() != 0 && userInfo.getEndPage() != 1) {
							userInfo.setStartPage(userInfo.getPairs().size() + userInfo.getExtraPairs().size());
						} else {
							userInfo.setStartPage(userInfo.getPairs().size() + 1 + userInfo.getExtraPairs().size());
						}
						updatePhotoCount();
					}
				}
			} catch (Exception e) {
			}
			break;
		// Camera result: storage must be mounted. The capture is then cropped from the URI saved
		// before the camera was started.
		case 2:
			try {
				if (resultCode == activity.RESULT_OK) {
					String sDStateString = Environment.getExternalStorageState();
					if (!sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
						this.commonDialog.showToast("请插入SD卡!");
						// This break leaves the switch directly, which skips the crop.
						break;
					}

					Uri uri = cameraUri;
					if (uri != null) {
						startCrop(uri);
					}
				}
			} catch (Exception e) {
			}
			break;
		// Crop result: the image is decoded from the file URI, a copy is written to the head
		// directory, and the URI is uploaded. The reply returns on action_la_update_head_me, which
		// visitorReceiver turns into message 115 or 116.
		case 3:
			try {
				if (resultCode == activity.RESULT_OK) {
					if (pendingCropUri != null) {
						Logger.info("fill", "imageUri-->"+pendingCropUri.toString());
						pendingBitmap = decodeBitmap(pendingCropUri);
						saveBitmap(pendingBitmap);
						// Keeps the URI that is being uploaded. Messages 115 and 116 clear it
						// together with pendingCropUri.
						cropResultUri = pendingCropUri;
						if (cropResultUri == null) {
							this.commonDialog.showToast("请选择要上传的头像");
							return;
						}
						// visitorReceiver dismisses this progress dialog when any of its
						// broadcasts arrives, including the head-update reply.
						this.showProgress("正在上传头像……");
						BizUtil.getInstance()
								.addHead(activity, PrefsDataProvider.getPrefInt(activity,
										"PREFS_SEX_OF_LA"), cropResultUri + "", "image/png",
										"com.ralnetia.action_la_update_head_me");
					}
				}
			} catch (Exception e) {
			}
			break;
		// Hands the recorded path, thumbnail array and duration to the preview screen. The "00000"
		// frompage code is the same one the video rows pass.
		case REQUEST_CODE_VIDEO_RECORD:
			try {
				if (resultCode == activity.RESULT_OK) {
					VideoEditResult videoEditResult = new VideoEditResult(data);

					String videoPath = videoEditResult.getPath();
					String[] videoCovers = videoEditResult.getThumbnails();
					Logger.info("img_config", "视频路径:" + videoPath+"图片路径:"+videoCovers[0]);
					Intent i = new Intent(activity, LaVideoPreviewActivity.class);
					i.putExtra("videopath", videoPath);
					i.putExtra("imgpath", videoCovers);
					i.putExtra("duration", videoEditResult.getDuration());
					i.putExtra("frompage", "00000");
					startActivity(i);
				}
			} catch (Exception e) {
			}
			break;
		// Same state-0 redraw as the gallery branch, except that only the pref URL is considered.
		case REQUEST_CODE_RESERVED:
			try {
				if (resultCode == activity.RESULT_OK) {
					userInfo.setEndPage(0);
					if (userInfo.getEndPage() == 0) {
						String picUrl = PrefsDataProvider.getPrefStringOrDefault(activity,
								"PREFS_PICURL_OF_LA", "");
						if (!TextUtils.isEmpty(picUrl) && !picUrl.contains("审核")) {
							imageLoader.displayImage(picUrl, avatarView, avatarOptions, imageListener);
						}
						rootView.findViewById(R.id.ll_userinfo_head)
								.setBackgroundResource(R.drawable.la_shape_cycle_image_bg);
						shenheText.setTextColor(resources.getColor(R.color.la_white));
						shenheText.setText(getString(R.string.la_me_text10));
						shenheText.setBackgroundResource(R.drawable.la_to_examine_gray);
						shenheText.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
			break;
		// System gallery result: the picked URI is resolved to a file path through the media DATA
		// column. The cursor is kept in a field so that onDestroy can close it.
		case 1:
			try {
				if (resultCode == activity.RESULT_OK && data != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					managedCursor = activity.managedQuery(
							data.getData(), proj, null, null, null);
					String photoPath = null;
					if (managedCursor != null) {
						int actual_image_column_index = managedCursor.getColumnIndexOrThrow(proj[0]);
						managedCursor.moveToFirst();
						photoPath = managedCursor.getString(actual_image_column_index);
					}

					// No resolvable path is treated like an unsupported format.
					if (TextUtils.isEmpty(photoPath)) {
						commonDialog.showToast("对不起，只支持png或jpg格式的图片哦");
						break;
					}

					// 校验图片大小
					if (!HttpTools.isImageSizeValid(photoPath)) {
						commonDialog.showToast("您选择的图片太小，请选择清晰大图哦", 1);
						break;
					}

					// 比较照片类型是否为png,或者jpg
					int index = photoPath.lastIndexOf(".");
					// The extension is whatever follows the last dot, compared case-insensitively.
					// Example: "a.b.JPEG" gives "JPEG" and is accepted; "photo" has no dot, so
					// index is -1 and it is rejected.
					if (index > 0) {
						Logger.info(TAG, "index = " + index);
						String photoType = photoPath.substring(index + 1);

						if (!(photoType.equalsIgnoreCase("png") || photoType.equalsIgnoreCase("jpg")
								|| photoType.equalsIgnoreCase("jpeg"))) {
							commonDialog.showToast("对不起，只支持png或jpg格式的图片哦");
							break;
						}
					} else {
						commonDialog.showToast("对不起，只支持png或jpg格式的图片哦");
						break;
					}

					// The crop runs on the original content URI, not on the resolved path.
					startCrop(data.getData());
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view itself.
		return inflater.inflate(R.layout.la_fragment_me, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: userInfo and talentInfo are loaded from prefs, the load listener is
		// built, the views are bound, the receivers are registered, the share config is read, and
		// then refreshData runs.
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		userInfo = PrefsDataProvider.getUserInfo(activity, true);
		talentInfo = PrefsDataProvider.getTalentInfo(activity);
		imageListener = new AvatarLoadingListener(handler);
		// Returns before the views are bound or any receiver is registered, so the screen keeps
		// its layout defaults.
		if (userInfo == null) {
			this.commonDialog.showToast("对不起，您的用户信息不存在");
			return;
		}

		initViews();

		// 注册访客信息兴趣列表和约会相关的广播
		IntentFilter filter = new IntentFilter();
		// Actions passed to BizUtil calls as their reply channel. visitorReceiver handles each of
		// them.
		filter.addAction("com.ralnetia.action_la_visitor_list_me");
		filter.addAction("com.ralnetia.action_la_other_heart_me");
		filter.addAction("com.ralnetia.action_la_my_info_metab");
		filter.addAction("com.ralnetia.action_la_update_head_me");
		filter.addAction("com.ralnetia.action_la_get_short_addr_me");
		filter.addAction("com.ralnetia.action_la_heart_homepage");
		filter.addAction("com.ralnetia.action_la_heart");
		filter.addAction("com.ralnetia.action_la_get_talent_info_me");
		AppUtils.registerAppReceiver(activity, visitorReceiver, filter);

		// 切换Tab、账户查询、约会发布和视频认证相关的广播
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.ralnetia.action_la_switch_tab_me");
		actionFilter.addAction("com.ralnetia.action_la_query_account");
		actionFilter.addAction("release_dating_succ");
		actionFilter.addAction("com.ralnetia.action_la_video_check_info");
		actionFilter.addAction("com.ralnetia.action_la_video_authority_checking");
		AppUtils.registerAppReceiver(activity, actionReceiver, actionFilter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_net_recover");
		intentFilter.addAction("com.ralnetia.action_scroll2_center");
		intentFilter.addAction("com.ralnetia.com.ralnetia.head.shenhe");
		intentFilter.addAction("com.ralnetia.action_la_receive_gift_new");
		AppUtils.registerAppReceiver(activity, netRecoverReceiver, intentFilter);

		try {
			Logger.info("LaUtil", "分享奖励-->" + PrefsDataProvider.getPrefString(activity, "la_share_award_beans_config"));
			// A -1000 for any of the three counts is treated as absent and resets all three to 10,
			// 5 and 5. A parse failure keeps the field initialisers, which hold the same values.
			JsonObject jo = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_award_beans_config"));
			totalBeans = JsonUtils.getInt(jo, "totalbeans");
			meBeans = JsonUtils.getInt(jo, "me");
			otherBeans = JsonUtils.getInt(jo, "other");

			if (totalBeans == -1000 || meBeans == -1000 || otherBeans == -1000) {
				totalBeans = 10;
				meBeans = 5;
				otherBeans = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		refreshData();
	}

	private void initViews() {
		// Clears any stored video path whenever the views are bound.
		PrefsDataProvider.setPrefString(activity, "video_path", "");
		idCardView = (ImageView) rootView.findViewById(R.id.iv_idcard_authority);
		carView = (ImageView) rootView.findViewById(R.id.iv_car_authority);
		videoView = (ImageView) rootView.findViewById(R.id.iv_video_authority);
		photoNumText = (TextView) rootView.findViewById(R.id.tv_my_photo_num);
		titleView = (TextView) rootView.findViewById(R.id.sys_title_txt);
		titleRightView = (ImageView) rootView.findViewById(R.id.la_title_right);
		avatarView = (ImageView) rootView.findViewById(R.id.iv_userinfo_head);
		shenheText = (TextView) rootView.findViewById(R.id.tv_shenhe);
		vipLevelView = (ImageView) rootView.findViewById(R.id.iv_vip_level_me);
		visitorNewIcon = (ImageView) rootView.findViewById(R.id.iv_new_icon_visitor);
		giftNewIcon = (ImageView) rootView.findViewById(R.id.iv_new_icon_gift);
		meilizhiText = (TextView) rootView.findViewById(R.id.tv_meilizhi_me);
		nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname_me);
		profilePercentText = (TextView) rootView.findViewById(R.id.tv_profile_percent);
		headLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_head_me);
		photoLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_photo_me);
		visitorLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_visitor_me);
		vipDescLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_vip_desc_me);
		accountLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_account_me);
		shareLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_share_me);
		withdrawLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_withdraw_me);
		withdrawText = (TextView) rootView.findViewById(R.id.tv_my_withdraw);
		giftLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_gift_me);
		geekLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_geek_me);
		myHeartLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_myheartto_me);
		datingLayout = (RelativeLayout) rootView.findViewById(R.id.la_rl_mydating_me);
		accountText = (TextView) rootView.findViewById(R.id.tv_account);
		avatarView.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		visitorLayout.setOnClickListener(this);
		vipDescLayout.setOnClickListener(this);
		vipLevelView.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		datingLayout.setOnClickListener(this);
		myHeartLayout.setOnClickListener(this);
		geekLayout.setOnClickListener(this);

		// The share row is shown only for order 1. The withdraw row below is possible only for
		// order 2.
		if (userInfo.getOrder() == 1) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}

		if (userInfo.getOrder() == 2) {
			try {
				// The withdraw config JSON carries show, desc, url, title and is_new. The row
				// appears only when show is the string "true".
				JsonObject jo = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_withdraw_config"));
				Logger.info("urlinfo", "url-->" + PrefsDataProvider.getPrefString(activity, "la_withdraw_config"));
				String withdrawShow = JsonUtils.getString(jo, "show");
				if ("true".equals(withdrawShow)) {
					String withdrawDesc = JsonUtils.getString(jo, "desc");
					withdrawUrl = JsonUtils.getString(jo, "url");
					withdrawTitle = JsonUtils.getString(jo, "title");
					String withdrawIsNew = JsonUtils.getString(jo, "is_new");
					String savedIsNew = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_WITHDRAW_ISNEW", "");
					// Once the saved PREFS_WITHDRAW_ISNEW has a value, it overrides the server's
					// is_new. Tapping the row stores "false", so the dot stays hidden afterwards.
					if (!TextUtils.isEmpty(savedIsNew)) {
						withdrawIsNew = savedIsNew;
					}
					if ("true".equals(withdrawIsNew)) {
						rootView.findViewById(R.id.iv_new_icon_withdraw).setVisibility(View.VISIBLE);
					} else {
						rootView.findViewById(R.id.iv_new_icon_withdraw).setVisibility(View.GONE);
					}

					// An empty desc falls back to the default withdraw label.
					withdrawText
							.setText(TextUtils.isEmpty(withdrawDesc) ? resources.getString(R.string.la_withdraw) : withdrawDesc);

					rootView.findViewById(R.id.line_vip).setVisibility(View.VISIBLE);
					withdrawLayout.setVisibility(View.VISIBLE);
					withdrawLayout.setOnClickListener(this);
				} else {
					rootView.findViewById(R.id.line_vip).setVisibility(View.GONE);
					withdrawLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			rootView.findViewById(R.id.line_vip).setVisibility(View.GONE);
			withdrawLayout.setVisibility(View.GONE);
		}
		giftLayout.setOnClickListener(this);
		titleView.setText(resources.getString(R.string.la_tab5));
		titleRightView.setOnClickListener(this);

		rootView.findViewById(R.id.la_rl_idcard_me).setOnClickListener(this);
		rootView.findViewById(R.id.la_rl_car_me).setOnClickListener(this);
		rootView.findViewById(R.id.la_rl_video_me).setOnClickListener(this);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Uses the application context for the visitor fetch. When its reply arrives,
		// visitorReceiver chains the heart-list fetch.
		BizUtil.getInstance().getVisitorList(LaApplication.getAppContext(), 1, 10, "com.ralnetia.action_la_visitor_list_me");
		updateCarStatus();
		updateIdCardStatus();
		updateVideoStatus();
		Logger.info("sex", "我的性别-->" + PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA"));
		// Sex 1 gets one placeholder for its own avatar and the other for other people; any other
		// value swaps them. RGB_565 uses 2 bytes per pixel, and images are cached in memory and on
		// disk with EXIF orientation applied.
		if (PrefsDataProvider.getPrefInt(activity, "PREFS_SEX_OF_LA") == 1) {
			// 头像的显示图片的选项
			avatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_man_yuan)
					.showImageForEmptyUri(R.drawable.la_man_yuan)
					.showImageOnFail(R.drawable.la_man_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();
			// 头像的显示图片的选项
			otherAvatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_women_yuan)
					.showImageForEmptyUri(R.drawable.la_women_yuan)
					.showImageOnFail(R.drawable.la_women_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();
		} else {
			// 头像的显示图片的选项
			avatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_women_yuan)
					.showImageForEmptyUri(R.drawable.la_women_yuan)
					.showImageOnFail(R.drawable.la_women_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();
			// 头像的显示图片的选项
			otherAvatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.la_man_yuan)
					.showImageForEmptyUri(R.drawable.la_man_yuan)
					.showImageOnFail(R.drawable.la_man_yuan)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();
		}
		// With no profile, the else branch asks the server once; metabRequested stops repeat
		// calls. Its reply arrives as message 3.
		if (userInfo != null) {
			Logger.info("sex", "头像是否审核中===" + userInfo.getEndPage());
			Logger.info("uuuj", "头像审核状态-->" + userInfo.getEndPage());
			updateHeadImage();

			// VIP等级
			int vipLevel = userInfo.getStatus();
			if (vipLevel == 0) {
				vipLevelView.setVisibility(View.INVISIBLE);
			} else if (vipLevel == 1) {
				// 白银VIP
				vipLevelView.setImageResource(R.drawable.la_icon_vip_silver);
				vipLevelView.setVisibility(View.VISIBLE);
			} else if (vipLevel == 2) {
				// 黄金VIP
				vipLevelView.setImageResource(R.drawable.la_icon_vip_gold);
				vipLevelView.setVisibility(View.VISIBLE);
			} else if (vipLevel == 3) {
				// 铂金VIP
				vipLevelView.setImageResource(R.drawable.la_icon_vip_pt);
				vipLevelView.setVisibility(View.VISIBLE);
			}

			// 美丽值
			try {
				// A formatting failure is swallowed, so the old text stays.
				meilizhiText.setText(String.format(resources.getString(R.string.la_meilizhi), userInfo.getMode()));
			} catch (Exception e) {
			}

			updateAccountInfo();

			// 显示昵称
			nicknameText.setText(userInfo.getThumbUrl());

			// 显示资料完善度
			try {
				profilePercentText.setText(String.format(resources.getString(R.string.la_me_percent), userInfo.getRemark()));
			} catch (Exception e) {
			}

			// 显示访客信息是否有更新
			if (TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_VISITOR_NICK", null))) {
				visitorNewIcon.setVisibility(View.GONE);
			} else {
				if ("false".equals(PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_VISITOR_READ", ""))) {
					visitorNewIcon.setVisibility(View.VISIBLE);
				} else {
					visitorNewIcon.setVisibility(View.GONE);
				}
			}

			// 显示礼物是否有更新
			if (PrefsDataProvider.getPrefBoolean(activity, "LA_PREFS_GIFT_NEW", false)) {
				giftNewIcon.setVisibility(View.VISIBLE);
			} else {
				giftNewIcon.setVisibility(View.GONE);
			}
		} else {
			if (!metabRequested) {
				metabRequested = true;
				BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");
			}
		}
		updatePhotoCount();
		// actionReceiver redraws the coin and VIP views whenever an action_la_query_account
		// broadcast arrives.
		BizUtil.getInstance().queryAccount(activity, "vip,coin");
	}

	private void updatePhotoCount() {
		// Shows the sort-key value through the photo-count format string.
		photoNumText.setText(String.format(resources.getString(R.string.la_photo_num_hint), userInfo.getSortKey()));
	}

	@Override
	public void onClick(View arg0) {
		// Guards every row against fast double taps before dispatching on the view id.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		// Most branches need userInfo; without it they show the missing-profile toast and do
		// nothing else.
		switch (arg0.getId()) {
		case R.id.la_title_right:
			startActivityOfClass(activity, LaSettingActivity.class);
			break;
		case R.id.la_rl_head_me:
			if (userInfo != null) {
				Intent intent = new Intent(activity, LaMyDetailsActivity.class);
				// The profile is passed as an extra. The details screen sends it back under the
				// same key, and request 1002 reads it.
				intent.putExtra("lauserinfo", userInfo);
				startActivityForResult(intent, REQUEST_CODE_MY_DETAILS);
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.iv_userinfo_head:
			if (userInfo == null) {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
				return;
			}

			showHeadDialog();
			break;

		case R.id.iv_vip_level_me:
			if (userInfo != null) {
				Intent intent = new Intent(activity, LaOpenVipByCoinActivity.class);
				// topage "16001" is the same page code the account rows send; scroll2desc is false
				// here.
				intent.putExtra("topage", "16001");
				intent.putExtra("scroll2desc", false);
				startActivity(intent);
			} else {

				this.commonDialog.showToast("对不起，您的用户信息不存在");

			}
			break;

		case R.id.la_rl_idcard_me:
			if (userInfo == null) {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
				return;
			}

			// 跳转到身份认证页面
			startActivity(new Intent(activity, LaIdentityAuthorityActivity.class));
			break;

		case R.id.la_rl_car_me:
			if (userInfo == null) {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
				return;
			}

			// 车辆审核状态 0:审核中 1：审核成功
			String carState = PrefsDataProvider.getPrefStringOrDefault(activity,
					"PREFS_INTERIOR_CAR_STATUS", "-1");
			Logger.info("car", "汽车审核状态-->" + carState);
			Logger.info("car", "汽车车牌-->"+PrefsDataProvider.getPrefStringOrDefault(activity,
									"PREFS_INTERIOR_CAR_BRAND", ""));
			Logger.info("car", "汽车审核中车牌-->" + PrefsDataProvider.getPrefStringOrDefault(activity,
					"PREFS_INTERIOR_CAR_BRAND_REVIEW", ""));
			if ("0".equals(carState) || "1".equals(carState)) {
				// 审核成功和审核中显示车辆信息页
				String carBrand = "";
				if ("0".equals(carState)) {
					// 审核中
					carBrand = PrefsDataProvider.getPrefStringOrDefault(activity,
							"PREFS_INTERIOR_CAR_BRAND_REVIEW", "");
				} else if ("1".equals(carState)) {
					// 审核成功
					carBrand = PrefsDataProvider.getPrefStringOrDefault(activity,
							"PREFS_INTERIOR_CAR_BRAND", "");
				}
				Intent intent = new Intent(activity, LaCarAuthorityActivity.class);
				intent.putExtra("brand", carBrand);
				// The car page is told this is a repeat certification.
				intent.putExtra("reauthority", true);
				startActivity(intent);
			} else {
				// 其他状态显示汽车选择页
				startActivity(new Intent(activity, LaSelectBrandActivity.class));
			}
			break;

		case R.id.la_rl_video_me:
			if (userInfo == null) {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
				return;
			}

			// 视频审核状态 -1:未上传 0:审核中 1:审核成功

			int videoState = PrefsDataProvider.getPrefIntOrDefault(activity,
					"PREFS_INTERIOR_VIDEO_STATUS", -1);
			if (videoState == -1) {
				videoView.setImageResource(R.drawable.la_icon_video_gray_me);
				// 未认证，跳转到视频认证向导
				Intent intent = new Intent(activity, LaVideoAuthenticateGuideAct.class);
				intent.putExtra("frompage", "00000");
				startActivity(intent);
			} else if (videoState == 2) {
				if (TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity,
						"PREFS_AUTHENTICATE_VIDEO_URL"))) {
					// 没有已认证的视频，跳转到视频认证向导
					videoView.setImageResource(R.drawable.la_icon_video_gray_me);
					Intent intent = new Intent(activity, LaVideoAuthenticateGuideAct.class);
					intent.putExtra("frompage", "00000");
					startActivity(intent);
				} else {
					// 有已认证的视频，跳转到认证视频页面
					videoView.setImageResource(R.drawable.la_icon_video_checked_me);
					Intent intent = new Intent(activity, LaVideoViewActivity.class);
					intent.putExtra("frompage", "00000");
					startActivity(intent);
				}
			} else if (videoState == 0) {
				videoView.setImageResource(R.drawable.la_icon_video_gray_me);
				Intent intent = new Intent(activity, LaVideoViewActivity.class);
				intent.putExtra("frompage", "00000");
				startActivity(intent);
			} else if (videoState == 1) {
				videoView.setImageResource(R.drawable.la_icon_video_checked_me);
				Intent intent = new Intent(activity, LaVideoViewActivity.class);
				intent.putExtra("frompage", "00000");
				startActivity(intent);
			}
			break;
		case R.id.la_rl_photo_me:
			if (userInfo != null) {
				// Clears the stored invite-photo uid, nickname, picture and time, and sets the sex
				// to -1, before the gallery opens.
				clearInvitePhotoPrefs();
				Intent intent = new Intent(activity, LaMyGalleryActivity.class);
				intent.putExtra("lauserinfo", userInfo);
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_gift_me:
			if (userInfo != null) {
				// Order 2 opens the received-gift list and order 1 opens the sent-gift list with
				// page "cabinet". Both clear the new-gift flag; any other order does nothing.
				if (userInfo.getOrder() == 2) {
					PrefsDataProvider.setPrefBoolean(activity, "LA_PREFS_GIFT_NEW", false);
					giftNewIcon.setVisibility(View.GONE);
					// 女生我收到礼物的列表组
					startActivity(new Intent(activity, LaReceivedGiftGroupActivityFemale.class));
				} else if (userInfo.getOrder() == 1) {
					PrefsDataProvider.setPrefBoolean(activity, "LA_PREFS_GIFT_NEW", false);
					giftNewIcon.setVisibility(View.GONE);
					// 男生我赠送礼物的列表组
					Intent intent = new Intent(activity, LaSendedGiftGroupActivityMale.class);
					intent.putExtra("page", "cabinet");
					startActivity(intent);
				}
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_mydating_me:
			if (userInfo != null) {
				// Chooses the dating list by order; other values do nothing.
				if (userInfo.getOrder() == 2) {
					// 女生我的约会列表
					Intent intent = new Intent(activity, LaMyDatingActivityFemale.class);
					startActivityWithIntent(activity, intent);
				} else if (userInfo.getOrder() == 1) {
					// 男生我的约会列表
					Intent intent = new Intent(activity, LaMyDatingActivityMale.class);
					startActivityWithIntent(activity, intent);
				}
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_myheartto_me:
			if (userInfo != null) {
				Intent intent = new Intent(activity, HeartHistoryActivity.class);
				intent.putExtra("page", "heart2me");
				startActivityWithIntent(activity, intent);
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_visitor_me:
			if (userInfo != null) {
				startActivityOfClass(activity, VisitorActivity.class);
				// Marks visitors as read so that refreshData keeps the dot hidden.
				visitorNewIcon.setVisibility(View.GONE);
				PrefsDataProvider.setPrefString(activity, "LA_PREFS_VISITOR_READ", "true");
			} else {

				this.commonDialog.showToast("对不起，您的用户信息不存在");

			}
			break;
		case R.id.la_rl_account_me:
			// 我的账号
			if (userInfo != null) {
				Intent intent = new Intent(activity, LaMyAccountActivity.class);
				intent.putExtra("topage", "16001");
				startActivity(intent);
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_vip_desc_me:
			// VIP说明
			if (userInfo != null) {
				Intent intent = new Intent(activity, LaOpenVipByCoinActivity.class);
				intent.putExtra("topage", "16001");
				startActivity(intent);
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_withdraw_me:
			// 我要提现
			if (userInfo != null) {
				// Only order 2 can withdraw. The tap also stores "false" for is_new, which hides
				// the dot from now on.
				if (userInfo.getOrder() == 2) {
					PrefsDataProvider.setPrefString(activity, "PREFS_WITHDRAW_ISNEW", "false");
					rootView.findViewById(R.id.iv_new_icon_withdraw).setVisibility(View.GONE);
					String url = withdrawUrl;
					// The stored password is decrypted with Rc4Cipher and then MD5-hashed before
					// it goes into the query.
					String pwd = Md5Utils.md5(Rc4Cipher.decryptHex(PrefsDataProvider.getPrefString(activity,
							"PREFS_PASSWORD_OF_LA"), "YOUR_PASSWORD_KEY"));
					try {
						// r is whole seconds since the epoch; for example 123456789 ms gives
						// "123456".
						Long tsLong = System.currentTimeMillis() / 1000;
						String r = tsLong.toString();
						// Nickname and picture URL are URL-encoded as UTF-8. URLEncoder throws on
						// a null value, and the catch below then swallows it without opening
						// anything.
						url = url + "?bid=la&uid=" + userInfo.getCode() + "&pwd=" + pwd + "&phone="
								+ PrefsDataProvider.getPrefStringOrDefault(activity, "LA_PREFS_PHONE_NUMBER", "") + "&nickname="
								+ URLEncoder.encode(userInfo.getThumbUrl(), "utf-8") + "&picurl="
								+ URLEncoder.encode(userInfo.getIconUrl(), "utf-8") + "&pv=android&v=" + AppConstants2.appVersion + "&r=" + r;
						Logger.info("urlinfo", "url-->" + withdrawUrl);
						Intent intent = new Intent();
						intent.setClass(activity, LaWeiboShareWebViewActivity.class);
						// The web screen reads a three-element array: title, an empty middle
						// entry, then the URL.
						intent.putExtra("AboutBusiness", new String[] { withdrawTitle, "", url });
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}
			break;
		case R.id.la_rl_share_me:
			// 分享
			if (userInfo != null) {
				// Logs the share tap with suffix ",,3" before opening the invite dialog.
				BizUtil.getInstance().uploadLog(activity, AppConstants2.shareClickLog + ",,3");
				shareApp();
			} else {
				this.commonDialog.showToast("对不起，您的用户信息不存在");
			}

			break;
		case R.id.la_rl_geek_me:
			if (talentInfo == null) {
				// The pref defaults to true, so the very first tap shows the agreement and flips
				// the pref. Later taps go straight to the application page.
				boolean isAgreeProtocol = PrefsDataProvider.getPrefBoolean(activity, "LA_JKEY_SHOW_TALENT_AGREEMENT", true);
				if (isAgreeProtocol) {
					PrefsDataProvider.setPrefBoolean(activity, "LA_JKEY_SHOW_TALENT_AGREEMENT", false);
					// 显示协议页面
					startActivity(new Intent(activity, LaGeekApplyAgreementActivity.class));
					return;
				}

				// 显示申请页面
				startActivity(new Intent(activity, LaGeekApplyActivity.class));
			} else {
				// With talent info stored, checkFlag 0 opens the success page, 1 the account page
				// and 2 the failure page; other values do nothing. visitorReceiver refreshes
				// talentInfo when talent data arrives.
				if (talentInfo.getCheckFlag() == 0) {
					startActivity(new Intent(activity, LaGeekApplySuccActivity.class));
				} else if (talentInfo.getCheckFlag() == 1) {
					startActivity(new Intent(activity, LaGeekApplyMyAccountActivity.class));
				} else if (talentInfo.getCheckFlag() == 2) {
					// 显示申请失败页面
					startActivity(new Intent(activity, LaGeekApplyFailActivity.class));
				}
			}

		}
	}

	/**
	 * Redraws the avatar and badge from the head state. 0 means a picture is waiting; 1 shows the
	 * icon URL; -1 means not uploaded; 2 means rejected. Any other value leaves the views as they
	 * are.
	 */
	private void updateHeadImage() {
		if (userInfo == null) {
			return;
		}

		// In state 0 the sign value is preferred and the stored pref URL is the fallback. A URL
		// with the review marker, or no URL, shows the camera placeholder instead.
		if (userInfo.getEndPage() == 0) {
			String picUrl = "";
			if (TextUtils.isEmpty(userInfo.getSign())) {
				picUrl = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
			} else {
				picUrl = userInfo.getSign();
			}
			Logger.info("uuuj", "我页头像的地址-->" + picUrl);
			if (!TextUtils.isEmpty(picUrl) && !picUrl.contains("审核")) {
				imageLoader.displayImage(picUrl, avatarView, avatarOptions, imageListener);
			} else {
				avatarView.setImageDrawable(resources.getDrawable(R.drawable.la_mydetail_camera));
			}
			rootView.findViewById(R.id.ll_userinfo_head).setBackgroundResource(R.drawable.la_shape_cycle_image_bg);
			shenheText.setTextColor(resources.getColor(R.color.la_white));
			shenheText.setText(getString(R.string.la_me_text10));
			shenheText.setBackgroundResource(R.drawable.la_to_examine_gray);
			shenheText.setVisibility(View.VISIBLE);
		} else if (userInfo.getEndPage() == 1) {
			shenheText.setVisibility(View.GONE);
			if (!AppUtils.isEmpty(userInfo.getIconUrl())) {
				imageLoader.displayImage(userInfo.getIconUrl(), avatarView, avatarOptions, imageListener);
			} else {
				avatarView.setImageDrawable(resources.getDrawable(R.drawable.la_mydetail_camera));
			}
		} else if (userInfo.getEndPage() == -1) {
			// 未上传
			avatarView.setImageResource(R.drawable.la_mydetail_camera);
			rootView.findViewById(R.id.ll_userinfo_head).setBackgroundResource(R.drawable.la_shape_cycle_image_bg);
			shenheText.setTextColor(resources.getColor(R.color.la_white));
			shenheText.setText(getString(R.string.la_upload_photo));
			shenheText.setBackgroundResource(R.drawable.la_to_examine_gray);
			shenheText.setVisibility(View.VISIBLE);
		} else if (userInfo.getEndPage() == 2) {
			// 审核失败，显示原来头像
			if (!AppUtils.isEmpty(userInfo.getIconUrl())) {
				// 判断审核失败前是否有原图
				shenheText.setVisibility(View.GONE);
				imageLoader.displayImage(userInfo.getIconUrl(), avatarView, avatarOptions, imageListener);
			} else {
				avatarView.setImageResource(R.drawable.la_mydetail_camera);
				rootView.findViewById(R.id.ll_userinfo_head).setBackgroundResource(R.drawable.la_shape_cycle_image_bg);
				shenheText.setTextColor(resources.getColor(R.color.la_white));
				shenheText.setBackgroundResource(R.drawable.la_head_fail);
				shenheText.setText(getString(R.string.la_me_text17));
				shenheText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示我的资产信息
	 */
	private void updateAccountInfo() {
		// Reads coins and VIP level from prefs, which the account query fills. A missing coin
		// value shows as "0".
		Logger.info("myaccount", "显示账号信息");

		String coinNume = PrefsDataProvider.getPrefStringOrDefault(activity, "la_coins_num", "");
		int mViplevel = PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_level", 0);
		Logger.info("myaccount", "显示账号信息--mViplevel-->" + mViplevel);
		Logger.info("myaccount", "显示账号信息--coins_num-->" + coinNume);
		if (TextUtils.isEmpty(coinNume)) {
			coinNume = "0";
		}
		if (mViplevel == 0) {
			vipLevelView.setVisibility(View.INVISIBLE);
		} else if (mViplevel == 1) {
			// 白银VIP
			vipLevelView.setImageResource(R.drawable.la_icon_vip_silver);
			vipLevelView.setVisibility(View.VISIBLE);
		} else if (mViplevel == 2) {
			// 黄金VIP
			vipLevelView.setImageResource(R.drawable.la_icon_vip_gold);
			vipLevelView.setVisibility(View.VISIBLE);
		} else if (mViplevel == 3) {
			// 铂金VIP
			vipLevelView.setImageResource(R.drawable.la_icon_vip_pt);
			vipLevelView.setVisibility(View.VISIBLE);
		}
		accountText.setText(String.format(resources.getString(R.string.la_me_myaccount1), coinNume));
	}

	/**
	 * 更新汽车认证图标
	 */
	private void updateCarStatus() {
		// 车辆审核状态 0:审核中 1：审核成功
		String carState = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_INTERIOR_CAR_STATUS",
				"-1");
		if ("0".equals(carState) || "1".equals(carState)) {
			if ("0".equals(carState)) {
				// 审核中
				carView.setImageResource(R.drawable.la_icon_car_gray_me);
			} else if ("1".equals(carState)) {
				// 审核成功
				carView.setImageResource(R.drawable.la_icon_car_checked_me);
			} else {
				carView.setImageResource(R.drawable.la_icon_car_gray_me);
			}
		} else {
			carView.setImageResource(R.drawable.la_icon_car_gray_me);
		}
	}

	/**
	 * 更新身份认证图标状态
	 */
	private void updateIdCardStatus() {
		// 1 为已认证
		String idcardState = PrefsDataProvider.getPrefStringOrDefault(activity,
				"PREFS_INTERIOR_ID_CARD_STATUS", "-1");
		if ("1".equals(idcardState)) {
			// 已认证
			idCardView.setImageResource(R.drawable.la_icon_idcard_checked_me);
		} else {

			idCardView.setImageResource(R.drawable.la_icon_idcard_gray_me);
		}
	}

	/**
	 * 更新视频认证图标
	 */
	private void updateVideoStatus() {
		// 视频审核状态 -1:未上传 0:审核中 1:审核成功

		int videoState = PrefsDataProvider.getPrefIntOrDefault(activity,
				"PREFS_INTERIOR_VIDEO_STATUS", -1);
		if (videoState == 2) {
			if (TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity,
					"PREFS_AUTHENTICATE_VIDEO_URL"))) {
				// 没有已认证的视频
				videoView.setImageResource(R.drawable.la_icon_video_gray_me);
			} else {
				// 有已认证的视频
				videoView.setImageResource(R.drawable.la_icon_video_checked_me);
			}
		} else if (videoState == 0) {
			videoView.setImageResource(R.drawable.la_icon_video_gray_me);
		} else if (videoState == 1) {
			videoView.setImageResource(R.drawable.la_icon_video_checked_me);
		} else {
			videoView.setImageResource(R.drawable.la_icon_video_gray_me);
		}
	}

	@Override
	protected void dispatchMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				// An empty reply or the literal "[]" hides the visitor dot without parsing.
				if (!AppUtils.isEmpty(visitorJson) && !"[]".equals(visitorJson)) {
					try {
						JsonObject jo = new JsonObject(visitorJson);
						visitorList = new ArrayList<EditSessionInfo>();
						JsonArray ja = JsonUtils.getJsonArray(jo, "data");
						boolean ischanged = false;
						String nickname = null;
						for (int x = 0; x < ja.length(); x++) {
							JsonObject vo = ja.getJsonObject(x);
							// Each entry keeps only its picture URL and uid; entries that fail to
							// parse are skipped.
							EditSessionInfo info = parseUserInfo(vo);
							if (info != null) {
								visitorList.add(info);
							}
							// Only the first entry is compared against the stored uid and time.
							if (x == 0) {
								String last_uid = PrefsDataProvider.getPrefStringOrDefault(activity,
										"LA_PREFS_VISITOR_UID", "");
								String last_time = PrefsDataProvider.getPrefStringOrDefault(activity,
										"LA_PREFS_VISITOR_TIME", "");
								String uid = JsonUtils.getString(vo, "uid");
								String time = JsonUtils.getString(vo, "time");
								// Times are compared as strings, so "9" sorts after "10". Both
								// branches store the same values, so any first entry whose time
								// sorts after the stored one counts as new, whether or not the uid
								// matches.
								if (!last_uid.equals(uid) && time.compareTo(last_time) > 0) {
									Logger.info("uuum", "有新访客--");
									ischanged = true;
									nickname = JsonUtils.getString(vo, "nickname");
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_UID", uid);
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_NICK",
											JsonUtils.getString(vo, "nickname"));
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_TIME", time);
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_READ", "false");
								} else if (last_uid.equals(uid) && time.compareTo(last_time) > 0) {
									Logger.info("uuum", "有新访客--");
									ischanged = true;
									nickname = JsonUtils.getString(vo, "nickname");
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_UID", uid);
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_NICK",
											JsonUtils.getString(vo, "nickname"));
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_TIME", time);
									PrefsDataProvider.setPrefString(activity,
											"LA_PREFS_VISITOR_READ", "false");
								}
							}
						}
						// Other screens learn about the new visitor through this broadcast, and
						// the dot is shown here as well.
						if (ischanged) {
							Intent intent = new Intent("com.ralnetia.action_la_visitor_list_msg");
							intent.putExtra("ischanged", ischanged);
							intent.putExtra("nickname", nickname);
							activity.sendBroadcast(intent);
							visitorNewIcon.setVisibility(View.VISIBLE);
						}
					} catch (JsonException e) {
						e.printStackTrace();
					}
				} else {
					visitorNewIcon.setVisibility(View.GONE);
				}
				break;
			// Shows the reason as a toast. The bundle has no "msg" when the reply carried no
			// reason.
			case 2:
				try {
					commonDialog.showToast(msg.getData().getString("msg"), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Logger.info("eeee", "重新设置我的信息--");

				// The video state and both video URLs are read before and after userInfo is
				// reloaded from prefs. Any difference broadcasts video_check_info, which
				// actionReceiver turns into an icon update and a toast.
				int oldVideoState = PrefsDataProvider.getPrefIntOrDefault(activity,
						"PREFS_INTERIOR_VIDEO_STATUS", -1);
				String oldVideoPath = PrefsDataProvider.getPrefString(activity,
						"PREFS_AUTHENTICATE_VIDEO_URL");
				String oldVideoPathNew = PrefsDataProvider.getPrefString(activity,
						"PREFS_AUTHENTICATE_VIDEO_URL_NEW");

				userInfo = PrefsDataProvider.getUserInfo(activity, true);

				int newVideoState = PrefsDataProvider.getPrefIntOrDefault(activity,
						"PREFS_INTERIOR_VIDEO_STATUS", -1);
				String newVideoPath = PrefsDataProvider.getPrefString(activity,
						"PREFS_AUTHENTICATE_VIDEO_URL");
				String newVideoPathNew = PrefsDataProvider.getPrefString(activity,
						"PREFS_AUTHENTICATE_VIDEO_URL_NEW");

				activity.sendBroadcast(new Intent("com.ralnetia.action_la_refresh_userinfo"));
				activity.sendBroadcast(new Intent("com.ralnetia.action_la_head_icon_to_examine"));
				// Redraws the head image 1500 ms later, after the two broadcasts above have been
				// handled.
				handler.sendEmptyMessageDelayed(117, 1500);

				Logger.info("bbbb", "视频审核==oldState：" + oldVideoState + ";newState：" + newVideoState + ";oldVideo："
						+ oldVideoPath + ";newVideo：" + newVideoPath + ";oldVideoNew：" + oldVideoPathNew + ";newVideoNew："
						+ newVideoPathNew);
				if (oldVideoState != newVideoState || !oldVideoPath.equals(newVideoPath)
						|| !oldVideoPathNew.equals(newVideoPathNew)) {
					activity.sendBroadcast(new Intent("com.ralnetia.action_la_video_check_info"));
				}
				// needRefresh is false only right after a head upload or a dating release. That
				// run skips refreshData and sets it back to true.
				if (isNeedRefresh()) {
					refreshData();
				} else {
					setNeedRefresh(true);
				}
				break;
			case 4: {
				// The register step is logged once. Example: an empty log uploads the step and
				// stores "|16001,11002"; later runs see the substring and skip the upload.
				String log = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
				Logger.info("reg_log", "sex已存在的日志-->" + log);
				if (TextUtils.isEmpty(log) || !log.contains("16001,11002")) {
					BizUtil.getInstance().uploadRegisterLog(activity, AppConstants2.registerLog + ",16001,11002");
					PrefsDataProvider.setPrefString(activity, "la_reg_log", log + "|16001,11002");
				}
				Intent intent = new Intent(activity, LaSexActivity.class);
				intent.putExtra("isRegistered", true);
				startActivity(intent);
				activity.finish();
			}
				break;
			case 10:
				// Rebuilds heartList from the shared reply text, replacing the old list.
				if (!AppUtils.isEmpty(visitorJson) && !"[]".equals(visitorJson)) {
					try {
						JsonObject jo = new JsonObject(visitorJson);
						heartList = new ArrayList<EditSessionInfo>();
						JsonArray ja = JsonUtils.getJsonArray(jo, "data");
						for (int x = 0; x < ja.length(); x++) {
							EditSessionInfo info = parseUserInfo(ja.getJsonObject(x));
							if (info != null) {
								heartList.add(info);
							}
						}
					} catch (JsonException e) {
						e.printStackTrace();
					}
				}
				break;
			case 20:
				try {
					commonDialog.showToast(msg.getData().getString("msg"), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// The reason must split into exactly three '|' fields, for example "a|b|c". That
			// single triple replaces the photo pairs, the upload count becomes 1, and the gallery
			// manager opens.
			case 113:
				dismissProgress();
				String picsInfo = msg.getData().getString("msg");
				String[] infoArray = picsInfo.split("\\|");
				if (infoArray.length == 3) {
					List<String[]> picList = new ArrayList<String[]>(1);
					picList.add(infoArray);
					userInfo.setPairs(picList);

					userInfo.setUploadCount(picList.size());

					commonDialog.showToast("上传成功");

					Intent intent = new Intent(activity, LaMyGalleryActivity.class);
					intent.putExtra("lauserinfo", userInfo);
					startActivityForResult(intent, REQUEST_CODE_GALLERY);
				}
				break;
			case 114:
				dismissProgress();
				String reason = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(reason)) {
					commonDialog.showToast(reason);
				}

				break;
			// The new server URL is stored, the status pref is cleared and the head moves to state
			// 0.
			case 115:
				// 头像上传成功
				PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_OF_LA",
						msg.getData().getString("msg"));
				PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_OF_LA", "");
				userInfo.setEndPage(0);
				String picUrl = PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
				if (pendingCropUri == null) {
					Logger.info("uuujjj", "我页修改后头像的地址-->imageUri为空");
				} else {
					Logger.info("uuujjj", "我页修改后头像的地址-->"+pendingCropUri.toString());
				}
				if (!TextUtils.isEmpty(picUrl) && !picUrl.contains("审核")) {
					// Shows the local crop file when one exists and the server URL otherwise, so
					// the new picture appears before the server copy is ready.
					imageLoader.displayImage((pendingCropUri!=null?pendingCropUri.toString():picUrl), avatarView, avatarOptions, imageListener);
				}
				// Clearing both URIs ends the upload cycle; the next crop sets them again.
				pendingCropUri = null;

				cropResultUri = null;
				rootView.findViewById(R.id.ll_userinfo_head).setBackgroundResource(R.drawable.la_shape_cycle_image_bg);
				shenheText.setTextColor(resources.getColor(R.color.la_white));
				shenheText.setText(getString(R.string.la_me_text10));
				shenheText.setBackgroundResource(R.drawable.la_to_examine_gray);
				shenheText.setVisibility(View.VISIBLE);
				break;
			case 116:
				pendingCropUri = null;
				cropResultUri = null;
				commonDialog.showToast(getString(R.string.la_head_upload_fail), 0);
				break;
			case 117:
				updateHeadImage();
				break;
			// Share types map to SHARE_MEDIA constants: "sm" to SMS, "tx_qq" to QQ, "wx_friend" to
			// WEIXIN and "wx_quan" to WEIXIN_CIRCLE. SMS text embeds otherBeans and the short URL;
			// the others use the title, text and image set in shareApp.
			case 118: {
				String shortURL = msg.getData().getString("msg");
				String shareType = msg.getData().getString("sharetype");
				if (!TextUtils.isEmpty(shortURL) && !TextUtils.isEmpty(shareType)) {
					if ("sm".equals(shareType)) {
						// 短信
						AppUtils.setSmsShareContent(shortURL, "帅哥靓女等你！土豪朋友给你送了" + otherBeans + "个猎爱诚意币，马上领取吧：" + shortURL, (UMImage) null);
						AppUtils.postShare(getActivity(), SHARE_MEDIA.SMS, shareListener);
					} else if ("tx_qq".equals(shareType)) {
						// QQ
						AppUtils.setQQShareContent(shortURL, shareTitle, shareText, shareImage);
						AppUtils.postShare(getActivity(), SHARE_MEDIA.QQ, shareListener);
					} else if ("wx_friend".equals(shareType)) {
						// 微信好友
						AppUtils.setWeixinShareContent(shortURL, shareTitle, shareText, shareImage);
						AppUtils.postShare(getActivity(), SHARE_MEDIA.WEIXIN, shareListener);
					} else if ("wx_quan".equals(shareType)) {
						// 微信朋友圈
						AppUtils.setWeixinCircleShareContent(shortURL, shareTitle, shareText, shareImage);
						AppUtils.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
					}
				}
			}
				break;
			case 119:
				commonDialog.showToast("分享失败，请重试", 0);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps only "picurl" as the icon and "uid" as the code. Returns null if reading either
	 * throws.
	 */
	private EditSessionInfo parseUserInfo(JsonObject vo) {

		EditSessionInfo info = null;
		try {
			info = new EditSessionInfo();
			info.setIconUrl(JsonUtils.getString(vo, "picurl"));
			info.setCode(JsonUtils.getString(vo, "uid"));
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (visitorReceiver != null) {
				activity.unregisterReceiver(visitorReceiver);
			}

			if (actionReceiver != null) {
				activity.unregisterReceiver(actionReceiver);
			}

			if (netRecoverReceiver != null) {
				activity.unregisterReceiver(netRecoverReceiver);
			}
			// Clearing the list makes the next instance fade in every avatar again.
			imageListener.loadedUrls.clear();
			if (managedCursor != null) {
				managedCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every reply first dismisses the progress dialog. It is then parsed and turned into a handler
	 * message whose code depends on the action and the result field.
	 */
	private BroadcastReceiver visitorReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			dismissProgress();
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			Message m = handler.obtainMessage();
			Bundle b = new Bundle();
			try {
				JsonObject jo = new JsonObject(msg);
				String result = JsonUtils.getString(jo, "result");
				// A visitor reply always starts the heart-list fetch unless one is pending, so the
				// two lists load in sequence.
				if (action.equals("com.ralnetia.action_la_visitor_list_me")) {
					if (!visitorPending) {
						visitorPending = true;
						BizUtil.getInstance().getOtherHeartList(activity, 1, 10, "com.ralnetia.action_la_other_heart_me");
					}
					// "0" stores the raw reply and sends message 1. Other results send message 2
					// and broadcast that nothing changed, with the last stored nickname; only
					// "-99" adds a reason.
					if (result.equals("0")) {
						m.what = 1;
						visitorJson = msg;
					} else if (result.equals("-99")) {
						b.putString("msg", JsonUtils.getString(jo, "reason"));
						m.what = 2;
						Intent it = new Intent("com.ralnetia.action_la_visitor_list_msg");
						it.putExtra("ischanged", false);
						it.putExtra("nickname", PrefsDataProvider.getPrefStringOrDefault(activity,
								"LA_PREFS_VISITOR_NICK", ""));
						activity.sendBroadcast(it);
					} else {
						m.what = 2;
						Intent it = new Intent("com.ralnetia.action_la_visitor_list_msg");
						it.putExtra("ischanged", false);
						it.putExtra("nickname", PrefsDataProvider.getPrefStringOrDefault(activity,
								"LA_PREFS_VISITOR_NICK", ""));
						activity.sendBroadcast(it);
					}
					m.setData(b);
					handler.sendMessage(m);
				} else if (action.equals("com.ralnetia.action_la_other_heart_me")) {
					// Clears the in-flight flag so that the next tab switch or reconnect may
					// refetch.
					visitorPending = false;
					if (result.equals("0")) {
						m.what = 10;
						visitorJson = msg;
					} else if (result.equals("-99")) {
						b.putString("msg", JsonUtils.getString(jo, "reason"));
						m.what = 20;
					} else {
						m.what = 20;
					}
					m.setData(b);
					handler.sendMessage(m);
				} else if (action.equals("com.ralnetia.action_la_my_info_metab")) {
					Logger.info("eeee", "获取个人信息返回内容" + jo.toString());

					if (result.equals("0")) {
						try {
							JsonObject myInfo = JsonUtils.getJsonObject(jo, "data");
							PrefsDataProvider.setPrefString(activity, "la_jkey_get_userinfo", myInfo.toString());
							PrefsDataProvider.getUserProfile(activity);

							// 男女
							PrefsDataProvider.setPrefInt(activity, "PREFS_SEX_OF_LA",
									JsonUtils.getInt(myInfo, "sex"));
							// 保存是否需要电话认证的标志
							PrefsDataProvider.setPrefInt(activity, "la_action_callflag",
									JsonUtils.getInt(myInfo, "callflag"));
							// 保存独白信息
							PrefsDataProvider.setPrefString(activity,
									"PREFS_INTERIOR_MONOLOGUE_OF_LA",
									JsonUtils.getString(myInfo, "isay"));
							m.what = 3;

						} catch (Exception e) {
							e.printStackTrace();
							Logger.info("eeee", "拉取我的信息-->" + e.toString());
						}
					} else if (result.equals("41")) {
						Intent sexIntent = new Intent(activity, LaSexActivity.class);
						sexIntent.putExtra("isRegistered", true);
						startActivity(sexIntent);
						activity.finish();
					} else if (result.equals("-99") || result.equals("500")) {
						m.what = 2;
					} else {
						m.what = 2;
					}
					try {
						// The reason is attached for every result; message 2 shows it as a toast.
						b.putString("msg", JsonUtils.getString(jo, "reason"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					m.setData(b);
					handler.sendMessage(m);
				} else if ("com.ralnetia.action_la_update_head_me".equals(action)) {
					// On success message 115 carries the new URL. needRefresh is set false before
					// the profile refetch, so the resulting message 3 skips refreshData once.
					if ("0".equals(result)) {
						String headurl = JsonUtils.getString(jo, "picurl");

						m.what = 115;
						b.putString("msg", TextUtils.isEmpty(headurl) ? "" : headurl);
						m.setData(b);
						handler.sendMessage(m);

						setNeedRefresh(false);
						BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");
					} else {
						m.what = 116;
						b.putString("msg", jo.optString("reason"));
						m.setData(b);
						handler.sendMessage(m);
					}
				} else if ("com.ralnetia.action_la_get_short_addr_me".equals(intent.getAction())) {
					if ("0".equals(result)) {
						String shortURL = JsonUtils.getString(jo, "shorturl");
						// The share type rides on the reply intent as an extra and is handed to
						// message 118 along with the short URL.
						String shareType = intent.getStringExtra("sharetype");

						m.what = 118;
						b.putString("msg", TextUtils.isEmpty(shortURL) ? "" : shortURL);
						b.putString("sharetype", TextUtils.isEmpty(shareType) ? "" : shareType);
						m.setData(b);
						handler.sendMessage(m);
					} else {
						m.what = 119;
						b.putString("msg", jo.optString("reason"));
						m.setData(b);
						handler.sendMessage(m);
					}
				} else if ("com.ralnetia.action_la_heart_homepage".equals(action)
						|| "com.ralnetia.action_la_heart".equals(action)) {
					// A successful heart action marks the heart list as stale for the next tab
					// switch.
					if ("0".equals(result)) {
						heartPending = true;
					}
				} else if ("com.ralnetia.action_la_get_talent_info_me".equals(action)) {
					if ("0".equals(result)) {
						// 极客信息
						JsonObject talentInfoJson = JsonUtils.getJsonObject(jo, "data");
						// Talent data is stored as JSON and reloaded through PrefsDataProvider,
						// which the geek row reads.
						PrefsDataProvider.setPrefString(activity, "la_jkey_talent_info",
								talentInfoJson.toString());
						talentInfo = PrefsDataProvider.getTalentInfo(activity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void showHeadDialog() {
		// With no icon URL and a state other than 0 or 1, the picker opens directly. Otherwise an
		// options sheet offers change or upload, plus viewing when a valid head URL exists.
		if (TextUtils.isEmpty(userInfo.getIconUrl()) && userInfo.getEndPage() != 0 && userInfo.getEndPage() != 1) {
			// 上传新头像
			showAvatarPicker(activity);
		} else {
			headPhotoUrl = AppUtils.getHeadPhotoUrl(activity, userInfo);

			final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
			View pop = View.inflate(activity, R.layout.la_dialog_pop_selecthead, null);

			Button btnCamera = (Button) pop.findViewById(R.id.la_pop_btn_camera);
			Button btnGallery = (Button) pop.findViewById(R.id.la_pop_btn_gallery);
			Button btnCancel = (Button) pop.findViewById(R.id.la_pop_btn_cancel);
			// A valid URL labels the first button "change" and shows "view large". Without one,
			// the gallery button is hidden and the label is "change" in state 0 and "upload"
			// otherwise.
			if (AppUtils.isValidPicUrl(headPhotoUrl)) {
				// 有头像
				btnCamera.setText("更换头像");
				btnGallery.setVisibility(View.VISIBLE);
				btnGallery.setText("查看大头像");
			} else {
				// 无头像
				if (userInfo.getEndPage() == 0) {
					btnCamera.setText("更换头像");
				} else {
					btnCamera.setText("上传头像");
				}
				btnGallery.setVisibility(View.GONE);
			}

			btnCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!AppUtils.isFastDoubleClick()) {
						// 上传新头像
						headPhotoUrl = AppUtils.getHeadPhotoUrl(activity, userInfo);
						showAvatarPicker(activity);
						
						dialog.dismiss();
						// Logs the change-head action with page code "16001" after the picker has
						// opened.
						BizUtil.getInstance().uploadLog(activity, AppConstants2.changeHeadLog + "," + "16001");
					}
				}
			});
			btnGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!AppUtils.isFastDoubleClick()) {
						headPhotoUrl = AppUtils.getHeadPhotoUrl(activity, userInfo);
						if (AppUtils.isValidPicUrl(headPhotoUrl)) {
							// 查看大头像
							Intent intent = new Intent(activity, LaPhotoViewPagerActivity.class);
							// The viewer reads a list of three-element arrays with the URL at
							// index 2. The sex comes from order, and hidepage suppresses its page
							// indicator.
							List<String[]> photos = new ArrayList<String[]>();
							photos.add(new String[] { "", "", headPhotoUrl });
							intent.putExtra("photos", (Serializable) photos);
							intent.putExtra("sex", userInfo.getOrder());
							intent.putExtra("hidepage", true);
							startActivity(intent);
						} else {
							commonDialog.showToast(getString(R.string.la_me_text13));
						}
						dialog.dismiss();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!AppUtils.isFastDoubleClick()) {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(pop);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			Window dlgWin = dialog.getWindow();
			WindowManager.LayoutParams lp = dlgWin.getAttributes();
			dlgWin.setGravity(Gravity.TOP);
			lp.x = 0;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			pop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			lp.y = AppConstants2.screenHeight - pop.getMeasuredHeight();
			lp.width = AppConstants2.screenWidth;
			lp.height = pop.getMeasuredHeight();
			lp.alpha = 1.0f;
			dlgWin.setAttributes(lp);

			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, AppConstants2.screenHeight, 0.0f);
			animation.setDuration(500);
			pop.startAnimation(animation);

			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialog.dismiss();
					dialog.cancel();
				}
			});
		}
	}

	/**
	 * True from the moment a heart-list request is sent until visitorReceiver receives its reply.
	 */
	private boolean visitorPending = false;

	/**
	 * Set by a successful heart action and consumed on the next tab switch.
	 */
	private boolean heartPending = false;

	/**
	 * 标记该页面是否暂停：主要用于区分页面初始化还是返回此页面的情况
	 */
	private boolean pausedFlag = false;

	@Override
	public void onResume() {
		Logger.info("uuuj", "onResume()--");
		super.onResume();

		MobclickAgent.onPageStart("我页");

		// Runs only when coming back from a pause, not on the first resume. The tip shows only
		// when the current indicator is 3.
		if (pausedFlag) {
			pausedFlag = false;
			if (!TextUtils.isEmpty(PrefsDataProvider.getPrefStringOrDefault(activity,
					"PREFS_PICURL_STATUS_TIPS_OF_LA", ""))
					&& AppConstants2.currentIndicator == 3) {
				commonDialog.showToast(PrefsDataProvider.getPrefStringOrDefault(activity,
						"PREFS_PICURL_STATUS_TIPS_OF_LA", ""));
				PrefsDataProvider.setPrefString(activity, "PREFS_PICURL_STATUS_TIPS_OF_LA", "");
			}
			PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_PICURL_OF_LA", "");
			updateHeadImage();
		}
	}

	@Override
	public void onPause() {
		Logger.info("uuuj", "onPause()--");
		// Marks the pause so that the next onResume redraws the head.
		pausedFlag = true;
		super.onPause();

		MobclickAgent.onPageEnd("我页");
	}

	/**
	 * Opened by the gallery path lookup and closed in onDestroy.
	 */
	private Cursor managedCursor = null;
	private int pageSize = 40;

	/**
	 * Static, so the flag is shared by every instance of this fragment.
	 */
	public static boolean isNeedRefresh() {
		return needRefresh;
	}

	public static void setNeedRefresh(boolean needRefresh) {
		LaMeFragment.needRefresh = needRefresh;
	}

	/**
	 * Holds the URI being uploaded from request 3 until message 115 or 116 clears it.
	 */
	private Uri cropResultUri = null;
	/**
	 * 头像存放的目录
	 */
	private String photoDir = "/sdcard/lanewhead/";

	/**
	 * Set by saveBitmap to the fixed file in the head directory.
	 */
	private String headFilePath = null;
	private String cropOutputPath = "";
	/**
	 * Defaults for the share-award counts. onActivityCreated overwrites all three from the award
	 * config when it parses.
	 */
	private int totalBeans = 10;// 分享总获得猎爱诚意币
	private int meBeans = 5;// 自己
	private int otherBeans = 5;// 对方
	/**
	 * Crops at 21:26 with an output width equal to the screen width. Integer division sets the
	 * height; for example 1080 px gives 1080 * 26 / 21 = 1337.
	 */
	public void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 21);
		intent.putExtra("aspectY", 26);
		// outputX outputY 是裁剪图片宽高
		int outputX = AppConstants2.screenWidth;
		int outputY = AppConstants2.screenWidth * 26 / 21;
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false the result is written to the EXTRA_OUTPUT file instead of coming
		// back as a bitmap extra.
		intent.putExtra("return-data", false);
		// The file name is the current millisecond count, so each crop gets a new file. Its URI is
		// kept for request 3 to read.
		cropOutputPath = "file:///sdcard/"+ System.currentTimeMillis() + ".jpg";
		pendingCropUri = Uri.parse(cropOutputPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}

	/**
	 * Decodes at full size. A missing file returns null, and the stream is always closed in
	 * finally.
	 */
	private Bitmap decodeBitmap(Uri imageUri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			AppUtils.closeQuietly(in);
		}

		return bitmap;
	}

	private Bitmap pendingBitmap;

	/**
	 * Writes the bitmap as JPEG at quality 100 to one fixed file name, so each save overwrites the
	 * last. Without mounted storage it only shows a toast.
	 */
	private void saveBitmap(Bitmap bitmap) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream b = null;
			File file = new File(photoDir);
			file.mkdirs();// 创建文件夹

			headFilePath = photoDir + "lanewhead.jpg";

			try {
				b = new FileOutputStream(headFilePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			this.commonDialog.showToast("请插入SD卡!");
		}
	}

	/**
	 * Resets every invite-photo pref; the sex becomes -1 and the strings become empty.
	 */
	private void clearInvitePhotoPrefs() {
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_UID", "");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_NICK", "");
		PrefsDataProvider.setPrefInt(activity, "LA_PREFS_INVITE_PHOTO_SEX", -1);
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_PIC", "");
		PrefsDataProvider.setPrefString(activity, "LA_PREFS_INVITE_PHOTO_TIME", "");
	}

	/**
	 * Fades an avatar in the first time each URL loads. A failed load is retried by posting
	 * message 117, up to three times in a row.
	 */
	public static class AvatarLoadingListener extends SimpleImageLoadingListener {
		private List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		private int count = 0;
		private Handler handler;

		public AvatarLoadingListener(Handler h) {
			handler = h;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Logger.info("uuujjj", "count me计数-加载完成->" + count);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// loadedUrls is synchronised because load callbacks may come from the loader's
				// threads.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
				count = 0;
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			Logger.info("uuujjj", "count me计数-加载失败->" + count);
			// count resets on any successful load. Example: three failures post three retries 1500
			// ms apart, and a fourth failure posts none.
			if (count < 3) {
				handler.sendEmptyMessageDelayed(117, 1500);
				count++;
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}

	/**
	 * Without the recorder service it shows a long toast and returns. The result comes back under
	 * REQUEST_CODE_VIDEO_RECORD.
	 */
	private void startVideoRecord() {
		/* 获取视频服务 */
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if (qupaiService == null) {
			Toast.makeText(activity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
			return;
		}
		// The flag defaults to true and is set false after each call, so only the first recording
		// ever passes true.
		Boolean hasvideo = PrefsDataProvider.getPrefBoolean(activity, "Qupai_has_video_exist_in_user_list_pref", true);
		qupaiService.showRecordPage(activity, REQUEST_CODE_VIDEO_RECORD, hasvideo, new FailureCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(activity, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
			}
		});
		PrefsDataProvider.setPrefBoolean(activity, "Qupai_has_video_exist_in_user_list_pref", false);
	}

	/**
	 * Null until talent data exists in prefs; the geek row branches on it.
	 */
	private AccountInfo talentInfo;

	/**
	 * Reads the appshare link from config and returns quietly when it is missing or empty. It
	 * appends _bid and _uid, for example "X" becomes "X?_bid=la&_uid=42".
	 */
	private void shareApp() {
		shareImage = new UMImage(activity, R.drawable.icon);

		String shortURL;
		String url;
		try {
			Logger.info("LaUtil", "分享地址-->" + PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			JsonObject jo = new JsonObject(PrefsDataProvider.getPrefString(activity, "la_share_url_beans_config"));
			shortURL = JsonUtils.getString(jo, "appshare");
			url = JsonUtils.getString(jo, "appshare");
			if (TextUtils.isEmpty(shortURL)) {
				return;
			}
			shortURL = shortURL + "?_bid=la&_uid=" + userInfo.getCode();
			Logger.info("LaUtil", "分享地址->" + shortURL);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		shareTitle = "送猎爱猎爱诚意币";
		shareText = "男神女神聚集地，同城交友，相亲约会，快速电话私聊联系，快快加入吧";
		// The tagged link is passed into the dialog's url parameter and the raw link into
		// shortUrl, so the buttons extend the tagged one.
		showInviteDialog(activity, shareTitle, shareImage, shareText, shortURL, url);
	}

	private String shareText = "";
	private UMImage shareImage = null;
	private String shareTitle = "";

	/**
	 * Full-screen invite dialog. It shows the award counts, underlines the link, lets the user
	 * open or copy it, and has one button per share channel.
	 */
	public void showInviteDialog(final Context context, final String title, final UMImage img, final String content,
			final String url, final String shortUrl) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View entryView = View.inflate(context, R.layout.la_invite_dlog, null);
		TextView message = (TextView) entryView.findViewById(R.id.tv_message);
		TextView qq = (TextView) entryView.findViewById(R.id.tv_qq);
		TextView weixin = (TextView) entryView.findViewById(R.id.tv_weixin);
		TextView friends = (TextView) entryView.findViewById(R.id.tv_friends);
		ImageView shareMessage = (ImageView) entryView.findViewById(R.id.la_share_message);
		ImageView shareQq = (ImageView) entryView.findViewById(R.id.la_share_qq);
		ImageView shareWeixin = (ImageView) entryView.findViewById(R.id.la_share_weixin);
		ImageView shareFriends = (ImageView) entryView.findViewById(R.id.la_share_friends);
		ImageView leftLine = (ImageView) entryView.findViewById(R.id.title_line_left);
		ImageView rightLine = (ImageView) entryView.findViewById(R.id.title_line_right);
		final TextView hint5 = (TextView) entryView.findViewById(R.id.la_invite_hint5);
		TextView totalHint = (TextView) entryView.findViewById(R.id.la_invite_total_hint);
		TextView meHint = (TextView) entryView.findViewById(R.id.la_invite_me_hint);
		TextView otherHint = (TextView) entryView.findViewById(R.id.la_invite_other_hint);

		totalHint.setText(String.format(resources.getString(R.string.invite_total_hint), totalBeans));
		meHint.setText(String.format(resources.getString(R.string.invite_me_hint), meBeans));
		otherHint.setText(String.format(resources.getString(R.string.invite_other_hint), otherBeans));
		hint5.setText(Html.fromHtml("<u>" + url + "</u>"));
		hint5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开网页
				AppUtils.openWebPage(url, context, true);
			}
		});
		entryView.findViewById(R.id.la_invite_hint4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager c = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the dialog's displayed link text to the clipboard.
				c.setText(hint5.getText().toString());

				commonDialog.showToast("链接已复制到剪贴板");
			}
		});
		leftLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		rightLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		shareMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Requests a short URL for the tagged link plus its channel, for example
				// "X?_bid=la&_uid=42&_invitedway=sm". The reply comes back as message 118 or 119.
				BizUtil.getInstance().addShortUrl(context, url + "&_invitedway=sm",
						"com.ralnetia.action_la_get_short_addr_me", "sm");
			}
		});
		shareQq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isQQInstalled = AppUtils.isQQInstalled();
				if (isQQInstalled) {
					BizUtil.getInstance().addShortUrl(context, url + "&_invitedway=tx_qq",
							"com.ralnetia.action_la_get_short_addr_me", "tx_qq");
				} else {
					// Without QQ installed it logs a failed share with the user code and channel
					// 3, then shows a toast.
					BizUtil.getInstance().uploadLog(context,
							AppConstants2.shareResultLog + "," + userInfo.getCode() + ",3,3,0");
					commonDialog.showToast("你还没有安装QQ");
				}
			}
		});
		shareWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BizUtil.getInstance().addShortUrl(context, url + "&_invitedway=wx_friend",
						"com.ralnetia.action_la_get_short_addr_me", "wx_friend");
			}
		});
		shareFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BizUtil.getInstance().addShortUrl(context, url + "&_invitedway=wx_quan",
						"com.ralnetia.action_la_get_short_addr_me", "wx_quan");
			}
		});

		dialog.setContentView(entryView);
		// Covers the whole screen from the top-left corner and slides up over 500 ms.
		Window dlgWin = dialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		dlgWin.setGravity(Gravity.TOP);
		lp.x = 0;
		lp.y = 0;
		lp.width = AppConstants2.screenWidth;
		lp.height = AppConstants2.screenHeight;
		lp.alpha = 1.0f;
		dlgWin.setAttributes(lp);
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, AppConstants2.screenHeight, 0.0f);
		animation.setDuration(500);
		entryView.startAnimation(animation);

		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}

	private String withdrawUrl = "";
	private String withdrawTitle = "";

	/**
	 * Logs each share result with a channel number: 1 for SMS, 2 for WEIXIN, 3 for QQ and QZONE, 4
	 * for WEIXIN_CIRCLE.
	 */
	SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Logger.info("LaShare", "开始分享3-->");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			Logger.info("LaShare", "分享完成-->" + platform);
			// Code 200 logs a final 1 for every channel except SMS, which logs 0 in both branches.
			// Any other code logs 0.
			if (eCode == 200) {
				if (platform.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 1 + "," + 0);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 2 + "," + 1);
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 3 + "," + 1);
				} else if (platform.equals(SHARE_MEDIA.QZONE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 3 + "," + 1);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 4 + "," + 1);
				}
			} else {
				if (platform.equals(SHARE_MEDIA.SMS)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 1 + "," + 0);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 2 + "," + 0);
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 3 + "," + 0);
				} else if (platform.equals(SHARE_MEDIA.QZONE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 3 + "," + 0);
				} else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
					BizUtil.getInstance().uploadLog(activity,
							AppConstants2.shareResultLog + "," + "" + "," + 3 + "," + 4 + "," + 0);
				}
			}
		}
	};
}
