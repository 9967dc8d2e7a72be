/*
 * Picks a reachable host:port address by timing plain TCP connects on a shared cached thread pool.
 * getBestUrl first probes the preferred address with one short wait. If that fails, it races
 * probes on all the alternatives and takes the first one found finished with a valid time. Each
 * public entry registers with ensureExecutor before probing and deregisters with shutdownExecutor
 * in a finally block, so the pool exists only while some call is using it. Failures are logged and
 * turned into false or null rather than thrown.
 */
package app.net2;

import app.util.Logger;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BestUrlUtil {
	private static String LOG_TAG = "BestURLUtil";

	private static ExecutorService executor = null;

	// callers using the executor now, guarded by lock; the last one to finish shuts it down
	private static int executorUsers = 0;

	/**
	 * Takes the first run of digits from a port part that is not a plain number, so "8080/path"
	 * gives 8080.
	 */
	private static Pattern portPattern = Pattern.compile("\\d+");

	private static ReentrantLock lock = new ReentrantLock();

	public static boolean isAvailable(String url) {
		ensureExecutor();
		try {
			return checkUrlAvailable(url);
		} catch (Exception e) {
			Logger.info(LOG_TAG, "" + url + "是否可用出错:" + e);
		} finally {
			shutdownExecutor();
		}
		return false;
	}

	/**
	 * Returns null when both inputs are empty or nothing answers; a blank myUrl just fails its
	 * check, so the alternatives are raced.
	 */
	public static String getBestUrl(String myUrl, Set<String> minorUrls) {
		if (EmptyUtil.isBlank(myUrl) && EmptyUtil.isEmpty(minorUrls)) {
			return null;
		}
		ensureExecutor();
		try {
			// 如果myurl可用，则返回myurl，否则
			if (checkUrlAvailable(myUrl)) {
				return myUrl;
			} else {
				return selectFastestUrl(minorUrls);
			}
		} catch (Exception e) {
			Logger.info(LOG_TAG, "getBestURL(),获取最佳URL时出错:" + e);
		} finally {
			shutdownExecutor();
		}
		return null;
	}

	/**
	 * Any probe failure, including the short wait running out, leaves cost at -1, which reads as
	 * unavailable.
	 */
	private static boolean checkUrlAvailable(String url) {
		if (EmptyUtil.isBlank(url)) {
			return false;
		}
		String host = extractHost(url);
		int port = extractPort(url);
		int cost = -1;
		try {
			cost = checkUrlCost(host, port);
		} catch (InterruptedException e) {
			Logger.info(LOG_TAG, "checkURLAvalidate(" + url + ")->InterruptedException,被异常中断:" + e);
		} catch (ExecutionException e) {
			Logger.info(LOG_TAG, "checkURLAvalidate(" + url + ")->ExecutionException,执行中断:" + e);
		} catch (TimeoutException e) {
			Logger.info(LOG_TAG, "checkURLAvalidate(" + url + ")->TimeoutException,超时中断:" + e);
		}
		return isValidCost(cost);
	}

	/**
	 * Polls every 5 ms in the set's iteration order, so of several probes that finish between two
	 * polls the one met first wins, not necessarily the quickest. Returns null after
	 * connectTimeout ms (3000 by default).
	 */
	private static String selectFastestUrl(Set<String> urls) {
		if (!EmptyUtil.isEmpty(urls)) {
			List<UrlFuture> futures = new ArrayList<UrlFuture>();
			for (String u : urls) {
				String h = extractHost(u);
				int p = extractPort(u);
				Future<Integer> f = executor.submit(new CheckUrlTask(h, p));
				futures.add(new UrlFuture(f, u));
			}
			// 记录方法调用时间，如果超时将中断轮询
			Long start = System.currentTimeMillis();
			// while完成后直接返回选择的最优URL
			while (true) {
				for (UrlFuture uf : futures) {
					try {
						// 只要一个耗时有效的URL返回则直接返回改URL
						if (uf.future.isDone() && isValidCost(uf.future.get())) {
							Logger.info(LOG_TAG, "cost:" + uf.future.get() + ",url:" + uf.url);
							return uf.url;
						}
					} catch (InterruptedException | ExecutionException e) {
						// skip exception and continue
					}
				}
				// 如果超时直接返回NULL
				if (System.currentTimeMillis() - start > ConnectTimer.connectTimeout) {
					return null;
				}
				sleep(5L);
			}
		}
		return null;
	}

	/**
	 * Waits only checkTimeout ms (100 by default) for a connect that may itself take up to
	 * connectTimeout, so a slower server ends in TimeoutException. The second get reads the
	 * already completed result at once.
	 */
	private static int checkUrlCost(String host, int port) throws InterruptedException, ExecutionException, TimeoutException {
		Future<Integer> checkResult = executor.submit(new CheckUrlTask(host, port));
		Logger.info(LOG_TAG, "cost:" + checkResult.get(ConnectTimer.checkTimeout, TimeUnit.MILLISECONDS) + ",url:" + host + ":" + port);
		return checkResult.get(ConnectTimer.checkTimeout, TimeUnit.MILLISECONDS);
	}

	private static class UrlFuture {
		public UrlFuture(Future<Integer> future, String url) {
			this.future = future;
			this.url = url;
		}

		Future<Integer> future;

		String url;
	}

	/**
	 * Wraps a probe so connect errors become a cost of -1 instead of a failed future.
	 */
	private static class CheckUrlTask implements Callable {
		String host;
		int port;

		@Override
		public Object call() throws Exception {
			return probe();
		}

		public CheckUrlTask(String host, int port) {
			super();
			this.host = host;
			this.port = port;
		}

		public Integer probe() {
			int cost = -1;
			try {
				cost = ConnectTimer.measureConnectTime(host, port);
			} catch (UnknownHostException e) {
				Logger.info(LOG_TAG, "CheckURLTask(" + host + ":" + port + ")->UnknownHostException:" + e);
			} catch (IOException e) {
				Logger.info(LOG_TAG, "CheckURLTask(" + host + ":" + port + ")->IOException:" + e);
			}
			return cost;
		}
	}

	private static boolean isValidCost(int cost) {
		// a connect timed in whole milliseconds takes 0 on a near server; only -1 means it failed
		return cost >= 0;
	}

	/**
	 * Everything before the first colon, so "host:5001" gives "host"; without a colon the whole
	 * string is the host.
	 */
	private static String extractHost(String url) {
		if (url.contains(":")) {
			return url.split(":")[0];
		}
		return url;
	}

	/**
	 * Falls back to port 80 when there is no colon, more than one colon, or no digits after it.
	 */
	private static int extractPort(String url) {
		if (url.contains(":")) {
			String[] split = url.split(":");
			if (split.length == 2) {
				String port = split[1];
				if (isNumeric(port)) {
					return Integer.parseInt(port);
				} else {
					// 如果port不是纯数字，按portPattern匹配
					Matcher matcher = portPattern.matcher(port);
					if (matcher.find()) {
						return Integer.parseInt(matcher.group());
					}
				}
			}
		}
		return 80;
	}

	private static boolean isNumeric(String port) {
		boolean b = false;
		try {
			Integer.parseInt(port);
			b = true;
		} catch (NumberFormatException e) {
			b = false;
		}
		return b;
	}

	/**
	 * Must be paired with one shutdownExecutor call; the lock keeps the user count and the pool
	 * swap consistent across threads. A pool already shut down is replaced.
	 */
	private static void ensureExecutor() {
		try {
			lock.lock();
			executorUsers++;
			if (executor == null || executor.isShutdown() || executor.isTerminated()) {
				executor = Executors.newCachedThreadPool();
			}
		} catch (Exception e) {
			Logger.info(LOG_TAG, "createCachedThreadPool():" + e);
		} finally {
			lock.unlock();
		}
	}

	private static void shutdownExecutor() {
		try {
			lock.lock();
			executorUsers--;
			// Only the last active caller shuts the pool down; nulling it makes the next
			// ensureExecutor build a fresh one.
			if (executorUsers == 0 && executor != null && !executor.isShutdown() && !executor.isTerminated()) {
				executor.shutdown();
				executor = null;
			}
		} catch (Exception e) {
			Logger.info(LOG_TAG, "shutDownCachedThreadPool():" + e);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An interrupt is swallowed, so the polling loop keeps running until a result or its timeout.
	 */
	private static void sleep(Long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// do nothing
		}
	}

	public static void main(String[] args) {
		Long start = System.currentTimeMillis();
		// The set collapses the repeated empty strings into one entry, which is probed like any
		// other.
		Set<String> list = new HashSet<String>();
		list.add("agw.sample-gateway.example:1000");
		list.add("");
		list.add("");
		list.add("agw.sample-gateway.example:5001");
		list.add("");
		System.out.println(getBestUrl("", list));
		System.out.println(System.currentTimeMillis() - start);
	}
}
