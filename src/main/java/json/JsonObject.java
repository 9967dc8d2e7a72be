package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象。内部使用org.json.JSONObject保存数据，
 * 取出的嵌套对象和数组分别包装为{@link JsonObject}和{@link JsonArray}。
 */
public class JsonObject {

	final JSONObject json;

	public JsonObject() {
		this.json = new JSONObject();
	}

	/**
	 * 从JSON文本解析一个对象。
	 *
	 * @param text JSON文本
	 * @throws JsonException 文本为null或不是一个JSON对象时抛出
	 */
	public JsonObject(String text) throws JsonException {
		if (text == null) {
			throw new JsonException("JSON text is null");
		}
		try {
			this.json = new JSONObject(text);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	JsonObject(JSONObject json) {
		this.json = json;
	}

	/** 把org.json的值转换为本包的类型。 */
	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new JsonObject((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new JsonArray((JSONArray) value);
		}
		return value;
	}

	/** 把本包的类型转换为org.json的值。 */
	static Object unwrap(Object value) {
		if (value instanceof JsonObject) {
			return ((JsonObject) value).json;
		}
		if (value instanceof JsonArray) {
			return ((JsonArray) value).json;
		}
		return value == null ? JSONObject.NULL : value;
	}

	/**
	 * 取出键对应的值；嵌套对象为JsonObject，数组为JsonArray，JSON的null为JSONObject.NULL（其字符串形式是"null"）。
	 *
	 * @throws JsonException 键不存在时抛出
	 */
	public Object get(String key) throws JsonException {
		try {
			return wrap(json.get(key));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	public String getString(String key) throws JsonException {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	public JsonObject getJsonObject(String key) throws JsonException {
		try {
			return new JsonObject(json.getJSONObject(key));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	public JsonArray getJsonArray(String key) throws JsonException {
		try {
			return new JsonArray(json.getJSONArray(key));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	public boolean has(String key) {
		return json.has(key);
	}

	/** 键不存在时返回""。 */
	public String optString(String key) {
		return json.optString(key);
	}

	/**
	 * 放入一个键值对，null值存为JSON的null。
	 */
	public void put(String key, Object value) {
		if (key == null) {
			return;
		}
		try {
			json.put(key, unwrap(value));
		} catch (JSONException e) {
			// 只有非有限的数字会到这里，这样的值不放入
			e.printStackTrace();
		}
	}

	/** 返回JSON文本。 */
	@Override
	public String toString() {
		return json.toString();
	}
}
