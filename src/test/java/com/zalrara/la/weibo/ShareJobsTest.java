package com.zalrara.la.weibo;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.ralnetia.wxapi.WXEntryActivity;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import server.SettingsApi;

/** Sharing a user page to Weibo and to WeChat, from the screens a user shares from. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("province", "北京");
		p.put("city", "海淀");
		p.put("strbirthday", "1994-02-01");
		return p;
	}

	private static void mainScreen(Intent login) {
		Robolectric.buildActivity(LaMainActivity.class, login).setup();
		waitFor(() -> PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "la_share_url_beans_config")
				.length() > 0);
	}

	@Test
	public void aUserPageSharedToWeiboIsPostedThroughTheAuthorizedAccount() throws Exception {
		mainScreen(logIn("13620000031", "secret1", profile("1", "阿伦")));
		String text = "一个不错的人介绍给你！http://127.0.0.1:" + server().getPort() + "/v1/la/s/abc123";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class);
		intent.putExtra("AboutBusiness", new String[] { "推荐给好友", "sina", text });
		WeiboShareActivity share = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
		assertEquals(text, ((EditText) share.findViewById(R.id.weibo_share_text)).getText().toString());

		// not yet authorized: the authorization page opens
		tap(share.findViewById(R.id.weibo_share_button));
		ShadowActivity.IntentForResult auth = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, auth.intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);

		// the web view follows the platform's answer back to the app's redirect address
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		String back = conn.getHeaderField("Location");
		conn.disconnect();
		shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		// back on the share page, the text is posted with the token the page got
		shadowOf(share).receiveResult(auth.intent, Activity.RESULT_OK, null);
		waitFor(() -> "新浪微博分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());
		Map<String, String> post = null;
		for (Map<String, String> row : SettingsApi.statuses(server())) {
			post = text.equals(row.get("text")) ? row : post;
		}
		assertEquals(back.replaceAll(".*[#&]uid=(\\d+).*", "$1"), post.get("account"));
	}

	@Test
	public void aUserPageSharedToWeChatCarriesItsTextAndAddressAndTheResultIsReported() throws Exception {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		String her = server().addUser("13620000033", "secret1", profile("2", "小蕾"));
		mainScreen(logIn("13620000032", "secret1", profile("1", "阿涛")));
		String me = server().uidOf("13620000032");

		Intent open = new Intent(RuntimeEnvironment.getApplication(), LaOthersHomePageActivity.class);
		open.putExtra("toUid", her);
		open.putExtra("requestsource", "12003");
		final LaOthersHomePageActivity page = Robolectric.buildActivity(LaOthersHomePageActivity.class, open).setup().get();
		waitFor(() -> page.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		tap(page.findViewById(R.id.la_recommend));
		tap(inDialog(R.id.la_share_weixin));

		// the page's address, shortened by the server, goes to WeChat with the share text
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent sent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		String body = sent.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("http://127.0.0.1:" + server().getPort() + "/v1/la/s/"));

		// the result is reported: me, her, recommended, to WeChat friends, done
		waitFor(() -> {
			for (Map<String, String> row : SettingsApi.shares(server())) {
				if (row.get("uid").equals(me) && row.get("log").endsWith("," + her + ",1,2,1")) {
					return true;
				}
			}
			return false;
		});

		// WeChat answers the app once the message is sent
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		answer.putExtra("_wxapi_command_type", 2);
		answer.putExtra("_wxapi_baseresp_errcode", 0);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
