/*
 * Drives DeviceDiscoverer under Robolectric with a recording ProgressListener and the shadow
 * Bluetooth adapter. Each discovery first reports the devices StandInCache lists. With Bluetooth
 * off it then ends with result 1. With Bluetooth on it reports result 2, then the found devices
 * that its filter lets through, then result 0 once ACTION_DISCOVERY_FINISHED arrives. A second
 * discover is refused while one is running, and the receiver is unregistered when discovery ends.
 */
package com.dalvolix.libandroid.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dalvolix.device.ProgressListener;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.StorageManager;
import com.dalvolix.standin.StandInCache;
import com.dalvolix.standin.StandInNativeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DeviceDiscoverer: the transport's devices, then the Bluetooth ones it allows, one discovery at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	/**
	 * The line the recorder writes for the default device: its id, then args[0] and args[1], which
	 * here are the name and the address.
	 */
	private static final String STAND_IN = "02:00:00:00:00:01 Lupi Stand-in 02:00:00:00:00:01";
	/**
	 * Synchronized because results can be added off the test thread while waitFor and the asserts
	 * read the list.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final ProgressListener recorder = new ProgressListener() {
		public void onResult(int code) {
			calls.add("result " + code);
		}

		public void onFound(Object id, Object[] args) {
			calls.add(id + " " + args[0] + " " + args[1]);
		}
	};
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private DeviceDiscoverer discoverer;

	@Before
	public void setUp() {
		// The cache, the registered native service and StorageManager are all static, so each test
		// resets them before building a discoverer.
		StandInCache.reset();
		new ServiceHost() {
		}.register(new StandInNativeService());
		StorageManager.release();
		discoverer = new DeviceDiscoverer(RuntimeEnvironment.getApplication());
	}

	@Test
	public void withBluetoothOffTheTransportDevicesAreFoundThenResult1() throws Exception {
		assertTrue(discoverer.discover(1, recorder));
		waitFor(() -> calls.size() == 2);
		assertEquals(Arrays.asList(STAND_IN, "result 1"), calls);
		// The discoverer is free again.
		assertTrue(discoverer.discover(2, recorder));
		waitFor(() -> calls.size() == 4);
		assertEquals("result 1", calls.get(3));
	}

	@Test
	public void bluetoothReportsTheAllowedDevicesOneDiscoveryAtATime() throws Exception {
		shadowOf(adapter).setEnabled(true);
		discoverer.discover(1, recorder);
		waitFor(adapter::isDiscovering);
		// While Bluetooth discovery runs, another discover returns false and records nothing.
		assertFalse(discoverer.discover(2, recorder));
		// Going by the expected list, a device with no name is still reported, under the name
		// LupiDevice, while the one named Other is dropped.
		found("00:1A:FF:09:02:C5", null, 0x100);
		found("02:00:00:00:00:0A", "Lupi A", 0x8f4);
		found("02:00:00:00:00:0B", "LupiDevice", 0x100);
		found("02:00:00:00:00:0C", "Other", 0x100);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		waitFor(() -> calls.contains("result 0"));
		assertEquals(Arrays.asList(STAND_IN, "result 2",
				"LUPI_BT@00:1A:FF:09:02:C5 LupiDevice 00:1A:FF:09:02:C5",
				"LUPI_BT@02:00:00:00:00:0A Lupi A 02:00:00:00:00:0A",
				"LUPI_BT@02:00:00:00:00:0B LupiDevice 02:00:00:00:00:0B", "result 0"), calls);
		// Once discovery has finished, no BluetoothDeviceReceiver may stay registered with the
		// application.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver instanceof BluetoothDeviceReceiver);
		// The end of discovery frees the discoverer; the next one listens again.
		assertTrue(discoverer.discover(3, recorder));
		// Seven calls means the third run has reported its transport device, and the receiver
		// count shows it listens for Bluetooth again.
		waitFor(() -> calls.size() == 7 && shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size() > 0);
	}

	private void found(String address, String name, int deviceClass) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The constructor taking the raw class int is not public, hence the reflection.
		shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, deviceClass)));
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the main looper's pending work, where sent broadcasts are delivered, before
			// each sleep; gives up after 10 seconds.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
