/*
 * Exercises MainFragment's WebView page against a LupiStandIn device. open() pairs, captures the
 * loaded URL, fires onPageFinished by hand and then takes the LupiJS bridge object. Bridge calls
 * either return values directly or answer later by loading a "javascript:callback({...})" URL,
 * which the tests detect by polling the WebView's last loaded URL. Blocking calls such as alert
 * and confirm run on their own thread while the test clicks the dialog. StandInCache is reset
 * before each test, so device state starts fresh.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dalvolix.android.R;
import com.dalvolix.libandroid.service.DeviceSession;
import com.dalvolix.libandroid.service.ui.fragment.UiScreen;
import com.dalvolix.standin.LupiStandIn;
import com.dalvolix.standin.StandInCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The main page: the WebView's page, its LupiJS calls to the device, events, dialogs and the exit. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private LupiStandIn device;
	private ContainerActivity c;
	private MainFragment f;
	private JsBridgeForwarder js;

	@Before
	public void reset() {
		// Reset runs first so that the device fetched next is this test's fresh one.
		StandInCache.reset();
		device = StandInCache.getDevice(StandInCache.DEFAULT_ADDRESS);
	}

	/** Pairs, takes the page the WebView was given and finishes its load as WebView would. */
	private String open() throws Exception {
		c = Host.start();
		f = Host.pair(c, "123456");
		Host.idle(0);
		String page = url();
		// The shadow WebView loads no page, so onPageFinished is called by hand; the page's
		// start-up callbacks, such as onLupiActive, follow from it.
		shadowOf(f.webView).getWebViewClient().onPageFinished(f.webView, page);
		// Read only after pairing, once MainFragment has registered the bridge under the name
		// LupiJS.
		js = (JsBridgeForwarder) shadowOf(f.webView).getJavascriptInterface("LupiJS");
		return page;
	}

	private String url() {
		return shadowOf(f.webView).getLastLoadedUrl();
	}

	private void waitUrl(String script) throws Exception {
		// Only the latest URL is compared, so a script replaced by a later load before the check
		// is missed; scriptsUntil covers that case.
		Host.waitFor(() -> ("javascript:" + script).equals(url()));
	}

	/** Runs the main looper a task at a time, keeping each new URL, until the page is given this script. */
	private List<String> scriptsUntil(String script) throws Exception {
		List<String> seen = new ArrayList<String>();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// Checks after every single task, since streaming loads several URLs in a row and waitUrl
		// would see only the last.
		while (!seen.contains("javascript:" + script)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + seen);
			if (main.isIdle()) {
				Thread.sleep(10);
			} else {
				main.runOneTask();
				// A URL is kept only when it differs from the last one kept, so a task that loads
				// nothing adds no duplicate.
				if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(url())) seen.add(url());
			}
		}
		return seen;
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Runs a page call on its own thread, as WebView does, until it waits for the dialog. */
	private static <T> FutureTask<T> call(Callable<T> page) throws Exception {
		FutureTask<T> task = new FutureTask<T>(page);
		Thread t = new Thread(task);
		t.start();
		// WAITING means the call has shown its dialog and is blocked on the answer; the task is
		// handed back so the test can click and then read the result.
		Host.waitFor(() -> t.getState() == Thread.State.WAITING);
		return task;
	}

	/** Waits for the dialog with this message and clicks one of its buttons. */
	private static void answer(String message, int button) throws Exception {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the main looper so the click's result is passed on before the caller checks.
		Host.idle(0);
	}

	@Test
	public void theRomPageIsServedAndItsCallsReadBackWhatTheDeviceKeeps() throws Exception {
		String page = open();
		// The page is served over HTTP from localhost on some port; fetch reads it back to check
		// that the device name was filled in.
		assertTrue(page, page.matches("http://localhost:\\d+/.*index\\.html"));
		assertTrue(fetch(page).contains("<h1 id=\"title\">" + StandInCache.DEFAULT_NAME + "</h1>"));
		waitUrl("onLupiActive({ status: true });");

		js.setValue(42);
		// setValue returns before the device holds 42, so the read is polled.
		Host.waitFor(() -> js.getValue() == 42);
		js.getValueByEvent("onValue");
		waitUrl("onValue({ value: 42 });");

		js.setMessage(2, "it's");
		assertEquals("it's", js.getMessage(2));
		js.getMessageByEvent(2, "onMessage");
		// The quote in it's is escaped with a backslash to keep the callback's single-quoted
		// string valid; the Java literal doubles that backslash.
		waitUrl("onMessage({ value: 'it\\'s' });");

		js.setLocalString("abc", 3);
		// setLocalString reports completion through onLupiProgressCompleted with its own tag, and
		// only then is the value read back.
		waitUrl("onLupiProgressCompleted({ status: true, tag: 'setLocalString' });");
		assertEquals("abc", js.getLocalString(3));
		js.getLocalStringByEvent(3, "onLocal");
		waitUrl("onLocal({ value: 'abc' });");

		js.setPinCode("654321");
		assertEquals("654321", js.getPinCode());
		js.getPinCodeByEvent("onPin");
		waitUrl("onPin({ value: '654321' });");

		js.setLongTimer(1, 500);
		assertEquals(500, js.getLongTimer(1));
		js.getLongTimerByEvent(1, "onTimer");
		waitUrl("onTimer({ value: 500 });");
	}

	@Test
	public void aDeviceWithoutRomGetsTheDefaultPage() throws Exception {
		device.put("rom", false);
		String page = open();
		assertTrue(page, page.matches("http://localhost:\\d+/.*dalvolix/sysload\\.html"));
		assertTrue(fetch(page).contains("No page on this device."));
		// Without a rom the link is let go, and the page that follows is the root page.
		Host.waitFor(() -> url().endsWith("/dalvolix/sysreload.html"));
		assertFalse(device.isLinked());
	}

	@Test
	public void deviceEventsReachThePageCallbacks() throws Exception {
		open();
		waitUrl("onLupiActive({ status: true });");
		DeviceSession session = (DeviceSession) f.pairInfo;

		assertTrue(device.pressButton(3));
		waitUrl("onLupiButton({ value: 3 });");
		// onProgress is called on the session directly; its processed and total arguments reach
		// the page as processed:5 and total:10, along with the tag.
		session.onProgress(device, 1, 5, 10, "up");
		waitUrl("onLupiProgress({ processed:5, total:10, tag: 'up' });");
		assertTrue(device.setCounter(7));
		waitUrl("onLupiCounter({ value: 7 });");

		// A quarter second at 8000 Hz, 16-bit: the status byte, 44 header bytes and 4000 of samples.
		js.streamingPlayRomFile(2, 8000);
		List<String> streaming = new ArrayList<String>();
		// supply and consume count bytes out of 4045. The step is 1012, a quarter of 4045 rounded
		// up, so supply goes 1012, 2024, 3036 and ends at 4045 with a last chunk of 1009, while
		// consume trails one chunk behind.
		for (String s : scriptsUntil("onLupiStreamingCompleted({ status:true, supply:4045, consume:4045, total:4045, error:0});"))
			if (s.startsWith("javascript:onLupiStreaming")) streaming.add(s.substring(11));
		assertEquals(Arrays.asList("onLupiStreaming({ supply:1012, consume:0, total:4045, error:0});",
				"onLupiStreaming({ supply:2024, consume:1012, total:4045, error:0});",
				"onLupiStreaming({ supply:3036, consume:2024, total:4045, error:0});",
				"onLupiStreaming({ supply:4045, consume:3036, total:4045, error:0});",
				"onLupiStreamingCompleted({ status:true, supply:4045, consume:4045, total:4045, error:0});"), streaming);

		// The player, held in its first write, is stopped: the device's writes fail.
		CountDownLatch hold = new CountDownLatch(1);
		AtomicBoolean held = new AtomicBoolean();
		// Blocks the player's first write until the latch opens, holding the stream mid-flight so
		// that the stop arrives while data is pending.
		ShadowAudioTrack.OnAudioDataWrittenListener wait = (t, data, format) -> {
			held.set(true);
			try { hold.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
		};
		ShadowAudioTrack.addAudioDataListener(wait);
		js.streamingPlayRomFile(3, 48000);
		Host.waitFor(held::get);
		js.stopStreamingPlay();
		// The latch opens only after stopStreamingPlay, so the held write returns into a stopped
		// player.
		hold.countDown();
		ShadowAudioTrack.removeAudioDataListener(wait);
		// Only the first chunk was supplied: 6012 is a quarter of 24045 rounded up, nothing was
		// consumed, and error -1 marks the failed writes.
		waitUrl("onLupiStreamingCompleted({ status:false, supply:6012, consume:0, total:24045, error:-1});");
		// Turning the device off and on reaches the page as onLupiActive with false, then true.
		device.toggle(false);
		waitUrl("onLupiActive({ status: false });");
		device.toggle(true);
		waitUrl("onLupiActive({ status: true });");
	}

	@Test
	public void aNewRomVersionReloadsThePageOnceTheDeviceIsBack() throws Exception {
		String rom = open();
		waitUrl("onLupiActive({ status: true });");
		((DeviceSession) f.pairInfo).onVersionChanged(device);
		// A version change reloads the sysload page; finishing that load leads on to sysreload
		// while the session stays CONNECTED.
		Host.waitFor(() -> url().endsWith("/dalvolix/sysload.html"));
		shadowOf(f.webView).getWebViewClient().onPageFinished(f.webView, url());
		Host.waitFor(() -> url().endsWith("/dalvolix/sysreload.html"));
		assertEquals(DeviceSession.CONNECTED, f.pairInfo.getStatus());

		js.attach(true);
		// attach(true) from the page brings back the rom URL captured by open(); its load is
		// finished by hand so that onLupiActive fires again.
		Host.waitFor(() -> rom.equals(url()));
		shadowOf(f.webView).getWebViewClient().onPageFinished(f.webView, rom);
		waitUrl("onLupiActive({ status: true });");
	}

	@Test
	public void alertAndConfirmAnswerBlockingAndByEvent() throws Exception {
		open();
		FutureTask<Boolean> alert = call(() -> { js.alert("Title", "Alert", "OK"); return true; });
		answer("Alert", AlertDialog.BUTTON_POSITIVE);
		Host.waitFor(alert::isDone);

		FutureTask<Boolean> yes = call(() -> js.confirm("Title", "Sure?", "Yes", "No"));
		answer("Sure?", AlertDialog.BUTTON_POSITIVE);
		Host.waitFor(yes::isDone);
		assertTrue(yes.get());
		FutureTask<Boolean> no = call(() -> js.confirm("Title", "Really?", "Yes", "No"));
		answer("Really?", AlertDialog.BUTTON_NEGATIVE);
		Host.waitFor(no::isDone);
		assertFalse(no.get());

		// The ByEvent forms return at once and deliver the answer through the named callback.
		js.alertByEvent("Title", "Told", "OK", "onAlert");
		answer("Told", AlertDialog.BUTTON_POSITIVE);
		waitUrl("onAlert({ value: true });");
		js.confirmByEvent("Title", "Asked", "Yes", "No", "onConfirm");
		answer("Asked", AlertDialog.BUTTON_NEGATIVE);
		waitUrl("onConfirm({ value: false });");
	}

	@Test
	public void setTimerPollsThePageUntilSetToZero() throws Exception {
		open();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		js.setTimer(40);
		Thread timer = null;
		// java.util.Timer names its thread "Timer-" plus a number; comparing against the threads
		// that existed before setTimer picks out the one it started.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && !before.contains(t)) timer = t;
		assertNotNull(timer);
		// onLupiTimer carries the period given to setTimer.
		waitUrl("onLupiTimer({ period:40});");
		js.setTimer(0);
		// A tick already under way when the timer stops still lands; then the timer's thread ends.
		timer.join(10000);
		Host.idle(0);
		assertFalse(timer.isAlive());
		js.getValueByEvent("onValue");
		waitUrl("onValue({ value: 0 });");
		// Idling 400 ms, ten periods of 40 ms, without any new URL shows the page is no longer
		// polled.
		Host.idle(400);
		assertEquals("javascript:onValue({ value: 0 });", url());
	}

	@Test
	public void backAsksBeforeLeavingAndYesReturnsToTheList() throws Exception {
		open();
		String message = c.getString(R.string.lla_dialog_message_exit_accessory);
		c.onBackPressed();
		// No keeps the page: the fragment stays resumed and the device stays linked.
		answer(message, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(f.isResumed());
		assertTrue(device.isLinked());

		c.onBackPressed();
		answer(message, AlertDialog.BUTTON_POSITIVE);
		// Yes removes UI_MAIN, unlinks the device and shows the list.
		Host.screen(c, UiScreen.UI_LIST);
		assertNull(c.getSupportFragmentManager().findFragmentByTag(UiScreen.UI_MAIN.name()));
		assertFalse(device.isLinked());
	}
}
