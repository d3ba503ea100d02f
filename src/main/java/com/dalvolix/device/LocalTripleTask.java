/*
 * Background thread that converts a pending record through the record service and hands the
 * converted file to the device's upload. In every other case it reports a failure through the
 * listener's progress callback.
 */
package com.dalvolix.device;

import java.io.File;

/**
 * Converts the record stored under index to format and uploads it to the device under callbackId.
 * When the service, the slot or its file is missing, the listener gets a failed "uploadStream"
 * progress: offset -1 of 1, which ends the transfer as failed.
 */
class LocalTripleTask extends Thread {

	final LocalDeviceClient device;

	private final int index;

	private final int format;

	private final int callbackId;

	LocalTripleTask(LocalDeviceClient device, int index, int format, int callbackId) {
		super();
		this.device = device;
		this.index = index;
		this.format = format;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		ServiceHost host = ServiceHost.getInstance();
		if (host != null) {
			ExportService service = (ExportService) host
					.getService(ServiceType.RECORD_SERVICE);
			File file = device.getPendingFile(index);
			// The exists check catches a slot whose file was deleted from disk. Only the success
			// path returns early, so every other case falls through to the failure report.
			if (file != null && file.exists() && service != null) {
				device.uploadFile(service.convert(file, format), callbackId);
				return;
			}
		}
		if (device.listener != null) {
			device.listener.onProgress(device.connection, 0, -1, 1, "uploadStream");
		}
	}
}
