package com.zalrara.la.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrara.la.activity.login.LaBindPhoneActivity;
import com.zalrara.la.activity.login.LaResetPasswordActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.CryptoUtil;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;

/**
 * 帐号与安全
 * 
 */

public class LaAccountActivity extends LaBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_account_layout);

		findTitleViews();
		titleText.setText(R.string.la_my_account_and_safe);
		
		setLeftButtonIcon(R.drawable.la_back_new);
		
		this.accountUid = CryptoUtil.getDecryptedUserInfo(activity, "uid");
		
		if (TextUtils.isEmpty(this.accountUid)) {
			this.activityHelper.showToast("用户信息不存在！");
			this.finish();
		}
		
		this.vipLevel = CryptoUtil.getDecryptedUserInfo(activity, "viplevel");
		this.vipValidity = CryptoUtil.getDecryptedUserInfo(activity, "validitytime");
		
		initViews();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnetia.action_la_query_account");
		AppUtils.registerAppReceiver(this, accountReceiver, intentFilter);
	}

	private void initViews() {
		accountText = (TextView) findViewById(R.id.la_account);
		vipUntilText = (TextView) findViewById(R.id.la_vip_until);
		shuijingPrivilegeText = (TextView) findViewById(R.id.la_tv_shuijing_tequan);
		zuanshiPrivilegeText = (TextView) findViewById(R.id.la_tv_zuanshi_tequan);
		shuijingVipLayout = (LinearLayout) findViewById(R.id.la_shuijingvip_ll);
		zuanshiVipLayout = (LinearLayout) findViewById(R.id.la_zuanshivip_ll);
		vipButton = (Button) findViewById(R.id.la_btn_vip);
		beansButton = (Button) findViewById(R.id.la_btn_beans);

		cidText = (TextView) findViewById(R.id.tv_cid);
		bindLayout = (RelativeLayout) findViewById(R.id.la_acount_bind_rl);
		changePwdLayout = (RelativeLayout) findViewById(R.id.la_acount_change_pwd_rl);
		beansText = (TextView) findViewById(R.id.la_my_beans);
		beansUntilText = (TextView) findViewById(R.id.la_beans_until);
		beansLayout = (RelativeLayout) findViewById(R.id.la_setting_beans);

		cidText.setText("ID号：" + this.accountUid);
		
		bindLayout.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		vipButton.setOnClickListener(this);
	}

	/**
	 * 处理消息
	 */
	@Override
	protected void handleDelayedMessage(android.os.Message msg) {
		super.handleDelayedMessage(msg);

		try {
			switch (msg.what) {
			case 1: {
				updateBeansInfo();
				break;
			}
			case 1500: {
				ScrollView s = (ScrollView) findViewById(R.id.scroll_view);
				s.smoothScrollBy(0, findViewById(R.id.la_zlevel2_tv).getHeight());
				break;
			}

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	private void updateBeansInfo() {
		if (AppUtils.shouldHideBeans(activity)) {
			beansLayout.setVisibility(View.GONE);
			beansButton.setVisibility(View.GONE);
		} else {
			beansLayout.setVisibility(View.VISIBLE);
			beansButton.setVisibility(View.VISIBLE);
			beansButton.setOnClickListener(this);
			
			String untilStr = CryptoUtil.getPrefStringOrDefault(activity, "la_beans_until", "");
			try {
				String numStr = CryptoUtil.getPrefStringOrDefault(activity, "la_beans_num", "");
				if (TextUtils.isEmpty(numStr)) {
					numStr = "0";
					beansText.setText(String.format(resources.getString(R.string.la_my_beans), "0"));
				}
				else {
					beansText.setText(String.format(resources.getString(R.string.la_my_beans), numStr));
				}
				
				if (TextUtils.isEmpty(untilStr)) {
					beansUntilText.setVisibility(View.GONE);
				}
				else {
					int beansNum = Integer.parseInt(numStr);
					
					if (beansNum > 0) {
						beansUntilText.setVisibility(View.VISIBLE);
						beansUntilText.setText(String.format(resources.getString(R.string.la_until), untilStr));
					}
					else {
						beansUntilText.setVisibility(View.GONE);
					}
				}
			}
			catch(Exception e) {
				beansText.setText(String.format(resources.getString(R.string.la_my_beans), "0"));
				beansUntilText.setVisibility(View.GONE);
			}
			
			beansLayout.setOnClickListener(this);
		}
	}
	
	private void setupSlevelListeners() {
		shuijingVipLayout.setVisibility(View.VISIBLE);
		slevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel2);
		slevel3Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel3);
		slevel4Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel4);
		slevel5Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel5);
		slevel6Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel6);
		slevel7Layout = (RelativeLayout) findViewById(R.id.la_rl_slevel7);
		
		slevel2Arrow = (ImageView) findViewById(R.id.la_arrow_slevel2);
		slevel3Arrow = (ImageView) findViewById(R.id.la_arrow_slevel3);
		
		slevel2Text = (TextView) findViewById(R.id.la_slevel_tv2);
		slevel3Text = (TextView) findViewById(R.id.la_slevel_tv3);
		
		slevel2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					if (!slevel2Expanded) {
						slevel2Expanded = !slevel2Expanded;
						slevel2Arrow.setImageResource(R.drawable.la_icon_arrow_up);
						slevel2Text.setVisibility(View.VISIBLE);
					}
					else {
						slevel2Expanded = !slevel2Expanded;
						slevel2Arrow.setImageResource(R.drawable.la_icon_arrow_down);
						slevel2Text.setVisibility(View.GONE);
					}
				}
			}
		});
		
		slevel3Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					if (!slevel3Expanded) {
						slevel3Expanded = !slevel3Expanded;
						slevel3Arrow.setImageResource(R.drawable.la_icon_arrow_up);
						slevel3Text.setVisibility(View.VISIBLE);
					}
					else {
						slevel3Expanded = !slevel3Expanded;
						slevel3Arrow.setImageResource(R.drawable.la_icon_arrow_down);
						slevel3Text.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	private void setupZlevelViews() {
		zuanshiVipLayout.setVisibility(View.VISIBLE);
		zSlevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel2);
		zSlevel3Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel3);
		zSlevel4Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel4);
		zSlevel5Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel5);
		zSlevel6Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel6);
		zSlevel7Layout = (RelativeLayout) findViewById(R.id.la_rl_z_slevel7);
		
		zlevel1Layout = (RelativeLayout) findViewById(R.id.la_rl_zlevel1);
		zlevel2Layout = (RelativeLayout) findViewById(R.id.la_rl_zlevel2);
		
		zSlevel2Arrow = (ImageView) findViewById(R.id.la_arrow_z_slevel2);
		zSlevel3Arrow = (ImageView) findViewById(R.id.la_arrow_z_slevel3);
		zlevel1Arrow = (ImageView) findViewById(R.id.la_arrow_zlevel1);
		zlevel2Arrow = (ImageView) findViewById(R.id.la_arrow_zlevel2);
		
		zSlevel2Text = (TextView) findViewById(R.id.la_slevel_z_tv2);
		zSlevel3Text = (TextView) findViewById(R.id.la_slevel_z_tv3);
		
		split1View = findViewById(R.id.la_split1);
		split2View = findViewById(R.id.la_split2);
		split3View = findViewById(R.id.la_split3);
		split4View = findViewById(R.id.la_split4);
		split5View = findViewById(R.id.la_split5);
		split6View = findViewById(R.id.la_split6);
		
		zlevel2Text = (TextView) findViewById(R.id.la_zlevel2_tv);
		
		zlevel1Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					if (!zlevel1Expanded) {
						zlevel1Expanded = !zlevel1Expanded;
						zlevel1Arrow.setImageResource(R.drawable.la_icon_arrow_up);
						zSlevel2Layout.setVisibility(View.VISIBLE);
						zSlevel3Layout.setVisibility(View.VISIBLE);
						zSlevel4Layout.setVisibility(View.VISIBLE);
						zSlevel5Layout.setVisibility(View.VISIBLE);
						zSlevel6Layout.setVisibility(View.VISIBLE);
						zSlevel7Layout.setVisibility(View.VISIBLE);
						
						split1View.setVisibility(View.VISIBLE);
						split2View.setVisibility(View.VISIBLE);
						split3View.setVisibility(View.VISIBLE);
						split4View.setVisibility(View.VISIBLE);
						split5View.setVisibility(View.VISIBLE);
						split6View.setVisibility(View.VISIBLE);
					}
					else {
						zlevel1Expanded = !zlevel1Expanded;
						zlevel1Arrow.setImageResource(R.drawable.la_icon_arrow_down);
						zSlevel2Layout.setVisibility(View.GONE);
						zSlevel3Layout.setVisibility(View.GONE);
						zSlevel4Layout.setVisibility(View.GONE);
						zSlevel5Layout.setVisibility(View.GONE);
						zSlevel6Layout.setVisibility(View.GONE);
						zSlevel7Layout.setVisibility(View.GONE);
						
						split1View.setVisibility(View.GONE);
						split2View.setVisibility(View.GONE);
						split3View.setVisibility(View.GONE);
						split4View.setVisibility(View.GONE);
						split5View.setVisibility(View.GONE);
						split6View.setVisibility(View.GONE);
					}
				}
			}
		});
		
		zlevel2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					if (!zlevel2Expanded) {
						zlevel2Expanded = !zlevel2Expanded;
						zlevel2Arrow.setImageResource(R.drawable.la_icon_arrow_up);
						zlevel2Text.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(1500, 300);
					}
					else {
						zlevel2Expanded = !zlevel2Expanded;
						zlevel2Arrow.setImageResource(R.drawable.la_icon_arrow_down);
						zlevel2Text.setVisibility(View.GONE);
					}
				}
			}
		});
		
		zSlevel2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					if (!zSlevel2Expanded) {
						zSlevel2Expanded = !zSlevel2Expanded;
						zSlevel2Arrow.setImageResource(R.drawable.la_icon_arrow_up);
						zSlevel2Text.setVisibility(View.VISIBLE);
					}
					else {
						zSlevel2Expanded = !zSlevel2Expanded;
						zSlevel2Arrow.setImageResource(R.drawable.la_icon_arrow_down);
						zSlevel2Text.setVisibility(View.GONE);
					}
				}
			}
		});
		
		zSlevel3Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					if (!zSlevel3Expanded) {
						zSlevel3Expanded = !zSlevel3Expanded;
						zSlevel3Arrow.setImageResource(R.drawable.la_icon_arrow_up);
						zSlevel3Text.setVisibility(View.VISIBLE);
					}
					else {
						zSlevel3Expanded = !zSlevel3Expanded;
						zSlevel3Arrow.setImageResource(R.drawable.la_icon_arrow_down);
						zSlevel3Text.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	private void placeholder() {}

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
		
		try {
			if (this.accountReceiver != null) {
				unregisterReceiver(this.accountReceiver);
			}
		}
		catch(Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.la_acount_bind_rl: {
				launchActivity(LaAccountActivity.this, LaBindPhoneActivity.class);
				break;
			}
				
			case R.id.la_acount_change_pwd_rl: {
				Intent intent = new Intent(LaAccountActivity.this, LaResetPasswordActivity.class);
				intent.putExtra("flag", "reset");
				startActivity(intent);
				break;
			}
				
			case R.id.la_btn_beans:
			case R.id.la_setting_beans: {
				Intent intent = new Intent(activity, LaCoinsExchangeActivity.class);
				intent.putExtra("topage", "16006");
				startActivity(intent);
				break;
			}
			
			case R.id.la_btn_vip: {
				Intent intent = new Intent(this, LaOpenVipByCoinActivity.class);
				intent.putExtra("topage", "16006");
				startActivity(intent);
				break;
			}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("账户");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("账户");
		MobclickAgent.onPause(this);
	}

	private TextView accountText;
	private TextView vipUntilText;
	private TextView shuijingPrivilegeText;
	private TextView zuanshiPrivilegeText;
	private TextView cidText;
	private Button vipButton;
	private Button beansButton;
	
	private LinearLayout shuijingVipLayout;
	private LinearLayout zuanshiVipLayout;
	
	private String accountUid;
	private String vipLevel;
	private String vipValidity;
	
	private RelativeLayout slevel2Layout;
	private RelativeLayout slevel3Layout;
	private RelativeLayout slevel4Layout;
	private RelativeLayout slevel5Layout;
	private RelativeLayout slevel6Layout;
	private RelativeLayout slevel7Layout;
	
	private ImageView slevel2Arrow;
	private ImageView slevel3Arrow;
	
	private boolean unusedFlagE;
	private boolean slevel2Expanded;
	private boolean slevel3Expanded;
	
	private TextView slevel2Text;
	private TextView slevel3Text;
	
	private RelativeLayout zSlevel2Layout;
	private RelativeLayout zSlevel3Layout;
	private RelativeLayout zSlevel4Layout;
	private RelativeLayout zSlevel5Layout;
	private RelativeLayout zSlevel6Layout;
	private RelativeLayout zSlevel7Layout;
	
	private RelativeLayout zlevel1Layout;
	private RelativeLayout zlevel2Layout;
	
	private ImageView zSlevel2Arrow;
	private ImageView zSlevel3Arrow;
	private ImageView zlevel1Arrow;
	private ImageView zlevel2Arrow;
	
	private boolean zSlevel2Expanded;
	private boolean zSlevel3Expanded;
	
	private boolean zlevel1Expanded;
	private boolean zlevel2Expanded;
	
	private TextView unusedTextA;
	private TextView unusedTextB;
	private TextView unusedTextC;
	private TextView unusedTextD;
	
	private boolean unusedFlagA;
	private boolean unusedFlagB;
	private boolean unusedFlagC;
	private boolean unusedFlagD;
	
	private TextView zSlevel2Text;
	private TextView zSlevel3Text;
	
	private TextView zlevel2Text;
	
	private View unusedView;

	private View split1View;
	private View split2View;
	private View split3View;
	private View split4View;
	private View split5View;
	private View split6View;

	/* 绑定手机号 */
	private RelativeLayout bindLayout;
	/* 修改密码 */
	private RelativeLayout changePwdLayout;
	
	private TextView beansText;
	private TextView beansUntilText;
	private RelativeLayout beansLayout;
	 
	private AccountQueryReceiver accountReceiver = new AccountQueryReceiver();

	class AccountQueryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = new Bundle();
			android.os.Message msg = handler.obtainMessage();
			
			if ("com.ralnetia.action_la_query_account".equals(intent.getAction())) {
				msg.what = 1;
			}
			
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	private static final char SEPARATOR_CHAR = '\u0001';
	
	private static final String TAG = "LaAccountActivity";
}
