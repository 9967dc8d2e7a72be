/*
 * Shows a prompt when the user lacks beans, and sets up its buttons and hint from the intent's
 * "business" extra. onCreate reads only the extras that matter for that business and then calls
 * setupViews, which branches on the same value. "sendgift" offers a trip to the coin exchange.
 * "contacttrend" offers paying with beans or opening VIP to view another user's trends.
 * "showcontact" shows QQ/WeChat text with a copy button. Every action button, the close icon and
 * the back key finish the screen. onResume and onPause bracket the page for Umeng analytics.
 */
package com.zalrara.la.activity.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

/**
 * 诚意币不足
 */
public class LaBeansNotEnoughActivity extends LaBaseActivity implements
        OnClickListener {
	private static final String TAG = "LaBeansNotEnoughActivity";

	/**
	 * Passed on as the "topage" extra to the exchange and VIP screens.
	 */
	private String fromPage = null;	// 购买后返回的页面
	private String beans = "0";
	/**
	 * Read from the "price" int extra (default 0) for sendgift and contacttrend only; it is
	 * formatted into the hint or the button text.
	 */
	private int price;
	private int quantity;

	private Button leftButton2;
    private Button rightButton2;

	private TextView tipView;
	/**
	 * Replaced by the "business" extra; if that extra is missing this becomes null, and because
	 * every check calls equals on a literal, no branch matches and the layout keeps its default
	 * state.
	 */
	private String business = "";
	
	// 查看动态相关
	private String toUid = null;	// 查看动态权限需要的目标用户ID
	
	// 显示联系方式相关
	private String weixin = null;
	private String qq = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.la_gift_beans_not_enough);
		// The extras must be read before setupViews, since setupViews chooses its branch from
		// business and uses the fields filled here.
		business = getIntent().getStringExtra("business");
		fromPage = getIntent().getStringExtra("frompage");
		if ("sendgift".equals(business)) {
			beans = getIntent().getStringExtra("beans");
			price = getIntent().getIntExtra("price", 0);
			
		} else if ("contacttrend".equals(business)) {
			toUid = getIntent().getStringExtra("touid");
			price = getIntent().getIntExtra("price", 0);
		} else if ("showcontact".equals(business)) {
			weixin = getIntent().getStringExtra("weixin");
			qq = getIntent().getStringExtra("qq");
			Logger.info("LaOther", "weixin-->"+weixin);
			Logger.info("LaOther", "qq-->"+qq);
		}
		setupViews();
	}
	
	
	private void setupViews() {
		leftButton2 = (Button) findViewById(R.id.la_btn_one);
        rightButton2 = (Button) findViewById(R.id.la_btn_two);
		tipView = (TextView) findViewById(R.id.la_gifts_hint);
		
		if ("sendgift".equals(business)) {
			leftButton2.setVisibility(View.VISIBLE);
			rightButton2.setVisibility(View.GONE);
			// beans and price are substituted into the resource string in that order; beans keeps
			// "0" only when the field is never reassigned.
			tipView.setText(String.format(activity.getResources().getString(R.string.beans_not_enough_gift), beans, price));

			leftButton2.setText(resources.getString(R.string.la_buy_beans_now));
			leftButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LaBeansNotEnoughActivity.this.activity,
							LaCoinsExchangeActivity.class);
					intent.putExtra("topage", fromPage);

					startActivity(intent);
					// Finishing after starting the exchange screen keeps this prompt out of the
					// back stack.
					finish();
				}
			});
			
		} else if ("contacttrend".equals(business)) {
			leftButton2.setVisibility(View.VISIBLE);
			rightButton2.setVisibility(View.VISIBLE);
			tipView.setText(resources.getString(R.string.la_contact_needs_bean));
			
			leftButton2.setText(String.format(resources.getString(R.string.la_view_by_beans), price));
			leftButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requests access to toUid's trends, passing "1" and a broadcast action name;
					// the screen closes at once without waiting for any reply.
					BizUtil.getInstance().getAccess(toUid, "1",
							activity,
							"com.ralnetia.action_la_trend_get_access_wq", "", "");
					finish();
				}
		   });
			
			rightButton2.setText(resources.getString(R.string.la_vip_view_free));
			rightButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LaBeansNotEnoughActivity.this.activity,
							LaOpenVipByCoinActivity.class);
					intent.putExtra("topage", fromPage);
					startActivity(intent);
					finish();
				}
		   });
			
		} else if ("showcontact".equals(business)) {	// 查看联系方式
			// QQ comes first, and WeChat is appended on a new line when both exist; for example qq
			// "123" and weixin "abc" give "TA的QQ：123，\n微信：abc". With only WeChat a single WeChat
			// line is shown, and with neither the text stays empty and the error branch below
			// runs.
			String contact = "";
			if (!TextUtils.isEmpty(qq)) {
				contact = "TA的QQ：" + qq;
				if (!TextUtils.isEmpty(weixin)) {
					contact += "，" + "\n微信：" + weixin;
				}
			} else if (!TextUtils.isEmpty(weixin)) {
				contact = "TA的微信：" + weixin;
			} else {
				contact = "";
			}
			if (!TextUtils.isEmpty(contact)) {
				leftButton2.setVisibility(View.VISIBLE);
				rightButton2.setVisibility(View.GONE);
				tipView.setText(contact);
				leftButton2.setText(resources.getString(R.string.la_copy_contact));
				leftButton2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClipboardManager c = (ClipboardManager) LaBeansNotEnoughActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the whole hint text, including the label prefixes, not just the
						// bare number.
						c.setText(tipView.getText().toString()); //将内容放入粘贴管理器
						activityHelper.showToast("联系方式已复制到剪贴板");
						finish();
					}
			   });
			} else {	// 联系方式为空
				leftButton2.setVisibility(View.GONE);
				rightButton2.setVisibility(View.GONE);
				tipView.setText("联系方式获取出错");
			}
		}
		
		// The close icon is routed to this activity's onClick, whose only handled id is this one.
		findViewById(R.id.iv_gift_close).setOnClickListener(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press closes the screen; held-key repeats go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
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
		// Rapid repeated taps are dropped before the id is checked.
		if (AppUtils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.iv_gift_close:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name has to be the same string in onPageStart and onPageEnd for the page to be
        // paired.
        MobclickAgent.onPageStart("诚意币不足");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("诚意币不足");
        MobclickAgent.onPause(this);
    }
}
