/*
 * Sends command 601, tagged setValue, with the index cast to one byte and a true flag, on a
 * separate thread.
 */
package com.dalvolix.device;

class SelectTask extends Thread {

	final DeviceClient device;

	private final int index;

	SelectTask(DeviceClient device, int index) {
		super();
		this.device = device;
		this.index = index;
	}

	@Override
	public void run() {
		device.connection.sendCommand("setValue", 601,
				(byte) index, Boolean.valueOf(true));
	}
}
