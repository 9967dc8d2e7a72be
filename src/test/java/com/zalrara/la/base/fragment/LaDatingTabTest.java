package com.zalrara.la.base.fragment;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.profile;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralnetia.R;
import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingScreenActivity;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.bean.FeedItem;
import com.zalrara.la.view.widgets.LaXListView;

import app.util.BizUtil;
import app.util.JsonUtils;
import json.JsonObject;

/** The dating tab: the datings of the server in the filter screen's order and in pages, my statistics, a dating's detail. */
@RunWith(RobolectricTestRunner.class)
public class LaDatingTabTest {

	/** What the server answers to a call of the app, as broadcast on action */
	private static JsonObject reply(String action, Runnable call) throws Exception {
		JsonObject reply = TestLaApplication.reply(action, call);
		assertEquals(reply.toString(), "0", JsonUtils.getString(reply, "result"));
		return reply;
	}

	/** Publishes a dating as the user logged in; returns its id */
	private static String publish(final String content, final String giftId) throws Exception {
		final FeedItem dating = new FeedItem();
		dating.setSubtitle("1");
		dating.setLocation("约会");
		dating.setTitle("周六下午");
		dating.setContent(content);
		dating.setReserved3("人民广场");
		dating.setReserved12(giftId);
		List<String[]> pics = new ArrayList<String[]>();
		pics.add(new String[] { "", "", "http://127.0.0.1:" + server().getPort() + "/v1/la/pic/a.png" });
		pics.add(new String[] { "", "", "http://127.0.0.1:" + server().getPort() + "/v1/la/pic/b.png" });
		dating.setPics(pics);
		final Context app = RuntimeEnvironment.getApplication();
		return JsonUtils.getString(reply("com.ralnetia.test_dating",
				() -> BizUtil.getInstance().createDating(app, dating, "com.ralnetia.test_dating")), "id");
	}

	private static void apply(final String datingId, final String giftId) throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		reply("com.ralnetia.test_apply",
				() -> BizUtil.getInstance().applyDatingWithGift(app, datingId, giftId, "", "", "", "com.ralnetia.test_apply"));
	}

	private static ListAdapter rowsOf(LaXListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The position of the dating row showing content, or -1 */
	private static int rowOf(LaXListView list, String content) {
		ListAdapter rows = rowsOf(list);
		for (int i = 0; i < rows.getCount(); i++) {
			TextView text = (TextView) rows.getView(i, null, list).findViewById(R.id.tv_dating_content);
			if (text.getText().toString().endsWith(content)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theMostAppliedOrderPagesEachDatingOnce() throws Exception {
		logIn("13640000316", "secret1", profile("2", "小秋"));
		List<String> hers = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			hers.add(publish("小秋的约会" + i, ""));
		}
		logIn("13640000317", "secret1", profile("1", "阿木"));
		server().creditCoins(server().uidOf("13640000317"), 100);
		apply(hers.get(0), "1");
		apply(hers.get(2), "1");

		// page by page, two at a time, as the tab loads more in the most applied order
		final Context app = RuntimeEnvironment.getApplication();
		List<String> listed = new ArrayList<String>();
		final String[] cursor = { "" };
		while (true) {
			JsonObject page = reply("com.ralnetia.test_hottest", () -> BizUtil.getInstance().getDatingList(app, 1, 2,
					cursor[0], 2, "1", "", "2", "", "", false, "com.ralnetia.test_hottest", "", "", "", "", false));
			json.JsonArray rows = JsonUtils.getJsonArray(page, "data");
			if (rows == null || rows.length() == 0) {
				break;
			}
			for (int i = 0; i < rows.length(); i++) {
				assertTrue(listed.toString(), !listed.contains(JsonUtils.getString(rows.getItem(i), "id")));
				listed.add(JsonUtils.getString(rows.getItem(i), "id"));
				cursor[0] = JsonUtils.getString(rows.getItem(i), "time");
			}
		}
		assertTrue(listed.containsAll(hers));
		assertTrue(listed.indexOf(hers.get(2)) < listed.indexOf(hers.get(0)));
		assertTrue(listed.indexOf(hers.get(0)) < listed.indexOf(hers.get(4)));
	}

	@Test
	public void datingTabListsWomensDatingsByTheScreensOrderWithMyStatistics() throws Exception {
		logIn("13640000315", "secret1", profile("2", "小雨"));
		final String movie = publish("一起看电影吧", "");
		for (int i = 1; i <= 10; i++) {
			publish("小雨的约会" + i, "");
		}
		final String coffee = publish("周末喝咖啡", "");
		logIn("13640000312", "secret1", profile("1", "阿山"));
		publish("去爬山", "1");
		Intent intent = logIn("13640000311", "secret1", profile("2", "小薇"));
		final String cooking = publish("在家做饭", "");
		logIn("13640000313", "secret1", profile("1", "阿海"));
		server().creditCoins(server().uidOf("13640000313"), 100);
		apply(cooking, "2");
		apply(movie, "1");

		// 小薇 logs in again: the tab shows the women's datings, the most applied first, and her statistics
		intent = logIn("13640000311", "secret1", profile("2", "小薇"));
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		final View tab = main.fragments[0].getView();
		final LaXListView list = (LaXListView) tab.findViewById(R.id.xlistview_dating);
		waitFor(() -> list.getAdapter() != null && rowOf(list, "一起看电影吧") >= 0
				&& "30".equals(((TextView) tab.findViewById(R.id.tv_total_worth)).getText().toString()));
		assertTrue(rowOf(list, "一起看电影吧") < rowOf(list, "周末喝咖啡"));
		assertEquals(-1, rowOf(list, "去爬山"));
		assertEquals(-1, rowOf(list, "在家做饭"));
		assertEquals("已有 1 人在约会", ((TextView) tab.findViewById(R.id.tv_total_people)).getText().toString());

		// the filter screen: the newest first
		tap(tab.findViewById(R.id.btn_nav_left));
		Intent screenIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LaDatingScreenActivity.class.getName(), screenIntent.getComponent().getClassName());
		LaDatingScreenActivity screen = Robolectric.buildActivity(LaDatingScreenActivity.class, screenIntent).setup().get();
		tap(screen.findViewById(R.id.tv_newest));
		tap(screen.findViewById(R.id.btn_confirm));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(main).receiveResult(screenIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor(() -> rowOf(list, "周末喝咖啡") == 0);
		assertEquals(10, rowsOf(list).getCount());
		assertEquals(-1, rowOf(list, "一起看电影吧"));
		// the next page holds the older ones
		tap(shownRow(list, list.getAdapter().getCount() - 1));
		waitFor(() -> rowOf(list, "一起看电影吧") > 0);
		assertEquals(10, rowOf(list, "小雨的约会1"));
		assertEquals(0, rowOf(list, "周末喝咖啡"));

		// a dating opens its detail
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		tap(shownRow(list, list.getHeaderViewsCount() + rowOf(list, "周末喝咖啡")));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaDatingDetailCompetitionActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(coffee, detail.getStringExtra("datingid"));
	}
}
