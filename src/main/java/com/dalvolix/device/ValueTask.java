/*
 * Sends command 613 with the index and value on a separate thread, started by
 * DeviceClient.streamUserFile(int, int).
 */
package com.dalvolix.device;

class ValueTask extends Thread {

	final DeviceClient device;

	private final int index;

	private final int value;

	ValueTask(DeviceClient device, int index, int value) {
		super();
		this.device = device;
		this.index = index;
		this.value = value;
	}

	@Override
	public void run() {
		device.connection.sendCommand(
				613, index,
				value);
	}
}
