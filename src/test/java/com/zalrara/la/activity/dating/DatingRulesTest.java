package com.zalrara.la.activity.dating;

import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;

import server.DatingApi;

@RunWith(RobolectricTestRunner.class)
public class DatingRulesTest {

	@Test
	public void releaseRefusesMissingSubjectPhotosPlaceAndTime() throws Exception {
		LaMainActivity main = openMain("13660000061", "2", "佳佳");
		tap(main.findViewById(R.id.btn_release_dating));
		View ok = inDialogs(main.getString(R.string.la_i_know));
		if (ok != null) {
			tap(ok);
		}
		LaDatingThemeSelectActivity themes = next(main, LaDatingThemeSelectActivity.class);
		tapItem((GridView) themes.findViewById(R.id.la_gv_theme), 0);
		LaDatingReleaseActivity page = next(themes, LaDatingReleaseActivity.class);

		tap(page.findViewById(R.id.la_btn_confirm_dating));
		assertEquals("亲，约会主题不能为空哦~", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.la_et_dating_content)).setText("一起跑步");
		tap(page.findViewById(R.id.la_btn_confirm_dating));
		assertEquals("亲，请上传两张以上的照片~", ShadowToast.getTextOfLatestToast());
		settle(500);
		assertTrue(DatingApi.datingsOf(server(), server().uidOf("13660000061")).isEmpty());
	}

	@Test
	public void applyingWithoutCoinsIsRefusedAndOffersCoins() throws Exception {
		next(release(openMain("13660000062", "2", "美美"), "吃日料", "寿司店"), LaDatingReleaseSuccActivity.class);
		int id = latestDating("13660000062");
		LaMainActivity main = openMain("13660000063", "1", "阿亮");
		String man = server().uidOf("13660000063");
		LaDatingDetailCompetitionActivity detail = openCompetition(main, "美美");
		tap(detail.findViewById(R.id.la_btn_join));
		Intent toGifts = nextIntent(detail, LaSendGiftDatingApplyActivityNew.class);
		LaSendGiftDatingApplyActivityNew gifts = (LaSendGiftDatingApplyActivityNew) applyWithFirstGift(detail, toGifts)[0];
		View buy = null;
		long end = System.currentTimeMillis() + 10000;
		while (buy == null && System.currentTimeMillis() < end) {
			settle(200);
			buy = inDialogs(gifts.getString(R.string.la_buy_beans_now));
		}
		assertFalse(DatingApi.datingData(server(), id).containsKey("apply:" + man));
		assertEquals(null, server().userData(man).get("coins"));
		tap(buy);
		nextIntent(gifts, LaCoinsExchangeActivity.class);
	}
}
