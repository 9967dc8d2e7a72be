/*
 * Turns raw request bytes into reply bytes. process checks the size, calls parse, looks up the
 * packet's registry entry and lets its PacketConverter build a response packet, which is then
 * encoded. parse reads only the common head to learn the typeId, creates the registered class and
 * lets it decode the whole buffer. Failures are answered with an encoded CommonPacket carrying one
 * of its error codes.
 */
package protocol.core;

public class PacketCodec {
    /**
     * 处理数据包，返回处理后的消息数据。 <br>
     * @param request 请求消息包。
     * @return 处理反馈的消息包。
     */
    public static final byte[] process(final byte[] request) {
        byte[] response = null;
        // Input shorter than the 12-byte common head is refused before parsing and answered with
        // ERROR_UNKNOWN_TYPE, with no request header to copy.
        if (request == null || request.length < BasePacket.COMMON_HEAD_SIZE) {
            response = encodeError(CommonPacket.ERROR_UNKNOWN_TYPE, null);
        } else {
            try {
                BasePacket packet = parse(request);
                if (packet == null) {
                    // packet is null here, so the error reply carries no copied header fields.
                    response = encodeError(CommonPacket.ERROR_PARSE, packet);
                } else {
                    PacketEntry entity = PacketRegistry.lookup(packet.getTypeId());//根据类型获取注册信息。
                    if (entity == null) {//不存在，不处理，返回错误信息
                        response = encodeError(CommonPacket.ERROR_UNKNOWN_TYPE, packet);
                    } else {
                        PacketConverter converter = entity.getConverter();//获取请求处理的响应类。
                        BasePacket rvo = null;
                        if (converter != null) {
                            // A missing converter, or one that returns null as FileConverter does,
                            // leaves response null, so there are no bytes to send back.
                            rvo = converter.convert(packet, null);
                        }
                        //如果不存在，不进行处理
                        response = rvo != null ? rvo.encode() : null;
                    }
                }
            } catch (Exception ie) {
                ie.printStackTrace();
                // Any exception, including runtime ones from decoding or conversion, becomes an
                // ERROR_INTERNAL reply.
                response = encodeError(CommonPacket.ERROR_INTERNAL, null);
            }
        }

        return response;
    }

    /**
     * 返回响应错误编码。
     * @param errorCode 错误代码。
     * @param request 请求对象。
     * @return 错误类型编码。
     */
    private static final byte[] encodeError(final int errorCode, BasePacket request) {
        // If encoding the reply fails, the stack trace is printed and null is returned instead of
        // bytes.
        CommonPacket crt = new CommonPacket(errorCode, request);
        byte buff[] = null;
        try {
            buff = crt.encode();
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        return buff;
    }

    /**
     * 将byte[]数组转为BasePacket对象。
     * @param buff
     * @return
     */
    public static final BasePacket parse(final byte[] buff) {
        BasePacket vo = null;
        try {
            // 利用BasePacket解析。 其解析方式是只解析包头。所以可以先转化。
            BasePacket doterRequest = new BasePacket();
            // 只解析包头。
            doterRequest.decodeHead(buff, 0);
            // 通过type寻址， 确定应该创建何种类型的消息包。
            PacketEntry packetEntity = PacketRegistry.lookup(doterRequest.getTypeId());
            // An unregistered typeId yields null, which process answers with ERROR_PARSE.
            if (packetEntity == null) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor in the registered class. The
            // subclass constructors set typeId and a default length, which decode then replaces
            // from the buffer.
            vo = packetEntity.getPacketClass().newInstance();
            vo.decode(buff);// 解析具体的内容
        } catch (ProtocolException e) {
            e.printStackTrace();
            vo = null;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * 将消息包通过其encode方法转为byte[]字节数组。
     * @param packet
     * @return 请求/响应数据。
     */
    public static final byte[] encode(final BasePacket packet) {
        // Returns null for a null packet or when the packet's encode throws.
        byte[] data = null;
        if (packet != null) {
            try {
                data = packet.encode();
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
