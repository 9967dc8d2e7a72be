// Stand-in for the micro-blog SDK's request parameters (outside code, not served): an ordered
// list of key/value pairs.
package weibosdk;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {

	final List<String> keys = new ArrayList<String>();
	final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value == null ? "" : value);
	}
}
