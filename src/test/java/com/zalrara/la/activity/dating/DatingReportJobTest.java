package com.zalrara.la.activity.dating;

import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;

import server.DatingApi;

@RunWith(RobolectricTestRunner.class)
public class DatingReportJobTest {

	@Test
	public void anApplicantReportsADatingAndTheServerKeepsTheReport() throws Exception {
		next(release(openMain("13660000051", "2", "琳琳"), "喝咖啡", "星巴克"), LaDatingReleaseSuccActivity.class);
		int id = latestDating("13660000051");
		server().addUser("13660000052", "secret6", profile("1", "小马"));
		server().creditCoins(server().uidOf("13660000052"), 100);
		logInAgain("13660000052");
		applyTo(Robolectric.buildActivity(LaMainActivity.class).setup().get(), "琳琳");

		logInAgain("13660000051");
		agreeToFirstApplicant("喝咖啡");

		// after the date he reports it: his datings, its chat, the dating's detail
		logInAgain("13660000052");
		LaMyDatingActivityMale attended = Robolectric.buildActivity(LaMyDatingActivityMale.class).setup().get();
		ListView others = (ListView) attended.findViewById(R.id.xlistview_dating_others);
		waitFor(() -> shows(others, "喝咖啡"));
		tap(shownRow(others, others.getHeaderViewsCount()));
		LaDatingMessageDetailActivity chat = next(attended, LaDatingMessageDetailActivity.class);
		waitFor(() -> chat.findViewById(R.id.rl_top).hasOnClickListeners());
		tap(chat.findViewById(R.id.rl_top));
		LaDatingDetailCompetitionActivity detail = next(chat, LaDatingDetailCompetitionActivity.class);
		waitFor(() -> detail.findViewById(R.id.sv_dating_detail).getVisibility() == View.VISIBLE);
		waitFor(() -> detail.findViewById(R.id.iv_complain).getVisibility() == View.VISIBLE);
		tap(detail.findViewById(R.id.iv_complain));
		LaDatingReportActivity report = next(detail, LaDatingReportActivity.class);
		((EditText) report.findViewById(R.id.la_report_reason)).setText("   ");
		tap(report.findViewById(R.id.la_report_ensure));
		assertEquals("请填写您的投诉理由~", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.la_report_reason)).setText("照片与本人不符");
		tap(report.findViewById(R.id.la_report_ensure));
		waitFor(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));

		List<Map<String, String>> reports = DatingApi.reports(server());
		Map<String, String> last = reports.get(reports.size() - 1);
		assertEquals(server().uidOf("13660000052"), last.get("uid"));
		assertEquals(server().uidOf("13660000051"), last.get("touid"));
		assertEquals(String.valueOf(id), last.get("datingid"));
		assertEquals("照片与本人不符", last.get("reason"));
	}
}
