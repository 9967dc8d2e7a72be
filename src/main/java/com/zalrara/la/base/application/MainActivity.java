/*
 * Screen that opens the video recording page with settings taken from its text fields and
 * switches. Each tap on the record button reads the duration, bitrate and watermark position,
 * falling back to AppConstants2 values or position 1 when a field is empty. It configures the
 * recording session and opens the record page, passing a flag from SettingsStore. The flag
 * defaults to true and is stored as false right after, so only the first launch passes true.
 * onActivityResult shows the returned video path and first thumbnail.
 */
package com.zalrara.la.base.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;

public class MainActivity extends Activity {
	Button recordButton;
	EditText rateEdit;
	EditText timeEdit;
	EditText watermarkEdit;
	TextView resultView;
	private Switch moreMusicSwitch;
	private Switch leadInSwitch;
	private Switch editPageSwitch;

	/**
	 * These four fields are overwritten on each button tap before the session is built.
	 */
	private double durationLimit;
	private int bitrate;
	private String watermarkPath;
	private int watermarkPosition = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_main);
		recordButton = (Button) this.findViewById(R.id.record);
		rateEdit = (EditText) this.findViewById(R.id.edit_rate);
		timeEdit = (EditText) this.findViewById(R.id.edit_time);
		moreMusicSwitch = (Switch) this.findViewById(R.id.st_more_music);
		leadInSwitch = (Switch) this.findViewById(R.id.st_lead_in);
		editPageSwitch = (Switch) this.findViewById(R.id.has_edit_page);
		watermarkEdit = (EditText) this.findViewById(R.id.edit_watermark);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 第一步：获取 QupaiService 对象
				 */
				QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

				if (qupaiService == null) {
					Toast.makeText(MainActivity.this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
					return;
				}

				/**
				 * 第二步：启动录制页面
				 */

				if (!TextUtils.isEmpty(timeEdit.getText())) {
					// Non-numeric text makes valueOf throw NumberFormatException on the UI thread.
					// The same holds for the bitrate and watermark fields.
					durationLimit = Double.valueOf(timeEdit.getText().toString());
				} else {
					durationLimit = AppConstants2.videoDurationLimit;
				}

				if (!TextUtils.isEmpty(rateEdit.getText())) {
					bitrate = Integer.valueOf(rateEdit.getText().toString());
				} else {
					bitrate = AppConstants2.videoBitrate;
				}
				// An empty field falls back to position 1, the same value LaApplication uses at
				// startup.
				String strPosition = TextUtils.isEmpty(watermarkEdit.getText().toString()) ? "1" : watermarkEdit.getText().toString();
				watermarkPosition = Integer.valueOf(strPosition);
				watermarkPath = AppConstants2.WATERMARK_ASSET_URL;
				// Built from this screen's values, unlike the fixed configuration in
				// LaApplication.initQupai. The duration is narrowed from double to float.
				VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
						.setOutputDurationLimit((float)durationLimit)
						.setOutputVideoBitrate(bitrate)
						.setHasImporter(leadInSwitch.isChecked())
						.setWaterMarkPath(watermarkPath)
						.setWaterMarkPosition(watermarkPosition)//设置水印位置
						.setHasEditorPage(editPageSwitch.isChecked())
						.build();
				qupaiService.initRecord(info);

				Intent returnData = new Intent();
				if (moreMusicSwitch.isChecked()) {
				}

				qupaiService.hasMroeMusic(null);

				SettingsStore settings = new SettingsStore(getApplicationContext());
				// 检查用户录制列表中是否存在录制视频
				final Boolean hasVideo = settings.getBoolean(PrefConstants.HAS_VIDEO_EXIST_PREF_KEY, true);

				// EditRequestCodes.requestCode is the request code onActivityResult receives back.
				// A failure is shown as a toast with its code.
				qupaiService.showRecordPage(MainActivity.this, EditRequestCodes.requestCode, hasVideo, new FailureCallback() {
					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(MainActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
					}
				});
				settings.putBoolean(PrefConstants.HAS_VIDEO_EXIST_PREF_KEY, false);
			}
		});
		resultView = (TextView) this.findViewById(R.id.tv_result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result codes other than RESULT_OK and RESULT_CANCELED are ignored. The OK branch reads
		// thumbnail[0], so it needs at least one thumbnail in the result.
		if (resultCode == RESULT_OK)
		{
			EditResult result = new EditResult(data);
			String thumbnail[] = result.getThumbnail();
			String videoPath= result.getPath();
			resultView.setText("视频路径:" + videoPath + "图片路径:" + thumbnail[0]);
		} else if (resultCode == RESULT_CANCELED)
		{
			Toast.makeText(this, "RESULT_CANCELED", Toast.LENGTH_LONG).show();
		}
	}
}
