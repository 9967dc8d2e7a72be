package app.net2;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the app picks a server address that answers, from one thread and from many at once. */
@RunWith(RobolectricTestRunner.class)
public class BestUrlUtilTest {

	private ServerSocket server;

	private String address;

	@Before
	public void listen() throws Exception {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		address = "127.0.0.1:" + server.getLocalPort();
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						server.accept().close();
					}
				} catch (Exception e) {
					// closed after the test
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	@After
	public void close() throws Exception {
		ConnectTimer.checkTimeout = 100;
		server.close();
	}

	@Test
	public void anAddressWithAPathAfterItsPortIsChosen() {
		assertEquals(address + "/la", BestUrlUtil.getBestUrl(address + "/la", null));
	}

	@Test
	public void requestsFromManyThreadsAtOnceAllGetTheAddress() throws Exception {
		// a busy test machine can take longer than 100 ms to answer; this case is about the pool alone
		ConnectTimer.checkTimeout = 2000;
		final AtomicInteger failed = new AtomicInteger();
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int j = 0; j < 50; j++) {
						if (!address.equals(BestUrlUtil.getBestUrl(address, null))) {
							failed.incrementAndGet();
						}
					}
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, failed.get());
	}
}
