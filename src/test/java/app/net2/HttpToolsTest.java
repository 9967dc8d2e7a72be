package app.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.JsonUtils;
import app.util.Rc4Cipher;
import json.JsonObject;

import com.zalrara.la.base.dataprovider.PrefsDataProvider;

/** How a request is built and signed, and when it is sent again. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static List<String> keys(String form) {
		List<String> keys = new ArrayList<String>();
		for (String pair : form.split("&")) {
			keys.add(pair.substring(0, pair.indexOf('=')));
		}
		return keys;
	}

	@Test
	public void paramsAreSortedDropEmptyFieldsAndAuthFollowsTheSavedAccount() throws Exception {
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("phone", "13800000021");
		String anonymous = HttpTools.getInstance(context).buildParams(context, data, "auto");
		List<String> keys = keys(anonymous);
		List<String> sorted = new ArrayList<String>(keys);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, keys);
		assertFalse(keys.contains("uid"));
		assertTrue(anonymous.contains("auth_type=key"));
		assertTrue(anonymous.contains("data=phone%3D13800000021"));
		assertTrue(keys.contains("sign") && keys.contains("nonce") && keys.contains("ts"));

		PrefsDataProvider.setPrefString(context, "PREFS_ID_OF_LA", "100099");
		PrefsDataProvider.setPrefString(context, "PREFS_PASSWORD_OF_LA", Rc4Cipher.encryptAndEncode("secret", "YOUR_PASSWORD_KEY"));
		String signedIn = HttpTools.getInstance(context).buildParams(context, null, "auto");
		assertTrue(signedIn.contains("auth_type=uid") && signedIn.contains("uid=100099"));
		assertFalse(keys(signedIn).contains("data"));
	}

	@Test
	public void aRefusedSignIsSentAgainWithTheServersKeyWhileAttemptsRemain() throws Exception {
		Hashtable<String, String> query = new Hashtable<String, String>();
		query.put("account", "13800000022");
		query.put("accounttype", "mobile");

		JsonObject once = HttpTools.getInstance(context).request(HttpTools.RequestMethod.POST, "/user/query_user",
				context, query, null, "key", 1);
		assertEquals("403", JsonUtils.getString(once, "result"));

		PrefsDataProvider.setPrefString(context, "sign_tk", "");
		JsonObject twice = HttpTools.getInstance(context).request(HttpTools.RequestMethod.POST, "/user/query_user",
				context, query, null, "key", 2);
		assertEquals("39", JsonUtils.getString(twice, "result"));
		assertFalse(PrefsDataProvider.getPrefString(context, "sign_tk").isEmpty());
	}

	@Test
	public void aServerThatAnswersWithinAMillisecondIsStillChosen() {
		// after a failed request the app picks its server again; this one is on the same machine
		String address = com.zalrara.la.base.dataprovider.AppConstants2.serverAddress;
		for (int i = 0; i < 5; i++) {
			assertEquals(address, BestUrlUtil.getBestUrl(address, java.util.Collections.singleton(address)));
		}
	}
}
