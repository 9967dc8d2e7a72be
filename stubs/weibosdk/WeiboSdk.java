// Stand-in for the micro-blog SDK's API client (outside code, not served): holds the app key,
// redirect address and access token, and sends API requests over HTTP. The API and
// authorization addresses come from the system property la.weibo.base, which defaults to the
// server replacement on this machine's loopback (its /weibo paths, server/SettingsApi).
package weibosdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiboSdk {

	private static final String BASE = System.getProperty("la.weibo.base",
			"http://127.0.0.1:" + System.getProperty("la.server.port", "18080") + "/v1/la/weibo");

	public static final String API_BASE_URL = BASE + "/2/";
	public static final String AUTH_URL = BASE + "/oauth2/authorize";

	private static WeiboSdk instance;

	private String appKey;
	private String appSecret;
	private String redirectUri;
	private Oauth2AccessToken token;
	private ImageLoadListener listener;

	public static synchronized WeiboSdk getInstance() {
		if (instance == null) {
			instance = new WeiboSdk();
		}
		return instance;
	}

	public void init(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setAccessToken(Oauth2AccessToken token) {
		this.token = token;
	}

	public Oauth2AccessToken getToken() {
		return token;
	}

	/** Authorized once an access token that is not empty has been set. */
	public boolean isAuthorized() {
		return token != null && token.getAccessToken() != null
				&& token.getAccessToken().length() > 0;
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends the parameters (plus access_token when a token is given) by GET or POST and returns
	 * the response text. A failed connection or an HTTP error status throws Md5Util.
	 */
	public String request(Context context, String url, NetworkUtils params, String httpMethod,
			Oauth2AccessToken token) throws Md5Util {
		NetworkUtils all = new NetworkUtils();
		if (params != null) {
			all.keys.addAll(params.keys);
			all.values.addAll(params.values);
		}
		if (token != null && token.getAccessToken() != null) {
			all.add("access_token", token.getAccessToken());
		}
		String query = RequestDispatcher.getInstance().encode(all);
		boolean post = "POST".equals(httpMethod);
		HttpURLConnection conn = null;
		try {
			String address = post || query.length() == 0 ? url
					: url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String body = in == null ? "" : readAll(in);
			if (status >= 400) {
				throw new Md5Util(body.length() > 0 ? body : "HTTP " + status, status);
			}
			// the platform answers a refused call with {"error": ..., "error_code": n}
			int errorCode = errorCode(body);
			if (errorCode != 0) {
				throw new Md5Util(body, errorCode);
			}
			return body;
		} catch (IOException e) {
			Md5Util error = new Md5Util(String.valueOf(e.getMessage()), -1);
			error.initCause(e);
			throw error;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static int errorCode(String body) {
		try {
			return new org.json.JSONObject(body).optInt("error_code", 0);
		} catch (org.json.JSONException e) {
			return 0;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		try {
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
		} finally {
			in.close();
		}
		return buffer.toString("UTF-8");
	}
}
