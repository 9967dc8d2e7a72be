/*
 * Previews a recorded clip before the next step. It first shows a cover image and the total
 * length, and loads the video into the SurfaceVideoView only on the first tap, with a loading bar
 * shown until the player is prepared. The activity acts as every player listener, so prepare,
 * info, buffering, completion and error callbacks, along with clicks, share the flags firstPlay,
 * prepared, paused and resumePending, which decide when playback restarts. Each start posts
 * message 110, which counts the remaining time down while the video plays. Leaving by the back key
 * or the title back button sends a broadcast picked by the caller's page code and releases the
 * player.
 */
package com.zalrara.la.activity.video;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.view.widgets.SurfaceVideoView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.Logger;

public class LaVideoPreviewActivity extends LaBaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		SurfaceVideoView.OnPlayStateListener {

	private final static char handlerKey = 'n';

	private String videoPath;
	private String[] imagePaths;
	/**
	 * Read from the launching intent and handed unchanged to the poster screen. duration is in
	 * whole seconds, since the display multiplies it by 1000 before formatting.
	 */
	private int duration;
	private String fromPage = "";

	/**
	 * Set by a user pause, by onPause or by completion. The buffering callbacks restart playback
	 * only while this is false, so they never undo a pause.
	 */
	private boolean paused = false;
	private SurfaceVideoView videoView;
	private View playIcon;
	private View loadingBar;

	/**
	 * The video source is set only on the first tap, so no player work happens while just the
	 * cover is shown.
	 */
	private boolean firstPlay = true;
	/**
	 * Guards the pause/play toggle in onClick, so taps between setting the path and onPrepared do
	 * nothing. releasePlayer clears it.
	 */
	private boolean prepared = false;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.la_pic_default)
			.showImageForEmptyUri(R.drawable.la_pic_default)
			.showImageOnFail(R.drawable.la_pic_default)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).build();
	private ImageView coverView;
	private TextView durationView;
	/**
	 * Set in onPause only when the video was playing, so onResume restarts only what was
	 * interrupted.
	 */
	private boolean resumePending;
	private Button nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoPath = getIntent().getStringExtra("videopath");
		imagePaths = getIntent().getStringArrayExtra("imgpath");
		duration = getIntent().getIntExtra("duration", 0);
		fromPage = getIntent().getStringExtra("frompage");
		// Finishes when the path is empty, the image array is missing, or its first entry is
		// empty, because both the cover and the next screen rely on imagePaths[0].
		if (TextUtils.isEmpty(videoPath) || imagePaths == null
				|| (imagePaths != null && TextUtils.isEmpty(imagePaths[0]))) {
			finish();
		} else {

			Logger.info("videopath", "视频地址-->" + videoPath);
			Logger.info("videopath", "视频截图地址-->" + imagePaths[0]);
			Logger.info("videopath", "视频时长-->" + duration);

			setContentView(R.layout.la_activity_video_preview);
			findTitleViews();
			titleText.setText(R.string.la_video_preview);
			setLeftButtonIcon(R.drawable.la_back_new);
			videoView = (SurfaceVideoView) findViewById(R.id.sv_video_preview);
			playIcon = (ImageView) findViewById(R.id.iv_video_play);
			loadingBar = (ProgressBar) findViewById(R.id.pb_video_loading);
			nextButton = (Button) findViewById(R.id.btn_next_step);
			coverView = (ImageView) findViewById(R.id.iv_video_cover);
			durationView = (TextView) findViewById(R.id.tv_duration);

			videoView.setOnPreparedListener(this);
			videoView.setOnPlayStateListener(this);
			videoView.setOnErrorListener(this);
			videoView.setOnClickListener(this);
			videoView.setOnInfoListener(this);
			videoView.setOnCompletionListener(this);
			playIcon.setOnClickListener(this);
			coverView.setOnClickListener(this);
			nextButton.setOnClickListener(this);

			// The surface and the cover share one height, so the cover sits where the video will
			// appear.
			videoView.getLayoutParams().height = AppConstants2.videoSize;
			coverView.getLayoutParams().height = AppConstants2.videoSize;

			videoView.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.GONE);
			coverView.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file://" + imagePaths[0], coverView,
					imageOptions);
			// duration is in seconds, so 15 becomes 15000 ms before formatting.
			durationView.setText(AppUtils.formatDuration(duration * 1000));
		}

	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
		// Countdown tick: remaining seconds are duration minus the position in whole seconds. For
		// example, duration 15 at position 4300 ms gives 15 - 4 = 11, shown as 11000 ms. The tick
		// reposts only while playing, so every later start must post 110 again. Any exception,
		// such as a null videoView after releasePlayer, is swallowed and ends the loop.
		case 110:
			try {
				if (videoView.isPlaying()) {
					durationView.setText(""
							+ AppUtils.formatDuration((duration - videoView.getCurrentPosition() / 1000) * 1000));
					handler.sendEmptyMessageDelayed(110, 100);
				}
			} catch (Exception exception) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	/**
	 * After the first call videoView is null, so later calls from the back paths and onDestroy do
	 * nothing.
	 */
	private void releasePlayer() {
		if (videoView != null) {
			videoView.release();
			videoView = null;
			prepared = false;
		}
	}

	/**
	 * Runs once the path set on the first tap has loaded. The buffering listener is registered
	 * only here, so buffering updates arrive only after preparation.
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		Logger.info("videoplay", "onPrepared-->");
		paused = false;
		prepared = true;
		videoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		loadingBar.setVisibility(View.GONE);
		videoView.start();
		handler.sendEmptyMessageDelayed(110, 100);
		videoView.setOnBufferingUpdateListener(this);
	}

	/**
	 * 声音调节
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys go to the video view and still reach the superclass, so default handling
		// also runs.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (videoView != null)
				videoView.dispatchKeyEvent(this, event);
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStateChanged(boolean playing) {
		// While the loading bar shows, play-state changes leave the icon alone so it doesn't
		// overlap the spinner.
		if (loadingBar.getVisibility() == View.GONE)
			playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!isFinishing())
			activityHelper.showToast("对不起，视频播放失败");
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the same four extras on to the poster screen and finishes this one.
		case R.id.btn_next_step: {
			Intent intent = new Intent(activity,
					LaVideoSelectPosterActivity.class);
			intent.putExtra("videopath", videoPath);
			intent.putExtra("imgpath", imagePaths);
			intent.putExtra("duration", duration);
			intent.putExtra("frompage", fromPage);
			startActivity(intent);
			//关闭此页面
			this.finish();
		}
			break;
		case R.id.sv_video_preview:
		case R.id.iv_video_cover:
		case R.id.iv_video_play: {
			// The first tap on the surface, cover or icon sets the source, and playback begins in
			// onPrepared. Later taps toggle pause and play, but only once prepared.
			if (firstPlay) {
				firstPlay = false;
				videoView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.VISIBLE);
				playIcon.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
				videoView.setVideoPath(videoPath);
			} else if (prepared) {
				if (videoView.isPlaying()) {
					playIcon.setVisibility(View.VISIBLE);
					videoView.pause();
					paused = true;
				} else {
					paused = false;
					playIcon.setVisibility(View.GONE);
					loadingBar.setVisibility(View.GONE);
					coverView.setVisibility(View.GONE);
					videoView.start();
					// Reposts the countdown, since the tick loop stopped when playback stopped.
					handler.sendEmptyMessageDelayed(110, 100);
				}
			}
		}
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!isFinishing()) {
			// Marking paused keeps a later buffering end or 100 percent update from restarting the
			// finished clip.
			paused = true;
			playIcon.setVisibility(View.VISIBLE);
			videoView.pause();
			durationView.setText("00:00");
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case 701:
			// 缓冲开始
			if (!isFinishing()) {
				Logger.info("videoplay", "缓冲开始-->");
				loadingBar.setVisibility(View.VISIBLE);
				playIcon.setVisibility(View.GONE);
				// This pause leaves paused false, so the buffering-end case below resumes playback
				// unless the user had paused.
				videoView.pause();
			}
			break;

		case 702:
			// 缓冲完成
			if (!isFinishing()) {
				Logger.info("videoplay", "缓冲完成-->");
				loadingBar.setVisibility(View.GONE);
				// Restarts only without a user pause. The icon then shows whenever playback did
				// not resume.
				if (!paused && !videoView.isPlaying()) {
					videoView.start();
					handler.sendEmptyMessageDelayed(110, 100);
				}
				if (!videoView.isPlaying())
					playIcon.setVisibility(View.VISIBLE);
			}
			break;
		case 800:
			// 数据不正确
			Logger.info("videoplay", "音频和视频数据不正确-->");
			break;
		case 3:
			// setBackground needs API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				videoView.setBackground(null);
			} else {
				videoView.setBackgroundDrawable(null);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (!isFinishing()) {
			Logger.info("videoplay", "缓冲-->" + percent);
			// Only a full buffer hides the spinner and restarts playback, and again only when not
			// paused.
			if (percent == 100) {
				loadingBar.setVisibility(View.GONE);
				if (!videoView.isPlaying() && !paused) {
					videoView.start();
					handler.sendEmptyMessageDelayed(110, 100);
				}
			}
		}
	}

	@Override
	protected void onLeftButtonClick() {
		// 发送广播
		if ("00000".equals(fromPage)) {
			sendBroadcast(new Intent(
					"com.ralnetia.action_la_video_authority_again"));
		} else if ("16003".equals(fromPage)) {
			sendBroadcast(new Intent(
					"com.ralnetia.action_la_video_authority_again_detail"));
		}
		releasePlayer();
		super.onLeftButtonClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, and repeats from holding the key fall through to
		// the default. The player is released before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 发送广播
			if ("00000".equals(fromPage)) {
				sendBroadcast(new Intent(
						"com.ralnetia.action_la_video_authority_again"));
			} else if ("16003".equals(fromPage)) {
				sendBroadcast(new Intent(
						"com.ralnetia.action_la_video_authority_again_detail"));
			}
			releasePlayer();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes only what onPause interrupted. If the view reports it was released, reOpen is
		// used instead of start, and this branch posts no countdown.
		if (videoView != null && resumePending) {
			resumePending = false;
			paused = false;
			if (videoView.isRelease()) {
				videoView.reOpen();
			} else {
				videoView.start();
				handler.sendEmptyMessageDelayed(110, 100);
			}
		}
		MobclickAgent.onPageStart("视频预览页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a playing video sets resumePending, so a video the user paused stays paused after
		// the activity returns.
		if (videoView != null && videoView.isPlaying()) {
			resumePending = true;
			videoView.pause();
			paused = true;
		}
		// Page tracking here pairs with the onPageStart and onResume calls in onResume.
		MobclickAgent.onPageEnd("视频预览页");
		MobclickAgent.onPause(this);
	}
}
