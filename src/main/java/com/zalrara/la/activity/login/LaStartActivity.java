/*
 * Shows the launch screen with login, register and service-agreement entries, and onClick routes
 * each tap to the next screen. onCreate inflates the layout, and initViews binds the views and
 * this click listener. Login and register each start their page, post a realtime log at most once
 * by checking and extending the la_reg_log preference, then finish this page. The agreement link
 * opens a web view page and leaves this page open. onResume and onPause report the page to
 * analytics in matching pairs.
 */
package com.zalrara.la.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.weibo.LaWeiboShareWebViewActivity;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 
 * app启动时的点击按钮页面
 * 
 */
public class LaStartActivity extends LaBaseActivity implements
		View.OnClickListener {

	private RelativeLayout logoLayout;
	private Button registerButton;
	private Button loginButton;
	private FrameLayout registerButtonLayout;
	private FrameLayout loginButtonLayout;
	private TextView agreeServiceText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_start_layout);

		// 初始化视图
		initViews();
	}

	private void initViews() {
		logoLayout = (RelativeLayout) findViewById(R.id.la_start_logo_layout);
		registerButton = (Button) findViewById(R.id.la_register_btn);
		loginButton = (Button) findViewById(R.id.la_login_btn);
		registerButtonLayout = (FrameLayout) findViewById(R.id.la_register_btn_layout);
		loginButtonLayout = (FrameLayout) findViewById(R.id.la_login_btn_layout);
		agreeServiceText = (TextView) findViewById(R.id.la_agree_service);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		agreeServiceText.setOnClickListener(this);

		logoLayout.setVisibility(View.VISIBLE);
		Logger.info("pos", "屏幕宽:" + AppConstants2.screenWidth + ",高:"
				+ AppConstants2.screenHeight);
		// AppUtils.checkScreen is called only while the shared height is still zero; a nonzero
		// height is left as it is.
		if (AppConstants2.screenHeight == 0) {
			AppUtils.checkScreen(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.la_login_btn:// 登录
			Intent intent = new Intent(activity, LaLoginActivity.class);
			intent.putExtra("frompage", "11013");
			startActivity(intent);
			String sexInLog = PrefsDataProvider.getPrefStringOrDefault(activity,
					"la_reg_log", "");
			Logger.info("reg_log", "sex已存在的日志-->" + sexInLog);
			// The realtime log is posted only if the preference lacks this code pair, and the pair
			// is then appended after a '|'. For example, an empty log becomes '|11013,11014', and
			// a later register tap turns it into '|11013,11014|11013,11015'; after that, neither
			// tap posts again.
			if (TextUtils.isEmpty(sexInLog) || !sexInLog.contains("11013,11014")) {
				BizUtil.getInstance().postRealtimeLog(activity,
						AppConstants2.regLogBase + ",11013,11014");
				PrefsDataProvider.setPrefString(activity,
						"la_reg_log", sexInLog
								+ "|11013,11014");
			}
			// Finishing removes the start page from the back stack, so Back from the login page
			// does not return here.
			finish();
			break;
		case R.id.la_register_btn:// 注册
			launchActivity(activity, LaRegisterActivity.class);
			String registerLog = PrefsDataProvider.getPrefStringOrDefault(activity,
					"la_reg_log", "");
			Logger.info("reg_log", "sex已存在的日志-->" + registerLog);
			// Same once-only check as the login branch, keyed on the register code pair.
			if (TextUtils.isEmpty(registerLog)
					|| !registerLog.contains("11013,11015")) {
				BizUtil.getInstance().postRealtimeLog(activity,
						AppConstants2.regLogBase + ",11013,11015");
				PrefsDataProvider.setPrefString(activity,
						"la_reg_log", registerLog
								+ "|11013,11015");
			}
			finish();
			break;
		case R.id.la_agree_service:// 用户服务协议
			Intent intent1 = new Intent();
			intent1.setClass(activity, LaWeiboShareWebViewActivity.class);
			// The extra is a three-string array holding a title, a type tag and the page address.
			// This page is not finished, so Back returns here.
			intent1.putExtra(
					"AboutBusiness",
					new String[] { "用户服务协议", "service",
							"http://wap.datingapp.example/la_service_terms.html" });
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void handleDelayedMessage(Message msg) {
		super.handleDelayedMessage(msg);
		switch (msg.what) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name here matches the one in onPause, so each visible period is reported as one
		// page view.
		MobclickAgent.onPageStart("启动页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动页");
		MobclickAgent.onPause(this);
	}

}
