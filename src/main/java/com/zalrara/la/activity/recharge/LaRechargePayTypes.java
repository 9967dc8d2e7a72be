package com.zalrara.la.activity.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付方式页：显示所选商品，用微信支付。支付结果由 wxapi.WXPayEntryActivity 显示，
 * 到账以服务器为准，本页不改动余额。
 */
public class LaRechargePayTypes extends LaBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_recharge_pay_types);
		findTitleViews();
		titleText.setText(R.string.la_pay_types);
		setLeftButtonIcon(R.drawable.la_back_new);

		((TextView) findViewById(R.id.la_pay_goods_name)).setText(getIntent().getStringExtra("goodsname"));
		((TextView) findViewById(R.id.la_pay_goods_price)).setText(
				getString(R.string.la_pay_goods_price, getIntent().getStringExtra("goodsvalue")));
		String present = getIntent().getStringExtra("present");
		TextView presentText = (TextView) findViewById(R.id.la_pay_present);
		presentText.setText(present);
		presentText.setVisibility(TextUtils.isEmpty(present) ? View.GONE : View.VISIBLE);

		findViewById(R.id.la_pay_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payByWeixin();
			}
		});
	}

	private void payByWeixin() {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.prepayId = getIntent().getStringExtra("goodsid");
		req.packageValue = "Sign=WXPay";
		// 透传给支付结果：充值者与去向页
		req.extData = getIntent().getStringExtra("operparam");
		wxApi.sendReq(req);
		finish();
	}
}
