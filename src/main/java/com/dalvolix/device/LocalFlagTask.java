/*
 * Background thread that looks up the record service and the pending file for a slot, then starts
 * playback. It does nothing when either is missing.
 */
package com.dalvolix.device;

import java.io.File;

/**
 * Plays the record stored under index (0 is the current one) through the record service, in a
 * loop when repeat is set. Nothing is reported back; a missing service or an empty slot just
 * ends the thread.
 */
class LocalFlagTask extends Thread {

	final LocalDeviceClient device;

	private final int index;

	private final boolean repeat;

	LocalFlagTask(LocalDeviceClient device, int index, boolean repeat) {
		super();
		this.device = device;
		this.index = index;
		this.repeat = repeat;
	}

	@Override
	public void run() {
		ServiceHost host = ServiceHost.getInstance();
		if (host != null) {
			ExportService service = (ExportService) host
					.getService(ServiceType.RECORD_SERVICE);
			// Slot 0 stands for the device's current pending index, so 0 is never passed to
			// getPendingFile directly.
			File file = device.getPendingFile(index == 0 ? device.currentPendingIndex() : index);
			if (service != null && file != null) {
				// 0 plays until stopped, 1 plays once.
				service.play(file, repeat ? 0 : 1);
			}
		}
	}
}
