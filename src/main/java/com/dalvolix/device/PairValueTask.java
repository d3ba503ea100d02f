/*
 * Sends command 107 with both ints on a separate thread, started by DeviceClient.playStream(int,
 * int).
 */
package com.dalvolix.device;

class PairValueTask extends Thread {
	
	final DeviceClient device;
	
	private final int first;
	
	private final int second;
	
	PairValueTask(DeviceClient device, int first, int second) {
		super();
		this.device = device;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void run() {
		device.connection.sendCommand(107, first, second);
	}
}
