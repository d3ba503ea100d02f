/*
 * Each discover starts a new thread and makes it the current worker. The worker lists the cached
 * "device" entries and checks before each report that it is still current, so a later discover or
 * a stop silences an older run between devices.
 */
package com.dalvolix.service;

import com.dalvolix.device.ProgressListener;
import com.dalvolix.device.ResourceHandle;
import com.dalvolix.device.Service;
import com.dalvolix.device.ServiceType;
import com.dalvolix.device.StorageManager;
import com.dalvolix.device.StorageUnavailableException;

import java.util.Iterator;
import java.util.List;

/**
 * Finds the devices the native transport can reach, on a worker thread: each one is reported with
 * onFound(address, {name, address}), then onResult(0), or onResult(1) when there is no transport.
 */
public class DiscoveryServiceBase implements Service {
	/**
	 * The thread of the discovery that may still report; stop clears it.
	 */
	private volatile Thread worker;

	public DiscoveryServiceBase() {
	}

	public boolean discover(final int requestId, final ProgressListener listener) {
		Thread thread = new Thread("discovery-" + requestId) {
			@Override
			public void run() {
				// Passing the thread itself lets report compare it with worker.
				report(this, listener);
			}
		};
		// Set before start, so the new thread counts as current from its first check.
		worker = thread;
		thread.start();
		return true;
	}

	private void report(Thread self, ProgressListener listener) {
		int result = 0;
		try {
			StorageManager.init();
			List devices = StorageManager.getCache().list("device");
			Iterator i = devices.iterator();
			// Checked before each device, so a stop that arrives during onFound lets that call
			// finish and cuts off the rest.
			while (i.hasNext() && worker == self) {
				ResourceHandle device = (ResourceHandle) i.next();
				listener.onFound(device.path, new Object[] { device.name, device.path });
			}
		} catch (StorageUnavailableException e) {
			// Only this exception becomes result 1; onResult is also called after a run that was
			// cut off by a later discover or a stop.
			result = 1;
		}
		listener.onResult(result);
	}

	/**
	 * No device is reported after this; the running discovery still ends with onResult.
	 */
	public void stop() {
		worker = null;
	}

	public void release() {
		stop();
	}

	@Override
	public void close() {
		release();
	}

	@Override
	public ServiceType getType() {
		return ServiceType.DISCOVERY_SERVICE;
	}
}
