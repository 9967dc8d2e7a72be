package com.zalrara.la.base.fragment;

import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.tapTab;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.love.LaScreeningActivity;
import com.zalrara.la.activity.me.LaHeadEditActivity;
import com.zalrara.la.activity.me.LaOthersHomePageActivity;
import com.zalrara.la.activity.me.PhoneGallery;
import com.zalrara.la.base.application.TestLaApplication;

import app.util.BizUtil;

/** The love tab: other users from the main list, paged, each opening its home page; notices and the head prompt. */
@RunWith(RobolectricTestRunner.class)
public class LaLoveTabTest {

	private static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("strbirthday", "1995-05-05");
		return p;
	}

	/** The user rows the love tab shows, by their nickname views */
	private static List<TextView> rows(View view) {
		List<TextView> found = new ArrayList<TextView>();
		if (view.getId() == R.id.la_love_nickname && view.getVisibility() == View.VISIBLE) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(rows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	private static List<String> names(View view) {
		List<String> names = new ArrayList<String>();
		for (TextView t : rows(view)) {
			names.add(t.getText().toString());
		}
		return names;
	}

	/** The notice dialog showing title, or null */
	private static Dialog shownDialogTitled(String title) {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) shown.findViewById(R.id.tv_dlog_title);
			if (shown.isShowing() && text != null && text.getText().toString().equals(title)) {
				return shown;
			}
		}
		return null;
	}

	/** Empties the record of started screens */
	private static void startedSoFar() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static LaMainActivity openLoveTab(Intent intent) {
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		tapTab(main, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void loveTabListsOtherUsersPagesAndOpensTheirHomePages() throws Exception {
		List<String> uids = new ArrayList<String>();
		for (int i = 1; i <= 13; i++) {
			uids.add(server().addUser("136400002" + (10 + i), "secret1", profile("2", "丽" + i)));
		}
		server().addUser("13640000230", "secret1", profile("1", "男甲"));
		Intent intent = logIn("13640000201", "secret1", profile("1", "阿伟"));
		LaMainActivity main = openLoveTab(intent);
		final View love = main.fragments[1].getView();

		// the first page: the twelve newest women, the newest first
		waitFor(() -> names(love).contains("丽13"));
		List<String> shown = names(love);
		assertEquals(12, shown.size());
		for (int i = 2; i <= 13; i++) {
			assertTrue(shown.contains("丽" + i));
		}
		assertFalse(shown.contains("丽1"));
		assertFalse(shown.contains("男甲"));
		assertEquals((java.time.Year.now().getValue() - 1995) + "岁",
				((TextView) ((View) rows(love).get(0).getParent()).findViewById(R.id.la_love_age)).getText().toString());

		// the footer loads the next page
		ViewGroup container = (ViewGroup) ((ViewGroup) love.findViewById(R.id.xlistview)).getChildAt(0);
		tap(container.getChildAt(container.getChildCount() - 1));
		waitFor(() -> names(love).contains("丽1"));
		assertFalse(names(love).contains("男甲"));

		// a user's picture opens that user's home page
		TextView row = null;
		for (TextView t : rows(love)) {
			if (t.getText().toString().equals("丽5")) {
				row = t;
			}
		}
		startedSoFar();
		tap(((View) row.getParent()).findViewById(R.id.la_love_userhead));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaOthersHomePageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uids.get(4), next.getStringExtra("toUid"));

		// the screening entry
		tap(love.findViewById(R.id.btn_nav_left));
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaScreeningActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loveTabShowsTheCountOfAUsersAlbumPhotos() throws Exception {
		logIn("13640000250", "secret1", profile("2", "小琪"));
		final android.content.Context app = RuntimeEnvironment.getApplication();
		for (int type = 0; type <= 1; type++) {
			final int pictype = type;
			final String photo = PhoneGallery.photo(0xFF3366CC + type).getPath();
			TestLaApplication.reply("com.ralnetia.test_upload", () -> BizUtil.getInstance().uploadPics(app, "", "", photo,
					"photo.png", "image/png", pictype, "com.ralnetia.test_upload"));
		}

		// one public and one private photo and no head: her row counts the one public photo
		final View love = openLoveTab(logIn("13640000251", "secret1", profile("1", "阿凯"))).fragments[1].getView();
		waitFor(() -> names(love).contains("小琪"));
		for (TextView t : rows(love)) {
			if (t.getText().toString().equals("小琪")) {
				assertEquals("1", ((TextView) ((View) t.getParent()).findViewById(R.id.la_love_photo_num)).getText().toString());
			}
		}
	}

	@Test
	public void loveTabShowsTheNewestNoticeOrAsksForAHeadPicture() throws Exception {
		Map<String, String> withHead = profile("2", "小雅");
		withHead.put("picurl", "http://127.0.0.1:" + server().getPort() + "/v1/la/pic/none.png");
		Intent intent = logIn("13640000240", "secret1", withHead);
		openLoveTab(intent);
		waitFor(() -> shownDialogTitled("欢迎加入") != null);
		final Dialog notice = shownDialogTitled("欢迎加入");
		assertEquals("完善资料、上传头像，让更多的人认识你。",
				((TextView) notice.findViewById(R.id.tv_dlog_content)).getText().toString());
		notice.dismiss();

		// without a head picture (the last one was turned down) the tab asks for one
		Map<String, String> noHead = profile("1", "小林");
		noHead.put("headpicstatus", "2");
		intent = logIn("13640000241", "secret1", noHead);
		LaMainActivity main = openLoveTab(intent);
		waitFor(() -> shownDialogTitled("上传头像") != null);
		Dialog ask = shownDialogTitled("上传头像");
		startedSoFar();
		tap(ask.findViewById(R.id.btn_dlog_obtain));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaHeadEditActivity.class.getName(), next.getComponent().getClassName());
	}
}
