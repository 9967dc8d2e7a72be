/*
 * Models the packet header shared by every message type and writes it to, or reads it from, a byte
 * array. The wire form starts with a 12-byte common head (typeId, length and trailer as ints),
 * followed by a 36-byte extended head (a 16-byte token, short flags, long sequence, long ipAddress
 * and a short encoding code). encode and decode call encodeHead or decodeHead, then encodeExtended
 * or decodeExtended. Each of these returns the next offset, so the following step continues where
 * the previous one stopped. Subclasses reuse these helpers and append their own fields, choosing
 * whether to include the extended head. The sender address is held as one long made of four 16-bit
 * parts.
 */
package protocol.core;

import util.ByteUtil;
import util.TextEncoding;

/**
 * 消息包协议封装表示类。消息包格式如下：<br>
 * <pre>
 * 公共包头：
 * +--------------+---------------+---------------+
 * |     int      |      int      |      int      |
 * |    typeId    |    length     |    trailer    |
 * +--------------+---------------+---------------+
 * 扩展包头：
 * +-----------------------------------------------+
 * |    byte[16] token                             |
 * +--------------+---------------+---------------+
 * |    short     |      long     |      long     |
 * |    flags     |    sequence   |   ipAddress   |
 * +--------------+---------------+---------------+
 * |    short     |
 * |   encoding   |
 * +-----------------------------------------------+
 * |                byte[]                         |
 * | 参数内容数据。此部分由子类定义。                 |
 * +-----------------------------------------------+
 * </pre>
 *
 */
public class BasePacket implements ByteCodec {

    /**
     * 消息包公共包头长度<code>{@value}</code>。 包含0: typeId, 1: length, 2: trailer
     */
    public final static int COMMON_HEAD_SIZE = 12;


    /**
     * 消息包扩展包头长度<code>{@value}</code>。 包含0: token, 1: flags, 2: sequence, 3: ipAddress, 4: encoding
     */
    public final static int EXTENDED_HEAD_SIZE = 36;

    /**
     * 消息包类型索引值。此值用于查找消息包的注册信息。
     */
    protected int typeId = 0;
    /**
     * 消息包数据内容长度。
     */
    protected int length = 48;
    /**
     * 公共包头的尾部字段。
     */
    private int trailer;

    /**
     * 扩展包头数据。
     */
    protected byte[] token = new byte[16];
    /** 标识位。 */
    protected short flags;
    /**
     * 请求序号。
     */
    protected long sequence;
    /** 发送消息的IP地址。 **/
    protected long ipAddress;
    /** 消息包的文本编码方式。 */
    protected TextEncoding encoding = TextEncoding.UNKNOWN;

    /**
     * 类似用户登陆token。
     * @return
     */
    public byte[] getToken(){
        // Returns the internal array itself, so a caller that changes it also changes the token
        // that will be encoded.
        return token;
    }

    /**
     * 若token != null设置token的值。
     * @param token 待设置值
     */
    public void setToken(final byte[] token){
        // A null argument is ignored and the existing token kept; a non-null array is stored by
        // reference, not copied.
        if(token != null){
            this.token = token;
        }
    }

    public short getFlags(){
        return flags;
    }


    public void setFlags(final short flags){
        this.flags = flags;
    }


    public long getSequence(){
        return sequence;
    }


    public void setSequence(final long sequence){
        this.sequence = sequence;
    }
    /**
     * 获取消息发起者的IP地址。
     * @return 返回IP地址。
     */
    public long getIpAddress(){
        return ipAddress;
    }

    /**
     * 设置消息发起者的IP地址。
     * @param ipAddress IP地址（每段IP地址占位为short类型）。
     */
    public void setIpAddress(long ipAddress){
        this.ipAddress = ipAddress;
    };
    /**
     * 设置当前消息的远程IP地址。
     * @param part1 地址的第1段（每段占位为short类型）。
     * @param part2 地址的第2段（每段占位为short类型）。
     * @param part3 地址的第3段（每段占位为short类型）。
     * @param part4 地址的第4段（每段占位为short类型）。
     */
    public void setAddressParts(short part1, short part2, short part3, int part4) {
        // Each part gives two bytes, high byte first, in order part1 to part4, and
        // ByteUtil.getLong turns the eight bytes into one long. formatAddress and the
        // getAddressPart methods read the parts back from offsets 0, 2, 4 and 6.
        long addrs = ByteUtil.getLong(new byte[] {(byte) (part1 >> 8), (byte) part1, (byte) (part2 >> 8),
                (byte) part2, (byte) (part3 >> 8), (byte) part3, (byte) (part4 >> 8), (byte) part4}, 0);
        this.setIpAddress(addrs);
    }

    /**
     * 解析并设置当前消息的远程地址，解析失败时不做修改。
     * @param strAddr 地址值格式为：xxx.xxx.xxx.xxx 。
     */
    public void parseAddress(final String strAddr) {
        try{
            String[] adds = strAddr.split("[.]");
            setAddressParts(Short.valueOf(adds[0]), Short.valueOf(adds[1]), Short.valueOf(adds[2]), Short.valueOf(adds[3]));
        }catch(Exception e){
        }
    }


    /**
     * 格式化当前消息的IP地址。
     * @return 返回IP地址值（格式：xxx.xxx.xxx.xxx）。
     */
    public String formatAddress() {
        // Reverses setAddressParts: the long is split back into eight bytes, and each 2-byte
        // segment is read as a short and joined with dots.
        byte[] ss = ByteUtil.longToBytes(this.ipAddress);
        return ByteUtil.getShort(ss, 0) + "." + ByteUtil.getShort(ss, 2) + "." + ByteUtil.getShort(ss, 4) + "."
                + ByteUtil.getShort(ss, 6);
    }

    /**
     * 获取地址的第(4/4)段地址。
     * @return 地址段值。
     */
    public int getAddressPart4() {
        // The fourth part is the last two bytes of the long, at offset 6.
        byte[] ss = ByteUtil.longToBytes(this.ipAddress);
        return ByteUtil.getShort(ss, 6);
    }

    /**
     * 获取地址的第(2/4)段地址。
     * @return 地址段值。
     */
    public int getAddressPart2() {
        // The second part sits at byte offset 2 of the long.
        byte[] ss = ByteUtil.longToBytes(this.ipAddress);
        return ByteUtil.getShort(ss, 2);
    }


    public int getLength(){
        return length;
    }


    public int getTypeId(){
        return typeId;
    }


    public int getTrailer(){
        return trailer;
    }


    public void setTrailer(final int trailer){
        this.trailer = trailer;
    }
    /**
     * 消息包的文本编码方式。
     * @return 文本编码方式
     */
    public TextEncoding getEncoding(){
        return encoding;
    }
    /**
     * 设置消息包的文本编码方式，null时不做修改。
     * @param encoding 文本编码方式
     */
    public void setEncoding(TextEncoding encoding){
        if(encoding != null){
            this.encoding = encoding;
        }
    }

    /**
     * 公共包头编码。依次为:<br>
     * 0: typeId, 1: length, 2: trailer
     * @param buff
     * @param opos
     * @return 返回下一次写入数据的开始位置。
     * @throws ProtocolException
     */
    public int encodeHead(byte[] buff, int opos) throws ProtocolException {
        // Any exception from the writes is wrapped in a ProtocolException.
        try{
            // Each ByteUtil.putInt returns the number of bytes written, so opos advances by 4 per
            // field and ends 12 bytes past its start.
            opos += ByteUtil.putInt(buff, opos, this.typeId);
            opos += ByteUtil.putInt(buff, opos, this.length);
            opos += ByteUtil.putInt(buff, opos, this.trailer);

            return opos;
        }catch(Exception e){
            throw new ProtocolException(e);
        }
    }


    /**
     * 扩展包头编码，依次为:<br>
     * 0: token, 1: flags, 2: sequence, 3: ipAddress, 4: encoding
     * @param buff
     * @param opos
     * @return 返回下一次写入数据的开始位置。
     * @throws ProtocolException
     */
    public int encodeExtended(byte[] buff, int opos) throws ProtocolException {
        try{
            // Writes the token bytes, then flags (2), sequence (8), ipAddress (8) and the encoding
            // code narrowed to a short (2). With a 16-byte token that is the 36 bytes of
            // EXTENDED_HEAD_SIZE.
            opos += ByteUtil.putBytes(buff, opos, this.token);
            opos += ByteUtil.putShort(buff, opos, this.flags);
            opos += ByteUtil.putLong(buff, opos, this.sequence);
            opos += ByteUtil.putLong(buff, opos, this.ipAddress);// 发送消息的IP地址
            opos += ByteUtil.putShort(buff, opos, (short)this.encoding.getCode());
            return opos;
        }catch(Exception e){
            throw new ProtocolException(e);
        }
    }

    /**
     * 公共包头解码。
     *
     * @return 返回下一次读取数据的开始位置。
     * @throws ProtocolException
     */
    public int decodeHead(byte[] buff, int opos) throws ProtocolException {
        // The guard compares the whole buffer with COMMON_HEAD_SIZE before three ints are read
        // starting at opos.
        if (buff == null || buff.length <BasePacket.COMMON_HEAD_SIZE) {
            throw new ProtocolException(" protocol common head buff.length error!");
        }

        try{
            // Overwrites typeId, length and trailer from the wire. After this call, length holds
            // the sender's declared size rather than the default set by a subclass constructor.
            this.typeId = ByteUtil.getInt(buff, opos);
            opos += 4;
            this.length = ByteUtil.getInt(buff, opos);
            opos += 4;
            this.trailer = ByteUtil.getInt(buff, opos);
            opos += 4;
            return opos;
        }catch(Exception e){
            throw new ProtocolException(e);
        }
    }

    /**
     * 扩展包头解码。
     * @return 返回下一次读取数据的开始位置。
     * @throws ProtocolException
     */
    public int decodeExtended(byte[] buff, int opos) throws ProtocolException {
        if (buff == null || buff.length < BasePacket.EXTENDED_HEAD_SIZE) {
            throw new ProtocolException(" protocol common head buff.length error!");
        }
        try{
            // The 16 token bytes are copied into the existing token array in place, so an array
            // handed in earlier through setToken receives the new bytes too.
            System.arraycopy(buff, opos, this.token, 0, 16);
            opos += 16;
            this.flags = ByteUtil.getShort(buff, opos);
            opos += 2;
            this.sequence = ByteUtil.getLong(buff, opos);
            opos += 8;
            this.ipAddress = ByteUtil.getLong(buff, opos);// 发送消息的IP地址
            opos += 8;
            // The short code is mapped back through TextEncoding.fromCode, the counterpart of the
            // getCode value written by encodeExtended.
            this.encoding = TextEncoding.fromCode(ByteUtil.getShort(buff,opos));
            opos += 2;
            return opos;
        }catch(Exception e){
            throw new ProtocolException(e);
        }
    }

    public byte[] encode() throws ProtocolException {

        try{
            // The buffer is sized from length, 48 by default: 12 bytes of common head plus 36 of
            // extended head.
            byte[] buff = new byte[this.length];
            int opos = encodeHead(buff, 0);
            encodeExtended(buff, opos);
            return buff;
        }catch(Exception e){
            throw new ProtocolException(e);
        }
    }

    public void decode(byte[] buff) throws ProtocolException {
        // The buffer must be at least as long as this packet's current length, 48 for a new
        // BasePacket, before the head is decoded.
        if (buff == null || buff.length < this.length) {
            throw new ProtocolException(" protocol request buff.length error!");
        }

        try{
            int opos = decodeHead(buff, 0);
            decodeExtended(buff, opos);
        }catch(Exception e){
            throw new ProtocolException(e);
        }
    }
}
