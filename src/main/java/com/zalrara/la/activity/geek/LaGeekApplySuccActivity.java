/*
 * Confirms that an application was submitted and offers one underlined trends link. The link is
 * built by AppUtils.getLinkIntent and this screen finishes after starting it. The back key also
 * just finishes.
 */
package com.zalrara.la.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import app.util.AppUtils;

public class LaGeekApplySuccActivity extends LaBaseActivity implements View.OnClickListener {
	// LOG TAG
	private static final String TAG = "LaGeekApplySuccActivity";

	private TextView viewTrendText;//去动态中查看

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply_commit_succ);
		findTitleViews();
		titleText.setText(resources.getString(R.string.la_geek_ralnetia));
		setLeftButtonIcon(R.drawable.la_back_new);
		
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		viewTrendText=(TextView)findViewById(R.id.tv_view_trend);
		// Html.fromHtml renders the <u> wrapper, so the label appears underlined like a link.
		viewTrendText.setText(Html.fromHtml("<u>" + resources.getString(R.string.la_view_trends) + "</u>"));
		viewTrendText.setOnClickListener(this);
		// The row and its text share one click branch, so a tap anywhere on the row opens the
		// link.
		findViewById(R.id.rl_view_trend).setOnClickListener(this);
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
		// Taps that AppUtils.isFastDoubleClick reports as too quick are dropped, so one double tap
		// starts a single activity.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.tv_view_trend:
		case R.id.rl_view_trend:
			// "18001" goes to AppUtils.getLinkIntent unchanged, the same as on the fail and
			// account screens.
			intent = AppUtils.getLinkIntent("18001", activity);
			startActivity(intent);
			// Finishing after the link is started means backing out of the linked screen does not
			// return here.
			finish();
			break;
		}
	}
}
