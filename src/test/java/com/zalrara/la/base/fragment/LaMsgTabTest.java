package com.zalrara.la.base.fragment;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.profile;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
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
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.activity.msg.LaSysMessageActivity;
import com.zalrara.la.base.dataprovider.PrivateMsgDb;
import com.zalrara.la.view.widgets.LaXListView;

import app.util.BizUtil;

/** The messages tab: stored letters and system messages, and its trend list with likes. */
@RunWith(RobolectricTestRunner.class)
public class LaMsgTabTest {

	private static void startedSoFar() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The adapter behind a list of the tab, without the list's header and footer */
	private static ListAdapter rowsOf(LaXListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static ChatMessage received(String from, String fromNick, String to, String type, String content, String time) {
		ChatMessage m = new ChatMessage();
		m.setFromUid(from);
		m.setFromNickName(fromNick);
		m.setFromSex(2);
		m.setToUid(to);
		m.setInfoType(type);
		m.setContent(content);
		m.setCtime(time);
		m.setDatingId("");
		return m;
	}

	@Test
	public void msgTabListsStoredLettersAndOpensChatAndSystemMessages() throws Exception {
		Intent intent = logIn("13640000401", "secret1", profile("1", "阿东"));
		String me = server().uidOf("13640000401");
		String peer = server().addUser("13640000402", "secret1", profile("2", "小红"));
		Context app = RuntimeEnvironment.getApplication();
		PrivateMsgDb.saveMsg(received(peer, "小红", me, "1001", "你好呀", "2026-12-01 10:00:00"), app, false);
		PrivateMsgDb.saveMsg(received("10000", "系统", me, "1004", "欢迎加入", "2026-12-01 09:00:00"), app, false);

		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		tapTab(main, 2);
		View tab = main.fragments[2].getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_msg).getVisibility());
		final LaXListView list = (LaXListView) tab.findViewById(R.id.xlistview_msg);
		assertEquals(2, rowsOf(list).getCount());
		// the rows as the list shows them, below its header
		waitFor(() -> list.getChildCount() >= list.getHeaderViewsCount() + 2);
		View letter = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("小红", ((TextView) letter.findViewById(R.id.tv_name)).getText().toString());
		View system = list.getChildAt(list.getHeaderViewsCount() + 1);
		assertEquals(main.getString(R.string.la_msg_text), ((TextView) system.findViewById(R.id.tv_name)).getText().toString());

		startedSoFar();
		tap(letter);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(peer, next.getStringExtra("toUid"));
		assertEquals("小红", next.getStringExtra("nickname"));

		tap(system);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaSysMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("messageType"));
	}

	private static void publish(Context app, String content) {
		final boolean[] done = { false };
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done[0] = intent.getStringExtra("msg").contains("\"result\":0");
			}
		};
		app.registerReceiver(receiver, new IntentFilter("com.ralnetia.test_trend_release"));
		BizUtil.getInstance().pubFeed(app, "", "", "", "", "", content, "上海", "121.4737", "31.2304",
				"com.ralnetia.test_trend_release");
		waitFor(() -> done[0]);
		app.unregisterReceiver(receiver);
	}

	private static LaMainActivity openTrends(Intent intent) {
		Intent trends = new Intent(intent);
		trends.putExtra("la_indicator", 2);
		trends.putExtra("topage", "18001");
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, trends).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static List<String> contents(LaXListView list) {
		List<String> shown = new ArrayList<String>();
		ListAdapter rows = rowsOf(list);
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_common_content)).getText().toString());
		}
		return shown;
	}

	@Test
	public void trendTabListsTrendsPagesRefreshesAndKeepsLikesOnTheServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		logIn("13640000410", "secret1", profile("2", "晓晓"));
		for (int i = 1; i <= 11; i++) {
			publish(app, "晓晓的动态" + i);
		}
		Intent intent = logIn("13640000411", "secret1", profile("1", "阿北"));

		LaMainActivity main = openTrends(intent);
		View tab = main.fragments[2].getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_trend).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_msg).getVisibility());
		final LaXListView list = (LaXListView) tab.findViewById(R.id.xlistview_trend);
		// the first page: the ten newest trends, newest first
		waitFor(() -> rowsOf(list).getCount() == 10);
		assertEquals("晓晓的动态11", contents(list).get(0));
		assertEquals("晓晓的动态2", contents(list).get(9));
		View first = rowsOf(list).getView(0, null, list);
		assertEquals("晓晓", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("赞", ((TextView) first.findViewById(R.id.tv_zan)).getText().toString());

		// the footer loads the older ones
		tap(shownRow(list, list.getAdapter().getCount() - 1));
		waitFor(() -> rowsOf(list).getCount() > 10);
		assertEquals("晓晓的动态1", contents(list).get(10));

		// pulling down fetches the trends published since
		publish(app, "阿北的新动态");
		list.startRefresh(100);
		waitFor(() -> contents(list).get(0).equals("阿北的新动态"));
		assertEquals("晓晓的动态11", contents(list).get(1));

		// a like counts on the server: a new visit of the tab shows it
		tap(shownRow(list, list.getHeaderViewsCount() + 1).findViewById(R.id.tv_zan));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", ((TextView) rowsOf(list).getView(1, null, list).findViewById(R.id.tv_zan)).getText().toString());
		final LaXListView again = (LaXListView) openTrends(intent).fragments[2].getView().findViewById(R.id.xlistview_trend);
		waitFor(() -> rowsOf(again).getCount() == 10);
		View liked = rowsOf(again).getView(1, null, again);
		assertEquals("晓晓的动态11", ((TextView) liked.findViewById(R.id.tv_common_content)).getText().toString());
		assertEquals("1", ((TextView) liked.findViewById(R.id.tv_zan)).getText().toString());

		// unliking takes it back
		tap(shownRow(again, again.getHeaderViewsCount() + 1).findViewById(R.id.tv_zan));
		shadowOf(Looper.getMainLooper()).idle();
		final LaXListView third = (LaXListView) openTrends(intent).fragments[2].getView().findViewById(R.id.xlistview_trend);
		waitFor(() -> rowsOf(third).getCount() == 10);
		assertEquals("赞", ((TextView) rowsOf(third).getView(1, null, third).findViewById(R.id.tv_zan)).getText().toString());
		assertTrue(contents(third).contains("晓晓的动态3"));
	}
}
