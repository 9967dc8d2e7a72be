/*
 * Shows the screen after an authority submission. onCreate reads the "type" and "count" extras
 * from the launching intent and closes with a toast if either is empty; otherwise it titles the
 * screen for "card" or "car". initViews then fills a hint with the count and a type label, and
 * underlines a second hint. Tapping that hint opens a link intent and closes this screen.
 */
package com.zalrara.la.activity.me;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;

/**
 * 认证提交成功
 * 
 */

public class LaAuthorityResultActivity extends LaBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_authority_commit_succ);

		findTitleViews();
		
		this.authorityType = getIntent().getStringExtra("type");
		this.authorityCount = getIntent().getStringExtra("count");
		
		// finish() only schedules the close, so setLeftButtonIcon and initViews still run after a
		// missing extra.
		if (TextUtils.isEmpty(this.authorityType) || TextUtils.isEmpty(this.authorityCount)) {
			this.activityHelper.showToast("对不起出错了");
			finish();
		}
		else {
			// Any type other than "card" or "car" leaves the title as the layout set it.
			if ("card".equals(this.authorityType)) {
				this.titleText.setText(R.string.la_card_authority);
			}
			else if ("car".equals(this.authorityType)) {
				this.titleText.setText(R.string.la_car_authority);
			}
		}
		
		setLeftButtonIcon(R.drawable.la_back_new);
		
		initViews();
	}

	private void initViews() {
		this.hintText3 = (TextView) findViewById(R.id.la_commit_succ_hint3);
		this.hintText4 = (TextView) findViewById(R.id.la_commit_succ_hint4);
		
		if ("card".equals(this.authorityType)) {
			// The format gets the count first, then the label; for example, count "2" with type
			// "card" fills in "2" and "身份证".
			this.hintText3.setText(String.format(this.resources.getString(R.string.la_authority_commit_succ_hint3), this.authorityCount, "身份证"));
		}
		else if ("car".equals(this.authorityType)) {
			this.hintText3.setText(String.format(this.resources.getString(R.string.la_authority_commit_succ_hint3), this.authorityCount, "汽车"));
		}
		
		// Wrapping the text in u tags makes Html.fromHtml render it underlined.
		this.hintText4.setText(Html.fromHtml("<u>" + this.resources.getString(R.string.la_authority_commit_succ_hint4) + "</u>"));
		
		this.hintText4.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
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
		// Taps that AppUtils.isFastDoubleClick reports are dropped, so a quick double tap starts
		// one intent, not two.
		if (!AppUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.la_commit_succ_hint4: {
				startActivity(AppUtils.getLinkIntent("18001", activity));
				// Finishing after the launch means pressing back from the linked page does not
				// return here.
				finish();
				break;
			}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("认证提交成功");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("认证提交成功");
		MobclickAgent.onPause(this);
	}

	private TextView hintText3;
	private TextView hintText4;
	
	private String authorityType = "";
	private String authorityCount = "";
	
	private static final String TAG = "LaAuthorityResultActivity";
}
