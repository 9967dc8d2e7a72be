/*
 * Shows a guide screen whose button opens the Qupai recording page from AlibabaSDK, then hands the
 * recorded video to LaVideoPreviewActivity. A tap on the record button calls openRecorder, which
 * launches the recorder with REQUEST_CODE_VIDEO. onActivityResult reads the returned path,
 * thumbnails and duration through VideoEditResult. It forwards them, with the frompage extra
 * received at creation, to the preview page and finishes this one.
 */
package com.zalrara.la.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.VideoEditResult;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.Logger;

/**
 * 视频录制引导页
 * 
 */
public class LaVideoAuthenticateGuideAct extends LaBaseActivity implements View.OnClickListener  {
	/**
	 * Request code that onActivityResult uses to recognize the recorder's reply.
	 */
	public static final int REQUEST_CODE_VIDEO = 1000;
	private ImageView authenticateView;//录制视频按钮
	private TextView rightView;
	/**
	 * Copied unchanged from the starting intent into the preview intent.
	 */
	private String fromPage = "";//页面来源
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.la_video_authenticate_guide);
		
		fromPage = getIntent().getStringExtra("frompage");
		findTitleViews();
		titleText.setText(R.string.la_video_authority);
		setLeftButtonIcon(R.drawable.la_back_new);
		
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		authenticateView = (ImageView)findViewById(R.id.iv_video_authenticate);
		rightView = (TextView)findViewById(R.id.tv_video_right);
		
		authenticateView.setOnClickListener(this);
		
		// rightView gets this listener too, but onClick has no case for its id, so its taps fall
		// to default.
		rightView.setOnClickListener(this);
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
        	finish();  
        	 
            return true;  
        }  else {  
            return super.onKeyDown(keyCode, event);  
        }  
    } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Taps that AppUtils.isFastDoubleClick reports as too quick are ignored, so the recorder
		// is not opened twice.
		if(!AppUtils.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.iv_video_authenticate://录制视频
				openRecorder();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 开始录制
	 */
	private void openRecorder() {
		QupaiService mQupaiService = AlibabaSDK.getService(QupaiService.class);
		// With no QupaiService available, a toast is shown and nothing is launched.
		if (null == mQupaiService) {
			Toast.makeText(activity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The preference is read with a default of true and set to false right after the recorder
		// is shown, so a launch after any earlier one passes false.
		Boolean hasVideoPart = PrefsDataProvider.getPrefBoolean(activity,
				"Qupai_has_video_exist_in_user_list_pref", true);
		
		mQupaiService.showRecordPage(activity, REQUEST_CODE_VIDEO, hasVideoPart, new FailureCallback() {
			
			@Override
			public void onFailure(int arg0, String arg1) {
		    	Toast.makeText(activity, "onFailure:" + arg1+"CODE"+arg0, Toast.LENGTH_LONG).show();
			}
		});
		
		PrefsDataProvider.setPrefBoolean(activity, "Qupai_has_video_exist_in_user_list_pref", false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_VIDEO://录制完成
			// Cancelled or failed recordings are ignored and the guide page stays open.
			if (resultCode == RESULT_OK) {
				try {
					VideoEditResult videoResult = new VideoEditResult(data);
					String videoPath = videoResult.getPath();
					String[] thumbnailsPath = videoResult.getThumbnails();
					// thumbnailsPath[0] throws on a null or empty array; the catch then drops the
					// whole result and the page stays open.
					Logger.info("img_config", "视频路径:" + videoPath + "图片路径:" + thumbnailsPath[0]);

					Intent intent = new Intent(activity, LaVideoPreviewActivity.class);
					intent.putExtra("videopath", videoPath);
					intent.putExtra("imgpath", thumbnailsPath);
					intent.putExtra("duration", videoResult.getDuration());
					intent.putExtra("frompage", fromPage);
					startActivity(intent);
					// The guide finishes after starting the preview, so back from the preview
					// skips this page.
					finish();
				} catch (Exception e) {
					
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
	}

	@Override
	public void onResume() {
		super.onResume();
	
        MobclickAgent.onPageStart("视频认证引导页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("视频认证引导页");
		MobclickAgent.onPause(this);
	}
}
