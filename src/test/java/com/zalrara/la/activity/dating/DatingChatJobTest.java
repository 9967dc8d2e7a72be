package com.zalrara.la.activity.dating;

import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralnetia.R;
import com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew;
import com.zalrara.la.activity.loading.LaMainActivity;

import server.DatingApi;

@RunWith(RobolectricTestRunner.class)
public class DatingChatJobTest {

	private static void say(LaDatingMessageDetailActivity chat, String text) {
		waitFor(() -> chat.findViewById(R.id.la_msg_send).isShown() && !chat.findViewById(R.id.tv_loading).isShown());
		((EditText) chat.findViewById(R.id.la_msg_content)).setText(text);
		tap(chat.findViewById(R.id.la_msg_send));
	}

	@Test
	public void publisherAndApplicantExchangeMessagesAboutTheDating() throws Exception {
		next(release(openMain("13660000041", "2", "婷婷"), "一起看展", "美术馆"), LaDatingReleaseSuccActivity.class);
		int id = latestDating("13660000041");
		server().addUser("13660000042", "secret6", profile("1", "阿峰"));
		server().creditCoins(server().uidOf("13660000042"), 100);

		// he applies and, in the chat the detail opens, writes to her
		logInAgain("13660000042");
		LaMainActivity his = Robolectric.buildActivity(LaMainActivity.class).setup().get();
		LaDatingDetailCompetitionActivity detail = openCompetition(his, "婷婷");
		tap(detail.findViewById(R.id.la_btn_join));
		Intent toGifts = nextIntent(detail, LaSendGiftDatingApplyActivityNew.class);
		android.app.Activity gifts = (android.app.Activity) applyWithFirstGift(detail, toGifts)[0];
		waitFor(() -> gifts.isFinishing());
		org.robolectric.Shadows.shadowOf(detail).receiveResult(toGifts, android.app.Activity.RESULT_OK,
				org.robolectric.Shadows.shadowOf(gifts).getResultIntent());
		LaDatingMessageDetailActivity hisChat = next(detail, LaDatingMessageDetailActivity.class);
		// the gift he applied with lets him write (no 立即解锁)
		waitFor(() -> hisChat.findViewById(R.id.la_msg_send_ll).isShown());
		say(hisChat, "你好，周六有空吗");
		waitFor(() -> DatingApi.datingData(server(), id).containsValue(
				server().uidOf("13660000042") + ">" + server().uidOf("13660000041") + ":你好，周六有空吗"));

		// she opens the chat from her dating's applicant and sees his message, then answers
		logInAgain("13660000041");
		Robolectric.buildActivity(LaMainActivity.class).setup();
		settle(2000);
		LaMyDatingActivityFemale mine = Robolectric.buildActivity(LaMyDatingActivityFemale.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.xlistview_dating_mine);
		waitFor(() -> shows(list, "一起看展"));
		tap(shownRow(list, list.getHeaderViewsCount()));
		LaMyDatingDetailCompetitionActivity myDetail = next(mine, LaMyDatingDetailCompetitionActivity.class);
		ListView joined = (ListView) myDetail.findViewById(R.id.la_joined_list);
		waitFor(() -> joined.getAdapter() != null && shows(joined, "阿峰"));
		tap(shownRow(joined, 0).findViewById(R.id.iv_msg));
		LaDatingMessageDetailActivity herChat = next(myDetail, LaDatingMessageDetailActivity.class);
		ListView herList = (ListView) herChat.findViewById(R.id.la_msg_detail_list);
		waitFor(() -> shows(herList, "你好，周六有空吗"));
		say(herChat, "有空，下午两点见");
		waitFor(() -> DatingApi.datingData(server(), id).containsValue(
				server().uidOf("13660000041") + ">" + server().uidOf("13660000042") + ":有空，下午两点见"));

		// back on his phone, his chat shows her answer
		logInAgain("13660000042");
		Robolectric.buildActivity(LaMainActivity.class).setup();
		settle(2000);
		LaMyDatingActivityMale attended = Robolectric.buildActivity(LaMyDatingActivityMale.class).setup().get();
		ListView others = (ListView) attended.findViewById(R.id.xlistview_dating_others);
		waitFor(() -> shows(others, "一起看展"));
		tap(shownRow(others, others.getHeaderViewsCount()));
		LaDatingMessageDetailActivity again = next(attended, LaDatingMessageDetailActivity.class);
		ListView hisList = (ListView) again.findViewById(R.id.la_msg_detail_list);
		waitFor(() -> shows(hisList, "有空，下午两点见"));
		assertTrue(shows(hisList, "你好，周六有空吗"));
	}
}
