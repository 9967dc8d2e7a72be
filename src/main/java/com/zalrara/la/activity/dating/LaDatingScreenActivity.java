/*
 * Lets the user pick one of three sort orders for dating listings (by time, by popularity, by
 * distance) and hands the choice back to the screen that opened it. onCreate reads the "sex",
 * "sorttype" and "authority" extras, then initViews colours the matching option. onClick changes
 * only the local sortType and the label colours until the confirm button packs all three values
 * into a RESULT_OK intent and closes. sex and hasAuthority are never edited here; they are only
 * carried back.
 */
package com.zalrara.la.activity.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 约会筛选
 */
public class LaDatingScreenActivity extends LaBaseActivity implements View.OnClickListener {

	/** 最新 */
	private TextView newestView = null;
	/** 最热 */
	private TextView hottestView = null;
	/** 附近 */
	private TextView nearbyView = null;
	/** 确定 */
	private Button confirmButton = null;

	/** 有查阅权限 */
 	private boolean hasAuthority = false;
	/** 排序类型 0：按时间；1：按热度；2：按距离 */
	private int sortType = 0;
	/**
	 * Filled from the "sex" extra (default 1) and returned as-is on confirm.
	 */
	private int sex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_dating_screen);
		findTitleViews();
		titleText.setText(R.string.la_dating_screen);
		setLeftButtonIcon(R.drawable.la_back_new);

		// When the caller omits an extra the defaults apply: sex 1, sort type 0 (by time), no
		// authority.
		Intent intent = getIntent();
		sex = intent.getIntExtra("sex", 1);
		sortType = intent.getIntExtra("sorttype", 0);
		hasAuthority = intent.getBooleanExtra("authority", false);
		// Must run after the extras are read, because the initial highlight is chosen from
		// sortType.
		initViews();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		newestView = (TextView) findViewById(R.id.tv_newest);
		hottestView = (TextView) findViewById(R.id.tv_hottest);
		nearbyView = (TextView) findViewById(R.id.tv_nearby);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		newestView.setOnClickListener(this);
		hottestView.setOnClickListener(this);
		nearbyView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		switch (sex) {
		case 1:
			if (sex == 1) {
			}
			break;
		case 2:
			if (sex == 2) {
			}
			break;
		}
		// Draws the incoming option in la_black and the other two in la_color_d1. A sort type
		// outside 0–2 matches no case, so all three labels keep their layout colours.
		switch (sortType) {
		case 0:
			if (sortType == 0) {
				hottestView.setTextColor(resources.getColor(R.color.la_color_d1));
				nearbyView.setTextColor(resources.getColor(R.color.la_color_d1));
				newestView.setTextColor(resources.getColor(R.color.la_black));
			}
			break;
		case 1:
			if (sortType == 1) {
				newestView.setTextColor(resources.getColor(R.color.la_color_d1));
				nearbyView.setTextColor(resources.getColor(R.color.la_color_d1));
				hottestView.setTextColor(resources.getColor(R.color.la_black));
			}
			break;
		case 2:
			if (sortType == 2) {
				hottestView.setTextColor(resources.getColor(R.color.la_color_d1));
				newestView.setTextColor(resources.getColor(R.color.la_color_d1));
				nearbyView.setTextColor(resources.getColor(R.color.la_black));
			}
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {

		// Tapping the option that is already chosen does nothing. Any other option becomes
		// sortType and is drawn in la_black_33 while the other two are dimmed.
		switch (v.getId()) {
		case R.id.tv_hottest:
			if (sortType != 1) {
				sortType = 1;
				newestView.setTextColor(resources.getColor(R.color.la_color_d1));
				nearbyView.setTextColor(resources.getColor(R.color.la_color_d1));
				hottestView.setTextColor(resources.getColor(R.color.la_black_33));
			}

			break;
		case R.id.tv_nearby:
			if (sortType != 2) {
				sortType = 2;
				hottestView.setTextColor(resources.getColor(R.color.la_color_d1));
				newestView.setTextColor(resources.getColor(R.color.la_color_d1));
				nearbyView.setTextColor(resources.getColor(R.color.la_black_33));
			}

			break;
		case R.id.tv_newest:
			if (sortType != 0) {
				sortType = 0;
				hottestView.setTextColor(resources.getColor(R.color.la_color_d1));
				nearbyView.setTextColor(resources.getColor(R.color.la_color_d1));
				newestView.setTextColor(resources.getColor(R.color.la_black_33));
			}
			break;

		// Sends the values back under the same extra keys they arrived with, so the caller reads
		// its result with the keys it sent.
		case R.id.btn_confirm:
			Intent intent = new Intent();
			intent.putExtra("sorttype", sortType);
			intent.putExtra("sex", sex);
			intent.putExtra("authority", hasAuthority);
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here must match the one in onPause, because the start/end pair brackets
		// the time this page is visible.
		MobclickAgent.onPageStart("约会筛选页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会筛选页");
		MobclickAgent.onPause(this);
	}
}
