package com.zalrara.la.base.util.crop;

/**
 * 头像裁剪的配置
 * 
 * Holds the crop settings the head screens are built with (AppConstants2.cropParam and
 * CROP_CONFIG).
 */
public class ImageCropper {

	/**
	 * 裁剪参数：宽高比与输出尺寸（像素）
	 */
	public static class CropParams {
		public int aspectX;
		public int aspectY;
		public int outputX;
		public int outputY;

		public CropParams(int aspectX, int aspectY, int outputX, int outputY) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.outputX = outputX;
			this.outputY = outputY;
		}
	}

	private final CropParams params;

	public ImageCropper(CropParams params) {
		this.params = params;
	}
}
