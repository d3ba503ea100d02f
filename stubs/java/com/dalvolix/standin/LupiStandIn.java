/*
 * Stand-in for the Lupi device and its link (a StorageBackend), not the real device. It keeps the
 * device's state in memory and computes every reply from the commands it was sent.
 */
package com.dalvolix.standin;

import com.dalvolix.device.DeviceClient;
import com.dalvolix.device.MediaPlayer;
import com.dalvolix.device.StorageBackend;
import com.dalvolix.device.StorageObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One stand-in device: replies are a status byte (0 ok, 1 unknown command or missing data, 2 link
 * down) followed by the data.
 */
public class LupiStandIn implements StorageBackend {
	/** Bytes the device can store: files (608), local strings (509) and records (501). */
	public static final int CAPACITY = 65536;
	/** How long one play keeps the device busy, in milliseconds of the device clock. */
	public static final long PLAY_MILLIS = 1000;

	/** The display name and the address (the device's unique id). */
	public final String name, address;
	/** Keys: "value", "pincode", "gpio", "gpiodir", "led", "mount", "message.i", "timer.i",
	 * "local.i", "file.i", "record.i", "rom" and, for commands kept as sent, the command number. */
	private final Map<String, Object> state = new HashMap<String, Object>();
	private boolean linked = false;
	private long busyUntil = 0;
	private volatile StorageObserver observer;
	private MediaPlayer player;

	LupiStandIn(String name, String address, String pincode) {
		this.name = name;
		this.address = address;
		state.put("pincode", pincode);
		state.put("rom", Boolean.TRUE);
		state.put("mount", new TreeSet<Integer>());
	}

	/** A state entry (see the keys above), or null. */
	public synchronized Object get(String key) {
		return state.get(key);
	}

	/** Sets a state entry, e.g. put("rom", false) for a device without a rom page. */
	public synchronized void put(String key, Object value) {
		state.put(key, value);
	}

	public synchronized boolean isLinked() {
		return linked;
	}

	public synchronized boolean isBusy() {
		return System.currentTimeMillis() < busyUntil;
	}

	/** Presses the device's button n (0 confirms); true when an open link reported it. */
	public boolean pressButton(int n) {
		return tell("button", n);
	}

	/** Turns the device's counter to n; true when an open link reported it. */
	public boolean setCounter(int n) {
		return tell("counter", n);
	}

	private boolean tell(String name, int n) {
		StorageObserver o = observer;
		if (o == null || !isLinked()) {
			return false;
		}
		o.onFileReceived(this, name, n);
		return true;
	}

	@Override
	public byte[] sendCommand(int cmd, Object... args) {
		return run(null, cmd, args);
	}

	/**
	 * Writes the reply in four chunks. A stream (status 0) is reported to the observer: code 0
	 * with total, supplied (written or being written) and consumed (taken by the reader) before
	 * each chunk, then code 1 with status 0 once all was taken, or -1 when the reader went away.
	 */
	@Override
	public void sendCommand(OutputStream out, int cmd, Object... args) {
		byte[] reply = reply(cmd, args);
		StorageObserver o = reply[0] == 0 ? observer : null;
		int step = (reply.length + 3) / 4;
		int off = 0, supplied = 0, status = 0;
		try {
			for (; off < reply.length; off = supplied) {
				supplied = Math.min(off + step, reply.length);
				if (o != null) {
					o.onStreaming(this, 0, reply.length, supplied, off, 0);
				}
				out.write(reply, off, supplied - off);
				out.flush();
			}
		} catch (IOException err) {
			// The reader went away; the device stops sending.
			status = -1;
		}
		if (o != null) {
			o.onStreaming(this, 1, reply.length, supplied, off, status);
		}
	}

	/** The name labels the progress reported for a data transfer. */
	@Override
	public void sendCommand(String label, int cmd, Object... args) {
		run(label, cmd, args);
	}

	@Override
	public int requestInt(int cmd, Object... args) {
		byte[] r = sendCommand(cmd, args);
		if (r == null || r.length < 2 || r[0] != 0) {
			return -1;
		}
		return r.length < 5 ? r[1] & 0xFF : ByteBuffer.wrap(r, 1, 4).getInt();
	}

	@Override
	public boolean requestBool(int cmd, Object... args) {
		byte[] r = sendCommand(cmd, args);
		return r != null && r.length > 1 && r[0] == 0 && r[1] != 0;
	}

	@Override
	public void close() {
		toggle(false);
	}

	@Override
	public synchronized MediaPlayer getPlayer() {
		if (player == null) {
			player = new DeviceClient(this);
		}
		return player;
	}

	@Override
	public void setObserver(StorageObserver observer) {
		this.observer = observer;
	}

	/** Brings the link up or down; true when that changed it (the observer hears of it). */
	@Override
	public boolean toggle(boolean enabled) {
		synchronized (this) {
			if (linked == enabled) {
				return false;
			}
			linked = enabled;
			busyUntil = 0;
		}
		StorageObserver o = observer;
		if (o != null) {
			if (enabled) {
				o.onReady(this);
			} else {
				o.onClosed(this);
			}
		}
		return true;
	}

	/** With true, the device reports that it is ready (when linked); returns whether it is linked. */
	@Override
	public boolean update(boolean enabled) {
		StorageObserver o = observer;
		boolean up = isLinked();
		if (enabled && up && o != null) {
			o.onReady(this);
		}
		return up;
	}

	private byte[] run(String label, int cmd, Object[] args) {
		byte[] reply = reply(cmd, args);
		report(cmd, args, reply, label);
		return reply;
	}

	private byte[] reply(int cmd, Object[] args) {
		try {
			return execute(cmd, args);
		} catch (Exception err) {
			// Missing or malformed arguments.
			return new byte[] { 1 };
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized byte[] execute(int cmd, Object[] a) throws IOException {
		if (!linked) {
			return new byte[] { 2 };
		}
		switch (cmd) {
		case 101: case 102: case 104: case 106: case 107: case 613:
			keep(cmd, a);
			return play(PLAY_MILLIS);
		case 103:
			keep(cmd, a);
			return play(PLAY_MILLIS * Math.max(1, i(a[1])));
		case 105: case 108: case 112:
			busyUntil = 0;
			return ok();
		case 110: case 111: case 614: {
			// A quarter second tone: its pitch from the command and index, its rate from the count.
			int rate = Math.min(48000, Math.max(4000, i(a[1])));
			return ok(tone((cmd == 110 ? 440 : cmd == 111 ? 330 : 550) + 20 * i(a[0]), rate, rate / 4));
		}
		case 201: // Flash (index, mask, codes), or with 0xFF first: mask (0xFF, index, mask).
			return (i(a[0]) & 0xFF) == 0xFF ? led(i(a[1]), i(a[2]) != 0) : led(i(a[0]), true);
		case 202: case 203: // Off, walk.
			return led(i(a[0]), cmd == 203);
		case 204:
			return ok((byte) intOf("led"));
		case 205:
			return okInt(intOf("timer." + i(a[0])));
		case 206:
			state.put("timer." + i(a[0]), i(a[1]));
			return ok();
		case 301: {
			int pattern = i(a[0]) & 0xFF;
			int gpio = intOf("gpio");
			state.put("gpio", b(a[1]) ? gpio | pattern : gpio & ~pattern);
			return ok();
		}
		case 302:
			return ok((byte) intOf("gpio"));
		case 303: {
			// A nonzero command makes the pattern's pins outputs, zero makes them inputs.
			int pattern = i(a[0]) & 0xFF;
			int dir = intOf("gpiodir");
			state.put("gpiodir", i(a[1]) != 0 ? dir | pattern : dir & ~pattern);
			return ok();
		}
		case 401: case 402: case 403: case 504: case 506: case 606: case 607: case 609:
		case 617: case 618: case 702:
			keep(cmd, a);
			return ok();
		case 501:
			state.put("record." + i(a[0]), tone(330 + 20 * i(a[1]), 8000, 8000));
			return spaceLeft() < 0 ? drop("record." + i(a[0])) : ok();
		case 502: {
			byte[] record = (byte[]) state.get("record." + i(a[0]));
			if (record == null) {
				return new byte[] { 1 };
			}
			state.put("file." + i(a[1]), record);
			return spaceLeft() < 0 ? drop("file." + i(a[1])) : ok();
		}
		case 503:
			if (!state.containsKey("record." + i(a[0]))) {
				return new byte[] { 1 };
			}
			return play(b(a[1]) ? Long.MAX_VALUE / 2 : PLAY_MILLIS);
		case 505:
			return drop("record." + i(a[0]));
		case 507:
			return drop("506");
		case 508:
			return bytesOf("local." + i(a[0]));
		case 509:
			state.put("local." + i(a[0]), data(a[2]));
			return spaceLeft() < 0 ? drop("local." + i(a[0])) : ok();
		case 510:
			return drop("local." + i(a[0]));
		case 511: {
			TreeSet<Integer> indexes = new TreeSet<Integer>();
			for (String key : state.keySet()) {
				if (key.startsWith("local.")) {
					indexes.add(Integer.valueOf(key.substring(6)));
				}
			}
			return okText(join(indexes));
		}
		case 601:
			state.put("value", i(a[0]) & 0xFF);
			return ok();
		case 602:
			return ok((byte) intOf("value"));
		case 603:
			state.put("message." + i(a[0]), (String) a[2]);
			return ok();
		case 604:
			return okText(state.containsKey("message." + i(a[0])) ? (String) state.get("message." + i(a[0])) : "");
		case 605: {
			TreeSet<Integer> mount = (TreeSet<Integer>) state.get("mount");
			List<Integer> list = Arrays.asList((Integer[]) a[2]);
			if (b(a[1])) {
				mount.addAll(list);
			} else {
				mount.removeAll(list);
			}
			return ok();
		}
		case 608:
			state.put("file." + i(a[0]), data(a[4]));
			return spaceLeft() < 0 ? drop("file." + i(a[0])) : ok();
		case 610:
			return okInt(spaceLeft());
		case 611:
			return okText(join((TreeSet<Integer>) state.get("mount")));
		case 612:
			return drop("file." + i(a[0]));
		case 615:
			return Boolean.TRUE.equals(state.get("rom")) ? ok(rom(i(a[0]))) : new byte[] { 1 };
		case 616:
			return bytesOf("file." + i(a[0]));
		case 701:
			return ok((byte) (isBusy() ? 1 : 0));
		case 801:
			return okText((String) state.get("pincode"));
		case 802:
			state.put("pincode", (String) a[0]);
			return ok();
		default:
			return new byte[] { 1 };
		}
	}

	/** Tells the observer what came of a record (501), a save (502) or a data transfer (509, 608). */
	private void report(int cmd, Object[] a, byte[] reply, String label) {
		StorageObserver o = observer;
		if (o == null || reply[0] == 2) {
			return;
		}
		if (cmd == 501) {
			o.onRecord(this, reply[0] == 0);
		} else if (cmd == 502) {
			o.onImport(this, reply[0] == 0);
		} else if ((cmd == 509 || cmd == 608) && reply[0] == 0) {
			int size = ((byte[]) get((cmd == 509 ? "local." : "file.") + i(a[0]))).length;
			o.onProgress(this, i(a[0]), size, size, label != null ? label : "upload");
		}
	}

	/** Commands without a get are kept as sent, under their number. */
	private void keep(int cmd, Object[] a) {
		state.put(String.valueOf(cmd), new ArrayList<Object>(Arrays.asList(a)));
	}

	private byte[] play(long millis) {
		busyUntil = System.currentTimeMillis() + millis;
		return ok();
	}

	/** LED n (0..7) on or off; the status byte has one bit per LED. */
	private byte[] led(int n, boolean on) {
		int leds = intOf("led");
		state.put("led", on ? leds | (1 << (n & 7)) : leds & ~(1 << (n & 7)));
		return ok();
	}

	private byte[] drop(String key) {
		return state.remove(key) != null ? ok() : new byte[] { 1 };
	}

	private byte[] bytesOf(String key) {
		byte[] bytes = (byte[]) state.get(key);
		return bytes == null ? new byte[] { 1 } : ok(bytes);
	}

	private int spaceLeft() {
		int used = 0;
		for (Map.Entry<String, Object> e : state.entrySet()) {
			if (e.getValue() instanceof byte[]) {
				used += ((byte[]) e.getValue()).length;
			}
		}
		return CAPACITY - used;
	}

	private int intOf(String key) {
		Object v = state.get(key);
		return v == null ? 0 : ((Integer) v).intValue();
	}

	private static int i(Object o) {
		return ((Number) o).intValue();
	}

	private static boolean b(Object o) {
		return ((Boolean) o).booleanValue();
	}

	private static byte[] data(Object o) throws IOException {
		if (o instanceof byte[]) {
			return (byte[]) o;
		}
		return ((InputStream) o).readAllBytes();
	}

	private static String join(TreeSet<Integer> numbers) {
		StringBuilder s = new StringBuilder();
		for (Integer n : numbers) {
			s.append(s.length() > 0 ? "," : "").append(n);
		}
		return s.toString();
	}

	private static byte[] ok(byte... data) {
		byte[] r = new byte[data.length + 1];
		System.arraycopy(data, 0, r, 1, data.length);
		return r;
	}

	private static byte[] okInt(int v) {
		return ok(ByteBuffer.allocate(4).putInt(v).array());
	}

	private static byte[] okText(String s) {
		return ok(s.getBytes());
	}

	/** A 16-bit mono PCM WAV of a sine tone. */
	static byte[] tone(int hz, int rate, int samples) {
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2);
		b.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
		for (int n = 0; n < samples; n++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * n / rate)));
		}
		return b.array();
	}

	/** The rom archive: index.html from stubs/resources/standin/index.html, named for this device. */
	private byte[] rom(int index) throws IOException {
		InputStream in = getClass().getResourceAsStream("/standin/index.html");
		String page = new String(data(in), "UTF-8");
		in.close();
		page = page.replace("${name}", name).replace("${address}", address).replace("${rom}", String.valueOf(index));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("index.html"));
		zip.write(page.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
