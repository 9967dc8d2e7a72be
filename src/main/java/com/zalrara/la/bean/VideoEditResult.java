package com.zalrara.la.bean;

import android.content.Intent;

/**
 * Reads the result Intent of the video recorder page: the video path, its cover frames and its
 * duration. The recorder puts them under the XTRA_ keys below.
 */
public class VideoEditResult {

	private String path;// the video file
	private String[] thumbnails;// cover frames
	private int duration;

	public static final String XTRA_PATH = "qupai.edit.result.path";
	public static final String XTRA_THUMBNAIL = "qupai.edit.result.thumbnail";
	public static final String XTRA_DURATION = "qupai.edit.result.duration";

	public VideoEditResult(Intent data) {
		path = data.getStringExtra(XTRA_PATH);
		thumbnails = data.getStringArrayExtra(XTRA_THUMBNAIL);
		if (thumbnails == null) {
			thumbnails = new String[0];
		}
		// The recorder may give the duration as a long or as an int.
		long value = data.getLongExtra(XTRA_DURATION, -1L);
		duration = value >= 0 ? (int) value : data.getIntExtra(XTRA_DURATION, 0);
	}

	public String getPath() {
		return path;
	}

	public String[] getThumbnails() {
		return thumbnails;
	}

	public int getDuration() {
		return duration;
	}
}
