package util;

import java.io.UnsupportedEncodingException;

/**
 * 协议包使用的字节数组编解码工具。数值按网络字节序（高位在前）读写，
 * 字符串按UTF-8编码；put*和write*方法返回写入的字节数。
 */
public final class ByteUtil {

	private static final String CHARSET = "UTF-8";

	private ByteUtil() {
	}

	public static int putShort(byte[] buff, int opos, short value) {
		buff[opos] = (byte) (value >> 8);
		buff[opos + 1] = (byte) value;
		return 2;
	}

	public static short getShort(byte[] buff, int opos) {
		return (short) (((buff[opos] & 0xff) << 8) | (buff[opos + 1] & 0xff));
	}

	public static int putInt(byte[] buff, int opos, int value) {
		buff[opos] = (byte) (value >> 24);
		buff[opos + 1] = (byte) (value >> 16);
		buff[opos + 2] = (byte) (value >> 8);
		buff[opos + 3] = (byte) value;
		return 4;
	}

	public static int getInt(byte[] buff, int opos) {
		return ((buff[opos] & 0xff) << 24) | ((buff[opos + 1] & 0xff) << 16)
				| ((buff[opos + 2] & 0xff) << 8) | (buff[opos + 3] & 0xff);
	}

	public static int putLong(byte[] buff, int opos, long value) {
		for (int i = 0; i < 8; i++) {
			buff[opos + i] = (byte) (value >> (56 - 8 * i));
		}
		return 8;
	}

	public static long getLong(byte[] buff, int opos) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buff[opos + i] & 0xff);
		}
		return value;
	}

	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		putLong(bytes, 0, value);
		return bytes;
	}

	/** 写入整个字节数组，null不写入。 */
	public static int putBytes(byte[] buff, int opos, byte[] bytes) {
		if (bytes == null) {
			return 0;
		}
		System.arraycopy(bytes, 0, buff, opos, bytes.length);
		return bytes.length;
	}

	/** 字符串的UTF-8字节，null为空数组。 */
	public static byte[] stringToBytes(String str) {
		if (str == null) {
			return new byte[0];
		}
		try {
			return str.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}

	/** 写入字符串的全部UTF-8字节。 */
	public static int writeString(byte[] buff, int opos, String str) {
		return putBytes(buff, opos, stringToBytes(str));
	}

	/**
	 * 在固定长度size的区域内写入字符串：超出部分截掉，不足部分补0，返回size。
	 */
	public static int putString(byte[] buff, int opos, String str, int size) {
		byte[] bytes = stringToBytes(str);
		int count = Math.min(bytes.length, size);
		System.arraycopy(bytes, 0, buff, opos, count);
		for (int i = count; i < size; i++) {
			buff[opos + i] = 0;
		}
		return size;
	}

	/** 读取从opos开始、长度为size的UTF-8字符串。 */
	public static String getString(byte[] buff, int opos, short size) {
		try {
			return new String(buff, opos, size, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return new String(buff, opos, size);
		}
	}

	/** 读取从opos到数组末尾的字符串，末尾补齐的0不计入。 */
	public static String readString(byte[] buff, int opos) {
		int end = buff.length;
		while (end > opos && buff[end - 1] == 0) {
			end--;
		}
		try {
			return new String(buff, opos, end - opos, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return new String(buff, opos, end - opos);
		}
	}
}
