// Stand-in for the micro-blog SDK's redirect-address parser (outside code, not served): the
// parameters after '?' and after '#' of an address, URL-decoded, as a Bundle.
package weibosdk;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlParser {

	private static UrlParser instance;

	public static synchronized UrlParser getInstance() {
		if (instance == null) {
			instance = new UrlParser();
		}
		return instance;
	}

	public Bundle parse(String url) {
		Bundle bundle = new Bundle();
		if (url == null) {
			return bundle;
		}
		int query = url.indexOf('?');
		int fragment = url.indexOf('#');
		if (query >= 0) {
			int end = fragment > query ? fragment : url.length();
			putAll(bundle, url.substring(query + 1, end));
		}
		if (fragment >= 0) {
			putAll(bundle, url.substring(fragment + 1));
		}
		return bundle;
	}

	private static void putAll(Bundle bundle, String part) {
		for (String pair : part.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			bundle.putString(decode(key), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
