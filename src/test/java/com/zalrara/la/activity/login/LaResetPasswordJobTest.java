package com.zalrara.la.activity.login;

import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.activity.loading.LaMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LaResetPasswordJobTest {

	/** Opens the reset screen as the login screen's "forgot password" does, fills it in and taps next */
	private static LaResetPasswordActivity resetWith(String phone, String password) {
		Intent intent = new Intent().putExtra("flag", "login");
		LaResetPasswordActivity page = Robolectric.buildActivity(LaResetPasswordActivity.class, intent).setup().get();
		((EditText) page.findViewById(R.id.la_reset_pwd_phonenumber)).setText(phone);
		((EditText) page.findViewById(R.id.la_reset_password)).setText(password);
		tap(page.findViewById(R.id.la_reset_pwd_next_btn));
		return page;
	}

	private static Intent nextStarted(final Activity page, Class<?> expected) {
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void submitCode(LaResetPwdVerifyActivity verify, String code) {
		((EditText) verify.findViewById(R.id.la_reset_pwd_msg_code)).setText(code);
		tap(verify.findViewById(R.id.la_reset_pwd_confirm));
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		HashMap<String, String> profile = new HashMap<String, String>();
		profile.put("sex", "2");
		profile.put("nickname", "小雨");
		server().addUser("13700000001", "oldpass1", profile);
		Intent next = nextStarted(resetWith("13700000001", "newpass1"), LaResetPwdVerifyActivity.class);

		LaResetPwdVerifyActivity verify = Robolectric.buildActivity(LaResetPwdVerifyActivity.class, next).setup().get();
		String code = server().codeFor("13700000001");
		submitCode(verify, "0000".equals(code) ? "1111" : "0000");
		waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(verify).getNextStartedActivity());
		submitCode(verify, code);
		next = nextStarted(verify, LaLoginActivity.class);

		final LaLoginActivity login = Robolectric.buildActivity(LaLoginActivity.class, next).setup().get();
		EditText phoneEdit = (EditText) login.findViewById(R.id.la_login_phonenumber);
		assertEquals("13700000001", phoneEdit.getText().toString());
		EditText passwordEdit = (EditText) login.findViewById(R.id.la_login_password);
		passwordEdit.setText("oldpass1");
		tap(login.findViewById(R.id.la_login_btn));
		waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		passwordEdit.setText("newpass1");
		tap(login.findViewById(R.id.la_login_btn));
		nextStarted(login, LaMainActivity.class);
	}

	@Test
	public void unregisteredPhoneIsSentToRegister() {
		Intent next = nextStarted(resetWith("13799999999", "newpass2"), LaRegisterActivity.class);
		assertEquals("您还未注册哦，请先注册", ShadowToast.getTextOfLatestToast());
		assertEquals("13799999999", next.getStringExtra("phonenumber"));
		assertEquals("newpass2", next.getStringExtra("password"));
		assertNull(server().codeFor("13799999999"));
	}

	@Test
	public void badPhonePasswordOrCodeIsRefusedBeforeAnyRequest() {
		LaResetPasswordActivity page = resetWith("1370000", "newpass3");
		assertEquals(page.getString(R.string.la_phone_error), ShadowToast.getTextOfLatestToast());
		resetWith("13700000003", "123");
		assertEquals(page.getString(R.string.la_newpassword_error), ShadowToast.getTextOfLatestToast());
		// more than the 12 characters that login takes
		ShadowToast.reset();
		resetWith("13700000003", "newpassword13");
		assertEquals(page.getString(R.string.la_newpassword_error), ShadowToast.getTextOfLatestToast());

		Intent intent = new Intent().putExtra("phonenumber", "13700000003").putExtra("password", "newpass3");
		LaResetPwdVerifyActivity verify = Robolectric.buildActivity(LaResetPwdVerifyActivity.class, intent).setup().get();
		submitCode(verify, "");
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		submitCode(verify, "12");
		assertEquals("请输入4位验证码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(verify).getNextStartedActivity());
	}
}
