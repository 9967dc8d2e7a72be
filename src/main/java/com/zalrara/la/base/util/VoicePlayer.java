/*
 * Plays a voice clip from a URL and animates a three-frame speaker icon while it plays. The
 * constructor builds the MediaPlayer and starts a Timer that ticks every 500 ms. load() resets the
 * player, shows loadingBar and prepares it asynchronously. onPrepared hides the loader and starts
 * playback, and onCompletion or stop() cancels the timer, restores the icon to voice_3 and shows
 * tipView. Ticks advance the animation only while preparing is true and buffering is false, which
 * is the window between onPrepared and the end of playback.
 */
package com.zalrara.la.base.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnetia.R;

import app.util.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	/**
	 * position and maxLevel are only stored and exposed through getters and setters here.
	 */
	private int position;// 播放顺序
	private int maxLevel;// 最大播放层
	public MediaPlayer mediaPlayer;
	private boolean preparing;
	private boolean buffering;

	private Timer progressTimer = null;// 更新语音图标动画
	private ImageView voiceIcon = null;// 语音图标
	private int frameCount = -1;// 序列数量

	/**
	 * 每500毫秒走一帧
	 */
	TimerTask frameTask = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer thread, so it never touches views; it only posts the next frame
			// number to frameHandler.
			if (mediaPlayer != null && isPreparing() && !buffering) {

				frameCount++;
				Message message = frameHandler.obtainMessage();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putInt("count", frameCount);
				message.setData(bundle);
				frameHandler.sendMessage(message);

			}

		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so a
	 * VoicePlayer must be created on the UI thread for these view updates to be legal.
	 */
	Handler frameHandler = new Handler() {
		public void handleMessage(Message msg) {
			int frameCount_ = msg.getData().getInt("count");
			// 三帧循环效果
			if (frameCount_ % 3 == 0) {
				voiceIcon.setBackgroundResource(R.drawable.voice_1);
			} else if (frameCount_ % 3 == 1) {
				voiceIcon.setBackgroundResource(R.drawable.voice_2);
			} else if (frameCount_ % 3 == 2) {
				voiceIcon.setBackgroundResource(R.drawable.voice_3);
			}
		}
	};

	private TextView tipView;
	private ProgressBar loadingBar;

	public VoicePlayer(ImageView voiceIcon, TextView tipView, int position,
			int maxLevel, ProgressBar loadingBar) {
		this.voiceIcon = voiceIcon;
		this.tipView = tipView;
		this.position = position;
		this.maxLevel = maxLevel;
		this.loadingBar = loadingBar;
		this.setPreparing(false);
		this.setBuffering(false);// 还未开始缓存

		// 初始化播放器
		try {
			progressTimer = new Timer();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			// 设置播放结束监听
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 初始化计时器
		tipView.setVisibility(View.INVISIBLE);
		frameCount = -1;
		// No initial delay, then one tick every 500 ms.
		progressTimer.schedule(frameTask, 0, 500);

	}

	/**
	 * Called from onPrepared; MediaPlayer.start throws IllegalStateException if the player has not
	 * finished preparing.
	 */
	public void play() {
		mediaPlayer.start();
	}
	

	public void load(String url) {
		try {

			// Setting both preparing and buffering to true keeps frameTask idle until onPrepared
			// clears buffering.
			setPreparing(true);

			this.voiceIcon.setVisibility(View.INVISIBLE);
			this.tipView.setVisibility(View.INVISIBLE);
			this.loadingBar.setVisibility(View.VISIBLE);

			this.setBuffering(true);

			// reset returns the player to its idle state, so setDataSource can be called again for
			// a new URL.
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(url);
			this.mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void stop() {
		Logger.info("testfeed", "stop-停止->");
		// After release the field becomes null, so later calls to stop() do nothing.
		if (mediaPlayer != null) {
			setPreparing(false);
			if (progressTimer != null)
				progressTimer.cancel();
			progressTimer = null;
			frameCount = -1;
			tipView.setVisibility(View.VISIBLE);
			voiceIcon.setBackgroundResource(R.drawable.voice_3);
			mediaPlayer.stop();
			// Frees the player's native resources; this instance cannot be used again afterwards.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Clearing buffering while preparing is still true lets frameTask start advancing frames.
		this.setBuffering(false);// 缓存结束

		this.voiceIcon.setVisibility(View.VISIBLE);
		this.loadingBar.setVisibility(View.INVISIBLE);

		play();
		Logger.error("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("testfeed", "onCompletion-停止->");
		// Unlike stop(), this leaves mediaPlayer unreleased and preparing unchanged, so only the
		// animation and UI are reset here.
		if (progressTimer != null)
			progressTimer.cancel();
		progressTimer = null;
		frameCount = -1;
		voiceIcon.setBackgroundResource(R.drawable.voice_3);
		tipView.setVisibility(View.VISIBLE);
		Logger.error("mediaPlayer", "onCompletion");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public boolean isPreparing() {
		return preparing;
	}

	public void setPreparing(boolean preparing) {
		this.preparing = preparing;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

}
