package com.zalrara.la.base.callback;

import static com.zalrara.la.base.application.TestLaApplication.dialogText;
import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.text;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.adapter.CallLogAdapter;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.CallRecord;
import com.zalrara.la.view.widgets.LaXListView;

import server.CallApi;

/** The call jobs: the call screen, the call log and the phone's receivers. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

	private static CallApi calls() {
		return CallApi.of(server());
	}

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("height", "170");
		p.put("province", "广东");
		p.put("city", "深圳");
		p.put("strbirthday", "1995-05-05");
		return p;
	}

	/** Logs in and opens the main screen, which loads the server's configuration */
	private static String logInAs(String phone, String sex, String nickname) {
		Intent main = logIn(phone, "secret13", profile(sex, nickname));
		Robolectric.buildActivity(LaMainActivity.class, main).setup();
		waitFor(() -> PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "la_share_url_beans_config").length() > 0);
		return server().uidOf(phone);
	}

	private static LaOthersHomePageActivity homePage(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaOthersHomePageActivity.class);
		intent.putExtra("toUid", uid);
		intent.putExtra("requestsource", "12004");
		LaOthersHomePageActivity page = Robolectric.buildActivity(LaOthersHomePageActivity.class, intent).setup().get();
		waitFor(() -> page.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return page;
	}

	/** The screen the activity opened next, started as the system would */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps call on her home page, confirms the price per minute and gets the call screen */
	private static LaCallScreenActivity callFromHomePage(String herUid) throws InterruptedException {
		LaOthersHomePageActivity page = homePage(herUid);
		tap(page.findViewById(R.id.la_btn_callhim));
		waitFor(() -> dialogText().contains("通话每分钟花费10欧币"));
		tap(inDialog(R.id.la_btn_left));
		return opened(page, LaCallScreenActivity.class);
	}

	private static TelephonyManager phoneOf(Activity screen) {
		return (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The carrier's part of a call the server placed: it rings the caller's phone (the screen
	 * answers it), joins it to the callee, and after seconds hangs up and tells the server.
	 */
	private static void carrierRunsCall(LaCallScreenActivity screen, int callId, int seconds) {
		TelephonyManager phone = phoneOf(screen);
		waitFor(() -> shadowOf(phone).getListener() != null);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "95013");
		advance(300);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "95013");
		calls().connected(callId);
		advance(seconds > 10 ? 10000 : seconds * 1000L);
		assertFalse(screen.isFinishing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		calls().ended(callId, seconds);
		advance(1100);
	}

	private static CallLogAdapter rowsOf(LaCalllogActivity log) {
		LaXListView list = (LaXListView) log.findViewById(R.id.la_calllog_list);
		return (CallLogAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row at position as the log's list shows it, below its header */
	private static View row(LaCalllogActivity log, int position) {
		LaXListView list = (LaXListView) log.findViewById(R.id.la_calllog_list);
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + position);
		return list.getChildAt(list.getHeaderViewsCount() + position);
	}

	@Test
	public void callingFromHerHomePageShowsHerAndFollowsThePhoneUntilHangUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
		String me = logInAs("13630000001", "1", "阿强");
		String her = server().addUser("13630000002", "secret13", profile("2", "小芳"));
		server().creditCoins(me, 30);

		LaCallScreenActivity screen = callFromHomePage(her);
		assertEquals("小芳", text(screen, R.id.calling_name));
		waitFor(() -> calls().callsOf(me).size() == 1);
		Map<String, Object> call = calls().callsOf(me).get(0);
		assertEquals(her, call.get("touid"));
		assertEquals("placed", call.get("state"));

		// the server's reply makes the screen follow the phone; it stays while the call rings and
		// talks, and closes a second after the phone is idle again
		TelephonyManager phone = phoneOf(screen);
		waitFor(() -> shadowOf(phone).getListener() != null);
		assertEquals("呼叫请求已发出，请留意来电", text(screen, R.id.tv_call_number));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "95013");
		advance(300);
		assertFalse(screen.isFinishing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "95013");
		calls().connected((Integer) call.get("id"));
		advance(5000);
		assertFalse(screen.isFinishing());
		assertEquals("connected", calls().callsOf(me).get(0).get("state"));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		advance(1100);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theCallLogListsPlacedAndReceivedCallsAndUpdatesWhenACallIsPlaced() throws Exception {
		String me = logInAs("13630000011", "1", "阿明");
		String her = server().addUser("13630000012", "secret13", profile("2", "小兰"));
		server().creditCoins(me, 50);
		LaCallScreenActivity screen = callFromHomePage(her);
		waitFor(() -> calls().callsOf(me).size() == 1);
		screen.finish();

		// my log shows the call I placed, with her card
		LaCalllogActivity log = Robolectric.buildActivity(LaCalllogActivity.class).setup().get();
		waitFor(() -> rowsOf(log).getCount() == 1);
		View first = row(log, 0);
		assertEquals("小兰", ((TextView) first.findViewById(R.id.la_cl_tv_nickname)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.la_cl_tv_info)).getText().toString().contains("170cm"));

		// calling her again from the log: the new call is listed as soon as it is placed
		tap(first.findViewById(R.id.la_cl_iv_dial));
		waitFor(() -> dialogText().contains("通话每分钟花费10欧币"));
		tap(inDialog(R.id.la_btn_left));
		opened(log, LaCallScreenActivity.class);
		waitFor(() -> rowsOf(log).getCount() == 2);
		assertEquals(2, calls().callsOf(me).size());

		// she logs in on her phone: pulling the log down fetches the calls she received
		logInAs("13630000012", "2", "小兰");
		LaCalllogActivity hers = Robolectric.buildActivity(LaCalllogActivity.class).setup().get();
		waitFor(() -> hers.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
		hers.onRefresh();
		waitFor(() -> rowsOf(hers).getCount() == 2);
		View received = row(hers, 0);
		assertEquals("阿明", ((TextView) received.findViewById(R.id.la_cl_tv_nickname)).getText().toString());
		assertEquals("阿明 想和你通话", ((TextView) received.findViewById(R.id.la_cl_tv_invite_msg)).getText().toString());
		assertEquals(View.VISIBLE, received.findViewById(R.id.la_cl_iv_red_dot).getVisibility());

		// he calls her once more: the talent ranking she opens fetches it and marks its call log button
		logInAs("13630000011", "1", "阿明");
		callFromHomePage(her).finish();
		waitFor(() -> calls().callsOf(me).size() == 3);
		logInAs("13630000012", "2", "小兰");
		com.zalrara.la.activity.geek.LaGeekListActivity ranking = Robolectric
				.buildActivity(com.zalrara.la.activity.geek.LaGeekListActivity.class).setup().get();
		waitFor(() -> ranking.findViewById(R.id.la_title_right_red).getVisibility() == View.VISIBLE);
	}

	@Test
	public void withoutCoinsOrVipTheCallIsRefusedAndACalleeWithoutCallsIsInvited() throws Exception {
		String me = logInAs("13630000021", "1", "阿华");
		String her = server().addUser("13630000022", "secret13", profile("2", "小红"));

		// the access gate refuses and offers VIP
		LaOthersHomePageActivity page = homePage(her);
		tap(page.findViewById(R.id.la_btn_callhim));
		waitFor(() -> dialogText().contains("开通会员即可和TA通话"));
		tap(inDialog(R.id.la_btn_left));
		assertEquals(LaOpenVipByCoinActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// a call screen opened anyway is refused by the server as well
		Robolectric.buildActivity(LaCallScreenActivity.class, callScreenFor(her, "小红", me)).setup();
		waitFor(() -> dialogText().contains("开通会员即可和TA通话"));
		assertTrue(calls().callsOf(me).isEmpty());

		// with coins, calling a callee who takes no calls from her home page invites her to open them
		server().creditCoins(me, 20);
		Map<String, String> closed = profile("2", "小青");
		closed.put("callflag", "1");
		String third = server().addUser("13630000023", "secret13", closed);
		LaCallScreenActivity screen = callFromHomePage(third);
		waitFor(() -> dialogText().contains("对方尚未开启通话"));
		tap(inDialog(R.id.la_btn_left));
		waitFor(() -> calls().invited(me, third));
		assertTrue(calls().callsOf(me).isEmpty());
		assertTrue(screen.isFinishing());

		// the invitation reaches her: her call log fetches it
		logInAs("13630000023", "2", "小青");
		LaCalllogActivity hers = Robolectric.buildActivity(LaCalllogActivity.class).setup().get();
		waitFor(() -> hers.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
		hers.onRefresh();
		waitFor(() -> rowsOf(hers).getCount() == 1);
		assertEquals("阿华 想和你通话", ((TextView) row(hers, 0).findViewById(R.id.la_cl_tv_invite_msg)).getText().toString());
	}

	/** The call screen as AppUtils.startCall opens it for a user */
	private static Intent callScreenFor(String uid, String nickname, String me) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaCallScreenActivity.class);
		intent.putExtra("calllog", new CallRecord(nickname, "", "", "31", "广东 深圳", "170", false, 2, 2, uid, me, 0, 0, 1));
		intent.putExtra("action", "com.ralnetia.action_la_invite_open_chat_calllog");
		intent.putExtra("frompage", "15002");
		return intent;
	}

	@Test
	public void bootReachesTheBootReceiverWhichStartsNothing() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		assertEquals(1, receivers.size());
		assertEquals(com.zalrara.la.netphone.ui.receiver.LaTurnOnDeviceReceiver.class.getName(),
				receivers.get(0).activityInfo.name);
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void afterHangUpTheServerKeepsTheCallAndBillsItsMinutes() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
		String me = logInAs("13630000031", "1", "阿杰");
		String her = server().addUser("13630000032", "secret13", profile("2", "小雨"));
		server().creditCoins(me, 30);

		LaCallScreenActivity screen = callFromHomePage(her);
		waitFor(() -> calls().callsOf(me).size() == 1);
		carrierRunsCall(screen, (Integer) calls().callsOf(me).get(0).get("id"), 75);
		assertTrue(screen.isFinishing());

		Map<String, Object> call = calls().callsOf(me).get(0);
		assertEquals("ended", call.get("state"));
		assertEquals(75, call.get("seconds"));
		assertEquals(20, call.get("cost"));
		assertEquals("10", server().userData(me).get("coins"));
		assertEquals("1", server().userData(me).get("callcount"));
		LaCalllogActivity log = Robolectric.buildActivity(LaCalllogActivity.class).setup().get();
		waitFor(() -> rowsOf(log).getCount() == 1);
		List<CallRecord> rows = rowsOf(log).getItems();
		assertEquals(her, rows.get(0).getUid());
		assertEquals(2, rows.get(0).getCallType());
	}
}
