/*
 * Base packet type and its framing. create picks the packet class from type and code and
 * increments a shared counter. writeTo asks buildBody for the body text and RC4-encrypts it when
 * the encryption byte is 1. It then writes an 8-byte header: head, encryption, type, code, then
 * counter and body length as big-endian shorts, followed by the body. ReaderThread parses this
 * same header layout on receive.
 */
package app.tcp.packet;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import app.util.Rc4Cipher;

public class Packet {

  public static final byte PACKET_HEAD = (byte) 0x20;// 0x20
  public static final byte ENCRYPT_RC4 = (byte) 0x01;
  /**
   * Incremented by each successful create and sent as header bytes 4–5 when the packet is written.
   * As a short, it wraps from 32767 to -32768.
   */
  public static short packetCount = 0;
  public static final byte TYPE_CONTROL = (byte) 0x00;
  public static final byte TYPE_PUSH = (byte) 0x06;
  public static final byte CODE_LOGIN = (byte) 0x01;
  public static final byte CODE_CONNECTION_LIMIT = (byte) 0x02;// 连接数超过限制
  public static final byte CODE_KICK_OUT = (byte) 0x03;// 踢出下线
  public static final byte CODE_PING = (byte) 0x04;// 封包发送
  public static final byte NET_MODE_WIFI = (byte) 0x03;
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
  
  public byte type;
  public byte code;

  public short sequence;

  public short bodyLength;
  public String body;
  public static byte brandId = (byte) 0x00;
  private String tag = "DataPack";

  public byte head = PACKET_HEAD;
  public byte encryptType = ENCRYPT_RC4;

  /** 类型，1个字节。如：TYPE_CONTROL，TYPE_PUSH */
  public byte getType() {
    return type;
  }

  public void setType(byte type) {
    this.type = type;
  }

  /** @return 指令，1个字节。如：CODE_LOGIN，CODE_PING等 */
  public byte getCode() {
    return code;
  }

  public void setCode(byte code) {
    this.code = code;
  }

  /** 加密方式 */
  public byte getEncryptType() {
    return encryptType;
  }

  public void setEncryptType(byte encryptType) {
    this.encryptType = encryptType;
  }

  /*
   * 创建数据包
   */
  public static Packet create(byte type, byte code) {
    Packet packet = null;
    // A type with either of the top two bits set (mask 0xC0), such as 0x46, yields null. Push type
    // also yields null, so only control login, connection-limit and ping produce a packet.
    if ((type & 0xc0) == 0) {
      switch (type) {
        case TYPE_CONTROL: {
          switch (code) {
            case CODE_LOGIN: {
              packet = new LoginPacket();
              break;
            }
            
            case CODE_CONNECTION_LIMIT: 
            case CODE_PING: {
              packet = new Packet();
              break;
            }
            default:
              break;
          }
          break;
        }
        case TYPE_PUSH: {
          break;
        }
        default:
          break;
      }
    }
    if (packet != null) {
      packet.setType(type);
      packet.setCode(code);
      packetCount++;
    }
    return packet;
  }

  /**
   * Plain control packets such as ping send an empty body; LoginPacket overrides this to supply
   * JSON.
   */
  public String buildBody() {
    return "";
  }

  /** 构建包头，写入输出流 */
  public void writeTo(OutputStream output) throws IOException {
    String bodyStr = buildBody();
    byte[] b = null;
    if (bodyStr != null) {
      // Type 1 (ENCRYPT_RC4, the default) goes through Rc4Cipher; any other type sends the text in
      // the platform default charset.
      if(this.getEncryptType() == 1){
        b = Rc4Cipher.encryptBytes(bodyStr, "k1oET&Yh7@EQnp2XdTP1o/Vo=");
      }else{
        b = bodyStr.getBytes();
      }
    }
    if (b == null) {
      b = new byte[0];
    }
    // The length travels as a short, so only its low 16 bits are kept.
    setBodyLength((short) b.length);
    output.write(head);
    output.write(encryptType);
    output.write(getType());
    output.write(getCode());
    // Writes the shared counter's value at write time, not a per-packet number, so packets created
    // close together can carry the same count.
    DataStreams.writeShort(output, packetCount);
    DataStreams.writeShort(output, bodyLength);

    output.write(b);
  }

  public short getBodyLength() {
    return bodyLength;
  }

  public void setBodyLength(short bodyLength) {
    this.bodyLength = bodyLength;
  }
}
