/*
 * Sends command 607 with three ints and a false flag on a separate thread, swallowing any
 * exception the backend throws.
 */
package com.dalvolix.device;

class RgbTask extends Thread {
	
	final DeviceClient device;
	
	private final int first;
	
	private final int second;
	
	private final int third;
	
	RgbTask(DeviceClient device, int first, int second, int third) {
		super();
		this.device = device;
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	@Override
	public void run() {
		try {
			device.connection.sendCommand(607, first, second, third, Boolean.valueOf(false));
		} catch (Exception err) {
		}
	}
}
