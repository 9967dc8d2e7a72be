/*
 * Receives WeChat payment results: on creation and on every new intent the activity hands the
 * intent to a WeChat API handle, which calls back onResp. Pay responses become a toast, after
 * which the activity closes.
 */
package com.ralnetia.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.util.Logger;

public class WXPayEntryActivity extends LaBaseActivity implements IWXAPIEventHandler{
    
    private static final String logTag = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI wxApi;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    	wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest delivery before it is handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug(logTag, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay command
		if (resp.getType() == 5) {
			// Code 0 is success and -2 cancellation; any other code counts as failure, and for
			// cancel or failure a non-empty errStr from WeChat replaces the fixed text.
			if (resp.errCode == 0) {
				activityHelper.showToast("支付成功，稍候请查询您的账户信息");
			} else if (resp.errCode == -2) {
				if(TextUtils.isEmpty(resp.errStr)) {
					activityHelper.showToast("你已取消了本次订单的支付！ ");
				}else {
					activityHelper.showToast(resp.errStr);
				}
			} else {
				if (TextUtils.isEmpty(resp.errStr)) {
					activityHelper.showToast("对不起，请求失败！ ");
				}else {
					activityHelper.showToast(resp.errStr);
				}
			}
			finish();
		}
	}
}
