/*
 * Writer half of the pipe: callers queue chunks with supply from any thread, and run takes them in
 * order and writes them raw or decoded. Predictor, step index and the leftover bits are fields, so
 * decoder state and a code split between two chunks carry over from one chunk to the next.
 */
package com.dalvolix.streaming;

import com.dalvolix.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the WAV header, then each supplied chunk, into the pipe; an empty chunk closes it.
 * Codec 0 passes 8-bit PCM through. Codecs 3, 4 and 5 are ADPCM codes of that many bits, packed
 * most significant bit first across bytes and chunks: the top bit is the sign, the rest a
 * magnitude m; with the IMA step table (index and predictor starting at 0) each code adds or
 * takes ((2m+1)*step) >> (bits-1) and moves the index by its bits' table; the output is 16-bit
 * little-endian PCM.
 */
public class StreamSupplyer extends Thread {
    private static final int[] STEPS = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28,
            31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190,
            209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963,
            1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660,
            4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635,
            13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };
    private static final int[][] INDEX_MOVES = { { -1, -1, 2, 4 }, { -1, -1, -1, -1, 2, 4, 6, 8 },
            { -1, -1, -1, -1, -1, -1, -1, -1, 1, 2, 4, 6, 8, 10, 13, 16 } };

    private final PipedOutputStream out;
    private final int codecType;
    private final byte[] header;
    /**
     * Unbounded, so supply never blocks; adding null throws NullPointerException.
     */
    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<byte[]>();
    private int predictor = 0;
    private int index = 0;
    /**
     * Bit buffer, and the number of its low bits not yet read; between bytes the count stays below
     * codecType.
     */
    private int bits = 0;
    private int bitCount = 0;

    public StreamSupplyer(PipedOutputStream out, int codecType, byte[] header) {
        this.out = out;
        this.codecType = codecType;
        this.header = header;
    }

    public void supply(byte[] data) {
        chunks.add(data);
    }

    @Override
    public void run() {
        try {
            out.write(header);
            // take blocks until a chunk arrives; the first empty chunk ends the stream, and later
            // chunks are never read.
            for (byte[] data = chunks.take(); data.length > 0; data = chunks.take()) {
                out.write(codecType == 0 ? data : decode(data));
            }
        } catch (Exception e) {
            Logger.log(StreamingLog.TAG, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    private byte[] decode(byte[] data) {
        // Each input byte yields 8/codecType codes of 2 output bytes each, hence 16/codecType
        // bytes, plus 2 for a code completed by bits carried over from earlier.
        ByteArrayOutputStream pcm = new ByteArrayOutputStream(data.length * 16 / codecType + 2);
        int[] moves = INDEX_MOVES[codecType - 3];
        // Top bit of a code; for codec 4 the sign bit is 8 and the magnitude mask is 7.
        int sign = 1 << (codecType - 1);
        for (byte b : data) {
            bits = (bits << 8) | (b & 0xff);
            bitCount += 8;
            while (bitCount >= codecType) {
                bitCount -= codecType;
                int code = (bits >> bitCount) & ((sign << 1) - 1);
                int magnitude = code & (sign - 1);
                // Example with codec 4, code 3 at index 0: diff = (7*7)>>3 = 6, the predictor goes
                // from 0 to 6, and index 0-1 is clamped back to 0.
                int diff = ((2 * magnitude + 1) * STEPS[index]) >> (codecType - 1);
                predictor = (code & sign) != 0 ? predictor - diff : predictor + diff;
                // Clamped to the signed 16-bit range, so the two bytes written below hold the
                // whole value.
                predictor = Math.max(-32768, Math.min(32767, predictor));
                index = Math.max(0, Math.min(STEPS.length - 1, index + moves[magnitude]));
                // write keeps only the low 8 bits, so this line writes the low byte and the next
                // line the high byte.
                pcm.write(predictor);
                pcm.write(predictor >> 8);
            }
            // Drops the bits already used, so the buffer never holds more than codecType-1+8 bits;
            // with codec 3 and byte 0xB4, codes 5 and 5 are taken and the 2 bits left are kept.
            bits &= (1 << bitCount) - 1;
        }
        return pcm.toByteArray();
    }
}
