package com.zalrara.la.activity.dating;

import static com.zalrara.la.activity.dating.DatingSteps.*;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnetia.R;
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
}
