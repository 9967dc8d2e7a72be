package com.zalrara.la.activity.dating;

import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;

@RunWith(RobolectricTestRunner.class)
public class DatingBrowseJobTest {

	@Test
	public void aReleasedDatingIsListedForAManAndAThemeFilterHidesIt() throws Exception {
		LaDatingReleaseActivity page = release(openMain("13660000011", "2", "阿兰"), "周末吃火锅", "海底捞");
		next(page, LaDatingReleaseSuccActivity.class);

		LaMainActivity main = openMain("13660000012", "1", "阿强");
		ListView list = (ListView) main.findViewById(R.id.xlistview_dating);
		waitFor(() -> shows(list, "阿兰"));

		AdapterView<?> themes = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			AdapterView<?> strip = (AdapterView<?>) list.getChildAt(i).findViewById(R.id.hl_dating_type);
			if (strip != null && strip.isShown()) {
				themes = strip;
			}
		}
		tapItem(themes, 2);
		settle(1500);
		assertFalse(shows(list, "阿兰"));
		tapItem(themes, 1);
		waitFor(() -> shows(list, "阿兰"));

		// her home page lists the dating too
		Intent toHome = new Intent(main, com.zalrara.la.activity.me.LaOthersHomePageActivity.class)
				.putExtra("toUid", server().uidOf("13660000011")).putExtra("requestsource", "12003");
		Activity home = Robolectric.buildActivity(com.zalrara.la.activity.me.LaOthersHomePageActivity.class, toHome).setup().get();
		waitFor(() -> withText(home.getWindow().getDecorView(), "周末吃火锅") != null);

		// the screening page re-sorts the list (most applied first); the dating stays listed
		tap(main.findViewById(R.id.btn_nav_left));
		Intent toScreen = nextIntent(main, LaDatingScreenActivity.class);
		LaDatingScreenActivity screen = Robolectric.buildActivity(LaDatingScreenActivity.class, toScreen).setup().get();
		tap(screen.findViewById(R.id.tv_hottest));
		tap(screen.findViewById(R.id.btn_confirm));
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("sorttype", -1));
		shadowOf(main).receiveResult(toScreen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle(1500);
		waitFor(() -> shows(list, "阿兰"));
	}
}
