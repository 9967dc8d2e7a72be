package com.zalrara.la.activity.dating;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralnetia.R;
import com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew;
import com.zalrara.la.activity.loading.LaMainActivity;

import server.DatingApi;

@RunWith(RobolectricTestRunner.class)
public class DatingApplyJobTest {

	@Test
	public void aManSeesTheDetailAndAppliesWithAGiftPaidInCoins() throws Exception {
		next(release(openMain("13660000021", "2", "小雅"), "去看日落", "观海台"), LaDatingReleaseSuccActivity.class);
		int id = latestDating("13660000021");

		LaMainActivity main = openMain("13660000022", "1", "大伟");
		String man = server().uidOf("13660000022");
		server().creditCoins(man, 500);
		LaDatingDetailCompetitionActivity detail = openCompetition(main, "小雅");
		assertTrue(rowText(detail.getWindow().getDecorView()).contains("去看日落"));
		assertTrue(rowText(detail.getWindow().getDecorView()).contains("观海台"));
		tap(detail.findViewById(R.id.rl_addr));
		LaDatingLocationInfoActivityGD place = next(detail, LaDatingLocationInfoActivityGD.class);
		assertTrue(place.getIntent().getDoubleExtra("latitude", 0) != 0);

		tap(detail.findViewById(R.id.la_btn_join));
		Intent toGifts = nextIntent(detail, LaSendGiftDatingApplyActivityNew.class);
		Object[] picked = applyWithFirstGift(detail, toGifts);
		Activity gifts = (Activity) picked[0];
		waitFor(() -> gifts.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gifts).getResultCode());

		int price = Integer.parseInt((String) picked[2]);
		Map<String, String> dating = DatingApi.datingData(server(), id);
		assertEquals("0", dating.get("apply:" + man));
		assertEquals(String.valueOf(price), dating.get("coins:" + man));
		assertEquals(String.valueOf(500 - price), server().userData(man).get("coins"));

		// a rose kept in his gift cabinet is handed over without coins
		server.GiftApi.stockCabinet(server(), man, 1, 1);
		LaSendGiftDatingApplyActivityNew cabinet = Robolectric.buildActivity(LaSendGiftDatingApplyActivityNew.class,
				new Intent(toGifts).putExtra("page", "cabinet")).setup().get();
		ListView held = (ListView) cabinet.findViewById(R.id.listview_gift_cabinet);
		waitFor(() -> held.getAdapter().getCount() > 0);
		tap(shownRow(held, 0).findViewById(R.id.rl_gift1));
		tap(inDialog(R.id.btn_confirm));
		waitFor(() -> cabinet.isFinishing());
		assertEquals(0, server.GiftApi.cabinetCount(server(), man, 1));
		assertEquals(String.valueOf(price + 10), DatingApi.datingData(server(), id).get("coins:" + man));
		assertEquals(String.valueOf(500 - price), server().userData(man).get("coins"));

		shadowOf(detail).receiveResult(toGifts, Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
		next(detail, LaDatingMessageDetailActivity.class);
	}

	@Test
	public void whenSheAgreesToOneApplicantTheOthersGiftsGoToTheirCabinets() throws Exception {
		next(release(openMain("13660000023", "2", "小静"), "去听音乐会", "音乐厅"), LaDatingReleaseSuccActivity.class);
		String[] men = { "13660000024", "13660000025" };
		for (String phone : men) {
			server().addUser(phone, "secret6", profile("1", "阿" + phone.substring(9)));
			server().creditCoins(server().uidOf(phone), 100);
			logInAgain(phone);
			applyTo(Robolectric.buildActivity(LaMainActivity.class).setup().get(), "小静");
		}
		logInAgain("13660000023");
		LaMyDatingDetailCompetitionActivity chosen = agreeToFirstApplicant("去听音乐会");
		// the bar left for the other applicant asks for a new choice instead of agreeing again
		tap(chosen.findViewById(R.id.btn_agree));
		assertEquals("请先选择约会人选", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// she chose the first; the other's rose (the store's first gift), paid and not handed over, is in his cabinet
		assertEquals(0, server.GiftApi.cabinetCount(server(), server().uidOf(men[0]), 1));
		assertEquals(1, server.GiftApi.cabinetCount(server(), server().uidOf(men[1]), 1));
	}
}
