/*
 * Sends command 106 with both ints on a separate thread; DeviceClient.streamRomFile(int, int)
 * starts it.
 */
package com.dalvolix.device;

class PairTask extends Thread {

	final DeviceClient device;

	private final int first;

	private final int second;

	PairTask(DeviceClient device, int first, int second) {
		super();
		this.device = device;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		device.connection.sendCommand(106, first, second);
	}
}
