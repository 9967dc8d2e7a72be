// Stand-in for the micro-blog SDK's HTTP utility (outside code, not served): method names,
// the registered host selectors and URL encoding of request parameters.
package weibosdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestDispatcher {

	public final String HTTPMETHOD_GET = "GET";
	public final String HTTPMETHOD_POST = "POST";

	private static RequestDispatcher instance;

	private final List<UrlSelector> selectors = new ArrayList<UrlSelector>();

	public static synchronized RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	public synchronized void addUrlSelector(UrlSelector selector) {
		if (selector != null) {
			selectors.add(selector);
		}
	}

	/** key1=value1&key2=value2, each part URL-encoded as UTF-8. */
	public String encode(NetworkUtils params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (int i = 0; i < params.keys.size(); i++) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encodePart(params.keys.get(i))).append('=')
					.append(encodePart(params.values.get(i)));
		}
		return sb.toString();
	}

	private static String encodePart(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
