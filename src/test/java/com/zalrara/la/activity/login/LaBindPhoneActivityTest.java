package com.zalrara.la.activity.login;

import static com.zalrara.la.base.application.TestLaApplication.server;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralnetia.R;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import app.util.Rc4Cipher;

@RunWith(RobolectricTestRunner.class)
public class LaBindPhoneActivityTest {

	private String uid;
	private LaBindPhoneActivity page;

	@Before
	public void logInAndOpenBindScreen() {
		HashMap<String, String> profile = new HashMap<String, String>();
		profile.put("sex", "1");
		profile.put("nickname", "阿杰");
		uid = server().addUser("13600000001", "secret6", profile);
		PrefsDataProvider.setPrefString(RuntimeEnvironment.getApplication(), "PREFS_ID_OF_LA", uid);
		PrefsDataProvider.setPrefString(RuntimeEnvironment.getApplication(), "PREFS_PASSWORD_OF_LA",
				Rc4Cipher.encryptAndEncode("secret6", "YOUR_PASSWORD_KEY"));
		PrefsDataProvider.setPrefString(RuntimeEnvironment.getApplication(), "LA_PREFS_PHONE_NUMBER", "13600000001");
		page = Robolectric.buildActivity(LaBindPhoneActivity.class).setup().get();
	}

	private void enter(int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void bindsANewPhoneToTheAccount() {
		assertEquals("13600000001", ((EditText) page.findViewById(R.id.msg_bind_phoneNumber)).getText().toString());
		enter(R.id.msg_bind_phoneNumber, "13600000002");
		tap(page.findViewById(R.id.msg_bind_agin_layout));
		waitFor(() -> "验证码已发送至手机 :13600000002".equals(ShadowToast.getTextOfLatestToast()));
		enter(R.id.la_msg_hint_textView, server().codeFor("13600000002"));
		tap(page.findViewById(R.id.la_msg_button_text));

		waitFor(() -> page.isFinishing());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13600000002", server().userData(uid).get("mobile"));
		assertEquals("13600000002", PrefsDataProvider.getPrefString(page, "LA_PREFS_PHONE_NUMBER"));
	}

	@Test
	public void editingThePhoneAfterTheCodeRaisesNoWarningWhileTyping() {
		enter(R.id.la_msg_hint_textView, "1234");
		ShadowToast.reset();
		enter(R.id.msg_bind_phoneNumber, "136");
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void wrongCodeBadPhoneAndTakenPhoneAreRefused() {
		enter(R.id.msg_bind_phoneNumber, "1360000");
		tap(page.findViewById(R.id.msg_bind_agin_layout));
		assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());

		server().addUser("13600000009", "secret9", new HashMap<String, String>());
		enter(R.id.msg_bind_phoneNumber, "13600000009");
		tap(page.findViewById(R.id.msg_bind_agin_layout));
		waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

		enter(R.id.msg_bind_phoneNumber, "13600000003");
		tap(page.findViewById(R.id.msg_bind_agin_layout));
		waitFor(() -> "验证码已发送至手机 :13600000003".equals(ShadowToast.getTextOfLatestToast()));
		enter(R.id.la_msg_hint_textView, "0000".equals(server().codeFor("13600000003")) ? "1111" : "0000");
		tap(page.findViewById(R.id.la_msg_button_text));
		waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertEquals("13600000001", server().userData(uid).get("mobile"));
		assertEquals("13600000001", PrefsDataProvider.getPrefString(page, "LA_PREFS_PHONE_NUMBER"));
	}
}
