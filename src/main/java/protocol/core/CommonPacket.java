/*
 * Builds the status reply for errors and results: a 20-byte message made of the 12-byte common
 * head followed by resultCode and extraCode as ints. Its typeId comes from the registry entry for
 * TYPE_COMMON, which is how PacketCodec.parse maps such a buffer back to this class. When built
 * from a request, it copies that request's header values and records the request's typeId as
 * extraCode. encode and decode still cover only the common head and the two codes, so the copied
 * extended-head values are not written.
 */
package protocol.core;

import util.ByteUtil;

/**
 * 返回成功或错误信息封装类。
 * @see {@linkplain BasePacket}
 *
 */
public class CommonPacket extends BasePacket {
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int ERROR_INTERNAL = 0x10000000;//268435456;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int ERROR_PARSE = 0x10000001;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int ERROR_UNKNOWN_TYPE = 0x10000002;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int ERROR_REJECTED = 0x10000003;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int STATUS_PENDING = 0x20000001;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int STATUS_FAILED = 0x20000002;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int STATUS_CLOSED = 0x20000003;
    /**
     * 返回状态码<code>{@value}</code>。
     * 
     */
    public static final int STATUS_TIMEOUT = 0x20000005;

    /**
     * 反馈状态码。
     */
    private int resultCode;
    /**
     * 额外代码，如请求包的类型编码。
     */
    private int extraCode;

    /**
     * 默认构造函数。
     */
    public CommonPacket() {
        // Without arguments, the reply defaults to ERROR_INTERNAL and an extraCode of 0.
        this.resultCode = ERROR_INTERNAL;
        super.typeId = PacketRegistry.lookup(PacketRegistry.TYPE_COMMON).getTypeId();
        // 12 + 8 = 20 bytes: the common head plus the two int codes.
        super.length = BasePacket.COMMON_HEAD_SIZE + 8;
    }

    /**
     * 构造函数。
     *
     * @param resultCode 反馈信息代码。
     * @param request 请求包，可为null。
     */
    public CommonPacket(int resultCode, BasePacket request) {
        this.typeId = PacketRegistry.lookup(PacketRegistry.TYPE_COMMON).getTypeId();
        this.resultCode = resultCode;
        super.length = BasePacket.COMMON_HEAD_SIZE + 8;

        // With a null request, as PacketCodec passes for input that is too short or fails to
        // parse, sequence, token and address keep their defaults and extraCode stays 0.
        if (request != null) {
            this.setSequence(request.getSequence());
            this.setEncoding(request.getEncoding());
            this.setTrailer(request.getTrailer());
            this.setToken(request.getToken());
            this.setIpAddress(request.getIpAddress());
            this.setExtraCode(request.getTypeId());
        }
    }

    /**
     * 获取反馈状态码。
     *
     * @return 状态码值。
     */
    public int getResultCode() { return this.resultCode; }

    /**
     * 设置反馈状态码。
     *
     * @param resultCode 状态码值。
     */
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }

    /**
     * 获取额外代码，如请求包的类型编码。
     *
     * @return 协议类型值。
     */
    public int getExtraCode() { return this.extraCode; }

    /**
     * 设置额外代码，如请求包的类型编码。
     *
     * @param extraCode 协议类型值。
     */
    public void setExtraCode(int extraCode) { this.extraCode = extraCode; }

    /**
     * 此消息包数据内容编码。依次为, 公共包头, resultCode, extraCode。
     *
     * @return 编码后的字节数组。
     * @throws ProtocolException 编码异常。
     */
    public byte[] encode() throws ProtocolException {
        byte[] buff = null;
        try {
            buff = new byte[this.length];
            int opos = super.encodeHead(buff, 0);//将请求包头信息编码，并写入buff数组中，返回下一次写入数据的开始位置。
            // resultCode fills bytes 12 to 15 and extraCode fills bytes 16 to 19, ending exactly
            // at length.
            opos += ByteUtil.putInt(buff, opos, this.resultCode);
            opos += ByteUtil.putInt(buff, opos, this.extraCode);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
        return buff;
    }

    /**
     * 此消息包数据内容解码。依次为, 公共包头, resultCode, extraCode。
     *
     * @param buff 用于存储请求数据的字节数组。
     * @throws ProtocolException 解包异常。
     */
    public void decode(byte[] buff) throws ProtocolException {
        // For a fresh instance this.length is 20, so at least 20 bytes are required before
        // decodeHead replaces length with the value read from the wire.
        if (buff == null || buff.length < this.length) {
            throw new ProtocolException(" protocol error buff.length error! buff.length="
                    + (buff == null ? "null" : String.valueOf(buff.length))
                    + ", length=" + this.length);
        }

        try {
            int opos = super.decodeHead(buff, 0);//将请求包头信息解码并赋值到属性上
            this.resultCode = ByteUtil.getInt(buff, opos);
            opos += 4;
            this.extraCode = ByteUtil.getInt(buff, opos);
            opos += 4;
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    /**
     * 单元测试<br>
     *
     * @param args
     */
    public static void main(String[] args) {
        // Round-trip check: encodes a reply with code 1024. PacketCodec.parse then reads the
        // typeId from the head, finds CommonPacket in the registry and decodes into a new
        // instance.
        CommonPacket v = new CommonPacket(1024,null);
        System.out.println(v);

        try {
            BasePacket pv = PacketCodec.parse(v.encode());
            System.out.println(pv);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }
}
