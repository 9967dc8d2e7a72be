package com.zalrara.la.base.application;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import server.LaServer;

/**
 * Robolectric uses this in place of LaApplication in tests: before the app starts, the server
 * replacement runs on a free port and the app's server setting points at it (unless the caller,
 * like the start command, has already set one).
 */
public class TestLaApplication extends LaApplication {

	private static LaServer server;

	static {
		if (System.getProperty("la.server.port") == null) {
			try {
				server = LaServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("la.server.port", String.valueOf(server.getPort()));
		}
	}

	/**
	 * Each test gets a new application, but HttpTools keeps the context it was first created with;
	 * it is dropped here so that each test's requests use that test's preferences.
	 */
	@Override
	public void onCreate() {
		try {
			java.lang.reflect.Field field = app.net2.HttpTools.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	public static LaServer server() {
		return server;
	}

	/**
	 * A user registered on the server with profile, logged in through the login screen as a user
	 * would; returns the intent of the main screen that the login opened.
	 */
	public static android.content.Intent logIn(String phone, String password, java.util.Map<String, String> profile) {
		server.addUser(phone, password, profile);
		final com.zalrara.la.activity.login.LaLoginActivity page = org.robolectric.Robolectric
				.buildActivity(com.zalrara.la.activity.login.LaLoginActivity.class).setup().get();
		((android.widget.EditText) page.findViewById(com.ralnetia.R.id.la_login_phonenumber)).setText(phone);
		((android.widget.EditText) page.findViewById(com.ralnetia.R.id.la_login_password)).setText(password);
		page.findViewById(com.ralnetia.R.id.la_login_btn).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds; requests run on background threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		fail("condition not reached in time");
	}
}
