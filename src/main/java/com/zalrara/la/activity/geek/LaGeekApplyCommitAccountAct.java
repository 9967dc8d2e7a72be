/*
 * Lets an approved talent choose a bank-card or an Alipay payout account, fill it in and submit it
 * through BizUtil. onCreate loads the stored AccountInfo from PrefsDataProvider and leaves at once
 * if it is missing or its check flag is not 1. It then fills the form and registers
 * CommitAccountReceiver for an action ending in requestTag. onClick validates the form and sends
 * the request. On result "0" the receiver returns the edited AccountInfo to the caller as
 * "talentinfo" with RESULT_OK and finishes.
 */
package com.zalrara.la.activity.geek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.AccountInfo;
import com.ralnetia.R;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;

public class LaGeekApplyCommitAccountAct extends LaBaseActivity implements View.OnClickListener {
	// LOG TAG
	private static final String TAG = "LaGeekApplyCommitAccountAct";

	/**
	 * Loaded in onCreate. onClick writes the submitted values into it before the request, and the
	 * receiver hands it back as the activity result.
	 */
	private AccountInfo talentInfo = null;

	private CommitAccountReceiver commitAccountReceiver = new CommitAccountReceiver();// 提交账户监听
	/**
	 * Appended to the commit action so that only replies to this instance's request match. For
	 * example, a tag of "12345" gives an action ending in "12345".
	 */
	private String requestTag = "";// 网络请求标志

	private Button commitButton;
	private EditText openBankEdit;
	private EditText accountNameEdit;
	private EditText accountNumberEdit;
	private EditText alipayAccountEdit;

	private CheckedTextView bankCheckBox;// 银行卡选择
	private CheckedTextView alipayCheckBox;// 支付宝选择
	private TextView bankLabel;
	private TextView alipayLabel;
	private LinearLayout bankLayout;
	private RelativeLayout alipayLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply_commit_account);
		// Must be set before the IntentFilter below and before any request, since both build the
		// action name from it.
		requestTag = System.currentTimeMillis() + "";
		findTitleViews();
		titleText.setText(R.string.la_geek_apply_myaccount_hint11);
		setLeftButtonIcon(R.drawable.la_back_new);

		talentInfo = PrefsDataProvider.getTalentInfo(activity);
		if (talentInfo == null) {
			activityHelper.showToast("对不起，您的达人信息不存在", Toast.LENGTH_LONG);
			finish();
			return;
		}
		// Only a check flag of exactly 1 lets the form open. Any other value finishes before the
		// views are set up or the receiver is registered.
		if (talentInfo.getCheckFlag() != 1) {
			activityHelper.showToast("对不起，您的达人申请未通过审核", Toast.LENGTH_LONG);
			finish();
			return;
		}

		initViews();

		// 提交账户监听
		IntentFilter commitAccountFilter = new IntentFilter("com.ralnetia.action_la_geek_commit_account" + requestTag);
		// The action string here must equal the one passed to addTalentAccount in onClick, or the
		// reply is never received.
		AppUtils.registerAppReceiver(this, commitAccountReceiver, commitAccountFilter);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		commitButton = (Button) findViewById(R.id.la_commit_account);
		openBankEdit = (EditText) findViewById(R.id.la_et_open_bank);
		accountNameEdit = (EditText) findViewById(R.id.la_et_account_name);
		accountNumberEdit = (EditText) findViewById(R.id.la_et_account);
		alipayAccountEdit = (EditText) findViewById(R.id.la_et_alipay_account);
		bankCheckBox = (CheckedTextView) findViewById(R.id.ctv_bank);
		alipayCheckBox = (CheckedTextView) findViewById(R.id.ctv_alipay);
		bankLabel = (TextView) findViewById(R.id.tv_bank);
		alipayLabel = (TextView) findViewById(R.id.tv_alipay);
		bankLayout = (LinearLayout) findViewById(R.id.la_ll_bank);
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);

		commitButton.setOnClickListener(this);
		bankCheckBox.setOnClickListener(this);
		alipayCheckBox.setOnClickListener(this);
		bankLabel.setOnClickListener(this);
		alipayLabel.setOnClickListener(this);

		// Account type 1 pre-fills the Alipay field and type 0 pre-fills the three bank fields.
		// Any other value shows bank mode with empty fields.
		if (talentInfo.getAccountType() == 1) {// 支付宝
			showAlipayMode();
			if (TextUtils.isEmpty(talentInfo.getAccount()))
				alipayAccountEdit.setText("");
			else
				alipayAccountEdit.setText(talentInfo.getAccount());
		} else if (talentInfo.getAccountType() == 0) {
			showBankMode();

			if (TextUtils.isEmpty(talentInfo.getAccount()))
				accountNumberEdit.setText("");
			else
				accountNumberEdit.setText(talentInfo.getAccount());
			if (TextUtils.isEmpty(talentInfo.getAccountName()))
				accountNameEdit.setText("");
			else
				accountNameEdit.setText(talentInfo.getAccountName());
			if (TextUtils.isEmpty(talentInfo.getBank()))
				openBankEdit.setText("");
			else
				openBankEdit.setText(talentInfo.getBank());
		} else {
			showBankMode();
		}

	}

	/**
	 * 显示银行卡模式
	 */
	private void showBankMode() {
		// After either helper runs, exactly one check box is checked and exactly one input block
		// is visible.
		alipayCheckBox.setChecked(false);
		bankCheckBox.setChecked(true);
		alipayLayout.setVisibility(View.GONE);
		bankLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示支付宝模式
	 */
	private void showAlipayMode() {
		alipayCheckBox.setChecked(true);
		bankCheckBox.setChecked(false);
		alipayLayout.setVisibility(View.VISIBLE);
		bankLayout.setVisibility(View.GONE);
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
		// Any exception from unregisterReceiver is caught and ignored. This covers an early return
		// in onCreate before the receiver was registered.
		try {
			if (commitAccountReceiver != null) {
				unregisterReceiver(commitAccountReceiver);// 提交账户监听
			}
		} catch (Exception e) {
		}
	}

	class CommitAccountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only replies on this instance's action are handled. The progress dialog shown in
			// onClick is dismissed first, whatever the outcome.
			if (("com.ralnetia.action_la_geek_commit_account" + requestTag).equals(action)) {
				dismissProgressDialog();
				String responseString = intent.getStringExtra("msg");
				try {
					JsonObject jsonObject = new JsonObject(responseString);
					String result = JsonUtils.getString(jsonObject, "result");
					// Result "0" means success. Any other result shows the reply's "reason" text,
					// and a parse failure reaches the catch, which shows a generic failure toast.
					if (result.equals("0")) {	
						// Fetches the talent's own info on an action without requestTag, so this
						// receiver does not handle that reply.
						BizUtil.getInstance().getTalentMyInfo(activity, "com.ralnetia.action_la_get_talent_info_me");

						activityHelper.showToast("账号提交成功", Toast.LENGTH_LONG);
						Intent intent2 = new Intent();
						// talentInfo already holds the values set in onClick, so the caller can
						// redraw without waiting for the refresh above.
						intent2.putExtra("talentinfo", talentInfo);
						LaGeekApplyCommitAccountAct.this.setResult(RESULT_OK, intent2);
						finish();
					} else {
						String reason = JsonUtils.getString(jsonObject, "reason");
						activityHelper.showToast(reason, Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					activityHelper.showToast("账号提交失败，请稍后再试！", Toast.LENGTH_SHORT);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		String openBank;
		String accountName;
		String account;
		switch (v.getId()) {
		case R.id.ctv_bank:
		case R.id.tv_bank:
			// Re-selecting the current mode is skipped. Switching only toggles the checks and
			// visibility, so text typed in the hidden block is kept.
			if (!bankCheckBox.isChecked()) {
				showBankMode();
			}
			break;
		case R.id.ctv_alipay:
		case R.id.tv_alipay:
			if (!alipayCheckBox.isChecked()) {
				showAlipayMode();
			}
			break;
		case R.id.la_commit_account:
			// A request is sent only when exactly one mode is checked. The emptiness checks and
			// the request both use trimmed values.
			if (bankCheckBox.isChecked() && !alipayCheckBox.isChecked()) {
				// 1.判断数据合法性
				if (openBankEdit.getText().toString().trim().length() == 0) {
					activityHelper.showToast("开户行不能为空哦~");
					return;
				}
				if (accountNameEdit.getText().toString().trim().length() == 0) {
					activityHelper.showToast("户名不能为空哦~");
					return;
				}
				if (accountNumberEdit.getText().toString().trim().length() == 0) {
					activityHelper.showToast("账号不能为空哦~");
					return;
				}
				// The AccountInfo is updated before the request is sent, so it holds the new
				// values even if the reply reports a failure.
				talentInfo.setAccountType(0);
				talentInfo.setAccount(accountNumberEdit.getText().toString().trim());
				talentInfo.setAccountName(accountNameEdit.getText().toString().trim());
				talentInfo.setBank(openBankEdit.getText().toString().trim());
				// 2.提交账户信息
				showProgressDialog("正在提交…");
				openBank = openBankEdit.getText().toString().trim();
				accountName = accountNameEdit.getText().toString().trim();
				account = accountNumberEdit.getText().toString().trim();
				// Type "0" sends the bank, the account name and the number, and the reply comes
				// back as a broadcast on this instance's action.
				BizUtil.getInstance().addTalentAccount(activity, "0", openBank, accountName, account, "com.ralnetia.action_la_geek_commit_account" + requestTag);
			} else if (!bankCheckBox.isChecked() && alipayCheckBox.isChecked()) {
				// 1.判断数据合法性
				if (alipayAccountEdit.getText().toString().trim().length() == 0) {
					activityHelper.showToast("支付宝账号不能为空哦~");
					return;
				}
				talentInfo.setAccountType(1);
				talentInfo.setAccount(alipayAccountEdit.getText().toString().trim());
				// 2.提交账户信息
				showProgressDialog("正在提交……");
				account = alipayAccountEdit.getText().toString().trim();
				// Type "1" sends empty bank and name strings together with the Alipay account.
				BizUtil.getInstance().addTalentAccount(activity, "1", "", "", account, "com.ralnetia.action_la_geek_commit_account" + requestTag);
			}
			break;
		}
	}
}
