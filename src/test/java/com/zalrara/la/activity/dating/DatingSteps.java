package com.zalrara.la.activity.dating;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.logIn;
import static com.zalrara.la.base.application.TestLaApplication.shownRow;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.activity.me.PhoneGallery;
import com.zalrara.la.base.application.TestLaApplication;

/** What a user does on the dating screens, step by step, for the dating job tests */
class DatingSteps {

	static Map<String, String> profile(String sex, String nickname) {
		Map<String, String> p = TestLaApplication.profile(sex, nickname);
		p.put("province", "广东");
		p.put("city", "深圳");
		p.put("strbirthday", "1995-05-05");
		p.put("height", "165");
		return p;
	}

	/** Logs in and opens the main screen (its first tab is the dating tab) */
	static LaMainActivity openMain(String phone, String sex, String nickname) {
		Intent intent = logIn(phone, "secret6", profile(sex, nickname));
		LaMainActivity main = Robolectric.buildActivity(LaMainActivity.class, intent).setup().get();
		settle(1500);
		return main;
	}

	/** Runs the main looper for a while so that the screens' requests come back */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	static void tap(View view) {
		TestLaApplication.tap(view);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The shown view under root whose text is text, or null */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view with text in the newest showing dialog that has one, or null */
	static View inDialogs(String text) {
		View found = null;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			View view = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
			found = view != null ? view : found;
		}
		return found;
	}

	/** The screen the page started last, created from the intent it started it with */
	static <T extends Activity> T next(Activity page, Class<T> type) {
		return Robolectric.buildActivity(type, nextIntent(page, type)).setup().get();
	}

	/** The intent of the next screen of type (any when null) that the page starts */
	static Intent nextIntent(Activity page, Class<?> type) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent started = shadowOf(page).getNextStartedActivity(); started != null && found[0] == null;
					started = found[0] == null ? shadowOf(page).getNextStartedActivity() : null) {
				if (type == null || started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
					found[0] = started;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void tapItem(AdapterView<?> list, int position) {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * A woman releases a competition dating from the dating tab: theme, two photos, time, a place
	 * found by the POI search, subject. Returns the release screen after the submit tap.
	 */
	static LaDatingReleaseActivity release(LaMainActivity main, String subject, String place) throws Exception {
		tap(main.findViewById(R.id.btn_release_dating));
		View ok = inDialogs(main.getString(R.string.la_i_know));
		if (ok != null) {
			tap(ok);
		}
		LaDatingReleaseActivity page = fill(next(main, LaDatingThemeSelectActivity.class), subject, place);
		tap(page.findViewById(R.id.la_btn_confirm_dating));
		return page;
	}

	/** From the theme page: the first theme, then the release screen filled in, before the submit tap */
	static LaDatingReleaseActivity fill(LaDatingThemeSelectActivity themes, String subject, String place) throws Exception {
		tapItem((GridView) themes.findViewById(R.id.la_gv_theme), 0);
		LaDatingReleaseActivity page = next(themes, LaDatingReleaseActivity.class);

		PhoneGallery.install(page);
		GridView photos = (GridView) page.findViewById(R.id.la_gv_photos_dating);
		for (int i = 0; i < 2; i++) {
			final int count = i + 1;
			int add = photos.getAdapter().getCount() - 1;
			PhoneGallery.pickWith(page, () -> photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add),
					PhoneGallery.photo(0xff3366cc + i));
			waitFor(() -> photos.getAdapter().getCount() == count + 1);
		}

		tap(page.findViewById(R.id.la_rl_dating_time));
		tap(page.findViewById(R.id.la_wheel_ok));

		tap(page.findViewById(R.id.la_rl_dating_addr));
		Intent toMap = nextIntent(page, LaDatingLocationActivityGD.class);
		LaDatingLocationActivityGD map = Robolectric.buildActivity(LaDatingLocationActivityGD.class, toMap).setup().get();
		tap(map.findViewById(R.id.la_et_position_go2search));
		Intent toSearch = nextIntent(map, LaDatingPositionSearchActivityGD.class);
		LaDatingPositionSearchActivityGD search = Robolectric.buildActivity(LaDatingPositionSearchActivityGD.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.la_et_position_search)).setText(place);
		ListView found = (ListView) search.findViewById(R.id.la_position_list_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		tap(shownRow(found, 0));
		shadowOf(map).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		shadowOf(page).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		((EditText) page.findViewById(R.id.la_et_dating_content)).setText(subject);
		return page;
	}

	/** The texts the rows of a list show, row by row, each row's shown texts joined by "|" */
	static java.util.List<String> rows(android.widget.ListView list) {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		android.widget.ListAdapter adapter = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		for (int i = headers; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder text = new StringBuilder();
			texts(row, text);
			rows.add(text.toString());
		}
		return rows;
	}

	private static void texts(View view, StringBuilder into) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	/** Whether some row shows all of the texts */
	static boolean shows(android.widget.ListView list, String... texts) {
		for (String row : rows(list)) {
			boolean all = true;
			for (String t : texts) {
				all &= row.contains(t);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/** The released dating's id on the server (the publisher's latest) */
	static int latestDating(String phone) {
		java.util.List<Integer> ids = server.DatingApi.datingsOf(com.zalrara.la.base.application.TestLaApplication.server(),
				com.zalrara.la.base.application.TestLaApplication.server().uidOf(phone));
		return ids.get(ids.size() - 1);
	}

	/** A man taps the dating of the woman named nickname in the dating tab and gets its detail */
	static LaDatingDetailCompetitionActivity openCompetition(LaMainActivity main, String nickname) {
		ListView list = (ListView) main.findViewById(R.id.xlistview_dating);
		waitFor(() -> shows(list, nickname));
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (withText(row, nickname) != null || rowText(row).contains(nickname)) {
				tap(shownRow(list, i));
				break;
			}
		}
		View ok = inDialogs(main.getString(R.string.la_i_know));
		if (ok != null) {
			tap(ok);
		}
		LaDatingDetailCompetitionActivity detail = next(main, LaDatingDetailCompetitionActivity.class);
		waitFor(() -> detail.findViewById(R.id.sv_dating_detail).getVisibility() == View.VISIBLE);
		return detail;
	}

	static String rowText(View row) {
		StringBuilder text = new StringBuilder();
		texts(row, text);
		return text.toString();
	}

	/**
	 * On the gift page opened from the detail's apply button, picks the first gift of the store
	 * and confirms; returns {the gift page, gift name, price shown}.
	 */
	static Object[] applyWithFirstGift(Activity detail, Intent toGifts) {
		com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew gifts = org.robolectric.Robolectric
				.buildActivity(com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew.class, toGifts).setup().get();
		ListView store = (ListView) gifts.findViewById(R.id.listview_gift_store);
		View row = shownRow(store, 0);
		String name = ((TextView) row.findViewById(R.id.tv_gift_name1)).getText().toString();
		String price = ((TextView) row.findViewById(R.id.tv_gift_price1)).getText().toString();
		tap(row.findViewById(R.id.rl_gift1));
		tap(inDialog(R.id.btn_confirm));
		return new Object[] { gifts, name, price };
	}

	/** Logs an existing user in again through the login screen (the phone now becomes the app's user) */
	static void logInAgain(String phone) {
		final com.zalrara.la.activity.login.LaLoginActivity page = Robolectric
				.buildActivity(com.zalrara.la.activity.login.LaLoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.la_login_phonenumber)).setText(phone);
		((EditText) page.findViewById(R.id.la_login_password)).setText("secret6");
		tap(page.findViewById(R.id.la_login_btn));
		String uid = com.zalrara.la.base.application.TestLaApplication.server().uidOf(phone);
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null
				&& uid.equals(com.zalrara.la.base.dataprovider.PrefsDataProvider.getPrefString(page, "PREFS_ID_OF_LA"))
				&& uid.equals(com.zalrara.la.base.dataprovider.PrefsDataProvider.getUserInfoValue(page, "uid")));
	}

	/** A man applies to the dating of the woman named nickname with the first gift of the store */
	static void applyTo(LaMainActivity main, String nickname) {
		LaDatingDetailCompetitionActivity detail = openCompetition(main, nickname);
		tap(detail.findViewById(R.id.la_btn_join));
		Intent toGifts = nextIntent(detail, com.zalrara.la.activity.gift.LaSendGiftDatingApplyActivityNew.class);
		Activity gifts = (Activity) applyWithFirstGift(detail, toGifts)[0];
		waitFor(() -> gifts.isFinishing());
	}

	/** The logged-in woman opens her dating named subject in her datings and agrees to its first applicant */
	static LaMyDatingDetailCompetitionActivity agreeToFirstApplicant(String subject) {
		LaMyDatingActivityFemale mine = Robolectric.buildActivity(LaMyDatingActivityFemale.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.xlistview_dating_mine);
		waitFor(() -> shows(list, subject));
		tap(shownRow(list, list.getHeaderViewsCount()));
		LaMyDatingDetailCompetitionActivity detail = next(mine, LaMyDatingDetailCompetitionActivity.class);
		ListView joined = (ListView) detail.findViewById(R.id.la_joined_list);
		waitFor(() -> joined.getAdapter() != null && joined.getAdapter().getCount() > 0);
		tap(shownRow(joined, 0));
		tap(detail.findViewById(R.id.btn_agree));
		waitFor(() -> "您已同意对方的约会请求，祝你们约会愉快".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		return detail;
	}
}
