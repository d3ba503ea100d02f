/*
 * Fills a little-endian buffer in RIFF order: the chunk size, a fmt chunk of length 16 with format
 * 1 and one channel, then the data chunk and its size.
 */
package com.dalvolix.util.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the 44-byte header of a mono PCM WAV file.
 */
public class WavHeader {
	/**
	 * bits is 8 or 16 bits a sample, rate the samples a second, samples the number of samples
	 * that follow the header.
	 */
	public static byte[] build(int bits, int rate, int samples) {
		// For 16 bits, 8000 Hz and 4000 samples: blockAlign 2, dataSize 8000, RIFF size 8036 and
		// byte rate 16000; the bits field lands at offset 34.
		int blockAlign = bits / 8;
		int dataSize = samples * blockAlign;
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
		b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * blockAlign);
		b.putShort((short) blockAlign).putShort((short) bits);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
		return b.array();
	}
}
