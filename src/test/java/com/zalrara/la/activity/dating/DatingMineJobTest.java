package com.zalrara.la.activity.dating;

import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;

import server.DatingApi;

@RunWith(RobolectricTestRunner.class)
public class DatingMineJobTest {

	@Test
	public void thePublisherAgreesToAnApplicantWhoSeesTheDatingEnded() throws Exception {
		next(release(openMain("13660000031", "2", "晓晓"), "周末爬山", "梧桐山"), LaDatingReleaseSuccActivity.class);
		int id = latestDating("13660000031");
		server().addUser("13660000032", "secret6", profile("1", "阿杰"));
		String man = server().uidOf("13660000032");

		// on his home page she invites him to compete for her dating
		android.content.Intent toHome = new android.content.Intent(RuntimeEnvironment.getApplication(),
				com.zalrara.la.activity.me.LaOthersHomePageActivity.class).putExtra("toUid", man).putExtra("requestsource", "12003");
		android.app.Activity home = Robolectric.buildActivity(com.zalrara.la.activity.me.LaOthersHomePageActivity.class, toHome)
				.setup().get();
		waitFor(() -> home.findViewById(R.id.scrollview).getVisibility() == android.view.View.VISIBLE);
		tap(home.findViewById(R.id.la_btn_invite_female));
		LaMyDatingViewPagerActivity pager = next(home, LaMyDatingViewPagerActivity.class);
		tap(pager.findViewById(R.id.btn_invite_join));
		waitFor(() -> "邀约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", DatingApi.datingData(server(), id).get("invited:" + man));
		server().creditCoins(man, 300);
		logInAgain("13660000032");
		applyTo(Robolectric.buildActivity(com.zalrara.la.activity.loading.LaMainActivity.class).setup().get(), "晓晓");

		logInAgain("13660000031");
		LaMyDatingActivityFemale mine = Robolectric.buildActivity(LaMyDatingActivityFemale.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.xlistview_dating_mine);
		waitFor(() -> shows(list, "晓晓", "周末爬山", "进行中"));
		tap(shownRow(list, list.getHeaderViewsCount()));
		LaMyDatingDetailCompetitionActivity detail = next(mine, LaMyDatingDetailCompetitionActivity.class);
		ListView joined = (ListView) detail.findViewById(R.id.la_joined_list);
		waitFor(() -> joined.getAdapter() != null && shows(joined, "阿杰"));
		tap(shownRow(joined, 0));
		tap(detail.findViewById(R.id.btn_agree));
		waitFor(() -> "您已同意对方的约会请求，祝你们约会愉快".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> dating = DatingApi.datingData(server(), id);
		assertEquals("2", dating.get("apply:" + man));
		assertEquals("1", dating.get("status"));

		logInAgain("13660000032");
		LaMyDatingActivityMale attended = Robolectric.buildActivity(LaMyDatingActivityMale.class).setup().get();
		ListView others = (ListView) attended.findViewById(R.id.xlistview_dating_others);
		waitFor(() -> shows(others, "晓晓", "周末爬山", "已结束"));
	}
}
