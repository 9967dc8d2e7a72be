/*
 * Plays another user's video from a path, showing its cover image and total length first. The
 * first tap on the cover, play button or video surface loads the path and shows a spinner.
 * onPrepared then starts playback, and later taps toggle between pause and play. While the video
 * plays, a PROGRESS message re-posts itself every 100 ms through the base handler to show the time
 * left. The paused, prepared and resumeNeeded flags are shared by the click, buffering, info,
 * completion and lifecycle callbacks to decide whether playback may restart by itself.
 * releaseVideo frees the player on back, left button and destroy.
 */
package com.zalrara.la.activity.video;

import android.annotation.TargetApi;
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
import com.zalrara.la.view.widgets.SurfaceVideoView;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.Logger;

/**
 * 他人认证视频查看页
 *
 */
public class LaOthersVideoViewActivity extends LaBaseActivity implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
MediaPlayer.OnPreparedListener, View.OnClickListener, SurfaceVideoView.OnPlayStateListener {
	/**
	 * Length in seconds from the intent, 0 if absent; formatDuration is given milliseconds, hence
	 * the times 1000 wherever it is shown.
	 */
	private int duration = 0;//视频时长
	private TextView durationView;
	private String videoPath;
	private String imagePath;
	private SurfaceVideoView videoView;
	private View playButton;//播放按钮
	private ImageView coverView;
	private View loadingView;//等待加载控件
	/**
	 * Set only in onPrepared and cleared by releaseVideo; until it is true, taps after the first
	 * do nothing.
	 */
	private boolean prepared = false;//是否准备播放
	private boolean firstPlay = true;//第一次播放
	/**
	 * True when playback was stopped by a tap, by completion or by onPause; buffering callbacks
	 * restart playback only while it is false.
	 */
	private boolean paused = false;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.la_pic_default).showImageForEmptyUri(R.drawable.la_pic_default)
	.showImageOnFail(R.drawable.la_pic_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
	.cacheOnDisc(true).considerExifParams(true).build();
	private static final char placeholderChar = 'n';
	/**
	 * Set by onPause only if the video was playing, so onResume restarts only playback it
	 * interrupted.
	 */
	private boolean resumeNeeded;
	/**
	 * The message what used for the repeating remaining-time update.
	 */
	private final int PROGRESS = 110;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 
		videoPath = getIntent().getStringExtra("videopath");
		imagePath = getIntent().getStringExtra("imgpath");
		duration = getIntent().getIntExtra("duration", 0);
		
		// Both paths are required; the page finishes before its layout is set, so no view or
		// player is ever created.
		if(TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePath)){
			finish();
			return;
		}else{
			Logger.info("videopath", "视频地址-->" + videoPath);
			Logger.info("videopath", "视频截图地址-->" + imagePath);
			Logger.info("videopath", "视频时长-->" + duration);
		}

		setContentView(R.layout.la_activity_video_view_others);
		
		 
		findTitleViews();
		titleText.setText(R.string.la_video_view);
		setLeftButtonIcon(R.drawable.la_back_new);
		
		videoView = (SurfaceVideoView) findViewById(R.id.sv_video_preview);
		playButton = (ImageView) findViewById(R.id.iv_video_play);
		loadingView = (ProgressBar) findViewById(R.id.pb_video_loading);
		coverView = (ImageView) findViewById(R.id.iv_video_cover);
		durationView = (TextView)findViewById(R.id.tv_duration);
		videoView.setOnPreparedListener(this);
		videoView.setOnPlayStateListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnClickListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnCompletionListener(this);
		playButton.setOnClickListener(this);
		coverView.setOnClickListener(this);
		
		videoView.getLayoutParams().height = AppConstants2.videoHeight;
		coverView.getLayoutParams().height = AppConstants2.videoHeight;
		// Starts with the surface hidden and the cover and play button shown, so nothing loads
		// until the first tap.
		videoView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.GONE);
		coverView.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		imageLoader.displayImage(imagePath, coverView, imageOptions);
		durationView.setText(AppUtils.formatDuration(duration * 1000));
	}
	
	@Override
	protected void handleDelayedMessage(Message msg) {
		switch (msg.what) {
			case PROGRESS:
				// The update re-posts only while playing, so a pause or completion stops the loop
				// and each restart of playback posts a new one. Remaining time is duration minus
				// position/1000 in whole seconds; for example, 30 s with the position at 12,500 ms
				// shows formatDuration(18000).
				try {
					if (videoView.isPlaying()) {
						   durationView.setText(""
									+ AppUtils.formatDuration((duration - videoView.getCurrentPosition() / 1000) * 1000));
						handler.sendEmptyMessageDelayed(PROGRESS, 100);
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
		releaseVideo();
		super.onDestroy();
	}

	/**
	 * videoView is set to null after release, so a later call, such as onDestroy after a back
	 * press, skips it; prepared is reset together with it.
	 */
	private void releaseVideo() {
		if (videoView != null) {
			videoView.release();
			videoView = null;
			prepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("videoplay", "onPrepared-->");
		paused = false;
		prepared = true;
		
		// Playback starts as soon as preparation ends, at the system volume, and the buffering
		// listener is attached only after that.
		videoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		loadingView.setVisibility(View.GONE);

		videoView.start();
		handler.sendEmptyMessageDelayed(PROGRESS, 100);
		videoView.setOnBufferingUpdateListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Volume keys are forwarded to the video view and still passed on to super.
				if (videoView != null)
					videoView.dispatchKeyEvent(this, ev);
			break;
			default:
			break;
		}

		return super.dispatchKeyEvent(ev);
	}

	@Override
	public void onStateChanged(boolean play) {
		// The play button follows the play state only while no spinner is showing, so it stays
		// hidden during loading and buffering.
		if (loadingView.getVisibility() == View.GONE) {
			playButton.setVisibility(play ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!isFinishing()) {
			activityHelper.showToast("对不起，视频播放失败");
		}
		
		// Returning false tells MediaPlayer the error was not handled, after which MediaPlayer
		// calls onCompletion.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sv_video_preview:
		case R.id.iv_video_cover:
		case R.id.iv_video_play:
			// The first tap only reveals the surface and sets the path; playback begins later in
			// onPrepared, and taps in between are ignored because prepared is still false.
			if (firstPlay) {
				// loading缓冲
				firstPlay = false;
				
				videoView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
				videoView.setVideoPath(videoPath);
			}else{
				if (prepared) {
					if (videoView.isPlaying()) {
						// 暂停
						playButton.setVisibility(View.VISIBLE);
						videoView.pause();
						paused = true;
					} else {
						// 播放
						paused = false;
						playButton.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						coverView.setVisibility(View.GONE);
						videoView.start();
						handler.sendEmptyMessageDelayed(PROGRESS, 100);
					}
				}
			}
		break;

		default:
		break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!isFinishing()) {
			// Marking paused keeps the buffering callbacks from restarting playback, and the text
			// is reset to 00:00 rather than to the full length.
			paused = true;
			playButton.setVisibility(View.VISIBLE);
			videoView.pause();
			durationView.setText("00:00");
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable to
			// remove the background once frames render.
			if(Build.VERSION.SDK_INT >= 16){
				videoView.setBackground(null);
			}else{
				videoView.setBackgroundDrawable(null);
			}
			
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (!isFinishing()) {
				Logger.info("videoplay", "缓冲开始-->");
				
				loadingView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				// Buffering pauses the player but leaves paused unchanged, so BUFFERING_END can
				// tell a buffering stop apart from a user's pause.
				videoView.pause();
			}
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (!isFinishing()) {
				Logger.info("videoplay", "缓冲完成-->");
				
				loadingView.setVisibility(View.GONE);
				// Playback resumes only if the user had not paused; if it is still not playing
				// afterwards, the play button is shown again.
				if (!paused && !videoView.isPlaying()) {
					videoView.start();
					handler.sendEmptyMessageDelayed(PROGRESS, 100);
				}
				if(!videoView.isPlaying())
					playButton.setVisibility(View.VISIBLE);
			}
			break;

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: // 不正确的交织
			Logger.info("videoplay", "音频和视频数据不正确-->");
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
			// Full buffering hides the spinner and, unless the user paused, starts playback as
			// BUFFERING_END does.
			if (percent == 100) {
				loadingView.setVisibility(View.GONE);
				if (!videoView.isPlaying()&&!paused) {
					videoView.start();
					handler.sendEmptyMessageDelayed(PROGRESS, 100);
				}
			}
		}
	}
	
	@Override
	protected void onLeftButtonClick() {
		// The player is released before the base class handles the button.
		releaseVideo();
		super.onLeftButtonClick();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first back-key event is handled: the player is released and the page finishes;
        // repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
        	releaseVideo();
        	finish();
        	
        	return true;
        }  

        return super.onKeyDown(keyCode, event);  
    } 
	
	@Override
	public void onResume() {
		super.onResume();
		
        if (videoView != null && resumeNeeded) {
        	resumeNeeded = false;
        	paused = false;
        	
            // A player released while the page was away is reopened; otherwise playback simply
            // resumes and the countdown restarts.
            if (videoView.isRelease()) {
            	videoView.reOpen();
            } else {
            	videoView.start();
        		handler.sendEmptyMessageDelayed(PROGRESS, 100);
            }
        }
		
        MobclickAgent.onPageStart("他人认证视频查看页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
        // Only a playing video is paused here and flagged for onResume; a paused or finished one
        // stays as it was.
        if (videoView != null && videoView.isPlaying()) {
        	resumeNeeded = true;
        	videoView.pause();
        	paused = true;
        }
        
		MobclickAgent.onPageEnd("他人认证视频查看页");
		MobclickAgent.onPause(this);
	}
}
