/*
 * Tries to start Bluetooth discovery for DeviceDiscoverer.discoverAndWait, which waits on the
 * shared done flag and then reads from discoveryStarted whether the adapter accepted the start.
 */
package com.dalvolix.libandroid.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.dalvolix.device.ProgressListener;

import java.util.concurrent.atomic.AtomicBoolean;

class BluetoothDiscoveryTask implements Runnable {
	final DeviceDiscoverer outer;
	private final AtomicBoolean discoveryStarted;
	private final AtomicBoolean done;
	private final ProgressListener listener;

	BluetoothDiscoveryTask(DeviceDiscoverer outer, AtomicBoolean discoveryStarted, AtomicBoolean done, ProgressListener listener) {
		this.outer = outer;
		this.discoveryStarted = discoveryStarted;
		this.done = done;
		this.listener = listener;
	}

	@Override
	public void run() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter or with Bluetooth off, no receiver is registered: the waiter is
		// released, the discoverer goes idle and the listener gets result 1.
		if (adapter == null || !adapter.isEnabled()) {
			done.set(true);
			synchronized (done) {
				done.notifyAll();
			}
			outer.idle.set(true); // stop
			if (listener != null) {
				listener.onResult(1);
			}
		} else {
			BluetoothDeviceReceiver receiver = new BluetoothDeviceReceiver(this, listener);
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			// The one receiver is registered for both actions before startDiscovery, so it is in
			// place for every broadcast of this discovery.
			outer.context.registerReceiver(receiver, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			outer.context.registerReceiver(receiver, filter);
			discoveryStarted.set(adapter.startDiscovery());
			done.set(true);
			synchronized (done) {
				done.notifyAll();
			}
		}
	}
}
