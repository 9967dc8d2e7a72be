package com.zalrara.la.activity.login;

import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.takesOwnBroadcastsOnly;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

@RunWith(RobolectricTestRunner.class)
public class LaLoginActivityTest {

	private static Map<String, String> profile() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("sex", "1");
		p.put("nickname", "阿明");
		return p;
	}

	private static LaLoginActivity loginWith(String phone, String password) {
		LaLoginActivity page = Robolectric.buildActivity(LaLoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.la_login_phonenumber)).setText(phone);
		((EditText) page.findViewById(R.id.la_login_password)).setText(password);
		tap(page.findViewById(R.id.la_login_btn));
		return page;
	}

	@Test
	public void loginOpensMainScreenAndKeepsTheAccount() {
		final String uid = server().addUser("13800000001", "secret1", profile());
		final LaLoginActivity page = loginWith("13800000001", "secret1");
		// another app can't hand the page a login reply
		takesOwnBroadcastsOnly("com.ralnetia.action_la_login");

		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LaMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, PrefsDataProvider.getPrefString(page, "PREFS_ID_OF_LA"));
		assertEquals("阿明", PrefsDataProvider.getUserInfoValue(page, "nickname"));
	}

	@Test
	public void wrongPasswordAndUnknownPhoneShowTheServersReason() {
		server().addUser("13800000002", "secret2", profile());
		LaLoginActivity page = loginWith("13800000002", "wrong22");
		waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivity());

		loginWith("13899999999", "secret2");
		waitFor(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LaLoginActivity page = loginWith("", "secret1");
		assertEquals(page.getString(R.string.la_account_erro_isnull), ShadowToast.getTextOfLatestToast());
		loginWith("13800000003", "");
		assertEquals(page.getString(R.string.la_pwd_isnull_str), ShadowToast.getTextOfLatestToast());
		loginWith("13800000003", "123");
		assertEquals(page.getString(R.string.la_pwd_len_error), ShadowToast.getTextOfLatestToast());
	}
}
