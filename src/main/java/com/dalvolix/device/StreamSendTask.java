/*
 * Copies command 110's reply into the caller's stream on a separate thread, minus its first byte.
 * Closing the wrapper also closes the caller's stream.
 */
package com.dalvolix.device;

import java.io.OutputStream;

class StreamSendTask extends Thread {

	final DeviceClient device;

	private final OutputStream stream;

	private final int index;

	private final int count;

	StreamSendTask(DeviceClient device, OutputStream out, int index, int count) {
		super();
		this.device = device;
		this.stream = out;
		this.index = index;
		this.count = count;
	}

	@Override
	public void run() {
		TrackingOutputStream out = new TrackingOutputStream(device, stream);
		device.connection.sendCommand(out, 110, index,
				count);
		try {
			out.close();
		} catch (Exception err) {
		}
	}
}
