/*
 * Short text message with a code and a level, written after the 12-byte common head only, without
 * the extended head. Its registry entry has no converter, so PacketCodec.process returns no reply
 * for it.
 */
package protocol.impl;

import protocol.core.BasePacket;
import protocol.core.DataUtil;
import protocol.core.PacketRegistry;
import protocol.core.ProtocolException;
import util.ByteUtil;

public class NamedPacket extends BasePacket {
    private short code;
    private short level;
    private String text;

    public NamedPacket() {
        // 16 is the 12-byte common head plus 2 bytes each for code and level; encode adds the text
        // size.
        this.length = 16 ;
        this.typeId = PacketRegistry.lookup(PacketRegistry.TYPE_NAMED).getTypeId();
    }

    @Override
    public byte[] encode() throws ProtocolException {
        // The text size is its char count, and null text adds 0 bytes: "hello" gives 16 + 5 = 21.
        this.length = 16 + DataUtil.lengthOf(text, false);
        byte[] buff = new byte[this.length];
        int opos = super.encodeHead(buff, 0);

        opos +=ByteUtil.putShort(buff,opos,this.code);
        opos +=ByteUtil.putShort(buff,opos,this.level);
        opos +=ByteUtil.putString(buff,opos,this.text,DataUtil.lengthOf(this.text,false));
        return buff;
    }

    @Override
    public void decode(byte[] buff) throws ProtocolException {
        int opos = super.decodeHead(buff, 0);

        this.code = ByteUtil.getShort(buff,opos);
        opos += 2;

        this.level = ByteUtil.getShort(buff,opos);
        opos +=2;
        // ByteUtil decides where the string ends; opos then advances by the char count of the
        // result.
        this.text = ByteUtil.readString(buff,opos);
        opos += DataUtil.lengthOf(this.text,false);
    }

    public short getCode() {
        return code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
