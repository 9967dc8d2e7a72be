package protocol.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import protocol.impl.FilePacket;
import protocol.impl.NamedPacket;

/** The packet codec: a file packet survives encode and parse; what it can't read is refused. */
@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

	@Test
	public void filePacketRoundTripsAndUnreadableInputIsRefused() {
		FilePacket sent = new FilePacket();
		sent.setSourceId((short) 7);
		sent.setTargetId((short) 9);
		sent.setTimestamp(1765879200000L);
		sent.setFileName("照片.png");
		sent.setData(new byte[] { 1, 2, 3, 4, 5 });

		FilePacket read = (FilePacket) PacketCodec.parse(PacketCodec.encode(sent));
		assertEquals(7, read.getSourceId());
		assertEquals(9, read.getTargetId());
		assertEquals(1765879200000L, read.getTimestamp());
		assertEquals("照片.png", read.getFileName());
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, read.getData());

		// too short for a head: answered with an error packet, not parsed
		BasePacket error = PacketCodec.parse(PacketCodec.process(new byte[3]));
		assertEquals(PacketRegistry.TYPE_COMMON, error.getTypeId());
		// a file request gets no response (its converter produces none)
		assertNull(PacketCodec.process(PacketCodec.encode(sent)));
	}

	@Test
	public void namedPacketKeepsItsLevelAndTextThroughEncodeAndParse() {
		NamedPacket sent = new NamedPacket();
		sent.setCode((short) 3);
		sent.setLevel((short) 2);
		sent.setText("hello");
		assertArrayEquals(PacketCodec.encode(sent), PacketCodec.encode(sent));

		NamedPacket read = (NamedPacket) PacketCodec.parse(PacketCodec.encode(sent));
		assertEquals(3, read.getCode());
		assertEquals(2, read.getLevel());
		assertEquals("hello", read.getText());
	}
}
