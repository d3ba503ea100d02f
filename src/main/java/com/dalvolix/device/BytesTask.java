/*
 * Sends command 509 on a separate thread, tagged setLocalString, with the index, the byte count
 * and the bytes themselves.
 */
package com.dalvolix.device;

class BytesTask extends Thread {

	final DeviceClient device;

	private final int index;

	private final byte[] bytes;

	BytesTask(DeviceClient device, int index, byte[] bytes) {
		super();
		this.device = device;
		this.index = index;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		device.connection.sendCommand("setLocalString", 509,
				index, bytes.length, bytes);
	}
}
