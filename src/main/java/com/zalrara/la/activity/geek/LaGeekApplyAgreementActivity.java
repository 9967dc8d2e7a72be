/*
 * Shows the agreement step before the application form. onCreate sets up the title bar and wires
 * the confirm button. onClick opens LaGeekApplyActivity and closes this screen only when the
 * agreement box is ticked; otherwise it shows a toast and stays open.
 */
package com.zalrara.la.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import app.util.AppUtils;

public class LaGeekApplyAgreementActivity extends LaBaseActivity implements View.OnClickListener {
	// LOG TAG
	private static final String TAG = "LaGeekApplyAgreementActivity";

	private Button ensureButton;//确定按钮
	private CheckBox agreeCheckBox;//接受协议选择
			

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply_agreement);
		findTitleViews();
		titleText.setText(resources.getString(R.string.la_geek_ralnetia));
		setLeftButtonIcon(R.drawable.la_back_new);
		
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		ensureButton=(Button)findViewById(R.id.la_apply_ensure);
		agreeCheckBox=(CheckBox)findViewById(R.id.la_agree_select);
		ensureButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so repeats while the key is held go to the
		// base class.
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
		// Rapid repeat taps are dropped before the switch, so one quick double tap cannot open the
		// form twice.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		
		Intent intent=null;
		
		switch(v.getId()){
		case R.id.la_apply_ensure:
			if(agreeCheckBox.isChecked()){
				intent=new Intent(activity, LaGeekApplyActivity.class);
				startActivity(intent);
				// Finishing here takes the agreement screen off the back stack, so backing out of
				// the form does not return to it.
				finish();
			}else{
				activityHelper.showToast("请先同意猎爱平台管理规范哦~");
			}
			break;
		}
		
	}

}
