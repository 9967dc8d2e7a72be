package com.zalrara.la.activity.loading;

import static com.zalrara.la.base.application.TestLaApplication.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.Rc4Cipher;

import com.ralnetia.R;
import com.zalrara.la.activity.login.LaLoginActivity;
import com.zalrara.la.activity.login.LaSexActivity;
import com.zalrara.la.activity.login.LaStartActivity;
import com.zalrara.la.base.application.TestLaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.service.LaCoreService;
import com.zalrara.la.view.widgets.ScrollLayout;

/** The start job: launcher → guide pages → start page → login page. */
@RunWith(RobolectricTestRunner.class)
public class LaSplashActivityTest {

	@Test
	public void firstRunShowsGuidePagesThenStartPage() {
		// the application's main-process set-up ran
		assertTrue(ImageLoader.getInstance().isInited());
		LaSplashActivity splash = Robolectric.buildActivity(LaSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ScrollLayout pages = (ScrollLayout) splash.findViewById(R.id.ScrollLayout);
		LinearLayout indicator = (LinearLayout) splash.findViewById(R.id.llayout);
		assertTrue(pages.getChildCount() > 1);
		assertFalse(indicator.getChildAt(0).isEnabled());
		assertTrue(indicator.getChildAt(1).isEnabled());

		splash.OnViewChange(1);
		assertTrue(indicator.getChildAt(0).isEnabled());
		assertFalse(indicator.getChildAt(1).isEnabled());

		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(LaCoreService.class.getName(), service.getComponent().getClassName());

		tap(splash.findViewById(R.id.iv_start_now));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LaStartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		LaStartActivity start = Robolectric.buildActivity(LaStartActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.la_register_btn).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.la_login_btn).getVisibility());
	}

	@Test
	public void laterRunWithoutAccountOpensStartPageAndItsLogin() {
		// a later run: this version of the app has run before
		PrefsDataProvider.setPrefString(RuntimeEnvironment.getApplication(), "DfineV", "5.0.0");
		PrefsDataProvider.setPrefBoolean(RuntimeEnvironment.getApplication(), "la_jkey_first_login", false);
		LaSplashActivity splash = Robolectric.buildActivity(LaSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LaStartActivity.class.getName(), next.getComponent().getClassName());

		LaStartActivity start = Robolectric.buildActivity(LaStartActivity.class, next).setup().get();
		tap(start.findViewById(R.id.la_login_btn));
		Intent login = shadowOf(start).getNextStartedActivity();
		assertEquals(LaLoginActivity.class.getName(), login.getComponent().getClassName());

		LaLoginActivity page = Robolectric.buildActivity(LaLoginActivity.class, login).setup().get();
		assertNotNull((EditText) page.findViewById(R.id.la_login_phonenumber));
		assertNotNull((EditText) page.findViewById(R.id.la_login_password));
	}

	/** Auto-login: a later start with a saved account goes straight on, as the server's answer says. */
	private static String startWithSavedAccount(String uid, String password) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		PrefsDataProvider.setPrefString(app, "DfineV", "5.0.0");
		PrefsDataProvider.setPrefBoolean(app, "la_jkey_first_login", false);
		PrefsDataProvider.setPrefString(app, "PREFS_ID_OF_LA", uid);
		PrefsDataProvider.setPrefString(app, "PREFS_PASSWORD_OF_LA", Rc4Cipher.encryptAndEncode(password, "YOUR_PASSWORD_KEY"));
		final LaSplashActivity splash = Robolectric.buildActivity(LaSplashActivity.class).setup().get();
		TestLaApplication.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void savedAccountLogsInToTheMainScreenOrTheSexPageWhenProfileIsMissing() {
		Map<String, String> profile = new HashMap<String, String>();
		profile.put("sex", "2");
		profile.put("nickname", "小雨");
		String uid = TestLaApplication.server().addUser("13800000011", "secret11", profile);
		assertEquals(LaMainActivity.class.getName(), startWithSavedAccount(uid, "secret11"));
		assertEquals(2, PrefsDataProvider.getPrefInt(RuntimeEnvironment.getApplication(), "PREFS_SEX_OF_LA"));

		String newUid = TestLaApplication.server().addUser("13800000012", "secret12", Collections.<String, String>emptyMap());
		assertEquals(LaSexActivity.class.getName(), startWithSavedAccount(newUid, "secret12"));
	}
}
