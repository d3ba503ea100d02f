/*
 * Background thread that has the record service save a record into a fresh temp file, stores that
 * file in a device slot and reports the outcome once to the listener.
 */
package com.dalvolix.device;

import com.dalvolix.util.TempFiles;
import java.io.File;

/**
 * Saves record index into a new temp file and stores it under slot. The listener is told true on
 * success and false otherwise.
 */
class LocalValueTask extends Thread {

	final LocalDeviceClient device;

	private final int index;

	private final int slot;

	LocalValueTask(LocalDeviceClient device, int index, int slot) {
		super();
		this.device = device;
		this.index = index;
		this.slot = slot;
	}

	@Override
	public void run() {
		ServiceHost host = ServiceHost.getInstance();
		if (host != null) {
			ExportService service = (ExportService) host
					.getService(ServiceType.RECORD_SERVICE);
			if (service != null) {
				try {
					File file = TempFiles.create();
					if (service.save(index, file)) {
						// The file is stored before the listener hears true, so a listener that
						// reads the slot at once finds it.
						device.storePendingFile(slot, file);
						if (device.listener != null) {
							device.listener.onImport(device.connection, true);
						}
						return;
					}
				} catch (Exception err) {
				}
			}
		}
		// Reached on a missing host or service, a false result, or any exception.
		if (device.listener != null) {
			device.listener.onImport(device.connection, false);
		}
	}
}
