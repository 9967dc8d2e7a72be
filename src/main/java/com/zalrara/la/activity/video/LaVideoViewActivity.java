/*
 * Shows a verification video with its poster, a status line and a remaining-time countdown,
 * choosing which video to show from a status value kept in preferences and from intent extras.
 * onCreate makes the activity the listener for every view and player callback, then calls
 * refreshVideoState to pick path, poster and duration. The first tap loads the path into
 * SurfaceVideoView; onPrepared starts playback and the countdown loop in handleDelayedMessage, and
 * later taps toggle pause and play. Buffering and info callbacks show the spinner and resume
 * playback unless isPaused is set. A broadcast receiver re-runs refreshVideoState when the status
 * changes.
 */
package com.zalrara.la.activity.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.view.widgets.SurfaceVideoView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.Logger;

/**
 * 展示视频认证页面（非录制页）
 */
public class LaVideoViewActivity extends LaBaseActivity implements
		MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		SurfaceVideoView.OnPlayStateListener {

	/**
	 * Used as msg.what; a char widens to int, so it matches in the switch and works with
	 * sendEmptyMessageDelayed.
	 */
	private static final char MSG_LA_VIDEO_PLAY_PACE = 'n'; // 刷新播放倒计时的消息
	/**
	 * Converts between duration, which is in seconds, and player positions, which are in
	 * milliseconds.
	 */
	public static final int ONE_SECOND_MS = 1000;

	private SurfaceVideoView videoView; // 播放控制器
	private String videoPath; // 视频地址
	private View playButton; // 播放按钮
	private View loadingBar; // 加载视频图片
	private TextView recordAgainText; // 重新录制视频
	private ImageView coverImage; // 视频封面
	private String posterPath; // 视频封面url
	private TextView durationText; // 视频播放倒数
	/**
	 * In seconds: refreshVideoState multiplies it by 1000 before formatting, and the countdown
	 * subtracts whole seconds of position from it.
	 */
	private int duration = 0; // 视频时长
	private VideoStatusReceiver statusReceiver = new VideoStatusReceiver(); // 校验状态改变广播
	/**
	 * Set by onPause only when the video was playing, and consumed and cleared by onResume.
	 */
	private boolean wasPlayingBeforePause; // 暂停前是否正在播放
	/**
	 * Gates the pause and play toggle in onClick; set in onPrepared and cleared whenever the
	 * player is released.
	 */
	private boolean isPrepared = false; // 是否准备就绪
	/**
	 * refreshVideoState handles the values 0, 1, 2 and -1; any other value leaves the previous
	 * path, poster and duration in place.
	 */
	private int videoStatus; // 视频所处于的状态
	/**
	 * May be null when the extra is absent; onClick calls equals on the literal, so null simply
	 * matches neither code.
	 */
	private String fromPage = "";
	/**
	 * Stays true until a tap loads a non-empty path; the receiver sets it back to true so the next
	 * tap loads the refreshed path.
	 */
	private boolean isFirstPlay = true; // 是否是第一次播放（视频）
	/**
	 * Marks a pause made by the user, by completion or by onPause; the buffering callbacks resume
	 * playback only while it is false.
	 */
	private boolean isPaused = true; // 暂停
	private TextView stateText; // 状态文字的显示
	/**
	 * Uses the same default drawable while loading, for an empty URI and on failure; RGB_565
	 * stores 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.la_pic_default)
			.showImageForEmptyUri(R.drawable.la_pic_default)
			.showImageOnFail(R.drawable.la_pic_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build(); // 封面加载配置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the page is visible, so a long video is not cut off by the
		// screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Resets the playback flags for a fresh page; isPaused is set to false here even though
		// the field starts as true.
		isFirstPlay = true;
		isPaused = false;
		isPrepared = false;
		fromPage = getIntent().getStringExtra("frompage");
		setContentView(R.layout.la_activity_video_view);
		findTitleViews();
		titleText.setText(R.string.la_video_authority);
		setLeftButtonIcon(R.drawable.la_back_new);

		videoView = (SurfaceVideoView) findViewById(R.id.sv_video_preview);
		playButton = (ImageView) findViewById(R.id.iv_video_play);
		loadingBar = (ProgressBar) findViewById(R.id.pb_video_loading);
		stateText = (TextView) findViewById(R.id.tv_video_state);
		recordAgainText = (TextView) findViewById(R.id.tv_record_again);
		coverImage = (ImageView) findViewById(R.id.iv_video_cover);
		durationText = (TextView) findViewById(R.id.tv_duration);

		// The buffering listener is not set here; onPrepared adds it once playback has started.
		videoView.setOnPreparedListener(LaVideoViewActivity.this);
		videoView.setOnPlayStateListener(LaVideoViewActivity.this);
		videoView.setOnErrorListener(LaVideoViewActivity.this);
		videoView.setOnClickListener(LaVideoViewActivity.this);
		videoView.setOnInfoListener(LaVideoViewActivity.this);
		videoView.setOnCompletionListener(LaVideoViewActivity.this);
		playButton.setOnClickListener(LaVideoViewActivity.this);
		coverImage.setOnClickListener(LaVideoViewActivity.this);
		recordAgainText.setOnClickListener(LaVideoViewActivity.this);

		// The surface and the cover get the same height, so the cover fills the space that the
		// video will take.
		videoView.getLayoutParams().height = AppConstants2.previewHeight;
		coverImage.getLayoutParams().height = AppConstants2.previewHeight;

		// INVISIBLE keeps the surface's layout space while the cover and play button are shown
		// until the first tap.
		videoView.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.GONE);
		coverImage.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);

		// Must run after the views are found, because it writes stateText and durationText.
		refreshVideoState();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_video_check_info");
		filter.addAction("com.ralnetia.action_la_video_authority_result");
		AppUtils.registerAppReceiver(this, statusReceiver, filter);
	}


	/**
	 * Picks the source by status. With 0 it uses the intent extras if "islocal" is true, and
	 * otherwise the keys ending in _NEW. With 1 or 2 it uses the confirmed keys, and status 2
	 * chooses its text by whether a path exists. With -1 it clears the path. The shared tail then
	 * resets the player for an empty path, or shows the poster and duration, for example 75
	 * seconds becoming 75000 ms for formatDuration.
	 */
	private void refreshVideoState() {
		videoStatus = PrefsDataProvider.getPrefInt(activity, "PREFS_INTERIOR_VIDEO_STATUS");
		if (videoStatus == 0) {
			stateText.setText(resources
					.getString(R.string.la_video_checking));
			if (getIntent().getBooleanExtra("islocal", false)) {
				videoPath = getIntent().getStringExtra("videopath");
				posterPath = getIntent().getStringExtra("imgpath");
				duration = getIntent().getIntExtra("duration", 0);
			} else {
				videoPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL_NEW");
				posterPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER_NEW");
				duration = PrefsDataProvider.getPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION_NEW");
			}
		} else if (videoStatus == 1) {
			stateText.setText(resources
					.getString(R.string.la_video_checked));
			videoPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL");
			posterPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER");
			duration = PrefsDataProvider.getPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION");
		} else if (videoStatus == 2) {
			videoPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL");
			posterPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_POSTER");
			duration = PrefsDataProvider.getPrefInt(activity, "PREFS_AUTHENTICATE_VIDEO_DURATION");
			if (TextUtils.isEmpty(videoPath)) {
				stateText.setText(resources
						.getString(R.string.la_video_unchecked));
			}else{
				stateText.setText(resources
						.getString(R.string.la_video_checked));
			}
		} else if (videoStatus == -1) {
			stateText.setText(resources
					.getString(R.string.la_video_empty));
			// Clearing the path also sends control into the empty-path branch below, which repeats
			// the release.
			videoPath = null;
			if (videoView != null) {
				videoView.release();
				isPrepared = false;
				loadingBar.setVisibility(View.GONE);
				coverImage.setVisibility(View.GONE);
			}
		}
		if (TextUtils.isEmpty(videoPath)) {
			durationText.setText("00:00");
			if (videoView != null) {
				videoView.release();
				isPrepared = false;
				loadingBar.setVisibility(View.GONE);
				coverImage.setVisibility(View.GONE);
			}
		} else {
			// videoView is null only after releaseVideo, for example when a broadcast arrives
			// after the page began closing; the page then shows a toast and finishes.
			if (videoView != null) {
				coverImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(posterPath, coverImage, displayOptions);
				playButton.setVisibility(View.VISIBLE);
				// duration * 1000 is computed as an int before the cast, so it stays exact for
				// durations up to about 2.1 million seconds.
				durationText.setText(AppUtils.formatDuration((long) (duration * 1000)));
			} else {
				durationText.setText("00:00");
				activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u89c6\u9891\u65e0\u6cd5\u64ad\u653e");
				releaseVideo();
				finish();
			}
		}
	}

	/**
	 * Counts down while playing. With a duration of 30 and a position of 12500 ms, integer
	 * division gives 12, so (30 - 12) * 1000 = 18000 ms is shown. The message re-posts itself
	 * every 100 ms and stops once the video is not playing. Each start path posts a new first
	 * message. Exceptions, including those raised when videoView is null, are swallowed.
	 */
	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		case MSG_LA_VIDEO_PLAY_PACE:
			try {
				if (videoView.isPlaying()) {
					long countDownTime = (duration - (videoView
							.getCurrentPosition() / ONE_SECOND_MS)) * ONE_SECOND_MS;
					String time = AppUtils
							.formatDuration(countDownTime);
					durationText.setText(time + "");
					handler.sendEmptyMessageDelayed(MSG_LA_VIDEO_PLAY_PACE, 100);
				}
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Logger.info("LaUtil", "Video view onDestroy");
		try {
			// Failures while unregistering are printed, so teardown still goes on to release the
			// player.
			if (statusReceiver != null) {
				unregisterReceiver(statusReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		releaseVideo();
		super.onDestroy();
	}

	/**
	 * Nulls videoView after releasing it, and the null checks elsewhere depend on this. It also
	 * resets the flags so that a later tap would start from the beginning.
	 */
	private void releaseVideo() {
		if (videoView != null) {
			videoView.release();
			videoView = null;
		}
		isPrepared = false;
		isFirstPlay = true;
		isPaused = false;
	}

	/**
	 * Called after setVideoPath from the first tap. It marks the player prepared, matches the
	 * volume to the system volume, starts playback and starts the countdown.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("videoplay", "onPrepared-->");
		isPaused = false;
		isPrepared = true;
		videoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		loadingBar.setVisibility(View.GONE);
		videoView.start();
		handler.sendEmptyMessageDelayed(MSG_LA_VIDEO_PLAY_PACE, 100);
		videoView.setOnBufferingUpdateListener(LaVideoViewActivity.this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys go to the player only while it exists, and the event still reaches super
			// so the normal system handling continues.
			if (videoView != null)
				videoView.dispatchKeyEvent(this, event);
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStateChanged(boolean isPlaying) {
		// While the spinner shows, the play button stays hidden so the two do not overlap.
		if (loadingBar.getVisibility() == View.GONE) {
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 所有的错误都是一样的效果
		if (!isFinishing()) {
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u89c6\u9891\u64ad\u653e\u5931\u8d25");
		}
		// Returning false lets MediaPlayer go on to call onCompletion, which shows the play button
		// and resets the countdown.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sv_video_preview:
		case R.id.iv_video_cover:
		case R.id.iv_video_play:
			Logger.info("LaUtil", "isFirst--" + isFirstPlay);
			// A tap with an empty path leaves isFirstPlay true, so later taps try again. Taps made
			// after loading but before onPrepared do nothing, because isPrepared is still false.
			if (isFirstPlay) {
				Logger.info("LaUtil", "mPath--" + videoPath);
				if (TextUtils.isEmpty(videoPath)) {
					activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0c\u89c6\u9891\u64ad\u653e\u5931\u8d25");
				} else {
					isFirstPlay = false;
					videoView.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.GONE);
					coverImage.setVisibility(View.GONE);
					videoView.setVideoPath(videoPath);
				}
			} else {
				Logger.info("LaUtil", "isPrepared--" + isPrepared);
				if (isPrepared) {
					if (videoView.isPlaying()) {
						playButton.setVisibility(View.VISIBLE);
						videoView.pause();
						isPaused = true;
					} else {
						isPaused = false;
						playButton.setVisibility(View.GONE);
						loadingBar.setVisibility(View.GONE);
						coverImage.setVisibility(View.GONE);
						videoView.start();
						handler.sendEmptyMessageDelayed(MSG_LA_VIDEO_PLAY_PACE,
								100);
					}
				}
			}
			break;
		case R.id.tv_record_again:
			// Any fromPage other than the two codes sends no broadcast and just closes the page.
			if ("00000".equals(fromPage)) {
				getApplication().sendBroadcast(
						new Intent("com.ralnetia.action_la_video_authority_again"));
			} else if ("16003".equals(fromPage)) {
				getApplication()
						.sendBroadcast(
								new Intent(
										"com.ralnetia.action_la_video_authority_again_detail"));
			}
			releaseVideo();
			finish();
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Setting isPaused stops the buffering callbacks from restarting the finished video.
		if (!isFinishing()) {
			isPaused = true;
			playButton.setVisibility(View.VISIBLE);
			videoView.pause();
			durationText.setText("00:00");
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Clearing the background lets the rendered frames show; setBackground needs API 16, so
		// older versions use setBackgroundDrawable.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				videoView.setBackground(null);
			} else {
				videoView.setBackgroundDrawable(null);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (!isFinishing()) {
				Logger.info("videoplay", "缓冲开始-->");
				loadingBar.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				// This pause leaves isPaused unchanged, and that is what lets BUFFERING_END resume
				// playback.
				videoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:

			Logger.info("videoplay", "音频和视频数据不正确-->");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (!isFinishing()) {
				Logger.info("videoplay", "缓冲完成-->");
				loadingBar.setVisibility(View.GONE);
				// Buffering end resumes playback unless the user paused it; a paused video gets the
				// play button.
				if (!isPaused && !videoView.isPlaying()) {
					videoView.start();
					handler.sendEmptyMessageDelayed(MSG_LA_VIDEO_PLAY_PACE, 100);
				}
				if (!videoView.isPlaying()) {
					playButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (!isFinishing()) {
			Logger.info("videoplay", "缓冲-->" + percent);
			// At 100 percent the spinner is hidden, and playback resumes only when it is stopped
			// and the user has not paused it.
			if (percent == 100) {
				loadingBar.setVisibility(View.GONE);
				if (!videoView.isPlaying()) {
					if (!isPaused) {
						videoView.start();
						handler.sendEmptyMessageDelayed(
								MSG_LA_VIDEO_PLAY_PACE, 100);
					}
				}
			}
		}
	}

	@Override
	protected void onLeftButtonClick() {
		releaseVideo();
		super.onLeftButtonClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, because repeats from a held key have a count above 0
		// and fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			releaseVideo();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes only a video that onPause stopped. If the player was released meanwhile, reOpen
		// is used; otherwise playback starts again and the countdown restarts.
		if (videoView != null && wasPlayingBeforePause) {
			wasPlayingBeforePause = false;
			isPaused = false;
			if (videoView.isRelease()) {
				videoView.reOpen();
			} else {
				videoView.start();
				handler.sendEmptyMessageDelayed(MSG_LA_VIDEO_PLAY_PACE, 100);
			}
		}
		MobclickAgent.onPageStart("视频认证查看页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Setting isPaused stops the buffering callbacks from restarting playback while the page
		// is in the background.
		if (videoView != null && videoView.isPlaying()) {
			wasPlayingBeforePause = true;
			videoView.pause();
			isPaused = true;
		}
		MobclickAgent.onPageEnd("视频认证查看页");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 视频认证状态的广播接收者
	 */
	class VideoStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			Bundle argBundle = new Bundle();
			Message msg = handler.obtainMessage();
			// Both actions reset isFirstPlay and refresh from preferences, so the next tap loads
			// whichever path the new status selects.
			if ("com.ralnetia.action_la_video_check_info".equals(action)) {
				isFirstPlay = true;
				refreshVideoState();
				PrefsDataProvider
						.getPrefIntOrDefault(
								activity,
								"PREFS_INTERIOR_VIDEO_STATUS",
								-1);
			} else if("com.ralnetia.action_la_video_authority_result".equals(action)){
				isFirstPlay = true;
				refreshVideoState();
				// The status is read again with -1 as the default, and only status 1 shows a
				// toast.
				int status = PrefsDataProvider
						.getPrefIntOrDefault(
								activity,
								"PREFS_INTERIOR_VIDEO_STATUS",
								-1);
				if (status == 1) {
					activityHelper.showToast("\u606d\u559c\uff0c\u60a8\u5df2\u901a\u8fc7\u6211\u4eec\u7684\u89c6\u9891\u8ba4\u8bc1");
				} else if (status == 2) {
					String videoPath = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL");
					if (TextUtils.isEmpty(videoPath)) {}
				}
			}
		}

	}
}
