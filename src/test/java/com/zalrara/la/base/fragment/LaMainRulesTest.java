package com.zalrara.la.base.fragment;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.profile;
import static com.zalrara.la.base.application.TestLaApplication.reply;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.BizUtil;
import app.util.JsonUtils;
import json.JsonArray;
import json.JsonObject;

/** The rules the main screen's tabs rest on: trend publishing, likes and paging, the main list's pages, notices. */
@RunWith(RobolectricTestRunner.class)
public class LaMainRulesTest {

	private static String result(JsonObject reply) throws Exception {
		return JsonUtils.getString(reply, "result");
	}

	@Test
	public void trendsNeedContentLikeOnceAndPageByTime() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final String a = "com.ralnetia.test_rules";
		logIn("13640000601", "secret1", profile("2", "小静"));
		assertEquals("1", result(reply(a, () -> BizUtil.getInstance().pubFeed(app, "", "", "", "", "", "", "", "", "", a))));
		final String id = JsonUtils.getString(reply(a, () -> BizUtil.getInstance().pubFeed(app, "", "", "", "", "", "规则一", "", "", "", a)), "feedid");
		reply(a, () -> BizUtil.getInstance().pubFeed(app, "http://127.0.0.1:" + server().getPort() + "/v1/la/pic/p.png", "", "", "", "", "", "", "", "", a));

		// the newest first; older than a trend's time gives those before it
		JsonObject first = reply(a, () -> BizUtil.getInstance().getFeedList(app, 1, 2, "", 1, a));
		JsonArray rows = JsonUtils.getJsonArray(first, "data");
		assertEquals(2, rows.length());
		assertEquals("2", JsonUtils.getString(rows.getJsonObject(0), "type"));
		assertEquals("规则一", JsonUtils.getString(rows.getJsonObject(1), "content"));
		final String cursor = JsonUtils.getString(rows.getJsonObject(1), "time");
		JsonObject older = reply(a, () -> BizUtil.getInstance().getFeedList(app, 2, 2, cursor, 2, a));
		assertEquals(2, JsonUtils.getInt(older, "flag"));
		for (int i = 0; i < JsonUtils.getJsonArray(older, "data").length(); i++) {
			assertTrue(JsonUtils.getString(JsonUtils.getJsonArray(older, "data").getJsonObject(i), "time").compareTo(cursor) < 0);
		}
		final String newest = JsonUtils.getString(rows.getJsonObject(0), "time");
		assertEquals(0, JsonUtils.getJsonArray(reply(a, () -> BizUtil.getInstance().getFeedList(app, 1, 10, newest, 1, a)), "data").length());
		assertEquals("1", result(reply(a, () -> BizUtil.getInstance().getFeedList(app, 2, 10, "", 2, a))));

		// one like per user; unliking needs a like
		assertEquals("2", result(reply(a, () -> BizUtil.getInstance().unlaudFeed(app, id, a))));
		assertEquals("0", result(reply(a, () -> BizUtil.getInstance().laudFeed(app, id, a))));
		assertEquals("2", result(reply(a, () -> BizUtil.getInstance().laudFeed(app, id, a))));
		logIn("13640000602", "secret1", profile("1", "小航"));
		JsonObject second = reply(a, () -> BizUtil.getInstance().laudFeed(app, id, a));
		assertEquals(2, JsonUtils.getInt(second, "laud"));
		assertEquals("1", result(reply(a, () -> BizUtil.getInstance().laudFeed(app, "999999", a))));
	}

	@Test
	public void mainListPagesAndNoticesFollowTheCaller() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final String list = "com.ralnetia.action_la_mainlist";
		final String notices = "com.ralnetia.action_sysmsg";
		Map<String, String> withHead = profile("1", "阿宏");
		withHead.put("picurl", "http://127.0.0.1:" + server().getPort() + "/v1/la/pic/h.png");
		logIn("13640000611", "secret1", withHead);

		// pages beyond the last are empty; a page number below 1 is refused
		JsonObject far = reply(list, () -> BizUtil.getInstance().getMainList(app, "0", 1000));
		assertEquals("0", result(far));
		assertEquals(0, JsonUtils.getJsonArray(far, "reg").length() + JsonUtils.getJsonArray(far, "vip").length());
		assertEquals("1", result(reply(list, () -> BizUtil.getInstance().getMainList(app, "0", 0))));

		// notices newer than the last one read
		JsonObject all = reply(notices, () -> BizUtil.getInstance().getNewestSysMsg(app, "0"));
		assertEquals("0", result(all));
		final String flag = JsonUtils.getString(all, "flag");
		assertTrue(JsonUtils.getJsonArray(all, "data").length() > 0);
		assertEquals(0, JsonUtils.getJsonArray(reply(notices, () -> BizUtil.getInstance().getNewestSysMsg(app, flag)), "data").length());

		// a user without a head picture is asked for one instead
		logIn("13640000612", "secret1", profile("2", "阿青"));
		assertEquals("3", result(reply(notices, () -> BizUtil.getInstance().getNewestSysMsg(app, "0"))));
	}
}
