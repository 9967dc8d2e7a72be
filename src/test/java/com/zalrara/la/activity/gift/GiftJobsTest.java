package com.zalrara.la.activity.gift;

import static com.zalrara.la.base.application.TestLaApplication.dialogText;
import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.loading.LaSplashActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.activity.recharge.LaCoinsExchangeActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import server.GiftApi;

/** The gift jobs: sending a gift, received gifts, sent gifts and the cabinet; phones 1367000xxxx */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("province", "北京");
		return p;
	}

	/**
	 * Starts the app (the splash screen fetches the configuration with the gift catalogue), logs
	 * in through the login screen and opens the main screen
	 */
	private static LaMainActivity enter(String phone, String sex, String nickname) {
		final LaSplashActivity splash = Robolectric.buildActivity(LaSplashActivity.class).setup().get();
		waitFor(() -> PrefsDataProvider.getPrefString(splash, "APPSERVER_DEFAULT_CONFIG").contains("la_base_gift_male"));
		Intent main = logIn(phone, "secret7", profile(sex, nickname));
		return Robolectric.buildActivity(LaMainActivity.class, main).setup().get();
	}

	/** Another user's home page, once it shows the profile */
	private static LaOthersHomePageActivity homePage(String uid) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LaOthersHomePageActivity.class);
		intent.putExtra("toUid", uid);
		intent.putExtra("requestsource", "12003");
		final LaOthersHomePageActivity home = Robolectric.buildActivity(LaOthersHomePageActivity.class, intent).setup().get();
		waitFor(() -> home.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return home;
	}

	/** The gift screen as the send button of another user's home page opens it */
	private static LaSendGiftActivityNew openSendGift(String toUid, String page) {
		LaOthersHomePageActivity home = homePage(toUid);
		// the gift row has its own send button once she has gifts
		View send = home.findViewById(R.id.btn_send_gift);
		tap(send.getVisibility() == View.VISIBLE ? send : home.findViewById(R.id.btn_send_gift1));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LaSendGiftActivityNew.class.getName(), intent.getComponent().getClassName());
		if (page != null) {
			intent.putExtra("page", page);
		}
		return Robolectric.buildActivity(LaSendGiftActivityNew.class, intent).setup().get();
	}

	/** The cell of a shown row of list (laid out as on a phone) whose view nameId shows name */
	private static View cell(final ListView list, final int cellId, final int nameId, final String name) {
		final View[] found = new View[1];
		waitFor(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 720, 1280);
			for (int i = 0; i < list.getChildCount(); i++) {
				View cell = list.getChildAt(i).findViewById(cellId);
				if (cell != null && cell.getVisibility() == View.VISIBLE && name.equals(text(cell, nameId))) {
					found[0] = cell;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the gift showing name in list, then the confirm dialog's confirm button */
	private static void choose(ListView list, int cellId, int nameId, String name) {
		tap(cell(list, cellId, nameId, name));
		assertEquals(name, ((TextView) inDialog(R.id.tv_gift_name)).getText().toString());
		tap(inDialog(R.id.btn_confirm));
	}

	/** Job 1 as a man would do it on a woman's home page; returns the two uids (sender, receiver) */
	private static String[] sendRose(String myPhone, String herPhone) {
		String her = server().addUser(herPhone, "secret7", profile("2", "小美" + herPhone.substring(9)));
		enter(myPhone, "1", "阿强" + myPhone.substring(9));
		String me = server().uidOf(myPhone);
		server().creditCoins(me, 25);
		final LaSendGiftActivityNew page = openSendGift(her, null);
		choose((ListView) page.findViewById(R.id.listview_gift_store), R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰");
		waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		return new String[] { me, her };
	}

	@Test
	public void sendingAGiftPaysItsPriceAndRecordsItForTheReceiver() {
		String her = server().addUser("13670000002", "secret7", profile("2", "小美"));
		enter("13670000001", "1", "阿强");
		String me = server().uidOf("13670000001");
		server().creditCoins(me, 25);
		final LaSendGiftActivityNew page = openSendGift(her, null);

		ListView store = (ListView) page.findViewById(R.id.listview_gift_store);
		View rose = cell(store, R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰");
		assertEquals("10", text(rose, R.id.tv_gift_price1));
		assertEquals("30", text(cell(store, R.id.rl_gift2, R.id.tv_gift_name2, "巧克力"), R.id.tv_gift_price2));

		choose(store, R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰");
		waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("玫瑰", shadowOf(page).getResultIntent().getStringExtra("giftname"));
		assertEquals("15", server().userData(me).get("coins"));
		// her home page now shows the gift she received
		LaOthersHomePageActivity home = homePage(her);
		assertEquals("1", text(home.getWindow().getDecorView(), R.id.la_gift_num1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_send_gift1).getVisibility());
	}

	@Test
	public void receivedGiftsListTheGiftWithItsSenderAndOpenTheSendersHomePage() throws Exception {
		String[] uids = sendRose("13670000011", "13670000012");
		LaMainActivity main = enter("13670000012", "2", "小美12");
		// the gift came to her by IM too: the messages tab lists him, and the chat shows the gift
		tapTab(main, 2);
		ListView msgs = (ListView) main.findViewById(R.id.xlistview_msg);
		View sender = cell(msgs, R.id.tv_name, R.id.tv_name, "阿强11");
		while (sender.getParent() != msgs) {
			sender = (View) sender.getParent();
		}
		tap(sender);
		LaMessageDetailActivity chat = Robolectric.buildActivity(LaMessageDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		cell((ListView) chat.findViewById(R.id.la_msg_detail_list), R.id.la_letter_gif_name, R.id.la_letter_gif_name,
				"阿强11 送给你一份价值 10 金币的玫瑰");

		final LaReceivedGiftGroupActivityFemale group = Robolectric.buildActivity(LaReceivedGiftGroupActivityFemale.class)
				.setup().get();
		ListView groups = (ListView) group.findViewById(R.id.xlistview_gift_received);
		View rose = cell(groups, R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰");
		assertEquals("1", text(rose, R.id.la_gift_num1));

		tap(group.findViewById(R.id.btn_view_detail));
		Intent detail = shadowOf(group).getNextStartedActivity();
		assertEquals(LaReceivedGiftListActivityFemale.class.getName(), detail.getComponent().getClassName());
		LaReceivedGiftListActivityFemale list = Robolectric.buildActivity(LaReceivedGiftListActivityFemale.class, detail)
				.setup().get();
		View row = cell((ListView) list.findViewById(R.id.xlistview_gift_received), R.id.rl_gift_item, R.id.la_gift_nickname, "阿强11");
		assertEquals("玫瑰", text(row, R.id.la_gift_name));
		assertEquals("10金币", text(row, R.id.la_gift_price));

		tap(row);
		Intent home = shadowOf(list).getNextStartedActivity();
		assertEquals(LaOthersHomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(uids[0], home.getStringExtra("toUid"));

		// anyone's received gifts, as the gift row of her home page opens them
		Intent others = new Intent(list, LaOthersReceivedGiftActivity.class);
		others.putExtra("uid", uids[1]);
		others.putExtra("nickname", "小美12");
		LaOthersReceivedGiftActivity hers = Robolectric.buildActivity(LaOthersReceivedGiftActivity.class, others).setup()
				.get();
		assertEquals("1", text(cell((ListView) hers.findViewById(R.id.xlistview_gift_others), R.id.rl_gift1,
				R.id.tv_gift_name1, "玫瑰"),
				R.id.la_gift_num1));
	}

	@Test
	public void sentGiftsListTheGiftWithItsReceiver() throws Exception {
		sendRose("13670000021", "13670000022");

		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LaSendedGiftGroupActivityMale.class);
		intent.putExtra("page", "cabinet");
		final LaSendedGiftGroupActivityMale group = Robolectric.buildActivity(LaSendedGiftGroupActivityMale.class, intent)
				.setup().get();
		tap(group.findViewById(R.id.title_gift_sended));
		View rose = cell((ListView) group.findViewById(R.id.xlistview_gift_sended), R.id.rl_gift1,
				R.id.tv_gift_name1, "玫瑰");
		assertEquals("1", text(rose, R.id.la_gift_num1));

		tap(group.findViewById(R.id.btn_view_detail));
		Intent detail = shadowOf(group).getNextStartedActivity();
		assertEquals(LaSendedGiftListActivityMale.class.getName(), detail.getComponent().getClassName());
		LaSendedGiftListActivityMale list = Robolectric.buildActivity(LaSendedGiftListActivityMale.class, detail).setup()
				.get();
		View row = cell((ListView) list.findViewById(R.id.xlistview_gift_sended), R.id.rl_gift_item, R.id.la_gift_nickname, "小美22");
		assertEquals("玫瑰", text(row, R.id.la_gift_name));
		assertEquals("10金币", text(row, R.id.la_gift_price));
	}

	@Test
	public void pullingTheSentTabDownShowsAGiftSentSince() {
		String[] uids = sendRose("13670000051", "13670000052");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LaSendedGiftGroupActivityMale.class);
		intent.putExtra("page", "cabinet");
		LaSendedGiftGroupActivityMale group = Robolectric.buildActivity(LaSendedGiftGroupActivityMale.class, intent)
				.setup().get();
		tap(group.findViewById(R.id.title_gift_sended));
		final ListView sent = (ListView) group.findViewById(R.id.xlistview_gift_sended);
		assertEquals("1", text(cell(sent, R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰"), R.id.la_gift_num1));

		final LaSendGiftActivityNew page = openSendGift(uids[1], null);
		choose((ListView) page.findViewById(R.id.listview_gift_store), R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰");
		waitFor(() -> page.isFinishing());
		((com.zalrara.la.view.widgets.LaXListView) sent).startRefresh(100);
		waitFor(() -> "2".equals(text(cell(sent, R.id.rl_gift1, R.id.tv_gift_name1, "玫瑰"), R.id.la_gift_num1)));
	}

	@Test
	public void aGiftFromTheCabinetCostsNoCoinsAndLeavesTheCabinet() {
		String her = server().addUser("13670000032", "secret7", profile("2", "小美32"));
		enter("13670000031", "1", "阿强31");
		String me = server().uidOf("13670000031");
		GiftApi.stockCabinet(server(), me, 3, 1);

		// my gifts: the cabinet tab shows what the cabinet holds
		Intent mine = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LaSendedGiftGroupActivityMale.class);
		mine.putExtra("page", "cabinet");
		LaSendedGiftGroupActivityMale group = Robolectric.buildActivity(LaSendedGiftGroupActivityMale.class, mine).setup()
				.get();
		assertEquals("1", text(cell((ListView) group.findViewById(R.id.xlistview_gift_cabinet), R.id.rl_gift1,
				R.id.tv_gift_name1, "香水"), R.id.la_gift_num1));

		final LaSendGiftActivityNew page = openSendGift(her, "cabinet");
		ListView cabinet = (ListView) page.findViewById(R.id.listview_gift_cabinet);
		View perfume = cell(cabinet, R.id.rl_gift1, R.id.tv_gift_name1, "香水");
		assertEquals("1", text(perfume, R.id.la_gift_num1));
		assertEquals("100", text(perfume, R.id.tv_gift_price1));

		choose(cabinet, R.id.rl_gift1, R.id.tv_gift_name1, "香水");
		waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(0, GiftApi.cabinetCount(server(), me, 3));
		assertNull(server().userData(me).get("coins"));

		// the cabinet is empty now: a second opening shows its empty hint
		final LaSendGiftActivityNew again = openSendGift(her, "cabinet");
		waitFor(() -> again.findViewById(R.id.empty_tv_cabinet).getVisibility() == View.VISIBLE);
	}

	@Test
	public void withoutEnoughCoinsTheGiftIsRefusedAndCoinsAreOffered() {
		String her = server().addUser("13670000042", "secret7", profile("2", "小美42"));
		enter("13670000041", "1", "阿强41");
		String me = server().uidOf("13670000041");
		server().creditCoins(me, 20);
		final LaSendGiftActivityNew page = openSendGift(her, null);

		choose((ListView) page.findViewById(R.id.listview_gift_store), R.id.rl_gift2, R.id.tv_gift_name2, "巧克力");
		waitFor(() -> inDialog(R.id.la_dialog_content) != null);
		assertEquals(page.getString(R.string.beans_not_enough_gift, "20", 30), dialogText());
		assertEquals("20", server().userData(me).get("coins"));

		tap(inDialog(R.id.la_btn_left));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LaCoinsExchangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
