/*
 * Lookups on json.JsonObject that never throw. Each getter wraps its lookup in try, prints the
 * stack trace of any exception and returns a fallback: "" for getString, null for getObject,
 * getJsonObject and getJsonArray, and -1000 for getInt and getLong. A null obj also ends in the
 * fallback, because the NullPointerException is caught.
 */
package app.util;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public class JsonUtils {
	/**
	 * Returns "" both for a missing key and for a failed lookup, so callers can't tell those cases
	 * apart.
	 */
	public static String getString(JsonObject obj, String key) {
		String result = "";
		try {
			// A null value becomes "null", which is blanked like the text "null"; any other value is
			// kept as it is, e.g. "isnull" gives "isnull".
			result = String.valueOf(obj.get(key));
			if(result.equals("null"))
				result = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the raw value with no type check; null on any failure.
	 */
	public static Object getObject(JsonObject obj, String key){
		Object ret = null;
		try {
			ret = obj.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static JsonObject getJsonObject(JsonObject obj, String key) {
		JsonObject result = null;
		try {
			result = obj.getJsonObject(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public static JsonArray getJsonArray(JsonObject obj, String key) {
		JsonArray result = null;
		try {
			result = obj.getJsonArray(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * -1000 is returned for a missing key, a null obj or a value that doesn't parse, so it can't
	 * be told apart from a stored -1000.
	 */
	public static int getInt(JsonObject obj, String key) {
		int result = -1000;
		try {
			// Parses the value's text form, so both the number 42 and the string "42" give 42,
			// while 4.2 or "abc" throw NumberFormatException and give -1000.
			result = Integer.valueOf(String.valueOf(obj.get(key)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JsonException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns a boxed Long that is never null: either the parsed value or -1000, as in getInt.
	 */
	public static Long getLong(JsonObject obj, String key) {
		Long result = -1000l;
		try {
			result = Long.valueOf(String.valueOf(obj.get(key)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JsonException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
