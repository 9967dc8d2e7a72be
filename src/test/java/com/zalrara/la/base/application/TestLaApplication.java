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
	 * Each test gets a new application, but HttpTools keeps the context it was first created with
	 * and AppUtils the time of the last tap; both are reset here as a new process would have them.
	 */
	@Override
	public void onCreate() {
		try {
			// the previous test's requests finish first, or their replies would reach this app
			long end = System.currentTimeMillis() + 15000;
			while (requestRunning() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			java.lang.reflect.Field field = app.net2.HttpTools.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
			// made now with this app, so that a request left over from the last test can't make it
			app.net2.HttpTools.getInstance(this);
			// nor has a new process seen a tap yet
			field = app.util.AppUtils.class.getDeclaredField("lastClickTime");
			field.setAccessible(true);
			field.setLong(null, 0L);
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// a new process has not synced the server config yet (its preferences are new too), nor
		// initialised, reported its position or picked a tab
		com.zalrara.la.base.dataprovider.AppConstants.receiverRegistered = false;
		com.zalrara.la.base.dataprovider.AppConstants.initialized = false;
		com.zalrara.la.base.dataprovider.AppConstants2.locationReported = false;
		com.zalrara.la.base.dataprovider.AppConstants2.currentIndicator = 0;
		super.onCreate();
	}

	/** Whether some thread is still in a request (pool threads, or a plain thread a screen started) */
	private static boolean requestRunning() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			String name = entry.getKey().getName();
			if ((name.startsWith("biz-request-") || name.equals("action-dispatcher"))
					&& entry.getKey().getState() != Thread.State.WAITING) {
				return true;
			}
			for (StackTraceElement frame : entry.getValue()) {
				if (frame.getClassName().equals("app.net2.HttpTools")) {
					return true;
				}
			}
		}
		return false;
	}

	public static LaServer server() {
		return server;
	}

	/** A profile of the given sex and nickname, for the server to register a user with */
	public static java.util.Map<String, String> profile(String sex, String nickname) {
		java.util.Map<String, String> p = new java.util.HashMap<String, String>();
		p.put("sex", sex);
		p.put("nickname", nickname);
		return p;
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
		tap(page.findViewById(com.ralnetia.R.id.la_login_btn));
		try {
			try {
				waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
			} catch (AssertionError refused) {
				// a request the last test left running can change the sign key under the first try
				// ("签名已过期"); the user taps again, as on a phone
				tap(page.findViewById(com.ralnetia.R.id.la_login_btn));
				waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
			}
		} catch (AssertionError e) {
			throw new AssertionError("login of " + phone + " did not reach the main screen; last toast: "
					+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; uid saved: "
					+ com.zalrara.la.base.dataprovider.PrefsDataProvider.getPrefString(page, "PREFS_ID_OF_LA"));
		}
		// the main screen connects to IM as the user whose profile the login stored
		String uid = server.uidOf(phone);
		waitFor(() -> uid.equals(com.zalrara.la.base.dataprovider.PrefsDataProvider.getUserInfoValue(page, "uid")));
		return shadowOf(page).getNextStartedActivity();
	}

	/** What the server answers to a call of the app, as broadcast on action */
	public static json.JsonObject reply(String action, Runnable call) {
		final String[] msg = { null };
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				msg[0] = intent.getStringExtra("msg");
			}
		};
		app.registerReceiver(receiver, new android.content.IntentFilter(action));
		call.run();
		waitFor(() -> msg[0] != null);
		app.unregisterReceiver(receiver);
		try {
			return new json.JsonObject(msg[0]);
		} catch (Exception e) {
			throw new IllegalStateException(msg[0], e);
		}
	}

	/** Builds and shows the screen that the given one started */
	public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text a screen's TextView shows */
	public static String text(android.app.Activity page, int id) {
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * A finger's tap that AppUtils.isFastDoubleClick lets through (it drops taps < 500 ms apart):
	 * the view must show on the laid-out screen and have a size
	 */
	public static void tap(android.view.View view) {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
		if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
			fail(name + " can't be tapped: shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight());
		}
		view.performClick();
	}

	/** Taps the main screen's tab at index (0 dating … 3 me) in its indicator bar */
	public static void tapTab(android.app.Activity main, int index) {
		tap(((android.view.ViewGroup) main.findViewById(com.ralnetia.R.id.la_indicator)).getChildAt(index));
	}

	/**
	 * The list's row at position (headers count), scrolled onto the laid-out screen as a finger
	 * scrolls it, where a finger taps it
	 */
	public static android.view.View shownRow(android.widget.ListView list, int position) {
		list.setSelection(position);
		waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * The view id in the newest showing dialog that has one, or null: the main screen behind may
	 * show dialogs of its own (the love tab asks a user without a head to upload one).
	 */
	public static android.view.View inDialog(int id) {
		android.view.View found = null;
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			android.view.View view = dialog.isShowing() ? dialog.findViewById(id) : null;
			found = view != null ? view : found;
		}
		return found;
	}

	/** The message (la_dialog_content) of the newest showing dialog with one, "" when none shows */
	public static String dialogText() {
		android.view.View content = inDialog(com.ralnetia.R.id.la_dialog_content);
		return content == null ? "" : ((android.widget.TextView) content).getText().toString();
	}

	/** Each receiver registered for the action takes this app's own broadcasts only */
	public static void takesOwnBroadcastsOnly(String action) {
		int found = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper receiver
				: shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(action)) {
				found++;
				org.junit.Assert.assertEquals(action, android.content.Context.RECEIVER_NOT_EXPORTED,
						receiver.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
			}
		}
		org.junit.Assert.assertTrue(action, found > 0);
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
		fail("condition not reached in time; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
