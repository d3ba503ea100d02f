/*
 * Runs a two-stage device search: multicast discovery through the base service while a Wi-Fi
 * multicast lock is held, then, unless stopped in the meantime, Bluetooth discovery. The idle
 * flag, shared with the helper classes, admits one search at a time: discover clears it, while
 * release, a Bluetooth failure and the end of Bluetooth discovery set it again.
 */
package com.dalvolix.libandroid.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.dalvolix.device.ProgressListener;
import com.dalvolix.service.DiscoveryServiceBase;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceDiscoverer extends DiscoveryServiceBase {
	final Context context;
	AtomicBoolean idle = new AtomicBoolean(true);

	private int[][] deviceClassFilters = new int[][] { new int[] { 0x00a60000, 0x00000800, 0x000000f4 }, };
	private String[] allowedAddresses = new String[] {"00:1A:FF:09:02:C5","00:1A:FF:09:02:C6","35:87:D8:67:49:A0","8C:DE:52:19:F2:9B"};

	public DeviceDiscoverer(Context context) {
		this.context = context;
	}

	boolean isAllowedDeviceClass(int deviceClass) {
		for (int[] deviceClassFilter : deviceClassFilters) {
			// A class matches when it equals the bitwise OR of a filter's third and second
			// entries; the first entry is not compared.
			if (deviceClass == (deviceClassFilter[2] | deviceClassFilter[1]))
				return true;
		}
		return false;
	}

	boolean isAllowedAddress(String address) {
		for (String a : allowedAddresses) {
			if (address.equalsIgnoreCase(a)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void stop() {
		super.stop();
		release();
	}

	@Override
	public boolean discover(final int requestId, final ProgressListener listener) {
		if (listener != null) {
			// getAndSet tests and claims idle in one step, so a concurrent call gets result 2
			// instead; a null listener starts nothing and returns false.
			if (idle.getAndSet(false)) {
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiManager.MulticastLock lock = manager.createMulticastLock("multicast.test");
				lock.acquire();
				return super.discover(requestId, new MulticastDiscoveryCallback(this, listener, lock, requestId));
			} else {
				listener.onResult(2);
			}
		}
		return false;
	}

	@Override
	public void release() {
		if (!idle.getAndSet(true)) {
			super.release();

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Blocks its caller, rechecking done every 500 ms, until the posted task has tried to start
	 * Bluetooth discovery, and returns whether that start succeeded; an interrupt ends the wait
	 * early with the interrupt flag restored.
	 */
	protected final boolean discoverAndWait(int requestId, final ProgressListener listener) {
		final AtomicBoolean discoveryStarted = new AtomicBoolean(false);
		final AtomicBoolean done = new AtomicBoolean(false);
		Handler handler = new Handler(Looper.getMainLooper());
		BluetoothDiscoveryTask discoveryTask = new BluetoothDiscoveryTask(this, discoveryStarted, done, listener);
		handler.post(new DiscoveryStarter(this,handler,discoveryTask));
		synchronized (done) {
			try {
				while (!done.get()) {
					done.wait(500);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		return discoveryStarted.get();
	}

}
