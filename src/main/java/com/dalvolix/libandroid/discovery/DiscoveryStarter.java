/*
 * Runnable wrapper that runs one BluetoothDiscoveryTask on the thread that executes it, keeping a
 * reference to the DeviceDiscoverer that made it.
 */
package com.dalvolix.libandroid.discovery;

import android.os.Handler;

/**
 * Posted to the main looper (through handler) by discoverAndWait; runs the Bluetooth discovery
 * task there.
 */
class DiscoveryStarter implements Runnable {
	final DeviceDiscoverer outer;
	private final BluetoothDiscoveryTask task;

	DiscoveryStarter(DeviceDiscoverer outer, Handler handler, BluetoothDiscoveryTask task) {
		this.outer = outer;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
	}
}
