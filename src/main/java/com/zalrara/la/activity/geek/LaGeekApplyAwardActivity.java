package com.zalrara.la.activity.geek;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

import app.util.AppUtils;

public class LaGeekApplyAwardActivity extends LaBaseActivity implements View.OnClickListener {
	// LOG TAG
	private static final String TAG = "LaGeekApplyAwardActivity";

	private Button knowButton;// "我知道啦"按钮
			

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply_award);
		findTitleViews();
		titleText.setText(resources.getString(R.string.la_geek_ralnetia));
		setLeftButtonIcon(R.drawable.la_back_new);
		
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		knowButton=(Button)findViewById(R.id.la_i_know);
		knowButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; repeats while the key is held go to
		// the base class.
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
		// Taps that AppUtils.isFastDoubleClick reports as too quick are ignored.
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		
		switch(v.getId()){
		case R.id.la_i_know:
			finish();
			break;
		}
		
	}

}
