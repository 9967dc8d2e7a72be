/*
 * Lets the user report a dating post's author with a free-text reason. The target uid and dating
 * id come from the intent; on submit the text is validated, a progress dialog is shown and the
 * request goes to BizUtil with a reply action suffixed by a per-instance timestamp.
 * ReportResultReceiver, registered on that action, closes the dialog and either finishes on
 * success or shows the server's reason.
 */
package com.zalrara.la.activity.dating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;

public class LaDatingReportActivity extends LaBaseActivity implements View.OnClickListener {
	private static final String TAG = "LaDatingReportActivity";



	//页面控件
	private Button submitButton;
	private EditText reasonInput;
	private TextView reasonCountView;

	//信息数据
	private String targetUid = null;//被举报者Uid
	private String datingId = null;//动态id
	/**
	 * Fixed at 14 and sent as a string; nothing in this class assigns it another value.
	 */
	private int reasonType = 14;
	private ReportResultReceiver resultReceiver = new ReportResultReceiver();
	private String requestId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.la_report_dating);
		targetUid = getIntent().getStringExtra("touid");//被举报者Uid
		datingId = getIntent().getStringExtra("datingid");
		// Without both extras the page finishes before the request id is set and before the
		// receiver is registered.
		if(TextUtils.isEmpty(targetUid) || TextUtils.isEmpty(datingId)){
			activityHelper.showToast("对不起，出错了");
			finish();
			return;
		}
		requestId = "" + System.currentTimeMillis();
		initViews();
		IntentFilter iFilter = new IntentFilter("com.ralnetia.action_la_report_user" + requestId);
		AppUtils.registerAppReceiver(this, resultReceiver, iFilter);
	}

	/**
	 * @Description:初始化页面
	 */
	private void initViews(){
		submitButton = (Button) this.findViewById(R.id.la_report_ensure);
		reasonInput = (EditText) this.findViewById(R.id.la_report_reason);
		reasonCountView = (TextView) this.findViewById(R.id.la_reason_len_hint);

		submitButton.setOnClickListener(this);
		int size = AppUtils.getReportReasonCount(activity);
		// finish() does not return from initViews, so the counter and text watcher below are still
		// set up on the finishing activity.
		if (size <= 0) {
			activityHelper.showToast("对不起，数据初始化失败");
			finish();
		}
		// Starts the counter at 0; afterTextChanged then shows the raw length, spaces included,
		// after every edit.
		reasonCountView.setText(String.format(resources.getString(R.string.la_reason_len_hint), 0));
		reasonInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					reasonCountView.setText(String.format(resources.getString(R.string.la_reason_len_hint), arg0.length()));
				} catch (Exception e) {
				}
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// targetUid was already checked in onCreate, so in practice the first back press
			// finishes; it is consumed either way.
			if(!TextUtils.isEmpty(targetUid)){
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Registration is skipped when onCreate finishes early, and unregisterReceiver throws for
		// an unregistered receiver; the empty catch absorbs that.
		try {
			if(resultReceiver != null){
				unregisterReceiver(resultReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(AppUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.la_report_ensure://举报
			if(reasonType == -1){
				activityHelper.showToast("请选择举报原因");
				return;
			}
			// Checks run in order: empty, over 80 characters, special characters. The empty
			// check uses the trimmed text; the 80-character limit is measured before trimming,
			// but the trimmed text is what gets sent.
			if (reasonInput.getText().toString().trim().length() <= 0) {
				activityHelper.showToast("请填写您的投诉理由~");
				return;
			}
			if (reasonInput.getText().toString().length() > 80) {
				activityHelper.showToast("投诉理由不能超过80个字符哦~");
				return;
			}
			if (AppUtils.containsSpecialChars(reasonInput.getText().toString())) {
				activityHelper.showToast("投诉理由不能包含特殊字符哦~");
				return;
			}
			showProgressDialog("正在提交……");
			String reason = reasonInput.getText().toString().trim();
			// This local string shadows the int field of the same name for the rest of the case.
			String reasonType = "" + this.reasonType;
			BizUtil.getInstance().reportAbuse(activity, targetUid, reasonType, reason, datingId, "com.ralnetia.action_la_report_user" + requestId);
			// The log is uploaded right after the request is handed off, before any reply, so it
			// is written whatever the outcome; a null targetUid is written as an empty field.
			BizUtil.getInstance().uploadLog(activity, AppConstants2.LOG_DATING_REPORT + "," + (targetUid==null?"":targetUid) + "," + reasonType + "," +  datingId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLeftButtonClick() {
		finish();
	}

	/**
	 * @Description:处理广播
	 */
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
	}

	// 举报用户后台请求返回广播
	class ReportResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only replies to this instance's own action are handled, because requestId is part of
			// the action string.
			if (("com.ralnetia.action_la_report_user" + requestId).equals(action)) {
				// Dismissed before parsing so the dialog closes on success, server error and parse
				// failure alike.
				dismissProgressDialog();
				String result = intent.getStringExtra("msg");
				JsonObject jObj;
				// A null or non-JSON reply, or any error while reading it, goes to the catch and
				// shows a generic failure toast.
				try {
					jObj = new JsonObject(result);
					String code = JsonUtils.getString(jObj, "result");
					// Result "0" shows a success toast and closes the page; any other code shows
					// the server's "reason" text and keeps the page open so the user can retry.
					if (code.equals("0")) {
						activityHelper.showToast("投诉成功");
						finish();
					} else {
						activityHelper.showToast(JsonUtils.getString(jObj, "reason"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("举报失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the start and end events pair up.
		MobclickAgent.onPageStart("约会举报页"); // 统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	/**页面结束执行**/
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("约会举报页");
		MobclickAgent.onPause(this);
	}
}
