/*
 * Sends command 502 with both ints boxed on a separate thread; DeviceClient.saveRecord starts it.
 */
package com.dalvolix.device;

class SetIndexAltTask extends Thread {

	final DeviceClient device;

	private final int index;

	private final int value;

	SetIndexAltTask(DeviceClient device, int index, int value) {
		super();
		this.device = device;
		this.index = index;
		this.value = value;
	}

	@Override
	public void run() {
		device.connection.sendCommand(502,
				Integer.valueOf(index), Integer.valueOf(value));
	}
}
