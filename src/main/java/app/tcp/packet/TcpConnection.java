/*
 * Owns one socket to a server chosen from comma-separated host and port lists in preferences, plus
 * the reader and writer threads that share its streams. reconnect connects on a background thread,
 * starts both threads and queues a login. disconnect stops the threads, closes the streams and
 * socket, and releases the Wi-Fi lock. Repeating alarms broadcast heartbeat and workup intents.
 * sendHeartbeat pings when connected, reconnects when not (unless a kick-out was recorded), and
 * disconnects when the last receive trails the last send by more than six minutes.
 */
package app.tcp.packet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.util.Logger;
import app.util.NetworkUtil;

public class TcpConnection {
  public static final long WORKUP_INTERVAL = 5L * 60 * 1000;/*5分钟*/
  public static final long HEARTBEAT_INTERVAL = 2 * 60 * 1000;/*2分钟*/
  public static final long RESPONSE_TIMEOUT = 6L * 60 * 1000;/*6分钟*/
  private static final String LOG_TAG = "ConnectionService";
  /**
   * WriterThread sets this on every loop pass, even when nothing was sent; reconnect seeds it, and
   * checkResponseTimeout reads it.
   */
  public static long lastSendTime = 0;
  public static long lastReceiveTime = 0;
  //连接socket时，wifilock
  private static WifiManager.WifiLock wifiLock = null;
  
  private Socket socket;
  
  protected InputStream input;
  protected OutputStream output;

  protected ReaderThread reader;
  
  protected WriterThread writer;
  
  /**
   * Set while a connect thread runs, so reconnect does not start a second one.
   */
  private boolean connecting = false;
  
  public final String heartbeatAction = "com.zalrara.alarm.broadcastreceiver";
  
  public final String workupAction = "com.zalrara.tcp.workup_system";
  
  public TcpConnection() {
    super();
  }

  /**
   * Tries each host with each port, host first: hosts "a,b" and ports "1,2" try a:1, a:2, b:1,
   * b:2. Each attempt waits at most 10 seconds and also overwrites the socket field. Returns the
   * first connected socket, or null for empty lists or when every attempt fails.
   */
  private Socket connectAny(String tcpHostList,String tcpPortList) {
    Socket resultSocket = null;
    if (tcpHostList == null||tcpHostList.length()==0||tcpPortList==null||tcpPortList.length()==0){
      return resultSocket;
    }
    try {
      String[] tcphost = tcpHostList.split(",");
      String[] tcpport = tcpPortList.split(",");
      for (int i = 0; i < tcphost.length; i++) {
        for (int j = 0; j < tcpport.length; j++) {
          try {
             socket = new Socket();
             socket.connect(new InetSocketAddress(tcphost[i], Integer.parseInt(tcpport[j])),10*1000);
            if(socket.isConnected()){
              Logger.info(LOG_TAG, "host[i]=" + tcphost[i]+ "port[j]="+ Integer.parseInt(tcpport[j]));
              // 保存tcp地址列表
              saveEndpoints(i,tcphost,tcpport,j);
              // Seeding both times with the same value keeps checkResponseTimeout from firing on
              // values left over from an earlier connection.
              TcpConnection.lastSendTime =System.currentTimeMillis();
              TcpConnection.lastReceiveTime =System.currentTimeMillis();
              resultSocket = socket;
              return resultSocket;
             }
          } catch (Exception e) {
            Logger.info("DataPack", "tcp 连接异常"+e.toString());
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e2) {
      e2.printStackTrace();
      return resultSocket;
    }
    
    return resultSocket;

  }
  
  /**
   * Moves host i and port j to the front of their saved lists; an index of 0 leaves that list
   * untouched. For hosts [a,b,c] with i=2: at k=0 the list becomes "c,a", at k=1 it becomes
   * "c,a,b", and k=2 is skipped.
   */
  public void saveEndpoints(int i,String[] tcphost,String[] tcpport,int j){
    
      String newHostList = "";
      Logger.info("DataPack", "当前连接的tcp.host"+i+",port="+j);
      if(i!=0){
        for (int k=0;k<tcphost.length;k++){
          if(i!=k){
            if(newHostList.length()>1){
              newHostList += ","+ tcphost[k];
            }else{
              newHostList = tcphost[i]+","+tcphost[0];
            }
          }
        }
         Logger.info("DataPack", "newHostList="+newHostList);
         PrefsDataProvider.setPrefString(LaApplication.getAppContext(),"jkey_tcp_host", newHostList);
      }
      if(j!=0){
        String newPortList = "";
        for (int k=0;k<tcpport.length;k++){
          if(j!=k){
            if(newPortList.length()>1){
              newPortList += ","+ tcpport[k];
            }else{
              newPortList = tcpport[j]+","+tcpport[0];
            }
          }
        }
        Logger.info("DataPack", "newPortList="+newPortList);
        PrefsDataProvider.setPrefString(LaApplication.getAppContext(),"jkey_tcp_port", newPortList);
      }
  }
  
  public synchronized void reconnect() {
    // Does nothing while a socket is connected or a connect is in progress; disconnect nulls
    // socket so a later call can proceed.
    if ((socket == null || !socket.isConnected()) && !connecting) {
      connecting = true;
      new Thread(new Runnable() {
        
        @Override
        public void run() {
          
          try {
            Logger.info(LOG_TAG, "重新连接connect");
            String tcpHostList = PrefsDataProvider.getPrefString(LaApplication.getAppContext(), "jkey_tcp_host");
            String tcpPortList = PrefsDataProvider.getPrefString(LaApplication.getAppContext(), "jkey_tcp_port");
            socket = connectAny(tcpHostList,tcpPortList);
            if (socket != null) {
              // 1为wifi
              if (NetworkUtil.getNetworkType(LaApplication.getAppContext()) == 1){
                acquireWifiLock(LaApplication.getAppContext());
              }
              // Timeout 0 makes reads wait indefinitely, so ReaderThread wakes only on data, end
              // of stream or an error.
              socket.setSoTimeout(0);
              socket.setTcpNoDelay(true);
              input = socket.getInputStream();
              output = socket.getOutputStream();
              // The streams are assigned before the threads start, because both threads use
              // connection.input or output on their first pass.
              writer = new WriterThread(TcpConnection.this);
              reader = new ReaderThread(TcpConnection.this);
              writer.start();
              reader.start();
              // The login goes through the writer queue, so it is the first packet sent on the new
              // socket.
              sendLogin();
            } else {
              Logger.info("DataPack", "重新拉去配置信息");
            }
          } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "TcpConnection  " + e.toString());
            // Any failure after the connect, such as getting a stream, tears down whatever was set
            // up.
            disconnect("connect连接发生异常");
          }finally{
            // Cleared even on failure, so the next heartbeat can try again.
            connecting = false;
          }
        }
      }).start();
    }
  }
  
  public void sendLogin() {
    send(Packet.create(Packet.TYPE_CONTROL, Packet.CODE_LOGIN));
  }
  
  public static void  acquireWifiLock(Context context){
    try {
      if(wifiLock ==null){
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Created once and reused; because it is reference counted, each acquire adds one count.
        wifiLock = wm.createWifiLock("kc");
        wifiLock.setReferenceCounted(true);
      }
      wifiLock.acquire();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void releaseWifiLock(){
    try {
      // isHeld stays true while the count is above zero; each call releases one count.
      if(wifiLock!=null&&wifiLock.isHeld()){
        wifiLock.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Signals the threads through their stop flags without waiting for them. A reader blocked on
   * read fails once the socket closes and calls disconnect again; that second call finds the
   * fields null and only logs and releases.
   */
  public synchronized void disconnect(String operation) {
    Logger.info("DataPack",operation+"发生错误了。断开连接");
    releaseWifiLock();
    if (reader != null) {
      reader.shutdown();
      reader = null;
    }
    if (writer != null) {
      writer.shutdown();
      writer = null;
    }
    try {
      if (input != null) {
        input.close();
        input = null;
      }
      if (output != null) {
        output.close();
        output = null;
      }
      if (socket != null) {
        socket.close();
        socket = null;
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      System.gc();
 
    }
  }

  public boolean isConnected() {
    return socket != null ? socket.isConnected() : false;
  }

  public void send(Packet packet) {
    // A packet sent while no writer exists, before a connect or after disconnect, is dropped.
    if (writer != null) {
      Logger.info("DataPack", "packetWriter不为空");
      writer.enqueue(packet);
    }
  }

  public void checkResponseTimeout( Context context){
    // 6分钟没收到回文，关闭链接
    if(TcpConnection.lastSendTime != 0 && TcpConnection.lastReceiveTime != 0){
      Logger.info("DataPack", "多久没接收到报文信息了="+(TcpConnection.lastSendTime - TcpConnection.lastReceiveTime));
      // For example, a send at 400000 ms with the last receive at 0 gives 400000, which exceeds
      // RESPONSE_TIMEOUT (360000), so the link is dropped.
      if(isConnected() && (TcpConnection.lastSendTime - TcpConnection.lastReceiveTime) > TcpConnection.RESPONSE_TIMEOUT){
        disconnect("发送报文没相应");
      }
    }
  }
    public void sendHeartbeat(Context context) {

        Logger.info("DataPack", "进入发送心跳方法,网络状态:" + NetworkUtil.getNetworkType(context));
        // Network type 0 skips pinging, reconnecting and the timeout check.
        if (NetworkUtil.getNetworkType(context) != 0) {
            if (isConnected()) {
                // 当前已经连上
                // 发送心跳报文
                send(Packet.create(Packet.TYPE_CONTROL, Packet.CODE_PING));
            } else {
                // 当前没有连上，按标记决定是否重连
                boolean isKickOut = PrefsDataProvider.getPrefBoolean(LaApplication.getAppContext(),"jkey_iskickout", true);
                if (isKickOut) {
                    reconnect();
                }
            }

            checkResponseTimeout(context);
        }
    }
  public void scheduleHeartbeat(Context context){
    Logger.info("DataPack", "设置闹钟");
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent();
    intent.setAction(heartbeatAction);
    intent.putExtra("packname",context.getPackageName());
    intent.putExtra("action", "com.zalrara.tcp.heartbear");
    // Request code 0 identifies the heartbeat alarm and code 1 the workup alarm. cancelAlarms
    // matches on these codes and the action, since PendingIntent matching ignores extras.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
        intent, 0);
    // 每隔2分钟发送一次心跳广播
    am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() +1000,HEARTBEAT_INTERVAL, pendingIntent);
  }
  
  public void scheduleWorkup(Context context){
    Logger.info("DataPack", "设置闹钟");
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent();
    // Uses the same broadcast action as the heartbeat; the two are told apart by the "action"
    // extra.
    intent.setAction(heartbeatAction);
    intent.putExtra("action", workupAction);
    intent.putExtra("packname",context.getPackageName());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,intent, 0);
    //1秒后开始执行，以后每隔5分钟执行一次
    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +1000,WORKUP_INTERVAL,pendingIntent);
  }

  public void cancelAlarms(Context context) {
    Intent intent = new Intent();
    intent.setAction(heartbeatAction);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
        intent, 0);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.cancel(pendingIntent);
    // Cancels the workup alarm through the same intent with request code 1.
    am.cancel(PendingIntent.getBroadcast(context, 1, intent, 0));

  }

}
