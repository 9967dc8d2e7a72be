/*
 * Null-tolerant emptiness checks: null counts as empty, and a string of only whitespace counts as
 * blank.
 */
package app.net2;

import java.util.Set;

public class EmptyUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() <= 0;
	}

	public static boolean isEmpty(Set<String> set) {
		return set == null || set.size() <= 0;
	}

	public static boolean isEmptyArray(String[] array) {
		return array == null || array.length <= 0;
	}
}
