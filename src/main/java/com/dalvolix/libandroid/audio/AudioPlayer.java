/*
 * Parses a WAV header by walking its chunks to the data chunk, builds a streaming AudioTrack from
 * the fmt chunk, feeds it the rest of the stream, then waits for the track to play out. stop may
 * come from another thread, so the track and frame size are published under the instance lock,
 * letting stop and getPosition see them together. An instance plays once: stopped and finished are
 * never reset.
 */
package com.dalvolix.libandroid.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalvolix.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Plays one PCM WAV stream (8 or 16 bits, mono or stereo) through an AudioTrack; play blocks
 * until the data has been played or stop is called. The position counts PCM bytes played.
 */
public class AudioPlayer {
	static String logTag = AudioPlayer.class.getSimpleName();

	private AudioTrack track;
	private int frameSize = 1;
	private int position = 0;
	private volatile boolean stopped = false;
	private volatile boolean finished = false;

	public void play(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				play(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.log(logTag, e);
		}
	}

	public void play(InputStream stream) {
		AudioTrack t = null;
		try {
			DataInputStream in = new DataInputStream(stream);
			in.readFully(new byte[12]); // "RIFF", size, "WAVE"
			byte[] chunk = new byte[8];
			ByteBuffer fmt = null;
			// Chunks up to "data": "fmt " holds channels at 2, rate at 4 and bits at 14.
			for (in.readFully(chunk); !new String(chunk, 0, 4, StandardCharsets.US_ASCII).equals("data"); in.readFully(chunk)) {
				int size = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
				// Chunk bodies are padded to an even length, so a 7-byte body occupies 8 bytes
				// before the next header.
				byte[] body = new byte[size + (size & 1)];
				in.readFully(body);
				if (new String(chunk, 0, 4, StandardCharsets.US_ASCII).equals("fmt "))
					fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			}
			int channels = fmt.getShort(2);
			int bits = fmt.getShort(14);
			int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int bufferSize = AudioTrack.getMinBufferSize(fmt.getInt(4), channelConfig, encoding);
			t = new AudioTrack(AudioManager.STREAM_MUSIC, fmt.getInt(4), channelConfig, encoding,
					bufferSize, AudioTrack.MODE_STREAM);
			t.play();
			synchronized (this) {
				// Bytes per frame; for example, stereo 16-bit gives 2 * 16 / 8 = 4.
				frameSize = channels * bits / 8;
				track = t;
			}
			// Only whole frames go to the track; a partial frame waits for the next read.
			byte[] buffer = new byte[bufferSize];
			int have = 0;
			int written = 0;
			for (int n; !stopped && (n = in.read(buffer, have, buffer.length - have)) > 0;) {
				have += n;
				// For example, with frameSize 4 and 10 bytes in the buffer, 8 go to the track and
				// the 2 left over are moved to the front.
				int whole = have - have % frameSize;
				if (t.write(buffer, 0, whole) < 0)
					break;
				written += whole;
				System.arraycopy(buffer, whole, buffer, 0, have - whole);
				have -= whole;
			}
			// stop lets a streaming track play out what it holds.
			if (!stopped) {
				t.stop();
				// The playback head counts frames, so the loop waits until written / frameSize
				// frames have played or stop is called, polling every 10 ms.
				while (!stopped && t.getPlaybackHeadPosition() < written / frameSize)
					Thread.sleep(10);
			}
		} catch (Exception e) {
			Logger.log(logTag, e);
		} finally {
			synchronized (this) {
				if (t != null) {
					// The position is saved in bytes before release, so getPosition still answers
					// after the track is gone.
					position = t.getPlaybackHeadPosition() * frameSize;
					track = null;
					t.release();
				}
				finished = true;
			}
		}
	}

	public synchronized void stop() {
		stopped = true;
		if (track != null)
			track.stop();
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isFinished() {
		return finished;
	}

	public synchronized int getPosition() {
		return track != null ? track.getPlaybackHeadPosition() * frameSize : position;
	}
}
