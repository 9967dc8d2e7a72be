/*
 * Receive loop for a TcpConnection. It reads the 8-byte header that Packet.writeTo produces, reads
 * the body, decrypts it when the encryption byte is 1, and dispatches on type and code. Login
 * replies store a session id, kick-out and connection-limit replies disconnect, and push messages
 * store their message id in preferences. Stream end, or any exception other than a read timeout,
 * calls disconnect and ends the thread.
 */
package app.tcp.packet;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import json.JsonObject;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Rc4Cipher;

public class ReaderThread extends Thread {
  private TcpConnection connection;
  private final static String TAG = "DataPack";
  /**
   * Volatile, so a shutdown called from disconnect's thread is seen here; it is checked only
   * between packets.
   */
  protected volatile boolean stopped = false;

  public ReaderThread(TcpConnection connection) {
    super();
    this.connection = connection;
  }

  @Override
  public void run() {
    Logger.debug(TAG, "--------------START READER THREAD-----------------");
    while ((!stopped)) {

      try {
        InputStream reader = connection.input;
        byte[] header = new byte[8];

        // With the read timeout of 0 set in reconnect, this blocks until data arrives, the stream
        // ends, or the socket is closed.
        int r_len = readFully(reader, header);
        //reader.read会一直等待读取，返回-1表示服务端已关闭连接，走else断开连接
        if(r_len!=-1){

          // Fewer than 8 bytes here means the stream ended mid-header; those bytes are dropped and
          // the loop reads again.
          if (r_len < 8) {
            Logger.debug(TAG, "reader.read length = " + r_len);
            continue;
          }
  
          // 32 is PACKET_HEAD (0x20). On a mismatch, bytes already buffered are discarded so the
          // next read can land on a later header.
          if (header[0] != 32) {
            reader.skip(reader.available());
            continue;
          }
          Packet p = new Packet();
          p.head = (byte) 32;
          p.encryptType = header[1];
          // Masking with 63 clears the top two bits, the same bits that Packet.create checks with
          // 0xC0.
          p.type = (byte) (((int) header[2]) & 63);
          p.code = (byte) ((int) header[3]);
          // Assembles a big-endian short from bytes 4 and 5. The low byte is masked, so 0x01 0xFF
          // gives 256 + 255 = 511 instead of 256 - 1.
          p.sequence = (short) ((((short) (header[4] << 8)) + ((short) (((int) header[5]) & 0xff))));
          p.bodyLength = (short) ((((short) (header[6] << 8)) + ((short) (((int) header[7]) & 0xff))));
          // Length is signed, so a length byte 6 of 0x80 or higher gives a negative value and no
          // body is read.
          if (p.bodyLength > 0) {
            byte[] body = new byte[p.bodyLength];
            int r_lenBody = readFully(reader, body);
            if (r_lenBody != p.bodyLength) {
              reader.skip(reader.available());
              continue;
            }

            try {
              if (p.encryptType == 1) {
                // Decryption goes through Rc4Cipher with the same key string that Packet.writeTo
                // encrypts with.
                p.body = Rc4Cipher.encryptBytesToHex(body, "k1oET&Yh7@EQnp2XdTP1o/Vo=");
              } else {
                // Uses the platform default charset, which is the same one Packet.writeTo uses for
                // unencrypted bodies.
                p.body = new String(body);
              }
            } catch (Exception e) {
              e.printStackTrace();
              Logger.debug(TAG, "PacketReader RC4 解析:" + e.toString());
            }
          }
          Logger.debug(TAG, "READ_BODY:" + p.body);
          handlePacket(p);
          // Set only after a whole packet is handled; checkResponseTimeout compares it against
          // lastSendTime.
          TcpConnection.lastReceiveTime = System.currentTimeMillis();
          sleep(10);
        } else {
          connection.disconnect("read");
          return;
        }
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
        Logger.debug(TAG, "PacketReader  消息操作有异常:" + e.toString());
      } catch (Exception e) {
        e.printStackTrace();
        connection.disconnect("read");
        Logger.debug(TAG, "PacketReader  消息操作有异常:" + e.toString());
        break;
      }
    }
  }

  /**
   * Unlike DataInputStream.readFully, it returns the partial count instead of throwing. It returns
   * -1 only if the stream ended before any byte: 5 of 8 bytes followed by end of stream returns 5.
   */
  private static int readFully(InputStream in, byte[] buffer) throws java.io.IOException {
    int total = 0;
    while (total < buffer.length) {
      int n = in.read(buffer, total, buffer.length - total);
      if (n == -1) {
        return total == 0 ? -1 : total;
      }
      total += n;
    }
    return total;
  }

  private void handlePacket(Packet p) {

    // Empty bodies, such as replies with no content, are not parsed.
    if (p.body != null && p.body.length() != 0) {
      JsonObject jsonObject;

      try {
        jsonObject = new JsonObject(p.body);

        if (p.type == Packet.TYPE_CONTROL) {
          if (p.code == Packet.CODE_LOGIN) {

            // Success means the "result" string is exactly "0"; the session id is saved only in
            // that case.
            boolean success = JsonUtils.getString(jsonObject, "result").equals("0");
            // 保存SID
            try {
              if (success && JsonUtils.getString(jsonObject, "sid") != null) {
                PrefsDataProvider.setPrefString(LaApplication.getAppContext(),"tcpsid",JsonUtils.getString(jsonObject, "sid"));
              }
            } catch (Exception e) {
              // 保存失败时忽略
            }
          } else if ((p.code == Packet.CODE_KICK_OUT)) {
            // 踢下线
            connection.disconnect("服务端kick out");
            // Stores false under the flag that sendHeartbeat reads before reconnecting, so after a
            // kick-out, heartbeats no longer reconnect.
            PrefsDataProvider.setPrefBoolean(LaApplication.getAppContext(),"jkey_iskickout", false);
          } else if ((p.code == Packet.CODE_CONNECTION_LIMIT)) {
            String result = JsonUtils.getString(jsonObject, "result");
            // Only result "5" disconnects; other connection-limit results are ignored.
            if (result.equals("5")){
              connection.disconnect("服务器达到最大连接数");
            }
            
          }
        } else if (p.type == Packet.TYPE_PUSH) {
          try {
            // 推送消息的消息id
            PrefsDataProvider.setPrefString(LaApplication.getAppContext(), "jkey_getpushmsgid", JsonUtils.getString(jsonObject, "msg_id"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void shutdown() {
    stopped = true;
  }

}
