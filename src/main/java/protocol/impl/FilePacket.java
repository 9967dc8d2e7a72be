/*
 * Carries a file transfer message: the 48-byte base header, then sender and receiver ids, a
 * timestamp, the length-prefixed file name and the length-prefixed content. encode derives
 * nameLength and length from fileName and data before writing, so setting them by hand has no
 * effect on the output. decode reads the same sequence back and checks both declared lengths
 * against the bytes left before copying.
 */
package protocol.impl;

import app.util.Logger;
import protocol.core.BasePacket;
import protocol.core.PacketRegistry;
import protocol.core.ProtocolException;
import util.ByteUtil;

public class FilePacket extends BasePacket {
    /*
        文件内容的字节长度
     */
    private int                 dataLength;
    /*
        文件名的长度
     */
    private short               nameLength;
    /*
        文件名
     */
    private String              fileName;
    /*
        时间戳
     */
    private long                timestamp;
    /*
        发送方帐号
     */
    private short               sourceId;
    /*
        接受方帐号
     */
    private short               targetId;
    /*
        文件内容实体
     */
    private byte[]              data;

    public FilePacket(){
        // 66 bytes is 48 of base header plus 2+2+8+2+4 for sourceId, targetId, timestamp,
        // nameLength and dataLength, before the name and content are added.
        this.length =66;
        this.typeId = PacketRegistry.lookup(PacketRegistry.TYPE_FILE).getTypeId();
    }

    @Override
    public byte[] encode() throws ProtocolException {
        Logger.info("sender","文件名-->"+fileName);
        // fileName and data must be set before encode. For a 5-byte name and 10 bytes of data,
        // length becomes 66 + 10 + 5 = 81.
        nameLength = (short) ByteUtil.stringToBytes(fileName).length;
        length =66+data.length;
        length+=nameLength;
        byte[] buff = new byte[length];
        int opos = encodeHead(buff, 0);//将请求包头信息编码，并写入buff数组中，返回下一次写入数据的开始位置。
        opos = encodeExtended(buff,opos);
        opos =opos+ ByteUtil.putShort(buff, opos, sourceId);
        opos =opos+ ByteUtil.putShort(buff, opos, targetId);
        opos =opos+ ByteUtil.putLong(buff, opos, timestamp);
        opos =opos+ ByteUtil.putShort(buff, opos, nameLength);
        opos =opos+ ByteUtil.writeString(buff, opos, fileName);
        // The length prefix comes from data.length, not from the dataLength field.
        opos =opos+ ByteUtil.putInt(buff, opos, data.length);
        opos =opos+ ByteUtil.putBytes(buff, opos, data);
        return buff;
    }


    /*
       依顺序解码协议参数值，并将其赋值到内部映射的属性上。
    */
    @Override
    public void decode(byte[] buff) throws ProtocolException {
        int opos = decodeHead(buff, 0);
        opos = decodeExtended(buff,opos);
        sourceId = ByteUtil.getShort(buff,opos);
        opos= opos+2;
        targetId = ByteUtil.getShort(buff,opos);
        opos= opos+2;
        timestamp = ByteUtil.getLong(buff,opos);
        opos= opos+8;
        nameLength = ByteUtil.getShort(buff,opos);
        opos= opos+2;
        // The declared name length must fit in the remaining bytes, so a negative or oversized
        // value fails with ProtocolException instead of reading past the buffer.
        if (nameLength < 0 || nameLength > buff.length - opos) {
            throw new ProtocolException(" protocol file name length error!");
        }
        fileName = ByteUtil.getString(buff,opos,nameLength);
        opos= opos+nameLength;
        dataLength =ByteUtil.getInt(buff,opos);
        opos= opos+4;
        if (dataLength < 0 || dataLength > buff.length - opos) {
            throw new ProtocolException(" protocol file data length error!");
        }
        // A data array that is already set is reused and filled in place. A packet made by
        // PacketCodec.parse has none, so a new array of dataLength bytes is allocated.
        if (data == null) {
            data = new byte[dataLength];
        }
        System.arraycopy(buff, opos, data, 0, dataLength);
        opos= opos+dataLength;
    }
    public byte[] getData(){
        return data;
    }

    public void setData(byte[] data){
        this.data =data;
    }


    public int getDataLength(){
        return dataLength;
    }

    public void setDataLength(int dataLength){
        this.dataLength =dataLength;
    }

    public short getNameLength(){
        return nameLength;
    }

    public void setNameLength(short nameLength){
        this.nameLength =nameLength;
    }

    public String getFileName(){
        return fileName;
    }

    public void setFileName(String fileName){
        this.fileName =fileName;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public void setTimestamp(long timestamp){
        this.timestamp =timestamp;
    }

    public short getSourceId(){
        return sourceId;
    }

    public void setSourceId(short sourceId){
        this.sourceId =sourceId;
    }

    public short getTargetId(){
        return targetId;
    }

    public void setTargetId(short targetId){
        this.targetId =targetId;
    }
}
