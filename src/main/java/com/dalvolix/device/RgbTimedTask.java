/*
 * Sends command 606 with four ints and a false flag on a separate thread. Unlike in RgbTask,
 * exceptions are not caught and end the thread.
 */
package com.dalvolix.device;

class RgbTimedTask extends Thread {
	
	final DeviceClient device;
	
	private final int first;
	
	private final int second;
	
	private final int third;
	
	private final int fourth;
	
	RgbTimedTask(DeviceClient device, int first, int second, int third, int fourth) {
		super();
		this.device = device;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}
	
	@Override
	public void run() {
		device.connection.sendCommand(606, first, second, third, fourth, Boolean.valueOf(false));
	}
}
