package com.dalvolix.device;

/**
 * Sends command 501 through sendCommand, with both ints boxed, on a separate thread.
 */
class SetIndexTask extends Thread {

	final DeviceClient device;

	private final int index;

	private final int value;

	SetIndexTask(DeviceClient device, int index, int value) {
		super();
		this.device = device;
		this.index = index;
		this.value = value;
	}

	@Override
	public void run() {
		device.connection.sendCommand(501,
				Integer.valueOf(index), Integer.valueOf(value));
	}
}
