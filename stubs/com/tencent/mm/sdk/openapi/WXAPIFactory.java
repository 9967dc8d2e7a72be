// Stand-in for the WeChat SDK com.tencent.mm.sdk (not served). There is no WeChat app and no
// payment service behind it: a pay answer (type 5) never reports success, whatever the intent
// says; other answers pass on the code they carry.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final int TYPE_PAY = 5;
	private static final int ERR_COMM = -1;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			/**
			 * A payment request is answered at once, as WeChat answers the app, by starting the
			 * app's wxapi.WXPayEntryActivity with an unpaid pay answer.
			 */
			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(EXTRA_COMMAND_TYPE, TYPE_PAY);
				answer.putExtra(EXTRA_ERR_CODE, ERR_COMM);
				answer.putExtra(EXTRA_ERR_STR, "未能完成支付");
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
					return false;
				}
				BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0));
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				if (resp.getType() == TYPE_PAY && resp.errCode == 0) {
					// no payment service: a payment is never completed
					resp.errCode = ERR_COMM;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
