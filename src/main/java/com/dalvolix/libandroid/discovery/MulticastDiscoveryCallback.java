/*
 * Wraps the caller's listener for the multicast stage of a DeviceDiscoverer search: found devices
 * pass straight through, and the stage's result releases the multicast lock, then either starts
 * the Bluetooth stage, which reports its own result, or, when the discoverer is already idle,
 * forwards the result.
 */
package com.dalvolix.libandroid.discovery;

import android.net.wifi.WifiManager;

import com.dalvolix.device.ProgressListener;

class MulticastDiscoveryCallback implements ProgressListener {
	final DeviceDiscoverer outer;
	private final ProgressListener listener;
	private final int requestId;
	private final WifiManager.MulticastLock lock;

	MulticastDiscoveryCallback(DeviceDiscoverer outer, ProgressListener listener, WifiManager.MulticastLock lock, int requestId) {
		this.outer = outer;
		this.listener = listener;
		this.lock = lock;
		this.requestId = requestId;
	}

	@Override
	public void onResult(int result) {
		lock.release();
		if (!outer.idle.get()) {
			// not stopped yet: continue with bluetooth discovery
			outer.discoverAndWait(requestId, listener);
		} else {
			listener.onResult(result);
		}
	}

	@Override
	public void onFound(Object context, Object[] args) {
		listener.onFound(context, args);
	}
}
