package app.tcp.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.Rc4Cipher;

import com.zalrara.la.base.dataprovider.PrefsDataProvider;

/** How the reader takes packets off the connection and what it does when the server closes it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderThreadTest {

	private boolean disconnected;

	@Test
	public void aLoginReplyArrivingInPiecesIsReadWholeAndTheServerClosingDisconnects() throws Exception {
		byte[] body = Rc4Cipher.encryptBytes("{\"result\":\"0\",\"sid\":\"abc\"}", "k1oET&Yh7@EQnp2XdTP1o/Vo=");
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write(new byte[] { 0x20, 1, Packet.TYPE_CONTROL, Packet.CODE_LOGIN, 0, 7, 0, (byte) body.length });
		packet.write(body);
		final byte[] data = packet.toByteArray();

		TcpConnection connection = new TcpConnection() {
			@Override
			public synchronized void disconnect(String operation) {
				disconnected = true;
			}
		};
		// the bytes come at most 3 a read, as from a slow network, then the stream ends
		connection.input = new InputStream() {
			private int pos = 0;

			@Override
			public int read() {
				return pos < data.length ? data[pos++] & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				if (pos == data.length) {
					return -1;
				}
				int n = Math.min(Math.min(len, 3), data.length - pos);
				System.arraycopy(data, pos, b, off, n);
				pos += n;
				return n;
			}
		};
		new ReaderThread(connection).run();

		assertEquals("abc", PrefsDataProvider.getPrefString(RuntimeEnvironment.getApplication(), "tcpsid"));
		assertTrue(disconnected);
	}
}
