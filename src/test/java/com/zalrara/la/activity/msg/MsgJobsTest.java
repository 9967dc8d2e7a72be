package com.zalrara.la.activity.msg;

import static com.zalrara.la.base.application.TestLaApplication.dialogText;
import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.getui.push.LaGetuiPushReceiver;
import com.getui.push.LaLockScreenActivity;
import com.getui.push.ShowMessageWhenLockActvity;
import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.login.LaStartActivity;
import com.zalrara.la.activity.me.LaAuthorityJobTest;
import com.zalrara.la.activity.me.LaSettingActivity;
import com.zalrara.la.activity.me.VisitorActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.widget.CustomNoticeDialogActivity;
import com.zalrara.la.weibo.LaWeiboShareWebViewActivity;

import server.MsgApi;

/** The chat, system message and push jobs; phones 1360000xxxx */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("province", "北京");
		return p;
	}

	/** Logs in through the login screen and opens the main screen */
	private static LaMainActivity enter(String phone, String nickname) throws InterruptedException {
		// the login tap must not follow the previous test's last tap too closely
		Thread.sleep(600);
		Intent main = logIn(phone, "secret10", profile("1", nickname));
		final LaMainActivity page = Robolectric.buildActivity(LaMainActivity.class, main).setup().get();
		waitFor(() -> PrefsDataProvider.getPrefString(page, "APPSERVER_DEFAULT_CONFIG").length() > 0);
		return page;
	}

	/** Taps the main screen's messages tab and returns its list */
	private static ListView msgTab(LaMainActivity main) {
		tapTab(main, 2);
		return (ListView) main.findViewById(R.id.xlistview_msg);
	}

	/** Lays list out as on a phone and returns the texts of the rows it shows, one string a row */
	private static List<String> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(texts(list.getChildAt(i)));
		}
		return out;
	}

	/** The visible texts of view and its descendants, joined by "|" */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				if (t.length() > 0) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	/** The row of list whose texts contain text, once it shows */
	private static View row(final ListView list, final String text) {
		final View[] found = new View[1];
		waitFor(() -> {
			List<String> shown = rows(list);
			for (int i = 0; i < shown.size(); i++) {
				if (shown.get(i).contains(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void lettersGoThroughTheServerAndArriveByIm() throws Exception {
		String her = server().addUser("13600001002", "secret10", profile("2", "小美"));
		LaMainActivity main = enter("13600001001", "阿明");
		String me = server().uidOf("13600001001");
		server().creditCoins(me, 10);
		server().creditCoins(her, 10);

		// her letter arrives by IM: the messages tab gets a row with her name, both with an unread dot
		MsgApi.sendLetter(server(), her, me, "你好呀");
		row((ListView) main.findViewById(R.id.xlistview_msg), "小美");
		assertEquals(View.VISIBLE, LaMainActivity.msgRedDot.getVisibility());
		View herRow = row(msgTab(main), "小美");
		assertEquals(View.VISIBLE, herRow.findViewById(R.id.iv_red_dot).getVisibility());

		// tapping it opens the chat, which shows her letter
		tap(herRow);
		Intent chatIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LaMessageDetailActivity.class.getName(), chatIntent.getComponent().getClassName());
		final LaMessageDetailActivity chat = Robolectric.buildActivity(LaMessageDetailActivity.class, chatIntent).setup().get();
		final ListView letters = (ListView) chat.findViewById(R.id.la_msg_detail_list);
		row(letters, "你好呀");

		// a reply shows in the list and the server holds it, paid with the letter price
		((EditText) chat.findViewById(R.id.la_msg_content)).setText("你好，很高兴认识你");
		tap(chat.findViewById(R.id.la_msg_send));
		row(letters, "你好，很高兴认识你");
		waitFor(() -> MsgApi.letters(server(), me, her).contains("你好，很高兴认识你"));
		assertEquals("8", server().userData(me).get("coins"));

		// her next letter arrives in the open chat
		MsgApi.sendLetter(server(), her, me, "周末有空吗");
		row(letters, "周末有空吗");

		// the title bar's back control shows its art, wider than its padding, and leaves the chat
		View back = chat.findViewById(R.id.btn_nav_left);
		tap(back);
		assertTrue(back.getWidth() > back.getPaddingLeft() + back.getPaddingRight());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aSystemMessageIsListedAndOpensItsPage() throws Exception {
		LaMainActivity main = enter("13600001011", "阿亮");
		String me = server().uidOf("13600001011");
		String page = "http://127.0.0.1:" + server().getPort() + "/v1/la/notice/1";
		MsgApi.notice(server(), me, "您的身份认证已通过，", "查看详情", page, "wap");

		// the messages tab lists it under the system title; tapping opens the system messages
		View sysRow = row(msgTab(main), main.getString(R.string.la_msg_text));
		tap(sysRow);
		Intent sysIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LaSysMessageActivity.class.getName(), sysIntent.getComponent().getClassName());
		LaSysMessageActivity sys = Robolectric.buildActivity(LaSysMessageActivity.class, sysIntent).setup().get();
		View item = row((ListView) sys.findViewById(R.id.la_msg_detail_list), "您的身份认证已通过，查看详情");

		// its link opens the page it names in the app's web page
		tap(item.findViewById(R.id.la_msg_tv_chatcontent));
		Intent web = shadowOf(sys).getNextStartedActivity();
		assertEquals(LaWeiboShareWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringArrayExtra("AboutBusiness")[2]);
	}

	@Test
	public void aLetterWhileAwayRaisesAPushNotificationThatOpensTheMessages() throws Exception {
		String her = server().addUser("13600001022", "secret10", profile("2", "小丽"));
		server().creditCoins(her, 10);
		LaMainActivity main = enter("13600001021", "阿伟");
		String me = server().uidOf("13600001021");
		MsgApi.sendLetter(server(), her, me, "在吗");
		row((ListView) main.findViewById(R.id.xlistview_msg), "小丽");

		// leaving the app disconnects the IM client; letters then come as push notifications
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(inDialog(R.id.positiveButton));
		MsgApi.sendLetter(server(), her, me, "怎么不回我");
		MsgApi.sendLetter(server(), her, me, "回个话吧");
		final NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notes).getAllNotifications().size() == 2);
		// the second counts both letters from the one sender
		Notification last = null;
		for (Notification note : shadowOf(notes).getAllNotifications()) {
			if (main.getString(R.string.rongpush_notification_content, 1, 2).equals(shadowOf(note).getContentText().toString())) {
				last = note;
			}
		}
		assertTrue(last != null);
		// on a channel, without which Android 8 and later show nothing
		assertTrue(last.getChannelId() != null && notes.getNotificationChannel(last.getChannelId()) != null);

		// tapping it opens the messages
		last.contentIntent.send();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(opened.toString(), opened.getComponent().getClassName().equals(LaSplashActivity.class.getName())
				&& "14001".equals(opened.getStringExtra("linkpage")));
	}

	@Test
	public void lettersArriveThoughThePhoneIsBusyWhenImAnswers() throws Exception {
		String her = server().addUser("13600001092", "secret10", profile("2", "小雨"));
		server().creditCoins(her, 10);
		Robolectric.buildActivity(LaMainActivity.class, logIn("13600001091", "secret1", profile("1", "阿杰"))).setup();
		String me = server().uidOf("13600001091");
		// he logs out in the settings, which signs the IM client out
		LaSettingActivity settings = Robolectric.buildActivity(LaSettingActivity.class).setup().get();
		tap(settings.findViewById(R.id.la_account_login_out));
		tap(inDialog(R.id.positiveButton));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LaStartActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// logged in again, the main screen connects to IM as it is created (the IM token is kept),
		// and the phone is busy a moment before the screen shows
		ActivityController<LaMainActivity> screen = Robolectric.buildActivity(LaMainActivity.class,
				LaAuthorityJobTest.logInAgain("13600001091")).create();
		Thread.sleep(600);
		LaMainActivity main = screen.start().resume().visible().get();
		MsgApi.sendLetter(server(), her, me, "在吗");
		row((ListView) main.findViewById(R.id.xlistview_msg), "小雨");
	}

	/** The chat with uid as another user's home page opens it (its letter button) */
	private static LaMessageDetailActivity openChat(String uid, String nickname) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaMessageDetailActivity.class);
		intent.putExtra("toUid", uid);
		intent.putExtra("messageType", "1001");
		intent.putExtra("nickname", nickname);
		intent.putExtra("sex", 2);
		intent.putExtra("frompage", "12004");
		intent.putExtra("hicontent", "");
		return Robolectric.buildActivity(LaMessageDetailActivity.class, intent).setup().get();
	}

	/** How many rows of list show text */
	private static int count(ListView list, String text) {
		int n = 0;
		for (String shown : rows(list)) {
			if (shown.contains(text)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void unreadDotsStayUntilTheirChatIsOpened() throws Exception {
		String one = server().addUser("13600001032", "secret10", profile("2", "小红"));
		String two = server().addUser("13600001033", "secret10", profile("2", "小兰"));
		server().creditCoins(one, 10);
		server().creditCoins(two, 10);
		LaMainActivity main = enter("13600001031", "阿飞");
		String me = server().uidOf("13600001031");
		MsgApi.sendLetter(server(), one, me, "早上好");
		MsgApi.sendLetter(server(), two, me, "晚上好");
		ListView list = msgTab(main);
		row(list, "小红");
		assertEquals(View.VISIBLE, row(list, "小兰").findViewById(R.id.iv_red_dot).getVisibility());

		tap(row(list, "小红"));
		main.sendBroadcast(new Intent("com.ralnetia.la_action_refresh_msg_list"));
		waitFor(() -> row(list, "小红").findViewById(R.id.iv_red_dot).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row(list, "小兰").findViewById(R.id.iv_red_dot).getVisibility());

		// a new letter makes it unread again
		MsgApi.sendLetter(server(), one, me, "在忙吗");
		waitFor(() -> row(list, "小红").findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aLetterDeliveredTwiceIsStoredOnce() throws Exception {
		String her = server().addUser("13600001042", "secret10", profile("2", "小雪"));
		server().creditCoins(her, 10);
		LaMainActivity main = enter("13600001041", "阿杰");
		String me = server().uidOf("13600001041");
		final LaMessageDetailActivity chat = openChat(her, "小雪");
		final ListView letters = (ListView) chat.findViewById(R.id.la_msg_detail_list);
		MsgApi.sendLetter(server(), her, me, "只说一次");
		row(letters, "只说一次");

		// the IM service hands the same message out again, then a new one
		MsgApi.redeliver(server(), me, "只说一次");
		MsgApi.sendLetter(server(), her, me, "第二句");
		row(letters, "第二句");
		assertEquals(1, count(letters, "只说一次"));
		chat.finish();
		final LaMessageDetailActivity again = openChat(her, "小雪");
		ListView reread = (ListView) again.findViewById(R.id.la_msg_detail_list);
		row(reread, "第二句");
		assertEquals(1, count(reread, "只说一次"));
	}

	@Test
	public void aLetterWithoutTheLetterPriceIsRefused() throws Exception {
		String her = server().addUser("13600001052", "secret10", profile("2", "小云"));
		enter("13600001051", "阿山");
		String me = server().uidOf("13600001051");
		server().creditCoins(me, 1);
		LaMessageDetailActivity chat = openChat(her, "小云");
		((EditText) chat.findViewById(R.id.la_msg_content)).setText("交个朋友吧");
		tap(chat.findViewById(R.id.la_msg_send));

		waitFor(() -> dialogText().length() > 0);
		assertEquals("豆子不足，开通会员后可免费发送私信", dialogText());
		assertTrue(MsgApi.letters(server(), me, her).isEmpty());
		assertEquals("1", server().userData(me).get("coins"));
	}

	/** The push service delivers to the app's push receiver as it does: action code and extras */
	private static void push(int action, String key, Object value) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, LaGetuiPushReceiver.class);
		intent.putExtra("action", action);
		if (value instanceof String) {
			intent.putExtra(key, (String) value);
		} else {
			intent.putExtra(key, (byte[]) value);
		}
		app.sendBroadcast(intent);
	}

	/** A pushed message payload as the operators send it */
	private static byte[] payload(int msgId, String showPosition, String topage, String content) {
		return ("{\"title\":\"猎爱\",\"content\":\"" + content + "\",\"topage\":\"" + topage
				+ "\",\"jumptype\":\"in\",\"showposition\":\"" + showPosition + "\",\"msgid\":" + msgId
				+ ",\"srcsystem\":\"op\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static Intent nextStarted() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aPushedMessageShowsItsNotificationAndOpensItsPage() throws Exception {
		LaMainActivity main = enter("13600001061", "阿东");
		final String me = server().uidOf("13600001061");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// the push service's client id goes to the server for the logged-in user
		push(10002, "clientid", "cid-61");
		waitFor(() -> server().logs().stream().anyMatch(l -> l.startsWith("/push/client " + me) && l.contains("cid-61")));

		// a message for the notification bar shows there; a tap opens the page it names
		push(10001, "payload", payload(61, "2", "12003", "有人看了你的资料"));
		final NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notes).getNotification(61) != null);
		Notification note = shadowOf(notes).getNotification(61);
		assertEquals("有人看了你的资料", shadowOf(note).getContentText().toString());
		note.contentIntent.send();
		assertEquals(VisitorActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aPushedNoticeOpensAsADialogOrOnTheLockScreen() throws Exception {
		enter("13600001071", "阿北");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) app).clearNextStartedActivities();

		// a dialog message opens the notice dialog; its button opens the page it names
		push(10001, "payload", payload(71, "4", "14001", "你收到了新的私信"));
		Intent dialog = nextStarted();
		assertEquals(CustomNoticeDialogActivity.class.getName(), dialog.getComponent().getClassName());
		CustomNoticeDialogActivity notice = Robolectric.buildActivity(CustomNoticeDialogActivity.class, dialog).setup().get();
		assertEquals("你收到了新的私信", ((TextView) notice.findViewById(R.id.message)).getText().toString());
		tap(notice.findViewById(R.id.positiveButton));
		Intent opened = nextStarted();
		assertEquals(LaMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("la_indicator", -1));

		// with the screen locked (no password) a lock-screen message shows over the app's lock layer
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		push(10001, "payload", payload(72, "3", "14001", "有人给你送了花"));
		Intent lock = nextStarted();
		assertEquals(ShowMessageWhenLockActvity.class.getName(), lock.getComponent().getClassName());
		ShowMessageWhenLockActvity onLock = Robolectric.buildActivity(ShowMessageWhenLockActvity.class, lock).setup().get();
		assertEquals("有人给你送了花", ((TextView) onLock.findViewById(R.id.message)).getText().toString());
		assertEquals(LaLockScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(onLock.findViewById(R.id.positiveButton));
		assertTrue(!LaLockScreenActivity.isShowCustomLayer());
		assertEquals(LaMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aPictureLetterIsUploadedAndSent() throws Exception {
		String her = server().addUser("13600001082", "secret10", profile("2", "小桃"));
		enter("13600001081", "阿松");
		String me = server().uidOf("13600001081");
		java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "match81.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);

		// the face comparison hands its picture and result to the chat, which uploads and sends them
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaMessageDetailActivity.class);
		intent.putExtra("toUid", her);
		intent.putExtra("nickname", "小桃");
		intent.putExtra("frompage", "12007");
		intent.putExtra("compareresult", "我们的夫妻相指数是80%");
		intent.putExtra("filepath", picture.getPath());
		LaMessageDetailActivity chat = Robolectric.buildActivity(LaMessageDetailActivity.class, intent).setup().get();
		waitFor(() -> MsgApi.letters(server(), me, her).contains("我们的夫妻相指数是80%"));
		Map<String, String> sent = MsgApi.lastLetter(server(), me, her);
		assertEquals("3", sent.get("type"));
		assertTrue(sent.get("url"), sent.get("url").startsWith("http://127.0.0.1:" + server().getPort() + "/v1/la/pic/"));

		// the chat shows the picture as a letter of its own, sent once the server answered
		final ListView letters = (ListView) chat.findViewById(R.id.la_msg_detail_list);
		waitFor(() -> {
			rows(letters);
			for (int i = 0; i < letters.getChildCount(); i++) {
				View image = letters.getChildAt(i).findViewById(R.id.la_letter_img);
				View sending = letters.getChildAt(i).findViewById(R.id.la_letter_img_progress);
				if (image != null && image.getVisibility() == View.VISIBLE && sending.getVisibility() != View.VISIBLE) {
					return true;
				}
			}
			return false;
		});
	}
}
