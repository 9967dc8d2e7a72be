/*
 * Send loop for a TcpConnection. Packets that any thread adds through enqueue are written and
 * flushed one at a time in queue order, and the loop checks every 10 ms when the queue is empty.
 * Any exception other than a timeout calls disconnect, which sets this thread's stop flag and so
 * ends the loop.
 */
package app.tcp.packet;

import java.net.SocketTimeoutException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.util.Logger;

public class WriterThread extends Thread {
  private static String TAG = "DataPack";
  private TcpConnection connection;
  /**
   * A concurrent queue lets callers enqueue from other threads while this thread polls.
   */
  private Queue<Packet> queue = new ConcurrentLinkedQueue<Packet>();
  protected volatile boolean stopped = false;

  public WriterThread(TcpConnection connection) {
    this.connection = connection;
    stopped = false;
    // A daemon thread does not keep the process's JVM from exiting.
    this.setDaemon(true);
  }

  @Override
  public void run() {
    while (!stopped) {
      try {
        Packet packet = queue.poll();
        if (packet != null) {
          // writeTo stamps the shared packetCount at this moment, not when the packet was created.
          packet.writeTo(connection.output);
          connection.output.flush();
        } else {
          // 当队列中没有要发送的消息时,线程休眠10ms
          sleep(10);
        }
        // Also runs on idle passes, so lastSendTime tracks this loop running rather than actual
        // sends.
        TcpConnection.lastSendTime = System.currentTimeMillis();
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
        Logger.debug(TAG, "PacketReader  消息操作有异常:" + e.toString());
      } catch (Exception e) {
        Logger.info(TAG, "写入发生异常" + e.toString());
        e.printStackTrace();
        connection.disconnect("write");
      }
    }
  }

  public void enqueue(Packet packet) {
    if (packet == null) {
      Logger.info("DataPack", "sendPacket packet为空");
    } else {
      queue.add(packet);
    }
  }

  public void shutdown() {
    stopped = true;
  }
}
