package com.zalrara.la.base.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框样式的提示页
 * 
 * Started with the extra "business" naming what to tell. "CallDialog" comes from the call
 * screen when a security app that may block calls is installed: it asks the user to let the
 * callback call through. The button closes the page; an unknown business closes it at once.
 */
public class CustomDialogActivity extends Activity {

	public static final String BUSINESS_CALL_DIALOG = "CallDialog";

	private TextView messageView;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String business = getIntent().getStringExtra("business");
		if (!BUSINESS_CALL_DIALOG.equals(business)) {
			finish();
			return;
		}

		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding / 2);

		TextView titleView = new TextView(this);
		titleView.setText("温馨提示");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xFF333333);
		titleView.setGravity(Gravity.CENTER);
		layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(this);
		messageView.setText("检测到手机中装有安全软件，回拨来电可能被拦截。请在安全软件中允许该来电，以免错过接听。");
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setTextColor(0xFF666666);
		messageView.setPadding(0, padding / 2, 0, padding / 2);
		layout.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		confirmButton = new Button(this);
		confirmButton.setText("我知道了");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}
}
