package com.zalrara.la.activity.love;

import static com.zalrara.la.base.application.TestLaApplication.next;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.msg.ChatMessage;
import com.zalrara.la.activity.msg.LaMessageDetailActivity;
import com.zalrara.la.activity.recharge.LaOpenVipByCoinActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.view.widgets.WheelView;

import app.util.AppUtils;
import server.MsgApi;

/** Screening and the face comparison, from the screens a user reaches them by. */
@RunWith(RobolectricTestRunner.class)
public class LaScreeningJobsTest {

	private static Map<String, String> profile(String sex, String nickname, String province, String birthday) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("height", "165");
		p.put("province", province);
		p.put("city", province.equals("北京") ? "海淀" : province);
		p.put("strbirthday", birthday);
		return p;
	}

	/** Logs a registered user in through the login screen; returns the main screen it opened, loaded */
	private static LaMainActivity logInAs(String phone, String password) throws InterruptedException {
		Thread.sleep(600);
		AppConstants.receiverRegistered = false;
		final LaLoginActivity page = Robolectric.buildActivity(LaLoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.la_login_phonenumber)).setText(phone);
		((EditText) page.findViewById(R.id.la_login_password)).setText(password);
		tap(page.findViewById(R.id.la_login_btn));
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, shadowOf(page).getNextStartedActivity())
				.setup().get();
		waitFor(() -> PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "la_share_url_beans_config")
				.length() > 0);
		return main;
	}

	/** The screening screen, reached from the love tab's title button */
	private static LaScreeningActivity screening(LaMainActivity main) throws InterruptedException {
		tapTab(main, 1);
		shadowOf(Looper.getMainLooper()).idle();
		tap(main.fragments[1].getView().findViewById(R.id.btn_nav_left));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!LaScreeningActivity.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return Robolectric.buildActivity(LaScreeningActivity.class, open).setup().get();
	}

	/** Turns the screen's wheels to the given items and confirms them */
	private static void pick(LaScreeningActivity page, int row, int first, int second) throws InterruptedException {
		tap(page.findViewById(row));
		((WheelView) page.findViewById(R.id.la_wheel_first)).setCurrentItem(first);
		if (second >= 0) {
			((WheelView) page.findViewById(R.id.la_wheel_second)).setCurrentItem(second);
		}
		tap(page.findViewById(R.id.la_wheel_ok));
	}

	/** Confirms the conditions and opens the result screen they start */
	private static LaScreeningContentActivity search(LaScreeningActivity page) throws InterruptedException {
		tap(page.findViewById(R.id.btn_nav_right));
		Intent results = shadowOf(page).getNextStartedActivity();
		assertEquals(LaScreeningContentActivity.class.getName(), results.getComponent().getClassName());
		return Robolectric.buildActivity(LaScreeningContentActivity.class, results).setup().get();
	}

	/** The result rows the list shows */
	private static List<View> rows(LaScreeningContentActivity results) {
		ListView list = (ListView) results.findViewById(R.id.xlistview);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.tv_name) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static List<String> names(List<View> rows) {
		List<String> names = new ArrayList<String>();
		for (View row : rows) {
			names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void screeningListsTheUsersTheServerSelectsAndOpensTheirProfiles() throws Exception {
		int year = java.time.Year.now().getValue();
		String lan = server().addUser("13620000002", "secret1", profile("2", "兰兰", "北京", (year - 26) + "-03-01"));
		server().addUser("13620000003", "secret1", profile("2", "海燕", "上海", (year - 26) + "-03-01"));
		server().addUser("13620000004", "secret1", profile("2", "秀梅", "北京", (year - 40) + "-03-01"));
		server().addUser("13620000005", "secret1", profile("1", "大刚", "北京", (year - 26) + "-03-01"));
		server().addUser("13620000001", "secret1", profile("1", "阿明", "北京", "1990-01-01"));
		LaScreeningActivity page = screening(logInAs("13620000001", "secret1"));

		// women in 北京 aged 24 to 28
		int province = AppUtils.getProvinceIndex("北京");
		pick(page, R.id.rl_address, province, AppUtils.getCityIndex(province, "海淀"));
		assertEquals("北京 海淀", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
		pick(page, R.id.rl_age, 2, -1);
		assertEquals("24-28岁", ((TextView) page.findViewById(R.id.tv_age)).getText().toString());
		final LaScreeningContentActivity results = search(page);
		waitFor(() -> rows(results).size() > 0);
		assertEquals(java.util.Arrays.asList("兰兰"), names(rows(results)));
		assertTrue(((TextView) rows(results).get(0).findViewById(R.id.tv_people)).getText().toString()
				.startsWith("26岁   165cm   北京"));

		// her row opens her profile
		tap(rows(results).get(0));
		Intent open = shadowOf(results).getNextStartedActivity();
		assertEquals(LaOthersHomePageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(lan, open.getStringExtra("toUid"));
		final LaOthersHomePageActivity home = Robolectric.buildActivity(LaOthersHomePageActivity.class, open).setup().get();
		waitFor(() -> home.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) home.findViewById(R.id.la_userinfo_nickname)).getText().toString().contains("兰兰"));
	}

	@Test
	public void aWheelLetGoPastHalfAnItemSettlesOnTheNextItem() throws Exception {
		server().addUser("13620000011", "secret1", profile("1", "阿亮", "北京", "1990-01-01"));
		LaScreeningActivity page = screening(logInAs("13620000011", "secret1"));
		tap(page.findViewById(R.id.rl_age));
		WheelView wheel = (WheelView) page.findViewById(R.id.la_wheel_first);
		wheel.setCurrentItem(1);

		// the finger moves the age wheel up by seven tenths of an item (16sp text) and rests before letting go
		float item = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, page.getResources().getDisplayMetrics()) * 2.4f);
		long t = SystemClock.uptimeMillis();
		float y = 200 - item * 0.7f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			wheel.computeScroll();
		}
		tap(page.findViewById(R.id.la_wheel_ok));
		assertEquals("24-28岁", ((TextView) page.findViewById(R.id.tv_age)).getText().toString());
	}

	@Test
	public void theVipConditionsOfScreeningAreRefusedToOthersAndVipIsOffered() throws Exception {
		Map<String, String> her = profile("2", "美玲", "北京", "1996-03-01");
		her.put("hashouse", "1");
		server().addUser("13620000007", "secret1", her);
		server().addUser("13620000006", "secret1", profile("1", "阿东", "北京", "1990-01-01"));
		LaScreeningActivity page = screening(logInAs("13620000006", "secret1"));

		// whether she has a house is a VIP condition
		pick(page, R.id.rl_hashouse, 1, -1);
		final LaScreeningContentActivity results = search(page);
		// the main screen behind may show dialogs of its own: the refusal is the one asking for VIP
		final android.app.Dialog[] refusal = new android.app.Dialog[1];
		waitFor(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				TextView content = d.isShowing() ? (TextView) d.findViewById(R.id.la_dialog_content) : null;
				if (content != null && content.getText().toString().contains("会员")) {
					refusal[0] = d;
				}
			}
			return refusal[0] != null;
		});
		assertEquals(0, rows(results).size());
		tap(refusal[0].findViewById(R.id.la_btn_right));
		assertEquals(LaOpenVipByCoinActivity.class.getName(),
				shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	/** A PNG of 80×80 whose left (vertical) or top (not vertical) half is dark and the rest light */
	private static byte[] halves(boolean vertical) throws Exception {
		BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 80; y++) {
			for (int x = 0; x < 80; x++) {
				boolean dark = vertical ? x < 40 : y < 40;
				image.setRGB(x, y, dark ? 0x202020 : 0xE0E0E0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void faceCompareShowsTheScoreTheServerComputesAndTellsHerWithItsPicture() throws Exception {
		String her = server().addUser("13620000009", "secret1", profile("2", "晓雪", "北京", "1996-03-01"));
		server().setHead(her, halves(false));
		String me = server().addUser("13620000008", "secret1", profile("1", "阿峰", "北京", "1990-01-01"));
		server().setHead(me, halves(true));
		logInAs("13620000008", "secret1");

		// her home page's match button opens the screen with my head and her profile
		Intent toHome = new Intent(RuntimeEnvironment.getApplication(), LaOthersHomePageActivity.class);
		toHome.putExtra("toUid", her).putExtra("requestsource", "12003");
		final LaOthersHomePageActivity home = Robolectric.buildActivity(LaOthersHomePageActivity.class, toHome).setup().get();
		waitFor(() -> home.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		tap(home.findViewById(R.id.iv_lovers_match));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(LaFaceCompareActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(server().userData(me).get("picurl"), open.getStringExtra("fromPicUrl"));
		final Activity compare = Robolectric.buildActivity(LaFaceCompareActivity.class, open).setup().get();

		// the scan runs at least 9 s; the halves agree on half of the 8×8 cells: 50 + 32 × 49 / 64
		final TextView grade = (TextView) compare.findViewById(R.id.la_match_grade);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return grade.getText().length() > 0;
		});
		assertEquals("匹配度 74 分", grade.getText().toString());

		// 告诉Ta opens the chat with her, which sends her the result as a picture letter
		tap(compare.findViewById(R.id.la_match_tell_him));
		next(compare, LaMessageDetailActivity.class);
		waitFor(() -> MsgApi.lastLetter(server(), me, her) != null);
		Map<String, String> letter = MsgApi.lastLetter(server(), me, her);
		assertEquals("3", letter.get("type"));
		assertEquals("我们的夫妻相指数是74%", letter.get("content"));
		assertTrue(letter.get("url"), letter.get("url").endsWith(".jpg"));

		// it reaches her by IM: her chat with me shows it as a received picture from its address
		LaMainActivity hers = logInAs("13620000009", "secret1");
		tapTab(hers, 2);
		final ListView chats = (ListView) hers.findViewById(R.id.xlistview_msg);
		waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > chats.getHeaderViewsCount() + chats.getFooterViewsCount());
		tap(TestLaApplication.shownRow(chats, chats.getHeaderViewsCount()));
		final ListView letters = (ListView) next(hers, LaMessageDetailActivity.class).findViewById(R.id.la_msg_detail_list);
		final int[] picture = { -1 };
		waitFor(() -> {
			for (int i = 0; i < letters.getCount() && letters.getAdapter() != null; i++) {
				if (letters.getAdapter().getItemViewType(i) == 3) {
					picture[0] = i;
				}
			}
			return picture[0] >= 0;
		});
		assertEquals(letter.get("url"), ((ChatMessage) letters.getItemAtPosition(picture[0])).getToProvince());
		View image = TestLaApplication.shownRow(letters, picture[0]).findViewById(R.id.la_letter_img);
		assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
	}
}
