/*
 * Runs StreamingPlayer.streamAudio against a LocalAudioService registered on a ServiceHost and a
 * byte source that can fail a set number of reads. The Output keeps everything the player pipes to
 * playStream. Each test compares a WavHeader.build header and the decoded samples with what
 * arrived, then checks the END event's arguments and how often stopAll ran.
 */
package com.dalvolix.streaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvolix.core.command.CommandListener;
import com.dalvolix.core.command.EventState;
import com.dalvolix.core.command.EventType;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ServiceType;
import com.dalvolix.service.error.HandlerException;
import com.dalvolix.util.audio.WavHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** StreamingPlayer with a recording listener and a local audio output that keeps what it is played. */
@RunWith(RobolectricTestRunner.class)
public class StreamingPlayerTest {
	/** The host's audio output: keeps the stream played, position in bytes read. */
	static class Output implements LocalAudioService {
		/**
		 * Locked on itself because writes in playStream and reads in getStreamPosition may come
		 * from different threads; ended is volatile for the test's polling loop.
		 */
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		volatile boolean ended;
		int stops;

		public void playStream(InputStream in) {
			try {
				// Reads 700 bytes at a time until read returns 0 or -1. An exception also just
				// ends the loop, and ended is set either way.
				byte[] b = new byte[700];
				for (int n; (n = in.read(b)) > 0;)
					synchronized (got) {
						got.write(b, 0, n);
					}
			} catch (Exception e) {
			}
			ended = true;
		}

		public int getStreamPosition() {
			synchronized (got) {
				return got.size();
			}
		}

		public boolean isStreaming() {
			return !ended;
		}

		public void stopAll() {
			// Counted so tests can assert one stopAll after a normal end and two after a failed
			// stream.
			stops++;
		}

		public void stopStream() {
		}

		public void playFile(File file, int mode) {
		}

		public void stopFile() {
		}

		public void close() {
		}

		public ServiceType getType() {
			return ServiceType.LOCALAUDIO_SERVICE;
		}
	}

	private final Output output = new Output();
	private final List<Object[]> events = new ArrayList<Object[]>();
	private final CommandListener listener = new CommandListener() {
		public void onEvent(EventType type, EventState state, Object[] args) {
			assertEquals(EventType.STREAMING, type);
			// Only END events keep their arguments; any other state is recorded as null.
			events.add(state == EventState.END ? args : null);
		}
	};
	private final StreamingPlayer player = new StreamingPlayer(0) {
	};

	@Before
	public void host() {
		new ServiceHost() {
		}.register(output);
	}

	/** Input bytes from the array; fails = how many reads fail before the rest succeed. */
	private static UserBytesSource source(final byte[] data, final int[] fails) {
		return new UserBytesSource() {
			public boolean getUserBytes(int offset, int length, ByteArrayOutputStream out) {
				// Post-decrement: {1} fails only the first read, {2} fails the first two, and new
				// int[1], holding zero, never fails.
				if (fails[0]-- > 0) return false;
				// The requested range is copied from data itself, so offset and length must lie
				// inside the array.
				out.write(data, offset, length);
				return true;
			}
		};
	}

	private Object[] end() {
		assertTrue(events.size() > 1);
		// The first event must be a non-END one, recorded as null, before the END whose arguments
		// are returned.
		assertEquals(null, events.get(0));
		return events.get(events.size() - 1);
	}

	@Test
	public void codec0PlaysTheBytesAfterAn8BitHeader() {
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		assertTrue(player.streamAudio(listener, source(data, new int[1]), 0, 0, data.length));
		byte[] got = output.got.toByteArray();
		assertArrayEquals(WavHeader.build(8, 11025, 20000), Arrays.copyOf(got, 44));
		assertArrayEquals(data, Arrays.copyOfRange(got, 44, got.length));
		// 20000 matches the length passed and the bytes delivered. The third value is what the
		// output received, header included, and the last is 0 on success.
		assertArrayEquals(new Object[] { 20000, 20000, got.length, 0 }, end());
		assertEquals(1, output.stops);
	}

	@Test
	public void codec3DecodesThreeBitCodesAcrossBytesAndChunks() {
		// Retried once after a failed read: still a clean end.
		byte[] data = new byte[12000];
		data[0] = 0x7C; // codes 011 and 111, then 00...
		assertTrue(player.streamAudio(listener, source(data, new int[] { 1 }), 3, 0, data.length));
		byte[] got = output.got.toByteArray();
		// 12000 bytes hold 96000 bits, which at three bits a code give 32000 samples, written as
		// 64000 bytes of 16-bit PCM.
		assertArrayEquals(WavHeader.build(16, 11025, 32000), Arrays.copyOf(got, 44));
		assertEquals(44 + 64000, got.length);
		ByteBuffer pcm = ByteBuffer.wrap(got, 44, 4).order(ByteOrder.LITTLE_ENDIAN);
		// 7 * step 7 / 4 up, then at index 4 (step 11) 7 * 11 / 4 down
		assertEquals(12, pcm.getShort());
		assertEquals(12 - 19, pcm.getShort());
		assertArrayEquals(new Object[] { 12000, 12000, got.length, 0 }, end());
	}

	@Test
	public void twoFailedReadsInARowEndTheStreamAsFailed() throws Exception {
		assertTrue(player.streamAudio(listener, source(new byte[8000], new int[] { 2 }), 4, 0, 8000));
		// The output reads on until the closed pipe ends its stream.
		for (long end = System.currentTimeMillis() + 10000; !output.ended; Thread.sleep(10))
			assertTrue("timed out", System.currentTimeMillis() < end);
		// At four bits a code, 8000 bytes give 16000 samples in the header, yet after the failed
		// reads only the header arrived.
		assertArrayEquals(WavHeader.build(16, 11025, 16000), output.got.toByteArray());
		assertEquals(-1, end()[3]);
		assertEquals(0, end()[1]);
		// stopAll ran twice on this failing path, against once on a clean end.
		assertEquals(2, output.stops);
	}

	@Test
	public void aListenerFailingAtTheEndStillStopsThePlayer() {
		CommandListener failing = (type, state, args) -> {
			if (state == EventState.END) throw new HandlerException();
		};
		try {
			player.streamAudio(failing, source(new byte[8000], new int[1]), 0, 0, 8000);
			fail();
		} catch (HandlerException e) {
		}
		// Even though the listener's exception escapes streamAudio, stopAll ran exactly once.
		assertEquals(1, output.stops);
	}

	@Test
	public void anUnknownCodecPlaysNothing() {
		// Codec 7 is refused with false, and no event or output comes before that.
		assertFalse(player.streamAudio(listener, source(new byte[100], new int[1]), 7, 0, 100));
		assertTrue(events.isEmpty());
		assertEquals(0, output.got.size());
	}
}
