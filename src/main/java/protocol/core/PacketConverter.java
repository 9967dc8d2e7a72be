package protocol.core;

import protocol.NetworkUtils;

/**
 * 接收到请求，即时对请求进行处理并返回。<br>
 *
 */
public abstract class PacketConverter {

    /**
     * 复制协议头部字段到目的请求对象上。
     * @param src 转换的参照请求对象。
     * @param dest 转换的目的请求对象。
     * @return 返回目的请求对象。
     */
    public BasePacket copyHeader(final BasePacket src, final BasePacket dest) {
        // Only header fields are copied, so dest keeps its own typeId and length. Token is shared
        // by reference, and a null encoding is ignored.
        dest.setTrailer(src.getTrailer());
        dest.setSequence(src.getSequence());
        dest.setToken(src.getToken());
        dest.setIpAddress(src.getIpAddress());
        dest.setEncoding(src.getEncoding());
        return dest;
    }

    /**
     * 将请求转换为响应包对象。
     * @param request 请求包对象。
     * @param network 网络数据处理类。
     * @return 返回转换后的响应包对象。
     */
    public abstract BasePacket convert(final BasePacket request, NetworkUtils network);

    /**
     * 判断该请求可以转换。
     * @return 返回是否可以转换。
     */
    public abstract boolean canConvert();
}
