package com.zalrara.la.view.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放控件
 * 
 * A SurfaceView that plays one video with a MediaPlayer. setVideoPath opens and prepares it;
 * the owner's OnPreparedListener then calls start(). start() and pause() report the play state
 * to the OnPlayStateListener. When the surface goes away (the screen is left) the player is
 * released; isRelease() tells so, and reOpen() prepares the same path again.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {

	/** 播放状态回调 */
	public interface OnPlayStateListener {
		public void onStateChanged(boolean isPlaying);
	}

	private MediaPlayer mediaPlayer;
	private String videoPath;
	private boolean prepared = false;
	private boolean released = false;
	private float volume = -1;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private OnPlayStateListener onPlayStateListener;

	public SurfaceVideoView(Context context) {
		super(context);
		init();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
	}

	/**
	 * 当前系统媒体音量，0到1
	 */
	public static float getSystemVolumn(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return 1f;
		}
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (max <= 0) {
			return 1f;
		}
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f / max;
	}

	public void setVideoPath(String path) {
		videoPath = path;
		openVideo();
	}

	/**
	 * 重新打开已释放的视频
	 */
	public void reOpen() {
		openVideo();
	}

	private void openVideo() {
		releasePlayer();
		released = false;
		if (videoPath == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (volume >= 0) {
					mp.setVolume(volume, volume);
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				notifyPlayState(false);
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				notifyPlayState(false);
				if (onErrorListener != null) {
					return onErrorListener.onError(mp, what, extra);
				}
				return false;
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (onInfoListener != null) {
					return onInfoListener.onInfo(mp, what, extra);
				}
				return false;
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (onBufferingUpdateListener != null) {
					onBufferingUpdateListener.onBufferingUpdate(mp, percent);
				}
			}
		});
		try {
			SurfaceHolder holder = getHolder();
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				mediaPlayer.setDisplay(holder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// 打不开：按播放错误通知
			MediaPlayer failed = mediaPlayer;
			releasePlayer();
			if (onErrorListener != null) {
				onErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		if (mediaPlayer != null && prepared) {
			try {
				mediaPlayer.start();
				notifyPlayState(true);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null && prepared) {
			try {
				mediaPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			notifyPlayState(false);
		}
	}

	public boolean isPlaying() {
		if (mediaPlayer != null && prepared) {
			try {
				return mediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 当前播放位置（毫秒）
	 */
	public int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			try {
				return mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				return 0;
			}
		}
		return 0;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	/**
	 * 释放播放器；路径保留，可用reOpen重新打开
	 */
	public void release() {
		boolean wasPlaying = isPlaying();
		releasePlayer();
		released = true;
		if (wasPlaying) {
			notifyPlayState(false);
		}
	}

	public boolean isRelease() {
		return released;
	}

	private void releasePlayer() {
		prepared = false;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 音量键：媒体音量加减一级，播放音量随之更新
	 */
	public void dispatchKeyEvent(Context context, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		int keyCode = event.getKeyCode();
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return;
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (max <= 0) {
			return;
		}
		// The activity passes the key on to the system as well, which moves the stream one
		// step; the player follows to the level it will reach.
		int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				+ (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
		level = Math.max(0, Math.min(max, level));
		setVolume(level * 1f / max);
	}

	private void notifyPlayState(boolean playing) {
		if (onPlayStateListener != null) {
			onPlayStateListener.onStateChanged(playing);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnPlayStateListener(OnPlayStateListener listener) {
		onPlayStateListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Without its surface the player cannot go on; the screen reopens it on return.
		if (mediaPlayer != null) {
			release();
		}
	}
}
