/*
 * Shows a description image whose address comes from the la_base_image_config preference, with a
 * button that starts LaOpenVipByCoinActivity. onCreate parses that JSON, takes the screen_desc
 * prefix and adds a file name chosen from the shared screen width. If no address results, it shows
 * a toast and closes; otherwise it builds the display options and loads the image through
 * initViews. Back, the title's left button and the VIP button each finish the page, and onResume
 * and onPause report it to analytics.
 */
package com.zalrara.la.activity.love;

import json.JsonObject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.util.JsonUtils;

import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

public class LaScreenDescActivity extends LaBaseActivity implements View.OnClickListener {

	private ImageView screenImage;
	private Button openVipButton;
	private DisplayImageOptions displayOptions;
	private String imageUrl = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_screen_description);

		// 初始化标题
		findTitleViews();
		titleText.setText(R.string.la_title_screen_desc);
		// 初始化返回
		setLeftButtonIcon(R.drawable.la_back_new);

		try {
			JsonObject jobjImages = new JsonObject(PrefsDataProvider.getPrefString(activity,
					"la_base_image_config"));
			imageUrl = JsonUtils.getString(jobjImages, "screen_desc");
			// The width picks the smallest size bucket that holds it: 600 gives 720.png, 1000
			// gives 1080.png, and 1440 or wider gives 1440.png. An unknown width of 0 falls back
			// to 1080.png.
			if (AppConstants2.screenWidth >= 1440) {
				imageUrl = imageUrl + "1440.png";
			} else {
				if (AppConstants2.screenWidth == 0) {
					imageUrl = imageUrl + "1080.png";
				} else {
					if (AppConstants2.screenWidth <= 320) {
						imageUrl = imageUrl + "320.png";
					} else if (AppConstants2.screenWidth <= 480) {
						imageUrl = imageUrl + "480.png";
					} else if (AppConstants2.screenWidth <= 540) {
						imageUrl = imageUrl + "540.png";
					} else if (AppConstants2.screenWidth <= 720) {
						imageUrl = imageUrl + "720.png";
					} else if (AppConstants2.screenWidth <= 800) {
						imageUrl = imageUrl + "800.png";
					} else if (AppConstants2.screenWidth <= 1080) {
						imageUrl = imageUrl + "1080.png";
					} else if (AppConstants2.screenWidth <= 1440) {
						imageUrl = imageUrl + "1440.png";
					}
				}
			}
		} catch (Exception e) {
			// If parsing fails, imageUrl keeps its empty default and the check below closes the
			// page.
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(imageUrl)) {
			activityHelper.showToast("对不起，数据初始化失败");
			finish();
		} else {
			// Every load state shows the same default picture. RGB_565 uses two bytes per pixel
			// instead of four, and results are cached in memory and on disc. initViews runs only
			// on this branch, after these options exist, because it passes them to displayImage.
			displayOptions = new DisplayImageOptions
					.Builder()
					.showImageOnLoading(R.drawable.la_pic_default)
					.showImageForEmptyUri(R.drawable.la_pic_default)
					.showImageOnFail(R.drawable.la_pic_default)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true).build();
			// 初始化视图
			initViews();
			((ScrollView) findViewById(R.id.sv_screen)).smoothScrollTo(0, 0);
		}
	}

	private void initViews() {
		screenImage = (ImageView) findViewById(R.id.iv_screen_desc);
		openVipButton = (Button) findViewById(R.id.btn_open_vip);
		imageLoader.displayImage(imageUrl, screenImage, displayOptions, null);
		openVipButton.setOnClickListener(this);
	}

	/**
	 * 响应标题栏左边点击事件
	 */
	@Override
	protected void onLeftButtonClick() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn = true;
		// Only the first Back key event finishes the page; repeated Back events and other keys go
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
		} else {
			toReturn = super.onKeyDown(keyCode, event);
		}
		return toReturn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_open_vip:
				// The VIP page is started with a topage extra and this page is finished, so Back
				// from it does not return here.
				Intent intent = new Intent(activity, LaOpenVipByCoinActivity.class);
				intent.putExtra("topage", "12009");
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("筛选权限说明页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("筛选权限说明页");
		MobclickAgent.onPause(this);
	}

}
