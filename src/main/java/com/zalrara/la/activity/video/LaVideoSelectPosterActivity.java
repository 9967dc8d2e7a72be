/*
 * Lets the user pick a cover frame for a recorded video, then uploads the video, uploads the
 * chosen frame, and registers both with the server as the account's video. onCreate checks the
 * extras, registers one receiver for three result actions and fills a horizontal strip of
 * candidate frames. The upload button starts a chain in which each step waits for a broadcast: the
 * video result queues handler code 1, which uploads the poster. The poster result queues code 2,
 * which calls addVideo. The final result saves the URLs to preferences and opens the viewer.
 * videoUrl, posterUrl and selectedPosterIndex are shared across these steps.
 */
package com.zalrara.la.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.fragment.LaMeFragment;
import com.zalrara.la.bean.PosterRecyclerViewAdapter;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;
import json.JsonObject;

public class LaVideoSelectPosterActivity extends LaBaseActivity implements
		View.OnClickListener {

	private String userId = null;
	private String videoPath;
	private String[] imgPaths;
	private int duration;

	private RecyclerView rcvPosters;
	private ImageView ivVideoPoster;
	private Button btnUploadVideo;

	private String videoUrl = "";
	private String posterUrl = "";
	private boolean videoUploaded;
	private boolean posterUploaded;
	private int selectedPosterIndex = 0;

	private static final char SOH_CHAR = 1;
	private static final char STX_CHAR = 2;

	private UploadResultReceiver uploadResultReceiver = new UploadResultReceiver();
	private String fromPage = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoPath = getIntent().getStringExtra("videopath");
		imgPaths = getIntent().getStringArrayExtra("imgpath");
		duration = getIntent().getIntExtra("duration", 0);
		fromPage = getIntent().getStringExtra("frompage");
		// The screen needs a video path and at least a first frame image; if either is missing it
		// closes at once, before any view or receiver is set up.
		if (TextUtils.isEmpty(videoPath) || imgPaths == null
				|| (imgPaths != null && TextUtils.isEmpty(imgPaths[0]))) {
			finish();
			return;
		}
		Logger.info("videopath", "视频地址-->" + videoPath);
		Logger.info("videopath", "视频截图地址-->" + imgPaths[0]);
		setContentView(R.layout.la_activity_video_poster);
		findTitleViews();
		titleText.setText(R.string.la_video_select_poster);
		setLeftButtonIcon(R.drawable.la_back_new);
		userId = PrefsDataProvider.getUserInfoValue(activity, "uid");
		// Without a user id the receiver is never registered and the button never gets its
		// listener, so no upload can start from this screen.
		if (TextUtils.isEmpty(userId)) {
			activityHelper.showToast("对不起，您的用户信息不存在");
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ralnetia.action_la_upload_video_authority");
			filter.addAction("com.ralnetia.action_la_upload_video_poster");
			filter.addAction("com.ralnetia.action_la_video_authority");
			AppUtils.registerAppReceiver(this, uploadResultReceiver, filter);

			rcvPosters = (RecyclerView) findViewById(R.id.rcv_posters);
			ivVideoPoster = (ImageView) findViewById(R.id.iv_video_poster);
			btnUploadVideo = (Button) findViewById(R.id.btn_upload_video);

			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			rcvPosters.setLayoutManager(linearLayoutManager);

			PosterRecyclerViewAdapter posterRecyclerViewAdapter = new PosterRecyclerViewAdapter(
					imgPaths, imageLoader);

			posterRecyclerViewAdapter
					.setItemClickListener(new PosterRecyclerViewAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							// The chosen index is read again later when the poster is uploaded and
							// when the viewer is opened. Picking another frame while the video is
							// still uploading changes which frame is sent.
							selectedPosterIndex = position;
							imageLoader.displayImage("file://"
									+ imgPaths[position], ivVideoPoster);
						}
					});
			rcvPosters.setAdapter(posterRecyclerViewAdapter);
			// The large preview is made square at the full screen width.
			ivVideoPoster.getLayoutParams().height = AppConstants2.SCREEN_WIDTH;
			// The strip is one fifth of the screen width plus 4 density-scaled pixels. For
			// example, a width of 1080 and a density of 3 give 216 + 12 = 228.
			rcvPosters.getLayoutParams().height = (int) (AppConstants2.SCREEN_WIDTH / 5 + AppConstants2.DENSITY * 4.0F);
			// Frame 0 is shown first, which matches the default selectedPosterIndex of 0.
			imageLoader.displayImage("file://" + imgPaths[0], ivVideoPoster);

			btnUploadVideo.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onDestroy runs even when onCreate returned early or skipped registration, and
		// unregisterReceiver throws for a receiver that was never registered. The empty catch
		// absorbs that.
		try {
			if (uploadResultReceiver != null)
				unregisterReceiver(uploadResultReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload_video:
			if (TextUtils.isEmpty(videoPath)) {
				activityHelper.showToast("对不起，视频已不存在");
			} else {
				// Message type "6" marks the video upload. Its result comes back on the first
				// action the receiver listens for.
				uploadVideo(videoPath, "6",
						"com.ralnetia.action_la_upload_video_authority");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传视频
	 * 
	 * @param videoPath
	 * @param msgType
	 */
	private void uploadVideo(String videoPath, String msgType,
			String backAction) {
		// The size limit defaults to 5 * 1024 = 5120. It is replaced by the "video" entry of a
		// JSON preference if that entry exists, and it falls back to 5120 if the preference cannot
		// be parsed.
		int maxSize = 5 * 1024;
		try {
			JsonObject jobj = new JsonObject(
					PrefsDataProvider.getPrefString(activity,
							"la_base_photo_max_size"));
			int msize = JsonUtils.getInt(jobj, "video");
			// -1000 means the key was not found
			if (msize != -1000) {
				maxSize = msize;
			}
		} catch (Exception e) {
			e.printStackTrace();
			maxSize = 5 * 1024;
		}
		showProgressDialog("正在上传……");
		Logger.info("LaLa", "视频地址-->" + videoPath);
		// Splitting on "/" and taking the last piece gives the bare file name. For example,
		// "/sdcard/rec/a.mp4" gives "a.mp4", which is passed along with the full path.
		String[] logs = videoPath.split("\\/");
		Logger.info("LaLa", "视频地址-->" + logs[logs.length - 1]);
		BizUtil.getInstance().sendImMessage(
				activity,
				userId,
				msgType,
				"0",
				videoPath,
				"3",
				logs[logs.length - 1],
				backAction,
				0,
				"empty", maxSize);
	}

	private void uploadThumbnail(String thumbnailPath, String msgType,
			String backAction) {
		Logger.info("LaLa", "视频缩略图地址-->" + thumbnailPath);
		String[] logs = thumbnailPath.split("\\/");
		Logger.info("LaLa", "视频缩略图地址-->" + logs[logs.length - 1]);
		// Unlike the video upload, the poster upload uses a fixed limit of 150 instead of a
		// preference value.
		BizUtil.getInstance().sendImMessage(
				activity,
				userId,
				msgType,
				"0",
				thumbnailPath,
				"1",
				logs[logs.length - 1],
				backAction,
				0,
				"empty", 150);
	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Reached after the video upload succeeds (code 1). It uploads whichever frame is
			// selected at this moment, with message type "7".
			if (TextUtils.isEmpty(imgPaths[selectedPosterIndex])) {
				activityHelper.showToast("对不起，缩略图已不存在");
			} else {
				uploadThumbnail(imgPaths[selectedPosterIndex],
						"7",
						"com.ralnetia.action_la_upload_video_poster");
			}
			break;
		case 2:
			// Reached after the poster upload succeeds (code 2). Both server URLs must be present
			// before the video is registered; otherwise the dialog opened in uploadVideo is closed
			// here.
			if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(posterUrl)) {
				dismissProgressDialog();
				activityHelper.showToast("对不起，视频上传失败，请重试");
			} else {
				BizUtil.getInstance().addVideo(activity, videoUrl, posterUrl,
						"" + duration, "com.ralnetia.action_la_video_authority");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLeftButtonClick() {
		// Returns to the preview screen with the same extras, so that screen can be rebuilt with
		// the same video, frames, duration and origin.
		Intent intent = new Intent(activity, LaVideoPreviewActivity.class);
		intent.putExtra("videopath", videoPath);
		intent.putExtra("imgpath", imgPaths);
		intent.putExtra("duration", duration);
		intent.putExtra("frompage", fromPage);
		startActivity(intent);
		super.onLeftButtonClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held Back key acts. It reopens the
		// preview with the same extras as the left button, closes this screen and consumes the
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(activity, LaVideoPreviewActivity.class);
			intent.putExtra("videopath", videoPath);
			intent.putExtra("imgpath", imgPaths);
			intent.putExtra("duration", duration);
			intent.putExtra("frompage", fromPage);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class UploadResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			new Bundle();
			handler.obtainMessage();
			
			// On the video result, "0" stores the returned "atturi" as videoUrl and moves the
			// chain on to the poster upload. Any other result, or a message that fails to parse,
			// clears the state and ends the chain with a toast.
			if ("com.ralnetia.action_la_upload_video_authority".equals(action)) {
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonobject = new JsonObject(msg);
					String result = JsonUtils.getString(jsonobject, "result");
					Logger.info("LaLa", "上传视频返回-->" + jsonobject.toString());
					if ("0".equals(result)) {
						videoUploaded = true;
						videoUrl = JsonUtils.getString(jsonobject, "atturi");
						handler.sendEmptyMessage(1);
					} else {
						dismissProgressDialog();
						videoUploaded = false;
						videoUrl = "";
						activityHelper.showToast("视频上传失败，请重试");
						Logger.info("LaLa", "上传视频失败-->");
					}
				} catch (Exception e) {
					dismissProgressDialog();
					activityHelper.showToast("视频上传失败，请重试");
				}
			} else if ("com.ralnetia.action_la_upload_video_poster".equals(action)) {
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonobject = new JsonObject(msg);
					String result = JsonUtils.getString(jsonobject, "result");
					Logger.info("LaLa", "上传视频缩略图返回-->" + jsonobject.toString());
					if ("0".equals(result)) {
						posterUploaded = true;
						posterUrl = JsonUtils.getString(jsonobject, "atturi");
						handler.sendEmptyMessage(2);
					} else {
						dismissProgressDialog();
						posterUploaded = false;
						posterUrl = "";
						activityHelper.showToast("视频上传失败，请重试");
						Logger.info("LaLa", "上传视频失败-->");
					}
				} catch (Exception e) {
					dismissProgressDialog();
					activityHelper.showToast("视频上传失败，请重试");
				}
			} else if ("com.ralnetia.action_la_video_authority".equals(action)) {
				// The registration result is the last step, so the dialog is closed before the
				// result is checked.
				dismissProgressDialog();
				String msg = intent.getStringExtra("msg");
				try {
					JsonObject jsonobject = new JsonObject(msg);
					String result = JsonUtils.getString(jsonobject, "result");
					Logger.info("LaLa", "视频认证返回-->" + jsonobject.toString());
					if ("0".equals(result)) {
						BizUtil.getInstance().uploadLog(activity, AppConstants2.VIDEO_AUTH_FIELD + ",1");
						activityHelper.showToast("视频上传成功");
						Intent videointent = new Intent(activity,
								LaVideoViewActivity.class);
						// The status is reset to 0, and the URLs and duration are saved under both
						// the plain keys and the _NEW keys.
						PrefsDataProvider.setPrefInt(activity, "PREFS_INTERIOR_VIDEO_STATUS", 0);
						PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL", videoUrl);
						PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER", posterUrl);
						PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL_NEW", videoUrl);
						PrefsDataProvider.setPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER_NEW", posterUrl);
						PrefsDataProvider.setPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION", duration);
						PrefsDataProvider.setPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION_NEW", duration);
						videointent.putExtra("islocal", true);
						videointent.putExtra("videopath", "file://" + videoPath);
						videointent.putExtra("imgpath", "file://" + imgPaths[selectedPosterIndex]);
						videointent.putExtra("frompage", fromPage);
						videointent.putExtra("duration", duration);
						startActivity(videointent);
						LaMeFragment.setNeedRefresh(false);
						BizUtil.getInstance().getMyInfo(activity, "com.ralnetia.action_la_my_info_metab");
						// Once the new video is registered, it fetches fresh account info and
						// broadcasts a checking notice before this screen closes.
						activity.sendBroadcast(new Intent("com.ralnetia.action_la_video_authority_checking"));
						finish();
					} else {
						BizUtil.getInstance().uploadLog(activity, AppConstants2.VIDEO_AUTH_FIELD + ",0");
						String reason = JsonUtils.getString(jsonobject,
								"reason");
						// On failure, the server's "reason" is shown if there is one; otherwise a
						// generic retry message is shown.
						if (TextUtils.isEmpty(reason)) {
							activityHelper.showToast("对不起，出错了哦，请重试");
						} else {
							activityHelper.showToast(reason);
						}
					}
				} catch (Exception e) {
					dismissProgressDialog();
					activityHelper.showToast("视频上传失败，请重试");
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so the analytics
		// library pairs the visit.
		MobclickAgent.onPageStart("视频封面选择页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("视频封面选择页");
		MobclickAgent.onPause(this);
	}
}
