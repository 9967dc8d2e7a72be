package com.zalrara.la.activity.dating;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.gift.LaSelectGiftDatingReleaseActivityNew;
import com.zalrara.la.activity.loading.LaMainActivity;

import server.DatingApi;

@RunWith(RobolectricTestRunner.class)
public class DatingReleaseJobTest {

	@Test
	public void womanReleasesADatingThatTheServerKeeps() throws Exception {
		LaMainActivity main = openMain("13660000001", "2", "小美");
		LaDatingReleaseActivity page = release(main, "一起去看海", "海岸城");
		LaDatingReleaseSuccActivity done = next(page, LaDatingReleaseSuccActivity.class);

		List<Integer> ids = DatingApi.datingsOf(server(), server().uidOf("13660000001"));
		assertEquals(1, ids.size());
		Map<String, String> dating = DatingApi.datingData(server(), ids.get(0));
		assertEquals("一起去看海", dating.get("topic"));
		assertEquals("海岸城", dating.get("location"));
		assertEquals("1", dating.get("type"));
		assertEquals(2, dating.get("pics").split(",").length);

		// sharing the new dating by SMS sends a short link to the dating's share page
		tap(done.findViewById(R.id.la_share_message));
		android.content.Intent sms = nextIntent(done, null);
		assertEquals(android.content.Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("/la/s/"));
	}

	@Test
	public void aManReleasesADatingOnlyWithAGift() throws Exception {
		openMain("13660000002", "1", "阿峰");
		// the theme page's buttons are women's; no screen of the first commit opens it for a man
		LaDatingReleaseActivity page = fill(Robolectric.buildActivity(LaDatingThemeSelectActivity.class).setup().get(),
				"一起打球", "体育中心");
		tap(page.findViewById(R.id.la_btn_confirm_dating));
		assertEquals("亲，请先选择见面礼哦~", ShadowToast.getTextOfLatestToast());

		tap(page.findViewById(R.id.la_rl_dating_gift));
		android.content.Intent toGifts = nextIntent(page, LaSelectGiftDatingReleaseActivityNew.class);
		LaSelectGiftDatingReleaseActivityNew gifts = Robolectric.buildActivity(LaSelectGiftDatingReleaseActivityNew.class, toGifts)
				.setup().get();
		ListView store = (ListView) gifts.findViewById(R.id.listview_gift_store);
		tap(shownRow(store, 0).findViewById(R.id.rl_gift1));
		tap(inDialog(R.id.btn_confirm));
		shadowOf(page).receiveResult(toGifts, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		tap(page.findViewById(R.id.la_btn_confirm_dating));
		next(page, LaDatingReleaseSuccActivity.class);

		int id = latestDating("13660000002");
		Map<String, String> dating = DatingApi.datingData(server(), id);
		assertEquals("一起打球", dating.get("topic"));
		assertEquals("1", dating.get("giftid"));
		assertEquals("0", dating.get("type"));

		// a woman applies on its detail (which no list of the first commit opens for her: the dating
		// tab asks for women's datings and a man's home page hides his)
		openMain("13660000003", "2", "小琪");
		LaDatingDetailNormalActivity detail = Robolectric.buildActivity(LaDatingDetailNormalActivity.class,
				new android.content.Intent(page, LaDatingDetailNormalActivity.class).putExtra("datingid", "" + id)).setup().get();
		waitFor(() -> detail.findViewById(R.id.sv_dating_detail).getVisibility() == android.view.View.VISIBLE);
		assertTrue(rowText(detail.getWindow().getDecorView()).contains("一起打球"));
		tap(detail.findViewById(R.id.la_btn_join));
		String her = server().uidOf("13660000003");
		waitFor(() -> "0".equals(DatingApi.datingData(server(), id).get("apply:" + her)));

		// he sees her among the applicants of his dating (opened as his details page opens it) and agrees
		logInAgain("13660000002");
		LaMyDatingDetailNormalActivity mine = Robolectric.buildActivity(LaMyDatingDetailNormalActivity.class,
				new android.content.Intent(page, LaMyDatingDetailNormalActivity.class).putExtra("datingid", "" + id)).setup().get();
		ListView joined = (ListView) mine.findViewById(R.id.la_joined_list);
		waitFor(() -> joined.getAdapter() != null && shows(joined, "小琪"));
		assertEquals("体育中心", text(mine, R.id.tv_dating_addr));
		tap(shownRow(joined, 0));
		tap(mine.findViewById(R.id.btn_agree));
		waitFor(() -> "2".equals(DatingApi.datingData(server(), id).get("apply:" + her)));
	}
}
