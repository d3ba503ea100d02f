/*
 * Sends command 609 with the index, the value and a false flag on a separate thread, started by
 * uploadLocalStorage.
 */
package com.dalvolix.device;

class TimedValueTask extends Thread {

	final DeviceClient device;

	private final int index;

	private final int value;

	TimedValueTask(DeviceClient device, int index, int value) {
		super();
		this.device = device;
		this.index = index;
		this.value = value;
	}

	@Override
	public void run() {
		device.connection.sendCommand(609, index, value, Boolean.valueOf(false));
	}
}
