/*
 * Shown when a talent application fails. It offers an underlined trends link and a button that
 * restarts the application in LaGeekApplyActivity. Both paths finish this screen after starting
 * the next one.
 */
package com.zalrara.la.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import app.util.AppUtils;

public class LaGeekApplyFailActivity extends LaBaseActivity implements View.OnClickListener {
	// LOG TAG
	private static final String TAG = "LaGeekApplySuccActivity";

	private TextView viewTrendText;//去动态中查看
	private Button applyAgainButton;//重新申请按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply_fail);
		findTitleViews();
		titleText.setText(resources.getString(R.string.la_geek_ralnetia));
		setLeftButtonIcon(R.drawable.la_back_new);
		
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		applyAgainButton=(Button)findViewById(R.id.btn_apply_again);
		applyAgainButton.setOnClickListener(this);
		
		viewTrendText=(TextView)findViewById(R.id.tv_view_trend);
		// The label is wrapped in <u> tags and rendered through Html.fromHtml, so it shows
		// underlined like a link.
		viewTrendText.setText(Html.fromHtml("<u>" + resources.getString(R.string.la_view_trends) + "</u>"));
		// Both the row and its text listen for clicks, and onClick treats them the same, so a tap
		// anywhere on the row works.
		findViewById(R.id.rl_view_trend).setOnClickListener(this);
		viewTrendText.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// Quick repeat taps are ignored, so a double tap cannot start two activities.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		
		Intent intent = null;
		
		switch(v.getId()){
		case R.id.tv_view_trend:
		case R.id.rl_view_trend:
			// "18001" is passed unchanged to AppUtils.getLinkIntent, as on the success and
			// account screens.
			intent = AppUtils.getLinkIntent("18001", activity);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_apply_again:
			intent=new Intent(activity,LaGeekApplyActivity.class);
			startActivity(intent);
			// Finishing means backing out of the new form skips this fail screen.
			finish();
			break;
		}
		
	}

}
