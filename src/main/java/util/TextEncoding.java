package util;

/**
 * 协议包中文本的编码方式，以short编码写入包头。
 */
public enum TextEncoding {
	UNKNOWN(0), UTF8(1), GBK(2);

	private final int code;

	private TextEncoding(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** 由编码值取得编码方式，未知的值为UNKNOWN。 */
	public static TextEncoding fromCode(int code) {
		for (TextEncoding encoding : values()) {
			if (encoding.code == code) {
				return encoding;
			}
		}
		return UNKNOWN;
	}
}
