/*
 * Keeps a thread-safe set of candidate server addresses and caches the one picked by BestUrlUtil.
 * The set starts with two configured addresses and grows with a comma-separated list fetched over
 * HTTP. If the first pick succeeds, the list loads on a background thread; otherwise it loads
 * synchronously and the pick is retried. getUrl returns the cached pick and throws when it is
 * blank.
 */
package app.net2;

import app.error.UrlUnreachableException;
import app.util.Logger;
import com.zalrara.la.base.dataprovider.AppConstants2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

//多地址处理类，完成其它服务器地址的动态加载，以及AppConstants2中配置服务器地址的使用。
public class UrlCollector {
	public static String logTag = "URLCollects";
	public static String url = null;

	/**
	 * A CopyOnWriteArraySet lets the background loader add entries while getUrl or logUrls
	 * iterate; duplicates are dropped.
	 */
	public static Set<String> urls = new CopyOnWriteArraySet<String>();

	static {
		Logger.info(logTag, "URL初始化");
		urls.add(AppConstants2.serverAddress);
		urls.add(AppConstants2.accessHost);
		url = BestUrlUtil.getBestUrl(AppConstants2.serverAddress, urls);
		if (!EmptyUtil.isBlank(url)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						loadRemoteUrls();
					} catch (IOException e) {
						Logger.info(logTag, "addOtherURL出错：" + e);
					}
				}
			}).start();
		} else {
			// With no usable address, class initialization blocks on the network request before
			// picking again.
			try {
				loadRemoteUrls();
				url = BestUrlUtil.getBestUrl(null, urls);
			} catch (IOException e) {
				Logger.info(logTag, "addOtherURL出错：" + e);
			}
		}
	}

	public static String getUrl(boolean forceRefresh)
			throws UrlUnreachableException {
		if (forceRefresh) {
			url = BestUrlUtil.getBestUrl(null, urls);
		}
		if (EmptyUtil.isBlank(url)) {
			logUrls();
			throw new UrlUnreachableException();
		}
		return url;
	}

	private static void logUrls() {
		try {
			for (String url : urls) {
				Logger.info(logTag, "URL元素:" + url);
			}
		} catch (Exception e) {
		}
	}

	private static void loadRemoteUrls() throws IOException {
		String[] urlsA = fetchUrlList();
		if (!EmptyUtil.isEmptyArray(urlsA)) {
			for (String un : urlsA) {
				if (!EmptyUtil.isBlank(un)) {
					urls.add(un);
				}
			}
		}
	}

	public static String[] fetchUrlList() throws IOException {
		URL url = new URL(AppConstants2.resourceUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			String[] urlsA = null;
			// Any non-200 status returns null, which loadRemoteUrls treats as nothing to add.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				try {
					byte[] conf = readAll(is);
					// Decodes with the platform default charset, and entries are not trimmed, so
					// "a, b" adds " b".
					String str = new String(conf);
					if (!EmptyUtil.isBlank(str)) {
						urlsA = str.split(",");
					}
				} finally {
					is.close();
				}
			}
			return urlsA;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		// The caller's finally closes this stream again.
		in.close();
		return bos.toByteArray();
	}
}
