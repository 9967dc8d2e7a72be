package com.zalrara.la.weibo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;

/**
 * 网页页面：extra "AboutBusiness" 为 {标题, 渠道, 网址或分享文字}，标题显示在标题栏，网址在页面内打开，否则显示文字。
 */
public class LaWeiboShareWebViewActivity extends LaBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.la_share_webview);
		findTitleViews();
		setLeftButtonIcon(R.drawable.la_back_new);
		WebView webView = (WebView) findViewById(R.id.la_share_webview);
		webView.setWebViewClient(new WebViewClient());
		String[] item = getIntent().getStringArrayExtra("AboutBusiness");
		if (item == null || item.length < 3) {
			finish();
			return;
		}
		titleText.setText(item[0]);
		if (item[2].startsWith("http://") || item[2].startsWith("https://")) {
			webView.loadUrl(item[2]);
		} else {
			webView.loadDataWithBaseURL(null, item[2], "text/plain", "UTF-8", null);
		}
	}
}
