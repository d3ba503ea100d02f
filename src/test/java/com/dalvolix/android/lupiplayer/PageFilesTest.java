/*
 * Checks LupiJS's file and image calls against the page's local HTTP server. Images loaded from
 * device slots become page URLs whose bytes can be read back, and they can be uploaded, backed up,
 * restored, downsized, scaled or imported through ImageChooserActivity. Each test pairs afresh in
 * pair() and keeps the rom URL, so that relative paths can be resolved against it. Native graphics
 * mode makes Bitmap really encode and decode, which the size and dimension checks rely on.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.libandroid.activity.ImageChooserActivity;
import com.dalvolix.standin.LupiStandIn;
import com.dalvolix.standin.StandInCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/**
 * The page's files and images through LupiJS: device files in and out, scaling, the image chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageFilesTest {
	private LupiStandIn device;
	private MainFragment main;
	private DeviceApi js;
	private String rom;

	@Before
	public void pair() throws Exception {
		StandInCache.reset();
		main = Host.pair(Host.start(), "123456");
		js = (DeviceApi) shadowOf(main.webView).getJavascriptInterface("LupiJS");
		device = StandInCache.getDevice(StandInCache.DEFAULT_ADDRESS);
		rom = shadowOf(main.webView).getLastLoadedUrl();
	}

	@Test
	public void pageLoadsBacksUpRestoresAndUploadsDeviceFiles() throws Exception {
		byte[] png = png(40, 20);
		device.put("file.3", png);
		// Before loading, the name is unknown: checkUrl is false and getImageSize gives -1.
		assertFalse(js.checkUrl("pic.png"));
		assertEquals(-1, js.getImageSize("pic.png"));
		// loadUrl runs in the background, so the test polls checkUrl before reading anything.
		js.loadUrl("pic.png", "file", 3);
		Host.waitFor(() -> js.checkUrl("pic.png"));
		assertEquals(png.length, js.getImageSize("pic.png"));
		String tag = js.getImageTag("pic.png");
		// The tag carries the pixel size and a src with a ?1 suffix; splitting on quotes makes
		// element 1 that src, which get fetches from the page server.
		assertEquals("<img src=\"pic.png?1\" width=\"40px\" height=\"20px\" />", tag);
		assertArrayEquals(png, get(tag.split("\"")[1]));

		js.uploadUrl("pic.png", 5);
		page("onLupiProgressCompleted({ status: true, tag: 'upload' });");
		assertArrayEquals(png, (byte[]) device.get("file.5"));
		// A name the page does not hold uploads nothing.
		js.uploadUrl("none.png", 5);
		// Joining every FileSendTask thread makes sure nothing is still writing before file.5 is
		// compared.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("FileSendTask")) t.join(10000);
		assertArrayEquals(png, (byte[]) device.get("file.5"));
		js.backupUrl("pic.png", 2);
		// backupUrl stores the bytes in the device's local slot 2 and reports completion under the
		// setLocalString tag.
		page("onLupiProgressCompleted({ status: true, tag: 'setLocalString' });");
		assertArrayEquals(png, (byte[]) device.get("local.2"));
		js.restoreUrl("copy.png", 2);
		// restoreUrl reads slot 2 back under a new page name, which can be fetched at once.
		assertArrayEquals(png, get("copy.png"));

		// Nothing stored under the number: nothing is restored.
		js.restoreUrl("none.png", 4);
		assertFalse(js.checkUrl("none.png"));
		assertEquals("", js.getImageTag("none.png"));
	}

	@Test
	public void downsizeAndScaleReplaceThePageImage() throws Exception {
		device.put("file.3", png(40, 20));
		js.loadUrl("pic.png", "file", 3);
		Host.waitFor(() -> js.checkUrl("pic.png"));
		int size = js.getImageSize("pic.png");
		// Too small even at the lowest quality: the image stays.
		assertFalse(js.downsizeImage("pic.png", 100));
		assertEquals(size, js.getImageSize("pic.png"));
		assertTrue(js.downsizeImage("pic.png", 1500));
		// At a limit of 1500 the image fits: its byte size drops to at most 1500, and its pixel
		// dimensions stay 40 by 20.
		assertTrue(js.getImageSize("pic.png") <= 1500);
		assertTrue(js.getImageTag("pic.png").contains("width=\"40px\" height=\"20px\""));
		assertFalse(js.downsizeImage("none.png", 10000));

		// 40x20 fitted into 20x20 keeps its aspect, giving 20 by 10, and the served bytes match
		// the new size.
		js.scaleImage("pic.png", 20, 20, 0.5f);
		String tag = js.getImageTag("pic.png");
		assertTrue(tag.contains("width=\"20px\" height=\"10px\""));
		assertEquals(js.getImageSize("pic.png"), get(tag.split("\"")[1]).length);
	}

	@Test
	public void importImageAsksTheChooserAndReportsToThePage() throws Exception {
		js.importImage("photo.jpg", 20, 20, 0.8f);
		ImageChooserActivity chooser = chooser();
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File f = File.createTempFile("pick", ".png");
		Files.write(f.toPath(), png(40, 20));
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// The chosen 40x20 PNG, fitted into 20x20, comes out 20 by 10.
		page("onLupiImportCompleted({ status: true });");
		assertTrue(chooser.isFinishing());
		assertTrue(js.getImageTag("photo.jpg").contains("width=\"20px\" height=\"10px\""));

		// A cancelled pick leaves the page's image alone and reports failure.
		int size = js.getImageSize("photo.jpg");
		js.importImageWithLimitedSize("photo.jpg", 20, 20, 100000);
		chooser = chooser();
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		page("onLupiImportCompleted({ status: false });");
		assertEquals(size, js.getImageSize("photo.jpg"));
	}

	private ImageChooserActivity chooser() throws Exception {
		Intent[] next = new Intent[1];
		// The chooser is started through the application, so the app's shadow holds the intent;
		// the one-element array lets the lambda store it.
		Host.waitFor(() -> (next[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
		assertEquals(ImageChooserActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(ImageChooserActivity.class, next[0]).setup().get();
	}

	private void page(String script) throws Exception {
		Host.waitFor(() -> ("javascript:" + script).equals(shadowOf(main.webView).getLastLoadedUrl()));
	}

	private byte[] get(String path) throws Exception {
		// Paths resolve against the rom URL, so names such as copy.png or pic.png?1 are fetched
		// from the same server and folder as the page.
		InputStream in = new URL(new URL(rom), path).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** A PNG of w x h noise, so that its JPEG size follows the quality. */
	private static byte[] png(int w, int h) {
		int[] pixels = new int[w * h];
		// Seeding with w gives the same noise on every run for a given width; the OR makes each
		// pixel fully opaque.
		Random r = new Random(w);
		for (int i = 0; i < pixels.length; i++) pixels[i] = r.nextInt() | 0xFF000000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
