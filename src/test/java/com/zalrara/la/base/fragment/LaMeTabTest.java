package com.zalrara.la.base.fragment;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.profile;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralnetia.R;
import com.zalrara.la.activity.dating.LaMyDatingActivityMale;
import com.zalrara.la.activity.geek.LaGeekApplyAgreementActivity;
import com.zalrara.la.activity.gift.LaSendedGiftGroupActivityMale;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.activity.me.HeartHistoryActivity;
import com.zalrara.la.activity.me.LaIdentityAuthorityActivity;
import com.zalrara.la.activity.me.LaMyAccountActivity;
import com.zalrara.la.activity.me.LaMyDetailsActivity;
import com.zalrara.la.activity.me.LaMyGalleryActivity;
import com.zalrara.la.activity.me.LaSelectBrandActivity;
import com.zalrara.la.activity.me.VisitorActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.activity.video.LaVideoAuthenticateGuideAct;

import app.util.BizUtil;

/** The me tab: my summary, balance and VIP, visitors and hearts, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class LaMeTabTest {

	/** Runs a request of the app and waits for its reply on action */
	private static void request(String action, Runnable call) {
		final boolean[] done = { false };
		Context app = RuntimeEnvironment.getApplication();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done[0] = intent.getStringExtra("msg").contains("\"result\":0");
			}
		};
		app.registerReceiver(receiver, new IntentFilter(action));
		call.run();
		waitFor(() -> done[0]);
		app.unregisterReceiver(receiver);
	}

	private static void opens(LaMainActivity main, View me, int entry, Class<?> screen) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		tap(me.findViewById(entry));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void meTabShowsMySummaryBalanceVisitorsAndOpensEachEntry() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final String mine = server().addUser("13640000501", "secret1", profile("1", "阿强"));
		server().creditCoins(mine, 30);
		logIn("13640000502", "secret1", profile("2", "小芳"));
		final String hers = server().uidOf("13640000502");
		request("com.ralnetia.test_visit", () -> BizUtil.getInstance().addVisitor(app, mine, "com.ralnetia.test_visit"));

		final LaLoginActivity login = Robolectric.buildActivity(LaLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.la_login_phonenumber)).setText("13640000501");
		((EditText) login.findViewById(R.id.la_login_password)).setText("secret1");
		tap(login.findViewById(R.id.la_login_btn));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		request("com.ralnetia.action_la_heart", () -> BizUtil.getInstance().sendHeart(app, hers, 2));

		final LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		tapTab(main, 3);
		shadowOf(Looper.getMainLooper()).idle();
		final View me = main.fragments[3].getView();
		final LaMeFragment tab = (LaMeFragment) main.fragments[3];
		waitFor(() -> ((TextView) me.findViewById(R.id.tv_account)).getText().toString().equals("余额：30 金币")
				&& tab.heartList.size() == 1 && me.findViewById(R.id.iv_new_icon_visitor).getVisibility() == View.VISIBLE);
		assertEquals("阿强", ((TextView) me.findViewById(R.id.tv_nickname_me)).getText().toString());
		assertEquals(View.INVISIBLE, me.findViewById(R.id.iv_vip_level_me).getVisibility());
		assertEquals(hers, tab.visitorList.get(0).getCode());
		assertEquals(hers, tab.heartList.get(0).getCode());

		opens(main, me, R.id.la_rl_head_me, LaMyDetailsActivity.class);
		opens(main, me, R.id.la_rl_photo_me, LaMyGalleryActivity.class);
		opens(main, me, R.id.la_rl_gift_me, LaSendedGiftGroupActivityMale.class);
		opens(main, me, R.id.la_rl_account_me, LaMyAccountActivity.class);
		opens(main, me, R.id.la_rl_vip_desc_me, LaOpenVipByCoinActivity.class);
		opens(main, me, R.id.la_rl_mydating_me, LaMyDatingActivityMale.class);
		opens(main, me, R.id.la_rl_geek_me, LaGeekApplyAgreementActivity.class);
		opens(main, me, R.id.la_rl_video_me, LaVideoAuthenticateGuideAct.class);
		opens(main, me, R.id.la_rl_idcard_me, LaIdentityAuthorityActivity.class);
		opens(main, me, R.id.la_rl_car_me, LaSelectBrandActivity.class);
		opens(main, me, R.id.la_rl_visitor_me, VisitorActivity.class);
		opens(main, me, R.id.la_rl_myheartto_me, HeartHistoryActivity.class);
	}
}
