package json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON数组。内部使用org.json.JSONArray保存数据，元素保持JSON中的顺序。
 */
public class JsonArray {

	final JSONArray json;

	/**
	 * 从JSON文本解析一个数组。
	 *
	 * @throws JsonException 文本为null或不是一个JSON数组时抛出
	 */
	public JsonArray(String text) throws JsonException {
		if (text == null) {
			throw new JsonException("JSON text is null");
		}
		try {
			this.json = new JSONArray(text);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	JsonArray(JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public int size() {
		return json.length();
	}

	/**
	 * 取出下标处的值；嵌套对象为JsonObject，数组为JsonArray。
	 *
	 * @throws JsonException 下标越界时抛出
	 */
	public Object get(int index) throws JsonException {
		try {
			return JsonObject.wrap(json.get(index));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	public String getString(int index) throws JsonException {
		try {
			return json.getString(index);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	public JsonObject getJsonObject(int index) throws JsonException {
		try {
			return new JsonObject(json.getJSONObject(index));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage(), e);
		}
	}

	/** 下标处不是对象时返回null。 */
	public JsonObject getItem(int index) {
		Object value = json.opt(index);
		return value instanceof org.json.JSONObject ? new JsonObject((org.json.JSONObject) value) : null;
	}

	/** 下标处不是对象时返回null。 */
	public JsonObject getObject(int index) {
		return getItem(index);
	}

	/** 返回JSON文本。 */
	@Override
	public String toString() {
		return json.toString();
	}
}
