package json;

/**
 * 由JSON文本解析得到的对象，用法与{@link JsonObject}相同。
 */
public class JsonData extends JsonObject {

	public JsonData(String text) throws JsonException {
		super(text);
	}
}
