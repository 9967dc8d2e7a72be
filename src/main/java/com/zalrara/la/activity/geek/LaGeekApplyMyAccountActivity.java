/*
 * Shows an approved talent's points totals and payout account, read from the AccountInfo stored by
 * PrefsDataProvider. It also links to account editing, withdrawal, the talent rules and trends.
 * onCreate leaves at once if the info is missing or its check flag is not 1, then registers
 * AccountInfoReceiver on an action ending in requestTag before drawing. A reply with result "0" is
 * saved back to preferences, reloaded and redrawn. An edit made in LaGeekApplyCommitAccountAct
 * comes back through onActivityResult and replaces talentInfo.
 */
package com.zalrara.la.activity.geek;

import json.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.AccountInfo;
import com.ralnetia.R;

import app.util.AppUtils;
import app.util.JsonUtils;

public class LaGeekApplyMyAccountActivity extends LaBaseActivity implements View.OnClickListener {
	// LOG TAG
	private static final String TAG = "LaGeekApplyMyAccountActivity";

	/**
	 * Request code matched in onActivityResult to pick up the edited account.
	 */
	private static final int REQUEST_EDIT_ACCOUNT = 1000;

	/**
	 * Read by showIntegral and showAccountInfo. The receiver replaces it after a successful
	 * reload, and onActivityResult replaces it after an edit.
	 */
	private AccountInfo talentInfo = null;

	private AccountInfoReceiver accountInfoReceiver = new AccountInfoReceiver();// 账户信息获取监听
	private String requestTag = "";// 网络请求标志

	private Button editAccountButton;// 修改账户
	private Button withdrawCashButton;// 提现
	private TextView talentRuleText;//达人规则
	private TextView viewTrendText;//去动态中查看
	private TextView integralTotalText;// 累计猎羽
	private TextView integralAvailableText;// 可提现猎羽
	private TextView integralCashedText;// 已提现猎羽

	private LinearLayout bankLayout;
	private TextView openBankText;
	private TextView accountNameText;
	private TextView accountNumberText;

	private TextView alipayAccountText;
	private RelativeLayout alipayLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_geek_apply_myaccount);
		// Appended to the account-info action so that only broadcasts carrying this instance's
		// suffix match. It must be set before the filter below is built.
		requestTag = System.currentTimeMillis() + "";
		findTitleViews();
		titleText.setText(R.string.la_geek_ralnetia);
		setLeftButtonIcon(R.drawable.la_back_new);

		talentInfo = PrefsDataProvider.getTalentInfo(activity);
		if (talentInfo == null) {
			activityHelper.showToast("对不起，您的达人信息不存在", Toast.LENGTH_LONG);
			finish();
			return;
		}
		if (talentInfo.getCheckFlag() != 1) {
			activityHelper.showToast("对不起，您的达人申请未通过审核", Toast.LENGTH_LONG);
			finish();
			return;
		}

		// 账户信息获取监听
		IntentFilter accountInfoFilter = new IntentFilter("com.ralnetia.action_la_get_talent_info_account" + requestTag);
		AppUtils.registerAppReceiver(this, accountInfoReceiver, accountInfoFilter);

		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		editAccountButton = (Button) findViewById(R.id.la_edit_account);
		withdrawCashButton = (Button) findViewById(R.id.la_withdraw_cash);
		integralTotalText = (TextView) findViewById(R.id.la_tv_integral_total);
		integralAvailableText = (TextView) findViewById(R.id.la_tv_integral_available);
		integralCashedText = (TextView) findViewById(R.id.la_tv_integral_cashed);
		openBankText = (TextView) findViewById(R.id.la_tv_open_bank);
		accountNameText = (TextView) findViewById(R.id.la_tv_account_name);
		accountNumberText = (TextView) findViewById(R.id.la_tv_account);
		alipayAccountText = (TextView) findViewById(R.id.la_tv_alipay_account);

		bankLayout = (LinearLayout) findViewById(R.id.la_ll_bank);
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
		
		viewTrendText=(TextView)findViewById(R.id.tv_view_trend);
		viewTrendText.setText(Html.fromHtml("<u>" + resources.getString(R.string.la_view_trends) + "</u>"));
		viewTrendText.setOnClickListener(this);
		findViewById(R.id.rl_view_trend).setOnClickListener(this);
		
		talentRuleText = (TextView) findViewById(R.id.tv_talent_rule);
		talentRuleText.setText(Html.fromHtml("<u>" + resources.getString(R.string.la_geek_apply_myaccount_hint13) + "</u>"));
		talentRuleText.setOnClickListener(this);
		findViewById(R.id.rl_talent_rule).setOnClickListener(this);

		// Both drawing helpers read talentInfo, which onCreate has already checked is non-null
		// with a check flag of 1.
		showIntegral();
		showAccountInfo();

		editAccountButton.setOnClickListener(this);
		withdrawCashButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 展示猎羽
	 */
	private void showIntegral() {
		// Empty or null values show as "0". The cashed amount gets a "元" suffix either way; for
		// example, "25" shows as "25元" and empty shows as "0元".
		if (TextUtils.isEmpty(talentInfo.getTotalIntegral()))
			integralTotalText.setText("0");
		else
			integralTotalText.setText(talentInfo.getTotalIntegral());
		if (TextUtils.isEmpty(talentInfo.getIntegral()))
			integralAvailableText.setText("0");
		else
			integralAvailableText.setText(talentInfo.getIntegral());
		if (TextUtils.isEmpty(talentInfo.getCashIntegral()))
			integralCashedText.setText("0元");
		else
			integralCashedText.setText(talentInfo.getCashIntegral() + "元");
	}

	/**
	 * 显示账户信息
	 */
	private void showAccountInfo() {
		// Type 0 and any type other than 1 show the bank block, and only type 1 shows the Alipay
		// account. Here the field values go to setText as they are, with no empty-string fallback.
		if (talentInfo.getAccountType() == 0) {
			bankLayout.setVisibility(View.VISIBLE);
			alipayLayout.setVisibility(View.GONE);
			openBankText.setText(talentInfo.getBank());
			accountNameText.setText(talentInfo.getAccountName());
			accountNumberText.setText(talentInfo.getAccount());
		} else if (talentInfo.getAccountType() == 1) {
			bankLayout.setVisibility(View.GONE);
			alipayLayout.setVisibility(View.VISIBLE);
			alipayAccountText.setText(talentInfo.getAccount());
		} else {
			bankLayout.setVisibility(View.VISIBLE);
			alipayLayout.setVisibility(View.GONE);
			openBankText.setText(talentInfo.getBank());
			accountNameText.setText(talentInfo.getAccountName());
			accountNumberText.setText(talentInfo.getAccount());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregisterReceiver is caught and ignored, which covers onCreate
		// returning before registration.
		try {
			if (accountInfoReceiver != null) {
				unregisterReceiver(accountInfoReceiver);// 账户信息获取监听
			}
		} catch (Exception e) {
		}
	}

	class AccountInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String responseString = intent.getStringExtra("msg");
			try {
				// The message is parsed before the action is checked, so a malformed message ends
				// in the empty catch and changes nothing on screen.
				JsonObject jsonObject = new JsonObject(responseString);
				String result = JsonUtils.getString(jsonObject, "result");
				if (("com.ralnetia.action_la_get_talent_info_account" + requestTag).equals(action)) {
					if ("0".equals(result)) {
						JsonObject jsonObject2 = JsonUtils.getJsonObject(jsonObject, "data");
						// The data object is stored under "la_jkey_talent_info" and read back
						// through getTalentInfo, so this screen draws from the same stored copy
						// that later reads use.
						PrefsDataProvider.setPrefString(activity, "la_jkey_talent_info", jsonObject2.toString());// 存储到本地
						talentInfo = PrefsDataProvider.getTalentInfo(activity);
						
						showIntegral();
						showAccountInfo();
					}
				}
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		Intent intent = null;
		switch (v.getId()) {
		case R.id.la_edit_account:
			intent = new Intent(activity, LaGeekApplyCommitAccountAct.class);
			// Started for a result so the edited account can be shown on return without a reload.
			startActivityForResult(intent, REQUEST_EDIT_ACCOUNT);
			break;
		case R.id.la_withdraw_cash:
			intent = new Intent(activity, LaGeekWithdrawActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_view_trend:
		case R.id.rl_view_trend:
			// Unlike the success and fail screens, this screen stays open after the link is
			// started.
			intent = AppUtils.getLinkIntent("18001", activity);
			startActivity(intent);
			break;
		case R.id.tv_talent_rule:
		case R.id.rl_talent_rule:
			intent=new Intent(activity, LaGeekApplyAwardActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled edit keeps the current talentInfo. Only the
		// account block is redrawn; the points totals are left as they were drawn.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_EDIT_ACCOUNT:
				talentInfo = (AccountInfo) data.getSerializableExtra("talentinfo");
				if (talentInfo != null) {
					showAccountInfo();
				}
				break;
			}
		}
	}
}
