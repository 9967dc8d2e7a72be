package com.zalrara.la.activity.me;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.login.LaStartActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.weibo.LaWeiboShareWebViewActivity;

import app.util.AppUtils;
import server.DatingApi;
import server.SettingsApi;

/** Settings, about, help, terms, feedback and reports, from the screens a user reaches them by. */
@RunWith(RobolectricTestRunner.class)
public class LaSettingJobsTest {

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("province", "北京");
		p.put("city", "海淀");
		p.put("strbirthday", "1993-06-01");
		p.put("callflag", "0");
		return p;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The main screen of a logged-in user, its configuration loaded */
	private static LaMainActivity main(Intent login) {
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, login).setup().get();
		waitFor(() -> PrefsDataProvider.getPrefString(app(), "la_share_url_beans_config").length() > 0);
		return main;
	}

	/** The settings screen, opened from the me tab's title button */
	private static LaSettingActivity settings(LaMainActivity main) throws InterruptedException {
		tapTab(main, 3);
		shadowOf(Looper.getMainLooper()).idle();
		tap(main.fragments[3].getView().findViewById(R.id.la_title_right));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LaSettingActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(LaSettingActivity.class, open).setup().get();
	}

	@Test
	public void theCallSwitchIsSavedOnTheServerAndShownAgainOnReopening() throws Exception {
		LaMainActivity main = main(logIn("13620000021", "secret1", profile("1", "阿杰")));
		String uid = server().uidOf("13620000021");
		LaSettingActivity page = settings(main);
		assertEquals("ID号：" + uid, text(page, R.id.tv_uid));
		assertEquals("通话已开启", text(page, R.id.tv_chat_top));

		tap(page.findViewById(R.id.la_setting_ib_accept));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server().userData(uid).get("callflag"));
		assertEquals("通话已关闭", text(page, R.id.tv_chat_top));

		LaSettingActivity again = settings(main);
		assertEquals("通话已关闭", text(again, R.id.tv_chat_top));
	}

	@Test
	public void logOutClearsTheSavedAccountAndReturnsToTheStartPage() throws Exception {
		LaMainActivity main = main(logIn("13620000022", "secret1", profile("2", "小慧")));
		assertEquals(server().uidOf("13620000022"), PrefsDataProvider.getPrefString(app(), "PREFS_ID_OF_LA"));
		assertTrue(AppUtils.readAccountFile(app(), "la") != null);
		LaSettingActivity page = settings(main);

		tap(page.findViewById(R.id.la_account_login_out));
		assertEquals("确定退出当前账号吗？", ((TextView) inDialog(R.id.message)).getText().toString());
		tap(inDialog(R.id.positiveButton));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", PrefsDataProvider.getPrefString(app(), "PREFS_ID_OF_LA"));
		assertEquals("", PrefsDataProvider.getPrefString(app(), "PREFS_PASSWORD_OF_LA"));
		assertEquals("", PrefsDataProvider.getPrefString(app(), "la_jkey_get_userinfo"));
		assertEquals(null, AppUtils.readAccountFile(app(), "la"));
		assertTrue(page.isFinishing());
		assertTrue(main.isFinishing());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (start != null && !LaStartActivity.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue(start != null);
	}

	@Test
	public void aboutHelpAndTheServiceTermsShowTheirTexts() throws Exception {
		LaSettingActivity page = settings(main(logIn("13620000023", "secret1", profile("1", "阿亮"))));
		tap(page.findViewById(R.id.la_rl_about));
		Intent open = shadowOf(page).getNextStartedActivity();
		LaAboutActivity about = Robolectric.buildActivity(LaAboutActivity.class, open).setup().get();
		assertEquals("猎爱", text(about, R.id.la_name));
		// the company comes with the server's configuration
		assertEquals("本地测试服务", text(about, R.id.la_tv_company));

		LaHelpActivity help = Robolectric.buildActivity(LaHelpActivity.class).setup().get();
		assertEquals("帮助", text(help, R.id.sys_title_txt));
		assertEquals(View.GONE, help.findViewById(R.id.la_tv_answer1).getVisibility());
		tap(help.findViewById(R.id.la_rl_question1));
		assertEquals(View.VISIBLE, help.findViewById(R.id.la_tv_answer1).getVisibility());
		tap(help.findViewById(R.id.la_rl_question1));
		assertEquals(View.GONE, help.findViewById(R.id.la_tv_answer1).getVisibility());

		LaStartActivity startPage = Robolectric.buildActivity(LaStartActivity.class).setup().get();
		tap(startPage.findViewById(R.id.la_agree_service));
		Intent terms = shadowOf(startPage).getNextStartedActivity();
		LaWeiboShareWebViewActivity web = Robolectric.buildActivity(LaWeiboShareWebViewActivity.class, terms).setup().get();
		assertEquals("用户服务协议", text(web, R.id.sys_title_txt));
		assertTrue(shadowOf((WebView) web.findViewById(R.id.la_share_webview)).getLastLoadedUrl().endsWith("la_service_terms.html"));
	}

	@Test
	public void feedbackIsStoredByTheServerAndAnEmptyTextIsRefused() throws Exception {
		main(logIn("13620000024", "secret1", profile("2", "小雯")));
		String uid = server().uidOf("13620000024");
		LaFeedBackActivity page = Robolectric.buildActivity(LaFeedBackActivity.class).setup().get();
		((EditText) page.findViewById(R.id.yx_qq_et)).setText("12345678");

		// an empty text is refused on the screen and nothing is sent
		tap(page.findViewById(R.id.feedback_btn));
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		for (Map<String, String> row : SettingsApi.feedback(server())) {
			assertFalse(uid.equals(row.get("uid")));
		}

		((EditText) page.findViewById(R.id.content_et)).setText("希望能按身高筛选");
		assertEquals("还剩192字", text(page, R.id.input_hint_tv));
		tap(page.findViewById(R.id.feedback_btn));
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> stored = SettingsApi.feedback(server());
		Map<String, String> last = stored.get(stored.size() - 1);
		assertEquals(uid, last.get("uid"));
		assertEquals("12345678", last.get("email"));
		assertEquals("希望能按身高筛选", last.get("content"));
		assertEquals("5.0.0", last.get("clientver"));
		assertEquals("", text(page, R.id.content_et));

		// an address with a dot before the at-sign and a domain of several parts is taken
		((EditText) page.findViewById(R.id.yx_qq_et)).setText("xiao.wen@mail.example.com");
		((EditText) page.findViewById(R.id.content_et)).setText("希望能按学历筛选");
		tap(page.findViewById(R.id.feedback_btn));
		assertFalse("QQ号或邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> SettingsApi.feedback(server()).size() > stored.size());
		List<Map<String, String>> again = SettingsApi.feedback(server());
		assertEquals("xiao.wen@mail.example.com", again.get(again.size() - 1).get("email"));
	}

	@Test
	public void aReportOnAUserReachesTheServer() throws Exception {
		String her = server().addUser("13620000026", "secret1", profile("2", "丽娜"));
		main(logIn("13620000025", "secret1", profile("1", "阿凯")));
		Intent intent = new Intent(app(), LaOthersHomePageActivity.class);
		intent.putExtra("toUid", her);
		intent.putExtra("requestsource", "12003");
		final LaOthersHomePageActivity home = Robolectric.buildActivity(LaOthersHomePageActivity.class, intent).setup().get();
		waitFor(() -> home.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);

		tap(home.findViewById(R.id.la_tv_report));
		Intent open = shadowOf(home).getNextStartedActivity();
		LaReportStatementActivity statement = Robolectric.buildActivity(LaReportStatementActivity.class, open).setup().get();
		tap(statement.findViewById(R.id.la_statement_read_ensure));
		open = shadowOf(statement).getNextStartedActivity();
		LaReportActivity report = Robolectric.buildActivity(LaReportActivity.class, open).setup().get();

		// no reason chosen yet: refused on the screen
		tap(report.findViewById(R.id.la_report_ensure));
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		GridView reasons = (GridView) report.findViewById(R.id.la_gv_reasoncode);
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		((EditText) report.findViewById(R.id.la_report_reason)).setText("资料是假的");
		tap(report.findViewById(R.id.la_report_ensure));
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(report.isFinishing());

		List<Map<String, String>> reports = DatingApi.reports(server());
		Map<String, String> last = reports.get(reports.size() - 1);
		assertEquals(server().uidOf("13620000025"), last.get("uid"));
		assertEquals(her, last.get("touid"));
		assertEquals("资料是假的", last.get("reason"));
		assertTrue(last.get("reasontype").length() > 0);
	}
}
