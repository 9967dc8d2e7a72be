// Stand-in for the Qupai video recorder SDK (not served): the settings of a recording session,
// made with the Builder.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

	private final float outputDurationLimit;
	private final int outputVideoBitrate;
	private final boolean hasImporter;
	private final String waterMarkPath;
	private final int waterMarkPosition;
	private final int cameraFacing;
	private final boolean beautySkinOn;
	private final int beautyProgress;
	private final boolean hasEditorPage;

	private VideoSessionCreateInfo(Builder b) {
		outputDurationLimit = b.outputDurationLimit;
		outputVideoBitrate = b.outputVideoBitrate;
		hasImporter = b.hasImporter;
		waterMarkPath = b.waterMarkPath;
		waterMarkPosition = b.waterMarkPosition;
		cameraFacing = b.cameraFacing;
		beautySkinOn = b.beautySkinOn;
		beautyProgress = b.beautyProgress;
		hasEditorPage = b.hasEditorPage;
	}

	/** Longest recording, in seconds; the record page cuts its clip to it. */
	public float getOutputDurationLimit() {
		return outputDurationLimit;
	}

	public static class Builder {

		private float outputDurationLimit;
		private int outputVideoBitrate;
		private boolean hasImporter;
		private String waterMarkPath;
		private int waterMarkPosition;
		private int cameraFacing;
		private boolean beautySkinOn;
		private int beautyProgress;
		private boolean hasEditorPage;

		/** Longest recording, in seconds. */
		public Builder setOutputDurationLimit(float seconds) {
			outputDurationLimit = seconds;
			return this;
		}

		public Builder setOutputVideoBitrate(int bitrate) {
			outputVideoBitrate = bitrate;
			return this;
		}

		/** Whether videos may also be imported from the gallery. */
		public Builder setHasImporter(boolean hasImporter) {
			this.hasImporter = hasImporter;
			return this;
		}

		public Builder setWaterMarkPath(String path) {
			waterMarkPath = path;
			return this;
		}

		public Builder setWaterMarkPosition(int position) {
			waterMarkPosition = position;
			return this;
		}

		/** Camera.CameraInfo.CAMERA_FACING_FRONT or _BACK. */
		public Builder setCameraFacing(int facing) {
			cameraFacing = facing;
			return this;
		}

		public Builder setBeautySkinOn(boolean on) {
			beautySkinOn = on;
			return this;
		}

		/** Beauty level, 0 to 100. */
		public Builder setBeautyProgress(int progress) {
			beautyProgress = progress;
			return this;
		}

		public Builder setHasEditorPage(boolean hasEditorPage) {
			this.hasEditorPage = hasEditorPage;
			return this;
		}

		public VideoSessionCreateInfo build() {
			return new VideoSessionCreateInfo(this);
		}
	}
}
