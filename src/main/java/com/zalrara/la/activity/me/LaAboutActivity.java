/*
 * An about screen. onCreate sets the layout and title bar, then fills in the name text and the
 * company text read from preferences. onResume and onPause report the page's start and end to the
 * analytics library. The class also builds a version string from the package info, and can show a
 * call dialog that slides up from the bottom of the screen.
 */
package com.zalrara.la.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import app.util.AppUtils;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

public class LaAboutActivity extends LaBaseActivity implements
		OnClickListener {
	private TextView headerTextView;

	private TextView nameTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_seting_about_layout);
		// Runs after setContentView, since finding the title views needs the layout in place.
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);
		titleText.setText(getString(R.string.la_about));

		initViews();
	}

	private void initViews() {
		nameTextView = (TextView) findViewById(R.id.la_name);
		nameTextView.setText("猎爱");
		// A missing or empty "la_company" preference leaves the company text blank.
		String company = PrefsDataProvider.getPrefString(activity, "la_company");
		if(!TextUtils.isEmpty(company)){
			((TextView) findViewById(R.id.la_tv_company)).setText(company);
		}else{
			((TextView) findViewById(R.id.la_tv_company)).setText("");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	protected boolean isFunctionEnabled() {
		return AppUtils.isLoggedIn(activity);
	}

	/**
	 * Prefixes "V" to the package's version name, so 1.2 becomes "V1.2". If the package lookup
	 * throws, it falls back to the version-unknown string resource.
	 */
	public String getVersionName() {
		String versionName = null;
		try {
			versionName = "V"
					+ getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = getString(R.string.version_unkown);
		}
		return versionName;
	}

	/**
	 * Shows the phone number in a dialog. The call button dials and then dismisses the dialog; the
	 * cancel button only dismisses it.
	 */
	public void showCallDialog(final Context context, final String phone) {
		final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
		View view = View.inflate(context, R.layout.dlog_select_call, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_soft_phone = (Button) view.findViewById(R.id.btn_soft_phone);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		tv_content.setText("拨打客服电话：" + phone);
		btn_soft_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that AppUtils.isFastDoubleClick flags as a fast double click are ignored,
				// so one press cannot dial twice.
				if (!AppUtils.isFastDoubleClick()) {
					AppUtils.callPhone(context, phone);
					dialog.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					dialog.dismiss();
				}
			}
		});
		// 将布局设置给Dialog
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// With top gravity, a y offset of screen height minus dialog height puts the dialog at the
		// bottom. For example, 1920 - 400 gives y = 1520.
		window.setGravity(Gravity.TOP);
		// 获得window窗口的属性
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0; // 新位置X坐标
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Measuring with unspecified specs gives the content's natural height before the dialog is
		// shown, which the position and size below depend on.
		view.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec
				.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
		lp.y = AppConstants2.screenHeight-view.getMeasuredHeight(); // 新位置Y坐标
		lp.width = AppConstants2.screenWidth; // 宽度
		lp.height = view.getMeasuredHeight(); // 高度
		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);

		// Moves the content from a full screen height below its place up to it over 500 ms, so it
		// slides in from the bottom.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, AppConstants2.screenHeight,
				Animation.ABSOLUTE, 0.0f);
		mShowAction.setDuration(500);
		view.startAnimation(mShowAction);
		dialog.show();
		// Cancelling by back press or by touching outside also dismisses the dialog.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the start and end
		// pair up.
		MobclickAgent.onPageStart("关于");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于");
		MobclickAgent.onPause(this);
	}

}
