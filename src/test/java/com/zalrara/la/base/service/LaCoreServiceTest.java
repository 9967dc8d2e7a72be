package com.zalrara.la.base.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.getui.push.LockReceiver;

@RunWith(RobolectricTestRunner.class)
public class LaCoreServiceTest {

	@Test
	public void startsInForegroundWithItsLockReceiverUntilDestroyed() {
		LaCoreService service = Robolectric.buildService(LaCoreService.class).create().get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(hasLockReceiver(app, Intent.ACTION_SCREEN_OFF));

		service.onDestroy();
		assertFalse(hasLockReceiver(app, Intent.ACTION_SCREEN_OFF));
	}

	private static boolean hasLockReceiver(ShadowApplication app, String action) {
		for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof LockReceiver && wrapper.getIntentFilter().hasAction(action)) {
				return true;
			}
		}
		return false;
	}
}
