/*
 * Implements the record service on Android. record captures microphone PCM into a WAV file, save
 * starts the chooser activity and waits for its local broadcast before converting the pick,
 * convert resamples any decoded audio to mono at RATE, and play hands files to the local audio
 * service. busy allows one chooser wait at a time, and resultReady is both the lock and the
 * carrier of the chooser's answer. recording is the flag stop clears to end a capture loop running
 * on another thread.
 */
package com.dalvolix.libandroid.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvolix.device.ExportService;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ServiceType;
import com.dalvolix.util.Logger;
import com.dalvolix.util.TempFiles;
import com.dalvolix.util.audio.WavHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The local record service: records from the microphone, imports an audio file picked through the
 * chooser activity, plays and converts records. Every file it writes is a mono PCM WAV at RATE.
 * record and save block their caller (never the main thread) until stop or the chooser's result.
 */
public class Mp3ChooserService implements ExportService {
	static String logTag = Mp3ChooserService.class.getSimpleName();

	/**
	 * The rate the device's own PCM plays at.
	 */
	static final int RATE = 11025;

	/**
	 * The longest record.
	 */
	static final int MAX_SECONDS = 60;

	/**
	 * Serves as the monitor for the chooser wait and holds the result the broadcast delivered.
	 */
	final AtomicBoolean resultReady = new AtomicBoolean(false);
	private final String action = "com.dalvolix.libandroid.systemservices.ACTION_MP3COMPLETED";
	private final Context context;
	private final Class activityClass;
	private final AtomicBoolean busy = new AtomicBoolean(false);
	private volatile boolean recording;

	public Mp3ChooserService(Context ctx, Class activityClass) {
		context = ctx;
		this.activityClass = activityClass;
	}

	/**
	 * Records from the audio source (a MediaRecorder.AudioSource value) into file as a 16-bit WAV
	 * until stop is called, for at most MAX_SECONDS.
	 */
	@Override
	public boolean record(int source, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			int samples;
			try {
				// A placeholder as long as a WAV header reserves the start of the file, because
				// the real header needs the sample count, which is known only after capture.
				out.write(new byte[44]);
				// MAX_SECONDS * RATE is 60 * 11025 = 661500 samples, which is 1323000 bytes at 16
				// bits.
				samples = capture(source, MAX_SECONDS * RATE, out);
			} finally {
				out.close();
			}
			if (samples < 0)
				return false;
			// Opening in rw mode writes over the placeholder at offset 0 without truncating the
			// samples after it.
			RandomAccessFile header = new RandomAccessFile(file, "rw");
			try {
				header.write(WavHeader.build(16, RATE, samples));
			} finally {
				header.close();
			}
			return true;
		} catch (IOException e) {
			Logger.error(logTag, e);
			return false;
		}
	}

	/**
	 * Writes up to count 16-bit samples from the audio source to out until stop; returns the
	 * number written, or -1 when the recorder fails.
	 */
	private int capture(int source, int count, OutputStream out) throws IOException {
		// The loop runs while recording stays true. stop on another thread clears it, and the
		// finally block clears it again so a later stop finds nothing running.
		recording = true;
		AudioRecord recorder = null;
		try {
			int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(source, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
				return -1;
			byte[] buffer = new byte[size];
			int total = 0;
			recorder.startRecording();
			while (recording && total < count * 2) {
				// Each read is capped at the bytes still allowed, so the total never passes count
				// * 2.
				int n = recorder.read(buffer, 0, Math.min(buffer.length, count * 2 - total));
				if (n < 0)
					return -1;
				out.write(buffer, 0, n);
				total += n;
			}
			// There are two bytes per 16-bit mono sample, so halving the byte total gives the
			// sample count.
			return total / 2;
		} finally {
			recording = false;
			if (recorder != null)
				recorder.release();
		}
	}

	/**
	 * Ends a running record.
	 */
	@Override
	public void stop() {
		recording = false;
	}

	/**
	 * Plays the WAV file through the local audio service: repeat times, 0 for endlessly (until the
	 * service stops it).
	 */
	@Override
	public boolean play(File file, int repeat) {
		ServiceHost host = ServiceHost.getInstance();
		LocalAudioService player = host == null ? null : (LocalAudioService) host.getService(ServiceType.LOCALAUDIO_SERVICE);
		if (player == null)
			return false;
		// True means the file was handed over, not that it has played.
		player.playFile(file, repeat);
		return true;
	}

	/**
	 * Lets the user pick an audio file through the chooser activity and converts it into file (see
	 * convert). False when the user cancels, the file cannot be decoded or a pick is running.
	 */
	@Override
	public boolean save(int format, File file) {
		// getAndSet makes the check and the claim one step, so a second caller returns false at
		// once instead of starting another chooser.
		if (busy.getAndSet(true))
			return false;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver runs on the main thread and needs the monitor, so it can only store
				// and notify once the waiting thread has released the monitor inside wait.
				synchronized (resultReady) {
					resultReady.set(intent.getBooleanExtra("EXTRA_RESULT", false));
					resultReady.notify();
				}
			}
		};
		File picked = null;
		try {
			picked = TempFiles.create();
			// Registered before the activity starts, so its result broadcast has a receiver.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
			Intent intent = new Intent(context, activityClass);
			intent.putExtra("ACTION", action);
			intent.putExtra("file", picked);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starting the activity while holding the monitor means the answer cannot arrive
			// before wait begins. Without that, a fast result could be notified to nobody and the
			// caller would wait forever.
			synchronized (resultReady) {
				resultReady.set(false);
				context.startActivity(intent);
				resultReady.wait();
			}
			// A false result skips convert, so a cancelled pick never touches file.
			return resultReady.get() && convert(picked, format, file);
		} catch (Exception e) {
			Logger.error(logTag, e);
			return false;
		} finally {
			// The receiver is always unregistered, the pick deleted and busy cleared, whatever the
			// outcome, so the next save can run.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			if (picked != null)
				picked.delete();
			busy.set(false);
		}
	}

	/**
	 * Returns a new temp file holding source converted as convert(source, format, target) does, or
	 * null when it cannot be converted.
	 */
	@Override
	public File convert(File source, int format) {
		try {
			// The target is deleted on failure, so no half-written temp file is returned or kept.
			File target = TempFiles.create();
			if (convert(source, format, target))
				return target;
			target.delete();
		} catch (IOException e) {
			Logger.error(logTag, e);
		}
		return null;
	}

	/**
	 * Writes source (a WAV file, or any audio the platform decodes, such as MP3) to target as a
	 * mono WAV at RATE: 8-bit samples for format 0 (the device's own PCM), 16-bit otherwise.
	 */
	@Override
	public boolean convert(File source, int format, File target) {
		try {
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			// channels, rate, bits
			int[] info = decode(source, pcm);
			byte[] in = pcm.toByteArray();
			// For example, 44100 Hz stereo 16-bit gives bytes 2 and frame 4, so 176400 bytes hold
			// 44100 frames and count is 44100 * 11025 / 44100 = 11025.
			int bytes = info[2] / 8;
			int frame = info[0] * bytes;
			// The product is taken as a long because frames times RATE can pass the int range for
			// long inputs.
			int count = (int) ((long) (in.length / frame) * RATE / info[1]);
			int bits = format == 0 ? 8 : 16;
			byte[] data = new byte[count * bits / 8];
			for (int i = 0; i < count; i++) {
				// the source frame at this output sample's time, its channels mixed
				int pos = (int) ((long) i * info[1] / RATE) * frame;
				int sum = 0;
				for (int c = 0; c < info[0]; c++) {
					int p = pos + c * bytes;
					// 8-bit input is unsigned around 128 and is shifted up to the 16-bit range.
					// 16-bit input is little-endian, with its high byte left signed so the sign
					// carries.
					sum += bytes == 1 ? ((in[p] & 0xff) - 128) << 8 : (in[p] & 0xff) | (in[p + 1] << 8);
				}
				// Channels are averaged into one mono sample.
				int sample = sum / info[0];
				if (bits == 8) {
					// This converts back to unsigned 8-bit: -32768 becomes 0 and 0 becomes 128.
					data[i] = (byte) ((sample >> 8) + 128);
				} else {
					data[2 * i] = (byte) sample;
					data[2 * i + 1] = (byte) (sample >> 8);
				}
			}
			OutputStream out = new FileOutputStream(target);
			try {
				out.write(WavHeader.build(bits, RATE, count));
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.error(logTag, e);
			return false;
		}
	}

	/**
	 * Puts source's PCM samples into pcm and returns {channels, rate, bits}: a WAV file's data
	 * chunk as it is, anything else decoded by the platform to 16-bit samples.
	 */
	private static int[] decode(File source, ByteArrayOutputStream pcm) throws IOException {
		byte[] head = new byte[12];
		FileInputStream in = new FileInputStream(source);
		try {
			// Fewer than 12 bytes or a missing RIFF/WAVE tag sends the file to the platform
			// decoder instead.
			if (in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
					&& new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
				// The whole file is read into memory, with the 12 bytes already read copied in
				// first.
				byte[] wav = new byte[(int) source.length()];
				System.arraycopy(head, 0, wav, 0, 12);
				new DataInputStream(in).readFully(wav, 12, wav.length - 12);
				ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
				int[] info = new int[3];
				// Each chunk is an 8-byte header plus its body padded to an even length.
				for (int pos = 12; pos + 8 <= wav.length; pos += 8 + b.getInt(pos + 4) + (b.getInt(pos + 4) & 1)) {
					String id = new String(wav, pos, 4, "US-ASCII");
					if (id.equals("fmt ")) {
						// Offsets count from the chunk header: channels at pos + 10, rate at pos +
						// 12 and bits at pos + 22, which are offsets 2, 4 and 14 of the body.
						info = new int[] { b.getShort(pos + 10), b.getInt(pos + 12), b.getShort(pos + 22) };
					} else if (id.equals("data")) {
						// The length is clamped to the bytes left, so a data size larger than the
						// file does not read past it.
						pcm.write(wav, pos + 8, Math.min(b.getInt(pos + 4), wav.length - pos - 8));
						return info;
					}
				}
				throw new IOException("no data in " + source);
			}
		} finally {
			in.close();
		}
		MediaExtractor extractor = new MediaExtractor();
		MediaCodec codec = null;
		try {
			extractor.setDataSource(source.getPath());
			// Only the first track is decoded.
			MediaFormat format = extractor.getTrackFormat(0);
			extractor.selectTrack(0);
			codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			codec.configure(format, null, null, 0);
			codec.start();
			MediaCodec.BufferInfo buffer = new MediaCodec.BufferInfo();
			boolean inputDone = false;
			boolean outputDone = false;
			while (!outputDone) {
				// After end of stream no more input is queued, but output is drained until the
				// decoder sets its own end flag.
				int index = inputDone ? -1 : codec.dequeueInputBuffer(10000);
				if (index >= 0) {
					int n = extractor.readSampleData(codec.getInputBuffer(index), 0);
					inputDone = n < 0;
					// A negative read means the extractor is exhausted; it is queued as an empty
					// buffer flagged as end of stream.
					codec.queueInputBuffer(index, 0, Math.max(n, 0), extractor.getSampleTime(),
							inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
					extractor.advance();
				}
				index = codec.dequeueOutputBuffer(buffer, 10000);
				if (index >= 0) {
					byte[] chunk = new byte[buffer.size];
					ByteBuffer out = codec.getOutputBuffer(index);
					out.position(buffer.offset);
					out.get(chunk);
					pcm.write(chunk);
					codec.releaseOutputBuffer(index, false);
					outputDone = (buffer.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// The decoder's output format can differ from the container's, so its channel
					// count and rate replace the extractor's in the returned info.
					format = codec.getOutputFormat();
				}
			}
			// bits is fixed at 16 here, matching the overview's rule that platform-decoded audio
			// is read as 16-bit samples.
			return new int[] { format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 16 };
		} finally {
			if (codec != null)
				codec.release();
			extractor.release();
		}
	}

	@Override
	public void close() {
		// Closing ends any running record.
		stop();
	}

	@Override
	public ServiceType getType() {
		return ServiceType.RECORD_SERVICE;
	}
}
