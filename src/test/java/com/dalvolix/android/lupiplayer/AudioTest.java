/*
 * Each test pairs the app with a freshly reset device and calls the page interface directly from
 * the test thread. Played audio is seen through a ShadowAudioTrack listener that collects the
 * bytes written, and the hold latch can freeze the player inside a write so that stop calls land
 * mid-playback. Results reach the page as javascript: URLs, which expect matches, and uploads
 * appear on the device as "file.N".
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Vibrator;
import android.webkit.WebView;

import com.dalvolix.android.R;
import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.libandroid.activity.Mp3ChooserActivity;
import com.dalvolix.standin.LupiStandIn;
import com.dalvolix.standin.StandInCache;
import com.dalvolix.util.audio.WavHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The page's audio calls on LupiJS: local play, record, import, upload, streams and vibration. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Runs on the player's thread; played and track are written under the played lock because the
	 * test thread reads them.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener sink = new ShadowAudioTrack.OnAudioDataWrittenListener() {
		public void onAudioDataWritten(AudioTrack t, byte[] data, AudioFormat f) {
			synchronized (played) {
				played.write(data, 0, data.length);
				track = t;
			}
			// hold is read once, so the check and the await use the same latch; the 10 s limit
			// keeps a missed countDown from blocking the player indefinitely.
			CountDownLatch h = hold;
			if (h == null) return;
			writer = Thread.currentThread();
			try {
				h.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
	};
	/** While set, the player waits in its next write until the latch is counted down. */
	private volatile CountDownLatch hold;
	/** The player's thread, once held. */
	private volatile Thread writer;
	private volatile AudioTrack track;
	private LupiStandIn device;
	private WebView web;
	private DeviceApi js;

	@Before
	public void pair() throws Exception {
		// Reset first so that no device or file from an earlier test remains.
		StandInCache.reset();
		device = StandInCache.getDevice(StandInCache.DEFAULT_ADDRESS);
		ShadowAudioTrack.addAudioDataListener(sink);
		web = (WebView) Host.pair(Host.start(), "123456").getView().findViewById(R.id.webView);
		// The object the WebView exposes to the page under the name LupiJS.
		js = (DeviceApi) shadowOf(web).getJavascriptInterface("LupiJS");
	}

	@After
	public void end() {
		// ShadowAudioTrack keeps its listeners in a static registry, so this one must be removed
		// or a later test's writes would land in this test's buffer.
		ShadowAudioTrack.removeAudioDataListener(sink);
		ShadowAudioRecord.clearSource();
	}

	private int played() {
		synchronized (played) {
			return played.size();
		}
	}

	/** Waits for the page to be called with the script, then clears the last URL. */
	private void expect(String script) throws Exception {
		Host.waitFor(() -> ("javascript:" + script).equals(shadowOf(web).getLastLoadedUrl()));
		// Without this the last URL would still match, and a later expect of the same script would
		// pass on this old call.
		web.loadUrl("about:blank");
	}

	/** A 16-bit mono WAV of samples 0x1200. */
	private static byte[] wav(int rate, int samples) {
		// copyOf pads with zeros; samples are little-endian, so the odd offsets from 45 on are the
		// high bytes, set to 0x12. wav(8000, 4000) is 44 + 8000 bytes.
		byte[] b = Arrays.copyOf(WavHeader.build(16, rate, samples), 44 + 2 * samples);
		for (int i = 45; i < b.length; i += 2) b[i] = 0x12;
		return b;
	}

	private byte[] file(int n) throws Exception {
		Host.waitFor(() -> device.get("file." + n) != null);
		return (byte[]) device.get("file." + n);
	}

	@Test
	public void playUrlPlaysItsRepeatsAndStopPlayUrlEndsIt() throws Exception {
		device.put("local.5", wav(8000, 4000));
		js.restoreUrl("beep.wav", 5);
		js.playUrl("beep.wav", 2);
		// 4000 samples of 2 bytes make 8000 bytes per play, so 2 plays give 16000.
		Host.waitFor(() -> played() == 16000);

		js.playUrl("beep.wav", 0);
		// Count 0 keeps repeating: more than four further passes of 8000 bytes are written.
		Host.waitFor(() -> played() > 48000);
		// From here on, the player's next write blocks in sink, so stop is called while a write is
		// in progress.
		hold = new CountDownLatch(1);
		Host.waitFor(() -> writer != null);
		AudioTrack t = track;
		js.stopPlayUrl();
		Host.waitFor(() -> t.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
		hold.countDown();
		// UNINITIALIZED follows release; the held write then returns, and the size check and join
		// below show the thread ends without writing more.
		Host.waitFor(() -> t.getState() == AudioTrack.STATE_UNINITIALIZED);
		int m = played();
		writer.join(10000);
		assertFalse(writer.isAlive());
		assertEquals(m, played());
	}

	@Test
	public void streamingPlaysPlayTheDevicesStreams() throws Exception {
		// The stand-in sends a quarter second at the rate asked, 16-bit.
		js.streamingPlayRomFile(2, 8000);
		// A quarter second of 16-bit mono is rate/4 samples of 2 bytes: 8000 Hz gives 4000 bytes,
		// 12000 Hz 6000 (10000 in all), 16000 Hz 8000 (18000 in all).
		Host.waitFor(() -> played() == 4000);
		js.streamingPlayUsrFile(1, 12000);
		Host.waitFor(() -> played() == 10000);
		js.streamingPlayLocFile(1, 16000);
		Host.waitFor(() -> played() == 18000);

		hold = new CountDownLatch(1);
		js.streamingPlayRomFile(3, 48000);
		Host.waitFor(() -> writer != null);
		AudioTrack t = track;
		js.stopStreamingPlay();
		Host.waitFor(() -> t.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
		hold.countDown();
		Host.waitFor(() -> t.getState() == AudioTrack.STATE_UNINITIALIZED);
		writer.join(10000);
		assertFalse(writer.isAlive());
		// A full 48000 Hz stream would add 24000 bytes, so a smaller total shows that the stop cut
		// it short.
		assertTrue(played() < 18000 + 24000);
	}

	@Test
	public void recordStopPlayUploadAndRemove() throws Exception {
		final AtomicInteger recorded = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
				if (recorded.get() >= 3000) return 0; // no more sound until stopped
				size = Math.min(size, 3000 - recorded.get());
				// Even bytes 0 and odd bytes 0x12 make 1500 little-endian samples of 0x1200, the
				// same samples wav builds.
				for (int i = 0; i < size; i++) b[off + i] = (byte) (i % 2 == 0 ? 0 : 0x12);
				recorded.addAndGet(size);
				return size;
			}
		});
		js.recordAudio(1, 3);
		Host.waitFor(() -> recorded.get() >= 3000);
		js.stopRecord();
		expect("onLupiRecordCompleted({ status: true });");

		js.playAudio(3, false);
		// The 3000 recorded bytes are played back unchanged.
		Host.waitFor(() -> played() == 3000);

		// Upload as the device's 8-bit PCM, or (uploadStream's format 1) as 16-bit.
		js.uploadAudio(3, 9);
		expect("onLupiProgressCompleted({ status: true, tag: 'upload' });");
		byte[] f = file(9);
		// The 1500 recorded samples take one byte each as 8-bit PCM after the 44-byte header.
		assertEquals(44 + 1500, f.length);
		// Offset 34 is the bits-per-sample field that WavHeader writes.
		assertEquals(8, f[34]);
		// In unsigned 8-bit PCM, 0x1200 becomes its high byte plus 0x80, which is 0x92.
		assertEquals((byte) 0x92, f[44 + 1499]);
		js.uploadStream(3, 10, 1);
		expect("onLupiProgressCompleted({ status: true, tag: 'upload' });");
		// The same 1500 samples as 16-bit at 11025 Hz match wav byte for byte.
		assertArrayEquals(wav(11025, 1500), file(10));

		js.removeAudio(3);
		js.uploadAudio(3, 12);
		// With nothing left to upload, the failure is reported under tag 'uploadStream' and no
		// file appears.
		expect("onLupiProgressCompleted({ status: false, tag: 'uploadStream' });");
		assertNull(device.get("file.12"));
	}

	private Mp3ChooserActivity chooser() throws Exception {
		final Intent[] i = new Intent[1];
		// The pick's own ACTION_GET_CONTENT is started through the application too.
		Host.waitFor(() -> (i[0] = shadowOf(Host.app()).getNextStartedActivity()) != null && i[0].getComponent() != null);
		return Robolectric.buildActivity(Mp3ChooserActivity.class, i[0]).setup().get();
	}

	@Test
	public void importAudioTakesTheChosenFileOrNothing() throws Exception {
		File picked = File.createTempFile("pick", ".wav");
		Files.write(picked.toPath(), wav(22050, 2000));
		js.importAudio(0, 4);
		Mp3ChooserActivity a = chooser();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The chooser finishes as soon as it has the result.
		assertTrue(a.isFinishing());
		expect("onLupiImportCompleted({ status: true });");
		// Kept as the device's 8-bit PCM at 11025 Hz.
		js.uploadAudio(4, 11);
		expect("onLupiProgressCompleted({ status: true, tag: 'upload' });");
		byte[] f = file(11);
		// 2000 samples at 22050 Hz become 1000 samples at 11025 Hz, one byte each.
		assertEquals(44 + 1000, f.length);
		assertEquals((byte) 0x92, f[44 + 999]);

		js.importAudio(0, 5);
		a = chooser();
		// A cancelled pick carries no data and is reported as status false.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		expect("onLupiImportCompleted({ status: false });");
	}

	@Test
	public void vibrationStartsWithThePatternAndStops() {
		Vibrator v = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
		js.startVibration(-1, "0, 100,200");
		assertTrue(shadowOf(v).isVibrating());
		// The pattern string is split on commas with spaces allowed, and the repeat value is
		// passed through unchanged.
		assertArrayEquals(new long[] { 0, 100, 200 }, shadowOf(v).getPattern());
		assertEquals(-1, shadowOf(v).getRepeat());
		js.playInstruction("01", 100);
		// playInstruction makes the device busy, so the checks below can show that stopVibration
		// leaves the device playing.
		assertTrue(js.checkBusy());
		js.stopVibration();
		assertTrue(shadowOf(v).isCancelled());
		assertFalse(shadowOf(v).isVibrating());
		// The device's play goes on.
		assertTrue(js.checkBusy());

		// One entry that is not a number drops the request.
		js.startVibration(-1, "100,x");
		assertFalse(shadowOf(v).isVibrating());
	}
}
