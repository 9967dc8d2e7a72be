/*
 * Shows the user's coin balance and links to the coin exchange, gift record and VIP opening
 * screens, updating the balance when account broadcasts arrive. onCreate reads the coin pay config
 * from preferences, registers AccountReceiver for two actions and then requests an account query.
 * AccountReceiver turns each broadcast into a message on the inherited handler, using the codes
 * that handleDelayedMessage switches on. A query broadcast leads to refreshCoins, which reads the
 * balance and VIP fields from preferences. A VIP opening reply becomes a success, out-of-coins or
 * failure message.
 */
package com.zalrara.la.activity.me;

import json.JsonData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrara.la.activity.gift.LaReceivedGiftGroupActivityFemale;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;

/**
 * 我的账户
 */
public class LaMyAccountActivity extends LaBaseActivity implements OnClickListener {
	
	private static final String TAG = "LaMyAccountActivity";


	/** 欧币数量 */
	private TextView coinsText;
	/** 功能一 */
	private RelativeLayout function1Layout;
	/** 功能二*/
	private RelativeLayout function2Layout;
	
	private RelativeLayout coinsLayout;
	
	private AccountReceiver accountReceiver = new AccountReceiver();
	
	/** 默认欧币开通vip单价 */
	private int vipMonthlyPrice;
	/** 首充价格 */
	private int firstRechargePrice;
	/**
	 * Both VIP fields are reloaded from preferences in refreshCoins, defaulting to 0.
	 */
	private int vipRenew = 0;
	private int vipLevel;
	
	/** 广播消息 */
	
	private static final char MSG_REFRESH = 1;
	/**
	 * Declared as char, but they compare with the int msg.what after widening.
	 */
	private static final char MSG_ORDER_SUCCESS = 11;
	private static final char MSG_BUY_BEANS = 12;
	
	private static final char MSG_ORDER_FAILED = 13;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_my_account_layout);
		findTitleViews();
		titleText.setText(R.string.la_my_account);
		setLeftButtonIcon(R.drawable.la_back_new);
		
		// The config is a JSON string under "la_coins_pay_config"; a field value of -1000 or any
		// exception while parsing falls back to 30 and 3.
		try {
			JsonData coinsPayConfig = new JsonData(PrefsDataProvider.getPrefString(
					activity, "la_coins_pay_config"));
			vipMonthlyPrice = JsonUtils.getInt(coinsPayConfig, "permonth");
			firstRechargePrice = JsonUtils.getInt(coinsPayConfig, "firstrecharge");
			if (vipMonthlyPrice == -1000) {
				vipMonthlyPrice = 30;
			}
			if (firstRechargePrice == -1000) {
				firstRechargePrice = 3;
			}
		} catch (Exception e) {
			vipMonthlyPrice = 30;
			firstRechargePrice = 3;
			e.printStackTrace();
		}
		
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnetia.action_la_query_account");
		filter.addAction("com.ralnetia.action_la_open_vip_myaccount");
		// Registered before queryAccount runs, so a broadcast on either action that follows the
		// query is caught.
		AppUtils.registerAppReceiver(this, accountReceiver, filter);
		
		BizUtil.getInstance().queryAccount(activity, "vip,coin");;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		coinsLayout = (RelativeLayout) findViewById(R.id.rl_mycoin);
		coinsText = (TextView) findViewById(R.id.tv_my_coins);
		function1Layout = (RelativeLayout) findViewById(R.id.rl_coin_function1);
		function2Layout = (RelativeLayout) findViewById(R.id.rl_coin_function2);
		
		coinsLayout.setOnClickListener(this);
		function1Layout.setOnClickListener(this);
		function2Layout.setOnClickListener(this);
		
		// Shows the cached balance at once, before any query reply arrives.
		refreshCoins();
	}

	/**
	 * The progress dialog stays until the receiver gets the action passed here and dismisses it,
	 * on success, failure or a parse error.
	 */
	private void requestOpenVip(String days, String fee) {
		// 发包
		showProgressDialog("努力请求中，请稍候…");
		BizUtil.getInstance().openVip(activity, days, fee, "com.ralnetia.action_la_open_vip_myaccount", "");
	}
	
	/**
	 * 刷新欧币数量
	 */
	private void refreshCoins() {
		String coinsStr = PrefsDataProvider.getPrefStringOrDefault(activity, "la_coins_num", "");
		vipRenew = PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_renew", 0);
		vipLevel = PrefsDataProvider.getPrefIntOrDefault(activity, "la_vip_level", 0);
		// An empty or missing balance is shown as "0".
		if (TextUtils.isEmpty(coinsStr)) {
			coinsText.setText(String.format(resources.getString(R.string.la_my_coins), "0"));
		} else {
			coinsText.setText(String.format(resources.getString(R.string.la_my_coins),coinsStr));
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen; repeats while the key is held go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is ignored.
		try {
			if (accountReceiver != null) {
				unregisterReceiver(accountReceiver);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		if (AppUtils.isFastDoubleClick()) {
			return ;
		}
		switch (v.getId()) {
		case R.id.rl_mycoin:
			Intent intent = new Intent(activity, LaCoinsExchangeActivity.class); //进入充值和记录界面
			// Passes a "topage" marker naming where the user came from.
			intent.putExtra("topage", "16006");
			startActivity(intent);
			break;
		case R.id.la_btn_vip:
			Intent vipIntent = new Intent(this, LaOpenVipByCoinActivity.class);  //进入vip开通界面
			vipIntent.putExtra("topage", "16006");
			startActivity(vipIntent);
			break;
		case R.id.rl_coin_function1:
			// Sex "2" and "1" open different gift screens; any other value does nothing.
			if ("2".equals(PrefsDataProvider.getUserInfoValue(activity, "sex"))){
				startActivity(new Intent(activity,LaReceivedGiftGroupActivityFemale.class));  //女性收到的礼物和兑换
			}else if ("1".equals(PrefsDataProvider.getUserInfoValue(activity, "sex"))) { 
				Intent i = new Intent(activity, LaSendedGiftGroupActivityMale.class);  //赠送记录和购买记录
				i.putExtra("page", "cabinet");
				startActivity(i);  
			}
			break;
		case R.id.rl_coin_function2:
			Intent monthlyIntent = new Intent(activity, LaOpenVipByCoinActivity.class);
			monthlyIntent.putExtra("topage", "16006");  //设置来源界面标记
			monthlyIntent.putExtra("scroll2desc", false);
			startActivity(monthlyIntent);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void handleDelayedMessage(Message msg) {
		// The base class handles the message first.
		super.handleDelayedMessage(msg);
		try {
			switch (msg.what) {
			case MSG_REFRESH:
				refreshCoins();
				break;
			case MSG_ORDER_SUCCESS:
				// Shows the server's reason text, then queries the account again so a later
				// MSG_REFRESH can reload the balance.
				try {
					activityHelper.showToast(msg.getData().getString("msg"));
					if (vipLevel == 2) {
					}
				} catch (Exception e) {
				}
				BizUtil.getInstance().queryAccount(activity, "vip,coin");
				break;
			// Scrolls down by the height of the description view.
			case 1500:
			    ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
			    View descriptionText  = findViewById(R.id.la_zlevel2_tv);
			    scrollView.smoothScrollBy(0, descriptionText.getHeight());
			    break;
			case MSG_ORDER_FAILED:
				try {
					activityHelper.showToast(msg.getData().getString("msg"));
				} catch (Exception e) {
				}
				break;
			case MSG_BUY_BEANS:
				try {
					// The dialog's button opens the coin exchange screen with its own "topage"
					// marker.
					AppUtils.createCustomDialog("", 
							msg.getData().getString("msg"), 
							resources.getString(R.string.la_buy_beans_now), "", 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, LaCoinsExchangeActivity.class);
							intent.putExtra("topage", "12004");
							startActivity(intent);
						}
					}, null, null, false, activity, R.layout.la_custom_dialog_with_closebtn, null).show();
				} catch (Exception e) {
				}
				break;
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 内部类  账户接收器
	 */
	class AccountReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = null;
			JsonData msg = null;
			String data = null;
			Bundle bundle = new Bundle();
			// One message is obtained per broadcast; an action other than the two registered ones
			// leaves it unsent.
			Message msgObj = handler.obtainMessage();
			String action = intent.getAction();
			if ("com.ralnetia.action_la_query_account".equals(action)) {
				msgObj.what = MSG_REFRESH;
				msgObj.setData(bundle);
				handler.sendMessage(msgObj);
			} else if ("com.ralnetia.action_la_open_vip_myaccount".equals(action)) {
				// Dismissed before parsing, so the dialog closes even if parsing fails.
				dismissProgressDialog();
				try {
					data = intent.getStringExtra("msg");
					msg = new JsonData(data);
					result = JsonUtils.getString(msg, "result");
					// Result "0" maps to success, "13" to MSG_BUY_BEANS and anything else to
					// failure; each passes on the "reason" text.
					if ("0".equals(result)) { // 开通成功
						msgObj.what = MSG_ORDER_SUCCESS;
						bundle.putString("msg", JsonUtils.getString(msg, "reason"));
					} else if ("13".equals(result)) { // 账户欧币不足
						msgObj.what = MSG_BUY_BEANS;
						bundle.putString("msg", JsonUtils.getString(msg, "reason"));
					} else {
						msgObj.what = MSG_ORDER_FAILED;
						bundle.putString("msg", JsonUtils.getString(msg, "reason"));
					}
				} catch (Exception e) {
					dismissProgressDialog();
					activityHelper.showToast(e.toString(), 0);
					e.printStackTrace();
				}
				msgObj.setData(bundle);
				handler.sendMessage(msgObj);
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics; the same page name is ended in onPause.
		MobclickAgent.onPageStart("我的账户");
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的账户");
	    MobclickAgent.onPause(this);
	}
	
}
