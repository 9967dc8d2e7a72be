package com.zalrara.la.base.application;

import android.content.Intent;

import com.zalrara.la.bean.VideoEditResult;

/**
 * 录制页返回的结果：视频路径和封面图片路径。
 */
public class EditResult {

	private final String path;
	private final String[] thumbnail;

	public EditResult(Intent data) {
		path = data == null ? null : data.getStringExtra(VideoEditResult.XTRA_PATH);
		String[] frames = data == null ? null : data.getStringArrayExtra(VideoEditResult.XTRA_THUMBNAIL);
		thumbnail = frames == null ? new String[0] : frames;
	}

	public String getPath() {
		return path;
	}

	public String[] getThumbnail() {
		return thumbnail;
	}
}
