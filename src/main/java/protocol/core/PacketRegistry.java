/*
 * Maps each known typeId to a shared PacketEntry through the switch in lookup. PacketCodec uses it
 * to choose the class to decode and the converter to run, and the packet constructors use it to
 * set their own typeId. Unknown ids return null.
 */
package protocol.core;

import protocol.impl.FileConverter;
import protocol.impl.FilePacket;
import protocol.impl.NamedPacket;

/**
 * 注册所有继承自BasePacket的消息包类。<br>
 *
 */
public class PacketRegistry {
    /////////////////////////////////////////////////
    // 注册所有请求包的类型。
    /////////////////////////////////////////////////

    public static final int TYPE_COMMON = 0x80000000;  // 反馈错误包
    public static final int TYPE_FILE = 4;

    /**
     * Like TYPE_COMMON, this value has the high bit set, so as an int it is negative.
     */
    public static final int TYPE_NAMED = 0x80000004;

    // 定义PacketEntry对象：
    private static PacketEntry commonEntry = new PacketEntry(TYPE_COMMON, CommonPacket.class, null);

    private static PacketEntry namedEntry = new PacketEntry(TYPE_NAMED, NamedPacket.class, null);

    private static PacketEntry fileEntry = new PacketEntry(TYPE_FILE, FilePacket.class, new FileConverter());

    /**
     * Case labels must be distinct compile-time constants, so a duplicated type value fails to
     * compile. Each call returns the same static entry instance for a given id.
     */
    public static final PacketEntry lookup(final int typeId) {
        PacketEntry packetEntity;
        switch (typeId) {
            // 注册所有请求包的类型。注意不要和前面的类型代码重复。
            case TYPE_COMMON:
                packetEntity = commonEntry;
                break;
            case TYPE_NAMED:
                packetEntity =namedEntry;
                break;
            case TYPE_FILE:
                packetEntity =fileEntry;
                break;
            default:
                packetEntity = null;
                break;
        }
        return packetEntity;
    }
}
