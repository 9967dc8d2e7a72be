package com.zalrara.la.activity.loading;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.profile;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.takesOwnBroadcastsOnly;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

/** The main screen after login: its tabs, the config it loads, the IM connection, the position it reports and the upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class LaMainActivityTest {

	@After
	public void clearPosition() {
		System.clearProperty("la.location.lat");
		System.clearProperty("la.location.lon");
	}

	private static void assertShown(LaMainActivity main, int tab) {
		for (int i = 0; i < 4; i++) {
			assertEquals("tab " + i, i != tab, main.fragments[i].isHidden());
		}
	}

	@Test
	public void mainScreenSwitchesTabsLoadsConfigConnectsImAndReportsPosition() {
		System.setProperty("la.location.lat", "31.2304");
		System.setProperty("la.location.lon", "121.4737");
		Intent intent = logIn("13640000101", "secret1", profile("1", "阿杰"));
		final String uid = server().uidOf("13640000101");
		ActivityController<LaMainActivity> screen = Robolectric.buildActivity(LaMainActivity.class, intent).setup();
		final LaMainActivity main = screen.get();
		assertShown(main, 0);
		// another app can't hand the screen an IM token
		takesOwnBroadcastsOnly("com.ralnetia.action_la_get_rong_im_token");

		waitFor(() -> PrefsDataProvider.getPrefString(main, "la_dating_rule").length() > 0
				&& PrefsDataProvider.getPrefString(main, "LA_VipGoodsInfo").length() > 0
				&& PrefsDataProvider.getPrefString(main, "rong_token_" + uid).length() > 0
				&& server().userData(uid).get("longitude").length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		// the server's config and goods are in the preferences the tabs read
		assertEquals("请文明约会", PrefsDataProvider.getPrefString(main, "la_dating_rule"));
		assertEquals("10690000", PrefsDataProvider.getPrefString(main, "JKEY_SENDNOTESERVICESPHONE"));
		assertTrue(PrefsDataProvider.getPrefString(main, "LA_VipGoodsInfo").startsWith("["));
		// the IM token the server issued was stored and the connection raised no error
		assertTrue(PrefsDataProvider.getPrefString(main, "rong_token_" + uid).startsWith(uid + ":"));
		assertNull(ShadowToast.getTextOfLatestToast());
		// the server holds the position of the location stand-in
		assertEquals("121.473700", server().userData(uid).get("longitude"));
		assertEquals("31.230400", server().userData(uid).get("latitude"));

		tapTab(main, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, 1);
		LaMainActivity.msgRedDot.setVisibility(View.VISIBLE);
		tapTab(main, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, 2);
		assertEquals(View.INVISIBLE, LaMainActivity.msgRedDot.getVisibility());
		tapTab(main, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, 3);

		// the tab stays as picked when the screen comes back to the front
		screen.pause().stop().restart().start().resume();
		assertShown(main, 3);
	}

	@Test
	public void upgradePromptShowsWhileTheServerOffersANewerRelease() {
		final String url = "http://127.0.0.1:" + server().getPort() + "/v1/la/release/app-5.1.0.apk";
		server().publishRelease("5.1.0", url, "新版本：约会更方便", "auto", 1);
		try {
			Intent intent = logIn("13640000103", "secret1", profile("1", "阿明"));
			final LaMainActivity first = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
			waitFor(() -> PrefsDataProvider.getPrefString(first, "JKey_UpgradeUrl").equals(url));

			// the next start of the main screen offers the release
			LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog prompt = null;
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				TextView message = (TextView) shown.findViewById(R.id.message);
				if (shown.isShowing() && message != null && message.getText().toString().equals("新版本：约会更方便")) {
					prompt = shown;
				}
			}
			assertNotNull(prompt);
			tap(prompt.findViewById(R.id.positiveButton));
			ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
			assertEquals(1, downloads.getRequestCount());
			assertEquals(url, shadowOf(downloads.getRequest(0)).getUri().toString());
		} finally {
			server().publishRelease(null, null, null, null, 0);
		}
	}

	@Test
	public void mainScreenOpensOnTheTabItsIntentNames() {
		Intent intent = logIn("13640000102", "secret1", profile("2", "小美"));
		intent.putExtra("la_indicator", 3);
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, 3);
		assertFalse(main.isFinishing());
	}
}
