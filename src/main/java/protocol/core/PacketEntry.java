/*
 * Holds, with no setters, a typeId, the packet class PacketCodec creates for it and the converter,
 * possibly null, that produces a reply.
 */
package protocol.core;

public class PacketEntry {
    private int typeId;                                // 消息类型索引值
    private Class<? extends BasePacket> packetClass;    // 消息包类

    /**
     * A null converter makes PacketCodec.process return no response for this type.
     */
    private PacketConverter converter;              // 消息包响应处理类

    public PacketEntry(int typeId, Class<? extends BasePacket> packetClass, PacketConverter converter) {
        super();
        this.typeId = typeId;
        this.packetClass = packetClass;
        this.converter = converter;
    }

    public PacketConverter getConverter() {
        return converter;
    }

    public int getTypeId() {
        return typeId;
    }

    public Class<? extends BasePacket> getPacketClass() {
        return packetClass;
    }
}
