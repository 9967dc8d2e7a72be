/*
 * Times one TCP connect to a host and port in milliseconds and holds the two timeouts that
 * BestUrlUtil shares.
 */
package app.net2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ConnectTimer {
	/**
	 * How long BestUrlUtil waits for a single-address probe, in ms.
	 */
	public static Integer checkTimeout = 100;

	/**
	 * Limits both the socket connect and the polling race in selectFastestUrl, in ms.
	 */
	public static Integer connectTimeout = 3000;

	/**
	 * Returns end minus start in ms; the socket is closed in finally, and a refused, unresolved or
	 * timed-out connect throws instead of returning.
	 */
	public static int measureConnectTime(String host, int port) throws UnknownHostException, IOException {
		Long start = -1L;
		Long end = -1L;
		Socket sock = null;
		try
		{
			start = System.currentTimeMillis();
			sock = new Socket();
			InetSocketAddress address = new InetSocketAddress(host, port);
			sock.connect(address, connectTimeout);
			end = System.currentTimeMillis();
		}
		finally
		{
			if(sock != null)
			{
				sock.close();
			}
		}
		return Integer.valueOf(String.valueOf(end - start));
	}

	public static int measureConnectTime(String host) throws UnknownHostException, IOException {
		return measureConnectTime(host, 80);
	}

}
