/*
 * Records from a source into a new temp file through the record service and reports the outcome to
 * the client's listener. Success stores the file under index and reports true; every other path,
 * including exceptions, reports false.
 */
package com.dalvolix.device;

import com.dalvolix.util.TempFiles;
import java.io.File;

class RecordTask extends Thread {

	final LocalDeviceClient device;

	private final int source;

	private final int index;

	RecordTask(LocalDeviceClient device, int source, int index) {
		super();
		this.device = device;
		this.source = source;
		this.index = index;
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
					if (service.record(source, file)) {
						device.storePendingFile(index, file);
						if (device.listener != null) {
							device.listener.onRecord(device.connection, true);
						}
						// Returning here stops the failure report below from also firing.
						return;
					}
				} catch (Exception err) {
				}
			}
		}
		if (device.listener != null) {
			device.listener.onRecord(device.connection, false);
		}
	}
}
