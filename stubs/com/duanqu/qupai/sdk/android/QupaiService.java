// Stand-in for the Qupai video recorder SDK (not served), whose recorder needs a device camera.
// It keeps the session settings and the music list. With no camera at hand, its record page
// "records" a short clip itself: it writes a small video file (an MP4 header giving the clip's
// length, no picture data) and a row of cover frames (PNG) into the app's cache, and hands them
// back as the recorder would, through the caller's onActivityResult with RESULT_OK and the
// extras qupai.edit.result.path / .thumbnail / .duration. Without initRecord it fails through the
// FailureCallback, as the SDK does.
package com.duanqu.qupai.sdk.android;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiService {

	private static final int ERROR_NOT_INITIALIZED = 1;
	private static final int ERROR_NO_RECORDER = 2;

	/** Length of the clip the stand-in records, in seconds (cut to the session's limit). */
	private static final int CLIP_SECONDS = 6;
	/** Cover frames offered for the clip. */
	private static final int FRAMES = 5;
	private static final int FRAME_SIDE = 96;

	private VideoSessionCreateInfo createInfo;
	/** Music offered in the recorder: index → {name, asset uri}. */
	private final Map<Integer, String[]> music = new TreeMap<Integer, String[]>();
	/** Intent of the page that offers more music, or null for none. */
	private Intent moreMusic;
	private int clips = 0;

	public void initRecord(VideoSessionCreateInfo info) {
		createInfo = info;
	}

	public void addMusic(int index, String name, String assetUri) {
		music.put(index, new String[] { name, assetUri });
	}

	public void hasMroeMusic(Intent moreMusicIntent) {
		moreMusic = moreMusicIntent;
	}

	/**
	 * Opens the record page for a result with requestCode: the clip it records comes back on the
	 * main looper through activity.onActivityResult(requestCode, RESULT_OK, result).
	 */
	public void showRecordPage(final Activity activity, final int requestCode, boolean hasVideo,
			final FailureCallback callback) {
		Handler main = new Handler(Looper.getMainLooper());
		if (createInfo == null) {
			fail(main, callback, ERROR_NOT_INITIALIZED, "录制未初始化");
			return;
		}
		final Intent result;
		try {
			result = record(activity);
		} catch (IOException e) {
			fail(main, callback, ERROR_NO_RECORDER, "录制失败:" + e.getMessage());
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(activity, requestCode, Activity.RESULT_OK, result);
				} catch (ReflectiveOperationException e) {
					if (callback != null) {
						callback.onFailure(ERROR_NO_RECORDER, "录制结果无法送回:" + e);
					}
				}
			}
		});
	}

	private static void fail(Handler main, final FailureCallback callback, final int code, final String message) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(code, message);
				}
			}
		});
	}

	/** Writes one clip and its cover frames; returns the recorder's result Intent. */
	private Intent record(Activity activity) throws IOException {
		File dir = new File(activity.getCacheDir(), "qupai");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		int clip = ++clips;
		long stamp = System.currentTimeMillis();
		int seconds = CLIP_SECONDS;
		if (createInfo.getOutputDurationLimit() > 0 && createInfo.getOutputDurationLimit() < seconds) {
			seconds = (int) createInfo.getOutputDurationLimit();
		}
		File video = new File(dir, "clip" + clip + "_" + stamp + ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		try {
			out.write(mp4Header(seconds * 1000));
		} finally {
			out.close();
		}
		String[] frames = new String[FRAMES];
		for (int i = 0; i < FRAMES; i++) {
			Bitmap frame = Bitmap.createBitmap(FRAME_SIDE, FRAME_SIDE, Bitmap.Config.ARGB_8888);
			// each frame a different shade, as frames taken along the clip would differ
			frame.eraseColor(0xFF000000 | ((40 * i + 60) << 16) | ((25 * clip + 90) & 0xFF) << 8 | (200 - 30 * i));
			File file = new File(dir, "clip" + clip + "_" + stamp + "_" + i + ".png");
			FileOutputStream frameOut = new FileOutputStream(file);
			try {
				frame.compress(Bitmap.CompressFormat.PNG, 100, frameOut);
			} finally {
				frameOut.close();
			}
			frames[i] = file.getPath();
		}
		Intent result = new Intent();
		result.putExtra("qupai.edit.result.path", video.getPath());
		result.putExtra("qupai.edit.result.thumbnail", frames);
		result.putExtra("qupai.edit.result.duration", (long) seconds);
		return result;
	}

	/** An ISO media file of no tracks whose movie header gives durationMs. */
	private static byte[] mp4Header(int durationMs) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(24);
		out.writeBytes("ftyp");
		out.writeBytes("isom");
		out.writeInt(512);
		out.writeBytes("isom");
		out.writeBytes("mp41");
		out.writeInt(8 + 108);
		out.writeBytes("moov");
		out.writeInt(108);
		out.writeBytes("mvhd");
		out.writeInt(0); // version, flags
		out.writeInt(0); // creation time
		out.writeInt(0); // modification time
		out.writeInt(1000); // timescale
		out.writeInt(durationMs);
		out.writeInt(0x00010000); // rate 1.0
		out.writeShort(0x0100); // volume 1.0
		out.write(new byte[10]);
		int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			out.writeInt(m);
		}
		out.write(new byte[24]); // pre-defined
		out.writeInt(1); // next track id
		out.flush();
		return bytes.toByteArray();
	}
}
