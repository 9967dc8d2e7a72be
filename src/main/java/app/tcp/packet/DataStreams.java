/*
 * Static helpers for the packet wire format: big-endian integers, strings prefixed with their
 * UTF-8 byte length in 1, 2 or 4 bytes, and a splitter for separator-delimited text. Each string
 * writer pairs with the reader of the same prefix width, so a string written by writeShortString
 * is read back by readShortString. The writers send a zero length for null, and the readers return
 * "" for a zero length.
 */
package app.tcp.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataStreams {

  /**
   * Charset name passed to getBytes by every string writer here; the readers decode with the same
   * charset.
   */
  public static final String CHARSET = "utf-8";

  public static final String SEPARATOR = "|";

  /** 写Byte */
  public static void writeByte(OutputStream output, byte v) throws IOException {
    output.write(v);
  }

  /** 写Short-2位 */
  public static void writeShort(OutputStream output, short v) throws IOException {
    // Big-endian by hand, so it works on any OutputStream; for example, short -2 (0xFFFE) goes out
    // as 0xFF and then 0xFE.
    output.write((byte) ((v >> 8) & 0xff));// 两个字节，高位在前
    output.write((byte) (v & 0xff));// 低位
  }

  /** 写Int-4位 */
  public static void writeInt(DataOutputStream output, int v) throws IOException {
    output.writeInt(v);
  }

  /** 写Long-8位 */
  public static void writeLong(DataOutputStream output, long v) throws IOException {
    output.writeLong(v);
  }

  /** 写1位长度的String，最大255Byte */
  public static void writeByteString(DataOutputStream output, String v) throws IOException {
    if (v != null) {
      byte[] b = v.getBytes(CHARSET);
      // The cast keeps only the low 8 bits, so the encoded text must stay within 255 bytes for the
      // prefix to match the bytes that follow it.
      byte bLen = (byte) b.length;
      writeByte(output, bLen);// 长度，1个字节
      output.write(b);
    } else {// 写入byte 0
      // Null and "" both produce one zero byte, so readByteString returns "" for either.
      writeByte(output, (byte) 0);
    }
  }

  /** 写2位长度的String，最大65535Byte */
  public static void writeShortString(DataOutputStream output, String v) throws IOException {
    if (v != null) {
      byte[] b = v.getBytes(CHARSET);
      // Same rule as the 1-byte form, but the limit is 65535 bytes, because the cast keeps 16
      // bits.
      short bLen = (short) b.length;
      writeShort(output, bLen);// 长度，2个字节
      output.write(b);
    } else {// 写入short 0
      writeShort(output, (short) 0);
    }
  }

  /** 写4位长度的String */
  public static void writeIntString(DataOutputStream output, String v) throws IOException {
    if (v != null) {
      byte[] b = v.getBytes(CHARSET);
      int bLen = b.length;
      writeInt(output, bLen);// 长度，4个字节
      output.write(b);
    } else {// 写入int 0
      writeInt(output, 0);
    }
  }

  /** 读Byte */
  public static byte readByte(DataInputStream input) throws IOException {
    return input.readByte();
  }

  /** 读Short */
  public static short readShort(DataInputStream input) throws IOException {
    return input.readShort();
  }

  /** 读Long */
  public static long readLong(DataInputStream input) throws IOException {
    return input.readLong();
  }

  /** 读1位长度的String，最大255Byte */
  public static String readByteString(DataInputStream input) throws IOException {
    String s = "";
    int len = 0;
    // The mask turns the signed byte into 0..255, so a prefix of 0xC8 gives 200, not -56.
    len = (0xff & input.readByte());// 长度，1个字节
    if (len > 0) {
      byte[] b = new byte[len];
      // Blocks until all len bytes arrive, and throws EOFException if the stream ends first.
      input.readFully(b);
      s = new String(b, "utf-8");
    }
    return s;
  }

  /** 读2位长度的String，最大65535Byte */
  public static String readShortString(DataInputStream input) throws IOException {
    String s = "";
    int len = 0;
    // For example, prefix bytes 0x80 0x00 read as short -32768, and the mask turns that into
    // 32768.
    len = (0xffff & input.readShort());// 长度，两个字节，高位在前

    if (len > 0) {
      byte[] b = new byte[len];
      input.readFully(b);
      s = new String(b, "utf-8");
    }
    return s;
  }

  /**
   * Appends each trimmed, non-empty piece of str between separators: " a | |b|" with "|" adds "a"
   * (from 0..3) and "b" (from 6..7), and drops the blank middle piece. A null or empty argument
   * leaves list unchanged.
   */
  public static void splitInto(String str, String separator, ArrayList<String> list) {
    if (str == null || list == null || separator == null || separator.length() == 0) {
      return;
    }

    StringBuffer buff = new StringBuffer(str);
    int start = 0;
    int end = 0;

    do {
      end = buff.indexOf(separator, start);
      // 没有SEPARATOR则中止
      if (end == -1) {
        String sub = buff.substring(start);
        if (sub != null) {
          sub = sub.trim();
          if (sub.length() > 0) {
            list.add(sub);
          }
        }
        break;
      }

      String sub = buff.substring(start, end);

      // 结束位置为新的一轮开始位置
      start = end + separator.length();

      if (sub != null) {
        sub = sub.trim();
        if (sub.length() > 0) {
          list.add(sub);
        }
      }
    } while (start < buff.length());
  }
}
