/*
 * Shows a statement screen that comes before a report. Confirming opens LaReportActivity with the
 * same "touid" extra and closes this screen, while the back key only closes it. It requires a
 * non-empty "touid" and finishes with a toast when the extra is missing.
 */
package com.zalrara.la.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.util.AppUtils;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 举报声明页面
 * 
 */
public class LaReportStatementActivity extends LaBaseActivity implements View.OnClickListener{
	
	private final static String TAG = "LaReportStatementActivity";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_report_statement);
		findTitleViews();
		titleText.setText(R.string.la_report);
		setLeftButtonIcon(R.drawable.la_back_new);
		// The uid is only passed on; an empty value shows a toast and finishes.
		toUid = getIntent().getStringExtra("touid");
		if(TextUtils.isEmpty(toUid)) {
			activityHelper.showToast("\u5bf9\u4e0d\u8d77\uff0cuid\u4e3a\u7a7a");
			finish();
		}
		initViews();
	}
	
	private Button ensureButton = null;
	private String toUid = null;

	private void initViews() {
		ensureButton = (Button)findViewById(R.id.la_statement_read_ensure);
		ensureButton.setOnClickListener(this);
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back only closes this screen, whereas back on the report page returns here.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		if(AppUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.la_statement_read_ensure://确认按钮
			// Forwards the uid and finishes, so this screen and the report page replace each other
			// instead of stacking.
			if(!TextUtils.isEmpty(toUid)) {
				Intent intent = new Intent(this, LaReportActivity.class);
				intent.putExtra("touid", toUid);
				startActivity(intent);
				finish();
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
	
	/**
	 * 友盟统计
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is shared by onPageStart and onPageEnd.
		MobclickAgent.onPageStart("\u4e3e\u62a5\u58f0\u660e\u9875");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u4e3e\u62a5\u58f0\u660e\u9875");
		MobclickAgent.onPause(this);
	}
	
}
