package json;

import java.io.IOException;
import java.io.Writer;

/**
 * StringBuffer类的Writer实现。
 *
 */
public class BufferWriter extends Writer {
    /**
     * 内部使用的{@link StringBuffer}对象。
     */
    private final StringBuffer sb;

    /**
     * 默认构造方法。初始化{@link #sb}对象。
     */
    public BufferWriter() {
        this.sb = new StringBuffer();
    }

    /**
     * 构造方法。初始化{@link #sb}对象，并指定其内部的字符序列初始容量。
     *
     * @param size 内部字符序列的初始容量。
     */
    public BufferWriter(int size) {
        this.sb = new StringBuffer(size);
    }

    /**
     * 写入一个字符数组的子字符数组。
     *
     * @param arr 字符数组。
     * @param opos 子数组的开始索引。
     * @param size 子数组的长度。
     *
     * @throws IOException 若发生I/O错误，则抛出该异常。
     */
    public void write(char[] arr, int opos, int size) throws IOException {
        // Writer's inherited overloads not overridden here, such as write(int), reach the buffer
        // through this method.
        this.sb.append(arr, opos, size);
    }

    /**
     * 写入一个字符串。
     *
     * @param str 字符串。
     *
     * @throws IOException 若发生I/O错误，则抛出该异常。
     */
    public void write(String str) throws IOException {
        this.sb.append(str);
    }

    /**
     * 写入一个字符串的子字符串。
     *
     * @param str 字符串。
     * @param opos 子字符串的开始位置。
     * @param size 子字符串的长度。
     *
     * @throws IOException 若发生I/O错误，则抛出该异常。
     */
    public void write(String str, int opos, int size) throws IOException {
        // The substring covers size characters from opos, so write("abcdef", 2, 3) appends "cde".
        // A range past the end of str throws StringIndexOutOfBoundsException.
        this.sb.append(str.substring(opos, opos + size));
    }

    /**
     * 刷出缓冲区的数据。属于方法实现，无任何实际功能。
     *
     * @throws IOException 若发生I/O错误，则抛出该异常。
     */
    public void flush() throws IOException {
    }

    /**
     * 关闭对象。属于方法实现，无任何实际功能。
     *
     * @throws IOException 若发生I/O错误，则抛出该异常。
     */
    public void close() throws IOException {
    }
}
