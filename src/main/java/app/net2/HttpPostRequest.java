package app.net2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 一次HTTP请求：GET或POST(表单体)，返回响应体文本(UTF-8)。
 * 设置了代理主机和端口(端口大于0)时经该代理连接，否则直连。
 * 响应码不是2xx时抛出IOException，由HttpTools按网络错误重试。
 */
public class HttpPostRequest {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private final String url;
	private String proxyHost;
	private int proxyPort = -1;

	public HttpPostRequest(String url) {
		this.url = url;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String get() throws IOException {
		HttpURLConnection conn = open();
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	public String post(byte[] body) throws IOException {
		HttpURLConnection conn = open();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			byte[] data = body == null ? new byte[0] : body;
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open() throws IOException {
		URL target = new URL(url);
		HttpURLConnection conn;
		if (proxyHost != null && proxyHost.length() > 0 && proxyPort > 0) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			conn = (HttpURLConnection) target.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) target.openConnection(Proxy.NO_PROXY);
		}
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setRequestProperty("Charset", "utf-8");
		return conn;
	}

	private String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int len;
			while ((len = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, len);
			}
			return new String(buffer.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
