/*
 * Keeps the social SDK's WeChat callback handling and adds a long toast when a response reports
 * error code 0.
 */
package com.ralnetia.wxapi;

import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		if(resp.errCode == 0){//0分享成功
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
		}
	}
	
}
